package app.radio;

/**
 * Two hooks with no arguments, and implementers must provide both onStart and onStop.
 */
public interface ActionCallback {
	void onStart();
	void onStop();
}

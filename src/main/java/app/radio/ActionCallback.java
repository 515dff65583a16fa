package app.radio;

/**
 * Two hooks with no arguments, and implementers must provide both onHomeLongPressed and
 * onHomePressed.
 */
public interface ActionCallback {
	void onHomeLongPressed();
	void onHomePressed();
}

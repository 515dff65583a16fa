package app.notify;

import com.squareup.picasso.Picasso;

/**
 * Posted to the main looper because Picasso requires into(Target) to be called on the main thread.
 */
class LoadImageTask implements Runnable {

    final String playOrPause;
    final PlayerNotifier notifier;
    /** Picasso holds its Target weakly, so the latest callback is kept here. */
    static ImageCallback pending;

    LoadImageTask(PlayerNotifier notifier, String playOrPause) {
        this.notifier = notifier;
        this.playOrPause = playOrPause;
    }

    @Override
    public void run() {
        // As in ImageCallback, a station cleared since the post shows nothing.
        if (notifier.radio == null) {
            return;
        }
        Picasso.get().load(notifier.radio.imageUrl).into(pending = new ImageCallback(this));
    }

}

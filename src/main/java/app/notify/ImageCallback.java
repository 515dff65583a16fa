/*
 * Finishes a station-logo load that LoadImageTask hands to Picasso. The task links back to its
 * PlayerNotifier, and each outcome writes a logo into that notifier's station where it can, then
 * calls showNotification with the task's play or pause string.
 */
package app.notify;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.garnenor.radio.fm.R;

class ImageCallback implements Target {

    final LoadImageTask task;

    ImageCallback(LoadImageTask task) {
        this.task = task;
    }

    @Override
    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
        Log.e("MyApp", "MyFirebaseMessagingService Picasso - The image was not obtained");
        // A failed load still posts the notification; the app icon replaces the logo only when
        // both a context and a station exist.
        if (PlayerNotifier.getContext(task.notifier) != null && task.notifier.radio != null) {
            task.notifier.radio.logoBitmap = BitmapFactory.decodeResource(PlayerNotifier.getContext(task.notifier).getResources(), R.drawable.icon);
        }

        task.notifier.showNotification(task.playOrPause);
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
        Log.e("MyApp", "MyFirebaseMessagingService Picasso - Getting ready to get the image");
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        Log.i("MyApp", "MyFirebaseMessagingService Picasso - MyThe image was obtained correctly");
        // The station is read when the callback fires, and a station cleared by then means no
        // notification on success.
        if (task.notifier.radio != null) {
            task.notifier.radio.logoBitmap = bitmap;
            task.notifier.showNotification(task.playOrPause);
        }
    }

}

package callbacks;

import com.squareup.picasso.Callback;

/**
 * Picasso's load callback as the station grid uses it: onSuccess when the logo is shown,
 * onError(Exception) when it could not be loaded.
 */
public interface ImageLoadCallback extends Callback {
}

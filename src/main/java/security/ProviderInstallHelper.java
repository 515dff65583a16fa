package security;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.security.ProviderInstaller;

/**
 * Installs the security provider through Google Play services without blocking the caller. The
 * outcome is reported to the listener on the main thread.
 */
public abstract class ProviderInstallHelper {

    public interface Listener {
        void onProviderInstalled();

        void onProviderInstallFailed(int errorCode, Intent intent);
    }

    public static void installAsync(Context context, final Listener listener) {
        ProviderInstaller.installIfNeededAsync(context, new ProviderInstaller.ProviderInstallListener() {
            @Override
            public void onProviderInstalled() {
                listener.onProviderInstalled();
            }

            @Override
            public void onProviderInstallFailed(int errorCode, Intent intent) {
                listener.onProviderInstallFailed(errorCode, intent);
            }
        });
    }
}

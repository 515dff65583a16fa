// Host for the app (stand-in for the Android device): starts the radio API stand-in, then runs the
// app in Robolectric from its launcher activity through its own startup into MainActivity, prints
// what the main screen holds and saves a picture of it as target/main-screen.png.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.garnenor.radio.fm.GDPRLauncherActivity;
import com.garnenor.radio.fm.MainActivity;
import com.garnenor.radio.fm.R;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import app.radio.AppState;
import app.radio.FavoritesStore;
import app.radio.StationList;
import radioapi.RadioApiServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    private static RadioApiServer server;

    /** The radio API stand-in, started once for this JVM, trusted, and named as the app's API base. */
    public static synchronized RadioApiServer server() throws Exception {
        if (server == null) {
            server = RadioApiServer.start(Paths.get("stubs/data/stations.json"));
            server.trustInThisJvm();
            System.setProperty("radio.api.base", server.baseForApp());
        }
        return server;
    }

    /** Lets posted work and background requests finish, as a device would over that time. */
    public static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        // The device's clock moves on at least millis too, however slow this machine is.
        long steps = Math.max(1, millis / 100);
        do {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(50);
        } while (--steps > 0 || System.currentTimeMillis() < end);
    }

    /** Settles until the condition holds (background requests done), at most maxMillis. */
    public static boolean settleUntil(java.util.function.BooleanSupplier condition, long maxMillis)
            throws InterruptedException {
        long end = System.currentTimeMillis() + maxMillis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            settle(100);
        }
        return true;
    }

    /** The MainActivity the last launch() opened, as Android drives it (e.g. configurationChange()). */
    public static org.robolectric.android.controller.ActivityController<MainActivity> mainController;

    /** Starts the app from its launcher and returns the MainActivity it opens. */
    public static MainActivity launch() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        try {
            startProviders();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        Robolectric.buildActivity(GDPRLauncherActivity.class).setup();
        for (int i = 0; i < 100; i++) {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && MainActivity.class.getName().equals(next.getComponent().getClassName())) {
                mainController = Robolectric.buildActivity(MainActivity.class, next).setup();
                return mainController.get();
            }
            settle(100);
        }
        throw new IllegalStateException("the launcher did not open MainActivity");
    }

    /** A user who says yes to the location question, on a device whose GPS is at the given place. */
    public static void acceptLocation(double lat, double lon) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setAccuracy(20);
        fix.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        for (int i = 0; i < 40; i++) {
            AlertDialog dialog = dialogTitled(R.string.locate_title);
            if (dialog != null) {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                settle(200);
                answerPermissions(AppState.mainActivity, true);
                settle(300);
                shadowOf(lm).simulateLocation(fix);
                return;
            }
            settle(100);
        }
        throw new IllegalStateException("the locate question did not show");
    }

    /** The showing alert dialog whose title is the given string, or null. */
    public static AlertDialog dialogTitled(int titleRes) {
        String title = RuntimeEnvironment.getApplication().getString(titleRes);
        for (android.app.Dialog d : ShadowAlertDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && d.isShowing()
                    && title.contentEquals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    /** The user answers the activity's pending permission request; Android hands the answer back. */
    public static void answerPermissions(Activity activity, boolean grant) {
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null) {
            return;
        }
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, grant ? android.content.pm.PackageManager.PERMISSION_GRANTED
                : android.content.pm.PackageManager.PERMISSION_DENIED);
        if (grant) {
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    @Test
    public void start() throws Exception {
        server();
        MainActivity main = launch();
        acceptLocation(48.85, 2.35);
        settleUntil(() -> main.radios != null && main.radios.size() > 0, 60000);
        settle(1500);

        TextView title = main.findViewById(R.id.titleMainActivity3);
        System.out.println("Title: " + title.getText());
        GridView grid = main.findViewById(R.id.gridView1);
        System.out.println("Stations in the grid:");
        for (Object item : main.radios) {
            StationList station = (StationList) item;
            System.out.println("  " + (station.name == null ? "[+] (add a station)" : station.name));
        }
        System.out.println("(grid shows " + grid.getCount() + " cells)");

        View root = main.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        Path png = Paths.get("target", "main-screen.png");
        Files.createDirectories(png.getParent());
        try (FileOutputStream out = new FileOutputStream(png.toFile())) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to " + png.toAbsolutePath());
    }

    /**
     * Creates the content providers the manifest names (Picasso's among them), as Android does when
     * the app's process starts; Robolectric leaves that to the host.
     */
    @SuppressWarnings("unchecked")
    public static void startProviders() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A new process: ProcessLifecycleOwner outlives the test in this JVM, so its activity counts
        // and observers (e.g. an earlier run's app-open ad manager) start afresh.
        androidx.lifecycle.LifecycleOwner processOwner = androidx.lifecycle.ProcessLifecycleOwner.get();
        org.robolectric.util.ReflectionHelpers.setField(processOwner, "mStartedCounter", 0);
        org.robolectric.util.ReflectionHelpers.setField(processOwner, "mResumedCounter", 0);
        org.robolectric.util.ReflectionHelpers.setField(processOwner, "mPauseSent", true);
        org.robolectric.util.ReflectionHelpers.setField(processOwner, "mStopSent", true);
        org.robolectric.util.ReflectionHelpers.setField(processOwner, "mRegistry",
                new androidx.lifecycle.LifecycleRegistry(processOwner));
        android.content.pm.PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(),
                android.content.pm.PackageManager.GET_PROVIDERS);
        for (android.content.pm.ProviderInfo provider : info.providers) {
            Robolectric.buildContentProvider(
                    (Class<android.content.ContentProvider>) Class.forName(provider.name)).create(provider);
        }
    }

    private static Application servicesApp;
    private static final java.util.Map<String, org.robolectric.android.controller.ServiceController<?>> services =
            new java.util.HashMap<>();
    private static int serviceStartId;

    /**
     * Delivers the service starts the app has asked for (startService, startForegroundService,
     * notification buttons) as Android does: one running instance per service class, created at its
     * first start and again after it stopped itself, then onStartCommand for each start. Returns the
     * service of the last start, or null. Playback runs endless animations (the playing mark), which
     * keep Robolectric's idle() busy: call ShadowChoreographer.setPaused(true) first.
     */
    public static android.app.Service runStartedServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (app != servicesApp) {
            services.clear();
            servicesApp = app;
        }
        android.app.Service last = null;
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            org.robolectric.android.controller.ServiceController<?> running = services.get(name);
            if (running == null || shadowOf(running.get()).isStoppedBySelf()) {
                if (running != null) {
                    running.destroy();
                }
                running = Robolectric.buildService(Class.forName(name).asSubclass(android.app.Service.class), intent).create();
                services.put(name, running);
            } else {
                running.withIntent(intent);
            }
            running.startCommand(0, ++serviceStartId);
            last = running.get();
        }
        return last;
    }

    /** What an earlier run of the app left on the device: these stations saved as the favorites. */
    public static void saveFavorites(int... ids) {
        AppState.initPreferences(RuntimeEnvironment.getApplication());
        java.util.ArrayList<StationList> favorites = new java.util.ArrayList<>();
        for (int id : ids) {
            StationList station = new StationList();
            station.idRadio = id;
            station.name = "saved " + id;
            favorites.add(station);
        }
        FavoritesStore.replaceFavorites(favorites);
    }
}

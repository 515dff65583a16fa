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
        do {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
    }

    /** Starts the app from its launcher and returns the MainActivity it opens. */
    public static MainActivity launch() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(GDPRLauncherActivity.class).setup();
        for (int i = 0; i < 100; i++) {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && MainActivity.class.getName().equals(next.getComponent().getClassName())) {
                return Robolectric.buildActivity(MainActivity.class, next).setup().get();
            }
            settle(100);
        }
        throw new IllegalStateException("the launcher did not open MainActivity");
    }

    /** A user who says yes to the location question, on a device whose GPS is at the given place. */
    public static void acceptLocation(double lat, double lon) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
        for (int i = 0; i < 40; i++) {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (dialog != null && dialog.isShowing()) {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                settle(300);
                shadowOf(lm).simulateLocation(fix);
                return;
            }
            settle(100);
        }
    }

    @Test
    public void start() throws Exception {
        server();
        {
            MainActivity main = launch();
            acceptLocation(48.85, 2.35);
            settle(3000);

            TextView title = main.findViewById(R.id.titleMainActivity3);
            System.out.println("Title: " + title.getText());
            GridView grid = main.findViewById(R.id.gridView1);
            System.out.println("Stations in the grid:");
            for (Object item : main.radios) {
                app.radio.StationList station = (app.radio.StationList) item;
                System.out.println("  " + station.name);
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
    }
}

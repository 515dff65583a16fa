// Host (stand-in for the part of Android's activity manager that Robolectric leaves undone):
// Activity.finishActivity(requestCode) finishes the activities that activity started with
// startActivityForResult and that request code. Tests that need it name it in @Config(shadows).
package host;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.util.ArrayList;
import java.util.List;

@Implements(Activity.class)
public class SubActivityShadow extends ShadowActivity {

    /** The intents this activity started for a result, with their request codes. */
    private final List<Intent> startedIntents = new ArrayList<>();
    private final List<Integer> startedCodes = new ArrayList<>();

    @Implementation
    protected void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        startedIntents.add(intent);
        startedCodes.add(requestCode);
        reflector(DirectActivity.class, realActivity).startActivityForResult(intent, requestCode, options);
    }

    @Implementation
    protected void finishActivity(int requestCode) {
        for (int i = 0; i < startedIntents.size(); i++) {
            if (startedCodes.get(i) != requestCode) {
                continue;
            }
            for (Stage stage : new Stage[] {Stage.CREATED, Stage.STARTED, Stage.RESUMED, Stage.PAUSED, Stage.STOPPED}) {
                for (Activity child : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(stage)) {
                    if (child != realActivity && child.getIntent() != null
                            && child.getIntent().filterEquals(startedIntents.get(i))) {
                        child.finish();
                    }
                }
            }
        }
    }

    @ForType(Activity.class)
    interface DirectActivity {
        @Direct
        void startActivityForResult(Intent intent, int requestCode, Bundle options);
    }
}

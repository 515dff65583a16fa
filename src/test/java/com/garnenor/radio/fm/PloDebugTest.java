package com.garnenor.radio.fm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = host.SubActivityShadow.class)
public class PloDebugTest {
    @Test
    public void t() throws Exception {
        System.out.println("P0 " + androidx.lifecycle.ProcessLifecycleOwner.get().getLifecycle().getCurrentState());
        host.AppStart.startProviders();
        System.out.println("P1 " + androidx.lifecycle.ProcessLifecycleOwner.get().getLifecycle().getCurrentState());
        Robolectric.buildActivity(android.app.Activity.class).setup();
        System.out.println("P2 " + androidx.lifecycle.ProcessLifecycleOwner.get().getLifecycle().getCurrentState());
    }
}

/*
 * Verifies that AppCallbackTracer logs activity lifecycle and application memory callbacks under
 * "Tracer" only while it is registered. While registered, an activity is created, started and
 * resumed and the app is trimmed. After unregister, the pause and the low-memory call must add
 * nothing, so exactly four lines are expected.
 */
package aljx.android.util.debug;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Application;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppCallbackTracerTest {

    @Test
    public void logsLifecycleUntilUnregistered() {
        Application app = RuntimeEnvironment.getApplication();
        AppCallbackTracer.register(app);
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        // The activity's toString is the prefix expected on each lifecycle line.
        String name = controller.get().toString();
        // The level is expected to appear unchanged in the logged line.
        app.onTrimMemory(20);
        AppCallbackTracer.unregister(app);
        // These calls come after unregister; the final size check of 4 proves they were not
        // logged.
        controller.pause();
        app.onLowMemory();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Tracer");
        assertEquals(name + ".onActivityCreated() savedInstanceState = null", logs.get(0).msg);
        assertEquals(name + ".onActivityStarted()", logs.get(1).msg);
        assertEquals(name + ".onActivityResumed()", logs.get(2).msg);
        assertEquals("App.onTrimMemory() level = 20", logs.get(3).msg);
        assertEquals(4, logs.size());
    }
}

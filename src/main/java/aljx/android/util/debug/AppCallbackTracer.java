/*
 * Logs application and activity lifecycle events under the tag "Tracer" at info level, one line
 * per callback. A single shared instance acts as the activity-lifecycle, component and assist-data
 * listener. register attaches it to an Application and unregister detaches that same object.
 * Activity lines begin with the Dumper text of the activity followed by the name
 * Tracer.getMethodName(1) returns, and Bundle dumps are shortened with TextUtils.ellipsize before
 * being appended.
 */
package aljx.android.util.debug;

import aljx.android.util.OsVersionHelper;
import aljx.java.util.debug.Dumper;
import aljx.java.util.debug.Tracer;
import aljx.java.util.text.TextUtils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

/**
 * listen application callback method start
 */
@SuppressLint("NewApi")
public class AppCallbackTracer implements Application.ActivityLifecycleCallbacks, ComponentCallbacks2,
        Application.OnProvideAssistDataListener {

    /**
     * Length limit passed to TextUtils.ellipsize for every Bundle dump, so saved-state lines stay
     * short.
     */
    public static final int BUNDLE_DUMP_MAX_LENGTH = 15;
    /**
     * One shared listener, so unregister removes exactly the object register added; a fresh
     * instance would not match the registered one.
     */
    private static final AppCallbackTracer INSTANCE = new AppCallbackTracer();

    // ================================================================================
    // Override Methods
    // ================================================================================

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Log.i("Tracer", Dumper.dump(activity) + "." + Tracer.getMethodName(1)
                + "() savedInstanceState = " + TextUtils.ellipsize(Dumper.dump(savedInstanceState), BUNDLE_DUMP_MAX_LENGTH));
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Log.i("Tracer", Dumper.dump(activity) + "." + Tracer.getMethodName(1) + "()");
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Log.i("Tracer", Dumper.dump(activity) + "." + Tracer.getMethodName(1) + "()");
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Log.i("Tracer", Dumper.dump(activity) + "." + Tracer.getMethodName(1) + "()");
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Log.i("Tracer", Dumper.dump(activity) + "." + Tracer.getMethodName(1) + "()");
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        // Same truncated-dump format as onActivityCreated, with the bundle labelled outState.
        Log.i("Tracer", Dumper.dump(activity) + "." + Tracer.getMethodName(1)
                + "() outState = " + TextUtils.ellipsize(Dumper.dump(outState), BUNDLE_DUMP_MAX_LENGTH));
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Log.i("Tracer", Dumper.dump(activity) + "." + Tracer.getMethodName(1) + "()");
    }

    @Override
    public void onTrimMemory(int level) {
        // Component callbacks carry no activity, so these lines use the fixed prefix App. instead
        // of an activity dump.
        Log.i("Tracer", "App." + Tracer.getMethodName(1) + "() level = " + level);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.i("Tracer", "App." + Tracer.getMethodName(1) + "() newConfig = " + newConfig);
    }

    @Override
    public void onLowMemory() {
        Log.i("Tracer", "App.onLowMemory()");
    }

    @Override
    public void onProvideAssistData(Activity activity, Bundle data) {
        Log.i("Tracer", Dumper.dump(activity) + "." + Tracer.getMethodName(1)
                + "() outState = " + TextUtils.ellipsize(Dumper.dump(data), BUNDLE_DUMP_MAX_LENGTH));
    }

    // ================================================================================
    // Static Methods
    // ================================================================================

    public static void register(Application application) {
        application.registerActivityLifecycleCallbacks(INSTANCE);
        application.registerComponentCallbacks(INSTANCE);
        // The assist-data listener is only attached when OsVersionHelper.have accepts
        // JELLY_BEAN_MR2, the level that introduced this registration method; the @SuppressLint on
        // the class silences the lint check that this guard covers.
        if (OsVersionHelper.have(Build.VERSION_CODES.JELLY_BEAN_MR2)) {
            application.registerOnProvideAssistDataListener(INSTANCE);
        }
    }

    public static void unregister(Application application) {
        application.unregisterActivityLifecycleCallbacks(INSTANCE);
        application.unregisterComponentCallbacks(INSTANCE);
        // Uses the same version guard as register, so the assist-data listener is only removed
        // where it could have been added.
        if (OsVersionHelper.have(Build.VERSION_CODES.JELLY_BEAN_MR2)) {
            application.unregisterOnProvideAssistDataListener(INSTANCE);
        }
    }
}

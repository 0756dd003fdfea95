// Stand-in for the Localytics SDK's lifecycle callbacks, not Localytics' code: it logs the sessions
// that the SDK would open and close as the app's activities come and go.
package com.localytics.android;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

public class LocalyticsActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    public LocalyticsActivityLifecycleCallbacks(boolean enabled) {}

    @Override public void onActivityResumed(Activity activity) { Log.i("Localytics", "Session open"); }
    @Override public void onActivityPaused(Activity activity) { Log.i("Localytics", "Session close"); }
    @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
    @Override public void onActivityStarted(Activity activity) {}
    @Override public void onActivityStopped(Activity activity) {}
    @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
    @Override public void onActivityDestroyed(Activity activity) {}
}

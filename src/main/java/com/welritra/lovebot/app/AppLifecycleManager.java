/*
 * Turns activity lifecycle events into app-level cold start, hot start and background events by
 * counting started activities. registerLifecycleCallbacks adds the listener to a static list and
 * registers one ActivityLifecycleCallbacks with the Application. The counter rises in
 * onActivityStarted and falls in onActivityStopped. The first change from 0 to 1 is reported as a
 * cold launch and later ones as hot launches, while each drop to 0 is reported as going to the
 * background. Every stored listener receives each event, along with the activity that caused it.
 */
package com.welritra.lovebot.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Desription: 判断是前台=======后台
 */
public class AppLifecycleManager {

    private static final String TAG = "AppLifecycleManager";
    /**
     * Shared by every registration; each event walks the whole list in insertion order.
     */
    private static List<LifecycleCallbacks> callbacks = new ArrayList<>();

    public interface LifecycleCallbacks {
        void onColdLauncher(Activity activity);

        void onBackground(Activity activity);

        void onHotLauncher(Activity activity);
    }

    public static void registerLifecycleCallbacks(Application application, LifecycleCallbacks callback) {
        callbacks.add(callback);

        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            // Number of activities between onStart and onStop. Example: A starts (1), B starts
            // over it (2), A stops (1) with no event, B stops (0) and background fires, then the
            // next start (1) fires a hot launch.
            private int activityCount = 0;
            // Belongs to this registration, so it marks the first start seen after registering.
            private boolean isColdLaunch = true;

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                log(activity.getClass().getSimpleName() + " Created: ");
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Pre-increment means the check passes only on the start that moves the count from
                // 0 to 1.
                if (++activityCount == 1) {
                    if (isColdLaunch) {
                        log("App冷启动");
                        Iterator<LifecycleCallbacks> iterator = callbacks.iterator();
                        while (iterator.hasNext()) {
                            LifecycleCallbacks callbacks = (LifecycleCallbacks) iterator.next();
                            callbacks.onColdLauncher(activity);
                        }
                        // Cleared after notifying, so every later start from 0 goes to
                        // onHotLauncher.
                        isColdLaunch = false;
                    } else {
                        log("App从后台到前台");
                        Iterator<LifecycleCallbacks> iterator = callbacks.iterator();
                        while (iterator.hasNext()) {
                            LifecycleCallbacks callbacks = (LifecycleCallbacks) iterator.next();
                            callbacks.onHotLauncher(activity);
                        }
                    }
                }
                log(activity.getClass().getSimpleName() + " Started: ");
            }

            @Override
            public void onActivityResumed(Activity activity) {
                log(activity.getClass().getSimpleName() + " Resumed: ");
            }

            @Override
            public void onActivityPaused(Activity activity) {
                log(activity.getClass().getSimpleName() + " Paused: ");
            }

            @Override
            public void onActivityStopped(Activity activity) {
                log(activity.getClass().getSimpleName() + " Stopped: ");
                // Reaching 0 means no activity is started; the stopping activity is passed on, and
                // App.loadAd inspects it.
                if (--activityCount == 0) {
                    log("App从前台到后台");

                    Iterator<LifecycleCallbacks> iterator = callbacks.iterator();
                    while (iterator.hasNext()) {
                        LifecycleCallbacks callbacks = (LifecycleCallbacks) iterator.next();
                        callbacks.onBackground(activity);
                    }
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                log(activity.getClass().getSimpleName() + " Destroyed: ");
            }

            private void log(String msg) {
                Log.i(TAG, msg);
            }
        });
    }

}

/*
 * Installs the process-wide crash handler and tracks every live activity through lifecycle
 * callbacks registered in onCreate. The list starts in creation order, and each resume moves that
 * activity to the end, so the last entry is the screen most recently brought forward. Destroyed
 * activities leave the list. getTopActivity, hasActivity and activityFinish all read this one
 * list, and subclasses react to new screens through onActivityAdded.
 */
package com.quavavo.o2o;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.quavavo.o2o.common.Toaster;
import com.quavavo.o2o.util.CrashHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * The running Application: installs the crash handler and keeps the live activities in the order
 * they were created, for the top activity (Toaster) and for finishing them all.
 */
public class CrashApplication extends Application implements Toaster.TopActivityHandler {

    /**
     * Set in onCreate, so it is null until the Application has been created.
     */
    private static CrashApplication sInstance;
    /**
     * Static so the handler is installed at most once per process, even if onCreate runs again.
     */
    private static boolean sCrashHandlerSet;

    /**
     * Updated only from lifecycle callbacks, which run on the main thread.
     */
    private final List<Activity> activities = new ArrayList<>();

    public static CrashApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        if (!sCrashHandlerSet) {
            sCrashHandlerSet = true;
            CrashHandler.setDefaultUncaughtExceptionHandler();
        }
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.add(activity);
                // Runs after the add, so the hook already sees the new screen in the list and in
                // getActivitiesSize.
                onActivityAdded(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // the resumed one is the top one
                if (activities.remove(activity)) {
                    activities.add(activity);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }
        });
    }

    /** A screen was created (it is already counted). */
    protected void onActivityAdded(Activity activity) {
    }

    @Override
    public Activity getTopActivity() {
        // Returns null when no activity is alive; otherwise the last-resumed activity, or the
        // last-created one if it has not resumed yet.
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public int getActivitiesSize() {
        return activities.size();
    }

    protected boolean hasActivity(String className) {
        for (Activity a : activities) {
            // Matches the fully qualified name, such as "com.quavavo.o2o.index.FragActivity", so a
            // simple class name never matches.
            if (a.getClass().getName().equals(className)) {
                return true;
            }
        }
        return false;
    }

    /** Finishes every live activity: the app exits. */
    public void activityFinish() {
        // Loops over a copy, so the loop is unaffected if the list changes while it runs.
        for (Activity a : new ArrayList<>(activities)) {
            // Skips activities that are already finishing, so finish is not called on them twice.
            if (!a.isFinishing()) {
                a.finish();
            }
        }
    }
}

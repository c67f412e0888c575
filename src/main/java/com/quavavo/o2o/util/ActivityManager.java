package com.quavavo.o2o.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** The stack of open HeadActivity screens. */
public class ActivityManager {

    private static final ActivityManager sInstance = new ActivityManager();

    private final List<Activity> activities = new ArrayList<>();

    public static ActivityManager getInstance() {
        return sInstance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /** The screen under the one in front, or null. */
    public Activity secondToLastActivity() {
        return activities.size() < 2 ? null : activities.get(activities.size() - 2);
    }
}

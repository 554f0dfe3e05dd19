/*
 * Keeps weak references to the app's activities, so tracking never keeps an activity from being
 * garbage collected, and finishes them in bulk by class name or all at once. Entries come from
 * addActivity and, after the first call for an Application, from lifecycle callbacks that add on
 * create and remove on destroy. All list access holds the class lock, and live() builds a fresh
 * strong list that skips cleared references.
 */
package com.kf.core.appstack;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Process;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Tracks the app's live activities. The first addActivity also registers lifecycle callbacks, so
 * the SDK's own activities are tracked as well.
 */
public class ActivityManagers {

    private static final List<WeakReference<Activity>> sActivities = new ArrayList<>();
    private static Application sApplication;

    public static synchronized void addActivity(Activity activity) {
        add(activity);
        // Registers once per Application instance. The caller's activity is added directly above,
        // because callbacks registered now never report an onCreate that has already happened.
        if (sApplication != activity.getApplication()) {
            sApplication = activity.getApplication();
            sApplication.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity a, Bundle savedInstanceState) {
                    add(a);
                }

                @Override
                public void onActivityDestroyed(Activity a) {
                    remove(a);
                }

                @Override
                public void onActivityStarted(Activity a) {
                }

                @Override
                public void onActivityResumed(Activity a) {
                }

                @Override
                public void onActivityPaused(Activity a) {
                }

                @Override
                public void onActivityStopped(Activity a) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity a, Bundle outState) {
                }
            });
        }
    }

    /**
     * Finishes the tracked activities whose class name is one of classNames.
     */
    public static synchronized void finishSomeActivity(String[] classNames) {
        // Matches the exact fully qualified name from getClass().getName(), so a subclass of a
        // listed class is not finished.
        List<String> names = Arrays.asList(classNames);
        for (Activity activity : live()) {
            if (names.contains(activity.getClass().getName())) {
                activity.finish();
            }
        }
    }

    /**
     * Finishes every tracked activity and ends the process.
     */
    public static void AppExit(Context context) {
        synchronized (ActivityManagers.class) {
            for (Activity activity : live()) {
                activity.finish();
            }
            // finish() only requests destruction, so the list is emptied here rather than left to
            // onActivityDestroyed.
            sActivities.clear();
        }
        Process.killProcess(Process.myPid());
        System.exit(0);
    }

    private static synchronized void add(Activity activity) {
        // contains uses the equals that Activity inherits from Object, so an activity seen by both
        // addActivity and onActivityCreated gets only one entry.
        if (!live().contains(activity)) {
            sActivities.add(new WeakReference<>(activity));
        }
    }

    private static synchronized void remove(Activity activity) {
        // Walks backwards so that removing an index does not skip the entry after it.
        for (int i = sActivities.size() - 1; i >= 0; i--) {
            if (sActivities.get(i).get() == activity) {
                sActivities.remove(i);
            }
        }
    }

    /**
     * Not synchronized itself; every caller already holds the class lock.
     */
    private static List<Activity> live() {
        List<Activity> list = new ArrayList<>();
        for (WeakReference<Activity> ref : sActivities) {
            if (ref.get() != null) {
                list.add(ref.get());
            }
        }
        return list;
    }
}

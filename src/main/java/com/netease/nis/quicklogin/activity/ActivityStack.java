/*
 * Keeps a static deque of activities, newest first, plus per-activity callback lists in a shared
 * SparseArray keyed by activity.hashCode(). Removing an activity drops it from the deque, then
 * runs and clears its callbacks.
 */
package com.netease.nis.quicklogin.activity;

import android.app.Activity;
import android.util.SparseArray;

import java.util.ArrayDeque;
import java.util.List;

public class ActivityStack {
    public static ArrayDeque<Activity> activityStack = new ArrayDeque<>();
    public final static SparseArray<List<ActivityDestroyListener>> listeners = new SparseArray<>();

    public static void addActivity(Activity activity) {
        if (activityStack == null) {
            activityStack = new ArrayDeque<>();
        }
        if (activity != null) {
            activityStack.push(activity);
        }
    }

    public static void removeActivity(Activity activity) {
        if (activityStack != null && activity != null) {
            activityStack.remove(activity);
            notifyListeners(activity);
        }
    }

    public static void notifyListeners(Activity activity) {
        // The lookup key is the hash code, so callbacks must be stored under activity.hashCode()
        // to be found.
        List<ActivityDestroyListener> list = listeners.get(activity.hashCode());
        if (list != null) {
            for (ActivityDestroyListener listener : list) {
                listener.onActivityDestroyed(activity);
            }
            // Clearing the entry after the loop keeps a list from running again on a later
            // removal.
            listeners.put(activity.hashCode(), null);
        }
    }

    public interface ActivityDestroyListener {
        void onActivityDestroyed(Activity activity);
    }
}

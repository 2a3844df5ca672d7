/*
 * Keeps one process-wide stack of open activities, so any screen can reach the newest one or close
 * them. Activities are pushed with addActivity. finishActivity and finishAllActivity both take an
 * activity off the stack before they finish it.
 */
package com.brameria.hnrecovery.util;

import android.app.Activity;

import java.util.Stack;

/**
 * 应用中打开的Activity栈
 */
public class AppManager {

    private static Stack<Activity> activityStack = new Stack<Activity>();
    private static AppManager instance;

    private AppManager() {
    }

    public static AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * 当前(最后加入的)Activity
     */
    public Activity currentActivity() {
        return activityStack.isEmpty() ? null : activityStack.lastElement();
    }

    /**
     * 移出并结束指定的Activity
     */
    public void finishActivity(Activity activity) {
        // The && chain short-circuits. An activity that is not in the stack is left running, and
        // finish is skipped for one that is already finishing.
        if (activity != null && activityStack.remove(activity) && !activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * 结束所有Activity
     */
    public void finishAllActivity() {
        // Pops from the top, so the newest activity is finished first.
        while (!activityStack.isEmpty()) {
            Activity activity = activityStack.pop();
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}

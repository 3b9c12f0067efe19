/*
 * Keeps the manager's current activity up to date and pauses and resumes the shared countdown
 * timer as the app moves between background and foreground. When an activity stops, the listener
 * checks whether the app still has a foreground process. If it has none, the listener sets the
 * owner's inBackground flag and marks the timer finished, which stops TimerTask from rescheduling
 * itself. When an activity starts while that flag is set, the listener clears the flag, resets
 * finished and posts the timer task again.
 */
package zenvario.dialog;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

public class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {

    public final ZenvaRioManager owner;

    public ActivityLifecycleListener(ZenvaRioManager owner) {
        this.owner = owner;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Keeps the singleton manager pointing at the activity resumed most recently, so later
        // dialogs use the screen that is visible.
        if (!ZenvaRioManager.Holder.instance.activity.equals(activity)) {
            ZenvaRioManager.Holder.instance.activity = activity;
        }

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // resume the countdown when the app returns from the background
        if (this.owner.inBackground){
            CountdownTimer timer = CountdownTimer.Holder.instance;
            timer.finished = false;
            // Removing any pending post first leaves only one copy of the task queued, so the
            // countdown never ticks twice per second.
            timer.handler.removeCallbacks(timer.task);
            timer.handler.post(timer.task);
            this.owner.inBackground = false;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        ActivityManager activityManager = (ActivityManager)activity.getSystemService(Context.ACTIVITY_SERVICE);
        boolean inBackground = false;
        // true when no foreground process belongs to this app
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            inBackground = true;
            for (ActivityManager.RunningAppProcessInfo process : activityManager.getRunningAppProcesses()) {
                if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    for (String pkg : process.pkgList) {
                        if (pkg.equals(activity.getPackageName())) {
                            inBackground = false;
                        }
                    }
                }
            }

        } else {
            // On older releases the top activity of the top task decides: if it belongs to another
            // package, the app counts as backgrounded.
            inBackground = !activityManager.getRunningTasks(1).get(0).topActivity.getPackageName().equals(activity.getPackageName());
        }

        if (inBackground) {
            this.owner.inBackground = true;
            // Setting finished makes the running TimerTask skip its next postDelayed, which
            // freezes elapsed and remaining until onActivityStarted.
            CountdownTimer.Holder.instance.finished = true;
        }

    }
}

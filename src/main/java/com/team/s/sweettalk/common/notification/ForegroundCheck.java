/*
 * Decides on a background thread whether this app's own process is currently in the foreground. A
 * caller runs execute with a Context and reads the Boolean result. The check scans the running app
 * processes for one whose name equals the package name and whose importance is
 * IMPORTANCE_FOREGROUND.
 */
package com.team.s.sweettalk.common.notification;

import android.app.ActivityManager;
import android.content.Context;
import android.os.AsyncTask;

import java.util.List;

class ForegroundCheck extends AsyncTask<Context, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Context... params) {

                // Only the first Context is used, and it is reduced to the application context,
                // which is all the system-service lookup needs.
                final Context context = params[0].getApplicationContext();
                return isAppOnForeground(context);
        }

        private boolean isAppOnForeground(Context context) {
                boolean foreground = false;

                ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
                // getRunningAppProcesses can return null; the result is then false, the same as
                // when no process matches.
                if (appProcesses != null) {
                        String packageName = context.getPackageName();

                        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.processName.equals(packageName)) {
                                        foreground = true;
                                        break;
                                }
                        }
                }
                return foreground;
        }
}

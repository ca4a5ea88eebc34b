/*
 * Finds the name of the process the caller runs in by matching its pid against the running app
 * processes, then compares that name with a given name or with the package name.
 */
package com.snail.clock.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

public class ProcessUtil {

    public static final String PROCESS_NAME_SNAILCLOCK = ":snailClock";


    public static boolean isProcess(Context context, String processName) {
        boolean isProcess = false;
        // A null or empty name returns false without looking anything up.
        if (TextUtils.isEmpty(processName)){
            isProcess = false;
        }else{
            String currentProcessName = getCurrentProcessName(context.getApplicationContext());
            isProcess = processName.equals(currentProcessName);
        }
        return isProcess;
    }

    public static boolean isMainProcess(Context context) {
        String currentProcessName = getCurrentProcessName(context.getApplicationContext());
        // The main process is the one named exactly like the package; a null current name gives
        // false.
        return  context.getPackageName().equals(currentProcessName);
    }

    public static String getCurrentProcessName(Context context) {
        // Stays null when no running process has this pid or the lookup throws.
        String processName = null;
        try {
            int pid = android.os.Process.myPid();
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager != null) {
                // Stops at the first process whose pid matches.
                for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) if (appProcess != null && appProcess.pid == pid) {
                    processName = appProcess.processName;
                    break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return processName;
    }

}

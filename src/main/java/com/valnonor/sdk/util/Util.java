/*
 * Two device checks: whether a package is installed, and whether a named process is among the
 * running ones.
 */
package com.valnonor.sdk.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.List;

public class Util {
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // The lookup throws when the package is absent, so reaching the next line means it
            // exists.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isRunning(Context context, String processName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> infos = am.getRunningAppProcesses();
        // A null list, which the system can return, counts as not running; names must match
        // exactly.
        if (infos != null) {
            for (ActivityManager.RunningAppProcessInfo info : infos) {
                if (info.processName.equals(processName)) {
                    return true;
                }
            }
        }
        return false;
    }
}

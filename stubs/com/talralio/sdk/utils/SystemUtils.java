// Stand-in for com.talralio.sdk.utils.SystemUtils of the TalraLio feedback SDK (not served by any
// registry): the system info attached to a feedback, as text.
package com.talralio.sdk.utils;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

public class SystemUtils {

    /**
     * Returns the device's model, the OS version and the app's version, one per line.
     */
    public static String getSystemInfo(Activity activity) {
        String appVersion;
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            appVersion = info.versionName + " (" + info.versionCode + ")";
        } catch (PackageManager.NameNotFoundException e) {
            appVersion = "unknown";
        }
        return "Device: " + Build.MANUFACTURER + " " + Build.MODEL + "\n"
                + "Android: " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")\n"
                + "App: " + activity.getPackageName() + " " + appVersion + "\n";
    }
}

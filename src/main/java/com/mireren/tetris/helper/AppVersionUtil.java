/*
 * Reads this app's own version code from the package manager, picking the long or int field by SDK
 * level, and returns 0 when the package lookup fails.
 */
package com.mireren.tetris.helper;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

public class AppVersionUtil {
    private static final String TAG = "AppVersionUtil";

    /**
     * 获取应用程序的版本号
     * @param c
     * @return versionCode
     */
    public static long getVersionCode(Context c) {
        long cVer = 0;
        try {
            PackageInfo pinfo = c.getApplicationContext().getPackageManager().getPackageInfo(c.getPackageName(), 0);
            // From Android P the long form is used, which also carries the major version in its
            // upper 32 bits; older releases only have the int versionCode.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                cVer = pinfo.getLongVersionCode();
            else
                cVer = pinfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "[getAppVersionCode]-error：" + e.getMessage());
        }

        return cVer;
    }
}

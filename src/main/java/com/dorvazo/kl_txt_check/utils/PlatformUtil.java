package com.dorvazo.kl_txt_check.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Checks whether a package is installed by asking PackageManager for its info and treating
 * NameNotFoundException as not installed.
 */
public class PlatformUtil {

    /** 是否安装了某个应用 */
    public static boolean isInstallApp(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}

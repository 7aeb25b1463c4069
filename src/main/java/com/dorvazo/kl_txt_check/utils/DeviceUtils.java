/*
 * Small Activity and device helpers: one makes the status bar fully transparent with the content
 * drawn beneath it, and one reports Build.BRAND.
 */
package com.dorvazo.kl_txt_check.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class DeviceUtils {

    /** 状态栏全透明 */
    public static void setStatusBarFullTransparent(Activity activity) {
        // Below API 21 nothing changes, because setStatusBarColor does not exist there.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = activity.getWindow();
            // The translucent flag has to be cleared, or the system draws its own tint over the
            // transparent colour.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /** 手机品牌 */
    public static String getDeviceBrand() {
        return Build.BRAND;
    }
}

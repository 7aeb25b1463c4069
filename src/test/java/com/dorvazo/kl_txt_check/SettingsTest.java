/*
 * Tests the settings tab: three radio toggles are stored through CfgDBUtils and shown again on a
 * fresh main screen, the contact entries open QQ or an email intent, and the stored toggles change
 * later behaviour. Ignoring punctuation changes the error count of a text check, and the crop
 * toggle sets PictureSelectionConfig.enableCrop when the gallery opens. openSettings starts a new
 * main screen on each call, so the checks depend on the stored values rather than on the state of
 * one screen.
 */
package com.dorvazo.kl_txt_check;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.RadioButton;

import com.dorvazo.kl_txt_check.activity.InputResultActivity;
import com.dorvazo.kl_txt_check.activity.MainActivity;
import com.dorvazo.kl_txt_check.activity.MyHyCodeActivity;
import com.dorvazo.kl_txt_check.utils.CfgDBUtils;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.luck.picture.lib.config.PictureSelectionConfig;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends AppTestBase {

    /**
     * Idling the main looper lets the tab switch and its fragment finish before the settings views
     * are looked up.
     */
    static MainActivity openSettings() {
        MainActivity main = startMain(true);
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_notifications);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    static boolean on(MainActivity main, int id) {
        return ((RadioButton) main.findViewById(id)).isChecked();
    }

    @Test
    public void togglesAreStoredAndShownAgainAndContactsOpen() {
        MainActivity main = openSettings();
        click(main, R.id.hlzywfh_f);
        click(main, R.id.tbbcj_f);
        click(main, R.id.bzdbc_f);
        click(main, R.id.bzdbc_f);
        assertEquals("1", CfgDBUtils.get(main).getHlzywfh());
        assertEquals("0", CfgDBUtils.get(main).getBzdbc());
        assertEquals("1", CfgDBUtils.get(main).getTpbcj());

        main = openSettings();
        assertTrue(on(main, R.id.hlzywfh));
        assertFalse(on(main, R.id.bzdbc));
        assertTrue(on(main, R.id.tbbcj));

        // Without a QQ package installed, the contact button only toasts; after the shadow package
        // manager installs it, the same button starts an mqqwpa chat link.
        click(main, R.id.ke_fu);
        assertEquals("您需要安装QQ客户端!", ShadowToast.getTextOfLatestToast());
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(main.getPackageManager()).installPackage(qq);
        click(main, R.id.ke_fu);
        assertTrue(shadowOf(main).getNextStartedActivity().getDataString().startsWith("mqqwpa://im/chat"));
        click(main, R.id.send_but);
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertTrue(mail.getDataString().startsWith("mailto:"));
        click(main, R.id.hum);
        assertEquals(MyHyCodeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void ignoringPunctuationAndNotCroppingTakeEffect() {
        MainActivity main = openSettings();
        click(main, R.id.hlzywfh_f);
        click(main, R.id.tbbcj_f);
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_home);
        shadowOf(Looper.getMainLooper()).idle();
        tapGallery(main, R.id.yswz);
        // With cropping turned off, opening the gallery leaves enableCrop false; turning the
        // toggle back on makes the next gallery open enable it.
        assertFalse(PictureSelectionConfig.getInstance().enableCrop);

        click(main, R.id.txt_input);
        InputResultActivity input = next(main, InputResultActivity.class);
        TextCheckTest.check(input, "我们要再接再励,争取更好的成绩");
        waitFor(() -> "1".equals(errorCount(input)));

        main = openSettings();
        click(main, R.id.hlzywfh_f);
        click(main, R.id.tbbcj_f);
        TextCheckTest.check(input, "我们要再接再励,争取更好的成绩");
        waitFor(() -> "3".equals(errorCount(input)));
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_home);
        shadowOf(Looper.getMainLooper()).idle();
        tapGallery(main, R.id.yswz);
        assertTrue(PictureSelectionConfig.getInstance().enableCrop);
    }
}

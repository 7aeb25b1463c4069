/*
 * Checks what starting the app sets up: a token, the six home tiles, two bottom tabs, the default
 * "0" settings, the history table in kl_txt_check.db and a non-member state. When permissions are
 * refused, it also checks that the dialog shown sends the user to the app's system settings page.
 */
package com.dorvazo.kl_txt_check;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.Settings;

import com.dorvazo.kl_txt_check.activity.MainActivity;
import com.dorvazo.kl_txt_check.model.SettingCfg;
import com.dorvazo.kl_txt_check.utils.CfgDBUtils;
import com.dorvazo.kl_txt_check.utils.LocalCheckUtils;
import com.dorvazo.kl_txt_check.utils.TokenUtils;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

public class StartTest extends AppTestBase {

    @Test
    public void startShowsHomeAndPreparesStorage() throws Exception {
        MainActivity main = startMain(true);
        assertNotNull(TokenUtils.token);
        List<String> shown = texts(main.getWindow().getDecorView());
        for (String tile : new String[]{"印刷文字", "手写文字", "文字输入", "word文档", "txt文档", "pdf文档"}) {
            assertTrue(tile + " in " + shown, shown.contains(tile));
        }
        BottomNavigationView nav = main.findViewById(R.id.nav_view);
        assertEquals(2, nav.getMenu().size());
        SettingCfg cfg = CfgDBUtils.get(main);
        assertEquals("0", cfg.getHlzywfh());
        assertEquals("0", cfg.getBzdbc());
        assertEquals("0", cfg.getTpbcj());
        // Queries sqlite_master directly, so the test passes only if a table named history exists,
        // whether or not it has rows.
        try (SQLiteDatabase db = main.openOrCreateDatabase("kl_txt_check.db", 0, null);
             Cursor c = db.rawQuery("select name from sqlite_master where type='table' and name='history'", null)) {
            assertEquals(1, c.getCount());
        }
        // Waits half a second before reading is_hy, so a value set in the background after start
        // would already be visible.
        Thread.sleep(500);
        assertEquals(0, LocalCheckUtils.is_hy.intValue());
    }

    @Test
    public void permissionsDeniedForGoodOfferTheSystemSettings() {
        MainActivity main = startMain(false);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
    }
}

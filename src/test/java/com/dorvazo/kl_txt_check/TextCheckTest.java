/*
 * Tests the typed-text check screen: a text is entered and checked, and the resulting error chips
 * are focused, fixed one at a time or all at once, or dismissed. The text can then be saved to
 * history, copied and exported. The helpers check, doubleTap and history are shared with the
 * document, photo and settings tests. Other tests cover the empty and over-long limits, the daily
 * limit for non-members, and how a found error follows the text when the text moves.
 */
package com.dorvazo.kl_txt_check;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.widget.EditText;

import com.dorvazo.kl_txt_check.activity.BuyActivity;
import com.dorvazo.kl_txt_check.activity.InputResultActivity;
import com.dorvazo.kl_txt_check.activity.MainActivity;
import com.dorvazo.kl_txt_check.utils.LocalCheckUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class TextCheckTest extends AppTestBase {

    static InputResultActivity openInput() {
        MainActivity main = startMain(true);
        click(main, R.id.txt_input);
        return next(main, InputResultActivity.class);
    }

    /**
     * Replaces the editor text and then taps check, so every check runs on exactly the given
     * string.
     */
    static void check(InputResultActivity input, String text) {
        ((EditText) input.findViewById(R.id.edit_text)).setText(text);
        click(input, R.id.but_jc_layout);
    }

    static void doubleTap(android.view.View chip) {
        chip.performClick();
        chip.performClick();
    }

    /**
     * Reads every history row as "type:content" in cursor order; the array is sized from the
     * cursor's count, so it is empty when there are no rows.
     */
    static String[] history(Context context) {
        try (SQLiteDatabase db = context.openOrCreateDatabase("kl_txt_check.db", 0, null);
             Cursor c = db.rawQuery("select type, content from history", null)) {
            String[] rows = new String[c.getCount()];
            for (int i = 0; c.moveToNext(); i++) {
                rows[i] = c.getString(0) + ":" + c.getString(1);
            }
            return rows;
        }
    }

    @Test
    public void checkFixSaveCopyAndExport() {
        InputResultActivity input = openInput();
        java.util.Set<Thread> before = Thread.getAllStackTraces().keySet();
        check(input, "我们我们要再接再励，这事搞定了，争取更好的成绩");
        waitFor(() -> "4".equals(errorCount(input)));
        waitForWorkersToEnd(InputResultActivity.class, before);

        // A single tap on the chip highlights only the typo, using exactly one BackgroundColorSpan
        // over that word.
        chip(input, "错别字").performClick();
        Spanned shown = ((EditText) input.findViewById(R.id.edit_text)).getText();
        BackgroundColorSpan[] focus = shown.getSpans(0, shown.length(), BackgroundColorSpan.class);
        assertEquals(1, focus.length);
        assertEquals("再接再励", shown.subSequence(shown.getSpanStart(focus[0]), shown.getSpanEnd(focus[0])).toString());

        doubleTap(chip(input, "错别字"));
        assertEquals("我们我们要再接再厉，这事搞定了，争取更好的成绩", editorText(input));
        assertEquals("3", errorCount(input));

        // Replace-all applies what it can, removing the repeated word and adding the period, and
        // toasts about the rest, so only the hint is left and the count is 1.
        click(input, R.id.all_replace);
        assertEquals("其他类型暂不支持自动修改，请手动修改", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals("我们要再接再厉，这事搞定了，争取更好的成绩。", editorText(input));
        assertEquals("1", errorCount(input));
        doubleTap(chip(input, "提示"));
        assertEquals("该类型错误暂不支持自动修改，请手动修改", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        chip(input, "提示").getChildAt(1).performClick();
        assertEquals("0", errorCount(input));
        assertEquals("我们要再接再厉，这事搞定了，争取更好的成绩。", editorText(input));

        // Saving a second time after an edit still leaves one row, now holding the new text, so a
        // save overwrites this screen's entry instead of adding a row.
        click(input, R.id.save_but);
        String[] rows = history(input);
        assertEquals(1, rows.length);
        assertTrue(rows[0].contains("我们要再接再厉，这事搞定了"));
        ((EditText) input.findViewById(R.id.edit_text)).setText("改过的内容。");
        click(input, R.id.save_but);
        rows = history(input);
        assertEquals(1, rows.length);
        assertTrue(rows[0].contains("改过的内容。"));

        click(input, R.id.but_copy_layout);
        ClipboardManager clipboard = (ClipboardManager) input.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("改过的内容。", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        click(input, R.id.but_export_layout);
        Intent chooser = shadowOf(input).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("改过的内容。", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void emptyAndOverlongTextAreRefused() {
        InputResultActivity input = openInput();
        check(input, "");
        waitForToast("检查的内容为空");
        StringBuilder text = new StringBuilder();
        // 8001 characters is one more than the 8000 limit named in the toast.
        for (int i = 0; i < 8001; i++) {
            text.append('字');
        }
        check(input, text.toString());
        waitForToast("最大字数不超过8000");
    }

    @Test
    public void eleventhCheckOfTheDayAsksNonMembersToBuy() {
        InputResultActivity input = openInput();
        for (int i = 0; i < 10; i++) {
            LocalCheckUtils.addTimes(input);
        }
        check(input, "今天天气很好。");
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("非会员每天可以检查10次"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(BuyActivity.class.getName(), shadowOf(input).getNextStartedActivity().getComponent().getClassName());

        // Setting is_hy to 1 marks the device as a member, so the same screen checks again past
        // the limit.
        LocalCheckUtils.is_hy = 1;
        check(input, "我们要再接再励。");
        waitFor(() -> "1".equals(errorCount(input)));
    }

    @Test
    public void anErrorIsFoundAgainAfterTheTextMovedAndLostWhenEditedAway() {
        InputResultActivity input = openInput();
        check(input, "我们要再接再励。");
        waitFor(() -> "1".equals(errorCount(input)));
        EditText editor = input.findViewById(R.id.edit_text);
        editor.setText("今天，我们要再接再励。");
        chip(input, "错别字").performClick();
        Spanned shown = editor.getText();
        BackgroundColorSpan focus = shown.getSpans(0, shown.length(), BackgroundColorSpan.class)[0];
        assertEquals(6, shown.getSpanStart(focus));

        editor.setText("今天，我们要努力。");
        chip(input, "错别字").performClick();
        assertEquals("原文本已做修改，请重新检测", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}

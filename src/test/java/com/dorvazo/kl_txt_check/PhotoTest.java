/*
 * Runs the picture flow: a home tile opens the gallery, the picked pictures come back,
 * ExecActivity extracts their text behind a progress dialog, and ImageResultActivity shows one
 * result per picture in a thumbnail strip. pickPictures copies fixture images into the app's
 * Pictures folder and feeds them back as the gallery's result. The tests check that each picture
 * keeps its own text and check result, that an empty or unreadable picture is reported without
 * stopping the others, and that fixing, saving, copying and exporting work on the shown picture.
 */
package com.dorvazo.kl_txt_check;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvazo.kl_txt_check.activity.ExecActivity;
import com.dorvazo.kl_txt_check.activity.ImageResultActivity;
import com.dorvazo.kl_txt_check.activity.MainActivity;
import com.dorvazo.kl_txt_check.utils.LocalCheckUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class PhotoTest extends AppTestBase {

    /** Home tile → the gallery → the pictures picked → ExecActivity reads them → the result screen. */
    static ImageResultActivity pickPictures(int tile, String... names) throws Exception {
        MainActivity main = startMain(true);
        tapGallery(main, tile);
        Intent gallery = shadowOf(main).getNextStartedActivity();
        List<LocalMedia> picked = new ArrayList<>();
        for (String name : names) {
            LocalMedia media = new LocalMedia();
            // Fixtures are copied into the app's external Pictures directory, so each LocalMedia
            // path points at a file that exists.
            media.setPath(fixture(name, main.getExternalFilesDir("Pictures")).getPath());
            picked.add(media);
        }
        // Feeds the picked list back as a RESULT_OK gallery result, the shape that
        // PictureSelector.putIntentResult builds.
        shadowOf(main).receiveResult(gallery, Activity.RESULT_OK, PictureSelector.putIntentResult(picked));
        ExecActivity exec = next(main, ExecActivity.class);
        assertEquals(4, ((RecyclerView) exec.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        List<String> progress = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // The progress dialog starts at 0 of the picked count, for example "(0/2)" for two
        // pictures.
        assertTrue(progress.toString(), progress.contains("努力识别中...(0/" + names.length + ")"));
        // Waits until ExecActivity has started the next screen before taking it, because
        // extraction runs off the main thread.
        waitFor(() -> shadowOf(exec).peekNextStartedActivity() != null);
        return next(exec, ImageResultActivity.class);
    }

    @Test
    public void printedPicturesAreReadCheckedAndFixed() throws Exception {
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ImageResultActivity result;
        LinearLayout strip;
        // holding the day's count keeps the first picture's check from finishing before the second picture is opened
        synchronized (LocalCheckUtils.class) {
            result = pickPictures(R.id.yswz, "printed1.png", "printed2.png");
            assertEquals("印刷文字", ((TextView) result.findViewById(R.id.title)).getText().toString());
            assertEquals(View.VISIBLE, result.findViewById(R.id.img_list_sc).getVisibility());
            strip = result.findViewById(R.id.img_list);
            assertEquals(2, strip.getChildCount());
            strip.getChildAt(1).performClick();
        }
        // each check's result stays with its own picture
        waitForToast("没有错误！！！");
        waitForWorkersToEnd(ImageResultActivity.class, before);
        waitForWorkersToEnd(ExecActivity.class, before);
        // After switching to the second picture, its text has no errors, while the first picture
        // still reports 1 error once it is selected again.
        assertEquals("今天天气很好，我们一起去公园散步。", editorText(result));
        assertEquals("0", errorCount(result));
        strip.getChildAt(0).performClick();
        assertEquals("1", errorCount(result));
        assertEquals("我们要再接再励，争取更好的成绩。", editorText(result));

        View chip = chip(result, "错别字");
        chip.performClick();
        chip.performClick();
        assertEquals("我们要再接再厉，争取更好的成绩。", editorText(result));
        click(result, R.id.save_but);
        assertTrue(TextCheckTest.history(result)[0].contains("我们要再接再厉，"));
        click(result, R.id.but_copy_layout);
        ClipboardManager clipboard = (ClipboardManager) result.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("我们要再接再厉，争取更好的成绩。", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        click(result, R.id.but_export_layout);
        Intent send = shadowOf(result).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("我们要再接再厉，争取更好的成绩。", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void handwrittenPicturesAndOneWithoutText() throws Exception {
        ImageResultActivity result = pickPictures(R.id.sxwz, "blank.png", "printed1.png");
        assertEquals("手写文字", ((TextView) result.findViewById(R.id.title)).getText().toString());
        waitForToast("检查的内容为空");
        ((LinearLayout) result.findViewById(R.id.img_list)).getChildAt(1).performClick();
        waitFor(() -> "1".equals(errorCount(result)));
        assertEquals("我们要再接再励，争取更好的成绩。", editorText(result));
        ((EditText) result.findViewById(R.id.edit_text)).setText("我们要再接再励，争取更好的成绩！");
        // The chip's second child dismisses the error without touching the text, so the count
        // drops to 0 and the edited text stays.
        chip(result, "错别字").getChildAt(1).performClick();
        assertEquals("0", errorCount(result));
        assertEquals("我们要再接再励，争取更好的成绩！", editorText(result));
    }

    @Test
    public void aPictureThatCannotBeReadIsReportedAndTheRestGoOn() throws Exception {
        ImageResultActivity result = pickPictures(R.id.yswz, "damaged.png", "printed1.png");
        // showedToast searches every toast shown, not only the latest, because the second
        // picture's own toasts may come after the extraction error.
        assertTrue(ShadowToast.showedToast("文字提取错误"));
        ((LinearLayout) result.findViewById(R.id.img_list)).getChildAt(1).performClick();
        waitFor(() -> "1".equals(errorCount(result)));
    }
}

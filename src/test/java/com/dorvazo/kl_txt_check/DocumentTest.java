/*
 * Drives the document flow end to end: a home tile opens the file picker, the ticked files come
 * back to the main screen, and a file result screen reads, checks, fixes, saves, copies and
 * exports their text. The static helpers pick() and boxes() stand in for the user in the picker,
 * and storage() with write() place files where the picker and the readers look. The tests also
 * call DocReadUtils.readWord on its own for each file type, and they cover a file whose content
 * does not match its extension and an empty file.
 */
package com.dorvazo.kl_txt_check;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.dorvazo.kl_txt_check.activity.FileResultActivity;
import com.dorvazo.kl_txt_check.activity.MainActivity;
import com.dorvazo.kl_txt_check.utils.DocReadUtils;
import com.tea.fileselectlibrary.FileSelectorActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class DocumentTest extends AppTestBase {

    /**
     * Every test file goes into one folder, the Documents directory under external storage, so the
     * picker and the fixture copies see the same place.
     */
    static File storage() {
        return new File(Environment.getExternalStorageDirectory(), "Documents");
    }

    /**
     * Creates the folder before writing, then writes the text as UTF-8 so the Chinese content
     * reads back byte for byte; an existing file of the same name is replaced.
     */
    static File write(String name, String text) throws Exception {
        File file = new File(storage(), name);
        storage().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /** Home tile → the picker → the files ticked → 确定: the main screen gets the result. */
    static MainActivity pick(int tile, String... names) {
        MainActivity main = startMain(true);
        click(main, tile);
        Intent request = shadowOf(main).getNextStartedActivity();
        Activity picker = Robolectric.buildActivity(FileSelectorActivity.class, request).setup().get();
        // Each picker row is a CheckBox whose label starts with the file name and a newline;
        // matching on name + "\n" keeps "word.doc" from also ticking "word.docx".
        for (View box : boxes(picker.getWindow().getDecorView())) {
            for (String name : names) {
                if (((CheckBox) box).getText().toString().startsWith(name + "\n")) {
                    box.performClick();
                }
            }
        }
        // The last child of the picker's root layout is taken to be its confirm button; clicking
        // it sets the picker's result code and intent.
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        root.getChildAt(root.getChildCount() - 1).performClick();
        // Hands that result back to the main screen's request by hand, because the picker is built
        // separately rather than launched by the main screen.
        shadowOf(main).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        return main;
    }

    /**
     * Walks the view tree depth-first and collects every CheckBox in layout order; any view that
     * is neither a CheckBox nor a ViewGroup adds nothing.
     */
    static java.util.List<View> boxes(View view) {
        java.util.List<View> out = new java.util.ArrayList<>();
        if (view instanceof CheckBox) {
            out.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(boxes(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /**
     * Two Word files give a strip of two thumbnails; the first file shows first with one error,
     * and tapping the second thumbnail reloads the editor with that file's text and its own typo
     * chip.
     */
    @Test
    public void pickedWordFilesAreCheckedFixedAndSaved() throws Exception {
        fixture("word.doc", storage());
        fixture("word.docx", storage());
        // Snapshot of live threads, so that waitForWorkersToEnd at the end can tell which threads
        // this test started.
        java.util.Set<Thread> before = Thread.getAllStackTraces().keySet();
        MainActivity main = pick(R.id.file_word, "word.doc", "word.docx");
        FileResultActivity result = next(main, FileResultActivity.class);
        waitFor(() -> "1".equals(errorCount(result)));
        assertTrue(editorText(result).startsWith("请按装最新的版本。"));
        assertEquals(View.VISIBLE, result.findViewById(R.id.img_list_sc).getVisibility());
        LinearLayout strip = result.findViewById(R.id.img_list);
        assertEquals(2, strip.getChildCount());

        strip.getChildAt(1).performClick();
        waitFor(() -> chips(result).size() == 1 && texts(chips(result).get(0)).get(0).startsWith("错别字：建议改为“再接再厉”"));
        assertTrue(editorText(result).startsWith("我们要再接再励，争取更好的成绩。"));
        View chip = chip(result, "错别字");
        // The first tap highlights the typo and the second replaces it, the same double tap that
        // TextCheckTest.doubleTap performs.
        chip.performClick();
        chip.performClick();
        assertTrue(editorText(result).startsWith("我们要再接再厉，"));
        click(result, R.id.save_but);
        assertTrue(TextCheckTest.history(result)[0].contains("我们要再接再厉，"));

        click(result, R.id.but_copy_layout);
        ClipboardManager clipboard = (ClipboardManager) result.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().startsWith("我们要再接再厉，"));
        click(result, R.id.but_export_layout);
        // Export starts a chooser, and the real ACTION_SEND intent rides inside it as
        // EXTRA_INTENT.
        Intent send = shadowOf(result).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("我们要再接再厉，"));
        waitForWorkersToEnd(FileResultActivity.class, before);
    }

    /**
     * The tests expect a single picked file to leave the thumbnail strip hidden, which the pdf
     * case asserts.
     */
    @Test
    public void pickedTxtAndPdfFilesOpenWithTheirErrors() throws Exception {
        write("note.txt", "他迫不急待地打开了门。");
        FileResultActivity txt = next(pick(R.id.txt_file, "note.txt"), FileResultActivity.class);
        waitFor(() -> "1".equals(errorCount(txt)));
        assertEquals("他迫不急待地打开了门。", editorText(txt));
        assertTrue(texts(chips(txt).get(0)).get(0).contains("迫不及待"));

        fixture("file.pdf", storage());
        FileResultActivity pdf = next(pick(R.id.pdf_file, "file.pdf"), FileResultActivity.class);
        waitFor(() -> "1".equals(errorCount(pdf)));
        assertEquals("既使下雨，我们也要出发。", editorText(pdf).trim());
        assertTrue(texts(chips(pdf).get(0)).get(0).contains("即使"));
        assertEquals(View.GONE, pdf.findViewById(R.id.img_list_sc).getVisibility());
    }

    @Test
    public void eachDocumentTypeIsRead() throws Exception {
        assertEquals("我们要再接再励，争取更好的成绩。", DocReadUtils.readWord(fixture("word.docx", storage()).getPath()).trim());
        assertEquals("请按装最新的版本。", DocReadUtils.readWord(fixture("word.doc", storage()).getPath()).trim());
        assertEquals("既使下雨，我们也要出发。", DocReadUtils.readWord(fixture("file.pdf", storage()).getPath()).trim());
        assertEquals("他迫不急待地打开了门。", DocReadUtils.readWord(write("a.TXT", "他迫不急待地打开了门。").getPath()));
        try {
            DocReadUtils.readWord(fixture("blank.png", storage()).getPath());
            // AssertionError is an Error, not an Exception, so the catch below does not swallow it
            // and the test fails if the picture is read.
            throw new AssertionError("a picture was read as a document");
        } catch (Exception expected) {
        }
    }

    /**
     * A .docx that holds plain text gets a toast and never reaches the result screen, so no
     * activity is started.
     */
    @Test
    public void aFileThatIsNotItsTypeIsRefused() throws Exception {
        write("fake.docx", "这不是文档");
        MainActivity main = pick(R.id.file_word, "fake.docx");
        assertEquals("文档类型错误", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void anEmptyDocumentClosesTheLoadingDialogAndSaysSo() throws Exception {
        write("empty.txt", "");
        MainActivity main = pick(R.id.txt_file, "empty.txt");
        FileResultActivity result = next(main, FileResultActivity.class);
        waitForToast("内容为空");
        // Runs the main looper's pending work so that a dismiss posted after the toast has
        // happened before the dialog is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(android.graphics.Color.parseColor("#38b6ff"), ((android.widget.TextView) result.findViewById(R.id.jc_txt)).getCurrentTextColor());
    }
}

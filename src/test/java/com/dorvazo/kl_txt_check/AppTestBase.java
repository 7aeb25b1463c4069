/*
 * Base for end-to-end Robolectric tests that drive the app's screens against a stub server.
 * setUpApp starts one StubServer for the whole run, routes the app's traffic through it, and
 * resets the static member flag and token before each test. The static helpers launch
 * MainActivity, follow the activities it starts, tap views, run the main looper while worker
 * threads finish, and read back texts, error chips, counts and the editor, so tests read as user
 * steps.
 */
package com.dorvazo.kl_txt_check;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvazo.kl_txt_check.activity.MainActivity;
import com.dorvazo.kl_txt_check.utils.LocalCheckUtils;
import com.dorvazo.kl_txt_check.utils.TokenUtils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Runs the app as a user would: the stub server behind the app's fixed addresses, activities in Robolectric. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Static, so the server started by the first test is reused by every later test in the same
     * JVM.
     */
    protected static StubServer server;

    @Before
    public void setUpApp() throws Exception {
        if (server == null) {
            server = StubServer.start(0);
        }
        server.useAsProxy();
        // These statics outlive each test, so they are reset here; otherwise one test's member
        // flag or token would carry over into the next.
        LocalCheckUtils.is_hy = 0;
        TokenUtils.token = null;
    }

    /** Lets the main looper run (worker threads post back to it) until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline is 60 seconds. On timeout, the latest toast text goes into the error
        // message to show what the app last reported.
        long end = System.currentTimeMillis() + 60_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
            }
            // Advancing the main looper by 100 ms runs the messages that workers posted, including
            // delayed ones. The short real sleep gives worker threads time to run between rounds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until no thread started after `before` runs code of the screen's classes (its workers have ended). */
    public static void waitForWorkersToEnd(Class<?> screen, java.util.Set<Thread> before) {
        // A thread counts as one of the screen's workers if it was not in the snapshot and any of
        // its stack frames belongs to a nested or anonymous class of the screen, such as
        // MainActivity$1.
        waitFor(() -> Thread.getAllStackTraces().entrySet().stream().noneMatch(thread -> !before.contains(thread.getKey())
                && java.util.Arrays.stream(thread.getValue()).anyMatch(frame -> frame.getClassName().startsWith(screen.getName() + "$"))));
    }

    public static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Launches the app and answers its permission request as the user does. */
    public static MainActivity startMain(boolean grant) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        String[] permissions = MainActivity.permissions;
        int[] results = new int[permissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        if (grant) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        }
        // Pops the activity that MainActivity started at launch, so a later next call sees only
        // activities started after the permission answer.
        shadowOf(main).getNextStartedActivity();
        main.onRequestPermissionsResult(111, permissions, results);
        // Idling runs whatever the permission answer posted before the helper returns.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Builds the activity that `from` started last, checking its class. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity pops from the queue of started activities, so each call returns
        // the following intent, and null means nothing new was started.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing was started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static long lastGalleryTap;

    /**
     * Taps a gallery tile (印刷文字, 手写文字) once 800 ms have passed since the last one, as a user's next tap
     * comes later: the picker drops an open within 800 ms of the last as a double tap, and all tests share its static.
     */
    public static void tapGallery(Activity activity, int tile) {
        try {
            // Example: if the last tap was at t=1000 ms and it is now 1300 ms, the helper sleeps
            // 500 ms. If 800 ms have already passed, max gives 0.
            Thread.sleep(Math.max(0, lastGalleryTap + 800 - System.currentTimeMillis()));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        click(activity, tile);
        // The time is taken after the click, so the 800 ms gap counts from the end of this tap.
        lastGalleryTap = System.currentTimeMillis();
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        // Idling runs the work the click posted before the test continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the visible TextViews under a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // A hidden view hides its whole subtree, so its children are not visited.
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        // Empty TextViews are skipped, so the list holds only visible, non-empty text.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** The error chips of a result screen: each is the box tagged with its error's id. */
    public static List<View> chips(Activity activity) {
        ViewGroup flow = activity.findViewById(R.id.id_flowlayout);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < flow.getChildCount(); i++) {
            // Each child of the flow layout is a wrapper whose first child is the chip box.
            out.add(((ViewGroup) flow.getChildAt(i)).getChildAt(0));
        }
        return out;
    }

    /** The chip whose message contains the given words. */
    public static ViewGroup chip(Activity activity, String words) {
        for (View box : chips(activity)) {
            // Only the first text of each chip, its message, is searched, and the first match
            // wins.
            if (texts(box).get(0).contains(words)) {
                return (ViewGroup) box;
            }
        }
        throw new AssertionError("no chip " + words);
    }

    public static String errorCount(Activity activity) {
        return ((TextView) activity.findViewById(R.id.error_count)).getText().toString();
    }

    public static String editorText(Activity activity) {
        return ((TextView) activity.findViewById(R.id.edit_text)).getText().toString();
    }

    /** Copies a test fixture into a folder of the device, as a user's file. */
    public static java.io.File fixture(String name, java.io.File dir) throws java.io.IOException {
        java.io.File file = new java.io.File(dir, name);
        dir.mkdirs();
        try (java.io.InputStream in = AppTestBase.class.getResourceAsStream("/fixtures/" + name)) {
            // REPLACE_EXISTING lets a later test copy the same fixture again. A missing resource
            // gives a null stream, and the copy then fails.
            java.nio.file.Files.copy(in, file.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        }
        return file;
    }
}

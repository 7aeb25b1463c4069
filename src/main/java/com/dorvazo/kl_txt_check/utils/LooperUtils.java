/*
 * Lets a worker thread that has prepared its own Looper end that loop later. Call it on that
 * thread, after Looper.prepare and before Looper.loop.
 */
package com.dorvazo.kl_txt_check.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * 子线程 Looper：线程用它弹 Toast
 */
public class LooperUtils {

    /**
     * Quits this thread's looper once a long toast (3.5 s) has shown and hidden, so the Looper.loop()
     * that follows returns and the thread ends. Before Android 11 the thread's own looper shows and
     * hides its toasts, so it can't quit at once.
     */
    public static void quitAfterToasts() {
        // new Handler() binds to the calling thread's looper and throws if the thread has none.
        new Handler().postDelayed(Looper.myLooper()::quitSafely, 3500);
    }
}

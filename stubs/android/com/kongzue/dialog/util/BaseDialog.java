// Stand-in for the unserved com.kongzue.dialog v3 library: only the members this app calls.
package com.kongzue.dialog.util;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;

public abstract class BaseDialog {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected Dialog dialog;

    /** Runs the work now on the main thread, else posts it there. */
    protected static void runOnMain(Runnable work) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            work.run();
        } else {
            MAIN.post(work);
        }
    }
}

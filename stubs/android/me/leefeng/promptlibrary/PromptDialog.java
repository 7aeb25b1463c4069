// Stand-in for the unserved me.leefeng.promptlibrary library: only the members this app calls.
package me.leefeng.promptlibrary;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** A loading dialog (spinner and text); callable from any thread, the work runs on the main thread. */
public class PromptDialog {
    private final Activity activity;
    private final Handler main = new Handler(Looper.getMainLooper());
    private Dialog dialog;
    private TextView textView;

    public PromptDialog(Activity activity) {
        this.activity = activity;
    }

    public void showLoading(String text) {
        main.post(() -> {
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            if (dialog == null) {
                float d = activity.getResources().getDisplayMetrics().density;
                LinearLayout box = new LinearLayout(activity);
                box.setOrientation(LinearLayout.HORIZONTAL);
                box.setGravity(Gravity.CENTER_VERTICAL);
                box.setPadding((int) (24 * d), (int) (20 * d), (int) (24 * d), (int) (20 * d));
                box.addView(new ProgressBar(activity));
                textView = new TextView(activity);
                textView.setPadding((int) (16 * d), 0, 0, 0);
                box.addView(textView);
                dialog = new Dialog(activity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(box);
                dialog.setCanceledOnTouchOutside(false);
            }
            textView.setText(text);
            if (!dialog.isShowing()) {
                dialog.show();
            }
        });
    }

    public void dismiss() {
        main.post(() -> {
            if (dialog != null && dialog.isShowing()) {
                try {
                    dialog.dismiss();
                } catch (IllegalArgumentException e) {
                    // the activity's window is already gone
                }
            }
        });
    }
}

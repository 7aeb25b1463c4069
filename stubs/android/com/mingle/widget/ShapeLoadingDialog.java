// Stand-in for the unserved com.mingle.widget (ShapeLoadingDialog) library: only the members this app calls.
package com.mingle.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** A loading dialog: a spinner above a line of text. */
public class ShapeLoadingDialog extends Dialog {
    private final TextView textView;

    public ShapeLoadingDialog(Context context) {
        super(context);
        float d = context.getResources().getDisplayMetrics().density;
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER_HORIZONTAL);
        box.setPadding((int) (24 * d), (int) (20 * d), (int) (24 * d), (int) (20 * d));
        // A plain ProgressBar, where the library animates its jumping shapes.
        box.addView(new ProgressBar(context));
        textView = new TextView(context);
        textView.setPadding(0, (int) (12 * d), 0, 0);
        box.addView(textView);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(box);
    }

    public void setLoadingText(CharSequence text) {
        textView.setText(text);
    }
}

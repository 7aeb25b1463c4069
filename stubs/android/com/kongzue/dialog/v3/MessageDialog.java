// Stand-in for the unserved com.kongzue.dialog v3 library: only the members this app calls.
package com.kongzue.dialog.v3;

import android.app.AlertDialog;
import android.content.DialogInterface;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.util.DialogSettings;

public class MessageDialog extends BaseDialog {
    private volatile OnDialogButtonClickListener okListener;

    public static MessageDialog show(AppCompatActivity activity, CharSequence title, CharSequence message,
                                     CharSequence okButton) {
        return show(activity, title, message, okButton, null);
    }

    public static MessageDialog show(AppCompatActivity activity, CharSequence title, CharSequence message,
                                     CharSequence okButton, CharSequence cancelButton) {
        MessageDialog md = new MessageDialog();
        boolean cancelable = DialogSettings.cancelable;
        runOnMain(() -> md.build(activity, title, message, okButton, cancelButton, cancelable));
        return md;
    }

    public MessageDialog setOnOkButtonClickListener(OnDialogButtonClickListener listener) {
        okListener = listener;
        return this;
    }

    private void build(AppCompatActivity activity, CharSequence title, CharSequence message,
                       CharSequence okButton, CharSequence cancelButton, boolean cancelable) {
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // A platform AlertDialog is built here, so the library's own dialog styles and themes set
        // through DialogSettings take no effect.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(okButton, null);
        if (cancelButton != null) {
            builder.setNegativeButton(cancelButton, null);
        }
        AlertDialog alert = builder.create();
        dialog = alert;
        alert.show();
        // Set after show() so the listener's answer decides whether the dialog closes.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {
            OnDialogButtonClickListener l = okListener;
            if (l == null || !l.onClick(this, v)) {
                alert.dismiss();
            }
        });
    }
}

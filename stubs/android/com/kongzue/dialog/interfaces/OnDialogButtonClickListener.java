// Stand-in for the unserved com.kongzue.dialog v3 library: only the members this app calls.
package com.kongzue.dialog.interfaces;

import android.view.View;

import com.kongzue.dialog.util.BaseDialog;

public interface OnDialogButtonClickListener {
    /** Returning true keeps the dialog open; false lets it close. */
    boolean onClick(BaseDialog baseDialog, View v);
}

// Stand-in for the unserved com.kongzue.dialog v3 library: only the members this app calls.
package com.kongzue.dialog.util;

public class DialogSettings {
    /** Whether dialogs shown from now on can be closed with back or a touch outside. */
    public static boolean cancelable = true;
}

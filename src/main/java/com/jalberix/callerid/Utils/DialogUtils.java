/*
 * Builds and shows a progress dialog in a single call.
 */
package com.jalberix.callerid.Utils;

import android.app.ProgressDialog;
import android.content.Context;

public class DialogUtils {

    /**
     * Shows a progress dialog with the message; the caller dismisses it.
     */
    public static ProgressDialog showWaitDialog(Context context, String message) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        // Back presses cannot close it, so only the caller's dismiss ends it.
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }
}

/*
 * Shows a non-cancelable system-level alert built on the application context. One shared static
 * reference keeps a second call from stacking another dialog while one is still showing.
 */
package com.rendara.sdk.base.utils;

import android.app.AlertDialog;
import android.os.Build;
import android.view.WindowManager;

import com.rendara.sdk.base.DDPSDK;
import com.bririrex.app.sdk.utils.VLog;

public class DialogUtil {

    /**
     * Holds the most recently created dialog and is checked before a new one is built.
     */
    private static AlertDialog alertDialog;

    public static void showAlertDialog(String message) {
        if (alertDialog != null && alertDialog.isShowing()) {
            VLog.v("DialogUtil", "alarmDialog != null && alarmDialog.isShowing()");
            return;
        }
        VLog.i("DialogUtil", "showAlertDialog msg = " + message);
        // The application context has no activity window token, so the window type set below is
        // what lets the dialog show.
        AlertDialog.Builder builder = new AlertDialog.Builder(DDPSDK.getAppContext());
        builder.setMessage(message);
        alertDialog = builder.create();
        // Uses the overlay window type from Android O onward and the toast type on older releases.
        alertDialog.getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_TOAST);
        alertDialog.setCancelable(false);
        // A window-token failure is only logged, so the new dialog stays hidden and the next call
        // builds a fresh one.
        try {
            alertDialog.show();
        } catch (WindowManager.BadTokenException e) {
            VLog.i("DialogUtil", "showAlertDialog failed: " + e.getMessage());
        }
    }
}

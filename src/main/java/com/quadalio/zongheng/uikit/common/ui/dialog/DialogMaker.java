/*
 * Keeps at most one progress dialog in a static field: showing a new one first dismisses the old
 * one, and dismissing clears the field.
 */
package com.quadalio.zongheng.uikit.common.ui.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 全局唯一的进度对话框
 */
public class DialogMaker {

    private static ProgressDialog progressDialog;

    /**
     * 显示带文字的进度对话框；已有一个在显示时换成新的
     */
    public static ProgressDialog showProgressDialog(Context context, String message) {
        // A dialog still showing, even one opened from another screen's context, is closed first
        // so only one stays.
        dismissProgressDialog();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(true);
        progressDialog.show();
        return progressDialog;
    }

    public static void dismissProgressDialog() {
        if (progressDialog == null) {
            return;
        }
        // 所在界面已销毁时 dismiss 会抛异常
        try {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cleared even when dismiss threw, so a later call does not try the dead dialog again.
        progressDialog = null;
    }
}

/*
 * Keeps one ProgressDialog per Activity. The constructor builds a non-cancelable spinner with a
 * default message. Each show call resets the message and cancelable flag, then shows the dialog
 * only if the Activity is not finishing and the dialog is not already visible. Dismissing hides
 * the dialog but keeps the instance for reuse.
 */
package com.torvora.app.sjkh.util;

import android.app.Activity;
import android.app.ProgressDialog;

public class ViewUtil  {
    private Activity mContext;
    public ProgressDialog progressDialog;

    public ViewUtil(Activity context) {
        this.mContext = context;
        createProgressDialog();
    }

    /**
     * 显示Dialog，不可以取消
     */
    public void showProgressDialog(String message) {
        showProgressDialog(message, false);
    }

    /**
     * 显示Dialog
     *
     * @param message
     * @param isCacleable 是否可以取消
     */
    public void showProgressDialog(String message, boolean isCacleable) {

        // The field is public, so the dialog is rebuilt if it has been set to null.
        if (progressDialog == null) {
            createProgressDialog();
        }
        progressDialog.setMessage(message);
        progressDialog.setCancelable(isCacleable);
        if (!mContext.isFinishing() && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    protected void createProgressDialog() {
        // Any dialog still showing is dismissed before it is replaced, so its window is not left
        // open.
        dismissProgressDialog();
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("请稍等...");
        progressDialog.setCancelable(false);
    }

    public void dismissProgressDialog() {
        // Dismisses the dialog if it is showing, also while the activity is finishing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

}

/*
 * Creates dialogs: AlertDialog factories and two custom Dialogs built from layouts. Four public
 * text-based overloads fill in defaults (icon 0, no cancel listener, no neutral button) and hand
 * off to one private builder. The two custom dialogs are a login prompt and a notice that access
 * expires, with a purchase link. The AlertDialog methods only create the dialog and leave showing
 * it to the caller, while the custom dialogs call show themselves. In the custom dialogs, each
 * button click is reported to SensorsDataAutoTrackHelper before the dialog is dismissed.
 */
package com.android.dazhihui.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.stock.LoginMainScreen;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public final class UIDisplayUtil {
    /**
     * 创建AlertDialog，API 11（3.0）及以上使用holo主题。
     * @param title 标题
     */
    public static AlertDialog createAlertDialog(Context oContext, String title, View oView){
        AlertDialog oAlertDialog = null;
        // The Builder constructor that takes a theme exists only from this API level, so older
        // versions fall back to the default theme. Both branches set only the title and the custom
        // view, with no buttons.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            oAlertDialog = new AlertDialog.Builder(oContext, R.style.Theme_dialog_holo).
                    setTitle(title).
                    setView(oView).create();
        }else{
            oAlertDialog = new AlertDialog.Builder(oContext).
                    setTitle(title).
                    setView(oView).create();
        }
        return oAlertDialog;
    }

    /**
     * 创建AlertDialog
     * @param title 标题
     * @param message 提示描述
     * @param positiveText 肯定按钮文本
     * @param negativeText 否定按钮文本
     * @param posititveListener 肯定按钮点击事件监听
     * @param negativeListener 否定按钮点击事件监听
     * @param OnCancel 对话框取消事件监听
     */
    public static AlertDialog createAlertDialog(Context context, String title, String message, String positiveText, String negativeText, DialogInterface.OnClickListener posititveListener,
                                                DialogInterface.OnClickListener negativeListener, DialogInterface.OnCancelListener OnCancel) {
        // Passes icon 0, so no icon is set, and a null neutral text, so no neutral button is
        // added.
        return createAlertDialog(context, title, message, 0, positiveText, negativeText, posititveListener, negativeListener, OnCancel, null, null);
    }

    /**
     * 创建AlertDialog
     * @param title 标题
     * @param message 提示描述
     * @param positiveText 肯定按钮文本
     * @param negativeText 否定按钮文本
     * @param posititveListener 肯定按钮点击事件监听
     * @param negativeListener 否定按钮点击事件监听
     */
    public static AlertDialog createAlertDialog(Context context, String title, String message, String positiveText, String negativeText, DialogInterface.OnClickListener posititveListener,
                                                DialogInterface.OnClickListener negativeListener) {
        // Like the overload above, but with no cancel listener.
        return createAlertDialog(context, title, message, 0, positiveText, negativeText, posititveListener, negativeListener, null, null, null);
    }

    /**
     * 创建AlertDialog
     * @param title 标题
     * @param message 提示描述
     * @param icon 标题旁图标资源id
     * @param positiveText 肯定按钮文本
     * @param negativeText 否定按钮文本
     * @param posititveListener 肯定按钮点击事件监听
     * @param negativeListener 否定按钮点击事件监听
     */
    public static AlertDialog createAlertDialog(Context context, String title, String message, int icon, String positiveText, String negativeText, DialogInterface.OnClickListener posititveListener,
                                                DialogInterface.OnClickListener negativeListener) {
        // Adds only the title icon on top of the two-button form.
        return createAlertDialog(context, title, message, icon, positiveText, negativeText, posititveListener, negativeListener, null, null, null);
    }

    /**
     * 创建AlertDialog
     * @param title 标题
     * @param message 提示描述
     * @param positiveText 肯定按钮文本
     * @param negativeText 否定按钮文本
     * @param neutralText 中立按钮文本
     * @param posititveListener 肯定按钮点击事件监听
     * @param negativeListener 否定按钮点击事件监听
     * @param neutralListener 中立按钮点击事件监听
     */
    public static AlertDialog createAlertDialog(Context context, String title, String message, String positiveText, String negativeText, String neutralText, DialogInterface.OnClickListener posititveListener,
                                                DialogInterface.OnClickListener negativeListener, DialogInterface.OnClickListener neutralListener) {
        // The only public path that adds a neutral button; there is no cancel listener.
        return createAlertDialog(context, title, message, 0, positiveText, negativeText, posititveListener, negativeListener, null, neutralText, neutralListener);
    }

    /**
     * Returns the dialog unshown. An icon of 0, a null onCancel and a null neutralText each leave
     * that part unset.
     */
    private static AlertDialog createAlertDialog(Context context, String title, String message, int icon, String positiveText, String negativeText, DialogInterface.OnClickListener posititveListener,
                                                 DialogInterface.OnClickListener negativeListener, DialogInterface.OnCancelListener onCancel, String neutralText, DialogInterface.OnClickListener neutralListener) {
        AlertDialog.Builder operator = new AlertDialog.Builder(context);
        // 标题图标
        if (icon != 0) {
            operator.setIcon(icon);
        }
        if (onCancel != null) {
            operator.setOnCancelListener(onCancel);
        }

        if (neutralText != null) {
            operator.setNeutralButton(neutralText, neutralListener);
        }

        // A null or empty message is skipped, so the dialog then shows only the title and buttons.
        if (!TextUtils.isEmpty(message)) {
            operator.setMessage(message);
        }
        //设置按钮
        if (positiveText == null){
            operator.setTitle(title).setNegativeButton(negativeText, negativeListener);
        } else if (negativeText == null){
            operator.setTitle(title).setPositiveButton(positiveText, posititveListener);
        } else {
            operator.setTitle(title).setPositiveButton(positiveText, posititveListener).setNegativeButton(negativeText, negativeListener);
        }


        return operator.create();
    }

    /**
     * Builds and shows a login prompt at once. Touching outside does not close it, so the buttons
     * are the intended way out. context is final because the login listener uses it to start the
     * screen.
     */
    public static void createMLoginDialog(final Context context) {
        final Dialog mLoginDialog = new Dialog(context, R.style.dialog_zixuan_warn);
        mLoginDialog.setContentView(R.layout.home_login_dialog);
        mLoginDialog.setCanceledOnTouchOutside(false);
        Button cancel = (Button) mLoginDialog.findViewById(R.id.cancel);
        Button login = (Button) mLoginDialog.findViewById(R.id.login);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                mLoginDialog.dismiss();
            }
        });
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                mLoginDialog.dismiss();
                // Login opens LoginMainScreen with REGISTER_FROM_TYPE set to FROM_STOCK, after the
                // dialog has been dismissed.
                Intent loginIntent = new Intent(context, LoginMainScreen.class);
                loginIntent.putExtra("REGISTER_FROM_TYPE", "FROM_STOCK");
                context.startActivity(loginIntent);
            }
        });
        mLoginDialog.show();
    }

    /**
     * Builds and shows a renewal notice. name is shown bold in red, followed by a fixed renewal
     * line, and the notice text always says access expires tomorrow, whatever the real date. The
     * buy button dismisses the dialog, then hands url to LinkageJumpUtil.gotoPageAdv.
     */
    public static void createMLimitDueDialog(final Context context, final String url, String name) {
        final Dialog mLoginDialog = new Dialog(context, R.style.dialog_zixuan_warn);
        mLoginDialog.setContentView(R.layout.limit_due_dialog);
        mLoginDialog.setCanceledOnTouchOutside(false);
        Button cancel = (Button) mLoginDialog.findViewById(R.id.cancel);
        Button login = (Button) mLoginDialog.findViewById(R.id.buy);
        TextView textName = (TextView) mLoginDialog.findViewById(R.id.text_name);
        TextView textNotice = (TextView) mLoginDialog.findViewById(R.id.text_notice);

        // Html.fromHtml turns the font and b tags into styled text; name is inserted into the
        // markup as given.
        String nameText = "<font color='#cc280c'>" + "<b>" + name + "</b>" + "</font>";
        textName.setText(Html.fromHtml(nameText + "续费享不停！"));
        textNotice.setText(Html.fromHtml("您的权限将于" + "<font color='#cc280c'>" + "<b>" + "明天" + "</b>" + "</font>" + "过期"));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                mLoginDialog.dismiss();
            }
        });
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                mLoginDialog.dismiss();
                // The dialog is dismissed before navigating, so it does not stay over the page
                // that is opened.
                LinkageJumpUtil.gotoPageAdv(url, context, "", null);
            }
        });
        mLoginDialog.show();
    }
}

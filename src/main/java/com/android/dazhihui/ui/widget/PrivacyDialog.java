/*
 * A modal privacy-policy dialog that shows the listener's HTML content and reports the user's
 * choice when it closes. The listener supplies the host context and the content at construction.
 * The content goes both into a text view with clickable links and into a web view. Back and
 * outside taps cannot cancel the dialog, so its two buttons set the agree code and dismiss it, and
 * onDismiss passes that code to the listener. If the layout fails to inflate, the dialog never
 * shows.
 */
package com.android.dazhihui.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.widget.webview.DzhWebView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.Util.HtmlTextViewUtil;

public class PrivacyDialog extends Dialog implements DialogInterface.OnDismissListener, View.OnClickListener {
    private PrivacyListener listener;

    /**
     * 是否同意 -1，不同意 0，同意 1
     */
    private int agree = -1;

    private boolean canShow = true;

    public PrivacyDialog(@NonNull PrivacyListener listener) {
        super(listener.getScreen(), R.style.privacy_policy_dialog);
        this.listener = listener;
        // An inflation failure is caught and leaves canShow false. The constructor then returns
        // before looking up views, and show() does nothing.
        try {
            setContentView(R.layout.layout_privacy_policy);
        } catch (Exception e) {
            canShow = false;
            e.printStackTrace();
        }

        if (!canShow) {
            return;
        }

        TextView content = (TextView) findViewById(R.id.content);
        TextView only_watch = (TextView) findViewById(R.id.only_watch);
        TextView accept = (TextView) findViewById(R.id.accept);

        content.setText(HtmlTextViewUtil.mansgeHtml(listener.getScreen(), listener.getContent(), null));
        // LinkMovementMethod makes links in the converted HTML respond to taps.
        content.setMovementMethod(LinkMovementMethod.getInstance());

        DzhWebView webView = (DzhWebView) findViewById(R.id.webview);

        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        SensorsDataAutoTrackHelper.loadData(webView, listener.getContent(), "text/html; charset=UTF-8", null);

        webView.addOnPageListener(new DzhWebView.OnPageListener() {
            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {

            }

            @Override
            public void onPageFinished(WebView webView, String url) {

            }
        });


        only_watch.setOnClickListener(this);
        accept.setOnClickListener(this);
        setOnDismissListener(this);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
        // accept records 1 and only_watch records 0. The value is set before dismiss so that
        // onDismiss reports it.
        switch (view.getId()) {
            case R.id.accept:
                agree = 1;
                dismiss();
                break;
            case R.id.only_watch:
                agree = 0;
                dismiss();
                break;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs on every dismissal, and agree stays -1 if the dialog is dismissed from code without
        // either button.
        listener.onDismiss(this, agree);
    }

    @Override
    public void show() {
        if (canShow) {
            super.show();
        }
    }

    public interface PrivacyListener {
        /**
         * 内容
         */
        String getContent();

        /**
         * 关闭
         */
        void onDismiss(PrivacyDialog dialog, int agree);

        /**
         * 所属界面
         */
        Context getScreen();
    }
}

/*
 * Shows a web page inside the notice container; the URL arrives through setLabel, while onShow and
 * onUpdate do nothing. setLabel with both a label and a URL stores the URL and pushes the label,
 * then either makes a hidden container visible or loads the page at once if the web view is
 * already showing. Missing either value hides the container. onChange(open) shows the web view and
 * loads the stored URL, and onResume reloads the page while the container is open.
 */
package com.tencent.im.view.notice;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.torvora.app.sjkh.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tencent.im.model.GroupAttach;
import com.tencent.im.view.MaxHeightWebView;

public class WebviewNoticeView implements NoticeItemView {
    private MaxHeightWebView webview;
    private NoticeContainerView noticeContainerView;
    private String url;

    public WebviewNoticeView(View rootView) {
        this.webview = (MaxHeightWebView) rootView.findViewById(R.id.webview);
    }

    @Override
    public void setNoticeContainerView(NoticeContainerView view) {
        this.noticeContainerView = view;
    }

    @Override
    public boolean haveContent() {
        // Content exists once setLabel has stored a non-empty URL.
        return !TextUtils.isEmpty(url);
    }

    @NonNull
    @Override
    public View getView() {
        // The web view itself is the item's view.
        return webview;
    }

    @Override
    public void onShow(@NonNull GroupAttach data) {
    }

    @Override
    public void onUpdate(@NonNull GroupAttach data) {
    }

    @Override
    public void onChange(boolean open) {
        if (open) {
            webview.setVisibility(View.VISIBLE);
            // Comparing with the view's original URL stops reopening from reloading a page that is
            // already loaded.
            if (url != null && !url.equals(webview.getOriginalUrl())) {
                SensorsDataAutoTrackHelper.loadUrl(webview, url);
            }
        } else {
            webview.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        if (noticeContainerView != null && noticeContainerView.isOpen()) {
            // Reloading only while open avoids loading a page the user cannot see.
            webview.reload();
        }
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestory() {
    }

    @Override
    public void setLabel(CharSequence label, String extraContent) {
        // Both a label and a URL are required; either one empty hides the container instead.
        if (!TextUtils.isEmpty(label) && !TextUtils.isEmpty(extraContent)) {
            this.url = extraContent;
            if (noticeContainerView != null) {
                noticeContainerView.updateLable((byte) 4, new CharSequence[]{label}, null);
                if (!noticeContainerView.isVisible()) {
                    // A container that was hidden becomes visible with changeDisplayStyle(false);
                    // the page itself loads later, in onChange when it is opened.
                    noticeContainerView.setVisible(true);
                    noticeContainerView.changeDisplayStyle(false);
                } else {
                    // An already visible container loads the new URL at once, but only while the
                    // web view is showing.
                    if (webview.getVisibility() == View.VISIBLE) {
                        SensorsDataAutoTrackHelper.loadUrl(webview, extraContent);
                    }
                }
            }
        } else {
            if (noticeContainerView != null && noticeContainerView.isVisible()) {
                noticeContainerView.setVisible(false);
            }
        }
    }

}

/*
 * Shows a text notice made of a name, an image loaded from the attachment's image URL and a jump
 * hint that appears only when a link exists. onUpdate fills these views and pushes the text to the
 * container as a one-part label; onShow simply delegates to it. Expanding or folding through
 * onChange shows or hides the open-style row, and tapping that row opens the stored link.
 * haveContent is always false, and setLabel and the lifecycle hooks do nothing.
 */
package com.tencent.im.view.notice;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.R;
import com.android.dazhihui.ui.widget.image.DzhLruCache;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.model.GroupAttach;

public class TextNoticeItemView implements View.OnClickListener, NoticeItemView {
    private TextView name;
    private ImageView image;
    private LinearLayout textOpenStyle;
    private TextView jump;
    private GroupAttach data;
    private Context context;
    private View rootView;
    private NoticeContainerView noticeContainerView;

    public TextNoticeItemView(Context context, View rootView) {
        // rootView is narrowed to the content node, so the lookups in init and getView use that
        // node.
        this.rootView = rootView.findViewById(R.id.content);
        this.context = context;
        init();
    }

    private void init() {
        name = (TextView) rootView.findViewById(com.android.dazhihui.R.id.name);
        image = (ImageView) rootView.findViewById(com.torvora.app.sjkh.R.id.iv_image);
        jump = (TextView) rootView.findViewById(com.android.dazhihui.R.id.jump);
        textOpenStyle = (LinearLayout) rootView.findViewById(com.android.dazhihui.R.id.text_open_style);
        // Only the open-style row reacts to taps; the name, image and jump views are display only.
        textOpenStyle.setOnClickListener(this);
    }

    @Override
    public void setNoticeContainerView(NoticeContainerView view) {
        this.noticeContainerView = view;
    }

    @Override
    public boolean haveContent() {
        return false;
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public void onShow(GroupAttach data) {
        onUpdate(data);
    }

    @Override
    public void onUpdate(GroupAttach data) {
        // A null attachment leaves the views untouched but is still stored, replacing the previous
        // one.
        if (data != null) {
            name.setText(data.text);
            jump.setVisibility(TextUtils.isEmpty(data.link) ? View.GONE : View.VISIBLE);
            if (noticeContainerView != null) {
                // Mode 1 carries the single text part and no colors.
                noticeContainerView.updateLable((byte) 1, new String[]{data.text}, null);
            }
            // The image is fetched through the shared cache instance into the image view.
            DzhLruCache.getInstance(context).displayImage(data.imgurl, image);
        }
        this.data = data;
    }

    @Override
    public void setLabel(CharSequence label, String link) {
    }

    @Override
    public void onDestory() {
    }

    @Override
    public void onChange(boolean open) {
        if (open) {
            textOpenStyle.setVisibility(View.VISIBLE);
        } else {
            textOpenStyle.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        if (v.getId() == com.android.dazhihui.R.id.text_open_style) {
            // Opens the attachment's link, then records the user action 20696.
            LinkageJumpUtil.gotoPageAdv(data.link, context, null, null);
            Functions.statisticsUserAction("", 20696);
        }

    }

}

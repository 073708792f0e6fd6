/*
 * Shows the ended show's host on a dark full-screen column built in code. The column holds the
 * avatar and nickname looked up from the "hostId" extra, an end notice, and a back button that
 * closes the screen.
 */
package com.tencent.im.live;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.widget.CircleImageView;
import com.android.dazhihui.util.CommonUtils;
import com.android.dazhihui.util.GlideCacheUtil;
import com.tencent.im.util.ScreenUtil;

/**
 * Tells a viewer that the show of the host ("hostId") has ended.
 */
public class LiveEndActivity extends BaseActivity {

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        String hostId = getIntent().getStringExtra("hostId");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setBackgroundColor(0xFF2B2B3A);
        // The 120 dp top padding pushes the column down; the horizontal gravity centres each
        // child.
        root.setPadding(0, ScreenUtil.dip2px(120), 0, 0);

        CircleImageView avatar = new CircleImageView(this);
        int size = ScreenUtil.dip2px(80);
        root.addView(avatar, new LinearLayout.LayoutParams(size, size));
        // The avatar is loaded by host id into an 80 dp circle, with the default avatar drawable
        // passed to the loader.
        GlideCacheUtil.getInstance().loadImage(this, CommonUtils.getAvatar(hostId), avatar, R.drawable.nim_avatar_default);

        TextView name = new TextView(this);
        name.setText(CommonUtils.getNickname(hostId));
        name.setTextColor(Color.WHITE);
        name.setTextSize(16);
        name.setPadding(0, ScreenUtil.dip2px(12), 0, 0);
        root.addView(name);

        TextView tip = new TextView(this);
        tip.setText("直播已结束");
        tip.setTextColor(Color.WHITE);
        tip.setTextSize(20);
        // 24 dp above the notice and 40 dp below it set it apart from the name and the button.
        tip.setPadding(0, ScreenUtil.dip2px(24), 0, ScreenUtil.dip2px(40));
        root.addView(tip);

        Button back = new Button(this);
        back.setText("返回");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only closes this screen; nothing else is done on leaving.
                finish();
            }
        });
        root.addView(back, new LinearLayout.LayoutParams(ScreenUtil.dip2px(160), LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }
}

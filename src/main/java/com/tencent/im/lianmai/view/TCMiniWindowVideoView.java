/*
 * A black FrameLayout built in code that stacks three views: a video view filling it, a one-line
 * nickname at the bottom start and a hidden close mark at the top end. The owner sets the user id
 * and the listener. Both the mark and a tap on the frame report that id, and nothing is reported
 * until both are set. setKickOutLayout switches between the large and the small style.
 */
package com.tencent.im.lianmai.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.dazhihui.util.CommonUtils;
import com.tencent.im.util.ScreenUtil;
import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * The small window of one co-host (lianmai) in a live show: the member's video, the name, and
 * for the host a mark to end that member's co-hosting. A tap on the window is passed on.
 */
public class TCMiniWindowVideoView extends FrameLayout {

    public interface OnRoomViewListener {
        void onKickUser(String userId);

        void onClickContainerView(String userId);
    }

    /**
     * Exposed through getPlayerVideo so the caller can render a stream into it; this view never
     * starts or stops video itself.
     */
    private final TXCloudVideoView playerVideo;
    private final TextView nickNameView;
    private final TextView kickOutButton;
    private String userId;
    private boolean used;
    private OnRoomViewListener listener;

    public TCMiniWindowVideoView(Context context) {
        this(context, null);
    }

    public TCMiniWindowVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        playerVideo = new TXCloudVideoView(context);
        addView(playerVideo, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        nickNameView = new TextView(context);
        nickNameView.setTextColor(Color.WHITE);
        nickNameView.setTextSize(10);
        nickNameView.setSingleLine(true);
        addView(nickNameView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START));
        kickOutButton = new TextView(context);
        kickOutButton.setText("×");
        kickOutButton.setTextColor(Color.WHITE);
        kickOutButton.setPadding(ScreenUtil.dip2px(4), 0, ScreenUtil.dip2px(4), 0);
        // Hidden until showKickoutBtn(true) is called.
        kickOutButton.setVisibility(GONE);
        kickOutButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both click handlers check the listener and userId, so a window with no member
                // assigned takes taps without reporting them.
                if (listener != null && userId != null) {
                    listener.onKickUser(userId);
                }
            }
        });
        addView(kickOutButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && userId != null) {
                    listener.onClickContainerView(userId);
                }
            }
        });
    }

    public TXCloudVideoView getPlayerVideo() {
        return playerVideo;
    }

    public void setUsed(boolean used) {
        this.used = used;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setOnRoomViewListener(OnRoomViewListener listener) {
        this.listener = listener;
    }

    /** Shows the member's nickname (or the id while the name is not known). */
    public void setUserNickName(String userId) {
        // The argument is the member's id; CommonUtils.getNickname turns it into the text shown.
        nickNameView.setText(CommonUtils.getNickname(userId));
    }

    public void showKickoutBtn(boolean show) {
        kickOutButton.setVisibility(show ? VISIBLE : GONE);
    }

    /** 0: the large window (mark in the top corner, big text); 1: the small one. */
    public void setKickOutLayout(int style) {
        // Any style other than 0 counts as small. Style 0 gives an 18 sp mark and a visible name;
        // style 1, or any other value, gives a 12 sp mark and hides the name.
        kickOutButton.setTextSize(style == 0 ? 18 : 12);
        nickNameView.setVisibility(style == 0 ? VISIBLE : GONE);
    }
}

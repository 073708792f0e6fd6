/*
 * Renders one chat bullet as a horizontal row holding a round avatar and single-line white text.
 * bind fills the row from a ChatEntity and wires the avatar click. fly animates translationX over
 * six seconds and runs the end callback before the optional listener's end hook. DanMuContainView
 * uses that end callback to remove the row and start the next one.
 */
package com.tencent.avsdk.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.util.GlideCacheUtil;
import com.tencent.im.model.ChatEntity;
import com.android.dazhihui.ui.widget.CircleImageView;

/**
 * 一条弹幕：头像与文字，从右向左划过屏幕
 */
public class DanMuView extends LinearLayout {

    /**
     * Flight time in milliseconds, the same for every bullet whatever the distance.
     */
    private static final long DURATION = 6000;

    public interface OnAvatarClickListener {
        void onAvatarClick(ChatEntity entity);
    }

    public interface OnAnimationListener {
        void onAnimationStart();

        void onAnimationEnd();
    }

    private final ImageView avatar;
    private final TextView text;

    public DanMuView(Context context) {
        this(context, null);
    }

    public DanMuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 28dp in pixels; for example, at density 3.0 the avatar is 84px square and the text gets
        // 21px left and 42px right padding.
        int size = (int) (28 * getResources().getDisplayMetrics().density);
        avatar = new CircleImageView(context);
        addView(avatar, new LayoutParams(size, size));
        text = new TextView(context);
        text.setTextColor(Color.WHITE);
        text.setSingleLine(true);
        text.setPadding(size / 4, 0, size / 2, 0);
        addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * @param background 背景资源，0 为默认的半透明底
     */
    public void bind(final ChatEntity entity, int background, final OnAvatarClickListener listener) {
        // A background of 0 selects the fallback color instead of a resource.
        if (background != 0) {
            setBackgroundResource(background);
        } else {
            setBackgroundColor(0x66000000);
        }
        // Only entities with an id get an avatar address from CommonUtils.getAvatar; otherwise
        // null is passed, together with the default avatar drawable.
        GlideCacheUtil.getInstance().loadImage(getContext(), entity.getId() == null ? null : com.android.dazhihui.util.CommonUtils.getAvatar(entity.getId()), avatar, R.drawable.nim_avatar_default);
        String name = entity.getSenderName();
        // Without a sender name only the message shows; otherwise the text reads "name：message"
        // with a full-width colon.
        text.setText(TextUtils.isEmpty(name) ? entity.getContext() : name + "：" + entity.getContext());
        // The listener is captured here; with a null listener, taps on the avatar do nothing.
        avatar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAvatarClick(entity);
                }
            }
        });
    }

    /**
     * 从 fromX 划到 toX，结束后回调 end
     */
    public void fly(float fromX, float toX, final OnAnimationListener listener, final Runnable end) {
        // translationX is an offset from the laid-out position, so fromX and toX are relative to
        // where the container placed the row.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "translationX", fromX, toX);
        animator.setDuration(DURATION);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (listener != null) listener.onAnimationStart();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // end runs before the listener is told, so when end removes the row, as
                // DanMuContainView's does, the row is already gone by the time onAnimationEnd
                // reaches the listener.
                end.run();
                if (listener != null) listener.onAnimationEnd();
            }
        });
        animator.start();
    }
}

/*
 * A dimmed overlay holding a vertical content panel that slides in and out. Children added through
 * addView, including those inflated from XML, go into the inner panel rather than the overlay. The
 * android:gravity attribute chooses bottom or top enter and exit animations. open shows the
 * overlay and animates the panel in; close animates it out, notifies the close listener and hides
 * the overlay. A tap on the overlay closes it unless setClickOutClose(false) was called, and the
 * back key closes it while it is shown.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.SearchView;

import com.android.dazhihui.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class PopupMenu extends LinearLayout{
	private boolean isClickOutClose = true;
	public void setClickOutClose(boolean isClickOutClose) {
		this.isClickOutClose = isClickOutClose;
	}

	private LinearLayout contentView;
    private Animation topOutAnimation;
    private Animation topInAnimation;
    private Animation bottomInAnimation;
    /**
     * Used only as a callback, and the return value of onClose is ignored.
     */
    private SearchView.OnCloseListener mOnCloseListener;

    public PopupMenu(Context context) {
        super(context);
        init(null);
    }

    public PopupMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public PopupMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private Animation bottomOutAnimation;
    private int gravity;

    private void init(AttributeSet attrs) {
        if (attrs != null) {
            // Expects the hex form that compiled layouts store, for example "0x50", which parses
            // to 80, Gravity.BOTTOM.
            String g = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "gravity");
            if (g != null && !g.isEmpty()) {
                gravity = Integer.parseInt(g.substring(2), 16);
            }
        }
        // An alpha of 100 out of 255 dims whatever lies behind the panel.
        setBackgroundColor(getResources().getColor(android.R.color.black));
        getBackground().setAlpha(100);
        // Having a click listener makes the overlay consume taps even when isClickOutClose is
        // false, so they never reach views behind it.
        setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            	if(isClickOutClose){
            		close();
            	}
            }
        });

        setOrientation(HORIZONTAL);

        // contentView
        contentView = new LinearLayout(getContext());
        contentView.setOrientation(VERTICAL);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // super.addView is required because this class's addView redirects into contentView. Index
        // -1 appends.
        super.addView(contentView, -1, lp);

        bottomInAnimation = AnimationUtils.loadAnimation(getContext().getApplicationContext(), R.anim.menu_bottom_in);
        bottomOutAnimation = AnimationUtils.loadAnimation(getContext().getApplicationContext(), R.anim.menu_bottom_out);
        topInAnimation = AnimationUtils.loadAnimation(getContext().getApplicationContext(), R.anim.menu_top_in);
        topOutAnimation = AnimationUtils.loadAnimation(getContext().getApplicationContext(), R.anim.menu_top_out);
        // When an exit slide finishes, the listener hides the overlay.
        topOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        bottomOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * 是否显示
     */
    public boolean isShow() {
        return getVisibility() == VISIBLE;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // The index is ignored, and children are appended to the panel in call order.
        contentView.addView(child, params);
    }

    /**
     * 打开
     */
    public void open() {
        setVisibility(VISIBLE);
        // Only the exact Gravity.BOTTOM value selects the bottom animations. Any other value,
        // including the default 0 or combined flags such as 0x51, uses the top ones.
        if (gravity == Gravity.BOTTOM) {
            contentView.startAnimation(bottomInAnimation);
        } else {
            contentView.startAnimation(topInAnimation);
        }
        contentView.setVisibility(VISIBLE);
    }

    public void setOnCloseListener(SearchView.OnCloseListener onCloseListener) {
        this.mOnCloseListener = onCloseListener;
    }

    /**
     * 关闭
     */
    public void close() {
        // contentView goes GONE right after its exit animation starts, and the listener is told
        // before the overlay itself is hidden.
        if (gravity == Gravity.BOTTOM) {
            contentView.startAnimation(bottomOutAnimation);
        } else {
            contentView.startAnimation(topOutAnimation);
        }
        contentView.setVisibility(GONE);
        if (mOnCloseListener != null) {
            mOnCloseListener.onClose();
        }
        setVisibility(GONE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only while the menu is shown, so it passes through once the menu is
        // closed.
        if (keyCode == KeyEvent.KEYCODE_BACK && isShow()) {  // 如果还在显示，则关闭
            close();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

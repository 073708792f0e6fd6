/*
 * Shows a scanning animation, a line image sliding up and down over a background image, inflated
 * from view_scan into this FrameLayout. show makes the view visible and starts the looping
 * animator. dismiss cancels the animator and hides the view. Detaching from the window also calls
 * dismiss, so the endless animation stops with the view.
 */
package com.prinoza.ui;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.dazhihui.R;

public class SimpleScanView extends FrameLayout{
    private ImageView ivScanLine;
    private ImageView ivScanBg;

    public SimpleScanView(@NonNull Context context) {
        this(context, null);
    }

    public SimpleScanView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleScanView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_scan,this);
        ivScanBg = (ImageView) findViewById(R.id.iv_scan_bg);
        ivScanLine = (ImageView) findViewById(R.id.iv_scan_line);

    }

    public void show() {
        setVisibility(FrameLayout.VISIBLE);
        // Before the first layout the measured height is 0, so the view is measured at its natural
        // size to get a range for the line.
        if (getMeasuredHeight() <= 0) {
            unDisplayViewSize(this);
        }
        // The animator is built only once, so its range is fixed by the height at the first show.
        // For example, 301 px gives -150 to 150 after integer division, centered on the view.
        if(mAnimator == null) {
            mAnimator = ObjectAnimator.ofFloat(ivScanLine, "translationY",  -getMeasuredHeight() / 2, getMeasuredHeight() / 2);
        }
        // Each sweep takes 800 ms and then reverses, repeating until cancel is called.
        mAnimator.setDuration(800);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        mAnimator.start();
    }

    public void unDisplayViewSize(View view) {
        // measure with unspecified specs so the view gets its natural size before it is laid out
        int wChildSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int hChildSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        view.measure(wChildSpec, hChildSpec);
    }

    /**
     * Null until the first show.
     */
    ObjectAnimator mAnimator;
    public void dismiss() {
        // Before any show there is no animator, so this only hides the view.
        if(mAnimator != null) {
            mAnimator.cancel();
        }
        setVisibility(FrameLayout.GONE);
    }

    @Override
    protected void onDetachedFromWindow() {
        dismiss();
        super.onDetachedFromWindow();
    }
}

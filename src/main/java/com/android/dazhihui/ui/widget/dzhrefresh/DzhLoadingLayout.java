/*
 * Pull-to-refresh header that inflates its own layout, applies text, color, background and
 * drawable values from the caller's attributes, and shows a DzhLoading2 logo whose arrow fill
 * follows the pull. Below full size, a pull scales an inner layout and fills the logo only over
 * the second half of the pull; at full size it pins the scale. While refreshing, a repeating 800
 * ms animator sweeps the fill from 0 to 1. Reset cancels it, and detaching pauses it so that the
 * next attach restarts it. A single scaled arrow bitmap is cached statically and shared by all
 * instances.
 */
package com.android.dazhihui.ui.widget.dzhrefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;
import com.handmark.pulltorefresh.library.internal.Utils;
import com.handmark.pulltorefresh.library.internal.ViewCompat;

public class DzhLoadingLayout extends LoadingLayout {

	private RelativeLayout mActiveLayout;
	private final ValueAnimator mAnimate;
	private boolean mAnimateOnAttach;
	/**
	 * Decoded and scaled to a square of the dip40 size the first time any instance is built, then
	 * reused by every later instance.
	 */
	private static Bitmap mDynamicBmp;

	public DzhLoadingLayout(Context context, PullToRefreshBase.Mode mode,
			PullToRefreshBase.Orientation scrollDirection, TypedArray attrs) {
		super(context);
		mMode = mode;
		mScrollDirection = scrollDirection;
		LayoutInflater.from(context).inflate(R.layout.dzh_adv_loading_layout, this);
		mInnerLayout = (FrameLayout) findViewById(R.id.fl_inner);
		mHeaderText = (TextView) mInnerLayout
				.findViewById(R.id.pull_to_refresh_text);
		mSubHeaderText = (TextView) mInnerLayout
				.findViewById(R.id.pull_to_refresh_sub_text);
		// The inflated image must be a DzhLoading2, because updateHeaderImage casts it to that
		// type.
		mHeaderImage = (ImageView) mInnerLayout
				.findViewById(R.id.pull_to_refresh_image);
		mHeaderImage.setBackgroundResource(R.drawable.dzh_logo_emp);
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mInnerLayout
				.getLayoutParams();
		lp.gravity = Gravity.BOTTOM;
		mPullLabel = context.getString(R.string.pull_to_refresh_pull_label);
		mRefreshingLabel = context
				.getString(R.string.pull_to_refresh_refreshing_label);
		mReleaseLabel = context
				.getString(R.string.pull_to_refresh_release_label);
		// Each index is read from the caller's attribute array and is applied only when a value is
		// present there.
		if (attrs.hasValue(7)) {
			Drawable background = attrs
					.getDrawable(7);
			if (null != background) {
				ViewCompat.setBackground(this, background);
			}
		}

		if (attrs.hasValue(9)) {
			TypedValue styleID = new TypedValue();
			attrs.getValue(9,
					styleID);
			setTextAppearance(styleID.data);
		}
		if (attrs
				.hasValue(18)) {
			TypedValue styleID = new TypedValue();
			attrs.getValue(
					18, styleID);
			setSubTextAppearance(styleID.data);
		}
		if (attrs.hasValue(10)) {
			ColorStateList colors = attrs
					.getColorStateList(10);
			if (null != colors) {
				setTextColor(colors);
			}
		}
		if (attrs.hasValue(8)) {
			ColorStateList colors = attrs
					.getColorStateList(8);
			if (null != colors) {
				setSubTextColor(colors);
			}
		}
		Drawable imageDrawable = null;
		if (attrs.hasValue(2)) {
			imageDrawable = attrs
					.getDrawable(2);
		}
		// Check Specific Drawable from Attrs, these overrite the generic
		// drawable attr above
		if (attrs
				.hasValue(5)) {
			imageDrawable = attrs
					.getDrawable(5);
		} else if (attrs
				.hasValue(6)) {
			Utils.warnDeprecation("ptrDrawableTop",
					"ptrDrawableStart");
			imageDrawable = attrs
					.getDrawable(6);
		}
		// If we don't have a user defined drawable, load the default
		if (null == imageDrawable) {
			imageDrawable = context.getResources()
					.getDrawable(getDefaultDrawableResId());
		}
		// Set Drawable
		setLoadingDrawable(imageDrawable);
		
		mActiveLayout = (RelativeLayout) mInnerLayout.findViewById(R.id.active_layout);
        if (mDynamicBmp == null) {
            mDynamicBmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.dzh_logo_arrow);
            int size = getResources().getDimensionPixelSize(R.dimen.dip40);
            mDynamicBmp = Bitmap.createScaledBitmap(mDynamicBmp, size, size, false);
        }
        
        // Fraction 0..1 over 800 ms, restarting forever, drives the fill while refreshing; it is
        // stopped in resetImpl and while the layout is off the window.
        mAnimate = ValueAnimator.ofFloat(0, 1);
        mAnimate.setInterpolator(ANIMATION_INTERPOLATOR);
        mAnimate.setDuration(800);
        mAnimate.setRepeatCount(ValueAnimator.INFINITE);
        mAnimate.setRepeatMode(ValueAnimator.RESTART);
        mAnimate.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
        	@Override
        	public void onAnimationUpdate(ValueAnimator animation) {
        		// Fill updates are skipped while this layout is not VISIBLE, though the animator
        		// keeps running.
        		if (getVisibility() == View.VISIBLE) {
        			updateHeaderImage(animation.getAnimatedFraction());
        		}
        	}
        });
        reset();
	}

	@Override
	protected void onLoadingDrawableSet(Drawable imageDrawable) {
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mAnimateOnAttach) {
			mAnimateOnAttach = false;
			mAnimate.start();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Remembers whether the animator was running, so onAttachedToWindow can restart it from
		// the beginning after the cancel below.
		mAnimateOnAttach = mAnimate.isStarted();
		mAnimate.cancel();
		super.onDetachedFromWindow();
	}
	
	
	private void updateHeaderImage(float progress) {
    	((DzhLoading2) mHeaderImage).updateHeaderImage(progress);
    }

	@Override
	protected void onPullImpl(float scaleOfLayout) {
		// Worked example: at 0.8 the inner layout is scaled to 0.8 and the fill gets (0.8 - 0.5) /
		// 0.5 = 0.6. At 0.4 the shifted value is -0.1, so the image bitmap is cleared and the fill
		// is left as last set.
		if (scaleOfLayout < 1f) {
			// 缩放进度条
			if (mActiveLayout.getVisibility() == View.VISIBLE) {
				mActiveLayout.setScaleX(scaleOfLayout);
				mActiveLayout.setScaleY(scaleOfLayout);
			}
			
			// 更改图片
			scaleOfLayout -= 0.5f;
			if (scaleOfLayout > 0) {
				updateHeaderImage(scaleOfLayout/0.5f);
			} else {
				mHeaderImage.setImageBitmap(null);
			}
			
		} else {
			// 锁定进度条
			if (mActiveLayout.getVisibility() == View.VISIBLE) {
				mActiveLayout.setScaleX(1);
				mActiveLayout.setScaleY(1);
			}
			
			// At or past full pull, the cached arrow bitmap is set as the image drawable.
			mHeaderImage.setImageBitmap(mDynamicBmp);
		}
	}

	
	@Override
	protected void pullToRefreshImpl() {
		// The release label is re-read from the provider on each pull, so a changed label shows on
		// the next pull.
		mReleaseLabel = ReleaseLabelProvider.getInstance().getReleaseLabel();
	}

	@Override
	protected void refreshingImpl() {
		// Cancelling first makes the sweep restart from 0 even if it was already running.
		mAnimate.cancel();
		mAnimate.start();
	}

	@Override
	protected void releaseToRefreshImpl() {

	}

	@Override
	protected void resetImpl() {
		// Clearing the flag keeps a later attach from restarting an animation that reset has
		// stopped.
		mAnimateOnAttach = false;
		mAnimate.cancel();
	}

	@Override
	protected int getDefaultDrawableResId() {
		return R.drawable.dzh_logo_emp;
	}
	
	/**
	 * 显示被隐藏（INVISIBLE）的控件
	 */
	@Override
	public void showInvisibleViews() {
		// Only INVISIBLE views are shown, so a view set to GONE stays gone.
		if (View.INVISIBLE == mHeaderText.getVisibility()) {
			mHeaderText.setVisibility(View.VISIBLE);
		}
		if (View.INVISIBLE == mHeaderImage.getVisibility()) {
			mHeaderImage.setVisibility(View.VISIBLE);
		}
		if (View.INVISIBLE == mSubHeaderText.getVisibility()) {
			mSubHeaderText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 隐藏在各个状态下需要隐藏的布局（以VISIBILITY的方式隐藏）
	 */
	@Override
	public void hideAllViews() {
		// Only VISIBLE views are hidden, and as INVISIBLE, so they keep their layout space while
		// GONE views stay untouched.
		if (View.VISIBLE == mHeaderText.getVisibility()) {
			mHeaderText.setVisibility(View.INVISIBLE);
		}
		if (View.VISIBLE == mHeaderImage.getVisibility()) {
			mHeaderImage.setVisibility(View.INVISIBLE);
		}
		if (View.VISIBLE == mSubHeaderText.getVisibility()) {
			mSubHeaderText.setVisibility(View.INVISIBLE);
		}
	}

}

// Stand-in for the pull-to-refresh library's loading layout (com.handmark.pulltorefresh), which no
// registry serves: the view shown before or after the refreshable view, with a label and an image
// that follow the pull, release, refreshing and reset states. Subclasses build the views.
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

public abstract class LoadingLayout extends FrameLayout {

	protected static final Interpolator ANIMATION_INTERPOLATOR = new LinearInterpolator();

	protected FrameLayout mInnerLayout;
	protected ImageView mHeaderImage;
	protected TextView mHeaderText;
	protected TextView mSubHeaderText;
	protected PullToRefreshBase.Mode mMode;
	protected PullToRefreshBase.Orientation mScrollDirection;
	protected CharSequence mPullLabel;
	protected CharSequence mRefreshingLabel;
	protected CharSequence mReleaseLabel;

	/**
	 * This stub's constructor builds no child views and takes no mode, orientation or styled
	 * attributes, so mHeaderImage and the text views stay null until a subclass assigns them; the
	 * library's constructor takes those arguments and inflates the header layout itself.
	 */
	public LoadingLayout(Context context) {
		super(context);
	}

	protected abstract int getDefaultDrawableResId();

	protected abstract void onLoadingDrawableSet(Drawable imageDrawable);

	protected abstract void onPullImpl(float scaleOfLayout);

	protected abstract void pullToRefreshImpl();

	protected abstract void refreshingImpl();

	protected abstract void releaseToRefreshImpl();

	protected abstract void resetImpl();

	public final void setLoadingDrawable(Drawable imageDrawable) {
		mHeaderImage.setImageDrawable(imageDrawable);
		onLoadingDrawableSet(imageDrawable);
	}

	public final void onPull(float scaleOfLayout) {
		onPullImpl(scaleOfLayout);
	}

	public final void pullToRefresh() {
		if (mHeaderText != null) {
			mHeaderText.setText(mPullLabel);
		}
		pullToRefreshImpl();
	}

	public final void releaseToRefresh() {
		if (mHeaderText != null) {
			mHeaderText.setText(mReleaseLabel);
		}
		releaseToRefreshImpl();
	}

	public final void refreshing() {
		if (mHeaderText != null) {
			mHeaderText.setText(mRefreshingLabel);
		}
		refreshingImpl();
	}

	public final void reset() {
		if (mHeaderText != null) {
			mHeaderText.setText(mPullLabel);
		}
		mHeaderImage.setVisibility(View.VISIBLE);
		resetImpl();
		if (mSubHeaderText != null) {
			mSubHeaderText.setVisibility(TextUtils.isEmpty(mSubHeaderText.getText()) ? View.GONE : View.VISIBLE);
		}
	}

	public void setTextAppearance(int value) {
		if (mHeaderText != null) {
			mHeaderText.setTextAppearance(getContext(), value);
		}
		if (mSubHeaderText != null) {
			mSubHeaderText.setTextAppearance(getContext(), value);
		}
	}

	public void setSubTextAppearance(int value) {
		if (mSubHeaderText != null) {
			mSubHeaderText.setTextAppearance(getContext(), value);
		}
	}

	public void setTextColor(ColorStateList color) {
		if (mHeaderText != null) {
			mHeaderText.setTextColor(color);
		}
		if (mSubHeaderText != null) {
			mSubHeaderText.setTextColor(color);
		}
	}

	public void setSubTextColor(ColorStateList color) {
		if (mSubHeaderText != null) {
			mSubHeaderText.setTextColor(color);
		}
	}

	/** Makes the label and image seen again after hideAllViews(). */
	public void showInvisibleViews() {
		if (mHeaderText != null && mHeaderText.getVisibility() == View.INVISIBLE) {
			mHeaderText.setVisibility(View.VISIBLE);
		}
		if (mHeaderImage.getVisibility() == View.INVISIBLE) {
			mHeaderImage.setVisibility(View.VISIBLE);
		}
	}

	/** Hides the label and image while keeping their room. */
	public void hideAllViews() {
		if (mHeaderText != null && mHeaderText.getVisibility() == View.VISIBLE) {
			mHeaderText.setVisibility(View.INVISIBLE);
		}
		if (mHeaderImage.getVisibility() == View.VISIBLE) {
			mHeaderImage.setVisibility(View.INVISIBLE);
		}
	}
}

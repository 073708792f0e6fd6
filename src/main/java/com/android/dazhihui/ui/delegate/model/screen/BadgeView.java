/*
 * Overlays a small text badge on a target view. The badge starts hidden, and the first show()
 * moves the target into a new FrameLayout that takes the target's old index and layout params. The
 * badge is then added on top with gravity from the position code and equal margins on all four
 * sides. Position and margin are read only during that first show(), so setting them afterwards
 * does not move a badge that is already attached.
 */
package com.android.dazhihui.ui.delegate.model.screen;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 贴在另一个视图角上的小标记（红点）。show() 时把目标视图包进一个 FrameLayout，标记叠在其上。
 * 位置：1 左上，2 右上，3 左下，4 右下，5 居中。
 */
public class BadgeView extends TextView {

	public static final int POSITION_TOP_LEFT = 1;
	public static final int POSITION_TOP_RIGHT = 2;
	public static final int POSITION_BOTTOM_LEFT = 3;
	public static final int POSITION_BOTTOM_RIGHT = 4;
	public static final int POSITION_CENTER = 5;

	private final View mTarget;
	private int mPosition = POSITION_TOP_RIGHT;
	private int mMargin;
	private FrameLayout mContainer;

	public BadgeView(Context context, View target) {
		super(context);
		mTarget = target;
		// Constructing the badge does not touch the target's hierarchy; that happens on the first
		// show().
		setVisibility(GONE);
	}

	public void setBadgePosition(int position) {
		mPosition = position;
	}

	public void setBadgeMargin(int margin) {
		mMargin = margin;
	}

	public void show() {
		// mContainer doubles as the attached flag, so repeated show() calls only toggle visibility
		// and never wrap the target twice.
		if (mContainer == null) {
			attach();
		}
		setVisibility(VISIBLE);
	}

	private void attach() {
		ViewGroup parent = (ViewGroup) mTarget.getParent();
		mContainer = new FrameLayout(getContext());
		// A target with no parent is still wrapped, but the container is then left unattached to
		// any parent.
		if (parent != null) {
			int index = parent.indexOfChild(mTarget);
			ViewGroup.LayoutParams lp = mTarget.getLayoutParams();
			// The index and params are captured first, and the target must leave its parent before
			// it can join the container, so the container takes exactly its slot.
			parent.removeView(mTarget);
			parent.addView(mContainer, index, lp);
		}
		mContainer.addView(mTarget, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		switch (mPosition) {
			case POSITION_TOP_LEFT:
				lp.gravity = Gravity.START | Gravity.TOP;
				break;
			case POSITION_BOTTOM_LEFT:
				lp.gravity = Gravity.START | Gravity.BOTTOM;
				break;
			case POSITION_BOTTOM_RIGHT:
				lp.gravity = Gravity.END | Gravity.BOTTOM;
				break;
			case POSITION_CENTER:
				lp.gravity = Gravity.CENTER;
				break;
			// Any code other than 1, 3, 4 or 5 falls back to top-right, the same as
			// POSITION_TOP_RIGHT.
			default:
				lp.gravity = Gravity.END | Gravity.TOP;
				break;
		}
		lp.setMargins(mMargin, mMargin, mMargin, mMargin);
		mContainer.addView(this, lp);
	}
}

/*
 * GridView that expands to its full content height and paints its own thin divider lines between
 * cells, in a black or a white theme. onDraw walks the children in groups of three. It draws a
 * vertical line at the left edge of the second and third cell of each group, and a line at the
 * right edge of each later group's first cell when there are at least five children. It also draws
 * a horizontal line above each group's first cell. changeLookFace swaps the divider drawable and
 * the selector. setFullDivider and setNotDrawDivider change what the next draw produces.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.ColorScheme;

public class CustomGridView extends GridView {

	/**
	 * Divider used by onDraw; it starts as the black drawable and is replaced by changeLookFace.
	 */
	private Drawable mDrawable;

	private static final int LINE = 1;

	/**
	 * 6dp in pixels; horizontal lines are drawn half this distance above a row's top.
	 */
	private int mVerticalLineHeight;

	private boolean mFullDivider = false;

	private boolean notDrawDivider = false;

	/**
	 * When true, changeLookFace installs a transparent selector instead of the themed one.
	 */
	private boolean noSelector = false;
	private Drawable mWhiteDrawable;
	private Drawable mBlackDrawable;

	public CustomGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mVerticalLineHeight = context.getResources().getDimensionPixelOffset(R.dimen.dip6);
		// Horizontal lines span from x=0 to this screen width, captured once here, not to the
		// view's own width.
		mScreenWidth = AppSettings2.getScreenInfo().getWidth();
		mDrawable = context.getResources().getDrawable(R.drawable.theme_black_gridview_divider_bg);
		mBlackDrawable = getContext().getResources().getDrawable(R.drawable.theme_black_gridview_divider_bg);
		mWhiteDrawable = getContext().getResources().getDrawable(R.drawable.theme_white_gridview_divider_bg);
	}

	private int mScreenWidth;

	public CustomGridView(Context context) {
		this(context, null);
	}

	public CustomGridView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (notDrawDivider) {
			return;
		}
		try {
			int gviewcount = getChildCount();
			for (int i = 0; i < gviewcount; i++) {
				// With more than one child, index 0 is skipped entirely, including the
				// horizontal-line step below, so no line is drawn above the first row.
				if (i == 0 && gviewcount > LINE) {
					continue;
				} else if (i % 3 != 0) {
					View item = getChildAt(i);
					if (item != null && mDrawable != null) {
						int leftPadding = 50;
						int stidx = item.getLeft();
						int stmt = item.getMeasuredHeight();
						// The line is inset top and bottom by a quarter of the item height. For
						// example, a 120px item gives a 30px inset, so the line runs from top+30
						// to bottom-30. The value 50 is used only when the quarter truncates to 0,
						// and mFullDivider removes the inset.
						int every = (int) (stmt * (0.25));
						if (every > 0) {
							leftPadding = every;
						}
						if (mFullDivider) {
							leftPadding = 0;
						}
						int stdy = item.getTop() + leftPadding;
						int stby = item.getBottom() - leftPadding;
						mDrawable.setBounds(stidx, stdy, stidx + 1, stby);
						mDrawable.draw(canvas);
					}
				} else if (gviewcount >= 5) {// 少于五个子项时不画右侧竖线
					View item = getChildAt(i);
					if (item != null && mDrawable != null) {
						int leftPadding = 50;
						int stidx = item.getRight();
						int stmt = item.getMeasuredHeight();
						int every = (int) (stmt * (0.25));
						if (every > 0) {
							leftPadding = every;
						}
						if (mFullDivider) {
							leftPadding = 0;
						}
						int stdy = item.getTop() + leftPadding;
						int stby = item.getBottom() - leftPadding;
						mDrawable.setBounds(stidx, stdy, stidx + 1, stby);
						mDrawable.draw(canvas);
					}
				}
				// A 1px line above each row start. For example, with top 200 and dip6 at 12px, it
				// covers y 194 to 195.
				if (i % 3 == 0) {// 画横线
					View item = getChildAt(i);
					if (item != null && mDrawable != null) {
						int stdy = item.getTop() - mVerticalLineHeight / 2;
						int stby = stdy + 1;
						mDrawable.setBounds(0, stdy, mScreenWidth, stby);
						mDrawable.draw(canvas);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An AT_MOST spec with a huge size makes GridView lay out every row, so the grid shows its
		// full height inside a scrolling parent. Shifting by 2 keeps the size clear of the
		// MeasureSpec mode bits.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	public void setFullDivider(boolean fullDivider) {
		mFullDivider = fullDivider;
		// postInvalidate allows calling from a non-UI thread.
		postInvalidate();
	}

	public void setWhiteDrawable(Drawable w) {
		// Only stored; the drawable takes effect at the next changeLookFace call for the white
		// scheme.
		mWhiteDrawable = w;
	}

	public void setBlackDrawable(Drawable b) {
		mBlackDrawable = b;
	}

	/** 换肤，白天黑夜 */
	public void changeLookFace(ColorScheme colorScheme) {
		// A null scheme or context leaves everything unchanged, as does any scheme other than
		// BLACK or WHITE.
		if (colorScheme == null || getContext() == null)
			return;
		switch (colorScheme) {
		case BLACK:
			mDrawable = mBlackDrawable;
			if (!noSelector) {
				setSelector(R.drawable.theme_black_gridview_selected_bg);
			} else {
				setSelector(new ColorDrawable(Color.TRANSPARENT));
			}
			postInvalidate();
			break;
		case WHITE:
			mDrawable = mWhiteDrawable;
			if (!noSelector) {
				setSelector(R.drawable.theme_white_gridview_selected_bg);
			} else {
				setSelector(new ColorDrawable(Color.TRANSPARENT));
			}
			postInvalidate();
			break;

		default:
			break;
		}
	}

	public void setNotDrawDivider(boolean nt) {
		// No invalidate here, so the change shows on the next redraw.
		notDrawDivider = nt;
	}

	public void setNoSelector(boolean noSelector) {
		this.noSelector = noSelector;
	}
}

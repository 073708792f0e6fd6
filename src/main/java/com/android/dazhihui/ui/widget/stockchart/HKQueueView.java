/*
 * Draws two side-by-side queues of integer codes, each next to the name HkQueueManager gives for
 * it. The book table goes on the left, with each level tagged "卖" plus its number, and the extra
 * table goes on the right, tagged "买". refresh sends a code and this view as listener to the
 * manager. HKQueueListResponse then copies both tables and redraws, and detaching from the window
 * removes the listener. Each half shows at most ten rows, which matches the height onMeasure asks
 * for.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.HkQueueManager;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.ColorScheme;

public class HKQueueView extends View implements HkQueueManager.HkQueueListener {

	protected Paint mPaint;
	private int mTextSize;
	private int mSpace;
	private int mTextColor;
	private int mLeftBgColor;
	private int mRightBgColor;
	private int mWidth;
	private int[][] mLeftData = null;
	private int[][] mRightData = null;

	private int mHeight;

	public HKQueueView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public HKQueueView(Context context) {
		this(context, null);
	}

	public HKQueueView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	protected void init() {
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mTextSize = getResources().getDimensionPixelSize(R.dimen.font13);
		mSpace = getResources().getDimensionPixelSize(R.dimen.dip5);
		mPaint.setTextSize(mTextSize);
		readLookFaceColor(AppSettings2.getInstance().getLookFace());// 默认配色
	}

	public void refresh(String code) {
		HkQueueManager.getInstance().requestBook(code, this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		HkQueueManager.getInstance().removeListener(this);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width always takes the parent's size. Without an exact height the view asks for ten
		// rows: with mTextSize 39 and mSpace 15 that is 540 pixels plus vertical padding.
		int xSize = MeasureSpec.getSize(widthMeasureSpec);
		int mode = MeasureSpec.getMode(heightMeasureSpec);
		int ySize = MeasureSpec.getSize(heightMeasureSpec);
		if (mode == MeasureSpec.EXACTLY) {

		} else {
			// 十行的高度
			ySize = (mTextSize + mSpace) * 10 + getPaddingTop()
					+ getPaddingBottom();
		}
		setMeasuredDimension(xSize, ySize);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		this.mWidth = w;
		this.mHeight = h;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.save();
		int width = getWidth();
		int height = getHeight();
		int ptop = getPaddingTop();
		int pleft = getPaddingLeft();
		int pright = getPaddingRight();
		int pbottom = getPaddingBottom();
		int pwidth = width - pleft - pright;
		// 画背景，两边的背景色不同
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(mLeftBgColor);
		canvas.drawRect(0, 0, width / 2, height, mPaint);
		mPaint.setColor(mRightBgColor);
		canvas.drawRect(width / 2, 0, width, height, mPaint);
		canvas.clipRect(pleft, ptop, width - pright, height - pbottom);
		mPaint.setColor(mTextColor);
		if ((mLeftData == null || mLeftData.length <= 0)
				&& (mRightData == null || mRightData.length <= 0)) {
			canvas.restore();
			return;
		}
		// ascent is negative, so drawing at y - top puts the top of the glyphs at y.
		float top = mPaint.getFontMetrics().ascent;
		if (mLeftData != null) {
			int y = ptop;
			int rowIndex = 0;
			// Each entry of a level takes its own row, and the level label appears only on the
			// first of them; an empty level still uses one row. rowIndex stops both loops at ten:
			// levels of 3, 0 and 8 entries fill rows 1-3, then row 4, then the first six entries
			// of the third level.
			for (int i = 0; i < mLeftData.length; i++) {// 循环行
				canvas.drawText("卖" + (i + 1), pleft, y - top, mPaint);
				if (mLeftData[i].length > 0) {
					for (int j = 0; j < mLeftData[i].length; j++) {
						rowIndex++;
						canvas.drawText(String.valueOf(mLeftData[i][j]), pleft
								+ pwidth / 8, y - top, mPaint);
						canvas.drawText(HkQueueManager.getInstance()
								.getStringByCode(mLeftData[i][j]), pleft
								+ pwidth / 4, y - top, mPaint);
						y += mSpace + mTextSize;
						if (rowIndex == 10)
							break;
					}
				} else {
					y += mSpace + mTextSize;
					rowIndex++;
				}
				if (rowIndex == 10)
					break;
			}
		}
		if (mRightData != null) {
			int y = ptop;
			int rowIndex = 0;
			// Same layout as the left side, shifted right by half the content width plus the left
			// padding.
			for (int i = 0; i < mRightData.length; i++) {
				canvas.drawText("买" + (i + 1), pleft * 2 + pwidth / 2, y
						- top, mPaint);
				if (mRightData[i].length > 0) {
					for (int j = 0; j < mRightData[i].length; j++) {
						rowIndex++;
						canvas.drawText(String.valueOf(mRightData[i][j]),
								pleft * 2 + pwidth / 2 + pwidth / 8, y - top,
								mPaint);
						canvas.drawText(HkQueueManager.getInstance()
								.getStringByCode(mRightData[i][j]), pleft * 2
								+ pwidth / 2 + pwidth / 4, y - top, mPaint);
						y += mSpace + mTextSize;
						if (rowIndex == 10)
							break;
					}
				} else {
					y += mSpace + mTextSize;
					rowIndex++;
				}
				if (rowIndex == 10)
					break;
			}
		}
		canvas.restore();
	}

	private void readLookFaceColor(ColorScheme current) {
		if (current == ColorScheme.WHITE) {
			mTextColor = -14540254;
			mLeftBgColor = -1313557;
			mRightBgColor = -136727;
		} else {
			mTextColor = -1182986;
			mLeftBgColor = -15063775;
			mRightBgColor = -13821153;
		}
	}

	public void changeLookFace(ColorScheme current) {
		readLookFaceColor(current);
		postInvalidate();
	}

	@Override
	public void HKQueueListResponse() {
		// Each response replaces both tables, and the next frame draws them as they are.
		mLeftData = HkQueueManager.getInstance().getBookTable();
		mRightData = HkQueueManager.getInstance().getExtraTable();
		invalidate();
	}
}

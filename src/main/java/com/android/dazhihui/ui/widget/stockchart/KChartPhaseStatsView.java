/*
 * Lets the user pick a span of candles on a K-line chart in STATS display mode by dragging two
 * handles; it shades the span and draws a line with price labels from its start price to its end
 * price. onDraw reads the data model from the holder given to setHolder, works out the top and
 * bottom margins and passes them to paintStatsRect. paintStatsRect creates the handles when they
 * are missing, places them from mLeftIndex and mRightIndex, then calls drawExtraLine. Touches pick
 * a handle on press, and changeRect turns the finger's x into a clamped candle index and reports
 * each index change to the listener. setHolder must be called before any touch arrives, because
 * onTouchEvent uses mHolder without a null check.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.android.dazhihui.AppSettings;
import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.Drawer;

public class KChartPhaseStatsView extends View {
	private KChartContainer mHolder;
	private int mAvgHeight, mDip5;
	/**
	 * mCurrentRect points at whichever of the two handle rects is being dragged, or is null when
	 * no drag is in progress.
	 */
	private Rect mStatsLeftRect, mStatsRightRect, mCurrentRect;
	private int mLastTouchX, mLastTouchY;
	protected Paint mPaint;
	private int mLineColor, mTextRectFillColor;
	private StockVo mStockVo;
	private int rectPadding;
	/**
	 * Candle indices within the visible window, from 0 to rightMax. They are not indices into
	 * kData, and changeRect keeps left strictly below right.
	 */
	private int mLeftIndex, mRightIndex;
	private int mBottomInnerPadding;
	private int mInnerPadding;
	private OnPhaseStatsChangeListener mOnPhaseStatsChangeListener;
	/**
	 * Only the bitmap for the current scheme is kept; changeLookFace drops the other one when it
	 * decodes a new one.
	 */
	private Bitmap mMoveImageWhite, mMoveImageBlack, mMoveImage;
	private int mStatsRectHeight;
	private int timeTextSize;
	private int yellowLineColor=0xFFFFA24C;
	/**
	 * Reused on every draw as the bounds of the start and end price labels, filled by
	 * drawExtraPrice.
	 */
	private Rect mRectLeft ;
	private Rect mRectRight;
	private int textSize;
	private int lineWidth;

	public KChartPhaseStatsView(Context context) {
		super(context);
		init();
	}

	public KChartPhaseStatsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public KChartPhaseStatsView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	protected void init() {
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setColor(Color.WHITE);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setStrokeWidth(2.0f);
		// Starting value only; setAverageViewHeight can replace it, and it moves the top edge of
		// the drawing area.
		mAvgHeight = getResources().getDimensionPixelSize(R.dimen.dip20);
		mDip5 = getResources().getDimensionPixelSize(R.dimen.dip5);
		rectPadding = getResources().getDimensionPixelSize(R.dimen.dip5);
		mBottomInnerPadding = mDip5;
		mInnerPadding=getResources().getDimensionPixelSize(R.dimen.dip10);
		textSize=getResources().getDimensionPixelSize(R.dimen.subMenuFontWidth);
		lineWidth=getResources().getDimensionPixelSize(R.dimen.dip1);
		mStatsRectHeight = getResources().getDimensionPixelSize(R.dimen.dip20);
		timeTextSize = getResources().getDimensionPixelSize(R.dimen.font10);
		setBackgroundColor(Color.TRANSPARENT);
		// Sets the line colour, fill colour and handle bitmap for the current scheme so onDraw has
		// a bitmap to draw.
		changeLookFace(AppSettings2.getInstance().getLookFace());
	}

	/**
	 * The touch area reaches rectPadding past the left, top and bottom edges but not past the
	 * right edge. inRightRect mirrors this on the right side.
	 */
	private boolean inLeftRect(int x, int y) {
		return mStatsLeftRect != null
				&& x > mStatsLeftRect.left - rectPadding
				&& x < mStatsLeftRect.right
				&& y > mStatsLeftRect.top - rectPadding
				&& y < mStatsLeftRect.bottom + rectPadding;
	}

	private boolean inRightRect(int x, int y) {
		return mStatsRightRect != null && x > mStatsRightRect.left
				&& x < mStatsRightRect.right + rectPadding
				&& y > mStatsRightRect.top - rectPadding
				&& y < mStatsRightRect.bottom + rectPadding;
	}

	private void changeRect(int x, int y) {
		// Integer division maps x to a visible candle index. For example, padding 10, width 8 and
		// x 50 give (50-10)/8 = 5. This assumes a non-zero candle width.
		int index = ((x - getPaddingLeft()) / mHolder.getKLineWidth());
		boolean needCallback = false;
		if (mCurrentRect == mStatsLeftRect) {
			int oldIndex = mLeftIndex;
			// The left handle stays at least one candle before the right one and never goes below
			// 0. With mRightIndex 20, a drag to index 25 gives 19.
			if (index < mRightIndex) {
				mLeftIndex = index;
			} else {
				mLeftIndex = mRightIndex - 1;
			}
			if (mLeftIndex < 0) {
				mLeftIndex = 0;
			}
			needCallback = (oldIndex != mLeftIndex);
		} else if (mCurrentRect == mStatsRightRect) {
			int oldIndex = mRightIndex;
			// The right handle stays at least one candle after the left one and is capped at the
			// last visible candle, which is min(kData length, visible size) - 1.
			if (index > mLeftIndex) {
				mRightIndex = index;
			} else {
				mRightIndex = mLeftIndex + 1;
			}
			int size = mHolder.getKLineSize();
			int length = mStockVo.getKData().length;
			int rightMax;
			if (length > size) {
				rightMax = size - 1;
			} else {
				rightMax = length - 1;
			}
			if (mRightIndex > rightMax) {
				mRightIndex = rightMax;
			}
			needCallback = (oldIndex != mRightIndex);
		}
		// The listener hears only real index changes, so vertical drags inside one candle do not
		// trigger it.
		if (needCallback) {
			if (mOnPhaseStatsChangeListener != null) {
				mOnPhaseStatsChangeListener.onRangeChanged(mLeftIndex,
						mRightIndex);
			}
		}
			// Only top follows the finger here; paintStatsRect clamps it to the drawing area and
			// recomputes bottom, left and right.
			mCurrentRect.top = y - mStatsRectHeight / 2;
		invalidate();
	}

	public void refreshView() {
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches are consumed only in STATS mode; in any other mode the view falls back to
		// default handling.
		KChartContainer.DisplayMode model = mHolder.getDisplayModel();
		if (model == KChartContainer.DisplayMode.STATS) {
			final int action = event.getAction();
			mLastTouchX = (int) event.getX();
			mLastTouchY = (int) event.getY();
			// ACTION_DOWN has no break, so a press on a handle also runs the move step and snaps
			// the handle to the finger at once.
			switch (action & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				if (inLeftRect(mLastTouchX, mLastTouchY)) {
					mCurrentRect = mStatsLeftRect;
				} else if (inRightRect(mLastTouchX, mLastTouchY)) {
					mCurrentRect = mStatsRightRect;
				} else {
					mCurrentRect = null;
				}
				if (mCurrentRect != null) {
					// Stops parent scroll containers from taking over the gesture once a handle
					// has been grabbed.
					getParent().requestDisallowInterceptTouchEvent(true);
				}
			case MotionEvent.ACTION_MOVE:
				if (mCurrentRect != null) {
					changeRect(mLastTouchX, mLastTouchY);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mCurrentRect = null;
				break;
			}
			// In STATS mode every event is consumed, even a press that misses both handles.
			return true;
		}
		return super.onTouchEvent(event);
	}

	public void changeLookFace(ColorScheme color) {
		if (color == ColorScheme.BLACK) {
			mLineColor = 0xffffffff;
			mTextRectFillColor = 0x19ffffff;
			// The bitmap is decoded only when the cached one for this scheme is missing, so
			// repeated calls with the same scheme reuse it.
			if (mMoveImageBlack == null) {
				mMoveImageWhite = null;
				mMoveImageBlack = BitmapFactory.decodeResource(getResources(),
						R.drawable.phasestats_move_black);
			}
			mMoveImage = mMoveImageBlack;
		} else {
			mLineColor = 0xff70b7e8;
			mTextRectFillColor = 0x1970b7e8;
			if (mMoveImageWhite == null) {
				mMoveImageBlack = null;
				mMoveImageWhite = BitmapFactory.decodeResource(getResources(),
						R.drawable.phasestats_move_white);
			}
			mMoveImage = mMoveImageWhite;
		}
		// postInvalidate lets this run from a non-UI thread as well.
		postInvalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The handle positions depend on the size, so they are dropped here and rebuilt at the
		// next draw.
		resetPhaseStats();
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		// Hiding the view drops both handles, so showing it again starts from the default range.
		if (visibility != VISIBLE) {
			mStatsLeftRect = null;
			mStatsRightRect = null;
		}
	}

	public void resetPhaseStats() {
		mStatsLeftRect = null;
		mStatsRightRect = null;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mHolder != null) {
			// mStockVo is refreshed on every draw, and changeRect uses the value from the most
			// recent draw.
			mStockVo = mHolder.getDataModel();
			if (mStockVo == null) {
				return;
			}
			int[][] kData = mStockVo.getKData();
			// At least two candles are needed, because the default range and the left < right rule
			// both need two indices.
			if (kData == null || kData.length <= 1) {
				return;
			}
			canvas.save();

			int right = getPaddingRight() ;
			int top;
			int bottom;
			top = getPaddingTop() + mAvgHeight;
			int xPadding = getPaddingLeft();
			// With inner padding, both top and bottom grow by mInnerPadding. Otherwise bottom
			// reserves the larger of the padding and the time text height; with a 10px padding and
			// 20px text that is paddingBottom + 20.
			if (AppSettings.getInstance().needsInnerPadding(mStockVo, mHolder)
					|| AppSettings.getInstance().isInnerPaddingEnabled()) {
				top = getPaddingTop() + mAvgHeight + mInnerPadding;
				bottom = getPaddingBottom() + mBottomInnerPadding
						+ mInnerPadding;
			} else {
				bottom = getPaddingBottom()
						+ Math.max(mBottomInnerPadding, timeTextSize);
			}
			mPaint.setStyle(Paint.Style.FILL);
			paintStatsRect(xPadding, top, right, bottom, canvas);
			canvas.restore();
		}
	}

	private void paintStatsRect(int xPadding, int top, int right, int bottom,
			Canvas canvas) {
		final int size = mHolder.getKLineSize();
		int[][] kData = mStockVo.getKData();
		int length = kData.length;
		final int rightMax;
		// rightMax is the last visible index. With 300 candles and a window of 60 it is 59; with
		// 40 candles it is 39.
		if (length > size) {
			rightMax = size - 1;
		} else {
			rightMax = length - 1;
		}
		final int kLineWidth = mHolder.getKLineWidth();
		if (mStatsLeftRect == null || mStatsRightRect == null) {
			if (mStatsLeftRect == null) {
				// The default range covers the last ten visible candles (rightMax - 9 to
				// rightMax), or starts at 0 when there are fewer than ten.
				mLeftIndex = (int) (rightMax - 9);
				if (mLeftIndex < 0) {
					mLeftIndex = 0;
				}
				mStatsLeftRect = new Rect();
				// A new handle starts vertically midway between top and the view's bottom edge.
				mStatsLeftRect.top = (getHeight() + top) / 2
						- mStatsRectHeight / 2;
			}
			if (mStatsRightRect == null) {
				mRightIndex = rightMax;
				mStatsRightRect = new Rect();
				mStatsRightRect.top = (getHeight() + top) / 2
						- mStatsRectHeight / 2;
			}
			// The listener gets the default range each time either handle is rebuilt.
			if (mOnPhaseStatsChangeListener != null) {
				mOnPhaseStatsChangeListener.onRangeChanged(mLeftIndex,
						mRightIndex);
			}
		}
		
		// Both handles share the same lower limit, which keeps them above the bottom padding.
		if (mStatsLeftRect.top < top) {
			mStatsLeftRect.top = top;
		} else if (mStatsLeftRect.top > getHeight() - bottom
				- mStatsRectHeight) {
			mStatsLeftRect.top = getHeight() - bottom - mStatsRectHeight;
		}
		if (mStatsRightRect.top < top) {
			mStatsRightRect.top = top;
		} else if (mStatsRightRect.top > getHeight() - bottom
				- mStatsRectHeight) {
			mStatsRightRect.top = getHeight() - bottom - mStatsRectHeight;
		}
		
		// Each handle is a square of mStatsRectHeight centred on its candle. With xPadding 10,
		// index 3, width 8 and size 40, left = 10+24-20+4 = 18, so the centre is 38, the middle of
		// candle 3.
		mStatsLeftRect.bottom = mStatsLeftRect.top + mStatsRectHeight;
		mStatsLeftRect.left = xPadding + mLeftIndex * kLineWidth
				- mStatsRectHeight / 2 + kLineWidth/2;
		mStatsLeftRect.right = mStatsLeftRect.left + mStatsRectHeight;
		mStatsRightRect.bottom = mStatsRightRect.top + mStatsRectHeight;
		mStatsRightRect.left = xPadding + mRightIndex * kLineWidth
				- mStatsRectHeight / 2 + kLineWidth /2;
		mStatsRightRect.right = mStatsRightRect.left + mStatsRectHeight;
		mPaint.setStrokeWidth(0.0f);
		mPaint.setColor(mLineColor);
		// The vertical guide lines pass through the handle centres and run from top to the lower
		// margin.
		canvas.drawLine(mStatsLeftRect.left + mStatsRectHeight / 2, top,
				mStatsLeftRect.left + mStatsRectHeight / 2, getHeight() - bottom,
				mPaint);
		canvas.drawLine(mStatsRightRect.left + mStatsRectHeight / 2, top,
				mStatsRightRect.left + mStatsRectHeight / 2, getHeight()
						- bottom, mPaint);
		mPaint.setColor(mTextRectFillColor);
		// A translucent fill in mTextRectFillColor shades the span between the two guide lines.
		canvas.drawRect(mStatsLeftRect.left + mStatsRectHeight / 2, top,
				mStatsRightRect.left + mStatsRectHeight / 2, getHeight()
						- bottom, mPaint);
		mPaint.setColor(mLineColor);
		// A null source rect scales the whole bitmap into the handle rect.
		canvas.drawBitmap(mMoveImage, null, mStatsLeftRect, mPaint);
		canvas.drawBitmap(mMoveImage, null, mStatsRightRect, mPaint);
		drawExtraLine(xPadding, canvas, kData, kLineWidth, top, bottom);

	}

	private void drawExtraLine(int xPadding, Canvas canvas, int[][] kData,
			int kLineWidth, int top, int bottom) {
		
		KChartLineView klineView =null;
		if(mHolder!=null){
			klineView = mHolder.getKlineView();
		}
		// Without the chart view there is no price range to map values onto, so the line and
		// labels are skipped.
		if(klineView==null){
			return;
		}
		if (mRectLeft == null) {
			mRectLeft = new Rect();
		}
		if (mRectRight == null) {
			mRectRight = new Rect();
		}
		int size = mHolder.getKLineSize();
		int length = kData.length;
		int rightMax = length > size ? size - 1 : length - 1;
		// When the data is longer than the window, dist converts visible indices into kData
		// indices. For example, offset 240 and mLeftIndex 50 give kData row 290.
		int dist = (length > size ? mStockVo.getKLineOffset() : 0);
		Functions.Log("DebugPhaseStats", "klineLength:"+length +", size:"+ size + ", getKLineOffset:"+mStockVo.getKLineOffset());
		int iLeft = mLeftIndex + dist;
		// Except at the first row of the data, the start point is the previous candle. Its x moves
		// back one candle width and its value comes from column 4 of the previous row; row 0 has
		// no previous row, so column 1 of row 0 is used instead.
		boolean bFirstKLine = (iLeft == 0);
		int start = xPadding + (mLeftIndex - (bFirstKLine ? 0 : 1)) * kLineWidth;
		float startX = start + kLineWidth / 2 ;
		float stopX = xPadding + mRightIndex * kLineWidth + kLineWidth / 2 ;
		int indexStart = iLeft;
		int indexEnd = mRightIndex + dist;
		indexEnd = indexEnd>rightMax+dist ? rightMax+ dist : indexEnd;
		// Skips drawing when the converted indices fall outside kData.
		if(indexStart<0||indexEnd<0||indexStart>=length || indexEnd>=length){
			return ;
		}
		int valueStart = bFirstKLine ? kData[indexStart][1]
				: kData[indexStart - 1][4];
		int valueEnd = kData[indexEnd][4];
		int maxHeight = getHeight() - bottom - top;
		long minValue= klineView.getMinValue();
		long maxValue= klineView.getMaxValue();
		long interval = maxValue-minValue;
		// Both values are placed with the chart view's own min/max range so the line lines up with
		// the candles underneath.
		float top0 = KChartLineView.getTopDistance(valueStart-minValue, interval, top, maxHeight);
		float top1 = KChartLineView.getTopDistance(valueEnd-minValue, interval, top, maxHeight);
		mPaint.setColor(yellowLineColor);
		mPaint.setStrokeWidth(lineWidth);
		canvas.drawLine(startX, top0, stopX, top1, mPaint);
		mPaint.setTextSize(textSize);
		// These calls only size and place the label rects; the text is drawn after the overlap
		// check below.
		drawExtraPrice(valueStart, startX, top0, canvas, top, xPadding, true);
		drawExtraPrice(valueEnd, stopX, top1, canvas, top, xPadding, false);
		// Separate the two price labels vertically when they overlap
		if (mRectLeft.right > mRectRight.left &&
				mRectLeft.top <= mRectRight.bottom &&
				mRectLeft.bottom >= mRectRight.top) {
			Rect rectUp = mRectLeft.top < mRectRight.top ? mRectLeft : mRectRight;
			Rect rectDown = rectUp == mRectLeft ? mRectRight : mRectLeft;
			int height = rectUp.height();
			// Labels that overlap are pushed apart by one label height. The lower label moves down
			// when the upper one is near the top, the upper label moves up when the lower one is
			// near the bottom, and otherwise each moves half the height.
			if (rectUp.top - rectUp.height()/2 < top) {
				rectDown.offset(0, height);
			} else if(rectDown.bottom + rectUp.height()/2 > getHeight()){
				rectUp.offset(0, -height);
			} else {
				rectUp.offset(0, -height/2);
				rectDown.offset(0, height/2);
			}
		}
		// The rect's bottom is used as the text baseline, matching how drawExtraPrice built the
		// rect.
		canvas.drawText(Drawer.format(valueStart, mStockVo.getmDecimalLen()), mRectLeft.left, mRectLeft.bottom, mPaint);
		canvas.drawText(Drawer.format(valueEnd, mStockVo.getmDecimalLen()), mRectRight.left, mRectRight.bottom, mPaint);
		
	}
	
	/**
	 * The start label ends at x = left and is kept inside xLeft. The end label starts at x = left
	 * and is kept inside the view width. In both, top is the baseline, and it is lowered so the
	 * text never rises above yTop.
	 */
	private void drawExtraPrice(int value,float left,float top,Canvas canvas,int yTop,int xLeft,boolean isLeft){
		String text=Drawer.format(value, mStockVo.getmDecimalLen());
		Rect rectText;
		if (isLeft) {
			rectText = mRectLeft;
		} else{
			rectText = mRectRight;
		}
		mPaint.getTextBounds(text, 0, text.length(), rectText);
		int width=rectText.width();
		int height=rectText.height();
		if (isLeft) {
			left = left - width;
			if (left<xLeft) {
				left = xLeft;
			}
		} else if (left+width > getWidth()){
			left = getWidth()-width;
		}
		if (top-height<yTop) {
			top=yTop+height;
		}
		rectText.set((int)left, (int)(top-height), (int)(left+width), (int)top);
	}

	public void setHolder(KChartContainer holder) {
		mHolder = holder;
	}

	/**
	 * Takes effect at the next draw, where it shifts the top edge of the handles, lines and
	 * shading.
	 */
	public void setAverageViewHeight(int height) {
		mAvgHeight = height;
	}

	public void setOnPhaseStatsChangeListener(
			OnPhaseStatsChangeListener listener) {
		mOnPhaseStatsChangeListener = listener;
	}

	/**
	 * Receives visible-window indices; a listener must add the data model's offset itself to reach
	 * kData rows.
	 */
	interface OnPhaseStatsChangeListener {
		void onRangeChanged(int left, int right);
	}
}

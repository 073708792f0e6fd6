/*
 * Draws a compact candlestick chart with four moving-average lines, a header row of the latest
 * average values and a price scale on the right. Callers pass rows whose columns 1 to 4 hold open,
 * high, low and close to updateData. doAvg precomputes the averages scaled by ten, and
 * resetMaxMinValue scans the visible window to set the price range and scale text size that every
 * paint method shares. The window is the last mKLineSize candles, with mKLineSize derived from the
 * view width in onSizeChanged. onDraw paints the frame, header, scale, candles and average lines
 * in that order, mapping every price to a y coordinate through getTopDistance.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.android.dazhihui.AppSettings;
import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.util.BaseFuction;
import com.android.dazhihui.util.Drawer;

public class KChartLineWidgetView extends View{
	/**
	 * Returns the internal array itself, which resetMaxMinValue may modify in place.
	 */
	public int[][] getmKData() {
		return mKData;
	}

	/**
	 * Start values for the range search: the int literals widen to Integer.MIN_VALUE and
	 * Integer.MAX_VALUE, so the first visible high and low always replace them.
	 */
	private long mMaxValue = 0x80000000;
	private long mMinValue = 0x7fffffff;
	/**
	 * Moving averages per candle row and per period in mMAs, stored as ten times the mean; rows
	 * before a period is complete stay 0.
	 */
	private long[][] mAvgPrice;
	private int[][] mKData;
	private Rect mRect = new Rect();
	
	/**
	 * The averaging periods; mAvgsColors gives one color per period by index, so both arrays must
	 * keep the same length.
	 */
	private int[] mMAs = { 5, 10, 20, 30 };
	private int[] mAvgsColors = { 0xffffffff, 0xfff9c201, 0xffff00ff, 0xff00ff00 };
	private int mUpColor = 0xffeb1a28;
	private int mDownColor = 0xff4ca92a;
	private int mKlineRightPartColor = 0xffb1c0d6;
	private int mLineCol;
	
	private int mBottomInnerPadding;//bottom padding of the chart area
	private int mRightDistance;//width reserved on the right for the price scale
	private int mAvgHeight;//height reserved for the moving-average row
	private int mInnerPadding;
	private int mGap;//gap between the moving-average labels
	
	private int mKLineSize;//number of visible candles
	private int mOffset;//index of the first visible candle
	
	private int klineWidth;//width of one candle
	
	private int mDecimalLen = 2;//decimal precision of the data
	private int mDefaultTextSize;
	private int mTextSize;
	
	private Paint mPaint;
	
	private float mDip6;
	private float mDip1;
	
	private int mMinMaxPriceColor;

	/**
	 * Only this constructor creates mPaint, and it does so before init(), which uses it; the other
	 * two constructors delegate here.
	 */
	public KChartLineWidgetView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		init();
	}

	public KChartLineWidgetView(Context context) {
		this(context, null, 0);
	}

	public KChartLineWidgetView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	private void init() {
		// Reads the colors first so the defaults in the field initializers are replaced before any
		// drawing.
		readLookFaceColor(AppSettings2.getInstance().getLookFace());
		
		mPaint.setAntiAlias(true);
		mAvgHeight = getResources().getDimensionPixelSize(R.dimen.dip12);;
		mBottomInnerPadding = getResources().getDimensionPixelSize(R.dimen.dip2);
		mInnerPadding = getResources().getDimensionPixelSize(R.dimen.dip5);
		mRightDistance = getResources().getDimensionPixelSize(R.dimen.dip30);
		mGap = getResources().getDimensionPixelOffset(R.dimen.dip2);
		mDefaultTextSize = getResources().getDimensionPixelSize(R.dimen.font8);
		mTextSize = mDefaultTextSize;
		klineWidth = getResources().getDimensionPixelSize(R.dimen.dip4);
		setLayerType(LAYER_TYPE_SOFTWARE, null);
		
		DisplayMetrics matrix = getResources().getDisplayMetrics();
		mDip6 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, matrix);
		mDip1 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, matrix);
	}
	
	/**
	 * Draws the frame.
	 * @param canvas
	 */
	private void paintFrame(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		int paddingTop = getPaddingTop();
		int paddingLeft = getPaddingLeft();
		int paddingRight = getPaddingRight();
		int paddingBottom = getPaddingBottom();
		
		canvas.save();
		mPaint.setColor(mLineCol);
		mPaint.setStyle(Style.STROKE);
		float originalWidth = mPaint.getStrokeWidth();
		mPaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.stock_chart_line_width));
		canvas.drawRect(paddingLeft + 1, paddingTop + 1, width - paddingRight - 1, height - paddingBottom -1, mPaint);
		
		//dashed grid lines
		mPaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.dip1));
		// Height below the average row split into four equal bands; the three dashed lines sit at
		// the band borders, matching the quarter steps of the price scale.
		int total = height - mAvgHeight - mBottomInnerPadding - paddingTop - paddingBottom;
		int dividerHeight = total / 4;
		if(AppSettings.getInstance().isInnerPaddingEnabled()){
			total = height - mAvgHeight - mInnerPadding*2 - mBottomInnerPadding - paddingTop - paddingBottom;
			dividerHeight = total / 4;
		}
		
		for (int i = 1; i <= 3; i++) {
			int top = mAvgHeight + paddingTop + dividerHeight * i;
			if(AppSettings.getInstance().isInnerPaddingEnabled()){
				top = mAvgHeight + paddingTop + mInnerPadding + dividerHeight * i;
			}
			
			// Dashes 2 px long every 6 px, stopping before the space reserved for the right-hand
			// scale.
			for (int j = paddingLeft + 6; j < width - paddingRight - mRightDistance; j += 6) {
				canvas.drawLine(j, top, j + 2, top, mPaint);
			}
		}
		mPaint.setStrokeWidth(originalWidth);
		canvas.restore();
	}
	
	/**
	 * Asks for the visible candle count plus the longest period (30), so the 30-day average
	 * already exists at the first visible candle; for example 25 visible candles request 55 rows,
	 * and anything at or above 150 is capped at 150.
	 */
	public int getRequestKDataLen() {
		int num = 150;
		if(mKLineSize > 0){
			if(mKLineSize + mMAs[3] < 150){
				num = mKLineSize + mMAs[3];
			}
		}
		return num;
	}

	/**
	 * Updates the candle data.
	 * @param data
	 * @param decimalLen
	 */
	public void updateData(int[][] data, int decimalLen){
		// doAvg must run before resetMaxMinValue, because the range scan also reads mAvgPrice. If
		// the view has not been sized yet, mKLineSize is 0, mOffset becomes the data length and
		// the window is empty until onSizeChanged recomputes both.
		this.mKData = data;
		mDecimalLen = decimalLen;
		doAvg(data);
		mOffset = Math.max(0, mKData.length - mKLineSize);
		resetMaxMinValue();
	}
	
	/**
	 * Keeps a running sum of closes per period: after a row is added, the close that fell out of
	 * the window is subtracted. With closes 100, 102, 104, 106, 108 the 5-period sum at j=4 is 520
	 * and the stored value is 10*520/5 = 1040.
	 */
	private void doAvg(int[][] data){
		mAvgPrice = new long[data.length][mMAs.length];
		for (int i = 0; i < mMAs.length; i++) {
			long total = 0;
			for (int j = 0; j < data.length; j++) {
				if(j >= mMAs[i]){
					total -= data[j - mMAs[i]][4];
				}
				total += data[j][4];
				if(j >= mMAs[i] - 1){
					// Once j >= period-1, j+1 is at least the period, so tt always equals the
					// period here.
					int tt = Math.min(j + 1, mMAs[i]);
					mAvgPrice[j][i] =(10*total/tt);
				}
			}
		}
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Recomputes the window only when a real width change happens; a height-only change keeps
		// the current offset and range.
		if(w != 0 && w != oldw){
			resetKLineSize(w);
			if(mKData != null){
				mOffset = Math.max(0, mKData.length - mKLineSize);
				resetMaxMinValue();
			}
		}
	}

	private void resetKLineSize(int width) {
		// Whole candles that fit beside the price scale; for example 400 px wide, no padding, a 90
		// px scale and 12 px candles give 25 candles.
		mKLineSize = (width - getPaddingLeft() - getPaddingRight() - mRightDistance)/klineWidth;
	}
	
	/**
	 * postInvalidate lets this be called from a thread other than the UI thread; onDraw then
	 * paints only the frame.
	 */
	public void clearData(){
		mKData = null;
		mAvgPrice = null;
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paintFrame(canvas);
		
		if(mKData != null && mKData.length > 0){
			canvas.save();
			int width = getWidth();
			int height = getHeight();
			int paddingTop = getPaddingTop();
			int paddingLeft = getPaddingLeft();
			int paddingRight = getPaddingRight();
			int paddingBottom = getPaddingBottom();
			
			//restrict drawing to the content area
			canvas.clipRect(paddingLeft, paddingTop, width - paddingRight, height - paddingBottom);
			
			// top, bottom and right are insets measured from the view edges, not coordinates; the
			// paint methods subtract them from the view size.
			int top = getPaddingTop() + mAvgHeight;
			int bottom = getPaddingBottom() + mBottomInnerPadding;
			int right = getPaddingRight() + mRightDistance;
			
			paintMA(canvas);
			
			paintRightPart(top, bottom, canvas);
			
			//draw candles
			paintKline(paddingLeft, top, right, bottom, canvas);
			
			//draw MA lines
			paintMALine(paddingLeft, top, right, bottom, canvas);
			
			canvas.restore();
		}
	}

	/**
	 * Shows the averages of the last data row, not of the last visible candle.
	 */
	private void paintMA(Canvas canvas) {
		if(mAvgPrice == null || mAvgPrice.length == 0){
			return;
		}
		
		long[] tem = mAvgPrice[mAvgPrice.length-1];
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int end = mMAs.length;
		
		int txtSize = mTextSize;
		mPaint.setStyle(Style.FILL);
		mPaint.setTextSize(txtSize);
		mPaint.getTextBounds("MA", 0, "MA".length(), mRect);
		int defaultWidth = mRect.width();
		
		// The widest label is estimated from the largest average with a two-digit period prefix,
		// then the text shrinks in steps of 2 until the "MA" tag and the four labels fit across
		// the width.
		long maxMa = tem[0];
		for (long l : tem) {
			if(maxMa < l){
				maxMa = l;
			}
		}
		StringBuffer st = new StringBuffer();
		st.append(20 + ":" + Drawer.formatPrice((int)Drawer.format56(maxMa), mDecimalLen));
		mPaint.getTextBounds(st.toString(), 0, st.length(), mRect);
		int maxTextWidth = mRect.width();
		while((maxTextWidth+ mGap)*end >= width - (defaultWidth + mGap)){
			txtSize -= 2;
			mPaint.setTextSize(txtSize);
			mPaint.getTextBounds(st.toString(), 0, st.length(), mRect);
			maxTextWidth = mRect.width();
		}
		
		mPaint.setTextAlign(Align.LEFT);
		mPaint.setColor(mAvgsColors[0]);
		int left = getPaddingLeft() + mGap;
		float baseY = (mAvgHeight - 2 - txtSize)>>1;
		canvas.drawText("MA", left, baseY-mPaint.getFontMetrics().ascent, mPaint);
		left += defaultWidth + mGap;
		for (int i = 0; i < end; i++) {
			StringBuffer sb = new StringBuffer();
			// Fewer rows than the period means that average was never filled, so a dash
			// placeholder replaces the value.
			if(mAvgPrice.length - 1 + 1 < mMAs[i]){
				sb.append(mMAs[i] + ":--");
			}else{
				sb.append(mMAs[i] + ":" + Drawer.formatPrice((int)Drawer.format56(tem[i]), mDecimalLen));
			}
			mPaint.setColor(mAvgsColors[i]);
			
			canvas.drawText(sb.toString(), left, baseY-mPaint.getFontMetrics().ascent, mPaint);
			mPaint.getTextBounds(sb.toString(), 0, sb.length(), mRect);
			left += mGap + mRect.width();
		}
	}

	
	/**
	 * Draws the moving-average lines.
	 * @param paddingLeft
	 * @param top
	 * @param right
	 * @param bottom
	 * @param canvas
	 */
	private void paintMALine(int paddingLeft, int top, int right, int bottom, Canvas canvas) {
		// Average values are ten times the price, so the minimum and the range are also multiplied
		// by ten before mapping to y.
		int[] mas = mMAs;
		int[] maColor = mAvgsColors;
		int height = getHeight() - top - bottom;
		
		if(mAvgPrice == null){
			return;
		}
		
		canvas.save();
		canvas.clipRect(paddingLeft, top, getWidth() - right, getHeight() - bottom);
		mPaint.setStrokeWidth(mDip1);
		
		mPaint.setStyle(Style.FILL);
		
		for (int i = 0; i < mas.length; i++) {
			// A period longer than the whole data set has no average anywhere, so its line is
			// skipped.
			if(mKData.length < mas[i]){
				continue;
			}
			
			mPaint.setColor(maColor[i]);
			// Starts at the first row where this average exists or at the first visible candle,
			// whichever is later, so unfilled zero values are never plotted.
			int start = Math.max(mOffset, mas[i] - 1);
			if(start >= mAvgPrice.length){
				break;
			}
			//position of the starting point
			float lastX = paddingLeft + klineWidth / 2 + (start - mOffset) * klineWidth;
			int lastY = getTopDistance(mAvgPrice[start][i] - mMinValue*10, (mMaxValue - mMinValue)*10, top, height);
			
			int end = 0;
			if(mOffset + mKLineSize > mKData.length){
				end = mKData.length;
			}else{
				end = mOffset + mKLineSize;
			}
			
			for (int j = start; j < end; j++) {
				if(j >= mAvgPrice.length){
					break;
				}
				float mx = paddingLeft + klineWidth / 2 + (j - mOffset) * klineWidth;
				int my = getTopDistance(mAvgPrice[j][i] - mMinValue*10, (mMaxValue - mMinValue)*10, top, height);
				canvas.drawLine(lastX, lastY, mx, my, mPaint);
				lastX = mx;
				lastY = my;
			}
		}
		
		canvas.restore();
	}

	/**
	 * Draws the price scale on the right from the maximum and minimum values.
	 * @param top top of the display area
	 * @param bottom bottom of the display area
	 * @param canvas canvas
	 */
	
	private void paintRightPart(int top, int bottom, Canvas canvas) {
		canvas.save();
		
		mPaint.setTextAlign(Align.RIGHT);
		mPaint.setColor(mKlineRightPartColor);
		mPaint.setTextSize(mTextSize);
		mPaint.setStyle(Style.FILL);
		
		// ascent is negative, so y - ascent turns each label's intended top edge into its text
		// baseline.
		float baseY = mPaint.getFontMetrics().ascent;
		mPaint.getTextBounds("1234567890", 0, 10, mRect);
		int height = mRect.height();
		// Five labels step from the maximum to the minimum in quarters. The first is pinned just
		// under the top and the last just above the bottom so neither is clipped; the middle three
		// are centered on the grid lines.
		int h = (getHeight() - 2 - top - bottom)/4;
		
		for (int i = 0; i < 5; i++) {
			String sb = Drawer.formatPrice((int)(mMaxValue - (mMaxValue - mMinValue)*i/4), mDecimalLen);
			int y = 0;
			if(i == 0){
				y = top + 1;
			}else if(i == 4){
				y = getHeight() - bottom - height - 1;
			}else{
				y = i*h + top - height/2;
			}
			
			canvas.drawText(sb, getWidth() - 1, y - baseY, mPaint);
		}
		
		canvas.restore();
	}
	
	/**
	 * Draws the candles.
	 * @param paddingLeft
	 * @param top
	 * @param right
	 * @param bottom
	 * @param canvas
	 */
	private void paintKline(int paddingLeft, int top, int right, int bottom, Canvas canvas) {
		canvas.save();
		int width = getWidth() - paddingLeft - right;
		int height = getHeight() - top - bottom;
		// Body width leaves a 1 dp gap between candles but never drops below 1 dp; tmp becomes
		// half that width, the x offset of the wick.
		float tmp = klineWidth - mDip1;
		float kLineWidth = tmp < mDip1 ? mDip1 : tmp;
		tmp = kLineWidth / 2;
		
		if(AppSettings.getInstance().isInnerPaddingEnabled()){
			// With inner padding the clip is widened past the chart insets so candles near the
			// range ends are not cut.
			canvas.clipRect(paddingLeft, top - mInnerPadding - mBottomInnerPadding, getWidth() - right, getHeight() - bottom + mInnerPadding + mBottomInnerPadding);
		}else{
			canvas.clipRect(paddingLeft, top, getWidth() - right, getHeight() - bottom);
		}
		
		int end = 0;
		if(mOffset + mKLineSize > mKData.length){
			end = mKData.length;
		}else{
			end = mOffset + mKLineSize;
		}
		
		int[][] highLow = new int[2][3];
		
		int textSize = (int)mDip6;
		mPaint.setTextSize(textSize + 4);
		mPaint.setStrokeWidth(mDip1);
		mPaint.setTextAlign(Align.CENTER);
		
		for (int i = mOffset; i < end; i++) {
			int day = i - mOffset;
			int left = paddingLeft + day * klineWidth;
			
			boolean isUp = false;
			// Up means the close is above the open; column 1 is the open and column 4 the close.
			isUp = mKData[i][1] < mKData[i][4];
			if(i > 0 && mKData[i][1] == mKData[i][4]){
				//open equals close: compare the close with the previous close
				isUp = mKData[i][4] >= mKData[i-1][4];
			}
			
			int color = isUp ? mUpColor : mDownColor;
			mPaint.setColor(color);

			//y of open, high, low, close
			int[] ys = new int[4];
			for (int j = 0; j < 4; j++) {
				// ys holds the y values of open, high, low and close in that order; a higher price
				// gives a smaller y.
				ys[j] = getTopDistance(mKData[i][j + 1] - mMinValue, mMaxValue - mMinValue, top, height);
			}
			
			//draw the shadow lines
			if(mKData[i][1] != 0){
				float tmpLeft = left + tmp;
				canvas.drawLine(tmpLeft, ys[0], tmpLeft, ys[2], mPaint);
				canvas.drawLine(tmpLeft, ys[1], tmpLeft, ys[3], mPaint);
			}
			
			//record the lowest price
			if(highLow[0][0] == 0 || highLow[0][0] >= mKData[i][3]){
				highLow[0][0] = mKData[i][3];
				highLow[0][1] = (int)(left + tmp);
				highLow[0][2] = ys[2];
			}
			//record the highest price
			if(highLow[1][0] == 0 || highLow[1][0] <= mKData[i][2]){
				highLow[1][0] = mKData[i][2];
				highLow[1][1] = (int)(left + tmp);
				highLow[1][2] = ys[1];
			}
			
			//draw the candle body
			if(isUp){//rising
				int tmpY = ys[0] - ys[3];
				// A flat body would have zero height, so it is forced to 1 px to stay visible.
				tmpY = tmpY == 0 ? 1 : tmpY;
				mPaint.setColor(color);
				float sLeft = 0;
				float sRight = 0;
				// Rising candles are hollow outlines inset by 1 px, unless the body is only 1 dp
				// wide, where an outline would not show and it is filled instead.
				if(kLineWidth <= mDip1){
					mPaint.setStyle(Style.FILL);
				}else{
					mPaint.setStyle(Style.STROKE);
					sLeft = (kLineWidth - 1) > 0 ? 1 : 0;
					sRight = sLeft;
				}
				
				canvas.drawRect(left + sLeft, ys[3], left + kLineWidth - sRight, ys[3] + tmpY, mPaint);
				mPaint.setStyle(Style.FILL);
			}else{//falling
				mPaint.setColor(color);
				mPaint.setStyle(Style.FILL);
				// Falling bodies are filled from the open down to 1 px past the close.
				canvas.drawRect(left, ys[0], left + kLineWidth, ys[3] + 1, mPaint);
			}
		}
		
		mPaint.setStyle(Style.FILL);
		int dw = (int)getResources().getDimension(R.dimen.dip15);
		int tmpword = 0;
		String st = Drawer.formatPrice(highLow[0][0], mDecimalLen);
		mPaint.setTextSize(mTextSize);
		mPaint.getTextBounds(st, 0, st.length(), mRect);
		tmpword = mRect.width();
		mPaint.setColor(mMinMaxPriceColor);
		int baseTextSize = mTextSize;
		// The low label goes to the right of its candle when it fits inside the chart width,
		// otherwise to the left. It sits above the point, with its leader line rising by half a
		// text height.
		if(tmpword + dw + highLow[0][1] < width){
			canvas.drawLine(highLow[0][1], highLow[0][2], highLow[0][1] + dw, highLow[0][2] - baseTextSize/2, mPaint);
			mPaint.setTextAlign(Align.LEFT);
			canvas.drawText(st, dw + highLow[0][1], highLow[0][2] - baseTextSize - mPaint.getFontMetrics().ascent, mPaint);
		}else{
			canvas.drawLine(highLow[0][1], highLow[0][2], highLow[0][1] - dw, highLow[0][2] - baseTextSize/2, mPaint);

			mPaint.setTextAlign(Align.RIGHT);
			canvas.drawText(st, highLow[0][1] - dw, highLow[0][2] - baseTextSize - mPaint.getFontMetrics().ascent, mPaint);
		}
		
		st = Drawer.formatPrice(highLow[1][0], mDecimalLen);
		mPaint.getTextBounds(st, 0, st.length(), mRect);
		tmpword = mRect.width();
		// Same placement rule for the high label, but the text and line go below the point.
		if(tmpword + dw + highLow[1][1] < width){
			canvas.drawLine(highLow[1][1], highLow [1][2], highLow[1][1] + dw, highLow[1][2] + baseTextSize/2, mPaint);
			mPaint.setTextAlign(Align.LEFT);
			canvas.drawText(st, dw + highLow[1][1], highLow [1][2] + 1 - mPaint.getFontMetrics().ascent, mPaint);
		}else{
			canvas.drawLine(highLow[1][1], highLow [1][2], highLow[1][1] - dw, highLow[1][2] + baseTextSize/2, mPaint);
			
			mPaint.setTextAlign(Align.RIGHT);
			canvas.drawText(st, highLow[1][1] - dw, highLow[1][2] + 1 - mPaint.getFontMetrics().ascent, mPaint);
		}
		
		canvas.restore();
	}
	
	/**
	 * Computes the y position of a value relative to the top, given the value range and the area height.
	 * @param value the value
	 * @param all range between the maximum and minimum values
	 * @param top top coordinate
	 * @param imgHeight height of the display area
	 * @return y coordinate
	 */
	private int getTopDistance(long value, long all, int top, int imgHeight) {
		// Maps value (already offset by the minimum) linearly into the area: value 0 lands on the
		// bottom row and value == all on top. With imgHeight 101, all 100 and value 25 the result
		// is top + 75. After resetMaxMinValue the range is at least 4, so all is never 0.
		long allHeight = imgHeight - 1; //one pixel less so nothing is drawn outside the area
		return (int) (allHeight - (allHeight * value) / all) + top;
	}

	/**
	 * mKLineSize is derived from this only in onSizeChanged after a width change, so a new value
	 * does not change the candle count until then.
	 */
	public void setRightDistance(int rightDistance) {
		this.mRightDistance = rightDistance;
	}
	
	public void resetMaxMinValue(){
		mMaxValue = 0x80000000;
		mMinValue = 0x7fffffff;
		if(mKData == null){
			invalidate();
			return;
		}
		
		int end = 0;
		if(mOffset + mKLineSize > mKData.length){
			end = mKData.length;
		}else{
			end = mOffset + mKLineSize;
		}
		
		// Only the visible window counts, and the averages of those rows are included so the lines
		// stay inside the area. Zero averages are ignored for the minimum because they mark rows
		// that were never filled.
		for (int i = mOffset; i < end; i++) {
			if(mKData[i][2] > mMaxValue){
				mMaxValue = mKData[i][2];
			}
			
			if(mKData[i][3] < mMinValue){
				mMinValue = mKData[i][3];
			}
			
			// A zero high is replaced by the close in the caller's array. This happens after the
			// high was already compared, so it affects only later scans and drawing.
			if(mKData[i][2] == 0){
				mKData[i][2] = mKData[i][4];
			}
			
			if(mAvgPrice == null){
				continue;
			}
			
			if(i < mAvgPrice.length){
				for (int j = 0; j < mAvgPrice[0].length; j++) {
					if(mMaxValue < mAvgPrice[i][j] / 10){
						mMaxValue = mAvgPrice[i][j] / 10;
					}
					
					if(mMinValue > mAvgPrice[i][j] / 10 && mAvgPrice[i][j] != 0){
						mMinValue = mAvgPrice[i][j] / 10;
					}
				}
			}
		}
		
		// Keeps the range at least 4 units; this also covers an empty window, where the sentinels
		// leave max below min.
		if(mMaxValue - mMinValue < 4){
			mMinValue = mMaxValue - 4;
		}
		//recompute the text size of the right-side price scale
		mTextSize = mDefaultTextSize;
		// Shrinks the scale text one unit at a time until the maximum fits the reserved width,
		// stopping once the size falls below two thirds of the default.
		while(BaseFuction.stringWidthWithSize(String.valueOf(mMaxValue), mTextSize) > mRightDistance - klineWidth/2){
			mTextSize--;
			if(mTextSize < mDefaultTextSize*2/3){
				break;
			}
		}
		
		invalidate();
	}

	/**
	 * Reads the colors for the given look face.
	 * @param cc 
	 */
	private void readLookFaceColor(ColorScheme cc) {
		// WHITE selects the light palette and every other scheme the dark one; the average colors
		// are overwritten in place in mAvgsColors.
		if (cc == ColorScheme.WHITE) {
			mLineCol = getResources().getColor(R.color.minute_bg_line_color_white);
			mMinMaxPriceColor = 0xFFFF8800;
			mUpColor = 0xFFE30000;
			mDownColor = 0xFF1CA049;
			mKlineRightPartColor = 0xff333333;
			
			mAvgsColors[0] = 0xff333333;
			mAvgsColors[1] = 0xffe78512;
			mAvgsColors[2] = 0xff2e8ae6;
			mAvgsColors[3] = 0xffcc2996;
			
		} else {
			mMinMaxPriceColor = 0xFFF9C201;
			mLineCol = getResources().getColor(R.color.minute_bg_line_color);
			mUpColor = 0xffdb3b42;
			mDownColor = 0xff029336;
			mKlineRightPartColor = 0xffb1c0d6;
			
			mAvgsColors[0] = 0xffffffff;
			mAvgsColors[1] = 0xfff9c201;
			mAvgsColors[2] = 0xffff00ff;
			mAvgsColors[3] = 0xff00ff00;
		}
	}
	
	/**
	 * postInvalidate repaints with the new colors without recomputing data or range.
	 */
	public void changeLookFace(ColorScheme cc){
		readLookFaceColor(cc);
		postInvalidate();
	}
}

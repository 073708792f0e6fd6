/*
 * Draws a hotness line chart from a list of Stock3020Sub101Vo.Item records, over the items dated
 * within three months of the newest one. setDatas copies the list and calls getMaxMin, which picks
 * the first item to draw (startIndex) and the vertical range for the hot values. onDraw sets the
 * frame bounds that the painting methods read, then draws the grid, then the line, then the labels
 * on top. An optional int table drives the right-hand price labels, and resetMaxMinValue scans it
 * only while it is non-null.
 */
package com.android.dazhihui.ui.screen.stock.gold.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.Stock3020Sub101Vo;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.util.Drawer;
import com.android.dazhihui.util.Functions;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/*黄金动向比热度*/
public class GoldBigCapitalHotLineView extends View {
    public static final String TAG = "GoldBigCapitalHotView";

	/**
	 * Only the newest 65 items are scanned for the three-month start, so at most that many points
	 * are drawn.
	 */
	public static final int DEFAULT_DISPLAY_SIZE = 65;

	private Paint mPaint;
	private Path path;
	private int borderLineColor;
	private int borderLineColorBlack;
	private int borderLineColorWhite;
	private int textColorWhite;

	private int textColorBlack;
	private int mDataAvarageColor;
	private int lineStroke;
	private int startX;
	private int startY;
	private int endX;
	private int endY;
	private final boolean drawBorder = true;
	private final boolean drawBlocks = true;
	private int blocks;
	private int textHeight;
	private int textLeftWidth;
	private int textRightWidth;
	/**
	 * Price range read from the int table; the Integer extremes set by the constructors mean no
	 * price was found, and paintText checks for them.
	 */
	private long mPriceMax;
	private long mPriceMin;
	private int mTextColor;
	private int mTextSize;
	private int displaySize;
	/**
	 * Index in dataList of the first item drawn; -1 means nothing is drawn.
	 */
	private int startIndex;
	private int totalPoint;
	private int offset;
	private int mDecimalLen;
	private int[][] data;

	private boolean drawTime = true;
	private List<Stock3020Sub101Vo.Item> dataList = new ArrayList<>();
	/**
	 * Vertical range for the hot values, set by getMaxMin with headroom added.
	 */
	private float mPercentMin;
	private float mPercentMax;
	private float mDip1Dot4;

    private static final int AHEAD_MONTH = 3;//副图向前数3个月

	public GoldBigCapitalHotLineView(Context context) {
		super(context);
		blocks = 4;

		textHeight = 7 * 8;
		textLeftWidth = 0;
		textRightWidth = 0;
		mPriceMax = Integer.MIN_VALUE;
		mPriceMin = Integer.MAX_VALUE;
		displaySize = DEFAULT_DISPLAY_SIZE;
		offset = 0;

		mDecimalLen = -1;

		init(context, null);
	}

	public GoldBigCapitalHotLineView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		blocks = 4;

		textHeight = 7 * 8;
		textLeftWidth = 0;
		textRightWidth = 0;
		mPriceMax = Integer.MIN_VALUE;
		mPriceMin = Integer.MAX_VALUE;
		displaySize = DEFAULT_DISPLAY_SIZE;
		offset = 0;
		mDecimalLen = -1;

		init(context, attrs);
	}

	public GoldBigCapitalHotLineView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		blocks = 4;
		textHeight = 7 * 8;
		textLeftWidth = 0;
		textRightWidth = 0;
		mPriceMax = Integer.MIN_VALUE;
		mPriceMin = Integer.MAX_VALUE;
		displaySize = DEFAULT_DISPLAY_SIZE;
		offset = 0;

		mDecimalLen = -1;
		init(context, attrs);
	}

	private void init(Context context, @Nullable AttributeSet attrs) {
		// The styled attributes are recycled straight away, so no XML attribute changes how the
		// view looks.
		TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.GGTKLineView);
		arr.recycle();
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		borderLineColorWhite = getResources().getColor(R.color.minute_bg_line_color_white);
		borderLineColorBlack = getResources().getColor(R.color.minute_bg_line_color_black);

		lineStroke = getResources().getDimensionPixelOffset(R.dimen.dipHalf);
		textColorWhite = getResources().getColor(R.color.gray777);

		textColorBlack = getResources().getColor(R.color.gray99);
		mDataAvarageColor = getResources().getColor(R.color.minute_white_jj_color);

		mTextSize = getResources().getDimensionPixelSize(R.dimen.font11);
		mPaint.setTextSize(mTextSize);
		Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
		// One text row plus 10 px of padding; onDraw reserves this height above the grid and, when
		// drawTime is set, below it.
		textHeight = (int) (fontMetrics.descent - fontMetrics.ascent) + 10;
		mDip1Dot4 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.4f, getResources().getDisplayMetrics());

		// The colour scheme is read once here; later scheme changes need an explicit
		// changeLookFace call.
		changeLookFace(AppSettings2.getInstance().getLookFace());
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {

		startX = 0;
		// Frame bounds are recomputed on every draw so they follow size changes, and the paint
		// methods below read them.
		startY = textHeight + 1;
		endX = getWidth();

		if (drawTime) {
			endY = getHeight() - textHeight - 1;
		} else {
			endY = getHeight() - 1;
		}

		paintBackground(canvas);
		paintContent(canvas);
		paintText(canvas);
	}



	/**
	 * Copies the list so later changes to the caller's list don't affect the chart. A null list
	 * keeps the old items but still drops the int table and redraws.
	 */
	public void setDatas(List<Stock3020Sub101Vo.Item> data) {
		this.data = null;
        if (data != null) {
            dataList.clear();
            dataList.addAll(data);
            getMaxMin();
            invalidate();
        }
        postInvalidate();
	}

	private void resetRange() {
		// If recomputing the range changes the point count, the table scan runs again so it covers
		// the new count.
		int earlyStart = totalPoint;

		resetMaxMinValue();
		getMaxMin();

		if (earlyStart != totalPoint) {
			resetMaxMinValue();
		}
	}

	/**
	 * Takes a yyyyMMdd integer and returns the date three months earlier in the same form;
	 * Calendar clamps the day when the earlier month is shorter.
	 */
	private static int findStartDate(int end){
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
		c.set(Calendar.YEAR, end/10000);
		c.set(Calendar.MONTH, (end%10000)/100 - 1);
		c.set(Calendar.DAY_OF_MONTH, end % 100);
		c.add(Calendar.MONTH, -AHEAD_MONTH);
        return c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH);
	}

	private void getMaxMin() {
		final int total = dataList.size();
		Stock3020Sub101Vo.Item data = null;
		int ktime = 0;
		mPercentMax = 100;
		mPercentMin = 0;
		startIndex = -1;
		if(total>0){
			int endTime = dataList.get(dataList.size()-1).ktime;
			int startTime = findStartDate(endTime);//最近三个月
			// This local shadows the field: it is only where the scan begins, while the field
			// records the first in-range item.
			int startIndex = Math.max(0, total - DEFAULT_DISPLAY_SIZE);
			for (int j = startIndex; j < total; j++) {
				data = dataList.get(j);

				try {
					ktime = data.ktime;
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The newest item's own date is on or after the start date, so a non-empty list
				// always finds a start.
				if(ktime >= startTime && this.startIndex < 0){
					this.startIndex = j;
				}

				// Values seen before the start item still reach the else branch, but reaching the
				// start resets the range to the start item's value, so only items from there on
				// count.
				if (j == this.startIndex) {
					mPercentMax = data.hot;
					mPercentMin = data.hot;
				} else {
					if (data.hot > mPercentMax) {
						mPercentMax = data.hot;
					}
					if (data.hot < mPercentMin) {
						mPercentMin = data.hot;
					}
				}
			}

			// 热度最大总是预留10%空间
			if (mPercentMax != 100)
				mPercentMax *= 1.1;
			if (mPercentMax >= 100) {
				mPercentMax = 100;
			}
			mPercentMin *= 0.9;

			// Counts the drawn points after the first one, capped at displaySize; resetMaxMinValue
			// uses it as the table scan length.
			totalPoint = Math.min(displaySize, total - 1 - this.startIndex);

			Functions.Log(TAG, String.format("getMaxMin displaySize:%d,start:%d,total:%d", displaySize, this.startIndex, totalPoint));
		}
	}

	private void paintContent(Canvas canvas) {
		if (this.startIndex >= 0) {
			if (path == null) {
				path = new Path();
			} else {
				path.reset();
			}
			float klineWidth = getKlineWidth();
			float offX = klineWidth / 2;
			float endX = 0;
			float endY = 0;
			Stock3020Sub101Vo.Item data = null;
			final int total = dataList.size();
			if (total > 0) {
				StringBuilder sb = null;

				for (int i = this.startIndex, j = 0; i < total; i++, j++) {
					data = dataList.get(i);
					// X grows with the offset from startIndex, and the width divides by the number
					// of points from startIndex, so the line spans the full chart width.
					endX = startX + klineWidth * (i - startIndex) + offX;
					endY = getRateY(data);

					if (i == this.startIndex) {
						path.moveTo(endX, endY);
					} else {
						path.lineTo(endX, endY);
					}
					// Logs the drawn hot values in groups of five per line; the check after the
					// loop flushes a last, shorter group.
					int inner = j % 5;
					if (inner == 0) {
						sb = new StringBuilder();
					}
					sb.append(data.hot).append(" ");
					if (inner == 4) {
						Functions.Log(TAG, sb.toString());
						sb = null;
					}
				}
				if(sb !=null){
					Functions.Log(TAG, sb.toString());
				}
			}

			mPaint.setStrokeWidth(mDip1Dot4);
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setColor(mDataAvarageColor);
			canvas.drawPath(path, mPaint);
		}
	}

	public void resetMaxMinValue() {
		// Without a table the price range keeps its sentinels and paintText skips the price
		// labels.
		if(data == null){
			return;
		}
		mPriceMax = Integer.MIN_VALUE;
		mPriceMin = Integer.MAX_VALUE;
		offset = 0;
		if (!dataList.isEmpty()) {
			// The scan starts at the last table row whose first column, as text, equals the first
			// drawn item's hot value as text.
			String val = String.valueOf(dataList.get(startIndex).hot);
			for (int i = 0; i < data.length; i++) {
				if (String.valueOf(data[i][0]).equals(val)) {
					offset = i;
				}
			}
		}
		int endLine;
		if (totalPoint + offset > data.length) {
			endLine = data.length;
		} else {
			endLine = totalPoint + offset;
		}

		Functions.Log(TAG, String.format("resetMaxMinValue displaySize:%d,start:%d,total:%d,offset:%d,end:%d", displaySize, startIndex, data.length, offset, endLine));

		for (int i = offset; i < endLine; i++)// 找最大值和最小值
		{
			// Rows whose first column is zero are skipped. A zero in column 2 is replaced by
			// column 4, which mutates the shared table.
			if (data[i][0] == 0) {
				continue;
			}
			if (data[i][2] > mPriceMax) {
				mPriceMax = data[i][2];
			}
			if (data[i][3] < mPriceMin) {
				mPriceMin = data[i][3];
			}
			if (data[i][2] == 0) {
				data[i][2] = data[i][4];
			}
		}

		// Keeps a price span of at least 4 so paintText's division by blocks gives a non-zero
		// step.
		if (mPriceMax - mPriceMin < 4)
			mPriceMin = mPriceMax - 4;
	}

	private float getKlineWidth() {
		if (dataList.size() > 0) {
			// Divides the width by the number of items from startIndex to the end. Example: 600 px
			// and 60 items give 10 px each, so with the half-width offset the first point is at x
			// = 5.
			return (endX - startX) * 1.0f / (dataList.size() - Math.max(startIndex, 0));
		} else {
			return (endX - startX) * 1.0f / displaySize;
		}
	}

	private int getTopDistance(long value, long maxValue, int startY, int endY) {
		int topDis = 0;

		// Maps 0..maxValue onto the height, with 0 at the bottom; maxValue must be non-zero or the
		// long division throws.
		topDis = (int) ((endY - 1) - value * (endY - 1) / maxValue) + startY;

		return topDis;
	}

	private float getRateY(Stock3020Sub101Vo.Item data){
		return getY(mPercentMin, mPercentMax, data.hot);
	}

	private float getRateY(long value) {
		return getY(mPercentMin, mPercentMax, value);
	}

	/**
	 * Values at or below min sit on the bottom line and values above max on the top line. Example:
	 * min 36, max 88, startY 60, endY 340, value 62 gives 60 + 26 * 280 / 52 = 200.
	 */
	private float getY(float min, float max, float value) {
		float y = 0;
		if (value <= min) {
			y = endY;
		} else if (value > max) {
			y = startY;
		} else {
			y = startY + (max - value) * 1.0f * (endY - startY) / (max - min);
		}
		return y;
	}

	private void paintBackground(Canvas canvas) {
		if (drawBlocks) {

			// Integer division can leave a few pixels between the last grid line and endY.
			int blockHeight = (endY - startY) / blocks;
			mPaint.setColor(borderLineColor);
			// 画棋盘格粗线
			mPaint.setStrokeWidth(lineStroke);
			mPaint.setStyle(Paint.Style.STROKE);

			for (int i = 0; i <= blocks; i++) {
				canvas.drawLine(startX, startY + i * blockHeight, endX, startY + i * blockHeight, mPaint);
			}

			canvas.drawLine(startX, startY, startX, endY, mPaint);
			canvas.drawLine(endX, startY, endX, endY, mPaint);

		}

	}

	private void paintText(Canvas canvas) {
		long priceSpan = (mPriceMax - mPriceMin) / blocks;
		float percentSpan = (mPercentMax - mPercentMin) / blocks;

		int blockHeight = (endY - startY) / blocks;
		// 画价格数据
		long priceText = 0;
		// Price labels need a real, non-empty range; the Integer sentinels mean the table scan
		// found no usable row.
		boolean drawPrice = mPriceMax > mPriceMin && mPriceMin != Integer.MAX_VALUE && mPriceMax != Integer.MIN_VALUE;
		for (int i = 0; i <= blocks; i++) {
			mPaint.setTextSize(mTextSize);
			mPaint.setColor(mTextColor);
			mPaint.setTextAlign(Paint.Align.LEFT);
			mPaint.setStyle(Paint.Style.FILL);
			// 帧底部价格文字修正到背景线
			float yOffset = i * blockHeight - mPaint.ascent() + 3;
			if (percentSpan != 0) {
				// With i = 0 the label is the range maximum, and each lower grid line steps down
				// by a quarter of the span.
				canvas.drawText(getNumber(mPercentMin + (blocks - i) * percentSpan) + "%", 0, yOffset, mPaint);
			}

			mPaint.setTextAlign(Paint.Align.RIGHT);
			if (data != null && drawPrice) {
				priceText = mPriceMin + (blocks - i) * priceSpan;
				canvas.drawText(Drawer.formatPrice((int) (priceText), mDecimalLen), getWidth(), yOffset, mPaint);
			}
		}

		if (!drawTime)
			return;
		try {
			mPaint.setColor(mTextColor);
			mPaint.setTextAlign(Paint.Align.LEFT);
			Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
			final int total = dataList.size();
			// The date labels show the first drawn item and the newest item. With an empty list
			// the index is out of range, and the catch below skips the labels.
			canvas.drawText(getFormatTime(String.valueOf(dataList.get(startIndex).ktime)), textLeftWidth, getHeight() - fontMetrics.bottom, mPaint);
			mPaint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(getFormatTime(String.valueOf(dataList.get(total - 1).ktime)), getWidth() - textRightWidth, getHeight() - fontMetrics.bottom, mPaint);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Turns a yyyyMMdd string into yyyy/MM/dd; input that is empty or can't be parsed is returned
	 * unchanged.
	 */
	private static String getFormatTime(String time) {
		SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd", Locale.CHINESE);
		Date date = null;
		if (!TextUtils.isEmpty(time)) {
			try {
				date = fmt.parse(time);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		if (date != null) {
			fmt.applyPattern("yyyy/MM/dd");
			return fmt.format(date);
		} else {
			return time;
		}
	}

	/**
	 * Rounds half-up to two decimals, but the result prints as a double, so 40 shows as "40.0" and
	 * not "40.00".
	 */
	public String getNumber(double floatValue) {
		BigDecimal bd = new BigDecimal(floatValue);
		bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
		double f1 = bd.doubleValue();
		return "" + f1;
	}


	private boolean alwaysWhiteStyle = false;
	/**
	 * The WHITE scheme takes the light-theme grey text and line colours; every other scheme takes
	 * the dark-theme ones.
	 */
	private void readLookFaceColor(ColorScheme i) {
		if (i == ColorScheme.WHITE) {

			mTextColor = textColorWhite;
			borderLineColor = borderLineColorWhite;

		} else {

			mTextColor = textColorBlack;
			borderLineColor = borderLineColorBlack;

		}
	}

	public void changeLookFace(ColorScheme i) {
		// When alwaysWhiteStyle is set, the white colours are used whatever scheme is passed.
		readLookFaceColor(alwaysWhiteStyle ? ColorScheme.WHITE : i);
	}

	public void setDrawTime(boolean drawTime) {
		this.drawTime = drawTime;
	}

	@Nullable
	public int[] getItem(int pos) {
		// Positions count from the offset found by resetMaxMinValue; a negative position or a
		// missing table gives null.
		if (data != null && offset + pos <= data.length) {
			return pos >= 0 ? data[offset + pos] : null;
		} else {
			return null;
		}

	}


	public void clearData() {
        // Only the list is cleared; startIndex keeps its old value, so the next draw produces an
        // empty path and no date labels.
        if (dataList != null) {
            dataList.clear();
            invalidate();
        }
	}
}

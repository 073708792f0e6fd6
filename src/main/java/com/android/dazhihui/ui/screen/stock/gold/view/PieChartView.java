/*
 * Draws a ring chart with one coloured arc per item, each arc sized by that item's share of the
 * summed values. A title and optional subtitle are drawn in the centre, and each slice can carry a
 * percentage label with a leader line. setPieItems stores the items and sums totalValue, and
 * onDraw turns each value into a sweep angle starting at the top of the ring. onDraw stores the
 * centre, radius and stroke width in fields that drawPercent reads during the same pass. Setters
 * change a field and call invalidate so the ring is redrawn.
 */
package com.android.dazhihui.ui.screen.stock.gold.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.util.Functions;

import java.text.DecimalFormat;

public class PieChartView extends View {
	/**
	 * One slice. value is relative: onDraw turns it into a share of the sum of all item values.
	 */
	public static class PieItem {
		public String label;
		public float value;
		public int color;

		public PieItem(String label, float value, int color) {
			this.label = label;
			this.value = value;
			this.color = color;
		}
	}

	private PieItem[] mPieItems;
	private Paint piePaint;
	private Paint titlePaint;
	private Paint subTitlePaint;
	private int pieRadius;
	private Paint linePaint;
	private Paint textPaint;

	/**
	 * Sum of all item values. Only setPieItems sets it and clearData zeroes it, and onDraw divides
	 * each value by it.
	 */
	private float totalValue;
	private int pieCenterX;
	private int pieCenterY;
	private int strokeWidth;
	private RectF pieOval;
	private String title = "";
	private String subTitle = "";
	private int titleSize;
	private int subTitleSize;
	private int titleTextColor;
	private int subTitleTextColor;
	private boolean isCanSplit = true; // 饼图之间是否需要分割
	private float splitOffset = 2f;// 偏移量，单位是角度
	private boolean isDrawPercent = false;// 是否绘制百分比

	public PieChartView(Context context) {
		this(context, null);
	}

	public PieChartView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PieChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Attributes are read by their index in the R.styleable.PieChartView array, so each number
		// here depends on the order of that declaration.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PieChartView, defStyle, 0);
		pieRadius = typedArray.getDimensionPixelSize(0, 100);
		// 环形扇区宽度
		strokeWidth = typedArray.getDimensionPixelSize(4, 50);
		// 环形扇区内的标题
		title = typedArray.getString(8);
		// onDraw measures and draws the title without a null check, so a missing attribute becomes
		// "". A null subtitle is left as is because onDraw tests it with TextUtils.isEmpty.
		if (title == null) {
			title = "";
		}
		// 副标题
		subTitle = typedArray.getString(5);
		// 标题文本大小
		titleSize = typedArray.getDimensionPixelSize(10, 10);
		// 副标题文本大小
		subTitleSize = typedArray.getDimensionPixelSize(7, 10);
		// 标题文本颜色
		titleTextColor = typedArray.getColor(9, Color.BLACK);
		// 副标题文本颜色
		subTitleTextColor = typedArray.getColor(6, Color.BLACK);
		// 每个扇区之间是否有缝隙
		isCanSplit = typedArray.getBoolean(2, true);
		// 每个扇区之间的缝隙的角度
		splitOffset = typedArray.getFloat(3, 3f);

		isDrawPercent = typedArray.getBoolean(1, false);

		typedArray.recycle();

		// init builds the paints from the sizes and colours read above, so it must run after them.
		init();
	}

	private void init() {
		titlePaint = new Paint();
		titlePaint.setAntiAlias(true);
		titlePaint.setTextSize(titleSize);
		titlePaint.setColor(titleTextColor);

		subTitlePaint = new Paint();
		subTitlePaint.setAntiAlias(true);
		subTitlePaint.setTextSize(subTitleSize);
		subTitlePaint.setColor(subTitleTextColor);

		piePaint = new Paint();
		piePaint.setAntiAlias(true);
		piePaint.setStyle(Paint.Style.FILL);

		linePaint = new Paint();
		linePaint.setAntiAlias(true);
		linePaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.dip1));

		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		// Percentage labels use the title's text size. Their colour is set per slice in onDraw.
		textPaint.setTextSize(titleSize);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The centre is recomputed on every draw, so the ring follows size changes without an
		// onSizeChanged override.
		pieCenterX = getWidth() / 2;
		pieCenterY = getHeight() / 2;

		pieOval = new RectF();
		pieOval.left = pieCenterX - pieRadius;
		pieOval.top = pieCenterY - pieRadius;
		pieOval.right = pieCenterX + pieRadius;
		pieOval.bottom = pieCenterY + pieRadius;
		if (mPieItems != null && mPieItems.length > 0) {
			// Canvas angles start at 3 o'clock and grow clockwise, so 270° is the top of the ring.
			float currentAngle = 270f;
			float sweepAngle = 0f;
			for (int i = 0; i < mPieItems.length; i++) {
				piePaint.setColor(mPieItems[i].color);
				linePaint.setColor(mPieItems[i].color);
				textPaint.setColor(mPieItems[i].color);
				piePaint.setStyle(Paint.Style.STROKE);
				piePaint.setStrokeWidth(strokeWidth);

				// With a zero total, every item gets a fixed 90° arc, so four items fill the ring.
				if (totalValue == 0) {
					sweepAngle = 90f;
				} else {
					// Example: values 30 and 10 give a total of 40, so the sweeps are 270° and
					// 90°.
					sweepAngle = mPieItems[i].value / totalValue * 360f;
				}
				// A zero or negative share draws nothing and does not advance currentAngle, so the
				// next slice starts where this one would have.
				if (sweepAngle <= 0f) {
					continue;
				}
				// With split on, each arc is shortened by splitOffset degrees, leaving a gap
				// before the next slice. Otherwise it is extended by 1° so it overlaps the next
				// arc's start.
				if (isCanSplit) {
					canvas.drawArc(pieOval, currentAngle, sweepAngle - splitOffset, false, piePaint);
				} else {
					canvas.drawArc(pieOval, currentAngle, sweepAngle + 1f, false, piePaint);
				}
				if (isDrawPercent) {
					drawPercent(canvas, currentAngle, currentAngle + sweepAngle, mPieItems[i].value / totalValue);
				}
				// Without a subtitle, the title is centred vertically. With one, the title moves
				// up and the subtitle is drawn below it, using fixed pixel offsets of 15 and 25.
				if (TextUtils.isEmpty(subTitle)) {
					canvas.drawText(title, pieCenterX - titlePaint.measureText(title) / 2, pieCenterY + titlePaint.getTextSize() / 3, titlePaint);
				} else {
					canvas.drawText(title, pieCenterX - titlePaint.measureText(title) / 2, pieCenterY - titlePaint.getTextSize() / 2 + 15, titlePaint);
					canvas.drawText(subTitle, pieCenterX - subTitlePaint.measureText(subTitle) / 2, pieCenterY + subTitlePaint.getTextSize() / 2 + 25, subTitlePaint);
				}
				// Angles accumulate, so each slice starts where the previous one ended.
				currentAngle += sweepAngle;
			}
		}
	}

	/**
	 * The label sits at the slice's middle angle, converted to radians. point1 lies on the ring's
	 * centre line, and point2 lies 0.65 stroke widths further out. Example: a slice from 270° to
	 * 360° has a middle of 315°, which is 1.75π, so point2 is up and to the right and the label
	 * runs rightwards.
	 */
	public void drawPercent(Canvas canvas, float beginAngle, float endAngle, float perCent) {
		PointF point1 = new PointF();
		PointF point2 = new PointF();
		float middle = (beginAngle + endAngle) / 2 / 180;
		point1.x = pieCenterX + pieRadius * ((float) Math.cos((float) (middle * Math.PI)));
		point1.y = pieCenterY + pieRadius * ((float) Math.sin((float) (middle * Math.PI)));

		point2.x = pieCenterX + ((pieRadius + (strokeWidth * 0.65f))) * ((float) Math.cos((float) (middle * Math.PI)));
		point2.y = pieCenterY + ((pieRadius + (strokeWidth * 0.65f))) * ((float) Math.sin((float) (middle * Math.PI)));
		DecimalFormat df = new DecimalFormat("##0%");
		String text = df.format(perCent);
		float textWidth = textPaint.measureText(text);
		float drawTextX = point2.x;
		// On the left half, the width is negated so the horizontal tick runs leftwards, and the
		// text starts one text width left of the elbow.
		if (point2.x < pieCenterX) {
			textWidth *= -1;
			drawTextX = point2.x + textWidth;
		}
		// On the lower half, the elbow is pushed further down by the text height scaled by the
		// sine, so the label clears the ring.
		if (point2.y > pieCenterY) {
			Rect rect = new Rect();
			textPaint.getTextBounds(text, 0, text.length(), rect);
			point2.y = (float) (point2.y + rect.height() * Math.sin((float) (middle * Math.PI)));
		}

		canvas.drawLine(point1.x, point1.y, point2.x, point2.y, linePaint);
		if (drawTextX >= 0) {
			getMeasuredWidth();
		}
		canvas.drawLine(point2.x, point2.y, point2.x + textWidth, point2.y, linePaint);
		// The text baseline sits 5 px above the horizontal tick.
		canvas.drawText(text, drawTextX, point2.y - 5, textPaint);
	}

	/**
	 * A null array leaves the total at 0, and onDraw then skips drawing the ring entirely.
	 */
	public void setPieItems(PieItem[] pieItems) {
		this.mPieItems = pieItems;
		this.totalValue = 0;
		if (this.mPieItems != null) {
			for (PieItem entity : this.mPieItems) {
				this.totalValue += entity.value;
			}
		}
		invalidate();
	}

	/**
	 * Does not call invalidate, so the cleared state appears only on the next redraw.
	 */
	public void clearData() {
		if (mPieItems != null) {
			mPieItems = null;
		}
		totalValue = 0;
	}

	public float getTotalValue() {
		return totalValue;
	}

	/**
	 * 设置扇区宽度
	 * 
	 * @param radius
	 *            扇区宽度，单位是dp
	 */
	public void setStrokeWidth(int radius) {
		// The value is passed through Functions.dip2px, whereas the XML attribute read in the
		// constructor is already in pixels.
		this.strokeWidth = Functions.dip2px(getContext(), radius);
		invalidate();
	}

	/**
	 * 设置环形扇区图半径
	 * 
	 * @param radius
	 *            环形图半径 ，单位是dp
	 */
	public void setPieRadius(int radius) {
		this.pieRadius = Functions.dip2px(getContext(), radius);
		invalidate();
	}

	/**
	 * 设置大标题
	 */
	public void setTitle(String title) {
		this.title = title;
		invalidate();
	}

	public void setTitles(String title, String subTitle) {
		this.title = title;
		this.subTitle = subTitle;
		invalidate();
	}

	/**
	 * 设置小标题及其颜色
	 * 
	 * @param subTitle
	 *            小标题
	 * @param subTitleColor
	 *            小标题颜色
	 */
	public void setSubTitle(String subTitle, int subTitleColor) {
		this.subTitle = subTitle;
		this.subTitleTextColor = subTitleColor;
		// The paint is updated here as well, because init only copied the colour once.
		subTitlePaint.setColor(subTitleColor);
		invalidate();
	}

	/**
	 * 设置每个扇区之间是否具有间隙
	 * 
	 * @param isCanSplit
	 *            true是具有间隙，false是不具有间隙
	 */
	public void isCanSplit(boolean isCanSplit) {
		this.isCanSplit = isCanSplit;
		invalidate();
	}

	/**
	 * 设置设置扇区分割偏移角
	 * 
	 * @param splitOffset
	 *            设置的偏移值， isCanSplit == true时候有效
	 */
	public void setSplitOffset(float splitOffset) {
		// Used only while isCanSplit is true. It is the number of degrees removed from the end of
		// each arc.
		this.splitOffset = splitOffset;
		invalidate();
	}
}

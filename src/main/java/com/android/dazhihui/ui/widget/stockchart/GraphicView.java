/*
 * Draws a ring chart of buy and sell ratios for four size classes, read from the trade info of the
 * MinListTabView given to setHolder, plus a centre disc with the inflow text. onDraw draws nothing
 * until setHolder supplies a holder whose getTradeInfo is non-null. Buy slices fill the right half
 * and sell slices fill the left half. Each side has a column of colored tag squares and
 * percentages. initColor picks the palette. onSizeChanged replaces the display width and the
 * resource height, and onMeasure then offers these values as the preferred size.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.FontManager;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.util.BaseFuction;

import java.text.DecimalFormat;

public class GraphicView extends View {
	private Paint mPaintArc, mPaintLabel;
	private int mWidth;
	private ColorScheme mLookFace;
	private DecimalFormat decimalFormat = new DecimalFormat("0.00");
	/**
	 * Buy slice colors, one per size class and indexed like getBuyRatio; color2 below holds the
	 * sell colors, and initColor overwrites both arrays in place.
	 */
	private int[] color1 = new int[] { -4779737, -3008718, -1429686,
			-43924 };
	private int[] color2 = new int[] { -13740029, -13012722, -11298019,
			-10306529 };
	private String[] mButTips = new String[] { "特", "大", "中", "小" };
	/**
	 * Outline color for the outer disc, drawn only under the WHITE scheme; initColor never changes
	 * it.
	 */
	private int colorBigLine = -3944731;
	private int colorBig = -14670035;
	private int colorFlow = -7232844;
	private int colorFlowdata = -1379849;
	private int colorCircle = -15657703;
	private int colorText = 0xFFFFFFFF;
	private MinListTabView mHolder;
	/**
	 * Blank margin in pixels above and below the chart; it is also the top offset of the first
	 * label row.
	 */
	private int height;
	private int xMargin;

	private String inStream = "资金流入";

	private RectF arcRF0 = new RectF();
	private Paint paintText = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int mHeigth;

	private DisplayMetrics mDisplayMetrics;
	private int mTextSize;

	/**
	 * Only this constructor, which the one-argument one goes through, reads the dimensions and
	 * colors. The three-argument one creates the paints but leaves every size at zero.
	 */
	public GraphicView(Context context, AttributeSet attrs) {
		super(context, attrs);
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		mDisplayMetrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(mDisplayMetrics);
		Resources res = context.getResources();
		mHeigth = res.getDimensionPixelSize(R.dimen.dip180);
		mTextSize = res.getDimensionPixelSize(R.dimen.gradview_size);
		height = res.getDimensionPixelSize(R.dimen.dip10);
		xMargin = res.getDimensionPixelSize(R.dimen.dip8);
		mWidth = ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
				.getWidth();
		initColor(AppSettings2.getInstance().getLookFace());
		init();
	}

	public GraphicView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public GraphicView(Context context) {
		this(context, null);
	}

	/**
	 * BLACK restores the values the field initializers set, and every other scheme takes the
	 * second palette. postInvalidate schedules a redraw and, unlike invalidate, may be called from
	 * a thread other than the UI thread.
	 */
	public void initColor(ColorScheme mLookFace2) {
		this.mLookFace = mLookFace2;
		if (mLookFace == ColorScheme.BLACK) {
			color1[0] = -4779737;
			color1[1] = -3008718;
			color1[2] = -1429686;
			color1[3] = -43924;

			color2[0] = -13740029;
			color2[1] = -13012722;
			color2[2] = -11298019;
			color2[3] = -10306529;

			colorBig = -14670035;
			colorCircle = -15657703;
			colorFlow = -7232844;
			colorFlowdata = -1379849;
			colorText = 0xFFFFFFFF;
		} else {
			color1[0] = -4903646;
			color1[1] = -2013902;
			color1[2] = -1081544;
			color1[3] = -1007815;

			color2[0] = -15235781;
			color2[1] = -14182071;
			color2[2] = -14438838;
			color2[3] = -12799402;

			colorBig = 2060967399;// 亮白底色

			colorCircle = -986897;
			colorFlow = -11710898;// 浅亮
			colorFlowdata = -11710898;// 浅版亮
			colorText = -14540254;
		}
		postInvalidate();
	}

	private void init() {
		mPaintArc = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaintLabel = new Paint(Paint.ANTI_ALIAS_FLAG);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mHolder != null && mHolder.getTradeInfo() != null) {
			float centerX = (float) (mWidth / 2);// 中心点X坐标
			float centerY = (float) (mHeigth / 2);// 中心点Y坐标
			// The ints are divided before the float conversion. With mHeigth 360 and height 20,
			// radius is (360 - 40) / 2 = 160 and the slices use radius2 = 160 * 21 / 24 = 140, so
			// the background disc shows as a ring around them.
			float radius = (mHeigth - height * 2) / 2; // 扇形占半径边，dip10表示图表上下的空行
			float radius2 = radius * 21 / 24;// 扇形半径
			arcRF0.left = centerX - radius2;
			arcRF0.top = centerY - radius2;
			arcRF0.right = centerX + radius2;
			arcRF0.bottom = centerY + radius2;
			mPaintLabel.setColor(colorText);
			mPaintArc.setColor(colorBig);
			canvas.drawCircle(centerX, centerY, radius, mPaintArc);
			if (mLookFace == ColorScheme.WHITE) {
				mPaintArc.setStyle(Style.STROKE);
				mPaintArc.setColor(colorBigLine);
				canvas.drawCircle(centerX, centerY, radius, mPaintArc);
				mPaintArc.setStyle(Style.FILL);
			}
			// 拿字体数据
			mPaintLabel.setTextSize(mTextSize);
			// Measuring a sample percentage string reserves room for the widest expected value and
			// sets the row height of both label columns.
			int tmpWidth = (int) BaseFuction.stringWidthWithSize("00.00%",
					(int) mPaintLabel.getTextSize());
			int tmpHeight = (int) BaseFuction.stringWidthHeightSize("00.00%",
					(int) mPaintLabel.getTextSize());
			int textHeight = (int) BaseFuction.stringWidthHeightSize("特",
					(int) mPaintLabel.getTextSize());
			int rect_heigth = textHeight + 6;
			/* 画外层的买卖扇形 */
			float gap = (radius * 2 - tmpHeight * 4) / 3;
			float sweep_angle1, sweep_angle2;
			// Canvas angles run clockwise from three o'clock, so -90 starts the buy slices at
			// twelve o'clock and 90 starts the sell slices at six o'clock; each half is full when
			// its ratios add up to 100.
			float start_angle1 = -90, start_angle2 = 90;
			int len1 = mHolder.getTradeInfo().getBuyRatio().length;
			mPaintLabel.setStyle(Style.FILL);
			mPaintLabel.setColor(colorText);
			mPaintLabel.setTextAlign(Align.LEFT);
			for (int i = 0; i < len1; i++) {
				// Each percentage becomes a share of 180 degrees rounded to two decimals. A ratio
				// of 25.0 gives 25 / 100 * 180 = 45, which times 100 rounds to 4500 and comes back
				// as 45.00.
				sweep_angle1 = Math.round(mHolder.getTradeInfo().getBuyRatio()[i]
						/ 100 * 180 * 100) / 100f;
				mPaintArc.setColor(color1[i]);
				canvas.drawArc(arcRF0, start_angle1, sweep_angle1, true,
						mPaintArc);
				start_angle1 += sweep_angle1;
				// Sell slices go in reverse class order, so sweeping clockwise from six o'clock
				// ends with the first class at twelve o'clock, next to the first buy slice.
				sweep_angle2 = Math.round(mHolder.getTradeInfo().getSellRatio()[len1 - 1 - i]
						/ 100 * 180 * 100) / 100f;
				mPaintLabel.setTextAlign(Align.LEFT);
				mPaintArc.setColor(color2[len1 - 1 - i]);
				canvas.drawArc(arcRF0, start_angle2, sweep_angle2, true,
						mPaintArc);
				start_angle2 += sweep_angle2;
			}
			/* 画右侧的买入比例数值 */
			for (int i = 0; i < len1; i++) {
				float tmpwidth;
				String tempString = decimalFormat
						.format(mHolder.getTradeInfo().getBuyRatio()[i]);
				// DecimalFormat keeps the sign when a small negative value rounds to zero, so the
				// minus is dropped here.
				if ("-0.00".equals(tempString))
					tempString = "0.00";
				mPaintLabel.setTextSize(mTextSize - 2);
				// The typeface is saved before applyMediumFont and restored after the number, so
				// the tag character drawn next uses the previous typeface.
				Typeface oldFace = mPaintLabel.getTypeface();
				FontManager.getInstance().applyMediumFont(mPaintLabel);
				// The number's left edge is kept in tmpwidth so that the tag square can end 10
				// pixels to its left; the baseline is the bottom of row i.
				canvas.drawText(
						tempString + "%",
						tmpwidth = mWidth - tmpWidth - xMargin,
						height + i * (gap + tmpHeight) + tmpHeight,
						mPaintLabel);
				mPaintLabel.setTypeface(oldFace);
				RectF gestureCross = new RectF();
				mPaintLabel.setColor(color1[i]);
				gestureCross.left = tmpwidth - 10 - rect_heigth;
				// The square is centred vertically on the row: its top sits (rect_heigth -
				// tmpHeight) / 2 above the row top.
				gestureCross.top = height
						+ i
						* (gap + tmpHeight)
						- (rect_heigth - tmpHeight) / 2;
				gestureCross.right = tmpwidth - 10;
				gestureCross.bottom = height + i
						* (gap + tmpHeight) + rect_heigth / 2 + tmpHeight
						/ 2;
				canvas.drawRect(gestureCross, mPaintLabel);
				mPaintLabel.setColor(colorText);
				mPaintLabel.setTextAlign(Align.LEFT);
				mPaintLabel.setColor(getResources().getColor(R.color.white));
				float textHot = gestureCross.bottom - 1 - 2;
				mPaintLabel.setTextSize(mTextSize);
				int xPos = 2;
				canvas.drawText(mButTips[i], gestureCross.left + xPos, textHot,
						mPaintLabel);
				mPaintLabel.setColor(colorText);
			}
			/* 画另外一边的的数值 */
			for (int i = 0; i < len1; i++) {
				float width = xMargin;
				mPaintLabel.setTextSize(mTextSize - 2);
				// Row len1 - i - 1 holds class len1 - 1 - i, so each sell class lands on the same
				// row as the buy class with the same index.
				float b = height
						+ (len1 - i - 1)
						* (gap + tmpHeight) + (tmpHeight - rect_heigth)
								/ 2;
				mPaintLabel.setColor(color2[len1 - 1 - i]);
				canvas.drawRect(width, b, width + rect_heigth, b + rect_heigth,
						mPaintLabel);
				mPaintLabel.setColor(getResources().getColor(R.color.white));
				canvas.drawText(mButTips[len1 - 1 - i],
						(float) (width) + 2,
						b + rect_heigth / 2 + textHeight / 2 - 3, mPaintLabel);

				String tempString = decimalFormat.format(mHolder
						.getTradeInfo().getSellRatio()[len1 - 1 - i]) + "%";
				if ("-0.00%".equals(tempString))
					tempString = "0.00%";
				mPaintLabel.setColor(colorText);
				mPaintLabel.setTextSize(mTextSize);
				Typeface oldFace = mPaintLabel.getTypeface();
				FontManager.getInstance().applyMediumFont(mPaintLabel);
				canvas.drawText(tempString, width + 10 + rect_heigth,
						b + rect_heigth / 2 + textHeight / 2, mPaintLabel);
				mPaintLabel.setTypeface(oldFace);
			}
			// The inner disc, at 7/12 of the radius (93.33 for radius 160), covers the slice
			// centres, leaves a ring of slices and holds the two centred text lines.
			mPaintArc.setColor(colorCircle);
			canvas.drawCircle(centerX, centerY, (float) (radius * 7 / 12),
					mPaintArc);
			BaseFuction.stringWidthWithSize(inStream, mTextSize - 5);
			BaseFuction.stringWidthWithSize(mHolder.getTradeInfo()
					.getInFlow(), mTextSize - 5);
			paintText.setColor(colorFlow);
			paintText.setTextSize(mTextSize);
			paintText.setTextAlign(Paint.Align.CENTER);
			// With Align.CENTER the x coordinate is the middle of the text; the label sits above
			// the centre point and the inflow value below it.
			canvas.drawText(inStream, centerX, centerY - mTextSize / 2 + 15,
					paintText);
			paintText.setColor(colorFlowdata);
			paintText.setTextSize((float) (mTextSize + 3));
			Typeface oldFace = paintText.getTypeface();
			FontManager.getInstance().applyMediumFont(paintText);
			canvas.drawText(mHolder.getTradeInfo().getInFlow(), centerX,
					centerY + mTextSize / 2 + 25, paintText);
			paintText.setTypeface(oldFace);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Using the real size centres the chart in this view, and later measure passes offer these
		// values.
		this.mWidth = w;
		this.mHeigth = h;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = measureWidth(widthMeasureSpec);
		int heightSize = measureHeight(heightMeasureSpec);
		setMeasuredDimension(widthSize, heightSize);
	}

	/**
	 * EXACTLY keeps the parent's size, AT_MOST takes mWidth capped by the limit, and UNSPECIFIED
	 * takes mWidth; measureHeight applies the same rules to mHeigth.
	 */
	private int measureWidth(int measureSpec) {
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		switch (specMode) {
		case MeasureSpec.EXACTLY:
			break;
		case MeasureSpec.AT_MOST:
			specSize = Math.min(mWidth, specSize);
			break;
		case MeasureSpec.UNSPECIFIED:
		default:
			specSize = mWidth;
			break;
		}
		return specSize;
	}

	private int measureHeight(int measureSpec) {
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		switch (specMode) {
		case MeasureSpec.EXACTLY:
			break;
		case MeasureSpec.AT_MOST:
			specSize = Math.min(mHeigth, specSize);
			break;
		case MeasureSpec.UNSPECIFIED:
		default:
			specSize = mHeigth;
			break;
		}
		return specSize;
	}

	/**
	 * setHolder does not trigger a redraw by itself.
	 */
	public void setHolder(MinListTabView mMinListTabView) {
		this.mHolder = mMinListTabView;
	}

}

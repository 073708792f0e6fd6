/*
 * A TextView tab label that can draw a badge beside its text: a red dot, a HOT or NEW bitmap, or a
 * red rounded pill with a count. A small triangle can follow the text "更多". The badge kind lives
 * in type, set through the setRedHot overloads, and onDraw paints the matching badge after the
 * text. setOnClickListener wraps the caller's listener so that a click also notifies the
 * OnRedDotCloseListener for dot-style badges. Bitmaps are decoded on first use and cached in
 * fields.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.AppSettings2;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class TabTextView extends TextView {

	/**
	 * onDraw has badge branches only for TYPE_RED_DOT, TYPE_HOT, TYPE_NEW and TYPE_RED_NUM. Any
	 * other value draws no badge.
	 */
	public static final int TYPE_DEFAULT = 0;// 默认
	public static final int TYPE_RED_DOT = 1;// 普通圆点
	public static final int TYPE_HOT = 2;// HOT标签
	public static final int TYPE_NEW = 3;// NEW标签
	public static final int TYPE_STOCK_GROUP = 4;// 股群
	public static final int TYPE_RED_NUM = 5;

	public int mIndex;
	private int type = TYPE_DEFAULT;
	/**
	 * The badge count, read only when type is TYPE_RED_NUM.
	 */
	private long num = 0;
	private boolean drawMore = false;
	private int moreColor;
	private Paint redPaint = new Paint();
	private Path morePath = new Path();
	private Paint morePaint = new Paint();
	/**
	 * Placeholder pixel sizes. Both constructors replace these with dimension resources.
	 */
	private int moreImageWidth = 12;
	private Bitmap hotDot;
	private Bitmap newDot;
	private Bitmap stockGroupIamgeWhite;
	private Bitmap stockGroupIamgeBlack;
	private boolean isDiamond = false;
	private int stockGroupImageWidth;
	private int redPaintWidth = 12;// 小红点大小
	private OnRedDotCloseListener mOnRedDotCloseClickListener;
	private TextPaint paintNum = new TextPaint();
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	// 文字设置
	private int mNumTextSize = getResources().getDimensionPixelSize(R.dimen.font10);
	private int mNumVerticalPadding = getResources().getDimensionPixelSize(R.dimen.dip3);
	private int mNumHorizontalPadding = getResources().getDimensionPixelSize(R.dimen.dip4);

	private Rect src = new Rect();
	private Rect dest = new Rect();
	/**
	 * Opaque value passed back to the close listener. Only setRedHot(int, Object) sets it.
	 */
	private Object redDotparameter;

	public TabTextView(Context context) {
		// Applies vpiTabPageIndicatorStyle as the default style. The attribute constructor below
		// uses attrs with no default style.
		super(context, null, R.attr.vpiTabPageIndicatorStyle);
		moreImageWidth = getResources().getDimensionPixelOffset(R.dimen.dip6);
		redPaintWidth = getResources().getDimensionPixelOffset(R.dimen.dip8);
		stockGroupImageWidth = getResources().getDimensionPixelOffset(R.dimen.dip13);
	}

	public TabTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		moreImageWidth = getResources().getDimensionPixelOffset(R.dimen.dip6);
		stockGroupImageWidth = getResources().getDimensionPixelOffset(R.dimen.dip13);
		redPaintWidth = getResources().getDimensionPixelOffset(R.dimen.dip8);
	}

	public int getIndex() {
		return mIndex;
	}

	public interface OnRedDotCloseListener {
		public void onRedDotClose(TabTextView tabView, int type, Object parameter);
	}

	/**
	 * 设置小红点的监听
	 * 
	 * @param onRedDotCloseClickListener
	 */
	public void setOnRedDotCloseClickListener(OnRedDotCloseListener onRedDotCloseClickListener) {
		this.mOnRedDotCloseClickListener = onRedDotCloseClickListener;
	}

	@Override
	public void setOnClickListener(final OnClickListener listener) {

		// The caller's listener runs first. A null listener still gets the wrapper, so click
		// tracking and the close callback keep working.
		super.setOnClickListener(new OnClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				if (listener != null) {
					listener.onClick(v);
				}
				// The close callback fires only for dot, HOT, NEW and other non-default badges,
				// never for the count pill.
				if (type != TYPE_DEFAULT && type != TYPE_RED_NUM && mOnRedDotCloseClickListener != null) {
					// 红点点击的公共逻辑
					mOnRedDotCloseClickListener.onRedDotClose((TabTextView) v, type, redDotparameter);
				}
			}
		});
	}

	/**
	 * 绘制更多的小图标
	 * 
	 * @param drawMore
	 */
	public void drawMoreImage(boolean drawMore, int moreColor) {
		// Stores the flag and colour only, with no invalidate, so the change appears on the next
		// draw.
		this.drawMore = drawMore;
		this.moreColor = moreColor;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (type == TYPE_RED_DOT) {
			redPaint.setAntiAlias(true);
			redPaint.setColor(0xffeb1a28);
			if (isDiamond) {
				// Draws a circle of diameter redPaintWidth touching the right edge and the top
				// padding.
				canvas.drawCircle(getWidth() - redPaintWidth / 2, getPaddingTop() + redPaintWidth / 2,
						redPaintWidth / 2, redPaint);
			} else {
				// Estimates the title width with a fixed 16sp paint on the trimmed text, not the
				// view's own text size.
				TextPaint textPaint = new TextPaint();
				float scale = getResources().getDisplayMetrics().scaledDensity;
				textPaint.setTextSize(16 * scale);

				float textWidth = 0.0f;
				if (!TextUtils.isEmpty(getText())) {
					textWidth = textPaint.measureText(getText().toString().trim());
				}
				// Example: width 200, text width 60, so radiusX = 100 + 30 + 5 = 135. With
				// redPaintWidth 24 the cap is 174, so 135 is kept and x = 147.
				float radiusX = getWidth() / 2 + textWidth / 2 + 5;

				if (radiusX > getWidth() - redPaintWidth - 2) {
					radiusX = getWidth() - redPaintWidth - 2;
				}

				float x = radiusX + redPaintWidth / 2;
				// The two half-width terms cancel, so y is the top padding plus a third of the
				// height plus 3.
				float y = getPaddingTop() + redPaintWidth/2 + getHeight()/3 - redPaintWidth/2+3;

				canvas.drawCircle(x, y, redPaintWidth / 2, redPaint);
			}
		} else if (type == TYPE_HOT) {
			// Decoded once and reused on later draws.
			if (hotDot == null) {
				hotDot = BitmapFactory.decodeResource(getResources(), R.drawable.hot_item_normal);
			}
			// The bitmap's right edge sits 5px inside the view, and its bottom sits at top padding
			// plus a third of the height.
			canvas.drawBitmap(hotDot, this.getWidth() - hotDot.getWidth() - 5, this.getPaddingTop() + this.getHeight() / 3 - hotDot.getHeight(),
					null);

		} else if (type == TYPE_NEW) {
			if (newDot == null) {
				newDot = BitmapFactory.decodeResource(getResources(), R.drawable.new_item_normal);
			}
			canvas.drawBitmap(newDot, this.getWidth() - newDot.getWidth() - 5, this.getPaddingTop() + this.getHeight() / 3 - newDot.getHeight(),
					null);
		} else if (type == TYPE_RED_NUM) {
			// A count of zero or less draws nothing.
			if (num > 0) {
				String numText;
				// 超过100 不显示数字
				if (num >= 100) {
					numText = "99+";
				} else {
					numText = num + "";
				}
				paintNum.setTextSize(mNumTextSize);
				paintNum.setColor(Color.WHITE);
				paintNum.setAntiAlias(true);
				paintNum.setTextScaleX(0.8f);
				Rect localRect = new Rect();
				paintNum.getTextBounds(numText, 0, numText.length(), localRect); // 获取文本的宽度
				int numW = localRect.width(); // 数字宽度
				int textH = localRect.height(); // 数字高度

				// 计算红圈的宽度
				int redW = numW + mNumHorizontalPadding * 2 + 3;

				// 红圈的高度
				int redH = textH + mNumVerticalPadding * 2;
				// Keeps the pill at least as wide as it is tall, so a narrow single digit becomes
				// a circle.
				redW = redW < redH ? redH : redW; // 红圈的高度和宽度取值大的为红圈的宽度

				TextPaint textPaint = new TextPaint();
				float scale = getResources().getDisplayMetrics().scaledDensity;
				textPaint.setTextSize(16 * scale);

				float textWidth = 0.0f;
				if (!TextUtils.isEmpty(getText())) {
					textWidth = textPaint.measureText(getText().toString().trim());
				}

				// 绘制圆形提醒
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(Color.RED);
				paint.setAntiAlias(true);
				// (textWidth / 2)标题宽度 为标题中心论点，redW/2为圆形右边半径，redW为圆形直径。
				int location_x = 15;
				// The pill starts 15px left of the estimated title's right edge. Its bottom is
				// 20px below a third of the height, and it is redH tall.
				RectF oval = new RectF(getWidth() / 2 + (textWidth / 2) - location_x, this.getPaddingTop() + this.getHeight() / 3 - redH + 5 + 15,
						getWidth() / 2 + (textWidth / 2) + redW - location_x, this.getPaddingTop() + this.getHeight() / 3 + 5 + 15); // 设置个新的长方形
				canvas.drawRoundRect(oval, redH / 2, redH / 2, paint); // 第二个参数是x半径，第三个参数是y半径
				// Centres the number horizontally in the pill, shifted 2px left. The baseline sits
				// one vertical padding above the pill's bottom.
				canvas.drawText(numText, getWidth() / 2 + (textWidth / 2) + (redW - numW) / 2 - 2 -location_x, this.getPaddingTop() + this.getHeight() / 3 + 5 - mNumVerticalPadding + 15, paintNum);
			}
		}

		// Drawn only when drawMore is set and the text is exactly "更多".
		if (drawMore && "更多".equals(getText().toString())) {
			morePaint.setStyle(Paint.Style.FILL_AND_STROKE);
			morePaint.setAntiAlias(true);
			morePaint.setColor(moreColor);
			morePaint.setTextSize(getTextSize());
			Rect localRect = new Rect();
			morePaint.getTextBounds("更多", 0, 2, localRect);

			morePath.reset();

			// A right triangle with legs moreImageWidth and its right angle at (startX, startY).
			// startX is clamped inside the right padding.
			float startY = getHeight() / 2 + getTextSize() / 2;
			int startX = getWidth() / 2 + (localRect.width()) / 2 + moreImageWidth * 3 / 2;
			if (startX > getWidth() - getPaddingRight())
				startX = getWidth() - getPaddingRight();

			morePath.moveTo(startX - moreImageWidth, startY);
			morePath.lineTo(startX, startY);
			morePath.lineTo(startX, startY - moreImageWidth);
			morePath.close();

			canvas.drawPath(morePath, morePaint);
		}
	}

	/**
	 * 显示红点，多个参数
	 * 
	 * @param type
	 * @param parameter
	 */
	public void setRedHot(int type, Object parameter) {
		// Unlike the one-argument overload, this always updates and redraws, even when the type is
		// unchanged.
		this.type = type;
		this.redDotparameter = parameter;
		requestLayout();
		invalidate();
	}

	/**
	 * 显示红点、hot、new、广告标签(默认参数)，单个参数
	 * 
	 * @param type
	 */
	public void setRedHot(int type) {
		// An unchanged type returns early, skipping layout and redraw.
		if (this.type == type) {
			return;
		}
		this.type = type;
		requestLayout();
		invalidate();
	}

	/**
	 * 显示全栏通数字小红点
	 * 
	 * @param type
	 * @param num
	 */
	public void setRedHot(int type, long num) {
		// Redraws only when either the type or the count changes.
		if (this.type == type && this.num == num) {
			return;
		}
		this.type = type;
		this.num = num;
		requestLayout();
		invalidate();
	}

	public boolean isDiamond() {
		return isDiamond;
	}

	/**
	 * 设置显示热点为菱形
	 * 
	 * @param isDiamond
	 */
	public void setDiamond(boolean isDiamond) {
		// No redraw is requested, so the shape changes on the next draw.
		this.isDiamond = isDiamond;
	}

	public int getType() {
		return type;
	}

	private Bitmap getStockGroupImage() {
		// Chooses the white-scheme or the other image by the current colour scheme, decoding each
		// only once.
		if (AppSettings2.getInstance().getColorScheme() == ColorScheme.WHITE) {
			if (stockGroupIamgeWhite == null) {
				stockGroupIamgeWhite = BitmapFactory.decodeResource(getResources(), R.drawable.guqun_w);
			}
			return stockGroupIamgeWhite;
		} else {
			if (stockGroupIamgeBlack == null) {
				stockGroupIamgeBlack = BitmapFactory.decodeResource(getResources(), R.drawable.guqun_b);
			}
			return stockGroupIamgeBlack;
		}

	}
}

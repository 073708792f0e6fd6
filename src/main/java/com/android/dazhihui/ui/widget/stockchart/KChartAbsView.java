/*
 * Abstract base for an indicator pane under a K-line chart. It paints scale labels, dispatches on
 * the current indicator to a painter and, for some users, lays a cover image over the right end.
 * paintParam is the paint entry: updateRightText fills rightText, paintRightText draws it, and
 * paintParamLine picks a painter whose returned x becomes the cover's right edge. All data comes
 * from mHolder: the StockVo rows (column 0 is a time used to look up sub-items), the scroll
 * offset, the visible bar count, the bar width and the colors. updateTopText sends the selected
 * bar's values to the holder and to a ParamItemView two levels up. mPaint, pathArray and the
 * cached bitmaps are shared across paint calls.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ViewParent;

import com.android.dazhihui.FontManager;
import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.ui.model.stock.QXZDData;
import com.android.dazhihui.ui.model.stock.Stock3020Sub101Vo;
import com.android.dazhihui.ui.model.stock.Stock3020Sub102Vo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.kchart.IndicatorType;
import com.android.dazhihui.ui.widget.kchart.IndexRules;
import com.android.dazhihui.ui.widget.kchart.ParamItemView;
import com.android.dazhihui.util.BaseFuction;
import com.android.dazhihui.util.Functions;

import java.util.HashMap;
import java.util.Map;

public abstract class KChartAbsView extends StockChartBaseView {
	/**
	 * Smallest pixel distance from the top of the plot to the zero baseline. When the computed
	 * baseline is clamped up to this value, getY and getTopDistance scale against validHeight
	 * minus 12 instead of the full height.
	 */
	private static final int TOP_MIN_HEIGHT = 12;
	/**
	 * Supplies the data model, visible-window metrics, bar width and colors that every painter and
	 * updateTopText read.
	 */
	@Nullable
	protected KChartContainer mHolder;
	/***
	 * 右侧距离
	 */
	protected int mRightDistance;
	/***
	 * 字体大小
	 */
	protected int mTextSize;

	protected ColorScheme mLookFace;

	protected int[] colors;
	@Nullable
	protected Rect measureTextRect;
	/**
	 * Top and bottom scale labels, filled by updateRightText and drawn by paintParam. A null or
	 * empty slot makes paintRightText draw nothing.
	 */
	protected String[] rightText = new String[2];
	/**
	 * values and colors keep the last arrays passed to updateDetails, including nulls when details
	 * are cleared.
	 */
	protected String[][] values;
	// 趋势走道
	protected String[][] qxzdString;
	protected int[] qxzdColor;
	/**
	 * 没有权限的时候,画布的rect
	 */
	protected Rect qxzdCoverRect;
	/**
	 * Drawable id decoded into qxzdBgBitmap on the first paintCover call. The bitmap is then
	 * reused, so a later change to qxzdBgRes has no effect while qxzdBgBitmap is non-null.
	 */
	protected int qxzdBgRes;
	protected Bitmap qxzdBgBitmap;

	public KChartAbsView(Context context) {
		super(context);
	}

	private int position;
	public void setPosition(int position){
		this.position = position;
	}
	public int getPosition(){
		return position;
	}

	/**
	 * Looks at the grandparent rather than the direct parent. It returns the ParamItemView's
	 * portrait setting layout position, or 0 when the grandparent is absent or of another type.
	 */
	protected int getExtraLeftPadding() {
		int extraLeftPadding = 0;
		ViewParent viewParent = getParent(), layout = viewParent != null ? viewParent
				.getParent() : null;
		if (layout instanceof ParamItemView) {
			ParamItemView paramItemView = (ParamItemView) layout;
			extraLeftPadding = paramItemView.getPortraitSettingLayoutPosition();
		}
		return extraLeftPadding;
	}

	protected void updateDetails(String[][] values, int[] colors) {
		updateDetails(values, colors, false);
	}

	/**
	 * Stores the arrays first, so they are kept even when no ParamItemView grandparent exists. It
	 * then forwards them with moreLine to that grandparent.
	 */
	protected void updateDetails(String[][] values, int[] colors,
			boolean moreLine) {
		this.values = values;
		this.colors = colors;
		ViewParent viewParent = getParent(), layout = viewParent != null ? viewParent
				.getParent() : null;
		if (layout instanceof ParamItemView) {
			ParamItemView paramItemView = (ParamItemView) layout;
			paramItemView.refreshDetails(values, colors, moreLine);
		}
	}

	/**
	 * Uses the same grandparent lookup as updateDetails but stores nothing locally.
	 */
	protected void updateDetail(String orgStr, String str) {
		ViewParent viewParent = getParent(), layout = viewParent != null ? viewParent
				.getParent() : null;
		if (layout instanceof ParamItemView) {
			ParamItemView paramItemView = (ParamItemView) layout;
			paramItemView.refreshDetail(orgStr, str);
		}
	}

	/**
	 * save/restore bracket the whole pass, so clips and paint state changes made by the painters
	 * do not leak out. Nothing is drawn while the data model is null.
	 */
	protected void paintParam(Canvas canvas) {
		canvas.save();
		if (mHolder.getDataModel() != null) {
			final int dip1 = getResources().getDimensionPixelOffset(
					R.dimen.dip1);
			// Must run before paintRightText because it fills rightText for the current indicator.
			// For the three bar indicators it sets nulls, so nothing is drawn here and those
			// painters draw their own labels.
			updateRightText();
			paintRightText(dip1, dip1, canvas, rightText[0], rightText[1]);
			// 有数据的情况才画k线
			int localRightDistance = paintParamLine(canvas);
			if (needDrawCover()) {
				paintCover(canvas, localRightDistance);
			} else {
				qxzdCoverRect = null;
			}
		}
		canvas.restore();
	}

	/**
	 * Right edge of the plot area. For example, width 400, right padding 0 and mRightDistance 60
	 * give 340.
	 */
	protected int getDefaultRightPosition() {
		return getWidth() - getPaddingRight() - mRightDistance;
	}

	/**
	 * Returns 0 here. paintParam passes that 0 to paintCover, which then places the cover at the
	 * left edge.
	 */
	protected int paintQXZDLine(Canvas canvas) {
		return 0;
	}

	/**
	 * 画指标参数线
	 */
	protected int paintParamLine(Canvas canvas) {
		// Maps each supported indicator to its painter. Any other indicator draws nothing here and
		// reports the default right position.
		IndicatorType kParam = getKParam();
		if (kParam == IndicatorType.QXZD) {
			return paintQXZDLine(canvas);
		} else if (kParam == IndicatorType.QCXF) {
			return paintQCXFLine(canvas);
		} else if (kParam == IndicatorType.ZLLC) {
			return paintZLLCLine(canvas);
		} else if (kParam == IndicatorType.ZLJME) {
			return paintZLJMELine(canvas);
		} else if (kParam == IndicatorType.DZJYJD) {
			return paintDZJYJDLine(canvas);
		} else {
			return getDefaultRightPosition();
		}
	}

	protected int paintQCXFLine(Canvas canvas) {
		return 0;
	}

	/**
	 * Main VIP overlay indicators always allow the top text. Otherwise the absolute index (offset
	 * plus screen index) must fall in [0, length - 15). For example, with 100 bars and offset 70,
	 * screen index 10 gives 80 and true, while 20 gives 90 and false. Null K data gives -1 and
	 * false.
	 */
	protected boolean drawTopSignalText() {
		IndicatorType param = getKParam();
		if (param.overlay && IndexRules.getVipIndicator(param).isMain()) {
			return true;
		}
		StockVo stockVo = null;
		if (mHolder != null) {
			stockVo = mHolder.getDataModel();
		}
		if (stockVo != null) {
			int[][] stockItem = stockVo.getKData();
			int index = stockVo.getKLineOffset();
			int localIndex = mHolder.getScreenIndex();
			int overallIndex = (stockItem != null && localIndex >= 0) ? localIndex
					+ index
					: -1;
			return !(overallIndex < 0 || overallIndex >= stockItem.length - 15);
		}

		return false;
	}

	/**
	 * Returns the absolute K index of the selected bar: -1 with no model or no rows, the last row
	 * when the screen index is negative, else offset plus screen index clamped to the last row.
	 * For example, 50 rows, offset 40 and screen index 15 give min(55, 49) = 49.
	 */
	protected int getIndex() {
		StockVo stockVo = null;
		if (mHolder != null) {
			stockVo = mHolder.getDataModel();
		}
		if (stockVo != null) {
			int[][] stockItem = (stockVo).getKData();
			int index = stockVo.getKLineOffset();
			int localIndex = mHolder.getScreenIndex();
			return (stockItem != null && stockItem.length > 0) ? (localIndex < 0 ? stockItem.length - 1
					: Math.min(localIndex + index, stockItem.length - 1))
					: -1;
		}
		return -1;
	}

	/**
	 * 画柱状图及平均值折线
	 */
	protected int paintDZJYJDLine(Canvas canvas) {
		int defaultRightPosition = getDefaultRightPosition();
		StockVo stockVo = null;
		if (mHolder != null) {
			stockVo = mHolder.getDataModel();
		}
		if (stockVo == null) {
			return defaultRightPosition;
		}
		int[][] items = stockVo.getKData();
		Stock3020Sub101Vo subDzjydVo = stockVo.getStock3020Sub101Vo();

		// Returns before touching the canvas, so no clip or labels are drawn when either series is
		// empty.
		if (items == null || items.length == 0 || subDzjydVo.getLength() == 0) {
			return defaultRightPosition;
		}
		// 先计算
		int lineWidth = getResources().getDimensionPixelOffset(
				R.dimen.dip1);// 线宽
		int index = stockVo.getKLineOffset();
		// Clamps the window end to the data length, so the last screen may show fewer bars than
		// getKLineSize.
		int lastIndex = Math.min(index + mHolder.getKLineSize(), items.length);
		int max = 0, min = 0;
		for (int i = index; i < lastIndex; i++) {
			int time = items[i][0];
			Stock3020Sub101Vo.Item subItem = subDzjydVo.getItem(time);
			if (subItem == null) {
				continue;
			}
			// max and min both zero is treated as "not yet seeded". The first item found sets the
			// range from its value and average, and later items only widen it.
			if ((max == min) && (max == 0)) {
				max = Math.max(subItem.value, subItem.average);
				min = Math.min(subItem.value, subItem.average);
			} else {
				max = Math.max(max, subItem.value);
				min = Math.min(min, subItem.value);
				max = Math.max(max, subItem.average);
				min = Math.min(min, subItem.average);
			}
			Functions.Log("DZJYJD", "time:" + time + ",value:" + subItem.value
					+ ",avg:" + subItem.average);
		}
		canvas.save();
		int kLineWidth = mHolder.getKLineWidth(); // 可以缩放的线段的大小
		// Bar width leaves a gap of one line width and is never thinner than a line. For example,
		// kLineWidth 8 and dip1 2 give 6, while kLineWidth 3 gives 1, raised to 2.
		float w = kLineWidth - lineWidth;
		w = w < lineWidth ? lineWidth : w;
		paintRightText(lineWidth, lineWidth, canvas,
				Functions.foramtSignedVol(max),
				Functions.foramtSignedVol(min));
		int right = getWidth();
		int bottomPadding = lineWidth;
		int viewHeight = getHeight();
		int startX = getPaddingLeft();
		int top = getPaddingTop() + lineWidth;// 绘制区域距离顶部的距离
		int right1 = getPaddingRight() + mRightDistance;
		int bottom = getPaddingBottom() + bottomPadding;
		// Clips horizontally from the left padding to the right scale area, and vertically from
		// paddingTop to height minus paddingBottom (the bottom terms cancel).
		canvas.clipRect(startX, top - lineWidth, right - right1, viewHeight
				- bottom + bottomPadding);

		int validHeight = viewHeight - (top + bottom);
		// Full value span when the range straddles zero. A zero span is replaced by 1 so the
		// divisions below cannot fail.
		long absValue = max + Math.abs(min);
		int maxTopDistance;
		if (absValue == 0) {
			absValue = 1;
		}
		// Pixel distance from top to the zero baseline. For example, max 300, min -100 and
		// validHeight 200 give 300*200/400 = 150. The long cast keeps the product from overflowing
		// int.
		maxTopDistance = (int) ((long) max * validHeight / absValue);
		maxTopDistance = Math.max(maxTopDistance, TOP_MIN_HEIGHT);
		mPaint.setStrokeWidth(lineWidth);
		// localX, y: 上一个有数据的点
		int localX = 0, y = 0;
		for (int i = index; i < lastIndex; i++) {
			// x is relative to the left padding and advances one slot per row, including rows
			// skipped for lacking a sub-item.
			int x = (i - index) * kLineWidth;
			Stock3020Sub101Vo.Item subItem = subDzjydVo
					.getItem(items[i][0]);
			if (subItem == null) {
				continue;
			}
			int topDistance = getTopDistance(subItem.value, validHeight,
					absValue, maxTopDistance);
			// Non-negative values rise from the baseline in the up color. They are outlined with a
			// 1px inset on each side when wider than a line, else filled. Negative values hang
			// below the baseline, filled in the down color.
			if (subItem.value >= 0) {
				mPaint.setColor(mHolder.getDDEUpColor());
				float floatBWidth = 0, rightValue = 0;
				if (w <= lineWidth) {
					mPaint.setStyle(Style.FILL);
				} else {
					// 描边时左右各收进一个像素
					if (w - 1 > 0) {
						floatBWidth = 1;
						rightValue = 1;
					}
					mPaint.setStyle(Style.STROKE);
				}
				canvas.drawRect(startX + x + floatBWidth, top
								+ maxTopDistance - topDistance,
						startX + x + w - rightValue,
						top + maxTopDistance, mPaint);
			} else {
				mPaint.setColor(mHolder.getDDEDownColor());
				mPaint.setStyle(Style.FILL);
				canvas.drawRect(startX + x, top + maxTopDistance,
						startX + x + w, top + maxTopDistance
								+ topDistance, mPaint);
			}
			int topDistance1 = getTopDistance(subItem.average,
					validHeight, absValue, maxTopDistance);
			mPaint.setStyle(Style.STROKE);
			// The average's distance comes from topDistance1, but the side of the baseline it
			// lands on follows the sign of value.
			int y1 = (subItem.value >= 0) ? top + maxTopDistance
					- topDistance1 : top + maxTopDistance + topDistance1;
			if (y > 0) {
				// The segment joins the centres of consecutive bars that have data. It takes the
				// paint color set for the current bar.
				canvas.drawLine(startX + localX + w / 2, y, startX + x + w / 2, y1, mPaint);
			}
			if (subItem.value >= 0) {
				mPaint.setColor(mHolder.getDDEUpColor());
			} else {
				mPaint.setColor(mHolder.getDDEDownColor());
			}
			y = y1;
			localX = x;
		}
		canvas.restore();
		// When offset plus visible count passes the data end, returns the pixel just past the last
		// bar, relative to the left padding. For example, localX 160, w 6 and kLineWidth 8 give
		// 163.
		return (localX >= 0 && mHolder.getKLineSize() + index > items.length) ? (int) (localX
				- w + kLineWidth)
				+ 1
				: defaultRightPosition;
	}

	/**
	 * 画 sValue 柱状图及 sm5/sm10/sm20 均线
	 */
	private int paintZLLCLine(Canvas canvas) {
		int defaultRightPosition = getDefaultRightPosition();
		StockVo stockVo = null;
		if (mHolder != null) {
			stockVo = mHolder.getDataModel();
		}
		if (stockVo == null) {
			return defaultRightPosition;
		}
		int[][] items = stockVo.getKData();
		Stock3020Sub102Vo subVo = stockVo.getStock3020Sub102Vo();

		if (items == null || items.length == 0 || subVo.getLength() == 0) {
			return defaultRightPosition;
		}
		// 先计算
		int lineWidth = getResources().getDimensionPixelOffset(
				R.dimen.dip1);
		int index = stockVo.getKLineOffset();
		int lastIndex = Math.min(index + mHolder.getKLineSize(), items.length);
		long max = 0, min = 0;
		for (int i = index; i < lastIndex; i++) {
			int time = items[i][0];
			Stock3020Sub102Vo.Item subItem = subVo.getItem(time);
			if (subItem == null) {
				continue;
			}
			// Only sValue seeds the range; the three averages are merged on every item, including
			// the seeding one.
			if ((max == min) && (max == 0)) {
				max = subItem.sValue;
				min = subItem.sValue;
			} else {
				max = Math.max(max, subItem.sValue);
				min = Math.min(min, subItem.sValue);
			}
			max = Math.max(max, subItem.sm5);
			min = Math.min(min, subItem.sm5);
			max = Math.max(max, subItem.sm10);
			min = Math.min(min, subItem.sm10);
			max = Math.max(max, subItem.sm20);
			min = Math.min(min, subItem.sm20);
			Functions.Log("ZLLC", "time:" + time + ",value:" + subItem.sValue
					+ ",sm5:" + subItem.sm5 + ",sm10:" + subItem.sm10
					+ ",sm20:" + subItem.sm20);
		}
		canvas.save();
		int kLineWidth = mHolder.getKLineWidth(); // 可以缩放的线段的大小
		float w = kLineWidth - lineWidth;
		w = w < lineWidth ? lineWidth : w;
		paintRightText(lineWidth, lineWidth, canvas,
				Functions.foramtSignedVol(max),
				Functions.foramtSignedVol(min));
		int right = getWidth();
		int bottomPadding = lineWidth;
		int viewHeight = getHeight();
		int startX = getPaddingLeft();
		int top = getPaddingTop() + lineWidth;// 绘制区域距离顶部的距离
		int right1 = getPaddingRight() + mRightDistance;
		int bottom = getPaddingBottom() + bottomPadding;
		canvas.clipRect(startX, top - lineWidth, right - right1, viewHeight
				- bottom + bottomPadding);

		int validHeight = viewHeight - (top + bottom);
		long absValue = max + Math.abs(min);
		int maxTopDistance;
		if (absValue == 0) {
			absValue = 1;
		}
		maxTopDistance = (int) (max * validHeight / absValue);
		maxTopDistance = Math.max(maxTopDistance, TOP_MIN_HEIGHT);
		mPaint.setStrokeWidth(lineWidth);
		// The three paths are allocated once and reset each pass. paintZLJMELine uses the same
		// array, which is safe only because the two never run in the same pass.
		if (pathArray == null || pathArray.length != 3) {
			pathArray = new Path[3];
			pathArray[0] = new Path();
			pathArray[1] = new Path();
			pathArray[2] = new Path();
		} else {
			pathArray[0].reset();
			pathArray[1].reset();
			pathArray[2].reset();
		}
		// The first item with data starts each path with moveTo. Later items extend it with
		// lineTo, so a row without a sub-item is bridged by a straight segment.
		boolean isFirst = true;
		// 最后一个有数据的点的横坐标
		int localX = 0;
		for (int i = index; i < lastIndex; i++) {
			int x = (i - index) * kLineWidth;
			Stock3020Sub102Vo.Item subItem = subVo.getItem(items[i][0]);
			if (subItem == null) {
				continue;
			}
			// Bar heights scale against the full validHeight, while the average lines go through
			// getY, which shrinks the height when the baseline was clamped. The result is at least
			// 1px so zero bars stay visible.
			int topDistance = (int) (Math.abs(subItem.sValue) * validHeight / absValue);
			topDistance = topDistance > 0 ? topDistance : 1;
			if (subItem.sValue >= 0) {
				mPaint.setColor(mHolder.getDDEUpColor());
				float floatBWidth = 0, rightValue = 0;
				if (w <= lineWidth) {
					mPaint.setStyle(Style.FILL);
				} else {
					// 描边时左右各收进一个像素
					if (w - 1 > 0) {
						floatBWidth = 1;
						rightValue = 1;
					}
					mPaint.setStyle(Style.STROKE);
				}
				canvas.drawRect(startX + x + floatBWidth, top
								+ maxTopDistance - topDistance,
						startX + x + w - rightValue,
						top + maxTopDistance, mPaint);
			} else {
				mPaint.setColor(mHolder.getDDEDownColor());
				mPaint.setStyle(Style.FILL);
				canvas.drawRect(startX + x, top + maxTopDistance,
						startX + x + w, top + maxTopDistance
								+ topDistance, mPaint);
			}
			if (isFirst) {
				pathArray[0].moveTo(startX + x + w / 2, getY(
						subItem.sm5, top, validHeight, absValue,
						maxTopDistance));
				pathArray[1].moveTo(startX + x + w / 2, getY(
						subItem.sm10, top, validHeight, absValue,
						maxTopDistance));
				pathArray[2].moveTo(startX + x + w / 2, getY(
						subItem.sm20, top, validHeight, absValue,
						maxTopDistance));
				isFirst = false;
			} else {
				pathArray[0].lineTo(startX + x + w / 2, getY(
						subItem.sm5, top, validHeight, absValue,
						maxTopDistance));
				pathArray[1].lineTo(startX + x + w / 2, getY(
						subItem.sm10, top, validHeight, absValue,
						maxTopDistance));
				pathArray[2].lineTo(startX + x + w / 2, getY(
						subItem.sm20, top, validHeight, absValue,
						maxTopDistance));
			}
			localX = x;
		}
		mPaint.setStyle(Style.STROKE);
		// Colors 0, 1 and 2 are applied to the 5, 10 and 20 paths, so the holder's array needs at
		// least three entries.
		int[] avgsColors = mHolder.getAvgsColors();
		mPaint.setColor(avgsColors[0]);
		canvas.drawPath(pathArray[0], mPaint);
		mPaint.setColor(avgsColors[1]);
		canvas.drawPath(pathArray[1], mPaint);
		mPaint.setColor(avgsColors[2]);
		canvas.drawPath(pathArray[2], mPaint);
		canvas.restore();
		return (localX >= 0 && mHolder.getKLineSize() + index > items.length) ? (int) (localX
				- w + kLineWidth)
				+ 1
				: defaultRightPosition;
	}

	/**
	 * 获取y坐标的值
	 */
	private int getY(long value, int top, int validHeight, long absValue,
			int maxTopDistance) {
		int height = validHeight;
		// 如果最大值过小, 那么调整最小高度
		if (maxTopDistance == TOP_MIN_HEIGHT) {
			height -= TOP_MIN_HEIGHT;
		}
		int topDistance = (int) (Math.abs(value) * height / absValue);
		topDistance = topDistance > 0 ? topDistance : 1;
		if (value >= 0) {
			return top + maxTopDistance - topDistance;
		} else {
			return top + maxTopDistance + topDistance;
		}
	}

	/**
	 * 画 bValue 柱状图及 bm5/bm10/bm20 均线
	 */
	private int paintZLJMELine(Canvas canvas) {
		int defaultRightPosition = getDefaultRightPosition();
		StockVo stockVo = null;
		if (mHolder != null) {
			stockVo = mHolder.getDataModel();
		}
		if (stockVo == null) {
			return defaultRightPosition;
		}
		int[][] items = stockVo.getKData();
		Stock3020Sub102Vo stock3020Sub102Vo = stockVo.getStock3020Sub102Vo();

		if (items == null || items.length == 0
				|| stock3020Sub102Vo.getLength() == 0) {
			return defaultRightPosition;
		}
		// 先计算
		int lineWidth = getResources().getDimensionPixelOffset(
				R.dimen.dip1);
		int index = stockVo.getKLineOffset();
		int lastIndex = Math.min(index + mHolder.getKLineSize(), items.length);
		long max = 0, min = 0;
		for (int i = index; i < lastIndex; i++) {
			int time = items[i][0];
			Stock3020Sub102Vo.Item subItem = stock3020Sub102Vo.getItem(time);
			if (subItem == null) {
				continue;
			}
			// Only bValue seeds the range; the bm averages are always merged afterward.
			if ((max == min) && (max == 0)) {
				max = subItem.bValue;
				min = subItem.bValue;
			} else {
				max = Math.max(max, subItem.bValue);
				min = Math.min(min, subItem.bValue);
			}
			max = Math.max(max, subItem.bm5);
			min = Math.min(min, subItem.bm5);
			max = Math.max(max, subItem.bm10);
			min = Math.min(min, subItem.bm10);
			max = Math.max(max, subItem.bm20);
			min = Math.min(min, subItem.bm20);
			Functions.Log("ZLJME", "time:" + time + ",value:" + subItem.bValue
					+ ",bm5:" + subItem.bm5 + ",bm10:" + subItem.bm10
					+ ",bm20:" + subItem.bm20);
		}
		canvas.save();
		int kLineWidth = mHolder.getKLineWidth(); // 可以缩放的线段的大小
		float w = kLineWidth - lineWidth;
		w = w < lineWidth ? lineWidth : w;
		paintRightText(lineWidth, lineWidth, canvas,
				Functions.foramtSignedVol(max),
				Functions.foramtSignedVol(min));
		int right = getWidth();
		int bottomPadding = lineWidth;
		int viewHeight = getHeight();
		int startX = getPaddingLeft();
		int top = getPaddingTop() + lineWidth;// 绘制区域距离顶部的距离
		int right1 = getPaddingRight() + mRightDistance;
		int bottom = getPaddingBottom() + bottomPadding;
		canvas.clipRect(startX, top - lineWidth, right - right1, viewHeight
				- bottom + bottomPadding);

		int validHeight = viewHeight - (top + bottom);
		long absValue = max + Math.abs(min);
		int maxTopDistance;
		if (absValue == 0) {
			absValue = 1;
		}
		maxTopDistance = (int) (max * validHeight / absValue);
		maxTopDistance = Math.max(maxTopDistance, TOP_MIN_HEIGHT);
		mPaint.setStrokeWidth(lineWidth);
		if (pathArray == null || pathArray.length != 3) {
			pathArray = new Path[3];
			pathArray[0] = new Path();
			pathArray[1] = new Path();
			pathArray[2] = new Path();
		} else {
			pathArray[0].reset();
			pathArray[1].reset();
			pathArray[2].reset();
		}
		boolean isFirst = true;
		// 最后一个有数据的点的横坐标
		int localX = 0;
		for (int i = index; i < lastIndex; i++) {
			int x = (i - index) * kLineWidth;
			Stock3020Sub102Vo.Item subItem = stock3020Sub102Vo
					.getItem(items[i][0]);
			if (subItem == null) {
				continue;
			}
			// As in paintZLLCLine, bar height uses the unreduced validHeight and is floored at
			// 1px.
			int topDistance = (int) (Math.abs(subItem.bValue) * validHeight / absValue);
			topDistance = topDistance > 0 ? topDistance : 1;
			if (subItem.bValue >= 0) {
				mPaint.setColor(mHolder.getDDEUpColor());
				float floatBWidth = 0, rightValue = 0;
				if (w <= lineWidth) {
					mPaint.setStyle(Style.FILL);
				} else {
					// 描边时左右各收进一个像素
					if (w - 1 > 0) {
						floatBWidth = 1;
						rightValue = 1;
					}
					mPaint.setStyle(Style.STROKE);
				}
				canvas.drawRect(startX + x + floatBWidth, top
								+ maxTopDistance - topDistance,
						startX + x + w - rightValue,
						top + maxTopDistance, mPaint);
			} else {
				mPaint.setColor(mHolder.getDDEDownColor());
				mPaint.setStyle(Style.FILL);
				canvas.drawRect(startX + x, top + maxTopDistance,
						startX + x + w, top + maxTopDistance
								+ topDistance, mPaint);
			}
			if (isFirst) {
				pathArray[0].moveTo(startX + x + w / 2, getY(
						subItem.bm5, top, validHeight, absValue,
						maxTopDistance));
				pathArray[1].moveTo(startX + x + w / 2, getY(
						subItem.bm10, top, validHeight, absValue,
						maxTopDistance));
				pathArray[2].moveTo(startX + x + w / 2, getY(
						subItem.bm20, top, validHeight, absValue,
						maxTopDistance));
				isFirst = false;
			} else {
				pathArray[0].lineTo(startX + x + w / 2, getY(
						subItem.bm5, top, validHeight, absValue,
						maxTopDistance));
				pathArray[1].lineTo(startX + x + w / 2, getY(
						subItem.bm10, top, validHeight, absValue,
						maxTopDistance));
				pathArray[2].lineTo(startX + x + w / 2, getY(
						subItem.bm20, top, validHeight, absValue,
						maxTopDistance));
			}
			localX = x;
		}
		mPaint.setStyle(Style.STROKE);
		int[] avgsColors = mHolder.getAvgsColors();
		mPaint.setColor(avgsColors[0]);
		canvas.drawPath(pathArray[0], mPaint);
		mPaint.setColor(avgsColors[1]);
		canvas.drawPath(pathArray[1], mPaint);
		mPaint.setColor(avgsColors[2]);
		canvas.drawPath(pathArray[2], mPaint);
		canvas.restore();
		return (localX >= 0 && mHolder.getKLineSize() + index > items.length) ? (int) (localX
				- w + kLineWidth)
				+ 1
				: defaultRightPosition;
	}

	/**
	 * Bar-height magnitude for int values, at least 1px. Casting to long before Math.abs keeps
	 * Integer.MIN_VALUE positive and keeps the product with height from overflowing. Height
	 * shrinks by TOP_MIN_HEIGHT when the baseline was clamped.
	 */
	private int getTopDistance(int value, int validHeight, long absValue,
			int maxTopDistance) {
		int height = validHeight;
		int topDistance = 0;
		// 如果最大值过小, 那么调整最小高度
		if (maxTopDistance == TOP_MIN_HEIGHT) {
			height -= TOP_MIN_HEIGHT;
		}
		topDistance = (int) (Math.abs((long) value) * height / absValue);
		topDistance = topDistance > 0 ? topDistance : 1;
		return topDistance;
	}

	public abstract void setKParam(@NonNull IndicatorType kParam);

	@NonNull
	public abstract IndicatorType getKParam();

	public abstract void changeLookFace(ColorScheme lookFace);

	public abstract void resetMaxMinValue();

	/**
	 * Indicators not listed keep whatever rightText held before. QXZD dereferences the model's
	 * QXZD data, so it relies on paintParam's non-null model check.
	 */
	protected void updateRightText() {
		IndicatorType kParam = getKParam();
		if (kParam == IndicatorType.QXZD) {
			QXZDData qxzdData = mHolder.getDataModel().getQxzdData();
			rightText[0] = String.valueOf(qxzdData.getMax());
			rightText[1] = String.valueOf(qxzdData.getMin());
		} else if (kParam == IndicatorType.QCXF) {
			rightText[0] = String.valueOf(80);
			rightText[1] = String.valueOf(20);
		} else if (kParam == IndicatorType.ZLJME
				|| kParam == IndicatorType.DZJYJD || kParam == IndicatorType.ZLLC) {
			rightText[0] = null;
			rightText[1] = null;
		}
	}

	/**
	 * For the three bar indicators, builds label/value rows for the selected bar, using "--" when
	 * the bar has no sub-item. It shows the rows in the holder's middle layout and the
	 * ParamItemView with moreLine true. Without a selection, data or permission to show top text,
	 * it clears both. Other indicators change nothing.
	 */
	protected void updateTopText() {
		IndicatorType kParam = getKParam();
		if (kParam == IndicatorType.DZJYJD) {
			int index = getIndex();
			boolean canDraw = mHolder != null && index >= 0
					&& drawTopSignalText();
			StockVo stockVo = null;
			// When drawTopSignalText is false, stockVo stays null, which routes to the clearing
			// branch even if data exists.
			if (canDraw) {
				stockVo = mHolder.getDataModel();
			}

			boolean hasData = stockVo != null;
			int[][] items = null;
			if (hasData) {
				items = stockVo.getKData();
			}

			if (items != null && items.length > 0) {
				// index came from getIndex with the same K data and is at least 0 here, so
				// items[index] is within bounds.
				Stock3020Sub101Vo.Item item = stockVo.getStock3020Sub101Vo()
						.getItem(items[index][0]);

				String space = "--";
				String[][] values = { { "资金研究度", space }, { "平均研究度", space } };
				int[] colors = mHolder.getAvgsColors();
				if (item != null) {
					values[0][1] = Functions.foramtSignedVol(item.value);
					values[1][1] = Functions.foramtSignedVol(item.average);
				}
				mHolder.displayMiddleLayoutIndexDetailByScreenIndex(values,
						colors);
				updateDetails(values, colors, true);
			} else {
				if (mHolder != null) {
					mHolder.displayMiddleLayoutIndexDetailByScreenIndex(null,
							null);
				}
				updateDetails(null, null);
			}
		} else if (kParam == IndicatorType.ZLJME) {
			int index = getIndex();
			boolean canDraw = mHolder != null && index >= 0
					&& drawTopSignalText();
			StockVo stockVo = null;
			if (canDraw) {
				stockVo = mHolder.getDataModel();
			}

			boolean hasData = stockVo != null;
			int[][] items = null;
			if (hasData) {
				items = stockVo.getKData();
			}

			if (items != null && items.length > 0) {
				Stock3020Sub102Vo.Item item = stockVo.getStock3020Sub102Vo()
						.getItem(items[index][0]);

				String space = "--";
				String[][] values = { { "M5", space }, { "M10", space },
						{ "M20", space } };
				int[] colors = mHolder.getAvgsColors();
				if (item != null) {
					values[0][1] = Functions.foramtSignedVol(item.bm5);
					values[1][1] = Functions.foramtSignedVol(item.bm10);
					values[2][1] = Functions.foramtSignedVol(item.bm20);
				}
				mHolder.displayMiddleLayoutIndexDetailByScreenIndex(values,
						colors);
				updateDetails(values, colors, true);
			} else {
				if (mHolder != null) {
					mHolder.displayMiddleLayoutIndexDetailByScreenIndex(null,
							null);
				}
				updateDetails(null, null);
			}
		} else if (kParam == IndicatorType.ZLLC) {
			int index = getIndex();
			boolean canDraw = mHolder != null && index >= 0
					&& drawTopSignalText();
			StockVo stockVo = null;
			if (canDraw) {
				stockVo = mHolder.getDataModel();
			}

			boolean hasData = stockVo != null;
			int[][] items = null;
			if (hasData) {
				items = stockVo.getKData();
			}

			if (items != null && items.length > 0) {
				Stock3020Sub102Vo.Item item = stockVo.getStock3020Sub102Vo()
						.getItem(items[index][0]);

				String space = "--";
				String[][] values = { { "M5", space }, { "M10", space },
						{ "M20", space } };
				int[] colors = mHolder.getAvgsColors();
				if (item != null) {
					values[0][1] = Functions.foramtSignedVol(item.sm5);
					values[1][1] = Functions.foramtSignedVol(item.sm10);
					values[2][1] = Functions.foramtSignedVol(item.sm20);
				}
				mHolder.displayMiddleLayoutIndexDetailByScreenIndex(values,
						colors);
				updateDetails(values, colors, true);
			} else {
				if (mHolder != null) {
					mHolder.displayMiddleLayoutIndexDetailByScreenIndex(null,
							null);
				}
				updateDetails(null, null);
			}
		}
	}

	/**
	 * Draws the top label at the top of the pane and the bottom label two row steps lower,
	 * right-aligned at width - 1, with an empty middle row. Either label being empty skips
	 * drawing.
	 */
	protected void paintRightText(final int valueY, int bottom, Canvas canvas,
			String topText, String bottomText) {
		if (mHolder == null){
			return;
		}
		if (TextUtils.isEmpty(topText) || TextUtils.isEmpty(bottomText)) {
			return;
		}
		// minTextSize is the starting size and maxTextSize the floor at two thirds. For example,
		// mTextSize 30 tries 30 down to 20 and stops at 19 if neither fits.
		int minTextSize = mTextSize, maxTextSize = minTextSize * 2 / 3;
		// Labels must fit in the right scale area minus one bar width.
		int availableWidth = mRightDistance - mHolder.getKLineWidth();
		int textSize = minTextSize;
		Typeface oldTypeface = mPaint.getTypeface();
		FontManager.getInstance().applyMediumFont(mPaint);
		// 缩小字号直到上下两行文字都能放下, 最多缩到原字号的 2/3
		do {
			if (BaseFuction.stringWidthWithSize(topText, textSize, true) <= availableWidth
					&& BaseFuction.stringWidthWithSize(bottomText, textSize,
							true) <= availableWidth) {
				break;
			}
			textSize--;
		} while (textSize >= maxTextSize);
		mPaint.setTextAlign(Align.RIGHT);
		FontManager.getInstance().applyMediumFont(mPaint);
		mPaint.setColor(mHolder.getKlineRightPartColor());
		mPaint.setTextSize(textSize);
		mPaint.setStyle(Style.FILL);
		FontMetrics fontMetrics = mPaint.getFontMetrics();
		float fmTop = fontMetrics.ascent;
		if (measureTextRect == null) {
			measureTextRect = new Rect();
		}
		// Vertical span left for the labels after the top offset valueY and bottom margin.
		int value = getHeight() - 2 - valueY - bottom;
		// Height of the digits sets the text height used to space the rows.
		mPaint.getTextBounds("1234567890", 0, 10, measureTextRect);
		int textHeight = measureTextRect.height();
		int dip5 = drawDetail() ? textSize : 0;
		// Step between rows: half of what remains after the optional detail offset and one and a
		// half text heights.
		int averageValue = (int) ((value - dip5 - 1.5 * textHeight) / 2);
		int y = valueY + 1 + dip5;
		for (int i = 0; i < 3; i++) {
			String charSequence = "";
			if (i == 0) {
				charSequence = topText;
			} else if (i == 2) {
				charSequence = bottomText;
			}
			canvas.drawText(charSequence, getWidth() - 1, y - fmTop, mPaint);
			y += averageValue;
		}
		// Only the typeface is restored; align, color, size and style stay as set here for the
		// next drawing code.
		mPaint.setTypeface(oldTypeface);
	}

	/**
	 * 是否画上方的详情文字
	 */
	protected boolean drawDetail() {
		return false;
	}

	/**
	 * Cover is a quarter of the plot width and ends at coverRight. If it would start left of the
	 * padding, it is moved to start there. For example, plot width 340 gives 85, and coverRight 0
	 * gives a cover from 0 to 85.
	 */
	protected void paintCover(Canvas canvas, int coverRight) {
		int left = getPaddingLeft();
		int top = getPaddingTop() + (drawDetail() ? mTextSize : 0);
		int right = getPaddingRight() + mRightDistance;
		int bootom = getPaddingBottom();
		int dis = (getWidth() - left - right) / 4;
		int coverLeft = coverRight - dis;
		if (coverLeft < left) {
			coverRight = left + dis;
		} else {
			left = coverLeft;
		}
		if (qxzdCoverRect == null) {
			qxzdCoverRect = new Rect();
		}
		qxzdCoverRect.set(left, top, coverRight, getHeight() - bootom);
		Resources res = getResources();
		if (qxzdBgBitmap == null) {
			// Decoded once and stretched to fill the cover rect.
			qxzdBgBitmap = BitmapFactory.decodeResource(res, qxzdBgRes);
		}
		canvas.drawBitmap(qxzdBgBitmap, null, qxzdCoverRect, mPaint);

		Bitmap paramBitmap = getParamBitmap();
		String paramName = getKParam().label;
		int contentWidth = paramBitmap.getWidth();
		int contentHeight = paramBitmap.getHeight();
		int orientation = res.getConfiguration().orientation;
		// Label size is 10sp in portrait and 12sp otherwise.
		int fontSize = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP,
				orientation == Configuration.ORIENTATION_PORTRAIT ? 10 : 12,
				res.getDisplayMetrics());
		int dip1 = getResources().getDimensionPixelOffset(R.dimen.dip1);
		// Room for the image is the pane height minus padding, the label and 5 dip.
		float imgHeight = getHeight() - top - bootom - 5 * dip1 - fontSize;
		float imgWidth = qxzdCoverRect.width();
		// 可用的空间大小.
		if (contentWidth > imgWidth || contentHeight > imgHeight) {
			// 超出可用空间,需要进行缩放.
			float scale = Math.max(contentWidth / imgWidth, contentHeight
					/ imgHeight);
			contentHeight = (int) (contentHeight / scale);
			contentWidth = (int) (contentWidth / scale);
		}
		int marginX = (int) ((imgWidth - contentWidth) / 2f);
		// Centres the image and label together vertically within the padded height.
		int marginY = (int) ((getHeight() - top - bootom - contentHeight - fontSize) / 2f);
		if (qxzdImgDestRect == null) {
			qxzdImgDestRect = new Rect();
		}
		qxzdImgDestRect.set(qxzdCoverRect.left + marginX, qxzdCoverRect.top
				+ marginY, qxzdCoverRect.right - marginX,
				qxzdCoverRect.top + marginY + contentHeight);
		canvas.drawBitmap(paramBitmap, null, qxzdImgDestRect, mPaint);
		mPaint.setTextSize(fontSize);
		mPaint.setStyle(Style.FILL_AND_STROKE);
		mPaint.setStrokeWidth(0);
		mPaint.setTextAlign(Align.CENTER);
		mPaint.setColor(mHolder.getTextColor());
		// y is read before getTextBounds writes into the same Rect, so the label sits just below
		// the drawn image.
		float y = qxzdImgDestRect.bottom;
		Rect rect = qxzdImgDestRect;
		mPaint.getTextBounds(paramName, 0, paramName.length(), rect);
		canvas.drawText(paramName, qxzdCoverRect.centerX(), y
				- mPaint.ascent(), mPaint);
	}

	/**
	 * 是否应该画覆盖层
	 */
	protected boolean needDrawCover() {
		boolean result = !UserManager.getInstance().isLogin()
				|| !IndexRules.getVipIndicator(getKParam()).isMain();
		return result;
	}

	/**
	 * Holds at most one bitmap, the current indicator's. Switching indicators decodes the new
	 * image again.
	 */
	private Map<IndicatorType, Bitmap> imageMap = new HashMap<IndicatorType, Bitmap>();

	/**
	 * Returns the cached bitmap or decodes the one matching the indicator. The map is cleared
	 * before storing, so only the latest entry survives. Indicators without a mapped drawable
	 * yield null.
	 */
	private Bitmap getParamBitmap() {
		Bitmap result = null;
		IndicatorType param = getKParam();
		// 只缓存当前指标的遮罩图片
		Resources res = getContext().getResources();
		result = imageMap.get(param);
		if (result == null) {
			if (param == IndicatorType.QXZD) {
				result = BitmapFactory.decodeResource(res,
						R.drawable.img_qxzd_cover);
			} else if (param == IndicatorType.QCXF) {
				result = BitmapFactory.decodeResource(res,
						R.drawable.img_qcxf_cover);
			} else if (param == IndicatorType.ZLJME) {
				result = BitmapFactory.decodeResource(res,
						R.drawable.img_zlzj_cover);
			} else if (param == IndicatorType.ZLLC) {
				result = BitmapFactory.decodeResource(res,
						R.drawable.img_zllc_cover);
			} else if (param == IndicatorType.DZJYJD) {
				result = BitmapFactory.decodeResource(res,
						R.drawable.img_dzjyd_cover);
			}
		}
		imageMap.clear();
		if (result != null) {
			imageMap.put(param, result);
		}
		return result;
	}

	/**
	 * Reused destination rect for the cover image. paintCover also uses it as scratch space when
	 * measuring the label.
	 */
	protected Rect qxzdImgDestRect;

	/**
	 * Three reusable paths for the 5, 10 and 20 averages, shared by paintZLLCLine and
	 * paintZLJMELine.
	 */
	private Path[] pathArray;
}

/*
 * Draws the title strip of a K-line sub-chart and handles taps on it. The strip shows either a row
 * of coloured name/value pairs, shrunk until it fits, or a single message, with an optional
 * warning icon on the left and, for QXZD/QCXF, a "信号预警" link with a small arrow on the right.
 * Setters store the content and call invalidate. onDraw finds the chart holder through the parent
 * (a ParamItemView, or a grandparent KChartMiddleLayout) and picks a layout by param.group.
 * Drawing also computes rightRect and iconClickRect, which onClick later tests against the
 * touch-down point saved by onTouchEvent, so tap areas always reflect the last draw.
 */
package com.android.dazhihui.ui.widget.kchart;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import com.android.dazhihui.FontManager;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.BrowserActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.stock.StockChartFragment;
import com.android.dazhihui.ui.widget.stockchart.KChartContainer;
import com.android.dazhihui.ui.widget.stockchart.KChartMiddleLayout;
import com.android.dazhihui.ui.widget.stockchart.StockChartContainer;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.KChartUtil;
import com.android.dazhihui.util.StringUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 附图标题
 * 
 */
public class ParamDetailView extends View implements View.OnClickListener {
	private Paint mPaint;
	private String[][] text;
	private int[] color;
	private String detail;
	/**
	 * Touch-down position saved on ACTION_DOWN and read by onClick to decide which area was
	 * tapped.
	 */
	private int downX;
	private int downY;
	private IndicatorType param;
	private int mTextSize;
	private Rect mRect;
	/**
	 * Pixel sizes loaded lazily from dimension resources; 0 means not yet read.
	 */
	private int mDip1;
	private int mDip10;
	private KChartContainer mHolder;
	private boolean drawIcon;
	private Bitmap icon;
	private boolean haveEnglishChar = false;// 是否中英混杂。true：是
	/**
	 * Bounds of the "信号预警" link from the last draw; while null, onClick skips the link branch.
	 */
	private Rect rightRect;
	private Rect iconDestRect;
	/**
	 * Tap area of the warning icon, set only when the icon was drawn and cleared otherwise, so a
	 * hidden icon cannot be tapped.
	 */
	private Rect iconClickRect;
	
	/**
	 * Right margin reserved outside a KChartMiddleLayout, read once from resources.
	 */
	private int rightDistance;

	/**
	 * Reused across draws for the arrow triangle.
	 */
	private Path path;

	public ParamDetailView(Context context) {
		super(context);
		// The view is its own click listener; onTouchEvent records the down point before super
		// dispatches the click.
		setOnClickListener(this);
	}

	public void setHolder(KChartContainer holder) {
		// Used only by onClick to reach the fragment that shows an indicator dialog; drawing gets
		// its holder from the parent instead.
		mHolder = holder;
	}

	/**
	 * text[i][0]：名称，text[i][1]：数值；color[i]：对应文字颜色
	 * 
	 * @param text
	 * @param color
	 * @param param
	 */
	public void setDetails(String text[][], int[] color, IndicatorType param) {
		this.setDetails(text, color, param, false);
	}

	/**
	 * text[i][0]：名称，text[i][1]：数值；color[i]：对应文字颜色
	 * 
	 * @param text
	 * @param color
	 * @param param
	 * @param isShow
	 */
	public void setDetails(String text[][], int[] color, IndicatorType param,
			boolean isShow) {
		this.text = text;
		this.color = color;
		this.param = param;
		drawIcon = isShow;
		// Clearing detail means the single-message branch of drawDDETitle draws nothing until
		// setDetail is called again.
		detail = null;
		// The link rect is kept for the two indicators that draw it; for any other type a stale
		// rect would take the tap before the icon check in onClick.
		if (param != IndicatorType.QXZD && param != IndicatorType.QCXF) {
			rightRect = null;
		}
		invalidate();
	}

	/**
	 * 
	 * @param title
	 *            暂时没用到
	 * @param detail
	 *            文字
	 * @param param
	 */
	public void setDetail(String title, String detail, IndicatorType param) {
		// Switches to single-message mode; nulling text and color makes drawTextArray return
		// early.
		this.detail = detail;
		this.param = param;
		this.drawIcon = false;
		this.text = null;
		this.color = null;
		invalidate();
	}

	/**
	 * Clears all content only when the indicator type changes, so values of the old indicator
	 * never show under the new one.
	 */
	public void refreshIfNeed(IndicatorType param) {
		if (this.param != param) {
			text = null;
			color = null;
			drawIcon = false;
			detail = null;
			this.param = param;
			invalidate();
		}
	}

	/**
	 * X offset that puts the text just right of the landscape setting layout or the name view, or
	 * 0 when neither parent shape matches. It is reached only from drawing code after onDraw has
	 * checked that the parent is not null.
	 */
	private int getLeftDistance() {
		ViewParent parent = getParent();
		if (parent instanceof ParamItemView) {
			return ((ParamItemView) parent).getLandscapeSettingLayoutPosition();
		} else {
			ViewParent parent2 = parent.getParent();
			if (parent2 instanceof KChartMiddleLayout) {
				return ((KChartMiddleLayout) parent2).getLandscapeNameView()
						.getRightPosition();
			}
		}
		return 0;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		ViewParent parent = getParent();
		if (parent == null) {
			return;
		}
		KChartContainer holder = null;
		boolean isMiddleLayout = false;
		if (parent instanceof ParamItemView) {
			holder = ((ParamItemView) parent).getHolder();
		} else {
			ViewParent parent2 = parent.getParent();
			if (parent2 instanceof KChartMiddleLayout) {
				holder = ((KChartMiddleLayout) parent2).getHolder();
				isMiddleLayout = true;
			}
		}
		if (holder == null || param == null) {
			return;
		}
		// The paint is created on the first draw, and its text size is set from the current
		// orientation; onConfigurationChanged keeps that size current afterwards.
		if (mPaint == null) {
			mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			mPaint.setTextAlign(Paint.Align.LEFT);
			Configuration configuration = getResources().getConfiguration();
			updateResource(configuration);
		}

		if (param.group == IndicatorType2.SECOND_INDEX) { // 输出量能
			drawVolTitle(canvas, holder);
		} else if (param.group == IndicatorType2.THIRD_INDEX) { // 输出底部指标
			drawDDETitle(canvas, holder, isMiddleLayout);
		}
	}

	/**
	 * In cursor mode with values present, shows the name/value row; otherwise shows the current
	 * parameter settings for param.label as one message.
	 */
	private void drawVolTitle(Canvas canvas, KChartContainer holder) {
		if (text != null
				&& text.length > 0
				&& holder.getDisplayModel() == KChartContainer.DisplayMode.CURSOR) {
			drawTextArray(canvas, 0);
		} else {
			// drawText offsets the message by mDip1 * 5, so mDip1 must be loaded before calling
			// it.
			if (mDip1 == 0) {
				mDip1 = getResources().getDimensionPixelSize(R.dimen.dip1);
			}
			String message = KChartUtil.getCurrentParamSettings(param.label);
			drawText(canvas, holder, message);
		}
	}

	/**
	 * The medium font is applied only when the last checkText found haveEnglishChar false;
	 * otherwise the paint keeps its current typeface.
	 */
	private void setFontMedium() {
		if (!haveEnglishChar) {
			FontManager.getInstance().applyMediumFont(mPaint);
		}
	}

	private void checkText(String text) {
		haveEnglishChar = StringUtils.judgeContainsLetterStr(text);
	};

	private void drawDDETitle(Canvas canvas, KChartContainer holder, boolean isMiddleLayout) {
		// For QXZD/QCXF, the link is drawn first when the VIP indicator is main and text exists,
		// and its returned width is reserved so the name/value row shrinks to fit left of it.
		if (param == IndicatorType.QXZD || param == IndicatorType.QCXF) {
			int rightDrawWidth = 0;
			boolean isVIPIndicator = IndexRules.getVipIndicator(param)
					.isMain();
			if (isVIPIndicator && text != null) {
				rightDrawWidth = drawRightRect(canvas, holder, isMiddleLayout);
			}
			drawTextArray(canvas, rightDrawWidth);
		} else if (param == IndicatorType.ZLJME
				|| param == IndicatorType.DZJYJD || param == IndicatorType.ZLLC) {
			drawTextArray(canvas, 0);
		} else {
			if (TextUtils.isEmpty(detail)) {
				return;
			}
			if (mDip1 == 0) {
				mDip1 = getResources().getDimensionPixelSize(R.dimen.dip1);
			}
			drawText(canvas, holder, detail);
		}
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		updateResource(newConfig);
	}

	private void updateResource(Configuration configuration) {
		// Landscape uses font12 and any other orientation uses font10.
		if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mTextSize = getResources().getDimensionPixelSize(R.dimen.font12);
		} else {
			mTextSize = getResources().getDimensionPixelSize(R.dimen.font10);
		}
	}

	/**
	 * @param canvas
	 * @param holder
	 * @return 占用的宽度（非中间布局时包含 rightDistance）
	 */
	private int drawRightRect(Canvas canvas, KChartContainer holder,
			boolean isMiddleLayout) {

		// The link colour follows the holder's look face: the black-style blue on
		// ColorScheme.BLACK, the white-style blue otherwise.
		int rightTextColor = holder.getLookFace() == ColorScheme.BLACK ? getResources()
				.getColor(R.color.black_style_blue)
				: getResources().getColor(R.color.white_style_blue);

		mPaint.setColor(rightTextColor);
		mPaint.setTextSize(mTextSize);
		if (mRect == null) {
			mRect = new Rect();
		}
		mPaint.getTextBounds("信号预警", 0, "信号预警".length(), mRect);

		// 用来设置返回值
		if (rightRect == null) {
			rightRect = new Rect();
		}

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int padding = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 3, metrics);
		
		int pointWidth = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 5, metrics);

		// Text width plus 3dp on each side; the right-hand padding holds the arrow. With 48px of
		// text at density 2, padding is 6 and width is 60.
		int width = mRect.width() + padding * 2;

		// The rect spans the full view height; its right edge is the inner right edge, minus
		// rightDistance outside the middle layout.
		rightRect.top = 0;
		rightRect.bottom = getHeight();
		rightRect.right = getWidth() - getPaddingRight();
		if (!isMiddleLayout) {
			if (rightDistance == 0) {
				rightDistance = getResources().getDimensionPixelOffset(R.dimen.kchart_right_distance);
			}
			rightRect.right -= rightDistance;
		}
		rightRect.left = rightRect.right - width;

		// 文字居中显示
		int avail = getHeight() - 2 - mTextSize;
		int top = avail >> 1;

		canvas.drawText(
				"信号预警",
				rightRect.left,
				top
						- mPaint.getFontMetrics().ascent,
				mPaint);
		
		// 画箭头
		if (path == null) {
			path = new Path();
		} else {
			path.reset();
		}
		// A right-pointing triangle with its tip at the right edge's centre and a 5dp-high base
		// one padding to the left.
		path.moveTo(rightRect.right, rightRect.centerY());
		path.lineTo(rightRect.right - padding, rightRect.centerY() - pointWidth / 2.0f);
		path.lineTo(rightRect.right - padding, rightRect.centerY() + pointWidth / 2.0f);
		path.close();
		// FILL_AND_STROKE stays set on the shared paint after this call.
		mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		canvas.drawPath(path, mPaint);
		
		// The returned width includes rightDistance when it was subtracted, so the caller reserves
		// the whole strip to the right of the link.
		int rectWidth = rightRect.width();
		if (!isMiddleLayout) {
			rectWidth += rightDistance;
		}
		return rectWidth;
	}

	/**
	 * Fits the bitmap between top and bottom, less padding on each side, and writes the drawn rect
	 * and the wider tap rect.
	 */
	private void setDestRect(int left, int top, int bottom, Bitmap bitmap,
			Rect destRect, Rect iconClickRect, int padding) {
		int avail = (bottom - top) - padding * 2;
		int bitmapWidth = bitmap.getWidth();
		int bitmapHeight = bitmap.getHeight();

		int destWidth = 0;

		int destBitmapHeight = 0;
		int diffWidth = 0;

		// 大于看盘组件可用的大小
		if (bitmapHeight > avail) {
			destBitmapHeight = bitmapHeight;
			// 根据比例，计算图标精确压缩后的实际大小
			float ratio = destBitmapHeight * 1.0f / avail;
			destBitmapHeight = (int) (destBitmapHeight / ratio);
			bitmapWidth = (int) (bitmapWidth / ratio);
			destWidth = bitmapWidth;
			diffWidth = 0;
		} else {
			// A shorter bitmap keeps its size but is centred in the width it would take if scaled
			// to avail: a 20x20 bitmap with avail 30 gets destWidth 30, diffWidth 5 and diffHeight
			// 5.
			destWidth = bitmapWidth;
			destBitmapHeight = bitmapHeight;
			destWidth = avail * destWidth / destBitmapHeight;
			diffWidth = (destWidth - bitmapWidth) / 2;
		}

		int diffHeight = (avail - destBitmapHeight) / 2;
		destRect.set(left + diffWidth, top + diffHeight + padding, left
				+ diffWidth + bitmapWidth, bottom - padding - diffHeight);

		// The tap rect covers the full height and destWidth plus padding; drawTextArray advances
		// its x position by this width.
		iconClickRect.set(left, top, left + destWidth + padding, bottom);
	}

	private void drawTextArray(Canvas canvas, int rightDrawWidth) {
		if (text == null || color == null) {
			return;
		}

		if (mDip10 == 0) {
			mDip10 = getResources().getDimensionPixelOffset(R.dimen.dip10);
		}
		if (mRect == null) {
			mRect = new Rect();
		}

		// x表示左边位置
		int mStartX = mDip10 / 2 + getPaddingLeft() + getLeftDistance();
		int space = mDip10 / 2;

		int textSize = mTextSize;

		Typeface typeface = mPaint.getTypeface();
		mPaint.setTextSize(textSize);

		setFontMedium();

		// 画预警图标
		if (drawIcon) {
			// The warning bitmap is decoded once and cached.
			if (icon == null) {
				icon = BitmapFactory.decodeResource(getResources(),
						R.drawable.wpdn_warning_img);
			}

			if (iconDestRect == null) {
				iconDestRect = new Rect();
			}
			if (iconClickRect == null) {
				iconClickRect = new Rect();
			}
			DisplayMetrics metrics = getResources().getDisplayMetrics();
			int padding = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 3, metrics);
			setDestRect(mStartX, getPaddingTop(),
					getHeight() - getPaddingBottom(), icon, iconDestRect,
					iconClickRect, padding);

			canvas.drawBitmap(icon, null, iconDestRect, null);

			mStartX += iconClickRect.width();
		} else {
			// 点击事件处理使用
			iconDestRect = null;
			iconClickRect = null;
		}
		// ===========计算文字总共的距离
		StringBuilder textBuilder = new StringBuilder();
		StringBuilder textNumberBuilder = new StringBuilder();
		for (String[] st : text) {
			textBuilder.append(st[0]);
			if (!TextUtils.isEmpty(st[1])) {
				textBuilder.append("-");
				textNumberBuilder.append("-");
			}
			textNumberBuilder.append(st[1]);
		}

		String textStr = textBuilder.toString();
		String textNumberStr = textNumberBuilder.toString();

		// One check over the whole row decides whether the medium font is used for all its values.
		checkText(textStr + textNumberStr);
		// 先以原字体计算名称宽度
		mPaint.setTypeface(typeface);
		mPaint.getTextBounds(textStr, 0, textStr.length(), mRect);
		int textWidth = mRect.width();

		// 再以中等字体计算数值宽度
		setFontMedium();
		mPaint.getTextBounds(textNumberStr, 0, textNumberStr.length(), mRect);
		int textNumberWidth = mRect.width();
		// =================================不够宽度，文字需缩小
		int width = textWidth + textNumberWidth
				+ (space * (text.length - 1));
		// Shrinks the text size 1px at a time, re-measuring both parts each time, until the row
		// fits between mStartX (past any icon) and the reserved right width, or the size runs out.
		while (width >= getWidth() - rightDrawWidth - mStartX
				&& --textSize > 0) {
			mPaint.setTextSize(textSize);
			mPaint.setTypeface(typeface);
			mPaint.getTextBounds(textStr, 0, textStr.length(), mRect);
			textWidth = mRect.width();
			setFontMedium();
			mPaint.getTextBounds(textNumberStr, 0,
					textNumberStr.length(), mRect);
			textNumberWidth = mRect.width();
			width = textWidth + textNumberWidth
					+ (space * (text.length - 1));
		}

		// 文字居中显示
		int mStartY = getHeight() - 2 - textSize;
		int mPaintTextSize = mStartY >> 1;
		// color must hold at least text.length entries. Each name is drawn and x advances by the
		// width of the name plus "-". A value, when present, follows directly, and x then advances
		// by its width plus one gap.
		for (int i = 0; i < text.length; i++) {
			mPaint.setColor(color[i]);
			String st=text[i][0] + " ";
			String st2=text[i][0] + "-";
			mPaint.setTypeface(typeface);

			// 画名称
			canvas.drawText(
					st,
					mStartX,
					mPaintTextSize - mPaint.getFontMetrics().ascent,
					mPaint);

			mPaint.getTextBounds(st2, 0,
					st2.length(), mRect);

			mStartX += mRect.width();

			
			if (!TextUtils.isEmpty(text[i][1])) {
				String st3 = text[i][1] + " ";
				String st4 = text[i][1] + "-";
				setFontMedium();
				// 紧挨名称画数值
				canvas.drawText(
						st3,
						mStartX,
						mPaintTextSize - mPaint.getFontMetrics().ascent,
						mPaint);

				mPaint.getTextBounds(st4, 0,
						st4.length(), mRect);

				mStartX += (mRect.width() + space);
			}
		}

		// Restores the original typeface so the next draw measures names with it.
		mPaint.setTypeface(typeface);
	}

	/**
	 * Draws one message at the left offset plus 5 * mDip1, in the holder's right-part colour and
	 * with medium font when allowed.
	 */
	private void drawText(Canvas canvas, KChartContainer holder,
			@NonNull String message) {
		Typeface typeface = mPaint.getTypeface();
		mPaint.setTextSize(mTextSize);
		checkText(message);
		setFontMedium();
		mPaint.setColor(holder.getKlineRightPartColor());
		mPaint.setTextAlign(Paint.Align.LEFT);
		mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		float strokeWidth = mPaint.getStrokeWidth();
		// Stroke width is zeroed for this text and restored afterwards, along with the typeface,
		// so other drawing on the shared paint is unaffected.
		mPaint.setStrokeWidth(0);
		float startY = getHeight() - 2 - mTextSize;
		int mPaintTextSize = ((int) startY) >> 1;
		canvas.drawText(message, getLeftDistance() + mDip1 * 5, mPaintTextSize
				- mPaint.ascent(), mPaint);
		mPaint.setStrokeWidth(strokeWidth);
		mPaint.setTypeface(typeface);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = (int) event.getX();
			downY = (int) event.getY();
		}
		return super.onTouchEvent(event);
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
		// The link area is tested first: a link tap logs a statistic and opens the indicator
		// summary URL. Otherwise an icon tap opens the title URL for QCXF/QXZD, or asks the
		// fragment reached through mHolder to show a dialog for ZLJME, DZJYJD or ZLLC.
		if (rightRect != null && rightRect.contains(downX, downY)) {
			if (param == IndicatorType.QCXF) {
				Functions.statisticsUserAction(getCode(), 21522);
			} else if (param == IndicatorType.QXZD) {
				Functions.statisticsUserAction(getCode(), 21523);
			}
			if (param == IndicatorType.QCXF || param == IndicatorType.QXZD) {
				jump(IndexRules.getVipIndicator(param).getSummary(),
						getContext());
			}
		} else if (iconClickRect != null && iconClickRect.contains(downX, downY)) {
			if (param == IndicatorType.QCXF) {
				Functions.statisticsUserAction(getCode(), 21520);
			} else if (param == IndicatorType.QXZD) {
				Functions.statisticsUserAction(getCode(), 21678);
			}
			if (param == IndicatorType.QCXF || param == IndicatorType.QXZD) {
				jump(IndexRules.getVipIndicator(param).getTitle(),
						getContext());
			}
			if (param == IndicatorType.ZLJME
					|| param == IndicatorType.DZJYJD
					|| param == IndicatorType.ZLLC) {
				StockChartFragment fragment = null;
				if (mHolder != null) {
					StockChartContainer outterHolder = mHolder.getHolder();
					if (outterHolder != null) {
						fragment = outterHolder.getHolder();
					}
				}
				if (fragment != null) {
					fragment.showDialog(param);
				}
			} 
		}
	}

	private void jump(@NonNull String url, Context context) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("nexturl", url);
		intent.putExtras(bundle);
		intent.setClass(context, BrowserActivity.class);
		// A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start an activity.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * Finds the holder by the same parent lookup as onDraw. It returns an empty string when the
	 * holder, the model or the code is missing, so statistics never receive null.
	 */
	private String getCode() {
		ViewParent parent = getParent();
		KChartContainer holder = null;
		if (parent != null) {
			if (parent instanceof ParamItemView) {
				holder = ((ParamItemView) parent).getHolder();
			} else {
				ViewParent parent2 = parent.getParent();
				if (parent2 instanceof KChartMiddleLayout) {
					holder = ((KChartMiddleLayout) parent2).getHolder();
				}
			}
		}
		String code = "";
		if (holder != null) {
			StockVo dataModel = holder.getDataModel();
			if (dataModel != null) {
				code = dataModel.getCode();
			}
		}
		return code == null ? "" : code;
	}

}

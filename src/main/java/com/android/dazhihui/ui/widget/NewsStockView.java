/*
 * Draws one stock as either a name and change string side by side inside a pill outline
 * (horizontal), or the two stacked over a tinted rounded box (vertical). Type 1 instead draws
 * plain inline text with a zx value between them. setNewsStock and setStockCode register the view
 * with the manger and reset the texts, and setStock later supplies a MarketStockVo and asks for a
 * redraw. Every onDraw first recomputes texts, colours, sizes and positions into fields, and the
 * two draw methods then read those fields. A click builds a StockVo from the market data or the
 * bare code and opens the stock chart.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.KxNewsVo;
import com.android.dazhihui.ui.model.stock.NewsStockManger;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.model.stock.market.MarketStockVo;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class NewsStockView extends View implements View.OnClickListener {

	public static final int ORIENTATION_HORIZONTAL = 0;
	public static final int ORIENTATION_VERTICAL = 1;

	private static final int COLOR_TEXT_BLACK = Color.parseColor("#666666");// 深灰color
	/**
	 * The red, green and gray pairs are chosen in calculateTextSizeAndColor. Red goes with a
	 * change starting with "+", green with "-", and gray with "0.0" or "--".
	 */
	private static final int COLOR_BORDER_RED = Color.parseColor("#e30000");// 红色
	private static final int COLOR_BORDER_GREEN = Color.parseColor("#4ca92a");// 绿色
	private static final int COLOR_BORDER_GRAY = Color.GRAY;// 灰色
	private static final int COLOR_BG_RED = Color.parseColor("#feeded");
	private static final int COLOR_BG_GREEN = Color.parseColor("#EBF7EF");
	private static final int COLOR_BG_GRAY = Color.parseColor("#F1F1F1");

	private Paint bgPaint;
	private Paint textPaint;
	/** 边框画笔 */
	private Paint linePaint;
	private float nameTextSize;
	private float changeTextSize;
	/**
	 * These are top coordinates of each text. drawStockText turns them into baselines by
	 * subtracting a scaled ascent.
	 */
	private float nameStartY;
	private float nameStartX;
	private float changeStartY;
	private float changeStartX;

	/**
	 * Set as side effects of calcWidth or of the vertical layout code, then used to centre the
	 * pair and to place the change text right after the name.
	 */
	float nameWidth;
	float changeWidth;

	private int leftBgColor;
	private int rightTextColor;
	private int bgColor;
	private int paddingBottom;
	private int paddingTop;
	/**
	 * In horizontal mode this is half the padded height, which makes round ends. In vertical mode
	 * it is a fixed 4dp corner.
	 */
	private int radius;
	private RectF rectF;
	private String name = "--";
	private String change = "--";
	private String space = " ";
	private String spaceBig = "  ";
	private int orientation = ORIENTATION_HORIZONTAL;
	private MarketStockVo stock;
	private NewsStockManger manger;
	private String stockCode;
	private boolean sameTextColor;

	private int FONT13;

	/**
	 * 1 selects inline mode: no background, font16 text, and the zx value drawn before the change.
	 * setType forces horizontal orientation for it.
	 */
	private int type=0;
	private float zxStartX;
	private float zxStartY;
	private String zxStock="--";
	float zxWidth;

	public NewsStockView(Context context) {
		super(context);
		init(null, 0, 0);
	}

	public NewsStockView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs, 0, 0);
	}

	public NewsStockView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(attrs, defStyleAttr, 0);
	}

	public NewsStockView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init(attrs, defStyleAttr, defStyleRes);
	}

	/**
	 * The new values are read only on the next draw. postInvalidate lets this be called from any
	 * thread.
	 */
	public void setStock(MarketStockVo stock) {
		this.stock = stock;
		postInvalidate();
	}

	public String getStockCode() {
		return stockCode;
	}

	public void setNewsStockManager(NewsStockManger manager) {
		this.manger = manager;
	}

	/**
	 * The manger receives the new code and name with the previous stockCode before the field is
	 * overwritten. The manger must already be set, since addStock is called on it unconditionally.
	 * Clearing stock stops the old market data from overriding the new name.
	 */
	private void setStockCode(String stock, String name) {
		setStock(null);
		manger.addStock(stock, name, this, stockCode);
		stockCode = stock;
		this.name = name;
		change = "--";
		zxStock = "--";
	}
	
	/**
	 * A null stock still runs setStockCode(null, null). INVISIBLE keeps the view's layout space.
	 */
	public void setNewsStock(KxNewsVo.NewsStock stock) {
		if (stock == null) {
			setStockCode(null, null);
			setVisibility(View.INVISIBLE);
		} else {
			setVisibility(View.VISIBLE);
			setStockCode(stock.code, stock.name);
			setOnClickListener(this);
		}
	}

	private void init(AttributeSet attrs, int defStyle, int defStyleRes) {
		// Load attributes
		if (attrs != null) {
			final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.NewsStockView, defStyle, defStyleRes);
			// Styleable index 0 is read as orientation and index 1 as sameTextColor. Both default
			// when the attribute is absent.
			orientation = a.getInt(0, ORIENTATION_HORIZONTAL);
			sameTextColor = a.getBoolean(1, false);
			a.recycle();
		}

		leftBgColor = Color.WHITE;
		rightTextColor = Color.GRAY;
		FONT13 = getResources().getDimensionPixelSize(R.dimen.font13);

		bgPaint = new Paint();
		bgPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		bgPaint.setAntiAlias(true);
		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		linePaint = new Paint();
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setAntiAlias(true);
		rectF = new RectF();
		setClickable(true);
		setFocusable(true);
		setOnClickListener(this);
		// On API 24 and later, clickability, focus and the click listener are re-applied each time
		// the view is attached.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
				@Override
				public void onViewAttachedToWindow(View v) {
					setClickable(true);
					setFocusable(true);
					requestFocus();
					setOnClickListener(NewsStockView.this);
				}

				@Override
				public void onViewDetachedFromWindow(View v) {

				}
			});
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Must run first, because both draw calls read the sizes, positions and colours it
		// computes.
		calculateTextSizeAndColor();
		drawBackground(canvas);
		drawStockText(canvas);
	}


	private void drawStockText(Canvas canvas) {
		// 正文中的股票
		if(type==1){
			final float fot16 = getResources().getDimensionPixelSize(R.dimen.font16);
			textPaint.setTextSize(fot16);
			textPaint.setColor(Color.BLACK);
			// Adding 0.9 of the negative ascent moves from the top to near the baseline. For
			// example, an ascent of -40 puts the text 36px below nameStartY.
			canvas.drawText(name, nameStartX, nameStartY - textPaint.ascent() * 0.9f, textPaint);
			textPaint.setColor(rightTextColor);
			// The zx value and the change are drawn as one string from zxStartX, separated by two
			// spaces.
			canvas.drawText(spaceBig+zxStock+spaceBig+ change, zxStartX, nameStartY - textPaint.ascent() * 0.9f, textPaint);

		}else {
			// The name uses the change colour only when sameTextColor is set, otherwise dark gray.
			textPaint.setColor(sameTextColor ? rightTextColor : COLOR_TEXT_BLACK);
			textPaint.setTextSize(nameTextSize);
			canvas.drawText(orientation == ORIENTATION_HORIZONTAL ? name + space : name, nameStartX, nameStartY - textPaint.ascent() * 0.9f, textPaint);
			textPaint.setTextSize(changeTextSize);
			textPaint.setColor(rightTextColor);
			if (orientation == ORIENTATION_HORIZONTAL) {
				canvas.drawText(space + change, changeStartX, changeStartY - textPaint.ascent() * 0.9f, textPaint);
			} else {
				// The vertical change uses a 1.1 factor rather than 0.9.
				canvas.drawText(change, changeStartX, changeStartY - textPaint.ascent() * 1.1f, textPaint);

			}
		}

	}

	private void calculateTextSizeAndColor() {
		paddingBottom = getPaddingBottom();
		paddingTop = getPaddingTop();

		if (orientation == ORIENTATION_HORIZONTAL) {
			// For example, a height of 40 with 4px top and bottom padding gives a radius of 16.
			radius = (getHeight() - paddingBottom - paddingTop) / 2;
		} else {
			radius = Functions.dip2px(getContext(), 4.0f);
		}

		// Market values replace a text only when they are non-empty. Otherwise the values from
		// setStockCode remain.
		if (stock != null) {
			if (!TextUtils.isEmpty(stock.name)) {
				name = stock.name;
			}
			if (!TextUtils.isEmpty(stock.getZf())) {
				change = stock.getZf();
			}
			if(!TextUtils.isEmpty(stock.getZx())){
				zxStock=stock.getZx();
			}
		}
		// An empty name falls back to the manger's lookup by stockCode, then to "--".
		if (TextUtils.isEmpty(name) && manger != null) {
			name = manger.getStockName(stockCode);
		}
		if (TextUtils.isEmpty(name)) {
			name = "--";
		}
		if (TextUtils.isEmpty(change)) {
			change = "--";
		}
		if(TextUtils.isEmpty(zxStock)){
			zxStock="--";
		}

		leftBgColor = Color.WHITE;
		// For example, "+1.2%" is red, "0.00%" and "--" are gray, and "-0.5%" is green. A string
		// matching none of these keeps the previous colours.
		if (change.startsWith("+")) {
			rightTextColor = COLOR_BORDER_RED;
			bgColor = COLOR_BG_RED;
		} else if (change.startsWith("0.0") || change.equals("--")) {
			rightTextColor = COLOR_BORDER_GRAY;
			bgColor = COLOR_BG_GRAY;
		} else if (change.startsWith("-")) {
			rightTextColor = COLOR_BORDER_GREEN;
			bgColor = COLOR_BG_GREEN;
		}

		nameTextSize = FONT13;
		// 计算文字大小以及位置
		if (orientation == ORIENTATION_HORIZONTAL) {
			// Each pass lowers the name size by 0.5, and calcWidth sets the change size to 0.8 of
			// it, until 1.1 times the combined width fits. calcWidth is the left operand, so in
			// type 1 it still measures once but the size is never shrunk.
			while (calcWidth() * 1.1 > getWidth() && type != 1) {
				nameTextSize -= 0.5;
			}
			// This centres the pair horizontally. For example, a width of 200 with widths 80 and
			// 60 gives a name at 30 and a change at 110.
			nameStartX = (getWidth() - nameWidth - changeWidth) / 2;
			// The text size is treated as the text height and centred within the padded height.
			nameStartY = (getHeight() - paddingTop - paddingBottom - nameTextSize) / 2 + paddingTop;
			changeStartX = nameStartX + nameWidth;
			changeStartY = (getHeight() - paddingTop - paddingBottom - changeTextSize) / 2 + paddingTop;
			// 正文中的股票--横排显示，且文字大小不作调整
			if(type==1){
				// In type 1 the texts start at the left edge with 10px gaps between them, using
				// the widths from calcWidth.
				nameStartX=0;
				nameStartY=(getHeight() - paddingTop - paddingBottom - nameTextSize) / 2 + paddingTop;
				zxStartX=nameStartX+nameWidth+10;
				zxStartY=(getHeight() - paddingTop - paddingBottom - nameTextSize) / 2 + paddingTop;
				changeStartX=zxStartX+zxWidth+10;
				changeStartY = (getHeight() - paddingTop - paddingBottom - changeTextSize) / 2 + paddingTop;

			}

		} else {
			// In vertical mode the name and the change each shrink independently from FONT13 until
			// 1.1 times their width fits.
			textPaint.setTextSize(nameTextSize);
			while (textPaint.measureText(name) * 1.1 > getWidth()) {
				nameTextSize -= 0.5;
				textPaint.setTextSize(nameTextSize);
			}
			nameWidth = textPaint.measureText(name);
			changeTextSize = FONT13;
			textPaint.setTextSize(changeTextSize);
			while (textPaint.measureText(change) * 1.1 > getWidth()) {
				changeTextSize -= 0.5;
				textPaint.setTextSize(changeTextSize);
			}
			changeWidth = textPaint.measureText(change);
			changeStartX = (getWidth() - changeWidth) / 2;
			// The free height is split into thirds. The change sits one third down and the name
			// below it. For example, a height of 120 with no padding and two 30px texts puts the
			// change at 20 and the name at 70.
			changeStartY = getPaddingTop() + (getHeight() - getPaddingBottom() - nameTextSize - changeTextSize) / 3;
			nameStartX = (getWidth() - nameWidth) / 2;
			nameStartY = changeStartY + changeTextSize + (getHeight() - getPaddingBottom() - nameTextSize - changeTextSize) / 3;
		}
	}

	/**
	 * Besides returning the total width, this sets nameWidth, changeWidth, changeTextSize and, in
	 * type 1, zxWidth. In type 1 the name is measured at font18, while the change and zx are
	 * measured at 0.8 of nameTextSize.
	 */
	private float calcWidth() {
		if(type==1){
			final float fot18 = getResources().getDimensionPixelSize(R.dimen.font18);
			textPaint.setTextSize(fot18);
		}else{
			textPaint.setTextSize(nameTextSize);
		}
		nameWidth = textPaint.measureText(name + space);
		changeTextSize = nameTextSize * 0.8f;
		textPaint.setTextSize(changeTextSize);
		changeWidth = textPaint.measureText(space + change);

		if(type==1){
			zxWidth=textPaint.measureText(space + zxStock + space);
			return nameWidth + changeWidth+zxWidth;
		}
		return nameWidth + changeWidth;

	}

	private void drawBackground(Canvas canvas) {
		if(type==1)
			return;
		canvas.drawColor(Color.TRANSPARENT);
		if (orientation == ORIENTATION_HORIZONTAL) {
			linePaint.setColor(rightTextColor);
			// The outline is two 180° arcs of diameter 2·radius joined by top and bottom lines. It
			// is inset 1px vertically and stroked in the change colour.
			rectF.set(0, paddingTop + 1, radius * 2, getHeight() - paddingBottom - 1);
			canvas.drawArc(rectF, 90, 180, false, linePaint);
			canvas.drawLine(radius, paddingTop + 1, getWidth() - radius, paddingTop + 1, linePaint);
			canvas.drawLine(radius, getHeight() - paddingBottom - 1, getWidth() - radius, getHeight() - paddingBottom - 1, linePaint);
			rectF.set(getWidth() - radius * 2, paddingTop + 1, getWidth(), getHeight() - paddingBottom - 1);
			canvas.drawArc(rectF, 270, 180, false, linePaint);
		} else {
			bgPaint.setColor(bgColor);
			// The box is inset by the view's own padding on every side.
			rectF.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
			canvas.drawRoundRect(rectF, radius, radius, bgPaint);
		}
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
		// Clicks are reported to the analytics helper first, then ignored while the view is not
		// visible.
		if (getVisibility() != View.VISIBLE) {
			return;
		}
		if (orientation == ORIENTATION_VERTICAL) {
			Functions.statisticsUserAction("", 20435);
		}
		StockVo vo = null;
		// Market data is preferred. A bare code gives a StockVo with an empty name, type 1 and not
		// loanable, and with neither there is no navigation.
		if (stock != null) {
			vo = new StockVo(stock.getName(), stock.getStockCode(), stock.getType(), stock.isLoanable());
		} else if (!TextUtils.isEmpty(stockCode)) {
			vo = new StockVo("", stockCode, 1, false);
		}
		if (vo != null) {
			Bundle bundle = new Bundle();
			bundle.putParcelable("stock_vo", vo);
			LinkageJumpUtil.gotoStockChart(getContext(), vo, bundle);
		}

	}

	/**
	 * This only stores the value, so it takes effect at the next draw.
	 */
	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	public void setSameTextColor(boolean sameTextColor) {
		this.sameTextColor = sameTextColor;
	}

	public void setType(int type) {
		this.type = type;
		this.orientation=ORIENTATION_HORIZONTAL;
	}
}

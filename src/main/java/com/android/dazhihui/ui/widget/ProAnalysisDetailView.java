/*
 * Draws a stock's buy and sell order levels as rows of label, price and volume, choosing one of
 * three layouts on every frame. onDraw reads the StockVo from the provider given to setHolder. It
 * then paints five sell and five buy rows in a fixed grid, or ten of each in a scrolling list when
 * either StockChartFragment limit check passes. onTouchEvent and computeScroll hand off to
 * ScrollUtil under the same checks, so only the ten-row layouts scroll. The shared mPaint and the
 * price, volume and color fields are overwritten row by row, so each draw sets the paint state it
 * needs first.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.android.dazhihui.FontManager;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.stock.StockChartFragment;
import com.android.dazhihui.ui.screen.stock.chartview.StockDataModelProvider;
import com.android.dazhihui.ui.widget.stockchart.MinChartDetailSwitchView;
import com.android.dazhihui.util.Drawer;
import com.android.dazhihui.ui.widget.stockchart.StockChartBaseView;
import com.android.dazhihui.util.BaseFuction;
import com.android.dazhihui.util.StockMinDealUtil;

public class ProAnalysisDetailView extends StockChartBaseView {
	private Rect rectTem = new Rect();
	/**
	 * Set on every paintFiveRange call, in dip1 units. It is the gap above the sell block, and it
	 * is doubled when the usable height is computed.
	 */
	private int topPadding;
	/**
	 * The gap after the vertical midpoint before the buy block starts in the five-row layout. It
	 * is also counted twice in the usable height.
	 */
	private int bottomPadding;
	/**
	 * The five-row row height: usable height divided by the ten rows. It is reset to 0 at the
	 * start of each paintFiveRange.
	 */
	private float lineHeight;
	/**
	 * Scratch text for the row being drawn. Rows with no data keep "--".
	 */
	private String volume = "--";
	private String price = "--";
	/**
	 * A sample string used only to estimate the widest five-row line before fitting the text size.
	 */
	private String stringTem;
	/**
	 * Price color of the current five-row row. Rows with no data fall back to mTextcolor.
	 */
	private int color;
	private int mTextcolor; /** 文字颜色 */
	private int mNumColor; /** 数字颜色 */
	/**
	 * Base five-row text size from the font15 dimension. paintFiveRange shrinks a local copy and
	 * never changes this field.
	 */
	private int mFiveTextSize;
	private Paint mPaint;
	/**
	 * Holds the scroll offset, row height, divider and text size used by the ten- and twenty-row
	 * layouts.
	 */
	private ScrollUtil scrollUtil;


	/**
	 * Source of the StockVo. onDraw draws nothing until setHolder has supplied it.
	 */
	private StockDataModelProvider mHolder;

	/**
	 * Initial stroke width of the middle divider. init replaces it with the stock_chart_line_width
	 * dimension.
	 */
	private int mMiddleLineWidth = 2;
	/**
	 * Refreshed from mHolder on each onDraw. onTouchEvent and computeScroll use the value from the
	 * last draw.
	 */
	private StockVo mStockVo;
	/**
	 * Each row is read as [price, volume]. Indices 0-4 fill the sell rows and 5-9 the buy rows.
	 */
	private int[][] fiveRange;// 五档买卖盘
	/**
	 * In the ten-row layouts, indices 0-4 fill the five deepest sell rows (卖十 to 卖六) and indices
	 * 5-9 fill 买六 to 买十.
	 */
	private int[][] levelRange;// Level2 档位
	private int mDip1;

	private static final String [] mFiveRangeSell = new String [] {
    	"卖一", "卖二", "卖三", "卖四", "卖五"
    };

	private static final String [] mFiveRangeBuy = new String [] {
    	"买一", "买二", "买三", "买四", "买五"
    };

	/**
	 * The ten-level labels repeat the five-level ones for their first five entries. Both sell
	 * arrays are read in reverse, so the deepest level is drawn at the top.
	 */
	private static final String [] mTenRangeSell = new String [] {
    	"卖一", "卖二", "卖三", "卖四", "卖五",
        "卖六", "卖七", "卖八", "卖九", "卖十"
    };

	private  static final String [] mTenRangeBuy = new String [] {
    	"买一", "买二", "买三", "买四", "买五",
        "买六", "买七", "买八", "买九", "买十"
    };

	public ProAnalysisDetailView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

    public ProAnalysisDetailView(Context context) {
        super(context);
    }

    public ProAnalysisDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init() {
		super.init();

		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mFiveTextSize = getResources().getDimensionPixelSize(R.dimen.font15);

		mDip1 = getResources().getDimensionPixelSize(R.dimen.dip1);
		mMiddleLineWidth = getResources().getDimensionPixelOffset(R.dimen.stock_chart_line_width);

		// The ScrollUtil is bound to this view, so it can scroll and measure rows for it.
		scrollUtil = new ScrollUtil(this);

		// 背景色永远为白色
		setAlwaysWhiteStyle(true);
		// The white scheme is applied whatever the app theme is, and the repaint is posted rather
		// than done in place.
		initColor(ColorScheme.WHITE, true);
	}

	public void initColor(ColorScheme scheme){
		initColor(scheme, false);
	}

	/**
	 * 初始化颜色
	 */
	public void initColor(ColorScheme colorScheme, boolean postInvalidate) {
		// 从五档换色
		if (colorScheme == ColorScheme.BLACK) {
			mLineCol = getResources().getColor(R.color.minute_bg_line_color);
			mTextcolor = 0xff818a98;
			mNumColor = 0xffb1c0d6;
		}
		// 换白色
		else {
			mLineCol = getResources().getColor(R.color.minute_bg_line_color_white);
			mTextcolor = 0xff333333;
			mNumColor = 0xff333333;
		}

		// 产生背景缓存图片
        makeBackground(getWidth(), getHeight());

        if (mStockVo != null) {
        	mStockVo.getStockMinDealDetail().changeColor();
        }

        // postInvalidate may be called off the UI thread; invalidate only on it.
        if (postInvalidate) {
        	postInvalidate();
        } else {
        	invalidate();
		}
	}

	/**
	 * Draws only the left, bottom and right borders, each inset by 1 px; there is no top line. For
	 * a 300x600 view, the right line runs at x=299 from y=1 to y=599. The stroke width is restored
	 * afterward so later drawing is not thickened.
	 */
	@Override
    protected void paintBackground(Canvas canvas) {
    	int viewWidth = getWidth();
    	int viewHeight = getHeight();
    	canvas.save();

    	mPaint.setColor(mLineCol);
		mPaint.setStyle(Paint.Style.STROKE);
		float width = mPaint.getStrokeWidth();
		mPaint.setStrokeWidth(getResources().getDimensionPixelOffset(R.dimen.stock_chart_line_width));

		// 画左边线
		canvas.drawLine(1, 1, 1, viewHeight + 0 - 1, mPaint);
		// 画下边线
		canvas.drawLine(1, viewHeight + 0 - 1, viewWidth + 0 - 1, viewHeight + 0 - 1, mPaint);
		// 画右边线
		canvas.drawLine(viewWidth + 0 - 1, 1, viewWidth + 0 - 1, viewHeight + 0 - 1, mPaint);

		mPaint.setStrokeWidth(width);
    	canvas.restore();
	}

	/**
	 * 绘制买卖盘中间线
	 */
    private void paintCenterLine(Canvas canvas) {
    	int width = getWidth();
    	int height = getHeight();
		int paddingTop = getPaddingTop();
		int paddingBottom = getPaddingBottom();

    	canvas.save();

		mPaint.setColor(mLineCol);
		mPaint.setStyle(Paint.Style.STROKE);
    	// Horiz line;
		int top = paddingTop + (height - paddingTop - paddingBottom) / 2 - 1;
		float width1 = mPaint.getStrokeWidth();
		mPaint.setStrokeWidth(mMiddleLineWidth);
		canvas.drawLine(0, top, width, top, mPaint);
		mPaint.setStrokeWidth(width1);

    	canvas.restore();
	}

    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	// Only the scrolling ten- and twenty-row layouts consume touches through ScrollUtil. The
    	// five-row grid keeps the default handling.
    	if (StockChartFragment.getQXPKLimit(mStockVo)
				|| StockChartFragment.getLevel2Limit(mStockVo)) {
			return scrollUtil.onTouch(this, event);
		} else {
			return super.onTouchEvent(event);
		}
    }

	@Override
    protected void onDraw(Canvas canvas) {
    	super.onDraw(canvas);

    	if (mHolder == null) {
    		return;
    	}

    	mStockVo = mHolder.getDataModel();
    	if (mStockVo == null) {
    		return;
    	}

		if (mStockVo.getMinData() == null) {
			return;
		}

		// The QXPK check comes first, so when both checks pass the twenty-range layout wins.
		if (StockChartFragment.getQXPKLimit(mStockVo)) {
			paintTwentyRange(canvas);
        } else if (StockChartFragment.getLevel2Limit(mStockVo)) {
        	paintTenRange(canvas);
        } else {
        	paintFiveRange(canvas);
        }
    }

	@Override
    public void computeScroll() {
    	// Uses the same condition as onTouchEvent, so a fling started by ScrollUtil keeps
    	// animating only while a scrolling layout is shown.
    	if (StockChartFragment.getQXPKLimit(mStockVo)
				|| StockChartFragment.getLevel2Limit(mStockVo)) {
			scrollUtil.computeScroll();
		} else {
			super.computeScroll();
		}
    }

	private String formatDealVol(String vol) {
		return MinChartDetailSwitchView.formatDealVol(mStockVo, vol);
	}
	
    private void paintFiveRange(Canvas canvas) {
    	lineHeight = 0;
    	paintCenterLine(canvas);

    	// The model is read again even though onDraw just did so. mStockVo is non-null here only
    	// because onDraw returned early otherwise.
    	mStockVo = mHolder.getDataModel();
    	fiveRange = mStockVo.getMinFiveRange();
        if (fiveRange == null) {
            fiveRange = new int [0][];
        }

        canvas.save();
        int paddingLeft = this.getPaddingLeft();
        int paddingRight = this.getPaddingRight();
        int viewWidth = this.getWidth() - paddingLeft - paddingRight;
        int viewHeight = this.getHeight();

        String [] fiveRangeSell = mFiveRangeSell;
        int len = fiveRangeSell.length;
        int textSize = mFiveTextSize;

        topPadding = (int) (7 * mDip1);
        bottomPadding = (int) (10 * mDip1);
        
        // Landscape gets larger paddings (9 and 12 dip) and a 2 px smaller font. Portrait drops
        // the font by one dip1.
        boolean isOrientationChange = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (isOrientationChange) {
        	topPadding = (int) (9 * mDip1);
        	bottomPadding = (int) (12 * mDip1);
			textSize -= 2;
		} else {
			textSize -= mDip1;
		}
        // Shrinks the font 2 px at a time until ten rows of textSize+2 fit the usable height.
        // Example: a 400 px view with dip1=2 in portrait has paddings 14 and 20, so 400-68=332 px.
        // A 28 px size gives 30*10=300, which fits, and lineHeight becomes 33.2.
        while ((textSize + 2) * 5 * 2 > viewHeight - (topPadding + bottomPadding) * 2) {
			textSize -= 2;
		}

        mPaint.setTextSize(textSize);
		mPaint.setStyle(Paint.Style.FILL);
		// 共十行，平分可用高度
		lineHeight = (viewHeight * 1.0f - (topPadding + bottomPadding) * 2) / 10.0f;

		// Only the first level is sampled. Its price is framed by the label on both sides, and the
		// result is fitted to viewWidth with a 20-dip allowance.
		if (fiveRange != null && fiveRange.length > 0) {
        	int [] temp = fiveRange[0];
        	if (temp.length > 1) {
        		volume = Drawer.formatVolumn(temp[1]);
    			price = Drawer.formatPrice(temp[0], mStockVo.getmDecimalLen());
            	// 该办法是看最长文字的宽
    			stringTem = fiveRangeSell[0] + price + fiveRangeSell[0];
                textSize = StockMinDealUtil.measureTextSize(mPaint, textSize, stringTem, viewWidth, mDip1 * 20);
        	}
		}

		// One size is chosen from all levels and used for every row, so the ten rows line up in
		// size.
		int acturalTextSize = MinChartDetailSwitchView.getFiveRangeTextSize(viewWidth,
				5, textSize, fiveRange, mStockVo,
				(int) (20 * mDip1), mPaint);
        float temp;

		// Clears bold, typeface and stroke left on the shared paint by other drawing.
		mPaint.setFakeBoldText(false);
		mPaint.setTypeface(Typeface.DEFAULT);
		mPaint.setStrokeWidth(0);

    	// The top row gets the label 卖五 (index len-i-1) and the data from fiveRange[0]. Rows past
    	// the array's end show "--" in the text color.
    	for (int i = 0 ; i < len; i++) {
    		if (i < fiveRange.length) {
    			int [] temp1 = fiveRange[i];
    			volume = Drawer.formatVolumn(temp1[1]);
    			price = Drawer.formatPrice(temp1[0], mStockVo.getmDecimalLen());
    			volume = formatDealVol(volume);
    			color = Drawer.getColor(temp1[0], mStockVo.getCp());
    		} else {
    			volume = "--";
    			price = "--";
    			color = mTextcolor;
    		}

            mPaint.setTextSize(acturalTextSize);
            mPaint.setColor(mTextcolor);
            mPaint.setTextAlign(Paint.Align.LEFT);
            // The row top is i*lineHeight+topPadding. Subtracting the negative ascent turns it
            // into a baseline, and 80% of half the spare height is added. Example: lineHeight 33.2
            // with size 28 adds 2.6*0.8=2.08 px.
            temp = i * lineHeight + topPadding - mPaint.ascent() + (lineHeight - acturalTextSize) / 2.0f * 0.8f;
			canvas.drawText(fiveRangeSell[len - i - 1], paddingLeft, temp, mPaint);// left draw

			mPaint.setTextAlign(Paint.Align.RIGHT);
			mPaint.setColor(mNumColor);
			MinChartDetailSwitchView.drawSmallerDecimal(canvas, mPaint,
					volume, acturalTextSize, MinChartDetailSwitchView.isKeChuangDecimal(mStockVo, volume),
					getWidth() - paddingRight, temp);// right draw

			// 中间画价格
			mPaint.setColor(color);
			mPaint.setTextAlign(Paint.Align.CENTER);
			// The medium font is applied only while the price is drawn, then the previous typeface
			// is put back for the next label.
			tmpFontFace = mPaint.getTypeface();
			FontManager.getInstance().applyMediumFont(mPaint);
			canvas.drawText(price, getWidth() / 2.0f, temp, mPaint);// middle draw
			mPaint.setTypeface(tmpFontFace);
		}

    	// The buy rows read fiveRange[5..9] and use labels in forward order, so 买一 sits nearest
    	// the center line.
    	String [] fiveRangeBuy = mFiveRangeBuy;
    	len = fiveRangeBuy.length;

    	for (int i = 0; i < len; i++) {
    		int index = i + 5;
    		if (index < fiveRange.length) {
    			int [] temp1 = fiveRange[index];
    			volume = Drawer.formatVolumn(temp1[1]);
    			price = Drawer.formatPrice(temp1[0], mStockVo.getmDecimalLen());
    			volume = formatDealVol(volume);
    			color = Drawer.getColor(temp1[0], mStockVo.getCp());
    		} else {
    			volume = "--";
    			price = "--";
    			color = mTextcolor;
    		}

        	mPaint.setTextSize(acturalTextSize);
        	mPaint.setColor(mTextcolor);
        	// The buy block starts at half the view height plus bottomPadding, below the center
        	// line. The sell block starts at topPadding.
        	temp = i * lineHeight + viewHeight / 2.0f + bottomPadding - mPaint.ascent() + (lineHeight - acturalTextSize) / 2.0f * 0.8f;
        	mPaint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(fiveRangeBuy[i], paddingLeft, temp, mPaint);// left draw

            mPaint.setTextAlign(Paint.Align.RIGHT);
            mPaint.setColor(mNumColor);
            MinChartDetailSwitchView.drawSmallerDecimal(canvas, mPaint,
            		volume, acturalTextSize, MinChartDetailSwitchView.isKeChuangDecimal(mStockVo, volume),
					getWidth() - paddingRight,
					temp); // right draw

            // 中间画价格
            mPaint.setColor(color);
            mPaint.setTextAlign(Paint.Align.CENTER);
            tmpFontFace = mPaint.getTypeface();
            FontManager.getInstance().applyMediumFont(mPaint);
            canvas.drawText(price, getWidth() / 2.0f, temp, mPaint); // middle draw
            mPaint.setTypeface(tmpFontFace);
		}

        canvas.restore();
    }

    private void paintTenRange (Canvas canvas) {
    	// Row height is refreshed before rowHeight and textSize are read, so they reflect the
    	// current size.
    	scrollUtil.updateRowHeightIfNeed();

    	mStockVo = mHolder.getDataModel();
    	fiveRange = mStockVo.getMinFiveRange();
		levelRange = mStockVo.getMinLevel2Range();

    	if (fiveRange == null){
    		fiveRange = new int [0][];
    	}
        if (levelRange == null){
        	levelRange = new int [0][];
        }

    	String[] stocklist = mTenRangeSell;

        int width = getWidth();
        int height = getHeight();
        int textsize = scrollUtil.getTextSize();
        int scrollY = scrollUtil.getScrollY();
        int dividerHeight = scrollUtil.getDividerHeight();
        int rowHeight = scrollUtil.getRowHeight();
        int paddingLeft = this.getPaddingLeft();
        int paddingRight = this.getPaddingRight();
        int priceColor , i;

        mPaint.setTextSize(textsize);
        mPaint.setStyle(Paint.Style.FILL);
        // The ascent is negative, so start - startY puts each baseline one ascent below the row's
        // top.
        int startY = (int)mPaint.getFontMetrics().ascent;
        // The label width is measured once at the base size and passed to each row's size fitting.
        int titleTextWidth = (int)mPaint.measureText("卖一");
        // 价格与手数的字号逐行调整，并沿用到后续各行
        int rowTextSize = textsize;
        for(i = 0; i < 10; i++){
        	// scrollY shifts every row. Example: rowHeight 40, divider 0 and scrollY -100: row 0
        	// ends at -60 and is skipped, and row 2 starts at -20 and is drawn. The first row
        	// starting below the view ends the loop.
        	int start = scrollY + i * rowHeight + dividerHeight / 2;
        	int end = start + rowHeight;
        	if (end < 0) {
        		continue;
        	}
        	if (start > height) {
        		break;
        	}
        	mPaint.setTextSize(textsize);
        	mPaint.setColor(mTextcolor);
        	// The index is reversed, so row 0 is labelled 卖十 and row 9 卖一.
        	int t = 10 - i -1;
        	mPaint.setTextAlign(Paint.Align.LEFT);
			canvas.drawText(stocklist[t], paddingLeft, start - startY, mPaint); // draw sale
			mPaint.setTextAlign(Paint.Align.RIGHT);
			price = "--";
			volume = "--";
			priceColor = mTextcolor;
			if (i < 5) {
				if (i < levelRange.length) {
					int[] temp = levelRange[i];
					volume = Drawer.formatVolumn(temp[1]);
					price = Drawer.formatPrice(temp[0], mStockVo.getmDecimalLen());
					volume = formatDealVol(volume);
					priceColor = Drawer.getColor(temp[0], mStockVo.getCp());
				}
			} else {
				int pos = i - 5;
				if (pos < fiveRange.length){
					int [] temp = fiveRange[pos];
					volume = Drawer.formatVolumn(temp[1]);
					price = Drawer.formatPrice(temp[0], mStockVo.getmDecimalLen());
					volume = formatDealVol(volume);
					priceColor = Drawer.getColor(temp[0], mStockVo.getCp());
				}
			}
			// The size returned for one row is passed in for the next, so the buy loop starts from
			// the last sell row's size.
			rowTextSize = MinChartDetailSwitchView.getTenRangeTextSize(
					mStockVo, mPaint, rowTextSize, titleTextWidth, width - paddingRight, price, volume, mDip1 * 2);
			// 画价格
			mPaint.setTextSize(rowTextSize);
			mPaint.setColor(priceColor);
			mPaint.setTextAlign(Paint.Align.CENTER);
			tmpFontFace = mPaint.getTypeface();
			FontManager.getInstance().applyMediumFont(mPaint);
			// The price is centered on the width without the right padding, using integer
			// division.
			canvas.drawText(price, (width - paddingRight) / 2, start - startY, mPaint);
			mPaint.setTypeface(tmpFontFace);
			// 画手数
			mPaint.setTextAlign(Paint.Align.RIGHT);
			mPaint.setColor(mNumColor);
			MinChartDetailSwitchView.drawSmallerDecimal(canvas, mPaint,
					volume, rowTextSize, MinChartDetailSwitchView.isKeChuangDecimal(mStockVo, volume),
					width - paddingRight, start - startY);
        }

        // 画10档中间线
        int currentFirstPos = scrollUtil.getFirstPosition();
        int currentLastPos = scrollUtil.getLastPosition();
        // The divider is drawn only when position 10 falls within ScrollUtil's visible range. It
        // sits at y = 10*rowHeight + scrollY, the top of the first buy row.
        if ((currentFirstPos <= 10) && (currentLastPos >= 10)) {
            int top = rowHeight * 10 + scrollY;
            mPaint.setColor(mLineCol);
            float oldWidth = mPaint.getStrokeWidth();
            mPaint.setStrokeWidth(mMiddleLineWidth);
            canvas.drawLine(0, top, width, top, mPaint);
            mPaint.setStrokeWidth(oldWidth);
        }

        stocklist = mTenRangeBuy;
        for(i = 0; i < 10; i++){ // draw buy pan
        	// Buy rows start 10 rows down with no half-divider offset, unlike the sell rows.
        	int start = scrollY + i * rowHeight + 10 * rowHeight;
        	int end = start + rowHeight;
        	if (end < 0) {
        		continue ;
        	}
        	if (start > height) {
        		break ;
        	}
        	mPaint.setTextSize(textsize);
        	mPaint.setColor(mTextcolor);
        	mPaint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(stocklist[i], paddingLeft, start - startY, mPaint);// draw pan
            mPaint.setTextAlign(Paint.Align.RIGHT);
            price = "--";
            volume = "--";
            priceColor = mTextcolor;
            // 买一 to 买五 come from fiveRange[5..9], and 买六 to 买十 from levelRange[5..9].
            if (i < 5) {
            	int pos = (i + 5);
                if (pos < fiveRange.length) {
                	int [] temp = fiveRange[pos];
                	volume = Drawer.formatVolumn(temp[1]);
                    price = Drawer.formatPrice(temp[0], mStockVo.getmDecimalLen());
                    volume = formatDealVol(volume);
                    priceColor = Drawer.getColor(temp[0], mStockVo.getCp());
                }
			} else {
				if (i < levelRange.length) {
					int [] temp = levelRange[i];
					volume = Drawer.formatVolumn(temp[1]);
					price = Drawer.formatPrice(temp[0], mStockVo.getmDecimalLen());
					volume = formatDealVol(volume);
					priceColor = Drawer.getColor(temp[0], mStockVo.getCp());
				}
			}
			rowTextSize = MinChartDetailSwitchView.getTenRangeTextSize(
					mStockVo, mPaint, rowTextSize, titleTextWidth, width - paddingRight, price, volume, mDip1 * 2);
			// 画价格
			mPaint.setTextSize(rowTextSize);
			mPaint.setColor(priceColor);
			mPaint.setTextAlign(Paint.Align.CENTER);
			tmpFontFace = mPaint.getTypeface();
			FontManager.getInstance().applyMediumFont(mPaint);
			canvas.drawText(price, (width - paddingRight) / 2, start - startY, mPaint);
			mPaint.setTypeface(tmpFontFace);
			// 画手数
			mPaint.setTextAlign(Paint.Align.RIGHT);
			mPaint.setColor(mNumColor);
			MinChartDetailSwitchView.drawSmallerDecimal(canvas, mPaint,
					volume, rowTextSize, MinChartDetailSwitchView.isKeChuangDecimal(mStockVo, volume),
					width - paddingRight, start - startY);
        }
    }

	/**
	 * Uses the same row mapping, culling and divider as paintTenRange. Here the fitted size
	 * overwrites textsize itself and is never reset per row, so later labels are drawn at the
	 * shrunk size too. Volume is drawn with plain drawText, not drawSmallerDecimal.
	 */
	private void paintTwentyRange(Canvas canvas) {
		scrollUtil.updateRowHeightIfNeed();

    	mStockVo = mHolder.getDataModel();
		fiveRange = mStockVo.getMinFiveRange();
		levelRange = mStockVo.getMinLevel2Range();

    	if (fiveRange == null){
    		fiveRange = new int [0][];
    	}
        if (levelRange == null){
        	levelRange = new int [0][];
        }

        String[] stocklist = mTenRangeSell;
        int width = getWidth();

        int height = getHeight();
        int textsize = scrollUtil.getTextSize();
        int scrollY = scrollUtil.getScrollY();
        int paddingRight = this.getPaddingRight();
        int paddingLeft = this.getPaddingLeft();
        int dividerHeight = scrollUtil.getDividerHeight();
        int rowHeight = scrollUtil.getRowHeight();

        mPaint.setTextSize(textsize);
        mPaint.setStyle(Paint.Style.FILL);
        int startY = (int)mPaint.getFontMetrics().ascent;
        mPaint.measureText("卖一");
    	int t, priceColor, i;
    	for(i = 0; i < 10; i++){
    		int start = scrollY + i * rowHeight + dividerHeight / 2;
        	int end = start + rowHeight;
        	if (end < 0) {
        		continue;
        	}
        	if (start > height) {
        		break;
        	}
         	mPaint.setColor(mTextcolor);
        	t = 9 - i;
        	mPaint.setTextAlign(Paint.Align.LEFT);
          	canvas.drawText(stocklist[t], paddingLeft, start - startY, mPaint); // draw sale
          	mPaint.setTextAlign(Paint.Align.RIGHT);
          	price = "--";
          	volume = "--";
          	priceColor = mTextcolor;
          	if (i < 5) {
          		if (i < levelRange.length) {
          			int [] temp = levelRange[i];
              		volume = Drawer.formatVolumn(temp[1]);
              		price = Drawer.formatPrice(temp[0], mStockVo.getmDecimalLen());
              		volume = formatDealVol(volume);
              		priceColor = Drawer.getColor(temp[0], mStockVo.getCp());
          		}
			} else {
				int pos = i - 5;

				if (pos < fiveRange.length){
					int [] temp = fiveRange[pos];
					volume = Drawer.formatVolumn(temp[1]);
					price = Drawer.formatPrice(temp[0], mStockVo.getmDecimalLen());
					volume = formatDealVol(volume);
					priceColor = Drawer.getColor(temp[0],  mStockVo.getCp());
				}
			}
          	// The price is measured with the current paint before fitting, so each row's budget
          	// depends on the size left by the row above.
          	int budgetPriceWidth = BaseFuction.stringWidthWithPaint(price, mPaint);
          	textsize = MinChartDetailSwitchView.getTwentyRangeTextSize(
          			budgetPriceWidth, mPaint, textsize,
          			volume, width, paddingRight, mDip1 * 3);
          	// 画价格
          	mPaint.setTextSize(textsize);
          	mPaint.setColor(priceColor);
          	mPaint.setTextAlign(Paint.Align.CENTER);
          	tmpFontFace = mPaint.getTypeface();
			FontManager.getInstance().applyMediumFont(mPaint);
          	canvas.drawText(price, (width - paddingRight) / 2, start - startY, mPaint);
          	mPaint.setTypeface(tmpFontFace);
          	// 画手数
          	mPaint.setTextAlign(Paint.Align.RIGHT);
          	mPaint.setColor(mNumColor);
          	// Volume is also drawn in the medium font. The typeface is saved and restored around
          	// it, as it is for the price.
          	tmpFontFace = mPaint.getTypeface();
			FontManager.getInstance().applyMediumFont(mPaint);
          	canvas.drawText(volume, width - paddingRight, start - startY, mPaint);
          	mPaint.setTypeface(tmpFontFace);
    	}

        // 画10档中间线
        int currentFirstPos = scrollUtil.getFirstPosition();
        int currentLastPos = scrollUtil.getLastPosition();
        if ((currentFirstPos <= 10) && (currentLastPos >= 10)) {
            int top = rowHeight * 10 + scrollY;
            mPaint.setColor(mLineCol);
            float oldWidth = mPaint.getStrokeWidth();
            mPaint.setStrokeWidth(mMiddleLineWidth);
            canvas.drawLine(0, top, width, top, mPaint);
            mPaint.setStrokeWidth(oldWidth);
        }

        stocklist = mTenRangeBuy;
        for(i = 0 ; i < 10; i++){ // draw buy pan
        	int start = scrollY + i * rowHeight + 10 * rowHeight;
        	int end = start + rowHeight;
        	if (end < 0) {
        		continue ;
        	}
        	if (start > height) {
        		break ;
        	}

        	mPaint.setColor(mTextcolor);
        	mPaint.setTextAlign(Paint.Align.LEFT);
          	canvas.drawText(stocklist[i], paddingLeft, start - startY, mPaint);// draw buy
          	mPaint.setTextAlign(Paint.Align.RIGHT);
          	price = "--";
          	volume = "--";
          	priceColor = mTextcolor;
          	if (i < 5) {
          		int pos = i + 5;

          		if (pos < fiveRange.length) {
          			int [] temp = fiveRange[pos];
              		volume = Drawer.formatVolumn(temp[1]);
              		price = Drawer.formatPrice(temp[0], mStockVo.getmDecimalLen());
              		volume = formatDealVol(volume);
              		priceColor = Drawer.getColor(temp[0], mStockVo.getCp());
          		}
			} else {

				if (i < levelRange.length) {
					int [] temp = levelRange[i];
					volume = Drawer.formatVolumn(temp[1]);
					price = Drawer.formatPrice(temp[0], mStockVo.getmDecimalLen());
					volume = formatDealVol(volume);
					priceColor = Drawer.getColor(temp[0], mStockVo.getCp());
				}
			}
          	int budgetPriceWidth = BaseFuction.stringWidthWithPaint(price, mPaint);
          	textsize = MinChartDetailSwitchView.getTwentyRangeTextSize(
          			budgetPriceWidth, mPaint, textsize,
          			volume, width, paddingRight, mDip1 * 3);
          	// 画价格
          	mPaint.setTextSize(textsize);
          	mPaint.setColor(priceColor);
          	mPaint.setTextAlign(Paint.Align.CENTER);
          	// In the buy rows the typeface is restored only after the volume, so both price and
          	// volume use the medium font.
          	tmpFontFace = mPaint.getTypeface();
			FontManager.getInstance().applyMediumFont(mPaint);
          	canvas.drawText(price, (width - paddingRight) / 2, start - startY, mPaint);
          	// 画手数
          	mPaint.setTextAlign(Paint.Align.RIGHT);
          	mPaint.setColor(mNumColor);
          	canvas.drawText(volume, width - paddingRight, start - startY, mPaint);
          	mPaint.setTypeface(tmpFontFace);
        }
    }

	/**
	 * 设置Holder
	 */
    public void setHolder(StockDataModelProvider holder) {
        mHolder = holder;
    }
}

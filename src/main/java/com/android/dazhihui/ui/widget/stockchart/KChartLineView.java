/*
 * Renders the main candlestick pane of a stock chart: a dashed grid with time labels, a five-step
 * price scale in the right-hand column, the candles with callouts for the highest and lowest
 * price, buy/sell, ex-rights and QXZD icons, and at most one overlay indicator per frame.
 * resetMaxMinValue scans the visible bars, plus the active indicator's values, into mMinValue and
 * mMaxValue and then invalidates. onDraw then reads the StockVo from the KChartContainer, works
 * out the plot insets and calls the painters, each of which maps prices to y through
 * getTopDistance against that range. MA, BOLL and ENE arrays hold ten times the K-data price
 * units, so those painters multiply the range by 10. All painters share and change the single
 * mPaint, so each sets its own color, style, stroke and text settings before drawing. windowData
 * is cleared at the start of each onDraw and filled by the NR, BDW and shuangtu painters to decide
 * whether the holder's indicator window is shown.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.android.dazhihui.AppSettings;
import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.FontManager;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.model.stock.WindowData;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.kchart.IndicatorManager;
import com.android.dazhihui.ui.widget.kchart.IndicatorType;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.KChartUtil;
import android.graphics.Color;
import com.android.dazhihui.util.ZJFZUtil;
import com.android.dazhihui.ui.model.stock.DataContent;
import java.lang.reflect.Array;
import com.android.dazhihui.ZhiBiaoManager;
import com.android.dazhihui.ui.model.stock.ZhiBiaoItem;
import com.android.dazhihui.ui.widget.kchart.IndexRules;
import com.android.dazhihui.util.ZhiBiao;
import com.android.dazhihui.util.ZhiBiaoUtil;
import java.util.List;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import com.android.dazhihui.ui.model.stock.DataContent.ShuJuData;
import com.android.dazhihui.util.BaseFuction;
import com.android.dazhihui.util.Drawer;

// Draws the candles, the buy/sell and ex-rights marks and the price labels of the K-line chart.
/**
 * 绘制拓展指标的view
 *
 *
 * K线图上各类指标线的View
 */
public class KChartLineView extends StockChartBaseView {
	public static final String TAG = "KChartLineView";

    /**
     * X of the most recent touch event; showCursorModel replays it to move the cursor without a
     * new touch.
     */
    private int mLastTouchX;
    /**
     * Pixel size of the ZJFZ pin signs set in init: signHeight (20dp) is the full pin length and
     * signWidth (17.5dp) the circle diameter, so the stem is the 2.5dp difference (scaled by 1.1
     * in drawSign).
     */
    private float signWidth, signHeight;
    private static final int INVALID = 0;

    /**
     * Pixel sizes converted from dp in init; they choose wick widths, stroke widths and the base
     * text size that grows with the candle width.
     */
    private float mDip6;
    private float mDip4;
    private float mDipDot6;

	// 1dp与当前设备像素比
	private float mDip1;
    private float mDip1Dot2;
    private float mDip1Dot4;
    private float mDip1Dot6;
    
    /**
     * ZJFZ colors (Z and J sign backgrounds, candle bodies, M5 and operation-line segment colors),
     * all set by readLookFaceColor for the current look face.
     */
    private int zhuiBgColor;
    private int jiBgColor;
    private int czxColorGreen;
    private int czxColorPink;
    private int zhuiColor;
    private int jiColor;
    private int m5ColorRed;
    private int m5ColorBlue;
    
    /**
     * Whether the holder's indicator window was opened by an earlier frame, and for which
     * indicator type, so onDraw can cancel exactly that window once no painter claims one.
     */
    private boolean lastShowWindow;
    private String lastShowWindowType;
    // 上次点击的点
    private WindowData windowData = new WindowData();

    /**
     * Dash effect for the background grid, created on first paint and reused.
     */
    private PathEffect bgPathEffect;

	// 虚线效果
	private PathEffect ma3PathEffect;
    /**
     * Dash effect for the middle ENE line, created lazily in paintENELine and dropped by
     * cancelENE.
     */
    private PathEffect enePathEffect;
    /**
     * Dash effect for the JYB extension lines, created on first use in paintKlineBaseJYB.
     */
    private PathEffect jybBoxEffect;
    
    /**
     * Buy/sell icons in a top and bottom variant; initBsBitmap decodes them once, for the look
     * face active at that moment.
     */
    private Bitmap sTopBitmap;
    private Bitmap sBottomBitmap;
    private Bitmap bTopBitmap;
    private Bitmap bBottomBitmap;
    private int mGCUpTipPathColor;
    private int mGCMiddleLineColor;

    /**
     * Current color scheme; initBsBitmap and paintBackground compare it with ColorScheme.WHITE.
     */
    private ColorScheme lookFace;

    /**
     * Width in pixels reserved at the right for the price scale; candles and grid lines stop this
     * far from the right padding.
     */
    private int mRightDistance;
    private int mGCRectLineColor;
    private int mGCRectFillColor;
    private int mGCWarningLineColor;

    /**
     * GC arrow bitmap in use, pointing at whichever of the white and black variants
     * readLookFaceColor has loaded.
     */
    private Bitmap mGCUpBitmap;
    private Bitmap mGCUpBitmapWhite;
    private Bitmap mGCUpBitmapBlack;

    /**
     * ZJFZ working arrays, each sized to the K data; paintZJFZ allocates them together whenever
     * the data length changes and cancelZJFZ nulls them together.
     */
    private float[] cci;
    private float[] czx;
    private int[] czxy;
    private Paint dottedLineGCPaint;
    private Paint dottedLinePaint;
    private Paint dottedLinePaint2;
    /**
     * Title rows for the ENE readout, built on first use and refilled each frame.
     */
    private String[][] eneNameArray;
    private boolean[] filter;
    private int[] hhv37;
    private int[] hhv55;
    private boolean[] ji;
    private Bitmap jybDrawable;
    private Bitmap jybDrawable2;
    private int[] llv37;
    private int[] llv55;
    private float[] m5; // 5日均线
    private int[] m5y;
    /**
     * Height of the strip above the plot that holds the title readout; the plot and its grid start
     * below it.
     */
    private int mAvgHeight;
    private Bitmap mBDWABitmap;
    private Bitmap mBDWABitmap2;
    private Bitmap mBDWBBitmap;
    private Bitmap mBDWBBitmap2;
    /**
     * Side length in pixels of the square BDW icons.
     */
    private int mBDWBitmapWidth;
    private Bitmap mBDWDBitmap;
    private Bitmap mBDWDBitmap2;
    private Bitmap mBDWLBitmap;
    private Bitmap mBDWLBitmap2;
    private int mBSColorB;
    private int mBSColorS;
    /**
     * Extra bottom gap below the plot; onDraw uses the larger of it and the time-label size.
     */
    private int mBottomInnerPadding;
    private int mDSignalDColor;
    private int mDefaultTextSize;
    private Bitmap mDsignalDBitmap;
    private Bitmap mDsignalDBitmapBlack;
    private Bitmap mDsignalDBitmapWhite;
    private Bitmap mDsignalSBitmap;
    private Bitmap mDsignalSBitmapBlack;
    private Bitmap mDsignalSBitmapWhite;

    // 后复权时的除权信号颜色
    private int mExrightsNoneSignalColor;

    // 除权信号颜色
    private int mExrightsSignalColor;
    /**
     * Container that supplies data, candle width, visible count and the title readout; it must be
     * set through setHolder before drawing or touch handling.
     */
    private KChartContainer mHolder;
    /**
     * Extra space added above and below the plot when NR is enabled or the chart is locked, so
     * signs above highs or below lows stay visible.
     */
    private int mInnerPadding;
    private int mMinMaxPriceColor;
    private int mNRColorDown;
    private int mNRColorUp;
    private int mQKColor;
    /**
     * Data model, re-read from the holder at the start of onDraw and in several painters.
     */
    private StockVo mStockVo;
    /**
     * Price-label text size; resetMaxMinValue resets it to the default and shrinks it until the
     * largest price fits the right column.
     */
    private int mTextSize;
    private float[] ma17;
    private Bitmap qxzdBitmapGreen;
    private Bitmap qxzdBitmapRed;
    private boolean[] result;
    private float[] rsv2;
    private float[] rsv2sma;
    private float[] rsv3;
    private float[] rsv3sma;
    private float[] typ; // 三价求平均
    private int[] xLeft;
    private boolean[] zhui;
    private float[] zx;
    /**
     * Starts at the int extremes so the first compared value replaces both the max and the min.
     *
     * The minimum and maximum start inverted, at the int extremes, so the first real price
     * replaces them. Until both are set, the price span used for scaling is meaningless.
     */
    private long mMaxValue = Integer.MIN_VALUE;
    private long mMinValue = Integer.MAX_VALUE;
    private Rect mRect = new Rect();
    private Path mPath = new Path();
    /**
     * BDW line colors for positive and negative values of JieGuo[0].
     */
    private int mBDWColorUp = -2620411;
    private int mBDWColorDown = -12135918;
    /**
     * mBDWAColor fills bodies flagged by JieGuo[8] and the band end dots; mBDWAColor2 fills the
     * thin band between them.
     */
    private int mBDWAColor = -409087;
    private int mBDWAColor2 = -1292254719;
    /**
     * D-signal colors: index 0 for the breakout path, index 1 for the stop path; they also color
     * the matching title values.
     */
    private int[] mDSignalColor =
			{ 0xFFF9C201, 0xFFF357EC };
    private int mMA3Color = 0xFFDD3BD5;

    // JYB信号颜色
    private int mKJYBYellow = -409088;

	// 金盈宝线下跌颜色
	private int mKJYBGreen = 0xFF54FF99;

		// 以下为dsignal所用path
		private Path mDsignalDPath = new Path();
    /**
     * Polyline for the stop prices; mDsignalDPath above holds the breakout prices. Both are reset
     * at the start of each paintDSignal.
     */
    private Path mDsignalSPath = new Path();
    /**
     * Scratch path for the pin stem in drawSign, reset on each call.
     */
    private Path path = new Path();

	// ZJFZ指标顶部显示的名称与数值
	private String[][] zjfzValues = {{"M5:", ""}, {"\u64cd\u4f5c\u7ebf:", ""}};
    /**
     * Title colors for ZJFZ: index 0 from the holder's first average color, index 1 the J
     * background color.
     */
    private int[] colors = new int[2];
    /**
     * Horizontal pointer line of the shuangtu sign, rebuilt on each frame.
     */
    private Path shuangtuPath = new Path();

    public KChartLineView(Context context) {
    	super(context);
    }
    
    public KChartLineView(Context context, AttributeSet attrs, int defStyleAttr) {
    	super(context, attrs, defStyleAttr);
    }
    
    public KChartLineView(Context context, AttributeSet attrs){
    	super(context, attrs);
    }
    
	/**
	 * Loads theme colors first, then converts dp dimensions to pixels for insets, text sizes and
	 * stroke tiers; the three dashed paints share a 4px-on, 4px-off pattern with a 4px stroke.
	 */
	@Override
	protected void init() {
		super.init();
		readLookFaceColor(AppSettings2.getScreenInfo().getLookFace());

        Resources resources = getResources();

        // BDW icons and the title strip are both 20dp tall.
        mBDWBitmapWidth = resources.getDimensionPixelSize(R.dimen.dip20);
        mAvgHeight = resources.getDimensionPixelSize(R.dimen.dip20);
        mBottomInnerPadding = resources.getDimensionPixelSize(R.dimen.dip5);
        mInnerPadding = resources.getDimensionPixelSize(R.dimen.dip10);
        mRightDistance = resources.getDimensionPixelSize(R.dimen.dip80);

		mDefaultTextSize = resources.getDimensionPixelSize(R.dimen.subMenuFontWidth);
		mTextSize = mDefaultTextSize;
		timeTextSize = resources.getDimensionPixelSize(R.dimen.font10);

        // The view draws in a software layer from here on.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		DisplayMetrics dm = resources.getDisplayMetrics();
		mDip6 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, dm);
		mDip4 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, dm);
		mDipDot6 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm);
		mDip1 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm);
		mDip1Dot2 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.2f, dm);
		mDip1Dot4 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.4f, dm);
		mDip1Dot6 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.6f, dm);

        // Local dash effect used only to configure the three dashed paints below; the field of the
        // same name stays null until paintENELine.
        PathEffect enePathEffect = new DashPathEffect(new float[]{4, 4, 4, 4}, 1);
        dottedLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dottedLinePaint.setAntiAlias(true);
        dottedLinePaint.setStyle(Paint.Style.STROKE);
        dottedLinePaint.setColor(0xffff0000);
        dottedLinePaint.setStrokeWidth(4);
        dottedLinePaint.setPathEffect(enePathEffect);

        dottedLinePaint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        dottedLinePaint2.setAntiAlias(true);
        dottedLinePaint2.setStyle(Paint.Style.STROKE);
        dottedLinePaint2.setColor(0xffff0000);
        dottedLinePaint2.setStrokeWidth(4);
        dottedLinePaint2.setPathEffect(enePathEffect);

        dottedLineGCPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dottedLineGCPaint.setAntiAlias(true);
        dottedLineGCPaint.setStyle(Paint.Style.STROKE);
        dottedLineGCPaint.setColor(0xffff0000);
        dottedLineGCPaint.setStrokeWidth(4);
        dottedLineGCPaint.setPathEffect(enePathEffect);

        // Pin height is 2.5dp longer than the circle diameter; drawSign scales that difference by
        // 1.1 for the stem.
        signHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,20,dm);
        signWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,17.5f,dm);
	}

    /**
     * Decodes the eight BDW icons once, on the first paintBDW; the "2" variants of L, D and B are
     * drawn when the icon flips to the other side of its point to stay inside the plot.
     */
    private void initBDWBitmap() {
        if (mBDWDBitmap == null) {
            mBDWDBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.kline_index_bdw_d);
            mBDWLBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.kline_index_bdw_l);
            mBDWBBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.kline_index_bdw_b);
            mBDWABitmap = BitmapFactory.decodeResource(getResources(), R.drawable.kline_index_bdw_a);

            mBDWDBitmap2 = BitmapFactory.decodeResource(getResources(), R.drawable.kline_index_bdw_d2);
            mBDWLBitmap2 = BitmapFactory.decodeResource(getResources(), R.drawable.kline_index_bdw_l2);
            mBDWBBitmap2 = BitmapFactory.decodeResource(getResources(), R.drawable.kline_index_bdw_b2);
            mBDWABitmap2 = BitmapFactory.decodeResource(getResources(), R.drawable.kline_index_bdw_a2);
        }
    }

    private void initBsBitmap() {
        // bBottomBitmap doubles as the loaded flag, so a later look-face change keeps the icons
        // decoded first.
        if (bBottomBitmap != null) {
            return;
        }
        Resources resources = getResources();
        if (lookFace == ColorScheme.WHITE) {
            bTopBitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_b_top_white);
            bBottomBitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_b_bottom_white);
            sTopBitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_s_top_white);
            sBottomBitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_s_bottom_white);
        } else {
            bTopBitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_b_top_black);
            bBottomBitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_b_bottom_black);
            sTopBitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_s_top_black);
            sBottomBitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_s_bottom_black);
        }
    }

    /**
     * Decodes the QXZD arrows and scales them to 67% of their source size; paintKline and
     * paintKlineBaseJYB call it when either arrow is still null.
     */
    private void initQxzdBitmap() {
        qxzdBitmapGreen = BitmapFactory.decodeResource(getResources(), R.drawable.icon_qxzd_arrow_green);
        qxzdBitmapRed = BitmapFactory.decodeResource(getResources(), R.drawable.icon_qxzd_arrow_red);
        qxzdBitmapGreen = Functions.scaleBitmap(qxzdBitmapGreen, 0.67f);
        qxzdBitmapRed = Functions.scaleBitmap(qxzdBitmapRed, 0.67f);
    }

	@Override
	protected void paintBackground(Canvas canvas) {
		// Draws the side borders, the top border, three dashed horizontal lines and four dashed
		// vertical lines, then the time labels; mPaint's stroke width and path effect are restored
		// afterward because the painters share it.
		int width = getWidth();
		int height = getHeight();
        int top = getPaddingTop();
		int left = getPaddingLeft();
		int right = getPaddingRight();
		int bottom = getPaddingBottom();
		
		canvas.save();
		mPaint.setColor(mLineCol);
        mPaint.setStyle(Paint.Style.STROKE);
        float lineWidth = mPaint.getStrokeWidth();
        mPaint.setStrokeWidth(getResources().getDimensionPixelOffset(R.dimen.stock_chart_line_width));
        // The grid starts below the title strip, lifted by the stroke width so the top border line
        // sits on the strip's edge.
        int lineTop = (int) (top - mPaint.getStrokeWidth() + mAvgHeight);
        int lineBottom = height - bottom;
        right = width - right;
        float begin = left + 1;
        float end = lineTop;
        canvas.drawLine(begin, end, begin, lineBottom - 1, mPaint);
        canvas.drawLine(right - 1, lineTop, right - 1, lineBottom - 1, mPaint);
        
        // The top border uses a theme color of its own, unlike the side borders.
        if (lookFace == ColorScheme.WHITE) {
        	mPaint.setColor(getResources().getColor(R.color.white_style_gray6));
        } else {
        	mPaint.setColor(getResources().getColor(R.color.black));
        }

        canvas.drawLine(begin, lineTop, right - 1, lineTop, mPaint);
        
        mPaint.setColor(mLineCol);
        mPaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.dip1));
        // Quarter of the plot height. Example: height 400, mAvgHeight 20, mBottomInnerPadding 5,
        // zero padding gives y = 93, so the horizontal lines sit at 113, 206 and 299.
        int y = (height - mAvgHeight - mBottomInnerPadding - top - bottom) / 4;
        if (bgPathEffect == null) {
            bgPathEffect = new DashPathEffect(new float[] { 2, 4 }, 0);
        }
        mPaint.setPathEffect(bgPathEffect);

        for (int i = 1; i <= 3; i++) {
            int position = top + mAvgHeight + (y * i);
            // Horizontal lines start 6px in from the left and stop at the price column.
            canvas.drawLine(left + 6, position, right - mRightDistance, position, mPaint);
        }

        // Quarter of the plot width; with right 1000, mRightDistance 80 and left 0, x = 230 and
        // the four lines fall at 230, 460, 690 and 920, the last being the plot's right edge.
        int x = (right - mRightDistance - left) / 4;
        for (int i = 1; i <= 4; i++) {
            int top2 = top + mAvgHeight;
            int position = (x * i) + left;
            canvas.drawLine(position, top2, position, lineBottom, mPaint);
        }
        mPaint.setStrokeWidth(lineWidth);
        mPaint.setPathEffect(null);

        drawTimeText(canvas);
        canvas.restore();
	}

    private int timeTextSize;
    private int timeTextColor;

    /**
     * Writes four date labels at the vertical grid lines, taken from the bars that sit under them;
     * it returns without drawing when there is no holder, no data, or the offset is past the data.
     */
    private void drawTimeText(Canvas canvas) {
        if (mHolder == null) {
            return;
        }
        StockVo stockVo = mHolder.getDataModel();
        if (stockVo == null) {
            return;
        }
        int[][] k = stockVo.getKData();
        int show = mHolder.getKLineSize();
        int start = stockVo.getKLineOffset();

        if (k == null || start >= k.length) {
            return;
        }

        // Bars per grid column; with 60 visible bars each label advances 15 bars.
        final float step = show / 4f;
        int bottomY = getHeight() - getPaddingBottom();
        int leftX = getPaddingLeft();
        // Same spacing as the vertical grid lines in paintBackground, so each label starts at a
        // line.
        int xStep = (getWidth() - getPaddingRight() - mRightDistance - getPaddingLeft()) / 4;

        // The first label is formatted up front both to test for an empty result and to size the
        // font.
        String timeText = KChartUtil.getTextTime(k[start][0], mHolder);
        if (TextUtils.isEmpty(timeText)) {
            return;
        }

        int size = timeTextSize;
        float strokeWidth = mPaint.getStrokeWidth();
        Typeface tf = mPaint.getTypeface();
        FontManager.getInstance().applyMediumFont(mPaint);
        mPaint.setTextSize(size);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setStrokeWidth(0);
        mPaint.setColor(timeTextColor);
        // Shrinks the font one pixel at a time until the first label is narrower than a grid
        // column, stopping at size 1.
        while (mPaint.measureText(timeText) >= xStep) {
            if (--size > 0) {
                mPaint.setTextSize(size);
            } else {
                break;
            }
        }
        mPaint.setTextAlign(Paint.Align.LEFT);
        for (int i = 0; i < 4; i++) {
            // Bar under the i-th line, rounded. Example: start 100, show 62 gives step 15.5 and
            // bars 100, 116, 131, 147.
            int n = (int) (start + i * step + 0.5f);
            if (n >= k.length) {
                break;
            }
            timeText = KChartUtil.getTextTime(k[n][0], mHolder);
            // Labels are left-aligned at each grid line, with the baseline lifted by the descent
            // so text sits on the bottom padding.
            canvas.drawText(timeText, leftX + xStep * i, bottomY - mPaint.descent(), mPaint);
        }
        // Only the stroke width and typeface are put back; text size, style, color and alignment
        // stay as set here.
        mPaint.setStrokeWidth(strokeWidth);
        mPaint.setTypeface(tf);
    }

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// In NORMAL mode the base class handles the gesture; in any other mode the view takes the
		// whole gesture and moves the cursor on every event.
		mLastTouchX = (int) event.getX();
		if (mHolder.getDisplayModel() == KChartContainer.DisplayMode.NORMAL){
			return super.onTouchEvent(event);
		}
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// Keeps the parent from taking the drag, and stops the holder from hiding the move
			// view while the finger is down.
			getParent().requestDisallowInterceptTouchEvent(true);
			if(mHolder != null)
				mHolder.cancelHideMoveView();
			break;
		case MotionEvent.ACTION_MOVE:
			getParent().requestDisallowInterceptTouchEvent(true);
			if (mHolder != null){
				mHolder.cancelHideMoveView();
			}
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mHolder != null){
				// On lift or cancel the holder is asked to hide the move view after a delay.
				mHolder.delayHideMoveView();
			}
			break;
		default:
			break;
		}
		changePosition(mLastTouchX);
		return true;
	}

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Height and width changes are reported to the holder separately, and only when the new
        // size is positive and different.
        super.onSizeChanged(w, h, oldw, oldh);
        if (h > 0 && h != oldh) {
            if (mHolder != null) {
                mHolder.updateCostViewHeight();
            }
        }
        if (w > 0 && w != oldw) {
            if (mHolder != null) {
                mHolder.updateKLineViewWidth();
            }
        }
    }

    private void changePosition(int x) {
        // Converts a touch x to a bar index on screen. Example: x 125, left padding 5, candle
        // width 12 gives (120 / 12) = 10. Negative results are clamped to 0; the upper end is
        // passed to the holder as computed.
        int screenIndex = (x - getPaddingLeft()) / mHolder.getKLineWidth();

        if (screenIndex < 0) {
            screenIndex = 0;
        }

        mHolder.setScreenIndex(screenIndex);
    }

    /**
     * Moves the cursor to the last touch x, as if the touch were repeated.
     */
    public void showCursorModel() {
        changePosition(mLastTouchX);
    }

	@Override
	public boolean canScrollHorizontally(int direction) {
        // In NORMAL mode the holder decides; the direction is negated because dragging one way
        // moves the chart the other way.
        if (mHolder != null && mHolder.getDisplayModel() == KChartContainer.DisplayMode.NORMAL) {
            return mHolder.canMoveKline(-direction);
        }
        return super.canScrollHorizontally(direction);
    }

    /**
     * True when buy/sell signals are not on; every optional overlay except BOLL and MA requires
     * this.
     */
    private boolean isNotBS() {
        return !KChartUtil.isShowingBS();
    }

    /*
	 * (non-Javadoc)
	 * @see android.view.View#onDraw(android.graphics.Canvas)
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		// Draw order: price scale, candles (JYB or plain), title reset, QK gaps, one overlay
		// indicator, shuangtu sign, then the window decision.
		super.onDraw(canvas);
		canvas.save();
        // Every painter that can open the indicator window sets windowData.type, so it must be
        // empty before they run.
        clearLastPosition();

		mStockVo = mHolder.getDataModel();
		if (mStockVo == null) {

        } else {
			int[][] kdata = mStockVo.getKData();

            if (kdata == null || kdata.length <= 0) {

            } else {
				int width = getWidth();
				int height = getHeight();
				int top, bottom;
				int t = getPaddingTop();
				int l = getPaddingLeft();
				int r = getPaddingRight();
				int b = getPaddingBottom();

                // The clip reaches 1dp beyond the plot top and bottom so strokes on the edge are
                // not cut in half.
                canvas.clipRect(l, t - mDip1, width - r, height - b + mDip1);
				// NR and the locked state get mInnerPadding extra space at both ends for signs;
				// otherwise the bottom inset is the larger of the bottom padding gap and the
				// time-label size.
				if (AppSettings.getInstance().isNrEnabled(mStockVo, mHolder) ||
                        AppSettings.getInstance().isLocked()) {
					top = getPaddingTop() + mAvgHeight + mInnerPadding;
					bottom = getPaddingBottom() + mBottomInnerPadding + mInnerPadding;
				} else {
					top = getPaddingTop() + mAvgHeight;
					int timeTextHeight = timeTextSize;
                    bottom = getPaddingBottom() + Math.max(mBottomInnerPadding, timeTextHeight);
				}
				// Right inset: right padding plus the price column.
				int max = getPaddingRight() + mRightDistance;

                // The price scale uses mMinValue and mMaxValue, so resetMaxMinValue must have run
                // for these labels to be meaningful.
                paintRightPart(top, bottom, canvas);

                IndicatorType mainIndicator = IndicatorManager.getInstance().getMainIndicator();

                // JYB as main indicator replaces the plain candles with signal-colored candles
                // plus its lines, but only when the stock supports JYB.
                if (mainIndicator == IndicatorType.JYB && mStockVo.isSupportJYB()) {
                    paintKlineBaseJYB(l, top, max, bottom, canvas);
                    paintJYBLine(l, top, max, bottom, canvas);
                } else {
                    paintKline(l, top, max, bottom, canvas);
                }

                // With no main indicator, or BS, the title is cleared; a painter below may still
                // fill it.
                if (mainIndicator == IndicatorType.NONE || mainIndicator == IndicatorType.BS) {
                    mHolder.displayTopLayoutIndexDetailByScreenIndex((String[][]) null, null);
                }

                if (Functions.showQK(mStockVo)) {
                    paintQK(l, top, max, bottom, canvas);
                }

                // Only the first enabled overlay in this chain is drawn: ENE, GC, BDW, NR, D
                // signal, BOLL, ZJFZ, then MA; all but BOLL and MA are skipped while buy/sell
                // signals show.
                if (AppSettings.getInstance().isEneEnabled() && isNotBS() && mStockVo.isSupportENE()){
					paintENELine(l, top, max, bottom, canvas);
                } else if (AppSettings.getInstance().isGcEnabled() && isNotBS() && mStockVo.isSupportGC()) {
                    paintGC(l, top, max, bottom, canvas);
				} else if (AppSettings.getInstance().isBdwEnabled(mStockVo, mHolder) && isNotBS()) {
					paintBDW(l, top, max, bottom, canvas);
                } else if (AppSettings.getInstance().isNrEnabled(mStockVo, mHolder) && isNotBS()) {
                    paintNR(l, top, max, bottom, canvas);
				} else if (AppSettings.getInstance().isDxhEnabled() && isNotBS() && mStockVo.isSupportDXH()) {
					paintDSignal(l, top, max, bottom, canvas);
                } else if (mainIndicator == IndicatorType.BOLL ||
                        (mHolder.isLandBollOn() && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)) {
					paintBoll(l, top, max, bottom, canvas);
                } else if (AppSettings.getInstance().isZjfzEnabled() && isNotBS() && mStockVo.isSupportZJFZ()) {
					paintZJFZ(l, top, max, bottom, canvas);
                } else if (mainIndicator == IndicatorType.MA || mainIndicator == IndicatorType.BS) {
					paintMALine(l, top, max, bottom, canvas);
				}

				drawShuangtuSign(l, top, max, bottom, canvas);
                // A painter claimed the window this frame; it is shown only when the claimed x
                // lies inside the plot, between l and the right inset.
                if (!TextUtils.isEmpty(windowData.type)) {
                    if (windowData.x > l && windowData.x < getWidth() - max) {
                        mHolder.showZhiBiaoWindow();
                        lastShowWindow = true;
                        lastShowWindowType = windowData.type;
                    }
                } else {
                    // No claim this frame: close the window an earlier frame opened and forget its
                    // type.
                    if (lastShowWindow) {
                        mHolder.cancelZhibiaoWindow(lastShowWindowType);
                        lastShowWindow = false;
                        lastShowWindowType = null;
                    }
                    // The promotional message shows when it is not blocked and either the normal
                    // rule or, when unlocked, the extra rule allows it.
                    boolean showYY = AppSettings.getInstance().isYunYingBlocked() ? false : AppSettings.getInstance().shouldShowYunYing(mStockVo, mHolder, true);
                    if (!showYY) {
                        showYY = AppSettings.getInstance().isLocked() ? false : AppSettings.getInstance().shouldShowYunYingExtra(mStockVo, mHolder, true);
                    }
                    if (showYY && mHolder.getHolder() != null) {
                        mHolder.getHolder().showYunYingMessage(false);
                    }
                }
            }
        }

        canvas.restore();
	}

	/**
	 * Draws the ZJFZ overlay: recomputes every bar's indicator values, marks Z and J bars with a
	 * colored body and a pin sign, joins the M5 and operation lines bar to bar, and puts the
	 * values of the cursor bar (or the last bar) in the title.
	 */
	private void paintZJFZ(int left, int top, int right, int bottom, final Canvas canvas) {
		mStockVo = mHolder.getDataModel();

		int[][] kdatas = mStockVo.getKData();
		int kLineSize = mHolder.getKLineSize();
		int kLineOffset = mStockVo.getKLineOffset();

		int kLineWidth = mHolder.getKLineWidth();
		float lineWidth, signBGWidth;

		// Body width is the slot minus a 1dp gap, but at least 1dp.
		signBGWidth = kLineWidth - mDip1;
		if (signBGWidth < mDip1) {
			signBGWidth = mDip1;
		}

		// Offset from a slot's left edge to the body center, where wicks, signs and line points
		// sit.
		float drawPointGap = (kLineWidth - mDip1) / 2.0f;
		int innerHeight = getHeight() - top - bottom;

		canvas.save();// 先保存当前画布大小
		// 如果使用了canvas对象的clip属性来切割画布的话，这样所有的绘制都只在这个矩形内进行
		canvas.clipRect(left, top - mDip1, getWidth() - right + (signWidth - signBGWidth) / 2,
				getHeight() - bottom + mDip1);

		// One past the last visible bar, capped at the data length.
		int end = kLineSize + kLineOffset;
		end = end > kdatas.length ? kdatas.length : end;
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setStrokeWidth(mDip1);
		mPaint.setStyle(Paint.Style.FILL);

		int defaultKLineWidth = mHolder.getDefaultKLineWidth();

		// Sign letters are 67% of the circle diameter.
		float signTextSize = signWidth * 0.67f;
		mPaint.setTextSize(signTextSize);

		// Wick width grows with the candle width in five steps. Example: default width 10 and
		// width 16 fall in the third step (up to 18), giving 1.2dp.
		if (kLineWidth <= defaultKLineWidth - 3) {
			lineWidth = mDipDot6;
		} else if (kLineWidth <= defaultKLineWidth + 4) {
			lineWidth = mDip1;
		} else if (kLineWidth <= defaultKLineWidth + 8) {
			lineWidth = mDip1Dot2;
		} else if (kLineWidth <= defaultKLineWidth + 10) {
			lineWidth = mDip1Dot4;
		} else {
			lineWidth = mDip1Dot6;
		}

		// Arrays are reallocated only when the data length changes or after cancelZJFZ; otherwise
		// they are overwritten in place.
		if (czx == null || czx.length != kdatas.length) {
			m5 = new float[kdatas.length];
			ma17 = new float[kdatas.length];
			czx = new float[kdatas.length];
			typ = new float[kdatas.length];
			cci = new float[kdatas.length];
			llv37 = new int[kdatas.length];
			hhv37 = new int[kdatas.length];
			llv55 = new int[kdatas.length];
			hhv55 = new int[kdatas.length];
			rsv2 = new float[kdatas.length];
			rsv3 = new float[kdatas.length];
			rsv2sma = new float[kdatas.length];
			rsv3sma = new float[kdatas.length];
			zx = new float[kdatas.length];
			filter = new boolean[kdatas.length];
			xLeft = new int[kdatas.length];
			m5y = new int[kdatas.length];
			czxy = new int[kdatas.length];
			result = new boolean[kdatas.length];
			zhui = new boolean[kdatas.length];
			ji = new boolean[kdatas.length];
		}
		// All bars are recomputed on every draw, in ascending order, so each calc call can read
		// the previous bar's results.
		for (int i = 0; i < kdatas.length; i++) {
			calc(kdatas, i, 0);
		}

		// J flags come from ZJFZUtil.FILTER over the raw cross results with a 10-bar window,
		// computed only up to the last visible bar.
		for (int i = 0; i < end; i++) {
			ji[i] = ZJFZUtil.FILTER(filter, result, i, 10);
		}

		// 开、高、低、收价对应的y坐标
		int[] pointsY = new int[4];
		// Starts one bar before the visible range so the first visible bar has a previous point to
		// draw its line segment from.
		for (int i = Math.max(0, kLineOffset - 1); i < end; i++) {

			// 计算各点所在的x坐标
			xLeft[i] = (i - kLineOffset) * kLineWidth + left;

			// 计算M5与操作线各点的y坐标
			if (m5[i] != 0) m5y[i] = getTopDistance2(m5[i] - mMinValue, mMaxValue - mMinValue, top, innerHeight);
			if (czx[i] != 0) czxy[i] = getTopDistance2(czx[i] - mMinValue, mMaxValue - mMinValue, top, innerHeight);

			// 判断是否画转折点
			if (i != 0 && i >= kLineOffset) {
				//这个地方绘制买卖点
				if (zhui[i] || ji[i]) {
					// pointsY holds the y of open, high, low and close in that order, from kdatas
					// columns 1 to 4.
					for (int j = 0; j < 4; j++) {
						pointsY[j] = getTopDistance(kdatas[i][j + 1] - mMinValue, mMaxValue - mMinValue, top,
								innerHeight);
					}
					mPaint.setTypeface(Typeface.DEFAULT_BOLD);
					if (zhui[i]) {
						// When a bar is both Z and J, the Z pin is placed above the high and the J
						// branch below draws the body and its pin.
						if (ji[i]) {
							mPaint.setColor(zhuiBgColor);
							drawSign(canvas, drawPointGap + xLeft[i], pointsY[1] - mDip4, "Z", false);
						} else {
							mPaint.setColor(zhuiColor);
							mPaint.setStrokeWidth(mDip1);
							canvas.drawRect(xLeft[i], pointsY[0], xLeft[i] + signBGWidth, pointsY[3], mPaint);
							mPaint.setStrokeWidth(lineWidth);
							canvas.drawLine(drawPointGap + xLeft[i], pointsY[1], drawPointGap + xLeft[i], pointsY[2],
									mPaint);

							mPaint.setColor(zhuiBgColor);
							// The pin hangs below the low unless it would reach the bottom inset,
							// in which case it stands above the high instead.
							if (pointsY[2] + signHeight + mDip4 >= getHeight() - bottom) {
								drawSign(canvas, drawPointGap + xLeft[i], pointsY[1] - mDip4, "Z", false);
							} else {
								drawSign(canvas, drawPointGap + xLeft[i], pointsY[2] + mDip4, "Z", true);
							}
						}
					}
					if (ji[i]) {
						mPaint.setColor(jiColor);
						mPaint.setStrokeWidth(mDip1);
						boolean isRise = false;
						// Rising means close above open; a flat bar counts as rising when its
						// close is not below the previous close.
						if (kdatas[i][1] < kdatas[i][4]) {
							isRise = true;
						} else if (kdatas[i][1] == kdatas[i][4]) {
							if (i > 0) {
								isRise = kdatas[i][4] >= kdatas[i - 1][4];
							}
						}
						// The rising body spans close to open; the falling body gets one extra
						// pixel so a flat bar still shows.
						if (isRise) {
							canvas.drawRect(xLeft[i], pointsY[3], xLeft[i] + signBGWidth, pointsY[0], mPaint);
						} else {
							canvas.drawRect(xLeft[i], pointsY[0], xLeft[i] + signBGWidth, pointsY[3] + 1, mPaint);
						}
						mPaint.setStrokeWidth(lineWidth);
						canvas.drawLine(drawPointGap + xLeft[i], pointsY[1], drawPointGap + xLeft[i], pointsY[2],
								mPaint);
						mPaint.setColor(jiBgColor);
						if (pointsY[2] + signHeight + mDip4 >= getHeight() - bottom) {
							drawSign(canvas, drawPointGap + xLeft[i], pointsY[1] - mDip4, "J", false);
						} else {
							drawSign(canvas, drawPointGap + xLeft[i], pointsY[2] + mDip4, "J", true);
						}
					}
				}

				// 绘制5日均线与操作线
				mPaint.setStrokeWidth(mDip1);
				mPaint.setTypeface(Typeface.DEFAULT);
				mPaint.setStrokeJoin(Paint.Join.ROUND);
				// Each segment joins the previous bar to this one; M5 is red when it did not fall
				// and blue when it fell.
				if (m5[i - 1] != 0) {
					mPaint.setColor(m5[i] >= m5[i - 1] ? m5ColorRed : m5ColorBlue);
					canvas.drawLine(xLeft[i - 1] + drawPointGap, m5y[i - 1], xLeft[i] + drawPointGap, m5y[i], mPaint);
				}
				if (czx[i - 1] != 0) {
					// The operation line is green when it fell from the previous bar and pink
					// otherwise.
					mPaint.setColor(czx[i] < czx[i - 1] ? czxColorGreen : czxColorPink);
					canvas.drawLine(xLeft[i - 1] + drawPointGap, czxy[i - 1], xLeft[i] + drawPointGap, czxy[i],
							mPaint);
				}
			}
		}
		canvas.restore();

		colors[0] = mHolder.getAvgsColors()[0];
		colors[1] = jiBgColor;

		int screenIndex = mHolder.getScreenIndex();

		// The title shows the cursor bar (screen index plus offset), or the last bar when there is
		// no cursor, capped at the last index.
		int lastIndex = kdatas.length - 1;
		if (screenIndex != -1) {
			lastIndex = screenIndex + kLineOffset;
		}

		if (lastIndex > kdatas.length - 1) {
			lastIndex = kdatas.length - 1;
		}

		// Values are truncated to int before formatting with the stock's decimal length.
		zjfzValues[0][1] = Drawer.format((int) m5[lastIndex], mStockVo.getmDecimalLen());
		zjfzValues[1][1] = Drawer.format((int) czx[lastIndex], mStockVo.getmDecimalLen());
		mHolder.displayTopLayoutIndexDetailByScreenIndex(zjfzValues, colors);
	}

	/**
	 * Draws a pin: a narrow triangle whose tip is at (x, y), a circle at its far end and the sign
	 * letter in white inside the circle. With signUp the pin hangs down from y, otherwise it
	 * stands up from y. Example: 20dp by 17.5dp gives a stem of 2.75dp and a circle of radius
	 * 8.75dp. mPaint is left white, so callers set the color before the next shape.
	 */
	private void drawSign(Canvas canvas, float x, float y, String sign, boolean signUp) {
		if (signUp) {
			path.reset();
			path.moveTo(x, y);
			// The stem widens to a quarter of the circle diameter over 1.1 times the
			// height-diameter difference.
			path.lineTo(x - (signWidth / 8), y + (signHeight - signWidth) * 1.1f);
			path.lineTo(x + signWidth / 8, y + (signHeight - signWidth) * 1.1f);
			path.close();
			canvas.drawPath(path, mPaint);
			canvas.drawCircle(x, y + signHeight - (signWidth / 2), signWidth / 2, mPaint);

			mPaint.setColor(Color.WHITE);
			// Baseline is placed so the letter sits roughly centered in the circle, using the
			// ascent of the text size set by the caller.
			canvas.drawText(sign, x, y + (signHeight - signWidth) + (signWidth - mPaint.getTextSize()) / 3
					- mPaint.getFontMetrics().ascent, mPaint);
		} else {
			path.reset();
			path.moveTo(x, y);
			path.lineTo(x - (signWidth / 8), y - (signHeight - signWidth) * 1.1f);
			path.lineTo(x + signWidth / 8, y - (signHeight - signWidth) * 1.1f);
			path.close();
			canvas.drawPath(path, mPaint);
			canvas.drawCircle(x, y - signHeight + (signWidth / 2), signWidth / 2, mPaint);

			mPaint.setColor(Color.WHITE);
			canvas.drawText(sign, x, y - signHeight + (signWidth - mPaint.getTextSize()) / 3 - mPaint.getFontMetrics()
					.ascent, mPaint);
		}
	}

	/**
	 * Drops every ZJFZ array so the next paintZJFZ reallocates them, since it checks czx for null.
	 */
	void cancelZJFZ() {
		czx = null;
		m5 = null;
		ma17 = null;
		typ = null;
		cci = null;
		llv37 = null;
		hhv37 = null;
		llv55 = null;
		hhv55 = null;
		rsv2 = null;
		rsv3 = null;
		zx = null;
		filter = null;
		xLeft = null;
		m5y = null;
		czxy = null;
		rsv2sma = null;
		rsv3sma = null;
		zhui = null;
		ji = null;
	}

	/**
	 * Fills every ZJFZ array at index i, reading earlier entries of the same arrays; offset only
	 * shifts the warm-up thresholds, and paintZJFZ passes 0.
	 */
	private void calc(int[][] kdatas, int i, int offset) {
		// M5 needs five bars, so it stays 0 for indices 0 to 3.
		m5[i] = i >= 4 + offset ? ZJFZUtil.MA(kdatas, i, 5) : 0;

		// 操作线取 MA17 与 2*MA17-前一日MA17 中的较大者
		ma17[i] = i >= 16 + offset ? ZJFZUtil.MA(kdatas, i, 17) : 0;
		// Operation line, from index 17. Example: MA17 going from 100 to 104 gives 2*104-100 =
		// 108, which beats 104; going from 104 to 100 gives 96, so 100 is kept.
		czx[i] = i >= 17 + offset ? 2 * ma17[i] - ma17[i - 1] > ma17[i] ? 2 * ma17[i] - ma17[i - 1] : ma17[i] : 0;

		// Typical price: mean of high, low and close (columns 2, 3, 4).
		typ[i] = (kdatas[i][2] + kdatas[i][3] + kdatas[i][4]) / 3.0f;
		// CCI over 14 bars: distance of the typical price from its 14-bar average, divided by
		// 0.015 times its mean deviation; 0 before index 13.
		cci[i] = i >= 13 + offset ? (typ[i] - ZJFZUtil.MA(typ, i, 14))
				/ (0.015f * ZJFZUtil.AVEDEV(typ, i, 14)) : 0;
		// Z flag: CCI crosses the -185 level, the close is above 97% of the previous close, and
		// the bar closed above its open.
		zhui[i] = i >= 14 + offset && ZJFZUtil.CROSS(cci, i, -185)
				&& kdatas[i][4] * 1.0f / kdatas[i - 1][4] > 0.97f && kdatas[i][4] > kdatas[i][1];
		// Lowest lows and highest highs over 37 and 55 bars feed the two stochastic-style ratios
		// below.
		llv37[i] = ZJFZUtil.LLV(kdatas, i, 37);
		hhv37[i] = ZJFZUtil.HHV(kdatas, i, 37);
		llv55[i] = ZJFZUtil.LLV(kdatas, i, 55);
		hhv55[i] = ZJFZUtil.HHV(kdatas, i, 55);

		// Position of the close within the 37-bar range in percent. Example: close 110, low 100,
		// high 120 gives 50; a flat range gives 0 to avoid dividing by zero.
		rsv2[i] = hhv37[i] == llv37[i] ? 0 : 100.0f * (kdatas[i][4] - llv37[i]) / (hhv37[i] - llv37[i]);
		rsv3[i] = hhv55[i] == llv55[i] ? 0 : 100.0f * (kdatas[i][4] - llv55[i]) / (hhv55[i] - llv55[i]);
		// Both ratios are smoothed with ZJFZUtil.SMA over 5 bars with weight 1, from index 1 on.
		rsv2sma[i] = i > offset ? ZJFZUtil.SMA(rsv2, rsv2sma, i, 5, 1) : 0;
		rsv3sma[i] = i > offset ? ZJFZUtil.SMA(rsv3, rsv3sma, i, 5, 1) : 0;
		// zx adds twice the 37-bar standard deviation to the smoothed 37-bar ratio, from index 36.
		zx[i] = i >= 36 + offset ? rsv2sma[i]
				+ ZJFZUtil.STD(kdatas, i, 37, mStockVo.getmDecimalLen()) * 2 : 0;
		// The raw J condition: zx crossing 15 (after index 36) or the smoothed 55-bar ratio
		// crossing 15; result keeps a copy for FILTER.
		filter[i] = i > 36 + offset && ZJFZUtil.CROSS(zx, i, 15) || i > 0
				&& ZJFZUtil.CROSS(rsv3sma, i, 15);
		result[i] = filter[i];
	}

	/**
	 * Draws the three BOLL lines from the holder's BOLL table, from the first bar that has a full
	 * n-bar window, and writes MID, UPP and LOW of the cursor or last bar to the title. Without
	 * data it shows placeholders.
	 */
	private void paintBoll(int left, int top, int right, int bottom, final Canvas canvas) {
		mStockVo = mHolder.getDataModel();
		// color[0] is the title color; color[1..3] color BOLL columns 0, 1 and 2.
		int[] color = { mHolder.getAvgsColors()[0], mHolder.getAvgsColors()[0], mHolder.getAvgsColors()[1],
				mHolder.getAvgsColors()[2] };

		int[][] boll = mHolder.getBoll();
		if (boll == null) {
			String[][] items = { { "BOLL", "" }, { "MID:", "-" }, { "UPP:", "--" }, { "LOW:", "--" } };
			mHolder.displayTopLayoutIndexDetailByScreenIndex(items, color);
			return;
		}

		canvas.save();// 先保存当前画布大小
		// 如果使用了canvas对象的clip属性来切割画布的话，这样所有的绘制都只在这个矩形内进行
		canvas.clipRect(left, top - mDip1, getWidth() - right, getHeight() - bottom + mDip1);

		int[][] kdatas = mStockVo.getKData();
		int kLineOffset = mStockVo.getKLineOffset();
		int kLineWidth = mHolder.getKLineWidth();

		int innerHeight = getHeight() - top - bottom;
		// The first index parameter is the BOLL period; no line is drawn when there are fewer bars
		// than that.
		int n = AppSettings.getInstance().getIndexParams()[0]; //boll的n值

		for (int k = 0; k < 3; k++) {
			if (!(kdatas.length < n)) {//判断当前数据集合是否满足n天均线的条件
				mPaint.setColor(color[1 + k]);
				int itemDraw = 0;

				// Lines start at the visible offset or at the first bar with a full window,
				// whichever is later. Example: n 20 and offset 5 start at 19.
				int _start = Math.max(kLineOffset, n - 1);
				if (_start <= boll.length && _start >= 0) {
					int pointGap = kLineWidth / 2;
					// BOLL values are ten times the K-data scale, so both the value and the range
					// are scaled by 10 before mapping to y.
					itemDraw = getTopDistance(boll[_start][k] - mMinValue * 10, (mMaxValue - mMinValue) * 10, top,
							innerHeight);

					int drawLeft = (_start - kLineOffset) * kLineWidth + left + pointGap;
					// The first pass draws a zero-length segment; the loop runs to the end of the
					// table, and bars past the visible range are clipped.
					for (; _start < boll.length; _start++) {
						int y = itemDraw;

						itemDraw = getTopDistance(boll[_start][k] - mMinValue * 10,
								(mMaxValue - mMinValue) * 10, top, innerHeight);

						int drawRight = (_start - kLineOffset) * kLineWidth + left + pointGap;
						canvas.drawLine(drawLeft, y, drawRight, itemDraw, mPaint);
						drawLeft = drawRight;
					}
				}
			}
		}
		canvas.restore();

		int screenIndex = mHolder.getScreenIndex();

		// Cursor bar or the last bar, capped at the table end.
		int lastIndex = boll.length - 1;
		if (screenIndex != -1) {
			lastIndex = screenIndex + kLineOffset;
		}

		if (lastIndex > boll.length - 1) {
			lastIndex = boll.length - 1;
		}

		// One extra decimal place because BOLL values carry an extra factor of 10.
		int decimalLen = mStockVo.getmDecimalLen() + 1;
		String[][] items = { { "BOLL", "" }, { "MID:", Drawer.format(boll[lastIndex][0], decimalLen) },
				{ "UPP:", Drawer.format(boll[lastIndex][1], decimalLen) },
				{ "LOW:", Drawer.format(boll[lastIndex][2], decimalLen) } };
		mHolder.displayTopLayoutIndexDetailByScreenIndex(items, color);
	}
	
	
	
	
	/**
	 * Draws the D signal: a D icon and letter under the low on breakout bars, an S icon over the
	 * high on stop bars, and two polylines joining the breakout prices and stop prices; it then
	 * puts the cursor bar's prices in the title. Column 0 is the breakout flag, 1 the stop flag, 2
	 * the breakout price and 3 the stop price.
	 */
	private void paintDSignal(int screenLeft, int screenTop, int screenRight, int screenBottom, Canvas canvas)
	{
		mStockVo = mHolder.getDataModel();
		int dsignal[][] = mHolder.getDSignal();
		// Any period value other than 7 shows the day-period-only message instead of drawing.
		if (mHolder.getKLinePeriodValue() != 7)
		{
			// 日线才返回D信号 其他时候显示仅日线提供
			String drawData[][] =
			{
					{ "", getResources().getString(R.string.only_for_day_period) } };

			mHolder.displayTopLayoutIndexDetailByScreenIndex(drawData, new int[]
			{ mHolder.getAvgsColors()[0] });
			return;
		}
		// Missing signal or KDDX data shows an empty title.
		if (dsignal == null || mStockVo.getKDDX() == null)
		{
			// 没数据直接返回
			String drawData[][] =
			{{ "", "" } };

			mHolder.displayTopLayoutIndexDetailByScreenIndex(drawData, mHolder.getAvgsColors());
			return;
		}

		int kcontainer[][] = mStockVo.getKData();

		// More signal rows than bars cannot be aligned, so nothing is drawn.
		if (kcontainer == null || dsignal.length > kcontainer.length)
		{
			// 没数据或信号数据多于K线数据时直接返回
			String drawData[][] =
			{{ "", "" } };

			mHolder.displayTopLayoutIndexDetailByScreenIndex(drawData, mHolder.getAvgsColors());
			return;
		}

		// Shorter signal data is padded on the left so row i lines up with bar i.
		if (dsignal.length < kcontainer.length)
		{
			// 信号数据不足时在左侧补齐
			dsignal = Functions.fillKlineDataLeft(dsignal, kcontainer.length);
		}

		canvas.save();
		// k线图显示区域
		canvas.clipRect(screenLeft, screenTop - mDip1, getWidth() - screenRight, getHeight() - screenBottom + mDip1);

		int startOffset = mStockVo.getKLineOffset();
		int kLineWidth = mHolder.getKLineWidth();
		int height = getHeight() - screenTop - screenBottom;

		// Starting no earlier than 19 keeps offset-1 and offset-2 valid for the flag checks below.
		int beginOffset = Math.max(startOffset, 19);

		if (beginOffset <= dsignal.length && beginOffset >= 0)
		{
			mDsignalDPath.reset();
			mDsignalSPath.reset();
			for (int offset = beginOffset; offset < dsignal.length; offset++)
			{
				// Bars with neither flag set add nothing to either path.
				if (dsignal[offset][0] == 0 && dsignal[offset][1] == 0)
				{
					continue;
				}

				// Icon and letter size start at 6dp and grow with the candle width; widths between
				// default-3 and default, exclusive, take the +8 step.
				int textSize = (int) mDip6;// 原始6dp

				if (kLineWidth > mHolder.getDefaultKLineWidth() - 3)
				{
					if (kLineWidth == mHolder.getDefaultKLineWidth())
					{
						textSize = textSize + 4;
					}
					else if (kLineWidth <= mHolder.getDefaultKLineWidth() + 4)
					{
						textSize = textSize + 8;
					}
					else if (kLineWidth <= mHolder.getDefaultKLineWidth() + 12)
					{
						textSize = textSize + 14;
					}
					else
					{
						textSize = textSize + 16;
					}
				}

				mPaint.setTextSize(textSize);
				mPaint.setTextAlign(Paint.Align.CENTER);
				mPaint.setStrokeWidth(2 * mDip1);
				mPaint.setStyle(Paint.Style.FILL);
				// Left edge of this bar's slot; x below is its center computed as half of width-1.
				int left = screenLeft + (offset - startOffset) * kLineWidth;// k线左端

				int alfa = (kLineWidth - 1) / 2;

				int x = left + alfa;

				// 突破点
				if (dsignal[offset][0] == 1 && dsignal[offset - 1][0] == 0)
				{
					// 需要画出小标签
					int lineX = left + kLineWidth / 2;
					// A breakout starts when flag 0 goes from 0 to 1; the breakout path restarts
					// there with moveTo instead of joining the previous run.
					int y = getTopDistance(dsignal[offset][2] - mMinValue, mMaxValue - mMinValue, screenTop, height);
					mDsignalDPath.moveTo(lineX, y);

					int kds[] = new int[4];
					for (int i = 0; i < 4; i++)
					{
						kds[i] = getTopDistance(kcontainer[offset][i + 1] - mMinValue, mMaxValue - mMinValue, screenTop, height);
					}

					// 突破点画图标
					Rect circleRange = new Rect(x - textSize / 2, kds[2] + (int) mDip1, x + textSize / 2, kds[2] + (int) mDip1 + textSize);
					// The icon fills a textSize square 1dp below the low, and the D letter is
					// drawn one textSize further down.
					canvas.drawBitmap(mDsignalDBitmap, (Rect) null, circleRange, mPaint);

					mPaint.setTypeface(Typeface.DEFAULT_BOLD);
					mPaint.setColor(mDSignalDColor);
					canvas.drawText("D", x, kds[2] - mPaint.getFontMetrics().ascent + textSize + mDip1, mPaint);
					mPaint.setTypeface(Typeface.DEFAULT);
				}
				else
				{
					// A stop starts when flag 1 goes from 0 to 1; its icon sits 1dp above the
					// high.
					if (dsignal[offset][1] == 1 && dsignal[offset - 1][1] == 0)
					{
						int kds[] = new int[4];
						for (int i = 0; i < 4; i++)
						{
							kds[i] = getTopDistance(kcontainer[offset][i + 1] - mMinValue, mMaxValue - mMinValue, screenTop, height);
						}

						Rect cirecleRange = new Rect(x - textSize / 2, kds[1] - textSize - (int) mDip1, x + textSize / 2, kds[1] - (int) mDip1);
						canvas.drawBitmap(mDsignalSBitmap, (Rect) null, cirecleRange, mPaint);
					}

					int lineX = left + kLineWidth / 2;
					int y = getTopDistance(dsignal[offset][2] - mMinValue, mMaxValue - mMinValue, screenTop, height);

					int y2 = getTopDistance(dsignal[offset][3] - mMinValue, mMaxValue - mMinValue, screenTop, height);

					// Breakout prices continue the path; the first visible bar uses moveTo so no
					// segment enters from off screen.
					if (dsignal[offset][2] > 0)
					{
						if ((offset - startOffset) == 0)
						{
							mDsignalDPath.moveTo(lineX, y);
						}
						else
						{
							mDsignalDPath.lineTo(lineX, y);
						}
					}

					// 止损点
					if (dsignal[offset][3] > 0)
					{
						// The stop path starts on the bar after a breakout bar and continues while
						// the bar two back was still in breakout.
						if (dsignal[offset - 2][0] == 0 && dsignal[offset - 1][0] == 1)
						{
							mDsignalSPath.moveTo(lineX, y2);
						}
						else if (dsignal[offset - 2][0] == 1)
						{
							if ((offset - startOffset) == 0)
							{
								mDsignalSPath.moveTo(lineX, y2);
							}
							else
							{
								mDsignalSPath.lineTo(lineX, y2);
							}
						}
					}
				}
			}

			// Both paths are stroked once after the loop, in their own colors.
			mPaint.setAntiAlias(true);

			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setColor(mDSignalColor[0]);
			canvas.drawPath(mDsignalDPath, mPaint);

			mPaint.setColor(mDSignalColor[1]);
			canvas.drawPath(mDsignalSPath, mPaint);
		}

		canvas.restore();

		// Cursor bar or the last row, capped at the last row.
		int index = mHolder.getScreenIndex();

		if (index == -1)
		{
			index = dsignal.length - 1;
		}
		else
		{
			index = startOffset + index;
		}

		if (index > dsignal.length - 1)
		{
			index = dsignal.length - 1;
		}

		int[] titleAvgs =
		{
				mHolder.getAvgsColors()[0], mDSignalColor[0], mDSignalColor[1] };

		// Prices appear only when the chosen bar has a breakout or stop flag; otherwise dashes.
		if (dsignal[index][0] == 1 || dsignal[index][1] == 1)
		{

			String maItem[][] =
			{
					{ "D信号", "" },
															    { "突破价:", Drawer.formatPrice(dsignal[index][2], mStockVo.getmDecimalLen()) },
															    { "止损价:", Drawer.formatPrice(dsignal[index][3], mStockVo.getmDecimalLen()) } };

			mHolder.displayTopLayoutIndexDetailByScreenIndex(maItem, titleAvgs);
		}
		else
		{
			String maItem[][] =
			{
					{ "D信号", "" },
																{ "突破价:", "--" },
																{ "止损价:", "--" } };

			mHolder.displayTopLayoutIndexDetailByScreenIndex(maItem, titleAvgs);
		}

	}

	/**
	 * 画MA均线 <br>
	 * <br>
	 * 使用画参数，ma个数  <br>
	 * 一天取得MA指标数值数组   <br>
	 * <br>
	 */
	private void paintMALine(int screenLeft, int screenTop, int screenRight, int screenBottom, Canvas canvas)
	{
		// With MA lines hidden the title is cleared and nothing is drawn.
		if (!AppSettings.getInstance().isShowMaLine())
		{
			// 隐藏均线
			mHolder.displayTopLayoutIndexDetailByScreenIndex((String[][]) null, null);
			return;
		}

		mHolder.getIndexModel();
		mStockVo = mHolder.getDataModel();
		int visibleNum = mHolder.getKLineSize();
		final int startOffset = mStockVo.getKLineOffset();
		int kLineWidth = mHolder.getKLineWidth();
		int[][] dataList = mStockVo.getKData();
		// mas lists the periods; maPrice[bar][k] is the k-th average for that bar, at ten times
		// the K-data scale.
		int[] mas = mHolder.getMAs();
		long[][] maPrice = mHolder.getAvgPrice();
		int[] avgs = mHolder.getAvgsColors();// MA指标每线的均线

		int screenTotalHeight = getHeight() - screenTop - screenBottom;
		if (maPrice == null)
		{
			mHolder.displayTopLayoutIndexDetailByScreenIndex((String[][]) null, null);
			return;
		}

		// k线图显示区域
		canvas.save();
		canvas.clipRect(screenLeft, screenTop - mDip1, getWidth() - screenRight, getHeight() - screenBottom + mDip1);

		mPaint.setStrokeWidth(mDip1);
		mPaint.setStyle(Paint.Style.FILL);

		for (int i = 0; i < mas.length; i++)
		{
			// A period longer than the data, or one repeated from an earlier entry, is skipped.
			int maValue = mas[i];

			// 实际数据不能满足当前ma的绘制
			if (dataList.length < maValue)
			{
				continue;
			}

			// 此处判定是否已经绘制
			if (checkIgnorePaintLine(mas, i))
			{
				continue;
			}

			mPaint.setColor(avgs[i]);

			// 这个地方是解决如果展示的的K线没有N日平均收盘价（例如第一支ma是5，不够五天，然后拿第一以展示的第一天的数据计算）的线的路径原点
			int offsetTemp = Math.max(startOffset, maValue - 1);

			// The start is the first visible bar or the first bar with a full window. Example:
			// period 5 and offset 0 start at 4; offset 30 starts at 30. Running past the table
			// ends the loop for every remaining period.
			if (offsetTemp >= maPrice.length)
			{
				break;
			}
			int kLineHalfWidth = kLineWidth / 2;

			long startValue = maPrice[offsetTemp][i];
			int startX = screenLeft + kLineHalfWidth + (offsetTemp - startOffset) * kLineWidth;// 内容部分x距离，线起点
			// Both value and range are scaled by 10 because the averages carry the extra factor.
			int startY = getTopDistance(startValue - mMinValue * 10, (mMaxValue - mMinValue) * 10, screenTop, screenTotalHeight);

			// Drawing stops at the last visible bar or the end of the data, whichever comes first.
			int endOffset = startOffset + visibleNum;
			if (endOffset > dataList.length)
			{
				endOffset = dataList.length;
			}

			// 左边会有偏移多画一天
			while (offsetTemp < endOffset && offsetTemp < maPrice.length)
			{
				long endVlaue = maPrice[offsetTemp][i];
				int endX = screenLeft + kLineHalfWidth + (offsetTemp - startOffset) * kLineWidth;// 内容部分x距离，线结束点
				int endY = getTopDistance(endVlaue - mMinValue * 10, (mMaxValue - mMinValue) * 10, screenTop, screenTotalHeight);
				// 横线部分
				canvas.drawLine(startX, startY, endX, endY, mPaint);
				startX = endX;
				startY = endY;
				offsetTemp++;
			}
		}

		canvas.restore();
		// The MA painter leaves the title empty.
		mHolder.displayTopLayoutIndexDetailByScreenIndex((String[][]) null, null);
	}

	/**
	 * 判定当前MA再上一个界面显示被忽略
	 * 即：是否前面有重复的周期
	 *
	 * @param mas	所有MA集合
	 * @param index	正在绘制的MA
	 * @return 前面有相同周期时返回true
	 */
	private boolean checkIgnorePaintLine(int[] mas, int index)
	{
		// Returns true when an earlier entry has the same period. Example: periods {5, 10, 5} at
		// index 2 returns true, so that line is not drawn twice.
		if (index <= 0)
		{
			return false;
		}

		for (int i = 0; i < index; i++)
		{
			if (mas[i] == mas[index])
			{
				return true;
			}
		}

		return false;
	}

	// 绘制金盈宝指标线
	private void paintJYBLine(int screenLeft, int screenTop, int screenRight, int screenBottom, Canvas canvas)
	{
		// Draws the two JYB lines for visible bars whose record has 25 values: JieGuo[0] as a
		// dashed MA3 line and JieGuo[3] as a solid line colored by JieGuo[4]. The title shows MA3
		// of the cursor or last bar.
		int topContainerHeight = getHeight() - screenTop - screenBottom;
		int visibleNum = mHolder.getKLineSize();
		final int startOffset = mStockVo.getKLineOffset();
		int[][] dataList = mStockVo.getKData();
		if (mStockVo.getKlineShuJuList() == null)
		{
			return;
		}

		// k线图显示区域
		canvas.save();
		int kLineWidth = mHolder.getKLineWidth();

		// Body width, slot minus 1dp but at least 1dp; line points sit at half of it.
		float kWidth = kLineWidth - mDip1;
		kWidth = kWidth < mDip1 ? mDip1 : kWidth;

		// Clipped to the exact plot, without the 1dp overhang used elsewhere.
		canvas.clipRect(screenLeft, screenTop, getWidth() - screenRight, getHeight() - screenBottom);

		int endOffset = startOffset + visibleNum;
		if (endOffset > dataList.length)
		{
			endOffset = dataList.length;
		}

		// 这四个值，表示上一个点的坐标以及前一天的4=1 的坐标
		int p0y = 0;
		// A y of 0 means no previous point yet. Bars without a record are skipped without
		// resetting these, so the next drawn bar joins to the last drawn one across the gap.
		int p1y = 0;
		int p0x = 0;
		int p1x = 0;

		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setStrokeWidth(mDip1);
		mPaint.setStyle(Paint.Style.FILL);

		for (int i = startOffset; i < endOffset; i++)
		{
			// Records are looked up by the bar's first column, which the other painters also use
			// as the bar's time.
			DataContent.ShuJuData shuJuData = mStockVo.getShuJuDataFromList(dataList[i][0]);

			int currentX = (int) (screenLeft + (i - startOffset) * kLineWidth + kWidth / 2);
			int y0 = 0;
			if (shuJuData != null)
			{
				if (shuJuData.JieGuo == null || shuJuData.JieGuo.size() != 25)
				{
					continue;
				}
				// Prices arrive as decimals and are turned into K-data units by multiplying by 10
				// to the decimal length. Example: decimal length 2 and 12.34 give 1234.
				y0 = getTopDistance((int) (Math.abs(shuJuData.JieGuo.get(0)) * (int) Math.pow(10, mStockVo.getmDecimalLen())) - mMinValue, mMaxValue - mMinValue,
						screenTop, topContainerHeight);

			}
			else
			{
				continue;
			}

			int y1 = getTopDistance((int) (Math.abs(shuJuData.JieGuo.get(3)) * (int) Math.pow(10, mStockVo.getmDecimalLen())) - mMinValue, mMaxValue - mMinValue,
					screenTop, topContainerHeight);

			// A nonzero JieGuo[4] colors the segment ending at this bar with the up color; zero
			// colors it green.
			boolean y1_4 = false;

			if (shuJuData.JieGuo.get(4) != 0)
			{
				y1_4 = true;
			}

			if (p0y != 0)
			{

				// The dashed effect is applied only for this segment and removed right after,
				// because mPaint is shared.
				if (ma3PathEffect == null)
				{

					ma3PathEffect = new DashPathEffect(new float[]
					{ 8, 16 }, 0);
				}

				mPaint.setPathEffect(ma3PathEffect);
				mPaint.setColor(mMA3Color);
				canvas.drawLine(p0x, p0y, currentX, y0, mPaint);
				mPaint.setPathEffect(null);
			}

			if (p1y != 0)
			{
				// 画4=1
				if (y1_4)
				{
					mPaint.setColor(mHolder.getUpColor());
				}
				else
				{
					mPaint.setColor(mKJYBGreen);
				}

				canvas.drawLine(p1x, p1y, currentX, y1, mPaint);

			}

			// Both lines share the same x, so both previous points move to this bar.
			p0x = currentX;
			p0y = y0;
			p1x = currentX;
			p1y = y1;

		}

		canvas.restore();

		int[] avgsTitle =
		{
				mHolder.getAvgsColors()[0], mMA3Color };

		String[][] maItem =
		{
				{ "金盈宝", "" },
                { "MA3:", "" },
			 };

		// Cursor bar, or the last visible bar when there is no cursor, capped at the last visible
		// bar.
		int index = mHolder.getScreenIndex();

		if (index == -1)
		{
			index = endOffset - 1;
		}
		else
		{
			index = startOffset + index;
		}

		if (index > endOffset - 1)
		{
			index = endOffset - 1;
		}

		mStockVo.getmDecimalLen();
		float shuJu = 0;

		DataContent.ShuJuData shuJuData = mStockVo.getShuJuDataFromList(dataList[index][0]);
		if (shuJuData != null && shuJuData.JieGuo != null && shuJuData.JieGuo.size() == 25)
		{
			shuJu = shuJuData.JieGuo.get(0);
		}

		// The title value is the raw JieGuo[0] with two decimals, or 0 when the record is missing.
		String strShuJu = PriceFormatter.formatFloat(shuJu, 2);

		maItem[1][1] = strShuJu + "";
		mHolder.displayTopLayoutIndexDetailByScreenIndex(maItem, avgsTitle);

	}
	
	// ENE画线
		private void paintENELine(int screenLeft, int screenTop, int screenRight, int screenBottom, Canvas canvas)
		{
			// Draws the five ENE lines from the holder's table (column 2 dashed) and writes the
			// cursor or last bar's values to the title, showing dashes when that bar's first value
			// is not positive.
			long[][] enePrice = mHolder.getEnePrice();
			if (enePrice == null)
			{
				mHolder.displayTopLayoutIndexDetailByScreenIndex((String[][]) null, null);
				return;
			}

			// The first bar with a full ENE window, or the visible offset if later; past the table
			// end, nothing is drawn and the title is cleared.
			int enePointStart = mHolder.getEne() - 1;
			final int startOffset = mStockVo.getKLineOffset();
			enePointStart = Math.max(startOffset, enePointStart);
			if (enePointStart >= enePrice.length)
			{
				mHolder.displayTopLayoutIndexDetailByScreenIndex((String[][]) null, null);
				return;
			}

			mStockVo = mHolder.getDataModel();
			int kLineSize = mHolder.getKLineSize();
			int kLineWidth = mHolder.getKLineWidth();
			int[][] dataList = mStockVo.getKData();
			int[] eneColors = mHolder.getEneColors();

			int height = getHeight() - screenTop - screenBottom;
			canvas.save();
			canvas.clipRect(screenLeft, screenTop - mDip1, getWidth() - screenRight, getHeight() - screenBottom + mDip1);

			// Lines are 1dp wide, and the mapping below shrinks the height by that width so
			// strokes at the extremes stay inside.
			int enLineWidth = (int) mDip1;
			mPaint.setStrokeWidth(enLineWidth);
			mPaint.setStyle(Paint.Style.FILL);

			int endOffset = startOffset + kLineSize;
			if (endOffset > dataList.length)
			{
				endOffset = dataList.length;
			}

			if (enePathEffect == null)
			{
				enePathEffect = new DashPathEffect(new float[]
				{ 2 * mDip1, 2 * mDip1 }, 1);
			}

			// Column i is drawn in eneColors[i + 1]; eneColors[0] is the title color.
			for (int i = 0; i < 5; i++)
			{
				mPaint.setColor(eneColors[i + 1]);
				mPaint.setPathEffect(i == 2 ? enePathEffect : null);
				// 内容部分x距离，线起点
				int kLineHalfWidth = kLineWidth / 2;
				int offsetIndex = enePointStart;
				long startEneValue = enePrice[enePointStart][i];
				int startX = screenLeft + kLineHalfWidth + (offsetIndex - startOffset) * kLineWidth;
				// Values and range are scaled by 10 since ENE values carry the extra factor.
				int startY = getTopDistance(startEneValue - mMinValue * 10, (mMaxValue - mMinValue) * 10, screenTop + enLineWidth, height - enLineWidth);

				for (offsetIndex = enePointStart; offsetIndex < endOffset && offsetIndex < enePrice.length; offsetIndex++)
				{
					long endEneValue = enePrice[offsetIndex][i];
					// 内容部分x距离，线结束点
					int endX = screenLeft + kLineHalfWidth + (offsetIndex - startOffset) * kLineWidth;
					int endY = getTopDistance(endEneValue - mMinValue * 10, (mMaxValue - mMinValue) * 10, screenTop + enLineWidth, height - enLineWidth);
					// 横线部分
					canvas.drawLine(startX, startY, endX, endY, mPaint);
					startX = endX;
					startY = endY;
				}
			}

			canvas.restore();

			// Cursor bar or the last row, capped at the last row.
			int index = mHolder.getScreenIndex();
			if (index == -1)
			{
				index = enePrice.length - 1;
			}
			else
			{
				index = startOffset + index;
			}
			if (index > enePrice.length - 1)
			{
				index = enePrice.length - 1;
			}

			if (eneNameArray == null)
			{
				eneNameArray = new String[][]
				{ { "黄金通道", "" }, 
				{ "U2:", "--" }, 
				{ "U1:", "--" }, 
				{ "ENE:", "--" }, 
				{ "L1:", "--" }, 
				{ "L2:", "--" } };
			}

			if (enePrice[index][0] > 0)
			{
				for (int i = 0; i < 5; i++)
				{
					// Dividing by 10 brings ENE values back to K-data units for formatting.
					int value = (int) (enePrice[index][i] / 10);
					String temp = Drawer.formatPrice(value, mStockVo.getmDecimalLen());

					eneNameArray[i + 1][1] = temp;
				}
			}
			else
			{
				for (int i = 0; i < 5; i++)
				{
					eneNameArray[i + 1][1] = "--";
				}
			}

			mHolder.displayTopLayoutIndexDetailByScreenIndex(eneNameArray, eneColors);

		}
		/**
		 * 绘制QK区间，从对应K线向右填充到内容右边界
		 *
		 * @param screenLeft         内容距离左边距离
		 * @param screenTop          容器距离上边距离
		 * @param screenRight        内容距离右边距离
		 * @param screenBottom       容器距离底下距离
		 * @param canvas
		 */
		private void paintQK(int screenLeft, int screenTop, int screenRight, int screenBottom, Canvas canvas)
		{
			mStockVo = mHolder.getDataModel();

			// Gaps are drawn only when enabled, and never under exRights mode 2.
			if (!AppSettings.getInstance().isShowQK())
			{
				return;
			}

			if (StockVo.getExRights() == 2)
			{
				return;
			}

			final int startOffset = mStockVo.getKLineOffset();

			int kLineWidth = mHolder.getKLineWidth();

			int[][] qkdata = mStockVo.getQK();

			if (qkdata == null)
			{
				return;
			}

			int height = getHeight() - screenTop - screenBottom;
			// k线图显示区域
			canvas.save();
			canvas.clipRect(screenLeft, screenTop - mDip1, getWidth() - screenRight, getHeight() - screenBottom + mDip1);

			// Every row is scanned, including those left of the visible range, because a gap that
			// opened earlier still extends to the right edge.
			for (int i = 0; i < qkdata.length; i++)
			{
				int num = i - startOffset;

				int left = screenLeft;

				// Bars left of the visible range start their band at the plot's left edge.
				if (num > 0)
				{
					left = left + num * kLineWidth;
				}

				// A zero first column means no gap at this bar.
				if (qkdata[i][0] == 0)
				{
					continue;
				}

				// 中间的需要剔除掉
				int index = i + 1;

				// For consecutive rows with the same gap id only the last row is drawn, so each
				// gap gets one band.
				if (index < qkdata.length)
				{
					if (qkdata[index][0] != 0 && qkdata[index][0] == qkdata[i][0])
					{
						continue;
					}
				}

				mPaint.setColor(mQKColor);
				mPaint.setStyle(Paint.Style.FILL);
				// The band runs from the gap's bar to the plot's right edge and spans column 1 to
				// column 1 plus column 2.
				canvas.drawRect(left, getTopDistance(qkdata[i][1] + qkdata[i][2] - mMinValue, mMaxValue - mMinValue, screenTop, height), getWidth() - screenRight,
						getTopDistance(qkdata[i][1] - mMinValue, mMaxValue - mMinValue, screenTop, height), mPaint);

			}
			canvas.restore();
		}

	/**
	 * Writes five price labels down the right column, evenly spaced from mMaxValue to mMinValue.
	 */
	private void paintRightPart(int topStart, int bottomEnd, Canvas canvas) {
		canvas.save();
		mPaint.setTextAlign(Paint.Align.RIGHT);
		Typeface old = mPaint.getTypeface();
		FontManager.getInstance().applyMediumFont(mPaint);
		mPaint.setColor(timeTextColor);
		mPaint.setTextSize((float) mTextSize);
		mPaint.setStyle(Paint.Style.FILL);
		// Baseline offset so that "top" below is the top of the glyphs.
		float baseY = mPaint.getFontMetrics().ascent;
		// The digit height is measured once to place the first and last labels inside the plot.
		mPaint.getTextBounds("1234567890", 0, 10, mRect);
		int textH = mRect.height();
		int drawTimeCount = 5;
		// Spacing between labels for five labels, four gaps.
		int drawHeight = (getHeight() - 2 - topStart - bottomEnd) / (drawTimeCount - 1);
		int drawHeightWithText = (getHeight() - 2 - topStart - bottomEnd - (textH * 2)) / (drawTimeCount - 1);
		int dip1 = 1;
		for (int i = 0; i < drawTimeCount; i++) {
			// Price for label i. Example: max 1200 and min 1000 give 1200, 1150, 1100, 1050, 1000.
			String pricetext = Drawer.format((int)(mMaxValue - (mMaxValue - mMinValue) * i / (drawTimeCount - 1)), mStockVo.getmDecimalLen());
			// The first label hangs from the top edge, the last sits on the bottom edge, and the
			// middle ones are centered on their grid line.
			int top = (i == 0) ? (dip1 + topStart) : ((i == drawTimeCount - 1) ? ((getHeight() - bottomEnd) - textH - 1) : ((topStart + drawHeight * i) - (textH / 2)));
			canvas.drawText(pricetext, (float) (getWidth() - 1), ((float) top) - baseY, mPaint);
		}
		mPaint.setTypeface(old);
		canvas.restore();
	}


	/**
	 * Draws visible candles, their buy/sell, ex-rights and QXZD icons, and callouts for the lowest
	 * low and highest high in view. Each bar maps open, high, low and close to y with
	 * getTopDistance against mMinValue and mMaxValue.
	 */
	private void paintKline(int leftStart, int topStart, int rightEnd, int bottomEnd, Canvas canvas) {
		Functions.Log("KChartLineView", "paintKline");
		canvas.save();
		int drawWidth = (getWidth() - leftStart) - rightEnd;
		int drawHeight = (getHeight() - topStart) - bottomEnd;
		int drawKLineSize = mHolder.getKLineSize();
		int dataOffset = mStockVo.getKLineOffset();
		IndicatorManager.getInstance().getMainIndicator();
		int[][] bsSignal = mStockVo.getBsTag();
		int[][] kLineData = mStockVo.getKData();
		int drawKLineWidth = mHolder.getKLineWidth();
		int[] exRightsId = mStockVo.getExRightsId();
		int exRightsStatus = StockVo.getExRights();
		float candleWidth;
		// Body width: slot minus 1dp, at least 1dp.
		float candleWidth2 = ((float) drawKLineWidth) - this.mDip1;
		if (candleWidth2 < this.mDip1) {
			candleWidth2 = this.mDip1;
		}
		candleWidth = candleWidth2;
		float candleCenterOffset = candleWidth / 2.0f;
		// The clip also overhangs 1dp at top and bottom, so wicks at the extremes are not cut.
		float tailwidth = this.mDip1;
		int top = 0;
		int kLineDefaultWidth = mHolder.getDefaultKLineWidth();
		// When extended clipping applies, the clip also reaches into the padding bands so icons
		// above highs and below lows stay visible.
		if (AppSettings.getInstance().isExtendedClip(mStockVo, mHolder)) {
			canvas.clipRect((float) leftStart, (float) ((topStart - this.mInnerPadding) - this.mBottomInnerPadding) - tailwidth, (float) (getWidth() - rightEnd), ((float) (((getHeight() - bottomEnd) + this.mInnerPadding) + this.mBottomInnerPadding)) + tailwidth);
		} else {
			canvas.clipRect((float) leftStart, ((float) topStart) - tailwidth, (float) (getWidth() - rightEnd), (((float) (getHeight() - bottomEnd)) + tailwidth));
		}
		int drawStart = dataOffset;
		int drawEnd = dataOffset + drawKLineSize;
		if (drawEnd > kLineData.length) {
			drawEnd = kLineData.length;
		}
		// Row 0 tracks the lowest low, row 1 the highest high: {price, x, y}
		int[][] maxMinPrice = (int[][]) Array.newInstance(Integer.TYPE, new int[]{2, 3});
		// Text size tiers by candle width, matching those used by the D signal and NR.
		int textTemp = (int) this.mDip6;
		if (drawKLineWidth <= kLineDefaultWidth - 3) {
			this.mPaint.setTextSize((float) textTemp);
		} else if (drawKLineWidth == kLineDefaultWidth) {
			this.mPaint.setTextSize((float) (textTemp + 4));
		} else if (drawKLineWidth <= kLineDefaultWidth + 4) {
			this.mPaint.setTextSize((float) (textTemp + 8));
		} else if (drawKLineWidth <= kLineDefaultWidth + 12) {
			this.mPaint.setTextSize((float) (textTemp + 14));
		} else {
			this.mPaint.setTextSize((float) (textTemp + 16));
		}
		if (KChartUtil.isShowingBS()) {
			initBsBitmap();
		}
		this.mPaint.setTextAlign(Paint.Align.CENTER);
		// Computed once per frame since it does not depend on the bar.
		boolean showQxzd = checkDrawQxzdSignal();
		for (int index = drawStart; index < drawEnd; index++) {
			// Slot offset of this bar from the plot's left edge.
			int index2 = (index - drawStart) * drawKLineWidth;
			int candleX = leftStart + index2;
			// Rising means close above open; a flat bar counts as rising when its close is not
			// below the previous close.
			boolean isRise = kLineData[index][1] < kLineData[index][4];
			if (index > 0 && kLineData[index][1] == kLineData[index][4]) {
				isRise = kLineData[index][4] >= kLineData[index - 1][4];
			}
			int keyColor = isRise ? mHolder.getUpColor() : mHolder.getDownColor();
			this.mPaint.setColor(keyColor);
			top = topStart;
			int[] valueY = new int[4];
			// valueY: y of open, high, low and close, from columns 1 to 4.
			for (int i = 0; i < 4; i++) {
				valueY[i] = getTopDistance(kLineData[index][i + 1] - this.mMinValue, this.mMaxValue - this.mMinValue, top, drawHeight);
			}
			// Wicks are skipped when the open is 0; the two segments run open to low and high to
			// close, so the body covers whatever lies between.
			if (kLineData[index][1] != 0) {
				// Wick width grows with candle width in five steps, like paintZJFZ.
				float customKLineTailWidth = drawKLineWidth <= kLineDefaultWidth - 3 ? this.mDipDot6 : drawKLineWidth <= kLineDefaultWidth + 4 ? this.mDip1 : drawKLineWidth <= kLineDefaultWidth + 8 ? this.mDip1Dot2 : drawKLineWidth <= kLineDefaultWidth + 10 ? this.mDip1Dot4 : this.mDip1Dot6;
				this.mPaint.setStrokeWidth(customKLineTailWidth);
				float f = ((float) candleX) + candleCenterOffset;
				canvas.drawLine(f, (float) valueY[0], f, (float) valueY[2], this.mPaint);
				canvas.drawLine(f, (float) valueY[1], f, (float) valueY[3], this.mPaint);
				this.mPaint.setStrokeWidth(this.mDip1);
			}
			// Zero is the empty marker; >= and <= let a later bar with an equal price take the
			// callout.
			if (maxMinPrice[0][0] == 0 || maxMinPrice[0][0] >= kLineData[index][3]) {
				maxMinPrice[0][0] = kLineData[index][3];
				maxMinPrice[0][1] = (int) (((float) candleX) + candleCenterOffset);
				maxMinPrice[0][2] = valueY[2];
			}
			if (maxMinPrice[1][0] == 0 || maxMinPrice[1][0] <= kLineData[index][2]) {
				maxMinPrice[1][0] = kLineData[index][2];
				maxMinPrice[1][1] = (int) (((float) candleX) + candleCenterOffset);
				maxMinPrice[1][2] = valueY[1];
			}
			// Rising candles are hollow outlines, falling ones are filled.
			if (isRise) {
				int deltaY = valueY[0] - valueY[3];
				// Minimum body height of 1px so a flat rising bar is still drawn.
				if (deltaY == 0) {
					deltaY = 0 + 1;
				}
				this.mPaint.setColor(keyColor);
				float left = 0.0f;
				float lineSubWidth = 0.0f;
				// A body no wider than 1dp is filled; a wider one is stroked, inset one pixel so
				// the outline stays inside the slot.
				if (candleWidth <= this.mDip1) {
					this.mPaint.setStyle(Paint.Style.FILL);
				} else {
					if (candleWidth - 1.0f > 0.0f) {
						lineSubWidth = 1.0f;
						left = 0.0f + 1.0f;
					}
					this.mPaint.setStyle(Paint.Style.STROKE);
				}
				canvas.drawRect(((float) candleX) + left, (float) valueY[3], (((float) candleX) + candleWidth) - lineSubWidth, (float) (valueY[3] + deltaY), this.mPaint);
				this.mPaint.setStyle(Paint.Style.FILL);
				if (KChartUtil.isShowingBS()) {
					// A missing or short signal table skips the buy/sell icons, and the continue
					// also skips this bar's ex-rights and QXZD marks.
					if (bsSignal == null || index >= bsSignal.length) {
						continue;
					}
					this.mPaint.setTypeface(Typeface.DEFAULT_BOLD);
					int bsSignalBefore = -1;
					if (index > 0) {
						bsSignalBefore = bsSignal[index - 1][0];
					}
					// A buy is flag 1 following 0, a sell is flag 0 following 1; bar 0 compares
					// against -1 and never triggers.
					if (bsSignal[index][0] != 1 || bsSignalBefore != 0) {
						if (bsSignal[index][0] == 0 && bsSignalBefore == 1) {
							// The sell icon sits above the high when it clears the title strip;
							// otherwise it goes below the low.
							if (((float) valueY[1]) - (((float) this.sTopBitmap.getHeight()) + (this.mDip1 * 2.0f)) > ((float) this.mAvgHeight)) {
								canvas.drawBitmap(this.sTopBitmap, (((float) candleX) + candleCenterOffset) - (((float) this.sTopBitmap.getWidth()) / 2.0f), (((float) valueY[1]) - ((float) this.sTopBitmap.getHeight())) - (this.mDip1 * 2.0f), this.mPaint);
							} else {
								canvas.drawBitmap(this.sBottomBitmap, (((float) candleX) + candleCenterOffset) - (((float) this.sBottomBitmap.getWidth()) / 2.0f), ((float) valueY[2]) + (this.mDip1 * 2.0f), this.mPaint);
							}
						}
					} else if ((((float) valueY[2]) + ((float) this.bBottomBitmap.getHeight())) + (this.mDip1 * 2.0f) < ((float) (getHeight() - bottomEnd))) {
						// The buy icon sits below the low when it fits above the bottom inset;
						// otherwise it goes above the high.
						canvas.drawBitmap(this.bBottomBitmap, (((float) candleX) + candleCenterOffset) - (((float) this.bBottomBitmap.getWidth()) / 2.0f), ((float) valueY[2]) + (this.mDip1 * 2.0f), this.mPaint);
					} else {
						canvas.drawBitmap(this.bTopBitmap, (((float) candleX) + candleCenterOffset) - (((float) this.bTopBitmap.getWidth()) / 2.0f), (((float) valueY[1]) - ((float) this.bTopBitmap.getHeight())) - (this.mDip1 * 2.0f), this.mPaint);
					}
					this.mPaint.setTypeface(Typeface.DEFAULT);
				}
			} else {
				this.mPaint.setColor(keyColor);
				this.mPaint.setStyle(Paint.Style.FILL);
				// The falling body is filled from open to close plus one pixel, so a flat bar
				// still shows.
				canvas.drawRect((float) candleX, (float) valueY[0], ((float) candleX) + candleWidth, (float) (valueY[3] + 1), this.mPaint);
				if (KChartUtil.isShowingBS()) {
					if (bsSignal == null || index >= bsSignal.length) {
						continue;
					}
					this.mPaint.setTypeface(Typeface.DEFAULT_BOLD);
					int bsSignalBefore2 = -1;
					if (index > 0) {
						bsSignalBefore2 = bsSignal[index - 1][0];
					}
					if (bsSignal[index][0] != 1 || bsSignalBefore2 != 0) {
						if (bsSignal[index][0] == 0 && bsSignalBefore2 == 1) {
							if (((float) valueY[1]) - (((float) this.sTopBitmap.getHeight()) + (this.mDip1 * 2.0f)) > ((float) this.mAvgHeight)) {
								canvas.drawBitmap(this.sTopBitmap, (float) (((drawKLineWidth - 1) >> 1) + candleX) - (((float) this.sTopBitmap.getWidth()) / 2.0f), (((float) valueY[1]) - ((float) this.sTopBitmap.getHeight())) - (this.mDip1 * 2.0f), this.mPaint);
							} else {
								canvas.drawBitmap(this.sBottomBitmap, (float) (((drawKLineWidth - 1) >> 1) + candleX) - (((float) this.sBottomBitmap.getWidth()) / 2.0f), ((float) valueY[2]) + (this.mDip1 * 2.0f), this.mPaint);
							}
						}
					} else if ((((float) valueY[2]) + ((float) this.bBottomBitmap.getHeight())) + (this.mDip1 * 2.0f) < ((float) (getHeight() - bottomEnd))) {
						canvas.drawBitmap(this.bBottomBitmap, (float) (((drawKLineWidth - 1) >> 1) + candleX) - (((float) this.bBottomBitmap.getWidth()) / 2.0f), ((float) valueY[2]) + (this.mDip1 * 2.0f), this.mPaint);
					} else {
						canvas.drawBitmap(this.bTopBitmap, (((float) candleX) + candleCenterOffset) - (((float) this.bTopBitmap.getWidth()) / 2.0f), (((float) valueY[1]) - ((float) this.bTopBitmap.getHeight())) - (this.mDip1 * 2.0f), this.mPaint);
					}
					this.mPaint.setTypeface(Typeface.DEFAULT);
				}
			}
			// Ex-rights bars get a small triangle on the plot's bottom edge whose shape depends on
			// the exRights mode.
			if (!(exRightsId == null || index >= exRightsId.length)) {
				this.mPaint.setStyle(Paint.Style.FILL);
				if (exRightsId[index] == 1) {
					// Mark size from the default width. Example: default 11 gives size 16,
					// half-width 8, centered 8px right of the slot's left edge.
					int signalSize = kLineDefaultWidth + 5;
					int centerW = signalSize >> 1;
					int centerX = candleX + centerW;
					int baseY = drawHeight + 1 + topStart;
					this.mPath.reset();
					// Mode 2 draws an upright triangle in the none-signal color.
					if (exRightsStatus == 2) {
						this.mPaint.setColor(this.mExrightsNoneSignalColor);
						this.mPath.moveTo((float) centerX, (float) (baseY - signalSize));
						this.mPath.lineTo((float) (centerX - centerW), (float) baseY);
						this.mPath.lineTo((float) (centerX + centerW), (float) baseY);
						this.mPath.lineTo((float) centerX, (float) (baseY - signalSize));
						canvas.drawPath(this.mPath, this.mPaint);
					} else if (exRightsStatus == 0) {
						// Mode 0: a triangle with its vertical edge on the right and its point on
						// the left.
						this.mPaint.setColor(this.mExrightsSignalColor);
						this.mPath.moveTo((float) (centerX - centerW), (float) (baseY - centerW));
						this.mPath.lineTo((float) (centerX + centerW), (float) (baseY - signalSize));
						this.mPath.lineTo((float) (centerX + centerW), (float) baseY);
						this.mPath.lineTo((float) (centerX - centerW), (float) (baseY - centerW));
						canvas.drawPath(this.mPath, this.mPaint);
					} else {
						// Any other mode: the mirror image, with its vertical edge on the left.
						this.mPaint.setColor(this.mExrightsSignalColor);
						this.mPath.moveTo((float) (centerX + centerW), (float) (baseY - centerW));
						this.mPath.lineTo((float) (centerX - centerW), (float) (baseY - signalSize));
						this.mPath.lineTo((float) (centerX - centerW), (float) baseY);
						this.mPath.lineTo((float) (centerX + centerW), (float) (baseY - centerW));
						canvas.drawPath(this.mPath, this.mPaint);
					}
				}
			}
			if (showQxzd) {
				// Qxzd signal icons below and above the candle
				DataContent.ShuJuData data = this.mStockVo.getQxzdData().getShuJuData(index);
				// Records need at least 10 values; JieGuo[6] == 1 puts the red arrow under the
				// low.
				if (data != null && data.JieGuo != null && data.JieGuo.size() > 9) {
					if (data.JieGuo.get(6).floatValue() == 1.0f) {
						if (this.qxzdBitmapRed == null) {
							initQxzdBitmap();
						}
						canvas.drawBitmap(this.qxzdBitmapRed, ((float) candleX) + candleCenterOffset - (this.qxzdBitmapRed.getWidth() / 2), ((float) valueY[2]) + (this.mDip1 * 2.0f), this.mPaint);
					}
					// JieGuo[8] == 1 puts the green arrow over the high.
					if (data.JieGuo.get(8).floatValue() == 1.0f) {
						if (this.qxzdBitmapGreen == null) {
							initQxzdBitmap();
						}
						canvas.drawBitmap(this.qxzdBitmapGreen, ((float) candleX) + candleCenterOffset - (this.qxzdBitmapGreen.getWidth() / 2), (((float) valueY[1]) - ((float) this.qxzdBitmapGreen.getHeight())) - (this.mDip1 * 2.0f), this.mPaint);
					}
				}
			}
		}
		this.mPaint.setStyle(Paint.Style.FILL);
		Typeface old = this.mPaint.getTypeface();
		FontManager.getInstance().applyMediumFont(this.mPaint);
		// The lowest-low callout; 0 is formatted when no bars were drawn.
		String lowText = Drawer.format(maxMinPrice[0][0], this.mStockVo.getmDecimalLen());
		// Length of the slanted leader line from the extreme point to its label.
		int lineSliderHeight = (int) getResources().getDimension(R.dimen.dip15);
		this.mPaint.setTextSize((float) this.mTextSize);
		this.mPaint.getTextBounds(lowText, 0, lowText.length(), this.mRect);
		int lowWidth = this.mRect.width();
		this.mPaint.setColor(this.mMinMaxPriceColor);
		// The label goes right of the point when it fits before the plot width, otherwise left
		// with right-aligned text.
		if ((lowWidth + lineSliderHeight) + maxMinPrice[0][1] < drawWidth) {
			canvas.drawLine((float) maxMinPrice[0][1], (float) maxMinPrice[0][2], (float) (maxMinPrice[0][1] + lineSliderHeight), (float) (maxMinPrice[0][2] - (this.mTextSize / 2)), this.mPaint);
			this.mPaint.setTextAlign(Paint.Align.LEFT);
			// The low label sits above its leader line, 1.5 text heights over the point.
			canvas.drawText(lowText, (float) (maxMinPrice[0][1] + lineSliderHeight), (((float) maxMinPrice[0][2]) - (((float) this.mTextSize) * 1.5f)) - this.mPaint.getFontMetrics().ascent, this.mPaint);
		} else {
			canvas.drawLine((float) maxMinPrice[0][1], (float) maxMinPrice[0][2], (float) (maxMinPrice[0][1] - lineSliderHeight), (float) (maxMinPrice[0][2] - (this.mTextSize / 2)), this.mPaint);
			this.mPaint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(lowText, (float) (maxMinPrice[0][1] - lineSliderHeight), (((float) maxMinPrice[0][2]) - (((float) this.mTextSize) * 1.5f)) - this.mPaint.getFontMetrics().ascent, this.mPaint);
		}
		String highText = Drawer.format(maxMinPrice[1][0], this.mStockVo.getmDecimalLen());
		this.mPaint.getTextBounds(highText, 0, highText.length(), this.mRect);
		// The high label uses the same fit test; its leader slants down and the text hangs just
		// below the point.
		if ((this.mRect.width() + lineSliderHeight) + maxMinPrice[1][1] < drawWidth) {
			canvas.drawLine((float) maxMinPrice[1][1], (float) maxMinPrice[1][2], (float) (maxMinPrice[1][1] + lineSliderHeight), (float) (maxMinPrice[1][2] + (this.mTextSize / 2)), this.mPaint);
			this.mPaint.setTextAlign(Paint.Align.LEFT);
			canvas.drawText(highText, (float) (lineSliderHeight + maxMinPrice[1][1]), (((float) (maxMinPrice[1][2] + 1)) - this.mPaint.getFontMetrics().ascent) , this.mPaint);
		} else {
			canvas.drawLine((float) maxMinPrice[1][1], (float) maxMinPrice[1][2], (float) (maxMinPrice[1][1] - lineSliderHeight), (float) (maxMinPrice[1][2] + (this.mTextSize / 2)), this.mPaint);
			this.mPaint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(highText, (float) (maxMinPrice[1][1] - lineSliderHeight), (((float) (maxMinPrice[1][2] + 1)) - this.mPaint.getFontMetrics().ascent) , this.mPaint);
		}
		this.mPaint.setTypeface(old);
		canvas.restore();
	}

	/**
	 * 画K线及JYB信号
	 */
	private void paintKlineBaseJYB(final int left, final int top, final int right,
			final int bottom, final Canvas canvas) {

		// Same candle layout as paintKline, but the body colors and extra lines come from JYB
		// records of 25 values. Four groups of columns each give two price levels, a look-back
		// length and a continuation flag: the levels are drawn solid back over the look-back bars,
		// and when the flag ends a dashed extension is drawn forward over the bars it lasted.
		Functions.Log("KChartLineView", "paintKlineJYB");

		canvas.save();
		// Plot width used for the callout fit test at the end.
		final int width = getWidth() - left - right;
		final int height = getHeight() - top - bottom;

		final int klineSize = mHolder.getKLineSize();
		final int offset = mStockVo.getKLineOffset();

		IndicatorManager.getInstance().getMainIndicator();

        int[][] bsTag = mStockVo.getBsTag();

		int[][] kdata = mStockVo.getKData();
		int klineWidth = mHolder.getKLineWidth();

		// 除权数据
		int[] exrightsId = mStockVo.getExRightsId();
		// exRights mode chooses the ex-rights triangle shape below.
		int exrights = StockVo.getExRights(); // 定义（0:前复权,1:不复权,2:后复权）


		// 求出画图时的小方块宽度
		float rectWidth = klineWidth - mDip1;
		// Body width at least 1dp.
		if (rectWidth < mDip1) {
			rectWidth = mDip1;
		}
		float halfRectWidth = rectWidth / 2;

		int defaultWidth = mHolder.getDefaultKLineWidth();

		// With signals on, the clip reaches into the padding bands so icons above and below
		// candles stay visible.
		if(AppSettings.getInstance().isShowSignal(mStockVo, mHolder)){
		    // 扩大裁剪范围
            canvas.clipRect(left, top - mInnerPadding - mBottomInnerPadding,
                    getWidth() - right, getHeight() - bottom + mInnerPadding + mBottomInnerPadding);
        }else {
            // 剪切画布
            canvas.clipRect(left, top, getWidth() - right, getHeight() - bottom);
        }

		// 计算结束位置
		int endPos = klineSize + offset;
		// Cap the end at the data length.
		if (endPos > kdata.length) {
			endPos = kdata.length;
		}

		// Lowest-low and highest-high trackers: row 0 low, row 1 high, each {price, x, y}, with 0
		// meaning unset.
		int lastLocal[][] = new int[2][3];

		// 判断日k线的宽度设置画笔的大小
		int minWidth = defaultWidth - 3;

		// Text size tiers by candle width.
		int fontSize = (int) mDip6;
		if (klineWidth <= minWidth) {
			mPaint.setTextSize(fontSize);
		}
		else if (klineWidth == (defaultWidth)) {
			mPaint.setTextSize(fontSize + 4);
		}
		else if (klineWidth <= (defaultWidth + 4)) {
			mPaint.setTextSize(fontSize + 8);
		}
		else if (klineWidth <= (defaultWidth + 12)) {
			mPaint.setTextSize(fontSize + 14);
		}
		else {
			mPaint.setTextSize(fontSize + 16);
		}

		if(KChartUtil.isShowingBS()){
		    // 显示买卖信号时初始化买卖Bitmap
            initBsBitmap();
        }

        mPaint.setTextAlign(Paint.Align.CENTER);

		// JYB信号相关数据
		float signalLine1 = 0;
		// Per-bar copies of JieGuo[1..24]; all are reset to 0 for every bar, so a bar without a
		// full record draws no JYB marks.
		float signalLine2 = 0;
		float signalLine5 = 0;
		float signalLine6 = 0;
		float signalLine7 = 0;
		float signalLine8 = 0;
		float signalLine9 = 0;
		float signalLine10 = 0;
		float signalLine11 = 0;
		float signalLine12 = 0;
		float signalLine13 = 0;
		float signalLine14 = 0;
		float signalLine15 = 0;
		float signalLine16 = 0;
		float signalLine17 = 0;
		float signalLine18 = 0;
		float signalLine19 = 0;
		float signalLine20 = 0;
		float signalLine21 = 0;
		float signalLine22 = 0;
		float signalLine23 = 0;
		float signalLine24 = 0;

		// 第一组信号线
		int jygx = 0;
		// Group one state: level y values, start bar, start x, a started flag and the count of
		// bars the extension has lasted. These persist across bars.
		int jybg = 0;
		int jyjx = 0;
		boolean saveJyJx = false;
		float jyjxtohi = 0;
		int jyjx1 = 0;

		// 第二组信号线
		int jygx2 = 0;
		int jybg2 = 0;
		int jyjx2 = 0;
		boolean saveJyJx2 = false;
		float jyjxtohi2 = 0;
		int jyjx21 = 0;

		// 第三组信号线
		int dayjygx2 = 0;
		int dayjybg2 = 0;
		int dayjyjx2 = 0;
		boolean daySaveJyJx2 = false;
		float dayjyjxtohi2 = 0;
		int dayjyjx21 = 0;

		// 第四组信号线
		int dayjygx7 = 0;
		int dayjybg7 = 0;
		int dayjyjx7 = 0;
		boolean daySavejyjx7 = false;
		float dayjyjxtohi7 = 0;
		int dayjyjx71 = 0;

		// Computed once per frame.
		boolean showQxzdSignal = checkDrawQxzdSignal();
		for (int i = offset; i < endPos; i++) {

			// Left edge of this bar's slot.
			int local = left + (i - offset) * klineWidth;

			// 判断输出涨或跌颜色
			boolean isRising = kdata[i][1] < kdata[i][4] ? true : false;
			// A flat bar counts as rising when its close is not below the previous close.
			if (i > 0) {
				if (kdata[i][1] == kdata[i][4]) {
					isRising = kdata[i][4] >= kdata[i - 1][4] ? true : false;
				}
			}

			// Record lookup by the bar's time column.
			DataContent.ShuJuData shuDataSignal = mStockVo
					.getShuJuDataFromList(kdata[i][0]);

			// 获得JYB信号数据
			signalLine1 = signalLine2 = signalLine5 = signalLine6 = signalLine7 = signalLine8 = signalLine9 = signalLine10 = signalLine11 = signalLine12 = signalLine13 = signalLine14 = signalLine15 = signalLine16 = signalLine17 = signalLine18 = signalLine19 = signalLine20 = signalLine21 = signalLine22 = signalLine23 = signalLine24 = 0;
			// Only records with exactly 25 values are read.
			if (shuDataSignal != null && shuDataSignal.JieGuo != null) {
				if (shuDataSignal.JieGuo.size() == 25) {

					signalLine1 = shuDataSignal.JieGuo.get(1).floatValue();
					signalLine2 = shuDataSignal.JieGuo.get(2).floatValue();
					signalLine5 = shuDataSignal.JieGuo.get(5).floatValue();
					signalLine6 = shuDataSignal.JieGuo.get(6).floatValue();
					signalLine7 = shuDataSignal.JieGuo.get(7).floatValue();
					signalLine8 = shuDataSignal.JieGuo.get(8).floatValue();
					signalLine9 = shuDataSignal.JieGuo.get(9).floatValue();
					signalLine10 = shuDataSignal.JieGuo.get(10).floatValue();
					signalLine11 = shuDataSignal.JieGuo.get(11).floatValue();
					signalLine12 = shuDataSignal.JieGuo.get(12).floatValue();
					signalLine13 = shuDataSignal.JieGuo.get(13).floatValue();
					signalLine14 = shuDataSignal.JieGuo.get(14).floatValue();
					signalLine15 = shuDataSignal.JieGuo.get(15).floatValue();
					signalLine16 = shuDataSignal.JieGuo.get(16).floatValue();
					signalLine17 = shuDataSignal.JieGuo.get(17).floatValue();
					signalLine18 = shuDataSignal.JieGuo.get(18).floatValue();
					signalLine19 = shuDataSignal.JieGuo.get(19).floatValue();
					signalLine20 = shuDataSignal.JieGuo.get(20).floatValue();
					signalLine21 = shuDataSignal.JieGuo.get(21).floatValue();
					signalLine22 = shuDataSignal.JieGuo.get(22).floatValue();
					signalLine23 = shuDataSignal.JieGuo.get(23).floatValue();
					signalLine24 = shuDataSignal.JieGuo.get(24).floatValue();

				}
			}

			int upcolor = isRising ? mHolder.getUpColor() : mHolder.getDownColor();
			mPaint.setColor(upcolor);

			// 开高低收对应的纵坐标
			int costYs[] = new int[4];

			// costYs: y of open, high, low and close.
			for (int jk = 0; jk < 4; jk++) {
				costYs[jk] = getTopDistance((kdata[i][jk + 1] - this.mMinValue),
						(this.mMaxValue - this.mMinValue), top, height);
			}

			// Wicks and the top/bottom JYB icons are skipped when the open is 0.
			if (kdata[i][1] != 0) {

				// 影线宽度
				float usedLength = rectWidth;
				// Wick width tiers by candle width.
				if (klineWidth <= minWidth) {
					usedLength = mDipDot6;
				}
				else if (klineWidth <= (defaultWidth + 4)) {
					usedLength = mDip1;
				}
				else if (klineWidth <= (defaultWidth + 8)) {
					usedLength = mDip1Dot2;

				}
				else if (klineWidth <= (defaultWidth + 10)) {
					usedLength = mDip1Dot4;

				}
				else {
					usedLength = mDip1Dot6;
				}

				mPaint.setStrokeWidth(usedLength);
				canvas.drawLine(local + halfRectWidth,
						costYs[0], local + halfRectWidth,
						costYs[2], mPaint);

				canvas.drawLine(local + halfRectWidth,
						costYs[1], local + halfRectWidth,
						costYs[3], mPaint);

				mPaint.setStrokeWidth(mDip1);

				Rect ford;

				// JieGuo[1] nonzero puts the bottom icon under the low; otherwise JieGuo[2]
				// nonzero puts the top icon over the high.
				if (signalLine1 != 0) {
					Bitmap photo = jybDrawable2;
					// The icon is drawn into a square 4/5 of its bitmap width, centered on the
					// candle.
					int Photohalfwidth = photo.getWidth() * 2 / 5;
					ford = new Rect(
							(int) (local + halfRectWidth - Photohalfwidth),
							costYs[2] + (int) mDip1 * 2, (int) (local
									+ halfRectWidth + Photohalfwidth),
									costYs[2] + (int) mDip1 * 2
									+ photo.getWidth() * 4 / 5);

					canvas.drawBitmap(photo, null, ford, mPaint);
				}
				else if (signalLine2 != 0) {

					Bitmap photo = jybDrawable;
					int Photohalfwidth = photo.getWidth() * 2 / 5;
					ford = new Rect(
							(int) (local + halfRectWidth - Photohalfwidth),
							(costYs[1] - (int) mDip1 * 2
									- photo.getWidth() * 4 / 5),
									(int) (local + halfRectWidth + Photohalfwidth),
									(costYs[1] - (int) mDip1 * 2));

					canvas.drawBitmap(photo, null, ford, mPaint);
				}
			}

			// 第一组信号线
			if (signalLine5 > 0 && (signalLine7 > 0 || signalLine8 > 0)) {
				// Group one starts when JieGuo[5] is set and either the look-back or the
				// continuation flag is set.
				mPaint.setColor(this.mKJYBYellow);
				final float KLineTemp = (float) Math.pow(10,mStockVo.getmDecimalLen());
				// Level in K-data units. Example: decimal length 2 and 12.34 give 1234.
				final int YellowValue1 = Math.abs((int)(signalLine5 * (int) KLineTemp));
				jygx = getTopDistance((YellowValue1 - this.mMinValue),
						(this.mMaxValue - this.mMinValue), top, height);

				// The solid line runs from this bar's center back over look-back minus one slots.
				// Example: look-back 5 and width 10 give 40px to the left.
				if (signalLine7 > 0) {
					canvas.drawLine(local + halfRectWidth, jygx,
							local + halfRectWidth - klineWidth
									* (signalLine7 - 1), jygx, mPaint);
				}

				// Remember where the extension starts: this bar and its center x.
				saveJyJx = true;
				jyjx = i;
				jyjxtohi = local + halfRectWidth;
			}

			// The second level of group one needs the look-back length.
			if (signalLine6 > 0 && signalLine7 > 0) {
				mPaint.setColor(this.mKJYBYellow);
				final float KLineTemp = (float) Math.pow(10,mStockVo.getmDecimalLen());
				final int YellowValue1 = Math.abs((int)(signalLine6 * (int) KLineTemp));
				jybg = getTopDistance((YellowValue1 - this.mMinValue),
						(this.mMaxValue - this.mMinValue), top, height);

				canvas.drawLine(local + halfRectWidth,
						jybg, local + halfRectWidth - klineWidth
						* (signalLine7 - 1), jybg, mPaint);

			}

			// Counts the first bar after the start when the flag is already off, and every later
			// bar while the flag stays on. Example: start at bar 10, flag on at 11 and 12, off at
			// 13 gives a count of 2 at bar 13.
			if (i == jyjx + 1 && saveJyJx && signalLine5 == 0
					&& signalLine8 == 0) {
				jyjx1++;
			}
			else if (saveJyJx && signalLine5 == 0 && signalLine8 > 0) {
				jyjx1++;
			}

            // Once the flag drops, or on the last bar while it is still on, dashed lines run
            // forward from the start center by count slots at both levels, then the group is
            // reset. In the example above the dashes reach bar 12's center.
            if (jyjx1 != 0 && signalLine8 == 0 || i == endPos - 1 && jyjx1 != 0 && signalLine8 == 1){

				// The dash effect is removed right after, since mPaint is shared.
				if (jybBoxEffect == null) {
					jybBoxEffect = new DashPathEffect(new float[] { 8, 8 }, 0);
				}
				mPaint.setColor(mKJYBYellow);
				mPaint.setPathEffect(jybBoxEffect);

                if (jygx != 0) {
                    canvas.drawLine(jyjxtohi, jygx, jyjxtohi + jyjx1
                            * (klineWidth), jygx, mPaint);
                }

                if (jybg != 0) {
                    canvas.drawLine(jyjxtohi, jybg, jyjxtohi + jyjx1
                            * (klineWidth), jybg, mPaint);

                }

				mPaint.setPathEffect(null);

				saveJyJx = false;
				jyjx1 = 0;

			}

			// 第二组信号线
			if (signalLine9 > 0 && (signalLine11 > 0 || signalLine12 > 0)) {
				// Group two repeats the group one logic with columns 9 to 12.
				mPaint.setColor(mKJYBYellow);
				final float KLineTemp = (float) Math.pow(10,mStockVo.getmDecimalLen());
				final int YellowValue1 = Math.abs((int)(signalLine9 * (int) KLineTemp));
				jygx2 = getTopDistance((YellowValue1 - this.mMinValue),
						(this.mMaxValue - this.mMinValue), top, height);

				if (signalLine11 > 0) {
					canvas.drawLine(local + halfRectWidth,
							jygx2, local + halfRectWidth - klineWidth
									* (signalLine11 - 1), jygx2, mPaint);
				}

				saveJyJx2 = true;
				jyjx2 = i;
				jyjxtohi2 = local + halfRectWidth;
			}

			// Second level of group two, needing its look-back length.
			if (signalLine10 > 0 && signalLine11 > 0) {

				mPaint.setColor(mKJYBYellow);
				final float KLineTemp = (float) Math.pow(10,mStockVo.getmDecimalLen());
				final int YellowValue2 = Math.abs((int)(signalLine10 * (int) KLineTemp));
				jybg2 = getTopDistance((YellowValue2 - this.mMinValue),
						(this.mMaxValue - this.mMinValue), top, height);
				canvas.drawLine(local + halfRectWidth,
						jybg2, local + halfRectWidth - klineWidth
						* (signalLine11 - 1), jybg2, mPaint);
			}

			// Same counting rule as group one, on columns 9 and 12.
			if (i == jyjx2 + 1 && saveJyJx2 && signalLine9 == 0
					&& signalLine12 == 0) {
				jyjx21++;
			}
			else if (saveJyJx2 && signalLine9 == 0 && signalLine12 > 0) {
				jyjx21++;
			}

            // Same closing rule as group one.
            if (jyjx21 != 0 && signalLine12 == 0 || i == endPos - 1 && jyjx21 != 0 && signalLine12 == 1){

                if (jybBoxEffect == null) {
                    jybBoxEffect = new DashPathEffect(new float[] { 8, 8 }, 0);
                }
                mPaint.setColor(mKJYBYellow);
                mPaint.setPathEffect(jybBoxEffect);

                if (jygx2 != 0) {
                    canvas.drawLine(jyjxtohi2, jygx2, jyjxtohi2 + jyjx21
                            * (klineWidth), jygx2, mPaint);
                }

                if (jybg2 != 0) {
                    canvas.drawLine(jyjxtohi2, jybg2, jyjxtohi2 + jyjx21
                            * (klineWidth), jybg2, mPaint);

                }

                mPaint.setPathEffect(null);

                saveJyJx2 = false;
                jyjx21 = 0;

			}

			// 第三组信号线
			if (signalLine13 > 0 && (signalLine15 > 0 || signalLine16 > 0)) {
				// Group three uses columns 13 to 16; unlike groups one and two, its second level
				// also starts on the continuation flag alone.
				mPaint.setColor(mKJYBYellow);
				final float KLineTemp = (float) Math.pow(10,mStockVo.getmDecimalLen());
				final int YellowValue1 = Math.abs((int)(signalLine13 * (int) KLineTemp));
				dayjygx2 = getTopDistance((YellowValue1 - this.mMinValue),
						(this.mMaxValue - this.mMinValue), top, height);

				if (signalLine15 > 0) {
					canvas.drawLine(local + halfRectWidth,
							dayjygx2, local + halfRectWidth - klineWidth
									* (signalLine15 - 1), dayjygx2, mPaint);
				}

				daySaveJyJx2 = true;
				dayjyjx2 = i;
				dayjyjxtohi2 = local + halfRectWidth;
			}

			// The solid back line is drawn only when a look-back length is present.
			if (signalLine14 > 0 && (signalLine15 > 0 || signalLine16 > 0)) {

				mPaint.setColor(mKJYBYellow);
				final float KLineTemp = (float) Math.pow(10,mStockVo.getmDecimalLen());
				final int YellowValue2 = Math.abs((int)(signalLine14 * (int) KLineTemp));
				dayjybg2 = getTopDistance((YellowValue2 - this.mMinValue),
						(this.mMaxValue - this.mMinValue), top, height);

				if (signalLine15 > 0) {
					canvas.drawLine(local + halfRectWidth,
							dayjybg2, local + halfRectWidth - klineWidth
							* (signalLine15 - 1), dayjybg2, mPaint);
				}

			}

			// Same counting rule on columns 13 and 16.
			if (i == dayjyjx2 + 1 && daySaveJyJx2 && signalLine13 == 0
					&& signalLine16 == 0) {
				dayjyjx21++;
			}
			else if (daySaveJyJx2 && signalLine13 == 0 && signalLine16 > 0) {
				dayjyjx21++;
			}

            // Same closing rule on column 16.
            if (dayjyjx21 != 0 && signalLine16 == 0 || i == endPos - 1 && dayjyjx21 != 0 && signalLine16 == 1){

                if (jybBoxEffect == null) {
                    jybBoxEffect = new DashPathEffect(new float[] { 8, 8 }, 0);
                }
                mPaint.setColor(mKJYBYellow);
                mPaint.setPathEffect(jybBoxEffect);

                if (dayjygx2 != 0) {
                    canvas.drawLine(dayjyjxtohi2, dayjygx2, dayjyjxtohi2
                            + dayjyjx21 * (klineWidth), dayjygx2,
                            mPaint);
                }

                if (dayjybg2 != 0) {
                    canvas.drawLine(dayjyjxtohi2, dayjybg2, dayjyjxtohi2
                            + dayjyjx21 * (klineWidth), dayjybg2,
                            mPaint);

                }

                mPaint.setPathEffect(null);

                daySaveJyJx2 = false;
                dayjyjx21 = 0;

            }

			// 第四组信号线
			if (signalLine17 > 0 && (signalLine19 > 0 || signalLine20 > 0)) {
				// Group four uses columns 17 to 20, following group three.
				mPaint.setColor(mKJYBYellow);
				final float KLineTemp = (float) Math.pow(10,mStockVo.getmDecimalLen());
				final int YellowValue1 = Math.abs((int)(signalLine17 * (int) KLineTemp));
				dayjygx7 = getTopDistance((YellowValue1 - this.mMinValue),
						(this.mMaxValue - this.mMinValue), top, height);

				if (signalLine19 > 0) {
					canvas.drawLine(local + halfRectWidth,
							dayjygx7, local + halfRectWidth - klineWidth
							* (signalLine19 - 1), dayjygx7, mPaint);
				}

				daySavejyjx7 = true;
				dayjyjx7 = i;
				dayjyjxtohi7 = local + halfRectWidth;
			}

			// Second level of group four.
			if (signalLine18 > 0 && (signalLine19 > 0 || signalLine20 > 0)) {

				mPaint.setColor(mKJYBYellow);
				final float KLineTemp = (float) Math.pow(10,mStockVo.getmDecimalLen());
				final int YellowValue2 = Math.abs((int)(signalLine18 * (int) KLineTemp));
				dayjybg7 = getTopDistance((YellowValue2 - this.mMinValue),
						(this.mMaxValue - this.mMinValue), top, height);

				if (signalLine19 > 0) {
					canvas.drawLine(local + halfRectWidth,
							dayjybg7, local + halfRectWidth - klineWidth
							* (signalLine19 - 1), dayjybg7, mPaint);
				}
			}

			// Same counting rule on columns 17 and 20.
			if (i == dayjyjx7 + 1 && daySavejyjx7 && signalLine17 == 0
					&& signalLine20 == 0) {
				dayjyjx71++;
			}
			else if (daySavejyjx7 && signalLine17 == 0 && signalLine20 > 0) {
				dayjyjx71++;
			}

            // Same closing rule on column 20.
            if (dayjyjx71 != 0 && signalLine20 == 0 || i == endPos - 1 && dayjyjx71 != 0 && signalLine20 == 1){

                if (jybBoxEffect == null) {
                    jybBoxEffect = new DashPathEffect(new float[] { 8, 8 }, 0);
                }
                mPaint.setColor(mKJYBYellow);
                mPaint.setPathEffect(jybBoxEffect);

                if (dayjygx7 != 0) {
                    canvas.drawLine(dayjyjxtohi7, dayjygx7, dayjyjxtohi7
                            + dayjyjx71 * (klineWidth), dayjygx7,
                            mPaint);
                }

                if (dayjybg7 != 0) {
                    canvas.drawLine(dayjyjxtohi7, dayjybg7, dayjyjxtohi7
                            + dayjyjx71 * (klineWidth), dayjybg7, mPaint);

                }

                mPaint.setPathEffect(null);

                daySavejyjx7 = false;
                dayjyjx71 = 0;

            }

			// Restores the candle color after the yellow signal lines.
			mPaint.setColor(upcolor);

			// 记录最低价与最高价
			if (lastLocal[0][0] == 0 || lastLocal[0][0] >= kdata[i][3]) {
				// Ties go to the later bar, as in paintKline.
				lastLocal[0][0] = kdata[i][3];
				lastLocal[0][1] = (int) (local + halfRectWidth);
				lastLocal[0][2] = costYs[2];
			}

			if (lastLocal[1][0] == 0 || lastLocal[1][0] <= kdata[i][2]) {
				lastLocal[1][0] = kdata[i][2];
				lastLocal[1][1] = (int) (local + halfRectWidth);
				lastLocal[1][2] = costYs[1];
			}

			// 输出颜色柱
			if (isRising) {
				// 输出红柱
				int RisingHeight = costYs[0] - costYs[3];
				// At least 1px tall so a flat rising bar is drawn.
				if (RisingHeight == 0) {
					RisingHeight = 1;
				}

				// Inset one pixel on each side for stroked bodies wider than 1px.
				int lineWith = 0;
				int space = 0;
				mPaint.setColor(upcolor);
				// Narrow bodies are filled, wider ones stroked.
				if (rectWidth <= mDip1) {
					mPaint.setStyle(Paint.Style.FILL);
				}
				else {
					if (rectWidth - 1 > 0) {
						lineWith = 1;
						space = 1;
					}
					mPaint.setStyle(Paint.Style.STROKE);
				}

				// JieGuo[21] == 1 fills the rising body yellow, JieGuo[24] == 1 fills it green;
				// otherwise the outline is green for JieGuo[22], yellow for JieGuo[23], or the
				// rising color.
				if (signalLine21 == 1) {
					mPaint.setColor(mKJYBYellow);
					mPaint.setStyle(Paint.Style.FILL);
					canvas.drawRect(
							local + lineWith,
							costYs[3],
							local + rectWidth - space,
							costYs[3] + RisingHeight,
							mPaint);
				}
				else if (signalLine24 == 1) {
					mPaint.setColor(mKJYBGreen);
					mPaint.setStyle(Paint.Style.FILL);
					canvas.drawRect(
							local + lineWith,
							costYs[3],
							local + rectWidth - space,
							costYs[3] + RisingHeight,
							mPaint);

				}
				else {
					if (signalLine22 == 1) {
						mPaint.setColor(mKJYBGreen);
					}
					else if (signalLine23 == 1) {
						mPaint.setColor(mKJYBYellow);
					}

					mPaint.setStrokeWidth(mDip1);
					canvas.drawRect(
							local + lineWith,
							costYs[3],
							local + rectWidth - space,
							costYs[3] + RisingHeight,
							mPaint);
				}

                // Back to FILL for the icons.
                mPaint.setStyle(Paint.Style.FILL);

                // Buy/sell icons as in paintKline; a missing or short table skips the rest of this
                // bar, including ex-rights and QXZD marks.
                if(KChartUtil.isShowingBS()) {

                    // 判断是否显示买卖信号
                    if (bsTag == null) {
                        continue;
                    }
                    if (i >= bsTag.length) {
                        continue;
                    }

                    mPaint.setTypeface(Typeface.DEFAULT_BOLD);

                    // Despite its name this holds the previous bar's flag; -1 on bar 0.
                    int nextI = -1;
                    if (i > 0) {
                        nextI = bsTag[i - 1][0];
                    }

                    // Buy: flag turns 1 from 0; below the low if it fits, else above the high.
                    if (bsTag[i][0] == 1
                            && nextI == 0) {
                        Bitmap photo = bBottomBitmap;

                        if(costYs[2] + photo.getHeight() + mDip1 * 2 < getHeight() - bottom){
                            canvas.drawBitmap(this.bBottomBitmap,
                                    local + halfRectWidth - photo.getWidth() / 2.0f,
                                    costYs[2] + mDip1 * 2,
                                    this.mPaint);
                        }else {
                            canvas.drawBitmap(this.bTopBitmap,
                                    local + halfRectWidth - bTopBitmap.getWidth() / 2.0f,
                                    costYs[1] - bTopBitmap.getHeight() - mDip1 * 2,
                                    this.mPaint);
                        }
                    } else if (bsTag[i][0] == 0
                            && nextI == 1) {
                        // Sell: flag turns 0 from 1; above the high if it clears the title strip,
                        // else below the low.
                        Bitmap photo = sTopBitmap;
                        if(costYs[1] - photo.getHeight() - mDip1 * 2 > mAvgHeight){
                            canvas.drawBitmap(this.sTopBitmap,
                                    local + halfRectWidth - photo.getWidth() / 2.0f,
                                    costYs[1] - photo.getHeight() - mDip1 * 2,
                                    this.mPaint);
                        }else {
                            canvas.drawBitmap(this.sBottomBitmap,
                                    local + halfRectWidth - sBottomBitmap.getWidth() / 2.0f,
                                    costYs[2] + mDip1 * 2,
                                    this.mPaint);
                        }
                    }
                    mPaint.setTypeface(Typeface.DEFAULT);
                }
			}
			else {
				// 输出阴线

				mPaint.setStyle(Paint.Style.FILL);
				// Falling bodies: JieGuo[21] filled yellow, JieGuo[24] filled green, JieGuo[22]
				// green outline, JieGuo[23] yellow outline, else filled with the falling color.
				if (signalLine21 == 1) {
					mPaint.setColor(mKJYBYellow);
					mPaint.setStyle(Paint.Style.FILL);
					canvas.drawRect(local, costYs[0],
							local + rectWidth, costYs[3] + 1, mPaint);

				}
				else if (signalLine24 == 1) {
					mPaint.setColor(mKJYBGreen);
					mPaint.setStyle(Paint.Style.FILL);
					canvas.drawRect(local, costYs[0],
							local + rectWidth, costYs[3] + 1, mPaint);

				}
				else if (signalLine22 == 1) {
					// Stroked bodies set 1dp strokes; the extra pixel at the bottom keeps flat
					// bars visible.
					mPaint.setColor(mKJYBGreen);
					mPaint.setStyle(Paint.Style.STROKE);
					mPaint.setStrokeWidth(mDip1);
					canvas.drawRect(local, costYs[0],
							local + rectWidth, costYs[3] + 1, mPaint);

				}
				else if (signalLine23 == 1) {

					mPaint.setColor(mKJYBYellow);
					mPaint.setStyle(Paint.Style.STROKE);
					mPaint.setStrokeWidth(mDip1);
					canvas.drawRect(local, costYs[0],
							local + rectWidth, costYs[3] + 1, mPaint);
				}
				else {
					// Plain falling body, filled with the color set from upcolor.
					canvas.drawRect(local, costYs[0],
							local + rectWidth, costYs[3] + 1, mPaint);
				}

				// Same buy/sell rules as the rising branch.
				if(KChartUtil.isShowingBS()){

                    // 判断是否显示BS
                    if (bsTag == null || i >= bsTag.length) {
                        continue;
                    }

                    mPaint.setTypeface(Typeface.DEFAULT_BOLD);
                    int nextI = -1;
                    if (i > 0) {
                        nextI = bsTag[i - 1][0];
                    }

                    if (bsTag[i][0] == 1
                            && nextI == 0) {

                        Bitmap photo = bBottomBitmap;

                        if(costYs[2] + photo.getHeight() + mDip1 * 2 < getHeight() - bottom){
                            canvas.drawBitmap(this.bBottomBitmap,
                                    local + ((klineWidth - 1) >> 1) - photo.getWidth() / 2.0f,
                                    costYs[2] + mDip1 * 2,
                                    this.mPaint);
                        }else {
                            canvas.drawBitmap(this.bTopBitmap,
                                    local + halfRectWidth - bTopBitmap.getWidth() / 2.0f,
                                    costYs[1] - bTopBitmap.getHeight() - mDip1 * 2,
                                    this.mPaint);
                        }
                    } else if (bsTag[i][0] == 0
                            && nextI == 1) {

                        Bitmap photo = sTopBitmap;

                        if(costYs[1] - photo.getHeight() - mDip1 * 2 > mAvgHeight){
                            canvas.drawBitmap(this.sTopBitmap,
                                    local + ((klineWidth - 1) >> 1) - photo.getWidth() / 2.0f,
                                    costYs[1] - photo.getHeight() - mDip1 * 2,
                                    this.mPaint);
                        }else {
                            canvas.drawBitmap(this.sBottomBitmap,
                                    local + ((klineWidth - 1) >> 1) - sBottomBitmap.getWidth() / 2.0f,
                                    costYs[2] + mDip1 * 2,
                                    this.mPaint);
                        }
                    }
                    mPaint.setTypeface(Typeface.DEFAULT);
                }
			}

			// 输出除权信息
			if (exrightsId != null) {
				// Ex-rights triangles as in paintKline, sized from the default width.
				if (i < exrightsId.length) {
					mPaint.setStyle(Paint.Style.FILL);
					if (exrightsId[i] == 1) {

						// Example: default 11 gives a 16px mark with half-width 8.
						int sign_d = defaultWidth + 5;
						final int halfSignd = sign_d >> 1;
						int x = local + halfSignd;
						int y = height + 1 + top;

						mPath.reset();

						// Mode 2: upright triangle in the none-signal color.
						if (exrights == 2) {
							// 后复权
							mPaint.setColor(mExrightsNoneSignalColor);
							mPath.moveTo(x, y - sign_d);
							mPath.lineTo(x - halfSignd, y);
							mPath.lineTo(x + halfSignd, y);

							mPath.lineTo(x, y - sign_d);
							canvas.drawPath(mPath, mPaint);
						}
						else if (exrights == 0) {
							// 前复权
							mPaint.setColor(mExrightsSignalColor);

							// Mode 0: vertical edge on the right, point on the left.
							mPath.moveTo(x - halfSignd, y - halfSignd);
							mPath.lineTo(x + halfSignd, y - sign_d);
							mPath.lineTo(x + halfSignd, y);

							mPath.lineTo(x - halfSignd, y - halfSignd);
							canvas.drawPath(mPath, mPaint);
						}
						else {
							// 不复权
							mPaint.setColor(mExrightsSignalColor);

							// Other modes: the mirror image.
							mPath.moveTo(x + halfSignd, y - halfSignd);
							mPath.lineTo(x - halfSignd, y - sign_d);
							mPath.lineTo(x - halfSignd, y);

							mPath.lineTo(x + halfSignd, y - halfSignd);

							canvas.drawPath(mPath, mPaint);
						}

					}
				}
			}

			// QXZD arrows: red under the low for JieGuo[6] == 1, green over the high for JieGuo[8]
			// == 1, with bitmaps loaded on first need.
			if(showQxzdSignal){
			    DataContent.ShuJuData qxzdSignal = mStockVo.getQxzdData().getShuJuData(i);
			    if(qxzdSignal != null && qxzdSignal.JieGuo != null){
			        if(qxzdSignal.JieGuo.size() > 9){
			            if(qxzdSignal.JieGuo.get(6).floatValue() == 1){
			                if(qxzdBitmapRed == null){
			                    this.initQxzdBitmap();
                            }
                            canvas.drawBitmap(qxzdBitmapRed,
                                    local + halfRectWidth - qxzdBitmapRed.getWidth() / 2,
                                    costYs[2] + mDip1 * 2,this.mPaint);
                        }
			            if(qxzdSignal.JieGuo.get(8).floatValue() == 1){
                            if(qxzdBitmapGreen == null){
                                this.initQxzdBitmap();
                            }
                            canvas.drawBitmap(qxzdBitmapGreen,
                                    local + halfRectWidth - qxzdBitmapGreen.getWidth() / 2,
                                    costYs[1] - qxzdBitmapGreen.getHeight() - mDip1 * 2,this.mPaint);
                        }
                    }
                }
            }

		}

		// Callouts for the visible low and high, as in paintKline.
		mPaint.setStyle(Paint.Style.FILL);

		// 输出最高与最低价格点
		final int maxWidth = width;
		{

			// Typeface is restored after the medium font is used for the callouts.
			Typeface currentTypeface = mPaint.getTypeface();
			FontManager.getInstance().applyMediumFont(mPaint);

			// 输出最低价位置
			final int offsetWidth = (int) getResources().getDimension(R.dimen.dip15);
			// Lowest low, or 0 when nothing was drawn.
			String strLastInfo = Drawer.formatPrice(lastLocal[0][0], mStockVo.getmDecimalLen());

			mPaint.setTextSize(mTextSize);
			int maxTmp = offsetWidth;
			mPaint.getTextBounds(strLastInfo, 0, strLastInfo.length(), mRect);
			int lastLength = mRect.width();

			mPaint.setColor(mMinMaxPriceColor);
			int fontsize = mTextSize;

			// Right side when the label fits within the plot width, otherwise left with
			// right-aligned text.
			if ((lastLength + maxTmp + lastLocal[0][1]) < maxWidth) {

				canvas.drawLine(lastLocal[0][1], lastLocal[0][2], lastLocal[0][1]
						+ maxTmp, lastLocal[0][2]
								- (fontsize / 2), mPaint);
				mPaint.setTextAlign(Paint.Align.LEFT);
				// The low label sits 1.5 text heights above the point.
				canvas.drawText(
						strLastInfo,
						lastLocal[0][1] + maxTmp,
						lastLocal[0][2] - fontsize * 1.5f - mPaint.getFontMetrics().ascent, mPaint);
			}
			else {
				canvas.drawLine(lastLocal[0][1], lastLocal[0][2], lastLocal[0][1]
						- maxTmp, lastLocal[0][2]
								- (fontsize / 2), mPaint);
				mPaint.setTextAlign(Paint.Align.RIGHT);
				canvas.drawText(
						strLastInfo,
						lastLocal[0][1] - maxTmp,
						lastLocal[0][2] - fontsize * 1.5f - mPaint.getFontMetrics().ascent, mPaint);
			}

			// 输出最高价位置
			strLastInfo = Drawer.formatPrice(lastLocal[1][0], mStockVo.getmDecimalLen());
			// Highest high; its label hangs just below the point.
			mPaint.getTextBounds(strLastInfo, 0, strLastInfo.length(), mRect);

			int strLength = mRect.width();

			// Same fit test for the high label.
			if ((strLength + maxTmp + lastLocal[1][1]) < maxWidth) {
				canvas.drawLine(lastLocal[1][1], lastLocal[1][2],
						lastLocal[1][1] + maxTmp, lastLocal[1][2]
								+ fontsize / 2, mPaint);
				mPaint.setTextAlign(Paint.Align.LEFT);
				canvas.drawText(strLastInfo, maxTmp + lastLocal[1][1],
						lastLocal[1][2]
								+ 1 - mPaint.getFontMetrics().ascent, mPaint);
			}
			else {
				canvas.drawLine(lastLocal[1][1], lastLocal[1][2],
						lastLocal[1][1] - maxTmp, lastLocal[1][2]
								+ fontsize / 2, mPaint);
				mPaint.setTextAlign(Paint.Align.RIGHT);
				canvas.drawText(
						strLastInfo,
						lastLocal[1][1] - maxTmp,
						lastLocal[1][2] + 1 - mPaint.getFontMetrics().ascent, mPaint);
			}
			mPaint.setTypeface(currentTypeface);

		}
		canvas.restore();
	}

    /**
     * QXZD icons need the switch on, a main indicator that is not an overlay, and the QXZD
     * indicator data loaded.
     */
    private boolean checkDrawQxzdSignal() {
        return KChartUtil.isShowingQxzd()
                && !IndicatorManager.getInstance().getMainIndicator().overlay
                && IndexRules.getVipIndicator(IndicatorType.QXZD).isLoaded();
    }

    private void drawShuangtuSign(final int startX, final int iTopBorder, final int iRightMargin, final int iBottomMargin, final Canvas canvas) {
        // With the JIUZHAN indicator available and shown for this stock, the shuangtu sign is not
        // drawn.
        if (ZhiBiaoManager.getInstance().isZhiBiaoAvailable(ZhiBiao.JIUZHAN) && this.mStockVo != null && ZhiBiaoManager.getInstance().shouldShowZhiBiao(this.mStockVo, ZhiBiao.JIUZHAN)) {
            return;
        }
        // Requires shuangtu support, no block, and a Shanghai/Shenzhen A-share; one listed code is
        // excluded.
        if (!AppSettings.getInstance().isShuangtuSupported(mStockVo) || AppSettings.getInstance().isShuangtuBlocked() || !Functions.isHsAStock(mStockVo.getType(), mStockVo.getMarketType()) || "SH601519".equals(mStockVo.getCode())) {
            return;
        }
        // Emptied each frame; a non-empty path after the checks below means a sign is drawn.
        shuangtuPath.reset();
        // The signal date is only shown on the daily period in portrait orientation
        int sholdShowTime = -1;
        // Only on the day period in portrait orientation; exRights mode 1 is excluded, and the
        // item must be permitted, not dated today, and flagged for the K-line.
        if (this.mStockVo != null && mHolder != null
                && mHolder.getKLinePeriod() == KChartMiddleLayout.KLinePeriodType.PERIOD_DAY
                && getResources().getConfiguration().orientation == 1) {
            ZhiBiaoItem item;
            if (StockVo.getExRights() != 1 && (item = ZhiBiaoManager.getInstance().getZhiBiaoItem(this.mStockVo, ZhiBiao.SHUANGTU)) != null
                    && item.permit && !this.mStockVo.shuangtuMessage.today && this.mStockVo.shuangtuMessage.kline) {
                sholdShowTime = ZhiBiaoUtil.getMarketDate(item);
            }
        }

        // No date means no sign.
        if (sholdShowTime == -1) {
            return;
        }
        int[][] kDatas = this.mStockVo.getKData();
        int dataOffset = this.mStockVo.getKLineOffset();
        // One past the last visible bar, capped at the data length.
        int iDataCount = mHolder.getKLineSize() + dataOffset;

        if (iDataCount > kDatas.length) {
            iDataCount = kDatas.length;
        }

        int position = -1;
        // The date is searched only when it lies between the first and last visible bar times.
        if (sholdShowTime >= kDatas[dataOffset][0] && sholdShowTime <= kDatas[iDataCount - 1][0]) {
            for (int i = dataOffset; i < iDataCount; i++) {
                if (sholdShowTime == kDatas[i][0]) {
                    position = i;
                    break;
                }
            }
        }

        if (position == -1) {
            return;
        }
        // Plot height for the price-to-y mapping.
        int heightEx = getHeight() - iTopBorder - iBottomMargin;
        boolean mShowMiddleLine = false;
        int kLineWidth = mHolder.getKLineWidth();
        // Body width, at least 1dp.
        float unitWidth = kLineWidth;
        unitWidth -= mDip1;
        float dipWidth = mDip1;
        if (unitWidth < dipWidth) {
            unitWidth = dipWidth;
        }
        // Left edge of the matched bar's slot.
        int xStart = startX + (position - dataOffset) * kLineWidth;
        // Rising when close exceeds open; flat bars compare with the previous close.
        mShowMiddleLine = (kDatas[position][1] < kDatas[position][4]);
        float kLineCenter = 0f, ymax = 0f;
        int[] yResult = new int[2];
        // y of open and close.
        yResult[0] = getTopDistance(kDatas[position][1] - mMinValue, (mMaxValue - mMinValue), iTopBorder, heightEx);
        yResult[1] = getTopDistance(kDatas[position][4] - mMinValue, (mMaxValue - mMinValue), iTopBorder, heightEx);

        if (position > 0 && kDatas[position][1] == kDatas[position][4]) {
            mShowMiddleLine = kDatas[position][4] >= kDatas[position - 1][4];
        }
        if (mShowMiddleLine) {//阳线
            // At least 1px tall so the midpoint is defined.
            int bodyHeight = yResult[0] - yResult[1];
            if (bodyHeight == 0) {
                bodyHeight = 1;
            }
            if (sholdShowTime == kDatas[position][0]) {
                // Distance of the bar from the newest bar. Example: 200 bars with the match at 195
                // gives 4.
                windowData.position = kDatas.length - 1 - position;
                kLineCenter = xStart + unitWidth / 2;
                // The line starts at the middle of the body.
                ymax = yResult[1] + bodyHeight / 2;
            }
        } else {
            if (sholdShowTime == kDatas[position][0]) {
                kLineCenter = unitWidth / 2 + xStart;
                // Falling body: midpoint of open and close, rounded up.
                ymax = (yResult[0] + yResult[1] + 1) / 2;
                windowData.position = kDatas.length - 1 - position;
            }
        }
        // No line when the matched bar is the newest one.
        if (windowData.position != 0) {
            shuangtuPath.moveTo(kLineCenter, ymax);
            // Within the last five bars the pointer goes left three body widths, otherwise right,
            // to stay inside the plot.
            if (windowData.position < 5) {
                shuangtuPath.lineTo(kLineCenter - unitWidth * 3, ymax);
            } else {
                shuangtuPath.lineTo(kLineCenter + unitWidth * 3, ymax);
            }
        }
        // A drawn sign claims the window: onDraw shows it when x is inside the plot.
        if (!shuangtuPath.isEmpty()) {
            windowData.type = ZhiBiao.SHUANGTU.getValue();
            windowData.x = kLineCenter;
            canvas.save();
            // When K-line data is visible the clip reaches into the padding bands.
            if (AppSettings.getInstance().isKlineDataVisible(mStockVo, mHolder)) {
                canvas.clipRect(startX, iTopBorder - mInnerPadding - mBottomInnerPadding - mDip1, getWidth() - iRightMargin, getHeight() - iBottomMargin + mInnerPadding + mBottomInnerPadding + mDip1);
            } else {
                canvas.clipRect(startX, iTopBorder - mDip1, getWidth() - iRightMargin, getHeight() - iBottomMargin + mDip1);
            }
            mPaint.setAntiAlias(true);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(Color.RED);
            canvas.drawPath(shuangtuPath, mPaint);
            canvas.restore();
        }


    }


    private void paintNR(final int startX, final int iTopBorder, final int iRightMargin, final int iBottomMargin, Canvas canvas) {

        // Draws the NR count numbers above highs (positive) or below lows (negative), their icons,
        // and dotted lines for runs of nonzero JieGuo[2] and JieGuo[3]. Records have 6 values and
        // are taken by index when the list matches the bars one to one, or looked up by time when
        // it is shorter.
        int heightEx = getHeight() - iTopBorder - iBottomMargin;
        int iDataCount = mHolder.getKLineSize();
        int dataOffset = mStockVo.getKLineOffset();
        int[][] kDatas = mStockVo.getKData();

        // Without visible K-line data there is no list, and only the title is shown.
        boolean isVisible = AppSettings.getInstance().isKlineDataVisible(mStockVo, mHolder);
        List<DataContent.ShuJuData> lstKShuju;
        if (isVisible) {
            lstKShuju = mStockVo.getKlineShuJuList();
        } else {
            lstKShuju = null;
        }

        // The title is set before the data check so it shows even without data.
        String[][] strTitle = {{"九转交易", ""}};
        int[] color = {mHolder.getAvgsColors()[0]};
        mHolder.displayTopLayoutIndexDetailByScreenIndex(strTitle, color);

        if (null == lstKShuju) {
            return;
        }

        // Body width, at least 1dp.
        int kLineWidth = mHolder.getKLineWidth();
        float unitWidth = kLineWidth;
        unitWidth -= mDip1;
        int SizeScreen = mHolder.getDefaultKLineWidth();
        float dipWidth = mDip1;
        if (unitWidth < dipWidth) {
            unitWidth = dipWidth;
        }
        float x = startX;
        // Clip reaches into the padding bands so numbers above and below candles stay visible.
        canvas.clipRect(x, iTopBorder - mInnerPadding - mBottomInnerPadding - mDip1, getWidth() - iRightMargin, getHeight() - iBottomMargin + mInnerPadding + mBottomInnerPadding + mDip1);

        // One past the last visible bar, capped at the data length.
        int endIndex = dataOffset + iDataCount;
        if (endIndex > kDatas.length) {
            endIndex = kDatas.length;
        }
        canvas.save();
        // Text size tiers by candle width.
        int fontSize = (int) mDip6;
        if (kLineWidth <= (SizeScreen - 3)) {
            mPaint.setTextSize(fontSize);
        } else if (kLineWidth == SizeScreen) {
            mPaint.setTextSize((fontSize + 4));
        } else if (kLineWidth <= (SizeScreen + 4)) {
            mPaint.setTextSize((fontSize + 8));
        } else if (kLineWidth <= (SizeScreen + 12)) {
            mPaint.setTextSize((fontSize + 14));
        } else {
            mPaint.setTextSize((fontSize + 16));
        }
        mPaint.setTextAlign(Paint.Align.CENTER);

        // y of open, high, low and close, refilled for each bar.
        int[] yResult = new int[4];

        int valueIndex = 1;

        // The selected JIUZHAN item is matched against record times to claim the window.
        ZhiBiaoItem item = ZhiBiaoManager.getInstance().getZhiBiaoItem(mStockVo, ZhiBiao.JIUZHAN);
        for (int position1 = dataOffset; position1 < endIndex; position1++) {
            int xStart = startX + (position1 - dataOffset) * kLineWidth;
            // valueIndex walks columns 1 to 4 and is reset after the loop.
            for (int i = 0; i < yResult.length; i++) {
                yResult[i] = getTopDistance(kDatas[position1][valueIndex++] - mMinValue, (mMaxValue - mMinValue), iTopBorder, heightEx);
            }
            mPaint.setStrokeWidth(mDip1);
            valueIndex = 1;

            // Index access is used only when the list has one record per bar.
            if (lstKShuju != null && lstKShuju.size() > 0 && position1 < lstKShuju.size() && lstKShuju.size() == kDatas.length) {
                mPaint.setStyle(Paint.Style.FILL);
                DataContent.ShuJuData mshuJuData = lstKShuju.get(position1);
                if (mshuJuData != null && mshuJuData.JieGuo != null && mshuJuData.JieGuo.size() == 6) {
                    float value = mshuJuData.JieGuo.get(1).floatValue();
                    // Positive counts sit one text height above the high in the up color; negative
                    // ones sit under the low in the down color, shown as absolute values.
                    if (value > 0) {
                        mPaint.setColor(mNRColorUp);
                        canvas.drawText(String.valueOf(Math.abs((int) value)), xStart + unitWidth / 2, yResult[1] - mPaint.getTextSize() - mPaint.getFontMetrics().ascent, mPaint);
                    } else if (value < 0) {
                        mPaint.setColor(mNRColorDown);
                        canvas.drawText(String.valueOf(Math.abs((int) value)), xStart + unitWidth / 2, yResult[2] - mPaint.getFontMetrics().ascent, mPaint);
                    }
                    // A record on the selected day claims the window at the bar center and close
                    // y.
                    if (Functions.isSameDay(mshuJuData.ShiJian * 1000L, item, value)) {
                        windowData.type = ZhiBiao.JIUZHAN.getValue();
                        windowData.position = value;
                        windowData.x = xStart + (unitWidth / 2);
                        windowData.y = yResult[3];
                    }
                    // Near the end, the count is derived from the last complete record
                    if (position1 + 9 > kDatas.length) {
                        // Near the end, the count for the last few bars is rebuilt from the last
                        // record's JieGuo[0] when all records in that tail are complete.
                        DataContent.ShuJuData mshuJuData1 = lstKShuju.get(lstKShuju.size() - 1);
                        float a;
                        if (mshuJuData1 != null && mshuJuData1.JieGuo != null && mshuJuData1.JieGuo.size() == 6) {
                            a = mshuJuData1.JieGuo.get(0).floatValue();
                            int shuliang = (int) Math.abs(a);
                            // Applies only when the last count is neither 0 nor 9 and this bar is
                            // within that many bars of the end.
                            if (shuliang != 0 && shuliang != 9 && position1 >= kDatas.length - shuliang) {
                                boolean isErro = false;
                                for (int i = kDatas.length - shuliang; i < kDatas.length; i++) {
                                    if (i >= 0) {
                                        mshuJuData1 = lstKShuju.get(i);
                                        if (mshuJuData1 == null || mshuJuData1.JieGuo == null || mshuJuData1.JieGuo.size() != 6) {
                                            isErro = true;
                                            break;
                                        }
                                    }
                                }
                                if (isErro == false) {
                                    if (a > 0) {
                                        // Counts back from the last count. Example: 100 bars, last
                                        // count 5, bar 97 gives 5 - 3 + 1 = 3; bar 99 gives 5 and
                                        // bar 95 gives 1.
                                        a = a - (kDatas.length - position1) + 1;
                                    } else {
                                        a = a + (kDatas.length - position1) - 1;
                                    }
                                    // If the bar's own value already has the same sign, the
                                    // rebuilt number is suppressed so the count is not drawn
                                    // twice.
                                    if ((value * a) > 0) {
                                        a = 0;
                                    }
                                } else {
                                    // An incomplete tail falls back to the bar's own value.
                                    a = value;
                                }
                            } else {
                                a = value;
                            }
                        } else {
                            a = value;
                        }
                        // Rebuilt counts use the same placement as the plain counts.
                        if (a > 0) {
                            mPaint.setColor(mNRColorUp);
                            canvas.drawText(String.valueOf(Math.abs((int) a)), xStart + unitWidth / 2, yResult[1] - mPaint.getTextSize() - mPaint.getFontMetrics().ascent, mPaint);
                        } else if (a < 0) {
                            mPaint.setColor(mNRColorDown);
                            canvas.drawText(String.valueOf(Math.abs((int) a)), xStart + unitWidth / 2, yResult[2] - mPaint.getFontMetrics().ascent, mPaint);
                        }
                    }

                    // Icons are 1.5 times the base font size; JieGuo[4] < 0 puts the D icon under
                    // the low below the count, > 0 puts the S icon over the high above the count.
                    int size = fontSize * 3 / 2;
                    float value2 = mshuJuData.JieGuo.get(4).floatValue();
                    if (value2 < 0) {
                        Rect rect = new Rect((int) (xStart + unitWidth / 2 - size / 2), yResult[2] + fontSize + (int) mDip1,
                                (int) (xStart + unitWidth / 2 + size / 2),
                                yResult[2] + (int) mDip1 + fontSize + size);
                        canvas.drawBitmap(mDsignalDBitmap, null, rect, mPaint);
                    } else if (value2 > 0) {
                        Rect rect = new Rect((int) (xStart + unitWidth / 2 - size / 2), yResult[1] - fontSize - size - (int) mDip1,
                                (int) (xStart + unitWidth / 2 + size / 2),
                                yResult[1] - fontSize - (int) mDip1);
                        canvas.drawBitmap(mDsignalSBitmap, null, rect, mPaint);
                    }
                }
            } else {
                // Shorter list: records are looked up by bar time, with the same drawing rules as
                // the indexed branch.
                if (lstKShuju != null && lstKShuju.size() > 0 && position1 < lstKShuju.size() && lstKShuju.size() < kDatas.length) {
                    mPaint.setStyle(Paint.Style.FILL);
                    // Time-keyed lookup keeps records aligned with bars when the list does not
                    // start at bar 0.
                    DataContent.ShuJuData mshuJuData = mStockVo.getShuJuDataFromList(kDatas[position1][0]);
                    if (mshuJuData != null && mshuJuData.JieGuo != null && mshuJuData.JieGuo.size() == 6) {
                        float value = mshuJuData.JieGuo.get(1).floatValue();
                        if (value > 0) {
                            mPaint.setColor(mNRColorUp);
                            canvas.drawText(String.valueOf(Math.abs((int) value)), xStart + unitWidth / 2, yResult[1] - mPaint.getTextSize() - mPaint.getFontMetrics().ascent, mPaint);
                        } else if (value < 0) {
                            mPaint.setColor(mNRColorDown);
                            canvas.drawText(String.valueOf(Math.abs((int) value)), xStart + unitWidth / 2, yResult[2] - mPaint.getFontMetrics().ascent, mPaint);
                        }
                        if (Functions.isSameDay(mshuJuData.ShiJian * 1000L, item, value)) {
                            windowData.type = ZhiBiao.JIUZHAN.getValue();
                            windowData.position = value;
                            windowData.x = xStart + (unitWidth / 2);
                            windowData.y = yResult[3];
                        }

                        // Same tail rebuilding, with records found by time.
                        if (position1 + 9 > kDatas.length) {
                            DataContent.ShuJuData mshuJuData1 = mStockVo.getShuJuDataFromList(kDatas[kDatas.length - 1][0]);
                            float a;
                            if (mshuJuData1 != null && mshuJuData1.JieGuo != null && mshuJuData1.JieGuo.size() == 6) {
                                a = mshuJuData1.JieGuo.get(0).floatValue();
                                int shuliang = (int) Math.abs(a);
                                if (shuliang != 0 && shuliang != 9 && position1 >= kDatas.length - shuliang) {
                                    boolean isErro = false;
                                    for (int i = kDatas.length - shuliang; i < kDatas.length; i++) {
                                        if (i >= 0) {
                                            mshuJuData1 = mStockVo.getShuJuDataFromList(kDatas[i][0]);
                                            if (mshuJuData1 == null || mshuJuData1.JieGuo == null || mshuJuData1.JieGuo.size() != 6) {
                                                isErro = true;
                                                break;
                                            }
                                        }
                                    }
                                    if (isErro == false) {
                                        if (a > 0) {
                                            a = a - (kDatas.length - position1) + 1;
                                        } else {
                                            a = a + (kDatas.length - position1) - 1;
                                        }
                                        if ((value * a) > 0) {
                                            a = 0;
                                        }
                                    } else {
                                        a = value;
                                    }
                                } else {
                                    a = value;
                                }
                            } else {
                                a = value;
                            }
                            if (a > 0) {
                                mPaint.setColor(mNRColorUp);
                                canvas.drawText(String.valueOf(Math.abs((int) a)), xStart + unitWidth / 2, yResult[1] - mPaint.getTextSize() - mPaint.getFontMetrics().ascent, mPaint);
                            } else if (a < 0) {
                                mPaint.setColor(mNRColorDown);
                                canvas.drawText(String.valueOf(Math.abs((int) a)), xStart + unitWidth / 2, yResult[2] - mPaint.getFontMetrics().ascent, mPaint);
                            }
                        }

                        int size = fontSize * 3 / 2;
                        float value2 = mshuJuData.JieGuo.get(4).floatValue();
                        if (value2 < 0) {
                            Rect rect = new Rect((int) (xStart + unitWidth / 2 - size / 2), yResult[2] + fontSize + (int) mDip1,
                                    (int) (xStart + unitWidth / 2 + size / 2),
                                    yResult[2] + (int) mDip1 + fontSize + size);
                            canvas.drawBitmap(mDsignalDBitmap, null, rect, mPaint);
                        } else if (value2 > 0) {
                            Rect rect = new Rect((int) (xStart + unitWidth / 2 - size / 2), yResult[1] - fontSize - size - (int) mDip1,
                                    (int) (xStart + unitWidth / 2 + size / 2),
                                    yResult[1] - fontSize - (int) mDip1);
                            canvas.drawBitmap(mDsignalSBitmap, null, rect, mPaint);
                        }
                    }
                }
            }
        }

        // An empty list ends here, restoring the canvas.
        if ((lstKShuju != null && lstKShuju.size() <= 0)) {
            canvas.restore();
            return;
        }

        float max, min;
        // Multiplier from decimal prices to K-data units.
        int decimaleNumber = (int) Math.pow(10, mStockVo.getmDecimalLen());
        // Start index, end index and y of the running up line (JieGuo[2]) and down line (JieGuo[3])
        int xpositionUp = -1;
        // Start index, end index and y of the current up-line run (JieGuo[2]) and down-line run
        // (JieGuo[3]); -1 means no run open.
        int xpositionUpEnd = -1;
        int xpositionDown = -1;
        int xpositionDownEnd = -1;
        int positionUp = 0;
        int positionDown = 0;

        // Up lines use the up color, down lines the down color, both dashed.
        dottedLinePaint.setColor(mNRColorUp);
        dottedLinePaint2.setColor(mNRColorDown);
        int shuJuNumber = lstKShuju.size();
        // Dotted lines are read by index, up to the shorter of the visible end and the list size.
        int IndexMax = endIndex > shuJuNumber ? shuJuNumber : endIndex;
        for (int mindex = dataOffset; mindex < IndexMax; mindex++) {
            DataContent.ShuJuData mshuJuData = lstKShuju.get(mindex);
            if (mshuJuData != null && mshuJuData.JieGuo != null && mshuJuData.JieGuo.size() == 6) {
                // The level stays at its first bar's value for the whole run.
                max = mshuJuData.JieGuo.get(2).floatValue();
                min = mshuJuData.JieGuo.get(3).floatValue();
                // A zero value closes an open up run at the previous bar.
                if (max == 0) {
                    if (xpositionUp != -1 && xpositionUpEnd == -1) {
                        xpositionUpEnd = mindex - 1;
                    }
                } else {
                    // A nonzero value opens a run if none is open, taking its y from this bar.
                    if (xpositionUp == -1) {
                        positionUp = getTopDistance(((int) (max * decimaleNumber) - mMinValue), (mMaxValue - mMinValue), iTopBorder, heightEx);
                        xpositionUp = mindex;
                    }
                }

                if (min == 0) {
                    if (xpositionDown != -1 && xpositionDownEnd == -1) {
                        xpositionDownEnd = mindex - 1;
                    }
                } else {
                    if (xpositionDown == -1) {
                        positionDown = getTopDistance(((int) (decimaleNumber * min) - mMinValue), (mMaxValue - mMinValue), iTopBorder, heightEx);
                        xpositionDown = mindex;
                    }
                }
                // On the last index any open run is closed there.
                if (mindex == IndexMax - 1) {
                    if (xpositionUp > 0 && xpositionUpEnd == -1) {
                        xpositionUpEnd = mindex;
                    }
                    if (xpositionDown > 0 && xpositionDownEnd == -1) {
                        xpositionDownEnd = mindex;
                    }
                }

            } else if (mindex == IndexMax - 1) {
                // Step back to the last index that has complete data
                int lastIndex = mindex;
                // An incomplete last record closes open runs at the nearest earlier complete
                // record.
                DataContent.ShuJuData lastShuJuData = null;
                while (lastIndex >= dataOffset && lastIndex > 0
                        && (lastShuJuData == null || lastShuJuData.JieGuo == null || lastShuJuData.JieGuo.size() != 6)) {
                    lastIndex--;
                    lastShuJuData = lstKShuju.get(lastIndex);
                }
                if (xpositionUp > 0 && xpositionUpEnd == -1) {
                    xpositionUpEnd = lastIndex;
                }
                if (xpositionDown > 0 && xpositionDownEnd == -1) {
                    xpositionDownEnd = lastIndex;
                }
            } else {
                continue;
            }

            // A run that began at or before the offset starts at the plot's left edge; a run that
            // began later starts at its own slot. Both end at the center of their end bar.
            if (xpositionUp <= dataOffset && xpositionUpEnd >= dataOffset) {
                canvas.drawLine(x, positionUp, (xpositionUpEnd - dataOffset) * kLineWidth + kLineWidth / 2 + startX, positionUp, dottedLinePaint);
                xpositionUpEnd = -1;
                xpositionUp = -1;
            } else if (xpositionUp > dataOffset && xpositionUpEnd >= xpositionUp) {
                canvas.drawLine((xpositionUp - dataOffset) * kLineWidth + startX, positionUp, (xpositionUpEnd - dataOffset) * kLineWidth + kLineWidth / 2 + startX, positionUp, dottedLinePaint);
                xpositionUpEnd = -1;
                xpositionUp = -1;
            }
            // The down line uses the same rules; when neither case applies, the rest of the loop
            // is skipped and the run stays open.
            if (xpositionDown <= dataOffset && xpositionDownEnd >= dataOffset) {
                canvas.drawLine(x, positionDown, (xpositionDownEnd - dataOffset) * kLineWidth + kLineWidth / 2 + startX, positionDown, dottedLinePaint2);
            } else if (xpositionDown > dataOffset && xpositionDownEnd >= xpositionDown) {
                canvas.drawLine((xpositionDown - dataOffset) * kLineWidth + startX, positionDown, (xpositionDownEnd - dataOffset) * kLineWidth + kLineWidth / 2 + startX, positionDown, dottedLinePaint2);
            } else {
                continue;
            }
            // Reset after a drawn down line.
            xpositionDownEnd = -1;
            xpositionDown = -1;
        }

        canvas.restore();
    }

	private void paintBDW(int chartLeft, int topStart, int leftNumVertical, int bottomNumVertical,
			Canvas leftCanvas) {
		// Draws the BDW overlay: a line through abs(JieGuo[0]) colored by its sign, L, D, B and A
		// icons, bodies filled for JieGuo[8], and thin bands marked by JieGuo[10] (positive
		// starts, negative ends) at the start bar's low. All bars are scanned so a band can begin
		// or end off screen.
		int d = getHeight() - topStart - bottomNumVertical;
		int kzb = mHolder.getKLineSize();
		int leftOffX = mStockVo.getKLineOffset();
		int[][] data = mStockVo.getKData();
		// Records are read only when K-line indicator data is enabled for this stock.
		List kDatas = null;
		if (AppSettings.getInstance().isKlineShuJuEnabled(mStockVo, mHolder)) {
			kDatas = mStockVo.getKlineShuJuList();
		}
		// The title is shown before the data check.
		String[][] bdwInfo = { { "波段王", "" } };
		int[] test = { mHolder.getAvgsColors()[0] };
		mHolder.displayTopLayoutIndexDetailByScreenIndex(bdwInfo, test);
		if (kDatas == null) {
			return;
		}
		// Icons are decoded on first use.
		initBDWBitmap();
		leftCanvas.save();
		int j = mHolder.getKLineWidth();
		// Body width, at least 1dp.
		float m = j - mDip1;
		if (m < mDip1) {
			m = mDip1;
		}

		// The clip reaches into the padding bands so icons outside the price range stay visible.
		leftCanvas.clipRect(chartLeft, topStart - mInnerPadding - mBottomInnerPadding - mDip1,
				getWidth() - leftNumVertical, getHeight() - bottomNumVertical + mInnerPadding
						+ mBottomInnerPadding + mDip1);
		// One past the last visible bar, capped at the data length.
		int leftOffY = leftOffX + kzb;
		if (leftOffY > data.length)
			leftOffY = data.length;
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setStrokeWidth(mDip1);
		mPaint.setStyle(Paint.Style.FILL);
		int w = mHolder.getDefaultKLineWidth();
		float strokeWidth;
		// Stroke tiers by candle width, used for the filled bodies.
		if (j <= w - 3) {
			strokeWidth = mDipDot6;
		} else if (j <= w + 4) {
			strokeWidth = mDip1;
		} else if (j <= w + 8) {
			strokeWidth = mDip1Dot2;
		} else if (j <= w + 10) {
			strokeWidth = mDip1Dot4;
		} else {
			strokeWidth = mDip1Dot6;
		}

		int rectLeft = 0;
		// Band state: start x and y, end x from visible data, and end x found past the visible
		// range; -1 means unset.
		int stratLeft2 = -1;
		int endLeft2 = -1;
		int stratTop2 = -1;
		// Previous line point: y (startLine) and x (stratLine).
		int startLine = 0, stratLine = 0;
		int endLeft = -1;
		// Set when a band end was found past the visible range, which ends the scan.
		boolean stopped = false;
		int[] rectY = new int[4];
		ZhiBiaoItem bodunwang = ZhiBiaoManager.getInstance().getZhiBiaoItem(mStockVo,
				ZhiBiao.BODUANWANG);
		for (int i = 0; i < data.length; i++) {
			DataContent.ShuJuData timeData = mStockVo.getShuJuDataFromList(data[i][0]);
			// Band marks need at least 11 values.
			if (timeData != null && timeData.JieGuo != null && timeData.JieGuo.size() >= 11) {
				float abc = timeData.JieGuo.get(10).floatValue();

				// 不在可见范围内的区间标记只记录起止位置
				if (abc != 0.0f && (i < leftOffX || i >= leftOffY)) {
					// Off-screen band marks only record positions: a start keeps its x and low y;
					// an end before the view drops the band; an end after the view fixes the right
					// end and stops.
					mPaint.setStyle(Paint.Style.FILL);
					long kTemp = data[i][3] - mMinValue;
					long kZhuBiao = mMaxValue - mMinValue;
					// Center x of the bar's slot, negative for bars left of the view.
					int markLeft = (int) ((i - leftOffX) * j + chartLeft + m / 2);
					int rectTop = getTopDistance(kTemp, kZhuBiao, topStart, d);

					if (abc > 0) {
						stratTop2 = rectTop;
						stratLeft2 = markLeft;
					} else if (i < leftOffX) {
						stratLeft2 = -1;
						stratTop2 = -1;
						endLeft2 = -1;
					} else if (i >= leftOffY) {
						endLeft = markLeft;
						stopped = true;
						break;
					} else {
						endLeft2 = markLeft;
					}
					continue;
				}
				// A band still open at the last bar, past the view, ends at that bar.
				if (stratLeft2 != -1 && endLeft2 == -1 && i == data.length - 1 && abc == 0.0f
						&& i >= leftOffY) {
					endLeft = (int) ((i - leftOffX) * j + chartLeft + m / 2);
					stopped = true;
					break;
				}
			}
			if (timeData != null && timeData.JieGuo != null) {
				// Line value from JieGuo[0], taken as absolute and converted to K-data units.
				float a = timeData.JieGuo.get(0).floatValue();
				int pos = i - leftOffX;
				// At the first visible bar the previous point is reset to itself, so no segment
				// enters from off screen.
				if (pos == 0) {
					startLine = getTopDistance((int) (Math.abs(a) * (int) Math.pow(10, mStockVo.getmDecimalLen())) - mMinValue,
							mMaxValue - mMinValue, topStart, d);
					stratLine = (int) (pos * j + m / 2 + chartLeft);
				}
				int offsetX = pos * j;
				float halfWidth = m / 2;
				int left = (int) (offsetX + halfWidth + chartLeft);
				int top = getTopDistance((int) (Math.abs(a) * (int) Math.pow(10, mStockVo.getmDecimalLen())) - mMinValue,
						mMaxValue - mMinValue, topStart, d);
				// Segments are drawn only when both ends lie within the plot plus its padding
				// bands.
				if (startLine >= topStart - mInnerPadding - mBottomInnerPadding
						&& startLine <= getHeight() - bottomNumVertical + mInnerPadding + mBottomInnerPadding
						&& top >= topStart - mInnerPadding - mBottomInnerPadding
						&& top <= getHeight() - bottomNumVertical + mInnerPadding + mBottomInnerPadding) {
					// Color follows the sign of this bar's value; a zero value keeps the last
					// color.
					if (a > 0) {
						mPaint.setColor(mBDWColorUp);
					} else if (a < 0) {
						mPaint.setColor(mBDWColorDown);
					}
					leftCanvas.drawLine(stratLine, startLine, left, top, mPaint);
				}
				// 记录指标所选日期的位置
				if (Functions.isSameDay(timeData.ShiJian * 1000L, bodunwang)) {
					// A record on the selected day claims the window at its line point.
					windowData.type = ZhiBiao.BODUANWANG.getValue();
					windowData.position = a;
					windowData.x = left;
					windowData.y = top;
				}

				// Icons are drawn only when the line point lies within the plot plus padding.
				if (top >= topStart - mInnerPadding - mBottomInnerPadding && top <= getHeight() - bottomNumVertical + mInnerPadding + mBottomInnerPadding) {
					// JieGuo[1] puts L under the point, flipped above when it would pass the
					// bottom inset.
					if (timeData.JieGuo.get(1).floatValue() != 0) {
						Rect rect = new Rect(left - (mBDWBitmapWidth / 2), top + (int)mDip1,
								mBDWBitmapWidth / 2 + left, (int)mDip1 + top + mBDWBitmapWidth);
						if (top + (int)mDip1 + mBDWBitmapWidth > getHeight() - bottomNumVertical) {
							rect = new Rect(left - (mBDWBitmapWidth / 2), top - (int)mDip1
									- mBDWBitmapWidth, mBDWBitmapWidth / 2 + left, top
									- (int)mDip1);
							leftCanvas.drawBitmap(mBDWLBitmap2, null, rect, mPaint);
						} else {
							leftCanvas.drawBitmap(mBDWLBitmap, null, rect, mPaint);
						}
					}
					// JieGuo[2] puts D above the point, flipped below when it would enter the
					// title strip.
					if (timeData.JieGuo.get(2).floatValue() != 0) {
						Rect rect = new Rect(left - (mBDWBitmapWidth / 2), top - (int)mDip1
								- mBDWBitmapWidth, mBDWBitmapWidth / 2 + left, top - (int)mDip1);
						if (top - (int)mDip1 - mBDWBitmapWidth < mAvgHeight) {
							rect = new Rect(left - (mBDWBitmapWidth / 2), (int)mDip1 + top,
									left + (mBDWBitmapWidth / 2), (int)mDip1 + top + mBDWBitmapWidth);
							leftCanvas.drawBitmap(mBDWDBitmap2, null, rect, mPaint);
						} else {
							leftCanvas.drawBitmap(mBDWDBitmap, null, rect, mPaint);
						}
					}
					// JieGuo[3] puts B under the point, flipped above near the bottom.
					if (timeData.JieGuo.get(3).floatValue() != 0) {
						Rect rect = new Rect(left - (mBDWBitmapWidth / 2), (int)mDip1 + top,
								left + (mBDWBitmapWidth / 2), (int)mDip1 + top + mBDWBitmapWidth);
						if ((int)mDip1 + top + mBDWBitmapWidth > getHeight() - bottomNumVertical) {
							rect = new Rect(left - (mBDWBitmapWidth / 2), top - (int)mDip1
									- mBDWBitmapWidth, left + (mBDWBitmapWidth / 2), top
									- (int)mDip1);
							leftCanvas.drawBitmap(mBDWBBitmap2, null, rect, mPaint);
						} else {
							leftCanvas.drawBitmap(mBDWBBitmap, null, rect, mPaint);
						}
					}
					if (timeData.JieGuo.size() >= 11) {
						float c = timeData.JieGuo.get(8).floatValue();
						float d1 = timeData.JieGuo.get(9).floatValue();
						float abc = timeData.JieGuo.get(10).floatValue();
						// Body y values are computed only when a fill, an A icon or a band mark
						// needs them.
						if (c == 1 || d1 > 0 || abc != 0) {
							rectLeft = offsetX + chartLeft;
							for (int t = 0; t < 4; t++) {
								rectY[t] = getTopDistance(data[i][t + 1] - mMinValue, mMaxValue - mMinValue,
										topStart, d);
							}
						}
						// JieGuo[8] == 1 fills the body from open to close.
						if (c == 1) {
							mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
							mPaint.setColor(mBDWAColor);
							mPaint.setStrokeWidth(strokeWidth);
							leftCanvas.drawRect(rectLeft, rectY[0], rectLeft + m, rectY[3],
									mPaint);
						}
						// JieGuo[9] > 0 draws the A icon under the low, or over the high when the
						// point is too low for the view height.
						if (d1 > 0) {
							Rect rect = new Rect(left - (mBDWBitmapWidth / 2),
									rectY[2] + (int)mDip1, mBDWBitmapWidth / 2 + left, rectY[2]
											+ (int)mDip1 + mBDWBitmapWidth);
							if (top + (int)mDip1 + mBDWBitmapWidth > getHeight()) {
								rect = new Rect(left - (mBDWBitmapWidth / 2),
										rectY[1] - (int)mDip1 - mBDWBitmapWidth, left
												+ (mBDWBitmapWidth / 2), rectY[1] - (int)mDip1);
								leftCanvas.drawBitmap(mBDWABitmap, null, rect, mPaint);
							} else {
								leftCanvas.drawBitmap(mBDWABitmap2, null, rect, mPaint);
							}

						}
						if (abc != 0) {
							mPaint.setStyle(Paint.Style.FILL);
							int stratLeft = (int) (rectLeft + halfWidth);
							// A positive band mark starts a band at this bar's low; a negative one
							// draws the band from its start to here, with dots at both ends, and
							// resets.
							if (abc > 0) {
								stratLeft2 = stratLeft;
								stratTop2 = rectY[2];
							} else {
								if (stratLeft2 != -1 && stratLeft != -1) {
									mPaint.setColor(mBDWAColor);
									leftCanvas.drawCircle(stratLeft2, stratTop2, mDip1, mPaint);
									leftCanvas.drawCircle(stratLeft, stratTop2, mDip1, mPaint);
									mPaint.setColor(mBDWAColor2);
									mPaint.setStyle(Paint.Style.FILL);
									leftCanvas.drawRect(stratLeft2, stratTop2 - mDip1, stratLeft,
											stratTop2 + mDip1, mPaint);
								}
								stratTop2 = -1;
								stratLeft2 = -1;
								endLeft2 = -1;
							}
						} else {
							// A band still open at the last bar ends at that bar.
							if (stratLeft2 != -1 && i == data.length - 1) {
								endLeft2 = (int) (offsetX + chartLeft + halfWidth);
							}
						}
					}
				}
				// This point becomes the start of the next segment.
				stratLine = left;
				startLine = top;
			}
		}
		// Without an end found past the view, the visible end is used.
		if (!stopped) {
			endLeft = endLeft2;
		}
		// A band left open at the end of the scan is drawn here.
		if (stratLeft2 != -1 && endLeft != -1) {
			mPaint.setColor(mBDWAColor);
			leftCanvas.drawCircle(stratLeft2, stratTop2, mDip1, mPaint);
			leftCanvas.drawCircle(endLeft, stratTop2, mDip1, mPaint);
			mPaint.setColor(mBDWAColor2);
			mPaint.setStyle(Paint.Style.FILL);
			leftCanvas.drawRect(stratLeft2, stratTop2 - mDip1, endLeft, stratTop2 + mDip1, mPaint);
		}
		leftCanvas.restore();
	}

	/***
	 * 绘制云梯通道指标
	 */
	private void paintGC(int leftPadding, int topPadding, int rightPadding,
		      int bottomPadding, Canvas canvas) {
	    // Draws the GC overlay: two dotted lines through JieGuo[1] and JieGuo[2], and on the day
	    // period arrows with a horizontal level from JieGuo[5] and translucent boxes between the
	    // JieGuo[6] and JieGuo[7] levels. Records have 8 values.
	    int layoutHeight = getHeight() - topPadding - bottomPadding;

	    // 总的k线数
	    int klineCount = mHolder.getKLineSize();
	    //k线数据偏移量
	    int klineOffset = mStockVo.getKLineOffset();
	    // 总的数据源
	    int[][] alldata = mStockVo.getKData();

	    //存放k线指标的数据源
	    List<?> listShuJuData = null;
	    // Records are read only when K-line data is enabled.
	    if(AppSettings.getInstance().isKlineDataEnabled()){
	    	listShuJuData = mStockVo.getKlineShuJuList();
	    }
	    
	    // The title is set before the data check.
	    String[][] conTent = {{"\u4e91\u68af\u901a\u9053", ""}};
	    int[] contentColor = {mHolder.getAvgsColors()[0]};
	    mHolder.displayTopLayoutIndexDetailByScreenIndex(conTent,contentColor);
	    
	    if(listShuJuData == null){
	    	return;
	    }
	    
	    canvas.save();
	    int klineWidth = mHolder.getKLineWidth();
	    //k线两侧留白1dp
	    float kline_pad_width = klineWidth - mDip1;
	    // Body width, at least 1dp.
	    float rectWidth = kline_pad_width < mDip1?mDip1:kline_pad_width;
	    //箭头图片高度
	    float y = 1.6f * rectWidth;
	    // Arrow images are 1.6 body widths tall and square.
	    int rectHeightInt = (int)y;
	    // 裁剪范围上下各扩展1dp
	    canvas.clipRect((float) leftPadding, (float) topPadding - mDip1, (float) (getWidth() - rightPadding), (float) (getHeight() - bottomPadding) + mDip1);
	    // One past the last visible bar, capped at the data length.
	    int mEndDateCount = klineCount + klineOffset;
	    mEndDateCount = mEndDateCount > alldata.length ? alldata.length : mEndDateCount;
	    
	    mPaint.setTextAlign(Align.CENTER);
	    //画笔的宽度
	    mPaint.setStrokeWidth(mDip1);
	    mPaint.setStyle(Style.FILL);
	    // 创建线：预警线，中间线
        final Path gcUpPathGreen = new Path();
        // Green path for JieGuo[1], white path for JieGuo[2].
        final Path gcUpPathWhite = new Path();
        final Path gcDownRect = new Path();
        gcUpPathGreen.reset();
        gcUpPathWhite.reset();
        gcDownRect.reset();
        //箭头的起点和高度
        int mLastStartY = 0;
        // Current arrow: top y under its bar's low, level y, and x; a level y of 0 means no arrow
        // open.
        int mLastStopY = 0;
        int mLastStartX = 0;
        // Each path keeps moving its pen until its first positive value, so it begins at a real
        // point.
        boolean isStart = false;
        boolean isWhiteStart = false;
        //方框的位置
        int mLastRectX = 0;
        // Current box: x, top y (from JieGuo[7]) and bottom y (from JieGuo[6]); zeros mean no box
        // open.
        int mLastRectHeight = 0;
        int mLastRectWidth = 0;
        for (int i = klineOffset; i < mEndDateCount; i++) {
	    	// Record lookup by bar time.
	    	ShuJuData shuJuData = mStockVo.getShuJuDataFromList(alldata[i][0]);
            if(shuJuData != null && shuJuData.JieGuo != null && shuJuData.JieGuo.size() == 8){
            	//X坐标
            	int startX = (i - klineOffset) * klineWidth;
            	// Center of the body relative to the plot's left edge.
            	float nowTmpX = startX + rectWidth / 2;
            	// Absolute values in K-data units, relative to the minimum.
            	long kLine0 = (int)(Math.abs(shuJuData.JieGuo.get(1))*(int)Math.pow(10, mStockVo.getmDecimalLen())) - mMinValue;
            	long kLine1 = mMaxValue - mMinValue;
            	int lineX = (int) (nowTmpX + leftPadding);
            	int startY = (int) (getTopDistance(kLine0, kLine1,  topPadding, layoutHeight));
            	long lce0 = (int)(Math.abs(shuJuData.JieGuo.get(2))*(int)Math.pow(10, mStockVo.getmDecimalLen())) - mMinValue;
            	long lce1 = mMaxValue - mMinValue;
            	int startYHeight = (int) (getTopDistance(lce0, lce1,  topPadding, layoutHeight));
            	// The first visible bar, or any bar before the path starts, uses moveTo.
            	if(i == klineOffset || !isStart){
            		gcUpPathGreen.moveTo(lineX, startY);
            	}else{
            		gcUpPathGreen.lineTo(lineX, startY);
            	}
            	if(shuJuData.JieGuo.get(1) > 0){
            		isStart = true;
            	}
            	if(i == klineOffset || !isWhiteStart){
            		gcUpPathWhite.moveTo(lineX, startYHeight);
            	}else{
            		gcUpPathWhite.lineTo(lineX, startYHeight);
            	}
            	if(shuJuData.JieGuo.get(2) > 0){
            		isWhiteStart = true;
            	}
            	//向上的箭头；
            	if (mHolder.getKLinePeriod() == KChartMiddleLayout.KLinePeriodType.PERIOD_DAY) {
            		//对开始日期的第一个点做特殊处理
            		if(i == klineOffset && shuJuData.JieGuo.get(5) == 0){
            			// When the first visible bar has no arrow mark, earlier bars are searched
            			// back to index 1 for an arrow still open; a -1 mark means it was closed,
            			// and the search stops.
            			for(int k = klineOffset - 1; k > 0; k--){
            				ShuJuData tmpShuJuData = mStockVo.getShuJuDataFromList(alldata[k][0]);
            				if(tmpShuJuData == null || tmpShuJuData.JieGuo == null){
            					continue;
            				}
            				if(tmpShuJuData.JieGuo.get(5) > 0){
            					// The arrow x may be left of the plot and is clipped.
            					mLastStartX = (k - klineOffset) * klineWidth + leftPadding;
            					//k这天的低点
            	            	long tmpDay = alldata[k][3] - mMinValue;
            	                // Arrow top is 1dp under the low.
            	                int curKLineRealTop = (int) (getTopDistance(tmpDay, kLine1,  topPadding, layoutHeight)) + (int)mDip1;
            	                mLastStartY = curKLineRealTop;
            	                long tmpUp = (int)(Math.abs(tmpShuJuData.JieGuo.get(5))*(int)Math.pow(10, mStockVo.getmDecimalLen())) - mMinValue;
            	                // 箭头的Y坐标
            	                mLastStopY = (int) (getTopDistance(tmpUp, kLine1,  topPadding, layoutHeight));
            	                break;
            				}else if(tmpShuJuData.JieGuo.get(5) == -1){
            					break;
            				}
            			}
            		}else{
            			if(shuJuData.JieGuo.get(5) > 0){
                			// A new arrow mark first closes the previous arrow: its level line
                			// runs to this bar and its image is drawn under its start bar.
                			if(mLastStopY > 0){
                				// 画横线，从历史点到当前点截止
        	                	mPaint.setColor(mGCUpTipPathColor);
                			    canvas.drawLine(mLastStartX, mLastStopY, startX + leftPadding, mLastStopY, mPaint);
                			    // 箭头图片以起点的中心为中心
                			    float arrowCenterX = mLastStartX + rectWidth / 2;
                			    float halfArrow = rectHeightInt / 2;
                                Rect mUpRect = new Rect((int) (arrowCenterX - halfArrow), mLastStartY, (int) (arrowCenterX + halfArrow), mLastStartY + rectHeightInt);
                        	    canvas.drawBitmap(mGCUpBitmap, null, mUpRect, mPaint);
                			}
                			//标记最后一次开始箭头的位置
                			mLastStartX = startX + leftPadding;
                			//k这天的低点
        	            	long tmpDay = alldata[i][3] - mMinValue;
        	                // This bar becomes the open arrow's start.
        	                int curKLineRealTop = (int) (getTopDistance(tmpDay, kLine1,  topPadding, layoutHeight)) + (int)mDip1;
        	                mLastStartY = curKLineRealTop; 

        	                long tmpUp = (int)(Math.abs(shuJuData.JieGuo.get(5))*(int)Math.pow(10, mStockVo.getmDecimalLen())) - mMinValue;
        	                // 箭头的Y坐标
        	                mLastStopY = (int) (getTopDistance(tmpUp, kLine1,  topPadding, layoutHeight));
        	                //最后一根K线也出现箭头
        	                if(i == mEndDateCount-1){
        	                	// On the last visible bar the new arrow is drawn at once, with its
        	                	// level reaching past the body.
        	                	mPaint.setColor(mGCUpTipPathColor);
        	                	canvas.drawLine(mLastStartX, mLastStopY, (int) (startX + rectWidth + leftPadding), mLastStopY, mPaint);
        	                	float arrowCenterX = mLastStartX + rectWidth / 2;
        	                	float halfArrow = rectHeightInt / 2;
        	                	Rect mUpRect = new Rect((int) (arrowCenterX - halfArrow), mLastStartY, (int) (arrowCenterX + halfArrow), mLastStartY + rectHeightInt);
                        	    canvas.drawBitmap(mGCUpBitmap, null, mUpRect, mPaint);
        	                }
                		}else{
                			// An open arrow closes at a -1 mark (line ends at this bar's left) or
                			// on the last bar with no mark (line reaches past the body).
                			if(mLastStopY > 0 && ((i == mEndDateCount-1 && shuJuData.JieGuo.get(5) == 0) || shuJuData.JieGuo.get(5) == -1)){
                				int drawX = (int) (startX + rectWidth + leftPadding);
                				if(!(i == mEndDateCount-1 && shuJuData.JieGuo.get(5) == 0)){
                					drawX = startX + leftPadding;
                				}
                				mPaint.setColor(mGCUpTipPathColor);
                			    canvas.drawLine(mLastStartX, mLastStopY, drawX, mLastStopY, mPaint);
                			    float arrowCenterX = mLastStartX + rectWidth / 2;
                			    float halfArrow = rectHeightInt / 2;
                			    Rect mUpRect = new Rect((int) (arrowCenterX - halfArrow), mLastStartY, (int) (arrowCenterX + halfArrow), mLastStartY + rectHeightInt);
                        	    canvas.drawBitmap(mGCUpBitmap, null, mUpRect, mPaint);
                        	    // Clearing the level y marks the arrow as closed.
                        	    mLastStopY = 0;
                        	    mLastStartX = 0;
                			}
                		}
            		}
            		//画方框区域
            		
            		if(i == klineOffset && shuJuData.JieGuo.get(6) == 0){
            			// Same backward search for a box still open before the first visible bar.
            			for(int k = klineOffset - 1; k > 0; k--){
            				ShuJuData tmpShuJuData = mStockVo.getShuJuDataFromList(alldata[k][0]);
            				if(tmpShuJuData == null || tmpShuJuData.JieGuo == null){
            					continue;
            				}
            				if(tmpShuJuData.JieGuo.get(6) > 0){
            					mLastRectX = (k - klineOffset) * klineWidth + leftPadding;
        	                	// Top edge from JieGuo[7], bottom edge from JieGuo[6].
        	                	mLastRectHeight = (int) (getTopDistance((int)(Math.abs(tmpShuJuData.JieGuo.get(7))*(int)Math.pow(10, mStockVo.getmDecimalLen())) - mMinValue, mMaxValue - mMinValue, topPadding, layoutHeight));
        	                	mLastRectWidth = (int) (getTopDistance((int)(Math.abs(tmpShuJuData.JieGuo.get(6))*(int)Math.pow(10, mStockVo.getmDecimalLen())) - mMinValue, mMaxValue - mMinValue, topPadding, layoutHeight));
        	                	break;
            				}else if(tmpShuJuData.JieGuo.get(6) == -1){
        	                	break;
            				}
            			}
            		}else{
            			// A new box mark first closes the previous box at this bar's left edge.
            			if(shuJuData.JieGuo.get(6) > 0){
                			if(mLastRectHeight > 0 || mLastRectWidth > 0){
                				// Box edges: translucent fill, dotted top line, solid bottom line.
                				Rect tmpRect = new Rect(mLastRectX, mLastRectHeight, startX + leftPadding, mLastRectWidth);
                        		mPaint.setStyle(Style.FILL);
                                mPaint.setColor(mGCRectFillColor);
                                canvas.drawRect(tmpRect, mPaint);
                                // 上方的虚线
                                dottedLineGCPaint.setColor(mGCRectLineColor);
                                canvas.drawLine(tmpRect.left, tmpRect.top, tmpRect.right, tmpRect.top, dottedLineGCPaint);
                                mPaint.setColor(mGCRectLineColor);
                                // 画出下部实线！
                                canvas.drawLine(tmpRect.left, tmpRect.bottom, tmpRect.right, tmpRect.bottom, mPaint);

                			}
                			//标记最后一次开始方框的位置
                			mLastRectX = startX + leftPadding;
                			// This bar becomes the open box's start.
                			long stoptmpDown = (int)(Math.abs(shuJuData.JieGuo.get(7))*(int)Math.pow(10, mStockVo.getmDecimalLen())) - mMinValue;
                        	mLastRectHeight = (int) (getTopDistance(stoptmpDown, mMaxValue - mMinValue, topPadding, layoutHeight));
                        	long tmpUp = (int)(Math.abs(shuJuData.JieGuo.get(6))*(int)Math.pow(10, mStockVo.getmDecimalLen())) - mMinValue;
                        	mLastRectWidth = (int) (getTopDistance(tmpUp, mMaxValue - mMinValue, topPadding, layoutHeight));

                        	//最后一根K线也出现方框
        	                if(i == mEndDateCount-1){
        	                	// On the last visible bar the new box is drawn at once, reaching
        	                	// past the body.
        	                	Rect tmpRect = new Rect(mLastRectX, mLastRectHeight, (int) (startX + rectWidth + leftPadding), mLastRectWidth);
                        		mPaint.setStyle(Style.FILL);
                                mPaint.setColor(mGCRectFillColor);
                                canvas.drawRect(tmpRect, mPaint);
                                // 上方的虚线
                                dottedLineGCPaint.setColor(mGCRectLineColor);
                                canvas.drawLine(tmpRect.left, tmpRect.top, tmpRect.right, tmpRect.top, dottedLineGCPaint);
                                mPaint.setColor(mGCRectLineColor);
                                // 画出下部实线！
                                canvas.drawLine(tmpRect.left, tmpRect.bottom, tmpRect.right, tmpRect.bottom, mPaint);
        	                }
                		}else{
                			// An open box closes at a -1 mark or on the last bar with no mark,
                			// then is cleared.
                			if((mLastRectHeight > 0 || mLastRectWidth > 0) && ((i == mEndDateCount-1 && shuJuData.JieGuo.get(6) == 0) || shuJuData.JieGuo.get(6) == -1)){
                				int txa_x = startX + leftPadding;
                				if((i == mEndDateCount-1 && shuJuData.JieGuo.get(6) == 0)){
                					txa_x = (int) (startX + rectWidth + leftPadding);
                				}
                				Rect tmpRect = new Rect(mLastRectX, mLastRectHeight, txa_x, mLastRectWidth);
        	                	mPaint.setStyle(Style.FILL);
                            	mPaint.setColor(mGCRectFillColor);
                                canvas.drawRect(tmpRect, mPaint);
                                // 上方的虚线
                                dottedLineGCPaint.setColor(mGCRectLineColor);
                                canvas.drawLine(tmpRect.left, tmpRect.top, tmpRect.right, tmpRect.top, dottedLineGCPaint);
                                mPaint.setColor(mGCRectLineColor);
                                // 画出下部实线！
                                canvas.drawLine(tmpRect.left, tmpRect.bottom, tmpRect.right, tmpRect.bottom, mPaint);
                                mLastRectX = 0;
                        	    mLastRectHeight = 0;
                        	    mLastRectWidth = 0;
                			}
                		}
            		}
            	}
            }
        }
        // The dotted lines are stroked after the loop so arrows and boxes lie underneath.
        dottedLineGCPaint.setColor(mGCWarningLineColor);
        canvas.drawPath(gcUpPathGreen, dottedLineGCPaint);
        dottedLineGCPaint.setColor(mGCMiddleLineColor);
        canvas.drawPath(gcUpPathWhite, dottedLineGCPaint);
	    canvas.restore();
	  }
	/**
	 * Maps a value above the minimum to y, top at the maximum, with long math. Example: realHeight
	 * 101, maxValue 100: value 0 gives topPadding+100, 50 gives +50, 100 gives +0. A maxValue of 0
	 * divides by zero.
	 */
	public static int getTopDistance(final long currentValue, final long maxValue, final int topPadding,
	            final int realHeight) {
	    	return (int) ((realHeight - 1l - (currentValue * ((realHeight - 1l))) / maxValue))  + topPadding;
	    }
	/**
	 * Sets the title strip height used by the grid and the sell-icon test.
	 */
	public void setAverageViewHeight(int height) {
		this.mAvgHeight = height;
	}

	/**
	 * Sets the price column width; drawing and label sizing read it next time.
	 */
	public void setRightDistance(int rightDistance) {
		this.mRightDistance = rightDistance;
	}

	/**
	 * Recomputes the price range from visible bars and the active indicator, stores it in the data
	 * model, fits the label size and invalidates. It must run before drawing for the range to be
	 * valid.
	 */
	public void resetMaxMinValue() {
		// 最大 最小值
		mMaxValue = Integer.MIN_VALUE;
		// Inverted extremes so the first bar replaces both.
		mMinValue = Integer.MAX_VALUE;
		mStockVo = mHolder.getDataModel();
		
		// Without data the view is only invalidated.
		if (mStockVo == null) {
			invalidate();
			return;
		}

		// 这里获取的是当前画图区域的k线数
		int klineCount = mHolder.getKLineSize();
		// 偏移的数量
		int offset = mStockVo.getKLineOffset();
		// 获取所有的数据源
		int[][] mAllDate = mStockVo.getKData();
		if (mAllDate == null) {
			invalidate();
			return;
		}

		mHolder.getIndexModel();

		// One past the last visible bar, capped at the data length.
		int mOverDate = klineCount + offset;
		mOverDate = mOverDate > mAllDate.length ? mAllDate.length : mOverDate;
		// Indicator tables carry ten times the K-data scale and are divided by 10 below.
		int[][] boll = mHolder.getBoll();

		long[][] avgPrice = mHolder.getAvgPrice();
		long[][] enePrice = mHolder.getEnePrice();

		// Averages count only when enabled, not skipped for this stock, not excluded by the
		// HS-only mode, and present.
		boolean paintAvg = AppSettings.getInstance().isAvgEnabled() && !(AppSettings.getInstance().shouldSkipAvg(mStockVo, mHolder)) && !(AppSettings.getInstance().isHsOnlyMode() && !KChartUtil.isShowingBS() && Functions.isHsAStock(mStockVo.getType(), mStockVo.getMarketType())) && null != avgPrice;
		boolean drawene = AppSettings.getInstance().isEneEnabled();
		for (int index = offset; index < mOverDate; index++) {
			// 找到最大值
			if (mAllDate[index][2] > mMaxValue) {
				// Highs (column 2) raise the maximum, lows (column 3) lower the minimum.
				mMaxValue = mAllDate[index][2];
			}

			// 找到最小值
			if (mAllDate[index][3] < mMinValue) {
				mMinValue = mAllDate[index][3];
			}
			// A zero high is overwritten in the shared K data with the close, after this bar's
			// maximum check, so later scans and drawing use the close.
			if (mAllDate[index][2] == 0) {
				mAllDate[index][2] = mAllDate[index][4];
			}

			// 云梯通道指标的最大值，最小值
			if(IndicatorManager.getInstance().getMainIndicator() == IndicatorType.JYB){
				// With JYB as the main indicator, JieGuo[0] widens the range both ways, and
				// nonzero values of columns 5, 9, 13 and 17 raise the maximum while columns 6, 10,
				// 14 and 18 lower the minimum.
				ShuJuData shuJuData = mStockVo.getShuJuDataFromList(mAllDate[index][0]);
				if(shuJuData != null && shuJuData.JieGuo != null && shuJuData.JieGuo.size() == 25){
					int upup = (int)(Math.abs(shuJuData.JieGuo.get(0))*(int)Math.pow(10, mStockVo.getmDecimalLen()));				
					if(upup > mMaxValue){
						mMaxValue = upup;
					}
					if(upup < mMinValue){
						mMinValue = upup;
					}
					int up16 = (int)(Math.abs(shuJuData.JieGuo.get(5))*(int)Math.pow(10, mStockVo.getmDecimalLen()));
					if(up16 != 0 && up16 > mMaxValue){
						mMaxValue = up16;
					}
					int down18 = (int)(Math.abs(shuJuData.JieGuo.get(6))*(int)Math.pow(10, mStockVo.getmDecimalLen()));
					if(down18 != 0 && down18 < mMinValue){
						mMinValue = down18;
					}
					int up20 = (int)(Math.abs(shuJuData.JieGuo.get(9))*(int)Math.pow(10, mStockVo.getmDecimalLen()));
					if(up20 != 0 && up20 > mMaxValue){
						mMaxValue = up20;
					}
					int down20 = (int)(Math.abs(shuJuData.JieGuo.get(10))*(int)Math.pow(10, mStockVo.getmDecimalLen()));
					if(down20 != 0 && down20 < mMinValue){
						mMinValue = down20;
					}
					int up17 = (int)(Math.abs(shuJuData.JieGuo.get(13))*(int)Math.pow(10, mStockVo.getmDecimalLen()));				
					if(up17 != 0 && up17 > mMaxValue){
						mMaxValue = up17;
					}
					int down17 = (int)(Math.abs(shuJuData.JieGuo.get(14))*(int)Math.pow(10, mStockVo.getmDecimalLen()));				
					if(down17 != 0 && down17 < mMinValue){
						mMinValue = down17;
					}
					int up19 = (int)(Math.abs(shuJuData.JieGuo.get(17))*(int)Math.pow(10, mStockVo.getmDecimalLen()));				
					if(up19 != 0 && up19 > mMaxValue){
						mMaxValue = up19;
					}
					int down19 = (int)(Math.abs(shuJuData.JieGuo.get(18))*(int)Math.pow(10, mStockVo.getmDecimalLen()));				
					if(down19 != 0 && down19 < mMinValue){
						mMinValue = down19;
					}
				}
			}
			// BOLL 指标的最大值，最小值
			if ((IndicatorManager.getInstance().getMainIndicator() == IndicatorType.BOLL || mHolder.isLandBollOn() && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) && null != boll && index < boll.length) {
				// BOLL values, divided by 10; zero values do not lower the minimum. Example: 12345
				// becomes 1234.
				for (int i = 0; i < 3; i++) {
					if (mMaxValue < (boll[index][i] / 10)) {
						mMaxValue = (boll[index][i] / 10);
					}
					if (mMinValue > (boll[index][i] / 10) && boll[index][i] != 0) {
						mMinValue = (boll[index][i] / 10);
					}
				}
			} else if (drawene && null != enePrice && index < enePrice.length) {
				// ENE uses column 0 for the maximum and nonzero column 4 for the minimum.
				if (mMaxValue < enePrice[index][0] / 10) {
					mMaxValue = enePrice[index][0] / 10;
				}
				if (enePrice[index][4] != 0 && mMinValue > enePrice[index][4] / 10) {
					mMinValue = enePrice[index][4] / 10;
				}
			} else if (paintAvg && index < avgPrice.length) {
				// Averages: all columns, with zeros ignored for the minimum.
				for (int i = 0; i < avgPrice[0].length; i++) {
					if (mMaxValue < avgPrice[index][i] / 10) {
						mMaxValue = avgPrice[index][i] / 10;
					}
					if (mMinValue > avgPrice[index][i] / 10 && avgPrice[index][i] != 0) {
						mMinValue = avgPrice[index][i] / 10;
					}
				}
			}
		}

		// A span under 4 units is widened downward. Example: max 1000 and min 998 give min 996,
		// which also keeps getTopDistance from dividing by zero.
		if (mMaxValue - mMinValue < 4) {
			mMinValue = mMaxValue - 4;
		}
		// 保存绘制用的最大值，最小值
		mStockVo.setKChartStockDrawMaxMin((int) mMaxValue, (int) mMinValue);

	    // 重新设置Y轴最大值字体大小
	    mTextSize = mDefaultTextSize;
	    // The largest price text must fit in the price column minus half a candle.
	    int maxWidth = mRightDistance - mHolder.getKLineWidth() / 2;
	    // Shrinks one pixel at a time, stopping once below two thirds of the default size.
	    while (BaseFuction.stringWidthWithSize(String.valueOf(mMaxValue), mTextSize, true) > maxWidth) {
	      mTextSize--;
	      if (mTextSize < (mDefaultTextSize * 2 / 3))
	        break;
	    }
		// Redraw with the new range.
		invalidate();
	}

	public long getMaxValue() {
		return mMaxValue;
	}

	public long getMinValue() {
		return mMinValue;
	}

	/**
	 * Must be called before the view draws or takes touch input.
	 */
	public void setHolder(KChartContainer mHolder) {
		this.mHolder = mHolder;
	}

    /**
     * 读取当前界面模式的颜色配置
     * */
    private void readLookFaceColor(ColorScheme colors) {
        // Sets every theme color and swaps the theme bitmaps; for each bitmap pair, loading one
        // variant drops the other.
        lookFace = colors;
        if(mDSignalColor==null){
        	mDSignalColor = new int[2];
        }
        // WHITE gets the light palette; any other scheme gets the dark one.
        if (colors == ColorScheme.WHITE) {
        	mBSColorB=0xffff8800;
        	mBSColorS =0xff388f3c;
        	mNRColorUp = 0xffd314ea;
        	mNRColorDown=0xff0165ff;
        	mMinMaxPriceColor=0xffff8800;
        	mExrightsSignalColor=0xff9aa4ad;
        	mExrightsNoneSignalColor=0xff9aa4ad;
            mDSignalColor[0] = 0xffd03fff;
            mDSignalColor[1] = 0xff3e6ac5;
            mDSignalDColor=0xffff0000;
            if(mDsignalSBitmapWhite==null){
            	mDsignalDBitmapBlack=null;
            	mDsignalDBitmapWhite = BitmapFactory.decodeResource(getResources(),R.drawable.kline_dsignal_d_white);
            }
            mDsignalDBitmap=mDsignalDBitmapWhite;
            if(mDsignalSBitmapWhite==null){
            	mDsignalSBitmapBlack=null;
            	mDsignalSBitmapWhite = BitmapFactory.decodeResource(getResources(),R.drawable.kline_dsignal_s_white);
            }
            mDsignalSBitmap=mDsignalSBitmapWhite;
            mQKColor=0xfff0f0f5;
            mGCWarningLineColor=0xff2e8be8;
            mGCUpTipPathColor=0xfffc6517;
            mGCMiddleLineColor=0xff666666;
            mGCRectLineColor=0xff00e8e4;
            // Box fill: the line color's RGB with alpha 0x33. Example: 0xff00e8e4 becomes
            // 0x3300e8e4.
            mGCRectFillColor=0x33000000 | 0x00FFFFFF & mGCRectLineColor;
            if(mGCUpBitmapWhite==null){
            	mGCUpBitmapBlack=null;
            	mGCUpBitmapWhite = BitmapFactory.decodeResource(getResources(),R.drawable.gc_triangle_white);
            }
            mGCUpBitmap=mGCUpBitmapWhite;
            // JYB icons are decoded on every call.
            jybDrawable=BitmapFactory.decodeResource(getResources(),R.drawable.minute_fsdd_top_img_black);
            jybDrawable2=BitmapFactory.decodeResource(getResources(),R.drawable.minute_fsdd_bottom_img_black);
            zhuiBgColor=0xb3ff30ee;
            jiBgColor=0xb3eda200;
            zhuiColor=0xffff30ee;
            jiColor=0xffeda200;
            m5ColorRed=0xffe30000;
            m5ColorBlue=0xff519eea;
            czxColorGreen=0xff01aa3b;
            czxColorPink=0xffcc2996;
            timeTextColor = getResources().getColor(R.color.white_style_text_black2);
        } else {
            mBSColorB = 0xfff9c201;
            mBSColorS =0xff00ff00;
            mNRColorUp = 0xFFFFC600;
            mNRColorDown = 0xFF14FFEC;
            mMinMaxPriceColor=0xfff9c201;
            mExrightsSignalColor=0xffff00ff;
            mExrightsNoneSignalColor=0xff777777;
        	mDSignalColor[0] = 0xFFF9C201;
            mDSignalColor[1] = 0xFFF357EC;
            mDSignalDColor=0xfffffd49;
            // Dark palette bitmaps, loaded once and kept until a switch to WHITE.
            if(mDsignalDBitmapBlack==null){
            	mDsignalDBitmapWhite=null;
            	mDsignalDBitmapBlack = BitmapFactory.decodeResource(getResources(),R.drawable.kline_dsignal_d_black);
            }
            mDsignalDBitmap=mDsignalDBitmapBlack;
            if(mDsignalSBitmapBlack==null){
            	mDsignalSBitmapWhite=null;
            	mDsignalSBitmapBlack = BitmapFactory.decodeResource(getResources(),R.drawable.kline_dsignal_s_black);
            }
            mDsignalSBitmap=mDsignalSBitmapBlack;
            mQKColor=0xff28303b;
            mGCWarningLineColor=0xff2e8be8;
            mGCUpTipPathColor=0xFFF9C027;
            mGCMiddleLineColor=0xffacacac;
            mGCRectLineColor=0xff4cd6bc;
            mGCRectFillColor=0x33000000 | 0x00FFFFFF & mGCRectLineColor;
            if(mGCUpBitmapBlack==null){
            	mGCUpBitmapWhite=null;
            	mGCUpBitmapBlack = BitmapFactory.decodeResource(getResources(),R.drawable.gc_triangle_black);
            }
            mGCUpBitmap=mGCUpBitmapBlack;
            jybDrawable=BitmapFactory.decodeResource(getResources(),R.drawable.minute_fsdd_top_img);
            jybDrawable2=BitmapFactory.decodeResource(getResources(),R.drawable.minute_fsdd_bottom_img);
            zhuiBgColor=0xb3ff30ee;
            jiBgColor=0xb3ffe400;
            zhuiColor=0xffff30ee;
            jiColor=0xffffe400;
            m5ColorRed=0xffe30000;
            m5ColorBlue=0xff519eea;
            czxColorGreen=0xff388f3c;
            czxColorPink=0xffcc2996;
            timeTextColor = getResources().getColor(R.color.black_style_text_gray3);
        }
    }

    /**
     * 适应界面颜色模式
     */
    public void changeLookFace(ColorScheme colors) {
        // Rereads colors, rebuilds the background for the current size and redraws; buy/sell icons
        // decoded earlier are kept.
        readLookFaceColor(colors);
        makeBackground(getWidth(), getHeight());
        invalidate();
    }

    /**
     * 清除上次获取的信息
     */
    public void clearLastPosition() {
        // Empty type means no painter has claimed the window this frame.
        windowData.type = "";
        windowData.position = 0;
        windowData.x = 0;
        windowData.y = 0;
    }

    /**
     * 获取上次点击的点
     */
    public WindowData getLastPoint() {
        // Returns the live object, which the next onDraw clears and refills.
        return windowData;
    }



    void cancelENE() {
        // Drops ENE's cached title and dash effect and recomputes the range, since ENE values no
        // longer count.
        eneNameArray = null;
        enePathEffect = null;
        resetMaxMinValue();
    }

    void cancelQXZD() {

    }

    /** 将数值换算为在View中的纵向位置 */
    private int getTopDistance2(float f, float max, int offset, int CANDLE_Y) {
        // Float version of getTopDistance used for the ZJFZ averages. Example: CANDLE_Y 101, max
        // 100 and f 25 give 75 plus offset.
        return (int) ((CANDLE_Y - 1) - f * (CANDLE_Y - 1) / max) + offset;
    }

}

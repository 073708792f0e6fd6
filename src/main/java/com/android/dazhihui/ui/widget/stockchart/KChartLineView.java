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

public class KChartLineView extends StockChartBaseView {
	public static final String TAG = "KChartLineView";

    private int mLastTouchX;
    private float signWidth, signHeight;
    private static final int INVALID = 0;

    private float mDip6;
    private float mDip4;
    private float mDipDot6;
    private float mDip1;
    private float mDip1Dot2;
    private float mDip1Dot4;
    private float mDip1Dot6;
    
    private int zhuiBgColor;
    private int jiBgColor;
    private int czxColorGreen;
    private int czxColorPink;
    private int zhuiColor;
    private int jiColor;
    private int m5ColorRed;
    private int m5ColorBlue;
    
    private boolean lastShowWindow;
    private String lastShowWindowType;

    private WindowData windowData = new WindowData();

    private PathEffect bgPathEffect;
    private PathEffect ma3PathEffect;
    private PathEffect enePathEffect;
    private PathEffect jybBoxEffect;
    
    private Bitmap sTopBitmap;
    private Bitmap sBottomBitmap;
    private Bitmap bTopBitmap;
    private Bitmap bBottomBitmap;
    private int mGCUpTipPathColor;
    private int mGCMiddleLineColor;

    private ColorScheme lookFace;

    private int mRightDistance;
    private int mGCRectLineColor;
    private int mGCRectFillColor;
    private int mGCWarningLineColor;

    private Bitmap mGCUpBitmap;
    private Bitmap mGCUpBitmapWhite;
    private Bitmap mGCUpBitmapBlack;

    private float[] cci;
    private float[] czx;
    private int[] czxy;
    private Paint dottedLineGCPaint;
    private Paint dottedLinePaint;
    private Paint dottedLinePaint2;
    private String[][] eneNameArray;
    private boolean[] filter;
    private int[] hhv37;
    private int[] hhv55;
    private boolean[] ji;
    private Bitmap jybDrawable;
    private Bitmap jybDrawable2;
    private int[] llv37;
    private int[] llv55;
    private float[] m5;
    private int[] m5y;
    private int mAvgHeight;
    private Bitmap mBDWABitmap;
    private Bitmap mBDWABitmap2;
    private Bitmap mBDWBBitmap;
    private Bitmap mBDWBBitmap2;
    private int mBDWBitmapWidth;
    private Bitmap mBDWDBitmap;
    private Bitmap mBDWDBitmap2;
    private Bitmap mBDWLBitmap;
    private Bitmap mBDWLBitmap2;
    private int mBSColorB;
    private int mBSColorS;
    private int mBottomInnerPadding;
    private int mDSignalDColor;
    private int mDefaultTextSize;
    private Bitmap mDsignalDBitmap;
    private Bitmap mDsignalDBitmapBlack;
    private Bitmap mDsignalDBitmapWhite;
    private Bitmap mDsignalSBitmap;
    private Bitmap mDsignalSBitmapBlack;
    private Bitmap mDsignalSBitmapWhite;
    private int mExrightsNoneSignalColor;
    private int mExrightsSignalColor;
    private KChartContainer mHolder;
    private int mInnerPadding;
    private int mMinMaxPriceColor;
    private int mNRColorDown;
    private int mNRColorUp;
    private int mQKColor;
    private StockVo mStockVo;
    private int mTextSize;
    private float[] ma17;
    private Bitmap qxzdBitmapGreen;
    private Bitmap qxzdBitmapRed;
    private boolean[] result;
    private float[] rsv2;
    private float[] rsv2sma;
    private float[] rsv3;
    private float[] rsv3sma;
    private float[] typ;
    private int[] xLeft;
    private boolean[] zhui;
    private float[] zx;
    /**
     * Starts at the int extremes so the first compared value replaces both the max and the min.
     */
    private long mMaxValue = -2147483648L;
    private long mMinValue = 2147483647L;
    private Rect mRect = new Rect();
    private Path mPath = new Path();
    private int mBDWColorUp = -2620411;
    private int mBDWColorDown = -12135918;
    private int mBDWAColor = -409087;
    private int mBDWAColor2 = -1292254719;
    private int[] mDSignalColor = {-409087, -829460};
    private int mMA3Color = -2278443;
    private int mKJYBYellow = -409088;
    private int mKJYBGreen = -11206759;
    private Path mDsignalDPath = new Path();
    private Path mDsignalSPath = new Path();
    private Path path = new Path();
    private String[][] zjfzValues = {{"M5:", ""}, {"\u64cd\u4f5c\u7ebf:", ""}};
    private int[] colors = new int[2];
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
    
	@Override
	protected void init() {
		super.init();
		readLookFaceColor(AppSettings2.getScreenInfo().getLookFace());

        Resources resources = getResources();

        mBDWBitmapWidth = resources.getDimensionPixelSize(R.dimen.dip20);
        mAvgHeight = resources.getDimensionPixelSize(R.dimen.dip20);
        mBottomInnerPadding = resources.getDimensionPixelSize(R.dimen.dip5);
        mInnerPadding = resources.getDimensionPixelSize(R.dimen.dip10);
        mRightDistance = resources.getDimensionPixelSize(R.dimen.dip80);

		mDefaultTextSize = resources.getDimensionPixelSize(R.dimen.subMenuFontWidth);
		mTextSize = mDefaultTextSize;
		timeTextSize = resources.getDimensionPixelSize(R.dimen.font10);

        // Software layer: the dashed lines here are drawn with DashPathEffect, and this makes them
        // render the same on every device rather than depending on hardware acceleration.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		DisplayMetrics dm = resources.getDisplayMetrics();
		mDip6 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, dm);
		mDip4 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, dm);
		// Despite its name, this field is one dip, the same as mDip1.
		mDipDot6 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm);
		mDip1 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm);
		mDip1Dot2 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.2f, dm);
		mDip1Dot4 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.4f, dm);
		mDip1Dot6 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.6f, dm);

        // This local hides the enePathEffect field, which therefore stays null; the three dotted
        // paints all share this one dash instance.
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

        signHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,20,dm);
        signWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,17.5f,dm);
	}

    private void initBDWBitmap() {
        // All eight BDW bitmaps load together, so checking one field is enough to know they are
        // all loaded.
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
        // Bitmaps are decoded once and picked by the color scheme at first call; a later scheme
        // change does not reload them.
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

    private void initQxzdBitmap() {
        qxzdBitmapGreen = BitmapFactory.decodeResource(getResources(), R.drawable.icon_qxzd_arrow_green);
        qxzdBitmapRed = BitmapFactory.decodeResource(getResources(), R.drawable.icon_qxzd_arrow_red);
        // Icons are scaled to 67% of their resource size; this method decodes again on every call.
        qxzdBitmapGreen = Functions.scaleBitmap(qxzdBitmapGreen, 0.67f);
        qxzdBitmapRed = Functions.scaleBitmap(qxzdBitmapRed, 0.67f);
    }

	@Override
	protected void paintBackground(Canvas canvas) {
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
        // Horizontal top border sits below the mAvgHeight header strip, raised by one stroke width
        // so it overlaps the header's lower edge.
        int lineTop = (int) (top - mPaint.getStrokeWidth() + mAvgHeight);
        int lineBottom = height - bottom;
        right = width - right;
        float begin = left + 1;
        float end = lineTop;
        canvas.drawLine(begin, end, begin, lineBottom - 1, mPaint);
        canvas.drawLine(right - 1, lineTop, right - 1, lineBottom - 1, mPaint);
        
        if (lookFace == ColorScheme.WHITE) {
        	mPaint.setColor(getResources().getColor(R.color.white_style_gray6));
        } else {
        	mPaint.setColor(getResources().getColor(R.color.black));
        }

        canvas.drawLine(begin, lineTop, right - 1, lineTop, mPaint);
        
        mPaint.setColor(mLineCol);
        mPaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.dip1));
        // Plot height below the header is cut into quarters; the three inner dashed lines mark the
        // 1/4, 2/4 and 3/4 levels.
        int y = (height - mAvgHeight - mBottomInnerPadding - top - bottom) / 4;
        if (bgPathEffect == null) {
            bgPathEffect = new DashPathEffect(new float[] { 2, 4 }, 0);
        }
        mPaint.setPathEffect(bgPathEffect);

        for (int i = 1; i <= 3; i++) {
            int position = top + mAvgHeight + (y * i);
            canvas.drawLine(left + 6, position, right - mRightDistance, position, mPaint);
        }

        // Vertical grid spans only the chart area, stopping mRightDistance short of the right
        // border; the fourth line falls on that boundary.
        int x = (right - mRightDistance - left) / 4;
        for (int i = 1; i <= 4; i++) {
            int top2 = top + mAvgHeight;
            int position = (x * i) + left;
            canvas.drawLine(position, top2, position, lineBottom, mPaint);
        }
        // Restore the shared paint's stroke width and remove the dash so later drawing is not
        // dashed.
        mPaint.setStrokeWidth(lineWidth);
        mPaint.setPathEffect(null);

        drawTimeText(canvas);
        canvas.restore();
	}

    private int timeTextSize;
    private int timeTextColor;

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

        // Offset past the end of the data means there is no bar to label, so nothing is drawn.
        if (k == null || start >= k.length) {
            return;
        }

        // Float step keeps the quarter positions from drifting when the visible bar count is not a
        // multiple of four.
        final float step = show / 4f;
        int bottomY = getHeight() - getPaddingBottom();
        int leftX = getPaddingLeft();
        int xStep = (getWidth() - getPaddingRight() - mRightDistance - getPaddingLeft()) / 4;

        // The first label's text is used both as an emptiness guard and as the width sample for
        // sizing; if it is empty no labels are drawn at all.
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
        // Shrink the label font one pixel at a time until the first label fits inside one column;
        // stops at size 1 so the loop cannot run forever on a very narrow view.
        while (mPaint.measureText(timeText) >= xStep) {
            if (--size > 0) {
                mPaint.setTextSize(size);
            } else {
                break;
            }
        }
        mPaint.setTextAlign(Paint.Align.LEFT);
        for (int i = 0; i < 4; i++) {
            // Labels sit at quarter points of the visible bar count, rounded to the nearest bar:
            // with 30 bars shown and start 100, step is 7.5 and indices are 100, 108, 115, 123.
            int n = (int) (start + i * step + 0.5f);
            if (n >= k.length) {
                break;
            }
            timeText = KChartUtil.getTextTime(k[n][0], mHolder);
            canvas.drawText(timeText, leftX + xStep * i, bottomY - mPaint.descent(), mPaint);
        }
        // Paint is shared with the other drawing code, so stroke width and typeface are put back;
        // text size, style, color and alignment are left as set here.
        mPaint.setStrokeWidth(strokeWidth);
        mPaint.setTypeface(tf);
    }

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touch x is recorded before the mode check so showCursorModel can later place the cursor
		// at the last touch even when the touch happened in normal mode.
		mLastTouchX = (int) event.getX();
		if (mHolder.getDisplayModel() == KChartContainer.DisplayMode.NORMAL){
			return super.onTouchEvent(event);
		}
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// Stop the parent from intercepting so horizontal drags move the cursor instead of
			// scrolling the container.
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
        super.onSizeChanged(w, h, oldw, oldh);
        // Only react to real size changes with a positive size, so the holder is not asked to
        // recompute layout for a zero-size or unchanged measurement.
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
        // Converts a touch x to a bar index by integer division by the bar width; a touch left of
        // the padding gives a negative index, which is clamped to 0. The upper bound is left to
        // the holder.
        int screenIndex = (x - getPaddingLeft()) / mHolder.getKLineWidth();

        if (screenIndex < 0) {
            screenIndex = 0;
        }

        mHolder.setScreenIndex(screenIndex);
    }

    public void showCursorModel() {
        changePosition(mLastTouchX);
    }

	@Override
	public boolean canScrollHorizontally(int direction) {
        if (mHolder != null && mHolder.getDisplayModel() == KChartContainer.DisplayMode.NORMAL) {
            // Direction is negated because dragging content one way moves the visible K-line
            // window the other way.
            return mHolder.canMoveKline(-direction);
        }
        return super.canScrollHorizontally(direction);
    }

    private boolean isNotBS() {
        return !KChartUtil.isShowingBS();
    }

    /*
	 * (non-Javadoc)
	 * @see android.view.View#onDraw(android.graphics.Canvas)
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.save();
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

                // Clip extends one dip above and below the padded area, so strokes lying exactly
                // on the top and bottom padding edges are not cut in half, while nothing spills
                // into the left or right padding.
                canvas.clipRect(l, t - mDip1, width - r, height - b + mDip1);
				// When the NR overlay is on or the app is locked, an extra mInnerPadding is
				// reserved at both top and bottom; otherwise the bottom only needs room for the
				// larger of the inner padding and the time labels.
				if (AppSettings.getInstance().isNrEnabled(mStockVo, mHolder) ||
                        AppSettings.getInstance().isLocked()) {
					top = getPaddingTop() + mAvgHeight + mInnerPadding;
					bottom = getPaddingBottom() + mBottomInnerPadding + mInnerPadding;
				} else {
					top = getPaddingTop() + mAvgHeight;
					int timeTextHeight = timeTextSize;
                    bottom = getPaddingBottom() + Math.max(mBottomInnerPadding, timeTextHeight);
				}
				// Value passed as "max" is a right-side inset (padding plus the reserved right
				// band), not a coordinate; drawing code must subtract it from the width.
				int max = getPaddingRight() + mRightDistance;

                paintRightPart(top, bottom, canvas);

                IndicatorType mainIndicator = IndicatorManager.getInstance().getMainIndicator();

                if (mainIndicator == IndicatorType.JYB && mStockVo.isSupportJYB()) {
                    paintKlineBaseJYB(l, top, max, bottom, canvas);
                    paintJYBLine(l, top, max, bottom, canvas);
                } else {
                    paintKline(l, top, max, bottom, canvas);
                }

                if (mainIndicator == IndicatorType.NONE || mainIndicator == IndicatorType.BS) {
                    mHolder.displayTopLayoutIndexDetailByScreenIndex((String[][]) null, null);
                }

                if (Functions.showQK(mStockVo)) {
                    paintQK(l, top, max, bottom, canvas);
                }

                // Only the first enabled overlay in this chain is drawn; order sets priority, so
                // ENE hides GC, BDW, NR and the rest when several are enabled. Most branches are
                // also suppressed while BS signals are showing.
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
                // A non-empty window type means an indicator window was requested during this
                // draw; it is shown only if its x lies strictly inside the plotted area between
                // the left padding and the right inset.
                if (!TextUtils.isEmpty(windowData.type)) {
                    if (windowData.x > l && windowData.x < getWidth() - max) {
                        mHolder.showZhiBiaoWindow();
                        lastShowWindow = true;
                        lastShowWindowType = windowData.type;
                    }
                } else {
                    // Cancel only the window type that was last shown, then forget it, so a cancel
                    // is sent once per shown window rather than on every redraw.
                    if (lastShowWindow) {
                        mHolder.cancelZhibiaoWindow(lastShowWindowType);
                        lastShowWindow = false;
                        lastShowWindowType = null;
                    }
                    // Blocked or locked states short-circuit to false without asking whether the
                    // message should be shown; the extra check runs only when the first yields
                    // false.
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

}

/*
 * Draws the switchable indicator pane under a minute chart. onDraw reads the holder's StockVo and
 * branches on mModel to draw one of the IndexModel views: DDX or DEAL_CHALIANG bars, BS_VOLUM
 * lines, DEAL_VOL bars, WPDN price curves, ZJLX lines, FSDD zones, the ZLZJ, ZLLC and DKDB panels,
 * or MACD. The public reset*DataModel methods turn raw StockVo arrays into per-minute arrays and
 * min/max ranges held in fields, and the getHeight* helpers later map those onto y pixels, so a
 * reset must run before its mode can draw real bars. initMode, setMode and onClick choose the
 * mode, store it in MarketDataBase under a key picked by stock category, and refresh sibling views
 * through mHolder. Modes that need a VIP flag draw a cover over the newest minutes, and
 * onTouchEvent turns a tap on that cover into a jump to an advertising page.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.android.dazhihui.AppSettings;
import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.storage.database.MarketDataBase;
import com.android.dazhihui.ui.model.stock.MacdData;
import com.android.dazhihui.ui.model.stock.Stock3015Vo1001Subtype;
import com.android.dazhihui.ui.model.stock.Stock3020_103Vo;
import com.android.dazhihui.ui.model.stock.Stock3301Vo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.model.stock.WPDNResult;
import com.android.dazhihui.ui.model.stock.WindowData;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.MinChartTabIndicator;
import com.android.dazhihui.util.CybVolManager;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.KCVolManager;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;
import com.android.dazhihui.util.Drawer;

/**
 * The view registers itself as its own click listener in init, so a plain tap anywhere on the pane
 * moves to the next tab of the indicator for the current orientation.
 */
public class MinChartIndexSwitchView extends MinStockChartBaseView implements View.OnClickListener {
	/**
	 * Stores IndexModel.value for ordinary stocks. Index stocks and gold codes use the two keys
	 * below, so each category remembers its own last choice.
	 */
	public static final String MINUTE_INDEX 	= "MinuteIndex";	// 当前分时指标 持久化key
	public static final String MINUTE_DP_INDEX 	= "MinuteDPIndex";	// 大盘当前分时指标 持久化key
	public static final String MINUTE_GOLD_INDEX 	= "MinuteGoldIndex";
	/**
	 * value is the integer written to MarketDataBase and matched back in initMode. Renumbering a
	 * constant would make stored choices open a different mode.
	 */
	public enum IndexModel {
		DEAL_CHALIANG(0), DDX(1), BS_VOLUM(2),
		DEAL_VOL(3), ZJLX(4), WPDN(5), FSDD(6),
		ZLZJ(7), ZLLC(8), DKDB(9),
		MACD(10);
		public final int value;
		private IndexModel(int value) {
			this.value = value;
		}
	}
	private IndexModel mModel = IndexModel.DEAL_CHALIANG;// 默认成交差量
	private String mDDXStr, mStrAccumulate, mBuyStr, mSellStr;
	private int mTextSize, mGWQTextSize;
	/**
	 * mIndex stays -1 in this class. The title texts treat -1 as "show the latest minute" whenever
	 * no crosshair position is active.
	 */
	private int mIndex = -1;
	private Rect mRect = new Rect();

	/**
	 * Read from the dip1 dimension in init; the ZJLX line is stroked at 1.5 times this width.
	 */
	private int lineWidth;
	private int leftTitleWith;
	private int topTitleHeight;

	private int colorFlowUp, colorFlowLow, colorBuy, colorSell, textColor;
	/**
	 * Largest per-minute DEAL_VOL volume. getTopPaddingByRatio(int) divides by it, and a zero
	 * makes bars sit on the bottom edge.
	 */
	private int mMaxVolumn;
	/**
	 * The int min/max pairs start at Integer.MIN_VALUE and MAX_VALUE in their reset methods, so
	 * they only become a real range once at least one minute has been scanned.
	 */
	private int mMaxBsVol, mMinBsVol;
	private int mMaxDdx, mMinDdx;
	private int mMaxDealChaLiang;
	private int mMinDealChaLiang;
	/**
	 * The long min/max pairs start at zero in resetZLLC_ZLZJDataModel, so the zero baseline is
	 * always inside the range these panels draw.
	 */
	private long mMinZLZJ;
	private long mMaxZLZJ;
	private long mMinZLLC;
	private long mMaxZLLC;
	private long mMinDKDB;
	private long mMaxDKDB;

	private int mode = 0;
	private ColorScheme lookFace;
	private StockVo lastStockVo;

	/**
	 * Filled by resetVolDataModel. The arrays are sized to minData.length and compared minute by
	 * minute to color DEAL_VOL bars.
	 */
	private int[] mCurrentPrice;
	private int[][] mBSVol;	// 委买委卖
	/**
	 * One row per minute: column 0 is the cumulative DDX value from the server and column 1 is the
	 * change since the previous minute.
	 */
	private int[][] mDdx;
	private int[] mTradeVol;

	// 资金博弈控制变量
	private Bitmap mZJLXBitmapUp;
	private Bitmap mZJLXBitmapDown;
	/**
	 * Line colors for the ZJLX path above DUO_VALUE and below KONG_VALUE. initColor replaces them
	 * with scheme resources.
	 */
	private int mUpColor = 0xFFEB1A28;
	private int mDownColor = 0xFF4CA92A;

	private int mZJLXTextColor;
	private int mZJLXTextColor2;

	private int mZJLXDPLineColor;
	private int mZJLXBitmapWidth;
	private int mZJLXBitmapHeight;
	private Path mZJLXPath = new Path();
	private Path mPricePath = new Path();
	private Path mAvgPath = new Path();
	private Paint mPaintShadowLine = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Path mPathShadowLine = new Path();
	private int mZJLXMiddleLineColor;
	private int duoStartColor;
	private int duoEndColor;
	private int kongStartColor;
	private int kongEndColor;
	private int upCircleColor;
	private int downCircleColor;
	private int upColor;
	private int downColor;
	private Bitmap chakanBitmap;
	private Bitmap chakanBitmapBlack;
	private Bitmap bgBitmap;
	private int keChuangPanHouBgColor;
	private float mLineWidth;

	/**
	 * Default number of newest minutes hidden by a cover. initmCoverLength rescales it to the
	 * trading day length before each draw.
	 */
	private static final int COVER_LENGTH = 45;
	private Rect mCoverRect;
	private Rect mRightShadowRect;
	private int cpColor;
	private int jjColor;
	private int xjColor;
	private int wpdnBgColor;
	private int wpdnLineColor;
	private int wpdnTextColor;
	private int wpdnTimeTextColor;
	/**
	 * Gradient end colors for the WPDN price fill; the fill is only painted in the white scheme.
	 */
	private int jbColor = 1285868287;
	private int jeColor = 1285868287;

	/**
	 * ZJLX thresholds: values above 30 use the up color and shading, values below -30 the down
	 * color, and the band between uses the middle color.
	 */
	private static final float DUO_VALUE = 30;
	private static final float KONG_VALUE = -30;
	private int dip3;
	private Paint dottedLinePaint;
	private Path mFuturePricePath = new Path();
	private Path mPathHighShadowLine = new Path();
	private Path mPathLowShadowLine = new Path();
	private Path mBuyPath = new Path();
	private Path mSellPath = new Path();
	/**
	 * Column indices into each zjbjData.data row: column 2 holds the value that is plotted and
	 * column 4 a sign code that drawArrow reads (1 or 2).
	 */
	private static final int VALUE_INDEX = 2;
	private static final int SIGN_INDEX = 4;
	private int[] colorsMACD;
	// 分时顶底控制变量
	private int fsddHighColor;
	private int fsddLowColor;
	private int fsddNormalLineColor;
	private int fsddDrawLineColor;
	private int mfsddTextColor;
	// 黄金
	private int goldZLZJColor;
	/**
	 * Maps minute time to a seven-element Long list, filled and back-filled by
	 * resetZLLC_ZLZJDataModel. Indices 1–2 feed ZLZJ, 3–4 feed ZLLC, and 5–6 feed DKDB.
	 */
	Stock3020_103Vo stock3020_103Vo;
	// MACD 的DIF与DEA路径
	private Path path1, path2;
	private int shadowBgRes;
	private Rect imgDestRect;
	/**
	 * Number of trailing minutes that non-VIP users see covered. The isShow*TitleValue checks also
	 * use it to blank title values inside that span.
	 */
	private int mCoverLength = COVER_LENGTH;
	/**
	 * Last-point state checked by onClick. A non-zero position makes the click reset the WPDN
	 * advertisement instead of storing the new mode.
	 */
	private WindowData windowData;
	public MinChartIndexSwitchView(Context context) {
		super(context);
		windowData = new WindowData();
	}

	public MinChartIndexSwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		windowData = new WindowData();
	}

	public MinChartIndexSwitchView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		windowData = new WindowData();
	}

	/**
	 * Loads strings and sizes, applies the current color scheme, and builds the dashed paint used
	 * for the ZJLX DUO/KONG lines and the WPDN divider line. It also registers the click listener.
	 * changeLineWidth runs last, so the dipOneHalf value read just before it is overwritten
	 * whenever the screen width is non-zero.
	 */
	@Override
	protected void init() {
		super.init();
		mDDXStr = getResources().getString(R.string.ddx);
		mStrAccumulate = getResources().getString(R.string.accumulate);
		mBuyStr = getResources().getString(R.string.buyorders);
		mSellStr = getResources().getString(R.string.sellorders);
		mTextSize = getResources().getDimensionPixelSize(R.dimen.font11);
		mGWQTextSize = getResources().getDimensionPixelSize(R.dimen.font12);
		lineWidth = getResources().getDimensionPixelOffset(R.dimen.dip1);
		mPaint.setTextSize(mTextSize);

		ColorScheme scheme = AppSettings2.getInstance().getLookFace();
		initColor(scheme);

		mZJLXBitmapWidth = getResources().getDimensionPixelSize(R.dimen.dip8);
		mZJLXBitmapHeight = getResources().getDimensionPixelSize(R.dimen.dip12);
		mDip1 = getResources().getDimensionPixelSize(R.dimen.dip1);
		dip3 = getResources().getDimensionPixelSize(R.dimen.dip3);
		// A 10-on/10-off dash pattern with phase 1, stroked 2 px wide.
		DashPathEffect dashPathEffect = new DashPathEffect(new float[]{10, 10, 10, 10}, 1);
		dottedLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		dottedLinePaint.setAntiAlias(true);
		dottedLinePaint.setStyle(Paint.Style.STROKE);
		dottedLinePaint.setColor(Color.RED);
		dottedLinePaint.setStrokeWidth(2);
		dottedLinePaint.setPathEffect(dashPathEffect);
		setOnClickListener(this);
		mLineWidth = getResources().getDimension(R.dimen.dipOneHalf);
		changeLineWidth();
	}

	/**
	 * Sets every scheme-dependent color for the black scheme or for any other scheme, then
	 * refreshes the MACD colors, the holder's side and title views, and the background. Both
	 * branches set bgBitmap to null so that drawCover decodes the cover background again from the
	 * new shadowBgRes.
	 */
	public void initColor(ColorScheme scheme) {
		lookFace = scheme;
		Resources resources = getResources();
		if (lookFace == ColorScheme.BLACK) {
			textColor = resources.getColor(R.color.minute_default_volum_text_color);
			colorBuy = resources.getColor(R.color.minute_default_buyer);
			colorSell = resources.getColor(R.color.minute_default_seller);
			colorFlowUp = -9955808;
			colorFlowLow = -14069728;
			mLineCol = resources.getColor(R.color.minute_bg_line_color);
			mZJLXDPLineColor = -409087;
			mZJLXTextColor = 0xFFB7B7B7;
			mZJLXTextColor2 = -409087;
			cpColor = resources.getColor(R.color.white);
			upColor = -48566;
			downColor = -12866727;
			jjColor = resources.getColor(R.color.minute_default_jj_color);
			xjColor = resources.getColor(R.color.minute_default_xj_color);
			wpdnBgColor = -450621640;
			wpdnLineColor = -6604289;
			wpdnTextColor = -4620586;
			wpdnTimeTextColor = -5127977;
			mZJLXMiddleLineColor = 0xFFFFFFFF;
			mZJLXMiddleLineColor = resources.getColor(R.color.zjbj_black_line_gray);
			mUpColor = resources.getColor(R.color.zjbj_black_line_red);
			mDownColor = resources.getColor(R.color.zjbj_black_line_green);
			duoStartColor = resources.getColor(R.color.zjbj_black_shadow_red);
			duoEndColor = resources.getColor(R.color.zjbj_black_shadow_red);
			kongStartColor = resources.getColor(R.color.zjbj_black_shadow_green);
			kongEndColor = resources.getColor(R.color.zjbj_black_shadow_green);
			upCircleColor = resources.getColor(R.color.zjbj_black_circle_shadow_red);
			downCircleColor = resources.getColor(R.color.zjbj_black_circle_shadow_green);
			keChuangPanHouBgColor = getResources().getColor(R.color.kechuang_min_bg_black);
			fsddHighColor = 1612622926;
			fsddLowColor = 1626290489;
			fsddNormalLineColor = -1775106;
			mfsddTextColor = -1775106;
			shadowBgRes = R.drawable.img_qxzd_cover_bg_black;
			// Clearing the cached cover background is needed because the drawable resource differs
			// per scheme.
			bgBitmap = null;
			goldZLZJColor = -101376;
		} else {
			mLineCol = resources.getColor(R.color.minute_bg_line_color_white);
			textColor = resources.getColor(R.color.minute_white_volum_text_color);
			colorSell = resources.getColor(R.color.minute_white_buyer);
			colorBuy = resources.getColor(R.color.minute_white_seller);
			colorFlowUp = 1726884908;
			colorFlowLow = 1713152073;
			mZJLXDPLineColor = 0xFFFF8800;
			mZJLXTextColor2 = -30202;
			cpColor = resources.getColor(R.color.minute_white_top_text);
			upColor = -1099463;
			downColor = -16668101;
			jjColor = resources.getColor(R.color.minute_white_jj_color);
			xjColor = resources.getColor(R.color.minute_white_xj_color);
			wpdnBgColor = -436868353;
			wpdnLineColor = -6604289;
			wpdnTextColor = -8441903;
			wpdnTimeTextColor = -6604289;
			mZJLXTextColor = -14540254;
			mZJLXMiddleLineColor = resources.getColor(R.color.zjbj_white_line_gray);
			mUpColor = resources.getColor(R.color.zjbj_white_line_red);
			mDownColor = resources.getColor(R.color.zjbj_white_line_green);
			duoStartColor = resources.getColor(R.color.zjbj_white_shadow_red);
			duoEndColor = resources.getColor(R.color.zjbj_white_shadow_red);
			kongStartColor = resources.getColor(R.color.zjbj_white_shadow_green);
			kongEndColor = resources.getColor(R.color.zjbj_white_shadow_green);
			upCircleColor = resources.getColor(R.color.zjbj_white_circle_shadow_red);
			downCircleColor = resources.getColor(R.color.zjbj_white_circle_shadow_green);
			keChuangPanHouBgColor = getResources().getColor(R.color.kechuang_min_bg_white);
			fsddHighColor = 1964944462;
			fsddLowColor = 1978612025;
			fsddNormalLineColor = -16381943;
			mfsddTextColor = 0xFF333333;
			shadowBgRes = R.drawable.img_qxzd_cover_bg_white;
			bgBitmap = null;
			goldZLZJColor = -101376;
		}
		// readMacdColors does nothing until drawMACD has allocated colorsMACD. After that, a
		// scheme switch recolors the MACD lines here.
		readMacdColors();
		updateWPDNRightView();
		updateFSDDMinChartSign();
		updateTitleTopView();
		// Redraws the base background at the current size and schedules a redraw from any thread.
		makeBackground(getWidth(), getHeight());
		postInvalidate();
	}

	/**
	 * Picks the starting mode for the stock in the holder. Index stocks, gold codes and all other
	 * stocks each read their own stored key, with 100 meaning "nothing stored". One fixed code
	 * always starts on ZJLX and foreign exchange always starts on MACD. The result is then limited
	 * by stock type and by the tabs that the indicator for the current orientation offers.
	 */
	public void initMode() {
		MarketDataBase base = MarketDataBase.getInstance();
		if (mHolder != null) {
			mStockVo = mHolder.getDataModel();
		}

		IndexModel tempModel;
		int index;
		if (mStockVo != null && Functions.isHSIndex(mStockVo.getCode())) { // 大盘指数
			// 100 is the fallback for a missing key; it is not an IndexModel value, so it can be
			// told apart from any stored choice.
			index = base.getIntOrDefault(MINUTE_DP_INDEX, 100);
			if (index == 100) {
				index = IndexModel.BS_VOLUM.value;
			}
		} else if(mStockVo != null && Functions.isGoldType(mStockVo.getCode())) {
			index = base.getIntOrDefault(MINUTE_GOLD_INDEX, 100);
			// A gold code with no stored choice, or with DEAL_VOL stored, opens on ZLZJ instead.
			if (index == 100 || index == IndexModel.DEAL_VOL.value) {
				// 第一次进来 或者 之前缓存状态为成交量
				index = IndexModel.ZLZJ.value;
			}
		} else if(mStockVo != null && "SZ399006".equals(mStockVo.getCode())) {
			index = IndexModel.ZJLX.value;
		} else if(mStockVo != null && Functions.isForeignExchange(mStockVo)) {  // 外汇默认MACD
			index = IndexModel.MACD.value;
		} else {
			index = base.getIntOrDefault(MINUTE_INDEX, 100);
			if (index == 100) {
				index = IndexModel.DEAL_CHALIANG.value;
			}
		}
		lastStockVo = mStockVo;

		// 非沪深A股不显示资金博弈
		if (index == IndexModel.ZJLX.value && (mStockVo == null || !Functions.isHsAStock(mStockVo.getType(), mStockVo.getMarketType()))) {
			if (mStockVo != null && Functions.isFundStock(mStockVo.getType())) {
				index = IndexModel.DEAL_CHALIANG.value;
			} else {
				index = IndexModel.BS_VOLUM.value;
			}
		}

		// Maps the stored integer back to its enum. Any value that matches nothing, including
		// DEAL_VOL, ends up as DEAL_CHALIANG.
		if (index == IndexModel.DEAL_CHALIANG.value) {
			tempModel = IndexModel.DEAL_CHALIANG;
		} else if (index == IndexModel.DDX.value) {
			tempModel = IndexModel.DDX;
		} else if (index == IndexModel.BS_VOLUM.value) {
			tempModel = IndexModel.BS_VOLUM;
		} else if (index == IndexModel.ZJLX.value) {
			tempModel = IndexModel.ZJLX;
		} else if (index == IndexModel.WPDN.value) {
			tempModel = IndexModel.WPDN;
		}else if (index == IndexModel.FSDD.value) {
			tempModel = IndexModel.FSDD;
		} else if (index == IndexModel.ZLZJ.value) {
			tempModel = IndexModel.ZLZJ;
		} else if (index == IndexModel.ZLLC.value) {
			tempModel = IndexModel.ZLLC;
		} else if (index == IndexModel.DKDB.value) {
			tempModel = IndexModel.DKDB;
		}else if (index == IndexModel.MACD.value){
			tempModel = IndexModel.MACD;
		} else {
			tempModel = IndexModel.DEAL_CHALIANG;
		}

		// If the tab indicator for this orientation has no tab for the chosen model, the mode
		// falls back to DEAL_CHALIANG so the view never draws a mode the tabs cannot show.
		Configuration configuration = getResources().getConfiguration();
		if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
			if (mHolder != null && mHolder.getMinChartTabIndicator() != null
					&& !mHolder.getMinChartTabIndicator().isExistNameByModel(tempModel)) {
				tempModel = IndexModel.DEAL_CHALIANG;
			}
		}else{
			if (mHolder != null && mHolder.getMinChartTabIndicatorLand() != null
					&& !mHolder.getMinChartTabIndicatorLand().isExistNameByModel(tempModel)) {
				tempModel = IndexModel.DEAL_CHALIANG;
			}
		}

		mModel = tempModel;
		// The database handle is released only after all reads are done.
		base.closeResources();
		updateWPDNRightView();
		updateFSDDMinChartSign();
		updateTitleTopView();
		updateMinTabSelectedPos();
	}

	/**
	 * Keeps the portrait and landscape tab indicators in step with mModel. This expects both
	 * indicators to exist whenever mHolder is set.
	 */
	private void updateMinTabSelectedPos() {
		if(mHolder != null){
			mHolder.getMinChartTabIndicator().setCurrentItemByModel(mModel);
			mHolder.getMinChartTabIndicatorLand().setCurrentItemByModel(mModel);
		}
	}

	/**
	 * Draws the active mode after the base class. It returns early, before any canvas save, when
	 * there is no holder, no data model, no minData, or when needQuitDrawing says so. Points are
	 * laid out as x = start + span * (i + 1) / totalPoint. For example, start 1, end 481 and
	 * totalPoint 240 put minute 119 at 1 + 480 * 120 / 240 = 241.
	 */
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
		
		int[][] minData = mStockVo.getMinData();
		if(minData == null){
			return ;
		}
		if (needQuitDrawing()) {
			return;
		}

		// Every branch below, except MACD, runs between this save and the restore at the end of
		// the method.
		canvas.save();
		int start = this.getPaddingLeft();

		// The title band height and left title width come from the holder; getTopTitleHeight sets
		// the y offset of every title row and plotted top.
		topTitleHeight = mHolder != null?mHolder.getTopTitleHeight():mTextSize * 3 / 2;
		leftTitleWith = mHolder != null?mHolder.getTitleTopLeftWidth():0;

		int width = getWidth();
		int height = getHeight();
        if(mStockVo != null){
			// A zero left padding becomes 1 so that the first x coordinate does not land on the
			// left border line.
			start = start == 0?1:start;
			int minLength = mStockVo.getMinLength();
			// 无分时线
			if (minLength == 0) {
				canvas.restore();
				return;
			}

			float oldStrokeWidth = mPaint.getStrokeWidth();
			mPaint.setTextSize(mTextSize);
			mPaint.setStrokeWidth(2f);
			mPaint.setStyle(Paint.Style.FILL);

			boolean needDrawRightKeChuang = isKeChuangOn();
			// When isKeChuangOn() is true, the points of the after-hours session are added to the
			// horizontal scale, so regular minutes take a smaller share of the width.
			int totalPoint = mStockVo.getMinTotalPoint() + (needDrawRightKeChuang?mStockVo.getKeChuangPoint():0);
			float w = 0;
			if(needDrawRightKeChuang){
				// w is the x where the regular session ends. For example, width 481, start 1, 240
				// regular points out of 270 total gives 480 * 240 / 270 + 1 ≈ 427.7.
				w = (width - start) * 1f * mStockVo.getMinTotalPoint() / (totalPoint) + start;
			} else {
				w = getWidth();
			}

			// Some holders reserve a right margin. DDX, BS_VOLUM and DEAL_VOL then scale x to end,
			// while the other branches scale to the full width.
			int end = mHolder.ismRightDistanceType() ? (width - mHolder.getmRightDistance()) : width;
			// The cover length must be recomputed before any branch calls drawCover or an
			// isShow*TitleValue check.
			initmCoverLength();
			// 绘制DDX
			if (mModel == IndexModel.DDX) {
				canvas.clipRect(0, 0, width, height);
				int count = minLength;

				int y;
				if(mDdx != null){
					// Bars grow from the zero line that getHeightDDx(0) gives, so positive and
					// negative changes point in opposite directions.
					for (int i = 0; i < count && i < mDdx.length; i++) {
						int index = i + 1;
						int x = start + (end - start) * index / (totalPoint);
						if (mDdx[i][1] >= 0) {
							mPaint.setColor(Color.RED);
						} else {
							mPaint.setColor(0xFF4CA927);
						}
						y = getHeightDDx(0);
						canvas.drawLine(x, y, x, getHeightDDx(mDdx[i][1]), mPaint);
					}
				}

				mPaint.setColor(textColor);
				mPaint.setTextSize(mTextSize);
				mPaint.setTextAlign(Paint.Align.LEFT);
				// Puts the title row roughly in the middle of the top band; subtracting the font
				// ascent turns that top edge into a text baseline.
				y = (topTitleHeight - mTextSize) / 2 - 1;
				canvas.drawText(mDDXStr, leftTitleWith + start, y
						- mPaint.getFontMetrics().ascent, mPaint);
				canvas.drawText(mStrAccumulate, leftTitleWith + start + (width - (leftTitleWith + start)) / 2
						, y - mPaint.getFontMetrics().ascent, mPaint);
				if (mDdx != null && mDdx.length > 0) {
					// Without a crosshair the title shows the last minute's values; minLength - 1
					// is the last valid index.
					int flagTmp = mIndex;
					if (mIndex == -1) {
						flagTmp = minLength - 1;
					}

					mPaint.getTextBounds(mDDXStr, 0, mDDXStr.length(), mRect);
					int left = mRect.width() + 2;

					mPaint.setColor(textColor);
					// The crosshair index is used only when it lies inside the minutes loaded so
					// far. Otherwise the title falls back to the latest minute.
					if (currentPosition != -1 && currentPosition <= minLength - 1 && currentPosition >= 0) {
						canvas.drawText(":"	+ Drawer.format(mDdx[currentPosition][1], 3), start + leftTitleWith
								+ left, y - mPaint.getFontMetrics().ascent,
								mPaint);
						mPaint.setColor(textColor);
						canvas.drawText(":"	+ Drawer.format(mDdx[currentPosition][0], 3), start + leftTitleWith
								+ (width - (start + leftTitleWith)) / 2 + left,
								y - mPaint.getFontMetrics().ascent, mPaint);
					} else {
						canvas.drawText(":"	+ Drawer.format(mDdx[flagTmp][1], 3), start + leftTitleWith
								+ left, y - mPaint.getFontMetrics().ascent,
								mPaint);
						mPaint.setColor(textColor);
						canvas.drawText(":"	+ Drawer.format(mDdx[flagTmp][0], 3), start + leftTitleWith
								+ (width - (start + leftTitleWith)) / 2
								+ left, y - mPaint.getFontMetrics().ascent,
								mPaint);
					}
				}
			} else if (mModel == IndexModel.DEAL_CHALIANG) {
				canvas.clipRect(0, 0, width, height);
				int count = minLength;
				if(mDealChaLiang != null){
					for (int i = 0; i < count && i < mDealChaLiang.length; i++) {
						int index = i + 1;
						// Unlike DDX, these bars are scaled to the full width instead of end.
						int x = start + (width - start) * index / (totalPoint);
						if (mDealChaLiang[i] >= 0) {
							mPaint.setColor(colorFlowUp);
						} else {
							mPaint.setColor(colorFlowLow);
						}
						int y1 = getHeightDealCL(mDealChaLiang[i]);
						int y2 = getHeightDealCL(0);
						canvas.drawLine(x, y1, x, y2, mPaint);
					}
				}
			} else if (mModel == IndexModel.BS_VOLUM) {
				mPaint.setTextSize(mTextSize);
				mPaint.setTextAlign(Paint.Align.LEFT);
				canvas.clipRect(0, 0, width, height);
				int count = minLength;

				int prevBuy = 0;
				int prevSell = 0;
				int x, y;

				if(mBSVol != null){
					x = start;
					// The first segment starts from minute 0's own height, so the first line drawn
					// starts at start instead of joining from nothing.
					prevBuy = getHeightBSVol(mBSVol[0][0]);
					prevSell = getHeightBSVol(mBSVol[0][1]);
					for (int i = 0; i < count; i++) {
						int index = i + 1;
						int startX = x;
						// startX holds the previous minute's x, so every step draws a straight
						// segment from the previous point to the current one for each series.
						x = start + (end - start) * index / (totalPoint);
						// 委买
						y = getHeightBSVol(mBSVol[i][0]);
						mPaint.setColor(colorBuy);
						canvas.drawLine(startX, prevBuy, x, y, mPaint);
						prevBuy = y;

						// 委卖
						y = getHeightBSVol(mBSVol[i][1]);
						mPaint.setColor(colorSell);
						canvas.drawLine(startX, prevSell, x, y, mPaint);
						prevSell = y;
					}
				}

				mPaint.setColor(textColor);
				y = (topTitleHeight - mTextSize) / 2 - 1;
				canvas.drawText(mBuyStr, leftTitleWith + start + (width - (leftTitleWith + start)) / 2, y
						- mPaint.getFontMetrics().ascent, mPaint);// 画出委买
				canvas.drawText(mSellStr, leftTitleWith + start, y
						- mPaint.getFontMetrics().ascent, mPaint);// 画出委卖
				// 画出委买委卖的实际值
				if (mBSVol != null && mBSVol.length > 0) {
					int flagTmp;
					mPaint.getTextBounds(mSellStr, 0, mSellStr.length(), mRect);
					int left = mRect.width() + 2;
					flagTmp = mIndex;
					if (mIndex == -1) {
						flagTmp = minLength - 1;
					}
					// Sell is labelled at the left and buy at the middle. The value drawn after
					// each label follows the same split.
					if (currentPosition != -1 && currentPosition <= minLength - 1 && currentPosition >= 0) {
						canvas.drawText(":" + formatBSVol(mBSVol[currentPosition][0]),
								leftTitleWith + start + (width - (leftTitleWith + start)) / 2 + left,
								y - mPaint.getFontMetrics().ascent, mPaint);
						canvas.drawText(":" + formatBSVol(mBSVol[currentPosition][1]), start + leftTitleWith
								+ left, y - mPaint.getFontMetrics().ascent, mPaint);
					} else {
						canvas.drawText(":" + formatBSVol(mBSVol[flagTmp][0]),
								leftTitleWith + start + (width - (leftTitleWith + start)) / 2 + left,
								y - mPaint.getFontMetrics().ascent, mPaint);
						canvas.drawText(":" + formatBSVol(mBSVol[flagTmp][1]), start + leftTitleWith
								+ left, y - mPaint.getFontMetrics().ascent, mPaint);
					}
				}
			} else if (mModel == IndexModel.MACD) {
				// For the market type checked in needDrawMACD, drawMACD restores the canvas
				// itself, so this branch returns at once and skips the restore at the end.
				if (needDrawMACD()) {
					drawMACD(canvas);
					return;
				}
			}
			//逐笔买卖
			else if (mModel == IndexModel.DEAL_VOL) {
				int count = mStockVo.getMinLength();
				int x;
				int cp = mStockVo.getCp();
				int y;

				// The DEAL_VOL scale is widened to include the largest after-hours volume, so bars
				// from both sessions share one scale.
				if(needDrawRightKeChuang){
					mMaxVolumn = Math.max(mMaxVolumn, mStockVo.getStock3301Vo().getMaxVol());
				}

				for (int i = 0; i < count; i++) {
					int index = i + 1;
					x = start + (end - start) * index / (totalPoint);
					// mTradeVol may be shorter than minLength or still null before
					// resetVolDataModel runs; drawing stops at the first missing entry.
					if(mTradeVol == null || i >= mTradeVol.length){
						break;
					}
					y = getTopPaddingByRatio(mTradeVol[i]);

					int color;
					// Bar color compares each price with the one before it, and the first minute
					// with the previous close (cp). A rise or no change takes the first constant
					// and a fall the second.
					if(mCurrentPrice != null){
						if(i == 0){
							color = mCurrentPrice[0] - cp >= 0 ? 0xFFEF3939: 0xFF4CA92A;
						}else{
							color = mCurrentPrice[i] - mCurrentPrice[i - 1] >= 0 ? 0xFFEF3939
									: 0xFF4CA92A;
						}
					}else{
						color = 0xFF4CA92A;
					}

					float tempWidth = mPaint.getStrokeWidth();
					mPaint.setColor(color);
					mPaint.setStrokeWidth(3);
					canvas.drawLine(x, y, x, height - 1, mPaint);
					mPaint.setStrokeWidth(tempWidth);
				}

				// After-hours bars are placed after all regular-session points (offset minLength1
				// = getMinTotalPoint()). Their colors compare each item's price with the previous
				// item.
				if(needDrawRightKeChuang()){
					Stock3301Vo stock3301Vo = mStockVo.getStock3301Vo();
					count = stock3301Vo.getCount();
					Stock3301Vo.Item previousItem = null;
					int minLength1 = mStockVo.getMinTotalPoint();

					for(int i = 0; i < count; i++){
						x = start + (width - start) * (i + minLength1 + 1) / (totalPoint);
						Stock3301Vo.Item item = stock3301Vo.getItem(i);
						if(item != null){
							y = getTopPaddingByRatio(item.getDeltaVol());

							int color;
							if(previousItem == null){
								color = item.getPrice() - cp >= 0 ? 0xFFEF3939: 0xFF4CA92A;
							}else{
								color = item.getPrice() - previousItem.getPrice() >= 0 ? 0xFFEF3939
										: 0xFF4CA92A;
							}

							float tempWidth = mPaint.getStrokeWidth();
							mPaint.setColor(color);
							mPaint.setStrokeWidth(3);
							canvas.drawLine(x, y, x, height - 1, mPaint);
							mPaint.setStrokeWidth(tempWidth);
							previousItem = item;
						}
					}
				}
			} //资金博弈
			else if(mModel == IndexModel.ZJLX){
				drawZjbj(canvas, start, minLength, width);
			} else if(mModel == IndexModel.WPDN){
				// WPDN draws the price line and average line scaled between the WPDN min and max
				// prices. It then either adds a non-VIP shadow with a prompt, or for VIP users
				// projects up to 30 future minutes from the first WPDNResult.
				int[] datas = mStockVo.getCurrentData();
				int[] avgDatas = mStockVo.getmAveragePrice();
				WPDNResult wpdnResult = null;
				if(mStockVo.getWPDNResult() != null && mStockVo.getWPDNResult().size() > 0){
					wpdnResult = (WPDNResult) mStockVo.getWPDNResult().get(0);
				}
				int newLength = mStockVo.getMinLength();
				// At least two minutes are needed, because the paths start with a moveTo and need
				// lineTo points after it.
				if (datas != null && datas.length > 0 && newLength > 1) {
					int preClose = mStockVo.getCp();
					int minP = mStockVo.getWPDNMinPrice();
					int maxP = mStockVo.getWPDNMaxPrice();
					mPricePath.reset();
					mAvgPath.reset();
					mPathShadowLine.reset();
					int minY = height - 1;
					mPathShadowLine.moveTo(start, minY);
					// The fill path starts at the bottom-left corner and rises to the first price,
					// so closing it later makes a polygon under the price line.
					float y = getTopPaddingByRatio(topTitleHeight, datas[0] - minP, (maxP - minP));
					mPathShadowLine.lineTo(start, y);
					mPaintShadowLine.setShader(new LinearGradient(start, minY, start, getTopPaddingByRatio(mTextSize, mStockVo.getmUp() - minP, maxP - minP),
																																jeColor, jbColor,
																																Shader.TileMode.MIRROR));
					int type = mStockVo.getType();
					for (int i = 0; i < newLength; i++) {
						// x轴
						int index = i + 1;
						float x = start + (width - start) * 1f * index / (totalPoint);
						// 价格y轴
						float yPrice = getTopPaddingByRatio(topTitleHeight, datas[i] - minP, (maxP - minP));
						// 均价y轴线
						float yAvg = getTopPaddingByRatio(topTitleHeight, avgDatas[i] - minP, (maxP - minP));
						// 填充
						if (i == 0) {
							mPricePath.moveTo(x, yPrice);
							mAvgPath.moveTo(x, yAvg);
						} else {
							// Points after the first are shifted down 2 px. The first point is
							// not, so the two paths start 2 px higher than the rest of the line.
							mPricePath.lineTo(x, yPrice + 2);
							mAvgPath.lineTo(x, yAvg + 2);
							mPathShadowLine.lineTo(x, yPrice + 2);
						}
						int[] hsZdNum = mStockVo.getHsZdNum();
						// For type 0 stocks the hsZdNum values are also drawn as bars from the
						// vertical midpoint, scaled by getHeightIndex.
						if(type == 0 && hsZdNum != null && hsZdNum.length > 0) {
							if (i < hsZdNum.length) {
								int color = hsZdNum[i] < 0 ? 0xFF4CA927 : 0xFFFF0101;
								int y1 = getHeightIndex(hsZdNum[i]);
								int y2 = (getHeight() - 1) / 2 +1;
								mPaint.setColor(color);
								canvas.drawLine(x, y1, x, y2, mPaint);
							}
						}

						if (i == newLength - 1) {
							mPathShadowLine.lineTo(x, minY);
						}
					}
					// The gradient fill under the price line is only painted in the white scheme,
					// and the path is closed only there.
					if (AppSettings2.getInstance().getLookFace() == ColorScheme.WHITE) {
						mPathShadowLine.close();
						canvas.drawPath(mPathShadowLine, mPaintShadowLine);
					}
					mPaint.setAntiAlias(true);
					mPaint.setStyle(Paint.Style.FILL);
					mPaint.setStrokeWidth(2);
					mPaint.setTextSize(mTextSize);
					// preclose y轴线
					float preCloseY = getTopPaddingByRatio(topTitleHeight, preClose - minP, (maxP - minP));
					// 防止超出范围边界
					if (preCloseY < topTitleHeight) {
						preCloseY = topTitleHeight;
					} else if (preCloseY > height - topTitleHeight) {
						preCloseY = height - topTitleHeight;
					}
					mPaint.setTextAlign(Paint.Align.LEFT);
					mPaint.setColor(cpColor);
					canvas.drawText(Drawer.formatPrice(preClose, mStockVo.getmDecimalLen()), 2, preCloseY - mPaint.getFontMetrics().ascent,
													mPaint);

					// Percentage distance from previous close to the top of the range, with one
					// decimal: maxP 1100 and preClose 1000 give "10.0%".
					float zfValue = Math.abs(maxP-preClose)*100f/preClose;
					String zf = String.format("%.1f",zfValue)+"%";
					mPaint.setColor(upColor);
					mPaint.setTextAlign(Paint.Align.RIGHT);
					canvas.drawText(zf, w - 2, topTitleHeight - mPaint.getFontMetrics().ascent, mPaint);
					mPaint.setStyle(Paint.Style.STROKE);
					mPaint.setStrokeWidth(mLineWidth);
					mPaint.setColor(jjColor);
					canvas.drawPath(mAvgPath, mPaint);
					mPaint.setColor(xjColor);
					canvas.drawPath(mPricePath, mPaint);
					// Non-VIP users get a shaded box four text heights wide right after the last
					// minute, pushed left if needed so it stays on screen. mRightShadowRect keeps
					// the box so onTouchEvent can treat it as a button.
					if(! UserManager.getInstance().isWPDNVip()){
						int shadowWidth = mTextSize * 4;
						int left = (int) (start + (width - start) * 1f * newLength / (totalPoint));
						if (left > width - shadowWidth) {
							left = width - shadowWidth;
						}
						mRightShadowRect = new Rect(left, topTitleHeight , left + shadowWidth, height);
						mPaint.setColor(wpdnBgColor);
						mPaint.setStyle(Paint.Style.FILL);
						canvas.drawRect(mRightShadowRect, mPaint);
						mPaint.setStyle(Paint.Style.FILL);
						mPaint.setStrokeWidth(2);
						mPaint.setColor(wpdnTextColor);
						mPaint.setTextAlign(Paint.Align.CENTER);
						mPaint.setTextSize(mTextSize);
						canvas.drawText("后30分", left + shadowWidth / 2, mTextSize * 2 - mPaint.getFontMetrics().ascent, mPaint);
						canvas.drawText("及次日", left + shadowWidth / 2, mTextSize * 3 - mPaint.getFontMetrics().ascent, mPaint);
						// The button image's vertical position depends on text size, limited to
						// the view height.
						int rightLocateH = mTextSize * 5 + mTextSize;
						if(rightLocateH > height){
							rightLocateH = height;
						}
						if (chakanBitmap == null) {
							chakanBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.min_wpdn_chakan_bg);
						}
						canvas.drawBitmap(chakanBitmap, null, new RectF(left + shadowWidth / 2 - topTitleHeight, rightLocateH - mTextSize - mTextSize / 4 + 5
								, shadowWidth / 2 + left + topTitleHeight, mTextSize * 6 + mTextSize / 4), mPaint);
						mPaint.setTextSize(mTextSize);
						canvas.drawText("查看", left + shadowWidth / 2, rightLocateH - mTextSize -mPaint.getFontMetrics().ascent, mPaint);
					}else {
						// VIP view: shade the next 30 points after the current minute (or fewer
						// near the right edge), then draw the projected path inside that area.
						if (newLength < totalPoint) {
							int length = (int) (start + 30 * 1f * (width- start) / totalPoint);
							int left = (int) ((start + newLength * 1f * (width- start) / totalPoint));
							if (left > width - length) {
								length = width - left;
							}
							mRightShadowRect = new Rect(left, topTitleHeight , left + length, height);
							mPaint.setColor(wpdnBgColor);
							mPaint.setStyle(Paint.Style.FILL);
							canvas.drawRect(mRightShadowRect, mPaint);
							// mClose is the last known price and is the base for the chained
							// projection.
							int mClose = datas[mStockVo.getMinLength() - 1];
							if(wpdnResult!=null&&wpdnResult.FenshiZhangFu!=null&&mStockVo.getmData2939()!=null) {
								int minuteSize = -1;
								// Finds the entry whose minute matches the last loaded minute;
								// minuteSize is that index plus one, so the projection starts with
								// the next entry. It stays -1 when no time matches.
								int minutePos = mStockVo.getMinData()[mStockVo.getMinLength() - 1][0];
								for (int i = 0; i < wpdnResult.FenshiZhangFu.size(); i++) {
									if (minutePos == Integer.parseInt(TimeUtil.getMinString(wpdnResult.FenshiZhangFu.get(i).Time * 1000L))) {
										minuteSize = i + 1;
										break;
									}
								}
								// size is the number of points to project: the remaining points,
								// at most 30, further cut to the entries left in FenshiZhangFu.
								int size = totalPoint - newLength;
								size = Math.min(size, 30);
								if (minuteSize + size > wpdnResult.FenshiZhangFu.size()) size = wpdnResult.FenshiZhangFu.size() - minuteSize;
								// Draws only when a match was found and at least one point
								// remains.
								if (minuteSize != -1 && size > 0 && size < wpdnResult.FenshiZhangFu.size()) {
									mFuturePricePath.reset();
									float mCurrentVal = mClose;
									float futureY = (float) (mCurrentVal * (1 + (wpdnResult.FenshiZhangFu.get(minuteSize).ZhangFu / 100f)));
									// The path starts at the current close's height at the last
									// minute's x.
									futureY = getTopPaddingByRatio(topTitleHeight, mClose - minP, (maxP - minP));
									mFuturePricePath.moveTo(start + newLength * 1f * (width- start) / totalPoint, futureY);
									int up = mStockVo.getmData2939()[4];
									int down = mStockVo.getmData2939()[5];
									// Each step compounds the next percentage change onto the
									// previous projected price. From 1000, +1% then +2% gives 1010
									// then 1030.2, rounded to 1030 before clamping.
									for (int i = minuteSize; i < minuteSize + size; i++) {
										float x = (float) (start + (i - minuteSize + newLength + 1) * 1f * (width- start) / totalPoint);
										if(i==minuteSize){
											mCurrentVal=(float) (mClose*(1+(wpdnResult.FenshiZhangFu.get(i).ZhangFu/100f)));
										}else{
											mCurrentVal=(float) (mCurrentVal*(1+(wpdnResult.FenshiZhangFu.get(i).ZhangFu/100f)));
										}
										int val= (int) (mCurrentVal+0.5);
										// 限制在涨跌停价之间
										if (val > up) {
											val = up;
										} else if (val < down) {
											val = down;
										}
										futureY = getTopPaddingByRatio(topTitleHeight, val - minP, (maxP - minP));
										mFuturePricePath.lineTo(x, futureY + 2);
									}
									mPaint.setAntiAlias(true);
									mPaint.setStyle(Paint.Style.STROKE);
									mPaint.setStrokeWidth(mLineWidth);
									mPaint.setColor(wpdnLineColor);
									canvas.drawPath(mFuturePricePath, mPaint);
								}
							}
						}
						mPaint.setStrokeWidth(2);
						mPaint.setStyle(Paint.Style.FILL);
						mPaint.setTextAlign(Paint.Align.LEFT);
						mPaint.setTextSize(mTextSize * 2 / 3);
						// A divider at the point 30 slots before the end of the day, labelled
						// "14:30". It is dashed while more than 30 points remain and solid once
						// the day is inside that last span.
						int left = (int) (start + (width - start) * 1f * (totalPoint - 30) / totalPoint);
						if (totalPoint - newLength > 30) {
							dottedLinePaint.setColor(wpdnLineColor);
							canvas.drawLine(left, topTitleHeight, left, height, dottedLinePaint);
						} else {
							mPaint.setColor(wpdnLineColor);
							canvas.drawLine(left, topTitleHeight, left, height, mPaint);
						}
						mPaint.setColor(wpdnTimeTextColor);
						canvas.drawText("14:30", left, height - mTextSize * 2 / 3 - mPaint.getFontMetrics().ascent, mPaint);
					}
				}
				// The WPDN title texts are drawn even when there is too little data for the
				// curves.
				drawWPDNText(canvas);
			}else if (mModel == IndexModel.FSDD) {
				drawFSDD(canvas);
			}else if(mModel == IndexModel.ZLZJ){
				drawZLZJ(canvas);
			} else if(mModel == IndexModel.ZLLC){
				drawZLLC(canvas);
			} else if(mModel == IndexModel.DKDB){
				drawDKDB(canvas);
			}
			// Restores the stroke width saved before the branches so that later users of mPaint
			// see the width they expect.
			mPaint.setStrokeWidth(oldStrokeWidth);
		}
		canvas.restore();
	}

	// 绘制文字
	private void drawWPDNText(Canvas canvas) {
		int topTitleH = mHolder != null?mHolder.getTopTitleHeight():mTextSize;
		mPaint.setTextSize(mTextSize);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setTextAlign(Paint.Align.LEFT);
		int titleLeftW = mHolder.getTitleTopLeftWidth();
		String rate = "匹配率:";
		String energy = "";
		int fy = (topTitleH - mTextSize) / 2;

		// True once the loaded minutes pass the point 30 before the end of the session.
		boolean overwriteLimit = mStockVo.getMinLength() > mStockVo.getMinTotalPoint() - 30? true: false;

		boolean isBeforeTradeVisible = mHolder.getBottomBeforeTradeView().getVisibility() == View.VISIBLE;

		boolean isLandscapeMode = getResources().getConfiguration().orientation
				!= Configuration.ORIENTATION_PORTRAIT;

		boolean haveEnergy = UserManager.getInstance().isWPDNVip() && overwriteLimit ? true: false;

		// 竖屏下显示动能且盘前视图可见时不显示匹配率
		boolean ifShowRate = isLandscapeMode || !haveEnergy || !isBeforeTradeVisible;

		// Non-VIP titles are moved right by the warning icon's width so the text does not overlap
		// it.
		if(! UserManager.getInstance().isWPDNVip()){
			titleLeftW += mHolder.getTitleTopLeftWarningIVWidth();
		}
		if (ifShowRate) {
			if (mStockVo.getWPDNResult() != null && mStockVo.getWPDNResult().size() > 0) {
				// Rounds to a whole percent: 87.46 becomes (int)(874.6 + 5) / 10 = 879 / 10 = 87,
				// shown as "87% ".
				rate = "匹配率:" + (int)(((WPDNResult)mStockVo.getWPDNResult().get(0)).CorrelationR * 10 + 5) / 10 + "% ";
				mPaint.setColor(mZJLXTextColor);
				canvas.drawText(rate, titleLeftW, fy - mPaint.getFontMetrics().ascent, mPaint);
			}
		}

		if (haveEnergy) {
			int energyLeftPadding = 0;
			if (ifShowRate) {
				mPaint.getTextBounds(rate, 0, rate.length(), mRect);
				energyLeftPadding = mRect.width() + 2 * dip3;
			}
			if (mStockVo.getWPDNResult() != null && mStockVo.getWPDNResult().size() > 0) {
				WPDNResult wpdnResult = (WPDNResult) mStockVo.getWPDNResult().get(0);
				// Integer.MAX_VALUE marks a missing energy value and is shown as "--".
				if (wpdnResult.EnergyValue == 2147483647) {
					energy = "动能:" + "--";
				} else {
					// Rounds half away from zero to a signed whole number: 3.46 gives (int)39.6 /
					// 10 = "+3" and -3.46 gives (int)-39.6 / 10 = "-3".
					energy = "动能:" + (wpdnResult.EnergyValue > 0 ? "+" : "") + (int) (wpdnResult.EnergyValue * 10 + (wpdnResult.EnergyValue > 0 ? 5 : -5)) / 10;
				}
			} else {
				energy = "动能:" + "--";
			}
			mPaint.setColor(mZJLXTextColor);
			canvas.drawText(energy, titleLeftW + energyLeftPadding, fy - mPaint.getFontMetrics().ascent, mPaint);
		}
	}

	// 绘值文字
	private void drawZjbjText(Canvas canvas, int minLength, int valueIndex, int topTitleH) {
		mPaint.setTextSize(mTextSize);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setTextAlign(Paint.Align.LEFT);

		int titleLeftW = mHolder.getTitleTopLeftWidth();
		int fy = (topTitleH - mTextSize) / 2;
		// If the crosshair is outside the data and mIndex is not -1, flagTmp keeps the raw
		// crosshair value and then fails the range check, so the title shows "--".
		int flagTmp = currentPosition;
		if (currentPosition != -1 && currentPosition <= minLength - 1
				&& currentPosition >= 0) {
			flagTmp = currentPosition;
		} else {
			if (mIndex == -1) {// 画出实际值
				flagTmp = valueIndex;
			}
		}
		String title = "";
		// A non-VIP user sees "--" for any minute inside the covered tail.
		if(isShowZjbjTitleValue(flagTmp)){
			if (mStockVo.zjbjData != null && mStockVo.zjbjData.data != null
					&& mStockVo.zjbjData.data.length > 0
					&& flagTmp > -1
					&& flagTmp < mStockVo.zjbjData.data.length) {
				int value = Math.round(mStockVo.zjbjData.data[flagTmp][VALUE_INDEX]);
				title = "搏击线:" + value;
			} else {
				title = "搏击线:" + "--" ;
			}
		}else {
			title = "搏击线:" + "--" ;
		}

		mPaint.setColor(mZJLXTextColor);
		int drawWithx = titleLeftW;
		// The text is moved right by the warning icon's width for non-VIP users, matching
		// drawWPDNText.
		if(! UserManager.getInstance().isZjbjVip()){
			drawWithx = titleLeftW + mHolder.getTitleTopLeftWarningIVWidth();
		}
		canvas.drawText(title, drawWithx, fy
				- mPaint.getFontMetrics().ascent, mPaint);
		mPaint.getTextBounds(title, 0, title.length(), mRect);
	}

	/**
	 * True for VIP users or when position is more than mCoverLength minutes older than the latest
	 * one. With 100 minutes and a cover of 45, position 54 (100 - 54 = 46) shows and 55 does not.
	 */
	private boolean isShowZjbjTitleValue(int position){
		return UserManager.getInstance().isZjbjVip() || mStockVo.getMinLength() - position > mCoverLength;
	}

	// 绘制多空线
	private void drawDuokongLine(Canvas canvas, int start, int topTitleH, int height) {
		if (mStockVo.zjbjData != null && mStockVo.zjbjData.data != null
				&& mStockVo.zjbjData.data.length > 0) {

			// 绘制线
			mPaint.setStyle(Paint.Style.STROKE);
			// 多
			if (mStockVo.zjbjData.max >= DUO_VALUE) {
				dottedLinePaint.setColor(mUpColor);
				int duoY = (int) getTopPadding(DUO_VALUE, mStockVo.zjbjData.max, mStockVo.zjbjData.min, topTitleH, height);
				canvas.drawLine(start, duoY, getWidth() - getPaddingRight(), duoY, dottedLinePaint);
			}
			// 空
			if (mStockVo.zjbjData.min <= KONG_VALUE) {
				dottedLinePaint.setColor(mDownColor);
				int kongY = (int) getTopPadding(KONG_VALUE, mStockVo.zjbjData.max, mStockVo.zjbjData.min, topTitleH, height);
				canvas.drawLine(start, kongY, getWidth() - getPaddingRight(), kongY, dottedLinePaint);
			}
		}
	}

	// 绘制资金博弈 左侧刻度值
	private void drawLeftText(Canvas canvas, int start, int topTitleH) {
		if (mStockVo.zjbjData != null) {
			if (mStockVo.zjbjData.max > Integer.MIN_VALUE || mStockVo.zjbjData.min < Integer.MAX_VALUE) {
				String maxText = String.valueOf(Math.round(mStockVo.zjbjData.max));
				String minText = String.valueOf(Math.round(mStockVo.zjbjData.min));

				mPaint.setStyle(Paint.Style.FILL);
				mPaint.setTextSize(mTextSize);
				mPaint.setTextAlign(Paint.Align.LEFT);
				mPaint.setColor(mZJLXTextColor);
				int textY = topTitleH;

				// 左上角为最大值
				canvas.drawText(maxText, start, textY - mPaint.getFontMetrics().ascent, mPaint);
				canvas.drawText(minText, start, getHeight() - mTextSize - getPaddingBottom() - mPaint.getFontMetrics().ascent, mPaint);
			}
		}
	}

	// 绘制搏击阴影
	private int drawZjbjShadowLine(Canvas canvas, int start, int size, int width, int topTitleH, int height) {
		int returnIndex = -1;

		if (mStockVo.zjbjData != null && mStockVo.zjbjData.data != null
				&& mStockVo.zjbjData.data.length != 0) {
            float sX = start;
			getTopPadding(mStockVo.zjbjData.data[0][VALUE_INDEX], mStockVo.zjbjData.max, mStockVo.zjbjData.min, topTitleH, height);

			mPaint.setStrokeWidth(lineWidth * 1.5f);
			// 按第一个点所在区间设置线色
			if (mStockVo.zjbjData.data[0][VALUE_INDEX] >= DUO_VALUE) {
				mPaint.setColor(mUpColor);
			} else if (mStockVo.zjbjData.data[0][VALUE_INDEX] <= KONG_VALUE) {
				mPaint.setColor(mDownColor);
			} else {
				mPaint.setColor(mZJLXMiddleLineColor);
			}
			mZJLXPath.reset();

			mPathShadowLine.reset();
			mPaint.setStyle(Paint.Style.STROKE);
			// 多空线值
			int duoY = (int) getTopPadding(DUO_VALUE, mStockVo.zjbjData.max, mStockVo.zjbjData.min, topTitleH, height);
			int kongY = (int) getTopPadding(KONG_VALUE, mStockVo.zjbjData.max, mStockVo.zjbjData.min, topTitleH, height);
			// 多区域渐变
			LinearGradient duoLinearGradient = new LinearGradient(sX, 0, sX, duoY
					, duoStartColor, duoEndColor
					, Shader.TileMode.MIRROR);
			// 空区域渐变
			LinearGradient kongLinearGradient = new LinearGradient(sX, kongY, sX, getHeight() - 1
					, kongStartColor, kongEndColor
					, Shader.TileMode.MIRROR);
			boolean whiteScheme = AppSettings2.getInstance().getLookFace() == ColorScheme.WHITE;
			// Draws no more minutes than the caller allows or the data holds.
			int length = Math.min(mStockVo.zjbjData.data.length, size);

			int currentMinPoint = mStockVo.getMinTotalPoint();
			// The after-hours check is done inline here, and with it the same totalPoint as the
			// other branches, so x positions line up across panes.
			boolean needDrawRightKeChuang = Functions.isKeChuang(mStockVo.getStockExtendedStatus())
					&& AppSettings.getInstance().isKeChuangSwitchOn();
			int totalPoint = currentMinPoint + (needDrawRightKeChuang?mStockVo.getKeChuangPoint():0);

			int index = -1;
			for (int i = 0; i < length; i++) {
				// Rows whose column 0 is zero are skipped. The next drawn point then joins
				// straight to the last drawn one, and the band comparison uses the current value.
				if(mStockVo.zjbjData.data[i][0] == 0f){
					continue;
				}
				// x轴
				int x = start + (width - start) * (i + 1) / (totalPoint);
				// 搏击值
				float value = mStockVo.zjbjData.data[i][VALUE_INDEX];
				int y = getTopPadding(value, mStockVo.zjbjData.max, mStockVo.zjbjData.min, topTitleH, height);
				// The first drawn point starts both paths. If it is already outside the middle
				// band, the shadow starts on the threshold line so that its fill is bounded by
				// that line.
				if (index == -1) {
					mZJLXPath.moveTo(x, y);
					if(value > DUO_VALUE) {
						mPathShadowLine.moveTo(x, duoY);
					} else if(value < KONG_VALUE) {
						mPathShadowLine.moveTo(x, kongY);
					}
					mPathShadowLine.lineTo(x, y);
				} else {
					// 跟前一个值比较所在区间
					float temp = mStockVo.zjbjData.data[i - 1][0] == 0f ? mStockVo.zjbjData.data[i][VALUE_INDEX] : mStockVo.zjbjData.data[i - 1][VALUE_INDEX];
					// The crossing is drawn halfway between the previous drawn x (sX) and this x;
					// the true crossing point is not interpolated.
					float width1 = (sX + x) / 2f;
					// Moving up into the DUO band: stroke the middle-colored line up to the
					// threshold, then start a new shaded region that uses the DUO gradient.
					if(value > DUO_VALUE){
						if (temp <= DUO_VALUE) {
							drawLine(canvas, mZJLXMiddleLineColor, mUpColor, width1, duoY);
							drawShadow(canvas, mZJLXMiddleLineColor, mUpColor, width1, duoY, false, true, whiteScheme, duoLinearGradient);
						}
					} else if(value < KONG_VALUE) {
						if(temp >= KONG_VALUE) {
							drawLine(canvas, mZJLXMiddleLineColor, mDownColor, width1, kongY);
							drawShadow(canvas, mZJLXMiddleLineColor, mDownColor, width1, kongY, false, true, whiteScheme, kongLinearGradient);
						}
					} else if(temp > DUO_VALUE) {
						// 回到中间区域
						drawLine(canvas, mUpColor, mZJLXMiddleLineColor, width1, duoY);
						drawShadow(canvas, mUpColor, mZJLXMiddleLineColor, width1, duoY, true, true, whiteScheme, null);
					} else if(temp < KONG_VALUE) {
						drawLine(canvas, mDownColor, mZJLXMiddleLineColor, width1, kongY);
						drawShadow(canvas, mDownColor, mZJLXMiddleLineColor, width1, kongY, true, true, whiteScheme, null);
					}
					mZJLXPath.lineTo(x, y);
					mPathShadowLine.lineTo(x, y);
				}
				// sX stores this x for the next step's midpoint.
				sX = x;
				// 绘制圆点和箭头
				drawArrow(canvas, (int)mStockVo.zjbjData.data[i][SIGN_INDEX], x, y, topTitleH, height);
				index = i;
			}
			// 不是中间 绘制延长
			if (index >= 0) {
				int x = start + (width - start) * (index + 1) / (totalPoint);
				float y = mStockVo.zjbjData.data[index][VALUE_INDEX];
				int drawLineColor = mZJLXMiddleLineColor;
				// 多 的绘制延长线
				if (y > DUO_VALUE) {
					drawLineColor = mUpColor;
                    drawShadow(canvas, drawLineColor, drawLineColor, x, duoY, true, false, whiteScheme, duoLinearGradient);
				}else if (y < KONG_VALUE) {// 空的绘制延长线
					drawLineColor = mDownColor;
					drawShadow(canvas, drawLineColor, drawLineColor, x, kongY, true, false, whiteScheme, kongLinearGradient);
				}
				mPaint.setStyle(Paint.Style.STROKE);
				mPaint.setColor(drawLineColor);
				canvas.drawPath(mZJLXPath, mPaint);
			}
			// drawZjbjText uses this index as the default title position.
			returnIndex = index;
		}

		return returnIndex;
	}

	// 绘制上方圆和箭头
	private void drawArrow(Canvas canvas, int sign, int x, int y, int top, int buttom) {
		Rect rect = null;
		int value = 2;
		if(sign == 1){
			rect = new Rect(x - mZJLXBitmapWidth / 2, y + value * dip3 , x + mZJLXBitmapWidth / 2,
					y + value * dip3 + mZJLXBitmapHeight);
			if(mZJLXBitmapUp == null){
				mZJLXBitmapUp = BitmapFactory.decodeResource(getResources(),R.drawable.icon_arrow_red);
			}
			// 下方是否足够
			if(y  + value * dip3 +  mZJLXBitmapHeight > getHeight()){
				// 换成上方
				rect = new Rect(x - mZJLXBitmapWidth / 2, y - value* dip3  - mZJLXBitmapHeight, x + mZJLXBitmapWidth / 2,
						y - value * dip3);
				canvas.drawBitmap(mZJLXBitmapUp, null, rect, mPaint);
			}else {
				canvas.drawBitmap(mZJLXBitmapUp,null, rect, mPaint);
			}
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(upCircleColor);
			canvas.drawCircle(x, y, value * dip3, mPaint);
			mPaint.setColor(upColor);
			canvas.drawCircle(x, y, dip3, mPaint);
		} else if(sign == 2){
			rect = new Rect(x - mZJLXBitmapWidth / 2, y - value * dip3 - mZJLXBitmapHeight, x + mZJLXBitmapWidth / 2,
					y - value * dip3);
			if(mZJLXBitmapDown == null){
				mZJLXBitmapDown = BitmapFactory.decodeResource(getResources(),R.drawable.icon_arrow_green);
			}
			// 上方是否足够
			if(y - value * dip3 - mZJLXBitmapHeight < top){
				// 换成下方
				rect = new Rect(x - mZJLXBitmapWidth / 2, y + value * dip3 , x + mZJLXBitmapWidth / 2,
						y + value * dip3 + mZJLXBitmapHeight);
				canvas.drawBitmap(mZJLXBitmapDown, null, rect, mPaint);
			}else {
				canvas.drawBitmap(mZJLXBitmapDown,null, rect, mPaint);
			}
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(downCircleColor);
			canvas.drawCircle(x, y, value * dip3, mPaint);
			mPaint.setColor(downColor);
			canvas.drawCircle(x, y, dip3, mPaint);
		}
	}

	// 绘制线
	private void drawLine(Canvas canvas, int lineColor, int nextColor, float x, float y) {
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(lineColor);
		mZJLXPath.lineTo(x, y);
		canvas.drawPath(mZJLXPath, mPaint);
		mZJLXPath.reset();
		mZJLXPath.moveTo(x, y);
		mPaint.setColor(nextColor);
	}

	// 绘制阴影
	private void drawShadow(Canvas canvas, int lineColor, int nextColor, float x, float y, boolean lineTo, boolean moveTo, boolean whiteScheme, Shader shader) {
			if(lineTo){
				mPaintShadowLine.setColor(lineColor);
				mPathShadowLine.lineTo(x, y);
				Functions.Log("TestZJBJ", String.format("lineTo(%f,%f)", x, y));
				mPathShadowLine.close();
				canvas.drawPath(mPathShadowLine,mPaintShadowLine);
			}
			if(moveTo) {
				mPaintShadowLine.setShader(shader);
				mPathShadowLine.reset();
				mPathShadowLine.moveTo(x, y);
				Functions.Log("TestZJBJ", String.format("moveTo(%f,%f)", x, y));
				mPaintShadowLine.setColor(nextColor);
			}
	}

	// *******************************资金博弈主方法**************************//
	private void drawZjbj(Canvas canvas, int start, int size, int width) {
		int topTitleH = mHolder != null?mHolder.getTopTitleHeight():mTextSize;
		int height = getHeight();
		int index = mStockVo != null && mStockVo.zjbjData != null ? mStockVo.zjbjData.red : -1;
		int downIndex = mStockVo != null && mStockVo.zjbjData != null? mStockVo.zjbjData.green:-1;
		// 为上下箭头留出空间后的绘制区域顶部
		int chartTop = topTitleH;
		// If the red point sits within two dip3 of the title band, chartTop moves down by that
		// overlap. With topTitleH 30, topPoint 32 and dip3 3, 32 - 6 = 26 < 30, so chartTop = 30 +
		// 30 - 26 = 34.
		if (index > -1 && mStockVo.zjbjData != null
				&& mStockVo.zjbjData.data != null) {
			int topPoint = (int) getTopPadding(
					mStockVo.zjbjData.data[index][VALUE_INDEX],
					mStockVo.zjbjData.max, mStockVo.zjbjData.min, topTitleH, height);
			if (topPoint - dip3 * 2 < topTitleH) {
				chartTop = topTitleH + topTitleH - (topPoint - 2*dip3);
			}
		}

		// If the green point plus two dip3 would pass the view height, the usable bottom shrinks
		// by that overflow.
		if(downIndex >  -1 && mStockVo.zjbjData != null && mStockVo.zjbjData.data != null){
			int downPoint = (int) getTopPadding(
					mStockVo.zjbjData.data[downIndex][VALUE_INDEX],
					mStockVo.zjbjData.max, mStockVo.zjbjData.min, chartTop, height);
			int lowPoint = downPoint + dip3*2;
			if(lowPoint > getHeight()){
				height = getHeight() - (lowPoint - getHeight());
			}
		}

		// 绘制多空线
		drawDuokongLine(canvas, start, chartTop, height);
		// 绘制阴影
		int lastIndex = drawZjbjShadowLine(canvas, start, size, width, chartTop, height);
		// 绘制博弈值文字
		drawZjbjText(canvas, size, lastIndex, topTitleH);
		// 绘制资金博弈 左侧刻度值
		drawLeftText(canvas, start, chartTop);
		// 绘制遮罩
		drawCover(canvas);
	}
	/**
	 * Draws FSDD as a 0–100 line with dashed lines at 80 and 20. Stretches at or above 80 are
	 * shaded toward the upper line, and stretches at or below 20 toward the lower line, each
	 * region filled as soon as the line leaves it or the data ends. The line color follows whether
	 * the latest price equals the values at index 4 or 5 of getmData2939. It needs getmData2939 to
	 * be non-null.
	 */
	private void drawFSDD(Canvas canvas){

		if(effects == null){
			effects = new DashPathEffect(new float[]{4, 4, 4, 4},1);
		}

		final int start = this.getPaddingLeft();
		final int width = getWidth();
		final int height = getHeight();
		int topTitleH = this.topTitleHeight;
		canvas.save();
		mStockVo = mHolder.getDataModel();
		if(mStockVo == null || mStockVo.getmData2939() == null){
			canvas.restore();
			return;
		}

		// 高位区 低位区分界线
		Stock3015Vo1001Subtype subtype = mStockVo.getStock3015Vo1001FSDDMinDate();
		int[][] minData = mStockVo.getMinData();
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(mDip1);
		mPaint.setPathEffect(effects);
		int w = (width - start);
		// 上(高位区)
		float highY = getY(80f, 100f, 0f, topTitleH, height);
		mPaint.setColor(fsddHighColor);
		canvas.drawLine(start, highY, width, highY, mPaint);

		// 下(低位区)
		float lowY = getY(20f, 100f, 0f, topTitleH, height);
		mPaint.setColor(fsddLowColor);
		canvas.drawLine(start, lowY, width, lowY, mPaint);
		mPaint.setPathEffect(null);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setStrokeWidth(0);
		mPaint.setTextAlign(Paint.Align.CENTER);
		// 绘制高位区
		mPaint.setColor(fsddHighColor);
		mPaint.setTextSize(mGWQTextSize);
		int textH = mGWQTextSize;
		mPaint.getTextBounds("高 位 区", 0, "高 位 区".length(), mRect);
		// Shrinks the label size one pixel at a time until its height fits below the lower line.
		// If it drops to 1 the method returns early.
		while ((height - lowY) <= mRect.height()) {
			if (textH <= 1) {
				return;
			}
			textH -= 1;
			mPaint.setTextSize(textH);
			mPaint.getTextBounds("高 位 区", 0, "高 位 区".length(), mRect);
		}
		canvas.drawText("高 位 区", w / 2, highY - 4,
				mPaint);
		// 绘制低位区
		mPaint.setColor(fsddLowColor);
		canvas.drawText("低 位 区", w / 2, mRect.height() + lowY - 2,
				mPaint);

		int currentMinPoint = mStockVo.getMinTotalPoint();
		boolean isCanDrawRightKeChuang = isKeChuangOn();
		int totalPoint = currentMinPoint + (isCanDrawRightKeChuang?mStockVo.getKeChuangPoint():0);

		int minLength = mStockVo.getMinLength();
		if (minData != null && minLength > 0 && subtype != null && subtype.getLength() > 0) {
			mPricePath.reset();
			mPathHighShadowLine.reset();
			mPathLowShadowLine.reset();
			mPaintShadowLine.setShader(null);
			boolean lineOpen = false;
			boolean highShadow = false;
			boolean lowShadow = false;
			float lastX = 0;
			float lastY = 0;
			Stock3015Vo1001Subtype.Item lastItem = null;
			// Each minute's item is looked up by its minute time. A missing first minute falls
			// back to the item keyed 925, and later gaps reuse the previous item, so the line has
			// no holes.
			for (int i = 0; i < minLength; i++) {
				// 获取每一个点的值
				Stock3015Vo1001Subtype.Item item = subtype.getItem(mStockVo.getMinTime(i));
				if(i == 0 && item == null){
					item = subtype.getItem(925);
				}else if(item == null){
					item = lastItem;
				}

				if (item == null) {// 填充
					if     (i == minLength - 1 && lastItem != null) {
						if(lastItem.price >= 80){
							if(highShadow){
								mPathHighShadowLine.lineTo(lastX, highY);
								mPathHighShadowLine.close();
								mPaintShadowLine.setColor(fsddHighColor);
								mPaintShadowLine.setStyle(Paint.Style.FILL);
								canvas.drawPath(mPathHighShadowLine,mPaintShadowLine);
							} else {
								mPathHighShadowLine.reset();
								mPathHighShadowLine.moveTo(lastX, highY);
								mPathHighShadowLine.lineTo(lastX, lastY);
								mPaintShadowLine.setColor(fsddHighColor);
								mPaintShadowLine.setStyle(Paint.Style.FILL);
								canvas.drawPath(mPathHighShadowLine,mPaintShadowLine);
								highShadow = true;
							}
						}
						if(lastItem.price <= 20){
							if(lowShadow){
								mPathLowShadowLine.lineTo(lastX, lowY);
								mPathLowShadowLine.close();
								mPaintShadowLine.setColor(fsddLowColor);
								mPaintShadowLine.setStyle(Paint.Style.FILL);
								canvas.drawPath(mPathLowShadowLine,mPaintShadowLine);
							} else {
								mPathLowShadowLine.reset();
								mPathLowShadowLine.moveTo(lastX, lowY);
								mPathLowShadowLine.lineTo(lastX, lastY);
								mPaintShadowLine.setColor(fsddLowColor);
								mPaintShadowLine.setStyle(Paint.Style.FILL);
								canvas.drawPath(mPathLowShadowLine,mPaintShadowLine);
								lowShadow = true;
							}
						}
					}
					continue;
				}

				float price = (float) (item.price);
				// 按照最多时间线添加
				float x = start + ((w) * 1f * (i + 1)) / (totalPoint);
				float y = getY(price, 100f, 0f, topTitleH, height);

				if (lineOpen) {
					mPricePath.lineTo(x, y);
				} else {
					mPricePath.moveTo(x, y);
					lineOpen = true;
				}

				// 高于80 进入高位区时建立新的阴影路径 离开时填充
				if(item.price >= 80){
					if(highShadow){
						mPathHighShadowLine.lineTo(x, y);
						if((minLength - 1) == i){
							mPathHighShadowLine.lineTo(x, highY);
							mPathHighShadowLine.close();
							mPaintShadowLine.setColor(fsddHighColor);
							mPaintShadowLine.setStyle(Paint.Style.FILL);
							canvas.drawPath(mPathHighShadowLine,mPaintShadowLine);
						}
					} else {
						mPathHighShadowLine.reset();
						mPathHighShadowLine.moveTo(x, highY);
						mPathHighShadowLine.lineTo(x, y);
						highShadow = true;
					}
				}else{
					if(highShadow) {
						mPathHighShadowLine.lineTo(x, highY);
						mPathHighShadowLine.close();
						mPaintShadowLine.setColor(fsddHighColor);
						mPaintShadowLine.setStyle(Paint.Style.FILL);
						canvas.drawPath(mPathHighShadowLine, mPaintShadowLine);
						highShadow = false;
					}
				}
				// 低于20 进入低位区时建立新的阴影路径 离开时填充
				if(item.price <= 20){
					if(lowShadow){
						mPathLowShadowLine.lineTo(x, y);
						if((minLength - 1) == i){
							mPathLowShadowLine.lineTo(x, lowY);
							mPathLowShadowLine.close();
							mPaintShadowLine.setColor(fsddLowColor);
							mPaintShadowLine.setStyle(Paint.Style.FILL);
							canvas.drawPath(mPathLowShadowLine,mPaintShadowLine);
						}
					}else{
						mPathLowShadowLine.reset();
						mPathLowShadowLine.moveTo(x, lowY);
						mPathLowShadowLine.lineTo(x, y);
						lowShadow = true;
					}
				}else {
					if(lowShadow) {
						mPathLowShadowLine.lineTo(x, lowY);
						mPathLowShadowLine.close();
						mPaintShadowLine.setColor(fsddLowColor);
						mPaintShadowLine.setStyle(Paint.Style.FILL);
						canvas.drawPath(mPathLowShadowLine,mPaintShadowLine);
						lowShadow = false;
					}
				}

				lastX = x;
				lastY = y;
				lastItem = item;
			}
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeWidth(mLineWidth);
			int currentP = mStockVo.getZxj();
			int up = mStockVo.getmData2939()[4];
			int down = mStockVo.getmData2939()[5];
			// A zero price is never treated as equal to these values, so an empty quote keeps the
			// normal color.
			if(currentP == up && currentP != 0){
				fsddDrawLineColor = mUpColor;
			}else if(currentP == down && currentP != 0){
				fsddDrawLineColor = mDownColor;
			}else{
				fsddDrawLineColor = fsddNormalLineColor;
			}
			mPaint.setColor(fsddDrawLineColor);
			canvas.drawPath(mPricePath, mPaint);
		}
		drawCover(canvas);
		canvas.restore();
	}
	
	// *******************************黄金走势主方法**************************//

	private void drawZLZJ(Canvas canvas){
		int start = this.getPaddingLeft();
		int width = getWidth();
		int height = getHeight();
		int topTitleH = this.topTitleHeight;
		if(mStockVo == null){
			return ;
		}
		int currentMinPoint = mStockVo.getMinTotalPoint();
		boolean needDrawRightKeChuang = isKeChuangOn();
		int totalPoint = currentMinPoint + (needDrawRightKeChuang?mStockVo.getKeChuangPoint():0);

		int minLength = mStockVo.getMinLength();
		if(minLength == 0){
			return ;
		}
		if (! Functions.isGoldType(mStockVo.getCode())) {
			return;
		}

		// 获取主力净流入Item
		List<Long> stockList = null;
		// 剪切画布
		canvas.save();
		canvas.clipRect(0, 0, width, height);

		int x;
		int count;
		// Skipped when resetZLLC_ZLZJDataModel has not filled the map, but the titles and cover
		// are still drawn.
		if(stock3020_103Vo != null && stock3020_103Vo.getLength() > 0){
			mBuyPath.reset();
			boolean found = false;
			count = minLength;
			for (int i = 0; i < count; i++) {
				int index = i + 1;
				x = start + (width - start) * index / (totalPoint);
				// 获取主力净流入Item
				List<Long> stockList1 = stock3020_103Vo.getItem(mStockVo.getMinTime(i));
				if (stockList1 == null || stockList1.size() == 0){
					continue;
				}

				// draw green and red line
				if (stockList1.get(1) >= 0) {
					mPaint.setColor(colorBuy);
				} else {
					mPaint.setColor(colorSell);
				}

				mPaint.setStrokeWidth(3);
				canvas.drawLine(x, getHeightZLZJ(stockList1.get(1)), x,
						getHeightZLZJ(0), mPaint);
				// 累积值路径
				if (!found) {
					found = true;
					mBuyPath.moveTo(x, getHeightZLZJ(stockList1.get(2)));
					stockList = stockList1;
				} else {
					mBuyPath.lineTo(x, getHeightZLZJ(stockList1.get(2)));
					stockList = stockList1;
				}
			}
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeWidth(mLineWidth);
			mPaint.setColor(goldZLZJColor);
			canvas.drawPath(mBuyPath, mPaint);
		}

		drawZLZJText(canvas, stockList);
		// 绘制遮罩
		drawCover(canvas);
		// 恢复画布
		canvas.restore();

	}
	
	// 绘制黄金主力资金文案
	private void drawZLZJText(Canvas canvas, List<Long> list) {
		int	minLength = mStockVo.getMinLength();

		mPaint.setTextAlign(Paint.Align.LEFT);
		mPaint.setColor(textColor);
		mPaint.setTextSize(mTextSize);
		mPaint.setStyle(Paint.Style.FILL);
		int leftTitleW = mHolder.getTitleTopLeftWidth() + mHolder.getTitleTopLeftWarningIVWidth();
		int width = getWidth();

		List<Long> list1 = null;
		int newIndex = currentPosition;
		int index = 0;
		// The crosshair is used only when it falls inside the loaded minutes and its minute has a
		// list.
		if (stock3020_103Vo != null && newIndex != -1 && newIndex <= minLength - 1
				&& newIndex >= 0) {
			index = newIndex;
			list1 = stock3020_103Vo.getItem(mStockVo.getMinTime(newIndex));
		}
		if (list1 == null) {
			list1 = list;
			index = minLength;
		}
		
		int fy = (topTitleHeight - mTextSize) / 2 - 1;
		long value = list1 != null ? list1.get(1) : 0;

		String title = isShowZLZJTitleValue(index) ? "净额:" + Functions.formatNumStringBase(value)
				: "净额:" + "--" ;
		canvas.drawText(title, leftTitleW, fy - mPaint.getFontMetrics().ascent, mPaint);

		long value1 = list1 != null ? list1.get(2) : 0;
		title = isShowZLZJTitleValue(index) ? "累积:" + Functions.formatNumStringBase(value1)
				: "累积:" + "--" ;
		canvas.drawText(title,leftTitleW + (width - (leftTitleW)) / 2 , fy - mPaint.getFontMetrics().ascent, mPaint);
	}

	// 判断是否显示文案值
	private boolean isShowZLZJTitleValue(int position){
		return UserManager.getInstance().isZLZJMinVip() || mStockVo.getMinLength() - position > mCoverLength;
	}

	// *******************************黄金离场主方法**************************//

	private void drawZLLC(Canvas canvas){
		int start = this.getPaddingLeft();
		int width = getWidth();
		int height = getHeight();
		int topTitleH = this.topTitleHeight;
		if(mStockVo == null){
			return ;
		}
		int currentMinPoint = mStockVo.getMinTotalPoint();
		boolean needDrawRightKeChuang = isKeChuangOn();
		int totalPoint = currentMinPoint + (needDrawRightKeChuang?mStockVo.getKeChuangPoint():0);

		int minLength = mStockVo.getMinLength();
		if(minLength == 0){
			return ;
		}

		if (! Functions.isGoldType(mStockVo.getCode())) {
			return;
		}

		// 获取主力离场Item
		List<Long> stockList = null;
		// 剪切画布
		canvas.save();
		canvas.clipRect(0, 0, width, height);

		int x;
		int count;
		if(stock3020_103Vo != null && stock3020_103Vo.getLength() > 0){
			mBuyPath.reset();
			boolean found = false;
			count = minLength;
			for (int i = 0; i < count; i++) {
				int index = i + 1;
				x = start + (width - start) * index / (totalPoint);
				// 获取主力离场Item
				List<Long> stockList1 = stock3020_103Vo.getItem(mStockVo.getMinTime(i));
				if (stockList1 == null || stockList1.size() == 0){
					continue;
				}

				// draw green and red line
				if (stockList1.get(3) >= 0) {
					mPaint.setColor(colorBuy);
				} else {
					mPaint.setColor(colorSell);
				}

				mPaint.setStrokeWidth(3);
				canvas.drawLine(x, getHeightZLLC(stockList1.get(3)), x,
						getHeightZLLC(0), mPaint);
				// 累积值路径
				if (!found) {
					found = true;
					mBuyPath.moveTo(x, getHeightZLLC(stockList1.get(4)));
					stockList = stockList1;
				} else {
					mBuyPath.lineTo(x, getHeightZLLC(stockList1.get(4)));
					stockList = stockList1;
				}
			}
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeWidth(mLineWidth);
			mPaint.setColor(goldZLZJColor);
			canvas.drawPath(mBuyPath, mPaint);
		}

		drawZLLCText(canvas, stockList);
		// 绘制遮罩
		drawCover(canvas);
		// 恢复画布
		canvas.restore();
	}

	// 绘制黄金主力离场文案
	private void drawZLLCText(Canvas canvas, List<Long> list){
		int	minLength = mStockVo.getMinLength();

		mPaint.setTextAlign(Paint.Align.LEFT);
		mPaint.setColor(textColor);
		mPaint.setTextSize(mTextSize);
		mPaint.setStyle(Paint.Style.FILL);

		int leftTitleW = mHolder.getTitleTopLeftWidth() + mHolder.getTitleTopLeftWarningIVWidth();
		int width = getWidth();

		List<Long> list1 = null;
		int newIndex = currentPosition;
		int index = 0;
		if (stock3020_103Vo != null && newIndex != -1 && newIndex <= minLength - 1
				&& newIndex >= 0) {
			index = newIndex;
			list1 = stock3020_103Vo.getItem(mStockVo.getMinTime(newIndex));
		}
		if (list1 == null) {
			list1 = list;
			index = minLength;

		}

		int fy = (topTitleHeight - mTextSize) / 2 - 1;
		long value = list1 != null ? list1.get(3) : 0;
        String title = isShowZLZJTitleValue(index) ? "净额:" + Functions.formatNumStringBase(value)
                : "净额:" + "--" ;
        canvas.drawText(title, leftTitleW, fy - mPaint.getFontMetrics().ascent, mPaint);

		long value1 = list1 != null ? list1.get(4) : 0;
		title = isShowZLLCTitleValue(index) ? "累积:" + Functions.formatNumStringBase(value1)
				: "累积:" + "--" ;
		canvas.drawText(title,leftTitleW + (width - (leftTitleW)) / 2 , fy - mPaint.getFontMetrics().ascent, mPaint);
	}

	// 判断是否显示文案值
	private boolean isShowZLLCTitleValue(int position){
		return UserManager.getInstance().isZLLCMinVip() || mStockVo.getMinLength() - position > mCoverLength;
	}

	// *******************************黄金多空对比主方法**************************//

	private void drawDKDB(Canvas canvas){
		int start = this.getPaddingLeft();
		int width = getWidth();
		int height = getHeight();
		if(mStockVo == null){
			return ;
		}
		int currentMinPoint = mStockVo.getMinTotalPoint();
		boolean needDrawRightKeChuang = isKeChuangOn();
		int totalPoint = currentMinPoint + (needDrawRightKeChuang?mStockVo.getKeChuangPoint():0);

		int minLength = mStockVo.getMinLength();
		if(minLength == 0){
			return ;
		}

		if (! Functions.isGoldType(mStockVo.getCode())) {
			return;
		}

		// 获取主力多空Item
		List<Long> stockList = null;
		// 剪切画布
		canvas.save();
		canvas.clipRect(0, 0, width, height);

		int x;
		int count;
		if(stock3020_103Vo != null && stock3020_103Vo.getLength() > 0){
			mBuyPath.reset();
			mSellPath.reset();
			boolean found = false;
			count = minLength;
			for (int i = 0; i < count; i++) {
				int index = i + 1;
				x = start + (width - start) * index / (totalPoint);
				// 获取多空Item
				List<Long> stockList1 = stock3020_103Vo.getItem(mStockVo.getMinTime(i));
				if (stockList1 == null || stockList1.size() == 0){
					continue;
				}

				// draw green and red line
				if ((stockList1.get(5) - stockList1.get(6)) >= 0) {
					mPaint.setColor(colorBuy);
				} else {
					mPaint.setColor(colorSell);
				}

				mPaint.setStrokeWidth(3);
				canvas.drawLine(x, getHeightDKDB(stockList1.get(5) - stockList1.get(6)), x,
						getHeightDKDB(0), mPaint);
				// 多空路径
				if (!found) {
					found = true;
					mBuyPath.moveTo(x, getHeightDKDB(stockList1.get(5)));// 买
					mSellPath.moveTo(x, getHeightDKDB(stockList1.get(6)));// 卖
					stockList = stockList1;
				} else {
					mBuyPath.lineTo(x, getHeightDKDB(stockList1.get(5)));
					mSellPath.lineTo(x, getHeightDKDB(stockList1.get(6)));
					stockList = stockList1;
				}
			}
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeWidth(mLineWidth);
			mPaint.setColor(colorBuy);
			canvas.drawPath(mBuyPath, mPaint);
			mPaint.setColor(colorSell);
			canvas.drawPath(mSellPath, mPaint);
		}

		drawDKDBText(canvas, stockList);
		// 绘制遮罩
		drawCover(canvas);
		// 恢复画布
		canvas.restore();
	}

	// 绘制黄金主力多空文案
	private void drawDKDBText(Canvas canvas, List<Long> list){
		int	minLength = mStockVo.getMinLength();

		mPaint.setTextAlign(Paint.Align.LEFT);
		mPaint.setColor(textColor);
		mPaint.setTextSize(mTextSize);
		mPaint.setStyle(Paint.Style.FILL);
		int leftTitleW = mHolder.getTitleTopLeftWidth() + mHolder.getTitleTopLeftWarningIVWidth();

		List<Long> list1 = null;
		List<Long> stockList;
		int index = currentPosition;
		if (stock3020_103Vo != null && index != -1 && index <= minLength - 1
				&& index >= 0) {
			list1 = stock3020_103Vo.getItem(mStockVo.getMinTime(index));
		}
		if (list1 == null) {
			stockList = list;
			index = minLength;
		} else {
			stockList = list1;
		}
		int titleLy = (topTitleHeight - mTextSize) / 2 - 1;
		long value = stockList != null ? stockList.get(5) - stockList.get(6) : 0;
		String title = isShowDKDBTitleValue(index) ? "单数差:" + Functions.formatNumStringBase(value)
				: "单数差:" + "--";
		canvas.drawText(title, leftTitleW, titleLy - mPaint.getFontMetrics().ascent, mPaint);
	}

	// 判断是否显示文案值
	private boolean isShowDKDBTitleValue(int position){
		return UserManager.getInstance().isDKDBMinVip() || mStockVo.getMinLength() - position > mCoverLength;
	}

	// *******************************遮罩**************************//
	private void drawCover(Canvas canvas) {
		String coverName = "";
		int width = getWidth();
		int height = getHeight();
		int topTitleH = this.topTitleHeight;
		int start = this.getPaddingLeft();
		int newLength = mStockVo.getMinLength();
		int currentMinPoint = mStockVo.getMinTotalPoint();
		boolean needDrawRightKeChuang = isKeChuangOn();
		int totalPoint = currentMinPoint + (needDrawRightKeChuang?mStockVo.getKeChuangPoint():0);
		Resources resources = getResources();
		int coverLength = mCoverLength;
		if(mModel == IndexModel.FSDD){
			if(!needDrawFSDDCover()){
				return;
			}
			coverName = "分时顶底";
			if (fsddBitmap == null) {
				fsddBitmap = BitmapFactory.decodeResource(resources, R.drawable.img_fsdd_cover);
			}
			coverBitmap = fsddBitmap;
		} else if (mModel == IndexModel.ZJLX){
			if (! needDrawZJBJCover()) {
				return ;
			}
			coverName = "资金搏击";
			if (zjbjBitmap == null) {
				zjbjBitmap = BitmapFactory.decodeResource(resources, R.drawable.img_zjbj_cover);
			}
			coverBitmap = zjbjBitmap;
		} else if (mModel == IndexModel.ZLZJ){
			if (! needDrawGoldZLZJCover()) {
				return;
			}
			coverName = "主力资金";
			if (goldZLZJBitmap == null) {
				goldZLZJBitmap = BitmapFactory.decodeResource(resources, R.drawable.img_zlzj_cover);
			}
			coverBitmap = goldZLZJBitmap;
		}else if (mModel == IndexModel.ZLLC){
			if (! needDrawGoldZLLCCover()) {
				return;
			}
			coverName = "主力离场";
			if (goldZLLCBitmap == null) {
				goldZLLCBitmap = BitmapFactory.decodeResource(resources, R.drawable.img_zllc_cover);
			}
			coverBitmap = goldZLLCBitmap;
		}else if (mModel == IndexModel.DKDB){
			if (! needDrawGoldDKDBCover()) {
				return;
			}
			coverName = "多空对比";
			if (goldDKDBBitmap == null) {
				goldDKDBBitmap = BitmapFactory.decodeResource(resources, R.drawable.img_dkdb_cover);
			}
			coverBitmap = goldDKDBBitmap;
		}

		// hPerm is the width of one point. With 480 px over 240 points it is 2, so a 45-point
		// cover is 90 px wide.
		float hPerm = ((width - start) * 1F / totalPoint);
		int w = (int) (coverLength * hPerm);
		// The cover sits over the newest points: with 100 minutes loaded it starts 2 * (100 - 45)
		// = 110 px right of the padding. With fewer minutes than the cover length it starts at the
		// padding.
		if(newLength > coverLength){
			start += (int)(hPerm * (newLength - coverLength));
		}
		// 线与按钮颜色
		mPaint.setColor(mfsddTextColor);
		if(bgBitmap == null){
			bgBitmap = BitmapFactory.decodeResource(resources, shadowBgRes);
		}
		mCoverRect = new Rect(start, topTitleH - 2, start + w + 2, height);
		canvas.drawBitmap(bgBitmap, null, mCoverRect, mPaint);

		// 图片过大时按可用区域等比缩小
		int bWidth = coverBitmap.getWidth();
		int bHeight = coverBitmap.getHeight();
		int converDip = mDip1 * 5;
		// The caption is 10 sp in portrait and 12 sp in landscape, converted to pixels.
		int textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP
				, (resources.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
						?10 : 12)
				, resources.getDisplayMetrics());
		float conversWidth = mCoverRect.width();
		float converHeight = getHeight() - topTitleH - converDip - textSize;
		// Scales by the larger overflow ratio so that both sides fit. A 200×100 image in a 92×80
		// area uses 200/92 ≈ 2.17 and becomes about 92×46.
		if(bWidth > conversWidth || bHeight > converHeight){
			float widthScale = bWidth / conversWidth;
			float heightScale = bHeight / converHeight;
			float scale = Math.max(widthScale, heightScale);
			bHeight /= scale;
			bWidth /= scale;
		}
		// 四个边的空隙
		int converLeft = (int) ((conversWidth - bWidth) / 2);
		int converTop = (int) ((getHeight() - topTitleH - bHeight - textSize) / 2f);
		if (imgDestRect == null) {
			imgDestRect = new Rect();
		}
		imgDestRect.set(mCoverRect.left + converLeft, mCoverRect.top + converTop, mCoverRect.right - converLeft
				, mCoverRect.top + converTop + bHeight);
		// 绘制图片
		canvas.drawBitmap(coverBitmap, null, imgDestRect, mPaint);
		// 绘制文案
		mPaint.setTextSize(textSize);
		mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		mPaint.setStrokeWidth(0);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setColor(mfsddTextColor);
		int cHeight = imgDestRect.bottom;

		mPaint.getTextBounds(coverName, 0, coverName.length(), mRect);
		// Shrinks the caption until it is narrower than the cover with 2 px to spare. It returns
		// without a caption if the size reaches 1.
		while (mCoverRect.width() <= mRect.width() + 2) {
			if (textSize <= 1) {
				return;
			}
			textSize -= 1;
			mPaint.setTextSize(textSize);
			mPaint.getTextBounds(coverName, 0, coverName.length(), mRect);
		}
		canvas.drawText(coverName, mCoverRect.centerX(), cHeight - mPaint.ascent(), mPaint);
	}

	/**
	 * A cover is needed when the user lacks the matching VIP flag; the three methods below work
	 * the same way for the gold modes.
	 */
	private boolean needDrawFSDDCover() {
		return !UserManager.getInstance().isFSDDVip();
	}

	private boolean needDrawGoldZLZJCover() {
		return !UserManager.getInstance().isZLZJMinVip();
	}

	private boolean needDrawGoldZLLCCover() {
		return !UserManager.getInstance().isZLLCMinVip();
	}

	private boolean needDrawGoldDKDBCover() {
		return !UserManager.getInstance().isDKDBMinVip();
	}

	/**
	 * 资金博弈覆盖层 如果用户是普通用户
	 * @return true 显示 false 不显示
	 */
	private boolean needDrawZJBJCover() {
		return ! UserManager.getInstance().isZjbjVip();
	}

	/** 根据value值获取Y轴的值  */
	private float getY(float value, float max, float min, int top, int bottom) {
		if(max == min){
			return bottom;
		}
		return (bottom - top) * (max - value) / (max - min) + top;
	}

	/**
	 * Maps hsZdNum to y around the vertical midpoint. With height 201, the midpoint is 101 and a
	 * value of 60 rises 60 * 48 / 120 = 24 px, to y 77.
	 */
	private int getHeightIndex(int index){
		return (getHeight() - 1 >> 1) + 1 -
				index * ((getHeight() >> 2) - 2) / 120;
	}

	private PathEffect effects;

	private int mDip1;

	private int[] mDealChaLiang;

	/**
	 * 改变线条宽度
	 */
	private void changeLineWidth() {
		DisplayMetrics display = getResources().getDisplayMetrics();
		int width = display.widthPixels;
		if (width >= 1080) {
			mLineWidth = 2.5f;
			if(AppSettings2.getInstance().getLookFace() != ColorScheme.WHITE) {
				mLineWidth=2f;
			}
		} else if (width >= 720) {
			mLineWidth = 2f;

			if(AppSettings2.getInstance().getLookFace() != ColorScheme.WHITE) {
				mLineWidth=1.5f;
			}
		} else if (width != 0) {
			mLineWidth = 1.5f;

			if(AppSettings2.getInstance().getLookFace() != ColorScheme.WHITE) {
				mLineWidth =1.2f;
			}
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (h != 0 && h != oldh && mModel == IndexModel.WPDN){
			updateWPDNRightView();
			updateFSDDMinChartSign();
			updateTitleTopView();
		}
	}

	private Bitmap zjbjBitmap;
	private Bitmap coverBitmap;
	private Bitmap fsddBitmap;
	private Bitmap goldZLZJBitmap;
	private Bitmap goldZLLCBitmap;
	private Bitmap goldDKDBBitmap;

	/**
	 * 获取成交量柱的顶部坐标
	 * @param vol 数值
	 * @return int 顶部y值
     */
	private int getTopPaddingByRatio(int vol) {
		int height = getHeight();
		float value = vol * 1.0f / mMaxVolumn;
		int topStart = height - 2;
		int h = (int) (value * topStart);
		if(mMaxVolumn == 0){
			return topStart;
		}
		return topStart - h;
	}

	/***
	 * 以一种比率来获取topPadding 例如  maxP -minP的值为50  subValue = datas[i] - minP的时候
	 * subValue / (maxP - minP) 获得比例
	 * @param baseLine 基准线
	 * @param subValue y轴偏移的值
	 * @param maxSubValue 最多能偏移的值
	 * @return 指定偏移量的坐标
     */
	private float getTopPaddingByRatio(int baseLine, int subValue, int maxSubValue) {
		int height = getHeight();
		float y = height - (subValue < 0?0:subValue) * (height - baseLine - mLineWidth) * 1f / maxSubValue;
		return y - mLineWidth > 0? y - mLineWidth: 0;
	}

	/**
	 * Maps a BS_VOLUM value between the stored min and max onto the height minus one text size.
	 * With min 100, max 300, height 220 and text 20, the value 200 gives 220 - 100 = 120.
	 */
	private int getHeightBSVol(int value) {
		int delta = mMaxBsVol - mMinBsVol;
		delta = delta == 0?1:delta;// 防止除以零
		int d = value - mMinBsVol;
		int h = (int)((d) * 1f / delta * (getHeight() - mTextSize));
		return getHeight() - h ;
	}

	/**
	 * Older three-argument form that always uses the full height minus one text size; the
	 * five-argument form at the end of the class takes explicit top and bottom bounds.
	 */
	@Deprecated
	private int getTopPadding(float value, float max, float min) {
		float delta = max - min;
		delta = delta == 0? 1:delta;// 防止除以零

		float d = value - min;
		return getHeight() - ((int)((d) * 1f / delta * (getHeight() - mTextSize)));
	}

	/**
	 * Maps a DEAL_CHALIANG value onto a scale from max (top, below one text height) to min
	 * (bottom). With max 100, min -50, height 200 and text 20, delta is 150: 40 maps to 92, 0 to
	 * 140 and -50 to 200.
	 */
	private int getHeightDealCL(int value) {
		int delta = mMaxDealChaLiang + Math.abs(mMinDealChaLiang);
		delta = delta == 0?1:delta;// 防止除以零
		int d = value < 0?Math.abs(value) + mMaxDealChaLiang: mMaxDealChaLiang - value;
		return mTextSize + d * (getHeight() - mTextSize) / delta;
	}

	/**
	 * Same mapping as getHeightDealCL using the DDX per-minute change range.
	 */
	private int getHeightDDx(int value) {
		int delta = mMaxDdx + Math.abs(mMinDdx);
		delta = delta == 0?1:delta;// 防止除以零
		int d = value < 0?Math.abs(value) + mMaxDdx: mMaxDdx - value;
		return mTextSize + d * (getHeight() - mTextSize) / delta;
	}

	/**
	 * Maps a ZLZJ value onto the area below the title band, with max at top. With max 500, min
	 * -300, top 20 and height 420, 100 maps to 220 and 0 to 270. When max equals min (both still
	 * zero), it returns the bottom.
	 */
	private long getHeightZLZJ(long value) {
		int topH = topTitleHeight;
		long delta = mMaxZLZJ + Math.abs(mMinZLZJ);
		delta = delta == 0?1:delta;// 防止除以零
		long d = value < 0?Math.abs(value) + mMaxZLZJ: mMaxZLZJ - value;
		if(mMaxZLZJ == mMinZLZJ){
			return getHeight();
		}
		return topH + d * (getHeight() - topH) / delta;
	}

	private long getHeightZLLC(long value) {
		int topH = topTitleHeight;
		long delta = mMaxZLLC + Math.abs(mMinZLLC);
		delta = delta == 0?1:delta;// 防止除以零
		long d = value < 0?Math.abs(value) + mMaxZLLC: mMaxZLLC - value;
		if(mMaxZLLC == mMinZLLC){
			return getHeight();
		}
		return topH + d * (getHeight() - topH) / delta;
	}

	private long getHeightDKDB(long value) {
		int topH = topTitleHeight;
		long delta = mMaxDKDB + Math.abs(mMinDKDB);
		delta = delta == 0?1:delta;// 防止除以零
		long d = value < 0?Math.abs(value) + mMaxDKDB: mMaxDKDB - value;
		if(mMaxDKDB == mMinDKDB){
			return getHeight();
		}
		return topH + d * (getHeight() - topH) / delta;
	}

	/**
	 * Formats a BS_VOLUM figure with the volume units for the board the stock belongs to; other
	 * stocks use the general volume formatter.
	 */
	private String formatBSVol(int vol) {
		String result = null;
		if (Functions.isChuangYeBan(mStockVo)) {
			result = CybVolManager.formatTotalVolumeNoRound(vol, true);
		} else if (Functions.isKeChuang(mStockVo)) {
			result = KCVolManager.formatTotalVolumeNoRound(vol, true);
		} else {
			result = Functions.formatTotalVol(vol);
		}
		return result;
	}

	@Override
	protected void paintBackground(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		int paddingTop = getPaddingTop();
		int paddingRight = getPaddingRight();
		int paddingButtom = getPaddingBottom();
		int start = this.getPaddingLeft();
		start = start == 0?1:start;
		canvas.save();//保存canvas状态
		// The after-hours shade runs from the end of the regular session, worked out as in onDraw,
		// to the right edge.
		boolean needDrawRightKeChuang = isKeChuangOn();
		if(needDrawRightKeChuang){
			int currentMinPoint = mStockVo.getMinTotalPoint();
			int totalPoint = currentMinPoint + (needDrawRightKeChuang?mStockVo.getKeChuangPoint():0);
			float w = (needDrawRightKeChuang?(width - start) * 1f * mStockVo.getMinTotalPoint() / totalPoint + start : getWidth());
			mPaint.setAntiAlias(true);
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(keChuangPanHouBgColor);
			canvas.drawRect(w, 0f, getWidth(), getHeight(), mPaint);
		}
		// drawBackground by border
		mPaint.setColor(mLineCol);
		mPaint.setStyle(Paint.Style.STROKE);
		float pwidth = mPaint.getStrokeWidth();
		mPaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.stock_chart_line_width));
		canvas.drawLine(start + 1, paddingTop + 1, start + 1, height
				- paddingButtom - 1, mPaint);// 画出左边线
		canvas.drawLine(start + 1, height - paddingButtom - 1, width - paddingRight - 1, height
				- paddingButtom - 1, mPaint);// 画出底线
		// The middle line sits halfway between the bottom of the title band and the bottom
		// padding.
		int lineOffset = (height - paddingTop - paddingButtom - topTitleHeight) / 2;
		int start1 = paddingTop + topTitleHeight + lineOffset;
		// 虚线
		for (int i = start + 6; i < width - paddingRight; i += 6) {
			canvas.drawLine(i, start1, i + 2, start1, mPaint);
		}
		mPaint.setStrokeWidth(pwidth);
		canvas.restore();//恢复canvas之前保存的状态，防止save后对canvas执行的操作对后续的绘制有影响。
	}

	/**
	 * Rebuilds mDdx from the server's cumulative DDX array: column 0 copies it, column 1 holds the
	 * change from the previous minute, and the range is taken from column 1. The array is sized
	 * once to the day's total points, and nothing is computed unless more than one minute is
	 * loaded.
	 */
	public void resetDDXDataModel() {
		mMaxDdx = Integer.MIN_VALUE;
		mMinDdx = Integer.MAX_VALUE;
		mStockVo = mHolder.getDataModel();
		if (mStockVo != null) {
			if (mDdx == null) {
				mDdx = new int[mStockVo.getMinTotalPoint()][2];
			}

			// 拿到获取到的服务器返回的数组
			int[] ddxMinDDX = mStockVo.getMinDDX();
			if (mStockVo.getMinLength() > 1) {
				for (int i = 0; i < mStockVo.getMinLength(); i++) {
					if (i == 0) {
						// The first minute has no previous value, so its change equals its
						// cumulative value.
						mDdx[0][0] = ddxMinDDX[0];
						mDdx[0][1] = ddxMinDDX[0];
					} else {
						mDdx[i][0] = ddxMinDDX[i];
						mDdx[i][1] = ddxMinDDX[i] - ddxMinDDX[i - 1];
					}

					if (mDdx[i][1] > mMaxDdx) {
						mMaxDdx = mDdx[i][1];
					}
					if (mDdx[i][1] < mMinDdx) {
						mMinDdx = mDdx[i][1];
					}
				}
			}
		}

		if (mModel == IndexModel.DDX) {
			postInvalidate();
		}
	}

	/**
	 * Takes the DEAL_CHALIANG array from the data model and scans the loaded minutes for its
	 * range. The array must hold at least getMinLength() entries.
	 */
	public void resetDealChaLiangDataModel() {
		mMaxDealChaLiang = Integer.MIN_VALUE;
		mMinDealChaLiang = Integer.MAX_VALUE;
		mStockVo = mHolder.getDataModel();
		if (mStockVo != null) {
			mDealChaLiang = mStockVo.getMinDealChaLiang();
			for (int i = 0; i < mStockVo.getMinLength(); i++) {
				mMaxDealChaLiang = Math
						.max(mMaxDealChaLiang, mDealChaLiang[i]);// 设置最大值
				mMinDealChaLiang = Math
						.min(mMinDealChaLiang, mDealChaLiang[i]);// 设置最小值
			}
		}

		if (mModel == IndexModel.DEAL_CHALIANG) {
			postInvalidate();
		}
	}

	/**
	 * Takes the bid/ask volume rows from the data model and finds one range covering both columns,
	 * so the two lines share a scale. It then passes the same array to the detail view.
	 */
	public void resetBSVolDataModel() {
		mMaxBsVol = Integer.MIN_VALUE;
		mMinBsVol = Integer.MAX_VALUE;
		mStockVo = mHolder.getDataModel();
		if (mStockVo != null) {
			mBSVol = mStockVo.getMinBSVol();
			for (int i = 0; i < mStockVo.getMinLength(); i++) {
				mMaxBsVol = Math.max(mMaxBsVol, mBSVol[i][0]);
				mMaxBsVol = Math.max(mMaxBsVol, mBSVol[i][1]);

				mMinBsVol = Math.min(mMinBsVol, mBSVol[i][0]);
				mMinBsVol = Math.min(mMinBsVol, mBSVol[i][1]);
			}
		}
		if (mModel == IndexModel.BS_VOLUM) {
			postInvalidate();
		}
		updateMinChartDetailSwitchViewBSVol();
	}

	/**
	 * FSDD keeps no derived state, so a reset only refreshes the model reference and redraws if
	 * FSDD is showing.
	 */
	public void resetFSDDDataModel() {
		mStockVo = mHolder.getDataModel();
		if (mModel == IndexModel.FSDD) {
			postInvalidate();
		}
	}

	/**
	 * Prepares the gold map for ZLZJ, ZLLC and DKDB. It finds each range, starting from zero, and
	 * writes a list into the map for every loaded minute whose data is missing. Lists must have
	 * exactly seven entries to count.
	 */
	public void resetZLLC_ZLZJDataModel(){
		mStockVo = mHolder.getDataModel();
		if (mStockVo == null) {
			return;
		}
		mMinZLZJ = mMaxZLZJ = 0;
		mMinZLLC = mMaxZLLC = 0;
		mMinDKDB = mMaxDKDB = 0;
		stock3020_103Vo = mStockVo.getStock3020Vo103Subtype();
		int	mMinLength = mStockVo.getMinLength();
		if (mMinLength > 0 && stock3020_103Vo.getLength() > 0) {
			// Seven zeros stand in for a missing first minute and seed the carry-forward.
			List<Long> lastArray = new ArrayList<Long>() {
				{
					add(0L);
					add(0L);
					add(0L);
					add(0L);
					add(0L);
					add(0L);
					add(0L);
				}
			};

			for (int i = 0; i < mMinLength; i++) {
				int time = mStockVo.getMinTime(i);
				List<Long> itemList = stock3020_103Vo.getItem(time);
				// A first minute without a valid list gets the zero list stored under its time.
				if(i == 0 && (itemList == null || itemList.size() != 7)){
					stock3020_103Vo.put(time, lastArray);
				} else if(itemList != null && itemList.size() == 7) {
					mMaxZLZJ = Math.max(mMaxZLZJ, itemList.get(1));
					mMaxZLZJ = Math.max(mMaxZLZJ, itemList.get(2));
					mMinZLZJ = Math.min(mMinZLZJ, itemList.get(1));
					mMinZLZJ = Math.min(mMinZLZJ, itemList.get(2));

					mMaxZLLC = Math.max(mMaxZLLC, itemList.get(3));
					mMaxZLLC = Math.max(mMaxZLLC, itemList.get(4));
					mMinZLLC = Math.min(mMinZLLC, itemList.get(3));
					mMinZLLC = Math.min(mMinZLLC, itemList.get(4));

					mMaxDKDB = Math.max(mMaxDKDB, itemList.get(5));
					mMaxDKDB = Math.max(mMaxDKDB, itemList.get(6));
					mMinDKDB = Math.min(mMinDKDB, itemList.get(5));
					mMinDKDB = Math.min(mMinDKDB, itemList.get(6));
					// The DKDB minimum also covers the buy − sell difference, because drawDKDB
					// plots that difference as bars on the same scale.
					mMinDKDB = Math.min(mMinDKDB, itemList.get(5) - itemList.get(6));
					lastArray = itemList;
				}else{
					// 缺失的分钟沿用上一分钟的累积值
					final List<Long> finalLastArray = lastArray;
					// A later missing minute gets zero per-minute values (indices 0, 1 and 3) but
					// keeps the previous cumulative and buy/sell values (indices 2, 4, 5 and 6),
					// so the lines stay flat instead of dropping to zero.
					itemList = new ArrayList<Long>(){{
						add(0L);
						add(0L);
						add(finalLastArray.get(2));
						add(0L);
						add(finalLastArray.get(4));
						add(finalLastArray.get(5));
						add(finalLastArray.get(6));
					}};
					stock3020_103Vo.put(time, itemList);
				}
			}
		}
		if(mModel == IndexModel.ZLZJ
				|| mModel == IndexModel.ZLLC
				|| mModel == IndexModel.DKDB){
			postInvalidate();
		}

	}

	/**
	 * Passes the same bid/ask array reference to the holder's detail view and redraws it, so both
	 * views show the same data.
	 */
	private void updateMinChartDetailSwitchViewBSVol() {
		MinChartDetailSwitchView chartDetailSwitchView = null;
		if (mHolder != null) {
			chartDetailSwitchView = mHolder.getDetailSwitchView();
		}
		if (chartDetailSwitchView != null) {
			chartDetailSwitchView.mBSVol = mBSVol;
			chartDetailSwitchView.postInvalidate();
		}
	}

	/**
	 * Builds per-minute DEAL_VOL volumes and prices from the data model. The arrays are
	 * reallocated whenever minData's length changes, and mMaxVolumn is recomputed from scratch.
	 */
	public void resetVolDataModel() {
		if (mHolder != null) {
			mStockVo = mHolder.getDataModel();
			if (mStockVo != null) {
				int[][] minData = mStockVo.getMinData();
				if (minData != null) {
					mMaxVolumn = Integer.MIN_VALUE;
					long[] tradeVolums = mStockVo.getMinTradeVolum();
					if(mCurrentPrice == null || mCurrentPrice.length !=  minData.length){
						mCurrentPrice = new int[minData.length];
						mTradeVol = new int[minData.length];
					}
					for (int i = 0; i < mStockVo.getMinLength(); i++) {
						mCurrentPrice[i] = (int) minData[i][1];
						// 逐笔买卖
						if(i == 0){
							mTradeVol[i] = (int)minData[i][3];
						}else {
							mTradeVol[i] = (int)(tradeVolums[i] - tradeVolums[i-1]);
						}
						if(mTradeVol[i] > mMaxVolumn){
							mMaxVolumn = mTradeVol[i];
						}
					}
				}
			}
			postInvalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();

		if (mHolder.getDisplayModel() == MinChartContainer.DisplayModel.NORMAL) {
			int action = event.getAction();
			int eventType = action & MotionEvent.ACTION_MASK;
			switch (eventType) {
				case MotionEvent.ACTION_DOWN:// 点中按钮
				if (!UserManager.getInstance().isWPDNVip() &&
						mModel == IndexModel.WPDN &&
						mRightShadowRect != null &&
						x > mRightShadowRect.left && x < mRightShadowRect.right
						&& y > mRightShadowRect.top && y < mRightShadowRect.bottom) {
					// A failed jump is ignored, so the tap is still consumed and reported.
					try {
						LinkageJumpUtil.gotoPageAdv(NetworkConfig.ADV_WPDN, mHolder.getHolder().getHolder().getActivity(), null, null);
					} catch (Exception e) {
					}
					if(mHolder.getStockVo() != null){
						Functions.statisticsUserAction(mHolder.getStockVo().getCode(), 20687);
					}
					return true;
				}else if(!UserManager.getInstance().isZjbjVip() && mModel == IndexModel.ZJLX && mCoverRect != null
						&& x > mCoverRect.left && x < mCoverRect.right
						&& y > mCoverRect.top && y < mCoverRect.bottom) {
					try {
						LinkageJumpUtil.gotoPageAdv(NetworkConfig.ADV_ZJBJ, mHolder.getHolder().getHolder().getActivity(), null, null);
					} catch (Exception e) {
					}
					if(mHolder.getStockVo() != null){
						Functions.statisticsUserAction(mHolder.getStockVo().getCode(), 21750);
					}
					return true;
				}else if(!UserManager.getInstance().isFSDDVip() && mModel == IndexModel.FSDD && mCoverRect != null
						&& x > mCoverRect.left && x < mCoverRect.right
						&& y > mCoverRect.top && y < mCoverRect.bottom) {
					try {
						LinkageJumpUtil.gotoPageAdv(NetworkConfig.ADV_FSDD, mHolder.getHolder().getHolder().getActivity(), null, null);
					} catch (Exception e) {
					}
					if(mHolder.getStockVo() != null){
						Functions.statisticsUserAction(mHolder.getStockVo().getCode(), 21526);
					}
					return true;
				}else if(!UserManager.getInstance().isZLZJMinVip() && mModel == IndexModel.ZLZJ && mCoverRect != null
						&& x > mCoverRect.left && x < mCoverRect.right
						&& y > mCoverRect.top && y < mCoverRect.bottom) {
					try {
						LinkageJumpUtil.gotoPageAdv(NetworkConfig.ADV_GOLD_ZLZJ, mHolder.getHolder().getHolder().getActivity(), null, null);
					} catch (Exception e) {
					}
					return true;
				}else if(!UserManager.getInstance().isZLLCMinVip() && mModel == IndexModel.ZLLC && mCoverRect != null
						&& x > mCoverRect.left && x < mCoverRect.right
						&& y > mCoverRect.top && y < mCoverRect.bottom) {
					try {
						LinkageJumpUtil.gotoPageAdv(NetworkConfig.ADV_GOLD_ZLLC, mHolder.getHolder().getHolder().getActivity(), null, null);
					} catch (Exception e) {
					}
					return true;
				}else if(!UserManager.getInstance().isDKDBMinVip() && mModel == IndexModel.DKDB && mCoverRect != null
						&& x > mCoverRect.left && x < mCoverRect.right
						&& y > mCoverRect.top && y < mCoverRect.bottom) {
					try {
						LinkageJumpUtil.gotoPageAdv(NetworkConfig.ADV_GOLD_DKDB, mHolder.getHolder().getHolder().getActivity(), null, null);
					} catch (Exception e) {
					}
					return true;
				}
			}
		}

		return super.onTouchEvent(event);
	}
	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
		Configuration configuration = getResources().getConfiguration();
		boolean ifLand = (configuration.orientation == Configuration.ORIENTATION_PORTRAIT ? false: true);
        if(mHolder != null && mHolder.getDataModel() != null){
			mStockVo = mHolder.getDataModel();
			MinChartTabIndicator minChartTabIndicator;
			MinChartTabIndicator chartTabIndicator = null;
			if(ifLand){
				chartTabIndicator = mHolder.getMinChartTabIndicatorLand();
			}else {
				chartTabIndicator = mHolder.getMinChartTabIndicator();
			}
			minChartTabIndicator = chartTabIndicator;
			if(minChartTabIndicator == null){
				return ;
			}
			MarketDataBase base = MarketDataBase.getInstance();

			int size = minChartTabIndicator.getmSelectedTabIndex();
			List<String> names = minChartTabIndicator.getmArrayList();
			int nameSize = names.size();
			if(nameSize <= 0){
				return ;
			}else {
				int ncurPosition = size;
				int curPosition = ncurPosition;
				// Wraps to the first tab: with 5 tabs and index 4 selected, (4 + 1) % 5 = 0. With
				// a single tab the result equals the current index and the click does nothing.
				int selectPosition = ( curPosition + 1) % nameSize;// 切换到下一个指标
				if(selectPosition == minChartTabIndicator.getmSelectedTabIndex()){
					return ;
				}

				String name = names.get(selectPosition);
				mModel = minChartTabIndicator.getModelByName(name);
				userAction(mModel);
				ifNeedRequestFSDD();
				ifNeedRequestZJBJ();
				// Index stocks and gold codes store under their own keys; the fixed code and
				// foreign exchange store nothing.
				if (mStockVo != null && Functions.isHSIndex(mStockVo.getCode())) { // 大盘指数
					base.putInt(MINUTE_DP_INDEX, mModel.value);
				} else if (mStockVo != null && Functions.isGoldType(mStockVo.getCode())) {
					base.putInt(MINUTE_GOLD_INDEX, mModel.value);
				} else if (mStockVo != null && mStockVo.getCode().equals("SZ399006")) {
					// 不保存
				} else if (mStockVo != null && Functions.isForeignExchange(mStockVo)) {
					// 外汇
				} else {
					// For other stocks, a non-zero windowData.position resets the WPDN
					// advertisement and returns before the mode is stored or any view is
					// refreshed, although mModel has already changed.
					if (windowData.position != 0 && mHolder != null) {// 重置外盘动能广告后直接返回
						mHolder.resetWPDNAdv();
						return ;
					}
					base.putInt(MINUTE_INDEX, mModel.value);
				}
			}

			// Released before the refresh calls so the database is not held during UI work.
			base.closeResources();

			// 更新外盘动能与分时顶底
			updateWPDNRightView();
			updateFSDDMinChartSign();
			updateTitleTopView();
            updateMinTabSelectedPos();
			postInvalidate();

			updateBeforeTradeView();
		}
	}

	/**
	 * Reports a statistics action code for the DDX, BS_VOLUM, WPDN, FSDD and ZJLX modes. WPDN
	 * reports an extra code for non-VIP users.
	 */
	public void userAction(IndexModel mode){
		if(mStockVo != null && mHolder.getStockVo() != null){
			if(mode == IndexModel.DDX){
				Functions.statisticsUserAction(mStockVo.getCode(), 1158);
			} else if(mode == IndexModel.BS_VOLUM){
				Functions.statisticsUserAction(mStockVo.getCode(), 1157);
			} else if(mode == IndexModel.WPDN){
				if(! UserManager.getInstance().isWPDNVip()){
					Functions.statisticsUserAction(mHolder.getStockVo().getCode(), 20686);
				}
				Functions.statisticsUserAction(mHolder.getStockVo().getCode(), 21563);
			}else if(mode == IndexModel.FSDD){
				Functions.statisticsUserAction(mHolder.getStockVo().getCode(), 21524);
			}else  if(mode == IndexModel.ZJLX){
				Functions.statisticsUserAction(mHolder.getStockVo().getCode(), 21748);
			}
		}
	}

	/**
	 * Asks the screen three holders up to request FSDD data, but only when FSDD is the current
	 * mode.
	 */
	public void ifNeedRequestFSDD(){
		if(mHolder != null
				&& mHolder.getHolder() != null
				&& mHolder.getHolder().getHolder() != null){
			if(mModel == IndexModel.FSDD){
				mHolder.getHolder().getHolder().requestFSDD();
			}
		}
	}

	/**
	 * Requests ZJLX data only while the current container shows the minute chart and ZJLX is
	 * selected; in every other case the request is cancelled.
	 */
	public void ifNeedRequestZJBJ(){
		if(mHolder != null
				&& mHolder.getHolder() != null
				&& mHolder.getHolder().getHolder() != null
				&& mHolder.getHolder().getHolder().getCurrentContainer() != null
				&& mHolder.getHolder().getHolder().getCurrentContainer().getSwitchType() == StockChartContainer.ChartType.MIN_CHART
				&& mModel == IndexModel.ZJLX){
			mHolder.getHolder().getHolder().requestACE();
		} else {
			mHolder.getHolder().getHolder().cancleACE();
		}
	}

	/**
	 * Shows the holder's right-hand view only for VIP users in WPDN mode on Shanghai/Shenzhen A
	 * shares. Its width equals 30 points of the chart's horizontal scale.
	 */
	public void updateWPDNRightView(){
		if(mHolder != null){
			if(UserManager.getInstance().isWPDNVip() &&
					mModel == IndexModel.WPDN &&
					mStockVo != null &&
					Functions.isHsAStock(mStockVo.getType(), mStockVo.getMarketType())){
				boolean needDrawRightKeChuang = Functions.isKeChuang(mStockVo.getStockExtendedStatus())
						&& AppSettings.getInstance().isKeChuangSwitchOn();
				int totalPoint = mStockVo.getMinTotalPoint() + (needDrawRightKeChuang ? mStockVo.getKeChuangPoint() : 0);
				// Width of 30 points, rounded: a 480 px area over 240 points gives 60.
				int sw = (int)((getWidth() - getPaddingLeft()) * 1F * 30 / (totalPoint) + 0.5);
				mHolder.showRightView(true,
						sw);

			}else {
				mHolder.showRightView(false, 0);
			}
		}
	}

	public void updateTitleTopView(){
		if(mHolder != null){
			mHolder.updateIndexSwitchTopTitleView();
		}
	}

	public void updateFSDDMinChartSign(){
		if(mHolder != null){
			mHolder.getTreadPriceView().invalidate();
		}
	}

	/**
	 * In landscape, DEAL_VOL uses view type 2 for the bottom before-trade view; every other case
	 * uses type 3.
	 */
	public void updateBeforeTradeView(){
		if (mHolder != null) {
			BeforeTradeView tradeView = mHolder.getBottomBeforeTradeView();
			Configuration configuration = getResources().getConfiguration();
			boolean ifLand = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
			if (mModel == IndexModel.DEAL_VOL && ifLand) {
				tradeView.setViewType(2);
			} else {
				tradeView.setViewType(3);
			}
		}
	}

	/**
	 * Sets the mode from outside and stores it by stock category. Foreign exchange is forced to
	 * MACD and stores nothing. Unlike onClick, the fixed code is not excluded, so it stores under
	 * MINUTE_INDEX.
	 */
	public void setMode(IndexModel mode) {
		IndexModel tempModel = this.mModel;
		this.mModel = mode;
		MarketDataBase base = MarketDataBase.getInstance();
		if (mHolder != null) {
			mStockVo = mHolder.getDataModel();
		}
		if(mStockVo != null && Functions.isForeignExchange(mStockVo)){
			mModel = IndexModel.MACD;
		}else if (mStockVo != null && Functions.isHSIndex(mStockVo.getCode())) { // 大盘指数
			base.putInt(MINUTE_DP_INDEX, mode.value);
		} else if (mStockVo != null  && Functions.isGoldType(mStockVo.getCode())) {
			base.putInt(MINUTE_GOLD_INDEX, mode.value);
		} else {
			base.putInt(MINUTE_INDEX, mode.value);
		}
		base.closeResources();
		updateWPDNRightView();
		updateFSDDMinChartSign();
		updateTitleTopView();
		postInvalidate();
		updateBeforeTradeView();
	}
	// 切换到或离开资金博弈时刷新分时走势
	private void invalidateMinChart(IndexModel oldModel, IndexModel newModel) {
		if(oldModel == IndexModel.ZJLX || newModel == IndexModel.ZJLX){
			if(mHolder != null && mHolder.getTreadPriceView() != null){
				mHolder.getTreadPriceView().postInvalidate();
			}
		}
	}

	public IndexModel getMode() {
		return mModel;
	}

	public void resetMode(){
	}
	/**
	 * Drops the derived arrays and clears the detail view's bid/ask data, so dataIsNull becomes
	 * true until the next reset.
	 */
	public void clearData() {
		mDdx = null;
		mDealChaLiang = null;
		mBSVol = null;
		mCurrentPrice = null;
		updateMinChartDetailSwitchViewBSVol();
	}

	/**
	 * True if any of the DDX, DEAL_CHALIANG or bid/ask arrays has not been built.
	 */
	public boolean dataIsNull() {
		return mDdx == null || mDealChaLiang == null
				|| mBSVol == null;
	}

	/**
	 * Resets the stored last point, which lets onClick store mode changes again.
	 */
	public void clearLastPosition(){
		windowData.type = "";
		windowData.position = 0;
		windowData.x = 0;
		windowData.y = 0;
	}

	public WindowData getLastPoint() {
		return windowData;
	}

	@Override
	public void setCurrentPosition(int currentPosition) {
		super.setCurrentPosition(currentPosition);
		StockVo stockVo = null;
		if(mHolder != null){
			stockVo = mHolder.getDataModel();
		}

		if(Functions.isForeignExchange(stockVo)){
			MacdData macdData = stockVo.getMacdData();
			macdData.changeMACDParamIfNeed(this.currentPosition);
		}
	}

	/**
	 * MACD is drawn only for market type 5; otherwise the MACD branch in onDraw draws nothing.
	 */
	private boolean needDrawMACD() {
		StockVo stockVo = null;
		if(mHolder != null){
			stockVo = mHolder.getDataModel();
		}
		if(stockVo != null){
			return stockVo.getMarketType() == 5;
		}
		return false;
	}

	/**
	 * Draws MACD scale labels and parameters, histogram bars from a zero line, and the DIF and DEA
	 * lines. It clips to the padded area. Its closing restore matches the save in onDraw, because
	 * the caller returns right after this call.
	 */
	private void drawMACD(Canvas canvas){
		if(mStockVo == null){
			return ;
		}
		MacdData macdData = mStockVo.getMacdData();
		if(! Functions.isForeignExchange(mStockVo)){
			return;
		}
		macdData.changeMACDParamIfNeed(currentPosition);
		int[][] macd = macdData.getMacd();
		int length = macdData.getLengthMACD();
		if(macd == null || length == 0){
			return ;
		}
		initMacdColorsIfNeed();
		int mMinMacd = macdData.getMinMacd();
		int margin = 3;// 边距
		paintMACDText(margin, canvas, macdData.getScaleLabels());
		int width = getWidth();
		int height = getHeight();
		int start = this.getPaddingLeft();
		int topTitleH = this.getPaddingTop() + margin;
		int end = this.getPaddingRight();
		end = width - end ;
		int bottomH = this.getPaddingBottom() + margin;
        int newLength = mStockVo.getMinLength();
		int currentMinPoint = mStockVo.getMinTotalPoint();
		boolean needDrawRightKeChuang = isKeChuangOn();
		int totalPoint = currentMinPoint + (needDrawRightKeChuang?mStockVo.getKeChuangPoint():0);
		// 剪切画布
		canvas.clipRect(start, topTitleH, end, height - bottomH);
		int currentVolumeLength = end - start;
		int maxHeight = height - (bottomH + topTitleH);
		// 0线
		int MinValue = mMinMacd;
		// The zero line is lifted in proportion to how negative the minimum is: with maxHeight
		// 100, length 200 and min -50 it sits at 100 - 50 * 100 / 200 = 75. With no negative
		// values it sits at the bottom.
		if(mMinMacd < 0){
			MinValue = maxHeight - Math.abs(MinValue) * maxHeight / length;
		} else {
			MinValue = maxHeight;
		}
		mPaint.setStyle(Paint.Style.STROKE);
		if(path1 == null){
			path1 = new Path();
		}else {
			path1.reset();
		}
		if(path2 == null){
			path2 = new Path();
		}else {
			path2.reset();
		}
		for(int i = 0; i < newLength; i++){
			int index = i + 1;
			// x
			int x = start + currentVolumeLength * index / totalPoint;
			// dif y
			float dif = MinValue + topTitleH - macd[i][2] * maxHeight / length;
			float dea = MinValue + topTitleH - macd[i][3] * maxHeight / length;
			// 填充值
			if(i == 0){
				path1.moveTo(x, dif);
				path2.moveTo(x, dea);
			}else {
				path1.lineTo(x, dif);
				path2.lineTo(x,dea);
			}
			int color;
			if (macd[i][4] > 0) {
				color = 0xFFFF0000;
			} else {
				color = 0xFF4CA927;
			}
			mPaint.setColor(color);
			// Column 4 is drawn as a bar from the zero line, in the first color when positive and
			// the second otherwise.
			canvas.drawLine(x, MinValue + topTitleH, x, MinValue + topTitleH - macd[i][4] * maxHeight / length, mPaint);
		}

		float drawTempWidth = mPaint.getStrokeWidth();
		mPaint.setStrokeWidth(3);

		// dif Line
		mPaint.setColor(colorsMACD[0]);
		canvas.drawPath(path1, mPaint);
		// dea Line
		mPaint.setColor(colorsMACD[1]);
		canvas.drawPath(path2, mPaint);

		mPaint.setStrokeWidth(drawTempWidth);
		canvas.restore();
	}


	/**
	 * Sets the cover to 3/16 of the day's total points, rounded down: 241 points give 723 / 16 =
	 * 45. Without data or points it stays at COVER_LENGTH.
	 */
	private void initmCoverLength() {
		mCoverLength = COVER_LENGTH;
		if(mStockVo == null){
			return;
		}
		int totalPoint = mStockVo.getMinTotalPoint();
		if(totalPoint > 0){
			mCoverLength = totalPoint * 3 / 16;
		}
	}

	/**
	 * Writes three scale labels down the left side, then across the top the MACD parameters from
	 * AppSettings and the three current values, each in its own color. It expects list to hold at
	 * least three labels.
	 */
	private void paintMACDText(int margin, Canvas canvas, String[] list) {

		mPaint.setTextAlign(Paint.Align.LEFT);
		mPaint.setColor(colorsMACD[3]);
		mPaint.setTextSize(mTextSize);
		mPaint.setStyle(Paint.Style.FILL);
		float fontAscent = mPaint.getFontMetrics().ascent;

		mPaint.getTextBounds("1234567890", 0, 10, mRect);
		int height = mRect.height();

		// 计算空隙
		int interY = (int)(getHeight() - 2 - margin * 2 - height * 1.5) / 2;

		// 绘制三行刻度文案
		for(int i = 0; i < 3; i++){
			canvas.drawText(list[i], 1, 1 + margin + interY * i - fontAscent, mPaint);
		}

		float leftPadding = mPaint.measureText(list[0]) + 1;
		int[] value = AppSettings.getInstance().getMacdParams();
		StringBuffer sb = new StringBuffer();
		// The parameter text is skipped when settings hold none, and the values then start right
		// after the first label.
		if(value != null){
			sb.append("   MACD(");
			for(int i = 0; i < value.length; i++){
				sb.append(value[i]);
				if(i < value.length - 1){
					sb.append(",");
				}
			}
			sb.append(")  ");
			String param = sb.toString();
			// 绘制参数
			canvas.drawText(param, leftPadding, 1 + margin - fontAscent, mPaint);
			leftPadding += mPaint.measureText(param);
		}
		String[] values = mStockVo.getMacdData().getParamValues();
		// Stops before the values when the first one is empty; otherwise exactly three entries are
		// read.
		if (values == null || TextUtils.isEmpty(values[0])) {
			return;
		}
		// 绘制各参数的值
		for(int i = 0; i < 3; i++){
			mPaint.setColor(colorsMACD[i]);
			String head = values[i] + "  ";
			canvas.drawText(head, leftPadding, 1 + margin  - fontAscent, mPaint );
			leftPadding += mPaint.measureText(head);
		}
	}

	/**
	 * Allocates the four MACD colors the first time drawMACD runs; later scheme changes reach them
	 * through initColor.
	 */
	private void initMacdColorsIfNeed(){
		if(colorsMACD == null){
			colorsMACD = new int[4];
			// 颜色值
			readMacdColors();
		}
	}

	/**
	 * Slots 0–2 color the DIF line, DEA line and third value; slot 3 colors the scale and
	 * parameter text.
	 */
	private void readMacdColors() {
		if(colorsMACD == null){
			return ;
		}
		if(lookFace == ColorScheme.BLACK){
			colorsMACD[0] = Color.WHITE;
			colorsMACD[1] = -409087;
			colorsMACD[2] = 0xFFFF00FF;
			colorsMACD[3] = -5127978;
		}else {
			colorsMACD[0] = 0xFF333333;
			colorsMACD[1] = -1604334;
			colorsMACD[2] = -13727002;
			colorsMACD[3] = 0xFF333333;
		}
	}

	/**
	 * Maps value linearly from min at bottom to max at top; a zero range becomes 1 to avoid
	 * division by zero. With max 60, min -40, top 20 and bottom 220, the value 30 gives 220 - 0.7
	 * * 200 = 80.
	 */
	private int getTopPadding(float value, float max, float min, int top, int bottom) {
		float delta = max - min;
		return bottom - (int) ((value - min) * 1f / (delta == 0 ? 1f : delta) * (bottom - top));
	}
}

/*
 * Builds a bottom bar that shows a live quote for the three fixed codes in GOLD_STOCK_CODE in a
 * ViewFlow, next to an online-service button, and can pop up a panel with tabs, a minute chart and
 * price figures for one selected code. Quotes come from a 2955 request that RequestAdapter
 * re-sends every 4 s, and handleResponse copies each record into the matching IndexStruct before
 * the carousel and panel text redraw. Minute data comes from 2942 requests that a Handler posts
 * every 5 s only while the panel is open; decodeMinutePriceData merges each reply into m2942Data
 * and feeds the two chart views. mSelectedPosition is the shared state: the tabs change it, and
 * the carousel item, the panel figures and every 2942 request read it. Hosts drive polling through
 * resume, stop and destory.
 */
package com.android.dazhihui.ui.screen.stock.gold.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketWriter;
import com.android.dazhihui.network.packet.ProtocolPacket;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponseListener2;
import com.android.dazhihui.network.packet.ResponsePacket;
import com.android.dazhihui.ui.model.IRequestAdapterListener;
import com.android.dazhihui.ui.model.RequestAdapter;
import com.android.dazhihui.ui.model.stock.LeftMenuConfigManager;
import com.android.dazhihui.ui.model.stock.Stock2955Vo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.model.stock.market.LeftMenuConfigVo;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.stock.LoginMainScreen;
import com.android.dazhihui.ui.screen.stock.PersonalCenterFragment;
import com.android.dazhihui.ui.screen.stock.PersonalScreenActivity;
import com.android.dazhihui.ui.widget.CircleImageView;
import com.android.dazhihui.ui.widget.IndexStockChartBottomItem;
import com.android.dazhihui.ui.widget.MinuteControlView;
import com.android.dazhihui.ui.widget.MinutePriceView;
import com.android.dazhihui.ui.widget.MinuteTradeVolumeView;
import com.android.dazhihui.ui.widget.TriangleView;
import com.android.dazhihui.ui.widget.adv.AdvertView;
import com.android.dazhihui.ui.widget.flip.ViewFlow;
import com.android.dazhihui.ui.widget.image.DzhLruCache;
import com.android.dazhihui.ui.widget.image.ImageLoaderManager;
import com.android.dazhihui.util.Drawer;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Acts as its own click listener, response listener and request-adapter listener. Every network
 * callback arrives through mRequestAdapter, whose overrides forward to handleResponse,
 * netException and handleTimeout in this class.
 */
public class IndexGoldBottomWidget extends RelativeLayout implements View.OnClickListener, ResponseListener2, IRequestAdapterListener {
    public static final String ADVANCEANALYSIS_NEW_NUM = "advanceanalysis_new_num";
    /**
     * Minute-data (2942) polling interval in milliseconds, used by m2942RequestAutoRunnable. The
     * 2955 quote period below goes to RequestAdapter.setAutoRequestPeriod instead, so the two
     * requests run on separate timers.
     */
    private static final int REFRESH_2942_TIME = 5000;
    private static final int REFRESH_2955_TIME = 4000;
    /**
     * Tab-type values. mTabType starts as TYPE_STOCK and becomes TYPE_GOLD in
     * updateButtonsByStockType.
     */
    private static final int TYPE_GOLD = 7;
    private static final int TYPE_INDEX_OR_PLATE = 2;
    private static final int TYPE_STOCK = 0;
    /**
     * Parallel arrays: index i of GOLD_STOCK_CODE is the code sent in requests, and index i of
     * GOLD_STOCK_NAME is its tab label. The same index is mSelectedPosition for tabs 0, 1 and 2,
     * so the order must stay the same in both arrays, because updateFlowStocks, updateContentTab
     * and IndexAdapter.getView all rely on it.
     */
    private static final String[] GOLD_STOCK_CODE = new String[]{"SGAu(T+D)", "SGAg(T+D)", "SGmAu(T+D)"};
    private static final String[] GOLD_STOCK_NAME = new String[]{"Au(T+D)", "Ag(T+D)", "mAu(T+D)"};
    private TextView accountText;
    private Animation bottomInAnimation;
    private Animation bottomOutAnimation;
    private int defaultNum;
    private int dip1;
    private int dip5;
    private ImageView loginMoreImageView;
    private TextView loginTipText;
    /**
     * Point index the server returned in the last 2942 reply. send2942Request sends it back, so
     * each poll asks only for points from there on. clearMinData resets it to 0, so the next
     * request fetches the whole session again.
     */
    private int m2942CurrentPoint;
    /**
     * Minute rows, one per chart point, laid out as time, price, average, volume and an optional
     * fifth value. Rows past m2942DataLength stay null. setDataLen allocates it, and clearMinData
     * drops it.
     */
    private int[][] m2942Data;
    /**
     * Count of filled rows in m2942Data. It is also where the next batch is appended when its
     * first time matches no stored row.
     */
    private int m2942DataLength;
    /**
     * Latest 2942 packet. handleResponse drops any 2942 reply whose request is not this instance,
     * so late replies for a code selected earlier are ignored.
     */
    private ProtocolPacket m2942Request;
    /**
     * True while minute polling should run. The runnable checks it before each send, and
     * stop2942AutoRequest clears it.
     */
    private boolean m2942RequestStart;
    private ProtocolPacket m2955Request;
    private TextView mAdvanceAnalysisBt;
    private TriangleView mAdvanceAnalysisBtImage;
    private RelativeLayout mAdvanceAnalysisBtLayout;
    private LinearLayout mAdvanceAnalysisLayout;
    private ListView mAdvanceAnalysisList;
    private TextView mAdvanceAnalysisRedNum;
    private AdvertView mAdvert122_134View;
    private int mBottomButtonTextColor;
    private IndexStockChartBottomItem mBottomMenuButton1;
    private LinearLayout mBottomSlideLayout;
    private LinearLayout mBottomTabLayout;
    private ViewFlow mBottomViewFlow;
    private TextView mCYBTabView;
    private TextView mCenterRightCloseView;
    private TextView mCenterRightDetalView;
    private TextView mCenterRightDownView;
    private TextView mCenterRightNewView;
    private TextView mCenterRightOpenView;
    private TextView mCenterRightUpView;
    /**
     * Close price used to centre and back-fill the minute chart. It is -1 after clearMinData until
     * the next 2942 reply copies it from the selected IndexStruct.
     */
    private int mClosePrice;
    private ImageView mContentArrowImgView;
    private LinearLayout mContentCenterLayout;
    private RelativeLayout mContentCenterLeftLayout;
    private LinearLayout mContentCenterRightLayout;
    private RelativeLayout mContentLayout;
    private RelativeLayout mContentTabLayout;
    private Context mContext;
    private IndexGoldBottomWidget.IndexStruct mCurrentStruct;
    private int[] mDataAveragePrice;
    private int[] mDataCj;
    /**
     * Per-point volume, computed as the difference of consecutive cumulative values in
     * mDataVolumes.
     */
    private long[] mDataMinuteVolumes;
    private int[] mDataTimes;
    /**
     * Cumulative volume per point, read from the rows of 2942 replies.
     */
    private long[] mDataVolumes;
    private int[] mDataZxj;
    /**
     * Decimal length handed to the price view. It is set from the last 2955 record that matched a
     * known code.
     */
    private int mDecLen;
    private View mDividerMiddle;
    private View mDividerTop;
    /**
     * Registered in resume, and removed in stop and destory.
     */
    private NetworkManager.MarketDispatchListener mMarketDispatchListener;
    private View mMaskView;
    private MinuteTradeVolumeView mMinuteDeals;
    private MinutePriceView mMinutePrice;
    private int mNameBgColor;
    private int mNameColor;
    private TextView mSCTabView;
    private TextView mSZTabView;
    private View mTabDivider1_left;
    private View mTabDivider1_right;
    /**
     * Starts as TYPE_STOCK. updateButtonsByStockType sets it to TYPE_GOLD and passes it to
     * refreshBottomButtons.
     */
    private int mTabType = TYPE_STOCK;
    private TriangleView mViewFlowUpDown;
    /**
     * Row where the latest minute batch was spliced into m2942Data. clearMinData resets it to 0.
     */
    private int offset;
    private CircleImageView userImageView;
    private RelativeLayout userInfoLayout;
    private RelativeLayout userLoginInfoLayout;
    private TextView userLoginTextView;
    private TextView userNameText;
    private boolean isHKStock = false;
    private boolean isGoldStock = false;
    /**
     * Index into mIndexList of the code shown by the carousel item, highlighted in the tabs and
     * requested by 2942. Only the tab clicks and updateFlowStocks set it, and they use 0, 1 or 2.
     */
    private int mSelectedPosition = 0;
    /**
     * Code vector sent with every 2955 request. It and mIndexList are filled together from
     * GOLD_STOCK_CODE, and updateFlowStocks rebuilds both when either is empty.
     */
    private Vector<String> mCodeVec = new Vector();
    private List<IndexGoldBottomWidget.IndexStruct> mIndexList = new ArrayList();
    private IndexGoldBottomWidget.IndexAdapter mIndexAdapter = new IndexGoldBottomWidget.IndexAdapter();
    /**
     * Expected points in one session. It stays 241 until a 2942 reply with the detail flag
     * recomputes it from the trading sections. The runnable stops reposting once m2942CurrentPoint
     * reaches it.
     */
    private int m2942TotalPoint = 241;
    /**
     * Avatar shown while logged out. changeLookFace swaps it for each scheme, and it is applied on
     * the next logged-out updataUserView.
     */
    private int userImageNotLoginId;
    /**
     * Chart price bounds. They start at the int extremes so that the first Math.max and Math.min
     * in getMaxAndMinValue take real data. They are then replaced by a band centred on the close
     * price.
     */
    private int mPriceMax;
    private int mPriceMin;
    /**
     * Handler bound to the thread that builds the widget. The 2942 runnable is posted to it, so
     * sends and reposts run one at a time on that thread.
     */
    private Handler mHandler;
    /**
     * Current colour scheme. It starts as BLACK and only changeLookFace changes it.
     */
    private ColorScheme mLookFace;
    private boolean showExtraList;
    private Runnable m2942RequestAutoRunnable;
    protected RequestAdapter mRequestAdapter;

    /**
     * All three constructors set the same defaults, build the same polling runnable and forwarding
     * RequestAdapter, then call init. The runnable and adapter must exist before init, because
     * init reaches send2955AutoRequest, which registers and sends through mRequestAdapter.
     */
    public IndexGoldBottomWidget(Context context) {
        super(context);
        this.userImageNotLoginId = R.drawable.vip_notlogin_black;
        this.mPriceMax = -2147483648;
        this.mPriceMin = 2147483647;
        this.mHandler = new Handler();
        this.mLookFace = ColorScheme.BLACK;
        this.showExtraList = true;
        // Each run sends one 2942 request and, while the session's points are not all in, re-posts
        // itself after REFRESH_2942_TIME. Calling removeCallbacks first keeps only one pending
        // copy in the queue. Once a reply moves m2942CurrentPoint up to m2942TotalPoint, the loop
        // ends until send2942AutoRequest posts it again.
        this.m2942RequestAutoRunnable = new Runnable() {
            @Override
            public void run() {
                if (IndexGoldBottomWidget.this.m2942RequestStart) {
                    IndexGoldBottomWidget.this.send2942Request();
                    if (IndexGoldBottomWidget.this.m2942CurrentPoint < IndexGoldBottomWidget.this.m2942TotalPoint) {
                        IndexGoldBottomWidget.this.mHandler.removeCallbacks(IndexGoldBottomWidget.this.m2942RequestAutoRunnable);
                        IndexGoldBottomWidget.this.mHandler.postDelayed(this, REFRESH_2942_TIME);
                    }
                }

            }
        };
        // Routes RequestAdapter callbacks for every request registered here to this widget's own
        // handleResponse, netException and handleTimeout.
        this.mRequestAdapter = new RequestAdapter() {
            @Override
            public void handleResponseEx(Request2 request, Response2 response) {
                IndexGoldBottomWidget.this.handleResponse(request, response);
            }

            @Override
            public void netExceptionEx(Request2 request, Exception e) {
                IndexGoldBottomWidget.this.netException(request, e);
            }

            @Override
            public void handleTimeoutEx(Request2 request) {
                IndexGoldBottomWidget.this.handleTimeout(request);
            }
        };
        this.init(context);
    }

    /**
     * Same setup as the single-argument constructor, with the XML attributes passed on to
     * RelativeLayout.
     */
    public IndexGoldBottomWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.userImageNotLoginId = R.drawable.vip_notlogin_black;
        this.mPriceMax = -2147483648;
        this.mPriceMin = 2147483647;
        this.mHandler = new Handler();
        this.mLookFace = ColorScheme.BLACK;
        this.showExtraList = true;
        this.m2942RequestAutoRunnable = new Runnable() {
            @Override
            public void run() {
                if (IndexGoldBottomWidget.this.m2942RequestStart) {
                    IndexGoldBottomWidget.this.send2942Request();
                    if (IndexGoldBottomWidget.this.m2942CurrentPoint < IndexGoldBottomWidget.this.m2942TotalPoint) {
                        IndexGoldBottomWidget.this.mHandler.removeCallbacks(IndexGoldBottomWidget.this.m2942RequestAutoRunnable);
                        IndexGoldBottomWidget.this.mHandler.postDelayed(this, REFRESH_2942_TIME);
                    }
                }

            }
        };
        this.mRequestAdapter = new RequestAdapter() {
            @Override
            public void handleResponseEx(Request2 request, Response2 response) {
                IndexGoldBottomWidget.this.handleResponse(request, response);
            }

            @Override
            public void netExceptionEx(Request2 request, Exception e) {
                IndexGoldBottomWidget.this.netException(request, e);
            }

            @Override
            public void handleTimeoutEx(Request2 request) {
                IndexGoldBottomWidget.this.handleTimeout(request);
            }
        };
        this.init(context);
    }

    /**
     * Same setup again, with the attributes and default style passed on to RelativeLayout.
     */
    public IndexGoldBottomWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.userImageNotLoginId = R.drawable.vip_notlogin_black;
        this.mPriceMax = -2147483648;
        this.mPriceMin = 2147483647;
        this.mHandler = new Handler();
        this.mLookFace = ColorScheme.BLACK;
        this.showExtraList = true;
        this.m2942RequestAutoRunnable = new Runnable() {
            @Override
            public void run() {
                if (IndexGoldBottomWidget.this.m2942RequestStart) {
                    IndexGoldBottomWidget.this.send2942Request();
                    if (IndexGoldBottomWidget.this.m2942CurrentPoint < IndexGoldBottomWidget.this.m2942TotalPoint) {
                        IndexGoldBottomWidget.this.mHandler.removeCallbacks(IndexGoldBottomWidget.this.m2942RequestAutoRunnable);
                        IndexGoldBottomWidget.this.mHandler.postDelayed(this, REFRESH_2942_TIME);
                    }
                }

            }
        };
        this.mRequestAdapter = new RequestAdapter() {
            @Override
            public void handleResponseEx(Request2 request, Response2 response) {
                IndexGoldBottomWidget.this.handleResponse(request, response);
            }

            @Override
            public void netExceptionEx(Request2 request, Exception e) {
                IndexGoldBottomWidget.this.netException(request, e);
            }

            @Override
            public void handleTimeoutEx(Request2 request) {
                IndexGoldBottomWidget.this.handleTimeout(request);
            }
        };
        this.init(context);
    }

    /**
     * Does anything only when the code vector or the index list is empty. It then rebuilds both
     * from GOLD_STOCK_CODE in order, resets the selection to 0, clears the minute data, sends one
     * 2955 request and sets the tab labels. Once both are filled, later calls from
     * updateBottomLeft return at once, so no extra quote request is sent from here.
     */
    private void updateFlowStocks() {
        if (this.mCodeVec.size() == 0 || this.mIndexList.size() == 0) {
            this.mCodeVec.clear();
            this.mIndexList.clear();

            for (int i = 0; i < GOLD_STOCK_CODE.length; ++i) {
                this.mCodeVec.add(GOLD_STOCK_CODE[i]);
                this.createIndexStruct(GOLD_STOCK_CODE[i]);
            }

            this.mSelectedPosition = 0;
            this.clearMinData();
            this.send2955AutoRequest();
            this.updateContentTab();
        }

    }

    /**
     * Replaces the index-name strings that init gave the tabs with the gold labels, in the same
     * order as GOLD_STOCK_CODE.
     */
    private void updateContentTab() {
        this.mSZTabView.setText(GOLD_STOCK_NAME[0]);
        this.mSCTabView.setText(GOLD_STOCK_NAME[1]);
        this.mCYBTabView.setText(GOLD_STOCK_NAME[2]);
    }

    /**
     * Builds the whole view tree in code, in z-order: the mask first, then the content panel, then
     * the VIP-panel holder, and last the bar aligned to the parent bottom. The bar's id is set
     * early, because both pop-ups use ABOVE against it before the bar itself is added. Chart views
     * must exist before updateFlowStocks runs near the end.
     */
    private void init(Context context) {
        this.mContext = context;
        this.dip5 = context.getResources().getDimensionPixelSize(R.dimen.dip5);
        this.dip1 = context.getResources().getDimensionPixelSize(R.dimen.dip1);
        this.mNameColor = context.getResources().getColor(R.color.theme_black_stock_name);
        // Background of the selected tab in the black scheme. changeLookFace sets the matching
        // value for each scheme and repaints the tabs.
        this.mNameBgColor = -14868442;
        // Slide-in and slide-out animations for the content panel, loaded with the application
        // context and reused on every open and close.
        this.bottomInAnimation = AnimationUtils.loadAnimation(this.getContext().getApplicationContext(), R.anim.menu_bottom_in);
        this.bottomOutAnimation = AnimationUtils.loadAnimation(this.getContext().getApplicationContext(), R.anim.menu_bottom_out);
        // Full-screen mask behind the pop-up panels. It starts GONE, and a tap on it closes
        // both panels through onClick.
        this.mMaskView = new View(this.mContext);
        this.mMaskView.setBackgroundColor(1711276032);
        this.mMaskView.setVisibility(View.GONE);
        this.mMaskView.setOnClickListener(this);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.addView(this.mMaskView, layoutParams);
        this.mContentLayout = new RelativeLayout(this.mContext);
        // Views get ids from hashCode so that RelativeLayout rules (BELOW, RIGHT_OF, ABOVE) can
        // reference them without XML ids.
        this.mContentLayout.setId(this.mContentLayout.hashCode());
        this.mContentLayout.setBackgroundColor(this.mContext.getResources().getColor(R.color.theme_black_main_screen_tab_bg));
        this.mContentLayout.setVisibility(View.GONE);
        this.mDividerTop = new View(this.mContext);
        this.mDividerTop.setId(this.mDividerTop.hashCode());
        this.mDividerTop.setBackgroundColor(this.getResources().getColor(R.color.theme_black_market_list_label_divider));
        LayoutParams dividerParams = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        dividerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        this.mContentLayout.addView(this.mDividerTop, dividerParams);
        this.mContentTabLayout = new RelativeLayout(this.mContext);
        this.mContentTabLayout.setId(this.mContentTabLayout.hashCode());
        this.mContentTabLayout.setBackgroundColor(Color.TRANSPARENT);
        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, this.getResources().getDimensionPixelSize(R.dimen.dip35));
        layoutParams.addRule(RelativeLayout.BELOW, this.mDividerTop.getId());
        this.mContentLayout.addView(this.mContentTabLayout, layoutParams);
        // Tabs are 80dp wide and chained left to right with RIGHT_OF, so each needs its
        // predecessor's id. A click on one sets mSelectedPosition to 0, 1 or 2 in onClick.
        this.mSZTabView = new TextView(this.mContext);
        this.mSZTabView.setId(this.mSZTabView.hashCode());
        this.mSZTabView.setTextColor(this.mNameColor);
        this.mSZTabView.setTextSize(14.0F);
        this.mSZTabView.setText(R.string.SH_COMPOSITE_INDEX);
        this.mSZTabView.setGravity(Gravity.CENTER);
        this.mSZTabView.setOnClickListener(this);
        layoutParams = new LayoutParams(this.getResources().getDimensionPixelSize(R.dimen.dip80), LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        this.mContentTabLayout.addView(this.mSZTabView, layoutParams);
        this.mSCTabView = new TextView(this.mContext);
        this.mSCTabView.setId(this.mSCTabView.hashCode());
        this.mSCTabView.setTextColor(this.mNameColor);
        this.mSCTabView.setTextSize(14.0F);
        this.mSCTabView.setText(R.string.SZ_COMPOSITE_INDEX);
        this.mSCTabView.setGravity(Gravity.CENTER);
        this.mSCTabView.setOnClickListener(this);
        layoutParams = new LayoutParams(this.getResources().getDimensionPixelSize(R.dimen.dip80), LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.RIGHT_OF, this.mSZTabView.getId());
        this.mContentTabLayout.addView(this.mSCTabView, layoutParams);
        this.mCYBTabView = new TextView(this.mContext);
        this.mCYBTabView.setTextColor(this.mNameColor);
        this.mCYBTabView.setTextSize(14.0F);
        this.mCYBTabView.setText(R.string.SZ_CYB_INDEX);
        this.mCYBTabView.setGravity(Gravity.CENTER);
        this.mCYBTabView.setOnClickListener(this);
        layoutParams = new LayoutParams(this.getResources().getDimensionPixelSize(R.dimen.dip80), LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.RIGHT_OF, this.mSCTabView.getId());
        this.mContentTabLayout.addView(this.mCYBTabView, layoutParams);
        // Arrow at the right end of the tab strip. A tap on it closes the panel through
        // hideContentLayout.
        this.mContentArrowImgView = new ImageView(this.mContext);
        this.mContentArrowImgView.setImageResource(R.drawable.theme_black_dp_arrow_down);
        this.mContentArrowImgView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        this.mContentArrowImgView.setId(this.mContentArrowImgView.hashCode());
        this.mContentArrowImgView.setOnClickListener(this);
        layoutParams = new LayoutParams(this.getResources().getDimensionPixelSize(R.dimen.dip60), LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        this.mContentTabLayout.addView(this.mContentArrowImgView, layoutParams);
        this.mDividerMiddle = new View(this.mContext);
        this.mDividerMiddle.setId(this.mDividerMiddle.hashCode());
        this.mDividerMiddle.setBackgroundColor(this.getResources().getColor(R.color.theme_black_market_list_label_divider));
        dividerParams = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        dividerParams.addRule(RelativeLayout.BELOW, this.mContentTabLayout.getId());
        this.mContentLayout.addView(this.mDividerMiddle, dividerParams);
        // Centre area below the tabs: a chart with weight 2 on the left and a column of figures
        // with weight 1 on the right, so the chart takes two thirds of the width. A tap anywhere
        // on it opens the full stock chart for the selected code.
        this.mContentCenterLayout = new LinearLayout(this.mContext);
        this.mContentCenterLayout.setOrientation(LinearLayout.HORIZONTAL);
        this.mContentCenterLayout.setOnClickListener(this);
        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.BELOW, this.mDividerMiddle.getId());
        this.mContentLayout.addView(this.mContentCenterLayout, layoutParams);
        this.mContentCenterLeftLayout = new RelativeLayout(this.mContext);
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        linearParams.weight = 2.0F;
        // MinuteControlView supplies the two drawing views. Their references are kept so that
        // decodeMinutePriceData and clearMinData can push data to them and redraw them directly.
        MinuteControlView minuteControlView = new MinuteControlView(this.getContext());
        RelativeLayout.LayoutParams minuteControlViewParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        int margin = this.getResources().getDimensionPixelOffset(R.dimen.dip5);
        minuteControlViewParams.setMargins(margin, margin, 0, margin);
        this.mContentCenterLeftLayout.addView(minuteControlView, minuteControlViewParams);
        this.mMinutePrice = minuteControlView.mMinutePrice;
        this.mMinuteDeals = minuteControlView.mMinuteDeals;
        this.mContentCenterLayout.addView(this.mContentCenterLeftLayout, linearParams);
        this.mContentCenterRightLayout = new LinearLayout(this.mContext);
        this.mContentCenterRightLayout.setOrientation(LinearLayout.VERTICAL);
        this.mContentCenterRightLayout.setPadding(this.getResources().getDimensionPixelSize(R.dimen.dip5), 0, 0, 0);
        linearParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        linearParams.weight = 1.0F;
        this.mContentCenterLayout.addView(this.mContentCenterRightLayout, linearParams);
        // Rows of the right column, top to bottom: latest price (weight 1.5), change and rate,
        // high, low, open and previous close. updateRightLayout fills them.
        this.mCenterRightNewView = new TextView(this.mContext);
        this.mCenterRightNewView.setTextSize(22.0F);
        this.mCenterRightNewView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        linearParams.weight = 1.5F;
        this.mContentCenterRightLayout.addView(this.mCenterRightNewView, linearParams);
        this.mCenterRightDetalView = new TextView(this.mContext);
        this.mCenterRightDetalView.setTextSize(13.0F);
        this.mCenterRightDetalView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        linearParams.weight = 1.0F;
        this.mContentCenterRightLayout.addView(this.mCenterRightDetalView, linearParams);
        this.mCenterRightUpView = new TextView(this.mContext);
        this.mCenterRightUpView.setTextSize(14.0F);
        this.mCenterRightUpView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        linearParams.weight = 1.0F;
        this.mContentCenterRightLayout.addView(this.mCenterRightUpView, linearParams);
        this.mCenterRightDownView = new TextView(this.mContext);
        this.mCenterRightDownView.setTextSize(14.0F);
        this.mCenterRightDownView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        linearParams.weight = 1.0F;
        this.mContentCenterRightLayout.addView(this.mCenterRightDownView, linearParams);
        this.mCenterRightOpenView = new TextView(this.mContext);
        this.mCenterRightOpenView.setTextSize(14.0F);
        this.mCenterRightOpenView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        linearParams.weight = 1.0F;
        this.mContentCenterRightLayout.addView(this.mCenterRightOpenView, linearParams);
        this.mCenterRightCloseView = new TextView(this.mContext);
        this.mCenterRightCloseView.setTextSize(14.0F);
        this.mCenterRightCloseView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        linearParams.weight = 1.0F;
        this.mContentCenterRightLayout.addView(this.mCenterRightCloseView, linearParams);
        // The bar splits 3:2 between the quote carousel, which carries the VIP overlay, and the
        // area that holds the online-service button. It gets its id from hashCode so that the
        // ABOVE rules on the two pop-ups can point at it.
        this.mBottomSlideLayout = new LinearLayout(this.mContext);
        this.mBottomSlideLayout.setOrientation(LinearLayout.HORIZONTAL);
        this.mBottomSlideLayout.setId(this.mBottomSlideLayout.hashCode());
        this.mBottomSlideLayout.setBackgroundResource(R.drawable.theme_black_bottom_widget_bg);
        this.mBottomViewFlow = new ViewFlow(this.mContext);
        RelativeLayout viewFlowLayout = new RelativeLayout(this.mContext);
        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        viewFlowLayout.addView(this.mBottomViewFlow, layoutParams);
        // Small triangle drawn over the top right corner of the carousel. updateBottomLeft makes
        // it visible together with the carousel.
        this.mViewFlowUpDown = new TriangleView(this.mContext);
        this.mViewFlowUpDown.setType(TriangleView.TriangleType.RIGHT_TOP, false);
        this.mViewFlowUpDown.setColor(-10717253);
        layoutParams = new LayoutParams(7 * this.dip1, 7 * this.dip1);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        viewFlowLayout.addView(this.mViewFlowUpDown, layoutParams);
        // The VIP button overlays the carousel in the same RelativeLayout and starts GONE;
        // updateBottomLeft keeps it hidden.
        this.mAdvanceAnalysisBtLayout = new RelativeLayout(this.mContext);
        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        viewFlowLayout.addView(this.mAdvanceAnalysisBtLayout, layoutParams);
        this.mAdvanceAnalysisBtLayout.setGravity(Gravity.CENTER);
        this.mAdvanceAnalysisBtLayout.setVisibility(View.GONE);
        this.mAdvanceAnalysisBtLayout.setOnClickListener(this);
        this.mAdvanceAnalysisBtLayout.setGravity(Gravity.CENTER_VERTICAL);
        layoutParams = new LayoutParams(this.getResources().getDimensionPixelOffset(R.dimen.dip10), this.getResources().getDimensionPixelOffset(R.dimen.dip6));
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.topMargin = this.getResources().getDimensionPixelOffset(R.dimen.dip6);
        this.mAdvanceAnalysisBtImage = new TriangleView(this.mContext);
        this.mAdvanceAnalysisBtImage.setId(this.mAdvanceAnalysisBtImage.hashCode());
        this.mAdvanceAnalysisBtImage.setType(TriangleView.TriangleType.TOP_MIDDLE, false);
        this.mAdvanceAnalysisBtImage.setColor(-10717253);
        this.mAdvanceAnalysisBtLayout.addView(this.mAdvanceAnalysisBtImage, layoutParams);
        RelativeLayout vipContainerLayout = new RelativeLayout(this.mContext);
        vipContainerLayout.setId(vipContainerLayout.hashCode());
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.BELOW, this.mAdvanceAnalysisBtImage.getId());
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.topMargin = this.dip5;
        vipContainerLayout.setGravity(Gravity.CENTER_VERTICAL);
        this.mAdvanceAnalysisBtLayout.addView(vipContainerLayout, layoutParams);
        ImageView vipImageView = new ImageView(this.mContext);
        vipImageView.setId(vipImageView.hashCode());
        vipImageView.setImageResource(R.drawable.stockchart_param_vip);
        layoutParams = new LayoutParams(this.getResources().getDimensionPixelOffset(R.dimen.dip17), this.getResources().getDimensionPixelOffset(R.dimen.dip13));
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        vipImageView.setPadding(0, this.dip5 / 5, 0, 0);
        vipContainerLayout.addView(vipImageView, layoutParams);
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        this.mAdvanceAnalysisBt = new TextView(this.mContext);
        this.mAdvanceAnalysisBt.setId(this.mAdvanceAnalysisBt.hashCode());
        this.mAdvanceAnalysisBt.setGravity(Gravity.CENTER);
        this.mAdvanceAnalysisBt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0F);
        this.mAdvanceAnalysisBt.setTextColor(this.mBottomButtonTextColor);
        this.mAdvanceAnalysisBt.setText("VIP决策");
        layoutParams.addRule(RelativeLayout.RIGHT_OF, vipImageView.getId());
        layoutParams.leftMargin = this.dip5 / 2;
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        vipContainerLayout.addView(this.mAdvanceAnalysisBt, layoutParams);
        // Red badge on the VIP button. The VIP click hides it and stores defaultNum under
        // ADVANCEANALYSIS_NEW_NUM.
        this.mAdvanceAnalysisRedNum = new TextView(this.mContext);
        this.mAdvanceAnalysisRedNum.setGravity(Gravity.CENTER);
        this.mAdvanceAnalysisRedNum.setPadding(0, 0, 0, this.dip5 / 2);
        this.mAdvanceAnalysisRedNum.setTextSize(10.0F);
        this.mAdvanceAnalysisRedNum.setBackgroundResource(R.drawable.red_circle_big);
        layoutParams = new LayoutParams(this.dip5 * 3, this.dip5 * 3);
        layoutParams.topMargin = this.getResources().getDimensionPixelOffset(R.dimen.dip10);
        // A negative right margin pushes the red badge partly past the right edge of the VIP label
        // it is aligned to (ALIGN_RIGHT).
        layoutParams.rightMargin = -this.getResources().getDimensionPixelOffset(R.dimen.dip5);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, vipContainerLayout.getId());
        this.mAdvanceAnalysisBtLayout.addView(this.mAdvanceAnalysisRedNum, layoutParams);
        linearParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 3.0F);
        this.mBottomSlideLayout.addView(viewFlowLayout, linearParams);
        this.mBottomTabLayout = new LinearLayout(this.mContext);
        this.mBottomTabLayout.setOrientation(LinearLayout.HORIZONTAL);
        this.mBottomTabLayout.setBackgroundColor(Color.TRANSPARENT);
        int dividerHeight = this.getResources().getDimensionPixelOffset(R.dimen.dip1);
        this.mTabDivider1_left = new View(this.mContext);
        this.mTabDivider1_left.setBackgroundColor(this.getResources().getColor(R.color.theme_black_stockchart_divider_left));
        linearParams = new LinearLayout.LayoutParams(dividerHeight / 2, LinearLayout.LayoutParams.MATCH_PARENT);
        this.mBottomTabLayout.addView(this.mTabDivider1_left, linearParams);
        this.mTabDivider1_right = new View(this.mContext);
        this.mTabDivider1_right.setBackgroundColor(this.getResources().getColor(R.color.theme_black_stockchart_divider_right));
        this.mTabDivider1_right.setVisibility(View.GONE);
        linearParams = new LinearLayout.LayoutParams(dividerHeight / 2, LinearLayout.LayoutParams.MATCH_PARENT);
        this.mBottomTabLayout.addView(this.mTabDivider1_right, linearParams);
        // The only menu button. onClick opens a customer-service page when the user is logged in,
        // or the login screen otherwise, and closes both pop-ups either way.
        this.mBottomMenuButton1 = new IndexStockChartBottomItem(this.mContext);
        this.mBottomMenuButton1.setOnClickListener(this);
        this.mBottomMenuButton1.setBackgroundResource(R.drawable.bg_tab_menu);
        this.mBottomMenuButton1.setText("在线服务");
        linearParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0F);
        this.mBottomTabLayout.addView(this.mBottomMenuButton1, linearParams);
        linearParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 2.0F);
        this.mBottomSlideLayout.addView(this.mBottomTabLayout, linearParams);
        this.refreshBottomButtons(this.mTabType);
        // The content panel is a fixed 200dp tall and sits above the bottom bar (ABOVE);
        // it shows only while a carousel item is expanded.
        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, this.getResources().getDimensionPixelSize(R.dimen.dip200));
        layoutParams.addRule(RelativeLayout.ABOVE, this.mBottomSlideLayout.getId());
        this.addView(this.mContentLayout, layoutParams);
        // Holder for the VIP panel, stacked above the bar like the content panel. The panel is a
        // login row 9 × dip5 tall over a list 9 × 7 × dip5 + 4 × dip5 tall; with dip5 at 10px that
        // is 90px over 670px.
        LinearLayout adaLayout = new LinearLayout(this.mContext);
        adaLayout.setOrientation(LinearLayout.VERTICAL);
        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ABOVE, this.mBottomSlideLayout.getId());
        this.addView(adaLayout, layoutParams);
        this.mAdvanceAnalysisLayout = new LinearLayout(this.mContext);
        this.mAdvanceAnalysisLayout.setOrientation(LinearLayout.VERTICAL);
        // Login row: the avatar is on the left; next to it is either the login tip or the name and
        // account block, and on the right either the login prompt or an arrow. updataUserView
        // decides which member of each pair is visible.
        this.userLoginInfoLayout = new RelativeLayout(this.mContext);
        this.userImageView = new CircleImageView(this.mContext);
        this.userImageView.setId(this.userImageView.hashCode());
        this.userImageView.setImageResource(this.userImageNotLoginId);
        layoutParams = new LayoutParams(this.dip5 * 7, this.dip5 * 7);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.leftMargin = this.dip5 * 2;
        this.userLoginInfoLayout.addView(this.userImageView, layoutParams);
        this.loginTipText = new TextView(this.mContext);
        this.loginTipText.setText("1秒登录，专享个性化服务");
        this.loginTipText.setTextColor(-4802890);
        this.loginTipText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0F);
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.addRule(RelativeLayout.RIGHT_OF, this.userImageView.getId());
        layoutParams.leftMargin = this.dip5 * 2;
        this.userLoginInfoLayout.addView(this.loginTipText, layoutParams);
        this.userInfoLayout = new RelativeLayout(this.mContext);
        this.userInfoLayout.setGravity(Gravity.CENTER_VERTICAL);
        this.userNameText = new TextView(this.mContext);
        this.userNameText.setId(this.userNameText.hashCode());
        this.userNameText.setText("----");
        this.userNameText.setTextColor(Color.WHITE);
        this.userNameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0F);
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        this.userInfoLayout.addView(this.userNameText, layoutParams);
        this.accountText = new TextView(this.mContext);
        this.accountText.setId(this.accountText.hashCode());
        this.accountText.setText("示例账号:");
        this.accountText.setTextColor(-3223858);
        this.accountText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0F);
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.BELOW, this.userNameText.getId());
        this.userInfoLayout.addView(this.accountText, layoutParams);
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.RIGHT_OF, this.userImageView.getId());
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.leftMargin = this.dip5 * 2;
        this.userLoginInfoLayout.addView(this.userInfoLayout, layoutParams);
        this.userInfoLayout.setVisibility(View.GONE);
        this.loginMoreImageView = new ImageView(this.mContext);
        this.loginMoreImageView.setImageResource(R.drawable.kchart_advanceanalysis__right_arrow_big);
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.rightMargin = this.dip5 * 2;
        this.userLoginInfoLayout.addView(this.loginMoreImageView, layoutParams);
        this.loginMoreImageView.setVisibility(View.GONE);
        this.userLoginTextView = new TextView(this.mContext);
        this.userLoginTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0F);
        this.userLoginTextView.setText("点击登录");
        this.userLoginTextView.setTextColor(-986896);
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.rightMargin = this.dip5 * 2;
        this.userLoginInfoLayout.addView(this.userLoginTextView, layoutParams);
        LinearLayout.LayoutParams adaLinearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, this.dip5 * 9);
        this.mAdvanceAnalysisLayout.addView(this.userLoginInfoLayout, adaLinearParams);
        this.userLoginInfoLayout.setOnClickListener(this);
        this.mAdvanceAnalysisList = new ListView(this.mContext);
        this.mAdvanceAnalysisList.setSelector(new ColorDrawable(this.getResources().getColor(R.color.transparent)));
        this.mAdvanceAnalysisList.setDivider(null);
        adaLinearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, this.dip5 * 9 * 7 + this.dip5 * 4);
        this.mAdvanceAnalysisLayout.addView(this.mAdvanceAnalysisList, adaLinearParams);
        LinearLayout.LayoutParams adaChildParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        adaLayout.addView(this.mAdvanceAnalysisLayout, adaChildParams);
        this.mAdvanceAnalysisLayout.setVisibility(View.GONE);
        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, this.getResources().getDimensionPixelSize(R.dimen.dip45));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        this.addView(this.mBottomSlideLayout, layoutParams);
        // When a market dispatch finishes, the quotes are requested again. If minute polling is
        // on, the chart is also cleared and restarted from point 0.
        this.mMarketDispatchListener = new NetworkManager.MarketDispatchListener() {
            @Override
            public void finishMarketDispatch() {
                IndexGoldBottomWidget.this.send2955AutoRequest();
                if (IndexGoldBottomWidget.this.m2942RequestStart) {
                    IndexGoldBottomWidget.this.clearMinData();
                    IndexGoldBottomWidget.this.send2942AutoRequest();
                }

            }
        };
        // Loads the codes and sends the first 2955 request. This must follow creation of the chart
        // views, because clearMinData clears and redraws them.
        this.updateFlowStocks();
        this.mBottomViewFlow.setPadding(this.dip5, 0, 0, 0);
        this.mBottomViewFlow.setAdapter(this.mIndexAdapter);
        this.mBottomViewFlow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                // A tap toggles the panel. If the panel is not VISIBLE, it opens and chart
                // polling starts; otherwise it closes, which also stops chart polling.
                if (IndexGoldBottomWidget.this.mContentLayout.getVisibility() != View.VISIBLE) {
                    Functions.statisticsUserAction("", 21408);
                    // Shows the mask so that a tap outside closes the panel, slides the panel in,
                    // and starts 2942 polling for the code at mSelectedPosition.
                    IndexGoldBottomWidget.this.mMaskView.setVisibility(View.VISIBLE);
                    IndexGoldBottomWidget.this.mContentLayout.startAnimation(IndexGoldBottomWidget.this.bottomInAnimation);
                    IndexGoldBottomWidget.this.mContentLayout.setVisibility(View.VISIBLE);
                    int index = IndexGoldBottomWidget.this.mBottomViewFlow.getSelectedItemPosition();
                    if (IndexGoldBottomWidget.this.mIndexList.size() != 0) {
                        index %= IndexGoldBottomWidget.this.mIndexList.size();
                    }

                    IndexGoldBottomWidget.this.send2942AutoRequest();
                } else {
                    IndexGoldBottomWidget.this.hideContentLayout();
                }

            }
        });
        this.mContext.getSharedPreferences("advanceanalysis", Context.MODE_PRIVATE).getInt(ADVANCEANALYSIS_NEW_NUM, -1);
        if (this.defaultNum == -1) {
            this.mAdvanceAnalysisRedNum.setText(String.valueOf(this.defaultNum));
            this.mAdvanceAnalysisRedNum.setVisibility(View.VISIBLE);
        } else if (this.defaultNum == 0) {
            this.mAdvanceAnalysisRedNum.setText(String.valueOf(1));
            this.mAdvanceAnalysisRedNum.setVisibility(View.VISIBLE);
        } else if (this.defaultNum < this.defaultNum) {
            int redNum = this.defaultNum - this.defaultNum;
            this.mAdvanceAnalysisRedNum.setText(String.valueOf(redNum));
            this.mAdvanceAnalysisRedNum.setVisibility(View.VISIBLE);
        } else {
            this.mAdvanceAnalysisRedNum.setVisibility(View.GONE);
        }

    }

    /**
     * Starts the 2955 auto-request cycle, the 5 s carousel rotation and the market-dispatch
     * listener. Minute polling does not start here, only when the panel opens.
     */
    public void resume() {
        this.mRequestAdapter.startAutoRequestPeriod();
        this.mBottomViewFlow.startAutoCarousel(5000);
        NetworkManager.getInstance().addMarketDispatchListener(this.mMarketDispatchListener);
    }

    /**
     * Undoes resume and also cancels minute polling, so nothing keeps posting after the host
     * pauses.
     */
    public void stop() {
        NetworkManager.getInstance().removeMarketDispatchListener(this.mMarketDispatchListener);
        this.mRequestAdapter.stop();
        this.mBottomViewFlow.stopAutoCarousel();
        this.stop2942AutoRequest();
    }

    /**
     * Final teardown: unregisters the listener, destroys the request adapter and cancels minute
     * polling.
     */
    public void destory() {
        NetworkManager.getInstance().removeMarketDispatchListener(this.mMarketDispatchListener);
        this.mRequestAdapter.destory();
        this.stop2942AutoRequest();
    }

    /**
     * Sets the flag before posting so that the runnable's check passes. Removing pending callbacks
     * first makes a restart send at once instead of after the old delay, and keeps only one loop
     * queued.
     */
    private void send2942AutoRequest() {
        this.m2942RequestStart = true;
        this.mHandler.removeCallbacks(this.m2942RequestAutoRunnable);
        this.mHandler.post(this.m2942RequestAutoRunnable);
    }

    /**
     * Clearing the flag and dropping the pending runnable ends the loop. The minute data is kept,
     * so reopening the panel resumes from m2942CurrentPoint unless clearMinData runs first.
     */
    private void stop2942AutoRequest() {
        this.m2942RequestStart = false;
        this.mHandler.removeCallbacks(this.m2942RequestAutoRunnable);
    }

    /**
     * Builds one 2942 packet holding the selected code and then the starting point as a short. The
     * packet tag is the code, and handleResponse reads it to find that code's close, high and low.
     * Nothing is sent when mSelectedPosition is outside the list.
     */
    private void send2942Request() {
        if (this.mIndexList != null && this.mIndexList.size() > this.mSelectedPosition) {
            PacketWriter[] writers = new PacketWriter[1];
            writers[0] = new PacketWriter(2942);
            writers[0].addString(this.mIndexList.get(this.mSelectedPosition).code);
            writers[0].writeShort(this.m2942CurrentPoint);
            writers[0].setTag("2942-跑马灯-IndexBottomWidget-" + this.mIndexList.get(this.mSelectedPosition).code);
            this.m2942Request = new ProtocolPacket(writers);
            this.m2942Request.setScreenState(ProtocolPacket.ScreenState.PROTOCOL_SPECIAL);
            this.m2942Request.setListener(this.mRequestAdapter);
            this.m2942Request.setTag(this.mIndexList.get(this.mSelectedPosition).code);
            this.sendRequest(this.m2942Request);
        }
    }

    /**
     * Writes the shorts 106 and 0, then every code in mCodeVec, into one 2955 packet. The packet
     * is registered, marked as the auto request so that RequestAdapter resends it, sent once now,
     * and given REFRESH_2955_TIME as its period. Each call replaces m2955Request, and
     * handleResponse applies only replies to the newest one.
     */
    private void send2955AutoRequest() {
        PacketWriter pw = new PacketWriter(2955);
        pw.writeShort(106);
        pw.writeShort(0);
        pw.addStringVector(this.mCodeVec);
        pw.setTag("2955_106-跑马灯-IndexBottomWidget-" + this.mCodeVec);
        this.m2955Request = new ProtocolPacket(pw, ProtocolPacket.ScreenState.PROTOCOL_SPECIAL);
        this.registRequestListener(this.m2955Request);
        this.setAutoRequest(this.m2955Request);
        this.sendRequest(this.m2955Request);
        this.mRequestAdapter.setAutoRequestPeriod(REFRESH_2955_TIME);
    }

    /**
     * These five overrides delegate straight to mRequestAdapter, which owns registration, sending,
     * removal and the auto-resend timer.
     */
    @Override
    public void registRequestListener(Request2 request) {
        this.mRequestAdapter.registRequestListener(request);
    }

    @Override
    public void sendRequest(Request2 request) {
        this.mRequestAdapter.sendRequest(request);
    }

    @Override
    public void removeRequest(Request2 request) {
        this.mRequestAdapter.removeRequest(request);
    }

    @Override
    public void setAutoRequest(Request2 request) {
        this.mRequestAdapter.setAutoRequest(request);
    }

    @Override
    public void setAutoRequestPeriod(long time) {
        this.mRequestAdapter.setAutoRequestPeriod(time);
    }

    /**
     * Handles only a ResponsePacket that carries data. A 2955 reply updates the IndexStructs and
     * repaints, and a 2942 reply seeds the scaling values and merges minute data. Any exception
     * while reading is printed, and the rest of that reply is dropped.
     */
    @Override
    public void handleResponse(Request2 request, Response2 response) {
        if (response != null) {
            if (response instanceof ResponsePacket) {
                ResponsePacket.ResponseData data = ((ResponsePacket) response).getResponseData();
                if (data != null) {
                    try {
                        byte[] responseData = data.data;
                        if (responseData == null) {
                            return;
                        }

                        PacketReader reader = new PacketReader(responseData);
                        if (data.protocolId == 2955) {
                            if (responseData != null) {
                                // The 2955 header has the list id, the field mask, the total
                                // and a record count, each a short, in that order; every record
                                // is then decoded with the header's list id and field mask.
                                int list = reader.readShort();
                                int mask = reader.readShort();
                                reader.readShort();
                                int mCount = reader.readShort();
                                // Only the reply to the current m2955Request is applied. One
                                // Stock2955Vo is reused for every record, so each field is copied
                                // out before the next decode overwrites it.
                                if (this.m2955Request == request) {
                                    Stock2955Vo vo = new Stock2955Vo();

                                    for (int i = 0; i < mCount; ++i) {
                                        vo.decode(reader, list, mask);
                                        // Records for codes not in mIndexList are decoded and then
                                        // discarded. Since mDecLen is set on each match, it ends
                                        // as the decimal length of the last matching record.
                                        IndexStruct indexStruct = this.getIndexStruct(vo.code);
                                        if (indexStruct != null) {
                                            indexStruct.name = vo.name;
                                            indexStruct.decLen = vo.decLen;
                                            this.mDecLen = indexStruct.decLen;
                                            indexStruct.type = vo.type;
                                            indexStruct.closePrice = vo.zshou;
                                            indexStruct.openPrice = vo.kp;
                                            indexStruct.newPrice = vo.zx;
                                            indexStruct.highPrice = vo.zg;
                                            indexStruct.lowPrice = vo.zd;
                                            indexStruct.amount = vo.cje;
                                        }
                                    }

                                    this.mIndexAdapter.notifyDataSetChanged();
                                    this.updateLayout();
                                }
                            }
                        } else if (data.protocolId == 2942) {
                            // The packet tag holds the code the request was sent for. That code's
                            // close, high and low seed mClosePrice and the price bounds before
                            // decoding, so getMaxAndMinValue centres the chart on that close.
                            String code = (String) request.getTag();
                            if (code != null && request == this.m2942Request) {
                                for (IndexStruct indexStruct : this.mIndexList) {
                                    if (indexStruct.code.equals(code)) {
                                        this.mClosePrice = indexStruct.closePrice;
                                        this.mPriceMax = indexStruct.highPrice;
                                        this.mPriceMin = indexStruct.lowPrice;
                                        break;
                                    }
                                }

                                // The packet flag decides whether the reply starts with a
                                // trading-section header that sizes the arrays.
                                this.decodeMinutePriceData(this.m2942CurrentPoint, responseData, ((ResponsePacket) response).isFlagSet());
                            }
                        }

                        reader.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    }

    /**
     * Scans the price and average columns of the filled rows, widens the bounds with them, then
     * replaces the bounds with a band around mClosePrice. The half-width is the larger deviation
     * rounded up to the next whole half-percent of the close. Example: close 3000, high 3045, low
     * 2990 gives deviation 45; 45*200/3000 = 3, plus 1 is 4, and 4*3000/200 = 60, so the range is
     * 2940 to 3060. A zero close gives 0 to 2.
     */
    private void getMaxAndMinValue() {
        if (this.m2942Data != null) {
            int max = -2147483648;
            int min = 2147483647;

            for(int i = 0; i < this.m2942DataLength; ++i) {
                if (this.m2942Data[i][1] > max) {
                    max = this.m2942Data[i][1];
                }

                if (this.m2942Data[i][1] < min) {
                    min = this.m2942Data[i][1];
                }

                if (this.m2942Data[i][2] > max) {
                    max = this.m2942Data[i][2];
                }

                if (this.m2942Data[i][2] < min) {
                    min = this.m2942Data[i][2];
                }
            }

            this.mPriceMax = Math.max(this.mPriceMax, max);
            this.mPriceMin = Math.min(min, this.mPriceMin);
            max = Math.max(Math.abs(this.mPriceMax - this.mClosePrice), Math.abs(this.mPriceMin - this.mClosePrice));
            // A deviation equal to the close becomes 28 before scaling: with close 100,
            // (28*200/100 + 1)*100/200 = 28, giving 72 to 128.
            if (max == this.mClosePrice) {
                max = 28;
            }

            if (this.mClosePrice == 0) {
                this.mPriceMax = 2;
                this.mPriceMin = 0;
            } else {
                int delta = (max * 100 * 2 / this.mClosePrice + 1) * this.mClosePrice / 200;
                this.mPriceMax = this.mClosePrice + delta;
                this.mPriceMin = this.mClosePrice - delta;
            }

            // Both chart views get the close price, but only the price view gets the bounds.
            this.mMinuteDeals.setClosePrice(this.mClosePrice);
            this.mMinutePrice.setClosePrice(this.mClosePrice);
            this.mMinutePrice.setMaxAndMin(this.mPriceMax, this.mPriceMin);
        }
    }

    // Fills empty points from their neighbours, falling back to the close price.
    private void checkPriceNull() {
        int i;
        try {
            // A zero first point takes the close price for both price and average, so the forward
            // pass below has a value to copy from.
            if (this.m2942Data[0][1] == 0) {
                this.m2942Data[0][1] = this.mClosePrice;
                this.m2942Data[0][2] = this.mClosePrice;
            }

            // Forward pass: a zero price, average or cumulative volume takes the value of the row
            // before it. Null rows past the filled length are skipped, and the pass stops before
            // the last row.
            for(i = 1; i < this.m2942Data.length - 1; ++i) {
                if (this.m2942Data[i] != null) {
                    if (this.m2942Data[i][1] == 0) {
                        this.m2942Data[i][1] = this.m2942Data[i - 1][1];
                    }

                    if (this.m2942Data[i][2] == 0) {
                        this.m2942Data[i][2] = this.m2942Data[i - 1][2];
                    }

                    if (this.mDataVolumes[i] == 0L) {
                        this.mDataVolumes[i] = this.mDataVolumes[i - 1];
                    }
                }
            }
        } catch (Exception e) {
        }

        try {
            // Backward pass from the last row: zero values copy from the row after. Any exception
            // ends the pass and is ignored.
            for(i = this.m2942Data.length - 1; i >= 0; --i) {
                if (this.m2942Data[i] != null) {
                    if (this.m2942Data[i][1] == 0) {
                        this.m2942Data[i][1] = this.m2942Data[i + 1][1];
                    }

                    if (this.m2942Data[i][2] == 0) {
                        this.m2942Data[i][2] = this.m2942Data[i + 1][2];
                    }

                    if (this.mDataVolumes[i] == 0L) {
                        this.mDataVolumes[i] = this.mDataVolumes[i + 1];
                    }
                }
            }
        } catch (Exception e) {
        }

        // Final pass: leftover zero prices become the close price, and column 3 becomes this row's
        // cumulative volume minus the previous row's, i.e. per-point volume. Rows that throw, such
        // as null ones, are skipped. Example: cumulative 100, 160, 230 gives 60 and 70 in rows 1
        // and 2.
        for(i = this.m2942Data.length - 1; i > 0; --i) {
            try {
                if (this.m2942Data[i][1] == 0) {
                    this.m2942Data[i][1] = this.mClosePrice;
                }

                if (this.m2942Data[i][2] == 0) {
                    this.m2942Data[i][2] = this.mClosePrice;
                }

                this.m2942Data[i][3] = (int)(this.mDataVolumes[i] - this.mDataVolumes[i - 1]);
            } catch (Exception e) {
            }
        }

        this.m2942Data[0][3] = this.m2942Data[0][3];
    }

    /**
     * Reallocates every per-point array to dataLen, which discards earlier content, and tells both
     * chart views the new point count.
     */
    private void setDataLen(int dataLen) {
        this.m2942Data = new int[dataLen][];
        this.mDataVolumes = new long[dataLen];
        this.mDataAveragePrice = new int[dataLen];
        this.mDataZxj = new int[dataLen];
        this.mDataMinuteVolumes = new long[dataLen];
        this.mDataTimes = new int[dataLen];
        this.mDataCj = new int[dataLen];
        if (this.mMinutePrice != null) {
            this.mMinutePrice.set2942TotalPoint(dataLen);
            this.mMinuteDeals.set2942TotalPoint(dataLen);
        }

        if (this.mMinuteDeals != null) {
            this.mMinuteDeals.set2942TotalPoint(dataLen);
        }

    }

    /**
     * Reply layout: a details byte, two skipped bytes, the next current point and a row count as
     * shorts, an optional section header, then one row per point of four ints, or five when the
     * details byte is 1. New rows are spliced in where their first time matches a stored row, and
     * the flat arrays the views draw from are rebuilt. Any exception is printed and the rest of
     * the reply is dropped.
     */
    private void decodeMinutePriceData(int currentPoint, byte[] content, boolean hasDetail) {
        try {
            PacketReader reader = new PacketReader(content);
            int detailsTag = reader.readByte();
            reader.readByte();
            reader.readByte();
            // The point index is overwritten before the rows are read, so the next poll asks from
            // here even if decoding fails later.
            this.m2942CurrentPoint = reader.readShort();
            int pointCount = reader.readShort();
            if (hasDetail) {
                // Section header: minutes per point, then pairs of HHMM start and end times. Each
                // section adds its minutes divided by the interval, and a section that crosses
                // midnight is counted from its start to 24:00 plus midnight to its end. Example:
                // 0900–1130 gives 150 minutes, and 2000–0230 gives 240 + 150 = 390. A zero
                // interval throws, and the outer catch drops the reply.
                int minute = reader.readByte();
                int sCount = reader.readShort();
                int pointCount2 = 0;

                for(int i = 0; i < sCount; ++i) {
                    int startTime = reader.readShort();
                    int endTime = reader.readShort();
                    int startHour = this.getHour(startTime);
                    int endHour = this.getHour(endTime);
                    int startMin = this.getMin(startTime);
                    int endMin = this.getMin(endTime);
                    int sectionMinutes;
                    if (startHour <= endHour) {
                        sectionMinutes = (endHour - startHour) * 60 + (endMin - startMin);
                    } else {
                        sectionMinutes = endHour * 60 + endMin + ((23 - startHour) * 60 + (60 - startMin));
                    }

                    pointCount2 += sectionMinutes / minute;
                }

                // With no usable sections the sum falls back to 240, and one is added, so the
                // default is 241 points. pointCount is capped at this total, and the arrays are
                // reallocated only when the length changes.
                if (pointCount2 <= 0) {
                    pointCount2 = 240;
                }

                this.m2942TotalPoint = pointCount2 + 1;
                if (pointCount > this.m2942TotalPoint) {
                    pointCount = this.m2942TotalPoint;
                }

                if (this.m2942Data == null || this.m2942Data.length != this.m2942TotalPoint) {
                    this.setDataLen(this.m2942TotalPoint);
                }
            }

            int[][] allData = null;
            if (detailsTag == 1) {
                allData = new int[pointCount][5];
            } else {
                allData = new int[pointCount][4];
            }

            // Each row is read as time and price, then two ints stored in columns 3 and 2: column
            // 3 holds the cumulative volume and column 2 the average price. The fifth int, when
            // present, goes to column 4.
            for(int i = 0; i < allData.length; ++i) {
                allData[i][0] = reader.readInt();
                allData[i][1] = reader.readInt();
                allData[i][3] = reader.readInt();
                allData[i][2] = reader.readInt();
                if (detailsTag == 1) {
                    allData[i][4] = reader.readInt();
                }

                // On later replies the batch is taken to begin with the last stored point, so row
                // i goes to index m2942DataLength - 1 + i. An exception here is printed, and the
                // row is still kept in allData.
                try {
                    if (this.m2942DataLength == 0) {
                        this.mDataVolumes[i] = Drawer.parseLong(allData[i][3]);
                    } else {
                        this.mDataVolumes[this.m2942DataLength - 1 + i] = Drawer.parseLong(allData[i][3]);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            reader.close();
            int multiResponseLen = allData.length;
            // If no section header has ever arrived, the arrays do not exist, so the rows are read
            // and then discarded.
            if (this.m2942Data == null) {
                return;
            }

            int index;
            if (multiResponseLen > 0) {
                // Merge: search backward for the stored row whose time equals the first new row's
                // time and overwrite from there; with no match the batch is appended at
                // m2942DataLength. Example: 10 stored rows, the last of which matches the batch
                // start, give offset 9, and a 3-row batch makes the length 12.
                if (this.m2942DataLength != 0) {
                    int startIndex = allData[0][0];
                    this.offset = this.m2942DataLength;

                    for(index = this.m2942DataLength - 1; index >= 0; --index) {
                        if (this.m2942Data[index][0] == startIndex) {
                            this.offset = index;
                            break;
                        }
                    }

                    System.arraycopy(allData, 0, this.m2942Data, this.offset, multiResponseLen);
                    this.checkPriceNull();
                    this.m2942DataLength = this.offset + multiResponseLen;
                } else {
                    System.arraycopy(allData, 0, this.m2942Data, 0, multiResponseLen);
                    this.m2942DataLength = multiResponseLen;
                    this.checkPriceNull();
                }
            }

            // Rebuilds the flat arrays over all filled rows. Per-point volume is the difference of
            // cumulative volumes, except at point 0, which uses its own column-3 value. The fifth
            // column is copied only when the details byte is 1.
            for(index = 0; index < this.m2942DataLength; ++index) {
                this.mDataTimes[index] = this.m2942Data[index][0];
                this.mDataAveragePrice[index] = this.m2942Data[index][2];
                this.mDataZxj[index] = this.m2942Data[index][1];
                if (index == 0) {
                    this.mDataMinuteVolumes[index] = Drawer.parseLong(this.m2942Data[index][3]);
                } else {
                    this.mDataMinuteVolumes[index] = this.mDataVolumes[index] - this.mDataVolumes[index - 1];
                }

                if (detailsTag == 1) {
                    this.mDataCj[index] = this.m2942Data[index][4];
                }
            }

            // Bounds are computed before the views get their data. Both views are then told the
            // filled length and redrawn with postInvalidate, which is also valid off the UI
            // thread.
            this.getMaxAndMinValue();
            this.mMinutePrice.setdecLen(this.mDecLen);
            this.mMinutePrice.setDataAverage(this.mDataAveragePrice);
            this.mMinutePrice.setData(this.mDataZxj);
            this.mMinutePrice.setDataTimes(this.mDataTimes);
            this.mMinutePrice.setTradeData(this.mDataMinuteVolumes);
            this.mMinutePrice.setDataCj(this.mDataCj);
            this.mMinutePrice.setDetailstag(detailsTag);
            this.mMinutePrice.setLength(this.m2942DataLength);
            this.mMinuteDeals.setData(this.mDataZxj);
            this.mMinuteDeals.setTradeData(this.mDataMinuteVolumes);
            this.mMinuteDeals.setLength(this.m2942DataLength);
            this.mMinutePrice.postInvalidate();
            this.mMinuteDeals.postInvalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * When both the price and the close are zero, the quote counts as empty and the placeholder is
     * shown. Otherwise the formatted price loses its last character when it is at least 8
     * characters long and has two or more decimals: "3456.789" becomes "3456.78", while "1234.56"
     * stays as it is.
     */
    private String getNewPrice(IndexStruct indexStruct) {
        if (indexStruct.newPrice == 0 && indexStruct.closePrice == 0) {
            return "0000.00";
        } else {
            String result = Drawer.formatPrice(indexStruct.newPrice, indexStruct.decLen);
            if (result.contains(".") && result.length() >= 8 && result.split("\\.")[1].length() > 1) {
                result = result.substring(0, result.length() - 1);
            }

            return result;
        }
    }

    /**
     * High, low, open and close each show the placeholder when that single value is zero, and are
     * otherwise formatted with the quote's decimal length.
     */
    private String getUpPrice(IndexStruct indexStruct) {
        return indexStruct.highPrice == 0 ? "0000.00" : Drawer.formatPrice(indexStruct.highPrice, indexStruct.decLen);
    }

    private String getDownPrice(IndexStruct indexStruct) {
        return indexStruct.lowPrice == 0 ? "0000.00" : Drawer.formatPrice(indexStruct.lowPrice, indexStruct.decLen);
    }

    private String getOpenPrice(IndexStruct indexStruct) {
        return indexStruct.openPrice == 0 ? "0000.00" : Drawer.formatPrice(indexStruct.openPrice, indexStruct.decLen);
    }

    private String getClosePrice(IndexStruct indexStruct) {
        return indexStruct.closePrice == 0 ? "0000.00" : Drawer.formatPrice(indexStruct.closePrice, indexStruct.decLen);
    }

    /**
     * Compares the chosen price with the close price; if either is zero, the difference counts as
     * 0. Each scheme has one colour for equal, one for above and one for below the close, so an
     * empty quote is drawn in the equal colour. The scheme is read from AppSettings2 here, not
     * from mLookFace.
     */
    private int getColor(IndexStruct indexStruct, PriceKind kind) {
        int delta = 0;
        int price;
        switch(kind) {
            case NEW:
                price = indexStruct.newPrice;
                break;
            case UP:
                price = indexStruct.highPrice;
                break;
            case DOWN:
                price = indexStruct.lowPrice;
                break;
            case OPEN:
                price = indexStruct.openPrice;
                break;
            default:
                price = 0;
        }

        if (price != 0 && indexStruct.closePrice != 0) {
            delta = price - indexStruct.closePrice;
        }

        if (AppSettings2.getInstance().getLookFace() == ColorScheme.BLACK) {
            if (delta == 0) {
                return -8616044;
            } else {
                return delta > 0 ? -1823692 : -12866727;
            }
        } else if (delta == 0) {
            return -8616044;
        } else {
            return delta > 0 ? -1099463 : -16668101;
        }
    }

    public int getmTabType() {
        return this.mTabType;
    }

    /**
     * Change and rate both show "--" when the price and the close are zero, and put an explicit
     * "+" in front when the price is above the close.
     */
    private String getIndexUpDown(IndexStruct indexStruct) {
        if (indexStruct.newPrice == 0 && indexStruct.closePrice == 0) {
            return "--";
        } else {
            return indexStruct.newPrice > indexStruct.closePrice ? "+" + Drawer.formatDelta(indexStruct.newPrice, indexStruct.closePrice, indexStruct.decLen) : Drawer.formatDelta(indexStruct.newPrice, indexStruct.closePrice, indexStruct.decLen);
        }
    }

    private String getIndexGrowthRate(IndexStruct indexStruct) {
        if (indexStruct.newPrice == 0 && indexStruct.closePrice == 0) {
            return "--";
        } else {
            return indexStruct.newPrice > indexStruct.closePrice ? "+" + Drawer.formatRate(indexStruct.newPrice, indexStruct.closePrice) : Drawer.formatRate(indexStruct.newPrice, indexStruct.closePrice);
        }
    }

    /**
     * Times are HHMM integers: 930 splits into hour 9 and minute 30.
     */
    private int getHour(int time) {
        return time / 100;
    }

    private int getMin(int time) {
        return time % 100;
    }

    /**
     * Resets the minute state so that the next 2942 request starts from point 0 and the arrays are
     * rebuilt. mClosePrice stays -1 until the next 2942 reply sets it. The chart views are cleared
     * and redrawn at once, and callers follow this with send2942AutoRequest to refill them.
     */
    private void clearMinData() {
        this.m2942CurrentPoint = 0;
        this.m2942Data = null;
        this.mDataMinuteVolumes = null;
        this.mClosePrice = -1;
        this.offset = 0;
        this.m2942DataLength = 0;
        this.mPriceMax = -2147483648;
        this.mPriceMin = 2147483647;
        this.mMinutePrice.clearData();
        this.mMinuteDeals.clearData();
        this.mMinutePrice.postInvalidate();
        this.mMinuteDeals.postInvalidate();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        // VIP button: toggles the VIP panel and refreshes the login row before showing it. While
        // the badge is visible, the first tap stores defaultNum under ADVANCEANALYSIS_NEW_NUM and
        // hides the badge. It returns early so that no other branch runs.
        if (v == this.mAdvanceAnalysisBtLayout) {
            if (this.mAdvanceAnalysisLayout.getVisibility() != View.VISIBLE) {
                this.mAdvanceAnalysisBtImage.setType(TriangleView.TriangleType.BOTTOM_MIDDLE, true);
                this.mMaskView.setVisibility(View.VISIBLE);
                this.updataUserView();
                this.mAdvanceAnalysisLayout.setVisibility(View.VISIBLE);
            } else {
                this.hideAdvanceAnalysisList();
            }

            if (this.mAdvanceAnalysisRedNum.getVisibility() == View.VISIBLE) {
                this.mContext.getSharedPreferences("advanceanalysis", Context.MODE_PRIVATE).edit().putInt(ADVANCEANALYSIS_NEW_NUM, this.defaultNum).commit();
                this.mAdvanceAnalysisRedNum.setVisibility(View.GONE);
            }

            return;
        }

        if (v == this.mContentArrowImgView) {
            this.hideContentLayout();
        } else if (v == this.mSZTabView) {
            // Each tab acts only when it is not already selected: it repaints the tabs and
            // figures, drops the old code's minute data and restarts polling for the new code.
            // clearMinData must come before send2942AutoRequest so that the first request starts
            // at point 0.
            if (this.mSelectedPosition != 0) {
                this.mSelectedPosition = 0;
                this.updateLayout();
                this.clearMinData();
                this.send2942AutoRequest();
                this.mIndexAdapter.notifyDataSetChanged();
            }
        } else if (v == this.mSCTabView) {
            if (this.mSelectedPosition != 1) {
                this.mSelectedPosition = 1;
                this.updateLayout();
                this.clearMinData();
                this.send2942AutoRequest();
                this.mIndexAdapter.notifyDataSetChanged();
            }
        } else if (v == this.mCYBTabView) {
            if (this.mSelectedPosition != 2) {
                this.mSelectedPosition = 2;
                this.updateLayout();
                this.clearMinData();
                this.send2942AutoRequest();
                this.mIndexAdapter.notifyDataSetChanged();
            }
        } else {
            if (v == this.mContentCenterLayout) {
                // Builds one StockVo per code in list order and hands the list, the selected index
                // and a bundle holding the selected entry to LinkageJumpUtil.gotoStockChart.
                Vector<StockVo> stockVos = new Vector();

                for (IndexStruct indexStruct : this.mIndexList) {
                    stockVos.add(new StockVo(indexStruct.name, indexStruct.code, indexStruct.type, false));
                }

                Bundle bundle = new Bundle();
                bundle.putParcelable("stock_vo", stockVos.get(this.mSelectedPosition));
                LinkageJumpUtil.gotoStockChart(this.mContext, stockVos, this.mSelectedPosition, bundle);
            } else if (v == this.mMaskView) {
                // A tap outside closes whichever pop-up is open. Each hide method checks
                // visibility first, so calling both is harmless.
                this.hideContentLayout();
                this.hideAdvanceAnalysisList();
            } else if (v == this.mBottomMenuButton1) {
                // Logged in: opens the customer link from the left-menu header when one is set,
                // and otherwise opens nothing. Logged out: opens the login screen. Both pop-ups
                // close either way.
                Functions.statisticsUserAction("", 21407);
                if (UserManager.getInstance().isLogin()) {
                    LeftMenuConfigVo.Header leftMenuHeader = LeftMenuConfigManager.getInstace().getLeftMenuHeader();
                    if (leftMenuHeader != null) {
                        String customer = leftMenuHeader.customer;
                        if (!TextUtils.isEmpty(customer)) {
                            LinkageJumpUtil.gotoPageAdv(customer, this.getContext(), "21257", null);
                        }
                    }
                } else {
                    Intent kefu = new Intent(this.getContext(), LoginMainScreen.class);
                    this.getContext().startActivity(kefu);
                }

                this.hideContentLayout();
                this.hideAdvanceAnalysisList();
            } else if (v == this.userLoginInfoLayout) {
                // The login row closes the VIP panel first, then opens the personal screen when
                // logged in, or the login screen with its two extras otherwise.
                this.hideAdvanceAnalysisList();
                if (UserManager.getInstance().isLogin()) {
                    Intent intent = new Intent(this.mContext, PersonalScreenActivity.class);
                    this.mContext.startActivity(intent);
                } else {
                    Intent intent = new Intent(this.mContext, LoginMainScreen.class);
                    intent.putExtra("REGISTER_FROM_TYPE", "FROM_STOCK");
                    intent.putExtra("CAN_showSyncSettingDialog", true);
                    this.mContext.startActivity(intent);
                }
            }

        }
    }

    /**
     * Switches the login row between its logged-out and logged-in layouts. A first third-party
     * login (flag 1 or 2) takes its name and avatar from PersonalCenterFragment and then resets
     * the flag to 0, so later calls take the normal path. The normal path loads the avatar from a
     * header-image URL built from the user name's header id.
     */
    public void updataUserView() {
        if (UserManager.getInstance().isLogin()) {
            this.loginTipText.setVisibility(View.GONE);
            this.userInfoLayout.setVisibility(View.VISIBLE);
            this.userLoginTextView.setVisibility(View.GONE);
            this.loginMoreImageView.setVisibility(View.VISIBLE);
            String userName = UserManager.getInstance().getUserName();
            this.accountText.setText("示例账号:" + userName);
            String nickName;
            int getisFirstThirdLogin = UserManager.getInstance().getisFirstThirdLogin();
            if (getisFirstThirdLogin != 1 && getisFirstThirdLogin != 2) {
                if (TextUtils.isEmpty(UserManager.getInstance().getNickName())) {
                    this.userNameText.setText(userName);
                } else {
                    this.userNameText.setText(UserManager.getInstance().getNickName());
                }

                // The disk-cache directory is created if it is missing before the image loader is
                // asked for the avatar.
                File dir = DzhLruCache.getDiskCacheDir(this.mContext, "UnceasingUpdateImageCache");
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                nickName = UserManager.getInstance().getHeaderId(userName);
                String imgUrl = String.format(NetworkConfig.HEADER_IMAGE_URL, nickName);
                DzhLruCache.CacheStore.hashKey(imgUrl);
                ImageLoaderManager.getInstance().displayImage(imgUrl, this.userImageView, R.drawable.menu_user_icon);
                UserManager.getInstance().setUserImgUrl(imgUrl);
            } else {
                if (TextUtils.isEmpty(UserManager.getInstance().getNickName())) {
                    UserManager.getInstance().setNickName(PersonalCenterFragment.nickName);
                }

                this.userNameText.setText(UserManager.getInstance().initNickName());
                nickName = "";
                String lastStr = "";
                // The avatar URL keeps everything before its last slash and appends "/96" for flag
                // 1 or "/100" for flag 2, so ".../img/0" becomes ".../img/96". With no slash, an
                // empty string is stored and displayed.
                int lastIndex = PersonalCenterFragment.avatar_url.lastIndexOf("/");
                if (lastIndex > -1) {
                    if (getisFirstThirdLogin == 1) {
                        lastStr = "/96";
                    } else {
                        lastStr = "/100";
                    }

                    nickName = PersonalCenterFragment.avatar_url.substring(0, lastIndex) + lastStr;
                }

                UserManager.getInstance().setUserImgUrl(nickName);
                ImageLoaderManager.getInstance().displayImage(nickName, this.userImageView, R.drawable.menu_user_icon);
                UserManager.getInstance().isFirstThirdLogin = 0;
            }
        } else {
            this.loginMoreImageView.setVisibility(View.GONE);
            this.userLoginTextView.setVisibility(View.VISIBLE);
            this.userImageView.setImageResource(this.userImageNotLoginId);
            this.loginTipText.setVisibility(View.VISIBLE);
            this.userInfoLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Public entry for hosts to close both pop-ups. Closing the content panel also stops minute
     * polling.
     */
    public void hidePopupLayout() {
        this.hideContentLayout();
        this.hideAdvanceAnalysisList();
    }

    /**
     * Acts only when the panel is visible: slides it out, hides the mask and stops minute polling,
     * but keeps the minute data.
     */
    private void hideContentLayout() {
        if (this.mContentLayout.getVisibility() == View.VISIBLE) {
            this.mContentLayout.startAnimation(this.bottomOutAnimation);
            this.mContentLayout.setVisibility(View.GONE);
            this.mMaskView.setVisibility(View.GONE);
            this.stop2942AutoRequest();
        }

    }

    /**
     * Acts only when the VIP panel is visible: restores the TOP_MIDDLE arrow and hides the panel
     * and the mask.
     */
    private void hideAdvanceAnalysisList() {
        if (this.mAdvanceAnalysisLayout.getVisibility() == View.VISIBLE) {
            this.mAdvanceAnalysisBtImage.setType(TriangleView.TriangleType.TOP_MIDDLE, true);
            this.mAdvanceAnalysisLayout.setVisibility(View.GONE);
            this.mMaskView.setVisibility(View.GONE);
        }

    }

    private void updateLayout() {
        this.updateTopLayout();
        this.updateRightLayout();
    }

    /**
     * Highlights the tab at mSelectedPosition with mNameBgColor and clears the others. Any other
     * index clears all three.
     */
    private void updateTopLayout() {
        switch(this.mSelectedPosition) {
            case 0:
                this.mSZTabView.setBackgroundColor(this.mNameBgColor);
                this.mSCTabView.setBackgroundColor(Color.TRANSPARENT);
                this.mCYBTabView.setBackgroundColor(Color.TRANSPARENT);
                break;
            case 1:
                this.mSZTabView.setBackgroundColor(Color.TRANSPARENT);
                this.mSCTabView.setBackgroundColor(this.mNameBgColor);
                this.mCYBTabView.setBackgroundColor(Color.TRANSPARENT);
                break;
            case 2:
                this.mSZTabView.setBackgroundColor(Color.TRANSPARENT);
                this.mSCTabView.setBackgroundColor(Color.TRANSPARENT);
                this.mCYBTabView.setBackgroundColor(this.mNameBgColor);
                break;
            default:
                this.mSZTabView.setBackgroundColor(Color.TRANSPARENT);
                this.mSCTabView.setBackgroundColor(Color.TRANSPARENT);
                this.mCYBTabView.setBackgroundColor(Color.TRANSPARENT);
        }

    }

    /**
     * Fills the right column from the selected IndexStruct and does nothing when the list is
     * shorter than the selection. Price and change share the NEW colour, and high, low and open
     * are each coloured against the close. formatText greys the labels, and the close row uses a
     * fixed colour per mLookFace.
     */
    private void updateRightLayout() {
        if (this.mIndexList.size() > this.mSelectedPosition) {
            IndexStruct indexStruct = this.mIndexList.get(this.mSelectedPosition);
            int newPriceColor = this.getColor(indexStruct, PriceKind.NEW);
            this.mCenterRightNewView.setTextColor(newPriceColor);
            this.mCenterRightNewView.setText(this.getNewPrice(indexStruct));
            this.mCenterRightDetalView.setTextColor(newPriceColor);
            this.mCenterRightDetalView.setText(this.getIndexUpDown(indexStruct) + "  " + this.getIndexGrowthRate(indexStruct));
            int upStr = this.getColor(indexStruct, PriceKind.UP);
            SpannableStringBuilder upStringBuilder = this.formatText("最高   " + this.getUpPrice(indexStruct), "最高", upStr, -7829368);
            this.mCenterRightUpView.setText(upStringBuilder);
            int downStr = this.getColor(indexStruct, PriceKind.DOWN);
            SpannableStringBuilder downStringBuilder = this.formatText("最低   " + this.getDownPrice(indexStruct), "最低", downStr, -7829368);
            this.mCenterRightDownView.setText(downStringBuilder);
            int openStr = this.getColor(indexStruct, PriceKind.OPEN);
            SpannableStringBuilder openStrBuilder = this.formatText("今开   " + this.getOpenPrice(indexStruct), "今开", openStr, -7829368);
            this.mCenterRightOpenView.setText(openStrBuilder);
            int preColse = this.mLookFace == ColorScheme.WHITE ? -10066330 : -1;
            SpannableStringBuilder preCloseStrBuilder = this.formatText("昨收   " + this.getClosePrice(indexStruct), "昨收", preColse, -7829368);
            this.mCenterRightCloseView.setText(preCloseStrBuilder);
        }

    }

    /**
     * Returns the existing struct for a code, or appends a new one holding only the code, so a
     * duplicate code never creates a second entry.
     */
    private IndexStruct createIndexStruct(String code) {
        for (IndexStruct vo : this.mIndexList) {
            if (!TextUtils.isEmpty(vo.code) && vo.code.equals(code)) {
                return vo;
            }
        }

        IndexStruct indexStruct = new IndexStruct();
        indexStruct.code = code;
        this.mIndexList.add(indexStruct);
        return indexStruct;
    }

    /**
     * Linear lookup by code. It returns null for unknown codes, which handleResponse treats as
     * records to skip.
     */
    private IndexStruct getIndexStruct(String code) {
        for (IndexStruct vo : this.mIndexList) {
            if (!TextUtils.isEmpty(vo.code) && vo.code.equals(code)) {
                return vo;
            }
        }

        return null;
    }

    /**
     * Colours the whole text normalcolor, then recolours the first match of keyword with
     * keywordcolor, so "最高   3050.00" gets a grey label and a price in the comparison colour.
     * keyword is compiled as a regular expression; the labels passed here contain no
     * metacharacters.
     */
    private SpannableStringBuilder formatText(String text, String keyword, int normalcolor, int keywordcolor) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(normalcolor), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        Matcher matcher = Pattern.compile(keyword).matcher(spannableStringBuilder);
        if (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            spannableStringBuilder.setSpan(new ForegroundColorSpan(keywordcolor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannableStringBuilder;
    }

    /**
     * Makes sure the codes are loaded, shows the carousel and its corner marker, hides the VIP
     * button and panel, then calls resume to start quote polling and the carousel.
     */
    public void updateBottomLeft() {
        this.updateFlowStocks();
        this.mBottomViewFlow.setVisibility(View.VISIBLE);
        this.mViewFlowUpDown.setVisibility(View.VISIBLE);
        this.mAdvanceAnalysisBtLayout.setVisibility(View.GONE);
        this.hideAdvanceAnalysisList();
        this.resume();
    }

    /**
     * Switches the strip to gold mode (TYPE_GOLD) and restarts the carousel and polling.
     */
    public void updateButtonsByStockType() {
        this.mTabType = TYPE_GOLD;
        this.refreshBottomButtons(this.mTabType);
        this.mBottomTabLayout.requestLayout();
        this.updateBottomLeft();
    }

    /**
     * Shows the online-service button with the icon and background of the current mLookFace.
     * changeLookFace sets mLookFace first, so this picks up the new scheme.
     */
    public void refreshBottomButtons(int type) {
        this.mBottomMenuButton1.setVisibility(View.VISIBLE);
        if (this.mLookFace == ColorScheme.WHITE) {
            this.mBottomMenuButton1.setImage(R.drawable.stockchart_bottom_tab_online_service_whitestyle);
            this.mBottomMenuButton1.setBackgroundColor(-1709315);
        } else {
            this.mBottomMenuButton1.setImage(R.drawable.stockchart_bottom_tab_online_service_blackstyle);
            this.mBottomMenuButton1.setBackgroundColor(-14867143);
        }

    }

    /**
     * Applies BLACK or WHITE colours to every part; null and other schemes are ignored. mLookFace
     * is set first because refreshBottomButtons, updateRightLayout and the adapter read it, and
     * updateTopLayout runs after mNameBgColor changes so that the selected tab gets the new
     * highlight.
     */
    public void changeLookFace(ColorScheme lookFaceType) {
        if (lookFaceType != null) {
            this.mLookFace = lookFaceType;
            switch(lookFaceType) {
                case BLACK:
                    if (this.mBottomSlideLayout != null) {
                        this.mBottomSlideLayout.setBackgroundResource(R.drawable.theme_black_stockchart_bottom_bg);
                    }

                    if (this.mContentLayout != null) {
                        this.mContentLayout.setBackgroundColor(-13749961);
                        this.mDividerTop.setBackgroundColor(this.getResources().getColor(R.color.theme_black_market_list_label_divider));
                        this.mDividerMiddle.setBackgroundColor(this.getResources().getColor(R.color.theme_black_market_list_label_divider));
                    }

                    if (this.mIndexAdapter != null) {
                        this.mIndexAdapter.changeLookFace(lookFaceType);
                        this.mNameBgColor = -14868442;
                        this.mNameColor = this.mContext.getResources().getColor(R.color.theme_black_stock_name);
                        this.updateTopLayout();
                        this.mSZTabView.setTextColor(this.mNameColor);
                        this.mSCTabView.setTextColor(this.mNameColor);
                        this.mCYBTabView.setTextColor(this.mNameColor);
                        this.updateLayout();
                    }

                    if (this.mMinutePrice != null) {
                        this.mMinutePrice.changeLookFace(lookFaceType);
                    }

                    if (this.mMinuteDeals != null) {
                        this.mMinuteDeals.changeLookFace(lookFaceType);
                    }

                    if (this.mContentArrowImgView != null) {
                        this.mContentArrowImgView.setImageResource(R.drawable.theme_black_dp_arrow_down);
                    }

                    this.mBottomButtonTextColor = this.getResources().getColor(R.color.theme_black_stockchart_bottom_text_color);
                    this.mBottomMenuButton1.setTextColor(this.mBottomButtonTextColor);
                    this.refreshBottomButtons(this.mTabType);
                    this.mTabDivider1_left.setBackgroundColor(this.getResources().getColor(R.color.theme_black_stockchart_divider_left));
                    this.mTabDivider1_right.setBackgroundColor(this.getResources().getColor(R.color.theme_black_stockchart_divider_right));
                    this.mAdvanceAnalysisBt.setTextColor(this.mBottomButtonTextColor);
                    this.userLoginInfoLayout.setBackgroundColor(-14341046);
                    this.userImageNotLoginId = R.drawable.vip_notlogin_black;
                    this.accountText.setTextColor(-3223858);
                    this.userNameText.setTextColor(Color.WHITE);
                    this.loginTipText.setTextColor(-4802890);
                    this.userLoginTextView.setTextColor(-986896);
                    this.mAdvanceAnalysisRedNum.setTextColor(Color.WHITE);
                    break;
                case WHITE:
                    if (this.mBottomSlideLayout != null) {
                        this.mBottomSlideLayout.setBackgroundResource(R.drawable.theme_white_stockchart_bottom_bg);
                    }

                    if (this.mContentLayout != null) {
                        this.mContentLayout.setBackgroundColor(Color.WHITE);
                        this.mDividerTop.setBackgroundColor(-1710619);
                        this.mDividerMiddle.setBackgroundColor(-1710619);
                    }

                    if (this.mIndexAdapter != null) {
                        this.mIndexAdapter.changeLookFace(lookFaceType);
                        this.mNameBgColor = -3155216;
                        this.mNameColor = this.mContext.getResources().getColor(R.color.theme_white_stock_name);
                        this.updateTopLayout();
                        this.mSZTabView.setTextColor(this.mNameColor);
                        this.mSCTabView.setTextColor(this.mNameColor);
                        this.mCYBTabView.setTextColor(this.mNameColor);
                        this.updateLayout();
                    }

                    if (this.mMinutePrice != null) {
                        this.mMinutePrice.changeLookFace(lookFaceType);
                    }

                    if (this.mMinuteDeals != null) {
                        this.mMinuteDeals.changeLookFace(lookFaceType);
                    }

                    if (this.mContentArrowImgView != null) {
                        this.mContentArrowImgView.setImageResource(R.drawable.theme_white_dp_arrow_down);
                    }

                    this.mBottomButtonTextColor = this.getResources().getColor(R.color.theme_white_stockchart_bottom_text_color);
                    this.mBottomMenuButton1.setTextColor(this.mBottomButtonTextColor);
                    this.refreshBottomButtons(this.mTabType);
                    this.mTabDivider1_left.setBackgroundColor(this.getResources().getColor(R.color.theme_white_stockchart_divider_left));
                    this.mTabDivider1_right.setBackgroundColor(this.getResources().getColor(R.color.theme_white_stockchart_divider_right));
                    this.mAdvanceAnalysisBt.setTextColor(this.mBottomButtonTextColor);
                    this.userLoginInfoLayout.setBackgroundColor(-1314305);
                    this.userImageNotLoginId = R.drawable.vip_notlogin_white;
                    this.accountText.setTextColor(-4802890);
                    this.userNameText.setTextColor(-10066330);
                    this.loginTipText.setTextColor(-10066330);
                    this.userLoginTextView.setTextColor(-12686651);
                    this.mAdvanceAnalysisRedNum.setTextColor(Color.WHITE);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Timeouts and network errors are ignored. The auto-request timer still sends the next 2955,
     * and the runnable the next 2942.
     */
    @Override
    public void handleTimeout(Request2 request) {
    }

    @Override
    public void netException(Request2 request, Exception ex) {
    }

    /**
     * Feeds the carousel a single item (getCount is 1) that shows the struct at mSelectedPosition,
     * whatever position the ViewFlow asks for. The view shows the code's short label, the latest
     * price and the rate, coloured by getColor. notifyDataSetChanged after a 2955 reply or a tab
     * change redraws it.
     */
    private class IndexAdapter extends BaseAdapter {
        private IndexAdapter() {
        }

        @Override
        public Object getItem(int position) {
            // Returns the selected struct in place of the requested position, or null while the
            // list is empty.
            if (IndexGoldBottomWidget.this.mIndexList.size() == 0) {
                return null;
            } else {
                position = IndexGoldBottomWidget.this.mSelectedPosition;
                return IndexGoldBottomWidget.this.mIndexList.get(position);
            }
        }

        @Override
        public long getItemId(int position) {
            return (long)position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            position = IndexGoldBottomWidget.this.mSelectedPosition;
            View view = convertView;
            if (convertView == null) {
                view = LayoutInflater.from(IndexGoldBottomWidget.this.mContext).inflate(R.layout.stockchart_bottom_index_layout, null);
            }

            if (IndexGoldBottomWidget.this.mIndexList.size() == 0) {
                return view;
            } else {
                int temp = position;
                // A position equal to the list size wraps to the first entry.
                if (position == IndexGoldBottomWidget.this.mIndexList.size()) {
                    temp = 0;
                }

                TextView nameView = (TextView)view.findViewById(R.id.name);
                TextView currentPriceView = (TextView)view.findViewById(R.id.current_price_view);
                TextView percentView = (TextView)view.findViewById(R.id.price_percent_view);
                IndexStruct mIndexStruct = IndexGoldBottomWidget.this.mIndexList.get(temp);
                nameView.setPadding(IndexGoldBottomWidget.this.dip5, 0, 0, 0);
                // Codes outside GOLD_STOCK_CODE leave the name view's previous text, which a
                // recycled view may still carry.
                if (mIndexStruct.code.equals(IndexGoldBottomWidget.GOLD_STOCK_CODE[0])) {
                    nameView.setText("Au(T+D)");
                } else if (mIndexStruct.code.equals(IndexGoldBottomWidget.GOLD_STOCK_CODE[1])) {
                    nameView.setText("Ag(T+D)");
                } else if (mIndexStruct.code.equals(IndexGoldBottomWidget.GOLD_STOCK_CODE[2])) {
                    nameView.setText("mAu(T+D)");
                }

                if (IndexGoldBottomWidget.this.mLookFace == ColorScheme.WHITE) {
                    nameView.setTextColor(IndexGoldBottomWidget.this.getResources().getColor(R.color.theme_white_stockchart_bottom_text_color));
                } else {
                    nameView.setTextColor(IndexGoldBottomWidget.this.getResources().getColor(R.color.theme_black_stock_name));
                }

                int newPriceColor = IndexGoldBottomWidget.this.getColor(mIndexStruct, PriceKind.NEW);
                currentPriceView.setTextColor(newPriceColor);
                currentPriceView.setText(IndexGoldBottomWidget.this.getNewPrice(mIndexStruct));
                percentView.setTextColor(newPriceColor);
                percentView.setText(IndexGoldBottomWidget.this.getIndexGrowthRate(mIndexStruct));
                return view;
            }
        }

        @Override
        public int getCount() {
            return 1;
        }

        /**
         * Only triggers a rebind, because getView reads mLookFace itself.
         */
        public void changeLookFace(ColorScheme lookface) {
            this.notifyDataSetChanged();
        }
    }

    /**
     * Mutable quote for one code, filled from 2955 records. Its prices are ints passed with decLen
     * to Drawer for display, and closePrice also seeds the minute chart's centre.
     */
    private class IndexStruct {
        public String code;
        public int amount;
        public int closePrice;
        public int decLen;
        public String name;
        public int newPrice;
        public int openPrice;
        public int highPrice;
        public int lowPrice;
        public int type;

        private IndexStruct() {
        }
    }

    /**
     * Selects which IndexStruct price getColor compares with the close price.
     */
    private enum PriceKind {
        NEW,
        UP,
        DOWN,
        OPEN;

        private PriceKind() {
        }
    }
}

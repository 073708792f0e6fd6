/*
 * Shows two market indices as tiles in a bottom bar and, when a tile is tapped, slides up a panel
 * with that index's intraday minute chart and price details. A 2955 quote request for both codes
 * is sent from init and handed to mRequestAdapter as an auto-request. Its replies fill the
 * IndexInfo entries in mIndexList, which both IndexAdapter tiles and the right-hand text column
 * read. While the panel is open, a Handler runnable polls 2942 minute data for the selected index,
 * and decodeMinutePriceData merges each reply into the m2942Data rows and parallel arrays before
 * pushing them to the chart views. The host calls resume() to start periodic quotes, carousels and
 * market-dispatch re-requests, and stop() or destory() to end them; hiding the panel stops minute
 * polling, and opening it clears the old minute data first.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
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
import com.android.dazhihui.ui.model.stock.Stock2955Vo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.adv.AdvertView;
import com.android.dazhihui.ui.widget.flip.ViewFlow;
import com.android.dazhihui.util.Drawer;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Network callbacks reach handleResponse, netException and handleTimeout through the anonymous
 * RequestAdapter built in each constructor, and clicks on the mask, arrow and chart area all come
 * to onClick.
 */
public class AHBottomWidget extends RelativeLayout implements View.OnClickListener, ResponseListener2, IRequestAdapterListener {
    /**
     * Array position is the tile position: entry 0 feeds the left tile and entry 1 the right, and
     * mSelectedPosition indexes this array when building and filtering 2942 requests.
     */
    private static final String[] STOCK_CODE = new String[]{"HSAHP", "AHXAH"};
    private static final String[] STOCK_NAME = new String[]{"恒生AH溢价指数", "恒生中国A+H指数"};
    /**
     * The minute polling runnable uses the same period as a literal 5000L, and send2955AutoRequest
     * passes 4000L to the adapter, so changing these constants alone changes neither rate.
     */
    private static final int REFRESH_2942_TIME = 5000;
    private static final int REFRESH_2955_TIME = 4000;
    /**
     * These match the values the left and right item listeners store in mSelectedPosition.
     */
    private static final int mPositionLeft = 0;
    private static final int mPositionRight = 1;
    private Animation bottomInAnimation;
    private Animation bottomOutAnimation;
    private Context mContext;
    /**
     * Row in m2942Data where the latest 2942 batch was copied; a later batch whose first time
     * matches an existing row overwrites from that row instead of appending.
     */
    private int offset;
    private LinearLayout mBottomSlideLayout;
    private RelativeLayout mContentLayout;
    private LinearLayout mContentCenterLayout;
    private RelativeLayout mContentCenterLeftLayout;
    private LinearLayout mContentCenterRightLayout;
    private TextView mCenterRightNewView;
    private TextView mCenterRightDetalView;
    private TextView mCenterRightUpView;
    private TextView mCenterRightDownView;
    private TextView mCenterRightOpenView;
    private TextView mCenterRightCloseView;
    private RelativeLayout mContentTabLayout;
    private ImageView mContentArrowImgView;
    private View mMaskView;
    private View mDividerTop;
    private View mDividerMiddle;
    private MinutePriceView mMinutePrice;
    private MinuteTradeVolumeView mMinuteDeals;
    private View mTabDivider1_mid;
    private AdvertView mAdvert122_134View;
    private TextView mSCTabView;
    private TextView mSZTabView;
    /**
     * Which index the open panel shows; it indexes STOCK_CODE, mIndexList and mClosePriceArray,
     * which works because init seeds mIndexList in STOCK_CODE order.
     */
    private int mSelectedPosition = 0;
    private ViewFlow mBottomViewFlowLeft, mBottomViewFlowRight;
    private ImageView mViewFlowUpDownLeft, mViewFlowUpDownRight;
    /**
     * Codes sent in every 2955 request, filled from STOCK_CODE by init.
     */
    private Vector<String> mCodeVec = new Vector();
    /**
     * One IndexInfo per code; init creates the entries in STOCK_CODE order, and createIndexStruct
     * reuses an entry when a code repeats, so positions 0 and 1 stay the two tiles.
     */
    private List<IndexInfo> mIndexList = new ArrayList();
    private AHBottomWidget.IndexAdapter mIndexAdapterLeft;
    private AHBottomWidget.IndexAdapter mIndexAdapterRight;
    private Handler mHandler;
    private ColorScheme mLookFace;
    /**
     * Number of rows of m2942Data currently filled, counted from row 0.
     */
    private int m2942DataLength;
    /**
     * Expected number of minute points for the day; starts at 241 and is recomputed from the
     * trading segments in a 2942 reply that carries the continuation flag.
     */
    private int m2942TotalPoint;
    /**
     * Point cursor returned by the server; send2942Request writes it back so the next reply
     * continues from there, and polling stops once it reaches m2942TotalPoint.
     */
    private int m2942CurrentPoint;
    private int mDecLen;
    /**
     * Seeded to the int extremes so any real price replaces them; getMaxAndMinValue later
     * overwrites both with a range symmetric about mClosePrice.
     */
    private int mPriceMax;
    private int mPriceMin;
    /**
     * Set to -1 by clearMinData and taken from the 2955 data when a matching 2942 reply arrives.
     */
    private int mClosePrice;
    private int mBottomButtonTextColor;
    private int mNameBgColor;
    private int mNameColor;
    private int dip5;
    /**
     * Cumulative volume per point; mDataMinuteVolumes and column 3 of m2942Data hold the per-point
     * differences derived from it.
     */
    private long[] mDataVolumes;
    private int[] mDataAveragePrice;
    private int[] mDataZxj;
    private long[] mDataMinuteVolumes;
    private int[] mDataTimes;
    private int[] mDataCj;
    /**
     * Gates the polling runnable; a queued run that fires after stop2942AutoRequest sees false and
     * neither sends nor reschedules.
     */
    private boolean m2942RequestStart;
    private ProtocolPacket m2942Request;
    private ProtocolPacket m2955Request;
    /**
     * One row per minute point: column 0 time key, column 1 the value copied into mDataZxj, column
     * 2 the value copied into mDataAveragePrice, column 3 volume, and an optional column 4 copied
     * into mDataCj; rows past m2942DataLength stay null.
     */
    private int[][] m2942Data;
    /**
     * Close prices in the order the last 2955 reply listed its records, rebuilt on every reply.
     */
    private int[] mClosePriceArray;
    private Runnable m2942RequestAutoRunnable;
    private NetworkManager.MarketDispatchListener mMarketDispatchListener;

    /**
     * Owns sending, listener registration and the periodic re-send of m2955Request; its callbacks
     * are forwarded to this widget's handlers.
     */
    protected RequestAdapter mRequestAdapter;

    /**
     * Each constructor sets the same defaults and callbacks before init, because init reads the
     * adapters, calls clearMinData and sends the first 2955 request.
     */
    public AHBottomWidget(Context context) {
        super(context);
        this.mIndexAdapterLeft = new AHBottomWidget.IndexAdapter(0);
        this.mIndexAdapterRight = new AHBottomWidget.IndexAdapter(1);
        this.m2942TotalPoint = 241;
        this.mPriceMax = -2147483648;
        this.mPriceMin = 2147483647;
        this.mHandler = new Handler();
        this.mLookFace = ColorScheme.BLACK;
        // Sends one 2942 request, then reschedules itself five seconds later while the cursor from
        // the last decoded reply is below the total point count. For example, with a total of 241
        // and a cursor of 120 it keeps polling, and at 241 it stops until send2942AutoRequest
        // posts it again. Removing pending callbacks first keeps at most one run queued.
        this.m2942RequestAutoRunnable = new Runnable() {
            public void run() {
                if (AHBottomWidget.this.m2942RequestStart) {
                    AHBottomWidget.this.send2942Request();
                    if (AHBottomWidget.this.m2942CurrentPoint < AHBottomWidget.this.m2942TotalPoint) {
                        AHBottomWidget.this.mHandler.removeCallbacks(AHBottomWidget.this.m2942RequestAutoRunnable);
                        AHBottomWidget.this.mHandler.postDelayed(this, 5000L);
                    }
                }

            }
        };
        // Adapts the RequestAdapter callbacks onto this widget's public handler methods, so
        // subclasses or callers see one set of entry points.
        this.mRequestAdapter = new RequestAdapter() {
            @Override
            public void handleResponseEx(Request2 req, Response2 resp) {
                AHBottomWidget.this.handleResponse(req, resp);
            }

            @Override
            public void netExceptionEx(Request2 request, Exception exception) {
                AHBottomWidget.this.netException(request, exception);
            }

            @Override
            public void handleTimeoutEx(Request2 request) {
                AHBottomWidget.this.handleTimeout(request);
            }
        };
        this.init(context);
    }

    /**
     * Same field setup as the context-only constructor, for inflation from XML.
     */
    public AHBottomWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mIndexAdapterLeft = new AHBottomWidget.IndexAdapter(0);
        this.mIndexAdapterRight = new AHBottomWidget.IndexAdapter(1);
        this.m2942TotalPoint = 241;
        this.mPriceMax = -2147483648;
        this.mPriceMin = 2147483647;
        this.mHandler = new Handler();
        this.mLookFace = ColorScheme.BLACK;
        this.m2942RequestAutoRunnable = new Runnable() {
            public void run() {
                if (AHBottomWidget.this.m2942RequestStart) {
                    AHBottomWidget.this.send2942Request();
                    if (AHBottomWidget.this.m2942CurrentPoint < AHBottomWidget.this.m2942TotalPoint) {
                        AHBottomWidget.this.mHandler.removeCallbacks(AHBottomWidget.this.m2942RequestAutoRunnable);
                        AHBottomWidget.this.mHandler.postDelayed(this, 5000L);
                    }
                }

            }
        };
        this.mRequestAdapter = new RequestAdapter() {
            @Override
            public void handleResponseEx(Request2 req, Response2 resp) {
                AHBottomWidget.this.handleResponse(req, resp);
            }

            @Override
            public void netExceptionEx(Request2 request, Exception exception) {
                AHBottomWidget.this.netException(request, exception);
            }

            @Override
            public void handleTimeoutEx(Request2 request) {
                AHBottomWidget.this.handleTimeout(request);
            }
        };
        this.init(context);
    }

    /**
     * Same field setup as the context-only constructor, with a default style attribute.
     */
    public AHBottomWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mIndexAdapterLeft = new AHBottomWidget.IndexAdapter(0);
        this.mIndexAdapterRight = new AHBottomWidget.IndexAdapter(1);
        this.m2942TotalPoint = 241;
        this.mPriceMax = -2147483648;
        this.mPriceMin = 2147483647;
        this.mHandler = new Handler();
        this.mLookFace = ColorScheme.BLACK;
        this.m2942RequestAutoRunnable = new Runnable() {
            public void run() {
                if (AHBottomWidget.this.m2942RequestStart) {
                    AHBottomWidget.this.send2942Request();
                    if (AHBottomWidget.this.m2942CurrentPoint < AHBottomWidget.this.m2942TotalPoint) {
                        AHBottomWidget.this.mHandler.removeCallbacks(AHBottomWidget.this.m2942RequestAutoRunnable);
                        AHBottomWidget.this.mHandler.postDelayed(this, 5000L);
                    }
                }

            }
        };
        this.mRequestAdapter = new RequestAdapter() {
            @Override
            public void handleResponseEx(Request2 req, Response2 resp) {
                AHBottomWidget.this.handleResponse(req, resp);
            }

            @Override
            public void netExceptionEx(Request2 request, Exception exception) {
                AHBottomWidget.this.netException(request, exception);
            }

            @Override
            public void handleTimeoutEx(Request2 request) {
                AHBottomWidget.this.handleTimeout(request);
            }
        };
        this.init(context);
    }

    /**
     * Builds the whole view tree in code, then clears minute data and sends the first 2955
     * request. clearMinData calls clearData on the chart views, so it has to run after
     * MinuteControlView has been created and its views assigned to mMinutePrice and mMinuteDeals.
     */
    private void init(Context context) {
        this.mContext = context;
        this.dip5 = context.getResources().getDimensionPixelSize(R.dimen.dip5);
        this.mNameColor = context.getResources().getColor(R.color.theme_black_stock_name);
        this.mNameBgColor = -14868442;
        // Seeds the request codes and one IndexInfo per code in STOCK_CODE order, which fixes the
        // list positions the tiles and mSelectedPosition rely on.
        this.mCodeVec.clear();
        int length = STOCK_CODE.length;

        for (int i = 0; i < length; ++i) {
            this.mCodeVec.add(STOCK_CODE[i]);
            this.createIndexStruct(STOCK_CODE[i]);
        }

        this.bottomInAnimation = AnimationUtils.loadAnimation(this.getContext().getApplicationContext(), R.anim.menu_bottom_in);
        this.bottomOutAnimation = AnimationUtils.loadAnimation(this.getContext().getApplicationContext(), R.anim.menu_bottom_out);
        // Full-size transparent view added first, so it sits beneath the panel and bar; it becomes
        // visible while the panel is open and any tap on it reaches onClick and closes the panel.
        this.mMaskView = new View(this.mContext);
        this.mMaskView.setBackgroundColor(Color.TRANSPARENT);
        this.mMaskView.setVisibility(GONE);
        this.mMaskView.setOnClickListener(this);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.addView(this.mMaskView, params);
        this.mContentLayout = new RelativeLayout(this.mContext);
        // Ids come from hashCode so that the RelativeLayout BELOW and ABOVE rules have something
        // to refer to; each rule references an id that is set before the rule is built.
        this.mContentLayout.setId(this.mContentLayout.hashCode());
        this.mContentLayout.setBackgroundColor(this.mContext.getResources().getColor(R.color.theme_black_main_screen_tab_bg));
        this.mContentLayout.setVisibility(GONE);
        this.mDividerTop = new View(this.mContext);
        this.mDividerTop.setId(this.mDividerTop.hashCode());
        this.mDividerTop.setBackgroundColor(this.getResources().getColor(R.color.theme_black_market_list_label_divider));
        LayoutParams dividerTopParams = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        dividerTopParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        this.mContentLayout.addView(this.mDividerTop, dividerTopParams);
        this.mContentTabLayout = new RelativeLayout(this.mContext);
        this.mContentTabLayout.setId(this.mContentTabLayout.hashCode());
        this.mContentTabLayout.setBackgroundColor(Color.TRANSPARENT);
        LayoutParams tabLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, this.getResources().getDimensionPixelSize(R.dimen.dip35));
        tabLayoutParams.addRule(RelativeLayout.BELOW, this.mDividerTop.getId());
        this.mContentLayout.addView(this.mContentTabLayout, tabLayoutParams);
        this.mContentArrowImgView = new ImageView(this.mContext);
        this.mContentArrowImgView.setImageResource(R.drawable.theme_black_dp_arrow_down);
        this.mContentArrowImgView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        this.mContentArrowImgView.setId(this.mContentArrowImgView.hashCode());
        this.mContentArrowImgView.setOnClickListener(this);
        LayoutParams arrowImageParams = new LayoutParams(this.getResources().getDimensionPixelSize(R.dimen.dip60), LayoutParams.MATCH_PARENT);
        arrowImageParams.addRule(ALIGN_PARENT_RIGHT);
        this.mContentTabLayout.addView(this.mContentArrowImgView, arrowImageParams);
        this.mDividerMiddle = new View(this.mContext);
        this.mDividerMiddle.setId(this.mDividerMiddle.hashCode());
        this.mDividerMiddle.setBackgroundColor(this.getResources().getColor(R.color.theme_black_market_list_label_divider));
        LayoutParams dividerMiddleParams = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        dividerMiddleParams.addRule(RelativeLayout.BELOW, this.mContentTabLayout.getId());
        this.mContentLayout.addView(this.mDividerMiddle, dividerMiddleParams);
        this.mContentCenterLayout = new LinearLayout(this.mContext);
        this.mContentCenterLayout.setOrientation(LinearLayout.HORIZONTAL);
        this.mContentCenterLayout.setOnClickListener(this);
        RelativeLayout.LayoutParams contentCenterLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        contentCenterLayoutParams.addRule(RelativeLayout.BELOW, this.mDividerMiddle.getId());
        this.mContentLayout.addView(this.mContentCenterLayout, contentCenterLayoutParams);
        this.mContentCenterLeftLayout = new RelativeLayout(this.mContext);
        // Weights 2 and 1 give the minute chart two thirds of the panel width and the price column
        // one third.
        LinearLayout.LayoutParams centerLeftLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        centerLeftLayoutParams.weight = 2.0F;
        // The chart views belong to MinuteControlView; the widget keeps direct references to feed
        // them data and colours.
        final MinuteControlView view = new MinuteControlView(this.getContext());
        LayoutParams minuteV = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        int padding = this.getResources().getDimensionPixelOffset(R.dimen.dip5);
        minuteV.setMargins(padding, padding, 0, padding);
        this.mContentCenterLeftLayout.addView(view, minuteV);
        this.mMinutePrice = view.mMinutePrice;
        this.mMinuteDeals = view.mMinuteDeals;
        this.mContentCenterLayout.addView(this.mContentCenterLeftLayout, centerLeftLayoutParams);
        this.mContentCenterRightLayout = new LinearLayout(this.mContext);
        this.mContentCenterRightLayout.setOrientation(LinearLayout.VERTICAL);
        this.mContentCenterRightLayout.setPadding(this.getResources().getDimensionPixelSize(R.dimen.dip5), 0, 0, 0);
        LinearLayout.LayoutParams centerRightLayoutParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
        centerRightLayoutParams.weight = 1.0F;
        this.mContentCenterLayout.addView(this.mContentCenterRightLayout, centerRightLayoutParams);
        // Six stacked rows: current price (weight 1.5), change and rate, then high, low, open and
        // previous close, all filled by updateRightLayout.
        this.mCenterRightNewView = new TextView(this.mContext);
        this.mCenterRightNewView.setTextSize(22.0F);
        this.mCenterRightNewView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams rightParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        rightParams1.weight = 1.5F;
        this.mContentCenterRightLayout.addView(this.mCenterRightNewView, rightParams1);
        this.mCenterRightDetalView = new TextView(this.mContext);
        this.mCenterRightDetalView.setTextSize(13.0F);
        this.mCenterRightDetalView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams rightParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        rightParams2.weight = 1.0F;
        this.mContentCenterRightLayout.addView(this.mCenterRightDetalView, rightParams2);
        this.mCenterRightUpView = new TextView(this.mContext);
        this.mCenterRightUpView.setTextSize(14.0F);
        this.mCenterRightUpView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams rightParams3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        rightParams3.weight = 1.0F;
        this.mContentCenterRightLayout.addView(this.mCenterRightUpView, rightParams3);
        this.mCenterRightDownView = new TextView(this.mContext);
        this.mCenterRightDownView.setTextSize(14.0F);
        this.mCenterRightDownView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams rightParams4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        rightParams4.weight = 1.0F;
        this.mContentCenterRightLayout.addView(this.mCenterRightDownView, rightParams4);
        this.mCenterRightOpenView = new TextView(this.mContext);
        this.mCenterRightOpenView.setTextSize(14.0F);
        this.mCenterRightOpenView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams rightParams5 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        rightParams5.weight = 1.0F;
        this.mContentCenterRightLayout.addView(this.mCenterRightOpenView, rightParams5);
        this.mCenterRightCloseView = new TextView(this.mContext);
        this.mCenterRightCloseView.setTextSize(14.0F);
        this.mCenterRightCloseView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams rightParams6 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        rightParams6.weight = 1.0F;
        this.mContentCenterRightLayout.addView(this.mCenterRightCloseView, rightParams6);
        // Bottom bar holding the two tiles with a thin divider between them; it is added last and
        // aligned to the parent bottom.
        this.mBottomSlideLayout = new LinearLayout(this.mContext);
        this.mBottomSlideLayout.setOrientation(LinearLayout.HORIZONTAL);
        this.mBottomSlideLayout.setId(this.mBottomSlideLayout.hashCode());
        this.mBottomSlideLayout.setBackgroundResource(R.drawable.theme_black_bottom_widget_bg);
        this.mBottomViewFlowLeft = new ViewFlow(this.mContext);
        RelativeLayout navLeftLayout = new RelativeLayout(this.mContext);
        LayoutParams navParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        navLeftLayout.addView(this.mBottomViewFlowLeft, navParams);
        this.mViewFlowUpDownLeft = new ImageView(this.mContext);
        this.mViewFlowUpDownLeft.setImageResource(R.drawable.kchart_advanceanalysis_triangle_up);
        LayoutParams triangleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        triangleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        triangleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        triangleParams.topMargin = this.dip5;
        navLeftLayout.addView(this.mViewFlowUpDownLeft, triangleParams);
        LinearLayout.LayoutParams leftParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0F);
        this.mBottomSlideLayout.addView(navLeftLayout, leftParams);
        this.mBottomViewFlowLeft.setAdapter(this.mIndexAdapterLeft);
        // Tapping the left tile opens the panel for position 0, or closes it if it is already
        // open, whichever tile was used to open it.
        this.mBottomViewFlowLeft.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View v, int p, long id) {
                SensorsDataAutoTrackHelper.trackListView(parent, v, p);
                // Minute data is cleared before updateLayout and polling start, so the chart never
                // shows points of the other index while the first 2942 reply is pending.
                if (AHBottomWidget.this.mContentLayout.getVisibility() != View.VISIBLE) {
                    AHBottomWidget.this.mMaskView.setVisibility(View.VISIBLE);
                    AHBottomWidget.this.mContentLayout.startAnimation(AHBottomWidget.this.bottomInAnimation);
                    AHBottomWidget.this.mContentLayout.setVisibility(View.VISIBLE);
                    AHBottomWidget.this.mViewFlowUpDownLeft.setImageResource(R.drawable.kchart_advanceanalysis_triangle_down);
                    AHBottomWidget.this.mSelectedPosition = 0;
                    AHBottomWidget.this.clearMinData();
                    AHBottomWidget.this.updateLayout();
                    AHBottomWidget.this.send2942AutoRequest();
                } else {
                    AHBottomWidget.this.hideContentLayout();
                }

            }
        });
        // The divider is half of dip1 in integer pixels, so a 3px dip1 gives a 1px divider and a
        // 1px dip1 gives zero width.
        int dimen_line = this.getResources().getDimensionPixelOffset(R.dimen.dip1);
        this.mTabDivider1_mid = new View(this.mContext);
        this.mTabDivider1_mid.setBackgroundColor(this.getResources().getColor(R.color.theme_black_stockchart_divider_left));
        LinearLayout.LayoutParams tabDividerParams = new LinearLayout.LayoutParams(dimen_line / 2, LayoutParams.MATCH_PARENT);
        this.mBottomSlideLayout.addView(this.mTabDivider1_mid, tabDividerParams);
        this.mBottomViewFlowRight = new ViewFlow(this.mContext);
        RelativeLayout navRightLayout = new RelativeLayout(this.mContext);
        LayoutParams navRightParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        navRightLayout.addView(this.mBottomViewFlowRight, navRightParams);
        this.mViewFlowUpDownRight = new ImageView(this.mContext);
        this.mViewFlowUpDownRight.setImageResource(R.drawable.kchart_advanceanalysis_triangle_up);
        LayoutParams triangleRightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        triangleRightParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        triangleRightParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        triangleRightParams.topMargin = this.dip5;
        navRightLayout.addView(this.mViewFlowUpDownRight, triangleRightParams);
        LinearLayout.LayoutParams rightLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0F);
        this.mBottomSlideLayout.addView(navRightLayout, rightLayoutParams);
        this.mBottomViewFlowRight.setAdapter(this.mIndexAdapterRight);
        // Mirror of the left listener for position 1, flipping the right arrow instead.
        this.mBottomViewFlowRight.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View v, int p, long id) {
                SensorsDataAutoTrackHelper.trackListView(parent, v, p);
                if (AHBottomWidget.this.mContentLayout.getVisibility() != View.VISIBLE) {
                    AHBottomWidget.this.mMaskView.setVisibility(View.VISIBLE);
                    AHBottomWidget.this.mContentLayout.startAnimation(AHBottomWidget.this.bottomInAnimation);
                    AHBottomWidget.this.mContentLayout.setVisibility(View.VISIBLE);
                    AHBottomWidget.this.mViewFlowUpDownRight.setImageResource(R.drawable.kchart_advanceanalysis_triangle_down);
                    AHBottomWidget.this.mSelectedPosition = 1;
                    AHBottomWidget.this.clearMinData();
                    AHBottomWidget.this.updateLayout();
                    AHBottomWidget.this.send2942AutoRequest();
                } else {
                    AHBottomWidget.this.hideContentLayout();
                }

            }
        });
        // The panel is 200dip high and placed ABOVE the 56dip bottom bar; the bar's id was set
        // when it was created, so the rule resolves even though the bar is added after the panel.
        LayoutParams contentParams = new LayoutParams(LayoutParams.MATCH_PARENT, this.getResources().getDimensionPixelSize(R.dimen.dip200));
        contentParams.addRule(RelativeLayout.ABOVE, this.mBottomSlideLayout.getId());
        this.addView(this.mContentLayout, contentParams);
        LayoutParams slideParams = new LayoutParams(LayoutParams.MATCH_PARENT, this.getResources().getDimensionPixelSize(R.dimen.dip56));
        slideParams.addRule(ALIGN_PARENT_BOTTOM);
        this.addView(this.mBottomSlideLayout, slideParams);
        this.clearMinData();
        this.send2955AutoRequest();
        // After the network layer finishes a market dispatch, the quote request is rebuilt and
        // resent; if minute polling is active, minute data is reset and polling restarts from
        // point 0. The listener is only registered in resume().
        this.mMarketDispatchListener = new NetworkManager.MarketDispatchListener() {
            public void finishMarketDispatch() {
                AHBottomWidget.this.send2955AutoRequest();
                if (AHBottomWidget.this.m2942RequestStart) {
                    AHBottomWidget.this.clearMinData();
                    AHBottomWidget.this.send2942AutoRequest();
                }

            }
        };
    }

    /**
     * Starts the adapter's periodic re-send, the five-second tile carousels and the
     * market-dispatch listener; pair every call with stop() or destory().
     */
    public void resume() {
        this.mRequestAdapter.startAutoRequestPeriod();
        this.mBottomViewFlowLeft.startAutoCarousel(5000);
        this.mBottomViewFlowRight.startAutoCarousel(5000);
        NetworkManager.getInstance().addMarketDispatchListener(this.mMarketDispatchListener);
    }

    /**
     * Undoes resume(): removes the dispatch listener, stops the adapter, the carousels and any
     * pending minute poll.
     */
    public void stop() {
        NetworkManager.getInstance().removeMarketDispatchListener(this.mMarketDispatchListener);
        this.mRequestAdapter.stop();
        this.mBottomViewFlowLeft.stopAutoCarousel();
        this.mBottomViewFlowRight.stopAutoCarousel();
        this.stop2942AutoRequest();
    }

    /**
     * Like stop(), but destroys the request adapter and leaves the carousels as they are.
     */
    public void destory() {
        NetworkManager.getInstance().removeMarketDispatchListener(this.mMarketDispatchListener);
        this.mRequestAdapter.destory();
        this.stop2942AutoRequest();
    }

    /**
     * Posts the runnable for the next handler turn rather than running it inline, after clearing
     * any pending copy so polling never doubles up.
     */
    private void send2942AutoRequest() {
        this.m2942RequestStart = true;
        this.mHandler.removeCallbacks(this.m2942RequestAutoRunnable);
        this.mHandler.post(this.m2942RequestAutoRunnable);
    }

    private void stop2942AutoRequest() {
        this.m2942RequestStart = false;
        this.mHandler.removeCallbacks(this.m2942RequestAutoRunnable);
    }

    /**
     * Builds a single-packet 2942 request with the selected code and the current cursor as a
     * short, so cursors up to 241 fit. The packet tag is set to the code so handleResponse can
     * drop replies that arrive after the user switched tiles. The request is not an auto-request;
     * repetition comes only from the runnable.
     */
    private void send2942Request() {
        PacketWriter[] req2942 = new PacketWriter[1];
        req2942[0] = new PacketWriter(2942);
        req2942[0].addString(STOCK_CODE[this.mSelectedPosition]);
        req2942[0].writeShort(this.m2942CurrentPoint);
        req2942[0].setTag("AH-跑马灯-IndexBottomWidget-" + STOCK_CODE[this.mSelectedPosition]);
        this.m2942Request = new ProtocolPacket(req2942);
        this.m2942Request.setScreenState(ProtocolPacket.ScreenState.PROTOCOL_SPECIAL);
        this.m2942Request.setListener(this.mRequestAdapter);
        this.m2942Request.setTag(STOCK_CODE[this.mSelectedPosition]);
        this.sendRequest(this.m2942Request);
    }

    /**
     * Each call builds a new packet, registers it and makes it the adapter's auto-request, which
     * the adapter re-sends every 4000ms once resume() has started its period. handleResponse
     * compares replies against the newest m2955Request by identity, so replies to a replaced
     * packet are ignored.
     */
    private void send2955AutoRequest() {
        PacketWriter req2955 = new PacketWriter(2955);
        req2955.writeShort(106);
        req2955.writeShort(0);
        req2955.addStringVector(this.mCodeVec);
        req2955.setTag("2955_106-跑马灯-IndexBottomWidget-" + this.mCodeVec);
        this.m2955Request = new ProtocolPacket(req2955, ProtocolPacket.ScreenState.PROTOCOL_SPECIAL);
        this.registRequestListener(this.m2955Request);
        this.setAutoRequest(this.m2955Request);
        this.sendRequest(this.m2955Request);
        this.mRequestAdapter.setAutoRequestPeriod(4000L);
    }

    public void registRequestListener(Request2 request2) {
        this.mRequestAdapter.registRequestListener(request2);
    }

    public void sendRequest(Request2 request2) {
        this.mRequestAdapter.sendRequest(request2);
    }

    public void removeRequest(Request2 request2) {
        this.mRequestAdapter.removeRequest(request2);
    }

    public void setAutoRequest(Request2 request2) {
        this.mRequestAdapter.setAutoRequest(request2);
    }

    public void setAutoRequestPeriod(long autoRequestPeriod) {
        this.mRequestAdapter.setAutoRequestPeriod(autoRequestPeriod);
    }

    /**
     * Timeouts are ignored; auto-requests and polling simply try again on their next period.
     */
    public void handleTimeout(Request2 request) {
    }

    public void netException(Request2 request, Exception exception) {
    }

    /**
     * Dispatches on the protocol id in the reply. Null replies, non-packet replies, missing data
     * and any exception during decoding end the call without changing the display; exceptions are
     * printed and swallowed so one malformed packet does not break the UI.
     */
    public void handleResponse(Request2 request, Response2 response) {
        if (response != null) {
            if (response instanceof ResponsePacket) {
                ResponsePacket responsePacket = (ResponsePacket) response;
                ResponsePacket.ResponseData responseData = responsePacket.getResponseData();
                if (responseData != null) {
                    try {
                        byte[] data = responseData.data;
                        if (data == null) {
                            return;
                        }

                        PacketReader stream = new PacketReader(data);
                        if (responseData.protocolId == 2955) {
                            if (data != null) {
                                // The 2955 reply starts with four ints: the parameter count and
                                // list id that Stock2955Vo.decode needs, one skipped value, and
                                // the record count.
                                int requestParams_count = stream.readInt();
                                int listid = stream.readInt();
                                stream.readInt();
                                int count = stream.readInt();
                                if (this.m2955Request == request) {
                                    this.mClosePriceArray = new int[count];
                                    // One value object is reused for every record; each field is
                                    // copied out into the matching IndexInfo before the next
                                    // decode overwrites it.
                                    Stock2955Vo vo = new Stock2955Vo();

                                    for (int i1 = 0; i1 < count; ++i1) {
                                        vo.decode(stream, requestParams_count, listid);
                                        // Looks up the entry by code and appends a new one for an
                                        // unknown code, so the tile positions 0 and 1 keep their
                                        // seeded entries.
                                        AHBottomWidget.IndexInfo indexInfo = this.createIndexStruct(vo.code);
                                        indexInfo.name = vo.name;
                                        indexInfo.decLen = vo.decLen;
                                        // mDecLen ends up holding the decimal length of the last
                                        // record in the reply.
                                        this.mDecLen = indexInfo.decLen;
                                        indexInfo.type = vo.type;
                                        indexInfo.closePrice = vo.zshou;
                                        this.mClosePriceArray[i1] = indexInfo.closePrice;
                                        indexInfo.openPrice = vo.kp;
                                        indexInfo.newPrice = vo.zx;
                                        indexInfo.highPrice = vo.zg;
                                        indexInfo.lowPrice = vo.zd;
                                        indexInfo.turnover = vo.cje;
                                    }

                                    this.mIndexAdapterLeft.notifyDataSetChanged();
                                    this.mIndexAdapterRight.notifyDataSetChanged();
                                    this.updateLayout();
                                }
                            }
                        } else if (responseData.protocolId == 2942) {
                            String pkg = (String) request.getTag();
                            // only accept minute data for the index that is currently shown
                            if (pkg != null && pkg.equals(STOCK_CODE[this.mSelectedPosition]) && this.mClosePriceArray != null
                                    && this.mSelectedPosition >= 0 && this.mSelectedPosition < this.mClosePriceArray.length) {
                                // mClosePriceArray is filled in 2955 response order, so the close
                                // is taken from the entry whose code matches below.
                                this.mClosePrice = this.mClosePriceArray[this.mSelectedPosition];
                                // The close, high and low of the matching IndexInfo replace the
                                // array value, so the high and low seed the chart range that
                                // getMaxAndMinValue widens.
                                Iterator i2 = this.mIndexList.iterator();

                                while (i2.hasNext()) {
                                    AHBottomWidget.IndexInfo indexInfo1 = (AHBottomWidget.IndexInfo) i2.next();
                                    if (indexInfo1.code.equals(pkg)) {
                                        this.mClosePrice = indexInfo1.closePrice;
                                        this.mPriceMax = indexInfo1.highPrice;
                                        this.mPriceMin = indexInfo1.lowPrice;
                                        break;
                                    }
                                }

                                // The cursor is passed before decoding; decodeMinutePriceData then
                                // replaces m2942CurrentPoint with the value in the reply, which
                                // the next poll sends.
                                this.decodeMinutePriceData(this.m2942CurrentPoint, data, responsePacket.isFlagSet());
                            }
                        }

                        stream.close();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }

        }
    }

    /**
     * Widens the seeded range with columns 1 and 2 of every filled row, then replaces it with a
     * range symmetric about the close and pushes close and range to both chart views. Does nothing
     * until m2942Data is allocated.
     */
    private void getMaxAndMinValue() {
        if (this.m2942Data != null) {
            int max = -2147483648;
            int min = 2147483647;

            for (int v = 0; v < this.m2942DataLength; ++v) {
                if (this.m2942Data[v][1] > max) {
                    max = this.m2942Data[v][1];
                }

                if (this.m2942Data[v][1] < min) {
                    min = this.m2942Data[v][1];
                }

                if (this.m2942Data[v][2] > max) {
                    max = this.m2942Data[v][2];
                }

                if (this.m2942Data[v][2] < min) {
                    min = this.m2942Data[v][2];
                }
            }

            this.mPriceMax = Math.max(this.mPriceMax, max);
            this.mPriceMin = Math.min(min, this.mPriceMin);
            // dis is the larger distance of either extreme from the close, so the range covers
            // both the highest and lowest value.
            int dis = Math.max(Math.abs(this.mPriceMax - this.mClosePrice), Math.abs(this.mPriceMin - this.mClosePrice));
            if (dis == this.mClosePrice) {
                dis = 28;
            }

            // With a zero close no percentage can be formed, so a fixed 0 to 2 range is used and
            // the division below is never reached.
            if (this.mClosePrice == 0) {
                this.mPriceMax = 2;
                this.mPriceMin = 0;
            } else {
                // symmetric range around the close price, rounded up to whole half-percent steps
                int half = (dis * 100 * 2 / this.mClosePrice + 1) * this.mClosePrice / 200;
                // Worked example: close 10000 and dis 130 give 130*200/10000 = 2 by integer
                // division, plus 1 is 3, times 10000/200 gives 150, so the range is 9850 to 10150;
                // a dis of 0 still yields a 50-wide half range.
                this.mPriceMax = this.mClosePrice + half;
                this.mPriceMin = this.mClosePrice - half;
            }

            this.mMinuteDeals.setClosePrice(this.mClosePrice);
            this.mMinutePrice.setClosePrice(this.mClosePrice);
            this.mMinutePrice.setMaxAndMin(this.mPriceMax, this.mPriceMin);
        }
    }

    // Fills zero prices and volumes from neighbouring points and derives per-minute volumes.
    private void checkPriceNull() {
        // Pass 1 walks forward from row 1 to the second-to-last row, copying zero prices and
        // volumes from the previous row; row 0 falls back to the close. The try encloses the whole
        // loop, so the first exception ends this pass.
        try {
            if (this.m2942Data[0][1] == 0) {
                this.m2942Data[0][1] = this.mClosePrice;
                this.m2942Data[0][2] = this.mClosePrice;
            }

            for (int i = 1; i < this.m2942Data.length - 1; ++i) {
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
        } catch (Exception ignored) {
        }

        // Pass 2 walks backward and copies zeros from the following row, filling leading gaps that
        // pass 1 could not; as in pass 1, the first exception ends the pass.
        try {
            for (int i = this.m2942Data.length - 1; i >= 0; --i) {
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
        } catch (Exception ignored) {
        }

        // Pass 3 has a try per row, so a null row skips only itself. Remaining zero prices take
        // the close, and column 3 becomes the volume difference to the previous point: cumulative
        // volumes 100, 130, 180 give 30 and 50 for rows 1 and 2.
        for (int i = this.m2942Data.length - 1; i > 0; --i) {
            try {
                if (this.m2942Data[i][1] == 0) {
                    this.m2942Data[i][1] = this.mClosePrice;
                }

                if (this.m2942Data[i][2] == 0) {
                    this.m2942Data[i][2] = this.mClosePrice;
                }

                this.m2942Data[i][3] = (int) (this.mDataVolumes[i] - this.mDataVolumes[i - 1]);
            } catch (Exception ignored) {
            }
        }

        // Row 0 has no predecessor, so its column 3 keeps the value read from the packet.
        this.m2942Data[0][3] = this.m2942Data[0][3];
    }

    /**
     * Allocates every per-point array at the same length and tells both chart views the total,
     * discarding any stored points; callers only do this when the total changes.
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
     * Parses a 2942 reply into m2942Data and the parallel arrays, merges it with earlier batches,
     * fills gaps, computes the range and redraws both charts. Any exception is printed and leaves
     * the views as they were.
     */
    private void decodeMinutePriceData(int currentPoint, byte[] data, boolean isContinue) {
        try {
            PacketReader reader = new PacketReader(data);
            // Header: a detail flag byte that decides whether rows carry a fifth column, two
            // skipped bytes, the new cursor and the number of points in this batch.
            int detailstag = reader.readByte();
            reader.readByte();
            reader.readByte();
            this.m2942CurrentPoint = reader.readInt();
            int dataCount = reader.readInt();
            // Only replies with the continuation flag describe trading segments; without it the
            // existing arrays and total are kept.
            if (isContinue) {
                int interval = reader.readByte();
                int times = reader.readInt();
                int totalPoints = 0;

                for (int t = 0; t < times; ++t) {
                    int startTime = reader.readInt();
                    int endTime = reader.readInt();
                    int hour1 = this.getHour(startTime);
                    int hour2 = this.getHour(endTime);
                    int min1 = this.getMin(startTime);
                    int min2 = this.getMin(endTime);
                    // a trading segment may run past midnight
                    int minuteCount = hour1 <= hour2 ? (hour2 - hour1) * 60 + (min2 - min1) : hour2 * 60 + min2 + ((23 - hour1) * 60 + (60 - min1));
                    // Each segment contributes its minute count divided by the interval, so two
                    // 120-minute segments at interval 1 total 240.
                    totalPoints += minuteCount / interval;
                }

                // One point is added to the summed count, so 240 minutes become 241 points; a
                // non-positive sum falls back to 240. Batches longer than the total are clamped to
                // it.
                this.m2942TotalPoint = (totalPoints <= 0 ? 240 : totalPoints) + 1;
                if (dataCount > this.m2942TotalPoint) {
                    dataCount = this.m2942TotalPoint;
                }

                if (this.m2942Data == null || this.m2942Data.length != this.m2942TotalPoint) {
                    this.setDataLen(this.m2942TotalPoint);
                }
            }

            int[][] points;
            if (detailstag == 1) {
                points = new int[dataCount][5];
            } else {
                points = new int[dataCount][4];
            }

            // Fields arrive in the order time, column 1, volume, column 2, then the optional fifth
            // value, which is why column 3 is read before column 2.
            for (int i = 0; i < points.length; ++i) {
                points[i][0] = reader.readShort();
                points[i][1] = reader.readShort();
                points[i][3] = reader.readShort();
                points[i][2] = reader.readShort();
                if (detailstag == 1) {
                    points[i][4] = reader.readShort();
                }

                // The first batch stores volumes from slot 0; a later batch starts at the last
                // filled slot, so its first point overwrites that slot. The inner try keeps
                // reading points even when the volume array is missing or too short.
                try {
                    if (this.m2942DataLength == 0) {
                        this.mDataVolumes[i] = Drawer.parseLong(points[i][3]);
                    } else {
                        this.mDataVolumes[this.m2942DataLength - 1 + i] = Drawer.parseLong(points[i][3]);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            reader.close();
            int length = points.length;
            // Without an allocation from a continuation reply there is nowhere to store points, so
            // the batch is dropped and nothing is redrawn.
            if (this.m2942Data == null) {
                return;
            }

            if (length > 0) {
                // The new batch is placed at the last row whose time equals its first time, or
                // appended when none matches. With 50 rows filled and a first time equal to row
                // 49's, offset is 49 and a 3-point batch fills rows 49 to 51, giving a length of
                // 52.
                if (this.m2942DataLength != 0) {
                    int firstTime = points[0][0];
                    this.offset = this.m2942DataLength;

                    for (int j = this.m2942DataLength - 1; j >= 0; --j) {
                        if (this.m2942Data[j][0] == firstTime) {
                            this.offset = j;
                            break;
                        }
                    }

                    // Copies row references, so m2942Data shares the row arrays of points; a batch
                    // that would run past the allocated length throws and is caught by the outer
                    // handler.
                    System.arraycopy(points, 0, this.m2942Data, this.offset, length);
                    this.checkPriceNull();
                    this.m2942DataLength = this.offset + length;
                } else {
                    System.arraycopy(points, 0, this.m2942Data, 0, length);
                    this.m2942DataLength = length;
                    this.checkPriceNull();
                }
            }

            // Rebuilds the arrays handed to the views from all filled rows; the first minute
            // volume comes from column 3 and later ones from cumulative volume differences.
            for (int k = 0; k < this.m2942DataLength; ++k) {
                this.mDataTimes[k] = this.m2942Data[k][0];
                this.mDataAveragePrice[k] = this.m2942Data[k][2];
                this.mDataZxj[k] = this.m2942Data[k][1];
                if (k == 0) {
                    this.mDataMinuteVolumes[k] = Drawer.parseLong(this.m2942Data[k][3]);
                } else {
                    this.mDataMinuteVolumes[k] = this.mDataVolumes[k] - this.mDataVolumes[k - 1];
                }

                if (detailstag == 1) {
                    this.mDataCj[k] = this.m2942Data[k][4];
                }
            }

            // The range must be computed before the views get their data so that the redraw uses
            // the new scale; postInvalidate is used because it may be called off the UI thread.
            this.getMaxAndMinValue();
            this.mMinutePrice.setdecLen(this.mDecLen);
            this.mMinutePrice.setDataAverage(this.mDataAveragePrice);
            this.mMinutePrice.setData(this.mDataZxj);
            this.mMinutePrice.setDataTimes(this.mDataTimes);
            this.mMinutePrice.setTradeData(this.mDataMinuteVolumes);
            this.mMinutePrice.setDataCj(this.mDataCj);
            this.mMinutePrice.setDetailstag(detailstag);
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
     * Shows a placeholder when both current and close are zero. A formatted string of eight or
     * more characters with two or more decimals loses its last digit, so 12345.678 becomes
     * 12345.67 to fit the tile.
     */
    private String getNewPrice(AHBottomWidget.IndexInfo indexInfo) {
        if (indexInfo.newPrice == 0 && indexInfo.closePrice == 0) {
            return "0000.00";
        } else {
            String priceStr = Drawer.formatPrice(indexInfo.newPrice, indexInfo.decLen);
            if (priceStr.contains(".") && priceStr.length() >= 8 && priceStr.split("\\.")[1].length() > 1) {
                priceStr = priceStr.substring(0, priceStr.length() - 1);
            }

            return priceStr;
        }
    }

    /**
     * High, low, open and close each show the same placeholder when their value is zero.
     */
    private String getUpPrice(AHBottomWidget.IndexInfo indexInfo) {
        return indexInfo.highPrice == 0 ? "0000.00" : Drawer.formatPrice(indexInfo.highPrice, indexInfo.decLen);
    }

    private String getDownPrice(AHBottomWidget.IndexInfo indexInfo) {
        return indexInfo.lowPrice == 0 ? "0000.00" : Drawer.formatPrice(indexInfo.lowPrice, indexInfo.decLen);
    }

    private String getOpenPrice(AHBottomWidget.IndexInfo indexInfo) {
        return indexInfo.openPrice == 0 ? "0000.00" : Drawer.formatPrice(indexInfo.openPrice, indexInfo.decLen);
    }

    private String getClosePrice(AHBottomWidget.IndexInfo indexInfo) {
        return indexInfo.closePrice == 0 ? "0000.00" : Drawer.formatPrice(indexInfo.closePrice, indexInfo.decLen);
    }

    /**
     * Compares the chosen field with the close and returns one of three fixed colours for equal,
     * above or below. A zero price or zero close counts as equal, so missing data never looks like
     * a rise or fall; a new price of 10150 against a close of 10000 gives k=150 and the
     * above-close colour.
     */
    private int getColor(AHBottomWidget.IndexInfo indexInfo, AHBottomWidget.PriceField field) {
        int price = 0;
        switch (field) {
            case NEW:
                price = indexInfo.newPrice;
                break;
            case UP:
                price = indexInfo.highPrice;
                break;
            case DOWN:
                price = indexInfo.lowPrice;
                break;
            case OPEN:
                price = indexInfo.openPrice;
        }

        int k = price == 0 || indexInfo.closePrice == 0 ? 0 : price - indexInfo.closePrice;
        return k == 0 ? -8616044 : (k > 0 ? -1689801 : -11753174);
    }

    /**
     * Shows "--" when both current and close are zero; a plus sign is added only when the current
     * price is strictly above the close, otherwise the Drawer output is used as it is.
     */
    private String getIndexUpDown(AHBottomWidget.IndexInfo indexInfo) {
        return indexInfo.newPrice == 0 && indexInfo.closePrice == 0 ? "--" : (indexInfo.newPrice > indexInfo.closePrice ? "+" + Drawer.formatDelta(indexInfo.newPrice, indexInfo.closePrice, indexInfo.decLen) : Drawer.formatDelta(indexInfo.newPrice, indexInfo.closePrice, indexInfo.decLen));
    }

    private String getIndexGrowthRate(AHBottomWidget.IndexInfo indexInfo) {
        return indexInfo.newPrice == 0 && indexInfo.closePrice == 0 ? "--" : (indexInfo.newPrice > indexInfo.closePrice ? "+" + Drawer.formatRate(indexInfo.newPrice, indexInfo.closePrice) : Drawer.formatRate(indexInfo.newPrice, indexInfo.closePrice));
    }

    /**
     * Time keys are HHMM integers, so 1130 yields hour 11 and minute 30.
     */
    private int getHour(int timeKey) {
        return timeKey / 100;
    }

    private int getMin(int timeKey) {
        return timeKey % 100;
    }

    /**
     * Resets the cursor to 0 so the next 2942 request asks for the whole day, and nulls m2942Data
     * so only a reply with segment info can reallocate it. Also empties and redraws both chart
     * views, so it needs them to exist.
     */
    private void clearMinData() {
        this.m2942CurrentPoint = 0;
        this.m2942Data = (int[][]) null;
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

    /**
     * The arrow and the mask close the panel; a tap on the chart area opens the stock chart screen
     * for the selected index.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
        if (view == this.mContentArrowImgView) {
            this.hideContentLayout();
        } else {
            AHBottomWidget.IndexInfo info;
            if (view == this.mContentCenterLayout) {
                // A StockVo is built for every entry of mIndexList in list order, so
                // mSelectedPosition picks the same index in the jump list as on screen.
                Vector<StockVo> stockdetailsgoNewsVector = new Vector<>();

                for (int i = 0; i < this.mIndexList.size(); ++i) {
                    info = (AHBottomWidget.IndexInfo) this.mIndexList.get(i);
                    stockdetailsgoNewsVector.add(new StockVo(info.name, info.code, info.type, false));
                }

                Bundle stockdetailsgotoNews = new Bundle();
                StockVo stockVo1 = (StockVo) stockdetailsgoNewsVector.get(this.mSelectedPosition);
                stockdetailsgotoNews.putParcelable("stock_vo", stockVo1);
                LinkageJumpUtil.gotoStockChart(this.mContext, stockdetailsgoNewsVector, this.mSelectedPosition, stockdetailsgotoNews);
            } else if (view == this.mMaskView) {
                this.hideContentLayout();
            }
        }

    }

    /**
     * Only acts while the panel is visible: resets both tile arrows, hides panel and mask, and
     * stops minute polling. Minute data is kept until the next open clears it.
     */
    public void hideContentLayout() {
        if (this.mContentLayout.getVisibility() == View.VISIBLE) {
            this.mContentLayout.startAnimation(this.bottomOutAnimation);
            this.mViewFlowUpDownLeft.setImageResource(R.drawable.kchart_advanceanalysis_triangle_up);
            this.mViewFlowUpDownRight.setImageResource(R.drawable.kchart_advanceanalysis_triangle_up);
            this.mContentLayout.setVisibility(View.GONE);
            this.mMaskView.setVisibility(View.GONE);
            this.stop2942AutoRequest();
        }

    }

    /**
     * Refreshes the panel text from the IndexInfo at mSelectedPosition; called after every 2955
     * reply, on tile open and on colour-scheme change.
     */
    private void updateLayout() {
        this.updateTopLayout();
        this.updateRightLayout();
    }

    private void updateTopLayout() {
    }

    /**
     * The size check skips the update until the selected entry exists. Each price row is coloured
     * by its own comparison with the close, and formatText greys the label word in front of each
     * value.
     */
    private void updateRightLayout() {
        if (this.mIndexList.size() > this.mSelectedPosition) {
            AHBottomWidget.IndexInfo indexInfo = this.mIndexList.get(this.mSelectedPosition);
            int color = this.getColor(indexInfo, AHBottomWidget.PriceField.NEW);
            this.mCenterRightNewView.setTextColor(color);
            this.mCenterRightNewView.setText(this.getNewPrice(indexInfo));
            this.mCenterRightDetalView.setTextColor(color);
            this.mCenterRightDetalView.setText(this.getIndexUpDown(indexInfo) + "  " + this.getIndexGrowthRate(indexInfo));
            color = this.getColor(indexInfo, AHBottomWidget.PriceField.UP);
            SpannableStringBuilder ssb = this.formatText("最高   " + this.getUpPrice(indexInfo), "最高", color, -7829368);
            this.mCenterRightUpView.setText(ssb);
            color = this.getColor(indexInfo, AHBottomWidget.PriceField.DOWN);
            ssb = this.formatText("最低   " + this.getDownPrice(indexInfo), "最低", color, -7829368);
            this.mCenterRightDownView.setText(ssb);
            color = this.getColor(indexInfo, AHBottomWidget.PriceField.OPEN);
            ssb = this.formatText("今开   " + this.getOpenPrice(indexInfo), "今开", color, -7829368);
            this.mCenterRightOpenView.setText(ssb);
            // The previous-close row has no comparison, so it uses a fixed colour that changes
            // only for the white scheme.
            int color2 = -1;
            if (this.mLookFace == ColorScheme.WHITE) {
                color2 = -10066330;
            }

            ssb = this.formatText("昨收   " + this.getClosePrice(indexInfo), "昨收", color2, -7829368);
            this.mCenterRightCloseView.setText(ssb);
        }
    }

    /**
     * Linear search by code, skipping entries with an empty code; an unknown code gets a new entry
     * appended to the end, so the first two positions never change.
     */
    private AHBottomWidget.IndexInfo createIndexStruct(String code) {
        Iterator structs = this.mIndexList.iterator();

        while (structs.hasNext()) {
            AHBottomWidget.IndexInfo indexInfo = (AHBottomWidget.IndexInfo) structs.next();
            if (!TextUtils.isEmpty(indexInfo.code) && indexInfo.code.equals(code)) {
                return indexInfo;
            }
        }

        AHBottomWidget.IndexInfo newInfo = new AHBottomWidget.IndexInfo();
        newInfo.code = code;
        this.mIndexList.add(newInfo);
        return newInfo;
    }

    /**
     * Colours the whole string, then recolours the first match of key. The key is compiled as a
     * regular expression, which works here because the labels contain no metacharacters. Flag 33
     * is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE.
     */
    private SpannableStringBuilder formatText(String str, String key, int textColor, int keyColor) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(str);
        ssb.setSpan(new ForegroundColorSpan(textColor), 0, str.length(), 33);
        Pattern p = Pattern.compile(key);
        Matcher m = p.matcher(ssb);

        if (m.find()) {
            int start = m.start();
            int end = m.end();
            ssb.setSpan(new ForegroundColorSpan(keyColor), start, end, 33);
        }

        return ssb;
    }

    /**
     * Stores the scheme and recolours bar, panel, dividers, tiles, text rows, charts and arrow for
     * BLACK or WHITE; other schemes are stored but change no colours, and null is ignored.
     */
    public void changeLookFace(ColorScheme scheme) {
        if (scheme != null) {
            this.mLookFace = scheme;
            switch (scheme) {
                case BLACK:
                    if (this.mBottomSlideLayout != null) {
                        this.mBottomSlideLayout.setBackgroundResource(R.drawable.theme_black_bottom_widget_bg);
                    }

                    if (this.mContentLayout != null) {
                        this.mContentLayout.setBackgroundColor(-13749961);
                        this.mDividerTop.setBackgroundColor(this.getResources().getColor(R.color.theme_black_market_list_label_divider));
                        this.mDividerMiddle.setBackgroundColor(this.getResources().getColor(R.color.theme_black_market_list_label_divider));
                    }

                    if (this.mIndexAdapterLeft != null && this.mIndexAdapterRight != null) {
                        this.mIndexAdapterLeft.changeLookFace(scheme);
                        this.mIndexAdapterRight.changeLookFace(scheme);
                        this.mNameBgColor = -14868442;
                        this.mNameColor = this.mContext.getResources().getColor(R.color.theme_black_stock_name);
                        this.updateTopLayout();
                        this.updateLayout();
                    }

                    if (this.mMinutePrice != null) {
                        this.mMinutePrice.changeLookFace(scheme);
                    }

                    if (this.mMinuteDeals != null) {
                        this.mMinuteDeals.changeLookFace(scheme);
                    }

                    if (this.mContentArrowImgView != null) {
                        this.mContentArrowImgView.setImageResource(R.drawable.theme_black_dp_arrow_down);
                    }

                    this.mTabDivider1_mid.setBackgroundColor(this.getResources().getColor(R.color.theme_black_stockchart_divider_left));

                    break;
                case WHITE:
                    if (this.mBottomSlideLayout != null) {
                        this.mBottomSlideLayout.setBackgroundResource(R.drawable.theme_white_bottom_widget_bg);
                    }

                    if (this.mContentLayout != null) {
                        this.mContentLayout.setBackgroundColor(Color.WHITE);
                        this.mDividerTop.setBackgroundColor(this.getResources().getColor(R.color.theme_white_market_list_label_divider));
                        this.mDividerMiddle.setBackgroundColor(this.getResources().getColor(R.color.theme_white_market_list_label_divider));
                    }

                    if (this.mIndexAdapterLeft != null && this.mIndexAdapterRight != null) {
                        this.mIndexAdapterLeft.changeLookFace(scheme);
                        this.mIndexAdapterRight.changeLookFace(scheme);
                        this.mNameBgColor = -3155216;
                        this.mNameColor = this.mContext.getResources().getColor(R.color.theme_white_stock_name);
                        this.updateTopLayout();
                        this.updateLayout();
                    }

                    if (this.mMinutePrice != null) {
                        this.mMinutePrice.changeLookFace(scheme);
                    }

                    if (this.mMinuteDeals != null) {
                        this.mMinuteDeals.changeLookFace(scheme);
                    }

                    if (this.mContentArrowImgView != null) {
                        this.mContentArrowImgView.setImageResource(R.drawable.theme_white_dp_arrow_down);
                    }

                    this.mTabDivider1_mid.setBackgroundColor(this.getResources().getColor(R.color.theme_white_stockchart_divider_left));
            }


        }
    }

    /**
     * Adapter for one tile: each ViewFlow gets its own instance with one item, and positionType
     * selects which IndexInfo it shows.
     */
    private class IndexAdapter extends BaseAdapter {
        /**
         * 0 for the left tile and 1 for the right, matching the list positions seeded by init.
         */
        int positionType = 0;

        public IndexAdapter(int type) {
            this.positionType = type;
        }

        /**
         * A single item per tile, so the carousel has one page per ViewFlow.
         */
        public int getCount() {
            return 1;
        }

        /**
         * Returns null while the list is shorter than this tile's position.
         */
        public Object getItem(int position) {
            if (AHBottomWidget.this.mIndexList.size() <= this.positionType) {
                return null;
            } else {
                return AHBottomWidget.this.mIndexList.get(this.positionType);
            }
        }

        public long getItemId(int position) {
            return (long) this.positionType;
        }

        /**
         * Reuses the given view when present; with an empty list it returns the blank inflated
         * layout. An out-of-range position falls back to entry 0. Titles are fixed by position
         * rather than taken from the entry's name, while price and rate share the NEW colour from
         * getColor.
         */
        public View getView(int position, View contentView, ViewGroup parent) {
            int indexType = this.positionType;
            if (contentView == null) {
                contentView = LayoutInflater.from(AHBottomWidget.this.mContext).inflate(R.layout.stockchart_bottom_index_layout, null);
            }

            if (AHBottomWidget.this.mIndexList.size() == 0) {
                return contentView;
            } else {
                if (indexType >= AHBottomWidget.this.mIndexList.size()) {
                    indexType = 0;
                }

                TextView titleView = (TextView) contentView.findViewById(R.id.name);
                TextView newPriceView = (TextView) contentView.findViewById(R.id.current_price_view);
                TextView growthRateView = (TextView) contentView.findViewById(R.id.price_percent_view);
                AHBottomWidget.IndexInfo info = (AHBottomWidget.IndexInfo) AHBottomWidget.this.mIndexList.get(indexType);
                if (indexType == 0) {
                    titleView.setText("恒生AH溢价指数");
                } else if (indexType == 1) {
                    titleView.setText("恒生中国A+H指数");
                }

                if (AHBottomWidget.this.mLookFace == ColorScheme.WHITE) {
                    titleView.setTextColor(AHBottomWidget.this.getResources().getColor(R.color.theme_white_stock_name));
                } else {
                    titleView.setTextColor(AHBottomWidget.this.getResources().getColor(R.color.theme_black_stock_name));
                }

                int color = AHBottomWidget.this.getColor(info, AHBottomWidget.PriceField.NEW);
                newPriceView.setTextColor(color);
                newPriceView.setText(AHBottomWidget.this.getNewPrice(info));
                growthRateView.setTextColor(color);
                growthRateView.setText(AHBottomWidget.this.getIndexGrowthRate(info));
                return contentView;
            }
        }

        /**
         * getView reads mLookFace on every bind, so redrawing the items is enough to apply the new
         * scheme.
         */
        public void changeLookFace(ColorScheme scheme) {
            this.notifyDataSetChanged();
        }
    }

    /**
     * Quote values for one index as copied from a 2955 record; prices are raw integers that the
     * Drawer helpers format using decLen.
     */
    private class IndexInfo {
        public String code;
        public String name;
        public int decLen;
        public int type;
        public int turnover;
        public int closePrice;
        public int openPrice;
        public int newPrice;
        public int highPrice;
        public int lowPrice;

        private IndexInfo() {
        }
    }

    /**
     * Selects which IndexInfo price getColor compares with the close.
     */
    private enum PriceField {
        NEW,
        UP,
        DOWN,
        OPEN;

        private PriceField() {
        }
    }
}

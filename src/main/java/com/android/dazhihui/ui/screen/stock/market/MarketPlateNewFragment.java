/*
 * Drives a sector (板块) market screen with three parts: a ranking list drawn four tiles per row, a
 * bottom ranking grid, and a strip of at most four abnormal-move sectors. Header tabs set the
 * category (requestType) and sort buttons set the order (sequenceType), then sendAutoRequest sends
 * 2990 requests. Each packet carries the sort order it was built with, so handleResponse drops
 * replies for an older sort or category. Parsed rows go into VoList and are posted to mHandler,
 * which puts them into the inherited mAllDataLiat and notifies the adapters. The abnormal strip
 * uses a 3001/401 request followed by a 2955/107 request.
 */
package com.android.dazhihui.ui.screen.stock.market;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketWriter;
import com.android.dazhihui.network.packet.ProtocolPacket;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponsePacket;
import com.android.dazhihui.ui.controller.ConfigController;
import com.android.dazhihui.ui.model.stock.AbnormalChangeVo;
import com.android.dazhihui.ui.model.stock.MarketVo;
import com.android.dazhihui.ui.model.stock.Stock2990Vo;
import com.android.dazhihui.ui.model.stock.market.MarketStockVo;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.stock.MarketListScreenActivity;
import com.android.dazhihui.ui.widget.NoScrollGridView;
import com.android.dazhihui.ui.widget.adv.SSPTxtAdvert;
import com.android.dazhihui.ui.widget.dzhrefresh.DzhRefreshListView;
import com.android.dazhihui.util.Drawer;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.android.dazhihui.util.zip.ZipUtil;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Vector;

/**
 * Lifecycle order matters: the constructor seeds placeholder data, then onCreateView runs
 * initView, initData and changeLookFace in that order. After that, show, refresh, a pull gesture
 * and every tab or sort click call sendAutoRequest. onPause and beforeHidden stop the repeating
 * abnormal poll that sendAutoRequest starts. All list state lives in VoList (parse buffers),
 * mAllDataLiat (what the adapters read) and mRankingDataLiat (pages of a full listing).
 */
public class MarketPlateNewFragment extends MarketBaseFragment implements View.OnClickListener {
    // =4 显示最多的个数为4个
    private static final int DISPLAY_COUNT_YIDONG = 4;// 异动界面显示数据字段
    /**
     * Caps the rows kept from each partial 2990 reply and the rows posted to the adapters.
     * getRequest asks for this many rows in its first writer and one more in its second, and
     * handleResponse trims both replies back to this size.
     */
    private static final int DISPLAY_COUNT_PART = 16; //局部刷新--显示的个数
    /**
     * Page size for a full listing. Each page request asks for 50 rows at an offset that is a
     * multiple of 50. The full-listing branch of handleResponse stops decoding a page after 50
     * rows and uses the same figure to decide when all pages have arrived.
     */
    private static final int DISPLAY_COUNT_ALL = 50;// 全部刷新--显示的个数

    /**
     * These codes share mHandler's `what` space with LIST_SECTION_0, 1 and 2, which are posted as
     * section updates. They must therefore stay different from 0, 1 and 2, and the values 100 to
     * 103 do.
     */
    public static final int REQUEST_RANKING_ALL_MSG = 100; //全局刷新包
    public static final int REQUEST_YIDONG_3001_401_MSG = 102; //异动3001接口
    /**
     * Delay in milliseconds between abnormal polls: 20 * 1000 = 20000. The
     * REQUEST_YIDONG_3001_401_MSG handler case re-posts itself with this delay after each send.
     */
    public static final int REQUEST_YIDONG_3001_401_TIME = 20 * 1000;  //异动刷新时间
    public static final int RANKING_ALL_RETURN_MSG = 101; //全局刷新包返回
    public static final int RETURN_YIDONG_2955_MSG = 103;//2955数据接口更新
    public static final int RANKING_ONE_TYPE = 0;
    public static final int RANKING_TWO_TYPE = 1;

    /**
     * Used only in the black theme, for the two small text lines of a ranking tile (stockName and
     * stockValue) in place of the band colour chosen by getTextcolorValue.
     */
    public static final int colorBlackSmallText = 0xFFCAB7AF;   //黑色模式小字体颜色

    /**
     * The LIST_SECTION values have two roles. Values 0 to 2 are keys into VoList and mAllDataLiat
     * and `what` codes for mHandler, with 0 and 1 for the rankings and 2 for the abnormal strip.
     * Values 0 to 11 are also the DATA_MAP row indices that getRequest passes to get2990Request.
     */
    private static final int LIST_SECTION_0 = 0;
    private static final int LIST_SECTION_1 = 1;
    //2为异动
    private static final int LIST_SECTION_2 = 2;
    private static final int LIST_SECTION_3 = 3;
    private static final int LIST_SECTION_4 = 4;
    private static final int LIST_SECTION_5 = 5;
    private static final int LIST_SECTION_6 = 6;
    private static final int LIST_SECTION_7 = 7;
    private static final int LIST_SECTION_8 = 8;
    private static final int LIST_SECTION_9 = 9;
    private static final int LIST_SECTION_10 = 10;
    private static final int LIST_SECTION_11 = 11;

    /**
     * List ids written as the first field of a 2990 request and read back as the first field of
     * its reply. requestType always holds one of them, and a reply whose list id differs from
     * requestType is discarded.
     */
    private static final int REQUEST_HANGYE_TYPE = 113;//行业排行
    private static final int REQUEST_REMEN_TYPE = 114; //热门板块
    private static final int REQUEST_DIYU_TYPE = 115;//地域排行
    private static final int REQUEST_OTHER_TYPE = 117;//全部

    //自定义请求排序方式
    private static final int SEQUENCE_ZHANGFU_TYPE = 1;  //涨幅
    public static final int YIDONG_TYPE = 2;  //异动
    /**
     * Each sort value has three uses: it is written as the sequence byte of a 2990 request, it is
     * stored as the request's user data, and it is compared back in handleResponse. The three must
     * stay distinct or replies from one sort would be accepted under another.
     */
    private static final int SEQUENCE_ZIJIN_TYPE = 17;  //资金
    private static final int SEQUENCE_ZHANGSU_TYPE = 25;  //涨速

    // 1为涨幅排序 17为资金排序 25为涨速排序
    private static final int[][] DATA_MAP = {
            {REQUEST_OTHER_TYPE, SEQUENCE_ZHANGFU_TYPE},
            {REQUEST_OTHER_TYPE, SEQUENCE_ZIJIN_TYPE},
            {REQUEST_OTHER_TYPE, SEQUENCE_ZHANGSU_TYPE},
            {REQUEST_REMEN_TYPE, SEQUENCE_ZHANGFU_TYPE},
            {REQUEST_REMEN_TYPE, SEQUENCE_ZIJIN_TYPE},
            {REQUEST_REMEN_TYPE, SEQUENCE_ZHANGSU_TYPE},
            {REQUEST_HANGYE_TYPE, SEQUENCE_ZHANGFU_TYPE},
            {REQUEST_HANGYE_TYPE, SEQUENCE_ZIJIN_TYPE},
            {REQUEST_HANGYE_TYPE, SEQUENCE_ZHANGSU_TYPE},
            {REQUEST_DIYU_TYPE, SEQUENCE_ZHANGFU_TYPE},
            {REQUEST_DIYU_TYPE, SEQUENCE_ZIJIN_TYPE},
            {REQUEST_DIYU_TYPE, SEQUENCE_ZHANGSU_TYPE},
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Packet that the base class repeats periodically, replaced on every sendAutoRequest.
     * handleResponse matches replies by reference against this field and the other packet fields.
     * A reply to a packet that has since been replaced matches no branch and is ignored.
     */
    private ProtocolPacket mAutoRequest;
    /**
     * One-shot twin of mAutoRequest, built from the same state in sendAutoRequest so the screen
     * fills at once instead of waiting for the first period.
     */
    private ProtocolPacket mManualRequest; //单次包
    private ProtocolPacket mYiDongInfoRequest;//3001接口
    private ProtocolPacket mYiDongRefreshRequest;//2955接口
    //全局刷新
    private ProtocolPacket mRankingAllRequest;

    protected View mBottomView;

    //异动
    private LinearLayout mAbnormalView;
    private NoScrollGridView abnormal_gridview; //异动
    private PlateGridAdapter abnormalPlateGridAdapter;
    private SSPTxtAdvert advertView1329; //广告位

    //底部
    private NoScrollGridView ranking_gridview_two;//底部排行
    private TextView showAll;
    /**
     * Holds a PlateListAdapter, which initData sets on the main ListView; it shows section 0 as
     * rows of four tiles. The bottom grid's adapter below uses section 1.
     */
    private PlateListAdapter rankingOnePlateGridAdapter;//头部排行gridView适配器
    private PlateGridAdapter rankingTwoPlateGridAdapter;//底部排行gridView适配器
    private TextView mTvMore;
    private ImageView mIvRightArrow;
    private RelativeLayout mRlEmpty;
    private ImageView mIvEmpty;

    protected View mHeaderView;
    private LinearLayout rl_abnormal_more;
    private TextView mTvPlateTrade; //行业板块
    private TextView mTvPlateNotion;//概念板块
    private TextView mTvArea; //地域板块
    private TextView mTvOther;//全部板块
    private RelativeLayout mRlZf; //涨幅排序
    private RelativeLayout mRlZj; //资金排序
    private RelativeLayout mRlZs;  //涨速排序
    private TextView mTvZf;
    private TextView mTvZj;
    private TextView mTvZs;
    private ImageView mIvZf;
    private ImageView mIvZj;
    private ImageView mIvZs;
    private View mViewLineTrade;
    private View mViewLineNotion;
    private View mViewLineArea;
    private View mViewLineOther;

    private View mViewPlateTradeBottom;
    private View mViewPlateNotionBottom;
    private View mViewOtherBottom;
    private RelativeLayout mRlPlateTrade;
    private RelativeLayout mRlPlateNotion;
    private RelativeLayout mRlPlateArea;
    private RelativeLayout mRlPlateOther;
    private LinearLayout mRlMore;
    private LinearLayout mLlSortLabel;
    private View mViewLine1;
    private View mViewLineAreaBottom;
    private TextView mTvOrderBy;

    private LinearLayout mLlPlateType;

    //初始化增加的排序方式字段
    private int requestType = REQUEST_OTHER_TYPE;
    /**
     * Current sort order. The adapters read it on every bind to choose which fields a tile shows.
     * handleResponse compares it with each request's user data, so changing it without resending
     * leaves replies from the old packets rejected.
     */
    private int sequenceType = SEQUENCE_ZHANGFU_TYPE;
    /**
     * Selects how a 2990 reply is used. When true, each of the two replies refreshes section 0 or
     * section 1. When false, the reply is treated as the first page of a full listing and may
     * trigger fetching the remaining pages.
     */
    private boolean onlyPart = true;  //true为局部刷新    false为全部刷新
    /**
     * Row limit applied when building and decoding requests. It starts at 16 (DISPLAY_COUNT_PART);
     * getRankingAllRequest sets it to 50, which also widens the cap for later partial replies.
     */
    private int desplayCount = DISPLAY_COUNT_PART;

    // 0、1为2990排行数据，2为异动板块数据
    private ArrayList<ArrayList<MarketStockVo>> VoList = new ArrayList<>();
    //分段请求的全部排行数据
    protected HashMap<Integer, ArrayList<MarketStockVo>> mRankingDataLiat = new HashMap<>();
    /**
     * Next key for mRankingDataLiat. Pages are stored under arrival order 0, 1, 2 and so on, not
     * under their server offset. The REQUEST_RANKING_ALL_MSG case clears the map and resets this
     * counter to 0 before each full fetch.
     */
    private int mRankingDataLiatSize = 0;
    private boolean isFromParentRefresh;//refresh用

    private boolean isSortOpen = true;
    /**
     * Reassigned each time getrequest3001_401 builds a packet, so it holds the time of the latest
     * abnormal request rather than the time the fragment was created.
     */
    Calendar mCalendar  = Calendar.getInstance();

    // 按涨跌幅分档的背景及文字颜色
    public static final int[] colorsWhiteBG = {0xFFC22D3A, 0xFFD93A48, 0xFFF34857, 0xFFF4707C, 0xFFF699A1, 0xFFDAE3FB, 0xFF90D0BA, 0xFF54AE90, 0xFF13A876, 0xFF0E885F, 0xFF127050};
    /**
     * Each theme has five text colours, indexed by the bands of getTextcolorValue. The eleven
     * background colours on the neighbouring lines are indexed by getBKcolorValue, where index 5
     * serves both a flat rate and the missing value "--".
     */
    public static final int[] colorsWhiteText = {0xFFFFFFFF, 0xFFC51919, 0xFF222222, 0xFF127050, 0xFFFFFFFF};
    public static final int[] colorsBlackBG = {0xFF5B0A0C, 0xFF6F1315, 0xFF881A1D, 0xFF9D2327, 0xFFB22E33, 0xFF2C3241, 0xFF007F2D, 0xFF006926, 0xFF025A22, 0xFF014F1D, 0xFF014218};
    public static final int[] colorsBlackText = {0xFFffffff, 0xFFffffff, 0xFFffffff, 0xFFffffff, 0xFFffffff};

    private TextView mTvAbnormalTv; //异动顶部TextView
    private ImageView mImgAbnormalArrow;//异动顶部icon
    private View abnormal_label; //异动顶部灰色bar
    private TextView abnormal_label_title;

    /**
     * initView adds the header and footer, initData then sets the adapter, and changeLookFace runs
     * last because it styles views bound in initView. Calling them in another order would either
     * set the adapter before the header exists or style views that are still null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setStatisticsPageName("20");

        mRootView = inflater.inflate(R.layout.market_plate_new_layout,null);
        initView();
        initData();
        changeLookFace(mLookFace);
        return mRootView;
    }

    /**
     * The four null entries make the abnormal grid show four "--" placeholder cells before any
     * reply arrives. mMarketType 1 is passed to gotoMinute on every tile click.
     */
    public MarketPlateNewFragment(){
        mMarketType = 1;
        mGridItemNames = null;
        requestId = null;
        ArrayList<MarketStockVo> voList5 = new ArrayList<>();
        voList5.add(null);
        voList5.add(null);
        voList5.add(null);
        voList5.add(null);
        mAllDataLiat.put(LIST_SECTION_2, voList5);
    }

    /**
     * Builds the pull-to-refresh list and adds the header and footer before initData sets the
     * adapter. On older Android versions, ListView.addHeaderView after setAdapter throws
     * IllegalStateException, so this call must come first.
     */
    @Override
    protected void initView(){
        mPullListView = (DzhRefreshListView) mRootView.findViewById(R.id.dzh_listview);
        mPullListView.setScrollingWhileRefreshingEnabled(true);
        // A pull gesture resends both the one-shot and the periodic 2990 packets and restarts the
        // abnormal poll. The spinner ends in hideProgress once a 2990 reply is handled.
        mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                sendAutoRequest();
            }
        });
        mListView = mPullListView.getRefreshableView();
        // header
        mHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.market_plate_list_header_layout, null);
        advertView1329 = (SSPTxtAdvert) mHeaderView.findViewById(R.id.advert1329);//广告
        mListView.addHeaderView(mHeaderView);
        initmHeadData();
        // 底部布局
        mBottomView = LayoutInflater.from(getActivity()).inflate(R.layout.market_plate_list_bottom_layout, null);
        mListView.addFooterView(mBottomView);
        initmBottomData();
        addAdvert(advertView1329);
    }

    /**
     * Binds the header views: the abnormal strip with its more-link, the four category tabs with
     * their underline and divider views, and the three sort buttons. Each clickable view is routed
     * to this fragment's onClick. The abnormal grid gets a PlateGridAdapter over section 2.
     */
    private void initmHeadData(){
        abnormal_gridview = (NoScrollGridView) mHeaderView.findViewById(R.id.abnormal_gridview);//异动版块
        rl_abnormal_more = (LinearLayout) mHeaderView.findViewById(R.id.rl_abnormal_more);//异动更多的布局
        abnormal_label_title = (TextView) mHeaderView.findViewById(R.id.abnormal_label_title);
        abnormal_label = mHeaderView.findViewById(R.id.abnormal_label);
        mTvAbnormalTv = (TextView) mHeaderView.findViewById(R.id.abnormal_tv_more);
        mImgAbnormalArrow = (ImageView) mHeaderView.findViewById(R.id.abnormal_right_arrow);

        mRlPlateNotion = (RelativeLayout) mHeaderView.findViewById(R.id.rl_plate_notion);//概念
        mViewLineNotion = mHeaderView.findViewById(R.id.view_line_notion);
        mViewPlateNotionBottom = mHeaderView.findViewById(R.id.view_plate_notion_bottom);

        mRlPlateTrade = (RelativeLayout) mHeaderView.findViewById(R.id.rl_plate_trade);//行业
        mViewLineTrade = mHeaderView.findViewById(R.id.view_line_trade);
        mViewPlateTradeBottom= mHeaderView.findViewById(R.id.view_plate_trade_bottom);

        mRlPlateArea = (RelativeLayout) mHeaderView.findViewById(R.id.rl_plate_area);//地域
        mViewLineArea = mHeaderView.findViewById(R.id.view_line_area);
        mViewLineAreaBottom = mHeaderView.findViewById(R.id.view_area_bottom);
        mTvArea = (TextView) mHeaderView.findViewById(R.id.tv_area);

        mRlPlateOther = (RelativeLayout) mHeaderView.findViewById(R.id.rl_plate_other);//全部
        mViewLineOther = mHeaderView.findViewById(R.id.view_line_other);
        mTvOther = (TextView) mHeaderView.findViewById(R.id.tv_other);
        mViewOtherBottom = mHeaderView.findViewById(R.id.view_tv_other_bottom);

        mTvZf = (TextView) mHeaderView.findViewById(R.id.tv_zf);//涨幅
        mIvZf = (ImageView) mHeaderView.findViewById(R.id.iv_zf);
        mTvZj = (TextView) mHeaderView.findViewById(R.id.tv_zj);//资金
        mIvZj = (ImageView) mHeaderView.findViewById(R.id.iv_zj);
        mTvZs = (TextView) mHeaderView.findViewById(R.id.tv_zs);//涨速
        mIvZs = (ImageView) mHeaderView.findViewById(R.id.iv_zs);

        mLlPlateType = (LinearLayout) mHeaderView.findViewById(R.id.ll_plate_type);

        mRlMore = (LinearLayout) mHeaderView.findViewById(R.id.rl_more);
        mTvPlateNotion = (TextView) mHeaderView.findViewById(R.id.tv_plate_notion);
        mTvPlateTrade = (TextView) mHeaderView.findViewById(R.id.tv_plate_trade);
        mRlZf = (RelativeLayout) mHeaderView.findViewById(R.id.rl_zf);
        mRlZj = (RelativeLayout) mHeaderView.findViewById(R.id.rl_zj);
        mRlZs = (RelativeLayout) mHeaderView.findViewById(R.id.rl_zs);
        mLlSortLabel = (LinearLayout) mHeaderView.findViewById(R.id.ll_sort_label);
        mViewLine1 = mHeaderView.findViewById(R.id.view_line1);
        mTvOrderBy = (TextView) mHeaderView.findViewById(R.id.tv_order_by);
        mTvMore = (TextView) mHeaderView.findViewById(R.id.tv_more);
        mIvRightArrow = (ImageView) mHeaderView.findViewById(R.id.iv_right_arrow);

        mAbnormalView = (LinearLayout) mHeaderView.findViewById(R.id.abnormal_view);
        abnormalPlateGridAdapter = new PlateGridAdapter(LIST_SECTION_2);
        abnormal_gridview.setAdapter(abnormalPlateGridAdapter);
        abnormal_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                // Placeholder cells are null entries padded in by RETURN_YIDONG_2955_MSG or by the
                // constructor, so a tap on one does nothing.
                if (mAllDataLiat.get(LIST_SECTION_2).get(position) != null) {
                    gotoMinute(mMarketType, LIST_SECTION_2, position);
                }
            }
        });

        rl_abnormal_more.setOnClickListener(this);

        mRlPlateNotion.setOnClickListener(this);
        mRlPlateTrade.setOnClickListener(this);
        mRlPlateArea.setOnClickListener(this);
        mRlPlateOther.setOnClickListener(this);
        mRlMore.setOnClickListener(this);
        mRlZf.setOnClickListener(this);
        mRlZj.setOnClickListener(this);
        mRlZs.setOnClickListener(this);
    }

    /**
     * Binds the footer, which holds the bottom ranking grid over section 1, the show-all button
     * and the empty view. Grid clicks pass the tapped index in section 1 to gotoMinute with no
     * null check, because section 1 only ever holds decoded rows.
     */
    private void initmBottomData(){
        ranking_gridview_two = (NoScrollGridView) mBottomView.findViewById(R.id.ranking_gridview_two);
        showAll = (TextView) mBottomView.findViewById(R.id.show_all);

        mRlEmpty = (RelativeLayout) mBottomView.findViewById(R.id.rl_empty);
        mIvEmpty = (ImageView) mBottomView.findViewById(R.id.iv_empty);

        rankingTwoPlateGridAdapter = new PlateGridAdapter(LIST_SECTION_1);
        ranking_gridview_two.setAdapter(rankingTwoPlateGridAdapter);
        ranking_gridview_two.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                gotoMinute(mMarketType, LIST_SECTION_1, position);
            }
        });

        showAll.setOnClickListener(this);
    }

    /**
     * Sets the list adapter and builds VoList with three empty lists: 0 and 1 for the rankings, 2
     * for the abnormal strip. Replies are parsed by VoList.get(index), so VoList must have these
     * three entries before any response or getYiDongStockCodeVector runs. Otherwise get throws
     * IndexOutOfBoundsException, which handleResponse catches and prints.
     */
    protected void initData(){
        rankingOnePlateGridAdapter = new PlateListAdapter(LIST_SECTION_0);
        mListView.setAdapter(rankingOnePlateGridAdapter);
        VoList.clear();
        for(int i = 0; i < 3; i++){
            ArrayList<MarketStockVo> temp = new ArrayList<>();
            VoList.add(temp);
        }
        updateView();
    }

    /**
     * Repaints the category tabs and sort buttons from requestType, sequenceType and mLookFace.
     * First every tab background is reset to transparent and every divider to the theme colour.
     * Then the selected tab gets the highlight background, its text highlighted and its underline
     * shown, while the divider under it is hidden and the other dividers show.
     */
    private void updateView() {
        // Returns until initmHeadData has bound the header views; a theme change that arrives
        // before onCreateView would otherwise hit null views.
        if (mRlPlateNotion == null){
            return;
        }
        mRlPlateNotion.setBackgroundResource(R.color.transparent);
        mRlPlateArea.setBackgroundResource(R.color.transparent);
        mRlPlateOther.setBackgroundResource(R.color.transparent);
        mRlPlateTrade.setBackgroundResource(R.color.transparent);

        if(mLookFace == ColorScheme.BLACK){
            mViewOtherBottom.setBackgroundColor(0xFF0F1016);
            mViewPlateTradeBottom.setBackgroundColor(0xFF0F1016);
            mViewPlateNotionBottom.setBackgroundColor(0xFF0F1016);
            mViewLineAreaBottom.setBackgroundColor(0xFF0F1016);
        }else{
            mViewOtherBottom.setBackgroundColor(0xffd6d6d6);
            mViewPlateTradeBottom.setBackgroundColor(0xffd6d6d6);
            mViewPlateNotionBottom.setBackgroundColor(0xffd6d6d6);
            mViewLineAreaBottom.setBackgroundColor(0xffd6d6d6);
        }

        // 板块切换背景选择的控制
        if (requestType == REQUEST_REMEN_TYPE) {// 概念板块状态
            if(mLookFace == ColorScheme.BLACK){     //黑色模式
                mRlPlateNotion.setBackgroundColor(getResources().getColor(R.color.theme_black_selected_bg));
                mTvPlateNotion.setTextColor(getResources().getColor(R.color.theme_black_highlight_text));
                mTvPlateTrade.setTextColor(getResources().getColor(R.color.theme_black_index_right_text));
                mTvArea.setTextColor(getResources().getColor(R.color.theme_black_index_right_text));
                mTvOther.setTextColor(getResources().getColor(R.color.theme_black_index_right_text));

                mViewLineNotion.setBackgroundColor(0xff697689);

            }else{      //白色模式
                mRlPlateNotion.setBackgroundResource(R.color.white);
                mTvPlateNotion.setTextColor(getResources().getColor(R.color.gray22));
                mTvPlateTrade.setTextColor(getResources().getColor(R.color.gray55));
                mTvArea.setTextColor(getResources().getColor(R.color.gray55));
                mTvOther.setTextColor(getResources().getColor(R.color.gray55));

                mViewLineNotion.setBackgroundColor(getResources().getColor(R.color.gray55));
            }
            // line no
            mViewLineNotion.setVisibility(View.VISIBLE);
            mViewLineTrade.setVisibility(View.INVISIBLE);
            mViewLineArea.setVisibility(View.INVISIBLE);
            mViewLineOther.setVisibility(View.INVISIBLE);
            // bottom line show
            mViewOtherBottom.setVisibility(View.VISIBLE);
            mViewPlateTradeBottom.setVisibility(View.VISIBLE);
            mViewPlateNotionBottom.setVisibility(View.INVISIBLE);
            mViewLineAreaBottom.setVisibility(View.VISIBLE);

        } else if (requestType == REQUEST_HANGYE_TYPE) {//板块排行
            if(mLookFace == ColorScheme.BLACK){
                mRlPlateTrade.setBackgroundColor(getResources().getColor(R.color.theme_black_selected_bg));
                mTvPlateNotion.setTextColor(getResources().getColor(R.color.theme_black_index_right_text));
                mTvPlateTrade.setTextColor(getResources().getColor(R.color.theme_black_highlight_text));
                mTvArea.setTextColor(getResources().getColor(R.color.theme_black_index_right_text));
                mTvOther.setTextColor(getResources().getColor(R.color.theme_black_index_right_text));

                mViewLineTrade.setBackgroundColor(0xff697689);

            }else{
                mRlPlateTrade.setBackgroundResource(R.color.white);
                mTvPlateNotion.setTextColor(getResources().getColor(R.color.gray55));
                mTvPlateTrade.setTextColor(getResources().getColor(R.color.gray22));
                mTvArea.setTextColor(getResources().getColor(R.color.gray55));
                mTvOther.setTextColor(getResources().getColor(R.color.gray55));

                mViewLineTrade.setBackgroundColor(getResources().getColor(R.color.gray55));
            }
            // line no
            mViewLineNotion.setVisibility(View.INVISIBLE);
            mViewLineTrade.setVisibility(View.VISIBLE);
            mViewLineArea.setVisibility(View.INVISIBLE);
            mViewLineOther.setVisibility(View.INVISIBLE);
            // bottom line show
            mViewOtherBottom.setVisibility(View.VISIBLE);
            mViewPlateTradeBottom.setVisibility(View.INVISIBLE);
            mViewPlateNotionBottom.setVisibility(View.VISIBLE);
            mViewLineAreaBottom.setVisibility(View.VISIBLE);
        } else if (requestType == REQUEST_DIYU_TYPE) {//地域板块
            if(mLookFace == ColorScheme.BLACK){
                mRlPlateArea.setBackgroundColor(getResources().getColor(R.color.theme_black_selected_bg));
                mTvPlateNotion.setTextColor(getResources().getColor(R.color.theme_black_index_right_text));
                mTvPlateTrade.setTextColor(getResources().getColor(R.color.theme_black_index_right_text));
                mTvArea.setTextColor(getResources().getColor(R.color.theme_black_highlight_text));
                mTvOther.setTextColor(getResources().getColor(R.color.theme_black_index_right_text));

                mViewLineArea.setBackgroundColor(0xff697689);
            }else{
                mRlPlateArea.setBackgroundResource(R.color.white);
                mTvPlateNotion.setTextColor(getResources().getColor(R.color.gray55));
                mTvPlateTrade.setTextColor(getResources().getColor(R.color.gray55));
                mTvArea.setTextColor(getResources().getColor(R.color.gray22));
                mTvOther.setTextColor(getResources().getColor(R.color.gray55));

                mViewLineArea.setBackgroundColor(getResources().getColor(R.color.gray55));
            }
            // line no
            mViewLineNotion.setVisibility(View.INVISIBLE);
            mViewLineTrade.setVisibility(View.INVISIBLE);
            mViewLineArea.setVisibility(View.VISIBLE);
            mViewLineOther.setVisibility(View.INVISIBLE);
            // bottom line show
            mViewOtherBottom.setVisibility(View.VISIBLE);
            mViewPlateTradeBottom.setVisibility(View.VISIBLE);
            mViewPlateNotionBottom.setVisibility(View.VISIBLE);
            mViewLineAreaBottom.setVisibility(View.INVISIBLE);
        } else if (requestType == REQUEST_OTHER_TYPE) {//全部板块
            if(mLookFace == ColorScheme.BLACK){
                 mRlPlateOther.setBackgroundColor(getResources().getColor(R.color.theme_black_selected_bg));
                mTvPlateNotion.setTextColor(getResources().getColor(R.color.theme_black_index_right_text));
                mTvPlateTrade.setTextColor(getResources().getColor(R.color.theme_black_index_right_text));
                mTvArea.setTextColor(getResources().getColor(R.color.theme_black_index_right_text));
                mTvOther.setTextColor(getResources().getColor(R.color.theme_black_highlight_text));

                mViewLineOther.setBackgroundColor(0xff697689);
            }else{
                mRlPlateOther.setBackgroundResource(R.color.white);
                mTvPlateNotion.setTextColor(getResources().getColor(R.color.gray55));
                mTvPlateTrade.setTextColor(getResources().getColor(R.color.gray55));
                mTvArea.setTextColor(getResources().getColor(R.color.gray55));
                mTvOther.setTextColor(getResources().getColor(R.color.gray22));

                mViewLineOther.setBackgroundColor(getResources().getColor(R.color.gray55));
            }
            // line no
            mViewLineNotion.setVisibility(View.INVISIBLE);
            mViewLineTrade.setVisibility(View.INVISIBLE);
            mViewLineArea.setVisibility(View.INVISIBLE);
            mViewLineOther.setVisibility(View.VISIBLE);
            // bottom line show
            mViewOtherBottom.setVisibility(View.INVISIBLE);
            mViewPlateTradeBottom.setVisibility(View.VISIBLE);
            mViewPlateNotionBottom.setVisibility(View.VISIBLE);
            mViewLineAreaBottom.setVisibility(View.VISIBLE);
        }
        /**排序的背景选择*/
        if (sequenceType == SEQUENCE_ZHANGFU_TYPE) {//涨幅排序

            // Each sort branch draws its own button pressed and the other two normal, in the
            // current theme's colours. A sequenceType matching none of the three leaves the
            // buttons as they were.
            if (mLookFace == ColorScheme.BLACK) {
                mTvZf.setTextColor(getResources().getColor(R.color.theme_black_highlight_text));
                mTvZj.setTextColor(0xff697689);
                mTvZs.setTextColor(0xff697689);

                mIvZf.setImageResource(R.drawable.icon_plate_sort_menu_pressed_black);
                mIvZj.setImageResource(R.drawable.icon_plate_sort_menu_normal_black);
                mIvZs.setImageResource(R.drawable.icon_plate_sort_menu_normal_black);

                mRlZf.setBackgroundResource(R.drawable.shape_bg_plate_sort_menu_pressed_black);
                mRlZj.setBackgroundResource(R.drawable.shape_bg_plate_sort_menu_normal_black);
                mRlZs.setBackgroundResource(R.drawable.shape_bg_plate_sort_menu_normal_black);
            } else {//白色模式时
                mTvZf.setTextColor(getResources().getColor(R.color.gray33));
                mTvZj.setTextColor(getResources().getColor(R.color.gray99));
                mTvZs.setTextColor(getResources().getColor(R.color.gray99));

                mIvZf.setImageResource(R.drawable.icon_plate_sort_menu_pressed);
                mIvZj.setImageResource(R.drawable.icon_plate_sort_menu_normal);
                mIvZs.setImageResource(R.drawable.icon_plate_sort_menu_normal);

                mRlZf.setBackgroundResource(R.drawable.shape_bg_plate_sort_menu_pressed);
                mRlZj.setBackgroundResource(R.drawable.shape_bg_plate_sort_menu_normal);
                mRlZs.setBackgroundResource(R.drawable.shape_bg_plate_sort_menu_normal);
            }
        } else if (sequenceType == SEQUENCE_ZIJIN_TYPE) {//资金排序

            if (mLookFace == ColorScheme.BLACK) {

                mTvZf.setTextColor(0xff697689);
                mTvZj.setTextColor(getResources().getColor(R.color.theme_black_highlight_text));
                mTvZs.setTextColor(0xff697689);

                mIvZf.setImageResource(R.drawable.icon_plate_sort_menu_normal_black);
                mIvZj.setImageResource(R.drawable.icon_plate_sort_menu_pressed_black);
                mIvZs.setImageResource(R.drawable.icon_plate_sort_menu_normal_black);

                mRlZf.setBackgroundResource(R.drawable.shape_bg_plate_sort_menu_normal_black);
                mRlZj.setBackgroundResource(R.drawable.shape_bg_plate_sort_menu_pressed_black);
                mRlZs.setBackgroundResource(R.drawable.shape_bg_plate_sort_menu_normal_black);
            } else {
                mTvZf.setTextColor(getResources().getColor(R.color.gray99));
                mTvZj.setTextColor(getResources().getColor(R.color.gray33));
                mTvZs.setTextColor(getResources().getColor(R.color.gray99));

                mIvZf.setImageResource(R.drawable.icon_plate_sort_menu_normal);
                mIvZj.setImageResource(R.drawable.icon_plate_sort_menu_pressed);
                mIvZs.setImageResource(R.drawable.icon_plate_sort_menu_normal);

                mRlZf.setBackgroundResource(R.drawable.shape_bg_plate_sort_menu_normal);
                mRlZj.setBackgroundResource(R.drawable.shape_bg_plate_sort_menu_pressed);
                mRlZs.setBackgroundResource(R.drawable.shape_bg_plate_sort_menu_normal);
            }
        } else if (sequenceType == SEQUENCE_ZHANGSU_TYPE) {//涨速排序

            if (mLookFace == ColorScheme.BLACK) {

                mTvZf.setTextColor(0xff697689);
                mTvZj.setTextColor(0xff697689);
                mTvZs.setTextColor(getResources().getColor(R.color.theme_black_highlight_text));

                mIvZf.setImageResource(R.drawable.icon_plate_sort_menu_normal_black);
                mIvZj.setImageResource(R.drawable.icon_plate_sort_menu_normal_black);
                mIvZs.setImageResource(R.drawable.icon_plate_sort_menu_pressed_black);

                mRlZf.setBackgroundResource(R.drawable.shape_bg_plate_sort_menu_normal_black);
                mRlZj.setBackgroundResource(R.drawable.shape_bg_plate_sort_menu_normal_black);
                mRlZs.setBackgroundResource(R.drawable.shape_bg_plate_sort_menu_pressed_black);
            } else {
                mTvZf.setTextColor(getResources().getColor(R.color.gray99));
                mTvZj.setTextColor(getResources().getColor(R.color.gray99));
                mTvZs.setTextColor(getResources().getColor(R.color.gray33));

                mIvZf.setImageResource(R.drawable.icon_plate_sort_menu_normal);
                mIvZj.setImageResource(R.drawable.icon_plate_sort_menu_normal);
                mIvZs.setImageResource(R.drawable.icon_plate_sort_menu_pressed);

                mRlZf.setBackgroundResource(R.drawable.shape_bg_plate_sort_menu_normal);
                mRlZj.setBackgroundResource(R.drawable.shape_bg_plate_sort_menu_normal);
                mRlZs.setBackgroundResource(R.drawable.shape_bg_plate_sort_menu_pressed);
            }
        }
    }

    /**
     * Ends the pull-to-refresh spinner. handleResponse calls it after every 2990 reply to the auto
     * or manual packet.
     */
    @Override
    public void hideProgress() {
        if (mPullListView != null) {
            mPullListView.onRefreshComplete();
        }
    }
    /**
     * 请求2990数据
     */
    private ProtocolPacket getRequest() {
        // Builds two writers, both at offset 0. Index 0 asks sort direction 0 for desplayCount
        // rows and index 1 asks direction 1 for one row more. The case picks a DATA_MAP row: for
        // example REQUEST_HANGYE_TYPE with SEQUENCE_ZIJIN_TYPE uses row 7, which is list 113 with
        // sequence 17. handleResponse tells the two replies apart only by their index in this
        // array, so the writers must keep this order.
        PacketWriter[] packetWriter = new PacketWriter[2];
        if (onlyPart) {

            switch (requestType) {
                case REQUEST_OTHER_TYPE:
                    if (sequenceType == SEQUENCE_ZIJIN_TYPE) {
                        packetWriter[0] = get2990Request(0, LIST_SECTION_1, desplayCount , 0);
                        packetWriter[0].setTag("板块市场-全部-资金高" + desplayCount );

                        packetWriter[1] = get2990Request(1, LIST_SECTION_1, desplayCount + 1, 0);
                        packetWriter[1].setTag("板块市场-全部-资金低" + desplayCount );
                    } else if (sequenceType == SEQUENCE_ZHANGSU_TYPE) {
                        packetWriter[0] = get2990Request(0, LIST_SECTION_2, desplayCount, 0);
                        packetWriter[0].setTag("板块市场-全部-涨速前" + desplayCount);

                        packetWriter[1] = get2990Request(1, LIST_SECTION_2, desplayCount + 1, 0);
                        packetWriter[1].setTag("板块市场-全部-跌速前" + desplayCount);
                    } else {
                        packetWriter[0] = get2990Request(0, LIST_SECTION_0, desplayCount, 0);
                        packetWriter[0].setTag("板块市场-全部-涨幅前" + desplayCount);

                        packetWriter[1] = get2990Request(1, LIST_SECTION_0, desplayCount + 1, 0);
                        packetWriter[1].setTag("板块市场-全部-跌幅前" + desplayCount);
                    }
                    break;
                // A requestType that matches no other case falls into this branch and uses the
                // REQUEST_REMEN_TYPE rows 3 to 5.
                case REQUEST_REMEN_TYPE:
                default:
                    if (sequenceType == SEQUENCE_ZIJIN_TYPE) {
                        packetWriter[0] = get2990Request(0, LIST_SECTION_4, desplayCount, 0);
                        packetWriter[0].setTag("板块市场-热门-资金高" + desplayCount);

                        packetWriter[1] = get2990Request(1, LIST_SECTION_4, desplayCount + 1, 0);
                        packetWriter[1].setTag("板块市场-热门-资金低" + desplayCount);
                    } else if (sequenceType == SEQUENCE_ZHANGSU_TYPE) {
                        packetWriter[0] = get2990Request(0, LIST_SECTION_5, desplayCount, 0);
                        packetWriter[0].setTag("板块市场-热门-涨速前" + desplayCount);

                        packetWriter[1] = get2990Request(1, LIST_SECTION_5, desplayCount + 1, 0);
                        packetWriter[1].setTag("板块市场-热门-跌速前" + desplayCount);
                    } else {
                        packetWriter[0] = get2990Request(0, LIST_SECTION_3, desplayCount, 0);
                        packetWriter[0].setTag("板块市场-热门-涨幅前" + desplayCount);

                        packetWriter[1] = get2990Request(1, LIST_SECTION_3, desplayCount + 1, 0);
                        packetWriter[1].setTag("板块市场-热门-跌幅前" + desplayCount);
                    }
                    break;

                case REQUEST_HANGYE_TYPE:

                    if (sequenceType == SEQUENCE_ZIJIN_TYPE) {
                        packetWriter[0] = get2990Request(0, LIST_SECTION_7, desplayCount, 0);
                        packetWriter[0].setTag("板块市场-行业-资金高" + desplayCount);

                        packetWriter[1] = get2990Request(1, LIST_SECTION_7, desplayCount + 1, 0);
                        packetWriter[1].setTag("板块市场-行业-资金低" + desplayCount);
                    } else if (sequenceType == SEQUENCE_ZHANGSU_TYPE) {
                        packetWriter[0] = get2990Request(0, LIST_SECTION_8, desplayCount, 0);
                        packetWriter[0].setTag("板块市场-行业-涨速前" + desplayCount);

                        packetWriter[1] = get2990Request(1, LIST_SECTION_8, desplayCount + 1, 0);
                        packetWriter[1].setTag("板块市场-行业-跌速前" + desplayCount);
                    } else {
                        packetWriter[0] = get2990Request(0, LIST_SECTION_6, desplayCount, 0);
                        packetWriter[0].setTag("板块市场-行业-涨幅前" + desplayCount);

                        packetWriter[1] = get2990Request(1, LIST_SECTION_6, desplayCount + 1, 0);
                        packetWriter[1].setTag("板块市场-行业-跌幅前" + desplayCount);
                    }
                    break;

                case REQUEST_DIYU_TYPE:

                    if (sequenceType == SEQUENCE_ZIJIN_TYPE) {
                        packetWriter[0] = get2990Request(0, LIST_SECTION_10, desplayCount, 0);
                        packetWriter[0].setTag("板块市场-地域-资金高" + desplayCount);

                        packetWriter[1] = get2990Request(1, LIST_SECTION_10, desplayCount + 1, 0);
                        packetWriter[1].setTag("板块市场-地域-资金低" + desplayCount);
                    } else if (sequenceType == SEQUENCE_ZHANGSU_TYPE) {
                        packetWriter[0] = get2990Request(0, LIST_SECTION_11, desplayCount, 0);
                        packetWriter[0].setTag("板块市场-地域-涨速前" + desplayCount);

                        packetWriter[1] = get2990Request(1, LIST_SECTION_11, desplayCount + 1, 0);
                        packetWriter[1].setTag("板块市场-地域-跌速前" + desplayCount);
                    } else {
                        packetWriter[0] = get2990Request(0, LIST_SECTION_9, desplayCount, 0);
                        packetWriter[0].setTag("板块市场-地域-涨幅前" + desplayCount);

                        packetWriter[1] = get2990Request(1, LIST_SECTION_9, desplayCount + 1, 0);
                        packetWriter[1].setTag("板块市场-地域-跌幅前" + desplayCount);
                    }
                    break;
            }
        }
        return new ProtocolPacket(packetWriter);
    }

    /**
     * 请求3001-401数据
     */
    private PacketWriter getrequest3001_401() {
        // Nests a 401 request inside a 3001 packet. The 401 body carries the user name, token,
        // level and device id from the app settings, then two ints, the second being today's date.
        // The wrapper takes the sequence id from ConfigController, which parse3001Data updates
        // from every 3001 reply.
        PacketWriter outPacket3001 = new PacketWriter(3001);
        outPacket3001.writeByte(3);
        outPacket3001.setTag("PROTOCOL_3001_401");

        PacketWriter outPacket401 = new PacketWriter(401);
        outPacket401.addString(UserManager.getInstance().getUserName());
        outPacket401.addString(AppSettings2.getInstance().getUserToken());
        outPacket401.writeByte(AppSettings2.getInstance().getUserLevel());
        outPacket401.addString(AppSettings2.getInstance().getDeviceId());

        outPacket401.writeInt(4);
        // Refreshed here so the date written below is the current day at the moment the request is
        // built, not the day the fragment was created.
        mCalendar = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        String currentTime = dateFormat.format(mCalendar.getTime());

        // "yyyyMMdd" always yields eight digits, at most 99991231, so Integer.valueOf cannot
        // overflow an int.
        int date = Integer.valueOf(currentTime);
        outPacket401.writeInt(date);      //请求交易日
        outPacket3001.wrapPacket(outPacket401, 1, ConfigController.getInstance().getSequenceId());
        return outPacket3001;
    }

    /**
     * 请求2955_107数据
     */
    private ProtocolPacket getmYiDongRefreshRequest(){
        // A 2955 request whose body is the shorts 107 and 0 followed by the codes of the current
        // abnormal entries. Its reply is decoded in the last branch of handleResponse and matched
        // back to the entries by code.
        PacketWriter outPacket = new PacketWriter(2955);
        outPacket.writeShort(107);
        outPacket.writeShort(0);
        outPacket.addStringVector(getYiDongStockCodeVector());
        outPacket.setTag("2955-107-板块-异动板块");
        return new ProtocolPacket(outPacket);
    }

    /**
     * 获取异动 code
     *
     * @return
     */
    public Vector<String> getYiDongStockCodeVector() {
        // Collects codes from section 2 in order and stops at the first index that is past the end
        // or holds null. It therefore returns at most four codes and never a code after a gap. For
        // example, a list of [A, B] gives [A, B], and an empty list gives an empty vector.
        Vector<String> codeVector = new Vector<String>();
        for (int i = 0; i < DISPLAY_COUNT_YIDONG; i++) {
            if (i < VoList.get(LIST_SECTION_2).size() && VoList.get(LIST_SECTION_2).get(i) != null) {
                codeVector.add(VoList.get(LIST_SECTION_2).get(i).getCode());
            } else {
                return codeVector;
            }
        }
        return codeVector;
    }

    /**
     * Copies vo's rate string into each of the first four section-2 entries whose code equals
     * vo's. Matching is by code, not position, so the order of rows in the reply does not matter.
     * The loop body is only the if statement below, and nothing but bkZf is changed.
     */
    public void updateYiDongInfo(MarketStockVo vo) {
        for (int i = 0; i < DISPLAY_COUNT_YIDONG; i++)
        if (i < VoList.get(LIST_SECTION_2).size() && VoList.get(LIST_SECTION_2).get(i) != null && VoList.get(LIST_SECTION_2).get(i).code.equals(vo.getCode())) {
            VoList.get(LIST_SECTION_2).get(i).bkZf = vo.getBkZf();
        }
    }

    /**
     * 全部刷新时候的 请求包
     *
     * @param size  每包个数
     * @param count 总个数
     * @return
     */
    private ProtocolPacket getRankingAllRequest(int size, int count){
        // 全局刷新的请求包数目
        int length = ((count + DISPLAY_COUNT_ALL - 1) - size) / DISPLAY_COUNT_ALL;
        //请求分包的请求对象
        PacketWriter[] packetWriter = new PacketWriter[length];

        // The packet count is ((count + 50 - 1) - size) / 50, which with size 50 from
        // requestRankingAll becomes (count - 1) / 50. A total of 120 gives 119 / 50 = 2 writers,
        // at offsets 50 and 100. A total of 50 gives none, and 51 gives one writer at offset 50.
        // The first page at offset 0 is never requested again here.
        desplayCount = DISPLAY_COUNT_ALL;
        switch (requestType) {
            case REQUEST_OTHER_TYPE:
            case REQUEST_REMEN_TYPE:
            default:
                if (sequenceType == SEQUENCE_ZIJIN_TYPE) {
                    for (int i = 0; i < packetWriter.length; i++) {
                        // Writer i asks for 50 rows starting at (i + 1) * 50, always in sort
                        // direction 0.
                        packetWriter[i] = get2990Request(0, LIST_SECTION_1, desplayCount, (i + 1) * DISPLAY_COUNT_ALL);
                        packetWriter[i].setTag("板块市场-热门-资金-全部" + i);
                    }
                } else if (sequenceType == SEQUENCE_ZHANGSU_TYPE) {
                    for (int i = 0; i < packetWriter.length; i++) {
                        packetWriter[i] = get2990Request(0, LIST_SECTION_2, desplayCount, (i + 1) * DISPLAY_COUNT_ALL);
                        packetWriter[i].setTag("板块市场-热门-涨速-全部" + i);
                    }
                } else {
                    for (int i = 0; i < packetWriter.length; i++) {
                        packetWriter[i] = get2990Request(0, LIST_SECTION_0, desplayCount, (i + 1) * DISPLAY_COUNT_ALL);
                        packetWriter[i].setTag("板块市场-热门-涨幅-全部" + i);
                    }
                }
                break;

            case REQUEST_HANGYE_TYPE:

                if (sequenceType == SEQUENCE_ZIJIN_TYPE) {
                    for (int i = 0; i < packetWriter.length; i++) {
                        packetWriter[i] = get2990Request(0, LIST_SECTION_4, desplayCount, (i + 1) * DISPLAY_COUNT_ALL);
                        packetWriter[i].setTag("板块市场-行业-资金-全部" + i);
                    }
                } else if (sequenceType == SEQUENCE_ZHANGSU_TYPE) {
                    for (int i = 0; i < packetWriter.length; i++) {
                        packetWriter[i] = get2990Request(0, LIST_SECTION_5, desplayCount, (i + 1) * DISPLAY_COUNT_ALL);
                        packetWriter[i].setTag("板块市场-行业-涨速-全部" + i);
                    }
                } else {
                    for (int i = 0; i < packetWriter.length; i++) {
                        packetWriter[i] = get2990Request(0, LIST_SECTION_3, desplayCount, (i + 1) * DISPLAY_COUNT_ALL);
                        packetWriter[i].setTag("板块市场-行业-涨幅-全部" + i);
                    }
                }
                break;

            case REQUEST_DIYU_TYPE:

                if (sequenceType == SEQUENCE_ZIJIN_TYPE) {
                    for (int i = 0; i < packetWriter.length; i++) {
                        packetWriter[i] = get2990Request(0, LIST_SECTION_7, desplayCount, (i + 1) * DISPLAY_COUNT_ALL);
                        packetWriter[i].setTag("板块市场-地域-资金-全部" + i);
                    }
                } else if (sequenceType == SEQUENCE_ZHANGSU_TYPE) {
                    for (int i = 0; i < packetWriter.length; i++) {
                        packetWriter[i] = get2990Request(0, LIST_SECTION_8, desplayCount, (i + 1) * DISPLAY_COUNT_ALL);
                        packetWriter[i].setTag("板块市场-地域-涨速-全部" + i);
                    }
                } else {
                    for (int i = 0; i < packetWriter.length; i++) {
                        packetWriter[i] = get2990Request(0, LIST_SECTION_6, desplayCount, (i + 1) * DISPLAY_COUNT_ALL);
                        packetWriter[i].setTag("板块市场-地域-涨幅-全部" + i);
                    }
                }
                break;
        }
        return new ProtocolPacket(packetWriter);
    }

    /*2990接口*/
    private PacketWriter get2990Request(int sortType, int id, int requestCount, int aheadid) {
        // id is a DATA_MAP row, not a list id. Row r holds {list id, sequence}, with rows grouped
        // three per category in the sequence order 1, 17, 25, so row 4 yields list 114 with
        // sequence 17. The body is written as: short list id, a fixed int, byte sequence, byte
        // sortType, short aheadid (start offset) and short requestCount. A row outside 0 to 11
        // throws ArrayIndexOutOfBoundsException.
        int listId = DATA_MAP[id][0];
        byte sequence = (byte) DATA_MAP[id][1];
        PacketWriter outPacket = new PacketWriter(2990);
        outPacket.writeShort(listId);
        outPacket.writeInt(1085945);
        outPacket.writeByte(sequence);
        outPacket.writeByte(sortType);
        outPacket.writeShort(aheadid);
        outPacket.writeShort(requestCount);
        return outPacket;
    }

    /**
     * Routes each reply by comparing the request object with mAutoRequest, mManualRequest,
     * mRankingAllRequest, mYiDongInfoRequest and mYiDongRefreshRequest. A reply to any other
     * packet falls through. Parsing happens here and results reach the adapters through mHandler
     * messages. Any exception, such as reading past a short buffer, is caught at the bottom and
     * printed, and the reply is dropped with whatever buffers were already cleared left cleared.
     */
    @Override
    public void handleResponse(Request2 request, Response2 response) {
        try {
            // Auto and manual packets are built from the same state and parsed by the same code;
            // the only difference is that the base class repeats one of them.
            if (request == mAutoRequest || request == mManualRequest) {
                ResponsePacket responsePacket = (ResponsePacket) response;
                int requestId;

                if (responsePacket == null) {
                    return;
                }
                ResponsePacket.ResponseData responseData = responsePacket.getResponseData();
                // The user data is the sequenceType that was current when the packet was built. A
                // reply requested under an earlier sort is discarded, so a list never mixes two
                // sort orders after the user switches.
                requestId = (int) request.getUserData();
                if (sequenceType != requestId) {
                    return;
                }

                if (null == responseData) {
                    return;
                }
                // 2990 请求的服务器的数据
                if (responseData.protocolId == 2990) {
                    int cid = 0; // 返回的cid
                    int listId = 0; // 返回的position
                    int total = 0;  // 该版块下的总个数
                    int count = 0;  // 一次请求得到数据个数
                    ArrayList<MarketStockVo> voList = new ArrayList<>();
                    PacketReader reader = new PacketReader(responseData.data);

                    Stock2990Vo stock2990 = new Stock2990Vo();
                    // Header fields are read in wire order: short list id, int cid, short total
                    // and short count. total is the size of the whole listing and count is the
                    // number of rows in this reply. cid is passed to Stock2990Vo.decode.
                    listId = reader.readShort();
                    cid = reader.readInt();
                    total = reader.readShort();
                    count = reader.readShort();

                    // Drops a reply for a category the user has since left. After this check
                    // listId is reused below as a section key.
                    if (requestType != listId) {
                        return;
                    }

                    // Decoding stops at desplayCount rows even when count is larger: with count 17
                    // and desplayCount 16, only 16 rows are kept. If any row fails to decode, the
                    // method returns and the sections keep their previous rows.
                    for (int i = 0; i < count; i++) {
                        if (i >= desplayCount) break;
                        MarketStockVo vo = new MarketStockVo();
                        if (!(stock2990.decode(reader, listId, cid))) {
                            return;
                        }
                        vo.setModuleCode(stock2990.code);
                        vo.code = stock2990.code;
                        vo.checkModuleIsSelfStock();

                        vo.setStockName(stock2990.name);
                        vo.name = stock2990.name;

                        // The speed value is formatted against the latest price's decimals. Only a
                        // real value gets the "%" suffix, so the missing-value marker stays "--".
                        if (sequenceType == SEQUENCE_ZHANGSU_TYPE) {
                            String zffs = Drawer.formatPrice(stock2990.zx, stock2990.decLen);
                            String zffsu = Drawer.formatIncreasedRate(stock2990.zsu, zffs);//涨速
                            if (!("--".equals(zffsu)))
                                zffsu += "%";
                            vo.setBkZf(zffsu);
                            vo.setBkColor(Drawer.getColor(stock2990.zsu + 10000, 10000));
                        } else if (sequenceType == SEQUENCE_ZIJIN_TYPE) {
                            // Net amount is inflow minus outflow, for example 5000 - 3000 = 2000,
                            // passed to formatNumStringWan for display. The same difference is
                            // passed to Drawer.getColor.
                            int mainPrice = stock2990.drzjlr - stock2990.drzjlc;
                            vo.setBkZf(Functions.formatNumStringWan(mainPrice));    //主力净买
                            vo.setBkColor(Drawer.getColor(stock2990.drzjlr - stock2990.drzjlc));

                        } else {//默认涨幅排序
                            vo.setBkZf(Drawer.formatRate(stock2990.zx, stock2990.zshou));  //总涨幅
                            vo.setBkColor(Drawer.getColor(stock2990.zx, stock2990.zshou));  //总涨幅
                        }
                        // bkZfColor always holds the overall change rate, whatever the sort.
                        // getBKcolorValue and getTextcolorValue colour every ranking tile from it,
                        // and under the capital and speed sorts the adapters show it as the tile's
                        // main value.
                        vo.bkZfColor = Drawer.formatRate(stock2990.zx, stock2990.zshou);

                        // The up_cfg fields fill the secondary line that the adapters show under
                        // the change sort: a name with its price and rate.
                        vo.setModule_id(stock2990.cfg);
                        vo.setCfgName(stock2990.up_cfg_name);
                        vo.setCfgZx(Drawer.formatPrice(stock2990.up_cfg_zx, stock2990.up_cfg_decLen));
                        vo.setCfgZf(Drawer.formatRate(stock2990.up_cfg_zf));

                        voList.add(vo);
                    }
                    reader.close();     //缓冲释放

                    // Partial mode refreshes one section per reply. Full mode treats the reply as
                    // page one of the whole listing and may start fetching the rest.
                    if (onlyPart) {
                        // The two writers from getRequest ask for the top list and the bottom
                        // list; the reply's place in the request tells them apart, whatever the
                        // number of rows.
                        switch (responsePacket.getIndex()) {
                            case 0: {
                                ArrayList<MarketStockVo> dataList = VoList.get(LIST_SECTION_0);
                                dataList.clear();
                                dataList.addAll(voList);
                                listId = LIST_SECTION_0;
                            }
                            break;
                            case 1: {
                                ArrayList<MarketStockVo> dataListYidong = VoList.get(LIST_SECTION_1);
                                dataListYidong.clear();
                                dataListYidong.addAll(voList);
                                listId = LIST_SECTION_1;
                            }
                            break;

                            default:
                                // Any packet index other than 0 or 1 is ignored, and nothing is
                                // posted for it.
                                listId = -1;
                                break;
                        }

                        if (listId != -1) {
                            // Posts a separate list of at most 16 rows, so the adapter's list is
                            // not the VoList buffer that the next reply clears and refills. For
                            // example, 17 decoded rows result in 16 posted.
                            ArrayList<MarketStockVo> form = new ArrayList<>();  //只显示前16个元素
                            for (int i = 0; i < voList.size(); i++) {
                                if (i >= DISPLAY_COUNT_PART) break;
                                form.add(i, voList.get(i));
                            }
                            Message message = mHandler.obtainMessage(listId, form);
                            mHandler.sendMessage(message);
                        }

                    } else {

                        // Full mode stores page one in section 0 and posts that same list object,
                        // so mAllDataLiat and VoList share it until the next reply clears it.
                        ArrayList<MarketStockVo> dataList = VoList.get(LIST_SECTION_0);
                        dataList.clear();
                        dataList.addAll(voList);
                        Message message = mHandler.obtainMessage(0, dataList);
                        mHandler.sendMessage(message);
                        //数据有分页时，再请求剩余的
                        if (total > count) {
                            // total > count means rows exist beyond this page. For example, total
                            // 120 with count 50 posts 120, and the handler then requests the
                            // remaining pages. Any pending message is removed first, so only the
                            // latest total is acted on.
                            mHandler.removeMessages(REQUEST_RANKING_ALL_MSG);
                            message = mHandler.obtainMessage(REQUEST_RANKING_ALL_MSG, total);
                            mHandler.sendMessage(message);
                        }
                    }
                    hideProgress();
                }
                else if (responseData.protocolId == 3001) {
                    byte[] buffer = responseData.data;
                    parse3001Data(buffer);

                }
            }else if(request == mRankingAllRequest){
                //处理全局刷新
                ResponsePacket responsePacket = (ResponsePacket)response;
                // Pages of a full listing: same header and row decoding as the branch above, but
                // capped at 50 rows per page. Each page is kept in mRankingDataLiat instead of
                // VoList, and nothing is posted to the adapters from here.
                if(responsePacket == null){
                    return;
                }
                ResponsePacket.ResponseData responseData = responsePacket.getResponseData();
                int requestId = (int) request.getUserData();
                if(sequenceType != requestId)
                    return;
                if(null != responseData){
                    if(responseData.protocolId == 2990){
                        ArrayList<MarketStockVo> voList = new ArrayList<>();
                        PacketReader reader = new PacketReader(responseData.data);
                        Stock2990Vo stock2990Vo = new Stock2990Vo();
                        int listId = reader.readShort();
                        int cid = reader.readInt();
                        int total = reader.readShort();
                        int count = reader.readShort();

                        if(requestType!=listId )
                            return;

                        for(int i = 0;i < count; i++){
                            if(i >= DISPLAY_COUNT_ALL)
                                break;
                            MarketStockVo vo = new MarketStockVo();
                            if(!stock2990Vo.decode(reader,listId,cid))
                                return;
                            vo.setModuleCode(stock2990Vo.code);
                            vo.code = stock2990Vo.code;
                            vo.checkModuleIsSelfStock();

                            vo.setStockName(stock2990Vo.name);
                            vo.name= stock2990Vo.name;
                            if(sequenceType == SEQUENCE_ZHANGSU_TYPE){
                                String zffs = Drawer.formatPrice(stock2990Vo.zx, stock2990Vo.decLen);
                                String zffsu = Drawer.formatIncreasedRate(stock2990Vo.zsu, zffs);//涨速
                                if (!("--".equals(zffsu)))
                                    zffsu += "%";
                                vo.setBkZf(zffsu);
                                vo.setBkColor(Drawer.getColor(stock2990Vo.zsu + 10000, 10000));

                            }else if(sequenceType ==SEQUENCE_ZIJIN_TYPE){
                                int mainPrice = stock2990Vo.drzjlr -stock2990Vo.drzjlc;
                                vo.setBkZf(Functions.formatNumStringWan(mainPrice));    //主力净买
                                vo.setBkColor(Drawer.getColor(stock2990Vo.drzjlr - stock2990Vo.drzjlc));
                            }else {//默认涨幅排序
                                vo.setBkZf(Drawer.formatRate(stock2990Vo.zx, stock2990Vo.zshou));  //总涨幅
                                vo.setBkColor(Drawer.getColor(stock2990Vo.zx, stock2990Vo.zshou));  //总涨幅
                            }
                            vo.bkZfColor = Drawer.formatRate(stock2990Vo.zx, stock2990Vo.zshou);

                            vo.setModule_id(stock2990Vo.cfg);
                            vo.setCfgName(stock2990Vo.up_cfg_name);
                            vo.setCfgZx(Drawer.formatPrice(stock2990Vo.up_cfg_zx, stock2990Vo.up_cfg_decLen));
                            vo.setCfgZf(Drawer.formatRate(stock2990Vo.up_cfg_zf));

                            voList.add(vo);
                        }
                        reader.close();

                        // Pages are keyed by arrival order through the running counter, so the key
                        // says how many pages have arrived, not which offset a page came from.
                        mRankingDataLiat.put(mRankingDataLiatSize, voList);
                        mRankingDataLiatSize++;
                        // Completion is either a short page (count < 50) or the map holding
                        // ((total + 49) - 50) / 50 = (total - 1) / 50 pages, the same number
                        // getRankingAllRequest sent. A total of 120 completes at 2 pages.
                        // RANKING_ALL_RETURN_MSG then replaces any pending copy of itself.
                        if (count < DISPLAY_COUNT_ALL || mRankingDataLiat.size() == ((total + DISPLAY_COUNT_ALL - 1) - DISPLAY_COUNT_ALL) / DISPLAY_COUNT_ALL) { //请求全部回包完成
                            mHandler.removeMessages(RANKING_ALL_RETURN_MSG);
                            mHandler.sendEmptyMessage(RANKING_ALL_RETURN_MSG);
                        }
                    }
                }

            }else if(request == mYiDongInfoRequest){
                // Reply to the repeating 3001/401 abnormal request. It carries no sort check
                // because the abnormal strip does not depend on sequenceType.
                ResponsePacket responsePacket = (ResponsePacket) response;
                if (responsePacket == null) {
                    return;
                }
                ResponsePacket.ResponseData responseData = responsePacket.getResponseData();
                if (null != responseData&&responseData.protocolId == 3001) {
                    byte[] data = responseData.data;
                    parse3001Data(data);
                }
            }else if(request == mYiDongRefreshRequest){
                // Reply to the 2955/107 request carrying the latest rates for the abnormal codes
                // that getYiDongStockCodeVector collected.
                ResponsePacket responsePacket = (ResponsePacket) response;
                ResponsePacket.ResponseData responseData = responsePacket.getResponseData();

                if(null != responseData){
                    byte[] value = responseData.data;
                    int cmd = responseData.protocolId;
                    if(cmd == 2955 && value != null){
                        PacketReader reader = new PacketReader(value);
                        // Header fields: short sub-command, short id, one skipped short and short
                        // row count. The sub-command and id are passed to MarketStockVo.decode for
                        // every row.
                        int subCmd = reader.readShort();
                        int id = reader.readShort();
                        reader.readShort();
                        int count = reader.readShort();

                        if(subCmd == 107){
                            if (AppSettings2.getInstance().isDebug()) {
                                Log.i("s2955", "板块 异动板块-处理返回的2955_107");
                            }
                            // One MarketStockVo is reused for every row. This works because
                            // updateYiDongInfo copies only the bkZf string out of it. A row that
                            // fails to decode is skipped here, whereas the 2990 path drops the
                            // whole reply.
                            MarketStockVo vo =new MarketStockVo();
                            for (int i = 0; i < count; i++) {
                                if(vo.decode(reader, subCmd, id)){
                                    vo.bkZf = Drawer.formatRate(vo.getLatestPrice(),vo.getClosePrice());
                                    updateYiDongInfo(vo);
                                }
                            }
                            // A copy of section 2 is posted so the handler can pad it with nulls
                            // without changing VoList, whose codes feed the next 2955 request.
                            ArrayList<MarketStockVo> voList = new ArrayList<MarketStockVo>();
                            voList.addAll(VoList.get(LIST_SECTION_2));
                            Message message = mHandler.obtainMessage(RETURN_YIDONG_2955_MSG, voList);
                            mHandler.sendMessage(message);
                        }
                        reader.close();
                    }
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * 解析3001-401返回的异动板块数据
     */
    private void parse3001Data(byte[] data) {
        // Reads a 3001 wrapper. The leading byte must be 2, followed by a short sub-command, short
        // flags (bit value 2 ends parsing), one skipped short and an int sequence id. For
        // sub-command 401 an int flag says whether the payload is a zlib block with a short length
        // or a plain string. The resulting JSON is mapped to AbnormalChangeVo.
        if (data != null) {
            if (data.length == 0) {
                return;
            }
            PacketReader reader = new PacketReader(data);
            // A leading byte other than 2 skips all parsing; the reader is still closed below.
            if (reader.readByte() == 2) {
                int subCmd = reader.readShort();
                if ((reader.readShort() & 2) == 2) {
                    reader.close();
                    return;
                }
                reader.readShort();
                // Stored before the sub-command check, so every 3001 reply that passes the flag
                // test updates the id that the next wrapped request uses.
                ConfigController.getInstance().setSequenceId(reader.readInt());
                if (subCmd == 401) {
                    int flag = reader.readInt();
                    reader.readInt();
                    String json = null;
                    // 标志位2表示数据经过zlib压缩
                    if ((flag & 2) == 2) {
                        // A decompression or decoding failure is swallowed, leaving json null, so
                        // no message is posted and the abnormal list is unchanged.
                        try {
                            byte[] compressed = reader.readBytes(reader.readShort());
                            json = new String(ZipUtil.decompressZlib(compressed), "UTF-8");
                        } catch (Exception e) {}
                    } else {
                        json = reader.readString();
                    }
                    // Empty JSON posts nothing and keeps the previous list. Parsed JSON without
                    // data still clears section 2 and posts it empty, which leads the handler to
                    // show four placeholders.
                    if (!TextUtils.isEmpty(json)) {
                        AbnormalChangeVo changeVo = new Gson().fromJson(json.trim(), AbnormalChangeVo.class);
                        ArrayList<MarketStockVo> yiDongList = VoList.get(LIST_SECTION_2);
                        yiDongList.clear();
                        if (changeVo != null && changeVo.data != null) {
                            // At most four entries are taken. Each starts with "--" as its rate
                            // until a 2955/107 reply fills it in, and keeps the server's time
                            // string as yd_time for the cell's third line.
                            for (int i = 0; i < changeVo.data.size() && i < DISPLAY_COUNT_YIDONG; i++) {
                                MarketStockVo vo = new MarketStockVo();
                                vo.setModuleCode(changeVo.data.get(i).code);
                                vo.code = changeVo.data.get(i).code;
                                vo.setStockName(changeVo.data.get(i).name);
                                vo.name = changeVo.data.get(i).name;
                                vo.setBkZf("--");
                                vo.yd_time = changeVo.data.get(i).time;
                                yiDongList.add(vo);
                            }
                        }
                        // The handler then sends the 2955 request for these codes or, when the
                        // list is empty, shows placeholders.
                        Message message = mHandler.obtainMessage(LIST_SECTION_2, yiDongList);
                        mHandler.sendMessage(message);
                    }
                }
            }
            reader.close();
        }
    }

    /**
     * Rebuilds mRankingAllRequest for the pages after the first, with count as the listing total.
     * It is tagged with sequenceType like the other packets, so pages from an older sort are
     * dropped. The REQUEST_RANKING_ALL_MSG case calls it after clearing the page map.
     */
    public void requestRankingAll(int count)
    {
        mRankingAllRequest = getRankingAllRequest(DISPLAY_COUNT_ALL,count);
        mRankingAllRequest.setDescription("板块市场----单次包 NioRequest");
        mRankingAllRequest.setUserData(sequenceType);
        registRequestListener(mRankingAllRequest);
        sendRequest(mRankingAllRequest);
    }

    /**
     * Section 2 opens the abnormal-move page through LinkageJumpUtil. Section 0 opens
     * MarketListScreenActivity with child_index derived from requestType (117→0, 114→1, 113→2,
     * 115→3) and the current sort as plate_list_sequence. Other positions do nothing, and a
     * requestType outside the four leaves child_index unset.
     */
    @Override
    public void changeToMore(int position) {
        if(position == LIST_SECTION_2){
            LinkageJumpUtil.gotoPageAdv("dzh_browser_url&goto=0&screen=320&kind=2", getActivity(), "", null);
        }else if(position == LIST_SECTION_0) {
            Bundle bundle = new Bundle();
            if (requestType == REQUEST_OTHER_TYPE) {// 全部版块
                bundle.putInt("child_index", 0);
            } else if (requestType == REQUEST_REMEN_TYPE) {// 热门板块
                bundle.putInt("child_index", 1);
            } else if (requestType == REQUEST_HANGYE_TYPE) {// 行业板块
                bundle.putInt("child_index", 2);
            } else if (requestType == REQUEST_DIYU_TYPE) {// 地域
                bundle.putInt("child_index", 3);
            }
            bundle.putParcelable("market_vo", new MarketVo("全部板块",true,false,-100));
            bundle.putInt("plate_list_sequence", sequenceType);

            Intent intent = new Intent(getActivity(), MarketListScreenActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * A refresh from the parent screen resends everything exactly as a pull gesture does.
     */
    @Override
    public void refresh() {
        super.refresh();
        isFromParentRefresh =true;
        sendAutoRequest();
    }

    /**
     * Sends a one-shot 2990 packet now and installs a second packet from the same state as the
     * periodic request, then starts the abnormal poll. It must run again after any change to
     * requestType or sequenceType, because packets capture those values when built. Repeated calls
     * do not stack polls, since the poll case removes pending copies of itself before re-arming.
     */
    private void sendAutoRequest(){
        //手动刷新包  请求2990 数据
        mManualRequest = getRequest();
        mManualRequest.setDescription("板块市场----单次包 NioRequest");
        mManualRequest.setUserData(sequenceType);
        registRequestListener(mManualRequest);
        sendRequest(mManualRequest);
        // 定时刷新请求数据
        int period = ConfigController.getInstance().getRefreshPeriod();
        // The configured period is in seconds, and 0 means 10, giving 10 * 1000 = 10000 ms between
        // automatic requests.
        if(period ==0)
            period = 10;
        setAutoRequestPeriod(period * 1000);
        mAutoRequest = getRequest();
        mAutoRequest.setDescription("板块市场----自动包  NioRequest");
        mAutoRequest.setUserData(sequenceType);
        registRequestListener(mAutoRequest);
        setAutoRequest(mAutoRequest);
        startAutoRequestPeriod();
        showProgress();

        // 异动的刷新
        mHandler.sendEmptyMessage(REQUEST_YIDONG_3001_401_MSG);

    }

    /**
     * Replacing mYiDongInfoRequest means a reply to any earlier 3001 packet no longer matches in
     * handleResponse. It is tagged with sequenceType like the others, but that branch does not
     * check the tag.
     */
    private void sendmYiDongInfoRequest(){
        mYiDongInfoRequest = new ProtocolPacket(this.getrequest3001_401(), ProtocolPacket.ScreenState.PROTOCOL_SPECIAL);
        mYiDongInfoRequest.setDescription("板块市场----异动板块 3001数据 NioRequest");
        mYiDongInfoRequest.setUserData(sequenceType);
        registRequestListener(mYiDongInfoRequest);
        sendRequest(mYiDongInfoRequest);
    }
    /**
     * Builds the 2955 packet from the codes in VoList at this moment, so it must run after
     * parse3001Data has filled section 2, which the handler's section-2 case ensures.
     */
    private void sendmYiDongRefreshRequest(){
        mYiDongRefreshRequest = getmYiDongRefreshRequest();
        mYiDongRefreshRequest.setDescription("板块市场----异动板块最新涨幅 NioRequest");
        mYiDongRefreshRequest.setUserData(sequenceType);
        registRequestListener(mYiDongRefreshRequest);
        sendRequest(mYiDongRefreshRequest);
    }
    /**
     * Every show restarts the 2990 requests and the abnormal poll that beforeHidden stopped,
     * unless the fragment has no activity yet.
     */
    @Override
    public void show() {
        super.show();
        if (getActivity() == null) {
            return;
        }
        sendAutoRequest();
    }

    /**
     * Stops the 20-second abnormal poll; the next sendAutoRequest starts it again.
     */
    @Override
    public void onPause() {
        if (mHandler != null) {
            mHandler.removeMessages(REQUEST_YIDONG_3001_401_MSG);
        }
        super.onPause();
    }

    /**
     * Same as onPause: the abnormal poll stops while the fragment is hidden and restarts through
     * sendAutoRequest on show.
     */
    @Override
    public void beforeHidden() {
        if (mHandler != null) {
            mHandler.removeMessages(REQUEST_YIDONG_3001_401_MSG);
        }
        super.beforeHidden();
    }

    /**
     * Built without a Looper argument, so it uses the looper of the thread that constructs the
     * fragment. Its cases update adapters and views, so that thread must be the UI thread. `what`
     * values 0 to 2 carry lists for sections, and 100 to 103 drive requests and the abnormal
     * refresh.
     */
    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // The posted list replaces the section in mAllDataLiat. The footer's show-all
                // button and empty view follow section 0 only, even when the message is for
                // section 1.
                case LIST_SECTION_0:
                case LIST_SECTION_1:
                    ArrayList<MarketStockVo> voList = (ArrayList<MarketStockVo>) msg.obj;
                    mAllDataLiat.put(msg.what, voList);

                    if (mAllDataLiat.get(LIST_SECTION_0) != null && mAllDataLiat.get(LIST_SECTION_0).size() > 0) {
                        showAll.setVisibility(View.VISIBLE);
                        mRlEmpty.setVisibility(View.GONE);
                    } else {
                        showAll.setVisibility(View.GONE);
                        mRlEmpty.setVisibility(View.VISIBLE);
                    }

                    if (msg.what == LIST_SECTION_0) {   //头部
                        rankingOnePlateGridAdapter.notifyDataSetChanged();
                    } else if (msg.what == LIST_SECTION_1) { //底部
                        rankingTwoPlateGridAdapter.notifyDataSetChanged();
                    }
                    break;
                // Section 2 arrives from parse3001Data. With entries, it asks 2955 for their
                // latest rates, and that reply posts RETURN_YIDONG_2955_MSG. With no entries, it
                // posts an empty list straight away so placeholders appear.
                case LIST_SECTION_2:    //异动
                    if (VoList.get(LIST_SECTION_2).size() > 0) {
                        sendmYiDongRefreshRequest();
                    }else {
                        ArrayList<MarketStockVo> voList2 = new ArrayList<MarketStockVo>();
                        Message message = mHandler.obtainMessage(RETURN_YIDONG_2955_MSG, voList2);
                        mHandler.sendMessage(message);
                    }
                    break;
                case REQUEST_YIDONG_3001_401_MSG:   //异动接口
                    // Removing first leaves at most one pending poll even if sendAutoRequest
                    // queued another. The case then re-arms itself for 20000 ms later.
                    removeMessages(REQUEST_YIDONG_3001_401_MSG);
                    sendmYiDongInfoRequest();
                    mHandler.sendEmptyMessageDelayed(REQUEST_YIDONG_3001_401_MSG, REQUEST_YIDONG_3001_401_TIME);
                    break;
                case RETURN_YIDONG_2955_MSG:{
                    voList = (ArrayList<MarketStockVo>) msg.obj;
                    // Pads the list to four cells with nulls: two entries get nulls at indices 2
                    // and 3. The abnormal grid therefore always has four cells, and getView shows
                    // "--" for each padded one.
                    for(int i = voList.size();i<DISPLAY_COUNT_YIDONG;i++){
                        voList.add(i,null);
                    }
                    mAllDataLiat.put(LIST_SECTION_2, voList);
                    abnormalPlateGridAdapter.notifyDataSetChanged();
                }
                break;
                case REQUEST_RANKING_ALL_MSG:
                    // msg.obj is the listing total taken from page one. The page map and its
                    // counter are reset before the remaining pages are requested.
                    int count = (int) msg.obj;
                    removeMessages(REQUEST_RANKING_ALL_MSG);
                    mRankingDataLiat.clear();
                    mRankingDataLiatSize = 0;
                    requestRankingAll(count);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void netException(Request2 request, Exception e) {
        super.netException(request, e);
    }

    @Override
    public void handleTimeout(Request2 request) {
        super.handleTimeout(request);
    }

    /**
     * Tab clicks change requestType and sort clicks change sequenceType. Each then repaints the
     * header and resends, because the packets capture these values. Replies still in flight for
     * the old choice are discarded by the list id and user data checks in handleResponse.
     */
    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        switch (v.getId()) {
            case R.id.rl_abnormal_more://更多
                Functions.statisticsUserAction("", 20457);
                changeToMore(LIST_SECTION_2);  //异动
                break;
            case R.id.show_all://查看全部
                Functions.statisticsUserAction("", 20462);
                changeToMore(LIST_SECTION_0);
                break;
            case R.id.rl_plate_other:    // 全部板块
                Functions.statisticsUserAction("", 20458);
                requestType = REQUEST_OTHER_TYPE;
                updateView();
                sendAutoRequest();
                break;

            case R.id.rl_plate_notion:   // 热门板块
                Functions.statisticsUserAction("", 20460);
                requestType = REQUEST_REMEN_TYPE;
                updateView();
                sendAutoRequest();
                break;

            case R.id.rl_plate_trade:    // 行业板块
                Functions.statisticsUserAction("", 20459);
                requestType = REQUEST_HANGYE_TYPE;
                updateView();
                sendAutoRequest();
                break;

            case R.id.rl_plate_area:    //地域板块
                requestType = REQUEST_DIYU_TYPE;
                updateView();
                sendAutoRequest();
                break;
            case R.id.rl_zf:       // 涨幅排行
                Functions.statisticsUserAction("", 20475);
                sequenceType = SEQUENCE_ZHANGFU_TYPE;
                updateView();
                sendAutoRequest();
                break;
            case R.id.rl_zj:       // 资金排行
                Functions.statisticsUserAction("", 20476);
                sequenceType = SEQUENCE_ZIJIN_TYPE;
                updateView();
                sendAutoRequest();
                break;
            case R.id.rl_zs:       // 涨速排行
                Functions.statisticsUserAction("", 20477);
                sequenceType = SEQUENCE_ZHANGSU_TYPE;
                updateView();
                sendAutoRequest();
                break;

            case R.id.rl_more:
                Functions.statisticsUserAction("", 20461);
                changeToMore(LIST_SECTION_0);  //跳转到更多
                break;
            
            default:
                break;
        }
    }
    /**
     * 板块行情详情Adapter
     */
    class PlateListAdapter extends BaseAdapter {
        /**
         * type is the mAllDataLiat key this adapter reads; the one instance here uses
         * LIST_SECTION_0.
         */
        int type = -1; //0：全部  1:底部  2：异动
        /**
         * Each tile's tag is its absolute index in the section (row * 4 + column), set in getView.
         * A click opens that entry through gotoMinute in section 0.
         */
        View.OnClickListener itemClickListener = new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                int position = (int) view.getTag();
                gotoMinute(mMarketType, LIST_SECTION_0, position);
            }
        };

        PlateListAdapter(int type){
            this.type = type;
        }

        /**
         * Four tiles per row, rounding up: (size + 3) / 4, so 16 entries give 4 rows and 10 give
         * 3. A missing or empty section gives no rows, which also means getView is never asked for
         * one.
         */
        @Override
        public int getCount() {
            if(mAllDataLiat.get(type) == null || mAllDataLiat.get(type).size() <= 0)
                return 0;
            return (mAllDataLiat.get(type).size() + 3) / 4;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }
        /**
         * Keeps the views of the four tiles of one row, so a recycled row is rebound without
         * findViewById.
         */
        class ListItemHolder {
            View plateItem1;
            TextView plateName1;
            TextView plateValue1;
            TextView stockName1;
            TextView stockValue1;

            View plateItem2;
            TextView plateName2;
            TextView plateValue2;
            TextView stockName2;
            TextView stockValue2;

            View plateItem3;
            TextView plateName3;
            TextView plateValue3;
            TextView stockName3;
            TextView stockValue3;

            View plateItem4;
            TextView plateName4;
            TextView plateValue4;
            TextView stockName4;
            TextView stockValue4;
        }

        /**
         * Tile k of row `position` shows entry position * 4 + k. The first tile always has an
         * entry because getCount rounds up. Recycled rows are fully rebound: text, tag, listener,
         * colours and visibility are all set on every call.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ListItemHolder holder = null;
            if (convertView == null) {
                holder = new ListItemHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.market_plate_new_list_item_view,
                        null);
                holder.plateItem1 = convertView.findViewById(R.id.plate_item1);
                holder.plateName1 = (TextView) convertView.findViewById(R.id.plate_name1);
                holder.plateValue1 = (TextView) convertView.findViewById(R.id.plate_value1);
                holder.stockName1 = (TextView) convertView.findViewById(R.id.stock_name1);
                holder.stockValue1 = (TextView) convertView.findViewById(R.id.stock_value1);

                holder.plateItem2 = convertView.findViewById(R.id.plate_item2);
                holder.plateName2 = (TextView) convertView.findViewById(R.id.plate_name2);
                holder.plateValue2 = (TextView) convertView.findViewById(R.id.plate_value2);
                holder.stockName2 = (TextView) convertView.findViewById(R.id.stock_name2);
                holder.stockValue2 = (TextView) convertView.findViewById(R.id.stock_value2);

                holder.plateItem3 = convertView.findViewById(R.id.plate_item3);
                holder.plateName3 = (TextView) convertView.findViewById(R.id.plate_name3);
                holder.plateValue3 = (TextView) convertView.findViewById(R.id.plate_value3);
                holder.stockName3 = (TextView) convertView.findViewById(R.id.stock_name3);
                holder.stockValue3 = (TextView) convertView.findViewById(R.id.stock_value3);

                holder.plateItem4 = convertView.findViewById(R.id.plate_item4);
                holder.plateName4 = (TextView) convertView.findViewById(R.id.plate_name4);
                holder.plateValue4 = (TextView) convertView.findViewById(R.id.plate_value4);
                holder.stockName4 = (TextView) convertView.findViewById(R.id.stock_name4);
                holder.stockValue4 = (TextView) convertView.findViewById(R.id.stock_value4);

                convertView.setTag(holder);
            } else {
                holder = (ListItemHolder) convertView.getTag();
            }
                    // Under the change sort, a tile shows its rate and the up_cfg name and rate.
                    // Under the capital sort, it shows the overall rate with the fixed net-buy
                    // label and the net amount. Otherwise it shows the overall rate with the fixed
                    // speed label and the speed value.
                    if (sequenceType == SEQUENCE_ZHANGFU_TYPE) {//涨幅排行
                        holder.plateName1.setText(mAllDataLiat.get(type).get(position * 4 + 0).name);
                        holder.plateValue1.setText(mAllDataLiat.get(type).get(position * 4 + 0).getBkZf());
                        holder.stockName1.setText(mAllDataLiat.get(type).get(position * 4 + 0).getCfgName());
                        holder.stockValue1.setText(mAllDataLiat.get(type).get(position * 4 + 0).getCfgZf());
                    } else if(sequenceType == SEQUENCE_ZIJIN_TYPE){
                        holder.plateName1.setText(mAllDataLiat.get(type).get(position * 4 + 0).name);
                        holder.plateValue1.setText(mAllDataLiat.get(type).get(position*4+ 0).bkZfColor);
                        holder.stockName1.setText("主力净买");
                        holder.stockValue1.setText(mAllDataLiat.get(type).get(position*4+ 0).getBkZf());
                    }else{
                        holder.plateName1.setText(mAllDataLiat.get(type).get(position * 4 + 0).name);
                        holder.plateValue1.setText(mAllDataLiat.get(type).get(position * 4 + 0).bkZfColor);
                        holder.stockName1.setText("5分钟涨速");
                        holder.stockValue1.setText(mAllDataLiat.get(type).get(position * 4 + 0).getBkZf());
                    }
                    holder.plateItem1.setTag(position * 4 + 0);
                    holder.plateItem1.setOnClickListener(itemClickListener);
                    holder.plateItem1.setVisibility(View.VISIBLE);
                    // The background and the two large texts are coloured from bkZfColor; in the
                    // black theme the two small texts use colorBlackSmallText instead.
                    holder.plateItem1
                            .setBackgroundColor(getBKcolorValue(mAllDataLiat.get(type).get(position * 4 + 0).bkZfColor));
                    int textValue = getTextcolorValue(mAllDataLiat.get(type).get(position * 4 + 0).bkZfColor);
                    holder.plateName1.setTextColor(textValue);
                    holder.plateValue1.setTextColor(textValue);
                    if (mLookFace == ColorScheme.BLACK) {
                        textValue = colorBlackSmallText;
                    }
                    holder.stockName1.setTextColor(textValue);
                    holder.stockValue1.setTextColor(textValue);

                    // Tiles 2 to 4 repeat tile 1's binding only when the section has that entry;
                    // otherwise they are set INVISIBLE, which keeps the row's column widths. With
                    // 10 entries, row 2 shows entries 8 and 9 and hides tiles 3 and 4.
                    if (mAllDataLiat.get(type).size() > position * 4 + 1) {
                        if (sequenceType == SEQUENCE_ZHANGFU_TYPE) {
                            holder.plateName2.setText(mAllDataLiat.get(type).get(position * 4 + 1).name);
                            holder.plateValue2.setText(mAllDataLiat.get(type).get(position * 4 + 1).getBkZf());
                            holder.stockName2.setText(mAllDataLiat.get(type).get(position * 4 + 1).getCfgName());
                            holder.stockValue2.setText(mAllDataLiat.get(type).get(position * 4 + 1).getCfgZf());
                        } else if(sequenceType == SEQUENCE_ZIJIN_TYPE){
                            holder.plateName2.setText(mAllDataLiat.get(type).get(position * 4 + 1).name);
                            holder.plateValue2.setText(mAllDataLiat.get(type).get(position * 4 + 1).bkZfColor);
                            holder.stockName2.setText("主力净买");
                            holder.stockValue2.setText(mAllDataLiat.get(type).get(position * 4 + 1).getBkZf());
                        }else{
                            holder.plateName2.setText(mAllDataLiat.get(type).get(position * 4 + 1).name);
                            holder.plateValue2.setText(mAllDataLiat.get(type).get(position * 4 + 1).bkZfColor);
                            holder.stockName2.setText("5分钟涨速");
                            holder.stockValue2.setText(mAllDataLiat.get(type).get(position * 4 + 1).getBkZf());
                        }
                        holder.plateItem2.setTag(position * 4 + 1);
                        holder.plateItem2.setOnClickListener(itemClickListener);
                        holder.plateItem2
                                .setBackgroundColor(getBKcolorValue(mAllDataLiat.get(type).get(position * 4 + 1).bkZfColor));
                        holder.plateItem2.setVisibility(View.VISIBLE);

                        textValue = getTextcolorValue(mAllDataLiat.get(type).get(position * 4 + 1).bkZfColor);
                        holder.plateName2.setTextColor(textValue);
                        holder.plateValue2.setTextColor(textValue);
                        if (mLookFace == ColorScheme.BLACK) {
                              textValue = colorBlackSmallText;
                        }
                        holder.stockName2.setTextColor(textValue);
                        holder.stockValue2.setTextColor(textValue);
                    } else {
                        holder.plateItem2.setVisibility(View.INVISIBLE);
                    }


                    if (mAllDataLiat.get(type).size() > position * 4 + 2) {
                        if (sequenceType == SEQUENCE_ZHANGFU_TYPE) {
                            holder.plateName3.setText(mAllDataLiat.get(type).get(position * 4 + 2).name);
                            holder.plateValue3.setText(mAllDataLiat.get(type).get(position * 4+ 2).getBkZf());
                            holder.stockName3.setText(mAllDataLiat.get(type).get(position * 4 + 2).getCfgName());
                            holder.stockValue3.setText(mAllDataLiat.get(type).get(position * 4 + 2).getCfgZf());
                        } else if(sequenceType == SEQUENCE_ZIJIN_TYPE){
                            holder.plateName3.setText(mAllDataLiat.get(type).get(position * 4+ 2).name);
                            holder.plateValue3.setText(mAllDataLiat.get(type).get(position * 4+ 2).bkZfColor);
                            holder.stockName3.setText("主力净买");
                            holder.stockValue3.setText(mAllDataLiat.get(type).get(position*4+ 2).getBkZf());
                        }else{
                            holder.plateName3.setText(mAllDataLiat.get(type).get(position * 4 + 2).name);
                            holder.plateValue3.setText(mAllDataLiat.get(type).get(position * 4 + 2).bkZfColor);
                            holder.stockName3.setText("5分钟涨速");
                            holder.stockValue3.setText(mAllDataLiat.get(type).get(position * 4 + 2).getBkZf());
                        }
                        holder.plateItem3.setTag(position * 4 + 2);
                        holder.plateItem3.setOnClickListener(itemClickListener);
                        holder.plateItem3.setVisibility(View.VISIBLE);
                        holder.plateItem3.setBackgroundColor(getBKcolorValue(mAllDataLiat.get(type).get(position*4+ 2).bkZfColor));

                        textValue = getTextcolorValue(mAllDataLiat.get(type).get(position * 4 + 2).bkZfColor);
                        holder.plateName3.setTextColor(textValue);
                        holder.plateValue3.setTextColor(textValue);
                        if (mLookFace == ColorScheme.BLACK) {
                            textValue = colorBlackSmallText;
                        }
                        holder.stockName3.setTextColor(textValue);
                        holder.stockValue3.setTextColor(textValue);
                    }else{
                        holder.plateItem3.setVisibility(View.INVISIBLE);
                    }

                if (mAllDataLiat.get(type).size() > position * 4 + 3) {
                    if (sequenceType == SEQUENCE_ZHANGFU_TYPE) {
                        holder.plateName4.setText(mAllDataLiat.get(type).get(position * 4 + 3).name);
                        holder.plateValue4.setText(mAllDataLiat.get(type).get(position * 4 + 3).getBkZf());
                        holder.stockName4.setText(mAllDataLiat.get(type).get(position * 4 + 3).getCfgName());
                        holder.stockValue4.setText(mAllDataLiat.get(type).get(position * 4 + 3).getCfgZf());
                    } else if(sequenceType == SEQUENCE_ZIJIN_TYPE){
                        holder.plateName4.setText(mAllDataLiat.get(type).get(position * 4 + 3).name);
                        holder.plateValue4.setText(mAllDataLiat.get(type).get(position * 4 + 3).bkZfColor);
                        holder.stockName4.setText("主力净买");
                        holder.stockValue4.setText(mAllDataLiat.get(type).get(position * 4 + 3).getBkZf());
                    }else{
                        holder.plateName4.setText(mAllDataLiat.get(type).get(position * 4 + 3).name);
                        holder.plateValue4.setText(mAllDataLiat.get(type).get(position * 4 + 3).bkZfColor);
                        holder.stockName4.setText("5分钟涨速");
                        holder.stockValue4.setText(mAllDataLiat.get(type).get(position * 4 + 3).getBkZf());
                    }

                    holder.plateItem4.setTag(position * 4 + 3);
                    holder.plateItem4.setOnClickListener(itemClickListener);
                    holder.plateItem4.setBackgroundColor(getBKcolorValue(mAllDataLiat.get(type).get(position * 4 + 3).bkZfColor));
                    holder.plateItem4.setVisibility(View.VISIBLE);

                    textValue = getTextcolorValue(mAllDataLiat.get(type).get(position * 4 + 3).bkZfColor);
                    holder.plateName4.setTextColor(textValue);
                    holder.plateValue4.setTextColor(textValue);
                    if (mLookFace == ColorScheme.BLACK) {
                        textValue = colorBlackSmallText;
                    }
                    holder.stockName4.setTextColor(textValue);
                    holder.stockValue4.setTextColor(textValue);
                }else{
                    holder.plateItem4.setVisibility(View.INVISIBLE);
                }
            return convertView;

        }

        /**
         * Colours are recomputed in getView from mLookFace, so a redraw is enough; the look
         * argument is not read.
         */
        public void changeLookFace(ColorScheme look) {
            notifyDataSetChanged();
        }
    }

    /**
     * 板块行情详情Adapter
     */
    class PlateGridAdapter extends BaseAdapter {
        /**
         * LIST_SECTION_1 for the bottom grid or LIST_SECTION_2 for the abnormal strip. The type
         * fixes the cell layout and which holder fields exist, so each instance only recycles its
         * own kind of cell.
         */
        int type = -1; //0：全部  1:底部  2：异动
        PlateGridAdapter(int type){
            this.type = type;
        }

        @Override
        public int getCount() {
            // For section 2 the count includes null placeholders, normally four after
            // RETURN_YIDONG_2955_MSG pads the list.
            if(mAllDataLiat.get(type) != null){
                return mAllDataLiat.get(type).size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Abnormal cells fill contentLayout and timeValue; ranking cells fill plateItem, stockName
         * and stockValue. The fields a layout lacks stay null.
         */
        class GridItemHolder {
            LinearLayout plateItem;
            TextView plateName;
            TextView plateValue;
            TextView stockName;
            TextView stockValue;
            LinearLayout contentLayout;
            TextView timeValue;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GridItemHolder holder = null;
            if (convertView == null) {
                holder = new GridItemHolder();
                if (type == LIST_SECTION_2) {
                    convertView = LayoutInflater.from(getActivity()).inflate(R.layout.market_plate_abnormal_grid,
                            null);
                    holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.content_ll);
                    holder.plateName = (TextView) convertView.findViewById(R.id.plate_name);
                    holder.plateValue = (TextView) convertView.findViewById(R.id.plate_value);
                    holder.timeValue = (TextView) convertView.findViewById(R.id.time_value);
                } else {
                    convertView = LayoutInflater.from(getActivity()).inflate(R.layout.market_plate_grid, null);
                    holder.plateItem = (LinearLayout) convertView.findViewById(R.id.plate_item);
                    holder.plateName = (TextView) convertView.findViewById(R.id.plate_name);
                    holder.plateValue = (TextView) convertView.findViewById(R.id.plate_value);
                    holder.stockName = (TextView) convertView.findViewById(R.id.stock_name);
                    holder.stockValue = (TextView) convertView.findViewById(R.id.stock_value);
                }

                convertView.setTag(holder);
            } else {
                holder = (GridItemHolder) convertView.getTag();
            }
            // Null entries are padding and show "--" in all three fields.
            if(type == LIST_SECTION_2){   //异动
                    if(mAllDataLiat.get(type).get(position) != null){
                        holder.plateName.setText(mAllDataLiat.get(type).get(position).name);
                        holder.plateValue.setText(mAllDataLiat.get(type).get(position).getBkZf());
                        holder.timeValue.setText(mAllDataLiat.get(type).get(position).yd_time);
                    }else{
                        holder.plateName.setText("--");
                        holder.plateValue.setText("--");
                        holder.timeValue.setText("--");
                    }

                    //设置异动颜色
                    if(mLookFace == ColorScheme.WHITE){
                        holder.contentLayout.setBackgroundResource(R.drawable.theme_black_plate_abnormal_grid_item_bg);
                        holder.plateName.setTextColor(0xff222222);

                        // "--" must be tested before "-", since "--" also starts with "-". "--"
                        // gets the neutral colour, a leading "-" the falling colour, and anything
                        // else the rising colour.
                        if(holder.plateValue.getText().toString().startsWith("--"))
                            holder.plateValue.setTextColor(0xff222222);
                        else if(holder.plateValue.getText().toString().startsWith("-"))
                            holder.plateValue.setTextColor(0xff01aa3b);  //跌幅绿色
                        else
                            holder.plateValue.setTextColor(0xffef3939);  //涨幅红色
                    }else{
                        holder.contentLayout.setBackgroundResource(R.drawable.theme_black_plate_abnormal_grid_item_bg_black);
                        holder.plateName.setTextColor(0xffaab9d1);
                        if(holder.plateValue.getText().toString().startsWith("--"))
                            holder.plateValue.setTextColor(0xffffffff);
                        else if(holder.plateValue.getText().toString().startsWith("-"))
                            holder.plateValue.setTextColor(0xff01aa3b);
                        else
                            holder.plateValue.setTextColor(0xffef3939);
                    }
            }else{  //非异动
                // Ranking cells never hold null here, so entries are read without a check. Colours
                // come from bkZfColor, as in the list adapter.
                holder.plateItem.setBackgroundColor(getBKcolorValue(mAllDataLiat.get(type).get(position).bkZfColor));
                if (sequenceType == SEQUENCE_ZHANGFU_TYPE) {  //涨幅排序
                    holder.plateName.setText(mAllDataLiat.get(type).get(position).name);
                    holder.plateValue.setText(mAllDataLiat.get(type).get(position).getBkZf());
                    holder.stockName.setText(mAllDataLiat.get(type).get(position).getCfgName());
                    holder.stockValue.setText(mAllDataLiat.get(type).get(position).getCfgZf());
                } else if(sequenceType == SEQUENCE_ZIJIN_TYPE){
                    holder.plateName.setText(mAllDataLiat.get(type).get(position).name);
                    holder.plateValue.setText(mAllDataLiat.get(type).get(position).bkZfColor);
                    holder.stockName.setText("主力净买");
                    holder.stockValue.setText(mAllDataLiat.get(type).get(position).getBkZf());
                }else{
                    holder.plateName.setText(mAllDataLiat.get(type).get(position).name);
                    holder.plateValue.setText(mAllDataLiat.get(type).get(position).bkZfColor);
                    holder.stockName.setText("5分钟涨速");
                    holder.stockValue.setText(mAllDataLiat.get(type).get(position).getBkZf());
                }
                int textValue = getTextcolorValue(mAllDataLiat.get(type).get(position).bkZfColor);
                holder.plateName.setTextColor(textValue);
                holder.plateValue.setTextColor(textValue);
                if (mLookFace == ColorScheme.BLACK){
                        textValue = colorBlackSmallText;
                }
                holder.stockName.setTextColor(textValue);
                holder.stockValue.setTextColor(textValue);
            }

            return convertView;
        }

        public void changeLookFace(ColorScheme look) {
            notifyDataSetChanged();
        }

    }

    /**
     * Maps a rate string to one of eleven background bands. It strips "." and "%" and parses the
     * rest as an int, so a threshold of 100 means 1.00 percent only for strings with two decimals.
     * "3.25%" becomes 325, above 300, giving index 1. "-0.50%" becomes -50, index 6. "0.00%"
     * becomes 0, index 5. "-4.00%" becomes -400, index 10. "--" keeps index 5, while any other
     * non-numeric string throws NumberFormatException.
     */
    public int getBKcolorValue(String value) {
        int colors = 0;
        if (mLookFace == ColorScheme.BLACK)
            colors = colorsBlackBG[5];
        else
            colors = colorsWhiteBG[5];
        if (!value.equals("--")) {
            int zf = Integer.valueOf(value.replace(".", "").replace("%", ""));
            if (zf > 400) {
                if (mLookFace == ColorScheme.BLACK)
                    colors = colorsBlackBG[0];
                else
                    colors = colorsWhiteBG[0];
            } else if (zf > 300) {
                if (mLookFace == ColorScheme.BLACK)
                    colors = colorsBlackBG[1];
                else
                    colors = colorsWhiteBG[1];
            } else if (zf > 200) {
                if (mLookFace == ColorScheme.BLACK)
                    colors = colorsBlackBG[2];
                else
                    colors = colorsWhiteBG[2];
            } else if (zf > 100) {
                if (mLookFace == ColorScheme.BLACK)
                    colors = colorsBlackBG[3];
                else
                    colors = colorsWhiteBG[3];
            } else if (zf > 0) {
                if (mLookFace == ColorScheme.BLACK)
                    colors = colorsBlackBG[4];
                else
                    colors = colorsWhiteBG[4];

            } else if (zf == 0) {
                if (mLookFace == ColorScheme.BLACK)
                    colors = colorsBlackBG[5];
                else
                    colors = colorsWhiteBG[5];

            } else if (zf > -100) {
                if (mLookFace == ColorScheme.BLACK)
                    colors = colorsBlackBG[6];
                else
                    colors = colorsWhiteBG[6];
            } else if (zf > -200) {
                if (mLookFace == ColorScheme.BLACK)
                    colors = colorsBlackBG[7];
                else
                    colors = colorsWhiteBG[7];
            } else if (zf > -300) {
                if (mLookFace == ColorScheme.BLACK)
                    colors = colorsBlackBG[8];
                else
                    colors = colorsWhiteBG[8];
            } else if (zf > -400) {
                if (mLookFace == ColorScheme.BLACK)
                    colors = colorsBlackBG[9];
                else
                    colors = colorsWhiteBG[9];
            } else {
                if (mLookFace == ColorScheme.BLACK)
                    colors = colorsBlackBG[10];
                else
                    colors = colorsWhiteBG[10];
            }

        }
        return colors;
    }

    /**
     * Uses the same parsing as getBKcolorValue with five bands: above 100 gives index 0, 1 to 100
     * gives 1, 0 or "--" gives 2, -99 to -1 gives 3, and -100 or below gives 4. For example
     * "0.50%" becomes 50, index 1, and "-1.00%" becomes -100, index 4.
     */
    public int getTextcolorValue(String value) {

        int colors = 0;
        if (mLookFace == ColorScheme.BLACK)
            colors = colorsBlackText[2];
        else
            colors = colorsWhiteText[2];

        if (!value.equals("--")) {
            int zf = Integer.valueOf(value.replace(".", "").replace("%", ""));
            if (zf > 100) {
                if (mLookFace == ColorScheme.BLACK)
                    colors = colorsBlackText[0];
                else
                    colors = colorsWhiteText[0];
            } else if (zf > 0) {
                if (mLookFace == ColorScheme.BLACK)
                    colors = colorsBlackText[1];
                else
                    colors = colorsWhiteText[1];

            } else if (zf == 0) {
                if (mLookFace == ColorScheme.BLACK)
                    colors = colorsBlackText[2];
                else
                    colors = colorsWhiteText[2];

            } else if (zf > -100) {

                if (mLookFace == ColorScheme.BLACK)
                    colors = colorsBlackText[3];
                else
                    colors = colorsWhiteText[3];
            } else {
                if (mLookFace == ColorScheme.BLACK)
                    colors = colorsBlackText[4];
                else
                    colors = colorsWhiteText[4];
            }

        }
        return colors;
    }


    /**计算时间
     * @param value
     * @return
     */
    private String yidongTime(String value)
    {
        String[] housStr = new SimpleDateFormat("HH:mm").format(mCalendar.getTime()).split(":");
        String[] housMin = value.split(":");
        int totalMin = 0;
        if(housStr.length == housMin.length && housMin.length == 2)
        {
            totalMin = (Integer.valueOf(housStr[0]) - Integer.valueOf(housMin[0])) * 60 + (Integer.valueOf(housStr[1]) - Integer.valueOf(housMin[1]));
        }
        value = totalMin+"分钟前";
        return  value;
    }

    /**
     * Setting the grid adapters again makes each grid drop its recycled cells, so every cell is
     * rebuilt. The list adapter is only notified, since its getView recolours every tile anyway.
     * updateView repaints the tabs and sort buttons, and the switch sets the fixed header and
     * footer colours. It runs from onCreateView and whenever the fragment becomes visible.
     */
    @Override
    public void changeLookFace(ColorScheme look) {
        super.changeLookFace(look);

        // A null look or a detached fragment gets only the base class handling; the adapters and
        // views are left as they are.
        if (look != null) {
            if (getActivity() == null) {
                return;
            }
            if (null != abnormalPlateGridAdapter) {
                abnormal_gridview.setAdapter(abnormalPlateGridAdapter);
                abnormalPlateGridAdapter.changeLookFace(look);
            }
            if (null != rankingOnePlateGridAdapter) {
                rankingOnePlateGridAdapter.changeLookFace(look);
            }
            if (null != rankingTwoPlateGridAdapter) {
                ranking_gridview_two.setAdapter(rankingTwoPlateGridAdapter);
                rankingTwoPlateGridAdapter.changeLookFace(look);
            }

            updateView();
            advertView1329.changeLookFace();

            // 定义背景颜色，不同模式
            switch (look) {
                case BLACK:
                    if (mRootView != null) {
                        mRootView.setBackgroundColor(getResources().getColor(R.color.theme_black_selected_bg));
                    }
                    if(mHeaderView!=null){
                        mAbnormalView.setBackgroundColor(getResources().getColor(R.color.theme_black_selected_bg));
                        mTvAbnormalTv.setTextColor(getResources().getColor(R.color.theme_black_highlight_text));
                        rl_abnormal_more.setBackgroundResource(R.drawable.shape_hs_new_diagnose_market_black_bg);
                        mRlMore.setBackgroundResource(R.drawable.shape_hs_new_diagnose_market_black_bg);
                        abnormal_label.setBackgroundColor(getResources().getColor(R.color.theme_black_selected_bg));

                        mLlSortLabel.setBackgroundColor(getResources().getColor(R.color.theme_black_selected_bg));
                        mLlPlateType.setBackgroundColor(getResources().getColor(R.color.theme_black_unselected_bg));
                        mViewLine1.setBackgroundColor(0xff0f1016);
                        mTvOrderBy.setTextColor(0xffaab9d1);
                        mTvMore.setTextColor(getResources().getColor(R.color.theme_black_highlight_text));

                        mIvRightArrow.setImageResource(R.drawable.icon_hs_new_right_arrow_black);
                        mImgAbnormalArrow.setImageResource(R.drawable.icon_hs_new_right_arrow_black);
                        abnormal_label_title.setTextColor(getActivity().getResources().getColor(R.color.theme_black_highlight_text));
                    }
                    if(mBottomView!=null){
                        showAll.setBackgroundResource(R.drawable.shape_bg_plate_footer_more_black);
                        showAll.setTextColor(0xffaab9d1);

                        mIvEmpty.setImageResource(R.drawable.plate_black_empty);
                    }
                    if (mListView != null) {
                        mListView.setDivider(null);
                        mListView.setDividerHeight(0);
                        mListView.setBackgroundColor(getResources().getColor(R.color.theme_black_selected_bg));
                    }
                    break;
                case WHITE:
                    if (mRootView != null) {
                        mRootView.setBackgroundColor(0xffe5e5e5);
                    }
                    if(mHeaderView!=null){
                        mAbnormalView.setBackgroundColor(0xffffffff);
                        mTvAbnormalTv.setTextColor(getResources().getColor(R.color.gray22));
                        rl_abnormal_more.setBackgroundResource(R.drawable.shape_hs_new_diagnose_market_bg);
                        mRlMore.setBackgroundResource(R.drawable.shape_hs_new_diagnose_market_bg);
                        abnormal_label.setBackgroundColor(getResources().getColor(R.color.white));

                        mLlSortLabel.setBackgroundColor(getResources().getColor(R.color.white));
                        mLlPlateType.setBackgroundColor(0xfff7f9fd);
                        mViewLine1.setBackgroundColor(0xffd6d6d6);
                        mTvOrderBy.setTextColor(0xff222222);
                        mTvMore.setTextColor(getResources().getColor(R.color.gray22));

                        mIvRightArrow.setImageResource(R.drawable.icon_hs_new_right_arrow);
                        mImgAbnormalArrow.setImageResource(R.drawable.icon_hs_new_right_arrow);
                        abnormal_label_title.setTextColor(0xff333333);
                    }
                    if(mBottomView!=null){
                        showAll.setBackgroundResource(R.drawable.shape_bg_plate_footer_more);
                        showAll.setTextColor(0xff666666);

                        mIvEmpty.setImageResource(R.drawable.plate_white_empty);
                    }
                    if (mListView != null) {
                        mListView.setDivider(null);
                        mListView.setDividerHeight(0);
                        mListView.setBackgroundColor(getActivity().getResources().getColor(R.color.theme_white_market_bg));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * When the fragment becomes visible, the app's current look is applied, in case it was changed
     * while the fragment was hidden. A failure there is printed, and the advert looper is still
     * updated.
     */
    @Override
    public void onFragmentChanged(boolean willBeHidden) {
        super.onFragmentChanged(willBeHidden);

        if(!willBeHidden){
            try{
                changeLookFace(AppSettings2.getInstance().getLookFace());
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        startAdvertLooper(willBeHidden);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        startAdvertLooper(hidden);
    }

    /**
     * When visible, an advert view whose pcode is still 0 gets code 1329, and one already set
     * resumes its looper. When hidden, the looper is stopped.
     */
    private void startAdvertLooper(boolean isHidden) {
        if (!isHidden) {
            if (advertView1329 != null && advertView1329.getPcode() == 0) {
                advertView1329.setAdvCode(1329);
            } else if (advertView1329 != null && advertView1329.getPcode() != 0) {
                advertView1329.startLooperShow(true);
            }
        } else {
            //startLooperShow进行广告展示的轮循管理
            advertView1329.startLooperShow(false);
        }

    }

    /**
     * Returns the inner ListView, not the pull-to-refresh wrapper around it.
     */
    @Override
    public View getScroolView() {
        return mListView;
    }
}

/*
 * A home-screen panel that shows one of three stock lists, chosen by tabs: a stock-picks list
 * fetched with protocol 3324 and priced with protocol 2955, and two alert lists fetched with
 * protocol 3205 (the watch list and the self-selected list). A collapsed bar shows a vertical
 * marquee summary of the current list, and tapping it expands a panel holding the full list in one
 * shared ListView whose adapter is swapped per tab. Requests go out through mRequestAdapter, whose
 * callbacks route every response into handleResponse; that method parses by protocol id and
 * refreshes the cached lists and views. HomeHandler schedules the periodic re-requests.
 * setHomeFrament must be called before any tab change, because changeData reads the host
 * fragment's activity without a null check.
 */
package com.android.dazhihui.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.ShortThreadSettings;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketWriter;
import com.android.dazhihui.network.packet.ProtocolPacket;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponseListener2;
import com.android.dazhihui.network.packet.ResponsePacket;
import com.android.dazhihui.push.PushManager;
import com.android.dazhihui.storage.database.MarketDataBase;
import com.android.dazhihui.ui.model.IRequestAdapterListener;
import com.android.dazhihui.ui.model.RequestAdapter;
import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager;
import com.android.dazhihui.ui.model.stock.SelfStock;
import com.android.dazhihui.ui.model.stock.ShortThreadVo;
import com.android.dazhihui.ui.model.stock.Stock2955Vo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.model.stock.adapter.HomeHotStockAdapter;
import com.android.dazhihui.ui.model.stock.adapter.ShortThreadListAdapter;
import com.android.dazhihui.ui.model.stock.market.MarketStockVo;
import com.android.dazhihui.ui.screen.AdvertBaseFragment;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.stock.HomeViewFragment;
import com.android.dazhihui.ui.screen.stock.ShortThreadListActivity;
import com.android.dazhihui.ui.screen.stock.ShortThreadSettingActivity;
import com.android.dazhihui.ui.widget.dzhrefresh.BaseRefreshView;
import com.android.dazhihui.ui.widget.dzhrefresh.LoadAndRefreshView;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * 首页热股
 *
 */
public class HotStockHomeView extends RelativeLayout implements View.OnClickListener, ResponseListener2, IRequestAdapterListener {
    private final String TAG = "HotStockHomeView";
    /**
     * Message codes handled by HomeHandler; each one also marks a timer chain that
     * removeHandlerMessage cancels.
     */
    private final static int REQUEST_3324_MSG = 0x01;
    private final static int REQUEST_2955_MSG = 0x02;
    private final static int REQUEST_3205_MSG = 0x03;//盯盘、盯自选
    /**
     * HomeHandler re-posts REQUEST_3324_MSG with this delay after each send, so the picks list
     * repeats until the tab changes.
     */
    private final static int REFRESH_3324_TIME = 10 * 60 * 1000;// 10分钟，单位ms,选股宝的列表刷新
    private final static int REFRESH_2955_TIME = 10 * 1000;// 10秒，单位ms,选股宝行情刷新间隔时间
    /**
     * The 3205 chain re-posts with this delay only while Functions.getTimeHour() is below 15.
     */
    private final static int REFRESH_3205_TIME = 9 * 1000;// 9秒，单位ms，盯盘、自选刷新时间（3205）
    /**
     * True while the expanded panel is shown; onClick flips it before calling updateStatusView,
     * which reads it.
     */
    private boolean isOpen = false;
    private View status_collapse, status_expansion;
    /**
     * Scrolling summary of whichever list is current; updateVmlView rebuilds it.
     */
    private VerticalMarqueeLayout vmLayout;
    private TextView empty_tv;
    private LinearLayout ll_title;

    /**
     * One ListView for all three tabs; updatedata, updateDpData and updateDzxData each set their
     * own adapter on it before notifying.
     */
    private ListView hot_stock_list;
    private ShortThreadListAdapter mDpListAdapter, mDzxListAdapter;
    private TextView more_tv;
    /**
     * Reassigned on every marquee bind, so it only refers to the row view bound most recently.
     */
    TextView stockName;
    private View v_place;
    /**
     * more_iv, more_tv and more belong to the list footer; the empty-state views are shown through
     * setEmptyView.
     */
    private ImageView more_iv, hot_stock_empty_iv, head_menu_set, open, close;
    private ImageView iv_xgb, iv_dp, iv_dzx, iv_type;
    private View mEmptyView;
    private LoadAndRefreshView loadAndRefreshView;
    private View div_line1, div_line2, div_line3;
    private View v_line_xgb, v_line_dp, v_line_dzx;
    private View v_column_line0, v_column_line1;
    private RelativeLayout rl_expansion_title;
    private TextView hot_stock_empty_tv;
    private View v_white_title;
    private View more, mBottomView;
    private Animation inAnimation, outAnimation;
    /**
     * Sent as the first int of each 3324 request; it starts at -1 and is replaced by the int read
     * from each accepted 3324 response.
     */
    private int startIndex = -1;
    /**
     * Row count requested from 3324, written as a short.
     */
    private int SHOW_SIZE = 10; // 请求个数
    /**
     * Backing list of mHomeHotStockAdapter, which is built over this same instance, so it is
     * cleared and refilled in place rather than reassigned.
     */
    private ArrayList<MarketStockVo> listStock = new ArrayList<>();
    /**
     * Quote rows from the latest accepted 2955 response; mergeQuotes copies them into listStock by
     * stock code.
     */
    private ArrayList<Stock2955Vo> stock2955Vos = new ArrayList<>();

    /**
     * handleResponse fills this and the list below newest-first, because each decoded row is
     * inserted at index 0.
     */
    private List<ShortThreadVo> mShortSelfThreadVos;//自选列表
    private List<ShortThreadVo> mShortThreadVos;//盯盘列表
    private Context mContext;
    /**
     * Number of consecutive failed parses; handleResponse retries while it is below 3 and resets
     * it to 0 after a successful parse.
     */
    private int mRetryTime;
    /**
     * The last packets sent; a 2955 response is decoded only if its request is the same object as
     * m2955Request.
     */
    private ProtocolPacket m3324Request, m2955Request;
    /**
     * Codes of the rows from the last 3324 response, in response order; they form the payload of
     * the 2955 quote request.
     */
    Vector<String> mCodeVec = new Vector<>();


    /**
     * Re-sends the picks and alert requests when NetworkManager finishes a market dispatch; resume
     * registers it, and stop and destory remove it.
     */
    private NetworkManager.MarketDispatchListener mMarketDispatchListener;
    /**
     * Color resource ids for unselected (bgColor) and selected (bgTextColor) tab icons;
     * changeLookFace swaps them for the theme.
     */
    private int bgColor = R.color.white;
    private int bgTextColor = R.color.theme_white_gray_5;

    /**
     * Host fragment; changeData, showDialog and the refresh guards use its activity.
     */
    private AdvertBaseFragment homeFrament;
    /**
     * Tab ids; mCurrentIndex starts at 0, which matches none of them, so the first changeData call
     * is never skipped as a repeat.
     */
    private final int INDEX_XGB = 1;//选股宝首页
    private final int INDEX_DP = 2;//盯盘
    private final int INDEX_DZX = 3;//盯自选
    private int mCurrentIndex;
    /**
     * Color resource id for marquee stock-pick text; it stays 0 until changeLookFace runs, and
     * while it is 0 the bind leaves the text color alone.
     */
    int textColor;
    private ProtocolPacket m3205Req;
    /**
     * Delayed-message timer; it holds the view only weakly (see HomeHandler).
     */
    private HomeHandler mHomeHandler = new HomeHandler(this);

    HomeHotStockAdapter mHomeHotStockAdapter;

    /**
     * Must be set before setCurrentIndex or any tab click, since changeData dereferences it.
     */
    public void setHomeFrament(AdvertBaseFragment homeFrament) {
        this.homeFrament = homeFrament;
    }

    /**
     * Each constructor defers to init. Field initializers, including mRequestAdapter, run before
     * the constructor body, so init can already send requests.
     */
    public HotStockHomeView(Context context) {
        super(context);
        init(context);
    }

    public HotStockHomeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HotStockHomeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Inflates the child layout at full width and wrap-content height, then binds views before
     * initData uses them; initData also sends the first 3324 request.
     */
    private void init(Context context) {
        mContext = context;
        RelativeLayout.LayoutParams queryLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Inflated with no parent, so addView below supplies the layout params.
        View childLayout = LayoutInflater.from(mContext).inflate(R.layout.hot_stock_home_view, null);
        addView(childLayout, queryLayoutParams);
        initView();
        initData();
    }

    /**
     * Looks up every child view once; the footer children are found on mBottomView itself, because
     * it is inflated separately and only added to the list as a footer.
     */
    private void initView() {
        v_white_title = findViewById(R.id.v_white_title);
        rl_expansion_title = findViewById(R.id.rl_expansion_title);
        status_collapse = findViewById(R.id.status_collapse);
        status_expansion = findViewById(R.id.status_expansion);
        close = findViewById(R.id.close);
        open = findViewById(R.id.open);
        head_menu_set = findViewById(R.id.head_menu_set);
        v_place = findViewById(R.id.v_place);

        findViewById(R.id.fl_xgb).setOnClickListener(this);
        findViewById(R.id.fl_dp).setOnClickListener(this);
        findViewById(R.id.fl_dzx).setOnClickListener(this);
        iv_xgb = findViewById(R.id.iv_xgb);
        iv_dp = findViewById(R.id.iv_dp);
        iv_dzx = findViewById(R.id.iv_dzx);

        v_line_xgb = findViewById(R.id.v_line_xgb);
        v_line_dp = findViewById(R.id.v_line_dp);
        v_line_dzx = findViewById(R.id.v_line_dzx);

        v_column_line0 = findViewById(R.id.v_column_line0);
        v_column_line1 = findViewById(R.id.v_column_line1);

        findViewById(R.id.rl_vm).setOnClickListener(this);
        iv_type = findViewById(R.id.iv_type);
        iv_type.setOnClickListener(this);
        vmLayout = findViewById(R.id.vmLayout);
        empty_tv = findViewById(R.id.empty_tv);

        ll_title = findViewById(R.id.ll_title);

        loadAndRefreshView = findViewById(R.id.loadAndRefreshView);
        hot_stock_list = findViewById(R.id.hot_stock_list);
        mBottomView = LayoutInflater.from(mContext).inflate(R.layout.hot_toock_bottom, null);
        // The footer goes on before any adapter is set in initData.
        hot_stock_list.addFooterView(mBottomView);
        mEmptyView = findViewById(R.id.empty_view);
        // While the current adapter has no rows, the ListView shows mEmptyView instead.
        hot_stock_list.setEmptyView(mEmptyView);
        hot_stock_empty_iv = findViewById(R.id.hot_stock_empty_iv);
        hot_stock_empty_tv = findViewById(R.id.hot_stock_empty_tv);


        div_line1 = findViewById(R.id.div_line1);
        div_line2 = findViewById(R.id.div_line2);
        div_line3 = findViewById(R.id.div_line3);

        // more is the footer's tap target; onClick routes it by the current tab.
        more_tv = mBottomView.findViewById(R.id.more_tv);
        more_iv = mBottomView.findViewById(R.id.more_iv);
        more = mBottomView.findViewById(R.id.more);

    }


    /**
     * Wires click listeners, sets the picks adapter and animations, and sends the first 3324
     * request. At this point mCurrentIndex is still 0, so the response fills listStock, but
     * updatedata and send2955AutoRequest return early until the picks tab is chosen.
     */
    private void initData() {
        head_menu_set.setOnClickListener(this);
        close.setOnClickListener(this);

        status_collapse.setOnClickListener(this);
        status_expansion.setOnClickListener(this);
        open.setOnClickListener(this);
        more.setOnClickListener(this);

        List<MarketStockVo> data = new ArrayList<>();
        mHomeHotStockAdapter = new HomeHotStockAdapter(mContext, listStock);
        hot_stock_list.setAdapter(mHomeHotStockAdapter);
        // The position is relative to whichever adapter is set at the time, and gotoMinute
        // interprets it against the current tab's list.
        hot_stock_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                gotoMinute(position);
            }
        });
        // Both animations are loaded with the application context.
        inAnimation = AnimationUtils.loadAnimation(getContext().getApplicationContext(), R.anim.menu_bottom_in);
        outAnimation = AnimationUtils.loadAnimation(getContext().getApplicationContext(), R.anim.menu_bottom_out);
        // The collapse animation swaps visibility only when it ends, so the expanded panel stays
        // visible while it slides out.
        outAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                status_collapse.setVisibility(View.VISIBLE);
                status_expansion.setVisibility(View.GONE);
            }
        });

        // Applies the closed state without animation: the collapsed bar is shown and the panel is
        // removed from layout.
        updateStatusView(false);

        // Both requests are re-sent; request3205Protocol does nothing unless an alert tab is
        // current.
        mMarketDispatchListener = new NetworkManager.MarketDispatchListener() {
            @Override
            public void finishMarketDispatch() {
                send3324Request();
                request3205Protocol();
            }
        };
        send3324Request();

        //盯盘、自选适配初始化
        mDpListAdapter = new ShortThreadListAdapter(mContext);
        mDzxListAdapter = new ShortThreadListAdapter(mContext);
        mShortThreadVos = new ArrayList<>();
        mShortSelfThreadVos = new ArrayList<>();
    }

    /**
     * With 0 the tab is chosen by time: when Functions.getTimeHoursByOneMinutes() is between 930
     * and 1500 inclusive, the watch tab opens; otherwise the picks tab opens. For example, 1000
     * gives INDEX_DP and 1600 gives INDEX_XGB. Passing false leaves the marquee unchanged.
     */
    public void setCurrentIndex(int mCurrentIndex) {
        if (mCurrentIndex == 0) {
            if (Functions.getTimeHoursByOneMinutes() >= 930 && Functions.getTimeHoursByOneMinutes() <= 1500) {
                changeData(INDEX_DP, false);
            } else {
                changeData(INDEX_XGB, false);
            }
        } else {
            changeData(mCurrentIndex, false);
        }
    }

    /**
     * Opens the stock chart for the tapped row of the current tab. The picks tab passes the whole
     * list so the chart can page through it. The alert tabs pass one StockVo holding only the
     * code. Nothing happens when the position is out of range or there is no current activity.
     */
    public void gotoMinute(int position) {

        switch (mCurrentIndex) {
            case INDEX_XGB:
                if (listStock.size() <= 0 || position >= listStock.size()) {
                    return;
                }

                Vector<StockVo> list = new Vector<>();
                // Copies rows up to the first null one; the copy keeps the same indexes as
                // listStock, so position selects the tapped stock.
                for (int i = 0; i < listStock.size(); i++) {
                    if (listStock.get(i) == null) {
                        break;
                    }
                    list.add(new StockVo(listStock.get(i).getStockName(), listStock.get(i).getStockCode(),
                            listStock.get(i).getType(), listStock.get(i).isLoanable(), listStock.get(i).getZx(), listStock.get(i).getZf(), listStock.get(i).getZd()));
                }
                Bundle bundle1 = new Bundle();
                bundle1.putParcelable("stock_vo", list.get(position));
                if (PushManager.getInstance().getCurrentActivity() != null) {
                    LinkageJumpUtil.gotoStockChart(PushManager.getInstance().getCurrentActivity(), list, position, bundle1);
                }
                break;
            case INDEX_DP:
                if (mShortThreadVos.size() <= 0 || position >= mShortThreadVos.size()) {
                    return;
                }
                // Alert rows carry only a code here, so the name is left empty and the type is
                // fixed at 1.
                StockVo stockVo = new StockVo("", mShortThreadVos.get(position).code, 1, false);
                Bundle bundle2 = new Bundle();
                bundle2.putParcelable("stock_vo", stockVo);
                if (PushManager.getInstance().getCurrentActivity() != null) {
                    LinkageJumpUtil.gotoStockChart(PushManager.getInstance().getCurrentActivity(), stockVo, bundle2);
                }
                break;
            case INDEX_DZX:
                if (mShortSelfThreadVos.size() <= 0 || position >= mShortSelfThreadVos.size()) {
                    return;
                }

                StockVo dzxVo = new StockVo("", mShortSelfThreadVos.get(position).code, 1, false);
                Bundle self = new Bundle();
                self.putParcelable("stock_vo", dzxVo);
                if (PushManager.getInstance().getCurrentActivity() != null) {
                    LinkageJumpUtil.gotoStockChart(PushManager.getInstance().getCurrentActivity(), dzxVo, self);
                }
                break;
        }
    }


    /**
     * Shows the panel matching isOpen. Opening makes the collapsed bar INVISIBLE, so it keeps its
     * space, and plays inAnimation. Closing with animation only starts outAnimation, whose end
     * listener swaps the visibility. Closing without animation swaps it immediately.
     */
    public void updateStatusView(boolean anim) {
        if (isOpen) {
            status_collapse.setVisibility(View.INVISIBLE);
            if (anim) {
                status_expansion.startAnimation(inAnimation);
            }
            status_expansion.setVisibility(View.VISIBLE);
        } else {
            if (anim) {
                status_expansion.startAnimation(outAnimation);
            } else {
                status_collapse.setVisibility(View.VISIBLE);
                status_expansion.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds a 3324 packet of startIndex as an int followed by SHOW_SIZE as a short. The listener
     * is registered before sending so mRequestAdapter can route the response back to
     * handleResponse.
     */
    private void send3324Request() {
        PacketWriter writer = new PacketWriter(3324);
        writer.writeInt(startIndex);
        writer.writeShort(SHOW_SIZE);
        writer.setDescription("3324-首页选股宝");
        m3324Request = new ProtocolPacket(writer, ProtocolPacket.ScreenState.PROTOCOL_SPECIAL);
        registRequestListener(m3324Request);
        sendRequest(m3324Request);
        Log.d(TAG, "发送选股宝列表请求");
    }

    /**
     * 发送盯盘或盯自选请求
     */
    private void request3205Protocol() {
        // The page number is read with zx false in both branches below.
        final boolean zx = false;
        int pageNum = ShortThreadSettings.getInstance().getPageNum(zx);
        // Watch branch: byte 3, int -1, short 10, then the page number. The response's first byte
        // selects the matching parse branch in handleResponse.
        if (mCurrentIndex == INDEX_DP) {
            Log.d(TAG, "发送盯盘请求");
            PacketWriter writer = new PacketWriter(3205);
            writer.writeByte(3);
            writer.writeInt(-1);
            writer.writeShort(10);
            writer.writeInt(pageNum);
            m3205Req = new ProtocolPacket(writer);
            m3205Req.setDescription("3205----Request");
            registRequestListener(m3205Req);
            sendRequest(m3205Req);
        } else if (mCurrentIndex == INDEX_DZX) {
            Log.d(TAG, "发送盯自选请求");
            //自选：先找到自选的A股，然后获取自选请求
            Vector<String> codeList = new Vector<>();
            List<SelfStock> selfStockVector = SelfSelectedStockManager.getInstance().getSelfStockVector();
            for (int i = 0; i < selfStockVector.size(); i++) {
                if (selfStockVector.get(i).type == 1) {//只要A股
                    codeList.add(selfStockVector.get(i).getStockCode());
                }
            }
            PacketWriter writer = new PacketWriter(3205);
            writer.writeByte(0);
            writer.writeInt(-1);
            writer.writeShort(10);
            writer.writeInt(pageNum);
            writer.addStringVector(codeList);
            m3205Req = new ProtocolPacket(writer);
            m3205Req.setDescription("3205----Request");
            registRequestListener(m3205Req);
            sendRequest(m3205Req);
        }
    }


    /**
     * Cancels all three HomeHandler chains; it leaves the tab-switch runnable on the separate
     * handler untouched.
     */
    public void removeHandlerMessage() {
        mHomeHandler.removeMessages(REQUEST_3205_MSG);
        mHomeHandler.removeMessages(REQUEST_2955_MSG);
        mHomeHandler.removeMessages(REQUEST_3324_MSG);
    }

    /**
     * Restarts the picks chain when refreshing is enabled, the picks tab is current and the host
     * activity is live. Removing earlier messages first keeps only one 10-minute chain pending.
     * When refreshing is disabled, a pending chain is cancelled.
     */
    public void refresh3324() {
        if (!ShortThreadSettings.getInstance().isRefreshEnabled()) {
            mHomeHandler.removeMessages(REQUEST_3324_MSG);
            return;
        }
        if (mCurrentIndex != INDEX_XGB) {
            return;
        }

        if (mHomeHandler == null || homeFrament == null || homeFrament.getActivity() == null || homeFrament.getActivity().isFinishing()) {
            return;
        }
        mHomeHandler.removeMessages(REQUEST_3324_MSG);
        mHomeHandler.sendEmptyMessageDelayed(REQUEST_3324_MSG, 0);
    }


    /**
     * Same gating as refresh3324 for the alert tabs, except that the first request goes out after
     * timeout milliseconds.
     */
    public void refresh3205(int timeout) {
        if (!ShortThreadSettings.getInstance().isRefreshEnabled()) {
            mHomeHandler.removeMessages(REQUEST_3205_MSG);
            return;
        }
        if (mCurrentIndex != INDEX_DP && mCurrentIndex != INDEX_DZX) {
            return;
        }

        if (mHomeHandler == null || homeFrament == null || homeFrament.getActivity() == null || homeFrament.getActivity().isFinishing()) {
            return;
        }
        mHomeHandler.removeMessages(REQUEST_3205_MSG);
        mHomeHandler.sendEmptyMessageDelayed(REQUEST_3205_MSG, timeout);
    }

    public void refresh3205() {
        refresh3205(0);
    }

    /**
     * Requests quotes for the codes in mCodeVec; it returns early when mCodeVec is empty, so it
     * depends on a prior 3324 response.
     */
    private void send2955AutoRequest() {
        if (mCurrentIndex != INDEX_XGB) {
            return;
        }

        if (mCodeVec.size() < 1) {
            return;
        }
        PacketWriter writer = new PacketWriter(2955);
        writer.writeShort(106);
        writer.writeShort(0);
        writer.addStringVector(mCodeVec);
        writer.setDescription("2955_106-选股宝行情");
        m2955Request = new ProtocolPacket(writer, ProtocolPacket.ScreenState.PROTOCOL_SPECIAL);
        registRequestListener(m2955Request);
        sendRequest(m2955Request);
        Log.d(TAG, "发送选股宝行情请求");
    }

    /**
     * Only acts on the picks tab: it merges cached quotes, re-sets the picks adapter so the shared
     * list shows it, and rebuilds the marquee only when statistics is true.
     */
    private void updatedata(boolean statistics) {
        if (mCurrentIndex != INDEX_XGB) {
            return;
        }

        mergeQuotes();

        //更新列表
        hot_stock_list.setAdapter(mHomeHotStockAdapter);
        mHomeHotStockAdapter.notifyDataSetChanged();
        // Passed true before the rebuild below; the alert parsers in handleResponse pass false.
        vmLayout.setFirstShow(true);
        if (statistics) {
            updateVmlView(listStock);
        }
    }

    /** Puts the latest quotes into the stock-picks rows that they name. */
    private void mergeQuotes() {
        // Each quote updates only the first listStock row with the same code, then stops
        // searching; a quote whose code matches no row is dropped.
        for (int i = 0; i < stock2955Vos.size(); i++) {
            for (int j = 0; j < listStock.size(); j++) {
                if (stock2955Vos.get(i).code.equals(listStock.get(j).getStockCode())) {
                    listStock.get(j).update(stock2955Vos.get(i).decLen, stock2955Vos.get(i).zx, stock2955Vos.get(i).zshou);
                    break;
                }
            }
        }
    }

    /**
     * Re-evaluates each picks row's self-selected flag and redraws; the alert lists are not
     * touched.
     */
    public void selfStockChanged() {
        for (int i = 0; i < listStock.size(); i++) {
            listStock.get(i).checkIsRealSelfStock();
        }
        mHomeHotStockAdapter.notifyDataSetChanged();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        // Every click is first reported to the analytics helper, then dispatched by view id.
        switch (v.getId()) {

            // On the picks tab this opens a web page and stops. Otherwise it starts
            // ShortThreadListActivity, adding the "self" extra for the self-selected tab.
            case R.id.more:
                if (mCurrentIndex == INDEX_XGB) {
                    //跳转更多
                    Functions.statisticsUserAction("", 21157);
                    LinkageJumpUtil.goNextUrl(PushManager.getInstance().getCurrentActivity(), null, "https://stockpicks.example/xgb?DZHSPECIAL=1", null);
                    break;
                }

                Intent intent = new Intent(mContext, ShortThreadListActivity.class);
                if (mCurrentIndex == INDEX_DZX) {
                    Functions.statisticsUserAction("", 21161);
                    intent.putExtra("self", true);
                } else {
                    Functions.statisticsUserAction("", 21159);
                }
                mContext.startActivity(intent);
                break;

            // These three flip isOpen and show v_place as a tap catcher whose click sends it back
            // through this handler. Because of the flip, pressing one when already open would
            // close the panel again.
            case R.id.iv_type:
            case R.id.rl_vm:
            case R.id.close:
                Functions.statisticsUserAction("", 21113);
                isOpen = !isOpen;
                v_place.setVisibility(View.VISIBLE);
                v_place.setOnClickListener(HotStockHomeView.this);
                updateStatusView(true);
                break;
            // These flip isOpen back and hide the tap catcher. v_white_title only has this
            // listener in the light theme (see changeLookFace).
            case R.id.open:
            case R.id.v_place:
            case R.id.v_white_title:
                Functions.statisticsUserAction("", 21153);

                isOpen = !isOpen;
                v_place.setOnClickListener(null);
                v_place.setVisibility(View.GONE);
                updateStatusView(true);
                break;

            case R.id.head_menu_set:    //设置窗口
                Functions.statisticsUserAction("", 21154);
                // Reads the current activity from PushManager without a null check, unlike
                // gotoMinute.
                PushManager.getInstance().getCurrentActivity().startActivity(ShortThreadSettingActivity.class);
                break;


            // Tab buttons pass true, so the marquee is rebuilt from the cached data for the new
            // tab.
            case R.id.fl_xgb://选股宝
                Functions.statisticsUserAction("", 21155);
                changeData(INDEX_XGB, true);

                break;
            case R.id.fl_dp://盯盘
                Functions.statisticsUserAction("", 21158);
                changeData(INDEX_DP, true);

                break;
            case R.id.fl_dzx://盯自选
                Functions.statisticsUserAction("", 21160);
                changeData(INDEX_DZX, true);

                break;
        }
    }

    /**
     * Switches tabs. Choosing the current tab does nothing. Otherwise it saves the index under
     * "xgb_ding" in "MainScreenTips" with a synchronous commit, shows cached data, updates icons,
     * and schedules the runnable: immediately if the tab's adapter is empty, or after 5000 ms if
     * not. For example, switching to INDEX_DP with 4 cached rows posts the runnable after 5000 ms,
     * and it then calls refresh3205.
     */
    private void changeData(int index, boolean statistics) {
        if (index == mCurrentIndex) {
            return;
        }
        mCurrentIndex = index;
        SharedPreferences sp = homeFrament.getActivity().getSharedPreferences("MainScreenTips", Context.MODE_PRIVATE);
        sp.edit().putInt("xgb_ding", mCurrentIndex).commit();

        int REFRESH_CHANGE_TIME = 5000;

        switch (index) {
            case INDEX_XGB:
                // Removing the pending runnable first means a quick series of tab taps leaves only
                // the last tab's check queued.
                handler.removeCallbacks(runnable);
                updatedata(statistics);
                handler.postDelayed(runnable, mHomeHotStockAdapter.getCount() == 0 ? 0 : REFRESH_CHANGE_TIME);
                // Pull-to-refresh is available only on the picks tab; both alert tabs disable it.
                setRefreshEnable(true);
                v_line_xgb.setVisibility(View.VISIBLE);
                v_line_dp.setVisibility(View.GONE);
                v_line_dzx.setVisibility(View.GONE);
                iv_xgb.setBackgroundColor(getResources().getColor(bgTextColor));
                iv_dp.setBackgroundColor(getResources().getColor(R.color.transparent));
                iv_dzx.setBackgroundColor(getResources().getColor(R.color.transparent));

                iv_xgb.setImageResource(R.drawable.icon_stock_xgb_sel);
                iv_dp.setImageResource(R.drawable.icon_stock_dp);
                iv_dzx.setImageResource(R.drawable.icon_stock_dzx);
                iv_type.setImageResource(R.drawable.icon_stock_xgb_sel);

                break;
            case INDEX_DP:
                handler.removeCallbacks(runnable);
                updateDpData(statistics);
                handler.postDelayed(runnable, mDpListAdapter.getCount() == 0 ? 0 : REFRESH_CHANGE_TIME);
                setRefreshEnable(false);
                v_line_xgb.setVisibility(View.GONE);
                v_line_dp.setVisibility(View.VISIBLE);
                v_line_dzx.setVisibility(View.GONE);
                iv_xgb.setBackgroundColor(getResources().getColor(R.color.transparent));
                iv_dp.setBackgroundColor(getResources().getColor(bgTextColor));
                iv_dzx.setBackgroundColor(getResources().getColor(R.color.transparent));

                iv_xgb.setImageResource(R.drawable.icon_stock_xgb);
                iv_dp.setImageResource(R.drawable.icon_stock_dp_sel);
                iv_dzx.setImageResource(R.drawable.icon_stock_dzx);
                iv_type.setImageResource(R.drawable.icon_stock_dp_sel);
                break;
            case INDEX_DZX:
                handler.removeCallbacks(runnable);
                updateDzxData(statistics);
                handler.postDelayed(runnable, mDzxListAdapter.getCount() == 0 ? 0 : REFRESH_CHANGE_TIME);
                setRefreshEnable(false);
                v_line_xgb.setVisibility(View.GONE);
                v_line_dp.setVisibility(View.GONE);
                v_line_dzx.setVisibility(View.VISIBLE);
                iv_xgb.setBackgroundColor(getResources().getColor(R.color.transparent));
                iv_dp.setBackgroundColor(getResources().getColor(R.color.transparent));
                iv_dzx.setBackgroundColor(getResources().getColor(bgTextColor));
                iv_xgb.setImageResource(R.drawable.icon_stock_xgb);
                iv_dp.setImageResource(R.drawable.icon_stock_dp);
                iv_dzx.setImageResource(R.drawable.icon_stock_dzx_sel);
                iv_type.setImageResource(R.drawable.icon_stock_dzx_sel);
                break;
        }
    }

    /**
     * Turns refreshing on or off; the header listener is installed only when enabling, and a pull
     * then reruns refresh3324.
     */
    private void setRefreshEnable(boolean refresh) {
        loadAndRefreshView.setEnableRefreshingOrLoad(refresh, false);
        if (!refresh) {
            return;
        }

        loadAndRefreshView.setOnHeaderRefreshListener(new BaseRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(BaseRefreshView view) {
                refresh3324();
            }
        });
    }

    /**
     * Rebuilds the marquee over bean, and the binder chooses per item: ShortThreadVo shows the
     * alert row and MarketStockVo shows the pick row. Tapping any marquee item performs a click on
     * iv_type, which toggles the panel.
     */
    private void initVmLayoutData(List bean) {
        vmLayout
                .datas(bean, R.layout.short_thread_home_mv_item)
                .builder(vmLayout.new ViewBuilder() {
                    @Override
                    public void bindView(View view, Object data) {
                        LinearLayout ll_xgb = view.findViewById(R.id.ll_xgb);
                        LinearLayout ll_ding = view.findViewById(R.id.ll_ding);
                        if (data instanceof ShortThreadVo) {
                            ll_xgb.setVisibility(View.GONE);
                            ll_ding.setVisibility(View.VISIBLE);

                            DzhNewTffTextView change_time = view.findViewById(R.id.short_thread_item_time_first);
                            TextView name = view.findViewById(R.id.short_thread_item_name_first);
                            TextView type = view.findViewById(R.id.short_thread_item_type_first);
                            DzhNewTffTextView amount = view.findViewById(R.id.short_thread_item_amount_first);

                            ShortThreadVo threadVo = (ShortThreadVo) data;
                            change_time.setText(threadVo.time);
                            name.setText(threadVo.name);
                            type.setText(ShortThreadSettings.getInstance().getSignalName(threadVo.type));
                            amount.setText(ShortThreadSettings.getInstance().formatValue(threadVo.vol, threadVo.type));
                            // This local color is computed per alert type and the current look
                            // face; it hides the textColor field only inside this block.
                            int textColor = ShortThreadSettings.getInstance().colorFor(threadVo.type, AppSettings2.getInstance().getLookFace());
                            change_time.setTextColor(textColor);
                            name.setTextColor(textColor);
                            type.setTextColor(textColor);
                            amount.setTextColor(textColor);
                        } else if (data instanceof MarketStockVo) {
                            ll_xgb.setVisibility(View.VISIBLE);
                            ll_ding.setVisibility(View.GONE);

                            stockName = view.findViewById(R.id.stockName);
                            MarketStockVo market = (MarketStockVo) data;
                            stockName.setText(market.getName() + ": " + market.getRecommendInfo());
                            if (textColor != 0) stockName.setTextColor(getResources().getColor(textColor));

                        }
                    }
                })
                .listener(new VerticalMarqueeLayout.ItemClickListener() {

                    @Override
                    public void onItemClick(int pos) {
                        iv_type.performClick();
                    }
                })
                .commit();
    }


    /**
     * Stops the marquee before replacing its data and restarts it afterwards. A null or empty list
     * hides the marquee and shows the "暂无数据" text.
     */
    private void updateVmlView(List list) {
        Log.d(TAG, "更新vm:" + (list == null ? "空" : list.size()));
        if (list != null && list.size() > 0) {
            empty_tv.setVisibility(View.GONE);
            vmLayout.setVisibility(View.VISIBLE);
            vmLayout.stopScroll();
            initVmLayoutData(list);
            vmLayout.startScroll();
        } else {
            empty_tv.setText("暂无数据");
            empty_tv.setVisibility(View.VISIBLE);
            vmLayout.setVisibility(View.GONE);
        }

    }

    /**
     * A static handler with a weak reference, so queued delayed messages do not keep a strong
     * reference to the view. Each case does nothing once the view is gone.
     */
    private static class HomeHandler extends Handler {
        private WeakReference<HotStockHomeView> ref;

        public HomeHandler(HotStockHomeView hotStockView) {
            ref = new WeakReference<>(hotStockView);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Sends the picks request, then queues the next one REFRESH_3324_TIME later;
                // removing first keeps a single chain. Leaving the picks tab ends the chain at its
                // next tick.
                case REQUEST_3324_MSG:
                    if (ref.get() != null && ref.get().mHomeHandler != null) {
                        //如果已经不是选股宝首页请求，则取消请求
                        if (ref.get().mCurrentIndex != ref.get().INDEX_XGB) {
                            return;
                        }

                        ref.get().send3324Request();
                        ref.get().mHomeHandler.removeMessages(REQUEST_3324_MSG);
                        ref.get().mHomeHandler.sendEmptyMessageDelayed(REQUEST_3324_MSG, REFRESH_3324_TIME);
                    }
                    break;
                // Same pattern for quotes every REFRESH_2955_TIME, and send2955AutoRequest skips
                // the send while mCodeVec is empty.
                case REQUEST_2955_MSG:
                    if (ref.get() != null && ref.get().mHomeHandler != null) {
                        //如果已经不是选股宝首页请求，则取消请求
                        if (ref.get().mCurrentIndex != ref.get().INDEX_XGB) {
                            return;
                        }

                        ref.get().send2955AutoRequest();
                        ref.get().mHomeHandler.removeMessages(REQUEST_2955_MSG);
                        ref.get().mHomeHandler.sendEmptyMessageDelayed(REQUEST_2955_MSG, REFRESH_2955_TIME);
                    }
                    break;
                // There is no tab check here; on the picks tab request3205Protocol sends nothing,
                // but the chain keeps ticking. From hour 15 on, this tick sends once and does not
                // reschedule.
                case REQUEST_3205_MSG:
                    if (ref.get() != null && ref.get().mHomeHandler != null) {
                        ref.get().request3205Protocol();
                        ref.get().mHomeHandler.removeMessages(REQUEST_3205_MSG);
                        if (Functions.getTimeHour() < 15) {
                            ref.get().mHomeHandler.sendEmptyMessageDelayed(REQUEST_3205_MSG, REFRESH_3205_TIME);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * show and beforeHidden map onto resume and stop, starting or stopping the adapter's
     * auto-request and the dispatch listener.
     */
    public void show() {
        resume();
    }


    public void beforeHidden() {
        stop();
    }

    /**
     * Parses a response by protocol id and updates the matching cached list. A 3324 response is a
     * flag byte, where 0 means stop, then an int for the next startIndex, a short count, and per
     * row three strings, a byte and two ints. Any exception while parsing goes to the retry logic
     * at the end.
     */
    @Override
    public void handleResponse(Request2 request, final Response2 response) {
        if (response == null) {
            return;
        }

        if (response instanceof ResponsePacket) {
            ResponsePacket.ResponseData p = ((ResponsePacket) response).getResponseData();
            if (p != null) {
                try {
                    byte[] buff = p.data;
                    if (buff == null) {
                        return;
                    }
                    PacketReader reader = new PacketReader(buff);
                    if (p.protocolId == 3324) {
                        Log.d(TAG, "收到选股宝列表响应:" + reader.getLength());
                        if (buff != null) {
                            if (reader.readByte() == 0) {
                                reader.close();
                                return;
                            }
                            // The new startIndex is kept even when count is 0, so the next request
                            // carries it.
                            startIndex = reader.readInt();
                            int count = reader.readShort();
                            List<MarketStockVo> tempList = new ArrayList<>();
                            mCodeVec.clear();

                            for (int i = 0; i < count; i++) {
                                MarketStockVo vo = new MarketStockVo();
                                vo.setStockCode(reader.readString());
                                vo.setStockName(reader.readString());
                                vo.setRecommendInfo(reader.readString());
                                vo.setDecl(reader.readByte());
                                vo.setZxData(reader.readInt());
                                vo.setZs(reader.readInt());
                                vo.checkIsRealSelfStock();
                                tempList.add(vo);
                                // mCodeVec was cleared above, so it ends up holding exactly this
                                // response's codes in order, which the 2955 request sends next.
                                mCodeVec.add(vo.getCode());
                            }
                            // An empty 3324 result leaves the previous rows in place instead of
                            // blanking the list.
                            if (tempList.size() > 0) {
                                listStock.clear();
                                listStock.addAll(tempList);
                                mHomeHotStockAdapter.notifyDataSetChanged();
                                send2955AutoRequest();
                            }
                            // Ends any pull-to-refresh animation, whether or not rows arrived.
                            loadAndRefreshView.onHeaderRefreshComplete(true);
                            updatedata(true);

                            mRetryTime = 0;
                        }
                    } else if (p.protocolId == 2955) {
                        Log.d(TAG, "收到选股宝行情响应:" + reader.getLength());
                        if (buff != null) {
                            // A 2955 response has four shorts first: type, market, one skipped
                            // value, and the row count. Type and market are passed to each row's
                            // decoder, and a count of 0 or less leaves the cached quotes
                            // unchanged.
                            int type = reader.readShort();
                            int market = reader.readShort();
                            reader.readShort();
                            int count = reader.readShort();
                            if (count <= 0) {
                                reader.close();
                                return;
                            }
                            // The cached quotes are cleared before the check inside the loop, so a
                            // response to an older 2955 packet leaves stock2955Vos empty.
                            stock2955Vos.clear();
                            for (int i = 0; i < count; i++) {
                                if (m2955Request == request) {
                                    Stock2955Vo vo = new Stock2955Vo();
                                    vo.decode(reader, type, market);
                                    stock2955Vos.add(vo);
                                }
                            }
                            // The quotes are merged into the shown rows without re-setting the
                            // adapter, so the list keeps its scroll position on every refresh.
                            if (mCurrentIndex == INDEX_XGB) {
                                mergeQuotes();
                                mHomeHotStockAdapter.notifyDataSetChanged();
                            }
                            mRetryTime = 0;
                        }
                    } else if (p.protocolId == 3205) {
                        //如果收到盯盘或者盯自选响应、更新下列表、消息数据
                        Log.d(TAG, "收到盯盘/自选响应:" + reader.getLength());
                        // The first byte of a 3205 response tells the watch list (3) from the
                        // self-selected list (0); two ints follow and are skipped before the
                        // count.
                        int type = reader.readByte();//3为盯盘,0为自选
                        if (buff.length > 0) {
                            try {
                                reader.readInt();
                                reader.readInt();
                                if (type == 3) {
                                    int groupCount = reader.readShort();
                                    mShortThreadVos.clear();
                                    for (int j = 0; j < groupCount; j++) {
                                        ShortThreadVo vo = new ShortThreadVo();
                                        vo.decode3205(reader);
                                        // Inserting at index 0 reverses the decoded order: rows A,
                                        // B, C end up as C, B, A.
                                        mShortThreadVos.add(0, vo);
                                    }
                                    vmLayout.setFirstShow(false);
                                    // A count of 0 leaves the list cleared, so the empty view
                                    // shows and the marquee switches to its empty text.
                                    if (groupCount > 0) {
                                        updateDpData(true);
                                    } else {
                                        setListEmpty();
                                        updateVmlView(mShortThreadVos);
                                    }
                                } else if (type == 0) {
                                    int count = reader.readShort();
                                    mShortSelfThreadVos.clear();
                                    for (int j = 0; j < count; j++) {
                                        ShortThreadVo vo = new ShortThreadVo();
                                        vo.decode3205(reader);
                                        mShortSelfThreadVos.add(0, vo);
                                    }
                                    vmLayout.setFirstShow(false);
                                    if (count > 0) {
                                        updateDzxData(true);
                                    } else {
                                        setListEmpty();
                                        updateVmlView(mShortSelfThreadVos);
                                    }
                                }
                                mRetryTime = 0;
                            } catch (Exception e) {
                                throw e;
                            }
                        } else {
                            setListEmpty();
                            if (type == 3) {
                                updateVmlView(mShortThreadVos);
                            } else if (type == 0) {
                                updateVmlView(mShortSelfThreadVos);
                            }
                            mRetryTime = 0;
                        }
                    }

                    reader.close();
                } catch (Exception e) {
                    // Retries are based on the current tab, not on which protocol failed. With
                    // mRetryTime at 0, 1 and 2 the request is re-sent; the fourth consecutive
                    // failure clears that tab's list, marquee and adapter instead.
                    Log.d(TAG, "exception:" + e.getMessage() + ",index:" + mCurrentIndex);
                    e.printStackTrace();
                    if (mRetryTime < 3) {
                        mRetryTime++;
                        switch (mCurrentIndex) {
                            case INDEX_XGB:
                                send3324Request();
                                break;
                            case INDEX_DP:
                            case INDEX_DZX:
                                request3205Protocol();
                                break;
                        }
                        return;
                    }
                    //其他异常数据清空
                    switch (mCurrentIndex) {
                        case INDEX_XGB:
                            listStock.clear();
                            updateVmlView(listStock);
                            mHomeHotStockAdapter.notifyDataSetChanged();
                            break;
                        case INDEX_DP:
                            mShortThreadVos.clear();
                            updateVmlView(mShortThreadVos);
                            mDpListAdapter.notifyDataSetChanged();
                            break;
                        case INDEX_DZX:
                            mShortSelfThreadVos.clear();
                            updateVmlView(mShortSelfThreadVos);
                            mDzxListAdapter.notifyDataSetChanged();
                            break;
                    }
                }


            }
        }
    }


    /**
     * Only acts while the watch tab is current; it points the adapter at mShortThreadVos and sets
     * it on the shared ListView, so the list shows the latest parse.
     */
    private void updateDpData(boolean statistics) {
        if (mCurrentIndex != INDEX_DP) {
            return;
        }
        mDpListAdapter.setListDatas(mShortThreadVos);
        hot_stock_list.setAdapter(mDpListAdapter);
        mDpListAdapter.notifyDataSetChanged();
        if (statistics) {
            updateVmlView(mShortThreadVos);
        }
    }

    /**
     * Same as updateDpData for the self-selected tab and mShortSelfThreadVos.
     */
    private void updateDzxData(boolean statistics) {
        if (mCurrentIndex != INDEX_DZX) {
            return;
        }
        mDzxListAdapter.setListDatas(mShortSelfThreadVos);
        hot_stock_list.setAdapter(mDzxListAdapter);
        mDzxListAdapter.notifyDataSetChanged();
        if (statistics) {
            updateVmlView(mShortSelfThreadVos);
        }
    }


    /**
     * 设置列表空状态
     */
    private void setListEmpty() {
        hot_stock_list.setEmptyView(mEmptyView);
    }

    /**
     * Runs the delayed check queued by changeData; the Handler binds to the looper of the thread
     * that creates this view.
     */
    Handler handler = new Handler();
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // On the picks tab it only requests when no rows are cached, because a filled list is
            // already on its own 10-minute chain.
            if (mCurrentIndex == INDEX_XGB) {
                if (listStock.size() == 0) {
                    refresh3324();
                }

            } else if (mCurrentIndex == INDEX_DP) {
                refresh3205();
            } else if (mCurrentIndex == INDEX_DZX) {
                refresh3205();
            }
        }
    };


    /**
     * Timeouts and network exceptions are ignored here; only parse exceptions in handleResponse
     * lead to a retry.
     */
    @Override
    public void handleTimeout(Request2 request) {
    }

    @Override
    public void netException(Request2 request, Exception exception) {
    }

    /**
     * These interface methods all delegate to mRequestAdapter, which owns request registration and
     * auto-request timing.
     */
    @Override
    public void registRequestListener(Request2 request2) {
        mRequestAdapter.registRequestListener(request2);
    }

    @Override
    public void sendRequest(Request2 request2) {
        mRequestAdapter.sendRequest(request2);
    }

    @Override
    public void removeRequest(Request2 request2) {
        mRequestAdapter.removeRequest(request2);
    }

    @Override
    public void setAutoRequest(Request2 request2) {
        mRequestAdapter.setAutoRequest(request2);
    }

    @Override
    public void setAutoRequestPeriod(long l) {
        mRequestAdapter.setAutoRequestPeriod(l);
    }

    /**
     * Restarts auto-requests and re-registers the dispatch listener; it pairs with stop, and
     * destory also removes the listener.
     */
    public void resume() {
        mRequestAdapter.startAutoRequestPeriod();
        NetworkManager.getInstance().addMarketDispatchListener(mMarketDispatchListener);
    }

    public void stop() {
        NetworkManager.getInstance().removeMarketDispatchListener(mMarketDispatchListener);
        mRequestAdapter.stop();
    }

    public void destory() {
        NetworkManager.getInstance().removeMarketDispatchListener(mMarketDispatchListener);
        mRequestAdapter.destory();
    }


    /**
     * Asks the user to confirm hiding the panel. Confirming stores 0 under "SHOW_HOME_HOT_STOCK"
     * and tells a HomeViewFragment host to refresh its hot-stock view. Either button dismisses the
     * dialog, and the dialog is built on the host activity, so homeFrament must be set.
     */
    public void showDialog() {
        String content = mContext.getString(R.string.hot_stock_close_info);

        final Dialog dialog = new Dialog(homeFrament.getActivity(), R.style.real_name_dialog);

        dialog.setContentView(R.layout.base_home_dialog);
        ((TextView) dialog.findViewById(R.id.content)).setText(content);
        dialog.findViewById(R.id.ok).setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                Functions.statisticsUserAction("", 21115);
                MarketDataBase.getInstance().putInt("SHOW_HOME_HOT_STOCK", 0);
                MarketDataBase.getInstance().closeResources();

                //更新热股显示状态
                if (homeFrament != null) {
                    if (homeFrament instanceof HomeViewFragment) {
                        ((HomeViewFragment) homeFrament).updateHotStockView();
                    }
                }

                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Field initializers run before any constructor body, so this adapter exists by the time init
     * sends the first request. Each callback forwards to this view's matching method.
     */
    protected RequestAdapter mRequestAdapter = new RequestAdapter() {

        @Override
        public void handleResponseEx(Request2 request2, Response2 response2) {
            HotStockHomeView.this.handleResponse(request2, response2);
        }

        @Override
        public void netExceptionEx(Request2 request2, Exception e) {
            HotStockHomeView.this.netException(request2, e);
        }

        @Override
        public void handleTimeoutEx(Request2 request2) {
            HotStockHomeView.this.handleTimeout(request2);
        }

    };

    //更新样式
    public void changeLookFace(ColorScheme scheme) {
        if (mHomeHotStockAdapter != null) {
            mHomeHotStockAdapter.notifyDataSetChanged();
        }

        if (scheme == ColorScheme.BLACK) {
            status_collapse.setBackgroundColor(0xFF171922);
            rl_expansion_title.setBackgroundColor(0xFF171922);

            loadAndRefreshView.setBackgroundColor(0xFF1C202A);
            loadAndRefreshView.setHeaderTextColor(getResources().getColor(R.color.textcolor_gray_light));

            mEmptyView.setBackgroundColor(0xFF1C202A);

            div_line1.setBackgroundColor(0xFF0F1015);
            div_line2.setBackgroundColor(0xFF0F1015);
            div_line3.setBackgroundColor(0xFF0F1015);

            more_tv.setTextColor(0xFF468DFF);
            more_iv.setImageResource(R.drawable.hot_stock_more_b);
            hot_stock_list.setDivider(new ColorDrawable(0xFF0F1015));
            hot_stock_list.setDividerHeight(1);

            hot_stock_empty_tv.setTextColor(0xFFD6D6D6);
            hot_stock_empty_iv.setImageResource(R.drawable.hot_stock_empty_b);

            bgColor = R.color.transparent;
            bgTextColor = R.color.theme_black_ding_bg_color;
            empty_tv.setTextColor(getResources().getColor(R.color.textcolor_gray_light));

            v_column_line0.setBackgroundColor(0xFF343948);
            v_column_line1.setBackgroundColor(0xFF343948);

            textColor = R.color.textcolor_gray_light;

            v_white_title.setVisibility(GONE);
            v_white_title.setOnClickListener(null);

        } else {
            status_collapse.setBackgroundColor(0xFFFFFFFF);
            rl_expansion_title.setBackgroundColor(0xFFFFFFFF);

            loadAndRefreshView.setBackgroundColor(0xFFFFFFFF);
            loadAndRefreshView.setHeaderTextColor(getResources().getColor(R.color.textcolor_gray_dark));

            mEmptyView.setBackgroundColor(0xFFFFFFFF);

            div_line1.setBackgroundResource(R.color.theme_white_gray_6);
            div_line2.setBackgroundResource(R.color.theme_white_gray_6);
            div_line3.setBackgroundResource(R.color.theme_white_gray_6);

            more_tv.setTextColor(0xFF3366CC);
            more_iv.setImageResource(R.drawable.hot_stock_more_w);
            hot_stock_list.setDivider(new ColorDrawable(0xFFF0F0F5));
            hot_stock_list.setDividerHeight(1);

            hot_stock_empty_tv.setTextColor(0x4D000000);
            hot_stock_empty_iv.setImageResource(R.drawable.hot_stock_empty_w);

            bgColor = R.color.theme_white_gray_5;
            bgTextColor = R.color.white;
            empty_tv.setTextColor(getResources().getColor(R.color.textcolor_gray_dark));

            v_column_line0.setBackgroundColor(0xFFE5E5E5);
            v_column_line1.setBackgroundColor(0xFFE5E5E5);

            textColor = R.color.textcolor_gray_dark;

            v_white_title.setVisibility(VISIBLE);
            v_white_title.setOnClickListener(this);
        }

        // Here unselected tab icons get the themed bgColor, whereas changeData gives them
        // transparent until the next theme change.
        iv_xgb.setBackgroundColor(getResources().getColor(mCurrentIndex == INDEX_XGB ? bgTextColor : bgColor));
        iv_dp.setBackgroundColor(getResources().getColor(mCurrentIndex == INDEX_DP ? bgTextColor : bgColor));
        iv_dzx.setBackgroundColor(getResources().getColor(mCurrentIndex == INDEX_DZX ? bgTextColor : bgColor));

        ll_title.setBackgroundColor(getResources().getColor(bgColor));
    }

}

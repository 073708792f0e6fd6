/*
 * Builds a pull-to-refresh market list with one section of base-security quotes, fed by
 * protocol-3215 packets. The fragment argument "_type" sets dataType, and dataType sets menu_type,
 * which picks the adapter, the request and the branch in the message handler. refresh() sends a
 * one-shot manual packet, then registers and starts a periodic auto packet. handleResponse decodes
 * the reply into value objects and posts them to handler as message 0, and the handler hands them
 * to the adapter on the main thread. Request tags mark whether a packet has not yet been answered,
 * so only the first failure shows a toast.
 */
package com.android.dazhihui.ui.screen.stock.market;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketWriter;
import com.android.dazhihui.network.packet.ProtocolPacket;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponsePacket;
import com.android.dazhihui.ui.controller.ConfigController;
import com.android.dazhihui.ui.model.stock.MarketManager;
import com.android.dazhihui.ui.model.stock.MarketVo;
import com.android.dazhihui.ui.model.stock.Stock3213Vo;
import com.android.dazhihui.ui.model.stock.Stock3215Vo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.model.stock.adapter.MergeAdapter;
import com.android.dazhihui.ui.model.stock.market.MarketHLTBaseAdapter;
import com.android.dazhihui.ui.model.stock.market.MarketHLTbiduiAdapter;
import com.android.dazhihui.ui.model.stock.market.MarketListAdapter;
import com.android.dazhihui.ui.model.stock.market.MarketStockVo;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.stock.MarketListScreenActivity;
import com.android.dazhihui.ui.widget.dzhrefresh.DzhRefreshListView;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.Vector;

public class MarketHLTJichuListFragment extends MarketBaseFragment {

    /** 3213 CDR 类型 */
    public static final int REQUEST_2955_CDR = 71;
    /**
     * Request type expected in 3213 replies, paired with REQUEST_2955_CDR in requestIds; only 71
     * is ever shown.
     */
    public static final int REQUEST_2955_GDR = 100;
    /** 保存3213请求包返回的 总数 */
    public static int REQUEST_NUMBER = 100;
    /**
     * Same value as REQUEST_2955_CDR.
     */
    public static final int REQUEST_HLT_CDR = 71;
    public static final int TYPE_HLT = 0;
    public static final int TYPE_HLT_BIDUI = 1;
    public static final int TYPE_HLT_HANGQING = 2;
    public static final int TYPE_HLT_JICHU = 3;
    /**
     * Held so handleResponse, netException and handleTimeout can check by reference that a reply
     * belongs to this fragment's periodic packet.
     */
    private ProtocolPacket mAutoRequest;
    private ProtocolPacket mManualRequest;
    /**
     * Derived from dataType in onCreateView and read by getListAdapter, getRequest, changeToMore,
     * setDefaultInitSort and the handler, so it must be set before init() runs.
     */
    private int menu_type;
    protected MarketListAdapter[] mMListAdapters;
    protected MarketHLTbiduiAdapter[] mBiduiListAdapter;
    /**
     * Writes _type into the caller's bundle and attaches that same bundle as the arguments;
     * onCreateView reads _type back to choose the mode.
     */
    public static MarketHLTJichuListFragment newInstance(Bundle bundle, int _type) {
        MarketHLTJichuListFragment f = new MarketHLTJichuListFragment();
        bundle.putInt("_type", _type);
        f.setArguments(bundle);
        return f;
    }

    /**
     * Current direction for the sortable headers: 1 means the up arrow is shown, 0 the down arrow.
     */
    public int biduiSort = 0;
    /**
     * Column key of the active sort header: 1 for title_zhesuan, 4 for title_jichu, 6 for
     * title_yijia.
     */
    public int biduiSortkey = 1;
    /**
     * Raw _type argument, kept separately from menu_type because getJichuRequest branches on the
     * exact value (3 versus any other).
     */
    int dataType = TYPE_HLT_JICHU;
    protected MergeAdapter mMergeAdapter = null;
    /**
     * Sets one label name and two more-flags, and onCreateView sets the same values again.
     * buildLabel guards hasMoreConfig by index, so the extra flag is harmless.
     */
    public MarketHLTJichuListFragment() {
        super();
        names = new String[]{"\u6caa\u4f26\u901a"};
        hasMoreConfig = new boolean[]{true, true};
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    protected int[] requestIds = {REQUEST_2955_CDR, REQUEST_2955_GDR};
    protected int[] requestIds_base = {4, 3};
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.market_hlt_list_layout, container, false);
        // Mapping: _type 1 or 2 gives TYPE_HLT_BIDUI, and 3 or 4 gives TYPE_HLT_JICHU. Any other
        // value leaves menu_type at its last value, which is 0 (TYPE_HLT) on a fresh instance.
        dataType = getArguments().getInt("_type");
        switch (dataType) {
            case TYPE_HLT_BIDUI:
            case TYPE_HLT_HANGQING:
                menu_type = TYPE_HLT_BIDUI;
                break;
            case TYPE_HLT_JICHU:
            case 4:
                menu_type = TYPE_HLT_JICHU;
                break;
        }
        names = new String[]{"\u6caa\u4f26\u901a"};
        hasMoreConfig = new boolean[]{true, true};
        mLabelLayout = new RelativeLayout[names.length];
        mLabelLayout = null;
        mMergeAdapter = new MergeAdapter();
        // One adapter slot per label name, which is one slot here; the handler bounds-checks
        // message indexes against this length.
        mMListAdapters = new MarketListAdapter[names.length];
        // init() ends by calling refresh(), so the first request goes out while the view is being
        // created.
        init(inflater);
        return mRootView;
    }

    /**
     * Wires the refresh listener and header, then builds one adapter per label into the
     * MergeAdapter before it is set on the list. Adding adapters after setAdapter would not take
     * part in the same setup.
     */
    private void init(LayoutInflater inflater) {
        mPullListView = (DzhRefreshListView) mRootView.findViewById(R.id.dzh_listview);
        mPullListView.setScrollingWhileRefreshingEnabled(true);
        mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                refresh();
            }
        });
        mListView = mPullListView.getRefreshableView();
        View header = inflater.inflate(R.layout.market_hlt_list_jichu_header, null);
        title_name = (TextView) header.findViewById(R.id.title_name);
        title_zhesuan = (TextView) header.findViewById(R.id.title_zhesuan);
        title_yijia = (TextView) header.findViewById(R.id.title_yijia);
        // The header must be added before setAdapter, so the column titles sit above every row.
        mListView.addHeaderView(header);
        // Loops over the single label. Index 0 is the only slot the handler fills, because every
        // response is posted with type 0.
        for (int i = 0; i < 1; i++) {
            mLabelLayout = null;
            MarketListAdapter adapter = getListAdapter(i);
            mMListAdapters[i] = adapter;
            mMergeAdapter.addAdapter(adapter);
        }

        mListView.setAdapter(mMergeAdapter);
        // Row clicks are only reported to the analytics helper; opening a stock goes through
        // gotoMinute, called by the adapters via clickListener.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                SensorsDataAutoTrackHelper.trackListView(adapterView, view, i);
            }
        });
        refresh();
    }

    /**
     * Each header toggles its own direction. Clicking a new column resets biduiSort to 0, so it
     * starts with the up arrow (type 1). Clicking the same column again turns 1 into 0, giving the
     * down arrow. For example, zhesuan then zhesuan gives up, then down.
     */
    public void setListener() {
        // 排序点击
        title_zhesuan.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                // Switching from another column clears the old direction, so the newly chosen
                // column always starts ascending.
                if (biduiSortkey != 1) {
                    biduiSort = 0;
                }
                biduiSortkey = 1;
                boolean sort = biduiSort == 1 ? false : true;
                sortViewChange(title_zhesuan, sort ? 1 : 0);
            }
        });
        title_jichu.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                if (biduiSortkey != 4) {
                    biduiSort = 0;
                }
                biduiSortkey = 4;
                boolean sort = biduiSort == 1 ? false : true;
                sortViewChange(title_jichu, sort ? 1 : 0);
            }
        });
        title_yijia.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                if (biduiSortkey != 6) {
                    biduiSort = 0;
                }
                biduiSortkey = 6;
                boolean sort = biduiSort == 1 ? false : true;
                sortViewChange(title_yijia, sort ? 1 : 0);
            }
        });
        // Applied after the listeners so the bidui mode opens sorted on key 6 with the down arrow.
        setDefaultInitSort();
    }

    /**
     * Only the bidui mode has a default sort; other modes leave the header arrows as they are.
     */
    public void setDefaultInitSort() {
        if (menu_type == TYPE_HLT_BIDUI) {
            biduiSortkey = 6;
            sortViewChange(title_yijia, 0);
        }
    }

    TextView title_name;
    TextView title_zhesuan;
    TextView title_yijia;
    TextView title_jichu;

    /**
     * Posts completion 100 ms later on a Handler bound to the calling thread's looper, so the
     * pull-to-refresh spinner is closed after the current frame.
     */
    public void hideRefresh() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                mPullListView.onRefreshComplete();
            }
        }, 100);
    }

    /**
     * Stores the direction, draws the arrow on the chosen header, and removes the arrows from the
     * other two headers. It then calls refresh(), so every sort change re-sends the request and
     * restarts the periodic packet.
     */
    public void sortViewChange(TextView view, int type) {
        biduiSort = type;
        Drawable sortDown = getResources().getDrawable(R.drawable.theme_black_selfstock_down);
        Drawable sortUp = getResources().getDrawable(
                R.drawable.theme_black_selfstock_up);
        if (type == 1) {
            // A compound drawable needs explicit bounds or it is drawn with zero size, so the
            // bounds are set from the drawable's minimum dimensions.
            sortUp.setBounds(0, 0, sortUp.getMinimumWidth(), sortUp.getMinimumHeight());
            view.setCompoundDrawablePadding(6);
            view.setCompoundDrawables(null, null, sortUp, null);
        } else {
            sortDown.setBounds(0, 0, sortDown.getMinimumWidth(), sortDown.getMinimumHeight());
            view.setCompoundDrawablePadding(6);
            view.setCompoundDrawables(null, null, sortDown, null);
        }
        chearSortImage(view.getId());
        refresh();
    }

    /**
     * Clears the arrow from the two headers that are not the given id; an id outside the three
     * headers changes nothing.
     */
    public void chearSortImage(int id) {
        switch (id) {
            case R.id.title_zhesuan:
                title_jichu.setCompoundDrawables(null, null, null, null);
                title_yijia.setCompoundDrawables(null, null, null, null);
                break;
            case R.id.title_jichu:
                title_zhesuan.setCompoundDrawables(null, null, null, null);
                title_yijia.setCompoundDrawables(null, null, null, null);
                break;
            case R.id.title_yijia:
                title_zhesuan.setCompoundDrawables(null, null, null, null);
                title_jichu.setCompoundDrawables(null, null, null, null);
                break;
        }
    }

    /**
     * 生成指定标签
     */
    @Override
    protected RelativeLayout buildLabel(int i, LayoutInflater inflater) {
        // Each label gets its own click listener bound to index i, shared by the title, the more
        // icon and the jump bar.
        RelativeLayout layout = (RelativeLayout) inflater.inflate(
                R.layout.market_hlt_label_layout, null);
        TextView label = (TextView) layout.findViewById(R.id.market_label_title);
        ImageView moreIv = (ImageView) layout.findViewById(R.id.moreTv);
        TextView jumpTv = (TextView) layout.findViewById(R.id.jump_bar);
        mLabelOnClickListener = new LabelOnClickListener(i);
        label.setOnClickListener(mLabelOnClickListener);
        moreIv.setOnClickListener(mLabelOnClickListener);
        jumpTv.setOnClickListener(mLabelOnClickListener);
        // The length checks keep a label index beyond the configured arrays from throwing; that
        // label then keeps its layout defaults.
        if (hasMoreConfig != null && hasMoreConfig.length > i) {
            moreIv.setVisibility(hasMoreConfig[i] ? View.VISIBLE : View.INVISIBLE);
        }
        // The jump bar is configured only when the text and visibility arrays are the same length,
        // so one cannot be read past the end of the other.
        if (hasLabelJump != null && hasLabelJump.length > i && textLabelJump != null
                && textLabelJump.length == hasLabelJump.length) {
            jumpTv.setText(textLabelJump[i]);
            jumpTv.setVisibility(hasLabelJump[i] ? View.VISIBLE : View.GONE);
        }
        label.setText(names[i]);
        return layout;
    }

    @Override
    public void changeToMore(int position) {
        Bundle bundle = new Bundle();
        // Position 0 in the base mode opens the full market list screen at the child found by
        // MarketManager.getPosition. In the bidui mode it only shows a toast; position 1 always
        // shows a toast.
        switch (position) {
            case 0:
                if (menu_type == TYPE_HLT) {
                    MarketVo marketVo = MarketManager.get().getMarketVo("\u6caa\u6df1\u5e02\u573a");
                    int pos = MarketManager
                            .getPosition("\u6caa\u6df1\u5e02\u573a", "\u6caa\u4f26\u901aCDR");
                    marketVo.setCurrentChild(pos);
                    bundle.putParcelable("market_vo", marketVo);
                    bundle.putInt("sequenceID", 1);
                    Intent intent = new Intent(getActivity(), MarketListScreenActivity.class);
                    MarketManager.get().setStatisticsUserAction("", "\u6caa\u4f26\u901aCDR\u66f4\u591a");
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else if (menu_type == TYPE_HLT_BIDUI) {
                    mToast.setText("CDR");
                    mToast.show();
                }
                break;
            case 1:
                mToast.setText("GDR");
                mToast.show();
                break;
        }
    }

    @Override
    protected MarketListAdapter getListAdapter(int pos) {
        // The bidui mode gets the adapter that accepts 3213 data; every other mode, including
        // unknown ones, gets the base adapter that accepts 3215 data.
        switch (menu_type) {
            case TYPE_HLT:
                return new MarketHLTBaseAdapter(null, getActivity(), clickListener);
            case TYPE_HLT_BIDUI:
                return new MarketHLTbiduiAdapter(null, getActivity(), clickListener);
            case TYPE_HLT_JICHU:
                return new MarketHLTBaseAdapter(null, getActivity(), clickListener);
            default:
                return new MarketHLTBaseAdapter(null, getActivity(), clickListener);
        }
    }

    @Override
    public void show() {
        // Becoming visible re-sends the data at once instead of waiting for the next periodic
        // tick.
        super.show();
        refresh();
    }

    @Override
    public void scrollTop(boolean isSelf) {
        // 滚动至顶部
        if (null != mRootView) {
            // The view scrolls only when isSelf is true, but the data is refreshed in both cases.
            if (isSelf) {
                mRootView.scrollTo(0, 0);
            }
        }
        refresh();
    }

    @Override
    public void refresh() {
        super.refresh();
        // Only TYPE_HLT_JICHU produces a request; in other modes refresh returns here and no
        // periodic packet is started.
        mManualRequest = getRequest();
        if (mManualRequest == null) {
            return;
        }
        // A tag of true marks the packet as not yet answered; netException shows a toast only
        // while it is still true.
        mManualRequest.setTag(true);
        mManualRequest.setLabel("CDR----单次包 NioRequest");
        registRequestListener(mManualRequest);
        sendRequest(mManualRequest);

        // A configured refresh time of 0 falls back to 5 seconds, so the period becomes 5 × 1000 =
        // 5000 ms.
        int time = ConfigController.getInstance().getRefreshTime();
        if (time == 0)
            time = 5;
        setAutoRequestPeriod(time * 1000);
        // A second, separate packet is built for the periodic request, so the manual and automatic
        // packets can be told apart by reference.
        mAutoRequest = getRequest();
        mAutoRequest.setLabel("CDR-----自动包  NioRequest");
        mAutoRequest.setTag(true);
        registRequestListener(mAutoRequest);
        setAutoRequest(mAutoRequest);
        startAutoRequestPeriod();
        showProgress();
    }

    /**
     * Only the JICHU mode builds a packet; every other branch returns null, which stops refresh()
     * early.
     */
    public ProtocolPacket getRequest() {
        switch (menu_type) {
            case TYPE_HLT:
                return null;
            case TYPE_HLT_BIDUI:
                return null;
            case TYPE_HLT_JICHU:
                return getJichuRequest();
            default:
                return null;
        }
    }

    /**
     * Builds one protocol-3215 packet: four shorts and two bytes, where the first short is the
     * market type that handleResponse later matches against requestIds_base.
     */
    public ProtocolPacket getJichuRequest() {
        // dataType 3 requests type 4 (requestIds_base[0]); any other value, here 4, requests type
        // 3 (requestIds_base[1]). Only the writer that has a body is wrapped into the packet.
        if (dataType == 3) {
            PacketWriter[] pws = new PacketWriter[2];
            pws[0] = new PacketWriter(3215);
            pws[0].writeShort(4);
            pws[0].writeShort(0);
            // REQUEST_NUMBER is static and can be raised by a 3213 reply, so later requests from
            // any instance ask for that larger count.
            pws[0].writeShort(REQUEST_NUMBER);
            pws[0].writeByte(2);
            pws[0].writeByte(1);
            pws[0].setTag("CDR基础券--沪市");
            pws[1] = new PacketWriter(3215);
            pws[1].setTag("CDR基础券--伦敦");
            return new ProtocolPacket(pws[0]);
        } else {
            PacketWriter[] pws = new PacketWriter[2];
            pws[0] = new PacketWriter(3215);
            pws[0].setTag("CDR基础券--沪市");
            pws[1] = new PacketWriter(3215);
            pws[1].writeShort(3);
            pws[1].writeShort(0);
            pws[1].writeShort(REQUEST_NUMBER);
            pws[1].writeByte(2);
            pws[1].writeByte(1);
            pws[1].setTag("CDR基础券--伦敦");
            return new ProtocolPacket(pws[1]);
        }
    }
    /**
     * The refresh spinner is closed for every reply, including replies to packets that are not
     * this fragment's own.
     */
    @Override
    public void handleResponse(Request2 request, Response2 response) {
        hideRefresh();
        try {
            if (request == mAutoRequest || request == mManualRequest) {
                // Marking the packet as answered stops a later network error on the same packet
                // from showing the first-failure toast.
                request.setTag(false);
                ResponsePacket responsePacket = (ResponsePacket) response;
                if (responsePacket == null)
                    return;
                ResponsePacket.ResponseData data = responsePacket.getResponseData();
                if (data != null) {
                    if (data.protocolId == 3213) {
                        PacketReader reader = new PacketReader(data.data);
                        int type = reader.readShort();
                        int total = reader.readShort();
                        // The count only grows. For example, with REQUEST_NUMBER 100 and total 150
                        // it becomes 150, while a total of 80 leaves it at 100.
                        if (REQUEST_NUMBER < total) {
                            REQUEST_NUMBER = total;
                        }
                        int startIndex = reader.readShort();
                        int stockCount = reader.readShort();
                        ArrayList<Stock3213Vo> listVos = new ArrayList<>();
                        for (int i = 0; i < stockCount; i++) {
                            Stock3213Vo vo = new Stock3213Vo();
                            vo.decode(reader);
                            listVos.add(vo);
                        }
                        reader.close();
                        // Rows of any other 3213 type are decoded but not displayed.
                        if (type == REQUEST_2955_CDR) {
                            showData3213(0, listVos);
                        }
                        return;
                    } else if (data.protocolId == 3215) {
                        PacketReader reader = new PacketReader(data.data);
                        int type = reader.readShort();
                        int column = reader.readShort();
                        int sortType = reader.readShort();
                        int number = reader.readShort();
                        // Rows are decoded only for the two base types, 4 or 3; other types just
                        // close the reader. The column, sort and start fields are read only to
                        // advance the reader to the rows.
                        if (type == requestIds_base[0] || type == requestIds_base[1]) {
                            ArrayList<Stock3215Vo> listVos = new ArrayList<>();
                            for (int i = 0; i < number; i++) {
                                Stock3215Vo vo = new Stock3215Vo();
                                vo.decode(reader);
                                listVos.add(vo);
                            }
                            reader.close();
                            // Both types go to section 0, because the fragment has a single list
                            // section.
                            if (type == requestIds_base[0]) {
                                showData3215(0, listVos);
                            }
                            if (type == requestIds_base[1]) {
                                showData3215(0, listVos);
                            }
                            return;
                        } else {
                            reader.close();
                        }

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cleared to null when the dialog is dismissed by tapping its content, so a later call builds
     * a fresh dialog.
     */
    Dialog cyDialog;

    private void showCyDialog() {
        cyDialog = new Dialog(getContext(), R.style.dialog);
        cyDialog.setContentView(R.layout.dialog_hlt_cy);
        cyDialog.findViewById(R.id.content).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                if (cyDialog != null) cyDialog.dismiss();
                cyDialog = null;
            }
        });
        cyDialog.show();
    }

    @Override
    public void netException(Request2 request, java.lang.Exception e) {
        super.netException(request, e);
        if (request == mAutoRequest || request == mManualRequest) {
            // refresh() sets the tag to Boolean.TRUE. After the first error or reply it is false,
            // so the periodic packet's later failures stay silent until the next refresh().
            if (request.getTag() == Boolean.TRUE)// 只有第一次才提示
                showShortToast(R.string.request_data_exception);
            request.setTag(false);
        }
    }

    /**
     * A timeout only marks the packet as answered. No toast is shown, and the base class handles
     * anything else.
     */
    @Override
    public void handleTimeout(Request2 request) {
        super.handleTimeout(request);
        if (request == mAutoRequest || request == mManualRequest) {
            request.setTag(false);
        }
    }

    /**
     * 显示数据报价
     */
    private void showData(int type, ArrayList<MarketStockVo> list) {
        Message msg = handler.obtainMessage(type, list);
        handler.sendMessage(msg);
    }

    /**
     * Delivers the decoded rows to the main thread. The message what value is the adapter index,
     * and obj carries the list.
     */
    private void showData3213(int type, ArrayList<Stock3213Vo> list) {
        Message msg = handler.obtainMessage(type, list);
        handler.sendMessage(msg);
    }
    private void showData3215(int type, ArrayList<Stock3215Vo> list) {
        Message msg = handler.obtainMessage(type, list);
        handler.sendMessage(msg);
    }

    /**
     * Casts msg.obj by menu_type, so the list type posted must match the mode: 3213 rows for bidui
     * and 3215 rows for JICHU.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int i = msg.what;
            switch (menu_type) {
                case TYPE_HLT_HANGQING:
                    ArrayList<MarketStockVo> voList = (ArrayList<MarketStockVo>) msg.obj;
                    mAllDataLiat.put(i, voList);
                    // The what value must be a valid adapter index; with one label, only 0 passes
                    // both the names.length check and the mMListAdapters bounds check.
                    if (i != names.length && mMListAdapters != null && i < mMListAdapters.length) {
                        mMListAdapters[i].setData(voList, mMListAdapters[i]);
                    }
                    break;
                case TYPE_HLT_BIDUI:

                    ArrayList<Stock3213Vo> biduilist = (ArrayList<Stock3213Vo>) msg.obj;
                    if (i != names.length && mMListAdapters != null && i < mMListAdapters.length) {
                        ((MarketHLTbiduiAdapter) mMListAdapters[i]).setData3213(biduilist,
                                mMListAdapters[i]);
                    }
                    break;
                case TYPE_HLT_JICHU:
                    ArrayList<Stock3215Vo> jichulist = (ArrayList<Stock3215Vo>) msg.obj;
                    if (i != names.length && mMListAdapters != null && i < mMListAdapters.length) {
                        ((MarketHLTBaseAdapter) mMListAdapters[i]).setData3215(jichulist,
                                mMListAdapters[i]);
                    }
                    break;

            }
        }
    };

    /**
     * After the base class handling, every label jump opens the same fixed web page through
     * LinkageJumpUtil, whatever the index.
     */
    @Override
    public void jumpFromLabel(int index) {
        super.jumpFromLabel(index);
        String url = "http://ads.example/qudaotb.php?type=393&DZHSPECIAL=61";
        LinkageJumpUtil.gotoPageAdv(url, getActivity(), null, null);
    }

    /**
     * 换肤
     */
    @Override
    public void changeLookFace(ColorScheme style) {
        super.changeLookFace(style);
        // Nothing is restyled before the fragment is attached or when no scheme is given.
        if (style == null || getActivity() == null) {
            return;
        }
        if (mMListAdapters != null) {
            for (int i = 0; i < mMListAdapters.length; i++) {
                mMListAdapters[i].changeLookFace(style);
            }
        }
        // Every label layout hides its divider and takes the label color for the white scheme or
        // for any other scheme.
        if (mLabelLayout != null) {
            for (RelativeLayout ll : mLabelLayout) {
                View v1 = ll.findViewById(R.id.divider);
                v1.setVisibility(View.GONE);
                TextView label = (TextView) ll.findViewById(R.id.market_label_title);
                if (style == ColorScheme.WHITE) {
                    label.setTextColor(getActivity().getResources().getColor(
                            R.color.theme_black_self_stock_label_name));
                } else {
                    label.setTextColor(getActivity().getResources().getColor(
                            R.color.theme_black_market_list_label_name));
                }
            }
        }
    }

    /**
     * 打开行情页
     */
    @Override
    public void gotoMinute(int type, int adapterIdx, int pos) {
        // Reads the rows kept in mAllDataLiat for the adapter index. For example, with one stored
        // list, adapterIdx 1 returns early, and pos 3 in a list of 3 also returns.
        if (adapterIdx < 0 || adapterIdx >= mAllDataLiat.size()) {
            return;
        }
        ArrayList<MarketStockVo> list = mAllDataLiat.get(adapterIdx);
        if (list == null || pos >= list.size()) {
            return;
        }
        // The whole list is copied into StockVo objects, so the chart screen receives every row
        // and the selected index, not just one stock.
        Vector<StockVo> vecStockVo = new Vector<StockVo>();
        for (int i = 0; i < list.size(); i++) {
            StockVo svo = new StockVo(list.get(i).getStockName(), list.get(i).getStockCode(), list
                    .get(i).getType(), list.get(i).isLoanable(), list.get(i).getZx(), list.get(i)
                    .getZf(), list.get(i).getZd());
            vecStockVo.add(svo);
        }
        Bundle bundle = new Bundle();
        // The selected stock goes into the bundle as well as the full vector passed with pos.
        bundle.putParcelable("stock_vo", vecStockVo.get(pos));
        LinkageJumpUtil.gotoStockChart(getActivity(), vecStockVo, pos, bundle);
    }
}

/*
 * Shows a market screen with three ranked stock lists for the selected board tab, plus a grid of
 * index quotes, all refreshed by one periodic combined request. Tapping a tab in either of two
 * mirrored indicator bars sets mCurTab and calls sendAutoRequest. That method resets the lists,
 * builds a ProtocolPacket of three 2990 rank requests and one 2955 index request, and starts the
 * timed resends. handleResponse routes each returned sub-response by protocol id: 2990 data
 * becomes at most ten rows posted to mHandler by list position, and 2955 data fills the index grid
 * under the key after the rank lists. A Boolean tag on the auto request records whether any reply
 * or failure has come back since it was sent, so only the first failure shows a toast.
 */
package com.android.dazhihui.ui.screen.stock.market;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AbsListView;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketWriter;
import com.android.dazhihui.network.packet.ProtocolPacket;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponsePacket;
import com.android.dazhihui.ui.controller.ConfigController;
import com.android.dazhihui.ui.model.stock.LeftMenuConfigManager;
import com.android.dazhihui.ui.model.stock.MarketVo;
import com.android.dazhihui.ui.model.stock.Stock2990Vo;
import com.android.dazhihui.ui.model.stock.market.MarketAdapterItmeOnClickListener;
import com.android.dazhihui.ui.model.stock.market.MarketHSListAdapter;
import com.android.dazhihui.ui.model.stock.market.MarketListAdapter;
import com.android.dazhihui.ui.model.stock.market.MarketStockVo;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.stock.MarketListScreenActivity;
import com.android.dazhihui.ui.widget.USHKIndicatorLayout;
import com.android.dazhihui.util.Drawer;
import com.android.dazhihui.util.Functions;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

/**
 * Listens for left-menu header changes so the index grid and index pager redraw when the
 * configured header items change.
 */
public class MarketXinSanBanFragment extends MarketBaseFragment implements LeftMenuConfigManager.LeftMenuHeaderChangedListener {

    static final int DISPLAY_2955_COUNT = 10;
    private boolean controlAdvertLooper;
    protected USHKIndicatorLayout hideIndicatorLayout;

    private int viewTopMargin;
    /**
     * Only its size is read. It stays empty until the first sendAutoRequest adds one list per rank
     * name, so that first call seeds placeholders and every later call takes the reset branch.
     */
    private ArrayList<ArrayList<MarketStockVo>> voList = new ArrayList<ArrayList<MarketStockVo>>();
    /**
     * Index codes taken from the left-menu config in the constructor. They are sent in every 2955
     * request and used to fill in any indexes the server leaves out of its reply.
     */
    private Vector<String> mGridItemCodes;
    /**
     * The combined packet currently scheduled. Callbacks compare requests to it by identity, so
     * tag handling applies only to the newest packet built by sendAutoRequest.
     */
    private ProtocolPacket mAutoRequest;
    protected USHKIndicatorLayout mIndicatorHeaderView;
    /**
     * 记录指标栏滚动的位置
     **/
    private int mLastOffset;
    /**
     * Last horizontal scroll state, shared by both indicator bars, so the floating bar can be
     * placed where the header bar was when it becomes visible.
     */
    private int mLastPosition;
    private boolean isFromParentRefresh;

    public MarketXinSanBanFragment() {
        CollapseExpansionDefConfig = new boolean[]{
                false, false, false
        };
        mMarketType = 18;
        names = new String[]{"涨幅榜", "跌幅榜", "成交榜"};
        requestId = null;
        mGridItemCodes = new Vector<String>();
        // The names array is sized one larger than the code list and filled from the code list
        // itself. Each grid placeholder is therefore labelled with its code, and the last slot
        // stays null; the list of "--" and "更多" only sets that size.
        List<String> codeList = LeftMenuConfigManager.getInstace().getXinSanBanIndexCode();
        if (codeList != null && codeList.size() > 0) {
            List<String> mNullStringList = new ArrayList<String>();
            for (String code : codeList) {
                mGridItemCodes.add(code);
                mNullStringList.add("--");
            }
            mNullStringList.add("更多");
            mGridItemNames = new String[mNullStringList.size()];
            codeList.toArray(mGridItemNames);
        }
        // Tabs shown in both indicator bars. The first one is the initial board used to build the
        // rank requests.
        tabName = new String[]{"挂牌公司", "精选层", "创新层", "基础层", "连续竞价交易", "做市交易", "集合竞价交易", "两网及退市", "优先股"};
        mCurTab = tabName[0];

        hasCollapseExpansionConfig = new boolean[]{
                true, true, true
        };

        CollapseExpansionDefConfig = new boolean[]{
                false, false, false
        };
        CollapseExpansionDefConfigStatus = new boolean[]{
                true, true, true
        };
    }

    private String[] tabName;
    private String mCurTab;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatisticsPageName("53");
        Bundle data = getArguments();
        if (data != null) {
            // Defaults to false. When true, showing the fragment does not assign an advert code,
            // though setAdvertCode still does.
            controlAdvertLooper = data.getBoolean("controlAdvertLooper", false);
        }
    }

    /**
     * 如果fragment不可见就停止广告轮询
     */
    @Override
    public void onFragmentChanged(boolean hidden) {
        super.onFragmentChanged(hidden);
        startAdvertLooper(hidden);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        startAdvertLooper(hidden);
    }

    /**
     * On show, an advert with no code yet gets one assigned unless controlAdvertLooper is set, and
     * an advert that already has a code resumes looping. On hide, looping stops. With a zero code
     * and controlAdvertLooper true, showing does nothing.
     */
    private void startAdvertLooper(boolean hidden) {
        if (hidden == false) {
            if (null != txtSSPAdvert && txtSSPAdvert.getPcode() == 0 && controlAdvertLooper == false) {
                txtSSPAdvert.setAdvCode(1317);
            } else if (null != txtSSPAdvert && txtSSPAdvert.getPcode() != 0) {
                txtSSPAdvert.startLooperShow(true);
            }
        } else {
            if (null != txtSSPAdvert) {
                txtSSPAdvert.startLooperShow(false);
            }
        }
    }

    @Override
    public void setAdvertCode() {
        if (null != txtSSPAdvert && txtSSPAdvert.getPcode() == 0) {
            txtSSPAdvert.setAdvCode(1317);
        }
    }

    @Override
    public void leftMenuHeaderChanged() {
        if (threeGridAdapter != null) {
            threeGridAdapter.notifyDataSetChanged();
        }
        if (indexPagerAdapter != null) {
            indexPagerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initView() {
        mIndicatorHeaderView = new USHKIndicatorLayout(getActivity());
        mIndicatorHeaderView.setShowTitle(false);
        mListView.addHeaderView(mIndicatorHeaderView);
        hideIndicatorLayout = (USHKIndicatorLayout) mRootView.findViewById(R.id.hide_indicator);
        hideIndicatorLayout.setShowTitle(false);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                if (mIndicatorHeaderView != null) {
                    // The header's getTop becomes zero or negative once its top edge reaches the
                    // top of the list, which is when the floating copy is shown in its place.
                    viewTopMargin = mIndicatorHeaderView.getTop();
                }
                // 头部指标栏滚出可见区域时显示悬浮的指标栏
                if (viewTopMargin <= 0) {
                    hideIndicatorLayout.setVisibility(View.VISIBLE);
                    // Puts the floating bar at the scroll spot last reported by either bar, so the
                    // tabs do not jump when it appears.
                    hideIndicatorLayout.scrollToPosition(mLastPosition, mLastOffset);
                } else {
                    hideIndicatorLayout.setVisibility(View.GONE);
                }
            }
        });
        mIndicatorHeaderView.setChilds(tabName);
        // The two bars mirror each other: selecting or scrolling in one updates the other, and
        // both route tab choices through indicatorLayoutClick.
        mIndicatorHeaderView.setIndexInter(new USHKIndicatorLayout.IndicatorListener() {
            @Override
            public void onTextSelected(String name) {
                indicatorLayoutClick(name);
                hideIndicatorLayout.setSelected(getSelectIndex(name));
            }

            @Override
            public void onScrollChanged(int l, int t) {
                // scrollToPosition takes the callback's second value first, so the call passes (t,
                // l). mLastPosition and mLastOffset keep the same pairing for the scroll
                // listener's call.
                mLastOffset = l;
                mLastPosition = t;
                hideIndicatorLayout.scrollToPosition(t, l);
            }
        });
        hideIndicatorLayout.setChilds(tabName);
        hideIndicatorLayout.setIndexInter(new USHKIndicatorLayout.IndicatorListener() {
            @Override
            public void onTextSelected(String name) {
                mIndicatorHeaderView.setSelected(getSelectIndex(name));
                indicatorLayoutClick(name);
            }

            @Override
            public void onScrollChanged(int l, int t) {
                mLastOffset = l;
                mLastPosition = t;
                mIndicatorHeaderView.scrollToPosition(t, l);
            }
        });
    }

    /**
     * Names not found in tabName map to the first tab, index 0.
     */
    private int getSelectIndex(String text) {
        for (int i = 0; i < tabName.length; i++) {
            if (tabName[i].equals(text)) return i;
        }
        return 0;
    }

    @Override
    public void changeLookFace(ColorScheme styleID) {
        super.changeLookFace(styleID);
        // Skipped when no scheme is given or the activity is finishing, since getResources and the
        // child views need a live host.
        if (styleID != null && getActivity() != null && !getActivity().isFinishing()) {
            if (null != txtSSPAdvert) {
                txtSSPAdvert.changeLookFace();
            }
            if (hideIndicatorLayout != null) {
                hideIndicatorLayout.changeLookFace(styleID);
            }
            if (mIndicatorHeaderView != null) {
                mIndicatorHeaderView.changeLookFace(styleID);
            }
            switch (styleID) {
                case WHITE:
                    if (mFooterViewTwo != null) {
                        mFooterViewTwo.setBackgroundColor(getResources().getColor(R.color.white));
                    }
                    break;
                case BLACK:
                    if (mFooterViewTwo != null) {
                        mFooterViewTwo.setBackgroundColor(getResources().getColor(R.color.theme_black_header_bg));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Switches the board for all three rank lists. The new packet is built from mCurTab, so
     * mCurTab must be set before sendAutoRequest runs.
     */
    public void indicatorLayoutClick(String name) {
        mCurTab = name;
        hideIndicatorLayout.setType(mCurTab);
        mIndicatorHeaderView.setType(mCurTab);
        sendAutoRequest();
    }

    @Override
    public void refresh() {
        super.refresh();
        isFromParentRefresh = true;
        sendAutoRequest();
    }

    /**
     * Replaces any running auto request with a new one for mCurTab. The first call creates one
     * empty slot per rank name and seeds the index grid with code placeholders so it shows before
     * data arrives. Later calls post empty lists to positions 0 to 2, clearing rows left from the
     * previous tab.
     */
    private void sendAutoRequest() {
        //挂牌公司指数
        if (voList.size() == 0) {
            for (int i = 0; i < names.length; i++) {
                ArrayList<MarketStockVo> list = new ArrayList<MarketStockVo>();
                voList.add(list);
            }
            if (mGridItemCodes != null && mGridItemCodes.size() > 0) {
                ArrayList<MarketStockVo> list = new ArrayList<MarketStockVo>();
                for (int i = 0; i < mGridItemCodes.size(); i++) {
                    list.add(new MarketStockVo(mGridItemNames[i], mGridItemCodes.get(i), 0));
                }
                updateIndexGridView(list);
            }
        } else {
            showData(0, new ArrayList<MarketStockVo>());
            showData(1, new ArrayList<MarketStockVo>());
            showData(2, new ArrayList<MarketStockVo>());
        }
        // The refresh time is taken in seconds, with zero falling back to 5, then converted to
        // milliseconds: a setting of 3 gives 3000.
        int period = ConfigController.getInstance().getRefreshTime();
        if (period == 0) {
            period = 5;
        }
        setAutoRequestPeriod(period * 1000);
        mAutoRequest = getRequest();
        mAutoRequest.setLabel("新三板----自动包  NioRequest");
        // True means no reply or failure has come back yet; netException shows its toast only in
        // that state.
        mAutoRequest.setTag(true);
        registRequestListener(mAutoRequest);
        setAutoRequest(mAutoRequest);
        // sendRequest sends the packet now, and startAutoRequestPeriod starts the timed resends
        // configured by setAutoRequestPeriod.
        sendRequest(mAutoRequest);
        startAutoRequestPeriod();
        showProgress();
    }

    @Override
    public void show() {
        super.show();
        if (getActivity() == null) {
            return;
        }
        sendAutoRequest();
    }

    /**
     * Builds one packet with four sub-requests: the rank writers at indexes 0 to 2, in the order
     * of names, and the 2955 index writer last.
     */
    private ProtocolPacket getRequest() {
        PacketWriter[] packetWriters = new PacketWriter[names.length + 1];//加一项指数请求
        for (int i = 0; i < names.length; i++) {
            packetWriters[i] = getRequest(new MarketRankConfig(mCurTab, names[i]));
        }
        packetWriters[names.length] = getIndexWrap();

        ProtocolPacket protocolPacket = new ProtocolPacket(packetWriters);
        return protocolPacket;
    }

    /**
     * The 107 and 0 written here are the same header values read2955Data requires before it parses
     * the index list.
     */
    private PacketWriter getIndexWrap() {
        PacketWriter writer;
        writer = new PacketWriter(2955);
        writer.writeShort(107);
        writer.writeShort(0);
        writer.addStringVector(mGridItemCodes);
        writer.setTag("市场-新三板-指数-" + mGridItemCodes);
        return writer;
    }

    /**
     * Writes the 2990 rank query fields in this order: category, sort key with bit 0x20000000 set,
     * sort order, fall flag, a zero short and page size. The tag string describes the query using
     * the same values.
     */
    private PacketWriter getRequest(MarketRankConfig config) {
        PacketWriter writer = new PacketWriter(2990);
        writer.writeShort(config.category);
        writer.writeInt(config.sortKey | 0x20000000);
        writer.writeByte(config.sortOrder);
        writer.writeByte(config.fallFlag);
        writer.writeShort(0);
        writer.writeShort(config.pageSize);
        writer.setTag(String.format(Locale.CHINESE, "市场-新三板-%s-%s" + ",requestId:%d,requestType:%d,sortId:%d,sortType:%d,count:%d",
                config.market, config.board,
                config.category,
                config.sortKey,
                config.sortOrder,
                config.fallFlag,
                config.pageSize));
        return writer;
    }

    @Override
    public void handleResponse(Request2 request, Response2 response) {
        // Any reply to the current auto packet clears its first-reply flag, even when the body
        // turns out to be empty.
        if (request == mAutoRequest) {
            request.setTag(false);
        }
        ResponsePacket baseResponse = (ResponsePacket) response;
        if (baseResponse == null) {
            return;
        }
        ResponsePacket.ResponseData responseData = baseResponse.getResponseData();
        // A missing or empty body returns before the try block, so the progress indicator is left
        // as it is in those cases.
        if (responseData == null || responseData.data == null || responseData.data.length == 0) {
            return;
        }
        // 处理协议
        try {
            // A combined packet comes back as separate sub-responses. Each is routed by its
            // protocol id, and a parse error is printed without blocking later replies.
            if (responseData.protocolId == 2955) {
                read2955Data(responseData);
            }
            if (responseData.protocolId == 2990) {
                read2990Data(responseData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            hideProgress();
        }
    }

    /**
     * The header echoes the category and sort key the rows must be decoded with. At most ten rows
     * are read even when count is higher, and the rest of the buffer is left unread. resolveMode
     * turns the echoed sort key and count into the list position passed to showData.
     */
    private void read2990Data(ResponsePacket.ResponseData responseData) {
        ArrayList<MarketStockVo> list = new ArrayList<MarketStockVo>();
        PacketReader reader = new PacketReader(responseData.data);
        int category = reader.readShort();
        int sortKey = reader.readInt();
        reader.readShort();
        int count = reader.readShort();
        MarketStockVo mStockVo;
        // One decoder object is reused for every row. formatMarketStockVo copies its fields into a
        // fresh MarketStockVo each time, so the rows do not share the decoder.
        Stock2990Vo vo = new Stock2990Vo();

        for (int j = 0; j < count && j < 10; j++) {
            mStockVo = new MarketStockVo();
            vo.decode(reader, category, sortKey);
            formatMarketStockVo(vo, mStockVo);
            list.add(mStockVo);
        }
        reader.close();
        int position = MarketRankConfig.resolveMode(sortKey, count);
        showData(position, list);
    }

    private void formatMarketStockVo(Stock2990Vo vo, MarketStockVo mStockVo) {
        String itemName = vo.code;
        mStockVo.setStockCode(itemName);
        mStockVo.checkIsSelfStock();// 检测并判断是否是自选股
        String name = vo.name;
        mStockVo.setStockName(name);
        int decl = vo.decLen;
        mStockVo.setDecl(decl);
        int zs = vo.zshou;
        mStockVo.setZs(zs);
        int zx = vo.zx;
        mStockVo.setZxData(zx);
        int cje = vo.cje;
        mStockVo.setCje(cje);
        int type = vo.type;
        mStockVo.setType(type);

        mStockVo.ggss = vo.ggsm;
        int lb = vo.lb;
        mStockVo.setLb(lb);
        mStockVo.isKStock = vo.isKStock;
        mStockVo.gdr = vo.gdr;
        mStockVo.cybjj = vo.cybjj;
        mStockVo.isCDR = vo.isCDR;

        int zsu = vo.zsu;
        // The change rate is formatted against the latest price at its decimal length. "--" is
        // kept as is, a negative value such as "-0.50" becomes "-0.50%", and anything else gets a
        // plus sign, so "1.23" becomes "+1.23%".
        String zhongsu = Drawer.formatPrice(zx, decl);
        String increasedRateStr = Drawer.formatIncreasedRate(zsu, zhongsu);
        if (increasedRateStr.trim().equals("--")) {
            mStockVo.setFiveZf(increasedRateStr);
        } else if (increasedRateStr.contains("-")) {
            mStockVo.setFiveZf(increasedRateStr + "%");
        } else {
            mStockVo.setFiveZf("+" + increasedRateStr + "%");
        }
        boolean isLoanable = vo.isLoanable;
        mStockVo.setLoanable(isLoanable);
        int fiveColor = Drawer.getFiveColor(zsu + 10000, 10000);
        mStockVo.setFiveColor(fiveColor);
        // Net fund flow is inflow minus outflow, shown in wan units, with a plus sign added
        // whenever the text has no minus sign.
        int JEZJ = vo.drzjlr - vo.drzjlc;  // 资金净额
        String je = Functions.formatNumStringWan(JEZJ);
        if (!je.contains("-")) {
            je = "+" + je;
        }
        mStockVo.setJe(je); //资金净额
        mStockVo.setJeColor(Drawer.getFiveColor(vo.drzjlr - vo.drzjlc));
        // The turnover rate gets a percent sign unless it is the "--" placeholder. Its color
        // depends only on the current look face, not on the value.
        String hsl = Drawer.formatRateHuge1000_2(vo.hs);
        if (hsl.trim().equals("--")) {
            mStockVo.setHsl(hsl);
        } else {
            mStockVo.setHsl(hsl + "%");
        }
        if (AppSettings2.getInstance().getLookFace() == ColorScheme.WHITE) {
            mStockVo.setHslColor(0xff666666);
        } else {
            mStockVo.setHslColor(0xffa9b4c0);
        }
    }

    private void read2955Data(ResponsePacket.ResponseData responseData) {
        PacketReader reader = new PacketReader(responseData.data);
        try {
            int category = reader.readShort();
            int flag = reader.readShort();
            reader.readShort();
            int length = reader.readShort();
            ArrayList<MarketStockVo> list = new ArrayList<MarketStockVo>();
            // Rows are parsed only when the header echoes the 107 and 0 sent by getIndexWrap;
            // otherwise the grid keeps its current data.
            if (category == 107 && flag == 0) {
                for (int i = 0; i < length; i++) {
                    list.add(parse2955MarketStockVo(reader));
                }
                int localGridCount = mGridItemCodes.size();
                int remoteGridCount = list.size();
                // 补齐服务端未返回的指数
                if (remoteGridCount < localGridCount) {
                    for (int i = 0; i < localGridCount; i++) {
                        String localCode = mGridItemCodes.get(i);
                        if (list.size() > i) {
                            String remoteCode = list.get(i).code;
                            if (!localCode.equals(remoteCode)) {
                                list.add(i, new MarketStockVo(mGridItemNames[i], localCode, 0));
                            }
                        } else {
                            list.add(i, new MarketStockVo(mGridItemNames[i], localCode, 0));
                        }
                    }
                }
                updateIndexGridView(list);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Closed after the try block, so the reader is released even when parsing throws.
        reader.close();
    }

    /**
     * Appends one blank item after the real indexes and stores the list under key names.length,
     * which is 3, one past the rank positions. The list passed in is changed in place.
     */
    private void updateIndexGridView(ArrayList<MarketStockVo> list) {
        list.add(new MarketStockVo());
        mAllDataLiat.put(names.length, list);
        if (indexPagerAdapter != null) {
            indexPagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reads one index record in wire order. The readInt calls whose values go unused consume
     * fields this screen does not show, keeping the reader aligned for the next record.
     */
    private MarketStockVo parse2955MarketStockVo(PacketReader reader) {
        MarketStockVo tempVo = new MarketStockVo();
        String id = reader.readString();
        String name = reader.readString();

        tempVo.setStockCode(id);
        tempVo.setStockName(name);
        tempVo.setDecl(reader.readByte());
        tempVo.setType(reader.readByte());
        tempVo.setZs(reader.readInt());
        reader.readInt();
        tempVo.setZxData(reader.readInt());
        reader.readInt();
        reader.readInt();
        tempVo.setCje(reader.readInt());
        tempVo.setLoanable(false);
        return tempVo;
    }

    @Override
    public void netException(Request2 request, Exception exception) {
        // Only the current auto packet is handled. The toast appears for the first failure after
        // sendAutoRequest, and clearing the tag afterwards keeps later periodic failures silent.
        // The identity check against Boolean.TRUE holds because setTag(true) autoboxes through
        // Boolean.valueOf, which returns that same instance.
        if (request == mAutoRequest) {
            if (request.getTag() == Boolean.TRUE) {
                showShortToast(R.string.request_data_exception);
            }
            request.setTag(false);
        }
    }

    @Override
    public void handleTimeout(Request2 request) {
        super.handleTimeout(request);
        // A timeout counts like a reply: the flag is cleared without a toast, so a later failure
        // of the same packet also stays silent.
        if (request == mAutoRequest) {
            request.getTag();
            request.setTag(false);
        }
    }

    /**
     * The mode becomes the message's what field and the list its obj, so the handler learns which
     * list position to fill. Posting the message keeps the list update on the handler's thread.
     */
    private void showData(int mode, ArrayList<MarketStockVo> list) {
        Message message = mHandler.obtainMessage(mode, list);
        mHandler.sendMessage(message);
    }

    @Override
    public void changeToMore(int itemIndex) {
        // Rebuilds the rank config for the tapped list under the current tab, so the full list
        // screen opens with the same category, sort order and fall flag. The MarketVo flag is true
        // only for categories 124 and 125.
        Bundle bundle = new Bundle();
        String name = names[itemIndex];
        MarketRankConfig config = new MarketRankConfig(mCurTab, name);
        int category = config.category;
        bundle.putParcelable("market_vo", new MarketVo(Functions.getMarketNameWithKind(category), category == 124 || category == 125, false,
                category));
        bundle.putInt("sequenceID", config.sortOrder);
        bundle.putByte("SortType", (byte) config.fallFlag);
        Intent intent = new Intent(getActivity(), MarketListScreenActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    protected MarketListAdapter getListAdapter(int index) {
        switch (index) {
            case 0:
            case 1:
                return new MarketHSListAdapter(null, 0, getActivity(), clickListener, 0).setIsAdjust(true).setmMarketBaseFragment(this);
            case 2:
                return new MarketHSListAdapter(null, 6, getActivity(), clickListener, 0).setIsAdjust(true).setmMarketBaseFragment(this);
            default:
                return new MarketHSListAdapter(null, index, getActivity(), clickListener, index == 0 ? 1 : 0);
        }
    }

    @Override
    public View getScroolView() {
        return mListView;
    }
}

/*
 * Builds the STAR-board market page on top of MarketBaseFragment. The constructor picks the
 * section names and list slot numbers, depending on whether the board section is shown. refresh()
 * packs one 2990 sub-request per list into a single ProtocolPacket, registers it as the repeating
 * auto-request, and sends it at once. handleResponse decodes each reply by its function number and
 * mark, then hands the rows to mHandler under the matching slot. The index list goes into
 * mAllDataLiat instead. When needZDS is set, the index reply also sends two 2206 breadth requests,
 * and their counts are summed into the footer.
 */
package com.android.dazhihui.ui.screen.stock.market;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketWriter;
import com.android.dazhihui.network.packet.ProtocolPacket;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponsePacket;
import com.android.dazhihui.ui.controller.ConfigController;
import com.android.dazhihui.ui.model.stock.LeftMenuConfigManager;
import com.android.dazhihui.ui.model.stock.MarketManager;
import com.android.dazhihui.ui.model.stock.MarketVo;
import com.android.dazhihui.ui.model.stock.Stock2990Vo;
import com.android.dazhihui.ui.model.stock.market.LeftMenuConfigVo;
import com.android.dazhihui.ui.model.stock.market.MarketHSHolder;
import com.android.dazhihui.ui.model.stock.market.MarketHSListAdapter;
import com.android.dazhihui.ui.model.stock.market.MarketListAdapter;
import com.android.dazhihui.ui.model.stock.market.MarketStockVo;
import com.android.dazhihui.ui.screen.BrowserActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.stock.MainScreen;
import com.android.dazhihui.ui.screen.stock.MarketListScreenActivity;
import com.android.dazhihui.ui.widget.image.DzhLruCache;
import com.android.dazhihui.util.Drawer;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

/**
 * 市场科创版fragment
 *
 */

public class MarketKCFragment extends MarketBaseFragment implements View.OnClickListener, LeftMenuConfigManager.LeftMenuHeaderChangedListener {

    /**
     * Shared formatter used only by refresh() to stamp mTime, which is appended to every request
     * tag and label of that round.
     */
    public static final SimpleDateFormat FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static final int DISPLAY_COUNT = 3;
    /**
     * Upper bound on rows decoded per ranked list in handleResponse. Rows the server sends beyond
     * this are left unread in the packet.
     */
    private static final int DISPLAY_2955_COUNT = 10;
    protected MarketHSHolder baseHolder;
    /**
     * The composite packet rebuilt on every refresh() and handed to the base class as the periodic
     * auto-request.
     */
    private ProtocolPacket mAutoRequest;
    /**
     * Gate for send2206Request. While false, no breadth requests go out and the footer counts stay
     * at their last values, which start at zero.
     */
    private boolean needZDS = false;
    //沪深涨跌家数
    private MarketBreadthHolder mDataHolder = new MarketBreadthHolder();
    /**
     * Kept so that handleResponse can tell the Shanghai and Shenzhen 2206 replies apart by
     * comparing the request object itself.
     */
    private ProtocolPacket reqSHCount;
    private ProtocolPacket reqSZCount;
    /**
     * Time stamp of the latest refresh(). It only feeds request tags and labels and plays no part
     * in parsing.
     */
    private String mTime;
    /**
     * List slot indices. They must match the order of names, because showData and changeToMore use
     * them as the handler "what" and the section index. The constructor's remapping applies to
     * this instance only.
     */
    private int LIST_ZF = 1;
    private int LIST_DF = 2;
    private int LIST_FUND_FLOW = 5;
    private int LIST_HAND_OVER = 6;
    private int LIST_LB = 7;
    private int LIST_CJE = 8;
    private int LIST_FIVEZDF = 3;
    private int LIST_WZDXZ = 4;
    /**
     * Stays 0 even when the board section is hidden. LIST_ZF then also becomes 0, and changeToMore
     * tests LIST_ZF first, so index 0 opens the rise list in that layout.
     */
    private int LIST_BK = 0;
    /**
     * Index codes from the left-menu config. They are sent in the index-list sub-request and used
     * in handleResponse to fill gaps in the server's reply.
     */
    private Vector<String> mHKZSCode;
    private String flag = "MarketKCFragment";
    List<LeftMenuConfigVo.LeftMenuItem> hsMenu = null;
    private DisplayImageOptions options;

    /**
     * The default layout has 9 sections with the board first. When isShowKcBank is false, every
     * per-section array is cut to 8 entries and each LIST_ index moves down by one, so names[i]
     * and slot i stay aligned. For example, LIST_ZF goes 1→0 and LIST_CJE goes 8→7. The index
     * strip appears only if the config returns at least one index code.
     */
    public MarketKCFragment() {
        isShowKcBank = LeftMenuConfigManager.getInstace().getBooleanIsKcBank();
        footerViewIsShow = false;
        hasLabelJump = new boolean[]{false, false, false, false};//是否有标签跳转
        hasCollapseExpansionConfig = new boolean[]{true, true, true, true, true, true, true, true, true};//是否配置折叠展开默认配置
        CollapseExpansionDefConfig = new boolean[]{false, false, false, false, false, false, false, false, false};//折叠展开默认配置
        CollapseExpansionDefConfigStatus = new boolean[]{true, true, true, true, true, true, true, true, true};//默认配置状态，屏蔽用户操作
        // sideBarNames is always one entry longer than names, because it starts with the index
        // strip label.
        names = new String[]{"板块", "涨幅榜", "跌幅榜", "5分钟涨跌幅", "无涨跌限制", "资金流", "换手率", "量比", "成交额"};
        sideBarNames = new String[]{"指数", "板块", "涨幅榜", "跌幅榜", "5分钟涨跌幅", "无涨跌限制", "资金流", "换手率", "量比", "成交额"};
        if (!isShowKcBank) {
            hasCollapseExpansionConfig = new boolean[]{true, true, true, true, true, true, true, true};
            CollapseExpansionDefConfig = new boolean[]{false, false, false, false, false, false, false, false};
            CollapseExpansionDefConfigStatus = new boolean[]{true, true, true, true, true, true, true, true};
            names = new String[]{"涨幅榜", "跌幅榜", "5分钟涨跌幅", "无涨跌限制", "资金流", "换手率", "量比", "成交额"};
            sideBarNames = new String[]{"指数", "涨幅榜", "跌幅榜", "5分钟涨跌幅", "无涨跌限制", "资金流", "换手率", "量比", "成交额"};
            LIST_ZF = 0;
            LIST_DF = 1;
            LIST_FIVEZDF = 2;
            LIST_WZDXZ = 3;
            LIST_FUND_FLOW = 4;
            LIST_HAND_OVER = 5;
            LIST_LB = 6;
            LIST_CJE = 7;
        }

        hasHeaderCollapseExpansionConfig = new boolean[]{true};//是否配置头部插入的View折叠展开默认配置
        headerCollapseExpansionDefConfig = new boolean[]{false};//头部插入的View折叠展开默认配置
        headerCollapseExpansionDefConfigStatus = new boolean[]{false};//头部插入的View默认配置状态，屏蔽用户操作
        textLabelJump = new String[]{"", "", "", ""};//标签跳转文字
        mMarketType = 0x10;
        // One grid label is made for each configured index code, and each gets the same fixed
        // label. The index-list padding in handleResponse later reads these labels by position.
        List<String> kcIndexMarkMenu = LeftMenuConfigManager.getInstace().getKcIndexMarkMenu();
        if (kcIndexMarkMenu != null && kcIndexMarkMenu.size() > 0) {
            int size = kcIndexMarkMenu.size();
            mGridItemNames = new String[size];
            for (int jj = 0; jj < size; jj++) {
                mGridItemNames[jj] = "科创板指";
            }
        }
        requestId = null;
        initIndexCode();
        if (mGridItemNames != null && mGridItemNames.length != 0) {//mGridItemNames由左侧栏配置决定
            isShowKcIndex = true;
        }

    }

    /**
     * Rebuilds mHKZSCode from the current left-menu config. A null config leaves it empty.
     * getRequest calls this again whenever the vector is empty.
     */
    public void initIndexCode() {
        mHKZSCode = new Vector<>();
        List<String> kcIndexMarkMenu = LeftMenuConfigManager.getInstace().getKcIndexMarkMenu();
        if (kcIndexMarkMenu != null) {
            mHKZSCode.addAll(kcIndexMarkMenu);
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }




    @Override
    protected void initView() {
        super.initView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setStatisticsPageName("18");
        // Paired with the removal in onDestroy. Config changes then reach leftMenuHeaderChanged
        // for as long as the fragment lives.
        LeftMenuConfigManager.getInstace().addLeftMenuHeaderChangedListener(this);
        updateZdpLayout();
        mRootView.setBackgroundResource(mLookFace == ColorScheme.WHITE ? R.color.theme_white_market_divider_block : R.color.theme_black_market_divider_block);
    }

    /**
     * 更新foot图片及显示
     */
    private void updateZdpLayout() {
        // Does nothing until the base class has inflated the footer. With a configured menu, the
        // image and its divider are shown. Without one, both are hidden.
        if (mFooterView != null) {
            final LeftMenuConfigVo.LeftMenuItem menu = LeftMenuConfigManager.getInstace().getZdpMenu();
            View v = mFooterView.findViewById(R.id.divider_zdp);
            ImageView imageView = (ImageView) mFooterView.findViewById(R.id.iv_zdp);
            if (menu != null) {
                imageView.setVisibility(View.VISIBLE);
                v.setVisibility(View.VISIBLE);

                DzhLruCache.getInstance(DzhApplication.getAppInstance()).displayImage(menu.imagepath, imageView);//footer图片更新
                mFooterView.findViewById(R.id.iv_zdp).setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View view) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        // A tap opens the menu's callurl through LinkageJumpUtil, passing countid
                        // as a string.
                        LinkageJumpUtil.gotoPageAdv(menu.callurl, getActivity(), String.valueOf(menu.countid), null);
                    }
                });
            } else {
                imageView.setVisibility(View.GONE);
                v.setVisibility(View.GONE);
            }
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
        // No view id is handled here, so clicks are only tracked.
        switch (view.getId()) {
            default:
                break;
        }
    }



    @Override
    public void onResume() {
        super.onResume();
        if (mMarketDispatchListener == null) {
            // The listener is created once and reused. This keeps the instance that onPause
            // removes the same as the one added here.
            mMarketDispatchListener = new NetworkManager.MarketDispatchListener() {

                @Override
                public void finishMarketDispatch() {
                    // A finished market dispatch triggers refresh() only when the host is
                    // MainScreen and this fragment is resumed, visible and marked visible to the
                    // user.
                    if (getActivity() != null && getActivity() instanceof MainScreen) {
                        if (mIsVisibleToUser && isResumed() && isVisible()) {
                            refresh();
                            if (AppSettings2.getInstance().isLogEnabled()) {
                                Log.i("s2978", "市场-沪深 finishMarketDispatch");
                            }
                        }
                    }

                }
            };
        }
        // Registered on every resume and removed in onPause, so dispatch callbacks only arrive
        // between the two.
        NetworkManager.getInstance().addMarketDispatchListener(mMarketDispatchListener);
        if (dp_index_view_minute != null && mIsVisibleToUser)
            dp_index_view_minute.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (dp_index_view_minute != null)
            dp_index_view_minute.stop();
        // Stops dispatch refreshes while paused. The periodic auto-request itself is handled by
        // the base class.
        NetworkManager.getInstance().removeMarketDispatchListener(mMarketDispatchListener);

    }

    @Override
    public void onDestroy() {
        if (dp_index_view_minute != null)
            dp_index_view_minute.destory();
        // Drops the header listener added in onActivityCreated before the base class tears down.
        LeftMenuConfigManager.getInstace().removeLeftMenuHeaderChangedListener(this);
        super.onDestroy();
    }


    /**
     * Maps a section position to a list adapter. The second constructor argument selects the row
     * layout. With the board shown, position 0 (board) is the only one whose last argument is 1.
     * With it hidden, every case moves down by one: position 2 uses layout 1, which the shown
     * layout uses at position 3.
     */
    @Override
    protected MarketListAdapter getListAdapter(int position) {
        //显示科创板块时
        if (isShowKcBank) {
            // Positions here follow names with the board present, 0 being the board and 8 turnover
            // amount.
            switch (position) {
                case 0:
                    return new MarketHSListAdapter(null, 0, getActivity(), clickListener, 1).setIsAdjust(true).setmMarketBaseFragment(this);
                case 1:
                case 2:
                    return new MarketHSListAdapter(null, 0, getActivity(), clickListener, 0).setIsAdjust(true).setmMarketBaseFragment(this);
                case 3:
                    return new MarketHSListAdapter(null, 1, getActivity(), clickListener, 0).setIsAdjust(true).setmMarketBaseFragment(this);
                case 4:
                    return new MarketHSListAdapter(null, 11, getActivity(), clickListener, 0).setIsAdjust(true).setmMarketBaseFragment(this);
                case 5:
                    return new MarketHSListAdapter(null, 2, getActivity(), clickListener, 0).setIsAdjust(true).setmMarketBaseFragment(this);
                case 6:
                    return new MarketHSListAdapter(null, 3, getActivity(), clickListener, 0).setIsAdjust(true).setmMarketBaseFragment(this);
                case 7:
                    return new MarketHSListAdapter(null, 8, getActivity(), clickListener, 0).setIsAdjust(true).setmMarketBaseFragment(this);
                case 8:
                    return new MarketHSListAdapter(null, 6, getActivity(), clickListener, 0).setIsAdjust(true).setmMarketBaseFragment(this);
            }
        } else {//隐藏科创板块时
            // Positions here follow the 8-entry names, where 0 and 1 are the rise and fall lists.
            switch (position) {
                case 0:
                case 1:
                    return new MarketHSListAdapter(null, 0, getActivity(), clickListener, 0).setIsAdjust(true).setmMarketBaseFragment(this);
                case 2:
                    return new MarketHSListAdapter(null, 1, getActivity(), clickListener, 0).setIsAdjust(true).setmMarketBaseFragment(this);
                case 3:
                    return new MarketHSListAdapter(null, 11, getActivity(), clickListener, 0).setIsAdjust(true).setmMarketBaseFragment(this);
                case 4:
                    return new MarketHSListAdapter(null, 2, getActivity(), clickListener, 0).setIsAdjust(true).setmMarketBaseFragment(this);
                case 5:
                    return new MarketHSListAdapter(null, 3, getActivity(), clickListener, 0).setIsAdjust(true).setmMarketBaseFragment(this);
                case 6:
                    return new MarketHSListAdapter(null, 8, getActivity(), clickListener, 0).setIsAdjust(true).setmMarketBaseFragment(this);
                case 7:
                    return new MarketHSListAdapter(null, 6, getActivity(), clickListener, 0).setIsAdjust(true).setmMarketBaseFragment(this);

            }
        }

        // Reached only for positions outside the switch. This adapter is built without setIsAdjust
        // or the back-reference to this fragment.
        return new MarketHSListAdapter(null, position, getActivity(), clickListener, 0);
    }

    /**
     * 拼接个股请求
     */


    private ProtocolPacket getRequest(String fir) {
        // Slots 0–8 are always filled. Slot 9, the board list, exists only when isShowKcBank is
        // true, so the array length matches the number of sub-requests.
        PacketWriter[] p = new PacketWriter[10];
        if (!isShowKcBank) {
            p = new PacketWriter[9];
        }
        // Each mark sent here comes back as the response's field value. handleResponse matches on
        // these same constants to choose the list slot, so a change to one must be mirrored there.
        p[0] = get2990Request(536904184,0,1, 10);
        p[0].setTag("科创板-涨幅榜"+fir+" TIME="+mTime);
        // Same sort field (1) as the rise list, but with order byte 1 instead of 0. The two lists
        // are opposite orderings of the same field.
        p[1] = get2990Request(536904176,1,1, 10);
        p[1].setTag("科创板-跌幅榜"+fir+" TIME="+mTime);
        p[2] = get2990Request(536903840,0,25, 10);
        p[2].setTag("科创板-5分钟涨跌幅"+fir+" TIME="+mTime);
        p[3] = get2990Request(536908944,0,17, 10);
        p[3].setTag("科创板-资金流入"+fir+" TIME="+mTime);
        p[4] = get2990Request(536904185,0,21, 10);
        p[4].setTag("科创板-换手率榜");
        p[5] = get2990Request(536870920,0,20, 10);
        p[5].setTag("科创板-量比");
        p[6] = get2990Request(536903809,0,3, 10);
        p[6].setTag("科创板-成交额");


        // Function 74 uses its own request layout with a fixed mark. Its reply is routed purely on
        // flags == 74, whatever its field.
        p[7] = new PacketWriter(2990);
        p[7].writeShort(74);//功能号
        p[7].writeInt(536870912);//从哪一个标开始
        p[7].writeByte(1);//排序字段
        p[7].writeByte(0);//倒排1，顺排0
        p[7].writeShort(0);//从第一条开始
        p[7].writeShort(10);//取10条
        p[7].setTag("科创板-无涨跌限制"+fir+" TIME="+mTime);
        // Refills the index codes if the constructor's config was empty. An empty vector would
        // otherwise send an empty code list.
        if (mHKZSCode == null || mHKZSCode.size() == 0) {
            initIndexCode();
        }
        p[8] = new PacketWriter(2990);
        p[8].writeShort(107);//功能号
        p[8].writeInt(0);//从哪一个标开始
        // Function 107 with mark 0 carries the code list. handleResponse recognises the reply by
        // flags 107 and field 0.
        p[8].addStringVector(mHKZSCode);
        p[8].setTag("科创板-指数-列表"+fir+" TIME="+mTime);





        // Function 0x77 (119) requests the first 5 board entries. Its reply is decoded in the case
        // 119 branch and shown under LIST_BK.
        if (isShowKcBank){
            p[9] = new PacketWriter(2990);
            p[9].writeShort(0x77);//功能号
            p[9].writeInt(1085945);//从哪一个标开始
            p[9].writeByte(1);//排序字段
            p[9].writeByte(0);//倒排1，顺排0
            p[9].writeShort(0);//从第一个开始
            p[9].writeShort(5);//取5条
            p[9].setTag("科创板-板块-列表"+fir+" TIME="+mTime);
        }








        // All sub-requests travel in one packet, and each reply is dispatched on its own inside
        // handleResponse.
        return new ProtocolPacket(p);
    }
    /**
     * 发送2206请求
     */
    private void send2206Request() {
        // Returns without sending anything while needZDS is false.
        if (!needZDS)
            return;
        PacketWriter p = new PacketWriter(2206);
        p.addString("SH000001");
        p.setTag("沪深市场2-上证指数-涨跌家数 TIME="+mTime);
        reqSHCount = new ProtocolPacket(p);
        reqSHCount.setListener(this);
        reqSHCount.setLabel("沪深市场2-上证指数-涨跌家数--单次包 NioRequest TIME="+mTime);

        PacketWriter pz = new PacketWriter(2206);
        pz.addString("SZ399001");
        pz.setTag("沪深市场2-深证指数-涨跌家数 TIME="+mTime);
        reqSZCount = new ProtocolPacket(pz);
        reqSZCount.setListener(this);
        reqSZCount.setLabel("沪深市场2-深证指数-涨跌家数--单次包 NioRequest TIME="+mTime);

        // Both requests are sent separately with this fragment as listener. Their replies may
        // arrive in either order, and each updates only its own half of mDataHolder.
        sendRequest(reqSHCount);//股票数上交所
        sendRequest(reqSZCount);//股票数深交所
    }
    /**
     * Writes the function-72 layout. The byte order on the wire is sort field and then order,
     * which is the reverse of the parameter order. A call get2990Request(m, 1, 25, 10) therefore
     * writes 25 and then 1.
     */
    private PacketWriter get2990Request(int mark,int sort,int sortFileds,int count) {
        PacketWriter p = new PacketWriter(2990);
        p.writeShort(72);//功能号
        p.writeInt(mark);//从哪一个标开始
        p.writeByte(sortFileds);//排序字段
        p.writeByte(sort);//倒排1，顺排0
        p.writeShort(0);//从第一条开始
        p.writeShort(count);//取count条
        return p;
    }

    @Override
    public void handleResponse(Request2 request, Response2 response) {
        // Both null checks silently drop the reply. Any parse exception below is caught and
        // printed, so a malformed packet leaves the lists as they were.
        final ResponsePacket responsePacket = (ResponsePacket) response;
        if (responsePacket == null) {
            return;
        }
        ResponsePacket.ResponseData data = responsePacket.getResponseData();
        if (data == null) {
            return;
        }
        try {
            if (data.protocolId == 2990) {
                PacketReader pr = new PacketReader(data.data);

                int flags = 0;//协议类型
                int field = 0;
                int stockCount = 0;

                // Header: function number, echoed mark, one skipped int, then the row count the
                // loop bounds depend on.
                flags = pr.readInt();
                field = pr.readInt();
                pr.readInt();
                stockCount = pr.readInt();

                ArrayList<MarketStockVo> docList = new ArrayList<MarketStockVo>();
                // Flags 72, 57, 0 and 74 share one row decoder. Only 72 with a known mark, or 74,
                // reaches showData. Other combinations decode and just hide the progress
                // indicator.
                switch (flags) {
                    case 72:
                    case 57:
                    case 0:
                    case 74://无涨跌停
                        Stock2990Vo vo = new Stock2990Vo();
                        // At most 10 rows are taken. The Stock2990Vo is reused, and each decode
                        // overwrites its fields before they are copied into a fresh MarketStockVo.
                        for (int i = 0; i < stockCount && i<DISPLAY_2955_COUNT; i++) {
                            MarketStockVo docSon = new MarketStockVo();

                            // Decoding depends on both flags and field, so the same reader yields
                            // different layouts per list.
                            vo.decode(pr, flags, field);
                            docSon.setStockCode(vo.code);
                            docSon.checkIsSelfStock();
                            docSon.setStockName(vo.name);
                            docSon.setDecl(vo.decLen);
                            docSon.setZs(vo.zshou);
                            docSon.setZxData(vo.zx);
                            docSon.setCje(vo.cje);
                            docSon.setType(vo.type);
                            docSon.ggss = vo.ggsm;
                            docSon.setLb(vo.lb);
                            // Formatting of the 5-minute change: "--" is kept as is, a value
                            // containing "-" gets only "%", anything else gets "+" and "%". For
                            // example, "1.23" becomes "+1.23%" and "-0.50" becomes "-0.50%".
                            String fiveZf = Drawer.formatIncreasedRate(vo.zsu, Drawer.formatPrice(vo.zx, vo.decLen));
                            if (fiveZf.trim().equals("--")) {
                                docSon.setFiveZf(fiveZf);
                            } else if (fiveZf.contains("-")) {
                                docSon.setFiveZf(fiveZf + "%");
                            } else {
                                docSon.setFiveZf("+" + fiveZf + "%");
                            }

                            docSon.setLoanable(vo.isLoanable);//融资融券
                            docSon.isKStock = vo.isKStock;//科创板
                            docSon.isChuangYe = vo.isChuangYe;//创业板
                            docSon.isChuangYeZhuCe = vo.isChuangYeZhuCe;//创业板注册制
                            docSon.gdr = vo.gdr;
                            docSon.cybjj = vo.cybjj;
                            docSon.isCDR = vo.isCDR;//CDR


                            // zsu is shifted by 10000 and compared with 10000, so its sign
                            // relative to zero picks the colour.
                            int color = Drawer.getFiveColor(vo.zsu + 10000,10000);

                            // Net fund flow is inflow minus outflow, formatted in units of ten
                            // thousand. A non-negative result gets a "+" prefix, for example
                            // "+1.2万", while negative text already carries "-".
                            String tempje = Functions.formatNumStringWan(vo.drzjlr - vo.drzjlc);
                            if (!tempje.contains("-")) {
                                tempje = ("+" + tempje);
                            }

                            docSon.setFiveColor(color);//5分钟涨跌幅颜色
                            docSon.setJe(tempje);//资金
                            docSon.setJeColor(Drawer.getFiveColor(vo.drzjlr - vo.drzjlc));
                            // Turnover rate gets "%" unless it formatted as "--". Its colour is a
                            // fixed grey chosen by the current theme, not by the value's sign.
                            String tempzf = Drawer.formatRateHuge1000_2(vo.hs);
                            if (tempzf.trim().equals("--")) {
                                docSon.setHsl(tempzf);
                            } else {
                                docSon.setHsl((tempzf + "%"));
                            }

                            if (AppSettings2.getInstance().getLookFace()== ColorScheme.WHITE) {
                                docSon.setHslColor(0xff666666);
                            } else {
                                docSon.setHslColor(0xffa9b4c0);
                            }

                            docList.add(docSon);
                        }
                        pr.close();
                        // Each known mark routes to its slot number. Because the slots shift when
                        // the board is hidden, the message "what" always matches the position of
                        // the section in names.
                        if (flags == 72 && field == 536904184) {
                            showData(LIST_ZF, docList);
                        } else if (flags == 72 && field == 536904176) {
                            showData(LIST_DF, docList);
                        }else if (flags == 72 && field == 536903840) {
                            showData(LIST_FIVEZDF, docList);
                        }
                        else if (flags == 72 && field == 536908944) {
                            showData(LIST_FUND_FLOW, docList);
                        }
                        else if (flags == 72 && field == 536904185) {
                            showData(LIST_HAND_OVER, docList);
                        }
                        else if (flags == 72 &&  field == 536870920) {
                            showData(LIST_LB, docList);
                        }
                        else if (flags == 72 &&  field == 536903809) {
                            showData(LIST_CJE, docList);
                        }else if (flags == 74) {
                            // The no-limit list is chosen by function number alone.
                            showData(LIST_WZDXZ, docList);
                        }
                        // Progress is hidden only on this branch. The index and board replies
                        // leave it as set by refresh().
                        hideProgress();
                        break;
                    case 107://列表指数2990
                        // Only the index-list reply (mark 0) is parsed. Any other 107 reply is
                        // just closed.
                        if (flags == 107 && field == 0) {

                            try {
                                // Fixed layout per index: code, name, decimals, type, previous
                                // close, one skipped int, latest, two skipped ints, turnover
                                // amount.
                                for (int i = 0; i < stockCount; i++) {
                                    MarketStockVo docSon = new MarketStockVo();
                                    String code = pr.readString();
                                    String name = pr.readString();
                                    docSon.setStockCode(code);
                                    docSon.setStockName(name);
                                    docSon.setDecl(pr.readInt());
                                    docSon.setType(pr.readInt());
                                    docSon.setZs(pr.readInt());

                                    pr.readInt();
                                    docSon.setZxData(pr.readInt());
                                    pr.readInt();
                                    pr.readInt();
                                    docSon.setCje(pr.readInt());

                                    docSon.setLoanable(false);
                                    docList.add(docSon);
                                }
                                // 服务器未返回的指数用配置中的代码和名称补位
                                if (docList.size()<mHKZSCode.size()){
                                    // Walks the configured codes in order and inserts a
                                    // placeholder wherever the reply is short or holds a different
                                    // code. For config [A,B,C] and reply [A,C]: i=0 matches, i=1
                                    // finds C≠B and inserts B, giving [A,B,C], and i=2 matches.
                                    for (int i =0;i<mHKZSCode.size();i++){
                                        if (docList.size()<= i||!mHKZSCode.get(i).equals(docList.get(i).code)){
                                            MarketStockVo docSon = new MarketStockVo();
                                            String code = mHKZSCode.get(i);
                                            String name = mGridItemNames[i];
                                            docSon.setStockCode(code);
                                            docSon.setStockName(name);
                                            docList.add(i,docSon);
                                        }
                                    }
                                }
                                // The index strip is stored one key past the last section, so it
                                // never collides with a section slot. Its pager adapter is
                                // refreshed directly rather than through mHandler.
                                mAllDataLiat.put(names.length,docList);
                                if(indexPagerAdapter!=null)
                                    indexPagerAdapter.notifyDataSetChanged();


                                // The breadth requests follow each index-list reply, so they
                                // repeat at the auto-request rate when enabled.
                                send2206Request();


                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                        pr.close();
                        break;
                    case 119:
                        Stock2990Vo vo3 = new Stock2990Vo();
                        for (int i = 0; i < stockCount; i++) {
                            MarketStockVo docSon = new MarketStockVo();

                            // A failed decode returns from the whole method. Rows already built
                            // are not shown, and the reader is not closed here.
                            if (!vo3.decode(pr, flags, field))
                                return;

                            // Board rows set the module code and the plain code field, and
                            // likewise the name. Change, colour and the leading stock's price and
                            // change are all derived from the decoded values.
                            docSon.setModuleCode(vo3.code);
                            docSon.code = vo3.code;
                            docSon.checkModuleIsSelfStock();
                            docSon.setStockName(vo3.name);
                            docSon.name = vo3.name;
                            docSon.setBkZf(Drawer.formatRate(vo3.zx, vo3.zshou));
                            docSon.setBkColor(Drawer.getColor(vo3.zx, vo3.zshou));
                            docSon.bkZfColor = Drawer.formatRate(vo3.zx, vo3.zshou);
                            docSon.setModule_id(vo3.cfg);
                            docSon.setCfgName(vo3.up_cfg_name);
                            docSon.setCfgZx(Drawer.formatPrice(vo3.up_cfg_zx, vo3.up_cfg_decLen));
                            docSon.setCfgZf(Drawer.formatRate(vo3.up_cfg_zf));

                            docList.add(docSon);
                        }
                        pr.close();
                        // Board rows always go to LIST_BK, which is slot 0 in either layout.
                        showData(LIST_BK, docList);
                        break;
                    default:
                        pr.close();
                }

            } else if (data.protocolId == 2206) {
                PacketReader pr = new PacketReader(data.data);
                // A 2206 reply reads up, flat and down counts, then skips four further ints.
                int up = pr.readInt();
                int flat = pr.readInt();
                int down = pr.readInt();
                pr.readInt();
                pr.readInt();
                pr.readInt();
                pr.readInt();
                pr.close();
                // The reply is matched to its market by request identity. The footer is redrawn
                // after each half, so it can briefly show one market's counts added to the other's
                // older ones.
                if (request == reqSZCount) {
                    mDataHolder.szUpCount = up;
                    mDataHolder.szFlatCount = flat;
                    mDataHolder.szDownCount = down;
                    updateFoot();
                } else if (request == reqSHCount) {
                    mDataHolder.shUpCount = up;
                    mDataHolder.shFlatCount = flat;
                    mDataHolder.shDownCount = down;
                    updateFoot();

                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }
    /**
     * Posts the rows to mHandler with the slot number as "what", so the base class's handler does
     * the UI update on its thread.
     */
    private void showData(int listType, ArrayList<MarketStockVo> docList) {
        Message msg = mHandler.obtainMessage(listType, docList);
        mHandler.sendMessage(msg);
    }

    /**
     * Opens the full list for a section's "more" link. Index is compared with this instance's slot
     * numbers, so it follows the current layout. -100 is a separate entry for the
     * Shanghai-Shenzhen child list. An index that matches nothing starts no activity.
     */
    @Override
    public void changeToMore(int index) {
        Bundle dataB = new Bundle();
        // Fetched on every call but read only in the 5-minute branch, which needs at least four
        // children, or get(3) throws.
        ArrayList<MarketVo> data = MarketManager.get().getChildList("决策");
        Intent intent = null;
        // The rise and fall lists share the same market and child and differ only by SortType 0 or
        // 1.
        if (index==LIST_ZF) {
            MarketVo marketVo = MarketManager.get().getMarketVo("沪深市场");
            marketVo.setCurrentChild(3);
            dataB.putParcelable("market_vo", marketVo);
            dataB.putByte("SortType", (byte) 0);
            intent = new Intent(getActivity(), MarketListScreenActivity.class);
        }else if (index==LIST_DF) {
            MarketVo marketVo = MarketManager.get().getMarketVo("沪深市场");
            marketVo.setCurrentChild(3);
            dataB.putParcelable("market_vo", marketVo);
            dataB.putByte("SortType", (byte) 1);
            intent = new Intent(getActivity(), MarketListScreenActivity.class);
        }else if (index==LIST_FIVEZDF) {
            MarketVo marketVo = data.get(3);
            marketVo.setCurrentChild(2);
            dataB.putParcelable("market_vo", marketVo);
            intent = new Intent(getActivity(), MarketListScreenActivity.class);
        }else if (index==LIST_FUND_FLOW) {
            // Fund-flow, no-limit and board links build their own MarketVo instead of looking one
            // up in MarketManager.
            dataB.putParcelable("market_vo", new MarketVo("科创板个股资金",true,false,72));
            intent = new Intent(getActivity(), MarketListScreenActivity.class);
        }
        else if (index==LIST_HAND_OVER) {
            MarketVo marketVo = MarketManager.get().getMarketVo("沪深市场");
            marketVo.setCurrentChild(3);
            dataB.putParcelable("market_vo", marketVo);
            dataB.putInt("sequenceID", 21);
            intent = new Intent(getActivity(), MarketListScreenActivity.class);
        }else if (index==LIST_LB) {
            MarketVo marketVo = MarketManager.get().getMarketVo("沪深市场");
            marketVo.setCurrentChild(3);
            dataB.putParcelable("market_vo", marketVo);
            dataB.putInt("sequenceID", 20);
            intent = new Intent(getActivity(), MarketListScreenActivity.class);
        }
        else if (index==LIST_CJE) {
            MarketVo marketVo = MarketManager.get().getMarketVo("沪深市场");
            marketVo.setCurrentChild(3);
            dataB.putParcelable("market_vo", marketVo);
            dataB.putInt("sequenceID", 3);
            intent = new Intent(getActivity(), MarketListScreenActivity.class);
        } else if(index==LIST_WZDXZ){
            MarketVo marketVo =  new MarketVo("科创板无涨跌停",false,false,74);
            marketVo.setCurrentChild(0);
            dataB.putParcelable("market_vo", marketVo);
            dataB.putInt("sequenceID", 1);
            intent = new Intent(getActivity(), MarketListScreenActivity.class);
        }else if (index==-100) {
            MarketVo marketVo = MarketManager.get().getMarketVo("沪深市场");
            dataB.putInt("child_index", 1);
            marketVo.setCurrentChild(1);
            dataB.putParcelable("market_vo", marketVo);
            intent = new Intent(getActivity(), MarketListScreenActivity.class);
        }else if (index == LIST_BK){
            dataB.putInt("child_index", 4);
            dataB.putParcelable("market_vo", new MarketVo("全部板块",true,false,-100));
            dataB.putInt("plate_list_sequence", 1);
            intent = new Intent(getActivity(), MarketListScreenActivity.class);
        }
        // The extras are attached only when some branch chose a target.
        if(intent!=null){
            intent.putExtras(dataB);
            startActivity(intent);
        }
    }





    /**
     * Only type -100 opens the in-app browser at the configured URL and records user action 1418.
     * Other types do nothing.
     */
    @Override
    public void jumpFromLabel(int type) {
        if (type == -100) {
            Intent intent = new Intent(getActivity(), BrowserActivity.class);
            Bundle b = new Bundle();
            b.putString("nexturl", NetworkConfig.KANPANBAO_URL);
            b.putString("names", "看盘宝");
            intent.putExtras(b);
            startActivity(intent);
            Functions.statisticsUserAction("", 1418);
        }

    }



    /**
     * mTime must be set before getRequest, since the tags embed it. A period of 0 from config
     * falls back to 5, giving 5000 ms. The new packet replaces the previous auto-request, and it
     * is also sent at once so that data does not wait one period.
     */
    @Override
    public void refresh() {
        super.refresh();
        mTime = FORMAT.format(new Date());
        int refreshPeriod = ConfigController.getInstance().getRefreshPeriod();
        if (refreshPeriod == 0) {
            refreshPeriod = 5;
        }
        setAutoRequestPeriod(refreshPeriod * 1000);
        mAutoRequest = getRequest(" 自动包 ");
        mAutoRequest.setLabel("科创板----自动包  NioRequest" +" TIME="+mTime);
        // Registration comes before the packet is set as the auto-request, so replies from the
        // first send are delivered here.
        registRequestListener(mAutoRequest);
        setAutoRequest(mAutoRequest);
        startAutoRequestPeriod();
        sendRequest(mAutoRequest);
        // Cleared by hideProgress in the ranked-list branch of handleResponse.
        showProgress();
        if (dp_index_view_minute != null)
            dp_index_view_minute.resume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * Every time the fragment is shown, it rebuilds and resends the request set.
     */
    @Override
    public void show() {
        super.show();
        refresh();
    }


    /**
     * The minute chart is stopped before the base class hides the fragment.
     */
    @Override
    public void beforeHidden() {
        if (dp_index_view_minute != null)
            dp_index_view_minute.stop();
        super.beforeHidden();


    }

    /**
     * A toast is added on top of the base class's error handling. Timeouts get no toast.
     */
    @Override
    public void netException(Request2 request2, Exception e) {
        super.netException(request2, e);
        showShortToast(R.string.request_data_exception);
    }

    @Override
    public void handleTimeout(Request2 request2) {
        super.handleTimeout(request2);
    }

    /**
     * Redraws the footer when the side view changes, because the label length depends on isOpen.
     */
    @Override
    protected void onSidleViewChange() {//侧边栏展开时，汇总数字
        updateFoot();
    }

    /**
     * Each footer figure is the Shanghai count plus the Shenzhen count. For example, 1000 up in
     * Shanghai and 1200 in Shenzhen shows "2200家". The labels are only changed when a zdp menu is
     * configured.
     */
    private void updateFoot() {
        if (mFooterView != null) {
            ((TextView) mFooterView.findViewById(R.id.sz)).setText((mDataHolder.shUpCount+mDataHolder.szUpCount) + "家");//上涨家数
            ((TextView) mFooterView.findViewById(R.id.pp)).setText((mDataHolder.shFlatCount+mDataHolder.szFlatCount) + "家");//平盘家数
            ((TextView) mFooterView.findViewById(R.id.xd)).setText((mDataHolder.shDownCount+mDataHolder.szDownCount) + "家");//下跌家数
            if (LeftMenuConfigManager.getInstace().getZdpMenu() != null) {//有图片更新时，显示文案。
                // While isOpen is true the icons are hidden and one-character labels are used.
                // Otherwise the icons come back with two-character labels.
                if (isOpen) {
                    mFooterView.findViewById(R.id.sz_iv).setVisibility(View.GONE);
                    mFooterView.findViewById(R.id.pp_iv).setVisibility(View.GONE);
                    mFooterView.findViewById(R.id.xd_iv).setVisibility(View.GONE);
                    ((TextView) mFooterView.findViewById(R.id.sz_text)).setText("涨");
                    ((TextView) mFooterView.findViewById(R.id.pp_text)).setText("平");
                    ((TextView) mFooterView.findViewById(R.id.xd_text)).setText("跌");
                } else {
                    mFooterView.findViewById(R.id.sz_iv).setVisibility(View.VISIBLE);
                    mFooterView.findViewById(R.id.pp_iv).setVisibility(View.VISIBLE);
                    mFooterView.findViewById(R.id.xd_iv).setVisibility(View.VISIBLE);
                    ((TextView) mFooterView.findViewById(R.id.sz_text)).setText("上涨");
                    ((TextView) mFooterView.findViewById(R.id.pp_text)).setText("平盘");
                    ((TextView) mFooterView.findViewById(R.id.xd_text)).setText("下跌");
                }
            }
        }
    }

    @Override
    public void addSideBarUserAction(int index) {//侧边栏
        if (sideBarNames.length > index && index >= 0) {
            return;
        }
    }

    /**
     * Theme styling is applied only with a non-null scheme and an attached activity, since every
     * colour is read through getActivity().getResources(). Up and down counts take the theme's red
     * and green. The flat count uses the plain text colour.
     */
    @Override
    public void changeLookFace(ColorScheme scheme) {
        super.changeLookFace(scheme);
        if (scheme != null && getActivity() != null) {
            if (dp_index_view_minute != null)
                dp_index_view_minute.changeLookFace(scheme);
            switch (scheme) {
                case BLACK:
                    mRootView.setBackgroundResource(R.color.theme_black_market_divider_block);
                    if (mFooterView != null) {
                        mFooterView.setBackgroundResource(R.color.theme_black_market_bg_color);
                        ((TextView) mFooterView.findViewById(R.id.sz_text)).setTextColor(getActivity().getResources().getColor(R.color.theme_black_market_text));
                        ((TextView) mFooterView.findViewById(R.id.pp_text)).setTextColor(getActivity().getResources().getColor(R.color.theme_black_market_text));
                        ((TextView) mFooterView.findViewById(R.id.xd_text)).setTextColor(getActivity().getResources().getColor(R.color.theme_black_market_text));
                        ((TextView) mFooterView.findViewById(R.id.pp)).setTextColor(getActivity().getResources().getColor(R.color.theme_black_market_text));
                        mFooterViewTwo
                                .setBackgroundResource(R.drawable.market_hs_footer_bg_black);
                        mHeaderView.findViewById(R.id.footer_view_divider1).setBackgroundResource(R.color.theme_black_market_divider_line);
                        mFooterView.findViewById(R.id.footer_view_divider2).setBackgroundResource(R.color.theme_black_market_divider_line);
                        ((TextView) mFooterView.findViewById(R.id.sz)).setTextColor(getActivity().getResources().getColor(R.color.theme_black_red_4));
                        ((TextView) mFooterView.findViewById(R.id.xd)).setTextColor(getActivity().getResources().getColor(R.color.theme_black_green_4));
                        ((ImageView) mFooterView.findViewById(R.id.sz_iv)).setColorFilter(getActivity().getResources().getColor(R.color.theme_black_red_4));
                        ((ImageView) mFooterView.findViewById(R.id.pp_iv)).setColorFilter(getActivity().getResources().getColor(R.color.theme_black_market_text));
                        ((ImageView) mFooterView.findViewById(R.id.xd_iv)).setColorFilter(getActivity().getResources().getColor(R.color.theme_black_green_4));

                    }

                    break;
                case WHITE:
                    mRootView.setBackgroundResource(R.color.theme_white_market_divider_block);
                    if (mFooterView != null) {
                        mFooterView.setBackgroundColor(Color.TRANSPARENT);
                        ((TextView) mFooterView.findViewById(R.id.sz_text)).setTextColor(getActivity().getResources().getColor(R.color.theme_white_market_list_item_stock_name));
                        ((TextView) mFooterView.findViewById(R.id.pp_text)).setTextColor(getActivity().getResources().getColor(R.color.theme_white_market_list_item_stock_name));
                        ((TextView) mFooterView.findViewById(R.id.xd_text)).setTextColor(getActivity().getResources().getColor(R.color.theme_white_market_list_item_stock_name));
                        ((TextView) mFooterView.findViewById(R.id.pp)).setTextColor(getActivity().getResources().getColor(R.color.theme_white_market_list_item_stock_name));
                        mFooterViewTwo
                                .setBackgroundResource(R.drawable.market_hs_footer_bg_white);
                        mHeaderView.findViewById(R.id.footer_view_divider1).setBackgroundResource(R.color.theme_white_market_divider_line);
                        mFooterView.findViewById(R.id.footer_view_divider2).setBackgroundResource(R.color.theme_white_market_divider_line);
                        ((TextView) mFooterView.findViewById(R.id.sz)).setTextColor(getActivity().getResources().getColor(R.color.theme_white_stock_red));
                        ((TextView) mFooterView.findViewById(R.id.xd)).setTextColor(getActivity().getResources().getColor(R.color.theme_white_stock_green));
                        ((ImageView) mFooterView.findViewById(R.id.sz_iv)).setColorFilter(getActivity().getResources().getColor(R.color.theme_white_stock_red));
                        ((ImageView) mFooterView.findViewById(R.id.pp_iv)).setColorFilter(getActivity().getResources().getColor(R.color.theme_white_indicator_normal));
                        ((ImageView) mFooterView.findViewById(R.id.xd_iv)).setColorFilter(getActivity().getResources().getColor(R.color.theme_white_stock_green));
                    }
                    break;
            }
        }
    }

    /**
     * The footer image and the label set both depend on the zdp menu, so both are redrawn when the
     * config changes.
     */
    @Override
    public void leftMenuHeaderChanged() {//配置信息变化，更新底图。
        updateZdpLayout();
        updateFoot();
    }

    /**
     * Exposes the section list as this page's scrolling view.
     */
    @Override
    public View getScroolView() {
        return mListView;
    }

    /**
     * Up, flat and down counts for the Shanghai and Shenzhen indices. They start at zero and are
     * only ever added in pairs for the footer.
     */
    public static class MarketBreadthHolder {
        public int shUpCount = 0;
        public int shFlatCount = 0;
        public int shDownCount = 0;
        public int szUpCount = 0;
        public int szFlatCount = 0;
        public int szDownCount = 0;
    }
}

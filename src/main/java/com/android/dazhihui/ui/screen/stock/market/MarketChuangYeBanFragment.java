/*
 * Drives a market page for the "创业板" board. Each refresh builds one batched packet of
 * protocol-2990 queries: one ranked-list query per list slot, plus an optional index-quote query.
 * It also registers that packet for periodic resending. Replies pass through handleResponse to
 * handle2990Response, which decodes rows into MarketStockVo lists and routes each list to a slot
 * by select type, set code and, where two lists share a set code, the returned count. Each LIST_
 * constant indexes names, and each name picks a request value in getRequestValue, so the three
 * must stay in step. Lifecycle callbacks start, stop and release the minute chart view alongside
 * the page.
 */
package com.android.dazhihui.ui.screen.stock.market;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.android.dazhihui.ui.model.stock.MarketManager;
import com.android.dazhihui.ui.model.stock.MarketVo;
import com.android.dazhihui.ui.model.stock.Stock2990Vo;
import com.android.dazhihui.ui.model.stock.market.MarketHSListAdapter;
import com.android.dazhihui.ui.model.stock.market.MarketListAdapter;
import com.android.dazhihui.ui.model.stock.market.MarketStockVo;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.stock.MarketListScreenActivity;
import com.android.dazhihui.util.Drawer;
import com.android.dazhihui.util.Functions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

public class MarketChuangYeBanFragment extends MarketBaseFragment implements LeftMenuConfigManager.LeftMenuHeaderChangedListener {
    /**
     * Upper bound on rows decoded per ranked list in handle2990Response. A reply with more rows,
     * such as the 11 requested for LIST_DF, is cut to this many. The LIST_ constants below each
     * equal the previous plus one, giving slots 0 through 7, and they index both names and the
     * per-list config arrays.
     */
    private static final int DISPLAY_2955_COUNT = 10;
    //列表
    //涨幅榜
    private static int LIST_ZF = 0;
    //跌幅榜
    private static int LIST_DF = LIST_ZF + 1;
    //五分钟涨跌幅排名榜
    private static int LIST_FIVEZDF = LIST_DF + 1;
    //无涨跌幅限制
    private static int LIST_WZDXZ = LIST_FIVEZDF + 1;
    //资金流
    private static int LIST_FUND_FLOW = LIST_WZDXZ + 1;
    //换手率
    private static int LIST_HAND_OVER = LIST_FUND_FLOW + 1;
    //量比
    private static int LIST_LB = LIST_HAND_OVER + 1;
    //成交额
    private static int LIST_CJE = LIST_LB + 1;
    /**
     * Codes of the index items in the header grid, copied from the left-menu config by
     * initIndexCode. It is null when that config is empty, which leaves the index query out of
     * getRequest and skips the placeholder fill in handle2990Response.
     */
    private Vector<String> indexCode;
    /**
     * The batched packet built by the latest refresh(). handleResponse compares replies against it
     * by identity, so once refresh() replaces it, replies to any earlier packet are ignored.
     */
    private ProtocolPacket mAutoRequest;

    public MarketChuangYeBanFragment() {
        mMarketType = 22;
        // Each of these three arrays holds one flag per list slot, in the order of names and the
        // LIST_ constants, so adding a list means growing all of them together.
        hasCollapseExpansionConfig = new boolean[]{true, true, true, true, true, true, true, true};
        CollapseExpansionDefConfig = new boolean[]{false, false, false, false, false, false, false, false};
        CollapseExpansionDefConfigStatus = new boolean[]{true, true, true, true, true, true, true, true};
        // The header arrays hold a single flag each, for the one collapsible header.
        hasHeaderCollapseExpansionConfig = new boolean[]{true};
        headerCollapseExpansionDefConfig = new boolean[]{false};
        headerCollapseExpansionDefConfigStatus = new boolean[]{false};
        // Order matters here. names[LIST_X] must be the label that getRequestValue switches on,
        // and handle2990Response stores index data under key names.length, one past the last slot.
        names = new String[]{"涨幅榜", "跌幅榜","5分钟涨跌幅", "上市初期","资金流", "换手率", "量比", "成交额"};
        // Loads index codes now so the first getRequest can already include the index query.
        initIndexCode();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatisticsPageName("51");
    }


    @Override
    protected void initView() {
        super.initView();
    }

    /**
     * Maps a list label to its 2990 set code: 0x20000000 plus a per-list offset. "涨幅榜", "跌幅榜" and
     * "上市初期" share one offset, so all three give 536870912 + 33272 = 536904184. An unknown label
     * falls through and returns 0x20000000 alone. handle2990Response calls this again to recognise
     * which list a reply belongs to, so any list routed only by set code needs its own distinct
     * value here.
     */
    private int getRequestValue(@NonNull String menuName) {
        int value = 0x20000000;
        switch (menuName) {
            case "涨幅榜":
            case "跌幅榜":
            case "上市初期":
                value += 33272;
                break;
            case "5分钟涨跌幅":
                value += 32928;
                break;
            case "资金流":
                value+=38032;
                break;
            case "换手率":
                value += 33273;
                break;
            case "量比":
                value += 8;
                break;
            case "成交额":
                value += 32897;
                break;
        }
        return value;
    }

    /**
     * Chooses the row adapter for each list slot. The second constructor argument is an adapter
     * type code that differs from the slot index; for example LIST_HAND_OVER (slot 5) uses type 3,
     * and LIST_ZF and LIST_DF share type 0. Every mapped slot also gets setIsAdjust(true) and a
     * back-reference to this fragment. Any other textId falls through to an adapter typed by
     * textId itself, without those two settings.
     */
    @Override
    protected MarketListAdapter getListAdapter(int textId) {
        if (textId == LIST_ZF || textId == LIST_DF) {
            return new MarketHSListAdapter(null, 0,getActivity(),clickListener,0).setIsAdjust(true).setmMarketBaseFragment(this);
        }else if(textId == LIST_FIVEZDF){
            return new MarketHSListAdapter(null, 1,getActivity(),clickListener,0).setIsAdjust(true).setmMarketBaseFragment(this);
        }else if(textId == LIST_HAND_OVER){
            return new MarketHSListAdapter(null, 3,getActivity(),clickListener,0).setIsAdjust(true).setmMarketBaseFragment(this);
        }else if(textId == LIST_WZDXZ){
            return new MarketHSListAdapter(null, 11,getActivity(),clickListener,0).setIsAdjust(true).setmMarketBaseFragment(this);
        }else if(textId == LIST_LB){
            return new MarketHSListAdapter(null, 8,getActivity(),clickListener,0).setIsAdjust(true).setmMarketBaseFragment(this);
        }else if(textId == LIST_FUND_FLOW){
            return new MarketHSListAdapter(null, 2,getActivity(),clickListener,0).setIsAdjust(true).setmMarketBaseFragment(this);
        }else if(textId == LIST_CJE){
            return new MarketHSListAdapter(null, 6,getActivity(),clickListener,0).setIsAdjust(true).setmMarketBaseFragment(this);
        }

        return new MarketHSListAdapter(null, textId,getActivity(),clickListener,0);
    }


    @Override
    public void show() {

        super.show();

        if (getActivity() == null) {//视为页面未显示
            return;
        }
        // Rebuilds and sends the batched request each time the page is shown, so the lists are
        // fetched afresh when the page returns.
        refresh();
        if(dp_index_view_minute!=null) {
            dp_index_view_minute.resume();
        }
    }

    /**
     * Stops the minute chart while the page is hidden; show() resumes it.
     */
    @Override
    public void beforeHidden() {
        super.beforeHidden();
        if(dp_index_view_minute!=null) {
            dp_index_view_minute.stop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Resumes the chart only when the page is visible to the user. A resumed activity with
        // this page off-screen therefore keeps the chart stopped.
        if (dp_index_view_minute != null
                && mIsVisibleToUser ) {
            dp_index_view_minute.resume();
        }

    }

    @Override
    public void onPause() {
        super.onPause();

        if(dp_index_view_minute!=null) {
            dp_index_view_minute.stop();
        }

    }

    @Override
    public void onDestroy() {
        // The minute chart is released only here; onPause and beforeHidden merely stop it.
        if(dp_index_view_minute!=null) {
            dp_index_view_minute.destory();
        }
        super.onDestroy();

    }

    @Override
    public void refresh() {

        super.refresh();
        // A configured interval of 0 falls back to 5 seconds. For example, 0 gives 5000 ms and 3
        // gives 3000 ms.
        int peroid = ConfigController.getInstance().getRefreshInterval();
        setAutoRequestPeriod((peroid == 0 ? 5 : peroid) * 1000);


        // The packet is rebuilt on every refresh so it carries the current index codes and new
        // timestamp tags. The listener is registered and the auto request set before the period
        // starts, then one send goes out immediately instead of waiting for the first period.
        mAutoRequest = getRequest();
        registRequestListener(mAutoRequest);
        setAutoRequest(mAutoRequest);
        startAutoRequestPeriod();
        sendRequest(mAutoRequest);
        showProgress();

        if(dp_index_view_minute != null) {
            dp_index_view_minute.resume();
        }
    }

    /**
     * Reloads index codes and redraws the grid and pager. The running auto request keeps its old
     * index list until the next refresh() rebuilds it through getRequest.
     */
    @Override
    public void leftMenuHeaderChanged() {
        initIndexCode();
        if (threeGridAdapter != null) {
            threeGridAdapter.notifyDataSetChanged();
        }
        if (indexPagerAdapter != null) {
            indexPagerAdapter.notifyDataSetChanged();
        }

        changeIndexStyle();
    }

    /**
     * Builds one ProtocolPacket carrying eight ranked-list queries, plus a ninth index query when
     * index codes exist. Every writer is tagged with the same build-time timestamp in "yyyy-MM-dd
     * HH:mm:ss" form.
     */
    private ProtocolPacket getRequest() {

        String time = null;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
        Date curDate = new Date(System.currentTimeMillis());
        time = formatter.format(curDate);

        // LIST_ZF and LIST_DF send the same set code and colId 1; they differ only in the order
        // byte (0 vs 1) and the count (10 vs 11). handle2990Response tells the two apart by the
        // reply's count of 10 or 11, so neither count can be changed on its own.
        List<PacketWriter> packetWriterList = new ArrayList<>();
        //涨幅榜
        PacketWriter packetWriter = get2990Request(getRequestValue(names[LIST_ZF]), 0, 1, 10);
        packetWriter.setTag("创业板-涨幅榜 TIME=" + time);
        packetWriterList.add(packetWriter);

        //跌幅榜
        packetWriter = get2990Request(getRequestValue(names[LIST_DF]), 1, 1, 11);
        packetWriter.setTag("创业板-跌幅榜 TIME=" + time);
        packetWriterList.add(packetWriter);

        //5分钟涨跌幅
        packetWriter = get2990Request(getRequestValue(names[LIST_FIVEZDF]), 0, 25, 10);
        packetWriter.setTag("创业板-5分钟涨跌幅 TIME=" + time);
        packetWriterList.add(packetWriter);

        //资金流入
        packetWriter = get2990Request(getRequestValue(names[LIST_FUND_FLOW]), 0, 17, 10);
        // colId 17 here matches the sequenceID 17 that changeToMore passes for this list.
        // LIST_HAND_OVER, LIST_LB and LIST_CJE likewise use 21, 20 and 3 in both places.
        packetWriter.setTag("创业板-资金流入 TIME=" + time);
        packetWriterList.add(packetWriter);

        //换手率榜
        packetWriter = get2990Request(getRequestValue(names[LIST_HAND_OVER]), 0, 21, 10);
        packetWriter.setTag("创业板-换手率榜 TIME=" + time);
        packetWriterList.add(packetWriter);

        //量比
        packetWriter = get2990Request(getRequestValue(names[LIST_LB]), 0, 20, 10);
        packetWriter.setTag("创业板-量比 TIME=" + time);
        packetWriterList.add(packetWriter);

        //成交额
        packetWriter = get2990Request(getRequestValue(names[LIST_CJE]), 0, 3, 10);
        packetWriter.setTag("创业板-成交额 TIME=" + time);
        packetWriterList.add(packetWriter);

        //无涨跌幅限制
        packetWriter = get2990Request(0x52, getRequestValue(names[LIST_WZDXZ]), 0, 1, 10);
        // This query uses the five-argument overload with select type 0x52 instead of the default
        // 0x19, even though its set code equals LIST_ZF's. handle2990Response tests for 0x52
        // first, which keeps these rows out of the LIST_ZF slot.
        packetWriter.setTag("创业板-无涨跌幅限制 TIME=" + time);
        packetWriterList.add(packetWriter);

        //指数
        if (indexCode != null && indexCode.size() > 0) {
            // Only reached when indexCode is non-null and non-empty, so an empty code vector is
            // never sent.
            packetWriter = getIndexRequest();
            packetWriter.setTag("创业板-指数-列表 TIME=" + time);
            packetWriterList.add(packetWriter);
        }

        ProtocolPacket protocolPacket = new ProtocolPacket();
        protocolPacket.setMessageList(packetWriterList);
        protocolPacket.setLabel("创业板----自动包  NioRequest TIME=" + time);
        return protocolPacket;
    }

    /**
     * Index-quote query: select type 0x6b, a zero code type, then the full vector of index codes.
     * The reply is decoded by the 0x6b branch of handle2990Response.
     */
    private PacketWriter getIndexRequest() {
        PacketWriter packetWriter = new PacketWriter(2990);
        packetWriter.writeShort(0x6b);
        packetWriter.writeInt(0); // 代码类型
        packetWriter.addStringVector(indexCode);
        return packetWriter;
    }

    /**
     * Writes a 2990 ranked-list query in wire order: short select type, int set code, byte colId,
     * byte order, short start (always 0), short count. colId goes out before order even though the
     * parameters list order first, so callers pass values in parameter order, not wire order.
     */
    private PacketWriter get2990Request(int selectType, int setCode, int order, int colId, int count) {
        PacketWriter packetWriter = new PacketWriter(2990);
        packetWriter.writeShort(selectType);
        packetWriter.writeInt(setCode); // 代码类型
        packetWriter.writeByte(colId);
        packetWriter.writeByte(order);
        // 起始位置固定为0
        packetWriter.writeShort(0);
        packetWriter.writeShort(count);
        return packetWriter;
    }

    /**
     * Default overload with select type 0x19 (25). Along with 0x52, that is the pId the
     * ranked-list branch of handle2990Response accepts.
     */
    private PacketWriter get2990Request(int setCode, int order, int colId, int count) {
        return get2990Request(0x19, setCode, order, colId, count);
    }

    /**
     * Copies the configured codes into indexCode, reusing the existing Vector, and into
     * mGridItemNames, so the grid labels start out as the codes themselves. On a null or empty
     * config, indexCode becomes null while mGridItemNames keeps its earlier contents.
     */
    private void initIndexCode() {
        List<String> indexCodeList = LeftMenuConfigManager.getInstace().getCybIndexMarkMenu();
        if (indexCodeList != null && indexCodeList.size() > 0) {
            if (indexCode == null) {
                indexCode = new Vector<String>();
            } else {
                indexCode.clear();
            }
            indexCode.addAll(indexCodeList);
            mGridItemNames = new String[indexCodeList.size()];
            indexCodeList.toArray(mGridItemNames);
        } else {
            indexCode = null;
        }
    }

    /**
     * Opens MarketListScreenActivity for the list whose "more" entry was tapped. First it points
     * the "沪深市场" MarketVo's current child at the "创业板" entry. That change happens for every
     * menuId, including values no branch matches, which launch nothing.
     */
    @Override
    public void changeToMore(int menuId) {
        MarketManager marketManager = MarketManager.get();
        MarketVo marketVo = marketManager.getMarketVo("沪深市场");
        int currentChild = findIndex("创业板", marketManager.getChildList(marketVo.getName()));
        marketVo.setCurrentChild(currentChild);
        Bundle bundle = new Bundle();
        if (menuId == LIST_ZF) {
            Intent into = new Intent(getActivity(), MarketListScreenActivity.class);
            // SortType 0 here and 1 for LIST_DF mirror the order bytes the two lists send in
            // getRequest.
            bundle.putByte("SortType", (byte) 0);
            bundle.putParcelable("market_vo", marketVo);
            into.putExtras(bundle);
            startActivity(into);
        } else if (menuId == LIST_DF) {
            Intent into = new Intent(getActivity(), MarketListScreenActivity.class);
            bundle.putByte("SortType", (byte) 1);
            bundle.putParcelable("market_vo", marketVo);
            into.putExtras(bundle);
            startActivity(into);
        } else if (menuId == LIST_FIVEZDF) {
            Intent into = new Intent(getActivity(), MarketListScreenActivity.class);
            // The 5-minute list switches to the fourth child (index 3) of the "决策" list, and
            // selects "创业板" within that child's own list instead of the "沪深市场" entry.
            marketVo = marketManager.getChildList("决策").get(3);
            currentChild = findIndex("创业板", marketManager.getChildList(marketVo.getName()));
            marketVo.setCurrentChild(currentChild);
            bundle.putParcelable("market_vo", marketVo);
            into.putExtras(bundle);
            startActivity(into);
        } else if (menuId == LIST_FUND_FLOW) {
            Intent into = new Intent(getActivity(), MarketListScreenActivity.class);
            // Fund flow uses a freshly built MarketVo rather than the shared one, with a
            // sequenceID matching the colId this list requests.
            marketVo = new MarketVo("创业板个股资金", true, false, 25);
            bundle.putInt("sequenceID", 17);
            bundle.putParcelable("market_vo", marketVo);
            into.putExtras(bundle);
            startActivity(into);
        } else if (menuId == LIST_HAND_OVER) {
            Intent into = new Intent(getActivity(), MarketListScreenActivity.class);
            bundle.putInt("sequenceID", 21);
            bundle.putParcelable("market_vo", marketVo);
            into.putExtras(bundle);
            startActivity(into);
        } else if (menuId == LIST_LB) {
            Intent into = new Intent(getActivity(), MarketListScreenActivity.class);
            bundle.putInt("sequenceID", 20);
            bundle.putParcelable("market_vo", marketVo);
            into.putExtras(bundle);
            startActivity(into);
        } else if (menuId == LIST_CJE) {
            Intent into = new Intent(getActivity(), MarketListScreenActivity.class);
            bundle.putInt("sequenceID", 3);
            bundle.putParcelable("market_vo", marketVo);
            into.putExtras(bundle);
            startActivity(into);
        } else if (menuId == LIST_WZDXZ) {
            Intent into = new Intent(getActivity(), MarketListScreenActivity.class);
            // 82 equals 0x52, the select type this list's query uses in getRequest.
            marketVo = new MarketVo("上市初期", false, false, 82);
            bundle.putParcelable("market_vo", marketVo);
            into.putExtras(bundle);
            startActivity(into);
        } else if (menuId == -100) {
            // -100 overrides the earlier selection and picks child 1 of the "沪深市场" MarketVo.
            marketVo.setCurrentChild(1);
            Intent into = new Intent(getActivity(), MarketListScreenActivity.class);
            bundle.putParcelable("market_vo", marketVo);
            into.putExtras(bundle);
            startActivity(into);
        }
    }

    /**
     * Returns the position of the last entry whose name equals name, or 0 when none matches, so a
     * missing entry quietly selects the first child. Example: entries named [A, 创业板, B] with name
     * "创业板" give 1.
     */
    private int findIndex(@NonNull String name, ArrayList<MarketVo> marketVoArrayList) {
        int index = 0;
        for (int i = 0; i < marketVoArrayList.size(); i++) {
            if (name.equals(marketVoArrayList.get(i).getName())) {
                index = i;
            }
        }
        return index;
    }

    private ArrayList<ArrayList<MarketStockVo>> voList =new ArrayList<>();
    /**
     * Handles only replies to mAutoRequest, matched by identity, and passes protocol-2990 data on.
     * A null packet or null data returns early without hiding the progress indicator. Any
     * exception while parsing is printed and the indicator hidden here, because the hideProgress
     * at the end of handle2990Response would be skipped.
     */
    @Override
    public void handleResponse(Request2 request, Response2 response) {
        try {
            if (request == mAutoRequest) {
                request.setFinished(false);
                ResponsePacket responsePacket = (ResponsePacket) response;
                if (responsePacket == null) {
                    return;
                }
                ResponsePacket.ResponseData data = responsePacket.getResponseData();
                if (data == null) {
                    return;
                }

                if (data.protocolId == 2990) {
                    handle2990Response(data);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            hideProgress();
        }
    }

    /**
     * Reply header: short pId, int setCode, short colId, short count, with pId selecting the
     * branch. Every branch ends in hideProgress, including an unknown pId, whose body is not read.
     */
    private void handle2990Response(ResponsePacket.ResponseData data) {
        PacketReader reader = new PacketReader(data.data);
        int pId = reader.readShort();
        int setCode = reader.readInt();
        int colId = reader.readShort();
        int count = reader.readShort();


        ArrayList<MarketStockVo> voList = new ArrayList<>();

        if (pId == 0x6b) { // 指数个股

            // Each index record holds two strings (stored as code, then name), a byte of decimal
            // places, a byte of type, then six ints. Of those ints, the first, third and sixth are
            // kept as zs, zx and cje; the rest are read only to stay aligned.
            for (int i = 0; i < count; i++) {
                MarketStockVo vo = new MarketStockVo();

                String setcode = reader.readString();
                String code = reader.readString();
                vo.setStockCode(setcode);
                vo.setStockName(code);
                int decPoint = reader.readByte();
                int type = reader.readByte();
                vo.setDecl(decPoint);
                vo.setType(type);
                int currentPrice = reader.readInt();

                reader.readInt();
                vo.setZs(currentPrice);

                int zx = reader.readInt();
                vo.setZxData(zx);

                reader.readInt();
                reader.readInt();

                vo.setCje(reader.readInt());
                vo.setLoanable(false);
                voList.add(vo);
            }
            // When fewer records came back than codes were asked for, a placeholder holding only
            // the code and grid name is inserted wherever the code at a position does not match.
            // Example: codes [A, B, C] and reply [A, C]. At i=0, A matches; at i=1 the list holds
            // C, so a placeholder for B goes in at 1; at i=2, C then matches, giving [A, B, C].
            if (indexCode != null && voList.size() < indexCode.size()) {
                for (int i = 0; i < indexCode.size(); i++) {
                    if (voList.size() > i && indexCode.get(i).equals(voList.get(i).code)) {
                        continue;
                    }
                    MarketStockVo vo = new MarketStockVo();
                    String code = indexCode.get(i);
                    String str2 = mGridItemNames[i];
                    vo.setStockCode(code);
                    vo.setStockName(str2);
                    voList.add(i, vo);
                }
            }

            // Index rows are stored under key names.length (8), one past the last list slot, so
            // they never overwrite a ranked list.
            mAllDataLiat.put(names.length, voList);
            if (indexPagerAdapter != null) {
                indexPagerAdapter.notifyDataSetChanged();
            }

        } else if (pId == 25 || pId == 0x52) { // 热点数据


            // One Stock2990Vo is reused across rows. decode overwrites its fields for each row,
            // and the values are copied into a fresh MarketStockVo before the next decode.
            Stock2990Vo stock2990Vo = new Stock2990Vo();


            //涨幅榜、跌幅榜、量比
            for (int i = 0; i < count && i < DISPLAY_2955_COUNT; i++) {
                MarketStockVo vo = new MarketStockVo();

                stock2990Vo.decode(reader, pId, setCode);

                vo.setStockCode(stock2990Vo.code);
                vo.checkIsSelfStock();
                vo.setStockName(stock2990Vo.name);
                vo.setDecl(stock2990Vo.decLen);
                vo.setZs(stock2990Vo.zshou);
                vo.setZxData(stock2990Vo.zx);
                vo.setCje(stock2990Vo.cje);
                vo.setType(stock2990Vo.type);
                vo.ggss = stock2990Vo.ggsm;
                vo.setLb(stock2990Vo.lb);
                vo.isKStock = stock2990Vo.isKStock;
                vo.isChuangYe = stock2990Vo.isChuangYe;
                vo.isChuangYeZhuCe = stock2990Vo.isChuangYeZhuCe;
                vo.gdr = stock2990Vo.gdr;
                vo.cybjj = stock2990Vo.cybjj;
                vo.isCDR = stock2990Vo.isCDR;
                //5分钟涨跌幅
                String fiveZf = Drawer.formatIncreasedRate(stock2990Vo.zsu, Drawer.formatPrice(stock2990Vo.zx, stock2990Vo.decLen));
                // A "--" value is kept as is. A value with a minus sign gains only "%", and any
                // other value gets "+" and "%". So "1.23" becomes "+1.23%" and "-0.50" becomes
                // "-0.50%".
                if (fiveZf.trim().equals("--")) {
                    vo.setFiveZf(fiveZf);
                } else {
                    if (fiveZf.contains("-")) {
                        vo.setFiveZf(fiveZf + "%");
                    } else {
                        vo.setFiveZf("+" + fiveZf + "%");
                    }
                }
                vo.setLoanable(stock2990Vo.isLoanable);

                // zsu is shifted by 10000 and compared against a base of 10000, so a zsu of 0
                // lands exactly on the base.
                vo.setFiveColor(Drawer.getFiveColor(stock2990Vo.zsu + 10000, 10000));



                //资金流入
                String je = Functions.formatNumStringWan(stock2990Vo.drzjlr - stock2990Vo.drzjlc);
                // Net flow is drzjlr minus drzjlc. A formatted value without a minus sign gets a
                // "+" prefix, and the same difference picks the colour.
                if (!je.contains("-")) {
                    je = "+" + je;
                }
                vo.setJe(je);
                vo.setJeColor(Drawer.getFiveColor(stock2990Vo.drzjlr - stock2990Vo.drzjlc));

                //求换手率
                String hsl = Drawer.formatRateHuge1000_2(stock2990Vo.hs);
                // As with the 5-minute rate, "--" is kept and any other value gets "%". The
                // turnover colour is a fixed grey chosen by the colour scheme, not by the value.
                if (hsl.trim().equals("--")) {
                    vo.setHsl(hsl);
                } else {
                    vo.setHsl(hsl + "%");
                }
                if(AppSettings2.getScreenInfo().getColorScheme() == ColorScheme.WHITE){
                    vo.setHslColor(0xFF666666);
                } else {
                    vo.setHslColor(0xFFA9B4C0);
                }
                voList.add(vo);
            }
            reader.close();
            // Routing order matters. 0x52 is tested first because that list's set code equals
            // LIST_ZF's. The shared LIST_ZF set code then splits by the header count: 10 goes to
            // LIST_ZF, 11 to LIST_DF, and any other count is dropped. That count is the header
            // value, not the number of rows kept, which is at most 10. A set code matching no list
            // is only logged.
            if (pId == 0x52) {
                showData(LIST_WZDXZ, voList);
            } else if (setCode == getRequestValue(names[LIST_ZF])) {
                switch (count) {
                    case 10: //涨幅榜
                        showData(LIST_ZF, voList);
                        break;
                    case 11:
                        showData(LIST_DF, voList);
                        break;
                    default:
                        break;
                }
            } else if(setCode==getRequestValue(names[LIST_FIVEZDF])){
                showData(LIST_FIVEZDF, voList);
            } else if(setCode==getRequestValue(names[LIST_FUND_FLOW])){
                showData(LIST_FUND_FLOW, voList);
            }else if(setCode==getRequestValue(names[LIST_HAND_OVER])){
                showData(LIST_HAND_OVER, voList);
            }else if(setCode==getRequestValue(names[LIST_LB])){
                showData(LIST_LB, voList);
            }else if(setCode==getRequestValue(names[LIST_CJE])){
                showData(LIST_CJE, voList);
            } else {
                Functions.Log("ChuangYeBan", "requestType=" + setCode);
            }
        } else {
            reader.close();
        }
        hideProgress();
    }

    /**
     * Posts the rows to mHandler with what set to the list slot and obj set to the list. Display
     * therefore runs on the handler's thread, not inside the response callback.
     */
    private void showData(int type, ArrayList<MarketStockVo> voList) {
        Message msg = mHandler.obtainMessage(type, voList);
        mHandler.sendMessage(msg);
    }

    @Override
    public View getScroolView() {
        return mListView;
    }

    /**
     * Applies the base styling first, then this page's extra colours. It stops after super when
     * there is no scheme or no activity, because the colour lookups below go through
     * getActivity(). Only BLACK and WHITE get extra handling here.
     */
    @Override
    public void changeLookFace(ColorScheme colorScheme) {
        super.changeLookFace(colorScheme);

        if (colorScheme == null || getActivity() == null) return;

        //处理自定义控件,（如果使用了自定义控件）,
        if (dp_index_view_minute != null) {
            // The minute chart is a custom view, so it receives the scheme directly.
            dp_index_view_minute.changeLookFace(colorScheme);
        }
        //处理相同资源id但实际颜色不同的项


        switch (colorScheme) {
            case BLACK://黑色

                if (mRootView != null) {
                    mRootView.setBackgroundResource(R.color.theme_black_market_divider_block);
                }

                if (mFooterView != null) {
                    mFooterView.setBackgroundResource(R.color.theme_black_market_bg_color);
                    ((TextView) mFooterView.findViewById(R.id.sz_text)).setTextColor(getActivity().getResources().getColor(R.color.theme_black_market_text));
                    ((TextView) mFooterView.findViewById(R.id.pp_text)).setTextColor(getActivity().getResources().getColor(R.color.theme_black_market_text));
                    ((TextView) mFooterView.findViewById(R.id.xd_text)).setTextColor(getActivity().getResources().getColor(R.color.theme_black_market_text));
                    ((TextView) mFooterView.findViewById(R.id.pp)).setTextColor(getActivity().getResources().getColor(R.color.theme_black_market_text));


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
                if (mRootView != null) {
                    mRootView.setBackgroundResource(R.color.theme_white_market_divider_block);
                }

                if (mFooterView != null) {
                    // The white scheme leaves the footer background transparent, whereas the black
                    // scheme sets a colour resource.
                    mFooterView.setBackgroundColor(Color.TRANSPARENT);
                    ((TextView) mFooterView.findViewById(R.id.sz_text)).setTextColor(getActivity().getResources().getColor(R.color.theme_white_market_list_item_stock_name));
                    ((TextView) mFooterView.findViewById(R.id.pp_text)).setTextColor(getActivity().getResources().getColor(R.color.theme_white_market_list_item_stock_name));
                    ((TextView) mFooterView.findViewById(R.id.xd_text)).setTextColor(getActivity().getResources().getColor(R.color.theme_white_market_list_item_stock_name));
                    ((TextView) mFooterView.findViewById(R.id.pp)).setTextColor(getActivity().getResources().getColor(R.color.theme_white_market_list_item_stock_name));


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

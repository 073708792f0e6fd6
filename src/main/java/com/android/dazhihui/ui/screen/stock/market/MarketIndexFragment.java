/*
 * Shows a market screen of index sections (A-share indices, index futures, regional indices, forex
 * and others), each filled with quotes fetched over protocol 2955. The constructor takes the
 * section names, codes and types from a remote global menu when one is present, and from built-in
 * arrays when it is not. getRequest packs one sub-request per section; refresh sends it once and
 * schedules a repeating copy. handleResponse parses each section's reply, finds the section from
 * its first code and posts the rows to the base class handler, while changeToMore opens a detail
 * screen for a section. A text advert header with code 1326 loops only while the fragment is
 * visible.
 */
package com.android.dazhihui.ui.screen.stock.market;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketWriter;
import com.android.dazhihui.network.packet.ProtocolPacket;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponsePacket;
import com.android.dazhihui.ui.controller.ConfigController;
import com.android.dazhihui.ui.model.stock.GlobalConfigManager;
import com.android.dazhihui.ui.model.stock.GlobalMenuVo;
import com.android.dazhihui.ui.model.stock.MarketManager;
import com.android.dazhihui.ui.model.stock.MarketVo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.model.stock.adapter.MergeAdapter;
import com.android.dazhihui.ui.model.stock.market.MarketHSListAdapter;
import com.android.dazhihui.ui.model.stock.market.MarketListAdapter;
import com.android.dazhihui.ui.model.stock.market.MarketStockVo;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.stock.MarketListScreenActivity;
import com.android.dazhihui.ui.widget.adv.SSPTxtAdvert;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.LinkageJumpUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class MarketIndexFragment extends MarketBaseFragment{
    protected MergeAdapter adapter = null;
    protected View header;
    protected RelativeLayout label;
    protected View mRootView;
    protected MarketListAdapter[] mMListAdapters;
    /**
     * Static and public, so one map serves every instance; each constructor puts the same
     * quote-code-to-drawable entries again, and several codes share one drawable.
     */
    public static HashMap<String , Integer> image_id = new HashMap<>();

    /**
     * True when the built-in sections are used; changeToMore uses it to choose between a local
     * market screen and the remote item's callUrl.
     */
    protected boolean isLocal = true;
    public MarketIndexFragment() {
        mMarketType = 12;
        requestId = null;
        initImageId();
        mGlobalMenuVo = GlobalConfigManager.getInstace().getGlobalMenu();
        // Any missing level of the remote menu falls back to the eight built-in sections. Their
        // order matches the INDEX_*_TYPE values 0 to 7, which changeToMore relies on when it
        // compares a list position with those constants.
        if(mGlobalMenuVo == null || mGlobalMenuVo.data == null ||mGlobalMenuVo.data.indexdb == null){
            isLocal = true;
            names = new String[]{ "A股指数", "股指期货", "亚太指数", "美国市场", "欧洲市场", "外汇", "其它市场" ,"全球期指"};
            // Only 其它市场 is marked as having no detail screen, matching the lack of a branch for
            // position 6 in changeToMore.
            hasMoreConfig = new boolean[]{true ,true ,true ,true ,true ,true ,false ,true };
            initWithDefaultConfig();
        }else{
            //走远程菜单
            isLocal = false;
            initMenu(mGlobalMenuVo);
        }

    }

    /**
     * Section types: passed as the Message what in showData, and equal to each section's list
     * position in both local and remote mode.
     */
    public static int INDEX_HS_TYPE = 0 ;
    public static int INDEX_GUZHI_TYPE = 1 ;
    public static int INDEX_YATAI_TYPE = 2 ;
    public static int INDEX_MEIGUO_TYPE = 3 ;
    public static int INDEX_OUZHOU_TYPE = 4 ;
    public static int INDEX_WAIHUI_TYPE = 5 ;
    public static int INDEX_OTHER_TYPE = 6 ;
    public static int INDEX_QUANQIU_TYPE = 7 ;

    private ProtocolPacket mAutoRequest;
    private ProtocolPacket mManualRequest;
    /**
     * The first code of each array is what handleResponse looks for in returned codes to identify
     * the section, so reordering an array changes which reply it claims.
     */
    private String[] INDEX_HS_TYPE_STOCK_CODE = {"SH000001", "SZ399001", "SZ399005", "SZ399006" ,"SH000300"};
    private String[] INDEX_GUZHI_TYPE_STOCK_CODE = {"SFIF0001", "SFIC0001" , "SFIH0001", "SMCNY0"};
    private String[] INDEX_YATAI_TYPE_STOCK_CODE = {"HKHSI", "IXN225" ,"IXXIN9"};
    private String[] INDEX_MEIGUO_TYPE_STOCK_CODE = {"IXSPX", "IXDJIA" ,"IXNDX"};
    private String[] INDEX_OUZHOU_TYPE_STOCK_CODE = {"IXFTSE", "IXGDAXI" ,"IXFCHI" ,"IXSX5E" ,"IXAEX" ,"IXS30"};
    private String[] INDEX_WAIHUI_TYPE_STOCK_CODE = {"IBUSDCNYC", "IBHKDCNYC" ,"FXEURUSD" ,"FXGBPUSD" ,"FXUSDJPY" ,"FXUSDHKD"};
    private String[] INDEX_OTHER_TYPE_STOCK_CODE = {"IXUDI", "FXXAUUSD"};
    private String[] INDEX_A50_TYPE_STOCK_CODE = {"SMCNY0", "CBYMW0" ,"CMMESW0" ,"CMMNQW0" ,"CMSPM0" ,"CMNIYW0"};
    /**
     * Scratch vector, cleared and refilled with one section's codes inside getWrapRequest.
     */
    private Vector<String> mIndexCode = new Vector<>();
    /**
     * Section name to its quote codes; filled by initMenu or initWithDefaultConfig and read when
     * building requests and matching replies.
     */
    private Map<String ,List<String>> stockCodeMap = new HashMap<>();
    /**
     * Section name to its type; in remote mode the type is simply the item's position.
     */
    private Map<String ,Integer> typeMap = new HashMap<>();
    GlobalMenuVo mGlobalMenuVo;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatisticsPageName("54");
        Bundle args = getArguments();
        // Without arguments controlAdvertLooper stays false, so the fragment sets the advert code
        // itself when shown.
        if(args != null){
            controlAdvertLooper = args.getBoolean("controlAdvertLooper" , false);
        }
    }

    @Override
    protected void initView() {
        super.initView();
        // The advert header is inflated without a parent and added above the list rows; advert1326
        // is kept for the looper and theme calls below.
        mHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_ssp_txt_advert_header_view , null);
        advert1326 = (SSPTxtAdvert) mHeaderView.findViewById(R.id.ssp_txt_advert);
        addAdvert(advert1326);
        mListView.addHeaderView(mHeaderView);
    }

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
     * When shown, an advert with no code yet (getPcode() == 0) gets code 1326, unless looping is
     * controlled from outside; an advert that already has a code just resumes looping. When
     * hidden, the loop stops.
     */
    private void startAdvertLooper(boolean hidden){
        if(!hidden){
            if(advert1326 != null && advert1326.getPcode() == 0 && !controlAdvertLooper){
                advert1326.setAdvCode(1326);
            }else if(advert1326 != null && advert1326.getPcode() != 0){
                advert1326.startLooperShow(true);
            }
        }else{
            if(advert1326 != null){
                advert1326.startLooperShow(false);
            }
        }
    }

    @Override
    public void setAdvertCode(){
        // Sets the advert code immediately, ignoring controlAdvertLooper; an advert that already
        // has a code is left alone.
        if(advert1326 != null && advert1326.getPcode() == 0) {
            advert1326.setAdvCodeImmediately(1326);
        }
    }
    /**
     * Builds names, hasMoreConfig and both maps from the remote menu items in order. Two items
     * with the same name keep two slots in names but share one map entry, holding the later item's
     * codes and type.
     */
    private void initMenu(GlobalMenuVo globalMenuVo) {
        names = new String[globalMenuVo.data.indexdb.size()];
        hasMoreConfig = new boolean[globalMenuVo.data.indexdb.size()];
        for(int i = 0 ;i < globalMenuVo.data.indexdb.size(); i++){
            GlobalMenuVo.MenuItem item = globalMenuVo.data.indexdb.get(i);
            names[i] = item.name;
            // A section gets a "more" entry only when its item has a non-empty callUrl.
            hasMoreConfig[i] = !TextUtils.isEmpty(item.callUrl) ? true :false;
            item.type = i;
            stockCodeMap.put(item.name , item.codes);
            typeMap.put(item.name , item.type);
        }
    }

    /**
     * Fills the maps for the built-in names; a name not among the eight cases gets an empty code
     * list and type -1.
     */
    private void initWithDefaultConfig(){
        for (int i = 0 ; i < names.length ;i++){
            String name = names[i];
            if(name != null){
                List<String> codes = null;
                int type = -1 ;
                switch (name){
                    case "A股指数":
                        codes = Arrays.asList(INDEX_HS_TYPE_STOCK_CODE);
                        type = INDEX_HS_TYPE;
                        break;
                    case "股指期货":
                        codes = Arrays.asList(INDEX_GUZHI_TYPE_STOCK_CODE);
                        type = INDEX_GUZHI_TYPE;
                        break;
                    case "亚太指数":
                        codes = Arrays.asList(INDEX_YATAI_TYPE_STOCK_CODE);
                        type = INDEX_YATAI_TYPE;
                        break;
                    case "美国市场":
                        codes = Arrays.asList(INDEX_MEIGUO_TYPE_STOCK_CODE);
                        type = INDEX_MEIGUO_TYPE;
                        break;
                    case "欧洲市场":
                        codes = Arrays.asList(INDEX_OUZHOU_TYPE_STOCK_CODE);
                        type = INDEX_OUZHOU_TYPE;
                        break;
                    case "外汇":
                        codes = Arrays.asList(INDEX_WAIHUI_TYPE_STOCK_CODE);
                        type = INDEX_WAIHUI_TYPE;
                        break;
                    case "其它市场":
                        codes = Arrays.asList(INDEX_OTHER_TYPE_STOCK_CODE);
                        type = INDEX_OTHER_TYPE;
                        break;
                    case "全球期指":
                        codes = Arrays.asList(INDEX_A50_TYPE_STOCK_CODE);
                        type = INDEX_QUANQIU_TYPE;
                        break;
                    default:
                        codes = new ArrayList<>();
                        break;
                }
                stockCodeMap.put(name , codes);
                typeMap.put(name , type);
            }
        }
    }

    @Override
    protected MarketListAdapter getListAdapter(int type) {
        // Every section uses the same adapter kind; the type argument does not affect the result.
        return new MarketHSListAdapter(null,
                7, getActivity(), clickListener, 0);
    }

    @Override
    public void gotoMinute(int baseItem, int linkagePostition, int position) {
        // linkagePostition selects a section in the base class's mAllDataLiat and position selects
        // a row in it; out-of-range section indexes or positions past the end return without
        // navigating.
        if(linkagePostition < 0 || linkagePostition >= mAllDataLiat.size()){
            return;
        }
        ArrayList<MarketStockVo> dataList = mAllDataLiat.get(linkagePostition);
        if(dataList == null || position >= dataList.size()){
            return;
        }
        // The whole section is copied into StockVo objects so the chart screen gets the full list
        // and can move between its entries; the selected one is also passed in the bundle under
        // "stock_vo".
        Vector<StockVo> list = new Vector<StockVo>();
        MarketStockVo m = null;
        for (int k = 0; k < dataList.size(); k++) {
            m = dataList.get(k);
            list.add(new StockVo(m.getStockName(), m.getStockCode(),
                    m.getType(), m.isLoanable(), m.getZx(), m.getZf(), m.getZd()));
        }

        Bundle bundle = new Bundle();
        bundle.putParcelable("stock_vo", list.get(position));
        LinkageJumpUtil.gotoStockChart(getActivity(), list, position, bundle);
    }

    @Override
    public void refresh() {
        super.refresh();
        // A new manual packet is built on every refresh; its tag is set to true so that a network
        // error on it shows a toast (see netException).
        mManualRequest = getRequest();
        mManualRequest.setTag(true);
        mManualRequest.setLabel("市场-股指----单次包 NioRequest");
        registRequestListener(mManualRequest);
        sendRequest(mManualRequest);

        // The period is in seconds: a configured 0 becomes 5, so the auto request repeats every 5
        // * 1000 = 5000 ms.
        int period = ConfigController.getInstance().getRefreshPeriod();
        if (0 == period)
            period = 5;
        this.setAutoRequestPeriod(period * 1000);
        // The auto packet is built and registered only on the first refresh and reused afterwards;
        // later refreshes only reset its period and restart it.
        if(mAutoRequest == null) {
            mAutoRequest = getRequest();
            mAutoRequest.setLabel("市场-股指----自动包  NioRequest");
            mAutoRequest.setTag(true);
            registRequestListener(mAutoRequest);
            this.setAutoRequest(mAutoRequest);
        }
        startAutoRequestPeriod();
        showProgress();
    }

    @Override
    public void show() {
        super.show();
        if (getActivity() == null) {
            // With no activity yet the refresh is deferred by setting isonCreateNeedShow.
            isonCreateNeedShow = true;
            return;
        } else {
            refresh();
        }
    }

    @Override
    public void scrollTop(boolean noAnim) {
        // Scrolling to the top reloads the data; noAnim has no effect here.
        refresh();
    }

    /**
     * Each section becomes one PacketWriter, in the order of names, bundled into a single
     * ProtocolPacket; the eight built-in sections give eight sub-requests.
     */
    public ProtocolPacket getRequest() {
        mIndexCode.clear();
        PacketWriter[] PacketWriters = new PacketWriter[names.length];
        for (int i = 0; i < names.length; i++) {
            PacketWriters[i] = getWrapRequest(names[i]);
        }
        return new ProtocolPacket(PacketWriters);
    }

    private PacketWriter getWrapRequest(String name) {
        // Uses protocol id 2955, the same id handleResponse accepts; a name with no entry in
        // stockCodeMap sends an empty code vector.
        PacketWriter wrapRequest = new PacketWriter(2955);
        mIndexCode.clear();
        List<String> codes = stockCodeMap.get(name);
        if(codes != null ){
            mIndexCode.addAll(codes);
        }
        wrapRequest.writeShort(107);
        wrapRequest.writeShort(0);
        wrapRequest.addStringVector(mIndexCode);
        wrapRequest.setDescription("市场-股指-" + name);
        return wrapRequest;
    }

    @Override
    public void handleResponse(Request2 request, Response2 response) {
        // Any exception while parsing is printed and the rest of the reply is dropped; rows parsed
        // so far are not shown.
        try {
            // Only replies to this fragment's two packets are handled; clearing the tag means a
            // later network error on the same packet shows no toast.
            if (request == mAutoRequest || request == mManualRequest) {
                request.setTag(false);
                ResponsePacket rp = (ResponsePacket) response;
                if (rp == null) {
                    return;
                }
                ResponsePacket.ResponseData responseData = rp.getResponseData();
                if (responseData == null) {
                    return;
                }
                int homeID = responseData.protocolId;
                if (homeID == 2955) {
                    PacketReader reader = new PacketReader(responseData.data);

                    // The three leading shorts are read and discarded; the fourth gives the number
                    // of rows that follow.
                    reader.readShort();
                    reader.readShort();
                    reader.readShort();//类型
                    int size = reader.readShort();//个数
                    ArrayList<MarketStockVo> list = new ArrayList<MarketStockVo>();
                    MarketStockVo marketStockVo = null;
                    int mType = -1;
                    for(int i = 0; i < size ; i++){
                        marketStockVo = new MarketStockVo();
                        String code = reader.readString();
                        String name = reader.readString();
                        Functions.Log("kkk" , "code=" + code + " name=" + name);
                        //判断该返回数据属于哪个板块
                        if(mType == -1 && !TextUtils.isEmpty(code)){
                            for(int listIndex = 0 ; listIndex < names.length; listIndex++){
                                if(code.contains(stockCodeMap.get(names[listIndex]).get(0))){
                                    //包含当前的板块code
                                    mType = typeMap.get(names[listIndex]);
                                    break;
                                }
                            }
                        }
                        marketStockVo.setStockCode(code);
                        marketStockVo.checkIsSelfStock();
                        marketStockVo.setStockName(name);
                        // Fields must be read in exactly this order and width, since the reader
                        // has no markers; each row is two strings, two bytes and seven ints.
                        marketStockVo.setDecl(reader.readByte());
                        marketStockVo.setType(reader.readByte());

                        marketStockVo.setZs(reader.readInt());//昨收
                        // The ints between 昨收 and 最新, and those after 最新, are read only to advance
                        // the reader.
                        reader.readInt();
                        marketStockVo.setZxData(reader.readInt());//最新

                        reader.readInt();//总手
                        reader.readInt();
                        marketStockVo.setCje(reader.readInt());//金额
                        marketStockVo.setLoanable(false);
                        list.add(marketStockVo);
                    }
                    reader.close();
                    // A reply whose codes match no section is dropped, but the progress indicator
                    // is still hidden.
                    if(mType != -1){
                        showData(mType,list);
                    }
                    hideProgress();
                }
            }
        }catch (Exception e){
            //解析出错
            e.printStackTrace();
        }
    }

    @Override
    public void netException(Request2 request, Exception e) {
        super.netException(request, e);
        if (request == mAutoRequest || request == mManualRequest) {
            // The toast appears only while the packet's tag is still TRUE, so the auto packet,
            // whose tag is set only when it is created, no longer shows one after its first reply
            // or error.
            if (request.getTag() == Boolean.TRUE) {
                showShortToast(R.string.request_data_exception);
            }
            request.setTag(false);
        }
    }

    @Override
    public void handleTimeout(Request2 request) {
        super.handleTimeout(request);
        if (request == mAutoRequest || request == mManualRequest) {
            // A timeout clears the tag without any message, so a following error on the same
            // packet shows no toast.
            request.getTag();
            request.setTag(false);
        }
    }

    @Override
    public void changeToMore(int listIndex) {
        // In local mode listIndex is compared with the INDEX_*_TYPE constants, which works because
        // built-in names are in type order; 亚太, 美国 and 欧洲 share one 全球指数 screen.
        if(isLocal){
            Bundle b = new Bundle();
            Intent i = null;
            // The 沪深市场 market is opened on child 1, both on the MarketVo itself and through the
            // "child_index" extra.
            if(listIndex == INDEX_HS_TYPE){
                MarketVo marketVo = MarketManager.get().getMarketVo("沪深市场");
                if(marketVo == null){
                    return;
                }
                marketVo.setCurrentChild(1);
                b.putParcelable("market_vo", marketVo);
                b.putInt("child_index", 1);
                i = new Intent(getActivity(), MarketListScreenActivity.class);
                MarketManager.get().setStatisticsUserAction("", "沪深指数");
            }else if(listIndex == INDEX_GUZHI_TYPE){
                MarketVo marketVo = null;
                // Uses the second child of 商品期货 when there is more than one child, and otherwise a
                // new MarketVo named 股指期货.
                ArrayList<MarketVo> childs = MarketManager.get().getChildList("商品期货");
                if(childs.size() > 1){
                    marketVo = childs.get(1);
                }else{
                    marketVo = new MarketVo("股指期货" ,true , false , -100);
                }
                if(marketVo == null){
                    return;
                }
                b.putParcelable("market_vo", marketVo);
                i = new Intent(getActivity(), MarketListScreenActivity.class);
                MarketManager.get().setStatisticsUserAction("", "股指期货");
            }else if(listIndex == INDEX_YATAI_TYPE || listIndex == INDEX_MEIGUO_TYPE || listIndex == INDEX_OUZHOU_TYPE){
                MarketVo marketVo = MarketManager.get().getMarketVo("全球指数");
                if(marketVo == null){
                    return;
                }
                b.putParcelable("market_vo", marketVo);
                i = new Intent(getActivity(), MarketListScreenActivity.class);
                MarketManager.get().setStatisticsUserAction("", "全球指数");
            }else if(listIndex == INDEX_WAIHUI_TYPE){
                MarketVo marketVo = MarketManager.get().getMarketVo("全球外汇");
                if(marketVo == null){
                    return;
                }
                b.putParcelable("market_vo", marketVo);
                i = new Intent(getActivity(), MarketListScreenActivity.class);
                MarketManager.get().setStatisticsUserAction("", "全球外汇");
            }else if(listIndex == INDEX_QUANQIU_TYPE){
                // When the manager has no 富时A50指数期货 market, a MarketVo with that name is created
                // in its place.
                MarketVo marketVo = MarketManager.get().getMarketVo("富时A50指数期货");
                if(marketVo == null){
                    marketVo = new MarketVo("富时A50指数期货" , false , false , 32816);
                }
                if(marketVo == null){
                    return;
                }
                b.putParcelable("market_vo", marketVo);
                i = new Intent(getActivity(), MarketListScreenActivity.class);
                MarketManager.get().setStatisticsUserAction("", "富时A50指数期货");
            }
            // Position 6 (其它市场) and any other unmatched index leave the intent null, so nothing
            // opens.
            if(i != null) {
                i.putExtras(b);
                startActivity(i);
            }
        }else {
            // In remote mode the item's callUrl is followed; an index beyond the menu size does
            // nothing.
            if (mGlobalMenuVo != null && mGlobalMenuVo.data != null && mGlobalMenuVo.data.indexdb != null) {
                if(mGlobalMenuVo.data.indexdb.size() > listIndex) {
                    GlobalMenuVo.MenuItem item = mGlobalMenuVo.data.indexdb.get(listIndex);
                    LinkageJumpUtil.goNextUrl(getActivity(), null, item.callUrl, null);
                }
            }
        }

    }

    private void showData(int type , ArrayList<MarketStockVo> list){
        // The handler receives the section type as what and the row list as obj.
        Message msg = mHandler.obtainMessage(type ,list);
        mHandler.sendMessage(msg);
    }

    @Override
    public void changeLookFace(ColorScheme scheme) {
        super.changeLookFace(scheme);
        // The advert is restyled even when the scheme is null or the fragment is detached; the
        // background change below needs both.
        if(advert1326 != null) {
            advert1326.changeLookFace();
        }

        if(scheme == null || getActivity() == null){
            return;
        }
        // Only BLACK and WHITE set a background; for any other scheme the root view keeps its
        // current color.
        switch (scheme){
            case BLACK:
                if(mRootView != null){
                    mRootView.setBackgroundColor(getActivity().getResources().getColor(R.color.theme_black_market_bg));
                }
                break;
            case WHITE:
                if(mRootView != null){
                    mRootView.setBackgroundColor(getActivity().getResources().getColor(R.color.theme_white_market_bg));
                }
                break;
        }
    }

    private void initImageId(){
        image_id.put("SH000001" , R.drawable.sh000001);
        image_id.put("SZ399001" , R.drawable.sh000001);
        image_id.put("SZ399005" , R.drawable.sh000001);
        image_id.put("SZ399006" , R.drawable.sh000001);
        image_id.put("SH000300" , R.drawable.sh000001);
        image_id.put("SZ399300" , R.drawable.sh000001);
        image_id.put("SH000016" , R.drawable.sh000001);
        image_id.put("SH000905" , R.drawable.sh000001);
        image_id.put("SFIF0001" , R.drawable.sh000001);
        image_id.put("SFIC0001" , R.drawable.sh000001);
        image_id.put("SFIH0001" , R.drawable.sh000001);
        image_id.put("SMCNY0" , R.drawable.sh000001);
        image_id.put("SMCNJ8" , R.drawable.sh000001);
        image_id.put("SMCNK8" , R.drawable.sh000001);
        image_id.put("SMCNM8" , R.drawable.sh000001);
        image_id.put("SMCNN8" , R.drawable.sh000001);
        image_id.put("SMCNU8" , R.drawable.sh000001);
        image_id.put("SMCNZ8" , R.drawable.sh000001);
        image_id.put("HKHSI" , R.drawable.hkhsi);
        image_id.put("HIHSI" , R.drawable.hkhsi);
        image_id.put("IXN225" , R.drawable.ixn225);
        image_id.put("IXXIN9" , R.drawable.sh000001);
        image_id.put("IXSPX" , R.drawable.ixndx);
        image_id.put("IXDJIA" , R.drawable.ixndx);
        image_id.put("IXNDX" , R.drawable.ixndx);
        image_id.put("IXFTSE" , R.drawable.ixftse);
        image_id.put("IXGDAXI" , R.drawable.ixgdaxi);
        image_id.put("IXFCHI" , R.drawable.ixfchi);
        image_id.put("IXSX5E" , R.drawable.ixsx5e);
        image_id.put("IXAEX" , R.drawable.ixaex);
        image_id.put("IXS30" , R.drawable.ixs30);
        image_id.put("IBUSDCNYC" , R.drawable.ibusdcnyh);
        image_id.put("IBUSDCNYH" , R.drawable.ibusdcnyh);
        image_id.put("IBHKDCNYC" , R.drawable.ibhkdcnyc);
        image_id.put("FEEURUSD" , R.drawable.fxeurusd);
        image_id.put("FEGBPUSD" , R.drawable.fxgbpusd);
        image_id.put("FEUSDJPY" , R.drawable.fxusdjpy);
        image_id.put("FEUSDHKD" , R.drawable.fxusdhkd);
        image_id.put("IXUDI" , R.drawable.ixndx);
        image_id.put("FEXAUUSD" , R.drawable.ixndx);
        image_id.put("IPBY0" , R.drawable.ixsx5e);
    }

    /**
     * The single advert header view; null until initView runs, which is why every advert call
     * checks it.
     */
    private SSPTxtAdvert advert1326;
    /**
     * Read from the fragment arguments in onCreate; when true, startAdvertLooper does not assign
     * the advert code itself.
     */
    private boolean controlAdvertLooper; //控制广告轮询
}

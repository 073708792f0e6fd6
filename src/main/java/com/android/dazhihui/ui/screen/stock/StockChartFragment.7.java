package com.android.dazhihui.ui.screen.stock;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import com.android.dazhihui.AppPreferences;
import com.android.dazhihui.LoginListener;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.PacketWriter;
import com.android.dazhihui.network.packet.ProtocolPacket;
import com.android.dazhihui.push.PushManager;
import com.android.dazhihui.ui.controller.ConfigController;
import com.android.dazhihui.ui.delegate.screen.Appropriateness.ApproriatenessManager;
import com.android.dazhihui.ui.model.stock.PlateItem;
import com.android.dazhihui.ui.model.stock.SelfStock;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.AdvertBaseActivity;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.callback.ResultCallback;
import com.android.dazhihui.ui.screen.stock.offlinecapital.OfflineCapitalManager;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.IndexStockChartBottomWidget;
import com.android.dazhihui.ui.widget.StockLandTitle;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.ui.widget.adv.AdvertView;
import com.android.dazhihui.ui.widget.adv.ssp.control.SSPManager;
import com.android.dazhihui.ui.widget.stockchart.FastDealMenu;
import com.android.dazhihui.ui.widget.stockchart.FastDealsView;
import com.android.dazhihui.ui.widget.stockchart.MinChartDetailSwitchView;
import com.android.dazhihui.ui.widget.stockchart.PriceFormatter;
import com.android.dazhihui.ui.widget.stockchart.StockChartContainer;
import com.android.dazhihui.ui.widget.stockchart.StockChartContainer.ChartType;
import com.android.dazhihui.ui.widget.stockchart.StockChartHeaderTitleView;
import com.android.dazhihui.ui.widget.stockchart.StockChartPager;
import com.android.dazhihui.util.Functions;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.tencent.im.model.SelfIndexStockHelper;
import com.tencent.qcloud.timchat.model.UserInfo;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class StockChartFragment extends BaseFragment implements View.OnClickListener, LoginListener,
        NetworkManager.MarketDispatchListener, ApproriatenessManager.ApproriatenessListener, ResultCallback, FragmentBBS.BBSListener, OfflineCapitalManager.OfflineCapitalListener, MinChartDetailSwitchView.OnLoadMoreListener, StockChartPager.PagerListener, PullToRefreshBase.e {

    private StockChartContainer mCurrentContainer;
    private ProtocolPacket mReq2939;
    private ProtocolPacket mReq2997;
    private StockChartHeaderTitleView mStockTitle;
    private StockChartPager mViewPager;
    /** 可左右切换的股票列表 */
    private Vector<StockVo> stockVos;
    List<SelfStock> list;
    /**当前股票*/
    private StockVo mStockVo;
    /**当前股票在列表中的位置下标*/
    private int mCurrentPage = 0;
    /**股票总数*/
    private int mPageCount = 0;
    private IndexStockChartBottomWidget mDpIndexWidget;
    private FastDealsView mFastDealsView;
    private FastDealMenu mFastDealsMenu;
    private View leftTriangleLayout;
    private View rightTriangleLayout;
    private boolean gotoGuba;

    /**横屏标题*/
    private StockLandTitle mStockLandTitle;
    private AdvertView advertView158;
    private AdvertView advertView154;
    private AdvertView advertView155;

    private String selfIndexOwnerUserName;
    /** 自选指数成分股的股票代码集合 */
    private ArrayList<String> selfIndexStockCodes;
    // 自选指数的成分股信息表
    private Map<String, TableLayoutGroup.TableRow2> selfIndexStockMap = new LinkedHashMap<String, TableLayoutGroup.TableRow2>();
    private String groupId;
    private CloudRequestUtil cloudRequestUtil = new CloudRequestUtil(this);

    private void initTriangleView() {
        leftTriangleLayout.setVisibility(View.GONE);
        rightTriangleLayout.setVisibility(View.GONE);
        if (stockVos.size() > 0) {
            // The left arrow shows only when a previous stock exists, the right arrow only when a
            // next one does; with one stock both stay hidden.
            if (mCurrentPage > 0) {
                leftTriangleLayout.setVisibility(View.VISIBLE);
            }
            if (mCurrentPage < stockVos.size() - 1) {
                rightTriangleLayout.setVisibility(View.VISIBLE);
            }
        }
    }
    private List<PlateItem> mPlateLinkageItems = new ArrayList<PlateItem>();

    private void initArguments() {
        if (mViewPager.getPreviousContainer() != null)
            mViewPager.getPreviousContainer().setHolder(this);
        mCurrentContainer = mViewPager.getCurrentContainer();
        mCurrentContainer.setHolder(this);
        mCurrentContainer.setUserStartTime();
        stockVos = new Vector<StockVo>();
        Vector<StockVo> list = ConfigController.getInstance().getStockList();
        if (list != null && list.size() > 0)
            stockVos.addAll(list);
        // The shared list is consumed once; after clearing, a later init without a new list leaves
        // stockVos empty and skips all per-stock setup below.
        ConfigController.getInstance().clearStockList();
        if (stockVos.size() > 0) {
            mCurrentPage = ConfigController.getInstance().getStockListIndex();
            mPageCount = stockVos.size();
            if (mCurrentPage >= mPageCount || mCurrentPage < 0)
                mCurrentPage = 0;
            // Clamping the saved index keeps get() in bounds: with 3 stocks and a stored index of
            // 5 (or -1), the first stock is shown.
            mStockVo = stockVos.get(mCurrentPage);
            // A stock with a code but no name falls back to the "keyboard_selfstock_name"
            // preference, whose default is the code itself, so the title never shows an empty name
            // in that case.
            if (mStockVo != null && TextUtils.isEmpty(mStockVo.getName())
                    && !TextUtils.isEmpty(mStockVo.getCode())) {
                mStockVo.setName(AppPreferences.getInstance().getString(
                        "keyboard_selfstock_name",
                        mStockVo.getCode()));
            }
            mStockTitle.setStockVo(mStockVo);
            mStockTitle.setNameCode(mStockVo.getName(), mStockVo.getCode());
            mStockTitle.setHasRong(mStockVo.getLoanable());
            mStockLandTitle.setHasRong(mStockVo.getLoanable());
            mViewPager.initArguments(mCurrentPage, mPageCount);

            if (mPlateLinkageItems != null) mPlateLinkageItems.clear();
            if (mStockVo != null) {
                setRefreshListenerForMinChartDetailSwtichView();
                // While the five-day view is showing, the method returns here, so the data
                // listeners, cloud requests, ad setup, tab selection and arrow visibility below
                // are all skipped.
                if (mCurrentContainer != null && mCurrentContainer.isFiveDayShowing()) {
                    return;
                }
                // The data listeners only post invalidations and check mCurrentContainer each
                // time, because the current container may be cleared or swapped by paging before
                // data arrives.
                mStockVo.setWPDNDataListener(new StockVo.OnDataChangeListener() {
                    @Override
                    public void onChange() {
                        if(mCurrentContainer!=null) {
                            mCurrentContainer.getMinChartContainer().getIndexSwitchView().postInvalidate();
                            mCurrentContainer.getMinChartContainer().getWPDNRightView().postInvalidate();
                        }
                    }
                });
                mStockVo.setShuangTuDataListener(new StockVo.OnDataChangeListener() {
                    @Override
                    public void onChange() {
                        if(mCurrentContainer!=null) {
                                mCurrentContainer.getMinChartContainer().getTreadPriceView().postInvalidate();
                        }
                    }
                });
                mStockVo.setACEDataListener(new StockVo.OnDataChangeListener() {
                    @Override
                    public void onChange() {
                        if(mCurrentContainer!=null) {
                            mCurrentContainer.getMinChartContainer().getIndexSwitchView().postInvalidate();
                            mCurrentContainer.getMinChartContainer().getTreadPriceView().postInvalidate();
                        }
                    }
                });
                cloudRequestUtil.requestCloudData();
                cloudRequestUtil.requestRelatedIndexData();
                cloudRequestUtil.requestNineTurnSignal();
                cloudRequestUtil.requestLongShortLine();
                cloudRequestUtil.requestQuote();
                if (mCurrentContainer != null && mCurrentContainer.getSwitchType() == ChartType.MIN_CHART) {
                    // This repeats the outer condition; the inner body runs under exactly the same
                    // MIN_CHART check.
                    if (mCurrentContainer != null && mCurrentContainer.getSwitchType() == ChartType.MIN_CHART) {
                        mStockVo.getShuangTuData();
                        if (mCurrentContainer.getMinChartContainer() != null
                                && mCurrentContainer.getMinChartContainer().getIndexSwitchView() != null) {
                            // The null checks guard against a min-chart container or index switch
                            // view that is not built yet.
                            mCurrentContainer.getMinChartContainer().getIndexSwitchView().ifNeedRequestZJBJ();
                        }
                    }
                }

            }
        }
        if (NameListAdapter != null)
            NameListAdapter.notifyDataSetChanged();
        mDpIndexWidget.updateButtonsByStockType();

        //初始化广告
        Bundle args = getBundle();
        boolean isShanghaiHuangjin = false;
        if (args != null) {
            isShanghaiHuangjin = args.getBoolean("shanghaihuangjin", false);
            selfIndexOwnerUserName = args.getString("bundle_self_index_owner_name");
            groupId = args.getString("bundle_group_id", groupId);
            querySelfIndexComponentStock();
        }
        FragmentActivity activity = getActivity();
        // Adverts are registered only when hosted by an AdvertBaseActivity. Gold (158) and 154 are
        // exclusive, and 155 is always added.
        if(activity instanceof AdvertBaseActivity){
            advertView154 = mDpIndexWidget.advertViewContainer154.getAdvertView();
            advertView155 = mDpIndexWidget.advertViewContainer155.getAdvertView();
            advertView158 = mDpIndexWidget.advertViewContainer158.getAdvertView();
            if(isShanghaiHuangjin) {
                advertView158.setAdvCode(158);
                advertView158.setAlwaysWhiteLookFace(isAlwaysWhiteLookFace());
                ((AdvertBaseActivity)activity).addAdvert(advertView158);
            }else{
                advertView154.setAdvCode(154);
                advertView154.setAlwaysWhiteLookFace(isAlwaysWhiteLookFace());
                ((AdvertBaseActivity)activity).addAdvert(advertView154);
            }
            advertView155.setAdvCode(155);
            advertView155.setAlwaysWhiteLookFace(isAlwaysWhiteLookFace());
            ((AdvertBaseActivity)activity).addAdvert(advertView155);
        }
        mCurrentContainer.setOnChangeTabListener(new AdvertVisibilityListener());
        if (mViewPager.getNextContainer() != null)
            mViewPager.getNextContainer().setHolder(this);
        mViewPager.setOnPageChangeListener(this);
        mStockLandTitle.setHolder(mCurrentContainer);

        // Cached ads for slots 268 and 269 are dropped when they belong to a different stock code,
        // so a cache from the previous stock is not reused.
        clearAdvetCache(268, mStockVo);
        clearAdvetCache(269, mStockVo);


        Bundle args2 = getBundle();
        if (args2 != null) {
            // On a fresh open (not a list change), the starting tab is chosen with priority
            // K-line, then the guba tab, then the minute chart. Each chart choice records this
            // stock in its ad cache slot (269 for K-line, 268 for minute).
            if (!args2.getBoolean("change_list", false)) {
                boolean showkline = args2.getBoolean("go_kline", false);
                gotoGuba = args2.getBoolean("go_guba", false);
                if (showkline) {
                    saveAdvertCache(269,mStockVo);
                    mCurrentContainer.changeTab(ChartType.KLINE_CHART);
                } else if (gotoGuba) {
                    // Index codes open the guba view on TAB1 and other codes on TAB2; both keep
                    // MIN_CHART as the switch type so returning goes to the minute chart.
                    if (Functions.isMyHSIndex(args2.getString("code", ""))) {
                        mCurrentContainer.setmSwitchType(ChartType.MIN_CHART);
                        mCurrentContainer.changeTab(ChartType.TAB1);
                    } else {
                        mCurrentContainer.setmSwitchType(ChartType.MIN_CHART);
                        mCurrentContainer.changeTab(ChartType.TAB2);
                    }
                } else {
                    saveAdvertCache(268,mStockVo);
                    mCurrentContainer.changeTab(ChartType.MIN_CHART);
                }
            } else {
                // A list change keeps the current tab and only re-shows the operating message in
                // landscape on a chart tab.
                if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
                    if (mCurrentContainer.getSwitchType() == ChartType.MIN_CHART
                            || mCurrentContainer.getSwitchType() == ChartType.KLINE_CHART) {
                        mCurrentContainer.showYunYingMessage();
                    }
                }
            }
        } else {
            saveAdvertCache(268,mStockVo);
            mCurrentContainer.changeTab(ChartType.MIN_CHART);

        }
        initTriangleView();

    }
    private void clearAdvetCache (int type,StockVo  stockVo){
        if (!SSPManager.getInstance().isCacheEnabled(type))
            return;
        if (stockVo == null)
            return;
        String curr_code = stockVo.getCode();
        String cache_code = SSPManager.getInstance().getCacheCode(type);
        // The cache is cleared only when both codes are known and differ; an empty code on either
        // side leaves it untouched.
        if(!TextUtils.isEmpty(curr_code)&&!TextUtils.isEmpty(cache_code)&&!curr_code.equals(cache_code)){
            SSPManager.getInstance().clearCache(type);
        }
    }

    /**
     * Records which stock code the ad cached in this slot belongs to, so clearAdvetCache can later
     * detect a stock switch.
     */
    private void saveAdvertCache (int type,StockVo stockVo){
        if (!SSPManager.getInstance().isCacheEnabled(type))
            return;
        if (stockVo != null) {
            String curr_code = stockVo.getCode();
            SSPManager.getInstance().saveCache(type, curr_code);
        }
    }

    /**
     * 查询自选指数成分股
     */
    private void querySelfIndexComponentStock() {
        if (TextUtils.isEmpty(selfIndexOwnerUserName)) {
            return;
        }
        // The callback rebuilds both the code list and the map from scratch; the map keeps the
        // result order, with rows left null until quote data fills them.
        SelfIndexStockHelper helper = new SelfIndexStockHelper(groupId, true).setCallback(new SelfIndexStockHelper.SelfIndexStockCallback() {
            @Override
            public void onCallback(boolean success, @Nullable String errorMessage, @Nullable List<String> results) {
                if (success && results != null) {

                    selfIndexStockMap.clear();
                    if(selfIndexStockCodes == null) {
                        selfIndexStockCodes = new ArrayList<String>();
                    } else {
                        selfIndexStockCodes.clear();
                    }
                    selfIndexStockCodes.addAll(results);
                    for (int i = 0, length = results.size(); i < length; i++) {
                        selfIndexStockMap.put(results.get(i), null);
                    }
                    // Codes are sent only once a current stock exists; otherwise they are just
                    // stored.
                    if (mStockVo != null) {
                        sendSelfIndexStock(selfIndexStockCodes);
                    }
                }
            }
        });
        helper.query();
    }


    /**
     * 查询自选指数的创建者及成分股
     */
    private void querySelfIndexOwnerAndComponentStock() {
        // The owner is looked up from the group only when it was not passed in; an existing owner
        // name means the query has already been started from the arguments.
        if (TextUtils.isEmpty(selfIndexOwnerUserName)) {
            selfIndexOwnerUserName = UserInfo.getInstance().getGroupCreator(groupId);
            querySelfIndexComponentStock();
        }
    }

    private enum PageState {
        RESUME,
        STOP
    }

    /**
     * 股票类型
     */
    public enum StockType {
        /** 指数 */
        INDEX,
        /** 股票 */
        STOCK,
        /** 其他 */
        OTHERS,
        /** 无 */
        NONE,
        /** 基金 */
        FUND,
        STOCKH,
        /** 港股 */
        STOCK_HK,
        /** 美股 */
        STOCK_US,
        /** 黄金 */
        STOCK_GOLD,
        /** 自选指数 */
        SELF_INDEX,
        HLT
    }

    /**
     * 重置股票类型并刷新界面
     */
    private void resetStockType(boolean refresh, boolean isFirstInit) {
        StockType stockType = PriceFormatter.getStockType(mStockVo);
        mCurrentContainer.setStockVo(mStockVo);
        mCurrentContainer.setStockType(stockType, refresh, isFirstInit);
        notifyStockUpdate();

        mDpIndexWidget.updateButtonsByStockType();
    }

    private void resetStockType(boolean refresh) {
        resetStockType(refresh, false);
    }

    /** 设置数据模型 */
    private void initDataModel() {
        mCurrentContainer.setDataModel(mStockVo);
    }
    private ProtocolPacket mStockHistoryMinDealRequest;
    private ProtocolPacket mRequest3320;

    /**适当性评测监听*/
    @Override
    public void approriatenessFailByError(String msg) {
        if (msg != null) {
            BaseDialog dialog = new BaseDialog();
            dialog.setTitle("提示信息");
            dialog.setContent(msg);
            dialog.setConfirm("确定", null);
            dialog.show(PushManager.getInstance().getCurrentActivity());
        }
    }

    @Override
    public void approriatenessFailByNetwork() {
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle("提示信息");
        dialog.setContent("网络或接口异常，适当性检查中断");
        dialog.setConfirm("确定", null);
        dialog.show(PushManager.getInstance().getCurrentActivity());
    }

    @Override
    public void approriatenessSuccess(String templId) {
        // Drops the two-character market prefix from the code before placing the order, for
        // example a code of length 8 yields its last 6 characters. This assumes mStockVo and its
        // code are set.
        String code = mStockVo.getCode().substring(2, mStockVo.getCode().length());
        OfflineCapitalManager.getInstance().placeOrder(mFastDealsView.getDealPrice(), mFastDealsView.getDealCount(), 0, code, templId);
        mFastDealsView.clearData();
        mFastDealsView.setVisibility(View.GONE);
        mFastDealsView.setKeyViewVisibility(View.GONE);
        mFastDealsMenu.setVisibility(View.GONE);
        // Detail switching is re-enabled once the quick-deal panel is hidden.
        mCurrentContainer.getMinChartContainer().getDetailSwitchView().setEnableChange(true);
    }

    private void request3320() {
        Functions.Log("Debug2941Data","request3320: mStockVo="+mStockVo);
        if (mStockVo != null) {
            mRequest3320 = new ProtocolPacket();
            // The stock is attached as the tag so a response can be matched to the stock that was
            // current when it was sent.
            mRequest3320.setTag(mStockVo);
            PacketWriter req3320 = mStockVo.getStock3320Vo().getWrapRequest();
            mRequest3320.addWriter(req3320);
            registRequestListener(mRequest3320);
            sendRequest(mRequest3320);
        }
    }

    private void requestStockHistoryMinDealData(int day) {
        // A negative day is rejected before building the packet.
        if(mStockVo == null || day < 0) {
            Functions.Log("Debug2941Data","requestStockHistoryMinDealData: mStockVo="+mStockVo+",position="+day);
            return;
        }
        mStockHistoryMinDealRequest = new ProtocolPacket();
        // Day and stock travel in the tag so a late reply for another day or stock can be told
        // apart. A day of 0 means today, and only then is the 2978 block appended in the same
        // packet.
        mStockHistoryMinDealRequest.setTag(new android.support.v4.util.Pair<Integer, StockVo>(day, mStockVo));
        PacketWriter writer = new PacketWriter(2941);
        writer.writeString(mStockVo.getCode());
        writer.writeInt(day);
        // The value -100 is written as a short after the day in the 2941 request.
        writer.writeShort(-100);
        mStockHistoryMinDealRequest.addWriter(writer);
        if(day == 0) {
            PacketWriter wrap2978 = get2978Wrap();
            if(wrap2978 != null) {
                mStockHistoryMinDealRequest.addWriter(wrap2978);
            }
        }
        registRequestListener(mStockHistoryMinDealRequest);
        sendRequest(mStockHistoryMinDealRequest);
    }

    private void request2997HkExtraData() {
        if (mStockVo == null) {
            return;
        }
        mReq2997 = new ProtocolPacket();
        PacketWriter writer = new PacketWriter(2997);
        writer.writeString(mStockVo.getCode());
        mReq2997.addWriter(writer);
        registRequestListener(mReq2997);
        sendRequest(mReq2997);
    }

    /** 请求2939静态数据，自选指数不请求 */
    private void request2939StaticData() {
        if (mStockVo == null) {
            return;
        }
        // Self-built indexes have no 2939 static data, so no request is sent for them.
        if (mStockVo.isSelfIndex()) {
            return;
        }
        mReq2939 = new ProtocolPacket();
        mReq2939.setDescription("2939静态数据");
        PacketWriter writer = new PacketWriter(2939);
        writer.writeString(mStockVo.getCode());
        mReq2939.addWriter(writer);
        registRequestListener(mReq2939);
        sendRequest(mReq2939);
    }

    private void requetExternDataAfter2939(boolean needRefresh) {
        requetExternDataAfter2939(needRefresh, false, false);
    }
}

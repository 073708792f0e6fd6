/*
 * Shows one ranked stock list, chosen by the tab name passed to newInstance, in a paged table and
 * keeps it refreshed from the server. init picks the column headers from the tab name and wires
 * the table's loading, scroll and click listeners. Each of those listeners ends in requestData,
 * which builds a packet through getRequest and either sends it once or installs it as the periodic
 * auto request. The row offset written into each packet is kept as its user data, so
 * handleResponse can place the decoded rows at that offset in the table. Failures of non-automatic
 * requests end the table's loading state, and a row click opens the chart screen over every row
 * loaded in the table.
 */
package com.android.dazhihui.ui.screen.stock;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketWriter;
import com.android.dazhihui.network.packet.ProtocolPacket;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponsePacket;
import com.android.dazhihui.ui.controller.ConfigController;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.stock.market.MarketBaseFragment;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.android.dazhihui.util.StockDecodeUtil;

import java.util.List;
import java.util.Vector;

/**
 * 资金统计  二级页面
 */
public class StatisticsSecondFragment extends MarketBaseFragment{

    private String tabName;
    private View mRootView;
    private TableLayoutGroup mTableLayout;
    /**
     * Page size: each request asks for this many rows from its offset, so a request at offset 30
     * covers rows 30 to 59.
     */
    private final int REQUEST_LENGTH = 30;//每次请求的数据数目
    /**
     * Column titles for the current tab, also passed to the decoder in handleResponse; stays null
     * if the tab name matches none of the cases in init.
     */
    private String[] headerNames;
    /**
     * True until the first response has been shown; only that response scrolls the table to
     * sortColumn.
     */
    private boolean mFirst = true;
    /**
     * Column index the table is scrolled to when the first data arrives.
     */
    private int sortColumn = 1;

    /**
     * The tab name travels in the arguments bundle, so it survives fragment recreation and is read
     * back in init. It must be one of the eight names getRequest handles.
     */
    public static StatisticsSecondFragment newInstance(String tabName) {
        StatisticsSecondFragment f = new StatisticsSecondFragment();
        Bundle args = new Bundle();
        args.putString("tabName", tabName);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater i, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated without a parent, and init runs here so the table is wired before
        // the view is returned.
        mRootView = i.inflate(R.layout.plate_fragment_tablelayout, null);
        init();
        return mRootView;
    }

    /**
     * Does nothing until both the root view and the activity exist. Expects a tab name in the
     * arguments, since the switch below reads it.
     */
    public void init(){
        FragmentActivity activity = getActivity();
        if (mRootView==null || activity ==null){
            return;
        }
        Bundle args = getArguments();
        if(args != null){
            tabName = args.getString("tabName");
        }

        mTableLayout = (TableLayoutGroup)mRootView.findViewById(R.id.tablelayout);
        mTableLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        switch (tabName){
            // The two intraday tabs share one header array; every other tab has its own.
            case "盘中创新高":
            case "盘中创新低":
                headerNames = getResources().getStringArray(R.array.statistics_pzcxg_pzcxd);
                break;
            case "连续上涨":
                headerNames = getResources().getStringArray(R.array.statistics_lxsz);
                break;
            case "连续下跌":
                headerNames = getResources().getStringArray(R.array.statistics_lxxd);
                break;
            case "近5日强势股":
                headerNames = getResources().getStringArray(R.array.statistics_j5rqsg);
                break;
            case "近20日强势股":
                headerNames = getResources().getStringArray(R.array.statistics_j20rqsg);
                break;
            case "连续放量":
                headerNames = getResources().getStringArray(R.array.statistics_lxfl);
                break;
            case "连续缩量":
                headerNames = getResources().getStringArray(R.array.statistics_lxsl);
                break;
        }
        mTableLayout.setContinuousLoading(true);
        mTableLayout.setFirstColumnAlign(Paint.Align.LEFT);
        mTableLayout.setColumnAlign(Paint.Align.CENTER);
        mTableLayout.setHeaderColumn(headerNames);
        // Pulling up reloads from offset 0; loading down requests the next page from the offset
        // the table reports.
        mTableLayout.setOnLoadingListener(new TableLayoutGroup.OnLoadingListener() {
            @Override
            public void loadingUp() {
                requestData(0, false, false);
            }

            @Override
            public void loadingDown(int offset) {
                requestData(offset, false, false);
            }

        });
        // When the visible window moves, an automatic request is built for the new first offset,
        // so polling follows the rows in view.
        mTableLayout.setOnContentScrollChangeListener(
                new TableLayoutGroup.OnContentScrollChangeListener() {
                    @Override
                    public void onContentScrollChange(int l, int t) {
                        requestData(l, false, true);
                    }
                });
        mTableLayout
                .setOnTableLayoutClickListener(new TableLayoutGroup.OnTableLayoutClickListener() {
                    @Override
                    public void onTableHeaderClick(int col) {
                    }

                    @Override
                    public void onTableRowClick(TableLayoutGroup.TableRow2 row, int col) {
                        // Builds a StockVo for each loaded row in table order and finds the
                        // clicked row by reference; if none matches, index 0 is used. The chart
                        // receives the whole list plus the selected item.
                        List<TableLayoutGroup.TableRow2> viewModel = mTableLayout.getDataModel();
                        Vector<StockVo> stockVos = new Vector<StockVo>();
                        int selectIndex = 0;
                        for (int i = 0; i < viewModel.size(); i++) {
                            TableLayoutGroup.TableRow2 r = viewModel.get(i);
                            if (r == row) {
                                selectIndex = i;
                            }
                            stockVos.add(new StockVo(r.texts[0], (String) r.tags[0], r.type,
                                    r.flag));
                        }
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("stock_vo", stockVos.get(selectIndex));
                        LinkageJumpUtil.gotoStockChart(getActivity(), stockVos,
                                selectIndex, bundle);
                    }

                    @Override
                    public void onTableColumnClick(TableLayoutGroup.TableRow2 row, int column, int col) {
                    }

                    @Override
                    public void onTablePlateClick(TableLayoutGroup.TableRow2 row) {

                    }
                });
        changeLookFace(this.mLookFace);
    }

    /**
     * Each request is registered for responses first. With auto set, the packet becomes the
     * periodic request at the configured interval in seconds, or 5 s when that is 0; an interval
     * of 3 gives 3000 ms. Otherwise the packet is sent at once and then built again with auto set,
     * so a manual load also sets up polling at the same offset. The progress indicator shows only
     * when isProgress is true.
     */
    private void requestData(int begin,boolean isProgress,boolean auto){
        ProtocolPacket request = getRequest(begin 	, auto);
        if (request == null)
            return;
        if (auto) {
            registRequestListener(request);
            int auto_refresh_time = ConfigController.getInstance().getRefreshInterval();
            if (auto_refresh_time == 0)
                auto_refresh_time = 5;
            setAutoRequestPeriod(auto_refresh_time * 1000);
            setAutoRequest(request);
        } else {
            registRequestListener(request);
            sendRequest(request);
            requestData(begin, false, true);
            if (isProgress)
                showProgress();
        }
    }


    /**
     * Each tab maps to a protocol id plus a leading short. Paired tabs share an id and differ only
     * in that short, and the offset and page size follow it. Automatic requests get a prefix on
     * their description, which netException and handleTimeout check. Any other tab name throws.
     */
    private ProtocolPacket getRequest(int begin, boolean auto) {
        PacketWriter pw = null;
        switch (tabName){
            case "盘中创新高":
                pw = new PacketWriter(3206);
                pw.writeShort(0);
                pw.writeInt(begin);
                pw.writeInt(REQUEST_LENGTH);
                pw.setDescription((auto ? "自动包-" : "") + "资金-统计-盘中创新高-begin=" + begin);
                break;
            case "盘中创新低":
                pw = new PacketWriter(3206);
                pw.writeShort(1);
                pw.writeInt(begin);
                pw.writeInt(REQUEST_LENGTH);
                pw.setDescription((auto ? "自动包-" : "") + "资金-统计-盘中创新低-begin=" + begin);
                break;
            case "近5日强势股":
                pw = new PacketWriter(3207);
                pw.writeShort(5);
                pw.writeInt(begin);
                pw.writeInt(REQUEST_LENGTH);
                pw.setDescription((auto ? "自动包-" : "") + "资金-统计-近5日强势股-begin=" + begin);
                break;
            case "近20日强势股":
                pw = new PacketWriter(3207);
                pw.writeShort(20);
                pw.writeInt(begin);
                pw.writeInt(REQUEST_LENGTH);
                pw.setDescription((auto ? "自动包-" : "") + "资金-统计-近20日强势股-begin=" + begin);
                break;
            case "连续上涨":
                pw = new PacketWriter(3208);
                pw.writeShort(0);
                pw.writeInt(begin);
                pw.writeInt(REQUEST_LENGTH);
                pw.setDescription((auto ? "自动包-" : "") + "资金-统计-连续上涨-begin=" + begin);
                break;
            case "连续下跌":
                pw = new PacketWriter(3208);
                pw.writeShort(1);
                pw.writeInt(begin);
                pw.writeInt(REQUEST_LENGTH);
                pw.setDescription((auto ? "自动包-" : "") + "资金-统计-连续下跌-begin=" + begin);
                break;
            case "连续放量":
                pw = new PacketWriter(3209);
                pw.writeShort(0);
                pw.writeInt(begin);
                pw.writeInt(REQUEST_LENGTH);
                pw.setDescription((auto ? "自动包-" : "") + "资金-统计-连续放量-begin=" + begin);
                break;
            case "连续缩量":
                pw = new PacketWriter(3209);
                pw.writeShort(1);
                pw.writeInt(begin);
                pw.writeInt(REQUEST_LENGTH);
                pw.setDescription((auto ? "自动包-" : "") + "资金-统计-连续缩量-begin=" + begin);
                break;
            default:
                throw new RuntimeException("TODO in getRequest");
        }
        ProtocolPacket pp=new ProtocolPacket(pw);
        // The offset rides along as user data; handleResponse reads it back as an Integer to place
        // the rows.
        pp.setUserData(begin);
        pp.setDescription(pw.getDescription());
        return pp;
    }

    @Override
    public void handleResponse(Request2 request, Response2 response) {
        // Loading is marked finished as soon as response data exists, even when its buffer turns
        // out to be null.
        if (request == null) {
            return;
        } else {
            ResponsePacket.ResponseData ds = ((ResponsePacket) response).getResponseData();
            if (ds==null){
                return;
            }
            if (mTableLayout!=null) {
                mTableLayout.finishLoading();
            }
            byte[]buffer=ds.data;
            if (buffer!=null&&mTableLayout!=null){
                try {
                    PacketReader d = new PacketReader(buffer);
                    // Rows are decoded using the tab's header names and the protocol id carried by
                    // the response.
                    List<TableLayoutGroup.TableRow2> list = StockDecodeUtil.decode(d, headerNames, ds.protocolId);
                    int begin=(Integer) request.getUserData();
                    mTableLayout.refreshData(list, begin);
                    // Only the first decoded response scrolls to sortColumn, so later refreshes do
                    // not move the view again.
                    if (mFirst) {
                        mTableLayout.scrollToColumn(sortColumn);
                    }
                    mFirst=false;

                    d.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finally {
                    hideProgress();
                }
            }
        }
    }

    @Override
    public void changeLookFace(ColorScheme scheme) {
        super.changeLookFace(scheme);
        if (scheme == null || getActivity() == null)
            return;
        switch (scheme) {
            case BLACK:
                if (mRootView != null) {
                    mRootView.setBackgroundColor(getActivity().getResources().getColor(
                            R.color.theme_black_market_plate_list_bg));
                }
                if (mTableLayout != null) {
                    mTableLayout.setBackgroundColor(getActivity().getResources().getColor(
                            R.color.theme_black_market_list_bg));
                    mTableLayout.changeLookFace(scheme);
                }
                break;
            case WHITE:
                if (mRootView != null) {
                    mRootView.setBackgroundColor(getActivity().getResources().getColor(
                            R.color.theme_white_market_plate_list_bg));
                }
                if (mTableLayout != null) {
                    mTableLayout.setBackgroundColor(getActivity().getResources().getColor(
                            R.color.theme_white_market_list_bg));
                    mTableLayout.changeLookFace(scheme);
                }
                break;
            default:
                break;
        }
    }

    /**
     * A failed automatic request, recognised by the prefix getRequest puts on its description,
     * leaves the loading state alone; any other failure with a description ends it.
     */
    @Override
    public void netException(Request2 request, Exception e) {
        super.netException(request, e);
        if (request instanceof ProtocolPacket) {
            String tag = ((ProtocolPacket) request).getDescription();
            Functions.Log("StaticticsFragment", "netException\t" + tag);
            if (tag != null) {
                if (!tag.startsWith("自动包")) {
                    if (mTableLayout != null) {
                        mTableLayout.finishLoading();
                    }
                }
            }
        }
    }

    /**
     * Same rule as netException: only timeouts of requests without the automatic prefix end
     * loading.
     */
    @Override
    public void handleTimeout(Request2 request) {
        super.handleTimeout(request);
        if (request instanceof ProtocolPacket) {
            String tag = ((ProtocolPacket) request).getDescription();
            Functions.Log("StaticticsFragment", "handleTimeout\t" + tag);
            if (tag != null) {
                if (!tag.startsWith("自动包")) {
                    if (mTableLayout != null) {
                        mTableLayout.finishLoading();
                    }
                }
            }
        }
    }

    @Override
    public void refresh() {
        super.refresh();
        if (mTableLayout!=null) {
            int p = mTableLayout.getContentVisibleBeginPosition();
            requestData(p, true, false);
        }else {
            requestData(0, true, false);
        }
    }

    @Override
    public void scrollTop(boolean auto) {
        if (mRootView!=null&&auto) {
            mRootView.scrollTo(0, 0);
        }
        refresh();
    }
}

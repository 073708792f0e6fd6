/*
 * Shows a sortable, scrollable table of commodity quotes and keeps it refreshed from the server.
 * onCreateView inflates the layout, then initView and initData set up the table and its listeners.
 * refresh sends a protocol 2938 request starting at the first visible row and registers a periodic
 * packet with the same parameters. handleResponse decodes each reply into 13-column rows and
 * places them at the offset stored in the request tag. Header clicks change sequenceID and
 * sortType, which every later request carries. Row clicks open a chart for the loaded rows, and
 * the footer opens the full market list.
 */
package com.android.dazhihui.ui.screen.stock.gold.view;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.android.dazhihui.ui.model.stock.MarketVo;
import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.stock.MarketListScreenActivity;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.util.Drawer;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.LinkageJumpUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * 贵金属中的商品的fragment
 */
public class GoldListFragment extends BaseFragment {
    private View mRootView;
    private TableLayoutGroup mTableLayout;
    private String[] headerNames;
    /**
     * Shows which of the 13 header columns respond to clicks; only columns 1, 2 and 5 do, matching
     * the non-zero entries in sequenceIdArray.
     */
    private boolean columnClickArray[] = {false, true, true, false, false, true, false, false, false, false, false, false, false};
    /**
     * Gives the sort key sent to the server for each column: column 1 sends 2, column 2 sends 1,
     * column 5 sends 3, and every other column sends 0.
     */
    private int sequenceIdArray[] = {0, 2, 1, 0, 0, 3, 0, 0, 0, 0, 0, 0, 0};
    /**
     * Sort direction, either 0 or 1, flipped by repeat header clicks and written as a byte in
     * every request; a non-zero value marks the selected header as reversed.
     */
    private byte sortType = 0;
    protected int sortColumn = 0; // 当前表格的 列
    /**
     * Starts at 3, the key for column 5.
     */
    private int sequenceID = 3;
    /**
     * initData sets this to 32825, but requestData sets it to 32828 before building each packet,
     * so every packet sent carries 32828.
     */
    private int requestID;
    /**
     * Set by onPullRefresh and never cleared, so it is called after this and every later
     * successfully parsed 2938 reply.
     */
    private SHGoldFragment.RefreshCallback refreshCallBack;
    /**
     * Number of rows asked for in each request, written as a short.
     */
    private final int requestLength = ConfigController.getInstance().getListRequestLength();//设置请求长度
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.gold_list_fragment_layout, container, false);
        initView();
        initData();
        return mRootView;
    }

    private void initView() {
        mTableLayout = (TableLayoutGroup) mRootView.findViewById(R.id.table_tableLayout);
        // Makes the table draw with a software layer.
        mTableLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mTableLayout.clearDataModel();
    }

    private void initData() {
        requestID = 32825;
        headerNames = getResources().getStringArray(R.array.future_table_header);
        mTableLayout.setShowMoreFooterStyle(true);
        mTableLayout.setContinuousLoading(false);
        mTableLayout.setColumnClickable(columnClickArray);
        mTableLayout.setHeaderColumn(headerNames);
        mTableLayout.setColumnAlign(Paint.Align.CENTER);
        mTableLayout.setFirstColumnHeadAlign(Paint.Align.CENTER);
        mTableLayout.setSelectedColumn(sortColumn, sortType != 0);
        mTableLayout.setPullDownLoading(false);
        // 是否需要加载更多
        mTableLayout.setLoadingDown(false);
        // 是否需要拦截事件
        mTableLayout.setInterceptStatus(false);
        // p is the row position to load from; it goes straight into requestData as the begin
        // offset.
        mTableLayout.setOnLoadingListener(new TableLayoutGroup.OnLoadingListener() {
            // 加载底部回调事件
            @Override
            public void loadingDown(int p) {
                requestData(p, false);
            }

            @Override
            public void loadingUp() {
            }
        });
        // Each scroll re-requests from the new first visible row, so the data always covers the
        // rows on screen.
        mTableLayout.setOnContentScrollChangeListener(new TableLayoutGroup.OnContentScrollChangeListener() {
            @Override
            public void onScrollChange(int beginPosition, int endPosition) {
                refresh();
            }
        });
        mTableLayout.setOnFooterClickListener(new TableLayoutGroup.FooterClickListener() {
            @Override
            public void onFooterClick() {
                // Passes the current sort direction and key to the full list screen so it opens
                // with the same ordering.
                Bundle bundle = new Bundle();
                bundle.putByte("SortType", sortType);
                bundle.putInt("sequenceID", sequenceID);
                MarketVo marketVo = new MarketVo("上海黄金", false, false, 32825);
                bundle.putParcelable("market_vo", marketVo);
                Intent intent = new Intent(getActivity(), MarketListScreenActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        mTableLayout.setOnTableLayoutClickListener(new TableLayoutGroup.OnTableLayoutClickListener() {
            @Override
            public void onTableHeaderClick(int row) {
                // The argument is the header column index. With sequenceID 3, clicking column 5
                // again flips sortType from 0 to 1; clicking column 1 sets sequenceID to 2 and
                // resets sortType to 0.
                int sequenceId = getSequenceIdByColumn(row);
                if (sequenceID == sequenceId) {
                    sortType = sortType == 0 ? (byte) 1 : (byte) 0;
                } else {
                    sequenceID = sequenceId;
                    sortType = 0;
                }
                mTableLayout.setSelectedColumn(row, sortType == 0 ? false : true);
                // Clears rows in the old order before asking for data in the new order.
                mTableLayout.clearDataModel();
                refresh();
            }

            @Override
            public void onTableRowClick(TableLayoutGroup.TableRow2 row, int column) {
                // Builds a StockVo for every loaded row so the chart screen can page through them,
                // and finds the clicked row's index by identity; if no match is found the index
                // stays 0.
                List<TableLayoutGroup.TableRow2> dataModel = mTableLayout.getDataModel();
                Vector<StockVo> data = new Vector<StockVo>();
                int index = 0;
                for (int i = 0; i < dataModel.size(); i++) {
                    TableLayoutGroup.TableRow2 trow = dataModel.get(i);
                    if (trow == row) {
                        index = i;
                    }
                    StockVo vo = new StockVo(trow.texts[0], (String) trow.extras[0], trow.type, trow.stockFlag,
                            trow.texts[1], trow.texts[2], trow.texts[3]);
                    data.add(vo);
                }
                Bundle bun = new Bundle();
                TableLayoutGroup.TableRow2 tableRow = dataModel.get(index);
                // The chosen row is also passed on its own in the bundle, built from the raw code
                // stored in extras[0].
                StockVo stockVo = new StockVo(tableRow.texts[0], (String) tableRow.extras[0], tableRow.type, tableRow.stockFlag);
                bun.putParcelable("stock_vo", stockVo);
                LinkageJumpUtil.gotoStockChart(getActivity(), data, index, bun);
            }

            @Override
            public void onTableColumnClick(TableLayoutGroup.TableRow2 row, int rowId, int columnId) {

            }

            @Override
            public void onTablePlateClick(TableLayoutGroup.TableRow2 row) {
            }
        });
        // Applies the current colour scheme now that the table exists.
        changeLookFace(mLookFace);
    }


    /**
     * 商品-自动刷新
     */
    private void setAutoRefresh(int begin) {
        // Packet layout is the same as in requestData: request id as a short, sortType and
        // sequenceID as bytes, then begin and length as shorts. A negative id is masked to 16
        // bits, so -1 would be written as 65535.
        PacketWriter writer = new PacketWriter(2938);
        writer.writeShort(this.requestID < 0 ? this.requestID & 65535 : this.requestID);
        writer.writeByte(this.sortType);
        writer.writeByte(this.sequenceID);
        writer.writeShort(begin);//开始
        writer.writeShort(this.requestLength);//请求长度
        writer.setDescription("市场-商品期货-自动包--requestID=" + this.requestID + "-begin=" + begin);
        ProtocolPacket p = new ProtocolPacket(writer);
        // The begin offset is kept as the tag so handleResponse knows where to place the returned
        // rows.
        p.setTag(Integer.valueOf(begin));
        // The period is in seconds; 0 falls back to 5, and the value is then converted to
        // milliseconds, so 5 becomes 5000.
        int duration = ConfigController.getInstance().getRefreshPeriod();
        if (duration == 0) {
            duration = 5;
        }
        setAutoRequestPeriod(duration * 1000);
        // Registering the listener sends periodic replies to handleResponse, the same as one-off
        // replies.
        registRequestListener(p);
        setAutoRequest(p);
    }


    /**
     * Sends an immediate request, then sets up the periodic packet with the same begin offset, so
     * the automatic refresh follows the latest window.
     */
    private void requestData(int begin, boolean front) {
        requestID = 32828;
        PacketWriter writer = new PacketWriter(2938);
        writer.writeShort(this.requestID < 0 ? this.requestID & '\uffff' : this.requestID);
        writer.writeByte(this.sortType);
        writer.writeByte(this.sequenceID);
        writer.writeShort(begin);
        writer.writeShort(this.requestLength);
        writer.setDescription("市场-商品期货--requestID=" + this.requestID + "-begin=" + begin);
        ProtocolPacket p = new ProtocolPacket(writer);
        registRequestListener(p);
        p.setTag(Integer.valueOf(begin));
        sendRequest(p);
        setAutoRefresh(begin);
    }

    @Override
    public void refresh() {
        super.refresh();
        if (mTableLayout != null) {
            int begin = mTableLayout.getContentVisibleBeginPosition();
            requestData(begin, true);
        } else {
            requestData(0, true);
        }
    }

    /**
     * Stores the callback so the next parsed reply can signal that the pull refresh has finished.
     */
    public void onPullRefresh(SHGoldFragment.RefreshCallback callBack) {
        refreshCallBack = callBack;
        refresh();
    }

    @Override
    public void show() {
        refresh();
        super.show();
    }

    @Override
    public void onResume() {
        // Fetches fresh data, then restarts the periodic request timer held by the request
        // adapter.
        refresh();
        super.onResume();
        this.mRequestAdapter.startAutoRequestPeriod();
    }

    @Override
    public void handleResponse(Request2 request, Response2 response) {
        try {
            ResponsePacket packet = (ResponsePacket) response;
            if (packet == null) {
                return;
            }
            ResponsePacket.ResponseData p = packet.getResponseData();
            if (p == null) {
                return;
            }
            // Replies for any other protocol are ignored.
            if (p.protocolId == 2938) {
                byte[] data = p.data;
                if (data == null || mTableLayout == null) {
                    return;
                }
                PacketReader reader = new PacketReader(data);
                // The first short is skipped; the second is the number of rows in this reply.
                reader.readShort();// 暂不需要
                int howmanyStock = reader.readShort();
                int nowHave = -1;
                if (request.getTag() != null) {
                    nowHave = ((Integer) request.getTag()).intValue();
                    nowHave += howmanyStock;
                }
                // The tag set when the packet was built gives the table offset for these rows.
                int requestBegin = ((Integer) request.getTag()).intValue();
                List<TableLayoutGroup.TableRow2> dataModel = new ArrayList<TableLayoutGroup.TableRow2>();
                // The index only counts iterations; rows are appended in the order they are read,
                // so the server's order is kept.
                for (int i = howmanyStock - 1; i >= 0; i--) {
                    TableLayoutGroup.TableRow2 row = new TableLayoutGroup.TableRow2();
                    String[] texts = new String[13];
                    int[] colors = new int[13];
                    // Each row starts with its code and then its display name; the code also marks
                    // whether it is in the user's own stock list.
                    String code = reader.readString();
                    row.isSelfStock = SelfSelectedStockManager.getInstance().isSelfStock(code);
                    texts[0] = reader.readString();
                    colors[0] = 0xffff9c00;
                    int mZuoShou = 0;
                    int mXianJia = 0;
                    int mZongLiang = 0;
                    int mKaiShou = 0;
                    int mZuiGao = 0;
                    int mZuiDi = 0;
                    int mJieSuan = 0;
                    int mCount = 0;
                    int mZhangSu = 0;
                    int mQianJieSuan = 0;
                    int mPrevZongLiang = 0;
                    // Number of decimal places used to format prices; it falls back to 2.
                    int realPriceCount = 2;
                    // The read order follows the wire format: a decimals byte, a skipped short,
                    // then 11 ints, of which the seventh is skipped.
                    try {
                        realPriceCount = reader.readByte();
                        reader.readShort();
                        mXianJia = reader.readInt();
                        mQianJieSuan = reader.readInt();
                        mZuoShou = reader.readInt();
                        mZuiDi = reader.readInt();
                        mCount = reader.readInt();
                        mKaiShou = reader.readInt();
                        reader.readInt();
                        mZuiGao = reader.readInt();
                        mJieSuan = reader.readInt();
                        mZongLiang = reader.readInt();
                        mPrevZongLiang = reader.readInt();
                    } catch (Exception e) {
                        // If the row is short or malformed, the prices fall back to 0 with 2
                        // decimals so the row can still be shown.
                        mXianJia = 0;
                        mQianJieSuan = 0;
                        mZuoShou = 0;
                        mZuiDi = 0;
                        mCount = 0;
                        mKaiShou = 0;
                        mZuiGao = 0;
                        mJieSuan = 0;
                        mZongLiang = 0;
                        realPriceCount = 2;
                    }
                    //计算涨跌的基准价，结算价为0时取mQianJieSuan
                    int basePrice = (mJieSuan == 0 ? mQianJieSuan : mJieSuan);
                    //现价
                    texts[1] = Drawer.formatPrice(mXianJia, realPriceCount);
                    // Colour comes from comparing the current price with the base price; columns 2
                    // and 3 reuse it.
                    colors[1] = Drawer.getColor(mXianJia, basePrice);
                    //涨幅
                    texts[2] = Drawer.formatRate4(mXianJia, basePrice);
                    colors[2] = colors[1];
                    //涨跌
                    texts[3] = Drawer.formatDelta(mXianJia, basePrice, realPriceCount);
                    colors[3] = colors[1];
                    // Difference between the current and previous total volume; 1200 and 1150 give
                    // 50.
                    mZhangSu = mZongLiang - mPrevZongLiang;
                    texts[4] = Drawer.format(mZhangSu, 0);
                    colors[4] = Drawer.getColor_(mZhangSu);
                    texts[5] = Functions.formatNumString(Drawer.parseLong(mZuoShou));
                    colors[5] = 0xff00ffff;
                    texts[6] = Functions.formatNumString(String.valueOf(mZongLiang));
                    colors[6] = 0xffffff00;
                    texts[7] = Drawer.formatPrice(mZuiGao, realPriceCount);
                    colors[7] = Drawer.getColor(mZuiGao, basePrice);
                    //结算
                    texts[8] = Drawer.formatPrice(mJieSuan, realPriceCount);
                    colors[8] = Drawer.getColor(mJieSuan, basePrice);
                    texts[9] = Drawer.formatPrice(mKaiShou, realPriceCount);
                    colors[9] = 0xffffffff;
                    texts[10] = Drawer.formatPrice(mZuiDi, realPriceCount);
                    colors[10] = Drawer.getColor(mZuiDi, basePrice);
                    texts[11] = Drawer.formatPrice(mCount, realPriceCount);
                    colors[11] = Drawer.getColor(mCount, basePrice);
                    texts[12] = Drawer.formatPrice(mQianJieSuan, realPriceCount);
                    colors[12] = 0xffffffff;

                    row.texts = texts;
                    row.colors = colors;
                    // The stripped code is used for display, while extras[0] keeps the raw code
                    // that row clicks use to build StockVo objects.
                    row.code = Functions.getRealCode(code);
                    row.type = 7;
                    row.extras = new Object[]{code};
                    dataModel.add(row);
                }
                reader.close();
                // Puts the rows into the table starting at the offset that was requested.
                mTableLayout.refreshData(dataModel, requestBegin);
                if (refreshCallBack != null) {
                    refreshCallBack.onComplete();
                }
            }
        } catch (Exception e) {
            // Any parsing error is only printed; the table keeps its previous rows for this reply.
            e.printStackTrace();
        }
    }

    /**
     * 获得该列列头对应的 SequenceId
     *
     * @param column 列
     * @return SequenceId
     */
    private int getSequenceIdByColumn(int column) {
        // Out-of-range columns give 0; for example column 5 gives 3 and column 13 gives 0.
        int sequenceId = 0;
        if (column >= 0 && column < this.sequenceIdArray.length) {
            sequenceId = this.sequenceIdArray[column];
        }
        return sequenceId;
    }

    @Override
    public void changeLookFace(ColorScheme scheme) {
        super.changeLookFace(scheme);
        // Does nothing until a scheme is set and the fragment is attached; only the BLACK and
        // WHITE schemes are handled.
        if (scheme == null || getActivity() == null) {
            return;
        }
        switch (scheme) {
            case BLACK:
                if (mTableLayout != null) {
                    mTableLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.theme_black_market_list_bg));
                    mTableLayout.changeLookFace(scheme);
                }
                break;
            case WHITE:
                if (mTableLayout != null) {
                    mTableLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.theme_white_market_list_bg));
                    mTableLayout.changeLookFace(scheme);
                }
                break;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View getScroolView() {
        // The table is the view that scrolls.
        return mTableLayout;
    }
}

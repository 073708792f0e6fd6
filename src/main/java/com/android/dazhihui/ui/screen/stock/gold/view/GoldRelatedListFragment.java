/*
 * Shows a sortable table of gold-related instruments from protocol-2990 list replies. initData
 * takes instrument codes from the global menu config, and setAutoRefresh sends them in a packet
 * that is re-requested on a period. Each reply clears mDataList, decodes rows into it, and inserts
 * each row in order of the selected column before the table gets the whole list. Tapping a header
 * sets or flips the sort and re-sorts everything. Tapping a row opens the stock chart with every
 * row as its page list.
 */
package com.android.dazhihui.ui.screen.stock.gold.view;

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
import com.android.dazhihui.ui.model.stock.GlobalConfigManager;
import com.android.dazhihui.ui.model.stock.GlobalMenuVo;
import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager;
import com.android.dazhihui.ui.model.stock.Stock2990Vo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.LinkageJumpUtil;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

/**
 * 黄金 -》相关列表
 */

public class GoldRelatedListFragment extends BaseFragment {
    private View mRootView;

    /**
     * Per-column flags for header sorting, also passed to the table. Only columns 1 and 2 are
     * true, so both sort methods do nothing for any other selected column, and the array length of
     * 13 bounds selectedCol.
     */
    private boolean[] columnClickArray = {false, true, true, false, false, false, false, false, false, false, false, false, false};
    private int[] sequenceIdArray = {0, 2, 1, 0, 0, 2, 3, 0, 0, 22, 25, 21, 20};
    private String[] headerNames;
    private TableLayoutGroup mTableLayout;
    protected int sortColumn = 0;
    /**
     * The sort direction: 0 puts larger values first and 1 puts smaller values first. It is
     * static, so one direction is shared by all instances and survives recreating the fragment,
     * while selectedCol starts again at 0.
     */
    private static byte sortType;
    /**
     * Set by onPullRefresh and then told onComplete after every later fully parsed reply, not only
     * the one it asked for.
     */
    private SHGoldFragment.RefreshCallback refreshCallBack;
    /**
     * Rows in display order. The list is cleared at each 2990 reply, refilled and handed to the
     * table.
     */
    List<TableLayoutGroup.TableRow2> mDataList = new LinkedList<TableLayoutGroup.TableRow2>();
    /**
     * The column used for sorting. It starts at 0, and header 0 never changes it; column 0 is not
     * clickable, so no sorting happens until another header is tapped.
     */
    private int selectedCol = 0;
    /**
     * True when the config supplied codes. Only when it is false does handleResponse set the
     * table's load-more state from the reply counts.
     */
    private boolean isRequestListHasStockCodes;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.gold_relative_list_fragment_layout, container, false);
        initView();
        initData();
        return mRootView;
    }

    private void initView() {
        mTableLayout = (TableLayoutGroup) mRootView.findViewById(R.id.table_tableLayout);
        mTableLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mTableLayout.clearDataModel();//设置为全新的数据
        headerNames = getResources().getStringArray(R.array.gold_releted_table_header);
        mTableLayout.setContinuousLoading(true);//允许连续向上(向下)加载
        mTableLayout.setColumnClickable(columnClickArray);
        mTableLayout.setHeaderColumn(headerNames);
        mTableLayout.setColumnAlign(Paint.Align.CENTER);
        mTableLayout.setFirstColumnHeadAlign(Paint.Align.CENTER);
        // Marks the initial column, taking its direction from the static sortType.
        mTableLayout.setSelectedColumn(sortColumn, sortType != 0);
        //设置是否下拉加载
        mTableLayout.setPullDownLoading(false);
        //设置是否可控
        mTableLayout.setInterceptStatus(false);
        mTableLayout.setOnLoadingListener(new TableLayoutGroup.OnLoadingListener() {
            @Override
            public void loadingUp() {

            }

            @Override
            public void loadingDown(int lastVisibleRow) {
                // Loading more asks again from position 0, for the same whole list, and ignores
                // the last visible row.
                requestData(0, false);
            }
        });

        mTableLayout.setOnContentScrollChangeListener(new TableLayoutGroup.OnContentScrollChangeListener() {

            @Override
            public void onContentScrollChange(int visibleBeginPosition, int visibleEndPosition) {
            }
        });

        mTableLayout.setOnTableLayoutClickListener(new TableLayoutGroup.OnTableLayoutClickListener() {
            @Override
            public void onTableRowClick(TableLayoutGroup.TableRow2 model, final int column) {
                // Builds a StockVo for every row so the chart can page through them, and finds the
                // tapped row by identity. If the row is not found, index stays 0 and the first row
                // opens. The stock_vo extra is a shorter StockVo made from the same first value,
                // tag, type and extra type, but without values 1 to 3.
                List<TableLayoutGroup.TableRow2> list = mTableLayout.getDataModel();
                Vector<StockVo> stockVos = new Vector<StockVo>();
                int index = 0;
                for (int i = 0; i < list.size(); i++) {
                    TableLayoutGroup.TableRow2 row2 = list.get(i);
                    if (row2 == model) {
                        index = i;
                    }
                    StockVo vo = new StockVo(row2.values[0], (String) row2.tags[0], row2.type, row2.extraType, row2.values[1], row2.values[2], row2.values[3]);
                    stockVos.add(vo);
                }
                Bundle bundle = new Bundle();
                TableLayoutGroup.TableRow2 data = list.get(index);
                StockVo vo = new StockVo(data.values[0], (String) data.tags[0], data.type, data.extraType);
                bundle.putParcelable("stock_vo", vo);
                LinkageJumpUtil.gotoStockChart(getActivity(), stockVos, index, bundle);
            }

            @Override
            public void onTableColumnClick(TableLayoutGroup.TableRow2 model, int row, int column) {
            }

            @Override
            public void onTablePlateClick(TableLayoutGroup.TableRow2 model) {
            }

            @Override
            public void onTableHeaderClick(final int index) {
                // 排序
                if (0 != index) {
                    // Tapping the sorted column again flips sortType between 0 and 1. A new column
                    // starts at 0, with larger values first. Header 0 is ignored entirely.
                    if (selectedCol == index) {
                        sortType = (byte) ((sortType == 0) ? 1 : 0);
                    } else {
                        selectedCol = index;
                        sortType = 0;
                    }
                    mTableLayout.setSelectedColumn(index, sortType != 0);
                    onClickSortData();
                }
            }
        });
        // Applied here because changeLookFace recolours the table only once mTableLayout is set.
        changeLookFace(mLookFace);
    }

    private void initData() {
        // Clears first so that creating the view again does not duplicate codes. With no
        // configured list the request is still sent with an empty vector, and the false flag turns
        // on load-more handling.
        mHjIndexdb.clear();
        mGlobalMenuVo = GlobalConfigManager.getInstace().getGlobalMenu();
        if(mGlobalMenuVo!=null&&mGlobalMenuVo.data!=null&&mGlobalMenuVo.data.hjIndexdb!=null){
            mHjIndexdb.addAll(mGlobalMenuVo.data.hjIndexdb);
            isRequestListHasStockCodes = true;
        } else {
            isRequestListHasStockCodes = false;
        }
    }

    /**
     * isPulldown is not used, and beginPosition travels on to the packet.
     */
    private void requestData(int beginPosition, boolean isPulldown) {
        setAutoRefresh(beginPosition);
    }

    private void setAutoRefresh(int beginPosition){
        // Writes, in this order, short 107, byte 0, the code vector and a label string.
        // beginPosition is attached as user data so that handleResponse can compare it with the
        // counts in the reply.
        PacketWriter packetWriter = new PacketWriter(2990);
        packetWriter.writeShort(107);
        packetWriter.writeByte(0);
        packetWriter.addStringVector(mHjIndexdb);
        packetWriter.addString("相关品种列表-");
        ProtocolPacket packet = new ProtocolPacket(packetWriter);
        packet.setUserData(beginPosition);
        // The interval is in seconds and is turned into milliseconds. A configured 0 falls back to
        // 5, which gives a 5000 ms period.
        int refreshTime = ConfigController.getInstance().getRefreshInterval();
        if (refreshTime == 0) {
            refreshTime = 5;
        }
        setAutoRequestPeriod(refreshTime * 1000);
        // Registers this fragment for the reply, hands the packet to the auto-request mechanism
        // and also sends it at once.
        registRequestListener(packet);
        setAutoRequest(packet);
        sendRequest(packet);
    }


    @Override
    public void refresh() {
        super.refresh();
        if (mTableLayout != null) {
            requestData(mTableLayout.getContentVisibleBeginPosition(), true);
        } else {
            requestData(0, true);
        }
    }

    /**
     * Keeps the callback for the replies that follow and requests at once.
     */
    public void onPullRefresh(SHGoldFragment.RefreshCallback refreshCallBack) {
        this.refreshCallBack = refreshCallBack;
        refresh();
    }

    @Override
    public void show() {
        // Each show or resume calls refresh, so each one sends a request; onResume then restarts
        // the periodic requests.
        refresh();
        super.show();
    }

    @Override
    public void onResume() {
        refresh();
        super.onResume();
        mRequestAdapter.startAutoRequestPeriod();
    }

    @Override
    public void handleResponse(Request2 request, Response2 response) {
        ResponsePacket response2;
        try {
            // Any exception, including a failed cast for another response type, is caught and only
            // printed.
            response2 = (ResponsePacket)response;
            if (response2 != null) {
                ResponsePacket.ResponseData data = response2.getResponseData();
                if (2990 == data.protocolId) {
                    mDataList.clear();
                    Stock2990Vo vo = new Stock2990Vo();
                    byte[] buffer = data.data;
                    if (buffer != null && mTableLayout != null) {
                        PacketReader packetReader = new PacketReader(buffer);
                        // The reply header is read in order: market short, total flag int, queried
                        // count short, and the number of rows in this reply as a short. vo.decode
                        // needs the first two for every row.
                        int market = packetReader.readShort();
                        int isTotal = packetReader.readInt();
                        int queryNumber = packetReader.readShort();
                        int number = packetReader.readShort();
                        if(!isRequestListHasStockCodes){
                            // More can load while the begin position plus the rows received is
                            // below the queried count. Begin 0 with 20 rows against 50 gives true,
                            // while 40 plus 20 against 50 gives false. Missing user data gives
                            // false.
                            boolean isLoadingDown = (request.getUserData()!=null) && ( ((int)request.getUserData() + number >= queryNumber ? false : true) );
                            mTableLayout.setLoadingDown(isLoadingDown);
                        }

                        for( int i = 0; i < number; i++ ) {
                            String[] items = new String[headerNames.length];
                            int[] colors = new int[headerNames.length];
                            // A row that fails to decode ends parsing without refreshing the
                            // table. Rows decoded so far stay only in mDataList, and
                            // refreshCallBack is not told.
                            if( !vo.decode(packetReader, market, isTotal) ) {
                                packetReader.close();
                                return ;
                            }
                            int indexBegin = 0;
                            vo.getData(headerNames, items, colors, indexBegin);
                            // Because mDataList was cleared above, this yields a new row unless
                            // the same code already appeared earlier in this reply.
                            TableLayoutGroup.TableRow2 row2 = getTableDataByCode(vo.code);
                            row2.isSelfStock = SelfSelectedStockManager.getInstance().isSelfStock(vo.code);
                            row2.values = items;
                            row2.colors = colors;
                            row2.realCode = Functions.getRealCode(vo.code);
                            row2.isSelfStock = SelfSelectedStockManager.getInstance().isSelfStock(vo.code);
                            row2.type = vo.type;
                            row2.tags = new Object[]{
                                    vo.code
                            };
                            // 行排序
                            autoSortData(row2);
                        }
                        packetReader.close();
                        // The table gets the whole list at once, after every row has been placed.
                        mTableLayout.refreshData(mDataList, 0);
                        if(refreshCallBack!=null) {
                            refreshCallBack.onComplete();
                        }
                    }
                }
            }

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Finds the row whose first tag equals the code, or appends a new one sized to the header
     * count. Either way every value is reset to "--" and every colour to -1 before the caller
     * fills them.
     */
    private TableLayoutGroup.TableRow2 getTableDataByCode(String code) {
        TableLayoutGroup.TableRow2 tableModel = null;
        for (TableLayoutGroup.TableRow2 next : mDataList) {
            if (code.equals((String)next.tags[0])) {
                tableModel = next;
                break;
            }
        }
        if (tableModel == null) {
            tableModel = new TableLayoutGroup.TableRow2();
            tableModel.tags = new Object[] { code };
            String[] items = new String[headerNames.length];
            int[] colors = new int[headerNames.length];
            tableModel.values = items;
            tableModel.colors = colors;
            mDataList.add(tableModel);
        }
        Arrays.fill(tableModel.values, "--");
        Arrays.fill(tableModel.colors, -1);
        return tableModel;
    }

    /**
     * One insertion step for a row already in the list. It compares the row with each row before
     * it and moves it in front of the first one that should follow it, so a list built row by row
     * stays sorted. Sorting larger first with 3 and 2 already listed, a new 2.5 moves to position
     * 1.
     */
    private void autoSortData(TableLayoutGroup.TableRow2 row2) {
        if (selectedCol < 0 || selectedCol >= this.columnClickArray.length) {
            return;
        }
        if (!this.columnClickArray[selectedCol]) {
            return;
        }
        int index = this.mDataList.indexOf(row2);
        for (int i = 0; i < index; i++) {
            String s1 = this.mDataList.get(i).values[selectedCol];
            String s2 = row2.values[selectedCol];
            double data1 = 0.0;
            double data2 = 0.0;
            boolean w = false;
            try {
                // Display strings become numbers: 万 multiplies by 10000, 亿 by 100000000, and % is
                // dropped, so "1.5万" becomes 15000. Text that does not parse, such as "--", counts
                // as 0.
                if (s1.endsWith("万")) {
                    data1 = Double.parseDouble(s1.substring(0, s1.length() - 1)) * 10000.0;
                }
                else if (s1.endsWith("亿")) {
                    data1 = Double.parseDouble(s1.substring(0, s1.length() - 1)) * 100000000.0;
                }
                else if (s1.endsWith("%")) {
                    data1 = Double.parseDouble(s1.substring(0, s1.length() - 1));
                }
                else {
                    data1 = Double.parseDouble(s1);
                }
            }
            catch (NumberFormatException ex2) {}
            try {
                if (s2.endsWith("万")) {
                    data2 = Double.parseDouble(s2.substring(0, s2.length() - 1)) * 10000.0;
                }
                else if (s2.endsWith("亿")) {
                    data2 = Double.parseDouble(s2.substring(0, s2.length() - 1)) * 100000000.0;
                }
                else if (s2.endsWith("%")) {
                    data2 = Double.parseDouble(s2.substring(0, s2.length() - 1));
                }
                else {
                    data2 = Double.parseDouble(s2);
                }
            }
            catch (NumberFormatException ex3) {}
            // With sortType 0 the row goes before a smaller value, and with 1 before a larger one.
            // Equal values never move it.
            if (sortType == 0) {
                if (data1 < data2) {
                    w = true;
                }
            }
            else if (data1 > data2) {
                w = true;
            }
            if (w) {
                this.mDataList.remove(row2);
                this.mDataList.add(i, row2);
                return;
            }
        }
    }

    /**
     * 排序
     */
    private void onClickSortData() {
        // Re-sorts the whole list in place. For each position i, it swaps in any later row that
        // should come first, using the same suffix parsing, then pushes the list to the table.
        // With larger values first, [1, 3, 2] becomes [3, 1, 2] and then [3, 2, 1].
        if (selectedCol < 0 || selectedCol >= this.columnClickArray.length) {
            return;
        }
        if (!this.columnClickArray[selectedCol]) {
            return;
        }
        // The bounds are read once, which is fine because the loop only swaps rows and the size
        // never changes.
        int size1 = this.mDataList.size() - 1;
        for (int i = 0; i < size1; i++) {
            int j = i + 1;
            int size2 = this.mDataList.size();
            while (j < size2) {
                String s1 = this.mDataList.get(i).values[selectedCol];
                String s2 = this.mDataList.get(j).values[selectedCol];
                double data1 = 0.0;
                double data2 = 0.0;
                boolean b = false;
                try {
                    // 将数字转换成真实的 数值
                    if (s1.endsWith("万")) {
                        data1 = Double.parseDouble(s1.substring(0, s1.length() - 1)) * 10000.0;
                    }
                    else if (s1.endsWith("亿")) {
                        data1 = Double.parseDouble(s1.substring(0, s1.length() - 1)) * 100000000.0;
                    }
                    else if (s1.endsWith("%")) {
                        data1 = Double.parseDouble(s1.substring(0, s1.length() - 1));
                    }
                    else {
                        data1 = Double.parseDouble(s1);
                    }
                }
                catch (NumberFormatException ex2) {}
                try {
                    // 将数字转换成真实的 数值
                    if (s2.endsWith("万")) {
                        data2 = Double.parseDouble(s2.substring(0, s2.length() - 1)) * 10000.0;
                    }
                    else if (s2.endsWith("亿")) {
                        data2 = Double.parseDouble(s2.substring(0, s2.length() - 1)) * 100000000.0;
                    }
                    else if (s2.endsWith("%")) {
                        data2 = Double.parseDouble(s2.substring(0, s2.length() - 1));
                    }
                    else {
                        data2 = Double.parseDouble(s2);
                    }
                }
                catch (NumberFormatException ex3) {}
                // A swap happens only on a strict difference, so equal values keep their relative
                // place.
                if (sortType == 0) {
                    if (data1 < data2) {
                        b = true;
                    }
                }
                else if (data1 > data2) {
                    b = true;
                }
                if (b) {
                    TableLayoutGroup.TableRow2 listItem = this.mDataList.get(i);
                    this.mDataList.set(i, this.mDataList.get(j));
                    this.mDataList.set(j, listItem);
                }
                ++j;
            }
        }
        this.mTableLayout.refreshData(this.mDataList, 0);
    }

    /**
     * Returns the column's entry in sequenceIdArray, or 0 for any column out of range. Column 9
     * gives 22, and column 13 gives 0.
     */
    private int getSequenceIdByColumn(int column) {
        if (column < 0 || column >= sequenceIdArray.length) {
            return 0;
        }
        return sequenceIdArray[column];
    }

    @Override
    public void changeLookFace(ColorScheme lookFace) {
        super.changeLookFace(lookFace);
        // Returns early without a theme or activity, since the colour lookup needs the activity's
        // resources. BLACK and WHITE set the matching list background and pass the theme on to the
        // table, and any other value changes nothing here.
        if (lookFace == null || getActivity() == null) {
            return;
        }
        switch (lookFace) {
            case BLACK:
                if (mTableLayout != null) {
                    mTableLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.theme_black_market_list_bg));
                    mTableLayout.changeLookFace(lookFace);
                }
                break;
            case WHITE:
                if (mTableLayout != null) {
                    mTableLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.theme_white_market_list_bg));
                    mTableLayout.changeLookFace(lookFace);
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
        return mTableLayout;
    }
    /**
     * A config snapshot taken in initData, and the codes copied from it that every 2990 request
     * carries. The Vector is cleared and refilled rather than replaced.
     */
    private GlobalMenuVo mGlobalMenuVo;
    private Vector<String> mHjIndexdb= new Vector<>();
}

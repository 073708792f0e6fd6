/*
 * Shows the option contracts of one underlying, grouped by expiry date, with the underlying's
 * name, price and change in a title strip. init reads the code and name from the intent, builds
 * the column header and sends a repeating 2939/2940 request plus a one-shot 3203 request. In
 * handleResponse, 2939 fills name, decimals and previous close, and 2940 fills price and change.
 * 3203 fills the date list faList and one empty buffer per date in chListTmp, then asks for the
 * first 3202 page. 3202 pages collect in the matching buffer until the date is complete.
 * mRequestHandler then re-requests the first page of every date each interval. Group expansion,
 * header sorting and lifecycle calls restart or cancel that loop.
 */
package com.android.dazhihui.ui.screen.stock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.OptionSettingManager;
import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketWriter;
import com.android.dazhihui.network.packet.ProtocolPacket;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponsePacket;
import com.android.dazhihui.ui.controller.ConfigController;
import com.android.dazhihui.ui.model.stock.Stock3202Vo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.OptionListView;
import com.android.dazhihui.ui.widget.OptionSetting;
import com.android.dazhihui.util.Drawer;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 期权列表页面，按日期分组展示合约
 */
@Deprecated
public class OptionListNewActivity  extends BaseActivity implements View.OnClickListener,
        DzhHeader.OnHeaderButtonClickListener, DzhHeader.HeaderTitleProvider{

    private DzhHeader mDzhHeader = null;
    private View mRootView;
    private View mStockTitleLayout;
    private TextView mStockNameView;
    private TextView mStockCodeView;
    private TextView mCurrentPriceView;		// 当前价
    private TextView mRaiseDownPointView;	// 涨跌点
    private TextView mRaiseDownPercentageView;	// 涨跌幅
    private ImageView header_iv;
    private ImageView setting;
    private LinearLayout bottom_bs_layout;
    /**
     * Decimal places of prices, read from the 2939 reply and used by 2940 formatting; it stays 0
     * until a 2939 reply has been parsed.
     */
    private int mDecLen;	// 小数位数
    /**
     * Reference price for change and colour, stored as the same raw integer as prices; taken from
     * either the settlement or the previous close field of 2939.
     */
    private int mLastClosePrice;// 昨收
    /**
     * Latest raw price from 2940, kept so changeLookFace can recolour the price views without a
     * new reply.
     */
    private int mCurrentPrice;//当前价

    private String stockCode;
    private String stockName;

    private OptionListView mOptionListTable;
    private ExpandableListView.OnGroupClickListener mOnGroupClickListener;
    private OptionListView.OnChildClickListener onChrildClickListener;
    private OptionListView.OnHeaderChildClickListener onHeaderChrildClickListener;
    /**
     * Repeating 2939+2940 request; replaced on every sendData call.
     */
    private ProtocolPacket mOptionRquest;
    /**
     * Last 3202 packet sent; each send overwrites it, and replies are routed by their RequestTag
     * rather than by this field.
     */
    private ProtocolPacket mOptionRquest_3202;
    private ProtocolPacket mOptionRquest_3203;
    /**
     * Sort column code written as a byte into each 3202 request; 1 is the default and header
     * clicks map column titles to other codes.
     */
    private int shot = 1;// 排序参数
    /**
     * Sort direction byte for 3202, set together with type from a header item's sortState.
     */
    private int sortType = 1;
    /**
     * Third sort byte of 3202; written alongside shot and sortType.
     */
    private int type = 0;//0 认购，1 认沽
    private static final int RESULT_ID = 111;//设置页面返回ID
    private static final int MSG_3202 = 222;//3202定时请求的ID
    /**
     * Page size of 3202 requests: each page asks for 25 rows starting at a multiple of 25.
     */
    private static final int RESULT_LENGTH = 25;
    /**
     * Expiry dates from the last 3203 reply; index i is the table group i and the buffer
     * chListTmp.get(i). Null until the first 3203 reply.
     */
    List<Integer> faList;
    /**
     * Polling interval in milliseconds for both the 2939/2940 auto request and the 3202 loop.
     */
    private int time;//刷新间隔
    /**
     * Per-date buffers parallel to faList where 3202 pages are gathered until a date's total row
     * count is reached.
     */
    private List<List<Stock3202Vo>> chListTmp;

    @Override
    public void init(Bundle bundle) {
        setContentView(R.layout.option_new_list_fragment);
        mRootView = findViewById(R.id.root_view);
        mDzhHeader = (DzhHeader) findViewById(R.id.title_layout);
        mDzhHeader.setOnHeaderButtonClickListener(this);
        mStockTitleLayout = findViewById(R.id.middle_layout);
        setting = (ImageView) this.findViewById(R.id.setting);
        setting.setOnClickListener(this);
        mStockTitleLayout.setOnClickListener(this);

        mStockNameView = (TextView) findViewById(R.id.stock_name_view);
        mStockCodeView = (TextView) findViewById(R.id.stock_code_view);
        mCurrentPriceView = (TextView) findViewById(R.id.current_price_view);
        mRaiseDownPointView = (TextView) findViewById(R.id.raise_down_point_view);
        mRaiseDownPercentageView = (TextView) findViewById(R.id.raise_down_percentage);
        header_iv = (ImageView) findViewById(R.id.header_iv);
        bottom_bs_layout=(LinearLayout) findViewById(R.id.bottom_bs_layout);


        // Extras carry either a parcelable StockVo or plain code/name strings; with no extras at
        // all stockCode and stockName stay null.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            StockVo stockVo = extras.getParcelable("stock_vo");
            if (stockVo != null) {
                stockCode = stockVo.getCode();
                stockName = stockVo.getName();
                int type = stockVo.getType();
            } else {
                stockCode = extras.getString("code");
                stockName = extras.getString("name");
                int type = extras.getInt("type");
            }
            int optionType = extras.getInt("option_type");
        }
        // stockName is already set at this point, and createTitleObj falls back to it when no
        // explicit title extra is given.
        mDzhHeader.create(this, this);

        mOptionListTable = (OptionListView) findViewById(R.id.option_list_table);
        //请求3202刷新界面
        mOnGroupClickListener = new ExpandableListView.OnGroupClickListener() {
            @Override
            @SensorsDataInstrumented
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                SensorsDataAutoTrackHelper.trackExpandableListViewOnGroupClick(parent, v, groupPosition);
                if (!mOptionListTable.getmListView().isGroupExpanded(groupPosition)){
                    //展开时请求该日期的数据
                    send3202DataFirst(faList.get(groupPosition), shot, sortType, type);
                    // Restarts the polling countdown so a full refresh does not follow right after
                    // this request.
                    mRequestHandler.removeMessages(MSG_3202);
                    mRequestHandler.sendEmptyMessageDelayed(MSG_3202, time);
                }
                // Returning false lets ExpandableListView perform its normal expand or collapse.
                return false;
            }
        };
        mOptionListTable.setOnGroupClickListener(mOnGroupClickListener);
        //子对象条目点击
        onChrildClickListener = new OptionListView.OnChildClickListener() {
            @Override
            public void onChildClick(int groupPosition, int position, boolean isLeft) {
                String code;
                String name;
                int type= mOptionListTable.getChList().get(groupPosition).get(position).type;
                if (isLeft) {
                    code = mOptionListTable.getChList().get(groupPosition).get(position).code_buy;
                    name = mOptionListTable.getChList().get(groupPosition).get(position).name_buy;
                } else {
                    code = mOptionListTable.getChList().get(groupPosition).get(position).code_sell;
                    name = mOptionListTable.getChList().get(groupPosition).get(position).name_sell;
                }
                Bundle bundle = new Bundle();
                bundle.putString("code", code);
                bundle.putString("name", name);
                StockVo stockVo = new StockVo(name, code, type, false);
                LinkageJumpUtil.gotoStockChart(OptionListNewActivity.this, stockVo, bundle);
            }
        };
        mOptionListTable.setOnChrildClickListener(onChrildClickListener);
        //表头点击
        onHeaderChrildClickListener = new OptionListView.OnHeaderChildClickListener() {
            @Override
            public void onHeaderChildClick(OptionListView.HeaderItem item) {
                if (item != null && item.text.equals("最新价")) {
                    shot = 2;
                }else if (item != null && item.text.equals("涨跌幅%")) {
                    shot = 3;
                }else if (item != null && item.text.equals("历史波动率")) {
                    shot = 5;
                }else if (item != null && item.text.equals("隐波率")) {
                    shot = 6;
                }else if (item != null && item.text.equals("持仓量")) {
                    shot = 7;
                }else if (item != null && item.text.equals("成交量")) {
                    shot = 8;
                }else if (item != null && item.text.equals("成交额")) {
                    shot = 9;
                }
                // sortState 1..4 maps to (sortType,type) as (0,0), (1,0), (0,1), (1,1); any other
                // state leaves both unchanged.
                if(item != null){
                    if (item.sortState == 1) {
                        sortType = 0;
                        type = 0;
                    }else if (item.sortState == 2) {
                        sortType = 1;
                        type = 0;
                    }else if (item.sortState == 3){
                        sortType = 0;
                        type = 1;
                    }else if (item.sortState == 4) {
                        sortType = 1;
                        type = 1;
                    }
                }
                // Without a date list there is nothing to request, and returning here keeps the
                // polling loop from starting before 3203 has answered.
                if (faList==null){
                    return;
                }
                // Fires the poll at once, so every date's first page is re-requested with the new
                // sort, and the loop is rescheduled.
                mRequestHandler.removeMessages(MSG_3202);
                mRequestHandler.sendEmptyMessage(MSG_3202);
            }
        };
        mOptionListTable.setmOnHeaderChrildClickListener(onHeaderChrildClickListener);
        initHeader();
        // The configured interval is in seconds, e.g. 3 becomes 3000 ms; a configured 0 falls back
        // to 5000 ms.
        time=ConfigController.getInstance().getRefreshInterval() * 1000;
        if (time==0)
            time=5000;
        // Must exist before the 3203 reply, which fills it with one buffer per date.
        chListTmp = new ArrayList<>();
        // The quote request and the date list are sent here; onResume calls refresh and sends both
        // again.
        sendData();
        send3203Data();
        changeLookFace(mLookFace);
    }

    /**
     * Builds one header item per option name, in the order of getAllOptions. The sortable flag is
     * taken by the same index from getDefaults, so that array must be at least as long. An item
     * becomes visible only when its text appears in the selected list; others keep HeaderItem's
     * default visibility.
     */
    public void initHeader(){
        String[] allHeader=OptionSettingManager.getInstance().getAllOptions();
        Boolean[] allSortable=OptionSettingManager.getInstance().getDefaults();
        List<String> selected=OptionSettingManager.getInstance().getSelectedOptions();
        List<OptionListView.HeaderItem> mheader=new ArrayList<>();
        for (int i = 0; i < allHeader.length; i++) {
            OptionListView.HeaderItem headerItem=new OptionListView.HeaderItem();
            headerItem.text=allHeader[i];
            headerItem.sortable=allSortable[i];
            for (int j = 0; j < selected.size(); j++) {
                if (headerItem.text.equals(selected.get(j))) {
                    headerItem.visible = true;
                    break;
                }
            }
            mheader.add(headerItem);
        }
        mOptionListTable.setmHeader(mheader);
        mOptionListTable.notifyDataSetChanged();
    }

    /**
     * Re-sends the quote and date requests; the 3203 reply then resets the per-date buffers and
     * restarts the 3202 loop.
     */
    private void refresh() {
        sendData();
        send3203Data();
        showProgress();
    }

    public void showProgress() {
        if(mDzhHeader != null) {
            mDzhHeader.showProgress();
        }
    }

    public void hideProgress() {
        if(mDzhHeader != null) {
            mDzhHeader.hideProgress();
        }
    }

    /**
     * 发送协议(2939,2940)
     */
    private void sendData() {
        // Both protocols go in one ProtocolPacket, each carrying only the underlying code.
        // setAutoRequest plus the period below make it repeat every `time` ms.
        PacketWriter[] packetWritersArray = new PacketWriter[2];
        packetWritersArray[0] = new PacketWriter(2939);
        packetWritersArray[0].addString(stockCode);

        packetWritersArray[1] = new PacketWriter(2940);
        packetWritersArray[1].addString(stockCode);
        mOptionRquest = new ProtocolPacket(packetWritersArray);
        mOptionRquest.setTag("OptionListNewActivity PROTOCOL_2939、PROTOCOL_2940");
        registRequestListener(mOptionRquest);
        setAutoRequest(mOptionRquest);
        sendRequest(mOptionRquest);
        mRequestAdapter.setAutoRequestPeriod(time);
        showProgress();
    }

    /**
     * 发送协议(3203)
     */
    private void send3203Data() {
        // Sent once per init or refresh and not set to auto-repeat, so the date list changes only
        // on those calls.
        PacketWriter[] packetWritersArray = new PacketWriter[1];
        packetWritersArray[0] = new PacketWriter(3203);
        packetWritersArray[0].addString(stockCode);
        mOptionRquest_3203 = new ProtocolPacket(packetWritersArray);
        mOptionRquest_3203.setTag("OptionListNewActivity PROTOCOL_3203");
        registRequestListener(mOptionRquest_3203);
        sendRequest(mOptionRquest_3203);
        showProgress();
    }

    /**3202添加请求类型*/
    private int addRequestType() {
        // 1.增加请求指标
        int requestType = Stock3202Vo.getRequestType(OptionSettingManager.getInstance().getAllOptions());
        return requestType;
    }

    /**第一页数据 PROTOCOL_3202*/
    private void send3202DataFirst(int date,int shot,int sortType,int type) {
        // The column bits are combined with a fixed mask before sending.
        int reqtype = addRequestType() | 0xb81085d7;
        // 组包数据
        PacketWriter[] pwArray = new PacketWriter[1];
        pwArray[0] = new PacketWriter(3202);
        pwArray[0].addString(stockCode);
        pwArray[0].writeInt(date);
        pwArray[0].writeInt(reqtype);
        pwArray[0].writeByte(shot);
        pwArray[0].writeByte(sortType);
        pwArray[0].writeByte(type);
        pwArray[0].writeShort(0);
        pwArray[0].writeShort(RESULT_LENGTH);
        mOptionRquest_3202 = new ProtocolPacket(pwArray);
        // The tag carries the date and the first-page flag so the reply can find its buffer and
        // decide whether to clear it and fetch more.
        RequestTag tag = new RequestTag();
        tag.columnId = date;
        tag.firstPage = true;
        mOptionRquest_3202.setTag(tag);
        registRequestListener(mOptionRquest_3202);
        sendRequest(mOptionRquest_3202);
        showProgress();
    }

    /**剩余页数数据 PROTOCOL_3202*/
    private void send3202DataFollow(int date,int shot,int sortType,int type,int sum) {
        int reqtype = addRequestType() | 0xb81085d7;
        // 组包数据
        int page=(sum-1)/RESULT_LENGTH;//计算后续请求页数
        if (page <= 0)
            return;
        // All remaining pages go out together in one ProtocolPacket, one writer per page.
        PacketWriter[] pwArray = new PacketWriter[page];
        for (int i = 0; i < page; i++) {
            pwArray[i] = new PacketWriter(3202);
            pwArray[i].addString(stockCode);
            pwArray[i].writeInt(date);
            pwArray[i].writeInt(reqtype);
            pwArray[i].writeByte(shot);
            pwArray[i].writeByte(sortType);
            pwArray[i].writeByte(type);
            pwArray[i].writeShort((i+1)*RESULT_LENGTH);
            pwArray[i].writeShort(RESULT_LENGTH);
        }
        mOptionRquest_3202 = new ProtocolPacket(pwArray);
        RequestTag tag = new RequestTag();
        tag.columnId = date;
        // firstPage false makes the reply append to the buffer instead of clearing it.
        tag.firstPage = false;
        mOptionRquest_3202.setTag(tag);
        registRequestListener(mOptionRquest_3202);
        sendRequest(mOptionRquest_3202);
        showProgress();
    }


    @Override
    public void handleResponse(Request2 request2, Response2 response2) {
        // A null reply returns before hideProgress, so the header progress stays shown.
        ResponsePacket responsePacket=(ResponsePacket)response2;
        if (responsePacket==null)
            return;
        hideProgress();
        ResponsePacket.ResponseData responseData=responsePacket.getResponseData();
        if (responseData!=null){
            //2939
            if (responseData.protocolId==2939){
                try {
                    byte[]packet=responseData.data;
                    if(packet!=null) {
                        PacketReader reader=new PacketReader(packet);
                        String code=reader.readString();
                        String name = reader.readString();
                        // A reply for another code is dropped, e.g. one still in flight from a
                        // previous underlying.
                        if (!code.equals(stockCode)){
                            reader.close();
                            return;
                        }
                        stockCode=code;
                        stockName=name;
                        // Only fills the header title when it is empty, so an explicit
                        // BUNDLE_OPTION_TITLE or an earlier name is kept.
                        if(TextUtils.isEmpty(mDzhHeader.getTitleObj().title)) {
                            mDzhHeader.getTitleObj().title = stockName;
                            mDzhHeader.setTitle(stockName);
                        }
                        mStockNameView.setText(stockName);
                        // Strips the two-letter market prefix for display, e.g. "SH510050" is
                        // shown as "510050".
                        if (stockCode.startsWith("SH")||stockCode.startsWith("SZ")) {
                            mStockCodeView.setText(stockCode.substring(2));
                        }else {
                            mStockCodeView.setText(stockCode);
                        }
                        // Each read advances the reader, so the reads must follow the packet
                        // layout, including fields this screen does not display.
                        int marketID = reader.readByte();
                        mDecLen = reader.readByte();
                        int code_type=reader.readShort();

                        int pre_close_price = reader.readInt();
                        int pre_pos = reader.readInt();
                        int limit_high = reader.readInt();
                        Drawer.parseLong(reader.readInt());
                        int settlement = reader.readInt();
                        reader.close();
                        // For these market IDs a non-zero settlement replaces the previous close
                        // as the reference price; a settlement of 0 falls back to the previous
                        // close.
                        if(marketID == 7 || marketID == 8 || marketID == 17){
                            if(0 == settlement){
                                mLastClosePrice = pre_close_price;
                            } else {
                                mLastClosePrice = settlement;
                            }
                        } else {
                            mLastClosePrice = pre_close_price;
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        //2940
            else if (responseData.protocolId==2940){
                try {
                    byte[] packet=responseData.data;
                    if(packet!=null) {
                        PacketReader reader = new PacketReader(packet);
                        // Leading byte of the 2940 body is skipped.
                        reader.readByte();
                        int current_price = reader.readInt();
                        int open_price = reader.readInt();
                        int high_price = reader.readInt();
                        int low_price = reader.readInt();
                        int total_amount = reader.readInt();
                        int total_value = reader.readInt();

                        int ticket = reader.readInt();//仓差
                        int ccl = reader.readInt();//持仓量
                        reader.close();
                        // Change and percentage are derived from the raw price against
                        // mLastClosePrice, formatted with mDecLen decimals.
                        mCurrentPrice = current_price;
                        String currentPriceStr = Drawer.formatPrice(current_price, mDecLen);
                        String raiseDownPercentageStr = Drawer.formatRate2(current_price, mLastClosePrice);
                        String raiseDownPointStr = Drawer.formatDelta3(current_price, mLastClosePrice, mDecLen);

                        mCurrentPriceView.setText(currentPriceStr);
                        mRaiseDownPointView.setText(raiseDownPointStr);
                        mRaiseDownPercentageView.setText(raiseDownPercentageStr);
                        // The same colour goes to all three price views, using the scheme's own
                        // colour rule.
                        if (AppSettings2.getScreenInfo().getColorScheme() == ColorScheme.BLACK) {
                            int color = Drawer.getColor3(mCurrentPrice, mLastClosePrice);
                            mCurrentPriceView.setTextColor(color);
                            mRaiseDownPointView.setTextColor(color);
                            mRaiseDownPercentageView.setTextColor(color);
                        }else {
                            int color = Drawer.getColorWhite4(mCurrentPrice, mLastClosePrice);
                            mCurrentPriceView.setTextColor(color);
                            mRaiseDownPointView.setTextColor(color);
                            mRaiseDownPercentageView.setTextColor(color);
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        //3203
            else if (responseData.protocolId==3203){
                byte[]packet=responseData.data;
                if(packet!=null) {
                    PacketReader reader=new PacketReader(packet);
                    // Body is a short count followed by that many int dates; faList is reused and
                    // cleared rather than replaced once it exists.
                    int count=reader.readShort();
                    if (faList == null) {
                        faList = new ArrayList<>();
                    } else {
                        faList.clear();
                    }
                    for (int i = 0; i < count; i++) {
                        int date=reader.readInt();
                        faList.add(date);
                    }
                    reader.close();
                    mOptionListTable.updateFaList(faList);
                    //初次进入默认请求第一个3202
                    if (faList.size()>0) {
                        chListTmp.clear();
                        for (int i = 0; i < faList.size(); i++) {
                            List<Stock3202Vo> chList=new ArrayList<>();
                            chListTmp.add(chList);
                        }
                        send3202DataFirst(faList.get(0), shot, sortType, type);
                        mRequestHandler.removeMessages(MSG_3202);
                        mRequestHandler.sendEmptyMessageDelayed(MSG_3202, time);
                    }
                }
            }
            else if (responseData.protocolId == 3202){
                byte[] packet=responseData.data;
                if(packet!=null) {
                    PacketReader reader=new PacketReader(packet);
                    // Reply header: the date the rows belong to, the date's total row count, then
                    // the row count in this packet. Each row is decoded with that date.
                    int optionDate=reader.readInt();
                    int AllItemCount=reader.readShort();
                    int ItemCount=reader.readShort();
                    List<Stock3202Vo> chList=new ArrayList<>();
                    for (int i = 0; i < ItemCount; i++) {
                        Stock3202Vo stock3202Vo=new Stock3202Vo();
                        stock3202Vo.decode(reader, optionDate);
                        chList.add(stock3202Vo);
                    }
                    reader.close();
                    if (request2.getTag()!=null&&request2.getTag()instanceof RequestTag) {
                        RequestTag extra= (RequestTag) request2.getTag();
                        Log.d("OptionListNewActivity", "extra.date = " + extra.columnId + ";" + "allCount = " + AllItemCount);
                        //首次请求剩余页数数据
                        if (extra.firstPage && ItemCount == RESULT_LENGTH && AllItemCount > ItemCount) {
                            send3202DataFollow(extra.columnId, shot, sortType, type, AllItemCount);
                        }
                        // Finds the buffer for the reply's date; a date that is no longer in
                        // faList, e.g. after a new 3203 reply, is discarded.
                        for (int i = 0; i < faList.size(); i++) {
                            if (faList.get(i) == extra.columnId) {
                                // A first page clears the buffer so a repeated poll does not
                                // duplicate rows.
                                if (extra.firstPage) {
                                    chListTmp.get(i).clear();
                                }
                                chListTmp.get(i).addAll(chList);
                                // The table is updated only once the buffer holds the full total.
                                // For total 60, that happens after 25 + 25 + 10 rows, not after
                                // the first page.
                                if (chListTmp.get(i).size()>= AllItemCount) {
                                    mOptionListTable.updateChildListByDate(extra.columnId, chListTmp.get(i));
                                    Log.d("OptionListNewActivity", "updateChildListByDate = " + extra.columnId + ";" + "chListTmp.get(i).size = " + chListTmp.get(i).size());
                                }
                                break;
                            }
                        }
                    }

                }
            }
        }
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleObj titleObj) {
        String strOptionTitle = "";
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            strOptionTitle = extras.getString("BUNDLE_OPTION_TITLE");
        }
        titleObj.title = TextUtils.isEmpty(strOptionTitle) ? stockName : strOptionTitle;
        titleObj.style = 8744;
        titleObj.enabled = false;
    }

    @Override
    public void getTitle(DzhHeader mDzhHeader) {
        this.mDzhHeader=mDzhHeader;
    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        int id = v.getId();
        switch (id) {
            case R.id.middle_layout:{
                Bundle bundle = new Bundle();
                bundle.putString("code", stockCode);
                bundle.putString("name", stockName);
                StockVo stockVo = new StockVo(stockName, stockCode, -1, false);
                LinkageJumpUtil.gotoStockChart(this, stockVo, bundle);
                break;
            }
            case R.id.setting:
                Intent intent = new Intent(this, OptionSetting.class);
                startActivityForResult(intent, RESULT_ID);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RESULT_ID){
            initHeader();
            resetsort();
        }
    }

    /**
     * Restores the values the fields start with: shot 1, sortType 1, type 0.
     */
    private void resetsort(){
        //还原为默认的请求条件
        shot = 1;// 排序参数
        sortType = 1;
        type = 0;
    }

    @Override
    public boolean OnChildClick(View child) {
        int tag = (Integer) child.getTag();
        switch (tag) {
            case 0:
                finish();
                break;
            case 2:
                refresh();
                break;
            case 3:
                startActivity(new Intent(OptionListNewActivity.this, SearchStockScreen.class));
                break;
        }
        return true;
    }

    @Override
    protected void onResume() {
        // Every return to the foreground refetches quotes and dates, and the 3203 reply then
        // restarts the 3202 loop.
        super.onResume();
        refresh();
    }

    @Override
    protected void onPause() {
        // Cancels the pending poll so no 3202 requests go out while the screen is not in front;
        // onResume restarts the loop through refresh.
        if (mRequestHandler!=null){
            mRequestHandler.removeMessages(MSG_3202);
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        if (mRequestHandler!=null){
            mRequestHandler.removeMessages(MSG_3202);
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (mRequestHandler!=null){
            mRequestHandler.removeMessages(MSG_3202);
        }
        super.onDestroy();
    }

    @Override
    protected void changeLookFace(ColorScheme scheme) {
        super.changeLookFace(scheme);
        if(scheme != null) {
            switch (scheme) {
                case BLACK:
                    if (mDzhHeader != null) {
                        mDzhHeader.changeLookFace(scheme);
                    }
                    if (mRootView != null) {
                        mRootView.setBackgroundColor(0xFF202022);
                        mStockNameView.setTextColor(0xffd2d2d3);
                        mStockCodeView.setTextColor(0xffd2d2d3);
                        header_iv.setImageResource(R.drawable.hk_queue_more);
                        int color = Drawer.getColor3(mCurrentPrice, mLastClosePrice);
                        mCurrentPriceView.setTextColor(color);
                        mRaiseDownPointView.setTextColor(color);
                        mRaiseDownPercentageView.setTextColor(color);
                        bottom_bs_layout.setBackgroundResource(R.drawable.option_rengou_rengu_ll_black);
                        setting.setImageResource(R.drawable.set);
                    }
                    if (mOptionListTable != null) {
                        mOptionListTable.changeLookFace(scheme);
                    }
                    break;
                case WHITE:
                    if (mDzhHeader != null) {
                        mDzhHeader.changeLookFace(scheme);
                    }
                    if (mRootView != null) {
                        mRootView.setBackgroundColor(0xffeeeeee);
                        mStockNameView.setTextColor(0xff333333);
                        mStockCodeView.setTextColor(0xff333333);
                        header_iv.setImageResource(R.drawable.arrow_right_hui);
                        int color = Drawer.getColorWhite4(mCurrentPrice, mLastClosePrice);
                        mCurrentPriceView.setTextColor(color);
                        mRaiseDownPointView.setTextColor(color);
                        mRaiseDownPercentageView.setTextColor(color);
                        bottom_bs_layout.setBackgroundResource(R.drawable.option_rengou_rengu_ll_white);
                        setting.setImageResource(R.drawable.set_option);
                    }
                    if (mOptionListTable != null) {
                        mOptionListTable.changeLookFace(scheme);
                    }
                    break;
            }
        }
    }

    /**
     * Tag of a 3202 request: columnId holds the expiry date (default -1) and firstPage marks the
     * page that may trigger follow-ups and clears the buffer.
     */
    public static class RequestTag {
        public int columnId = -1;
        public boolean firstPage = false;
    }

    /**
     * Each MSG_3202 requests the first page of every known date with the current sort, then
     * schedules itself again after `time`. The loop keeps running until the message is removed.
     */
    private Handler mRequestHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what==MSG_3202){
                if(faList!=null){
                    for (int i = 0; i < faList.size(); i++) {
                        send3202DataFirst(faList.get(i), shot, sortType, type);
                    }
                }
                // Removing first keeps at most one poll pending, even if the message was also
                // posted from a click.
                mRequestHandler.removeMessages(MSG_3202);
                mRequestHandler.sendEmptyMessageDelayed(MSG_3202, time);
            }
        }
    };

}

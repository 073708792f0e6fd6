/*
 * Shows a list of repo-style varieties for one of two markets, Shanghai by default and Shenzhen on
 * tap, fetched as protocol 2990 packets and refreshed every 15 seconds while the fragment is
 * resumed. onCreateView binds the views, reads the "lend" argument and sends the first request.
 * handleResponse decodes each reply into the shared list, which MyAdapter renders. The market tabs
 * change currentType and currentRequestId together, clear the list and re-request, and a reply is
 * dropped if the type in its tag no longer matches. Tapping a row opens TransactionLending, or
 * when the fragment was opened with lend=true it hands the row back to the calling activity as
 * result code 1.
 */
package com.android.dazhihui.ui.delegate.screen.nationaldebt;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ProtocolPacket;
import com.android.dazhihui.network.packet.ResponsePacket;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketWriter;
import com.android.dazhihui.ui.delegate.domain.NationalDebtStock;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseFragment;
import com.android.dazhihui.ui.model.stock.Stock2990Vo;
import com.android.dazhihui.ui.screen.BrowserActivity;
import com.android.dazhihui.util.Drawer;
import com.android.dazhihui.util.Functions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class NationalDebtTradingVarietyFragment extends DelegateBaseFragment implements View.OnClickListener {
    private TextView tv_sh;
    private TextView tv_sz;
    private TextView tv_profit; //收益(元)
    private LinearLayout lay_sh; //沪市
    private LinearLayout lay_sz; //深市
    private ListView listView;
    private View mRootView;
    private View v_sh,v_sz;
    private TextView tv_help; //说明
    private TextView tv_introduce; //说明
    private final String INTRODUCE_PATH = "http://news.example/wap/style/other/nhg/guozhai-intro.html";
    private final String HELP_PATH = "http://news.example/wap/style/other/nhg/guozhai-rules.html";
    private MyAdapter adapter;
    /**
     * This list is shared by handleResponse (which fills it), MyAdapter (which renders it) and the
     * item click handler. List positions map directly onto row positions.
     */
    private List<NationalDebtStock> list = new ArrayList<>();
    /**
     * Always changed together with currentType in onClick: 52 goes with type 3 and 54 goes with
     * type 2. It is the first short written into every list request.
     */
    private int currentRequestId = 52;
    private int currentType = 3; //默认是沪市
    /**
     * Comes from the "lend" boolean argument and defaults to false. It decides whether a row tap
     * opens the trading screen or returns the row to the caller.
     */
    private boolean isLendIn;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // findViews must run before registerListener and initData, because both dereference the
        // view fields. initData must create the adapter before any response is handled, because
        // handleResponse calls notifyDataSetChanged on it.
        mRootView = inflater.inflate(R.layout.nationaldebt_tradingvariety_fragment,container,false);
        findViews();
        registerListener();
        initData();
        sendListRequest(0, false);
        return mRootView;
    }

    private void findViews() {
        v_sh = mRootView.findViewById(R.id.v_sh);
        v_sz = mRootView.findViewById(R.id.v_sz);
        tv_sh = mRootView.findViewById(R.id.tv_sh);
        tv_sz = mRootView.findViewById(R.id.tv_sz);
        tv_profit = mRootView.findViewById(R.id.tv_profit);
        lay_sh = mRootView.findViewById(R.id.lay_sh);
        lay_sz = mRootView.findViewById(R.id.lay_sz);
        listView = mRootView.findViewById(R.id.listView);
        tv_help = mRootView.findViewById(R.id.tv_help);
        tv_introduce = mRootView.findViewById(R.id.tv_introduce);
    }
    private void initData() {
    	Bundle bundle = getArguments();
    	if(bundle != null){
    		isLendIn = bundle.getBoolean("lend", false);
    	}
        SpannableStringBuilder shBuilder = new SpannableStringBuilder("沪市 (10万起)");
        SpannableStringBuilder szBuilder = new SpannableStringBuilder("深市 (1千起)");
        // "沪市 (10万起)" is 9 characters long, so the span from 2 to 9 shrinks " (10万起)" to 80% size.
        // In "深市 (1千起)" the span from 2 to 8 does the same for its 8 characters.
        shBuilder.setSpan(new RelativeSizeSpan(0.8f), 2, 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        szBuilder.setSpan(new RelativeSizeSpan(0.8f), 2, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_sh.setText(shBuilder);
        tv_sz.setText(szBuilder);
        adapter = new MyAdapter();
        listView.setAdapter(adapter);
    }

    /**
     * 设置自动请求
     */
    private void setAutoRequest() {
        // Clearing any pending message first keeps a single 15-second timer chain alive instead of
        // stacking several.
        mHandler.removeMessages(0);
        mHandler.sendEmptyMessageDelayed(0, 15 * 1000);
    }

    @Override
    public void doRefresh() {
        // A manual refresh shows the wait dialog, unlike the silent timed reloads. It also
        // restarts the 15-second countdown.
        sendListRequest(0, true);
        setAutoRequest();
    }

    /**
     * The handler ignores msg.what. Every message it gets reloads the first page silently and
     * schedules the next one, so polling continues until onPause removes message 0.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            sendListRequest(0,false);
            setAutoRequest();
        }
    };
    @Override
    public void onPause() {
        super.onPause();
        mHandler.removeMessages(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        setAutoRequest();
    }

    /**
     * Holds only the most recent request; each call to sendListRequest replaces it.
     */
    ProtocolPacket listRequest;

    /**
     * 列表请求
     * @param index 起始位置
     * @param showDialog 是否显示等待框
     */
    protected void sendListRequest(int index, boolean showDialog) {
        try {
            // Each request asks for at most 30 rows starting at index. Every call site here passes
            // 0, so only the first page is ever fetched.
            PacketWriter writer = new PacketWriter(2990);
            writer.writeShort(currentRequestId);
            writer.writeInt(0x400000);              //market
            writer.writeByte(9); // field_num
            writer.writeByte(1); // order_num
            writer.writeShort(index); // startPos
            writer.writeShort(30); // max
            listRequest = new ProtocolPacket(writer);
            // The tag has the form "index,type", for example "0,3". handleResponse splits it on
            // the comma and compares the second part with currentType.
            listRequest.setTag(index + "," + currentType);
            // The listener is registered before sending so that the reply is routed back to
            // handleResponse.
            registRequestListener(listRequest);

            sendRequest(listRequest, showDialog);
        } catch (Exception e) {
            // A failed send is only logged, but the polling timer still retries on its next tick.
            e.printStackTrace();
        }
    }
    private void registerListener() {
        lay_sh.setOnClickListener(this);
        lay_sz.setOnClickListener(this);
        tv_help.setOnClickListener(this);
        tv_introduce.setOnClickListener(this);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                Bundle bundle = new Bundle();
                // The position indexes straight into list, so the tapped row and the stock passed
                // on always match what the adapter drew.
                bundle.putSerializable("stock", (Serializable) list.get(position));
                bundle.putInt("type",currentType); //是沪市还是深市

                bundle.putInt("inletType",1); //从选择品种进入锁定交易页面
                if (isLendIn == false) {
                    startActivity(TransactionLending.class,bundle);
                }else {
                    // In lend mode the same bundle (stock, type, inletType) becomes the result
                    // data, and the activity closes.
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    getActivity().setResult(1,intent);
                    getActivity().finish();
                }
            }
        });
    }

    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // Rows are recycled: the holder is created once per inflated view and later fetched
            // from its tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.nationaldebt_variety_item,null);
                viewHolder.rateView = (TextView) convertView.findViewById(R.id.tv_annual_income);
                viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_stockName);
                viewHolder.codeView = (TextView) convertView.findViewById(R.id.tv_stockCode);
                viewHolder.incomeView = (TextView) convertView.findViewById(R.id.tv_income10);
                convertView.setTag(viewHolder);
            }else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.nameView.setText(list.get(position).showName);
            viewHolder.codeView.setText(list.get(position).stockCode);
            viewHolder.rateView.setText(list.get(position).annualRate);
            viewHolder.incomeView.setText(list.get(position).income10);
            return convertView;
        }

        private class ViewHolder {
            private TextView nameView; //名称
            private TextView codeView; //代码
            private TextView rateView; //利率
            private TextView incomeView; //10万收益/1千收益
        }
    }
    @Override
    public void handleResponse(Request2 aRequest, Response2 aResponse) {
        super.handleResponse(aRequest, aResponse);
        if (aRequest instanceof ProtocolPacket) {
            // The reply is cast without a type check and is ignored when null.
            ResponsePacket response = (ResponsePacket) aResponse;
            if (response == null) {
                return;
            }
            Stock2990Vo vo = new Stock2990Vo();
            ResponsePacket.ResponseData data = response.getResponseData();
            if (data.protocolId == 2990 && null != data.data) {
                PacketReader reader = new PacketReader(data.data);
                // These header fields must be read in this order before the rows; nHead and nSeq
                // are also passed to each decode call.
                int nHead = reader.readShort();
                int nSeq = reader.readInt();
                int nPacketType = reader.readShort();
                int nStockCount = reader.readShort();
                if (aRequest.getTag() != null) {
                    // Replies that arrive after the market has been switched carry the old type
                    // and are discarded, so they do not overwrite the new market's rows.
                    int cmdType = Integer.valueOf(aRequest.getTag().toString().split(",")[1]);
                    if (cmdType != currentType) { //防止因为点击时间过快造成两次请求跟回包顺序相反
                        return;
                    }
                }
                // Each reply replaces the whole list rather than adding to it.
                list.clear();
                for (int i = 0; i < nStockCount; i++) {
                    // One Stock2990Vo is reused for every row. Each decode call reads the next row
                    // from the reader, so the fields must be copied out before the next pass.
                    vo.decode(reader, nHead, nSeq);
                    NationalDebtStock stock = new NationalDebtStock();
                    stock.setStockName(vo.name);
                    stock.setStockCode(Functions.getRealCode(vo.code));
                    stock.setShowName(reSetStockName(vo.name)); //名称需要重新设置
                    // The latest price wins when it is non-zero, and the closing price is used
                    // otherwise. If both are zero, annualRate stays unset and the profit is
                    // computed from "0".
                    if (vo.zx == 0 && vo.zshou != 0) { //收盘价有值，最新价没值，显示收盘价
                        stock.setAnnualRate(Drawer.formatPrice(vo.zshou, vo.decLen));
                    } else if (vo.zx != 0) { //最新价有值，显示最新价
                        stock.setAnnualRate(Drawer.formatPrice(vo.zx, vo.decLen));
                    }
                    //收益 = 购买金额 * 收益率/100/365 *天数
                    stock.setIncome10(calculateProfit(stock.annualRate == null ? "0" : stock.annualRate,
                            vo.sjzyts));
                    // nStockCount counts rows before this filter, so the Shanghai list can end up
                    // shorter. For example, a real code of "204001" is kept and any other prefix
                    // is dropped.
                    if (currentType == 3) //沪市只保留204开头的标的
                    {
                        if (Functions.getRealCode(vo.code).substring(0, 3).equals("204")) {
                            list.add(stock);
                        }
                    } else //深市无需要过滤
                    {
                        list.add(stock);
                    }
                }
                // The reader is closed only after every row has been read.
                adapter.notifyDataSetChanged();
                reader.close();
            }
        }
    }

    /**
     * 名称需要重新进行设置，取名称末三位作为天数
     * @param name 原名称
     * @return 显示名称
     */
    private String reSetStockName(String name) {
        try {
            // The last three characters are parsed as the term. If that gives 7, the name becomes
            // "7天期". A name shorter than three characters throws, the exception is caught, and the
            // original name is returned.
            int stockDays = Functions.parseInt(name.substring(name.length()-3,name.length()));
            if (stockDays == 0) { //解析结果为0时保留原名称
                return name;
            }
            return stockDays +"天期";
        }catch (Exception e){
            return name;
        }
    }

    /**
     * 计算收益
     * @param rate  利率
     * @param days  天数
     * @return 格式化后的收益
     */
    private String calculateProfit(String rate,int days){
        // The principal follows the current market. Example: rate "2.500" for 7 days in Shanghai
        // gives 100000 × 2.5 = 250000, divided by 36500 is 6.849315068493151, times 7 is
        // 47.945205…, shown as "47.945". In Shenzhen with 1000, the same inputs show "0.479".
        int buyMoney = (currentType == 3) ? 100000 : 1000; //沪市默认十万，深市一千
        DecimalFormat format = new DecimalFormat("0.000"); //格式化小数，不足的补0
        BigDecimal rateDecimal = new BigDecimal(rate);
        BigDecimal moneyDecimal = new BigDecimal(buyMoney);
        BigDecimal daysDecimal = new BigDecimal(days);
        // Dividing by 36500 applies both the /100 for percent and the /365 for days in a single
        // step. A scale of 15 with HALF_UP keeps BigDecimal from throwing on a non-terminating
        // quotient. The day count is multiplied in last.
        BigDecimal result = moneyDecimal.multiply(rateDecimal).divide(new BigDecimal(36500),15,BigDecimal.ROUND_HALF_UP).multiply(daysDecimal);
        return format.format(result.doubleValue());
    }
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        int id = v.getId();
        Bundle bundle = null;
        // The help and introduce links return early and open BrowserActivity with a "nexturl"
        // page. The two market tabs break out of the switch to share the reset steps below.
        // Tapping the tab that is already selected returns early and does nothing.
        switch (id) {
            case R.id.tv_introduce:
                bundle = new Bundle();
                bundle.putString("nexturl", INTRODUCE_PATH);
                startActivity(BrowserActivity.class, bundle);
                return;
            case R.id.tv_help:
                bundle = new Bundle();
                bundle.putString("nexturl", HELP_PATH);
                startActivity(BrowserActivity.class, bundle);
                return;
            case R.id.lay_sh: {
                if (currentType == 3) { //如果已经是沪市，则忽略
                    return;
                }
                currentRequestId = 52;
                currentType = 3;
                v_sh.setVisibility(View.VISIBLE);
                v_sz.setVisibility(View.GONE);
                tv_sz.setTextColor(Color.parseColor("#ff999999"));
                tv_sh.setTextColor(Color.parseColor("#ff508cee"));
                tv_profit.setText("10万收益(元)");
                break;
            }
            case R.id.lay_sz: {
                if (currentType == 2) { //如果已经是深市，则忽略
                    return;
                }
                currentRequestId = 54;
                currentType = 2;
                v_sh.setVisibility(View.GONE);
                v_sz.setVisibility(View.VISIBLE);
                tv_sh.setTextColor(Color.parseColor("#ff999999"));
                tv_sz.setTextColor(Color.parseColor("#ff508cee"));
                tv_profit.setText("1千收益(元)");
                break;
            }
        }
        // Clearing the list right away stops old-market rows from showing, or being tapped, before
        // the new reply arrives. Restarting the timer then delays the next poll by a full 15
        // seconds.
        list.clear();
        adapter.notifyDataSetChanged();
        sendListRequest(0,false);
        setAutoRequest();
    }
}

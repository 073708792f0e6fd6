/*
 * A LinearLayout widget that shows one block's headline name and change rate above a grid of its
 * member stocks, both filled from one combined network packet. setBlockId stores the block code,
 * resets the retry flag and sends two sub-requests together. handleResponse decodes each 2990
 * reply and routes it by the reply's first short: 0x6b fills the top line, any other value
 * replaces the grid list. Tapping a grid cell opens that stock's chart. The "more" area opens the
 * market list only after both the block id and the top name are known.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketWriter;
import com.android.dazhihui.network.packet.ProtocolPacket;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponseListener2;
import com.android.dazhihui.network.packet.ResponsePacket;
import com.android.dazhihui.ui.huixinhome.model.HotGroupVo;
import com.android.dazhihui.ui.model.IRequestAdapterListener;
import com.android.dazhihui.ui.model.RequestAdapter;
import com.android.dazhihui.ui.model.stock.MarketVo;
import com.android.dazhihui.ui.model.stock.Stock2990Vo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.stock.MarketListScreenActivity;
import com.android.dazhihui.util.Drawer;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class PersonalSpecialStockView extends LinearLayout implements View.OnClickListener, ResponseListener2, IRequestAdapterListener {
    private MyAdapter adapter;
    private TextView mTopStockName;
    private TextView mTopStockZf;
    private NoScrollGridView mGridView;
    /**
     * Set to true after a failed or timed-out request has been resent once; setBlockId clears it
     * so each new block gets one resend.
     */
    private boolean repeat = false;
    private String blockId;
    /**
     * Filled only from the first stock of a 0x6b reply; onClick needs it, with blockId, before it
     * will open the market list.
     */
    private String stockName;
    /**
     * The adapter holds this same list instance, so updateGridUI changes it in place rather than
     * replacing it.
     */
    private List<HotGroupVo.SpecialStockVo> stockList = new ArrayList<>();
    private Context context;

    public PersonalSpecialStockView(Context context) {
        this(context, null);
    }

    public PersonalSpecialStockView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PersonalSpecialStockView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }


    /**
     * Inflates with this view as the root so the layout's children are attached here and can be
     * found by id; the adapter is built on the shared stockList.
     */
    private void init() {
        LayoutInflater.from(context).inflate(R.layout.layout_personal_special_topic_stock_view, this);
        mGridView = (NoScrollGridView) findViewById(R.id.gridview);
        mTopStockName = (TextView) findViewById(R.id.tv_stock_name);
        mTopStockZf = (TextView) findViewById(R.id.tv_zf);
        findViewById(R.id.ll_more).setOnClickListener(this);
        adapter = new MyAdapter(context, stockList);
        mGridView.setAdapter(adapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                // The position indexes stockList, the same list the adapter counts, so it matches
                // the tapped cell.
                HotGroupVo.SpecialStockVo vo =  stockList.get(position);
                StockVo stockVo = new StockVo(vo.name, vo.code, vo.type, vo.isLoanable);
                Bundle bundle = new Bundle();
                bundle.putParcelable("stock_vo", stockVo);
                LinkageJumpUtil.gotoStockChart(context, stockVo, bundle);
            }
        });
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        if (v.getId() == R.id.ll_more) {
            // The name only arrives with the decoded top reply, so before that, or with no block
            // id, tapping "more" does nothing.
            if (TextUtils.isEmpty(stockName) || TextUtils.isEmpty(blockId)) {
                return;
            }
            Bundle bundle = new Bundle();
            MarketVo vo = new MarketVo(stockName, false, false, -1);
            bundle.putString("bkStockCode", blockId);
            bundle.putString("bkStockName", stockName);
            bundle.putParcelable("market_vo", vo);
            Intent intent = new Intent(context, MarketListScreenActivity.class);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }


    /**
     * Clearing the flag before sending lets one failure for this block trigger a resend.
     */
    public void setBlockId(String blockId) {
        this.blockId = blockId;
        repeat = false;
        sendRequest(blockId);
    }

    /**
     * Bundles two writers into one ProtocolPacket. The first writes short 0x6b, which
     * handleResponse matches to route its reply to the top line, followed by the code in a string
     * vector. The second, tagged PROTOCOL_2990, writes short 0xfff and more header fields, then
     * the code. The packet is registered with mRequestAdapter before sending so its replies,
     * errors and timeouts come back to this view.
     */
    private void sendRequest(String code) {
        PacketWriter pw1 = new PacketWriter(0xBAE);
        pw1.writeShort(0x6b);
        pw1.writeInt(638459);
        Vector<String> codeV = new Vector<String>();
        codeV.add(code);
        pw1.addStringVector(codeV);
        PacketWriter pw2 = new PacketWriter(0xBAE);
        pw2.setTag("PROTOCOL_2990");
        pw2.writeShort(0xfff);
        pw2.writeInt(638459);
        pw2.writeByte(1);
        pw2.writeByte(0x0);
        pw2.writeShort(0);
        pw2.writeShort(3);
        pw2.addString(code);
        ProtocolPacket packet = new ProtocolPacket(new PacketWriter[]{pw1, pw2});
        registRequestListener(packet);
        NetworkManager.getInstance().sendRequest(packet);
    }


    /**
     * 请求通知
     */
    @Override
    public void handleResponse(Request2 o, Response2 r) {
        try {
            ResponsePacket response = (ResponsePacket) r;
            if (response == null) {
                return;
            }
            ResponsePacket.ResponseData data = ((ResponsePacket) r).getResponseData();
            if (data == null) {
                return;
            }
            switch (data.protocolId) {

                case 2990:
                    byte[] buff = data.data;
                    if (buff == null) {
                        return;
                    }
                    PacketReader reader = new PacketReader(buff);
                    // This first short drives both the per-item decoding and the choice between
                    // top line and grid below.
                    int protocalVersion = reader.readShort();
                    int id = reader.readInt();
                    // This short is read only to move past it; its value is not used.
                    reader.readShort();
                    // Gives the number of items; zero yields an empty temp list.
                    int stockNum = reader.readShort();
                    List<HotGroupVo.SpecialStockVo> temp = new ArrayList<>();
                    for (int i = 0; i < stockNum; i++) {
                        Stock2990Vo vo = new Stock2990Vo();
                        HotGroupVo.SpecialStockVo stock = new HotGroupVo().new SpecialStockVo();
                        // A single failed item aborts the whole reply, so the items decoded before
                        // it are dropped and the UI stays unchanged.
                        if (!vo.decode(reader, protocalVersion, id)) {
                            reader.close();
                            return;
                        }
                        stock.name = vo.name;
                        stock.zx = vo.zx;
                        stock.zshou = vo.zshou;
                        stock.type = vo.type;
                        stock.isLoanable = vo.isLoanable;
                        stock.code = vo.code;
                        temp.add(stock);
                    }
                    // Example: a reply starting with 0x6b updates the name and rate at the top;
                    // one starting with 0xfff, or any other value, replaces the grid contents.
                    if (protocalVersion == 0x6b){
                        updateTopUI(temp);
                    }else{
                        updateGridUI(temp);
                    }
                    reader.close();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateTopUI(List<HotGroupVo.SpecialStockVo> temp) {
        // An empty reply leaves the previous top text and stockName as they were.
        if (temp == null || temp.size() <= 0) {
            return;
        }
        HotGroupVo.SpecialStockVo vo = temp.get(0);
        stockName = vo.name;
        mTopStockName.setText(vo.name);
        mTopStockZf.setText(getZf(vo.zx, vo.zshou));
        mTopStockZf.setTextColor(Drawer.getColor(vo.zx,vo.zshou));
    }

    private void updateGridUI(List<HotGroupVo.SpecialStockVo> modules) {
        if (modules == null) {
            return;
        }
        // Replacing the contents of the shared list keeps the adapter's reference valid; an empty
        // list empties the grid, while null leaves it unchanged.
        stockList.clear();
        stockList.addAll(modules);
        adapter.notifyDataSetChanged();
    }

    public class MyAdapter extends BaseAdapter {

        private List<HotGroupVo.SpecialStockVo> mShopList;
        private Context mContext;

        public MyAdapter(Context context, List<HotGroupVo.SpecialStockVo> datas) {
            mContext = context;
            mShopList = datas;
        }

        @Override
        public int getCount() {
            if (mShopList != null) {
                return mShopList.size();
            }
            return 0;
        }

        @Override
        public HotGroupVo.SpecialStockVo getItem(int i) {
            return mShopList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            View view;
            ViewHolder viewHolder;
            if (convertView != null) {
                view = convertView;
                viewHolder = (ViewHolder) view.getTag();
            } else {
                // Inflated without a parent. The holder is stored in the tag so recycled views
                // skip the findViewById calls.
                view = LayoutInflater.from(mContext).inflate(R.layout.item_personal_special_topic, null);
                viewHolder = new ViewHolder();
                viewHolder.divider = view.findViewById(R.id.divide);
                viewHolder.nameView = (TextView) view.findViewById(R.id.tv_stock_name);
                viewHolder.zfView = (TextView) view.findViewById(R.id.tv_stock_zf);
                view.setTag(viewHolder);
            }

            // Only the cell at index 2, the third one, hides its divider; every other position
            // shows it, and both branches are needed because views are reused.
            if (position == 2) {
                viewHolder.divider.setVisibility(GONE);
            } else {
                viewHolder.divider.setVisibility(VISIBLE);
            }
            // Reads the outer stockList rather than mShopList, which is the same instance passed
            // in from init.
            HotGroupVo.SpecialStockVo vo = stockList.get(position);
            viewHolder.nameView.setText(vo.name);
            viewHolder.zfView.setText(getZf(vo.zx, vo.zshou));
            viewHolder.zfView.setTextColor(Drawer.getColor(vo.zx,vo.zshou));
            return view;
        }

        public class ViewHolder {
            View divider;
            TextView nameView;
            TextView zfView;
        }
    }

    /**
     * Returns "--" when both values are zero; otherwise it takes Drawer.formatRate and prefixes
     * "+" unless the text already contains "-" or is exactly "0.00%". For example, "1.23%" becomes
     * "+1.23%", while "-0.50%" and "0.00%" stay unchanged.
     */
    public String getZf(int zx, int zshou) {
        String res = "--";
        if (zx == 0 && zshou == 0) {
            return res;
        }
        res = Drawer.formatRate(zx, zshou);
        if (!res.contains("-") && !res.equals("0.00%")) {
            res = "+" + res;
        }
        return res;
    }

    /**
     * The first failure resends with the stored blockId. The flag is set afterward, so later
     * failures send nothing until setBlockId runs again.
     */
    @Override
    public void netException(Request2 request, Exception e) {
        if (!repeat) {
            sendRequest(blockId);
        }
        repeat = true;
    }

    /**
     * Shares netException's single-resend rule and flag, so one error plus one timeout still
     * produce just one resend.
     */
    @Override
    public void handleTimeout(Request2 request) {
        if (!repeat) {
            sendRequest(blockId);
        }
        repeat = true;
    }

    /**
     * Forwards response, error and timeout callbacks to this view's own handlers; the listener
     * methods below delegate registration, sending and periodic requests to it.
     */
    protected RequestAdapter mRequestAdapter = new RequestAdapter() {

        @Override
        public void handleResponseEx(Request2 o, Response2 r) {
            PersonalSpecialStockView.this.handleResponse(o, r);
        }

        @Override
        public void netExceptionEx(Request2 request, Exception e) {
            PersonalSpecialStockView.this.netException(request, e);
        }

        @Override
        public void handleTimeoutEx(Request2 request) {
            PersonalSpecialStockView.this.handleTimeout(request);
        }
    };

    @Override
    public void registRequestListener(Request2 request) {
        mRequestAdapter.registRequestListener(request);
    }

    @Override
    public void sendRequest(Request2 request) {
        mRequestAdapter.sendRequest(request);
    }

    @Override
    public void removeRequest(Request2 request) {
        mRequestAdapter.removeRequest(request);
    }

    @Override
    public void setAutoRequest(Request2 request) {
        mRequestAdapter.setAutoRequest(request);
    }

    @Override
    public void setAutoRequestPeriod(long imSeconds) {
        mRequestAdapter.setAutoRequestPeriod(imSeconds);
    }

    public void startAutoRequestPeriod() {
        mRequestAdapter.startAutoRequestPeriod();
    }

    public void stop() {
        mRequestAdapter.stop();
    }

    /**
     * Delegates teardown to the request adapter.
     */
    public void destory() {
        mRequestAdapter.destory();
    }


}

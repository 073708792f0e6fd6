/*
 * Shows up to two stocks of a topic block, each with its name and signed change rate. setData
 * first draws the list cached in the data object, then requests fresh data for the block.
 * handleResponse decodes the reply and calls updateUI, which redraws the rows and copies the list
 * back into the data object, so the next bind shows it. A failed or timed-out request is resent at
 * most once per setData call. All requests go through mRequestAdapter, which calls this view's
 * handlers back.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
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
import com.android.dazhihui.ui.model.stock.Stock2990Vo;
import com.android.dazhihui.util.Drawer;

import java.util.ArrayList;
import java.util.List;

/**
 * 热点主题个股
 */
public class SpecialTopicStockView extends LinearLayout implements ResponseListener2, IRequestAdapterListener {
    private Context context;
    private LinearLayout stock_layout1;
    private LinearLayout stock_layout2;
    private TextView tv_stock1;
    private TextView tv_stock_zf1;
    private TextView tv_stock2;
    private TextView tv_stock_zf2;

    /**
     * Last bound data object. updateUI writes into its specialStockVos list, so setData has to run
     * before any response arrives.
     */
    private HotGroupVo.ListDataVo listDataVo;
    /**
     * Kept so that a retry can resend the request for the same block.
     */
    private String blockId;

    public SpecialTopicStockView(Context context) {
        this(context, null);
    }

    public SpecialTopicStockView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpecialTopicStockView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        LayoutInflater.from(context).inflate(R.layout.layout_special_topic_stock_view, this);
        stock_layout1 = (LinearLayout) findViewById(R.id.stock_layout1);
        stock_layout2 = (LinearLayout) findViewById(R.id.stock_layout2);
        tv_stock1 = (TextView) findViewById(R.id.tv_stock1);
        tv_stock2 = (TextView) findViewById(R.id.tv_stock2);
        tv_stock_zf1 = (TextView) findViewById(R.id.tv_stock_zf1);
        tv_stock_zf2 = (TextView) findViewById(R.id.tv_stock_zf2);
    }

    public void setData(HotGroupVo.ListDataVo dataVo) {
        listDataVo = dataVo;
        // The cached stocks are shown at once, before the network reply.
        updateUI(dataVo.specialStockVos);
        blockId = dataVo.blockId;
        // Resets the flag so that this bind gets its own single retry.
        repeat = false;
        sendRequest(blockId);
    }

    private void sendRequest(String BKCode) {
        // Writes fixed header fields, then the block code, as a packet under protocol 2990;
        // handleResponse accepts replies only under that protocol id.
        PacketWriter writer = new PacketWriter(2990);
        writer.setTag("PROTOCOL_2990");
        writer.writeShort(4095);
        writer.writeInt(638459);
        writer.writeByte(1);
        writer.writeByte(0);
        writer.writeShort(0);
        writer.writeShort(2);
        writer.addString(BKCode);
        ProtocolPacket packet = new ProtocolPacket(writer);
        // The listener is registered before sending, so the reply is routed to handleResponse.
        registRequestListener(packet);
        NetworkManager.getInstance().sendRequest(packet);
    }

    @Override
    public void handleResponse(Request2 request2, Response2 response2) {
        try {
            // A response of any other type throws here and is caught and printed below.
            ResponsePacket responsePacket = (ResponsePacket) response2;
            if (responsePacket == null) return;
            ResponsePacket.ResponseData responseData = responsePacket.getResponseData();
            if (responseData == null) return;
            int command = responseData.protocolId;
            if (command == 2990) {
                byte[] bytes = responseData.data;
                if (bytes == null) return;
                PacketReader reader = new PacketReader(bytes);

                // Header: the op code and version are passed to each record's decode, one int is
                // skipped, and the next int is the record count.
                int opCode = reader.readInt();
                int version = reader.readUnsignedShort();
                reader.readInt();
                int length = reader.readInt();
                List<HotGroupVo.SpecialStockVo> list = new ArrayList<>();
                for (int i = 0; i < length; i++) {
                    Stock2990Vo stock2990Vo = new Stock2990Vo();
                    // SpecialStockVo is an inner class, so each item needs an outer HotGroupVo
                    // instance.
                    HotGroupVo.SpecialStockVo stockVo = new HotGroupVo().new SpecialStockVo();
                    // One record that fails to decode drops the whole reply and leaves the rows as
                    // they were.
                    if (!stock2990Vo.decode(reader, opCode, version)) {
                        reader.close();
                        return;
                    }
                    stockVo.name = stock2990Vo.name;
                    stockVo.zx = stock2990Vo.zx;
                    stockVo.zshou = stock2990Vo.zshou;
                    list.add(stockVo);
                }
                updateUI(list);
                reader.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateUI(List<HotGroupVo.SpecialStockVo> stocks) {
        // A null list is ignored; an empty list hides both rows.
        if (stocks == null) return;
        if (stocks.size() > 1) {
            stock_layout1.setVisibility(View.VISIBLE);
            stock_layout2.setVisibility(View.VISIBLE);
            tv_stock1.setText(stocks.get(0).name);
            tv_stock2.setText(stocks.get(1).name);
            tv_stock_zf1.setText(getZf(stocks.get(0).zx, stocks.get(0).zshou));
            tv_stock_zf1.setTextColor(Drawer.getColor(stocks.get(0).zx, stocks.get(0).zshou));
            tv_stock_zf2.setText(getZf(stocks.get(1).zx, stocks.get(1).zshou));
            tv_stock_zf2.setTextColor(Drawer.getColor(stocks.get(1).zx, stocks.get(1).zshou));
        } else if (stocks.size() == 1) {
            stock_layout1.setVisibility(View.VISIBLE);
            stock_layout2.setVisibility(View.GONE);
            tv_stock1.setText(stocks.get(0).name);
            tv_stock_zf1.setText(getZf(stocks.get(0).zx, stocks.get(0).zshou));
            tv_stock_zf1.setTextColor(Drawer.getColor(stocks.get(0).zx, stocks.get(0).zshou));
        } else {
            stock_layout1.setVisibility(View.GONE);
            stock_layout2.setVisibility(View.GONE);
        }
        // When setData passes the stored list itself there is nothing to copy, and clearing it
        // first would empty the source before addAll.
        if (listDataVo.specialStockVos == stocks) return;
        if (listDataVo.specialStockVos == null) {
            listDataVo.specialStockVos = new ArrayList<>();
        }
        listDataVo.specialStockVos.clear();
        listDataVo.specialStockVos.addAll(stocks);
    }

    /**
     * If both zx and zshou are 0, the result is "--". Otherwise a "+" is added unless the
     * formatted text contains "-" or equals "0.00%": formatted text of 1.23% would become +1.23%.
     */
    public String getZf(int zx, int zshou) {
        if (zx == 0 && zshou == 0) {
            return "--";
        } else {
            String zf = Drawer.formatRate(zx, zshou);
            if (!(zf.contains("-") || zf.equals("0.00%"))) {
                zf = "+" + zf;
            }
            return zf;
        }
    }

    /**
     * True once a retry has been sent for the current bind.
     */
    private boolean repeat = false;

    @Override
    public void netException(Request2 request2, Exception e) {
        // The flag is set even after the retry, so a second failure sends nothing until setData
        // resets it.
        if (!repeat) sendRequest(blockId);
        repeat = true;
    }

    @Override
    public void handleTimeout(Request2 request2) {
        if (!repeat) sendRequest(blockId);
        repeat = true;
    }

    /**
     * Forwards each network callback to this view's own handler.
     */
    protected RequestAdapter mRequestAdapter = new RequestAdapter() {

        @Override
        public void handleResponseEx(Request2 request, Response2 response) {
            SpecialTopicStockView.this.handleResponse(request, response);
        }

        @Override
        public void netExceptionEx(Request2 request, Exception exception) {
            SpecialTopicStockView.this.netException(request, exception);
        }

        @Override
        public void handleTimeoutEx(Request2 request) {
            SpecialTopicStockView.this.handleTimeout(request);
        }

    };

    /**
     * These request methods delegate to the adapter, which holds the registered requests.
     */
    @Override
    public void registRequestListener(Request2 request) {
        this.mRequestAdapter.registRequestListener(request);
    }

    @Override
    public void sendRequest(Request2 request) {
        this.mRequestAdapter.sendRequest(request);
    }

    @Override
    public void removeRequest(Request2 request) {
        this.mRequestAdapter.removeRequest(request);
    }

    @Override
    public void setAutoRequest(Request2 request) {
        this.mRequestAdapter.setAutoRequest(request);
    }

    @Override
    public void setAutoRequestPeriod(long period) {
        mRequestAdapter.setAutoRequestPeriod(period);
    }

    /**
     * Periodic requests, stopping and teardown are all managed by the adapter.
     */
    public void startAutoRequestPeriod() {
        mRequestAdapter.startAutoRequestPeriod();
    }

    public void stop() {
        mRequestAdapter.stop();
    }

    public void destory() {
        mRequestAdapter.destory();
    }
}

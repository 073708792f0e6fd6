/*
 * Builds, registers and sends chart-data requests for a StockChartFragment, reading the current
 * stock and its active chart container from that fragment. One builder asks protocol 3015, subtype
 * 1001, for minute data starting at the newest minute already loaded. Three near-identical
 * builders send protocol 3020 requests for subtypes 103, 100 and 101, each with a small JSON body
 * holding the stock code. Each builder returns null without sending when the stock lacks the
 * feature, when there is no stock or minute-chart container, or when no minute data is loaded.
 * Otherwise it registers the fragment as listener, sends, and returns the packet.
 */
package com.android.dazhihui.ui.screen.stock;

import com.android.dazhihui.network.packet.ProtocolPacket;
import com.android.dazhihui.network.packet.PacketWriter;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.ui.model.stock.Stock3015Vo1001Subtype;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.widget.stockchart.MinChartContainer;
import com.android.dazhihui.ui.widget.stockchart.StockChartContainer;
import com.android.dazhihui.util.MarketTimeUtil;

public class StockChartRequests {
    /**
     * Supplies the stock, the active container and the send and listener calls; every builder
     * dereferences it, so it must be set before any build call.
     */
    private StockChartFragment fragment;

    public StockChartRequests(StockChartFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Sending is delegated to the fragment, which owns the network path.
     */
    private void sendRequest(Request2 request) {
        this.fragment.sendRequest(request);
    }

    private void registerListener(Request2 request) {
        this.fragment.registRequestListener(request);
    }

    /**
     * Returns null unless the stock supports FSDD, a minute-chart container exists and minute data
     * is loaded.
     */
    public ProtocolPacket buildFsddRequest() {
        if (!StockVo.isSupportFSDD(this.fragment.getStockVo())) {
            return null;
        }
        StockVo stockVo = this.fragment.getStockVo();
        StockChartContainer scc = this.fragment.getCurrentContainer();
        MinChartContainer minChartContainer = scc != null ? scc.getMinChartContainer() : null;
        if (stockVo == null || minChartContainer == null) {
            return null;
        }
        Stock3015Vo1001Subtype subtype = stockVo.getStock3015Vo1001FSDDMinDate();
        int[][] rawData = stockVo.getMinData();
        subtype.getLength();
        int len = stockVo.getMinLength();
        if (rawData == null || rawData.length == 0 || len == 0) {
            return null;
        }
        // Anchors the request at the last loaded minute: with len = 240, the time at index 239 is
        // converted to a timestamp.
        long startTime = MarketTimeUtil.getMinTimestmap(stockVo.getMinTime(len - 1));
        // Asks for one more entry than is loaded, e.g. 240 loaded minutes gives 241, written as a
        // short.
        int length = len + 1;
        ProtocolPacket req = new ProtocolPacket();
        // The outer 3015 packet, led by byte 3, wraps a 1001 subpacket that carries the code, the
        // start time and the count in that order.
        PacketWriter commonPkg = new PacketWriter(3015);
        commonPkg.writeByte(3);
        PacketWriter subCommonPkg = new PacketWriter(1001);
        subCommonPkg.addString(stockVo.getCode());
        subCommonPkg.addLong(startTime);
        subCommonPkg.writeShort(length);
        commonPkg.wrapLargePacket(subCommonPkg, 0, 0);
        req.addMessage(commonPkg);
        req.setScreenState(ProtocolPacket.ScreenState.PROTOCOL_SPECIAL);
        // Registration comes before sending so the fragment is already set to receive the reply.
        registerListener(req);
        sendRequest(req);
        return req;
    }

    /**
     * Gated on gold ZJL support and uses the same guards as the FSDD builder; the minute data only
     * acts as a precondition and is not sent. The 3020 wrapper, tagged PROTOCOL_3020_103, carries
     * subtype 103 with the stock-code JSON and is attached with id 1.
     */
    public ProtocolPacket buildZjl103Request() {
        if (StockVo.isSupportGoldZJL(this.fragment.getStockVo())) {
            StockVo stockVo = this.fragment.getStockVo();
            StockChartContainer scc = this.fragment.getCurrentContainer();
            MinChartContainer minChartContainer = scc != null ? scc.getMinChartContainer() : null;
            if (stockVo == null || minChartContainer == null) {
                return null;
            }
            int[][] rawData = stockVo.getMinData();
            int len = stockVo.getMinLength();
            if (rawData == null || rawData.length == 0 || len == 0) {
                return null;
            }
            ProtocolPacket req = new ProtocolPacket();
            PacketWriter master3020 = new PacketWriter(3020);
            master3020.writeByte(3);
            PacketWriter subWriter103 = new PacketWriter(103);
            master3020.setTag("PROTOCOL_3020_103");
            String body = buildStkCodeJson(stockVo);
            // The body goes in as raw JSON text, e.g. {"StkCode":"600000"}.
            subWriter103.addRawString(body);
            master3020.addPacketWithDxbId(subWriter103, (short) 1);
            req.addMessage(master3020);
            req.setScreenState(ProtocolPacket.ScreenState.PROTOCOL_SPECIAL);
            registerListener(req);
            sendRequest(req);
            return req;
        }
        return null;
    }

    /**
     * Matches buildZjl103Request except for subtype 100 and the tag PROTOCOL_3020_100.
     */
    public ProtocolPacket buildZjl100Request() {
        if (StockVo.isSupportGoldZJL(this.fragment.getStockVo())) {
            StockVo stockVo = this.fragment.getStockVo();
            StockChartContainer scc = this.fragment.getCurrentContainer();
            MinChartContainer minChartContainer = scc != null ? scc.getMinChartContainer() : null;
            if (stockVo == null || minChartContainer == null) {
                return null;
            }
            int[][] rawData = stockVo.getMinData();
            int len = stockVo.getMinLength();
            if (rawData == null || rawData.length == 0 || len == 0) {
                return null;
            }
            ProtocolPacket req = new ProtocolPacket();
            PacketWriter master3020 = new PacketWriter(3020);
            master3020.writeByte(3);
            PacketWriter subWriter100 = new PacketWriter(100);
            master3020.setTag("PROTOCOL_3020_100");
            String body = buildStkCodeJson(stockVo);
            subWriter100.addRawString(body);
            master3020.addPacketWithDxbId(subWriter100, (short) 1);
            req.addMessage(master3020);
            req.setScreenState(ProtocolPacket.ScreenState.PROTOCOL_SPECIAL);
            registerListener(req);
            sendRequest(req);
            return req;
        }
        return null;
    }

    /**
     * Matches the other ZJL builders except for subtype 101; of the two setTag calls, the second
     * leaves PROTOCOL_3020_101 as the final tag.
     */
    public ProtocolPacket buildZjl101Request() {
        if (StockVo.isSupportGoldZJL(this.fragment.getStockVo())) {
            StockVo stockVo = this.fragment.getStockVo();
            StockChartContainer scc = this.fragment.getCurrentContainer();
            MinChartContainer minChartContainer = scc != null ? scc.getMinChartContainer() : null;
            if (stockVo == null || minChartContainer == null) {
                return null;
            }
            int[][] rawData = stockVo.getMinData();
            int len = stockVo.getMinLength();
            if (rawData == null || rawData.length == 0 || len == 0) {
                return null;
            }
            ProtocolPacket req = new ProtocolPacket();
            PacketWriter master3020 = new PacketWriter(3020);
            master3020.writeByte(3);
            master3020.setTag("PROTOCOL_3020");
            PacketWriter subWriter101 = new PacketWriter(101);
            master3020.setTag("PROTOCOL_3020_101");
            String body = buildStkCodeJson(stockVo);
            subWriter101.addRawString(body);
            master3020.addPacketWithDxbId(subWriter101, (short) 1);
            req.addMessage(master3020);
            req.setScreenState(ProtocolPacket.ScreenState.PROTOCOL_SPECIAL);
            registerListener(req);
            sendRequest(req);
            return req;
        }
        return null;
    }

    /**
     * Puts the stock code into a one-field JSON object, e.g. code 600000 gives
     * {"StkCode":"600000"}.
     */
    private String buildStkCodeJson(StockVo stockVo) {
        return String.format("{\"StkCode\":\"%s\"}", new Object[]{stockVo.getCode()});
    }
}

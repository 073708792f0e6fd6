/*
 * Polls quotes for every held gold code every five seconds on the main thread and pushes each
 * parsed reply to registered GoldHqListener objects. refresh first makes sure holdings exist,
 * builds one GoldQuote per code on the first pass, sends a request per quote, and re-posts message
 * 100 to call itself again. Each reply is matched to its quote by the packet tag. clear stops the
 * loop and drops listeners but keeps the quote map.
 */
package com.android.dazhihui.ui.delegate.screen.gold.manage;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.ResponseListener2;
import com.android.dazhihui.network.packet.ProtocolPacket;
import com.android.dazhihui.network.packet.ResponsePacket;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketWriter;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.ui.delegate.screen.gold.bean.GoldHolding;
import com.android.dazhihui.ui.delegate.screen.gold.bean.GoldQuote;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class GoldQuoteManager implements ResponseListener2 {

    /**
     * Copy-on-write, so callbacks iterate a snapshot and a listener may add or remove itself while
     * being notified.
     */
    private CopyOnWriteArrayList<GoldHqListener> listeners;

    /**
     * Keyed by holding code, filled by loadQuotes, and handed by reference to every listener.
     */
    private ConcurrentHashMap<String, GoldQuote> quotes;

    private Handler handler;

    private GoldQuoteManager() {
        this.handler = null;
        this.listeners = new CopyOnWriteArrayList<>();
        this.quotes = new ConcurrentHashMap<>();
        // Bound to the main looper, so every delayed refresh runs on the UI thread, whatever
        // thread called refresh first.
        this.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                GoldQuoteManager.this.refresh();
            }
        };
    }

    public static GoldQuoteManager getInstance() {
        return GoldQuoteManagerHolder.instance;
    }

    private static class GoldQuoteManagerHolder {
        private static GoldQuoteManager instance = new GoldQuoteManager();
    }

    public boolean hasQuotes() {
        return this.quotes != null && !this.quotes.isEmpty();
    }

    public ConcurrentHashMap<String, GoldQuote> getQuotes() {
        return this.quotes;
    }

    /**
     * Adding the same listener twice has no effect, so each listener is notified once per reply.
     */
    public void addListener(GoldHqListener listener) {
        if (this.listeners != null && !this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    public void removeListener(GoldHqListener listener) {
        if (this.listeners != null) {
            this.listeners.remove(listener);
        }
    }

    private void loadQuotes() {
        // Quotes are built only while the map is empty, so codes absent on that pass get no entry.
        // Each name starts as "SG" plus the code, and the requests send that name.
        if (this.quotes.isEmpty()) {
            for (GoldHolding holding : GoldHoldingsManager.getInstance().getHoldings()) {
                GoldQuote quote = new GoldQuote(holding.getCode());
                quote.setName("SG" + holding.getCode());
                this.quotes.put(holding.getCode(), quote);
            }
        }
    }

    public void refresh() {
        // Without holdings, the load callback rebuilds quotes and calls refresh again. No delayed
        // message is posted on this path, so polling starts only after a holdings reply succeeds.
        if (!GoldHoldingsManager.getInstance().hasHoldings()) {
            GoldHoldingsManager.getInstance().load(new GoldHoldingsManager.HoldingsCallback() {
                @Override
                public void onLoaded() {
                    GoldQuoteManager.this.loadQuotes();
                    GoldQuoteManager.this.refresh();
                }
            });
            return;
        }
        loadQuotes();
        requestAll();
        // Removing any queued message first keeps a single pending refresh, so repeated calls do
        // not stack extra 5000 ms loops.
        if (this.handler.hasMessages(100)) {
            this.handler.removeMessages(100);
        }
        this.handler.sendEmptyMessageDelayed(100, 5000);
    }

    public void clear() {
        this.listeners.clear();
        // The quote map is kept, so a later refresh reuses its names, symbols and decimals.
        this.handler.removeMessages(100);
    }

    private void requestAll() {
        for (Map.Entry<String, GoldQuote> entry : this.quotes.entrySet()) {
            requestQuotes(entry.getKey(), entry.getValue());
        }
    }

    private void requestQuotes(String str, GoldQuote goldQuote) {
        PacketWriter[] writers;
        // An empty symbol means no 2939 reply has been parsed yet, so both 2939 and 2940 are sent;
        // after that, only 2940 is polled.
        if (TextUtils.isEmpty(goldQuote.getSymbol())) {
            writers = new PacketWriter[2];
            writers[0] = new PacketWriter(2939);
            writers[0].addString(goldQuote.getName());
            writers[1] = new PacketWriter(2940);
            writers[1].addString(goldQuote.getName());
        } else {
            writers = new PacketWriter[]{new PacketWriter(2940)};
            writers[0].addString(goldQuote.getName());
        }
        ProtocolPacket packet = new ProtocolPacket(writers);
        packet.setListener(this);
        // The tag is the map key, which handleResponse uses to find the quote that the reply
        // belongs to.
        packet.setTag(str);
        NetworkManager.getInstance().send(packet);
    }

    @Override
    public void handleResponse(Request2 request2, Response2 resp) {
        ResponsePacket.ResponseData responseData;
        if (resp != null) {
            if (resp instanceof ResponsePacket) {
                responseData = ((ResponsePacket) resp).getResponseData();
                GoldQuote goldQuote = this.quotes.get(request2.getTag());
                if (responseData != null) {
                    if (responseData.protocolId == 2939) {
                        byte[] data2939 = responseData.data;
                        if (data2939 == null || data2939.length == 0) {
                            return;
                        }
                        // Reads must follow the reply layout exactly; dropping any skip shifts
                        // every later field.
                        PacketReader reader = new PacketReader(data2939);
                        // The two strings become the name and symbol; after one skipped byte, the
                        // next byte is the decimals count.
                        String readString = reader.readString();
                        String readString2 = reader.readString();
                        reader.readByte();
                        int unsignDecode = reader.readByte();
                        reader.readShort();
                        // These four ints are stored as previous close, high, low and latest; the
                        // open price follows one more int and one more byte.
                        int decode = reader.readInt();
                        int decode2 = reader.readInt();
                        int decode3 = reader.readInt();
                        int decode4 = reader.readInt();
                        reader.readInt();
                        reader.readByte();
                        int decode5 = reader.readInt();
                        reader.skipByte();
                        goldQuote.setName(readString);
                        goldQuote.setSymbol(readString2);
                        goldQuote.setDecimals(unsignDecode);
                        goldQuote.setPrevClose(decode);
                        goldQuote.setOpenPrice(decode5);
                        goldQuote.setHighPrice(decode2);
                        goldQuote.setLowPrice(decode3);
                        goldQuote.setLatestPrice(decode4);
                        for (GoldHqListener listener : this.listeners) {
                            listener.getGoldStaticHq((String) request2.getTag(), this.quotes);
                        }
                    } else if (responseData.protocolId == 2940) {
                        byte[] data2940 = responseData.data;
                        if (data2940 != null && data2940.length != 0) {
                            PacketReader reader2 = new PacketReader(data2940);
                            // A flag byte of 1 means three extra ints follow the nine fixed ones,
                            // and they must be skipped before the depth block.
                            int unsignDecode6 = reader2.readByte();
                            int decode6 = reader2.readInt();
                            reader2.readInt();
                            reader2.readInt();
                            reader2.readInt();
                            reader2.readInt();
                            reader2.readInt();
                            reader2.readInt();
                            reader2.readInt();
                            reader2.readInt();
                            if (unsignDecode6 == 1) {
                                reader2.readInt();
                                reader2.readInt();
                                reader2.readInt();
                            }
                            reader2.readShort();
                            int levelCount = reader2.readShort();
                            // Level i is stored at 2i and 2i+1, so 5 levels give 10 ints and level
                            // 2 uses indexes 4 and 5.
                            int[] depth = new int[(levelCount * 2)];
                            for (int i = 0; i < levelCount; i++) {
                                depth[i * 2] = reader2.readInt();
                                depth[(i * 2) + 1] = reader2.readInt();
                            }
                            goldQuote.setDepth(depth);
                            // The first int after the flag byte is the latest price.
                            goldQuote.setLatestPrice(decode6);
                            for (GoldHqListener listener2 : this.listeners) {
                                listener2.getGoldHq((String) request2.getTag(), this.quotes);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void netException(Request2 request2, Exception exc) {
    }

    @Override
    public void handleTimeout(Request2 request2) {
    }
}

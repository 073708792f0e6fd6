/*
 * Keeps one cache of daily K-line records per stock code, shared by every observer registered for
 * that code. registerObserver creates or widens a DataCache and queues the code. RequestHandler
 * then sends the queued requests 50 ms after the last queue change, so a burst of registrations
 * sends each code once. DataCache.request sends a 2944 records request, bundling a 2939 request
 * while the decimal count is unknown. RequestListener parses replies to that latest packet, and
 * DataCache.onResult notifies observers once both records and decimal count are held.
 */
package com.android.dazhihui.util;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketWriter;
import com.android.dazhihui.network.packet.ProtocolPacket;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponseListener2;
import com.android.dazhihui.network.packet.ResponsePacket;
import com.android.dazhihui.ui.widget.stockchart.KChartMiddleLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

public class KLineDataManager {
    private static final String TAG = "KLineData";

    private static final KLineDataManager sInstance = new KLineDataManager();
    /**
     * Entries are added but never removed, so cached records outlive their observers and reach the
     * next one to register.
     */
    private final HashMap<String, DataCache> map = new HashMap<>();
    /**
     * Codes waiting for the next handler pass; request(code, add) keeps them free of duplicates.
     */
    private final List<String> needRequestStock = new ArrayList<>();
    private final RequestHandler handler = new RequestHandler(this);

    private KLineDataManager() {
    }

    public static KLineDataManager getInstance() {
        return sInstance;
    }

    public void registerObserver(@NonNull KLineObserver observer, @NonNull RequestParma requestParma) {
        if (!TextUtils.isEmpty(requestParma.code)) {
            DataCache cache = map.get(requestParma.code);
            // A non-negative decimalLen from the caller wins, then a decimal count the cache
            // already holds, else -1 for unknown. The value is used only when a new cache is
            // built; an existing cache keeps its own.
            final int decimal = requestParma.decimalLen >= 0 ? requestParma.decimalLen :
                    (cache != null && cache.decimal >= 0 ? cache.decimal : -1);
            if (cache == null) {
                cache = new DataCache(observer, requestParma.code, decimal, requestParma.lastDate, requestParma.size);
                map.put(requestParma.code, cache);
            } else {
                cache.setDateAndSize(requestParma.lastDate, requestParma.size);
                cache.registerObserver(observer);
            }
            // needRequest starts true and is cleared only by a result that covers the range. So a
            // code is queued until such data arrives, and again whenever setDateAndSize widens the
            // range.
            if (cache.needRequet()) {
                request(requestParma.code, true);
            }
            // An observer joining after data has arrived gets it at once instead of waiting for
            // the next reply.
            if (cache.decimal >= 0 && cache.data != null && cache.data.length > 0) {
                observer.onUpdate(cache.data, cache.decimal);
            }
            Functions.Log(TAG, "registerObserver " + observer.hashCode());
        }
    }

    //  添加或删除需要请求的代码
    private void request(@NonNull String code, boolean add) {
        if (add) {
            if (!needRequestStock.contains(code)) {
                needRequestStock.add(code);
            }
        } else {
            needRequestStock.remove(code);
        }
        // Each change restarts the 50 ms delay, so the queue is sent only once changes stop for 50
        // ms.
        handler.removeMessages(100);
        handler.sendEmptyMessageDelayed(100, 50);
    }

    private void request() {
        // Codes reach the queue only after their cache is in the map, which drops nothing, so each
        // lookup finds a cache.
        for (String code : needRequestStock) {
            DataCache cache = map.get(code);
            cache.request();
        }

        needRequestStock.clear();
    }

    public void unregisterObserver(@NonNull KLineObserver observer, @Nullable String code) {
        if (!TextUtils.isEmpty(code)) {
            DataCache cache = map.get(code);
            if (cache != null) {
                cache.unregisterObserver(observer);
            }
            // The code leaves the pending queue only once no observers remain.
            if (cache == null || cache.list.isEmpty()) {
                request(code, false);
            }
            Functions.Log(TAG, "unregisterObserver " + observer.hashCode());
        }
    }

    /**
     * Bound to one DataCache. Replies are matched against that cache's latest packet, so answers
     * to an earlier request that a newer request() replaced are ignored.
     */
    private static class RequestListener implements ResponseListener2 {
        private DataCache cache;

        RequestListener(DataCache cache) {
            this.cache = cache;
        }

        @Override
        public void handleResponse(Request2 request2, Response2 response2) {
            if (request2 == cache.request && response2 instanceof ResponsePacket) {
                ResponsePacket.ResponseData data = ((ResponsePacket) response2).getResponseData();
                if (data.protocolId == 2944) {
                    int[][] did = null;
                    try {
                        did = parse2944Data(data.data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A failed parse reports failure, which leaves earlier records in place.
                    cache.onResult(did != null, 2944, did);
                } else if (data.protocolId == 2939) {
                    int decimal = -1;
                    try {
                        decimal = parse2939Data(data.data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    cache.onResult(decimal >= 0, 2939, decimal);
                }
            }
        }

        @Override
        public void netException(Request2 r, Exception e2) {
            // Failure for both commands stores nothing, but it still notifies observers if records
            // and a decimal count were already held.
            if (r == cache.request) {
                cache.onResult(false, 2939, -1);
                cache.onResult(false, 2944, null);
            }
        }

        @Override
        public void handleTimeout(Request2 r) {
            if (r == cache.request) {
                cache.onResult(false, 2939, -1);
                cache.onResult(false, 2944, null);
            }
        }

        private int[][] parse2944Data(byte[] data) {
            PacketReader buffer = new PacketReader(data);
            // The mask byte decides whether each record carries an eighth int.
            int _data_mask = buffer.readByte();
            int cmdData_count = buffer.readShort();
            int[][] sdata = null;
            // A count of zero or less returns null, which the listener reports as failure, so an
            // empty reply never replaces cached records.
            if (cmdData_count > 0) {
                sdata = new int[cmdData_count][8];
                long vol, amo;
                for (int sj = 0; sj < cmdData_count; sj++) {
                    sdata[sj][0] = buffer.readInt();//date
                    sdata[sj][1] = buffer.readInt();
                    sdata[sj][2] = buffer.readInt();
                    sdata[sj][3] = buffer.readInt();
                    sdata[sj][4] = buffer.readInt();

                    // The volume comes before the amount; the volume is stored in units of 100
                    // and the amount in units of 10^4 so both fit in an int.
                    vol = Drawer.parseLong(buffer.readInt());
                    sdata[sj][5] = (int) (vol / 100);

                    amo = Drawer.parseLong(buffer.readInt());
                    sdata[sj][6] = (int) (amo / 10000);

                    // 掩码为1时每条记录多一个字段
                    if (_data_mask == 1) {
                        sdata[sj][7] = buffer.readInt();
                    }
                }
                buffer.close();
            }
            return sdata;
        }

        /**
         * Reads the 2939 body in order but returns only the byte after the two leading strings,
         * which becomes the cache's decimal count. Empty input returns -1, which the listener
         * treats as failure.
         */
        private int parse2939Data(byte[] data) {
            if (data == null || data.length == 0) return -1;

            PacketReader buffer = new PacketReader(data);
            buffer.readString();
            buffer.readString();
            int[] temp = new int[8];
            temp[0] = buffer.readByte();
            temp[1] = buffer.readByte();//decimalLen
            temp[2] = buffer.readShort();
            temp[3] = buffer.readInt();
            temp[4] = buffer.readInt();
            temp[5] = buffer.readInt();
            temp[6] = buffer.readInt();
            temp[7] = buffer.readInt();
            buffer.readByte();
            buffer.readInt();
            buffer.readByte();
            buffer.readShort();
            Drawer.formatPrice(temp[4], temp[1]);
            Drawer.formatPrice(temp[5], temp[1]);
            buffer.readInt();
            buffer.readString();
            buffer.readShort();
            buffer.readByte();
            buffer.readInt();
            buffer.readShort();
            buffer.close();
            return temp[1];
        }
    }

    /**
     * Per-code state: observers, the decimal count (-1 until known), the latest records, the
     * wanted range as newest date plus record count, and the packet whose reply is awaited.
     */
    private static class DataCache {
        private List<KLineObserver> list = new ArrayList<>();
        private String code;
        private int decimal;
        private int[][] data;
        private int size, lastDate;

        private ProtocolPacket request;
        private RequestListener listener;

        private boolean needRequest;

        DataCache(KLineObserver observer, String code, int decimal, int lastDate, int size) {
            this.registerObserver(observer);
            this.code = code;
            this.decimal = decimal;
            this.listener = new RequestListener(this);
            this.lastDate = lastDate;
            this.size = size;
            needRequest = true;
        }

        void registerObserver(@NonNull KLineObserver observer) {
            if (!list.contains(observer)) {
                list.add(observer);
            }
        }

        void unregisterObserver(@NonNull KLineObserver observer) {
            list.remove(observer);
        }

        private void notifyDataChanged() {
            for (KLineObserver observer : list) {
                observer.onUpdate(data, decimal);
            }
        }

        /**
         * The 2939 sub-request is added only while the decimal count is unknown, so later
         * refreshes fetch records alone in the same single packet.
         */
        void request() {
            PacketWriter writer = new PacketWriter(2944);
            writer.addString(this.code);
            writer.writeByte(KChartMiddleLayout.KLinePeriodType.PERIOD_DAY.getValue());//周期
            writer.writeInt(0);
            writer.writeShort(getSize(lastDate, size));//返回记录的条数
            writer.writeByte(2);

            ProtocolPacket message = new ProtocolPacket(writer);
            message.setLabel("2944-港股通" + this.code);
            message.setListener(listener);

            if (decimal < 0) {
                PacketWriter writer1 = new PacketWriter(2939);
                writer1.addString(this.code);
                message.addMessage(writer1);
            }
            NetworkManager.getInstance().sendRequest(message);
            // Stored so RequestListener accepts replies to this packet only.
            request = message;
            Functions.Log(TAG, "request 港股通 " + this.code);
        }

        /**
         * lastDate is yyyyMMdd, or -1 for none. The method counts whole days from that date to now
         * in GMT+8 (month minus one for Calendar) and adds size plus one. A lastDate three days
         * back with size 100 requests 104 records.
         */
        private int getSize(int lastDate, int size) {
            if (lastDate == -1) return size;
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
            calendar.set(Calendar.YEAR, lastDate / 10000);
            calendar.set(Calendar.MONTH, lastDate % 10000 / 100 - 1);
            calendar.set(Calendar.DAY_OF_MONTH, lastDate % 100);
            long delta = System.currentTimeMillis() - calendar.getTimeInMillis();
            long deltaDay = delta / 1000 / 3600 / 24;
            return (int) (deltaDay + size + 1);
        }

        /**
         * Success stores the result for its command, and observers hear only once both records and
         * a decimal count are held. needRequest is cleared when the newest record date reaches
         * lastDate and the oldest lies below newest minus size, comparing yyyyMMdd integers.
         */
        void onResult(boolean success, int command, Object obj) {
            if (success) {
                if (command == 2944) {
                    data = (int[][]) obj;
                } else if (command == 2939) {
                    decimal = (int) obj;
                }
            }
            if (data != null && decimal >= 0) {
                int maxData = 0, minData;
                if (data.length > 0) {
                    maxData = data[data.length - 1][0];
                }
                minData = data[0][0];
                if (maxData >= this.lastDate && (minData < (maxData - this.size))) {
                    needRequest = false;
                }
                notifyDataChanged();
            }
        }

        /**
         * Only a wider range is taken: a later lastDate or an earlier start (lastDate - size)
         * replaces both values and marks a refetch. For example, the same lastDate with size 200
         * instead of 100 triggers one; a narrower range changes nothing.
         */
        void setDateAndSize(int lastDate, int size) {
            if (lastDate > this.lastDate || (lastDate - size) < (this.lastDate - this.size)) {
                needRequest = true;
                this.lastDate = lastDate;
                this.size = size;
            }
        }

        boolean needRequet() {
            return needRequest;
        }
    }

    /**
     * Any message runs the queued requests; only message 100 is posted, by request(code, add).
     */
    private static class RequestHandler extends Handler {
        private KLineDataManager manager;

        RequestHandler(KLineDataManager manager) {
            this.manager = manager;
        }

        @Override
        public void handleMessage(Message msg) {
            manager.request();
        }
    }

    /**
     * Every observer of a code receives the same array object held in the cache.
     */
    public interface KLineObserver {
        void onUpdate(int[][] data, int decimal);
    }

    /**
     * A lastDate of -1 makes size the record count as is. A negative decimalLen means the decimal
     * count is unknown and is fetched unless the cache already holds it.
     */
    public static class RequestParma {
        String code;
        int lastDate, size;
        int decimalLen;

        public RequestParma(String code, int lastDate, int size, int decimalLen) {
            this.code = code;
            this.lastDate = lastDate;
            this.size = size;
            this.decimalLen = decimalLen;
        }
    }
}

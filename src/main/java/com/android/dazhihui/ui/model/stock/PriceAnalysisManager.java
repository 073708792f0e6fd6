/*
 * Keeps a subscription for live order-push data on one stock code alive and decodes the protocol
 * 3018 replies into value objects. register3018_101 stores the code and callback, sends a
 * "subscribe" request and starts a Handler loop that resends it every 30 seconds until
 * unRegister3018_101 clears the flag. Every request names this object as listener, so replies
 * arrive in handleResponse and then decodem3018Req. Decoded push lists (sub type 100) go to the
 * registered callback. dataProcesNext merges those lists into a newest-first display list and sets
 * the buy/sell run links, arrows and volume labels on each item.
 */
package com.android.dazhihui.ui.model.stock;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;

import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketWriter;
import com.android.dazhihui.network.packet.ProtocolPacket;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponseListener2;
import com.android.dazhihui.network.packet.ResponsePacket;
import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.ui.controller.ConfigController;
import com.android.dazhihui.util.zip.ZipUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PriceAnalysisManager implements ResponseListener2{
    public static final String TAG = "PriceAnalysisManager";
    /**
     * Lazily created by getInstace with no locking, so the first call should happen on one thread.
     */
    public static PriceAnalysisManager s_Instance;
    private String mStockCode;
    public static final String TYPE_3018_101_SUB = "subscribe";
    public static final String TYPE_3018_101_UNSUB = "unsubscribe";
    /**
     * Resend period in milliseconds: 30 * 1000 = 30000 ms, that is, 30 seconds between subscribe
     * resends.
     */
    public static final int REGISTER_PUSH_REFRESH = 30*1000;//定时推送的时间
    public static final int REGISTER_PUSH_TIMED = 333;
    /**
     * Read by the Handler before each resend; only register3018_101 sets it and only
     * unRegister3018_101 clears it, which is what ends the timer loop.
     */
    private boolean isPushing = false;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the singleton, so the
     * resend messages run on that thread.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each tick resends "subscribe" for the stored mStockCode and queues the next tick, so
            // the loop goes on as long as isPushing is true.
            if (msg.what == REGISTER_PUSH_TIMED) {
                if(isPushing) {
                    PriceAnalysisManager.getInstace().send3018_101Request(TYPE_3018_101_SUB);
                    // Removing pending ticks before queuing a new one keeps at most one tick
                    // queued, so the loop cannot double up.
                    mHandler.removeMessages(REGISTER_PUSH_TIMED);
                    mHandler.sendEmptyMessageDelayed(REGISTER_PUSH_TIMED, REGISTER_PUSH_REFRESH);
                }
            }
        }
    };
    /**
     * Receives each decoded sub type 100 push list. It runs on the thread that delivers network
     * responses, because decodem3018Req calls it directly.
     */
    public interface Push100ValueCallBack {
        void onReceive100(ArrayList<Stock3018_100Vo> vector);
    }
    /** 股票成交 请求对象(101) */
    private ProtocolPacket m3018_101Req;
    private Push100ValueCallBack mPush100ValueCallBack;
    /** 股票成交 请求对象(102) */
    private ProtocolPacket m3018_102Req;

    /**
     * The one shared instance holds the stock code, the callback and the timer state. A second
     * instance would run its own separate resend loop.
     */
    public static PriceAnalysisManager getInstace(){
        if (s_Instance == null) {
            s_Instance = new PriceAnalysisManager();
        }
        return s_Instance;
    }
    /**
     * 注册获取实时主推委托推送
     *
     */
    public void register3018_101(Push100ValueCallBack push100ValueCallBack, String stockcode){
        // The code is stored before the request is built because getRequest3018_101Json and every
        // later timer resend read mStockCode. Calling this again with another code replaces the
        // first, since only one subscription is tracked.
        this.mStockCode = stockcode;
        mPush100ValueCallBack = push100ValueCallBack;
        isPushing = true;
        // The timer is restarted before the immediate send, so the next resend comes a full 30
        // seconds after this one.
        mHandler.removeMessages(REGISTER_PUSH_TIMED);
        mHandler.sendEmptyMessageDelayed(REGISTER_PUSH_TIMED, REGISTER_PUSH_REFRESH);
        send3018_101Request(TYPE_3018_101_SUB);
    }

    /**
     * 反注册获取实时主推委托推送
     */
    public void unRegister3018_101(String stockcode){
        // The code is stored so the "unsubscribe" JSON names it. The callback is dropped first, so
        // a push that arrives after this call is decoded but not delivered.
        mStockCode = stockcode;
        mPush100ValueCallBack = null;
        isPushing = false;
        mHandler.removeMessages(REGISTER_PUSH_TIMED);
        send3018_101Request(TYPE_3018_101_UNSUB);
    }
    /**
     * Parses one protocol 3018 payload in two stages. The first stage reads the outer header and
     * extracts the body; the second stage decodes the records once the outer reader is closed.
     * Every exception is printed and swallowed, so bad input only means that nothing is delivered.
     */
    public void decodem3018Req(@Nullable byte[] data) {
        PacketReader reader = new PacketReader(data);
        int mainType;
        int subType = 0;
        PacketReader data_reader = null;
        try {
            // Main type 2 carries replies with sub type 101 or 102, and main type 3 carries pushes
            // with sub type 100. Any other value leaves data_reader null, so nothing further is
            // decoded.
            mainType = reader.readUnsignedByte();
            if (mainType == 2) {
                subType = reader.readShort();
                int index_ret = reader.readShort();
                int index = reader.readInt();
                int index_id = reader.readInt();
                // Body layout: a length int, then a mode int. If the mode is 0, `length` raw bytes
                // follow. Otherwise the mode value itself is the count of zlib bytes to read and
                // inflate.
                if (subType == 102) {//委托数据返回
                    int length = reader.readInt();
                    int unzip_type = reader.readInt();
                    byte[] bzip = null;
                    if (unzip_type == 0) {
                        try {
                            bzip = reader.readBytes(length);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            bzip = ZipUtil.decompressZlib(reader.readBytes(unzip_type));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (bzip != null) {
                        data_reader = new PacketReader(bzip);
                    }
                } else if(subType == 101) {
                    // A sub type 101 reply is a JSON string. It is only logged and parsed, and
                    // produces no data_reader.
                    String str = reader.readString();
                    Log.d("PriceAnalysisManager", "3018_101Vo jsonData = " + str);
                    try {
                        JSONObject object = new JSONObject(str);
                        int baseResult = object.optInt("result", -1);
                        String msg = object.optString("msg");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            } else if (mainType == 3) {
                // The push header has the same shape as the reply header (short, short, int, int)
                // before the sub type check.
                subType = reader.readShort();
                int sequence = reader.readShort();
                int index = reader.readInt();
                int index_id = reader.readInt();
                // Same length/mode body rule as sub type 102: mode 0 means `length` raw bytes, and
                // any other mode means that many compressed bytes are inflated.
                if (subType == 100) {//主推数据返回
                    Log.d(TAG, "PROTOCOL_3018_100 推送返回");
                    int length = reader.readInt();
                    int unzip_type = reader.readInt();
                    byte[] bzip = null;
                    if (unzip_type == 0) {
                        try {
                            bzip = reader.readBytes(length);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            bzip = ZipUtil.decompressZlib(reader.readBytes(unzip_type));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (bzip != null) {
                        data_reader = new PacketReader(bzip);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The outer reader is closed before the records are decoded; from here on, all reads use
        // the separate reader over the extracted body.
        reader.close();
        if (data_reader != null) {
            int ver;
            int count;
            Stock3018_100Vo baseVo100;
            Stock3018_102Vo baseVo102;
            // Record block: a version short, then a count int, then `count` records, each decoded
            // with that version. A count of 0 gives an empty list, which is still passed to the
            // callback.
            if (subType == 100) {
                ArrayList<Stock3018_100Vo> list = new ArrayList<>();
                try {
                    ver = data_reader.readShort();
                    count = data_reader.readInt();
                    for (int x = 0; x < count; x++) {
                        baseVo100 = new Stock3018_100Vo();
                        baseVo100.decode(data_reader, ver);
                        list.add(baseVo100);
                    }
                    Log.d(TAG, "3018_100Vo list.size = " + list.size());
                    // The callback is read at delivery time, so a list that arrives after
                    // unRegister3018_101 is dropped.
                    if (mPush100ValueCallBack != null) {
                        mPush100ValueCallBack.onReceive100(list);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (subType == 102) {
                // Sub type 102 records are decoded and counted in the log, but are not passed on
                // anywhere.
                ArrayList<Stock3018_102Vo> list = new ArrayList<>();
                try {
                    ver = data_reader.readShort();
                    count = data_reader.readInt();
                    for (int x = 0; x < count; x++) {
                        baseVo102 = new Stock3018_102Vo();
                        baseVo102.decode(data_reader, ver);
                        list.add(baseVo102);
                    }
                    Log.d(TAG, "3018_102Vo list.size = " + list.size());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            data_reader.close();
        }
    }

    /**
     * 获取实时委托数据
     */
    public void send3018_101Request(String type) {
        Log.d(TAG, "send3018_101Request type=" + type);
        // Each call builds a new packet and overwrites the stored one. The timer resends go
        // through this same method.
        m3018_101Req = new ProtocolPacket();
        // Outer protocol id 0x0BCA is 3018 in decimal, the same id that handleResponse checks
        // before decoding.
        PacketWriter ws = new PacketWriter(0x0BCA);
        ws.setTag("PROTOCOL_3018_101");
        // Writes main type byte 2, followed by the sub type 101 JSON body in an inner writer.
        ws.writeByte(2);
        PacketWriter ws2 = new PacketWriter(101);
        ws2.setTag("PROTOCOL_3018_101");
        ws2.addString(getRequest3018_101Json(type));
        // The inner packet is wrapped together with the current session id from ConfigController,
        // which is read afresh on each send.
        ws.wrapLargePacketTertiary(ws2, 1, ConfigController.getInstance().getSessionId());
        m3018_101Req.addMessage(ws);
        m3018_101Req.setScreenState(ProtocolPacket.ScreenState.PROTOCOL_SPECIAL);
        // Registering this object as listener sends the reply, timeout or network error back to
        // the three callbacks below.
        m3018_101Req.setListener(this);
        NetworkManager.getInstance().send(m3018_101Req);
    }

    /**
     * Builds {header:{platform,version,device_id}, stock, method}, where method is "subscribe" or
     * "unsubscribe". A JSON error is printed and the fields added so far are still sent.
     */
    private String getRequest3018_101Json(String type) {
        JSONObject object = new JSONObject();
        try {
            JSONObject header = new JSONObject();
            header.put("platform", AppSettings2.getInstance().getPlatform());
            header.put("version", AppSettings2.getInstance().getVersion());
            header.put("device_id", AppSettings2.getInstance().getDeviceId());
            object.put("header", header);
            object.put("stock", mStockCode);
            object.put("method", type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * 获取逐笔成交数据
     */
    public void send3018_102Request() {
        // Built like the sub type 101 request, except that the main type byte is 3, the inner type
        // is 102 and the JSON comes from getRequest3018_102Json.
        m3018_102Req = new ProtocolPacket();
        PacketWriter ws = new PacketWriter(0x0BCA);
        ws.setTag("PROTOCOL_3018_102");
        ws.writeByte(3);
        PacketWriter ws2 = new PacketWriter(102);
        ws2.setTag("PROTOCOL_3018_102");
        ws2.addString(getRequest3018_102Json());
        ws.wrapLargePacketTertiary(ws2, 1, ConfigController.getInstance().getSessionId());
        m3018_102Req.addMessage(ws);
        m3018_102Req.setScreenState(ProtocolPacket.ScreenState.PROTOCOL_SPECIAL);
        m3018_102Req.setListener(this);
        NetworkManager.getInstance().send(m3018_102Req);
    }

    /**
     * Same header block as the 101 request, plus fixed stock, btime and etime values.
     */
    private String getRequest3018_102Json() {
        JSONObject object = new JSONObject();
        try {
            JSONObject header = new JSONObject();
            header.put("platform", AppSettings2.getInstance().getPlatform());
            header.put("version", AppSettings2.getInstance().getVersion());
            header.put("device_id", AppSettings2.getInstance().getDeviceId());
            object.put("header", header);
            object.put("stock", "SH601519");
            object.put("btime", 1566349200);
            object.put("etime", 1566370800);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    @Override
    public void handleResponse(Request2 request, Response2 response) {
        // Only ResponsePacket replies with a non-empty body and protocol id 3018 reach the
        // decoder. Other replies are ignored without a message.
        byte[] data;
        if ((response instanceof ResponsePacket)) {
            ResponsePacket.ResponseData responseData = ((ResponsePacket) response).getResponseData();
            data = responseData.data;
            if ((data == null) || (data.length == 0)) {
                return;
            }
            if (responseData.protocolId == 3018) {
                try {
                    decodem3018Req(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void netException(Request2 request, Exception exception) {
        // Only logs. A failed subscribe is not retried here; the next timer tick sends it again.
        Log.d(TAG, "netException()");

    }

    @Override
    public void handleTimeout(Request2 request) {
        // Only logs; as with network errors, the timer loop is the only path that sends the
        // request again.
        Log.d(TAG, "handleTimeout()");
    }


    /**
     * 判断最近一笔委托买 id是否相同
     */
    public boolean iswtbuyIdEqual(Stock3018_100Vo vo1, Stock3018_100Vo vo) {
        // Returns false if either side is null. This makes the first item added to an empty list
        // count as a break in the buy run.
        if (vo1 == null || vo == null || vo1.wtRealBuyId != vo.wtRealBuyId) {
            return false;
        }
        return true;
    }

    /**
     * 判断最近一笔委托卖 id是否相同
     */
    public boolean iswtsellIdEqual(Stock3018_100Vo vo1, Stock3018_100Vo vo) {
        // Same null rule as the buy check, applied to the sell order id.
        if(vo1 == null || vo == null || vo1.wtRealSellId != vo.wtRealSellId) {
            return false;
        }
        return true;
    }

    /**
     * 合并主推委托数据并计算显示标记
     *
     * @param current
     * @param next
     * @param isNeedupdate 是否需要更新 arraylist 中已算好的路径
     * @param isPushnext 是否是下一次推送的对象
     * @return
     */
    public synchronized ArrayList<Stock3018_100Vo> dataProcesNext(ArrayList<Stock3018_100Vo> current,
                                                                  List<Stock3018_100Vo> next,
                                                                  boolean isNeedupdate,
                                                                  boolean isPushnext) {
        // Each incoming batch is read in ascending order, oldest first. With isPushnext false it
        // is added at the head of the newest-first list; with true it is added at the tail as
        // older data. A run is a stretch of adjacent items with the same buy (or sell) order id.
        // Each finished run gets one volume label in its middle, its arrow flags copied from its
        // two ends, and the caller's items are changed in place.
        List<Stock3018_100Vo> nextList = next;
        ArrayList<Stock3018_100Vo> currentList = current;// arraylist 中已算好的路径


        // Head branch: index 0 of currentList is the newest item, and each new item is inserted in
        // front of it.
        if(!isPushnext) {
            if (currentList == null) currentList = new ArrayList<Stock3018_100Vo>();
            if (nextList == null || nextList.size() == 0) {
                return currentList;
            }

            // Skips leading batch items that have the same timestamp as the current head and a
            // zbcjId no greater than its own. Example: head (T, 50) and batch
            // [(T,49),(T,50),(T,51)] give i=2, so only (T,51) is kept. If every item is skipped,
            // the clear() empties the caller's list.
            if (currentList.size()> 0 ) {
                long timestamp = currentList.get(0).timeStamp;
                int i = 0;
                boolean isQiehuan = false;
                while (i < nextList.size() && timestamp == nextList.get(i).timeStamp &&
                        currentList.get(0).zbcjId >= nextList.get(i).zbcjId) {
                    i++;
                    isQiehuan = true;
                }
                if( isQiehuan ){
                    if( i == nextList.size() )
                        nextList.clear();
                    else
                        nextList = nextList.subList(i,nextList.size());
                    if(nextList.size() == 0){
                        return currentList;
                    }
                }
                // After the skip, if the oldest remaining batch item is older than the head by
                // zbcjId, the batch does not continue the list. The list is then returned
                // unchanged.
                if( currentList.get(0).zbcjId  > nextList.get(0).zbcjId ){
                    Log.d(TAG,"更新较新数据 数据顺序不匹配");
                    return currentList;
                }

            }


            // Seeds the open runs from the head: items keep being collected while the buy (or
            // sell) id matches the previous collected item. The walk stops once both runs have hit
            // a different id. Element 0 of each run is its newest item.
            ArrayList<Stock3018_100Vo> nextbuyList = new ArrayList<Stock3018_100Vo>();
            ArrayList<Stock3018_100Vo> nextsellList = new ArrayList<Stock3018_100Vo>();
            if(currentList.size()>0) {
                boolean isbbuy = false;
                boolean isbsell = false;
                for (int i = 0; i < currentList.size(); i++) {

                    if(i == 0){
                        nextbuyList.add(currentList.get(0));
                        nextsellList.add(currentList.get(0));
                        continue;
                    }

                    // The first mismatch only marks a side as ended. The loop breaks at the next
                    // mismatch, once the other side has also ended.
                    if (!isbbuy) {
                        if(nextbuyList.get(nextbuyList.size()-1).wtRealBuyId== currentList.get(i).wtRealBuyId){
                            nextbuyList.add(currentList.get(i));
                        }else{
                            if(isbsell){
                                break;
                            }else {
                                isbbuy = true;
                            }
                        }
                    }

                    if (!isbsell) {
                        if(nextsellList.get(nextsellList.size()-1).wtRealSellId == currentList.get(i).wtRealSellId){
                            nextsellList.add(currentList.get(i));
                        }else{
                            if(isbbuy){
                                break;
                            }else {
                                isbsell = true;
                            }
                        }
                    }


                }
            }

            // After the loop this holds the last batch item added, which is now the head and so
            // the newest item.
            Stock3018_100Vo currentLast = null;//使用数据中的最后一个数据

            // preVo is the head before each insert, so every new item is compared with the item
            // just newer-placed before it.
            for (int i = 0; i  < nextList.size(); i++) {
                Stock3018_100Vo preVo;
                if (currentList.size() == 0) {
                    preVo = null;
                } else {
                    preVo = currentList.get(0);
                }
                Stock3018_100Vo nextVo = nextList.get(i);
                currentLast = nextVo;

                // Inserting before the flag updates is safe, because preVo was captured first and
                // currentList is not read again in this step.
                currentList.add(0, nextVo);
                //**************************买委托方向**************************
                if (iswtbuyIdEqual(nextVo, preVo)) {
                    // Same buy id: the two items are linked, the older item is added to an empty
                    // run so the run includes both, and the new item becomes the run's newest end.
                    preVo.iswtbuyIdEqualNext = true;
                    nextVo.iswtbuyIdEqualPre = true;
                    if (nextbuyList.size() == 0) {
                        nextbuyList.add(0, preVo);
                    }
                    nextbuyList.add(0, nextVo);
                } else {
                    // When the buy id changes, the older item gets an up arrow unless it is an end
                    // order. The new item gets a down arrow unless it is a first order.
                    if( preVo != null && !preVo.iswtbuyEndOrder )
                        preVo.iswtbuyShowUpArrow = true;
                    if( !nextVo.iswtbuyFirstOrder )
                        nextVo.iswtbuyShowDownArrow = true;

                    // The run that just ended is finalized before it is cleared. If no run was
                    // open, the older item stands alone and shows its own volume.
                    if (nextbuyList.size() > 0) {
                        // Middle counted from the newest end: a run of 4 gives (4-1)/2 = 1, the
                        // second newest; a run of 3 gives 1, the centre.
                        int index = (nextbuyList.size()-1)/2;
                        nextbuyList.get(index).iswtbuyShowVol = true;
                        nextbuyList.get(index).iswtbuyShowUpArrow = nextbuyList.get(0).iswtbuyShowUpArrow;
                        nextbuyList.get(index).iswtbuyShowDownArrow = nextbuyList.get(nextbuyList.size()-1).iswtbuyShowDownArrow;
                        // With isNeedupdate true, labels already on other members stay as they
                        // are; otherwise only the middle item keeps a volume label.
                        if (!isNeedupdate) {
                            for (int j = 0; j < nextbuyList.size(); j++) {
                                if (j != index)
                                    nextbuyList.get(j).iswtbuyShowVol = false;
                            }
                        }
                        nextbuyList.clear();
                    } else {
                        if(preVo != null)
                            preVo.iswtbuyShowVol = true;
                    }
                }

                //**************************卖委托方向**************************
                if (iswtsellIdEqual(nextVo, preVo)) {
                    // The sell side follows the same run and arrow rules as the buy side, using
                    // the sell order id and the sell flags.
                    preVo.iswtsellIdEqualNext = true;
                    nextVo.iswtsellIdEqualPre = true;
                    if (nextsellList.size() == 0) {
                        nextsellList.add(0, preVo);
                    }
                    nextsellList.add(0, nextVo);

                } else {
                    if( preVo != null && !preVo.iswtsellEndOrder )
                        preVo.iswtsellShowUpArrow = true;
                    if( !nextVo.iswtsellFirstOrder )
                        nextVo.iswtsellShowDownArrow = true;
                    if (nextsellList.size() > 0) {
                        int index = (nextsellList.size()-1)/2;
                        nextsellList.get(index).iswtsellShowVol = true;
                        nextsellList.get(index).iswtsellShowUpArrow = nextsellList.get(0).iswtsellShowUpArrow;
                        nextsellList.get(index).iswtsellShowDownArrow = nextsellList.get(nextsellList.size()-1).iswtsellShowDownArrow;
                        if (!isNeedupdate) {
                            for (int j = 0; j < nextsellList.size(); j++) {
                                if (j != index)
                                    nextsellList.get(j).iswtsellShowVol = false;
                            }
                        }
                        nextsellList.clear();
                    } else {
                        if(preVo != null)
                            preVo.iswtsellShowVol = true;
                    }
                }

            }



            //**************************委托买方向**************************
            if(!currentLast.iswtbuyEndOrder) {
                // The newest item has no newer neighbour, so it gets the up arrow here unless it
                // is an end order.
                currentLast.iswtbuyShowUpArrow = true;
            }
            // Closes the run still open at the head with the same middle and arrow rules. With no
            // open run, the newest item shows its own volume.
            if (nextbuyList.size() > 0) {
                int index = (nextbuyList.size()-1)/2;
                nextbuyList.get(index).iswtbuyShowVol = true;
                nextbuyList.get(index).iswtbuyShowUpArrow = nextbuyList.get(0).iswtbuyShowUpArrow;
                nextbuyList.get(index).iswtbuyShowDownArrow = nextbuyList.get(nextbuyList.size()-1).iswtbuyShowDownArrow;
                if (!isNeedupdate) {
                    for (int j = 0; j < nextbuyList.size(); j++) {
                        if (j != index)
                            nextbuyList.get(j).iswtbuyShowVol = false;
                    }
                }
                nextbuyList.clear();
            } else {
                if(currentLast  != null)
                    currentLast .iswtbuyShowVol = true;
            }


            //**************************委托卖方向**************************
            if(!currentLast.iswtsellEndOrder) {
                // Same closing step for the sell side.
                currentLast.iswtsellShowUpArrow = true;
            }
            if (nextsellList.size() > 0) {
                int index = (nextsellList.size()-1)/2;
                nextsellList.get(index).iswtsellShowVol = true;
                nextsellList.get(index).iswtsellShowUpArrow = nextsellList.get(0).iswtsellShowUpArrow;
                nextsellList.get(index).iswtsellShowDownArrow = nextsellList.get(nextsellList.size()-1).iswtsellShowDownArrow;
                if (!isNeedupdate) {
                    for (int j = 0; j < nextsellList.size(); j++) {
                        if (j != index)
                            nextsellList.get(j).iswtsellShowVol = false;
                    }
                }
                nextsellList.clear();
            } else {
                if(currentLast  != null)
                    currentLast .iswtsellShowVol = true;
            }

            return currentList;
        }


        // Tail branch (isPushnext true): the last index of currentList is the oldest item, and
        // each batch item is appended after it. The batch is walked from its newest end.
        if (currentList == null) currentList = new ArrayList<Stock3018_100Vo>();
        if (nextList == null || nextList.size() == 0) {
            return currentList;
        }

        // Skips trailing batch items that have the tail's timestamp and a zbcjId no smaller than
        // the tail's. Example: tail (T, 20) and batch [(T,19),(T,20),(T,21)] give i=0, so only
        // (T,19) is kept.
        if (currentList.size()> 0 ) {
            long timestamp = currentList.get(currentList.size() - 1).timeStamp;
            int i = nextList.size() -1;
            boolean isQiehuan = false;
            while (i >= 0 && timestamp == nextList.get(i).timeStamp &&
                    currentList.get(currentList.size() - 1).zbcjId <= nextList.get(i).zbcjId) {
                i--;
                isQiehuan = true;
            }
            if( isQiehuan ){
                if( i < 0 )
                    nextList.clear();
                else
                    nextList = nextList.subList(0,i+1);
                if(nextList.size() == 0){
                    return currentList;
                }
            }
            // If the newest remaining batch item is newer than the tail by zbcjId, the batch is
            // not older data. The list is then returned unchanged.
            if( currentList.get(currentList.size() - 1).zbcjId  < nextList.get(nextList.size() - 1).zbcjId ){
                Log.d(TAG,"更新较老数据 数据顺序不匹配");
                return currentList;
            }

        }


        // Seeds the runs by walking back from the tail. Here element 0 of each run is its oldest
        // item and the last element is its newest, the reverse of the head branch.
        ArrayList<Stock3018_100Vo> nextbuyList = new ArrayList<Stock3018_100Vo>();
        ArrayList<Stock3018_100Vo> nextsellList = new ArrayList<Stock3018_100Vo>();
        if(currentList.size()>0) {
            boolean isbbuy = false;
            boolean isbsell = false;
            for (int i = currentList.size() - 1; i >= 0; i--) {

                if(i == currentList.size()-1){
                    nextbuyList.add(currentList.get(i));
                    nextsellList.add(currentList.get(i));
                    continue;
                }

                if (!isbbuy) {
                    if(nextbuyList.get(nextbuyList.size()-1).wtRealBuyId== currentList.get(i).wtRealBuyId){
                        nextbuyList.add(currentList.get(i));
                    }else{
                        if(isbsell){
                            break;
                        }else {
                            isbbuy = true;
                        }
                    }
                }

                if (!isbsell) {
                    if(nextsellList.get(nextsellList.size()-1).wtRealSellId == currentList.get(i).wtRealSellId){
                        nextsellList.add(currentList.get(i));
                    }else{
                        if(isbbuy){
                            break;
                        }else {
                            isbsell = true;
                        }
                    }
                }


            }
        }

        Stock3018_100Vo currentLast = null;//使用数据中的最后一个数据

        // preVo is the current tail, which is newer than nextVo. So the link flags and arrows are
        // the mirror image of the head branch.
        for (int i = nextList.size() - 1; i >= 0; i--) {
            Stock3018_100Vo preVo;
            if (currentList.size() == 0) {
                preVo = null;
            } else {
                preVo = currentList.get(currentList.size() - 1);
            }
            Stock3018_100Vo nextVo = nextList.get(i);
            currentLast = nextVo;

            // Appending after preVo is read keeps the new item just older-placed than preVo.
            currentList.add(nextVo);
            //**************************买委托方向**************************
            if (iswtbuyIdEqual(nextVo, preVo)) {
                // preVo is the newer neighbour here, so it gets the Pre flag and nextVo gets the
                // Next flag.
                preVo.iswtbuyIdEqualPre = true;
                nextVo.iswtbuyIdEqualNext = true;
                if (nextbuyList.size() == 0) {
                    nextbuyList.add(0, preVo);
                }
                nextbuyList.add(0, nextVo);
            } else {
                // On a buy id change, the newer item gets a down arrow unless it is a first order.
                // The older item gets an up arrow unless it is an end order.
                if( preVo != null && !preVo.iswtbuyFirstOrder )
                    preVo.iswtbuyShowDownArrow = true;
                if( !nextVo.iswtbuyEndOrder )
                    nextVo.iswtbuyShowUpArrow = true;


                if (nextbuyList.size() > 0) {
                    // Middle counted from the oldest end: a run of 4 gives 4/2 = 2, the same item
                    // that (4-1)/2 = 1 picks from the newest end in the head branch. Up arrow
                    // comes from the newest member, down arrow from the oldest.
                    int index = nextbuyList.size()/2;
                    nextbuyList.get(index).iswtbuyShowVol = true;
                    nextbuyList.get(index).iswtbuyShowUpArrow = nextbuyList.get(nextbuyList.size()-1).iswtbuyShowUpArrow;
                    nextbuyList.get(index).iswtbuyShowDownArrow = nextbuyList.get(0).iswtbuyShowDownArrow;
                    // Unlike the head branch, this branch always clears the other members' volume
                    // labels, whatever isNeedupdate says.
                    for (int j = 0; j < nextbuyList.size(); j++) {
                        if (j != index)
                            nextbuyList.get(j).iswtbuyShowVol = false;
                    }
                    nextbuyList.clear();
                } else {
                    if(preVo != null)
                        preVo.iswtbuyShowVol = true;
                }
            }

            //**************************卖委托方向**************************
            if (iswtsellIdEqual(nextVo, preVo)) {
                preVo.iswtsellIdEqualPre = true;
                nextVo.iswtsellIdEqualNext = true;
                if (nextsellList.size() == 0) {
                    nextsellList.add(0, preVo);
                }
                nextsellList.add(0, nextVo);
            } else {
                if( preVo != null && !preVo.iswtsellFirstOrder )
                    preVo.iswtsellShowDownArrow = true;
                if( !nextVo.iswtsellEndOrder )
                    nextVo.iswtsellShowUpArrow = true;
                if (nextsellList.size() > 0) {
                    int index = nextsellList.size()/2;
                    nextsellList.get(index).iswtsellShowVol = true;
                    nextsellList.get(index).iswtsellShowUpArrow = nextsellList.get(nextsellList.size()-1).iswtsellShowUpArrow;
                    nextsellList.get(index).iswtsellShowDownArrow = nextsellList.get(0).iswtsellShowDownArrow;
                    for (int j = 0; j < nextsellList.size(); j++) {
                        if (j != index)
                            nextsellList.get(j).iswtsellShowVol = false;
                    }
                    nextsellList.clear();
                } else {
                    if(preVo != null)
                        preVo.iswtsellShowVol = true;
                }
            }

        }



        //**************************委托买方向**************************
        if (nextbuyList.size() > 0) {
            // Closes the run still open at the tail. No arrow is set on the final item here,
            // unlike the head branch.
            int index = nextbuyList.size()/2;
            nextbuyList.get(index).iswtbuyShowVol = true;
            nextbuyList.get(index).iswtbuyShowUpArrow = nextbuyList.get(nextbuyList.size()-1).iswtbuyShowUpArrow;
            nextbuyList.get(index).iswtbuyShowDownArrow = nextbuyList.get(0).iswtbuyShowDownArrow;
            for (int j = 0; j < nextbuyList.size(); j++) {
                if (j != index)
                    nextbuyList.get(j).iswtbuyShowVol = false;
            }
            nextbuyList.clear();
        } else {
            if(currentLast  != null)
                currentLast .iswtbuyShowVol = true;
        }


        //**************************委托卖方向**************************
        if (nextsellList.size() > 0) {
            // Same closing step for the sell side. With no open run, the oldest added item shows
            // its own volume.
            int index = nextsellList.size()/2;
            nextsellList.get(index).iswtsellShowVol = true;
            nextsellList.get(index).iswtsellShowUpArrow = nextsellList.get(nextsellList.size()-1).iswtsellShowUpArrow;
            nextsellList.get(index).iswtsellShowDownArrow = nextsellList.get(0).iswtsellShowDownArrow;
            for (int j = 0; j < nextsellList.size(); j++) {
                if (j != index)
                    nextsellList.get(j).iswtsellShowVol = false;
            }
            nextsellList.clear();
        } else {
            if(currentLast  != null)
                currentLast .iswtsellShowVol = true;
        }


        // The same list object passed in is returned, grown at the tail, unless the caller passed
        // null.
        return currentList;
    }

}

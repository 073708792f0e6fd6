/*
 * Keeps a chat group's linked quote list, its custom-index header card and its live-room list up
 * to date by polling servers. A register call picks the mode. Group mode reads the user's role
 * from the group profile and fills the code list from the user's own selected stocks or from
 * SelfIndexStockHelper. startRequest then sends the 2978 push registration, the 2955 quote batches
 * and the 3014 index request, while plate mode sends 2990 instead. Each request re-arms itself
 * through MyHandler delayed messages until stopRequest removes them. handleResponse decodes
 * replies into the shared stockCodeVec, stockVec and fixedStock and reports them to the single
 * DataSetObserver.
 */
package com.tencent.im.util;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.TokenManager;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.HttpRequest2;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketWriter;
import com.android.dazhihui.network.packet.ProtocolPacket;
import com.android.dazhihui.network.packet.RawResponse;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponseListener2;
import com.android.dazhihui.network.packet.ResponsePacket;
import com.android.dazhihui.push.PushManager;
import com.android.dazhihui.ui.controller.ConfigController;
import com.android.dazhihui.ui.model.stock.SelfIndexRankSummary;
import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager;
import com.android.dazhihui.ui.model.stock.SelfStock;
import com.android.dazhihui.ui.model.stock.Stock2990Vo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.GroupSetManager;
import com.android.dazhihui.util.SelfIndexParseUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;
import com.tencent.im.helper.GroupNoticeManager;
import com.tencent.im.model.SelfIndexStockHelper;
import com.tencent.qcloud.timchat.model.GroupInfo;
import com.tencent.qcloud.timchat.model.GroupProfile;
import com.tencent.qcloud.timchat.model.UserInfo;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * 关联股票群 - 自选股列表业务处理，数据变化通过 {@link GroupStockManager.DataSetObserver} 通知
 */

public class GroupStockManager implements ResponseListener2,
        SelfIndexStockHelper.SelfIndexStockCallback {
    /**
     * Returns the one eagerly built instance, so every screen shares the same lists and observer;
     * a new registration replaces the listener of the previous one.
     */
    public static GroupStockManager getInstance() {
        return ourInstance;
    }

    private static final String tag = "SelfStockGroup";
    private static final GroupStockManager ourInstance = new GroupStockManager();

    /**
     * Written as the tag of every 2955 request and checked again on the reply, so only replies
     * carrying this tag are decoded into the list.
     */
    private static final int REQ_TYPE_MINESTOCK = 0x8001;                                 // 自选股请求类型

    private static final int REQUEST_2955_MSG = 1;                                      // 2955请求消息
    /**
     * 60000 ms: while the code list is non-empty, the push registration is sent again once a
     * minute.
     */
    private static final int REQUEST_2978_DURATION = 1 * 60 * 1000;                     // 2978请求时间间隔
    private static final int REGISTER_2978_PUSH_MSG = 2;                                // 2978注册消息
    /**
     * 10000 ms between 2955 polling rounds.
     */
    private static final int REQUEST_2955_DURATION = 10000;                             // 2955请求时间间隔
    private static final int REQUEST_3014_MSG = 5;                                      // 3014消息

    public static final int REQUEST_GROUP_TOP_MESSAGE = 8;                              // 请求群消息消息
    /**
     * Delay between repeats of querySelfIndexSummary, which this message code triggers in
     * MyHandler.
     */
    private static final int REQUEST_GROUP_TOP_MSG_DURATION = 10000;                    // 请求群消息消息间隔

    /**
     * The first int of a 2978 reply must equal this value, which register2978Protocol also writes;
     * other replies are dropped before parsing.
     */
    private static final int ATTR_2978 = 6178;

    public static final int REQUEST_PLATE = 7;                                          // 板块消息
    private static final String GET_LIVE_BY_GROUP_REQUEST = "/grouprelated/live2?";
    private static final String SCREEN_SHOT = "/live/screenshots";

    private static final String LIVE_LIST_PATH = "/avroom/list";
    private static final int REQUEST_LIVE_LIST_MSG = 6;                                 // 获取直播列表消息
    /**
     * 3000 ms between live-list queries; copied into requestLiveListDuration.
     */
    private static final int REQUEST_LIVE_LIST_DURATION_FIXED = 3 * 1000;                // 获取直播列表的时间间隔

    /**
     * Built with the no-argument Handler constructor during class initialisation, so it posts to
     * the looper of the thread that first uses this class; all scheduled requests run there.
     */
    private MyHandler handler = new MyHandler();

    private String groupId;                                                             // 群ID
    private String ownername;
    /**
     * Header entry above the list: the custom-index item in group mode or the plate itself in
     * plate mode; set by addStock or registPlate and reset to null by clear.
     */
    private SelfStock fixedStock;
    private String plateCode;                                                           // 板块代码
    /**
     * Reused target that SelfIndexParseUtil.parseHQ fills from each 3014 quote reply;
     * parse3014Data reads getSelfIndexHq from it afterwards.
     */
    private StockVo stockVo = new StockVo("自选指数", null, -1, false);

    private SelfIndexRankSummary rankSummary;

    /**
     * Placeholder header sent to the observer when the helper callback reports failure.
     */
    private SelfStock emptySelfIndex = new SelfStock("自选指数", null, 0);

    /**
     * When true, startRequest also schedules the self-index summary query.
     */
    private boolean requestGroupTopMessage = false;//是否请求群消息
    /**
     * Codes in request order; every request builder reads from here, and getOriginalOrderList
     * hands it out.
     */
    private Vector<String> stockCodeVec = new Vector<>();
    /**
     * One SelfStock per code, updated in place by 2955 and 2978 replies and rebuilt by 2990
     * replies; Vector's synchronized methods guard single calls only, not the iterations below.
     */
    private Vector<SelfStock> stockVec = new Vector<>();//存储当前界面所有的实例数据
    private DataSetObserver observer;                                                   // 监听器

    /**
     * Written as single bytes into the second 2990 request; set by refresh and reset to 0 by
     * clear.
     */
    private int sequenceID;
    private int sortType;
    /**
     * Selects plate mode in startRequest; only registPlate sets it and clear resets it.
     */
    private boolean isPlate;

    private GroupSetManager groupSetManager;

    private SelfIndexStockHelper selfIndexStockHelper;      // 用于自选指数卡片
    private ProtocolPacket selfIndexSummaryRequest;         // 自选指数统计请求
    /**
     * Account whose index summary is polled, derived from the group owner in registSelfStockGroup.
     */
    private String selfIndexOwnerAccount;                   // 当前显示自选指数卡片属主

    private int requestLiveListDuration = REQUEST_LIVE_LIST_DURATION_FIXED;
    private LiveListCallback liveListCallback;           // 请求获取群直播间回调
    /**
     * Kept so handleResponse can tell replies apart by identity; a newer request replaces this
     * field, so replies to older ones fall through the HTTP branches.
     */
    private HttpRequest2 queryLiveRequest;
    private HttpRequest2 queryCoverRequest;
    private String group;

    private GroupStockManager() {
    }

    /**
     * Sends the group live-room query only for a logged-in user holding a real token. It always
     * re-arms REQUEST_LIVE_LIST_MSG, so the loop keeps ticking while logged out and sends once
     * login is done.
     */
    private void queryLiveList(String group) {
        Functions.Log(tag, "queryLiveList groupId=" + group);

        // An empty group or a missing callback returns before re-arming, which ends the polling
        // loop.
        if (TextUtils.isEmpty(group)) {
            return;
        }

        if (liveListCallback == null) {
            return;
        }

        String tk = TokenManager.getInstance().getToken();
        if (UserManager.getInstance().isLogin() && !TokenManager.NOT_LOGGED_IN_TOKEN.equals(tk)) {
            queryLiveRequest = new HttpRequest2();
            StringBuilder sb = new StringBuilder();
            sb.append(NetworkConfig.GROUP_LIVE_URL).append(GET_LIVE_BY_GROUP_REQUEST);
            if (UserManager.getInstance().isLogin()) {
                sb.append("token=").append(tk);
                sb.append("&deviceId=").append(AppSettings2.getInstance().getDeviceId());
            } else {
                sb.append("deviceId=").append(AppSettings2.getInstance().getDeviceId());
            }
            sb.append("&marked=").append(AppSettings2.getInstance().getMarked());
            sb.append("&version=").append(AppSettings2.getInstance().getVersion());

            // The team id is URL-encoded as UTF-8; if encoding throws, the raw id is appended
            // instead.
            try {
                String encode = URLEncoder.encode(group, "utf-8");
                sb.append("&teamid=").append(encode);
            } catch (Exception e) {
                sb.append("&teamid=").append(group);
                e.printStackTrace();
            }
            // Asks for at most 10 live rooms.
            sb.append("&size=").append(10);
            queryLiveRequest.setUrl(sb.toString());
            queryLiveRequest.setTag(group);
            queryLiveRequest.setListener(this);
            NetworkManager.getInstance().sendRequest(queryLiveRequest);
        }
        // Removing first keeps at most one pending live-list message, even when resetQueryLiveList
        // calls in early.
        handler.removeMessages(REQUEST_LIVE_LIST_MSG);
        handler.sendEmptyMessageDelayed(REQUEST_LIVE_LIST_MSG, requestLiveListDuration);
    }

    /**
     * 获取直播间封面图
     */
    private void queryRoomCover(QueryLiveResponse response) {
        Functions.Log(tag, "queryRoomCover ");

        // An empty or missing result list sends no screenshot request, so onScreenShotCallback is
        // not called for it.
        if (response == null || response.result == null || response.result.size() == 0) {
            return;
        }
        queryCoverRequest = new HttpRequest2();
        StringBuilder sb = new StringBuilder();
        String rooms = getRoomString(response);
        sb.append(NetworkConfig.SCREENSHOT_URL).append(SCREEN_SHOT).append("?rooms=").append(rooms);
        queryCoverRequest.setUrl(sb.toString());
        queryCoverRequest.setListener(this);
        NetworkManager.getInstance().sendRequest(queryCoverRequest);
    }

    @NonNull
    private String getRoomString(QueryLiveResponse response) {
        int size = response.result.size();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < size; i++) {
            LiveResult liveResult = response.result.get(i);
            if (liveResult == null || TextUtils.isEmpty(liveResult.im_id)) {
                continue;
            }
            sb.append(liveResult.im_id);
            if (i != size - 1) {
                sb.append(",");
            }
        }
        return sb.toString();
    }


    @Override
    public void handleResponse(Request2 request, Response2 response) {
        Functions.Log(tag, "handleResponse ");
        if (response == null) {
            return;
        }
        try {
            if (request == queryCoverRequest && response instanceof RawResponse) {
                byte[] data = ((RawResponse) response).getData();
                String resp = null;
                ScreenShotResp screenShotResp = null;
                if (data != null && data.length > 0) {
                    // new String(byte[]) decodes with the platform default charset.
                    resp = new String(data);
                }
                if (!TextUtils.isEmpty(resp)) {
                    Gson gson = new Gson();
                    try {
                        screenShotResp = gson.fromJson(resp, ScreenShotResp.class);
                    } catch (JsonSyntaxException e) {
                        screenShotResp = null;
                        e.printStackTrace();
                    }
                }

                if (liveListCallback != null) {
                    // The callback receives null when the body is empty, is not valid JSON, or has
                    // no Data object.
                    liveListCallback.onScreenShotCallback(screenShotResp != null && screenShotResp.Data != null ? screenShotResp.Data.Screenshots : null);
                }
            } else if (request == queryLiveRequest && response instanceof RawResponse) {
                byte[] data = ((RawResponse) response).getData();
                String resp = null;
                QueryLiveResponse liveResponse = null;
                if (data != null && data.length > 0) {
                    resp = new String(data);
                }
                if (!TextUtils.isEmpty(resp)) {
                    Gson gson = new Gson();
                    try {
                        liveResponse = gson.fromJson(resp, QueryLiveResponse.class);
                    } catch (JsonSyntaxException e) {
                        liveResponse = null;
                        e.printStackTrace();
                    }
                }

                if (liveListCallback != null) {
                    // Null is passed on an empty or unparsable body, so the callback must handle
                    // null as well as an empty list.
                    liveListCallback.onLiveCallback(liveResponse != null ? liveResponse.result : null);
                }
            } else if (response instanceof ResponsePacket) {
                ResponsePacket.ResponseData responseData = ((ResponsePacket) response).getResponseData();
                if (responseData != null) {
                    byte[] bytes = responseData.data;
                    if (responseData.protocolId == 2955) {
                        if (bytes != null) {
                            // 2955 reply header: message code, tag, one skipped short, then the
                            // record count.
                            PacketReader reader = new PacketReader(bytes);
                            int msgCode = reader.readShort();
                            int tagId = reader.readShort();
                            reader.readShort();
                            int size = reader.readShort();
                            if (tagId == REQ_TYPE_MINESTOCK && msgCode == 107) {
                                Functions.Log(tag, "关联股票群-自选股 处理返回的2955_107 解析开始len=" + size);
                                // A single SelfStock is reused as the decode buffer for every
                                // record and handed to updateSelfStock, which updates the matching
                                // list entries from it.
                                SelfStock selfStock = new SelfStock();
                                for (int i = 0; i < size; i++) {
                                    boolean decode = selfStock.decode(reader, msgCode, tagId);
                                    // A record that fails to decode is skipped and the loop moves
                                    // on to the next count.
                                    if (!decode) {
                                        continue;
                                    }
                                    //更新数据
                                    updateSelfStock(selfStock);
                                }
                                Functions.Log(tag, "关联股票群-自选股 处理返回的2955_107 解析结束len=" + size);
                            }
                            // Listeners are notified even when the tag or message code did not
                            // match, so they may get an unchanged list.
                            reader.close();
                            notifySelfStockChange();
                        }
                    } else if (responseData.protocolId == 2978) {
                        if (bytes == null) {
                            return;
                        }
                        PacketReader packetReader = new PacketReader(bytes);
                        // Reads the attribute id first; a mismatch closes the reader and returns
                        // before any record is read.
                        int attrid = packetReader.readInt();
                        if (attrid != ATTR_2978) {
                            packetReader.close();
                            return;
                        }
                        // Skips one short, then reads the number of 0x1822 records that follow.
                        packetReader.readShort();
                        int len = packetReader.readShort();
                        Functions.Log(tag, "关联股票群-自选股 处理返回的2978 count=" + len);
                        // Each parse2978_0x1822 call reads one full record, keeping the reader
                        // aligned for the next one.
                        for (int i = 0; i < len; i++) {
                            parse2978_0x1822(packetReader);
                        }
                        packetReader.close();
                        notifySelfStockChange();
                    } else if (responseData.protocolId == 3014) {
                        if (bytes == null || bytes.length == 0) {
                            return;
                        }
                        Functions.Log(tag, "关联股票群-自选股  自选指数返回数据");
                        parse3014Data(bytes);
                    }

                    // Plate reply: stockVec is cleared and rebuilt from the records, then the
                    // header is sent with exist=true, followed by the list when it has entries.
                    if (responseData.protocolId == 2990) {
                        if (bytes == null) {
                            return;
                        }
                        stockVec.clear();
                        Stock2990Vo stock2990Vo;
                        // Header: market id, select type, sort field, record count; the market id
                        // and select type are passed on to each decode.
                        PacketReader packetReader = new PacketReader(bytes);

                        int marketID = packetReader.readShort();
                        int selecttype = packetReader.readInt();
                        int sortField = packetReader.readShort();
                        int length = packetReader.readShort();

                        int tag = 0;
                        if (request.getTag() != null) {
                            tag = (int) request.getTag();
                        }

                        stock2990Vo = new Stock2990Vo();
                        for (int i = 0; i < length; i++) {

                            boolean decode = stock2990Vo.decode(packetReader, marketID, selecttype);
                            // On the first failed decode the method returns without notifying,
                            // leaving stockVec holding only the records read so far.
                            if (!decode) {
                                packetReader.close();
                                return;
                            }
                            updateStock(stock2990Vo);
                        }
                        packetReader.close();
                        if (observer != null) {
                            observer.onChanged(groupId, null, fixedStock, true);
                            if (stockVec.size() > 0) {
                                observer.onChanged(groupId, stockVec);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新实例数据
     */
    private void updateStock(Stock2990Vo vo) {
        if (vo == null || vo.code == null) {
            return;
        }

        if (!vo.code.equals(fixedStock.code)) {
            boolean findStock = false;
            Iterator<SelfStock> iterator = stockVec.iterator();
            while (iterator.hasNext()) {
                SelfStock stock = iterator.next();
                if (vo.code.equals(stock.getCode())) {
                    updateStock(vo, stock);
                    findStock = true;
                    break;
                }
            }

            if (!findStock) {
                SelfStock newstock = new SelfStock();
                updateStock(vo, newstock);
                stockVec.add(newstock);
            }
        } else {
            updateStock(vo, fixedStock);
        }
    }

    /**
     * 更新数据
     */
    private void updateStock(Stock2990Vo vo, SelfStock stock) {
        stock.name = vo.name;
        stock.code = vo.code;
        stock.up = vo.zg;
        stock.latestPrice = vo.zx;
        stock.closePrice = vo.zshou;
        stock.decLen = vo.decLen;
    }

    /**
     * Replaces both lists with one placeholder SelfStock per code, with no name, so rows exist
     * before any quote arrives. It also creates the index header if none exists.
     */
    private void addStock(List<String> list) {
        stockCodeVec.clear();
        stockCodeVec.addAll(list);

        stockVec.clear();
        if (list != null) {
            for (String code : list) {
                SelfStock sstock = new SelfStock(null, code, 0);
                stockVec.add(sstock);
            }

            if (fixedStock == null) {
                fixedStock = new SelfStock("自选指数", null, 0);
            }
        }
    }

    /**
     * Only logs; the live-list loop does not depend on this, because queryLiveList re-armed its
     * message before the request was answered.
     */
    @Override
    public void netException(Request2 request, Exception e) {
        Functions.Log(tag, "netException: " + e.toString());
        if (request == queryLiveRequest) {
            if (liveListCallback != null) {
            }
        }
    }

    /**
     * Only logs, as netException does; the pending live-list message still fires on schedule.
     */
    @Override
    public void handleTimeout(Request2 request) {
        Functions.Log(tag, "handleTimeout ");
        if (request == queryLiveRequest) {
            if (liveListCallback != null) {
            }
        }
    }

    /**
     * Plate mode sends only the 2990 request. Group and list modes send the 2978 registration, the
     * 2955 quotes and the 3014 index, each of which re-arms its own message.
     */
    public void startRequest() {
        Functions.Log(tag, "startRequest ");
        if (isPlate) {
            sendPlateRequest();
        } else {
            register2978Protocol();
            request2955Protocol();
            request3014_2001Protocol();
        }

        if (requestGroupTopMessage) {
            handler.removeMessages(REQUEST_GROUP_TOP_MESSAGE);
            handler.sendEmptyMessageDelayed(REQUEST_GROUP_TOP_MESSAGE, REQUEST_GROUP_TOP_MSG_DURATION);
        }
    }

    /**
     * Removes every kind of repeat message, live-list polling included, then sends the 2978
     * unregistration in every mode.
     */
    public void stopRequest() {
        Functions.Log(tag, "stopRequest ");
        handler.removeMessages(REGISTER_2978_PUSH_MSG);
        handler.removeMessages(REQUEST_2955_MSG);
        handler.removeMessages(REQUEST_3014_MSG);
        handler.removeMessages(REQUEST_PLATE);
        handler.removeMessages(REQUEST_GROUP_TOP_MESSAGE);
        handler.removeMessages(REQUEST_LIVE_LIST_MSG);

        unregister2978Request();
    }

    /**
     * With codes present, sends the 2978 subscription for the whole code list and registers it
     * with PushManager, then re-sends it every minute. An empty list unregisters instead.
     */
    private void register2978Protocol() {
        Functions.Log(tag, "register2978Protocol size=" + stockCodeVec.size());
        handler.removeMessages(REGISTER_2978_PUSH_MSG);
        if (stockCodeVec.size() > 0) {
            PacketWriter writer = new PacketWriter(2978);
            writer.writeByte(2);
            writer.writeInt(6178);
            writer.writeInt(6178);
            writer.addStringVector(stockCodeVec);
            writer.setDescription("2978-" + "关联股票群-自选股" + stockCodeVec);
            ProtocolPacket packet = new ProtocolPacket(writer);
            packet.setListener(this);
            packet.setScreenState(ProtocolPacket.ScreenState.NO_SCREEN);
            PushManager.getInstance().registerPushRequest(packet);
            NetworkManager.getInstance().sendRequest(packet);

            handler.sendEmptyMessageDelayed(REGISTER_2978_PUSH_MSG, REQUEST_2978_DURATION);
        } else {
            unregister2978Request();
        }
    }

    /**
     * Runs only when ownername is set. The repeat delay is the configured refresh interval in
     * seconds, with 0 falling back to 5; a setting of 3 gives 3000 ms.
     */
    private void request3014_2001Protocol() {
        Functions.Log(tag, "request3014_2001Protocol ownername=" + ownername);
        handler.removeMessages(REQUEST_3014_MSG);
        if (!TextUtils.isEmpty(ownername)) {
            PacketWriter packetWriter = getWrapRequest(ownername);
            ProtocolPacket packet = new ProtocolPacket(packetWriter);
            packet.setListener(this);
            packet.setLabel("自选指数 3014");
            packet.setScreenState(ProtocolPacket.ScreenState.BEFRORE_LOGIN);
            NetworkManager.getInstance().sendRequest(packet);

            int duration = ConfigController.getInstance().getRefreshInterval();
            duration = duration == 0 ? 5 : duration;
            handler.sendEmptyMessageDelayed(REQUEST_3014_MSG, duration * 1000);
        }
    }

    /**
     * Wraps one sub-request in a 3014 packet. The sub-request id is 8193 when userName is the
     * logged-in user and 24577 for anyone else, and it carries the user name.
     */
    private PacketWriter getWrapRequest(String userName) {
        PacketWriter packetWriter = new PacketWriter(3014);
        packetWriter.writeByte(3);
        PacketWriter requestWriter;
        String label = "自选指数 3014 " + userName;
        if (userName.equals(UserManager.getInstance().getUserName())) {
            requestWriter = new PacketWriter(8193);
        } else {
            requestWriter = new PacketWriter(24577);
        }
        requestWriter.addString(userName);
        packetWriter.setDescription(label);
        packetWriter.addPacket(requestWriter);

        return packetWriter;
    }

    /**
     * Splits the codes into windows of 50 and packs them all into one packet's message list. With
     * 120 codes, curIndex runs 0, 50, 100, giving end indexes 49, 99 and 149; at toIndex 150 >=
     * 120 the loop stops after the third writer.
     */
    private void request2955Protocol() {
        handler.removeMessages(REQUEST_2955_MSG);
        int selfStockSize = this.stockCodeVec.size();
        Functions.Log(tag, "request2955Protocol selfStockSize=" + selfStockSize);
        if (selfStockSize > 0) {
            List<PacketWriter> messageList = new ArrayList<>();
            int curIndex = 0;
            while (true) {
                int toIndex = curIndex + 50;

                PacketWriter tempWriter = new PacketWriter(2955);
                tempWriter.writeShort(107);
                tempWriter.writeShort(REQ_TYPE_MINESTOCK);
                tempWriter.addStringVector(SelfSelectedStockManager.getStockCodeVector(stockCodeVec, curIndex, toIndex - 1));
                tempWriter.setDescription("2955-107-" + "关联股票群-自选股" + "-index=" + curIndex + " total=" + selfStockSize);
                messageList.add(tempWriter);

                if (toIndex >= selfStockSize) {
                    break;
                }

                curIndex = toIndex;
            }

            ProtocolPacket packet = new ProtocolPacket();
            packet.setLabel("2955--" + "关联股票群-自选股" + " NioRequest");
            packet.setScreenState(ProtocolPacket.ScreenState.BEFRORE_LOGIN);
            packet.setListener(this);
            packet.setMessageList(messageList);
            NetworkManager.getInstance().sendRequest(packet);

            handler.sendEmptyMessageDelayed(REQUEST_2955_MSG, REQUEST_2955_DURATION);
        }
    }

    /**
     * Sends a 2978 packet holding only byte 0, with keepConnected false, and clears the
     * PushManager registration so it is not re-sent.
     */
    private void unregister2978Request() {
        Functions.Log(tag, "unregister2978Request");
        handler.removeMessages(REGISTER_2978_PUSH_MSG);
        PacketWriter writer = new PacketWriter(2978);
        writer.setDescription("关联股票群-自选股解除注册2978");
        writer.writeByte(0);
        ProtocolPacket request = new ProtocolPacket(writer);
        request.setScreenState(ProtocolPacket.ScreenState.NO_SCREEN);
        request.setKeepConnected(false);
        NetworkManager.getInstance().sendRequest(request);

        PushManager.getInstance().unregisterPushRequest();
    }

    /**
     * Builds two 2990 sub-requests in one packet. The first carries the plate code in a string
     * list. The second carries the request type from Functions.get2990RequestType, sequenceID,
     * sortType, the shorts 0 and 30, and the plate code. Without a plate code nothing is sent and
     * no repeat is armed.
     */
    private void sendPlateRequest() {
        Functions.Log(tag, "板块请求: " + plateCode);
        if (plateCode == null) {
            return;
        }

        PacketWriter[] writer = new PacketWriter[2];
        writer[0] = new PacketWriter(2990);
        writer[0].writeShort(107);
        writer[0].writeInt(638459);

        Vector<String> vector = new Vector<String>();
        vector.add(plateCode);
        writer[0].addStringVector(vector);

        String name = fixedStock != null ? fixedStock.name : "";
        writer[0].setDescription("市场-板块详情列表-" + name + "-4095-自动包-107-moduleCode=" + plateCode);

        writer[1] = new PacketWriter(2990);
        writer[1].writeShort(4095);
        writer[1].writeInt(Functions.get2990RequestType(638459));
        writer[1].writeByte(sequenceID);
        writer[1].writeByte(sortType);
        writer[1].writeShort(0);
        writer[1].writeShort(30);
        writer[1].addString(plateCode);
        writer[1].setDescription("市场-板块详情列表-" + name + "-4095-自动包-moduleCode=" + plateCode + "-begin=" + 0);

        ProtocolPacket packet = new ProtocolPacket(writer);
        packet.setListener(this);

        NetworkManager.getInstance().sendRequest(packet);
        handler.removeMessages(REQUEST_PLATE);
        // The repeat delay is the configured refresh interval in seconds times 1000, with no
        // fallback for 0.
        handler.sendEmptyMessageDelayed(REQUEST_PLATE, ConfigController.getInstance().getRefreshInterval() * 1000);
    }

    /**
     * While an owner account is known, sends a 3014 packet wrapping a 0x2005 sub-request with that
     * account and repeats it every 10 s through REQUEST_GROUP_TOP_MESSAGE.
     */
    private void querySelfIndexSummary() {
        if (!TextUtils.isEmpty(selfIndexOwnerAccount)) {
            selfIndexSummaryRequest = new ProtocolPacket();
            String label = "自选指数统计 3014 userName= " + selfIndexSummaryRequest;
            PacketWriter packetWriter = new PacketWriter(3014);
            packetWriter.writeByte(3);
            PacketWriter requestWriter = new PacketWriter(0x2005);
            requestWriter.addString(selfIndexOwnerAccount);
            packetWriter.setDescription(label);
            packetWriter.addPacket(requestWriter);
            selfIndexSummaryRequest = new ProtocolPacket(packetWriter);
            selfIndexSummaryRequest.setLabel(label);
            selfIndexSummaryRequest.setListener(this);
            selfIndexSummaryRequest.setScreenState(ProtocolPacket.ScreenState.BEFRORE_LOGIN);
            NetworkManager.getInstance().sendRequest(selfIndexSummaryRequest);

            handler.removeMessages(REQUEST_GROUP_TOP_MESSAGE);
            handler.sendEmptyMessageDelayed(REQUEST_GROUP_TOP_MESSAGE, REQUEST_GROUP_TOP_MSG_DURATION);
        }
    }

    /**
     * Reads one record: string code, type byte, set-code byte, then four ints stored as close,
     * high, low and now. Only now, high, low and the derived amount reach updateSelfStock_0x1822.
     */
    private void parse2978_0x1822(PacketReader packetReader) {
        Functions.Log(tag, "parse2978_0x1822");
        String code;
        int type;
        int setCode;
        int close;
        int high;
        int low;
        int now;
        int nowBusiAmount;

        code = packetReader.readString();
        type = packetReader.readByte();
        setCode = packetReader.readByte();
        close = packetReader.readInt();
        high = packetReader.readInt();
        low = packetReader.readInt();
        now = packetReader.readInt();

        // 这几种类型不使用第一个数值
        if (type == 0x07
                || type == 0x08
                || type == 0x11
                || type == 0x05) {
            nowBusiAmount = 0;
        } else {
            nowBusiAmount = close;
        }
        updateSelfStock_0x1822(code, type, setCode, now, high, low, nowBusiAmount);
    }

    /**
     * Skips a byte, reads the sub-request id, then skips a short and two ints. Ids 16385, 20481
     * and 24577 carry index quotes, and 16389 carries the rank summary.
     */
    private void parse3014Data(byte[] bytes) {
        Functions.Log(tag, "parse3014Data");
        PacketReader reader = new PacketReader(bytes);
        reader.readByte();
        int request = reader.readShort();
        reader.readShort();
        reader.readInt();
        reader.readInt();

        if (request == 16385 || request == 20481 || request == 24577) {
            String userName = null;
            // Only 24577, the reply to a query for another user, takes its user name from the
            // parser; for the other two ids the logged-in user's name is used.
            boolean isFixedPlate = request != 24577;
            try {
                userName = SelfIndexParseUtil.parseHQ(reader, stockVo, isFixedPlate);
                if (isFixedPlate) {
                    userName = UserManager.getInstance().getUserName();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // If parseHQ throws, userName stays null and neither the header nor the observer is
            // updated.
            if (userName != null) {
                // Builds an index quote with type 0 and two decimals from the open, previous
                // close, high, low, date and close fields of the parsed reply, then merges it into
                // fixedStock.
                SelfStock selfStock = new SelfStock("自选指数", "", 0);
                selfStock.setName("自选指数");
                StockVo.Stock3014HqVo stock3014HqVo = stockVo.getSelfIndexHq();
                selfStock.setOpenPrice(stock3014HqVo.dwOpen);
                selfStock.setClosePrice(stock3014HqVo.dwPreClose);
                selfStock.setUp(stock3014HqVo.dwHigh);
                selfStock.setDown(stock3014HqVo.dwLow);
                selfStock.setDate(stock3014HqVo.dwDate);
                selfStock.setType(0);
                selfStock.setDecLen(2);
                selfStock.setLatestPrice(stock3014HqVo.dwClose);

                if (fixedStock != null) {
                    String format = String.format("old zx:%s zf:%s", fixedStock.getZx(), fixedStock.getZf());
                    fixedStock.update(selfStock);
                    Functions.Log(tag, String.format("parse3014Data code:%s old zx:%s zf:%s %s", fixedStock.getCode(), fixedStock.getZx(), fixedStock.getZf(), format));
                }
                if (observer != null) {
                    observer.onChanged(groupId, ownername, fixedStock, true);
                }
            }
        } else if (request == 16389) {
            // The summary object is created once and decoded again on each reply until clear drops
            // it.
            if (rankSummary == null) {
                rankSummary = new SelfIndexRankSummary();
            }
            rankSummary.decode(reader);
            if (observer != null) {
                observer.onChange(rankSummary);
            }
        }
        reader.close();
    }

    /**
     * 通知数据更新显示
     */
    private void notifySelfStockChange() {
        // Sends the live stockVec itself to the observer, so later updates change what the
        // observer already holds.
        if (observer != null) {
            observer.onChanged(groupId, stockVec);
        }
    }

    /**
     * 更新数据
     *
     * @param selfStock 用于更新的数据实例
     */
    private void updateSelfStock(SelfStock selfStock) {
        if (selfStock == null || selfStock.code == null) {
            return;
        }

        for (SelfStock selfStockSrc : stockVec) {
            if (selfStock.getCode().equals(selfStockSrc.getCode())) {
                String format = String.format("old zx:%s zf:%s", selfStockSrc.getZx(), selfStockSrc.getZf());
                selfStockSrc.update(selfStock);
                Functions.Log(tag, String.format("updateSelfStock name:%s code:%s new  zx:%s zf:%s %s", selfStockSrc.getName(), selfStockSrc.getCode(), selfStockSrc.getZx(), selfStockSrc.getZf(), format));
            }
        }
    }

    /**
     * 根据股票代码，更新数据
     *
     * @return 是否找到对应股票
     */
    private boolean updateSelfStock_0x1822(String stockCode, int type, int setCode, int now, int high, int low, int busiAmount) {
        if (stockCode == null) {
            return false;
        }

        for (SelfStock selfStockSrc : stockVec) {
            if (stockCode.equals(selfStockSrc.code)) {
                String format = String.format(" old zx:%s zf:%s", selfStockSrc.getZx(), selfStockSrc.getZf());
                selfStockSrc.update(type, setCode, now, high, low, busiAmount);

                Functions.Log(tag, String.format("updateSelfStock name:%s code:%s new  zx:%s zf:%s %s", selfStockSrc.getName(), selfStockSrc.getCode(), selfStockSrc.getZx(), selfStockSrc.getZf(), format));
                return true;
            }
        }

        return false;
    }

    /**
     * 根据群id注册数据
     *
     * @param observer 监听器
     * @return true 已注册
     */
    public boolean registSelfStockGroup(@NonNull String groupId, DataSetObserver observer) {
        Functions.Log(tag, "registSelfStockGroup groupid=" + groupId);

        clear();

        GroupProfile mGroupProfile = GroupInfo.getInstance().getGroupProfile("Public", groupId);
        String mGroupOwner = mGroupProfile != null && mGroupProfile.getGroupInfo() != null ? mGroupProfile.getGroupInfo().getGroupOwner() : null;
        List<String> groupIds = null;

        boolean result = false;
        Integer role = mGroupProfile != null ? mGroupProfile.getRole() : null;
        if (role == null) {
            groupIds = new ArrayList<>();
            groupIds.add(groupId);

            result = false;
        }
        if (role != null) {
            this.groupId = groupId;
            this.observer = observer;

            // 400: 群主
            if (role == 400) {
                stockCodeVec.clear();
                stockVec.clear();

                ownername = UserManager.getInstance().getUserName();
                addStock(SelfSelectedStockManager.getInstance().getSelfStockCodeVector());
                startRequest();

                result = true;// 返回已注册
            } else {
                // Detaches the previous helper's callback so that a late reply to an older query
                // cannot overwrite this registration.
                if (selfIndexStockHelper != null) {
                    selfIndexStockHelper.setCallback(null);
                }
                selfIndexStockHelper = new SelfIndexStockHelper(this.groupId, false).setCallback(this).query();
            }

            // Maps the group owner through UserInfo.getDzhAccount; a null or empty account leaves
            // querySelfIndexSummary sending nothing.
            selfIndexOwnerAccount = UserInfo.getInstance().getDzhAccount(mGroupOwner);
            querySelfIndexSummary();
        } else {
            this.groupId = groupId;
            this.observer = observer;
            if (selfIndexStockHelper != null) {
                selfIndexStockHelper.setCallback(null);
            }
            selfIndexStockHelper = new SelfIndexStockHelper(this.groupId, false).setCallback(this).query();
        }

        return result;
    }

    public String getSelfIndexOwner() {
        return selfIndexOwnerAccount;
    }

    @Override
    public void onCallback(boolean result, @Nullable String privilegeManager, @Nullable List<String> stockCodeList) {
        ownername = privilegeManager;

        if (result) {
            if (stockCodeList != null) {
                addStock(stockCodeList);
            }
            startRequest();
        }
        if (observer != null) {
            if (result) {
                observer.onChanged(groupId, ownername, fixedStock, false);
                observer.onChanged(groupId, stockVec);
            } else {
                observer.onChanged(groupId, null, emptySelfIndex, false);
            }
        }
    }

    /**
     * Does not call clear: the observer and both lists are replaced, but fixedStock, groupId and
     * isPlate keep their earlier values. The observer receives the name-only placeholders right
     * away, before any quote returns.
     */
    public void registSelfStockList(@NonNull List<GroupNoticeManager.StockItem> stockLst, DataSetObserver observer) {
        Functions.Log(tag, "registSelfStockList");
        this.observer = observer;
        stockCodeVec.clear();
        stockVec.clear();

        for (GroupNoticeManager.StockItem stock : stockLst) {
            stockCodeVec.add(stock.code);
            SelfStock vo = new SelfStock(stock.name, stock.code, 1);
            stockVec.add(vo);
        }
        startRequest();
        notifySelfStockChange();
    }

    /**
     * The callback is stored before querying because queryLiveList returns early without one; the
     * group is stored afterwards for the repeat messages, which read this field when they fire.
     */
    public void registQueryLiveListCallback(@NonNull String group, LiveListCallback callback) {
        liveListCallback = callback;
        if (!TextUtils.isEmpty(group)) {
            queryLiveList(group);
        }
        this.group = group;
    }

    /**
     * Queries at once, and because queryLiveList removes the pending message, it also restarts the
     * 3 s timer.
     */
    public void resetQueryLiveList() {
        if (!TextUtils.isEmpty(group)) {
            queryLiveList(group);
        }
    }

    /**
     * Switches to plate mode with a header built from the plate name and code, starts the 2990
     * polling, and sends the still empty list to the observer at once. groupId is left as it was.
     */
    public void registPlate(@NonNull String codeName, @NonNull String plateCode, DataSetObserver observer) {
        this.observer = observer;
        stockCodeVec.clear();
        stockVec.clear();

        this.plateCode = plateCode;
        fixedStock = new SelfStock(codeName, plateCode, 0);
        isPlate = true;
        startRequest();

        notifySelfStockChange();
    }

    /**
     * Stores the sort parameters for this and every later plate request and sends one immediately,
     * which also resets the repeat timer.
     */
    public void refresh(int sequenceID, int sortType) {
        Functions.Log(tag, "refresh sequenceID=" + sequenceID + ",sortType=" + sortType);
        this.sequenceID = sequenceID;
        this.sortType = sortType;
        sendPlateRequest();
    }

    /**
     * clear runs before stopRequest, so the observer is already gone when the unregistration is
     * sent.
     */
    public void unregistSelfStockList() {
        Functions.Log(tag, "unregistSelfStockList");
        clear();
        stopRequest();
    }

    public void unregistPlate() {
        Functions.Log(tag, "unregistPlate");
        clear();
        stopRequest();
    }

    /**
     * Only stops live-list polling and drops its callback; the quote polling is left running.
     */
    public void unregistQueryLiveListCallback() {
        Functions.Log(tag, "unregistQueryLiveListCallback");

        liveListCallback = null;
        group = null;
        handler.removeMessages(REQUEST_LIVE_LIST_MSG);
    }

    public void unregistSelfStockGroup() {
        Functions.Log(tag, "unregistSelfStockGroup");
        clear();//清空数据
        stopRequest();
    }

    /**
     * 清空所有
     */
    private void clear() {
        Functions.Log(tag, "clear");
        fixedStock = null;
        groupId = null;
        ownername = null;
        observer = null;
        stockCodeVec.clear();
        stockVec.clear();
        sequenceID = 0;
        sortType = 0;
        isPlate = false;
        requestGroupTopMessage = false;
        selfIndexOwnerAccount = null;
        rankSummary = null;
    }

    /**
     * Returns the internal vector itself rather than a copy, so callers see, and could alter, the
     * list the requests are built from.
     */
    public Vector<String> getOriginalOrderList() {
        return stockCodeVec;
    }

    /**
     * Gson model of one screenshot entry, pairing a room id with its screenshot.
     */
    public static class Room {

        @SerializedName("RoomID")
        public String RoomID;
        @SerializedName("Screenshot")
        public String Screenshot;


    }

    /**
     * Top-level screenshot reply; only Data is read, and ErrCode is parsed but not checked.
     */
    private class ScreenShotResp {

        @SerializedName("ErrCode")
        int ErrCode;
        @SerializedName("Data")
        ScreenData Data;
    }

    private class ScreenData {
        @SerializedName("Screenshots")
        public List<Room> Screenshots;
    }

    /**
     * Top-level live-list reply; only result is passed on, and error is parsed but never read.
     */
    public class QueryLiveResponse {

        @SerializedName("error")
        public Error error;
        @SerializedName("result")
        public List<LiveResult> result;


    }

    public class Error {

        @SerializedName("code")
        String code;
        @SerializedName("message")
        String message;
        @SerializedName("title")
        String title;

    }

    /**
     * One live room from the live-list reply; im_id is what getRoomString collects for screenshot
     * queries.
     */
    public class LiveResult {

        @SerializedName("stocks")
        public List<String> stocks;          // 自选股列表
        @SerializedName("location")
        public Location location;            // 地理位置
        @SerializedName("icon")
        public String icon;                  // 头像
        @SerializedName("subtype")
        public String subtype;               // 子类型
        @SerializedName("im_id")
        public String im_id;                 // 直播间ID
        @SerializedName("nick")
        public String nick;                  // 用户昵称
        @SerializedName("cover")
        public String cover;                 // 封面图
        @SerializedName("name")
        public String name;                  // 直播间名称
        @SerializedName("label")
        public String label;                 // 标签
        @SerializedName("paytype")
        public int paytype;                 // 付费类型
        @SerializedName("broadcast_type")
        public int broadcast_type;          // 直播类型
        @SerializedName("intro")
        public String intro;                // 介绍
        @SerializedName("type")
        public String type;                 // 类型
        @SerializedName("money")
        public double money;                // 价格
        @SerializedName("owner")
        public String owner;                // 归属
        @SerializedName("parent")
        public String parent;               // 上级ID
        @SerializedName("users")
        public int users;                   // 在线用户数
    }

    public static class Location {

        @SerializedName("province")
        public String province;
        @SerializedName("city")
        public String city;
        @SerializedName("district")
        public String district;
    }

    /**
     * Maps each message code to the request it repeats. Each of those methods schedules the same
     * message again, so a loop runs until stopRequest or its own guard stops it.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REQUEST_2955_MSG:
                    request2955Protocol();
                    break;
                case REGISTER_2978_PUSH_MSG:
                    register2978Protocol();
                    break;
                case REQUEST_3014_MSG:
                    request3014_2001Protocol();
                    break;
                case REQUEST_PLATE:
                    sendPlateRequest();
                    break;
                case REQUEST_GROUP_TOP_MESSAGE:
                    querySelfIndexSummary();
                    break;
                case REQUEST_LIVE_LIST_MSG:
                    queryLiveList(group);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Both methods receive null when a reply is empty or cannot be parsed.
     */
    public interface LiveListCallback {
        void onLiveCallback(List<LiveResult> lists);

        void onScreenShotCallback(List<Room> lists);
    }

    /**
     * The first onChanged carries the header item, with exist true when it comes from a quote
     * reply and false from onCallback. The second carries the whole live list, and onChange
     * carries the rank summary.
     */
    public interface DataSetObserver {
        void onChanged(@Nullable String groupId, @NonNull String plateCode, @NonNull SelfStock stock, boolean exist);

        void onChanged(@Nullable String groupId, @Nullable Vector<SelfStock> stocks);

        void onChange(@Nullable SelfIndexRankSummary summary);
    }
}

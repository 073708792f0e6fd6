/*
 * Fetches and decodes the market data for one stock on a professional analysis screen. It sends
 * protocol packets for static info, the dynamic quote, the minute chart, trade ticks, the order
 * book and push subscriptions, writes each decoded reply into the shared StockVo, and tells the
 * screen's views to redraw. The constructor sends the static request. A static reply for the same
 * stock triggers the dynamic request, which arms repeating minute-chart, level-2 and push-renewal
 * messages on a Handler. Market dispatch events, and each resume after the first, rebuild this
 * chain through restartRequests, and pausing unregisters both push subscriptions.
 */
package com.android.dazhihui.ui.screen;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.android.dazhihui.AppPreferences;
import com.android.dazhihui.AppSettings;
import com.android.dazhihui.MarketConfigManager;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketWriter;
import com.android.dazhihui.network.packet.ProtocolPacket;
import com.android.dazhihui.network.packet.ProtocolPacket.ScreenState;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponseListener2;
import com.android.dazhihui.network.packet.ResponsePacket;
import com.android.dazhihui.network.packet.ResponsePacket.ResponseData;
import com.android.dazhihui.push.PushManager;
import com.android.dazhihui.ui.controller.ConfigController;
import com.android.dazhihui.ui.model.stock.Stock3320Vo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.stock.ProAnalysisScreen;
import com.android.dazhihui.ui.screen.stock.StockChartFragment;
import com.android.dazhihui.ui.widget.ProAnalysisDetailView;
import com.android.dazhihui.ui.widget.ProAnalysisTradeVolumnView;
import com.android.dazhihui.ui.widget.ProAnalysisTreadPriceView;
import com.android.dazhihui.ui.widget.StockHeaderView;
import com.android.dazhihui.util.Drawer;
import com.android.dazhihui.util.Functions;

import java.lang.ref.WeakReference;
import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

/**
 * Receives market-dispatch notifications from NetworkManager and reply, error and timeout
 * callbacks for the packets it sends.
 */
public class RequestHelper implements NetworkManager.MarketDispatchListener, ResponseListener2 {
    /**
     * Each ProtocolPacket field keeps the latest packet of one kind. handleResponse decodes a
     * reply only when its request is identical (==) to one of these fields, so replacing or
     * nulling a field makes late replies to the old packet fall through to the log-only branch.
     */
    private ProtocolPacket auto2940Request;
    private ProtocolPacket dynamicRequest;
    /**
     * Stays true until the first onResume. isActive counts it as active, so the requests started
     * by the constructor can arm their refresh timers before the screen is resumed.
     */
    private boolean firstResume = true;
    private RequestHandler handler;
    /**
     * Time of the previous finishMarketDispatch call, used to coalesce bursts of dispatch events
     * into one restart.
     */
    private long lastDispatchTime;
    private ProtocolPacket level2AutoRequest;
    private ProtocolPacket level2RegisterRequest;
    private ProtocolPacket minChartRequest;
    /**
     * Supplies listener registration, request sending and the views to refresh. It is nulled in
     * destroy.
     */
    private ProAnalysisScreen screen;
    private ProtocolPacket pushRegisterRequest;
    private boolean resumed;
    /**
     * Model shared with the screen. Every decoder writes into it, and the request builders read
     * the code, minIndex and minTotalPoint from it.
     */
    private StockVo stock;
    private ProtocolPacket staticRequest;

    /**
     * Turns delayed message codes back into helper calls. The weak reference stops a queued
     * message from keeping the helper, and through it the screen, alive.
     */
    private static class RequestHandler extends Handler {
        private WeakReference<RequestHelper> reference;

        private RequestHandler(RequestHelper helper) {
            this.reference = new WeakReference<>(helper);
        }

        @Override
        public void handleMessage(Message msg) {
            // If the helper has been collected, the message is dropped silently.
            RequestHelper helper = this.reference.get();
            if (helper != null) {
                // The codes are 0 for the minute-chart refresh, 1 for the level-2 poll, 3 and 5
                // for the 60-second renewals of the 2978 and 2915 push subscriptions, 4 for the
                // quote-only 2940 poll and 7 for a full restart.
                switch (msg.what) {
                    case 0:
                        helper.requestMinChartData();
                        break;
                    case 1:
                        helper.requestLevel2Data();
                        break;
                    case 3:
                        helper.registerPush2978();
                        break;
                    case 4:
                        helper.requestAuto2940();
                        break;
                    case 5:
                        helper.registerLevel2Push();
                        break;
                    case 7:
                        helper.restartRequests();
                        break;
                    default:
                        Functions.Log("RequestHelper", "msg.what" + msg.what);
                        break;
                }
            }
        }
    }

    /**
     * Takes the stock model from the screen and subscribes to market dispatch events. It then
     * sends only the static request; the dynamic request follows from handleStaticData once the
     * matching reply arrives.
     */
    public RequestHelper(ProAnalysisScreen screen) {
        this.screen = screen;
        this.stock = screen.getDataModel();
        // The handler must exist before any request goes out, because the reply handlers and
        // requestDynamicData post messages on it.
        this.handler = new RequestHandler(this);
        NetworkManager.getInstance().addMarketDispatchListener(this);
        requestStaticData();
    }

    /**
     * Debounces dispatch events at 500 ms. Example: calls at t=0, 200 and 350 post a restart at
     * once for t=0; the call at 200 queues one for 700, and the call at 350 removes that one and
     * queues another for 850. lastDispatchTime is updated on every call, so a steady stream less
     * than 500 ms apart keeps pushing the restart back.
     */
    @Override
    public void finishMarketDispatch() {
        if (System.currentTimeMillis() - this.lastDispatchTime > 500) {
            this.handler.sendEmptyMessage(7);
        } else {
            this.handler.removeMessages(7);
            this.handler.sendEmptyMessageDelayed(7, 500);
        }
        this.lastDispatchTime = System.currentTimeMillis();
    }

    /**
     * Clears resumed. Once firstResume is also false, isActive turns false and the minute-chart
     * and 2940 timers stop re-arming. Both push subscriptions are dropped here, and their renewal
     * messages are removed inside the unregister methods.
     */
    public void onPause() {
        Functions.Log("RequestHelper", "screen onPause");
        this.resumed = false;
        unregisterPush2978();
        unregisterLevel2Push();
    }

    /**
     * On the first resume the constructor's requests are already running, so only the flag is
     * consumed. Every later resume rebuilds all requests.
     */
    public void onResume() {
        Functions.Log("RequestHelper", "screen onResume");
        this.resumed = true;
        if (this.firstResume) {
            this.firstResume = false;
        } else {
            restartRequests();
        }
    }

    /**
     * Must be the last call on this helper. Any message still queued, such as a pending restart,
     * finds stock null, so the request builders skip their work.
     */
    public void destroy() {
        NetworkManager.getInstance().removeMarketDispatchListener(this);
        clearRequests();
        this.screen.clearRequest();
        this.handler = null;
        this.stock = null;
        this.screen = null;
    }

    /**
     * Nulling the packets makes late replies unmatchable in handleResponse. Messages 0, 1, 3, 4, 5
     * and 6 are removed; a pending restart (7) is left in place. The null check covers calls made
     * after destroy.
     */
    private void clearRequests() {
        this.staticRequest = null;
        this.dynamicRequest = null;
        this.level2AutoRequest = null;
        this.minChartRequest = null;
        this.pushRegisterRequest = null;
        this.auto2940Request = null;
        this.level2RegisterRequest = null;
        if (this.handler != null) {
            this.handler.removeMessages(0);
            this.handler.removeMessages(1);
            this.handler.removeMessages(3);
            this.handler.removeMessages(4);
            this.handler.removeMessages(5);
            this.handler.removeMessages(6);
        }
    }

    /**
     * The helper is active while resumed, or before the first resume has happened.
     */
    private boolean isActive() {
        return this.resumed || this.firstResume;
    }

    /**
     * Does nothing while inactive. Otherwise it drops all stored packets and timers and sends
     * fresh static and dynamic requests; a matching static reply then sends one more dynamic
     * request through handleStaticData.
     */
    private void restartRequests() {
        if (!isActive()) {
            return;
        }
        clearRequests();
        requestStaticData();
        requestDynamicData();
    }

    @Override
    public void handleResponse(Request2 request, Response2 response) {
        int protocol = 0;
        byte[] rspData = null;
        // Only replies to one of the stored packets that arrive as a ResponsePacket are decoded.
        // Any other reply keeps protocol 0 and null data, matches no branch below, and is only
        // logged.
        if ((request == this.auto2940Request || request == this.dynamicRequest || request == this.pushRegisterRequest || request == this.staticRequest || request == this.level2AutoRequest || request == this.minChartRequest || request == this.level2RegisterRequest) && (response instanceof ResponsePacket)) {
            ResponseData data = ((ResponsePacket) response).getResponseData();
            protocol = data.protocolId;
            rspData = data.data;
        }
        if (request instanceof ProtocolPacket) {
            Functions.Log("RequestHelper", "handleResponse protocol:" + protocol + "\t" + ((ProtocolPacket) request).getLabel());
        }
        // Every decode error is caught and printed here, so a malformed reply does not propagate
        // out of this callback.
        try {
            if (protocol == 2204) {
                handleMinFiveRange(rspData);
            } else if (protocol == 2915) {
                handleLevel2Range(rspData);
            } else if (protocol == 2939) {
                handleStaticData(rspData);
            } else if (protocol == 2940) {
                handleDynamicData(rspData);
                this.handler.removeMessages(4);
                if (isActive()) {
                    this.handler.sendEmptyMessageDelayed(4, ConfigController.getInstance().getRefreshInterval() * 1000);
                }
            } else if (protocol == 2941) {
                handleDealData(rspData);
            } else if (protocol == 2942) {
                // The reply's flag tells handleMinData whether the trading-session block is
                // present in the payload.
                if (rspData != null && rspData.length > 0) {
                    handleMinData(rspData, ((ResponsePacket) response).isFlagSet());
                }
            } else if (protocol == 2978) {
                handlePush2978(rspData);
            } else if (protocol == 3301) {
                handle3301(rspData);
            } else if (protocol == 3320) {
                handle3320(rspData, ((ResponsePacket) response).isFlagSet());
            } else if (request instanceof ProtocolPacket) {
                Functions.Log("RequestHelper", "protocol:" + protocol + " not parse,\t" + ((ProtocolPacket) request).getLabel());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the static request is resent after a network error, and only while connected; the other
     * requests are recovered by their timers or by the next restart.
     */
    @Override
    public void netException(Request2 request, Exception e) {
        if (request == this.staticRequest && NetworkManager.getInstance().isConnected()) {
            requestStaticData();
        }
        if (request instanceof ProtocolPacket) {
            Functions.Log("RequestHelper", "netException ,\t" + ((ProtocolPacket) request).getLabel());
        }
    }

    /**
     * A timed-out static request is resent without any connection check; other timeouts are only
     * logged.
     */
    @Override
    public void handleTimeout(Request2 request) {
        if (this.staticRequest == request) {
            requestStaticData();
        }
        if (request instanceof ProtocolPacket) {
            Functions.Log("RequestHelper", "handleTimeout,\t" + ((ProtocolPacket) request).getLabel());
        }
    }

    /**
     * Skipped for self-index stocks, so for those the dynamic request is sent only by
     * restartRequests. Any 3302/3312 messages come before the 2939 message in the same packet, and
     * the listener is registered before sending so the reply can be routed back.
     */
    private void requestStaticData() {
        if (this.stock != null && !this.stock.isSelfIndex()) {
            this.staticRequest = new ProtocolPacket();
            this.staticRequest.setLabel("2939\u9759\u6001\u6570\u636e");
            addStockExtraRequests(this.staticRequest);
            PacketWriter request = new PacketWriter(2939);
            request.addString(this.stock.getCode());
            this.staticRequest.addMessage(request);
            registerListener(this.staticRequest);
            sendRequest(this.staticRequest);
        }
    }

    /**
     * Builds one packet with the 2940 quote, the optional 3301/3311 messages, the 2942 minute data
     * and the optional 3320 message. While the session is still open it also adds the 2204 book,
     * the optional 2915 and the 2941 ticks. It then arms the minute-chart refresh, sends the
     * packet and renews both pushes.
     */
    private void requestDynamicData() {
        if (this.stock != null) {
            this.dynamicRequest = new ProtocolPacket();
            this.dynamicRequest.setLabel("动态数据");
            PacketWriter request = new PacketWriter(2940);
            request.addString(this.stock.getCode());
            this.dynamicRequest.addMessage(request);
            // Timers left over from the previous chain are removed so that two refresh loops never
            // run side by side.
            this.handler.removeMessages(6);
            this.handler.removeMessages(0);
            this.handler.removeMessages(1);
            if (StockChartFragment.needRequest3301(this.stock)) {
                PacketWriter apiVo = new PacketWriter(3301);
                apiVo.addString(this.stock.getCode());
                apiVo.writeShort(this.stock.getStock3301Vo().getIndex());
                this.dynamicRequest.addMessage(apiVo);
                Functions.Log("KeChuang", "request 3301");
            }
            if (StockChartFragment.needRequest3311(this.stock)) {
                PacketWriter apiVo = new PacketWriter(3311);
                apiVo.addString(this.stock.getCode());
                apiVo.writeShort(this.stock.getStock3311Vo().getIndex());
                this.dynamicRequest.addMessage(apiVo);
                Functions.Log("ChuangYeBan", "request 3311");
            }
            PacketWriter apiVo = new PacketWriter(2942);
            apiVo.addString(this.stock.getCode());
            // Sends the stock's current minute index; handleMinData merges the reply from the slot
            // whose time matches the first returned point.
            apiVo.writeShort(this.stock.getMinIndex());
            this.dynamicRequest.addMessage(apiVo);
            add3320Request(this.dynamicRequest, true);
            // The book and ticks are requested while minIndex has not reached minTotalPoint, or
            // when isKeChuang holds and the 3302 data reports after-hours trading. Example:
            // minIndex 120 of 241 adds them, while 241 of 241 adds them only in that after-hours
            // case.
            if (this.stock.getMinIndex() < this.stock.getMinTotalPoint() || (Functions.isKeChuang(this.stock.getStockExtendedStatus()) && this.stock.getStock3302Vo().isAfterHoursTrading())) {
                apiVo = new PacketWriter(2204);
                apiVo.addString(this.stock.getCode());
                this.dynamicRequest.addMessage(apiVo);
                // With level-2 access, 2915 is added here only when the keyboard_ten_speed_name
                // preference is false for the current user; when it is true, registerLevel2Push
                // subscribes to 2915 instead. Either way the level-2 poll starts 3000 ms later.
                if (StockChartFragment.getLevel2Limit(this.stock)) {
                    if (!AppPreferences.getInstance().getBoolean("keyboard_ten_speed_name", UserManager.getInstance().getUserName(), false)) {
                        apiVo = new PacketWriter(2915);
                        apiVo.addString(this.stock.getCode());
                        this.dynamicRequest.addMessage(apiVo);
                    }
                    this.handler.sendEmptyMessageDelayed(1, 3000);
                }
                apiVo = new PacketWriter(2941);
                apiVo.addString(this.stock.getCode());
                // The tick request carries the fixed arguments 0 and 20. handlePush2978 also caps
                // the tick list at 20 entries.
                apiVo.writeInt(0);
                apiVo.writeShort(20);
                this.dynamicRequest.addMessage(apiVo);
            }
            // The minute-chart refresh is armed only while active. After that, requestMinChartData
            // re-arms itself.
            if (isActive()) {
                this.handler.sendEmptyMessageDelayed(0, ConfigController.getInstance().getRefreshInterval() * 1000);
            }
            registerListener(this.dynamicRequest);
            sendRequest(this.dynamicRequest);
            // Both push registrations are renewed on every dynamic request, and each arms its own
            // 60-second renewal.
            registerPush2978();
            registerLevel2Push();
        }
    }

    /**
     * Polls the 2204 book, plus 2917 and the optional 2915 with level-2 access, every 3000 ms. It
     * re-arms without an isActive check, so the loop ends only when clearRequests removes message
     * 1 or when stock becomes null.
     */
    private void requestLevel2Data() {
        if (this.stock != null) {
            this.level2AutoRequest = new ProtocolPacket();
            this.level2AutoRequest.setLabel("mAutoLevel2Req");
            this.level2AutoRequest.setScreenState(ScreenState.PROTOCOL_SPECIAL);
            PacketWriter request = new PacketWriter(2204);
            request.addString(this.stock.getCode());
            this.level2AutoRequest.addMessage(request);
            if (StockChartFragment.getLevel2Limit(this.stock)) {
                request = new PacketWriter(2917);
                request.addString(this.stock.getCode());
                // The 2917 message carries the queueId kept in the stock's 2917 data.
                request.writeInt(this.stock.getApi2917Data().queueId);
                this.level2AutoRequest.addMessage(request);
                if (!AppPreferences.getInstance().getBoolean("keyboard_ten_speed_name", UserManager.getInstance().getUserName(), false)) {
                    request = new PacketWriter(2915);
                    request.addString(this.stock.getCode());
                    this.level2AutoRequest.addMessage(request);
                }
            }
            registerListener(this.level2AutoRequest);
            sendRequest(this.level2AutoRequest);
            this.handler.sendEmptyMessageDelayed(1, 3000);
        }
    }

    /**
     * Removes any pending message 0 first, so at most one refresh is queued. The packet holds the
     * optional 3302/3312 messages, the 2942 message from the current minIndex and the optional
     * 3301/3311 messages. A 2940 quote is added only while the session is open.
     */
    private void requestMinChartData() {
        if (this.stock != null) {
            this.handler.removeMessages(0);
            this.minChartRequest = new ProtocolPacket();
            this.minChartRequest.setLabel("mAutoMinChartReq");
            addStockExtraRequests(this.minChartRequest);
            PacketWriter request = new PacketWriter(2942);
            request.addString(this.stock.getCode());
            request.writeShort(this.stock.getMinIndex());
            this.minChartRequest.addMessage(request);
            if (StockChartFragment.needRequest3301(this.stock)) {
                request = new PacketWriter(3301);
                request.addString(this.stock.getCode());
                request.writeShort(this.stock.getStock3301Vo().getIndex());
                this.minChartRequest.addMessage(request);
                Functions.Log("KeChuang", "request 3301");
            }
            if (StockChartFragment.needRequest3311(this.stock)) {
                request = new PacketWriter(3311);
                request.addString(this.stock.getCode());
                request.writeShort(this.stock.getStock3311Vo().getIndex());
                this.minChartRequest.addMessage(request);
                Functions.Log("ChuangYeBan", "request 3311");
            }
            // Uses the same open-session test as requestDynamicData; after the close only the
            // minute data is refreshed.
            if (this.stock.getMinIndex() < this.stock.getMinTotalPoint() || (Functions.isKeChuang(this.stock.getStockExtendedStatus()) && this.stock.getStock3302Vo().isAfterHoursTrading())) {
                request = new PacketWriter(2940);
                request.addString(this.stock.getCode());
                this.minChartRequest.addMessage(request);
            }
            registerListener(this.minChartRequest);
            sendRequest(this.minChartRequest);
            // Re-arms after the refresh interval only while active, so the loop stops on pause.
            if (isActive()) {
                this.handler.sendEmptyMessageDelayed(0, ConfigController.getInstance().getRefreshInterval() * 1000);
            }
        }
    }

    /**
     * Subscribes to the 2978 push when buildPush2978Request returns a message. PushManager
     * receives the packet before it is sent. The 60-second renewal is armed even when nothing was
     * sent, so a stock that later qualifies gets subscribed.
     */
    private void registerPush2978() {
        PacketWriter request = buildPush2978Request();
        if (request != null) {
            this.pushRegisterRequest = new ProtocolPacket();
            this.pushRegisterRequest.setLabel("mRegist2978Req");
            this.pushRegisterRequest.setScreenState(ScreenState.NO_SCREEN);
            this.pushRegisterRequest.addMessage(request);
            registerListener(this.pushRegisterRequest);
            PushManager.getInstance().registerPush2978(this.pushRegisterRequest);
            sendRequest(this.pushRegisterRequest);
        }
        this.handler.removeMessages(3);
        this.handler.sendEmptyMessageDelayed(3, 60000);
    }

    /**
     * Removes the renewal, tells PushManager, and sends a 2978 message with byte 0 that is not
     * kept connected. The packet is not registered with the screen, so any reply comes back
     * without a matching listener here.
     */
    private void unregisterPush2978() {
        this.handler.removeMessages(3);
        PacketWriter request = new PacketWriter(2978);
        request.writeByte(0);
        ProtocolPacket protocolRequest = new ProtocolPacket(request);
        protocolRequest.setScreenState(ScreenState.NO_SCREEN);
        protocolRequest.setKeepConnected(false);
        PushManager.getInstance().unregisterPush2978();
        sendRequest(protocolRequest);
    }

    /**
     * Returns null when there is no stock or code, or when minIndex has reached the end of the
     * session. The 2978 volume baseline is reset to 0 and the register flag is set before the end
     * check, so both happen even when null is returned.
     */
    private PacketWriter buildPush2978Request() {
        if (this.stock == null || TextUtils.isEmpty(this.stock.getCode())) {
            return null;
        }
        // Resetting the baseline to 0 sends the next push through the first-push branch of
        // handlePush2978, which does not book the whole cumulative volume as one tick.
        this.stock.setCjl2978(0);
        this.stock.setRegister2978Push(true);
        int minIndex = this.stock.getMinIndex();
        int minTotalPoint = this.stock.getMinTotalPoint();
        // The limit is minTotalPoint, extended by getKeChuangPoint for a KeChuang stock in
        // after-hours trading. Example: a total of 241 and a KeChuang point of 31 keep the push
        // allowed until minIndex reaches 272.
        if (minIndex >= (Functions.isKeChuang(this.stock.getStockExtendedStatus()) && this.stock.getStock3302Vo().isAfterHoursTrading() ? this.stock.getMinTotalPoint() + this.stock.getKeChuangPoint() : minTotalPoint)) {
            return null;
        }
        PacketWriter request = new PacketWriter(2978);
        Vector<String> vector = new Vector<>();
        vector.add(this.stock.getCode());
        // Writes byte 2, then the field id twice: ATTR_2978[0] for an index or plate, ATTR_2978[1]
        // otherwise. handlePush2978 picks its layout by comparing the pushed field id with these
        // same two values.
        request.writeByte(2);
        if (Functions.isIndexOrPlate(this.stock.getType(), this.stock.getMarketType())) {
            request.writeInt(StockChartFragment.ATTR_2978[0]);
            request.writeInt(StockChartFragment.ATTR_2978[0]);
        } else {
            request.writeInt(StockChartFragment.ATTR_2978[1]);
            request.writeInt(StockChartFragment.ATTR_2978[1]);
        }
        request.addStringVectorRange(vector, 0, vector.size());
        return request;
    }

    /**
     * Runs only when the keyboard_ten_speed_name preference is true. A stock with level-2 access
     * gets a 2915 subscription with byte 2. The 60-second renewal is armed whenever the preference
     * is true, even if this stock lacks level-2 access.
     */
    public void registerLevel2Push() {
        if (this.stock != null && AppPreferences.getInstance().getBoolean("keyboard_ten_speed_name", UserManager.getInstance().getUserName(), false)) {
            if (StockChartFragment.getLevel2Limit(this.stock)) {
                this.level2RegisterRequest = new ProtocolPacket();
                this.level2RegisterRequest.setLabel("mRegist2915Req");
                PacketWriter request = new PacketWriter(2915);
                request.addString(this.stock.getCode());
                request.writeByte(2);
                this.level2RegisterRequest.addMessage(request);
                registerListener(this.level2RegisterRequest);
                PushManager.getInstance().registerPush2915(this.level2RegisterRequest);
                sendRequest(this.level2RegisterRequest);
            }
            this.handler.removeMessages(5);
            this.handler.sendEmptyMessageDelayed(5, 60000);
        }
    }

    /**
     * Removes the renewal and, with level-2 access, sends 2915 with byte 1. Storing the packet in
     * level2RegisterRequest lets its reply still pass the identity check in handleResponse.
     */
    public void unregisterLevel2Push() {
        this.handler.removeMessages(5);
        if (this.stock != null) {
            if (StockChartFragment.getLevel2Limit(this.stock)) {
                this.level2RegisterRequest = new ProtocolPacket();
                this.level2RegisterRequest.setLabel("mUnRegist2915Req");
                PacketWriter request = new PacketWriter(2915);
                request.addString(this.stock.getCode());
                request.writeByte(1);
                this.level2RegisterRequest.addMessage(request);
                registerListener(this.level2RegisterRequest);
                PushManager.getInstance().unregisterPush2915();
                sendRequest(this.level2RegisterRequest);
            }
        }
    }

    /**
     * Sends a quote-only 2940 request (with any 3302/3312 extras) and sets this helper as its
     * listener directly. The next poll is armed only when its reply reaches handleResponse, so a
     * lost reply ends the loop until the next dynamic request.
     */
    public void requestAuto2940() {
        if (this.stock != null) {
            this.handler.removeMessages(4);
            this.auto2940Request = new ProtocolPacket();
            addStockExtraRequests(this.auto2940Request);
            this.auto2940Request.setScreenState(ScreenState.NO_SCREEN);
            this.auto2940Request.setLabel("mAuto2940Req");
            PacketWriter request = new PacketWriter(2940);
            request.addString(this.stock.getCode());
            this.auto2940Request.addMessage(request);
            this.auto2940Request.setListener(this);
            this.screen.sendRequest(this.auto2940Request);
        }
    }

    /**
     * Decodes the static info only for a non-empty reply naming this stock; any other reply is
     * closed and ignored. requestDynamicData is called after the extended status and delay are
     * stored, because its KeChuang checks read getStockExtendedStatus.
     */
    private void handleStaticData(byte[] rspData) {
        if (this.stock != null && rspData != null) {
            if (rspData.length != 0) {
                PacketReader packetdata = new PacketReader(rspData);
                String code = packetdata.readString();
                String name = packetdata.readString();
                if (Functions.isSameStock(code, this.stock)) {
                    // Java evaluates array initializers left to right, so the slots follow wire
                    // order: two bytes, one short, then five ints. data[1] is the decimal length,
                    // and data[4] and data[5] become the rise and down limits.
                    int[] data = new int[]{packetdata.readByte(), packetdata.readByte(), packetdata.readShort(), packetdata.readInt(), packetdata.readInt(), packetdata.readInt(), packetdata.readInt(), packetdata.readInt()};
                    this.stock.setmData2939(data);
                    int dLen = data[1];
                    this.stock.setmDecimalLen(dLen);
                    boolean loanable = packetdata.readByte() == 1;
                    int unit = packetdata.readInt();
                    this.stock.setUnit(unit);
                    int stockExtendRank = packetdata.readByte();
                    int mStockStatus = packetdata.readShort();
                    // The rise and down limits are stored as strings formatted with the decimal
                    // length just read.
                    String mRise = Drawer.formatPrice(data[4], dLen);
                    String mDown = Drawer.formatPrice(data[5], dLen);
                    this.stock.setRiseLimit(mRise);
                    this.stock.setDownLimit(mDown);
                    this.stock.setmStockStatus(mStockStatus);
                    this.stock.setStockExtendRank(stockExtendRank);
                    int mRatioAH = packetdata.readInt();
                    String mCodeAH = packetdata.readString();
                    this.stock.setmRatioAH(mRatioAH);
                    this.stock.setmCodeAH(mCodeAH);
                    int mTraderNumber = packetdata.readShort();
                    char mTransferType = (char) packetdata.readByte();
                    this.stock.setmTraderNumber(mTraderNumber);
                    this.stock.setmTransferType(mTransferType);
                    long mStockExtendedStatus = packetdata.readLong();
                    this.stock.setStockExtendedStatus(mStockExtendedStatus);
                    int delayMinutes = packetdata.readShort();
                    this.stock.setDelayMinutes(delayMinutes);
                    requestDynamicData();
                    this.stock.setName(name);
                    this.stock.setLoanable(loanable);
                    // cp is data[3], unless data[0] is 5, 7, 8 or 17 and data[7] is non-zero.
                    // Example: data[0]=8, data[3]=1000 and data[7]=1020 give cp 1020, while
                    // data[7]=0 keeps 1000.
                    int cp = data[3];
                    if ((data[0] == 7 || data[0] == 8 || data[0] == 17 || data[0] == 5) && data[7] != 0) {
                        cp = data[7];
                    }
                    if (this.stock.getCp() != cp) {
                        this.stock.setCp(cp);
                    }
                    packetdata.close();
                    // Redraws the header and the trend chart with the new name, limits and cp.
                    refreshViews(true, true, false, false);
                } else {
                    packetdata.close();
                }
            }
        }
    }

    /**
     * Decodes the 2940 quote. Unlike the static handler, it does not check stock for null or
     * compare the code, so it relies on the identity check in handleResponse to receive only this
     * stock's replies.
     */
    private void handleDynamicData(byte[] rspData) {
        if (rspData != null && rspData.length != 0) {
            PacketReader packetdata = new PacketReader(rspData);
            int mCCTag = packetdata.readByte();
            // The CC tag decides whether three extra ints follow the average price. Reading them
            // only when the tag is 1 keeps the reader aligned with the fields that follow.
            this.stock.setCCTag(mCCTag);
            this.stock.setZxj(packetdata.readInt());
            this.stock.setmOp(packetdata.readInt());
            int mUp = packetdata.readInt();
            // A zero high or low is treated as absent, and the previous value is kept.
            if (mUp != 0) {
                this.stock.setmUp(mUp);
            }
            int mDp = packetdata.readInt();
            if (mDp != 0) {
                this.stock.setmDp(mDp);
            }
            this.stock.setmVol(Drawer.parseLong(packetdata.readInt()));
            this.stock.setmTotalAmount(Drawer.parseLong(packetdata.readInt()));
            this.stock.setmNpVol(Drawer.parseLong(packetdata.readInt()));
            this.stock.setmXsVol(packetdata.readInt());
            this.stock.setmJj(packetdata.readInt());
            if (mCCTag == 1) {
                this.stock.setmJs(packetdata.readInt());
                this.stock.setmCc(packetdata.readInt());
                this.stock.setmZc(packetdata.readInt());
            }
            this.stock.setmLb(packetdata.readShort());
            int length = packetdata.readShort();
            // Each entry is a price and volume pair. Example: a count of 10 gives a flat array of
            // 20 ints, with pair i at [2i] and [2i+1], and a 10x3 table whose third column is the
            // color against cp.
            int[] latestTransactionData = new int[(length * 2)];
            int[][] mMinFiveRangeData = (int[][]) Array.newInstance(Integer.TYPE, new int[]{length, 3});
            for (int i = 0; i < length; i++) {
                latestTransactionData[i * 2] = packetdata.readInt();
                latestTransactionData[(i * 2) + 1] = packetdata.readInt();
                mMinFiveRangeData[i][0] = latestTransactionData[i * 2];
                mMinFiveRangeData[i][1] = latestTransactionData[(i * 2) + 1];
                mMinFiveRangeData[i][2] = Drawer.getColor(mMinFiveRangeData[i][0], this.stock.getCp());
            }
            this.stock.set2940DealsData(latestTransactionData, 2940);
            // The five-range table is replaced only when exactly 10 rows arrive; any other count
            // leaves the table built from 2204 or 2978 in place.
            if (mMinFiveRangeData.length == 10) {
                this.stock.setMinFiveRange(mMinFiveRangeData);
            }
            // Redraws all four areas, since the quote touches the header, prices, volume and book.
            this.stock.resetDetailData(this.stock.getType());
            packetdata.close();
            refreshViews(true, true, true, true);
        }
    }

    /**
     * Decodes one 2978 push. Only a push for a single stock with this stock's code is used; a push
     * naming another code drops the subscription. The layout read after the code depends on the
     * field id, matching the two ids chosen in buildPush2978Request.
     */
    private void handlePush2978(byte[] rspData) {
        if (this.stock != null) {
            PacketReader packetReader = new PacketReader(rspData);
            int fieldNo = packetReader.readInt();
            int count = packetReader.readShort();
            // Pushes that carry more than one stock are discarded.
            if (count != 1) {
                packetReader.close();
                return;
            }
            packetReader.readShort();
            if (Functions.isSameStock(packetReader.readString(), this.stock)) {
                int mPrePrice;
                int mZxjValue;
                // Index or plate layout: previous close and latest price only. The latest price
                // can widen the day's high or low.
                if (fieldNo == StockChartFragment.ATTR_2978[0]) {
                    mPrePrice = packetReader.readInt();
                    mZxjValue = packetReader.readInt();
                    if (this.stock.getCp() != mPrePrice) {
                        this.stock.setCp(mPrePrice);
                    }
                    this.stock.setZxj(mZxjValue);
                    // Because of the else-if, one value can only raise the high or lower the low.
                    // Example: a high of 1050, a low of 990 and a latest price of 1060 set the
                    // high to 1060.
                    if (mZxjValue != 0) {
                        if (mZxjValue > this.stock.getmUp()) {
                            this.stock.setmUp(mZxjValue);
                        } else if (mZxjValue < this.stock.getmDp()) {
                            this.stock.setmDp(mZxjValue);
                        }
                    }
                    refreshViews(true, true, false, false);
                } else if (fieldNo == StockChartFragment.ATTR_2978[1]) {
                    // Stock layout: a string and a byte are skipped, then the decimal length,
                    // previous price, after-hours volume, push time (resultKey) and latest price
                    // are read, followed by the cumulative fields.
                    packetReader.readString();
                    packetReader.readByte();
                    int decimalNum = packetReader.readByte();
                    mPrePrice = packetReader.readInt();
                    int afterHoursVol = packetReader.readInt();
                    int resultKey = packetReader.readInt();
                    mZxjValue = packetReader.readInt();
                    if (this.stock.getCp() != mPrePrice) {
                        this.stock.setCp(mPrePrice);
                    }
                    this.stock.setmDecimalLen(decimalNum);
                    this.stock.setZxj(mZxjValue);
                    long mCjl = Drawer.parseLong(packetReader.readInt());
                    // For KeChuang stocks, positive after-hours volume is added to the cumulative
                    // volume before the tick volume is derived from it.
                    if (afterHoursVol > 0 && Functions.isKeChuang(this.stock)) {
                        mCjl += (long) afterHoursVol;
                    }
                    int vol = packetReader.readInt();
                    long mNp = Drawer.parseLong(packetReader.readInt());
                    int xp = packetReader.readInt();
                    long localNP2978 = this.stock.getNP2978();
                    long localCjl2978 = this.stock.getCjl2978();
                    Functions.Log("MinDetail", "cjl2978:" + localCjl2978 + ",cjl:" + mCjl);
                    int price;
                    // In KeChuang after-hours trading the tick price is xp rather than the latest
                    // price.
                    if (Functions.isKeChuang(this.stock.getStockExtendedStatus()) && this.stock.getStock3302Vo().isAfterHoursTrading()) {
                        price = xp;
                    } else {
                        price = mZxjValue;
                    }
                    int preVol;
                    // preVol is the cumulative value [7] of the newest stored tick. With no ticks
                    // it equals xp, so volDiff is 0.
                    if (this.stock.getMinDealData() != null && this.stock.getMinDealData().size() > 0) {
                        preVol = ((int[]) this.stock.getMinDealData().get(this.stock.getMinDealData().size() - 1))[7];
                    } else {
                        preVol = xp;
                    }
                    int volDiff = xp - preVol;
                    int type = 1;
                    // When |volDiff| is at most vol, vol is split as buy = (vol + volDiff) / 2 and
                    // sell = vol - buy. Example: vol 100, xp 530 and preVol 500 give volDiff 30,
                    // buy 65 and sell 35, so a positive price yields type 3. When |volDiff| is
                    // larger, type stays 1.
                    if (Math.abs(volDiff) <= vol) {
                        int buyVol = (vol + xp - preVol) / 2;
                        int sellVol = vol - buyVol;
                        if (buyVol == 0 && sellVol > 0) {
                            type = 6;
                        } else if (buyVol > 0 && sellVol == 0) {
                            type = 5;
                        } else if (mZxjValue > 0) {
                            type = buyVol > sellVol ? 3 : buyVol < sellVol ? 2 : 8;
                        } else if (buyVol <= sellVol) {
                            type = buyVol < sellVol ? 4 : 7;
                        }
                    }
                    int[] minDealDataItem = new int[9];
                    minDealDataItem[0] = resultKey;
                    minDealDataItem[1] = price;
                    // The tick volume is the growth of cumulative volume since the last push.
                    // Example: a baseline of 500000 and mCjl of 500300 give 300. With a zero
                    // baseline the volume is counted only if mCjl is non-zero, resultKey differs
                    // from the stored push time, and that time lies above 91500 and at most 92500.
                    // Otherwise it is 0 and the tick is not added below.
                    if (localCjl2978 == 0) {
                        int pushTime = this.stock.getPushTime();
                        if (mCjl != 0 && resultKey != pushTime && pushTime > 91500 && pushTime <= 92500) {
                            minDealDataItem[2] = (int) (mCjl - localCjl2978);
                        } else {
                            minDealDataItem[2] = 0;
                        }
                    } else {
                        minDealDataItem[2] = (int) (mCjl - localCjl2978);
                    }
                    minDealDataItem[3] = Drawer.getColor(price, mPrePrice);
                    // Slot 4 gets one of two fixed values, depending on whether mNp grew since the
                    // last push.
                    if (mNp > localNP2978) {
                        minDealDataItem[4] = -11753174;
                    } else {
                        minDealDataItem[4] = -1099463;
                    }
                    minDealDataItem[5] = volDiff;
                    minDealDataItem[6] = type;
                    minDealDataItem[7] = xp;
                    // Each of the five levels reads two prices and then two volumes. Rows 4 down
                    // to 0 take the first side, so level 0 sits at row 4, and rows 5 to 9 take the
                    // second side. The flat array keeps the first side at 0..9 and the second at
                    // 10..19. Example: for i=0 the prices go to rows 4 and 5 (flat 0 and 10) and
                    // the volumes to flat 1 and 11.
                    int[] latestTransactionData = new int[20];
                    int[][] mMinFiveRangeData = (int[][]) Array.newInstance(Integer.TYPE, new int[]{10, 3});
                    for (int i = 0; i < 5; i++) {
                        int mdv = packetReader.readInt();
                        mMinFiveRangeData[4 - i][0] = mdv;
                        latestTransactionData[i * 2] = mdv;
                        mdv = packetReader.readInt();
                        mMinFiveRangeData[i + 5][0] = mdv;
                        latestTransactionData[(i * 2) + 10] = mdv;
                        mMinFiveRangeData[4 - i][1] = packetReader.readInt();
                        latestTransactionData[(i * 2) + 1] = mMinFiveRangeData[4 - i][1];
                        mMinFiveRangeData[5 + i][1] = packetReader.readInt();
                        latestTransactionData[(i * 2) + 11] = mMinFiveRangeData[5 + i][1];
                        mMinFiveRangeData[4 - i][2] = Drawer.getColor(mMinFiveRangeData[4 - i][0], mPrePrice);
                        mMinFiveRangeData[5 + i][2] = Drawer.getColor(mMinFiveRangeData[5 + i][0], mPrePrice);
                    }
                    Functions.Log("MinDetail", "minDealDataItem: " + Arrays.toString(minDealDataItem));
                    Functions.Log("MinDetail", "dealData: " + Arrays.toString(latestTransactionData));
                    // When minute data is not yet full and flat[0] equals flat[10] and is
                    // non-zero, a pre-trade item is built from time, price, flat[1] and an
                    // unmatched volume. If flat[3] is positive and flat[4] is zero, the price is
                    // stored negated and flat[3] is used; otherwise flat[4] is used.
                    if (this.stock.getMinLength() < this.stock.getMinTotalPoint() && latestTransactionData[0] == latestTransactionData[10] && latestTransactionData[0] != 0) {
                        long[] minItem = new long[7];
                        int matchPrice = latestTransactionData[0];
                        minItem[0] = (long) resultKey;
                        minItem[1] = (long) matchPrice;
                        minItem[2] = (long) latestTransactionData[1];
                        int unmatchVol1 = latestTransactionData[3];
                        int unmatchVol2 = latestTransactionData[4];
                        if (unmatchVol1 > 0 && unmatchVol2 == 0) {
                            minItem[1] = (long) (-matchPrice);
                            minItem[3] = (long) unmatchVol1;
                        } else {
                            minItem[3] = (long) unmatchVol2;
                        }
                        minItem[4] = (long) Functions.getTimeIndex(resultKey);
                        // The color uses the absolute price because minItem[1] may have been
                        // negated above.
                        minItem[5] = (long) Drawer.getColor(Math.abs(matchPrice), this.stock.getCp());
                        Functions.Log("MinDetail", String.format("push time:%d,price:%d,matchVol:%d,unmatchVol:%d", new Object[]{Long.valueOf(minItem[0]), Long.valueOf(minItem[1]), Long.valueOf(minItem[2]), Long.valueOf(minItem[3])}));
                        long[] minDealDataItemCache = this.stock.getStock3320Vo().getLatestPushItem();
                        // The item is saved only when no cached push item exists or one of its
                        // first four fields differs, so a repeated identical push is stored once.
                        if (minDealDataItemCache == null || minDealDataItemCache[0] != minItem[0] || minDealDataItemCache[1] != minItem[1] || minDealDataItemCache[2] != minItem[2] || minDealDataItemCache[3] != minItem[3]) {
                            this.stock.saveBeforeTradeData(minItem);
                            Functions.Log("MinDetail", "This is a same data");
                        }
                    }
                    // The push time is saved only after the first-push window check above has read
                    // the previous value.
                    this.stock.savePushTime(resultKey);
                    // Slot 8 is set to 1 when rows 4 and 5, the first level of each side, share
                    // the same non-zero price and the same non-zero volume.
                    if (mMinFiveRangeData[4][0] != 0 && mMinFiveRangeData[4][0] == mMinFiveRangeData[5][0] && mMinFiveRangeData[4][1] != 0 && mMinFiveRangeData[4][1] == mMinFiveRangeData[5][1]) {
                        minDealDataItem[8] = 1;
                    }
                    Functions.Log("MinDetail", String.format("push time:%d,price:%d,vol:%d", new Object[]{Integer.valueOf(minDealDataItem[0]), Integer.valueOf(minDealDataItem[1]), Integer.valueOf(minDealDataItem[2])}));
                    // Only ticks with positive volume are kept. The list is capped at 20 by
                    // dropping the oldest: adding a 21st entry removes index 0.
                    if (minDealDataItem[2] > 0) {
                        Functions.Log("MinDetail", String.format("add push time:%d,price:%d,vol:%d", new Object[]{Integer.valueOf(minDealDataItem[0]), Integer.valueOf(minDealDataItem[1]), Integer.valueOf(minDealDataItem[2])}));
                        this.stock.saveMinDealData(minDealDataItem);
                        List<int[]> tempList = this.stock.getMinDealData();
                        tempList.add(minDealDataItem);
                        if (tempList.size() > 20) {
                            tempList.remove(0);
                        }
                    }
                    // The new volume and NP baselines are stored for the next push. Clearing the
                    // register flag means the flag is true only between a registration and the
                    // first matching push.
                    this.stock.set2940DealsData(latestTransactionData, 2978);
                    this.stock.setNP2978(mNp);
                    this.stock.setCjl2978(mCjl);
                    this.stock.setRegister2978Push(false);
                    this.stock.setMinFiveRange(mMinFiveRangeData);
                    if (mZxjValue != 0) {
                        if (mZxjValue > this.stock.getmUp()) {
                            this.stock.setmUp(mZxjValue);
                        } else if (mZxjValue < this.stock.getmDp()) {
                            this.stock.setmDp(mZxjValue);
                        }
                    }
                    refreshViews(true, true, true, true);
                }
                packetReader.close();
            } else {
                // A push for a different code unsubscribes 2978 entirely, and the renewal message
                // is removed as well.
                unregisterPush2978();
                packetReader.close();
            }
        }
    }

    /**
     * Decodes the 2204 book. The rows are colored against the previous price carried in the reply,
     * not against cp. A negative count leaves the stored range untouched.
     */
    private void handleMinFiveRange(byte[] rspData) {
        PacketReader packetReader = new PacketReader(rspData);
        int mPrePrice = packetReader.readInt();
        int length = packetReader.readShort();
        if (length >= 0) {
            int[][] mMinFiveRangeData = (int[][]) Array.newInstance(Integer.TYPE, new int[]{length, 3});
            for (int i = 0; i < length; i++) {
                mMinFiveRangeData[i][0] = packetReader.readInt();
                mMinFiveRangeData[i][1] = packetReader.readInt();
                mMinFiveRangeData[i][2] = Drawer.getColor(mMinFiveRangeData[i][0], mPrePrice);
            }
            packetReader.close();
            this.stock.setMinFiveRange(mMinFiveRangeData);
            refreshViews(false, false, false, true);
        }
    }

    /**
     * Decodes the 2915 level-2 book. Four leading ints are skipped, the rows are colored against
     * cp, and the result goes into a separate level-2 range.
     */
    private void handleLevel2Range(byte[] rspData) {
        PacketReader packetReader = new PacketReader(rspData);
        packetReader.readInt();
        packetReader.readInt();
        packetReader.readInt();
        packetReader.readInt();
        int length = packetReader.readShort();
        int[][] mMinFiveRangeData = (int[][]) Array.newInstance(Integer.TYPE, new int[]{length, 3});
        for (int i = 0; i < length; i++) {
            mMinFiveRangeData[i][0] = packetReader.readInt();
            mMinFiveRangeData[i][1] = packetReader.readInt();
            mMinFiveRangeData[i][2] = Drawer.getColor(mMinFiveRangeData[i][0], this.stock.getCp());
        }
        packetReader.close();
        this.stock.setMinLevel2Range(mMinFiveRangeData);
        refreshViews(false, false, false, true);
    }

    /**
     * Merges a 2942 minute reply into the stock's buffers. The header gives the stock type, two
     * skipped bytes and minIndex. When the flag is set, a session block then sizes the buffers.
     * The new rows are merged at the slot whose time matches the first row, gaps are filled,
     * cumulative volume is turned into per-slot volume, and the derived arrays are rebuilt.
     */
    private void handleMinData(byte[] rspData, boolean tempIsMerge) {
        try {
            PacketReader packetReader = new PacketReader(rspData);
            int mStockType = packetReader.readByte();
            packetReader.readByte();
            packetReader.readByte();
            int minIndex = packetReader.readShort();
            int latestClose = 0;
            // A reply index of 0 or 1 while the stored index is larger means a new session.
            // Example: stored 241 and reply 0 clear the minute data, redraw the trend and return
            // without reading further.
            if ((minIndex == 0 || minIndex == 1) && this.stock.getMinIndex() > minIndex) {
                this.stock.cleanMinData();
                refreshViews(false, true, false, false);
                packetReader.close();
                return;
            }
            this.stock.setMinIndex(minIndex);
            int length = packetReader.readShort();
            int minTotalPoint = this.stock.getMinTotalPoint();
            int[][] mMinData = this.stock.getMinData();
            int minLength = this.stock.getMinLength();
            long[] mMinTradeVolum = this.stock.getMinTradeVolum();
            int[] mMinTime = this.stock.getMinTime();
            int mCp = this.stock.getCp();
            int mOffset = this.stock.getMinOffset();
            // Only responses flagged as carrying the sections have the session layout block. Its
            // fields must be read here, before the point rows, to keep the reader aligned.
            if (tempIsMerge) {
                // splitRatio divides each segment's minutes into points. Example: two segments of
                // 120 minutes each with a ratio of 1 give 240 points, so minTotalPoint becomes
                // 241. Integer division truncates each segment separately.
                int splitRatio = packetReader.readByte();
                int count = packetReader.readShort();
                int firstOpen = 0;
                int tempPosition = 0;
                for (int i = 0; i < count; i++) {
                    int tempLeftTime = packetReader.readShort();
                    int tempRightTime = packetReader.readShort();
                    int tempLeftHour = StockChartFragment.getHour(tempLeftTime);
                    int tempRightHour = StockChartFragment.getHour(tempRightTime);
                    int tempLeftMin = StockChartFragment.getMin(tempLeftTime);
                    int tempRightMin = StockChartFragment.getMin(tempRightTime);
                    // a period ending on the next day wraps around midnight
                    if (tempLeftHour <= tempRightHour) {
                        // Example of a wrapped segment: left hour 21 minute 0 and right hour 2
                        // minute 30 give (2*60+30) + ((23-21)*60 + 60) = 150 + 180 = 330 minutes
                        // before dividing.
                        tempPosition += (((tempRightHour - tempLeftHour) * 60) + (tempRightMin - tempLeftMin)) / splitRatio;
                    } else {
                        tempPosition += (((tempRightHour * 60) + tempRightMin) + (((23 - tempLeftHour) * 60) + (60 - tempLeftMin))) / splitRatio;
                    }
                    if (i == 0) {
                        firstOpen = tempLeftTime;
                    }
                    if (i == count - 1) {
                        latestClose = tempRightTime;
                    }
                }
                this.stock.setMinFirstOpen(firstOpen);
                this.stock.setLatestColse(latestClose);
                // A segment list that sums to zero or less falls back to 240 points.
                if (tempPosition <= 0) {
                    tempPosition = 240;
                }
                // One slot more than the point count, so both ends of the session get a slot. Rows
                // beyond that count are dropped.
                minTotalPoint = tempPosition + 1;
                if (length > minTotalPoint) {
                    length = minTotalPoint;
                }
                // The buffers are only reallocated when the slot count changes. Reallocating keeps
                // the earlier points that fit, and minLength is cut to match.
                if (mMinData == null || mMinData.length != minTotalPoint) {
                    // Keeps as many leading points as fit in every array. Example: 100 filled
                    // points in a 241-slot buffer resized to 331 keep all 100. mMinTime starts as
                    // a new zero array and is refilled by the forward pass below.
                    int keep = mMinData == null || mMinTradeVolum == null ? 0 : Math.min(minLength, Math.min(minTotalPoint, Math.min(mMinData.length, mMinTradeVolum.length)));
                    int[][] oldData = mMinData;
                    long[] oldVolum = mMinTradeVolum;
                    mMinData = new int[minTotalPoint][];
                    mMinTradeVolum = new long[minTotalPoint];
                    mMinTime = new int[minTotalPoint];
                    if (keep > 0) {
                        System.arraycopy(oldData, 0, mMinData, 0, keep);
                        System.arraycopy(oldVolum, 0, mMinTradeVolum, 0, keep);
                    }
                    minLength = keep;
                }
            }
            long[] tempBigVolume = new long[length];
            int[][] tempData;
            // Stock type 1 rows carry a fifth int, so the row width and the read loop both depend
            // on it.
            if (mStockType == 1) {
                tempData = (int[][]) Array.newInstance(Integer.TYPE, new int[]{length, 5});
            } else {
                tempData = (int[][]) Array.newInstance(Integer.TYPE, new int[]{length, 4});
            }
            for (int i = 0; i < tempData.length; i++) {
                // Wire order is time, price, cumulative volume, then average price, so slot 3 is
                // read before slot 2. Slot 3 holds the raw cumulative value until the last pass
                // turns it into per-slot volume.
                tempData[i][0] = packetReader.readInt();
                tempData[i][1] = packetReader.readInt();
                tempData[i][3] = packetReader.readInt();
                tempData[i][2] = packetReader.readInt();
                tempBigVolume[i] = Drawer.parseLong(tempData[i][3]);
                if (mStockType == 1) {
                    tempData[i][4] = packetReader.readInt();
                }
            }
            if (tempData.length > 0) {
                // Searches back from the last filled slot for the slot whose time equals the first
                // new row's time; when there is none, the rows are appended at minLength. Example:
                // minLength 100, a match at slot 99 and 3 rows give minLength 102. If the offset
                // plus the rows exceed the buffer, arraycopy throws and the outer catch drops the
                // whole reply before any setter runs.
                if (minLength != 0) {
                    int firstTime = tempData[0][0];
                    mOffset = minLength - 1;
                    while (true) {
                        if (mOffset < 0) {
                            mOffset = minLength;
                            break;
                        }
                        if (mMinData[mOffset][0] == firstTime) {
                            break;
                        }
                        mOffset--;
                    }
                    // The row arrays are copied by reference, so the buffer holds the same int[]
                    // objects that tempData built.
                    System.arraycopy(tempData, 0, mMinData, mOffset, tempData.length);
                    System.arraycopy(tempBigVolume, 0, mMinTradeVolum, mOffset, tempData.length);
                    minLength = tempData.length + mOffset;
                } else {
                    System.arraycopy(tempData, 0, mMinData, 0, tempData.length);
                    System.arraycopy(tempBigVolume, 0, mMinTradeVolum, 0, tempData.length);
                    minLength = tempData.length;
                }
                try {
                    // Slot 0 has no earlier slot to copy from, so a zero price or average takes
                    // cp.
                    if (mMinData[0][1] == 0) {
                        mMinData[0][1] = mCp;
                    }
                    if (mMinData[0][2] == 0) {
                        mMinData[0][2] = mCp;
                    }
                    // This is a forward fill. A zero price or zero cumulative volume takes the
                    // value of the slot before it. Cumulative volume is also kept from going down,
                    // so the differences below are never negative.
                    for (int i2 = 1; i2 < mMinData.length; i2++) {
                        // Slots beyond the filled length are null and are skipped.
                        if (mMinData[i2] != null) {
                            mMinTime[i2] = mMinData[i2][0];
                            if (mMinData[i2][1] == 0) {
                                mMinData[i2][1] = mMinData[i2 - 1][1];
                            }
                            if (mMinData[i2][2] == 0) {
                                mMinData[i2][2] = mMinData[i2 - 1][2];
                            }
                            if (mMinTradeVolum[i2] == 0) {
                                mMinTradeVolum[i2] = mMinTradeVolum[i2 - 1];
                            }
                            if (mMinTradeVolum[i2] < mMinTradeVolum[i2 - 1]) {
                                mMinTradeVolum[i2] = mMinTradeVolum[i2 - 1];
                            }
                        }
                    }
                } catch (Exception e) {
                }
                try {
                    // This is a backward fill for zeros the forward pass could not reach. It starts
                    // at the slot before the last, so i + 1 stays inside the array.
                    for (int i = mMinData.length - 2; i >= 0; i--) {
                        // Null slots are skipped here as well.
                        if (mMinData[i] != null) {
                            if (mMinData[i][1] == 0) {
                                mMinData[i][1] = mMinData[i + 1][1];
                            }
                            if (mMinData[i][2] == 0) {
                                mMinData[i][2] = mMinData[i + 1][2];
                            }
                        }
                    }
                } catch (Exception e2) {
                }
                // Last pass: any remaining zero price or average takes cp, and slot 3 becomes the
                // growth of cumulative volume. Example: 5000 at slot 9 and 5300 at slot 10 give
                // 300 for slot 10. A null row throws inside this slot's own try, so the loop goes
                // on. Slot 0 keeps its raw slot-3 value.
                for (int i = mMinData.length - 1; i > 0; i--) {
                    try {
                        if (mMinData[i][1] == 0) {
                            mMinData[i][1] = mCp;
                        }
                        if (mMinData[i][2] == 0) {
                            mMinData[i][2] = mCp;
                        }
                        mMinData[i][3] = (int) (mMinTradeVolum[i] - mMinTradeVolum[i - 1]);
                    } catch (Exception e3) {
                    }
                }
                mMinData[0][3] = mMinData[0][3];
            }
            // All buffers are written back even when they were not reallocated. The derived arrays
            // and draw range are then recomputed, and the trend and volume views redrawn.
            this.stock.setMinTotalPoint(minTotalPoint);
            this.stock.setMinData(mMinData);
            this.stock.setMinLength(minLength);
            this.stock.setMinTradeVolum(mMinTradeVolum);
            this.stock.setMinTime(mMinTime);
            this.stock.setMinOffset(mOffset);
            computeMinDerivedData();
            refreshViews(false, true, true, false);
            packetReader.close();
        } catch (Exception e4) {
            e4.printStackTrace();
        }
    }

    /**
     * Rebuilds the price, average and per-slot volume arrays for the filled slots and records the
     * largest per-slot volume, then recomputes the draw range. It is public, so it can run after
     * other code changes the minute data.
     */
    public void computeMinDerivedData() {
        int[][] mMinData = this.stock.getMinData();
        int[] mAveragePrice = this.stock.getmAveragePrice();
        int[] currentData = this.stock.getCurrentData();
        int[] tradeVolum = this.stock.getTradeVolum();
        if (mMinData != null) {
            // A mismatched average array reallocates all three arrays; the other two are also
            // checked on their own, because each may have a different length.
            if (mAveragePrice == null || mAveragePrice.length != mMinData.length) {
                mAveragePrice = new int[mMinData.length];
                currentData = new int[mMinData.length];
                tradeVolum = new int[mMinData.length];
            }
            if (currentData == null || currentData.length != mMinData.length) {
                currentData = new int[mMinData.length];
            }
            if (tradeVolum == null || tradeVolum.length != mMinData.length) {
                tradeVolum = new int[mMinData.length];
            }
            long[] mMinTradeVolum = this.stock.getMinTradeVolum();
            int maxValue = 0;
            for (int i = 0; i < this.stock.getMinLength(); i++) {
                currentData[i] = mMinData[i][1];
                mAveragePrice[i] = mMinData[i][2];
                // Slot 0 uses slot 3 directly, since it has no earlier cumulative value; after
                // handleMinData, later slots come out equal to slot 3 as well.
                if (i == 0) {
                    tradeVolum[i] = mMinData[i][3];
                } else {
                    tradeVolum[i] = (int) (mMinTradeVolum[i] - mMinTradeVolum[i - 1]);
                }
                // maxValue starts at 0, so with no filled slots or only non-positive volumes the
                // stored maximum is 0.
                if (tradeVolum[i] > maxValue) {
                    maxValue = tradeVolum[i];
                }
            }
            this.stock.setCurrentData(currentData);
            this.stock.setmAveragePrice(mAveragePrice);
            this.stock.setTradeVolum(tradeVolum);
            this.stock.setmMaxVol(maxValue);
            updateStockDrawRange();
        }
    }

    /**
     * Finds the lowest and highest price or average over the slots below minIndex, widens that
     * span with the day's high and low and, when enabled, the 3320 prices. It then centres a
     * symmetric range on cp. Example: cp 1000, max 1030 and min 980 give a margin of 30 and a
     * range of 1030 to 970.
     */
    private void updateStockDrawRange() {
        if (this.stock != null) {
            int[][] mMinData = this.stock.getMinData();
            int minIndex = this.stock.getMinIndex();
            int mDownLimit = this.stock.getmDp();
            int mRiseLimit = this.stock.getmUp();
            int maxPrice = Integer.MIN_VALUE;
            int minPrice = Integer.MAX_VALUE;
            if (mMinData != null) {
                // The bound is minIndex, limited by the buffer length, so every slot below
                // minIndex must hold a row.
                for (int i = 0; i < minIndex && i <= mMinData.length - 1; i++) {
                    if (mMinData[i][1] > maxPrice) {
                        maxPrice = mMinData[i][1];
                    }
                    if (mMinData[i][1] < minPrice) {
                        minPrice = mMinData[i][1];
                    }
                    if (mMinData[i][2] > maxPrice) {
                        maxPrice = mMinData[i][2];
                    }
                    if (mMinData[i][2] < minPrice) {
                        minPrice = mMinData[i][2];
                    }
                }
            }
            maxPrice = Math.max(mRiseLimit, maxPrice);
            // A non-positive low counts as missing and does not pull the minimum down.
            if (mDownLimit > 0) {
                minPrice = Math.min(mDownLimit, minPrice);
            }
            Stock3320Vo stock3320Vo = this.stock.getStock3320Vo();
            if (AppSettings.getInstance().isDraw3320Price(this.stock, false)) {
                maxPrice = Math.max(maxPrice, (int) stock3320Vo.getMaxPrice());
                if (stock3320Vo.getMinPrice() > 0) {
                    minPrice = Math.min(minPrice, (int) stock3320Vo.getMinPrice());
                }
            }
            // With nothing to take a minimum from, the minimum falls back to the maximum.
            if (minPrice == Integer.MAX_VALUE) {
                minPrice = maxPrice;
            }
            int mCp = this.stock.getCp();
            int margin = Math.max(Math.abs(maxPrice - mCp), Math.abs(minPrice - mCp));
            // When both prices are 0 and cp is not negative, the margin equals cp, meaning there
            // are no prices yet; the margin then becomes 28. Example: cp 1000 gives a range of
            // 1028 to 972 instead of 2000 to 0.
            if (maxPrice == 0 && minPrice == 0 && margin == mCp) {
                margin = 28;
            }
            // The margin is at least 2. Example: cp 1000 and max = min = 1000 give a range of 1002
            // to 998.
            if (margin < 2) {
                margin = 2;
            }
            this.stock.setStockDrawMaxMin(mCp + margin, mCp - margin);
        }
    }

    /**
     * Replaces the whole tick list with the 2941 reply. Each tick has a time, a raw price whose
     * sign gives the direction, a volume and, for stock type 1, a cumulative value used to split
     * the volume into buy and sell.
     */
    private void handleDealData(byte[] rspData) {
        if (rspData != null && rspData.length != 0) {
            PacketReader packetReader = new PacketReader(rspData);
            int mStockType = packetReader.readByte();
            packetReader.readInt();
            int length = packetReader.readShort();
            List<int[]> dataList = this.stock.getMinDealData();
            boolean isStatistic = MarketConfigManager.getInstance().isFutureStatisticsStock(this.stock);
            boolean mIsNewMarket = this.stock.isNewMarket();
            dataList.clear();
            int preVol = 0;
            for (int i = 0; i < length; i++) {
                int[] minDealDataItem = new int[9];
                int time = packetReader.readInt();
                if (mIsNewMarket) {
                    // New-market times drop their last two digits, for example 1234567 becomes
                    // 12345.
                    time /= 100;
                }
                int tempPrice = packetReader.readInt();
                // the sign bit of the raw price marks the trade direction
                int increaseOrDecrease = tempPrice >> 31;
                // process2941Price turns the signed raw value into the displayed price, and the
                // sign is kept separately in increaseOrDecrease.
                int price = Functions.process2941Price(tempPrice);
                int vol = packetReader.readInt();
                if (mStockType == 1) {
                    tempPrice = packetReader.readInt();
                } else {
                    tempPrice = 0;
                }
                // Futures statistics stocks double both the cumulative value and the volume before
                // classifying.
                if (isStatistic) {
                    tempPrice *= 2;
                    vol *= 2;
                }
                // For stock types other than 1, tempPrice and preVol are both 0, so mWp is 0 and
                // the volume splits evenly. Example: vol 200 gives buy 100 and sell 100, so a
                // positive price yields type 8. For type 1, a previous cumulative of 1000 and a
                // current one of 1100 with vol 200 give buy 150 and sell 50, so type 3.
                int mWp = tempPrice - preVol;
                int type = 1;
                if (Math.abs(mWp) <= vol) {
                    int buyVol = (vol + tempPrice - preVol) / 2;
                    int sellVol = vol - buyVol;
                    if (buyVol == 0 && sellVol > 0) {
                        type = 6;
                    } else if (buyVol > 0 && sellVol == 0) {
                        type = 5;
                    } else if (price > 0) {
                        if (buyVol > sellVol) {
                            type = 3;
                        } else if (buyVol < sellVol) {
                            type = 2;
                        } else {
                            type = 8;
                        }
                    } else if (buyVol <= sellVol) {
                        if (buyVol < sellVol) {
                            type = 4;
                        } else {
                            type = 7;
                        }
                    }
                }
                minDealDataItem[0] = time;
                minDealDataItem[1] = price;
                minDealDataItem[2] = vol;
                minDealDataItem[3] = Drawer.getColor(price, this.stock.getCp());
                // The sign from the shift is 0 for a non-negative raw price and -1 for a negative
                // one, and it picks one of the two fixed values for slot 4.
                if (increaseOrDecrease == 0) {
                    minDealDataItem[4] = -11753174;
                } else {
                    minDealDataItem[4] = -1099463;
                }
                // The first tick has no predecessor in this reply, so its difference stays 0.
                if (i != 0) {
                    minDealDataItem[5] = mWp;
                }
                minDealDataItem[6] = type;
                minDealDataItem[7] = tempPrice;
                dataList.add(minDealDataItem);
                preVol = tempPrice;
            }
            packetReader.close();
            refreshViews(false, false, false, true);
        }
    }

    /**
     * The trend is redrawn only when decoding the 3301 data returns true.
     */
    private void handle3301(byte[] rspData) {
        if (this.stock.getStock3301Vo().decode(rspData)) {
            refreshViews(false, true, false, false);
        }
    }

    /**
     * Adds the 3302 and 3312 messages when this stock needs them. The static, minute-chart and
     * quote-only packets call this.
     */
    private void addStockExtraRequests(ProtocolPacket protocolRequest) {
        if (StockChartFragment.needRequest3302(this.stock)) {
            PacketWriter apiVo = new PacketWriter(3302);
            apiVo.addString(this.stock.getCode());
            protocolRequest.addMessage(apiVo);
            Functions.Log("KeChuang", "request 3302");
        }
        if (StockChartFragment.needRequest3312(this.stock)) {
            PacketWriter apiVo2 = new PacketWriter(3312);
            apiVo2.addString(this.stock.getCode());
            protocolRequest.addMessage(apiVo2);
            Functions.Log("ChuangYeBan", "request 3312");
        }
    }

    /**
     * Routes the packet's replies to this helper through the screen's listener registration.
     */
    private void registerListener(ProtocolPacket request) {
        this.screen.registRequestListener(request);
    }

    private void sendRequest(ProtocolPacket request) {
        this.screen.sendRequest(request);
    }

    /**
     * Each flag selects one area, and a view that does not exist yet is skipped. postInvalidate
     * may be called from any thread; header update and resetDataModel run directly on the calling
     * thread.
     */
    private void refreshViews(boolean isUpdateHeader, boolean isInvalidateTread, boolean isInvalidateVolume, boolean isInvalidateSubchart) {
        if (isUpdateHeader) {
            StockHeaderView headerView = this.screen.getHeaderView();
            if (headerView != null) {
                headerView.update();
            }
        }
        if (isInvalidateTread) {
            ProAnalysisTreadPriceView treadPriceView = this.screen.getTreadPriceView();
            if (treadPriceView != null) {
                treadPriceView.postInvalidate();
            }
        }
        if (isInvalidateVolume) {
            ProAnalysisTradeVolumnView tradeVolumnView = this.screen.getTradeVolumnView();
            if (tradeVolumnView != null) {
                tradeVolumnView.resetDataModel();
            }
        }
        if (isInvalidateSubchart) {
            ProAnalysisDetailView detailView = this.screen.getDetailView();
            if (detailView != null) {
                detailView.postInvalidate();
            }
        }
    }

    /**
     * requestDynamicData always passes true, and AppSettings decides whether the 3320 request is
     * needed for this stock.
     */
    private void add3320Request(ProtocolPacket protocolRequest, boolean isKLineScreen) {
        Stock3320Vo stock3320Vo = this.stock.getStock3320Vo();
        if (AppSettings.getInstance().needRequest3320(this.stock, isKLineScreen)) {
            protocolRequest.addMessage(stock3320Vo.getWrapRequest());
        }
    }

    /**
     * A successful parse may change the 3320 price range, so the draw range is recomputed before
     * the trend and detail views are redrawn.
     */
    private void handle3320(byte[] rspData, boolean isKLinePush) {
        if (this.stock.getStock3320Vo().parse(rspData, isKLinePush)) {
            updateStockDrawRange();
            refreshViews(false, true, false, true);
        }
    }
}

package com.android.dazhihui.ui.screen.stock;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import com.android.dazhihui.AppPreferences;
import com.android.dazhihui.LoginListener;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.ProtocolPacket;
import com.android.dazhihui.network.packet.PacketWriter;
import com.android.dazhihui.push.PushManager;
import com.android.dazhihui.ui.controller.ConfigController;
import com.android.dazhihui.ui.delegate.screen.Appropriateness.ApproriatenessManager;
import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager;
import com.android.dazhihui.ui.model.stock.SelfStock;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.callback.ResultCallback;
import com.android.dazhihui.ui.screen.stock.offlinecapital.OfflineCapitalManager;
import com.android.dazhihui.ui.widget.stockchart.MinChartDetailSwitchView;
import com.android.dazhihui.ui.widget.stockchart.StockChartContainer;
import com.android.dazhihui.ui.widget.stockchart.StockChartPager;
import com.android.dazhihui.util.Functions;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import java.util.List;
import java.util.Vector;

public class StockChartFragment extends BaseFragment implements View.OnClickListener, LoginListener,
        NetworkManager.MarketDispatchListener,
        ApproriatenessManager.ApproriatenessListener, ResultCallback, FragmentBBS.BBSListener,
        OfflineCapitalManager.OfflineCapitalListener, MinChartDetailSwitchView.DetailSwitchListener,
        StockChartPager.PagerListener, PullToRefreshBase.e {

    /**
     * The first entry is for index and plate codes and the second for other stocks. Each is
     * written twice into a 2978 registration.
     */
    public static final int[] ATTR_2978 = new int[]{4128, 1073140515};

    private boolean isMoved = false;
    private StockVo mStockVo;// 记住当前的STOCKVO
    private StockChartContainer mCurrentContainer;
    private FmtStatus mFmtStatus = FmtStatus.RESUME;
    private ProtocolPacket mRegist2915Req;
    private ProtocolPacket mReq2206;
    private ProtocolPacket mReq2990;
    private ProtocolPacket mReq2955Attr;
    private ProtocolPacket mFiveDayReq;
    private ProtocolPacket mAutoLevel2Req;
    private ProtocolPacket mAutoMinChartReq;
    private ProtocolPacket mRegist2978Req;
    private ProtocolPacket mRequest3015;
    private ProtocolPacket mAuto2985Req;
    List<SelfStock> list;

    Vector<String> stockCodes = new Vector<String>();//行情代码-用于请求列表的

    private Handler mRequestHandler = new RequestHandler(this);

    private enum FmtStatus {
        RESUME,
        STOP
    }

    /**
     * secondField is written before firstField is written last. The 1000 sub-packet order is code,
     * time, count, firstField, secondField.
     */
    private void request3015DataList(long time, int count, int writeFlag, StockChartContainer.ChartType chartType,
                                     int secondField, int firstField) {
        if (mStockVo == null) {
            return;
        }
        mRequest3015 = new ProtocolPacket();
        PacketWriter req3015Writer = new PacketWriter(3015);
        req3015Writer.writeByte(3);
        // 3015 内嵌 1000 子包
        PacketWriter req1000Writer = new PacketWriter(1000);
        req1000Writer.writeString(mStockVo.getCode());
        req1000Writer.writeLong(time);
        req1000Writer.writeShort(count);
        req1000Writer.writeInt(firstField);
        req1000Writer.writeInt(secondField);
        req3015Writer.writePacket(req1000Writer, writeFlag, 0);
        mRequest3015.setTag(chartType);
        mRequest3015.addMessage(req3015Writer);
        mRequest3015.setScreenState(ProtocolPacket.ScreenState.PROTOCOL_SPECIAL);
        registRequestListener(mRequest3015);
        sendRequest(mRequest3015);
    }

    public void setMoveStaus(boolean isMoved) {
        this.isMoved = isMoved;
    }

    private void request2206Data() {
        if (mStockVo == null) {
            return;
        }
        mReq2206 = new ProtocolPacket();
        mReq2206.setScreenState(ProtocolPacket.ScreenState.NO_SCREEN);
        mReq2206.setLabel("2206");
        PacketWriter req2206Writer = new PacketWriter(2206);
        req2206Writer.writeString(mStockVo.getCode());
        mReq2206.addMessage(req2206Writer);
        registRequestListener(mReq2206);
        sendRequest(mReq2206);
    }

    private void request2990Data() {
        if (mStockVo == null) {
            return;
        }
        mReq2990 = new ProtocolPacket();
        Vector<String> codes = new Vector<String>();
        codes.add(mStockVo.getCode());
        PacketWriter req2990Writer = new PacketWriter(2990);
        req2990Writer.writeShort(106);
        req2990Writer.writeInt(113246208);
        req2990Writer.writeStringVector(codes);
        req2990Writer.setDescription("\u5206\u65f6-\u9006\u56de\u8d2d\u6570\u636e2990");
        mReq2990.addMessage(req2990Writer);
        registRequestListener(mReq2990);
        sendRequest(mReq2990);
    }

    private void request2955AttrData() {
        if (mStockVo == null) {
            return;
        }
        mReq2955Attr = new ProtocolPacket();
        mReq2955Attr.setLabel("mReq2955Attr");
        mReq2955Attr.setScreenState(ProtocolPacket.ScreenState.NO_SCREEN);
        Vector<String> codes = new Vector<String>();
        codes.add(mStockVo.getCode());
        PacketWriter req2955Writer = new PacketWriter(2955);
        req2955Writer.writeShort(106);
        req2955Writer.writeShort(4416);
        req2955Writer.writeStringVector(codes);
        mReq2955Attr.addMessage(req2955Writer);
        registRequestListener(mReq2955Attr);
        sendRequest(mReq2955Attr);
    }

    // 注册2978推送，每60秒重新注册
    private void requestRegist2978Data() {
        if (mStockVo == null || TextUtils.isEmpty(mStockVo.getCode())) {
            return;
        }
        // These flags are set before any market check, so they change even when no 2978 packet is
        // sent.
        mStockVo.setCjl2978(0L);
        mStockVo.setRegister2978Push(true);
        // Self-index stocks bypass 2978 and refresh through sendSelfIndexHQData while minutes
        // remain. They also return before message 3 is rescheduled, so the 60-second
        // re-registration loop stops for them.
        if (mStockVo.isSelfIndex()) {
            if (mStockVo.getMinIndex() < mStockVo.getMinTotalPoint()) {
                sendSelfIndexHQData(false);
            }
            return;
        }
        if (Functions.isUSStock(mStockVo.getType(), mStockVo.getMarketType())
                || (Functions.isHKStock(mStockVo.getType(), mStockVo.getMarketType()) && !getLevel2Limit(mStockVo))) {
            return;
        }
        int minIndex = mStockVo.getMinIndex();
        int minTotalPoint = mStockVo.getMinTotalPoint();
        // KeChuang and ChuangYeBan stocks get keChuangPoint extra minute slots past the regular
        // session. Example: total 241 plus 30 gives endPoint 271.
        int endPoint = (Functions.isKeChuang(mStockVo.getStockExtendedStatus()) || Functions.isChuangYeBan(mStockVo))
                ? mStockVo.getMinTotalPoint() + mStockVo.getKeChuangPoint() : minTotalPoint;
        // Registration is sent only while the minute index is below the session end. The 60-second
        // re-arm below still runs after the session ends.
        if (minIndex < endPoint) {
            mRegist2978Req = new ProtocolPacket();
            mRegist2978Req.setLabel("mRegist2978Req");
            mRegist2978Req.setScreenState(ProtocolPacket.ScreenState.NO_SCREEN);
            PacketWriter req2978Writer = new PacketWriter(2978);
            Vector<String> codes = new Vector<String>();
            codes.add(mStockVo.getCode());
            req2978Writer.writeByte(2);
            // Index and plate codes use the first attribute mask and other stocks use the second.
            // The same mask is written twice into the packet.
            if (Functions.isIndexOrPlate(mStockVo.getType(), mStockVo.getMarketType())) {
                req2978Writer.writeInt(ATTR_2978[0]);
                req2978Writer.writeInt(ATTR_2978[0]);
            } else {
                req2978Writer.writeInt(ATTR_2978[1]);
                req2978Writer.writeInt(ATTR_2978[1]);
            }
            req2978Writer.writeStringVector(codes, 0, codes.size());
            mRegist2978Req.addMessage(req2978Writer);
            registRequestListener(mRegist2978Req);
            PushManager.getInstance().register2978(mRegist2978Req);
            sendRequest(mRegist2978Req);
        }
        // Removing message 3 before re-posting it keeps a single pending re-registration, even
        // when this is called repeatedly.
        mRequestHandler.removeMessages(3);
        mRequestHandler.sendEmptyMessageDelayed(3, 60000L);
    }

    // 构建2978注册包，不需要注册时返回null
    private PacketWriter get2978Wrap() {
        if (mStockVo == null || TextUtils.isEmpty(mStockVo.getCode())) {
            return null;
        }
        // Resetting the 2978 volume and marking push as registered happens before the early
        // returns. Self-index, US and unauthorised HK stocks still get these flags even though
        // null is returned.
        mStockVo.setCjl2978(0L);
        mStockVo.setRegister2978Push(true);
        if (mStockVo.isSelfIndex()) {
            return null;
        }
        if (Functions.isUSStock(mStockVo.getType(), mStockVo.getMarketType())
                || (Functions.isHKStock(mStockVo.getType(), mStockVo.getMarketType()) && !getLevel2Limit(mStockVo))) {
            return null;
        }
        int minIndex = mStockVo.getMinIndex();
        int minTotalPoint = mStockVo.getMinTotalPoint();
        // This end-point rule differs from requestRegist2978Data. Here the extra KeChuang points
        // count only during after-hours trading or ChuangYeBan after-hours, while the registration
        // path adds them for any KeChuang or ChuangYeBan stock.
        int endPoint = ((Functions.isKeChuang(mStockVo.getStockExtendedStatus())
                && mStockVo.getStock3302Vo().isAfterHoursTrading()) || Functions.isChuangYeBanPanHou(mStockVo))
                ? mStockVo.getMinTotalPoint() + mStockVo.getKeChuangPoint() : minTotalPoint;
        if (minIndex >= endPoint) {
            return null;
        }
        PacketWriter req2978Writer = new PacketWriter(2978);
        Vector<String> codes = new Vector<String>();
        codes.add(mStockVo.getCode());
        req2978Writer.writeByte(2);
        if (Functions.isIndexOrPlate(mStockVo.getType(), mStockVo.getMarketType())) {
            req2978Writer.writeInt(ATTR_2978[0]);
            req2978Writer.writeInt(ATTR_2978[0]);
        } else {
            req2978Writer.writeInt(ATTR_2978[1]);
            req2978Writer.writeInt(ATTR_2978[1]);
        }
        req2978Writer.writeStringVector(codes, 0, codes.size());
        return req2978Writer;
    }

    private void requestUnRegist2978Data() {
        // Cancelling the periodic re-registration first keeps a pending message 3 from
        // re-registering after the unregister.
        mRequestHandler.removeMessages(3);
        if (mStockVo != null && mStockVo.isSelfIndex()) {
            sendSelfIndexHQData(false);
            return;
        }
        PacketWriter req2978Writer = new PacketWriter(2978);
        // Mode byte 0 unregisters. Mode 2 is used when registering.
        req2978Writer.writeByte(0);
        ProtocolPacket packet = new ProtocolPacket(req2978Writer);
        packet.setScreenState(ProtocolPacket.ScreenState.NO_SCREEN);
        // This packet is sent with keepConnected false, unlike the other requests in this class.
        packet.setKeepConnected(false);
        PushManager.getInstance().unregister2978();
        sendRequest(packet);
    }

    private void requestAutoLevel2Data() {
        if (mStockVo == null) {
            return;
        }

        // mCurrentContainer is dereferenced without a null check here, although line 277 checks it
        // afterwards.
        if (mCurrentContainer.getSwitchType() == StockChartContainer.ChartType.MIN_CHART) {
            mAutoLevel2Req = new ProtocolPacket();
            mAutoLevel2Req.setLabel("mAutoLevel2Req");
            mAutoLevel2Req.setScreenState(ProtocolPacket.ScreenState.PROTOCOL_SPECIAL);

            PacketWriter req2204Writer = new PacketWriter(2204);
            req2204Writer.writeString(mStockVo.getCode());
            mAutoLevel2Req.addMessage(req2204Writer);

            if (getLevel2Limit(mStockVo)) {
                if (!Functions.isHKStock(mStockVo.getType(), mStockVo.getMarketType())) {
                    if (needRequest3305(mStockVo)) {
                        PacketWriter req3305Writer = new PacketWriter(3305);
                        req3305Writer.writeString(mStockVo.getCode());
                        mAutoLevel2Req.addMessage(req3305Writer);
                        Functions.Log("KeChuang", "request 3305");
                    }

                    if (needRequest3315(mStockVo)) {
                        PacketWriter req3315Writer = new PacketWriter(3315);
                        req3315Writer.writeString(mStockVo.getCode());
                        mAutoLevel2Req.addMessage(req3315Writer);
                        Functions.Log("ChuangYeBan", "request 3315");
                    }

                    PacketWriter req2917Writer = new PacketWriter(2917);
                    req2917Writer.writeString(mStockVo.getCode());
                    req2917Writer.writeInt(mStockVo.getApi2917Data().queueId);
                    mAutoLevel2Req.addMessage(req2917Writer);
                }
                // A 2915 snapshot is polled only while the ten-level preference is off. When it is
                // on, regist2915Request pushes instead.
                if (!AppPreferences.getInstance().getBoolean("keyboard_ten_speed_name", UserManager.getInstance().getUserName(), false)) {
                    PacketWriter req2917Writer = new PacketWriter(2915);
                    req2917Writer.writeString(mStockVo.getCode());
                    mAutoLevel2Req.addMessage(req2917Writer);
                }
                if (Functions.isHKStock(mStockVo.getType(), mStockVo.getMarketType()) && mCurrentContainer != null) {
                    mCurrentContainer.getMinChartContainer().getmBottomView().getHKQueueView().refresh(mStockVo.getCode());
                }
            }

            registRequestListener(mAutoLevel2Req);
            sendRequest(mAutoLevel2Req);
        }
        // Polling is re-armed every 3 seconds even when the chart is not MIN_CHART. No
        // removeMessages(1) runs before it, so repeated calls can stack up duplicate timers.
        mRequestHandler.sendEmptyMessageDelayed(1, 3000);
    }


    // 委托档请求数据
    public void regist2915Request() {
        if (mStockVo == null) {
            return;
        }

        if (mStockVo.isSelfIndex()) {
            return;
        }

        // The order-book push registers only when the ten-level preference is on. This is the
        // reverse of the polling condition in requestAutoLevel2Data.
        if (!AppPreferences.getInstance().getBoolean("keyboard_ten_speed_name", UserManager.getInstance().getUserName(), false)) {
            return;
        }

        if (mCurrentContainer.getSwitchType() == StockChartContainer.ChartType.MIN_CHART && getLevel2Limit(mStockVo)) {
            mRegist2915Req = new ProtocolPacket();
            mRegist2915Req.setLabel("mRegist2915Req");
            PacketWriter req2915Writer = new PacketWriter(2915);
            req2915Writer.writeString(mStockVo.getCode());
            // Byte 2 registers the 2915 push and byte 1 unregisters it.
            req2915Writer.writeByte(2);
            mRegist2915Req.addMessage(req2915Writer);
            registRequestListener(mRegist2915Req);
            PushManager.getInstance().register2915(mRegist2915Req);
            sendRequest(mRegist2915Req);
        }
        // This re-arm runs on every non-early return, even when the MIN_CHART or level-2 check
        // prevented the send.
        mRequestHandler.removeMessages(5);
        mRequestHandler.sendEmptyMessageDelayed(5, 60000L);
    }


    public void unRegist2915Request() {
        mRequestHandler.removeMessages(5);
        if (mStockVo == null) {
            return;
        }

        if (mCurrentContainer.getSwitchType() == StockChartContainer.ChartType.MIN_CHART && getLevel2Limit(mStockVo)) {
            mRegist2915Req = new ProtocolPacket();
            mRegist2915Req.setLabel("mUnRegist2915Req");
            PacketWriter req2915Writer = new PacketWriter(2915);
            req2915Writer.writeString(mStockVo.getCode());
            req2915Writer.writeByte(1);
            mRegist2915Req.addMessage(req2915Writer);
            registRequestListener(mRegist2915Req);
            PushManager.getInstance().unregister2915();
            sendRequest(mRegist2915Req);
        }
    }


    // 5日分时数据请求
    public void requestFiveDayData(boolean continued) {
        if (mStockVo == null) {
            return;
        }

        mRequestHandler.removeMessages(6);
        // The continued flag decides whether a five-day refresh runs again. Pending message 6 is
        // cleared first in either case, so passing false stops the refresh loop.
        if (mCurrentContainer.isFiveDayShowing() && continued) {
            mFiveDayReq = new ProtocolPacket();
            // Each day offset 0..4 becomes its own 2985 sub-message in one packet. If every past
            // day is cached, only the i == 0 message remains.
            for (int i = 0; i < 5; i++) {
                PacketWriter writer = new PacketWriter(2985);
                writer.writeString(mStockVo.getCode());
                writer.writeByte(i);
                writer.writeByte(0);
                writer.writeByte(7);
                // Slot 4 of the five-day array pairs with i == 0, and slot 4 - i pairs with day
                // offset i. Example: i = 2 reads slot 2.
                StockVo.FiveDayData item = mStockVo.getFiveDayDatas()[4 - i];
                int startPosition = 0;
                if (item != null) {
                    // 已有数据的往日不再请求
                    if (0 != i) {
                        continue;
                    }
                    // Restarting at minLen - 1 re-fetches the last known point, so a partial
                    // minute can be overwritten. Example: minLen 120 gives start 119, and minLen 0
                    // gives -1, which the clamp raises to 0.
                    startPosition = item.minLen - 1;
                }
                if (startPosition < 0) {
                    startPosition = 0;
                }
                writer.writeShort(startPosition);// 起始位置
                writer.writeShort(0);
                mFiveDayReq.addMessage(writer);
            }
            mFiveDayReq.setLabel("mFiveDayReq");
            mFiveDayReq.setTag(mStockVo);
            registRequestListener(mFiveDayReq);
            sendRequest(mFiveDayReq);
            mRequestHandler.sendEmptyMessageDelayed(6, ConfigController.getInstance().getRefreshTime() * 1000);
        }
    }


    public void requestAuto2985() {
        if (mStockVo == null) {
            return;
        }
        mRequestHandler.removeMessages(6);
        if (mCurrentContainer.isFiveDayShowing()) {
            PacketWriter writer = new PacketWriter(2985);
            writer.writeString(mStockVo.getCode());
            writer.writeByte(0);
            writer.writeByte(0);
            writer.writeByte(7);
            // Only today's slot (index 4) drives the incremental start position. Past days are not
            // requested on this path.
            StockVo.FiveDayData item = mStockVo.getFiveDayDatas()[4];
            int startPosition = 0;
            if (item != null) {
                startPosition = item.minLen - 1;
            }
            if (startPosition < 0) {
                startPosition = 0;
            }
            writer.writeShort(startPosition);// 起始位置
            writer.writeShort(0);
            mAuto2985Req = new ProtocolPacket(writer);
            mAuto2985Req.setLabel("mAuto2985Req");
            mAuto2985Req.setTag(mStockVo);
            registRequestListener(mAuto2985Req);
            sendRequest(mAuto2985Req);
            mRequestHandler.sendEmptyMessageDelayed(6, ConfigController.getInstance().getRefreshTime() * 1000);
        }
    }

    private void requestAutoMinChartData() {
        // 自动刷新
        Functions.Log("Debug2941Data", "requestAutoMinChartData mStockVo=" + mStockVo);
        if (mStockVo == null) {
            return;
        }
        // HK stocks without level-2 rights fetch nothing and also leave message 0 unscheduled, so
        // auto-refresh stops.
        if (!getLevel2Limit(mStockVo) && Functions.isHKStock(mStockVo.getType(),mStockVo.getMarketType())){
            // 港股默认不能拉去数据
            Functions.Log("Debug2941Data", "requestAutoMinChartData !getLevel2Limit(mStockVo) && " +
                    "Functions.isHKStock(mStockVo.getType(), mStockVo.getMarketType())");
            return;
        }

        // Clearing message 0 first prevents duplicate minute-chart timers when this is called
        // outside the handler.
        mRequestHandler.removeMessages(0);
        StockChartContainer.ChartType type = mCurrentContainer.getSwitchType();
        Functions.Log("Debug2941Data", "requestAutoMinChartData: switchType = "
                + type + ", Type=" + mStockVo.getType() + ",MarketType=" + mStockVo.getMarketType());
        if (type == StockChartContainer.ChartType.MIN_CHART) {
            mAutoMinChartReq = new ProtocolPacket();
            mAutoMinChartReq.setLabel("mAutoMinChartReq");

            addKeChuangWrap(mAutoMinChartReq);

            PacketWriter req2942Writer = new PacketWriter(2942);
            req2942Writer.writeString(mStockVo.getCode());
            req2942Writer.writeShort(mStockVo.getMinIndex());
            mAutoMinChartReq.addMessage(req2942Writer);

            if (needRequest3301(mStockVo)) {
                PacketWriter req3301Writer = new PacketWriter(3301);
                req3301Writer.writeString(mStockVo.getCode());
                req3301Writer.writeShort(mStockVo.getStock3301Vo().getIndex());
                mAutoMinChartReq.addMessage(req3301Writer);
                Functions.Log("KeChuang", "request 3301");
            }

            if (needRequest3311(mStockVo)) {
                PacketWriter req3311Writer = new PacketWriter(3311);
                req3311Writer.writeString(mStockVo.getCode());
                req3311Writer.writeShort(mStockVo.getStock3311Vo().getIndex());
                mAutoMinChartReq.addMessage(req3311Writer);
                Functions.Log("ChuangYeBan", "request 3311");
            }

            if (Functions.isShenSanBan(mStockVo.getMarketType()) && mStockVo.getmTransferType() == 'C') {
                PacketWriter req3212Writer = new PacketWriter(3212);
                req3212Writer.writeString(mStockVo.getCode());
                req3212Writer.writeShort(mStockVo.getSanBanIndex());
                mAutoMinChartReq.addMessage(req3212Writer);
            }

            int position = mStockVo.getMinIndex();

            Functions.Log("Debug2941Data", "requestAutoMinChartData: position=" + position
                    + ",getMinTotalPoint:" + mStockVo.getMinTotalPoint()
                    + ",isKeChuang:" + Functions.isKeChuang(mStockVo.getStockExtendedStatus())
                    + ",isAfterHoursTrading:" + mStockVo.getStock3302Vo().isAfterHoursTrading());
            // Detail packets are added while the session has minutes left, or during KeChuang or
            // ChuangYeBan after-hours trading. Otherwise only the incremental 2942 and related
            // data are sent.
            if (position < mStockVo.getMinTotalPoint()
                    || (Functions.isKeChuang(mStockVo.getStockExtendedStatus()) && mStockVo.getStock3302Vo().isAfterHoursTrading())
                    || Functions.isChuangYeBanPanHou(mStockVo)) {

                if (Functions.isFutureStock(mStockVo.getType()) || Functions.isOptionMarket(mStockVo)){
                    PacketWriter req2941Writer = new PacketWriter(2941);
                    req2941Writer.writeString(mStockVo.getCode());
                    req2941Writer.writeInt(0);
                    req2941Writer.writeShort(20);
                    mAutoMinChartReq.addMessage(req2941Writer);
                    Functions.Log("Debug2941Data", "requestAutoMinChartData:isFutureStock");
                }

                PacketWriter req2940Writer = new PacketWriter(2940);
                req2940Writer.writeString(mStockVo.getCode());
                mAutoMinChartReq.addMessage(req2940Writer);

                if (Functions.isHsStock(mStockVo.getType(), mStockVo.getMarketType())) {
                    list = SelfSelectedStockManager.getInstance().getSelfStockVector();
                    stockCodes.clear();
                    // Only self-selected entries with type 1 are collected into stockCodes, and
                    // the list is rebuilt on each refresh. Nothing else shown here reads
                    // stockCodes.
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).type == 1) {
                            stockCodes.add(list.get(i).getStockCode());
                        }
                    }
                    PacketWriter req2931Writer = new PacketWriter(2931);
                    req2931Writer.writeString(mStockVo.getCode());
                    req2931Writer.writeShort(mStockVo.getApi2931().position);
                    req2931Writer.writeShort(30);
                    mAutoMinChartReq.addMessage(req2931Writer);

                    PacketWriter req2930Writer = new PacketWriter(2930);
                    req2930Writer.writeString(mStockVo.getCode());
                    mAutoMinChartReq.addMessage(req2930Writer);

                    PacketWriter req2973Writer = new PacketWriter(2973);
                    req2973Writer.writeShort(4);
                    req2973Writer.writeString(mStockVo.getCode());
                    mAutoMinChartReq.addMessage(req2973Writer);
                }

                if (Functions.isHSIndex(mStockVo.getCode())) {
                    PacketWriter req2965Writer = new PacketWriter(2965);
                    req2965Writer.writeString(mStockVo.getCode());
                    req2965Writer.writeShort(mStockVo.getMinIndex());
                    mAutoMinChartReq.addMessage(req2965Writer);
                }

                PacketWriter req2922Writer = new PacketWriter(2922);
                req2922Writer.writeString(mStockVo.getCode());
                req2922Writer.writeInt(mStockVo.getMinIndex());
                mAutoMinChartReq.addMessage(req2922Writer);

                PacketWriter req2923Writer = new PacketWriter(2923);
                req2923Writer.writeString(mStockVo.getCode());
                req2923Writer.writeInt(mStockVo.getMinIndex());
                mAutoMinChartReq.addMessage(req2923Writer);

                PacketWriter req2924Writer = new PacketWriter(2924);
                req2924Writer.writeString(mStockVo.getCode());
                req2924Writer.writeInt(mStockVo.getMinIndex());
                mAutoMinChartReq.addMessage(req2924Writer);

                if (Functions.isIndexOrPlate(mStockVo.getType(), mStockVo.getMarketType())
                        || Functions.isKeChuang50Index(mStockVo)) {
                    // 2206, 2955 and the extern-data requests are sent as separate packets, not as
                    // messages inside mAutoMinChartReq.
                    request2206Data();
                }

                if (Functions.isFundStock(mStockVo.getType())) {
                    PacketWriter req2994Writer = new PacketWriter(2994);
                    req2994Writer.writeString(mStockVo.getCode());
                    mAutoMinChartReq.addMessage(req2994Writer);
                }

                request2955AttrData();

                requetExternDataAfter2939(false);

                if (Functions.isCDR(mStockVo.getStockExtendedStatus())) {
                    PacketWriter request3214Writer = new PacketWriter(3214);
                    request3214Writer.writeString(mStockVo.getCode());
                    request3214Writer.writeShort(0);
                    request3214Writer.writeShort(50);
                    request3214Writer.writeByte(0);
                    request3214Writer.writeByte(1);
                    mAutoMinChartReq.addMessage(request3214Writer);
                }
            }

            registRequestListener(mAutoMinChartReq);
            sendRequest(mAutoMinChartReq);
            // Rescheduling is skipped once the fragment is STOP, so the refresh cycle ends after
            // this send.
            if (mFmtStatus != FmtStatus.STOP) {
                mRequestHandler.sendEmptyMessageDelayed(0, ConfigController.getInstance()
                        .getRefreshTime() * 1000);
            }
        }
    }
}

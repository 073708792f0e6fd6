/*
 * Drives a live room's IM message channel. init stores the Handler and group id and registers as
 * an observer of MessageEvent, initJoinGroup joins the group, and sendLogin sends a "login" custom
 * message. Each outgoing command is a JSON object holding cmd and the logged-in user, sent as an
 * online group message. Incoming messages pass through update, which looks for a loginRsp from the
 * same group and hands it to the waiting listener once. Heartbeats are scheduled by posting
 * MSG_SEND_PING to the handler, and destroy unregisters and cancels any pending ping.
 */
package com.tencent.avsdk.control;

import android.os.Handler;

import com.tencent.avsdk.Model.CustomRspMsgVo;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.presentation.event.MessageEvent;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.Observable;
import java.util.Observer;

/**
 * 直播间消息通道：加入直播间的 IM 群，经群自定义消息登录直播间并发送心跳；
 * 直播服务端以群自定义消息 {"cmd":"loginRsp","Result":"..."} 应答登录
 */
public class MessageControl implements Observer {

    /** 心跳间隔（毫秒），到时向 handler 发送 MSG_SEND_PING */
    public static final long PING_INTERVAL = 30 * 1000;
    /**
     * The what code posted to the handler when a ping is due; nothing here sends the ping on its
     * own, so the heartbeat continues only if the handler's owner calls sendPing.
     */
    public static final int MSG_SEND_PING = 258;

    private static final Charset UTF8 = Charset.forName("UTF-8");

    public interface OnLoginLinstener {
        /**
         * @param rsp       登录应答，出错时为 null
         * @param isError   是否出错
         * @param errorInfo 出错信息
         */
        void login(CustomRspMsgVo.LoginRsp rsp, boolean isError, String errorInfo);
    }

    private Handler handler;
    private String groupId;
    private OnLoginLinstener loginListener;

    /**
     * Returns a fresh instance on every call, so each caller holds its own state; init supplies
     * the group id that the other methods use.
     */
    public static MessageControl getInstance() {
        return new MessageControl();
    }

    private MessageControl() {
    }

    /**
     * @param handler 接收心跳等通知
     * @param groupId 直播间的 IM 群
     */
    public void init(Handler handler, String groupId) {
        this.handler = handler;
        this.groupId = groupId;
        // From here on, every message MessageEvent publishes reaches update until destroy removes
        // this observer.
        MessageEvent.getInstance().addObserver(this);
    }

    /**
     * 加入直播间的 IM 群
     */
    public void initJoinGroup(TIMCallBack callBack) {
        TIMGroupManager.getInstance().applyJoinGroup(groupId, "", callBack);
    }

    /**
     * 登录直播间，应答经 listener 回调
     */
    public void sendLogin(final OnLoginLinstener listener) {
        // Stored before sending so that a loginRsp arriving quickly still finds a listener.
        loginListener = listener;
        send("login", new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                // Clearing the stored listener keeps a late loginRsp from reporting success after
                // the error was already reported.
                loginListener = null;
                if (listener != null) {
                    listener.login(null, true, desc);
                }
            }

            @Override
            public void onSuccess(TIMMessage message) {
                if (handler != null) {
                    // The first ping is scheduled only after the login message was sent; sendPing
                    // schedules each later one.
                    handler.sendEmptyMessageDelayed(MSG_SEND_PING, PING_INTERVAL);
                }
            }
        });
    }

    /**
     * 发送心跳，并安排下一次心跳
     */
    public void sendPing() {
        send("ping", null);
        if (handler != null) {
            // Removing pending pings first keeps at most one scheduled; for example, calling
            // sendPing twice leaves a single ping due 30 s after the second call.
            handler.removeMessages(MSG_SEND_PING);
            handler.sendEmptyMessageDelayed(MSG_SEND_PING, PING_INTERVAL);
        }
    }

    /**
     * 退出直播间消息通道
     */
    public void destroy() {
        MessageEvent.getInstance().deleteObserver(this);
        if (handler != null) {
            handler.removeMessages(MSG_SEND_PING);
        }
        loginListener = null;
        // With the handler nulled, a later login success or sendPing can no longer schedule pings.
        handler = null;
    }

    private void send(String cmd, TIMValueCallBack<TIMMessage> callBack) {
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", cmd);
            json.put("user", TIMManager.getInstance().getLoginUser());
        } catch (JSONException e) {
            // If building the JSON fails, nothing is sent and the callback is never invoked.
            return;
        }
        TIMCustomElem elem = new TIMCustomElem();
        // The payload is UTF-8 bytes, matching how update decodes incoming custom elements.
        elem.setData(json.toString().getBytes(UTF8));
        TIMMessage message = new TIMMessage();
        message.addElement(elem);
        TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, groupId);
        conversation.sendOnlineMessage(message, callBack);
    }

    @Override
    public void update(Observable observable, Object data) {
        // Messages are ignored unless a login is pending, so once a response has been delivered,
        // further ones are dropped.
        if (!(data instanceof TIMMessage) || loginListener == null) {
            return;
        }
        TIMMessage message = (TIMMessage) data;
        TIMConversation conversation = message.getConversation();
        // Only messages whose conversation peer is this room's group count.
        if (conversation == null || !groupId.equals(conversation.getPeer())) {
            return;
        }
        for (int i = 0; i < message.getElementCount(); i++) {
            TIMElem elem = message.getElement(i);
            if (elem.getType() != TIMElemType.Custom) {
                continue;
            }
            try {
                JSONObject json = new JSONObject(new String(((TIMCustomElem) elem).getData(), UTF8));
                if ("loginRsp".equals(json.optString("cmd"))) {
                    CustomRspMsgVo.LoginRsp rsp = new CustomRspMsgVo.LoginRsp();
                    rsp.Result = json.optString("Result");
                    // The listener is copied and cleared before it is called, so it fires at most
                    // once even if it starts another login.
                    OnLoginLinstener listener = loginListener;
                    loginListener = null;
                    listener.login(rsp, false, null);
                    return;
                }
            } catch (JSONException e) {
                // 不是直播间的应答
            }
        }
    }
}

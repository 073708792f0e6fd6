/*
 * A single process-wide call state (peer, roomId, connected) is shared by the public actions, the
 * IM message listener and the TRTC room listener. Each action sends its signal through send, and
 * finishCall clears the state and leaves the room when a call ends. Callers run init once so
 * incoming signals arrive, and login before call or accept, because enterRoom reads the stored
 * credentials. Listeners are notified over a copied list, so one may add or remove itself while
 * being notified.
 */
package com.tencent.im.call;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * One-to-one voice calls: the two sides agree through online IM messages (invite, cancel,
 * refuse, busy, accept, hang up; a JSON with businessID "av_call") and talk in a TRTC room whose
 * number the invite carries. An invite that is not answered in 30 seconds is cancelled.
 */
public class TRTCAudioCallImpl implements ITRTCAudioCall {
    /**
     * Marks a custom message as a call signal; signalOf skips any custom element whose JSON has
     * another businessID.
     */
    private static final String BUSINESS_ID = "av_call";
    private static final int ACTION_CALL = 1;
    private static final int ACTION_CANCEL = 2;
    private static final int ACTION_REJECT = 3;
    private static final int ACTION_HANGUP = 5;
    private static final int ACTION_LINE_BUSY = 6;
    private static final int ACTION_ACCEPT = 7;
    private static final int CALL_TYPE_AUDIO = 1;
    /**
     * 30 000 ms: timeoutTask runs this long after call unless the peer's audio arrives or the call
     * ends first.
     */
    private static final long TIME_OUT = 30 * 1000;

    /**
     * Created on the first sharedInstance call and kept for the life of the process.
     */
    private static TRTCAudioCallImpl instance;

    private final Context context;
    /**
     * Runs timeoutTask on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<TRTCAudioCallListener> listeners = new ArrayList<>();
    private int sdkAppId;
    private String userId;
    private String userSig;
    /**
     * Keeps init from adding a second IM message listener.
     */
    private boolean initialized;

    /** The other side of the current call, null when there is none. */
    private String peer;
    /**
     * Set at random by the caller in call, or taken from the invite's room_id by the callee.
     */
    private int roomId;
    /**
     * Becomes true when the peer's audio first appears; hangup reads it to choose between hanging
     * up and cancelling.
     */
    private boolean connected;

    private final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            // Acts only while still ringing; once the peer's audio has arrived or the call has
            // ended, the task does nothing.
            if (peer != null && !connected) {
                // Saved first because finishCall sets peer to null, and onNoResp must still name
                // the callee.
                String callee = peer;
                send(callee, ACTION_CANCEL, 0);
                finishCall();
                for (TRTCAudioCallListener listener : copyListeners()) {
                    listener.onNoResp(callee);
                }
            }
        }
    };

    private TRTCAudioCallImpl(Context context) {
        // Only the application context is kept, so the singleton keeps no activity alive.
        this.context = context.getApplicationContext();
    }

    /**
     * Only the first caller's context is used; later contexts are ignored.
     */
    public static synchronized ITRTCAudioCall sharedInstance(Context context) {
        if (instance == null) {
            instance = new TRTCAudioCallImpl(context);
        }
        return instance;
    }

    @Override
    public void init() {
        if (initialized) {
            return;
        }
        initialized = true;
        TIMManager.getInstance().addMessageListener(new TIMMessageListener() {
            @Override
            public boolean onNewMessages(List<TIMMessage> messages) {
                for (TIMMessage message : messages) {
                    onSignal(message);
                }
                return false;
            }
        });
    }

    @Override
    public void addListener(TRTCAudioCallListener listener) {
        // A listener added twice is kept once, so it hears each event once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeListener(TRTCAudioCallListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void login(int sdkAppId, String userId, String userSig, ActionCallBack callback) {
        // Only stores the credentials for enterRoom; nothing is checked here, and the callback
        // reports success at once.
        this.sdkAppId = sdkAppId;
        this.userId = userId;
        this.userSig = userSig;
        if (callback != null) {
            callback.onSuccess();
        }
    }

    @Override
    public void call(String callee) {
        // A new call while one is active is ignored.
        if (peer != null) {
            return;
        }
        peer = callee;
        connected = false;
        // nextInt(MAX_VALUE - 1) gives 0 to MAX_VALUE - 2, so after +1 the room is 1 to
        // Integer.MAX_VALUE - 1 and never 0.
        roomId = new Random().nextInt(Integer.MAX_VALUE - 1) + 1;
        // The room id is set before this line because both enterRoom and send read it.
        enterRoom();
        send(callee, ACTION_CALL, 0);
        handler.postDelayed(timeoutTask, TIME_OUT);
    }

    @Override
    public void accept() {
        if (peer == null) {
            return;
        }
        enterRoom();
        // The callee joins the room named by the invite; connected turns true only when the
        // caller's audio is seen there.
        send(peer, ACTION_ACCEPT, 0);
    }

    @Override
    public void reject() {
        if (peer == null) {
            return;
        }
        send(peer, ACTION_REJECT, 0);
        finishCall();
    }

    @Override
    public void hangup(int duration) {
        if (peer == null) {
            return;
        }
        // If the peer's audio never arrived, the peer gets a cancel instead of a hangup; the
        // duration goes along in both cases.
        send(peer, connected ? ACTION_HANGUP : ACTION_CANCEL, duration);
        // The state is cleared before listeners hear onCallEnd, so during the callback no call is
        // active.
        finishCall();
        for (TRTCAudioCallListener listener : copyListeners()) {
            listener.onCallEnd();
        }
    }

    @Override
    public void setMicMute(boolean isMute) {
        TRTCCloud.sharedInstance(context).muteLocalAudio(isMute);
    }

    @Override
    public void setHandsFree(boolean isHandsFree) {
        // True routes call audio to the speaker, false to the earpiece.
        TRTCCloud.sharedInstance(context).setAudioRoute(isHandsFree ? TRTCCloudDef.TRTC_AUDIO_ROUTE_SPEAKER : TRTCCloudDef.TRTC_AUDIO_ROUTE_EARPIECE);
    }

    private void enterRoom() {
        TRTCCloud trtcCloud = TRTCCloud.sharedInstance(context);
        // Each room entry sets a new listener on the shared TRTCCloud, replacing the one set
        // before.
        trtcCloud.setListener(new TRTCCloudListener() {
            @Override
            public void onUserAudioAvailable(String user, boolean available) {
                // The peer's first audio marks the call as connected: the timeout is dropped and
                // onUserEnter fires once; every change, from any user, still reaches
                // onUserAudioAvailable.
                if (available && user.equals(peer) && !connected) {
                    connected = true;
                    handler.removeCallbacks(timeoutTask);
                    for (TRTCAudioCallListener listener : copyListeners()) {
                        listener.onUserEnter(user);
                    }
                }
                for (TRTCAudioCallListener listener : copyListeners()) {
                    listener.onUserAudioAvailable(user, available);
                }
            }

            @Override
            public void onRemoteUserLeaveRoom(String user, int reason) {
                // Only the peer leaving ends the call; other users leaving are ignored.
                if (user.equals(peer)) {
                    finishCall();
                    for (TRTCAudioCallListener listener : copyListeners()) {
                        listener.onUserLeave(user);
                        listener.onCallEnd();
                    }
                }
            }

            @Override
            public void onError(int errCode, String errMsg, Bundle extraInfo) {
                for (TRTCAudioCallListener listener : copyListeners()) {
                    listener.onError(errCode, errMsg);
                }
            }
        });
        TRTCCloudDef.TRTCParams params = new TRTCCloudDef.TRTCParams();
        params.sdkAppId = sdkAppId;
        params.userId = userId;
        params.userSig = userSig;
        params.roomId = roomId;
        // Anchor role so this side can send its own audio into the room.
        params.role = TRTCCloudDef.TRTCRoleAnchor;
        trtcCloud.enterRoom(params, TRTCCloudDef.TRTC_APP_SCENE_AUDIOCALL);
        trtcCloud.startLocalAudio();
    }

    private void finishCall() {
        // The timeout is dropped even when no call is active.
        handler.removeCallbacks(timeoutTask);
        // The room is left only while a call is known, but peer and connected are cleared either
        // way.
        if (peer != null) {
            TRTCCloud trtcCloud = TRTCCloud.sharedInstance(context);
            trtcCloud.stopLocalAudio();
            trtcCloud.exitRoom();
        }
        peer = null;
        connected = false;
    }

    /** A call signal from the other side, if the message is one. */
    private void onSignal(TIMMessage message) {
        // Messages this user sent come back to the listener and are skipped.
        if (message.isSelf()) {
            return;
        }
        JSONObject signal = signalOf(message);
        if (signal == null) {
            return;
        }
        String sender = message.getSender();
        int action = signal.optInt("action");
        if (action == ACTION_CALL) {
            // Already in a call: the new caller is told the line is busy and the current call goes
            // on.
            if (peer != null) {
                send(sender, ACTION_LINE_BUSY, 0);
                return;
            }
            peer = sender;
            connected = false;
            // optInt gives 0 when the invite carries no room_id.
            roomId = signal.optInt("room_id");
            for (TRTCAudioCallListener listener : copyListeners()) {
                // Reports this user as the only invitee, not a group call, with the invite's
                // call_type, or audio when it is absent.
                listener.onInvited(sender, Collections.singletonList(userId), false, signal.optInt("call_type", CALL_TYPE_AUDIO));
            }
        } else if (!sender.equals(peer)) {
            return;
        } else if (action == ACTION_CANCEL) {
            finishCall();
            for (TRTCAudioCallListener listener : copyListeners()) {
                listener.onCallingCancel();
            }
        } else if (action == ACTION_REJECT) {
            finishCall();
            for (TRTCAudioCallListener listener : copyListeners()) {
                listener.onReject(sender);
            }
        } else if (action == ACTION_LINE_BUSY) {
            finishCall();
            for (TRTCAudioCallListener listener : copyListeners()) {
                listener.onLineBusy(sender);
            }
        } else if (action == ACTION_HANGUP) {
            finishCall();
            for (TRTCAudioCallListener listener : copyListeners()) {
                listener.onCallEnd();
            }
        }
    }

    private static JSONObject signalOf(TIMMessage message) {
        // Returns the first custom element whose data parses as JSON with businessID av_call;
        // elements whose data fails to parse are skipped.
        for (int i = 0; i < message.getElementCount(); i++) {
            TIMElem elem = message.getElement(i);
            if (elem instanceof TIMCustomElem && ((TIMCustomElem) elem).getData() != null) {
                try {
                    JSONObject json = new JSONObject(new String(((TIMCustomElem) elem).getData(), Charset.forName("UTF-8")));
                    if (BUSINESS_ID.equals(json.optString("businessID"))) {
                        return json;
                    }
                } catch (JSONException e) {
                    // another kind of custom message
                }
            }
        }
        return null;
    }

    /**
     * Every signal carries the current roomId, so a cancel from timeoutTask still names the room
     * the invite gave.
     */
    private void send(String to, int action, int duration) {
        JSONObject json = new JSONObject();
        try {
            json.put("businessID", BUSINESS_ID);
            json.put("action", action);
            json.put("room_id", roomId);
            json.put("call_type", CALL_TYPE_AUDIO);
            json.put("duration", duration);
        } catch (JSONException e) {
            return;
        }
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(json.toString().getBytes(Charset.forName("UTF-8")));
        elem.setDesc(BUSINESS_ID);
        TIMMessage message = new TIMMessage();
        message.addElement(elem);
        // Sent as an online message to the one-to-one conversation; a failed send reaches
        // listeners as onError.
        TIMManager.getInstance().getConversation(TIMConversationType.C2C, to).sendOnlineMessage(message, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                for (TRTCAudioCallListener listener : copyListeners()) {
                    listener.onError(code, desc);
                }
            }

            @Override
            public void onSuccess(TIMMessage timMessage) {
            }
        });
    }

    /**
     * Notifying over a copy keeps the loop valid if a listener adds or removes listeners during
     * its callback.
     */
    private List<TRTCAudioCallListener> copyListeners() {
        return new ArrayList<>(listeners);
    }
}

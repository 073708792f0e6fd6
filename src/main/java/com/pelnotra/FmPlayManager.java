/*
 * Keeps one shared playback controller for FM items. It binds the music service, forwards play,
 * pause and stop to MusicPlayer, and holds the state value that markPlaying, markPaused,
 * setStopped and reset update. Every state change goes through setState, which times listening
 * spans for the statistics calls and then notifies the registered listeners, the current
 * activity's FM popup and the single update callback. Entering a live room tears down any previous
 * message channel and posts message 320 to the handler; the later steps, from the entry result to
 * joining the message group and logging in, run as messages on that handler. An item requested
 * before the service is bound waits in pendingItem and is played from onServiceConnected.
 */
package com.pelnotra;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.HuiXinLoginManager;
import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.push.PushManager;
import com.android.dazhihui.service.IMediaListenerService;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.SAFunctions;
import com.android.dazhihui.util.SelfStockSpeechManager;
import com.pelnotra.bean.FmNoticeVo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.avsdk.LiveVideoInfo;
import com.tencent.avsdk.Model.CustomRspMsgVo;
import com.tencent.avsdk.UserInfo;
import com.tencent.avsdk.Util;
import com.tencent.avsdk.control.MessageControl;
import com.tencent.imsdk.TIMCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * FM 播放管理器。
 * 负责 FM/直播源的状态流转、远端直播间进入退出、停止播放与播放统计。
 */
public class FmPlayManager {
    /**
     * Play state values kept in state; setState compares against them, and isPlayingOrBuffering
     * treats PLAYING and BUFFERING as active.
     */
    public static int STATE_PLAYING = 1;
    public static int STATE_PAUSED = 2;
    public static int STATE_BUFFERING = 3;
    public static int STATE_STOPPED = 0;

    /**
     * FM 播放来源。
     */
    public enum FmSource {
        /**
         * Picks which of three action codes playItem and playOrPause report. playWithSource resets
         * it to FROM_WEB, and playWithListener sets FROM_NOTICE only when tip is true.
         */
        FROM_WEB,
        FROM_SPECIAL,
        FROM_NOTICE
    }

    /**
     * FM 播放状态监听器。
     */
    public interface FmPlayStateListener {
        void onFMPlayStateChange();
    }

    /**
     * 播放状态变化回调。
     */
    public interface FmUpdateListener {
        void onUpdated();
    }

    // 单例与基础播放状态。
    private static FmPlayManager instance;
    private FmSource source = FmSource.FROM_WEB;
    private int state = STATE_STOPPED;
    /**
     * -1 means no FM id; reportListenTime skips recording play time while it is -1, and reset
     * restores it after stopping.
     */
    private int currentFmId = -1;
    private FmNoticeVo fmNotice;
    // 当前播放的FM item.
    private FmNoticeVo.FMNoticeItem currentItem;
    private String channelName;
    // 直播间参数与腾讯 IM session。
    private int roomId;
    private String groupId;
    private UserInfo userInfo;
    private MessageControl messageControl;
    private String sessionToken;
    /**
     * Item requested while the service is unbound. onServiceConnected plays it; any setState call,
     * or a playItem call with the service bound, clears it.
     */
    private FmNoticeVo.FMNoticeItem pendingItem;
    /**
     * Uptime in milliseconds when the current playing span began, or 0 when no span is open;
     * reportListenTime closes a span and sets it back to 0.
     */
    private long playStartTime;
    private List<FmPlayStateListener> stateListeners;
    /**
     * Non-null while bound. bindMusicService uses it to avoid binding twice, and
     * onServiceDisconnected clears it so the next playItem binds again.
     */
    private MusicPlayer.ServiceHandle playerHandle;
    private ServiceConnection serviceConnection;

    // 直播间错误状态。
    private int errorCode;

    // 播放统计与回调。
    private boolean muted = false;
    LiveVideoInfo liveVideoInfo;
    FmUpdateListener stateCallback; // 状态变化的回调
    /**
     * Sent with each listen report; playWithSource sets it from the caller and playWithListener
     * sets "4" for tip plays.
     */
    private String sourceCode = "1"; // 在线汇听统计的来源编号

    /**
     * Creates the shared instance on first use under a class lock. The handler field is built in
     * that same construction, so it is tied to the Looper of the thread making this first call.
     */
    public static FmPlayManager getInstance() {
        if (instance == null) {
            synchronized (FmPlayManager.class) {
                if (instance == null) {
                    instance = new FmPlayManager();
                }
            }
        }
        return instance;
    }

    private FmPlayManager() {
    }

    /**
     * Takes the shared UserInfo and marks this user as not the creator, before the handler's
     * message 320 fills in the account details.
     */
    private void initUserInfo() {
        userInfo = UserInfo.getInstance();
        userInfo.setIsCreater(false);
    }

    /**
     * With userInfo null, a 320 message still in the queue skips its work.
     */
    private void releaseSession() {
        userInfo = null;
        messageControl = null;
    }

    /**
     * 绑定 MusicService
     */
    public void bindMusicService() {
        // Binding is skipped while a handle exists, so repeated calls do not create more
        // connections.
        if (playerHandle == null) {
            // bindService
            serviceConnection = new ServiceConnection() {

                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    MusicPlayer.service = IMediaListenerService.Stub.asInterface(service);
                    // Plays the item that playItem queued before the binder was available; its url
                    // must be non-empty.
                    if (pendingItem != null && !TextUtils.isEmpty(pendingItem.url)) {
                        playItem(pendingItem);
                    }
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    // Clearing the handle makes the next playItem queue its item and bind again.
                    MusicPlayer.service = null;
                    playerHandle = null;
                }

            };
            playerHandle = MusicPlayer.bind(DzhApplication.getAppInstance(), serviceConnection);
        }
    }

    /**
     * 解绑 MusicService
     */
    public boolean unbindMusicService() {
        // Returns false when nothing was bound; otherwise it stops playback and leaves the room
        // before releasing the connection.
        if (playerHandle != null) {
            stopAndExit();
            MusicPlayer.unbind(playerHandle);
            playerHandle = null;
            return true;
        }
        return false;
    }

    public void setFmNotice(FmNoticeVo fmNotice) {
        this.fmNotice = fmNotice;
    }

    /**
     * 有监听器的playItem
     */
    public void playWithListener(FmNoticeVo.FMNoticeItem item, FmUpdateListener listener, boolean tip) {
        // Toggles playback: if MusicPlayer is playing it pauses, whatever item is passed;
        // otherwise it plays the item. The listener stays set until clearListener and receives
        // every notifyPlayStateChanged.
        this.stateCallback = listener;
        if (!MusicPlayer.isPlaying()) {
            // With tip set, the source and statistics code switch to notice values, and they stay
            // that way for later plays until playWithSource resets them.
            if (tip) {
                sourceCode = "4";
                source = FmSource.FROM_NOTICE;
            }
            playItem(item);
        } else {
            pausePlayback();
        }
    }

    /**
     * 清空监听器.
     */
    public void clearListener() {
        this.stateCallback = null;
    }

    /**
     * 进入FM直播间
     *
     * @param channelName 房间名称
     * @param roomId 房间号
     * @param account 腾讯IM账户
     * @param token 腾讯IM token
     * @param groupId 腾讯IM group id
     * @param nickName 昵称
     * @param roomType 直播间类型
     */
    public void enterRoom(String channelName, int roomId, String account, String token, String groupId, String nickName, int roomType, int fmId) {
        // Order matters: the old message channel is destroyed before a new session starts, and
        // roomId and groupId are stored for the handler cases that read them later. Message 320
        // runs on the handler's looper after this method returns.
        currentFmId = fmId;
        exitRoom();
        initUserInfo();
        HuiXinLoginManager.getInstance().setRoomInfo(roomId, account, token, groupId, nickName, roomType);

        this.channelName = channelName;
        this.roomId = roomId;
        this.groupId = groupId;
        handler.sendEmptyMessage(320);
        // Stays buffering until a later state call arrives; stop() returns this state to STOPPED.
        // Local FM playback is stopped after the room is set up.
        setState(STATE_BUFFERING);
        HuiXinLoginManager.getInstance().resetRoomInfo();
        MusicPlayer.stop();
    }

    /**
     * 退出直播间, 释放会话.
     */
    public void stop() {
        exitRoom();
        releaseSession();
        // Only a buffering state is reset here; a playing or paused state is left as it is.
        if (state == STATE_BUFFERING) {
            setState(STATE_STOPPED);
        }
    }

    /**
     * 设置静音标记
     */
    public void setMuted(boolean mute) {
        // Listeners are notified even when the flag does not change.
        muted = mute;
        notifyPlayStateChanged();
    }

    public boolean isMuted() {
        return muted;
    }

    public void setSessionToken(String token) {
        // Setting a token also binds the music service if it is not bound yet.
        this.sessionToken = token;
        bindMusicService();
    }

    public String getSessionToken() {
        return sessionToken;
    }

    private void setState(int state) {
        // Entering PLAYING first closes any open span and then opens a new one; leaving PLAYING
        // closes the span. Example: markPlaying at uptime 10000 and then markPaused at 70000
        // report 60000 ms, and playStartTime goes back to 0.
        if (state == STATE_PLAYING) {
            if (playStartTime != 0) {
                reportListenTime();
            }
            playStartTime = SystemClock.uptimeMillis();
        }
        if (this.state == STATE_PLAYING && state != STATE_PLAYING) {
            reportListenTime();
        }
        // Listeners are notified after the new state is stored, so getState already returns it.
        // The queued pendingItem is dropped on every state change.
        this.state = state;
        notifyPlayStateChanged();
        clearPendingItem();
    }

    public int getCurrentFmId() {
        return currentFmId;
    }

    public FmNoticeVo.FMNoticeItem getCurrentItem() {
        return currentItem;
    }

    private void clearPendingItem() {
        pendingItem = null;
    }

    /**
     * 按来源编号播放FM
     */
    public void playWithSource(FmNoticeVo.FMNoticeItem item, String sourceCode) {
        this.sourceCode = sourceCode;
        // A running non-web play is stopped before the source switches; a web play is left to
        // playItem, which resumes or reopens as needed.
        if (MusicPlayer.isPlaying() && source != FmSource.FROM_WEB) {
            MusicPlayer.stop();
        }
        source = FmSource.FROM_WEB;
        playItem(item);
    }

    /**
     * 播放FM电台, 填充当前播放数据.
     */
    public void playItem(FmNoticeVo.FMNoticeItem item) {
        // Stops any running speech so that speech and FM do not overlap.
        if (SelfStockSpeechManager.getInstace().isSpeeching()) {
            SelfStockSpeechManager.getInstace().stopSpeech();
        }
        // Without a bound service the item is queued and played from onServiceConnected; no
        // statistics are sent on this path until then.
        if (playerHandle == null) {
            pendingItem = item;
            bindMusicService();
        } else {
            // source判断当前事件来自哪个界面.
            if (source == FmSource.FROM_NOTICE) {
                Functions.statisticsUserAction(String.valueOf(item.id), 20388);
            } else if (source == FmSource.FROM_SPECIAL) {
                Functions.statisticsUserAction(String.valueOf(item.id), 20387);
            } else if (source == FmSource.FROM_WEB) {
                Functions.statisticsUserAction(String.valueOf(item.id), 20386);
            }
            clearPendingItem();
            // A different url opens the file anew. The same url only resumes, and does nothing if
            // it is already playing.
            if (!item.url.equals(MusicPlayer.getPath())) {
                MusicPlayer.openFile(item.url, item.title);
            } else {
                if (!MusicPlayer.isPlaying()) {
                    MusicPlayer.play();
                }
            }
            // Reported before currentFmId and currentItem change, so any open listening span is
            // credited to the previous item.
            reportListenTime();
            currentFmId = item.id;
            currentItem = item;
            // Any live room is left once a local item is playing.
            HuiXinLoginManager.getInstance().resetRoomInfo();
            exitRoom();
        }
    }

    /**
     * Does nothing when no span is open. time is in milliseconds, and the listen event gets whole
     * seconds: 65432 ms becomes 65. Setting playStartTime back to 0 makes repeated calls report a
     * span only once.
     */
    private void reportListenTime() {
        if (playStartTime > 0) {
            long time = SystemClock.uptimeMillis() - playStartTime;
            // Play time is recorded only for a real FM id, while the listen event below needs only
            // a currentItem.
            if (time > 0 && currentFmId != -1) {
                // 汇听时长累计到当前汇听id
                AppSettings2.getScreenInfo().recordFmPlayTime(String.valueOf(currentFmId), time);
            }
            // 在线汇听
            if (currentItem != null) {
                SAFunctions.getInstance().statisticsFMListen(String.valueOf(currentFmId), currentItem.title, sourceCode, "", currentItem.name, (int)time / 1000);
            }
            playStartTime = 0;
        }
    }

    /**
     * 暂停播放
     */
    public void pausePlayback() {
        // The state is left unchanged here; markPaused or pauseIfPlaying update it.
        MusicPlayer.pause();
    }

    /**
     * 播放或暂停FM.
     */
    public void playOrPause(Context context) {
        Functions.logV("mediaPlayer", "FMAudoModelManager  playOrPauseFM");
        // The resume path reuses the loaded file and reports currentFmId with the source's action
        // code; if currentFmId is -1, that value is sent as it is.
        if (MusicPlayer.isPlaying()) {
            MusicPlayer.pause();
        } else {
            // source判断当前事件来自哪个界面.
            if (source == FmSource.FROM_NOTICE) {
                Functions.statisticsUserAction(String.valueOf(currentFmId), 20388);
            } else if(source == FmSource.FROM_SPECIAL) {
                Functions.statisticsUserAction(String.valueOf(currentFmId), 20387);
            } else if (source == FmSource.FROM_WEB) {
                Functions.statisticsUserAction(String.valueOf(currentFmId), 20386);
            }
            // no need open audo file.
            MusicPlayer.play();
        }
    }

    /**
     * 停止播放并退出直播间.
     */
    private void stopAndExit() {
        // Stops playback first, then leaves the room and releases the session through stop().
        MusicPlayer.stop();
        stop();
    }


    /**
     * Calls the registered listeners in order, then the current activity's FM popup, then the
     * single update callback; null list entries are skipped. The loop reads the list size once, at
     * the start.
     */
    public void notifyPlayStateChanged() {
        Functions.logV("ilvb", "FMAudoModelManager updateFMPlayState");
        if (stateListeners != null) {
            for (int i = 0, count = stateListeners.size(); i < count; i++) {
                FmPlayStateListener listener = stateListeners.get(i);
                if (listener != null) {
                    listener.onFMPlayStateChange();
                }
            }
        }
        BaseActivity base = PushManager.getInstance().getCurrentActivity();
        if (base != null) {
            base.updateFMPopWindow();
        }
        if (stateCallback != null) {
            stateCallback.onUpdated();
        }
    }

    public int getState() {
        return state;
    }

    public boolean isPlayingOrBuffering() {
        return state == STATE_PLAYING || state == STATE_BUFFERING;
    }

    /**
     * The list is created on the first add, and the same listener can be added more than once.
     */
    public void addStateListener(FmPlayStateListener l) {
        if (stateListeners == null) {
            stateListeners = new ArrayList<>();
        }
        stateListeners.add(l);
    }

    /**
     * Removes one occurrence of the listener, if present.
     */
    public void removeStateListener(FmPlayStateListener l) {
        if (stateListeners != null) {
            if (stateListeners.contains(l)) {
                stateListeners.remove(l);
            }
        }
    }

    public void setLiveVideoInfo(LiveVideoInfo liveVideoInfo){
        this.liveVideoInfo = liveVideoInfo;
    }

    public LiveVideoInfo getLiveVideoInfo() {
        return liveVideoInfo;
    }

    public void setStopped() {
        setState(STATE_STOPPED);
    }

    /**
     * Unlike markPaused, this changes state only from PLAYING, so a stopped or buffering state is
     * kept.
     */
    public void pauseIfPlaying() {
        if (state == STATE_PLAYING) {
            setState(STATE_PAUSED);
        }
    }

    public void markPaused() {
        setState(STATE_PAUSED);
    }

    /**
     * The id is cleared after setState so that the closing listen report is still credited to the
     * old id.
     */
    public void reset() {
        setState(STATE_STOPPED);
        currentFmId = -1;
    }

    public void markPlaying() {
        setState(STATE_PLAYING);
    }

    /**
     * The broadcast is limited to this app's package and carries status 5; the state then moves to
     * STOPPED, which closes any open listening span.
     */
    private void sendStopBroadcast() {
        Intent intent = new Intent("com.android.dazhihui.MUSIC");
        intent.putExtra("status", 5);
        intent.setPackage(DzhApplication.getAppInstance().getPackageName());
        DzhApplication.getAppInstance().sendBroadcast(intent);
        setState(STATE_STOPPED);
    }

    // 退出腾讯直播间方式
    private void exitRoom() {
        // Repeated calls do nothing once the channel is gone.
        Functions.logV("ilvb", "exitRoom");
        // 关闭腾讯消息通道.
        if (messageControl != null) {
            messageControl.destroy();
            messageControl = null;
        }
    }


    /**
     * Drives the room entry steps as messages, each case possibly posting the next; handleMessage
     * returns false for every message.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            String errInfo;
            switch (msg.what) {
                // IM 账户信息
                case 320: // SDK_PROCESS_1_START_CONTEXT_REQUEST
                    Functions.logV("ilvb", "FMAudoModelManager SDK_PROCESS_1_START_CONTEXT_REQUEST");
                    // Drops duplicate 320 messages. If stop() has already released the session,
                    // userInfo is null and the step is skipped.
                    handler.removeMessages(320);
                    if (userInfo == null) {
                        break;
                    }
                    String userName = HuiXinLoginManager.getInstance().getHuiXinAccount();
                    String userSig = HuiXinLoginManager.getInstance().getHuiXinToken();
                    String userNick = HuiXinLoginManager.getInstance().getDisplayName();
                    // Account, token, nickname and avatar are copied into userInfo only when both
                    // account and token are non-empty; otherwise the missing one is logged, with
                    // the account checked first.
                    if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(userSig)) {
                        Functions.logV("ilvb", "FMAudoModelManager SDK_PROCESS_1_START_CONTEXT_REQUEST userName=" + userName + " nickName=" + userNick);
                        if (userName.equals(userInfo.getUserPhone())) {
                            userSig.equals(userInfo.getUsersig());
                        }
                        userInfo.setUserPhone(userName);
                        userInfo.setUsersig(userSig);
                        userInfo.setUserName(userNick);
                        userInfo.setHeadImagePath(UserManager.getInstance().getUserImgUrl());
                    } else {
                        if (TextUtils.isEmpty(userName)) {
                            Log.e("ilvb", "FMAudoModelManager ilvb account为空");
                        } else {
                            Log.e("ilvb", "FMAudoModelManager ilvb token 为空");
                        }
                    }
                    break;
                // IM 进入房间
                case 321: // SDK_PROCESS_2_ENTER_ROOM_REQUEST
                    Functions.logV("ilvb", "FMAudoModelManager SDK_PROCESS_2_ENTER_ROOM_REQUEST");
                    // With network and a room id, a 322 timeout is scheduled for 30 s. A room id
                    // of 0 posts 349 with its error text, and with no network this step retries
                    // itself every 5 s.
                    handler.removeMessages(321);
                    if (NetworkManager.getInstance().isNetworkAvailable()) {
                        if (roomId != 0) {
                            Functions.logV("ilvb", "FMAudoModelManager 正在进入直播中...  roomid=" + roomId + " mGroupId=" + groupId);
                            // 30s后超时.
                            handler.sendEmptyMessageDelayed(322, 30 * 1000);
                        } else {
                            Message msg1 = handler.obtainMessage(349);
                            msg1.obj = "进入直播间房间号为空, 请退出重进!";
                            msg1.sendToTarget();
                        }
                    } else {
                        Log.e("ilvb", "没有网络");
                        handler.sendEmptyMessageDelayed(321, 1000 * 5);
                    }
                    break;

                //超时提示
                case 322: // SDK_PROCESS_2_ENTER_ROOM_TIMEOUT
                    // The timeout only logs; the room is not left.
                    handler.removeMessages(322);
                    Log.e("ilvb", "FMAudoModelManager mHandler SDK_PROCESS_2_ENTER_ROOM_TIMEOUT, 进入房间超时!");
                    break;

                //进入房间回调
                case 339:
                    // 关闭超时提示.
                    handler.removeMessages(322);
                    // arg1 0 means the room was entered; any other value leaves the room and stops
                    // playback. With no break, this case continues into case 323.
                    int result = msg.arg1;
                    if (result == 0) {
                        Functions.logV("ilvb", "FMAudoModelManager mHandler 进入房间成功");
                    } else {
                        Log.e("ilvb", "FMAudoModelManager mHandler 进入房间失败 ErrorCode=" + result);
                        exitRoom();
                        sendStopBroadcast();
                    }
                    // 继续加入消息群组
                // 加入消息群组
                case 323:
                    // Schedules message 334 after 1 s, then replaces any old message channel with
                    // a fresh one bound to this handler and to groupId.
                    handler.removeMessages(323);
                    Functions.logV("ilvb", "FMAudoModelManager mHandler SDK_PROCESS_3_JOIN_MSG_GROUP_REQUEST");
                    handler.sendEmptyMessageDelayed(334, 1000);

                    if (messageControl != null) {
                        messageControl.destroy();
                        messageControl = null;
                    }
                    messageControl = MessageControl.getInstance();
                    String id = groupId;
                    messageControl.init(handler, id);
                    // 加入房间
                    messageControl.initJoinGroup(new TIMCallBack() { // 回调

                        @Override
                        public void onError(int i, String s) {
                            // Error 10013 is treated like success and goes on to login; any other
                            // error leaves the room and stops playback.
                            if (i != 10013) {
                                Log.e("ilvb", "进入聊天失败:" + i + " " + s);
                                // 释放资源
                                exitRoom();
                                sendStopBroadcast();
                            } else {
                                Functions.logV("ilvb", "initJoinGroup onSuccess i=" + i + " " + s);
                                // 登录
                                messageControl.sendLogin(loginListener);
                            }
                        }

                        @Override
                        public void onSuccess() {
                            Functions.logV("ilvb", "initJoinGroup onSuccess");
                            // 登录
                            messageControl.sendLogin(loginListener);
                        }
                    });
                    // Posted right after the join request, without waiting for its callback.
                    handler.sendEmptyMessage(335);
                    break;
                // 记录当前网络类型
                case 335:
                    // Only logs the network type, and only when an activity is shown.
                    handler.removeMessages(335);
                    if (PushManager.getInstance().getCurrentActivity() != null) {
                        int netWorkType = Util.getNetWorkType(PushManager.getInstance().getCurrentActivity());
                        Functions.logV("ilvb", "FMAudoModelManager mHandler {NETTYPE_WIFI = 2 NETTYPE_3G = 3 NETTYPE_2G = 4 NETTYPE_4G = 5} netType= " + netWorkType);
                    }
                    break;
                // 发送心跳
                case 258:
                    // The heartbeat is sent only while a message channel exists.
                    Functions.logV("ilvb", "handler SENDPING " + messageControl);
                    if (messageControl != null) {
                        messageControl.sendPing();
                    }
                    break;
                // 帐号在另一设备登录提示
                case 290:
                    // Without a current activity the notice is dropped and the room stays entered;
                    // confirming the dialog leaves the room and stops playback.
                    if (PushManager.getInstance().getCurrentActivity() == null) {
                        break;
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(PushManager.getInstance().getCurrentActivity(), R.style.dialog);
                    builder.setMessage("您的帐号在另一设备登录，请确认后重新进入!");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(DialogInterface dialog, int which) {
                            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                            // 顶号点确认, 直接退出.
                            exitRoom();
                            sendStopBroadcast();
                        }
                    });
                    builder.show();
                    break;
                // 被踢出房间提示
                case 284:
                    // The text comes from msg.obj when it is non-empty, or else a default; arg1 10
                    // overrides both with the banned-from-room text. The dialog cannot be
                    // cancelled, so leaving goes through its button.
                    int wParam = msg.arg1;
                    if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                        errInfo = msg.obj.toString();
                    } else {
                        errInfo = "你已经被踢出房间!";
                    }
                    if (wParam == 10) {
                        errInfo = "你被禁止加入该房间";
                    }
                    if (PushManager.getInstance().getCurrentActivity() == null) {
                        break;
                    }
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(PushManager.getInstance().getCurrentActivity(), R.style.dialog);
                    builder1.setMessage(errInfo);
                    builder1.setCancelable(false);
                    builder1.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(DialogInterface dialog, int which) {
                            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                            exitRoom();
                            sendStopBroadcast();
                        }
                    });
                    builder1.show();
                    break;
                // Leaves the room and stops playback with no prompt.
                case 263:
                    exitRoom();
                    sendStopBroadcast();
                    break;
                case 349: // SDK_PROCESS_1_START_CONTEXT_ERROR
                    Functions.logV("ilvb", "FMAudoModelManager mHandler SDK_PROCESS_1_START_CONTEXT_ERROR");
                    handler.removeMessages(349);
                    // errorCode 6208 picks the other-device text, and a non-empty String in
                    // msg.obj overrides either one. The result is only logged.
                    if (errorCode == 6208) {
                        errInfo = "您的帐号先前在另一设备登录过，请确认后重新进入!";
                    } else {
                        errInfo = "进入直播超时，请退出后重新进入!";
                    }

                    if (msg.obj != null && msg.obj instanceof String && !TextUtils.isEmpty((String) msg.obj)) {
                        errInfo = (String) msg.obj;
                    }
                    Functions.logV("ilvb", errInfo);
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * Logs the login result. On error it returns before reading rsp, and Result values other than
     * "0" to "3" log nothing.
     */
    MessageControl.OnLoginLinstener loginListener = new MessageControl.OnLoginLinstener() {

        @Override
        public void login(CustomRspMsgVo.LoginRsp rsp, boolean isError, String errorInfo) {
            Functions.logV("ilvb", "LoginControl OnLoginLinstener isError=" + isError);
            if (isError) {
                Functions.logV("ilvb", "FMAudoModelManager 登录消息系统失败");
                return;
            }
            if (rsp.Result.equals("0")) {
                Functions.logV("ilvb", "FMAudoModelManager 允许免费登录");
            } else if (rsp.Result.equals("1")) {
                Functions.logV("ilvb", "FMAudoModelManager 收费登录");
            } else if (rsp.Result.equals("2")) {
                Functions.logV("ilvb", "FMAudoModelManager 该房间人数已满！ 禁止登录");
            } else if (rsp.Result.equals("3")) {
                Functions.logV("ilvb", "FMAudoModelManager 禁止登陆，页面跳转");
            }
        }
    };
}

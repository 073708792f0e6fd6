/*
 * Runs the one-to-one chat screen between the signed-in user and one peer, usually an expert. It
 * loads history a page at a time, sends text and recorded voice, and manages a lock panel that
 * gates questions on VIP status and remaining quota. It also runs a flow to request a live
 * session, with a waiting countdown dialog and a service countdown that ends the session. The
 * adapter, the bottom input view and the dialogs all receive mHandler and drive the screen by
 * posting the HANDLER_* codes. Sends add an item to the list at once and complete it when the
 * server returns a message id. The send methods share mTimeOutLen, callType, the session ids and
 * the answer-target fields, and init must find the views before initData and setListener use them.
 */
package com.welnonia.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.ClipboardManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.AppPreferences;
import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.push.DzhMarketCloudPushManager;
import com.android.dazhihui.ui.screen.BrowserActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.stock.SearchStockScreen;
import com.android.dazhihui.ui.widget.ToastMaker;
import com.android.dazhihui.ui.widget.dzhrefresh.DzhRefreshListView;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.StringUtils;
import com.android.dazhihui.util.download.FileDownloader;
import com.android.dazhihui.util.download.FileUpLoadVo;
import com.android.dazhihui.util.download.FileUploader;
import com.welnonia.BirdApi;
import com.welnonia.BirdManager;
import com.welnonia.adapter.MessageAdapter;
import com.welnonia.adapter.MessageItemHolder;
import com.welnonia.adapter.VideoPlayListener;
import com.welnonia.bean.BirdAssistant;
import com.welnonia.bean.BirdRequest1009;
import com.welnonia.bean.BirdRequest5004;
import com.welnonia.bean.BirdRequest6001;
import com.welnonia.bean.BirdRequest6003;
import com.welnonia.bean.BirdRequest6006;
import com.welnonia.bean.BirdResult1004;
import com.welnonia.bean.BirdResult1009;
import com.welnonia.bean.BirdResult2005;
import com.welnonia.bean.BirdResult6001;
import com.welnonia.bean.BirdResult6003;
import com.welnonia.bean.BirdResult6006;
import com.welnonia.bean.ChatActivityData;
import com.welnonia.bean.ContentList;
import com.welnonia.bean.ContentListResult;
import com.welnonia.bean.Conversation;
import com.welnonia.bean.MessageContent;
import com.welnonia.bean.MessageData;
import com.welnonia.bean.RemindGift;
import com.welnonia.bean.RemindGiftList;
import com.welnonia.bean.SendGift;
import com.welnonia.utils.VoiceRecorder;
import com.welnonia.widget.BirdAudioOrVideoDialog;
import com.welnonia.widget.BirdDesCribeDialog;
import com.welnonia.widget.BirdRemindDialog;
import com.welnonia.widget.ChatUserBottomView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.fendelix.hxoalibrary.util.FileCacheUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class ChatActivity extends BirdBaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener {
    /**
     * Message codes handled by mHandler. The same handler is passed to the bottom input view, the
     * message adapter, and the describe and remind dialogs, so those widgets act on this screen by
     * posting these codes rather than calling its methods.
     */
    public final static int HANDLER_SHOW_KEYBORD = 0;
    public final static int HANDLER_HIDE_KEYBORD = 1;
    public final static int HANDLER_SEND_MESSAGE = 2;
    public final static int HANDLER_INPUT_CONTENT = 3;
    public final static int HANDLER_SEND_GIFTMESSAGE = 4;
    public final static int HANDLER_REMIND_TEACHER = 5;
    public static final int HANDLER_SELECT_STOCK = 6;
    public static final int HANDLER_GET_REMINDGIFT_LIST = 8;
    public static final int HANDLER_SET_ASK_QUESTION_TEXT = 10;
    public static final int HANDLER_REFRESH_LIST = 11;
    public static final int HANDLER_GOTO_TEACHER_HOME = 13;// 去专家的个人主页
    public static final int HANDLER_SEND_ASK_MESSAGE = 14;
    /**
     * Request code checked in onActivityResult. A stock returned under it is written into the
     * input box as the name followed by the code.
     */
    public final static int RESULT_SELECT_STOCK = 1;
    public static final String COPY_IMAGE = "EASEMOBIMG";
    public final static int REQUEST_CODE_COPY_AND_PASTE = 11;

    public static String BIRD_ASSISTANT_ID = "birdteacher";// 鸟儿助手
    public static String BIRD_ASSISTANT_NAME = "鸟儿助手";

    private DzhRefreshListView mRefreshListView;
    private ListView listView;
    private Dialog connectDialog;

    private MessageAdapter adapter;
    private InputMethodManager manager;
    private ClipboardManager clipboard;

    private FileUploader mFileUploader;
    private FileDownloader mFileDownloader;
    private TextView tv_title;
    private View title_layout;
    private ImageView img_back;
    private TextView mTvSubscribe;
    private View online_state_layout;
    private View online_image;
    private TextView online_text;
    private ImageView img_audio;
    private LinearLayout ll_lock;
    private TextView tv_question_price;

    private View buttonPressToSpeak;
    private View service_timeout_layout;
    private TextView service_timeout_textview;
    private View recordingContainer;
    private ImageView micImage;
    private TextView recordingHint;
    private ImageView iv_minimum;
    /**
     * The recorder reports amplitude levels to micImageHandler. stopRecord and
     * HANDLER_SEND_ASK_MESSAGE later read its file path, file name and length.
     */
    private VoiceRecorder voiceRecorder;// 录音
    /**
     * Held only while the press-to-speak button is down. It is released on finger release, on
     * cancel, on failure to start, and in onPause.
     */
    private PowerManager.WakeLock wakeLock;

    /**
     * Scratch values recomputed from mTimeOutLen each time the service countdown text is drawn.
     */
    int second;
    int minute;

    private TextView time_out_text;
    private GifImageView jiedan_animal_image;

    /**
     * Index of the oldest history page loaded so far. getLastestMessage resets it to 0, and
     * getPreviousMessage increments it before each request.
     */
    private int currentpage = 0;
    private final int pagesize = 20;
    /**
     * Set when a recording starts and cleared by the first stopRecord call. This stops the
     * 60-second limit and the finger release from both sending the same recording.
     */
    private boolean isRecord;
    /**
     * Last status value passed to updateTeacherOnlineState. It is stored even when the value
     * matches none of the known codes.
     */
    private String onlineState = "1";


    private String mFromUserId;// 代表当前用户id
    private String mToUserName;// 接收人用户名(这个名字就这样用)
    private String mToUserId;// 接收人用户id

    /**
     * The code branches on 1, a live question session that uses the waiting and service
     * countdowns, and on 4, leave-message mode. Mode 4 is set after a 6003 success, sends messages
     * with currentSessionid and adds vip=1 to history requests.
     */
    private int callType = 1;// 通话类型
    /**
     * Shared by both countdowns. It holds seconds left in an active session for
     * startServiceTimeOut and seconds left waiting for acceptance for startConnectTeacher, and
     * each tick of either timer decrements this same field.
     */
    private int mTimeOutLen = 0;// 服务包超时时间
    /**
     * Session id from the latest history response, replaced only by non-empty values. Sent
     * messages carry it unless callType is 4.
     */
    private String mSessionId = "";
    /**
     * 接收人身份标识，1 为专家
     */
    private int mRoleType;
    private boolean isGlobal;
    private boolean callTeacher;
    private String teacherAccid;
    /**
     * Comes from the launch extras or from a 6001 or 6003 result. It is sent with the 5004 cancel
     * request and with messages in leave-message mode.
     */
    private String currentSessionid;
    private String teacherImage;

    /**
     * Each timer runs exactly one task. Timer and task are cancelled and nulled together before a
     * restart and on teardown.
     */
    private Timer mServiceTimeOutTimer;
    private Timer mConnectTeacherTimer;
    private TimerTask mConnectTimeOutTask;
    private TimerTask mServiceTimeOutTask;



    private BirdAudioOrVideoDialog mAudioOrVideoDialog;
    private List<RemindGift> remindGiftList;
    private BirdRemindDialog birdRemindDialog;

    private String remindMsgId;
    private BirdDesCribeDialog mBirdDescribeDialog;

    /**
     * Only the first history response may switch the screen into an already running session, based
     * on its chatttl.
     */
    private boolean firstGetData = true;// 是否是初次获取聊天记录

    /**
     * Shared with the adapter, which fills it. onClick reads its touser to give the call dialog
     * the peer's accid.
     */
    private ContentListResult mContentList = new ContentListResult();
    private ChatUserBottomView mChatBottomView;

    /**
     * Together with the three fields below, this is set by HANDLER_SET_ASK_QUESTION_TEXT and
     * cleared after sendText or by hideKeyboard(true). While it is non-null, sending a text or
     * voice first shows the describe dialog.
     */
    private String mAnswerMid;// 用户点击提问的消息id
    private String mAskMessageType;// 1--- 文本 2----语音
    private String mQuestion;// 点击提问文本的内容
    private String mQuestionMessageType;// 点击提问的消息类型

    /**
     * Voice length of the message being answered. It is copied into the locally shown item of the
     * reply.
     */
    private int mQuesionVoicelt;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_chat);
        initView();
        initData();
        setListener();
    }

    protected void initView() {
        // 初始化底部录音相关控件
        recordingContainer = findViewById(R.id.view_talk);
        micImage = (ImageView) findViewById(R.id.mic_image);
        iv_minimum = (ImageView) findViewById(R.id.iv_minimum);
        recordingHint = (TextView) findViewById(R.id.recording_hint);

        tv_title = (TextView) findViewById(R.id.txt_title);
        mTvSubscribe = (TextView) findViewById(R.id.tv_subscribe);
        online_state_layout = findViewById(R.id.online_state_layout);
        online_image = findViewById(R.id.online_image);
        online_text = (TextView) findViewById(R.id.online_text);
        img_audio = (ImageView) findViewById(R.id.img_audio);
        mRefreshListView = (DzhRefreshListView) findViewById(R.id.drlv_list);
        listView = mRefreshListView.getRefreshableView();
        // Always-scroll transcript mode keeps the list pinned to the newest message as items are
        // appended.
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        mChatBottomView = (ChatUserBottomView) findViewById(R.id.cnat_bottom_view);
        // The bottom view posts HANDLER_SEND_MESSAGE, HANDLER_SELECT_STOCK and the other codes
        // through this handler.
        mChatBottomView.setHandler(mHandler);
        buttonPressToSpeak = mChatBottomView.findViewById(R.id.btn_press_to_speak);
        buttonPressToSpeak.setOnTouchListener(new PressToSpeakListen());
        // The recorder posts amplitude steps as msg.what, which micImageHandler turns into one of
        // ten mic images.
        voiceRecorder = new VoiceRecorder(micImageHandler);
        service_timeout_layout = findViewById(R.id.service_timeout_layout);
        service_timeout_textview = (TextView) findViewById(R.id.service_timeout_textview);

        ll_lock = (LinearLayout) findViewById(R.id.ll_lock);
        ll_lock.setOnClickListener(this);
        tv_question_price = (TextView) findViewById(R.id.tv_question_price);
    }

    private void updateTeacherOnlineState(String status) {
        // Only expert peers show a status. "0" draws the red offline point, "1" and "2" both draw
        // the green online point, and any other value changes onlineState but leaves the display
        // as it was.
        if (mRoleType == 1) {   // 针对专家
            this.onlineState = status;
            if ("0".equals(status)) {
                online_text.setText("离线");
                online_image.setBackgroundResource(R.drawable.bird_red_point);
            } else if ("1".equals(status)) {
                online_text.setText("在线");
                online_image.setBackgroundResource(R.drawable.bird_green_point);
            } else if ("2".equals(status)) {
                online_text.setText("在线");
                online_image.setBackgroundResource(R.drawable.bird_green_point);
            }
        }
    }

    private void updateQuestionPrice() {
        // The remaining question count lives in BirdManager's unread count, filled by
        // queryQuestionTimes and by send responses in leave-message mode. For example, a VIP with
        // 3 left sees the count 3 with a prompt to ask, a VIP with 0 is prompted to get more, and
        // a non-VIP is prompted to upgrade.
        boolean isVip = BirdManager.getInstance().isVip();
        int questionTimes = BirdManager.getInstance().getUnreadCount();
        if (isVip) {
            if (questionTimes > 0) {
                tv_question_price.setText("剩余" + questionTimes + "次提问，点击向TA提问");
            } else {
                tv_question_price.setText("剩余0次提问，点击获取更多");
            }
        } else {
            tv_question_price.setText("升级VIP向专家提问");
        }
    }

    /**
     * 显示或隐藏提问锁定区域
     */
    private void showConnectTeacherView(boolean isShow) {
        // Showing the lock also collapses the voice and edit input modes and hides the keyboard
        // with answer cancel, so nothing can be typed while the panel covers the input.
        if (isShow) {
            ll_lock.setVisibility(View.VISIBLE);
            updateQuestionPrice();
            if (mChatBottomView != null) {
                mChatBottomView.showSpeakView(false);
                mChatBottomView.hideEditSpeakMessage();
            }
            hideKeyboard(true);
        } else {
            ll_lock.setVisibility(View.GONE);
        }
    }

    private void initData() {
        clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Created here but acquired only in PressToSpeakListen during a recording.
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "dzh");
        //界面通过Intent获取参数
        ChatActivityData chatActivityData = null;
        // The Parcelable "data" extra is preferred. Otherwise the separate extras written by the
        // eleven-argument startActivity are read. Only the Parcelable path sets mTimeOutLen, so
        // via extras the service countdown starts only if history later reports a chatttl.
        if (getIntent().getExtras() != null) {
            chatActivityData = getIntent().getExtras().getParcelable("data");
        }
        if (chatActivityData != null) {
            mFromUserId = chatActivityData.mFromUserId;
            mToUserId = chatActivityData.mToUserId;
            mToUserName = chatActivityData.mToUserName;
            mRoleType = chatActivityData.mRoleType;
            // The Parcelable stores flags as ints, and only 1 counts as true.
            isGlobal = chatActivityData.isGlobal == 1;
            callType = chatActivityData.callType;
            callTeacher = chatActivityData.callTeacher == 1;
            teacherAccid = chatActivityData.teacherAccid;
            currentSessionid = chatActivityData.currentSessionid;
            teacherImage = chatActivityData.teacherImage;
            mTimeOutLen = chatActivityData.textChatTimeLeft;
        } else {
            mFromUserId = getIntent().getStringExtra("from_user_id");
            mToUserId = getIntent().getStringExtra("to_user_id");
            mToUserName = getIntent().getStringExtra("to_user_name");
            // A missing roletype extra defaults to 1, the expert value used by the role checks.
            mRoleType = getIntent().getIntExtra("roletype", 1);
            isGlobal = getIntent().getBooleanExtra("is_global", false);
            callType = getIntent().getIntExtra("call_type", 1);
            callTeacher = getIntent().getBooleanExtra("call_teacher", false);
            teacherAccid = getIntent().getStringExtra("acc_id");
            currentSessionid = getIntent().getStringExtra("session_id");
            teacherImage = getIntent().getStringExtra("user_image");
        }
        adapter = new MessageAdapter(this, mContentList, mRoleType);
        adapter.setHandler(mHandler);
        listView.setAdapter(adapter);
        // The history request is asynchronous. Messages, title, online state and subscription
        // state are applied later in its callback.
        updateChatList();
        tv_title.setText(mToUserName);
        mChatBottomView.setRoleType(mRoleType, callType);
        int count = listView.getCount();
        if (count > 0) {
            listView.setSelection(count);
        }
        // For any non-zero role outside leave-message mode, the subscribe button and online status
        // are shown. With callType 1 and time left, the session is already running and its
        // countdown starts. Otherwise the lock is shown, and if callTeacher was requested the
        // waiting dialog opens at once.
        if ((mRoleType != 0) && (callType != 4)) {
            mTvSubscribe.setVisibility(View.VISIBLE);
            if ((callType == 1) && (mTimeOutLen > 0)) {
                showConnectTeacherView(false);
                startServiceTimeOut();
            } else {
                showConnectTeacherView(true);
                if (callTeacher) {
                    startConnectTeacher();
                }
            }
            online_state_layout.setVisibility(View.VISIBLE);
        } else {
            mTvSubscribe.setVisibility(View.GONE);
        }
        // Always refreshes the quota so the lock panel text is current.
        queryQuestionTimes();
    }

    private void startServiceTimeOut() {
        // Stopping any earlier timer first keeps a restart from leaving two tasks that both
        // decrement mTimeOutLen.
        if (mServiceTimeOutTimer != null) {
            mServiceTimeOutTimer.cancel();
            mServiceTimeOutTimer = null;
        }
        if (mServiceTimeOutTask != null) {
            mServiceTimeOutTask.cancel();
            mServiceTimeOutTask = null;
        }
        // With zero or a negative length, nothing is scheduled and the countdown panel stays
        // hidden.
        if (mTimeOutLen > 0) {
            // For example, 125 seconds gives minute 2 and second 5, shown as "2分5秒" before the
            // hang-up text. Below 60 only the seconds are shown.
            minute = mTimeOutLen / 60;
            second = mTimeOutLen % 60;
            if (minute > 0) {
                service_timeout_textview.setText(minute + "分" + second + "秒后系统挂断");
            } else {
                service_timeout_textview.setText(second + "秒后系统挂断");
            }
            mServiceTimeOutTimer = new Timer();
            mServiceTimeOutTask = new TimerTask() {

                @Override
                public void run() {
                    // TimerTask runs on the Timer's own thread. Posting to the UI thread makes the
                    // view updates legal and keeps every change to mTimeOutLen on the main thread.
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            mTimeOutLen--;
                            // Starting from 3, the ticks show 2, 1 and 0, and the fourth tick
                            // reaches -1 and cancels. So "0" stays visible for a full second
                            // before the session ends.
                            if (mTimeOutLen < 0) {
                                cancelServiceTimeOut();
                            } else {
                                minute = mTimeOutLen / 60;
                                second = mTimeOutLen % 60;
                                Log.i("bird", "timeouttask: mTimeOutLen=" + mTimeOutLen);
                                if (minute > 0) {
                                    service_timeout_textview.setText(minute + "分" + second + "秒后系统挂断");
                                } else {
                                    service_timeout_textview.setText(second + "秒后系统挂断");
                                }
                            }
                        }
                    });
                }
            };
            // The first tick comes one second after scheduling, then one every second.
            mServiceTimeOutTimer.schedule(mServiceTimeOutTask, 1000, 1000);
            service_timeout_layout.setVisibility(View.VISIBLE);
        }
    }

    private void cancelServiceTimeOut() {
        if (mServiceTimeOutTimer != null) {
            mServiceTimeOutTimer.cancel();
            mServiceTimeOutTimer = null;
        }
        if (mServiceTimeOutTask != null) {
            mServiceTimeOutTask.cancel();
            mServiceTimeOutTask = null;
        }
        service_timeout_layout.setVisibility(View.GONE);
        // For an expert peer, the end of a session refreshes the quota and locks the input again.
        if (mRoleType == 1) {
            queryQuestionTimes();
            showConnectTeacherView(true);
        }
    }

    private void queryQuestionTimes() {
        BirdRequest6006 request = new BirdRequest6006();
        request.account = UserManager.getInstance().getUserName();
        // Only a non-null result updates the stored count and the price text. Failures are
        // ignored.
        BirdApi.getInstance().sendRequest6006(request, new BirdApi.ResultCallback<BirdResult6006>() {
            @Override
            public void onResult(BirdResult6006 result, String errorMsg) {
                if (result != null) {
                    BirdManager.getInstance().setUnreadCount(result.times);
                    updateQuestionPrice();
                }
            }
        });
    }

    private void updateQuestionTimes() {
        boolean isVip = BirdManager.getInstance().isVip();
        int questionTimes = BirdManager.getInstance().getUnreadCount();
        if (isVip) {
            // This can only show the lock, when the user is not VIP or has no questions left. It
            // never hides the lock.
            if (questionTimes <= 0) {
                showConnectTeacherView(true);
            }
        } else {
            showConnectTeacherView(true);
        }
    }

    private void updateChatList() {
        getLastestMessage();
    }

    protected void setListener() {
        img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(this);
        title_layout = findViewById(R.id.top_bar);
        img_audio.setOnClickListener(this);
        mTvSubscribe.setOnClickListener(this);
        iv_minimum.setOnClickListener(this);
        mRefreshListView.setScrollingWhileRefreshingEnabled(true);
        mRefreshListView.setOnRefreshListener(this);
        // Pulling from the top of the list calls onRefresh, which loads the next older page.
        mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnScrollListener(new ListScrollListener());
        // Returning false lets the list still handle the touch for scrolling after the keyboard
        // and gift panel close.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard(true);
                mChatBottomView.showGiftContainer(false);
                return false;
            }
        });
    }

    private class ListScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    }

    private void showSavePayTip(String message) {
        final Dialog dialog = new Dialog(this, R.style.BirdDialogStyle);
        dialog.setContentView(R.layout.dialog_bird_base);
        TextView info = (TextView) dialog.findViewById(R.id.info_tv);
        // A null or empty message falls back to the default account-protection notice.
        if (TextUtils.isEmpty(message)) {
            info.setText("您的账号被保护了，暂时无法消费，请先去解保护！");
        } else {
            info.setText(message);
        }
        TextView commit = (TextView) dialog.findViewById(R.id.tv_commit);
        commit.setText("确定");
        dialog.findViewById(R.id.check_box_layout).setVisibility(View.GONE);
        commit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChatActivity.this, BrowserActivity.class);
                Bundle bundle = new Bundle();
                // Confirm opens the in-app browser on the account-protection URL. Both buttons
                // dismiss the dialog.
                bundle.putString("nexturl", NetworkConfig.BIRD_ACCOUNT_PROTECT_URL);
                bundle.putString("names", "鸟儿问答");
                intent.putExtras(bundle);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void connectTeacher(int callType) {
        // Forcing isGlobal to false makes request6001 send 2 rather than 1 as its third argument.
        isGlobal = false;
        this.callType = callType;
        Log.e("bird", "connectTeacher:callType=" + callType);
        // For live questions, checkPhoneBound returning true aborts the request before anything is
        // sent.
        if (callType == 1) {
            if (BirdManager.getInstance().checkPhoneBound(this)) {
                return;
            }
        }
        // Request 1009 is a pre-check. Code 0 proceeds to request6001. Any other outcome parses
        // errorMsg as JSON and reads Code, RPoint, NGold and Desc from it.
        BirdRequest1009 request = new BirdRequest1009(UserManager.getInstance().getUserName(), mToUserId, callType, 0);
        BirdApi.getInstance().sendRequest1009(request, new BirdApi.ResultCallback<BirdResult1009>() {
            @Override
            public void onResult(BirdResult1009 result, String errorMsg) {
                if ((result != null) && (result.Code == 0)) {
                    final SharedPreferences sp = getSharedPreferences("bird_shared", Context.MODE_PRIVATE);
                    // The confirm dialog keeps appearing until the user confirms with the checkbox
                    // ticked. Cancel sends nothing and leaves the preference unchanged.
                    if (sp.getBoolean("first_show_ask_price", true)) {
                        final Dialog dialog = new Dialog(ChatActivity.this, R.style.BirdDialogStyle);
                        dialog.setContentView(R.layout.dialog_bird_base);
                        TextView info = (TextView) dialog.findViewById(R.id.info_tv);
                        info.setText("提问需1次机会");
                        info.setGravity(Gravity.TOP | Gravity.LEFT);
                        TextView commit = (TextView) dialog.findViewById(R.id.tv_commit);
                        commit.setText("确定");
                        final CheckBox cb = (CheckBox) dialog.findViewById(R.id.checkbox);
                        commit.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (cb.isChecked()) {
                                    sp.edit().putBoolean("first_show_ask_price", false).commit();
                                }
                                request6001();
                                dialog.dismiss();
                            }
                        });
                        dialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    } else {
                        request6001();
                    }
                } else {
                    try {
                        // If errorMsg is not valid JSON, the constructor throws, and the outer
                        // catch toasts the raw errorMsg.
                        JSONObject object = new JSONObject(errorMsg);
                        boolean isVip = BirdManager.getInstance().isVip();
                        double discount = BirdManager.getInstance().getDiscount();
                        String discountText = BirdManager.getInstance().getDiscountText();
                        final int code = object.optInt("Code");
                        final int point = object.optInt("RPoint");
                        final int coin = object.optInt("NGold");
                        String desc = object.optString("Desc");
                        // Codes 6016 and 6019 only toast Desc. 6017 shows a balance dialog whose
                        // confirm goes to recharge or login.
                        if (code == 6016 || code == 6017 || code == 6019) {
                            if (code == 6017) {
                                final Dialog dialog = new Dialog(ChatActivity.this, R.style.BirdDialogStyle);
                                dialog.setContentView(R.layout.dialog_bird_base);
                                TextView info = (TextView) dialog.findViewById(R.id.info_tv);
                                // Only the non-VIP branch adds the user's points below the
                                // message.
                                if (isVip && discountText != null) {

                                    info.setText("您当前余额不足，参与活动可继续免费提问");
                                } else {
                                    info.setText("您当前余额不足，参与活动可继续免费提问");
                                    TextView extra = (TextView) dialog.findViewById(R.id.extra);
                                    extra.setVisibility(View.VISIBLE);
                                    extra.setText("我的积分:" + point);
                                }
                                info.setGravity(Gravity.TOP | Gravity.LEFT);
                                TextView commit = (TextView) dialog.findViewById(R.id.tv_commit);
                                dialog.findViewById(R.id.check_box_layout).setVisibility(View.GONE);
                                commit.setText("确定");
                                commit.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        BirdManager.openRechargeOrLogin(ChatActivity.this);
                                        dialog.dismiss();
                                    }
                                });
                                dialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                                dialog.show();
                            } else {
                                ToastMaker.showToast(ChatActivity.this, desc);
                            }
                        } else if (code == 6022) {
                            final SharedPreferences sp = getSharedPreferences("bird_shared", Context.MODE_PRIVATE);
                            // This prompt is skipped once the user confirmed with the checkbox
                            // ticked. For a VIP with discount text, the price shown is
                            // Math.round(coin * discount), for example coin 50 and discount 0.8
                            // give 40, with the original price in parentheses.
                            if (sp.getBoolean("message_tip", true)) {
                                final Dialog dialog = new Dialog(ChatActivity.this, R.style.BirdDialogStyle);
                                dialog.setContentView(R.layout.dialog_bird_base);
                                TextView info = (TextView) dialog.findViewById(R.id.info_tv);
                                if (isVip && discountText != null) {
                                    info.setText("vip提问专享" + discountText + "折优惠，向专家提问您仅需" + Math.round(coin * discount) + "金币(原价：" + coin+ "金币)");
                                    SpannableStringBuilder builder = new SpannableStringBuilder(info.getText().toString());
                                    // The strike span runs from the "(" up to but not including
                                    // the ")", so the original price is struck through and the
                                    // closing bracket is not.
                                    builder.setSpan(new StrikethroughSpan(), builder.toString().indexOf("("), builder.toString().indexOf(")"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    info.setText(builder);
                                } else {
                                    info.setText("提问需" + coin + "积分，您当前积分不足，可使用" + coin  +"金币");
                                    TextView extra = (TextView) dialog.findViewById(R.id.extra);
                                    extra.setVisibility(View.VISIBLE);
                                    extra.setText("我的积分:" + point);
                                }
                                info.setGravity(Gravity.TOP | Gravity.LEFT);
                                final CheckBox cb = (CheckBox) dialog.findViewById(R.id.checkbox);
                                TextView commit = (TextView) dialog.findViewById(R.id.tv_commit);
                                commit.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        if (cb.isChecked()) {
                                            sp.edit().putBoolean("message_tip", false).commit();
                                        }
                                        request6001();
                                        dialog.dismiss();
                                    }
                                });
                                dialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                                dialog.show();
                            } else {
                                request6001();
                            }
                        } else if (code == 6020) {
                            // Code 6020 offers to leave a message. Confirm sends 6003, and on
                            // success switches to callType 4, hides the lock, stores the new
                            // session id and updates the bottom view for that mode.
                            final Dialog mDialog = new Dialog(ChatActivity.this, R.style.BirdDialogStyle);
                            mDialog.setContentView(R.layout.dialog_bird_base);
                            LinearLayout check_box_layout = (LinearLayout) mDialog.findViewById(R.id.check_box_layout);
                            check_box_layout.setVisibility(View.INVISIBLE);
                            TextView info = (TextView) mDialog.findViewById(R.id.info_tv);

                            info.setGravity(Gravity.TOP | Gravity.LEFT);
                            TextView commit = (TextView) mDialog.findViewById(R.id.tv_commit);
                            commit.setText("确定");
                            TextView cancel = (TextView) mDialog.findViewById(R.id.tv_cancel);
                            info.setText(mToUserName+"正忙,是否向Ta留言？");
                            commit.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    BirdRequest6003 request = new BirdRequest6003();
                                    request.fromuser = UserManager.getInstance().getUserName();
                                    request.touser = mToUserId;
                                    BirdApi.getInstance().sendRequest6003(request, new BirdApi.ResultCallback<BirdResult6003>() {

                                        @Override
                                        public void onResult(BirdResult6003 result, String errorMsg) {
                                            if (result != null) {
                                                ChatActivity.this.callType = 4;
                                                showConnectTeacherView(false);
                                                currentSessionid = result.sessionid;
                                                mChatBottomView.setRoleType(mRoleType, ChatActivity.this.callType);
                                                if (mChatBottomView != null) {
                                                    mChatBottomView.setEditHintText();
                                                }
                                            } else {
                                                try {
                                                    JSONObject object = new JSONObject(errorMsg);
                                                    int code = object.optInt("Code");
                                                    // Only code 5012 produces a toast. Other failure
                                                    // codes from 6003 are silent.
                                                    if (code == 5012) {
                                                        String desc = object.optString("Desc");
                                                        ToastMaker.showToast(ChatActivity.this, desc);
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    });
                                    mDialog.dismiss();
                                }
                            });
                            cancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    mDialog.dismiss();
                                }
                            });
                            mDialog.show();
                        } else if (code == 2104) {
                            // Code 2104 opens the account-protection dialog with the server's
                            // Desc.
                            showSavePayTip(desc);
                        } else {
                            if (!TextUtils.isEmpty(desc)) {
                                showShortToast(desc);
                            }
                        }
                    } catch (Exception e) {
                        ToastMaker.showToast(ChatActivity.this, errorMsg);
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void request6001() {
        // Nothing is sent without user info. The request carries callType, both accids and
        // constant status and source. On success it stores the new session id and opens the
        // waiting dialog.
        if (BirdManager.getInstance().getUserInfo() != null) {
            BirdRequest6001 request = new BirdRequest6001(UserManager.getInstance().getUserName(), mToUserId, isGlobal ? 1 : 2);
            request.type = callType;
            request.fromaccid = BirdManager.getInstance().getUserInfo().getUsertid();
            request.toaccid = teacherAccid;
            request.status = 0;
            request.source = 2;
            BirdApi.getInstance().sendRequest6001(request, new BirdApi.ResultCallback<BirdResult6001>() {
                @Override
                public void onResult(BirdResult6001 result, String errorMsg) {
                    if (result != null) {
                        currentSessionid = result.sessionid;
                        startConnectTeacher();
                    }
                }
            });
        }
    }

    private void startConnectTeacher() {
        // The waiting dialog and its countdown are built only for callType 1.
        if (callType == 1) {
            // The dialog is created once and reused. Its dismiss listener cancels the timer and
            // task and stops the gif, so any dismissal also ends the countdown.
            if (connectDialog == null) {
                connectDialog = new Dialog(this, R.style.BirdDialogStyle);
                connectDialog.setCanceledOnTouchOutside(false);
                connectDialog.setContentView(R.layout.dialog_bird_connect_layout);
                connectDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (mConnectTeacherTimer != null) {
                            mConnectTeacherTimer.cancel();
                            mConnectTeacherTimer = null;
                        }
                        if (mConnectTimeOutTask != null) {
                            mConnectTimeOutTask.cancel();
                            mConnectTimeOutTask = null;
                        }
                        jiedan_animal_image.clearAnimation();
                    }
                });
            }
            time_out_text = (TextView) connectDialog.findViewById(R.id.time_out_text);
            jiedan_animal_image = (GifImageView) connectDialog.findViewById(R.id.jiedan_animal_image);
            // Since outside touches and all keys are ignored, the dialog closes only through
            // cancelConnect, whether from the countdown, onStop, onDestroy or the history check.
            connectDialog.setCanceledOnTouchOutside(false);
            connectDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // 等待接单时屏蔽所有按键
                    return true;
                }
            });
            connectDialog.show();
            // The wait length comes from the global countDown when available, otherwise the
            // current mTimeOutLen is kept. It is raised to at least 10, so a countDown of 5 waits
            // 10 seconds.
            if (BirdManager.getInstance().getGlobal() != null) {
                mTimeOutLen = BirdManager.getInstance().getGlobal().countDown;
            }
            if (mTimeOutLen < 10) {
                mTimeOutLen = 10;
            }
            time_out_text.setText("等待" + mToUserName + "接单中  " + mTimeOutLen + "s");
            mConnectTeacherTimer = new Timer();
            mConnectTimeOutTask = new TimerTask() {

                @Override
                public void run() {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // When the count passes below 0, the wait is withdrawn with a 5004
                            // request. Every earlier tick sets mAnimalRun, which makes the back
                            // button ignore taps.
                            mTimeOutLen--;
                            if (mTimeOutLen < 0) {
                                cancelConnect(true);
                            } else {
                                Log.i("bird", "timeouttask: mTimeOutLen=" + mTimeOutLen);
                                mAnimalRun = true;
                                time_out_text.setText("等待" + mToUserName + "接单中  " + mTimeOutLen + "s");
                            }
                        }
                    });
                }
            };
            mConnectTeacherTimer.schedule(mConnectTimeOutTask, 1000, 1000);
        } else if (!TextUtils.isEmpty(teacherAccid)) {
            if (!TextUtils.isEmpty(currentSessionid)) {
            }
        }
    }

    /**
     * True while the waiting countdown ticks and cleared by cancelConnect. onClick refuses to
     * finish on img_back while it is set.
     */
    private boolean mAnimalRun;

    /**
     * Each step checks for null or showing first, so repeated calls do no harm. The 5004
     * withdrawal is sent only when asked: on timeout and in onStop, but not from onDestroy or when
     * history shows an active session.
     */
    private void cancelConnect(boolean isSend5004) {
        mAnimalRun = false;
        if (connectDialog != null) {
            if (connectDialog.isShowing()) {
                connectDialog.dismiss();
            }
        }
        if (mConnectTeacherTimer != null) {
            mConnectTeacherTimer.cancel();
            mConnectTeacherTimer = null;
        }
        if (mConnectTimeOutTask != null) {
            mConnectTimeOutTask.cancel();
            mConnectTimeOutTask = null;
        }
        if (isSend5004) {
            BirdRequest5004 request = new BirdRequest5004();
            request.sessionId = currentSessionid;
            BirdApi.getInstance().sendRequest5004(request);
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // Pull-to-refresh loads the next older page.
        getPreviousMessage();
    }

    public class PressToSpeakListen implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Recording requires an SD card. Returning false means this touch gesture gets
                    // no further events.
                    if (!FileCacheUtils.isExitsSdcard()) {
                        String st4 = getResources().getString(R.string.Send_voice_need_sdcard_support);
                        Toast.makeText(ChatActivity.this, st4, Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    try {
                        isRecord = true;
                        v.setPressed(true);
                        wakeLock.acquire();
                        // Any voice that is playing is stopped so playback doesn't overlap the new
                        // recording.
                        if (VideoPlayListener.isPlaying)
                            VideoPlayListener.currentPlayListener.stopPlayVoice();
                        recordingContainer.setVisibility(View.VISIBLE);
                        recordingHint.setText(getString(R.string.move_up_to_cancel));
                        recordingHint.setBackgroundColor(Color.TRANSPARENT);
                        voiceRecorder.startRecording(null, mToUserName, getApplicationContext());
                        // The 60-second limit check starts one second after recording begins.
                        mHandler.postDelayed(runnable, 1000);
                        return true;
                    } catch (Exception e) {
                        // On failure to start, the code unpresses the button, releases the wake
                        // lock, discards partial audio, hides the overlay and shows a toast.
                        e.printStackTrace();
                        isRecord = true;
                        v.setPressed(false);
                        if (wakeLock.isHeld())
                            wakeLock.release();
                        if (voiceRecorder != null)
                            voiceRecorder.discardRecording();
                        recordingContainer.setVisibility(View.INVISIBLE);
                        Toast.makeText(ChatActivity.this, R.string.recoding_fail, Toast.LENGTH_SHORT).show();
                        return false;
                    }
                case MotionEvent.ACTION_MOVE: {
                    // A negative y means the finger has slid above the button's top edge. The hint
                    // then switches to release-to-cancel.
                    if (event.getY() < 0) {
                        recordingHint.setText(getString(R.string.release_to_cancel));
                        recordingHint.setBackgroundResource(R.drawable.recording_text_hint_bg);
                    } else {
                        recordingHint.setText(getString(R.string.move_up_to_cancel));
                        recordingHint.setBackgroundColor(Color.TRANSPARENT);
                    }
                    return true;
                }
                case MotionEvent.ACTION_UP:
                    v.setPressed(false);
                    mHandler.removeCallbacks(runnable);
                    recordingContainer.setVisibility(View.INVISIBLE);
                    if (wakeLock.isHeld())
                        wakeLock.release();
                    // The same rule applies at release: above the top edge discards, anywhere else
                    // stops and sends.
                    if (event.getY() < 0) {// 放弃录音
                        voiceRecorder.discardRecording();
                    } else {// 录音结束
                        stopRecord();
                    }
                    return true;

                default:
                    // Any other action, such as ACTION_CANCEL, discards the recording and releases
                    // the wake lock.
                    recordingContainer.setVisibility(View.INVISIBLE);
                    mHandler.removeCallbacks(runnable);
                    if (wakeLock.isHeld())
                        wakeLock.release();
                    if (voiceRecorder != null)
                        voiceRecorder.discardRecording();
                    return false;
            }
        }
    }

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Polls every 100 ms. When the recorder reports 60 the recording is stopped and sent,
            // and the isRecord guard then turns the later finger release into a no-op.
            if (voiceRecorder.getRecordTime() == 60) {//超过60秒
                stopRecord();
                mHandler.removeCallbacks(this);
                return;
            }
            mHandler.postDelayed(runnable, 100);//循环
        }
    };

    private void stopRecord() {
        // Only the first call per recording proceeds, because it clears the flag.
        if (isRecord) {
            isRecord = false;
            buttonPressToSpeak.setPressed(false);
            String st1 = getResources().getString(R.string.Recording_without_permission);
            String st2 = getResources().getString(R.string.The_recording_time_is_too_short);
            String st3 = getResources().getString(R.string.send_failure_please);
            try {
                // A positive length sends. -1 shows the missing-permission toast, and 0 or any
                // other value shows the too-short toast. Any exception shows the send-failed
                // toast.
                length = voiceRecorder.stopRecording();
                if (length > 0) {
                    mAskMessageType = "2";
                    // When answering a message, the describe dialog opens. Its confirmation comes
                    // back as HANDLER_SEND_ASK_MESSAGE, and mAskMessageType "2" makes that case
                    // send this recording.
                    if (mAnswerMid != null) {
                        if (mBirdDescribeDialog == null) {
                            mBirdDescribeDialog = new BirdDesCribeDialog(this);
                            mBirdDescribeDialog.setHanlder(mHandler);
                        }
                        mBirdDescribeDialog.setDescribe(mQuestionMessageType, "", mQuestion);
                        mBirdDescribeDialog.show();
                        mBirdDescribeDialog.setCanceledOnTouchOutside(false);
                    } else {
                        // In leave-message mode, the user must confirm that the message uses one
                        // question. Cancel records a statistics event and sends nothing.
                        if (callType == 4) {
                            final Dialog dialog1 = new Dialog(this, R.style.BirdDialogStyle);
                            dialog1.setContentView(R.layout.dialog_bird_base);
                            LinearLayout ll_check_box_layout = (LinearLayout) dialog1.findViewById(R.id.check_box_layout);
                            ll_check_box_layout.setVisibility(View.INVISIBLE);
                            TextView info = (TextView) dialog1.findViewById(R.id.info_tv);
                            info.setGravity(Gravity.TOP | Gravity.LEFT);
                            TextView commit = (TextView) dialog1.findViewById(R.id.tv_commit);
                            commit.setText("确定");

                            TextView cancel = (TextView) dialog1.findViewById(R.id.tv_cancel);

                            info.setText("本次留言将扣除1次提问机会");
                            commit.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    Functions.statisticsUserAction("", 20430);
                                    sendVoice(voiceRecorder.getVoiceFilePath(), voiceRecorder.getVoiceFileName(mToUserName), length);
                                    dialog1.dismiss();
                                }
                            });

                            cancel.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    Functions.statisticsUserAction("", 20431);
                                    dialog1.dismiss();
                                }
                            });
                            dialog1.show();
                        } else {
                            sendVoice(voiceRecorder.getVoiceFilePath(), voiceRecorder.getVoiceFileName(mToUserName), length);
                        }
                    }

                } else if (length == -1) {
                    Toast.makeText(getApplicationContext(), st1, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), st2, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, st3, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The last recorded length is kept in a field because the describe dialog may send the voice
     * later from mHandler.
     */
    private int length;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning result scrolls to the last row, even when it is not a stock selection.
        listView.setSelection(listView.getCount());
        if (resultCode == RESULT_OK && requestCode == RESULT_SELECT_STOCK && data != null && data.getExtras() != null) {
            Bundle extras = data.getExtras();
            String code = extras.getString("code");
            String stockName = extras.getString("name");
            mChatBottomView.setInputContent(stockName + code);
        }
    }

    private void clearStockResult() {
        AppPreferences preferences = AppPreferences.getInstance();
        preferences.remove("birdRequstStock", "code");
        preferences.remove("birdRequstStock", "name");

    }

    /**
     * Reads and then clears the stored stock, so each selection is used once. For example, name
     * "Foo" and code "123" give "Foo123  " with two trailing spaces, and nothing stored gives "".
     */
    private String getStockResult() {
        AppPreferences appPreferences = AppPreferences.getInstance();
        String stockName = appPreferences.getString("birdRequstStock", "name");
        String code = appPreferences.getString("birdRequstStock", "code");
        clearStockResult();
        stockName = stockName == null ? "" : stockName;
        code = code == null ? "" : code;
        String selectStock = stockName + code;
        if (selectStock.length() > 0) {
            selectStock += "  ";
        }
        return selectStock;
    }


    /**
     * Stores a stock under the birdRequstStock keys. onResume reads them through getStockResult
     * and puts them into the input box, and onDestroy clears them.
     */
    public static final void setStockRequest(String code, String stockName) {
        AppPreferences appPreferences = AppPreferences.getInstance();
        appPreferences.putString2("birdRequstStock", "code", code);
        appPreferences.putString2("birdRequstStock", "name", stockName);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                hideKeyboard(true);
                // While the waiting countdown runs, back only hides the keyboard.
                if (!mAnimalRun) {
                    finish();
                }
                break;

            case R.id.img_audio:

                if (mAudioOrVideoDialog == null) {
                    mAudioOrVideoDialog = new BirdAudioOrVideoDialog(this);
                }
                // The peer accid comes from the latest history response, when one has arrived.
                if ((mContentList != null) && (mContentList.touser != null)) {
                    mAudioOrVideoDialog.setToUserAccid(mContentList.touser.usericcid);
                }
                mAudioOrVideoDialog.show();
                break;
            case R.id.tv_subscribe:
                Functions.statisticsUserAction("", 20403);
                attentTeacher();
                break;

            case R.id.iv_minimum://最小化，相当于返回按钮
                finish();
                break;
            case R.id.ll_lock:
                // A VIP with questions left starts a live request. Otherwise a statistics event is
                // recorded and the user is sent to recharge or login.
                boolean isVip = BirdManager.getInstance().isVip();
                int questionTimes = BirdManager.getInstance().getUnreadCount();
                if (isVip && questionTimes > 0) {
                    Functions.statisticsUserAction("", 20404);
                    connectTeacher(1);
                } else {
                    if (!BirdManager.getInstance().isVip()) {
                        Functions.statisticsUserAction("", 20424);
                    } else if (questionTimes <= 0) {
                        Functions.statisticsUserAction("", 20426);
                    }
                    BirdManager.getInstance().openRechargeOrLogin(this);
                }
                break;

        }
    }

    private void attentTeacher() {
        // The current state is read from the button text. A match with have_subscribed
        // unsubscribes, anything else subscribes, and the text changes only on success.
        String desStr = mTvSubscribe.getText().toString().trim();
        if (desStr.equals(getString(R.string.have_subscribed))) {
            BirdApi.getInstance().removeGroupMember(mToUserId, UserManager.getInstance().getUserName(), new BirdApi.BooleanCallback() {

                @Override
                public void onResult(Boolean result, String errorMsg) {
                    if ((result != null) && result) {
                        mTvSubscribe.setText(R.string.subscribe);
                        mTvSubscribe.setBackgroundResource(R.drawable.bird_subscribe_background);
                    } else {
                        errorMsg = (TextUtils.isEmpty(errorMsg) ? "取消关注失败" : errorMsg);
                        ToastMaker.showToast(ChatActivity.this, errorMsg);
                    }
                }
            });
        } else {
            BirdApi.getInstance().addGroupMember(mToUserId, UserManager.getInstance().getUserName(), new BirdApi.BooleanCallback() {

                @Override
                public void onResult(Boolean result, String errorMsg) {
                    if ((result != null) && result) {
                        mTvSubscribe.setText(R.string.have_subscribed);
                        mTvSubscribe.setBackgroundResource(R.drawable.bird_subscribe_background_gray);
                    } else {
                        errorMsg = (TextUtils.isEmpty(errorMsg) ? "关注失败" : errorMsg);
                        ToastMaker.showToast(ChatActivity.this, errorMsg);
                    }
                }
            });
        }
    }

    private void sendText(String content) {
        // ASCII double quotes become full-width quotes in both the shown item and the sent text.
        content = content.replaceAll("\"", "“");
        final MessageContent item = new MessageContent();
        item.fromuser = UserManager.getInstance().getUserName();
        item.touser = mToUserId;
        item.msgtype = "1";
        item.chattype = 1;
        item.msgt = "" + System.currentTimeMillis() / 1000;
        item.readstate = "0";
        if ((mAnswerMid != null) && !mAnswerMid.equals("")) {
            item.queMsgId = mAnswerMid;
        }
        MessageData message = new MessageData();
        message.content = content;
        if (!TextUtils.isEmpty(mQuestion)) {
            message.question = mQuestion;
        }
        message.msgtype = mQuestionMessageType;
        message.voicelt = mQuesionVoicelt;
        item.msg = message;
        // The message is shown before the server replies. The callback later fills in its mid or
        // marks it as not sending.
        adapter.addToEnd(item);
        adapter.notifyDataSetChanged();
        listView.setSelection(listView.getCount() - 1);
        final Conversation request = new Conversation(mToUserId);
        request.msgtype = "1";

        // Only the request copy is URL-encoded as UTF-8. message.content was already set with the
        // plain text.
        if (!TextUtils.isEmpty(content)) {
            try {
                content = URLEncoder.encode(content, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        request.msg = content;
        request.fromuser = UserManager.getInstance().getUserName();
        // mAnswerMid is read now because it is cleared at the end of this method, before the reply
        // arrives.
        request.queMsgId = mAnswerMid;
        String desc = "";
        // The describe dialog's text becomes the title. The title stays empty if the dialog has
        // never been created.
        if (mBirdDescribeDialog != null) {
            desc = mBirdDescribeDialog.getDescribe();
            if (!TextUtils.isEmpty(desc)) {
                try {
                    desc = URLEncoder.encode(desc, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        request.title = desc;
        request.ispublic = mChatBottomView.getIsPublic() ? 1 : 0;
        // Leave-message mode uses the session from 6003 or the launch. Other modes use the session
        // from history.
        if (callType == 4) {
            request.sessionid = currentSessionid;
        } else {
            request.sessionid = mSessionId;
        }
        BirdApi.getInstance().sendConversation(request, new BirdApi.Result1004Callback() {
            @Override
            public void onResult(BirdResult1004 result, String errorMsg) {
                if (result != null) {
                    Map<String, String> mids = result.mids;
                    // In leave-message mode the response carries the remaining question count. It
                    // is stored and may lock the input again.
                    if (callType == 4) {
                        BirdManager.getInstance().setUnreadCount(result.times);
                        if (mChatBottomView != null) {
                            mChatBottomView.setEditHintText();
                        }
                        updateQuestionTimes();
                    }
                    // The new message id is looked up in mids under mToUserId. For example,
                    // {"t1":"987"} with mToUserId "t1" gives "987". If mToUserId is empty, the
                    // first non-empty value is taken.
                    String tid = null;
                    if (mids != null) {
                        if (mids.size() > 0) {
                            if (TextUtils.isEmpty(mToUserId)) {
                                for (Map.Entry<String, String> entry : mids.entrySet()) {
                                    tid = entry.getValue();
                                    if (!TextUtils.isEmpty(tid)) {
                                        break;
                                    }
                                }
                            } else {
                                tid = mids.get(mToUserId);
                            }
                        }
                    }
                    // Without an id the item is marked not sending and a failure toast is shown. A
                    // null result leaves the item untouched.
                    if (tid != null) {
                        item.mid = tid;
                        adapter.refreshAnswerData(item.queMsgId);
                    } else {
                        item.sending = false;
                        String msg = "发送失败";
                        if (!TextUtils.isEmpty(errorMsg)) {
                            msg += ":" + errorMsg;
                        }
                        ToastMaker.showToast(ChatActivity.this, msg);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
        // The answer target is cleared right after the request goes out. The callback relies on
        // item.queMsgId instead.
        mAnswerMid = null;
        mQuestion = null;
        hideKeyboard(true);
    }

    private void sendVoice(String filePath, String fileName, final int voiceLength) {
        // Same optimistic pattern as sendText, but content holds the local file path. The server
        // receives the uploaded file id instead.
        final MessageContent item = new MessageContent();
        item.fromuser = UserManager.getInstance().getUserName();
        item.touser = mToUserId;
        item.msgtype = "2";
        item.chattype = 1;
        item.msgt = "" + System.currentTimeMillis() / 1000;
        item.readstate = "0";
        if ((mAnswerMid != null) && !mAnswerMid.equals("")) {
            item.queMsgId = mAnswerMid;
        }
        item.msg = new MessageData();
        item.msg.content = filePath;
        if (!TextUtils.isEmpty(mQuestion)) {
            item.msg.question = mQuestion;
        }
        item.msg.voicelt = mQuesionVoicelt;
        item.msg.msgtype = mQuestionMessageType;
        item.voicelt = voiceLength;
        adapter.addToEnd(item);
        adapter.notifyDataSetChanged();
        listView.setSelection(listView.getCount() - 1);
        // Sending happens in two steps: upload the file, then send a conversation with the
        // returned fid. An upload error is only logged, and the shown item stays in place.
        mFileUploader = new FileUploader(this, new FileUploader.UploadProgressListener() {

            @Override
            public void onUploadCompletion(String fid) {
                Functions.logV("upload", "onUploadCompletion");
                Conversation request = new Conversation(mToUserId);
                request.msgtype = "2";
                request.msg = fid;
                request.fromuser = UserManager.getInstance().getUserName();
                request.voicelt = voiceLength;
                // mAnswerMid is read when the upload completes, not when sendVoice was called.
                request.queMsgId = mAnswerMid;
                String desc = "";
                if (mBirdDescribeDialog != null) {
                    desc = mBirdDescribeDialog.getDescribe();
                    if (!TextUtils.isEmpty(desc)) {
                        try {
                            desc = URLEncoder.encode(desc, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                }
                request.title = desc;
                request.ispublic = mChatBottomView.getIsPublic() ? 1 : 0;
                if (callType == 4) {
                    request.sessionid = currentSessionid;
                } else {
                    request.sessionid = mSessionId;
                }
                // obj true tells HANDLER_HIDE_KEYBORD to also clear a pending answer target.
                Message message = mHandler.obtainMessage(HANDLER_HIDE_KEYBORD);
                message.obj = true;
                mHandler.sendMessage(message);
                BirdApi.getInstance().sendConversation(request, new BirdApi.Result1004Callback() {
                    @Override
                    public void onResult(BirdResult1004 result, String errorMsg) {
                        if (result != null) {
                            Map<String, String> mids = result.mids;
                            if (callType == 4) {
                                BirdManager.getInstance().setUnreadCount(result.times);
                                if (mChatBottomView != null) {
                                    mChatBottomView.setEditHintText();
                                }
                                updateQuestionTimes();
                            }
                            String tid = null;
                            if (mids != null) {
                                if (mids.size() > 0) {
                                    if (TextUtils.isEmpty(mToUserId)) {
                                        for (Map.Entry<String, String> entry : mids.entrySet()) {
                                            tid = entry.getValue();
                                            if (!TextUtils.isEmpty(tid)) {
                                                break;
                                            }
                                        }
                                    } else {
                                        tid = mids.get(mToUserId);
                                    }
                                }
                            }
                            if (tid != null) {
                                item.mid = tid;
                                adapter.refreshAnswerData(item.queMsgId);
                            } else {
                                item.sending = false;
                                ToastMaker.showToast(ChatActivity.this, TextUtils.isEmpty(errorMsg) ? "发送失败" : errorMsg);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            }

            @Override
            public void onUploadError() {
                Functions.logV("upload", "onUploadError");
            }
        });
        FileUpLoadVo fullVo = new FileUpLoadVo();
        Functions.logV("upload", "filePath=" + filePath + ";fileName=" + fileName);
        File file = new File(filePath);
        // For example, "a.amr" gives "amr". A name with no dot gives lastIndexOf -1, so the whole
        // name is used.
        String suffix = fileName.substring(fileName.lastIndexOf('.') + 1);
        // The upload URL template is filled with the suffix, then the user token.
        String uploadUrl = String.format(NetworkConfig.VOICE_UPLOAD_URL, suffix, UserManager.getInstance().getToken());
        fullVo.upLoadUrl = uploadUrl;
        fullVo.upLoadFile = file;
        Functions.logV("upload", "url=" + uploadUrl);
        mFileUploader.startUpLoad(fullVo);
    }

    @Override
    protected void onDestroy() {
        // Clears any pending stock, closes the wait without sending 5004, and stops the
        // recording-limit poll, the service countdown and voice playback.
        clearStockResult();
        cancelConnect(false);
        mHandler.removeCallbacks(runnable);
        if (mServiceTimeOutTimer != null) {
            mServiceTimeOutTimer.cancel();
            mServiceTimeOutTimer = null;
        }
        if (mServiceTimeOutTask != null) {
            mServiceTimeOutTask.cancel();
            mServiceTimeOutTask = null;
        }
        if (VideoPlayListener.isPlaying) {
            VideoPlayListener.currentPlayListener.stopPlayVoice();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Picks up a stock stored through setStockRequest while this screen was in the background.
        String stockResult = getStockResult();
        if (!TextUtils.isEmpty(stockResult)) {
            mChatBottomView.setInputContent(stockResult);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (wakeLock.isHeld())
            wakeLock.release();
    }

    private void hideKeyboard(boolean isCanelAnswer) {
        // Does nothing at all when the window asks for a visible soft keyboard. Otherwise it hides
        // the keyboard, and clears the answer target only if a question is pending and the flag is
        // true.
        if ((getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)) {
            if (getCurrentFocus() != null) {
                manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            if (!TextUtils.isEmpty(mQuestion) && isCanelAnswer) {
                mAnswerMid = null;
                mQuestion = null;
                mChatBottomView.showAskQuestionText(false);
            }
        }
    }

    private void showKeyboard() {
        InputMethodManager inputManger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManger.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public void back(View v) {
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A new intent for the same peer is handled normally. For a different userId, this screen
        // finishes and relaunches with the new intent, so every field is set up again.
        String userId = intent.getStringExtra("userId");
        if (mToUserId.equals(userId)) {
            super.onNewIntent(intent);
        } else {
            finish();
            startActivity(intent);
        }
    }

    public void setRemindGiftList() {
        BirdApi.getInstance().queryRemindGifts(mToUserId, new BirdApi.ResultCallback<RemindGiftList>() {
            @Override
            public void onResult(RemindGiftList result, String errorMsg) {
                // Needs a non-empty list. It is sorted by ascending price, for example 30, 10, 20
                // become 10, 20, 30. Entries with price 0 or time "0" are then dropped, and if
                // none remain a toast is shown.
                if ((result != null) && (result.dsjg != null) && (result.dsjg.size() > 0)) {
                    remindGiftList = result.dsjg;
                    Collections.sort(remindGiftList, new Comparator() {
                        @Override
                        public int compare(Object o1, Object o2) {
                            return comparePrice((RemindGift) o1, (RemindGift) o2);
                        }

                        public int comparePrice(RemindGift g1, RemindGift g2) {
                            return g1.price - g2.price;
                        }
                    });
                    Iterator<RemindGift> it = remindGiftList.iterator();
                    while (it.hasNext()) {
                        RemindGift gift = it.next();
                        if ((gift.price == 0) || "0".equals(gift.time)) {
                            it.remove();
                        }
                    }
                    if (remindGiftList.size() > 0) {
                        // The dialog is created once and reused, so it gets the current message id
                        // and the new list each time.
                        if (birdRemindDialog == null) {
                            birdRemindDialog = new BirdRemindDialog(ChatActivity.this);
                            birdRemindDialog.setHandler(mHandler);
                        }
                        birdRemindDialog.setCurrentMsgId(remindMsgId);
                        birdRemindDialog.setRemindGiftList(remindGiftList);
                        birdRemindDialog.show();

                    } else {
                        ToastMaker.showToast(ChatActivity.this, "暂时无法提醒");
                    }
                } else {
                    ToastMaker.showToast(ChatActivity.this, "暂时无法提醒:" + errorMsg);
                }
            }
        });
    }

    private void getLastestMessage() {
        // Loads the newest page: paging resets to 0 and the request starts from the adapter's last
        // mid. Leave-message mode adds vip=1.
        currentpage = 0;
        ContentList request = new ContentList();
        request.fromuser = mFromUserId;
        request.touser = mToUserId;
        request.msgtype = "0";
        request.currpage = 0;
        request.action = 1;
        request.pagesize = pagesize;
        request.startmid = adapter.getLastMid();
        request.action = 1;
        if (callType == 4) {
            request.vip = 1;
        }
        BirdApi.getInstance().sendContentItem(request, new BirdApi.ResultCallback<ContentListResult>() {
            @Override
            public void onResult(ContentListResult result, String errorMsg) {
                // The refresh indicator stops whether or not a result came back.
                mRefreshListView.onRefreshComplete();
                if (result != null) {
                    if (result.touser != null) {
                        updateTeacherOnlineState(result.touser.useronline);
                        teacherAccid = result.touser.usericcid;
                        teacherImage = result.touser.userpic;
                        // A session id is replaced only by a non-empty value, so an empty one in a
                        // later response keeps the previous id.
                        if (!TextUtils.isEmpty(result.touser.sessionid)) {
                            mSessionId = result.touser.sessionid;
                        }
                    }
                    // Only on the first response: with callType 1 and a positive chatttl, a
                    // session is already running. The wait dialog closes without 5004, the lock
                    // hides, and the service countdown starts from chatttl.
                    if (firstGetData) {
                        int timeOutLen = 0;
                        if (result.touser != null) {
                            timeOutLen = result.touser.chatttl;
                        }
                        if ((callType == 1) && (timeOutLen > 0)) {

                            mTimeOutLen = timeOutLen;
                            cancelConnect(false);
                            showConnectTeacherView(false);
                            startServiceTimeOut();
                        }
                    }
                    firstGetData = false;
                    if (result.touser != null) {
                        tv_title.setText(result.touser.username);
                    }
                    if (mRoleType == 1) {
                        if (result.touser != null) {
                            if (result.touser.issub) {
                                mTvSubscribe.setText(R.string.have_subscribed);
                                mTvSubscribe.setBackgroundResource(R.drawable.bird_subscribe_background_gray);
                            } else {
                                mTvSubscribe.setText(R.string.subscribe);
                                mTvSubscribe.setBackgroundResource(R.drawable.bird_subscribe_background);
                            }
                        }
                    }
                    // The second argument is false here and true in getPreviousMessage, which
                    // loads older messages.
                    adapter.addContentList(result, false);
                    adapter.notifyDataSetChanged();
                    listView.setSelection(listView.getCount() - 1);
                }
            }
        });
    }

    private void getPreviousMessage() {
        ContentList request = new ContentList();
        request.fromuser = mFromUserId;
        request.touser = mToUserId;
        request.msgtype = "0";
        // Pre-increment, so the first older request asks for page 1.
        request.currpage = ++currentpage;
        request.pagesize = pagesize;
        request.startmid = adapter.getFirstMid();
        request.action = 0;
        if (callType == 4) {
            request.vip = 1;
        }
        BirdApi.getInstance().sendContentItem(request, new BirdApi.ResultCallback<ContentListResult>() {
            @Override
            public void onResult(ContentListResult result, String errorMsg) {
                mRefreshListView.onRefreshComplete();
                if (result != null) {
                    if (result.touser != null) {
                        updateTeacherOnlineState(result.touser.useronline);
                        teacherAccid = result.touser.usericcid;
                    }
                    if (mRoleType == 1) {
                        if (result.touser != null) {
                            if (result.touser.issub) {
                                mTvSubscribe.setText(R.string.have_subscribed);
                                mTvSubscribe.setBackgroundResource(R.drawable.bird_subscribe_background_gray);
                            } else {
                                mTvSubscribe.setText(R.string.subscribe);
                                mTvSubscribe.setBackgroundResource(R.drawable.bird_subscribe_background);
                            }
                        }
                    }
                    // The scroll position is captured before the insert. For example, with 20 rows
                    // before, 40 after and first visible row 0, row 21 is selected at the same top
                    // pixel offset.
                    final int firstVisiblePosition = listView.getFirstVisiblePosition();
                    final int count = adapter.getCount();
                    View topView = listView.getChildAt(0);
                    final int top = (topView == null) ? 0 : topView.getTop();
                    adapter.addContentList(result, true);
                    adapter.notifyDataSetChanged();
                    // Posting waits until the list has laid out the new rows before restoring the
                    // position.
                    listView.post(new Runnable() {
                        @Override
                        public void run() {
                            final int position = adapter.getCount() - count + firstVisiblePosition;
                            listView.setSelectionFromTop(position + 1, top);
                        }
                    });
                }
            }
        });
    }

    private ContentListResult change(BirdAssistant assistant) {
        List<MessageContent> itemList = new ArrayList<>();
        if (assistant != null) {
            if ((assistant.data != null) && (assistant.data.size() > 0)) {
                for (BirdAssistant.AssistantData item : assistant.data) {
                    if (item == null) {
                        continue;
                    }
                    if (TextUtils.isEmpty(item.question)) {
                        continue;
                    }
                    MessageContent message = new MessageContent();
                    message.mid = String.valueOf(item.id);
                    message.msgtype = "1";
                    message.msgt = String.valueOf(System.currentTimeMillis() / 1000);
                    MessageData content = new MessageData();
                    content.content = item.question;
                    content.readtimes = 100;
                    message.msg = content;
                    itemList.add(message);
                }
            }
        }
        Collections.reverse(itemList);
        ContentListResult result = new ContentListResult();
        result.items = new ArrayList<>();
        result.items.addAll(itemList);
        return result;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen while a live request may be waiting, with role 0 and callType 1,
        // withdraws it with 5004.
        if ((mRoleType == 0) && (callType == 1)) {
            cancelConnect(true);
        }
    }

    @Override
    protected void changeLookFace(ColorScheme scheme) {
        super.changeLookFace(scheme);
        doChangeLookFace(scheme);
    }

    private void doChangeLookFace(ColorScheme scheme) {
        // The black scheme uses a dark header and dark back arrow. Every other scheme uses the
        // blue gradient.
        if (scheme == ColorScheme.BLACK) {
            title_layout.setBackgroundResource(R.color.theme_black_header_bg);
            img_back.setImageResource(R.drawable.back_arrow_black);
        } else {
            title_layout.setBackgroundResource(R.drawable.bg_blue_gradient);
            img_back.setImageResource(R.drawable.back_arrow);
        }
    }

    /**
     * 跳转到对话页面
     */
    public static void startActivity(Context context, String mFromUserId, String mToUserId, String mToUserName, int mRoleType, int callType, boolean isGlobal, boolean callTeacher, String teacherAccid, String currentSessionid, String teacherImage) {
        // These extra keys match the ones read in initData's fallback branch.
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("from_user_id", mFromUserId);
        intent.putExtra("to_user_id", mToUserId);
        intent.putExtra("to_user_name", mToUserName);
        intent.putExtra("roletype", mRoleType);
        intent.putExtra("call_type", callType);
        intent.putExtra("is_global", isGlobal);
        intent.putExtra("call_teacher", callTeacher);
        intent.putExtra("acc_id", teacherAccid);
        intent.putExtra("session_id", currentSessionid);
        intent.putExtra("user_image", teacherImage);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * initData reads the Parcelable variant first.
     */
    public static void startActivity(Context context, ChatActivityData chatActivityData) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("data", chatActivityData);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private Handler micImageHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            Log.e("micImageHandler", "振幅：" + msg.what);
            // Amplitude is clamped to 0..9 to pick one of ten drawables. For example, 12 becomes 9
            // and gives "voicesearch_feedback009", and -3 becomes 0.
            int index = msg.what;
            if (index < 0) {
                index = 0;
            } else if (index > 9) {
                index = 9;
            }
            String pkgName = ChatActivity.this.getPackageName();
            int id = ChatActivity.this.getResources().getIdentifier("voicesearch_feedback00" + index, "drawable", pkgName);
            micImage.setImageResource(id);
        }
    };

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case HANDLER_SHOW_KEYBORD:
                    listView.setSelection(listView.getCount() - 1);
                    break;
                case HANDLER_HIDE_KEYBORD:
                    // Clears the answer target by default. A Boolean in obj overrides this.
                    boolean isClearQuestion = true;
                    if ((msg.obj != null) && (msg.obj instanceof Boolean)) {
                        isClearQuestion = (Boolean) msg.obj;
                    }
                    hideKeyboard(isClearQuestion);
                    break;
                case HANDLER_SEND_MESSAGE:
                    String askQuestion = (String) msg.obj;
                    // Marks the pending send as text, so a confirmation from the describe dialog
                    // sends text.
                    mAskMessageType = "1";
                    if (mAnswerMid != null) {
                        if (mBirdDescribeDialog == null) {
                            mBirdDescribeDialog = new BirdDesCribeDialog(ChatActivity.this);
                            mBirdDescribeDialog.setHanlder(mHandler);
                        }
                        mBirdDescribeDialog.setDescribe(mQuestionMessageType, askQuestion, mQuestion);
                        mBirdDescribeDialog.show();
                        mBirdDescribeDialog.setCanceledOnTouchOutside(false);
                    } else {
                        sendText(askQuestion);
                    }
                    // The ask-question banner hides whether the text was sent or handed to the
                    // dialog.
                    mChatBottomView.showAskQuestionText(false);
                    break;
                case HANDLER_SEND_GIFTMESSAGE:
                    // The chosen gift is given to the expert; the conversation then lists it as a gift row.
                    MessageItemHolder.Item gift = (MessageItemHolder.Item) msg.obj;
                    // On success only the newest page is reloaded. On failure a toast shows
                    // errorMsg.
                    SendGift sendGift = new SendGift();
                    sendGift.money = gift.count;
                    sendGift.fromaccount = UserManager.getInstance().getUserName();
                    sendGift.toaccount = mToUserId;
                    sendGift.presentname = gift.title;
                    sendGift.presentid = gift.type;
                    DzhMarketCloudPushManager.getInstance().sendBirdRequest("2005", sendGift, new BirdApi.ResultCallback<BirdResult2005>() {
                        @Override
                        public void onResult(BirdResult2005 result, String errorMsg) {
                            if (result != null) {
                                updateChatList();
                            } else {
                                ToastMaker.showToast(ChatActivity.this, "赠送失败:" + errorMsg);
                            }
                        }
                    });
                    break;
                case HANDLER_INPUT_CONTENT:
                    String content = (String) msg.obj;
                    // arg1 is passed to the bottom view together with the text as its question
                    // argument.
                    int question = msg.arg1;
                    mChatBottomView.setInputContent(question, content);
                    break;

                case HANDLER_SELECT_STOCK:
                    Intent intent = new Intent();
                    intent.setClass(ChatActivity.this, SearchStockScreen.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("searchType", 4);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    break;

                case HANDLER_SET_ASK_QUESTION_TEXT:
                    MessageContent messageContent = (MessageContent) msg.obj;
                    // Stores the message being answered. Its content goes through
                    // getStringFromHtml before it is kept as mQuestion.
                    mAnswerMid = messageContent.mid;
                    mQuestionMessageType = messageContent.msgtype;
                    mQuestion = StringUtils.getStringFromHtml(messageContent.msg.content);
                    mQuesionVoicelt = messageContent.voicelt;
                    mChatBottomView.setAskQuestionText(messageContent);
                    break;

                case HANDLER_REFRESH_LIST:
                    adapter.notifyDataSetChanged();
                    break;
                case HANDLER_GOTO_TEACHER_HOME:
                    Bundle bundle2 = new Bundle();
                    // The expert home page URL template is filled with mToUserId.
                    bundle2.putString("nexturl", String.format(NetworkConfig.TEACHER_HOME_URL, mToUserId));
                    Intent intent1 = new Intent();
                    intent1.setClass(ChatActivity.this, BrowserActivity.class);
                    intent1.putExtras(bundle2);
                    startActivity(intent1);
                    break;
                case HANDLER_SEND_ASK_MESSAGE:
                    // Sent when the describe dialog is confirmed. Text uses the dialog's message.
                    // Voice uses the recorder's current file and the length saved by the last
                    // stopRecord.
                    if ("1".equals(mAskMessageType)) {
                        sendText(mBirdDescribeDialog.getMessage());
                    } else if ("2".equals(mAskMessageType)) {
                        sendVoice(voiceRecorder.getVoiceFilePath(), voiceRecorder.getVoiceFileName(mToUserName), length);
                    }
                break;
            }

        }
    };
}

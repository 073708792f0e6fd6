/*
 * Drives the audio-call screen from call state changes. onCallStateChange binds the views lazily
 * on the first audio-mode state. For each state it shows or hides the dial and incoming prompts,
 * the refuse/accept pair, the mute/speaker/hangup row and the minimize button, and it keeps the
 * root view visible only in audio mode. A Handler-based ticker counts the waiting seconds once per
 * second while dialing or ringing. Clicks and toggle changes are forwarded to UserEventListener
 * actions, and setUserId fills in the peer's name and avatar from the friend or user profile
 * caches.
 */
package com.tencent.im.control;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.widget.image.ImageLoaderManager;
import com.android.dazhihui.ui.widget.roundedratioimageview.RoundedRatioImageView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.model.CallState;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.qcloud.timchat.model.FriendProfile;
import com.tencent.qcloud.timchat.model.FriendshipInfo;
import com.tencent.qcloud.timchat.model.UserInfo;
import com.solvovia.widgit.ToggleCallback;
import com.solvovia.widgit.ToggleState;
import com.solvovia.widgit.ToggleController;

public class IlvbAudio implements View.OnClickListener, CallStateListener,ToggleCallback{

    private View rootView;
    private Activity context;
    private UserEventListener listener;
    private TextView nickNameTV;
    private RoundedRatioImageView headImg;
    /**
     * Row holding the mute, speaker and hangup groups; setMuteSpeakerHangupControl picks which of
     * its children show for each state.
     */
    private View mute_speaker_hangup;
    private View ll_mute,ll_speaker_camera,ll_hangup;
    /**
     * Both toggles start OFF and report changes through toggleOn/toggleOff, which route into
     * onClick.
     */
    private ToggleController muteToggle;
    private ToggleController speakerToggle;
    private View refuse_receive;
    private View hangup;
    private ImageView refuseIV;
    private ImageView receiveIV;
    private TextView notifyTV;
    private TextView notifyMsgTV;
    private TextView hangup_tv;
    /**
     * Last state passed to onCallStateChange; the ticker, setMuteSpeakerHangupControl and
     * setUserId all read it.
     */
    private CallState state;
    private ImageView iv_minimum;
    private TextView tv_count_down;
    private LinearLayout ll_dzh_logo;
    /**
     * 初始化 免提、静音Toggle按钮
     */
    private void findViews() {
        // Runs at most once: init blocks a second binding, and a missing root view leaves every
        // view field unset.
        if(init||rootView == null) {
            return;
        }

        iv_minimum = rootView.findViewById(R.id.iv_minimum);
        ll_dzh_logo = rootView.findViewById(R.id.ll_dzh_logo);
        tv_count_down = rootView.findViewById(R.id.tv_count_down);
        //头像、昵称等显示
        nickNameTV = rootView.findViewById(R.id.avchat_audio_nickname);
        notifyTV = rootView.findViewById(R.id.avchat_audio_notify);
        notifyMsgTV = rootView.findViewById(R.id.avchat_audio_notify_msg);
        headImg = rootView.findViewById(R.id.rriv_userhead);

        //免提、静音/挂断按钮
         mute_speaker_hangup = rootView.findViewById(R.id.avchat_audio_mute_speaker_huangup);
        //静音　扬声器　开关
        View mute = mute_speaker_hangup.findViewById(R.id.avchat_audio_mute);
        ll_mute=mute_speaker_hangup.findViewById(R.id.ll_mute);
        ll_hangup=mute_speaker_hangup.findViewById(R.id.ll_hangup);
        ll_speaker_camera= mute_speaker_hangup.findViewById(R.id.ll_speaker_camera);
        // Passing this as the callback makes mute and speaker changes arrive in
        // toggleOn/toggleOff.
        muteToggle = new ToggleController(mute,ToggleState.OFF,this);

        View speaker = mute_speaker_hangup.findViewById(R.id.avchat_audio_speaker);
        speakerToggle = new ToggleController(speaker, ToggleState.OFF, this);

        hangup = mute_speaker_hangup.findViewById(R.id.avchat_audio_hangup);
        hangup_tv=mute_speaker_hangup.findViewById(R.id.avchat_audio_hangup_tv);
        hangup.setOnClickListener(this);

        //拒绝 接听　开关
        refuse_receive = rootView.findViewById(R.id.avchat_audio_refuse_receive);
        refuseIV = refuse_receive.findViewById(R.id.refuse);
         receiveIV = refuse_receive.findViewById(R.id.receive);
        refuseIV.setOnClickListener(this);
        receiveIV.setOnClickListener(this);

        iv_minimum.setOnClickListener(this);

        // Set before the avatar and title defaults below, which therefore also run only once.
        init = true;
        // The default avatar stays until showUserInfo loads a portrait.
        headImg.setImageResource(R.drawable.nim_avatar_default);
        TextView dzh_title=rootView.findViewById(R.id.dzh_title);
        dzh_title.setText("慧信");
    }

    public IlvbAudio(Activity context, View rootView, UserEventListener listener){
        this.context=context;
        this.rootView=rootView;
        this.listener=listener;
    }

    private boolean init=false;//控件是否初始化
    private boolean isInSwitch=false;
    @Override
    public void onCallStateChange(CallState callState) {
        state=callState;
        // Views are bound lazily, and only when the state counts as audio mode.
        if(CallState.isAudioMode(callState)){
            findViews();
        }

        switch (callState){
            case OUTGOING_AUDIO_CALLING:     //主叫拨号中
                // Starts the one-second ticker for the waiting count; it keeps rescheduling itself
                // while the state stays OUTGOING or INCOMING audio calling.
                handler.postDelayed(runnable, 1000);
                showNotify(R.string.avchat_wait_recieve);
                if(notifyMsgTV.getVisibility()!=View.VISIBLE){
                    notifyMsgTV.setVisibility(View.VISIBLE);
                }
                notifyMsgTV.setText("对方已响铃");
                // The caller sees only the hangup group; mute and speaker wait until the call
                // connects.
                setMuteSpeakerHangupControl(true,false);
                setRefuseReceive(false);
                break;
            case INCOMING_AUDIO_CALLING: //被叫对方听筒回铃
                handler.postDelayed(runnable, 1000);
                showNotify(R.string.avchat_audio_call_request);
                // The row stays hidden and the callee answers with the refuse/accept pair instead.
                setMuteSpeakerHangupControl(false,false);
                setRefuseReceive(true);
                break;
            case AUDIO: //接通电话 , 开关都能用
                // Stops the waiting ticker once the call is connected.
                handler.removeCallbacks(runnable);
                iv_minimum.setVisibility(View.VISIBLE);
                ll_dzh_logo.setVisibility(View.GONE);
                notifyMsgTV.setVisibility(View.GONE);
                isInSwitch=false;
                setTime(true);
                hideNotify();
                hangup_tv.setText("挂断");
                // Connected, so mute, speaker and hangup are all visible.
                setMuteSpeakerHangupControl(true, true);
                setRefuseReceive(false);
                enableToggle();
                break;
            case AUDIO_CONNECTING:   //对方正在听筒回铃
                handler.removeCallbacks(runnable);
                setMuteSpeakerHangupControl(true,false);
                showNotify(R.string.avchat_connecting);
                break;
            case AUDIO_HANGUP: //自己点击了挂断按钮
                mute_speaker_hangup.setVisibility(View.GONE);
                iv_minimum.setVisibility(View.GONE);
                showNotify(R.string.avchat_call_finish);
                setRefuseReceive(false);
                setMuteSpeakerHangupControl(false, false);
                break;
            case AUDIO_END:
                showNotify(R.string.avchat_call_finish);
                // Only an end that arrives while the row is still visible switches the layout and
                // shows the remote-hangup text. After a local AUDIO_HANGUP has already hidden the
                // row, a later AUDIO_END keeps the existing message.
                if(mute_speaker_hangup.getVisibility()!=View.GONE){
                    notifyMsgTV.setVisibility(View.VISIBLE);
                    mute_speaker_hangup.setVisibility(View.GONE);
                    iv_minimum.setVisibility(View.GONE);
                    notifyMsgTV.setText("对方已挂断");
                }
                setRefuseReceive(false);
                setMuteSpeakerHangupControl(false, false);
                break;
            case AUDIO_REJECT: //拒绝
                showNotify(R.string.avchat_call_finish);
                notifyMsgTV.setVisibility(View.VISIBLE);
                notifyMsgTV.setText("对方已挂断");
                setRefuseReceive(false);
                notifyMsgTV.setVisibility(View.GONE);
                setMuteSpeakerHangupControl(false, false);
                break;
            case AUDIO_EXCEPTION://网络异常 返回
                setRefuseReceive(false);
                showNotify(R.string.avchat_call_finish);
                notifyMsgTV.setVisibility(View.VISIBLE);
                mute_speaker_hangup.setVisibility(View.GONE);
                iv_minimum.setVisibility(View.GONE);
                notifyMsgTV.setText("网络异常退出");
                break;
        }
        // The root view is visible only for audio-mode states, so moving to any other state hides
        // this whole layout.
        setRoot(CallState.isAudioMode(callState));
    }

    private void startServiceTimeOut() {
    }

    private void cancelServiceTimeOut() {
        tv_count_down.setVisibility(View.GONE);
    }
    private boolean isEnabled=false;
    private void enableToggle(){
        if(isEnabled){
            return;
        }
        isEnabled=true;
    }

    private void setRoot(boolean show) {
        rootView.setVisibility(show?View.VISIBLE:View.GONE);
    }

    private void setTime(boolean show) {
        tv_count_down.setVisibility(show?View.VISIBLE:View.GONE);
        startServiceTimeOut();
    }

    /**
     * show controls the whole row and isCommunication controls mute and speaker. The hangup group
     * is hidden while an incoming call is ringing, whatever show says.
     */
    private void setMuteSpeakerHangupControl(boolean show,boolean isCommunication){
        mute_speaker_hangup.setVisibility(show?View.VISIBLE:View.GONE);
        ll_hangup.setVisibility(state==CallState.INCOMING_AUDIO_CALLING||state==CallState.INCOMING_VIDEO_CALLING?View.GONE:View.VISIBLE);
        ll_mute.setVisibility(isCommunication?View.VISIBLE:View.GONE);
        ll_speaker_camera.setVisibility(isCommunication?View.VISIBLE:View.GONE);
    }
    private void setRefuseReceive(boolean show){
        refuse_receive.setVisibility(show?View.VISIBLE:View.GONE);
    }

    private void showNotify(int textId){
        notifyTV.setText(textId);
        notifyTV.setVisibility(View.VISIBLE);
    }

    private void hideNotify(){
        notifyTV.setVisibility(View.GONE);
    }

    /**
     * Expects the views to be bound; setUserId ensures this by waiting for an audio-mode state. An
     * empty portrait keeps the current image, and loader exceptions are swallowed so a bad URL
     * does not break the call screen.
     */
    public void showUserInfo(String portrait,String nickname){
        nickNameTV.setText(nickname);

        if(!TextUtils.isEmpty(portrait)){
            try {
                ImageLoaderManager.getInstance().displayImage(portrait,headImg,R.drawable.nim_avatar_default);
            } catch (Exception e) {
            }
        }
    }

//    计时器每秒刷新
    Handler handler=new Handler();
    /**
     * Seconds shown in the waiting prompt; each tick adds one.
     */
    int count=0;
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            count++;
            if (state==CallState.OUTGOING_AUDIO_CALLING){
                notifyTV.setText("拨号中..."+count+"S");
                // The hint can appear from the 30th tick on, i.e. once the text reads 拨号中...30S,
                // and only while the message view is not already visible.
                if (count>=30 && notifyMsgTV.getVisibility()!=View.VISIBLE){
                    notifyMsgTV.setVisibility(View.VISIBLE);
                    notifyMsgTV.setText("对方可能不在手机身边，请稍后再试");
                }
            }else if (state==CallState.INCOMING_AUDIO_CALLING){
                notifyTV.setText("邀请您语音聊天..."+count+"S");
            }

            // Reschedules only while still dialing or ringing; in any other state the ticker stops
            // after this tick.
            if (state==CallState.OUTGOING_AUDIO_CALLING||state==CallState.INCOMING_AUDIO_CALLING){
                handler.postDelayed(this,1000);
            }
        }
    };

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // Reports the click to the Sensors analytics helper before dispatching it.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        // Dispatch is by view id, so when a toggle passes its view through onClick it reaches the
        // mute or speaker case.
        switch (v.getId()) {
            case R.id.avchat_audio_hangup: // 挂断
                listener.hangup();
                break;
            case R.id.iv_minimum: // 最小化，回销前的对话窗口
                listener.mininum();
                break;
            case R.id.avchat_audio_mute: // 静音
                listener.changeMic();
                break;
            case R.id.avchat_audio_speaker: // 扬声器
                listener.changeSpeaker();
                break;
            case R.id.receive: // 接听
                listener.accept();
                break;
            case R.id.refuse: // 拒绝
                listener.refuse();
                break;
        }
    }

    @Override
    public void toggleOn(View view) {
        // Both toggle directions invoke the same listener action for the view.
        onClick(view);
    }

    @Override
    public void toggleOff(View view) {
        onClick(view);
    }

    @Override
    public void toggleDisable(View view) {

    }

    @Override
    public void setUserId(String userId) {
        // Ignored until an audio-mode state has arrived, since that is when the views get bound.
        if(state==null||!CallState.isAudioMode(state)){
            return;
        }
        if(!TextUtils.isEmpty(userId)){
            String portraitURl="";
            // The friend profile's avatar takes priority, and the general user profile's face URL
            // is the fallback; if neither exists the portrait stays empty and the default avatar
            // remains.
            FriendProfile profile= FriendshipInfo.getInstance().getProfile(userId);
            if(profile!=null){
                portraitURl=profile.getAvatarUrl();
            }else{
                TIMUserProfile profile1=UserInfo.getInstance().getProfile(userId);
                if(profile1!=null){
                    portraitURl=profile1.getFaceUrl();
                }
            }
            String name=UserInfo.getInstance().getName(userId);
            // Falls back to the raw user id when no name is known.
            showUserInfo(portraitURl,!TextUtils.isEmpty(name)?name:userId);
        }
    }
}

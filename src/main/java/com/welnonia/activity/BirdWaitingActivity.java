/*
 * Shows an incoming text-chat invitation with the caller's avatar and nickname, rings, and counts
 * down 30 seconds. startActivity packs the caller's details into intent extras, and initView reads
 * them back, starts the ring and posts the countdown. Refuse and accept both stop the ring and
 * send a BirdRequest5002 through BirdApi; the two requests differ only in their second argument.
 * Accept then opens ChatActivity with values from the reply, and both paths finish when the reply
 * arrives. If the countdown reaches zero, callTimeOUtCancel sends a BirdRequest5004 and closes the
 * screen. Back presses are ignored, so the user must answer or wait.
 */
package com.welnonia.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.ui.widget.ToastMaker;
import com.android.dazhihui.ui.widget.image.ImageLoaderManager;
import com.android.dazhihui.ui.widget.roundedratioimageview.RoundedRatioImageView;
import com.welnonia.BirdApi;
import com.welnonia.bean.BirdRequest5002;
import com.welnonia.bean.BirdRequest5004;
import com.welnonia.bean.BirdResult5002;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.solvovia.AVChatSoundPlayer;

/**
 * 文字聊天邀请等待界面
 */
public class BirdWaitingActivity extends BirdBaseActivity implements View.OnClickListener {

    private static final String TAG = "ChatWordWaitingActivity";

    private RoundedRatioImageView mRrivUserhead;
    private TextView mAvchatAudioNickname;
    private TextView mAvchatNotify;
    private ImageView mRefuse;
    private ImageView mReceive;

    private String nickName;
    private String account;
    private String sessionid;
    private String imageurl;

    /**
     * Created while the activity is constructed on the main thread, so the countdown runnable runs
     * on the UI thread and may touch views.
     */
    Handler handler=new Handler();
    /**
     * Seconds left. The runnable decrements before it displays, so the first tick shows 29S and
     * the 30th shows 0S. The 31st tick, about 30 s after the first post, takes the timeout branch.
     */
    int count=30;
    Runnable runnable=new Runnable() {
        @Override
        public void run() {
            if (count > 0) {
                count--;
                mAvchatNotify.setText("邀请您文字聊天..."+count+"S");
                handler.postDelayed(this,1000);
            }else {
                // If the screen is already closing, for example after a refuse reply, the timeout
                // cancel request is not sent.
                if(!isFinishing()) {
                    callTimeOUtCancel();
                }
            }
        }
    };

    /**
     * Keys must match those read in initView. A non-Activity context has no task to join, and
     * Android requires FLAG_ACTIVITY_NEW_TASK there or the start fails.
     */
    public static void startActivity(Context context, String url, String nick_name, String account, String id) {
        Intent intent = new Intent(context, BirdWaitingActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("nick_name", nick_name);
        intent.putExtra("account", account);
        intent.putExtra("id", id);
        if ((context instanceof Activity)) {
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // 等待过程中不允许返回
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_chat_word_waiting);

        initView();
    }

    private void initView() {
        mRrivUserhead = (RoundedRatioImageView) findViewById(R.id.rriv_userhead);
        mAvchatAudioNickname = (TextView) findViewById(R.id.avchat_audio_nickname);
        mAvchatNotify = (TextView) findViewById(R.id.avchat_notify);
        mRefuse = (ImageView) findViewById(R.id.refuse);
        mReceive = (ImageView) findViewById(R.id.receive);
        mRefuse.setImageResource(R.drawable.chat_word_refuse_bg_selector);
        mReceive.setImageResource(R.drawable.chat_word_receive_bg_selector);
        mRefuse.setOnClickListener(this);
        mReceive.setOnClickListener(this);

        // Without extras the four fields stay null, and the avatar load below is skipped.
        Bundle b = this.getIntent().getExtras();
        if (b != null) {
            imageurl = b.getString("url");
            nickName = b.getString("nick_name");
            account = b.getString("account");
            sessionid = b.getString("id");
        }
        mAvchatAudioNickname.setText(nickName);

        if (!TextUtils.isEmpty(imageurl)) {
            try {
                // Load errors are swallowed, so a failure leaves the avatar view as the layout set
                // it.
                ImageLoaderManager.getInstance().displayImage(imageurl, mRrivUserhead, R.drawable.userimage);
            } catch (Exception e) {
            }
        }
        AVChatSoundPlayer.instance().play(AVChatSoundPlayer.RingerTypeEnum.RING);
        // post rather than postDelayed, so the first tick, showing 29S, happens at once.
        handler.post(runnable);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        switch (v.getId()) {
            // The countdown is not removed here. It keeps ticking until finish leads to onDestroy,
            // and the isFinishing check in the runnable stops it from also sending a timeout
            // cancel.
            case R.id.refuse:
                AVChatSoundPlayer.instance().stop();
                BirdRequest5002 request=new BirdRequest5002(1,2,sessionid, UserManager.getInstance().getUserName(),"");
                BirdApi.getInstance().sendRequest6002(request,new BirdApi.ResultCallback<BirdResult5002>() {
                    @Override
                    public void onResult(BirdResult5002 result, String msg) {
                        // Both branches close the screen. A null result first shows the returned
                        // message as a toast.
                        if(result!=null){
                            finish();
                        }else{
                            ToastMaker.showToast(BirdWaitingActivity.this,msg);
                            finish();
                        }
                    }
                });

                break;

            case R.id.receive:
                // Stopped before the request is sent, so the timeout cannot cancel the invitation
                // while the accept reply is pending.
                handler.removeCallbacks(runnable);
                AVChatSoundPlayer.instance().stop();
                BirdRequest5002 request1=new BirdRequest5002(1,4,sessionid, UserManager.getInstance().getUserName(),"");
                BirdApi.getInstance().sendRequest6002(request1,new BirdApi.ResultCallback<BirdResult5002>() {
                    @Override
                    public void onResult(BirdResult5002 result, String msg) {
                        if(result!=null){
                            // Combines locally known values (own user name, caller account and
                            // nickname) with the accid, sessionid and head image taken from the
                            // reply.
                            ChatActivity.startActivity(BirdWaitingActivity.this, UserManager.getInstance().getUserName(), account, nickName, 0, 1, false,false, result.accid,result.sessionid,result.headimg);
                            finish();
                        }else{
                            ToastMaker.showToast(BirdWaitingActivity.this,msg);
                            finish();
                        }
                    }
                });


                break;

        }
    }

    /**
     * 超时取消邀请
     *
     */
    public void callTimeOUtCancel() {
        // The request is built with no arguments and sent without a callback, and the screen
        // finishes at once instead of waiting for a reply.
        Log.d(TAG, "callTimeOUtCancel ");
        AVChatSoundPlayer.instance().stop();
        BirdRequest5004 request5004=new BirdRequest5004();
        BirdApi.getInstance().sendRequest5004(request5004);
        finish();
    }


    @Override
    protected void onDestroy() {
        // Removing the callback stops further ticks on a destroyed screen and any timeout request
        // after the screen has closed.
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }
}

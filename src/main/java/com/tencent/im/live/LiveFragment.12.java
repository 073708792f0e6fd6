package com.tencent.im.live;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.LogoutListener;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.image.ImageLoaderManager;
import com.android.dazhihui.ui.widget.roundedratioimageview.RoundedRatioImageView;
import com.android.dazhihui.util.CommonUtils;
import com.android.dazhihui.util.GroupSetManager;
import com.android.dazhihui.util.RedEnvelopeManager;
import com.android.dazhihui.util.StringUtils;
import com.zalderel.common.utils.Utils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.activity.RPReceivedActivity;
import com.tencent.im.adapter.LiveGroupMemberAdapter;
import com.tencent.im.bean.GroupMemberLevelBean;
import com.tencent.im.lianmai.TCVideoViewMgr;
import com.tencent.im.lianmai.listener.LianmaiStatusListener;
import com.tencent.im.live.helper.ILiveMsg;
import com.tencent.im.live.helper.LiveMsgImpl;
import com.tencent.im.live.model.LiveMemberModel;
import com.tencent.im.live.widget.ViewPagerFragment;
import com.tencent.im.view.notice.CloseLiveView;
import com.tencent.imsdk.TIMGroupEventListener;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.qcloud.timchat.model.UserInfo;
import com.tencent.trtc.TRTCCloud;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 直播fragment
 */
public class LiveFragment extends ViewPagerFragment implements View.OnClickListener, LogoutListener,
        TCVideoViewMgr.OnLianmaiChanageListener, LianmaiStatusListener,
        LiveManager.OnGetLiveDataListener, ILiveMsg, CloseLiveView, TIMGroupEventListener {

    public String mRoomId;

    // 用户信息
    private String mHostId;// 主播id

    // 拉流
    private boolean mCameraFront;// 是否打开前置
    private boolean isSubMode;
    // 获取数据
    private LiveGroupMemberAdapter mIMMemberListAdapter;
    private ArrayList<LiveMemberModel> mAllTopMemberList;//直播成员信息
    private ArrayList<LiveMemberModel> mTopRobotList;//机器人成员信息
    private LiveMsgImpl mLiveMsgImp;

    // 拉群成员信息
    private GroupSetManager mGroupSetManager;

    private PopupWindow popupWindow;
    private View popupView;
    private ImageView iv_close;
    private LinearLayout bind_ll;
    private RelativeLayout tip_rl;
    private ImageView bg_iv;
    private RoundedRatioImageView head_iv;
    private TextView name_tv;
    private TextView tvMembers;
    private TextView tv_title;
    private TextView tip_tv;

    private RelativeLayout rl_rp_container;

    private RedEnvelopeManager redEnvelopeManager;
    private TranslateAnimation animation;

    // Video Small
    private boolean isSmallVideo;
    private boolean isBind;
    private boolean isHost;

    private TRTCCloud trtcCloud;

    private AudioManager.OnAudioFocusChangeListener mOnAudioFocusListener;
    private AudioManager mAudioManager;
    // 进房人数，机器人分页信息
    private long membersCount;//成员人数
    private int robotTotal;//机器人数量
    private JSONArray robots;//机器人信息

    /**
     * Requests one page of robot members for this room. The callback fills robotTotal and robots,
     * updates the member count, and adds graded robots to mTopRobotList. Nothing here moves on to
     * the next page.
     */
    private void getRobotList(int page) {
        LiveManager.getInstance(getActivity()).getRobotList(mRoomId, page, new LiveManager.OnRobotListListener() {
            @Override
            public void onRobotListSuccess(JSONObject data) {
                // The response can arrive after the fragment is detached. getString and the views
                // would then have no host, so the result is dropped.
                if (!isAdded()) {
                    return;
                }
                if (data != null && data.optInt("Code") == 0) {
                    JSONObject result = data.optJSONObject("Result");
                    if (result != null) {
                        robotTotal = result.optInt("total");
                        robots = result.optJSONArray("robots");
                        // The displayed count is real members plus robots, cast to int before
                        // formatting. Example: 1200 members and 300 robots show the formatted
                        // value of 1500.
                        tvMembers.setText(getString(R.string.live_member_count,
                                StringUtils.getTenThousandOfANumber((int) (membersCount + robotTotal))));
                        int alreadyHasSize = mAllTopMemberList.size();
                        // Robots are only ranked when fewer than 20 real top members are already
                        // listed, so they fill out a short list. An empty or missing robots array
                        // skips the grade request entirely.
                        if (alreadyHasSize < 20 && robotTotal != 0 && robots != null && robots.length() > 0) {

                            List<GroupSetManager.GroupAccount> selectArray = new ArrayList<>();
                            for (int i = 0; i < robots.length(); i++) {
                                GroupSetManager.GroupAccount account = new GroupSetManager.GroupAccount();
                                // The same robot id is used as both the Tencent id and the dzh id,
                                // because the grade lookup expects both fields.
                                account.tencentID = account.dzhID = robots.optString(i);
                                selectArray.add(account);
                            }
                            mGroupSetManager.requestMembersGradeNew(selectArray, new GroupSetManager.MembersGradeCallBackListener() {
                                @Override
                                public void handleResult(List<GroupMemberLevelBean> list) {
                                    // 得到机器等级列表
                                    for (GroupMemberLevelBean memberLevel : list) {
                                        LiveMemberModel model = new LiveMemberModel();
                                        model.setUserId(memberLevel.accid);
                                        // grade and star arrive as strings. A value that does not
                                        // parse is logged, and the model is added anyway with
                                        // whatever grade and star it already had.
                                        try {
                                            model.setGrade(Integer.parseInt(memberLevel.grade));
                                            model.setStar(Integer.parseInt(memberLevel.star));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        // Robots are appended on every callback and the list is
                                        // never cleared here. Calling this again for the same page
                                        // would add the same robots twice.
                                        mTopRobotList.add(model);
                                    }
                                    if (mIMMemberListAdapter != null)
                                        mIMMemberListAdapter.notifyDataSetChanged();
                                }
                            });
                        }
                    }
                }
            }
        });
    }

    /**
     * Unpacks the red envelope result intent and forwards it as a room message. Missing gift
     * fields become "" so the message never carries null for them. The envelope type defaults to
     * 22 and the timestamp to 0.
     */
    public void sendRpMessage(Intent data) {
        String envelopesOrderNo = data.getStringExtra("envelopesOrderNo");
        String envelopesRequestNo = data.getStringExtra("envelopesRequestNo");
        String envelopeMessage = data.getStringExtra("envelopeMessage");
        // The extra keys "evelopeUsers" and "evelopeAmount" are spelled this way. They must match
        // the keys the sender uses exactly.
        ArrayList<String> envelopeUsers = data.getStringArrayListExtra("evelopeUsers");
        String envelopeAmount = data.getStringExtra("evelopeAmount");
        String giftId = data.getStringExtra("giftId");
        String giftUrl = data.getStringExtra("giftUrl");
        String giftName = data.getStringExtra("giftName");
        int type = data.getIntExtra("envelopeType", 22);
        long timestamp = data.getLongExtra("timestamp", 0);
        Boolean luckMode = data.getBooleanExtra("luckyGiftMode", false);
        if (TextUtils.isEmpty(giftName)) {
            giftName = "";
        }
        if (TextUtils.isEmpty(giftId)) {
            giftId = "";
        }
        if (TextUtils.isEmpty(giftUrl)) {
            giftUrl = "";
        }
        mLiveMsgImp.sendRpMessage(type, envelopeMessage, envelopesOrderNo,
                envelopesRequestNo, giftId, timestamp, envelopeUsers, envelopeAmount, giftUrl, giftName, luckMode);
    }

    /**
     * Opens the received-envelope screen with request code 2. The avatar URL falls back to "" when
     * no cached profile exists for the identifier.
     */
    private void goRPReceivedActivity(String identifier, String nickname, String pay_orderno, String pay_reqno,
                                      int red_type, int red_status, String giftUrl, boolean luckyGiftMode, String money) {
        Bundle bunlde = new Bundle();
        bunlde.putString("identifier", identifier);
        TIMUserProfile profile = UserInfo.getInstance().getProfile(identifier);
        String faceUrl = "";
        if (profile != null) {
            faceUrl = profile.getFaceUrl();
        }
        bunlde.putString("faceurl", faceUrl);
        bunlde.putString("nickname", nickname);
        bunlde.putString("pay_orderno", pay_orderno);
        bunlde.putString("pay_reqno", pay_reqno);
        bunlde.putInt("red_type", red_type);
        bunlde.putInt("red_status", red_status);
        bunlde.putBoolean("showGif", luckyGiftMode);
        bunlde.putString("money", money);

        // The gift image URL is only passed on for type 31.
        if (red_type == 31) {
            bunlde.putString("giftUrl", giftUrl);
        }
        Intent intent = new Intent(getActivity(), RPReceivedActivity.class);
        intent.putExtras(bunlde);
        startActivityForResult(intent, 2);
    }

    /**
     * Short form used by the grabbed-out and expired paths. It shows no gif and passes no amount.
     */
    public void goRPReceivedActivity(String identifier, String nickname, String pay_orderno, String pay_reqno,
                                     int red_type, int red_status, String giftUrl) {
        goRPReceivedActivity(identifier, nickname, pay_orderno, pay_reqno, red_type, red_status, giftUrl, false, "");
    }


    /**
     * Shows the envelope popup, or hides it if it is already visible. grabStatus 1 means all
     * grabbed, 2 means still grabbable and 3 means expired. Any other value only updates the
     * header and then toggles visibility.
     */
    @SuppressWarnings("deprecation")
    public void showGrabPopwindow(int grabStatus, final String identifier, final String nickname, final String pay_orderno, final String pay_reqno,
                                  final int red_type, final int red_status, final String giftUrl, final Boolean luckyGiftMode, String title) {
        //创建一个PopupWindow
        if (popupWindow == null) {
            // The popup and its views are built once and reused. Each call rebinds the texts and
            // click listeners for the current envelope.
            popupView = LayoutInflater.from(getActivity()).inflate(R.layout.hongbao_bind_view, null);
            bg_iv = (ImageView) popupView.findViewById(R.id.bg_iv);
            head_iv = (RoundedRatioImageView) popupView.findViewById(R.id.head_iv);
            name_tv = (TextView) popupView.findViewById(R.id.name_tv);
            tv_title = (TextView) popupView.findViewById(com.torvora.app.ocr.R.id.tv_title);
            tip_tv = (TextView) popupView.findViewById(R.id.tip_tv);
            iv_close = (ImageView) popupView.findViewById(R.id.iv_close);
            bind_ll = (LinearLayout) popupView.findViewById(R.id.bind_ll);
            tip_rl = (RelativeLayout) popupView.findViewById(R.id.tip_rl);
            rl_rp_container = (RelativeLayout) popupView.findViewById(R.id.rl_rp_container);
            RelativeLayout.LayoutParams paramsContainer = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            // A 30dp side margin keeps the envelope card narrower than the screen.
            paramsContainer.leftMargin = (int) Utils.dip2px(getActivity(), 30);
            paramsContainer.rightMargin = (int) Utils.dip2px(getActivity(), 30);
            rl_rp_container.setLayoutParams(paramsContainer);
            popupWindow = new PopupWindow(popupView, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        }

        // head_iv is looked up from the inflated layout. If it is missing, nothing else can be
        // bound, so the method returns without showing anything.
        if (head_iv == null) {
            return;
        }
        // This assumes a cached profile exists for the identifier. Unlike goRPReceivedActivity,
        // there is no null check here.
        ImageLoaderManager.getInstance().displayImage(UserInfo.getInstance().getProfile(identifier).getFaceUrl(),
                head_iv, R.drawable.nim_avatar_default);
        name_tv.setText(UserInfo.getInstance().getProfile(identifier).getNickName());

        tv_title.setText(title);
        //设置PopupWindow的背景
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        //设置PopupWindow可触摸
        popupWindow.setFocusable(true);
        //设置非PopupWindow区域可触摸
        popupWindow.setOutsideTouchable(true);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
        // Each case switches between the tip row (finished states) and the tappable envelope image
        // (grabbable state).
        switch (grabStatus) {
            case 1://红包已抢完
                tip_tv.setText("手慢了，红包已抢完!");
                bind_ll.setVisibility(View.GONE);
                tip_rl.setVisibility(View.VISIBLE);
                bg_iv.setVisibility(View.GONE);
                tip_rl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View view) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        goRPReceivedActivity(identifier, nickname, pay_orderno, pay_reqno, red_type, red_status, giftUrl);
                        popupWindow.dismiss();
                    }
                });
                break;
            case 2:
                tip_tv.setText(getString(R.string.redenve_hint));
                tip_rl.setVisibility(View.GONE);
                bind_ll.setVisibility(View.GONE);
                bg_iv.setVisibility(View.VISIBLE);
                bg_iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View view) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        // A grab is only attempted once the user's payment authorization has been
                        // checked. Without it, onNotAuth offers the binding dialog instead.
                        redEnvelopeManager.requestUserAuth(false, new RedEnvelopeManager.UserAuthCallBack() {
                            @Override
                            public void onAuthSuccess() {
                                Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.redpaket_grab);
                                // Repeats the shake animation up to 100 times while the grab
                                // request is in flight. The callback dismisses the popup; it does
                                // not cancel the animation.
                                animation.setRepeatMode(-1);
                                animation.setRepeatCount(100);
                                bg_iv.startAnimation(animation);
                                redEnvelopeManager.requestGrabRedEvelope(CommonUtils.getNickname(UserManager.getInstance().getUserName()), pay_orderno, pay_reqno, new RedEnvelopeManager.GrabRedEvelopeCallBack() {
                                    @Override
                                    public void onGrabRedEvelope(JSONObject result) {
                                        // A successful snatch opens the detail screen with the
                                        // amount won. The popup is dismissed on both outcomes.
                                        if (result.optBoolean("snatchStatus")) {
                                            String money = result.optString("money");
                                            goRPReceivedActivity(identifier, nickname, pay_orderno, pay_reqno, red_type, red_status, giftUrl, luckyGiftMode, money);
                                        } else {
                                            showShortToast("没抢到！");
                                        }
                                        popupWindow.dismiss();
                                    }
                                });
                            }

                            @Override
                            public void onNotAuth(final String authInfo) {
                                final BaseDialog mDialog = new BaseDialog();
                                mDialog.setTitle("提示");
                                mDialog.setContent("使用红包/钱包功能需要先绑定支付宝");
                                mDialog.setConfirm("绑定", new BaseDialog.ActionListener() {
                                    @Override
                                    public void onListener() {
                                        // 2 is the request code passed to the Alipay binding flow.
                                        redEnvelopeManager.alipay(authInfo, 2);
                                    }
                                });
                                mDialog.setCancel("取消", new BaseDialog.ActionListener() {
                                    @Override
                                    public void onListener() {
                                        mDialog.dismiss();
                                    }
                                });
                                mDialog.show(getActivity());
                            }
                        });
                    }
                });
                break;
            case 3:
                tip_tv.setText("红包已过期!");
                bind_ll.setVisibility(View.GONE);
                tip_rl.setVisibility(View.VISIBLE);
                bg_iv.setVisibility(View.GONE);
                tip_rl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View view) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        goRPReceivedActivity(identifier, nickname, pay_orderno, pay_reqno, red_type, red_status, giftUrl);
                        popupWindow.dismiss();
                    }
                });

                break;
        }

        // Because this toggles, a second call while the popup is showing closes it rather than
        // refreshing it.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            popupWindow.showAtLocation(getActivity().getWindow().getDecorView(),
                    Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Switches the stream into the floating window service. The local preview or remote view is
     * stopped first, so the service can render the stream itself. Without a TRTC instance there is
     * nothing to hand over.
     */
    private void startVideoSmallService() {
        if (trtcCloud == null){
            return;
        }
        Intent intent = new Intent(getActivity(), FloatVideoWindowService.class);
        intent.putExtra("hostId", mHostId);
        if (isHost()) {
            intent.putExtra("liveCameraFront", mCameraFront);
            trtcCloud.stopLocalPreview();
        } else {//成员
            intent.putExtra("liveMemberSubMode", isSubMode);
            // A member watching the sub stream must stop that view rather than the main remote
            // view.
            if (isSubMode) {
                trtcCloud.stopRemoteSubStreamView(mHostId);
            } else {
                trtcCloud.stopRemoteView(mHostId);
            }
        }
        ServiceConnection recordServiceConnection = LiveManager.getInstance(getActivity()).getVideoServiceConnection(new LiveManager.OnCloseClickListener() {
            @Override
            public void onCloseClick(FloatVideoWindowService floatVideoWindowService) {
                onSmallWindowExit(floatVideoWindowService);
            }
        }, new LiveManager.OnFloatClickListener() {
            @Override
            public void onFloatClick(FloatVideoWindowService floatVideoServicew) {
                backToNormal(floatVideoServicew, false);
            }
        });
        // isBind records whether binding succeeded. isSmallVideo is set either way.
        isBind = DzhApplication.getAppInstance().bindService(intent, recordServiceConnection, Context.BIND_AUTO_CREATE);
        isSmallVideo = true;
    }

    /**
     * Closing the floating window keeps a host's live session by returning to the full screen with
     * finish pressed. A member just leaves the room.
     */
    private void onSmallWindowExit(FloatVideoWindowService service) {
        if (isHost()) {
            backToNormal(service, true);
        } else {
            exitRoom();
        }
    }

    /**
     * Brings the live screen back from the floating window. It does nothing once the activity is
     * gone; isDestroyed only exists from API 17.
     */
    private void backToNormal(FloatVideoWindowService service, boolean isFinishPressed) {
        if (getActivity() == null || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && getActivity().isDestroyed())) {
            return;
        }
        ActivityManager mActivityManager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        if (mActivityManager == null) return;
        // Entry 0 is treated as the current task and removed before the search. Only up to 10
        // tasks are inspected.
        List<ActivityManager.RunningTaskInfo> running_task_info = mActivityManager.getRunningTasks(10);
        if (running_task_info != null && running_task_info.size() > 0) {
            running_task_info.remove(0);// 查找时排除自身
            for (ActivityManager.RunningTaskInfo info : running_task_info) {
                // It prefers a task of this app whose top activity class name contains this
                // activity's local name. Otherwise it falls back to this activity's own task.
                if (info.topActivity.getPackageName().equals(getActivity().getPackageName())) {
                    if (!TextUtils.isEmpty(info.topActivity.getClassName()) && info.topActivity.getClassName().contains(getActivity().getLocalClassName())) {
                        mActivityManager.moveTaskToFront(info.id, 0);
                        Intent intent = new Intent(service, LiveActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        // A non-short-circuit & is used here. Both sides are plain booleans, so
                        // the result is the same as &&.
                        if (isHost() & isFinishPressed) {
                            quiteLiveByPurpose();
                        }
                        return;
                    }
                }
            }
            mActivityManager.moveTaskToFront(getActivity().getTaskId(), 0);
            Intent intent = new Intent(service, LiveActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            if (isHost() & isFinishPressed) {
                quiteLiveByPurpose();
            }
        }
    }

    private void requestAudioFocus() {
        // Any focus change other than a full gain mutes the audio, including transient loss and
        // ducking. Regaining focus unmutes it.
        mOnAudioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
                Log.d("LiveTAG", "requestAudioFocus, onAudioFocusChange focusChange = " + focusChange);
                muteAudio(focusChange != AudioManager.AUDIOFOCUS_GAIN);
            }
        };
        // The listener is created before this check so abandonAudioFocus can always reference it.
        // Focus is only requested while the fragment is attached.
        if (getActivity() == null || !isAdded()) {
            return;
        }
        mAudioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        if (mAudioManager != null) {
            int audioFocusStatus =
                    mAudioManager.requestAudioFocus(mOnAudioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            Log.d("LiveTAG", "请求音频焦点:" + audioFocusStatus);
            // The audio starts muted if the focus request is refused.
            muteAudio(audioFocusStatus == AudioManager.AUDIOFOCUS_REQUEST_FAILED);
        }
    }

    private void abandonAudioFocus() {
        // Failures while giving up audio focus are logged and ignored.
        try {
            if (mAudioManager != null && mOnAudioFocusListener != null)
                mAudioManager.abandonAudioFocus(mOnAudioFocusListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

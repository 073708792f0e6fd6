package com.tencent.im.live;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.LogoutListener;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.widget.CircleImageView;
import com.android.dazhihui.ui.widget.WrapContentHeightViewPager;
import com.android.dazhihui.util.CommonUtils;
import com.android.dazhihui.util.GroupSetManager;
import com.android.dazhihui.util.RedEnvelopeManager;
import com.android.dazhihui.util.RedPacketCountdownBean;
import com.android.dazhihui.util.SAFunctions;
import com.android.dazhihui.HuiXinLoginManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.activity.personalhome.HuixinPersonalScreen;
import com.tencent.im.adapter.LiveGroupMemberAdapter;
import com.tencent.im.adapter.RedPacketCountdownAdapter;
import com.tencent.im.lianmai.LianmaiManager;
import com.tencent.im.lianmai.TCVideoViewMgr;
import com.tencent.im.lianmai.listener.LianmaiStatusListener;
import com.tencent.im.live.adapter.ChatMsgListAdapter;
import com.tencent.im.live.helper.ILiveMsg;
import com.tencent.im.live.helper.LiveGroupGradeManager;
import com.tencent.im.live.helper.LiveMsgImpl;
import com.tencent.im.live.listener.TRTCCloudListenerImpl;
import com.tencent.im.live.model.LiveMemberModel;
import com.tencent.im.live.view.HorizontalListView;
import com.tencent.im.live.widget.ViewPagerFragment;
import com.tencent.im.model.ChatEntity;
import com.tencent.im.util.ScreenUtil;
import com.tencent.im.view.notice.CloseLiveView;
import com.tencent.imsdk.TIMGroupEventListener;
import com.tencent.qcloud.presentation.event.TIMUserConfigManager;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 直播聊天室(fragment)
 */
public class LiveFragment extends ViewPagerFragment implements View.OnClickListener, LogoutListener, TCVideoViewMgr.OnLianmaiChanageListener, LianmaiStatusListener, LiveManager.OnGetLiveDataListener, ILiveMsg, CloseLiveView, TIMGroupEventListener {

    public String mRoomId; // 聊天室id
    private String mHostId; // 直播主id
    private String mHostName;
    private int mLiveType; // 直播类型
    private String liveTypeName;
    private String mLiveTitle; // 直播标题
    private String mOriginGroupId;
    private TXCloudVideoView mRenderView;
    private RelativeLayout rl_widget;

    private TRTCCloud trtcCloud;
    private TRTCCloudListenerImpl trtcListener;
    private TRTCCloudDef.TRTCParams trtcParams;
    private int hd = 0; // 0表示标清，1表示高清


    private ChatMsgListAdapter mChatMsgListAdapter;
    private LiveMsgImpl mLiveMsgImp;
    private ArrayList<ChatEntity> mArrayListChatEntity; // 消息列表
    private ListView mListViewMsgItems; // 消息控件



    private CircleImageView mHeadIcon;
    private SeekBar mBeautyBar;
    private SeekBar mWhiteBar;
    private int mWhiteRate = 0;
    private int mBeautyRate = 0;
    private int mPreWhiteRate = 0;
    private int mPreBeautyRate = 0;
    private TextView mBeautyConfirm;
    private boolean mCameraFront; // 判断摄像头是否在前置

    private LinearLayout llLiveMessageInput; // 我说一点什么布局容器
    private ImageView ivLiveGift;
    private ImageView ivLivePublic;
    private ImageView ivLiveShare; // 分享图标
    private ImageView ivLiveMin;
    private ImageView ivLiveMore; // 更多图标


    private RedPacketCountdownAdapter countdownAdapter; //倒计时
    private WrapContentHeightViewPager vp_countdown;
    private LinearLayout ll_vp_dot;
    private ImageView iv_countdown;
    private RelativeLayout rl_vp_container;
    private ArrayList<RedPacketCountdownBean> mCountdownList; //红包倒计时未抢部分集合

    private LiveGroupMemberAdapter mIMMemberListAdapter;
    private ArrayList<LiveMemberModel> mAllTopMemberList;

    private RelativeLayout mRlLianmaiCountContainer;
    private RelativeLayout mRlLianmaiCountHorizontalContainer;

    private boolean mNeedRefreshMemberList;

    private HorizontalListView hlvMember;

    private GroupSetManager mGroupSetManager;

    private boolean isHost;//判断当前用户是否是群主

    private View view1;

    private long mStartTime;
    private RedEnvelopeManager redEnvelopeManager;

    private String money;

    private ImageView ivBg;
    private ImageView iv_close;

    /**
     * Fills tv with "<name>进入直播间", a star badge on the left and a rounded background tinted by
     * star level; falls back to the user id when the nickname is empty.
     */
    private TextView buildText(TextView tv, LiveMemberModel model) {
        String nameStr;
        if (TextUtils.isEmpty(nameStr = model.getNickname())) {
            nameStr = model.getUserId();
        }
        // Name is cut to 11 characters by CommonUtils.subText before the suffix is appended.
        String text = CommonUtils.subText(nameStr, 11, true) + "进入直播间";
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        // The last 5 chars are exactly the suffix "进入直播间", so only that suffix is shrunk to 60%
        // size; changing the suffix text requires changing this offset.
        ssb.setSpan(new RelativeSizeSpan(0.6f), text.length() - 5, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(ssb);

        int totalstar = LiveGroupGradeManager.getStar(model.getStar(), model.getGrade());
        Drawable drawable = getResources().getDrawable(LiveGroupGradeManager.getStarResource(totalstar));
        // Bounds start 1dp down and grow the intrinsic size by 8dp wide and 7dp tall, so the badge
        // is drawn larger than the drawable's own size.
        drawable.setBounds(0, ScreenUtil.dip2px(1), ScreenUtil.dip2px(8) + drawable.getIntrinsicWidth(), ScreenUtil.dip2px(7) + drawable.getIntrinsicHeight());
        tv.setCompoundDrawables(drawable, null, null, null);
        tv.setCompoundDrawablePadding(ScreenUtil.dip2px(4));

        GradientDrawable gradientDrawable = new GradientDrawable();
        float radius = getResources().getDimension(R.dimen.dip10);
        // Stroke only for star totals 20..29 and 30..999; below 20 or from 1000 up the background
        // has no border.
        if (totalstar >= 20 && totalstar < 30) {
            gradientDrawable.setStroke(2, Color.parseColor("#FFCADF"));
        } else if (totalstar >= 30 && totalstar < 1000) {
            gradientDrawable.setStroke(2, Color.parseColor("#EBCBFF"));
        }
        gradientDrawable.setCornerRadius(radius);
        gradientDrawable.setColor(getResources().getColor(LiveGroupGradeManager.getStarBgColor(totalstar)));
        tv.setBackground(gradientDrawable);


        return tv;
    }

    /**
     * visibility 0 hides rl_widget and 1 shows it; value is the end x offset as a fraction of the
     * parent width, while visibility doubles as the start offset.
     */
    private void translateLayout(int visibility, int value) {
        // Skip when the widget is already in the requested state, so repeated calls do not replay
        // the slide.
        if (visibility == 0 && rl_widget.getVisibility() == View.GONE) {
            return;
        }
        if (visibility == 1 && rl_widget.getVisibility() == View.VISIBLE) {
            return;
        }
        TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, visibility, Animation.RELATIVE_TO_PARENT, value,
                Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0);
        ta.setInterpolator(new AccelerateInterpolator());
        ta.setDuration(300);
        // Fill-after is off because the real state is set by setVisibility below; the animation
        // only covers the transition.
        ta.setFillAfter(false);
        rl_widget.setAnimation(ta);
        rl_widget.setVisibility(visibility == 0 ? View.GONE : View.VISIBLE);
        ta.start();
    }


    /**
     * Must run after views and mRoomId/mHostId are set: adapters capture them at construction.
     */
    private void initData() {

        mIMMemberListAdapter = new LiveGroupMemberAdapter(getActivity(), mAllTopMemberList, 20);
        hlvMember.setAdapter(mIMMemberListAdapter);

        mArrayListChatEntity = new ArrayList<>();
        mChatMsgListAdapter = new ChatMsgListAdapter((LiveActivity) getActivity(), this, mListViewMsgItems, mArrayListChatEntity, mRoomId, mHostId);
        // Chat list adapter is limited to 7 items through setItemcount.
        mChatMsgListAdapter.setItemcount(7);
        mListViewMsgItems.setAdapter(mChatMsgListAdapter);

        mLiveMsgImp = new LiveMsgImpl((LiveActivity) getActivity(), this, mRoomId, mHostId, mLiveTitle, mLiveType, mOriginGroupId);

        redEnvelopeManager = new RedEnvelopeManager(getActivity());
        mGroupSetManager = new GroupSetManager(getActivity());

        // 主播创建直播，观众加入直播群
        if (isHost()) {
            createLiveData();
        } else {
            joinLiveGroup();
        }
    }

    private void initTRTC() {
        trtcParams = new TRTCCloudDef.TRTCParams();
        trtcParams.sdkAppId = 0; // TRTC 应用 id
        trtcParams.userId = UserManager.getInstance().getUserName();
        trtcParams.userSig = HuiXinLoginManager.getInstance().getHuiXinToken();
        // Room id is parsed to an int below, so an empty id ends the screen before any TRTC setup;
        // isFinishing marks that the activity is closing.
        if (TextUtils.isEmpty(mRoomId)) {
            CommonUtils.showShortToast(getActivity(), "直播异常，请稍候再试");
            isFinishing = true;
            getActivity().finish();
            return;
        }
        // Integer.valueOf throws NumberFormatException if mRoomId is not all digits or exceeds int
        // range.
        trtcParams.roomId = Integer.valueOf(mRoomId);

        trtcListener = new TRTCCloudListenerImpl((LiveActivity) getActivity(), this);
        trtcCloud = TRTCCloud.sharedInstance(getActivity());
        trtcCloud.setListener(trtcListener);
        //参数设置
        setTRTCCloudParam();

        // Only the host captures and publishes camera and microphone; viewers just set the fill
        // mode for the host's remote stream.
        if (isHost()) {
            //启动视频采集和预览
            startLocalVideo();
            //设置美颜、美白
            trtcCloud.setBeautyStyle(0, mBeautyRate, mWhiteRate, 0);
            //启动语音
            trtcCloud.startLocalAudio();
            //本地预览设置
            trtcCloud.setLocalViewFillMode(0);
            trtcCloud.setLocalViewRotation(TRTCCloudDef.TRTC_VIDEO_ROTATION_0);
            trtcCloud.setAudioRoute(TRTCCloudDef.TRTC_AUDIO_ROUTE_SPEAKER);
            //避免采集时方向错乱
            trtcCloud.setGSensorMode(2);
            // 启用音量提示
            trtcCloud.enableAudioVolumeEvaluation(200);
            // 视频编码镜像
            trtcCloud.setVideoEncoderMirror(false);
            // 视频预览镜像
            trtcCloud.setLocalViewMirror(0);
        } else {
            //观众加入视频房间
            trtcCloud.setRemoteViewFillMode(mHostId, 0);
            Log.d("LiveTAG", "观众加入视频房间，hostId:" + mHostId + ",roomId:" + mRoomId);
        }
        //进入房间
        trtcCloud.enterRoom(trtcParams, TRTCCloudDef.TRTC_APP_SCENE_LIVE);
    }

    /**
     * Order matters: TRTC setup first, then members, then group/lianmai listeners, then ads and
     * the report URL.
     */
    private void enterRoom() {
        //进入房间
        initTRTC();
        //获取成员列表
        getMemberList();
        TIMUserConfigManager.timUserConfigMsgExt.setGroupEventListener(this);

        LianmaiManager.getInstance().setTIMMessageListener();
        LianmaiManager.getInstance().addLianMaiListener(this);


        // Ad positions requested: 1, 3 and 4, where 4 is the popup ad.
        List<Integer> locations = new ArrayList<>();
        locations.add(1);
        locations.add(3);
        locations.add(4); // 弹窗广告

        LiveManager.getInstance(getActivity()).liveAdvertFind(mRoomId, locations, new LiveManager.OnFindAdvertListener() {
            @Override
            public void onFindAdvert(JSONObject body) {
                if (body == null || body.optJSONArray("Result") == null) {
                    return;
                }
                JSONArray adArray = body.optJSONArray("Result");
                if (adArray != null && adArray.length() > 0) {
                    for (int i = 0; i < adArray.length(); i++) {
                        JSONObject adObj = adArray.optJSONObject(i);
                        String title = adObj.optString("title");
                        String image = adObj.optString("image");
                        String url = adObj.optString("url");
                        String id = adObj.optString("id");
                        // A missing "type" or type 1 goes to the banner view; type 3 and 4 have
                        // their own views, and any other type is ignored.
                        if (adObj.has("type") && adObj.optInt("type") != 1) {
                            if (adObj.optInt("type") == 3) {
                                refreshAllBusinessView(3, title, image, url);
                            } else if (adObj.optInt("type") == 4) {
                                refreshDialogBusinessView(4, title, image, url, id);
                            }
                        } else {
                            refreshBusinessView(1, title, image, url);
                        }
                    }
                }
            }
        });

        requestReportUrl();
    }

    /**
     * hd selects the preset: resolution 112 at 1200 kbps when 1, else 108 at 550 kbps; both at 15
     * fps.
     */
    private void setTRTCCloudParam() {
        TRTCCloudDef.TRTCVideoEncParam encParam = new TRTCCloudDef.TRTCVideoEncParam();
        encParam.videoResolution = hd == 1 ? 112 : 108;
        encParam.videoFps = 15;
        encParam.videoBitrate = hd == 1 ? 1200 : 550;
        encParam.videoResolutionMode = 1;
        trtcCloud.setVideoEncoderParam(encParam);

        TRTCCloudDef.TRTCNetworkQosParam qosParam = new TRTCCloudDef.TRTCNetworkQosParam();
        qosParam.controlMode = 1;
        qosParam.preference = 1;
        trtcCloud.setNetworkQosParam(qosParam);

        // Viewers prefer the high-quality big stream of remote users.
        trtcCloud.setPriorRemoteVideoStreamType(TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
    }

    /**
     * Render view is tagged with the local user id before the preview starts on it; mCameraFront
     * picks the camera.
     */
    private void startLocalVideo() {
        mRenderView.setUserId(trtcParams .userId);
        trtcCloud.enableCustomVideoCapture(false);
        trtcCloud.startLocalPreview(mCameraFront, mRenderView);
    }

    /**
     * Guarded by vp_countdown so a second call does not rebuild the adapter and listeners.
     */
    public void initCountdown(View view) {
        if (vp_countdown != null) {
            return;
        }
        vp_countdown = view.findViewById(R.id.vp_countdown);
        iv_countdown = view.findViewById(R.id.iv_countdown);
        rl_vp_container = view.findViewById(R.id.rl_vp_container);
        mCountdownList = new ArrayList<>();
        countdownAdapter = new RedPacketCountdownAdapter(getActivity(), mCountdownList, 1);
        countdownAdapter.setOnCollpseListener(new RedPacketCountdownAdapter.OnCollpseListener() {
            @Override
            public void onCollpse() {
                rl_vp_container.setVisibility(View.GONE);
                iv_countdown.setVisibility(View.VISIBLE);
            }
        });
        iv_countdown.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                rl_vp_container.setVisibility(View.VISIBLE);
                iv_countdown.setVisibility(View.GONE);
            }
        });
        countdownAdapter.setOnListEmptyListener(new RedPacketCountdownAdapter.OnListChangedListener() {
            @Override
            public void onListEmpty() {
                // Posted to the view's queue so the hiding runs after the adapter finishes its
                // current change.
                vp_countdown.post(new Runnable() {
                    @Override
                    public void run() {
                        if (rl_vp_container != null) {
                            rl_vp_container.setVisibility(View.GONE);
                        }
                        if (iv_countdown != null) {
                            iv_countdown.setVisibility(View.GONE);
                        }
                    }
                });
            }

            @Override
            public void onListChanged(int type, int position) {
                if (ll_vp_dot != null) {
                    // Dot at position is removed to stay in step with the page removed from the
                    // adapter; type 1 also hides the whole dot row.
                    ll_vp_dot.removeViewAt(position);
                    if (type == 1) {
                        ll_vp_dot.setVisibility(View.GONE);
                    }
                }
            }
        });
        vp_countdown.setAdapter(countdownAdapter);
    }


    /**
     * Needs every view field already bound; also registers this fragment as a logout listener.
     */
    private void initListener(View view) {
        mRlLianmaiCountContainer.setOnClickListener(this);
        mRlLianmaiCountHorizontalContainer.setOnClickListener(this);
        requestAudioFocus();
        // 添加用户登出监听
        UserManager.getInstance().addLogoutListener(this);

        // 初始化红包倒计时
        initCountdown(view);


        mHeadIcon.setOnClickListener(this);


        mBeautyConfirm.setOnClickListener(this);
        view.findViewById(R.id.qav_beauty_setting_cancel).setOnClickListener(this);

        llLiveMessageInput.setOnClickListener(this);
        ivLiveGift.setOnClickListener(this);
        ivLivePublic.setOnClickListener(this);
        ivLiveShare.setOnClickListener(this);
        ivLiveMin.setOnClickListener(this);
        ivLiveMore.setOnClickListener(this);


        view.findViewById(R.id.iv_close).setOnClickListener(this);

        mBeautyBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
                // Rate is recorded when dragging starts, so it holds the value before the change;
                // the applied value goes into mPreBeautyRate.
                mBeautyRate = seekBar.getProgress();
            }

            @Override
            @SensorsDataInstrumented
            public void onStopTrackingTouch(SeekBar seekBar) {
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
                Log.d("LiveTAG", "mBeautyBar onStopTrackingTouch");
                mPreBeautyRate = seekBar.getProgress();
                // Beauty and whitening are set together, so the other bar's last applied value
                // (mPreWhiteRate) is passed to keep it.
                trtcCloud.setBeautyStyle(0, seekBar.getProgress(), mPreWhiteRate, 0);
            }
        });

        mWhiteBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
                // Same pattern as the beauty bar: mWhiteRate is the value before dragging,
                // mPreWhiteRate the applied one.
                mWhiteRate = seekBar.getProgress();
            }

            @Override
            @SensorsDataInstrumented
            public void onStopTrackingTouch(SeekBar seekBar) {
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
                Log.d("LiveTAG", "mWhiteBar onStopTrackingTouch");
                mPreWhiteRate = seekBar.getProgress();
                trtcCloud.setBeautyStyle(0, mPreBeautyRate, seekBar.getProgress(), 0);
            }
        });

        hlvMember.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                // Click positions past the member list size are ignored.
                if (position >= mAllTopMemberList.size()) {
                    return;
                }
                String memberId = mAllTopMemberList.get(position).getUserId();
                // Host gets a management dialog for the member; viewers open that member's
                // profile.
                if (isHost()) {
                    showDialog(memberId);
                } else {
                    HuixinPersonalScreen.startActivityForResult(getActivity(), memberId);
                }
            }
        });
    }

    private boolean isFinishing = false;


    @Override
    public void onEnterRoom(long result) {
        Log.d("LiveTAG", "onEnterRoom result:" + result);
        // Only a positive result counts as entered; zero or negative results change no state here.
        if (result > 0) {
            LiveManager.getInstance(getActivity()).setIsLiving(true);
            if (isHost()) {
                ivBg.setVisibility(View.GONE);
                ((BaseActivity) getActivity()).getLoadingDialog().dismiss();
            } else {
                ((LiveActivity) getActivity()).setLivingData(mRoomId, true);
                // Viewer's watch start uses uptimeMillis, which is unaffected by wall-clock
                // changes.
                mStartTime = SystemClock.uptimeMillis();
            }

            // Static fields record the current room and host for other code using LiveManager.
            LiveManager.sHostId = mHostId;
            LiveManager.sRoomId = mRoomId;

            // A null money or "0" is reported as a free live room.
            SAFunctions.getInstance().statisticsWebcastEnter(mRoomId, mHostId, mHostName, mLiveTitle, liveTypeName, money == null || "0".equals(money), ((LiveActivity) getActivity()).mSource + "");
            // Flags that the member list should be refreshed now that the room is joined.
            mNeedRefreshMemberList = true;
        }
    }


}

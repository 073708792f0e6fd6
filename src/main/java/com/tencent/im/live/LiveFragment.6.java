package com.tencent.im.live;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.EffectDownloadManager;
import com.android.dazhihui.LogoutListener;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.statusbar.widget.StatusBarHeightView;
import com.tencent.avsdk.widget.DanMuContainView;
import com.tencent.im.lianmai.LianmaiManager;
import com.tencent.im.lianmai.TCVideoViewMgr;
import com.tencent.im.lianmai.listener.LianmaiStatusListener;
import com.tencent.im.lianmai.view.TCMiniWindowVideoView;
import com.tencent.im.live.adapter.ChatMsgListAdapter;
import com.tencent.im.live.helper.ILiveMsg;
import com.tencent.im.live.model.LiveMemberModel;
import com.tencent.im.live.widget.ViewPagerFragment;
import com.tencent.im.util.ScreenUtil;
import com.tencent.im.view.notice.CloseLiveView;
import com.tencent.imsdk.TIMGroupEventListener;
import com.tencent.imsdk.TIMGroupTipsElem;
import com.tencent.imsdk.TIMGroupTipsType;
import com.tencent.qcloud.xiaoshipin.common.utils.Arith;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import java.util.ArrayList;

/**
 * 此类只关心房间逻辑
 */
public class LiveFragment extends ViewPagerFragment implements View.OnClickListener, LogoutListener, TCVideoViewMgr.OnLianmaiChanageListener, LianmaiStatusListener, LiveManager.OnGetLiveDataListener, ILiveMsg, CloseLiveView, TIMGroupEventListener {
    public String mRoomId;
    private TRTCCloud trtcCloud;
    private boolean isHost;
    private boolean isFit;
    private boolean isSubMode;
    private int hd;
    private LinearLayout mLlVideoContainer;
    protected TCVideoViewMgr mVideoViewMgr;
    private boolean lianmaiIsShow;
    private ListView mListViewMsgItems;
    private RelativeLayout rlListContainer;
    private ChatMsgListAdapter mChatMsgListAdapter;
    private boolean mIsScreenLandscape;
    private ImageView ivLivePublic;
    private ImageView ivLiveGift;
    private ImageView ivLiveShare;
    private ImageView ivLiveMin;
    private ImageView ivLiveMore;
    private ImageView ivLiveLandscape;
    private DanMuContainView danMuContainView;
    private LinearLayout llLiveMessageInput;
    private ImageView ivBg;
    private TextSwitcher viewSwitcher;
    private TextView tvLiveLandscape;
    private TextView tvRecommend;
    private LottieAnimationView lottie_member_enter;
    private RelativeLayout rl_effect_enter;
    private RelativeLayout rl_guide;
    private ArrayList<LiveMemberModel> mEffectMemberList;
    private String mHostId;
    private LinearLayout mLlVideoHorizontalContainer;
    private RelativeLayout mRlLianmaiHorizontalContainer;
    private ImageView mIvTriangleHorizontal;
    private TextView mTvLianmaiCountHorizontal;
    private RelativeLayout mRlLianmaiContainer;
    private ImageView mIvTriangle;
    private TextView mTvLianmaiCount;
    private long membersCount;
    private Animation mEffectAnimation;
    private boolean mVipEnterAnimate;
    private int EffectId;
    private StatusBarHeightView statusBarHeightView;
    private TXCloudVideoView mRenderView;
    private int Star;
    private int Grade;
    private int playerWidth;
    @SuppressLint("HandlerLeak")
    private Handler mMemberHandler;

    @Override
    public void onUserVideoAvailable(String userId, boolean available) {
        Log.d("LiveTAG", "onUserVideoAvailable:" + userId + ",available:" + available + ",isHost:" + isHost(userId));
        // A viewer renders the host's main stream into the big view. Clearing isSubMode makes the
        // later fill-mode logic treat it as the main stream.
        if (available == true && !isHost() && isHost(userId)) {
            trtcCloud.startRemoteView(userId, mRenderView);
            isSubMode = false;
        }
        if (available == true && !isHost(userId)) {//显示远端的麦序View
            // The last argument is 1 in landscape and 0 in portrait. A null view means no mini
            // window was handed out, so this user's video is not started.
            TCMiniWindowVideoView videoView = mVideoViewMgr.applyVideoView(getActivity(), userId, mIsScreenLandscape ? 1 : 0);
            if (videoView == null) {
                return;
            }
            // Only the host sees a kick-out button on co-host windows.
            if (isHost()) {
                videoView.showKickoutBtn(true);
            } else {
                videoView.showKickoutBtn(false);
            }
            trtcCloud.startRemoteView(userId, videoView.getPlayerVideo());
        }
        // Frees the co-host's mini window once their video stops. The host's own stream is never
        // recycled here.
        if (available == false && !isHost(userId)) {
            mVideoViewMgr.recycleVideoView(userId);
        }
    }

    @Override
    public void onUserSubStreamAvailable(String userId, boolean available) {
        Log.d("LiveTAG", "onUserSubStreamAvailable:" + userId + ",available:" + available + ",isHost:" + isHost(userId));
        if (available) {
            if (!isHost()) {
                // A viewer switches the big view to the host's sub stream. isSubMode then routes
                // fill mode and list sizing through the sub-stream branch.
                trtcCloud.startRemoteSubStreamView(userId, mRenderView);
                isSubMode = true;
            }
        }
    }

    @Override
    public void onUserAudioAvailable(String userId, boolean available) {
        trtcCloud.muteRemoteAudio(userId, !available);
    }

    @Override
    public void onFirstVideoFrame(String userId, int streamType, int playerWidth, int playerHeight) {
        Log.d("LiveTAG", "onFirstVideoFrame userId:" + userId + ",streamType:" + streamType + ",playerWidth:" + playerWidth + ",playerHeight:" + playerHeight);
        // Remote audio stays muted until some video is actually showing, so sound does not start
        // ahead of the picture.
        trtcCloud.muteAllRemoteAudio(false);
        // Stored so that setFillMode can redo the list sizing after a rotation without waiting for
        // another first frame.
        this.playerWidth = playerWidth;
        DisplayMetrics screen = DzhApplication.getAppInstance().getResources().getDisplayMetrics();
        int w = screen.widthPixels;
        int h = screen.heightPixels;
        double screenHW = 0;
        double playerHW;
        // Ratios are kept to 4 decimal places. If the division throws, playerHW falls back to 0,
        // which forces FIT for the sub stream. If the screen ratio is what failed, screenHW also
        // stays 0.
        try {
            screenHW = Arith.div(h, w, 4);
            playerHW = Arith.div(playerHeight, playerWidth, 4);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            playerHW = 0;
        }

        if (trtcCloud == null) {
            return;
        }

        // Only the host's stream drives fill mode and the layout. First frames from co-hosts stop
        // here, after the audio has already been unmuted.
        if (!isHost(userId)) {
            return;
        }

        //对房主的大流或者小流的处理
        if (isSubMode) {
            // Fit is chosen when the host video is not taller than it is wide, or when it is
            // proportionally less tall than the screen. For example, a 720x1280 stream has a ratio
            // of 1.7778, and on a 1080x2340 screen (ratio 2.1667) it is shown as FIT with bars. A
            // stream that is taller than the screen is FILLed and cropped instead.
            isFit = (playerHeight <= playerWidth) || playerHW <= screenHW;
            trtcCloud.setRemoteSubStreamViewFillMode(mHostId, isFit ? TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FIT : TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL);
            if (isFit) {
                // Assumes a 16:9 picture to size the container under the video. A playerWidth of
                // 640 gives 360, so the container becomes 380 px tall including the 20 px extra.
                int listHeight = (int) (playerWidth / 640.0F * 360.0F);
                ViewGroup.LayoutParams layoutParams = rlListContainer.getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = listHeight + 20;
                rlListContainer.setLayoutParams(layoutParams);
            }
        } else {
            trtcCloud.setRemoteViewFillMode(mHostId, TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL);
        }
        statusBarHeightView.setVisibility(mIsScreenLandscape ? View.GONE : View.VISIBLE);

        // isDestroyed exists only from API 17, so older devices rely on the null check alone.
        if (getActivity() == null || (Build.VERSION.SDK_INT >= 17 && getActivity().isDestroyed())) {
            return;
        }
        // The guide is shown only to viewers, and only until the "needGuide" preference is set to
        // false. A missing preference counts as true.
        rl_guide.setVisibility(isHost() || !getActivity().getSharedPreferences("live_guide", Activity.MODE_PRIVATE).getBoolean("needGuide", true) ?
                View.GONE : View.VISIBLE);

        // Waits 100 ms after the first frame before hiding the placeholder background and the
        // loading dialog.
        ivBg.postDelayed(new Runnable() {
            @Override
            public void run() {
                ivBg.setVisibility(View.GONE);
                if ((BaseActivity) getActivity() != null && ((BaseActivity) getActivity()).getLoadingDialog() != null) {
                    ((BaseActivity) getActivity()).getLoadingDialog().dismiss();
                }
                //加载完小流后再做进场动画：
                //如果有进场礼物：插入到队首
                if (EffectId > 0 && !isHost()) {
                    // The viewer's own entry effect is inserted at index 0 so it plays before any
                    // queued members.
                    mEffectMemberList.add(0, new LiveMemberModel(UserManager.getInstance().getUserName(), UserManager.getInstance().getNickName(), Star, Grade, EffectId, 0));
                }
            }
        }, 100);
    }

    /**
     * The enter animation starts the Lottie effect 300 ms in. When the enter animation ends, the
     * exit animation runs after 2800 ms, and the exit restores the text switcher. mVipEnterAnimate
     * stays true from the start of the enter animation to the end of the exit animation.
     */
    private void showAnimation(final boolean enter, final int effectId) {
        //开始执行进出场动画
        if (getActivity() == null || !isAdded()) {
            // Loading animations needs a Context, so nothing runs once the fragment is detached.
            return;
        }
        mEffectAnimation = AnimationUtils.loadAnimation(getActivity(), enter ? R.anim.anim_live_member_enter : R.anim.anim_live_member_exit);
        mEffectAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (enter) {
                    mVipEnterAnimate = true;
                    viewSwitcher.setVisibility(View.INVISIBLE);
                    rl_effect_enter.setVisibility(View.VISIBLE);
                    lottie_member_enter.setVisibility(View.VISIBLE);

                    mMemberHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            EffectDownloadManager.getInstance().playEffect(lottie_member_enter, effectId);
                        }
                    }, 300);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (enter) {
                    mMemberHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showAnimation(false, 0);
                        }
                    }, 2800);
                } else {
                    mVipEnterAnimate = false;
                    viewSwitcher.setVisibility(View.VISIBLE);
                    rl_effect_enter.setVisibility(View.GONE);
                    lottie_member_enter.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mEffectAnimation.setInterpolator(new AccelerateInterpolator());
        // The code durations override whatever the XML animation declares: 600 ms to enter and 400
        // ms to exit.
        mEffectAnimation.setDuration(enter ? 600 : 400);
        rl_effect_enter.startAnimation(mEffectAnimation);
    }

    @Override
    public void onGroupTipsEvent(TIMGroupTipsElem timGroupTipsElem) {
        TIMGroupTipsType type = timGroupTipsElem.getTipsType();
        // Tips from other groups are ignored. Only Join and Quit carry a member count that is used
        // here.
        if (timGroupTipsElem.getGroupId().equals(mRoomId)) {
            switch (type) {
                case Join:
                case Quit:
                    this.membersCount = timGroupTipsElem.getMemberNum();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Reuses isFit and playerWidth from the most recent host first frame. Before any frame
     * arrives, isFit is false and playerWidth is 0.
     */
    private void setFillMode() {
        if (trtcCloud == null) {
            return;
        }
        //对房主的大流或者小流的处理
        if (isSubMode) {
            trtcCloud.setRemoteSubStreamViewFillMode(mHostId, isFit ? TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FIT : TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL);
            if (isFit) {
                Log.d("LiveTAG", "isFit = " + isFit + "  1681");
                int playerHeight = (int) (playerWidth / 640.0F * 360.0F);
                ViewGroup.LayoutParams layoutParams = rlListContainer.getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = playerHeight + 20;
                rlListContainer.setLayoutParams(layoutParams);
            }
            Log.d("LiveTAG", "setRemoteSubStreamViewFillMode:FIT:" + isFit);
        } else {
            trtcCloud.setRemoteViewFillMode(mHostId, TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL);
        }
    }

    private void setScreenOrientation() {
        TRTCCloudDef.TRTCVideoEncParam encParam = new TRTCCloudDef.TRTCVideoEncParam();
        // hd == 1 selects 1280x720 at 1200 kbps. Any other value selects 640x360 at 550 kbps, with
        // both at 15 fps.
        encParam.videoResolution = hd == 1 ? TRTCCloudDef.TRTC_VIDEO_RESOLUTION_1280_720 : TRTCCloudDef.TRTC_VIDEO_RESOLUTION_640_360;
        encParam.videoFps = 15;
        encParam.videoBitrate = hd == 1 ? 1200 : 550;
        // These params are edited in place in both branches and applied together after the
        // branches.
        RelativeLayout.LayoutParams lpDanmu = (RelativeLayout.LayoutParams) danMuContainView.getLayoutParams();
        RelativeLayout.LayoutParams lpListViewMsg = (RelativeLayout.LayoutParams) mListViewMsgItems.getLayoutParams();
        lpListViewMsg.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        lpListViewMsg.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        RelativeLayout.LayoutParams lpLottie = (RelativeLayout.LayoutParams) lottie_member_enter.getLayoutParams();
        RelativeLayout.LayoutParams lpRelativeLayout = (RelativeLayout.LayoutParams) rl_effect_enter.getLayoutParams();
        if (mIsScreenLandscape) {
            //横屏
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            encParam.videoResolutionMode = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_LANDSCAPE;
            // Landscape always uses FILL for the host, whatever isFit says. Portrait goes back to
            // the isFit decision through setFillMode.
            if (isSubMode) {
                trtcCloud.setRemoteSubStreamViewFillMode(mHostId, TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL);
            } else {
                trtcCloud.setRemoteViewFillMode(mHostId, TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL);
            }
            //横屏弹幕显示3行
            mChatMsgListAdapter.setItemcount(3, true);
            mChatMsgListAdapter.notifyDataSetChanged();
            //调整屏幕上滑动
            lpDanmu.setMargins(0, ScreenUtil.dip2px(100), 0, 0);
            // One LayoutParams instance is set on all five toolbar icons, so they share the same
            // margins.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ivLivePublic.getLayoutParams();
            layoutParams.setMargins(0, 0, ScreenUtil.dip2px(30), 0);
            ivLivePublic.setLayoutParams(layoutParams);
            ivLiveGift.setLayoutParams(layoutParams);
            ivLiveShare.setLayoutParams(layoutParams);
            ivLiveMin.setLayoutParams(layoutParams);
            ivLiveMore.setLayoutParams(layoutParams);
            LinearLayout.LayoutParams layoutParamsMessageInput = (LinearLayout.LayoutParams) llLiveMessageInput.getLayoutParams();
            layoutParamsMessageInput.setMargins(ScreenUtil.dip2px(10), 0, ScreenUtil.dip2px(35), 0);
            llLiveMessageInput.setLayoutParams(layoutParamsMessageInput);

            ivLiveLandscape.setImageResource(R.drawable.icon_live_portrait);
            tvLiveLandscape.setText("竖屏");

            lpListViewMsg.height = ScreenUtil.dip2px(80);
            //小礼物
            lpLottie.bottomMargin = ScreenUtil.dip2px(100);
            //vip进场
            lpRelativeLayout.bottomMargin = ScreenUtil.dip2px(100);
            //横屏关注点击区域
            tvRecommend.setVisibility(View.GONE);

            //防止横屏拖底图
            if (getActivity() != null) {
                ((LiveActivity) getActivity()).setVpCanScroll(false);
            }
            // Landscape schedules the overlay to clear, and portrait cancels that schedule.
            delayToClearScreen();

            mRlLianmaiContainer.setVisibility(View.GONE);
            //连麦
            if (mVideoViewMgr != null && mVideoViewMgr.getVideoView() != null && mVideoViewMgr.getVideoView().size() > 0) {
                mRlLianmaiHorizontalContainer.setVisibility(View.VISIBLE);
                if (!lianmaiIsShow) {
                    mIvTriangleHorizontal.setImageResource(R.drawable.lianmai_triangle_horizontal_close_img);
                    mLlVideoHorizontalContainer.setVisibility(View.GONE);
                } else {
                    mIvTriangleHorizontal.setImageResource(R.drawable.lianmai_triangle_horizontal_open_img);
                    mLlVideoHorizontalContainer.setVisibility(View.VISIBLE);
                    if (mVideoViewMgr.getVideoView() != null && mVideoViewMgr.getVideoView().size() > 0) {
                        mTvLianmaiCountHorizontal.setText("(" + mVideoViewMgr.getVideoView().size() + ")");
                    }
                }
                mVideoViewMgr.setVideoViews(getActivity(), mLlVideoHorizontalContainer, mIsScreenLandscape);
            }
        } else {
            //竖屏
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            encParam.videoResolutionMode = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_PORTRAIT;
            setFillMode();

            //竖屏弹幕显示7行
            mChatMsgListAdapter.setItemcount(7, true);
            mChatMsgListAdapter.notifyDataSetChanged();
            //调整屏幕上滑块
            lpDanmu.setMargins(0, ScreenUtil.dip2px(200), 0, 0);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ivLivePublic.getLayoutParams();
            layoutParams.setMargins(0, 0, ScreenUtil.dip2px(8), 0);
            ivLivePublic.setLayoutParams(layoutParams);
            ivLiveGift.setLayoutParams(layoutParams);
            ivLiveShare.setLayoutParams(layoutParams);
            ivLiveMin.setLayoutParams(layoutParams);
            ivLiveMore.setLayoutParams(layoutParams);
            LinearLayout.LayoutParams layoutParamsMessageInput = (LinearLayout.LayoutParams) llLiveMessageInput.getLayoutParams();
            layoutParamsMessageInput.setMargins(ScreenUtil.dip2px(10), 0, ScreenUtil.dip2px(10), 0);
            llLiveMessageInput.setLayoutParams(layoutParamsMessageInput);

            ivLiveLandscape.setImageResource(R.drawable.icon_live_landscape);
            tvLiveLandscape.setText("横屏");

            lpListViewMsg.height = ScreenUtil.dip2px(180);
            //小礼物
            lpLottie.bottomMargin = ScreenUtil.dip2px(200);
            //vip进场
            lpRelativeLayout.bottomMargin = ScreenUtil.dip2px(200);
            if (!isHost()) {
                tvRecommend.setVisibility(View.VISIBLE);
            }
            //防止横屏拖底图
            if (getActivity() != null) {
                //房主一连麦或者双主播连麦，禁止拖动
                ((LiveActivity) getActivity()).setVpCanScroll(isHost() ? false : LianmaiManager.getInstance().getLianmaiStatus() ? false : true);
            }
            cancleClearScreen();
            mRlLianmaiHorizontalContainer.setVisibility(View.GONE);
            //连麦
            if (mVideoViewMgr != null && mVideoViewMgr.getVideoView() != null && mVideoViewMgr.getVideoView().size() > 0) {
                mRlLianmaiContainer.setVisibility(View.VISIBLE);
                if (!lianmaiIsShow) {
                    mIvTriangle.setImageResource(R.drawable.lianmai_triangle_close_img);
                    mLlVideoContainer.setVisibility(View.GONE);
                    ((RelativeLayout.LayoutParams) mRlLianmaiContainer.getLayoutParams()).bottomMargin = getActivity().getResources()
                            .getDimensionPixelOffset(R.dimen.dip240);
                } else {
                    mIvTriangle.setImageResource(R.drawable.lianmai_triangle_open_img);
                    mLlVideoContainer.setVisibility(View.VISIBLE);
                    ((RelativeLayout.LayoutParams) mRlLianmaiContainer.getLayoutParams()).bottomMargin = getActivity().getResources()
                            .getDimensionPixelOffset(R.dimen.dip60);
                    if (mVideoViewMgr.getVideoView() != null && mVideoViewMgr.getVideoView().size() > 0) {
                        mTvLianmaiCount.setText("(" + mVideoViewMgr.getVideoView().size() + ")");
                    }
                }
                mVideoViewMgr.setVideoViews(getActivity(), mLlVideoContainer, mIsScreenLandscape);
            }
        }
        // Applying the mutated params here is what makes the margin and height changes take
        // effect.
        lottie_member_enter.setLayoutParams(lpLottie);
        rl_effect_enter.setLayoutParams(lpRelativeLayout);
        mListViewMsgItems.setLayoutParams(lpListViewMsg);
        danMuContainView.setLayoutParams(lpDanmu);
        statusBarHeightView.setVisibility(mIsScreenLandscape ? View.GONE : View.VISIBLE);
        // The encoder settings are skipped when there is no TRTCCloud, but the orientation and
        // layout changes above still apply.
        if (trtcCloud != null) {
            trtcCloud.setVideoEncoderParam(encParam);
        }
    }

}

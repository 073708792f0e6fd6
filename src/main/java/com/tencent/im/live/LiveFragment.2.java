package com.tencent.im.live;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.airbnb.lottie.LottieAnimationView;
import com.android.dazhihui.LogoutListener;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.widget.CircleImageView;
import com.android.dazhihui.ui.widget.MarqueeTextView;
import com.android.statusbar.widget.StatusBarHeightView;
import com.tencent.avsdk.widget.DanMuContainView;
import com.tencent.im.lianmai.TCVideoViewMgr;
import com.tencent.im.lianmai.listener.LianmaiStatusListener;
import com.tencent.im.lianmai.view.TCMiniWindowVideoView;
import com.tencent.im.live.helper.ILiveMsg;
import com.tencent.im.live.view.HorizontalListView;
import com.tencent.im.live.widget.ViewPagerFragment;
import com.tencent.im.util.ScreenUtil;
import com.tencent.im.view.notice.CloseLiveView;
import com.tencent.imsdk.TIMGroupEventListener;
import com.tencent.rtmp.ui.TXCloudVideoView;
import java.util.HashMap;
import java.util.Timer;

public class LiveFragment extends ViewPagerFragment implements View.OnClickListener, LogoutListener, TCVideoViewMgr.OnLianmaiChanageListener, LianmaiStatusListener, LiveManager.OnGetLiveDataListener, ILiveMsg, CloseLiveView, TIMGroupEventListener {

    private TXCloudVideoView mRenderView = null;
    public Button btAttention;
    private CircleImageView mHeadIcon;
    private ImageView star_iv1;
    private TextView mHostNameTv;
    private TextView mTvCoinsGain;
    private RelativeLayout mRlAuth;
    private TextView mAuthCompany;
    private LinearLayout mAuthOther;
    private RelativeLayout rlHostName;

    private ListView mListViewMsgItems;
    private RelativeLayout rlListContainer;
    private TextView tvMembers;
    private HorizontalListView hlvMember;

    private LinearLayout mBeautySettings;
    private TextView mBeautyConfirm;
    private SeekBar mBeautyBar;
    private SeekBar mWhiteBar;

    private ImageView ivLivePublic;
    private ImageView ivLiveMore;
    private ImageView ivLiveMin;
    private ImageView ivLiveGift;
    private ImageView ivLiveShare;
    private LinearLayout llLiveMessageInput;
    private RelativeLayout rl_guide;

    private RelativeLayout rl_business;
    private RelativeLayout rl_business_all;
    private ImageView iv_business;
    private ImageView iv_business_all;
    private MarqueeTextView tv_business;
    private MarqueeTextView tv_business_all;
    private ImageView ivBg;
    private LinearLayout ll_vp_dot;

    private boolean mCameraFront;
    private int mBeautyRate;
    private int mWhiteRate;

    private int hd;
    private String money;

    private int paytype;

    private int broadcast;
    private String mHostId;
    private String mHostName;//主播昵称
    private String mHostAvatar;//主播头像
    private String mOriginGroupId;//原始群组id
    public String mRoomId;//房间id
    private String mLiveTitle;//直播标题
    private int mLiveType;//直播模式
    private int mLiveIsPrivate;//是否开启私密直播模式
    private String mLiveLabel;//标签ID
    private String mLiveLabelString;//标签字符
    private int mInterval;

    private RelativeLayout mRlLianmaiContainer;//连麦模式下整个视频容器
    private LinearLayout mLlVideoContainer;//小视频容器
    private TextView mTvLianmaiCount;//连麦人数

    private RelativeLayout mRlLianmaiCountContainer;
    private ImageView mIvTriangle;
    private RelativeLayout mRlLianmaiHorizontalContainer;//横屏连麦模式下整个视频容器
    private LinearLayout mLlVideoHorizontalContainer;//横屏容纳视频的容器
    private TextView mTvLianmaiCountHorizontal;//横屏状态下连麦人数
    private RelativeLayout mRlLianmaiCountHorizontalContainer;
    private ImageView mIvTriangleHorizontal;

    protected TCVideoViewMgr mVideoViewMgr;

    private StatusBarHeightView statusBarHeightView;

    private DanMuContainView danMuContainView;

    private MarqueeTextView tvLiveTitle;
    private CircleImageView civ_avatar1;
    private CircleImageView civ_avatar2;
    private CircleImageView civ_avatar3;
    private ImageView iv_member_avatar_open;
    private TextView tv_member_avatar_close;
    private LottieAnimationView lottie_member_enter;
    private RelativeLayout rl_live_avatar;
    private RelativeLayout rl_effect_enter;
    private RelativeLayout ll_effect_name;
    private CircleImageView civ_effect_avatar;
    private ImageView iv_effect_star;
    private TextView tv_effect_nickname;
    private TextView tv_effect_desc;
    private View v_effect_line_top;
    private View v_effect_line_bottom;
    private ImageView iv_effect_img;

    private Timer mClearScreenTimer;
    private float posX;
    private float curPosX;
    private boolean mIsScreenLandscape;
    private TextSwitcher viewSwitcher;

    private String liveTypeName;
    private TextView tvRecommend;

    private boolean isHost = false;
    private RelativeLayout rl_widget;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("LiveTAG", "onCreate:" + getArguments());
        // With no arguments every field stays at its default: isHost is false, the room and host
        // ids are null, and mLiveType is 0, which also leaves liveTypeName null.
        if (getArguments() != null) {
            isHost = getArguments().getBoolean("isHost");
            // Viewers receive only the room, host and group ids; the beauty, pay and live-type
            // fields are left at their defaults, so mLiveType stays 0 on the viewer side.
            if (isHost == false) {
                mRoomId = getArguments().getString("liveRoomId");
                mHostId = getArguments().getString("hostId");
                mOriginGroupId = getArguments().getString("originGroupId");
                Log.d("LiveTAG", "观众端，roomId:" + mRoomId + ",hostId:" + mHostId + ",originGroupId:" + mOriginGroupId);
            } else {
                mBeautyRate = getArguments().getInt("beautyRate");
                mWhiteRate = getArguments().getInt("whiteRate");
                money = getArguments().getString("money");
                paytype = getArguments().getInt("paytype");
                broadcast = getArguments().getInt("broadcast");
                mHostId = getArguments().getString("hostId");
                mHostName = getArguments().getString("hostName");
                mHostAvatar = getArguments().getString("hostAvatar");
                mLiveType = getArguments().getInt("liveType", 0);
                mLiveIsPrivate = getArguments().getInt("isPrivate", 0);
                mOriginGroupId = getArguments().getString("originGroupId");
                mLiveTitle = getArguments().getString("liveTitle");
                mLiveLabel = getArguments().getString("liveLabel");
                mLiveLabelString = getArguments().getString("liveLabelString");
                // The camera faces front unless the caller passes false explicitly.
                mCameraFront = getArguments().getBoolean("liveCameraFront", true);
                mInterval = getArguments().getInt("liveInterval", 0);
                mRoomId = getArguments().getString("liveRoomId");
                // hostId is read a second time here with the same key, so it holds the same value
                // as the read above.
                mHostId = getArguments().getString("hostId");
                hd = getArguments().getInt("liveHd");
                Log.d("LiveTAG", "主播端，roomId:" + mRoomId + ",hostId:" + mHostId + ",originGroupId:" + mOriginGroupId + ",hd:" + hd);


            }

            // Type 2 and 3 get their own names; 0 and any other value fall back to the plain live
            // name.
            if (mLiveType == 2) {
                liveTypeName = "一对一直播";
            } else if (mLiveType == 3) {
                liveTypeName = "群直播";
            } else {
                liveTypeName = "纯直播";
            }


        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.d("LiveTAG", "onCreateView");
        // The inflated view is cached in rootView and reused when the fragment's view is created
        // again, so views keep their state across recreation; it is inflated with attachToRoot
        // false so the fragment manager attaches it.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.activity_live, container, false);
        }
        return rootView;
    }


    @SuppressLint("ClickableViewAccessibility")
    private void initView(View view) {

        mRlLianmaiContainer = view.findViewById(R.id.rl_lianmai_container);
        mRlLianmaiCountContainer = view.findViewById(R.id.rl_lianamai_count_container);
        mIvTriangle = view.findViewById(R.id.iv_triangle);
        mLlVideoContainer = view.findViewById(R.id.ll_video_container);//用以添加小视频的容器
        mTvLianmaiCount = view.findViewById(R.id.tv_lianmai_count);
        mRlLianmaiHorizontalContainer = view.findViewById(R.id.rl_lianmai_horizontal_container);
        mRlLianmaiCountHorizontalContainer = view.findViewById(R.id.rl_lianamai_count_horizontal_container);
        mLlVideoHorizontalContainer = view.findViewById(R.id.ll_video_horizontal_container);
        mTvLianmaiCountHorizontal = view.findViewById(R.id.tv_lianmai_count_horizontal);
        mIvTriangleHorizontal = view.findViewById(R.id.iv_triangle_horizontal);
        HashMap<String, TCMiniWindowVideoView> idToVideoViewMap = new HashMap<>();
        // The map starts empty and is handed to the manager, which fills it with mini video
        // windows keyed by id; small windows are added into mLlVideoContainer.
        mVideoViewMgr = new TCVideoViewMgr(idToVideoViewMap, mLlVideoContainer, this);


        statusBarHeightView = view.findViewById(R.id.status_bar_height_view);

        danMuContainView = view.findViewById(R.id.danmuView);

        rl_guide = view.findViewById(R.id.rl_guide);
        rl_guide.setOnClickListener(this);

        view.findViewById(R.id.bt_shadow).setOnClickListener(this);
        btAttention = (Button) view.findViewById(R.id.bt_attention);
        rlHostName = (RelativeLayout) view.findViewById(R.id.rl_host_name);
        mTvCoinsGain = view.findViewById(R.id.tv_coins_gain);
        mRlAuth = view.findViewById(R.id.rl_auth);
        mAuthCompany = view.findViewById(R.id.tv_auth_company);
        mAuthOther = view.findViewById(R.id.ll_auth_other);


        mRenderView = (TXCloudVideoView) view.findViewById(R.id.renderView);
        mHeadIcon = (CircleImageView) view.findViewById(R.id.head_icon);
        star_iv1 = (ImageView) view.findViewById(R.id.star_iv1);
        mHostNameTv = (TextView) view.findViewById(R.id.host_name);
        tvMembers = (TextView) view.findViewById(R.id.member_counts);
        hlvMember = (HorizontalListView) view.findViewById(R.id.hlv_member);
        mListViewMsgItems = (ListView) view.findViewById(R.id.im_msg_listview);
        rlListContainer = (RelativeLayout) view.findViewById(R.id.rl_list_container);
        mBeautySettings = (LinearLayout) view.findViewById(R.id.qav_beauty_setting);
        mBeautyConfirm = (TextView) view.findViewById(R.id.qav_beauty_setting_finish);
        mBeautyBar = (SeekBar) view.findViewById(R.id.qav_beauty_progress);
        mWhiteBar = (SeekBar) view.findViewById(R.id.qav_white_progress);

        // A maximum of 9 gives the bars ten steps, 0 through 9, which is the range mBeautyRate and
        // mWhiteRate come in as.
        mBeautyBar.setMax(9);
        mWhiteBar.setMax(9);

        ivLivePublic = (ImageView) view.findViewById(R.id.iv_live_public);
        ivLiveMin = (ImageView) view.findViewById(R.id.iv_live_min);
        ivLiveMore = (ImageView) view.findViewById(R.id.iv_live_more);


        ivLiveGift = (ImageView) view.findViewById(R.id.iv_live_gift);
        ivLiveShare = (ImageView) view.findViewById(R.id.iv_live_share);
        llLiveMessageInput = (LinearLayout) view.findViewById(R.id.ll_live_message_input);
        // The background must be a GradientDrawable in the layout or this cast throws
        // ClassCastException. Setting the color changes the drawable in place; #40000000 is black
        // at roughly 25% opacity.
        GradientDrawable bg = (GradientDrawable) llLiveMessageInput.getBackground();
        bg.setColor(Color.parseColor("#40000000"));
        llLiveMessageInput.setBackground(bg);
        // Viewers see the gift button and get no public button; hosts keep the public button and
        // lose the gift button. The More button shows for both.
        if (!isHost()) {
            ivLivePublic.setVisibility(View.GONE);
            ivLiveMore.setVisibility(View.VISIBLE);
            ivLiveGift.setVisibility(View.VISIBLE);
            ivLiveGift.setOnClickListener(this);
        } else {
            ivLiveMore.setVisibility(View.VISIBLE);
            ivLiveGift.setVisibility(View.GONE);
        }
        // Type 3 hides the public button for hosts as well, overriding the choice above.
        if (mLiveType == 3) {
            ivLivePublic.setVisibility(View.GONE);
        }


        rl_business = view.findViewById(R.id.rl_business);
        rl_business_all = view.findViewById(R.id.rl_business_all);
        iv_business = view.findViewById(R.id.iv_business);
        iv_business_all = view.findViewById(R.id.iv_business_all);
        tv_business = view.findViewById(R.id.tv_business);
        tv_business_all = view.findViewById(R.id.tv_business_all);
        ivBg = view.findViewById(R.id.iv_bg);
        ll_vp_dot = view.findViewById(R.id.ll_vp_dot);
        rl_widget = view.findViewById(R.id.rl_widget);

        // Only viewers get the swipe-to-clear gesture; the host's render view keeps no touch
        // listener.
        if (!isHost()) {
            View.OnTouchListener listener = new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            posX = event.getX();
                            break;
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP:
                            // A horizontal drag of more than 5 px decides the direction; smaller
                            // movement counts as a tap. curPosX keeps its value from the previous
                            // gesture until a new ACTION_MOVE arrives, so a tap with no move is
                            // compared against the last drag's end point.
                            if (curPosX - posX > 0 && (Math.abs(curPosX - posX) > 5)) {
                                    // A rightward swipe hides the widget layer, so any pending
                                    // timer that would clear the screen is cancelled first to stop
                                    // it firing on an already hidden layout.
                                    if (mClearScreenTimer != null) {
                                        mClearScreenTimer.cancel();
                                    }
                                    translateLayout(0, 1);
                            } else if (curPosX - posX < 0 && (Math.abs(curPosX - posX) > 5)) {
                                    translateLayout(1, 0);
                                if (mIsScreenLandscape) {
                                    delayToClearScreen();
                                }
                            } else {
                                // A tap in landscape shows the layer and restarts the countdown;
                                // in portrait a tap changes nothing.
                                if (mIsScreenLandscape) {
                                    translateLayout(1, 0);
                                    delayToClearScreen();//重新计时，恢复全屏
                                }
                            }

                            break;
                        case MotionEvent.ACTION_MOVE:
                            curPosX = event.getX();
                            break;
                    }
                    // Returning true consumes every event, so the video view and widget layer
                    // never pass touches on to views beneath them.
                    return true;
                }
            };

            rl_widget.setOnTouchListener(listener);
            mRenderView.setOnTouchListener(listener);
        }


        // This lookup and the ones after it use rootView rather than the view parameter, so they
        // only work when initView is called with rootView.
        tvRecommend = rootView.findViewById(R.id.tv_recommend);
        // The recommend entry is shown and clickable only for viewers; for the host it keeps
        // whatever visibility the layout gives it.
        if (!isHost()) {
            tvRecommend.setVisibility(View.VISIBLE);
            tvRecommend.setOnClickListener(this);
        }

        lottie_member_enter = rootView.findViewById(R.id.lottie_member_enter);
        tvLiveTitle = rootView.findViewById(R.id.tv_live_title);
        civ_avatar1 = rootView.findViewById(R.id.civ_avatar1);
        civ_avatar2 = rootView.findViewById(R.id.civ_avatar2);
        civ_avatar3 = rootView.findViewById(R.id.civ_avatar3);
        iv_member_avatar_open = rootView.findViewById(R.id.iv_member_avatar_open);
        iv_member_avatar_open.setOnClickListener(this);
        tv_member_avatar_close = rootView.findViewById(R.id.tv_member_avatar_close);
        tv_member_avatar_close.setOnClickListener(this);
        rl_live_avatar = rootView.findViewById(R.id.rl_live_avatar);
        rl_live_avatar.setOnClickListener(this);

        // A new drawable is built here instead of recoloring the existing background, so the close
        // button gets a solid dark oval whatever background the layout set.
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.OVAL);
        gd.setColor(Color.parseColor("#3C3C3C"));
        tv_member_avatar_close.setBackground(gd);

        rl_effect_enter = rootView.findViewById(R.id.rl_effect_enter);
        ll_effect_name = rootView.findViewById(R.id.ll_effect_name);
        civ_effect_avatar = rootView.findViewById(R.id.civ_effect_avatar);
        iv_effect_star = rootView.findViewById(R.id.iv_effect_star);
        tv_effect_nickname = rootView.findViewById(R.id.tv_effect_nickname);
        tv_effect_desc = rootView.findViewById(R.id.tv_effect_desc);
        v_effect_line_top = rootView.findViewById(R.id.v_effect_line_top);
        v_effect_line_bottom = rootView.findViewById(R.id.v_effect_line_bottom);
        iv_effect_img = rootView.findViewById(R.id.iv_effect_img);
        viewSwitcher = (TextSwitcher) rootView.findViewById(R.id.view_switcher);
        // Any children already in the switcher are removed before setFactory, which is meant for
        // an empty switcher; this keeps initView safe to run again on a cached rootView.
        if (viewSwitcher.getChildCount() > 0) {
            viewSwitcher.removeAllViews();
        }
        viewSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                // The factory is called for each child the switcher creates. Each child is a
                // single-line white 16sp label with a wider left padding, so member-enter text
                // scrolls in and out on one line.
                TextView textView = new TextView(getActivity());
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                textView.setTextColor(Color.WHITE);
                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setMaxLines(1);
                textView.setPadding(ScreenUtil.dip2px(8f), ScreenUtil.dip2px(4f), ScreenUtil.dip2px(4f), ScreenUtil.dip2px(4f));
                return textView;
            }
        });
        final Animation animIn = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_live_member_in);
        final Animation animOut = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_live_member_out);
        viewSwitcher.setInAnimation(animIn);
        viewSwitcher.setOutAnimation(animOut);

        //消息列表占屏幕三分之一以上时，把高度固定为100dp
        int listViewHeight = mListViewMsgItems.getMeasuredHeight();
        int rawHeight = ScreenUtil.getDisplayHeight();
        // Integer division: a screen 1920 px tall over a 700 px list gives 2, so the list is
        // pinned to 100dp; a 500 px list gives 3 and is also pinned. If the list has not been
        // measured yet its height is 0 and this division throws ArithmeticException.
        if (rawHeight / listViewHeight <= 3) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mListViewMsgItems.getLayoutParams();
            layoutParams.height = ScreenUtil.dip2px(100f);
            mListViewMsgItems.setLayoutParams(layoutParams);
        }
    }
}

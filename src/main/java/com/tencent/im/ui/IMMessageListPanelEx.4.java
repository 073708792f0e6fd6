package com.tencent.im.ui;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.ui.screen.stock.BBSActivity;
import com.android.dazhihui.ui.screen.stock.LoginMainScreen;
import com.android.dazhihui.ui.widget.CircleImageView;
import com.android.dazhihui.ui.widget.CirclePageIndicator;
import com.android.dazhihui.ui.widget.DrawerLayout;
import com.android.dazhihui.ui.widget.image.DzhLruCache;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tencent.im.adapter.IMMsgAdapter;
import com.tencent.im.fragment.VipGroupFragment;
import com.tencent.im.lianmai.listener.LianmaiStatusListener;
import com.tencent.im.listener.OnItemClickListener;
import com.tencent.im.live.helper.ILiveMsg;
import com.tencent.im.model.Container;
import com.tencent.im.util.ScreenUtil;
import com.tencent.im.view.IncomingMsgPrompt;
import com.tencent.im.view.MaxHeightWebView;
import com.tencent.im.view.MsgListFetchLoadMoreView;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMGroupEventListener;
import com.tencent.qcloud.timchat.model.Message;
import java.util.ArrayList;
import java.util.List;

public class IMMessageListPanelEx implements View.OnClickListener, LianmaiStatusListener, ILiveMsg, TIMGroupEventListener {

    LinearLayoutManager msgLayoutManager;
    private IMMsgAdapter adapter;
    private List<Message> items;
    private List<Message> itemsBackup;
    private RecyclerView messageListView;
    private ImageView listviewBk;
    private TextView renci;
    private TextView renshu;
    private TextView service_name;
    private LinearLayout renci_layout;
    private CircleImageView header;
    private ImageView point;

    private ImageView service_image;
    LottieAnimationView lottieAnimationView;

    private RelativeLayout groupmenber_layout;
    private LinearLayout notice_layout;
    private RelativeLayout video_layout;
    private CircleImageView video_img;
    private ImageView video_image;
    private RelativeLayout zhibo_layout;
    private CircleImageView zhibo_image;
    private RelativeLayout shop_layout;
    private LinearLayout service_layout;
    private ImageView group_notice;
    private ImageView shouqi;

    private TextView shopname;
    private CircleImageView shopheader;

    private LinearLayout group_tips_layout;
    private TextView group_tips_content;
    private ImageView group_tips_btn;
    private LinearLayout group_vip_layout;

    private boolean showTips = false;
    private View pagerlayout;
    protected ViewPager noticepager;
    protected PagerAdapter middlePagerAdapter;
    protected CirclePageIndicator middleCirclePageIndicator;
    protected DrawerLayout bottomDrawerLayout;
    private Handler loopHandler;
    private IncomingMsgPrompt incomingMsgPrompt;
    private final RecyclerView.AdapterDataObserver observer;
    private LinearLayout mGoupAitLayout;
    private List<Message> tipsItems;

    private View rootView;
    public Container container;
    private OnItemClickListener listener;

    public static List<String> showNoticeGroupList = new ArrayList<>();
    private List<String> mData;
    public String shopUrl;
    String noticeLink;
    String noticeName;
    String noticeImageUrl;

    /**
     * Binds every view of the panel and sets up the message list around anchor. Most header areas
     * start GONE and are shown later. Requires rootView and container to be set, and mData and
     * loopHandler before the pager code runs.
     */
    private void initListView(Message anchor) {
        listviewBk = (ImageView) rootView.findViewById(R.id.message_activity_background);
        messageListView = (RecyclerView) rootView.findViewById(R.id.messageListView);
        bottomDrawerLayout = (DrawerLayout) rootView.findViewById(R.id.messageActivityLayout);
        mGoupAitLayout = (LinearLayout) rootView.findViewById(R.id.group_ait_layout);
        msgLayoutManager = new LinearLayoutManager(container.activity);
        messageListView.setLayoutManager(msgLayoutManager);
        // Asks parent views not to intercept this list's touch events, so outer scrolling
        // containers do not take vertical drags away from the message list.
        messageListView.requestDisallowInterceptTouchEvent(true);
        messageListView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // 隐藏软键盘，高级表情盘，更多盘
                    container.proxy.shouldCollapseInputPanel();
                }
                // Returning false lets the list still scroll and handle the touch. Only the input
                // panel collapse is added on press.
                return false;
            }
        });
        messageListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    // 隐藏软键盘，高级表情盘，更多盘
                    container.proxy.shouldCollapseInputPanel();
                }
                // Only at rest does the list check whether the newest message is visible. If it
                // is, the drawer is told, and the incoming-message prompt is cleared.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    boolean visible = isLastMessageVisible();
                    bottomDrawerLayout.setLastItemVisible(visible);
                    if (visible) {
                        incomingMsgPrompt.onScrollToBottom();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy > 0) {
                    int childCount = msgLayoutManager.getChildCount();
                    int itemCount = msgLayoutManager.getItemCount();
                    int firstVisiblePosition = msgLayoutManager.findFirstVisibleItemPosition();
                    // Visible child count plus first visible position reaching the item count
                    // means the last item is on screen. Only downward scrolls (dy > 0) are
                    // checked. For example, 5 children from position 15 with 20 items triggers the
                    // check.
                    if (childCount + firstVisiblePosition >= itemCount) {
                        bottomDrawerLayout.getObserver().onChanged();
                    }
                }
            }
        });
        messageListView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 隐藏软键盘，高级表情盘，更多盘
                container.proxy.shouldCollapseInputPanel();
            }
        });

        messageListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        items = new ArrayList<>();
        itemsBackup = new ArrayList<>();
        adapter = new IMMsgAdapter(messageListView, items, container);
        // The observer is registered before the adapter is attached to the list, so it sees every
        // change from the first load on.
        adapter.registerAdapterDataObserver(observer);
        adapter.setFetchMoreView(new MsgListFetchLoadMoreView());
        adapter.setLoadMoreView(new MsgListFetchLoadMoreView());
        adapter.setEventListener(new MsgItemEventListener());
        // Fetch and load listeners are set before setAdapter, so the first layout can already ask
        // for more messages around anchor.
        initFetchLoadListener(anchor);
        messageListView.setAdapter(adapter);
        messageListView.addOnItemTouchListener(listener);

        // This horizontal layout manager is created here but not attached to any view in this
        // method.
        LinearLayoutManager s = new LinearLayoutManager(container.activity);
        s.setOrientation(LinearLayoutManager.HORIZONTAL);
        group_tips_layout = (LinearLayout) rootView.findViewById(R.id.group_tips_layout);
        group_tips_content = (TextView) rootView.findViewById(R.id.group_tips_content);
        group_tips_btn = (ImageView) rootView.findViewById(R.id.group_tips_btn);

        group_vip_layout = (LinearLayout) rootView.findViewById(R.id.group_vip_layout);
        group_vip_layout.setVisibility(View.GONE);
        group_vip_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Functions.statisticsUserAction("", 20929);
                // Type 0 when stockCode is in the user's own index list, otherwise 1, passed to
                // BBSActivity.
                boolean b=Functions.isMyHSIndex(VipGroupFragment.stockCode);
                int type;
                if (b) {
                    type = 0;
                } else {
                    type = 1;
                }
                BBSActivity.startActivity(container.activity, VipGroupFragment.stockCode, VipGroupFragment.stockName, type);
            }
        });


        // tipsItems is only created for group sessions. In other session types it stays null.
        if (container.sessionType == TIMConversationType.Group) {
            tipsItems = new ArrayList<>();
        }
        group_tips_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpTipsActivity();
            }
        });
        group_tips_btn.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                jumpTipsActivity();
            }
        });
        // showTips starts false, so the tips row and button start hidden unless the flag is set
        // before this call.
        if(!showTips){
            group_tips_layout.setVisibility(View.GONE);
            group_tips_btn.setVisibility(View.GONE);
        }

        renci_layout = (LinearLayout) rootView.findViewById(R.id.renci_layout);
        renshu = (TextView) rootView.findViewById(R.id.renshu);
        renci = (TextView) rootView.findViewById(R.id.renci);
        renci_layout.setVisibility(View.GONE);
        service_layout = (LinearLayout) rootView.findViewById(R.id.service_layout);
        service_name = (TextView) rootView.findViewById(R.id.name_service);
        service_image = (ImageView) rootView.findViewById(R.id.group_service);
        service_layout.setVisibility(View.GONE);
        service_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getServiceLink();
            }
        });

        zhibo_layout = (RelativeLayout) rootView.findViewById(R.id.zhibo_layout);
        zhibo_image = (CircleImageView) rootView.findViewById(R.id.zhibo_img);
        zhibo_layout.setVisibility(View.GONE);
        zhibo_layout.setOnClickListener(this);


        video_layout = (RelativeLayout) rootView.findViewById(R.id.video_layout);
        video_image = (ImageView) rootView.findViewById(R.id.video_img);
        video_layout.setVisibility(View.GONE);
        video_layout.setOnClickListener(this);


        groupmenber_layout = (RelativeLayout) rootView.findViewById(R.id.groupmenber_layout);
        header = (CircleImageView) rootView.findViewById(com.ralviro.sdk.R.id.header);
        point = (ImageView) rootView.findViewById(com.ralviro.sdk.R.id.header);
        groupmenber_layout.setVisibility(View.GONE);
        point.setVisibility(View.GONE);
        lottieAnimationView = rootView.findViewById(R.id.lottie_play);


//预览广告page
        noticepager = (ViewPager) rootView.findViewById(R.id.noticepager);
        middleCirclePageIndicator = (CirclePageIndicator) rootView.findViewById(R.id.middle_menu);
        middleCirclePageIndicator.setRect(true);
        pagerlayout = (View) rootView.findViewById(R.id.pagerlayout);
        pagerlayout.setVisibility(View.GONE);

//社群店铺
        shop_layout = (RelativeLayout) rootView.findViewById(R.id.shop_layout);
        shopheader = (CircleImageView) rootView.findViewById(R.id.shopheader);
        shopname = (TextView) rootView.findViewById(R.id.shopname);
        shop_layout.setVisibility(View.GONE);

        notice_layout = (LinearLayout) rootView.findViewById(R.id.notice_layout);
        group_notice = (ImageView) rootView.findViewById(R.id.group_notice);
        shouqi = (ImageView) rootView.findViewById(R.id.shouqi);
        notice_layout.setVisibility(View.GONE);
        notice_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showNotice();
            }
        });

        shouqi.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the pending message 1 from initNoticepager and sends it at once, so the
                // same handler step runs now instead of after the 2000 ms delay.
                loopHandler.removeMessages(1);
                loopHandler.sendEmptyMessage(1);
            }
        });
    }

    private void addPagerShop() {
        // No shop page without a shop address. mData and the pager are then left as they are.
        if (TextUtils.isEmpty(shopUrl)) {
            return;
        }
        boolean flag = false;
        // mData works as an ordered set of page keys. Each key is added at most once, and its
        // position is its page index.
        for (String str : mData) {
            if (str.equals("shop")) {
                flag = true;
                break;
            }
        }
        if (!flag) {
            mData.add("shop");
        }
        initNoticepager();
    }

    private void addPagerNotice() {
        // A notice page is added only when it has a name or an image. Both empty means nothing to
        // show.
        if (TextUtils.isEmpty(noticeName) && TextUtils.isEmpty(noticeImageUrl)) {
            return;
        }
        boolean flag = false;
        for (String str : mData) {
            if (str.equals("notice")) {
                flag = true;
                break;
            }
        }
        if (!flag) {
            mData.add("notice");
        }
        initNoticepager();
        // Added after initNoticepager, so the first build still shows the full pager. Any later
        // build for this account shows only the collapsed notice entry. The list is static, so
        // this lasts across panel instances. The same account can be added more than once.
        showNoticeGroupList.add(container.account);
    }

    /**
     * Rebuilds the shop/notice pager from mData and decides whether it shows in full or as the
     * collapsed notice entry.
     */
    private void initNoticepager() {
        int size = mData.size();
        // With no pages, the pager area and its collapse button are hidden and no adapter is
        // built.
        if (size <= 0) {
            pagerlayout.setVisibility(View.GONE);
            shouqi.setVisibility(View.GONE);
            return;
        }
        // Once this account is in showNoticeGroupList, the pager stays hidden and only the small
        // notice entry shows. addPagerNotice adds the account after the first display, so the
        // pager shows in full at most once per account per process.
        if (showNoticeGroupList.contains(container.account)) {
            pagerlayout.setVisibility(View.GONE);
            shouqi.setVisibility(View.GONE);
            notice_layout.setVisibility(View.VISIBLE);
        } else {
            pagerlayout.setVisibility(View.VISIBLE);
            shouqi.setVisibility(View.VISIBLE);
            // Message 1 is cleared before it is queued, so repeated calls leave one pending
            // message 1, due 2000 ms after the latest call.
            loopHandler.removeMessages(1);
            loopHandler.sendEmptyMessageDelayed(1, 2000);
        }
        middlePagerAdapter = new PagerAdapter() {
            private int mChildCount = 0;

            // Content changes are shown by creating a new adapter instead.
            @Override
            public void notifyDataSetChanged() {
            }

            @Override
            public int getItemPosition(Object object) {
                // Returning POSITION_NONE makes the pager treat every page as removed whenever it
                // re-checks positions, so no stale shop or notice page is kept.
                return POSITION_NONE;
            }

            @Override
            public int getCount() {
                return mData.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object obj) {
                return view == obj;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public Object instantiateItem(final ViewGroup container, final int position) {
                // Any key other than "shop" is drawn as a notice page. mData only ever gets "shop"
                // or "notice" here.
                if (mData.get(position).equals("shop")) {
                    View view1 = View.inflate(IMMessageListPanelEx.this.container.activity, R.layout.group_huishop_page, null);
                    MaxHeightWebView webView_shop = view1.findViewById(R.id.webview_shop);
                    String[] pagesLinks = LinkageJumpUtil.manageUrl(shopUrl, "");
                    // Index 2 of the array from manageUrl holds the needs-login flag as text.
                    // Boolean.parseBoolean gives false for anything but "true", so null or odd
                    // values mean no login. Index 1 holds the address loaded below.
                    boolean isNeedLogin = Boolean.parseBoolean(pagesLinks[2]);
                    if (isNeedLogin) {
                        if (!UserManager.getInstance().isLogin()) {
                            // The login screen is opened, but the page is still built and loaded
                            // right away, without waiting for the login result.
                            Intent loginIntent = new Intent(IMMessageListPanelEx.this.container.activity, LoginMainScreen.class);
                            loginIntent.putExtra("REGISTER_FROM_TYPE", "FROM_STOCK");
                            IMMessageListPanelEx.this.container.activity.startActivity(loginIntent);
                        }
                    }
                    SensorsDataAutoTrackHelper.loadUrl(webView_shop, pagesLinks[1]);
                    container.addView(view1);
                    return view1;
                } else {
                    View view1 = View.inflate(IMMessageListPanelEx.this.container.activity, R.layout.group_notice_page, null);
                    TextView nameView = view1.findViewById(R.id.name2);
                    ImageView image = view1.findViewById(R.id.iv_image2);
                    TextView jumpview = view1.findViewById(R.id.jump2);
                    View textOpenFL = view1.findViewById(R.id.text_open_style2);
                    View jump = view1.findViewById(R.id.jumpl);
                    // An image takes precedence over text: with a non-empty noticeImageUrl, only
                    // the image is shown, and the name and arrow are hidden.
                    if (TextUtils.isEmpty(noticeImageUrl)) {
                        textOpenFL.setVisibility(View.VISIBLE);
                        nameView.setVisibility(View.VISIBLE);
                        image.setVisibility(View.GONE);
                        String text = "公告：" + noticeName;
                        SpannableString spannableString = new SpannableString(text);
                        try {
                            ForegroundColorSpan blue = new ForegroundColorSpan(Color.parseColor("#486bbf"));
                            // Span 0..3 covers the three-character prefix "公告：", coloring only the
                            // prefix and not noticeName. If noticeName is null, the text ends with
                            // "null".
                            spannableString.setSpan(blue, 0, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        } catch (Exception ignored) {
                        }
                        nameView.setText(spannableString);
                        // The jump arrow only shows when there is a link. The text area below
                        // still gets a click handler either way.
                        jump.setVisibility(TextUtils.isEmpty(noticeLink) ? View.GONE : View.VISIBLE);
                    } else {
                        nameView.setVisibility(View.GONE);
                        jump.setVisibility(View.GONE);
                        textOpenFL.setVisibility(View.GONE);
                        image.setVisibility(View.VISIBLE);
                        DzhLruCache.getInstance(IMMessageListPanelEx.this.container.activity).displayImage(noticeImageUrl, image);
                        // Without a link, the image gets no click handler, so tapping it does
                        // nothing.
                        if (!TextUtils.isEmpty(noticeLink)) {
                            image.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    LinkageJumpUtil.gotoPageAdv(noticeLink, IMMessageListPanelEx.this.container.activity, null, null);
                                    Functions.statisticsUserAction("", 20696);
                                    Functions.statisticsUserAction("", 21219);
                                }
                            });
                        }
                    }
                    textOpenFL.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            LinkageJumpUtil.gotoPageAdv(noticeLink, IMMessageListPanelEx.this.container.activity, null, null);
                            Functions.statisticsUserAction("", 20696);
                            Functions.statisticsUserAction("", 21219);
                        }
                    });
                    jump.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            LinkageJumpUtil.gotoPageAdv(noticeLink, IMMessageListPanelEx.this.container.activity, null, null);
                            Functions.statisticsUserAction("", 20696);
                            Functions.statisticsUserAction("", 21219);
                        }
                    });
                    container.addView(view1);
                    return view1;
                }
            }
        };
        noticepager.setAdapter(middlePagerAdapter);
        middleCirclePageIndicator.setViewPager(noticepager);
        // With only one page, the indicator dots are hidden and no page-turn message is scheduled.
        if (size <= 1) {
            middleCirclePageIndicator.setVisibility(View.GONE);
        } else {
            middleCirclePageIndicator.setVisibility(View.VISIBLE);
            // Message 0 is only scheduled when there are at least two pages, 3000 ms from now. It
            // is removed first so rebuilding the pager never leaves two queued.
            loopHandler.removeMessages(0);
            loopHandler.sendEmptyMessageDelayed(0, 3000);
        }
    }

    int duration;

    /**
     * Collapses the notice pager into the small notice entry with a shrink-and-slide animation.
     */
    public void hideNotice() {
        try {
            shouqi.setVisibility(View.GONE);
            int screenWidth = ScreenUtil.getDisplayWidth();
            // screenWidth / 2 is integer division, so an odd width drops the half pixel. For
            // example, 1081 gives 540.
            TranslateAnimation xtranslate = new TranslateAnimation(0f, screenWidth / 2, 0f,
                    0f);
            AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0.3f);
            // Pivot (1.0, 0.5) of the view itself shrinks the pager toward the middle of its right
            // edge, while the translation moves it half a screen to the right. On a 1080 px
            // display it shifts 540 px.
            ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0f, 1.0f, 0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f);

            // duration is a field and starts at 0. Unless it is set elsewhere, the animation ends
            // at once and the views switch right away.
            alphaAnimation.setDuration(duration);
            xtranslate.setDuration(duration);
            scaleAnimation.setDuration(duration);
            // true makes all child animations share the set's accelerating interpolator. The alpha
            // animation is configured but never added, so the pager does not fade.
            AnimationSet set = new AnimationSet(true);
            set.addAnimation(scaleAnimation);
            set.addAnimation(xtranslate);
            set.setDuration(duration);
            set.setInterpolator(new AccelerateInterpolator());
            set.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    pagerlayout.setVisibility(View.GONE);
                    notice_layout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            pagerlayout.startAnimation(set);
        } catch (Exception e) {
            e.printStackTrace();
            pagerlayout.setVisibility(View.GONE);
            shouqi.setVisibility(View.GONE);
        }
        // This runs whether or not the animation started.
        Functions.statisticsUserAction("", 21278);
    }

}

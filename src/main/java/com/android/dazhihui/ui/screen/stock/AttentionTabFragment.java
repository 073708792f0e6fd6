/*
 * Drives a feed screen of posts from followed users: a header strip of up to ten followed users, a
 * paged post list with likes, dismissals and video playback, and, when logged out, a list of
 * recommended users with follow buttons. Login changes, pull-to-refresh, paging, the filter picker
 * and a "RefreshData" broadcast all lead to requestAttentionLists, whose reply fills headerDatas
 * and attentionLists and then starts live-status, member-grade, nickname (protocol 3016) and
 * relation lookups that decorate the rows. Each HTTP request kind keeps its latest instance in a
 * field, and handleResponse, netException and handleTimeout pick a branch by comparing the request
 * against those fields. initView must bind the views before initData wires adapters and listeners,
 * and the receiver and listeners registered there are removed again in onDestroy.
 */
package com.android.dazhihui.ui.screen.stock;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.HuiXinLoginManager;
import com.android.dazhihui.LoginListener;
import com.android.dazhihui.R;
import com.android.dazhihui.TokenManager;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.HttpRequest2;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketWriter;
import com.android.dazhihui.network.packet.ProtocolPacket;
import com.android.dazhihui.network.packet.RawResponse;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponseListener2;
import com.android.dazhihui.network.packet.ResponsePacket;
import com.android.dazhihui.ui.controller.ConfigController;
import com.android.dazhihui.ui.huixinhome.FriendsRedManager;
import com.android.dazhihui.ui.huixinhome.adapter.AttentionEmptyListAdapter;
import com.android.dazhihui.ui.huixinhome.adapter.AttentionListAdapter;
import com.android.dazhihui.ui.huixinhome.adapter.AttentionTabHeaderAdapter;
import com.android.dazhihui.ui.huixinhome.inter.FriendCircleInter;
import com.android.dazhihui.ui.huixinhome.inter.HotGroupItemInter;
import com.android.dazhihui.ui.huixinhome.model.AttentionTabVo;
import com.android.dazhihui.ui.huixinhome.model.AttentionUserVo;
import com.android.dazhihui.ui.huixinhome.model.HotGroupResultVo;
import com.android.dazhihui.ui.huixinhome.model.HotRecommendVo;
import com.android.dazhihui.ui.huixinhome.model.HuiXinLiveStatusVo;
import com.android.dazhihui.ui.model.stock.LeftMenuConfigManager;
import com.android.dazhihui.ui.model.stock.NewsStockManger;
import com.android.dazhihui.ui.screen.AdvertBaseFragment;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.widget.CustomCircleProgress;
import com.android.dazhihui.ui.widget.PraiseButton;
import com.android.dazhihui.ui.widget.RecommendDelOperPopupWindow;
import com.android.dazhihui.ui.widget.dzhrefresh.BaseRefreshView;
import com.android.dazhihui.ui.widget.dzhrefresh.LoadAndRefreshView;
import com.android.dazhihui.util.CheckSumBuilder;
import com.android.dazhihui.util.CommonUtils;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.GroupSetManager;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.activity.HuixinPersonalHomePageActivity;
import com.tencent.im.activity.personalhome.FriendRequestUtil;
import com.tencent.im.bean.GroupMemberLevelBean;
import com.tencent.im.util.ScreenUtil;
import com.tencent.liteav.demo.play.utils.TCDensityUtil;
import com.tencent.qcloud.xiaoshipin.common.UgsvManager;
import com.tencent.qcloud.xiaoshipin.common.utils.VideoPlayHelper;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关注
 */

public class AttentionTabFragment extends AdvertBaseFragment implements View.OnClickListener , LoginListener,FriendsRedManager.OnFriendsRedChangeListener ,FriendRequestUtil.RelationListCallback{
    /**
     * onActivityResult treats a result with this request code and non-null data as a like-state
     * update for one post, read from its "postId" and "liked" extras.
     */
    public static final int REQUEST_CODE_HYQ_DETAIL = 101;
    /**
     * Created in initData with this fragment as owner; it is started and stopped with tab
     * visibility, receives protocol 2955 replies, and gets every failure or timeout that matches
     * no request field here.
     */
    NewsStockManger newsStockManger;
    private View rootView;
    private VideoPlayHelper videoPlayHelper;
    private View headerView;
    private RecyclerView recyclerview;
    private View emptyHeader;
    private View emptyFooter;
    private View headerDivider;
    private LinearLayout attentionEmpty;
    private TextView emptyHeaderTv;
    private TextView emptyLoginTv;
    private AttentionTabHeaderAdapter attentionTabHeaderAdapter;
    private LoadAndRefreshView mRefreshListView;
    private LoadAndRefreshView emptyRefreshListView;
    private ListView listview;//显示内容的ListView,包括headerView
    private AttentionListAdapter adapter;//显示内容的adapter
    private ListView emptyListView;
    private AttentionEmptyListAdapter emptyListAdapter;

    /**
     * Each field holds only the newest request of its kind; the response callbacks compare by
     * identity, so once a new request of a kind is built only that newest one reaches its branch.
     */
    private HttpRequest2 attentionListRequest;
    private HttpRequest2 noInterestRequest;
    private HttpRequest2 hotRecomendRequest;
    private HttpRequest2 attentionRequest;//关注
    private HttpRequest2 attentionCancelRequest;
    private HttpRequest2 zanRequest;
    private HttpRequest2 interactiveMsgRequest;

    /**
     * Tags set on live status requests: REQUEST_HEADER when the ids come from the header follow
     * list, REQUEST_LIST when they come from list posts; the response reads the tag back to choose
     * which live lists to update.
     */
    private static final int REQUEST_HEADER = 1;
    private static final int REQUEST_LIST = 2;
    public static final String REQUEST_ATTENTION_LISTS = NetworkConfig.ci;
    public static final String REQUEST_NOT_INTERRESTED = NetworkConfig.ch + "/users/interest/list";
    public static final String REQUEST_HOT_RECOMMEND = NetworkConfig.ch + "/hotrecommend?";
    public static final String REQUEST_HUIYOUQUAN_LIST = NetworkConfig.ch + "/huixin/friends?";
    /**
     * Filter values sent as the type query parameter and chosen in the bottom picker: 0 for
     * everything, 1 for friends, 2 for followed users; refresh also picks the empty-state text
     * from them.
     */
    private int TYPE_ALL = 0;
    private int TYPE_FRIEND = 1;
    private int TYPE_ATTENTION = 2;
    private View footerView;

    //推荐列表
    private String moreUrl;
    /**
     * Link behind the empty list's header and footer more buttons, taken from the hot recommend
     * reply; moreUrl, set from the post list reply, is opened instead by the header strip's
     * trailing item.
     */
    private String hotRecommendUrl;
    private List<HotRecommendVo.HotRecommenBean> recommendList = new ArrayList<>();
    /**
     * operAttentionView and operPosition remember the follow button and row last tapped in the
     * empty list; the follow and unfollow handlers read them to re-enable that button and update
     * that row.
     */
    private View operAttentionView;
    private int operPosition;
    //列表
    private int msgCount;
    /**
     * Followed users shown in the header strip, at most ten; rebuilt on each first-page reply,
     * reusing existing entries by userId so nicknames already filled by the 3016 reply survive a
     * reload.
     */
    private List<AttentionUserVo> headerDatas = new ArrayList<>();
    /**
     * Posts from all loaded pages, handed to AttentionListAdapter at construction; cleared only
     * when a first-page reply carries docs, so every edit here is followed by
     * notifyDataSetChanged.
     */
    private List<HotGroupResultVo> attentionLists = new ArrayList<>();
    /**
     * Authors reported online: liveIds for list posts, headLiveIds for the header strip; both are
     * cleared on a first-page reload and then edited entry by entry by live status replies.
     */
    List<HuiXinLiveStatusVo.DataBean.ResultBean> liveIds = new ArrayList<>();
    List<HuiXinLiveStatusVo.DataBean.ResultBean> headLiveIds = new ArrayList<>();
    /** The live status requests under way: their request holds its listener weakly. */
    private final List<ResponseListener2> liveStatusListeners = Collections.synchronizedList(new ArrayList<ResponseListener2>());
    private RelativeLayout rl_new_message;
    private TextView tv_new_message;
    /**
     * One-based page of the post list; loadMoreData raises it before requesting, and a failed or
     * timed-out list request lowers it again unless it is already 1.
     */
    private int curPage = 1;
    private GroupSetManager groupSetManager;
    /**
     * Post whose dismiss popup was opened last; it is removed from attentionLists either directly
     * (logged out or no reason chosen) or when the not-interested request succeeds.
     */
    private HotGroupResultVo operData;
    /**
     * Member grade per author accid, filled by queryLevelRequest; entries are only added, never
     * replaced.
     */
    Map<String, GroupMemberLevelBean> gradesMap = new HashMap<>();
    private ProtocolPacket mRequest3016;
    private int type = TYPE_ALL;

    private Dialog dzhLoadingDialog;
    private RelativeLayout mRlSelectType;
    private TextView mTvType;
    private TextView mTvAttentionEmpty;
    private PopupWindow popupWindow;
    private View popupView_select_type;
    private TextView tv1, tv2, tv3, cancel_tv;
    private View view1, view2;
    private TranslateAnimation animation;
    LinearLayout.LayoutParams ll_params;
    private LinearLayout ll_gray;
    /**
     * User name stored after each login; loginStatusChange compares against it to tell when the
     * same user has logged in again.
     */
    private String mLastLoginUserName = "";
    /**
     * Set to null in onPause and created again on demand by requestRelation.
     */
    private FriendRequestUtil friendRequestUtil;

    public static AttentionTabFragment newInstance() {
        return new AttentionTabFragment();
    }

    /**
     * Stock quote updates run only while this tab is visible; newsStockManger is created in
     * initData, so this relies on initData having run.
     */
    @Override
    public void onFragmentChanged(boolean isHidden) {
        super.onFragmentChanged(isHidden);
        if (isHidden) {
            newsStockManger.stop();
        } else {
            newsStockManger.start();
        }
    }

    /**
     * The helper is created before any view exists so initData can attach it to the post list;
     * pause, resume, hide and destroy are forwarded to it by the lifecycle methods below.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videoPlayHelper = new VideoPlayHelper(getActivity());

    }

    /**
     * The header, footer and empty-state layouts are inflated without a parent because they are
     * attached later as ListView header or footer views in initData and updateFooterView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setStatisticsPageName("27");
        rootView = inflater.inflate(R.layout.tab_attention_fragment, container, false);
        emptyHeader = inflater.inflate(R.layout.item_attention_empty_header, null);
        emptyFooter = inflater.inflate(R.layout.item_attention_empty_footer, null);
        headerView = inflater.inflate(R.layout.tab_attention_header, null);
        footerView = inflater.inflate(R.layout.tab_attention_footer, null);
        return rootView;
    }

    /**
     * initView must run first: initData sets adapters on views bound there, and refresh later
     * shows the loading dialog that initView fetches.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initData();
    }

    /**
     * After friendRequestUtil is dropped here, the next requestRelation builds a new one before
     * sending.
     */
    @Override
    public void onPause() {
        super.onPause();
        friendRequestUtil = null;
        if (videoPlayHelper != null) {
            videoPlayHelper.onPause();
        }
    }

    /**
     * Follow relations are fetched again on every resume, so the follow state shown in the list is
     * re-read from the server each time the tab returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (videoPlayHelper != null) {
            videoPlayHelper.onResume(getView());
        }
        requestRelation(); //请求关注关系
    }

    @Override
    public void beforeHidden() {
        super.beforeHidden();
        //切换到其他页面后全部暂停
        if (videoPlayHelper != null) {
            videoPlayHelper.resetItem();
        }
    }

    /**
     * Binds views from several separately inflated trees: the root layout, the list header (filter
     * selector, message banner, tips bar, follow strip) and the empty-state header and footer. The
     * casts expect the host to be a BaseActivity whose loading dialog is a CustomCircleProgress.
     */
    private void initView() {
        mRefreshListView = (LoadAndRefreshView) rootView.findViewById(R.id.hotLoadAndRefreshView);
        emptyRefreshListView = (LoadAndRefreshView) rootView.findViewById(R.id.emptyLoadAndRefreshView);
        recyclerview = (RecyclerView) headerView.findViewById(R.id.recyclerview);
        headerDivider = headerView.findViewById(R.id.divider3);
        tips_content = (TextView) headerView.findViewById(R.id.tips_content);
        tv_new_message = (TextView) headerView.findViewById(R.id.tv_new_message);
        rl_new_message = (RelativeLayout) headerView.findViewById(R.id.rl_new_message);
        headerView.findViewById(R.id.ll_new_message).setOnClickListener(this);
        mRlSelectType = (RelativeLayout) headerView.findViewById(R.id.rl_select_type);
        mTvType = (TextView) headerView.findViewById(R.id.tv_type);

        emptyHeaderTv = (TextView) emptyHeader.findViewById(R.id.empty_header_tv);
        emptyLoginTv = (TextView) emptyHeader.findViewById(R.id.login_tv);
        attentionEmpty = (LinearLayout) footerView.findViewById(R.id.attention_empty);
        mTvAttentionEmpty = (TextView) footerView.findViewById(R.id.tv_attention_empty);
        emptyHeader.findViewById(R.id.header_more).setOnClickListener(this);
        emptyLoginTv.setOnClickListener(this);
        emptyFooter.findViewById(R.id.footer_more).setOnClickListener(this);
        mRlSelectType.setOnClickListener(this);
        dzhLoadingDialog = ((BaseActivity) getActivity()).getDzhLoadingDialog();
        ((CustomCircleProgress)dzhLoadingDialog).setLoadInfo("正在加载...");
    }

    /**
     * Wires the post list, the follow strip and the logged-out list to their adapters and
     * callbacks; the receiver and the login and red-dot listeners registered here are removed in
     * onDestroy.
     */
    private void initData() {
        // 注册广播接收者
        IntentFilter filter = new IntentFilter();
        filter.addAction("RefreshData");
        getActivity().registerReceiver(receiver, filter);
        groupSetManager = new GroupSetManager(getActivity());
        UserManager.getInstance().addLoginListener(this);
        FriendsRedManager.getInstance().addOnFriendsRedChangeListener(this);
        // Scrolling to the footer asks for the next page through loadMoreData.
        mRefreshListView.setOnFooterLoadListener(new BaseRefreshView.OnFooterLoadListener() {
            @Override
            public void onFooterLoad(BaseRefreshView baseRefreshView, int i, int i1) {
                loadMoreData();
            }
        });
        // Pulling the post list also clears the current user's red dot before reloading; the empty
        // list's pull-to-refresh below reloads without clearing it.
        mRefreshListView.setOnHeaderRefreshListener(new BaseRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(BaseRefreshView baseRefreshView) {
                FriendsRedManager.getInstance().clearCurrentUserFriendRed();
                refresh();
            }
        });
        listview = (ListView) rootView.findViewById(R.id.hotlistview);
        videoPlayHelper.attachListView(listview);
        adapter = new AttentionListAdapter(getActivity(), attentionLists, this, videoPlayHelper);
        newsStockManger = new NewsStockManger(this);
        adapter.setStockManger(newsStockManger);
        // Receives the reasons picked in the dismiss popup; with a login and at least one reason
        // they go to requestNoInterested, which removes operData only when the server replies.
        final RecommendDelOperPopupWindow.RecomDelOperInter delOperInter =
                new RecommendDelOperPopupWindow.RecomDelOperInter() {
            @Override
            public void uploadOption(List<String> reasons) {
                if (UserManager.getInstance().isLogin() && reasons.size() > 0) {
                    requestNoInterested(reasons);
                } else {
                    // When the user is logged out or picked no reason, the chosen item is removed
                    // locally and the server is not told.
                    attentionLists.remove(operData);
                    adapter.notifyDataSetChanged();
                }
            }
        };
        // Places the dismiss popup next to the tapped control: an anchor in the upper half of the
        // screen gets the popup below it with a top arrow, otherwise above it with a bottom arrow.
        // Example on a 1920-pixel screen: an anchor at y=500 with height 80 gives yoff=580; an
        // anchor at y=1400 with a 600-pixel popup gives yoff=800.
        adapter.setItemDelInter(new HotGroupItemInter() {
            @Override
            public void onDelOper(View view, HotGroupResultVo data) {
                operData = data;
                final RecommendDelOperPopupWindow popWindow =
                        new RecommendDelOperPopupWindow(getActivity(), data.Dislike);
                popWindow.setRecomDelOperInter(delOperInter);
                int[] location = new int[2];
                view.getLocationInWindow(location);
                int viewHeight = view.getHeight();
                int popWindowHeight = popWindow.getContentView().getMeasuredHeight();
                // Horizontal offset of half of 30dp, e.g. 45 pixels at density 3.
                int xoff = ScreenUtil.dip2px(30) / 2;
                int yoff;
                if (location[1] < AppSettings2.getInstance().getScreenHeight() / 2) {//显示在下方
                    yoff = location[1] + viewHeight;
                    popWindow.setTopArrowPosition(location[0], 0);
                } else {//显示在上方
                    yoff = location[1] - popWindowHeight;
                    popWindow.setBottomArrowPosition(location[0], 0);
                }
                popWindow.showAtLocation(view, Gravity.NO_GRAVITY, xoff, yoff);
                popWindow.backgroundAlpha(0.7f);
            }
        });
        adapter.setFriendCircleInter(new FriendCircleInter() {
            @Override
            public void onPraise(View v, HotGroupResultVo data) {
                // Optimistic like: the button and every matching post flip at once, then
                // requestZan tells the server, and the failure paths flip the post back. The like
                // count is not lowered below zero here. Any exception, such as a post without
                // Extra, is swallowed and skips the request.
                try {
                    PraiseButton praiseButton = (PraiseButton) v;
                    if (!praiseButton.isChecked()) {
                        praiseButton.setChecked(true);
                        praiseButton.startAnimation();
                    } else {
                        praiseButton.setChecked(false);
                    }
                    // Every item with a matching Id is updated, not only the first one found.
                    for (HotGroupResultVo itemData : attentionLists) {
                        if (itemData.Id.equals(data.Id)) {
                            if (praiseButton.isChecked()) {
                                itemData.Extra.countInfo.follow++;
                                if (itemData.Extra.liked == null) {
                                    Map<String, Integer> likeHashMap = new HashMap<>();
                                    likeHashMap.put(UserManager.getInstance().getUserName(), 1);
                                    itemData.Extra.liked = likeHashMap;
                                } else {
                                    itemData.Extra.liked.put(UserManager.getInstance().getUserName(), 1);
                                }
                            } else {
                                if (itemData.Extra.countInfo.follow > 0) {
                                    itemData.Extra.countInfo.follow--;
                                }
                                if (itemData.Extra.liked != null) {
                                    itemData.Extra.liked.remove(UserManager.getInstance().getUserName());
                                }
                            }
                        }
                    }

                    requestZan(data);
                } catch (Exception e) {
                }
            }
        });

        // The strip adapter reads headerDatas; its positions run one past the list, which the
        // click handler below uses for the more item.
        attentionTabHeaderAdapter = new AttentionTabHeaderAdapter(getActivity(), headerDatas);
        attentionTabHeaderAdapter.setOnRecyclerViewItemClickListener(new AttentionTabHeaderAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // A position equal to headerDatas size is the trailing more item and opens
                // moreUrl; any other position opens that user's home page.
                if (headerDatas.size() == position) {//表示更多
                    LinkageJumpUtil.gotoPageAdv(moreUrl, getActivity(), "", null);
                } else {
                    AttentionUserVo attentionUserVo = headerDatas.get(position);
                    HuixinPersonalHomePageActivity.startActivityWithDestTab(getActivity(), attentionUserVo.userId,
                            REQUEST_CODE_HYQ_DETAIL);
                }
            }
        });
        // Horizontal layout makes the follow strip scroll sideways inside the list header.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerview.setLayoutManager(linearLayoutManager);
        recyclerview.setAdapter(attentionTabHeaderAdapter);

        // The header is added before setAdapter, which ListView requires on older platform
        // versions.
        listview.addHeaderView(headerView);
        listview.setAdapter(adapter);

        // 空列表
        emptyRefreshListView.setEnableRefreshingOrLoad(true, false);
        // The logged-out list allows pull-to-refresh only, no footer loading, and its refresh
        // reloads the post list the same way.
        emptyRefreshListView.setOnHeaderRefreshListener(new BaseRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(BaseRefreshView baseRefreshView) {
                refresh();
            }
        });

        emptyListView = (ListView) rootView.findViewById(R.id.empty_listview);
        emptyListView.addHeaderView(emptyHeader);
        emptyListView.addFooterView(emptyFooter);
        emptyListAdapter = new AttentionEmptyListAdapter(getActivity(), recommendList);
        // A logged-in tap disables the button until the follow or unfollow reply, failure or
        // timeout enables it again; type 1 marks a user already followed, so that tap unfollows. A
        // logged-out tap opens the login screen instead.
        emptyListAdapter.setClickListener(new AttentionEmptyListAdapter.ClickListener() {
            @Override
            public void attentionClick(View view, int position) {
                if (UserManager.getInstance().isLogin()) {
                    operAttentionView = view;
                    view.setEnabled(false);
                    operPosition = position;
                    if (recommendList.get(operPosition).type == 1) {//已关注，取消关注
                        requestAttentionCancelRequest();
                    } else {
                        requestAttentionRequest();
                    }
                } else {//登录
                    Intent intent = new Intent(getActivity(), LoginMainScreen.class);
                    getActivity().startActivity(intent);
                }
            }
        });
        emptyListView.setAdapter(emptyListAdapter);
        Functions.statisticsUserAction("", 21469);
    }

    /**
     * Request codes 102 and 103 with RESULT_OK reload the list one second later. A
     * REQUEST_CODE_HYQ_DETAIL result updates the matching post's like count and liked map the same
     * way onPraise does, with no network call; exceptions are swallowed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == 102 || requestCode == 103) && resultCode == Activity.RESULT_OK) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refresh();
                }
            }, 1000);
        } else if (requestCode == REQUEST_CODE_HYQ_DETAIL && data != null) {
            try {//修改列表中的点赞状态
                String postId = data.getStringExtra("postId");
                Boolean liked = data.getBooleanExtra("liked",false);
                for (HotGroupResultVo itemData : attentionLists) {
                    if (itemData.Id.equals(postId)) {
                        if (liked) {
                            itemData.Extra.countInfo.follow++;
                            if (itemData.Extra.liked == null) {
                                Map<String, Integer> likeHashMap = new HashMap<>();
                                likeHashMap.put(UserManager.getInstance().getUserName(), 1);
                                itemData.Extra.liked = likeHashMap;
                            } else {
                                itemData.Extra.liked.put(UserManager.getInstance().getUserName(), 1);
                            }
                        } else {
                            if (itemData.Extra.countInfo.follow > 0) {
                                itemData.Extra.countInfo.follow--;
                            }
                            if (itemData.Extra.liked != null) {
                                itemData.Extra.liked.remove(UserManager.getInstance().getUserName());
                            }
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
            }
        }
    }

    /**
     * tips_content is the "updates" bar in the list header; tipsHeight is its full height of 35dp,
     * recomputed by both animations.
     */
    private TextView tips_content;
    int tipsHeight;

    /**
     * 显示有多少新内容
     * */
    public void showTips(int size) {
        // Grows the bar from 0 to 35dp over 400 ms by rewriting its layout height on each frame,
        // e.g. 0 to 105 pixels at density 3, then posts message 0 so mHandler starts hideTips one
        // second after the start.
        tips_content.setVisibility(View.VISIBLE);
        tips_content.setText("你关注的人有" + size + "条更新");
        tipsHeight = ScreenUtil.dip2px(35);
        ValueAnimator animator = ValueAnimator.ofInt(0, tipsHeight);
        animator.setDuration(400);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int curValue = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams params = tips_content.getLayoutParams();
                params.height = curValue;
                tips_content.setLayoutParams(params);
            }
        });
        animator.start();
        mHandler.sendEmptyMessageDelayed(0, 1000); // 一秒后隐藏“您有多少条更新”
    }
    /**
     * Mirror of showTips, shrinking from 35dp to 0 over 400 ms; message 1, due 500 ms later, sets
     * the bar GONE once the shrink has ended.
     */
    public void hideTips() {
        tipsHeight = ScreenUtil.dip2px(35);
        ValueAnimator animator = ValueAnimator.ofInt(tipsHeight, 0);
        animator.setDuration(400);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int curValue = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams params = tips_content.getLayoutParams();
                params.height = curValue;
                tips_content.setLayoutParams(params);
            }
        });
        animator.start();
        mHandler.sendEmptyMessageDelayed(1, 500);
    }

    /**
     * Undoes what initData registered, and releases the video helper before the fragment is
     * destroyed.
     */
    @Override
    public void onDestroy() {
        if (videoPlayHelper != null) {
            videoPlayHelper.onDestory();
        }
        UserManager.getInstance().removeLoginListener(this);
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
        }
        FriendsRedManager.getInstance().removeOnFriendsRedChangeListener(this);
        super.onDestroy();
    }

    /**
     * 批量请求直播状态
     */
    public <T> void sendLiveStatusRequest(final List<T> datas, final int type) {
        // Asks the /im/room/status endpoint which of the given users are live. datas may hold
        // HotGroupResultVo items, whose Author is sent, or String ids; other element types are
        // skipped. Nothing is sent without both an app login and an IM login, or for a null or
        // empty list.
        if (!UserManager.getInstance().isLogin() || !HuiXinLoginManager.getInstance().isImLoggedIn()) {
            return;
        }

        if (datas == null || datas.size() <= 0) {
            return;
        }

        // The REQUEST_HEADER or REQUEST_LIST value is stored as the tag so the listener can tell
        // which list the reply belongs to.
        final HttpRequest2 request = new HttpRequest2();
        request.setHost(NetworkConfig.cm + "/im/room/status");
        request.setMethodPost();
        request.setTag(type);

        // One instant feeds both the Date header and the signature, and the nonce is used both as
        // qid in the body and as an input to the signature.
        final Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        final String nonce = CheckSumBuilder.generateRandom();

        request.setUrl("application/json");

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("qid", nonce);
            jsonObject.put("dzhtoken", TokenManager.getInstance().getToken());

            JSONArray jsonAuArr = new JSONArray();
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < datas.size(); i++) {
                T data = datas.get(i);

                if (data instanceof HotGroupResultVo) {
                    jsonArray.put(((HotGroupResultVo) data).Author);
                } else if (data instanceof String) {
                    jsonArray.put((String) data);
                }
            }

            jsonObject.put("accid", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String postData = jsonObject.toString();
        // Formats the time as an English-locale HTTP-style date in GMT, so the result does not
        // depend on the device locale or time zone.
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", java.util.Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        String currentTime = format.format(c.getTime());

        request.addHeader("Date", currentTime);
        request.addHeader("Version", AppSettings2.getInstance().getVersion());
        // The signature covers the MD5 of the exact body string, the nonce and the Date string, so
        // the body must stay unchanged after this point; if encoding fails, the header is added
        // with a null value.
        String checkSum = CheckSumBuilder.getMD5(postData);
        String signature = null;
        try {
            signature = CheckSumBuilder.getSignature(CheckSumBuilder.KEY, checkSum, nonce, currentTime);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        request.addHeader("Signature", signature);

        request.setBody(postData.getBytes());
        // The instance initializer adds this listener to liveStatusListeners as soon as it is
        // created, and each of the three callbacks removes it again.
        request.setListener(new ResponseListener2() {
            {
                liveStatusListeners.add(this);
            }

            @Override
            public void handleResponse(Request2 req, Response2 response) {
                liveStatusListeners.remove(this);
                try {
                    // Parse failures of any kind are caught below and only logged, leaving both
                    // live lists unchanged.
                    RawResponse rawResponse = (RawResponse) response;
                    String msg = new String(rawResponse.getData());
                    if (!TextUtils.isEmpty(msg)) {

                        Gson gson = new Gson();
                        HuiXinLiveStatusVo liveStatusVo = gson.fromJson(msg, HuiXinLiveStatusVo.class);

                        if (liveStatusVo != null && liveStatusVo.getData() != null && liveStatusVo.getData().getResult() != null) {
                            List<HuiXinLiveStatusVo.DataBean.ResultBean> liveDatas = liveStatusVo.getData().getResult();

                            // The tag set in sendLiveStatusRequest selects which list the result
                            // updates. REQUEST_LIST comes from list posts and updates both the post live
                            // list and the header live list. REQUEST_HEADER comes from header follow ids
                            // and updates only the header.
                            int reqType = (Integer) request.getTag();
                            boolean isLiveUpdate = false;
                            boolean isHeadLiveUpdate = false;
                            // For list replies, an id reported offline is removed if present and
                            // an id reported online is added if missing. Example: liveIds [A] and
                            // a reply of A offline, B online leaves [B], and the list adapter is
                            // updated. The same entries are then applied to headLiveIds.
                            if (reqType == REQUEST_LIST) {
                                for (HuiXinLiveStatusVo.DataBean.ResultBean data : liveDatas) {
                                    //删除
                                    if (isContains(liveIds, data.getId()) && data.getOnline() == 0) {
                                        removeLiveDataById(liveIds, data.getId());
                                        isLiveUpdate = true;
                                    } else if (!isContains(liveIds, data.getId()) && data.getOnline() == 1) { //新增
                                        liveIds.add(data);
                                        isLiveUpdate = true;
                                    }


                                    //头部列表
                                    //删除
                                    if (isContains(headLiveIds, data.getId()) && data.getOnline() == 0) {
                                        removeLiveDataById(headLiveIds, data.getId());
                                    } else if (!isContains(headLiveIds, data.getId()) && data.getOnline() == 1) { //新增
                                        headLiveIds.add(data);
                                    } else {
                                        // continue skips setting the header flag when the entry
                                        // changes nothing in headLiveIds.
                                        continue;
                                    }
                                    isHeadLiveUpdate = true;
                                }

                                if (isLiveUpdate) {
                                    adapter.setLiveIds(liveIds);
                                    adapter.notifyDataSetChanged();
                                }


                                if (isHeadLiveUpdate) {
                                    attentionTabHeaderAdapter.setLiveIds(headLiveIds);
                                    attentionTabHeaderAdapter.notifyDataSetChanged();
                                }
                            } else if (reqType == REQUEST_HEADER) {
                                // Header-only replies apply the same add and remove rules to
                                // headLiveIds and leave liveIds alone.
                                for (HuiXinLiveStatusVo.DataBean.ResultBean data : liveDatas) {
                                    //删除
                                    if (isContains(headLiveIds, data.getId()) && data.getOnline() == 0) {
                                        removeLiveDataById(headLiveIds, data.getId());
                                    } else if (!isContains(headLiveIds, data.getId()) && data.getOnline() == 1) { //新增
                                        headLiveIds.add(data);
                                    } else {
                                        continue;
                                    }
                                    isHeadLiveUpdate = true;
                                }

                                if (isHeadLiveUpdate) {
                                    attentionTabHeaderAdapter.setLiveIds(headLiveIds);
                                }
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void handleTimeout(Request2 req) {
                liveStatusListeners.remove(this);
            }

            @Override
            public void netException(Request2 req, Exception ex) {
                liveStatusListeners.remove(this);
            }
        });
        NetworkManager.getInstance().send(request);
    }

    /**
     * 查询关注列表用户等级信息
     */
    public void queryLevelRequest(List<HotGroupResultVo> lists) {
        // Collects the non-empty Author ids of the given posts and asks GroupSetManager for their
        // grades; the callback stores only accids not yet in gradesMap and updates the adapter
        // only if at least one was added. Repeated authors are sent as they are.
        List<String> imIds = new ArrayList<>();
        for (HotGroupResultVo vo : lists) {
            if (TextUtils.isEmpty(vo.Author)) {
                continue;
            }
            imIds.add(vo.Author);
        }

        groupSetManager.requestMembersGrade(imIds, null, new GroupSetManager.MembersGradeCallBackListener() {
            @Override
            public void handleResult(List<GroupMemberLevelBean> data) {
                if (data != null) {
                    boolean isUpdated = false;
                    for (GroupMemberLevelBean levelBean : data) {
                        if (!gradesMap.containsKey(levelBean.accid)) {
                            isUpdated = true;
                            gradesMap.put(levelBean.accid, levelBean);
                        }
                    }

                    if (isUpdated) {
                        adapter.setGrades(gradesMap);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * 关注列表
     *
     * @param type all 0  好友 1 关注 2
     */
    private void requestAttentionLists(int type) {
        // Builds a GET URL for one page of posts with token, curPage, filter type, device id,
        // platform, version, "longitude,latitude" and channel; e.g. page 2 of the friends filter
        // carries "&page=2&type=1". The reply is handled in the attentionListRequest branch of
        // handleResponse.
        attentionListRequest = new HttpRequest2();
        String attentionListsHost =
                REQUEST_HUIYOUQUAN_LIST + "token=" + UserManager.getInstance().getToken();
        attentionListsHost += "&page=" + curPage;
        attentionListsHost += "&type=" + type;
        attentionListsHost += "&deviceId=" + AppSettings2.getInstance().getDeviceId(); //(Required) 设备自定义的Id
        attentionListsHost += "&marked=" + AppSettings2.getInstance().getPlatform(); // (Required)用户ios/android端
        attentionListsHost += "&version=" + AppSettings2.getInstance().getVersion(); // (Required)用户版本//必填
        attentionListsHost += "&gps=" + AppSettings2.getInstance().getLongitude() + "," + AppSettings2.getInstance().getLatitude();//必填
        attentionListsHost += "&channel=" + AppSettings2.getInstance().getChannel();
        attentionListRequest.setHost(attentionListsHost);
        attentionListRequest.setListener(this);
        sendRequest(attentionListRequest);
    }

    /**
     * 不感兴趣
     *
     * @param reasons 选中的列表
     */
    private void requestNoInterested(List<String> reasons) {
        // Joins the chosen reasons with commas, e.g. [a, b, c] becomes "a,b,c", and posts them
        // with operData's Id and the token; operData is removed from the list only in the success
        // branch.
        String noInterestUrl = REQUEST_NOT_INTERRESTED;
        noInterestRequest = new HttpRequest2();
        noInterestRequest.setHost(noInterestUrl);
        noInterestRequest.setMethodPost();
        noInterestRequest.setUrl("application/json");
        JSONObject jsonObject = new JSONObject();

        try {
            StringBuilder sb = new StringBuilder("");
            for (int i=0;i<reasons.size();i++) {
                sb.append(reasons.get(i));
                if (i != reasons.size() - 1) {//除最后一个外用,分隔
                    sb.append(",");
                }
            }
            jsonObject.put("reason",sb.toString());
            jsonObject.put("docid", operData.Id);
            jsonObject.put("token", UserManager.getInstance().getToken());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String data = jsonObject.toString();
        noInterestRequest.setBody(data.getBytes());
        noInterestRequest.setListener(this);
        sendRequest(noInterestRequest);
    }

    /**
     * 用户点赞
     */
    private void requestZan(final HotGroupResultVo vo) {
        //视频点赞接口
        if (vo.getExtra().vid != 0) {
            // Video posts (vid not 0) go through UgsvManager and send "1" when the current user is
            // in the liked map; onPraise has already updated that map, so this is the new state.
            // Other posts go to the count-follow endpoint, tagged with the post Id so the failure
            // and timeout branches can find the post to revert.
            boolean isLike = (vo.Extra.liked != null && vo.Extra.liked.size() > 0 && vo.Extra.liked.containsKey(UserManager.getInstance().getUserName()));
            UgsvManager.getInstance(getActivity()).requestVideoLove(vo.getExtra().vid,
                    isLike?"1":"0", new UgsvManager.VideoLoveCallBack() {
                @Override
                public void onVideoLove(final String str) {
                    adapter.notifyDataSetChanged();
                }

                // Reverts the optimistic toggle by flipping the current user's like and the count
                // back, then shows the error text; if the liked map is missing, the exception is
                // swallowed and only the toast is shown.
                @Override
                public void onVideoLoveFail(String code,String errMsg) {
                    try {
                        if (vo.Extra.liked.containsKey(UserManager.getInstance().getUserName())){
                            vo.Extra.liked.remove(UserManager.getInstance().getUserName());
                            vo.Extra.countInfo.follow--;
                        } else {
                            vo.Extra.liked.put(UserManager.getInstance().getUserName(), 1);
                            vo.Extra.countInfo.follow++;

                        }
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                    }
                    CommonUtils.showToastAtCenter(getActivity(), errMsg);
                }
            });
        } else {
            String zanUrl = NetworkConfig.dk + "/api-put/postInfoCountFollow";
            zanRequest = new HttpRequest2();
            zanRequest.setHost(zanUrl);
            zanRequest.setMethodPost();
            zanRequest.setTag(vo.Id);
            zanRequest.setUrl("application/json");
            JSONObject jsonObject = new JSONObject();

            try {
                jsonObject.put("appId", AppSettings2.getInstance().getPlatform()
                        + AppSettings2.getInstance()
                        .getVersion());
                JSONObject paramJsonObj = new JSONObject();
                paramJsonObj.put("postId", vo.Id);
                paramJsonObj.put("token", UserManager.getInstance().getToken());
                paramJsonObj.put("userId", UserManager.getInstance().getUserName());
                jsonObject.put("reqData", paramJsonObj);
            } catch (Exception e) {
                e.printStackTrace();
            }
            String data = jsonObject.toString();
            zanRequest.setBody(data.getBytes());
            zanRequest.setListener(this);
            sendRequest(zanRequest);
        }

    }

    //互动消息
    private void requestInteractiveMsg() {
        // Asks for the unread interaction count using the same nonce, Date and Signature scheme as
        // sendLiveStatusRequest, with a body of just qid and dzhtoken; like the live status
        // request it goes straight to NetworkManager instead of sendRequest.
        String myMsgUrl = NetworkConfig.cm + "/im/v2/user/comment/count";
        interactiveMsgRequest = new HttpRequest2();
        interactiveMsgRequest.setHost(myMsgUrl);
        interactiveMsgRequest.setMethodPost();
        interactiveMsgRequest.setUrl("application/json");
        String data = "";
        // 获取系统时间
        final Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        final String nonce = CheckSumBuilder.generateRandom();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("qid", nonce);
            jsonObject.put("dzhtoken", TokenManager.getInstance().getToken());
            data = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        String currentTime = format.format(c.getTime());
        interactiveMsgRequest.addHeader("Date", currentTime);
        interactiveMsgRequest.addHeader("Version", AppSettings2.getInstance().getVersion());
        final String checkSum = CheckSumBuilder.getMD5(data);
        String signature = null;
        try {
            signature = CheckSumBuilder.getSignature(CheckSumBuilder.KEY, checkSum, nonce, currentTime);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        interactiveMsgRequest.addHeader("Signature", signature);
        interactiveMsgRequest.setBody(data.getBytes());
        interactiveMsgRequest.setListener(this);
        NetworkManager.getInstance().send(interactiveMsgRequest);
    }

    //热荐
    private void requestHotRecommed() {
        // REQUEST_HOT_RECOMMEND already ends in "?", so the query becomes "?&size=5", asking for
        // five recommended users for the logged-out list.
        String hotRecommendHost = REQUEST_HOT_RECOMMEND + "&size=5";
        hotRecomendRequest = new HttpRequest2();
        hotRecomendRequest.setHost(hotRecommendHost);
        hotRecomendRequest.setListener(this);
        sendRequest(hotRecomendRequest);
    }

    //关注
    private void requestAttentionRequest() {
        // Follows the recommended user at operPosition by im_id, with appId built from platform
        // and version joined together; success marks the row followed and adds one fan.
        String attentionUrl = NetworkConfig.du;
        attentionRequest = new HttpRequest2();
        attentionRequest.setHost(attentionUrl);
        attentionRequest.setMethodPost();
        attentionRequest.setUrl("application/json");
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("appId", AppSettings2.getInstance().getPlatform()
                    + AppSettings2.getInstance()
                    .getVersion());
            JSONObject paramJsonObj = new JSONObject();
            paramJsonObj.put("targetUserId", recommendList.get(operPosition).im_id);
            paramJsonObj.put("token", UserManager.getInstance().getToken());
            jsonObject.put("reqData", paramJsonObj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String data = jsonObject.toString();
        attentionRequest.setBody(data.getBytes());
        attentionRequest.setListener(this);
        sendRequest(attentionRequest);
    }
    //取消关注
    private void requestAttentionCancelRequest() {
        // Same body as the follow request, sent to the unfollow endpoint; success clears the
        // followed mark and lowers fans, not below zero.
        String attentionUrl = NetworkConfig.dv;
        attentionCancelRequest = new HttpRequest2();
        attentionCancelRequest.setHost(attentionUrl);
        attentionCancelRequest.setMethodPost();
        attentionCancelRequest.setUrl("application/json");
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("appId", AppSettings2.getInstance().getPlatform()
                    + AppSettings2.getInstance()
                    .getVersion());
            JSONObject paramJsonObj = new JSONObject();
            paramJsonObj.put("targetUserId", recommendList.get(operPosition).im_id);
            paramJsonObj.put("token", UserManager.getInstance().getToken());
            jsonObject.put("reqData", paramJsonObj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String data = jsonObject.toString();
        attentionCancelRequest.setBody(data.getBytes());
        attentionCancelRequest.setListener(this);
        sendRequest(attentionCancelRequest);
    }

    /**
     * Sends a protocol 3016 packet wrapping an inner type-100 packet that carries the JSON from
     * getRequestJson, together with the current session id; the reply comes back through the
     * ResponsePacket branch of handleResponse, which copies nicknames into headerDatas.
     */
    private void request3016Data() {
        mRequest3016 = new ProtocolPacket();
        PacketWriter writer = new PacketWriter(3016);
        String tag = "PROTOCOL_3016_100";
        writer.setTag(tag);
        writer.writeByte(3);
        PacketWriter configWriter = new PacketWriter(100);
        configWriter.setTag(tag);
        configWriter.addString(getRequestJson());
        writer.wrapLargePacketSecondary(configWriter, 1, ConfigController.getInstance().getSessionId());
        mRequest3016.addMessage(writer);
        mRequest3016.setScreenState(ProtocolPacket.ScreenState.PROTOCOL_SPECIAL);
        mRequest3016.setListener(this);
        NetworkManager.getInstance().send(mRequest3016);
    }

    /**
     * Builds the user lookup JSON: a header of platform, version and device id, the login name,
     * the bytes from getUserRsaPwd in Base64, the /getuserbindbatch method, and a body asking for
     * email and nickname of each userId in headerDatas. headerDatas is read at call time, so this
     * must run after the strip is rebuilt.
     */
    private String getRequestJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject headerJsonObj = new JSONObject();
            headerJsonObj.put("platform", AppSettings2.getInstance().getPlatform());// 平台
            headerJsonObj.put("version", AppSettings2.getInstance().getVersion());// 版本号
            headerJsonObj.put("device_id", AppSettings2.getInstance().getDeviceId());

            jsonObject.put("header", headerJsonObj);
            String uname = UserManager.getInstance().getUserName();
            String password = Base64.encodeToString(
                    UserManager.getInstance().getUserRsaPwd(), Base64.DEFAULT);
            jsonObject.put("uname", uname);
            jsonObject.put("password", password);
            jsonObject.put("method","/getuserbindbatch");


            JSONObject bodyObject = new JSONObject();

            JSONArray uNamesArry = new JSONArray();
            for (int i=0;i<headerDatas.size();i++) {
                uNamesArry.put(headerDatas.get(i).userId);
            }
            bodyObject.put("unames",uNamesArry);
            //请求参数
            JSONArray keysArray = new JSONArray(); //用户信息key
            keysArray.put("email");
            keysArray.put("nickname");
            bodyObject.put("keys",keysArray);
            jsonObject.put("body",bodyObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 隐藏刷新控件
     */
    public void hideRefresh() {
        // Ends the header and footer animations of both refresh views after 100 ms, whatever the
        // outcome of the request.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mRefreshListView.onHeaderRefreshComplete(false, 0);
                mRefreshListView.onFooterLoadComplete();
                emptyRefreshListView.onHeaderRefreshComplete(false, 0);
            }
        }, 100);
    }

    /**
     * Each time the tab is shown to a logged-in user, the message count and the follow relations
     * are fetched again.
     */
    @Override
    public void show() {
        super.show();
        if (UserManager.getInstance().isLogin()) {
            requestInteractiveMsg();
            requestRelation();
        }
    }

    /**
     * Collects each distinct Author of the loaded posts and asks FriendRequestUtil for relations
     * in comma-separated batches of at most ten; e.g. 23 ids make three calls with 10, 10 and 3
     * ids. Results arrive in onRelationListCallback. With no posts loaded nothing is sent.
     */
    private void requestRelation() {
        if (friendRequestUtil == null) {
            friendRequestUtil = new FriendRequestUtil();
        }
        if (attentionLists == null || attentionLists.size() == 0) {
            return;
        }
        List<String> imIds = new ArrayList<>();
        for (HotGroupResultVo vo : attentionLists) {
            if (!imIds.contains(vo.Author)) {
                imIds.add(vo.Author);
            }
        }
        String author = "";
        for (String id : imIds) {
            author += id + "     ";
        }

        // In a full batch lastNum is i+9; in the final short batch it is the last index, e.g. for
        // i=20 with 23 ids endSize is 23 and lastNum 22, so no batch ends with a comma.
        if (imIds.size() > 10) {//批量查询好友关系 每次最大10
            int size = 10;
            for(int i=0 ;i<imIds.size();) {
                StringBuilder idsStrBuilder = new StringBuilder();
                int endSize = ((i+ size)<imIds.size() ? (i+ size) : imIds.size());
                for (int j=i;j<endSize;j++) {
                    int lastNum = (endSize < imIds.size() ? (i+ size-1) : (imIds.size()-1));
                    if (j != lastNum ) {
                        idsStrBuilder.append(imIds.get(j)).append(",");
                    } else {
                        idsStrBuilder.append(imIds.get(j));
                    }
                }
                i += size;
                requestRelationList(idsStrBuilder.toString());
            }
        } else {
            StringBuilder idsStrBuilder = new StringBuilder();
            for (int i=0;i<imIds.size();i++) {
                if (i != imIds.size() - 1) {
                    idsStrBuilder.append(imIds.get(i)).append(",");
                } else {
                    idsStrBuilder.append(imIds.get(i));
                }
            }
            requestRelationList(idsStrBuilder.toString());
        }
    }

    /**
     * 请求关系
     * @param idStr id eg: id1,id2
     */
    private void requestRelationList(String idStr) {
        // An empty id string would mean no ids at all, so no request is made.
        if (TextUtils.isEmpty(idStr)) {
            return;
        }
        friendRequestUtil.requestRelationList(idStr, this);
    }

    @Override
    public void refresh() {
        dzhLoadingDialog.show();
        curPage = 1;

        if (type == TYPE_ALL) {
            mTvAttentionEmpty.setText("你的慧友圈还没有人发布动态~");
        } else if (type == TYPE_FRIEND) {
            mTvAttentionEmpty.setText("你的好友还未任何发布动态~");
        } else if (type == TYPE_ATTENTION) {
            mTvAttentionEmpty.setText("你关注的人还未发布任何动态~");
        }
        requestAttentionLists(type);

        requestInteractiveMsg();
    }

    @Override
    public void loadMoreData() {
        if (attentionLists.size() == 0) {
            mRefreshListView.onFooterLoadComplete();
            return;
        }
        curPage++;
        requestAttentionLists(type);
    }

    /**
     * A null un is sent as an empty value, e.g. postId 88 with no un gives "&un=&postId=88".
     */
    private String getSimpleDetailUrl(String un, String postId) {
        return LeftMenuConfigManager.getInstace().getSimpleDetailUrl() + "&un=" + (un == null ? "" : un) + "&postId=" + postId;
    }

    /**
     * 将列表项的链接替换为简版详情页链接
     * */
    private void convertAttentionListData(List<HotGroupResultVo> attentionLists) {
        // Rewrites each post whose Url has a postId query parameter: Id becomes that postId and
        // Url becomes the simple detail link with un and postId appended. Example: a Url with
        // "?postId=88&un=u1" gives Id "88" and a Url ending in "&un=u1&postId=88". Posts without
        // postId keep both fields.
        for (HotGroupResultVo att : attentionLists) {
            Uri uri = Uri.parse(att.Url);
            String postid = uri.getQueryParameter("postId");
            String un = uri.getQueryParameter("un");
            if (!TextUtils.isEmpty(postid)) {
                att.Id = postid;
                att.Url = getSimpleDetailUrl(un,postid);
            }
        }
    }

    /**
     * Routes each reply by request identity; a ResponsePacket reply that matches no request field
     * is read as a protocol packet, 3016 for nicknames and 2955 passed on to newsStockManger.
     */
    @Override
    public void handleResponse(Request2 request, Response2 response) {
        super.handleResponse(request, response);
        if (request == attentionListRequest) {
            dzhLoadingDialog.dismiss();
            hideRefresh();
            try {
                RawResponse rawResponse = (RawResponse) response;
                // Any failure while parsing the list reply is only logged; the dialog and refresh
                // animations have already been closed above.
                String jsonStr = new String(rawResponse.getData(), "UTF-8");
                Gson gson = new Gson();
                AttentionTabVo vo = gson.fromJson(jsonStr, AttentionTabVo.class);

                if (vo.getData() != null) {
                    // Follows update the adapter's follow ids on every page. On page 1 they also
                    // rebuild the strip: the first ten ids are kept, an entry already shown is
                    // reused (keeping its nickname), a new id gets an entry with only userId, and
                    // live status for these ids is requested under REQUEST_HEADER.
                    if (vo.getData().getFollows() != null) {
                        int size = vo.getData().getFollows().size();
                        List<String> imIds = vo.getData().getFollows();
                        if (adapter != null) {
                            adapter.setFollows(imIds);
                        }

                        List<AttentionUserVo> newHeadDatas = new ArrayList<>();
                        if (curPage == 1) {
                            if (size > 10) {
                                imIds = imIds.subList(0,10); //截取0~10
                            }

                            for (int i=0;i<imIds.size();i++) {
                                AttentionUserVo attentionUserVo =
                                        isHeaderContains(headerDatas, imIds.get(i));
                                if (attentionUserVo != null) {
                                    newHeadDatas.add(attentionUserVo);
                                } else {
                                    AttentionUserVo tempVo = new AttentionUserVo();
                                    tempVo.userId = imIds.get(i);
                                    newHeadDatas.add(tempVo);
                                }
                            }
                            headerDatas.clear();
                            headerDatas.addAll(newHeadDatas);
                            sendLiveStatusRequest(imIds, REQUEST_HEADER);

                            // On page 1 the empty-state footer is shown when the reply has no
                            // posts and removed when it has some.
                            if ((vo.getData().getDocs() != null) && (vo.getData().getDocs().size() > 0)) {
                                updateFooterView(false);
                            } else {
                                updateFooterView(true);
                            }
                        }


                        // An empty follows list hides the strip and its divider; a non-empty one
                        // asks for nicknames of the rebuilt strip.
                        if (size <= 0) {
                            recyclerview.setVisibility(View.GONE);
                            headerDivider.setVisibility(View.GONE);
                        } else {
                            recyclerview.setVisibility(View.VISIBLE);
                            headerDivider.setVisibility(View.VISIBLE);
                            request3016Data();//查询用户昵称
                        }
                    }

                    // Page 1 replaces the posts and clears both live lists before the live and
                    // grade lookups for the new posts run; later pages append to what is there.
                    if (vo.getData().getDocs() != null) {
                        if (curPage == 1) {
                            attentionLists.clear();
                            liveIds.clear();
                            headLiveIds.clear();
                        }
                        List<HotGroupResultVo> tempList = vo.getData().getDocs();
                        sendLiveStatusRequest(tempList, REQUEST_LIST);
                        queryLevelRequest(tempList);//查询等级图标
                        attentionLists.addAll(tempList);
                        convertAttentionListData(attentionLists);
                        // A later page with fewer than 10 items counts as the end. This returns
                        // before moreUrl is updated, after notifying the adapter of the
                        // appended rows.
                        if (curPage != 1 && tempList.size()  < 10) {
                            adapter.notifyDataSetChanged();
                            Toast.makeText(getContext(),"已经到底啦",Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                    // moreUrl changes only when the reply has data and the early return above did
                    // not happen.
                    moreUrl = vo.getData().getUrl();
                }
                adapter.notifyDataSetChanged();
                // Only a first-page load scrolls the list back to the top.
                if (curPage == 1) {
                    listview.smoothScrollToPosition(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (request == noInterestRequest) {
            // The dismissed post leaves the list only after the server accepts the reasons.
            attentionLists.remove(operData);
            adapter.notifyDataSetChanged();
        } else if (request == hotRecomendRequest) {
            // Replaces the recommended users in the logged-out list; a reply without a result
            // throws and is only logged, leaving the previous list.
            try {
                RawResponse rawResponse = (RawResponse) response;
                String jsonStr = new String(rawResponse.getData(), "UTF-8");
                Gson gson = new Gson();
                HotRecommendVo vo = gson.fromJson(jsonStr, HotRecommendVo.class);
                hotRecommendUrl = vo.getResult().url;
                recommendList.clear();
                recommendList.addAll(vo.getResult().data);
                emptyListAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (request == attentionRequest) {
            // Marks the row at operPosition as followed and adds one fan; operPosition is the
            // value set by the last tap.
            operAttentionView.setEnabled(true);
            HotRecommendVo.HotRecommenBean hotRecommenBean = recommendList.get(operPosition);
            hotRecommenBean.type = 1;
            hotRecommenBean.fans++;
            emptyListAdapter.notifyDataSetChanged();

        } else if (request == attentionCancelRequest) {
            operAttentionView.setEnabled(true);
            HotRecommendVo.HotRecommenBean hotRecommenBean = recommendList.get(operPosition);
            hotRecommenBean.type = 0;
            if (hotRecommenBean.fans > 0) {
                hotRecommenBean.fans--;
            }

            emptyListAdapter.notifyDataSetChanged();
        } else if (request == zanRequest) {
            adapter.notifyDataSetChanged();
        } else if (request == interactiveMsgRequest) {
            // Reads Err, then Data.Code, then Data.Result.count; the banner changes only when both
            // codes are 0, showing the count for a positive value and hiding for zero. Parse
            // errors are swallowed.
            try {
                RawResponse response1 = (RawResponse) response;
                String msg = new String(response1.getData());
                if (!TextUtils.isEmpty(msg)) {
                    JSONObject jsonObject = new JSONObject(msg);
                    int err = jsonObject.getInt("Err");
                    if (err == 0) {
                        JSONObject resultJsonData = jsonObject.getJSONObject("Data");
                        int code = resultJsonData.getInt("Code");
                        if (code == 0) {
                            JSONObject resultJsonObj = resultJsonData.getJSONObject("Result");
                            msgCount = resultJsonObj.getInt("count");
                            if (msgCount > 0) {
                                rl_new_message.setVisibility(View.VISIBLE);
                                tv_new_message.setText(msgCount + "条新消息");
                            } else {
                                rl_new_message.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }

        }else if (request != null && response != null && response instanceof ResponsePacket) {
            try {
                ResponsePacket pkg = (ResponsePacket) response;
                ResponsePacket.ResponseData data = pkg.getResponseData();
                if (data != null) {
                    // The 3016 reply starts with a header, an int that must be 100 for this
                    // lookup, then another int and two longs that are skipped, then the JSON
                    // string.
                    if (data.protocolId == 3016) {
                        PacketReader packetReader = new PacketReader(data.data);
                        packetReader.readHeader();
                        int verify = packetReader.readInt();
                        packetReader.readInt();
                        packetReader.readLong();
                        packetReader.readLong();
                        if (verify == 100) {
                            String resultStr = packetReader.readString();
                            JSONObject jsonObject = new JSONObject(resultStr);
                            // The reply's response field is itself a JSON string whose userbatch
                            // maps each userId to an object; the first value of its nickname array
                            // becomes the nickname. An empty, "null" or "{}" entry falls back to
                            // the userId, and ids absent from userbatch keep the nickname they
                            // had.
                            if (jsonObject.has("response")) {
                                String responseStr = jsonObject.getString("response");
                                JSONObject jsonObject1 = new JSONObject(responseStr);
                                if (jsonObject1.has("userbatch")) {

                                    JSONObject userJsonObj = jsonObject1.getJSONObject("userbatch");
                                    for (int i =0 ;i<headerDatas.size();i++) {
                                        AttentionUserVo tempVo = headerDatas.get(i);
                                        String userId = tempVo.userId;
                                        if (userJsonObj.has(userId)) {
                                            String tempJsonStr = userJsonObj.optString(userId);
                                            if (!TextUtils.isEmpty(tempJsonStr)
                                                    && !"null".equals(tempJsonStr) && !"{}".equals(tempJsonStr)) {
                                                JSONObject userDetailJsonObj = userJsonObj.getJSONObject(userId);
                                                tempVo.nickname = userDetailJsonObj.optJSONArray("nickname").getJSONObject(0).getString("value");
                                            } else {
                                                tempVo.nickname = userId;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } else if (data.protocolId == 2955) {
                        newsStockManger.handleResponse(request, response);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // The strip adapter is notified after every protocol packet reply, including 2955
            // replies and failed parses.
            attentionTabHeaderAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows the empty-state footer sized to fill the space under the header, adding it only when
     * no footer is attached and the activity is still alive. Example: a 1920-pixel screen with a
     * 600-pixel header at density 3 gives 1920-600-420=900 pixels; before the header is laid out
     * (height 0) the footer is the screen height minus 200dp.
     */
    private void updateFooterView(boolean isShow) {
        if (isShow) {
            if ((listview.getFooterViewsCount() == 0) && (getActivity() != null && !getActivity().isFinishing())) {//显示footer
                int headerHeight = headerView.getHeight();
                if (headerHeight != 0) {
                    ViewGroup.LayoutParams params = new AbsListView.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.height = AppSettings2.getInstance().getScreenHeight() - headerHeight - TCDensityUtil.dip2px(getActivity(), 140);
                    footerView.setLayoutParams(params);
                    listview.addFooterView(footerView);
                } else {
                    ViewGroup.LayoutParams params = new AbsListView.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.height = AppSettings2.getInstance().getScreenHeight() - TCDensityUtil.dip2px(getActivity(), 200);
                    footerView.setLayoutParams(params);
                    listview.addFooterView(footerView);
                }
            }
        } else {
            if (listview.getFooterViewsCount() > 0) {//隐藏
                listview.removeFooterView(footerView);
            }
        }

    }


    /**
     * Returns the first strip entry with this userId, or null when none matches.
     */
    private AttentionUserVo isHeaderContains(List<AttentionUserVo> srcDatas, String userId) {
        for(AttentionUserVo vo: srcDatas) {
            if(vo.userId.equals(userId)) {
                return vo;
            }
        }
        return null;
    }

    /**
     * Linear scan by id; the live lists are small, at most one entry per author.
     */
    private boolean isContains(List<HuiXinLiveStatusVo.DataBean.ResultBean> srcDatas, String imId) {
        for(HuiXinLiveStatusVo.DataBean.ResultBean liveBean: srcDatas) {
            if(liveBean.getId().equals(imId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes every entry with the id through the iterator, which avoids a
     * ConcurrentModificationException while looping.
     */
    private void removeLiveDataById(List<HuiXinLiveStatusVo.DataBean.ResultBean> orginDatas, String imId) {
        Iterator<HuiXinLiveStatusVo.DataBean.ResultBean> iter = orginDatas.iterator();
        while (iter.hasNext()) {
            HuiXinLiveStatusVo.DataBean.ResultBean home = iter.next();
            if (home.getId().equals(imId)) {
                iter.remove();
            }
        }
    }

    /**
     * The list request lowers curPage back after a later page fails and, if nothing is loaded,
     * shows the error in the empty footer. The follow requests re-enable their button. A failed
     * like flips the post back, found by the post Id in the request tag. Anything else goes to
     * newsStockManger.
     */
    @Override
    public void netException(Request2 request, Exception e) {
        super.netException(request, e);
        if (request == attentionListRequest) {
            dzhLoadingDialog.dismiss();
            hideRefresh();
            if (curPage != 1) {
                curPage--;
            }
            if (attentionLists == null || attentionLists.size() == 0) {
                mTvAttentionEmpty.setText("请求失败，请稍后再试！");
                updateFooterView(true);
            }
        } else if (request == noInterestRequest) {
            Toast.makeText(getActivity(), "请求失败，请稍后再试!",Toast.LENGTH_SHORT).show();
        } else if (request == attentionRequest) {
            operAttentionView.setEnabled(true);
            Toast.makeText(getActivity(), "关注失败，请稍后再试!",Toast.LENGTH_SHORT).show();

        } else if (request == attentionCancelRequest) {
            operAttentionView.setEnabled(true);
            Toast.makeText(getActivity(), "取消关注失败，请稍后再试!",Toast.LENGTH_SHORT).show();
        }  else if (request == zanRequest) {
            try {
                String postId = (String) request.getTag();
                if (TextUtils.isEmpty(postId)) {
                    return;
                }
                for (HotGroupResultVo itemData : attentionLists) {
                    if (itemData.Id.equals(postId)) {
                        if (itemData.Extra.liked == null) {
                            continue;
                        }

                        // Reverting flips the current user's like and the count; a post whose
                        // liked map is null is skipped.
                        if (itemData.Extra.liked.containsKey(UserManager.getInstance().getUserName())){
                            itemData.Extra.liked.remove(UserManager.getInstance().getUserName());
                            itemData.Extra.countInfo.follow--;
                        } else {
                            itemData.Extra.liked.put(UserManager.getInstance().getUserName(), 1);
                            itemData.Extra.countInfo.follow++;
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            } catch (Exception e1) {
            }
            Toast.makeText(getActivity(), "请求失败，请稍后再试!",Toast.LENGTH_SHORT).show();
        }  else {
            newsStockManger.netException(request, e);
        }
    }

    /**
     * Same handling as netException, with timeout texts; here the like revert also logs any
     * exception it hits.
     */
    @Override
    public void handleTimeout(Request2 request) {
        super.handleTimeout(request);
        if (request == attentionListRequest) {
            dzhLoadingDialog.dismiss();
            hideRefresh();
            if (curPage != 1) {
                curPage--;
            }
            if (attentionLists == null || attentionLists.size() == 0) {
                mTvAttentionEmpty.setText("请求超时，请稍后再试！");
                updateFooterView(true);
            }
        } else if (request == noInterestRequest) {
            Toast.makeText(getActivity(), "请求超时，请稍后再试!",Toast.LENGTH_SHORT).show();
        } else if (request == attentionRequest) {
            operAttentionView.setEnabled(true);
            Toast.makeText(getActivity(), "请求超时，请稍后再试!",Toast.LENGTH_SHORT).show();

        } else if (request == attentionCancelRequest) {
            operAttentionView.setEnabled(true);
            Toast.makeText(getActivity(), "请求超时，请稍后再试!",Toast.LENGTH_SHORT).show();
        }  else if (request == zanRequest) {
            try {
                String postId = (String) request.getTag();
                if (TextUtils.isEmpty(postId)) {
                    return;
                }
                for (HotGroupResultVo itemData : attentionLists) {
                    if (itemData.Id.equals(postId)) {
                        if (itemData.Extra.liked == null) {
                            continue;
                        }

                        if (itemData.Extra.liked.containsKey(UserManager.getInstance().getUserName())){
                            itemData.Extra.liked.remove(UserManager.getInstance().getUserName());
                            itemData.Extra.countInfo.follow--;
                        } else {
                            itemData.Extra.liked.put(UserManager.getInstance().getUserName(), 1);
                            itemData.Extra.countInfo.follow++;
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            Toast.makeText(getActivity(), "请求超时，请稍后再试!",Toast.LENGTH_SHORT).show();
        }  else {
            newsStockManger.handleTimeout(request);
        }
    }

    /**
     * A "RefreshData" broadcast reloads the list one second later, using the same delay as
     * onActivityResult.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("RefreshData")) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refresh();
                    }
                }, 1000);
            }
        }
    };

    /**
     * Returns the list on screen: the logged-out recommended list while the post list is GONE,
     * otherwise the post list.
     */
    @Override
    public View getScroolView() {
        if(mRefreshListView.getVisibility() == View.GONE) {
            return emptyListView;
        } else {
            return listview;
        }
    }

    /**
     * Message 0 is posted by showTips and starts the shrink; message 1 is posted by hideTips and
     * hides the bar.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: // 隐藏tips
                    hideTips();
                    break;
                case 1: // tips直接隐藏
                    tips_content.setVisibility(View.GONE);
                    break;
            }
        }
    };

    /**
     * Reacts only to END_LOGIN. A logged-in user gets the post list shown and requests for posts
     * and the message count; when the same user as the stored name logs in again, the red dot is
     * cleared and refresh also runs beforehand. A logged-out user gets the empty list with a login
     * prompt and recommended users.
     */
    @Override
    public void loginStatusChange(LoginStatus loginStatus) {
        if(loginStatus == LoginStatus.END_LOGIN){
            if (UserManager.getInstance().isLogin()) {
                // A full refresh with red-dot clearing runs only when the same user logs in again.
                // mLastLoginUserName records the user name after each login.
                if (!TextUtils.isEmpty(mLastLoginUserName) && mLastLoginUserName.equals(UserManager.getInstance().getUserName())) {
                    FriendsRedManager.getInstance().clearCurrentUserFriendRed();
                    refresh();
                    mLastLoginUserName = UserManager.getInstance().getUserName();
                }
                mLastLoginUserName = UserManager.getInstance().getUserName();
                emptyRefreshListView.setVisibility(View.GONE);
                mRefreshListView.setVisibility(View.VISIBLE);
                emptyLoginTv.setVisibility(View.GONE);

                requestAttentionLists(type);
                requestInteractiveMsg();
            } else {
                emptyRefreshListView.setVisibility(View.VISIBLE);
                mRefreshListView.setVisibility(View.GONE);
                emptyLoginTv.setVisibility(View.VISIBLE);
                emptyHeaderTv.setText("登录后可查看TA们的动态，先去登录吧");
                requestHotRecommed();
            }
        }
    }

    /**
     * The message banner clears the red dot only when a red-dot URL is present and the dot type is
     * 1 or 2, then opens the message screen with msgCount and hides the banner until the next
     * count arrives. Both more buttons open hotRecommendUrl only once it has been set.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        switch (v.getId()) {
            case R.id.ll_new_message: //点击互动消息
                Functions.statisticsUserAction("",21196);
                if (!TextUtils.isEmpty(FriendsRedManager.getInstance().getCurrentUserFriendRedUrl())
                        && (FriendsRedManager.getInstance().getCurrentRedDotType() == 1 || FriendsRedManager.getInstance().getCurrentRedDotType() == 2)) {
                    FriendsRedManager.getInstance().clearCurrentUserFriendRed();
                }
                InteractiveMsgActivity.start(getActivity(), msgCount);
                rl_new_message.setVisibility(View.GONE);
                break;
            case R.id.header_more: //更多
            case R.id.footer_more://更多
                if (!TextUtils.isEmpty(hotRecommendUrl)) {
                    LinkageJumpUtil.gotoPageAdv(hotRecommendUrl, getActivity(), "", null);
                }
                break;
            case R.id.login_tv://登录
                Intent intent = new Intent(getActivity(), LoginMainScreen.class);
                getActivity().startActivity(intent);
                break;
            case R.id.rl_select_type:
                showPopupWindow();
                break;
        }
    }

    /**
     * Handles the filter picker: picking a different filter updates the label, records a
     * statistic, reloads from page 1 and resets video playback; picking the current filter or
     * cancel only closes the picker.
     */
    class ReportPopClick implements View.OnClickListener {

        @Override
        @SensorsDataInstrumented
		public void onClick(View v) {
        	SensorsDataAutoTrackHelper.trackViewOnClick(v);
            TextView textView = (TextView) v;
            switch (v.getId()) {
                case R.id.tv1:
                    if (type != TYPE_ALL) {
                        type = TYPE_ALL;
                        mTvType.setText("全部");
                        Functions.statisticsUserAction("",21469);
                        refresh();
                        videoPlayHelper.resetItem();
                    }
                    popupWindow.dismiss();
                    break;
                case R.id.tv2:
                    if (type != TYPE_FRIEND) {
                        mTvType.setText("好友");
                        Functions.statisticsUserAction("",21470);
                        type = TYPE_FRIEND;
                        refresh();
                        videoPlayHelper.resetItem();
                    }
                    popupWindow.dismiss();
                    break;
                case R.id.tv3:
                    if (type != TYPE_ATTENTION) {
                        mTvType.setText("关注");
                        Functions.statisticsUserAction("",21471);
                        type = TYPE_ATTENTION;
                        refresh();
                        videoPlayHelper.resetItem();
                    }
                    popupWindow.dismiss();
                    break;
                case R.id.cancel_tv:
                    Functions.statisticsUserAction("",21472);
                    popupWindow.dismiss();
                    break;
            }
        }
    }

    /**
     * Builds the picker once and reuses it; each call sets up the overlay, the listeners and the
     * labels again, then either shows it sliding in from the bottom or, if it is already showing,
     * closes it.
     */
    public void showPopupWindow() {
        if (popupWindow == null) {
            //设置contentView
            popupView_select_type = View.inflate(getActivity(), R.layout.pop_view, null);
            tv1 = (TextView) popupView_select_type.findViewById(R.id.tv1);
            tv2 = (TextView) popupView_select_type.findViewById(R.id.tv2);
            tv3 = (TextView) popupView_select_type.findViewById(R.id.tv3);
            cancel_tv = (TextView) popupView_select_type.findViewById(R.id.cancel_tv);
            view1 = (View) popupView_select_type.findViewById(R.id.view1);
            view2 = (View) popupView_select_type.findViewById(R.id.view2);
            popupWindow = new PopupWindow(popupView_select_type, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ll_gray = new LinearLayout(getActivity());
            ll_gray.setBackgroundColor(getResources().getColor(R.color.transparent_half));
            ll_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        }

        // 先移除再添加灰色遮罩，弹窗关闭时再移除
        ((ViewGroup) getActivity().getWindow().getDecorView().findViewById(android.R.id.content)).removeView(ll_gray);
        ((ViewGroup) getActivity().getWindow().getDecorView().findViewById(android.R.id.content)).addView(ll_gray, ll_params);

        // A focusable popup takes touches and the back key while open, so back closes it and the
        // dismiss listener removes the overlay.
        popupWindow.setFocusable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ((ViewGroup) getActivity().getWindow().getDecorView().findViewById(android.R.id.content)).removeView(ll_gray);
            }
        });
        popupWindow.setOutsideTouchable(false);

        // The slide starts one parent height below its final place (Y fraction 1) and ends at 0
        // over 200 ms, so the picker rises from the bottom edge.
        animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0,
                TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT,
                1, TranslateAnimation.RELATIVE_TO_PARENT, 0);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setDuration(200);

        ReportPopClick report = new ReportPopClick();
        tv1.setOnClickListener(report);
        tv2.setOnClickListener(report);
        tv3.setOnClickListener(report);
        cancel_tv.setOnClickListener(report);

        tv1.setVisibility(View.VISIBLE);
        tv2.setVisibility(View.VISIBLE);
        tv3.setVisibility(View.VISIBLE);
        view1.setVisibility(View.VISIBLE);
        view2.setVisibility(View.VISIBLE);

        tv1.setTextColor(getResources().getColor(R.color.theme_white_black_1));
        tv2.setTextColor(getResources().getColor(R.color.theme_white_black_1));
        tv3.setTextColor(getResources().getColor(R.color.theme_white_black_1));

        tv1.setText("全部");
        tv2.setText("好友");
        tv3.setText("关注");

        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            popupWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            popupView_select_type.startAnimation(animation);
        }
    }

    /**
     * A red-dot change with a URL means new interactions, so the message count is fetched again.
     */
    @Override
    public void onFriendsRedChange() {
        if (!TextUtils.isEmpty(FriendsRedManager.getInstance().getCurrentUserFriendRedUrl())) { //表示红点变化
            requestInteractiveMsg();
        }
    }

    /**
     * Applies one relation batch to the adapter's follow ids: ids in offList are removed, ids in
     * onList appended, and the rows redraw. Nothing happens while the adapter has no follow ids
     * yet.
     */
    @Override
    public void onRelationListCallback(boolean success, List<String> onList, List<String> offList) {
        List<String> tempList = adapter.getFollows();
        if(tempList != null && tempList.size() > 0 ) {
            tempList.removeAll(offList);
            tempList.addAll(onList);
            adapter.setFollows(tempList);
            adapter.notifyDataSetChanged();
        }
    }
}

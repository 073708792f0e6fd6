/*
 * Shows a paged feed of friend-circle posts and keeps it in step with the user's likes and with
 * which authors are live. requestFriendCircleLists fetches one page, and handleResponse turns its
 * entries into HotGroupResultVo items through convertHotGroupList and appends them to circleDatas.
 * That list is the same object the FriendCircleListAdapter renders, so every change is followed by
 * notifyDataSetChanged. Each new page also starts a grade lookup and a live-status lookup for its
 * authors, whose results gather in gradesMap and liveIds. A like is applied to circleDatas before
 * its request goes out and is reversed in the failure paths. Responses are routed by comparing the
 * request with the last request stored for each kind.
 */
package com.android.dazhihui.ui.screen.stock;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.android.dazhihui.network.packet.RawResponse;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.ui.huixinhome.HuixinHomeTabScrollerManager;
import com.android.dazhihui.ui.huixinhome.adapter.FriendCircleListAdapter;
import com.android.dazhihui.ui.huixinhome.inter.FriendCircleInter;
import com.android.dazhihui.ui.huixinhome.model.HotGroupResultVo;
import com.android.dazhihui.ui.huixinhome.model.HuiXinLiveStatusVo;
import com.android.dazhihui.ui.huixinhome.screen.PublishActivity;
import com.android.dazhihui.ui.model.stock.LeftMenuConfigManager;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.PraiseButton;
import com.android.dazhihui.ui.widget.dzhrefresh.BaseRefreshView;
import com.android.dazhihui.ui.widget.dzhrefresh.LoadAndRefreshView;
import com.android.dazhihui.util.CheckSumBuilder;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.GroupSetManager;
import com.welnonia.bean.QueryResult;
import com.google.gson.Gson;
import com.tencent.im.activity.personalhome.FriendBean;
import com.tencent.im.bean.GroupMemberLevelBean;
import com.tencent.im.view.HuiXinHeader;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.qcloud.timchat.model.FriendProfile;
import com.tencent.qcloud.timchat.model.FriendshipInfo;
import com.tencent.qcloud.timchat.model.UserInfo;
import com.tencent.qcloud.xiaoshipin.common.utils.VideoPlayHelper;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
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
 * Acts as login listener, header title creator and header click listener at once. Header clicks
 * therefore land in OnChildClick, and any change in login state reloads the first page.
 */
public class HuixinCricleFragment extends BaseFragment implements LoginListener,
        HuiXinHeader.OnChildClickedListener,
        HuiXinHeader.TitleCreator
     {
    /**
     * onActivityResult checks this code in its default branch to read the postId and liked extras
     * sent back by a detail screen. The field is static and not final, so every instance shares
     * one value that can be reassigned.
     */
    public static int REQUEST_CODE_HYQ_DETAIL = 101;
    private View mRootView;
    private HuiXinHeader mDzhHeader;
    private LoadAndRefreshView mRefreshListView;

    /**
     * The adapter gets this exact list in initData, so the feed changes only by editing this list
     * and then notifying the adapter. The list is cleared only when a page-1 response arrives, and
     * later pages are appended to it.
     */
    private List<HotGroupResultVo> circleDatas = new ArrayList<>();
    private RelativeLayout layout_none;

    /**
     * Each of these three fields holds only the latest request of its kind. The handlers match by
     * identity, so a reply to a request that has since been replaced by a newer one of the same
     * kind is ignored.
     */
    private HttpRequest2 friendCircleListRequest;
    private HttpRequest2 zanRequest;
    private HttpRequest2 liveStatusRequest;

    private FriendCircleListAdapter adapter;
    /**
     * The 1-based page number sent as pageNum. refresh sets it to 1, footer loads and automatic
     * paging add one, and failed list requests take one off again unless it is already 1.
     */
    private int curPage;
    private VideoPlayHelper videoPlayHelper;

    /**
     * Read from the arguments in onCreate. isShowTitle only decides in initData whether the header
     * is shown; nothing in the class changes it, so the header stays hidden.
     */
    private int type = 0;
    private boolean isShowTitle = false;
    /**
     * Live-status entries for authors who are currently live. handleResponse adds and removes
     * entries by id and then passes the list to the adapter; a page-1 response clears it.
     */
    List<HuiXinLiveStatusVo.DataBean.ResultBean> liveIds = new ArrayList<>();
    private GroupSetManager groupSetManager;
    /**
     * Author grades keyed by accid. Entries are only ever added, never replaced, and refresh does
     * not clear the map, so grades collected earlier are kept across reloads.
     */
    Map<String, GroupMemberLevelBean> gradesMap = new HashMap<>();


    /**
     * Stores type under the key "type" in the arguments bundle, where onCreate reads it back.
     * Without arguments type stays 0.
     */
    public static HuixinCricleFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        HuixinCricleFragment fragment = new HuixinCricleFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must exist before onCreateView runs, because initView attaches it to the list view and
        // initData gives it to the adapter.
        videoPlayHelper = new VideoPlayHelper(getActivity());

        Bundle args = getArguments();
        if (args != null) {
            type = args.getInt("type");
        }
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The string is the page name used for statistics; its meaning is not defined here.
        setStatisticsPageName("26");
        mRootView = inflater.inflate(R.layout.fragment_huixin_circle, container, false);
        // initView has to run before initData, because initData uses the header, the refresh view
        // and the list view that initView looks up.
        initView();
        initData();
        Functions.Log("PersonalCenterFragment", "onCreateView");
        return mRootView;
    }

    @Override
    public void onViewCreated( View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Registered here and removed again in onDestroyView, so loginStatusChange only reaches a
        // live view. A user who is not logged in is sent to the login screen immediately.
        UserManager.getInstance().addLoginListener(this);
        if (!UserManager.getInstance().isLogin()) {
            Intent intent = new Intent(getContext(), LoginMainScreen.class);
            getContext().startActivity(intent);
        }
    }

    @Override
    public void onDestroyView() {
        if (videoPlayHelper != null) {
            videoPlayHelper.onDestory();
        }
        UserManager.getInstance().removeLoginListener(this);

        // The receiver is registered on the activity in initData, and it is unregistered on the
        // same activity here.
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
        }

        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // First load of page 1, once the activity is attached.
        refresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoPlayHelper != null) {
            videoPlayHelper.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (videoPlayHelper != null) {
            // Passes the fragment's root view so the helper can resume playback in the list.
            videoPlayHelper.onResume(getView());
        }
    }

    private void initView() {
        // create hands this fragment to the header as title creator, and the header uses that to
        // call createTitleObj.
        mDzhHeader = (HuiXinHeader) mRootView.findViewById(R.id.header);
        mDzhHeader.create(getActivity(), this);
        mRefreshListView = (LoadAndRefreshView) mRootView.findViewById(R.id.mRefreshListView);
        mListView = (ListView) mRootView.findViewById(R.id.listview);
        // Attaches the player helper to the list so it can follow the rows, before the adapter is
        // set in initData.
        videoPlayHelper.attachListView(mListView);
        layout_none = (RelativeLayout) mRootView.findViewById(R.id.layout_none);
    }


    private void initData() {
        IntentFilter filter = new IntentFilter();

        // Any broadcast with the "RefreshData" action reloads page 1 after a delay; see receiver.
        filter.addAction("RefreshData");
        getActivity().registerReceiver(receiver, filter);
        groupSetManager  = new GroupSetManager(getActivity());

        // Tells the base fragment which screen this is.
        screenBase = AppSettings2.ScreenId.SCREEN_CIRCLE_SUB_PAGE;

        if (isShowTitle) {
            mDzhHeader.setVisibility(View.VISIBLE);
        }else {
            mDzhHeader.setVisibility(View.GONE);
        }

        mRefreshListView.setOnFooterLoadListener(new BaseRefreshView.OnFooterLoadListener() {
            @Override
            public void onFooterLoad(BaseRefreshView view, int direction, int dragDistance) {

                if (circleDatas.size() == 0) {
                    // 如果没有数据，则不是加载更多
                    return;
                }
                // curPage goes up before the request is sent. handleTimeout and netException move
                // it back, so the next footer drag asks for the same page again.
                curPage ++;
                requestFriendCircleLists();
            }
        });

        // A pull-down always restarts from page 1, and handleResponse then replaces the list.
        mRefreshListView.setOnHeaderRefreshListener(new BaseRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(BaseRefreshView view) {
                refresh();
            }
        });

        // The adapter shares circleDatas and videoPlayHelper with this fragment and uses the
        // fragment for its callbacks.
        adapter = new FriendCircleListAdapter(getActivity(), circleDatas, this, videoPlayHelper);
        adapter.setFriendCircleInter(new FriendCircleInter() {
            @Override
            public void onPraise(View view, HotGroupResultVo item) {
                // The like is applied optimistically. The button toggles first, then the matching
                // posts in circleDatas follow the new state, and only then is requestZan sent. For
                // example, a post with follow 3 that the user has not liked goes to follow 4 with
                // the user's name in liked, and a failed request later undoes that.
                try {
                    PraiseButton b = (PraiseButton) view;
                    if (!b.isChecked()) {
                        b.setChecked(true);
                        b.startAnimation();
                    } else {
                        b.setChecked(false);
                    }

                    // Matches on post Id, so every entry that carries the same Id is updated, not
                    // just the tapped one.
                    for (HotGroupResultVo vo : circleDatas) {
                        if (vo.Id.equals(item.Id)) {
                            if (b.isChecked()) {
                                vo.Extra.countInfo.follow++;
                                if (vo.Extra.liked == null) {
                                    Map<String, Integer> map = new HashMap<>();
                                    map.put(UserManager.getInstance().getUserName(), 1);
                                    vo.Extra.liked = map;
                                } else {
                                    vo.Extra.liked.put(UserManager.getInstance().getUserName(), 1);
                                }
                            } else {
                                // Un-liking never takes the count below 0. If the liked map was
                                // never created, only the count changes.
                                if (vo.Extra.countInfo.follow > 0)
                                    vo.Extra.countInfo.follow--;
                                if (vo.Extra.liked != null) {
                                    vo.Extra.liked.remove(UserManager.getInstance().getUserName());
                                }
                            }
                        }
                    }
                    requestZan(item);

                } catch (Exception ee) {

                }
            }
        });

        mListView.setAdapter(adapter);
    }

    @Override
    public View getScroolView() {
        return mListView;
    }

    /**
     * Runs when the page becomes visible. A logged-in user gets page 1 reloaded; otherwise the
     * login screen opens, but only while the activity exists and is not finishing.
     */
    @Override
    public void show() {
        super.show();
        if (!UserManager.getInstance().isLogin()) {
            if (getActivity() != null) {
                if (!getActivity().isFinishing()) {
                    Intent intent = new Intent(getActivity(), LoginMainScreen.class);
                    getActivity().startActivity(intent);
                }
            }
        } else {
            refresh();
        }
    }

    @Override
    public void beforeHidden() {
        // Resets the helper's current item before the page is hidden.
        super.beforeHidden();
        if(videoPlayHelper != null){
            videoPlayHelper.resetItem();
        }
    }

    @Override
    public void refresh() {
        // Resetting to page 1 makes handleResponse clear circleDatas and liveIds before it adds
        // the new page.
        curPage = 1;
        requestFriendCircleLists();
    }


    @Override
    public boolean OnChildClick(View view) {
        // The header puts an int tag on each clickable child. Tag 0 closes the activity, tag 2
        // opens the publish screen, and any other tag does nothing. The method returns false in
        // every case.
        int id = (int) view.getTag();
        switch (id) {
            case 0:
                getActivity().finish();
                break;
            case 2:
                if (!UserManager.getInstance().isLogin()) {
                    // For a logged-out user the publish screen is deferred: the runnable is stored
                    // for the login screen to run after login, and it uses the same request code
                    // 102 that onActivityResult reacts to.
                    LoginMainScreen.afterLoginRun = new Runnable() {
                        @Override
                        public void run() {
                            PublishActivity.startActivityForResult(
                                    HuixinCricleFragment.this,
                                    1,
                                    102);
                        }
                    };
                    startActivity(new Intent(getActivity(), LoginMainScreen.class));
                } else {
                    PublishActivity.startActivityForResult(
                            HuixinCricleFragment.this,
                            1,
                            102);
                }

                break;
        }

        return false;
    }

    @Override
    public void changeLookFace(ColorScheme colorScheme) {
        super.changeLookFace(colorScheme);
        if (mDzhHeader != null) {
            mDzhHeader.changeLookFace(colorScheme);
        }
    }

    @Override
    public void getTitle(HuiXinHeader huiXinHeader) {
    }

    @Override
    public void createTitleObj(Context context, HuiXinHeader.TitleObjects to) {
        // Sets the header style code, the title and the label of the "more" button. The listener
        // is this fragment, so a tap on the button arrives at OnChildClick.
        to.style = 1064;
        to.mTitle = "慧友圈";
        to.mMoreStr = "发布";
        to.mListener = this;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 102 and 103 only cause a reload when the result is RESULT_OK. The reload waits one
        // second on a new Handler.
        switch (requestCode) {
            case 102:
            case 103:
                if (resultCode == Activity.RESULT_OK) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refresh();
                        }
                    }, 1000);
                }
                break;
            default:
                // Copies the like state reported by the detail screen into the feed without asking
                // the server.
                if (requestCode == REQUEST_CODE_HYQ_DETAIL && data != null) {
                    try {
                        String postId = data.getStringExtra("postId");
                        // getBooleanExtra returns false when the extra is missing, so a result
                        // without "liked" is treated as an un-like and lowers the count.
                        Boolean liked = data.getBooleanExtra("liked", false);

                        for (HotGroupResultVo vo : circleDatas) {
                            if (vo.Id.equals(postId)) {
                                if (liked) {
                                    vo.Extra.countInfo.follow++;
                                    if (vo.Extra.liked == null) {
                                        Map<String, Integer> map = new HashMap<>();
                                        map.put(UserManager.getInstance().getUserName(), 1);
                                        vo.Extra.liked = map;
                                    } else {
                                        vo.Extra.liked.put(UserManager.getInstance().getUserName(), 1);
                                    }
                                } else {
                                    if (vo.Extra.countInfo.follow > 0)
                                        vo.Extra.countInfo.follow--;
                                    if (vo.Extra.liked != null) {
                                        vo.Extra.liked.remove(UserManager.getInstance().getUserName());
                                    }
                                }
                            }
                        }

                        // The notify runs whether or not any post matched postId.
                        adapter.notifyDataSetChanged();
                    } catch (Exception ee) {

                    }
                }
                break;
        }
    }


    /**
     * 获取慧友圈发布列表接口
     */
    private void requestFriendCircleLists() {
        // Builds a GET URL whose query carries the token, the user id and pageNum, then sends it
        // through the base fragment. The values are joined without encoding. Each call replaces
        // friendCircleListRequest, so only the reply to the newest page request is handled.
        friendCircleListRequest = new HttpRequest2();
        String url = NetworkConfig.apiBaseUrl + "/api-get/queryFriendPostList?";
        url += "token=" + UserManager.getInstance().getToken();
        url += "&userId=" + UserManager.getInstance().getUserId();
        url += "&pageNum=" + curPage;

        friendCircleListRequest.setHost(url);
        friendCircleListRequest.setListener(this);
        sendRequest(friendCircleListRequest);
    }


    /**
     *   获取圈子里面用户是否在直播
     * @param vos
     */
    public void sendLiveStatusRequest(List<HotGroupResultVo> vos) {
        if (!UserManager.getInstance().isLogin() || !HuiXinLoginManager.getInstance().isImLoggedIn()) {
            return;
        }
        liveStatusRequest = new HttpRequest2();

        liveStatusRequest.setHost(NetworkConfig.imBaseUrl + "/im/room/status");
        liveStatusRequest.setMethodPost();
        Calendar cd = Calendar.getInstance();
        cd.setTimeInMillis(System.currentTimeMillis());

        // The random qid goes into the JSON body and into the signature, so both must use this one
        // value.
        String qid = CheckSumBuilder.generateRandom();
        liveStatusRequest.setUrl("application/json");
        JSONObject body = new JSONObject();
        try {
            body.put("qid", qid);
            body.put("dzhtoken", TokenManager.getInstance().getDzhToken());
            JSONArray accids = new JSONArray();
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < vos.size(); i++) {
                HotGroupResultVo vo = vos.get(i);
                // Every author is added as it is, empty ones included. queryLevelRequest, by
                // contrast, skips empty authors.
                jsonArray.put(vo.Author);
            }
            body.put("accid", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String bodyString = body.toString();

        // Formats the time as an HTTP date in GMT. The US locale keeps day and month names in
        // English whatever the device locale is. The same string is sent in the Date header and
        // fed into the signature.
        SimpleDateFormat sf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        sf.setTimeZone(TimeZone.getTimeZone("GMT"));
        String time = sf.format(cd.getTime());

        liveStatusRequest.addHeader("Date", time);
        liveStatusRequest.addHeader("Version", AppSettings2.getInstance().getVersion());
        // The signature combines CheckSumBuilder.KEY, the MD5 of the exact body string sent below,
        // the qid and the time string. Changing the body after this point would break the match.
        String md5 = CheckSumBuilder.getMD5(bodyString);
        String sig = null;
        try {
            sig = CheckSumBuilder.getSignature(CheckSumBuilder.KEY, md5, qid, time);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        liveStatusRequest.addHeader("Signature", sig);
        liveStatusRequest.setBody(bodyString.getBytes());

        liveStatusRequest.setListener(this);
        // Sent straight through NetworkManager rather than through the base fragment's
        // sendRequest, with this fragment as listener so the reply reaches handleResponse.
        NetworkManager.getInstance().sendRequest(liveStatusRequest);
    }


    /**
     * 查询用户圈子等级
     */
    public void queryLevelRequest( List<HotGroupResultVo> vos ) {
        // Collects the non-empty authors of the new posts and asks for their grades. An empty list
        // is still passed on to requestMembersGrade.
        List<String> accids = new ArrayList<>();
        for (HotGroupResultVo vo : vos) {
            if(TextUtils.isEmpty(vo.Author)) continue;
            accids.add(vo.Author);
        }
        groupSetManager.requestMembersGrade(accids, null, new GroupSetManager.MembersGradeCallBackListener() {
            @Override
            public void handleResult( List<GroupMemberLevelBean> groupMembers) {
                // Only accids not yet in gradesMap are added, and the adapter is refreshed only if
                // at least one was new. For example, with A already cached, a result of A and B
                // adds B, sets update, and the list redraws.
                if(groupMembers == null ) return;

                boolean update =false;
                for (GroupMemberLevelBean member : groupMembers) {
                    if(!gradesMap.containsKey(member.accid)){
                        gradesMap.put(member.accid, member);
                        update =true;
                    }
                }
                if(update) {
                    adapter.setGrades(gradesMap);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 获取详情的点赞接口
     */
    private void requestZan(HotGroupResultVo vo) {
        // Sends the like as a POST with the JSON body {appId, reqData:{postId, token, userId}}.
        // appId is the app-id prefix followed by the version, and userId carries the user name,
        // which is the same key the liked maps use.
        String url = NetworkConfig.apiBaseUrl + "/api-put/postInfoCountFollow";
        zanRequest = new HttpRequest2();
        zanRequest.setHost(url);
        zanRequest.setMethodPost();
        // The tag carries the post id. The response, timeout and failure paths read it back to
        // find which post to correct.
        zanRequest.setTag(vo.Id);
        zanRequest.setUrl("application/json");

        JSONObject body = new JSONObject();
        try {
            body.put("appId", AppSettings2.getInstance().getAppIdPrefix() + AppSettings2.getInstance().getVersion());

            JSONObject reqData = new JSONObject();
            reqData.put("postId", vo.Id);
            reqData.put("token", UserManager.getInstance().getToken());
            reqData.put("userId", UserManager.getInstance().getUserName());

            body.put("reqData", reqData);
        } catch (Exception ee) {
            ee.printStackTrace();
        }
        String bodyStr = body.toString();
        zanRequest.setBody(bodyStr.getBytes());
        zanRequest.setListener(this);
        sendRequest(zanRequest);

    }


    /**
     * Waits 100 ms on a new Handler, then ends both the header refresh and the footer load. Both
     * are ended whichever of them was in progress.
     */
    public void hideRefresh() {

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mRefreshListView.onHeaderRefreshComplete(false, 0);
                mRefreshListView.onFooterLoadComplete();
            }
        }, 100);
    }

    /**
     * Linear search of liveIds by id.
     */
    private boolean isContains(String accid) {
        for ( HuiXinLiveStatusVo.DataBean.ResultBean data : liveIds) {
            if (data.getId().equals(accid)) {
                return true;
            }
        }

        return false;
    }

    private void removeLiveDataById(String accid) {
        // Removes through the iterator, so a for-each loop over the same list cannot throw
        // ConcurrentModificationException. Every entry with the id is removed, not only the first.
        for (Iterator<HuiXinLiveStatusVo.DataBean.ResultBean> iterator = liveIds.iterator(); iterator.hasNext(); ) {
            HuiXinLiveStatusVo.DataBean.ResultBean value = iterator.next();
            if (value.getId().equals(accid)) {
                iterator.remove();
            }
        }
    }

    @Override
    public void handleResponse(Request2 request, Response2 response) {
        super.handleResponse(request, response);
        //获取发布
        if (request == friendCircleListRequest) {
            hideRefresh();

            //解析返回数据
            try {
                // A page-1 reply replaces the feed and the live list. gradesMap is left as it is.
                if (curPage == 1) {
                    circleDatas.clear();
                    liveIds.clear();
                }
                RawResponse rawResponse = (RawResponse) response;
                // The body is decoded as UTF-8 before Gson maps it. A missing resData causes a
                // NullPointerException, and the catch below handles it.
                String respMsg = new String(rawResponse.getData(), "UTF-8");

                FriendBean.FriendResp resp = new Gson().fromJson(respMsg, FriendBean.FriendResp.class);

                if (resp.resData.listData != null && resp.resData.listData.size() > 0) {
                    List<HotGroupResultVo> vos = convertHotGroupList(resp.resData.listData);
                    circleDatas.addAll(vos);
                    // Grade and live-status lookups cover only the posts of this page, not the
                    // whole list.
                    queryLevelRequest(vos);
                    sendLiveStatusRequest(vos);
                }

                pageCount = resp.resData.pageCount;
                // Automatic paging: while fewer than 5 posts have been gathered and more pages
                // exist, the next page is requested at once, with no redraw. refreshDelay records
                // this so that a failure on that page still redraws. For example, page 1 gives 3
                // posts with pageCount 4, so page 2 is fetched; if the total then reaches 7, this
                // stops.
                if (curPage < pageCount && circleDatas.size() < 5) {
                    refreshDelay = true;
                    curPage++;
                    requestFriendCircleLists();
                    return;
                } else if (curPage != 1 && curPage >= pageCount) {
                    adapter.notifyDataSetChanged();
                    Toast.makeText(getActivity(), "已经到底啦", Toast.LENGTH_LONG).show();
                    return;
                }
                adapter.notifyDataSetChanged();

                // The empty-state layout is shown only when the list holds no posts after this
                // page.
                if (circleDatas.size() > 0) {
                    layout_none.setVisibility(View.GONE);
                } else {
                    layout_none.setVisibility(View.VISIBLE);
                }
            } catch (Exception ee) {
                ee.printStackTrace();
                adapter.notifyDataSetChanged();
                layout_none.setVisibility(circleDatas.size() > 0 ? View.GONE : View.VISIBLE);
            }
        } else if (request == zanRequest) {   //点赞
            try {
                RawResponse r1 = (RawResponse) response;
                String resp = new String(r1.getData());
                JSONObject respObj = new JSONObject(resp);
                String resCode = respObj.optString("resCode");

                // Only "000000" counts as success; any other code undoes the tap: an un-like is
                // restored by adding the user back, otherwise the count drops and the user is removed.
                if ("000000".equals(resCode)) {
                    adapter.notifyDataSetChanged();
                } else {
                    // The post id stored as the tag in requestZan. Without it there is nothing to
                    // correct, and the method returns without a toast.
                    String postId = (String) request.getTag();
                    if (TextUtils.isEmpty(postId)) return;

                    for (HotGroupResultVo vo : circleDatas) {
                        if (vo.Id.equals(postId)) {
                            if (vo.Extra.liked != null && !vo.Extra.liked.containsKey(UserManager.getInstance().getUserName())) {
                                vo.Extra.liked.put(UserManager.getInstance().getUserName(), 1);
                                vo.Extra.countInfo.follow++;
                            } else {
                                if (vo.Extra.countInfo.follow > 0) {
                                    vo.Extra.countInfo.follow--;
                                }
                                if (vo.Extra.liked != null) {
                                    vo.Extra.liked.remove(UserManager.getInstance().getUserName());
                                }
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                    Toast.makeText(getActivity(),
                            "请求失败，请稍后再试!",
                            Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }else if (request == liveStatusRequest){


            try {
                RawResponse rawResponse = (RawResponse) response;
                String respMsg = new String(rawResponse.getData());
                boolean needUpdate = false;
                if (!TextUtils.isEmpty(respMsg)) {
                    HuiXinLiveStatusVo huiXinLiveVo = new Gson().fromJson(respMsg, HuiXinLiveStatusVo.class);
                    // A reply that lacks data or result changes nothing.
                    if(huiXinLiveVo == null || huiXinLiveVo.getData() == null  || huiXinLiveVo.getData().getResult() == null) return;

                    // Entries that are known and live, or unknown and offline, are left alone.
                    // Only a change of state sets needUpdate, so the adapter redraws only when
                    // liveIds actually changed.
                    for (HuiXinLiveStatusVo.DataBean.ResultBean result : huiXinLiveVo.getData().getResult()) {
                        //已经直播过  但又不在直播
                        if(isContains(result.getId()) && result.getOnline() == 0) {
                            removeLiveDataById(result.getId());
                            needUpdate = true;
                        }else if(!isContains(result.getId()) && result.getOnline() == 1) { //未直播过 是否去直播
                            liveIds.add(result);
                            needUpdate = true;
                        }
                    }

                    if(needUpdate){
                        adapter.setLiveIds(liveIds);
                        adapter.notifyDataSetChanged();
                    }
                }
            }catch (Exception ee){
                ee.printStackTrace();
            }
        }
    }

    @Override
    public void handleTimeout(Request2 request) {
        super.handleTimeout(request);
        // A failed page moves curPage back one (page 1 stays 1). For example, a footer load of
        // page 3 that times out leaves curPage at 2, so the next footer drag asks for page 3
        // again.
        if (request == friendCircleListRequest) {
            hideRefresh();
            if (curPage != 1)
                curPage--;
            if (getActivity() != null) {
                Toast.makeText(getActivity(), "请求超时，请稍后再试!", Toast.LENGTH_SHORT).show();
            }
            // Automatic paging in handleResponse skips its redraw, so the posts gathered before
            // this failure are only shown here.
            if (refreshDelay) {
                refreshDelay = false;
                adapter.notifyDataSetChanged();
            }
        } else if (request == zanRequest) {   //点赞请求超时
            // A timed-out like flips the user's state on the post back. If the name is in liked,
            // it is removed and the count drops; otherwise it is added and the count rises. Posts
            // with no liked map are left untouched.
            try {
                String postId = (String) request.getTag();
                if (TextUtils.isEmpty(postId)) return;

                for (HotGroupResultVo vo : circleDatas) {
                    if (vo.Id.equals(postId)) {
                        if (vo.Extra.liked != null) {
                            if (vo.Extra.liked.containsKey(UserManager.getInstance().getUserName())) {
                                vo.Extra.liked.remove(UserManager.getInstance().getUserName());
                                vo.Extra.countInfo.follow--;
                            } else {
                                vo.Extra.liked.put(UserManager.getInstance().getUserName(), 1);
                                vo.Extra.countInfo.follow++;
                            }
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            } catch (Exception ee) {
                ee.printStackTrace();
            }

            if (getActivity() != null) {
                Toast.makeText(getActivity(), "请求超时，请稍后再试!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void netException(Request2 request, Exception exception) {
        super.netException(request, exception);

        // Same recovery as handleTimeout for the list request: refresh indicators are ended, the
        // page is stepped back and pending rows are shown, with a failure toast instead of a
        // timeout toast.
        if (request == friendCircleListRequest) {
            hideRefresh();
            if (curPage != 1)
                curPage--;
            if (getActivity() != null) {
                Toast.makeText(getActivity(), "请求失败，请稍后再试!", Toast.LENGTH_SHORT).show();
            }
            if (refreshDelay) {
                refreshDelay = false;
                adapter.notifyDataSetChanged();
            }
        } else if (request == zanRequest) {   //点赞请求失败
            // Same rollback of the optimistic like as in handleTimeout.
            try {
                String postId = (String) request.getTag();
                if (TextUtils.isEmpty(postId)) return;
                for (HotGroupResultVo vo : circleDatas) {
                    if (vo.Id.equals(postId)) {
                        if (vo.Extra.liked != null) {
                            if (vo.Extra.liked.containsKey(UserManager.getInstance().getUserName())) {
                                vo.Extra.liked.remove(UserManager.getInstance().getUserName());
                                vo.Extra.countInfo.follow--;
                            } else {
                                vo.Extra.liked.put(UserManager.getInstance().getUserName(), 1);
                                vo.Extra.countInfo.follow++;
                            }
                        }
                    }
                }
                adapter.notifyDataSetChanged();

            } catch (Exception ee) {
                ee.printStackTrace();
            }
            if (getActivity() != null) {
                Toast.makeText(getActivity(), "请求失败，请稍后再试!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 把接口返回的慧友圈动态转换为列表展示数据
     */
    private List<HotGroupResultVo> convertHotGroupList(List<FriendBean.ListData> res) {
        // Maps each server entry to one feed item and picks the type string the adapter reads. A
        // shared post is "0". Post types 1 to 3 become "1" for attachment types 0 and 1 or "2" for
        // attachment type 2. Post type 4 becomes "3" and post type 5 becomes "4", and any other
        // post type is dropped.
        List<HotGroupResultVo> vos = new ArrayList<>();

        List<String> stockCodeList;
        List<String> stockNameList;

        for (FriendBean.ListData model : res) {
            HotGroupResultVo vo = new HotGroupResultVo();

            QueryResult.ExtraData extra = new QueryResult.ExtraData();

            // 是否为分享文章
            if (model.share == 1) {
                vo.setType("0");
            }
            else {
                switch (model.postType) {
                    case 1:
                    case 2:
                    case 3:
                        // An attachment type other than 0, 1 or 2 sets no type, but the post is
                        // still added below.
                        switch (model.attachmentType) {
                            case 0:
                            case 1:
                                vo.setType("1");
                                ArrayList<String> Images = new ArrayList<>();
                                // Every attachment URL is copied in order. A missing list gives an
                                // empty Images list, not null.
                                if (model.attachmentList != null && model.attachmentList.size() > 0 ) {
                                    for (String url : model.attachmentList) {
                                        Images.add(url);
                                    }
                                }
                                vo.Images = Images;
                                break;
                            case 2: // 视频
                                vo.setType("2");
                                String thumbUrl = null;
                                if (model.attachmentList != null && model.attachmentList.size() > 0) {
                                    // Only the first attachment is used as the list image;
                                    // coverUrl becomes the cover.
                                    thumbUrl = model.attachmentList.get(0);
                                }
                                extra.cover = model.coverUrl;
                                extra.listImageUrl = thumbUrl;
                                break;
                        }
                        break;
                    case 4:
                        vo.setType("3");
                        String  imgUrl = null;
                        extra.cover = model.coverUrl;
                        if (model.attachmentList != null && model.attachmentList.size() > 0) {
                            imgUrl = model.attachmentList.get(0);
                        }
                        extra.listImageUrl = imgUrl;
                        break;
                    case 5:
                        vo.setType("4");
                        // Forwarded posts with attachment type 1 or 2 get their first attachment
                        // set as the forward's URL.
                        if(model.attachmentType == 1 || model.attachmentType == 2){
                            model.huixinForwordVo.setUrl(model.attachmentList.get(0));
                        }
                        vo.setHuixinForwordVo(model.huixinForwordVo);
                        break;
                    default:
                        // Unknown post types skip the rest of the loop, so they never reach vos.
                        continue;
                }
            }
            vo.Id = model.postId;
            // A post without an owner gets an empty author, like the other owner-derived fields.
            vo.Author = model.owner != null ? model.owner.user : "";
            vo.Title = model.title;
            vo.Summary = model.content;
            vo.setContent(model.content);
            vo.DisplayCategory = "慧友圈";
            vo.Pubdate = model.publishTime;
            // Only the exact string "1" marks a post as paid; null or any other value means not
            // paid.
            vo.IsPaid = "1".equals(model.ispay);
            vo.setPubdate(model.publishTime);
            vo.setStatus(model.status);

            extra.logo = model.owner != null ? model.owner.logo : "";
            extra.icon = model.icon;
            vo.DataUrl = model.url;
            extra.paytype = model.paytype;
            extra.charge = model.charge;
            extra.liked = model.liked;
            extra.nickname = model.owner == null ? "" : model.owner.name;
            extra.name = model.owner == null ? "" : model.owner.name;

            // A non-numeric vid or duration is caught here, so the post is still added. If vid
            // parses and duration does not, vid is kept and duration keeps its default.
            try
            {
                if (model.video != null && !TextUtils.isEmpty(model.video.vid))
                    extra.vid = Integer.valueOf(model.video.vid);
                if (model.video != null && !TextUtils.isEmpty(model.video.duration))
                    extra.duration = Integer.valueOf(model.video.duration);
            }catch (Exception ee){
                ee.printStackTrace();
            }

            stockCodeList = new ArrayList<>();
            stockNameList = new ArrayList<>();
            // Codes and names are taken from a single pass over the map, so equal indexes in the
            // two lists belong to the same stock. An empty or missing map leaves both extra fields
            // unset.
            if (model.stocks != null && model.stocks.size() > 0 )
            {
                for (Map.Entry<String,String> entry : model.stocks.entrySet()) {
                    stockCodeList.add(entry.getKey());
                    stockNameList.add(entry.getValue());
                }
                extra.stock_code = stockCodeList;
                extra.stock_name = stockNameList;
            }

            // countInfo is always created, with zero counts when the server sent none. The like
            // handlers increment and decrement follow on every item, so it has to exist.
            extra.countInfo = new FriendBean.CountInfo();
            if(model.postCountInfo != null) {
                extra.countInfo.comment = model.postCountInfo.comment;
                extra.countInfo.follow = model.postCountInfo.follow;
            }
            vo.Extra = extra;
            // 详情链接
            vo.Url = getSimpleDetailUrl(model);

            vos.add(vo);
        }

        return vos;

    }

    /**
     * 获取用户名称，用于显示
     */
    private static String getDisplayName(FriendBean.DynmaicsOwner owner)
    {
        String displayName = "";
        if(owner != null){
            String user = owner.user;
            if (FriendshipInfo.getInstance().isFriend(user)) {
                FriendProfile profile = FriendshipInfo.getInstance().getProfile(user);
                if (profile != null)
                    return profile.getName();
            }
            TIMUserProfile profile = UserInfo.getInstance().getProfile(user);
            displayName = profile == null ? owner.name :
                    UserInfo.getInstance().getDisPlayName(profile);
        }
        return displayName;
    }

    /**
     * 默认视频封面,缩略图
     * 通过视频路径, 处理得到封面, 需要更改url,
     * 关键字 ".mp4" 或 ".mov" 更为".jpg@!thumb"
     *
     * @param screenPic 视频路径
     * @return 封面url
     */
    private static String getVideoThumb( @Nullable String screenPic) {
        // Both suffixes are replaced anywhere in the string, and null passes through unchanged.
        // For example, "v/a.mp4" becomes "v/a.jpg@!thumb".
        String thumbUrl = screenPic;
        if (screenPic != null)
            thumbUrl = screenPic.replace(".mp4", ".jpg@!thumb").replace(".mov", ".jpg@!thumb");
        return thumbUrl;
    }

    private String getDetailUrl(FriendBean.ListData model)
    {
        // Builds the detail link from the message base URL, the owner's user as un (empty when
        // there is no owner) and the post id.
        return NetworkConfig.messageBaseUrl
                + "/message/detail?DZHSPECIAL=265&un="
                + (model.owner != null ? model.owner.user :"")
                + "&postId="
                + model.postId;
    }

    private String getSimpleDetailUrl(FriendBean.ListData model)
    {
        // The parameters are appended starting with "&", so they join whatever query the
        // configured base URL already has. A missing owner gives an empty un.
        return LeftMenuConfigManager.getInstace().getSimpleDetailUrl()
                + "&un="
                + (model.owner != null ? model.owner.user :"")
                + "&postId="
                + model.postId;
    }


    @Override
    public void loginStatusChange(LoginListener.LoginStatus loginStatus) {
        // Every login status change, in whichever direction, reloads page 1.
        refresh();
    }


    /**
     * Written only by the scroll listener's state callback. It keeps position changes that happen
     * without a scroll gesture from counting as scrolls.
     */
    private boolean isScrolling;
    /**
     * Reacts to the "RefreshData" action registered in initData by reloading page 1 after one
     * second. The Handler is created inside onReceive, so it posts to the thread running
     * onReceive.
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

    private ListView mListView;
    private int mLastScrollY;
    /**
     * Set when handleResponse fetches the next page on its own and skips the redraw. The timeout
     * and failure paths clear it and redraw instead.
     */
    private boolean refreshDelay;
    /**
     * Total page count from the latest list reply. curPage is compared against it to decide
     * between automatic paging and the end-of-list toast.
     */
    private int pageCount;
    private int mCurrentfirstVisibleItem = 0;
    /**
     * Last measured height and top of each item, keyed by its position. getScrollY sums these
     * values to estimate the scroll offset.
     */
    private SparseArray recordSp = new SparseArray(0);
    /**
     * Minimum change in the estimated offset, in pixels, between two onScroll calls before a
     * scroll direction is reported.
     */
    private int SCROLL_DISTANCE = 20;

    /**
     * Estimates how far the list has scrolled and tells HuixinHomeTabScrollerManager when it moves
     * up or down by more than SCROLL_DISTANCE during a gesture.
     */
    AbsListView.OnScrollListener mOnScrollerListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged( AbsListView view, int scrollState) {
            if (scrollState == SCROLL_STATE_IDLE) {
                isScrolling = false;
            } else {
                isScrolling = true;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            mCurrentfirstVisibleItem = firstVisibleItem;
            View firstView = mListView.getChildAt(0);
            if (null != firstView) {
                // Records the current size and offset of the first visible row under its position,
                // reusing the existing record when there is one.
                ItemRecord itemRecord = (ItemRecord) recordSp.get(firstVisibleItem);
                if (null == itemRecord) {
                    itemRecord = new ItemRecord();
                }
                itemRecord.height = firstView.getHeight();
                itemRecord.top = firstView.getTop();
                recordSp.append(firstVisibleItem, itemRecord);
                int scrollY = getScrollY();
                // The difference is taken against the previous onScroll call, not the start of the
                // gesture. For example, going from 100 to 130 while scrolling is a change of 30,
                // above 20, so notifyScrollUp fires; going from 130 to 145 fires nothing.
                if (isScrolling && scrollY - mLastScrollY > 0 && Math.abs(scrollY - mLastScrollY) > SCROLL_DISTANCE) {
                    HuixinHomeTabScrollerManager.getInstance().notifyScrollUp();
                } else if (isScrolling && scrollY - mLastScrollY < 0 && Math.abs(scrollY - mLastScrollY) > SCROLL_DISTANCE) {
                    HuixinHomeTabScrollerManager.getInstance().notifyScrollDown();
                }
                // Updated on every call that has a first child, so slow drags below the threshold
                // never add up into a notification.
                mLastScrollY = scrollY;
            }
        }

        // Adds the recorded heights of all items above the first visible one, then subtracts that
        // item's top, which is zero or negative. For example, heights 200 and 150 above a first
        // item whose top is -40 give 390. Items never measured count as 0.
        private int getScrollY() {
            int height = 0;
            for (int i = 0; i < mCurrentfirstVisibleItem; i++) {
                ItemRecord itemRecod = (ItemRecord) recordSp.get(i);
                if (null != itemRecod) {
                    height += itemRecod.height;
                }
            }
            ItemRecord itemRecord = (ItemRecord) recordSp.get(mCurrentfirstVisibleItem);
            if (null == itemRecord) {
                itemRecord = new ItemRecord();
            }
            return height - itemRecord.top;
        }

        // One measurement per list position. Both fields start at 0, so an item that was never
        // recorded adds nothing.
        class ItemRecord {
            int height = 0;// 条目高度
            int top = 0;// 顶部偏移量
        }
    };
}

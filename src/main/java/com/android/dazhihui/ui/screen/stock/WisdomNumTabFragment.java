/*
 * Shows a paged list of posts in a pull-to-refresh ListView and adds two follow-up lookups to each
 * loaded page: live-room status for the posts' authors and member grade levels. Page loads,
 * live-status replies and like requests all return through handleResponse, handleTimeout and
 * netException. Those callbacks tell requests apart by comparing against the last-sent request
 * fields, or by removing the request from the pending like list. A like is applied to the button
 * and the shared list first and then sent; on timeout or network failure the user's like state is
 * flipped back. curPage is shared state: refresh sets it to 1, footer loads advance it, and a
 * failed later page steps it back.
 */
package com.android.dazhihui.ui.screen.stock;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.HuiXinLoginManager;
import com.android.dazhihui.R;
import com.android.dazhihui.TokenManager;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.HttpRequest2;
import com.android.dazhihui.network.packet.RawResponse;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.ui.huixinhome.adapter.WisdomNumListAdapter;
import com.android.dazhihui.ui.huixinhome.inter.FriendCircleInter;
import com.android.dazhihui.ui.huixinhome.model.HotGroupResultVo;
import com.android.dazhihui.ui.huixinhome.model.HuiXinLiveStatusVo;
import com.android.dazhihui.ui.huixinhome.model.PersonalDynamicVo;
import com.android.dazhihui.ui.model.stock.LeftMenuConfigManager;
import com.android.dazhihui.ui.screen.AdvertBaseFragment;
import com.android.dazhihui.ui.widget.PraiseButton;
import com.android.dazhihui.ui.widget.dzhrefresh.BaseRefreshView;
import com.android.dazhihui.ui.widget.dzhrefresh.LoadAndRefreshView;
import com.android.dazhihui.util.CheckSumBuilder;
import com.android.dazhihui.util.GroupSetManager;
import com.google.gson.Gson;
import com.tencent.im.bean.GroupMemberLevelBean;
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
 * Setup runs in onActivityCreated because initView needs rootView from onCreateView and
 * videoPlayHelper from onCreate.
 */
public class WisdomNumTabFragment extends AdvertBaseFragment {

    /**
     * Ends in '?', so requestWisdomNumLists can append "token=..." straight after it.
     */
    public static final String REQUEST_WISDOM_NUM = NetworkConfig.HUIXIN_HOST + "/huixin/wisdom?";

    private View rootView;
    private LoadAndRefreshView mLoadAndRefreshView;
    private ListView mListView;
    private WisdomNumListAdapter adapter;
    /**
     * Same instance is handed to the adapter, so it is changed in place (clear, addAll) and
     * followed by notifyDataSetChanged instead of being reassigned.
     */
    private List<HotGroupResultVo> wisdomNumLists = new ArrayList<>();
    /**
     * Holds only the latest page request; handleResponse matches by identity, so a reply to an
     * older page request falls through every branch and is ignored.
     */
    private HttpRequest2 wisdomNumRequest;
    /**
     * 1-based page index; the footer listener increments it before sending, and a failed page
     * after the first decrements it so the next footer load asks for the same page again.
     */
    private int curPage = 1;
    private GroupSetManager groupSetManager;
    private VideoPlayHelper videoPlayHelper;//视频播放辅助类
    private HttpRequest2 liveStatusRequest;//验证直播间状态
    /**
     * Live rooms known to be online: a status result with online 1 adds an entry, a known id
     * reporting 0 removes it, and a page-1 reload clears the list.
     */
    List<HuiXinLiveStatusVo.DataBean.ResultBean> liveIds = new ArrayList<>();
    private HttpRequest2 zanRequest;//点赞取消点赞
    /**
     * Pending like requests: each is added on send and removed when its response, timeout or
     * exception arrives, and that removal is also how the callbacks recognise a like request.
     */
    private final List<Request2> zanRequests = new ArrayList<>();
    /**
     * Grade per account id, filled by queryLevelRequest; entries are only added, so a later grade
     * for an id already present is ignored.
     */
    Map<String,GroupMemberLevelBean> gradesMap = new HashMap<>();

    public static WisdomNumTabFragment newInstance() {
        return new WisdomNumTabFragment();
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //添加视频播放布局
        videoPlayHelper = new VideoPlayHelper(getActivity());
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.tab_wisdom_num_fragment,container,false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run first, because initData sets listeners and the adapter on the views it
        // finds.
        initView();
        initData();
    }

    @Override
    public void show() {
        super.show();
        if (wisdomNumLists!=null) {
            // When the tab is shown while the list is still empty, for example after a failed
            // first load, page 1 is requested again.
            if (wisdomNumLists.size()<=0){
                refresh();
            }
        }
    }

    @Override
    public void onDestroy() {
        if (videoPlayHelper !=null){
            // Released before super.onDestroy.
            videoPlayHelper.onDestory();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoPlayHelper !=null) {
            videoPlayHelper.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (videoPlayHelper !=null) {
            videoPlayHelper.onResume(getView());
        }
    }

    @Override
    public void beforeHidden() {
        super.beforeHidden();
        if (videoPlayHelper !=null) {
            // Resets the playing item when the tab is about to be hidden.
            videoPlayHelper.resetItem();
        }
    }

    private void initView() {
        mLoadAndRefreshView  = rootView.findViewById(R.id.loadAndRefreshView);
        mListView = rootView.findViewById(R.id.listview);
        //添加视频播放器到ListView中
        videoPlayHelper.attachListView(mListView);
    }
    private void initData() {
        groupSetManager = new GroupSetManager(getActivity());

        mLoadAndRefreshView.setOnFooterLoadListener(new BaseRefreshView.OnFooterLoadListener() {
            @Override
            public void onFooterLoad(BaseRefreshView refreshView, int firstVisibleItem, int visibleItemCount) {
                // An empty list means page 1 has not loaded yet, so footer loading does nothing
                // instead of jumping to page 2.
                if (wisdomNumLists.size()==0){
                    return;
                }
                // Incremented before sending; handleTimeout and netException undo it if this
                // request fails.
                curPage++;
                requestWisdomNumLists();
            }
        });
        mLoadAndRefreshView.setOnHeaderRefreshListener(new BaseRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(BaseRefreshView refreshView) {
                refresh();
            }
        });

        // The adapter shares wisdomNumLists, so later in-place changes appear after
        // notifyDataSetChanged.
        adapter = new WisdomNumListAdapter(getActivity(),wisdomNumLists,this,videoPlayHelper);
        adapter.setFriendCircleInter(new FriendCircleInter() {
            @Override
            public void onPraise(View view, HotGroupResultVo featuresDO) {
                PraiseButton praiseButton = (PraiseButton)view;
                //先改变UI  再请求接口
                if (!praiseButton.isChecked()){
                    praiseButton.setChecked(true);
                    praiseButton.startAnimation();
                }else {
                    praiseButton.setChecked(false);
                }
                // Every entry with a matching Id is updated. Example: follow 5 and the button
                // becomes checked gives follow 6, with the current user name mapped to 1 in liked;
                // unchecking gives 5 again and removes the name, and a count already at 0 is not
                // lowered.
                for (HotGroupResultVo  vo : wisdomNumLists) {
                    if (vo.Id.equals(featuresDO.Id)){
                        if (praiseButton.isChecked()) {
                            vo.Extra.countInfo.follow += 1;
                            if (vo.Extra.liked == null) {
                                Map<String, Integer> map = new HashMap<String, Integer>();
                                map.put(UserManager.getInstance().getUserName(), 1);
                                vo.Extra.liked = map;
                            } else {
                                vo.Extra.liked.put(UserManager.getInstance().getUserName(), 1);
                            }
                        } else {
                            if (vo.Extra.countInfo.follow > 0) {
                                vo.Extra.countInfo.follow -= 1;
                            }
                            if (vo.Extra.liked != null) {
                                vo.Extra.liked.remove(UserManager.getInstance().getUserName());
                            }
                        }
                    }
                }
                // Sent only after the local change, so the UI responds without waiting for the
                // server.
                requestZan(featuresDO);
            }
        });
        mListView.setAdapter(adapter);
        refresh();
    }

    @Override
    public void refresh() {
        // The list and liveIds are cleared only when the page-1 reply arrives, so the old rows
        // stay visible during the reload.
        curPage = 1;
        requestWisdomNumLists();
    }

    private void requestWisdomNumLists() {
        wisdomNumRequest = new HttpRequest2();
        String url_1 = REQUEST_WISDOM_NUM + "token=" + UserManager.getInstance().getToken();
        // Example: on page 3 the host becomes the base URL + "token=<token>&page=3".
        String url_2 = url_1 + "&page=" + curPage;
        wisdomNumRequest.setHost(url_2);
        wisdomNumRequest.setListener(this);
        sendRequest(wisdomNumRequest);
    }

    //请求直播间状态
    public void sendLiveStatusRequest(List<HotGroupResultVo> docs) {
        // Runs only when both the app user and the IM session are logged in; otherwise no request
        // is sent and liveIds is left unchanged.
        if (UserManager.getInstance().isLogin() && HuiXinLoginManager.getInstance().isImLoggedIn()) {
            liveStatusRequest = new HttpRequest2();
            liveStatusRequest.setHost(NetworkConfig.IM_HOST + "/im/room/status");
            liveStatusRequest.setMethodPost();
            //处理请求head头
            Calendar cd = Calendar.getInstance();
            // The time is captured once, so the Date header and the signature use the same value.
            cd.setTimeInMillis(System.currentTimeMillis());
            // The same nonce is sent as qid in the body and used in the signature.
            String nonce = CheckSumBuilder.generateRandom();
            liveStatusRequest.setUrl("application/json");
            JSONObject json = new JSONObject();
            try {
                json.put("qid", nonce);
                json.put("dzhtoken", TokenManager.getInstance().getToken());
                JSONArray jsonArray = new JSONArray();
                // One accid per doc, taken from Author in doc order; empty authors are still
                // included here, unlike in queryLevelRequest.
                for (int i = 0; i < docs.size(); i++) {
                    jsonArray.put(docs.get(i).Author);
                }
                json.put("accid", jsonArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String body = json.toString();
            //注意设置时区
            SimpleDateFormat sd = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
            sd.setTimeZone(TimeZone.getTimeZone("GMT"));
            String time = sd.format(cd.getTime());
            liveStatusRequest.addHeader("Date", time);
            liveStatusRequest.addHeader("Version", AppSettings2.getInstance().getVersion());
            //计算校验和
            String md5 = CheckSumBuilder.getMD5(body);
            String sign = null;
            try {
                sign = CheckSumBuilder.getSignature(CheckSumBuilder.KEY, md5, nonce, time);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // If getSignature throws, sign is still null when this header is added.
            liveStatusRequest.addHeader("Signature", sign);
            liveStatusRequest.setBody(body.getBytes());
            liveStatusRequest.setListener(this);
            // Sent through NetworkManager directly rather than through the fragment's sendRequest.
            NetworkManager.getInstance().sendRequest(liveStatusRequest);
        }
    }

    //点赞、取消点赞
    private void requestZan(HotGroupResultVo featuresDO) {
        String url = NetworkConfig.POST_INFO_HOST +"/api-put/postInfoCountFollow";
        zanRequest = new HttpRequest2();
        zanRequest.setHost(url);
        zanRequest.setMethodPost();
        // Tagging the request with the post Id lets handleTimeout and netException find which
        // post's like to revert.
        zanRequest.setTag((Object) featuresDO.Id);
        zanRequest.setUrl("application/json");
        JSONObject jsonObject = new JSONObject();
        try {
            // appId is the app id prefix followed by the version string.
            jsonObject.put("appId",AppSettings2.getInstance().getAppIdPrefix()+AppSettings2.getInstance().getVersion());
            JSONObject reqData = new JSONObject();
            reqData.put("postId",featuresDO.Id);
            reqData.put("token",UserManager.getInstance().getToken());
            reqData.put("userId",UserManager.getInstance().getUserName());
            jsonObject.put("reqData",reqData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String body = jsonObject.toString();
        zanRequest.setBody(body.getBytes());
        zanRequest.setListener(this);
        // Added before sending, so a response that arrives quickly is still found in zanRequests.
        zanRequests.add(zanRequest);
        sendRequest(zanRequest);
    }

    //查询是否有等级
    public void queryLevelRequest(List<HotGroupResultVo> docs) {
        List<String> accids = new ArrayList<>();
        for (HotGroupResultVo vo : docs) {
            // Null or empty authors are skipped.
            if (!TextUtils.isEmpty(vo.Author)) {
                accids.add(vo.Author);
            }
        }
        groupSetManager.requestMembersGrade(accids, null, new GroupSetManager.MembersGradeCallBackListener() {
            @Override
            public void handleResult(List<GroupMemberLevelBean> dataArrayList) {
                // A null or empty result leaves gradesMap and the adapter untouched.
                if (dataArrayList != null && !dataArrayList.isEmpty()) {
                    boolean update = false;
                    for (GroupMemberLevelBean bean1 : dataArrayList) {
                       if (!gradesMap.containsKey(bean1.accid)){
                           gradesMap.put(bean1.accid,bean1);
                           update = true;
                       }
                    }
                    // The adapter is refreshed only when at least one new account id was added.
                    if (update){
                        adapter.setGrades(gradesMap);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    public void hideRefresh() {
        // After a 100 ms delay both the header and the footer are completed, whichever of them
        // started the load; new Handler() uses the looper of the thread calling hideRefresh.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mLoadAndRefreshView.onHeaderRefreshComplete(false,0);
                mLoadAndRefreshView.onFooterLoadComplete();
            }
        },100);
    }

    @Override
    public void handleResponse(Request2 request, Response2 response) {
        super.handleResponse(request, response);

        // Each branch is chosen by request identity, not by URL.
        if (request == wisdomNumRequest){
            hideRefresh();
            try {
                RawResponse rawResponse = (RawResponse) response;
                // Decoded as UTF-8, while the live-status reply below uses the platform default
                // charset.
                String content = new String(rawResponse.getData(), "UTF-8");
                PersonalDynamicVo  vo = new Gson().fromJson(content, PersonalDynamicVo.class);

                // If data or docs are missing the list stays as it was, though
                // notifyDataSetChanged still runs.
                if (vo.getData() != null && vo.getData().getDocs() != null) {
                    // Clearing happens here only for page 1, so later pages are appended.
                    if (curPage == 1) {
                        wisdomNumLists.clear();
                        liveIds.clear();
                    }

                    List<HotGroupResultVo> docs = vo.getData().getDocs();
                    // The live-status and grade lookups cover only this page's docs.
                    sendLiveStatusRequest(docs);
                    queryLevelRequest(docs);
                    wisdomNumLists.addAll(docs);
                    // Runs over the whole list, including entries from earlier pages.
                    convertAttentionListData(wisdomNumLists);
                    if (curPage != 1) {
                        // After page 1, a page with fewer than 10 docs shows an end-of-list toast;
                        // page 1 never shows it.
                        if (docs.size() < 10) {
                            Toast.makeText(getContext(), "已经到底啦", Toast.LENGTH_LONG).show();
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if (request == liveStatusRequest){
            try {
                RawResponse rawResponse = (RawResponse) response;
                String content = new String(rawResponse.getData());
                if (!TextUtils.isEmpty(content)) {
                    HuiXinLiveStatusVo vo = new Gson().fromJson(content, HuiXinLiveStatusVo.class);
                    if (vo != null && vo.getData() != null && vo.getData().getResult() != null) {
                        List<HuiXinLiveStatusVo.DataBean.ResultBean> statusList = vo.getData().getResult();
                        boolean isAdd = false;
                        for (HuiXinLiveStatusVo.DataBean.ResultBean result:statusList ) {
                            // Example: with liveIds holding A, a result A with online 0 removes A,
                            // and a result B with online 1 adds B; A with online 1, or an unknown
                            // id with 0, changes nothing.
                            if (isContains(result.getId())){
                                if (result.getOnline()==0){
                                    removeLiveDataById(result.getId());
                                    isAdd = true;
                                }
                            }else if (result.getOnline() == 1 ) {
                                isAdd = true;
                                liveIds.add(result);
                            }
                        }
                        //有加入，或者某些移除。刷新数据
                        if (isAdd){
                            adapter.setLiveIds(liveIds);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if (zanRequests.remove(request)){
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Linear search of liveIds by id.
     */
    private boolean isContains(String id){
        for (HuiXinLiveStatusVo.DataBean.ResultBean result:liveIds) {
            if (result.getId().equals(id)){
                return true;
            }
        }
        return false;
    }

    /**
     * Removes every entry with the id, not only the first one.
     */
    private void removeLiveDataById(String id){
        Iterator<HuiXinLiveStatusVo.DataBean.ResultBean> iterator = liveIds.iterator();
        while (iterator.hasNext()){
            HuiXinLiveStatusVo.DataBean.ResultBean result = iterator.next();
            if (result.getId().equals(id)){
                iterator.remove();
            }
        }
    }

    /**
     * Example: a Url "...?postId=42&un=bob" sets Id to "42" and Url to the simple detail base +
     * "&un=bob&postId=42"; an entry without postId keeps its Id and Url.
     */
    private void convertAttentionListData(List<HotGroupResultVo> list){
        for (HotGroupResultVo vo:list) {
            Uri uri = Uri.parse(vo.Url);
            String postId = uri.getQueryParameter("postId");
            String un = uri.getQueryParameter("un");
            if (TextUtils.isEmpty(postId)){
                continue;
            }
            vo.Id = postId;
            vo.Url = getSimpleDetailUrl(un,postId);
        }
    }

    /**
     * Parameters are appended with '&', so the configured base URL is expected to already carry a
     * query string; a null un becomes an empty value.
     */
    private String getSimpleDetailUrl(String un,String postId){
        StringBuilder builder = new StringBuilder();
        builder.append(LeftMenuConfigManager.getInstace().getSimpleDetailUrl());
        builder.append("&un=");
        builder.append(un==null?"":un);
        builder.append("&postId=");
        builder.append(postId);
        return builder.toString();
    }

    @Override
    public void handleTimeout(Request2 request2) {
        super.handleTimeout(request2);
        if (request2 == wisdomNumRequest) {
            hideRefresh();
            if (curPage != 1) {
                // Undoes the footer listener's increment so the same page is retried; page 1 stays
                // at 1.
                curPage--;
            }
        }else if (zanRequests.remove(request2)){
            try {
                String featureId = (String) request2.getTag();
                if (TextUtils.isEmpty(featureId)){
                    // An empty tag returns before the adapter refresh and the timeout toast.
                    return ;
                }
                for (HotGroupResultVo vo : wisdomNumLists) {
                    if (vo.Id.equals(featureId)){
                        if (vo.Extra.liked==null){
                            continue;
                        }
                        if (vo.Extra.liked.containsKey(UserManager.getInstance().getUserName())){
                            vo.Extra.liked.remove(UserManager.getInstance().getUserName());
                            vo.Extra.countInfo.follow = vo.Extra.countInfo.follow - 1;
                        }else {
                            vo.Extra.liked.put(UserManager.getInstance().getUserName(),1);
                            vo.Extra.countInfo.follow = vo.Extra.countInfo.follow + 1;
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Shown after the revert, including when the revert threw.
            Toast.makeText(getActivity(),"请求超时，请稍后再试!",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void netException(Request2 request2, Exception e) {
        super.netException(request2, e);
        if (request2 == wisdomNumRequest) {
            hideRefresh();
            if (curPage != 1) {
                curPage--;
            }
        }else if (zanRequests.remove(request2)){
            try {
                String featureId = (String) request2.getTag();
                if (TextUtils.isEmpty(featureId)){
                    return ;
                }
                for (HotGroupResultVo vo : wisdomNumLists) {
                    if (vo.Id.equals(featureId)){
                        if (vo.Extra.liked==null){
                            continue;
                        }
                        if (vo.Extra.liked.containsKey(UserManager.getInstance().getUserName())){
                            vo.Extra.liked.remove(UserManager.getInstance().getUserName());
                            vo.Extra.countInfo.follow = vo.Extra.countInfo.follow - 1;
                        }else {
                            vo.Extra.liked.put(UserManager.getInstance().getUserName(),1);
                            vo.Extra.countInfo.follow = vo.Extra.countInfo.follow + 1;
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            Toast.makeText(getActivity(),"请求失败，请稍后再试!",Toast.LENGTH_SHORT).show();
        }
    }
}

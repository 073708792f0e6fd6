/*
 * Shows one of two paged lists of short-video items: the user's own videos, or the videos they
 * liked, chosen by the "isUser" argument. Pull-to-refresh and footer-load both go through getData,
 * which sends one request at a time for the current page and hands the result to setData. A
 * broadcast receiver patches the shared list in place when likes, follows, comments or deletions
 * happen elsewhere. When the list is not on screen it only sets isDataChanged, and show() does the
 * refresh later. A login by a different account clears the list and reloads it.
 */
package com.tencent.qcloud.xiaoshipin.mainui.list;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.LoginListener;
import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.widget.dzhrefresh.BaseRefreshView;
import com.android.dazhihui.ui.widget.dzhrefresh.LoadAndRefreshView;
import com.android.dazhihui.util.CheckSumBuilder;
import com.android.dazhihui.util.GroupSetManager;
import com.tencent.qcloud.xiaoshipin.common.UgsvManager;
import com.tencent.qcloud.xiaoshipin.common.adapter.VideoNewsAdapter;
import com.tencent.qcloud.xiaoshipin.common.bean.TCVideoInfo;
import com.tencent.qcloud.xiaoshipin.common.utils.VideoPlayHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoNewsMineFragment extends BaseFragment implements LoginListener {

    private ListView listView;
    private LoadAndRefreshView loadAndRefreshView;
    /**
     * The list is shared with the adapter. The receiver, setData and the login handler all change
     * it, so each change is followed by notifyDataSetChanged.
     */
    public VideoNewsAdapter mAdapter;
    public List<TCVideoInfo> mTCLiveInfoList = new ArrayList<>();

    /**
     * Set to true by refresh and false by loadMoreData. It chooses which spinner
     * hideRefreshAndLoad closes, and whether a failed request rolls back mPage.
     */
    boolean isRefresh =true;
    /**
     * Guards getData so that only one request is in flight. Each success and failure callback
     * clears it again.
     */
    boolean isRefreshing;

    private int mScrollState;
    private boolean isShare = false;
    private RefreshReceiver mRefreshReceiver;

    private boolean isUser = false;

    private GroupSetManager groupSetManager;

    private RelativeLayout rlEmpty;
    private TextView tvEmpty;
    private ImageView ivEmpty;
    private VideoPlayHelper videoPlayHelper;
    private boolean isVisibleToUser;
    /**
     * Set when a broadcast arrives while the list is hidden, so the next show() reloads instead of
     * patching a list nobody sees.
     */
    private boolean isDataChanged;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videoPlayHelper = new VideoPlayHelper(getActivity());
        // With no arguments the fragment shows the user's own videos (isUser true) with sharing
        // off.
        isUser = getArguments() != null ? getArguments().getBoolean("isUser") : true;
        isShare = getArguments()!=null?getArguments().getBoolean("isShare"):false;

    }

    /**
     * Holds the password hash seen at setup. A different hash after login means another account,
     * which triggers a reload.
     */
    private String md5 = "";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_news_mine, null);
        listView = (ListView) view.findViewById(R.id.listView);
        // The play helper must be bound to the list before the adapter is created in initData,
        // because the adapter also gets the helper.
        videoPlayHelper.attachListView(listView);
	 	loadAndRefreshView = (LoadAndRefreshView) view.findViewById(R.id.loadAndRefreshView);

        rlEmpty = (RelativeLayout) view.findViewById(R.id.rl_empty);
        tvEmpty = (TextView) view.findViewById(R.id.tv_empty);
        ivEmpty = (ImageView) view.findViewById(R.id.iv_empty);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
        UserManager.getInstance().addLoginListenerWithNoChange(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Both onPause and onStop pause playback, so video stops whichever of the two runs.
        if (videoPlayHelper!=null){
            videoPlayHelper.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (videoPlayHelper!=null){
            videoPlayHelper.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void show() {
        super.show();
        if (isDataChanged){
            isDataChanged = false;
            // The refresh is posted 100 ms later instead of run inline. The flag is cleared first,
            // so repeated show() calls before then post only one refresh.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refresh();
                }
            }, 100);
        }
    }

    @Override
    public void beforeHidden() {
        super.beforeHidden();
        // Only the playing item is paused here. The helper itself stays alive until onDestroy.
        if (videoPlayHelper!=null)videoPlayHelper.pauseItem();
    }


    @Override
    public void onDestroy() {
        // Releases the player, the receiver and the login listener registered in onViewCreated and
        // initData. Without this, broadcasts would reach a destroyed fragment.
        if (videoPlayHelper!=null){
            videoPlayHelper.onDestory();
        }
        if (mRefreshReceiver!=null){
            getActivity().unregisterReceiver(mRefreshReceiver);
        }
        UserManager.getInstance().removeLoginListener(this);
        super.onDestroy();
    }

    /**
     * mPage is 1-based and page 1 replaces the list. mPageSize is overwritten by each successful
     * response's "pageSize".
     */
    private int mPage = 1;
    private int mPageSize = 10;


    private void initData() {
        loadAndRefreshView.setEnableRefreshingOrLoad(true,true);
	 	loadAndRefreshView.setOnFooterLoadListener(new BaseRefreshView.OnFooterLoadListener() {
            @Override
            public void onFooterLoad(BaseRefreshView view, int rowCount, int total) {
                loadMoreData();
            }
        });

        loadAndRefreshView.setOnHeaderRefreshListener(new BaseRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(BaseRefreshView view) {
                refresh();
            }
        });


        // The literal 3 matches the "type" sent in the request and the type stamped on each parsed
        // item in setData.
        mAdapter = new VideoNewsAdapter(getActivity(), mTCLiveInfoList, isShare, 3, videoPlayHelper);
        listView.setAdapter(mAdapter);
        groupSetManager = new GroupSetManager(getActivity());

        md5 = UserManager.getInstance().getUserMD5Pwd();

        // The first page is requested right away, before the receiver is registered, so broadcasts
        // sent during that first request are not seen.
        getData();
        // onViewCreated can run again when the view is rebuilt. Unregistering the old receiver
        // first keeps a single receiver registered.
        if (mRefreshReceiver!=null){
            getActivity().unregisterReceiver(mRefreshReceiver);
        }
        mRefreshReceiver = new RefreshReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("actionRefreshZanMine");
        filter.addAction("actionRefreshZan");
        filter.addAction("actionRefreshAttention");
        filter.addAction("actionRefreshComment");
        filter.addAction("actionRefreshDelete");
        getActivity().registerReceiver(mRefreshReceiver, filter);
    }

    @Override
    public void loginStatusChange(LoginListener.LoginStatus loginStatus) {
        // Only a finished login while logged in counts. A login that keeps the same password hash
        // leaves the list as it is.
        if (loginStatus == LoginListener.LoginStatus.END_LOGIN && AppSettings2.getInstance().isLoggedIn()){
            if (!md5.equals(UserManager.getInstance().getUserMD5Pwd())){
                md5 = UserManager.getInstance().getUserMD5Pwd();
                // The list is cleared before refresh so items from the old account do not stay
                // shown while the new page loads.
                mTCLiveInfoList.clear();
                refresh();
            }
        }
    }

    /**
     * Inside TCMineVideoListActivity, only one of the two instances counts as visible. When the
     * current tab is a ZanVideoListFragment, only the instance with isUser false is visible;
     * otherwise only the one with isUser true. Outside that activity, or with no current fragment,
     * it falls back to getUserVisibleHint.
     */
    private boolean isFragmentVisible(){
        if (getActivity() instanceof TCMineVideoListActivity){
            Fragment currentFragment = ((TCMineVideoListActivity)getActivity()).getCurrentFragment();
            if(currentFragment!=null){
                if (currentFragment instanceof ZanVideoListFragment){
                    if (isUser)return false;
                }else {
                    if (!isUser)return false;
                }
            }

        }
        return getUserVisibleHint();
    }

    private class RefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A follow change applies to every item by the same uid. One author can own several
            // rows, so the loop does not stop at the first match.
            if ("actionRefreshAttention".equals(intent.getAction())) {
                TCVideoInfo videoInfo = (TCVideoInfo) intent.getSerializableExtra("tcVideoInfo");
                if (videoInfo==null)return;
                for (TCVideoInfo info:mTCLiveInfoList){
                    if (info.getUid().equals(videoInfo.getUid())){
                        info.setFollowing(videoInfo.isFollowing());
                    }
                }
                mAdapter.notifyDataSetChanged();
            } else if ("actionRefreshZan".equals(intent.getAction())||"actionRefreshZanMine".equals(intent.getAction())) {
                TCVideoInfo videoInfo = (TCVideoInfo) intent.getSerializableExtra("tcVideoInfo");
                if (videoInfo==null)return;
                // In the own-videos list, a like event matters only when the liked video's uid
                // equals the current user name.
                if (isUser) {
                    if (UserManager.getInstance().getUserName().equals(videoInfo.getUid())) {
                        if (!isFragmentVisible()){
                            for (TCVideoInfo live:mTCLiveInfoList) {
                                if (live.getId() == videoInfo.getId()) {
                                    isDataChanged = true;
                                    break;
                                }
                            }
                        }else{
                            for (TCVideoInfo live:mTCLiveInfoList) {
                                if (live.getId() == videoInfo.getId()) {
                                    // Only the first matching item whose love status differs is
                                    // updated. An event that repeats the current status leaves the
                                    // row as it is.
                                    if (!live.getLoveStatus().equals(videoInfo.getLoveStatus())) {
                                        live.setLoveStatus(videoInfo.getLoveStatus());
                                        live.setLikeCount(videoInfo.getLikeCount());
                                        break;
                                    }
                                }
                            }
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    if (!isFragmentVisible()){
                        // In the liked list, a new like ("1") may add a video that is not loaded
                        // yet, so a hidden list always marks itself stale. An unlike marks it
                        // stale only if that video is present.
                        if ("1".equals(videoInfo.getLoveStatus())){
                            isDataChanged = true;
                        }else{
                            for (TCVideoInfo live:mTCLiveInfoList) {
                                if (live.getId() == videoInfo.getId()) {
                                    isDataChanged = true;
                                    break;
                                }
                            }
                        }

                    }else{
                        if ("1".equals(videoInfo.getLoveStatus())){
                            // A new like on the visible liked list needs a reload from the server.
                            // An unlike can be applied locally by removing the row.
                            refresh();
                        }else{
                            for (TCVideoInfo live:mTCLiveInfoList) {
                                if (live.getId() == videoInfo.getId()) {
                                    // The selection at prePosition is cleared before removal,
                                    // because removing a row shifts the indexes and prePosition
                                    // would then point at the wrong item.
                                    if (mAdapter!=null&&mAdapter.prePosition!=-1){
                                        mTCLiveInfoList.get(mAdapter.prePosition).setSel(false);
                                        mAdapter.prePosition = -1;
                                    }
                                    mTCLiveInfoList.remove(live);
                                    // The break right after remove stops the for-each before its
                                    // iterator advances over the changed list.
                                    break;
                                }
                            }
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }
            } else if ("actionRefreshDelete".equals(intent.getAction())) {
                TCVideoInfo videoInfo = (TCVideoInfo) intent.getSerializableExtra("tcVideoInfo");
                if (videoInfo==null)return;
                // A delete while hidden always marks the list stale, whether or not the item is
                // loaded.
                if (!isFragmentVisible()){
                    isDataChanged = true;
                }else{
                    for (TCVideoInfo info:mTCLiveInfoList){
                        if (info.getId() == videoInfo.getId()){
                            if (mAdapter!=null&&mAdapter.prePosition!=-1){
                                mTCLiveInfoList.get(mAdapter.prePosition).setSel(false);
                                mAdapter.prePosition = -1;
                            }
                            mTCLiveInfoList.remove(info);
                            break;
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                }
            } else if ("actionRefreshComment".equals(intent.getAction())) {
                TCVideoInfo info = (TCVideoInfo) intent.getSerializableExtra("tcVideoInfo");
                if (info==null)return;
                // Comment counts are copied onto every row with the same id.
                for (TCVideoInfo videoInfo:mTCLiveInfoList) {
                    if (videoInfo.getId() == info.getId()) {
                        videoInfo.setCommentCount(info.getCommentCount());
                    }
                }
                mAdapter.notifyDataSetChanged();
            }
        }
    }


    private void getData() {
        try{
           if(isRefreshing)return;
            isRefreshing = true;

            JSONObject obj = new JSONObject();
            obj.put("page", mPage);
            // Each request carries a fresh random "qid", along with the page number and type 3.
            obj.put("qid", CheckSumBuilder.generateRandom());
            obj.put("type", 3);

            if (isUser){
                UgsvManager.getInstance(getActivity()).requestMineVideoNewsList(obj.toString(), new UgsvManager.VideoNewsMineListCallBack() {
                    @Override
                    public void onGetMineVideoNewsList(JSONObject jsonObject) {
                        if (!isAdded())return;
                        hideRefreshAndLoad();
                        isRefreshing = false;
                        if (jsonObject==null)return ;
                        JSONArray array = jsonObject.optJSONArray("videoList");
                        // If "pageSize" is missing, optInt gives 0, and the short-page check below
                        // never fires for that response.
                        mPageSize = jsonObject.optInt("pageSize");
                        jsonObject.optInt("total");
                        if (array!=null&&array.length()>0) {
                            rlEmpty.setVisibility(View.GONE);
                            // A page shorter than pageSize ends paging. For example, pageSize 10
                            // with 7 items returned marks the last page, and footer loading stops.
                            if (array.length() < mPageSize) {
                                loadAndRefreshView.setLastPage(true);
                            }
                            setData(array);

                        }else{
                            // An empty first page clears items from an earlier load. An empty
                            // later page keeps what is loaded and only ends paging.
                            if (mPage==1) {
                                mTCLiveInfoList.clear();
                                mAdapter.notifyDataSetChanged();
                            }
                            if (mTCLiveInfoList.size()==0){
                                rlEmpty.setVisibility(View.VISIBLE);
                                tvEmpty.setText("暂无相关内容");
                            }
                            loadAndRefreshView.setLastPage(true);
                        }
                    }

                    @Override
                    public void onGetMineVideoNewsListFailed(JSONObject jsonObject) {
                        if (!isAdded())return;
                        hideRefreshAndLoad();
                        isRefreshing = false;
                        // A failed footer load undoes the increment from loadMoreData. For
                        // example, a failure while on page 3 puts mPage back to 2, so the next
                        // load asks for page 3 again.
                        if (!isRefresh) mPage--;
                        if (mTCLiveInfoList.size()==0){
                            rlEmpty.setVisibility(View.VISIBLE);
                            tvEmpty.setText("暂无相关内容");
                        }
                    }
                });
            }else{
                UgsvManager.getInstance(getActivity()).requestLoveVideoNewsList(obj.toString(), new UgsvManager.VideoNewsLoveListCallBack() {
                    @Override
                    public void onGetLoveVideoNewsList(JSONObject jsonObject) {
                        if (!isAdded())return;
                        hideRefreshAndLoad();
                        isRefreshing = false;
                        if (jsonObject==null)return ;
                        JSONArray array = jsonObject.optJSONArray("videoList");
                        mPageSize = jsonObject.optInt("pageSize");
                        jsonObject.optInt("total");
                        if (array!=null&&array.length()>0) {
                            rlEmpty.setVisibility(View.GONE);
                            if (array.length() < mPageSize) {
                                loadAndRefreshView.setLastPage(true);
                            }
                            setData(array);

                        }else{
                            // For the liked list, an empty answer while hidden only marks the data
                            // stale. The list, the empty view and paging are left for the refresh
                            // in show().
                            if (!isFragmentVisible()){
                                isDataChanged = true;
                            }else{
                                if (mPage==1) {
                                    mTCLiveInfoList.clear();
                                    mAdapter.notifyDataSetChanged();
                                }
                                if (mTCLiveInfoList.size()==0){
                                    rlEmpty.setVisibility(View.VISIBLE);
                                    tvEmpty.setText("暂无相关内容收藏");
                                }
                                loadAndRefreshView.setLastPage(true);
                            }
                        }
                    }

                    @Override
                    public void onGetLoveVideoNewsListFailed(JSONObject jsonObject) {
                        if (!isAdded())return;
                        hideRefreshAndLoad();
                        isRefreshing = false;
                        // The rollback matches the own-videos failure path. A failed refresh
                        // leaves mPage at 1.
                        if (!isRefresh) mPage--;
                        if (mTCLiveInfoList.size()==0) {
                            rlEmpty.setVisibility(View.VISIBLE);
                            tvEmpty.setText("暂无相关内容收藏");
                        }
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();

        }

    }


    private void setData(JSONArray array) {
        if (array==null||array.length()==0)return;

        // Page 1 replaces the list; later pages append. An empty array returns before this point,
        // so a refresh with no items does not clear the list here.
        if (mPage==1){
            mTCLiveInfoList.clear();
        }
        for (int i = 0;i<array.length();i++){
            // Each element is read back as a JSON string and mapped onto TCVideoInfo with
            // fastjson. Its type is set to 3 so the adapter treats it like the rest of this list.
            TCVideoInfo info = com.alibaba.fastjson.JSONObject.parseObject(array.optString(i),TCVideoInfo.class);
            info.setType(3);
            mTCLiveInfoList.add(info);
        }
        mAdapter.notifyDataSetChanged();
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

	@Override
	public void loadMoreData() {
        // A load request during a running request is dropped, and the page number is not advanced.
        if (isRefreshing)return;
        isRefresh = false;
        mPage ++;
        getData();

    }

    @Override
    public void refresh() {
        // While a request is running, the header spinner is closed at once so the gesture does not
        // hang. The running request's result is still applied.
        if (isRefreshing) {
            loadAndRefreshView.onHeaderRefreshComplete(true);
            return;
        }
        isRefresh = true;
        mPage = 1;
        getData();

    }

    /**
     * The isRefresh flag set by the last refresh or loadMoreData decides whether the header or the
     * footer indicator is closed.
     */
    public void hideRefreshAndLoad(){
        if(isRefresh) {
            loadAndRefreshView.onHeaderRefreshComplete(true);
        }else{
            loadAndRefreshView.onFooterLoadComplete();
        }
    }
}

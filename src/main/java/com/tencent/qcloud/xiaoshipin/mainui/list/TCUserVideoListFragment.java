/*
 * Loads a paged list of videos from UgsvManager and shows it in a grid, with an empty-state panel
 * when the first page has nothing. onViewCreated builds the grid and adapter, registers the
 * refresh receiver and may start the first load, and getData then sends a request whose callback
 * hands the JSON to setData. setData appends to mTCLiveInfoList, the list the adapter also
 * renders, and sets the footer and isNoMore when a page comes back short. Scrolling to the end
 * loads the next page, and onRefresh resets to page one. isRefreshing stops a second request from
 * starting while one is pending, and tapping an item opens TCLiveListActivity.
 */
package com.tencent.qcloud.xiaoshipin.mainui.list;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.util.CheckSumBuilder;
import com.zalderel.common.utils.Utils;
import com.tornevan.android.lib.Utils.GridSpacingItemDecoration;
import com.tencent.im.activity.personalhome.HuixinPersonalScreen;
import com.tencent.qcloud.xiaoshipin.common.UgsvManager;
import com.tencent.qcloud.xiaoshipin.common.activity.TCLiveListActivity;
import com.tencent.qcloud.xiaoshipin.common.adapter.RecyclerViewGridAdapter;
import com.tencent.qcloud.xiaoshipin.common.bean.TCVideoInfo;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Module:   TCUserVideoListFragment
 * <p>
 * Function: 个人视频列表
 */
public class TCUserVideoListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * One-based page number sent to the server. It is set back to 1 by onRefresh and decremented
     * again when a later page fails to load.
     */
    private int mPage = 1;
    /**
     * Set once a page comes back short or empty, and cleared by onRefresh. While it is true, the
     * scroll listener stops asking for more pages.
     */
    private boolean isNoMore;
    /**
     * Chooses which request getData sends (requestMineVideoList or requestLoveVideoList) and one
     * half of the type code passed to TCLiveListActivity.
     */
    private boolean isUser = true;
    /**
     * When true, onViewCreated loads at once. When false, loading waits for setUserVisibleHint to
     * report the fragment visible.
     */
    private boolean isNeedInit;
    private boolean isVisibleToUser;
    /**
     * Guards getData against overlapping requests. It is cleared in every success and failure
     * callback.
     */
    private boolean isRefreshing;
    /**
     * This same list object is handed to the adapter and to TCLiveListActivity, so setData's
     * changes show up in the grid after notifyDataSetChanged.
     */
    public ArrayList<TCVideoInfo> mTCLiveInfoList = new ArrayList<>();
    public RecyclerViewGridAdapter mAdapter;
    private boolean isLiveBack;
    private boolean isShare;
    private boolean isGroupRelation;
    private String sessionId;
    private Serializable sessionType;
    private String accid;
    private boolean isHomePage;

    private View rootView;
    private RelativeLayout rl_person_empty;
    private TextView tv_person_empty;
    private TextView bt_person_empty;
    /**
     * Number of items a full page holds. It starts at 10 and is replaced by the server's pageSize
     * on each successful response.
     */
    private int mPageSize = 10;

    /**
     * Only accid and these four flags are put in the arguments, so onViewCreated reads isShare,
     * isGroupRelation, sessionId and sessionType as false or null unless other code adds them.
     */
    public static TCUserVideoListFragment newInstance(String accid,boolean isUser, boolean isLiveBack, boolean isNeedInit,boolean isHomePage) {
        TCUserVideoListFragment fragment = new TCUserVideoListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("accid",accid);
        bundle.putBoolean("isUser", isUser);
        bundle.putBoolean("isLiveBack", isLiveBack);
        bundle.putBoolean("isNeedInit", isNeedInit);
        bundle.putBoolean("isHomePage", isHomePage);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_video_user_list, null);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout_list);
        rl_person_empty = rootView.findViewById(R.id.rl_person_empty);
        tv_person_empty = rootView.findViewById(R.id.tv_person_empty);
        bt_person_empty = rootView.findViewById(R.id.bt_person_empty);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments are read here rather than in onCreate, so every flag below is already set
        // before the grid, adapter and first request use it.
        Bundle bundle = getArguments();
        if (bundle != null) {
            isUser = bundle.getBoolean("isUser", true);
            isLiveBack = bundle.getBoolean("isLiveBack", false);
            accid = bundle.getString("accid");
            isNeedInit = bundle.getBoolean("isNeedInit", true);
            isShare = bundle.getBoolean("isShare");
            isGroupRelation = bundle.getBoolean("isGroupRelation");
            sessionId = bundle.getString("sessionId");
            sessionType = bundle.getSerializable("sessionType");
            isHomePage = bundle.getBoolean("isHomePage");
        }
        // Replay mode (isLiveBack) uses two columns and otherwise three. The item decoration must
        // get the same count, or the spacing would not line up with the columns.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), isLiveBack ? 2 : 3);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(isLiveBack ? 2 : 3, (int) Utils.dip2px(getActivity(), 2), false));
        // The footer takes a whole row and every video cell takes one span. Without this the
        // footer would sit in a single column beside the last videos.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (mAdapter.isFooterView(position)) {
                    return gridLayoutManager.getSpanCount();
                } else {
                    return 1;
                }
            }
        });
        // The adapter is created before the span lookup first runs, since getSpanSize reads
        // mAdapter.
        mAdapter = new RecyclerViewGridAdapter(getActivity(), mTCLiveInfoList, isShare, isLiveBack);
        mRecyclerView.setAdapter(mAdapter);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // The pull gesture is turned off, so a refresh only happens through refreshData or the
        // refresh_mine_list broadcast, both of which call onRefresh.
        mSwipeRefreshLayout.setEnabled(false);
        // This loads eagerly when isNeedInit is set, or when setUserVisibleHint already reported
        // the page visible before the view existed.
        if (isNeedInit || isVisibleToUser) {
            getData();
        }
        initListener();
        mReceiver = new RefreshReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("refresh_mine_list");
        // The receiver is registered on the Activity in onViewCreated and unregistered in
        // onDestroyView, so a recreated view holds only one receiver.
        getActivity().registerReceiver(mReceiver, filter);
    }

    private RefreshReceiver mReceiver = null;

    @Override
    public void onDestroyView() {
        if (mReceiver != null) {
            getActivity().unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mReceiver != null) {
            getActivity().unregisterReceiver(mReceiver);
        }
    }

    /**
     * Opens TCLiveListActivity on the whole loaded list, starting at the tapped position. The type
     * code is 7 or 8 in replay mode and 1 or 2 otherwise, with isUser picking the first of each
     * pair.
     */
    private void goToVideoList(int position) {
        Intent intent = TCLiveListActivity.start(getActivity(), isLiveBack ? (isUser ? 7 : 8) : (isUser ? 1 : 2), mTCLiveInfoList, position);
        intent.putExtra("isShare", isShare);
        intent.putExtra("isGroupRelation", isGroupRelation);
        intent.putExtra("sessionId", sessionId);
        intent.putExtra("sessionType", sessionType);
        intent.putExtra("isHomePage", isHomePage);
        // The request code depends on the host activity: 16 for TCMineVideoListActivity, 17 for
        // HuixinPersonalScreen, and no result for any other host.
        if (getActivity() instanceof TCMineVideoListActivity) {
            TCMineVideoListActivity activity = (TCMineVideoListActivity) getActivity();
            startActivityForResult(intent, 16);
        } else if (getActivity() instanceof HuixinPersonalScreen) {
            startActivityForResult(intent, 17);
        } else {
            startActivity(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a replay-mode list launched from HuixinPersonalScreen (code 17) reloads from page
        // one on return.
        if (isLiveBack && requestCode == 17) {
            refreshData();
        }
    }

    /**
     * Unlike goToVideoList, this passes just the one tapped video to TCLiveListActivity and not
     * the whole list.
     */
    private void goToVideo(int position) {
        Intent intent = TCLiveListActivity.startIntent(getActivity(), isLiveBack ? (isUser ? 7 : 8) : (isUser ? 1 : 2), mTCLiveInfoList.get(position));
        intent.putExtra("isShare", isShare);
        intent.putExtra("isGroupRelation", isGroupRelation);
        intent.putExtra("sessionId", sessionId);
        intent.putExtra("sessionType", sessionType);
        intent.putExtra("isHomePage", isHomePage);
        if (getActivity() instanceof TCMineVideoListActivity) {
            TCMineVideoListActivity activity = (TCMineVideoListActivity) getActivity();
            startActivityForResult(intent, 16);
        } else if (getActivity() instanceof HuixinPersonalScreen) {
            startActivityForResult(intent, 17);
        } else {
            startActivity(intent);
        }
    }

    private void initListener() {
        mAdapter.setOnItemClickListener(new RecyclerViewGridAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Drops taps on positions that are not backed by an item, such as the footer row.
                if (position < 0 || position >= mTCLiveInfoList.size()) return;
                final TCVideoInfo info = mTCLiveInfoList.get(position);
                if (info == null) {
                    return;
                }
                // In replay mode only items whose status is "2" can be opened. Any other status
                // shows a toast and stops here.
                if (isLiveBack && !"2".equals(info.getStatus())) {
                    showShortToast("作品正在审核中，请稍后再试");
                    return;
                }
                int coin = mTCLiveInfoList.get(position).getCoin();
                if (!isLiveBack) {
                    goToVideoList(position);
                } else if (!info.getUid().equals(UserManager.getInstance().getUserName()) && info.getType() == 1 && info.getIsPay() == 0 && coin > 0) {
                    // Only a successful payment opens the video and rebinds that cell. A failed
                    // payment does nothing.
                    UgsvManager.getInstance(getActivity()).showLiveBackPayDialog(getActivity(), info, new UgsvManager.ReduceCoinCallBack() {
                        @Override
                        public void onReducedCoin(JSONArray jsonArray) {
                            goToVideo(position);
                            mAdapter.notifyItemChanged(position);
                        }

                        @Override
                        public void onReduceCoinFailed(String errCode, String errInfo) {

                        }
                    });
                } else {
                    goToVideo(position);
                }
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // This cast works because GridLayoutManager extends LinearLayoutManager.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int itemCount = recyclerView.getAdapter().getItemCount();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                int visibleItemCount = recyclerView.getChildCount();
                // Paging is triggered once scrolling stops with the last adapter item visible. For
                // example, with 10 videos, itemCount is 10 and lastVisibleItem must be 9.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem == (itemCount - 1) && visibleItemCount > 0) {
                    if (!isNoMore && !isRefreshing) {
                        // The page is advanced before the request. If the request fails, the
                        // failure callback steps it back, so the next scroll asks for the same
                        // page again.
                        mPage++;
                        getData();
                    }
                }
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This lazy path is active only when isNeedInit is false. It records visibility for
        // onViewCreated and fetches only while the list is still empty.
        if (!isNeedInit) {
            this.isVisibleToUser = isVisibleToUser;
            if (getActivity() == null) return;
            if (isVisibleToUser && mTCLiveInfoList.size() == 0) {
                getData();
            }
        }
    }

    private void getData() {
        try {
            // Returns while a request is pending, so a scroll and a visibility change cannot fetch
            // the same page twice.
            if (isRefreshing) return;
            isRefreshing = true;
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("page", mPage);
            // qid is a fresh random value on every request.
            jsonObject.put("qid", CheckSumBuilder.generateRandom());
            jsonObject.put("type", isLiveBack ? 1 : 0);
            // uid is sent only when viewing someone else. An empty accid, or one equal to the
            // logged-in user name, leaves it out.
            if (!TextUtils.isEmpty(accid) && !accid.equals(UserManager.getInstance().getUserName())) {
                jsonObject.put("uid",accid);
            }
            if (isUser) {
                UgsvManager.getInstance(getActivity()).requestMineVideoList(jsonObject.toString(), new UgsvManager.VideoMineListCallBack() {
                    @Override
                    public void onGetMineVideoList(JSONObject data) {
                        isRefreshing = false;
                        if (data == null || !isAdded()) return;
                        // If pageSize is missing, optInt gives 0 and no page counts as short, so
                        // only an empty later page sets isNoMore.
                        mPageSize = data.optInt("pageSize");
                        JSONArray jsonArray = data.optJSONArray("videoList");
                        setData(jsonArray);
                    }

                    @Override
                    public void onGetMineVideoListFailed(JSONObject data) {
                        isRefreshing = false;
                        mSwipeRefreshLayout.setRefreshing(false);
                        // A failed later page only undoes the page increment and keeps what is
                        // already shown. For example, a failure on page 3 sets mPage back to 2. A
                        // failed first page shows the empty panel.
                        if (mPage > 1) {
                            mPage--;
                            return;
                        }
                        setEmptyData();
                    }
                });
            } else {
                UgsvManager.getInstance(getActivity()).requestLoveVideoList(jsonObject.toString(), new UgsvManager.VideoLoveListCallBack() {
                    @Override
                    public void onGetLoveVideoList(JSONObject data) {
                        isRefreshing = false;
                        if (data == null || !isAdded()) return;
                        mPageSize = data.optInt("pageSize");
                        JSONArray jsonArray = data.optJSONArray("videoList");
                        setData(jsonArray);
                    }

                    @Override
                    public void onGetLoveVideoListFailed(JSONObject data) {
                        isRefreshing = false;
                        mSwipeRefreshLayout.setRefreshing(false);
                        if (mPage > 1) {
                            mPage--;
                            return;
                        }
                        setEmptyData();
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setData(JSONArray jsonArray) {
        // Stops the refresh spinner that refreshData may have started, whatever the response
        // holds.
        mSwipeRefreshLayout.setRefreshing(false);
        // An empty first page hides the list and shows the empty panel. An empty later page only
        // marks the end, without adding a footer.
        if (jsonArray == null || jsonArray.length() == 0) {
            if (mPage == 1) {
                mSwipeRefreshLayout.setVisibility(View.GONE);
                setEmptyData();
            } else {
                isNoMore = true;
                return;
            }
        } else {
            mSwipeRefreshLayout.setVisibility(View.VISIBLE);
            if (mPage == 1) {
                // A first-page result replaces the old items rather than adding to them, which is
                // how onRefresh reloads the list.
                mTCLiveInfoList.clear();
                rl_person_empty.setVisibility(View.GONE);
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                TCVideoInfo userInfo = com.alibaba.fastjson.JSONObject.parseObject(jsonArray.optString(i), TCVideoInfo.class);
                mTCLiveInfoList.add(userInfo);
            }
            // A short page marks the end. With mPageSize 10, a page of 7 items adds the footer and
            // sets isNoMore.
            if (jsonArray.length() < mPageSize) {
                setFooterView();
                isNoMore = true;
            }
            mAdapter.notifyDataSetChanged();
            if (mPage == 1) {
                mRecyclerView.scrollToPosition(0);
            }
        }
    }

    private void setEmptyData() {
        if (!isAdded()){
            return;
        }
        rl_person_empty.setVisibility(View.VISIBLE);
        // The list counts as the current user's own when accid is empty or equals the logged-in
        // user name.
        boolean isMine = TextUtils.isEmpty(accid) || accid.equals(UserManager.getInstance().getUserName());
        if (getActivity() instanceof TCMineVideoListActivity) {
            tv_person_empty.setText(isUser ? "暂无相关内容" : "暂无相关内容收藏");
        }else {
            // The string resource is formatted with "您" for the user's own list or "TA" for
            // someone else's, and replay mode picks its own resource.
            tv_person_empty.setText(getString(isLiveBack ? R.string.ugsv_live_list_none : R.string.ugsv_list_none,isMine?"您":"TA"));
        }

    }

    /**
     * Does nothing before onCreateView has run. Otherwise it shows the spinner and reloads from
     * the first page.
     */
    public void refreshData() {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(true);
            onRefresh();
        }
    }


    @Override
    public void onRefresh() {
        // Clearing isNoMore and removing the footer lets paging start over. A later short page
        // then adds the footer again.
        mPage = 1;
        isNoMore = false;
        mAdapter.removeFooterView();
        getData();
    }

    /**
     * The footer is inflated against the RecyclerView so it gets that parent's layout params, but
     * it is not attached there. The adapter owns it.
     */
    private void setFooterView() {
        View footerView = LayoutInflater.from(getActivity()).inflate(R.layout.item_footer_tcmessage, mRecyclerView, false);
        mAdapter.setFooterView(footerView);
    }

    //监听刷新的广播
    private class RefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null) {
                // refresh_mine_list is the only action registered in onViewCreated, so it is the
                // only one handled here.
                switch (action) {
                    case "refresh_mine_list":
                        onRefresh();
                        break;
                }
            }
        }
    }

    @Override
    public View getScroolView() {
        return mRecyclerView;
    }
}

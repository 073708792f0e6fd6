/*
 * Shows one user's posts as a paged, pull-to-load list with inline video playback and like
 * buttons. A load starts at refresh() or onFooterLoad(), goes through
 * FriendRequestUtil.queryDynamicsList, and comes back in onCallback(boolean, List). There it is
 * filtered by layout type, then either replaces or extends the adapter data, and the empty view is
 * updated. Likes are applied to the local items at once and then sent with requestZan; the reply
 * in onCallback(boolean, String) undoes the local change on failure. Broadcasts and detail-screen
 * results patch the same adapter data, and the receiver is registered in onCreate and unregistered
 * in onDestroy.
 */
package com.tencent.im.activity.personalhome;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.ui.huixinhome.model.HotGroupResultVo;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.BrowserActivity;
import com.android.dazhihui.ui.widget.PraiseButton;
import com.android.dazhihui.ui.widget.dzhrefresh.BaseRefreshView;
import com.android.dazhihui.ui.widget.dzhrefresh.LoadAndRefreshView;
import com.android.dazhihui.util.Functions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.qcloud.xiaoshipin.common.bean.TCVideoInfo;
import com.tencent.qcloud.xiaoshipin.common.utils.VideoPlayHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The fragment is its own footer listener, adapter view and the target of both request callbacks,
 * so the two onCallback overloads are told apart only by their second parameter: a page list or a
 * post id.
 */
public class FriendFragment extends BaseFragment implements BaseRefreshView.OnFooterLoadListener,  FriendAdapter.FriendView,
        FriendRequestUtil.DynamicsCallback, FriendRequestUtil.ZanCallback {

    private LoadAndRefreshView mLoadAndRefreshView;
    private ListView mListView;

    private RelativeLayout mEmptyRl;
    private ImageView mIvEmpty;
    private TextView mTvEmpty;
    private TextView mBtnEmpty;

    private View rootView;

    private FriendAdapter adapter;

    /**
     * accid and isMySelf are read from the arguments in onCreate and passed to every list request
     * and to the adapter.
     */
    private String accid;
    private boolean isMySelf;
    /**
     * The 1-based page of the request in flight. onCallback reads it to choose between replacing
     * and appending, so it must be set before each request is sent.
     */
    private int currentPage;

    /**
     * Checked in onActivityResult to know a result carries the like state of a post.
     */
    private final int REQUEST_CODE_HYQ_DETAIL = 101;

    private FriendRequestUtil requestUtil;
    private VideoPlayHelper videoPlayHelper;

    /**
     * Layout values that getUsableDataList keeps; any item whose getLayout() is not listed is
     * dropped. Only contains() is used, so duplicates would change nothing.
     */
    private List<Integer> friendCircleTypeList = new ArrayList<>();

    /**
     * Arguments go into the bundle through putArgs and are read back by parseArgs in onCreate.
     */
    public static FriendFragment newInstance(String accid, boolean isMySelf) {
        FriendFragment fragment = new FriendFragment();
        fragment.putArgs(accid, isMySelf);
        return fragment;
    }

    private void putArgs(String accid, boolean isMySelf) {
        Bundle args = new Bundle();
        args.putString("accid", accid);
        args.putBoolean("isMySelf", isMySelf);
        setBundle(args);
    }

    /**
     * With no bundle, accid stays null and isMySelf stays false.
     */
    private void parseArgs() {
        Bundle args = getBundle();
        if (args != null) {
            accid = args.getString("accid");
            isMySelf = args.getBoolean("isMySelf");
        }
    }

    /**
     * parseArgs and the helper must be ready here, because onCreateView attaches the helper and
     * onViewCreated builds the adapter from accid and isMySelf.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("RefreshData");
        intentFilter.addAction("actionRefreshDelete");
        getActivity().registerReceiver(receiver, intentFilter);
        videoPlayHelper = new VideoPlayHelper(getActivity());
        parseArgs();
        requestUtil = new FriendRequestUtil();

        friendCircleTypeList.add(16);
        friendCircleTypeList.add(17);
        friendCircleTypeList.add(18);
        friendCircleTypeList.add(27);
        friendCircleTypeList.add(28);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_personal_group, container, false);
        mLoadAndRefreshView = (LoadAndRefreshView) rootView.findViewById(R.id.loadAndRefreshView);
        mListView = (ListView) rootView.findViewById(R.id.listView);
        // The same helper instance is later handed to the adapter in onViewCreated.
        videoPlayHelper.attachListView(mListView);
        mEmptyRl = (RelativeLayout) rootView.findViewById(R.id.empty_rl);
        mIvEmpty = (ImageView) rootView.findViewById(R.id.iv_empty);
        mTvEmpty = (TextView) rootView.findViewById(R.id.tv_empty);
        mBtnEmpty = (TextView) rootView.findViewById(R.id.btn_empty);
        return rootView;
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
            videoPlayHelper.onResume(getView());
        }
    }

    /**
     * Resets the current video item when the fragment is about to be hidden.
     */
    @Override
    public void beforeHidden() {
        super.beforeHidden();
        if (videoPlayHelper != null) {
            videoPlayHelper.resetItem();
        }
    }

    @Override
    public void onDestroy() {
        // The helper is released and the receiver unregistered before super.onDestroy, matching
        // the registration in onCreate.
        if (videoPlayHelper != null) {
            videoPlayHelper.onDestory();
        }
        if(receiver != null){
            getActivity().unregisterReceiver(receiver);
        }
        super.onDestroy();
    }


    /**
     * Handles two actions: "RefreshData" reloads page 1, and "actionRefreshDelete" removes the
     * item whose video matches the TCVideoInfo extra.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("RefreshData")) {
                // reload the list after a short delay
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refresh();
                    }
                }, 1000);
            } else if ("actionRefreshDelete".equals(intent.getAction())) {
                TCVideoInfo tcVideoInfo = (TCVideoInfo) intent.getSerializableExtra("tcVideoInfo");
                // Returns without redrawing when the extra is missing or no data has loaded yet.
                if(tcVideoInfo == null || adapter.getData() == null)return;
                // At most one item is removed; the loop breaks right after removing, so the
                // for-each never advances over the changed list.
                for (HotGroupResultVo item :adapter.getData() ) {
                    if(item.getExtra().vid == tcVideoInfo.getId()){
                        adapter.getData().remove(item);
                        break;
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Resetting to page 1 makes onCallback replace the adapter data instead of appending to it.
     */
    @Override
    public void refresh() {
        currentPage = 1;
        requestUtil.queryDynamicsList(accid, isMySelf, currentPage, this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new FriendAdapter(this, isMySelf, accid, this ,videoPlayHelper);
        adapter.setFriendCircleInter(new FriendAdapter.FriendCircleInter() {
            @Override
            public void onPraise(final View v, final HotGroupResultVo hotGroupResultVo) {
                try {
                    final PraiseButton praiseButton = (PraiseButton) v;
                    // Example: an unchecked button becomes checked and animates, so a post with
                    // follow 3 goes to 4 and the current user name is put in liked.
                    if (!praiseButton.isChecked()) {
                        praiseButton.setChecked(true);
                        praiseButton.startAnimation();
                    } else {
                        praiseButton.setChecked(false);
                    }

                    // Every item with the same Id is updated, not only the first one.
                    for (HotGroupResultVo item : adapter.getData()){
                        if (item.Id.equals(hotGroupResultVo.Id)) {
                            if (praiseButton.isChecked()) {
                                item.Extra.countInfo.follow += 1;
                                if (item.Extra.liked == null) {
                                    Map<String, Integer> liked = new HashMap<>();
                                    liked.put(UserManager.getInstance().getUserName(), 1);
                                    item.Extra.liked = liked;
                                } else {
                                    item.Extra.liked.put(UserManager.getInstance().getUserName(), 1);
                                }
                            } else {
                                // The count is not taken below zero when a like is withdrawn.
                                if(item.Extra.countInfo.follow > 0){
                                    item.Extra.countInfo.follow -= 1;
                                }
                                if (item.Extra.liked != null) {
                                    item.Extra.liked.remove(UserManager.getInstance().getUserName());
                                }
                            }
                        }
                    }

                    // Sent after the local change, so the failure callback can tell the new state
                    // by whether the user is in liked.
                    requestUtil.requestZan(hotGroupResultVo,FriendFragment.this);
                } catch (Exception e) {

                }

            }
        });
        mListView.setAdapter(adapter);
        // The adapter itself handles row clicks.
        mListView.setOnItemClickListener(adapter);
        mLoadAndRefreshView.setOnFooterLoadListener(this);
        mLoadAndRefreshView.setBackgroundColor(Color.WHITE);
        mIvEmpty.setImageResource(R.drawable.icon_empty_huixin_friend);

        // Records the click, logs user action 21026 and opens the post page of the web base URL in
        // BrowserActivity.
        mBtnEmpty.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                Functions.statisticsUserAction("", 21026);
                Intent intent = new Intent(getActivity(), BrowserActivity.class);
                intent.putExtra("nexturl", NetworkConfig.webBaseUrl + "/message/postmsg?DZHSPECIAL=265");
                getActivity().startActivity(intent);
            }
        });
        // First load of page 1 once the adapter and listeners are in place.
        refresh();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null intent means there is no like state to copy back. A missing "liked" extra reads
        // as false and is treated as an unlike.
        if (requestCode == REQUEST_CODE_HYQ_DETAIL && data != null) {
            try {
                String postId = data.getStringExtra("postId");
                // Example: liked true on a post with follow 5 gives 6 and adds the user to liked;
                // false gives 4 and removes the user.
                Boolean liked = data.getBooleanExtra("liked", false);
                for (HotGroupResultVo item : adapter.getData()) {
                    if (item.Id.equals(postId)) {
                        if (liked) {
                            item.Extra.countInfo.follow += 1;
                            if (item.Extra.liked == null) {
                                Map<String, Integer> likedMap = new HashMap<>();
                                likedMap.put(UserManager.getInstance().getUserName(), 1);
                                item.Extra.liked = likedMap;
                            } else {
                                item.Extra.liked.put(UserManager.getInstance().getUserName(), 1);
                            }
                        } else {
                            if(item.Extra.countInfo.follow > 0){
                                item.Extra.countInfo.follow -= 1;
                            }
                            if (item.Extra.liked != null) {
                                item.Extra.liked.remove(UserManager.getInstance().getUserName());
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
     * On success, page 1 replaces the data and later pages are appended. A failed later page is
     * rolled back so the next footer load asks for it again, while a failed page 1 keeps the old
     * data.
     */
    @Override
    public void onCallback(boolean success, List<HotGroupResultVo> list) {
        if (success) {
            if (currentPage == 1) {
                adapter.setData(getUsableDataList(list));
                updateEmptyView();
            } else {
                adapter.addData(getUsableDataList(list));
                // getUsableDataList filters the same list in place, so this is the size after
                // filtering. Example: 10 items returned with 2 unknown layouts leaves 8, which
                // shows the end-of-list toast.
                if (list.size() <  10){
                    Toast.makeText(getContext(), "已经到底啦", Toast.LENGTH_LONG).show();
                }
                mLoadAndRefreshView.onFooterLoadComplete();
            }
        } else if (currentPage > 1) {
            currentPage--;
            mLoadAndRefreshView.onFooterLoadComplete();
        }
        // Runs after any outcome, so a failed first load with no data still shows the empty state.
        if (adapter.getCount() == 0) {
            updateEmptyView();
        }
    }


    /**
     * Removes unlisted layouts from the given list itself and returns that same list object.
     */
    private List<HotGroupResultVo> getUsableDataList(List<HotGroupResultVo> list) {
        List<HotGroupResultVo> removeList = new ArrayList<>();
        if (list != null && list.size() > 0) {
            for (HotGroupResultVo vo : list) {
                if (!friendCircleTypeList.contains(vo.getLayout())) {
                    removeList.add(vo);
                }
            }
        }
        list.removeAll(removeList);
        return list;
    }

    /**
     * When empty, it shows the panel with text chosen by isMySelf and hides the publish button;
     * otherwise it hides the panel.
     */
    private void updateEmptyView() {
        if (adapter.getCount() == 0) {
            if (mEmptyRl.getVisibility() != View.VISIBLE) {
                mEmptyRl.setVisibility(View.VISIBLE);
            }
            mTvEmpty.setText(isMySelf ? "您还没有发布任何动态哦" : "TA还没有发布任何动态哦");
            mBtnEmpty.setVisibility(View.GONE);
            mBtnEmpty.setText("立即发布");
        } else {
            if (mEmptyRl.getVisibility() != View.GONE) {
                mEmptyRl.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Gives the base class the list as the scrolling view.
     */
    @Override
    public View getScroolView() {
        return mListView;
    }

    @Override
    public void onFooterLoad(BaseRefreshView view, int position, int totalCount) {
        // The page number goes up before the request is sent. If the request fails, onCallback
        // rolls it back, so the next footer load asks for the same page again.
        currentPage++;
        requestUtil.queryDynamicsList(accid, isMySelf, currentPage, this);
    }

    /**
     * Called by the adapter to reload from page 1.
     */
    @Override
    public void refreshListView() {
        refresh();
    }

    @Override
    public void scrollToTop() {
        mListView.smoothScrollToPosition(0);
    }

    /**
     * Reply to requestZan. Success only redraws, since the local state is already changed. On
     * failure the like is flipped back: a user found in liked is removed and follow drops by 1;
     * otherwise the user is added and follow rises by 1. Example: an optimistic like that made
     * follow 4 returns it to 3.
     */
    @Override
    public void onCallback(boolean success, String postId) {
        if (success) {
             adapter.notifyDataSetChanged();
        } else {
            // Without a post id there is no item to revert.
            if(TextUtils.isEmpty(postId))return;
            try {
                for (HotGroupResultVo item : adapter.getData()) {
                    if (item.Id.equals(postId)) {
                        // Items with no liked map are skipped, so their count stays as it is.
                        if (item.Extra.liked == null)continue;
                        if (item.Extra.liked.containsKey(UserManager.getInstance().getUserName())) {
                            item.Extra.liked.remove(UserManager.getInstance().getUserName());
                            item.Extra.countInfo.follow -= 1;
                        } else {
                            item.Extra.liked.put(UserManager.getInstance().getUserName(), 1);
                            item.Extra.countInfo.follow += 1;
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            } catch (Exception e) {

            }
        }
    }
}

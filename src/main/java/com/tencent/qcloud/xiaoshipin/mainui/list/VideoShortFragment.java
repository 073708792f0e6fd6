/*
 * Shows a two-column grid of recommended short videos fetched from a server, and opens a player
 * list at the tapped item. onViewCreated sets up the adapter and sends the first request.
 * Pull-down refresh and footer load both go through getData, which builds the query URL and sends
 * it with this fragment as the listener. Parsed responses go to handleResult, while timeouts,
 * network errors and parse errors go to handlefailure. The isRefresh flag, set by refresh or
 * loadMoreData before each request, decides whether results replace or extend the shared
 * mTCLiveInfoList, which indicator is stopped, and whether the empty panel shows.
 */
package com.tencent.qcloud.xiaoshipin.mainui.list;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.HttpRequest2;
import com.android.dazhihui.network.packet.RawResponse;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.ui.huixinhome.model.VideoGroupInfo;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.widget.dzhrefresh.BaseRefreshView;
import com.android.dazhihui.ui.widget.dzhrefresh.LoadAndRefreshView;
import com.android.dazhihui.util.CommonUtils;
import com.android.dazhihui.util.GlideCacheUtil;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.util.ScreenUtil;
import com.tencent.qcloud.xiaoshipin.common.activity.TCLiveListActivity;
import com.tencent.qcloud.xiaoshipin.common.bean.TCVideoInfo;

import java.util.ArrayList;
import java.util.List;

public class VideoShortFragment extends BaseFragment implements View.OnClickListener{
    private final static String TAG = "VideoShortFragment";
    /**
     * Shared by the adapter and the player launch; setData is the only code that changes it
     * (clear, then add).
     */
    private ArrayList<TCVideoInfo> mTCLiveInfoList = new ArrayList<>();
    private GridView gridview;
    public VideoShortAdapter mAdapter;
    private LoadAndRefreshView loadAndRefreshView;
    private LinearLayout llEmpty;
    private TextView tvEmpty;
    private ImageView ivEmpty;
    /**
     * Starts true, so the first request from onViewCreated replaces the list and stops the header
     * indicator.
     */
    private boolean isRefresh = true;   //当前是否处于刷新状态
    private View rootView;
    /**
     * 小视频推荐列表 接口路径
     */
    private static final String GET_SHORTVIDEO_RECOMMEND_LIST_REQUEST = "/shortvideo/recommend?";
    /**
     * A new request object is built on every send; the field only holds the latest one.
     */
    private HttpRequest2 shortVideoRecommenListRequest;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatisticsPageName("40");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_video_short,null);
        gridview = (GridView) rootView.findViewById(R.id.gridview);
        // Two stretched columns with 1dp gaps in both directions.
        gridview.setNumColumns(2);
        gridview.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        gridview.setVerticalSpacing(ScreenUtil.dip2px(1));
        gridview.setHorizontalSpacing(ScreenUtil.dip2px(1));
        loadAndRefreshView = (LoadAndRefreshView) rootView.findViewById(R.id.loadAndRefreshView);
        llEmpty = (LinearLayout) rootView.findViewById(R.id.ll_empty);
        tvEmpty = (TextView) rootView.findViewById(R.id.tv_empty);
        ivEmpty = (ImageView) rootView.findViewById(R.id.iv_empty);
        // The reload button reaches onClick, which calls getData without touching isRefresh, so a
        // retry keeps the mode of the last refresh or load.
        rootView.findViewById(R.id.tv_reload).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Turns on both pull-down refresh and footer load; their listeners are attached in
        // initListener.
        loadAndRefreshView.setEnableRefreshingOrLoad(true, true);
        mAdapter = new VideoShortAdapter();
        gridview.setAdapter(mAdapter);
        getData();
        initListener();
    }
    private void initListener(){
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                // The grid position indexes mTCLiveInfoList directly, because the adapter maps
                // position i to list item i.
                goToVideoList(position);
            }
        });
        loadAndRefreshView.setOnFooterLoadListener(new BaseRefreshView.OnFooterLoadListener() {
            @Override
            public void onFooterLoad(BaseRefreshView view, int translatedY, int scrolledY) {
                loadMoreData();
            }
        });
        loadAndRefreshView.setOnHeaderRefreshListener(new BaseRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(BaseRefreshView view) {
                refresh();
            }
        });

    }
    /**
     * Stops whichever indicator matches the request kind recorded in isRefresh when getData was
     * last called.
     */
    public void hideRefreshAndLoad() {
        if (isRefresh) {
            loadAndRefreshView.onHeaderRefreshComplete(true);
        } else {
            loadAndRefreshView.onFooterLoadComplete();
        }
    }
    private void goToVideoList(int position){
        // Passes the whole list and the tapped index, so the player can page through the same
        // items the grid shows.
        Intent intent = TCLiveListActivity.start(getActivity(), 12, mTCLiveInfoList, position);
        startActivity(intent);
    }

    /**
     * 获取小视频列表数据
     */
    private void getData(){
        getShortVideoRecommendListRequest();
    }

    /**
     * 构建小视频列表Url并发送请求
     */
    private void getShortVideoRecommendListRequest(){
        //构建请求
        shortVideoRecommenListRequest = new HttpRequest2();
        // The path ends in '?', so the first parameter (uid) is appended without '&'. Logged in:
        // uid is the user name, followed by token. Otherwise uid is the device id and no token is
        // sent.
        String shortVideoListUrl = NetworkConfig.shortVideoServerUrl + GET_SHORTVIDEO_RECOMMEND_LIST_REQUEST;
        if (UserManager.getInstance().isLogin()){
            //uid 用户id
            shortVideoListUrl = shortVideoListUrl + "uid=" + UserManager.getInstance().getUserName();
            shortVideoListUrl = shortVideoListUrl + "&token=" + UserManager.getInstance().getToken();
        }else {
            // uid 设备id
            shortVideoListUrl = shortVideoListUrl + "uid=" + AppSettings2.getInstance().getDeviceId();
        }
        shortVideoListUrl = shortVideoListUrl + "&deviceId=" + AppSettings2.getInstance().getDeviceId();
        shortVideoListUrl = shortVideoListUrl + "&marked=" + AppSettings2.getInstance().getMarked();
        shortVideoListUrl = shortVideoListUrl + "&version=" + AppSettings2.getInstance().getVersion();
        // Asks the server for 10 items per request.
        shortVideoListUrl = shortVideoListUrl + "&size=" + "10";
        // 请求数据
        shortVideoRecommenListRequest.setHost(shortVideoListUrl);
        // The token value is replaced with asterisks before the URL is logged.
        Log.d(TAG, "getShortVideoRecommendListRequest:" + shortVideoListUrl.replaceAll("token=[^&]*", "token=***"));
        // Routes the outcome back to this fragment's handleResponse, handleTimeout or
        // netException.
        shortVideoRecommenListRequest.setListener(this);
        NetworkManager.getInstance().send(shortVideoRecommenListRequest);
    }

    /**
     *  请求成功回调
     * @param request
     * @param response
     */
    @Override
    public void handleResponse(Request2 request, Response2 response) {
        super.handleResponse(request, response);
        RawResponse rawResponse = (RawResponse) response;
        if (rawResponse == null) {
            return;
        }
        // 响应成功
        String data = new String(rawResponse.getData());
        Log.d(TAG, "getShortVideoRecommendListResponse:" + data);
        VideoGroupInfo videoGroupInfo = null;
        try {
            // Any exception in this block, including a JSON parse failure, falls to the catch and
            // is reported as failure code -3.
            videoGroupInfo = new Gson().fromJson(data, VideoGroupInfo.class);
            if (videoGroupInfo.Data == null || videoGroupInfo.Data.Docs == null || videoGroupInfo.Data.Docs.size() <= 0) {
                // An empty result goes through the success path with no payload, so handleResult
                // stops the spinner and, on a refresh, shows the empty state.
                handleResult("1", "-1", null);
            } else {
                handleResult("1", "获取短视频推荐列表成功", videoGroupInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // -3 is not -1, so handlefailure shows the timeout text for a parse failure.
            handlefailure(-3);
        }
    }

    /**
     * 超时回调
     * @param request
     */
    @Override
    public void handleTimeout(Request2 request) {
        super.handleTimeout(request);
        // -2 is not -1, so the timeout text is shown.
        handlefailure(-2);
    }

    @Override
    public void netException(Request2 request, Exception e) {
        super.netException(request, e);
        // -1 is the only code for which handlefailure shows the network-exception text.
        handlefailure(-1);
    }

    /**
     * Returns early when the fragment is not attached, because getString and getResources below
     * need an attached fragment. Only code "1" is handled; any other code leaves the UI unchanged.
     */
    public void handleResult(String code, String msg, VideoGroupInfo videoGroupInfo){
        if (!VideoShortFragment.this.isAdded()) {
            return;
        }
        // Hides the empty panel first, so a success after an earlier failure clears the error
        // state.
        llEmpty.setVisibility(View.GONE);
        if (("1").equals(code)) {
            // The empty branch of handleResponse passes null here, so it lands in this check.
            if (videoGroupInfo == null || videoGroupInfo.Data == null || videoGroupInfo.Data.Docs == null
                    || videoGroupInfo.Data.Docs.size() <= 0) {
                hideRefreshAndLoad();
                // On a load-more with no new items, the existing grid stays visible and only the
                // toast appears.
                if (isRefresh) {
                    llEmpty.setVisibility(View.VISIBLE);
                }
                tvEmpty.setText(getString(R.string.data_none));
                ivEmpty.setImageDrawable(getResources().getDrawable(R.drawable.icon_home_empty_hint));
                CommonUtils.showToastAtCenter(getActivity(), getString(R.string.data_none));
            } else {
                hideRefreshAndLoad();
                setData(videoGroupInfo.Data.Docs);
            }
        }
    }
    /**
     * On a refresh the empty panel replaces the grid; on a load-more the grid is kept and only the
     * indicator stops and the toast shows.
     */
    public void handlefailure(int exception) {
        if (!VideoShortFragment.this.isAdded()) {
            return;
        }
        if (isRefresh) {
            llEmpty.setVisibility(View.VISIBLE);
        }
        if (exception == -1) {
            tvEmpty.setText(getString(R.string.net_exception));
        } else {
            tvEmpty.setText(getString(R.string.handle_timeout));
        }
        hideRefreshAndLoad();
        ivEmpty.setImageDrawable(getResources().getDrawable(R.drawable.icon_video_empty));
        // Tapping the message text retries; each failure installs a new listener, replacing the
        // previous one.
        tvEmpty.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                getData();
            }
        });
        CommonUtils.showToastAtCenter(getActivity(), getString(R.string.request_failed));
    }
    @Override
    public void loadMoreData(){
        // Set before getData so the response appends to the list and stops the footer indicator.
        isRefresh = false;
        getData();
    }
    @Override
    public void refresh() {
        // Set before getData so the response clears the list first and stops the header indicator.
        isRefresh = true;
        getData();
    }
    /**
     * With 10 items shown, a load-more returning 10 gives 20 items; a refresh returning 10 gives
     * 10.
     */
    private void setData(List<VideoGroupInfo.VideoInfoItem> videoInfoItems){
        if (isRefresh) {
            mTCLiveInfoList.clear();
        }
        for (VideoGroupInfo.VideoInfoItem item : videoInfoItems){
            TCVideoInfo tcLiveInfo = new TCVideoInfo();
            // Numeric counts become strings by concatenation with an empty string.
            tcLiveInfo.setCommentCount(""+item.comment);
            tcLiveInfo.setCoverUrl(item.imgUrl);
            tcLiveInfo.setId(item.vid);
            tcLiveInfo.setLikeCount(""+item.love);
            tcLiveInfo.setTitle(item.title);
            tcLiveInfo.setUid(item.uid);
            tcLiveInfo.setUrl(item.url);
            tcLiveInfo.setCreateTime(item.addTime);
            // Only cd equal to 1 marks the item as selected.
            tcLiveInfo.setSel(item.cd == 1);
            tcLiveInfo.setAvatar(CommonUtils.getAvatar(item.uid));
            // Falls back to CommonUtils' nickname for the uid when the server's nickname is null
            // or empty.
            tcLiveInfo.setNickname(TextUtils.isEmpty(item.nickname)?CommonUtils.getNickname(item.uid):item.nickname);
            tcLiveInfo.setDuration(item.duration);
            tcLiveInfo.setLoveStatus("" + item.loveStatus);
            tcLiveInfo.setCategoryName(item.categoryName);
            tcLiveInfo.setTags(item.tags);
            mTCLiveInfoList.add(tcLiveInfo);
        }
        // The grid rebuilds from the updated list; the adapter reads mTCLiveInfoList on every
        // call.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        if (v.getId() == R.id.tv_reload) {
            getData();
        }
    }

    private class VideoShortAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mTCLiveInfoList.size();
        }

        @Override
        public Object getItem(int position) {
            return mTCLiveInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new cell is inflated only when no recycled view is available; its cover is fixed
            // at full width and 330dp high.
            GridViewHolder holder = null;
            if(convertView == null){
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_grid_video,null);
                holder = new GridViewHolder();
                holder.iv_cover = (ImageView)convertView.findViewById(R.id.iv_cover);
                holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
                holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        ScreenUtil.dip2px(330));
                holder.iv_cover.setLayoutParams(layoutParams);
                convertView.setTag(holder);
            }else {
                // Recycled cells reuse the holder stored in their tag, so only setData runs for
                // them.
                holder = (GridViewHolder)convertView.getTag();
            }
            TCVideoInfo videoInfo = mTCLiveInfoList.get(position);
            holder.setData(videoInfo);
            return convertView;
        }
    }

    private class GridViewHolder{
        private ImageView iv_cover;
        private TextView tv_count;
        private TextView tv_title;

        public void setData(TCVideoInfo videoInfo){
            tv_title.setText(videoInfo.getTitle());
            // Shows the default short-video drawable as a placeholder until the cover loads.
            GlideCacheUtil.getInstance().loadImage(getActivity(),videoInfo.getCoverUrl(),iv_cover,R.drawable.icon_video_short_default);
            // The count shown on each cell is the like count.
            tv_count.setText(videoInfo.getLikeCount());
        }

    }
}

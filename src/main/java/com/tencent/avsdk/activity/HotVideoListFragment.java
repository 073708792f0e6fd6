/*
 * Builds a screen listing hot live videos: an optional heading and a vertical RecyclerView are
 * assembled in code, then one HTTP request fetches the list. The reply comes back through
 * handleResponse, which decodes the raw body into LiveVideoInfo items and hands them to the
 * adapter. Tapping a row opens that room's share URL in BrowserActivity, and rows without a share
 * URL do nothing.
 */
package com.tencent.avsdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.network.packet.HttpRequest2;
import com.android.dazhihui.network.packet.RawResponse;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.BrowserActivity;
import com.tencent.avsdk.LiveVideoInfo;
import com.tencent.avsdk.LiveVideoRecycleViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播回顾：热门直播视频列表，点击打开直播间分享页。参数 need_title 为 false 时不显示标题
 */
public class HotVideoListFragment extends BaseFragment {

    /**
     * The endpoint hangs off NetworkConfig.SERVER_ROOT, so changing the server root moves this
     * request with it.
     */
    public static final String HOT_VIDEO_LIST_URL = NetworkConfig.SERVER_ROOT + "/hot_video_list_url";

    private LiveVideoRecycleViewAdapter adapter;
    /**
     * Kept so handleResponse can tell this fragment's list reply apart from other replies the base
     * fragment routes here.
     */
    private HttpRequest2 listRequest;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        Bundle args = getArguments();
        // The heading shows by default: missing arguments and arguments without need_title both
        // count as true, and only an explicit false hides it.
        if (args == null || args.getBoolean("need_title", true)) {
            TextView title = new TextView(getActivity());
            title.setText("直播回顾");
            // Converts 12dp to pixels; for example, at density 2.0 the padding is 24px on every
            // side.
            int padding = (int) (12 * getResources().getDisplayMetrics().density);
            title.setPadding(padding, padding, padding, padding);
            root.addView(title);
        }
        RecyclerView list = new RecyclerView(getActivity());
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new LiveVideoRecycleViewAdapter(getActivity(), false, 0);
        adapter.setOnRecyclerViewListener(new LiveVideoRecycleViewAdapter.OnRecyclerViewListener() {
            @Override
            public void onItemClick(View view, int position) {
                String shareUrl = adapter.getItem(position).getRoomShareUrl();
                // Rows with no share URL are ignored rather than opening the browser screen.
                if (shareUrl == null) {
                    return;
                }
                Intent intent = new Intent(getActivity(), BrowserActivity.class);
                Bundle bundle = new Bundle();
                // The URL travels under the key "nexturl" inside the extras bundle.
                bundle.putString("nexturl", shareUrl);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        list.setAdapter(adapter);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The request is sent each time the view is created, so recreating the view fetches the
        // list again.
        requestList();
        return root;
    }

    private void requestList() {
        listRequest = new HttpRequest2();
        listRequest.setHost(HOT_VIDEO_LIST_URL);
        // The fragment itself is the listener, so replies arrive through handleResponse.
        listRequest.setListener(this);
        sendRequest(listRequest);
    }

    @Override
    public void handleResponse(Request2 request, Response2 response) {
        super.handleResponse(request, response);
        // Drops replies to other requests, replies that are not raw bodies, and replies arriving
        // when no adapter exists.
        if (request != listRequest || !(response instanceof RawResponse) || adapter == null) {
            return;
        }
        List<LiveVideoInfo> rooms = new ArrayList<>();
        // The body bytes become text through new String(byte[]), which uses the platform default
        // charset, and decode fills the rooms list in place.
        LiveVideoInfo.decode(new String(((RawResponse) response).getData()), rooms, null);
        // The whole decoded list goes to the adapter in a single refreshItems call.
        adapter.refreshItems(rooms);
    }
}

/*
 * Shows one account's group-sent messages as a paged list that loads more when the user scrolls to
 * the end. Arguments give the account id. The view is set up in onActivityCreated, which then
 * requests page 1. Each page is fetched by sendMsgListRequest, and handleResponse parses the reply
 * into the shared dataMsg list that the adapter displays. The fields mPage and isNoMore track how
 * far paging has got and whether it should stop.
 */
package com.tencent.im.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.network.packet.HttpRequest2;
import com.android.dazhihui.network.packet.RawResponse;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.statusbar.core.ImmersionBarBuilder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.adapter.PublicAccountRecycleAdapter;
import com.tencent.im.bean.PublicAccountMsgListBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublicAccountHomeFragment extends BaseFragment implements View.OnClickListener {

    /**
     * The list view; it is also returned by getScroolView.
     */
    private RecyclerView mRecyclerView;

    /**
     * Container that notifyList shows whenever dataMsg is empty.
     */
    private View empty_ll;

    private TextView empty_info;

    private PublicAccountRecycleAdapter mPublicAccountRecycleAdapter;

    private String accid;

    /**
     * Backing list handed to the adapter by reference, so it must be changed in place and never
     * reassigned. Each fetched page adds the flattened message contents of all its entries.
     */
    private List<PublicAccountMsgListBean.MsgContentBean> dataMsg = new ArrayList<>();

    /**
     * Last page that returned at least one entry; the next load asks for mPage + 1.
     */
    private int mPage = 1;

    /**
     * Set when a page comes back with no entries; it stops scroll-triggered loads until refresh
     * clears it.
     */
    private boolean isNoMore = false;


    /**
     * An empty accid adds no arguments, so parseArgs leaves accid null.
     */
    public static PublicAccountHomeFragment newInstance(@NonNull String accid) {
        PublicAccountHomeFragment fragment = new PublicAccountHomeFragment();
        if (!TextUtils.isEmpty(accid)) {
            Bundle args = new Bundle();
            args.putString("accid", accid);
            fragment.setArguments(args);
        }
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.public_account_home_fragment, container, false);
        return view;
    }


    /**
     * Arguments are read before initView, because the empty-state text depends on accid.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        parseArgs();
        initView();
        initData();
    }

    private void parseArgs() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            accid = arguments.getString("accid");
        }
    }

    private void initView() {
        mRecyclerView = (RecyclerView) findView(R.id.recyclerview);

        empty_ll = findView(R.id.empty_ll);
        empty_info = (TextView) findView(R.id.empty_info);
        // If accid is null, equals returns false and the other-user text is used.
        if (UserManager.getInstance().getUserName().equals(accid)) {
            empty_info.setText("您还没有群发消息哦");
        } else {
            empty_info.setText("TA还没有任何群发消息哦");
        }

    }

    private void initData() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mPublicAccountRecycleAdapter = new PublicAccountRecycleAdapter(getActivity(), dataMsg);
        mRecyclerView.setAdapter(mPublicAccountRecycleAdapter);
        // Page 1 is requested before the scroll listener is attached, so the first load does not
        // depend on scrolling.
        refresh();

        // Load the next page once scrolling stops on the last item
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // This is the adapter position of the last item. With 10 items it is 9, and a load
                // fires only once the list is idle with position 9 visible and at least one child
                // laid out.
                int totalItemCount = recyclerView.getAdapter().getItemCount() - 1;
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                int visibleItemCount = recyclerView.getChildCount();
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem == totalItemCount && visibleItemCount > 0) {
                    if (!isNoMore) {
                        loadMoreData();
                    }
                }
            }
        });
    }


    @Override
    public void refresh() {
        isNoMore = false;
        sendMsgListRequest(1);
    }


    @Override
    public void loadMoreData() {
        sendMsgListRequest(mPage + 1);
    }

    /**
     * The page number is stored as the request tag so handleResponse knows which page replied.
     * Each call replaces mListMsgRequest, so replies to earlier requests no longer match and are
     * ignored.
     */
    public void sendMsgListRequest(int page) {
        mListMsgRequest = new HttpRequest2();
        String requestStr = NetworkConfig.publicAccountMsgListUrl + accid + "&page=" + page;
        mListMsgRequest.setHost(requestStr);
        mListMsgRequest.setListener(this);
        mListMsgRequest.setTag(page);
        sendRequest(mListMsgRequest);
    }


    private HttpRequest2 mListMsgRequest;


    @Override
    public void handleResponse(Request2 request, Response2 response) {
        // Only the reply to the most recently sent list request is handled here.
        if (request == mListMsgRequest) {
            hideRefresh();
            byte[] bytes = ((RawResponse) response).getData();
            String dataStr = "";
            if (bytes != null) {
                // With no body, dataStr stays empty, and parsing it throws a JSONException that is
                // caught below, leaving the list unchanged.
                dataStr = new String(bytes);
            }
            try {
                JSONObject jsonObject = new JSONObject(dataStr);
                String err = jsonObject.optString("err");
                String msg = jsonObject.optString("msg");
                // Any err other than "0" leaves the list and paging state untouched.
                if ("0".equals(err)) {
                    int reqPage = (int) request.getTag();
                    // For page 1 the list is cleared first. An empty first page therefore still
                    // shows the empty view.
                    if (reqPage == 1) {
                        dataMsg.clear();
                        notifyList();
                    }
                    JSONArray data = jsonObject.optJSONArray("data");
                    List<PublicAccountMsgListBean> msgListBeans = data == null ? null : new Gson().fromJson(data.toString(), new TypeToken<ArrayList<PublicAccountMsgListBean>>() {
                    }.getType());
                    if (msgListBeans != null && msgListBeans.size() > 0) {
                        // mPage only advances on a non-empty page. For example, with mPage 2,
                        // loading page 3 returns entries and mPage becomes 3; if page 3 is empty,
                        // isNoMore is set and mPage stays 2.
                        mPage = reqPage;
                        for (PublicAccountMsgListBean item : msgListBeans) {
                            // initItem runs on each entry before its message contents are read.
                            item.initItem();
                            dataMsg.addAll(item.getMsg_content());
                        }
                        notifyList();
                    } else {
                        isNoMore = true;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Toggles the empty view before redrawing, so both always match the current dataMsg.
     */
    private void notifyList() {
        if (dataMsg == null || dataMsg.size() == 0) {
            empty_ll.setVisibility(View.VISIBLE);
        } else {
            empty_ll.setVisibility(View.GONE);
        }
        mPublicAccountRecycleAdapter.notifyDataSetChanged();
    }

    @Override
    public void handleTimeout(Request2 request2) {
        super.handleTimeout(request2);
        if (request2 == mListMsgRequest) {
            hideRefresh();
        }
    }

    @Override
    public void netException(Request2 request2, Exception e) {
        super.netException(request2, e);
        if (request2 == mListMsgRequest) {
            hideRefresh();
        }

    }

    public void hideRefresh() {

    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        switch (v.getId()) {

        }
    }

    @Override
    public void initImmersionBar() {
        ImmersionBarBuilder.with(this).statusBarDarkFont(false).init();
    }

    @Override
    public View getScroolView() {
        return mRecyclerView;
    }
}

/*
 * Pages through the current user's group-send history from BirdApi and shows it in a
 * pull-to-refresh list. init finds the views, then initData attaches the adapter and listeners and
 * loads page 0 through clearDataAndRequest. Pulling down calls andMoreRequest, which asks for the
 * page after currpage and inserts it above the rows already shown. Every page is reversed before
 * use, and currpage only moves forward from the server's reply. updateEmptyView swaps between the
 * empty view and the list depending on whether list holds items.
 */
package com.welnonia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.dzhrefresh.DzhRefreshListView;
import com.android.statusbar.core.ImmersionBarBuilder;
import com.welnonia.BirdApi;
import com.welnonia.adapter.SendGroupHistoricalAdapter;
import com.welnonia.bean.GroupHistoryMsgItem;
import com.welnonia.bean.GroupHistoryMsgRequest;
import com.welnonia.bean.GroupHistoryMsgResult;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GroupSendActivity extends BirdBaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2 {
    /**
     * Shared with the adapter and changed in place, so every change must be followed by
     * notifyDataSetChanged.
     */
    private List<GroupHistoryMsgItem> list = new ArrayList<>();
    private DzhRefreshListView refreshListView;
    private ListView listView;
    private SendGroupHistoricalAdapter adapter;
    private RelativeLayout header;
    private View mFinishActicity;
    private TextView new_group;
    private View empty_view;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, GroupSendActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.bird_group_send_activity);
        initView();
        initData();
    }

    protected void initView() {
        header = (RelativeLayout) findViewById(com.ralviro.sdk.R.id.header);
        mFinishActicity = findViewById(R.id.head_menu_left);
        new_group=(TextView)findViewById(R.id.new_group);
        empty_view = findViewById(R.id.empty_view);
        refreshListView = (DzhRefreshListView) findViewById(R.id.refreshlistview);
        listView = refreshListView.getRefreshableView();
    }

    protected void initData() {
        // Lets the user keep scrolling while a page request is in flight.
        refreshListView.setScrollingWhileRefreshingEnabled(true);
        refreshListView.setOnRefreshListener(this);
        adapter = new SendGroupHistoricalAdapter(this, list);
        listView.setAdapter(adapter);
        setListener();
        // Shows the empty view until the first reply fills the list.
        updateEmptyView();
        clearDataAndRequest();
    }

    /**
     * Index of the newest page loaded. It is reset to 0 on reload and set only from a successful
     * andMoreRequest reply. For example, after a reload a pull asks for page 1; if the reply
     * reports currpage 1, the next pull asks for page 2. A failed pull leaves the value unchanged,
     * so the same page is requested again.
     */
    public int currpage = 0;//当前页的参数
    public int pagesize = 10;//每页显示多少数据的数目

    private void clearDataAndRequest() {
        currpage = 0;
        GroupHistoryMsgRequest request=new GroupHistoryMsgRequest(UserManager.getInstance().getUserName(),currpage,pagesize);
        BirdApi.getInstance().queryGroupHistory(request,new BirdApi.GroupHistoryCallback() {
            @Override
            public void onResult(GroupHistoryMsgResult result,String msg) {
                // Called first so the refresh indicator stops on success and on failure alike.
                refreshListView.onRefreshComplete();
                if(result!=null && result.items!=null){
                    if (listView.getVisibility() != View.VISIBLE) {
                        listView.setVisibility(View.VISIBLE);
                    }

                    list.clear();
                    // Reverses the page in place, so items [c,b,a] become [a,b,c] before they
                    // replace the list.
                    Collections.reverse(result.items);
                    list.addAll(result.items);
                    myNotifyDataSetChanged();
                    int realCount=listView.getCount();
                    // After a reload, moves the list to its end so the last rows are in view.
                    if(realCount>0){
                        listView.setSelection(realCount);
                    }
                }else{
                    // On failure the existing rows stay. The empty view is only re-evaluated when
                    // nothing is shown.
                    if(adapter==null || adapter.getCount()==0)
                        updateEmptyView();
                }
            }
        });
        // Runs as soon as queryGroupHistory returns; the empty view is updated again when the
        // reply arrives.
        updateEmptyView();
    }

    private void andMoreRequest() {
        GroupHistoryMsgRequest request=new GroupHistoryMsgRequest(UserManager.getInstance().getUserName(),currpage+1,pagesize);
        BirdApi.getInstance().queryGroupHistory(request,new BirdApi.GroupHistoryCallback() {
            @Override
            public void onResult(GroupHistoryMsgResult result,String msg) {
                refreshListView.onRefreshComplete();
                if(result!=null && result.items!=null){
                    currpage=result.currpage;
                    Collections.reverse(result.items);
                    // A page [b,a] is reversed to [a,b] and inserted at index 0. A list [d,e] then
                    // becomes [a,b,d,e], with earlier pages above.
                    list.addAll(0,result.items);
                    myNotifyDataSetChanged();
                }else{
                    if(adapter==null || adapter.getCount()==0)
                        updateEmptyView();
                }
            }
        });
    }

    /**
     * Fixes the empty/list visibility first, then tells the adapter to redraw from list.
     */
    public void myNotifyDataSetChanged() {
        updateEmptyView();
        adapter.notifyDataSetChanged();
    }

    public void updateEmptyView() {
        if (list == null || list.size() == 0) {
            empty_view.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            empty_view.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    protected void setListener() {
        mFinishActicity.setOnClickListener(this);
        new_group.setOnClickListener(this);
        // Row clicks are handled by the adapter itself.
        listView.setOnItemClickListener(adapter);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        switch (v.getId()) {
            case R.id.head_menu_left:
                finish();
                break;
            case R.id.new_group:
                finish();
                break;
        }
    }

    @Override
    protected void changeLookFace(ColorScheme lookFace) {
        super.changeLookFace(lookFace);
        if (lookFace != null) {
            switch (lookFace) {
                case WHITE:

                    break;
                case BLACK:

                    break;
            }
        }

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Pulling down loads the next page into the top of the list. Pulling up does nothing.
        andMoreRequest();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
    }

    @Override
    public void initImmersionBar() {
        // The status bar is transparent over a light color with dark icons.
        ImmersionBarBuilder.with(this).transparentBar(true).statusColor(0xFFF9F9F9).darkFont(true, 0.2f).apply();
    }
}

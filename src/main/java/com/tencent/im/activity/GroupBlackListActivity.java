/*
 * Shows and edits the blacklist of one group. start launches it with the id under "GroupId".
 * onCreate sets up the header, then initData reads that id, creates a GroupSetManager and asks it
 * for the list, and findViews builds the tip bar and the list adapter. A reply with code "0" is
 * parsed by Gson into TeamBlackData entries and handed to the adapter. Removing a row sends a
 * one-account request, and a "0" reply deletes that row.
 */
package com.tencent.im.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.util.GroupSetManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.im.adapter.IMGroupBlackListAdapter;
import com.tencent.im.listener.TAdapterDelegate;
import com.tencent.im.view.HuiXinHeader;
import com.tencent.im.viewholder.GroupBlackListViewHolder;
import com.tencent.im.viewholder.TViewHolder;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class GroupBlackListActivity extends BaseActivity
                                    implements TAdapterDelegate, HuiXinHeader.TitleCreator{

    private final static String TAG = "GroupBlackListActivity";
    private ListView listView;
    private IMGroupBlackListAdapter adapter;
    private List<TeamBlackData> data = new ArrayList<>();
    private HuiXinHeader mHuiXinHeader;
    private String groupId;
    private GroupSetManager groupSetManager;
    /**
     * 点击事件响应
     */
    private IMGroupBlackListAdapter.ViewHolderEventListener viewHolderEventListener =
                                        new IMGroupBlackListAdapter.ViewHolderEventListener() {

        @Override
        public void onItemClick(TeamBlackData user) {
            Log.i(TAG, "onItemClick, user account=" + user.accid);
        }

        @Override
        public void onRemove(TeamBlackData user) {
            List<String> aids = new ArrayList<>();
            aids.add(user.accid);
            // The account is wrapped in a one-element list. The row is deleted from the adapter
            // only after the server answers "0"; otherwise the outcome is logged and the row stays
            // shown.
            groupSetManager.requestGroupBlackSet(groupId, aids, 0, new GroupSetManager.CallBack() {
                @Override
                public void handleResult(java.lang.String code) {
                    if("0".equals(code)) {
                        Log.d(TAG, "移除群黑名单成功");
                        adapter.deleteData(user);
                    } else {
                        Log.d(TAG, "移除群黑名单失败");
                    }

                }
            });
        }
    };

    /**
     * Filled by Gson from the list reply, so the field names must match the JSON keys accid, nick
     * and icon.
     */
    public class TeamBlackData {
        public String accid;
        public String nick;
        public String icon;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.black_list_activity);

        mHuiXinHeader = (HuiXinHeader) findViewById(R.id.dzh_header);
        mHuiXinHeader.create(this, this);

        initData();
        findViews();
    }

    public static void start(Context context, String groupId) {
        Intent intent = new Intent();
        intent.setClass(context, GroupBlackListActivity.class);
        // The key "GroupId" must match the one initData reads from the extras.
        intent.putExtra("GroupId", groupId);
        // 设置标志位
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * Left empty because this screen does its setup in onCreate.
     */
    @Override
    protected void init(Bundle savedInstanceState) {

    }

    /**
     * One view type, always drawn by GroupBlackListViewHolder.
     */
    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public Class<? extends TViewHolder> viewHolderAtPosition(int position) {
        return GroupBlackListViewHolder.class;
    }

    /**
     * Reports every position as not enabled.
     */
    @Override
    public boolean enabled(int position) {
        return false;
    }

    private void initData() {
        Intent intent = getIntent();
        if(intent != null) {
            Bundle bundle = intent.getExtras();
            if(bundle != null) {
                groupId = bundle.getString("GroupId");
            }
        }

        // Created here, before the list request, and kept for the later remove calls.
        groupSetManager = new GroupSetManager(this);
        requestGroupBlackList(groupId);
    }

    private void requestGroupBlackList(String teamId) {
        groupSetManager.requestGroupBlackList(teamId, new GroupSetManager.HandleCallBack() {
            @Override
            public void handleResult(String code, String data) {
                // Only code "0" updates the list, and any other code leaves the current rows. The
                // parsed list replaces the data field and is passed to the adapter.
                if("0".equals(code)) {
                    Type typeToken = new TypeToken<List<TeamBlackData>>(){}.getType();
                    GroupBlackListActivity.this.data = new Gson().fromJson(data, typeToken);
                    adapter.updateData(GroupBlackListActivity.this.data);
                }
            }
        });
    }

    private void findViews() {
        View view = findViewById(R.id.notify_bar);
        TextView statusMsg = (TextView)view.findViewById(R.id.status_desc_label);
        statusMsg.setText(R.string.group_black_list_tip);
        // Restyles the shared notify bar to show the blacklist hint in yellow colors.
        statusMsg.setBackgroundColor(getResources().getColor(R.color.color_yellow_fcf3cd));
        statusMsg.setTextColor(getResources().getColor(R.color.color_yellow_796413));

        listView = (ListView) findViewById(R.id.black_list_view);
        adapter = new IMGroupBlackListAdapter(this, data, this, viewHolderEventListener);
        listView.setAdapter(adapter);
    }

    @Override
    public void getTitle(HuiXinHeader header) {

    }

    @Override
    public void createTitleObj(Context context, HuiXinHeader.TitleObjects headerLeft) {
        headerLeft.style = 4392;
        headerLeft.mTitle = "黑名单";
        headerLeft.mListener = new HuiXinHeader.OnChildClickedListener() {
            @Override
            public boolean OnChildClick(View v) {
                // Tag 0 on a header child closes the screen, and every click is reported handled.
                int tag = (int) v.getTag();
                if (tag == 0) {
                    finish();
                }
                return true;
            }
        };
    }

    @Override
    protected void changeLookFace(ColorScheme scheme) {
        super.changeLookFace(scheme);
        mHuiXinHeader.changeLookFace(scheme);
    }

}

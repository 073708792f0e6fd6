/*
 * Lets the user choose other groups to link to a group. It draws two lists of "Public" groups from
 * GroupInfo and keeps the picks in groupSelected, which a horizontal RecyclerView shows. init runs
 * initView, parseIntent and initData in that order: the views, lists and adapters must exist
 * before the intent's preselected groups are copied in, and groupId must be read before initData
 * can leave the current group out of the first list. The public check, add and remove helpers edit
 * groupSelected and refresh its strip, and the confirm button returns that list under the "data"
 * extra and closes the screen.
 */
package com.tencent.im.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.adapter.GroupAssociatedSelectAdapter;
import com.tencent.im.adapter.GroupAssociatedSelectedAdapter;
import com.tencent.im.bean.GroupAssociatedBean;
import com.tencent.im.utils.StringUtil;
import com.tencent.im.view.HuiXinHeader;
import com.tencent.qcloud.timchat.model.GroupInfo;
import com.tencent.qcloud.timchat.model.ProfileSummary;
import com.tencent.qcloud.xiaoshipin.common.widget.ScrollViewListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GroupAssociatedSelectActivity extends BaseActivity implements View.OnClickListener, HuiXinHeader.TitleCreator{

    private static final String TAG = "GroupAssociatedSelectActivity";
    private HuiXinHeader mHuiXinHeader;
    private Intent mIntent;
    LinearLayout mineTitle;
    LinearLayout addTitle;
    private ImageView mineArrow;
    private ImageView addArrow;
    ScrollViewListView listViewMine;
    ScrollViewListView listViewAdd;
    List<GroupAssociatedBean> mineGroups;
    List<GroupAssociatedBean> addGroups;
    List<GroupAssociatedBean> groupSelected;
    /**
     * Whether each collapsible list is expanded; both start true with the open arrow, and onClick
     * flips them.
     */
    private boolean mineShow;
    private boolean addShow;
    GroupAssociatedSelectAdapter mineGroupAdapter;
    GroupAssociatedSelectAdapter addGroupAdapter;
    GroupAssociatedSelectedAdapter selectedAdapter;
    RecyclerView recyclerView;
    /**
     * Id of the group being edited, read from the "groupId" extra; it stays null if the intent has
     * no such extra.
     */
    private String groupId;
    Button confirm;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_group_associated_select);
        initView();
        parseIntent();
        initData();
    }

    /**
     * Builds views and empty lists only. The three adapters are bound here to mineGroups,
     * addGroups and groupSelected, so later steps fill those same list objects and notify the
     * adapters rather than assigning new lists.
     */
    public void initView() {
        mHuiXinHeader = (HuiXinHeader) findViewById(R.id.dzh_header);
        mHuiXinHeader.create(this, this);
        mineTitle = (LinearLayout) findViewById(R.id.ll_group_mine);
        addTitle = (LinearLayout) findViewById(R.id.ll_group_add);
        mineArrow = (ImageView) findViewById(R.id.iv_group_mine);
        addArrow = (ImageView) findViewById(R.id.iv_group_add);
        mineArrow.setImageResource(R.drawable.arrow_open);
        addArrow.setImageResource(R.drawable.arrow_open);
        mineShow = true;
        addShow = true;
        mineTitle.setOnClickListener(this);
        addTitle.setOnClickListener(this);
        mineGroups = new ArrayList<>();
        addGroups = new ArrayList<>();
        groupSelected = new ArrayList<>();
        listViewMine = (ScrollViewListView) findViewById(R.id.lv_group_mine);
        mineGroupAdapter = new GroupAssociatedSelectAdapter(this, mineGroups);
        listViewMine.setAdapter(mineGroupAdapter);
        listViewAdd = (ScrollViewListView) findViewById(R.id.lv_group_add);
        addGroupAdapter = new GroupAssociatedSelectAdapter(this, addGroups);
        listViewAdd.setAdapter(addGroupAdapter);

        recyclerView = findViewById(R.id.rv_group_selected);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Horizontal, so chosen groups line up in one scrolling row.
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        selectedAdapter = new GroupAssociatedSelectedAdapter(this, groupSelected);
        recyclerView.setAdapter(selectedAdapter);
        confirm = (Button) findViewById(R.id.btn_group_select_confirm);
        confirm.setOnClickListener(this);
    }

    public void parseIntent() {
        mIntent = getIntent();
        if (mIntent != null) {
            groupId = mIntent.getStringExtra("groupId");
            // Unchecked cast of the serialized extra; a missing or empty list leaves groupSelected
            // as it was.
            List<GroupAssociatedBean> groupAssociatedBeans = (List<GroupAssociatedBean>) mIntent.getSerializableExtra("data");
            if (groupAssociatedBeans != null && groupAssociatedBeans.size() > 0) {
                // clear then addAll keeps the same list object the selected adapter was given.
                groupSelected.clear();
                groupSelected.addAll(groupAssociatedBeans);
                selectedAdapter.notifyDataSetChanged();
            }
        }
    }

    public void initData() {
        // Each ProfileSummary becomes a GroupAssociatedBean that carries only its identify as team
        // id and its name.
        List<ProfileSummary> allMineGroups = GroupInfo.getInstance().getCreateGroupListByType("Public");
        List<ProfileSummary> allAddGroups = GroupInfo.getInstance().getAddGroupListByType("Public");

        if (allMineGroups != null && allMineGroups.size() > 0) {
            for (ProfileSummary summary : allMineGroups) {
                // Only the first list skips the current group. With groupId "A" and summaries A
                // and B, just B is added; when groupId is null or empty nothing is skipped. The
                // second list is copied whole.
                if (!StringUtil.isNullOrEmpty(groupId) && groupId.equals(summary.getIdentify())) {
                    continue;
                }
                GroupAssociatedBean groupAssociatedBean = new GroupAssociatedBean();
                groupAssociatedBean.setTeamId(summary.getIdentify());
                groupAssociatedBean.setTeamName(summary.getName());
                mineGroups.add(groupAssociatedBean);
            }
        }

        if (allAddGroups != null && allAddGroups.size() > 0) {
            for (ProfileSummary summary : allAddGroups) {
                GroupAssociatedBean groupAssociatedBean = new GroupAssociatedBean();
                groupAssociatedBean.setTeamId(summary.getIdentify());
                groupAssociatedBean.setTeamName(summary.getName());
                addGroups.add(groupAssociatedBean);
            }
        }

        // Both lists are refreshed even if nothing was added, so empty sources give empty lists.
        mineGroupAdapter.notifyDataSetChanged();
        addGroupAdapter.notifyDataSetChanged();
    }
    
    /**
     * True at 10 or more picks: 9 gives false, 10 gives true. addGroupSelected does not check it,
     * so the limit holds only if callers test this first.
     */
    public boolean isMaxSelect() {
        return groupSelected.size() >= 10;
    }

    /**
     * Matches by team id, not by object, so a bean from the intent and a bean built in initData
     * for the same group count as the same.
     */
    public boolean checkGroupSelected(String groupId) {
        for (GroupAssociatedBean groupAssociatedBean : groupSelected) {
            if (groupAssociatedBean.getTeamId().equals(groupId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Appends with no duplicate or limit check, then refreshes the strip.
     */
    public void addGroupSelected(GroupAssociatedBean groupAssociatedBean) {
        groupSelected.add(groupAssociatedBean);
        selectedAdapter.notifyDataSetChanged();
    }

    /**
     * contains and remove rely on GroupAssociatedBean.equals, so whether a different bean with the
     * same id is found depends on that class; the String overload below matches by id instead. The
     * strip is refreshed even when nothing was removed.
     */
    public void removeGroupSelected(GroupAssociatedBean groupAssociatedBean) {
        if (groupSelected.contains(groupAssociatedBean)) {
            groupSelected.remove(groupAssociatedBean);
        }
        selectedAdapter.notifyDataSetChanged();
    }

    /**
     * Removes only the first entry whose team id equals groupId; later entries with the same id
     * stay.
     */
    public void removeGroupSelected(String groupId) {
        GroupAssociatedBean groupAssociatedBean = null;
        for (GroupAssociatedBean groupSel : groupSelected) {
            if (groupSel.getTeamId().equals(groupId)) {
                groupAssociatedBean = groupSel;
                break;
            }
        }
        if (groupAssociatedBean != null) {
            groupSelected.remove(groupAssociatedBean);
        }
        selectedAdapter.notifyDataSetChanged();
    }

    @Override
    protected void changeLookFace(ColorScheme scheme) {
        super.changeLookFace(scheme);
        mHuiXinHeader.changeLookFace(scheme);
    }

    @Override
    public void getTitle(HuiXinHeader header) {

    }

    @Override
    public void createTitleObj(Context context, HuiXinHeader.TitleObjects headerLeft) {
        // The style value is passed to HuiXinHeader as is, and the right-hand text is left empty.
        headerLeft.style = 16680;
        headerLeft.mTitle = getResources().getString(R.string.chat_setting_group_associate);
        headerLeft.mRightStr = "";
        headerLeft.mListener = new HuiXinHeader.OnChildClickedListener() {
            @Override
            public boolean OnChildClick(View v) {
                // Tag 0 closes the screen; any other tag is ignored but still reported as handled
                // by returning true.
                int tag = (int) v.getTag();
                if (tag == 0) {
                    finish();
                }
                return true;
            }
        };
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Reports the click to the Sensors Data analytics helper before handling it.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        switch (v.getId()) {
            case R.id.btn_group_select_confirm:
                Intent intent = new Intent();
                // The whole groupSelected list goes back as the result under "data", with
                // RESULT_CANCELED as the result code.
                intent.putExtra("data", (Serializable)groupSelected);
                setResult(RESULT_CANCELED, intent);
                finish();
                break;
            case R.id.ll_group_mine:
                // Collapsing hides the list and shows the closed arrow, and expanding reverses
                // both; the flag keeps the next tap in step with what is shown.
                if (mineShow) {
                    mineArrow.setImageResource(R.drawable.arrow_close);
                    listViewMine.setVisibility(View.GONE);
                    mineShow = false;

                } else {
                    mineArrow.setImageResource(R.drawable.arrow_open);
                    mineShow = true;
                    listViewMine.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.ll_group_add:
                if (addShow) {
                    addArrow.setImageResource(R.drawable.arrow_close);
                    addShow = false;
                    listViewAdd.setVisibility(View.GONE);
                } else {
                    addArrow.setImageResource(R.drawable.arrow_open);
                    addShow = true;
                    listViewAdd.setVisibility(View.VISIBLE);
                }
                break;
        }
    }
}

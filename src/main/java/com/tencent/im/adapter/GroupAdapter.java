/*
 * Lists the groups of a personal page, the created ones first and then the joined ones, merged
 * into one list. Rows are drawn by a SearchHotGroupListAdapter built over that same merged list. A
 * tap marks the row as activated, then opens the group's chat if the user is a member, or
 * otherwise runs GroupSetManager's join check.
 */
package com.tencent.im.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.android.dazhihui.ui.huixinhome.adapter.SearchHotGroupListAdapter;
import com.android.dazhihui.ui.huixinhome.model.HuiXinHotGroupVo;
import com.android.dazhihui.ui.model.stock.HotGroupStockManager;
import com.android.dazhihui.util.GroupSetManager;
import com.tencent.im.activity.IMTeamMessageActivity;
import com.tencent.im.helper.SessionHelper;
import com.tencent.qcloud.timchat.model.GroupInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The groups of a personal page: those the person created, then those joined, drawn as the
 * group search rows. A tap opens the group's chat for a member, else the join check.
 */
public class GroupAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    private final Context context;
    private final List<HuiXinHotGroupVo.ResultBean> createdGroups = new ArrayList<>();
    private final List<HuiXinHotGroupVo.ResultBean> joinedGroups = new ArrayList<>();
    /**
     * Cleared and refilled in place, never replaced, because this same list object is handed to
     * the row adapter.
     */
    private final List<HuiXinHotGroupVo.ResultBean> allGroups = new ArrayList<>();
    private SearchHotGroupListAdapter rowAdapter;
    /**
     * Row shown as activated; -1 marks none.
     */
    private int clickedPosition = -1;

    /** isMySelf: the page is the user's own; the rows and taps are the same either way. */
    public GroupAdapter(Context context, boolean isMySelf) {
        this.context = context;
    }

    /**
     * Must be called before the list draws, because getView calls the row adapter.
     */
    public void setGroupStockManager(HotGroupStockManager manager) {
        rowAdapter = new SearchHotGroupListAdapter(context, allGroups, manager);
    }

    public void setCreatedGroups(List<HuiXinHotGroupVo.ResultBean> groups) {
        createdGroups.clear();
        // The list must not be null, since addAll throws on null. The order given is kept.
        createdGroups.addAll(groups);
        merge();
    }

    public void setJoinedGroups(List<HuiXinHotGroupVo.ResultBean> groups) {
        joinedGroups.clear();
        joinedGroups.addAll(groups);
        merge();
    }

    private void merge() {
        allGroups.clear();
        allGroups.addAll(createdGroups);
        // Created groups come first, so a joined group's position is the created count plus its
        // own index.
        allGroups.addAll(joinedGroups);
        notifyDataSetChanged();
    }

    /** Drops the mark of the row tapped last. */
    public void clearClickTag() {
        clickedPosition = -1;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return allGroups.size();
    }

    @Override
    public HuiXinHotGroupVo.ResultBean getItem(int position) {
        return allGroups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The row adapter is built over allGroups, so the same position gives the same group
        // there.
        View view = rowAdapter.getView(position, convertView, parent);
        // Only the tapped row is activated, and every other row is reset as it is redrawn.
        view.setActivated(position == clickedPosition);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions outside the list are ignored.
        if (position < 0 || position >= allGroups.size()) {
            return;
        }
        clickedPosition = position;
        notifyDataSetChanged();
        String groupId = allGroups.get(position).getIm_id();
        // A member goes straight to the group chat. A non-member gets the join check, but only
        // when the context is an Activity; otherwise the tap only marks the row.
        if (GroupInfo.getInstance().isInGroup(groupId)) {
            IMTeamMessageActivity.start(context, groupId, SessionHelper.getTeamCustomization(groupId), null);
        } else if (context instanceof Activity) {
            new GroupSetManager((Activity) context, groupId).checkMoneyAndPublic(null, null, 0);
        }
    }
}

/*
 * Edits a group's live-streaming permission and, for the partial option, the list of members
 * allowed to stream, then hands both back to the caller as the activity result. The caller's
 * extras set the selected option and the member grid. A blank string is kept as the grid's last
 * entry and drawn as the add cell. Tapping that cell opens the contact picker, whose result
 * replaces the members and forces the partial option. If no owner arrives in the extras, the group
 * info is fetched asynchronously and the owner is put first in the grid; nothing is sent to a
 * server here, and onFinish packs the selection into the result intent.
 */
package com.tencent.im.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.CircleImageView;
import com.android.dazhihui.ui.widget.image.ImageLoaderManager;
import com.android.dazhihui.util.Functions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.model.ContactIdFilter;
import com.tencent.im.view.HuiXinHeader;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfoResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GroupLiveSettingActivity extends BaseActivity implements HuiXinHeader.TitleCreator {
    /**
     * Holds the grid's working copy of member ids; setData copies into its own list, and the
     * picker launch, the owner callback and onFinish all read it back through getData.
     */
    private GridAdapter gridAdapter;
    LiveSetAdapter liveSetAdapter;

    private HuiXinHeader mDzhHeader;
    private ListView listView;
    private GridView gvMember;

    private static final String TAG = "GroupLiveSetting";
    private String groupId;
    private String groupOwner;
    private static final int REQUEST_CODE_ADD_TEAM_MEMBER = 0;

    /**
     * Scratch list reused by several methods: it is refilled from the grid adapter, adjusted, then
     * passed to setData, the picker or the result intent, so its contents only matter right after
     * each rebuild.
     */
    private ArrayList<String> memberList;

    /**
     * Option labels in display order; a list position doubles as the value returned in
     * "live_permission", so 0 means no one may stream, 1 all members and 2 selected members.
     */
    private String[] names = {"不允许任何人群直播", "允许全部群成员直播", "允许部分群成员直播"};

    private List<String> listName;
    private LayoutInflater layoutInflater;
    /**
     * Currently checked option index; LiveSetAdapter reads it to draw the tick and onFinish
     * returns it.
     */
    private int selectIndex;

    @Override
    protected void init(Bundle bundle) {
        // Views must exist before initData, which attaches adapters and listeners to them.
        initViews();
        initData();
    }

    private void initViews() {
        setContentView(R.layout.activity_group_live_setting);
        mDzhHeader = (HuiXinHeader) findViewById(R.id.dzh_header);
        mDzhHeader.create(this, this);
        listView = (ListView) findViewById(R.id.group_live_set_list);
        layoutInflater = LayoutInflater.from(this);
        gvMember = (GridView) findViewById(R.id.gv_member);
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            groupId = intent.getStringExtra("GroupId");
            selectIndex = intent.getIntExtra("live_permission",0);
            groupOwner = intent.getStringExtra("group_owner");
            memberList = intent.getStringArrayListExtra("live_users");
        }
        // The trailing empty string is the add-member sentinel; GridAdapter draws the last
        // position as the add button whatever its value, so a caller list ["a","b"] becomes
        // ["a","b",""].
        if (memberList == null) {
            memberList = new ArrayList<>();
            memberList.add("");
        } else {
            memberList.add("");
        }
        // The owner lookup is asynchronous; until it returns, groupOwner stays empty and every
        // member cell, the owner's included, shows a delete badge.
        if (TextUtils.isEmpty(groupOwner)) {
            getGroupOwner();
        }
        listName = new ArrayList<>();
        listName.addAll(Arrays.asList(names));
        // An out-of-range stored value, e.g. 3, falls back to 0, the no-one option.
        if (selectIndex >= names.length)
            selectIndex = 0;

        liveSetAdapter = new LiveSetAdapter();
        listView.setAdapter(liveSetAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                // Re-tapping the checked option does nothing, so no statistics event is recorded
                // for it.
                if (position == selectIndex)
                    return;
                if (position == 0)
                    Functions.statisticsUserAction("", 21444);
                else if(1 == position)
                    Functions.statisticsUserAction("", 21445);
                else
                    Functions.statisticsUserAction("",21446);
                selectIndex = position;
                // Only redraws the ticks; the new value reaches the caller through onFinish.
                reportLiveSetChange();
            }
        });
        gridAdapter = new GridAdapter();
        gvMember.setAdapter(gridAdapter);
        gvMember.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                // Only the last cell, the add sentinel, opens the picker; member cells react only
                // through their delete badge.
                if (position == gridAdapter.getCount() - 1) {
                    Functions.statisticsUserAction("", 21447);
                    IMContactSelectActivity.Option option = new IMContactSelectActivity.Option();
                    option.type = IMContactSelectActivity.ContactSelectType.TEAM_MEMBER;
                    option.searchViewVisible = true;
                    option.minSelectNum = 1;
                    option.minSelectedTip = "至少选择一个人";
                    option.teamId = groupId;
                    option.title = "选择群成员";
                    option.allowSelectEmpty = false;
                    List<String> filterList = new ArrayList<>();
                    // The owner is filtered out of the picker and removed from the preselected
                    // accounts, because onActivityResult and onFinish put the owner back
                    // themselves.
                    filterList.add(groupOwner);
                    option.itemFilter = new ContactIdFilter(filterList, true);
                    // The picker is seeded from the grid's current contents, so members deleted
                    // with the badge are not preselected.
                    memberList.clear();
                    memberList.addAll(gridAdapter.getData());
                    memberList.remove(groupOwner);
                    option.alreadySelectedAccounts = memberList;
                    IMContactSelectActivity.startActivityForResult(GroupLiveSettingActivity.this, option, REQUEST_CODE_ADD_TEAM_MEMBER);
                }

            }
        });
        // The owner callback checks gridAdapter for null and skips the grid update if it runs
        // before the adapter is created.
        gridAdapter.setData(memberList);
    }

    /**
     * Queries group details for the single groupId and takes the owner from the first result;
     * errors are only logged, leaving groupOwner unset.
     */
    private void getGroupOwner() {
        ArrayList<String> stringArrayList = new ArrayList<>();
        TIMValueCallBack queryGroupCallBack = new TIMValueCallBack<List<TIMGroupDetailInfoResult>>() {
            @Override
            public void onError(int i, String s) {
                Log.d(TAG, "code = " + i + ", desc = " + s);
            }

            @Override
            public void onSuccess(List<TIMGroupDetailInfoResult> timGroupDetailInfoResults) {
                if (timGroupDetailInfoResults == null || timGroupDetailInfoResults.size() <= 0)
                    return;
                groupOwner = timGroupDetailInfoResults.get(0).getGroupOwner();
                if (gridAdapter != null) {
                    memberList.clear();
                    memberList.addAll(gridAdapter.getData());
                    // The owner goes to index 0 only if not already listed, so a caller list that
                    // already holds the owner gets no duplicate.
                    if (!memberList.contains(groupOwner))
                        memberList.add(0, groupOwner);
                    gridAdapter.setData(memberList);
                }

            }
        };
        stringArrayList.add(groupId);
        TIMGroupManager.getInstance().getGroupInfo(stringArrayList, queryGroupCallBack);
    }

    private void reportLiveSetChange() {
        liveSetAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case REQUEST_CODE_ADD_TEAM_MEMBER:
                    // The picker's result replaces the whole member list. The owner, once known, is
                    // put back at index 0 and the add cell is appended again.
                    if (data.getStringArrayListExtra("RESULT_DATA") != null) {
                        memberList.clear();
                        memberList.addAll(data.getStringArrayListExtra("RESULT_DATA"));
                        if (groupOwner != null && !memberList.contains(groupOwner))
                            memberList.add(0, groupOwner);
                        memberList.add("");
                        gridAdapter.setData(memberList);
                        // Choosing members implies the partial option, the last label (index 2);
                        // the list is redrawn only when this changes the selection.
                        if (selectIndex != listName.size() - 1) {
                            selectIndex = listName.size() - 1;
                            reportLiveSetChange();
                        }
                    }
                    break;
            }
        }
    }

    @Override
    protected void onFinish() {
        Intent intent = new Intent();
        intent.putExtra("live_permission", selectIndex);
        // Rebuilt from the grid rather than memberList, because badge deletions only change the
        // adapter's own list.
        memberList.clear();
        memberList.addAll(gridAdapter.getData());
        // Size 1 means only the add sentinel is left, so no live_users extra is sent; otherwise
        // the sentinel is dropped and the owner is put first, e.g. ["b",""] with owner "o" yields
        // ["o","b"].
        if (memberList.size() > 1) {
            memberList.remove(memberList.size() - 1);
            if (!memberList.contains(groupOwner))
                memberList.add(0, groupOwner);
            intent.putStringArrayListExtra("live_users", memberList);
        }
        setResult(RESULT_OK, intent);
        super.onFinish();
    }

    @Override
    protected void changeLookFace(ColorScheme colorScheme) {
        super.changeLookFace(colorScheme);
        mDzhHeader.changeLookFace(colorScheme);
    }

    public class LiveSetAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return listName.size();
        }

        @Override
        public Object getItem(int position) {
            return listName.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.item_live_permission_set, null);
                holder = new ViewHolder();
                holder.imgSelect = (ImageView) convertView.findViewById(R.id.img_select);
                holder.tvName = (TextView) convertView.findViewById(com.torvora.app.sjkh.R.id.tv_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The tick visibility is set in both directions on every bind because a recycled row
            // may still carry the previous row's state.
            if (selectIndex == position) {
                holder.imgSelect.setVisibility(View.VISIBLE);
            } else {
                holder.imgSelect.setVisibility(View.INVISIBLE);
            }
            holder.tvName.setText(listName.get(position));

            return convertView;
        }
    }

    public class ViewHolder {
        public TextView tvName;
        public ImageView imgSelect;
    }

    /**
     * Backs the member grid with its own list; since setData copies the given list, later changes
     * to memberList reach the grid only through another setData call.
     */
    class GridAdapter extends BaseAdapter {

        private ArrayList<String> datas = new ArrayList<>();

        public void setData(ArrayList<String> list) {
            datas.clear();
            if (list != null)
                datas.addAll(list);
            notifyDataSetChanged();
        }

        public ArrayList<String> getData() {
            return datas;
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            GridViewHolder holder = null;
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.item_live_set_grid_view, null);
                holder = new GridViewHolder();
                holder.ivIcon = (CircleImageView) convertView.findViewById(R.id.iv_icon);
                holder.ivDelete = (ImageView) convertView.findViewById(R.id.iv_delete);

                convertView.setTag(holder);
            } else {
                holder = (GridViewHolder) convertView.getTag();
            }
            // A cell is bound only when its position equals the parent's current child count;
            // otherwise the view is returned as it was inflated or recycled.
            if (parent.getChildCount() == position) {
                // The last position is drawn as the add button without reading its value, which is
                // why the sentinel's content does not matter.
                if (position == getCount() - 1) {
                    holder.ivIcon.setImageResource(R.drawable.group_relation_add);
                    holder.ivDelete.setVisibility(View.GONE);
                } else {

                    // The avatar URL is built by putting the account's header id into the
                    // configured format string, with a default avatar shown while it loads.
                    String account = UserManager.getInstance().getHeaderId(datas.get(position));
                    String url = String.format(NetworkConfig.HEADER_URL_FORMAT, account);
                    ImageLoaderManager.getInstance().displayImage(url, holder.ivIcon, R.drawable.nim_avatar_default);
                    // The owner's cell gets no delete badge, so the owner cannot be removed from
                    // the grid here.
                    if (datas.get(position).equals(groupOwner))
                        holder.ivDelete.setVisibility(View.GONE);
                    else
                        holder.ivDelete.setVisibility(View.VISIBLE);
                    holder.ivDelete.setOnClickListener(new View.OnClickListener() {
                        @SensorsDataInstrumented
                        @Override
                        public void onClick(View v) {
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            // Removes by the position captured when the cell was bound, then
                            // refreshes; memberList is untouched, so later readers go through
                            // getData.
                            datas.remove(position);
                            notifyDataSetChanged();
                        }
                    });
                }
            }
            return convertView;
        }
    }

    class GridViewHolder {
        public CircleImageView ivIcon;
        public ImageView ivDelete;
    }

    @Override
    public void getTitle(HuiXinHeader huiXinHeader) {

    }

    @Override
    public void createTitleObj(Context context, HuiXinHeader.TitleObjects titles) {
        titles.style = 4136;
        titles.mTitle = "群内直播设置";
        titles.mListener = new HuiXinHeader.OnChildClickedListener() {
            @Override
            public boolean OnChildClick(View child) {
                // A header child tagged 0 closes the screen; other tags are ignored.
                switch ((Integer) child.getTag()) {
                    case 0:
                        finish();
                        break;

                    default:
                        break;
                }
                return false;
            }
        };
    }
}

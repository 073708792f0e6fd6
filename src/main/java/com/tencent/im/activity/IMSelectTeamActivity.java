/*
 * Shows a multi-select list of recipient groups and returns the choice to the caller through
 * setResult. The item type extra picks one of two modes. Type 131074 lists chat groups through
 * IMContactSelectAdapter and reloads them whenever GroupEvent notifies a change. Other types fetch
 * stock-user groups over HTTP into the inner GroupAdapter. In both modes the caller's earlier
 * selection is reapplied once the data arrives. handleResult turns the selection into the
 * "team_num" (summed member count) and "team_accounts" (IMItemVo list) extras; it runs from the OK
 * button, the header and the back key.
 */
package com.tencent.im.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.TokenManager;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.network.packet.HttpRequest2;
import com.android.dazhihui.network.packet.RawResponse;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager;
import com.android.dazhihui.ui.model.stock.SelfStock;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.CircleImageView;
import com.android.dazhihui.ui.widget.ToastMaker;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.adapter.IMContactSelectAdapter;
import com.tencent.im.helper.MessageTimesHelper;
import com.tencent.im.model.AbsContactItem;
import com.tencent.im.model.ContactGroupStrategy;
import com.tencent.im.model.ContactItem;
import com.tencent.im.model.GroupInfoVo;
import com.tencent.im.model.IMItemVo;
import com.tencent.im.provider.ContactDataProvider;
import com.tencent.im.view.HuiXinHeader;
import com.tencent.im.viewholder.ContactsMultiSelectHolder;
import com.tencent.im.viewholder.LabelHolder;
import com.tencent.qcloud.presentation.event.GroupEvent;
import com.tencent.qcloud.timchat.model.GroupInfo;
import com.tencent.qcloud.timchat.model.ProfileSummary;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

/**
 * Acts as its own list click listener, header title creator and observer of GroupEvent, so all
 * three kinds of callback reach the fields below.
 */
public class IMSelectTeamActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        HuiXinHeader.TitleCreator, Observer {
    private ListView lvContacts;
    private TextView bt_ok;
    private HuiXinHeader mHuiXinHeader;
    /**
     * Only one of teamAdapter and groupAdapter is created, depending on itemType; the other stays
     * null, so every use first branches on itemType.
     */
    private IMContactSelectAdapter teamAdapter; //群聊
    private GroupAdapter groupAdapter;//分组群发

    /**
     * Intent extra keys shared by startActivityForResult and init.
     */
    private static final String EXTRA_DATA_ITEM_TYPES = "EXTRA_DATA_ITEM_TYPES";
    private static final String EXTRA_DATA_CODE = "EXTRA_DATA_CODE";
    private static final String EXTRA_DATA_ITEM_ACCOUNTS = "EXTRA_DATA_ITEM_ACCOUNTS";


    /**
     * Kept in a field so handleResponse can recognise this request's response by identity.
     */
    HttpRequest2 groupRequest;
    /**
     * The %s is filled with either the login token or a comma-joined list of stock codes; see
     * sendGroupRequest.
     */
    private final String GROUP_LIST_TOKEN_URL = NetworkConfig.imServerHost + "/stock_users?token=%s";
    private final String GROUP_LIST_STOCK_URL = NetworkConfig.imServerHost + "/stock_users?stocks=%s";

    /**
     * Selects the mode; init falls back to 131074 when the extra is absent.
     */
    private int itemType;
    /**
     * The request code passed by the caller; createTitleObj uses the title "特色分组" only when it is
     * 1001.
     */
    private int code = 0;
    /**
     * Holds the caller's preselection until handleResult replaces it with the list that is
     * returned as "team_accounts".
     */
    private ArrayList<IMItemVo> selectdAccounts;//已经选中的ids


    /**
     * Does nothing unless context is an Activity, because only an Activity can receive the result;
     * code serves both as the request code and as the EXTRA_DATA_CODE extra.
     */
    public static final void startActivityForResult(Context context, int type,
                                                    ArrayList<IMItemVo> selectdAccounts,
                                                    int code) {
        if (context instanceof Activity) {
            Intent data = new Intent();
            data.setClass(context, IMSelectTeamActivity.class);
            data.putExtra(IMSelectTeamActivity.EXTRA_DATA_ITEM_TYPES, type);
            data.putExtra(IMSelectTeamActivity.EXTRA_DATA_CODE, code);
            data.putParcelableArrayListExtra(IMSelectTeamActivity.EXTRA_DATA_ITEM_ACCOUNTS,
                    selectdAccounts);
            Activity act = (Activity) context;
            act.startActivityForResult(data, code);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops GroupEvent callbacks from reaching this activity once it is destroyed.
        GroupEvent.getInstance().deleteObserver(this);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Reads the launch extras before any view is built, because both the header title and the
        // choice of adapter depend on them.
        itemType = getIntent().getIntExtra(IMSelectTeamActivity.EXTRA_DATA_ITEM_TYPES, 131074);
        code = getIntent().getIntExtra(IMSelectTeamActivity.EXTRA_DATA_CODE, 0);
        selectdAccounts = getIntent().getParcelableArrayListExtra(EXTRA_DATA_ITEM_ACCOUNTS);
        setContentView(R.layout.yixin_select_group_activity);
        mHuiXinHeader = (HuiXinHeader) findViewById(R.id.dzh_header);
        mHuiXinHeader.create(this, this);
        findViewById(R.id.divider).setVisibility(View.VISIBLE);
        bt_ok = (TextView) findViewById(R.id.bt_ok);
        bt_ok.setBackgroundColor(Color.WHITE);
        bt_ok.setTextColor(0xff3366cc);
        bt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                handleResult(true);
            }
        });

        lvContacts = ((ListView) findViewById(R.id.group_list));
        // Chat-group mode; the else branch handles every other itemType with the HTTP-backed
        // GroupAdapter.
        if (itemType == 131074) {
            IMSelectTeamActivity.GroupStrategy strategy = new IMSelectTeamActivity.GroupStrategy();
            ContactDataProvider provider = new ContactDataProvider(itemType);
            this.teamAdapter = new IMContactSelectAdapter(this, strategy, provider, itemType) {
                @Override
                protected List<AbsContactItem> onNonDataItems() {
                    return null;
                }

                @Override
                protected void onPreReady() {

                }

                @Override
                protected void onPostLoad(boolean empty, String queryText, boolean all) {
                    // Runs after each load, including the reloads that update() triggers, so the
                    // caller's ids are reapplied as checked every time the list is rebuilt.
                    if (selectdAccounts != null) {
                        List<String> list = new ArrayList<String>();
                        for (int i = 0; i < selectdAccounts.size(); i++) {
                            list.add(selectdAccounts.get(i).id);
                        }
                        teamAdapter.setAlreadySelectedAccounts(list);
                    }
                }
            };

            // View type -1 rows use the section label holder and type 2 rows (contacts) use the
            // multi-select holder, matching the section GroupStrategy assigns.
            this.teamAdapter.addViewHolder(-1, LabelHolder.class);
            this.teamAdapter.addViewHolder(2, ContactsMultiSelectHolder.class);
            lvContacts.setAdapter(this.teamAdapter);

            // An empty public group list only produces a toast; the adapter still loads and the
            // screen stays open.
            List<ProfileSummary> groupList = GroupInfo.getInstance().getGroupListByType("Public");
            if (groupList == null || groupList.size() == 0) {
                Toast.makeText(this, R.string.no_team, Toast.LENGTH_SHORT).show();
            }
            this.teamAdapter.load(true);
            // Registered only in this mode, so update() can assume teamAdapter exists.
            GroupEvent.getInstance().addObserver(this);
        } else {
            groupAdapter = new GroupAdapter(this);
            lvContacts.setAdapter(groupAdapter);
            sendGroupRequest();
        }
        lvContacts.setOnItemClickListener(this);
        // Any change in scroll state hides the soft keyboard.
        lvContacts.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                showKeyboard(false);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    private void sendGroupRequest() {
        // A new request object is created on every call, so handleResponse only matches the most
        // recent one.
        groupRequest = new HttpRequest2();
        String token = TokenManager.getInstance().getToken();
        // Without a login token the groups are looked up by the user's watchlist stock codes
        // instead, e.g. codes A, B, C become "stocks=A,B,C"; the comma is added only between
        // codes.
        if ("NoToken".equals(token)) {
            Vector<SelfStock> selfStockVector = SelfSelectedStockManager.getInstance().getSelfStockVector();
            if (selfStockVector != null && selfStockVector.size() > 0) {
                StringBuffer stockBuffers = new StringBuffer();
                for (int j = 0; j < selfStockVector.size(); j++) {
                    stockBuffers.append(selfStockVector.get(j).code);

                    if (j < (selfStockVector.size() - 1)) {
                        stockBuffers.append(",");
                    }
                }
                groupRequest.setHost(String.format(GROUP_LIST_STOCK_URL, stockBuffers));
            }
        } else {
            groupRequest.setHost(String.format(GROUP_LIST_TOKEN_URL, token));
        }
        // Registering routes the response to handleResponse on this activity.
        registRequestListener(groupRequest);
        sendRequest(groupRequest);
    }

    /**
     * Collects the selection into the result Intent; isOK decides whether to finish here, while
     * onBackPressed passes false because super.onBackPressed closes the screen itself.
     */
    private void handleResult(boolean isOK) {
        Intent data = new Intent();
        int team_num = 0;
        if (itemType == 131074) {
            List<ContactItem> teams = teamAdapter.getSelectedItem();
            // selectdAccounts always reflects the current selection, so clearing every group
            // returns an empty list.
            selectdAccounts = new ArrayList<IMItemVo>();
            if (teams != null && teams.size() > 0) {
                for (int i = 0; i < teams.size(); i++) {
                    ContactItem contactItem = teams.get(i);
                    // The member count comes from the stored profile of each public group, looked
                    // up by the contact id.
                    ProfileSummary summary = GroupInfo.getInstance().getGroupProfile("Public", contactItem.getContact().getContactId());
                    team_num += summary.getMemberCount();

                    IMItemVo vo = new IMItemVo();
                    vo.id = contactItem.getContact().getContactId();
                    vo.name = contactItem.getContact().getDisplayName();
                    selectdAccounts.add(vo);
                }
            }
        } else {
            List<GroupInfoVo.GroupInfoItem> teams = groupAdapter.getSelectedItem();
            // Once the groups have come, selectdAccounts reflects the current selection; before
            // that it keeps the caller's.
            if (groupAdapter.getCount() > 0) {
                selectdAccounts = new ArrayList<IMItemVo>();
            }
            if (teams != null && teams.size() > 0) {
                for (int i = 0; i < teams.size(); i++) {
                    GroupInfoVo.GroupInfoItem contactItem = teams.get(i);
                    // users is a numeric string, e.g. two selected groups with "12" and "30" give
                    // team_num 42; a non-numeric value throws NumberFormatException.
                    team_num += Integer.parseInt(contactItem.users);
                    IMItemVo vo = new IMItemVo();
                    vo.id = contactItem.stock;
                    vo.name = contactItem.name + "自选股用户";
                    selectdAccounts.add(vo);
                }
            }

            // In 131075 mode a non-empty selection is refused when the remaining send count is
            // unknown or zero; the early return skips setResult, so no new result is set.
            if (itemType == 131075) {
                if (getSelectNum() > 0) {
                    MessageTimesHelper.MsgTimeInfo time = MessageTimesHelper.getInstance().getMsgTimeInfo();
                    if (time == null || time.getUserTimes() <= 0) {
                        ToastMaker.showToast(this, time == null ? "获取群发信息失败" : "特色分组剩余群发次数不足");
                        return;
                    }
                }
            }
        }

        // Both extras are set even when nothing is selected, in which case team_num is 0.
        data.putExtra("team_num", team_num);
        data.putExtra("team_accounts", selectdAccounts);
        setResult(Activity.RESULT_OK, data);
        if (isOK) {
            finish();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
        // Clicking a row toggles it in whichever adapter is active.
        if (itemType == 131074) {
            if (teamAdapter.isSelected(position)) {
                teamAdapter.cancelItem(position);
            } else {
                teamAdapter.selectItem(position);
            }
        } else {
            // Only adding a group is gated by the remaining send count; deselecting is always
            // allowed.
            if (itemType == 131075 && !groupAdapter.isSelected(position)) {
                MessageTimesHelper.MsgTimeInfo time = MessageTimesHelper.getInstance().getMsgTimeInfo();
                if (time == null || time.getUserTimes() <= 0) {
                    ToastMaker.showToast(this, time == null ? "获取群发信息失败" : "特色分组剩余群发次数不足");
                    return;
                }
            }

            if (groupAdapter.isSelected(position)) {
                groupAdapter.cancelItem(position);
            } else {
                groupAdapter.selectItem(position);
            }
        }


    }


    /**
     * Puts every type-2 item in the single "?" section and gives other item types no section.
     */
    private static class GroupStrategy extends ContactGroupStrategy {
        GroupStrategy() {
            add("?", 0, "");
        }

        @Override
        public String belongs(AbsContactItem item) {
            switch (item.getItemType()) {
                case 2:
                    return "?";
            }
            return null;
        }
    }

    /**
     * Keeps the selection as a set of stock ids rather than positions, so it survives refreshData
     * and a repeated id counts once.
     */
    public class GroupAdapter extends BaseAdapter {
        private List<GroupInfoVo.GroupInfoItem> listData;
        private Context mContext;
        private HashSet<String> selects = new HashSet<String>();
        public GroupAdapter(Context context) {
            mContext = context;
            // Runs on every notifyDataSetChanged and recolours the OK button: dark blue when
            // something is selected, pale blue when nothing is.
            registerDataSetObserver(new DataSetObserver() {

                @Override
                public void onChanged() {
                    if (selects.size() > 0) {
                        bt_ok.setTextColor(0xff3366cc);
                    } else {
                        bt_ok.setTextColor(0xffbacdf5);
                    }
                }
            });
        }

        public void refreshData(List<GroupInfoVo.GroupInfoItem> listData) {
            this.listData = listData;
            notifyDataSetChanged();
        }

        /**
         * Does not notify; handleResponse calls refreshData right afterwards, which redraws the
         * rows and the button colour.
         */
        public final void setAlreadySelectedAccounts(List<String> selectedAccounts) {
            selects.addAll(selectedAccounts);
        }

        /**
         * Returns null, not an empty list, when nothing is selected; otherwise it matches each
         * selected id against listData by stock, skips ids that are not present, and follows the
         * HashSet's iteration order.
         */
        public final List<GroupInfoVo.GroupInfoItem> getSelectedItem() {
            List<GroupInfoVo.GroupInfoItem> items = null;
            if (selects.isEmpty()) {
                return null;
            }

            items = new ArrayList<GroupInfoVo.GroupInfoItem>();

            for (String id : selects) {
                for (GroupInfoVo.GroupInfoItem item : listData) {
                    if (item.stock.equals(id)) {
                        items.add(item);
                        break;
                    }
                }
            }


            return items;
        }

        public final void selectItem(int position) {
            GroupInfoVo.GroupInfoItem item = getItem(position);
            selects.add(item.stock);
            notifyDataSetChanged();
        }

        /**
         * Adds every row's stock id and redraws once at the end.
         */
        public final void selectAllItems() {
            int count = getCount();

            for (int i = 0; i < count; ++i) {
                GroupInfoVo.GroupInfoItem item = getItem(i);
                selects.add(item.stock);
            }

            notifyDataSetChanged();
        }

        public final void cancelAllItem() {
            selects.clear();
            notifyDataSetChanged();
        }

        /**
         * Compares only sizes: the number of selected ids against the number of distinct stocks in
         * the list. With an empty list and no selection both are 0, so it reports true.
         */
        public boolean hasSelectAllItems() {
            boolean ret = false;
            HashSet<String> members = new HashSet<String>();
            int count = getCount();

            for (int i = 0; i < count; ++i) {
                GroupInfoVo.GroupInfoItem item = getItem(i);
                members.add(item.stock);
            }

            if (this.selects.size() == members.size()) {
                ret = true;
            }

            return ret;
        }

        /**
         * A position past the end yields a null item and reports not selected.
         */
        public final boolean isSelected(int position) {
            GroupInfoVo.GroupInfoItem item = getItem(position);
            return item != null ? selects.contains(item.stock) : false;
        }

        /**
         * Out-of-range positions remove nothing, but the list is still redrawn.
         */
        public final void cancelItem(int position) {
            GroupInfoVo.GroupInfoItem item = getItem(position);
            if (item != null) {
                selects.remove(item.stock);
            }

            notifyDataSetChanged();
        }

        /**
         * Removes by stock id without redrawing, so the caller must notify if the view should
         * change.
         */
        public final void cancelItem(String account) {
            selects.remove(account);
        }

        @Override
        public int getCount() {
            return (listData != null ? listData.size() : 0);
        }

        @Override
        public GroupInfoVo.GroupInfoItem getItem(int i) {
            // Returns null for an index at or past the end, or before data has arrived.
            return listData != null && i < listData.size() ? listData.get(i) : null;
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0; rows are identified through getItem instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;
            // Inflates a row only when no recycled view is available and caches the child views in
            // a ViewHolder tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.im_group_select_list_item, null);
                holder = new ViewHolder();
                holder.image = (com.android.dazhihui.ui.widget.CircleImageView) convertView.findViewById(R.id.img_head);
                holder.nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
                holder.select = (ImageView) convertView
                        .findViewById(R.id.imgSelect);
                holder.num = (TextView) convertView
                        .findViewById(R.id.tv_total_num);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The label is the group name plus "自选股用户" and the count shown in parentheses, e.g.
            // users "25" shows "(25)"; the image view is left untouched.
            holder.nickname.setText(listData.get(position).name + "自选股用户");
            holder.num.setText("(" + listData.get(position).users + ")");
            // The checkbox state is read from the selection set on each bind, so recycled rows
            // never keep a stale check mark.
            if (isSelected(position)) {
                holder.select.setBackgroundResource(R.drawable.nim_contact_checkbox_checked_green);
            } else {
                holder.select.setBackgroundResource(R.drawable.nim_contact_checkbox_unchecked);
            }
            return convertView;
        }

        class ViewHolder {
            com.android.dazhihui.ui.widget.CircleImageView image;
            TextView nickname;
            TextView num;
            ImageView select;
        }
    }

    @Override
    public void createTitleObj(Context context, HuiXinHeader.TitleObjects defaultObj) {
        // The header reports child clicks through mListener by view tag: tag 0 confirms the
        // selection, tag 3 is the right-hand "全选" button.
        defaultObj.style = 16680;
        defaultObj.mTitle = code == 1001 ? "特色分组" : "群组";
        defaultObj.mRightStr = "全选";

        defaultObj.mListener = new HuiXinHeader.OnChildClickedListener() {
            @Override
            public boolean OnChildClick(View v) {
                // Tag 3 toggles between selecting and clearing everything in the active adapter,
                // then relabels the button to match the new state.
                Integer result = (Integer) v.getTag();
                switch (result) {
                    case 0:
                        handleResult(true);
                        break;
                    case 3:
                        if (itemType == 131074) {
                            if (teamAdapter.hasSelectAllItems()) {
                                teamAdapter.cancelAllItem();
                            } else {
                                teamAdapter.selectAllItems();
                            }
                        } else {
                            if (groupAdapter.hasSelectAllItems()) {
                                groupAdapter.cancelAllItem();
                            } else {
                                groupAdapter.selectAllItems();
                            }
                        }
                        updateSelectAllText();
                        break;
                }
                return true;
            }
        };
    }

    /**
     * Shows "全不选" when everything is selected and "全选" otherwise, for whichever adapter is active.
     */
    private void updateSelectAllText() {
        if (itemType == 131074) {
            if (teamAdapter.hasSelectAllItems()) {
                mHuiXinHeader.setRightText("全不选");
            } else {
                mHuiXinHeader.setRightText("全选");
            }
        } else {
            if (groupAdapter.hasSelectAllItems()) {
                mHuiXinHeader.setRightText("全不选");
            } else {
                mHuiXinHeader.setRightText("全选");
            }
        }
    }

    @Override
    public void getTitle(HuiXinHeader head) {

    }

    @Override
    protected void changeLookFace(ColorScheme scheme) {
        super.changeLookFace(scheme);
        // Passes the colour scheme on to the header, which is not covered by the base class.
        mHuiXinHeader.changeLookFace(scheme);
    }

    @Override
    public void handleResponse(Request2 request, Response2 base) {
        // Only the group-list request is handled here; other requests reaching this activity are
        // ignored.
        if (groupRequest == request) {
            RawResponse response = (RawResponse) base;
            // The raw bytes are decoded with the platform default charset and parsed by Gson into
            // GroupInfoVo.
            String jsonString = new String(response.getData());
            Gson gson = new Gson();
            GroupInfoVo vo = gson.fromJson(jsonString, GroupInfoVo.class);
            if (vo == null) {
                return;
            }
            // An error text is shown unless it is empty or the literal string "null"; in that case
            // the list is left unchanged.
            if (!TextUtils.isEmpty(vo.error) && !"null".equals(vo.error)) {
                ToastMaker.showToast(this, vo.error);
            } else {
                if (vo.result != null && vo.result.size() > 0) {
                    // Only the caller's ids that appear in the fetched result are preselected,
                    // e.g. if the caller passed X and Y and the result contains only X, just X is
                    // checked.
                    if (this.selectdAccounts != null) {
                        List<String> list = new ArrayList<String>();
                        for (int i = 0; i < this.selectdAccounts.size(); i++) {
                            for (GroupInfoVo.GroupInfoItem item : vo.result) {
                                if (item.stock.equals(selectdAccounts.get(i).id)) {
                                    list.add(selectdAccounts.get(i).id);
                                    break;
                                }
                            }
                        }
                        groupAdapter.setAlreadySelectedAccounts(list);
                    }
                    // An empty or missing result leaves the adapter empty and the select-all label
                    // unchanged.
                    groupAdapter.refreshData(vo.result);
                    updateSelectAllText();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back still stores the current selection as the result before the activity closes, unless
        // the send-count check in handleResult returns first.
        handleResult(false);
        super.onBackPressed();
    }

    /**
     * Sums the users of the selected groups; handleResult treats a sum above zero as a non-empty
     * selection.
     */
    private int getSelectNum() {
        List<GroupInfoVo.GroupInfoItem> teams = groupAdapter.getSelectedItem();
        int count = 0;
        if (teams != null && teams.size() > 0) {
            for (int i = 0; i < teams.size(); i++) {
                GroupInfoVo.GroupInfoItem contactItem = teams.get(i);
                count += Integer.parseInt(contactItem.users);
            }
        }

        return count;
    }

    /**
     * Any ADD, DEL or UPDATE group event reloads the chat-group list, and onPostLoad then
     * reapplies the caller's preselection.
     */
    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof GroupEvent && data instanceof GroupEvent.NotifyCmd) {
            GroupEvent.NotifyCmd cmd = (GroupEvent.NotifyCmd) data;
            switch (cmd.type) {
                case ADD:
                    this.teamAdapter.load(true);
                    break;
                case DEL:
                    this.teamAdapter.load(true);
                    break;
                case UPDATE:
                    this.teamAdapter.load(true);
                    break;
            }
        }
    }
}

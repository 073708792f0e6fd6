/*
 * Shows a list of groups to share content with, either to one group at once or to several after a
 * multi-select step. Callers start it through startActivityForResult, and init reads those extras
 * back into itemType, the preselected share targets and the multi flag. Only item type 131074
 * builds the adapter and handles taps. Row taps and the header's right button both read selections
 * from teamAdapter, while selectdAccounts follows taps in multi mode. When the user has no phone
 * number, a real-name dialog is shown instead of IMShareDialog.
 */
package com.tencent.im.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.BBSRealNameDialog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.adapter.IMContactSelectAdapter;
import com.tencent.im.bean.IMShareData;
import com.tencent.im.helper.SessionHelper;
import com.tencent.im.model.AbsContactItem;
import com.tencent.im.model.ContactGroupStrategy;
import com.tencent.im.model.ContactItem;
import com.tencent.im.provider.ContactDataProvider;
import com.tencent.im.view.HuiXinHeader;
import com.tencent.im.view.IMShareDialog;
import com.tencent.im.viewholder.ContactsSelectHolder;
import com.tencent.im.viewholder.LabelHolder;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.qcloud.timchat.model.GroupInfo;
import com.tencent.qcloud.timchat.model.ProfileSummary;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择群组界面
 */
public class IMShareSelectTeamActivity extends BaseActivity implements AdapterView.OnItemClickListener, HuiXinHeader.TitleCreator {
    /**
     * Intent keys written by startActivityForResult and read in init; the caller's extras Bundle
     * is merged in after them, so a key of the same name there replaces these values.
     */
    private static final String EXTRA_DATA_ITEM_TYPES = "EXTRA_DATA_ITEM_TYPES";
    private static final String EXTRA_DATA_ITEM_ACCOUNTS = "EXTRA_DATA_ITEM_ACCOUNTS";
    private static final String EXTRA_IS_MULTI = "EXTRA_IS_MULTI";
    /**
     * Item type from the intent; only 131074 builds the group list and reacts to row taps.
     */
    private int itemType;
    private ListView lvContacts;
    private IMContactSelectAdapter teamAdapter;
    private List<ProfileSummary> teamList;
    private View bt_ok;
    /**
     * Starts from EXTRA_IS_MULTI and is flipped by the header's right button, always together with
     * teamAdapter.setMulti and the header's right text.
     */
    private boolean isMulti; // 是否多选
    /**
     * Never null after init; seeded with the caller's targets, then grown and shrunk by taps in
     * multi mode.
     */
    private List<IMShareData> selectdAccounts; // 已选中的群组
    private HuiXinHeader mHuiXinHeader;
    /**
     * The whole launch Bundle, including the keys above, passed unchanged to each IMShareDialog.
     */
    private Bundle extras;

    /**
     * Does nothing when context is not an Activity, since only an Activity can start for a result
     * with requestCode; the list is cast to Serializable, so a list class that is not serializable
     * throws here.
     */
    public static final void startActivityForResult(Context context, int itemType, List<IMShareData> accounts, boolean isMulti, int requestCode, Bundle extras) {
        if (context instanceof Activity) {
            Intent it = new Intent();
            it.setClass(context, IMShareSelectTeamActivity.class);
            it.putExtra(EXTRA_DATA_ITEM_TYPES, itemType);
            it.putExtra(EXTRA_DATA_ITEM_ACCOUNTS, (Serializable) accounts);
            it.putExtra(EXTRA_IS_MULTI, isMulti);
            if (extras != null) {
                it.putExtras(extras);
            }
            ((Activity) context).startActivityForResult(it, requestCode);
        }
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // 131074 is the fallback when the extra is absent, so a launch without it still shows the
        // group list.
        itemType = getIntent().getIntExtra(EXTRA_DATA_ITEM_TYPES, 131074);
        // A missing extra yields null, which is replaced by an empty list so later add and remove
        // calls need no null check.
        selectdAccounts = (List<IMShareData>) getIntent().getSerializableExtra(EXTRA_DATA_ITEM_ACCOUNTS);
        if (selectdAccounts == null) {
            selectdAccounts = new ArrayList<>();
        }
        isMulti = getIntent().getBooleanExtra(EXTRA_IS_MULTI, false);
        extras = getIntent().getExtras();

        setContentView(R.layout.yixin_select_group_activity);
        mHuiXinHeader = (HuiXinHeader) findViewById(R.id.dzh_header);
        mHuiXinHeader.create(this, this);
        bt_ok = findViewById(R.id.bt_ok);
        // The confirm button stays hidden; multi-select is confirmed through the header's right
        // button instead.
        bt_ok.setVisibility(View.GONE);
        lvContacts = (ListView) findViewById(R.id.group_list);

        if (itemType == 131074) {
            // 显示列表
            GroupStrategy strategy = new GroupStrategy();
            ContactDataProvider dataProvider = new ContactDataProvider(itemType);
            // Anonymous adapter with no pre-ready work and no extra non-data rows; its only hook
            // runs after each load.
            teamAdapter = new IMContactSelectAdapter(this, strategy, dataProvider, itemType) {
                @Override
                protected void onPreReady() {
                }

                @Override
                protected List<AbsContactItem> onNonDataItems() {
                    return null;
                }

                @Override
                protected void onPostLoad(boolean firstLoad, String query, boolean all) {
                    // After a load, marks the caller-supplied targets by accid so groups chosen
                    // earlier show as already selected; two preselected groups give a two-entry
                    // accid list.
                    if (selectdAccounts != null && selectdAccounts.size() > 0) {
                        List<String> selectAccid = new ArrayList<>();
                        for (IMShareData data : selectdAccounts) {
                            selectAccid.add(data.accid);
                        }
                        teamAdapter.setAlreadySelectedAccounts(selectAccid);
                    }
                }

            };
            // 注册所有分割线类型
            teamAdapter.addViewHolder(-1, LabelHolder.class);
            // 注册所有联系人类型
            teamAdapter.addViewHolder(2, ContactsSelectHolder.class);

            // The multi flag is applied before the adapter is attached to the list and loaded.
            teamAdapter.setMulti(isMulti);
            lvContacts.setAdapter(teamAdapter);

            // 没有公开群时给出提示
            int numPublic = GroupInfo.getInstance().getGroupListByType("Public") == null ?
                    0 : GroupInfo.getInstance().getGroupListByType("Public").size();
            // A null list and an empty list both count as zero and only show a toast; the adapter
            // load below runs in either case.
            if (numPublic == 0) {
                Toast.makeText(this, R.string.no_team, Toast.LENGTH_SHORT).show();
            } else {
                teamList = GroupInfo.getInstance().getGroupListByType("Public");
            }
            teamAdapter.load(true);
        }

        lvContacts.setOnItemClickListener(this);
        // Any change of scroll state hides the soft keyboard; onScroll does nothing.
        lvContacts.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                showKeyboard(false);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        // Launch source, 0 when the extra is missing; a value of 1 makes a single-select tap open
        // the group chat instead of sharing.
        mFrom = getIntent().getIntExtra("from", 0);
    }

    /**
     * *********************** implements AdapterView.OnItemClickListener **********************
     */
    @SensorsDataInstrumented
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reports the tap to the analytics helper before any handling.
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
        // Taps are ignored unless the list was built for type 131074.
        if (itemType == 131074) {
            if (isMulti) {
                // Multi mode toggles the tapped row and mirrors the change in selectdAccounts by
                // contact id.
                ContactItem item = (ContactItem) teamAdapter.getItem(position);
                if (teamAdapter.isSelected(position)) {// 已选中
                    teamAdapter.cancelItem(position);
                    IMShareData selectData = null;
                    // The loop scans every target, so if two share an accid, the last match is the
                    // one removed.
                    for (IMShareData data : selectdAccounts) {
                        if (data.accid.equals(item.getContact().getContactId())) {
                            selectData = data;
                        }
                    }
                    selectdAccounts.remove(selectData);
                } else {
                    // The new target takes the row's contact id and display name and is tagged as
                    // a group session.
                    teamAdapter.selectItem(position);
                    IMShareData data = new IMShareData();
                    data.accid = item.getContact().getContactId();
                    data.name = item.getContact().getDisplayName();
                    data.sessiontype = TIMConversationType.Group;
                    selectdAccounts.add(data);
                }
            } else { // 选中单个群组后直接发送
                // Clearing first leaves just this row selected, so the first entry of
                // getSelectedItem is the tapped group.
                teamAdapter.cancelAllItem();
                teamAdapter.selectItem(position);
                IMShareData data = new IMShareData();
                List<IMShareData> imShareDatas = new ArrayList<>();
                List<ContactItem> dataList = teamAdapter.getSelectedItem();
                if (dataList != null && dataList.size() > 0) {
                    data.accid = dataList.get(0).getContact().getContactId();
                    data.name = dataList.get(0).getContact().getDisplayName();
                    data.sessiontype = TIMConversationType.Group;
                }
                // With mFrom 1, opens the group's chat screen with its customization and closes
                // this screen without sharing.
                if (mFrom == 1) {
                    IMTeamMessageActivity.start(this, data.accid, SessionHelper.getTeamCustomization(data.accid), null, mFrom);
                    finish();
                    return;
                }
                imShareDatas.add(data);
                // When the user has no phone number, the real-name dialog replaces the share
                // dialog and nothing is shared.
                if (TextUtils.isEmpty(UserManager.getInstance().getPhoneNumber())) {
                    BBSRealNameDialog realdialog = new BBSRealNameDialog(this);
                    realdialog.show();
                } else {
                    // Shares the single target, passing the launch extras through.
                    IMShareDialog dialog = new IMShareDialog(IMShareSelectTeamActivity.this, imShareDatas, extras);
                    dialog.show();
                }
            }
        }
    }

    @Override
    public void getTitle(HuiXinHeader header) {

    }

    @Override
    public void createTitleObj(Context context, HuiXinHeader.TitleObjects obj) {
        // Style 296 is handed to the header as is; the right button's text follows the current
        // mode.
        obj.style = 296;
        obj.mTitle = "群组";
        obj.mRightStr = isMulti ? "完成" : "多选";
        obj.mListener = new HuiXinHeader.OnChildClickedListener() {

            @Override
            public boolean OnChildClick(View childId) {
                // The tag is cast to Integer, so each clickable header child needs an Integer tag:
                // 3 is the right button, and 0 closes the screen.
                int id = (Integer) childId.getTag();
                switch (id) {
                    case 3:
                        // The mode is read from the header text rather than isMulti, which is why
                        // both are always changed together.
                        if ("多选".equals(mHuiXinHeader.getRightText())) {
                            isMulti = true;
                            teamAdapter.setMulti(isMulti);
                            mHuiXinHeader.setRightText("完成");
                        } else {
                            //多选情况下，点击完成，显示分享对话框
                            List<IMShareData> imShareDatas = new ArrayList<>();
                            // Share targets come from the adapter's selection, not from
                            // selectdAccounts.
                            List<ContactItem> dataList = teamAdapter.getSelectedItem();
                            if (dataList != null && dataList.size() > 0) {
                                for (ContactItem item : dataList) {
                                    IMShareData data = new IMShareData();
                                    data.accid = item.getContact().getContactId();
                                    data.name = item.getContact().getDisplayName();
                                    data.sessiontype = TIMConversationType.Group;
                                    imShareDatas.add(data);
                                }
                                if (TextUtils.isEmpty(UserManager.getInstance().getPhoneNumber())) {
                                    BBSRealNameDialog realdialog = new BBSRealNameDialog(IMShareSelectTeamActivity.this);
                                    realdialog.show();
                                } else {
                                    IMShareDialog dialog = new IMShareDialog(IMShareSelectTeamActivity.this, imShareDatas, extras);
                                    dialog.show();
                                }
                            } else {
                                // Confirming with nothing selected drops back to single-select
                                // mode instead of opening a dialog.
                                isMulti = false;
                                mHuiXinHeader.setRightText("多选");
                                teamAdapter.setMulti(isMulti);
                            }
                        }
                        break;
                    case 0:
                        finish();
                        break;
                    default:
                        break;
                }
                // Every click is reported as handled, including unknown tags.
                return true;
            }
        };
    }

    /**
     * Launch source read in init from the from extra.
     */
    private int mFrom;

    /**
     * Places every item of type 2 under the single section key ? and leaves other types out by
     * returning null.
     */
    private static class GroupStrategy extends ContactGroupStrategy {

        GroupStrategy() {
            // Registers the only section key that belongs ever returns.
            add("?", 0, "");
        }

        @Override
        public String belongs(AbsContactItem item) {
            if (item.getItemType() != 2) {
                return null;
            }
            String key = "?";
            return key;
        }
    }

    @Override
    protected void changeLookFace(ColorScheme scheme) {
        super.changeLookFace(scheme);
        // Passes theme changes on to the header after the base class applies them.
        mHuiXinHeader.changeLookFace(scheme);
    }

    @Override
    public void onBackPressed() {
        // No extra handling; back navigation behaves as in the base class.
        super.onBackPressed();
    }

}

/*
 * Shows the user's contacts as an alphabetically grouped list with a letter index and a "group"
 * entry on top, and lets the user pick targets for sharing a message. In single mode a tap (or a
 * pick returned from the search screen) opens IMShareDialog at once; in multi mode taps toggle
 * selection and the header's right button then shares them all. The static fields isMulti, selects
 * and extras hold the mode, the running selection and the launch extras, so the static FuncItem
 * code can reach them. init reads the intent first, then builds the adapter, binds the views and
 * letter index, and finally loads data; later steps rely on the earlier ones.
 */
package com.tencent.im.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.BBSRealNameDialog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.adapter.IMContactDataAdapter;
import com.tencent.im.adapter.IMContactSelectAdapter;
import com.tencent.im.bean.IMShareData;
import com.tencent.im.contact.ContactsCustomization;
import com.tencent.im.liv.LetterIndexView;
import com.tencent.im.liv.LivIndex;
import com.tencent.im.model.AbsContactItem;
import com.tencent.im.model.ContactGroupStrategy;
import com.tencent.im.model.ContactItem;
import com.tencent.im.provider.ContactDataProvider;
import com.tencent.im.view.HuiXinHeader;
import com.tencent.im.view.IMShareDialog;
import com.tencent.im.viewholder.AbsContactViewHolder;
import com.tencent.im.viewholder.ContactsSelectHolder;
import com.tencent.im.viewholder.LabelHolder;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.qcloud.timchat.model.FriendshipInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

/**
 * Passes itself to the header both as the title builder and as the click listener for the header
 * buttons.
 */
public class IMContactSelectedActivity extends BaseActivity implements View
        .OnClickListener, HuiXinHeader.OnChildClickedListener, HuiXinHeader.TitleCreator {
    public static final int MAX_SELECT_NUM = 50; //最大选择人数
    /**
     * All extras of the launching intent; they are handed unchanged to the share dialog, the
     * search screen and the team-selection screen.
     */
    private static Bundle extras;
    public static final int REQUEST_CODE_TEAM = 1000;
    public static final int REQUEST_CODE_GROUP = 1001;
    /**
     * The search result is matched on this value in onActivityResult; onClick starts the search
     * with the same value 1002 written literally.
     */
    public static final int REQUEST_CODE_SEARCH = 1002;
    public static final int REQUEST_CODE_SELECTED_FRIEND = 2;
    public static final String TEAM_NUM = "team_num";
    public static final String TEAM_ACCOUNTS = "team_accounts";
    /**
     * Supplies the function rows shown above the contacts, their view holder class and their click
     * handling, all delegated to FuncItem.
     */
    private ContactsCustomization customization;
    private IMContactSelectAdapter adapter;
    private ListView listView;
    private LivIndex litterIdx;

    /**
     * Coalesces reload requests that arrive while a load is still running.
     */
    private ReloadFrequencyControl reloadControl = new ReloadFrequencyControl();
    /**
     * Static so FuncItem.handle can read it; set from the intent in init and flipped by the
     * header's right button.
     */
    private static boolean isMulti; //是否多选
    private HuiXinHeader mHuiXinHeader;
    private EditText mEtSearch;
    private RelativeLayout mRlSearch;
    private LinearLayout mLlSearch1;
    /**
     * Read from the "intent_extra_forward" extra; it picks the title text and which search screen
     * the search row opens.
     */
    private boolean forward;

    /**
     * The list is cast to Serializable, so callers must pass a serializable List such as
     * ArrayList. The extra bundle is merged after "multi" and "selected", so any same-named keys
     * in it replace those two values.
     */
    public static void startForResult(Activity activity, boolean isMulti, List<IMShareData> list, int
            requestCode, Bundle extra) {
        Intent intent = new Intent(activity, IMContactSelectedActivity.class);
        intent.putExtra("multi", isMulti);
        intent.putExtra("selected", (Serializable) list);
        if (extra != null)
            intent.putExtras(extra);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Builds the adapter and registers one view holder per item type. It then applies the current
     * mode and pre-checks the accounts in selects. It must run after init has read isMulti and
     * selects.
     */
    private void initAdapter() {

        customization = new ContactsCustomization() {
            @Override
            public Class<? extends AbsContactViewHolder<? extends AbsContactItem>>
            onGetFuncViewHolderClass() {
                return FuncItem.FuncViewHolder.class;
            }

            @Override
            public List<AbsContactItem> onGetFuncItems() {
                return FuncItem.provide();
            }

            @Override
            public void onFuncItemClick(AbsContactItem item) {
                FuncItem.handle(IMContactSelectedActivity.this, item);
            }

        };

        ContactDataProvider provider = new ContactDataProvider(1);
        // Anonymous subclass that puts the function rows before the contact rows and reacts to the
        // result of each load.
        adapter = new IMContactSelectAdapter(this, new ContactsGroupStrategy(), provider) {


            @Override
            protected List<AbsContactItem> onNonDataItems() {
                if (customization != null) {
                    return customization.onGetFuncItems();
                } else {
                    return new ArrayList<>();
                }
            }

            // Becomes true once an unfiltered load returns nothing, and is never reset, so later
            // empty searches are still treated as "no contacts at all".
            boolean isEmptyContacts = false;

            @Override
            protected void onPostLoad(boolean empty, String query, boolean all) {
                if (empty) {
                    if (TextUtils.isEmpty(query)) {
                        isEmptyContacts = true;
                    }
                    updateEmptyView(query);
                } else {
                    setSearchViewVisible(true);
                }
            }

            private void setSearchViewVisible(boolean visible) {
            }

            @Override
            protected void onPreReady() {
            }

            private void updateEmptyView(String query) {
                if (isEmptyContacts || TextUtils.isEmpty(query)) {
                    setSearchViewVisible(false);
                } else {
                    setSearchViewVisible(true);
                }
            }
        };
        // Holder keys match getItemType: -1 for letter labels, 0 for function rows (FuncItem
        // returns 0), and 1 for contact rows.
        adapter.addViewHolder(-1, LabelHolder.class);
        if (customization != null) {
            adapter.addViewHolder(0, customization.onGetFuncViewHolderClass());
        }
        adapter.addViewHolder(1, ContactsSelectHolder.class);
        adapter.setMulti(isMulti);
        // Accounts already chosen by the caller are checked before the first load, so they show as
        // selected on the first draw.
        if (selects != null && selects.size() > 0) {
            List<String> accids = new ArrayList<>();
            for (IMShareData select : selects) {
                accids.add(select.accid);
            }
            adapter.setAlreadySelectedAccounts(accids);
        }
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_yixin_contact__selected_activity);
        // These static fields are overwritten each time the screen is opened, so they always
        // reflect the latest launch intent.
        isMulti = getIntent().getBooleanExtra("multi", false);
        forward = getIntent().getBooleanExtra("intent_extra_forward", false);
        // This is null when the caller sent no "selected" extra; initAdapter then skips
        // preselection.
        selects = (List<IMShareData>) getIntent().getSerializableExtra("selected");
        extras = getIntent().getExtras();
        // The adapter must exist before findViews attaches it to the list, and the list must exist
        // before buildLitterIdx wires the index to it.
        initAdapter();
        findViews();
        buildLitterIdx();
        reload(false);

    }

    private void findViews() {
        mHuiXinHeader = (HuiXinHeader) findViewById(R.id.dzh_header);
        mHuiXinHeader.create(this, this);
        mRlSearch = (RelativeLayout) findViewById(R.id.rl_search);
        mEtSearch = (EditText) findViewById(R.id.et_search);
        mLlSearch1 = (LinearLayout) findViewById(R.id.ll_search_1);
        mLlSearch1.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.contact_list_view);
        // The header is created before this line. By then init has set forward and isMulti, so
        // createTitleObj sees their launch values.
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });
        // One object handles both taps and long presses on list rows.
        ContactItemClickListener listenr = new ContactItemClickListener();
        listView.setOnItemClickListener(listenr);
        listView.setOnItemLongClickListener(listenr);
        OverScrollDecoratorHelper.setUpOverScroll(listView);
    }

    /**
     * Links the side letter bar, and the overlay that shows the touched letter, to the list
     * through the adapter. Scrolling therefore follows the letter groups.
     */
    private void buildLitterIdx() {
        LetterIndexView letterIdxView = (LetterIndexView) findViewById(R.id.liv_index);
        letterIdxView.setNormalColor(getResources().getColor(R.color.contacts_letters_color));
        ImageView hitImg = (ImageView) findViewById(R.id.img_hit_letter);
        TextView hitTxt = (TextView) findViewById(R.id.tv_hit_letter);
        litterIdx = adapter.createLivIndex(listView, letterIdxView, hitTxt, hitImg);
        litterIdx.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK. Code 10 is passed up to this screen's caller, and this screen
        // then closes.
        if (resultCode == -1) {
            if (requestCode == REQUEST_CODE_SEARCH) {
                // Without a phone number on the account, a real-name dialog is shown instead of
                // sharing. Tapping a row and using the header button apply the same check.
                if (TextUtils.isEmpty(UserManager.getInstance().getPhoneNumber())) {
                    new BBSRealNameDialog(IMContactSelectedActivity.this).show();
                } else {
                    String accid = null;
                    if (data != null) {
                        accid = data.getStringExtra("EXTRA_DATA");
                    }

                    //判断选中更新adapter
                    if (!TextUtils.isEmpty(accid)) {
                        // Marks the account returned by search as selected. In single mode the
                        // first selected contact becomes the only share target, sent as a
                        // one-to-one (C2C) conversation.
                        ArrayList<String> accids = new ArrayList<>();
                        accids.add(accid);
                        adapter.setAlreadySelectedAccounts(accids);
                        List<ContactItem> result = adapter.getSelectedItem();
                        if (!isMulti) {    //单选时，直接进入转发界面
                            if (result != null && result.size() > 0) {
                                IMShareData shareData = new IMShareData();
                                List<IMShareData> datas = new ArrayList<>();
                                if (result != null && result.size() > 0) {
                                    shareData.accid = result.get(0).getContact()
                                            .getContactId();
                                    shareData.name = result.get(0).getContact()
                                            .getDisplayName();
                                    shareData.sessiontype = TIMConversationType.C2C;
                                }
                                datas.add(shareData);
                                IMShareDialog shareDialog = new IMShareDialog(this,
                                        datas, extras);
                                shareDialog.show();
                            }
                        }
                    }
                }
            }
        } else if (resultCode == 10) {
            setResult(10);
            finish();
        }
    }

    private void reloadWhenDataChanged(List<String> accounts, String logTag, boolean needReload) {
        reloadWhenDataChanged(accounts, logTag, needReload, true);
    }

    /**
     * Returns at once for a null or empty list. When existsInFriendList is false, the method
     * reloads only if at least one account is a friend. For example, with [a, b] and neither a
     * friend, it logs "no need to reload" and stops.
     */
    private void reloadWhenDataChanged(List<String> accounts, String logTag, boolean
            needReload, boolean existsInFriendList) {
        if (accounts == null || accounts.isEmpty()) {
            return;
        }

        if (!existsInFriendList) {
            boolean refresh = false;

            for (String account : accounts) {
                if (FriendshipInfo.getInstance().isFriend(account)) {
                    refresh = true;
                    break;
                }
            }

            if (!refresh) {
                Log.d("CONTACT", "no need to reload contact");
                return;
            }
        }

        // Builds one log line listing every changed account and the count, e.g. "... [tag] : a b ,
        // changed size=2".
        StringBuilder sb = new StringBuilder();
        sb.append("ContactFragment received data changed as [" + logTag + "] : ");

        if (accounts != null && !accounts.isEmpty()) {
            for (String account : accounts) {
                sb.append(account);
                sb.append(" ");
            }

            sb.append(", changed size=" + accounts.size());
        }

        Log.i("CONTACT", sb.toString());

        reload(needReload);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        if (v.getId() == R.id.ll_search_1) {
            if (forward) {
                IMGlobalSearchActivity.startForResult(this, forward ? "转发消息" : "搜索", 1002);

            } else {
                IMGlobalSearchActivity.startForResult(this, "搜索好友", extras);

            }
        }
    }

    /**
     * Creates the adapter on demand if it is missing. needReload is passed straight to
     * adapter.load.
     */
    private void reload(boolean needReload) {
        if (adapter == null) {
            initAdapter();
        }
        adapter.load(needReload);
    }

    /**
     * If another reload was asked for while this one ran, the flags are cleared after a 50 ms
     * delay and the pending parameter is logged. Otherwise they are cleared at once, so
     * canDoReload accepts the next request.
     */
    private void onReloadCompleted() {
        if (reloadControl.continueDoReloadWhenCompleted()) {
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.i("CONTACT", "continue reload " + reloadControl.getReloadParam());
                    reloadControl.resetStatus();
                }
            }, 50);
        } else {
            reloadControl.resetStatus();
        }

        Log.i("CONTACT", "contact load completed");
    }

    /**
     * Fixed entries shown above the contacts. TEAM is a single shared instance, and the code
     * recognizes it by reference (==), not by contents.
     */
    static final class FuncItem extends AbsContactItem {
        static final FuncItem TEAM = new FuncItem();

        /**
         * Returns a new list on each call, holding only TEAM.
         */
        static List<AbsContactItem> provide() {
            List<AbsContactItem> items = new ArrayList<>();
            items.add(TEAM);

            return items;
        }

        @Override
        public int getItemType() {
            return 0;
        }

        @Override
        public String belongsGroup() {
            return null;
        }


        /**
         * For the TEAM row, opens the team-selection screen with the current shared selection, the
         * mode and the launch extras under REQUEST_CODE_TEAM. Any other item does nothing.
         */
        static void handle(Context context, AbsContactItem item) {

            if (item == TEAM) {   //群聊
                IMShareSelectTeamActivity.startActivityForResult(context, 131074,
                        selects, isMulti, REQUEST_CODE_TEAM, extras);
            }

        }

        /**
         * inflate caches the row's views, and refresh fills them from the item. refresh therefore
         * relies on inflate having run for the same holder.
         */
        public static final class FuncViewHolder extends AbsContactViewHolder<FuncItem> {
            private TextView funcName;
            private ImageView image;
            private TextView unreadNum;

            @Override
            public View inflate(LayoutInflater inflater, FuncItem item) {
                View view = inflater.inflate(R.layout.func_group_message_item, null);
                image = (ImageView) view.findViewById(R.id.img_head);
                funcName = (TextView) view.findViewById(R.id.tv_func_name);
                unreadNum = (TextView) view.findViewById(R.id.tab_new_msg_label);
                return view;
            }

            @Override
            public void refresh(IMContactDataAdapter contactAdapter, int position, FuncItem
                    funcItemItem) {
                // Only TEAM gets a label and an icon. Every function row gets its unread badge
                // hidden and its icon stretched to fit.
                if (funcItemItem == TEAM) {
                    funcName.setText("群组");
                    image.setImageResource(R.drawable.ic_advanced_team);
                }
                image.setScaleType(ImageView.ScaleType.FIT_XY);
                unreadNum.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Static shared selection: it starts from the caller's list, multi-mode taps add and remove
     * entries, and the team screen receives it.
     */
    private static List<IMShareData> selects;

    @Override
    public void createTitleObj(Context context, HuiXinHeader.TitleObjects titleObjects) {
        titleObjects.style = 296;
        titleObjects.mListener = this;
        titleObjects.mTitle = forward ? "转发消息" : "群发消息";
        titleObjects.mRightStr = isMulti ? "完成" : "多选";

    }

    @Override
    public void getTitle(HuiXinHeader title) {

    }

    @Override
    public boolean OnChildClick(View v) {
        // The header tags each button with an Integer index: 0 is back and 3 is the right button.
        int index = (int) v.getTag();
        switch (index) {
            case 0:    //返回
                finish();
                break;
            case 3:    //右侧按钮
                // "多选" switches to multi mode and relabels the button "完成". Pressing "完成" shares
                // the checked contacts, or, if none are checked, returns to single mode and
                // relabels the button "多选".
                if ("多选".equals(mHuiXinHeader.getRightText())) {
                    isMulti = true;
                    adapter.setMulti(isMulti);
                    adapter.notifyDataSetChanged();
                    mHuiXinHeader.setRightText("完成");
                } else {
                    //处理消息转发
                    List<IMShareData> datas = new ArrayList<>();
                    List<ContactItem> result = adapter.getSelectedItem();
                    if (result != null && result.size() > 0) {
                        if (TextUtils.isEmpty(UserManager.getInstance().getPhoneNumber())) {
                            new BBSRealNameDialog(IMContactSelectedActivity.this).show();
                        } else {
                            //多选
                            for (int k = 0; k < result.size(); k++) {
                                IMShareData shareData = new IMShareData();
                                shareData.accid = result.get(k).getContact().getContactId();
                                shareData.name = result.get(k).getContact().getDisplayName();
                                shareData.sessiontype = TIMConversationType.C2C;
                                datas.add(shareData);

                            }
                            IMShareDialog shareDialog = new IMShareDialog(this, datas, extras);
                            shareDialog.show();
                        }
                    } else {
                        mHuiXinHeader.setRightText("多选");
                        isMulti = false;
                        adapter.setMulti(false);
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
            default:
                break;
        }
        // Returns false for every button, including those it handled.
        return false;
    }


    @Override
    protected void changeLookFace(ColorScheme colorScheme) {
        super.changeLookFace(colorScheme);
        mHuiXinHeader.changeLookFace(colorScheme);

    }

    /**
     * Reload gate. While a load runs, further requests only set needReload, and reloadParam keeps
     * true if any of them asked for a full reload. For example, canDoReload(false) and then
     * canDoReload(true) while busy leave needReload and reloadParam both true and return false.
     */
    class ReloadFrequencyControl {
        boolean isReloading = false;
        boolean needReload = false;
        boolean reloadParam = false;

        boolean canDoReload(boolean needReload) {
            if (isReloading) {
                this.needReload = true;

                if (needReload) {
                    reloadParam = true;
                }

                Log.i("CONTACT", "pending reload task");

                return false;
            } else {
                isReloading = true;

                return true;
            }
        }

        boolean continueDoReloadWhenCompleted() {
            return needReload;
        }

        /**
         * Clears all three flags, so the next canDoReload call is accepted.
         */
        void resetStatus() {
            isReloading = false;
            needReload = false;
            reloadParam = false;
        }

        boolean getReloadParam() {
            return reloadParam;
        }
    }

    private final class ContactItemClickListener implements AdapterView
            .OnItemClickListener, AdapterView.OnItemLongClickListener {

        @Override
        @SensorsDataInstrumented
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            SensorsDataAutoTrackHelper.trackListView(adapterView, view, position);
            // A null item at the tapped position is ignored.
            AbsContactItem item = adapter.getItem(position);
            if (item == null) {
                return;
            }

            // Function rows (type 0) go to the customization, which opens the team screen; they
            // never become share targets.
            if (0 == item.getItemType() && customization != null) {
                customization.onFuncItemClick(item);
                return;
            }
            if (!isMulti) {   //单选时，点击，直接进入转发界面
                if (TextUtils.isEmpty(UserManager.getInstance().getPhoneNumber())) {
                    new BBSRealNameDialog(IMContactSelectedActivity.this).show();

                } else {
                    // Single mode clears any earlier check before selecting the tapped row, so
                    // exactly this contact is shared.
                    adapter.cancelAllItem();
                    adapter.selectItem(position);
                    IMShareData shareData = new IMShareData();
                    List<IMShareData> datas = new ArrayList<>();
                    List<ContactItem> result = adapter.getSelectedItem();
                    if (result != null && result.size() > 0) {
                        shareData.accid = result.get(0).getContact()
                                .getContactId();
                        shareData.name = result.get(0).getContact()
                                .getDisplayName();
                        shareData.sessiontype = TIMConversationType.C2C;

                    }
                    datas.add(shareData);
                    IMShareDialog shareDialog = new IMShareDialog(IMContactSelectedActivity.this,
                            datas, extras);
                    shareDialog.show();
                }
            } else {
                // Multi mode toggles the tapped contact and mirrors the change in the static
                // selects list. Unchecking removes the entry whose accid matches the contact (the
                // last match found); if selects is null, only the check mark is removed. Checking
                // appends a new C2C entry and creates the list if needed.
                ContactItem curItem = (ContactItem) adapter.getItem(position);
                if (adapter.isSelected(position)) {
                    adapter.cancelItem(position);
                    IMShareData share = null;
                    if (selects == null) {
                        return;
                    }
                    for (IMShareData s : selects) {
                        if (s.accid.equals(curItem.getContact().getContactId())) {
                            share = s;
                        }
                    }
                    if (selects != null) {
                        selects.remove(share);
                    }
                } else {
                    adapter.selectItem(position);
                    IMShareData share = new IMShareData();
                    share.accid = curItem.getContact().getContactId();
                    share.name = curItem.getContact().getDisplayName();
                    share.sessiontype = TIMConversationType.C2C;
                    if (selects == null) {
                        selects = new ArrayList<>();
                    }
                    selects.add(share);
                }

            }

        }

        @Override
        public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long
                id) {
            // Consumes the long press for any non-null item, so no extra handling follows. It
            // returns false for an empty position.
            AbsContactItem item = adapter.getItem(position);
            if (item == null) {
                return false;
            }

            return true;
        }
    }

    /**
     * Grouping passed to the adapter: a "?" group registered with -1, then the alphabet groups
     * added by addABC(0).
     */
    private static final class ContactsGroupStrategy extends
            ContactGroupStrategy {
        public ContactsGroupStrategy() {
            add("?", -1, "");
            addABC(0);
        }
    }

}

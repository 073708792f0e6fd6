/*
 * Lets the user pick recipients for a group message and hands them to a sending screen. Recipients
 * are individual contacts ticked in a lettered list, plus teams and groups chosen in picker
 * screens that report back through onActivityResult. updateSelectMemberNum adds those three
 * sources into selectNum and checks it against maxSelectNum, which comes from MessageTimesHelper.
 * The next-step button goes ahead only while 0 < selectNum <= maxSelectNum. Static fields hold the
 * chosen teams, groups and invite cards so the static FuncItem helpers can read them; onDestroy
 * clears the team and group lists.
 */
package com.tencent.im.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.ToastMaker;
import com.android.dazhihui.util.Functions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.adapter.IMContactDataAdapter;
import com.tencent.im.adapter.IMContactSelectAdapter;
import com.tencent.im.contact.ContactsCustomization;
import com.tencent.im.helper.InviteCardMutiSelectHelper;
import com.tencent.im.helper.MessageTimesHelper;
import com.tencent.im.helper.PropCardHelper;
import com.tencent.im.helper.PropCardUtil;
import com.tencent.im.helper.PropertyCardManger;
import com.tencent.im.liv.LetterIndexView;
import com.tencent.im.liv.LivIndex;
import com.tencent.im.model.AbsContactItem;
import com.tencent.im.model.ContactGroupStrategy;
import com.tencent.im.model.ContactItem;
import com.tencent.im.model.IMItemVo;
import com.tencent.im.model.PropertyCard;
import com.tencent.im.provider.ContactDataProvider;
import com.tencent.im.view.HuiXinHeader;
import com.tencent.im.view.PropCardView;
import com.tencent.im.viewholder.AbsContactViewHolder;
import com.tencent.im.viewholder.ContactsMultiSelectHolder;
import com.tencent.im.viewholder.GroupLabelHolder;
import com.tencent.qcloud.timchat.model.FriendshipInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

/**
 * 联系人
 */
@Deprecated
public class IMGroupMessageHomeActivity extends BaseActivity implements View.OnClickListener, HuiXinHeader.OnChildClickedListener, HuiXinHeader.TitleCreator
        ,Observer {

    /**
     * Extra keys that onActivityResult reads from the team and group pickers: an int member count
     * under TEAM_NUM and a parcelable IMItemVo list under TEAM_ACCOUNTS.
     */
    public static final String TEAM_NUM = "team_num";
    public static final String TEAM_ACCOUNTS = "team_accounts";

    public static final int REQUEST_CODE_TEAM = 1000;//选择群组
    public static final int REQUEST_CODE_GROUP = 1001;//选择特色分组
    public static final int REQUEST_CODE_SEARCH = 1002;//选择搜索
    public static final int REQUEST_CODE_SEND = 1003;//选择发送
    /**
     * Header whose right-hand text also holds the select-all toggle state read by OnChildClick.
     */
    private HuiXinHeader mHuiXinHeader;

    public static void start(Context context) {
        Intent intent = new Intent(context, IMGroupMessageHomeActivity.class);
        context.startActivity(intent);
    }

    // adapter
    private IMContactSelectAdapter adapter;

    /**
     * Letter index tied to listView; built by buildLitterIdx only after the list view and adapter
     * exist.
     */
    private LivIndex litterIdx;

    private ListView listView;

    // 联系人列表界面定制接口
    private ContactsCustomization customization;
    private RelativeLayout mRlSearch;
    private EditText mEtSearch;
    private LinearLayout mLlSearch1;
    private View mNextStepLayout;
    private TextView mSelectNum;


    /**
     * Invite cards shown in the PROP_CARD row; static so the static FuncViewHolder can reach it,
     * and replaced by each card-list callback (null on failure).
     */
    private static List<PropertyCard> list;
    /**
     * Starts at MAX_SELECT_NUM (500) until getMsgTimesInfo replaces it with the server friend
     * limit.
     */
    private int maxSelectNum = MAX_SELECT_NUM;
    private TextView next_text;


    /**
     * Builds the customization and the multi-select adapter, then starts the async invite-card
     * fetch. It must run before findViews, because findViews attaches adapter to the list view.
     */
    private void initAdapter() {
        customization = new ContactsCustomization() {
            @Override
            public Class<? extends AbsContactViewHolder<? extends AbsContactItem>> onGetFuncViewHolderClass() {
                return FuncItem.FuncViewHolder.class;
            }

            @Override
            public List<AbsContactItem> onGetFuncItems() {
                return FuncItem.provide();
            }

            @Override
            public void onFuncItemClick(AbsContactItem item) {
                FuncItem.handle(IMGroupMessageHomeActivity.this, item);
            }
        };

        // The meaning of the argument 1 is defined by ContactDataProvider and is not interpreted
        // here.
        ContactDataProvider contactDataProvider = new ContactDataProvider(1);
        ContactGroupStrategy strategy = new ContactsGroupStrategy();
        adapter = new IMContactSelectAdapter(this, strategy, contactDataProvider) {

            // Set once an unfiltered load comes back empty; nothing shown here clears it.
            boolean isEmptyContacts = false;


            @Override
            protected List<AbsContactItem> onNonDataItems() {
                return customization != null ? customization.onGetFuncItems() : new ArrayList<AbsContactItem>();
            }

            @Override
            protected void onPreReady() {
            }

            @Override
            protected void onPostLoad(boolean empty, String queryText, boolean all) {
                if (empty) {
                    if (TextUtils.isEmpty(queryText)) {
                        isEmptyContacts = true;
                    }
                    updateEmptyView(queryText);
                } else {
                    setSearchViewVisible(true);
                }
            }

            private void updateEmptyView(String queryText) {
                if (!isEmptyContacts && !TextUtils.isEmpty(queryText)) {
                    setSearchViewVisible(true);
                } else {
                    setSearchViewVisible(false);
                }
            }


            private void setSearchViewVisible(boolean visible) {

            }
        };

        // View types line up with item types: -1 for letter labels, 0 for function rows
        // (FuncItem.getItemType returns 0), 1 for selectable contacts. The click handlers rely on
        // type 0 meaning a function row.
        adapter.addViewHolder(-1, GroupLabelHolder.class);
        if (customization != null) {
            adapter.addViewHolder(0, customization.onGetFuncViewHolderClass());
        }
        adapter.addViewHolder(1, ContactsMultiSelectHolder.class);

        // Fetches the card list in the background; the callback rewrites the static list and
        // redraws the adapter so the PROP_CARD row shows the new cards.
        PropertyCardManger.getInstance().getPropCardList(new PropertyCardManger.Callback<List<PropertyCard>>() {
            @Override
            public void onSucceed(List<PropertyCard> data) {
                // Only cards that PropCardUtil.fit keeps for the Invite type are stored.
                list = PropCardUtil.fit(data, PropCardUtil.Type.Invite);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(String errCode, String errInfo, Object loadParam) {
                list = null;
                adapter.notifyDataSetChanged();
            }
        });
        // Paired with stopInviteScence in onDestroy.
        PropCardHelper.getInstance().startInviteScence(PropCardUtil.Scence.GroupMsg);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.im_group_message_home_activity);

        initAdapter();
        findViews();
        buildLitterIdx();
        registerObserver(true);
        reload(false);
        getMsgTimesInfo();
    }

    private MessageTimesHelper.MsgTimeInfo info;
    /**
     * Takes the cached limit info if present and applies it at once; otherwise asks
     * asynchronously. A null reply sets maxSelectNum to 0, so any non-empty selection counts as
     * over the limit and next step does nothing.
     */
    private void getMsgTimesInfo(){
        info = MessageTimesHelper.getInstance().getMsgTimeInfo();
        if(info == null){
            MessageTimesHelper.getInstance().getMsgTimeInfo(new MessageTimesHelper.Callback<MessageTimesHelper.MsgTimeInfo>() {
                @Override
                public void onCallback(MessageTimesHelper.MsgTimeInfo data) {
                    info = data;
                    maxSelectNum = info != null ? info.getFriendNum() : 0;
                    updateSelectMemberNum(false);
                }
            });
        }else{
            maxSelectNum = info.getFriendNum();
            updateSelectMemberNum(false);
        }
    }

    private void findViews() {
        mHuiXinHeader = (HuiXinHeader) findViewById(R.id.dzh_header);
        mHuiXinHeader.create(this, this);
        mRlSearch = (RelativeLayout) findViewById(R.id.rl_search);
        mEtSearch = (EditText) findViewById(R.id.et_search);
        mLlSearch1 = (LinearLayout) findViewById(R.id.ll_search_1);
        mLlSearch1.setOnClickListener(this);

        mNextStepLayout = findViewById(R.id.next_step);
        // The guard is the same test updateSelectMemberNum uses for the dimmed colour, so a dimmed
        // button ignores taps. Only individually ticked contacts become IMItemVo entries; teams
        // and groups go as the static lists.
        mNextStepLayout.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                if(selectNum <= 0 || selectNum > maxSelectNum){
                    return;
                }
                ArrayList<IMItemVo> accounts = new ArrayList<>();
                List<ContactItem> contactItems = adapter.getSelectedItem();

                if (contactItems != null && contactItems.size() > 0) {
                    for (int i = 0; i < contactItems.size(); i++) {
                        IMItemVo vo = new IMItemVo();
                        vo.id = contactItems.get(i).getContact().getContactId();
                        vo.name = contactItems.get(i).getContact().getDisplayName();
                        accounts.add(vo);
                    }
                }
                // The result comes back as REQUEST_CODE_SEND, which closes this screen.
                IMSendGroupActivity.startForResult(IMGroupMessageHomeActivity.this, accounts, selectTeams,selectGroups);
            }
        });
        mSelectNum = (TextView) findViewById(R.id.select_num);
        next_text = (TextView)findViewById(R.id.next_text);

        listView = (ListView) findViewById(R.id.contact_list_view);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        ContactItemClickListener contactItemClickListener = new ContactItemClickListener();
        listView.setOnItemClickListener(contactItemClickListener);
        // The long-click handler consumes presses on real items so they do not also count as
        // clicks.
        listView.setOnItemLongClickListener(contactItemClickListener);
        OverScrollDecoratorHelper.setUpOverScroll(listView);


    }

    /**
     * The hint text and image views passed in are what the index shows while a letter is touched;
     * createLivIndex ties them to listView for jumping.
     */
    private void buildLitterIdx() {
        LetterIndexView idxView = (LetterIndexView) findViewById(R.id.liv_index);
        idxView.setNormalColor(getResources().getColor(R.color.contacts_letters_color2));
        ImageView letterView = (ImageView) findViewById(R.id.img_hit_letter);
        TextView idxHint = (TextView) findViewById(R.id.tv_hit_letter);
        litterIdx = adapter.createLivIndex(listView, idxView, idxHint, letterView);
        litterIdx.show();
    }


    /**
     * Team and group selections from the picker screens, shared with static FuncItem.handle and
     * passed to the send screen; set to null in onDestroy.
     */
    private static ArrayList<IMItemVo> selectTeams;
    private static ArrayList<IMItemVo> selectGroups;

    public static final int MAX_SELECT_NUM = 500;
    /**
     * Member counts reported by the team and group pickers; each new result replaces the old count
     * instead of adding to it.
     */
    private int teamMemberNum;
    private int groupMemberNum;
    /**
     * Last computed total; the next-step click guard reads it.
     */
    private int selectNum;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        Bundle bundle = null;
        switch (requestCode) {
            case REQUEST_CODE_TEAM:
                bundle = data.getExtras();
                teamMemberNum = bundle.getInt(TEAM_NUM);
                selectTeams = data.getParcelableArrayListExtra(TEAM_ACCOUNTS);
                updateSelectMemberNum(true);

                break;
            case REQUEST_CODE_GROUP:
                bundle = data.getExtras();
                groupMemberNum = bundle.getInt(TEAM_NUM);
                selectGroups = data.getParcelableArrayListExtra(TEAM_ACCOUNTS);
                updateSelectMemberNum(true);
                break;
            case REQUEST_CODE_SEARCH:
                // The contact id arrives under the "EXTRA_DATA" key; selectItem returns early on
                // null.
                String contactId = data.getStringExtra("EXTRA_DATA");
                selectItem(contactId);
                break;
            case REQUEST_CODE_SEND:
                finish();
                break;
            default:
                updateSelectMemberNum(true);
                break;
        }
    }

    /**
     * 选中指定的联系人条目
     *
     * @param contactId
     */
    private void selectItem(String contactId) {
        // Called for search results. It only ever adds a selection: an item that is already
        // selected stays selected, and an id not in the adapter (negative position) is ignored.
        if (contactId == null) {
            return;
        }
        int pos = adapter.getPosition(contactId);
        if (pos < 0) {
            return;
        }
        AbsContactItem item = adapter.getItem(pos);
        // A function row found by id is routed to the customization's click handler, as a tap on
        // it would be.
        if (item.getItemType() == 0 && customization != null) {
            customization.onFuncItemClick(item);
        } else if (!adapter.isSelected(pos)) {
            adapter.selectItem(pos);
            updateSelectMemberNum(true);
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing the static selections keeps a later instance of this screen from starting with
        // old team or group choices.
        selectTeams = null;
        selectGroups = null;
        PropCardHelper.getInstance().stopInviteScence();
        // Undoes the registration done by registerObserver(true) in init.
        FriendshipInfo.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    /**
     * Recomputes the total, colours the counter and the next label, and shows "total/limit". With
     * showWarn it also shows a toast when the total is over the limit or no sends are left.
     * Example: 120 team members, 3 contacts, 0 group members and a limit of 100 give 123; the
     * label reads "123/100" in the dimmed colour and the toast reports the limit exceeded.
     */
    private void updateSelectMemberNum(boolean showWarn){
        int visual = 0;
        if (adapter.getSelectedItem() != null) {
            visual = adapter.getSelectedItem().size();
        }
        // The total adds team and group member counts to the individually selected contacts, and
        // the dimmed colour and the limit warning test this total against maxSelectNum.
        selectNum = teamMemberNum + visual + groupMemberNum;
        // The first colour pair marks a count that next step will refuse: zero, or more than the
        // limit.
        if(selectNum <= 0 ||  selectNum > maxSelectNum){
            mSelectNum.setTextColor(0xffBACDF5);
            next_text.setTextColor(0xffBACDF5);
        }else{
            mSelectNum.setTextColor(0xff3366CC);
            next_text.setTextColor(0xff3366CC);
        }
        mSelectNum.setText(selectNum + "/" + maxSelectNum);

        if(showWarn){
            selectNum = teamMemberNum + visual + groupMemberNum;
            // Reads only the cached info; when it is null both toasts report that the group-send
            // info could not be fetched.
            MessageTimesHelper.MsgTimeInfo info = MessageTimesHelper.getInstance().getMsgTimeInfo();
            if(selectNum > maxSelectNum){
                ToastMaker.showToast(this, info == null ? "获取群发信息失败" : "选择的好友数量超过限制");
                return;
            }
            // Even a selection within the limit gets a warning when the remaining friend send
            // count is zero or less.
            if(info == null || info.getFriendTimes() <= 0){
                ToastMaker.showToast(this, info == null ? "获取群发信息失败" : "好友剩余群发次数不足");
                return;
            }
        }
    }


    private void registerObserver(boolean register) {
        if (register) {
            FriendshipInfo.getInstance().addObserver(this);
        } else {
            FriendshipInfo.getInstance().deleteObserver(this);
        }
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        // Only the search entry is handled; it opens global search, whose pick comes back as
        // REQUEST_CODE_SEARCH.
        switch (v.getId()){
            case R.id.ll_search_1:
                Functions.statisticsUserAction("", 20652);
                IMGlobalSearchActivity.startForResult(this, "搜索", REQUEST_CODE_SEARCH);
                break;
        }
    }

    private final class ContactItemClickListener implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

        @SensorsDataInstrumented
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            SensorsDataAutoTrackHelper.trackListView(adapterView, view, position);
            AbsContactItem item = adapter.getItem(position);
            if (item == null) {
                return;
            }
            if (item.getItemType() == 0 && customization != null) {
                customization.onFuncItemClick(item);
            } else {
                if (adapter.isSelected(position)) {
                    adapter.cancelItem(position);
                } else {
                    adapter.selectItem(position);
                }
                updateSelectMemberNum(true);
            }
        }

        @Override
        public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
            AbsContactItem item = adapter.getItem(position);
            if (item == null) {
                return false;
            }
            return true;
        }
    }



    /**
     * A non-contact row in the list. The three static instances are told apart by identity (==) in
     * handle and refresh. The constructor with arguments builds an invite-card tier row whose
     * number is the tier and whose size is how many of its cards are picked.
     */
    static final class FuncItem extends AbsContactItem {

        private int size;
        private int number;
        private List<PropertyCard> list;

        static final FuncItem TEAM = new FuncItem();

        static final FuncItem CHARACTERISTIC_GROUP = new FuncItem();

        static final FuncItem PROP_CARD = new FuncItem();


        public FuncItem() {

        }

        public FuncItem(int number, List<PropertyCard> list) {
            this.list = list;
            this.number = number;
            // The picked count is read back from InviteCardMutiSelectHelper, so a rebuilt row
            // shows the count the helper already holds for this tier.
            size = InviteCardMutiSelectHelper.getInstance().getSelectCardSize(number);
        }

        @Override
        public String belongsGroup() {
            return null;
        }

        @Override
        public int getItemType() {
            return 0;
        }

        /**
         * Only PROP_CARD is offered, so the list shows a single function row at the top.
         */
        public static List<AbsContactItem> provide() {
            List<AbsContactItem> items = new ArrayList<>();
            items.add(PROP_CARD);
            return items;
        }

        /**
         * TEAM and CHARACTERISTIC_GROUP open the team picker with the matching stored selection
         * and request code; any other item, PROP_CARD included, does nothing here.
         */
        public static void handle(final Context context, final AbsContactItem item) {
            if (item == TEAM) {
                IMSelectTeamActivity.startActivityForResult(context, 0X00020002, selectTeams, REQUEST_CODE_TEAM);
            } else if (item == CHARACTERISTIC_GROUP) {
                Functions.statisticsUserAction("", 20650);
                IMSelectTeamActivity.startActivityForResult(context, 0X00020003, selectGroups, REQUEST_CODE_GROUP);
            }
        }

        public static final class FuncViewHolder extends AbsContactViewHolder<FuncItem> {

            private TextView funcName;

            private ImageView image;

            private TextView unreadNum;

            private LinearLayout cardLayout;
            private ImageView ivReduce;
            private TextView tvNumber;
            private ImageView ivIncrease;
            private PropCardView propCardView;
            private LinearLayout propCardLayout;

            @Override
            public View inflate(LayoutInflater inflater, final FuncItem item) {
                View view = inflater.inflate(R.layout.func_group_message_item, null);
                image = (ImageView) view.findViewById(R.id.img_head);
                funcName = (TextView) view.findViewById(R.id.tv_func_name);
                unreadNum = (TextView) view.findViewById(R.id.tab_new_msg_label);
                cardLayout = (LinearLayout) view.findViewById(R.id.card_layout);
                ivReduce = (ImageView) view.findViewById(R.id.iv_reduce);
                tvNumber = (TextView) view.findViewById(R.id.tv_number);
                ivIncrease = (ImageView) view.findViewById(R.id.iv_increase);
                propCardView = (PropCardView) view.findViewById(R.id.prop_card_view);
                propCardLayout = (LinearLayout) view.findViewById(R.id.prop_card_layout);
                return view;
            }

            @Override
            public void refresh(IMContactDataAdapter contactAdapter, final int position, final FuncItem item) {
                if (item == TEAM) {
                    funcName.setText("群组");
                    image.setImageResource(R.drawable.ic_advanced_team);
                } else if (item == CHARACTERISTIC_GROUP) {
                    funcName.setText("特色分组");
                    image.setImageResource(R.drawable.icon_group_tsfz);
                } else if (item == PROP_CARD) {
                    funcName.setVisibility(View.GONE);
                    image.setVisibility(View.GONE);
                    propCardLayout.setVisibility(View.VISIBLE);
                    propCardView.refreshData(IMGroupMessageHomeActivity.list);
                } else if (item.list != null) {
                    // Title shows the tier formatted by formatNumberString followed by the card
                    // count in brackets, e.g. tier 20000 with 3 cards gives "2万人邀约卡(3)".
                    funcName.setText(formatNumberString(item.number)+"人邀约卡" + "(" + item.list.size() + ")");
                    cardLayout.setVisibility(View.VISIBLE);
                    // The bound item is stored as a tag, and the click listeners read it back from
                    // tvNumber, so they act on whatever item this reused row currently shows.
                    tvNumber.setTag(item);
                    ivIncrease.setTag(item.list.size());
                    if (item.size > 0) {
                        tvNumber.setVisibility(View.VISIBLE);
                        tvNumber.setText(String.valueOf(item.size));
                        ivReduce.setVisibility(View.VISIBLE);
                    } else {
                        tvNumber.setVisibility(View.GONE);
                        tvNumber.setText(null);
                        ivReduce.setVisibility(View.GONE);
                    }
                    ivIncrease.setVisibility(View.VISIBLE);
                    if (item.list != null) {
                        ivReduce.setOnClickListener(new View.OnClickListener() {
                            @SensorsDataInstrumented
                            @Override
                            public void onClick(View v) {
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                FuncItem fi = (FuncItem) tvNumber.getTag();
                                // The count never goes below zero; each real decrement is reported
                                // to InviteCardMutiSelectHelper so its tally stays equal to size.
                                if (fi.size >= 1) {
                                    fi.size--;
                                    InviteCardMutiSelectHelper.getInstance().change(fi.number, false);
                                }
                                if (fi.size > 0) {
                                    tvNumber.setText(String.valueOf(fi.size));
                                } else {
                                    tvNumber.setText(null);
                                    tvNumber.setVisibility(View.GONE);
                                    ivReduce.setVisibility(View.GONE);
                                }
                            }
                        });
                        ivIncrease.setOnClickListener(new View.OnClickListener() {
                            @SensorsDataInstrumented
                            @Override
                            public void onClick(View _v) {
                                SensorsDataAutoTrackHelper.trackViewOnClick(_v);
                                FuncItem fi = (FuncItem) tvNumber.getTag();
                                // The count is capped at the number of cards in the tier; at the
                                // cap a tap only shows the label and changes nothing.
                                tvNumber.setVisibility(View.VISIBLE);
                                if (fi.size < fi.list.size()) {
                                    fi.size++;
                                    tvNumber.setText(String.valueOf(fi.size));
                                    ivReduce.setVisibility(View.VISIBLE);
                                    InviteCardMutiSelectHelper.getInstance().change(fi.number, true);
                                }
                            }
                        });
                    }
                }
                image.setScaleType(ImageView.ScaleType.FIT_XY);
                unreadNum.setVisibility(View.GONE);
            }

            /**
             * Values of 10000 and up are shown in units of 万 with integer division, so 15000 gives
             * "1万" and 9999 stays "9999".
             */
            private String formatNumberString(int number){
              if(number < 10000){
                  return String.valueOf(number);
              }
              return number / 10000 + "万";
            }
        }

    }

    @Override
    public void update(Observable o, Object arg) {

    }

    /**
     * Merges reload requests made while a load is running. The first call claims the slot; later
     * calls only set needReload and OR their delay flag into reloadParam. On completion a single
     * follow-up reload runs with the merged flag.
     */
    class ReloadFrequencyControl {
        boolean isReloading = false;
        boolean needReload = false;
        boolean reloadParam = false;

        /**
         * Returns true only when no reload is running, marking one as started; a caller that gets
         * false must not load.
         */
        boolean canDoReload(boolean param) {
            if (isReloading) {
                needReload = true;
                if (param)
                    reloadParam = true;
                return false;
            } else {
                isReloading = true;
                return true;
            }
        }

        boolean continueDoReloadWhenCompleted() {
            return needReload;
        }

        void resetStatus() {
            isReloading = false;
            needReload = false;
            reloadParam = false;
        }

        boolean getReloadParam() {
            return reloadParam;
        }
    }

    /**
     * reload(false) followed by reload(true) during the load leaves needReload and reloadParam
     * both true, so the follow-up reload runs with delay true.
     */
    private void reload(boolean delay) {
        if (!reloadControl.canDoReload(delay)) {
            return;
        }

        if (adapter == null) {
            initAdapter();
        }

        // When load returns false, completion is handled here at once so the control does not stay
        // marked as reloading.
        if (!adapter.load(delay)) {
            onReloadCompleted();
        }
    }

    private void onReloadCompleted() {
        // check reload again
        if (reloadControl.continueDoReloadWhenCompleted()) {
            // The follow-up runs 50 ms later; the state is reset before reload so canDoReload lets
            // it through.
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    boolean delay = reloadControl.getReloadParam();
                    reloadControl.resetStatus();
                    reload(delay);
                }
            }, 50);
        } else {
            reloadControl.resetStatus();
        }
    }

    private ReloadFrequencyControl reloadControl = new ReloadFrequencyControl();

    @Override
    public void getTitle(HuiXinHeader header) {
    }

    @Override
    public void createTitleObj(Context context, HuiXinHeader.TitleObjects titleObjects) {
        // Sets the header style code, routes child clicks to this activity, and puts the
        // select-all label on the right.
        titleObjects.style = 16680;
        titleObjects.mListener = this;
        titleObjects.mRightStr = "全选";
    }

    @Override
    public boolean OnChildClick(View child) {
        int idx = (Integer) child.getTag();
        switch (idx) {
            case 0:
                finish();
                break;
            case 3:
                if ("全选".equals(mHuiXinHeader.getRightText())) {
                    Functions.statisticsUserAction("", 20651);
                    adapter.selectAllItems();
                    mHuiXinHeader.setRightText("全不选");
                } else {
                    adapter.cancelAllItem();
                    mHuiXinHeader.setRightText("全选");
                }
                //更新已选好友数量
                updateSelectMemberNum(true);
                break;
        }
        return false;
    }
    @Override
    protected void changeLookFace(ColorScheme scheme) {
        super.changeLookFace(scheme);
        mHuiXinHeader.changeLookFace(scheme);
    }
    /**
     * Registers a "?" group with index -1 and an empty value, then the alphabet groups from index
     * 0, for the adapter and the letter index.
     */
    private static final class ContactsGroupStrategy extends ContactGroupStrategy {

        public ContactsGroupStrategy() {
            add("?", -1, "");
            addABC(0);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}

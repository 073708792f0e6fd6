/*
 * Shows two collapsible lists of chat groups, one filled by a provider built with item type 131076
 * and one with 131077, each with a count label in its header row. Both adapters share one
 * GroupStrategy, which puts every item of type 2 under a single "?" section. init wires the views,
 * toggles, adapters and click handlers. onResume then reloads both adapters, and each adapter's
 * onLoadFinish writes its item count into its label. Tapping a type-2 row in either list opens the
 * team message screen for that contact's id.
 */
package com.tencent.im.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.NoScrollListView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.adapter.IMContactDataAdapter;
import com.tencent.im.helper.SessionHelper;
import com.tencent.im.model.AbsContactItem;
import com.tencent.im.model.ContactGroupStrategy;
import com.tencent.im.model.ContactItem;
import com.tencent.im.provider.ContactDataProvider;
import com.tencent.im.view.HuiXinHeader;
import com.tencent.im.view.HuiXinHeader.OnChildClickedListener;
import com.tencent.im.view.HuiXinHeader.TitleCreator;
import com.tencent.im.view.HuiXinHeader.TitleObjects;
import com.tencent.im.viewholder.ContactHolder;
import com.tencent.im.viewholder.LabelHolder;

import java.util.List;

public class IMTeamListActivity extends BaseActivity implements OnItemClickListener,
        TitleCreator {
    private static final String EXTRA_DATA_ITEM_TYPES = "EXTRA_DATA_ITEM_TYPES";
    private HuiXinHeader mHuiXinHeader;
    private LinearLayout ll_no_record;
    private NoScrollListView lvContacts;
    private int itemType;
    private int addItemType;
    private IMContactDataAdapter adapter;
    private IMContactDataAdapter addAdapter;
    private TextView tvCreateGroupNum;
    private RelativeLayout rlAddGroup;
    private TextView tvAddGroupNum;
    private ImageView ivAddGroupArrow;
    private NoScrollListView lvAddContacts;
    private ImageView ivCreateGroupArrow;
    private RelativeLayout rlCreateGroup;
    /**
     * Both flags start false, so both lists start expanded; each header tap flips the flag and
     * then applies the matching visibility and arrow.
     */
    private boolean isCreateClose;
    private boolean isAddClose;

    /**
     * Sectioning rule shared by both lists: the constructor registers the one key "?", with 0 and
     * an empty string as its other arguments.
     */
    private static class GroupStrategy extends ContactGroupStrategy {
        GroupStrategy() {
            add("?", 0, "");
        }

        @Override
        public String belongs(AbsContactItem item) {
            // Only items of type 2 return the "?" key; any other type returns null and gets no
            // section. For example, a label item of type -1 returns null.
            if (item.getItemType() != 2) {
                return null;
            } else {
                return "?";
            }
        }
    }

    /**
     * Builds an explicit intent for this screen with the int under EXTRA_DATA_ITEM_TYPES. A
     * non-Activity context needs FLAG_ACTIVITY_NEW_TASK for startActivity to succeed, and this
     * method does not add it.
     */
    public static final void start(Context context, int itemTypes) {
        Intent intent = new Intent();
        intent.setClass(context, IMTeamListActivity.class);
        intent.putExtra(EXTRA_DATA_ITEM_TYPES, itemTypes);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void init(Bundle instance) {
        // The layout must be set before any findViewById call below, or those lookups return null.
        setContentView(R.layout.yixin_team_list_activity);
        mHuiXinHeader = (HuiXinHeader) findViewById(R.id.dzh_header);
        ll_no_record = (LinearLayout) findViewById(R.id.ll_no_record);
        // This activity is passed both as the context and as the TitleCreator, so the header gets
        // its title from createTitleObj.
        mHuiXinHeader.create(this, this);
        lvContacts = (NoScrollListView) findViewById(R.id.create_group_list);
        lvAddContacts = (NoScrollListView) findViewById(R.id.add_group_list);
        tvCreateGroupNum = (TextView) findViewById(R.id.create_group_num);
        tvAddGroupNum = (TextView) findViewById(R.id.add_group_num);
        ivCreateGroupArrow = (ImageView) findViewById(R.id.create_group_arrow);
        rlCreateGroup = (RelativeLayout)findViewById(R.id.create_group);
        // Collapses or expands the list of created groups
        rlCreateGroup.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                // The flag is flipped before it is tested, so the first tap on an expanded list
                // collapses it. GONE also removes the list from layout, so the views below move
                // up.
                isCreateClose = !isCreateClose;
                if (isCreateClose){
                    lvContacts.setVisibility(View.GONE);
                    ivCreateGroupArrow.setBackgroundResource(R.drawable.arrow_6);
                }else{
                    lvContacts.setVisibility(View.VISIBLE);
                    ivCreateGroupArrow.setBackgroundResource(R.drawable.expandable_list_arrow_down);
                }
            }
        });
        ivAddGroupArrow = (ImageView) findViewById(R.id.add_group_arrow);
        rlAddGroup = (RelativeLayout) findViewById(R.id.add_group);
        // Collapses or expands the list of joined groups
        rlAddGroup.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                isAddClose = !isAddClose;
                if (isAddClose){
                    lvAddContacts.setVisibility(View.GONE);
                    ivAddGroupArrow.setBackgroundResource(R.drawable.arrow_6);
                }else{
                    lvAddContacts.setVisibility(View.VISIBLE);
                    ivAddGroupArrow.setBackgroundResource(R.drawable.expandable_list_arrow_down);
                }
            }
        });
        // The item type given to the provider selects which contacts this list loads; the second
        // list uses 131077 for its own provider.
        itemType = 131076;
        // The same strategy instance is handed to both adapters.
        ContactGroupStrategy strategy = new GroupStrategy();
        ContactDataProvider provider = new ContactDataProvider(itemType);
        adapter = new IMContactDataAdapter(this, strategy, provider) {
            @Override
            protected void onPreReady() {
            }

            @Override
            protected void onPostLoad(boolean empty, String error, boolean first) {
            }

            @Override
            protected void onLoadFinish() {
                // Runs after each load, so the label shows the adapter's count from the most
                // recent reload. For example, three rows display as "3".
                tvCreateGroupNum.setText(""+adapter.getCount());
            }

            @Override
            protected List<AbsContactItem> onNonDataItems() {
                // Null means no extra non-data rows are added to this list.
                return null;
            }
        };
        // Maps view types to holders: -1 rows use LabelHolder and type-2 rows use ContactHolder.
        adapter.addViewHolder(-1, LabelHolder.class);

        adapter.addViewHolder(2, ContactHolder.class);
        lvContacts.setAdapter(adapter);
        lvContacts.setOnItemClickListener(this);
        lvContacts.setOnScrollListener(new OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView paramAbsListView, int paramInt) {
                // Any change in scroll state hides the soft keyboard.
                showKeyboard(false);
            }

            @Override
            public void onScroll(AbsListView paramAbsListView, int paramInt1, int paramInt2,
                                 int paramInt3) {
            }
        });

        addItemType = 131077;
        ContactDataProvider addProvider = new ContactDataProvider(addItemType);
        addAdapter = new IMContactDataAdapter(this, strategy, addProvider) {
            @Override
            protected void onPreReady() {
            }

            @Override
            protected void onPostLoad(boolean empty, String error, boolean first) {
            }

            @Override
            protected void onLoadFinish() {
                tvAddGroupNum.setText(""+addAdapter.getCount());
            }

            @Override
            protected List<AbsContactItem> onNonDataItems() {
                return null;
            }
        };
        addAdapter.addViewHolder(-1, LabelHolder.class);

        addAdapter.addViewHolder(2, ContactHolder.class);
        lvAddContacts.setAdapter(addAdapter);
        lvAddContacts.setOnItemClickListener(new OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                SensorsDataAutoTrackHelper.trackListView(arg0, arg1, arg2);
                // Looks up the row in addAdapter, not adapter, because this listener belongs only
                // to the second list.
                AbsContactItem item = addAdapter.getItem(arg2);
                // Rows of any other type, such as a section label, fall through and the tap does
                // nothing.
                if (item.getItemType() == 2) {
                    // A type-2 item is read as a ContactItem. Its contact id serves both as the
                    // session id and as the key for the team customization lookup.
                    IMTeamMessageActivity.start(IMTeamListActivity.this, ((ContactItem) item).getContact()
                            .getContactId(), SessionHelper.getTeamCustomization(((ContactItem) item)
                            .getContact().getContactId()),null);
                }
            }
        });
        lvAddContacts.setOnScrollListener(new OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView paramAbsListView, int paramInt) {
                showKeyboard(false);
            }

            @Override
            public void onScroll(AbsListView paramAbsListView, int paramInt1, int paramInt2,
                                 int paramInt3) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The null checks skip the reload if init has not built the adapters yet. load(true) runs
        // on every resume, so both lists and their counts refresh when the user returns from a
        // chat.
        if (adapter != null) {
            adapter.load(true);
        }
        if (addAdapter != null) {
            addAdapter.load(true);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        SensorsDataAutoTrackHelper.trackListView(arg0, arg1, arg2);
        // This handler is registered only on lvContacts, so positions index into the first
        // adapter.
        AbsContactItem item = adapter.getItem(arg2);
        if (item.getItemType() == 2) {
            IMTeamMessageActivity.start(this, ((ContactItem) item).getContact()
                    .getContactId(), SessionHelper.getTeamCustomization(((ContactItem) item)
                    .getContact().getContactId()),null);
        }
    }

    @Override
    public void getTitle(HuiXinHeader header) {
    }

    @Override
    public void createTitleObj(Context context, TitleObjects tos) {
        // The style value is passed to the header as given, and the title is set to the literal
        // shown.
        tos.style = 4392;
        tos.mTitle = "群组";
        tos.mListener = new OnChildClickedListener() {
            @Override
            public boolean OnChildClick(View v) {
                // Each header child carries an Integer tag. Tag 0 closes the screen, and every
                // click returns true whatever the tag.
                int viewId = (Integer) v.getTag();
                if (viewId == 0) {
                    finish();
                }
                return true;
            }
        };
    }

    @Override
    protected void changeLookFace(ColorScheme scheme) {
        super.changeLookFace(scheme);
        // The new color scheme is forwarded to the header after the base class has applied it.
        mHuiXinHeader.changeLookFace(scheme);
    }
}

/*
 * Shows the new-friends screen: pending friend requests from the IM SDK, listed above phone
 * contacts that are recommended as friends. Two loads run side by side. The contact side reports
 * through refreshView(1), and the request side reports through the presenter's
 * onGetFriendshipMessage callback and refreshView(0). The request load starts only after the
 * contact side has reported, so its page size can depend on whether any recommendations exist.
 * Requests older than the configured number of days are deleted on the server instead of being
 * shown. Both sides write to shared lists and flags, and the final layout is chosen only after
 * both have reported.
 */
package com.tencent.im.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.AppPreferences;
import com.android.dazhihui.ui.huixinhome.screen.HuixinAddFriendActivity;
import com.android.dazhihui.ui.model.stock.LeftMenuConfigManager;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.NoScrollListView;
import com.android.dazhihui.util.CommonUtils;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.GroupSetManager;
import com.google.gson.Gson;
import com.tencent.im.adapter.FriendManageMessageAdapter;
import com.tencent.im.adapter.SortAdapter;
import com.tencent.im.model.SortModel;
import com.tencent.im.model.SourceInfo;
import com.tencent.im.model.UserCustomInfo;
import com.tencent.im.view.HuiXinHeader;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.friendship.TIMFriendPendencyItem;
import com.tencent.imsdk.friendship.TIMFriendResult;
import com.tencent.qcloud.presentation.event.FriendshipEvent;
import com.tencent.qcloud.presentation.presenter.FriendshipManagerPresenter;
import com.tencent.qcloud.presentation.viewfeatures.FriendshipMessageView;
import com.tencent.qcloud.timchat.model.FriendFuture;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新消息界面
 */
public class FriendshipManageMessageActivity extends BaseActivity implements HuiXinHeader.TitleCreator, FriendshipMessageView, Observer {
    private final String TAG = FriendshipManageMessageActivity.class.getSimpleName();
    //Intent请求码
    public static final int FRIENDSHIP_REQ = 100;
    /**
     * A RESULT_OK reply to this code carries a "position" extra and marks that recommended contact
     * as invited.
     */
    public static final int PHONECONTACT_REQ = 101;
    private HuiXinHeader mHuiXinHeader;
    private FriendshipManagerPresenter presenter;
    private FriendManageMessageAdapter adapter;
    private NoScrollListView listView;
    private LinearLayout list_more;
    private SortAdapter phoneAdapter;
    private boolean showMore;//是否显示更多
    private NoScrollListView phoneListView;
    private View layoutBottomValidTime;
    private TextView tvCenterValidTime, tvBottomValidTime, tvTopValidTime;
    private LinearLayout phone_ll;
    private LinearLayout ll_search_1;
    private RelativeLayout rl_search;
    private TextView label;
    private GroupSetManager mGroupSetManager;
    /**
     * Number of requests currently asked of the presenter, so a reload brings back a list of the
     * same length. It is set to 10 or 3 on first load, raised by 10 per load-more tap and lowered
     * by one per deletion.
     */
    private int reqNum;
    private int index;
    /**
     * True while a full re-query is in flight. It stops further event-driven reloads and makes
     * onGetFriendshipMessage count reply pages until all of them have arrived.
     */
    private boolean reload;
    /**
     * Count of reply pages received during the current reload.
     */
    private int count;
    /**
     * Age limit for requests in milliseconds, derived from the configured day count.
     */
    private long expirationTime;

    /**
     * Opens the screen with no extras and clears any activities stacked above an existing
     * instance.
     */
    public static void start(Context context) {
        start(context, null, true);
    }

    /**
     * SINGLE_TOP reuses an instance already on top. With clean set, CLEAR_TOP also removes
     * anything above an existing instance before the intent is delivered.
     */
    public static void start(Context context, Intent extras, boolean clean) {
        Intent intent = new Intent();
        intent.setClass(context, FriendshipManageMessageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if(clean){
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        if (extras != null){
            intent.putExtras(extras);
        }
        context.startActivity(intent);
    }
    private boolean firstLoad;
    /**
     * Also used in onGetFriendshipMessage to work out how many reply pages a reload of reqNum
     * items spans.
     */
    private static int MAX_PAGE_SIZE = 30;//消息分页请求每页请求数量
    /**
     * Builds the views and starts the contact side of the load; the request side is started later
     * by refreshView(1). On Android M and above the contacts permission is checked first. Without
     * it, refreshView(1) runs at once so that requests still load.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.im_system_notification_message_activity);
        // A positive stored new-user count is reset, and a read event is sent so other
        // FriendshipEvent observers learn that the messages were seen.
        int num = AppPreferences.getInstance().getInt("new_user_count", "newUserCount", 0);
        if (num > 0) {
            PhoneContactProvider.getInstance().resetNewUserNum();
            FriendshipEvent.getInstance().OnFriendshipMessageRead();
        }
        // Converts days to milliseconds: 7 days gives 7*3600*24*1000 = 604,800,000 ms. The long
        // literals keep the product from overflowing int.
        expirationTime = LeftMenuConfigManager.getInstace().getFriendTimeDay()*3600L*24L*1000L;
        // Registered here and removed in onDestroy; events arrive in update().
        FriendshipEvent.getInstance().addObserver(this);
        mHuiXinHeader = (HuiXinHeader) findViewById(R.id.dzh_header);
        mHuiXinHeader.create(this, this);
        phone_ll = (LinearLayout) findViewById(R.id.phone_ll);
        phone_ll.setVisibility(View.VISIBLE);
        rl_search = (RelativeLayout) findViewById(R.id.rl_search);
        rl_search.setVisibility(View.VISIBLE);
        ll_search_1 = (LinearLayout) findViewById(R.id.ll_search_1);
        ll_search_1.setVisibility(View.VISIBLE);
        ll_search_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IMAddFriendActivity.start(FriendshipManageMessageActivity.this);
            }
        });

        phone_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap path uses request code 0. It opens the contacts screen if the permission
                // is held and asks for it otherwise.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                    requestPermission(FriendshipManageMessageActivity.this, 0);
                }else {
                    startActivity(new Intent(FriendshipManageMessageActivity.this, PhoneContactActivity.class));
                }
            }
        });

        String str = "仅显示最近"+LeftMenuConfigManager.getInstace().getFriendTimeDay()+"天的好友申请";
        tvCenterValidTime = (TextView) findViewById(R.id.center_valid_time_tv);
        tvCenterValidTime.setText(str);
        tvBottomValidTime = (TextView) findViewById(R.id.bottom_valid_time_tv);
        tvBottomValidTime.setText(str);
        tvTopValidTime = (TextView) findViewById(R.id.top_valid_time_tv);
        tvTopValidTime.setText(str);
        layoutBottomValidTime = findViewById(R.id.bottom_valid_time_layout);
        label = (TextView) findViewById(R.id.label);

        listView = (NoScrollListView) findViewById(R.id.list);
        listView.setVisibility(View.GONE);
        list_more = (LinearLayout) findViewById(R.id.list_more);
        list_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for 10 more requests. reload is cleared so the reply is treated as an
                // append, and reqNum grows so later reloads fetch the enlarged list.
                if (presenter != null) {
                    reload = false;
                    reqNum += 10;
                    presenter.getFriendshipMessage(10, false);
                }
            }
        });
        // The adapter is built on subList, so edits to subList appear after notifyDataSetChanged.
        adapter = new FriendManageMessageAdapter(this, R.layout.message_system_notification_view_item, subList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(position - listView.getHeaderViewsCount() >= 0 && position < subList.size()){
                    FriendFuture item = subList.get(position);
                    // Only items of type 1 open the application detail screen.
                    if(item.getType() == 1){
                        FriendApplicationActivity.startActivity(FriendshipManageMessageActivity.this, item, item.getName(), item.getIdentify(), item.getIdentify(), 0);
                    }
                }
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions beyond subList are ignored, but the long press is still consumed.
                if(position >= subList.size()){
                    return true;
                }
                FriendFuture future = subList.get(position);
                showDeleteDialog(future);
                return true;
            }
        });

        phoneListView = (NoScrollListView) findViewById(R.id.list_phone_contact);
        TextView textView = new TextView(this);
        textView.setBackgroundColor(Color.parseColor("#f0f0f6"));
        textView.setTextColor(Color.parseColor("#999999"));
        textView.setHeight((int) getResources().getDimension(R.dimen.dip25));
        textView.setPadding((int) getResources().getDimension(R.dimen.dip10),0,0,0);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextSize(12);
        textView.setText("好友推荐");
        // Added with isSelectable false so the header cannot be clicked. It still shifts list view
        // positions by one relative to the adapter.
        phoneListView.addHeaderView(textView, null, false);
        // SortAdapter is fed SourceDataList2, which holds only contacts matched to accounts.
        phoneAdapter = new SortAdapter(this, SourceDataList2);
        phoneListView.setAdapter(phoneAdapter);
        presenter = new FriendshipManagerPresenter(this);
        mGroupSetManager = new GroupSetManager(this);

        // The init path uses request code 1: it loads contacts if allowed and otherwise goes
        // straight to refreshView(1).
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            requestPermission(this, 1);
        }else {
            loadPhoneData();
        }
    }

    /**
     * Asks for confirmation, then deletes the pending item on the server. Types 1 and 2 take the
     * same path and pass the item's own type to the SDK; any other type does nothing on confirm.
     */
    private void showDeleteDialog(final FriendFuture future){
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle("确认删除申请消息");
        dialog.setConfirm("确认", new BaseDialog.ActionListener() {
            @Override
            public void onListener() {
                int type = future.getType();
                List<String> usernames = new ArrayList<>();
                usernames.add(future.getIdentify());
                if(type == 1) {
                    deletePendencyMessage(future,usernames);
                }else if (type == 2){
                    deletePendencyMessage(future,usernames);
                }
            }
        });
        dialog.setCancel(getResources().getString(R.string.cancel), null);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show(FriendshipManageMessageActivity.this);
    }

    /**
     * On success, the item leaves both the shown list and the accumulated list, and a
     * REFRESH_FRIENDSHIP_MESSAGE broadcast carries its identifier as "delete_identify". Errors are
     * only logged, so the row stays.
     */
    private void deletePendencyMessage(final FriendFuture future, final List<String> usernames) {
        TIMFriendshipManager.getInstance().deletePendency(future.getType(), usernames, new TIMValueCallBack<List<TIMFriendResult>>() {
            @Override
            public void onError(int i, String s) {
                Log.d(TAG, "i = " + i + ", s = " + s);
            }

            @Override
            public void onSuccess(List<TIMFriendResult> timFriendResults) {
                Log.d(TAG, "timFriendResults = " + timFriendResults);
                // reqNum shrinks by one per deletion but is never lowered below 1, so a later
                // reload asks for about as many items as remain.
                if(reqNum >1){
                    reqNum -=1;
                }
                subList.remove(future);
                if(list.contains(future)) {
                    list.remove(future);
                }
                adapter.notifyDataSetChanged();
                Intent intent = new Intent();
                intent.setAction("REFRESH_FRIENDSHIP_MESSAGE");
                intent.putExtra("delete_identify", future.getIdentify());
                sendBroadcast(intent);
            }
        });
    }

    /**
     * isOver0 records that requests have reported and isOver1 that contacts have. The layout is
     * set only once both are true.
     */
    private boolean isOver0 , isOver1 , isOver2;
    /**
     * Records which side finished and, once both have, chooses one of three layouts. With no
     * recommendations and no requests, only the centre time note shows. With requests, the list
     * shows, with the bottom note only when load-more is hidden. With recommendations but no
     * requests, the label and top note show.
     */
    private void refreshView(int type){
        switch (type){
            case 0:isOver0 = true;break;
            // The first contact report starts the request load: 10 items when there are no
            // recommendations, 3 when recommendations share the screen. firstLoad keeps later
            // contact reports from restarting it.
            case 1:isOver1 = true;if(!firstLoad){
                firstLoad = true;
                if(SourceDataList2 == null || SourceDataList2.size() ==0){
                    if(presenter != null){
                        reqNum = 10;
                        presenter.getFriendshipMessage(10, true);
                    }
                }else {
                    if(presenter != null){
                        reqNum = 3;
                        presenter.getFriendshipMessage(3, true);
                    }
                }
            }break;
        }
        if(isOver0 && isOver1){
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            if (SourceDataList2 != null && SourceDataList2.size() > 0) {
                phoneListView.setVisibility(View.VISIBLE);
                if (phoneAdapter != null) {
                    phoneAdapter.updateListView(SourceDataList2);
                }
            }
            if (showMore) {
                list_more.setVisibility(View.VISIBLE);
            } else {
                list_more.setVisibility(View.GONE);
            }
            if(SourceDataList2.size() ==0 && subList.size()==0){
                tvCenterValidTime.setVisibility(View.VISIBLE);
                label.setVisibility(View.GONE);
                tvTopValidTime.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                layoutBottomValidTime.setVisibility(View.GONE);
            }else if(subList.size()>0){
                tvCenterValidTime.setVisibility(View.GONE);
                label.setVisibility(View.VISIBLE);
                tvTopValidTime.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                if(showMore){
                    layoutBottomValidTime.setVisibility(View.GONE);
                }else {
                    layoutBottomValidTime.setVisibility(View.VISIBLE);
                }
            }else {
                tvCenterValidTime.setVisibility(View.GONE);
                label.setVisibility(View.VISIBLE);
                tvTopValidTime.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                layoutBottomValidTime.setVisibility(View.GONE);
            }
        }
    }

    /**
     * SourceDataList holds every phone contact read. SourceDataList2 holds those matched to an
     * account and shown as recommendations.
     */
    private List<SortModel> SourceDataList = new ArrayList<>();
    private List<SortModel> SourceDataList2 = new ArrayList<>();

    /**
     * Replaces the contact list and gathers the mobile numbers; if there are any, it asks which
     * numbers belong to accounts. With no numbers, or when the query fails, it goes straight to
     * refreshView(1) with no recommendations.
     */
    private void setData(List<SortModel> data) {
        Functions.statisticsUserAction("",20590);
        SourceDataList.clear();
        if (data != null && data.size() > 0) {
            SourceDataList.addAll(data);
        }
        List<String> list = new ArrayList<>();
        for (int i = 0; i < SourceDataList.size(); i++) {
            list.add(SourceDataList.get(i).getMobile());
        }
        phoneListView.setVisibility(View.GONE);
        //根据通讯录查询通讯录好友关系
        if (list.size() > 0) {
            PhoneContactProvider.getInstance().getDzhContacts(new PhoneContactProvider.DzhContactCallBack() {
                @Override
                public void OnSuccess(List<PhoneContactProvider.UserInfo> dzhContacts, List<PhoneContactProvider.UserInfo> result) {
                    // Each contact whose mobile equals a result's phone gets that account, icon
                    // and nickname, is marked not added and is appended. Unmatched contacts are
                    // left out, so 5 contacts with 2 matching numbers give 2 recommendations.
                    SourceDataList2.clear();
                    for (SortModel model : SourceDataList) {
                        String mobile = model.getMobile();
                        if (result != null && result.size() > 0) {
                            for (PhoneContactProvider.UserInfo info : result) {
                                if (info.phone.equals(mobile)) {
                                    model.setAdded(false);
                                    model.setAccount(info.accid);
                                    model.setIconUrl(info.icon);
                                    model.setNick(info.nick);
                                    SourceDataList2.add(model);
                                }
                            }
                        }
                    }
                    refreshView(1);
                }

                @Override
                public void OnError() {
                    Log.d("FriendshipManageMessage", "通讯录好友关系查询失败");
                    SourceDataList2.clear();
                    refreshView(1);
                }
            });
        } else {
            refreshView(1);
        }
    }

    /**
     * Reads phone contacts through the provider and hands them to setData, which ends in
     * refreshView(1).
     */
    public void loadPhoneData(){
        PhoneContactProvider.getInstance().getPhoneContacts(new PhoneContactProvider.PhoneContactListener() {
            @Override
            public void getPhoneContactList(List<SortModel> sourceDataList) {
                setData(sourceDataList);
            }
        });
    }

    /**
     * requestCode identifies the caller: 0 is a tap, 1 is init. Without the permission, a tap
     * shows the rationale dialog or asks the system (which replies with code 1), while init just
     * completes the contact side. With the permission, a tap opens the contacts screen and init
     * loads contacts.
     */
    private void requestPermission(Activity context, int requestCode) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            if (requestCode == 0) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(context, Manifest.permission.READ_CONTACTS)) {
                    CommonUtils.showPermissionDialog(context, context.getString(R.string.permission_contact));
                } else {
                    ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.READ_CONTACTS}, 1);
                }
            } else if (requestCode == 1) {//初始化时，首次未开启权限
                refreshView(1);
            }
        } else {
            if (requestCode == 0) {
                context.startActivity(new Intent(context, PhoneContactActivity.class));
            } else if (requestCode == 1) {
                if (context instanceof FriendshipManageMessageActivity) {
                    ((FriendshipManageMessageActivity) context).loadPhoneData();
                }
            }
        }
    }

    /**
     * For code 1, a grant opens the contacts screen, and a denial offers a dialog that leads to
     * this app's settings page. An empty result array does nothing, and any other code only shows
     * the denial toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            if (grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "权限被允许", Toast.LENGTH_LONG).show();
                    startActivity(new Intent(FriendshipManageMessageActivity.this, PhoneContactActivity.class));
                } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    BaseDialog dialog = new BaseDialog();
                    dialog.setContent("需要开启权限才能使用此功能");
                    dialog.setConfirm("设置", new BaseDialog.ActionListener() {
                        @Override
                        public void onListener() {
                            Intent localIntent = new Intent();
                            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                            localIntent.setData(Uri.fromParts("package", getPackageName(), null));
                            startActivity(localIntent);
                        }
                    });
                    dialog.setCancel("取消", null);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show(FriendshipManageMessageActivity.this);

                }
            }
        } else {
            Toast.makeText(this, "权限被拒绝", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * list accumulates requests across pages. subList is the copy the adapter shows and is
     * refreshed from list by updateListData.
     */
    private List<FriendFuture> list = new ArrayList<>();
    private List<FriendFuture> subList = new ArrayList<>();

    /**
     * Handles a page of requests from the presenter. Expired items are deleted on the server, and
     * the rest are appended to list. Source info is then fetched for the whole list, and messages
     * are marked read up to the first item's time. The shown list updates only when contacts have
     * reported, which the first load ensures because refreshView(1) sets isOver1 before
     * requesting.
     */
    @Override
    public void onGetFriendshipMessage(List<TIMFriendPendencyItem> itemList, long unread) {
        // An empty page ends paging and any reload. subList is emptied only when nothing has
        // accumulated, so the rows already shown stay.
        if (itemList == null || itemList.size() == 0) {
            showMore = false;
            reload = false;
            count = 0;
            if(list.size()==0) {
                subList.clear();
            }
            refreshView(0);
            return;
        }
        invalidMsg.clear();
        for (int i = 0; i < itemList.size(); i++) {
            if(isUseExpData && isExpiredDays(itemList.get(i).getAddTime())) {
                invalidMsg.add(itemList.get(i).getIdentifier());
            }else {
                list.add(new FriendFuture(itemList.get(i)));
            }
        }
        // Once expired items appear in a page, the load-more row is hidden.
        if(invalidMsg.size()>0){
            deleteInvalidMsg(invalidMsg);
            showMore = false;
        }
        // During a reload, count tracks reply pages, and reload ends after (reqNum+29)/30 of them.
        // For reqNum 40, (40+29)/30 = 2, so the second page ends it; for reqNum 10, the first page
        // does.
        if(reload) {
            count++;
            if (count >= (reqNum + (MAX_PAGE_SIZE-1)) / MAX_PAGE_SIZE) {
                reload = false;
                count = 0;
            }
        }
        getSourceInfo(list);
        // Marks requests as read up to the add time of the first item in this page.
        if(unread >0 ){
            presenter.readFriendshipMessage(itemList.get(0).getAddTime());
        }
        isOver0 = true;
        if(isOver1) {
            updateListData();
        }
    }
    private boolean isUseExpData = true;//是否启用好友过期数据功能
    /**
     * Identifiers of expired requests in the latest page; cleared at the start of each non-empty
     * page.
     */
    private List<String> invalidMsg = new ArrayList<>();
    /**
     * Takes a time in seconds and compares calendar fields against the cut-off date, now minus
     * expirationTime. An item is expired if the cut-off is in a later year, a later month of the
     * same year, or a later day of the same month. With a cut-off of 10 March, an item from 9
     * March is expired, and one from 10 March at any hour is kept.
     */
    private boolean isExpiredDays(long targetStamp){
        //目标时间戳处理
        Date d =new Date(targetStamp*1000);
        //过期时间戳处理
        Date startDate = new Date(new Date().getTime() - expirationTime);
        //时间差处理
        int year = startDate.getYear()-d.getYear();
        int month = startDate.getMonth()-d.getMonth();
        int day = startDate.getDate()-d.getDate();
        if(year>0){
            return true;
        } else if(year == 0){
            if(month>0){
                return true;
            }else if (month == 0 && day>0){
                return true;
            }else {
                return false;
            }
        }else {
            return false;
        }
    }
    /**
     * Deletes expired requests as type 1 pendencies; the result is only logged.
     */
    private void deleteInvalidMsg(final List<String> usernames) {
        TIMFriendshipManager.getInstance().deletePendency(1, usernames, new TIMValueCallBack<List<TIMFriendResult>>() {
            @Override
            public void onError(int i, String s) {
                Log.d(TAG, "i = " + i + ", s = " + s);
            }

            @Override
            public void onSuccess(List<TIMFriendResult> timFriendResults) {
                Log.d(TAG, "timFriendResults = " + timFriendResults);
            }
        });
    }

    /**
     * Sets the flag that refreshView reads to show or hide the load-more row.
     */
    public void updateMoreStatus(boolean hasMore) {
        showMore = hasMore;
    }

    /**
     * Prefers the non-empty ac field of the profile's custom data and falls back to the SDK
     * identifier. A null profile gives an empty string.
     */
    public String getDzhAccount(TIMUserProfile profile){
        if(profile !=null) {
            UserCustomInfo info = getUserCustomInfo(profile);
            if (info != null && !TextUtils.isEmpty(info.getAc())) {
                return info.getAc();
            } else {
                return profile.getIdentifier();
            }
        }else {
            return "";
        }
    }

    /**
     * Reads the "UserExt" custom field, decodes its bytes with the platform default charset and
     * parses the JSON with Gson. Returns null if the map or the field is absent.
     */
    public UserCustomInfo getUserCustomInfo(TIMUserProfile profile){
        Map<String, byte[]> infoMap = profile.getCustomInfo();
        if (infoMap != null) {
            byte[] customInfos_byte = infoMap.get("UserExt");
            if (customInfos_byte != null) {
                String customInfos = new String(customInfos_byte);
                UserCustomInfo userCustomInfo = new Gson()
                        .fromJson(customInfos, UserCustomInfo.class);
                return userCustomInfo;
            }
        }
        return null;
    }

    /**
     * Sends every identifier in the given list to the group manager. On code "0", the data is
     * parsed as a JSON array of source records and handed to the adapter; any other code is only
     * logged. Array entries that are not objects are skipped, and missing fields take the optInt
     * or optString defaults.
     */
    private void getSourceInfo(final List<FriendFuture> list) {
        List<String> accountList = new ArrayList<>();
        for(FriendFuture ff : list){
            accountList.add(ff.getIdentify());
        }
        mGroupSetManager.getFriendSourceRequest(accountList, new GroupSetManager.HandleCallBack() {
            @Override
            public void handleResult(String code, String data) {
                if("0".equals(code)){
                    try {
                        JSONArray jsonArray = new JSONArray(data);
                        List<SourceInfo> sourceInfoList = new ArrayList<>();
                        for(int i =0;i<jsonArray.length();i++){
                            JSONObject jsonObject = jsonArray.optJSONObject(i);
                            if(jsonObject !=null){
                                SourceInfo sourceInfo = new SourceInfo();
                                sourceInfo.source = jsonObject.optInt("source");
                                sourceInfo.teamid = jsonObject.optString("teamid");
                                sourceInfo.teamname = jsonObject.optString("teamname");
                                sourceInfo.account = jsonObject.optString("account");
                                // This field is read under a capitalised key, unlike the others.
                                sourceInfo.grade = jsonObject.optInt("Grade");
                                sourceInfoList.add(sourceInfo);
                            }
                        }
                        adapter.updateSourceInfo(sourceInfoList);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else {
                    Log.d(TAG,"code = "+code);
                }
            }
        });
    }


    /**
     * Copies the accumulated list into the shown subList, then reruns refreshView(0) so visibility
     * matches the new size.
     */
    private void updateListData() {
        subList.clear();
        subList.addAll(list);
        adapter.notifyDataSetChanged();
        refreshView(0);
    }

    /**
     * Turns a time in seconds into a relative label from calendar differences to now, checking
     * years, then months, then days (今天, 昨天 or N天前). An item two days earlier in the same month
     * gives 2天前. A later day in the same month falls through to an empty string.
     */
    private String getDateTip(long timeStamp){
        Date d =new Date(timeStamp*1000);
        Date currentDate = new Date(System.currentTimeMillis());
        int year = currentDate.getYear()-d.getYear();
        int month = currentDate.getMonth()-d.getMonth();
        int day = currentDate.getDate()-d.getDate();
        if(year>0){
            return year + "年前";
        } else if(month>0){
            return month + "月前";
        }else if(day>=0){
            if(day == 0){
                return  "今天";
            }else if (day == 1){
                return "昨天";
            }else if(day >1){
                return day + "天前";
            }
        }
        return "";
    }

    /**
     * 获取好友申请最后一条
     */
    @Override
    public void onGetFriendshipLastMessage(TIMFriendPendencyItem item, long unread) {
        if(item == null){
            return;
        }
    }

    /**
     * A RESULT_OK from the request detail screen passes any accepted identifier to the adapter. It
     * then clears list and reloads reqNum items, because replies are appended to list.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == FRIENDSHIP_REQ){
            if(resultCode == RESULT_OK) {
                if (presenter != null) {
                    String acceptIdentify = "";
                    if(null != data) {
                        acceptIdentify = data.getStringExtra("accept_identify");
                        if(!TextUtils.isEmpty(acceptIdentify)) {
                            adapter.setAcceptIdentify(acceptIdentify);
                        }
                    }
                    list.clear();
                    reload = true;
                    presenter.getFriendshipMessage(reqNum, true);
                }
            }
        }else if (requestCode == PHONECONTACT_REQ) {
            if(resultCode == RESULT_OK){
                // position indexes SourceDataList2 and defaults to 0 if absent.
                int position = data.getIntExtra("position", 0);
                SourceDataList2.get(position).setInvited(true);
                phoneAdapter.updateListView(SourceDataList2);
            }
        }
    }

    /**
     * For header clicks, tag 0 closes the screen and tag 3 opens the add-friend screen. Other tags
     * are consumed with no action.
     */
    @Override
    public void createTitleObj(Context context, HuiXinHeader.TitleObjects objects) {
        objects.style = 16680;
        objects.mTitle = "新的朋友";
        objects.mRightStr = "添加好友";
        objects.mListener = new HuiXinHeader.OnChildClickedListener() {
            @Override
            public boolean OnChildClick(View v) {
                int clickedId = (Integer) v.getTag();
                switch (clickedId) {
                    case 0:
                        finish();
                        break;
                    case 3:
                        HuixinAddFriendActivity.startActivity(FriendshipManageMessageActivity.this);
                        break;
                }
                return true;
            }
        };
    }

    @Override
    public void getTitle(HuiXinHeader header) {

    }


    @Override
    protected void changeLookFace(ColorScheme colorScheme) {
        super.changeLookFace(colorScheme);
        mHuiXinHeader.changeLookFace(colorScheme);
    }

    /**
     * Removes the observer added in init so events stop reaching a destroyed screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        FriendshipEvent.getInstance().deleteObserver(this);
    }


    /**
     * Friend-request, read and add events trigger a full reload of reqNum items unless a reload is
     * already running. list is cleared first because replies are appended to it.
     */
    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof FriendshipEvent) {
            FriendshipEvent.NotifyCmd cmd = (FriendshipEvent.NotifyCmd) data;
            switch (cmd.type) {
                case ADD_REQ:
                case READ_MSG:
                case ADD:
                    if(!reload) {
                        list.clear();
                        reload = true;
                        presenter.getFriendshipMessage(reqNum, true);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}

/*
 * Shows a paged list of group join requests (pendency items) fetched through
 * GroupManagerPresenter, which answers through onGetGroupManageMessage. That callback wraps each
 * item in a GroupFuture, appends it to the list the adapter was built with, asks GroupSetManager
 * for source details, reports the page as read and broadcasts READ_GROUP_ADD_REQUEST on success.
 * Broadcasts, onActivityResult and updateGroupshipMessage each clear the list and reload the first
 * page, while the "more" footer asks the presenter for further pages. The receiver and GroupEvent
 * observer registered in init are both removed in onDestroy.
 */
package com.tencent.im.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.GroupSetManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.adapter.GroupManageMessageAdapter;
import com.tencent.im.model.SourceInfo;
import com.tencent.im.view.HuiXinHeader;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.ext.group.TIMGroupPendencyItem;
import com.tencent.qcloud.presentation.event.GroupEvent;
import com.tencent.qcloud.presentation.presenter.GroupManagerPresenter;
import com.tencent.qcloud.presentation.viewfeatures.GroupManageMessageView;
import com.tencent.qcloud.timchat.model.GroupFuture;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupshipManageMessageActivity extends BaseActivity implements HuiXinHeader.TitleCreator, GroupManageMessageView, Observer {

    private final String TAG = GroupshipManageMessageActivity.class.getSimpleName();

    private ListView listView;
    private GroupManageMessageAdapter adapter;
    private GroupManagerPresenter presenter;
    /**
     * The same list instance is handed to the adapter in init, and every refresh clears or appends
     * to it in place rather than assigning a new list.
     */
    private List<GroupFuture> list = new ArrayList<>();;
    /**
     * Passed to each presenter fetch; a returned page shorter than this hides the "more" footer.
     */
    private int pageSize = 10;
    private LinearLayout ll_no_record;
    private LinearLayout list_more;
    private int index;
    // 群聊信息获取
    private GroupSetManager mGroupSetManager;
    private HuiXinHeader mHuiXinHeader;

    /**
     * Default entry point: no extra data, with clear-top behaviour.
     */
    public static void start(final Context context) {
        start(context, null, true);
    }

    /**
     * SINGLE_TOP is always set, so an instance already on top is reused. CLEAR_TOP is added only
     * when isCleartop is true, and extras from data are copied in only when data is non-null.
     */
    public static void start(final Context context, final Intent data, boolean isCleartop) {
        final Intent intent = new Intent();
        intent.setClass(context, GroupshipManageMessageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (isCleartop) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        if (data != null) {
            intent.putExtras(data);
        }
        context.startActivity(intent);
    }

    /**
     * Clears accumulated items before fetching the first page so a reload does not duplicate rows;
     * presenter must already exist, so this only works after init.
     */
    public void updateGroupshipMessage() {
        list.clear();
        presenter.getGroupManageMessage(pageSize);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.im_system_notification_message_activity);
        IntentFilter filter = new IntentFilter();
        // Either action makes the receiver below clear the list and reload the first page.
        filter.addAction("ADD_GROUP_REQUEST");
        filter.addAction("UPDATE_GROUPSHIP_MESSAGE");
        registerReceiver(receiver, filter);
        mGroupSetManager = new GroupSetManager(this);
        ll_no_record = (LinearLayout)findViewById(R.id.ll_no_record);
        // Marks requests up to now as read; the timestamp is converted from milliseconds to
        // seconds, the same unit as the addTime values passed in onGetGroupManageMessage.
        GroupManagerPresenter.readGroupManageMessage(Calendar.getInstance().getTimeInMillis() / 1000, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                Log.i(TAG, "read all message error,code " + code);
            }

            @Override
            public void onSuccess() {
                Log.i(TAG, "read all message succeed");
                sendBroadcast(new Intent("READ_GROUP_ADD_REQUEST"));
            }
        });
        // Paired with deleteObserver in onDestroy; the shared GroupEvent instance would otherwise
        // keep calling update on a destroyed activity.
        GroupEvent.getInstance().addObserver(this);
        //Init Header
        mHuiXinHeader = (HuiXinHeader) findViewById(R.id.dzh_header);
        mHuiXinHeader.create(this, this);

        listView = (ListView) findViewById(R.id.list);
        adapter = new GroupManageMessageAdapter(this, R.layout.message_system_notification_view_item, list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
        //list 更多
        list_more = (LinearLayout) findViewById(R.id.list_more);
        // Loads the next page through the two-argument overload; the list is not cleared here, so
        // new items are appended after the existing ones.
        list_more.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                // presenter is assigned only after this listener is installed in init, hence the
                // null check.
                if(presenter != null){
                    presenter.getGroupManageMessage(pageSize, true);
                }
            }
        });
        // Created last, so the views, adapter and list are all in place before the first fetch is
        // issued.
        presenter = new GroupManagerPresenter(this);
        presenter.getGroupManageMessage(pageSize);
    }







    @Override
    public void onGetGroupManageMessage(List<TIMGroupPendencyItem> list) {
        // Three cases: a non-empty page is appended; an empty page with nothing accumulated shows
        // the no-record view with a create-group button; an empty page after earlier pages only
        // hides the "more" footer.
        if(list != null && list.size() != 0){
            ll_no_record.setVisibility(View.GONE);
            for(TIMGroupPendencyItem item : list){
                this.list.add(new GroupFuture(item));
            }
            // Source info is requested for every accumulated item, not just the new page.
            getSourceInfo(this.list);
            // Reports read up to the add time of the first item in this page.
            GroupManagerPresenter.readGroupManageMessage(list.get(0).getAddTime(), new TIMCallBack() {
                @Override
                public void onError(int code, String desc) {
                    Log.d(TAG, "code = " + code + " error = " + desc);
                }

                @Override
                public void onSuccess() {
                    Log.d(TAG, "onSuccess   上报已读成功");
                    sendBroadcast(new Intent("READ_GROUP_ADD_REQUEST"));
                }
            });
            adapter.getDetailFuture(this.list);
            getDateTip(this.list.get(0).getFutureItem().getAddTime());
            // Example: with pageSize 10, a page of 7 hides the footer; a page of exactly 10 keeps
            // it visible, even if the server has nothing more.
            if(list.size() < pageSize){
                list_more.setVisibility(View.GONE);
            }else{
                list_more.setVisibility(View.VISIBLE);
            }

        } else if(this.list == null || this.list.size() == 0){
            ll_no_record.setVisibility(View.VISIBLE);
            findViewById(R.id.create_group_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    Functions.statisticsUserAction("", 21096);
                    IMCreateTeamActivity.startActivity(GroupshipManageMessageActivity.this);
                }
            });
        }else{
            list_more.setVisibility(View.GONE);
        }


    }

    /**
     * Sends one (account, teamid) pair per request to GroupSetManager and hands the parsed reply
     * to adapter.updateSourceInfo. Only code "0" is parsed; other codes are logged, and malformed
     * JSON is printed and ignored.
     */
    private void getSourceInfo(List<GroupFuture> list) {
        List<SourceInfo> infoList = new ArrayList<>();
        for (GroupFuture info : list) {
            SourceInfo s = new SourceInfo();
            s.account = info.getFutureItem().getFromUser();
            s.teamid = info.getFutureItem().getGroupId();
            infoList.add(s);
        }

        mGroupSetManager.getTeamSourceRequest(infoList, new GroupSetManager.HandleCallBack() {
            @Override
            public void handleResult(String code, String jsonResult) {
                if (("0").equals(code)) {
                    try {
                        JSONArray teamJsonArray = new JSONArray(jsonResult);
                        List<SourceInfo> infoList = new ArrayList<>();
                        for (int i = 0; i < teamJsonArray.length(); i++) {
                            JSONObject object = teamJsonArray.optJSONObject(i);
                            if (object != null) {
                                SourceInfo s = new SourceInfo();
                                // Missing fields fall back to "" or 0; the grade key is read as
                                // "Grade" with a capital G.
                                s.teamid = object.optString("teamid", "");
                                s.teamname = object.optString("teamname", "");
                                s.source = object.optInt("source", 0);
                                s.account = object.optString("account","");
                                s.grade = object.optInt("Grade", 0);

                                infoList.add(s);
                            }
                        }
                        adapter.updateSourceInfo(infoList);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.d(TAG, "code = " + code);
                }
            }
        });
    }

    /**
     * Converts a time in seconds to a Date and compares the year, month and getDay() fields with
     * the current time, in that order. A positive year difference returns "N年前" (for example, one
     * year apart gives "1年前"). Otherwise a positive month difference returns "N月前". Otherwise the
     * day difference gives "今天" for 0, "昨天" for 1 and "N天前" above 1. A negative day difference
     * returns the empty string.
     */
    private String getDateTip(long sourceTime) {
        String showTime = "";
        Date date1 = new Date(sourceTime * 1000);
        Date date2 = new Date(System.currentTimeMillis());
        int y1 = date1.getYear();
        int y2 = date2.getYear();

        int m1 = date1.getMonth();
        int m2 = date2.getMonth();

        int d1 = date1.getDay();
        int d2 = date2.getDay();

        int yd = y2 - y1;
        int md = m2 - m1;
        int dd = d2 - d1;

        if (yd > 0) {
            return yd + "年前";
        }

        if (md > 0) {
            return md + "月前";
        }
        if (dd >= 0) {
            if (dd == 0) {
                return "今天";
            } else if (dd == 1) {
                return "昨天";
            } else if (dd > 1) {
                return dd + "天前";
            }
        }
        return showTime;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 100 with RESULT_OK reloads from the first page.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            if (presenter != null) {
                list.clear();
                presenter.getGroupManageMessage(pageSize);
            }
        }
    }

    /**
     * Clears the list and notifies the adapter at once, so old rows disappear before the reloaded
     * page arrives.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("ADD_GROUP_REQUEST") || intent.getAction().equals("UPDATE_GROUPSHIP_MESSAGE")) {
                list.clear();
                adapter.notifyDataSetChanged();
                presenter.getGroupManageMessage(pageSize);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes both registrations made in init.
        GroupEvent.getInstance().deleteObserver(this);
        unregisterReceiver(receiver);
    }

    @Override
    public void getTitle(HuiXinHeader header) {

    }

    @Override
    public void createTitleObj(Context context, HuiXinHeader.TitleObjects titleObjects) {
        titleObjects.style = 4392;
        titleObjects.mTitle = "群验证消息";
        // A header child tagged 0 finishes the screen; every click is reported as handled,
        // whatever the tag.
        titleObjects.mListener = new HuiXinHeader.OnChildClickedListener() {
            @Override
            public boolean OnChildClick(View view) {
                int id = (Integer) view.getTag();
                switch (id) {
                    case 0:
                        GroupshipManageMessageActivity.this.finish();
                        break;
                }
                return true;
            }
        };
    }

    @Override
    protected void changeLookFace(ColorScheme colorScheme) {
        super.changeLookFace(colorScheme);
        mHuiXinHeader.changeLookFace(colorScheme);
    }


    @Override
    public void onGetGroupManageLastMessage(TIMGroupPendencyItem item, long unreadCount) {

    }

    @Override
    public void update(Observable o, Object arg) {
        if (!(o instanceof GroupEvent)) {
            return;
        }
        GroupEvent.NotifyCmd cmd = (GroupEvent.NotifyCmd) arg;
        switch (cmd.type) {
            case UPDATE:
            case ADD:
                presenter.getGroupManageLastMessage();
                break;
            default:
                break;
        }
    }

}

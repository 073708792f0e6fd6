/*
 * Shows the account's IM blacklist and lets the user add or remove entries. onCreate builds the
 * header, starts initData, which fetches the blacklisted ids and then their profiles, and binds
 * the data list to an IMBlackListAdapter in findViews; both profile callbacks refill that same
 * list and notify the adapter. The header's right button opens IMContactSelectActivity for a
 * result, and onActivityResult passes the chosen ids to addUserToBlackList, which reloads through
 * initData on success. Removal goes through the adapter's event listener and deletes the row only
 * once the server confirms. The activity also observes the shared FriendshipInfo between onCreate
 * and onDestroy.
 */
package com.tencent.im.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.tencent.im.adapter.IMBlackListAdapter;
import com.tencent.im.listener.TAdapterDelegate;
import com.tencent.im.model.ContactIdFilter;
import com.tencent.im.view.HuiXinHeader;
import com.tencent.im.viewholder.BlackListViewHolder;
import com.tencent.im.viewholder.TViewHolder;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.friendship.TIMFriend;
import com.tencent.imsdk.friendship.TIMFriendResult;
import com.tencent.qcloud.presentation.presenter.FriendshipManagerPresenter;
import com.tencent.qcloud.timchat.model.FriendProfile;
import com.tencent.qcloud.timchat.model.FriendshipInfo;
import com.tencent.qcloud.timchat.model.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 黑名单Activity
 */

public class IMBlackListActivity extends BaseActivity implements TAdapterDelegate, HuiXinHeader.TitleCreator, Observer {

    /**
     * Refilled only by clearing and adding, never reassigned, because this same list object is
     * handed to the adapter in findViews.
     */
    private List<FriendProfile> data = new ArrayList<>();
    private ListView listView;

    private IMBlackListAdapter adapter;
    private HuiXinHeader mHuiXinHeader;

    private static final String TAG = "IMBlackListActivity";

    /**
     * Request code for the contact picker; onActivityResult acts only when a result comes back
     * with this code and RESULT_OK.
     */
    private static final int REQUEST_CODE_BLACK = 1;

    /**
     * Callbacks from the rows' view holders; onRemove takes one user off the blacklist.
     */
    private IMBlackListAdapter.ViewHolderEventListener viewHolderEventListener =
            new IMBlackListAdapter.ViewHolderEventListener() {
                @Override
                public void onRemove(final FriendProfile user) {
                    // delBlackList takes a list, so the single id is wrapped in a one-element
                    // list.
                    List<String> list = new ArrayList<>();
                    list.add(user.getIdentify());
                    FriendshipManagerPresenter.delBlackList(list, new TIMValueCallBack<List<TIMFriendResult>>() {
                        @Override
                        public void onError(int code, String msg) {
                            Log.d(TAG,"移除黑名单失败 errorcode = " + code + "errmsg = " + msg);
                        }

                        @Override
                        public void onSuccess(List<TIMFriendResult> result) {
                            Log.d(TAG,"移除黑名单成功 ");
                            // The row is dropped locally only after the server confirms; on error
                            // the list is left as it is and the failure is only logged.
                            adapter.deleteData(user);
                        }
                    });
                }

                @Override
                public void onItemClick(FriendProfile user) {
                    Log.i(TAG, "onItemClick, user account=" + user.getIdentify());
                }
            };

    @Override
    protected void init(Bundle savedInstanceState) {

    }

    /**
     * With FLAG_ACTIVITY_SINGLE_TOP, starting this while an instance already sits on top of the
     * task reuses that instance instead of stacking a second one.
     */
    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, IMBlackListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.black_list_activity);
        mHuiXinHeader = (HuiXinHeader)findViewById(R.id.dzh_header);
        mHuiXinHeader.create(this,this);
        // initData starts its request here, before findViews creates the adapter that its
        // callbacks later notify.
        initData();
        findViews();
        // Paired with the unregister in onDestroy so the shared FriendshipInfo instance does not
        // keep a reference to a destroyed activity.
        registerObserver(true);
    }

    /**
     * Unregistering removes only this activity from the shared FriendshipInfo instance.
     */
    private void registerObserver(boolean register) {
        if (register) {
            FriendshipInfo.getInstance().addObserver(this);
        } else {
            FriendshipInfo.getInstance().deleteObserver(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        registerObserver(false);
    }

    /**
     * Every row uses the same holder type, matching the single view type reported by
     * getViewTypeCount.
     */
    @Override
    public Class<? extends TViewHolder> viewHolderAtPosition(int position) {
        return BlackListViewHolder.class;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean enabled(int viewType) {
        return false;
    }

    @Override
    public void update(Observable observable, Object data) {

    }

    /**
     * Two chained requests: the blacklist call yields only identifiers, so a second call fetches
     * their profiles; a failure at either step is only logged and leaves the current rows shown.
     * For example, three blocked users yield ids [a, b, c], one getUsersProfile call, and three
     * FriendProfile rows that replace whatever was listed.
     */
    private void initData(){
        TIMFriendshipManager.getInstance().getBlackList(new TIMValueCallBack<List<TIMFriend>>(){
            @Override
            public void onError(int i, String s) {
                Log.e(TAG, "get black list error code : " + i);
            }

            @Override
            public void onSuccess(List<TIMFriend> timFriends) {
                List<String> ids = new ArrayList<String>();
                for (TIMFriend f: timFriends){
                    ids.add(f.getIdentifier());
                }
                TIMFriendshipManager.getInstance().getUsersProfile(ids, true, new TIMValueCallBack<List<TIMUserProfile>>(){
                    @Override
                    public void onError(int i, String s) {
                        Log.e(TAG, "get profile error code : " + i);
                    }

                    @Override
                    public void onSuccess(List<TIMUserProfile> users) {
                        // Clearing first makes a repeat load, such as the one after adding to the
                        // blacklist, replace the rows instead of appending duplicates.
                        data.clear();
                        for (TIMUserProfile user: users){
                            FriendProfile p = new FriendProfile(user);
                            data.add(p);
                        }

                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    private void getUserProfiles(List<String> ids) {
        UserInfo.getInstance().getUserProfile(ids, new UserInfo.UserInfoCallBack() {
            @Override
            public void onSuccess(List<TIMUserProfile> res) {
                data.clear();
                for (TIMUserProfile user : res) {
                    FriendProfile p = new FriendProfile(user);
                    data.add(p);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * Must run after setContentView because it looks up views in the inflated layout; it also
     * creates the adapter over the data list.
     */
    private void findViews() {
        View view = findViewById(R.id.notify_bar);
        TextView label = (TextView) view.findViewById(R.id.status_desc_label);
        label.setText(R.string.black_list_tip);
        label.setBackgroundColor(getResources().getColor(R.color.color_yellow_fcf3cd));
        label.setTextColor(getResources().getColor(R.color.color_yellow_796413));

        listView = (ListView) findViewById(R.id.black_list_view);
        adapter = new IMBlackListAdapter(this, data, this, viewHolderEventListener);
        listView.setAdapter(adapter);
    }

    @Override
    public void getTitle(HuiXinHeader title) {

    }
    //新增黑名单
    private void addUserToBlackList(ArrayList<String> select) {
        FriendshipManagerPresenter.addBlackList(select, new TIMValueCallBack<List<TIMFriendResult>>() {
            @Override
            public void onError(int code, String msg) {
                Log.d(TAG,"添加黑名单失败  errorcode = " + code + " msg = " + msg);
            }

            @Override
            public void onSuccess(List<TIMFriendResult> result) {
                Log.d(TAG,"添加黑名单成功  ");
                // Reloads the whole list from the server instead of inserting rows, so new entries
                // arrive with their profiles.
                initData();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or a different request code leaves the blacklist untouched.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_BLACK) {
            ArrayList<String> select = data.getStringArrayListExtra("RESULT_DATA");
            // A missing or empty selection sends no request.
            if (select != null && !select.isEmpty()) {
                addUserToBlackList(select);
            }
        }
    }

    @Override
    public void createTitleObj(Context context, HuiXinHeader.TitleObjects titleObjects) {
        titleObjects.style = 0x4128;
        titleObjects.mTitle = "黑名单";
        titleObjects.mRightStr = "添加";
        titleObjects.mListener = new HuiXinHeader.OnChildClickedListener() {

            @Override
            public boolean OnChildClick(View v) {
                Integer tag = (Integer)v.getTag();
                int t = tag.intValue();
                // 0: left back button, 3: right text button
                switch (t) {
                    case 0:
                        finish();
                        break;
                    case 3:
                        IMContactSelectActivity.Option option = new IMContactSelectActivity.Option();
                        option.title = "选择黑名单";
                        // Collects the identifiers already on the blacklist, skipping null
                        // entries, for the picker's ContactIdFilter.
                        ArrayList<String> list = new ArrayList<>();
                        for (FriendProfile profile : data){
                            if (profile != null) {
                                list.add(profile.getIdentify());
                            }
                        }
                        option.itemFilter = new ContactIdFilter(list, true);
                        IMContactSelectActivity.startActivityForResult(IMBlackListActivity.this, option, REQUEST_CODE_BLACK);
                        break;
                }
                // Returns true for every tag, including tags neither case handles.
                return true;
            }
        };
    }

    @Override
    protected void changeLookFace(ColorScheme mScheme) {
        super.changeLookFace(mScheme);
        mHuiXinHeader.changeLookFace(mScheme);
    }
}

/*
 * Shows the signed-in user's instant-messaging friends in an expandable list, with one row per
 * friend group and that group's friends as child rows. reload asks TIMFriendshipManager for the
 * group list, then builds parallel name and member lists on a background AsyncTask from the
 * FriendshipInfo cache. It swaps them into the adapter's backing lists on the UI thread. reload
 * runs when the activity is created, after each successful SDK login and on every
 * "UPDATE_FRIEND_GROUP" broadcast. Long-pressing a group header that is not in defGroups opens a
 * bottom popup whose delete action removes that group on the server.
 */
package com.tencent.im.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.ui.model.stock.LeftMenuConfigManager;
import com.android.dazhihui.ui.model.stock.market.LeftMenuConfigVo;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.widget.CircleImageView;
import com.android.dazhihui.ui.widget.NoscrollExListView;
import com.android.dazhihui.ui.widget.ToastMaker;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.HuiXinLoginManager;
import com.tencent.im.activity.HuixinPersonalHomePageActivity;
import com.tencent.im.helper.IMMessageManager;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.friendship.TIMFriendGroup;
import com.tencent.qcloud.timchat.model.FriendProfile;
import com.tencent.qcloud.timchat.model.FriendshipInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment that owns the list data, the adapter, the group-update receiver and the delete popup;
 * onActivityCreated must run before reload or the popup because it sets mActivity and the views
 * they use.
 */
public class HuixinContactsFragment extends BaseFragment {

    private String TAG = HuixinContactsFragment.class.getSimpleName();
    private BaseActivity mActivity;
    private NoscrollExListView ex_contacts;
    private ExAdapter mAdapter;
    /**
     * Group names in display order, parallel to mChildrenData: entry i of one list always
     * describes the same group as entry i of the other, and the adapter indexes both by
     * groupPosition.
     */
    private List<String> mGroupData = new ArrayList<>();
    /**
     * Member lists per group; never holds null entries, because reload substitutes an empty list
     * when the cache has none.
     */
    private List<List<FriendProfile>> mChildrenData = new ArrayList<>();
    private View layout_mobile_address;
    /**
     * Background tasks started by reload; only the element at index 0 is ever cancelled, and
     * entries are added but never removed here.
     */
    private List<AsyncTask<Void, Void, Void>> tasks = new ArrayList<>();
    /**
     * Group names that the long-press handler refuses to offer for deletion: those from the
     * left-menu config plus the constant name reload always appends last.
     */
    private List<String> defGroups = new ArrayList<>();
    private PopupWindow delPopupWindow;
    private View delPopupView;
    TextView tv1;
    TextView cancel_tv;
    private LinearLayout ll_gray;
    LinearLayout.LayoutParams ll_params;
    private TranslateAnimation animation;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.huixin_contacts, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The action string here must match the one checked in onReceive; each broadcast with it
        // triggers a full reload.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("UPDATE_FRIEND_GROUP");
        getActivity().registerReceiver(receiver, intentFilter);
        mActivity = (BaseActivity) getActivity();
        // The config may return null, in which case only the appended constant group is protected
        // from deletion.
        List<LeftMenuConfigVo.GroupImItem> groups = LeftMenuConfigManager.getInstace().getGroupIm();
        if (groups != null) {
            for (LeftMenuConfigVo.GroupImItem g : groups) {
                defGroups.add(g.groupName);
            }
        }
        defGroups.add("\u672a\u5206\u7ec4");
        // findViews must come before reload so that mAdapter and ex_contacts exist when the
        // UI-thread swap in reload checks them.
        findViews();
        reload();
        // After a successful SDK login the system user list is fetched if it is still null, and
        // the contacts are reloaded; a failed login (b false) changes nothing.
        HuiXinLoginManager.getInstance().addSdkLoginListener(new HuiXinLoginManager.SdkLoginListener() {
            @Override
            public void onSDKLogin(boolean b, int i, String errMsg) {
                if(b){
                    if (IMMessageManager.getInstance().getSystemUserList() == null) {
                        IMMessageManager.getInstance().getSystemUser();
                    }
                    reload();
                }
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onActivityCreated, using the same activity.
        getActivity().unregisterReceiver(receiver);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("UPDATE_FRIEND_GROUP")) {
                reload();
            }
        }
    };

    /**
     * Two-stage refresh: the SDK callback delivers the server's group list, then a background task
     * looks up each group's members in FriendshipInfo and posts the finished lists to the UI
     * thread. Errors from getFriendGroups are ignored, so the list keeps its previous contents.
     */
    private void reload() {
        final List<String> grouplist = new ArrayList<>();
        TIMFriendshipManager.getInstance().getFriendGroups(grouplist, new TIMValueCallBack<List<TIMFriendGroup>>() {
            @Override
            public void onError(int i, String s) {
            }

            @Override
            public void onSuccess(final List<TIMFriendGroup> timFriendGroups) {
                // cancel(false) does not interrupt a running doInBackground; it only marks the
                // task cancelled, so an older task that already posted its UI Runnable can still
                // apply its data.
                if (tasks != null && tasks.size() > 0) {
                    AsyncTask<Void, Void, Void> oldTask = tasks.get(0);
                    oldTask.cancel(false);
                }
                AsyncTask<Void, Void, Void> newTask = new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        // Built in local lists so the fields the adapter reads are never modified
                        // off the UI thread.
                        final List<String> groupData = new ArrayList<>();
                        final List<List<FriendProfile>> childrenData = new ArrayList<>();

                        for (TIMFriendGroup group : timFriendGroups) {
                            groupData.add(group.getName());
                            List<FriendProfile> currList = FriendshipInfo.getInstance().getFriendsFromGroupName(group.getName());
                            if (currList == null) {
                                currList = new ArrayList<>();
                            }
                            childrenData.add(currList);

                        }
                        // The constant group is appended after the server groups, so with two
                        // server groups the lists end up with three entries and it sits at index
                        // 2.
                        groupData.add("\u672a\u5206\u7ec4");
                        List<FriendProfile> weiList = FriendshipInfo.getInstance().getFriendsFromGroupName("\u672a\u5206\u7ec4");
                        if (weiList == null) {
                            weiList = new ArrayList<>();
                        }
                        childrenData.add(weiList);

                        // Clearing and refilling the existing lists, rather than replacing them,
                        // keeps the references the adapter reads valid.
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mGroupData.clear();
                                mGroupData.addAll(groupData);
                                mChildrenData.clear();
                                mChildrenData.addAll(childrenData);
                                if (mAdapter != null) {
                                    // Expands the last group, which is the appended constant
                                    // group; e.g. with groups [A, B, constant] the size is 3 and
                                    // group 2 is expanded. With only the constant group present
                                    // nothing is expanded.
                                    if (mGroupData.size() > 1) {
                                        ex_contacts.expandGroup(mGroupData.size() - 1);
                                    }
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                        });
                        return null;
                    }
                };
                newTask.execute();
                tasks.add(newTask);
            }
        });
    }

    /**
     * Adapter over mGroupData and mChildrenData that also handles child clicks (open the friend's
     * home page) and group clicks (record a statistics action).
     */
    private class ExAdapter extends BaseExpandableListAdapter implements ExpandableListView.OnChildClickListener,
            ExpandableListView.OnGroupClickListener {
        private Context mContext;

        class GroupViewHolder {
            public TextView mGroupName;
            public ImageView mGroupIcon;
            public TextView mTotalNum;
            public RelativeLayout mGroupOther;
        }

        class ChildViewHolder {
            public CircleImageView mHead;
            public ImageView mSelectIcon;
            public View mDivider;
            public TextView mName;
            public TextView mLabel;
        }

        ChildViewHolder childViewHolder = null;

        public ExAdapter(Context context) {
            mContext = context;

        }

        @Override
        public int getGroupCount() {
            return mGroupData.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Guards against a group index with no matching member list, reporting zero children
            // instead of throwing.
            if (groupPosition >= mChildrenData.size())
                return 0;

            return mChildrenData.get(groupPosition).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return mGroupData.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return mChildrenData.get(groupPosition).get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Child ids repeat across groups, and hasStableIds returns false, so the list does not
            // rely on ids to keep rows across data changes.
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupViewHolder holder = null;
            if (convertView != null) {
                holder = (GroupViewHolder) convertView.getTag();
            } else {
                holder = new GroupViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.ex_list_view_group_item, null);
                holder.mGroupOther = (RelativeLayout) convertView.findViewById(R.id.group_other);
                holder.mGroupName = (TextView) convertView.findViewById(R.id.group_name);
                holder.mGroupIcon = (ImageView) convertView.findViewById(R.id.group_arrow);
                holder.mTotalNum = (TextView) convertView.findViewById(R.id.group_num);
                convertView.setTag(holder);
            }
            // group_other is set visible on every bind because the header view may be recycled.
            holder.mGroupOther.setVisibility(View.VISIBLE);

            if (isExpanded)
                holder.mGroupIcon.setBackgroundResource(R.drawable.expandable_list_arrow_down);
            else
                holder.mGroupIcon.setBackgroundResource(R.drawable.arrow_6);
            holder.mGroupName.setText(mGroupData.get(groupPosition));
            // The header count is the size of that group's member list, e.g. "3" for a group
            // holding three friends.
            holder.mTotalNum.setText(String.valueOf(getChildrenCount(groupPosition)));
            return convertView;
        }

        /**
         * Holds the profile of the child row bound most recently; it is overwritten on each
         * getChildView call.
         */
        private FriendProfile mProfile;

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            mProfile = mChildrenData.get(groupPosition).get(childPosition);
            if (convertView != null) {
                childViewHolder = (ChildViewHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.ex_list_view_child_item, null);
                childViewHolder = new ChildViewHolder();
                childViewHolder.mSelectIcon = (ImageView) convertView.findViewById(R.id.imgSelect);
                childViewHolder.mHead = (CircleImageView) convertView.findViewById(R.id.img_head);
                childViewHolder.mName = (TextView) convertView.findViewById(R.id.tv_nickname);
                childViewHolder.mLabel = (TextView) convertView.findViewById(R.id.label);
                childViewHolder.mDivider = convertView.findViewById(R.id.divider);
                convertView.setTag(childViewHolder);
            }
            childViewHolder.mName.setText(mProfile.getName());
            // Only the first child of each group hides its divider, so rows are separated without
            // a line directly under the header.
            if (childPosition == 0) {
                childViewHolder.mDivider.setVisibility(View.GONE);
            } else {
                childViewHolder.mDivider.setVisibility(View.VISIBLE);
            }
            // The avatar URL is built by formatting the header id looked up for the friend's
            // identifier into the configured URL pattern; with an empty identifier no image load
            // is started for this bind.
            if (!TextUtils.isEmpty(mProfile.getIdentify())) {
                String headerId = UserManager.getInstance().getHeaderId(mProfile.getIdentify());
                String image_url = String.format(NetworkConfig.HEADER_IMAGE_URL_FORMAT, headerId);
                childViewHolder.mHead.doLoadImage(image_url, R.drawable.nim_avatar_default);
            }
            // Select icon and label are hidden on every bind, since this list does not use the
            // selection or label parts of the shared child layout.
            childViewHolder.mSelectIcon.setVisibility(View.GONE);
            childViewHolder.mLabel.setVisibility(View.GONE);
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        @Override
        public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
            if (view != null) {
                FriendProfile profile = (FriendProfile) getChild(groupPosition, childPosition);
                if (profile != null) {
                    HuixinPersonalHomePageActivity.startActivity(mActivity, profile.getIdentify());
                }
            }
            return true;
        }

        @Override
        public boolean onGroupClick(ExpandableListView arg0, View arg1, int groupPosition, long arg3) {
            // Three known group names each report their own statistics action code; any other
            // group reports nothing. Returning false lets ExpandableListView perform its normal
            // expand or collapse.
            if (mGroupData != null && mGroupData.get(groupPosition) != null) {
                if (mGroupData.get(groupPosition).equals("\u7fa4\u53cb")) {
                    Functions.statisticsUserAction("", 21097);
                } else if (mGroupData.get(groupPosition).equals("\u719f\u4eba")) {
                    Functions.statisticsUserAction("", 21098);
                } else if (mGroupData.get(groupPosition).equals("\u672a\u5206\u7ec4")) {
                    Functions.statisticsUserAction("", 21099);
                }
            }
            return false;
        }
    }

    /**
     * Creates the adapter with the activity as context and makes it the child and group click
     * listener, then prepares the dimming overlay that showDelPopWindow adds.
     */
    private void findViews() {
        ex_contacts = (NoscrollExListView) findView(R.id.ex_list_contact);
        mAdapter = new ExAdapter(mActivity);
        ex_contacts.setAdapter(mAdapter);
        ex_contacts.setOnChildClickListener(mAdapter);
        ex_contacts.setOnGroupClickListener(mAdapter);
        ex_contacts.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Get the group and child position for the click item in the list
                long flatPosition = ex_contacts.getExpandableListPosition(position);
                // getPackedPositionChild returns -1 when the pressed row is a group header, so
                // only headers reach the delete popup; child rows are consumed without action.
                int groupID = ExpandableListView.getPackedPositionGroup(flatPosition);
                int itemID = ExpandableListView.getPackedPositionChild(flatPosition);

                if (itemID == -1) {
                    // Groups from defGroups are never offered for deletion; the long press is
                    // still consumed so no other handler fires.
                    if (defGroups.contains(mGroupData.get(groupID))) {
                        return true;
                    }
                    showDelPopWindow(mGroupData.get(groupID));
                }
                return true;
            }

        });
        // Full-screen half-transparent layer laid over the content view while the delete popup is
        // shown; it is created once and reused.
        ll_gray = new LinearLayout(mActivity);
        ll_gray.setBackgroundColor(getResources().getColor(R.color.transparent_half));
        ll_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);


    }

    /**
     * Deletes the named groups on the server and shows a toast for either outcome; on success it
     * also calls FriendshipInfo.updateFriendGroup.
     */
    private void deleteFriendGroup(List<String> deleteNameList) {
        TIMFriendshipManager.getInstance().deleteFriendGroup(deleteNameList, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                ToastMaker.showToast(mActivity, "delete fail");
            }

            @Override
            public void onSuccess() {
                ToastMaker.showToast(mActivity, "delete succ");
                FriendshipInfo.getInstance().updateFriendGroup();
            }
        });
    }


    /**
     * The popup and its views are inflated once on first use; later calls reuse them and only
     * rebind the listeners for the new group name.
     */
    private void showDelPopWindow(final String groupName) {
        if (delPopupWindow == null) {
            delPopupView = View.inflate(mActivity, R.layout.del_friend_group_pop_view, null);

            delPopupWindow = new PopupWindow(delPopupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            tv1 = (TextView) delPopupView.findViewById(R.id.tv1);
            cancel_tv = (TextView) delPopupView.findViewById(R.id.cancel_tv);
            tv1.setVisibility(View.VISIBLE);
            tv1.setTextColor(getResources().getColor(R.color.single_stock_diagosis_red));
            tv1.setText(getString(R.string.shanchu));

        }

        // The listener is replaced on every call because it captures groupName; reusing the first
        // listener would delete whichever group was pressed first.
        tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> deleteNameList = new ArrayList<String>();
                deleteNameList.add(groupName);
                deleteFriendGroup(deleteNameList);
                delPopupWindow.dismiss();
            }
        });
        cancel_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delPopupWindow.dismiss();
            }
        });

        // The dim overlay goes onto the activity's content view here, and the dismiss listener
        // removes it again, so every dismissal path (delete, cancel, outside touch) clears the
        // dimming.
        ViewGroup vg = (ViewGroup) mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
        vg.addView(ll_gray, ll_params);

        // Focusable plus outside-touchable lets a tap outside the popup or the back key dismiss
        // it, which also runs the overlay removal.
        delPopupWindow.setFocusable(true);
        delPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ViewGroup vg = (ViewGroup) mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
                vg.removeView(ll_gray);
            }
        });

        delPopupWindow.setOutsideTouchable(true);
        // Slides the popup content vertically from one parent height below its place up to its
        // final place (Y from 1f to 0f relative to the parent) over 200 ms, accelerating.
        animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f
                , Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_PARENT, 0.0f);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setDuration(200);

        // Acts as a toggle: if the popup is already showing it is dismissed instead of shown again
        // at the bottom of the window.
        if (delPopupWindow.isShowing()) {
            delPopupWindow.dismiss();
        } else {
            delPopupWindow.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            delPopupView.startAnimation(animation);
        }
    }

}

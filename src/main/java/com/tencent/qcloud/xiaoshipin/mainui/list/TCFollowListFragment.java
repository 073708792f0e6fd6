/*
 * Shows user ids from FollowManager's follow list as a paged list and returns a tapped user to the
 * calling activity. After the view exists, initData builds an adapter over mDatas and requests
 * page mPageNum. The ids that come back are resolved to profiles through TIMFriendshipManager, and
 * the results are appended on the list's UI thread. Stopping a scroll at the last row raises the
 * page number and repeats the request. Tapping a row finishes the activity with that user's id as
 * its result.
 */
package com.tencent.qcloud.xiaoshipin.mainui.list;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.widget.CircleImageView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.xiaoshipin.common.FollowManager;

import java.util.ArrayList;
import java.util.List;

public class TCFollowListFragment extends BaseFragment {

    private ListView list_view;
    /**
     * These are the rows the adapter shows; they are only appended to, inside a posted runnable,
     * and never cleared, so each fetched page is added to the end.
     */
    private ArrayList<UserBean> mDatas;
    private BaseAdapter adapter;
    /**
     * This is the page passed to FollowManager; it starts at 1 and only the scroll listener
     * increases it.
     */
    private int mPageNum = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without a parent, so its root gets no layout params from a
        // container; the fragment attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_ugsv_follow_list, null);
        this.list_view = (ListView) view.findViewById(R.id.list_view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initData uses list_view, which onCreateView has already set.
        initData();
    }

    private void initData() {
        this.mDatas = new ArrayList<>();

        // The adapter reads mDatas on every call, so appending to the list and calling
        // notifyDataSetChanged is enough to show new rows.
        this.adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return TCFollowListFragment.this.mDatas.size();
            }

            @Override
            public Object getItem(int position) {
                return TCFollowListFragment.this.mDatas.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                CircleImageView imageView = null;
                TextView tvNickname = null;
                // A null convertView means a new row, so it is inflated and its two child views
                // are cached in a ViewHolder tag. A recycled row reuses the cached views without
                // calling findViewById.
                if (convertView == null) {
                    ViewHolder holder = new ViewHolder();
                    convertView = LayoutInflater.from(TCFollowListFragment.this.getActivity()).inflate(R.layout.nim_ait_contact_team_member_item, null);

                    //找到控件
                    imageView = (CircleImageView) convertView.findViewById(R.id.imageViewHeader);
                    tvNickname =(TextView) convertView.findViewById(R.id.textViewName);
                    //把控件设置到holder中
                    holder.imageView = imageView;
                    holder.tvNickname = tvNickname;
                    //绑定tag
                    convertView.setTag(holder);
                } else {
                    ViewHolder holder = (ViewHolder) convertView.getTag();
                    imageView = holder.imageView;
                    tvNickname = holder.tvNickname;

                }
                //设置数据
                UserBean item = mDatas.get(position);
                // Only a non-null bean loads an avatar by user id and sets the nickname text.
                if (item != null) {
                    String userId = item.getUserId();
                    String nickname = item.getNickname();
                    imageView.loadBuddyAvatar(userId);
                    tvNickname.setText(nickname);
                }
                return convertView;
            }
        };
        // The adapter is attached before requestData, so the asynchronous results always have an
        // adapter to notify.
        this.list_view.setAdapter(adapter);
        requestData();

        this.list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                // The position indexes mDatas directly, which matches getItemId returning the
                // position.
                UserBean item = mDatas.get(position);
                if (item == null) {
                    return;
                }
                // The result carries a one-element list holding the tapped user's id under
                // RESULT_DATA. The host activity is then finished so its caller receives the
                // result.
                Intent data = new Intent();
                ArrayList<String> list = new ArrayList<>();
                list.add(mDatas.get(position).getUserId());
                data.putStringArrayListExtra("RESULT_DATA", list);
                TCFollowListFragment.this.getActivity().setResult(Activity.RESULT_OK, data);
                TCFollowListFragment.this.getActivity().finish();
            }
        });
        this.list_view.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Paging fires only when scrolling stops with the last row visible and the list is
                // not empty. For example, with 20 rows the last visible position 19 is >= 19, so
                // mPageNum becomes 2 and is requested. The count check stops an empty list from
                // asking for further pages.
                if (scrollState == SCROLL_STATE_IDLE) {
                    if (TCFollowListFragment.this.list_view.getCount() != 0 && list_view.getLastVisiblePosition() >= list_view.getCount() - 1) {
                        TCFollowListFragment.this.mPageNum++;
                        requestData();

                    }

                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    //实体
    private class UserBean {
        private String userId;
        private String nickname;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

    }

    class ViewHolder {
        CircleImageView imageView;
        TextView tvNickname;

    }

    /**
     * This is a two-step asynchronous fetch. FollowManager returns the id strings for the current
     * mPageNum, then TIMFriendshipManager loads their profiles. Each profile becomes a bean
     * holding its identifier and nickname, in the order the profiles are returned.
     */
    private void requestData() {
        FollowManager.getInstance(getActivity()).requestFollowList(this.mPageNum, new FollowManager.GetFollowlistCallBack() {
            @Override
            public void onGetFollowList(List<String> list) {

                TIMFriendshipManager.getInstance().getUsersProfile(list, true, new TIMValueCallBack<List<TIMUserProfile>>() {
                    @Override
                    public void onError(int i, String s) {
                        // On a profile error only the code is logged, and mDatas is left
                        // unchanged.
                        Log.e("TCFollowListFragment", "getUsersProfile failed: " + i + " desc");
                    }

                    @Override
                    public void onSuccess(List<TIMUserProfile> timUserProfiles) {
                        Log.d("TCFollowListFragment", "getUsersProfile succ");
                        // The beans are built in a separate list, so mDatas itself is changed only
                        // inside the posted runnable.
                        final ArrayList<UserBean> beans = new ArrayList<>();
                        for (TIMUserProfile item : timUserProfiles) {
                            String nickName = item.getNickName();
                            UserBean bean = new UserBean();
                            bean.setUserId(item.getIdentifier());
                            bean.setNickname(nickName);
                            beans.add(bean);
                        }
                        // The rows are added and the notify is posted to the list view so both run
                        // together on its UI thread, whichever thread this callback uses.
                        TCFollowListFragment.this.list_view.post(new Runnable() {
                            @Override
                            public void run() {
                                TCFollowListFragment.this.mDatas.addAll(beans);
                                adapter.notifyDataSetChanged();
                            }
                        });
                    }
                });

            }
        });

    }
}

/*
 * Shows the groups a user has created and joined, in one list with an empty-state panel.
 * newInstance stores the account id and the own-profile flag in the fragment bundle, and onCreate
 * reads them back. onViewCreated builds the adapter and the group-stock manager, then calls
 * refresh. refresh sends two separate group requests; each callback parses its JSON, sorts it,
 * hands it to the adapter, pushes the merged list to the stock manager and re-evaluates the empty
 * panel. Visibility and pause callbacks switch the stock manager on and off.
 */
package com.tencent.im.activity.personalhome;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.ui.huixinhome.model.HuiXinHotGroupVo;
import com.android.dazhihui.ui.model.stock.HotGroupStockManager;
import com.android.dazhihui.ui.screen.AdvertBaseFragment;
import com.android.dazhihui.ui.widget.BBSRealNameDialog;
import com.android.dazhihui.ui.widget.dzhrefresh.LoadAndRefreshView;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.GroupSetManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.activity.IMCreateTeamActivity;
import com.tencent.im.adapter.GroupAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The "群组" tab: groups the user created or joined.
 */

public class GroupFragment extends AdvertBaseFragment {
    /**
     * Filled only by parseArgs from the bundle written by putArgs, so both stay at their defaults
     * (null and false) if the fragment is built without newInstance.
     */
    private String accid;
    private boolean isMySelf;
    private View rootView;

    private LoadAndRefreshView mLoadAndRefreshView;
    private ListView mListView;
    private RelativeLayout mEmptyRl;
    private ImageView mIvEmpty;
    private TextView mTvEmpty;
    private TextView mBtnEmpty;

    private GroupAdapter groupAdapter;
    private GroupSetManager groupSetManager;
    /**
     * Both lists are created on the first successful parse, so they stay null until then;
     * updateAllGroups checks each one for null.
     */
    private List<HuiXinHotGroupVo.ResultBean> createdGroupList;
    private List<HuiXinHotGroupVo.ResultBean> addedGroupList;
    /**
     * Created in onViewCreated, so show, beforeHidden and onFragmentChanged check it for null in
     * case they run before the view exists.
     */
    private HotGroupStockManager groupsStockManger;
    /**
     * Orders groups newest first by time. Any positive difference sorts o1 ahead of o2, any
     * negative one sorts it after, and equal times keep their relative order because
     * Collections.sort is stable.
     */
    private static Comparator<HuiXinHotGroupVo.ResultBean> comp = new Comparator<HuiXinHotGroupVo.ResultBean>() {
        @Override
        public int compare(HuiXinHotGroupVo.ResultBean o1, HuiXinHotGroupVo.ResultBean o2) {
            int retval = 0;
            // Example: o1.time = 200 and o2.time = 100 give lResult = 100 > 0, so the result is -1
            // and the group with time 200 comes first.
            long lResult = o1.time - o2.time;
            if (lResult == 0) {
                retval = 0;
            } else if (lResult > 0) {
                retval = -1;
            } else {
                retval = 1;
            }
            return retval;
        }
    };
    public static GroupFragment newInstance(String accid, boolean isMySelf) {
        GroupFragment instance = new GroupFragment();
        // The arguments go in through setBundle before the fragment is attached, so parseArgs can
        // read them in onCreate.
        instance.putArgs(accid, isMySelf);
        return instance;
    }

    private void putArgs(String accid, boolean isMySelf) {
        Bundle args = new Bundle();
        args.putString("accid", accid);
        args.putBoolean("isMySelf", isMySelf);
        setBundle(args);
    }

    private void parseArgs() {
        Bundle args = getBundle();
        if (args != null) {
            accid = args.getString("accid");
            isMySelf = args.getBoolean("isMySelf");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before onViewCreated, because the adapter constructor and both requests fired
        // by refresh read isMySelf and accid.
        parseArgs();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_personal_group, container, false);
        rootView = root;

        mLoadAndRefreshView = (LoadAndRefreshView) root.findViewById(R.id.loadAndRefreshView);
        mListView = (ListView) root.findViewById(R.id.listView);
        mEmptyRl = (RelativeLayout) root.findViewById(R.id.empty_rl);
        mIvEmpty = (ImageView) root.findViewById(R.id.iv_empty);
        mTvEmpty = (TextView) root.findViewById(R.id.tv_empty);
        mBtnEmpty = (TextView) root.findViewById(R.id.btn_empty);
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void refresh() {
        // Issues two independent asynchronous requests. Either may finish first, and each callback
        // updates only its own half of the adapter before re-checking the empty panel.
        getCreatedGroupList();
        getAddedGroupList();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter, the stock manager and the group-request helper are created on every view
        // creation, so a recreated view starts with a new adapter.
        groupSetManager = new GroupSetManager(getActivity());
        groupAdapter = new GroupAdapter(getActivity(), isMySelf);
        groupsStockManger = new HotGroupStockManager();
        groupAdapter.setGroupStockManager(groupsStockManger);

        // A zero divider height together with a white divider drawable means no visible separator
        // is drawn between rows.
        mListView.setDividerHeight(0);
        mListView.setDivider(new ColorDrawable(0xFFFFFFFF));
        mListView.setAdapter(groupAdapter);

        // Tells the stock manager whether the list is moving (any non-idle state counts as
        // scrolling) and which rows are visible.
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int state) {
                if (state == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    groupsStockManger.setListScroll(false);
                } else {
                    groupsStockManger.setListScroll(true);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                groupsStockManger.setScrollpostin(firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });
        // The adapter is also the row click listener, so click handling lives in GroupAdapter.
        mListView.setOnItemClickListener(groupAdapter);

        mBtnEmpty.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                Functions.statisticsUserAction("",21029);
                // A user with no phone number on record gets the real-name dialog instead of the
                // create-group screen.
                if (TextUtils.isEmpty(UserManager.getInstance().getPhoneNumber())) {
                    BBSRealNameDialog dlg = new BBSRealNameDialog(getActivity());
                    dlg.show();
                }else{
                    IMCreateTeamActivity.startActivity(getContext());
                }
            }
        });

        // Loads the data once the views and managers exist, because both callbacks touch the
        // adapter and the empty-panel views.
        refresh();
    }

    //我创建的群
    private void getCreatedGroupList() {
        groupSetManager.getCreatedGroup(accid, new GroupSetManager.HandleCallBack() {
            @Override
            public void handleResult(String code, String resultStr) {
                // Only the response code "0" counts as success; any other code leaves the
                // created-group data as it was.
                if (code.equals("0")) {
                    parseJsonFromCreate(resultStr);
                }
                // Runs on both success and failure, so a failed request still shows the empty
                // panel when the adapter holds nothing.
                updateEmptyView();
            }
        });
    }

    //解析我创建的群
    private void parseJsonFromCreate(String resultStr) {
        // An empty or null body is ignored, and the adapter keeps whatever it showed before.
        if (!TextUtils.isEmpty(resultStr)) {
            try {
                List<HuiXinHotGroupVo.ResultBean> result;
                Gson gson = new Gson();
                Type type = new TypeToken<List<HuiXinHotGroupVo.ResultBean>>() {
                }.getType();//获取泛型类型
                result = gson.fromJson(resultStr, type);

                if (createdGroupList == null) {
                    createdGroupList = new ArrayList<>();
                }
                // Clears and refills the same list object instead of replacing it, so the adapter
                // and updateAllGroups keep reading one shared instance.
                createdGroupList.clear();
                createdGroupList.addAll(result);
                Collections.sort(createdGroupList, comp);
                groupAdapter.setCreatedGroups(createdGroupList);

                updateAllGroups();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private void updateEmptyView() {
        // Decides from the adapter's total row count, which covers both created and joined groups.
        if (groupAdapter.getCount()==0){
            if (mEmptyRl.getVisibility() != View.VISIBLE) {
                mEmptyRl.setVisibility(View.VISIBLE);
            }
            // The wording and the create button depend on whose profile this is; the button is
            // hidden when viewing someone else.
            mTvEmpty.setText(isMySelf ? "您还没有创建或加入任何群组哦" : "TA还没有创建或加入任何群组哦");
            mBtnEmpty.setVisibility(isMySelf ? View.VISIBLE : View.GONE);
            mBtnEmpty.setText("立即创建");
        }else {
            if (mEmptyRl.getVisibility() != View.GONE) {
                mEmptyRl.setVisibility(View.GONE);
            }
            // With data present, the refresh view is told there is exactly one page.
            mLoadAndRefreshView.setTotalPage(1);
        }
    }

    @Override
    public void show() {
        super.show();
            if (groupsStockManger != null) {
                groupsStockManger.setShow(true);
            }
    }

    @Override
    public void beforeHidden() {
        super.beforeHidden();
            if (groupsStockManger != null) {
                groupsStockManger.setShow(false);
            }
    }

    //我加入的群组
    private void getAddedGroupList() {
        groupSetManager.getAddedGroup(accid, new GroupSetManager.HandleCallBack() {
            // Mirrors getCreatedGroupList for joined groups; the two callbacks can run in either
            // order.
            @Override
            public void handleResult(String code, String resultStr) {
                if (code.equals("0")) {
                    parseJsonFromAdd(resultStr);
                }
                updateEmptyView();
            }
        });
    }

    //解析我加入的群
    private void parseJsonFromAdd(String resultStr) {
        if (!TextUtils.isEmpty(resultStr)) {
            try {
                List<HuiXinHotGroupVo.ResultBean> result;
                Gson gson = new Gson();
                Type type = new TypeToken<List<HuiXinHotGroupVo.ResultBean>>() {
                }.getType();//获取泛型类型
                result = gson.fromJson(resultStr, type);

                if (addedGroupList == null) {
                    addedGroupList = new ArrayList<>();
                }
                // Same refill-in-place pattern as the created list, keeping one list instance for
                // the adapter.
                addedGroupList.clear();
                addedGroupList.addAll(result);
                Collections.sort(addedGroupList,comp);

                groupAdapter.setJoinedGroups(addedGroupList);
                updateAllGroups();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private void updateAllGroups() {
        // Builds a new list each time: created groups first, then joined ones. Each half is sorted
        // on its own, so the merged list is not sorted as a whole. For example, created times [5,
        // 1] plus joined times [9] give [5, 1, 9].
        List<HuiXinHotGroupVo.ResultBean> allGroups = new ArrayList<>();
        if (createdGroupList != null) {
            allGroups.addAll(createdGroupList);
        }
        if (addedGroupList != null) {
            allGroups.addAll(addedGroupList);
        }
        groupsStockManger.updateGroupList(allGroups);
    }

    @Override
    public View getScroolView() {
        return mListView;
    }

    @Override
    public void onFragmentChanged(boolean isPause) {
        super.onFragmentChanged(isPause);
        // A resume with the adapter already built clears the clicked-row marker and starts the
        // stock manager. A pause, or a resume before onViewCreated has built the adapter, stops it
        // and marks it hidden.
        if (!isPause && groupAdapter != null) {
            groupAdapter.clearClickTag(); //去掉点击状态
            if (groupsStockManger != null) {
                groupsStockManger.start();
                groupsStockManger.setShow(true);
            }
        } else {
            if (groupsStockManger != null) {
                groupsStockManger.stop();
                groupsStockManger.setShow(false);
            }
        }
    }
}

/*
 * Shows the list kept by GroupMoreManager.getSelfMoreVoList() as a vertical RecyclerView, with a
 * TitleIndicator tab strip above it, and keeps the two in step. onCreateView inflates the layout.
 * onActivityCreated binds the views, builds the tabs, registers for manager updates and asks for
 * the data if the manager holds none; show() repeats that request each time the fragment is shown.
 * Manager updates arrive in infoUpdate, which refreshes the adapter and rebuilds the tabs. Tapping
 * a tab scrolls the list, and the isScroll flag stops the scroll listener from moving the tab
 * selection back while that scroll runs.
 */
package com.android.dazhihui.ui.huixinhome.screen;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.huixinhome.GroupMoreManager;
import com.android.dazhihui.ui.huixinhome.adapter.SelfMoreAdapter;
import com.android.dazhihui.ui.huixinhome.model.SelfMoreVo;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.TitleIndicator;

import java.util.ArrayList;
import java.util.List;

public class HomeViewOtherFragment extends BaseFragment implements GroupMoreManager.SelfMoreMenuUpdateListener {
    private View view;
    private RecyclerView mRecyclerView;
    SelfMoreAdapter adapter;
    public static String TAG = "HomeViewOtherFragment";

    LinearLayoutManager mLayoutManager = null;
    private int childIndex = 0;
    TitleIndicator mTitleIndicator;

    public static HomeViewOtherFragment newInstance(Bundle bundle){
        HomeViewOtherFragment fragment = new HomeViewOtherFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Read from the "jsonUrl" argument and passed to getSelfMore whenever the manager's list is
     * empty; it stays null when the fragment has no arguments.
     */
    String jsonUrl = null;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle != null) {
            jsonUrl = bundle.getString("jsonUrl");
        }
        // view is assigned in onCreateView, which runs before onActivityCreated, so the children
        // can be looked up here.
        mRecyclerView = view.findViewById(R.id.recyclerview);
        mTitleIndicator = view.findViewById(R.id.title_indicator);
        mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        adapter = new SelfMoreAdapter(getActivity(), true);

        // Must run after mTitleIndicator is bound because it calls methods on it; at this point
        // the tabs reflect whatever the manager already holds, which may be nothing.
        initTabLayout();

        mRecyclerView.setAdapter(adapter);
        List<SelfMoreVo>
                selfMoreVoList = GroupMoreManager.getInstance().getSelfMoreVoList();

        // Registered before the fetch below is requested, so a list update caused by that fetch is
        // delivered to infoUpdate on this fragment.
        registRedDotListener();

        // A null list and an empty list are treated alike: both trigger a fetch, and a non-empty
        // list is used as cached.
        if (selfMoreVoList == null || selfMoreVoList.size() == 0) {
            GroupMoreManager.getInstance().getSelfMore(jsonUrl);
        }

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                RecyclerView.LayoutManager manager   = recyclerView.getLayoutManager();
                // isScroll is true for 500 ms after a tab tap, and list movement in that window
                // leaves the tab selection alone.
                if(!isScroll) {
                    if (manager != null && manager instanceof LinearLayoutManager) {
                        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) manager;
                        // Tab n matches list item n because initTabLayout adds one title per list
                        // entry, in list order. If no item is fully visible, for example one item
                        // taller than the screen, the first partly visible item is used instead.
                        int childIndex = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
                        if (childIndex == RecyclerView.NO_POSITION) {
                            childIndex = linearLayoutManager.findFirstVisibleItemPosition();

                        }

                        // The selection is only set when it differs, so the many onScrolled calls
                        // during one gesture do not reset the same tab repeatedly.
                        if (childIndex != RecyclerView.NO_POSITION && mTitleIndicator.getmSelectedTabIndex() != childIndex) {
                            mTitleIndicator.setCurrentItem(childIndex);
                        }
                    }
                }
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflated without a parent. The reference is kept so that show() and changeLookFace can
        // tell whether the view exists yet.
        view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_homeview_other, null);
        return view;
    }

    @Override
    public void show() {
        super.show();
        // show() can be called before onCreateView; with no view there is nothing to refresh yet.
        if(view == null){
            return;
        }
        List<SelfMoreVo>
                selfMoreVoList = GroupMoreManager.getInstance().getSelfMoreVoList();
        if (selfMoreVoList == null || selfMoreVoList.size() == 0) {
            GroupMoreManager.getInstance().getSelfMore(jsonUrl);
        }
    }

    @Override
    public void onDestroy() {
        // Removes this fragment from the GroupMoreManager singleton so that later updates no
        // longer call infoUpdate on a destroyed fragment.
        unRegistRedDotListener();
        super.onDestroy();
    }

    public void registRedDotListener(){
        GroupMoreManager.getInstance().addSelfMoreMenuUpdateListener(this);
    }

    public void unRegistRedDotListener(){
        GroupMoreManager.getInstance().removeSelfMoreMenuUpdateListener(this);
    }

    /**
     * 刷新列表数据
     */
    @Override
    public void infoUpdate() {
        // The adapter is refreshed first and the tabs are rebuilt afterwards, so the titles match
        // the new list; rebuilding also moves the selection back to tab 0.
        adapter.updateSelfMoreVoList();
        initTabLayout();
    }

    @Override
    public void changeLookFace(ColorScheme color) {
        super.changeLookFace(color);
        // With no view, mRecyclerView is still unbound, so nothing can be restyled.
        if (view == null) {
            return;
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if(mTitleIndicator != null) {
            mTitleIndicator.changeLookFace();
        }

        // Only BLACK and WHITE change the list background; any other scheme leaves it as it is.
        if (color != null) {
            switch (color) {
                case BLACK:
                    mRecyclerView.setBackgroundColor(-15526626);
                    break;
                case WHITE:
                    mRecyclerView.setBackgroundColor(-592138);
                    break;
            }
        }
    }

    /**
     * Uses each entry's getFname as a tab title, in list order; a null or empty list gives no
     * tabs. The selection is reset to index 0, and four tabs are shown at a time.
     */
    public void initTabLayout() {
        List<SelfMoreVo> list = GroupMoreManager.getInstance().getSelfMoreVoList();
        ArrayList<String> titles = new ArrayList<>();
        if (list != null && list.size() > 0) {
            for (SelfMoreVo vo : list) {
                titles.add(vo.getFname());
            }
        }

        childIndex = 0;
        mTitleIndicator.setTabDisplayNumber(4);
        mTitleIndicator.setChildList(titles, childIndex);
        mTitleIndicator.setOnTabReselectedListener(new TitleIndicator.OnTabReselectedListener() {
            @Override
            public void onTabReselected(int position) {
                if (mLayoutManager != null) {
                    smoothMoveToPosition(mRecyclerView, position);
                    // The flag is raised after the scroll starts and is cleared by a runnable
                    // posted on the indicator 500 ms later. If the scroll lasts longer than that,
                    // its tail can still move the tab selection.
                    isScroll = true;
                    mTitleIndicator.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isScroll = false;
                        }
                    },500);
                }
            }
        });
    }

    boolean isScroll = false;

    private int mToPosition;
    private boolean mShouldScroll;
    /**
     * Scrolls according to where the target sits among the attached children. Example: visible
     * positions 3 to 7 and target 5 give movePosition 2, and the list scrolls by that child's top
     * so item 5 lands at the top. A target of 1 or 10 lies outside that range and goes through
     * smoothScrollToPosition; the target-after-last case also stores mToPosition and sets
     * mShouldScroll.
     */
    private void smoothMoveToPosition(RecyclerView mRecyclerView, final int position){
        // 第一个可见位置
        int firstItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(0));
        // 最后一个可见位置
        int lastItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(mRecyclerView.getChildCount() - 1));
        if (position < firstItem){
            // 第一种可能:跳转位置在第一个可见位置之前
            mRecyclerView.smoothScrollToPosition(position);
        }else if (position <= lastItem){
            // 第二种可能:跳转位置在第一个可见位置之后
            int movePosition = position - firstItem;
            // The bounds check stops getChildAt from being called with an index that has no
            // attached child.
            if (movePosition >= 0 && movePosition < mRecyclerView.getChildCount()){
                int top = mRecyclerView.getChildAt(movePosition).getTop();
                mRecyclerView.smoothScrollBy(0, top);
            }
        }else{
            // 第三种可能:跳转位置在最后可见项之后
            mRecyclerView.smoothScrollToPosition(position);
            mToPosition = position;
            // 记录需要进行移动
            mShouldScroll = true;
        }
    }
}

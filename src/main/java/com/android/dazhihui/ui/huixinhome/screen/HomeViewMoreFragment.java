/*
 * Shows SelfMoreManager's menu items in a vertical RecyclerView, and can defer building the list
 * until the fragment becomes visible. Lazy loading is on unless the arguments set needLazy to
 * false. In that case the list is built in onActivityCreated; otherwise it is built on the first
 * visible call once the view exists. Setup registers for SelfMoreManager menu updates and
 * red-point pushes, and requests data when the cached list is empty. Updates refresh the adapter,
 * and onDestroy unregisters both listeners.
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
import com.android.dazhihui.ui.huixinhome.SelfMoreManager;
import com.android.dazhihui.ui.huixinhome.adapter.SelfMoreAdapter;
import com.android.dazhihui.ui.huixinhome.model.SelfMoreVo;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.adv.RedPointManager;

import java.util.List;

public class HomeViewMoreFragment extends BaseFragment implements SelfMoreManager.SelfMoreMenuUpdateListener {
    public static String TAG = "HomeViewMoreFragment";
    public static String NEED_LAZEY = "needLazy";

    //RecyclclerView 滚动方向
    LinearLayoutManager mLayoutManager;

    /**
     * Updated by setUserVisibleHint; the lazy path builds the list only while this is true.
     */
    public boolean mIsVisibleToUser = false;
    /**
     * Set only by setlazyLoad, so the lazy path runs initView at most once.
     */
    private boolean isPrepared;

    private View view;
    private RecyclerView recyclerview;
    private boolean isNeedLazy = true;
    private RedPointManager.RedPointListener mPushDot;
    SelfMoreAdapter adapter;

    public static HomeViewMoreFragment newInstance(Bundle bundle) {
        HomeViewMoreFragment fragment = new HomeViewMoreFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle != null){
            isNeedLazy = bundle.getBoolean(NEED_LAZEY,true);
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_homeview_more, null);
        setStatisticsPageName("15");
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Reset before the lazy attempt below, so the list can still be built here.
        isPrepared = false;

        recyclerview = (RecyclerView) view.findViewById(R.id.recyclerview);
        if(isNeedLazy){
            // If the visible hint arrived before the view existed, mIsVisibleToUser is already
            // true, and this call builds the list.
            setlazyLoad();
        }else{
            initView();
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        mIsVisibleToUser = isVisibleToUser;
        // This can arrive before onCreateView. view is then null, setlazyLoad does nothing, and
        // onActivityCreated catches up.
        if (isVisibleToUser && isNeedLazy) {
            setlazyLoad();
        }
    }

    @Override
    public void refresh() {
        super.refresh();
        adapter.updateSelfMoreVoList();
    }

    protected void setlazyLoad() {
        if (isPrepared)
            return;
        if (view != null && mIsVisibleToUser) {
            isPrepared = true;
            initView();
        }

    }

    private void initView() {
        mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerview.setLayoutManager(mLayoutManager);
        adapter = new SelfMoreAdapter(getActivity());
        recyclerview.setAdapter(adapter);
        // The cached list is read before the listeners are registered. An empty cache triggers
        // getSelfMore, and its result comes back through infoUpdate.
        List<SelfMoreVo> voList = SelfMoreManager.getInstance().getSelfMoreVoList();
        initRedDot();
        registRedDotListener();
        if(voList == null || voList.size() == 0){
            SelfMoreManager.getInstance().getSelfMore();
        }
        // Applies the current color scheme to the newly created adapter and list.
        changeLookFace(mLookFace);
    }

    public void show(){
        super.show();
        // isPrepared is set only on the lazy path, so with lazy loading off this re-request never
        // runs.
        if (view != null && isPrepared) {
            List<SelfMoreVo> voList = SelfMoreManager.getInstance().getSelfMoreVoList();
            if(voList == null || voList.size() == 0){
                SelfMoreManager.getInstance().getSelfMore();
            }
        }
    }


    @Override
    public void onDestroy() {
        unRegistRedDotListener();
        super.onDestroy();
    }


    /**
     * Replaces any earlier red-point listener, so repeated setup leaves only one registered.
     */
    private void initRedDot() {
        if (mPushDot != null) {
            RedPointManager.getInstance().removePushListener(mPushDot);
        }
        mPushDot = new RedPointManager.RedPointListener() {
            @Override
            public void showPushRedDot(int msgType) {
                // Only message type 10001 redraws the list; closePushRedDot ignores every type.
                if (msgType == 10001) {
                    adapter.notifyDataSetChanged();
                }
            }

            public void closePushRedDot(int msgType) {
            }
        };
    }

    // 注册红点
    public void registRedDotListener() {
        RedPointManager.getInstance().addPushListener(mPushDot);
        // Calls the listener once right away, so the list reflects the current red-point state as
        // soon as it is registered.
        mPushDot.showPushRedDot(10001);
        SelfMoreManager.getInstance().addSelfMoreMenuUpdateListener(this);
    }

    // 解注册红点
    public void unRegistRedDotListener() {
        RedPointManager.getInstance().removePushListener(mPushDot);
        SelfMoreManager.getInstance().removeSelfMoreMenuUpdateListener(this);
    }

    @Override
    public void infoUpdate() {
        // Called by SelfMoreManager when the menu changes; the adapter reloads its items.
        adapter.updateSelfMoreVoList();
    }

    @Override
    public void changeLookFace(ColorScheme mLookFace) {
        super.changeLookFace(mLookFace);
        if (adapter != null){
            adapter.notifyDataSetChanged();
        }
        if(mLookFace != null){
            // WHITE and BLACK each get a fixed background color; any other scheme leaves the
            // background as it is.
            switch (mLookFace){
                case WHITE:{
                    if(recyclerview != null) {
                        recyclerview.setBackgroundColor(0xFFF6F6F6);
                    }
                    break;
                }
                case BLACK:{
                    if(recyclerview != null) {
                        recyclerview.setBackgroundColor(0xFF13151E);
                    }
                    break;
                }
            }
        }
    }

    @Override
    public View getScroolView() {
        // Null until onActivityCreated has run.
        return recyclerview;
    }

}

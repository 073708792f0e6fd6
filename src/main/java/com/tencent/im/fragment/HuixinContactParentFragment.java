/*
 * Hosts the contacts screen. It inflates the layout, builds the header through the TitleCreator
 * callback, hides the search bar and attaches a HuixinContactsFragment child once.
 * onActivityCreated stores the activity before the header is created, because the header's click
 * listener opens the add-friend screen from that activity.
 */
package com.tencent.im.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.huixinhome.screen.HuixinAddFriendActivity;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.util.Functions;
import com.tencent.im.view.HuiXinHeader;

/**
 * 通讯录主界面
 */

public class HuixinContactParentFragment extends BaseFragment implements HuiXinHeader.TitleCreator {
    private HuiXinHeader mHuiXinHeader;
    /**
     * Child fragment found by its tag or created new in addContactFragment.
     */
    private HuixinContactsFragment fragment;
    private BaseActivity mActivity;
    private RelativeLayout mRlSearch;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.yixin_contact_list_fragment, container, false);
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The activity is cast to BaseActivity, which the add-friend launcher requires.
        mActivity = (BaseActivity) getActivity();
        initView();
        addContactFragment();
    }

    private void initView() {
        mHuiXinHeader = (HuiXinHeader) findView(com.ralviro.sdk.R.id.header);
        // create calls back into createTitleObj on this fragment to fill in the header's title,
        // style and listener.
        mHuiXinHeader.create(getContext(), this);
        mRlSearch = (RelativeLayout) findView(R.id.rl_search);
        // The search bar in the shared layout is hidden on this screen.
        mRlSearch.setVisibility(View.GONE);
    }


    private void addContactFragment() {
        // A new child is added unless one with the tag was already restored. The tag identifies the child in
        // the child fragment manager. Committing with state loss allowed keeps this from throwing
        // after the state has been saved.
        fragment = (HuixinContactsFragment) getChildFragmentManager().findFragmentByTag("dzh:IMContactListParentFragment");
        if (fragment != null) {
            return;
        }
        fragment = new HuixinContactsFragment();
        getChildFragmentManager().beginTransaction()
                .add(R.id.fragment_container, fragment, "dzh:IMContactListParentFragment")
                .commitAllowingStateLoss();
    }

    @Override
    public void createTitleObj(Context context, HuiXinHeader.TitleObjects obj) {
        obj.style= 16424;
        obj.mTitle = "通讯录";
        obj.mRightStr = "添加好友";

        obj.mListener = new HuiXinHeader.OnChildClickedListener() {
            @Override
            public boolean OnChildClick(View view) {
                // A tag of 0 closes the host activity. A tag of 3 logs event 20846 and opens the
                // add-friend screen. Any other tag does nothing, but the click is still reported
                // as handled.
                int tag =(Integer)view.getTag();
                switch (tag){
                    case 0:
                        getActivity().finish();
                        break;
                    case 3:
                        Functions.statisticsUserAction("", 20846);
                        HuixinAddFriendActivity.startActivity(mActivity);
                        break;
                }
                return true;
            }
        };
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void beforeHidden() {
        super.beforeHidden();
    }

    @Override
    public void changeLookFace(ColorScheme colorScheme) {
        // Colour scheme changes are forwarded only to the header.
        mHuiXinHeader.changeLookFace(colorScheme);
    }

    @Override
    public void getTitle(HuiXinHeader mHuiXinHeader) {

    }
}

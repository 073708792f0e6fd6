package com.tencent.im.live.widget;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Toast;

import com.android.dazhihui.richscan.Utils.PermissionRequester;

/**
 * A page of a ViewPager that learns when it is shown and hidden: onFragmentVisibleChange is
 * called once the page has its view and each time the pager selects or leaves it. Permission
 * results are handed on to the page's permission requester.
 */
public abstract class ViewPagerFragment extends Fragment {
    protected View rootView;
    /** Lets a page ask for its own runtime permissions; its results come back here. */
    protected PermissionRequester permissionUtil;
    private boolean isFragmentVisible;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (rootView == null) {
            return;
        }
        if (isVisibleToUser != isFragmentVisible) {
            isFragmentVisible = isVisibleToUser;
            onFragmentVisibleChange(isVisibleToUser);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = view;
        }
        super.onViewCreated(view, savedInstanceState);
        if (getUserVisibleHint() && !isFragmentVisible) {
            isFragmentVisible = true;
            onFragmentVisibleChange(true);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionUtil != null) {
            permissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * The page became visible (true) or was left (false).
     */
    protected void onFragmentVisibleChange(boolean isVisible) {
    }

    protected void showShortToast(String text) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
        }
    }
}

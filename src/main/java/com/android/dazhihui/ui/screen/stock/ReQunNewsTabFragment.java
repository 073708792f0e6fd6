/*
 * Hosts a pull-to-refresh tab page whose inner HomeNewsTabPageLayout uses this fragment as its
 * TabBuilder. onCreateView inflates a themed layout, wires the refresh callback and registers with
 * four singleton managers, and onDestroyView removes those same four registrations, so the two
 * must stay paired. Menu-config and left-data callbacks are passed on to the inner layout.
 * Location callbacks read the user's last stored location and put a short city or province label
 * into that layout. The first show() after the views exist asks once for fine-location permission
 * and records a grant in AppSettings2.
 */
package com.android.dazhihui.ui.screen.stock;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.UserManager.UserLocationListener;
import com.android.dazhihui.AppSettings2.LocationChangeListener;
import com.android.dazhihui.AppSettings2.ScreenId;
import com.android.dazhihui.ui.model.stock.FaXianMenuManager;
import com.android.dazhihui.ui.model.stock.LeftMenuConfigManager;
import com.android.dazhihui.ui.model.stock.LocationCityVo;
import com.android.dazhihui.ui.screen.AdvertBaseFragment;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.HomeNewsTabPageLayout;
import com.android.dazhihui.ui.widget.RefreshHomeNewsTabPageLayout;
import com.android.dazhihui.util.CommonUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.List;

public class ReQunNewsTabFragment extends AdvertBaseFragment implements UserLocationListener, LocationChangeListener, FaXianMenuManager.OnFaXianMenuConfigChangeListener, LeftMenuConfigManager.leftDataHaveListener, HomeNewsTabPageLayout.TabBuilder {

    public static String TAG = "ReQunNewsTabFragment";
    private View mRootView;
    RefreshHomeNewsTabPageLayout refreshScrollLayout;
    HomeNewsTabPageLayout scrollLayout;
    /**
     * Starts true and is cleared on the first request, so the permission prompt runs at most once
     * per fragment instance.
     */
    private boolean isRequestLocationPermission = true;

    {
        // This instance initializer sets the screen id before the constructor body and any
        // lifecycle method run.
        screenBase = ScreenId.SCREEN_GROUP_STORE_SUB_PAGE;
    }

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatisticsPageName("25");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Cloning the inflater with a ContextThemeWrapper applies the ZhiXunPageIndicator style
        // only to views in this layout, not to the activity theme.
        mRootView = inflater.cloneInContext(new ContextThemeWrapper(getActivity(), R.style.ZhiXunPageIndicator))
                .inflate(R.layout.home_news_tab_fragment, container, false);
        initView();
        // Each listener added here is removed in onDestroyView. A registration without its
        // matching removal would keep this fragment referenced by the singleton after its view is
        // gone.
        FaXianMenuManager.getInstance().addOnFaXianMenuConfigChangeListener(this);
        LeftMenuConfigManager.getInstace().addLeftDataHaveListener(this);
        AppSettings2.getInstance().addLocationChangeListener(this);
        UserManager.getInstance().addOnUserLocationChangeListener(this);

        // Applies the current scheme at once; changeLookFace returns early unless mRootView is
        // set, and it is set above.
        changeLookFace(mLookFace);
        return mRootView;
    }

    private void initView() {
        refreshScrollLayout = (RefreshHomeNewsTabPageLayout) mRootView.findViewById(R.id.refresh_scroll_layout);
        // Only a pull from the top starts a refresh.
        refreshScrollLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        scrollLayout = refreshScrollLayout.getRefreshableView();
        scrollLayout.setTabBuilder(this);
        refreshScrollLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<HomeNewsTabPageLayout>() {
            public void onRefresh(PullToRefreshBase<HomeNewsTabPageLayout> refreshView) {
                // Refreshes the selected child fragment, when there is one, and then the tab
                // layout itself.
                BaseFragment baseFragment = scrollLayout.getCurrentFragment();
                if (baseFragment != null) {
                    baseFragment.refresh();
                }
                scrollLayout.refresh();
                // The indicator is closed after a fixed 1500 ms, not when loading ends, so it can
                // disappear before new data arrives.
                refreshScrollLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshScrollLayout.onRefreshComplete();
                    }
                }, 1500);
            }
        });
    }

    @Override
    public void leftDataHave() {
        if (scrollLayout != null) {
            scrollLayout.leftDataHave();
        }
    }

    @Override
    public void onFaXianMenuConfigChange() {
        if (scrollLayout != null) {
            scrollLayout.onFaXianMenuConfigChange();
        }
    }

    public void show() {
        // Returns early when the fragment has no activity or its views are not built yet. In that
        // case super.show() and the permission request are skipped as well.
        if (getActivity() == null) {
            Log.d(TAG, "getActivity() = " + ((Object) null));
            return;
        }
        if (refreshScrollLayout == null) {
            return;
        }
        if (scrollLayout != null) {
            scrollLayout.show();
        }
        super.show();
        requestLocationPermission();

    }

    public void beforeHidden() {
        // Before onCreateView has run there is nothing to hide.
        if (mRootView == null) {
            return;
        }
        if (scrollLayout != null) {
            scrollLayout.beforeHidden();
        }
        super.beforeHidden();
    }

    public void changeLookFace(ColorScheme scheme) {
        if (mRootView == null) {
            return;
        }
        if (refreshScrollLayout != null) {
            refreshScrollLayout.changeLookFace(scheme);
        }
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public void onDestroyView() {

        FaXianMenuManager.getInstance().removeOnFaXianMenuConfigChangeListener(this);
        LeftMenuConfigManager.getInstace().removeLeftDataHaveListener(this);
        AppSettings2.getInstance().removeLocationChangeListener(this);

        UserManager.getInstance().removeOnUserLocationChangeListener(this);
        super.onDestroyView();
    }

    @Override
    public void onGetLocationCity(LocationCityVo vo) {
        updateLocationShow();
    }

    @Override
    public void onUserLocationChange(LocationCityVo.DataBean cityInfo) {
        updateLocationShow();
    }

    private void updateLocationShow() {
        // Reads the stored last location instead of the callback arguments, so both location
        // callbacks show the same value. City is preferred over province, and the fallback text is
        // used when both are empty.
        LocationCityVo.DataBean location = UserManager.getInstance().getmLastLocationInfo();
        if (location != null) {
            String city = "未知";
            if (!TextUtils.isEmpty(location.getCity())) {
                city = location.getCity();
            } else if (!TextUtils.isEmpty(location.getProvince())) {
                city = location.getProvince();
            }
            // Only the first two characters are shown. For example, a four-character city name is
            // cut to its first two characters.
            scrollLayout.getLocation_tv().setText(city.substring(0, 2));
        }
    }

    @Override
    public BaseFragment getBaseFragment() {
        // Gives the tab layout this fragment as its host.
        return this;
    }

    @Override
    public void setSubFragmentIndex(int index, int subIndex) {

    }

    private void requestLocationPermission() {
        if (!isRequestLocationPermission) {
            return;
        }
        // The flag is cleared before the version check, so a later show() never asks again, even
        // after a denial. The cast requires the host activity to be a BaseActivity.
        isRequestLocationPermission = false;
        //android 6.0自己申请权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ((BaseActivity) getActivity()).requestRunPermisssion(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new BaseActivity.PermissionCallback() {
                @Override
                public void onGranted() {
                    AppSettings2.getInstance().setLocationPermissionGranted(true);
                }

                @Override
                public void onDenied(List<String> permissions) {
                    // A denial opens the location-permission dialog, and no grant is recorded.
                    CommonUtils.showLocationPermissionDialog(getActivity());
                }
            });
        } else {
            // Below API 23 location permission comes with installation, so the grant is recorded
            // directly.
            AppSettings2.getInstance().setLocationPermissionGranted(true);
        }
    }
}

/*
 * Shows a tabbed pager whose tabs come from the menu list that MarketManager supplies. The inner
 * PageAdapter builds each tab's fragment lazily through createFragment, which picks the fragment
 * class from the menu item's type and id, and keeps the fragments in the child FragmentManager
 * under position-based tags. Red dots on the tab indicator are driven by
 * RedPointManager.stockRedPoints, FriendsRedManager and the listeners that addListener registers
 * and onDestroyView removes. Selecting a page records the current item, decides whether the login
 * button shows and clears that tab's dot. The location label shows the first two characters of the
 * chosen or located city.
 */
package com.android.dazhihui.ui.screen.stock;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.AppPreferences;
import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.ui.huixinhome.CityChooseManager;
import com.android.dazhihui.ui.huixinhome.FriendsRedManager;
import com.android.dazhihui.ui.huixinhome.HuiXinMsgRedManager;
import com.android.dazhihui.ui.huixinhome.screen.CityChooseActivity;
import com.android.dazhihui.ui.huixinhome.screen.YixinHomeFragment;
import com.android.dazhihui.ui.model.stock.CityConfigVo;
import com.android.dazhihui.ui.model.stock.LocationCityVo;
import com.android.dazhihui.ui.model.stock.MarketManager;
import com.android.dazhihui.ui.model.stock.MenuConfigVo;
import com.android.dazhihui.ui.model.stock.RedPointVo;
import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager;
import com.android.dazhihui.ui.screen.AdvertBaseFragment;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.BrowserFragment;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.stock.market.MarketListScreenFragment;
import com.android.dazhihui.ui.widget.DzhMainHeader;
import com.android.dazhihui.ui.widget.HomeHuixinTabPagerLayout;
import com.android.dazhihui.ui.widget.adv.RedPointManager;
import com.android.dazhihui.util.CommonUtils;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.android.dazhihui.util.StringUtils;
import com.android.dazhihui.HuiXinLoginManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.fragment.HuixinHomeGroupFragment;
import com.tencent.im.util.MD5;

import java.util.ArrayList;
import java.util.List;

public class HuixinHomeTabFragment extends AdvertBaseFragment implements OnClickListener, UserManager.UserLocationListener, AppSettings2.LocationChangeListener, FriendsRedManager.OnFriendsRedChangeListener, HuiXinMsgRedManager.OnHuiXinMsgRedChangeListener {
    /**
     * createFragment maps this value to ReQunNewsTabFragment and the value plus one to
     * AttentionTabFragment. The plus-one tab also gets the friend-based red-dot handling instead
     * of the stockRedPoints lookup.
     */
    public static final int REQUN_ID = 1552;//热群推荐的id 1553 我的关注
    public static String TAG = "HuixinHomeTabFragment";
    private DzhMainHeader dzhMainHeader;
    private View location_ll;// 定位的位置
    private View login_ll;
    private View search_huixin;// 搜索

    private View mRootView;

    /**
     * Assigned only in onPageSelected, so it is null until the first selection.
     * updateTencentSDKOffLineUI treats null the same as the 161 tab.
     */
    private MenuConfigVo.FirstMenuItem mCurMenuItem;//当前显示的item

    /**
     * Last selected position whose item is not id 1558. It starts at 0, and onPageSelected jumps
     * back here after opening the 1558 link.
     */
    private int mLastPosition;
    /**
     * Kept so that removeListener can unregister the same instance that initData added.
     */
    private HuiXinLoginManager.SdkLoginListener mSdkLoginListener;

    private HomeHuixinTabPagerLayout home_layout;
    private TextView location_tv;

    /**
     * 顶部的数据
     */
    private List<MenuConfigVo.FirstMenuItem> mFirstMenuList = new ArrayList<>();
    /**
     * Created in initView. scrollToUnReadPosition reads its current primary fragment.
     */
    PageAdapter mPageAdapter;

    /**
     * Built in setRedDot. It must exist before addListener registers it and calls it.
     */
    private RedPointManager.RedPointListener mPushDot;

    /**
     * show方法调用时，传递的值，但是show方法进行懒加载，所以此时可能view还没有创建出来
     *
     * @param menuIndex    一级栏目的index
     * @param subMenuIndex 二级栏目的index
     */
    @Override
    public void setSubFragmentIndex(int menuIndex, int subMenuIndex) {
        // With the view built, the pager switches with animation, and an out-of-range menuIndex
        // falls back to 0 (menuIndex 7 with 5 tabs shows tab 0). Either index being -1 cancels the
        // switch. subMenuIndex is only checked for -1. Before the view exists, the menu index is
        // stored in MainContainer unchecked.
        if (home_layout != null) {
            if (menuIndex == -1 || subMenuIndex == -1) {
                return;
            }
            if (mFirstMenuList != null && menuIndex >= mFirstMenuList.size()) {
                menuIndex = 0;
            }
            home_layout.showPageIndexWithAnim(menuIndex);
        } else {
            MainContainer.setmTabIndex(menuIndex);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatisticsPageName("10");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating through a themed clone applies the indicator style to the views in this layout
        // without changing the activity's theme.
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.ZhiXunPageIndicator);
        LayoutInflater creatorLayoutInflater = inflater.cloneInContext(contextThemeWrapper);
        mRootView = creatorLayoutInflater.inflate(R.layout.huixin_home_tab_fragment, container, false);
        dzhMainHeader = (DzhMainHeader) mRootView.findViewById(R.id.dzhMainHeader);
        List<String> list = new ArrayList<>();
        list.add("慧信");
        dzhMainHeader.setType(getActivity(), 13, list);

        // Order matters here. updataTab must fill mFirstMenuList before initView builds the
        // adapter, and setRedDot must create mPushDot before addListener uses it.
        requestLocationPermission();

        updataTab();
        initView();
        initData();
        changeLookFace(mLookFace);//修改头部
        updateRedDot();
        setRedDot();
        addListener();
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateTencentSDKOffLineUI();
    }

    /**
     * 判断地址位置的权限
     */
    private void requestLocationPermission() {
        // Runtime permissions exist from API 23. On a grant, location is enabled in AppSettings2,
        // and on a denial a dialog is shown. Below API 23 location is enabled directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ((BaseActivity) getActivity()).requestRunPermisssion(
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    new BaseActivity.PermissionCallback() {

                        @Override
                        public void onGranted() {
                            AppSettings2.getInstance().setLocationEnabled(true);
                        }

                        @Override
                        public void onDenied(List<String> permission) {
                            CommonUtils.showLocationPermissionDialog(getActivity());
                        }
                    }
            );
        } else {
            AppSettings2.getInstance().setLocationEnabled(true);
        }
    }

    private void initData() {
        // After every SDK login result, whether it succeeded or not, the login button visibility
        // is recomputed.
        HuiXinLoginManager.getInstance().addSdkLoginListener(mSdkLoginListener = new HuiXinLoginManager.SdkLoginListener() {
            @Override
            public void onSDKLogin(boolean ok, int error_code, String error_msg) {
                updateTencentSDKOffLineUI();
            }
        });
    }

    /**
     * 填充数据
     */
    private void updataTab() {
        // Clearing and refilling in place, instead of assigning a new list, keeps the instance
        // that the adapter and listeners read.
        mFirstMenuList.clear();
        mFirstMenuList.addAll(MarketManager.get().getHuixinFirstMenuItemList());

        List<String> titles = new ArrayList<>();
        for (int i = 0; i < mFirstMenuList.size(); i++) {
            MenuConfigVo.FirstMenuItem data = mFirstMenuList.get(i);
            // Only the first menu item's countid is reported as a user action.
            if (i == 0 && data != null)
                Functions.statisticsUserAction("", data.countid);
            if (data != null) {
                titles.add(data.fname);
            }
        }
    }

    private void initView() {
        home_layout = (HomeHuixinTabPagerLayout) mRootView.findViewById(R.id.home_layout);
        // The child fragment manager makes the tab fragments belong to this fragment's lifecycle.
        mPageAdapter = new PageAdapter(getChildFragmentManager());
        home_layout.setPagerData(mPageAdapter, mPageChangListener);

        login_ll = mRootView.findViewById(R.id.login_ll);
        login_ll.setOnClickListener(this);

        search_huixin = mRootView.findViewById(R.id.search_huixin);
        search_huixin.setOnClickListener(this);

        location_ll = mRootView.findViewById(R.id.location);
        // Does the same as the location branch of onClick, but without the isClickAllow two-second
        // throttle. The city listener is set statically on CityChooseActivity before launch, so
        // the selection comes back through that callback.
        location_ll.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                Functions.statisticsUserAction("", 21089);
                CityChooseActivity.setmSelectLocationCityListener(new CityChooseActivity.SelectLocationCityListener() {
                    @Override
                    public void onSelectLocationCityChange(CityConfigVo.DataBean.ProvincesBean.CitysBean citysBean) {
                        // Shows only the first two characters, so a city named 北京市 shows as 北京.
                        // The name needs at least two characters for substring(0, 2).
                        location_tv.setText(citysBean.getCitysName().substring(0, 2));
                        LocationCityVo.DataBean dataBean = new LocationCityVo.DataBean(citysBean.getCitysName(), citysBean.getCurProvinceName());
                        UserManager.getInstance().setmLocationInfo(dataBean);
                        CityChooseManager.getInstance().callListeners(citysBean);
                    }
                });
                Intent intent = new Intent();
                intent.setClass(HuixinHomeTabFragment.this.getContext(), CityChooseActivity.class);
                HuixinHomeTabFragment.this.getContext().startActivity(intent);
            }
        });

        location_tv = (TextView) mRootView.findViewById(R.id.locationtv);
        // Clicks on the label go through onClick and so are throttled.
        location_tv.setOnClickListener(this);
    }


    /*
	 *根据登录状态更新登录按钮的显示
	 */
    public void updateTencentSDKOffLineUI() {
        // is_mini_login is true when neither the app login nor the IM login is active.
        // is_mini_token is true when the stored user name or MD5 password is empty. For example, a
        // logged-out user with a stored name but an empty password gets both flags true.
        boolean is_mini_login = !UserManager.getInstance().isLogin() && !HuiXinLoginManager.getInstance().isImLoggedIn();
        boolean is_mini_token = TextUtils.isEmpty(UserManager.getInstance().getUserName()) || TextUtils.isEmpty(UserManager.getInstance().getUserMD5Pwd());

        if (is_mini_login && is_mini_token) { // 未登录且本地没有账号信息时，在161栏目显示登录按钮
            // The button is visible only when both flags hold and the current item is null or has
            // id 161. Every other case hides it.
            if (mCurMenuItem != null && mCurMenuItem.id != 161)
                login_ll.setVisibility(View.GONE);
            else
                login_ll.setVisibility(View.VISIBLE);
        } else {
            login_ll.setVisibility(View.GONE);
        }
    }

    @Override
    public void show() {
        super.show();
        // show can arrive while the fragment is not attached to an activity. In that case the
        // login button is left untouched.
        if (getActivity() == null) {
            Log.d(TAG, "getActivity() = " + null);
            return;
        }
        updateTencentSDKOffLineUI();
    }

    @Override
    public void beforeHidden() {
        // Skips the base hide logic if the view was never created.
        if (mRootView == null) {
            return;
        }
        super.beforeHidden();
    }

    @Override
    public void onHuiXinMsgRedChange() {
        setHuiXinMsgRedNum(HuiXinMsgRedManager.getInstance().getAllUnreadNum());
    }


    /**
     * The call with type 10006 computes all tab dots once right after registration, without
     * waiting for the first push notification.
     */
    public void addListener() {
        FriendsRedManager.getInstance().addOnFriendsRedChangeListener(this);
        HuiXinMsgRedManager.getInstance().addOnHuiXinMsgRedChangeListener(this);
        RedPointManager.getInstance().addRedPointListener(mPushDot);
        //首次启动直接检测所有红点
        mPushDot.showPushRedDot(10006);
    }

    /**
     * Called from onDestroyView. It also removes the SDK login listener that initData added, so
     * every listener added during view creation is dropped.
     */
    public void removeListener() {
        FriendsRedManager.getInstance().removeOnFriendsRedChangeListener(this);
        HuiXinMsgRedManager.getInstance().removeOnHuiXinMsgRedChangeListener(this);
        RedPointManager.getInstance().removeRedPointListener(mPushDot);
        HuiXinLoginManager.getInstance().removeSdkLoginListener(mSdkLoginListener);
    }

    private void setRedDot() {
        // Reacts only to type 10006. Tab id 161 is skipped, and the plus-one tab defers to
        // updateCricleRedDot. Every other tab asks hasRedPoint about its item. When stockRedPoints
        // is empty the call is skipped and the dot is removed.
        mPushDot = new RedPointManager.RedPointListener() {
            @Override
            public void showPushRedDot(int type) {
                if (type == 10006) {
                    for (int i = 0; i < mFirstMenuList.size(); i++) {
                        boolean b = false;
                        if (mFirstMenuList.get(i).id == 161) { // 161 不处理红点
                            continue;
                        } else if (mFirstMenuList.get(i).id == REQUN_ID + 1) {
                            updateCricleRedDot();
                        } else {
                            if (RedPointManager.stockRedPoints.size() > 0) {
                                b = RedPointManager.getInstance().hasRedPoint(RedPointManager.stockRedPoints, mFirstMenuList.get(i));
                            }
                            if (b == true) {
                                home_layout.getmIndicator().setRedDot(i);
                            } else {
                                home_layout.getmIndicator().removeRedDot(i);
                            }
                        }
                    }
                }
            }
        };
    }

    /**
     * For the plus-one tab, the dot is shown when FriendsRedManager has a non-empty friend red URL
     * for the current user, and removed otherwise.
     */
    public void updateCricleRedDot() {
        if (home_layout.getmIndicator() != null && mFirstMenuList != null) {
            for (int i = 0; i < mFirstMenuList.size(); i++) {
                if (mFirstMenuList.get(i).id == REQUN_ID + 1) {
                    if (!TextUtils.isEmpty(FriendsRedManager.getInstance().getCurrentUserFriendRedUrl())) {
                        home_layout.getmIndicator().setRedDot(i);
                    } else {
                        home_layout.getmIndicator().removeRedDot(i);
                    }
                }
            }
        }
    }


    /**
     * Runs on page selection. Invalid positions and a missing layout are ignored.
     */
    private void removeRedDot(int position) {
        if ((home_layout == null) || (mFirstMenuList == null) || position < 0 || position >= mFirstMenuList.size())
            return;
        // stockRedPoints is keyed by the countid as a string, so countid 2001 is looked up as
        // "2001".
        String countId = "" + mFirstMenuList.get(position).countid;
        if (mFirstMenuList.get(position).id == 161) { // 161 不处理红点
        } else if (mFirstMenuList.get(position).id == REQUN_ID + 1) {
            // For the plus-one tab, the friend red state is cleared instead of a stock point.
            onclickCricleItem(position);
        } else {
            // For a stock tab, the point's getVs() value is stored in preferences under
            // DzhPublicRedPoint with the countid as key. The key is then deleted from the map and
            // every tab's dot is recomputed.
            if (RedPointManager.stockRedPoints.containsKey(countId)) {
                RedPointVo vo = RedPointManager.stockRedPoints.get(countId);
                if (vo != null)
                    AppPreferences.getInstance().putString2("DzhPublicRedPoint", countId, vo.getVs());
                RedPointManager.stockRedPoints.remove(countId);
                updateRedDot();
            }
        }
    }

    /**
     * 更新红点
     */
    public void updateRedDot() {
        // A stock tab shows a dot when its own countid or any sub-menu countid is a key in
        // stockRedPoints. For example, a tab with countid 100 and subnames 101 and 102 gets a dot
        // if the map holds "102". The plus-one tab goes through setHuiXinMsgRedNum instead.
        if (home_layout == null || mFirstMenuList == null) {
            return;
        }
        boolean isShowRedDot;
        for (int i = 0; i < mFirstMenuList.size(); i++) {
            isShowRedDot = false;
            if (mFirstMenuList.get(i).id == REQUN_ID + 1) {
                setHuiXinMsgRedNum(HuiXinMsgRedManager.getInstance().getAllUnreadNum());
            } else {
                int countId = mFirstMenuList.get(i).countid;
                List<MenuConfigVo.FirstMenuItem> subMenuList = mFirstMenuList.get(i).subnames;

                if (RedPointManager.stockRedPoints.containsKey(String.valueOf(countId))) {
                    isShowRedDot = true;
                } else if (subMenuList != null && subMenuList.size() > 0) {
                    for (MenuConfigVo.FirstMenuItem subMenu : subMenuList) {
                        if (RedPointManager.stockRedPoints.containsKey(String.valueOf(subMenu.countid))) {
                            isShowRedDot = true;
                            break;
                        }
                    }
                }

                if (isShowRedDot) {
                    home_layout.getmIndicator().setRedDot(i);
                } else {
                    home_layout.getmIndicator().removeRedDot(i);
                }
            }
        }
        // After all tabs are recomputed, RedPointManager is notified with type 10006, the same
        // type that mPushDot reacts to.
        RedPointManager.getInstance().notifyPushRedDot(10006);
    }

    private void onclickCricleItem(int position) {
        // Rechecks the id, so calling this with any other tab does nothing.
        boolean cricle_red = mFirstMenuList.get(position).id == REQUN_ID + 1;
        if (cricle_red)
            removeCricleRedDot(position);

    }

    private void removeCricleRedDot(int position) {
        if ((home_layout.getmIndicator() == null) || (mFirstMenuList == null) || position < 0 || position >= mFirstMenuList.size())
            return;

        // Clears the friend red state only when a URL is currently present.
        boolean isFriendRed = mFirstMenuList.get(position).id == (REQUN_ID + 1) && !TextUtils.isEmpty(FriendsRedManager.getInstance().getCurrentUserFriendRedUrl());
        if (isFriendRed) {
            FriendsRedManager.getInstance().clearCurrentUserFriendRed();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        int id = v.getId();
        // Both location views share this branch. A rejected click returns without any other
        // effect.
        if (id == R.id.location || id == R.id.locationtv) {
            if (isClickAllow()) {
                Functions.statisticsUserAction("", 21089);
                CityChooseActivity.setmSelectLocationCityListener(new CityChooseActivity.SelectLocationCityListener() {
                    @Override
                    public void onSelectLocationCityChange(CityConfigVo.DataBean.ProvincesBean.CitysBean citysBean) {
                        location_tv.setText(citysBean.getCitysName().substring(0, 2));
                        LocationCityVo.DataBean dataBean = new LocationCityVo.DataBean(citysBean.getCitysName(), citysBean.getCurProvinceName());
                        UserManager.getInstance().setmLocationInfo(dataBean);
                        CityChooseManager.getInstance().callListeners(citysBean);
                    }
                });
                Intent intent = new Intent();
                intent.setClass(HuixinHomeTabFragment.this.getContext(), CityChooseActivity.class);
                HuixinHomeTabFragment.this.getContext().startActivity(intent);
            } else {
                return;
            }
        } else if (id == R.id.login_ll) {
            // Opens the login screen from the button that updateTencentSDKOffLineUI shows.
            Intent intent = new Intent(getContext(), LoginMainScreen.class);
            getActivity().startActivity(intent);
        } else if (id == R.id.search_huixin) {
            Functions.statisticsUserAction("", 20512);
            Intent intent = new Intent();
            intent.setClass(getContext(), SearchHuiXinHomeScreen.class);
            Bundle bundle = new Bundle();
            // The search screen receives search type 11 in its extras.
            bundle.putInt("searchType", 11);
            intent.putExtras(bundle);
            getContext().startActivity(intent);
        }
    }

    /**
     * 设置慧信tab中间部分的标题
     */
    public void setHuiXinMiddleText(String title) {
        if (dzhMainHeader != null) {
            dzhMainHeader.setHuiXinMiddleText(title);
        }
    }

    /**
     * Starts at construction time, so a location click within two seconds of the fragment being
     * created is also rejected.
     */
    private long mLastSwitchTime = SystemClock.uptimeMillis();

    private boolean isClickAllow() {
        long now = SystemClock.uptimeMillis();
        // Math.abs makes the check depend only on the gap. For example, if a click is accepted at
        // 10000 ms, a click at 11500 ms is rejected with the timestamp unchanged, and one at 12001
        // ms is accepted.
        boolean allow = Math.abs(now - mLastSwitchTime) > 2000;
        if (allow) {
            mLastSwitchTime = now;
        }
        return allow;
    }

    @Override
    public void onGetLocationCity(LocationCityVo locationCityVo) {
        updateLocationShow();
    }

    @Override
    public void onUserLocationChange(LocationCityVo.DataBean dataBean) {
        updateLocationShow();
    }

    /**
     * The city is preferred, then the province, else 未知. A null location leaves the label
     * unchanged. For example, 上海市 shows 上海, and each candidate needs at least two characters for
     * substring(0, 2).
     */
    private void updateLocationShow() {
        LocationCityVo.DataBean curDataBean = UserManager.getInstance().getmLastLocationInfo();
        if (curDataBean != null) {
            String address = "未知";
            if (!TextUtils.isEmpty(curDataBean.getCity())) {
                address = curDataBean.getCity();
            } else if (!TextUtils.isEmpty(curDataBean.getProvince())) {
                address = curDataBean.getProvince();
            }
            location_tv.setText(address.substring(0, 2));
        }
    }

    @Override
    public void onFriendsRedChange() {
        // Only the plus-one tab's dot is recomputed. Stock dots stay as they are.
        updateCricleRedDot();
    }

    /**
     * Returns a new fragment for the tab at position. An out-of-range position or a null item
     * gives the default market list. Types 4 and 5 become a BrowserFragment only when the link
     * type is neither "0" nor "1", and otherwise stay the default. Other types are chosen by id.
     */
    public BaseFragment createFragment(int position) {
        MenuConfigVo.FirstMenuItem menuItem = null;
        if (mFirstMenuList != null && position < mFirstMenuList.size() && position >= 0) {
            menuItem = mFirstMenuList.get(position);
        }
        BaseFragment fm = MarketListScreenFragment.newInstance(null);//默认
        if (menuItem == null)
            return fm;
        String url = menuItem.urlPath;
        String fname = menuItem.fname;
        String linktype = "0";
        if (menuItem.type == 4 || menuItem.type == 5) {
            // manageUrl returns the link type at index 0 and the rewritten URL at index 1.
            String[] result = LinkageJumpUtil.manageUrl(url, "");
            url = result[1];
            linktype = result[0];

            if (menuItem.type == 5) {
                url = SelfSelectedStockManager.getInstance().appendSpecialBrowseStockVector(url);
            } else if (menuItem.type == 4) {
                if (menuItem.fname.equals("新股")) {
                    // a/b becomes a/b?kjsg=1, and a/b?x=1 becomes a/b?x=1&kjsg=1. Only the type 4
                    // item named 新股 gets this parameter.
                    if (url.contains("?")) {
                        url += "&kjsg=1";
                    } else {
                        url += "?kjsg=1";
                    }
                }
            }
            if (!linktype.equals("0") && !linktype.equals("1")) {
                // For id 1662, the URL is replaced with the openIdLoginUrl prefix plus query
                // parameters built from the device id, nickname, a fixed icon, the source and a
                // sign.
                if (menuItem.id == 1662) {
                    String idfv = "app" + AppSettings2.DeviceIdentity.getDeviceId();
                    // A logged-in user gives the nickname and a guest gives 游客用户. An empty
                    // nickname falls back to the user name, and the result is URL-encoded.
                    String nickname = UserManager.getInstance().isLogin() ? UserManager.getInstance().getNickName() : "游客用户";
                    nickname = TextUtils.isEmpty(nickname) ? UserManager.getInstance().getUserName() : nickname;
                    nickname = StringUtils.encodeUrlParameter(nickname);
                    String headimgurl = "https://oss.example/logo.png";
                    String source = "sampleapp";
                    // The sign is the uppercased MD5 of the device-based openid joined with a
                    // fixed suffix.
                    String sign = MD5.getStringMD5(idfv + "web.example").toUpperCase();
                    int isLogin = UserManager.getInstance().isLogin() ? 1 : 0;
                    url = String.format(NetworkConfig.openIdLoginUrl + "openid=%s&nickname=%s&headimgurl=%s&source=%s&sign=%s&isLogin=%d", idfv, nickname, headimgurl, source, sign, isLogin);
                }
                fm = BrowserFragment.newInstance(url, fname, null, Color.TRANSPARENT, false);
                // On API 19 and above, the flag is set at creation. The adapter later calls the
                // close and open acceleration methods as the fragment is reattached or made
                // primary.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    ((BrowserFragment) fm).closeHardAceewareAccelerate = true;
                }
                if (menuItem.type == 5)
                    ((BrowserFragment) fm).isHuiTouGu = true;
                ((BrowserFragment) fm).setNeedPullRefesh(false);
            }

        } else {
            // The inclusive range from 3000 to 4000 is checked before any specific id, so an id
            // inside it never reaches the switch.
            if (menuItem.id <= 4000 && menuItem.id >= 3000) {
                fm = HuixinHomeGroupFragment.newInstance(menuItem.urlPath);
            } else if (menuItem.id == 1558) {
                // 1558 keeps the default page: its link opens when its tab is selected (onPageSelected)
            } else if (menuItem.id == 161) {
                fm = new YixinHomeFragment();
            } else {
                switch (menuItem.id) {
                    case REQUN_ID:
                        fm = new ReQunNewsTabFragment();
                        break;
                    case REQUN_ID + 1:
                        fm = AttentionTabFragment.newInstance();
                        break;
                    case 10002://正在直播
                        fm = new LiveListFragment();
                        break;
                    case 10003:
                        fm = new HuixinGroupShopFragment();
                        break;
                    default:
                        // Any id not matched above gets a news list built from the item's type,
                        // URL and name, with ad pcode 0.
                        NewsListFragment fragment = NewsListFragment.newInstance(menuItem.type, url, menuItem.fname, true);
                        fragment.setAdsPcode(0);
                        fm = fragment;
                }
            }
        }
        return fm;
    }

    @Override
    public void changeLookFace(ColorScheme colorScheme) {
        // Look changes can arrive before the view is built, so they are ignored until then.
        if (mRootView == null || dzhMainHeader == null)
            return;
        dzhMainHeader.changeLookFace();
    }

    private OnPageChangeListener mPageChangListener = new OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Empty or out-of-range selections are ignored, so mCurMenuItem is only ever set to a
            // real list entry.
            if (mFirstMenuList == null || mFirstMenuList.size() == 0) {
                return;
            }
            if (mFirstMenuList.size() <= position) {
                return;
            }
            mCurMenuItem = mFirstMenuList.get(position);
            // Tab id 161 switches the layout to its IM header view, and every other tab uses the
            // recommend view.
            if (mCurMenuItem != null && mCurMenuItem.id == 161) {
                home_layout.showIMTabView();
            } else {
                home_layout.showRecommendTabView();
            }
            if (mCurMenuItem != null) {
                Functions.statisticsUserAction("", mCurMenuItem.countid);
            }
            // mLastPosition is not updated for 1558, so the pager returns to the tab selected
            // before it. mCurMenuItem still holds the 1558 item after this jump.
            if (mCurMenuItem.id == 1558) {// 1558 跳转链接后停留在上一个栏目
                LinkageJumpUtil.goNextUrl(getActivity(), null, mCurMenuItem.urlPath, null);
                home_layout.showPageIndex(mLastPosition);
            } else {
                mLastPosition = position;
            }
            // Only the 161 tab can show the login button. Other tabs hide it directly instead of
            // rechecking login state.
            if (mCurMenuItem.id != 161) {
                login_ll.setVisibility(View.GONE);
            } else {
                updateTencentSDKOffLineUI();
            }

            // The index is stored in MainContainer first, then the selected tab's red dot is
            // cleared.
            MainContainer.setmTabIndex(position);
            removeRedDot(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Listeners are removed before the base call, so manager callbacks stop before the views
        // they update are released.
        removeListener();
        super.onDestroyView();
    }

    public void scrollToUnReadPosition() {
        // The lifecycle guards make the call a no-op once the fragment is detached or its activity
        // is finishing.
        if (getActivity() == null || getActivity().isFinishing() || isDetached() || !isAdded())
            return;
        Fragment fragment = mPageAdapter.getCurrentFrament();
        // Only a YixinHomeFragment as the current primary page is scrolled. Any other page type is
        // ignored.
        if (fragment != null && fragment instanceof YixinHomeFragment) {
            YixinHomeFragment homeFragment = (YixinHomeFragment) fragment;
            homeFragment.scrollToUnReadPosition();
        }
    }

    public void setHuiXinMsgRedNum(long msgRedNum) {

    }

    /**
     * viewpager适配器
     */
    public class PageAdapter extends PagerAdapter {
        private FragmentManager mFragmentManager;
        private FragmentTransaction mCurTransaction = null;
        private Fragment mCurrentPrimaryItem = null;

        public PageAdapter(FragmentManager fm) {
            mFragmentManager = fm;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Assumes the position is within mFirstMenuList.
            return mFirstMenuList.get(position).fname;
        }

        /**
         * 返回一个panel的界面
         */
        public Fragment getItem(int position) {
            // Out-of-range positions get the default market list instead of failing.
            if (mFirstMenuList != null && position < mFirstMenuList.size() && position >= 0) {
                return createFragment(position);
            } else {
                return MarketListScreenFragment.newInstance(null);
            }

        }

        public Fragment getCurrentFrament() {
            return mCurrentPrimaryItem;
        }

        private String makeFragmentName(int position) {
            // Position 2 gives the tag dzh:zhixuan:2.
            return "dzh:zhixuan:" + position;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // One transaction is opened lazily and shared by every destroyItem and instantiateItem
            // call until finishUpdate.
            if (mCurTransaction == null) {
                mCurTransaction = mFragmentManager.beginTransaction();
            }
            mCurTransaction.detach((Fragment) object);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            if (mCurTransaction != null) {
                // commitAllowingStateLoss lets the commit happen after state is saved without
                // throwing. Executing pending transactions right away gives the attached fragments
                // their views before isViewFromObject is asked.
                mCurTransaction.commitAllowingStateLoss();
                mCurTransaction = null;
                mFragmentManager.executePendingTransactions();
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (mCurTransaction == null) {
                mCurTransaction = mFragmentManager.beginTransaction();
            }
            final String name = makeFragmentName(position);
            Fragment fragment = mFragmentManager.findFragmentByTag(name);
            if (fragment != null) {
                // A fragment found by tag is reattached instead of recreated. A browser fragment
                // has acceleration turned off until it becomes primary again.
                mCurTransaction.attach(fragment);
                if (fragment instanceof BrowserFragment) {
                    ((BrowserFragment) fragment).closeHardAceewareAccelerate();
                }
            } else {
                fragment = getItem(position);
                if (fragment != null) {
                    // New fragments start hidden and without menu. setPrimaryItem makes only the
                    // current one visible.
                    fragment.setMenuVisibility(false);
                    fragment.setUserVisibleHint(false);
                }
                mCurTransaction.add(container.getId(), fragment, name);
            }

            return fragment;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // A page matches an object when that fragment's root view is the given view.
            return ((Fragment) object).getView() == view;
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position,
                                   Object object) {
            // On a page change, the old primary loses its menu and visible hint and the new one
            // gains them. The new one is remembered for getCurrentFrament, and a browser fragment
            // turns acceleration on.
            Fragment fragment = (Fragment) object;
            if (fragment != mCurrentPrimaryItem) {
                if (mCurrentPrimaryItem != null) {
                    mCurrentPrimaryItem.setMenuVisibility(false);
                    mCurrentPrimaryItem.setUserVisibleHint(false);
                }
                if (fragment != null) {
                    fragment.setMenuVisibility(true);
                    fragment.setUserVisibleHint(true);
                }
                mCurrentPrimaryItem = fragment;
                if (fragment instanceof BrowserFragment) {
                    ((BrowserFragment) fragment).openHardAceewareAccelerate();
                }
            }
        }

        @Override
        public void startUpdate(ViewGroup container) {

        }

        @Override
        public int getCount() {
            // The page count follows mFirstMenuList, so the pager shows as many pages as there are
            // menu items.
            return mFirstMenuList == null ? 0 : mFirstMenuList.size();
        }

    }

}

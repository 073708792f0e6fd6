/*
 * Shows the Hong Kong stock fast-login fragment. onCreateView inflates the layout, looks up its
 * views, fills them and wires the clicks. show() refills the same views whenever the fragment is
 * shown again after creation. Filling registers the code-247 advert and builds two parts from
 * LeftMenuConfigManager: the open-account row for button id 2, and a row of equal-width menu
 * buttons. A click either asks the parent TradeMainFragment for the HK login screen or opens a
 * configured URL through LinkageJumpUtil.
 */
package com.android.dazhihui.ui.delegate.screen;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.LeftMenuConfigManager;
import com.android.dazhihui.ui.model.stock.market.LeftMenuConfigVo;
import com.android.dazhihui.ui.screen.AdvertBaseFragment;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.stock.MainScreen;
import com.android.dazhihui.ui.widget.adv.AdvertView;
import com.android.dazhihui.ui.widget.image.ImageLoaderManager;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.android.statusbar.core.ImmersionBarBuilder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

/**
 * 港股快速登录页面
 */


public class TradeFastLoginHK extends AdvertBaseFragment implements View.OnClickListener {

    /**
     * Inflated root. It stays null until onCreateView runs, which is why show() checks it before
     * touching any child view.
     */
    private View mRootView = null;

    private LinearLayout mLlAddAccount; //新增账户
    private ImageView mImgPic;
    private LinearLayout mLlFastMenu; //功能

    private AdvertView mAdvertView247;

    /**
     * One container per menu item, rebuilt in the same order as the config list on every
     * initFastButtonViews call.
     */
    LinearLayout[] mLlBtns;

    private LinearLayout mLlOpenQs;
    private TextView mTvOpenQs;
    /**
     * Link for the open-account row, taken from the id-2 button config; it stays null until such
     * an entry is found.
     */
    private String mOpenUrl;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fast_login_screen_hk_layout, container, false);
        // Order matters: initData and registListener use the fields that findViews assigns.
        findViews();
        initData();
        registListener();


        return mRootView;
    }



    @Override
    public void show() {
        super.show();
        // show() can run before the view is created or after the fragment is detached; refilling
        // is skipped then, since initData dereferences views taken from mRootView.
        if (mRootView != null && isAdded()) {
            initData();
        }
    }

    private void findViews() {
        mAdvertView247 = (AdvertView) mRootView.findViewById(R.id.myAdvView247);
        mImgPic = (ImageView) mRootView.findViewById(R.id.img);
        mLlFastMenu = (LinearLayout) mRootView.findViewById(R.id.ll_fast_menu);
        mLlAddAccount =  (LinearLayout) mRootView.findViewById(R.id.ll_add_account);
        mLlOpenQs = (LinearLayout) mRootView.findViewById(R.id.ll_open_qs);
        mTvOpenQs = (TextView) mRootView.findViewById(R.id.tv_open_qs);
    }

    //广告
    private void initData() {

        mAdvertView247.setAdvCode(247);
        addAdvert(mAdvertView247); //加入广告数组
        mAdvertView247.isAdvertShowInUI = true;


        //按钮数据
        initButtonOpenQs();
        initFastButtonViews();
    }

    /**
     * 读取id为2的按钮配置
     */
    private void initButtonOpenQs() {
        List<LeftMenuConfigVo.ButtonConf> buttonConf = LeftMenuConfigManager.getInstace().getButtonConf();
        // With no config, the row keeps whatever visibility the layout gives it, and mOpenUrl
        // keeps its earlier value.
        if (buttonConf == null || buttonConf.size() ==0) return;
        for (int i = 0; i < buttonConf.size(); i++) {
            LeftMenuConfigVo.ButtonConf bc = buttonConf.get(i);
            // Only the first entry with id 2 is used, because the loop stops there. The row is
            // only ever made visible here, never hidden.
            if (bc.id == 2) {
                mLlOpenQs.setVisibility(View.VISIBLE);
                mTvOpenQs.setText(bc.bName);
                mOpenUrl = bc.bUrl;
                break;
            }
        }
    }

    /**
     * 功能按钮列表
     */
    private void initFastButtonViews() {
        List<LeftMenuConfigVo.LeftMenuItem> gmyTradeBarMenu = LeftMenuConfigManager.getInstace().getGMYTradeBarMenu();

        // An absent or empty menu list hides the whole menu row instead of leaving an empty strip.
        if (gmyTradeBarMenu == null || gmyTradeBarMenu.size() == 0) {
            mLlFastMenu.setVisibility(View.GONE);
            return;
        }
        mLlFastMenu.setVisibility(View.VISIBLE);
        // Clearing first stops repeated calls from show() from appending a second set of buttons.
        mLlFastMenu.removeAllViews();
        mLlBtns = new LinearLayout[gmyTradeBarMenu.size()];
        for (int i = 0; i < gmyTradeBarMenu.size(); i++) {

            // Width 0 with weight 1 gives every button an equal share of the row; with four items,
            // each takes a quarter.
            LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);

            mLlBtns[i] = new LinearLayout(getActivity());
            mLlBtns[i].setLayoutParams(llParams);
            mLlBtns[i].setOrientation(LinearLayout.VERTICAL);
            mLlBtns[i].setGravity(Gravity.CENTER_HORIZONTAL);

            ImageView icon = new ImageView(getActivity());
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.dip30),
                    getResources().getDimensionPixelOffset(R.dimen.dip30));
            icon.setLayoutParams(iconParams);
            icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Loads the item's icon from its image path, with my_collection as the fallback
            // drawable.
            ImageLoaderManager.getInstance().displayImage(gmyTradeBarMenu.get(i).imagepath,icon,R.drawable.my_collection);

            TextView name = new TextView(getActivity());
            LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            name.setLayoutParams(nameParams);
            name.setPadding(0, getResources().getDimensionPixelOffset(R.dimen.dip10), 0, 0);
            name.setText(gmyTradeBarMenu.get(i).menuname);
            name.setGravity(Gravity.CENTER_HORIZONTAL);
            name.setTextColor(getResources().getColor(R.color.textColor));
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12); // 设置字号

            mLlBtns[i].addView(icon);
            mLlBtns[i].addView(name);
            // The call URL rides on the view tag, so the listener can read it at click time
            // without holding the list.
            mLlBtns[i].setTag(gmyTradeBarMenu.get(i).callurl);
            mLlBtns[i].setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    // A null callurl leaves the tag unset, so the click is tracked but opens
                    // nothing.
                    if (v.getTag() instanceof String)
                        LinkageJumpUtil.gotoPageAdv(v.getTag().toString(), getActivity(), null, null);
                }
            });
            mLlFastMenu.addView(mLlBtns[i]);
        }
    }


    private void registListener(){
        mLlAddAccount.setOnClickListener(this);
        mLlOpenQs.setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        switch (v.getId()){
            case R.id.ll_add_account: //新增账户
                // Assumes this fragment is nested in a TradeMainFragment; any other parent fails
                // the cast.
                TradeMainFragment tradeMainFragment = (TradeMainFragment) getParentFragment();
                tradeMainFragment.gotoHKLoginFragment();
                break;
            case R.id.ll_open_qs:
                // Without a configured link, the click does nothing beyond the tracking call, and
                // no user action is recorded.
                if (mOpenUrl == null) return;
                Functions.statisticsUserAction("", 1336);
                LinkageJumpUtil.gotoPageAdv(mOpenUrl, getActivity(), null, null);
                break;
        }
    }

    @Override
    public void initImmersionBar() {
        // Inside MainScreen, the status bar gets dark icons and a color that matches the current
        // look face: white in the light scheme, a dark color otherwise. Other hosts get the
        // default bar.
        if (getActivity() instanceof MainScreen) {
            ImmersionBarBuilder barBuilder = ImmersionBarBuilder.with(this)
                    .statusBarDarkFont(true, 0.2f);

            if(AppSettings2.getInstance().getLookFace() == ColorScheme.WHITE) { //浅色模式
                barBuilder.statusBarColor(R.color.white).init();
            } else {
                barBuilder.statusBarColor(R.color.black_style_black2).init();
            }

        } else {
            ImmersionBarBuilder.with(this).init();
        }
    }

    @Override
    public void changeLookFace(ColorScheme scheme) {
        super.changeLookFace(scheme);

    }
}

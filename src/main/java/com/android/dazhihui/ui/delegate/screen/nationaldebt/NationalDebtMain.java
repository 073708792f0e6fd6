/*
 * Hosts the reverse-repo screens in one content area and switches between the home fragment, the
 * cancel screen and the query menu. Each screen is created once by createFragment and stored in
 * the fragment manager with its type number as tag, so later switches hide the current fragment
 * and show the saved one. Switches come from NationalDebt through click and from gotoPage. The
 * back key and the header return to the home screen, or finish the activity when it is already
 * there. Whenever the home screen is shown or the activity resumes on it, the funds request is
 * sent again.
 */
package com.android.dazhihui.ui.delegate.screen.nationaldebt;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.delegate.screen.xc.trade.TradeCancel;
import com.android.dazhihui.ui.delegate.screen.xc.trade.TradeQueryMenu;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.DzhHeader;

/**
 * 国债逆回购-main
 */
public class NationalDebtMain extends DelegateBaseActivity implements NationalDebt.PageSwitchListener, DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback {
    public static final int NATIONAL_DEBT = 0;//国债逆回购
    public static final int CANCEL_SCREEN = 1;//撤单
    public static final int QUERY_SCREEN = 2;//查询
    /**
     * Screen currently shown; showPage sets it, and the title, back key and header handling read
     * it.
     */
    private int type = NATIONAL_DEBT;
    /**
     * Type of the previously shown screen, which showPage compares with the new type to pick the
     * animation direction.
     */
    private int currentTab;// 第几个fragement
    private BaseFragment mCurrentFragment;
    private FragmentManager mFragManager;
    private Bundle bd;
    private String money;

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setContentView(R.layout.trade_nationaldebt_main);
        // initData reads "money" from this bundle, so the launching intent has to supply extras.
        bd = getIntent().getExtras();
        findViews();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resends the capital query on every resume, so the funds figure is refreshed each time
        // the activity returns to the foreground.
        if (mCurrentFragment instanceof NationalDebt) {
            NationalDebt nationalDebt = (NationalDebt) mCurrentFragment;
            nationalDebt.sendCaptial();
        }
    }

    private void findViews() {
        mTitleView = (DzhHeader) findViewById(R.id.trade_header);
    }

    public void initTitle() {
        // Types other than the three constants leave the title unchanged.
        switch (type) {
            case NATIONAL_DEBT:
                mTitleView.setTitle(getResources().getString(R.string.TradeMenu_NationalDebtReverseRepurchase));
                break;
            case CANCEL_SCREEN:
                mTitleView.setTitle("撤单");
                break;
            case QUERY_SCREEN:
                mTitleView.setTitle("查询");
                break;
        }
    }

    private void initData() {
        money = bd.getString("money");
        // The header is built before the first showPage, which sets its title through initTitle.
        mTitleView.create(NationalDebtMain.this, NationalDebtMain.this);
        mFragManager = getSupportFragmentManager();
        showPage(type, false);
    }

    @Override
    public void click(int type) {
        showPage(type, false);
    }

    /**
     * 创建国债逆回购子模块界面
     */
    private BaseFragment createFragment(int type) {
        // Returns null for a type other than the three constants. Only the home and query screens
        // receive arguments.
        BaseFragment fragment = null;
        Bundle bundle = null;
        switch (type) {
            case NATIONAL_DEBT:
                //默认显示国债逆回购
                fragment = new NationalDebt();
                bundle = new Bundle();
                // The home fragment receives the funds string that was passed to this activity.
                bundle.putString("money", money);
                fragment.setArguments(bundle);
                break;
            case CANCEL_SCREEN:
                //显示撤单
                fragment = new TradeCancel();
                break;
            case QUERY_SCREEN:
                //显示查询
                fragment = new TradeQueryMenu();
                bundle = new Bundle();
                bundle.putInt("type", 1);
                fragment.setArguments(bundle);
                break;
        }
        return fragment;
    }

    public void gotoPage(int page) {
        showPage(page, false);
    }

    /**
     * 循环显示界面，间隔左右滑动动画
     *
     * @param type 需要显示的界面
     * @param anim 是否出现左右切换的动画
     */
    private void showPage(int type, boolean anim) {
        // Type and title are updated before the manager check, so they change even when no
        // transaction follows.
        this.type = type;
        initTitle();
        BaseFragment from = mCurrentFragment;
        if (mFragManager == null) {
            return;
        }
        BaseFragment to = getMainPage(mFragManager, type);
        mCurrentFragment = to;
        FragmentTransaction ft = mFragManager.beginTransaction();
        if (anim) {
            // Moving to a lower type slides right, otherwise left; for example, query (2) back to
            // home (0) uses the right-slide pair. This applies only when anim is true.
            if (currentTab > type) {
                ft.setCustomAnimations(R.anim.slide_right_enter, R.anim.slide_right_exit);
            } else {
                ft.setCustomAnimations(R.anim.slide_left_enter, R.anim.slide_left_exit);
            }
        }
        if (from != null) {
            from.beforeHidden();
            ft.hide(from);
        }
        if (!to.isAdded()) {
            // The tag is the type as text, for example "1" for cancel, which getMainPage uses to
            // find the fragment again.
            ft.add(R.id.trade_content, to, type + "");
        } else {
            ft.show(to);
        }
        currentTab = type;
        if (mCurrentFragment != null) {
            mCurrentFragment.show();
        }
        // The capital query is sent before the commit, each time the home screen is shown.
        if (mCurrentFragment instanceof NationalDebt) {
            NationalDebt nationalDebt = (NationalDebt) mCurrentFragment;
            nationalDebt.sendCaptial();
        }
        ft.commitAllowingStateLoss();
    }

    private BaseFragment getMainPage(FragmentManager mFragManager, int tag) {
        BaseFragment f = (BaseFragment) mFragManager.findFragmentByTag(tag + "");
        if (f == null) {
            f = createFragment(tag);
        }
        return f;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back on the home screen closes the activity, while on cancel or query it returns
                // to home. The method returns false in every case.
                if (this.type == NATIONAL_DEBT) {
                    finish();
                } else {
                    showPage(NATIONAL_DEBT, false);
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean OnChildClick(View v) {
        // Only the header child tagged 0 is handled, with the same rule as the back key, and true
        // is returned for every child.
        int tag = (Integer) v.getTag();
        if (tag == 0) {
            if (this.type == NATIONAL_DEBT) {
                finish();
            } else {
                showPage(NATIONAL_DEBT, false);
            }
        }
        return true;
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig titleConfig) {
        String title = getResources().getString(R.string.TradeMenu_NationalDebtReverseRepurchase);
        // The refresh icon follows the current look face: the white variant for the WHITE scheme
        // and the black one otherwise.
        Drawable rightIcon = getResources().getDrawable(AppSettings2.getInstance()
                .getLookFace() == ColorScheme.WHITE ? R.drawable.icon_refresh_white : R.drawable.icon_refresh_black);

        titleConfig.style = 40;
        titleConfig.listener = this;
        titleConfig.title = title;
        titleConfig.rightIcon = rightIcon;
    }

    @Override
    public void getTitle(DzhHeader header) {
        // Keeps the header passed in, so later title and look-face changes reach it.
        this.mTitleView = header;
    }

    @Override
    protected void changeLookFace(ColorScheme colorScheme) {
        super.changeLookFace(colorScheme);
        // Forwards the new color scheme to the header as well.
        mTitleView.changeLookFace(colorScheme);
    }
}

/*
 * Shows transfer details in two tabs, today and history, each a GoldQueryFragment kept in the
 * fragment manager with its radio button id as its tag. The start of the screen and the radio
 * listener both go through showFragment. showFragment hides the current tab, then either adds a
 * new fragment built by createFragment or shows and refreshes the existing one. The header's right
 * button reloads whichever fragment is current.
 */
package com.android.dazhihui.ui.delegate.screen.gold;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.delegate.screen.gold.bean.GoldQueryObj;
import com.android.dazhihui.ui.delegate.screen.gold.manage.GoldUtils;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.DzhHeader;

/**
 * 转账明细
 */
public class GoldTransferQuery extends DelegateBaseActivity implements DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback {

    private RadioGroup rgTab;
    private RadioButton rbToday, rbHistory;
    private FragmentManager mFragManager;
    private BaseFragment mCurFragment;
    private DzhHeader mTitleView;

    @Override
    protected void init(Bundle bundle) {
        super.init(bundle);
        setContentView(R.layout.gold_tab_check_main_layout);

        initViews();
    }

    private void initViews() {
        mFragManager = getSupportFragmentManager();
        mTitleView = findViewById(R.id.trade_header);
        mTitleView.create(this, this);
        rgTab = findViewById(R.id.rg);
        rbToday = findViewById(R.id.rb_1);
        rbHistory = findViewById(R.id.rb_2);
        rbToday.setText("当日明细");
        rbHistory.setText("历史明细");


        rgTab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                showFragment(i);
            }
        });

        // Loads the today tab directly at start, without waiting for a check-change event.
        showFragment(R.id.rb_1);

    }

    private void showFragment(int rb_id) {
        // Guards a call made before initViews has assigned the manager.
        if (mFragManager == null) {
            return;
        }
        FragmentTransaction transaction = mFragManager.beginTransaction();
        // The radio id, as a string, is the tag, so each tab is created once and reused; returning
        // to history finds its fragment by id instead of adding a second copy.
        BaseFragment fragment = (BaseFragment) mFragManager.findFragmentByTag(String.valueOf(rb_id));
        if (mCurFragment != null) {
            transaction.hide(mCurFragment);
        }
        if (fragment == null) {
            fragment = createFragment(rb_id);
            transaction.add(R.id.content, fragment, String.valueOf(rb_id));
        } else {
            // A reused fragment is shown and then reloaded; the cast holds because createFragment
            // only ever builds GoldQueryFragment.
            transaction.show(fragment);
            ((GoldQueryFragment) fragment).doRefresh();
        }
        // Remembered so the next switch hides it and the header's refresh knows which list to
        // reload.
        mCurFragment = fragment;
        //使用commit方法在activity 的onSaveInstanceState方法执行后会产生异常
        //使用commitAllowingStateLoss会避免这个异常，但是如果activity被销毁有可能会丢失状态，所以谨慎使用
        transaction.commitAllowingStateLoss();
    }

    /**
     * 创建Fragment对象，并封装数据
     */
    private BaseFragment createFragment(int rb_id) {

        BaseFragment fragment = new GoldQueryFragment();
        Bundle bundle = new Bundle();
        // An id other than rb_1 or rb_2 leaves the bundle empty, so the fragment gets no feature
        // id and no query object.
        if(rb_id == R.id.rb_1) {
            // Today's details query feature 30030 with DIRECT_QUERY and no date range.
            bundle.putInt(LvBaseFragment.FEATUREID_TAG, 30030);
            bundle.putParcelable("QUERY_OBJ", new GoldQueryObj().setStyle(GoldQueryBaseFragment.DIRECT_QUERY).setHeaders(GoldUtils.headersOne));
        }else if(rb_id == R.id.rb_2) {
            // History queries feature 30018 with HISTORY_QUERY, start offset -7 and end offset 0.
            bundle.putInt(LvBaseFragment.FEATUREID_TAG, 30018);
            bundle.putParcelable("QUERY_OBJ",
                    new GoldQueryObj()
                            .setStyle(GoldQueryBaseFragment.HISTORY_QUERY)
                            .setStartDate(-7)
                            .setEndDate(0)
                            .setHeaders(GoldUtils.headersOne));
        }
        // Arguments must be set before the fragment is added, since LvBaseFragment reads the
        // feature id from them in onCreateView.
        fragment.setArguments(bundle);
        return fragment;
    }

    /***************** 标题栏 ************************/
    /**
     * 左右按钮的点击事件
     */
    @Override
    public boolean OnChildClick(View v) {
        // Tag 0 closes the screen and tag 3 reloads the visible list; the method returns true for
        // every tag.
        int id = (int) v.getTag();
        if (id == 0) {// 返回
            finish();
        } else if (id == 3) {
            if (mCurFragment != null) {
                ((GoldQueryFragment) mCurFragment).doRefresh();
            }
        }
        return true;
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig my) {
        my.titleType = 8232;
        my.title = "转账明细";
        // The refresh icon follows the look face at the moment the title is created: the white
        // drawable for ColorScheme.WHITE, the black one otherwise.
        my.rightIcon = getResources().getDrawable(AppSettings2.getInstance().getLookFace() == ColorScheme.WHITE ?
                R.drawable.icon_refresh_white : R.drawable.icon_refresh_black);
        my.callback = this;
    }

    @Override
    public void getTitle(DzhHeader header) {
        this.mTitleView = header;
    }
}

/*
 * Hosts a single query fragment under a header whose title and refresh button it handles. init
 * sets the layout, shows a tip with its last sentence in red, reads type from the intent extras,
 * creates the header and then adds a NewStockQueryFragment that receives type as its category
 * argument. The header refresh button calls the fragment's refreshTable when the fragment is a
 * TradeTableBaseFragment.
 */
package com.android.dazhihui.ui.delegate.screen.newstocktwo;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.model.screen.TradeTableBaseFragment;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.delegate.screen.newstock.NewStockQueryFragment;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.DzhHeader;

public class NewStockTwoQuery extends DelegateBaseActivity implements DzhHeader.OnHeaderButtonClickListener, DzhHeader.HeaderTitleProvider {
    private BaseFragment mCurrentFragment;
    private FragmentManager mFragManager;
    private TextView mTvTip;
    private int type;

    public NewStockTwoQuery() {
        type = 0;
    }

    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setContentView(R.layout.newstock_query_layout);
        findViews();
        initData();
    }

    private void findViews() {
        mTitleView = (DzhHeader)findViewById(R.id.title);
        mTvTip = (TextView)findViewById(R.id.phTip);
    }

    private void initData() {
        mFragManager = getSupportFragmentManager();
        String text = "温馨提示：\n对于中签新股,如果12个月累计出现3次中签后未足缴款,\n" + "6个月内将不允许参与新股申购。";
        SpannableStringBuilder style = new SpannableStringBuilder(text);
        int start = text.indexOf("6个月内将不允许参与新股申购。");
        style.setSpan(new ForegroundColorSpan(Color.RED), start, start + "6个月内将不允许参与新股申购。".length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        mTvTip.setText(style);
        // type is read before the header is created, since createTitleObj picks the title from it
        // and showPage passes it on to the fragment.
        type = getIntent().getExtras().getInt("type");
        mTitleView.create(this, this);
        showPage(type);
    }

    private void showPage(int position) {
        if (mFragManager == null) {
            return;
        }

        BaseFragment fragment = createFragment(position);
        FragmentTransaction transaction = mFragManager.beginTransaction();
        mCurrentFragment = fragment;
        // createFragment returns a new instance on every call, so the add branch is the one taken
        // here, with the position as text for the tag.
        if (!fragment.isAdded()) {
            transaction.add(R.id.trade_content, fragment, "" + position);
        } else {
            transaction.show(fragment);
        }

        // commitAllowingStateLoss commits even after the activity state has been saved, where
        // commit would throw.
        transaction.commitAllowingStateLoss();
    }

    private BaseFragment createFragment(int position) {
        BaseFragment fragment;
        android.os.Bundle bundle = new android.os.Bundle();
        // position is unused: the fragment kind is fixed, and only the category argument varies,
        // taken from the type field.
        fragment = new NewStockQueryFragment();
        bundle.putInt("category", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    public boolean OnChildClick(View v) {
        switch(((Integer)v.getTag()).intValue()) {
            case 0:
                finish();
                break;
            case 3:
                // Only a fragment of this type has a refreshTable to call; otherwise the refresh
                // tap does nothing.
                if(mCurrentFragment != null && mCurrentFragment instanceof TradeTableBaseFragment) {
                    ((TradeTableBaseFragment)mCurrentFragment).refreshTable();
                }
        }

        return true;
    }

    public void createTitleObj(Context context, DzhHeader.TitleObj titleObj) {
        titleObj.id = 8232;
        titleObj.callback = this;
        // type 12024 or 12522 selects the second title; any other value, including the default 0,
        // selects the first.
        titleObj.title = type != 12024 && type != 12522?"配号查询":"中签查询";
        titleObj.icon = getResources().getDrawable(AppSettings2.getInstance().getColorScheme() == ColorScheme.WHITE ? R.drawable.icon_refresh_white : R.drawable.icon_refresh_black);
    }

    public void getTitle(DzhHeader mTitleView) {
        this.mTitleView = mTitleView;
    }
}

/*
 * Hosts gold trading as one screen with a header, a bottom index widget and a single
 * GoldTradeFragment in the fragment container. The bottom widget's lifecycle follows the
 * activity's lifecycle: it resumes on resume when visible, stops on stop and is destroyed on
 * destroy. Every call on the widget is guarded against the widget being absent from the layout.
 * Each resume checks the gold account login; without it the account flow is opened and the screen
 * closes, so the trading UI stays up only while logged in.
 */
package com.android.dazhihui.ui.screen.stock.gold.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.stock.gold.request.GoldAccountManager;
import com.android.dazhihui.ui.widget.DzhHeader;

/**
 * 黄金交易Activity
 */

public class GoldTradeActivity extends BaseActivity implements DzhHeader.HeaderCallback {

    private DzhHeader mDzhHeader;
    private IndexGoldBottomWidget mDpIndexWidget;

    /**
     * 启动黄金交易Activity
     */
    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, GoldTradeActivity.class));
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_gold_trade_layout);
        // Views can be looked up only after setContentView, so initView must run second.
        initView();
    }

    private void initView() {
        mDzhHeader = (DzhHeader) findViewById(R.id.dzh_header);
        // The header calls back into createTitleObj with this activity as the callback, so the
        // title and click handling come from this class.
        mDzhHeader.create(this, this);
        mDpIndexWidget = (IndexGoldBottomWidget) findViewById(R.id.index_bottom_view);
        if (mDpIndexWidget != null) {
            mDpIndexWidget.changeLookFace(AppSettings2.getScreenInfo().getColorScheme());// 设置颜色模式
        }

        // The fragment is added only when the container holds none, so a restored one is reused.
        if (this.getSupportFragmentManager().findFragmentById(R.id.fragment_container) == null) {
            GoldTradeFragment fragment = new GoldTradeFragment();
            FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fragment_container, fragment);
            transaction.commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The widget is resumed only when it is visible; a hidden widget is not resumed here.
        if (mDpIndexWidget != null && mDpIndexWidget.getVisibility() == View.VISIBLE) {
            mDpIndexWidget.resume();
        }

        // This is checked on every resume, not just once, so a login lost while the screen was in
        // the background also closes it. After the account flow is opened with type "1", finish
        // ends this screen.
        if (!GoldAccountManager.getInstance().isLoggedIn()) {
            GoldAccountManager.getInstance().openByType(this, "1");
            finish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mDpIndexWidget != null) {
            mDpIndexWidget.stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mDpIndexWidget != null) {
            mDpIndexWidget.destory();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mDpIndexWidget != null) {
            // The widget's popup is closed on any configuration change that this activity handles
            // itself.
            mDpIndexWidget.hidePopupLayout();
        }
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        config.mode = 8232;

        // The title is set only when an account exists, and the transaction number is shown
        // through maskAccount, not in full.
        if (GoldAccountManager.getInstance().getAccount() != null) {
            String maskNo = GoldAccountManager.getInstance().getAccount().getTransNo();
            config.title = "账户" + GoldAccountManager.getInstance().maskAccount(maskNo);
        }
        final GoldTradeActivity activity = this;
        config.clickListener = v -> {
            // The clicked view's tag must be an Integer. Tag 0 finishes the screen, other tags do
            // nothing here, and false is returned in each case.
            int mode = ((Integer) v.getTag()).intValue();
            if(mode == 0) {
                activity.finish();
            }
            return false;
        };
    }

    @Override
    public void getTitle(DzhHeader header) {
    }

    @Override
    protected void changeLookFace(ColorScheme colorScheme) {
        super.changeLookFace(colorScheme);
        mDzhHeader.changeLookFace(colorScheme);
        // The widget is recoloured and its bottom-left part is updated so that it follows the new
        // scheme.
        if (mDpIndexWidget != null) {
            mDpIndexWidget.changeLookFace(colorScheme);
            mDpIndexWidget.updateBottomLeft();
        }
    }
}

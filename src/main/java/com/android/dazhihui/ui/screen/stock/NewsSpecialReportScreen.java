package com.android.dazhihui.ui.screen.stock;

import android.os.Bundle;

import com.android.dazhihui.ui.screen.BaseActivity;

/**
 * A news special report: the news list at the "url" of the intent, with its lead pictures.
 */
public class NewsSpecialReportScreen extends BaseActivity {

    public static final int NEWS_TYPE = 1;

    @Override
    protected void init(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            return;
        }
        String url = getIntent().getStringExtra("url");
        NewsListFragment fragment = NewsListFragment.newInstance(NEWS_TYPE, url, "", true);
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitAllowingStateLoss();
    }
}

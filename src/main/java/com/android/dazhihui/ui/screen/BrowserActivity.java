package com.android.dazhihui.ui.screen;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.android.dazhihui.R;

/**
 * A screen that shows one web page: the extras of its intent are the arguments of its
 * BrowserFragment ("nexturl" the page, "names" the title, ...). Back goes back in the page's
 * history before it closes the screen.
 */
public class BrowserActivity extends BaseActivity {

    private BrowserFragment mBrowserFragment;

    @Override
    protected void init(Bundle savedInstanceState) {
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.fragment_container);
        setContentView(container);
        if (savedInstanceState != null) {
            // The fragment manager brings the page back into the container by itself.
            mBrowserFragment = (BrowserFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            return;
        }
        Bundle args = getIntent().getExtras() != null ? new Bundle(getIntent().getExtras()) : new Bundle();
        mBrowserFragment = BrowserFragment.newInstance(args);
        mBrowserFragment.setContainerId(container.getId());
        addFragment(mBrowserFragment);
    }

    /**
     * Loads the page again.
     */
    public void refresh() {
        if (mBrowserFragment != null) {
            mBrowserFragment.refresh();
        }
    }

    @Override
    public void onBackPressed() {
        if (mBrowserFragment != null && mBrowserFragment.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }
}

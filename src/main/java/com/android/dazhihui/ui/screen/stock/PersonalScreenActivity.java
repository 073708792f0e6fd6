/*
 * Hosts one BaseFragment in R.id.frame under the tag "PersonalScreenActivity" and passes lifecycle
 * and color-scheme changes on to it. init sets the layout, finds or creates the fragment, then
 * applies the current scheme. While the fragment is added, onResume calls show() on it and onPause
 * calls beforeHidden().
 */
package com.android.dazhihui.ui.screen.stock;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.AdvertBaseActivity;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.statusbar.core.ImmersionBarBuilder;

public class PersonalScreenActivity extends AdvertBaseActivity {
    BaseFragment currentFragment;

    @Override
    public void init(Bundle savedInstanceState) {
        setStatisticsPageName("4");
        setContentView(R.layout.personal_screen_activity);
        initResourse();
        changeLookFace(this.mLookFace);
    }

    /**
     * Looks the tag up first, so a fragment the FragmentManager restored after recreation is
     * reused instead of a second copy being added; commitAllowingStateLoss lets the add go through
     * even after state was saved.
     */
    protected void initResourse() {
        FragmentManager m = getSupportFragmentManager();
        if (m.findFragmentByTag("PersonalScreenActivity") instanceof BaseFragment) {
            this.currentFragment = (BaseFragment) m.findFragmentByTag("PersonalScreenActivity");
            return;
        }
        this.currentFragment = createFragment();
        if (this.currentFragment != null) {
            m.beginTransaction()
            .add(R.id.frame, this.currentFragment, "PersonalScreenActivity")
            .commitAllowingStateLoss();
        }
    }

    /**
     * Public, so a subclass can host a different fragment; a null result means nothing is added.
     */
    public BaseFragment createFragment() {
        return new PersonalCenterFragment();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Only a fragment currently added is told to show.
        if (this.currentFragment != null
                && (this.currentFragment instanceof BaseFragment)
                && this.currentFragment.isAdded()) {
            this.currentFragment.show();
        }
    }

    @Override
    protected void onPause() {
        // The fragment is notified before the superclass pause runs.
        if (this.currentFragment != null
                && (this.currentFragment instanceof BaseFragment)
                && this.currentFragment.isAdded()) {
            this.currentFragment.beforeHidden();
        }
        super.onPause();
    }

    @Override
    protected void changeLookFace(ColorScheme scheme) {
        super.changeLookFace(scheme);
        // Forwarding is skipped when no scheme is given or no fragment exists yet.
        if (scheme != null && this.currentFragment != null) {
            this.currentFragment.changeLookFace(scheme);
        }
    }

    @Override
    protected void onDestroy() {
        if (this.currentFragment != null && !this.currentFragment.isAdded()) {
            // The fragment's onDestroy is called directly from here only when the
            // FragmentManager does not hold it and so will not dispatch it itself.
            this.currentFragment.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void initImmersionBar() {
        ImmersionBarBuilder.with(this).statusBarDark(true).apply();
    }
}

/*
 * Hosts a single side-menu fragment and passes lifecycle and theme changes on to it. init inflates
 * the layout, then initResourse either reuses the fragment the manager kept under the tag or adds
 * a new one from createFragment. onResume and onPause call show and beforeHidden only while that
 * fragment is attached.
 */
package com.android.dazhihui.ui.screen.stock;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.AdvertBaseActivity;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.ColorScheme;

//侧边栏页面
public class LeftMenuScreenActivity extends AdvertBaseActivity {
    //侧边栏界面
    BaseFragment currentFragment;
    @Override
    public void init(Bundle savedInstanceState) {
        setContentView(R.layout.left_screen_activity);
        initResourse();
        // Runs after initResourse so currentFragment exists and receives the scheme too.
        changeLookFace(mLookFace);
    }

    //侧边栏
    protected void initResourse(){
        FragmentManager fmanager = this.getSupportFragmentManager();
        // After the activity is recreated, the manager already holds the fragment under this tag,
        // so reusing it avoids adding a second copy to R.id.frame.
        BaseFragment restored = (BaseFragment) fmanager.findFragmentByTag("LeftMenuScreenActivity");
        currentFragment = restored != null ? restored : createFragment();
        if (restored == null && currentFragment != null) {
            FragmentTransaction ftran = fmanager.beginTransaction();
            ftran.add(R.id.frame, currentFragment, "LeftMenuScreenActivity");
            ftran.commitAllowingStateLoss();
        }
    }

    /**
     * Returns a new LeftMenuFragment each time it is called; it is only used when no fragment was
     * restored.
     */
    public BaseFragment createFragment() {
        return new LeftMenuFragment();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (currentFragment != null && currentFragment instanceof BaseFragment &&
                currentFragment.isAdded()) {
            (currentFragment).show();
        }
    }

    @Override
    protected void onPause() {
        // beforeHidden is called before super.onPause, so the fragment is notified while the
        // activity is still resumed.
        if (currentFragment != null && currentFragment instanceof BaseFragment &&
                currentFragment.isAdded()) {
            ((BaseFragment) currentFragment).beforeHidden();
        }
        super.onPause();

    }

    @Override
    protected void changeLookFace(ColorScheme lookFace) {
        super.changeLookFace(lookFace);
        if (lookFace != null) {
            if (currentFragment != null) {
                currentFragment.changeLookFace(lookFace);
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (currentFragment != null && !currentFragment.isAdded()) {
            // onDestroy is called directly only when the fragment manager does not hold the
            // fragment; otherwise its own lifecycle destroys it.
            currentFragment.onDestroy();
        }
        super.onDestroy();
    }
}

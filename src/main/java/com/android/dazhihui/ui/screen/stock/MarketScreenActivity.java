/*
 * Hosts one market screen fragment chosen from a first-level menu item passed in the intent extras
 * under "market_vo". init finishes at once when no item is passed. Otherwise it sets the layout,
 * titles the main header with the item's fname and adds the fragment tagged "MarketScreen" unless
 * one is already present. On resume the fragment is shown at once and again through a delayed
 * handler message; on pause that message is cancelled and the fragment is told it is being hidden.
 * Colour-scheme changes are passed on to both the fragment and the header.
 */
package com.android.dazhihui.ui.screen.stock;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.MarketManager;
import com.android.dazhihui.ui.model.stock.MenuConfigVo;
import com.android.dazhihui.ui.screen.AdvertBaseActivity;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.DzhMainHeader;

public class MarketScreenActivity extends AdvertBaseActivity {
    Fragment currentFragment;
    DzhMainHeader mDzhHeader;
    private int mType;
    MenuConfigVo.FirstMenuItem menuItem;
    private String name;

    @Override
    public void init(Bundle savedInstanceState) {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            this.menuItem = (MenuConfigVo.FirstMenuItem) bundle.getParcelable("market_vo");
        }
        // Finishing before setContentView means the header and fragment are never created, so the
        // later lifecycle checks find them null.
        if (this.menuItem == null) {
            finish();
            return;
        }
        setContentView(R.layout.market_screen_activity);
        initResourse();
        changeLookFace(this.mLookFace);
    }

    @Override
    public void finish() {
        super.finish();
    }

    protected void initResourse() {
        this.mDzhHeader = (DzhMainHeader) findViewById(R.id.dzhMainHeader);
        this.mDzhHeader.setType(this, DzhMainHeader.TYPE_MARKET_SUB, null, this.menuItem.fname);
        onSelect();
    }

    private void onSelect() {
        FragmentManager fm = getSupportFragmentManager();
        // Reusing a fragment the manager already holds under this tag avoids stacking a second one
        // after the activity is recreated.
        this.currentFragment = fm.findFragmentByTag("MarketScreen");
        if (this.currentFragment != null) {
            return;
        }
        this.currentFragment = MarketManager.get().createFragmentByMarketType(this.menuItem);
        fm.beginTransaction().add(R.id.frame, this.currentFragment, "MarketScreen").commitAllowingStateLoss();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // show is called only on an attached BaseFragment; any other fragment type is skipped.
        if (this.currentFragment != null && (this.currentFragment instanceof BaseFragment) && this.currentFragment.isAdded()) {
            ((BaseFragment) this.currentFragment).show();
        }
        // Show the fragment again a second after resuming
        this.mHandler.sendEmptyMessageDelayed(111, 1000);
    }

    @Override
    protected void onPause() {
        // The pending message is removed first, so the delayed show cannot fire after the screen
        // has paused.
        this.mHandler.removeMessages(111);
        if (this.currentFragment != null && (this.currentFragment instanceof BaseFragment) && this.currentFragment.isAdded()) {
            ((BaseFragment) this.currentFragment).beforeHidden();
        }
        super.onPause();
    }

    @Override
    protected void changeLookFace(ColorScheme colorScheme) {
        super.changeLookFace(colorScheme);
        if (colorScheme != null) {
            // currentFragment is cast straight to BaseFragment here, so the fragment created for
            // the menu item must extend BaseFragment.
            if (this.currentFragment != null) {
                ((BaseFragment) this.currentFragment).changeLookFace(colorScheme);
            }
            if (this.mDzhHeader != null) {
                this.mDzhHeader.changeLookFace();
            }
            switch (colorScheme) {
                case BLACK:
                case WHITE:
                default:
                    return;
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (this.currentFragment != null && !this.currentFragment.isAdded()) {
            // The fragment's onDestroy is called directly here only when the fragment manager
            // does not hold it.
            this.currentFragment.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * The handler is built while the activity is constructed, so it runs on that thread's looper.
     * Every message gets the same guarded show, and 111 is the only message sent.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (MarketScreenActivity.this.currentFragment != null && (MarketScreenActivity.this.currentFragment instanceof BaseFragment) && MarketScreenActivity.this.currentFragment.isAdded()) {
                ((BaseFragment) MarketScreenActivity.this.currentFragment).show();
            }
        }
    };
}

/*
 * Hosts a single news page chosen from the menu item in the "menu" extra. init reads the item and,
 * if one is present, sets the layout and header. onSelect then asks getItem for the fragment that
 * matches the item's type and places it in the frame. Resume, pause and color scheme changes are
 * passed on to that fragment when it is a BaseFragment. At destroy, the fragment's onDestroy is
 * called directly if it is not added at that point.
 */
package com.android.dazhihui.ui.screen;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.MenuConfigVo;
import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager;
import com.android.dazhihui.ui.screen.stock.NewsListFragment;
import com.android.dazhihui.ui.screen.stock.NewsPersonalizedFragment;
import com.android.dazhihui.ui.widget.DzhMainHeader;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.tencent.avsdk.activity.HotVideoListFragment;

public class NewsScreenActivity extends AdvertBaseActivity {

    DzhMainHeader mDzhHeader;

    /**
     * Holds the fragment built by getItem; forwarding of lifecycle calls and schemes goes through
     * this reference.
     */
    Fragment currentFragment;
    /**
     * Menu entry from the intent: its type picks the fragment, and its fname labels the header and
     * the page.
     */
    MenuConfigVo.FirstMenuItem menuItem;

    @Override
    public void init(Bundle savedInstanceState) {

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            menuItem = bundle.getParcelable("menu");
        }
        // Without a menu item no layout is set and currentFragment stays null, so later lifecycle
        // calls skip all fragment forwarding.
        if (menuItem == null) {
            return;
        }
        setContentView(R.layout.market_screen_activity);
        initResourse();
        // Runs after initResourse, so currentFragment already exists and also receives the current
        // scheme.
        changeLookFace(mLookFace);

    }

    protected void initResourse() {
        mDzhHeader = (DzhMainHeader) findViewById(R.id.dzhMainHeader);
        mDzhHeader.setType(this, DzhMainHeader.TYPE_MARKET_SUB,
                null, menuItem.fname);
        onSelect();
    }

    private void onSelect() {

        FragmentManager fm = getSupportFragmentManager();
        // Each call builds a new fragment from the current menu item.
        currentFragment = getItem(menuItem);

        // Replace drops a fragment restored into the frame, so only the new one is shown.
        fm.beginTransaction()
                .replace(R.id.frame, currentFragment, "NewsScreen")
                .commitAllowingStateLoss();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // show is called only once the fragment is attached to the activity; a fragment whose
        // transaction has not yet run is skipped.
        if (currentFragment != null &&
                currentFragment instanceof BaseFragment &&
                currentFragment.isAdded()) {
            ((BaseFragment) currentFragment).show();
        }
    }

    @Override
    protected void onPause() {
        // The fragment is told it is being hidden before super.onPause runs.
        if (currentFragment != null &&
                currentFragment instanceof BaseFragment &&
                currentFragment.isAdded()) {
            ((BaseFragment) currentFragment).beforeHidden();
        }
        super.onPause();

    }

    @Override
    protected void changeLookFace(ColorScheme scheme) {
        super.changeLookFace(scheme);
        if (scheme != null) {
            // Only fragments that extend BaseFragment are told about the scheme; a plain Fragment
            // or a HotVideoListFragment is skipped.
            if (currentFragment != null && currentFragment instanceof BaseFragment) {
                ((BaseFragment) currentFragment).changeLookFace(scheme);
            }
            // BLACK and WHITE refresh the header in the same way; any other scheme leaves the
            // header as it is.
            switch (scheme) {
                case BLACK:

                    if (mDzhHeader != null) {
                        mDzhHeader.changeLookFace();
                    }
                    break;
                case WHITE:
                    if (mDzhHeader != null) {
                        mDzhHeader.changeLookFace();
                    }

                    break;
            }
        }

    }


    @Override
    protected void onDestroy() {
        if (currentFragment != null && !currentFragment.isAdded()) {
            // The fragment's onDestroy is called directly here only when the FragmentManager does
            // not hold it.
            currentFragment.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * Maps the menu type to a fragment. Types 8 and 9 give the personalized news list with mode 1
     * or 2, types 4 and 5 a browser page, and type 10 the video list. Every other type gives a
     * NewsListFragment with a header and ad code 0.
     */
    public Fragment getItem(MenuConfigVo.FirstMenuItem item) {
        int type = item.type;
        if (type == 8) {
            return NewsPersonalizedFragment.newInstance(item.fname, true, 1);
        } else if (type == 9) {
            return NewsPersonalizedFragment.newInstance(item.fname, true, 2);
        } else if ((type == 4) || (type == 5)) {
            // manageUrl returns the open mode at index 0 and the target URL at index 1. For type
            // 5, the URL is then passed through SelfSelectedStockManager, and its result is used.
            String[] tempStrArray = LinkageJumpUtil.manageUrl(item.urlPath, "");
            String targetUrl = tempStrArray[1];
            String openMode = tempStrArray[0];
            if (type == 5) {
                targetUrl = SelfSelectedStockManager.getInstance().appendSpecialBrowseStockVector(targetUrl);
            } else if ((type == 4) && (item.fname.equals("新股"))) {
                // For type 4 entries named "新股", kjsg=1 is joined with "&" when the URL already
                // has a query string, otherwise with "?".
                if (targetUrl.contains("?")) {
                    targetUrl += "&kjsg=1";
                } else {
                    targetUrl += "?kjsg=1";
                }


            }
            Fragment f = new Fragment();
            // Open modes "0" and "1" return a plain empty Fragment; only other modes embed the
            // browser.
            if (!openMode.equals("0") && !openMode.equals("1")) {
                BrowserFragment bf = BrowserFragment.newInstance(targetUrl,
                        item.fname, null, 0, false);
                f = bf;
                // The closeHardAceewareAccelerate flag is set only on API 19 and above.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    bf.closeHardAceewareAccelerate = true;
                }
                if (type == 5) {
                    bf.isHuiTouGu = true;
                }
                return f;
            }
            return f;
        } else if (type == 10) {
            Fragment f = new HotVideoListFragment();
            Bundle bundle = new Bundle();
            // need_title false is passed to the video list in its arguments.
            bundle.putBoolean("need_title", false);
            f.setArguments(bundle);
            return f;
        } else {
            boolean needHead = true;
            NewsListFragment newsFragment = NewsListFragment.newInstance(
                    type, item.urlPath, item.fname, needHead);
            newsFragment.setAdsPcode(0);
            return newsFragment;
        }
    }
}

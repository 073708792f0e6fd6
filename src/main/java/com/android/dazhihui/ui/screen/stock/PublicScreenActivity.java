/*
 * Hosts one content fragment chosen by an integer type in the launching intent, under a header
 * whose title comes from the same type. init reads the type and optional title from the extras,
 * inflates the layout, then initResourse sets up the header and either reuses a fragment restored
 * under a fixed tag or creates and adds a new one. The title must be built after the extras are
 * read, since the gold type reads mTitle. The held fragment is told when it is shown or about to
 * be hidden on resume and pause, and gets each non-null color scheme before the header does.
 */
package com.android.dazhihui.ui.screen.stock;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.AdvertBaseActivity;
import com.android.dazhihui.ui.screen.AdvertBaseFragment;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.stock.gold.view.SHGoldNewFragment;
import com.android.dazhihui.ui.widget.DzhMainHeader;
import com.welnonia.fragment.DistributeFragment;
import com.tencent.im.fragment.SearchRecommendGroupFragment;

public class PublicScreenActivity extends AdvertBaseActivity {
    /**
     * Type codes read from the "type" extra; 0 is not among them and is what Bundle.getInt returns
     * when the extra is absent.
     */
    public static final int TYPE_FUWUHAO = 3;
    public static final int TYPE_GANGMEI_NEWS = 7;
    public static final int TYPE_RECOMMEND_HOTGROUP = 4;
    public static final int TYPE_SHANGHAI_GOLD = 5;
    /**
     * Same text as the key init reads the custom title from.
     */
    public static final String TITLE = "title";
    public static final int TYPE_WISDOM_NUM = 6;
    /**
     * Either the fragment the fragment manager restored under the tag or a newly created one;
     * stays null when the type matches no known code.
     */
    BaseFragment currentFragment;
    DzhMainHeader mDzhHeader;
    private int mType;
    private String mTitle;
    public static final int TYPE_ZHIBO = 1;
    public static final int TYPE_ZNFF = 2;

    @Override
    public void init(Bundle bundle) {
        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            // A missing type extra reads as 0, and so does a missing extras bundle, since mType
            // keeps its default.
            this.mType = extras.getInt("type");
            this.mTitle = extras.getString("title");
        }
        // Type 0 means there is no content to show; finish schedules the activity to close, and
        // the setup below still runs for this call.
        if (this.mType == 0) {
            this.finish();
        }
        this.setContentView(R.layout.public_screen_activity);
        this.initResourse();
        // Runs after the header and fragment exist, so both pick up the current scheme.
        this.changeLookFace(this.mLookFace);
    }

    protected void initResourse() {
        this.mDzhHeader = (DzhMainHeader) this.findViewById(R.id.dzhMainHeader);
        this.mDzhHeader.setType(this, DzhMainHeader.TYPE_MARKET_SUB, null, this.createTitleByType(this.mType));
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        // After the activity is recreated, the fragment manager restores the fragment added
        // earlier under this tag, and reusing it avoids adding a second copy on top.
        this.currentFragment = (BaseFragment) fragmentManager.findFragmentByTag("PublicScreenActivity");
        if (this.currentFragment == null) {
            this.currentFragment = this.createFragmentByType(this.mType);
            if (this.currentFragment != null) {
                // State loss is tolerated here; the fragment is rebuilt from the intent type when none
                // was restored, so a lost transaction only drops this add.
                fragmentManager.beginTransaction().add(R.id.frame, this.currentFragment, "PublicScreenActivity").commitAllowingStateLoss();
            }
        }
    }

    /**
     * Only TYPE_SHANGHAI_GOLD uses the "title" extra, falling back to a fixed text when it is null
     * or empty. TYPE_FUWUHAO and TYPE_WISDOM_NUM share one title. Unknown types yield null.
     */
    public String createTitleByType(int type) {
        return type == TYPE_ZHIBO ? "\u76f4\u64ad" : (type == TYPE_ZNFF ? "\u667a\u80fd\u5206\u53d1" : (type == TYPE_FUWUHAO ? "\u667a\u6167\u53f7" : (type == TYPE_RECOMMEND_HOTGROUP ? "\u70ed\u7fa4\u63a8\u8350" : (type == TYPE_SHANGHAI_GOLD ? (!TextUtils.isEmpty(this.mTitle) ? this.mTitle : "\u4e0a\u6d77\u9ec4\u91d1") : (type == TYPE_WISDOM_NUM ? "\u667a\u6167\u53f7" : (type == TYPE_GANGMEI_NEWS ? "\u5168\u7403\u8d44\u8baf" : null))))));
    }

    /**
     * Maps each known type to a new fragment, and any other value returns null, so initResourse
     * adds nothing. For example, type 7 builds a news list fragment from fixed arguments and sets
     * its ad code to 0.
     */
    public BaseFragment createFragmentByType(int type) {
        AdvertBaseFragment advertBaseFragment = null;
        if (type == TYPE_ZHIBO) {
            advertBaseFragment = LiveListFragment.newInstance();
        } else if (type == TYPE_ZNFF) {
            advertBaseFragment = new DistributeFragment();
        } else if (type == TYPE_FUWUHAO) {
            advertBaseFragment = new FenLeiAppletsFragment();
        } else if (type == TYPE_RECOMMEND_HOTGROUP) {
            advertBaseFragment = SearchRecommendGroupFragment.newInstance();
        } else if (type == TYPE_SHANGHAI_GOLD) {
            advertBaseFragment = SHGoldNewFragment.newInstance();
        } else if (type == TYPE_WISDOM_NUM) {
            advertBaseFragment = new WisdomNumTabFragment();
        } else if (type == TYPE_GANGMEI_NEWS) {
            advertBaseFragment = NewsListFragment.newInstance(12, "gangmei", "\u6e2f\u7f8e", true);
            ((NewsListFragment) advertBaseFragment).setAdsPcode(0);
        }
        return advertBaseFragment;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // show is forwarded only while the fragment is attached, so a fragment that was never
        // added gets no visibility call.
        if (this.currentFragment != null && this.currentFragment instanceof BaseFragment && this.currentFragment.isAdded()) {
            this.currentFragment.show();
        }
    }

    @Override
    protected void onPause() {
        // beforeHidden runs before super.onPause, while the activity is still resumed.
        if (this.currentFragment != null && this.currentFragment instanceof BaseFragment && this.currentFragment.isAdded()) {
            this.currentFragment.beforeHidden();
        }
        super.onPause();
    }

    @Override
    protected void changeLookFace(ColorScheme colorScheme) {
        super.changeLookFace(colorScheme);
        if (colorScheme == null) {
            return;
        }
        if (this.currentFragment != null) {
            this.currentFragment.changeLookFace(colorScheme);
        }
        // WHITE and BLACK refresh the header the same way, and other schemes leave it unchanged.
        // The null checks cover a call made before initResourse has found the header.
        switch (colorScheme) {
            case WHITE:
                if (this.mDzhHeader == null) break;
                this.mDzhHeader.changeLookFace();
                break;
            case BLACK:
                if (this.mDzhHeader == null) break;
                this.mDzhHeader.changeLookFace();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The fragment's onDestroy is invoked directly here only when the fragment manager does not
        // hold it, before the activity's own teardown.
        if (this.currentFragment != null && !this.currentFragment.isAdded()) {
            this.currentFragment.onDestroy();
        }
        super.onDestroy();
    }
}

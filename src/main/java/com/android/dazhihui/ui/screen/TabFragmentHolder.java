/*
 * Maps bottom-bar tab positions to tab codes and hands out one cached fragment per code.
 * getTabCode turns a position from 0 to 4 into a code, and getFragment turns that code into its
 * fragment, creating it on the first request and returning the same instance afterwards. The five
 * fields are the cache that getFragment reads and fills. Each field initializer calls getFragment
 * while that field is still null, so all five fragments are built when the holder is constructed,
 * not on the first tab switch.
 */
package com.android.dazhihui.ui.screen;

import com.android.dazhihui.ui.delegate.screen.TradeMainFragment;
import com.android.dazhihui.ui.screen.stock.HuixinHomeTabFragment;
import com.android.dazhihui.ui.screen.stock.ReMenTabFragment;
import com.android.dazhihui.ui.screen.stock.SelfTabFragment;
import com.android.dazhihui.ui.screen.stock.VideoTabFragment;

public class TabFragmentHolder {
    /**
     * The tab codes are distinct multiples of 0x10000000, so only the top four bits differ; the
     * home tab uses 0.
     */
    public final static int TAB_CODE_BOTTOM_HOME = 0;
    public final static int TAB_CODE_BOTTOM_ONLINE = 0x10000000;
    public final static int TAB_CODE_BOTTOM_INFORMATION = 0x20000000;
    public final static int TAB_CODE_BOTTOM_TRADE = 0x30000000;
    public final static int TAB_CODE_BOTTOM_MINE = 0x40000000;

    /**
     * This runs during construction: getFragment finds the field null, creates the fragment and
     * stores it, and then the initializer assigns that same instance again.
     */
    private BaseFragment selfTabFragment = getFragment(TAB_CODE_BOTTOM_HOME);//首页

    private BaseFragment huiXinTabFragment = getFragment(TAB_CODE_BOTTOM_ONLINE);//达人

    private BaseFragment reMenTabFragment = getFragment(TAB_CODE_BOTTOM_INFORMATION);//功能区

    private BaseFragment tradeMainFragment = getFragment(TAB_CODE_BOTTOM_TRADE);//交易

    private BaseFragment videoTabFragment = getFragment(TAB_CODE_BOTTOM_MINE);//我的

    public TabFragmentHolder() {

    }

    public BaseFragment getFragment(int tabCode) {
        BaseFragment fragment = null;
        // A code outside the five constants matches no case, so the method returns null.
        switch (tabCode) {
            case TAB_CODE_BOTTOM_HOME://首页
                if (null == selfTabFragment) {
                    selfTabFragment = new SelfTabFragment();
                }
                fragment = selfTabFragment;
                break;
            case TAB_CODE_BOTTOM_ONLINE: //达人
                if (null == huiXinTabFragment) {
                    huiXinTabFragment = new HuixinHomeTabFragment();
                }
                fragment = huiXinTabFragment;
                break;
            case TAB_CODE_BOTTOM_INFORMATION: //功能
                if (null == reMenTabFragment) {
                    reMenTabFragment = new ReMenTabFragment();
                }
                fragment = reMenTabFragment;
                break;
            case TAB_CODE_BOTTOM_TRADE: //交易
                if (null == tradeMainFragment) {
                    tradeMainFragment = new TradeMainFragment();
                }
                fragment = tradeMainFragment;
                break;
            case TAB_CODE_BOTTOM_MINE: //我的
                if (null == videoTabFragment) {
                    videoTabFragment = new VideoTabFragment();
                }
                fragment = videoTabFragment;
                break;
        }
        return fragment;
    }

    public static int getTabCode(int position) {
        // Any position outside 0 to 4 keeps this default of 0, which equals TAB_CODE_BOTTOM_HOME,
        // so an unknown position falls back to the home tab.
        int code = 0;
        switch (position) {
            //首页
            case 0:
                code = TAB_CODE_BOTTOM_HOME;
                break;
            //达人在线
            case 1:
                code = TAB_CODE_BOTTOM_ONLINE;
                break;
            //功能
            case 2:
                code = TAB_CODE_BOTTOM_INFORMATION;
                break;
            //交易
            case 3:
                code = TAB_CODE_BOTTOM_TRADE;
                break;
            //我的
            case 4:
                code = TAB_CODE_BOTTOM_MINE;
                break;
        }
        return code;
    }


}

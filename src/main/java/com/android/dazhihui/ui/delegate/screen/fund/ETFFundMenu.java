/*
 * Five-item ETF menu. The two ETF items open the entrust screen with ids 3 and 4, and the other
 * three names go to IFundMenu's onMenuClick.
 */
package com.android.dazhihui.ui.delegate.screen.fund;

/**
 * ETF 菜单：ETF 申购、赎回打开 IFundEntrust（screenId 3/4），撤单与查询同场内基金菜单。
 */
public class ETFFundMenu extends IFundMenu {

    public static final String HZ_ETFSG = "ETF申购";
    public static final String HZ_ETFSH = "ETF赎回";

    @Override
    protected String[] getMenuNames() {
        return new String[]{HZ_ETFSG, HZ_ETFSH, HZ_CD, HZ_DRWT, HZ_DRCJ};
    }

    @Override
    protected String getMenuTitle() {
        return "ETF";
    }

    @Override
    protected void onMenuClick(String name) {
        if (name.equals(HZ_ETFSG)) {
            openEntrust(3);
        } else if (name.equals(HZ_ETFSH)) {
            openEntrust(4);
        } else {
            super.onMenuClick(name);
        }
    }
}

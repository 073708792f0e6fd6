/*
 * Shows three fixed-plan entries. The plan query opens SetPlanCaptialShare, and the two names
 * reused from FundMenu open EntrustTable_history with a type string chosen by the name.
 */
package com.android.dazhihui.ui.delegate.screen.setplan;

import android.os.Bundle;

import com.android.dazhihui.ui.delegate.screen.EntrustTable_history;
import com.android.dazhihui.ui.delegate.screen.fund.FundMenu;
import com.android.dazhihui.ui.delegate.screen.fund.IFundMenu;

/**
 * 基金定投菜单，同场内基金菜单的列表结构：定投查询打开 SetPlanCaptialShare，基金委托查询与历史成交
 * 同开放基金菜单（EntrustTable_history）。
 */
public class SetPlanMenu extends IFundMenu {

    public static final String HZ_DTCX = "定投查询";

    @Override
    protected String[] getMenuNames() {
        return new String[]{HZ_DTCX, FundMenu.HZ_WTCX, FundMenu.HZ_LSCJ};
    }

    @Override
    protected String getMenuTitle() {
        return FundMenu.HZ_JJDT;
    }

    @Override
    protected void onMenuClick(String name) {
        if (name.equals(HZ_DTCX)) {
            startActivity(SetPlanCaptialShare.class);
        } else if (name.equals(FundMenu.HZ_WTCX) || name.equals(FundMenu.HZ_LSCJ)) {
            Bundle bundle = new Bundle();
            // HZ_LSCJ maps to "tradeHistory" and HZ_WTCX to "fundDeledate". A name matching none
            // of the three opens nothing.
            bundle.putString("type", name.equals(FundMenu.HZ_LSCJ) ? "tradeHistory" : "fundDeledate");
            startActivity(EntrustTable_history.class, bundle);
        }
    }
}

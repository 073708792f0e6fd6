/*
 * Builds the OTC menu. Three entries open OtcEntrust with a screen id, one opens OtcCaptialShare,
 * and every other name goes to IFundMenu.onMenuClick.
 */
package com.android.dazhihui.ui.delegate.screen.otc;

import android.os.Bundle;

import com.android.dazhihui.ui.delegate.screen.fund.IFundMenu;

/**
 * 场外产品（OTC）菜单，同场内基金菜单的列表结构：认购、申购、赎回打开 OtcEntrust，份额查询打开 OtcCaptialShare，
 * 撤单与委托、成交查询同场内基金菜单。
 */
public class OtcMenu extends IFundMenu {

    public static final String HZ_CPRG = "产品认购";
    public static final String HZ_CPSG = "产品申购";
    public static final String HZ_CPSH = "产品赎回";
    public static final String HZ_FECX = "份额查询";

    @Override
    protected String[] getMenuNames() {
        // The last three names come from the superclass and are handled by the super call in
        // onMenuClick.
        return new String[]{HZ_CPRG, HZ_CPSG, HZ_CPSH, HZ_FECX, HZ_CD, HZ_DRWT, HZ_DRCJ};
    }

    @Override
    protected String getMenuTitle() {
        return "场外产品";
    }

    @Override
    protected void onMenuClick(String name) {
        if (name.equals(HZ_CPRG)) {
            openOtc(OtcEntrust.SCREEN_SUBSCRIBE);
        } else if (name.equals(HZ_CPSG)) {
            openOtc(OtcEntrust.SCREEN_PURCHASE);
        } else if (name.equals(HZ_CPSH)) {
            openOtc(OtcEntrust.SCREEN_REDEEM);
        } else if (name.equals(HZ_FECX)) {
            startActivity(OtcCaptialShare.class);
        } else {
            super.onMenuClick(name);
        }
    }

    private void openOtc(int screenId) {
        Bundle bundle = new Bundle();
        // Because this key is present, OtcEntrust.readExtras skips its fallback parsing of the
        // untyped extra.
        bundle.putInt("screenId", screenId);
        startActivity(OtcEntrust.class, bundle);
    }
}

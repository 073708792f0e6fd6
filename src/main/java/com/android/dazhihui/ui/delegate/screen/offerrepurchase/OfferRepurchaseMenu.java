/*
 * Lists two offer-repurchase entries. A click opens OfferRepurchaseQuirys with the category at the
 * same index as the clicked name.
 */
package com.android.dazhihui.ui.delegate.screen.offerrepurchase;

import android.os.Bundle;

import com.android.dazhihui.ui.delegate.screen.fund.IFundMenu;

/**
 * 报价回购菜单，同场内基金菜单的列表结构：每一项打开 OfferRepurchaseQuirys，传入其类别；
 * 产品列表（12190）中点一个产品进入报价回购委托 OfferRepurchaseEntrust。
 */
public class OfferRepurchaseMenu extends IFundMenu {

    /** 只列出能从 OfferRepurchaseQuirys 读出用途的类别：12190 产品列表（进入委托）、12290 历史查询 */
    private static final String[] NAMES = {"报价回购", "历史查询"};
    /**
     * Must stay index-aligned with NAMES: entry i here is the category for name i.
     */
    private static final int[] CATEGORIES = {12190, 12290};

    @Override
    protected String[] getMenuNames() {
        // Returns a copy, so a caller cannot change the shared static array.
        return NAMES.clone();
    }

    @Override
    protected String getMenuTitle() {
        return "报价回购";
    }

    @Override
    protected void onMenuClick(String name) {
        // A name that is not in NAMES falls through and opens nothing.
        for (int i = 0; i < NAMES.length; i++) {
            if (NAMES[i].equals(name)) {
                Bundle bundle = new Bundle();
                // OfferRepurchaseQuirys reads its category under this key
                bundle.putInt("", CATEGORIES[i]);
                startActivity(OfferRepurchaseQuirys.class, bundle);
                return;
            }
        }
    }
}

/*
 * Sets IFundEntrust's screenId from the tag extra: "shengou" gives 1, and any other tag, no tag or
 * no extras give 2.
 */
package com.android.dazhihui.ui.delegate.screen.structuredfund;

import android.os.Bundle;

import com.android.dazhihui.ui.delegate.screen.fund.IFundEntrust;

/**
 * 分级基金（母基金）的场内申购（传入 tag 为 shengou）与赎回（其他），代码由 scode 传入；即场内基金委托 IFundEntrust。
 */
public class StructuredFundShengouOrShuhui extends IFundEntrust {

    @Override
    protected void readExtras(Bundle extras) {
        screenId = extras != null && "shengou".equals(extras.getString("tag")) ? 1 : 2;
    }
}

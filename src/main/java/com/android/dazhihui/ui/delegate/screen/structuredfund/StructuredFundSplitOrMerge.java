/*
 * Reuses FundMSNew for split and merge by writing MARK into the intent before the base init runs.
 * Afterwards it fills the if_tx2 field with scodeMother when one was passed.
 */
package com.android.dazhihui.ui.delegate.screen.structuredfund;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.fund.FundMSNew;

/**
 * 分级基金分拆（传入 tag 为 chaifen）与合并（hebing），母基金代码由 scodeMother 传入；
 * 即基金分拆合并界面 FundMSNew（12908 委托、12922 可用数量）。
 */
public class StructuredFundSplitOrMerge extends FundMSNew {

    @Override
    public void init(Bundle icicle) {
        Bundle extras = getIntent().getExtras();
        String code = null;
        if (extras != null) {
            // "hebing" selects MARGER and every other tag, including none, selects SPIN. With no
            // extras, MARK is not written at all.
            getIntent().putExtra(MARK, "hebing".equals(extras.getString("tag")) ? MARGER : SPIN);
            code = extras.getString("scodeMother");
        }
        super.init(icicle);
        if (!TextUtils.isEmpty(code)) {
            ((EditText) findViewById(R.id.if_tx2)).setText(code);
        }
    }
}

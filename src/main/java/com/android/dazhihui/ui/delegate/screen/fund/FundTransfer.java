/*
 * Fund conversion screen on FundEntrust. It has three inputs (source code, shares, target code)
 * and sends the shares in 1111 and the target code in FIELD_TARGET_CODE. The inherited name lookup
 * runs on the source code.
 */
package com.android.dazhihui.ui.delegate.screen.fund;

import com.android.dazhihui.ui.delegate.model.QueryResult2;
import com.android.dazhihui.ui.delegate.model.TradeHelper;

/**
 * 基金转换：把一只基金的份额转为同一基金公司的另一只。功能号与转入代码的字段号见 FundEntrust。
 */
public class FundTransfer extends FundEntrust {

    @Override
    protected String getScreenTitle() {
        return "基金转换";
    }

    @Override
    protected String[] getInputHints() {
        return new String[]{"转出基金代码", "转换份额", "转入基金代码"};
    }

    @Override
    protected QueryResult2 buildEntrust(String[] values) {
        return TradeHelper.createRequest(FUNC_TRANSFER).put("1090", values[0]).put("1111", values[1])
                .put(FIELD_TARGET_CODE, values[2]);
    }
}

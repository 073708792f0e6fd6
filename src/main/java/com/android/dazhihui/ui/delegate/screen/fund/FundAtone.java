/*
 * Fund redemption form with two inputs. buildEntrust puts values[0] in 1090 and values[1] in 1111
 * on a FUNC_REDEEM request, so the values must follow the order of the hints.
 */
package com.android.dazhihui.ui.delegate.screen.fund;

import com.android.dazhihui.ui.delegate.model.QueryResult2;
import com.android.dazhihui.ui.delegate.model.TradeHelper;

/**
 * 基金赎回：基金代码（传入 codes 或 scode 时已填好）与赎回份额。功能号见 FundEntrust。
 */
public class FundAtone extends FundEntrust {

    @Override
    protected String getScreenTitle() {
        return "基金赎回";
    }

    @Override
    protected String[] getInputHints() {
        return new String[]{"基金代码", "赎回份额"};
    }

    @Override
    protected QueryResult2 buildEntrust(String[] values) {
        return TradeHelper.createRequest(FUNC_REDEEM).put("1090", values[0]).put("1111", values[1]);
    }
}

/*
 * Sets FundEntrust up for OTC products. readExtras settles which of the three screens is shown,
 * and getScreenTitle, getInputHints and buildEntrust all branch on that screenId.
 */
package com.android.dazhihui.ui.delegate.screen.otc;

import android.os.Bundle;

import com.android.dazhihui.ui.delegate.model.QueryResult2;
import com.android.dazhihui.ui.delegate.model.TradeHelper;
import com.android.dazhihui.ui.delegate.screen.fund.FundEntrust;

/**
 * 场外产品委托：screenId 0x4001 认购、0x4002 申购、0x4003 赎回（份额页的“赎回”以此打开）；传入 scode 时代码已填好。
 * 树中没有场外产品的委托功能号，这里与开放基金同用 FundEntrust 的功能号，以产品代码为 1090。
 */
public class OtcEntrust extends FundEntrust {

    public static final int SCREEN_SUBSCRIBE = 0x4001;
    public static final int SCREEN_PURCHASE = 0x4002;
    public static final int SCREEN_REDEEM = 0x4003;

    @Override
    protected void readExtras(Bundle extras) {
        // When the extras carry "screenId", this block is skipped and screenId keeps the value it
        // already has. Otherwise an Integer is taken as the screen, and a String is taken as a
        // code to redeem.
        if (extras != null && !extras.containsKey("screenId")) {
            // 份额页的“赎回”以这个键先后放入 0x4003 与产品代码，留下的是代码
            Object value = extras.get("");
            if (value instanceof Integer) {
                screenId = (Integer) value;
            } else if (value instanceof String) {
                screenId = SCREEN_REDEEM;
                mInitCode = (String) value;
            }
        }
        // Any value outside 0x4001..0x4003, such as 0x4004 or 0, falls back to subscribe.
        if (screenId < SCREEN_SUBSCRIBE || screenId > SCREEN_REDEEM) {
            screenId = SCREEN_SUBSCRIBE;
        }
    }

    @Override
    protected String getScreenTitle() {
        return screenId == SCREEN_REDEEM ? "产品赎回" : (screenId == SCREEN_PURCHASE ? "产品申购" : "产品认购");
    }

    @Override
    protected String[] getInputHints() {
        return new String[]{"产品代码", screenId == SCREEN_REDEEM ? "赎回份额" : "委托金额"};
    }

    @Override
    protected QueryResult2 buildEntrust(String[] values) {
        // Redemption sends the second input under 1111 as a share count, while subscribe and
        // purchase send it under 1093 as an amount. All three send the code under 1090.
        if (screenId == SCREEN_REDEEM) {
            return TradeHelper.createRequest(FUNC_REDEEM).put("1090", values[0]).put("1111", values[1]);
        }
        return TradeHelper.createRequest(screenId == SCREEN_PURCHASE ? FUNC_PURCHASE : FUNC_SUBSCRIBE)
                .put("1090", values[0]).put("1093", values[1]);
    }
}

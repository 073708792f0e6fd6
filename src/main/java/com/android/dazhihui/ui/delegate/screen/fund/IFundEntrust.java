/*
 * Exchange fund order screen on FundEntrust. screenId picks the title, the second input hint and
 * the function. The name lookup goes through quote query 11102, and describeInfo stores that
 * reply's account type so that buildEntrust can send it in 1021.
 */
package com.android.dazhihui.ui.delegate.screen.fund;

import com.android.dazhihui.ui.delegate.model.QueryResult2;
import com.android.dazhihui.ui.delegate.model.TradeHelper;

/**
 * 场内基金委托：screenId 0 认购、1 申购、2 赎回，3 ETF 申购、4 ETF 赎回；传入 scode 时代码已填好。
 * 名称由行情查询 11102 得到（1037）；委托与其他基金界面用同样的字段：基金代码 1090，认购、申购按金额（1093），
 * 赎回按份额（1111）。认购、申购、赎回的功能号见 FundEntrust；场内的委托另带行情查询所得的账号类别（1021），
 * 与场外的委托相区别。
 */
public class IFundEntrust extends FundEntrust {

    private static final String[] TITLES = {"场内认购", "场内申购", "场内赎回", "ETF申购", "ETF赎回"};

    /**
     * Empty until an info reply arrives, so an order sent before then carries an empty 1021.
     */
    private String mAccountType = "";

    private int index() {
        // Out-of-range ids fall back to 0; e.g. screenId 7 shows the subscribe title and sends a
        // subscription.
        return screenId >= 0 && screenId < TITLES.length ? screenId : 0;
    }

    @Override
    protected String getScreenTitle() {
        return TITLES[index()];
    }

    @Override
    protected String[] getInputHints() {
        int i = index();
        return new String[]{"基金代码", i == 2 || i == 4 ? "赎回份额" : (i == 0 ? "认购金额" : "申购金额")};
    }

    @Override
    protected QueryResult2 buildInfoQuery(String code) {
        return TradeHelper.createRequest("11102").put("1003", "0").put("1036", code);
    }

    @Override
    protected String describeInfo(QueryResult2 qr) {
        mAccountType = qr.getString(0, "1021");
        return "基金名称：" + qr.getString(0, "1037");
    }

    @Override
    protected QueryResult2 buildEntrust(String[] values) {
        int i = index();
        // ETF purchase (3) maps to the purchase function and ETF redemption (4) to redeem; e.g. 4
        // sends FUNC_REDEEM with shares in 1111.
        String function = i == 0 ? FUNC_SUBSCRIBE : (i == 2 || i == 4 ? FUNC_REDEEM : FUNC_PURCHASE);
        return TradeHelper.createRequest(function).put("1090", values[0])
                .put(function.equals(FUNC_REDEEM) ? "1111" : "1093", values[1]).put("1021", mAccountType);
    }
}

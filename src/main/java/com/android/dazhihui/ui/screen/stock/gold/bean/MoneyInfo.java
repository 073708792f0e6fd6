package com.android.dazhihui.ui.screen.stock.gold.bean;

/**
 * The funds of the gold account as the server reports them: total, usable and remaining balance,
 * the margin held by positions, the floating profit and loss, and the rate of funds in use.
 */
public class MoneyInfo {

    private String totalBalance; // 总资金
    private String usableBalance; // 可用资金
    private String remainBalance; // 可出资金
    private String holdCautionMoney; // 持仓保证金
    private String floatPrice; // 浮动盈亏
    private String usedRate; // 资金使用率

    public String getTotalBalance() {
        return totalBalance;
    }

    public String getUsableBalance() {
        return usableBalance;
    }

    public String getRemainBalance() {
        return remainBalance;
    }

    public String getHoldCautionMoney() {
        return holdCautionMoney;
    }

    public String getFloatPrice() {
        return floatPrice;
    }

    public String getUsedRate() {
        return usedRate;
    }
}

/*
 * Holds one position from the account query: stock code, name, total amount and the position's
 * share of the account as a decimal string such as 0.25. The diagnosis fragment parses that share
 * with BigDecimal.
 */
package com.android.dazhihui.ui.delegate.newtrade.accountdiagnosis.data;

public class HoldingStock {
    private String code;
    private String name;
    private String totalAmount;
    private String ratio;

    public HoldingStock(String code, String name, String totalAmount, String actualRatio){
        this.code = code;
        this.name = name;
        this.totalAmount = totalAmount;
        ratio = actualRatio;
    }

    public String getRatio() {
        return ratio;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }
}

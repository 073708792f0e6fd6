/*
 * Holds one cash transfer record of a gold account and turns its one-character business code into
 * a readable label.
 */
package com.android.dazhihui.ui.screen.stock.gold.bean;

public class OutOrInMoneyBean {
    private String date; // 发生日期
    private String time; // 发生时间
    private String amount; // 发生金额
    private String type; // 业务标志
    private String tellerNo; // 柜员号

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTellerNo() {
        return tellerNo;
    }

    public void setTellerNo(String tellerNo) {
        this.tellerNo = tellerNo;
    }

    /**
     * 出入金类型
     */
    public String getTypeStr(String type) {
        // Uses the argument, not the type field, so callers pass the code to translate, and a null
        // argument throws NullPointerException from the string switch. Matching is exact: "0"
        // gives 出金 and "b" gives 开户手续费, while an unlisted code such as "9" or an upper-case "B" is
        // returned unchanged.
        switch (type) {
            case "7":
                return "利息";
            case "0":
                return "出金";
            case "1":
                return "入金";
            case "4":
                return "开户保证金入金";
            case "5":
                return "保证金出金";
            case "6":
                return "保证金入金";
            case "b":
                return "开户手续费";
            case "c":
                return "销户结息";
            case "f":
                return "销户结息主机扣账";
        }
        return type;
    }
}

/*
 * Holds one executed gold trade as text fields and copies the fields a table asks for into a row,
 * matching each column by its header title.
 */
package com.android.dazhihui.ui.screen.stock.gold.bean;

public class GoldDealBean {
    private String entrustNo; // 委托序号
    private String goldCode; // 合约代码
    private String date; // 成交日期
    private String time; // 成交时间
    private String type; // 成交类型
    private String price; // 成交价
    private String amount; // 成交手数
    private String money;// 成交金额
    private String charge;// 手续费

    public String getEntrustNo() {
        return entrustNo;
    }

    public void setEntrustNo(String entrustNo) {
        this.entrustNo = entrustNo;
    }

    public String getGoldCode() {
        return goldCode;
    }

    public void setGoldCode(String goldCode) {
        this.goldCode = goldCode;
    }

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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    /**
     * Fills dataArray and colorArray slot by slot for headerArray, so both arrays must be at least
     * as long as headerArray. A header not listed below leaves that data slot as it was but still
     * sets its color. For headers {"合约代码", "成交价"} the row becomes {goldCode, price}.
     */
    public void getData(String[] headerArray, String[] dataArray, int[] colorArray, int currentStatus) {
        for (int i = 0; i < headerArray.length; i++) {
            // Every column gets the same fixed color, whatever its header.
            colorArray[i] = 0xff333333;
            // Header matching is exact and case-sensitive, so a title with extra spaces matches
            // nothing.
            if (headerArray[i].equals("合约代码")) {
                dataArray[i] = getGoldCode();
            } else if (headerArray[i].equals("成交日期")) {
                dataArray[i] = getDate();
            } else if (headerArray[i].equals("成交时间")) {
                dataArray[i] = getTime();
            } else if (headerArray[i].equals("成交类型")) {
                dataArray[i] = getType();
            } else if (headerArray[i].equals("成交价")) {
                dataArray[i] = getPrice();
            } else if (headerArray[i].equals("成交手数")) {
                dataArray[i] = getAmount();
            } else if (headerArray[i].equals("成交金额")) {
                dataArray[i] = getMoney();
            }
        }
    }

    /**
     * The charge is stored with the deal, but no header in getData maps to it.
     */
    public String getCharge() {
        return charge;
    }

    public void setCharge(String charge) {
        this.charge = charge;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }
}

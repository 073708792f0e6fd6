package com.android.dazhihui.ui.screen.stock.gold.bean;

/**
 * One movement of funds in the gold account: date, time, kind, amount, balance after it, and a
 * remark.
 */
public class GoldCapitalFlowBean {

    private String date; // 日期
    private String time; // 时间
    private String type; // 业务类型
    private String money; // 发生金额
    private String balance; // 余额
    private String remark; // 备注

    /**
     * Fills one table row: each column gets the field its header names; a header that names no
     * field gets the field at its own position in the order above.
     */
    public void getData(String[] headerArray, String[] dataArray, int[] colorArray, int currentStatus) {
        String[] ordered = {date, time, type, money, balance, remark};
        for (int i = 0; i < headerArray.length; i++) {
            colorArray[i] = 0xff333333;
            if (headerArray[i].contains("日期")) {
                dataArray[i] = date;
            } else if (headerArray[i].contains("时间")) {
                dataArray[i] = time;
            } else if (headerArray[i].contains("类型")) {
                dataArray[i] = type;
            } else if (headerArray[i].contains("金额")) {
                dataArray[i] = money;
            } else if (headerArray[i].contains("余额")) {
                dataArray[i] = balance;
            } else if (headerArray[i].contains("备注")) {
                dataArray[i] = remark;
            } else if (i < ordered.length) {
                dataArray[i] = ordered[i];
            }
        }
    }
}

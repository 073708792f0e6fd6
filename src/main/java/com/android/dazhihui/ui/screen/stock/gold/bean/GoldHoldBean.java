/*
 * Describes one gold position and can also carry a list of rows. getBody turns the position's
 * fields into a reused list whose order follows the static header, while addList and getList
 * collect rows separately from those fields.
 */
package com.android.dazhihui.ui.screen.stock.gold.bean;

import java.util.ArrayList;

public class GoldHoldBean {

     private ArrayList<String> body;
    /**
     * Six titles, matching the six values getBody adds.
     */
    public static String[] header = { "合约代码", "多空", "浮动盈亏", "持仓均价", "可用", "手数"};

    private String goldCode; // 合约代码
     private String bsWay; // 买卖标志
     private String usableVol; // 可用手数
     private String totalVol; // 总持仓数
     private String avgPrice; // 持仓均价
     private String floatPrice; // 浮动盈亏

    /**
     * Element i lines up with header[i]: code, long/short flag, floating profit, average price,
     * usable lots, total lots. The same list object is cleared and refilled on every call.
     */
    public ArrayList<String> getBody() {
        if (body == null)
            body = new ArrayList<>();

        body.clear();
        body.add(goldCode);
        body.add(bsWay);
        body.add(floatPrice);
        body.add(avgPrice);
        body.add(usableVol);
        body.add(totalVol);
        return body;
    }


    /**
     * Created on the first addList or getList call, so getList never returns null.
     */
    private ArrayList<ArrayList<String>> datalist;

    public void addList(ArrayList<String> list) {
        if (datalist == null)
            datalist = new ArrayList<>();

        datalist.add(list);
    }

    public ArrayList getList() {
        if (datalist == null)
            datalist = new ArrayList<>();

        return datalist;
    }

    /**
     * Prints only the collected rows, not the position fields.
     */
    @Override
    public String toString() {
        return "GoldHoldBean{" +
                "datalist=" + datalist +
                '}';
    }

    public String getGoldCode() {
        return goldCode;
    }

    public void setGoldCode(String goldCode) {
        this.goldCode = goldCode;
    }

    public String getBsWay() {
        return bsWay;
    }

    public void setBsWay(String bsWay) {
        this.bsWay = bsWay;
    }

    public String getUsableVol() {
        return usableVol;
    }

    public void setUsableVol(String usableVol) {
        this.usableVol = usableVol;
    }

    public String getTotalVol() {
        return totalVol;
    }

    public void setTotalVol(String totalVol) {
        this.totalVol = totalVol;
    }

    public String getAvgPrice() {
        return avgPrice;
    }

    public void setAvgPrice(String avgPrice) {
        this.avgPrice = avgPrice;
    }

    public String getFloatPrice() {
        return floatPrice;
    }

    public void setFloatPrice(String floatPrice) {
        this.floatPrice = floatPrice;
    }


}

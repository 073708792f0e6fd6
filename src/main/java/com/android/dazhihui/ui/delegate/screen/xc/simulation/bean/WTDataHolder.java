/*
 * Holds one simulated order as strings and formats it as a list row and as a detail view. getBody
 * and getDetail both pass the status code through statusConvert and the B/S flag through
 * buyOrSell. The sel flag of statusConvert chooses between two texts for code 2. getBody reuses
 * one list per object, while getDetail builds a new array each time, aligned with getDetailHeader.
 */
package com.android.dazhihui.ui.delegate.screen.xc.simulation.bean;

import com.android.dazhihui.util.Functions;
import com.tencent.qcloud.xiaoshipin.common.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class WTDataHolder {
    public static String[] header = {"买卖方向", "", "股票名称", "", "委托价", "委托数", "状态"};
    /**
     * An instance field, unlike the static header. Its eight labels match getDetail's eight values
     * by position.
     */
    private String[] detailHeader = new String[]{"委托编号", "合约名称", "合约代码", "卖买类型", "委托数量", "委托价格", "委托状态", "委托日期"};
    private ArrayList<String> body;
    private String OrderNo; //委托编号
    private String ProductCode; //合约代码
    private String ProductName; //合约名称
    private String DealPrice;  //成交价格
    private String DealAmount; //成交数量
    private String BuyOrSell; //买卖类型
    private String OrderType; //委托类型
    private String OrderAmount; //委托数量
    private String OrderPrice; //委托价格
    private String Status; //委托状态
    private String OrderTime; //委托日期

    /**
     * Rebuilds the row in the same list on each call, so keep a copy if an earlier result matters.
     * The time goes through TimeUtils.getYearDate and the code through Functions.getRealCode, and
     * an empty string fills the last slot. BuyOrSell and Status must be non-null or the
     * conversions throw.
     */
    public ArrayList<String> getBody(boolean sel) {
        if (body == null) {
            body = new ArrayList<>();
        }
        body.clear();
        body.add(buyOrSell(BuyOrSell)); //买卖方向
        body.add(TimeUtils.getYearDate(OrderTime)); //委托日期
        body.add(ProductName); //股票名字
        body.add(Functions.getRealCode(ProductCode)); //代码
        body.add(OrderPrice);  //委托价
        body.add(OrderAmount); //委托数
        body.add(statusConvert(sel)); //状态
        body.add(""); //无
        return body;
    }

    public String[] getDetailHeader() {
        return detailHeader;
    }


    /**
     * sel is passed straight to statusConvert, so the row and the detail show the same status only
     * when both are called with the same flag.
     */
    public String[] getDetail(boolean sel) {
        return new String[]{OrderNo, ProductName, ProductCode, buyOrSell(BuyOrSell), OrderAmount, OrderPrice, statusConvert(sel), OrderTime};
    }

    /**
     * Exact, case-sensitive match on B and S; anything else shows as unknown.
     */
    public String buyOrSell(String s) {
        if (s.equals("B")) {
            return "买入";
        } else if (s.equals("S")) {
            return "卖出";
        } else {
            return "未知";
        }
    }

    /**
     * Returns the given amount only when Status is 4, the filled code in statusConvert. Every
     * other status, including partial fill 6, gives 0, and a null Status throws
     * NullPointerException.
     */
    public String amountConvert(String s) {
        if (Status.equals("4")) {
            return s;
        } else {
            return "0";
        }
    }

    // sel decides whether status "2" is shown as unfilled or as reported
    public String statusConvert(boolean sel) {
        // Maps codes 1 to 6 to pending, unfilled or reported, cancelled, filled, void and partly
        // filled. Example: Status 2 with sel true gives unfilled, and with sel false gives
        // reported. Any other code gives unknown.
        if (Status.equals("1")) {
            return "待报";
        } else if (Status.equals("2") && sel) {
            return "未成交";
        } else if (Status.equals("2") && !sel) {
            return "已报";
        } else if (Status.equals("3")) {
            return "撤单";
        } else if (Status.equals("4")) {
            return "成交";
        } else if (Status.equals("5")) {
            return "作废";
        } else if (Status.equals("6")) {
            return "部分成交";
        } else {
            return "未知";
        }
    }

    public String getOrderNo() {
        return OrderNo;
    }

    public void setOrderNo(String orderNo) {
        OrderNo = orderNo;
    }

    public String getProductCode() {
        return ProductCode;
    }

    public void setProductCode(String productCode) {
        ProductCode = productCode;
    }

    public String getProductName() {
        return ProductName;
    }

    public void setProductName(String productName) {
        ProductName = productName;
    }

    public String getBuyOrSell() {
        return BuyOrSell;
    }

    public void setBuyOrSell(String buyOrSell) {
        BuyOrSell = buyOrSell;
    }

    public String getOrderType() {
        return OrderType;
    }

    public void setOrderType(String orderType) {
        OrderType = orderType;
    }

    public String getOrderAmount() {
        return OrderAmount;
    }

    public void setOrderAmount(String orderAmount) {
        OrderAmount = orderAmount;
    }

    public String getOrderPrice() {
        return OrderPrice;
    }

    public void setOrderPrice(String orderPrice) {
        OrderPrice = orderPrice;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getOrderTime() {
        return OrderTime;
    }

    public void setOrderTime(String orderTime) {
        OrderTime = orderTime;
    }

    /**
     * Prints the detail labels and the last built row along with the order fields. body prints as
     * null until getBody has run.
     */
    @Override
    public String toString() {
        return "WTDataHolder{" +
                "detailHeader=" + Arrays.toString(detailHeader) +
                ", body=" + body +
                ", OrderNo='" + OrderNo + '\'' +
                ", ProductCode='" + ProductCode + '\'' +
                ", ProductName='" + ProductName + '\'' +
                ", BuyOrSell='" + BuyOrSell + '\'' +
                ", OrderType='" + OrderType + '\'' +
                ", OrderAmount='" + OrderAmount + '\'' +
                ", OrderPrice='" + OrderPrice + '\'' +
                ", Status='" + Status + '\'' +
                ", OrderTime='" + OrderTime + '\'' +
                '}';
    }

    public String getDealPrice() {
        return DealPrice;
    }

    public void setDealPrice(String dealPrice) {
        DealPrice = dealPrice;
    }

    public String getDealAmount() {
        return DealAmount;
    }

    public void setDealAmount(String dealAmount) {
        DealAmount = dealAmount;
    }
}

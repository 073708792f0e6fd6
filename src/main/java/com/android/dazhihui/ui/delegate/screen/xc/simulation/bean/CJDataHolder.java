/*
 * Holds one filled simulated trade as strings and formats it for a list row and for a label/value
 * detail view. getBody builds the row from the fields: it turns the B/S flag into text, the deal
 * time into a date through TimeUtils and the code through Functions.getRealCode. getDetail pairs
 * with getDetailHeader index by index, and total gives price times amount.
 */
package com.android.dazhihui.ui.delegate.screen.xc.simulation.bean;

import com.android.dazhihui.util.Functions;
import com.tencent.qcloud.xiaoshipin.common.utils.Arith;
import com.tencent.qcloud.xiaoshipin.common.utils.TimeUtils;

import java.util.ArrayList;

public class CJDataHolder {
public static String[] header = {"买卖方向", "", "股票名称", "", "委托价", "委托数", "状态"};
/**
 * Static, so the array returned by getDetailHeader is shared by every instance. Its nine labels
 * match getDetail's nine values by position.
 */
private static String[] detailHeader = new String[]{"成交编号", "合约名称", "合约代码", "卖买类型", "成交数量", "成交价格", "卖买费用", "卖买收益", "成交日期"};
private ArrayList<String> body;
private String ProductCode; /*证券代码*/
private String DealNo;  /*成交编号*/
private String ProductName;
private String DealAmount;  /*成交数量*/
private String DealPrice;   /*成交价格*/
private String Fee;     /*费用*/
private String BuyOrSell;   /*买卖类型*/
private String DealTime;    /*成交时间*/
private String ProfitLoss;  /*卖买收益*/

/**
 * Reuses one list, cleared on each call, so results returned earlier change too. The status slot
 * always holds the fixed filled text, and an empty string ends the row. BuyOrSell must be non-null
 * or buyOrSell throws.
 */
public ArrayList<String> getBody() {

    if (body == null) {
        body = new ArrayList<>();
    }
    body.clear();
    body.add(buyOrSell(BuyOrSell));  //买卖方向
    body.add(TimeUtils.getYearDate(DealTime));  //成交日期
    body.add(ProductName);  //股票名字
    body.add(Functions.getRealCode(ProductCode));  //代码
    body.add(DealPrice); //成交价
    body.add(DealAmount);  //委托数
    body.add("成交");  //状态
    body.add(""); //无
    return body;
}

public String[] getDetailHeader() {
    return detailHeader;
}


/**
 * Returns a fresh array on each call. Values are the raw fields, except the direction, which goes
 * through buyOrSell.
 */
public String[] getDetail() {
    return new String[]{DealNo, ProductName, ProductCode, buyOrSell(BuyOrSell), DealAmount, DealPrice, Fee, ProfitLoss, DealTime};
}

/**
 * Case-sensitive match: only B and S map to buy and sell text, and any other value maps to
 * unknown. A null argument throws NullPointerException.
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
 * Example: DealPrice 10.5 and DealAmount 200 give 2100.00. Unset or non-numeric text throws from
 * Double.valueOf.
 */
public String total() {
    double dealPrice = Double.valueOf(DealPrice);
    double dealAmount = Double.valueOf(DealAmount);
    double mul = Arith.mul(dealPrice , dealAmount);
    return String.format("%.2f" , mul);
}

public String getDealNo() {
    return DealNo;
}

public void setDealNo(String dealNo) {
    DealNo = dealNo;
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

public String getDealAmount() {
    return DealAmount;
}

public void setDealAmount(String dealAmount) {
    DealAmount = dealAmount;
}

public String getDealPrice() {
    return DealPrice;
}

public void setDealPrice(String dealPrice) {
    DealPrice = dealPrice;
}

public String getFee() {
    return Fee;
}

public void setFee(String fee) {
    Fee = fee;
}

public String getProfitLoss() {
    return ProfitLoss;
}

public void setProfitLoss(String profitLoss) {
    ProfitLoss = profitLoss;
}

public String getDealTime() {
    return DealTime;
}

public void setDealTime(String dealTime) {
    DealTime = dealTime;
}
}

package com.android.dazhihui.ui.screen.stock.gold.bean;

/**
 * One gold contract that can be traded: its code and name, the weight of one lot, the margin
 * rate, and whether its volume is counted in whole lots.
 */
public class GoldConfigBean {

    private String id; // 合约代码
    private String name; // 合约名称
    private double minWeight = 1; // 每手重量
    private double moneyRate = 1; // 保证金比例
    private boolean isInt; // 手数是否取整

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Double getMinWeight() {
        return minWeight;
    }

    public double getMoneyRate() {
        return moneyRate;
    }

    public boolean isInt() {
        return isInt;
    }
}

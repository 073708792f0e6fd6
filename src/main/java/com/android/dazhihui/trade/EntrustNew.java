package com.android.dazhihui.trade;

/**
 * 委托买入、卖出：即 Entrust，"screenId" 为 0 买入、1 卖出，"scode" 为股票代码
 */
public class EntrustNew extends Entrust {
}

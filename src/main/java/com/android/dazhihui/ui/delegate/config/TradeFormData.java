/*
 * Mutable data carrier for a trade dialog: account, security, price, quantity, order details and a
 * trade type from TradeHelper that the isXxxMode queries compare against. Most string setters
 * ignore null, so those fields keep their "" defaults. The same object also serves a login form,
 * where several getters read fields under other names.
 */
package com.android.dazhihui.ui.delegate.config;

import com.android.dazhihui.ui.delegate.model.TradeHelper;

/**
 * 交易弹窗提交数据
 *
 */

public class TradeFormData {
	/**
	 * 账户号
	 */
	private String accountCode = "";
	/**
	 * 账户名称
	 */
	private String accountName = "";
	/**
	 * 证券代码
	 */
	private String stockCode = "";
	/**
	 * 证券名称
	 */
	private String stockName = "";
	/**
	 * 交易类型 见TradeHelper中类型 TYPE_DEFAULT
	 * ，TYPE_NORMAL，TYPE_QUICK，TYPE_MARGIN
	 */
	private int tradeType = TradeHelper.TYPE_NORMAL;
	/**
	 * 委托价格
	 */
	private String price = "";
	/**
	 * 委托数量
	 */
	private String quantity = "";

	/**
	 * 委托编号
	 **/
	private String orderNo = "";
	/**
	 * 委托时间
	 **/
	private String orderTime = "";
	/**
	 * 委托状态
	 **/
	private String status = "";

	/**
	 * 委托有效期
	 */
	private String validity = "";
	/**
	 * 交易市场
	 */
	private String exchange = "";

	/**
	 * 买卖方向,如买入，卖出。
	 */
	private String market = "";

	/**
	 * 确认标志
	 */
	private boolean confirmed = false;

	/**
	 * 提交结果标识码，默认 0
	 */
	private String lastResult = "0";

	/**
	 * Null is ignored here and in most setters, so the previous value, initially "", is kept.
	 * setQuantity, setTradeType, setConfirmed and setLastResult assign unconditionally.
	 */
	public void setAccountCode(String accountCode) {
		if (accountCode != null) {
			this.accountCode = accountCode;
		}
	}

	public String getAccountCode() {
		return accountCode;
	}

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		if (accountName != null) {
			this.accountName = accountName;
		}
	}

	public String getQuantity() {
		return quantity;
	}

	/**
	 * Unlike the other string setters this stores null as given, so getQuantity can return null
	 * afterwards.
	 */
	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		if (price != null) {
			this.price = price;
		}
	}

	public String getStockCode() {
		return stockCode;
	}

	public void setStockCode(String stockCode) {
		if (stockCode != null) {
			this.stockCode = stockCode;
		}
	}

	public String getStockName() {
		return stockName;
	}

	public void setStockName(String stockName) {
		if (stockName != null) {
			this.stockName = stockName;
		}
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		if (orderNo != null) {
			this.orderNo = orderNo;
		}
	}

	public String getOrderTime() {
		return orderTime;
	}

	public void setOrderTime(String orderTime) {
		if (orderTime != null) {
			this.orderTime = orderTime;
		}
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		if (status != null) {
			this.status = status;
		}
	}

	public int getTradeType() {
		return tradeType;
	}

	/**
	 * Any int is accepted. A value equal to none of TYPE_NORMAL, TYPE_QUICK or TYPE_MARGIN makes
	 * isNormalMode, isQuickMode and isMarginMode all return false.
	 */
	public void setTradeType(int tradeType) {
		this.tradeType = tradeType;
	}

	/**
	 * 是否普通交易
	 * 
	 * @return
	 */
	public boolean isNormalMode() {
		return tradeType == TradeHelper.TYPE_NORMAL;
	}

	/**
	 * 是否快速交易
	 * 
	 * @return
	 */
	public boolean isQuickMode() {
		return tradeType == TradeHelper.TYPE_QUICK;
	}

	/**
	 * 是否融资融券交易
	 * 
	 * @return
	 */

	public boolean isMarginMode() {
		return tradeType == TradeHelper.TYPE_MARGIN;
	}

	/**
	 * Alias of isMarginMode, as is isCreditMode below, so all three always agree.
	 */
	public boolean isMargin() {
		return isMarginMode();
	}

	public boolean isCreditMode() {
		return isMarginMode();
	}

	/** 快速交易的账户普通、信用两种都适用 */
	public boolean isMixedMode() {
		return isQuickMode();
	}

	/**
	 * Chains through isMixedMode, so it is true exactly when the trade type equals TYPE_QUICK.
	 */
	public boolean matchesAnyMode() {
		return isMixedMode();
	}

	/** 登录表单里资金账号存在 stockCode、券商名存在 price、账号类别存在 orderNo */
	public String getAccount() {
		// These read shared fields, so writing a stock code or price also changes what the login
		// getters return. Null writes to those fields are ignored.
		return stockCode;
	}

	public String getFundAccount() {
		return stockCode;
	}

	public String getBrokerName() {
		return price;
	}

	public String getEntrustName() {
		return price;
	}

	public String getQsName() {
		return price;
	}

	public String getAccountType() {
		return orderNo;
	}

	public void setValidity(String validity) {
		if (validity != null) {
			this.validity = validity;
		}
	}

	public String getValidity() {
		return validity;
	}

	public void setExchange(String exchange) {
		if (exchange != null) {
			this.exchange = exchange;
		}
	}

	public String getExchange() {
		return exchange;
	}

	public void setMarket(String market) {
		if (market != null) {
			this.market = market;
		}
	}

	public String getMarket() {
		return market;
	}

	/**
	 * Defaults to false and changes only through setConfirmed.
	 */
	public boolean isConfirmed() {
		return confirmed;
	}

	public void setConfirmed(boolean confirmed) {
		this.confirmed = confirmed;
	}

	/**
	 * Overwrites the "0" default with no null check.
	 */
	public void setLastResult(String lastResult) {
		this.lastResult = lastResult;
	}

}

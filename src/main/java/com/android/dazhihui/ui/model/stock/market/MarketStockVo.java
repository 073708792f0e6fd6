/*
 * Holds one stock's quote for market lists and turns its raw integer prices, amounts and volume
 * into display strings, colors and drawables. Values arrive from decode reading a PacketReader
 * record, from the update overloads (SelfStock, Stock2990Vo or raw numbers) or from setters. The
 * getters then format them through Drawer and Functions using decLen. Colors and drawables read
 * the current ColorScheme from AppSettings2 on each call, and changeColor maps stored base colors
 * to that scheme. Self-selected status is cached and changes only when a check method queries
 * SelfSelectedStockManager. Most price getters treat latestPrice and closePrice both zero as an
 * empty quote.
 */
package com.android.dazhihui.ui.model.stock.market;

import android.content.Context;
import android.view.View;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager;
import com.android.dazhihui.ui.model.stock.SelfStock;
import com.android.dazhihui.ui.model.stock.Stock2990Vo;
import com.android.dazhihui.ui.model.stock.Stock3214Vo;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.BgTextView;
import com.android.dazhihui.util.Drawer;
import com.android.dazhihui.util.Functions;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 市场通用个股
 */
public class MarketStockVo implements Serializable {

	/** serialVersionUID */
	private static final long serialVersionUID = -716219271151508055L;

	/** 自选股 **/
	public final static int SELF_TYPE_ZIXUAN = 0;
	/** 最近浏览 */
	public final static int SELF_TYPE_LATEST_VIEW = 1;

	// A股上涨颜色
	public static final int UP_COLOR = 0xFFEF3939;
	// A股下跌颜色
	public static final int DOWN_COLOR = 0xFF4CA92A;
	// A股默认颜色
	public static final int INIT_COLOR = 0xFF7C8794;

	/** A股上涨颜色 */
	public static final int UP_COLOR_WHITE = SelfStock.UP_WHITE;
	/** A股下跌颜色 */
	public static final int DOWN_COLOR_WHITE = SelfStock.DOWN_WHITE;

	/** A股上涨颜色 */
	public static final int UP_COLOR_BLACK = SelfStock.UP_BLACK;
	/** A股下跌颜色 */
	public static final int DOWN_COLOR_BLACK = SelfStock.DOWN_BLACK;

	public String name;// 名称
	public String code;// 代码
	public int type;// 类型
	public int decLen;// 小数位数
	/**
	 * closePrice, openPrice and latestPrice are kept as raw integers and only turned into text by
	 * Drawer together with decLen.
	 */
	public int closePrice;// 昨收
	public int openPrice;// 开盘
	public int latestPrice;// 最新
	public boolean isLoanable;// 是否是融资标的股
	/**
	 * Raw amount: getCje and getFormatTradeVolumn multiply its parsed value by 10000 before
	 * formatting, and 0 means no value.
	 */
	public int cje;// 成交金额
	public int cjl;// 成交量
	/**
	 * Filled by decode when bit 0 of info is set and by update(int, int, int, int, int, int); no
	 * formatter here reads it.
	 */
	public int cjl_dw;// 成交量单位
	/**
	 * Exposed as getBulletin; decode resets it to 0 and reads one byte only when bit 7 of info is
	 * set.
	 */
	public int ggss = 0;
	/**
	 * isKStock and the five flags below are derived together by setStockExtendedStatus, or copied
	 * as a set by update from SelfStock or Stock2990Vo. isKStock also switches the volume
	 * formatter in getCjl.
	 */
	public boolean isKStock = false;
	public boolean isCDR = false; // 存托凭证
	public boolean gdr = false; // 全球存托凭证
	public boolean cybjj = false; // 20%涨跌幅限制
	public boolean isChuangYe = false; // 创业板股票
	public boolean isChuangYeZhuCe = false; // 创业板注册制

	/**
	 * zhangCount, dieCount and pingCount are summed by getAllCount.
	 */
	public int zhangCount;// 涨个数
	public int dieCount;// 跌个数
	public int pingCount;// 平个数
	/**
	 * getLbColor compares it against 100, and getLb shows it with two decimals. decode reads it
	 * when bit 3 of info is set.
	 */
	public int lb;

	public boolean pingTop = false;// 根据涨跌个数 是否顶第一

	/**
	 * Changed only by the three-argument and full constructors or by setSelfType.
	 */
	public int selfType = SELF_TYPE_ZIXUAN;

	public int liuru;
	public int liuch;// 流出

	public int labelType;
	public String label;

	/**
	 * False until checkIsSelfStock or checkModuleIsSelfStock asks SelfSelectedStockManager;
	 * whichever of the two ran last decides the value.
	 */
	private boolean isSelfStock;

	public String moduleCode;
	public int module_id;

	/**
	 * Set only by checkIsRealSelfStock.
	 */
	private boolean isRealSelfStock;

	/**
	 * Assign it through setStockExtendedStatus so the derived flags stay in step with the mask.
	 */
	public long stockExtendedStatus;

	public String recommendInfo;

	public String yd_time;

	public String bkZf;//板块涨幅
	public String bkZfColor;
	/**
	 * bkColor, jeColor and fiveColor hold base constants such as UP_COLOR, and their getters pass
	 * them through changeColor. fundFlowColor, hsColor and hslColor are returned as stored.
	 */
	public int bkColor;//板块颜色
	public String cfgName;//板块名字
	public String cfgZf;//板块涨幅

	public String cfgZx;//成分裸资金 最新

	public String je;//净额
	public int jeColor;
	public String ddx;//大单信
	public int ddxColor;

	//资金流监控
	public int fundFlowColor;
	public String fundFlow;

	//换手
	public String hs;
	public int hsColor;
	//换手率
	public String hsl;
	public int hslColor;

	//5日涨幅
	public String fiveZf;
	public int fiveColor;

	public MarketStockVo() {
	}

	/**
	 * Sets up a bare code with an empty name, type 1, no loan flag and no bulletin.
	 */
	public MarketStockVo(String code) {
		this.name = "";
		this.code = code;
		this.type = 1;
		this.isLoanable = false;
		this.ggss = 0;
	}

	public MarketStockVo(String name, String code, int selfType) {
		this.name = name;
		this.code = code;
		this.type = 1;
		this.isLoanable = false;
		this.ggss = 0;
		this.selfType = selfType;
	}

	/**
	 * Leaves type at 0 and selfType at its default.
	 */
	public MarketStockVo(String code, String name, int closePrice, int decLen, int latestPrice) {
		this.code = code;
		this.name = name;
		this.closePrice = closePrice;
		this.decLen = decLen;
		this.latestPrice = latestPrice;
	}

	public MarketStockVo(String name, String code, int type, int decLen, int closePrice, int latestPrice, boolean isLoanable, int ggss, int selfType, int cje, int cjl) {
		this.name = name;
		this.code = code;
		this.type = type;
		this.decLen = decLen;
		this.closePrice = closePrice;
		this.latestPrice = latestPrice;
		this.isLoanable = isLoanable;
		this.ggss = ggss;
		this.selfType = selfType;
		this.cje = cje;
		this.cjl = cjl;
	}

	public MarketStockVo(String name, String code, int type, int decLen, int closePrice, int latestPrice, boolean isLoanable, int ggss, int selfType, int cje, int cjl, boolean pingTop) {
		this.name = name;
		this.code = code;
		this.type = type;
		this.decLen = decLen;
		this.closePrice = closePrice;
		this.latestPrice = latestPrice;
		this.isLoanable = isLoanable;
		this.ggss = ggss;
		this.selfType = selfType;
		this.cje = cje;
		this.cjl = cjl;
		this.pingTop = pingTop;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public String getStockName() {
		return this.name;
	}

	public void setStockName(String name) {
		this.name = name;
	}

	/**
	 * Returns "--" only when both prices are zero; a zero latest price with a nonzero close is
	 * still formatted.
	 */
	public String getZx() {
		if (latestPrice == 0 && closePrice == 0) {
			return "--";
		}
		return Drawer.formatPrice(latestPrice, decLen);
	}

	/**
	 * Starts empty. set3214List stores the caller's list reference, so later changes the caller
	 * makes to that list show here.
	 */
	private List<Stock3214Vo> list3214 = new ArrayList<Stock3214Vo>();

	public List<Stock3214Vo> get3214List() {
		return list3214;
	}

	public void set3214List(List<Stock3214Vo> list) {
		list3214 = list;
	}

	public String getZd() {
		if (latestPrice == 0 && closePrice == 0) {
			return "--";
		}
		String value = Drawer.formatDelta(latestPrice, closePrice, decLen);
		return value;
	}

	public String getZf() {
		if (latestPrice == 0 && closePrice == 0) {
			return "--";
		}
		// A plus sign is added when the rate text has no minus and is not exactly 0.00%. For
		// example, 1.25% becomes +1.25%, while -0.40% and 0.00% come back unchanged.
		String value = Drawer.formatRate(latestPrice, closePrice);
		if (!value.contains("-") && !value.equals("0.00%")) {
			value = "+" + value;
		}
		return value;
	}

	public void setZhangCount(int zhangCount) {
		this.zhangCount = zhangCount;
	}

	public void setDieCount(int dieCount) {
		this.dieCount = dieCount;
	}

	public int getZhangCount() {
		return zhangCount;
	}

	public int getDieCount() {
		return dieCount;
	}

	public int getAllCount() {
		return zhangCount + dieCount + pingCount;
	}

	public String getCje() {
		if (cje == 0) {
			return "--";
		}
		// Example: cje 150 is passed to Functions.formatNumStringBaseOld as 1500000.
		return Functions.formatNumStringBaseOld(Drawer.parseLong(cje) * 10000);
	}

	/**
	 * Depends only on the scheme passed in, not on any stored value.
	 */
	public int getCjeColor(ColorScheme scheme) {
		if (scheme == ColorScheme.WHITE) {
			return 0xff666666;
		} else {
			return 0xffA9B4C0;
		}
	}

	/**
	 * Both prices zero give a fixed color. Equal nonzero prices give INIT_COLOR in either scheme;
	 * otherwise the result is the scheme's up or down constant.
	 */
	public int getColor() {
		if (latestPrice == 0 && closePrice == 0) {
			return 0xff888888;
		} else if (latestPrice > closePrice) {// UPCOLOR
			return AppSettings2.getScreenInfo().getColorScheme() == ColorScheme.WHITE ? UP_COLOR_WHITE : UP_COLOR_BLACK;
		} else if (latestPrice < closePrice) {// DOWNCOLOR
			return AppSettings2.getScreenInfo().getColorScheme() == ColorScheme.WHITE ? DOWN_COLOR_WHITE : DOWN_COLOR_BLACK;
		} else {
			return INIT_COLOR;
		}
	}


	public String getRecommendInfo() {
		return recommendInfo;
	}

	public void setRecommendInfo(String recommendInfo) {
		this.recommendInfo = recommendInfo;
	}

	public void setPingCount(int pingCount) {
		this.pingCount = pingCount;
	}

	// 昨收
	public void setZs(int closePrice) {
		this.closePrice = closePrice;
	}

	// 小数位数
	/** Prices and amounts some replies send as long; the values fit an int. */
	public void setZs(long closePrice) {
		setZs((int) closePrice);
	}

	/**
	 * Like the other long overloads, this narrows with an int cast and delegates to the int
	 * overload.
	 */
	public void setZxData(long latestPrice) {
		setZxData((int) latestPrice);
	}

	public void setCje(long cje) {
		setCje((int) cje);
	}

	public void setDecl(int decLen) {
		this.decLen = decLen;
	}

	// 最新
	public void setZxData(int latestPrice) {
		this.latestPrice = latestPrice;
	}

	/**
	 * Trims surrounding whitespace and turns null into an empty string, whereas getCode returns
	 * the raw field.
	 */
	public String getStockCode() {
		if (this.code == null) {
			return "";
		} else {
			return this.code.trim();
		}
	}

	public void setStockCode(String code) {
		this.code = code;
	}

	// 成交金额
	public void setCje(int cje) {
		this.cje = cje;
	}

	// 成交量
	public void setCjl(int cjl) {
		this.cjl = cjl;
	}

	public void setCjl_dw(int cjl_dw) {
		this.cjl_dw = cjl_dw;
	}

	/**
	 * Zero gives "--". Otherwise the general formatter's text is replaced by the KCB formatter's
	 * when isKStock is set.
	 */
	public String getCjl() {
		if (cjl == 0) {
			return "--";
		}
		String str = Functions.formatNumStringBase(Drawer.parseLong(cjl));
		if (isKStock) {
			str = Functions.formatKCBStockCjlNumStringBase(Drawer.parseLong(cjl));
		}
		return str;
	}

	public int getCjlColor(ColorScheme scheme) {
		if (scheme == ColorScheme.WHITE) {
			return 0xff000000;
		} else {
			return 0xffffffff;
		}
	}

	public String getBkZf() {
		return bkZf;
	}

	public void setBkZf(String bkZf) {
		this.bkZf = bkZf;
	}

	/**
	 * The stored base color is mapped to the current scheme by changeColor.
	 */
	public int getBkColor() {
		return changeColor(bkColor);
	}

	public void setBkColor(int bkColor) {
		this.bkColor = bkColor;
	}

	public String getCfgName() {
		return cfgName;
	}

	public void setCfgName(String cfgName) {
		this.cfgName = cfgName;
	}

	public String getCfgZf() {
		return cfgZf;
	}

	public void setCfgZf(String cfgZf) {
		this.cfgZf = cfgZf;
	}

	public String getCfgZx() {
		return cfgZx;
	}

	public void setCfgZx(String cfgZx) {
		this.cfgZx = cfgZx;
	}

	public boolean isLoanable() {
		return isLoanable;
	}

	public void setLoanable(boolean isLoanable) {
		this.isLoanable = isLoanable;
	}

	public long getStockExtendedStatus() {
		return stockExtendedStatus;
	}

	/**
	 * Derives six flags from the mask through Functions. Each call overwrites all six, so flags
	 * assigned separately before it are replaced.
	 */
	public void setStockExtendedStatus(long stockExtendedStatus) {
		this.stockExtendedStatus = stockExtendedStatus;
		this.isKStock = Functions.isKeChuang(stockExtendedStatus);
		this.isCDR = Functions.isCDR(stockExtendedStatus);
		this.gdr = Functions.isGDR_Base(stockExtendedStatus);
		this.cybjj = Functions.is20PercentLimit(stockExtendedStatus);
		this.isChuangYe = Functions.isChuangYeBan(stockExtendedStatus);
		this.isChuangYeZhuCe = Functions.isChuangYeBanZhuCe(stockExtendedStatus);
	}

	public String getJe() {
		return je;
	}

	public void setJe(String je) {
		this.je = je;
	}

	public int getJeColor() {
		return changeColor(jeColor);
	}

	public void setJeColor(int jeColor) {
		this.jeColor = jeColor;
	}

	public String getDDX() {
		return ddx;
	}

	public void setDDX(String ddx) {
		this.ddx = ddx;
	}

	public int getDDXColor(ColorScheme scheme) {
		if (scheme == ColorScheme.WHITE) {
			return 0xff000000;
		} else {
			return 0xffffffff;
		}
	}

	public String getFundFlow() {
		return fundFlow;
	}

	public void setFundFlow(String fundFlow) {
		this.fundFlow = fundFlow;
	}

	public int getFundFlowColor() {
		return fundFlowColor;
	}

	public void setFundFlowColor(int fundFlowColor) {
		this.fundFlowColor = fundFlowColor;
	}

	public String getHs() {
		return hs;
	}

	public void setHs(String hs) {
		this.hs = hs;
	}

	public int getHsColor() {
		return hsColor;
	}

	public void setHsColor(int hsColor) {
		this.hsColor = hsColor;
	}

	public String getHsl() {
		return hsl;
	}

	public void setHsl(String hsl) {
		this.hsl = hsl;
	}

	public int getHslColor() {
		return hslColor;
	}

	public void setHslColor(int hslColor) {
		this.hslColor = hslColor;
	}

	public String getFiveZf() {
		return fiveZf;
	}

	public void setFiveZf(String fiveZf) {
		this.fiveZf = fiveZf;
	}

	public int getFiveColor() {
		return changeColor(fiveColor);
	}

	public void setFiveColor(int fiveColor) {
		this.fiveColor = fiveColor;
	}

	public void setLiuInfo(int liuru, int liuch) {
		this.liuru = liuru;
		this.liuch = liuch;
	}

	public int getModule_id() {
		return module_id;
	}

	public void setModule_id(int module_id) {
		this.module_id = module_id;
	}

	public String getModuleCode() {
		return moduleCode;
	}

	public void setModuleCode(String moduleCode) {
		this.moduleCode = moduleCode;
	}

	/**
	 * Copies quote and flag fields from a SelfStock. openPrice, stockExtendedStatus, cjl_dw and
	 * both self-selected caches keep their previous values.
	 */
	public void update(SelfStock selfStock) {
		this.name = selfStock.getName();
		this.code = selfStock.getCode();
		this.type = selfStock.getType();
		this.decLen = selfStock.getDecLen();
		this.closePrice = selfStock.getClosePrice();
		this.latestPrice = selfStock.getLatestPrice();
		this.isLoanable = selfStock.isLoan();
		this.ggss = selfStock.getBulletin();
		this.cje = selfStock.getTradeVolumn();
		this.cjl = selfStock.getTradeNumbers();

		this.isKStock = selfStock.isKStock;
		this.isChuangYe = selfStock.isChuangYe;
		this.isChuangYeZhuCe = selfStock.isChuangYeZhuCe;
		this.gdr = selfStock.gdr;
		this.isCDR = selfStock.isCDR;
		this.cybjj = selfStock.cybjj;
	}

	public String getCode() {
		return this.code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getDecLen() {
		return decLen;
	}

	public void setDecLen(int decLen) {
		this.decLen = decLen;
	}

	public int getLatestPrice() {
		return latestPrice;
	}

	public void setLatestPrice(int latestPrice) {
		this.latestPrice = latestPrice;
	}

	public int getClosePrice() {
		return closePrice;
	}

	public void setClosePrice(int closePrice) {
		this.closePrice = closePrice;
	}

	public int getOpenPrice() {
		return openPrice;
	}

	public void setOpenPrice(int openPrice) {
		this.openPrice = openPrice;
	}

	/**
	 * Formats latestPrice with decLen and, unlike getZx, returns no "--" for an empty quote.
	 */
	public String getSelfLatestPrice() {
		if (decLen == 3) {
			return Drawer.formatPrice(latestPrice, decLen);
		} else if (decLen == 4) {
			return Drawer.formatPrice(latestPrice, decLen);
		} else {
			return Drawer.formatPrice(latestPrice, decLen);
		}
	}

	/** 指数专用 **/
	public String getIndexLatestPrice() {
		// Placeholder text for an empty quote.
		if (latestPrice == 0 && closePrice == 0) {
			return "0000.00";
		}
		String tempPrice = Drawer.formatPrice(latestPrice, decLen);
		// Long index values lose one trailing decimal. A formatted text of 12345.67 (8 characters,
		// two decimals) becomes 12345.6; shorter texts, or ones with a single decimal, stay as
		// they are.
		if (tempPrice.contains(".") && tempPrice.length() >= 8) {
			String[] temp = tempPrice.split("\\.");
			if (temp[1].length() > 1) {
				tempPrice = tempPrice.substring(0, tempPrice.length() - 1);
			}
		}
		return tempPrice;
	}

	/**
	 * The percent sign is added here. "--" passes through unchanged, and a text containing a minus
	 * or equal to 0.00 gets only %. Anything else gets a plus as well, so 2.50 becomes +2.50%.
	 */
	public String getSelfGrowthRate() {
		String rate = Drawer.formatRate4(latestPrice, closePrice);
		if (!rate.equals("--")) {
			if (rate.contains("-") || rate.equals("0.00")) {
				rate = rate + "%";
			} else if (!rate.equals("-")) {
				rate = "+" + rate + "%";
			}
		}
		return rate;
	}

	/**
	 * Returns an unsigned rate, with 0.00% rather than "--" for an empty quote.
	 */
	public String getIndexGrowthRate() {
		if (latestPrice == 0 && closePrice == 0) {
			return "0.00%";
		}
		String rate = Drawer.formatRate(latestPrice, closePrice);
		return rate;
	}

	/**
	 * Has no empty-quote check, unlike getIndexUpDown.
	 */
	public String getSelfUpDown() {
		return Drawer.formatDelta2(latestPrice, closePrice, decLen);
	}

	public String getIndexUpDown() {
		if (latestPrice == 0 && closePrice == 0) {
			return "00.00";
		}
		return Drawer.formatDelta(latestPrice, closePrice, decLen);
	}

	public String getSelfAggregrateValue() {
		return Functions.formatNumString3(String.valueOf(Drawer.parseLong(cjl)));
	}

	public boolean isLoan() {
		return isLoanable;
	}

	public void setLoan(boolean isLoan) {
		this.isLoanable = isLoan;
	}

	public int getBulletin() {
		return ggss;
	}

	public void setBulletin(int Bulletin) {
		this.ggss = Bulletin;
	}

	public int getSelfType() {
		return this.selfType;
	}

	public void setSelfType(int selfType) {
		this.selfType = selfType;
	}

	public int getTradeVolumn() {
		return cje;
	}

	public void setTradeVolumn(int tradeVolumn) {
		this.cje = tradeVolumn;
	}

	/**
	 * Uses the same scaling as getCje, but the empty placeholder is 0000亿.
	 */
	public String getFormatTradeVolumn() {
		if (cje == 0) {
			return "0000亿";
		}
		return Functions.formatNumStringBaseOld(Drawer.parseLong(cje) * 10000);
	}

	/**
	 * Returns 1 when latest is above close, 0 when they are equal and -1 when latest is below. An
	 * empty quote with both prices zero gives 0.
	 */
	public int compareCloseAndLatestPrice() {
		if (closePrice < latestPrice) {
			return 1;
		} else if (closePrice == latestPrice) {
			return 0;
		} else {
			return -1;
		}
	}

	public int getTradeNumbers() {
		return cjl;
	}

	public void setTradeNumbers(int tradeNumbers) {
		this.cjl = tradeNumbers;
	}

	public int getTradeNumbersDW() {
		return cjl_dw;
	}

	public void setTradeNumbersDW(int cjl_dw) {
		this.cjl_dw = cjl_dw;
	}

	/**
	 * closePrice is kept, so getZd and getZf compare the new latest price with the earlier close.
	 */
	public void update(int type, int decLen, int dw, int zxj, int sl, int cje) {
		this.decLen = decLen;
		this.cjl_dw = dw;
		this.latestPrice = zxj;
		this.cjl = sl;
		this.cje = cje;
	}

	public void update(int decLen, int latestPrice, int closePrice) {
		this.decLen = decLen;
		this.latestPrice = latestPrice;
		this.closePrice = closePrice;
	}

	public boolean getPingTop() {
		return this.pingTop;
	}

	public void setPingTop(boolean top) {
		this.pingTop = top;
	}

	/**
	 * Returns 0 when either price is zero, a broader test than the string getters use. Otherwise
	 * the Drawer.getRate result is truncated toward zero by the int cast.
	 */
	public int getZF() {
		if (latestPrice == 0 || closePrice == 0) {
			return 0;
		} else {
			return (int) Drawer.getRate(this.latestPrice, this.closePrice);
		}
	}

	public boolean isSelfStock() {
		return isSelfStock;
	}

	public String getLb() {
		return Drawer.formatPrice(lb, 2);
	}

	public void setLb(int lb) {
		this.lb = lb;
	}

	/**
	 * Uses the base UP_COLOR and DOWN_COLOR without changeColor. 0 gives a fixed color, above 100
	 * gives up, below 100 gives down, and exactly 100 gives INIT_COLOR.
	 */
	public int getLbColor() {
		if (lb == 0) {
			return 0xff888888;
		} else if (lb > 100) {// UPCOLOR
			return UP_COLOR;
		} else if (lb < 100) {// DOWNCOLOR
			return DOWN_COLOR;
		} else {
			return INIT_COLOR;
		}
	}

	/**
	 * Reads one record in wire order: code, name, decLen, type, three prices, two skipped ints and
	 * cje. Request ids 105, 113 and 114 add a short; optional blocks then follow for bits 0 to 15
	 * of info. Unused blocks are still read so the reader stays aligned. For example, info 0x8009
	 * reads cjl_dw and cjl, lb and the loan byte. An exception is printed and returns false,
	 * leaving fields read so far changed.
	 */
	public boolean decode(PacketReader packetReader, int szreqid, int info) {
		try {
			code = packetReader.readString();
			name = packetReader.readString();
			decLen = packetReader.readByte();
			type = packetReader.readByte();
			closePrice = packetReader.readInt();//昨收
			openPrice = packetReader.readInt();//开盘
			latestPrice = packetReader.readInt();//最新
			// 未使用的字段只读取跳过
			packetReader.readInt();
			packetReader.readInt();
			cje = packetReader.readInt();//成交额
			if (szreqid == 105 || szreqid == 113 || szreqid == 114) {
				packetReader.readShort();
			}
			if (((info >>> 0) & 0x1) != 0) {//成交量
				cjl_dw = packetReader.readShort();
				cjl = packetReader.readInt();
			}
			if (((info >>> 1) & 0x1) != 0) {
				packetReader.readShort();
			}
			if (((info >>> 2) & 0x1) != 0) {
				packetReader.readShort();
			}
			if (((info >>> 3) & 0x1) != 0) {
				lb = packetReader.readShort();
			}

			if (((info >>> 4) & 0x1) != 0) {
				packetReader.readShort();
			}
			if (((info >>> 5) & 0x1) != 0) {
				packetReader.readLong();
			}
			if (((info >>> 6) & 0x1) != 0) {
				packetReader.readLong();
			}
			// Reset before the optional read so a value from an earlier decode does not survive
			// when bit 7 is clear.
			ggss = 0;
			if (((info >>> 7) & 0x1) != 0) {
				ggss = packetReader.readByte();
			}
			if (((info >>> 8) & 0x1) != 0) {
				packetReader.readUnsignedShort();
				packetReader.readUnsignedShort();
			}
			if (((info >>> 9) & 0x1) != 0) {
				packetReader.readInt();
				packetReader.readInt();
			}
			if (((info >>> 10) & 0x1) != 0) {
				packetReader.readUnsignedShort();
				packetReader.readInt();
				packetReader.readUnsignedShort();
				packetReader.readInt();
			}
			if (((info >>> 11) & 0x1) != 0) {
				packetReader.readLong();
				packetReader.readLong();
				packetReader.readUnsignedShort();
				packetReader.readUnsignedShort();
				packetReader.readUnsignedShort();
				packetReader.readByte();
				packetReader.readByte();
			}
			if (((info >>> 12) & 0x1) != 0) {
				packetReader.readInt();
				packetReader.readInt();
				packetReader.readInt();
				packetReader.readInt();
				packetReader.readInt();
				packetReader.readInt();
				packetReader.readInt();
				packetReader.readInt();
			}

			if (((info >>> 13) & 0x1) != 0) {
				packetReader.readInt();
				packetReader.readInt();
				packetReader.readInt();
				packetReader.readInt();
			}

			if (((info >>> 14) & 0x1) != 0) {
				packetReader.readShort();
				packetReader.readShort();
				packetReader.readShort();
				packetReader.readShort();
				packetReader.readShort();
				packetReader.readShort();
			}

			// Same reset for the loan flag. Only the low bit of the byte counts, so both 0x03 and
			// 0x01 set it.
			isLoanable = false;
			if (((info >>> 15) & 0x1) != 0) {//融资标的
				int flag = packetReader.readByte();
				if ((flag & 0x01) == 0x01) {
					isLoanable = true;
				} else {
					isLoanable = false;
				}
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Looks up the code field, so code must be set before this is called.
	 */
	public void checkIsSelfStock() {
		isSelfStock = SelfSelectedStockManager.getInstance().isSelfStock(this.code);
	}

	/**
	 * Writes the same isSelfStock field as checkIsSelfStock, but keyed by moduleCode.
	 */
	public void checkModuleIsSelfStock() {
		isSelfStock = SelfSelectedStockManager.getInstance().isSelfStock(this.moduleCode);
	}

	public boolean isRealSelfStock() {
		return this.isRealSelfStock;
	}

	/**
	 * 检查是否是真正的自选股。
	 */
	public void checkIsRealSelfStock() {
		isRealSelfStock = SelfSelectedStockManager.getInstance().isRealSelfStock(code);
	}

	/**
	 *
	 * 指数标示三角形及背景
	 *
	 * @return
	 */
	public int getResForMarketIndexIndicator() {
		// Starts from the black-scheme neutral drawable, which the white scheme replaces for empty
		// and unchanged quotes. Rising and falling quotes pick a drawable per scheme.
		int res = R.drawable.theme_black_bg_index_top_layout_left_init;
		if (latestPrice == 0 && closePrice == 0) {
			if (AppSettings2.getScreenInfo().getColorScheme() == ColorScheme.WHITE) {
				res = R.drawable.theme_white_bg_index_top_layout_left_init;
			}
		} else if (latestPrice > closePrice) {
			res = (AppSettings2.getScreenInfo().getColorScheme() == ColorScheme.WHITE ? R.drawable.market_white_bg_market_index_layout_left_red : R.drawable.market_black_bg_market_index_layout_left_red);
		} else if (latestPrice < closePrice) {
			res = (AppSettings2.getScreenInfo().getColorScheme() == ColorScheme.WHITE ? R.drawable.market_white_bg_market_index_layout_left_blue : R.drawable.market_black_bg_market_index_layout_left_blue);
		} else {
			if (AppSettings2.getScreenInfo().getColorScheme() == ColorScheme.WHITE) {
				res = R.drawable.theme_white_bg_index_top_layout_left_init;
			}
		}
		return res;
	}

	/**
	 * Maps the base UP_COLOR and DOWN_COLOR to the current scheme's variants. INIT_COLOR and any
	 * other value come back unchanged.
	 */
	public int changeColor(int color) {
		if (AppSettings2.getScreenInfo().getColorScheme() == ColorScheme.WHITE) {
			switch (color) {
				case UP_COLOR:
					color = UP_COLOR_WHITE;
					break;
				case INIT_COLOR:
					break;
				case DOWN_COLOR:
					color = DOWN_COLOR_WHITE;
					break;
			}
		} else {
			switch (color) {
				case UP_COLOR:
					color = UP_COLOR_BLACK;
					break;
				case INIT_COLOR:
					break;
				case DOWN_COLOR:
					color = DOWN_COLOR_BLACK;
					break;
			}
		}
		return color;
	}

	/**
	 * Static helper that reads no instance state. It shows the view with a fixed ±20% text and a
	 * border color from R.color.type_bg_color.
	 */
	public static void updateLabelTextForCybjj(BgTextView labelText, Context mContext) {
		labelText.setVisibility(View.VISIBLE);
		labelText.setDisplayText("±20%");
		labelText.setBorderColor(mContext.getResources().getColor(R.color.type_bg_color));
	}

	public static int getDownColor() {
		return DOWN_COLOR;
	}

	public static int getUpColor() {
		return UP_COLOR;
	}

	/**
	 * Copies a Stock2990Vo through the setters, then refreshes isSelfStock. The lookup must come
	 * last because it reads the code set at the start.
	 */
	public void update(Stock2990Vo vo) {
		this.setStockCode(vo.code);
		this.setStockName(vo.name);
		this.setDecl(vo.decLen);
		this.setZs(vo.zshou);
		this.setZxData(vo.zx);
		this.setCje(vo.cje);
		this.setType(vo.type);
		this.setLoanable(vo.isLoanable);
		this.setLb(vo.lb);
		this.ggss = vo.ggsm;
		this.isKStock = vo.isKStock;
		this.gdr = vo.gdr;
		this.cybjj = vo.cybjj;
		this.isCDR = vo.isCDR;
		this.isChuangYeZhuCe = vo.isChuangYeZhuCe;
		this.isChuangYe = vo.isChuangYe;

		checkIsSelfStock();
	}
}

/*
 * Static helpers that run one offline-capital read or write against the MarketDataBase instance
 * and call closeResources before returning, plus formatting of a holding's profit amount and
 * profit rate as signed two-decimal strings. Each database method follows the same order:
 * getInstance, then the operation, then closeResources, so no open resources are kept between
 * calls. Both formatting methods share calcProfit, which passes the price difference through
 * Drawer.formatPrice at the holding's decimal length before multiplying by quantity.
 */
package com.android.dazhihui.ui.screen.stock.profit;

import com.android.dazhihui.storage.database.MarketDataBase;
import com.android.dazhihui.ui.screen.stock.offlinecapital.OfflineCapital;
import com.android.dazhihui.util.Drawer;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * 自建持仓记录的数据库存取及盈亏格式化
 */
public class OfflineCapitalDao {

	
	/**
	 * Shared pattern that always prints two decimals and at least one integer digit, so 0.5
	 * becomes "0.50"; DecimalFormat rounds with HALF_EVEN by default.
	 */
	private final static DecimalFormat priceFormat = new DecimalFormat("#0.00");

	/**
	 * 添加一个新的记录
	 **/
	public static void saveRecord(OfflineCapital offlineCapital) {
		MarketDataBase dbInstance = MarketDataBase.getInstance();
		dbInstance.insertOfflineCapital(offlineCapital);
		dbInstance.closeResources();
	}
	
	/***
	 * 将该列表中的记录，添加进数据库
	 */
	public static void saveRecords(List<OfflineCapital> offlineCapitals){
		// A null or empty list returns at once without opening the database.
		if(offlineCapitals == null || offlineCapitals.size() == 0){
			return;
		}
		// One instance serves every insert, and resources are closed once after the loop rather
		// than once per record.
		MarketDataBase dbInstance = MarketDataBase.getInstance();
		for(OfflineCapital oc : offlineCapitals){
			dbInstance.insertOfflineCapital(oc);
		}
		dbInstance.closeResources();
	}

	/**
	 * 删除数据库一个记录
	 **/
	public static void deleteRecord(OfflineCapital offlineCapital) {
		MarketDataBase dbInstance = MarketDataBase.getInstance();
		// Deletes by the passed record itself, while updateRecord matches on account and stock
		// code.
		dbInstance.deleteOfflineCapitalRecord(offlineCapital);
		dbInstance.closeResources();
	}

	/**
	 * 删除与该记录帐号及股票代码相同的记录
	 ***/
	public static void updateRecord(OfflineCapital offlineCapital) {
		MarketDataBase dbInstance = MarketDataBase.getInstance();
		dbInstance.deleteOfflineCapital(offlineCapital.getAccount(), offlineCapital.getStockCode());
		dbInstance.closeResources();
	}

	/**
	 * 删除所有的
	 */
	public static void clearAll() {
		MarketDataBase dbInstance = MarketDataBase.getInstance();
		dbInstance.deleteAllOfflineCapitals();
		dbInstance.closeResources();
	}

	/**
	 * 按照券商代码进行删除
	 **/
	public static void deleteByCode(String code) {
		MarketDataBase dbInstance = MarketDataBase.getInstance();
		dbInstance.deleteOfflineCapitalByBroker(code);
		dbInstance.closeResources();
	}

	/**
	 * 加载所有的持仓记录
	 **/
	public static ArrayList<OfflineCapital> loadAll() {
		MarketDataBase dbInstance = MarketDataBase.getInstance();
		// The list is read before closeResources, so callers get it after the database has been
		// released.
		ArrayList<OfflineCapital> offlineCapitalInfoList = dbInstance.getOfflineCapitals();
		dbInstance.closeResources();
		return offlineCapitalInfoList;
	}

	/**
	 * 按照券商代码来进行加载
	 **/
	public static Vector<OfflineCapital> loadByCode(String code) {
		MarketDataBase dbInstance = MarketDataBase.getInstance();
		Vector<OfflineCapital> offlineCapitalInfoList = dbInstance
				.getOfflineCapitalsByBroker(code);
		dbInstance.closeResources();
		return offlineCapitalInfoList;
	}

	/**
	 * 按照帐号来进行加载
	 */
	public static Vector<OfflineCapital> loadByAccount(String account) {
		MarketDataBase dbInstance = MarketDataBase.getInstance();
		Vector<OfflineCapital> offlineCapitalInfoList = dbInstance
				.getOfflineCapitalsByBroker(account);
		dbInstance.closeResources();
		return offlineCapitalInfoList;
	}

	/**
	 * 根据帐号和代码查找已经存在的记录
	 */
	public static OfflineCapital findRecord(String account, String code) {
		MarketDataBase dbInstance = MarketDataBase.getInstance();
		OfflineCapital temp = dbInstance.getOfflineCapital(account, code);
		dbInstance.closeResources();
		return temp;
	}

	/**
	 * 计算持仓盈亏金额：(现价 - 成本价) × 数量
	 */
	private static Double calcProfit(OfflineCapital capital) {
		// Starting at zero lets an unchanged price return 0 without formatting.
		Double result = 0d;
		if (capital.getCurrentPrice() - capital.getCostPrice() != 0) {
			// The difference goes through Drawer.formatPrice as text and is parsed back; a
			// non-numeric result would throw NumberFormatException, which this method does not
			// catch.
			String dJq = Drawer.formatPrice(capital.getCurrentPrice()
					- capital.getCostPrice(), capital.getDecimalLength());
			result = Double.valueOf(dJq) * capital.getQuantity();
		}
		return result;
	}

	/**
	 * 格式化持仓条目的盈亏金额表示的字段
	 */
	public static String formatProfit(OfflineCapital offlineCapital) {
		Double profit = calcProfit(offlineCapital);
		String result = priceFormat.format(profit).toString();
		// Only strictly positive values get "+": 12.5 gives "+12.50", -3 gives "-3.00" (the sign
		// comes from DecimalFormat), and zero stays "0.00".
		if (profit > 0) {
			result = "+"+result;
		}
		return result;
	}

	/**
	 * 格式化持仓条目的盈亏涨跌幅表示的字段
	 */
	public static String formatProfitRate(OfflineCapital offlineCapital) {
		// zt is the cost basis, the formatted cost price times quantity; it stays 0 if parsing
		// fails.
		double zt = 0;
		try {
			zt = Double.parseDouble(Drawer.formatPrice(
					offlineCapital.getCostPrice(), offlineCapital.getDecimalLength()));
			zt *= offlineCapital.getQuantity();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		// A zero basis (zero cost price, zero quantity or a failed parse) yields "--" instead of
		// dividing by zero.
		if (zt == 0) {
			return "--";
		}
		
		// Profit over basis in percent: cost 10, current 11, quantity 100 gives profit 100 over
		// basis 1000, so 10 and "+10.00%" (assuming the formatted prices parse back as 10 and 1).
		Double bl = calcProfit(offlineCapital) / zt * 100;
		String result = priceFormat.format(bl).toString();
		if (bl > 0) {
			result = "+"+result;
		}
		return result+"%";
	}
	
	/**
	 * 提取列表中的股票代码，保存在vector中
	 * @param offlineCapitals 自建持仓列表
	 */
	public static Vector<String> extractCodes(List<OfflineCapital> offlineCapitals){
		Vector<String> result = new Vector<String>();
		
		// A null list counts as empty, so the result is an empty Vector, never null.
		int size = offlineCapitals == null ? 0 : offlineCapitals.size();
		if(size > 0){
			for(int i = 0;i <size;i++){
				// Codes keep list order, and duplicates are kept.
				result.add(offlineCapitals.get(i).getStockCode());
			}
		}
		return result;
	}
}

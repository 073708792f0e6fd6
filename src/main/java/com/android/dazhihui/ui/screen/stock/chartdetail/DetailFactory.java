/*
 * Chooses the ChartDetailProvider for a quote by testing the StockVo's type, market type, code and
 * extended status in a fixed order. The first test that matches wins, so the order of the branches
 * decides which provider a quote gets when several tests would accept it. MinuteStockDetailRows is
 * the fallback when nothing matches, and createDefault returns a StockInfoFormatter without
 * looking at any stock.
 */
package com.android.dazhihui.ui.screen.stock.chartdetail;

import android.support.annotation.NonNull;

import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.util.Functions;

public class DetailFactory {

	@NonNull
	public static ChartDetailProvider createFor(StockVo stockVo) {
		int type = stockVo.getType();
		// Global indices are tested before any code, so they get HideGlobalIndexRows even if a
		// code test below would also match.
		if (Functions.isGlobalIndex(stockVo.getType(), stockVo.getMarketType())) {
			return new HideGlobalIndexRows();
		}
		// Exact code matches come before the generic index branch, so these three codes never
		// reach MinuteIndexDetailProvider.
		if ("SH000001".equals(stockVo.getCode())) {
			return new ShIndexDetail();
		} else if ("SZ399001".equals(stockVo.getCode()) || "SZ399006".equals(stockVo.getCode())) {
			return new CyIndexDetail();
		} else if (type == 0 && Functions.isHsMarket(stockVo.getCode())) {
			return new MinuteIndexDetailProvider();
		} else if (Functions.isFundStock(type)
				&& type != 10) {
			// Fund types other than 10 land here; type 10 continues down the chain, for instance
			// to the US test.
			return new HideFundRows();
		} else if (Functions.isHKStock(type, stockVo.getMarketType())) {
			return new MinuteHkRows();
		} else if (Functions.isUSStock(type, stockVo.getMarketType())) {
			return new UsDetail();
		} else if (type == 15) {
			return new MinuteHgDetailProvider();
		} else if (type == 3 || type == 12) {
			return new ConvertibleBondDetailItems();
		} else if (Functions.isFutureStock(stockVo.getType())) {   // 期货
			return new MinuteFutureRows();
		} else if (Functions.isShenSanBan(stockVo.getMarketType())) {   // 三板市场
			return new SanBanDetail();
		} else if (Functions.isCDR(stockVo.getStockExtendedStatus())) {   // CDR
			return new MixedBoardDetailItems();
		} else if (Functions.isHLT_GDR(stockVo)) {     // GDR-P
			return new MinuteGdrDetailProvider();
		} else if (Functions.isChuangXin(stockVo.getStockExtendedStatus())) { // 创新
			return new ChuangXinDetailItems();
		} else if (type == 5) {
			return new FutureDetailProvider();
		} else if (Functions.isKeChuang(stockVo.getStockExtendedStatus())) { // 科创
			return new KechuangDetailProvider();
		} else if (Functions.isGDR_Base(stockVo.getStockExtendedStatus())) {  // GDR
			return new HideGdrBaseRows();
		} else if (Functions.isForeignExchange(stockVo)) { // [外汇 ]
			return new MinuteForeignExchangeRows();
		} else if (Functions.isChuangYeBan(stockVo)) {   // 创业板
			return new ChuangYeBanLevel2DetailItems();
		}

		// Reached only when every test above fails.
		return new MinuteStockDetailRows();
	}

	public static ChartDetailProvider createDefault() {
		return new StockInfoFormatter();
	}
}

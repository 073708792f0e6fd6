package com.android.dazhihui.ui.delegate.screen.structuredfund;

import com.android.dazhihui.ui.delegate.screen.xc.trade.TradeCommonStock;

/**
 * 分级基金的买入、卖出、撤单、查询：场内交易同普通股票交易，即 TradeCommonStock；传入的 type
 * （0 买入、1 卖出、2 撤单、4 查询）与 scode、saccount 由它读取。
 */
public class StructuredFundCommonActivity extends TradeCommonStock {
}

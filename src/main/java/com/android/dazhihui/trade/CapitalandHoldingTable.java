/*
 * Shows the holdings table with a funds summary line above it. The parent's holdings query uses
 * request id 2. When its reply arrives, the parent handles it first and sendCapital is then sent
 * with id 3, so the two requests go out one after the other. The funds reply fills a single text
 * line built from its first row.
 */
package com.android.dazhihui.trade;

import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.http.Request;
import com.android.dazhihui.http.Response;
import com.android.dazhihui.trade.n.DataHolder;
import com.android.dazhihui.trade.n.TradeHelper;
import com.android.dazhihui.trade.n.TradePack;

/**
 * 资金股份：表格上方是资金（11104，各列同资产查询的 11105），下面是持股明细表；标题栏的刷新从第一页重新查询。
 * 老版的通信一次只留一个请求，资金在持仓的应答之后再查。
 */
public class CapitalandHoldingTable extends HoldingTable {

	/** 资金查询的请求 id（持仓查询为 2） */
	private static final int REQUEST_CAPITAL = 3;

	private TextView capitalText;

	@Override
	public void init() {
		super.init();
		capitalText = new TextView(this);
		capitalText.setPadding(16, 8, 16, 8);
		((ViewGroup) findViewById(R.id.stockregionlist_framelayout).getParent()).addView(capitalText, 0);
	}

	/** 查询资金（全部币种） */
	public void sendCapital() {
		DataHolder dh = TradeHelper.getDataHolder("11104").setString("1028", "").setString("1234", "1");
		sendRequest(new Request(new TradePack[] { new TradePack(dh.getData()) }, 21000, screenId), REQUEST_CAPITAL);
	}

	/** 重新查询持仓；fromStart 为 true 时从第一页开始 */
	public void sendHoldingTable(boolean fromStart) {
		// Resetting beginID to 0 makes the query start from the first page.
		if (fromStart) {
			setBeginID(0);
		}
		sendHoldingTable();
	}

	@Override
	public void httpCompleted(Response resp) {
		if (resp.getTradeRuestId() != REQUEST_CAPITAL) {
			super.httpCompleted(resp);
			// The funds query runs after every holdings reply, failed ones included, so the
			// summary is refreshed each time the table is.
			if (resp.getTradeRuestId() == 2) {
				sendCapital();
			}
			return;
		}
		TradePack[] packs = resp.getTradePack();
		if (packs == null) {
			return;
		}
		DataHolder dh = DataHolder.getFrom(packs[0].getData());
		if (!dh.isOK()) {
			Toast.makeText(this, dh.getMessage(), Toast.LENGTH_SHORT).show();
			return;
		}
		// Columns from the login dictionary take priority. The built-in arrays are used only when
		// the dictionary has none.
		String[] headers = TradeLogin.Headers11105 != null ? TradeLogin.Headers11105 : CAPITAL_HEADERS;
		String[] fields = TradeLogin.fields11105 != null ? TradeLogin.fields11105 : CAPITAL_FIELDS;
		StringBuilder text = new StringBuilder();
		// Stops at the shorter of fields and headers. With no rows the loop does not run and the
		// summary is set to empty text.
		for (int i = 0; i < fields.length && i < headers.length && dh.getRowCount() > 0; i++) {
			// Skips the "1028" column. With the built-in columns the text reads "资金余额 v  可用资金 v
			// 股票市值 v  资产总值 v", with two spaces between items.
			if (!"1028".equals(fields[i])) {
				text.append(text.length() > 0 ? "  " : "").append(headers[i]).append(' ').append(dh.getString(0, fields[i]));
			}
		}
		capitalText.setText(text.toString());
	}

	/** 字典里没有 11105 时的列，同 CapitalTable */
	private static final String[] CAPITAL_HEADERS = { "币种名称", "资金余额", "可用资金", "股票市值", "资产总值" };
	private static final String[] CAPITAL_FIELDS = { "1028", "1077", "1078", "1065", "1087" };
}

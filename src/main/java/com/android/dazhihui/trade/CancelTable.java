/*
 * Reuses today's order table as a cancel screen. goToMinute builds a cancel request from the
 * selected row and sends it with id 4 after the user confirms. httpCompleted passes every other
 * reply to the parent. For a reply with id 4 it shows the outcome and, on success, clears the
 * table and queries again.
 */
package com.android.dazhihui.trade;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.http.Request;
import com.android.dazhihui.http.Response;
import com.android.dazhihui.trade.n.DataHolder;
import com.android.dazhihui.trade.n.TradeHelper;
import com.android.dazhihui.trade.n.TradePack;
import com.android.dazhihui.widget.CustomTitle;

/**
 * 委托撤单：当日委托表，选中一笔委托确认后发撤单请求（11114），成功后重新查询
 */
public class CancelTable extends EntrustTable_today {

	/** 撤单请求的 id */
	private static final int REQUEST_CANCEL = 4;

	@Override
	public void init() {
		super.init();
		((CustomTitle) findViewById(R.id.mainmenu_upbar)).setTitle("交易撤单");
	}

	@Override
	public void goToMinute() {
		// count is the row count from the parent's last reply. With no rows there is nothing to
		// cancel.
		if (count == 0) {
			return;
		}
		int selection = mTableLayout.getSelection();
		// A selection outside the shown rows, including -1 for none, is ignored.
		if (selection < 0 || selection >= mTableLayout.getDataLen()) {
			return;
		}
		String[] row = mTableLayout.getData().get(selection);
		final DataHolder dh = TradeHelper.getDataHolder("11114").setString("1212", "1");
		// Each cell is sent under the field at the same column index. When fields and the row
		// differ in length, only the shorter length is used.
		for (int i = 0; i < fields.length && i < row.length; i++) {
			dh.setString(fields[i], row[i]);
		}
		new AlertDialog.Builder(this).setTitle("您确认撤单吗？")
				.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The request is built and sent only when the user confirms. Cancelling
						// the dialog sends nothing.
						TradePack[] packs = { new TradePack(dh.getData()) };
						sendRequest(new Request(packs, 21000, screenId), REQUEST_CANCEL);
					}
				}).setNegativeButton(R.string.cancel, null).show();
	}

	@Override
	public void httpCompleted(Response resp) {
		if (resp.getTradeRuestId() != REQUEST_CANCEL) {
			super.httpCompleted(resp);
			return;
		}
		TradePack[] packs = resp.getTradePack();
		String message;
		if (packs == null) {
			message = "　　连接失败，请重试!";
		} else {
			DataHolder dh = DataHolder.getFrom(packs[0].getData());
			message = dh.isOK() ? "　　撤单请求已提交。" : dh.getMessage();
			if (dh.isOK()) {
				// The old rows are cleared before sendEntrust(true) sends a new query.
				mTableLayout.removeData();
				sendEntrust(true);
			}
		}
		Toast to = Toast.makeText(this, message, Toast.LENGTH_SHORT);
		to.setGravity(Gravity.CENTER, 0, 0);
		to.show();
	}
}

/*
 * Shared base for delegate trade screens. Requests sent with a waiting dialog are tracked in a
 * pending list. The response, timeout and network-error callbacks each remove their request, and
 * the dialog closes once the list is empty. Paged query rows are cached by row number through
 * refreshDataHolder and read back through getmTradeData. The remaining methods wrap prompts,
 * toasts, activity starts, menu dispatch and the Hong Kong connect shareholder accounts held in
 * GgtTradeMenu.
 */
package com.android.dazhihui.ui.delegate.screen;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.ui.delegate.model.QueryResult2;
import com.android.dazhihui.ui.delegate.screen.ggt.GgtTradeMenu;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.TradeFragment;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.DzhHeader;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * 委托交易界面的基类：带等待框的请求、交易提示、分页查询结果的缓存。
 */
public class DelegateBaseActivity extends BaseActivity {

	/** 分页查询得到的各行，下标即行号 */
	private final ArrayList<Hashtable<String, String>> mTradeData = new ArrayList<Hashtable<String, String>>();
	/** 显示等待框的请求中尚未应答的 */
	private final ArrayList<Request2> mPendingProgress = new ArrayList<Request2>();
	/** 标题栏，由子类建立 */
	protected DzhHeader mTitleView;

	/** 发送请求；showProgress 为真时显示等待框，直到应答、超时或出错 */
	public void sendRequest(Request2 request, boolean showProgress) {
		// A request is tracked only when a dialog exists and the activity is not finishing, so
		// that its completion never touches a dialog it did not open.
		if (showProgress) {
			Dialog dialog = getLoadingDialog();
			if (dialog != null && !isFinishing()) {
				mPendingProgress.add(request);
				dialog.show();
			}
		}
		// The request is sent whether or not the waiting dialog was shown.
		sendRequest(request);
	}

	private void finishProgress(Request2 request) {
		// remove returns false for requests sent without the dialog, so they never dismiss it.
		// Example: A and B are both pending; A's response leaves B in the list and the dialog
		// stays up; B's timeout empties the list and closes it.
		if (mPendingProgress.remove(request)) {
			if (mPendingProgress.isEmpty()) {
				Dialog dialog = getLoadingDialog();
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		}
	}

	@Override
	public void handleResponse(Request2 request, Response2 response) {
		// All three ways a request can end pass through finishProgress, so no pending request can
		// leave the dialog up.
		finishProgress(request);
		super.handleResponse(request, response);
	}

	@Override
	public void handleTimeout(Request2 request) {
		finishProgress(request);
		super.handleTimeout(request);
	}

	@Override
	public void netException(Request2 request, Exception e) {
		finishProgress(request);
		super.netException(request, e);
	}

	/** 交易提示框 */
	public void promptTrade(String msg) {
		promptTrade("提示", msg, "确定", null, null, null, null);
	}

	/** 交易提示框；quit 为真时确认后关闭本界面 */
	public void promptTrade(String msg, boolean quit) {
		if (!quit) {
			promptTrade(msg);
			return;
		}
		// finish is attached to both the confirm action and the dismiss listener, so the screen
		// closes however the dialog is closed.
		promptTrade("提示", msg, "确定", null, new BaseDialog.ActionListener() {
			@Override
			public void onListener() {
				finish();
			}
		}, null, new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				finish();
			}
		});
	}

	/** 交易界面的提示以编号给出，文字与交易页面相同（TradeFragment.tipOf）；其余为文字资源 */
	@Override
	public void showToast(int code) {
		// tipOf gives null for a code that has no trade tip, and that code then goes to the base
		// showToast.
		String tip = TradeFragment.tipOf(code);
		if (tip != null) {
			showToast(tip);
		} else {
			super.showToast(code);
		}
	}

	public void startActivity(Class<?> cls) {
		startActivity(cls, null);
	}

	public void startActivity(Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(this, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}

	/** 界面的标题栏 */
	public DzhHeader getDzhHeader() {
		return mTitleView;
	}

	/** 分页切换后，子类按需更新界面 */
	public void onViewPagerChange() {
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The id hook runs first; the base class's result is what gets returned.
		onOptionMenuSelect(item.getItemId());
		return super.onOptionsItemSelected(item);
	}

	/** 选项菜单的选择，子类按 id 处理 */
	public void onOptionMenuSelect(int id) {
	}

	/** 把一页查询结果放进缓存，beginId 为这页第一行的行号；为 0 时先清空 */
	public void refreshDataHolder(QueryResult2 result, int beginId) {
		// A beginId of 0 or less starts a fresh cache, and Math.max below treats a negative
		// beginId as row 0.
		if (beginId <= 0) {
			mTradeData.clear();
		}
		Hashtable<String, String>[] rows = result.getRows();
		int start = Math.max(beginId, 0);
		for (int i = 0; i < rows.length; i++) {
			int index = start + i;
			// Gaps are padded with empty tables so that the list index always equals the row
			// number. Example: with 3 cached rows, a 2-row page at beginId 5 pads indices 3 and 4,
			// then adds rows 5 and 6.
			while (mTradeData.size() < index) {
				mTradeData.add(new Hashtable<String, String>());
			}
			// A row number already cached is overwritten, so reloading a page replaces its rows in
			// place.
			if (index < mTradeData.size()) {
				mTradeData.set(index, rows[i]);
			} else {
				mTradeData.add(rows[i]);
			}
		}
	}

	/** 缓存中第 index 行，没有时为 null */
	public Hashtable<String, String> getmTradeData(int index) {
		// Out-of-range indices give null, but a padded gap gives an empty table, not null.
		return index >= 0 && index < mTradeData.size() ? mTradeData.get(index) : null;
	}

	/** 港股通股东账号：type 1 深港通，其余沪港通；没有时为 null（先由 GgtTradeMenu.dealShAandHkAccount 整理） */
	public String[][] typeWithArr(int type) {
		// Only type 1 selects the Shenzhen array; every other value selects Shanghai. The array is
		// null until GgtTradeMenu has filled it.
		return type == 1 ? GgtTradeMenu.SZ_AND_HK_ACCOUNT : GgtTradeMenu.SH_AND_HK_ACCOUNT;
	}

	/** 港股通请求带上该通道的第一个股东账号 */
	public void checkSgtData(int type, QueryResult2 request) {
		String[][] list = typeWithArr(type);
		if (list != null && list.length > 0) {
			// Takes column 1 of the first account row. A null or empty array leaves 1019 unset and
			// the request goes out anyway.
			request.put("1019", list[0][1]);
		}
	}
}

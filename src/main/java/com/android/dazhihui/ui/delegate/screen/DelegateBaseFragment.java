/*
 * Fragment counterpart of the activity base. Waiting-dialog requests are tracked in a pending
 * list, and stock lookups (function 11102) are also tracked in a second list. Leaving the page
 * closes the dialog and drops only the stock lookups. Every other request still gets its response.
 * The paged row cache works as in DelegateBaseActivity, and onCreate calls the initCategory hook
 * before any view is built.
 */
package com.android.dazhihui.ui.delegate.screen;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.ui.delegate.model.QueryResult2;
import com.android.dazhihui.ui.screen.TradeFragment;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.DzhHeader;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * 委托交易页面（Fragment）的基类：带等待框的请求、交易提示、分页查询结果的缓存、刷新。
 */
public class DelegateBaseFragment extends TradeFragment {

	/** 分页查询得到的各行，下标即行号 */
	private final ArrayList<Hashtable<String, String>> mTradeData = new ArrayList<Hashtable<String, String>>();
	/** 显示等待框的请求中尚未应答的 */
	private final ArrayList<Request2> mPendingProgress = new ArrayList<Request2>();
	/** 其中查股票（11102）的，其应答填委托录入 */
	private final ArrayList<Request2> mPendingStock = new ArrayList<Request2>();
	/** 标题栏，由子类建立 */
	protected DzhHeader mTitleView;

	/** 发送请求；showProgress 为真时显示等待框，直到应答、超时或出错 */
	public void sendRequest(Request2 request, boolean showProgress) {
		// Without an attached activity there is no dialog and nothing is tracked; the request is
		// still sent below.
		if (showProgress && getActivity() != null) {
			Dialog dialog = getLoadingDialog();
			if (dialog != null) {
				mPendingProgress.add(request);
				// Parses the body of the first packet to read its function id; only RequestPacket
				// instances are inspected. A stock lookup sits in both lists.
				if (request instanceof RequestPacket && "11102".equals(QueryResult2.parse(((RequestPacket) request).getPackets()[0].getBody()).getFunctionId())) {
					mPendingStock.add(request);
				}
				dialog.show();
			}
		}
		sendRequest(request);
	}

	private void finishProgress(Request2 request) {
		// The stock entry is cleared first, whether or not the request was tracked with a dialog.
		mPendingStock.remove(request);
		if (mPendingProgress.remove(request)) {
			// Checks that the fragment is still attached before fetching the dialog.
			if (mPendingProgress.isEmpty() && getActivity() != null) {
				Dialog dialog = getLoadingDialog();
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		}
	}

	/**
	 * 离开页面时关闭等待框；应答照常送来（委托的合同号、列表、资金），只有查股票的不再送来：
	 * 委托页离开时录入已清空
	 */
	@Override
	public void beforeHidden() {
		super.beforeHidden();
		// The loop ends because each pass removes the head through finishProgress. Example: with
		// [stock lookup A, order B] pending, A is unregistered with removeRequest and dropped,
		// then B is dropped, and the dialog closes.
		while (!mPendingProgress.isEmpty()) {
			Request2 request = mPendingProgress.get(0);
			if (mPendingStock.contains(request)) {
				removeRequest(request);
			}
			finishProgress(request);
		}
	}

	@Override
	public void handleResponse(Request2 request, Response2 response) {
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

	/** 交易提示框；quit 为真时确认后关闭所在界面 */
	public void promptTrade(String msg, boolean quit) {
		if (!quit) {
			promptTrade(msg);
			return;
		}
		promptTrade("提示", msg, "确定", null, new BaseDialog.ActionListener() {
			@Override
			public void onListener() {
				// Only the confirm action closes the host activity, and only while the fragment is
				// attached. No dismiss listener is set, unlike the activity version.
				if (getActivity() != null) {
					getActivity().finish();
				}
			}
		}, null, null);
	}

	public void startActivity(Class<?> cls) {
		startActivity(cls, null);
	}

	public void startActivity(Class<?> cls, Bundle bundle) {
		Activity activity = getActivity();
		// A detached fragment silently ignores the start.
		if (activity == null) {
			return;
		}
		Intent intent = new Intent(activity, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initCategory runs in onCreate, before the view is created.
		initCategory();
	}

	/** 按传入的参数（查询类别等）做初始设定，在创建视图之前调用 */
	public void initCategory() {
	}

	/** 重新查询并刷新页面数据 */
	public void doRefresh() {
		// Delegates to TradeFragment's refresh.
		refresh();
	}

	/** 把一页查询结果放进缓存，beginId 为这页第一行的行号；为 0 时先清空 */
	public void refreshDataHolder(QueryResult2 result, int beginId) {
		// Same paging rules as DelegateBaseActivity: 0 or less clears, gaps are padded with empty
		// tables, and existing row numbers are overwritten.
		if (beginId <= 0) {
			mTradeData.clear();
		}
		Hashtable<String, String>[] rows = result.getRows();
		int start = Math.max(beginId, 0);
		for (int i = 0; i < rows.length; i++) {
			int index = start + i;
			while (mTradeData.size() < index) {
				mTradeData.add(new Hashtable<String, String>());
			}
			if (index < mTradeData.size()) {
				mTradeData.set(index, rows[i]);
			} else {
				mTradeData.add(rows[i]);
			}
		}
	}

	/** 缓存中第 index 行，没有时为 null */
	public Hashtable<String, String> getmTradeData(int index) {
		// Gives null outside the cached range and an empty table for a padded gap.
		return index >= 0 && index < mTradeData.size() ? mTradeData.get(index) : null;
	}
}

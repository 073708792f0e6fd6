/*
 * Shows the gold account's cancellable orders in a table, refreshes it every five seconds while
 * visible, and lets the user cancel one order after confirming. A refresh goes through doRefresh,
 * which clears the lists and resets paging state, then sendCancelList, whose callback replaces
 * mCDList and rebuilds the table rows from it so that row index and list index match. Tapping a
 * row opens a confirm dialog for that list entry, and confirming calls sendCancelEntrust, which on
 * success notifies the optional money listener and refreshes again. The timer starts when the
 * fragment is shown and is removed when it is hidden or paused.
 */
package com.android.dazhihui.ui.screen.stock.gold.view;

import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseFragment;
import com.android.dazhihui.ui.delegate.screen.xc.simulation.SimulationTradeCommonStock;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.stock.gold.bean.GoldDataHolder;
import com.android.dazhihui.ui.screen.stock.gold.bean.GoldEntrustBean;
import com.android.dazhihui.ui.screen.stock.gold.request.GoldAccountManager;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.TableLayoutGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 委托撤单
 *
 */

public class GoldTradeCancel extends DelegateBaseFragment {

	private final String TAG = GoldTradeCancel.class.getSimpleName();
	/** 主table */
	private TableLayoutGroup mTableLayout;
	/** 无数据提示框 */
	private RelativeLayout mRlEmpty;
	/** 无数据提示 */
	private TextView mTvNothing;
	private View mRootView;
	/**
	 * Index of the last row tapped; it is -1 until isConfirm runs.
	 */
	private int position = -1;
	/** 是否第一次进此界面 */
	private boolean isFirst = true;
	private boolean isCreated;

	/**
	 * Reset to false by doRefresh and set to true by each query reply.
	 */
	private boolean noMoreData = false;

	private GoldDataHolder dataHolder = new GoldDataHolder();

	ArrayList<GoldEntrustBean> mWTList;

	/** 可撤委托列表 **/

	ArrayList<GoldEntrustBean> mCDList;
	/**
	 * One flag per header column, all false, so no column is marked clickable. There are thirteen
	 * entries regardless of how many header names the resource holds.
	 */
	private boolean[] columnClickArray = new boolean[] { false, false, false,
			false, false, false, false, false, false, false, false, false,
			false };
	private String[] headerNames;
	/**
	 * Static, so the sort direction is shared by every instance of this fragment; 0 is passed to
	 * setSelectedColumn as false and 1 as true.
	 */
	private static byte sortType;

	/**
	 * Reset to 0 by doRefresh; while it is 0, an empty reply also clears the table's data model.
	 */
	private int new_beginID = 0;
	private int page = 1;
	private int selectedCol = 0;

	private OnRefreshMoneyListener mOnRefreshMoneyListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		isCreated = true;
		mRootView = inflater.inflate(R.layout.gold_trade_cancel, container,
				false);
		findViews();
		doInitData();
		return mRootView;
	}

	@Override
	public void onFragmentChanged(boolean isHidden) {
		super.onFragmentChanged(isHidden);
		if (isHidden) {// hidden currFragment
			handler.removeCallbacks(runnable);
		} else {// show currFragment
			autoRefreshData();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		handler.removeCallbacks(runnable);
	}

	/**
	 * Loads at once, then schedules the repeating runnable. Removing callbacks first stops
	 * repeated shows from stacking several timers that would each refresh every five seconds.
	 */
	private void autoRefreshData() {
		doRefresh();
		//每5秒请求数据
		handler.removeCallbacks(runnable);
		handler.postDelayed(runnable, 5 * 1000);
	}

	private void findViews() {
		mTableLayout = (TableLayoutGroup) mRootView
				.findViewById(R.id.table_tableLayout);
		mRlEmpty = (RelativeLayout) mRootView.findViewById(R.id.rl_empty);
		mTvNothing = (TextView) mRootView.findViewById(R.id.tv_nothing);
		//关闭硬件加速
		mTableLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		//清除数据
		mTableLayout.clearDataModel();
		//表头名称
		headerNames = getResources().getStringArray(R.array.gold_trade_entrust_cancel_header);
		//设置是否连续加载，否则为下拉加载
		mTableLayout.setContinuousLoading(true);
		//可排序的序列
		mTableLayout.setColumnClickable(columnClickArray);
		//表头功能
		mTableLayout.setHeaderColumn(headerNames);
		//表头标题居中
		mTableLayout.setColumnAlign(Paint.Align.CENTER);
		//股票代码标题居中
		mTableLayout.setFirstColumnHeadAlign(Paint.Align.CENTER);
		//下拉效果
		mTableLayout.setPullDownLoading(false);
		//禁止拦截
		mTableLayout.setInterceptStatus(false);
		mTableLayout.changeLookFace(ColorScheme.WHITE);
		// 设置是否连续加载
		mTableLayout.setContinuousLoading(false);
		//滚动的监听
		mTableLayout.setOnContentScrollChangeListener(new TableLayoutGroup.OnContentScrollChangeListener() {
			@Override
			public void onContentScrollChange(int scrollY, int oldScrollY) {

			}
		});
		mTableLayout.setOnTableLayoutClickListener(new TableLayoutGroup.OnTableLayoutClickListener() {
			@Override
			public void onTableHeaderClick(int col) {
				// Column 0 never changes the selection. Clicking the already selected column flips
				// sortType between 0 and 1, and clicking another column selects it and starts at
				// 0. This handler only updates the header's selection marker.
				if (col != 0) {
					if (selectedCol == col) {
						sortType = (byte) (sortType == 0 ? 1 : 0);
					} else {
						selectedCol = col;
						sortType = 0;
					}
					mTableLayout.setSelectedColumn(col, sortType == 0 ? false : true);
				}
			}

			@Override
			public void onTableRowClick(TableLayoutGroup.TableRow2 rowData, int position) {
				isConfirm(position);
			}

			@Override
			public void onTableColumnClick(TableLayoutGroup.TableRow2 rowData, int position, int col) {

			}

			@Override
			public void onTablePlateClick(TableLayoutGroup.TableRow2 rowData) {

			}
		});
	}

	public void doInitData() {
		mWTList = new ArrayList<GoldEntrustBean>();
		mCDList = new ArrayList<GoldEntrustBean>();
	}

	/***
	 * 是否取消
	 *
	 */
	private void isConfirm(int position) {
		// Returns for an index past a non-empty list. An empty list passes this check, and
		// mCDList.get then throws IndexOutOfBoundsException, which is caught below, so no dialog
		// appears. This happens between a doRefresh and its reply, because doRefresh clears the
		// list.
		if (mCDList != null && mCDList.size() > 0
				&& position >= mCDList.size()) {
			return;
		}
		this.position = position;
		try {
			// The entry is captured as final, so confirming cancels this order even if a timed
			// refresh replaces mCDList while the dialog is open.
			final GoldEntrustBean entrust = mCDList.get(position);
			String title = getString(R.string.ifwantcancel);
			String[][] data = new String[][]{
					{"黄金账户", GoldAccountManager.getInstance().maskAccount(GoldAccountManager.getInstance().getAccount().getTransNo())},
					{"证券代码", entrust.getGoldCode()},
					{"委托数量", entrust.getEntrustAmount()},
					{"委托价格", entrust.getEntrustPrice()},
			};
			BaseDialog dialog = new BaseDialog();
			dialog.setTitle(title);
			dialog.setTableContent(data);
			dialog.setConfirm("撤单", new BaseDialog.ActionListener() {

				@Override
				public void onListener() {
					sendCancelEntrust(entrust.getEntrustNo(), entrust.getGoldCode(), entrust.getEntrustAmount());
				}
			});
			dialog.setCancel(getString(R.string.cancel), null);
			dialog.show(getActivity());
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		}
	}


	/****
	 *
	 * 获取委托列表
	 */
	private void sendCancelList(int type) {
		// Without a login no query is sent and the table keeps its current state.
		if(!GoldAccountManager.getInstance().isLoggedIn()){
			return;
		}
		GoldAccountManager.getInstance().queryEntrust(GoldAccountManager.getInstance().getOpenId(), "", "", type, 20, "Z", GoldAccountManager.getInstance().getAccount().getOrganId(),
				new GoldAccountManager.EntrustCallback() {
					@Override
					public void onEntrusts(int num, List<GoldEntrustBean> entrusts) {
						if (entrusts != null && entrusts.size() > 0) {
							mTableLayout.setVisibility(View.VISIBLE);
							mRlEmpty.setVisibility(View.GONE);
							noMoreData = true;
							// Replaces rather than appends, so overlapping responses never
							// leave more entries in mCDList than rows in the table.
							mCDList.clear();
							mCDList.addAll(entrusts);
							List<TableLayoutGroup.TableRow2> list = new ArrayList<>();
							// Each row gets text and color arrays sized to the header and filled
							// by the bean's getData for those header names, so row i maps to
							// mCDList entry i.
							for (int i = 0; i < entrusts.size(); i++) {
								String[] stockInfo = new String[headerNames.length];
								int[] colors = new int[headerNames.length];
								entrusts.get(i).getData(headerNames, stockInfo, colors, 0);
								TableLayoutGroup.TableRow2 rowData = new TableLayoutGroup.TableRow2();
								rowData.texts = stockInfo;
								rowData.colors = colors;
								list.add(rowData);
							}
							mTableLayout.refreshData(list);
						} else {
							mTableLayout.setVisibility(View.GONE);
							mRlEmpty.setVisibility(View.VISIBLE);
							mTvNothing.setText("暂无数据");
							if (new_beginID == 0) {
								mTableLayout.clearDataModel();
							}
							noMoreData = true;
						}
						// noMoreData is true on both branches above, so this passes false after
						// every reply.
						mTableLayout.setLoadingDown(!noMoreData);
					}

					@Override
					public void onFail(int code, String msg) {
						// A failed query hides the table and shows the returned message in place
						// of the empty-data text; mCDList stays as doRefresh left it, which is
						// empty.
						mTableLayout.setVisibility(View.GONE);
						mRlEmpty.setVisibility(View.VISIBLE);
						mTvNothing.setText(msg);
					}
				});
	}

	private void sendCancelEntrust(String no, String code, String amount) {
		if(!GoldAccountManager.getInstance().isLoggedIn()){
			return;
		}
		GoldAccountManager.getInstance().cancelEntrust(GoldAccountManager.getInstance().getOpenId(), no, GoldAccountManager.getInstance().getAccount().getOrganId(),
				new GoldAccountManager.ResultCallback() {
					@Override
					public void onSuccess(Object result) {
						// The result is cast to Integer, and 0 means the cancel succeeded; any
						// other value shows a failure toast. On success the money listener is told
						// before the list is reloaded.
						if ((Integer) result == 0) {
							if (mOnRefreshMoneyListener != null) {
								mOnRefreshMoneyListener.refresh();
							}
							Toast.makeText(getContext(),"撤单成功", Toast.LENGTH_SHORT).show();
							doRefresh();
						} else {
							showShortToast("撤单失败");
						}
					}

					@Override
					public void onFail(int status, String error) {
						showShortToast(error);
					}
				});
	}

	@Override
	public void handleResponse(Request2 request, Response2 response) {
		super.handleResponse(request, response);
		if (response != null && getActivity() != null && !getActivity().isFinishing()) {
			return;
		}
	}

	/***
	 * 撤单后继续委托
	 */
	private void continueEntrustAfterCancel(int type, String scode,
			String scount) {

		// Inside SimulationTradeCommonStock the values are set on the activity and it switches
		// page itself. From any other host, a new SimulationTradeCommonStock is started with the
		// same values in a Bundle under type, scode and scount.
		if (getActivity() instanceof SimulationTradeCommonStock) {
			((SimulationTradeCommonStock) getActivity()).scode = scode;
			((SimulationTradeCommonStock) getActivity()).scount = scount;
			((SimulationTradeCommonStock) getActivity()).gotoPage(type);

		} else {
			Bundle bundle = new Bundle();
			bundle.putInt("type", type);
			bundle.putString("scode", scode);
			bundle.putString("scount", scount);
			startActivity(SimulationTradeCommonStock.class, bundle);
		}
	}

	@Override
	public void doRefresh() {

		// Both lists are cleared before the query so that the reply replaces rather than appends.
		// This runs from the timer, after a successful cancel and when the fragment is shown.
		mWTList.clear();
		mCDList.clear();
		dataHolder.clear();
		new_beginID = 0;
		noMoreData = false;
		sendCancelList(1);
	}

	@Override
	public View getScroolView() {
		return mTableLayout;
	}

	/**
	 * Built with the default constructor, so it posts to the looper of the thread that creates the
	 * fragment.
	 */
	private Handler handler = new Handler();

	/**
	 * Re-posts itself after each refresh, giving a five-second cycle that runs until
	 * removeCallbacks is called in onPause or when the fragment is hidden.
	 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			doRefresh();
			handler.postDelayed(this, 5 * 1000);
		}
	};

	/**
	 * Implemented by the host to reload its money figures after a successful cancel.
	 */
	public interface OnRefreshMoneyListener {
		void refresh();
	}

	public void setOnRefreshMoneyListener(OnRefreshMoneyListener listener) {
		this.mOnRefreshMoneyListener = listener;
	}
}

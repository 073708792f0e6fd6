/*
 * Switches between two child pages inside a FrameLayout it creates. Each page is created on first
 * use, kept in mPages, and reused, and gotoPage swaps pages with a child-fragment replace. mType
 * records the current page, and CaptialAnalMainScreen reads it to decide what back does. A stock's
 * trade details are shown as a simple dialog built from a StockRankItem.
 */
package com.android.dazhihui.ui.delegate.newtrade.captialanal.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.dazhihui.ui.delegate.newtrade.captialanal.rank.StockRankItem;
import com.android.dazhihui.ui.delegate.newtrade.screen.NewTradeBaseFragment;
import com.android.dazhihui.ui.screen.BaseFragment;

/**
 * 资金分析：第 0 页为资金分析（CaptialAnalFragment），第 1 页为个股分析（StockAnalFragment）。
 */
public class CaptialAnalMainFragment extends NewTradeBaseFragment {

	/** 当前页 */
	public int mType = -1;
	private int mContainerId;
	private final BaseFragment[] mPages = new BaseFragment[2];

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		FrameLayout root = new FrameLayout(inflater.getContext());
		// A fresh id is made each time the view is created; a zero id also tells gotoPage that the
		// view does not exist yet.
		mContainerId = View.generateViewId();
		root.setId(mContainerId);
		return root;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		gotoPage(0);
	}

	/** 换到第 page 页 */
	public void gotoPage(int page) {
		// Returns without work when the page is already shown, before the view exists, or when the
		// fragment is not added; page must be 0 or 1, the size of mPages.
		if (page == mType || mContainerId == 0 || !isAdded()) {
			return;
		}
		if (mPages[page] == null) {
			// Any page other than 0 builds StockAnalFragment.
			mPages[page] = page == 0 ? new CaptialAnalFragment() : new StockAnalFragment();
		}
		mType = page;
		// mType is set before the commit, so a repeated call for the same page before the
		// transaction runs is ignored.
		getChildFragmentManager().beginTransaction().replace(mContainerId, mPages[page]).commitAllowingStateLoss();
	}

	/** 个股的交易明细：盈亏、费用、持仓天数 */
	public void gotoStockTradeDetailsScreen(StockRankItem item, int mode, int dataType) {
		// Nothing is shown when the fragment is detached or the item is null.
		if (getActivity() == null || item == null) {
			return;
		}
		String msg = "代码：" + item.stockCode + "\n盈亏金额：" + item.profitAmount + "\n盈亏比率：" + item.profitRatio
				+ "\n交易费用：" + item.tradeFee + "\n持仓天数：" + item.holdDays;
		new AlertDialog.Builder(getActivity()).setTitle(item.stockName).setMessage(msg)
				.setPositiveButton("确定", null).show();
	}
}

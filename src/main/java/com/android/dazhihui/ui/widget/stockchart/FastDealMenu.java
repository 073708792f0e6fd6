/*
 * Shows the fast-trade menu: it inflates the menu layout and sends every click on its controls,
 * the prompt or itself to the StockChartFragment given through setHolder. When made visible, it
 * asks that fragment for the current stock and, for a Hong Kong stock without Level-2 rights,
 * shows the upgrade prompt in place of the menu. onClick calls the fragment directly, so setHolder
 * must run before the menu can be clicked.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.stock.StockChartFragment;
import com.android.dazhihui.util.Functions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 快速交易菜单
 */

public class FastDealMenu extends LinearLayout implements View.OnClickListener {

	private TextView cancelTrade;
	private TextView fastmenu_hk_limit_text;

	private TextView gotoTrade;
	private View fastBuyer;
	private View fastSeller;
	private View ceTrade;
	private View fastdeal_menu_layout;

	private View rootView;

	/**
	 * Supplies the current stock and receives all clicks; null until setHolder is called.
	 */
	private StockChartFragment fragment;

	public FastDealMenu(Context context) {
		this(context, null);
	}

	public FastDealMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated without a parent, then added at full width and wrapped height.
		rootView = inflater.inflate(R.layout.fastdeal_menu, null);
		addView(rootView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		initView(rootView);
	}

	public void initView(View view) {
		fastdeal_menu_layout = view.findViewById(R.id.fastdeal_menu_layout);
		fastmenu_hk_limit_text = (TextView) view.findViewById(R.id.fastmenu_hk_limit_text);
		fastmenu_hk_limit_text.setOnClickListener(this);
		SpannableString spanString = new SpannableString("购买港股Level2即可享受闪电交易!");
		// Styles characters 2 to 10, the market and level name, and below from 14 to the end with
		// the same text appearance.
		spanString.setSpan(new TextAppearanceSpan(getContext(), R.style.fast_deal_info_text), 2, 2 + 8,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanString.setSpan(new TextAppearanceSpan(getContext(), R.style.fast_deal_info_text), 14, spanString.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		fastmenu_hk_limit_text.setText(spanString, TextView.BufferType.SPANNABLE);
		gotoTrade = (TextView) view.findViewById(R.id.fast_gototrade_id);
		cancelTrade = (TextView) view.findViewById(R.id.fast_menu_cancel);

		fastBuyer = view.findViewById(R.id.fastmenu_buy);
		fastSeller = view.findViewById(R.id.fastmenu_sell);
		ceTrade = view.findViewById(R.id.fastmenu_cancel);
		gotoTrade.setOnClickListener(this);
		cancelTrade.setOnClickListener(this);

		fastBuyer.setOnClickListener(this);
		fastSeller.setOnClickListener(this);
		ceTrade.setOnClickListener(this);

		// Clicks on the container itself are also sent to the fragment.
		setOnClickListener(this);
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		// Only VISIBLE updates the children; other values keep their last state.
		if (visibility == View.VISIBLE) {
			if (fragment != null) {
				StockVo stockVo = fragment.getStockVo();
				// With a fragment but no stock, the children are left as they were.
				if (stockVo != null) {
					if (Functions.isHKStock(stockVo.getType(), stockVo.getMarketType())) {
						// Hong Kong stock without Level-2 rights: the prompt shows and the menu
						// stays INVISIBLE, keeping its space, and return skips the lines below.
						if (!StockChartFragment.getLevel2Limit(stockVo)) {
							fastmenu_hk_limit_text.setVisibility(View.VISIBLE);
							fastdeal_menu_layout.setVisibility(View.INVISIBLE);
							return;
						}
					}
					fastmenu_hk_limit_text.setVisibility(View.GONE);
					fastdeal_menu_layout.setVisibility(View.VISIBLE);
				}
			} else {
				// With no fragment there is no stock to check, so the menu is shown.
				fastmenu_hk_limit_text.setVisibility(View.GONE);
				fastdeal_menu_layout.setVisibility(View.VISIBLE);
			}
		}
	}

	public void setHolder(StockChartFragment holder) {
		this.fragment = holder;
	}

	public FastDealMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Same inflation and wiring as the two-argument constructor, with a default style added.
		rootView = LayoutInflater.from(context).inflate(R.layout.fastdeal_menu, null);
		addView(rootView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		initView(rootView);
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		// Records the click for analytics before passing it on.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
		fragment.dealViewMenuView(v);
	}

}

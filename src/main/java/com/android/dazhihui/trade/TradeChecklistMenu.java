/*
 * Second-level trade menu that shows one of two lists, chosen by the "type" extra. The query list
 * opens DateActivity with each entry's screenId. The settings list opens the protection form, or
 * drops the trade session and re-enters account selection.
 */
package com.android.dazhihui.trade;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.dazhihui.DateActivity;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.trade.n.TradeHelper;

/**
 * 交易菜单的二级列表："type" 为 "lscx" 时是历史查询（经 DateActivity 选日期），为 "set" 时是委托设置
 */
public class TradeChecklistMenu extends WindowsManager {
	/** 历史查询：名称与 DateActivity 的 screenId */
	private static final String[] QUERY_NAMES = { "历史委托", "历史成交", "资金流水", "对账单", "新股配号" };
	/**
	 * Index-aligned with QUERY_NAMES: the tapped position picks the screenId passed to
	 * DateActivity, so both arrays must keep the same order and length.
	 */
	private static final int[] QUERY_IDS = { 3055, 3068, 3088, 3091, 3069 };
	private static final String[] SET_NAMES = { "交易保护", "切换账号" };

	private boolean isQuery;

	@Override
	public void init() {
		screenId = 3090;
		Bundle bd = getIntent().getExtras();
		// No extras, or any type other than "set", gives the query list.
		isQuery = bd == null || !"set".equals(bd.getString("type"));
		ListView listView = new ListView(this);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				isQuery ? QUERY_NAMES : SET_NAMES));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				select(position);
			}
		});
		setContentView(listView);
		setTitle(isQuery ? "历史查询" : "委托设置");
	}

	private void select(int position) {
		if (isQuery) {
			Intent intent = new Intent(this, DateActivity.class);
			Bundle bd = new Bundle();
			bd.putInt("screenId", QUERY_IDS[position]);
			intent.putExtras(bd);
			startActivity(intent);
		} else if (position == 0) {
			changeTo(ProtectorForm.class);
		} else {
			// The session is cleared before enterTrade so the next login starts without old
			// session fields; finish then removes this menu.
			TradeHelper.clear();
			TradeHelper.enterTrade(this);
			finish();
		}
	}
}

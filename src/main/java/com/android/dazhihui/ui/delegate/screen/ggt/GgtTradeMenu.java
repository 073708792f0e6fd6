/*
 * Hong Kong connect menu. onCreate reads sh_sz_type, refreshes the static account arrays and lists
 * seven items. A click builds a Bundle with the connect type and the item name, then opens the
 * screen for that position. dealShAandHkAccount splits the login shareholder accounts by type into
 * two public static arrays, which GgtEntrust reads.
 */
package com.android.dazhihui.ui.delegate.screen.ggt;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.dazhihui.ui.delegate.model.TradeHelper;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 港股通菜单：买入、卖出、撤单与查询、资金股份、投票申报、公司行为申报。
 * 传入参数 sh_sz_type 为 0（沪港通）或 1（深港通）。
 */
public class GgtTradeMenu extends DelegateBaseActivity {

	/** 沪港通、深港通的股东账号 {类别代码, 股东账号, ...}，由 dealShAandHkAccount 从登录的股东账号中整理 */
	public static String[][] SH_AND_HK_ACCOUNT;
	/**
	 * Same row form as SH_AND_HK_ACCOUNT, holding the type 21 accounts.
	 */
	public static String[][] SZ_AND_HK_ACCOUNT;

	private static final String SH_HK_TYPE = "17";
	private static final String SZ_HK_TYPE = "21";

	/**
	 * Rebuilds both arrays from scratch on each call. With no login accounts, both become empty
	 * arrays rather than null, and accounts of any other type are dropped.
	 */
	public static void dealShAandHkAccount() {
		List<String[]> sh = new ArrayList<String[]>();
		List<String[]> sz = new ArrayList<String[]>();
		if (TradeHelper.shareholderAccounts != null) {
			for (String[] a : TradeHelper.shareholderAccounts) {
				if (SH_HK_TYPE.equals(a[0])) {
					sh.add(a);
				} else if (SZ_HK_TYPE.equals(a[0])) {
					sz.add(a);
				}
			}
		}
		SH_AND_HK_ACCOUNT = sh.toArray(new String[sh.size()][]);
		SZ_AND_HK_ACCOUNT = sz.toArray(new String[sz.size()][]);
	}

	/**
	 * open switches on the position, so the order of this array must stay in step with its cases.
	 */
	private static final String[] ITEMS = {"买入", "卖出", "撤单", "当日委托", "资金股份", "投票申报", "公司行为申报"};

	private int shSzType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			shSzType = extras.getInt("sh_sz_type", 0);
		}
		dealShAandHkAccount();
		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, ITEMS));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				open(position);
			}
		});
		setContentView(list);
		setTitle(shSzType == 1 ? "深港通" : "沪港通");
	}

	private void open(int position) {
		Bundle bundle = new Bundle();
		bundle.putInt("sh_sz_type", shSzType);
		bundle.putString("name_Mark", ITEMS[position]);
		Class<?> target;
		// Positions 0 and 1 pass themselves as type (0 buy, 1 sell). Positions 2 to 4 open the
		// query screen with a category, 5 opens VoteDeclare, and any later position opens
		// BehaviorDeclare.
		switch (position) {
			case 0:
			case 1:
				bundle.putInt("type", position);
				target = GgtEntrust.class;
				break;
			case 2:
				bundle.putInt("mark_type", 1);
				bundle.putInt("id_Mark", 12656);
				target = GgtQuiryActivity.class;
				break;
			case 3:
				bundle.putInt("mark_type", 1);
				bundle.putInt("id_Mark", 12654);
				target = GgtQuiryActivity.class;
				break;
			case 4:
				bundle.putInt("mark_type", 2);
				bundle.putInt("id_Mark", 12666);
				target = GgtQuiryActivity.class;
				break;
			case 5:
				target = VoteDeclare.class;
				break;
			default:
				target = BehaviorDeclare.class;
				break;
		}
		Intent intent = new Intent(this, target);
		intent.putExtras(bundle);
		startActivity(intent);
	}
}

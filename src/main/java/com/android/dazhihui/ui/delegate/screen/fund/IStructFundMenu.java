/*
 * Activity showing a numbered two-item menu for fund split and fund merge. init stores the
 * "structFund" extra in url and builds the list. A tap maps the item's text to mark 70 or 71. It
 * then opens FundMSNew when url is "2" and FundMS otherwise. The header child with tag 0 closes
 * the screen.
 */
package com.android.dazhihui.ui.delegate.screen.fund;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.adapter.TradeAdapter;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class IStructFundMenu extends DelegateBaseActivity
		implements DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback {
	public static final String type = "structFund";
	public static final String HZ_CNCF = "基金分拆";
	public static final String HZ_CNHB = "基金合并";
	private String url;
	private String listName[] = 
		{HZ_CNCF, HZ_CNHB};

	public void init(Bundle savedInstanceState) {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			url = bundle.getString(type);
		}
		goToList();
	}	
	
	/** 菜单列表 */
	public void goToList() {
		setContentView(R.layout.trade_fundmenu);
		mTitleView = (DzhHeader) findViewById(R.id.mainmenu_upbar);
		mTitleView.create(this,this);
		
		ListView gridview = (ListView) findViewById(R.id.FundMenu_ListView);
		for (int i = 0; i < listName.length; i++) {
			// The array is prefixed in place, so "基金分拆" becomes "1.基金分拆". The click listener
			// strips this prefix again before comparing.
			listName[i] = (i + 1) + "." + listName[i];
		}
		gridview.setAdapter(new TradeAdapter(this, listName));
		gridview.setOnItemClickListener(new m_onItemClickListener());
	}	
	
	@Override
	public boolean OnChildClick(View v) {
		// Only the header child tagged 0 closes the screen. Clicks on other children are ignored,
		// and false is returned in both cases.
		if(((Integer)v.getTag()).intValue() == 0){
			this.finish();
		}
		return false;
	}
	
	public void destroy() {
	}

	@Override
	public void onOptionMenuSelect(int mark) {
	}

	@Override
	public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
		config.headerStyle = 40;
		config.title = "分级基金";
		config.childClickListener = this;
	}

	@Override
	public void getTitle(DzhHeader title) {
		mTitleView = title;
	}

	@Override
	protected void changeLookFace(ColorScheme colorStyle) {
		super.changeLookFace(colorStyle);
		if (colorStyle != null) {
			// WHITE and BLACK both pass the scheme on to the header, when it exists. Other schemes
			// get only the base class handling.
			switch (colorStyle) {
			case WHITE:
				if (mTitleView != null) {
					mTitleView.changeLookFace(colorStyle);
				}
				break;
			case BLACK:
				if (mTitleView != null) {
					mTitleView.changeLookFace(colorStyle);
				}
				break;
			default:
				break;
			}
		}
	}
	
	/** 菜单list中子项点击事件监听 */
	class m_onItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		@SensorsDataInstrumented
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
			SensorsDataAutoTrackHelper.trackListView(arg0, arg1, position);
			Intent intent = new Intent();
			int FzMark;
			// The choice is read back from the row's displayed text rather than from position.
			// Everything up to the first '.' is dropped, so "2.基金合并" becomes "基金合并" and matches
			// HZ_CNHB.
			TextView tv = (TextView) arg1.findViewById(R.id.child_tv);
			String str = tv.getText().toString();
			str = str.substring(str.indexOf(".") + 1);
			if (str.equals(HZ_CNCF)) {
				// 基金分拆
				Bundle title = new Bundle();
				// The target screen receives the mode under "mark": 70 for split here, 71 for
				// merge below.
				FzMark = 70;
				title.putInt("mark", FzMark);
				intent.putExtras(title);
				// Only an extra exactly equal to "2" selects FundMSNew. A missing or different
				// value falls back to FundMS.
				if(url != null && url.equals("2")){
					intent.setClass(IStructFundMenu.this, FundMSNew.class);
				}else{
					intent.setClass(IStructFundMenu.this, FundMS.class);
				}
				startActivity(intent);
			} else if (str.equals(HZ_CNHB)) {
				// 基金合并
				Bundle title = new Bundle();
				FzMark = 71;
				title.putInt("mark", FzMark);
				intent.putExtras(title);
				if(url != null && url.equals("2")){
					intent.setClass(IStructFundMenu.this, FundMSNew.class);
				}else{
					intent.setClass(IStructFundMenu.this, FundMS.class);
				}
				startActivity(intent);
			} 
		}
	}
}

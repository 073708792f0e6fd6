/*
 * Shows a numbered list of menu names loaded from a string array resource and opens a trading
 * screen for the entry that is tapped. init builds the page through goToList, which numbers the
 * names and hands them to ListAdapter. The click listener strips the number prefix off the tapped
 * row's text and passes the bare name to select. select compares that name against six string
 * resources to choose the target activity and the screenId sent with it. The header is configured
 * through the DzhHeader callbacks, and its reference is kept in mCustomTitle so that colour scheme
 * changes reach it.
 */
package com.android.dazhihui.ui.delegate.screen.threetrade;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 优先股报价转让菜单
 */
public class OrderTransferMenu extends DelegateBaseActivity implements
		DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback{
	private String[] listName;
	private DzhHeader mCustomTitle;
	public void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		goToList();
	}
	//设置主页面
	public void goToList(){
		setContentView(R.layout.trademenu_layout);
		mCustomTitle = (DzhHeader) findViewById(R.id.addTitle);
		mCustomTitle.create(this, this);
		ListView lv = (ListView) this.findViewById(R.id.TradeMenu_ListView);
		listName = this.getListNames();
		// The prefixes are written into the cached array itself, so the first name becomes "1."
		// plus the name, the second becomes "2." plus the name, and so on.
		for (int i = 0; i < listName.length; i++) {
			listName[i] = String.valueOf(i + 1) + "." + listName[i];
		}
		ListAdapter listAdapter = new ListAdapter(this, listName);
		lv.setAdapter(listAdapter);
		lv.setOnItemClickListener(new m_onItemClickListener());
	}
	
	
	//配供跳页使用
	public void select(String itemname) {
		Resources r = getResources();
		Bundle data = new Bundle();
		// itemname就是用户点击的列表项名称
		// 根据不同列表项名称转到不同页面上去
		data.putString("name", itemname);
		
		// A name that matches none of the six strings falls through every branch, so nothing is
		// started.
		if (itemname.equals(r.getString(R.string.ThreeTradeMenu_DJMR))) {
			data.putInt("screenId", 2);
			data.putInt("id_Mark", 11146);
			data.putInt("mark_type", 2);
			data.putString("name_Mark", itemname);
			startActivity(ThreeTradeFragmentActivity.class, data);
		}
		else if (itemname.equals(r.getString(R.string.ThreeTradeMenu_DJMC))) {
			data.putInt("screenId", 3);
			data.putInt("id_Mark", 11146);
			data.putInt("mark_type", 2);
			data.putString("name_Mark", itemname);
			startActivity(ThreeTradeFragmentActivity.class, data);
		}
		else if (itemname.equals(r.getString(R.string.ThreeTradeMenu_CJQRMR))) {
			data.putInt("screenId", 4);
			startActivity(OrderConfirmEntrust.class, data);
		}
		else if (itemname.equals(r.getString(R.string.ThreeTradeMenu_CJQRMC))) {
			data.putInt("screenId", 5);
			startActivity(OrderConfirmEntrust.class, data);
		}
		else if (itemname.equals(r.getString(R.string.ThreeTradeMenu_HBCJQRMR))) {
			data.putInt("screenId", 6);
			startActivity(OrderWithEachOtherEntrust.class, data);
		}
		else if (itemname.equals(r.getString(R.string.ThreeTradeMenu_HBCJQRMC))) {
			data.putInt("screenId", 7);
			startActivity(OrderWithEachOtherEntrust.class, data);
		}
	}

	//点击响应
	class m_onItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		@SensorsDataInstrumented
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			SensorsDataAutoTrackHelper.trackListView(parent, view, position);

			// 拿到控件中的字符串数据
			String itemname = ((TextView) view.findViewById(R.id.child_tv)).getText().toString();
			// Cutting after the first dot removes the prefix. For "3.name", indexOf returns 1 and
			// substring(2) yields "name", which can be compared with the resource strings. With no
			// dot, indexOf gives -1 and the whole text is kept.
			itemname = itemname.substring(itemname.indexOf(".") + 1);
			select(itemname);
		}
	}
	
	/**
	 * Loads the array only once and reuses the field afterwards, so a later call returns the
	 * already numbered array.
	 */
	private String[] getListNames() {
		if (listName == null) {
			Resources r = getResources();
			listName = r.getStringArray(R.array.OrderTransferMenu);
		}
		return listName;
	}
	
	//适配器
	class ListAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private String[] titles;

		public ListAdapter(Context context, String[] titles){
			this.inflater = LayoutInflater.from(context);
			this.titles = titles;
		}

		public int getCount() {
			return titles.length;
		}

		public Object getItem(int position) {
			return titles[position];
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses a recycled row when the list supplies one, taking its views from the holder
		 * stored as its tag, and inflates a new row only otherwise. In both cases only the text is
		 * set; the icon is left as the layout defines it.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ListItemHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.ui_expandable_child3,
						null);
				holder = new ListItemHolder();
				holder.textView = (TextView) convertView
						.findViewById(R.id.child_tv);
				holder.iconView = (ImageView) convertView.findViewById(R.id.iv);
				convertView.setTag(holder);
			} else {
				holder = (ListItemHolder) convertView.getTag();
			}
			holder.textView.setText(titles[position]);
			return convertView;
		}

		class ListItemHolder {
			TextView textView;
			ImageView iconView;
		}
	}

	@Override
	public boolean OnChildClick(View v) {
		// Only a header child tagged 0 closes the screen, and the method returns false for every
		// tag.
		if ((Integer) v.getTag() == 0)// 标签0：关闭页面
		{
			finish();
		}
		return false;
	}

	@Override
	public void createTitleObj(Context c, DzhHeader.TitleConfig config) {
		// These settings feed DzhHeader.create in goToList, and registering this activity as the
		// callback lets header clicks reach OnChildClick.
		config.titleType = 40;
		config.title = "\u4f18\u5148\u80a1\u62a5\u4ef7\u8f6c\u8ba9";
		config.callback = this;
	}

	@Override
	public void getTitle(DzhHeader header) {
		mCustomTitle = header;
	}
	@Override
	protected void changeLookFace(ColorScheme lookFace){
		super.changeLookFace(lookFace);
		mCustomTitle.changeLookFace(lookFace);
	}
}

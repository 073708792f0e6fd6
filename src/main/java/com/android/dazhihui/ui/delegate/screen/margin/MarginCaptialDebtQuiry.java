/*
 * Shows an account's margin capital and debt figures as a list, split into groups that the user
 * picks from a tab selector at the top. At start-up the field list is read once into a table of
 * field keys and labels, and the group start rows and names are found in it. One query is then
 * sent. Its reply fills a map from field key to value, and each tab change rebuilds the list
 * adapter from that map for the chosen group. The group starts, names, table and map are shared by
 * the setup, reply and tab handlers.
 */
package com.android.dazhihui.ui.delegate.screen.margin;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponsePacket2;
import com.android.dazhihui.push.PushManager;
import com.android.dazhihui.ui.delegate.config.TradeFieldBuilder;
import com.android.dazhihui.ui.delegate.model.DelegatePacket;
import com.android.dazhihui.ui.delegate.model.QueryResult2;
import com.android.dazhihui.ui.delegate.model.TradeHelper;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.TradeTopFastMenuSelector;

import java.util.ArrayList;
import java.util.HashMap;

public class MarginCaptialDebtQuiry extends DelegateBaseActivity implements
		DzhHeader.OnChildClickListener, DzhHeader.TitleCreator, TradeTopFastMenuSelector.OnCheckedChangeListener {

	private TradeAdapter1 mAdapter;
	/**
	 * Kept so that handleResponse can match a reply to this query by identity.
	 */
	private RequestPacket zicanRequest;
	private ListView mListView;
	private TradeTopFastMenuSelector mTradeTopFastMenuSelector;

	private String[] headers;
	private String[] fields;

	/**
	 * One row per field: column 0 holds the field key and column 1 holds the display label. Group
	 * header rows sit in the same table as the data rows.
	 */
	private String[][] mDict;
	/**
	 * Maps a field key to its value from the latest successful reply. It is cleared and refilled
	 * on each reply.
	 */
	private HashMap<String, String> mAllDataMap;
	
	/**
	 * Index in mDict of each group's header row, in ascending order.
	 */
	private ArrayList<Integer> mSavePosList;
	private String[] mTitleName;

	@Override
	public void init(Bundle bundle) {
		super.init(bundle);

		setContentView(R.layout.margin_captial_debt_quiry);
		// Must run before the selector is filled, because it builds mTitleName.
		initAllData();
		mTitleView = (DzhHeader) findViewById(R.id.mainmenu_upbar);
		mTitleView.create(this, this);
		mListView = (ListView) findViewById(R.id.ListView);

		mTradeTopFastMenuSelector = (TradeTopFastMenuSelector) findViewById(R.id.fast_menu);
		mTradeTopFastMenuSelector.setOnCheckedChangeListener(this);
	
		if (mTitleName != null && mTitleName.length > 0) {
			mTradeTopFastMenuSelector.setMenuList(mTitleName);
		}
		mTradeTopFastMenuSelector.check(0);
		sendZiCanfuZhangGroup();
	}

	private void initAllData() {
 
		mAllDataMap = new HashMap<String, String>();
		mSavePosList = new ArrayList<Integer>();
		String[][] groupData = TradeFieldBuilder.fetchHeaders("");
		this.headers = groupData[0];
		this.fields = groupData[1];
		if (this.headers == null || this.fields == null) {
			this.headers = new String[] { "" };
			this.fields = new String[] { "" };
		}
		// Indexing fields by the headers length assumes fields has at least as many entries as
		// headers.
		mDict = new String[headers.length][2];

		for (int i = 0; i < headers.length; i++) {
			mDict[i][0] = fields[i];
			mDict[i][1] = headers[i];
		}

		String type = "";
		// A row starts a group when its key equals the running group marker. The marker then goes
		// up by one as an integer, so group markers must appear in order, and a skipped number
		// ends group detection.
		for (int i = 0; i < headers.length; i++) {
			if (mDict[i][0].equals(type)) {
				// 保存分组的位置
				mSavePosList.add(i);
				// 分组type递增
				type = String.valueOf(Integer.parseInt(type) + 1);
			}
		}

		mTitleName = new String[mSavePosList.size()];
		// 取组名
		for (int i = 0; i < mSavePosList.size(); i++) {
			mTitleName[i] = mDict[mSavePosList.get(i)][1];
		}

	
	}

	private void sendZiCanfuZhangGroup() {
		if (!TradeHelper.isLoggedIn()) {
			return;
		}
		QueryResult2 query = TradeHelper.createRequest("").put("", "");
		DelegatePacket[] pkt = new DelegatePacket[] { new DelegatePacket(query.build()) };
		zicanRequest = new RequestPacket(pkt);
		registRequestListener(zicanRequest);
		sendRequest(zicanRequest, true);
	}

	@Override
	public void handleResponse(Request2 request, Response2 response) {
		super.handleResponse(request, response);
		if (request == zicanRequest) {
			DelegatePacket dpk = ((ResponsePacket2) response).getDelegatePacket();
			// On a failed connection a prompt is shown and the map keeps its old values.
			if (!DelegatePacket.checkConnected(dpk, this)) {
				promptTrade("");
				return;
			}
			QueryResult2 queryResult = QueryResult2.parse(dpk.getData());
			if (!queryResult.isSuccess()) {// 判断是错误还是成功
				String content = queryResult.getMessage();
				promptTrade(content);
				return;
			}

			if (mDict != null) {
				mAllDataMap.clear();
				for (int i = 0; i < mDict.length; i++) {
					// 取一组对应的数据
					String data = queryResult.getString( 0, mDict[i][0]) == null ? "" : queryResult
							.getString(0, mDict[i][0]);
					mAllDataMap.put(mDict[i][0], data);
				}
			}
			// After each reply the first group is shown, whichever tab is checked.
			String[][] positionArray = getGroupData(1);
			TradeAdapter1 mAdapter1 = new TradeAdapter1(
					MarginCaptialDebtQuiry.this, positionArray);
			mListView.setAdapter(mAdapter1);

		}
	}

	@Override
	public void netException(Request2 request,
			Exception exception) {
		super.netException(request, exception);
		// The toast appears only while this activity is the top one known to PushManager, so a
		// background screen stays silent.
		if (this == PushManager.getInstance().getTopActivity()) {
			showToast(9);
		}
	}

	@Override
	public void handleTimeout(Request2 request) {
		super.handleTimeout(request);
		if (this == PushManager.getInstance().getTopActivity()) {
			showToast(1);
		}
	}
 
	/**
	 * Group numbers start at 1, and a number outside the known groups returns null, which the
	 * adapter treats as an empty list. The header row is skipped, and the rows run up to the next
	 * group's header or to the end of mDict. For example, with starts [0, 4] and 9 rows, group 1
	 * gives rows 1 to 3 (count 4-0-1=3) and group 2 gives rows 5 to 8 (count 9-4-1=4).
	 */
	private String[][] getGroupData(int type) {
		int groupCount = mSavePosList.size();

		String[][] groudData = null;

		if (type < 1 || type - 1 >= groupCount) {
			return groudData;
		}

		int pos = mSavePosList.get(type - 1);
		int count = 0;
		if (type >= groupCount) {
			count = mDict.length - pos -1;
		} else {
			count = (mSavePosList.get(type) - pos - 1);
		}

		groudData = new String[count][2];

		for (int i = 0; i < count; i++) {
			groudData[i][0] = mDict[i + pos +1][1];
			// If no reply has arrived yet, this value is null and getView leaves that cell's text
			// untouched.
			groudData[i][1] = mAllDataMap.get(mDict[i + pos +1][0]);
		}

		return groudData;
	}

 
	private String getGroupTitle(int type) {
		String mTitle = "";
		int groupCount = mSavePosList.size();

		if (type < 1 || type - 1 >= groupCount) {
			return mTitle;
		}
		int pos = mSavePosList.get(type - 1);
		// 取组名
		mTitle = mDict[pos][1];
		return mTitle;
	}

	// --------------------适配器----------------------------------
	public class TradeAdapter1 extends BaseAdapter {
		private String[][] mData;
		private Context mContext;
		private LayoutInflater mInflater;

		public TradeAdapter1(Context context, String[][] data) {
			this.mContext = context;
			this.mInflater = LayoutInflater.from(mContext);
			this.mData = data;
		}

		public void setData(String[][] strs) {
			mData = strs;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mData != null ? mData.length : 0;
		}

		@Override
		public Object getItem(int arg0) {
			// Returns the [label, value] row, or 0 when there is no data.
			return mData != null ? mData[arg0] : 0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflated rows are reused through their ViewHolder tag, so findViewById runs once per
			// row view.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.margin_item1, null);
				holder = new ViewHolder();
				holder.textView1 = (TextView) convertView
						.findViewById(R.id.TextView01);
				holder.textView2 = (TextView) convertView
						.findViewById(R.id.TextView02);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (mData[position] != null) {
				String name1 = mData[position][0];
				String name2 = mData[position][1];
				if (name1 != null) {

					holder.textView1.setText(name1);
				}
				if (name2 != null) {

					holder.textView2.setText(name2);
				}
			}
			return convertView;
		}

		private class ViewHolder {
			TextView textView1;
			TextView textView2;

		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, int which, boolean isChecked) {
		// The selector index starts at 0 while group numbers start at 1. A new adapter is set on
		// every change instead of calling setData.
		String[][] positionArray = getGroupData(which + 1);
		mAdapter = new TradeAdapter1(this, positionArray);
		mListView.setAdapter(mAdapter);	
	}

	@Override
	public boolean OnChildClick(View child) {
		// Only the child tagged 0 closes the screen. Every click is reported as handled.
		if ((Integer) child.getTag() == 0) {
			finish();
		}
		return true;
	}

	private void clickBtnListener(int id) {
	}

	@Override
	public void createTitleObj(Context context, DzhHeader.TitleConfig model) {
		// Configures the header with no title text and routes its child clicks to this activity.
		model.style = 0x28;
		model.title = "";
		model.listener = this;
	}

	@Override
	public void getTitle(DzhHeader mDzhHeader) {
		this.mTitleView = mDzhHeader;
	}

	@Override
	protected void changeLookFace(ColorScheme scheme) {
		// Forwards the colour scheme to the header.
		mTitleView.changeLookFace(scheme);
	}
}

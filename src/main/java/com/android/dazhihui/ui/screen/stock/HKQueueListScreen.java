/*
 * Shows the broker queue of a stock as paired sell and buy rows, and refreshes it every three
 * seconds while the screen is visible. requestList asks HkQueueManager for the book of the code
 * passed in the intent, and then schedules itself again through mRequestHandler. When the manager
 * calls back HKQueueListResponse, the screen reads the manager's two tables. It flattens the first
 * table into the sell columns and the second into the buy columns of one shared row list. It then
 * hands that list to the adapter. The adapter draws every cell in mTextColor, which changeLookFace
 * switches between the dark and light themes.
 */
package com.android.dazhihui.ui.screen.stock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.HkQueueManager;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.stockchart.StockChartHeaderTitleView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

public class HKQueueListScreen extends BaseActivity implements HkQueueManager.HkQueueListener{

	private View mHeaderLayout;
	private View mLeftView;
	private View mRightView;

	private ListView mHKQueueListView;
	private HKQueueListAdapter mHKQueueListAdapter;
	private ImageView mBackBtn;
	/**
	 * Text colour for every cell that getView draws. It starts as the dark-theme value and is
	 * replaced by changeLookFace.
	 */
	private int mTextColor = 0xffedf2f6;


	private StockChartHeaderTitleView mStockInfoView;
	private String mStockCode;
	private String mStockName;

	/**
	 * Delay in milliseconds between one book request and the next.
	 */
	private static final long MSG_LEVEL2_PERIOD = 3000;

	/**
	 * Message 0 is the only message used. Each delivery calls requestList, which posts message 0
	 * again, so one pending message keeps the polling loop alive until onStop removes it.
	 */
	private Handler mRequestHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == 0){
				requestList();
			}
		}
	};
	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(R.layout.hk_queue_list_screen);

		mHeaderLayout = findViewById(R.id.header_layout);
		mLeftView = findViewById(R.id.left_view);
		mRightView = findViewById(R.id.right_view);
		mHKQueueListView = (ListView) findViewById(R.id.queue_list);

		mStockInfoView = (StockChartHeaderTitleView)findViewById(R.id.stock_info);
		mStockInfoView.setShowPrice(false);

		mBackBtn = (ImageView)findViewById(R.id.trade_queue_back_img);
		mBackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				finish();
			}
		});

		mHKQueueListAdapter = new HKQueueListAdapter(HKQueueListScreen.this);
		mHKQueueListView.setAdapter(mHKQueueListAdapter);

		// Without a "code" extra, mStockCode stays null and requestList only keeps rescheduling,
		// without ever requesting a book.
		Intent i = getIntent();
		if(i != null && i.getExtras() != null){
			mStockCode = getIntent().getExtras().getString("code");
			mStockName = getIntent().getExtras().getString("name");
			mStockInfoView.setNameCode(mStockName,mStockCode);
		}

		// The first request goes out at once rather than after the three-second delay.
		requestList();
	}

	/**
	 * Removing message 0 before posting it keeps at most one pending refresh, even when init,
	 * onResume and handleMessage all schedule one.
	 */
	public void requestList() {
		if(mStockCode != null) {
			HkQueueManager.getInstance().requestBook(mStockCode, HKQueueListScreen.this);
		}

		mRequestHandler.removeMessages(0);
		mRequestHandler.sendEmptyMessageDelayed(0,MSG_LEVEL2_PERIOD);
	}
	/**
	 * This restarts polling after onStop cleared it; the first request after resuming waits the
	 * full period.
	 */
	@Override
	protected void onResume() {
		mRequestHandler.removeMessages(0);
		mRequestHandler.sendEmptyMessageDelayed(0,MSG_LEVEL2_PERIOD);
		super.onResume();
	}

	@Override
	protected void onStop() {
		mRequestHandler.removeMessages(0);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// requestBook is handed this screen as its listener, so it is unregistered here before the
		// activity goes away.
		HkQueueManager.getInstance().removeListener(this);
		super.onDestroy();
	}

	/**
	 * If both tables are null, the list on screen is left unchanged. Each inner array of the first
	 * table is one sell level. Each entry becomes one row, and only the level's first row gets the
	 * label "卖" plus the level number. An empty level still gets a single labelled row. For
	 * example, {{5,7},{}} gives the rows 卖1/5, ""/7 and 卖2/"".
	 */
	@Override
	public void HKQueueListResponse() {
		int[][] bookTable = HkQueueManager.getInstance().getBookTable();
		int[][] extraTable = HkQueueManager.getInstance().getExtraTable();
		if(bookTable == null && extraTable == null)
			return;
		 ArrayList<QueueRow> rowList = new  ArrayList<QueueRow> ();
		if(bookTable != null) {
			for (int i = 0; i < bookTable.length; i++) {
				if (bookTable[i].length > 0) {
					for (int j = 0; j < bookTable[i].length; j++) {
						QueueRow row = new QueueRow();
						if(j == 0)
							row.sellLabel = "卖" + (i + 1);
						else
							row.sellLabel = "";
						// Entries of zero or below keep the row's volume and broker empty, but the
						// row is still added.
						if(bookTable[i][j] > 0) {
							row.sellVolume = bookTable[i][j] + "";
							String broker = HkQueueManager.getInstance().getStringByCode(bookTable[i][j]);
							row.sellBroker = broker;
						}
						rowList.add(row);
					}
				}else{
					QueueRow row = new QueueRow();
					row.sellLabel = "卖" + (i + 1);
					rowList.add(row);
				}
			}
		}

		if(extraTable != null){
			// position walks the rows already built for the sell side, so buy level rows fill
			// those rows in order. Extra rows are appended with empty sell fields once the sell
			// rows run out. For example, one sell row and buy table {{3,4}} give the rows 卖1|买1 3
			// and ""|"" 4.
			int position = 0;
			for(int i = 0;i < extraTable.length;i++){
				if(extraTable[i].length > 0) {
					for (int j = 0; j < extraTable[i].length; j++) {
						QueueRow row;
						if(position < rowList.size()){
							row = rowList.get(position);
						}else{
							row = new QueueRow();
						}
						if(j == 0) {
							row.buyLabel = "买" + (i + 1);
						}else{
							row.buyLabel ="";
						}
						if(extraTable[i][j] > 0){
							row.buyVolume = extraTable[i][j] + "";
							String broker = HkQueueManager.getInstance().getStringByCode(extraTable[i][j]);
							row.buyBroker = broker;
						}
						if(position >= rowList.size())
							rowList.add(row);
						position++;
					}
				}else{
					QueueRow row;
					if(position < rowList.size()){
						row = rowList.get(position);
					}else{
						row = new QueueRow();
					}
					row.buyLabel = "买" + (i+1);
					if(position >= rowList.size())
						rowList.add(row);
					position++;
				}
			}
		}
		if(mHKQueueListAdapter != null)
			mHKQueueListAdapter.refreshList(rowList);
	}

	@Override
	protected void changeLookFace(ColorScheme scheme) {
		super.changeLookFace(scheme);
		// Any scheme other than BLACK gets the light colours.
		if(scheme == ColorScheme.BLACK){
			mHeaderLayout.setBackgroundColor(0xff1a1c26);
			mLeftView.setBackgroundColor(0xff1a2521);
			mRightView.setBackgroundColor(0xff2d1b1f);
			mTextColor = 0xffedf2f6;

			mBackBtn.setImageResource(R.drawable.back_arrow_black);
		}else{
			mHeaderLayout.setBackgroundColor(0xffffffff);
			mLeftView.setBackgroundColor(0xffebf4eb);
			mRightView.setBackgroundColor(0xfffde9e9);
			mTextColor = 0xff222222;
			mBackBtn.setImageResource(R.drawable.back_arrow);
		}
		// Redrawing the rows makes getView apply the new mTextColor to the rows already shown.
		if(mHKQueueListAdapter != null)
			mHKQueueListAdapter.notifyDataSetChanged();
	}

	/**
	 * One display row, holding a sell half and a buy half. Every field starts as an empty string,
	 * so a side with no data renders blank.
	 */
	class QueueRow{
		String sellLabel = "";
		String sellVolume = "";
		String sellBroker = "";

		String buyLabel = "";
		String buyVolume = "";
		String buyBroker = "";
	}

	public class HKQueueListAdapter extends BaseAdapter {
		private ArrayList<QueueRow> listItems;
		private LayoutInflater inflater;

		public HKQueueListAdapter(Context mContext) {
			inflater = LayoutInflater.from(mContext);
		}

		/**
		 * The given list replaces the current one and is not copied, so it should not be changed
		 * after it is passed in.
		 */
		public void refreshList(ArrayList<QueueRow> list) {
			this.listItems = list;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			if (listItems != null) {
				return listItems.size();
			}
			return 0;
		}

		@Override
		public Object getItem(int arg0) {
			if (listItems != null && listItems.size() > arg0) {
				return listItems.get(arg0);
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				// Views are inflated without a parent. Recycled views reuse the ViewHolder stored
				// in their tag, which saves repeating the findViewById lookups.
				convertView = inflater.inflate(R.layout.hk_queue_list_item, null);
				holder = new ViewHolder();
				holder.sellText = (TextView) convertView.findViewById(R.id.sell_text);
				holder.sellCode = (TextView) convertView.findViewById(R.id.sell_code);
				holder.sellName = (TextView) convertView.findViewById(R.id.sell_name);
				holder.buyText = (TextView) convertView.findViewById(R.id.buy_text);
				holder.buyCode = (TextView) convertView.findViewById(R.id.buy_code);
				holder.buyName = (TextView) convertView.findViewById(R.id.buy_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.sellText.setText(listItems.get(position).sellLabel);
			holder.sellText.setTextColor(mTextColor);
			holder.sellCode.setText(listItems.get(position).sellVolume);
			holder.sellCode.setTextColor(mTextColor);
			holder.sellName.setText(listItems.get(position).sellBroker);
			holder.sellName.setTextColor(mTextColor);

			holder.buyText.setText(listItems.get(position).buyLabel);
			holder.buyText.setTextColor(mTextColor);
			holder.buyCode.setText(listItems.get(position).buyVolume);
			holder.buyCode.setTextColor(mTextColor);
			holder.buyName.setText(listItems.get(position).buyBroker);
			holder.buyName.setTextColor(mTextColor);

			return convertView;
		}

		class ViewHolder {
			TextView sellText;
			TextView sellCode;
			TextView sellName;

			TextView buyText;
			TextView buyCode;
			TextView buyName;
		}
	}
}

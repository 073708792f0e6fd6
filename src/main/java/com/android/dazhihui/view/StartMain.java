/*
 * Main launcher screen: a grid of ten icon-and-label items, two FlashIndex tickers, and an empty
 * repeating request sent under screen id 7001. init sets screenId before building views so
 * sendNullData tags its request with it. After setup, Globe flags can forward straight to a minute
 * or stock-list screen and finish this one. Tapping an item switches screens and records its
 * position in Globe.select, which onResume uses to restore the grid selection, while updateIndex
 * keeps the right ticker one entry ahead of the left.
 */
package com.android.dazhihui.view;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.dazhihui.Globe;
import com.android.dazhihui.R;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.http.Request;
import com.android.dazhihui.http.Response;
import com.android.dazhihui.http.StructRequest;
import com.android.dazhihui.widget.FlashIndex;

public class StartMain extends WindowsManager {

	private MyAdapter mAdapter;
	private ItemClickListener mItemClickListener;
	private GridView mGw;
	private int[] mIds;
	private String[] mNames;
	private FlashIndex mLeftIndex, mRightIndex;
	private int imageWidth, imageHeight;

	@Override
	public void init() {
		// Must be set before initData runs, because sendNullData builds its request with this id.
		screenId = 7001;
		setContentView(R.layout.layout_hx_main);
		findAllComponent();
		initData();
		Globe.hasLaunch = true;
		// Each flag is cleared before it is used, so the redirect happens only once. If both flags
		// are set, the minute screen wins and the stock-list flag stays set.
		if (Globe.fromMinuteScreen) {
			Globe.fromMinuteScreen = false;
			changeTo(MinuteScreen.class);
			finish();
		} else if (Globe.fromStockMinelistScreen) {
			Globe.fromStockMinelistScreen = false;
			changeTo(StockMineListScreen.class);
			finish();
		}
	}

	private void initData() {
		mNames = getResources().getStringArray(R.array.hx_gw_names);
		// Icons by grid position. This array must have at least as many entries as hx_gw_names,
		// since getView indexes both arrays by the same position.
		mIds = new int[] { R.drawable.hx_icon_wdzx, R.drawable.hx_icon_search,
				R.drawable.hx_icon_zdph, R.drawable.hx_icon_dpzs,
				R.drawable.hx_icon_zxll, R.drawable.hx_icon_jcxt,
				R.drawable.hx_icon_qqsc, R.drawable.hx_icon_jpzx,
				R.drawable.tv_icon_qqzs, R.drawable.hx_icon_setting };
		mAdapter = new MyAdapter();
		mGw.setAdapter(mAdapter);
		sendNullData();
		mItemClickListener = new ItemClickListener();
		mGw.setOnItemClickListener(mItemClickListener);
		mGw.setSelector(R.drawable.icon_down);
		mGw.setFocusable(true);
		// Whenever the grid gains focus, its selection moves back to the first item.
		mGw.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mGw.setSelection(0);
				}
			}
		});
	}

	private void findAllComponent() {
		mGw = (GridView) findViewById(R.id.main_gw);
		mLeftIndex = (FlashIndex) findViewById(R.id.left_flash_Left);
		mRightIndex = (FlashIndex) findViewById(R.id.right_flash_Right);
	}

	/**
	 * Both tickers receive the same values, and nothing is forwarded unless both views were found
	 * in the layout.
	 */
	public void setIndexLen(int len) {
		if (mLeftIndex != null && mRightIndex != null) {
			mLeftIndex.setLength(len);
			mRightIndex.setLength(len);
		}
	}

	public void setIndexData(String name, int iLen, int newPrice,
			int lastPrice, int amount, int id) {
		if (mLeftIndex != null && mRightIndex != null) {
			mLeftIndex.setData(name, iLen, newPrice, lastPrice, amount, id);
			mRightIndex.setData(name, iLen, newPrice, lastPrice, amount, id);
		}
	}

	/**
	 * The right ticker shows the next entry and wraps at the end: with five flash words, id 2
	 * gives 3 and id 4 gives 0. Nothing happens while Globe.mFlash_words is null.
	 */
	public void updateIndex(int id) {
		if (Globe.mFlash_words != null) {
			if (mLeftIndex != null) {
				mLeftIndex.setId(id);
				mLeftIndex.update();
			}
			if (mRightIndex != null) {
				if (id < Globe.mFlash_words.length - 1) {
					mRightIndex.setId(id + 1);
				} else {
					mRightIndex.setId(0);
				}
				mRightIndex.update();
			}
		}
	}

	@Override
	public void update() {

	}

	@Override
	public void clean() {

	}

	@Override
	public void destroy() {

	}

	@Override
	public void onCreateOptionMenu(Menu menu) {

	}

	@Override
	public void onOptionMenuSelect(int id) {

	}

	@Override
	public void httpCompleted(Response resp) {

	}

	@Override
	public void httpException(Exception e) {
		httpException();
	}

	/**
	 * Sends a request with an empty StructRequest body under this screen's id. It then registers
	 * the same request through setAutoRequest before closing the output structure.
	 */
	public void sendNullData() {
		final StructRequest output = new StructRequest(0);
		Request request = new Request(output, screenId);
		sendRequest(request, false);
		setAutoRequest(request);
		output.cloese();
	}

	class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			// Each position opens a screen, some with a screenId extra, and stores the position in
			// Globe.select. Position order must match hx_gw_names and mIds.
			switch (position) {
			case 0:
				changeTo(StockMineListScreen.class);
				Globe.select = 0;
				break;
			case 1: {
				Globe.select = 1;
				changeTo(SearchStockScreen.class);
				break;
			}
			case 2: {
				Bundle bd = new Bundle();
				bd = new Bundle();
				bd.putInt("screenId", 4002);
				changeTo(CashRankingScreen.class, bd);
				Globe.select = 2;
				break;
			}
			case 3: {
				Bundle bd = new Bundle();
				bd.putInt("screenId", 1200);
				changeTo(StockListScreen.class, bd);
				Globe.select = 3;
				break;
			}
			case 4: {
				Bundle bd = new Bundle();
				bd.putInt("screenId", 1110);
				changeTo(StockListScreen.class, bd);
				Globe.select = 4;
				break;
			}
			case 5: {

				Globe.canShowFXJ = false;
				// Reads bit 13 of Globe.limits, so limits of 0x2000 sets canShowFXJ and 0x1000
				// leaves it false. Combined with canShowStockPond it picks the HxSub screenId:
				// both true gives 1001, only FXJ 1004, only stock pond 1005, and neither 1003.
				if ((int) ((Globe.limits >>> 13) & 0x1) == 1) {
					Globe.canShowFXJ = true;
				}
				// 显示自选股和分析家，根据权限判断
				if (Globe.canShowStockPond && Globe.canShowFXJ) {
					Bundle bd2 = new Bundle();
					bd2.putInt("screenId", 1001);
					changeTo(HxSub.class, bd2);
				} else if (!Globe.canShowStockPond && Globe.canShowFXJ) {
					Bundle bd2 = new Bundle();
					bd2.putInt("screenId", 1004);
					changeTo(HxSub.class, bd2);
				} else if (Globe.canShowStockPond && !Globe.canShowFXJ) {
					Bundle bd2 = new Bundle();
					bd2.putInt("screenId", 1005);
					changeTo(HxSub.class, bd2);
					// 不显示自选股和分析家
				} else {
					Bundle bd2 = new Bundle();
					bd2.putInt("screenId", 1003);
					changeTo(HxSub.class, bd2);
				}
				Globe.select = 5;
				break;
			}
			case 6: {
				int stype = 1002;
				Bundle bd2 = new Bundle();
				bd2.putInt("screenId", stype);
				changeTo(HxSub.class, bd2);
				Globe.select = 6;
				break;
			}
			case 7: {
				changeTo(HxWebList.class);
				Globe.select = 7;
				break;
			}
			case 8: {
				Globe.showMenu = true;
				Bundle bd = new Bundle();
				bd.putInt("screenId", 5001);
				changeTo(WorldMarketScreen.class, bd);
				Globe.select = 8;
				break;
			}
			case 9:
				changeTo(SettingScreen.class);
				Globe.select = 9;
				break;
			default:
				break;
			}
		}
	}

	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The grid length comes from mNames alone, which is why mIds must be at least as long.
			return mNames.length;
		}

		@Override
		public Object getItem(int position) {
			return mNames[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			// Inflates a layout only when no recycled view is offered. Its children are cached in
			// a Holder tag, so reused views skip findViewById.
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(StartMain.this).inflate(
						R.layout.ui_gw_layout, null);
				holder.img = (ImageView) convertView
						.findViewById(R.id.ui_gw_item);
				holder.tView = (TextView) convertView
						.findViewById(R.id.ui_tv_item);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			holder.img.setImageResource(mIds[position]);
			holder.tView.setText(mNames[position]);
			return convertView;
		}

		class Holder {
			ImageView img;
			TextView tView;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mGw != null) {
			// Restores the last tapped position, and the count check keeps an empty grid from
			// being asked to select.
			if (mGw.getCount() > 0) {
				mGw.setSelection(Globe.select);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back and camera open dialog 0 instead of leaving. Returning true for every key means no
		// key reaches the default Activity handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				|| keyCode == KeyEvent.KEYCODE_CAMERA) {
			showDialog(0);
		}
		return true;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Requests grid focus on every window focus change, which in turn fires the focus listener
		// set in initData.
		mGw.requestFocus();
	}

	private void imageSize() {
		// For example, a height of 800 with a 50-pixel ticker gives (800-50-30)/2 = 360, and a
		// width of 480 gives (480-120)/5 = 72. Scaling by 0.6 and truncating yields 216 by 43.
		// mLeftIndex must be non-null and already laid out.
		int contentHeight = (Globe.fullScreenHeight
				- mLeftIndex.getHeight() - 30) / 2;
		int contentwidth = (Globe.fullScreenWidth - 120) / 5;
		imageHeight = (int) (contentHeight * 0.6);
		imageWidth = (int) (contentwidth * 0.6);
	}
}

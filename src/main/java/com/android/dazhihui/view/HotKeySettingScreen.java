/*
 * Shows a list of hot-key titles for the user to tick and reorder, and saves the result when the
 * back key is pressed. init reads three parallel arrays (titles, checked flags, ids) and a type
 * from the launching intent and hands them to HotKeyAdapter. Each row's checkbox toggles a flag,
 * and its up and down images swap the entry with its neighbour in all three arrays together, so
 * index i always describes one hot key. On back, onKeyDown copies the arrays into the Globe set
 * picked by type, writes them through RmsAdapter and finishes.
 */
package com.android.dazhihui.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.dazhihui.Globe;
import com.android.dazhihui.R;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.http.Response;
import com.android.dazhihui.rms.RmsAdapter;
import com.android.dazhihui.widget.CustomTitle;

/**
 * Screen that edits the hot keys of one of three groups, chosen by type; listItemIndex tracks the
 * row most recently touched.
 */
public class HotKeySettingScreen extends WindowsManager {

	private ListView mListView;
	/**
	 * Index of the last clicked, selected or moved row; upItem and downItem shift it along with
	 * the row they move.
	 */
	private int listItemIndex = 0;
	private HotKeyAdapter hotKeyAdapter;
	/**
	 * Selects the Globe arrays and storage keys used on back: 0, 1 or 2, and any other value saves
	 * nothing.
	 */
	private int type;
	private RmsAdapter rmsAdapter;
	/**
	 * Localized button labels, read in init; the select-all button picks its action by comparing
	 * its own text with these.
	 */
	private String selectAllText = "";
	private String selectNoneText = "";

	@Override
	public void clean() {
	}

	@Override
	public void destroy() {
	}

	@Override
	public void httpCompleted(Response resp) {
	}

	@Override
	public void httpException(Exception e) {
	}

	@Override
	public void init() {
		// The extras must hold all three arrays with equal lengths, since the adapter indexes them
		// in parallel, plus an int "type".
		screenId = 700;

		selectAllText = getString(R.string.selectall);
		selectNoneText = getString(R.string.noselect);

		Intent intent = getIntent();
		Bundle bd = intent.getExtras();
		final String[] hotKey = bd.getStringArray("hotkey");
		boolean[] isHotKeyChecked = bd.getBooleanArray("ishotkeycheck");
		byte[] hotKeyId = bd.getByteArray("hotkeyid");
		type = bd.getInt("type");

		setContentView(R.layout.hotkeyset_layout);
		setFatherLayout(findViewById(R.id.hotkey_layout));

		CustomTitle upbar = (CustomTitle) findViewById(R.id.hotkey_upbar);
		upbar.setTitle(getString(R.string.zdsz));

		mListView = (ListView) findViewById(R.id.hotkey_listview);
		// The adapter keeps these array references and edits them in place, and onKeyDown later
		// reads the same arrays back from the adapter.
		hotKeyAdapter = new HotKeyAdapter(hotKey, isHotKeyChecked, hotKeyId);
		mListView.setAdapter(hotKeyAdapter);

		// Created once here and reused for each put/close pair in onKeyDown.
		rmsAdapter = new RmsAdapter(this);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				listItemIndex = position;
			}
		});

		mListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				listItemIndex = position;
			}

			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		// One button flips between select all and select none. Its current label decides which
		// action runs, and the label is then swapped to offer the opposite.
		final Button btn3 = (Button) findViewById(R.id.hotkey_btn3);

		btn3.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (btn3.getText().toString().equals(selectAllText)) {
					hotKeyAdapter.setAllChecked();
					btn3.setText(selectNoneText);
				} else {
					hotKeyAdapter.setAllNotChecked();
					btn3.setText(selectAllText);
				}
				// The flags are changed directly in the arrays, so the list must be told to redraw
				// its checkboxes.
				hotKeyAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onCreateOptionMenu(Menu menu) {

	}

	@Override
	public void onOptionMenuSelect(int id) {
	}

	@Override
	public void update() {

	}

	/**
	 * Adapter over three parallel arrays, with one row per title. Checked state lives in isHk
	 * rather than in the row views, because recycled rows are rebound from it.
	 */
	class HotKeyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		/**
		 * Title, checked flag and id share an index. Every reordering swaps all three so they stay
		 * aligned.
		 */
		String[] hotKey = null;
		boolean[] isHk = null;
		byte[] hotKeyId = null;

		public HotKeyAdapter(String[] hk, boolean[] isHk, byte[] id) {
			this.hotKey = hk;
			this.isHk = isHk;
			this.hotKeyId = id;
			this.mInflater = LayoutInflater.from(HotKeySettingScreen.this);
		}

		public int getCount() {
			return this.hotKey.length;
		}

		public Object getItem(int position) {
			return this.hotKey[position];
		}

		public boolean getIsHk(int position) {
			return this.isHk[position];
		}

		public long getItemId(int position) {
			return position;
		}

		public void setIsHk(int position, boolean f) {
			this.isHk[position] = f;
		}

		public void setAllChecked() {
			for (int i = 0; i < this.isHk.length; i++) {
				this.isHk[i] = true;
			}
		}

		public void setAllNotChecked() {
			for (int i = 0; i < this.isHk.length; i++) {
				this.isHk[i] = false;
			}
		}

		/**
		 * Swaps the row with the one above it. For example, position 2 exchanges entries 2 and 1
		 * in every array and lowers listItemIndex from 2 to 1. Position 0, or an index out of
		 * range, changes nothing.
		 */
		public void upItem(int position) {
			if (position > 0 && position < isHk.length) {
				boolean tmp1 = isHk[position];
				isHk[position] = isHk[position - 1];
				isHk[position - 1] = tmp1;

				String tmp2 = hotKey[position];
				hotKey[position] = hotKey[position - 1];
				hotKey[position - 1] = tmp2;

				byte tmp3 = hotKeyId[position];
				hotKeyId[position] = hotKeyId[position - 1];
				hotKeyId[position - 1] = tmp3;

				listItemIndex--;
			}
		}

		/**
		 * Mirror of upItem. The last row and out-of-range positions are ignored, because no row
		 * lies below them.
		 */
		public void downItem(int position) {
			if (position >= 0 && position < isHk.length - 1) {
				boolean tmp1 = isHk[position];
				isHk[position] = isHk[position + 1];
				isHk[position + 1] = tmp1;

				String tmp2 = hotKey[position];
				hotKey[position] = hotKey[position + 1];
				hotKey[position + 1] = tmp2;

				byte tmp3 = hotKeyId[position];
				hotKeyId[position] = hotKeyId[position + 1];
				hotKeyId[position + 1] = tmp3;

				listItemIndex++;
			}
		}

		/**
		 * Finds a row by its title text and returns -1 when nothing matches. If two titles are
		 * equal, the first match is used.
		 */
		public int getIndex(String s) {
			for (int i = 0; i < this.hotKey.length; i++) {
				if (s.equals(this.hotKey[i])) {
					return i;
				}
			}
			return -1;
		}

		/**
		 * Rebinds text and checked state on every call and sets fresh listeners each time. Because
		 * the listeners look the row up by its current title, they follow the entry even after it
		 * has moved.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = this.mInflater.inflate(
						R.layout.list_item_multi_choice, null);
				holder = new ViewHolder();
				holder.cb = (CheckBox) convertView
						.findViewById(R.id.listitem_CheckBox);
				holder.btnup = (ImageView) convertView
						.findViewById(R.id.listitem_ImageUp);
				holder.btndown = (ImageView) convertView
						.findViewById(R.id.listitem_ImageDown);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.cb.setText(hotKey[position]);
			holder.cb.setChecked(isHk[position]);
			// The checkbox is sized to the screen width minus 100 px (e.g. 480 → 380), which
			// leaves room for the up and down images.
			holder.cb.setLayoutParams(new LinearLayout.LayoutParams(
					Globe.fullScreenWidth - 100,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			final ViewHolder holder1 = holder;
			holder.cb.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					// The row is found by its title and not by the bound position, so the click
					// reaches the entry that is shown now.
					listItemIndex = getIndex(holder1.cb.getText().toString());
					isHk[listItemIndex] = !isHk[listItemIndex];
				}
			});

			holder.btnup.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					listItemIndex = getIndex(holder1.cb.getText().toString());
					upItem(listItemIndex);
					// Redraw so the swapped titles and flags appear in their new rows.
					notifyDataSetChanged();
				}
			});

			holder.btndown.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					listItemIndex = getIndex(holder1.cb.getText().toString());
					downItem(listItemIndex);
					notifyDataSetChanged();
				}
			});
			return convertView;
		}

		class ViewHolder {
			CheckBox cb;
			ImageView btnup;
			ImageView btndown;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (isNumKey(keyCode)) {
			return true;
		} else {
			switch (keyCode) {
			case KeyEvent.KEYCODE_SEARCH:
				changeTo(SearchStockScreen.class);
				break;
			case KeyEvent.KEYCODE_BACK:
				// System.arraycopy needs each Globe target array to be at least as long as the
				// adapter's arrays, or it throws.
				if (type == 0) {
					System.arraycopy(hotKeyAdapter.isHk, 0,
							Globe.CashRanking_isHotkeyChecked, 0,
							hotKeyAdapter.isHk.length);
					System.arraycopy(hotKeyAdapter.hotKey, 0,
							Globe.CashRanking_HotKeyTitle, 0,
							hotKeyAdapter.hotKey.length);
					System.arraycopy(hotKeyAdapter.hotKeyId, 0,
							Globe.CashRanking_HotKeyId, 0,
							hotKeyAdapter.hotKeyId.length);

					// Each array is saved under its own key, and the adapter is closed after each
					// put.
					rmsAdapter.put("HOTKEY_TITLE",
							Globe.CashRanking_HotKeyTitle);
					rmsAdapter.close();
					rmsAdapter.put("HOTKEY_CHECK",
							Globe.CashRanking_isHotkeyChecked);
					rmsAdapter.close();
					rmsAdapter.put("HOTKEY_ID", Globe.CashRanking_HotKeyId);
					rmsAdapter.close();
				} else if (type == 1) {
					System.arraycopy(hotKeyAdapter.isHk, 0,
							Globe.StockLater_isHotkeyChecked, 0,
							hotKeyAdapter.isHk.length);
					System.arraycopy(hotKeyAdapter.hotKey, 0,
							Globe.StockLater_HotKeyTitle, 0,
							hotKeyAdapter.hotKey.length);
					System.arraycopy(hotKeyAdapter.hotKeyId, 0,
							Globe.StockLater_HotKeyId, 0,
							hotKeyAdapter.hotKeyId.length);

					rmsAdapter.put("HOTKEY_TITLE_2",
							Globe.StockLater_HotKeyTitle);
					rmsAdapter.close();
					rmsAdapter.put("HOTKEY_CHECK_2",
							Globe.StockLater_isHotkeyChecked);
					rmsAdapter.close();
					rmsAdapter.put("HOTKEY_ID_2", Globe.StockLater_HotKeyId);
					rmsAdapter.close();
				} else if (type == 2) {
					System.arraycopy(hotKeyAdapter.isHk, 0,
							Globe.StockMine_isHotkeyChecked, 0,
							hotKeyAdapter.isHk.length);
					System.arraycopy(hotKeyAdapter.hotKey, 0,
							Globe.StockMine_HotKeyTitle, 0,
							hotKeyAdapter.hotKey.length);
					System.arraycopy(hotKeyAdapter.hotKeyId, 0,
							Globe.StockMine_HotKeyId, 0,
							hotKeyAdapter.hotKeyId.length);

					rmsAdapter.put("HOTKEY_TITLE_3",
							Globe.StockMine_HotKeyTitle);
					rmsAdapter.close();
					rmsAdapter.put("HOTKEY_CHECK_3",
							Globe.StockMine_isHotkeyChecked);
					rmsAdapter.close();
					rmsAdapter.put("HOTKEY_ID_3", Globe.StockMine_HotKeyId);
					rmsAdapter.close();
				}
				// Reached for every type, so back always leaves the screen, even when nothing was
				// saved.
				finish();
				break;
			}
		}
		return false;
	}
}

/*
 * Shows an editable list of stocks passed in through the intent extras "codes" and "names". Each
 * row shows a display code from Functions.getRealCode and a name, with buttons to move the row up
 * or down or to delete it. The inner adapter keeps three lists (names, raw codes, display codes)
 * that must stay aligned by index. Each move also swaps the matching entries of Globe.vecFreeStock
 * and saves them, and each delete goes through Functions.delFreeStock or delAllFreeStock. Pressing
 * back marks the screen below for a stock refresh before this one closes.
 */
package com.android.dazhihui.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.Globe;
import com.android.dazhihui.R;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.http.Response;
import com.android.dazhihui.util.Functions;

import java.util.ArrayList;

public class StockAddMineListScreen extends WindowsManager {
	private ListView m_ListView;
	private EfficientAdapter adapter;
	private String[] codes = null;
	private String[] names = null;
	private String title = "";
	@Override
	public void clean() {
		
	}

	@Override
	public void destroy() {
		
	}

	@Override
	public void httpException(Exception e) {
		httpException();
	}

	@Override
	public void httpCompleted(Response resp) {
		
	}

	@Override
	public void init() {
		screenId = 1101;
		Intent intent = this.getIntent();
        Bundle bd = intent.getExtras();
        codes = bd.getStringArray("codes");
        names = bd.getStringArray("names");
        Functions.Log("codes length = " + (codes == null ? 0 : codes.length));
	    // Holds the display code for each raw code, at the same index.
	    String[] tmp = new String[codes == null ? 0 : codes.length];
	    // A null first code is treated as an empty list, so all three arrays are reset together
	    // and the adapter builds no rows.
	    if (codes == null || codes.length == 0 || codes[0] == null) {
	    	codes = new String[] {};
	    	names = new String[] {};
	    	tmp = new String[] {};
	    	
	    }
	    else {
	    	for (int i = 0; i < tmp.length; i++) {
	    		if (codes[i] != null) {
	    			tmp[i] = Functions.getRealCode(codes[i]);
	    		}
	    		else {
	    			// A null code in a later slot gets an empty display code, so getIndex can call
	    			// equals on every entry without a null check.
	    			tmp[i] = "";
	    		}
	    	}
	    }
	    this.setContentView(R.layout.stockaddmine_layout);
	    m_ListView = (ListView)findViewById(R.id.stockaddmine_listview);
	    // The adapter loops over names and reads codes and tmp at each index, so names must have
	    // no more entries than codes.
	    adapter = new EfficientAdapter(names, codes, tmp);
	    m_ListView.setAdapter(adapter);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		if (!isNumKey(keyCode)) {
			if (keyCode == KeyEvent.KEYCODE_BACK)
			{
				// Requires the screen just below this one in Globe.ViewContainer to be a
				// StockMineListScreen, otherwise the cast throws ClassCastException.
				WindowsManager wm = Globe.ViewContainer.get(Globe.ViewContainer.size() - 2);
				StockMineListScreen minescreen = (StockMineListScreen)wm;
				minescreen.setRefreshStock(true);
				Globe.ViewContainer.remove(this);
				finish();
			}
			else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
				changeTo(SearchStockScreen.class);
			}
			// Non-number keys return false; number keys keep ret true.
			ret = false;
		}
		return ret;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public void onCreateOptionMenu(Menu menu) {
	
	}

	@Override
	public void onOptionMenuSelect(int id) {
		
	}
	
	/**
	 * Asks for confirmation (dialog 0) when rows exist, otherwise shows the no-stocks notice
	 * (dialog 1).
	 */
	public void delAll() {
		if (adapter.getCount() > 0) {
			showDialog(0);
		}
		else {
			showDialog(1);
		}
	}
	
	/**
	 * Id 0 builds a two-button dialog whose confirm button clears the list; any other id builds a
	 * one-button notice. The message text is also kept in title.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
	    AlertDialog alertDialog;
	    if (id == 0) {
		    title = getString(R.string.delAllminestock);
		    alertDialog = new AlertDialog.Builder(this)
            .setIcon(R.drawable.alert_dialog_icon)
            .setMessage(title)
            .setPositiveButton(R.string.confirm,
                    new DialogInterface.OnClickListener() {
                        @Override
						public void onClick(DialogInterface dialog, int whichButton) {     
                            adapter.delAll();
                        }
                    })
            .setNegativeButton(R.string.cancel,
                    new DialogInterface.OnClickListener() {
                        @Override
						public void onClick(DialogInterface dialog, int whichButton) {
                            
                        }
                    })
            .create();
	    }
	    else {
	    	title = getString(R.string.hasnoneminestock);
	    	alertDialog = new AlertDialog.Builder(this)
	        .setIcon(R.drawable.alert_dialog_icon)
	        .setMessage(title)
	        .setPositiveButton(R.string.confirm,
	                new DialogInterface.OnClickListener() {
	                    @Override
						public void onClick(DialogInterface dialog, int whichButton) {            
	                        
	                    }
	                })
	        .create();
	    }
	    return alertDialog;
	}
	
	private class EfficientAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private ArrayList<String> array_name = new ArrayList<String>();
		private ArrayList<String> array_code = new ArrayList<String>();
		private ArrayList<String> array_item = new ArrayList<String>();
		public EfficientAdapter(String[] item1, String[] item2, String[] item3)
		{
			mInflater = LayoutInflater.from(StockAddMineListScreen.this);
			for (int i = 0; i < item1.length; i++) {
				array_name.add(item1[i]);
				array_code.add(item2[i]);
				array_item.add(item3[i]);
			}
		}
		/**
		 * Linear search over the display codes; returns the first matching index, or -1 when there
		 * is no match.
		 */
		public int getIndex(String item) {
			int ret = -1;
			for (int i = 0; i < array_item.size(); i++) {
				String tmp = array_item.get(i);
				if (tmp.equals(item)) {
					ret = i;
					break;
				}
			}
			return ret;
		}
		/**
		 * Row 0 cannot move up. For position 2, the stored entry at index 1 is removed and
		 * reinserted at 2, which swaps it with the entry at 2, matching the swap in the three
		 * lists. This assumes Globe.vecFreeStock is in the same order as the rows.
		 */
		public void upItem(int position) {
			if (position != 0) {
				String tmp = Globe.vecFreeStock.elementAt(position - 1);
				Globe.vecFreeStock.removeElementAt(position - 1);
				Globe.vecFreeStock.insertElementAt(tmp, position);
				Functions.saveFreeStock();
				String tmp1 = (String)array_code.get(position);
				array_code.set(position, array_code.get(position - 1));
				array_code.set(position - 1, tmp1);
				String tmp2 = (String)array_name.get(position);
				array_name.set(position, array_name.get(position - 1));
				array_name.set(position - 1, tmp2);
				String tmp3 = (String)array_item.get(position);
				array_item.set(position, array_item.get(position - 1));
				array_item.set(position - 1, tmp3);
				notifyDataSetChanged();
			}
		}
		/**
		 * The last row cannot move down; the stored entry at position+1 is removed and reinserted
		 * at position, swapping the pair.
		 */
		public void downItem(int position) {
			if (position != array_code.size() - 1) {
				String tmp = Globe.vecFreeStock.elementAt(position + 1);
				Globe.vecFreeStock.removeElementAt(position + 1);
				Globe.vecFreeStock.insertElementAt(tmp, position);
				Functions.saveFreeStock();
				String tmp1 = (String)array_code.get(position);
				array_code.set(position, array_code.get(position + 1));
				array_code.set(position + 1, tmp1);
				String tmp2 = (String)array_name.get(position);
				array_name.set(position, array_name.get(position + 1));
				array_name.set(position + 1, tmp2);
				String tmp3 = (String)array_item.get(position);
				array_item.set(position, array_item.get(position + 1));
				array_item.set(position + 1, tmp3);
				notifyDataSetChanged();
			}
		}
		
		public int getCount() {
			return array_name.size();
		}

		public Object getItem(int position) {
			// Returns the position itself, not the row data.
			return position;
		}

		public long getItemId(int position) {
			return position;
		}
		
		/**
		 * Ignores -1 and out-of-range positions; the stored entry is deleted by raw code before
		 * the same index is removed from all three lists.
		 */
		public void delFromList(int position) {
			if (position != -1 && position < array_code.size()) {
				if (array_code.size() != 0 && array_name.size() != 0) {
					Functions.delFreeStock((String)array_code.get(position));
					array_code.remove(position);
			    	array_name.remove(position);
			    	array_item.remove(position);
			    	this.notifyDataSetChanged();
				}
			}
		}
		/**
		 * Does nothing on an empty list, so delAllFreeStock is called only when there were rows.
		 */
		public void delAll() {
			if (array_code.size() != 0 && array_name.size() != 0) {
				// removeAll with the list itself empties it.
				array_code.removeAll(array_code);
				array_name.removeAll(array_name);
				array_item.removeAll(array_item);
				Functions.delAllFreeStock();
				this.notifyDataSetChanged();
			}
		}

		/**
		 * Recycles convertView through the ViewHolder kept in its tag and rebinds the text and all
		 * three click listeners each time.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.list_item_multi_choice2, null);
				holder = new ViewHolder();
				holder.tx1 = (TextView) convertView.findViewById(R.id.listitem2_tv1);
				holder.tx2 = (TextView) convertView.findViewById(R.id.listitem2_tv2);
				holder.btnup = (ImageView) convertView.findViewById(R.id.listitem2_ImageUp);
				holder.btndown = (ImageView)convertView.findViewById(R.id.listitem2_ImageDown);
				holder.btnDel = (Button) convertView.findViewById(R.id.listitem2_btn);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder)convertView.getTag();
			}
			
			// Updated on every bind so the listeners act on the row currently shown.
			holder.position = position;
			holder.tx1.setText(array_item.get(position));
			holder.tx2.setText(array_name.get(position));
			holder.tx1.setTextSize(Globe.stockPondFontNormal);
			holder.tx2.setTextSize(Globe.stockPondFontNormal);

			final ViewHolder itemHolder = holder;
			holder.btnDel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The row is read from the holder at click time, not the position captured
					// here, because the same recycled view is rebound to other rows.
					int listItemIndex = itemHolder.position;
					delFromList(listItemIndex);
					}
			});
			holder.btnup.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					int listItemIndex = itemHolder.position;
					upItem(listItemIndex);
				}
			});
			holder.btndown.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					int listItemIndex = itemHolder.position;
					downItem(listItemIndex);
				}
			});
			return convertView;
		}

		/**
		 * Caches the row's views and the position the row was last bound to.
		 */
		class ViewHolder {
			TextView tx1;
			TextView tx2;
			ImageView btnup;
			ImageView btndown;
			Button btnDel;
			int position;
		}
	}
	
	@Override
	public void update()
	{
		
	}
}

/*
 * Binds a list of stock quote rows to list items. Each row is a map from column index to text:
 * index 0 fills the name view, index 1 the code view, and indices 2 to mSize-1 fill TextViews
 * built at run time inside the item_content layout. Those TextViews are tagged with their index,
 * so a recycled row can find them again. Every getView call scrolls item_content to the offset
 * stored by modifyScrollDelta. changeLookFace switches the theme colours and redraws the list.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.ColorScheme;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CsyDragAdapter extends BaseAdapter implements VHDragListView.DragScrollListener{
	
	/**
	 * Rows keyed by column index as described above. A null list passed to the constructor becomes
	 * an empty list, so getCount then returns 0.
	 */
	private List<HashMap<Integer, String>> mData ;
	
	private Context mContext;
	
	private int mLayoutResId;
	
	private LayoutInflater mLayoutInflater;

	private int mSize;
	
	/**
	 * Starts as 125 dp. The constructor converts it to pixels once, so a density of 2 gives 250
	 * px.
	 */
	private int mCellWidth = 125;			// 显示字段的格子的宽
	
	private int mScrollX = 0;

	private boolean isSort = false;
	
	private ColorScheme mLookFace = ColorScheme.BLACK;
	
	/**
	 * Theme text colour: white for the BLACK scheme and black for the WHITE scheme. getColor also
	 * returns it for zero or unparseable values.
	 */
	private int mColor = Color.WHITE;														// 界面颜色，默认是黑色界面
		
	public CsyDragAdapter(Context context, int layoutResId, int size, List<HashMap<Integer, String>> data) {
		mContext = context;
		mLayoutResId = layoutResId;
		mSize = size;
		mData = data;
		if(mData == null) {
			mData = new ArrayList<HashMap<Integer, String>>();
		}
		
		mLayoutInflater = LayoutInflater.from(mContext);
		
		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
		mCellWidth = (int) (mCellWidth * dm.density);
    }

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		
		// 没有可复用的视图时，先生成带字段控件的单元
		if(view == null) {
			view = mLayoutInflater.inflate(mLayoutResId, parent, false);
			
			LinearLayout itemContentLayout = (LinearLayout) view.findViewById(R.id.item_content);
			ViewGroup.LayoutParams params = itemContentLayout.getLayoutParams();
			// Width is mSize cells plus 20 px. With mSize 7 and 250 px cells this gives 7*250+20 =
			// 1770 px.
			params.width = (mCellWidth * mSize) + 20;
			itemContentLayout.setLayoutParams(params);
			
			// Columns start at 2 because 0 and 1 go to the fixed name and code views. The Integer
			// tag i is what the reuse branch looks up with findViewWithTag.
			for (int i = 2; i < mSize; i++) {
				// 向字段布局中添加用于显示字段内容的控件
				TextView textView = new TextView(mContext);
				textView.setWidth(mCellWidth);
				textView.setTag(i);
				textView.setGravity(Gravity.CENTER_HORIZONTAL);
				textView.setSingleLine(true);
				textView.setTypeface(Typeface.DEFAULT_BOLD);
				textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
				
				// Columns 3 and 5 are coloured by the sign of their value through getColor.
				// Columns 2, 4 and 6 use the theme colour, and any other column keeps the default
				// TextView colour. A missing value is shown as "--" in the theme colour.
				if(mData.get(position).get(i) != null) {
					String temp = mData.get(position).get(i);
					textView.setText(temp);
					switch (i) {
					case 2:
						textView.setTextColor(mColor);
						break;
					case 3:
						textView.setTextColor(getColor(temp));
						break;
					case 4:
						textView.setTextColor(mColor);
						break;
					case 5:
						textView.setTextColor(getColor(temp));
						break;
					case 6:
						textView.setTextColor(mColor);
						break;
					default:
						break;
					}
				} else {
					textView.setText("--");
					textView.setTextColor(mColor);
				}
				
				itemContentLayout.addView(textView);
			}
		}else {
			// A reused view already holds one tagged TextView per column, as long as mSize is
			// unchanged since the view was inflated.
			LinearLayout itemContentLayout = (LinearLayout) view.findViewById(R.id.item_content);
			
			for (int i = 2; i < mSize; i++) {
				TextView textView = (TextView) itemContentLayout.findViewWithTag(i);
				if(mData.get(position).get(i) != null) {
					String temp = mData.get(position).get(i);
					textView.setText(temp);
					switch (i) {
					case 2:
						textView.setTextColor(mColor);
						break;
					case 3:
						textView.setTextColor(getColor(temp));
						break;
					case 4:
						textView.setTextColor(mColor);
						break;
					case 5:
						textView.setTextColor(getColor(temp));
						break;
					case 6:
						textView.setTextColor(mColor);
						break;
					default:
						break;
					}
				} else {
					textView.setText("--");
					textView.setTextColor(mColor);
				}
			}
		}
		
		TextView tvStockName = (TextView) view.findViewById(R.id.column_stock_name);
		TextView tvStockCode = (TextView) view.findViewById(R.id.column_stock_code);
		// 先按界面主题设置颜色再填充数据
		if(mLookFace == ColorScheme.WHITE) {
			tvStockName.setTextColor(mContext.getResources().getColor(R.color.theme_white_stock_name));
			tvStockCode.setTextColor(mContext.getResources().getColor(R.color.theme_white_stock_code));
			view.setBackgroundResource(R.drawable.theme_white_selfstock_item_bg);
		}else {
			tvStockName.setTextColor(mContext.getResources().getColor(R.color.theme_black_stock_name));
			tvStockCode.setTextColor(mContext.getResources().getColor(R.color.theme_black_stock_code));
			view.setBackgroundResource(R.drawable.theme_black_selfstock_item_bg);
		}
		
		if(mData.get(position) != null && mData.get(position).get(0) != null) {
			tvStockName.setText(mData.get(position).get(0));
		}else {
			tvStockName.setText("--");
		}
		
		if(mData.get(position) != null && mData.get(position).get(1) != null) {
			tvStockCode.setText(mData.get(position).get(1));
		}else {
			tvStockCode.setText("--");
		}
		
		// Applies the shared horizontal offset, so a recycled row lines up with the rows already
		// scrolled.
		view.findViewById(R.id.item_content).scrollTo(mScrollX, 0);
		
		return view;

	}

	@Override
	public void modifyScrollDelta(int scrollDelta) {
		// Only stores the offset; it takes effect on the next getView.
		mScrollX = scrollDelta;
	}

	@Override
	public int getCount() {
		return this.mData.size();
	}

	@Override
	public Object getItem(int position) {
		return this.mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * 设置该数据容器是否可以排序，默认是false
	 * @param isSort
	 */
	public void setSort(boolean isSort) {
		this.isSort = isSort;
	}
	
	public boolean isSort() {
		return isSort;
	}
	
	// 判断涨跌颜色  +：红色    -：绿色   0：默认界面颜色
	private int getColor(String string) {
		try {
			double temp = Double.parseDouble(string);
			if(temp > 0) {
				return Color.RED;
			}else if(temp < 0) {
				return Color.GREEN;
			}else {
				return mColor;
			}
		} catch (NumberFormatException e) {
			return mColor;
		}
	}
	
	// 修改数据列表界面
	public void changeLookFace(ColorScheme lookFace) {
		if(lookFace != null) {
			this.mLookFace = lookFace;
			switch (lookFace) {
			case BLACK:
				mColor = Color.WHITE;
				break;
			case WHITE:
				mColor = Color.BLACK;
				break;

			default:
				break;
			}
			notifyDataSetChanged();
		}
	}
}

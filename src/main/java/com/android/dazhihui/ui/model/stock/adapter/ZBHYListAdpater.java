/*
 * Supplies rows to a list view: each row shows a time, a price, a volume, and buy and sell volume
 * cells with arrows and border pieces. notify() copies a new list and a reference price string
 * into the adapter and triggers a redraw. getView() inflates a row only when none is recycled and
 * caches its child views in a Holder stored on the row's tag. On every call it then rebinds text,
 * colours, images, visibilities and column widths from the record at that position. Each
 * conditional block sets the same views in both arms, so values left on a recycled row are
 * overwritten.
 */
package com.android.dazhihui.ui.model.stock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.FontManager;
import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.ui.model.stock.Stock3018_100Vo;
import com.android.dazhihui.util.CommonUtils;

import java.util.ArrayList;

public class ZBHYListAdpater extends BaseAdapter{
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Starts empty and is only cleared and refilled, never replaced, so it holds whatever the last
	 * notify() copied in.
	 */
	private ArrayList<Stock3018_100Vo> mData = new ArrayList<Stock3018_100Vo>();
	/**
	 * Fully opaque ARGB colours; red and green mark the two directions, and purple and blue mark
	 * large buy and sell volumes.
	 */
	private int colorDefault = 0xff666666;
	private int colorRed = 0xffef3939;
	private int colorGreen = 0xff33ad39;
	private int colorPurple = 0xffe811dd;
	private int colorBlue = 0xff3e6ac5;
	/**
	 * Reference price string, set only by notify(); getView() compares each row's price string
	 * against it.
	 */
	private String mCp;
	public ZBHYListAdpater(Context mContext) {
		this.mContext = mContext;
		mInflater = LayoutInflater.from(mContext);
	}

	/**
	 * Copies the elements rather than keeping the caller's list, so later changes to that list do
	 * not reach the adapter until notify() is called again; a null list makes addAll throw.
	 */
	public void notify(ArrayList<Stock3018_100Vo> list,String cp) {
		mData.clear();
		mData.addAll(list);
		mCp = cp;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Stock3018_100Vo getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so the same id can name a different record after notify().
		return position;
	}

	/**
	 * Caches the row's child views so findViewById runs once per inflated row instead of on every
	 * bind.
	 */
	static class Holder {
		TextView time;
		TextView pice;
		TextView vol;
		View vol_sell_rl;
		View vol_buy_rl;
		TextView vol_sell;
		TextView vol_buy;

		ImageView up_arrow_sell;
		ImageView down_arrow_sell;
		View top_sell_div;
		View buttom_sell_div;
		View left_sell_div;
		View right_sell_div;
		
		ImageView up_arrow_buy;
		ImageView down_arrow_buy;
		View top_buy_div;
		View buttom_buy_div;
		View left_buy_div;
		View right_buy_div;
		
		View sell_div;
		View buy_div;
		

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.zbhy_list_item, null);
			holder = new Holder();
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.pice = (TextView) convertView.findViewById(R.id.pice);
			holder.vol = (TextView) convertView.findViewById(R.id.vol);
			holder.vol_sell_rl = convertView.findViewById(R.id.vol_sell_rl);
			holder.vol_buy_rl = convertView.findViewById(R.id.vol_buy_rl);
			holder.vol_sell = (TextView) convertView.findViewById(R.id.vol_sell);
			holder.vol_buy = (TextView) convertView.findViewById(R.id.vol_buy);
			holder.up_arrow_sell = (ImageView) convertView.findViewById(R.id.up_arrow_sell);
			holder.down_arrow_sell = (ImageView) convertView.findViewById(R.id.down_arrow_sell);
			
			holder.top_sell_div = convertView.findViewById(R.id.top_sell_div);
			holder.buttom_sell_div = convertView.findViewById(R.id.buttom_sell_div);
			holder.left_sell_div = convertView.findViewById(R.id.left_sell_div);
			holder.right_sell_div = convertView.findViewById(R.id.right_sell_div);
			
			holder.up_arrow_buy = (ImageView) convertView.findViewById(R.id.up_arrow_buy);
			holder.down_arrow_buy = (ImageView) convertView.findViewById(R.id.down_arrow_buy);
			holder.top_buy_div = convertView.findViewById(R.id.top_buy_div);
			holder.buttom_buy_div = convertView.findViewById(R.id.buttom_buy_div);
			holder.left_buy_div = convertView.findViewById(R.id.left_buy_div);
			holder.right_buy_div = convertView.findViewById(R.id.right_buy_div);
			
			holder.sell_div = convertView.findViewById(R.id.sell_div);
			holder.buy_div = convertView.findViewById(R.id.buy_div);
			
			// Fonts are applied only when the row is created, since the cached views keep them
			// across reuse.
			FontManager.getInstance().applyMediumFont(holder.time);
			FontManager.getInstance().applyMediumFont(holder.pice);
			FontManager.getInstance().applyMediumFont(holder.vol);
			FontManager.getInstance().applyMediumFont(holder.vol_sell);
			FontManager.getInstance().applyMediumFont(holder.vol_buy);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		Stock3018_100Vo vo = mData.get(position);
		// timeStamp is widened to long before multiplying into milliseconds: 3,000,000 seconds
		// times 1000 is 3,000,000,000, which would overflow an int (max 2,147,483,647).
		holder.time.setText(CommonUtils.getDateToString((long)vo.timeStamp*1000, "HH:mm:ss"));
		holder.pice.setText(vo.getPriceValue());
		holder.vol.setText(vo.getShowVol());

		// The buy or sell volume cell gets a light tint and the other is cleared to transparent
		// 0x0, so a recycled row never keeps both tints.
		if (vo.iswtbuyPositive()) {
			holder.vol_buy_rl.setBackgroundColor(0xfffef1f1);
			holder.vol_sell_rl.setBackgroundColor(0x0);
			holder.vol.setTextColor(colorRed);
		} else {
			holder.vol_buy_rl.setBackgroundColor(0x0);
			holder.vol_sell_rl.setBackgroundColor(0xffecf4ec);
			holder.vol.setTextColor(colorGreen);
		}
		
		// Rows are tinted against mCp, the reference price passed to notify(); "--" on either side
		// means there is no price to compare, so the default grey is used. A price equal to mCp as
		// a string is also grey, and "10.5" and "10.50" fall through to the numeric compare, which
		// also treats them as equal and shows grey.
		if ("--".equals(mCp) || "--".equals(vo.getPriceValue()) || mCp.equals(vo.getPriceValue())) {
			holder.pice.setTextColor(colorDefault);
		} else {
			// Any string other than "--" must parse as a float here. With mCp "10.50" and a price
			// of 10.30, mCp is greater and the price shows green; a price of 10.80 shows red.
			if (Float.valueOf(mCp)> vo.getPriceFloatValue()) {
				holder.pice.setTextColor(colorGreen);
			} else if (Float.valueOf(mCp) < vo.getPriceFloatValue()) {
				holder.pice.setTextColor(colorRed);
			} else {
				holder.pice.setTextColor(colorDefault);
			}
		}
		
		// A buy volume counts as large when it exceeds 500000 or price times volume exceeds
		// 200000. At price 10.0, 25000 gives 250000 and shows purple, while 15000 gives 150000 and
		// stays red.
		if (vo.wtbuyVol > 500000 || (vo.getPriceFloatValue()*vo.wtbuyVol) > 200000f) {
			holder.vol_buy.setTextColor(colorPurple);
		} else {
			holder.vol_buy.setTextColor(colorRed);
		}
		
		// The same thresholds apply to sell volume; the arrow images are swapped here, and the
		// visibility step below only shows or hides them.
		if (vo.wtsellVol > 500000 || (vo.getPriceFloatValue()*vo.wtsellVol) > 200000f) {
			holder.vol_sell.setTextColor(colorBlue);
			holder.down_arrow_sell.setImageResource(R.drawable.blue_triangle_down);
			holder.up_arrow_sell.setImageResource(R.drawable.blue_triangle_up);
		} else {
			holder.vol_sell.setTextColor(colorGreen);
			holder.down_arrow_sell.setImageResource(R.drawable.green_triangle_down);
			holder.up_arrow_sell.setImageResource(R.drawable.green_triangle_up);
		}
		

		// When the buy volume is not shown, the text is cleared and both arrows are hidden, so a
		// recycled row shows nothing stale.
		if (vo.iswtbuyShowVol) {
			holder.vol_buy.setText(vo.getShowwtbuyVol());
			if (vo.iswtbuyShowUpArrow) {
				holder.up_arrow_buy.setVisibility(View.VISIBLE);
			} else {
				holder.up_arrow_buy.setVisibility(View.GONE);
			}
			if (vo.iswtbuyShowDownArrow) {
				holder.down_arrow_buy.setVisibility(View.VISIBLE);
			} else {
				holder.down_arrow_buy.setVisibility(View.GONE);
			}
			
		} else {
			holder.vol_buy.setText("");
			holder.up_arrow_buy.setVisibility(View.GONE);
			holder.down_arrow_buy.setVisibility(View.GONE);
		}
		
		if (vo.iswtsellShowVol) {
			holder.vol_sell.setText(vo.getShowwtsellVol());
			if (vo.iswtsellShowUpArrow) {
				holder.up_arrow_sell.setVisibility(View.VISIBLE);
			} else {
				holder.up_arrow_sell.setVisibility(View.GONE);
			}
			if (vo.iswtsellShowDownArrow) {
				holder.down_arrow_sell.setVisibility(View.VISIBLE);
			} else {
				holder.down_arrow_sell.setVisibility(View.GONE);
			}
		} else {
			holder.vol_sell.setText("");
			holder.up_arrow_sell.setVisibility(View.GONE);
			holder.down_arrow_sell.setVisibility(View.GONE);
		}
		
		// Consecutive rows that share a buy id are drawn as one boxed run. The first row of a run
		// (equal to next only) shows bottom, left and right pieces. A middle row shows only the
		// sides, and the last row (equal to previous only) also shows the top. A row matching
		// neither neighbour shows no pieces. buy_div is made INVISIBLE rather than GONE inside a
		// run, so it keeps its space.
		if (vo.iswtbuyIdEqualPre) {
			holder.buttom_buy_div.setVisibility(View.GONE);
			holder.right_buy_div.setVisibility(View.VISIBLE);
			holder.left_buy_div.setVisibility(View.VISIBLE);
			holder.buy_div.setVisibility(View.INVISIBLE);
		
			if (vo.iswtbuyIdEqualNext) {
				holder.top_buy_div.setVisibility(View.GONE);
			} else {
				holder.top_buy_div.setVisibility(View.VISIBLE);
			}
			
		} else {
			holder.buy_div.setVisibility(View.VISIBLE);
			if (vo.iswtbuyIdEqualNext) {
				holder.buttom_buy_div.setVisibility(View.VISIBLE);
				holder.right_buy_div.setVisibility(View.VISIBLE);
				holder.left_buy_div.setVisibility(View.VISIBLE);
				holder.top_buy_div.setVisibility(View.GONE);
			}else{
				holder.buttom_buy_div.setVisibility(View.GONE);
				holder.right_buy_div.setVisibility(View.GONE);
				holder.left_buy_div.setVisibility(View.GONE);
				holder.top_buy_div.setVisibility(View.GONE);
			}
		}
		
		// Sell border pieces follow the same run rules as the buy side.
		if (vo.iswtsellIdEqualPre) {
			holder.buttom_sell_div.setVisibility(View.GONE);
			holder.right_sell_div.setVisibility(View.VISIBLE);
			holder.left_sell_div.setVisibility(View.VISIBLE);
			holder.sell_div.setVisibility(View.INVISIBLE);
		
			if (vo.iswtsellIdEqualNext) {
				holder.top_sell_div.setVisibility(View.GONE);
			} else {
				holder.top_sell_div.setVisibility(View.VISIBLE);
			}
			
		} else {
			holder.sell_div.setVisibility(View.VISIBLE);
			if (vo.iswtsellIdEqualNext) {
				holder.buttom_sell_div.setVisibility(View.VISIBLE);
				holder.right_sell_div.setVisibility(View.VISIBLE);
				holder.left_sell_div.setVisibility(View.VISIBLE);
				holder.top_sell_div.setVisibility(View.GONE);
			}else{
				holder.buttom_sell_div.setVisibility(View.GONE);
				holder.right_sell_div.setVisibility(View.GONE);
				holder.left_sell_div.setVisibility(View.GONE);
				holder.top_sell_div.setVisibility(View.GONE);
			}
		}
		
		// each of the five columns takes a fifth of the screen width
		LinearLayout.LayoutParams time_lp = (LinearLayout.LayoutParams) holder.time.getLayoutParams();
		// Widths use integer division of the screen width from AppSettings2: 1080 gives 216 per
		// column, and 1082 also gives 216, dropping the remainder.
		if(time_lp != null)
			time_lp.width = AppSettings2.getInstance().getScreenWidth()/5;
		LinearLayout.LayoutParams pice_lp = (LinearLayout.LayoutParams) holder.pice.getLayoutParams();
		if(pice_lp != null)
			pice_lp.width = AppSettings2.getInstance().getScreenWidth()/5;
		LinearLayout.LayoutParams vol_lp = (LinearLayout.LayoutParams) holder.vol.getLayoutParams();
		if(vol_lp != null)
			vol_lp.width = AppSettings2.getInstance().getScreenWidth()/5;
		LinearLayout.LayoutParams vol_sell_lp = (LinearLayout.LayoutParams) holder.vol_sell_rl.getLayoutParams();
		if(vol_sell_lp != null)
			vol_sell_lp.width = AppSettings2.getInstance().getScreenWidth()/5;
		LinearLayout.LayoutParams vol_buy_lp = (LinearLayout.LayoutParams) holder.vol_buy_rl.getLayoutParams();
		if(vol_buy_lp != null)
			vol_buy_lp.width = AppSettings2.getInstance().getScreenWidth()/5;
		return convertView;
	}
}

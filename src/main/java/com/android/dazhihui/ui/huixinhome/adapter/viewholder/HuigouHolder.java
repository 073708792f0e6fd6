/*
 * Shows one share-buyback (股东回购) recommendation row: the category title, the linked stock and four
 * buyback fields read from the item's Extra. The constructor looks up each child view once and
 * gives the stock view its manager. bind then refills those views for whatever item the recycled
 * row now shows, and wires the delete and row taps. A row tap records a click statistic when the
 * adapter is the discovery list, then hands the item to jumpLink in the base holder.
 */
package com.android.dazhihui.ui.huixinhome.adapter.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.huixinhome.adapter.FaxianRecommendListAdapter;
import com.android.dazhihui.ui.huixinhome.inter.HotGroupItemInter;
import com.android.dazhihui.ui.huixinhome.model.HotGroupResultVo;
import com.android.dazhihui.ui.model.stock.NewsStockManger;
import com.android.dazhihui.ui.widget.NewsStockView;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.SAFunctions;
import com.welnonia.BirdManager;
import com.welnonia.utils.TimeFormatUtil;

/**
 * 股东回购列表 数据中心推荐
 */
public class HuigouHolder extends HotGroupBaseHolder {
	TextView tag;//标签
	TextView title;//标题
	TextView time;//时间
	TextView top_news;
	NewsStockView stock; //关联股票
	RelativeLayout img_delete;
	/**
	 * May be null; the delete click checks for that before forwarding the tapped view and the
	 * item.
	 */
	private HotGroupItemInter itemDelInter;
	TextView  huigou_number;
	TextView  max_price;
	TextView  time_dongshi;
	TextView  time_gudong;
	/**
	 * Kept so that bind can attach the whole-row click listener.
	 */
	View itemView;

	/**
	 * Looks up the child views by id from the row layout. If R.id.stock is absent,
	 * setNewsStockManager throws during construction.
	 */
	public HuigouHolder(Context context, BaseAdapter adapter,
							   View itemView, HotGroupItemInter manager,
							   NewsStockManger stockManger) {
		super(context, adapter);
		this.itemView = itemView;
		itemDelInter =manager;
		title = (TextView) itemView.findViewById(R.id.title);
		huigou_number = (TextView) itemView.findViewById(R.id.huigou_number);
		max_price = (TextView) itemView.findViewById(R.id.max_price);
		time_dongshi = (TextView) itemView.findViewById(R.id.time_dongshi);
		time_gudong = (TextView) itemView.findViewById(R.id.time_gudong);
		tag = (TextView) itemView.findViewById(R.id.tag);
		time = (TextView) itemView.findViewById(R.id.time);
		top_news = (TextView) itemView.findViewById(R.id.top_news);
		stock = (NewsStockView) itemView.findViewById(R.id.stock);
		img_delete = (RelativeLayout)itemView.findViewById(R.id.img_delete);
		stock.setNewsStockManager(stockManger);
	}

	@Override
	public void bind(final HotGroupResultVo data) {
		// The title shows the item's display category rather than its Title field.
		title.setText(data.DisplayCategory);
		stock.setNewsStock(Functions.getStock(data.Stocks));
		stock.setType(1);
		if (!TextUtils.isEmpty(data.Id)) {
			BirdManager.getInstance().hasShown(data.Id);
		}
		time.setText(TimeFormatUtil.formatTimeString(data.Pubdate));
		time.setVisibility(View.GONE);
		tag.setText("数据中心");
		tag.setTextColor(Color.rgb(152,152,152));
		if(data.IsTop){
			top_news.setVisibility(View.VISIBLE);
		}else{
			top_news.setVisibility(View.GONE);
		}
		// Missing extra fields throw on data.Extra access; the catch then clears the four
		// fields so a recycled view does not keep the previous item's text.
		try {
			huigou_number.setText(data.Extra.hggsyg);
			// "元" is appended to whatever the price value is, so its text is shown as received.
			max_price.setText(data.Extra.hgjgsx+"元");
			time_dongshi.setText(data.Extra.dshpzrq);
			time_gudong.setText(data.Extra.gddhpzrq);
		} catch (Exception e) {
			huigou_number.setText("");
			max_price.setText("");
			time_dongshi.setText("");
			time_gudong.setText("");
		}
		// The delete button is hidden on every bind. Its listener is still attached, so the item
		// is forwarded if the button is ever made visible.
		img_delete.setVisibility(View.GONE);
		img_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				if(itemDelInter != null){
					itemDelInter.onDelOper(img_delete,data);
				}
			}
		});
		// Row taps are the only path to the item's link in this holder; jumpLink does nothing when
		// the item's Url is empty.
		itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(adapter instanceof FaxianRecommendListAdapter){
					SAFunctions.getInstance().statisticsContentClick("数据中心", data.Id, "发现页");
				}
				jumpLink(data);
			}
		});
	}
}

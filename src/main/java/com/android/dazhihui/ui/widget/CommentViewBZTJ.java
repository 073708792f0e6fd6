/*
 * Renders a vertical list of comment rows, one inflated floor layout per JsonPLItem, and keeps the
 * child views in the same order as the datas list. setMainData appends items and renders only the
 * new tail through refresh, while inSertData puts one item at the top of both the list and the
 * views. Each row shows the author's avatar, caption tag, content, formatted time and badges, and
 * opens the author link in BrowserActivity when the name or avatar is tapped. clearData empties
 * both the list and the views so they stay aligned.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.storage.database.MarketDataBase;
import com.android.dazhihui.ui.model.stock.JsonPLItem;
import com.android.dazhihui.ui.screen.BrowserActivity;
import com.android.dazhihui.ui.widget.image.ImageLoaderManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 共用 评论部分的  view
 */
public class CommentViewBZTJ extends LinearLayout {
	private LayoutInflater mInflater;
	private Context mContext;
	private JsonPLItem mSelfMainJsonPLItem;
	/**
	 * Backing list whose index i matches child view i, so positions passed to addView must follow
	 * list positions.
	 */
	private List<JsonPLItem> datas = new ArrayList<JsonPLItem>();
	/**
	 * Today's date as yyyy-MM-dd, fixed at construction; a row whose time starts with it is shown
	 * as today.
	 */
	private String curTime;
	private MarketDataBase mdb = MarketDataBase.getInstance();
	/**
	 * Avatar display setting read once from MarketDataBase (default 0); a value of 1 restricts
	 * avatar loading to net type 1.
	 */
	private int showAvatarType = 0;
	public CommentViewBZTJ(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
		// 垂直显示
		setOrientation(LinearLayout.VERTICAL);
		curTime = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		showAvatarType = mdb.getIntOrDefault("show_user_avatar_by_wifi", 0);
	}
	public CommentViewBZTJ(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
		// 垂直显示
		setOrientation(LinearLayout.VERTICAL);
		curTime = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		showAvatarType = mdb.getIntOrDefault("show_user_avatar_by_wifi", 0);
	}
	public CommentViewBZTJ(Context context) {
		super(context);
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
		// 垂直显示
		setOrientation(LinearLayout.VERTICAL);
		curTime = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		showAvatarType = mdb.getIntOrDefault("show_user_avatar_by_wifi", 0);
	}
	public void setMainData( ArrayList<JsonPLItem> mainDatas){
		// Old size becomes the start index, so only the newly appended items are rendered; with 3
		// existing and 2 added, refresh(3) adds views at positions 3 and 4.
		int size = this.datas.size();
		this.datas.addAll(mainDatas);
		refresh(size);
	}
	public void inSertData(JsonPLItem tableItem){
		// List and view both get the new item at index 0, keeping their orders matched.
		this.datas.add(0,tableItem);
		addCommentView(tableItem, 0, false);
	}
	/**
	 * 从 startIndex 开始添加评论楼层
	 */
	public void refresh(int startIndex) {
		// Each item from startIndex is added at its own list index; calling this with an index
		// already rendered would add those rows again.
		if(datas != null && datas.size() > 0){
			for(int i = startIndex; i < datas.size(); i ++){
				JsonPLItem tableItem = datas.get(i);
				addCommentView(tableItem, i, true);
			}
		}
	}
	/**
	 * 楼层
	 */
	private void addCommentView(final JsonPLItem tableItem, int position, boolean isRefresh) {
		// Null items are skipped without adding a view, which leaves later positions shifted
		// against the list.
		if (tableItem == null || datas == null) {
			return;
		}
		// Inflated with no parent, so the root's layout params from the XML are not applied;
		// addView supplies defaults.
		ViewGroup layout = (ViewGroup) mInflater.inflate(R.layout.comment_floor_bztj, null);
		TextView hot_view = (TextView)layout.findViewById(R.id.hotComment_tag);
		hot_view.setVisibility(View.GONE);
		ImageView user_icon = (ImageView) layout.findViewById(R.id.floor_user_icon);
		TextView floor_name = (TextView) layout.findViewById(R.id.floor_name);
		TextView floor_cap = (TextView) layout.findViewById(R.id.floor_cap);
		TextView floor_content = (TextView) layout.findViewById(R.id.floor_content);
		TextView floor_date = (TextView) layout.findViewById(R.id.floor_date_bztj);
		View floor_user_icon_v = layout.findViewById(R.id.floor_user_icon_v);
		TextView floor_lvl = (TextView)layout.findViewById(R.id.floor_lvl);
		View floor_hg = layout.findViewById(R.id.floor_hg);
		View floor_bz = layout.findViewById(R.id.floor_bz);
		floor_name.setText(tableItem.getIp());
		floor_name.setOnClickListener(new OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View arg0) {
				SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
				String url = tableItem.getAuthorlink();
				if(TextUtils.isEmpty(url))
					return;
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("nexturl", url);
				intent.putExtras(bundle);
				intent.setClass(mContext, BrowserActivity.class);
				mContext.startActivity(intent);
			}
		});
		// 仅在允许时加载头像（设置为仅 wifi 显示时需满足网络条件）
		if(showAvatarType != 1 || NetworkManager.getInstance().getNetType()==1)
			ImageLoaderManager.getInstance().displayImage(tableItem.getAvatar(), user_icon, R.drawable.nim_avatar_default);
		user_icon.setOnClickListener(new OnClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onClick(View arg0) {
				SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
				String url = tableItem.getAuthorlink();
				if(TextUtils.isEmpty(url))
					return;
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("nexturl", url);
				intent.putExtras(bundle);
				intent.setClass(mContext, BrowserActivity.class);
				mContext.startActivity(intent);
			}
		});
		if ((tableItem.getCap()) != null && !tableItem.getCap().isEmpty()) {
			// 角标
			floor_cap.setText(tableItem.getCap());
			floor_cap.setBackgroundResource(R.drawable.guh_cap_blue);
			floor_cap.setVisibility(View.VISIBLE);

		}else{
			floor_cap.setVisibility(View.GONE);
		}
		floor_content.setText(tableItem.getContent());
		String bt = tableItem.getOtime();
		// Time is read by fixed positions: for today, characters 11 to 15 after the date and a
		// separator; otherwise characters 5 to 15, dropping the year. An empty time leaves the
		// date view unchanged.
		if (bt.startsWith(curTime)) {
			floor_date.setText("今日 " + bt.subSequence(11, 16));
		} else if (!"".equals(bt)) {
			floor_date.setText(bt.subSequence(5, 16));
		}

		if(tableItem.attr != null ){
			if(!TextUtils.isEmpty(tableItem.attr.V) && tableItem.attr.V.equals("1")){
				floor_user_icon_v.setVisibility(View.VISIBLE);
				// The red name colour is never reset, which holds because every row is a freshly
				// inflated view.
				floor_name.setTextColor(mContext.getResources().getColor(R.color.red));
			}else{
				floor_user_icon_v.setVisibility(View.GONE);
			}
			// BZ "1" shows floor_bz, "2" shows floor_hg, anything else hides both.
			if(!TextUtils.isEmpty(tableItem.attr.BZ) && tableItem.attr.BZ.equals("1")){
				floor_hg.setVisibility(View.GONE);
				floor_bz.setVisibility(View.VISIBLE);
			}else if(!TextUtils.isEmpty(tableItem.attr.BZ) && tableItem.attr.BZ.equals("2")){
				floor_hg.setVisibility(View.VISIBLE);
				floor_bz.setVisibility(View.GONE);
			}else{
				floor_hg.setVisibility(View.GONE);
				floor_bz.setVisibility(View.GONE);
			}
		}else{
			floor_user_icon_v.setVisibility(View.GONE);
			// floor_lvl is hidden only when attr is absent; with attr present it keeps the
			// layout's visibility.
			floor_lvl.setVisibility(View.GONE);
			floor_hg.setVisibility(View.GONE);
			floor_bz.setVisibility(View.GONE);
		}

		
		
		addView(layout, position);
		// For a single insertion, the hot tag of the row now just below the new one is hidden as
		// well.
		if(!isRefresh){
			int n = getChildCount();
			int index = position + 1;
			// Guard before getChildAt; an index equal to the child count still passes here and is
			// caught by the null check.
			if(index > n)
				return;
			View next = getChildAt(index);
			if(next == null)
				return;
			TextView tv_hot = (TextView) next.findViewById(R.id.hotComment_tag);
			if(tv_hot != null)
				tv_hot.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 清理数据
	 */
	public void clearData() {
		// Both list and views are cleared together so later positions start from 0 again.
		datas.clear();
		removeAllViews();
	}
	@Override
	public void addView(View child) {
		super.addView(child);
	
	}
	public void setMainItem(JsonPLItem mJsonPLItem) {
		if (mJsonPLItem == null) {
			return;
		}
		// Only the first non-null item is kept; later calls leave it unchanged.
		if (mSelfMainJsonPLItem == null) {
			mSelfMainJsonPLItem = mJsonPLItem;
		}
	}
}

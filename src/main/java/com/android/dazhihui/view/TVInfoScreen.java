/*
 * Shows a three-tab news list fetched from the URL in the launching intent's extras, under the
 * title given in the same extras. A tab is chosen by a click or by D-pad up/down. Each choice
 * highlights that tab, lets changeBg reset the other two, and sends the request again under
 * command id 995. httpCompleted parses the reply text into mMainContentTwoItems according to
 * mType, and initView rebuilds the adapter over that shared list; a failure clears the list and
 * shows the error text instead. D-pad right moves focus into the list, and choosing a row opens
 * TVNewsScreen with that row's URL.
 */
package com.android.dazhihui.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.Globe;
import com.android.dazhihui.R;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.http.Response;
import com.android.dazhihui.util.JsonUtil;
import com.android.dazhihui.widget.MainContentTwoItem;

import java.util.ArrayList;
import java.util.List;

public class TVInfoScreen extends WindowsManager {
	/**
	 * mType is the chosen tab and is passed to the JSON parser; its values 0 to 2 match the three
	 * tab layouts checked in changeBg.
	 */
	private int mType = 0; // 电视要闻:0 电视公告:1 电视新闻:2
	private ListView mListView;
	private LinearLayout[] leftLinear;
	private TextView errorInfo,mTitle;;
	private ClickListener mClickListener;
	private ImageView mIv1, mIv2,mIv3;
	private TextView mTv1,mTv2,mTv3;
	private int mColor;
	/**
	 * Index of the highlighted tab used by D-pad stepping; onKeyDown and onClick keep it equal to
	 * mType after every change.
	 */
	private int mSelect;
	private ListItemClick mlistItemClick;
	/**
	 * Shared with the adapter, which holds this same list, so clearing or refilling it and then
	 * rebuilding the adapter changes the rows shown.
	 */
	private List<MainContentTwoItem> mMainContentTwoItems;
	private ListAdapter listAdapter;
	private String url,title;
	private boolean isList = false;
	private int mId;
	private String content = null;
	@Override
	public void init() {
		screenId = 7006;
		setContentView(R.layout.layout_web_new);
		mTitle = (TextView) findViewById(R.id.web_title);
		errorInfo = (TextView) findViewById(R.id.web_error);
		errorInfo.setVisibility(View.GONE);
		Intent intent = getIntent();
		Bundle bd = intent.getExtras();
		url = bd.getString("url");
		title = bd.getString("title");
		mTitle.setText(title);
		mMainContentTwoItems = new ArrayList<MainContentTwoItem>();
		mSelect = 0;
		initData();
		sendInfoMsg();
	}

	/**
	 * Starts with tab 0 highlighted: its blue text and down image are set here, then changeBg
	 * resets tabs 1 and 2 because mType is 0.
	 */
	private void initData() {
		// Opaque blue, RGB 19, 128, 195, used for the selected tab's text.
		mColor = Color.argb(255, 19, 128, 195);
		leftLinear = new LinearLayout[3];
		leftLinear[0] = (LinearLayout) findViewById(R.id.web_lin1);
		leftLinear[1] = (LinearLayout) findViewById(R.id.web_lin2);
		leftLinear[2] = (LinearLayout) findViewById(R.id.web_lin3);
		mIv1 = (ImageView) findViewById(R.id.web_iv1);
		mIv2 = (ImageView) findViewById(R.id.web_iv2);
		mIv3 = (ImageView) findViewById(R.id.web_iv3);
		mTv1 = (TextView) findViewById(R.id.web_tv1);
		mTv2 = (TextView) findViewById(R.id.web_tv2);
		mTv3 = (TextView) findViewById(R.id.web_tv3);

		mTv1.setTextColor(mColor);
		mListView = (ListView) findViewById(R.id.web_lv);
		mlistItemClick = new ListItemClick();
		mListView.setOnItemClickListener(mlistItemClick);
		mClickListener = new ClickListener();
		for (int i = 0; i < 3; i++) {
			leftLinear[i].setOnClickListener(mClickListener);
		}
		mIv1.setImageResource(R.drawable.info_msg_down);
		changeBg();
	}

	/**
	 * Command id 995 and screenId are the two values httpCompleted checks before it handles a
	 * reply.
	 */
	private void sendInfoMsg() {
		sendUrl(url, 995, screenId, true);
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
		// Replies for other screens or other commands are ignored.
		if (resp == null || screenId != resp.getScreenId())
			return;
		switch (resp.getCommId()) {
		case 995:
			byte[] tmp = resp.getData();
			if (tmp != null) {
				// Decoded with the platform default charset.
				content = new String(tmp);
				// Cleared before parsing so the list holds only the latest reply's items; a reply
				// with null data leaves the old list and visibility unchanged.
				mMainContentTwoItems.clear();
				JsonUtil.ToContentInfoItems(content, mType,
						mMainContentTwoItems);
				// A new adapter is built for every reply, which also starts its focus flag as
				// false.
				initView();
				errorInfo.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
			}

			break;
		}
	}

	private void initView() {
		listAdapter = new ListAdapter(TVInfoScreen.this, mMainContentTwoItems);
		mListView.setAdapter(listAdapter);
	}

	@Override
	public void httpException(Exception e) {
		// The inherited no-argument httpException handles the shared part before the list is
		// hidden.
		httpException();
		// On failure the list is emptied and hidden, leaving only the error text; a later success
		// makes the list visible again.
		mMainContentTwoItems.clear();
		initView();
		errorInfo.setVisibility(View.VISIBLE);
		mListView.setVisibility(View.GONE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Up and down switch tabs only while the list is unfocused; with the list focused they
		// return true at once and skip super.onKeyDown. Every other path, handled or not, ends in
		// super.onKeyDown.
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:// 向上
			// Example: at mSelect 2, up highlights tab 1, sets mType 1 and mSelect 1, and changeBg
			// dims tabs 0 and 2; at mSelect 0, up changes nothing.
			if (!mListView.isFocused()) {
				if(mSelect ==2){
					mIv2.setImageResource(R.drawable.info_gonggao_down);
					mTv2.setTextColor(mColor);
					mType = 1;
					mSelect--;
					changeBg();
					sendInfoMsg();
				}else if(mSelect == 1){
					mIv1.setImageResource(R.drawable.info_msg_down);
					mTv1.setTextColor(mColor);
					mType = 0;
					mSelect--;
					changeBg();
					sendInfoMsg();
				}
				break;
			}else {
				return true;
			}
		case KeyEvent.KEYCODE_DPAD_DOWN:// 向下
			if (!mListView.isFocused()) {
				// At mSelect 2, down changes nothing.
				if(mSelect ==0){
					mIv2.setImageResource(R.drawable.info_gonggao_down);
					mTv2.setTextColor(mColor);
					mType = 1;
					mSelect++;
					changeBg();
					sendInfoMsg();
				}else if(mSelect == 1){
					mIv3.setImageResource(R.drawable.info_news_down);
					mTv3.setTextColor(mColor);
					mType = 2;
					mSelect++;
					changeBg();
					sendInfoMsg();
				}
				break;
			}else {
				return true;
			}
		case KeyEvent.KEYCODE_DPAD_RIGHT:// 列表获取焦点
			// listAdapter stays null until the first reply or failure builds it. Setting the flag
			// and then notifying makes the next getView give row 0 focus.
			if (listAdapter != null) {
				mListView.requestFocus();
				listAdapter.setForcue(true);
				listAdapter.notifyDataSetChanged();
			}
			break;
		case KeyEvent.KEYCODE_SEARCH:// 搜索
			changeTo(SearchStockScreen.class);
			break;
		case KeyEvent.KEYCODE_CAMERA:
		case KeyEvent.KEYCODE_BACK:// 返回
			// When this is the only screen in Globe.ViewContainer, dialog 0 is shown instead of
			// closing.
			if (Globe.ViewContainer.size() <= 1) {
				showDialog(0);
			} else {
				finish();
			}
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	class ListItemClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			Bundle bd = new Bundle();
			// position indexes the shared list directly, matching the adapter's rows.
			bd.putString("url", mMainContentTwoItems.get(position).getUrl());
			bd.putString("name", title);
			// TVNewsScreen gets the row URL, this screen's title as "name", and type 0.
			bd.putInt("type", 0);
			changeTo(TVNewsScreen.class, bd);

		}
	}

	class ClickListener implements View.OnClickListener {
		/**
		 * Clicks set the tab and mSelect, so after a click the D-pad steps start from the clicked
		 * tab.
		 */
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.web_lin1:
				mIv1.setImageResource(R.drawable.info_msg_down);
				mTv1.setTextColor(mColor);
				mType = 0;
				break;
			case R.id.web_lin2:
				mIv2.setImageResource(R.drawable.info_gonggao_down);
				mTv2.setTextColor(mColor);
				mType = 1;
				break;
			case R.id.web_lin3:
				mIv3.setImageResource(R.drawable.info_news_down);
				mTv3.setTextColor(mColor);
				mType = 2;
				break;
			}
			// Works because tab indexes and mType values are the same numbers, 0 to 2.
			mSelect = mType;
			changeBg();
			sendInfoMsg();
		}
	}


	/**
	 * Wraps the screen's list by reference, so getCount and the rows follow any later change to
	 * it.
	 */
	class ListAdapter extends BaseAdapter {
		private Context mContext;
		private LayoutInflater mInflater;
		private List<MainContentTwoItem> mMainContentTwoItem;
		/**
		 * One-shot flag: set by setForcue and cleared by the next getView call, whatever position
		 * that call is for.
		 */
		private boolean isFistFocurs;

		public ListAdapter(Context context,
				List<MainContentTwoItem> mainContentTwoItems) {
			mContext = context;
			mInflater = LayoutInflater.from(mContext);
			mMainContentTwoItem = mainContentTwoItems;
		}

		public void setForcue(boolean t) {
			isFistFocurs = t;
		}

		@Override
		public int getCount() {
			return mMainContentTwoItem.size();
		}

		@Override
		public Object getItem(int position) {
			return mMainContentTwoItem.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			Holder holder;
			// Views are inflated once and their child views cached in a Holder tag; recycled views
			// reuse the cached lookups.
			if (convertView == null) {
				holder = new Holder();
				convertView = mInflater.inflate(R.layout.list_jpzx_new_item,
						null);
				holder.view=(LinearLayout) convertView
						.findViewById(R.id.jpzx_list_item);
				holder.tv_title = (TextView) convertView
						.findViewById(R.id.jpzx_item_title);
				holder.tv_time = (TextView) convertView
						.findViewById(R.id.jpzx_item_time);
				holder.tv_source = (TextView) convertView
						.findViewById(R.id.jpzx_item_source);
				holder.tv_content = (TextView) convertView
						.findViewById(R.id.jpzx_item_content);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			// Rows are numbered from 1, so position 0 shows "1." before its title.
			int id = position+1;
			holder.tv_title.setText(id+"."+mMainContentTwoItem.get(position).getTitle());
			holder.tv_time.setText(mMainContentTwoItem.get(position).getData());
			holder.tv_source.setText("来源："+mMainContentTwoItem.get(position).getSourse());
			// Eight leading spaces indent the first line of the summary.
			holder.tv_content.setText("        "+mMainContentTwoItem.get(position).getContent());
			// The listener is replaced on every bind so a recycled row opens the URL of its
			// current position, with the same extras as ListItemClick.
			holder.view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Bundle bd = new Bundle();
					bd.putString("url", mMainContentTwoItem.get(position).getUrl());
					bd.putString("name", title);
					bd.putInt("type", 0);
					changeTo(TVNewsScreen.class, bd);
				}
			});
			// If the first call after setForcue(true) is for a row other than 0, the flag is
			// cleared and no row gets focus.
			if (isFistFocurs && position == 0) {
				convertView.requestFocus();
				isFistFocurs = false;
			}else {
				isFistFocurs = false;
			}
			return convertView;
		}

		class Holder {
			TextView tv_title, tv_time, tv_source, tv_content;
			LinearLayout view;

		}
	}
	
	/**
	 * Only returns the unselected tabs to the plain image and white text; callers set the selected
	 * tab's highlight before calling.
	 */
	public void changeBg(){
		if (mType!=0) {
			mIv1.setImageResource(R.drawable.info_msg_up);
			mTv1.setTextColor(Color.WHITE);
		} 
		if (mType!=1) {
			mIv2.setImageResource(R.drawable.info_gonggao_up);
			mTv2.setTextColor(Color.WHITE);
		} 
		if (mType!=2) {
			mIv3.setImageResource(R.drawable.info_news_up);
			mTv3.setTextColor(Color.WHITE);
		} 
	}
}

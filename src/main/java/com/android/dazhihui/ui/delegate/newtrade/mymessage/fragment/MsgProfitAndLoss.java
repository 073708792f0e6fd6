/*
 * Profit-and-loss message fragment that inflates a layout holding a list view and keeps a
 * reference to it. The inner adapter reports no rows; its getView inflates an item row once and
 * caches the time, stock name and description views in a holder stored as the row's tag, so
 * recycled rows skip the lookups.
 */
package com.android.dazhihui.ui.delegate.newtrade.mymessage.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.newtrade.screen.NewTradeBaseFragment;

/**
 * 消息--损益
 */
public class MsgProfitAndLoss extends NewTradeBaseFragment {

	private View mRootView;
	private ListView mListView;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// attachToRoot is false because the fragment manager attaches the returned view; findViews
		// reads mRootView, so it must run after this line.
		mRootView = inflater.inflate(R.layout.msg_profit_andloss, container, false);
		findViews();
		registerListener();
		initData();
		return mRootView;
	}

	private void findViews() {
		mListView = (ListView) mRootView.findViewById(R.id.listView);
	}

	private void registerListener() {

	}

	private void initData() {

	}


	class MessageListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public MessageListAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return 0;
		}

		@Override
		public String getItem(int position) {
			return "";
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Holder fields are filled only when a new row is inflated; a recycled convertView
			// yields its holder from the tag, and no text is set on either path.
			ViewHolder holder;

			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.msg_profit_andloss_item, null);
				holder = new ViewHolder();

				holder.time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.stockName = (TextView) convertView.findViewById(R.id.tv_stockName);
				holder.introduce = (TextView) convertView.findViewById(R.id.tv_introduce);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			return convertView;
		}

		class ViewHolder {
			TextView time;
			TextView stockName;
			TextView introduce;

		}

	}

}

/*
 * Shows one page of red-packet gift tiles inside a paged grid, with up to six gifts from a shared
 * list per page. Ordinary gifts show their price and a selected mark. A custom gift shows an
 * amount field whose watcher validates the amount through the activity, enables or disables the
 * send button of the fragment at activity.fragments[1], and clears every gift selection when the
 * text changes. Tapping the custom tile focuses that field and opens the keyboard.
 */
package com.tencent.im.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.widget.MyGridView;
import com.android.dazhihui.util.CommonUtils;
import com.android.dazhihui.util.GlideCacheUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.activity.GroupRedPacketSendActivity;
import com.tencent.im.fragment.GroupRPSpeciallyFragment;
import com.tencent.im.model.GiftBean;
import com.tencent.im.util.ScreenUtil;

import java.util.ArrayList;

public class GiftListAdapter extends BaseAdapter {
	/**
	 * The full gift list shared by all pages. This adapter reads only the slice starting at
	 * vpPosition * 6.
	 */
	private final ArrayList<GiftBean> list;
	private final MyGridView gv_gift;
	private final GroupRedPacketSendActivity activity;
	/**
	 * Index of this adapter's page. With a page size of 6, page 2 starts at list index 12.
	 */
	private final int vpPosition;
	/**
	 * Last custom text seen. It is shared by every watcher this adapter creates, so a deselect
	 * happens only when the text really differs from the previous edit.
	 */
	private String mLastText = "";

	public GiftListAdapter(MyGridView mgv, GroupRedPacketSendActivity act, ArrayList<GiftBean> list, int position) {
		gv_gift = mgv;
		activity = act;
		this.list = list;
		vpPosition = position;
	}

	@Override
	public int getCount() {
		// This count is worked out from what remains after this page's offset, so a short last
		// page reports only the gifts it holds.
		return Math.max(0, Math.min(6, list.size() - vpPosition * 6));
	}

	@Override
	public Object getItem(int position) {
		// Maps a cell to the shared list. On page 1, cell 2 reads index 1 * 6 + 2 = 8.
		return list.get(vpPosition * 6 + position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_gift, null);
			// The tile height equals the grid's column width, so each tile is square apart from
			// the 5dp margins set next.
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, gv_gift.getColumnWidth());
			lp.setMargins(ScreenUtil.dip2px(5), ScreenUtil.dip2px(5), ScreenUtil.dip2px(5), ScreenUtil.dip2px(5));
			convertView.setLayoutParams(lp);
			holder = new ViewHolder();
			holder.iv_gift = (ImageView) convertView.findViewById(R.id.iv_gift);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.iv_selected = (ImageView) convertView.findViewById(R.id.iv_selected);
			holder.et_custom = (EditText) convertView.findViewById(R.id.et_custom);
			holder.rl_custom = (RelativeLayout) convertView.findViewById(R.id.rl_custom);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Guards against a cell past the end of the list. Such a cell is returned with whatever
		// content it last held.
		if (vpPosition * 6 + position < list.size()) {
			GiftBean bean = list.get(vpPosition * 6 + position);
			if (bean.isCustom()) {
				holder.rl_custom.setVisibility(View.VISIBLE);
				holder.tv_price.setVisibility(View.GONE);
				// A final copy lets the click listener reach the holder of the row being bound.
				final ViewHolder holder1=holder;
				holder.iv_gift.setOnClickListener(new View.OnClickListener() {
					@SensorsDataInstrumented
					@Override
					public void onClick(View v) {
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
						// The field is made focusable only when the tile is tapped, then focused
						// before the keyboard is shown, so the keyboard has a target.
						holder1.et_custom.setFocusable(true);
						holder1.et_custom.setFocusableInTouchMode(true);
						holder1.et_custom.requestFocus();
						CommonUtils.showSoftInput(activity, holder1.et_custom);
						((GroupRPSpeciallyFragment) activity.fragments[1]).setAllGiftUnselect();
					}
				});
				// The watcher from an earlier bind is removed before a new one is added, so a
				// reused EditText runs one watcher on every edit.
				if (holder.watcher != null) {
					holder.et_custom.removeTextChangedListener(holder.watcher);
				}
				holder.watcher = new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						// An empty field disables sending and reports "0" as the amount. Otherwise
						// the button state follows the activity's limit check on the typed text.
						if(s.length()>0){
							String price = s.toString();
							if (activity.isOverLimit(3,price)) {
								((GroupRPSpeciallyFragment) activity.fragments[1]).setBtnEnable(false,s.toString());
							} else {
								((GroupRPSpeciallyFragment) activity.fragments[1]).setBtnEnable(true,s.toString());
							}
						}else{
							((GroupRPSpeciallyFragment) activity.fragments[1]).setBtnEnable(false,"0");
						}
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable editable) {
						// Runs only when the text differs from mLastText, which avoids repeated
						// deselects when the callback fires without a real change.
						if(!mLastText.equals(editable.toString())){
							mLastText=editable.toString();
							((GroupRPSpeciallyFragment) activity.fragments[1]).setAllGiftUnselect();
						}
					}
				};
				holder.et_custom.addTextChangedListener(holder.watcher);
			} else {
				// A recycled custom tile still carries a click listener, so it is cleared here.
				// The custom field is hidden in its place.
				holder.iv_gift.setOnClickListener(null);
				holder.iv_gift.setClickable(false);
				holder.rl_custom.setVisibility(View.GONE);
				holder.tv_price.setVisibility(View.VISIBLE);
				holder.tv_price.setText(String.valueOf(bean.getPrice()));
				// The selected mark follows the bean's own flag, so selection state lives in
				// GiftBean, not in the view.
				holder.iv_selected.setVisibility(bean.isSelected() ? View.VISIBLE : View.GONE);
			}
			// Runs for both kinds of tile. The app logo is the placeholder while the gift image
			// loads.
			GlideCacheUtil.getInstance().loadImage(activity,bean.getUrl(), holder.iv_gift, R.drawable.dzh_logo);
		}
		return convertView;
	}

	class ViewHolder {
		private ImageView iv_gift;
		private TextView tv_price;
		private ImageView iv_selected;
		public EditText et_custom;
		public RelativeLayout rl_custom;
		/**
		 * The watcher currently attached to et_custom, kept so the next bind of this row can
		 * detach it.
		 */
		private TextWatcher watcher;
	}
}

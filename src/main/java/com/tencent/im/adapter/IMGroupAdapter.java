/*
 * Binds a list of group entries to rows that show an avatar, a name, either related stocks or a
 * member count, an introduction, and an extra marker for large groups. refreshData swaps in the
 * list and triggers a redraw, and getView reads that list by position. When the hosting context is
 * the team search screen, the name, stock and introduction text go through setSpecifiedTextsColor
 * so that the current search text is colored.
 */
package com.tencent.im.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.widget.image.ImageLoaderManager;
import com.tencent.im.activity.IMTeamSearchActivity;
import com.tencent.im.model.TeamInfoVo.TeamInfoItem;

import java.util.ArrayList;
import java.util.List;

public class IMGroupAdapter extends BaseAdapter {
	class ViewHolder {
		ImageView image;
		TextView nameText;
		TextView group_introduction;
		TextView numText;
		TextView full_text;
		TextView related_stock_textview;
	}

	Context mContext;
	/**
	 * Replaced wholesale by refreshData. While it is null, getCount reports 0 rows and getItem
	 * returns null.
	 */
	private List<TeamInfoItem> dataList;
	LayoutInflater mInflater;

	public IMGroupAdapter(Context con) {
		mContext = con;

		mInflater = LayoutInflater.from(mContext);
	}

	public void refreshData(List<TeamInfoItem> list) {
		dataList = list;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (dataList != null) {
			return dataList.size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int index) {
		if (dataList != null) {
			return dataList.get(index);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup arg2) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated with a null parent. The holder is stored as the tag, so a recycled row
			// skips the findViewById lookups.
			convertView = mInflater.inflate(R.layout.huixin_group_layout, null);
			holder.image = (ImageView) convertView.findViewById(R.id.img_left);
			holder.nameText = (TextView) convertView.findViewById(R.id.name);
			holder.full_text = (TextView) convertView.findViewById(R.id.full_text);
			holder.related_stock_textview = (TextView) convertView.findViewById(R.id.related_stock_textview);
			holder.group_introduction = (TextView) convertView.findViewById(R.id.group_introduction);
			holder.numText = (TextView) convertView.findViewById(R.id.num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}


		TeamInfoItem item = dataList.get(index);
		ImageLoaderManager.getInstance().displayImage(item.icon, holder.image, R.drawable.team_head_default_image); //群组头像
		// The context doubles as a mode switch: any host other than the search activity shows
		// plain text, and the search activity gets keyword highlighting.
		if (!(mContext instanceof IMTeamSearchActivity)) {
			holder.nameText.setText(item.name); //群组名字
			// Stocks and member count share one slot. A non-empty stock list hides the count;
			// otherwise the count is shown with a "人" suffix. Both branches set both visibilities
			// because a recycled row may still be in the other state.
			if (item.stocks != null && item.stocks.size() > 0) {
				holder.related_stock_textview.setVisibility(View.VISIBLE);
				holder.numText.setVisibility(View.GONE);
				// The list's toString form "[A, B]" loses its brackets, giving "A, B".
				holder.related_stock_textview.setText(item.stocks.toString().replaceAll("\\[|\\]", ""));
			} else {
				holder.related_stock_textview.setVisibility(View.GONE);
				holder.numText.setVisibility(View.VISIBLE);
				holder.numText.setText(item.users + "人"); //群组人数
			}
			holder.group_introduction.setText(item.intro); //群简介
		} else {
			String str = ((IMTeamSearchActivity) mContext).getSearchText();
			setSpecifiedTextsColor(holder.nameText, item.name, str, Color.parseColor("#3366CC"));
			if (item.stocks != null && item.stocks.size() > 0) {
				holder.related_stock_textview.setVisibility(View.VISIBLE);
				holder.numText.setVisibility(View.GONE);
				setSpecifiedTextsColor(holder.related_stock_textview, item.stocks.toString().replaceAll("\\[|\\]", ""), str, Color.parseColor("#3366CC"));
			} else {
				holder.related_stock_textview.setVisibility(View.GONE);
				holder.numText.setVisibility(View.VISIBLE);
				holder.numText.setText(item.users + "人"); //群组人数
			}
			setSpecifiedTextsColor(holder.group_introduction, item.intro, str, Color.parseColor("#3366CC"));
		}
		// Threshold check: 499 users hides full_text, and 500 or more shows it.
		if(item.users < 500){
			holder.full_text.setVisibility(View.GONE);
		}
		else{
			holder.full_text.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	/**
	 * Colors the first case-insensitive match of specifiedTexts inside sourceString and sets the
	 * result on tv. Both strings are lowercased before indexOf, and the span length comes from
	 * specifiedTexts. Example: "Alpha Stock" searched with "stock" matches at 6, so characters 6
	 * up to 11 are colored.
	 */
	public void setSpecifiedTextsColor(TextView tv, String sourceString, String specifiedTexts, int color) {
		List<Integer> positions = new ArrayList<Integer>();
		String tvt = sourceString;

		// A null or empty source or keyword sets the source text unchanged, with no span.
		if (TextUtils.isEmpty(sourceString) || TextUtils.isEmpty(specifiedTexts)) {
			tv.setText(tvt);
			return;
		}

		int sLen = specifiedTexts.length();
		// only the first occurrence is highlighted
		int indexOfKeyword = sourceString.toLowerCase().indexOf(specifiedTexts.toLowerCase());
		if (indexOfKeyword != -1) {
			positions.add(indexOfKeyword);
			sourceString = sourceString.substring(indexOfKeyword + sLen);
		}

		// The span is applied to a builder over the untouched original text, so its casing is
		// kept.
		SpannableStringBuilder styles = new SpannableStringBuilder(tvt);
			for (Integer startIndex : positions) {
				styles.setSpan(new ForegroundColorSpan(color), startIndex, startIndex + sLen, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		tv.setText(styles);

	}
}

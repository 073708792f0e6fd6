/*
 * BaseAdapter for a grid of live group members that shows at most size entries. Each cell loads
 * the member's avatar through GlideCacheUtil from the user id, plus a star image from
 * GroupGradeManager. Cells are recycled through a holder stored as the convertView tag.
 */
package com.tencent.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.widget.CircleImageView;
import com.android.dazhihui.util.CommonUtils;
import com.android.dazhihui.util.GlideCacheUtil;
import com.android.dazhihui.util.GroupGradeManager;
import com.tencent.im.bean.GroupMemberLevelBean;
import com.tencent.im.live.model.LiveMemberModel;

import java.util.List;

public class LiveGroupMemberAdapter extends BaseAdapter {
	private Context mContext;
	private List<LiveMemberModel> dataList;
	private LayoutInflater inflate;
	private int size;

	public LiveGroupMemberAdapter(Context context, List<LiveMemberModel> dataList, int size) {
		super();
		this.mContext = context;
		this.dataList = dataList;
		this.size = size;
		inflate = LayoutInflater.from(context);
	}

	/**
	 * A null or empty list gives 0. Otherwise the count is capped at size: 12 members with size 8
	 * show 8, and 5 members show 5.
	 */
	public int getCount() {
		if (dataList == null || dataList.size() == 0) {
			return 0;
		}
		return dataList.size() > size ? size : dataList.size();
	}

	public Object getItem(int position) {
		return dataList.get(position);
	}

	public long getItemId(int position) {
		// The position doubles as the item id, so ids are not stable across data changes.
		return position;
	}

	private class LiveGridViewHolder {
		private ImageView star_iv1;
		private CircleImageView icon_iv;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		LiveGridViewHolder holder = null;
		if (convertView == null) {
			holder = new LiveGridViewHolder();
			// Inflated with a null parent, so the item root's layout params are not applied from a
			// parent.
			convertView = inflate.inflate(R.layout.gridview_above_itemview_live, null);
			holder.star_iv1 = convertView.findViewById(R.id.star_iv1);
			holder.icon_iv = convertView.findViewById(R.id.icon_iv);
			convertView.setTag(holder);
		} else {
			holder = (LiveGridViewHolder) convertView.getTag();
		}

		LiveMemberModel model = dataList.get(position);
		GlideCacheUtil.getInstance().loadImage(mContext, CommonUtils.getAvatar(model.getUserId()), holder.icon_iv);
		// A non-zero star value is used directly. A zero star falls back to the grade converted by
		// chageGrade.
		holder.star_iv1.setImageResource(GroupGradeManager.getStartResource(model.getStar() == 0 ? GroupMemberLevelBean.chageGrade(model.getGrade()) : model.getStar()));

		return convertView;
	}
}

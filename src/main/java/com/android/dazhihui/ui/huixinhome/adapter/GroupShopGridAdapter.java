/*
 * Fills a grid with group-shop entries, each showing a member count, a name, an avatar, a VIP
 * badge and the shop logo as background. getView reuses a recycled cell through the ViewHolder
 * kept in its tag or inflates a new one, then binds the entry at that position. The list given to
 * the constructor is kept by reference, so changes to it appear once the grid redraws.
 */
package com.android.dazhihui.ui.huixinhome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.huixinhome.model.HuiXinHotGroupVo;
import com.android.dazhihui.ui.widget.CircleImageView;
import com.android.dazhihui.util.GlideCacheUtil;

import java.util.List;

public class GroupShopGridAdapter extends BaseAdapter {
	public static final String TAG = "GroupShopGridAdapter";
	private Context mContext;
	private List<HuiXinHotGroupVo.ResultBean> mShopList;
	/**
	 * Holder and view from the most recent getView call, kept as fields shared across calls rather
	 * than as locals.
	 */
	private ViewHolder viewHolder;
	private View view;

	public GroupShopGridAdapter(Context context, List<HuiXinHotGroupVo.ResultBean> groupList) {
		mContext = context;
		mShopList = groupList;
	}

	@Override
	public int getCount() {
		if (mShopList != null) {
			return mShopList.size();
		} else {
			return 0;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public HuiXinHotGroupVo.ResultBean getItem(int position) {
		return mShopList.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HuiXinHotGroupVo.ResultBean listItem = mShopList.get(position);
		if (convertView != null) {
			view = convertView;
			viewHolder = (ViewHolder) view.getTag();
		} else {
			// Inflated with no parent, so the cell's layout params come from the grid rather than
			// from its parent.
			view = LayoutInflater.from(mContext).inflate(R.layout.item_huixin_group_shop, null);
			viewHolder = new ViewHolder();
			viewHolder.tvNumber = ((TextView) view.findViewById(R.id.number_tv));
			viewHolder.imgBg = ((ImageView) view.findViewById(R.id.bg_iv));
			viewHolder.imgVip = ((ImageView) view.findViewById(R.id.icon_vip));
			viewHolder.tvName = ((TextView) view.findViewById(R.id.name_tv));
			viewHolder.imgAvatar = ((CircleImageView) view.findViewById(R.id.head_iv));
			view.setTag(viewHolder);
		}

		// The badge shows only when certtype equals 1; any other value hides it and frees its
		// space.
		if (listItem.certtype == 1) {
			viewHolder.imgVip.setVisibility(View.VISIBLE);
		} else {
			viewHolder.imgVip.setVisibility(View.GONE);
		}
		// The member count gets a 人 suffix, for example 25 users shows as 25人.
		viewHolder.tvNumber.setText(listItem.getUsers() + "人");
		viewHolder.tvName.setText(listItem.getName());
		viewHolder.imgAvatar.doLoadImage(listItem.getIcon(), R.drawable.nim_avatar_default);
		// Reads tags.shop.logo directly, so each entry needs non-null tags and shop objects;
		// icon_group_shop_holder is passed as the fallback image.
		GlideCacheUtil.getInstance().loadImage(mContext, listItem.tags.shop.logo, viewHolder.imgBg
				, R.drawable.icon_group_shop_holder);
		return view;
	}

	public class ViewHolder {
		public TextView tvNumber;
		public ImageView imgBg;
		public ImageView imgVip;
		public TextView tvName;
		public CircleImageView imgAvatar;
	}

}

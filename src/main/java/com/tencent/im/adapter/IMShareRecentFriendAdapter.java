/*
 * Lists recent conversations as share targets, with an avatar and name per row and, in multi mode,
 * a checkbox. Selection is held as a set of conversation identifiers rather than positions, so it
 * survives setData. selectItem, cancelItem and the all-item methods edit that set and redraw, and
 * isSelected reads it during binding. getSelectedItem turns the set into IMShareData entries for
 * conversations present in the current list.
 */
package com.tencent.im.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkUrls;
import com.android.dazhihui.ui.widget.CircleImageView;
import com.tencent.im.bean.IMShareData;
import com.tencent.im.helper.IMMessageManager;
import com.tencent.im.model.IContact;
import com.tencent.im.util.MD5;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.qcloud.timchat.model.Conversation;
import com.tencent.qcloud.timchat.model.NomalConversation;
import com.tencent.qcloud.timchat.model.UserInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class IMShareRecentFriendAdapter extends BaseAdapter{

	/**
	 * Taken from each bound row's own background just before it is reapplied in multi mode.
	 */
	private Drawable defaultBackground;

	class ViewHolder {
		public CircleImageView img_head; // 联系人头像
		public TextView tv_nickname; // 联系人名字
		public ImageView imgSelect;
		public ImageView imgVip;
		public ImageView imgShop;
	}

	private List<NomalConversation> mRecentDatas = new ArrayList<NomalConversation>(); // 列表数据
	private Context mContext;

	/**
	 * Toggled by setMulti, which redraws so the checkboxes appear or disappear.
	 */
	private boolean isMulti = false;

	public IMShareRecentFriendAdapter(final Context context, final List<NomalConversation> list) {
		mContext = context;
		mRecentDatas = list;
	}

	public void setData(List<NomalConversation> list){
		mRecentDatas = list;
		notifyDataSetChanged();
	}

	public void setMulti(boolean multi) {
		this.isMulti = multi;
		notifyDataSetChanged();
	}

	public boolean getMulti() {
		return this.isMulti;
	}

	@Override
	public int getCount() {
		return (mRecentDatas.size() > 0) ? mRecentDatas.size() : 0;
	}

	@Override
	public Conversation getItem(final int position) {
		return mRecentDatas.get(position);
	}

	@Override
	public long getItemId(final int position) {
		return 0;
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		View view = convertView;
		ViewHolder holder = null;
		NomalConversation conversation = mRecentDatas.get(position);
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.im_contacts_select_item, null);
			holder.img_head = (CircleImageView) view.findViewById(R.id.img_head);
			holder.tv_nickname = (TextView) view.findViewById(R.id.tv_nickname);
			holder.imgSelect = (ImageView) view.findViewById(R.id.imgSelect);
			holder.imgVip = (ImageView) view.findViewById(R.id.imgVip);
			holder.imgShop = (ImageView) view.findViewById(R.id.group_shop_tag);
			view.setTag(holder);
		}else{
			holder = (ViewHolder) view.getTag();
		}

		defaultBackground = view.getBackground();
		holder.img_head.setShape(1);
		// Hidden first so that a recycled row never keeps the VIP icon from a previous group.
		holder.imgVip.setVisibility(View.GONE);
		// The avatar source depends on the conversation. Groups load from groupAvatarUrl plus the
		// MD5 of the identifier and "/100", robots use their own icon URL, and everyone else gets
		// the buddy avatar. Only groups with non-empty certification info show the VIP icon.
		if (conversation.getType() == TIMConversationType.Group) {
			holder.img_head.doLoadImage(NetworkUrls.groupAvatarUrl + MD5.getStringMD5(conversation.getIdentify()) + "/100",
				R.drawable.nim_avatar_default);
			String cert_icon = UserInfo.getInstance().getGroupCertInfoVip(conversation.getIdentify());
			if (!(TextUtils.isEmpty(cert_icon)))
				holder.imgVip.setVisibility(View.VISIBLE);
			else
				holder.imgVip.setVisibility(View.GONE);
		}
		else if(IMMessageManager.getInstance().isRobot(conversation.getIdentify())) {//如果是机器人，显示机器人的头像
			holder.img_head.doLoadImage(IMMessageManager.getInstance().getRobotIcon(conversation.getIdentify()),R.drawable.nim_avatar_default);
		} else {
			holder.img_head.loadBuddyAvatar(conversation.getIdentify());
		}

		holder.tv_nickname.setText(conversation.getName()); // 设置昵称
		// Single mode hides the checkbox. Multi mode shows a checked or unchecked box, taken from
		// the selection set.
		if(isMulti){
			// 设置是否显示选择框
			holder.imgSelect.setVisibility(View.VISIBLE);

			// 设置选择框的状态
			if(isSelected(position)){
				setBackground(view, defaultBackground);
				holder.imgSelect.setBackgroundResource(R.drawable.nim_contact_checkbox_checked_green);
			}else{
				setBackground(view, defaultBackground);
				holder.imgSelect.setBackgroundResource(R.drawable.nim_contact_checkbox_unchecked);
			}

		}else{
			holder.imgSelect.setVisibility(View.GONE);
		}

		return view;
	}


	/**
	 * setBackground exists from API 16; older devices use setBackgroundDrawable.
	 */
	private void setBackground(View view, Drawable defaultBackground) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			view.setBackground(defaultBackground);
		} else {
			view.setBackgroundDrawable(defaultBackground);
		}
	}

	/**
	 * Conversation identifiers of the selected rows. Because it is a set, selecting the same row
	 * twice has no extra effect.
	 */
	private HashSet<String> selects = new HashSet<String>();
	/**用来保存转发信息**/
	private List<IMShareData> mSelectedFriends = new ArrayList<IMShareData>();

	/**
	 * Adds to the existing selection without clearing it or redrawing.
	 */
	public final void setAlreadySelectedAccounts(List<String> alreadySelectedAccounts) {
		selects.addAll(alreadySelectedAccounts);
	}

	/**
	 * Returns null, not an empty list, when nothing is selected. Otherwise it rebuilds the same
	 * mSelectedFriends list on each call, in the set's iteration order. A selected id with no
	 * matching conversation in the list adds nothing. The name comes from the stored profile
	 * nickname and falls back to the id.
	 */
	public final List<IMShareData>getSelectedItem() {
		if (selects.isEmpty()) {
			return null;
		}
		mSelectedFriends.clear();
		List<String> ids = new ArrayList<String>();
		for (String id : selects) {
			for(int i= 0;i<mRecentDatas.size();i++) {
				if (mRecentDatas.get(i).getIdentify().equals(id)) {
					IMShareData data = new IMShareData();
					data.accid = id;
					data.name = (UserInfo.getInstance().getProfile(data.accid) != null)
						? UserInfo.getInstance().getProfile(data.accid).getNickName(): data.accid;
					data.sessiontype = mRecentDatas.get(i).getType();
					mSelectedFriends.add(data);
				}
			}
			ids.add(id);
		}
		return mSelectedFriends;
	}

	/**
	 * Reads the conversation at position, records its identifier, then redraws.
	 */
	public final void selectItem(int position) {
		NomalConversation item = (NomalConversation) getItem(position);
		if (item != null && item instanceof NomalConversation) {
			selects.add(item.getIdentify());
		}
		notifyDataSetChanged();
	}

	public final void selectAllItems() {
		final int count = getCount();
		for (int position = 0; position < count; ++position) {
			NomalConversation item = (NomalConversation) getItem(position);
			if (item != null && item instanceof NomalConversation) {
				selects.add(item.getIdentify());
			}
		}
		notifyDataSetChanged();
	}

	public final void cancelAllItem() {
		selects.clear();
		notifyDataSetChanged();
	}

	public boolean hasSelectAllItems() {
		// True when every row currently in the list is selected.
		final int count = getCount();
		// With zero rows the loop never runs, so the result is true.
		for (int position = 0; position < count; ++position) {
			if (!isSelected(position)) {
				return false;
			}
		}
		return true;
	}

	public final boolean isSelected(int position) {
		NomalConversation item = (NomalConversation) getItem(position);
		if (item != null && item instanceof NomalConversation) {
			return selects.contains(item.getIdentify());
		}
		return false;
	}

	public final void cancelItem(int position) {
		NomalConversation item = (NomalConversation) getItem(position);
		if (item != null && item instanceof NomalConversation) {
			selects.remove(item.getIdentify());
		}
		notifyDataSetChanged();
	}

	/**
	 * Uses the contact id as the key and, unlike cancelItem(int), does not redraw.
	 */
	public final void cancelItem(IContact item) {
		selects.remove(item.getContactId());
	}

}

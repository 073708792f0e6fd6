/*
 * Binds a list of SortModel contacts to ListView rows, groups them under letter headers and gives
 * each row an add or invite button. getView reads the current list and calls getSectionForPosition
 * and getPositionForSection to decide whether a row is the first of its letter group. It picks the
 * avatar, the labels and the button style from the model's flags and from the activity class that
 * mContext belongs to. A button click goes to AddGroupActivity through startActivityForResult on
 * the host activity, or to the host's SMS method when the row has no account. A row click opens
 * the profile page.
 */
package com.tencent.im.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.ui.widget.CircleImageView;
import com.android.dazhihui.ui.widget.image.ImageLoaderManager;
import com.android.dazhihui.util.Functions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.activity.AddGroupActivity;
import com.tencent.im.activity.FriendshipManageMessageActivity;
import com.tencent.im.activity.HuixinPersonalHomePageActivity;
import com.tencent.im.activity.PhoneContactActivity;
import com.tencent.im.model.SortModel;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.friendship.TIMFriendRequest;
import com.tencent.imsdk.friendship.TIMFriendResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements SectionIndexer with sections keyed by the char code of each item's first sort letter,
 * not by an index into getSections.
 */
public class SortAdapter  extends BaseAdapter implements SectionIndexer{
	private static final String tag = "SortAdapter";
	/**
	 * Holds the caller's list by reference, so a caller that changes it must then call
	 * updateListView or notifyDataSetChanged.
	 */
	private List<SortModel> list = null;
	private Context mContext;
	public SortAdapter(Context mContext, List<SortModel> list) {
		this.mContext = mContext;
		this.list = list;
	}
	
	/**
	 * 当ListView数据发生变化时,调用此方法来更新ListView
	 */
	public void updateListView(List<SortModel> list){
		// Swaps the reference; notifyDataSetChanged then makes the ListView query getCount and
		// getView again against the new list.
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Precondition: list must not be null, or this throws NullPointerException.
		return this.list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids do not stay stable across list updates.
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup arg2) {
		ViewHolder viewHolder = null;
		final SortModel mContent;
		// mContent is null only when the list is empty; every null check below exists for that
		// case.
		if ((list != null) && (list.size() > 0)) {
			mContent = list.get(position);
		} else {
			mContent = null;
		}
		// Inflates only when no recycled view is passed in; the holder caches the five child views
		// in the view's tag, so rebinding skips findViewById.
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.phone_contact_item, null);
			viewHolder.catalog = (TextView) view.findViewById(R.id.catalog);
			viewHolder.head_iv = (CircleImageView) view.findViewById(R.id.head_iv);
			viewHolder.name_tv = (TextView) view.findViewById(R.id.name_tv);
			viewHolder.name_tv1 = (TextView) view.findViewById(R.id.name_tv1);
			viewHolder.add_btn = (Button) view.findViewById(R.id.add_btn);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		// The section is the char code of this row's first sort letter; for example, 'B' gives 66.
		int section = getSectionForPosition(position);
		
		//如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
		if(position == getPositionForSection(section) && !(mContext instanceof FriendshipManageMessageActivity)){
			viewHolder.catalog.setVisibility(View.VISIBLE);
			if(mContent != null){
				viewHolder.catalog.setText(mContent.getSortLetters());
			}
		}else{
			viewHolder.catalog.setVisibility(View.GONE);
		}
		if(mContent != null){
			// Avatar priority is a bitmap already on the model, then the model's own icon URL,
			// then a URL built from the account's header id with HEADER_URL_FORMAT. A contact with
			// no account always gets the default avatar.
			if (!TextUtils.isEmpty(mContent.getAccount())) {
				String url = UserManager.getInstance().getHeaderId(mContent.getAccount());
				String picurl = String.format(NetworkConfig.HEADER_URL_FORMAT, url);
				if (mContent.getHeadBmp() != null) {
					viewHolder.head_iv.setImageBitmap(mContent.getHeadBmp());
				} else if(!TextUtils.isEmpty(mContent.getIconUrl())){
					ImageLoaderManager.getInstance().displayImage(mContent.getIconUrl(),
							viewHolder.head_iv, R.drawable.nim_avatar_default);
				}else {
					ImageLoaderManager.getInstance().displayImage(picurl,viewHolder.head_iv, R.drawable.nim_avatar_default);
				}
			}else {
				viewHolder.head_iv.setImageResource(R.drawable.nim_avatar_default);
			}
			if (!TextUtils.isEmpty(mContent.getName())) {
				viewHolder.name_tv.setText(mContent.getName());
			}
            // Already-added contacts get a flat "已添加" label and a row click that opens the
            // profile. The button's listener is cleared here, so a recycled view does not keep one
            // from an earlier row.
            if(mContent.isAdded()){
                if (!TextUtils.isEmpty(mContent.getNick())){
                	viewHolder.name_tv1.setText("慧信名称："+mContent.getNick());
                	viewHolder.name_tv1.setVisibility(View.VISIBLE);
                }
                viewHolder.add_btn.setTextColor(mContext.getResources().getColor(R.color.textColor));
                viewHolder.add_btn.setBackgroundColor(mContext.getResources().getColor(exocr.R.color.transparent));
				viewHolder.add_btn.setText("已添加");
				viewHolder.add_btn.setOnClickListener(null);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View arg0) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
                        if (!TextUtils.isEmpty(mContent.getAccount())) {
                            HuixinPersonalHomePageActivity.startActivity(mContext,mContent.getAccount());
                        }
                    }
                });

            }else{
                // For contacts not yet added, the second label depends on the host. In
                // PhoneContactActivity it shows the nick under the contact name. In
                // FriendshipManageMessageActivity the nick becomes the main name and the
                // phone-book name moves to the second line. Rows with no account hide the label
                // but keep its space.
                if (!TextUtils.isEmpty(mContent.getAccount())) {
                    //匹配到的列表（PhoneContactActivity）
                    if(mContext instanceof PhoneContactActivity){
                        viewHolder.name_tv1.setText("慧信名称："+mContent.getNick());
                        viewHolder.name_tv1.setVisibility(View.VISIBLE);

                    }
                    //加好友消息（FriendshipManageMessageActivity）
                    else if(mContext instanceof FriendshipManageMessageActivity){
                        viewHolder.name_tv.setText(mContent.getNick());
                        viewHolder.name_tv1.setText("手机联系人: "+mContent.getName());
                        viewHolder.name_tv1.setVisibility(View.VISIBLE);

                    }
                }else {
                    viewHolder.name_tv1.setVisibility(View.INVISIBLE);

                }
                // White text is set first and then overridden for invited rows, so a recycled
                // button always starts from a known text color.
                viewHolder.add_btn.setTextColor(mContext.getResources().getColor(com.solvator.app.sdk.R.color.white));
                // Invited rows show a flat "请求已发送" label, but they still get the click listener
                // set below.
                if(mContent.isInvited()){
                    viewHolder.add_btn.setTextColor(mContext.getResources().getColor(R.color.textColor));
                    viewHolder.add_btn.setBackgroundColor(mContext.getResources().getColor(exocr.R.color.transparent));
                    viewHolder.add_btn.setText("请求已发送");
                }else{
                    // In the phone-contact screen, a registered user (isDzhUser) gets an "添加"
                    // button and any other contact gets "邀请" with a different background.
                    // Everywhere else a rounded GradientDrawable is built on each bind.
                    if( mContext instanceof PhoneContactActivity){
                        viewHolder.add_btn.setBackgroundResource(mContent.isDzhUser() ? R.drawable.wt_button_phone_contact_item: R.drawable.wt_button_sell);
                        viewHolder.add_btn.setText(mContent.isDzhUser() ? "添加" : "邀请");
                    }else{
                        GradientDrawable gradientDrawable = new GradientDrawable();
                        gradientDrawable.setCornerRadius(mContext.getResources().getDimension(R.dimen.margin_2));
                        gradientDrawable.setColor(Color.parseColor("#286DF7"));
                        viewHolder.add_btn.setBackgroundDrawable(gradientDrawable);
                        viewHolder.add_btn.setText("添加");
                    }
                }
                // With an account, this opens AddGroupActivity with the account as "GroupId" and
                // the row position, so the host's result handler can find the row. The request
                // code depends on the host, and other hosts start nothing. With no account, the
                // mobile number goes to PhoneContactActivity's doSendSMSTo.
                viewHolder.add_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View arg0) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
                        if (!TextUtils.isEmpty(mContent.getAccount())) {
                            Functions.statisticsUserAction(mContent.getAccount(), 20575);
                            Intent it = new Intent(mContext, AddGroupActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("Type", 0);
                            bundle.putString("GroupId", mContent.getAccount());//account
                            bundle.putInt("source", 1);
                            bundle.putInt("from", 1);
                            bundle.putInt("position",position);
                            it.putExtras(bundle);


                            if(mContext instanceof PhoneContactActivity){
                                ((PhoneContactActivity)mContext).startActivityForResult(it, 11);
                            }else if(mContext instanceof  FriendshipManageMessageActivity){
                                ((FriendshipManageMessageActivity)mContext).startActivityForResult(it,101);
							}
                        }else {
                        	Functions.statisticsUserAction(mContent.getMobile(), 20575);
							((PhoneContactActivity)mContext).doSendSMSTo(mContent.getMobile());
                        }
                    }
                });

                // The row click opens the profile only when the row has an account; rows with no
                // account do nothing.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View arg0) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
                        if (!TextUtils.isEmpty(mContent.getAccount())) {
                            HuixinPersonalHomePageActivity.startActivity(mContext,mContent.getAccount());
                        }
                    }
                });
            }
		}
		return view;
	}
	/**
	 * Sends one friend request with empty source, wording and remark. The callback reports the
	 * outcome with a toast, and success calls notifyDataSetChanged, which redraws from the models
	 * as they stand.
	 */
	private void addFriends(String id){
    	 List<TIMFriendRequest> requests = new ArrayList<TIMFriendRequest>();
         TIMFriendRequest request = new TIMFriendRequest(id);
         request.setAddSource("");
         request.setAddWording("");
         request.setIdentifier(id);
         request.setRemark("");
         requests.add(request);
         TIMFriendshipManager.getInstance().addFriend(request, new TIMValueCallBack<TIMFriendResult>() {
			@Override
			public void onError(int arg0, String arg1) {
				Log.e(tag, "addFriend failed: " + arg0 + " desc");
                showShortToast("添加好友失败");
			}

			@Override
			public void onSuccess(TIMFriendResult arg0) {
				Log.e(tag, "addFriend succ");
                showShortToast("添加好友成功");
                notifyDataSetChanged();
			}
		});
	}
	
	/**
	 * One instance is stored in each row view's tag and reused whenever that view is recycled.
	 */
	final static class ViewHolder {
		TextView catalog;//分类字母
		CircleImageView head_iv;//头像
		TextView name_tv;//姓名
        TextView name_tv1;//慧信名称 OR 手机联系人
		Button add_btn;//添加
	}


	@Override
	public int getSectionForPosition(int position) {
		// Returns the raw first char of the sort letters; getSortLetters must be non-empty or
		// charAt throws.
		SortModel item = list.get(position);
		char s = item.getSortLetters().charAt(0);
		return (int)s;
	}

	@Override
	public int getPositionForSection(int section) {
		// A linear scan that returns the first row whose upper-cased first letter code equals
		// section, or -1 when no row matches. It runs on every getView call, so its cost grows
		// with the list length.
		for (int i = 0; i < getCount(); i++) {
			char sortStr = list.get(i).getSortLetters().toUpperCase().charAt(0);
			if((int)sortStr == section){
				return i;
			}
		}
		
		return -1;
	}

	@Override
	public Object[] getSections() {
		// Returns no section labels, because the sections here are char codes and not indexes into
		// an array.
		return null;
	}
	private String getAlpha(String str) {
		// Example: " bob" gives "B" and "张三" gives "#". A blank string makes substring throw.
		String  sortStr = str.trim().substring(0, 1).toUpperCase();
		// 正则表达式，判断首字母是否是英文字母
		if (sortStr.matches("[A-Z]")) {
			return sortStr;
		} else {
			return "#";
		}
	}
	
	private void showShortToast(String msg){
		Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
	}
}

/*
 * Backs a RecyclerView row of chosen contacts followed by two action tiles. The list holds user
 * identifiers with the strings "ADD" and "DELETE" at the tail, and binding draws those last two
 * positions as the invite and delete icons. The constructor and appendList put the two markers
 * last, appendPhoto inserts before them, and getData hides them. Because getItemViewType returns
 * the position, each ViewHolder is created for one position and keeps it, and a click on its image
 * or name reports that position to the hosting Context.
 */
package com.tencent.im.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.widget.CircleImageView;
import com.tencent.qcloud.timchat.model.FriendProfile;
import com.tencent.qcloud.timchat.model.FriendshipInfo;

import java.util.ArrayList;
import java.util.List;

public class IMChooseAdapter extends RecyclerView.Adapter<IMChooseAdapter.ViewHolder> {
	private Context mContext;
	private LayoutInflater mInflater;
	private OnItmeClickListener mlistener;

	private List<String> list = new ArrayList<>();

	public IMChooseAdapter(Context Context) {
		mContext = Context;
		// The cast throws ClassCastException unless the Context implements OnItmeClickListener.
		mlistener = ((OnItmeClickListener) Context);
		mInflater = (LayoutInflater) Context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		list.add("ADD");
		list.add("DELETE");
	}
	public interface OnItmeClickListener {

        void onItemClicked(int position);
    }

	/**设置数据列表*/
	public void appendList(List<String> list) {
		if (list != null) {
			this.list.clear();
			this.list.addAll(list);
		} else {
			this.list.clear();
		}
		// The markers are re-added after the caller's entries so positions size-2 and size-1 stay
		// the action tiles, e.g. two ids give [a, b, ADD, DELETE].
		this.list.add("ADD");
		this.list.add("DELETE");
		notifyDataSetChanged();
	}
	public void removeList (List<String> list){
		if (list != null) {
			for (int i =0 ; i<list.size();i++){
				// Removes the first equal entry for each given string; a string not present leaves
				// the list unchanged.
				this.list.remove( list.get(i));
			}
		}

		notifyDataSetChanged();
	}
	public List getList(){
		return list;
	}

	/**向最后加入Button之前插入新图象,可重复*/
	public void appendPhoto(String url) {
		// Inserting at size-2 keeps the markers last, e.g. [a, ADD, DELETE] becomes [a, url, ADD,
		// DELETE]; a null url still triggers a refresh.
		if (url != null)
			list.add(list.size() - 2, url);
		notifyDataSetChanged();
	}

	/**
	 * 获取Photo列表
	 */
	public List<String> getData() {
		// Returns a view backed by the adapter's list, not a copy; the list needs at least two
		// entries.
		return list.subList(0, list.size() - 2);
	}

	public String getEntry(int position) {
		return list.get(position);
	}


	/**
	 * 创建ViewHolder
	 */
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ViewHolder(mInflater.inflate(R.layout.yixin_item_selected_friend,parent, false),viewType);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		if (position == (list.size() - 1)) {
			holder.mImageView.setImageResource(R.drawable.delete);
			holder.mTextView.setText("");
			// The delete tile shows only when at least one identifier precedes the two markers.
			if (list.size() >2 ) {
				holder.rootView.setVisibility(View.VISIBLE);
			} else {
				holder.rootView.setVisibility(View.GONE);
			}
		} else if (position == (list.size() - 2)) {
			//最后第二个位置是添加按钮
			holder.rootView.setVisibility(View.VISIBLE);
			holder.mImageView.setImageResource(R.drawable.invitation);
			holder.mTextView.setText("");
		} else {

			holder.rootView.setVisibility(View.VISIBLE);
			String uri = list.get(position);
			FriendProfile profile;
			profile = FriendshipInfo.getInstance().getProfile(uri);
			holder.mImageView.loadBuddyAvatar(uri);
			holder.mTextView.setVisibility( View.VISIBLE);
			// The name falls back to empty when the friendship cache has no profile for this id.
			holder.mTextView.setText(profile != null ? profile.getName() : "");
			holder.mTextView.setTextColor(mContext.getResources().getColor(R.color.theme_white_black_2));
		}
	}

	@Override
	public int getItemCount() {
		return list.size();
	}

	/**
	 * 实现了ViewHolder
	 */
	public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		private int position;
		private View rootView;
		private CircleImageView mImageView;
		private TextView mTextView;



		public ViewHolder(View view, int position) {
			super(view);
			rootView=view;
			// The position argument is the viewType, which getItemViewType sets equal to the
			// adapter position, so it is fixed at creation.
			this.position = position;
			mImageView = (CircleImageView) rootView.findViewById(exocr.R.id.image);
			mImageView.setOnClickListener(this);
			mTextView = (TextView) rootView.findViewById(R.id.contact_name);
			mTextView.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.contact_name || id == exocr.R.id.image) {
				mlistener.onItemClicked(position);
			}
		}


	}

	@Override
	public int getItemViewType(int position) {
		// One view type per position means a holder is only reused for its own position, which
		// lets ViewHolder store that position when it is created.
		return position;
	}


}

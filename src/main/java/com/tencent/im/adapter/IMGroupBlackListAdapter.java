/*
 * Adapter for the group blacklist, built on TAdapter. The item list and delegate go to the base
 * class, and the listener is held so that row views can fetch it through getEventListener for
 * item-click and remove actions.
 */
package com.tencent.im.adapter;

import android.content.Context;

import com.tencent.im.activity.GroupBlackListActivity.TeamBlackData;
import com.tencent.im.listener.TAdapterDelegate;

import java.util.List;

public class IMGroupBlackListAdapter extends TAdapter<TeamBlackData> {

	public interface ViewHolderEventListener {
		void onItemClick(TeamBlackData data);
		void onRemove(TeamBlackData message);
	}

	private ViewHolderEventListener viewHolderEventListener;
	public ViewHolderEventListener getEventListener() {
		return this.viewHolderEventListener;
	}
	public IMGroupBlackListAdapter(Context context, List<TeamBlackData> items, TAdapterDelegate delegate, ViewHolderEventListener eventListener){
		super(context, items, delegate);
		this.viewHolderEventListener = eventListener;
	}

}

/*
 * Adapts a FriendProfile list, passing the data and delegate to TAdapter. It holds a listener that
 * users of the adapter fetch through getEventListener to report item clicks and removals.
 */
package com.tencent.im.adapter;

import android.content.Context;

import com.tencent.im.listener.TAdapterDelegate;
import com.tencent.qcloud.timchat.model.FriendProfile;

import java.util.List;

/**
 * 黑名单列表的适配器
 */
public class IMBlackListAdapter extends TAdapter<FriendProfile> {

    private ViewHolderEventListener viewHolderEventListener;
    public IMBlackListAdapter(Context context, List<FriendProfile> datas, TAdapterDelegate delegate, ViewHolderEventListener viewHolderEventListener) {
        super(context, datas, delegate);
        this.viewHolderEventListener = viewHolderEventListener;
    }

    public ViewHolderEventListener getEventListener() {
        return viewHolderEventListener;
    }

    /**
     * Callbacks that receive the profile of the row that was clicked or removed.
     */
    public interface ViewHolderEventListener {
        void onItemClick(FriendProfile data);
        void onRemove(FriendProfile data);
    }

}

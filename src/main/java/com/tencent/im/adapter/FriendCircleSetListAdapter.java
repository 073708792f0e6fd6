/*
 * Lists strings through the TAdapter base, which receives the context, data and delegate, and
 * holds a listener for remove and click events. View holders can read that listener back through
 * getEventListener.
 */
package com.tencent.im.adapter;

import android.content.Context;

import com.tencent.im.listener.TAdapterDelegate;

import java.util.List;

public class FriendCircleSetListAdapter extends TAdapter<String> {

    private ViewHolderEventListener viewHolderEventListener;

    /**
     * Both callbacks take the string shown in the affected row.
     */
    public interface ViewHolderEventListener{
        void onRemove(String text);
        void onItemClick(String text);
    }

    public FriendCircleSetListAdapter(Context context, List<String> datas, TAdapterDelegate aInDelegate,
                                      ViewHolderEventListener viewHolderEventListener) {
        super(context,datas,aInDelegate);
        this.viewHolderEventListener = viewHolderEventListener;
    }

    public ViewHolderEventListener getEventListener() {
        return viewHolderEventListener;
    }

}

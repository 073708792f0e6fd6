package com.tencent.im.listener;

import com.tencent.im.viewholder.TViewHolder;

/**
 * What a TAdapter asks of its screen: how many kinds of rows there are, which holder draws a row
 * and whether rows of a kind can be tapped.
 */
public interface TAdapterDelegate {

    int getViewTypeCount();

    Class<? extends TViewHolder> viewHolderAtPosition(int position);

    boolean enabled(int position);
}

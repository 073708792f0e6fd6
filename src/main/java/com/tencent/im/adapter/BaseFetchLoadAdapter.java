/*
 * A RecyclerView adapter base that lays rows out as an optional fetch-more row, then the data,
 * then an optional load-more row. Each extra row is on only when both its MsgListFetchLoadMoreView
 * and its listener are set. Binding that row fires its listener once, guarded by an in-flight flag
 * and the view's status. The subclass answers with fetchMoreComplete, fetchMoreEnd or
 * fetchMoreFailed, or with loadMoreComplete, which add the new items and reset the flag.
 * Subclasses supply the data rows through onCreateDefViewHolder, convert and getDefItemViewType.
 */
package com.tencent.im.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.im.view.MsgListFetchLoadMoreView;
import com.tencent.im.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter with a "fetch more" row above the data (older items, asked for when the top row
 * comes into view) and a "load more" row below it (newer items, asked for at the bottom).
 */
public abstract class BaseFetchLoadAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> implements IRecyclerView {

    /**
     * Called when the fetch row is bound while idle. Answer with fetchMoreComplete, fetchMoreEnd
     * or fetchMoreFailed.
     */
    public interface RequestFetchMoreListener {
        void onFetchMoreRequested();
    }

    /**
     * Called when the load row is bound while idle. Answer with loadMoreComplete.
     */
    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    /**
     * Used only to tell convert whether the list is scrolling; may be null.
     */
    protected final RecyclerView mRecyclerView;
    /**
     * The caller's list is kept as it is, not copied, so changes made through the adapter show in
     * it.
     */
    protected List<T> mData;

    /**
     * True from a fetch request until one of the fetchMore answers, or setOnFetchMoreListener or
     * clearData, resets it. Blocks repeat requests.
     */
    public boolean mFetching = false;
    /**
     * Turns the top row on or off, and so shifts every data position by one.
     */
    private boolean mFetchMoreEnable = false;
    private RequestFetchMoreListener mRequestFetchMoreListener;
    private MsgListFetchLoadMoreView mFetchMoreView;

    private boolean mLoading = false;
    private boolean mLoadMoreEnable = false;
    private RequestLoadMoreListener mRequestLoadMoreListener;
    private MsgListFetchLoadMoreView mLoadMoreView;

    public BaseFetchLoadAdapter(RecyclerView recyclerView, List<T> data) {
        this.mRecyclerView = recyclerView;
        this.mData = data == null ? new ArrayList<T>() : data;
    }

    protected abstract K onCreateDefViewHolder(ViewGroup parent, int viewType);

    protected abstract void convert(K holder, T item, int position, boolean isScrolling);

    protected int getDefItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * Must be set before setOnFetchMoreListener, because enabling checks for the view at that
     * moment.
     */
    public void setFetchMoreView(MsgListFetchLoadMoreView fetchMoreView) {
        this.mFetchMoreView = fetchMoreView;
    }

    public MsgListFetchLoadMoreView getFetchMoreView() {
        return mFetchMoreView;
    }

    public void setLoadMoreView(MsgListFetchLoadMoreView loadMoreView) {
        this.mLoadMoreView = loadMoreView;
    }

    public void setOnFetchMoreListener(RequestFetchMoreListener listener) {
        this.mRequestFetchMoreListener = listener;
        // Both a listener and a view are needed. Passing null turns the top row off.
        this.mFetchMoreEnable = listener != null && mFetchMoreView != null;
        this.mFetching = false;
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener listener) {
        this.mRequestLoadMoreListener = listener;
        this.mLoadMoreEnable = listener != null && mLoadMoreView != null;
        // Setting a listener forgets any load that was in flight.
        this.mLoading = false;
    }

    /** The rows above the data: the fetch-more row while fetching is on. */
    @Override
    public int getHeaderLayoutCount() {
        return mFetchMoreEnable ? 1 : 0;
    }

    private int getLoadMoreViewCount() {
        return mLoadMoreEnable ? 1 : 0;
    }

    /** The adapter position of the last data item. */
    public int getBottomDataPosition() {
        // The header count plus the last data index: one header row and 10 items give 10. Empty
        // data gives header - 1, so 0 or -1.
        return getHeaderLayoutCount() + mData.size() - 1;
    }

    /** Older items arrived: they go before the data, and the row waits for the next request. */
    public void fetchMoreComplete(List<T> data) {
        // Older items go in front in their own order, and the whole list is redrawn because every
        // position moves.
        addFrontData(data);
        mFetching = false;
        if (mFetchMoreView != null) {
            mFetchMoreView.setLoadMoreStatus(MsgListFetchLoadMoreView.STATUS_DEFAULT);
        }
        notifyDataSetChanged();
    }

    /** The last older items arrived (or none): they go before the data, and fetching stops. */
    public void fetchMoreEnd(List<T> data, boolean gone) {
        addFrontData(data);
        mFetching = false;
        if (mFetchMoreView != null) {
            mFetchMoreView.setLoadMoreStatus(MsgListFetchLoadMoreView.STATUS_END);
        }
        // With gone set, the top row is removed, so each data row's adapter position drops by one.
        // Otherwise the row stays showing its end status.
        if (gone) {
            mFetchMoreEnable = false;
        }
        notifyDataSetChanged();
    }

    public void fetchMoreFailed() {
        mFetching = false;
        if (mFetchMoreView != null) {
            mFetchMoreView.setLoadMoreStatus(MsgListFetchLoadMoreView.STATUS_FAIL);
        }
        // Row 0 is redrawn only if the fetch row exists, since otherwise position 0 is a data row.
        if (mFetchMoreEnable) {
            notifyItemChanged(0);
        }
    }

    /** Newer items arrived: they go after the data, and the row waits for the next request. */
    public void loadMoreComplete(List<T> data) {
        // A null or empty answer still resets the flag and status, which lets the load row ask
        // again when it is next bound.
        if (data != null && !data.isEmpty()) {
            mData.addAll(data);
        }
        mLoading = false;
        if (mLoadMoreView != null) {
            mLoadMoreView.setLoadMoreStatus(MsgListFetchLoadMoreView.STATUS_DEFAULT);
        }
        notifyDataSetChanged();
    }

    private void addFrontData(List<T> data) {
        if (data != null && !data.isEmpty()) {
            mData.addAll(0, data);
        }
    }

    public void appendData(T data) {
        mData.add(data);
        notifyDataSetChanged();
    }

    /**
     * Clears the in-flight flags, but leaves the views' statuses and the enable flags as they are.
     */
    public void clearData() {
        mData.clear();
        mFetching = false;
        mLoading = false;
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return mData;
    }

    public int getDataSize() {
        return mData.size();
    }

    public T getItem(int position) {
        return mData.get(position);
    }

    public void remove(int position) {
        mData.remove(position);
        // The position is a data index. Adding the header count gives the row to animate: data
        // index 0 with the fetch row on is row 1.
        notifyItemRemoved(position + getHeaderLayoutCount());
    }

    @Override
    public int getItemCount() {
        // One header, 20 items and a load row give 22.
        return getHeaderLayoutCount() + mData.size() + getLoadMoreViewCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Row 0 is the fetch row when it is on, and anything after the data is the load row.
        // Subclass types must differ from these two values.
        if (position < getHeaderLayoutCount()) {
            return FETCHING_VIEW;
        }
        int dataPosition = position - getHeaderLayoutCount();
        if (dataPosition < mData.size()) {
            return getDefItemViewType(dataPosition);
        }
        return LOADING_VIEW;
    }

    @SuppressWarnings("unchecked")
    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == FETCHING_VIEW) {
            // This type only shows while the fetch row is on, and turning it on required the view.
            return (K) new BaseViewHolder(mFetchMoreView.createView(parent));
        }
        if (viewType == LOADING_VIEW) {
            return (K) new BaseViewHolder(mLoadMoreView.createView(parent));
        }
        return onCreateDefViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        int viewType = holder.getItemViewType();
        if (viewType == FETCHING_VIEW) {
            // Binding the row, which happens as it scrolls into view, is what asks for more data.
            autoRequestFetchMoreData();
            mFetchMoreView.convert(holder);
            bindRetry(holder, true);
        } else if (viewType == LOADING_VIEW) {
            autoRequestLoadMoreData();
            mLoadMoreView.convert(holder);
            bindRetry(holder, false);
        } else {
            boolean scrolling = mRecyclerView != null && mRecyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE;
            // Turns the adapter position into a data index by removing the header count, for both
            // the item and the position passed down.
            convert(holder, mData.get(position - getHeaderLayoutCount()), position - getHeaderLayoutCount(), scrolling);
        }
    }

    private void bindRetry(final K holder, final boolean fetch) {
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MsgListFetchLoadMoreView view = fetch ? mFetchMoreView : mLoadMoreView;
                // A tap matters only after a failure. It sets the status back to default and
                // rebinds the row, and that rebind makes a new request.
                if (view.getLoadMoreStatus() == MsgListFetchLoadMoreView.STATUS_FAIL) {
                    view.setLoadMoreStatus(MsgListFetchLoadMoreView.STATUS_DEFAULT);
                    notifyItemChanged(holder.getAdapterPosition());
                }
            }
        });
    }

    private void autoRequestFetchMoreData() {
        // No request goes out while one is in flight, or while the status is loading, failed or
        // end. Those states last until an answer or a retry tap resets them.
        if (!mFetchMoreEnable || mFetching || mRequestFetchMoreListener == null
                || mFetchMoreView.getLoadMoreStatus() != MsgListFetchLoadMoreView.STATUS_DEFAULT) {
            return;
        }
        mFetching = true;
        // The fetch row shows loading before the listener runs, so the view's status alone also
        // blocks a second request.
        mFetchMoreView.setLoadMoreStatus(MsgListFetchLoadMoreView.STATUS_LOADING);
        mRequestFetchMoreListener.onFetchMoreRequested();
    }

    private void autoRequestLoadMoreData() {
        if (!mLoadMoreEnable || mLoading || mRequestLoadMoreListener == null
                || mLoadMoreView.getLoadMoreStatus() != MsgListFetchLoadMoreView.STATUS_DEFAULT) {
            return;
        }
        mLoading = true;
        // The load row's status is not changed here, so only mLoading keeps the row from asking
        // twice.
        mRequestLoadMoreListener.onLoadMoreRequested();
    }
}

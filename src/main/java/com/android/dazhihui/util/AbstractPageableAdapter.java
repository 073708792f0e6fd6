/*
 * Grows a list in pages: when the list view comes to rest with its last row on screen, no load is
 * pending and fewer rows are held than the set maximum, it marks a load pending and asks the
 * hosting screen for more. The screen later passes rows to dataLoaded, which appends them, clears
 * the pending flag and refreshes the view. A null result on an empty list shows one placeholder
 * row, which the next non-null batch replaces.
 */
package com.android.dazhihui.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.view.StockInfoScreen;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class AbstractPageableAdapter<T> extends BaseAdapter implements AbsListView.OnScrollListener {
    /**
     * Set when a page is requested and cleared in dataLoaded, so only one request is outstanding
     * at a time.
     */
    private boolean isLoading;
    /**
     * True while the list holds only the placeholder row.
     */
    private boolean mHasPlaceholder;
    private ArrayList<T> mList;
    private ListView mListView;
    /**
     * Stays 0 until setMaxItems is called, and then no page is ever requested.
     */
    private int mMaxItems;
    private View mLoadingView;
    private LayoutInflater layoutInflater;
    private Context mContext;

    public AbstractPageableAdapter(ListView listView, Context ctx) {
        this.mList = new ArrayList();
        this.mContext = ctx;
        this.mListView = listView;
        this.layoutInflater = LayoutInflater.from(ctx);
    }

    public void setMaxItems(int maxItems) {
        this.mMaxItems = maxItems;
    }

    public final Context getContext() {
        return this.mContext;
    }

    /**
     * Includes the placeholder row, so an empty result still reports one row.
     */
    public final int getCount() {
        return this.mList.size();
    }

    public Object getItem(int position) {
        return this.mList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE :
				int maxItems = AbstractPageableAdapter.this.mMaxItems;
                int first = AbstractPageableAdapter.this.mListView.getFirstVisiblePosition();
                int count = AbstractPageableAdapter.this.mListView.getChildCount();
                int total = AbstractPageableAdapter.this.getCount();
                // For example, first 10, count 10, total 20 and maxItems 50 gives 20 >= 20 and 20
                // < 50, so a page is requested.
                if (first + count >= total && AbstractPageableAdapter.this.isLoading == false && total < maxItems) {
                    AbstractPageableAdapter.this.showLoading(true);
                    // The hosting screen requests the next page
                    ((StockInfoScreen)(WindowsManager)this.mContext).send();
                }
                break;
            default :
                break;
        }
    }

    private void showLoading(boolean loading) {
        if (loading) {
            this.isLoading = true;
        }
    }

    public void dataLoaded(ArrayList<T> argList) {
        T t;
        this.isLoading = false;
        // A null batch on a non-empty list leaves the rows unchanged and only clears the pending
        // flag.
        if (argList == null && this.mList.size() == 0) {
            this.mList.clear();
            // Placeholder row shown when there is no data
            this.mList.add((T) "\u6ca1\u6709\u6570\u636e");
            this.mHasPlaceholder = true;
        } else if (argList != null) {
            if (this.mHasPlaceholder) {
                this.mList.clear();
                this.mHasPlaceholder = false;
            }
            Iterator it = argList.iterator();
            while (it.hasNext()) {
                t = (T) it.next();
                this.mList.add(t);
            }
        }
        showLoading(false);
        notifyDataSetChanged();
    }
}

/*
 * Extends the fetch/load adapter to several item types, registered by addItemType as a layout and
 * a RecyclerViewHolder class. Inflating a row is generic. Binding looks up, per type, a
 * RecyclerViewHolder kept by the item's key, creates it by reflection on first sight, and calls
 * its convert with the row's BaseViewHolder. One logical holder therefore follows one item across
 * whichever rows draw it.
 */
package com.tencent.im.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.im.viewholder.BaseViewHolder;
import com.tencent.im.viewholder.RecyclerViewHolder;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A fetch/load adapter whose items come in several types. Each type has a row layout and a
 * RecyclerViewHolder class; one holder is made per item (by its key, through the class's
 * constructor that takes this adapter) and binds the item into whichever row shows it.
 */
public abstract class BaseMultiItemFetchLoadAdapter<T, K extends BaseViewHolder> extends BaseFetchLoadAdapter<T, K> {

    /**
     * View type to layout resource.
     */
    private final SparseArray<Integer> layouts = new SparseArray<>();
    /**
     * View type to the holder class made for that type.
     */
    private final SparseArray<Class<? extends RecyclerViewHolder>> holderClasses = new SparseArray<>();
    /**
     * For each view type, item key to the one holder made for it.
     */
    private final Map<Integer, Map<String, RecyclerViewHolder>> multiTypeViewHolders = new HashMap<>();

    /**
     * Only stored and read here.
     */
    private boolean mutiSelectMode = false;

    public BaseMultiItemFetchLoadAdapter(RecyclerView recyclerView, List<T> data) {
        super(recyclerView, data);
    }

    protected abstract int getViewType(T item);

    protected abstract String getItemKey(T item);

    /**
     * Every type getViewType can return must be registered first. An unknown type makes
     * layouts.get return null, which throws NullPointerException when unboxed for inflate.
     */
    protected void addItemType(int type, int layoutResId, Class<? extends RecyclerViewHolder> viewHolderClass) {
        layouts.put(type, layoutResId);
        holderClasses.put(type, viewHolderClass);
        // Registering a type again starts it with an empty holder map.
        multiTypeViewHolders.put(type, new HashMap<String, RecyclerViewHolder>());
    }

    public boolean isMutiSelectMode() {
        return mutiSelectMode;
    }

    public void setMutiSelectMode(boolean mutiSelectMode) {
        this.mutiSelectMode = mutiSelectMode;
    }

    @Override
    protected int getDefItemViewType(int position) {
        return getViewType(mData.get(position));
    }

    @SuppressWarnings("unchecked")
    @Override
    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent so the layout params apply, but not attached, because the
        // RecyclerView attaches it.
        View view = LayoutInflater.from(parent.getContext()).inflate(layouts.get(viewType), parent, false);
        return (K) new BaseViewHolder(view);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void convert(K holder, T item, int position, boolean isScrolling) {
        int viewType = holder.getItemViewType();
        Map<String, RecyclerViewHolder> holders = multiTypeViewHolders.get(viewType);
        String key = getItemKey(item);
        // Holders are kept per type and key, so the same key under two types gets two holders.
        RecyclerViewHolder h = holders.get(key);
        if (h == null) {
            h = createHolder(holderClasses.get(viewType));
            holders.put(key, h);
        }
        // The kept holder binds the item into whichever row view is showing it right now.
        h.convert(holder, item, position, isScrolling);
    }

    private RecyclerViewHolder createHolder(Class<? extends RecyclerViewHolder> cls) {
        try {
            // Takes the first declared constructor with exactly one parameter that this adapter is
            // an instance of. setAccessible also allows non-public ones.
            for (Constructor<?> c : cls.getDeclaredConstructors()) {
                Class<?>[] types = c.getParameterTypes();
                if (types.length == 1 && types[0].isInstance(this)) {
                    c.setAccessible(true);
                    return (RecyclerViewHolder) c.newInstance(this);
                }
            }
        } catch (Exception e) {
            // A reflective failure is rethrown unchecked, with the class name and the cause.
            throw new IllegalStateException("cannot create " + cls.getName(), e);
        }
        // Reached when no constructor takes just the adapter.
        throw new IllegalStateException(cls.getName() + " has no constructor taking the adapter");
    }
}

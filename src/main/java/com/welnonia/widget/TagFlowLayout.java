/*
 * Builds a flow of tag views from an adapter and keeps a set of selected positions in step with
 * the views' selected flags. setAdapter registers the layout as the adapter's data-change
 * listener, and both it and onChanged rebuild every child through changeAdapter. A rebuild resets
 * the selection to the adapter's pre-checked positions. Each click on an enabled tag flips its
 * selected flag, updates the set, then tells the click listener.
 */
package com.welnonia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

/**
 * A {@link FlowLayout} whose children come from a {@link TagAdapter}; a click on a tag reaches the
 * {@link OnTagClickListener} and toggles the tag's selected state.
 */
public class TagFlowLayout extends FlowLayout implements TagAdapter.OnDataChangedListener {

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    private TagAdapter mTagAdapter;
    private OnTagClickListener mOnTagClickListener;
    /**
     * Holds adapter positions of the selected tags, not child indexes; the two differ once the
     * adapter returns a null view for some position.
     */
    private final Set<Integer> mSelectedView = new HashSet<Integer>();

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        mOnTagClickListener = listener;
    }

    /**
     * The adapter must be non-null, because it is registered as the data-change target before
     * anything else happens.
     */
    public void setAdapter(TagAdapter adapter) {
        mTagAdapter = adapter;
        mTagAdapter.setOnDataChangedListener(this);
        mSelectedView.clear();
        changeAdapter();
    }

    public TagAdapter getAdapter() {
        return mTagAdapter;
    }

    /**
     * Returns a copy, so callers cannot change the layout's selection through it.
     */
    public Set<Integer> getSelectedList() {
        return new HashSet<Integer>(mSelectedView);
    }

    /**
     * Rebuilds all children, so a selection made by clicks is lost and only pre-checked positions
     * come back selected. Example: with count 3 and pre-checked {1}, views 0 to 2 are added, view
     * 1 starts selected and the set is {1}.
     */
    @SuppressWarnings("unchecked")
    private void changeAdapter() {
        removeAllViews();
        mSelectedView.clear();
        Set<Integer> preChecked = mTagAdapter.getPreCheckedList();
        for (int i = 0; i < mTagAdapter.getCount(); i++) {
            final View tagView = mTagAdapter.getView(this, i, mTagAdapter.getItem(i));
            if (tagView == null) {
                continue;
            }
            final int position = i;
            if (preChecked.contains(i)) {
                tagView.setSelected(true);
                mSelectedView.add(i);
            }
            if (mTagAdapter.isDisabled(i)) {
                tagView.setEnabled(false);
            }
            tagView.setClickable(true);
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Disabled tags ignore clicks, so neither their flag nor the set changes.
                    if (!tagView.isEnabled()) {
                        return;
                    }
                    boolean selected = !tagView.isSelected();
                    tagView.setSelected(selected);
                    if (selected) {
                        mSelectedView.add(position);
                    } else {
                        mSelectedView.remove(position);
                    }
                    // The listener's boolean result is not used.
                    if (mOnTagClickListener != null) {
                        mOnTagClickListener.onTagClick(tagView, position, TagFlowLayout.this);
                    }
                }
            });
            addView(tagView);
        }
    }

    @Override
    public void onChanged() {
        changeAdapter();
    }
}

/*
 * Joins pieces, each either a ListAdapter or a single View, into one flat list in the order they
 * were added. A merged position is resolved by walking the pieces and subtracting each one's row
 * count until the position falls inside a piece. A switched-off piece counts as zero rows, so the
 * walk passes over it. View types are laid end to end: each piece takes a block of type numbers
 * the size of its own type count (one for a view), and its types are shifted past the blocks
 * before it.
 */
package com.android.dazhihui.ui.model.stock.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows several adapters and single views one after another in one list. A piece can be
 * switched off, which hides its rows without removing it.
 */
public class MergeAdapter extends BaseAdapter {

    private static class Piece {
        final ListAdapter adapter;
        final View view;
        /**
         * setActive matches pieces by adapter, so passing null toggles every piece added by
         * addView, because those hold a null adapter.
         */
        boolean active = true;

        Piece(ListAdapter adapter, View view) {
            this.adapter = adapter;
            this.view = view;
        }

        int count() {
            if (!active) {
                return 0;
            }
            // A view piece is a single row.
            return adapter != null ? adapter.getCount() : 1;
        }
    }

    private final List<Piece> pieces = new ArrayList<>();

    /**
     * One observer is shared by every added adapter. A change in any of them re-notifies the whole
     * merged list, since the positions of all later pieces may shift.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            notifyDataSetInvalidated();
        }
    };

    public void addAdapter(ListAdapter adapter) {
        pieces.add(new Piece(adapter, null));
        adapter.registerDataSetObserver(observer);
        notifyDataSetChanged();
    }

    public void addView(View view) {
        pieces.add(new Piece(null, view));
        notifyDataSetChanged();
    }

    /** Shows or hides the rows of an adapter added before. */
    public void setActive(ListAdapter adapter, boolean active) {
        for (Piece piece : pieces) {
            if (piece.adapter == adapter) {
                piece.active = active;
            }
        }
        // Toggling a piece changes the total count and moves every later position, so the list
        // must be told.
        notifyDataSetChanged();
    }

    /** The piece holding the row, and the row's position inside it. */
    private Piece find(int position, int[] inner) {
        // Example with counts 3, 1 and 5 and position 5: 5 is not below 3, leaving 2; 2 is not
        // below 1, leaving 1; 1 is below 5, so the third piece is returned with inner row 1. A
        // position at or past the total gives null.
        for (Piece piece : pieces) {
            int count = piece.count();
            if (position < count) {
                inner[0] = position;
                return piece;
            }
            position -= count;
        }
        return null;
    }

    @Override
    public int getCount() {
        int total = 0;
        for (Piece piece : pieces) {
            total += piece.count();
        }
        return total;
    }

    @Override
    public Object getItem(int position) {
        int[] inner = new int[1];
        Piece piece = find(position, inner);
        if (piece == null) {
            return null;
        }
        return piece.adapter != null ? piece.adapter.getItem(inner[0]) : piece.view;
    }

    @Override
    public long getItemId(int position) {
        // Ids are merged positions, so they shift when pieces are added or toggled.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Inactive pieces are counted too, so the type count stays fixed when pieces are switched
        // on or off. The minimum of 1 is there because ListView rejects a type count below one.
        int total = 0;
        for (Piece piece : pieces) {
            total += piece.adapter != null ? piece.adapter.getViewTypeCount() : 1;
        }
        return Math.max(total, 1);
    }

    @Override
    public int getItemViewType(int position) {
        int offset = 0;
        for (Piece piece : pieces) {
            int count = piece.count();
            int types = piece.adapter != null ? piece.adapter.getViewTypeCount() : 1;
            if (position < count) {
                if (piece.adapter == null) {
                    return offset;
                }
                int type = piece.adapter.getItemViewType(position);
                // Negative types, such as IGNORE_ITEM_VIEW_TYPE, pass through unshifted. Example:
                // with pieces of 2 types, a view, and 3 types, the offsets are 0, 2 and 3, so type
                // 1 of the last adapter becomes 4.
                return type < 0 ? type : offset + type;
            }
            position -= count;
            offset += types;
        }
        return IGNORE_ITEM_VIEW_TYPE;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Single-view pieces are never enabled, so not every row is enabled.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        int[] inner = new int[1];
        Piece piece = find(position, inner);
        return piece != null && piece.adapter != null && piece.adapter.isEnabled(inner[0]);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int[] inner = new int[1];
        Piece piece = find(position, inner);
        if (piece == null) {
            return null;
        }
        // convertView goes straight to the piece's adapter. The offset types keep recycled views
        // inside that piece's own type block.
        return piece.adapter != null ? piece.adapter.getView(inner[0], convertView, parent) : piece.view;
    }
}

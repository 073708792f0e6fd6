/*
 * Fills a panel with a seven-column grid of emoji and one delete key at the end. Taps on a face
 * pass its text, as a SpannableString, to the listener; taps on the last cell call onBackspace.
 * deleteBack removes one character before an edit box's cursor, taking two chars when they form a
 * surrogate pair.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

/**
 * 表情选择: puts a grid of emoji into the given panel; the last key of the grid deletes.
 */
public class SelectFaceHelper {

    public interface FaceOperateListener {
        void onFaceSelected(SpannableString emoji);

        void onBackspace();
    }

    /**
     * All values are above 0xFFFF, so each becomes a two-char surrogate pair in a Java string.
     */
    private static final int[] FACES = {
            0x1F600, 0x1F601, 0x1F602, 0x1F603, 0x1F604, 0x1F605, 0x1F606, 0x1F609, 0x1F60A, 0x1F60B,
            0x1F60D, 0x1F618, 0x1F61C, 0x1F61D, 0x1F60E, 0x1F60F, 0x1F612, 0x1F613, 0x1F614, 0x1F616,
            0x1F618, 0x1F620, 0x1F621, 0x1F622, 0x1F623, 0x1F625, 0x1F628, 0x1F62A, 0x1F62D, 0x1F630,
            0x1F631, 0x1F632, 0x1F633, 0x1F635, 0x1F637, 0x1F44D, 0x1F44E, 0x1F44F, 0x1F64F, 0x1F4AA,
    };
    private static final String DELETE = "\u232B";

    private FaceOperateListener mListener;

    public SelectFaceHelper(Context context, View panel) {
        GridView grid = new GridView(context);
        grid.setNumColumns(7);
        grid.setGravity(Gravity.CENTER);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                // One extra cell for the delete key.
                return FACES.length + 1;
            }

            @Override
            public Object getItem(int position) {
                // The position just past the table is the delete key.
                return position < FACES.length ? new String(Character.toChars(FACES[position])) : DELETE;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
                tv.setGravity(Gravity.CENTER);
                // Without a unit, setTextSize uses sp.
                tv.setTextSize(24);
                int pad = (int) (6 * parent.getResources().getDisplayMetrics().density);
                tv.setPadding(0, pad, 0, pad);
                tv.setText((String) getItem(position));
                return tv;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no listener, taps are ignored.
                if (mListener == null) return;
                if (position < FACES.length) {
                    mListener.onFaceSelected(new SpannableString(new String(Character.toChars(FACES[position]))));
                } else {
                    mListener.onBackspace();
                }
            }
        });
        // Only a ViewGroup panel receives the grid. It is emptied first, so building a second
        // helper on the same panel replaces the grid rather than stacking it.
        if (panel instanceof ViewGroup) {
            ((ViewGroup) panel).removeAllViews();
            ((ViewGroup) panel).addView(grid, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public void setFaceOpreateListener(FaceOperateListener listener) {
        mListener = listener;
    }

    /** Deletes the character (a whole emoji) before the cursor of the box. */
    static void deleteBack(EditText input) {
        Editable text = input.getText();
        // Works from the selection start; with no cursor this is -1, and the check below returns.
        int end = input.getSelectionStart();
        if (end <= 0) return;
        // If the char before the cursor is a low surrogate, the pair is removed together. For
        // example, "a" plus a pair with the cursor at 3 deletes from 1 to 3.
        int start = Character.isLowSurrogate(text.charAt(end - 1)) && end >= 2 ? end - 2 : end - 1;
        text.delete(start, end);
    }
}

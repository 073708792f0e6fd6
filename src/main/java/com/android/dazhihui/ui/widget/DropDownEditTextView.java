/*
 * Shows one string from a list in a text field and lets the user pick another. The pick is made in
 * a drop-down popup or, when a dialog title is set, in a single-choice dialog. setDropDownListData
 * loads the list and the first position, and taps on the button or the field call openList. Both
 * the popup rows and the dialog end in select, which writes the field, moves the current position
 * and reports changes. The adapter reads dataList directly, so each change to it is followed by
 * notifyDataSetChanged. mCurrentPosition tracks what is shown, and realPosition tracks what was
 * last reported.
 */
package com.android.dazhihui.ui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;

import java.util.ArrayList;

/**
 * A text field with a drop-down button that picks one entry of a list of strings. With a dialog
 * title set, the list opens as a dialog under that title instead of a drop-down.
 */
public class DropDownEditTextView extends RelativeLayout {

    /**
     * Called from select when the picked position differs from the shown one, and from
     * setDropDownListData when isTriggered.
     */
    public interface OnItemChangeListener {
        void onItemChange(String item, int position);
    }

    /**
     * Called at the start of openList, before either the dialog or the popup appears.
     */
    public interface OnPopShowListener {
        void onPopShow();
    }

    /** Told of a tap on an entry's delete mark. */
    public interface OnListItemImageClickListener {
        void onItemImageClick(String item);
    }

    private EditText mEditText;
    private ImageView mImageView;
    private ListView mListView;
    private View mPopupView;
    private PopupWindow mPopupWindow;
    /**
     * Reads dataList on each call, so dataList must not change without notifyDataSetChanged
     * afterwards.
     */
    private final MyListAdapter mAdapter = new MyListAdapter();
    private ArrayList<String> dataList;
    /**
     * Kept from the layout so setEditable(true) can restore the full state list after
     * setEditable(false) flattened it.
     */
    private ColorStateList mEditTextColor;
    /**
     * -1 means nothing is shown. select compares a pick against this value to decide whether it is
     * a change.
     */
    private int mCurrentPosition = -1;
    /** The last position reported to the listener, -1 before any. */
    private int realPosition = -1;
    /**
     * A non-empty title makes openList show a dialog instead of the popup.
     */
    private String mDialogTitle;
    private OnItemChangeListener mOnItemChangeListener;
    private OnPopShowListener mOnPopShowListener;
    private OnListItemImageClickListener mOnListItemImageClickListener;
    private boolean mCanDelItem;

    public DropDownEditTextView(Context context) {
        super(context);
        init();
    }

    public DropDownEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DropDownEditTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Inflates into this layout itself. The layout must provide the edittext and btn_select
        // ids found next.
        LayoutInflater.from(getContext()).inflate(R.layout.trade_edit_selecter, this);
        mEditText = (EditText) findViewById(R.id.edittext);
        mEditTextColor = mEditText.getTextColors();
        mImageView = (ImageView) findViewById(R.id.btn_select);
        mImageView.setImageResource(R.drawable.trade_dropdown);
        OnClickListener open = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count is 0 when dataList is null or empty, so taps do nothing. This also
                // keeps openList from reading a null list.
                if (mAdapter.getCount() == 0) return;
                // A tap on the field or the button while the popup shows closes it instead of
                // reopening it.
                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                } else {
                    openList();
                }
            }
        };
        mImageView.setOnClickListener(open);
        mEditText.setOnClickListener(open);
        // The popup content is inflated once and reused. The PopupWindow itself is made in
        // openList, because its width needs this view's measured width.
        mPopupView = LayoutInflater.from(getContext()).inflate(R.layout.dropdown_edittext_popup, null);
        mListView = (ListView) mPopupView.findViewById(R.id.dropdown_listview);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Closes the popup before select, so the listener runs with the list already gone.
                if (mPopupWindow != null) mPopupWindow.dismiss();
                select(position);
            }
        });
    }

    private void openList() {
        if (mOnPopShowListener != null) mOnPopShowListener.onPopShow();
        if (!TextUtils.isEmpty(mDialogTitle)) {
            new AlertDialog.Builder(getContext())
                    .setTitle(mDialogTitle)
                    .setSingleChoiceItems(dataList.toArray(new String[0]), mCurrentPosition, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            select(which);
                        }
                    })
                    .show();
            return;
        }
        // Created on first open only, so its width is getWidth() at that moment, and a later
        // resize of this view does not reach it. The true flag makes the popup focusable.
        if (mPopupWindow == null) {
            mPopupWindow = new PopupWindow(mPopupView, getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
            mPopupWindow.setOutsideTouchable(true);
            // The background is set together with outside touch so that a touch outside closes the
            // popup.
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        mPopupWindow.showAsDropDown(this);
    }

    /** A pick of the user: the listener hears of it only when the position changes. */
    private void select(int position) {
        String item = dataList.get(position);
        mEditText.setText(item);
        // Computed before mCurrentPosition is overwritten. If 2 is shown, picking 2 rewrites the
        // text and reports nothing. Picking 3 then reports ("item", 3).
        boolean changed = position != mCurrentPosition;
        mCurrentPosition = position;
        if (changed && mOnItemChangeListener != null) {
            // Moves only when a listener exists. Without one, realPosition keeps its older value
            // while mCurrentPosition follows the pick.
            realPosition = position;
            mOnItemChangeListener.onItemChange(item, position);
        }
    }

    /**
     * Replaces the list and shows the entry at position; the listener hears of it only when
     * isTriggered. A null or empty list clears the field.
     */
    public void setDropDownListData(ArrayList<String> list, int position, boolean isTriggered) {
        // The caller's list is stored as given and read by the adapter and by select.
        dataList = list;
        if (list == null || list.isEmpty()) {
            mEditText.setText("");
            mCurrentPosition = -1;
            realPosition = -1;
        } else {
            mImageView.setVisibility(VISIBLE);
            // Out-of-range positions fall back to the first entry. With 3 entries, 5 becomes 0 and
            // so does -1.
            if (position < 0 || position >= list.size()) position = 0;
            mCurrentPosition = position;
            realPosition = position;
            mEditText.setText(list.get(position));
            // Unlike select, this reports even when the position equals the one shown before.
            if (isTriggered && mOnItemChangeListener != null) {
                mOnItemChangeListener.onItemChange(list.get(position), position);
            }
        }
        mAdapter.notifyDataSetChanged();
        // Closes an open popup so it does not keep showing rows of the replaced list.
        if (mPopupWindow != null && mPopupWindow.isShowing()) mPopupWindow.dismiss();
    }

    public void setDialogTitle(String title) {
        mDialogTitle = title;
    }

    /** A field that can't be typed in still opens its list. */
    public void setEditable(boolean editable) {
        // With focus off the keyboard does not open. The click listener set in init still opens
        // the list.
        mEditText.setFocusable(editable);
        mEditText.setFocusableInTouchMode(editable);
        mEditText.setCursorVisible(editable);
        if (editable) {
            mEditText.setTextColor(mEditTextColor);
        } else {
            // A single colour replaces the state list, so the text no longer changes colour with
            // the field's state.
            mEditText.setTextColor(mEditTextColor.getDefaultColor());
        }
    }

    public void setOnItemChangeListener(OnItemChangeListener listener) {
        mOnItemChangeListener = listener;
    }

    public void setOnPopShowListener(OnPopShowListener listener) {
        mOnPopShowListener = listener;
    }

    /** Whether the entries of the list carry a delete mark. */
    public void setCanDelItem(boolean canDel) {
        // Rebinds the visible rows so each delete mark picks up the new visibility.
        mCanDelItem = canDel;
        mAdapter.notifyDataSetChanged();
    }

    public void setOnListItemImageClickListener(OnListItemImageClickListener listener) {
        mOnListItemImageClickListener = listener;
    }

    public void setTransformationMethod(android.text.method.TransformationMethod method) {
        mEditText.setTransformationMethod(method);
    }

    /** Empties the field; the list stays. */
    public void clearCurrentText() {
        mEditText.setText("");
        // realPosition is kept, so getRealPosition still gives the last reported value. Because
        // mCurrentPosition is -1, any later pick counts as a change.
        mCurrentPosition = -1;
    }

    /** Drops the list and empties the field. */
    public void clearData() {
        // With dataList null the adapter count becomes 0, so taps no longer open anything.
        dataList = null;
        mAdapter.notifyDataSetChanged();
        clearCurrentText();
    }

    public EditText getMEditText() {
        return mEditText;
    }

    public String getCurrentItem() {
        // Reads the field, which may hold typed text rather than a list entry when the field is
        // editable.
        return mEditText.getText().toString();
    }

    public ArrayList<String> getDataList() {
        return dataList;
    }

    public int getSelectedItemPosition() {
        return mCurrentPosition;
    }

    public int getRealPosition() {
        return realPosition;
    }

    private class MyListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return dataList == null ? 0 : dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused, so every part of a row is set again below.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.dropdown_list_item, parent, false);
            }
            TextView text = (TextView) convertView.findViewById(R.id.text);
            text.setText(dataList.get(position));
            View image = convertView.findViewById(R.id.image);
            // The row layout may lack the image. Such rows show text only.
            if (image != null) {
                image.setVisibility(mCanDelItem ? VISIBLE : GONE);
                // The item is captured at bind time. A recycled row gets a new listener, so it
                // reports the entry it now shows.
                final String item = dataList.get(position);
                image.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnListItemImageClickListener != null) mOnListItemImageClickListener.onItemImageClick(item);
                        // The listener runs first and the popup closes after. The list itself is
                        // not changed here.
                        if (mPopupWindow != null && mPopupWindow.isShowing()) mPopupWindow.dismiss();
                    }
                });
            }
            return convertView;
        }
    }
}

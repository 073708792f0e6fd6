/*
 * A composite control that shows one line of text with an arrow button, and opens a popup list of
 * strings under itself when the arrow is tapped. The caller supplies the strings and the starting
 * index through setDropDownListData, which stores the list, shows that item and can notify the
 * item-change listener. Picking a row copies its text into the view, closes the popup, fires the
 * listener only if the index changed, and records the new index. The adapter, click handlers and
 * setters all share dataList, mCurrentPosition and mPopupWindow, so clearing or replacing the list
 * changes what the popup shows.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

public class DropDownEditTextView3 extends RelativeLayout {

    /**
     * Called when the user picks a row whose index differs from the stored one, and from
     * setDropDownListData when isCallback is true.
     */
    public interface OnItemChangeListener {
        void onItemChanged(String text, int position);
    }

    public interface AddTextChangedListener {
    }

    /**
     * Keeps no list of its own and reads the outer dataList on every call, so replacing or
     * clearing that list changes what the rows show.
     */
    public class MyListAdapter extends BaseAdapter {

        class ViewHolder {
            TextView textView;
            ImageView imageView;
        }

        @Override
        public int getCount() {
            // A null list and an empty list both count as zero rows, so the arrow click and
            // openPopupWindow then do nothing.
            if (DropDownEditTextView3.this.dataList == null || DropDownEditTextView3.this.dataList.size() < 1) {
                return 0;
            }
            return DropDownEditTextView3.this.dataList.size();
        }

        @Override
        public Object getItem(int position) {
            if (DropDownEditTextView3.this.dataList == null || DropDownEditTextView3.this.dataList.size() < 1) {
                return null;
            }
            return DropDownEditTextView3.this.dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates a row only when no recycled view is offered, and stores the looked-up
            // children in the tag so later binds skip findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(DropDownEditTextView3.this.mContext).inflate(R.layout.dropdown_list_item, null);
                holder = new ViewHolder();
                holder.textView = (TextView) convertView.findViewById(R.id.text);
                holder.imageView = (ImageView) convertView.findViewById(R.id.image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.textView.setText((String) DropDownEditTextView3.this.dataList.get(position));
            // mCanDel is read at bind time, so setCanDelItem affects only rows bound after it is
            // called.
            if (DropDownEditTextView3.this.mCanDel) {
                holder.imageView.setVisibility(VISIBLE);
            } else {
                holder.imageView.setVisibility(GONE);
            }
            // A new listener is set on each bind so that it captures this bind's position, which
            // keeps recycled rows reporting their current item.
            holder.imageView.setOnClickListener(new OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    if (DropDownEditTextView3.this.mOnListItemImageClickListener != null) {
                        DropDownEditTextView3.this.mOnListItemImageClickListener.onItemImageClick((String) DropDownEditTextView3.this.dataList.get(position));
                    }
                    // After the row's text is reported, the popup closes. The list itself is not
                    // changed here.
                    if (DropDownEditTextView3.this.mPopupWindow != null && DropDownEditTextView3.this.mPopupWindow.isShowing()) {
                        DropDownEditTextView3.this.mPopupWindow.dismiss();
                    }
                }
            });
            return convertView;
        }
    }

    /**
     * Receives the text of the row whose image was tapped. It is only called when mCanDel has made
     * that image visible.
     */
    public interface OnListItemImageClickListener {
        void onItemImageClick(String text);
    }

    private Context mContext;
    private RelativeLayout mRl;
    private CustomTextView mTextView;
    private ImageView mImageView;
    private MyListAdapter mMyListAdapter;
    private ListView listView;
    private View mPopupView;
    private PopupWindow mPopupWindow = null;
    /**
     * -1 means nothing is selected. The clear methods reset it to -1, while a pick and
     * setDropDownListData store a real index.
     */
    private int mCurrentPosition = -1;
    private ArrayList<String> dataList = null;
    OnItemChangeListener mOnItemChangeListener;
    OnListItemImageClickListener mOnListItemImageClickListener;
    AddTextChangedListener mAddTextChangedListener;
    private ColorStateList mEditTextColor;
    boolean mCanDel = false;

    public DropDownEditTextView3(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public DropDownEditTextView3(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public DropDownEditTextView3(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    /**
     * The layout must be inflated into this view before the findViewById calls. mEditTextColor is
     * captured before any setTextColor so that setEditable(true) can restore the full colour state
     * list.
     */
    private void init() {
        ((LayoutInflater) getContext().getSystemService("layout_inflater")).inflate(R.layout.trade_edit_selecter3, this);
        mRl = (RelativeLayout) findViewById(R.id.rl);
        mTextView = (CustomTextView) findViewById(R.id.textView);
        mEditTextColor = mTextView.getTextColors();
        mImageView = (ImageView) findViewById(R.id.btn_select);
        mImageView.setImageResource(R.drawable.trade_dropdown);
        mImageView.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                // The arrow toggles the popup, but only while the list has rows. With zero rows a
                // tap does nothing.
                if (DropDownEditTextView3.this.mMyListAdapter.getCount() > 0) {
                    if (DropDownEditTextView3.this.mPopupWindow == null || !DropDownEditTextView3.this.mPopupWindow.isShowing()) {
                        DropDownEditTextView3.this.openPopupWindow();
                    } else {
                        DropDownEditTextView3.this.mPopupWindow.dismiss();
                    }
                }
            }
        });
        mMyListAdapter = new MyListAdapter();
        mPopupView = LayoutInflater.from(getContext()).inflate(R.layout.dropdown_edittext_popup, null);
        listView = (ListView) mPopupView.findViewById(R.id.dropdown_listview);
        listView.setAdapter(mMyListAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                String re = (String) DropDownEditTextView3.this.dataList.get(position);
                DropDownEditTextView3.this.mTextView.setText(re);
                if (DropDownEditTextView3.this.mPopupWindow != null) {
                    DropDownEditTextView3.this.mPopupWindow.dismiss();
                }
                // The listener fires only on a real change. For example, if mCurrentPosition is 2,
                // picking row 2 resets the text and closes the popup with no callback, while
                // picking row 3 calls onItemChanged(text, 3).
                if (!(DropDownEditTextView3.this.mOnItemChangeListener == null || position == DropDownEditTextView3.this.mCurrentPosition)) {
                    DropDownEditTextView3.this.mOnItemChangeListener.onItemChanged(re, position);
                }
                // This is updated after the callback, so a listener calling
                // getSelectedItemPosition still sees the previous index.
                DropDownEditTextView3.this.mCurrentPosition = position;
            }
        });
    }

    public void setNoFrame() {
        mRl.setBackgroundDrawable(getResources().getDrawable(R.drawable.dropdown_editview_bg2));
    }

    private void setCanDropDown(boolean isDrawable) {
        if (isDrawable) {
            mImageView.setVisibility(VISIBLE);
        } else {
            mImageView.setVisibility(GONE);
        }
    }

    private void openPopupWindow() {
        if (this.mPopupWindow == null) {
            // The popup is created once and reused. Its width is fixed at this view's width on the
            // first open, so a later resize does not change it. The height wraps the list
            // content. The final true makes the popup focusable, so it takes key and back events.
            this.mPopupWindow = new PopupWindow(this.mPopupView, getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
            this.mPopupWindow.setTouchable(true);
            this.mPopupWindow.setOutsideTouchable(true);
            this.mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // The popup is anchored below this view and is shown only when there are rows.
        if (this.mMyListAdapter.getCount() != 0) {
            this.mPopupWindow.showAsDropDown(this);
        }
    }

    /**
     * Stores the caller's list reference itself. For a non-empty list, position must be a valid
     * index, or get throws IndexOutOfBoundsException. For example, with ["A","B"], position 1 and
     * isCallback true, the text becomes "B", the index becomes 1 and the listener gets ("B", 1).
     */
    public void setDropDownListData(ArrayList<String> data, int position, boolean isCallback) {
        this.dataList = data;
        // An empty or null list clears the text and the selection but leaves the arrow's
        // visibility unchanged.
        if (data == null || data.size() == 0) {
            this.mTextView.setText("");
            this.mCurrentPosition = -1;
        } else {
            setCanDropDown(true);
            this.mCurrentPosition = position;
            String content = (String) data.get(position);
            this.mTextView.setText(content);
            if (!(this.mOnItemChangeListener == null || !isCallback)) {
                this.mOnItemChangeListener.onItemChanged((String) data.get(position), position);
            }
        }
        // An open popup is closed so that it does not keep showing rows bound from the old list.
        if (this.mPopupWindow != null && this.mPopupWindow.isShowing()) {
            this.mPopupWindow.dismiss();
        }
    }

    /**
     * Changes only the stored index and not the text. It decides whether the user's next pick
     * counts as a change for the listener.
     */
    public void setCurrentPositon(int number) {
        this.mCurrentPosition = number;
    }

    public void setCanDelItem(boolean isCanDel) {
        this.mCanDel = isCanDel;
    }

    public void setTransformationMethod(TransformationMethod method) {
        if (this.mTextView != null) {
            this.mTextView.setTransformationMethod(method);
        }
    }

    public void clearData() {
        this.dataList = null;
        this.mTextView.setText("");
        this.mCurrentPosition = -1;
    }

    public void setEditable(boolean enabled) {
        if (enabled) {
            // When enabled, the full state list is restored. When disabled, the text is pinned to
            // the default-state colour, so it does not switch to the disabled colour.
            this.mTextView.setTextColor(this.mEditTextColor);
        } else {
            this.mTextView.setTextColor(this.mEditTextColor.getDefaultColor());
        }
        this.mTextView.setEnabled(enabled);
    }

    /**
     * Shows free text and hides the arrow. The list and the stored index stay as they are, so
     * getSelectedItemPosition may not match the text shown.
     */
    public void setText(String str) {
        setCanDropDown(false);
        this.mTextView.setText(str);
    }

    /**
     * Unlike clearData, this keeps the list, so the arrow can still open the popup with the same
     * rows.
     */
    public void clearCurrentText() {
        this.mTextView.setText("");
        this.mCurrentPosition = -1;
    }

    public void setAddTextChangedListener(AddTextChangedListener addTextChangedListener) {
        this.mAddTextChangedListener = addTextChangedListener;
    }

    public void setOnItemChangeListener(OnItemChangeListener onItemChangeListener) {
        this.mOnItemChangeListener = onItemChangeListener;
    }

    public OnItemChangeListener getOnItemChangeListener() {
        return mOnItemChangeListener;
    }

    public void setOnListItemImageClickListener(OnListItemImageClickListener onListItemImageClickListener) {
        this.mOnListItemImageClickListener = onListItemImageClickListener;
    }

    /**
     * Returns the text currently shown, which may have come from setText rather than from the
     * list.
     */
    public String getCurrentItem() {
        return this.mTextView.getText().toString();
    }

    public ArrayList<String> getDataList() {
        return this.dataList;
    }

    /**
     * Returns -1 after either clear method or after an empty setDropDownListData.
     */
    public int getSelectedItemPosition() {
        return this.mCurrentPosition;
    }
}

/*
 * A text field paired with an arrow button that opens a popup list of string-array rows; picking a
 * row writes its first element into the field and can report the choice to a listener. Rows arrive
 * through setDropDownListData into dataList, which the inner adapter reads directly, and
 * setListViewParam then sizes the list from the adapter's rows. After layout, onAttachedToWindow
 * works out screen offsets that openPopupWindow uses to place the popup under this view, dimming
 * the current activity window while it shows. A dismiss listener undoes the dim and resets the
 * arrow icon. mCurrentPosition tracks the last selection, while realPosition changes only on data
 * loads, clears and reported item changes.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.push.PushManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

/**
 * 模拟交易下拉列表控件
 */
public class DropDownEditTextViewSimulate extends RelativeLayout {

    private Context mContext;
    private EditText mEditText;
    private ImageView mImageView;
    private PopupWindow mPopupWindow = null;
    private MyListAdapter mMyListAdapter;
    private View mPopupView;
    private ListView listView;

    /**
     * Distance from the right edge of the screen to this view's right edge, used with
     * Gravity.RIGHT; yoff is the screen y of this view's bottom edge. Both stay 0 until
     * onAttachedToWindow's posted task runs.
     */
    private int xoff;
    private int yoff;
    /**
     * -1 means nothing is selected; a click on the row equal to this index does not reach the item
     * change listener.
     */
    private int mCurrentPosition = -1;

    /**
     * Unlike mCurrentPosition, this is not touched by setCurrentPositon or clearCurrentText, nor
     * by clicks that the listener does not receive.
     */
    private int realPosition = -1;
    /**
     * Element 0 of each row is shown in the field and the list, element 1 as the row's
     * description.
     */
    private ArrayList<String[]> dataList = null;

    DropDownEditTextView.OnItemChangeListener mOnItemChangeListener;
    DropDownEditTextView.OnPopShowListener mOnPopShowListener;
    /**
     * Kept so setEditable can restore the full colour state list after collapsing it to one
     * colour.
     */
    private ColorStateList mEditTextColor;

    public DropDownEditTextViewSimulate(Context context) {
        this(context, null);
    }

    public DropDownEditTextViewSimulate(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DropDownEditTextViewSimulate(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    /**
     * The layout inflated into this view must contain edittext and btn_select; the popup content
     * is inflated separately with no parent and reused for every showing.
     */
    private void init() {
        LayoutInflater mInflater = (LayoutInflater) this.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.trade_edit_selecter_simulate, this);
        mEditText = (EditText) findViewById(R.id.edittext);
        mEditTextColor = mEditText.getTextColors();
        mImageView = (ImageView) findViewById(R.id.btn_select);
        mImageView.setImageResource(R.drawable.fold_arrow_down);
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                // The soft keyboard is hidden before the popup toggles.
                imm.hideSoftInputFromWindow(getWindowToken(), 0);

                // With no rows the button does nothing; the arrow points up while the popup is
                // open and down otherwise.
                if (mMyListAdapter.getCount() > 0) {
                    if (mPopupWindow != null && mPopupWindow.isShowing()) {
                        mImageView.setImageResource(R.drawable.fold_arrow_down);
                        mPopupWindow.dismiss();
                    } else {
                        mImageView.setImageResource(R.drawable.fold_arrow_up);
                        // Fires before openPopupWindow, so it still runs if showing the popup then
                        // fails inside its try block.
                        if (mOnPopShowListener != null)
                            mOnPopShowListener.onPopShow();
                        openPopupWindow();
                    }
                }
            }
        });

        mMyListAdapter = new MyListAdapter();
        mPopupView = LayoutInflater.from(getContext()).inflate(
                R.layout.dropdown_edittext_popup_simulate, null);
        listView = (ListView) mPopupView.findViewById(R.id.dropdown_listview);
        listView.setAdapter(mMyListAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                // Adapter rows map one-to-one onto dataList, so the clicked position indexes it
                // directly.
                String[] listText = dataList.get(position);
                String textString = listText[0];
                mEditText.setText(textString);

                if (mPopupWindow != null)
                    mPopupWindow.dismiss();
                // listener
                if (mOnItemChangeListener != null && position != mCurrentPosition) {
                    realPosition = position;
                    mOnItemChangeListener.onItemChange(textString, position);
                }
                mCurrentPosition = position;
            }
        });

    }

    public void setNoFrame() {
        setBackgroundDrawable(getResources().getDrawable(R.drawable.dropdown_editview_bg2));
    }

    /**
     * GONE removes the arrow from layout entirely; setText and clearData turn it off, and
     * non-empty data from setDropDownListData turns it back on.
     */
    private void setCanDropDown(boolean isTrue) {
        if (isTrue)
            mImageView.setVisibility(View.VISIBLE);
        else
            mImageView.setVisibility(View.GONE);
    }

    /**
     * Only the arrow button's clickable state changes; super is not called, so this layout's own
     * state is left as it was.
     */
    @Override
    public void setClickable(boolean isTrue) {
        if (isTrue)
            mImageView.setClickable(true);
        else
            mImageView.setClickable(false);
    }

    /**
     * Zero or negative sizes are ignored; TextView.setTextSize with one argument treats the value
     * as sp.
     */
    public void setEditTextSize(int sp) {
        if (sp > 0) {
            mEditText.setTextSize(sp);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Posting defers the work until after layout, when size and screen location are real.
        // Example: screen width 1080, view at x 40 with width 1000 gives xoff 40; top at y 300
        // with height 120 gives yoff 420.
        post(new Runnable() {
            @Override
            public void run() {
                if (mEditText.getVisibility() != View.VISIBLE) {
                    mEditText.setVisibility(View.VISIBLE);
                }
                int[] location = new int[2];
                getLocationOnScreen(location);

                xoff = AppSettings2.getInstance().getScreenWidth() - location[0] - getWidth();

                yoff = location[1] + getHeight();
            }
        });
    }

    private void openPopupWindow() {
        // Built once and reused; the true argument makes the popup focusable, and outside touches
        // with a background set let a tap elsewhere dismiss it.
        if (mPopupWindow == null) {
            mPopupWindow = new PopupWindow(mPopupView, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            mPopupWindow.setTouchable(true);
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Runs on every dismissal (item click, outside tap, new data), so the window
                    // returns to full opacity whichever path closes the popup.
                    WindowManager.LayoutParams lp = PushManager.getInstance().getCurrentActivity().getWindow().getAttributes();
                    lp.alpha = 1.0f;
                    PushManager.getInstance().getCurrentActivity().getWindow().setAttributes(lp);
                    mImageView.setImageResource(R.drawable.fold_arrow_down);
                }
            });
        }
        // Checked after creation, so the popup object exists even when nothing is shown.
        if (mMyListAdapter.getCount() == 0)
            return;

        try {
            // Dims the activity window to 0.6; an exception from the activity lookup or from
            // showing is printed and the popup stays hidden.
            WindowManager.LayoutParams lp = PushManager.getInstance().getCurrentActivity().getWindow()
                    .getAttributes();
            lp.alpha = 0.6f;
            PushManager.getInstance().getCurrentActivity().getWindow().setAttributes(lp);
            mMyListAdapter.notifyDataSetChanged();
            mPopupWindow.showAtLocation(this, Gravity.RIGHT | Gravity.TOP, xoff, yoff);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * firstSelect of -1 selects row 0; any other value must index into list. isTriggered decides
     * whether the listener hears about the initial selection.
     */
    public void setDropDownListData(ArrayList<String[]> list, int firstSelect, boolean isTriggered) {
        dataList = list;
        if (mEditText.getVisibility() != View.VISIBLE) {
            mEditText.setVisibility(View.VISIBLE);
        }
        // A null or empty list clears the text and both positions but leaves the arrow's
        // visibility unchanged.
        if (list == null || list.size() == 0) {
            mEditText.setText("");

            mCurrentPosition = -1;
            realPosition = -1;
        } else {
            if (firstSelect == -1)
                firstSelect = 0;
            setCanDropDown(true);
            realPosition = firstSelect;
            mCurrentPosition = firstSelect;
            String text = list.get(firstSelect)[0];
            mEditText.setText(text);

            // No same-position check here, so with isTriggered the listener always receives the
            // first-selected row.
            if (mOnItemChangeListener != null && isTriggered) {
                if (dataList != null && dataList.size() > 0 && mCurrentPosition != -1) {
                    String[] contentSelect = dataList.get(mCurrentPosition);
                    mOnItemChangeListener.onItemChange(contentSelect[0], mCurrentPosition);
                }
            }
        }

        // The list is resized for the new rows and an open popup is dismissed, so the next opening
        // shows the new data.
        setListViewParam();
        postInvalidate();
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * Example: three rows with a dip60 of 60 px give a height of 180 px; the width is the widest
     * row. No rows give zero height and width.
     */
    private void setListViewParam() {
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = getResources().getDimensionPixelSize(R.dimen.dip60) * mMyListAdapter.getCount();
        params.width = measureContentWidth(mMyListAdapter);
        listView.setLayoutParams(params);
    }

    /**
     * Each row is measured with UNSPECIFIED specs so it reports its natural width. One item view
     * is rebound for rows of the same view type, with a spare FrameLayout as parent; MyListAdapter
     * does not override getItemViewType, so every row reuses the same view.
     */
    private int measureContentWidth(MyListAdapter listAdapter) {
        int maxWidth = 0;
        int width = 0;
        View itemView = null;
        int itemType = 0;
        int widthMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        FrameLayout mFrameLayout = null;
        final int count = listAdapter.getCount();
        for (int i = 0; i < count; i++) {
            final int positionType = listAdapter.getItemViewType(i);
            if (positionType != itemType) {
                itemType = positionType;
                itemView = null;
            }
            if (mFrameLayout == null) {
                mFrameLayout = new FrameLayout(mContext);
            }
            itemView = listAdapter.getView(i, itemView, mFrameLayout);

            itemView.measure(widthMeasureSpec, heightMeasureSpec);
            width = itemView.getMeasuredWidth();

            if (width > maxWidth) {
                maxWidth = width;
            }
        }
        return maxWidth;
    }

    /*
     * 选中对应的item
     */
    public void setCurrentPositon(int currentPositon) {
        // Only the index changes; the text and realPosition stay, and a later click on this index
        // will not reach the listener.
        mCurrentPosition = currentPositon;
    }

    public void setTransformationMethod(TransformationMethod method) {
        if (mEditText != null) {
            mEditText.setTransformationMethod(method);
        }
    }

    /**
     * Unlike an empty list in setDropDownListData, this hides the arrow and leaves the list size
     * and any open popup as they are; the adapter count drops to 0.
     */
    public void clearData() {
        dataList = null;
        mEditText.setText("");
        setCanDropDown(false);

        mCurrentPosition = -1;
        realPosition = -1;
    }

    /**
     * When disabled, the default colour of the saved list is applied as a single colour, so the
     * field keeps its normal colour instead of a disabled one.
     */
    public void setEditable(boolean isEditable) {
        if (isEditable) {
            mEditText.setTextColor(mEditTextColor);
        } else {
            mEditText.setTextColor(mEditTextColor.getDefaultColor());
        }
        mEditText.setEnabled(isEditable);
    }

    /**
     * Shows free text without a list: the arrow is hidden, while dataList and both positions are
     * kept.
     */
    public void setText(String text) {
        if (mEditText.getVisibility() != View.VISIBLE) {
            mEditText.setVisibility(View.VISIBLE);
        }
        mEditText.setText(text);
        setCanDropDown(false);
    }

    /**
     * Keeps realPosition and the data.
     */
    public void clearCurrentText() {
        mEditText.setText("");
        mCurrentPosition = -1;
    }

    public void setOnItemChangeListener(DropDownEditTextView.OnItemChangeListener listener) {
        mOnItemChangeListener = listener;
    }

    public void setOnPopShowListener(DropDownEditTextView.OnPopShowListener l) {
        this.mOnPopShowListener = l;
    }

    /**
     * Returns whatever the field holds, which need not match a list row if the user typed into it.
     */
    public String getCurrentItem() {
        return mEditText.getText().toString();
    }

    public ArrayList<String[]> getDataList() {
        return dataList;
    }

    public int getRealPosition() {
        return realPosition;
    }

    public int getSelectedItemPosition() {
        return mCurrentPosition;// 对应的序号
    }

    /**
     * Reads the outer dataList on every call, so notifyDataSetChanged is enough to show replaced
     * rows; count is 0 for a null or empty list.
     */
    public class MyListAdapter extends BaseAdapter {
        class ViewHolder {
            public TextView textView;
            public TextView descView;
        }

        @Override
        public int getCount() {
            if (dataList != null && dataList.size() >= 1)
                return dataList.size();
            return 0;
        }

        @Override
        public Object getItem(int position) {
            if (dataList != null && dataList.size() >= 1)
                return dataList.get(position);
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // The view holder is built once per inflated view and stored as its tag, so recycled
            // views skip the id lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.dropdown_list_item_simulate,
                        null);
                holder = new ViewHolder();
                holder.textView = (TextView) convertView.findViewById(R.id.text);
                holder.descView = (TextView) convertView.findViewById(R.id.desc);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Each row needs at least two elements, since index 1 is read for the description.
            holder.textView.setText(dataList.get(position)[0]);
            holder.descView.setText(dataList.get(position)[1]);

            return convertView;
        }
    }
}

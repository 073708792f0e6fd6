/*
 * Shows a selected item's name in a row and lets the user pick another from a popup list of
 * GoldConfigBean entries. The data list is shared by the outer view and its inner adapter:
 * setDropDownListData replaces it and selects a default entry, and tapping a popup row selects
 * that entry. Either path updates the shown text, stock name, code and int flag, then notifies the
 * OnItemChangeListener. The popup is built on first open, and an arrow image switches between open
 * and close drawables as it shows and hides.
 */
package com.android.dazhihui.ui.screen.stock.gold.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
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
import com.android.dazhihui.ui.screen.stock.gold.bean.GoldConfigBean;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

/**
 * <p>
 * Description:下拉列表
 * </p>
 */

public class GoldDropDownTextView extends RelativeLayout {
    
    
    private View mDropDownMainView;
    private TextView mTextView;
    private ListView listView;
    private ImageView mImageView;
    private MyListAdapter mMyListAdapter;
    private Context mContext;
    private PopupWindow mPopupWindow;
    private View mPopupView;
    private View mRootView;
    private View mMainView;
    /**
     * Int flag of the current selection, read through isInt(); set from the selected bean's
     * isInt().
     */
    private boolean intType;
    
    public interface OnItemChangeListener {
        void onItemChanged(GoldConfigBean entity, int position);
    }

    public interface OnListItemImageClickListener {
        void onImageClick(String text);
    }

    OnItemChangeListener mOnItemChangeListener;
    OnListItemImageClickListener mOnListItemImageClickListener;
    private String code;
    private String stockName;
    /**
     * Index of the current selection in dataList, or -1 when the list was set empty or null.
     */
    private int mCurrentPosition = -1;
    private ArrayList<GoldConfigBean> dataList = null;//数据源
    /**
     * Shows the per-row image and its click handler in getView; false hides the image.
     */
    boolean mCanDel = false;
    
    
    public GoldDropDownTextView(Context context) {
        super(context);
        mContext = context;
        init();
    }
    
    public GoldDropDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }
    
    public GoldDropDownTextView(Context context, AttributeSet attrs,
                                int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }
    
   
    /**
     * Layout inflation must come before the findViewById calls, because the child views exist only
     * after the layout is attached to this view.
     */
    private void init() {
        mRootView = ((LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.gold_dropdown_textview_layout, this);
        mMainView = findViewById(R.id.rl_main);
        mTextView = (TextView) findViewById(R.id.tvText);
        mImageView = (ImageView) findViewById(R.id.iv_select);
        // Taps on the whole row toggle the popup, but only when the adapter has at least one row;
        // with no data a tap does nothing.
        mRootView.setOnClickListener(v -> {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            if (mMyListAdapter.getCount() > 0) {
                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                } else {
                    openPopupWindow();
                }
            }
        });

        //每个item的逻辑实现
        mMyListAdapter = new MyListAdapter();
        // The popup content is inflated once and reused by every PopupWindow opened later.
        mPopupView = LayoutInflater.from(getContext()).inflate(R.layout.dropdown_edittext_popup, null);
        mDropDownMainView = mPopupView.findViewById(R.id.ll_main);
        listView = (ListView) mPopupView.findViewById(R.id.dropdown_listview);
        listView.setAdapter(mMyListAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                mCurrentPosition = position;
                // Selecting a row updates the shown text, the stock name, the code and the int
                // flag together.
                String text = dataList.get(position).getName();
                setText(text);
                setStockCode(dataList.get(position).getId());
                // The int flag is not set by setText or setStockCode, so it is assigned here
                // directly.
                intType = dataList.get(position).isInt();
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                }
                if (mOnItemChangeListener != null) {
                    mOnItemChangeListener.onItemChanged(dataList.get(position), position);
                }
            }
        });
    }


    private void openPopupWindow() {
        if (mPopupWindow == null) {
            // Built lazily on first open, with a width taken from this view's width at that
            // moment; later opens reuse that width. The last argument makes the popup focusable.
            mPopupWindow = new PopupWindow(mPopupView, getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
            // Whenever the popup closes, from a row tap, an outside touch or setDropDownListData,
            // the arrow returns to the open image.
            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (mImageView != null) {
                        mImageView.setImageResource(R.drawable.gold_dropdown_open_img);
                    }
                }
            });
            mPopupWindow.setTouchable(true);
            mPopupWindow.setOutsideTouchable(true);
            //背景透明
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        }

        // Showing the close-arrow image only on a real show keeps the arrow consistent with the
        // popup's state.
        if (mMyListAdapter.getCount() != 0) {
            mPopupWindow.showAsDropDown(this);
            mImageView.setImageResource(R.drawable.gold_dropdown_close_img);
        }
    }

    /**
     * defaluSelect must be a valid index when the list is non-empty, or get() throws. An empty or
     * null list clears the text and position but leaves the previous code and int flag in place. A
     * popup that is already open is closed so it is not left showing old rows.
     */
    public void setDropDownListData(ArrayList<GoldConfigBean> data, int defaluSelect) {
        dataList = data;
        if (dataList != null && dataList.size() != 0) {
            mCurrentPosition = defaluSelect;
            String text = data.get(defaluSelect).getName();
            setText(text);
            intType = data.get(defaluSelect).isInt();
            setStockCode(data.get(defaluSelect).getId());
            // The listener also fires for the default selection, not just for a user tap.
            if (mOnItemChangeListener != null) {
                mOnItemChangeListener.onItemChanged(data.get(defaluSelect), defaluSelect);
            }
        } else {
            setText("");
            mCurrentPosition = -1;
        }

        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }


    /**
     * Keeps the stock name equal to the shown text, so getStockName returns the selected entry's
     * name.
     */
    public void setText(String text) {
        mTextView.setText(text);
        setStockName(text);
    }

    public void setStockCode(String code) {
        this.code = code;
    }

    public String getStockCode() {
        return code;
    }

    public void setStockName(String name) {
        this.stockName = name;
    }

    public String getStockName() {
        return stockName;
    }

    public boolean isInt() {
        return intType;
    }
    
    public void setOnItemChangeListener(OnItemChangeListener listener) {
        mOnItemChangeListener = listener;
    }

    public void setOnListItemImageClickListener(OnListItemImageClickListener listener) {
        mOnListItemImageClickListener = listener;
    }
    
    public class MyListAdapter extends BaseAdapter {
        
        @Override
        public int getCount() {
            // A null list and an empty list both report zero rows, which also stops the popup from
            // opening.
            if (dataList == null || dataList.size() < 1) {
                return 0;
            } else {
                return dataList.size();
            }
        }
        
        @Override
        public Object getItem(int position) {
            if (dataList == null || dataList.size() < 1) {
                return null;
            } else {
                return dataList.get(position);
            }
        }
        
        @Override
        public long getItemId(int position) {
            // Row ids are simply positions, not bean ids.
            return position;
        }
        
        class ViewHolder {
            TextView text;
            ImageView image;
        }
        
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Rows are recycled: a new row is inflated only when none is offered, and its child
            // views are cached in a ViewHolder tag.
            if (convertView == null) {
                // 获得ViewHolder对象
                holder = new ViewHolder();
                // 导入布局并赋值给convertview
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.dropdown_list_item, null);
                holder.text = (TextView) convertView.findViewById(R.id.text);
                holder.image = (ImageView) convertView.findViewById(R.id.image);
                // 为view设置标签
                convertView.setTag(holder);
            } else {
                // 取出holder
                holder = (ViewHolder) convertView.getTag();
            }
            // Row text joins name and id with no separator; for example name "A" and id "1" show
            // as "A1".
            holder.text.setText(dataList.get(position).getName() + dataList.get(position).getId());
            if (mCanDel) {
                holder.image.setVisibility(View.VISIBLE);
            } else {
                holder.image.setVisibility(View.GONE);
            }
            
            // A new handler is set each time the row is bound, so a recycled row reports its
            // current position. It passes the same joined name-plus-id string to the listener and
            // then closes the popup.
            holder.image.setOnClickListener(new OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    if (mOnListItemImageClickListener != null) {
                        mOnListItemImageClickListener
                                .onImageClick(dataList.get(position).getName() + dataList.get(position).getId());
                    }
                    if (mPopupWindow != null && mPopupWindow.isShowing()) {
                        mPopupWindow.dismiss();
                    }
                }
            });
            return convertView;
        }
        
        
    }
    
}

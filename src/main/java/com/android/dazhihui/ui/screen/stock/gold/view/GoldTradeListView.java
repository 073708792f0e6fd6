/*
 * Shows gold trade query rows as a table with a header row, a per-row colour, an optional checkbox
 * selection mode, a cancel button and a per-row pop-out menu with buy, sell and quote actions.
 * Callers call setHeaders, the flag setters and the listener setters, then setData. setData clears
 * and refills three parallel lists (row columns, row colours, check flags), and MyAdapter reads
 * them by row index. Clicks on a row reach MyClickListener and MyCheckedChangeListener, which
 * carry the row position, update the shared selection or menu state and call the caller's
 * listeners. Stopping a scroll at the bottom can ask the caller for the next page. setHeaders must
 * run before setData, because setData reads the sort style it stores.
 */
package com.android.dazhihui.ui.screen.stock.gold.view;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.stock.gold.bean.GoldDataHolder;
import com.android.dazhihui.util.Functions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

/**
 * 交易查询列表，撤单
 */
public class GoldTradeListView extends LinearLayout {

    private final String TAG = GoldTradeListView.class.getSimpleName();

    private LayoutInflater mInflater;
    private RelativeLayout mRl;
    private ImageView mImgNothing;
    private TextView mTextNothing;
    private ImageView mImgHeaderBuyOrSell;
    private CheckBox mCheckbox;
    private ListView mListView;
    private TextView mTvHeader1;
    private TextView mTvHeader2;
    private TextView mTvHeader3;
    private TextView mTvHeader4;
    private TextView mTvHeader5;

    private MyAdapter mMyAdapter;

    /**
     * These three lists are parallel: index i in each describes row i. setData appends to all
     * three in one loop, and clear empties all three, so their sizes stay equal.
     */
    private ArrayList<ArrayList<String>> mDataList;
    private ArrayList<Integer> mDataColorList;
    private ArrayList<Boolean> mDataCheckInfoList;

    //全选按钮的点击回调
    private OnListItemCheckChangeListener mOnListItemCheckChangeListener;

    /**
     * The sort style picks the column layout: style 1 has six header strings and six row columns,
     * style 2 has five, and style 3 shows no rows at all.
     */
    public final static int SORT_STYLE_1 = 1;
    public final static int SORT_STYLE_2 = 2;
    public final static int SORT_STYLE_3 = 3;

    /**
     * Sentinel for mFestMenuIndex meaning no row currently has its pop-out menu open.
     */
    private final int UNSELECT_FESTMENU = -1;

    /**
     * Fallback ARGB values only; setData replaces both with the app's colour resources before any
     * row is built.
     */
    private int COLOR_BLACK = 0xFF000000;
    private int COLOR_GRAY = 0xFF888888;
    private int mSortStyle = SORT_STYLE_1;
    /**
     * -1 means the total row count is unknown. In that case the bottom-of-list paging check relies
     * on hasMoreData instead of a count.
     */
    private int mTotalCount = -1;

    private boolean mShowBuySellFlag = false;
    private boolean mShowCancelButton = false;
    private boolean mNeedChooseListItemFlag = false;
    private boolean mShowFestMenuFlag = false;
    private boolean mIsHoldingStockListFlag = false;
    /**
     * Position of the row whose pop-out menu is open, or UNSELECT_FESTMENU. MyClickListener
     * updates it and getView reads it.
     */
    private int mFestMenuIndex = -1;

    //列表项条目点击的回调
    private OnListViewClickAndScrollEndListener mOnListViewClickAndScrollEndListener;

    //列表项中按钮的点击回调
    private OnButtonClickListener mOnButtonClick;

    //聚焦显示菜单条目点击的回调
    private OnListViewFestMenuClickListener mOnListViewFestMenuClickListener;

    /**
     * Detail records matched to rows by index. getChoosenItemList returns the entries whose row
     * check flag is set.
     */
    private Vector<Hashtable<String, String>> mDataDetailList = new Vector<>();

    //聚焦菜单跳转刷新
    Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mRl.invalidate();
        }
    };

    /**
     * Consulted only while mTotalCount is -1. clear sets it to true, so paging stays enabled until
     * a caller passes false.
     */
    private boolean hasMoreData;//翻页标志

    public GoldTradeListView(Context context) {
        super(context);
        initData(context);
    }

    public GoldTradeListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initData(context);
    }

    /**
     * Inflates the layout into this LinearLayout, caches its child views, creates the empty data
     * lists, and attaches the adapter and the paging scroll listener. Both constructors share this
     * setup.
     */
    private void initData(Context context) {
        setClickable(true);
        mInflater = LayoutInflater.from(context);
        mInflater.inflate(R.layout.gold_tradelistview_layout, this);

        mRl = (RelativeLayout) findViewById(R.id.rl);
        mImgNothing = (ImageView) findViewById(R.id.img_nothing);
        mTextNothing = (TextView) findViewById(R.id.tv_nothing);
        mImgHeaderBuyOrSell = (ImageView) findViewById(R.id.img_header_buyorsell);
        mCheckbox = (CheckBox) findViewById(R.id.checkbox);
        mListView = (ListView) findViewById(R.id.list);
        mTvHeader1 = (TextView) findViewById(R.id.tv_1);
        mTvHeader2 = (TextView) findViewById(R.id.tv_2);
        mTvHeader3 = (TextView) findViewById(R.id.tv_3);
        mTvHeader4 = (TextView) findViewById(R.id.tv_4);
        mTvHeader5 = (TextView) findViewById(R.id.tv_5);

        mDataList = new ArrayList<>();
        mDataColorList = new ArrayList<>();
        mDataCheckInfoList = new ArrayList<>();

        mMyAdapter = new MyAdapter();
        mListView.setAdapter(mMyAdapter);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) { // 当停止滚动时
                    // getCount includes any footer view, so this tests whether the last adapter
                    // position, footer included, is visible.
                    if (view.getLastVisiblePosition() == (view.getCount() - 1)) { // 判断滚动到底部
                        //向上翻页
                        if ((mTotalCount > 0) && ((view.getLastVisiblePosition() + 1) < mTotalCount)
                                || (mTotalCount == -1 && hasMoreData)) {

                            // The && binds tighter than ||. Example: mTotalCount 50 with the last
                            // visible position 19 gives 20 < 50, so the caller is asked for more.
                            // With mTotalCount -1, the answer depends only on hasMoreData.
                            if (mOnListViewClickAndScrollEndListener != null) {
                                mOnListViewClickAndScrollEndListener.onScrollEndListener();
                            }
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    /**
     * Resets the view to its unloaded state: the lists are empty, the total is unknown and paging
     * is allowed. The adapter is notified so the ListView drops its rows.
     */
    public void clear() {
        mDataColorList.clear();
        mDataList.clear();
        mDataCheckInfoList.clear();
        mTotalCount = -1;
        mMyAdapter.notifyDataSetChanged();
        mDataDetailList.clear();
        hasMoreData = true;
    }

    /**
     * Joins two header parts with a slash, skipping empty or null parts. Examples: ("Price","Qty")
     * gives "Price/Qty", ("","Qty") gives "Qty", and ("",null) gives "".
     */
    private String getShowSingleHeader(String str1, String str2) {
        if ((str1 == null || str1.length() == 0) && (str2 == null || str2.length() == 0)) {
            return "";
        }

        if (str1 != null && str1.length() != 0) {
            if (str2 != null && str2.length() != 0) {
                return str1 + "/" + str2;
            } else {
                return str1;
            }
        }
        return str2;
    }

    /**
     * 设置头部
     */
    public void setHeaders(String[] strs, int sortStyle) {
        // The style is stored even for style 3, and setData later uses it to decide how many
        // columns to render.
        mSortStyle = sortStyle;
        switch (sortStyle) {
            case SORT_STYLE_1://6列
                // Short or missing arrays are padded with "" up to six entries so the fixed
                // indexes below are in range. For example, four strings become those four plus two
                // blanks. Entries past the sixth are ignored.
                if (strs == null || strs.length == 0) {
                    strs = new String[]{"", "", "", "", "", ""};
                } else if (strs.length < 6) {
                    String[] copy = strs.clone();
                    strs = new String[6];
                    for (int i = 0; i < 6; i++) {
                        if (copy.length > i) {
                            strs[i] = copy[i];
                        } else {
                            strs[i] = "";
                        }
                    }
                }
                mTvHeader1.setText(getShowSingleHeader(strs[0], ""));
                mTvHeader2.setText(getShowSingleHeader(strs[1], ""));
                mTvHeader3.setText(getShowSingleHeader(strs[2], ""));
                mTvHeader4.setText(getShowSingleHeader(strs[3], ""));
                // The fifth header cell carries two labels, strs[4] and strs[5], joined by a
                // slash.
                mTvHeader5.setText(getShowSingleHeader(strs[4], strs[5]));
                break;
            case SORT_STYLE_2:
                // Same padding to five entries as style 1. Here the first header cell combines
                // strs[0] and strs[1].
                if (strs == null || strs.length == 0) {
                    strs = new String[]{"", "", "", "", ""};
                } else if (strs.length < 5) {
                    String[] copy = strs.clone();
                    strs = new String[5];
                    for (int i = 0; i < 5; i++) {
                        if (copy.length > i) {
                            strs[i] = copy[i];
                        } else {
                            strs[i] = "";
                        }
                    }
                }
                mTvHeader1.setText(getShowSingleHeader(strs[0], strs[1]));
                mTvHeader2.setText(Functions.nonNull(strs[2]));
                mTvHeader3.setText(Functions.nonNull(strs[3]));
                mTvHeader4.setText(Functions.nonNull(strs[4]));
                break;
            case SORT_STYLE_3:
                break;
            default:
                break;
        }
    }


    public void fling(int velocity) {
        // ListView.fling exists only from API 21 (Lollipop). On older devices the call does
        // nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mListView.fling(velocity);
        }
    }

    /**
     * A total of 0 shows the empty-state image and the given tip text.
     */
    public void setNoData(String tips) {
        setTotalCount(0, tips);
    }

    public void setData(GoldDataHolder holder) {
        setData(holder, null);
    }

    /**
     *  设置数据
     * @param vrFlag 用于区分买卖颜色
     */
    public void setData(GoldDataHolder holder, ArrayList<String> vrFlag) {
        // Starts from a cleared list and removes the footer, so each call replaces rather than
        // appends. The colours are re-read from resources here.
        clear();
        removeFooterView();
        COLOR_BLACK = getResources().getColor(R.color.simulation_black);
        COLOR_GRAY = getResources().getColor(R.color.simulation_gray);

        int count = 0;
        switch (mSortStyle) {
            case SORT_STYLE_1:
                count = 6;
                break;
            case SORT_STYLE_2:
                count = 5;
                break;
            case SORT_STYLE_3:
                count = 0;
                break;
        }
        // Style 3 leaves the list empty: clear has already run and no rows are added.
        if (count == 0) {
            return;
        }

        // The column count above only gates the early return. From here, count is the number of
        // rows in the holder.
        count = holder.getList().size();

        setTotalCount(count, null);

        int color;
        for (int i = 0; i < count; i++) {
            ArrayList<String> list = (ArrayList<String>) holder.getList().get(i);

            String vrString = "";
            // vrFlag is matched to rows by index. A shorter or null list gives "" for the
            // remaining rows, which handleColors colours black.
            if (vrFlag != null && vrFlag.size() > i) {
                vrString = vrFlag.get(i);
            }

            color = handleColors(list, vrString);
            mDataList.add(list);
            mDataColorList.add(color);
            mDataCheckInfoList.add(false);
        }
        mMyAdapter.notifyDataSetChanged();
    }

    public int getDataLength() {
        return mDataList.size();
    }

    /**
     * 获取被选中的条目
     */
    public ArrayList<Hashtable<String, String>> getChoosenItemList() {
        // Returns null when there are no rows or the row and flag lists differ in size. Otherwise
        // it collects the detail records whose index has its check flag set.
        if (mDataList == null || mDataList.size() == 0 || mDataCheckInfoList == null
                || mDataCheckInfoList.size() == 0 || mDataList.size() != mDataCheckInfoList.size()) {
            return null;
        }
        ArrayList<Hashtable<String, String>> list = new ArrayList<>();
        for (int i = 0; i < mDataDetailList.size(); i++) {
            if (mDataCheckInfoList.get(i)) {
                list.add(mDataDetailList.get(i));
            }
        }
        return list;
    }

    /**
     * A count of zero or less shows the empty-state image and text, with a null tip shown as "". A
     * positive count hides them. The value also feeds the paging test in the scroll listener.
     */
    public void setTotalCount(int count, String tips) {
        mTotalCount = count;

        if (mTotalCount <= 0) {
            mImgNothing.setVisibility(View.VISIBLE);
            mTextNothing.setVisibility(View.VISIBLE);
            mTextNothing.setText(tips == null ? "" : tips);
        } else {
            mImgNothing.setVisibility(View.GONE);
            mTextNothing.setVisibility(View.GONE);
        }
    }

    public void setHasMoreDataFlag(boolean hasMore) {
        hasMoreData = hasMore;
    }


    public void setShowBuySellFlag(boolean showBuySellFlag) {
        mShowBuySellFlag = showBuySellFlag;
        // Only hides the header image, keeping its space in the layout. Passing false does not
        // make it visible again.
        if (mShowBuySellFlag) {
            mImgHeaderBuyOrSell.setVisibility(INVISIBLE);
        }
    }

    public void setShowCannelButton(boolean showCancelButton) {
        mShowCancelButton = showCancelButton;
    }

    /**
     * Turning on selection mode hides the header checkbox with INVISIBLE. The listener is stored
     * whether or not the mode is enabled.
     */
    public void setNeedChooseListItemFlag(boolean needChooseListItemFlag, OnListItemCheckChangeListener listener) {
        mNeedChooseListItemFlag = needChooseListItemFlag;
        if (mNeedChooseListItemFlag) {
            mCheckbox.setVisibility(INVISIBLE);
        }
        mOnListItemCheckChangeListener = listener;
    }

    public void setShowFestMenuFlag(boolean showFestMenuFlag) {
        mShowFestMenuFlag = showFestMenuFlag;
    }

    public void setOnListViewFestMenuClickListener(OnListViewFestMenuClickListener onListViewFestMenuClickListener) {
        mOnListViewFestMenuClickListener = onListViewFestMenuClickListener;
    }

    public void setHoldingStockListFlag(boolean isHoldingStockListFlag) {
        mIsHoldingStockListFlag = isHoldingStockListFlag;
    }

    public void setOnButtonClick(OnButtonClickListener onButtonClick) {
        this.mOnButtonClick = onButtonClick;
    }

    public void setOnListViewClickAndScrollEndListener(OnListViewClickAndScrollEndListener listener) {
        mOnListViewClickAndScrollEndListener = listener;
    }


    public interface OnListItemCheckChangeListener {
        void onAllCheckChanged(boolean checked);
    }


    /**
     * 添加脚布局
     */
    public void addFooterView() {
        // Both footer methods use the single footer instance the adapter inflated, so adding it
        // twice or removing it when absent targets the same view.
        if (mListView != null && mMyAdapter != null) {
            mListView.addFooterView(mMyAdapter.getFooterView());
        }
    }

    /**
     * 移除脚布局
     */
    public void removeFooterView() {
        if (mListView != null && mMyAdapter != null) {
            mListView.removeFooterView(mMyAdapter.getFooterView());
        }
    }


    /**
     * 获取当前的颜色
     */
    private int handleColors(ArrayList<String> currentLine, String vrFlag) {
        // With the holding-list flag, colour comes from the sign of column 4: "12.5" gives red,
        // "-3" gives green, and "0" or an empty cell gives black. Without the flag, the buy/sell
        // code decides: "B" is red, "S" is green, and anything else is black.
        int color = COLOR_BLACK;
        if (mIsHoldingStockListFlag) {
            //持仓列表按下标为4的列的正负取色，正为红色，负为绿色
            String str = null;
            if (currentLine.size() >= 5) {
                str = currentLine.get(4);

                if (str != null && Functions.parseDouble(str) > 0.0d) {
                    color = getResources().getColor(R.color.simulation_red);
                } else if (str != null && Functions.parseDouble(str) < 0.0d) {
                    color = getResources().getColor(R.color.simulation_green);
                } else {
                    color = getResources().getColor(R.color.simulation_black);
                }
            } else {
                // Rows with fewer than five columns get plain opaque black without reading the
                // resource colour.
                return 0xFF000000;
            }
        } else {
            if (vrFlag.equals("B")) {//买
                color = getResources().getColor(R.color.simulation_red);
            } else if (vrFlag.equals("S")) {//卖
                color = getResources().getColor(R.color.simulation_green);
            } else {
                color = getResources().getColor(R.color.simulation_black);
            }
        }
        return color;
    }

    /**
     * 全部选中
     */
    public void chooseAll() {
        // Only takes effect in selection mode. It sets every flag and redraws, and getView then
        // restores each checkbox without firing its listener.
        if (mNeedChooseListItemFlag) {
            for (int i = 0; i < mDataCheckInfoList.size(); i++) {
                mDataCheckInfoList.set(i, true);
            }
            if (mMyAdapter != null) {
                mMyAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 全部不选中
     */
    public void clearChoice() {
        if (mNeedChooseListItemFlag) {
            for (int i = 0; i < mDataCheckInfoList.size(); i++) {
                mDataCheckInfoList.set(i, false);
            }
            if (mMyAdapter != null) {
                mMyAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Serves rows straight from mDataList. The footer view is inflated once in the constructor and
     * shared with addFooterView and removeFooterView.
     */
    class MyAdapter extends BaseAdapter {

        private View footView;

        public MyAdapter() {
            footView = mInflater.inflate(R.layout.trade_list_footer, null);
        }

        public View getFooterView() {
            return footView;
        }


        @Override
        public int getCount() {
            return mDataList.size();
        }

        @Override
        public Object getItem(int position) {
            return mDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            MyClickListener clickListener;
            MyCheckedChangeListener checkedChangeListener;
            // A new row view gets one MyClickListener and one MyCheckedChangeListener. They are
            // stored as keyed tags (keyed by the checkbox and menu view ids), next to the
            // ViewHolder in the default tag, so a recycled view can reuse them.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.gold_tradelistview_item_cc_layout, null);
                holder = new ViewHolder();
                holder.llContent = (LinearLayout) convertView.findViewById(R.id.ll_content);
                holder.text1 = (TextView) convertView.findViewById(R.id.tv_1);
                holder.text2 = (TextView) convertView.findViewById(R.id.tv_2);
                holder.text3 = (TextView) convertView.findViewById(R.id.tv_3);
                holder.text4 = (TextView) convertView.findViewById(R.id.tv_4);
                holder.text5 = (TextView) convertView.findViewById(R.id.tv_5);
                holder.text6 = (TextView) convertView.findViewById(R.id.tv_6);
                holder.btnAction = (Button) convertView.findViewById(R.id.btn_7);
                holder.imgBuySell = (ImageView) convertView.findViewById(R.id.img_buyorsell);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
                holder.llFestMenu = (LinearLayout) convertView.findViewById(R.id.ll_festmenu);
                holder.llFestBuy = (LinearLayout) convertView.findViewById(R.id.ll_festbuy);
                holder.llFestSell = (LinearLayout) convertView.findViewById(R.id.ll_festsell);
                holder.llFestHq = (LinearLayout) convertView.findViewById(R.id.ll_festhq);

                clickListener = new MyClickListener();
                holder.btnAction.setOnClickListener(clickListener);
                holder.llContent.setOnClickListener(clickListener);
                holder.llFestBuy.setOnClickListener(clickListener);
                holder.llFestSell.setOnClickListener(clickListener);
                holder.llFestHq.setOnClickListener(clickListener);

                checkedChangeListener = new MyCheckedChangeListener();
                holder.checkBox.setOnCheckedChangeListener(checkedChangeListener);

                convertView.setTag(holder.checkBox.getId(), checkedChangeListener);
                convertView.setTag(holder);
                convertView.setTag(holder.llFestMenu.getId(), clickListener);

            } else {
                holder = (ViewHolder) convertView.getTag();
                clickListener = (MyClickListener) convertView.getTag(holder.llFestMenu.getId());
                checkedChangeListener = (MyCheckedChangeListener) convertView.getTag(holder.checkBox.getId());
            }

            // Recycled views keep their listener objects, so the position is refreshed on every
            // bind. Clicks then report the row currently shown, not the row the view was first
            // created for.
            clickListener.setPosition(position);
            checkedChangeListener.setPosition(position);

            ArrayList<String> dataString = mDataList.get(position);
            Log.i(TAG, "list: " + dataString.toString());
            // Style 1 needs at least six columns. Only the fifth column uses the per-row colour
            // from handleColors; the others alternate black and gray.
            if (mSortStyle == SORT_STYLE_1 && dataString.size() >= 6) {
                holder.text1.setText(dataString.get(0));
                holder.text2.setText(dataString.get(1));
                holder.text3.setText(dataString.get(2));
                holder.text4.setText(dataString.get(3));
                holder.text5.setText(dataString.get(4));
                holder.text6.setText(dataString.get(5));

                holder.text1.setTextColor(COLOR_BLACK);
                holder.text2.setTextColor(COLOR_GRAY);
                holder.text3.setTextColor(COLOR_BLACK);
                holder.text4.setTextColor(COLOR_GRAY);
                holder.text5.setTextColor(mDataColorList.get(position));
                holder.text6.setTextColor(COLOR_GRAY);

                Log.i(TAG, "getView: setText mIsHoldingStockListFlag" + mIsHoldingStockListFlag);
            } else if (mSortStyle == SORT_STYLE_2 && dataString.size() >= 5) {
                holder.text1.setText(dataString.get(0).toString());
                holder.text2.setText(dataString.get(1).toString());
                holder.text3.setText(dataString.get(2).toString());
                holder.text5.setText(dataString.get(3).toString());

                holder.text1.setTextColor(mDataColorList.get(position));
                holder.text2.setTextColor(COLOR_BLACK);
                holder.text3.setTextColor(COLOR_BLACK);
                holder.text5.setTextColor(COLOR_BLACK);

                holder.text4.setVisibility(View.GONE);
                holder.text6.setVisibility(View.GONE);
            }
            boolean showBuySellFlag = mShowBuySellFlag;
            boolean needChooseListItemFlag = mNeedChooseListItemFlag;
            if (needChooseListItemFlag) {
                holder.checkBox.setVisibility(View.VISIBLE);
                // The listener is detached while the stored state is restored. Otherwise
                // setChecked on a recycled checkbox would fire onCheckedChanged and write a stale
                // flag at the new position.
                holder.checkBox.setOnCheckedChangeListener(null);
                holder.checkBox.setChecked(mDataCheckInfoList.get(position));
                holder.checkBox.setOnCheckedChangeListener(checkedChangeListener);
            }

            if (mShowFestMenuFlag) {
                // Only the row at mFestMenuIndex shows its menu. When menus are disabled, the menu
                // visibility is left as the layout sets it.
                if (mFestMenuIndex != UNSELECT_FESTMENU && position == mFestMenuIndex) {//当position为聚焦条目时，显示聚焦列表
                    holder.llFestMenu.setVisibility(View.VISIBLE);
                } else {
                    holder.llFestMenu.setVisibility(View.GONE);
                }
            }
            return convertView;
        }

        private class ViewHolder {
            LinearLayout llContent;
            TextView text1, text2, text3, text4, text5, text6;
            Button btnAction;
            ImageView imgBuySell;
            CheckBox checkBox;
            LinearLayout llFestMenu;
            LinearLayout llFestBuy;
            LinearLayout llFestSell;
            LinearLayout llFestHq;
        }
    }


    /**
     * One instance per row view handles the cancel button, the row body and the three menu
     * entries. Which one was clicked is told apart by view id.
     */
    class MyClickListener implements OnClickListener {

        int position;

        public void setPosition(int position) {
            this.position = position;
        }

        @SensorsDataInstrumented
        @Override
        public void onClick(View v) {
            // Reports the click to the Sensors Data analytics SDK before handling it.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            switch (v.getId()) {
                case R.id.btn_7://撤单
                    if (mOnButtonClick != null) {
                        mOnButtonClick.onButtonClick(position);
                    }
                    break;
                case R.id.ll_content://点击item切换是否选中
                    // In selection mode, a row tap toggles that row's flag directly. The header
                    // listener is notified only through MyCheckedChangeListener, which is detached
                    // while getView restores the checkboxes.
                    if (mNeedChooseListItemFlag) {
                        if (mDataCheckInfoList != null&&mDataCheckInfoList.size() > 0) {
                            if(mDataCheckInfoList.get(position)) {
                                mDataCheckInfoList.set(position, false);
                            }else{
                                mDataCheckInfoList.set(position, true);
                            }
                        }

                        mMyAdapter.notifyDataSetChanged();
                    } else {
                        // Without the pop-out menu, a row tap goes straight to the caller, and the
                        // break skips the menu toggle.
                        if (!mShowFestMenuFlag) {
                            if (mOnListViewClickAndScrollEndListener != null) {
                                mOnListViewClickAndScrollEndListener.onListViewClickListener(position, v);

                            }
                            break;
                        }
                        // The menu works as a toggle. For example, tapping row 3 opens it (index
                        // 3), tapping row 3 again closes it (-1), and tapping row 5 moves it to
                        // row 5.
                        if (mFestMenuIndex != position) {
                            //点击不是选择的条目，设置选择条目
                            mFestMenuIndex = position;
                        } else {
                            mFestMenuIndex = UNSELECT_FESTMENU;//点击选择条目将其置为初始值
                        }
                    }
                    break;
                case R.id.ll_festbuy:
                    if (mOnListViewFestMenuClickListener != null) {
                        mOnListViewFestMenuClickListener.onBuyClick(position);
                    }
                    break;
                case R.id.ll_festsell:
                    if (mOnListViewFestMenuClickListener != null) {
                        mOnListViewFestMenuClickListener.onSellClick(position);
                    }
                    break;
                case R.id.ll_festhq:
                    if (mOnListViewFestMenuClickListener != null) {
                        mOnListViewFestMenuClickListener.onHqClick(position);
                    }
                    break;
            }
            // Runs for every click id so the menu visibility and checkboxes redraw.
            mMyAdapter.notifyDataSetChanged();
            // When the last row's menu opens, the list is scrolled to select that row so the
            // expanded menu below it comes into view.
            if (mFestMenuIndex != UNSELECT_FESTMENU && mFestMenuIndex == (mDataList.size() - 1)) {//当聚焦项是最后一项时，刷新后设置到最后一列
                mListView.setSelection(mFestMenuIndex);
            }

            // When a tap on the last row leaves no menu open, the container is redrawn 100 ms
            // later through updateHandler.
            if (mFestMenuIndex == UNSELECT_FESTMENU && (position == mDataList.size() - 1)) {//当点击最后一项时，延时重绘整个布局
                updateHandler.sendEmptyMessageDelayed(0, 100);
            }
        }
    }

    /**
     * One instance per row view. It stores the user's check state for its row and tells the header
     * listener whether every row is now checked.
     */
    class MyCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
        int position;

        public void setPosition(int position) {
            this.position = position;
        }

        @SensorsDataInstrumented
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            mDataCheckInfoList.set(position, isChecked);

            if (mOnListItemCheckChangeListener != null) {
                // Unchecking any row means not all rows are checked, so false is sent without a
                // scan. Checking a row scans all flags. For example, with flags [true, true,
                // false], checking row 2 makes the scan find no false entry, so true is sent.
                if (!isChecked) {
                    mOnListItemCheckChangeListener.onAllCheckChanged(false);
                } else {
                    boolean checkAll = true;
                    for (int i = 0; i < mDataCheckInfoList.size(); i++) {
                        if (!mDataCheckInfoList.get(i)) {
                            checkAll = false;
                            break;
                        }
                    }
                    mOnListItemCheckChangeListener.onAllCheckChanged(checkAll);
                }
            }
        }
    }


    /**
     * 列表项条目点击的回调
     */
    public interface OnListViewClickAndScrollEndListener {
        /**
         * Called for row taps only when neither selection mode nor the pop-out menu is enabled.
         */
        void onListViewClickListener(int position, View view);

        /**
         * Called when scrolling stops at the bottom and the paging condition in the scroll
         * listener holds.
         */
        void onScrollEndListener();
    }

    /**
     * 列表项中按钮的点击回调
     */
    public interface OnButtonClickListener {
        /**
         * Receives the position of the row whose cancel-order button was pressed.
         */
        void onButtonClick(int position);
    }

    /**
     * 聚焦显示菜单条目点击的回调
     */
    public interface OnListViewFestMenuClickListener {
        /**
         * The three menu callbacks receive the position of the row whose pop-out menu entry was
         * tapped.
         */
        void onBuyClick(int position);

        void onSellClick(int position);

        void onHqClick(int position);//查看行情
    }
}

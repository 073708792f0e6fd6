/*
 * Shows a grid of eight fixed ranking labels on the market home page and keeps one of them
 * highlighted. The labels come from strs, and the LIST_ constants match their positions, so the
 * index passed to IndicatorIndexListener can be compared with those constants. Tapping a label
 * moves the highlight and notifies the listener. showSelectIndex moves the highlight from code
 * without calling the listener.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 新版行情首页 第二条指标数据 为：
 * 涨幅榜 跌幅榜 5分涨幅 资金流 换手率 量比 成交额 触及涨停
 */

public class HSSecondIndicatorLayout extends LinearLayout {


    /**
     * 涨幅
     */
    public static final int LIST_ZF = 0;
    /**
     * 跌幅 列表
     */
    public static final int LIST_DF = 1;
    /**
     * 5分涨幅
     */
    public static final int LIST_FIVEZDF = 2;
    /**
     * 资金流向 列表
     */
    public static final int LIST_FUND_FLOW = 3;
    /**
     * 换手排行 列表
     */
    public static final int LIST_HAND_OVER = 4;
    /**
     * 量比排行 列表
     */
    public static final int LIST_LB = 5;
    /**
     * 成交额 列表
     */
    public static final int LIST_CJE = 6;
    /**
     * 触及涨停状态列表
     */
    public static final int LIST_CJZT = 7;

    private Context mContext;
    private GridView gridView;
    private GridAdapter adapter;
    /**
     * Highlighted position; 0 (LIST_ZF) until a tap or showSelectIndex changes it.
     */
    private int selectPos = 0;
    private IndicatorIndexListener indicatorIndexInter;

    /**
     * This order must stay in step with the LIST_ constants, because positions are reported to the
     * listener as list ids.
     */
    String[] strs = {"涨幅榜", "跌幅榜", "5分涨幅", "资金流", "换手率", "量比","成交额","触及涨停"};

    public HSSecondIndicatorLayout(Context context) {
        this(context, null);
    }

    public HSSecondIndicatorLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HSSecondIndicatorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    private void init() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_hs_second_indicator, this);
        gridView = view.findViewById(R.id.gridview);
        adapter = new GridAdapter(getData());
        gridView.setAdapter(adapter);
    }

    private List<String> getData() {
        // Copied into an ArrayList, so the adapter's list is separate from the array.
        List<String> datas = new ArrayList<String>(Arrays.asList(strs));
        return datas;
    }


    /**
     * Only redraws the highlight and does not call the listener; a position outside 0 to 7 leaves
     * no cell highlighted.
     */
    public void showSelectIndex(int pos) {
        this.selectPos = pos;
        adapter.notifyDataSetChanged();
    }


    class GridAdapter extends BaseAdapter {

        List<String> datas;

        public GridAdapter(List<String> data) {
            this.datas = data;
        }

        @Override
        public int getCount() {
            return datas == null ? 0 : datas.size();
        }

        @Override
        public Object getItem(int i) {
            return datas == null ? null : datas.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            IndicatorItemViewHolder holder;
            if (view == null) {
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.hs_second_indicator_item, viewGroup, false);
                holder = new IndicatorItemViewHolder();
                holder.title = view.findViewById(R.id.name);
                holder.container = view.findViewById(R.id.layout);
                view.setTag(holder);
            } else {
                holder = (IndicatorItemViewHolder) view.getTag();
            }
            final String model = datas.get(position);
            // Both branches set the background and the text color, so a recycled cell does not
            // keep an old highlight.
            if (selectPos == position) {
                holder.title.setBackgroundResource(R.drawable.shape_hs_new_diagnose_market_bg);
                holder.title.setTextColor(mContext.getResources().getColor(R.color.gray33));
            } else {
                holder.title.setBackgroundResource(R.drawable.shape_hs_new_diagnose_market_bg_normal);
                holder.title.setTextColor(mContext.getResources().getColor(R.color.gray99));
            }

            // Cells are aligned as if each row holds four: positions 0 and 4 sit left, 3 and 7 sit
            // right, and the rest are centered.
            if (position % 4 == 0){
                holder.container.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            }else if ((position + 1) % 4 == 0){
                holder.container.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            }else {
                holder.container.setGravity(Gravity.CENTER);
            }

            holder.title.setText(model);
            // The click is set on the label rather than through a grid item listener, and each
            // bind attaches a fresh listener that captures the current position. The highlight
            // still updates when no listener is registered.
            holder.title.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    selectPos = position;
                    notifyDataSetChanged();
                    if (indicatorIndexInter != null) {
                        indicatorIndexInter.onIndexSelected(position);
                    }

                }
            });
            return view;
        }

        public void changeLookFace(ColorScheme lookFace) {
            notifyDataSetChanged();
        }

        class IndicatorItemViewHolder {
            TextView title;
            LinearLayout container;
        }
    }

    public void setIndicatorIndexInter(IndicatorIndexListener inter) {
        indicatorIndexInter = inter;
    }


    public interface IndicatorIndexListener {
        /**
         * Receives the tapped position, which matches one of the LIST_ constants.
         */
        void onIndexSelected(int pos);
    }
}

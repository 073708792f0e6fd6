/*
 * Shows a horizontal strip of menu tabs, one per FirstMenuItem, with the tab at selectedPosition
 * drawn highlighted. setData copies items into the list the adapter reads. Both a tap and
 * showSelectionTab rebind the tabs, ask CenterLayoutManager to smooth-scroll to the tab and report
 * the item to the TabSelectListener. changeLookface passes the scheme to the adapter and restyles
 * the background.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.MenuConfigVo;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class CenterIndicatorLayout extends LinearLayout{

    private RecyclerView mRecyclerView;
    private CenterIndicatorAdapter adapter;
    /**
     * Owned by this view. setData copies into it, so the caller's list can change afterwards
     * without affecting the strip.
     */
    private List<MenuConfigVo.FirstMenuItem> itemList = new ArrayList<>();
    private CenterLayoutManager centerLayoutManager;
    /**
     * Shared by the outer view and the adapter; it decides which tab is highlighted on each bind.
     */
    public int selectedPosition = 0;
    private TabSelectListener indicatorIndexInter;
    private LinearLayout ll_bg;

    private Context mContext;

    public CenterIndicatorLayout(Context context) {
        this(context, null);
    }

    public CenterIndicatorLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CenterIndicatorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    private void init() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.center_indicator_layout, this);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        ll_bg = view.findViewById(R.id.ll_bg);

        centerLayoutManager = new CenterLayoutManager(mContext, RecyclerView.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(centerLayoutManager);

        adapter = new CenterIndicatorAdapter(mContext, itemList);
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * list must not be null. Existing items are replaced, not merged.
     */
    public void setData(List<MenuConfigVo.FirstMenuItem> list){
        itemList.clear();
        itemList.addAll(list);
        adapter.notifyDataSetChanged();
    }

    /**
     * Sets the highlight before the scroll and the callback. The rebind happens on the next layout
     * pass, so it already sees the new value. The listener is called only when position is below
     * the list size, and it is called even if the tab was already selected, unlike with a tap.
     */
    public void showSelectionTab(int position){
        selectedPosition = position;
        adapter.notifyDataSetChanged();
        centerLayoutManager.smoothScrollToPosition(mRecyclerView,
                new RecyclerView.State(),position);
        if(indicatorIndexInter != null && itemList != null && itemList.size() > position){
            indicatorIndexInter.onTabSelected(itemList.get(position));
        }
    }

    public void changeLookface(ColorScheme lookface){
        adapter.changeLookface(lookface);
        // Any scheme other than white gets the dark header background.
        if(lookface == ColorScheme.WHITE){
            ll_bg.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }else{
            ll_bg.setBackgroundColor(mContext.getResources().getColor(R.color.theme_black_header_bg));
        }
    }

    public class CenterIndicatorAdapter extends RecyclerView.Adapter<ViewHolder>{

        /**
         * Theme used when binding; changeLookface updates it and rebinds.
         */
        private ColorScheme lookface = ColorScheme.BLACK;
        private Context context;
        private List<MenuConfigVo.FirstMenuItem> list;

        public CenterIndicatorAdapter(Context context, List<MenuConfigVo.FirstMenuItem> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.center_indicator_item,
                    parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            final MenuConfigVo.FirstMenuItem data = list.get(position);
            holder.tabTv.setText(data.fname);
            // Every attribute is set in both branches because recycled holders keep the last tab's
            // size, boldness and background. The selected tab is 16sp bold white text on a
            // drawable; others are 14sp with no background and a theme color.
            if(selectedPosition == position){
                holder.tabTv.setBackgroundResource(R.drawable.shape_center_indicator_item_bg);
                holder.tabTv.setTextColor(getResources().getColor(R.color.white));
                holder.tabTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                holder.tabTv.getPaint().setFakeBoldText(true);
            }else{
                holder.tabTv.setBackgroundResource(0);
                holder.tabTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                holder.tabTv.getPaint().setFakeBoldText(false);
                if(lookface == ColorScheme.WHITE){
                    holder.tabTv.setTextColor(getResources().getColor(R.color.gray55));
                }else{
                    holder.tabTv.setTextColor(context.getResources().getColor(R.color.theme_black_index_right_text));
                }
            }
            if(lookface == ColorScheme.WHITE){
                holder.divide.setBackgroundColor(context.getResources().getColor(R.color.color_e5e5e5));
            }else{
                holder.divide.setBackgroundColor(context.getResources().getColor(R.color.theme_black_selfstock_divider));
            }

            // The listener captures the bound position. setData rebinds everything, so captured
            // positions match the shown data.
            holder.tabTv.setOnClickListener(new OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    CenterIndicatorAdapter.this.notifyDataSetChanged();
                    centerLayoutManager.smoothScrollToPosition(mRecyclerView,
                            new RecyclerView.State(), position);
                    // Re-tapping the current tab only scrolls. selectedPosition moves only when a
                    // listener is set and the tab differs. The highlight still follows on the
                    // rebind requested above, because binding runs after this handler returns.
                    if(indicatorIndexInter!=null&&position!=selectedPosition){
                        indicatorIndexInter.onTabSelected(data);
                        selectedPosition = position;
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return list==null ? 0: list.size();
        }

        public void changeLookface(ColorScheme lookface){
            this.lookface = lookface;
            notifyDataSetChanged();
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        private TextView tabTv;
        private View divide;
        public ViewHolder(View itemView) {
            super(itemView);
            tabTv = itemView.findViewById(R.id.text);
            divide = itemView.findViewById(R.id.divide_line);
        }

    }

    public interface TabSelectListener{
        void onTabSelected(MenuConfigVo.FirstMenuItem itemVo);
    }

    public void setIndicatorIndexInter(TabSelectListener indicatorIndexInter) {
        this.indicatorIndexInter = indicatorIndexInter;
    }

    /**
     * index counts the currently laid-out children, not adapter positions. ViewGroup.getChildAt
     * returns null outside that range.
     */
    public View getItemViewByIndex(int index){
        return mRecyclerView.getChildAt(index);
    }
}

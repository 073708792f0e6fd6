/*
 * A horizontal strip of text tabs in a RecyclerView, with two alternative title rows, a
 * dismissible explanation banner and a bottom line above it. setChilds appends items to datas,
 * which is the same list the adapter reads. Tapping a tab records it in the adapter's
 * selectedPosition, passes its text to the IndicatorListener, rebinds every item and smoothly
 * scrolls to the tapped item. Each scroll-state change reports the first visible item's position
 * and left offset through onScrollChanged, and scrollToPosition takes such a pair back.
 * changeLookFace switches backgrounds and text colours between the white scheme and all other
 * schemes.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class USHKIndicatorLayout extends LinearLayout implements View.OnClickListener {
    /**
     * The flag is static, so dismissing the banner in one instance keeps it hidden in every
     * instance created afterwards. Instances that already exist are not changed, because init
     * reads the flag only once.
     */
    public static boolean isShowAHInfo = true;
    private IndicatorAdapter adapter;
    private View bottom_line;
    private CenterLayoutManager centerLayoutManager;
    private Context context;
    private List<IndicatorItem> datas;
    private TextView explain_tv;
    private IndicatorListener indexInter;
    private LinearLayout ll_bg;
    private ColorScheme mLookFace = ColorScheme.BLACK;
    private RecyclerView recyclerView;
    private LinearLayout rl_ah_title;
    private RelativeLayout rl_explain;
    private RelativeLayout rl_title;
    /**
     * When false, setType returns at once, so the title rows stay hidden after
     * setShowTitle(false).
     */
    private boolean showTitle = true;

    public interface IndicatorListener {
        void onScrollChanged(int itemLeft, int itemPosition);

        void onTextSelected(String text);
    }

    public USHKIndicatorLayout(Context context2) {
        this(context2, (AttributeSet) null);
    }

    public USHKIndicatorLayout(Context context2, AttributeSet attrs) {
        this(context2, attrs, 0);
    }

    public USHKIndicatorLayout(Context context2, AttributeSet attrs, int defStyleAttr) {
        super(context2, attrs, defStyleAttr);
        context = context2;
        init();
    }

    private void init() {
        // Inflating with this view as the root attaches the layout's children to this
        // LinearLayout, so header is this view and the lookups below search its children.
        View header = LayoutInflater.from(this.context).inflate(R.layout.market_new_uskh_header_indicator, this);
        ll_bg = (LinearLayout) header.findViewById(R.id.ll_bg);
        recyclerView = (RecyclerView) header.findViewById(R.id.recycler_view);
        rl_title = (RelativeLayout) header.findViewById(R.id.rl_title);
        rl_ah_title = (LinearLayout) header.findViewById(R.id.rl_ah_title);
        explain_tv = (TextView) header.findViewById(R.id.explain_tv);
        rl_explain = (RelativeLayout) header.findViewById(R.id.rl_explain);
        bottom_line = header.findViewById(R.id.bottom_line);
        header.findViewById(R.id.img_delete).setOnClickListener(this);
        if (!isShowAHInfo) {
            rl_explain.setVisibility(View.GONE);
        }
        // Orientation 0 is horizontal, and the list is not reversed. The casts to
        // LinearLayoutManager in getPositionAndOffset and scrollToPosition depend on this
        // manager's type.
        centerLayoutManager = new CenterLayoutManager(this.context, 0, false);
        recyclerView.setLayoutManager(centerLayoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // This reports on every scroll-state change, including the change to idle, so the
                // last report reflects where the strip stopped.
                if (recyclerView.getLayoutManager() != null) {
                    getPositionAndOffset();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // The adapter keeps a reference to this same list, so later additions only need
        // notifyDataSetChanged.
        datas = new ArrayList();
        adapter = new IndicatorAdapter(this.context, datas);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Items are appended and the list is never cleared, so a second call adds duplicates. code
     * must have at least as many entries as text, or code[i] throws an
     * ArrayIndexOutOfBoundsException.
     */
    public void setChilds(int[] code, String[] text) {
        for (int i = 0; i < text.length; i++) {
            IndicatorItem item = new IndicatorItem(code[i], text[i]);
            if (i == 0) {
                item.selected = 1;
            }
            datas.add(item);
        }
        adapter.notifyDataSetChanged();
    }

    public void setChilds(String[] text) {
        for (int i = 0; i < text.length; i++) {
            IndicatorItem item = new IndicatorItem(text[i]);
            if (i == 0) {
                item.selected = 1;
            }
            datas.add(item);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * This only moves the highlight. It does not call the listener or scroll, and pos is not
     * range-checked.
     */
    public void setSelected(int pos) {
        adapter.selectedPosition = pos;
        adapter.notifyDataSetChanged();
    }

    /**
     * "板块" hides both title rows, "AH股" shows only the AH row, and any other value, including
     * null, shows only the plain title row.
     */
    public void setType(String type) {
        if (!showTitle) {
            return;
        }
        if (!"板块".equals(type)) {
            if (!"AH股".equals(type)) {
                rl_title.setVisibility(View.VISIBLE);
                rl_ah_title.setVisibility(View.GONE);
                return;
            }
            rl_title.setVisibility(View.GONE);
            rl_ah_title.setVisibility(View.VISIBLE);
            return;
        }
        rl_title.setVisibility(View.GONE);
        rl_ah_title.setVisibility(View.GONE);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        // Closing the banner also clears the static flag, so later instances start with the banner
        // hidden.
        if (v.getId() == R.id.img_delete) {
            rl_explain.setVisibility(View.GONE);
            isShowAHInfo = false;
        }
    }

    /**
     * Child 0 is the first item laid out, and its left edge is negative when it is partly scrolled
     * off. When there are no children, the listener receives (0, 0).
     */
    private void getPositionAndOffset() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        View firstVisibleChildView = layoutManager.getChildAt(0);
        int itemPosition = 0;
        int itemLeft = 0;
        if (firstVisibleChildView != null) {
            itemLeft = firstVisibleChildView.getLeft();
            itemPosition = layoutManager.getPosition(firstVisibleChildView);
        }
        if (this.indexInter != null) {
            this.indexInter.onScrollChanged(itemLeft, itemPosition);
        }
    }

    public void hideBottomLine() {
        bottom_line.setVisibility(View.GONE);
    }

    /**
     * A negative index is ignored. Passing back the pair from onScrollChanged restores the same
     * scroll: (3, -25) puts item 3 with its left edge 25px before the start.
     */
    public void scrollToPosition(int index, int itemLeft) {
        if (recyclerView.getLayoutManager() != null) {
            if (index >= 0) {
                ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(index, itemLeft);
            }
        }
    }

    public void changeLookFace(ColorScheme lookFace) {
        mLookFace = lookFace;
        if (lookFace == ColorScheme.WHITE) {
            ll_bg.setBackgroundResource(R.drawable.theme_white_selfstock_item_bg);
            explain_tv.setTextColor(this.context.getResources().getColor(R.color.gray66));
            bottom_line.setBackgroundColor(this.context.getResources().getColor(R.color.theme_white_market_divider_line));
        } else {
            ll_bg.setBackgroundColor(this.context.getResources().getColor(R.color.theme_black_bottom_tab_bg));
            explain_tv.setTextColor(Color.parseColor("#8B9CB5"));
            bottom_line.setBackgroundColor(this.context.getResources().getColor(R.color.theme_black_market_divider_line));
        }
        // Tab colours are chosen in onBindViewHolder from mLookFace, so all items must be rebound
        // to pick up the new scheme.
        adapter.notifyDataSetChanged();
    }

    public void setIndexInter(IndicatorListener indexInter2) {
        indexInter = indexInter2;
    }

    /**
     * Passing true hides nothing and shows nothing. The title rows appear again only through a
     * later setType call, and the bottom line stays hidden.
     */
    public void setShowTitle(boolean show) {
        showTitle = show;
        if (!show) {
            rl_title.setVisibility(View.GONE);
            rl_ah_title.setVisibility(View.GONE);
            bottom_line.setVisibility(View.GONE);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tabTv;

        public ViewHolder(View itemView) {
            super(itemView);
            tabTv = (TextView) itemView.findViewById(R.id.text);
        }
    }

    public class IndicatorItem {
        public int code;
        public int selected;
        public String text;

        public IndicatorItem(int code2, String text2) {
            code = code2;
            text = text2;
        }

        public IndicatorItem(String text2) {
            text = text2;
        }
    }

    /**
     * Each item's text is shown in a TextView, and the colours depend on whether the item is at
     * selectedPosition and whether the scheme is white.
     */
    public class IndicatorAdapter extends RecyclerView.Adapter<ViewHolder> {
        private Context context;
        private List<IndicatorItem> list;
        public int selectedPosition = 0;

        public IndicatorAdapter(Context context2, List<IndicatorItem> items) {
            context = context2;
            list = items;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.market_index_indicator_textview, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // The item is read from the outer datas, while getItemCount uses list. Both refer to
            // the same list passed in by init.
            final IndicatorItem indicatorVo = (IndicatorItem) datas.get(position);
            holder.tabTv.setText(indicatorVo.text);
            if (selectedPosition != position) {
                if (mLookFace == ColorScheme.WHITE) {
                    holder.tabTv.setTextColor(Color.parseColor("#999999"));
                    holder.tabTv.setBackgroundResource(R.drawable.shape_ushk_indicator_text_selected_bg);
                } else {
                    holder.tabTv.setTextColor(Color.parseColor("#697689"));
                    holder.tabTv.setBackgroundResource(R.drawable.shape_ushk_indicator_text_black_bg);
                }
            } else if (mLookFace == ColorScheme.WHITE) {
                holder.tabTv.setTextColor(Color.parseColor("#333333"));
                holder.tabTv.setBackgroundResource(R.drawable.shape_ushk_indicator_text_bg);
            } else {
                holder.tabTv.setTextColor(Color.parseColor("#E3E9FF"));
                holder.tabTv.setBackgroundResource(R.drawable.shape_ushk_indicator_text_selected_black_bg);
            }
            // The click listener is set again on each bind and captures that bind's position.
            // Every selection change calls notifyDataSetChanged, which rebinds and refreshes the
            // captured positions.
            holder.tabTv.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    // The selection is updated before the listener runs, so a listener that reads
                    // selectedPosition already sees the tapped index.
                    IndicatorAdapter.this.selectedPosition = position;
                    if (USHKIndicatorLayout.this.indexInter != null) {
                        USHKIndicatorLayout.this.indexInter.onTextSelected(indicatorVo.text);
                    }
                    IndicatorAdapter.this.notifyDataSetChanged();
                    // A fresh RecyclerView.State is passed because no layout state is available
                    // inside a click handler.
                    USHKIndicatorLayout.this.centerLayoutManager.smoothScrollToPosition(USHKIndicatorLayout.this.recyclerView, new RecyclerView.State(), position);
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty, so the strip shows no items and never touches datas.
            return list == null ? 0 : list.size();
        }
    }
}

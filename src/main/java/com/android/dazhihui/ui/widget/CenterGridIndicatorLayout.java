/*
 * Shows a header with title rows, a dismissible explain row, a bottom line and a four-column grid
 * of selectable indicator labels. setChilds appends items to the list the adapter reads. The
 * adapter highlights the item at its selectedPosition and, on a tap, stores the tapped position,
 * rebinds and passes the label text to the IndexListener. Each scroll-state change sends the first
 * laid-out child's left edge and position to the same listener, and scrollToPosition takes such a
 * pair back. The static isShowAHInfo flag is cleared by the close button and keeps the explain row
 * hidden in instances built later.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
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

/**
 * RecyclerView+GridLayoutManager实现顶部Indicator效果
 */
public class CenterGridIndicatorLayout extends LinearLayout implements View.OnClickListener {

    private Context context;
    private RecyclerView recyclerView;
    private CenterLayoutManagerNew centerLayoutManager;
    private IndicatorAdapter adapter;
    /**
     * This is the same list object the adapter holds. Items are only appended to it, and the
     * adapter sees them after notifyDataSetChanged.
     */
    private List<IndicatorItem> datas;
    private RelativeLayout rl_title;
    private LinearLayout rl_ah_title;
    private TextView explain_tv;
    private RelativeLayout rl_explain;
    private View bottom_line;
    private LinearLayout ll_bg;
    private ColorScheme mLookFace = ColorScheme.BLACK;
    /**
     * When false, setType stops changing title visibility. It is set through setShowTitle.
     */
    private boolean showTitle = true;

    /**
     * Being static, one value is shared by every instance for the life of the process. Once the
     * close button clears it, each later init hides the explain row straight away.
     */
    public static boolean isShowAHInfo = true;

    public CenterGridIndicatorLayout(Context context) {
        this(context, null);
    }

    public CenterGridIndicatorLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CenterGridIndicatorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        View parent = LayoutInflater.from(context).inflate(R.layout.market_new_uskh_header_indicator, this);
        ll_bg = parent.findViewById(R.id.ll_bg);
        recyclerView = parent.findViewById(R.id.recycler_view);
        rl_title = parent.findViewById(R.id.rl_title);
        rl_ah_title = parent.findViewById(R.id.rl_ah_title);
        explain_tv = parent.findViewById(R.id.explain_tv);
        rl_explain = parent.findViewById(R.id.rl_explain);
        bottom_line = parent.findViewById(R.id.bottom_line);
        // The close icon routes to onClick below, which hides the explain row and clears the
        // shared flag.
        parent.findViewById(R.id.img_delete).setOnClickListener(this);
        // Reads the static flag, so a banner dismissed in another instance stays dismissed here.
        if (!isShowAHInfo) rl_explain.setVisibility(GONE);

        centerLayoutManager = new CenterLayoutManagerNew(context);
        recyclerView.setLayoutManager(centerLayoutManager);
        // Only the scroll-state callback does work. On every state change (dragging, settling,
        // idle) it reports the current first child and its offset; onScrolled adds nothing.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // getPositionAndOffset casts the layout manager, so the call is skipped when none
                // is set.
                if (recyclerView.getLayoutManager() != null) {
                    getPositionAndOffset();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // The list starts empty; items arrive only through setChilds.
        datas = new ArrayList<>();
        adapter = new IndicatorAdapter(context, datas);
        recyclerView.setAdapter(adapter);

    }

    /**
     * 设置指标名称和id
     *
     * @param indexIDs
     * @param indexNames
     */
    public void setChilds(int[] indexIDs, String[] indexNames) {
        // Appends one item per name and pairs names with IDs by index. indexIDs must be at least
        // as long as indexNames, or the loop throws ArrayIndexOutOfBoundsException. Calling it
        // twice adds the names again rather than replacing them, and empty arrays add nothing but
        // still trigger a rebind.
        for (int i = 0; i < indexNames.length; i++) {
            IndicatorItem indexVo = new IndicatorItem(indexIDs[i], indexNames[i]);
            // The first item gets selected = 1. The highlight the adapter draws comes from its own
            // selectedPosition, which also starts at 0.
            if (i == 0) {
                indexVo.selected = 1;
            }
            datas.add(indexVo);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 设置指标组内容
     *
     * @param indexNames
     */
    public void setChilds(String[] indexNames) {
        // Same as the other overload, but items carry only a label and their value stays 0.
        for (int i = 0; i < indexNames.length; i++) {
            IndicatorItem indexVo = new IndicatorItem(indexNames[i]);
            if (i == 0) {
                indexVo.selected = 1;
            }
            datas.add(indexVo);
        }
        adapter.notifyDataSetChanged();
    }


    /**
     * One grid label. text is shown and sent to onItemClick, value holds the optional ID, and
     * selected is 1 for the first item added in each setChilds call.
     */
    public class IndicatorItem {
        public String text;
        public int selected;
        public int value;

        public IndicatorItem(int value, String text) {
            this.value = value;
            this.text = text;
        }

        public IndicatorItem(String text) {
            this.text = text;
        }

    }

    /**
     * onPositionChanged receives the left pixel edge of the first laid-out grid child and that
     * child's adapter position, the same pair that scrollToPosition accepts back.
     */
    public interface IndexListener {
        void onItemClick(String itemName);

        void onPositionChanged(int leftmaginx, int itemposition);
    }

    /**
     * Acts only while showTitle is true. "板块" hides both title rows, "AH股" shows only the AH title
     * row, and any other name shows only the general title row. A null name throws
     * NullPointerException in the String switch.
     */
    public void setType(String name) {
        if (showTitle) {
            switch (name) {
                case "板块":
                    rl_title.setVisibility(GONE);
                    rl_ah_title.setVisibility(GONE);
                    break;
                case "AH股":
                    rl_title.setVisibility(GONE);
                    rl_ah_title.setVisibility(VISIBLE);
                    break;
                default:
                    rl_title.setVisibility(VISIBLE);
                    rl_ah_title.setVisibility(GONE);
                    break;
            }
        }
    }

    /**
     * Serves only the close icon. Besides hiding the row it clears the static flag, so later
     * instances start with the row hidden.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        if (v.getId() == R.id.img_delete) {
            rl_explain.setVisibility(GONE);
            isShowAHInfo = false;
        }
    }

    /**
     * Holds the label and the wrapping layout whose gravity places the label within its grid cell.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        LinearLayout layout;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            layout = itemView.findViewById(R.id.layout);
        }
    }

    public class IndicatorAdapter extends RecyclerView.Adapter<ViewHolder> {

        private Context context;
        private List<IndicatorItem> list;
        /**
         * Index of the highlighted label. It is set by taps and by setSelected and read on every
         * bind.
         */
        public int selectedPosition = 0;

        public IndicatorAdapter(Context context, List<IndicatorItem> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.hs_second_indicator_item,
                    parent, false);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final ViewHolder viewHolder, int position) {
            // Reads the outer datas list, which is the same object passed in as list.
            final IndicatorItem indicatorVo = datas.get(position);
            // Both branches set background and color because recycled holders keep the previous
            // item's styling.
            if (selectedPosition == position) {
                viewHolder.name.setBackgroundResource(R.drawable.shape_hs_new_diagnose_market_bg);
                viewHolder.name.setTextColor(getResources().getColor(R.color.gray33));
            } else {
                viewHolder.name.setBackgroundResource(R.drawable.shape_hs_new_diagnose_market_bg_normal);
                viewHolder.name.setTextColor(getResources().getColor(R.color.gray99));
            }
            // Aligns labels to their column in the four-span grid. Positions 0, 4 and 8 sit at the
            // left edge, 3, 7 and 11 at the right edge, and 1, 2, 5 and 6 are centred.
            if (position % 4 == 0) {   //左对齐
                viewHolder.layout.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            } else if ((position + 1) % 4 == 0) { //右对齐
                viewHolder.layout.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            } else {   //居中
                viewHolder.layout.setGravity(Gravity.CENTER);
            }
            viewHolder.name.setText(indicatorVo.text);
            viewHolder.name.setOnClickListener(new OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    // Uses the holder's adapter position at tap time rather than the bound
                    // position. notifyDataSetChanged rebinds every label, so the old highlight is
                    // cleared and the new one drawn.
                    selectedPosition = viewHolder.getAdapterPosition();
                    notifyDataSetChanged();
                    if (indexInter != null) {
                        indexInter.onItemClick(indicatorVo.text);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return list == null ? 0 : list.size();
        }
    }

    /**
     * 指标点击与滚动位置回调
     */
    private IndexListener indexInter;

    public void setIndexInter(IndexListener indexInter) {
        this.indexInter = indexInter;
    }

    /**
     * The cast to LinearLayoutManager holds because the grid manager extends it. getChildAt(0) is
     * the first laid-out child; with no children the listener gets 0 and 0. For example, a first
     * child starting 12 pixels left of the edge reports leftmargin -12.
     */
    private void getPositionAndOffset() {
        View topView = null;
        LinearLayoutManager mLinearLayoutManager = (LinearLayoutManager)
                recyclerView.getLayoutManager();
        topView = mLinearLayoutManager.getChildAt(0);
        int leftmargin = 0;
        int itemposition = 0;
        if (topView != null) {
            leftmargin = topView.getLeft();
            itemposition = mLinearLayoutManager.getPosition(topView);
        }
        if (indexInter != null) {
            indexInter.onPositionChanged(leftmargin, itemposition);
        }
    }

    public void hideBottomLine() {
        bottom_line.setVisibility(GONE);
    }

    /**
     * Negative positions are ignored. scrollToPositionWithOffset places the item's start offset
     * pixels from the list's start edge, so a pair saved from onPositionChanged restores that
     * placement.
     */
    public void scrollToPosition(int position, int offset) {
        if (recyclerView.getLayoutManager() == null) return;
        if (position >= 0) {
            LinearLayoutManager mLinearLayoutManager = (LinearLayoutManager)
                    recyclerView.getLayoutManager();
            mLinearLayoutManager.scrollToPositionWithOffset(position, offset);
        }
    }

    /**
     * Moves the highlight without calling the listener. A position outside the list leaves no
     * label highlighted.
     */
    public void setSelected(int position) {
        adapter.selectedPosition = position;
        adapter.notifyDataSetChanged();
    }

    /**
     * Restyles the background, explain text and bottom line for the white scheme, or for any other
     * scheme the black one, then rebinds the labels.
     */
    public void changeLookFace(ColorScheme colorScheme) {
        this.mLookFace = colorScheme;
        if (colorScheme == ColorScheme.WHITE) {
            ll_bg.setBackgroundResource(R.drawable.theme_white_selfstock_item_bg);
            explain_tv.setTextColor(context.getResources().getColor(R.color.gray66));
            bottom_line.setBackgroundColor(context.getResources().getColor(R.color.theme_white_market_divider_line));
        } else {
            ll_bg.setBackgroundResource(R.drawable.theme_black_selfstock_item_bg);
            explain_tv.setTextColor(Color.parseColor("#8B9CB5"));
            bottom_line.setBackgroundColor(context.getResources().getColor(R.color.theme_black_market_divider_line));
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Hiding is one-way. Passing true later only lets setType change the title rows again; it does
     * not show the bottom line.
     */
    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
        if (!showTitle) {
            rl_title.setVisibility(GONE);
            rl_ah_title.setVisibility(GONE);
            bottom_line.setVisibility(GONE);
        }
    }
}

/*
 * Fills a popup list that lets the user choose the indicator for one indicator slot, given by
 * position. Each row is a plain TextView; tapping an indicator row asks IndicatorManager.canSelect
 * for that slot and then closes the popup. When first is true an extra 编辑 row is appended at the
 * end. Tapping it closes the popup and calls changePortraitAndShowEditParamDialog through the
 * KChartContainer's holder chain.
 */
package com.android.dazhihui.ui.widget.kchart;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.stockchart.KChartContainer;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

public class LandscapeSelectParamAdapter extends RecyclerView.Adapter {

    /**
     * Index of the indicator slot this list edits; inside the holders, position means this field,
     * not the row.
     */
    private final int position;
    @NonNull
    private final List<IndicatorType> list;
    private final ColorScheme lookFace;
    private final PopupWindow window;
    private final KChartContainer kChartContainer;
    private final boolean first;

    /**
     * window may be null and is only dismissed when set, while the edit row needs kChartContainer
     * and its holder chain to be present.
     */
    public LandscapeSelectParamAdapter(@NonNull List<IndicatorType> list, int position, ColorScheme lookFace, PopupWindow window, KChartContainer kChartContainer, boolean first) {
        this.list = list;
        this.position = position;
        this.lookFace = lookFace;
        this.window = window;
        this.kChartContainer = kChartContainer;
        this.first = first;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView textView = new TextView(parent.getContext());
        textView.setTextSize(12.0f);
        textView.setGravity(Gravity.CENTER);
        int height = parent.getResources().getDimensionPixelOffset(R.dimen.dip30);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, height);
        textView.setLayoutParams(params);
        // View type 1 gets EditHolder, which uses the same plain TextView but with different click
        // and bind behaviour.
        if (viewType == 0) {
            return new Holder(textView);
        } else {
            return new EditHolder(textView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The edit row has no indicator, so it binds null; EditHolder extends Holder, so the cast
        // holds for both view types.
        IndicatorType data = (getItemViewType(position) == 0 ? list.get(position) : null);
        ((Holder) holder).bind(data);
    }

    @Override
    public int getItemCount() {
        // With first set, one extra row follows the indicators; for example, three indicators give
        // four rows, and the last one is the edit row.
        return first ? list.size() + 1 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A row past the end of the list is type 1, which only happens when first adds the extra
        // row.
        return position < list.size() ? 0 : 1;
    }

    private class Holder extends RecyclerView.ViewHolder {
        protected TextView tv;
        private IndicatorType param;

        Holder(View view) {
            super(view);
            tv = (TextView) view;
            view.setOnClickListener((v) -> {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                // Uses the slot index field, not the row position, so the chosen indicator goes to
                // the slot this popup was opened for.
                IndicatorManager.getInstance().canSelect(param, position);
                if (window != null) {
                    window.dismiss();
                }
            });
        }

        void bind(IndicatorType param) {
            tv.setText(param.label);
            // The row is selected when it holds the slot's current indicator, and the colour state
            // list then gives it the selected text colour.
            boolean isSelected = IndicatorManager.getInstance().getIndicator(position) == param;
            tv.setSelected(isSelected);
            int tvColorResource = lookFace == ColorScheme.WHITE ? R.color.text_select_param_land_white_style: R.color.text_select_param_land_black_style;
            tv.setTextColor(tv.getResources().getColorStateList(tvColorResource));
            this.param = param;
        }
    }

    private class EditHolder extends Holder {

        EditHolder(View view) {
            super(view);
            // Replaces the listener set in the Holder constructor, so tapping the edit row never
            // calls canSelect.
            view.setOnClickListener((v) -> {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                if (window != null) {
                    window.dismiss();
                }
                // The popup is dismissed before the edit dialog is requested through the
                // container's holder chain.
                kChartContainer.getHolder().getHolder().changePortraitAndShowEditParamDialog();
            });
        }

        @Override
        void bind(IndicatorType param) {
            // The edit row ignores the indicator it is given and is never shown as selected.
            tv.setSelected(false);
            tv.setText("编辑");
            int tvColorResource = lookFace == ColorScheme.WHITE ? R.color.text_select_param_land_white_style: R.color.text_select_param_land_black_style;
            tv.setTextColor(tv.getResources().getColorStateList(tvColorResource));
        }
    }
}

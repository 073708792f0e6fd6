/*
 * Supplies the grid of main-chart indicators shown in the parameter dialog. The constructor copies
 * and sorts all indicators from the IndicatorManager singleton and subscribes to its change
 * callback. getView recycles rows through NameHolder, whose bind highlights the row matching the
 * manager's current main indicator and shows the vip badge when IndicatorUtils reports the
 * indicator enabled. Tapping a row logs an analytics event keyed by indicator, then passes the
 * indicator and the fragment's current K-line container to IndicatorUtils.handleIndicatorClick.
 */
package com.android.dazhihui.ui.widget.kchart;

import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.stock.StockChartFragment;
import com.android.dazhihui.ui.widget.stockchart.KChartContainer;
import com.android.dazhihui.util.Functions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class SetMainParamAdapter extends BaseAdapter {

    private final List<IndicatorType> list;
    private final StockChartFragment fragment;
    private final ColorScheme lookFace;

    public SetMainParamAdapter(StockChartFragment fragment, ColorScheme lookFace) {
        this.fragment = fragment;
        this.lookFace = lookFace;
        IndicatorManager manager = IndicatorManager.getInstance();
        // The manager's collection is copied into a new ArrayList, so sorting here leaves the
        // manager's own collection unchanged. Every position used by getItem and getView indexes
        // this sorted copy.
        list = new ArrayList<>(manager.getAllIndicators());
        Collections.sort(list, new IndicatorComparator());
        // The listener is registered on the singleton and never removed; it holds this adapter
        // only weakly, so an adapter whose dialog has closed is not kept.
        final WeakReference<SetMainParamAdapter> adapterRef = new WeakReference<>(this);
        // Any change the manager reports re-binds the visible rows, which recomputes the
        // highlighted main indicator and the badge state.
        IndicatorManager.getInstance().addListener((hideIndicators, showIndicators) -> {
            SetMainParamAdapter adapter = adapterRef.get();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public IndicatorType getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NameHolder holder;
        // A row's NameHolder travels with the view as its tag. A new holder is created and tagged
        // only when the list has no view to recycle.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_kindex3, parent, false);
            holder = new NameHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (NameHolder) convertView.getTag();
        }
        holder.bind(getItem(position));
        return convertView;
    }

    /**
     * Per-row view holder that is also the row's click listener. index is replaced on every bind,
     * so a recycled row acts on the indicator it currently shows.
     */
    private class NameHolder implements View.OnClickListener {

        private TextView name;

        private ImageView vip;

        private IndicatorType index;

        private View itemView;

        private NameHolder(View itemView) {
            this.itemView = itemView;
            itemView.setOnClickListener(this);
            name = itemView.findViewById(R.id.name);
            vip = itemView.findViewById(R.id.vip);
        }

        public void bind(IndicatorType index) {
            name.setText(index.label);
            this.index = index;
            // Identity comparison works because IndicatorType is an enum (the switch in statistics
            // relies on this too). Only the row equal to the manager's main indicator gets the
            // selected colours.
            boolean isCheck = index == IndicatorManager.getInstance().getMainIndicator();
            Resources resources = name.getContext().getResources();
            if (lookFace == ColorScheme.WHITE) {
                if (isCheck) {
                    name.setTextColor(resources.getColor(R.color.white));
                    itemView.setBackgroundResource(R.color.white_style_blue);
                } else {
                    name.setTextColor(resources.getColor(R.color.white_style_text_black3));
                    itemView.setBackgroundColor(resources.getColor(R.color.white_style_white2));
                }
            } else {
                if (isCheck) {
                    itemView.setBackgroundResource(R.color.black_style_blue);
                    name.setTextColor(resources.getColor(R.color.white));
                } else {
                    itemView.setBackgroundResource(R.color.black_style_black7);
                    name.setTextColor(resources.getColor(R.color.black_style_text_gray3));
                }
            }
            // findViewById returns null when the inflated layout has no view with this id, so
            // badge handling is skipped in that case.
            if (vip != null) {
                if (IndicatorUtils.isEnabled(index)) {
                    vip.setVisibility(View.VISIBLE);
                } else {
                    vip.setVisibility(View.GONE);
                }
            }
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            // index is set only by bind, so a click that arrives before any bind does nothing.
            if (index == null) {
                return;
            }
            KChartContainer kChartContainer = fragment.getCurrentContainer().getKChartContainer();
            // The event is logged before the click is handled, so it is sent regardless of what
            // handleIndicatorClick changes.
            statistics(kChartContainer, index);
            IndicatorUtils.handleIndicatorClick(index, kChartContainer, null);
        }
    }

    /**
     * Maps the clicked indicator to an analytics event id and sends it with the current stock
     * code. A missing container or data model sends a null code. Indicators not listed keep -1,
     * which fails the > 0 check, so no event is sent for them.
     */
    private void statistics(KChartContainer kChartContainer, @NonNull IndicatorType index) {
        StockVo vo = null;
        if (kChartContainer != null) {
            vo = kChartContainer.getDataModel();
        }
        String stockCode = null;
        if (vo != null) {
            stockCode = vo.getCode();

        }
        int statisticsId = -1;
        switch (index) {
            case MA:
                statisticsId = 21659;
                break;
            case BS:
                statisticsId = 21661;
                break;
            case BOLL:
                statisticsId = 21660;
                break;
            case DXH:
                statisticsId = 21668;
                break;
            case BDW:
                statisticsId = 21664;
                break;
            case JZ:
                statisticsId = 21663;
                break;
            case YTTD:
                statisticsId = 21667;
                break;
            case ZJFZ:
                statisticsId = 21666;
                break;
            case HJTD:
                statisticsId = 21669;
                break;
            default:
                break;
        }
        if (statisticsId > 0) {
            Functions.statisticsUserAction(stockCode, statisticsId);
        }
    }

}

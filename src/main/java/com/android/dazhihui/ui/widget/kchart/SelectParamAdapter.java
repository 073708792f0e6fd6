/*
 * Lists the indicators available at one chart bar position in a popup and handles two taps per
 * row. The list is fetched once from IndicatorManager at construction. A row is marked selected
 * when it holds the same object as the manager's current indicator for that position. Tapping the
 * name records a usage event, passes the choice to IndicatorManager and hides the popup. Tapping
 * the info icon, shown only for SECOND_INDEX indicators, records a separate event and opens the
 * settings screen by label.
 */
package com.android.dazhihui.ui.widget.kchart;

import android.app.Activity;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.stock.StockChartFragment;
import com.android.dazhihui.ui.screen.stock.klineindicator.SettingKlineIndicator;
import com.android.dazhihui.util.Functions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

public class SelectParamAdapter extends RecyclerView.Adapter {
    /**
     * Taken once in the constructor; getItemCount and bind read it without fetching it again.
     */
    private final List<IndicatorType> list;
    /**
     * This is the chart bar position, not an adapter row; the onBindViewHolder parameter with the
     * same name is the row index.
     */
    private final int position;
    private final Popup dialog;

    private final ColorScheme lookFace;
    private final Activity activity;

    /**
     * Must be non-null, since both statistic methods read its stock without a check.
     */
    private final StockChartFragment fragment;

    public SelectParamAdapter(int position, Popup dialog, ColorScheme isBlack, Activity activity, StockChartFragment fragment) {
        this.position = position;
        this.dialog = dialog;
        this.lookFace = isBlack;
        this.activity = activity;
        this.fragment = fragment;
        list = IndicatorManager.getInstance().getIndicatorsAt(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_param, parent, false);
        return new SelectHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SelectHolder holder1 = (SelectHolder) holder;
        // Here position is the row index, which shadows the field.
        holder1.bind(list.get(position));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @SuppressWarnings("WeakerAccess")
    private class SelectHolder extends RecyclerView.ViewHolder {
        private TextView tv;
        private ImageView iv;

        /**
         * Set in bind and read by both click listeners, so a tap on a row not yet bound does
         * nothing.
         */
        private IndicatorType param;

        SelectHolder(View itemView) {
            super(itemView);

            tv = (TextView) itemView.findViewById(R.id.name);
            iv = (ImageView) itemView.findViewById(R.id.info);

            tv.setOnClickListener(v -> {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                if (param == null) {
                    return;
                }
                statisticSelect(param);
                // position here is the outer field, the bar position, not the row index.
                IndicatorManager.getInstance().canSelect(param, position);
                if (dialog != null && dialog.isShowing()) {
                    dialog.hide();
                }
            });

            // 跳转到指标设置界面
            iv.setOnClickListener(v -> {
                // Needs a non-null activity to start the settings screen; the indicator's label
                // selects which settings open.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                if (param == null || activity == null) {
                    return;
                }
                statisticInfoClick(param);
                // 跳转页面
                SettingKlineIndicator.gotoSetting(activity, param.label);
            });
        }

        void bind(IndicatorType param) {
            tv.setText(getDisplayText(param));
            this.param = param;
            // Compares by identity with the manager's current indicator at the bar position, so
            // only that exact object shows as selected.
            boolean selected = IndicatorManager.getInstance().getIndicator(position) == param;
            tv.setSelected(selected);

            iv.setVisibility(param.group == IndicatorType2.SECOND_INDEX ? View.VISIBLE : View.GONE);

            Resources resources = itemView.getResources();

            // Only BLACK gets the black selector and the darker icon tint; any other scheme, null
            // included, uses the white style.
            if (lookFace == ColorScheme.BLACK) {
                // 黑底
                tv.setBackgroundResource(R.drawable.selector_item_black);
                tv.setTextColor(resources.getColorStateList(R.color.text_select_param_black_style));
                // 黑底用的图标
                Functions.tintImageView(iv, 0xff6b7687);
            } else {
                // 白底
                tv.setBackgroundResource(R.drawable.selector_item_white);
                tv.setTextColor(resources.getColorStateList(R.color.text_select_param_white_style));
                Functions.tintImageView(iv, 0xff979797);
            }
        }
    }

    private static String getDisplayText(IndicatorType p) {
        // Only VOL gets extra display text; all others show their label.
        if (p == IndicatorType.VOL) {
            return "VOL(成交量)";
        }

        return p.label;
    }

    /**
     * Maps each listed indicator to a fixed event id. Unlisted indicators or a null param leave id
     * at -1, and no event is sent. A null stock still sends the event, with a null code.
     */
    private void statisticSelect(IndicatorType param) {
        StockVo stockVo = this.fragment.getStockVo();

        String code = stockVo == null ? null : stockVo.getCode();
        int id = -1;
        if (param != null) {
            switch (param) {
                case VOL:
                    id = 21602;
                    break;
                case MACD:
                    id = 21605;
                    break;
                case KDJ:
                    id = 21607;
                    break;
                case RSI:
                    id = 21609;
                    break;
                case BIAS:
                    id = 21611;
                    break;
                case CCI:
                    id = 21613;
                    break;
                case WR:
                    id = 21615;
                    break;
                case DMA:
                    id = 21617;
                    break;
                case DDX:
                    id = 21619;
                    break;
                case DDY:
                    id = 21622;
                    break;
                case DDZ:
                    id = 21626;
                    break;
                case SUPL:
                    id = 21628;
                    break;
                case QXZD:
                    id = 21630;
                    break;
                case QCXF:
                    id = 21632;
                    break;
                case CJE:
                    id = 21753;
                    break;
            }
        }

        if (id > 0)
            Functions.statisticsUserAction(code, id);
    }

    /**
     * Covers the same fifteen indicators as statisticSelect but with the info-icon event ids. It
     * also sends nothing for unlisted or null input.
     */
    private void statisticInfoClick(IndicatorType param) {
        StockVo stockVo = this.fragment.getStockVo();

        String code = stockVo == null ? null : stockVo.getCode();
        int id = -1;
        if (param != null) {
            switch (param) {
                case VOL:
                    id = 21604;
                    break;
                case MACD:
                    id = 21606;
                    break;
                case KDJ:
                    id = 21608;
                    break;
                case RSI:
                    id = 21610;
                    break;
                case BIAS:
                    id = 21612;
                    break;
                case CCI:
                    id = 21614;
                    break;
                case WR:
                    id = 21616;
                    break;
                case DMA:
                    id = 21618;
                    break;
                case DDX:
                    id = 21621;
                    break;
                case DDY:
                    id = 21624;
                    break;
                case DDZ:
                    id = 21627;
                    break;
                case SUPL:
                    id = 21629;
                    break;
                case QXZD:
                    id = 21631;
                    break;
                case QCXF:
                    id = 21633;
                    break;
                case CJE:
                    id = 21755;
                    break;
            }
        }

        if (id > 0)
            Functions.statisticsUserAction(code, id);
    }
}

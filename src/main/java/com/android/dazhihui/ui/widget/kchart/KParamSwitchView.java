/*
 * Shows a scrollable list of K-line indicators as a strip or a column, and adds a settings label
 * in the horizontal form. The inner ParamAdapter loads its entries from the IndicatorManager
 * singleton and reloads them whenever the manager notifies its listeners. NameHolder colours each
 * entry by whether it is the main indicator or is visible in slot 0. A tap first goes through
 * statictics, which logs a per-indicator action id, and then to
 * IndicatorUtils.handleIndicatorClick with the KChartContainer given by setHolder. Layout changes
 * and setVisibility scroll the list so that the current main indicator is in view.
 */
package com.android.dazhihui.ui.widget.kchart;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.stock.StockChartFragment;
import com.android.dazhihui.ui.widget.stockchart.KChartContainer;
import com.android.dazhihui.ui.widget.stockchart.StockChartContainer;
import com.android.dazhihui.util.Functions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * K线参数切换控件。
 */
public class KParamSwitchView extends LinearLayout {

    private RecyclerView leftView;
    private RecyclerView rightView;
    private ParamAdapter leftAdapter;
    private TextView setting;
    private KChartContainer mHolder;
    /**
     * Colour scheme read when entries are bound and when the settings label is styled; it starts
     * as WHITE and changes only through changeLookFace.
     */
    private ColorScheme lookFace = ColorScheme.WHITE;

    public KParamSwitchView(Context context, int orientation) {
        super(context);
        init(orientation);
    }

    private void init(int orientation) {
        setOrientation(orientation);
        setGravity(Gravity.CENTER);

        Context context = getContext();
        leftView = new RecyclerView(context);
        leftView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);

        rightView = new RecyclerView(context);
        rightView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);

        // The list gets weight 1 with a zero size along the orientation, so it fills whatever
        // space the settings label leaves; in the horizontal form the list takes the row's width
        // minus the label's wrapped width.
        boolean isHorizontal = (getOrientation() == HORIZONTAL);
        LayoutParams params;
        if (isHorizontal) {
            params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f);
        } else {
            params = new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f);
        }

        params.gravity = Gravity.CENTER;
        addView(leftView, params);
        // The scroll axis follows the container's orientation so that the entries run along the
        // strip.
        LinearLayoutManager manager = new LinearLayoutManager(context, isHorizontal ? LinearLayoutManager.HORIZONTAL : LinearLayoutManager.VERTICAL, false);
        leftView.setLayoutManager(manager);
        leftAdapter = new ParamAdapter(true);
        leftView.setAdapter(leftAdapter);

        if (isHorizontal) {
            Resources resources = getResources();
            int padding = resources.getDimensionPixelOffset(R.dimen.dip5);
            setting = new TextView(getContext());
            setting.setPadding(padding, 0, padding, 0);
            setting.setGravity(Gravity.CENTER);
            setting.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            setting.setCompoundDrawablePadding(padding / 2);
            setting.setText("设置");
            // init runs from the constructor, so lookFace still holds its initial value here;
            // changeLookFace repeats this styling when the scheme changes.
            if (lookFace == ColorScheme.WHITE) {
                setting.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.ic_kline_param_setting_white), null, null, null);
                setting.setTextColor(resources.getColor(R.color.white_style_text_black3));
            } else {
                setting.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.ic_kline_param_setting_black), null, null, null);
                setting.setTextColor(resources.getColor(R.color.black_style_text_gray1));
            }
            setting.setOnClickListener(v -> {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                // Each link in the chain may be null, for example when no holder has been set yet;
                // the click then does nothing beyond tracking.
                StockChartContainer stockChartContainer = mHolder != null ? mHolder.getHolder() : null;
                StockChartFragment fragment = stockChartContainer != null ? stockChartContainer.getHolder() : null;
                if (fragment != null) {
                    StockVo stockVo = fragment.getStockVo();
                    // The stock code is passed as null when the fragment has no stock loaded, so
                    // the action is still recorded before the dialog opens.
                    Functions.statisticsUserAction(stockVo != null ? stockVo.getCode() : null, 21644);
                    fragment.showSetParamDialog();
                }
            });
            params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            addView(setting, params);
        }
        // Any relayout, such as a size change, scrolls the list back to the current main
        // indicator.
        addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> leftScrollToSelectedPosition());
    }

    public void setHolder(KChartContainer holder) {
        this.mHolder = holder;
    }

    /**
     * The only instance is built with isMain true, so it lists every indicator that the manager
     * reports.
     */
    private class ParamAdapter extends RecyclerView.Adapter {
        @NonNull
        private List<IndicatorType> list = new ArrayList<>();
        private boolean isMain;

        /**
         * Falls back to 0 when the indicator is absent, including a null main indicator, so
         * callers always get a row index to scroll to.
         */
        int findIndex(IndicatorType param) {
            int index = list.indexOf(param);
            return index < 0 ? 0 : index;
        }

        ParamAdapter(boolean isMain) {
            this.isMain = isMain;
            initData();
            // Registered with the singleton and never removed; the listener holds this adapter only
            // weakly, so the manager does not keep the adapter or its view alive.
            final WeakReference<ParamAdapter> adapterRef = new WeakReference<>(this);
            IndicatorManager.getInstance().addListener((old, news) -> {
                ParamAdapter adapter = adapterRef.get();
                if (adapter != null) {
                    // The list is reloaded before notifying, so the RecyclerView sees the new
                    // count and selection state together.
                    adapter.initData();
                    adapter.notifyDataSetChanged();
                }
            });
        }

        private void initData() {
            IndicatorManager indicatorManager = IndicatorManager.getInstance();
            List<IndicatorType> filterList = new ArrayList<>();
            if (isMain) {
                List<IndicatorType> list = indicatorManager.getAllIndicators();
                filterList.addAll(list);
            } else {
                filterList.addAll(indicatorManager.getIndicatorsAt(0));
            }
            // A new list is built and then swapped in whole, so getItemCount and onBindViewHolder
            // never see a half-filled list.
            list = filterList;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The item layout follows the outer view's orientation, not any setting of the
            // adapter.
            int layoutId = getOrientation() == HORIZONTAL ? R.layout.item_kindex : R.layout.item_kindex2;
            View view = LayoutInflater.from(getContext()).inflate(layoutId, parent, false);
            return new NameHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Positions beyond the list give null instead of an index exception.
            IndicatorType data = position < list.size() ? list.get(position) : null;
            ((NameHolder) holder).bind(data);
        }

        @Override
        public int getItemCount() {
            return list.size();
        }
    }

    private class NameHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        protected TextView name;
        protected ImageView vip;
        private IndicatorType param;

        private NameHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            name = itemView.findViewById(R.id.name);
            vip = itemView.findViewById(R.id.vip);
        }

        public void bind(IndicatorType param) {
            name.setText(param.label);
            this.param = param;
            boolean isSelect;
            // Main-group indicators are exclusive, so only the one equal to getMainIndicator is
            // highlighted; any other indicator counts as selected when the manager reports it
            // visible in slot 0.
            if (param.group == IndicatorType2.MAIN_INDEX) {
                isSelect = param == IndicatorManager.getInstance().getMainIndicator();
            } else {
                isSelect = IndicatorManager.getInstance().isIndicatorVisible(param, 0);
            }
            if (lookFace == ColorScheme.WHITE) {
                if (isSelect) {
                    name.setTextColor(getResources().getColor(R.color.white_style_blue));
                } else {
                    name.setTextColor(getResources().getColor(R.color.white_style_text_black3));
                }
            } else {
                if (isSelect) {
                    name.setTextColor(getResources().getColor(R.color.black_style_blue));
                } else {
                    name.setTextColor(getResources().getColor(R.color.black_style_text_gray1));
                }
            }
            // findViewById returns null when the inflated layout has no vip view, and the badge
            // step is then skipped.
            if (vip != null) {
                // The badge is shown exactly when IndicatorUtils.isEnabled returns true for this
                // indicator.
                if (IndicatorUtils.isEnabled(param)) {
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
            // param stays null until the holder has been bound, so a tap before that is ignored.
            if (param == null) {
                return;
            }
            // Logging happens before the click is handled and uses mHolder, which may still be
            // null here.
            statictics(param);
            IndicatorUtils.handleIndicatorClick(param, mHolder, null);
        }
    }

    /**
     * 左侧列表对焦到选中位置
     */
    private void leftScrollToSelectedPosition() {
        IndicatorType param = IndicatorManager.getInstance().getMainIndicator();
        // Scrolls to the main indicator's row, or to row 0 when that indicator is not in the list.
        int index = leftAdapter.findIndex(param);
        leftView.smoothScrollToPosition(index);
    }

    public void smoothScrollToCurrent() {

    }

    public void changeLookFace(ColorScheme colorScheme) {
        this.lookFace = colorScheme;
        // Rebinding every visible entry applies the new colours, because NameHolder reads lookFace
        // on each bind.
        leftAdapter.notifyDataSetChanged();
        if (setting != null) {
            Resources resources = getResources();
            if (colorScheme == ColorScheme.WHITE) {
                setting.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.ic_kline_param_setting_white), null, null, null);
                setting.setTextColor(resources.getColor(R.color.white_style_text_black3));
            } else {
                setting.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.ic_kline_param_setting_black), null, null, null);
                setting.setTextColor(resources.getColor(R.color.black_style_text_gray1));
            }
        }
    }

    @Override
    public void invalidate() {
        super.invalidate();
        // A redraw also rebinds all entries, so the highlight states follow the manager's current
        // selection.
        leftAdapter.notifyDataSetChanged();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // The scroll runs after the visibility change so that the list shows the selected entry
        // once it appears.
        leftScrollToSelectedPosition();
    }

    private void statictics(IndicatorType param) {
        String stock = null;
        // The stock code comes from the container's data model and stays null when there is no
        // holder or no model.
        StockVo vo = mHolder != null ? mHolder.getDataModel() : null;
        if (vo != null) {
            stock = vo.getCode();
        }
        int id = getCountId(param);
        // Only indicators with a mapped id are logged; getCountId returns -1 for null and for
        // every unlisted type.
        if (id > 0) {
            Functions.statisticsUserAction(stock, id);
        }
    }

    /**
     * Maps each of the nine listed indicator types to a fixed action id; for example BOLL gives
     * 21638, while any other type falls through to -1.
     */
    private int getCountId(IndicatorType param) {
        if (param != null) {
            switch (param) {
                case MA:
                    return 21635;
                case JZ:
                    return 21636;
                case BS:
                    return 21637;
                case BOLL:
                    return 21638;
                case BDW:
                    return 21639;
                case ZJFZ:
                    return 21640;
                case YTTD:
                    return 21641;
                case DXH:
                    return 21642;
                case HJTD:
                    return 21643;
            }
        }
        return -1;
    }
}

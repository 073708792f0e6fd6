/*
 * Binds one row of a sortable indicator list and handles its clicks, in a main-chart mode or a
 * sub-chart mode chosen by isMain. bind must run before any click, because the click handlers read
 * the IndicatorConfig it stores. In main mode the set button toggles an indicator through
 * IndicatorUtils, refusing to switch off the main indicator while it is active, and main_set opens
 * a settings screen. In sub mode set opens settings and hide flips flag1, which the adapter can
 * forbid. Pressing the drag handle starts an ItemTouchHelper drag at once.
 */
package com.android.dazhihui.ui.widget.kchart;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.stock.klineindicator.SettingKlineIndicator;
import com.android.dazhihui.ui.widget.stockchart.KChartContainer;
import com.android.dazhihui.util.Functions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

class KParamSortHolder extends RecyclerView.ViewHolder implements View.OnTouchListener {

    private ItemTouchHelper itemTouchHelper;
    private KChartContainer kChartContainer;

    private TextView name;//名称
    private ImageView drag;//拖拽
    private ImageView vip;
    private ImageView set;
    private ImageView hide;//隐藏
    private ImageView mainSet;
    private boolean isMain;
    private ColorScheme lookFace;

    /**
     * Config of the bound row. It stays null until bind, and every click handler dereferences it.
     */
    private IndicatorConfig state;

    KParamSortHolder(@NonNull View itemView, Activity activity, @Nullable KChartContainer kChartContainer, @NonNull SortParamAdapter adapter, ItemTouchHelper itemTouchHelper, boolean isMain, ColorScheme lookFace, ExtraParamPopup popup) {
        super(itemView);
        this.itemTouchHelper = itemTouchHelper;
        this.kChartContainer = kChartContainer;
        this.isMain = isMain;
        this.lookFace = lookFace;

        name = itemView.findViewById(R.id.name);
        hide = itemView.findViewById(R.id.hide);
        set = itemView.findViewById(R.id.set);
        drag = itemView.findViewById(R.id.drag);
        vip = itemView.findViewById(R.id.vip);
        mainSet = itemView.findViewById(R.id.main_set);

        // drag is used without a null check, so every row layout must contain it.
        drag.setOnTouchListener(this);

        if (set != null) {
            set.setOnClickListener((View view) -> {

                SensorsDataAutoTrackHelper.trackViewOnClick(view);

                if (isMain) {
                    // The click is recorded before the toggle is checked, so refused toggles are
                    // counted too.
                    statictics(IndicatorType.fromLabelAndGroup(state.name, IndicatorType2.MAIN_INDEX));

                    IndicatorType indicatorType = IndicatorType.fromLabelAndGroup(state.name, IndicatorType2.MAIN_INDEX);
                    IndicatorType mainIndicator = IndicatorManager.getInstance().getMainIndicator();
                    // Switching off the indicator that is both active and the current main
                    // indicator is refused with a toast. Otherwise the click goes to
                    // IndicatorUtils, and a true result rebinds every row.
                    if (IndicatorUtils.isNamedIndicatorActive(state.name)
                            && mainIndicator == indicatorType) {
                        Toast.makeText(activity, "\u4e3b\u56fe\u6307\u6807\u5fc5\u987b\u8981\u5f00\u542f\u4e00\u4e2a", Toast.LENGTH_SHORT).show();
                    } else {
                        // A name with no MAIN_INDEX match gives null and the click is ignored.
                        if(indicatorType != null) {
                            if (IndicatorUtils.handleIndicatorClick(indicatorType, kChartContainer, activity)) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }

                } else {
                    SettingKlineIndicator.gotoSetting(activity, state.name);
                }
            });
        }
        if (hide != null) {
            hide.setOnClickListener((View v) -> {

                SensorsDataAutoTrackHelper.trackViewOnClick(v);

                // Clearing flag1 needs adapter.canChangeShowState to return true; setting it is
                // always allowed. In both cases the row is rebound so its icon matches.
                if (state.isFlag1Set()) {
                    if (adapter.canChangeShowState()) {
                        state.setFlag1(false);
                    } else {
                        Toast.makeText(activity, "\u526f\u56fe\u6307\u6807\u5fc5\u987b\u8981\u5f00\u542f\u4e8c\u4e2a", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    state.setFlag1(true);
                }
                adapter.notifyItemChanged(getAdapterPosition());
            });
        }
        if (mainSet != null) {
            mainSet.setOnClickListener((View v) -> {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                // popup is optional; when present it is dismissed before the settings screen
                // opens.
                if (popup != null) {
                    popup.hide();
                }
                staticticsGoSettingScreen(IndicatorType.fromLabelAndGroup(state.name, IndicatorType2.MAIN_INDEX));
                SettingKlineIndicator.gotoSetting(activity, state.name);
            });
        }
    }


    public void bind(IndicatorConfig state) {
        this.state = state;
        Resources res = itemView.getResources();
        // Colours follow lookFace: BLACK gets the dark-theme text and icons, any other scheme gets
        // the light ones.
        if (this.lookFace == ColorScheme.BLACK) {
            name.setTextColor(res.getColor(R.color.black_style_text_white));
        } else {
            name.setTextColor(res.getColor(R.color.white_style_text_black));
        }
        name.setText(getDisplayName(state));
        if (this.lookFace == ColorScheme.BLACK) {
            drag.setImageResource(R.drawable.ic_sort_black);
        } else {
            drag.setImageResource(R.drawable.ic_sort_white);
        }

        // Main mode: vip shows when IndicatorUtils.isEnabled holds for the MAIN_INDEX type, and
        // set shows open or closed by whether the named indicator is active. main_set shows only
        // for names with a settings screen and only when there is no chart container.
        if (isMain) {
            boolean showVip = IndicatorUtils.isEnabled(IndicatorType.fromLabelAndGroup(state.name, IndicatorType2.MAIN_INDEX));
            vip.setVisibility(showVip ? View.VISIBLE : View.GONE);
            boolean isOpen = IndicatorUtils.isNamedIndicatorActive(state.name);
            if (this.lookFace == ColorScheme.BLACK) {
                if (isOpen) {
                    set.setImageResource(R.drawable.ic_param_open_black);
                } else {
                    set.setImageResource(R.drawable.ic_param_close_black);
                }
            } else {
                if (isOpen) {
                    set.setImageResource(R.drawable.ic_param_open_white);
                } else {
                    set.setImageResource(R.drawable.ic_param_close_white);
                }
            }
            if (haveSettingScreen(state) && kChartContainer == null) {
                mainSet.setVisibility(View.VISIBLE);
            } else {
                mainSet.setVisibility(View.GONE);
            }
        } else {
            // Sub mode: set is hidden for names that resolve to a THIRD_INDEX type, and the hide
            // icon follows flag1.
            if (IndicatorType.fromLabelAndGroup(state.name, IndicatorType2.THIRD_INDEX) != null) {
                set.setVisibility(View.GONE);
            } else {
                set.setVisibility(View.VISIBLE);
            }

            if (state.isFlag1Set()) {
                hide.setImageResource(R.drawable.xianshi);
            } else {
                hide.setImageResource(R.drawable.yincang);
            }
            set.setImageResource(R.drawable.kline_indicator_set_bg);
        }

    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Starts a drag on ACTION_DOWN, because long-press drag is off in KParamItemTouchCallback.
        // Returning false leaves the touch unconsumed.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            itemTouchHelper.startDrag(this);
        }
        return false;
    }

    private String getDisplayName(IndicatorConfig config) {
        // Only MA gets its own label; other names are shown as stored.
        if ("MA".equals(config.name)) {
            return "K\u7ebf\u5747\u7ebfMA";
        }
        return config.name;
    }

    private boolean haveSettingScreen(IndicatorConfig config) {
        // MA, BOLL and one more name, written as an escaped string, have a settings screen;
        // main_set is shown only for these.
        switch (config.name) {
            case "MA":
            case "BOLL":
            case "\u9ec4\u91d1\u901a\u9053":
                return true;
            default:
                return false;
        }
    }

    private void statictics(IndicatorType indicatorType) {
        // Maps nine indicator types to fixed action ids and passes the id to
        // Functions.statisticsUserAction. A null or unlisted type leaves -1, and nothing is sent.
        int micstaticsId = -1;
        if (indicatorType != null) {
            switch (indicatorType) {
                case MA:
                    micstaticsId = 21589;
                    break;
                case JZ:
                    micstaticsId = 21590;
                    break;
                case BS:
                    micstaticsId = 21591;
                    break;
                case BOLL:
                    micstaticsId = 21592;
                    break;
                case BDW:
                    micstaticsId = 21593;
                    break;
                case ZJFZ:
                    micstaticsId = 21594;
                    break;
                case YTTD:
                    micstaticsId = 21595;
                    break;
                case DXH:
                    micstaticsId = 21596;
                    break;
                case HJTD:
                    micstaticsId = 21597;
                    break;
                default:
                    break;
            }
        }
        if (micstaticsId > 0) {
            Functions.statisticsUserAction("", micstaticsId);
        }
    }

    private void staticticsGoSettingScreen(IndicatorType indicatorType) {
        // Same pattern for opening a settings screen; only MA and BOLL have ids.
        int micstaticsId = -1;
        if (indicatorType != null) {
            switch (indicatorType) {
                case MA:
                    micstaticsId = 21756;
                    break;
                case BOLL:
                    micstaticsId = 21757;
                    break;
                default:
                    break;
            }
        }
        if (micstaticsId > 0) {
            Functions.statisticsUserAction("", micstaticsId);
        }
    }
}

/*
 * Turns K-line indicators on and off, and picks the main-chart indicator. Most switches go through
 * setIndicator. Only when turning an indicator on does it record the type in the selector (if one
 * is given) and ask the stock chart screen for the indicator's data, then it redraws. Overlay
 * types instead set their configuration from IndexRules, and main-chart types set the
 * IndicatorManager singleton; every path except the overlay one ends in redraw. A null container
 * skips both the data request and the redraw.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.android.dazhihui.ui.screen.stock.StockChartFragment;
import com.android.dazhihui.ui.widget.kchart.IndexRules;
import com.android.dazhihui.ui.widget.kchart.IndicatorManager;
import com.android.dazhihui.ui.widget.kchart.IndicatorSelector;
import com.android.dazhihui.ui.widget.kchart.IndicatorType;
import com.android.dazhihui.ui.widget.kchart.IndicatorType2;
import com.android.dazhihui.ui.widget.kchart.KChartConfig;

/**
 * Switches the K-line's indicators on and off: an indicator that is turned on asks the stock
 * chart screen for its data (the ones worked out from the K-line itself need none), and the
 * K-line and its parameter charts are drawn again.
 */
public class ChartIndicatorUtil {

    private ChartIndicatorUtil() {
    }

    @Nullable
    private static StockChartFragment fragment(@Nullable KChartContainer container) {
        // Returns null when the container or its holder is missing, so a caller can pass a null
        // container and simply loses the data request.
        if (container == null || container.getHolder() == null) return null;
        return container.getHolder().getHolder();
    }

    /** Asks the screen for the data of the indicator, when it comes from the server. */
    private static void requestData(IndicatorType type, @Nullable KChartContainer container) {
        StockChartFragment f = fragment(container);
        if (f == null) return;
        // Each listed type maps to one request method on the screen.
        switch (type) {
            case JZ:
                f.requestJiuZhuan();
                break;
            case BDW:
                f.requestBoDuanWang();
                break;
            case YTTD:
                f.requestGC();
                break;
            case QXZD:
                f.requestQXZD();
                break;
            case JYB:
                f.requestJYB();
                break;
            case QCXF:
                f.requestQCXF(true);
                break;
            case DZJYJD:
                f.requestDZJRD();
                break;
            case ZLJME:
                f.requestDRZJDXSJ();
                break;
            case ZLLC:
                f.requestZLLC_ZLZJ();
                break;
            default:
                // Any other type asks for data only when its group is THIRD_INDEX, through
                // insertDDEParam; the rest ask for nothing.
                if (type.group == IndicatorType2.THIRD_INDEX) {
                    f.insertDDEParam(type);
                }
                break;
        }
    }

    private static void redraw(@Nullable KChartContainer container) {
        if (container == null) return;
        // The parameter charts are updated before the K-line view is asked to redraw.
        // postInvalidate also works when called from a thread other than the UI thread.
        container.updateParamView();
        if (container.getKlineView() != null) container.getKlineView().postInvalidate();
    }

    private static void setIndicator(IndicatorType type, boolean on, @Nullable KChartContainer container,
                                     @Nullable IndicatorSelector model) {
        // Switching off neither touches the selector nor requests data; it only redraws.
        if (on && model != null) {
            model.setIndicator(type);
        }
        if (on) requestData(type, container);
        redraw(container);
    }

    public static void setJzIndicator(boolean on, @Nullable KChartContainer container) {
        // The six switches that take no selector never record the type; the six from QXZD on pass
        // their selector through.
        setIndicator(IndicatorType.JZ, on, container, null);
    }

    public static void setBdwIndicator(boolean on, @Nullable KChartContainer container) {
        setIndicator(IndicatorType.BDW, on, container, null);
    }

    public static void setZjfzIndicator(boolean on, @Nullable KChartContainer container) {
        setIndicator(IndicatorType.ZJFZ, on, container, null);
    }

    public static void setYtttdIndicator(boolean on, @Nullable KChartContainer container) {
        setIndicator(IndicatorType.YTTD, on, container, null);
    }

    public static void setDxhIndicator(boolean on, @Nullable KChartContainer container) {
        setIndicator(IndicatorType.DXH, on, container, null);
    }

    public static void setEneIndicator(boolean on, @Nullable KChartContainer container) {
        // This switch uses the HJTD type.
        setIndicator(IndicatorType.HJTD, on, container, null);
    }

    public static void setQxzdIndicator(boolean on, @Nullable KChartContainer container, @Nullable IndicatorSelector model) {
        setIndicator(IndicatorType.QXZD, on, container, model);
    }

    public static void setQcxfIndicator(boolean on, @Nullable KChartContainer container, @Nullable IndicatorSelector model) {
        setIndicator(IndicatorType.QCXF, on, container, model);
    }

    public static void setJybIndicator(boolean on, @Nullable KChartContainer container, @Nullable IndicatorSelector model) {
        setIndicator(IndicatorType.JYB, on, container, model);
    }

    public static void setDzjyjdIndicator(boolean on, @Nullable KChartContainer container, @Nullable IndicatorSelector model) {
        setIndicator(IndicatorType.DZJYJD, on, container, model);
    }

    public static void setZljmeIndicator(boolean on, @Nullable KChartContainer container, @Nullable IndicatorSelector model) {
        setIndicator(IndicatorType.ZLJME, on, container, model);
    }

    public static void setZllcIndicator(boolean on, @Nullable KChartContainer container, @Nullable IndicatorSelector model) {
        setIndicator(IndicatorType.ZLLC, on, container, model);
    }

    /**
     * An overlay (VIP) indicator is saved as on or off and attached to or taken off the chart;
     * any other indicator just has the chart drawn again.
     */
    public static void setIndicatorEnabled(IndicatorType type, boolean enabled, @Nullable KChartContainer container) {
        // Overlay types keep their on or off state in their configuration from IndexRules.
        // Enabling hands the container to setContainer and disabling hands it to bindContainer.
        // This branch neither requests data nor redraws here.
        if (type.overlay) {
            KChartConfig config = IndexRules.getVipIndicator(type);
            config.setEnabled(enabled);
            if (enabled) {
                config.setContainer(container);
            } else {
                config.bindContainer(container);
            }
        } else {
            // A non-overlay type takes the same path as the switches above, with no selector.
            setIndicator(type, enabled, container, null);
        }
    }

    private static void setVisible(IndicatorType type, boolean visible, @Nullable KChartContainer container) {
        // Every visibility setter goes through setIndicatorEnabled, so overlay types are handled
        // by their configuration and all others by setIndicator.
        setIndicatorEnabled(type, visible, container);
    }

    public static void setBdwVisible(boolean visible, @Nullable KChartContainer container) {
        setVisible(IndicatorType.BDW, visible, container);
    }

    public static void setDxhVisible(boolean visible, @Nullable KChartContainer container) {
        setVisible(IndicatorType.DXH, visible, container);
    }

    public static void setHjtdVisible(boolean visible, @Nullable KChartContainer container) {
        setVisible(IndicatorType.HJTD, visible, container);
    }

    public static void setYttdVisible(boolean visible, @Nullable KChartContainer container) {
        setVisible(IndicatorType.YTTD, visible, container);
    }

    public static void setZjfzVisible(boolean visible, @Nullable KChartContainer container) {
        setVisible(IndicatorType.ZJFZ, visible, container);
    }

    public static void setJzVisible(boolean visible, @Nullable KChartContainer container) {
        setVisible(IndicatorType.JZ, visible, container);
    }

    public static void setQcxfVisible(boolean visible, @Nullable KChartContainer container, @Nullable IndicatorSelector model) {
        setVisible(IndicatorType.QCXF, visible, container);
    }

    public static void setQxzdVisible(boolean visible, @Nullable KChartContainer container, @Nullable IndicatorSelector model) {
        setVisible(IndicatorType.QXZD, visible, container);
    }

    public static void setJybVisible(boolean visible, @Nullable KChartContainer container, @Nullable IndicatorSelector model) {
        setVisible(IndicatorType.JYB, visible, container);
    }

    /** The plain main-chart indicators: one of them is the main chart's at a time. */
    private static void showMain(IndicatorType type, @Nullable KChartContainer container) {
        // No data is requested for these types; only the manager is updated and the charts
        // redrawn.
        IndicatorManager.getInstance().setIndicator(type);
        redraw(container);
    }

    public static void showMa(@Nullable KChartContainer container) {
        showMain(IndicatorType.MA, container);
    }

    public static void showBs(@Nullable KChartContainer container) {
        showMain(IndicatorType.BS, container);
    }

    public static void showBoll(@Nullable KChartContainer container) {
        showMain(IndicatorType.BOLL, container);
    }

    public static void showNoIndicator(@Nullable KChartContainer container) {
        showMain(IndicatorType.NONE, container);
    }

    /** The chosen indicator's data is asked for and the charts are drawn again. */
    public static void updateIndicatorData(@Nullable IndicatorType type, @Nullable KChartContainer container) {
        // A null type skips the request, but the charts are still redrawn.
        if (type != null) requestData(type, container);
        redraw(container);
    }

    /** As above, the indicator given by its label; an empty label redraws only. */
    public static void updateIndicatorData(@Nullable String label, @Nullable KChartContainer container) {
        IndicatorType type = null;
        // The first type whose label equals the text is used. A null or empty text, or one that
        // matches no type, leaves the type null, so only the redraw happens. Labels are compared
        // exactly, so a difference in case or spacing does not match.
        if (!TextUtils.isEmpty(label)) {
            for (IndicatorType t : IndicatorType.values()) {
                if (t.label.equals(label)) {
                    type = t;
                    break;
                }
            }
        }
        updateIndicatorData(type, container);
    }
}

/*
 * Builds and caches one chart configuration per overlay indicator type. Each configuration
 * decides, from the user's VIP status, the stock's support flags and app settings, whether that
 * indicator may be loaded, enabled, shown and drawn. Callers go through getVipIndicator, which
 * creates an entry via createVipIndicator on first request and returns the same object after that.
 * A shared abstract base stores the indicator type and supplies fallback loaded and enable rules
 * tied to the default parameter model. Each subclass supplies its access check, its URL strings
 * and a ChartIndicatorUtil call, made with true from setContainer and false from bindContainer.
 * Several subclasses first choose between the default parameter model and the indicator manager,
 * then save selections afterwards.
 */
package com.android.dazhihui.ui.widget.kchart;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.android.dazhihui.AppSettings;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.widget.stockchart.ChartIndicatorUtil;
import com.android.dazhihui.ui.widget.stockchart.KChartContainer;

import java.util.HashMap;

public final class IndexRules {

    /**
     * Filled lazily by getVipIndicator and never cleared, so each type keeps one config object for
     * the life of the process. An entry is stored only after creation succeeds, because
     * createVipIndicator either returns a config or throws.
     */
    private static final HashMap<IndicatorType, KChartConfig> cache
            = new HashMap<IndicatorType, KChartConfig>();

    /**
     * Returns the cached config for the type, creating and storing it on first use; example: two
     * calls with JZ return the same JzIndicator instance. A type that createVipIndicator rejects
     * throws on every request, since nothing is ever cached for it.
     */
    public static KChartConfig getVipIndicator(@NonNull  IndicatorType indicator) {
        KChartConfig result = cache.get(indicator);
        if (result == null) {
            result = createVipIndicator(indicator);
            cache.put(indicator, result);
        }
        return result;
    }

    @NonNull
    public static KChartConfig createVipIndicator(@NonNull IndicatorType indicator) {
        if (!indicator.overlay) {
            throw new RuntimeException(indicator.label + " 不是K线VIP指标");
        }

        KChartConfig config;
        switch (indicator) {
            case JZ:
                config = new JzIndicator(indicator);
                break;
            case BDW:
                config = new BdwIndicator(indicator);
                break;
            case ZJFZ:
                config = new ZjfzIndicator(indicator);
                break;
            case YTTD:
                config = new YtttdIndicator(indicator);
                break;
            case DXH:
                config = new DxhIndicator(indicator);
                break;
            case QXZD:
                config = new QxzdIndicator(indicator);
                break;
            case HJTD:
                config = new EneIndicator(indicator);
                break;
            case QCXF:
                config = new QcxfIndicator(indicator);
                break;
            case DZJYJD:
                config = new DzjyjdIndicator(indicator);
                break;
            case ZLJME:
                config = new ZljmeIndicator(indicator);
                break;
            case ZLLC:
                config = new ZllcIndicator(indicator);
                break;
            case JYB:
                config = new JybIndicator(indicator);
                break;
            // Reached by any overlay type that has no case above, so supporting another overlay
            // indicator needs a case here as well as a subclass.
            default:
                throw new RuntimeException("unimplement from " + indicator.label);
        }
        return config;
    }

    /**
     * Holds the indicator type for all subclasses and gives the fallback isLoaded and setEnabled
     * rules. Both rules depend on isMain, which each concrete subclass supplies.
     */
    private static abstract class VipIndicatorBase implements KChartConfig {
        private IndicatorType indicator;

        VipIndicatorBase(IndicatorType indicate) {
            indicator = indicate;
        }

        @Override
        public IndicatorType getIndicator() {
            return indicator;
        }

        // Loaded when the user has access and the indicator is among the default model's entries
        @Override
        public boolean isLoaded() {
            // The access check comes first, so the model is read only for users who have access.
            // Slots are compared by identity, which works because IndicatorType is an enum. With
            // an empty model the loop never runs and the result is false.
            if (!isMain()) return false;
            KlineParamModel model = IndicatorParamFactory.getDefaultModel();
            int count = model.getParamCount();
            for (int i = 0; i < count; ++i) {
                if (indicator == model.getPendingIndex(i)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public boolean setEnabled(boolean enabled) {
            // The requested state is ignored; the result only reports whether the user has access.
            // QxzdIndicator, QcxfIndicator and the HjzjlBaseIndicator subclasses keep this rule,
            // while the others override it with their own AppSettings entry.
            if (isMain()) {
                return true;
            }
            return false;
        }
    }

    /**
     * Config for JZ, which matches any stock, even a null one. Loading, enabling and visibility
     * are all read from or written to the JZ entries in AppSettings rather than following the base
     * rules.
     */
    private static class JzIndicator extends VipIndicatorBase {

        JzIndicator(IndicatorType indicate) {
            super(indicate);
        }

        @Override
        public boolean matchesStock(@Nullable StockVo stockVo) {
            return true;
        }

        @Override
        public boolean isMain() {
            return UserManager.getInstance().isJZVip();
        }

        @Override
        public String getTitle() {
            return NetworkConfig.JZ_URL;
        }

        @Override
        public String getSubtitle() {
            return NetworkConfig.JZ_URL;
        }

        @Override
        public String getSummary() {
            return NetworkConfig.JZ_DETAIL_URL;
        }

        @Override
        public boolean isLoaded() {
            return AppSettings.getInstance().isJzEnabled();
        }

        @Override
        public boolean canShow(@Nullable StockVo stock, @Nullable KChartContainer diff) {
            // Visibility is delegated whole to AppSettings with the stock and container, either of
            // which may be null. Only JzIndicator and BdwIndicator override canShow here.
            return AppSettings.getInstance().canShowJz(stock, diff);
        }

        @Override
        public boolean setEnabled(boolean enabled) {
            // Returns whatever AppSettings reports for the write. The base version, by contrast,
            // ignores the argument.
            return AppSettings.getInstance().setJzEnabled(enabled);
        }

        @Override
        public void setContainer(@Nullable KChartContainer diff) {
            // setContainer passes true to the utility, and bindContainer below passes false for
            // the same container.
            ChartIndicatorUtil.setJzIndicator(true, diff);
        }

        @Override
        public void bindContainer(@Nullable KChartContainer diff) {
            ChartIndicatorUtil.setJzIndicator(false, diff);
        }
    }

    /**
     * Same shape as JzIndicator, including matching a null stock and its own canShow, but wired to
     * the BDW access check, URLs and AppSettings entries.
     */
    private static class BdwIndicator extends VipIndicatorBase {

        BdwIndicator(IndicatorType indicate) {
            super(indicate);
        }

        @Override
        public boolean matchesStock(@Nullable StockVo stock) {
            return true;
        }

        @Override
        public boolean isMain() {
            return UserManager.getInstance().isBDWVip();
        }

        @Override
        public String getTitle() {
            return NetworkConfig.BDW_URL;
        }

        @Override
        public String getSubtitle() {
            return NetworkConfig.BDW_URL;
        }

        @Override
        public String getSummary() {
            return NetworkConfig.BDW_DETAIL_URL;
        }

        @Override
        public boolean isLoaded() {
            return AppSettings.getInstance().isBdwEnabled();
        }

        @Override
        public boolean canShow(@Nullable StockVo stock, @Nullable KChartContainer diff) {
            return AppSettings.getInstance().canShowBdw(stock, diff);
        }

        @Override
        public boolean setEnabled(boolean enabled) {
            return AppSettings.getInstance().setBdwEnabled(enabled);
        }

        @Override
        public void setContainer(@Nullable KChartContainer diff) {
            ChartIndicatorUtil.setBdwIndicator(true, diff);
        }

        @Override
        public void bindContainer(@Nullable KChartContainer diff) {
            ChartIndicatorUtil.setBdwIndicator(false, diff);
        }
    }

    /**
     * Needs a non-null stock that reports ZJFZ support. Loading and enabling come from the ZJFZ
     * AppSettings entries, and getSummary reuses the subtitle URL.
     */
    private static class ZjfzIndicator extends VipIndicatorBase {
        ZjfzIndicator(IndicatorType indicator) {
            super(indicator);
        }

        @Override
        public boolean matchesStock(@Nullable StockVo stockVo) {
            // A null stock never matches here, unlike JZ and BDW.
            return stockVo != null && stockVo.isSupportZJFZ();
        }

        @Override
        public boolean isMain() {
            return UserManager.getInstance().isZJFZVip();
        }

        @Override
        public String getTitle() {
            return NetworkConfig.ZJFZ_URL;
        }

        @Override
        public String getSubtitle() {
            return NetworkConfig.ZJFZ_URL;
        }

        @Override
        public String getSummary() {
            return getSubtitle();
        }

        @Override
        public boolean isLoaded() {
            return AppSettings.getInstance().isZjfzEnabled();
        }

        @Override
        public boolean setEnabled(boolean enabled) {
            return AppSettings.getInstance().setZjfzEnabled(enabled);
        }

        @Override
        public void setContainer(@Nullable KChartContainer container) {
            ChartIndicatorUtil.setZjfzIndicator(true, container);
        }

        @Override
        public void bindContainer(@Nullable KChartContainer container) {
            ChartIndicatorUtil.setZjfzIndicator(false, container);
        }
    }

    /**
     * Access uses the YTTD check, but stock matching uses the stock's GC support flag, so stocks
     * without that flag never match.
     */
    private static class YtttdIndicator extends VipIndicatorBase {

        YtttdIndicator(IndicatorType indicator) {
            super(indicator);
        }

        @Override
        public boolean matchesStock(@Nullable StockVo stockVo) {
            return stockVo != null && stockVo.isSupportGC();
        }

        @Override
        public boolean isMain() {
            return UserManager.getInstance().isYTTDVip();
        }

        @Override
        public String getTitle() {
            return NetworkConfig.YTTD_URL;
        }

        @Override
        public String getSubtitle() {
            return NetworkConfig.YTTD_URL;
        }

        @Override
        public boolean isLoaded() {
            return AppSettings.getInstance().isYtttdEnabled();
        }

        @Override
        public boolean setEnabled(boolean enabled) {
            return AppSettings.getInstance().setYtttdEnabled(enabled);
        }

        @Override
        public void setContainer(@Nullable KChartContainer container) {
            ChartIndicatorUtil.setYtttdIndicator(true, container);
        }

        @Override
        public void bindContainer(@Nullable KChartContainer container) {
            ChartIndicatorUtil.setYtttdIndicator(false, container);
        }

        @Override
        public String getSummary() {
            return "https://vip.example/web/index.php?r=shuangtu/bdw/index&DZHSPECIAL=256";
        }
    }

    /**
     * Access comes from isDSignalVip, and stock matching from the DXH support flag. Loading and
     * enabling use the DXH AppSettings entries.
     */
    private static class DxhIndicator extends VipIndicatorBase {

        DxhIndicator(IndicatorType indicator) {
            super(indicator);
        }

        @Override
        public boolean matchesStock(@Nullable StockVo stockVo) {
            return stockVo != null && stockVo.isSupportDXH();
        }

        @Override
        public boolean isMain() {
            return UserManager.getInstance().isDSignalVip();
        }

        @Override
        public String getTitle() {
            return getSubtitle();
        }

        @Override
        public String getSubtitle() {
            return NetworkConfig.DXH_URL;
        }

        @Override
        public String getSummary() {
            return getSubtitle();
        }

        @Override
        public boolean isLoaded() {
            return AppSettings.getInstance().isDxhEnabled();
        }

        @Override
        public boolean setEnabled(boolean enabled) {
            return AppSettings.getInstance().setDxhEnabled(enabled);
        }

        @Override
        public void setContainer(@Nullable KChartContainer container) {
            ChartIndicatorUtil.setDxhIndicator(true, container);
        }

        @Override
        public void bindContainer(@Nullable KChartContainer container) {
            ChartIndicatorUtil.setDxhIndicator(false, container);
        }
    }

    /**
     * Keeps the base isLoaded and setEnabled, so QXZD counts as loaded only when the user has
     * access and it sits among the default model's pending entries.
     */
    private static class QxzdIndicator extends VipIndicatorBase {
        QxzdIndicator(IndicatorType indicator) {
            super(indicator);
        }

        @Override
        public boolean matchesStock(@Nullable StockVo stockVo) {
            return stockVo != null && stockVo.isSupportQXZD();
        }

        @Override
        public boolean isDrawable() {
            return isMain();
        }

        @Override
        public boolean isMain() {
            return UserManager.getInstance().isQXZDVip();
        }

        @Override
        public String getTitle() {
            return NetworkConfig.QXZD_URL;
        }

        @Override
        public String getSubtitle() {
            return NetworkConfig.QXZD_URL;
        }

        @Override
        public String getSummary() {
            return NetworkConfig.QXZD_DETAIL_URL;
        }

        @Override
        public void setContainer(@Nullable KChartContainer container) {
            IndicatorSelector paramsModel = IndicatorParamFactory.getDefaultModel();
            IndicatorManager  manager = IndicatorManager.getInstance();
            if (manager.isCurrentStrategy(paramsModel)) {
                paramsModel = manager;
            }
            ChartIndicatorUtil.setQxzdIndicator(true, container, paramsModel);
            if (paramsModel instanceof KlineParamModel) {
                ((KlineParamModel) paramsModel).saveSelections();
            }
        }

        @Override
        public void bindContainer(@Nullable KChartContainer container) {
            IndicatorSelector paramsModel = IndicatorParamFactory.getDefaultModel();
            IndicatorManager  manager = IndicatorManager.getInstance();
            if (manager.isCurrentStrategy(paramsModel)) {
                paramsModel = manager;
            }
            ChartIndicatorUtil.setQxzdIndicator(false, container, paramsModel);
            if (paramsModel instanceof KlineParamModel) {
                ((KlineParamModel) paramsModel).saveSelections();
            }
        }
    }

    /**
     * Created for HJTD by createVipIndicator. Stock and access checks use the ENE flags, loading
     * and enabling use the ENE AppSettings entries, and all three URL getters return HJTD_URL.
     */
    private static class EneIndicator extends VipIndicatorBase {
        EneIndicator(IndicatorType indicator) {
            super(indicator);
        }

        @Override
        public boolean matchesStock(@Nullable StockVo stockVo) {
            return stockVo != null && stockVo.isSupportENE();
        }

        @Override
        public boolean isMain() {
            return UserManager.getInstance().isENEVip();
        }

        @Override
        public String getTitle() {
            return NetworkConfig.HJTD_URL;
        }

        @Override
        public String getSubtitle() {
            return NetworkConfig.HJTD_URL;
        }

        @Override
        public String getSummary() {
            return NetworkConfig.HJTD_URL;
        }

        @Override
        public boolean isLoaded() {
            return AppSettings.getInstance().isEneEnabled();
        }

        @Override
        public boolean setEnabled(boolean enabled) {
            return AppSettings.getInstance().setEneEnabled(enabled);
        }

        @Override
        public void setContainer(KChartContainer container) {
            ChartIndicatorUtil.setEneIndicator(true, container);
        }

        @Override
        public void bindContainer(KChartContainer container) {
            ChartIndicatorUtil.setEneIndicator(false, container);
        }
    }

    /**
     * Relies on the base loaded and enable rules. Its container methods use the same
     * default-model-or-manager choice and save step as QxzdIndicator.
     */
    private static class QcxfIndicator extends VipIndicatorBase {
        QcxfIndicator(IndicatorType indicator) {
            super(indicator);
        }

        @Override
        public boolean matchesStock(@Nullable StockVo stockVo) {
            return stockVo != null && stockVo.isSupportQCXF();
        }

        @Override
        public boolean isDrawable() {
            return false;
        }

        @Override
        public boolean isMain() {
            return UserManager.getInstance().isQCXFVip();
        }

        @Override
        public String getTitle() {
            return NetworkConfig.QCXF_URL;
        }

        @Override
        public String getSubtitle() {
            return NetworkConfig.QCXF_URL;
        }

        @Override
        public String getSummary() {
            return NetworkConfig.QCXF_DETAIL_URL;
        }

        @Override
        public void setContainer(@Nullable KChartContainer container) {
            IndicatorSelector paramsModel = IndicatorParamFactory.getDefaultModel();
            IndicatorManager manager = IndicatorManager.getInstance();
            if (manager.isCurrentStrategy(paramsModel)) {
                paramsModel = manager;
            }
            ChartIndicatorUtil.setQcxfIndicator(true, container, paramsModel);
            if (paramsModel instanceof KlineParamModel) {
                ((KlineParamModel) paramsModel).saveSelections();
            }
        }

        @Override
        public void bindContainer(@Nullable KChartContainer container) {
            IndicatorSelector paramsModel = IndicatorParamFactory.getDefaultModel();
            IndicatorManager manager = IndicatorManager.getInstance();
            if (manager.isCurrentStrategy(paramsModel)) {
                paramsModel = manager;
            }
            ChartIndicatorUtil.setQcxfIndicator(false, container, paramsModel);
            if (paramsModel instanceof KlineParamModel) {
                ((KlineParamModel) paramsModel).saveSelections();
            }
        }
    }

    /**
     * Shared by DzjyjdIndicator, ZljmeIndicator and ZllcIndicator, which all need HJZJL support on
     * a non-null stock. None of them is drawable, and they keep the base loaded and enable rules.
     */
    private static abstract class HjzjlBaseIndicator extends VipIndicatorBase {
        HjzjlBaseIndicator(IndicatorType indicate) {
            super(indicate);
        }

        @Override
        public boolean matchesStock(@Nullable StockVo stockVo) {
            return stockVo != null && stockVo.isSupportHJZJL();
        }

        @Override
        public boolean isDrawable() {
            return false;
        }
    }

    private static class DzjyjdIndicator extends HjzjlBaseIndicator {
        DzjyjdIndicator(IndicatorType indicate) {
            super(indicate);
        }

        @Override
        public boolean isMain() {
            return UserManager.getInstance().isLogin()
                    && UserManager.getInstance().isVip("411");
        }

        @Override
        public String getTitle() {
            return NetworkConfig.DZJYJD_URL;
        }

        @Override
        public String getSubtitle() {
            return NetworkConfig.DZJYJD_URL;
        }

        @Override
        public String getSummary() {
            return NetworkConfig.DZJYJD_URL;
        }

        @Override
        public void setContainer(KChartContainer container) {
            IndicatorSelector model = IndicatorParamFactory.getDefaultModel();
            IndicatorManager manager = IndicatorManager.getInstance();
            if (manager.isCurrentStrategy(model)) {
                model = manager;
            }
            ChartIndicatorUtil.setDzjyjdIndicator(true, container, model);
            if (model instanceof KlineParamModel) {
                ((KlineParamModel) model).saveSelections();
            }
        }

        @Override
        public void bindContainer(KChartContainer container) {
            IndicatorSelector model = IndicatorParamFactory.getDefaultModel();
            IndicatorManager manager = IndicatorManager.getInstance();
            if (manager.isCurrentStrategy(model)) {
                model = manager;
            }
            ChartIndicatorUtil.setDzjyjdIndicator(false, container, model);
            if (model instanceof KlineParamModel) {
                ((KlineParamModel) model).saveSelections();
            }
        }
    }

    /**
     * Same rules as DzjyjdIndicator, with its own VIP code, ZLJME URLs and utility call.
     */
    private static class ZljmeIndicator extends HjzjlBaseIndicator {
        ZljmeIndicator(IndicatorType indicate) {
            super(indicate);
        }

        @Override
        public boolean isMain() {
            return UserManager.getInstance().isLogin()
                    && UserManager.getInstance().isVip("412");
        }

        @Override
        public String getTitle() {
            return NetworkConfig.ZLJME_URL;
        }

        @Override
        public String getSubtitle() {
            return NetworkConfig.ZLJME_URL;
        }

        @Override
        public String getSummary() {
            return NetworkConfig.ZLJME_URL;
        }

        @Override
        public void setContainer(KChartContainer container) {
            IndicatorSelector model = IndicatorParamFactory.getDefaultModel();
            IndicatorManager manager = IndicatorManager.getInstance();
            if (manager.isCurrentStrategy(model)) {
                model = manager;
            }
            ChartIndicatorUtil.setZljmeIndicator(true, container, model);
            if (model instanceof KlineParamModel) {
                ((KlineParamModel) model).saveSelections();
            }
        }

        @Override
        public void bindContainer(KChartContainer container) {
            IndicatorSelector model = IndicatorParamFactory.getDefaultModel();
            IndicatorManager manager = IndicatorManager.getInstance();
            if (manager.isCurrentStrategy(model)) {
                model = manager;
            }
            ChartIndicatorUtil.setZljmeIndicator(false, container, model);
            if (model instanceof KlineParamModel) {
                ((KlineParamModel) model).saveSelections();
            }
        }
    }

    /**
     * Same rules as DzjyjdIndicator, with its own VIP code, ZLLC URLs and utility call.
     */
    private static class ZllcIndicator extends HjzjlBaseIndicator {
        ZllcIndicator(IndicatorType indicate) {
            super(indicate);
        }

        @Override
        public boolean isMain() {
            return UserManager.getInstance().isLogin()
                    && UserManager.getInstance().isVip("413");
        }

        @Override
        public String getTitle() {
            return NetworkConfig.ZLLC_URL;
        }

        @Override
        public String getSubtitle() {
            return NetworkConfig.ZLLC_URL;
        }

        @Override
        public String getSummary() {
            return NetworkConfig.ZLLC_URL;
        }

        @Override
        public void setContainer(KChartContainer container) {
            IndicatorSelector model = IndicatorParamFactory.getDefaultModel();
            IndicatorManager manager = IndicatorManager.getInstance();
            if (manager.isCurrentStrategy(model)) {
                model = manager;
            }
            ChartIndicatorUtil.setZllcIndicator(true, container, model);
            if (model instanceof KlineParamModel) {
                ((KlineParamModel) model).saveSelections();
            }
        }

        @Override
        public void bindContainer(KChartContainer container) {
            IndicatorSelector model = IndicatorParamFactory.getDefaultModel();
            IndicatorManager manger = IndicatorManager.getInstance();
            if (manger.isCurrentStrategy(model)) {
                model = manger;
            }
            ChartIndicatorUtil.setZllcIndicator(false, container, model);
            if (model instanceof KlineParamModel) {
                ((KlineParamModel) model).saveSelections();
            }
        }
    }

    /**
     * Combines both patterns: loading and enabling come from the JYB AppSettings entries, while
     * the container methods use the default-model-or-manager choice and save step. It needs a
     * non-null stock with JYB support.
     */
    private static class JybIndicator extends VipIndicatorBase {
        JybIndicator(IndicatorType indicate) {
            super(indicate);
        }

        @Override
        public boolean matchesStock(@Nullable StockVo stockVo) {
            return stockVo != null && stockVo.isSupportJYB();
        }

        @Override
        public boolean isDrawable() {
            return true;
        }

        @Override
        public boolean isMain() {
            return UserManager.getInstance().isJYBVip();
        }

        @Override
        public String getTitle() {
            return NetworkConfig.JYB_URL;
        }

        @Override
        public String getSubtitle() {
            return NetworkConfig.JYB_URL;
        }

        @Override
        public String getSummary() {
            return getSubtitle();
        }

        @Override
        public boolean isLoaded() {
            return AppSettings.getInstance().isJybEnabled();
        }

        @Override
        public boolean setEnabled(boolean enabled) {
            return AppSettings.getInstance().setJybEnabled(enabled);
        }

        @Override
        public void setContainer(@Nullable KChartContainer container) {
            IndicatorSelector paramsModel = IndicatorParamFactory.getDefaultModel();
            IndicatorManager  manager = IndicatorManager.getInstance();
            if (manager.isCurrentStrategy(paramsModel)) {
                paramsModel = manager;
            }
            ChartIndicatorUtil.setJybIndicator(true, container, paramsModel);
            if (paramsModel instanceof KlineParamModel) {
                ((KlineParamModel) paramsModel).saveSelections();
            }
        }

        @Override
        public void bindContainer(@Nullable KChartContainer container) {
            IndicatorSelector paramsModel = IndicatorParamFactory.getDefaultModel();
            IndicatorManager  manager = IndicatorManager.getInstance();
            if (manager.isCurrentStrategy(paramsModel)) {
                paramsModel = manager;
            }
            ChartIndicatorUtil.setJybIndicator(false, container, paramsModel);
            if (paramsModel instanceof KlineParamModel) {
                ((KlineParamModel) paramsModel).saveSelections();
            }
        }
    }
}

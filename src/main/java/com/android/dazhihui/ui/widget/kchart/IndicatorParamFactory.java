/*
 * Builds and caches one K-line parameter model per stock kind: default, no-DDE, gold and
 * self-index. Each kind sets default indicators for four slots and may narrow which indicators are
 * allowed. getModelFor picks the kind from a stock. The sort-setting methods convert the default
 * and no-DDE models' per-slot indicator configs to and from UserDataStorageVo display settings.
 * Writes through AppSettings and then reload the model's lists for that slot.
 */
package com.android.dazhihui.ui.widget.kchart;

import android.support.annotation.NonNull;

import com.android.dazhihui.AppSettings;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.model.stock.UserDataStorageVo;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.KChartUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IndicatorParamFactory {

    /**
     * Default slots 0–3 show VOL, DDX, KDJ and RSI.
     */
    static class DefaultParamModel extends KlineParamModel {
        DefaultParamModel() {
            super("DefaultStockParamModel", 2);
        }

        @Override
        void onInit() {
            defaultIndexes.put(0, IndicatorType.VOL);
            defaultIndexes.put(1, IndicatorType.DDX);
            defaultIndexes.put(2, IndicatorType.KDJ);
            defaultIndexes.put(3, IndicatorType.RSI);
        }
    }

    /**
     * Defaults are filled in the constructor rather than in onInit, with VOL in all four slots.
     */
    private static class SelfIndexParamModel extends KlineParamModel {

        SelfIndexParamModel() {
            super("SelfIndexParamModel", 1);
            defaultIndexes.put(0, IndicatorType.VOL);
            defaultIndexes.put(1, IndicatorType.VOL);
            defaultIndexes.put(2, IndicatorType.VOL);
            defaultIndexes.put(3, IndicatorType.VOL);
        }

        @Override
        public boolean isIndexAllowed(StockVo model, @NonNull IndicatorType it) {
            if (model != null) {
                boolean allowed = IndicatorUtils.isSupportedByStock(it, model);
                if (!allowed) {
                    return false;
                }
                if (it.group == IndicatorType2.SECOND_INDEX) {
                    return it == IndicatorType.VOL || it == IndicatorType.CJE;
                } else if (it.group == IndicatorType2.THIRD_INDEX) {
                    return false;
                }
            }

            return true;
        }
    }

    private static class NoDDEParamModel extends KlineParamModel {
        NoDDEParamModel() {
            super("NoDDEParamModel", 2);
        }

        /**
         * Turns sorting off for the no-DDE kind. Its default slots swap DDX for MACD.
         */
        @Override
        public boolean supportsSort() {
            return false;
        }

        @Override
        void onInit() {
            defaultIndexes.put(0, IndicatorType.VOL);
            defaultIndexes.put(1, IndicatorType.MACD);
            defaultIndexes.put(2, IndicatorType.KDJ);
            defaultIndexes.put(3, IndicatorType.RSI);
        }
    }

    private static class GoldParamModel extends KlineParamModel {
        GoldParamModel() {
            super("GoldParamModel", 2);
        }

        @Override
        void onInit() {
            defaultIndexes.put(0, IndicatorType.VOL);
            defaultIndexes.put(1, IndicatorType.MACD);
            defaultIndexes.put(2, IndicatorType.KDJ);
            defaultIndexes.put(3, IndicatorType.RSI);
        }

        @Override
        protected boolean isIndexAllowed(StockVo model, @NonNull IndicatorType it) {
            if (model != null) {
                boolean allowed = IndicatorUtils.isSupportedByStock(it, model);
                if (!allowed) {
                    return false;
                }

                switch (it) {
                    case ZLLC:
                    case DZJYJD:
                    case ZLJME:
                        return model.isSupportHJZJL();
                    default:
                        if (!isCategoryAllowed(model, it.group)) {
                            return false;
                        }
                }
            }

            return true;
        }
    }

    /**
     * One shared instance per key lives for the life of the process, so settings applied to a
     * model persist across callers.
     */
    private static final Map<String, KlineParamModel> cache = new HashMap<>();

    private static KlineParamModel getModel(@NonNull String modelKey) {
        KlineParamModel model = cache.get(modelKey);
        if (model == null) {
            // An unknown key falls through to DefaultParamModel but is cached under that unknown
            // key, giving a separate instance.
            switch (modelKey) {
                case "GoldParamModel":
                    model = new GoldParamModel();
                    break;
                case "NoDDEParamModel":
                    model = new NoDDEParamModel();
                    break;
                case "SelfIndexParamModel":
                    model = new SelfIndexParamModel();
                    break;
                case "DefaultStockParamModel":
                default:
                    model = new DefaultParamModel();
                    break;
            }

            cache.put(modelKey, model);
        }

        return model;
    }

    static KlineParamModel getDefaultModel() {
        return getModel("DefaultStockParamModel");
    }

    /**
     * The checks run in order, so a gold code wins over self-index and no-DDE. A null stock gets
     * the default model.
     */
    static KlineParamModel getModelFor(StockVo model) {
        String modelKey = null;
        if (model == null)
            modelKey = "DefaultStockParamModel";
        else if (Functions.isGoldType(model.getCode()))
            modelKey = "GoldParamModel";
        else if (model.isSelfIndex())
            modelKey = "SelfIndexParamModel";
        else if (!KChartUtil.showDDE(model))
            modelKey = "NoDDEParamModel";
        else
            modelKey = "DefaultStockParamModel";

        return getModel(modelKey);
    }

    /**
     * Only the default model (type1) and the no-DDE model (type2) are exported. Gold and
     * self-index settings are not part of the sort setting.
     */
    public static void buildSortSetting(@NonNull UserDataStorageVo.SortSetting sSetting) {
        KlineParamModel defModel = getModel("DefaultStockParamModel");
        KlineParamModel noDDEModel = getModel("NoDDEParamModel");

        List<List<UserDataStorageVo.DisplaySetting>> def = new ArrayList<>();
        sSetting.type1 = def;
        fillDisplaySettings(def, defModel);

        List<List<UserDataStorageVo.DisplaySetting>> no_dde = new ArrayList<>();
        sSetting.type2 = no_dde;
        fillDisplaySettings(no_dde, noDDEModel);
    }

    /**
     * Always emits four slot lists, each possibly empty. Configs are filtered by the model's
     * allowed rules before export.
     */
    private static void fillDisplaySettings(@NonNull List<List<UserDataStorageVo.DisplaySetting>> target, KlineParamModel model) {
        for (int i = 0; i < 4; i++) {
            List<UserDataStorageVo.DisplaySetting> settings = new ArrayList<>();
            target.add(settings);

            IndicatorType selected = model.getSelectedIndex(i);
            List<IndicatorConfig> configs = model.filterAllowed(AppSettings.getInstance().getIndicatorConfigs(model.getModelName(), i));
            for (IndicatorConfig ic : configs) {
                UserDataStorageVo.DisplaySetting setting = new UserDataStorageVo.DisplaySetting();
                setting.type = ic.getCodeName();
                // hide is the inverse of flag1. A config with flag1 set is exported as hide 0, and
                // one without it as hide 1.
                setting.hide = ic.isFlag1Set() ? 0 : 1;
                // Only the config whose name equals the slot's selected indicator label gets
                // select 1.
                setting.select = selected.label.equals(ic.name) ? 1 : 0;
                settings.add(setting);
            }
        }
    }

    /**
     * Changes only the default model, not the other cached kinds.
     */
    public static void setPeriod(int period) {
        getModel("DefaultStockParamModel").setParamCount(period);
    }

    public static void applySortSetting(@NonNull UserDataStorageVo.SortSetting sSetting) {
        KlineParamModel defaultModel = getModel("DefaultStockParamModel");
        KlineParamModel noDDEModel = getModel("NoDDEParamModel");

        applyDisplaySettings(defaultModel, sSetting.type1);
        applyDisplaySettings(noDDEModel, sSetting.type2);
    }

    /**
     * A null or empty list changes nothing. Slot i in the list maps to slot i in the model, so
     * list order matters.
     */
    private static void applyDisplaySettings(KlineParamModel model, List<List<UserDataStorageVo.DisplaySetting>> settings) {
        if (settings == null || settings.size() <= 0)
            return;

        AppSettings appSettings = AppSettings.getInstance();
        for (int i = 0; i < settings.size(); i++) {
            List<UserDataStorageVo.DisplaySetting> temp = settings.get(i);
            List<IndicatorConfig> configs = new ArrayList<>();
            for (UserDataStorageVo.DisplaySetting s : temp) {
                IndicatorConfig config = new IndicatorConfig();
                // Any hide value other than 1 leaves the indicator shown.
                config.setFlag1(s.hide != 1);
                config.setCodeName(s.type);

                if (s.select == 1) {
                    // The type is looked up from the name the config holds after setCodeName. A
                    // name with no matching label is skipped silently.
                    IndicatorType type = IndicatorType.fromLabel(config.name);
                    if (type != null) {
                        model.canSelect(type, i);
                    }
                }

                configs.add(config);
            }

            // Configs are saved before loadSubIndexList so the reload reads the new list for this
            // slot.
            appSettings.saveIndicatorConfigs(configs, model.getModelName(), i, true);
            model.loadSubIndexList(model.getModelName(), i);
        }

        // Selections are saved once, after all slots have been processed.
        model.saveSelections();
    }

    /**
     * Performs the same steps as applySortSetting on the same two models.
     */
    public static void reapplySortSetting(@NonNull UserDataStorageVo.SortSetting sSetting) {
        KlineParamModel defaultModel = getModel("DefaultStockParamModel");
        KlineParamModel noDDEModel = getModel("NoDDEParamModel");

        applyDisplaySettings(defaultModel, sSetting.type1);
        applyDisplaySettings(noDDEModel, sSetting.type2);
    }
}

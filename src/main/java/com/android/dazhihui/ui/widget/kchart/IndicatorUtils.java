/*
 * Static helpers that turn an indicator click into state changes, chart drawing, statistics and
 * browser pages. The rule object that IndexRules returns for an overlay indicator decides whether
 * it counts as main, is loaded, can be shown and may be switched on. Switches on the label map
 * each indicator to a URL, a chart call, a statistics code and a fragment request.
 * handleIndicatorClick combines these: it toggles overlay rules through clickIndicator, selects
 * the type through IndicatorManager and stores the main indicator in AppSettings. sortIndicators
 * and sortIndicatorArray order and de-duplicate types with one shared comparator.
 */
package com.android.dazhihui.ui.widget.kchart;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.android.dazhihui.AppSettings;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.BrowserActivity;
import com.android.dazhihui.ui.screen.stock.StockChartFragment;
import com.android.dazhihui.ui.widget.stockchart.ChartIndicatorUtil;
import com.android.dazhihui.ui.widget.stockchart.KChartContainer;
import com.android.dazhihui.ui.widget.stockchart.StockChartContainer;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.KChartUtil;
import com.android.dazhihui.util.SAFunctions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;

public class IndicatorUtils {

    /**
     * Only the overlay flag is checked, and a null type is never enabled.
     */
    public static boolean isEnabled(IndicatorType type) {
        return type != null && type.overlay;
    }

    /**
     * Login is not checked here. The answer comes from the rule's isMain, and a null type gives
     * false.
     */
    public static boolean isSupportedByLogin(@Nullable IndicatorType type) {
        if (type != null) {
            KChartConfig vip = IndexRules.getVipIndicator(type);
            return vip.isMain();
        }
        return false;
    }

    /**
     * Logged-out users get false first, then null or non-overlay types, all before the rule is
     * looked up.
     */
    public static boolean canShowIndicator(IndicatorType type, StockVo stock, KChartContainer container) {
        if (!UserManager.getInstance().isLogin()) {
            return false;
        }
        if (type == null || !type.overlay) {
            return false;
        }
        KChartConfig vip = IndexRules.getVipIndicator(type);
        return vip.canShow(stock, container);
    }

    /**
     * A logged-out user sees every indicator as inactive, whatever the rule has loaded.
     */
    public static boolean isIndicatorActive(IndicatorType type) {
        if (type != null && UserManager.getInstance().isLogin()) {
            KChartConfig vip = IndexRules.getVipIndicator(type);
            return vip.isLoaded();
        }
        return false;
    }

    /**
     * Only MAIN_INDEX labels are found, so an unknown label gives false. Overlay types report the
     * rule's loaded state; other types report whether they are the manager's current main
     * indicator.
     */
    public static boolean isNamedIndicatorActive(String name) {
        IndicatorType type = IndicatorType.fromLabelAndGroup(name, IndicatorType2.MAIN_INDEX);
        if (type == null) {
            return false;
        }
        if (isEnabled(type)) {
            return isIndicatorActive(type);
        }
        return IndicatorManager.getInstance().getMainIndicator() == type;
    }

    /**
     * The rule's return value tells clickIndicator whether switching on worked. A false result
     * there opens the browser page instead.
     */
    public static boolean setIndicatorEnabled(IndicatorType type, boolean value) {
        if (type != null) {
            KChartConfig vip = IndexRules.getVipIndicator(type);
            return vip.setEnabled(value);
        }
        return false;
    }

    /**
     * Returns an empty string for empty or unknown names. Each of the twelve known labels also
     * records a product-click statistic with one or two tags. So every lookup is counted, even one
     * whose page then never opens.
     */
    private static String getIndicatorUrl(String name) {
        String url = "";
        if (!TextUtils.isEmpty(name)) {
            List<String> tags = new ArrayList<>();
            switch (name) {
                case "D\u4fe1\u53f7":
                    url = NetworkConfig.DXH_URL;
                    tags.add("\u6280\u672f");
                    tags.add("\u8d44\u91d1");
                    SAFunctions.getInstance().statisticsProductClick(tags, name, "\u4e2a\u80a1k\u7ebf\u4e0b");
                    break;
                case "\u60c5\u7eea\u8f6c\u70b9":
                    url = NetworkConfig.QXZD_URL;
                    tags.add("\u8d44\u91d1");
                    SAFunctions.getInstance().statisticsProductClick(tags, name, "\u4e2a\u80a1k\u7ebf\u4e0b");
                    break;
                case "\u62a2\u7b79\u5148\u950b":
                    url = NetworkConfig.QCXF_URL;
                    tags.add("\u6280\u672f");
                    tags.add("\u8d44\u91d1");
                    SAFunctions.getInstance().statisticsProductClick(tags, name, "\u4e2a\u80a1k\u7ebf\u4e0b");
                    break;
                case "\u6ce2\u6bb5\u738b":
                    url = NetworkConfig.BDW_URL;
                    tags.add("\u6280\u672f");
                    SAFunctions.getInstance().statisticsProductClick(tags, name, "\u4e2a\u80a1k\u7ebf\u4e0b");
                    break;
                case "\u9ec4\u91d1\u901a\u9053":
                    url = NetworkConfig.HJTD_URL;
                    tags.add("\u6280\u672f");
                    SAFunctions.getInstance().statisticsProductClick(tags, name, "\u4e2a\u80a1k\u7ebf\u4e0b");
                    break;
                case "\u4e91\u68af\u901a\u9053":
                    url = NetworkConfig.YTTD_URL;
                    tags.add("\u6280\u672f");
                    SAFunctions.getInstance().statisticsProductClick(tags, name, "\u4e2a\u80a1k\u7ebf\u4e0b");
                    break;
                case "\u4e5d\u8f6c":
                    url = NetworkConfig.JZ_URL;
                    tags.add("\u6280\u672f");
                    SAFunctions.getInstance().statisticsProductClick(tags, name, "\u4e2a\u80a1k\u7ebf\u4e0b");
                    break;
                case "\u91d1\u76c8\u5b9d":
                    url = NetworkConfig.JYB_URL;
                    tags.add("\u6280\u672f");
                    SAFunctions.getInstance().statisticsProductClick(tags, name, "\u4e2a\u80a1k\u7ebf\u4e0b");
                    break;
                case "\u5927\u8d44\u91d1\u7814\u7a76\u5ea6":
                    url = NetworkConfig.DZJYJD_URL;
                    tags.add("\u6280\u672f");
                    SAFunctions.getInstance().statisticsProductClick(tags, name, "\u4e2a\u80a1k\u7ebf\u4e0b");
                    break;
                case "\u4e3b\u529b\u79bb\u573a":
                    url = NetworkConfig.ZLLC_URL;
                    tags.add("\u6280\u672f");
                    SAFunctions.getInstance().statisticsProductClick(tags, name, "\u4e2a\u80a1k\u7ebf\u4e0b");
                    break;
                case "\u4e3b\u529b\u51c0\u4e70\u989d":
                    url = NetworkConfig.ZLJME_URL;
                    tags.add("\u6280\u672f");
                    SAFunctions.getInstance().statisticsProductClick(tags, name, "\u4e2a\u80a1k\u7ebf\u4e0b");
                    break;
                case "\u8ffd\u51fb\u53cd\u8f6c":
                    url = NetworkConfig.ZJFZ_URL;
                    tags.add("\u6280\u672f");
                    SAFunctions.getInstance().statisticsProductClick(tags, name, "\u4e2a\u80a1k\u7ebf\u4e0b");
                    break;
            }
        }
        return url;
    }

    /**
     * Unknown or empty names do nothing. MA, BS, BOLL and the no-indicator label are only shown
     * when enable is true and are never hidden here. The other labels pass enable to a setter that
     * can also hide them. The container may be null and is passed on as is.
     */
    private static void updateChartIndicator(KChartContainer container, String name, boolean enable) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        switch (name) {
            case "MA":
                if (enable) {
                    ChartIndicatorUtil.showMa(container);
                }
                break;
            case "BS":
                if (enable) {
                    ChartIndicatorUtil.showBs(container);
                }
                break;
            case "BOLL":
                if (enable) {
                    ChartIndicatorUtil.showBoll(container);
                }
                break;
            case "\u6ce2\u6bb5\u738b":
                ChartIndicatorUtil.setBdwVisible(enable, container);
                break;
            case "D\u4fe1\u53f7":
                ChartIndicatorUtil.setDxhVisible(enable, container);
                break;
            case "\u9ec4\u91d1\u901a\u9053":
                ChartIndicatorUtil.setHjtdVisible(enable, container);
                break;
            case "\u62a2\u7b79\u5148\u950b":
                ChartIndicatorUtil.setQcxfVisible(enable, container, null);
                break;
            case "\u60c5\u7eea\u8f6c\u70b9":
                ChartIndicatorUtil.setQxzdVisible(enable, container, null);
                break;
            case "\u4e91\u68af\u901a\u9053":
                ChartIndicatorUtil.setYttdVisible(enable, container);
                break;
            case "\u8ffd\u51fb\u53cd\u8f6c":
                ChartIndicatorUtil.setZjfzVisible(enable, container);
                break;
            case "\u4e5d\u8f6c":
                ChartIndicatorUtil.setJzVisible(enable, container);
                break;
            case "\u91d1\u76c8\u5b9d":
                ChartIndicatorUtil.setJybVisible(enable, container, null);
                break;
            case "\u65e0\u6307\u6807":
                if (enable) {
                    ChartIndicatorUtil.showNoIndicator(container);
                }
                break;
        }
    }

    // Action code reported to the user statistics when an indicator is switched on.
    private static int getIndicatorCodeNumber(String name) {
        // Seven labels have a code. Empty and unlisted names keep 0, which clickIndicator still
        // reports.
        int code = 0;
        if (!TextUtils.isEmpty(name)) {
            switch (name) {
                case "\u4e5d\u8f6c":
                    code = 20367;
                    break;
                case "\u4e91\u68af\u901a\u9053":
                    code = 20683;
                    break;
                case "\u8ffd\u51fb\u53cd\u8f6c":
                    code = 20684;
                    break;
                case "\u60c5\u7eea\u8f6c\u70b9":
                    code = 21220;
                    break;
                case "D\u4fe1\u53f7":
                    code = 20314;
                    break;
                case "\u6ce2\u6bb5\u738b":
                    code = 20383;
                    break;
                case "\u9ec4\u91d1\u901a\u9053":
                    code = 21221;
                    break;
            }
        }
        return code;
    }

    /**
     * Acts only for four labels and only when switching off. A true state, which clickIndicator
     * passes after switching on, does nothing.
     */
    private static void updateFragmentForIndicator(String name, KChartContainer container, boolean newState) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        switch (name) {
            case "\u6ce2\u6bb5\u738b":
            case "D\u4fe1\u53f7":
            case "\u4e91\u68af\u901a\u9053":
            case "\u60c5\u7eea\u8f6c\u70b9":
                if (!newState) {
                    StockChartFragment fragment = getFragment(container);
                    if (fragment != null) {
                        // requestJiuZhuan looks the fragment up again and checks AppSettings
                        // before making the request.
                        requestJiuZhuan(container);
                    }
                }
                break;
        }
    }

    /**
     * The browser page receives the URL as the "nexturl" extra. Nothing opens when the URL is
     * empty or the container chain yields no activity, but getIndicatorUrl has already recorded
     * its statistic by then.
     */
    public static void openIndicatorUrl(String name, KChartContainer container) {
        String url = getIndicatorUrl(name);
        if (!TextUtils.isEmpty(url)) {
            Activity activity = getActivity(container);
            if (activity != null) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("nexturl", url);
                intent.putExtras(bundle);
                intent.setClass(activity, BrowserActivity.class);
                activity.startActivity(intent);
            }
        }
    }

    /**
     * Walks from the container to its holder and then to that holder's fragment. A null at any
     * link gives null.
     */
    private static Activity getActivity(KChartContainer container) {
        if (container != null) {
            StockChartContainer parent = container.getHolder();
            StockChartFragment fragment = (parent != null) ? parent.getHolder() : null;
            return (fragment != null) ? fragment.getActivity() : null;
        }
        return null;
    }

    /**
     * Same as the container version, for callers that already have an activity.
     */
    private static void openIndicatorUrl(String name, Activity activity) {
        String url = getIndicatorUrl(name);
        if (!TextUtils.isEmpty(url) && activity != null) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("nexturl", url);
            intent.putExtras(bundle);
            intent.setClass(activity, BrowserActivity.class);
            activity.startActivity(intent);
        }
    }

    /**
     * Non-overlay types are ignored. Switching off updates the fragment before the chart.
     * Switching on reports statistics and draws the chart before the fragment. If the rule refuses
     * to switch on, the indicator's page opens instead.
     */
    public static void clickIndicator(IndicatorType type, @Nullable KChartContainer container) {
        if (!isEnabled(type)) {
            return;
        }
        if (isIndicatorActive(type)) {
            setIndicatorEnabled(type, false);
            updateFragmentForIndicator(type.label, container, false);
            updateChartIndicator(container, type.label, false);
        } else if (setIndicatorEnabled(type, true)) {
            if (container != null) {
                // This is reported only when there is a container. A missing stock makes the code
                // empty.
                Functions.statisticsUserAction(getStockCode(container), getIndicatorCodeNumber(type.label));
            }
            updateChartIndicator(container, type.label, true);
            updateFragmentForIndicator(type.label, container, true);
        } else {
            openIndicatorUrl(type.label, container);
        }
    }

    /**
     * Always passes true, so MA, BS and BOLL are shown and the overlay setters are switched on,
     * never off.
     */
    public static void refreshIndicatorOnChart(@NonNull IndicatorType type, @Nullable KChartContainer container) {
        updateChartIndicator(container, type.label, true);
    }

    /**
     * Returns the empty string when the container or its data model is missing.
     */
    private static String getStockCode(KChartContainer container) {
        if (container != null) {
            StockVo stock = container.getDataModel();
            if (stock != null) {
                return stock.getCode();
            }
        }
        return "";
    }

    private static StockChartFragment getFragment(KChartContainer container) {
        if (container != null) {
            StockChartContainer parent = container.getHolder();
            if (parent != null) {
                return parent.getHolder();
            }
        }
        return null;
    }

    private static void requestJiuZhuan(KChartContainer container) {
        StockVo stock = (container != null) ? container.getDataModel() : null;
        StockChartFragment fragment = getFragment(container);
        if (stock != null && fragment != null) {
            AppSettings settings = AppSettings.getInstance();
            // When AppSettings refuses for this stock and container, no request is made.
            if (!settings.canRequestJiuZhuan(stock, container)) {
                return;
            }
            fragment.requestJiuZhuan();
        }
    }

    /**
     * A null stock supports everything. Main types: NONE, MA, BOLL, JZ and BDW always; six others
     * depend on a check of the stock; any other main type never. Third types: the listed ones
     * depend on stock checks, and ZLJME, DZJYJD and ZLLC share one check. Unlisted third types and
     * every SECOND_INDEX type fall through to true.
     */
    public static boolean isSupportedByStock(@NonNull IndicatorType type, @Nullable StockVo stock) {
        if (stock == null) {
            return true;
        }
        if (type.group == IndicatorType2.MAIN_INDEX) {
            switch (type) {
                case NONE:
                case MA:
                case BOLL:
                case JZ:
                case BDW:
                    return true;
                case DXH:
                    return stock.isSupportDXH();
                case YTTD:
                    return stock.isSupportGC();
                case HJTD:
                    return stock.isSupportENE();
                case JYB:
                    return stock.isSupportJYB();
                case BS:
                    return KChartUtil.showDDE(stock);
                case ZJFZ:
                    return stock.isSupportZJFZ();
                default:
                    return false;
            }
        } else if (type.group == IndicatorType2.THIRD_INDEX) {
            switch (type) {
                case QCXF:
                    return stock.isSupportQCXF();
                case QXZD:
                    return stock.isSupportQXZD();
                case ZLJME:
                case DZJYJD:
                case ZLLC:
                    return stock.isSupportHJZJL();
            }
        }
        return true;
    }

    /**
     * Only overlay MAIN_INDEX types go through the rule steps, and all other types go straight to
     * selection. If the rule is not main, the page opens and false is returned.
     */
    public static boolean handleIndicatorClick(IndicatorType type, @Nullable KChartContainer container, @Nullable Activity activity) {
        if (type.group == IndicatorType2.MAIN_INDEX && isEnabled(type)) {
            if (isSupportedByLogin(type)) {
                boolean active = isIndicatorActive(type);
                IndicatorType current = IndicatorManager.getInstance().getMainIndicator();
                // An active type that is also the current main returns false and changes nothing.
                // An active type that is not current makes clickIndicator toggle the current main
                // instead, and then selection goes on.
                if (type == current || !active) {
                    if (active) {
                        return false;
                    }
                    clickIndicator(type, container);
                    // Example: if the rule refuses setEnabled(true), clickIndicator opens the
                    // page, the type stays inactive and false is returned.
                    if (!isIndicatorActive(type)) {
                        return false;
                    }
                } else {
                    clickIndicator(current, container);
                }
            } else {
                if (activity == null) {
                    activity = getActivity(container);
                }
                openIndicatorUrl(type.label, activity);
                return false;
            }
        }
        boolean result = IndicatorManager.getInstance().canSelect(type, 0);
        if (result) {
            refreshIndicatorOnChart(type, container);
        }
        if (result && type.group == IndicatorType2.MAIN_INDEX) {
            IndicatorType newIndicator = IndicatorManager.getInstance().getMainIndicator();
            AppSettings settings = AppSettings.getInstance();
            settings.saveMainIndicator(settings.toSettingValue(newIndicator));
        }
        return result;
    }

    public static List<IndicatorType> sortIndicators(List<IndicatorType> indicators) {
        // Types that compare equal collapse into one. A list holding both ZLLC and ZLJME keeps
        // only the one added first, and exact duplicates are dropped too.
        TreeSet<IndicatorType> treeSet = new TreeSet<>(new IndicatorComparator());
        treeSet.addAll(indicators);
        return new ArrayList<>(treeSet);
    }

    public static List<IndicatorType> sortIndicatorArray(@NonNull IndicatorType[] indicators) {
        TreeSet<IndicatorType> treeSet = new TreeSet<>(new IndicatorComparator());
        treeSet.addAll(Arrays.asList(indicators));
        return new ArrayList<>(treeSet);
    }

    // Orders by enum ordinal; ZLLC shares the slot of ZLJME.
    private static class IndicatorComparator implements Comparator {
        @Override
        public int compare(Object left, Object right) {
            return compareIndicators((IndicatorType) left, (IndicatorType) right);
        }

        /**
         * Subtracting ordinals cannot overflow, because ordinals are small and non-negative. The
         * casts in compare throw ClassCastException for any element that is not an IndicatorType.
         */
        public int compareIndicators(IndicatorType left, IndicatorType right) {
            return getSortKey(left) - getSortKey(right);
        }

        private int getSortKey(IndicatorType type) {
            if (type == IndicatorType.ZLLC) {
                return IndicatorType.ZLJME.ordinal();
            }
            return type.ordinal();
        }
    }
}

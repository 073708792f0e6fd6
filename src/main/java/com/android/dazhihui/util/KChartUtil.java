/*
 * Stateless checks and formatters for the K-line chart. One group decides which DDE models a
 * period supports and which indicators a stock supports, and whether a stock's DDE series are long
 * enough to cover its K-line data. Another reads the shown indicators from the IndicatorManager
 * singleton. The rest build an indicator's parameter string from AppSettings and format integer
 * dates as text.
 */
package com.android.dazhihui.util;

import android.support.annotation.NonNull;

import com.android.dazhihui.AppSettings;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.widget.kchart.IndicatorManager;
import com.android.dazhihui.ui.widget.kchart.IndicatorType;
import com.android.dazhihui.ui.widget.stockchart.KChartContainer;
import com.android.dazhihui.ui.widget.stockchart.KChartDDEView.DDEModel;
import com.android.dazhihui.ui.widget.stockchart.KChartMiddleLayout.KLinePeriodType;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * @description : K线会用到的工具类。
 */
public class KChartUtil {

    /**
     * The first group of models is allowed only on the day period; the second is allowed on any
     * period from day to year; any other model returns false.
     */
    public static boolean supportDDEModel(@NonNull KLinePeriodType periodType, @NonNull DDEModel ddeModel) {
        switch (ddeModel) {
            case BS:
            case QCXF:
            case QXZD:
            case ZLJME:
            case ZLLC:
            case DZJYJD:
                return periodType == KLinePeriodType.PERIOD_DAY;
            case DDX:
            case DDY:
            case DDZ:
            case SUPL:
                return supportDDEModel(periodType);
        }
        return false;
    }

    /**
     * A null period returns false, and minute and other shorter periods fall to default and return
     * false.
     */
    private static boolean supportDDEModel(KLinePeriodType periodType) {
        if (periodType == null) {
            return false;
        }
        switch (periodType) {
            case PERIOD_DAY:
            case PERIOD_WEEK:
            case PERIOD_MONTH:
            case PERIOD_QUARTER:
            case PERIOD_YEAR_HALF:
            case PERIOD_YEAR:
                return true;
            default:
                return false;
        }
    }

    /**
     * 是否支持DDE,DDX、BS、SUPL、DDY、DDZ、全仓形动、筑顶、资金流入、资金流出 根据需要进行更新
     */
    public static boolean showDDE(StockVo stockVo) {
        if (stockVo == null) {
            // A null stock counts as supported here, unlike checkDDEData, which returns false for
            // null.
            return true;
        }
        // 是否沪深股票，是否大盘指数，是否沪深基金
        boolean hsAStock = Functions
                .isHsStock(stockVo.getType(), Functions.getMarket(stockVo.getCode()));
        boolean dpIndex = Functions.isDPIndex(stockVo.getCode());
        boolean fundStock = Functions.isFundStock(stockVo.getType());
        // Any one of the three tests is enough for true.
        return hsAStock || dpIndex || fundStock;
    }

    public static boolean support(@NonNull IndicatorType indicatorType, StockVo stockVo) {
        switch (indicatorType) {
            case DDX:
            case DDY:
            case DDZ:
            case SUPL:
            case QXZD:
            case QCXF:
                return showDDE(stockVo);
            case DZJYJD:
            case ZLJME:
            case ZLLC:
                // These three indicators are decided by StockVo.isSupportGoldZJL rather than
                // showDDE.
                return StockVo.isSupportGoldZJL(stockVo);
        }
        // Any indicator not listed above returns false.
        return false;
    }

    /**
     * 根据指标名称返回参数设置的字符串
     */
    public static String getCurrentParamSettings(String type) {
        int[] array = null;
        // 通过字符串来判断
        if ("成交额".equals(type)) {
            array = AppSettings.getInstance().getAmountParams();
        } else if ("VOL".equals(type)) {
            array = AppSettings.getInstance().getVolParams();
        } else if ("MACD".equals(type)) {
            array = AppSettings.getInstance().getMacdParams();
        } else if ("KDJ".equals(type)) {
            array = AppSettings.getInstance().getKdjParams();
        } else if ("RSI".equals(type)) {
            array = AppSettings.getInstance().getRsiParams();
        } else if ("BIAS".equals(type)) {
            array = AppSettings.getInstance().getBiasParams();
        } else if ("CCI".equals(type)) {
            array = AppSettings.getInstance().getCciParams();
        } else if ("W&R".equals(type)) {
            array = AppSettings.getInstance().getWrParams();
        } else if ("BOLL".equals(type)) {
            array = AppSettings.getInstance().getBollParams();
        } else if ("DMA".equals(type)) {
            array = AppSettings.getInstance().getDmaParams();
        } else if ("MA".equals(type)) {
            array = AppSettings.getInstance().getMaParams();
        }

        StringBuffer buffer = new StringBuffer();
        if (array != null) {
            buffer.append("(");
            for (int ma : array) {
                // After "(" the length is 1 only before the first number, so commas fall between
                // values: {12, 26, 9} gives "(12,26,9)" and an empty array gives "()".
                if (buffer.length() != 1) {
                    buffer.append(",");
                }
                buffer.append(ma);
            }
            buffer.append(")");
            return buffer.toString();
        }
        return "";

    }

    public static boolean checkDDEData(DDEModel model, StockVo stockVo) {
        if (stockVo == null) {
            return false;
        }
        // Each branch requires its series to have at least as many rows as the K-line data, so
        // every candle has a value: 120 candles with 100 DDX rows returns false.
        if (model == DDEModel.DDX) {
            int[][] DDXData = stockVo.getKDDX();
            int[][] kLineData = stockVo.getKData();
            if (DDXData == null || (DDXData.length < kLineData.length)) {
                return false;
            }
        } else if (model == DDEModel.DDY) {
            int[][] DDYData = stockVo.getKDDY();
            int[][] kLineData = stockVo.getKData();
            if (DDYData == null || (DDYData.length < kLineData.length)) {
                return false;
            }
        } else if (model == DDEModel.DDZ) {
            int[][] DDZData = stockVo.getKDDZ();
            int[][] kLineData = stockVo.getKData();
            if (DDZData == null || (DDZData.length < kLineData.length)) {
                return false;
            }
        } else if (model == DDEModel.SUPL) {
            int[][] suplData = stockVo.getKSupl();
            int[][] kLineData = stockVo.getKData();
            if (suplData == null || (suplData.length < kLineData.length)) {
                return false;
            }
        } else if (model == DDEModel.QXZD) {
            int[][] kLineData = stockVo.getKData();
            // For these models the count comes from a sub-data object on stockVo, and null K-line
            // data returns false.
            if (kLineData == null || (stockVo.getQxzdData().getDataCount() < kLineData.length)) {
                return false;
            }
        } else if (model == DDEModel.ZLJME || model == DDEModel.ZLLC) {
            int[][] kLineData = stockVo.getKData();
            if (kLineData == null || (stockVo.getStock3020Sub102Vo().getLength() < kLineData.length)) {
                return false;
            }
        } else if (model == DDEModel.DZJYJD) {
            int[][] kLineData = stockVo.getKData();
            if (kLineData == null || (stockVo.getStock3020Sub101Vo().getLength() < kLineData.length)) {
                return false;
            }
        } else {
            // Models with no branch here are reported as lacking data.
            return false;
        }
        return true;
    }

    /**
     * dde模型是否需要对大单的成交量进行除以100的计算
     */
    public static boolean needDDXDataCalcDXH(StockVo stockVo, KLinePeriodType klinePeriodType) {
        boolean result = false;
        if (stockVo != null && klinePeriodType != null) {
            // Periods whose value is below the day period never need the division; from day upward
            // only HS A-shares return true, and a null stock or period returns false.
            if (klinePeriodType.getValue() < KLinePeriodType.PERIOD_DAY.getValue()) {
                result = false;
            } else if (Functions.isHsAStock(stockVo.getType(), stockVo.getMarketType())) {
                result = true;
            }
        }
        return result;
    }

    /**
     * 是否正在显示交易八方,主图
     */
    public static boolean isShowingBS() {
        IndicatorType mainIndicator = IndicatorManager.getInstance().getMainIndicator();
        // Only the main indicator is compared, not the sub-chart indicators.
        return mainIndicator == IndicatorType.BS;
    }

    /**
     * 是否正在显示BOLL主图
     */
    public static boolean isShowingBoll() {
        IndicatorType mainIndicator = IndicatorManager.getInstance().getMainIndicator();
        return mainIndicator == IndicatorType.BOLL;
    }

    /**
     * 是否正在显示趋向指标
     */
    public static boolean isShowingQxzd() {
        // QXZD is looked for in the whole list of shown indicators, not only as the main one.
        return IndicatorManager.getInstance().getIndicators().contains(IndicatorType.QXZD);
    }

    /**
     * 是否展示的是机构持仓
     */
    public static boolean isShowingJYB() {
        IndicatorType mainIndicator = IndicatorManager.getInstance().getMainIndicator();
        return mainIndicator == IndicatorType.JYB;
    }

    /**
     * 获取文本时间字符串
     */
    public static String getTextTime(int time, @NonNull KChartContainer container) {
        String dataTime = "";
        // Period values up to 5 use Functions.getDay; larger ones read time as yyyyMMdd digits and
        // rewrite them as yyyy/MM/dd.
        if (container.getKLinePeriodValue() <= 5) {
            dataTime = Functions.getDay(time);
        } else {
            try {
                Date date;
                SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINESE);
                date = format.parse(String.valueOf(time));
                // The same formatter is reused: it parses with the first pattern, then
                // applyPattern switches it for output.
                format.applyPattern("yyyy/MM/dd");
                dataTime = format.format(date);
            } catch (ParseException e) {
                // Input that cannot be parsed gives an empty string.
                dataTime = "";
            }
        }
        return dataTime;
    }

    /**
     * Always reads time as yyyyMMdd whatever the period, and writes it as yyyy-MM-dd, or "" when
     * parsing fails.
     */
    public static String getTextTime2(int time) {
        String dataTime = "";
        try {
            Date date;
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINESE);
            date = format.parse(String.valueOf(time));
            format.applyPattern("yyyy-MM-dd");
            dataTime = format.format(date);
        } catch (ParseException e) {
            dataTime = "";
        }
        return dataTime;
    }
}

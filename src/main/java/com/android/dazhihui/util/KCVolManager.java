/*
 * Holds one process-wide choice of volume unit, HAND or GU, and a set of static formatters that
 * read it on every call. changeUnit sets the unit from a LeftMenuConfigVo.Header; until then the
 * unit is HAND. In HAND mode the formatters delegate to KDealVolUtil or divide by 100 themselves;
 * in GU mode they go to Functions, Drawer or KChartParamView. Because every formatter reads the
 * shared instance, one changeUnit call changes all later output.
 */
package com.android.dazhihui.util;

import android.support.annotation.IntDef;

import com.android.dazhihui.ui.model.stock.market.LeftMenuConfigVo;
import com.android.dazhihui.ui.widget.stockchart.KChartParamView;

/**
 * @description 科创成交量单位的管理，默认为手。
 */
public class KCVolManager {

    /**
     * Created eagerly; the private constructor keeps this the only instance.
     */
    private static final KCVolManager ourInstance = new KCVolManager();

    /**
     * Starts as HAND, so any formatting before changeUnit uses hand units.
     */
    private @UnitTypeValue
    int unitType = UnitType.HAND; // 默认为手。

    private KCVolManager() {
    }

    private void changeUnitType(@UnitTypeValue int unitType) {
        this.unitType = unitType;
    }

    public void changeUnit(LeftMenuConfigVo.Header header) {
        if (header != null) {
            // iskcbshou == 1 selects HAND and any other value, including 0, selects GU; a null
            // header leaves the unit unchanged.
            changeUnitType(header.iskcbshou == 1 ? UnitType.HAND : UnitType.GU);
        }
    }

    public static KCVolManager getInstance() {
        return ourInstance;
    }

    /**
     * 是否改变为手单位显示，科创默认为手单位。
     */
    static boolean shouldChangeToHand() {
        // unitType only ever holds HAND or GU, so this and shouldChangeLable always return
        // opposite values.
        return getInstance().unitType == UnitType.HAND;
    }

    /**
     * 科创是否改变成股单位显示
     */
    public static boolean shouldChangeLable() {
        return getInstance().unitType == UnitType.GU;
    }

    /**
     * 格式化平均单笔成交量
     */
    public static String formatAverageVolume(float vol) {
        if (shouldChangeToHand()) {
            // HAND mode divides by 100 and keeps two decimals, so 12345 is formatted as 123.45; GU
            // mode keeps one decimal without scaling.
            return Drawer.formatNumberWithDecimal(vol / 100f, 2);
        } else {
            return Drawer.formatNumberWithDecimal(vol, 1);
        }
    }

    /**
     * 格式化大单成交量
     */
    public static String formatBigTradeVolume(int vol) {
        if (shouldChangeToHand()) {
            // Zero returns "0" directly instead of going through decimal formatting.
            if (vol == 0) {
                return "0";
            }
            // The cast to float before dividing keeps the fraction: 150 gives 1.5, not 1.
            return Drawer.formatNumberWithDecimal((float) vol / 100, 2);
        } else {
            return String.valueOf(vol);
        }
    }

    /**
     * 格式化列表中成交总量,增加单位，不取整
     */
    public static String formatTotalVolumeNoRound(int vol, boolean addUnit) {
        if (shouldChangeToHand()) {
            return KDealVolUtil.formatVolGuAutoLength(String.valueOf(vol), addUnit, false);
        } else {
            return Functions.formatTotalVol(vol);
        }
    }

    /**
     * 格式分时曲线拖拽时的成交量
     */
    public static String formatMinChartSwitchDealVol(String vol) {
        // 掌上通左上角十字线上面显示的成交量，手为单位科创板显示单位万手(没有空格)，股为单位显示单位股(没有空格)
        if (shouldChangeToHand()) {
            //只是留了格式，没有空格。
            return KDealVolUtil.formatVolGuAutoLength(vol, true, false);
        } else {
            return KDealVolUtil.formatPriceGu(vol);
        }
    }

    /**
     * 掌上通左上角十字线上面显示的成交量,
     * 手为单位科创板显示单位万手(没有空格)，股为单位显示单位股(没有空格)
     */
    public static String formatMinChartSwitchDealVol(String vol, boolean addUnit) {
        // 掌上通左上角十字线上面显示的成交量，手为单位科创板显示单位万手(没有空格)，股为单位显示单位股(没有空格)
        if (shouldChangeToHand()) {
            //只是留了格式，没有空格。
            return KDealVolUtil.formatVolGuAutoLength2(vol, addUnit, false, 6);
        } else {
            // This overload differs only in HAND mode, where it calls formatVolGuAutoLength2 with
            // 6 and honours addUnit; GU mode ignores addUnit.
            return KDealVolUtil.formatPriceGu(vol);
        }
    }

    /**
     * 格式化成交队列中的成交量
     */
    public static String formatDealQueueVol(long vol) {
        String dealQueueVol;
        if (shouldChangeToHand()) {
            dealQueueVol = KDealVolUtil.formatDealQueueVolumnHand(vol);
        } else {
            dealQueueVol = KDealVolUtil.formatDealQueueVolumnGu(vol);
        }
        return dealQueueVol;
    }

    /**
     * 格式化成交量 科创板添加单位【手】后加上括号【】
     */
    public static String formatVolume(String vol, boolean addUnit) {
        if (shouldChangeToHand()) {
            return KDealVolUtil.formatVolGuAutoLength(vol, addUnit, true);
        } else {
            return Functions.formatVol(vol);
        }
    }

    public static String formatVolume2(String vol, boolean addTag) {
        String strVol;
        if (KCVolManager.shouldChangeToHand()) {
            // formatVolume2 and formatVolume3 both pass 5 as the last argument and differ in the
            // third flag, true here and false there; in GU mode addTag is ignored.
            strVol = KDealVolUtil.formatVolGuAutoLength2(vol, addTag, true, 5);
        } else {
            strVol = Functions.formatVol(vol);
        }
        return strVol;
    }

    public static String formatVolume3(String vol, boolean addTag) {
        String strVol;
        if (KCVolManager.shouldChangeToHand()) {
            strVol = KDealVolUtil.formatVolGuAutoLength2(vol, addTag, false, 5);
        } else {
            strVol = Functions.formatVol(vol, false);
        }
        return strVol;
    }

    /**
     * 格式化九宫图中的成交量数据
     */
    public static String formatLongNum(long intum) {
        String strVol;
        if (KCVolManager.shouldChangeToHand()) {
            strVol = KDealVolUtil.formatLongNum(intum);
        } else {
            strVol = KChartParamView.formatLongNum(intum);
        }
        return strVol;
    }

    private interface UnitType {
        /**
         * 单位类型 : 手
         */
        int HAND = 0;
        /**
         * 单位类型 : 股
         */
        int GU = 1;
    }

    @IntDef({UnitType.HAND, UnitType.GU})
    @interface UnitTypeValue {
    }

}

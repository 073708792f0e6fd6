/*
 * Volume-formatting entry points for the stock charts. Each static method hands its value to a
 * formatter in Drawer, Functions, KDealVolUtil or KChartParamView and returns that text. The
 * singleton instance is built eagerly when the class loads, and no method reads instance state.
 */
package com.android.dazhihui.util;

import com.android.dazhihui.ui.widget.stockchart.KChartParamView;

public class CybVolManager {
    private static final CybVolManager ourInstance = new CybVolManager();

    public static CybVolManager getInstance() {
        return ourInstance;
    }

    private CybVolManager() {
    }


    public static String formatAverageVolume(float value) {
        // Keeps one decimal place.
        return Drawer.formatNumberWithDecimal(value, 1);
    }

    public static String formatBigTradeVolume(int volume) {
        // Plain decimal text of the integer, with no units or grouping.
        return String.valueOf(volume);
    }

    public static String formatTotalVolumeNoRound(int volume, boolean isETF) {
        return Functions.formatTotalVol(volume);
    }

    public static String formatMinChartSwitchDealVol(String data) {
        return KDealVolUtil.formatPriceGu(data);
    }

    public static String formatMinChartSwitchDealVol(String data, boolean isETF) {
        return KDealVolUtil.formatPriceGu(data);
    }

    public static String formatDealQueueVol(long data) {
        return KDealVolUtil.formatDealQueueVolumnGu(data);
    }

    public static String formatVolume(String vol, boolean isGuChart) {
        return Functions.formatVol(vol);
    }

    public static String formatVolume2(String vol, boolean isGuChart) {
        return Functions.formatVol(vol);
    }

    public static String formatVolume3(String vol, boolean isETF) {
        // Unlike formatVolume, this passes false as the second argument of Functions.formatVol.
        return Functions.formatVol(vol, false);
    }


    public static String formatLongNum(long vol) {
        return KChartParamView.formatLongNum(vol);
    }


}

/*
 * Holds eleven immutable boolean switches that tell the chart screen which parts to show and which
 * gestures to allow, and passes them between components as a Parcelable. Two presets exist:
 * getDefaultStyle turns on every switch except selfIndexHaveRank and reportGroupId, and
 * getChatStyle is its exact inverse. The only mutable part is the drawer state. That state is not
 * written to the parcel, so a copy made from a parcel starts with it null.
 */
package com.android.dazhihui.ui.screen.stock;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.dazhihui.ui.widget.DrawerLayout;

/**
 * K线界面配置
 */
public class StockChartStyle implements Parcelable {
    public final boolean showHeaderLayout;//是否显示头部视图
    public final boolean showDpIndex;//是否显示大盘指标
    public final boolean changeOrientation;//是否允许改变横竖屏
    public final boolean horizontalScroll;//K线和VOL是否需要水平滚动
    public final boolean hideDealButton;//是否隐藏底部工具条
    public final boolean pullDownRefresh;//是否允许下拉刷新
    public final boolean showInputViewOnScroll;//是否在滚动时显示列表页的输入框
    public final boolean selfIndexHaveRank;//是否允许长按显示排名信息
    public final boolean reportGroupId;//是否上报分组编号
    public final boolean supportOverScroll;//是否允许用户继续向左滑动获取历史数据(OverScrollLeft)
    public final boolean showGuideDialog;//首次显示
    /**
     * Drawer state read by canShowPopupWindow; null until assigned.
     */
    DrawerLayout.DrawerState state = null;

    /**
     * Reads one byte per flag in the same order writeToParcel writes them, and any nonzero byte
     * means true. A new flag needs the same position in both methods, or every later flag shifts.
     */
    protected StockChartStyle(Parcel in) {
        showHeaderLayout = in.readByte() != 0;
        showDpIndex = in.readByte() != 0;
        changeOrientation = in.readByte() != 0;
        horizontalScroll = in.readByte() != 0;
        hideDealButton = in.readByte() != 0;
        pullDownRefresh = in.readByte() != 0;
        showInputViewOnScroll = in.readByte() != 0;
        selfIndexHaveRank = in.readByte() != 0;
        reportGroupId = in.readByte() != 0;
        supportOverScroll = in.readByte() != 0;
        showGuideDialog = in.readByte() != 0;
    }

    public StockChartStyle(boolean showHeaderLayout, boolean showDpIndex, boolean changeOrientation
            , boolean horizontalScroll, boolean hideDealButton, boolean pullDownRefresh
            , boolean showInputViewOnScroll, boolean selfIndexHaveRank, boolean reportGroupId, boolean supportOverScroll, boolean showGuideDialog) {
        this.showHeaderLayout = showHeaderLayout;
        this.showDpIndex = showDpIndex;
        this.changeOrientation = changeOrientation;
        this.horizontalScroll = horizontalScroll;
        this.hideDealButton = hideDealButton;
        this.pullDownRefresh = pullDownRefresh;
        this.showInputViewOnScroll = showInputViewOnScroll;
        this.selfIndexHaveRank = selfIndexHaveRank;
        this.reportGroupId = reportGroupId;
        this.supportOverScroll = supportOverScroll;
        this.showGuideDialog = showGuideDialog;
    }

    public static StockChartStyle getDefaultStyle() {
        return new StockChartStyle(true, true, true, true, true, true, true, false, false, true,true);
    }

    public static StockChartStyle getChatStyle() {
        return new StockChartStyle(false, false, false, false, false, false, false, true, true, false,false);
    }

    public static final Creator<StockChartStyle> CREATOR = new Creator<StockChartStyle>() {
        @Override
        public StockChartStyle createFromParcel(Parcel in) {
            return new StockChartStyle(in);
        }

        @Override
        public StockChartStyle[] newArray(int size) {
            return new StockChartStyle[size];
        }
    };

    /**
     * Writes 1 for true and 0 for false, one byte per flag in constructor order; the drawer state
     * is left out.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (showHeaderLayout ? 1 : 0));
        dest.writeByte((byte) (showDpIndex ? 1 : 0));
        dest.writeByte((byte) (changeOrientation ? 1 : 0));
        dest.writeByte((byte) (horizontalScroll ? 1 : 0));
        dest.writeByte((byte) (hideDealButton ? 1 : 0));
        dest.writeByte((byte) (pullDownRefresh ? 1 : 0));
        dest.writeByte((byte) (showInputViewOnScroll ? 1 : 0));
        dest.writeByte((byte) (selfIndexHaveRank ? 1 : 0));
        dest.writeByte((byte) (reportGroupId ? 1 : 0));
        dest.writeByte((byte) (supportOverScroll ? 1 : 0));
        dest.writeByte((byte) (showGuideDialog ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * True only for a style without the header whose drawer state is set and expanded.
     */
    public boolean canShowPopupWindow() {
        return !showHeaderLayout && state != null && state.isExpanded();
    }
    
    /**
     * Decided by showHeaderLayout alone, so any style with the header hidden counts as chat style,
     * not only the one from getChatStyle.
     */
    public boolean isChatStyle() {
        return !showHeaderLayout;
    }
}

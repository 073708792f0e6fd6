/*
 * Lists the chart indicators, each with a display label, a group, an overlay flag and a
 * SyncSource. Static lookups map numeric codes, DDE models and labels to constants. getKIndex and
 * getDDEModel map constants back, so the code and model tables must stay in step with each other.
 */
package com.android.dazhihui.ui.widget.kchart;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.android.dazhihui.ui.widget.stockchart.KChartDDEView;

import java.util.ArrayList;
import java.util.List;

public enum IndicatorType {

    // 主图指标
    NONE("无指标", IndicatorType2.MAIN_INDEX, SyncSource.LOCAL),
    MA("MA", IndicatorType2.MAIN_INDEX, SyncSource.LOCAL),
    BOLL("BOLL", IndicatorType2.MAIN_INDEX, SyncSource.LOCAL),
    BS("BS", IndicatorType2.MAIN_INDEX, SyncSource.MARKER),
    JZ("九转", IndicatorType2.MAIN_INDEX, true, SyncSource.CLOUD),
    BDW("波段王", IndicatorType2.MAIN_INDEX, true, SyncSource.CLOUD),
    ZJFZ("追击反转", IndicatorType2.MAIN_INDEX, true),
    YTTD("云梯通道", IndicatorType2.MAIN_INDEX, true, SyncSource.CLOUD),
    DXH("D信号", IndicatorType2.MAIN_INDEX, true),
    HJTD("黄金通道", IndicatorType2.MAIN_INDEX, true, SyncSource.LOCAL),
    JYB("金盈宝", IndicatorType2.MAIN_INDEX, true, SyncSource.CLOUD),

    // 副图指标
    VOL("VOL", IndicatorType2.SECOND_INDEX, SyncSource.LOCAL),
    CJE("成交额", IndicatorType2.SECOND_INDEX, SyncSource.LOCAL),
    MACD("MACD", IndicatorType2.SECOND_INDEX, SyncSource.LOCAL),
    KDJ("KDJ", IndicatorType2.SECOND_INDEX, SyncSource.LOCAL),
    RSI("RSI", IndicatorType2.SECOND_INDEX, SyncSource.LOCAL),
    BIAS("BIAS", IndicatorType2.SECOND_INDEX, SyncSource.LOCAL),
    CCI("CCI", IndicatorType2.SECOND_INDEX, SyncSource.LOCAL),
    WR("W&R", IndicatorType2.SECOND_INDEX, SyncSource.LOCAL),
    DMA("DMA", IndicatorType2.SECOND_INDEX, SyncSource.LOCAL),

    // 第三副图指标
    DDX("DDX", IndicatorType2.THIRD_INDEX, SyncSource.MARKER),
    DDY("DDY", IndicatorType2.THIRD_INDEX, SyncSource.MARKER),
    DDZ("DDZ", IndicatorType2.THIRD_INDEX, SyncSource.MARKER),
    SUPL("SUPL", IndicatorType2.THIRD_INDEX, SyncSource.MARKER),
    QXZD("情绪转点", IndicatorType2.THIRD_INDEX, true, SyncSource.CLOUD),
    QCXF("抢筹先锋", IndicatorType2.THIRD_INDEX, true, SyncSource.MARKER),
    ZLJME("主力净买额", IndicatorType2.THIRD_INDEX, true, SyncSource.MARKER),
    ZLLC("主力离场", IndicatorType2.THIRD_INDEX, true, SyncSource.MARKER),
    DZJYJD("大资金研究度", IndicatorType2.THIRD_INDEX, true, SyncSource.MARKER);

    public final String label;
    public final IndicatorType2 group;
    /**
     * Only the three- and four-argument constructors can set this; getMainOverlays selects on it.
     */
    public final boolean overlay;
    public final SyncSource drawMode;

    /**
     * The shorter constructors fill overlay with false and drawMode with LOCAL.
     */
    IndicatorType(String label, IndicatorType2 group) {
        this(label, group, false, SyncSource.LOCAL);
    }

    IndicatorType(String label, IndicatorType2 group, boolean overlay) {
        this(label, group, overlay, SyncSource.LOCAL);
    }

    IndicatorType(String label, IndicatorType2 group, SyncSource drawMode) {
        this(label, group, false, drawMode);
    }

    IndicatorType(String label, IndicatorType2 group, boolean overlay, SyncSource drawMode) {
        this.label = label;
        this.group = group;
        this.overlay = overlay;
        this.drawMode = drawMode;
    }

    /**
     * Codes 7 and 13, and any code outside 0 to 19, return null, as do constants with no code such
     * as BS, BOLL and QCXF. For second-group constants the code equals getKIndex, e.g. CJE is 15
     * both ways. QXZD (14) and JYB (19) are outside that group, so getKIndex gives 0 for them.
     */
    public static IndicatorType fromCode(int code) {
        switch (code) {
            case 0:
                return VOL;
            case 1:
                return MACD;
            case 2:
                return KDJ;
            case 3:
                return RSI;
            case 4:
                return BIAS;
            case 5:
                return CCI;
            case 6:
                return WR;
            case 8:
                return DMA;
            case 9:
                return DDX;
            case 10:
                return DDY;
            case 11:
                return DDZ;
            case 12:
                return SUPL;
            case 14:
                return QXZD;
            case 15:
                return CJE;
            case 16:
                return DZJYJD;
            case 17:
                return ZLJME;
            case 18:
                return ZLLC;
            case 19:
                return JYB;
            default:
                return null;
        }
    }

    /**
     * Any constant outside the second group returns 0, which is also VOL's index.
     */
    public int getKIndex() {
        if (group == IndicatorType2.SECOND_INDEX) {
            switch (this) {
                case VOL:
                    return 0;
                case MACD:
                    return 1;
                case KDJ:
                    return 2;
                case RSI:
                    return 3;
                case BIAS:
                    return 4;
                case CCI:
                    return 5;
                case WR:
                    return 6;
                case DMA:
                    return 8;
                case CJE:
                    return 15;
                case DZJYJD:
                    return 16;
                case ZLJME:
                    return 17;
                case ZLLC:
                    return 18;

                // Every second-group constant has a case above, so this throws only if one is
                // added without an index.
                default:
                    throw new RuntimeException("getKIndex error");
            }

        } else {
            return 0;
        }
    }

    /**
     * Constants outside the third group get DDX, the initial value. Every third-group constant has
     * a case, and fromDDEModel maps each model back to it.
     */
    public KChartDDEView.DDEModel getDDEModel() {
        KChartDDEView.DDEModel model = KChartDDEView.DDEModel.DDX;
        if (group == IndicatorType2.THIRD_INDEX) {
            switch (this) {
                case ZLJME:
                    model = KChartDDEView.DDEModel.ZLJME;
                    break;
                case ZLLC:
                    model = KChartDDEView.DDEModel.ZLLC;
                    break;
                case DZJYJD:
                    model = KChartDDEView.DDEModel.DZJYJD;
                    break;
                case DDX:
                    model = KChartDDEView.DDEModel.DDX;
                    break;
                case DDY:
                    model = KChartDDEView.DDEModel.DDY;
                    break;
                case DDZ:
                    model = KChartDDEView.DDEModel.DDZ;
                    break;
                case SUPL:
                    model = KChartDDEView.DDEModel.SUPL;
                    break;
                case QXZD:
                    model = KChartDDEView.DDEModel.QXZD;
                    break;
                case QCXF:
                    model = KChartDDEView.DDEModel.QCXF;
                    break;
                default:
                    throw new RuntimeException("getDDEModel error");
            }
        }
        return model;
    }

    /**
     * A null model, or a model with no case below, gives null.
     */
    public static IndicatorType fromDDEModel(KChartDDEView.DDEModel model) {
        if (model != null) {
            switch (model) {
                case DDX:
                    return DDX;
                case DDY:
                    return DDY;
                case DDZ:
                    return DDZ;
                case SUPL:
                    return SUPL;
                case QXZD:
                    return QXZD;
                case QCXF:
                    return QCXF;
                case ZLJME:
                    return ZLJME;
                case ZLLC:
                    return ZLLC;
                case DZJYJD:
                    return DZJYJD;
                default:
                    break;
            }
        }
        return null;
    }

    /**
     * A null or empty label, or a null group, gives null. Otherwise returns the first constant in
     * declaration order that matches both the label and the group.
     */
    public static IndicatorType fromLabelAndGroup(String label, IndicatorType2 group) {
        if (TextUtils.isEmpty(label) || group == null) {
            return null;
        }

        IndicatorType[] array = IndicatorType.values();
        for (IndicatorType item : array) {
            if (item.label.equals(label) && group == item.group) {
                return item;
            }
        }
        return null;
    }

    /**
     * Matches the label across all groups and returns the first hit in declaration order. An empty
     * label matches nothing, since no constant has an empty label.
     */
    @Nullable
    public static IndicatorType fromLabel(String label) {
        if (label == null) {
            return null;
        }

        IndicatorType[] array = IndicatorType.values();
        for (IndicatorType item : array) {
            if (item.label.equals(label)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Builds a new list of main-group overlays in declaration order: JZ, BDW, ZJFZ, YTTD, DXH,
     * HJTD and JYB.
     */
    public static List<IndicatorType> getMainOverlays() {
        List<IndicatorType> list = new ArrayList<>();
        for (IndicatorType indicator : values()) {
            if (indicator.overlay && indicator.group == IndicatorType2.MAIN_INDEX) {
                list.add(indicator);
            }
        }
        return list;
    }
}

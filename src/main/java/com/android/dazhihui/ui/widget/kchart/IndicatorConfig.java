/*
 * Holds one indicator setting as a label plus a flag word, and Gson serializes the two under the
 * short keys "n" and "s". The constructors take the label from an IndicatorType and may set flag
 * 1. getCodeName and setCodeName convert between the stored label and a lowercase code: seven
 * labels use a fixed table, and any other label just changes case. copyFrom carries over only the
 * flags.
 */
package com.android.dazhihui.ui.widget.kchart;

import com.google.gson.annotations.SerializedName;

public class IndicatorConfig {
    @SerializedName("n")
    public String name;
    @SerializedName("s")
    public int flags;

    public IndicatorConfig() {
    }

    /**
     * Only SECOND_INDEX and THIRD_INDEX types start with flag 1 set, so a MAIN_INDEX type leaves
     * flags at 0.
     */
    public IndicatorConfig(IndicatorType type) {
        this.name = type.label;
        if (type.group == IndicatorType2.SECOND_INDEX || type.group == IndicatorType2.THIRD_INDEX) {
            setFlag1(true);
        }
    }

    public IndicatorConfig(IndicatorType type, boolean flag) {
        this.name = type.label;
        setFlag1(flag);
    }

    public IndicatorConfig(String value) {
        this.name = value;
    }

    public boolean isFlag1Set() {
        return (flags & 1) > 0;
    }

    public boolean isFlag2Set() {
        return (flags & 2) > 0;
    }

    public void setFlag1(boolean value) {
        if (value) {
            flags |= 1;
        } else {
            // Example: flags 3 becomes 2, and flag 2 is left untouched.
            flags &= ~1;
        }
    }

    public void setFlag2(boolean value) {
        if (value) {
            flags |= 2;
        } else {
            flags &= ~2;
        }
    }

    /**
     * A null name yields the empty string. Labels outside the table are lowercased, so "MA" gives
     * "ma", and setCodeName("ma") turns it back into "MA".
     */
    public String getCodeName() {
        if (name != null) {
            switch (name) {
                case "\u60c5\u7eea\u8f6c\u70b9":
                    return "qxzd";
                case "\u62a2\u7b79\u5148\u950b":
                    return "qcxf";
                case "\u65e0\u6307\u6807":
                    return "wzb";
                case "\u6210\u4ea4\u989d":
                    return "cje";
                case "\u4e3b\u529b\u51c0\u4e70\u989d":
                    return "zljme";
                case "\u4e3b\u529b\u79bb\u573a":
                    return "zllc";
                case "\u5927\u8d44\u91d1\u7814\u7a76\u5ea6":
                    return "dzjyjd";
            }
            return name.toLowerCase();
        }
        return "";
    }

    /**
     * A null code leaves name unchanged, and every other code overwrites it.
     */
    public void setCodeName(String value) {
        if (value != null) {
            switch (value) {
                case "qxzd":
                    this.name = "\u60c5\u7eea\u8f6c\u70b9";
                    return;
                case "qcxf":
                    this.name = "\u62a2\u7b79\u5148\u950b";
                    return;
                case "wzb":
                    this.name = "\u65e0\u6307\u6807";
                    return;
                case "cje":
                    this.name = "\u6210\u4ea4\u989d";
                    return;
                case "zljme":
                    this.name = "\u4e3b\u529b\u51c0\u4e70\u989d";
                    return;
                case "zllc":
                    this.name = "\u4e3b\u529b\u79bb\u573a";
                    return;
                case "dzjyjd":
                    this.name = "\u5927\u8d44\u91d1\u7814\u7a76\u5ea6";
                    return;
                default:
                    this.name = value.toUpperCase();
                    return;
            }
        }
    }

    /**
     * The name is not copied, and a null argument throws NullPointerException.
     */
    public void copyFrom(IndicatorConfig other) {
        flags = other.flags;
    }
}

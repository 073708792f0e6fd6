/*
 * Maps the four convert-bond screen tabs to a numeric code from 1 to 4 and a Chinese display
 * label, with lookups in both directions.
 */
package com.android.dazhihui.ui.screen.stock;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

enum ConvertBondTab {
    FenXi("综合分析", 1), HangQing("可转债", 2), BiaoDi("转债正股", 3), TiaoKuan("条款跟踪", 4);
    int code;
    String label;

    private ConvertBondTab(@NonNull String label, int code) {
        this.label = label;
        this.code = code;
    }

    /**
     * Scans the four constants in order; any code outside 1 to 4 returns null.
     */
    @Nullable
    static ConvertBondTab fromCode(int code) {
        for (ConvertBondTab self : values()) {
            if (code == self.code) {
                return self;
            }
        }
        return null;
    }

    /**
     * Needs an exact label match, e.g. "可转债" gives HangQing; any other string returns null.
     */
    @Nullable
    static ConvertBondTab fromLabel(@NonNull String label) {
        for (ConvertBondTab self : values()) {
            if (label.equals(self.label)) {
                return self;
            }
        }
        return null;
    }
}

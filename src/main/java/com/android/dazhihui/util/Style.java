/*
 * Five background styles, each with an index, a drawable, a background color and four layout
 * numbers; NONE has no drawable and zero color. getByIndex maps an index to its constant, and next
 * steps through them in a cycle.
 */
package com.android.dazhihui.util;

import android.support.annotation.NonNull;

import com.android.dazhihui.R;

enum Style {
    NONE(0,0,0,100,100,0,0),
    S1(1,R.drawable.qr_bg_1,0xffffffff,873, 525, 173, 173),
    S2(2,R.drawable.qr_bg_2,0xffffffff,873, 525, 173, 173),
    S3(3,R.drawable.qr_bg_3,0xfffae8dc,873, 525, 173, 173),
    S4(4,R.drawable.qr_bg_4,0xffffffff,873, 525, 173, 173);

    int index;
    int bgRes;
    int bgColor;
    int outer;
    int inner;
    int x;
    int y;

    Style(int index, int bgRes, int bgColor, int outer,int inner,int x,int y) {
        this.index = index;
        this.bgRes = bgRes;
        this.bgColor = bgColor;
        this.outer = outer;
        this.inner = inner;
        this.x = x;
        this.y = y;
    }

    @NonNull
    static Style getByIndex(int index){
        for (Style value : Style.values()) {
            if(index==value.index){
                return value;
            }
        }
        return NONE;
    }

    /**
     * Assumes the indexes run 0 to 4 in declaration order: S4 gives 5, which is at least
     * values().length and wraps to 0, so the order is NONE, S1, S2, S3, S4, then NONE again.
     */
    Style next(){
        int nextIndex = this.index+1;
        return getByIndex(nextIndex>=values().length?0:nextIndex);
    }

}

/*
 * Action sheet result holding the tapped index, which is 0 until set.
 */
package com.ralviro.sdk.core.entity.weiget;

public class ShowActionSheetResp {

    private int tapIndex;

    public int getTapIndex() {
        return tapIndex;
    }

    public void setTapIndex(int tapIndex) {
        this.tapIndex = tapIndex;
    }
}

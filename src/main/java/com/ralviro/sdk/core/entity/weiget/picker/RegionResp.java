/*
 * Holds the picked region as a list of strings; the list is null until set.
 */
package com.ralviro.sdk.core.entity.weiget.picker;

import java.util.List;

public class RegionResp {

    private List<String> value;

    public List<String> getValue() {
        return value;
    }

    public void setValue(List<String> value) {
        this.value = value;
    }
}

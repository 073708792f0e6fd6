/*
 * Region picker request on BasePicker: a list of strings as the current value, starting empty, and
 * a customItem string that stays null until set.
 */
package com.ralviro.sdk.core.entity.weiget.picker;

import java.util.ArrayList;
import java.util.List;

public class RegionReq extends BasePicker<RegionReq> {

    private List<String> value = new ArrayList<>();
    private String customItem;

    public List<String> getValue() {
        return value;
    }

    public void setValue(List<String> value) {
        this.value = value;
    }

    public String getCustomItem() {
        return customItem;
    }

    public void setCustomItem(String customItem) {
        this.customItem = customItem;
    }
}

package com.ralviro.sdk.core.entity.weiget.picker;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

/**
 * Multi-column picker: range is a nested array and value holds one index per column.
 */
public class MultiSelectorReq extends BasePicker<MultiSelectorReq>{
    /*
        MultiSelectorReq

        参数名	类型	必填	说明
        range	Array<Array>	是	二维数组，元素为字符串
        range-key	String	否	当 range 是一个 Object 二维数组时，通过 range-key 来指定 Object 中 label 的 key 值
        value	Array	否	数组中的元素为数字, 表示选择了 range 中的第几个（下标从 0 开始）
     */
    private JSONArray range;
    /**
     * This JSON key has a hyphen, so the field name cannot be used and the key is set by the
     * annotation.
     */
    @JSONField(name = "range-key")
    private String rangeKey;

    /**
     * Starts empty, not null, so callers can read it without a null check.
     */
    private List<Integer> value = new ArrayList<>();


    public JSONArray getRange() {
        return range;
    }

    public void setRange(JSONArray range) {
        this.range = range;
    }

    public String getRangeKey() {
        return rangeKey;
    }

    public void setRangeKey(String rangeKey) {
        this.rangeKey = rangeKey;
    }

    public List<Integer> getValue() {
        return value;
    }

    public void setValue(List<Integer> value) {
        this.value = value;
    }
}

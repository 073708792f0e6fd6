package com.ralviro.sdk.core.entity.weiget.picker;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.annotation.JSONField;

/**
 * Single-column picker with one selected index.
 */
public class SelectorReq extends BasePicker<SelectorReq> {

    /*  参数名	    类型	                    必填	    说明
        range	    Array<String/Object>	是	    数组
        range-key	String	                否	    当 range 是一个 Array<Object> 时，通过 range-key 来指定 Object 中 label 的 key 值
        value	    Number	                否	    数组中的此序号的元素被默认选中, 如果没有设置则默认选中第 0 个*/


    @JSONField(name = "range-key")
    private String rangeKey;

    /**
     * 0 picks the first item when no value is given; nothing checks that the index is within
     * range.
     */
    private int value = 0;

    private JSONArray range;

    public String getRangeKey() {
        return rangeKey;
    }

    public void setRangeKey(String rangeKey) {
        this.rangeKey = rangeKey;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public JSONArray getRange() {
        return range;
    }

    public void setRange(JSONArray range) {
        this.range = range;
    }
}

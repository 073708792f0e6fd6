/*
 * Wraps a label's id and name pair, as built by LiveVideoInfo.decode, where missing keys give
 * empty strings.
 */
package com.tencent.avsdk.Model;

/**
 * 直播标签
 */
public class LabelMsgVo {

    /**
     * 一类直播标签：类型 id 与名称
     */
    public static class LabelTypeItem {
        public String id;
        public String name;

        public LabelTypeItem(String id, String name) {
            this.id = id;
            this.name = name;
        }
    }
}

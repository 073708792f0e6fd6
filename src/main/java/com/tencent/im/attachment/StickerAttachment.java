/*
 * Names a sticker by its catalog and its name within that catalog, read and written under
 * "catalog" and "chartlet".
 */
package com.tencent.im.attachment;

import com.alibaba.fastjson.JSONObject;

/**
 * 贴图表情：所在的贴图集和贴图名
 */
public class StickerAttachment extends CustomAttachment {
    private String catalog;
    private String chartlet;

    @Override
    protected void parseData(JSONObject data) {
        // Both stay null when their key is absent, since getString gives null then.
        catalog = data.getString("catalog");
        chartlet = data.getString("chartlet");
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("catalog", catalog);
        data.put("chartlet", chartlet);
        return data;
    }

    public String getCatalog() {
        return catalog;
    }

    public String getChartlet() {
        return chartlet;
    }
}

/*
 * Moves one stock string between the "stock" key and a field. The string is kept whole and is not
 * split here.
 */
package com.tencent.im.attachment;

import com.alibaba.fastjson.JSONObject;

/**
 * IM机器人消息
 */
public class StockAttachment extends CustomAttachment {

    /**股票id中间用,分开*/
    private String stock;

    public void setStock(String stock) {
        this.stock = stock;
    }

    @Override
    protected void parseData(JSONObject data) {
        stock = data.getString("stock");
    }

    @Override
    protected JSONObject packData() {
        JSONObject jsb = new JSONObject();
        jsb.put("stock",stock);
        return jsb;
    }

    public String getStock() {
        return stock;
    }
}

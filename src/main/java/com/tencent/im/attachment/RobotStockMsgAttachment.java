/*
 * Carries a robot message about stocks: a text, a link, a list of stock strings and an optional
 * title. parseData rebuilds the stock list from the "stock" JSON array into a fresh ArrayList.
 * packData copies the list back, element by element, into a new JSONArray.
 */
package com.tencent.im.attachment;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 机器人传递股票名称，详情的消息
 */
public class RobotStockMsgAttachment extends CustomAttachment {

    String txt;
    String url;
    List<String> stockList = null;
    String showTitle = null;

    @Override
    protected void parseData(JSONObject data) {
        txt = data.getString("txt");
        url = data.getString("url");
        // A new list is made on each parse, so earlier entries are dropped rather than merged. The
        // array is read by index, which keeps its order.
        stockList = new ArrayList<>();
        JSONArray stockArr = data.getJSONArray("stock");
        for (int i = 0; i < stockArr.size(); i++) {
            stockList.add(stockArr.getString(i));
        }
        // A failure reading showTitle falls back to "" instead of keeping the previous title.
        try {
            showTitle = data.getString("showTitle");
        } catch (Exception e) {
            showTitle = "";
        }

    }

    @Override
    protected JSONObject packData() {
        // showTitle is written with the other fields, so a packed and re-parsed message keeps its title.
        JSONObject jsObj = new JSONObject();
        jsObj.put("txt", txt);
        jsObj.put("showTitle", showTitle);
        jsObj.put("url", url);
        JSONArray stockArr = new JSONArray();
        // Elements are copied one at a time, so the packed array does not share the caller's list.
        // stockList must be non-null here, as set by parseData or setStockList.
        Iterator<String> it = stockList.iterator();
        while (it.hasNext()) {
            stockArr.add(it.next());
        }
        jsObj.put("stock", stockArr);

        return jsObj;
    }

    public String getTxt() {
        return txt;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public List<String> getStockList() {
        return stockList;
    }

    public void setStockList(List<String> stockList) {
        this.stockList = stockList;
    }

    public String getShowTitle() {
        return showTitle;
    }

    public void setShowTitle(String showTitle) {
        this.showTitle = showTitle;
    }


}

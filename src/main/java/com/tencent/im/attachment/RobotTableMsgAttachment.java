/*
 * Holds a robot's table message: table, url and title strings, a list of header strings and a list
 * of rows, each row a RowData of cell strings. parseData reads "datas" as an array of arrays, one
 * inner array per row. packData writes each row's cell list back as one inner array, so the two
 * stay in step.
 */
package com.tencent.im.attachment;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.util.ArrayList;
import java.util.List;

/**
 * 机器人的表格消息：标题、表头和各行数据
 */
public class RobotTableMsgAttachment extends CustomAttachment {
    private String table;
    private String url;
    private String showTitle;

    @Override
    protected void parseData(JSONObject data) {
        table = data.getString("table");
        url = data.getString("url");
        showTitle = data.getString("showTitle");
        // Both lists are made new on each parse and stay empty when their key is missing.
        headers = new ArrayList<>();
        JSONArray headerArray = data.getJSONArray("headers");
        for (int i = 0; headerArray != null && i < headerArray.size(); i++) {
            headers.add(headerArray.getString(i));
        }
        datas = new ArrayList<>();
        JSONArray rowArray = data.getJSONArray("datas");
        // Rows need not be the same length: [["a","b"],["c"]] gives two rows, of 2 and 1 cells; a
        // null inner array still adds a row, with no cells.
        for (int i = 0; rowArray != null && i < rowArray.size(); i++) {
            RowData row = new RowData();
            JSONArray cells = rowArray.getJSONArray(i);
            for (int j = 0; cells != null && j < cells.size(); j++) {
                row.rowsData.add(cells.getString(j));
            }
            datas.add(row);
        }
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("table", table);
        data.put("url", url);
        data.put("showTitle", showTitle);
        data.put("headers", headers);
        JSONArray rowArray = new JSONArray();
        for (RowData row : datas) {
            rowArray.add(row.rowsData);
        }
        data.put("datas", rowArray);
        return data;
    }

    public String getTable() {
        return table;
    }

    public String getUrl() {
        return url;
    }

    public String getShowTitle() {
        return showTitle;
    }

    private List<String> headers = new ArrayList<>();
    private List<RowData> datas = new ArrayList<>();

    public List<String> getHeaders() {
        return headers;
    }

    public List<RowData> getDatas() {
        return datas;
    }

    /**
     * Wraps one row so that a list of rows can be held; rowsData starts empty and is filled in
     * column order.
     */
    public static class RowData implements java.io.Serializable {
        public List<String> rowsData = new ArrayList<>();
    }
}

/*
 * Parses a pre-market recommendation response into a list of MorningPostVo. decode cuts the text
 * at the first '[', reads the first array element, decodes each entry of its "data" array and
 * keeps the "error" field of its "header".
 */
package com.android.dazhihui.ui.model.stock;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 盘前最新推荐数据
 */

public class JpMornPostVo {

    private List<MorningPostVo> dataList;

    private String errorCount;


    public List<MorningPostVo> getDataList() {
        return dataList;
    }


    public void decode(String message) {
        try {
            // 过滤掉头部的多余信息
            if (message != null && message.length() > 1) {
                int index = message.indexOf("[");
                // With no '[' at all, indexOf gives -1 and substring throws; the catch below
                // absorbs it.
                message = message.substring(index);
            }

            // The old list is replaced before parsing, so on a failure it keeps only the entries
            // decoded before the error.
            dataList = new ArrayList<>();
            JSONObject object = new JSONArray(message).getJSONObject(0);
            JSONArray jsonArray = object.getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                MorningPostVo vo = new MorningPostVo();
                vo.decode(jsonObject);
                dataList.add(vo);
            }

            JSONObject header = object.getJSONObject("header");
            errorCount = header.optString("error");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

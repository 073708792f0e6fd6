/*
 * Reads a list of articles from the JSON key "articles", each with title, image, url and a numeric
 * type. packData writes no fields, so toJson of this attachment gives an empty object.
 */
package com.tencent.im.attachment;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tencent.im.bean.GzArticle;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义聊天消息  公众号消息
 */

public class GongzhongAttachment extends CustomAttachment {


    public List<GzArticle> articlesData;

    public List<GzArticle> getArticlesData() {
        return articlesData;
    }

    @Override
    protected void parseData(JSONObject data) {
        JSONArray parray = data.getJSONArray("articles");
        // articlesData stays null when "articles" is missing or empty, so callers of
        // getArticlesData must handle null.
        if (parray != null && parray.size() > 0) {
            articlesData = new ArrayList<>();
            for (int i = 0; i < parray.size(); i++) {
                GzArticle article = new GzArticle();
                JSONObject jsonObject = parray.getJSONObject(i);
                article.title = jsonObject.getString("title");
                article.image = jsonObject.getString("image");
                article.url = jsonObject.getString("url");
                // A missing type reads as 0.
                article.type = jsonObject.getIntValue("type");
                articlesData.add(article);
            }
        }
    }

    @Override
    protected JSONObject packData() {
        JSONObject object = new JSONObject();
        return object;
    }
}

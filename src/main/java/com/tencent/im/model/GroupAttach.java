/*
 * Holds one attachment of a group notice as read through Gson, where type selects one of the TYPE_
 * constants and text, code, link and imgurl carry that kind's content. equals and hashCode compare
 * type plus the four serialized strings but leave out localStockList, so two attachments that
 * differ only in their cached stock list count as equal and hash alike. toString does print that
 * list.
 */
package com.tencent.im.model;

import com.google.gson.annotations.SerializedName;
import com.tencent.im.helper.GroupNoticeManager;

import java.util.List;

public class GroupAttach {
    public static final int TYPE_NONE = 0;
    public static final int TYPE_TEXT = 1;
    public static final int TYPE_STOCK = 2;//消息带个股
    public static final int TYPE_SELF_STOCK = 3;//自定义栏目的一只股票
    public static final int TYPE_WEBVIEW = 4;
    public static final int TYPE_STOCK_LIST = 5;//自定义栏目的股票列表 展开
    public static final int TYPE_PLATE = 6;//带板块

    @SerializedName("type")
    public int type = -1;
    @SerializedName("text")
    public String text;
    @SerializedName("code")
    public String code;//股票 代码code不为空，显示展示股票卡片
    @SerializedName("link")
    public String link;//跳转链接不为空，显示js卡片
    @SerializedName("imgurl")
    public String imgurl;//图片展示
    public List<GroupNoticeManager.StockItem> localStockList;//内存暂存，自定义板块的 股票列表

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        GroupAttach that = (GroupAttach) o;

        if (type != that.type) return false;
        if (text != null ? !text.equals(that.text) : that.text != null) return false;
        if (code != null ? !code.equals(that.code) : that.code != null) return false;
        if (imgurl != null ? !imgurl.equals(that.imgurl) : that.imgurl != null) return false;
        return link != null ? link.equals(that.link) : that.link == null;

    }

    @Override
    public int hashCode() {
        // Uses the same five fields as equals, with the usual multiplier 31 and 0 for a null
        // field, so equal attachments always give equal hashes.
        int result = type;
        result = 31 * result + (text != null ? text.hashCode() : 0);
        result = 31 * result + (code != null ? code.hashCode() : 0);
        result = 31 * result + (link != null ? link.hashCode() : 0);
        result = 31 * result + (imgurl != null ? imgurl.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "GroupAttach{" +
                "type=" + type +
                ", text='" + text + '\'' +
                ", link='" + link + '\'' +
                ", imgurl='" + imgurl + '\'' +
                ", code='" + code + '\'' +
                ", localStockList=" + localStockList +
                '}';
    }
}

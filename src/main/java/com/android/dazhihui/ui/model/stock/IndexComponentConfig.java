/*
 * Describes the columns of index component lists loaded as a FileInfo. isValid cleans the parsed
 * items and builds each item's request bit mask from its titles through calcRequestValue, so it
 * must run before requestType is read. It changes items in place, and a list left empty counts as
 * invalid.
 */
package com.android.dazhihui.ui.model.stock;

import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

public class IndexComponentConfig extends FileInfo {

    /**
     * title : ["成分股名称","最新","涨幅%","流通市值","静态市盈率","DDX", "净额"]
     */
    @SerializedName("items")
    public List<ConfigItem> items;

    @Override
    public boolean isValid() {
        // Null items are removed first, so the loop below reads only real entries; null and empty
        // titles are then stripped per item. Bits are only ever ORed in, so a second call gives
        // the same mask. Example: titles ["名称","DDX","净额"] give 0x8000 | 0x800 | 0x1000 = 0x9800.
        if (this.items != null) {
            List<ConfigItem> mRemove1 = Collections.singletonList(null);
            this.items.removeAll(mRemove1);
            List<String> mRemove2 = Collections.singletonList("");

            final int size = this.items.size();
            ConfigItem cur;
            for (int i = 0; i < size; i++) {
                cur = this.items.get(i);
                cur.title.removeAll(mRemove1);
                cur.title.removeAll(mRemove2);
                cur.requestType |= 0x8000;  //LabelCaptions.RequestType.RequestName;
                int size2 = cur.title.size();
                for (int j = 0; j < size2; j++) {
                    cur.requestType |= calcRequestValue(cur.title.get(j));
                }
            }
            // True only when at least one non-null item remains after cleaning.
            return this.items != null && this.items.size() > 0;
        } else {
            return false;
        }
    }

    /**
     * Maps one column title to its request bit. Only 量比, 换手, DDX and 净额 add a bit; other listed
     * titles and any unknown title return 0. Upper-casing lets a title such as "ddx" match "DDX".
     */
    private int calcRequestValue(@NonNull String key) {
        int value = 0;
        switch (key.toUpperCase()) {
            case "名称":
                break;
            case "最新":
                break;
            case "涨幅":
            case "涨幅%":
                break;
            case "涨跌":
                break;
            case "量比":
                value = 0x8;//LabelCaptions.RequestType.QuantityRatio
                break;
            case "换手":
                value = 0x10;// LabelCaptions.RequestType.Hands
                break;
            case "昨收":
                break;
            case "DDX":
                value = 0x800;//LabelCaptions.RequestType.DdxColor
                break;
            case "净额":
                value = 0x1000;
                break;
        }
        return value;
    }

    public static class ConfigItem {

        @SerializedName("sortType")
        public int sortType;

        @SerializedName("sortId")
        public int sortId;

        @SerializedName("reqValue")
        public int requestType;

        @SerializedName("reqId")
        public int requestId;

        @SerializedName("size")
        public int size;

        @SerializedName("code")
        public String code;

        @SerializedName("title")
        public List<String> title;
    }
}

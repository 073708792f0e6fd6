/*
 * Builds an action sheet request as a BaseEntity: a list of item strings and one colour for the
 * items.
 */
package com.ralviro.sdk.core.entity.weiget;

import com.ralviro.sdk.core.entity.BaseEntity;
import java.util.ArrayList;
import java.util.List;

public class ShowActionSheetReq extends BaseEntity<ShowActionSheetReq> {

    /**
     * Starts empty with colour #000000; addItem appends to whichever list is held at that moment,
     * so items added after setItemList go into the list that was passed in.
     */
    private ArrayList<String> itemList = new ArrayList<>();
    private String itemColor = "#000000";

    public ArrayList<String> getItemList() {
        return itemList;
    }

    public void setItemList(ArrayList<String> itemList) {
        this.itemList = itemList;
    }

    public String getItemColor() {
        return itemColor;
    }

    public void setItemColor(String itemColor) {
        this.itemColor = itemColor;
    }

    public void addItem(String item) {
        itemList.add(item);
    }
}

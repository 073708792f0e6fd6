/*
 * Serializable response model with an error string and a list of group records, each with counts,
 * stocks, shop data and VIP and shop checks.
 */
package com.tencent.im.model;

import com.android.dazhihui.ui.model.stock.SearchHuiSouGroupChatVo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TeamInfoVo implements Serializable {
    public String error;
    public List<TeamInfoItem> result;

    /**
     * As a non-static inner class, each item keeps a reference to its TeamInfoVo, so serializing
     * an item also serializes the outer object.
     */
    public class TeamInfoItem implements Serializable {
        public int id = 0;
        public String account;
        public String name;
        public String im_id;
        public String icon;
        public String share_url;
        public String sub_accounts;
        public int users;
        public int type;
        public String intro;
        public ArrayList<String> stocks;
        public String last_activity;

        public int certtype; // 1 表示 VIP 群

        public SearchHuiSouGroupChatVo.Shop shop;   // 掌柜群信息

        public float _score;

        public boolean isVipGroup() {
            // Only certtype 1 counts as VIP; 0 or any other value does not.
            return certtype == 1;
        }

        public boolean isGroupShop() {
            // False when no shop data came with the group.
            return shop != null && shop.isGroupShop();
        }
    }
}

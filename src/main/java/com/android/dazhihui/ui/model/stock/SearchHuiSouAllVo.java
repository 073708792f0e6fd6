/*
 * Top-level response for the combined search: an error code plus Data, which holds four typed
 * result sets: Fwh, users, stocks and group chats.
 */
package com.android.dazhihui.ui.model.stock;

import com.android.dazhihui.ui.huixinhome.model.HuiXinFWHVo;

public class SearchHuiSouAllVo {

    public int ErrCode;
    public DataAllBean Data;
    public static class DataAllBean{
        public HuiXinFWHVo Fwh;
        public SearchHuiSouPersonVo User;
        public SearchHuiSouStockVo Stock;
        public SearchHuiSouGroupChatVo Group;
    }
}

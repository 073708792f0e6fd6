package com.android.dazhihui.ui.huixinhome.model;

import java.util.List;

/**
 * 群关联的正在直播的直播间列表 (Gson 解析)
 */
public class LiveGroupInfo {

    public List<GroupInfoItem> result;

    public static class GroupInfoItem {
        public String im_id;
        public String owner;
    }
}

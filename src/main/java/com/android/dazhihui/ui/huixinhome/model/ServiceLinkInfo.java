package com.android.dazhihui.ui.huixinhome.model;

import java.util.List;

/**
 * 群关联的服务号链接 (Gson 解析)
 */
public class ServiceLinkInfo {

    public List<ServiceLinkItem> result;

    public static class ServiceLinkItem {
        public String url;
    }
}

package com.android.dazhihui.ui.huixinhome.model;

import java.util.List;

/**
 * 更多菜单的一级菜单项，带二级菜单列表 (Gson 解析)
 */
public class SelfMoreVo {

    private String fname;
    private String imagepath;
    private List<SubNames> subnames;

    public String getFname() {
        return fname;
    }

    public String getImagepath() {
        return imagepath;
    }

    public List<SubNames> getSubnames() {
        return subnames;
    }

    /**
     * 二级菜单项
     */
    public static class SubNames {
        private String menuname;
        private String imagepath;
        private String callurl;
        private int countid;
        private int type;

        public String getMenuname() {
            return menuname;
        }

        public String getImagepath() {
            return imagepath;
        }

        public String getCallurl() {
            return callurl;
        }

        public int getCountid() {
            return countid;
        }

        public int getType() {
            return type;
        }
    }
}

package com.tencent.im.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A button of an official account's menu bar: its name, the page it opens, and the buttons of its
 * sub-menu (none when it opens the page directly).
 */
public class PublicAccountConfigMenuBean implements Serializable {
    private String name;
    private String url;
    private List<SubButtonBean> sub_button;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public List<SubButtonBean> getSub_button() {
        return sub_button;
    }

    public void setSub_button(List<SubButtonBean> sub_button) {
        this.sub_button = sub_button;
    }

    public static class SubButtonBean implements Serializable {
        private String name;
        private String url;
        private int menuType;

        public SubButtonBean(String name, String url, int menuType) {
            this.name = name;
            this.url = url;
            this.menuType = menuType;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getMenuType() {
            return menuType;
        }

        public String getUrl() {
            return url;
        }
    }
}

package com.ralviro.sdk;

import java.util.ArrayList;
import java.util.List;

/**
 * A message dialog shown in the app: a title, a button and a list of entries.
 */
public class ShowDialogInAppEntity {

    private String title;
    private String btn;
    private List<Item> lst = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBtn() {
        return btn;
    }

    public void setBtn(String btn) {
        this.btn = btn;
    }

    public List<Item> getLst() {
        return lst;
    }

    public void setLst(List<Item> lst) {
        this.lst = lst;
    }

    /**
     * One entry of the dialog's list.
     */
    public static class Item {
        private String title;
        private String msg;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }
    }
}

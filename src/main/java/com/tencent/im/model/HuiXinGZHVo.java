/*
 * Response model whose result wraps a list of MenuItem records and a user string. The outer
 * toString prints result through ResultItem's default Object toString, because ResultItem does not
 * override it, so the menu items are not shown there. MenuItem's own toString lists every one of
 * its fields.
 */
package com.tencent.im.model;

import java.util.List;

public class HuiXinGZHVo {
    /**
     * Typed as Object so that a string, a number or an object in the error slot all parse without
     * a type mismatch.
     */
    public Object error;
    public ResultItem result;

    @Override
    public String toString() {
        return "huixinGZHVo{" +
                "error=" + error +
                ", result=" + result +
                '}';
    }

    public static class ResultItem {
        public List<MenuItem> data;
        public String user;
    }

    public static class MenuItem {
        public String _id;
        public String userid;
        public String username;
        public String org_id;
        public String dzhac;
        public String center_group;
        public String normal_group;
        public String status;
        public String logo;
        public String org_name;
        public String url;
        public String cert_tag;

        @Override
        public String toString() {
            return "MenuItem{" +
                    "_id='" + _id + '\'' +
                    ", userid='" + userid + '\'' +
                    ", username='" + username + '\'' +
                    ", org_id='" + org_id + '\'' +
                    ", dzhac='" + dzhac + '\'' +
                    ", center_group='" + center_group + '\'' +
                    ", normal_group='" + normal_group + '\'' +
                    ", status='" + status + '\'' +
                    ", logo='" + logo + '\'' +
                    ", org_name='" + org_name + '\'' +
                    ", url='" + url + '\'' +
                    ", cert_tag='" + cert_tag + '\'' +
                    '}';
        }
    }
}

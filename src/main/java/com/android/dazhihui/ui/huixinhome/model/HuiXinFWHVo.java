/*
 * Serializable holder for an error object and a list of MenuItem records whose fields are all
 * public strings; the outer toString prints the list through each MenuItem's own toString.
 */
package com.android.dazhihui.ui.huixinhome.model;

import java.io.Serializable;
import java.util.List;

public class HuiXinFWHVo implements Serializable {
    /**
     * Same literal as in HuiXinAppletVo and HuiXinHomeOfflineVo; serialization checks it only
     * against the same class, so each class can change its value on its own.
     */
    private static final long serialVersionUID = 8584392639069175039L;


    public Object error;
    public List<MenuItem> result;

    @Override
    public String toString() {
        return "HuiXinFWHVo{" +
                "error=" + error +
                ", result=" + result +
                '}';
    }

    public static class MenuItem implements Serializable {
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
        /**
         * Prints every field of the item, each value quoted, so a null value appears as 'null'.
         */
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

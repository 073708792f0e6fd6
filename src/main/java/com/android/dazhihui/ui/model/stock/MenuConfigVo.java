/*
 * Menu configuration data, with a header, several lists of menu items per section, and a time
 * stamp used to judge freshness. The object is Serializable as a whole. Its FirstMenuItem entries
 * are also Parcelable, but a parcel carries only a subset of their fields.
 */
package com.android.dazhihui.ui.model.stock;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * 菜单配置数据模型
 */
public class MenuConfigVo implements Serializable {

    private static final long serialVersionUID = 8584392639069175077L;
    public Header header;
    public Data data;
    public long time;

    /**
     * The check is true when time is within 6 hours (21,600,000 ms) of now in either direction,
     * whatever the calendar day.
     */
    public boolean isSameDay() {
        long currentTime = System.currentTimeMillis();
        return Math.abs((time - currentTime)) <= (1000 * 60 * 60 * 6);
    }

    public static class Header {
        public String vs;
        public String error;
    }

    public static class Data {
        public List<MenuConfigVo.FirstMenuItem> hotIndex;
        public List<MenuConfigVo.FirstMenuItem> newsIndex;
        public List<MenuConfigVo.FirstMenuItem> videoIndex;
        public List<MenuConfigVo.FirstMenuItem> hxIndex;
        public List<MenuConfigVo.FirstMenuItem> indexdb;
        public List<MenuConfigVo.FirstMenuItem> transIndex;//交易栏目
        public String selfMoreJson;//自选更多菜单的地址
    }

    public static class FirstMenuItem implements Parcelable {
        public int id;
        public String fname;
        /**
         * Nested child items. They are not written to a parcel, and neither are searchUrl or the
         * show/end fields, so all of these come back null or 0 after unparceling.
         */
        public List<MenuConfigVo.FirstMenuItem> subnames;
        public int type;
        public int countid;
        public String urlPath;
        public int menuflag;
        public String searchUrl;
        public int isDisplay;
        public int showT;
        public int endT;
        public int mshowT;
        public int mendT;
        public int gshowT;
        public int gendT;
        public int yshowT;
        public int yendT;

        public FirstMenuItem() {

        }

        /**
         * Concatenates the manager's vs string, the item name and countid.
         */
        public String getVs() {
            return MenuManager.getInstance().getVs() + this.fname + this.countid;
        }

        public FirstMenuItem(int id, String name, List<MenuConfigVo.FirstMenuItem> subnames) {
            this.id = id;
            this.fname = name;
            this.subnames = subnames;
        }

        /**
         * Reads the fields in exactly the order writeToParcel writes them. Adding or reordering a
         * field must change both methods together.
         */
        protected FirstMenuItem(Parcel in) {
            id = in.readInt();
            fname = in.readString();
            type = in.readInt();
            countid = in.readInt();
            urlPath = in.readString();
            menuflag = in.readInt();
            isDisplay = in.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(fname);
            dest.writeInt(type);
            dest.writeInt(countid);
            dest.writeString(urlPath);
            dest.writeInt(menuflag);
            dest.writeInt(isDisplay);
        }

        public static final Creator<FirstMenuItem> CREATOR = new Creator<FirstMenuItem>() {
            @Override
            public FirstMenuItem createFromParcel(Parcel in) {
                return new FirstMenuItem(in);
            }

            @Override
            public FirstMenuItem[] newArray(int size) {
                return new FirstMenuItem[size];
            }
        };
    }


}

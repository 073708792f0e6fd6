/*
 * Holds the native ad material for one ad and lets it travel between Android components as a
 * Parcelable. writeToParcel writes every field in a fixed order, and the Parcel constructor reads
 * them back in that same order through CREATOR. The two Size fields go through the parcel as int
 * arrays of width and height. The constants give the values stored in material_type and
 * interaction_type.
 */
package com.android.dazhihui.ui.widget.adv.ssp.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Native_Material implements Parcelable {
    public static final int MATERIAL_TYPE_IMAGE = 1;
    public static final int MATERIAL_TYPE_IMAGE_TEXT = 2;
    public static final int MATERIAL_TYPE_TEXT = 3;
    /**
     * Image-size codes (big and small). They reuse the numbers 1 and 2, so don't compare them with
     * material_type values.
     */
    public static final int TYPE_IMAGE_BIG = 1;
    public static final int TYPE_IMAGE_SMALL = 2;
    public static final int INTERACTION_TYPE_NO_INTERACT = 1;
    public static final int INTERACTION_TYPE_SURFING = 2;
    public static final int INTERACTION_TYPE_DOWNLOAD = 3;
    public static final int INTERACTION_TYPE_GDTDOWNLOAD = 4;
    public static final int INTERACTION_TYPE_DEEPLINK = 5;
    //native素材ID
    public String id;
    //交互样式: 1:无交互 2:用浏览器打开广告 3:下载应用
    //4:下载应用(优量汇) 5:deeplink
    public int interaction_type;
    //广告图片素材形式: 1:图片 2:图文 3:纯文本
    public int material_type;
    //广告logo地址(广告来源标识图标)
    public String ad_logo;
    //广告title
    public String title;
    //广告description
    public String description;
    //广告图片地址
    public String image_url;
    //广告图片规格
    public Size image_size;
    //广告图片对应的广告logo
    public String logo_url;
    //广告logo对应的规格
    public Size logo_size;
    //落地页链接
    public String click_url;
    //广告展示监测链接
    public List<String> impression_monitor_url;
    //广告点击监测链接
    public List<String> click_monitor_url;
    //下载开始事件监测链接
    public List<String> dstart_monitor_url;
    //下载完成事件监测链接
    public List<String> dend_monitor_url;
    //安装开始事件监测链接
    public List<String> istart_monitor_url;
    //安装完成事件监测链接
    public List<String> iend_monitor_url;
    //下载应用名称
    public String app_name;
    //下载应用的包名
    public String app_pkg;
    //应用的大小
    public String app_size;
    //下载地址
    public String download_dest_url;
    //deeplink链接
    public String deeplink_url;
    //广告deeplink的触发地址
    public List<String> deeplink_action_url;
    //标记其为优量汇广点通的下载类型,需要发起下载请求
    public boolean requestDownloadDestUrl;

    public Native_Material() {
    }

    /**
     * Reads must follow writeToParcel exactly, field by field and type by type. Inserting,
     * dropping or reordering one field on only one side shifts every later read and corrupts the
     * object.
     */
    protected Native_Material(Parcel in) {
        id = in.readString();
        interaction_type = in.readInt();
        material_type = in.readInt();
        ad_logo = in.readString();
        title = in.readString();
        description = in.readString();
        image_url = in.readString();
        // A null size was written as a null int array, and readSize turns it back into null.
        image_size = readSize(in);
        logo_url = in.readString();
        logo_size = readSize(in);
        click_url = in.readString();
        // A list written as null comes back as null, not as an empty list. Callers must null-check
        // each monitor list.
        impression_monitor_url = in.createStringArrayList();
        click_monitor_url = in.createStringArrayList();
        dstart_monitor_url = in.createStringArrayList();
        dend_monitor_url = in.createStringArrayList();
        istart_monitor_url = in.createStringArrayList();
        iend_monitor_url = in.createStringArrayList();
        app_name = in.readString();
        app_pkg = in.readString();
        app_size = in.readString();
        download_dest_url = in.readString();
        deeplink_url = in.readString();
        deeplink_action_url = in.createStringArrayList();
        // A boolean is stored as one byte: 1 for true, 0 for false.
        requestDownloadDestUrl = in.readByte() != 0;
    }

    /**
     * A size is parcelled as its width and height, or as null.
     */
    private static Size readSize(Parcel in) {
        // Index 0 is width and index 1 is height, matching the {width, height} array written in
        // writeToParcel. For example, {640, 220} becomes Size(640, 220).
        int[] size = in.createIntArray();
        return size != null ? new Size(size[0], size[1]) : null;
    }

    @Override
    public String toString() {
        // The text stops at download_dest_url. deeplink_url, deeplink_action_url and
        // requestDownloadDestUrl don't appear in it.
        return "Native_Material{" +
                "id='" + id + '\'' +
                ", interaction_type=" + interaction_type +
                ", material_type=" + material_type +
                ", ad_logo='" + ad_logo + '\'' +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", image_url='" + image_url + '\'' +
                ", image_size=" + image_size +
                ", logo_url='" + logo_url + '\'' +
                ", logo_size=" + logo_size +
                ", click_url='" + click_url + '\'' +
                ", impression_monitor_url=" + impression_monitor_url +
                ", click_monitor_url=" + click_monitor_url +
                ", dstart_monitor_url=" + dstart_monitor_url +
                ", dend_monitor_url=" + dend_monitor_url +
                ", istart_monitor_url=" + istart_monitor_url +
                ", iend_monitor_url=" + iend_monitor_url +
                ", app_name='" + app_name + '\'' +
                ", app_pkg='" + app_pkg + '\'' +
                ", app_size='" + app_size + '\'' +
                ", download_dest_url='" + download_dest_url + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // flags is not used. Each line here must match the read at the same place in the Parcel
        // constructor.
        dest.writeString(id);
        dest.writeInt(interaction_type);
        dest.writeInt(material_type);
        dest.writeString(ad_logo);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(image_url);
        // A missing size is written as a null array so the reader can tell it apart from a real
        // width and height.
        dest.writeIntArray(image_size != null ? new int[]{image_size.width, image_size.height} : null);
        dest.writeString(logo_url);
        dest.writeIntArray(logo_size != null ? new int[]{logo_size.width, logo_size.height} : null);
        dest.writeString(click_url);
        dest.writeStringList(impression_monitor_url);
        dest.writeStringList(click_monitor_url);
        dest.writeStringList(dstart_monitor_url);
        dest.writeStringList(dend_monitor_url);
        dest.writeStringList(istart_monitor_url);
        dest.writeStringList(iend_monitor_url);
        dest.writeString(app_name);
        dest.writeString(app_pkg);
        dest.writeString(app_size);
        dest.writeString(download_dest_url);
        dest.writeString(deeplink_url);
        dest.writeStringList(deeplink_action_url);
        // Written last, so it must also be read last.
        dest.writeByte((byte) (requestDownloadDestUrl ? 1 : 0));
    }

    /**
     * The Parcelable contract requires a static CREATOR to rebuild objects from a parcel.
     * createFromParcel delegates to the protected Parcel constructor.
     */
    public static final Creator<Native_Material> CREATOR = new Creator<Native_Material>() {
        @Override
        public Native_Material createFromParcel(Parcel in) {
            return new Native_Material(in);
        }

        @Override
        public Native_Material[] newArray(int size) {
            // Used when a typed array of this class is unparcelled. It returns an array of nulls
            // of the given length.
            return new Native_Material[size];
        }
    };
}

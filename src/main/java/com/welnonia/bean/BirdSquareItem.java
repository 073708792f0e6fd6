/*
 * One feed item that may be a news article, a single-stock hotspot, a Q&A entry or an advert.
 * layout holds one of the three LAYOUT_ constants (1, 2 or 3). The defaults make a new item a
 * non-top Q&A entry in category 专家问答, with reporting and the notice line switched off.
 */
package com.welnonia.bean;

import com.android.dazhihui.ui.model.stock.AdvertVo;

@SuppressWarnings("all")
public class BirdSquareItem {

    /**
     * 普通资讯
     */
    public static final int LAYOUT_NEWS = 1;
    /** 个股热点 */
    public static final int LAYOUT_SINGLE_STOCK = 2;
    /** 问答 */
    public static final int LAYOUT_ASK_ANSWER = 3;

    public boolean topitem = false;
    public String title;
    public String summary;
    public String url;
    public String qt;
    public String ymurl;
    public String at;
    public String mid = "123456";

    /**
     * Starts false, and advert starts null; both stay that way unless assigned.
     */
    public boolean isAdvert = false;

    /*** 广告视图 */
    public AdvertVo.AdvertData advert = null;

    public String category = "专家问答";

    public int viewType = 0;

    // 显示布局
    public int layout = LAYOUT_ASK_ANSWER;

    public String fuser;
    public String expertnm;
    public String price;
    public String expert;
    public boolean isPaid;
    public String fusernm;
    public String expertpic;
    // 浏览量
    public String views;
    public String experticcid;
    public int chattype;
    /***  是否显示标题下面的提示 */
    public boolean showNotice = false;
    /***  是否需要上报 */
    public boolean needReport = false;
    public int readstatus;
    /** 个股热点的股票代号 */
    public String stocks;
    /** 个股相关的图片 */
    public String stockImage;
    public int pcode;
    public int count;
}

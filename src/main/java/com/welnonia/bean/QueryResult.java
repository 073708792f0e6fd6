/*
 * Models a query response: an error code plus a Data block holding a Docs list, an Unread list of
 * the same type, a found count, a page number and an error message. Each Docs entry describes one
 * listed item with a Layout number and optional video, advert and Extra objects. ExtraData gathers
 * many optional fields, including nested GgtData and ZcStocks lists. Every type here is a
 * public-field holder with no methods, so any field stays null or zero when a response leaves it
 * out.
 */
package com.welnonia.bean;

import com.android.dazhihui.ui.huixinhome.model.HuixinForwordVo;
import com.android.dazhihui.ui.model.stock.AdvertVo;
import com.tencent.avsdk.LiveVideoInfo;
import com.tencent.im.activity.personalhome.FriendBean;

import java.util.List;
import java.util.Map;

public class QueryResult {

    /**
     * Field and type share the name Data; where a simple name could mean either, Java reads it as
     * this field, so static access to the nested type needs QueryResult.Data.
     */
    public Data Data;
    public int ErrCode;

    public static class Docs {
        public int pcode;
        public String Id;
        public String Title;
        public String Pubdate;
        public String Username;
        public String Author;
        public String Summary;
        public String Url;
        public String Stocks;
        public String Tags;
        public String DisplayCategory;
        public List<String> Images;
        public int Layout;
        /**
         * Defaults to false, so an item is a top item only when something sets it.
         */
        public boolean topitem =false;
        //用于标识同一类的的item请勿与Layout重复，有公式更新item不做任何点击处理...
        public static final int LAYOUT_NEWS_NO_PIC   = 0;//新闻无图
        public static final int LAYOUT_NEWS_WITH_PIC = 1;//新闻<3张图
        public static final int LAYOUT_SINGLE_STOCK  = 2;//个股详情
        /**
         * This constant is a String, so it can only be compared with text fields such as
         * DisplayCategory, never with Layout.
         */
        public static final String CATEGORY_BIRD= "专家问答";
        /**
         * The six int layout constants take 0 through 5 without gaps, so a new one must use
         * another value.
         */
        public static final int LAYOUT_ASK_ANSWER = 3;//ask_answer
        public static final int LAYOUT_THREE_PICTURES = 4;//获取三(张)图
        public static final int LAYOUT_EXPORT_VIEWPOINT = 5;//专家观点
        public String views;
        public boolean Feedback;
        public int viewType;//是否展示本次浏览记录
        public int width;
        public int height;
        public int downX;
        public int downY;
        public LiveVideoInfo video;
        public String Content;
        public ExtraData Extra;
        //广点通广告数据对象
        public AdvertVo.AdvertData advert;
        public boolean isAdvert;
        public boolean isPaid;
    }

    public static class ZcStocks {
        public String gpmc;
        public String gpdm;
        public double zltgb;
        public double zdf;
        public double zzgb;
    }

    public static class GgtData {
        /**
         * Obj : 600
         * ZhongWenJianCheng : 兰黄沪港ST
         * ChiGuShuLiang : 001248368.00
         * TradeDate : 2012-12-07
         * ZhanLiuTongGuBiLi : 0.00
         * ShouPanJia : 1.00
         * ChiGuShuLiangBianHua : 000034855.00
         * ChiGuZhangFu : 0.00
         */

        public String Obj;
        public String ZhongWenJianCheng;
        /**
         * Held as float; counts above 16,777,216 (2^24) can no longer be stored exactly, so their
         * last digits may change.
         */
        public float ChiGuShuLiang;
        public String TradeDate;
        public float ZhanLiuTongGuBiLi;
        public float ShouPanJia;
        public float ChiGuShuLiangBianHua;
        public float ChiGuZhangFu;
    }

    public static class ExtraData {
        public int comment;
        public String charge;

        //用于股东大会 公司诉讼
        public String gpdm;
        public String jjCount;
        //第一类为周游列国
        public String tradedate;
        public String gxrq;
        public String jjzb;
        public String hggsyg;
        public String zygs;
        public String hgssjzrq;
        public String hgjgsx;
        public String hgid;
        //第二类为互动问答
        public String headimg;
        public String scode;
        public String zyfmc;
        public String logo;
        public String question;
        public String answer;

        public int id;
        public int like;
        public String love;
        //赞助状态
        public int postStatus;
        public String loveStatus;
        public String loveAddTime;
        public String commentAddTime;
        public String author;
        public int type;
        public String atype;
        public String paytype;
        public String url;
        public String urlMp3;
        //PDF展示用属性
        public int attachmentType;
        public int lb;
        public boolean following;

        public boolean DynamicTop;

        public int views;
        /**
         * Reading a key that is absent gives null, so unboxing it straight to int would throw.
         */
        public Map<String,Integer> liked;
        // 声音+图
        public int duration;
        public int vid;
        // 图片
        public String imgUrl;
        //H5分享图
        public String listImageUrl;

        //视频cover
        public String cover;


        //专家资质认证跳转地址
        public String position;

        //发帖回帖昵称
        public String nickname;
        public String name;

        //资讯回帖品牌和头像
        public String icon;

        //荐师认证
        public String jmre;
        public String pxri;
        public String sfrzid;
        //赠送
        public String tname;
        public String rdate;
        public String mrje;
        public String mcje;
        //道琼斯
        public String dqzxjd;

        public String ltgs;
        public String zgb;
        public String gpmc;
        public List<String> stock_code;//新闻系统 股票代号
        public List<String> stock_name;//新闻系统 股票名字

        //予警提示，视频专用
        public String yujing_tag;

        //中传新增--
        public String dshpzrq;//调整生效日期
        public String gddhpzrq;//股东大会批准预案
        //股票停复牌
        public String ztyy;
        public long ztsj;
        //中传新增--

        //押金赠送
        public String sname;
        public String label;

        //资产公告

        public String gdmc;

        //中传网址大全新增
        public List<GgtData> ggt;//沪\深股通数据

        /**
         * Named data but holds ZcStocks rows; it is separate from the outer Data type.
         */
        public List<ZcStocks> data;//中传资产公告

        //拟增加、建议增加
        public String zcgb;

        public String zxgb_date;

        //资源大全增加标签
        public List<String> tag;
        //原帖转发回信数据
        public HuixinForwordVo postExtra;
        //赞助归属信息
        public FriendBean.CountInfo countInfo;
    }

    /**
     * Inside Data, List<Docs> still names the nested type because a type argument is read as a
     * type; Found and Page are 0 and ErrMessage null when absent.
     */
    public static class Data {
        public List<Docs> Docs;
        public List<Docs> Unread;
        public int Found;
        public int Page;
        public String ErrMessage;

    }
}

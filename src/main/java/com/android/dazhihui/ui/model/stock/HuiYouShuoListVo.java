/*
 * Response model for a paged document list: an error code plus a Data block with page number,
 * found count, message and the Docs of that page. Each Docs entry describes an article or Q&A item
 * with stock codes, tags, images or attachments, share and paid flags, and an Extra block. Extra
 * gathers media, author and interaction details for the same entry.
 */
package com.android.dazhihui.ui.model.stock;

import com.android.dazhihui.ui.huixinhome.model.HotGroupResultVo;
import com.google.gson.annotations.SerializedName;
import com.tencent.im.activity.personalhome.FriendBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HuiYouShuoListVo {
    public int ErrCode;

    public Data Data;

    public class Data {

        public int Page;

        public String ErrMessage;

        public int Found;

        public List<HotGroupResultVo> localData;

        public List<Docs> Docs;

    }

    public class Docs {

        public String Id;

        public int Layout; //1表示是文章

        public String Title;

        public String Category; //问答页面：用这个字段来判断是文章还是问答

        public String Stocks;   //股票代码，格式有sh000001和sz000001

        public String Tags; //QAAdoptStatus_Adopted，表示这个问答已经被采纳

        public String Username;

        public String Author;

        public String DisplayCategory;

        public String Pubdate;

        public String Summary;

        public Extra Extra;

        public List<String> Dislike;

        public ArrayList<String> Images;
        //专门用于文章
        @SerializedName("attachmentType")
        public int attachmentType; //图片为1，视频为2

        @SerializedName("attachmentList")
        public ArrayList<String> attachmentList;

        public String Url; //分享文章的链接

        @SerializedName("share")
        public int share; //是否分享

        //专门用于问答
        public String uNum;
        /**
         * Unlike Stocks, which packs codes into one string, this list carries each related code as
         * its own element.
         */
        public ArrayList<String> RelatedStocks;//例如 ["sz000002"]

        public boolean IsPaid;  //是否是会员文章 true:会员可见   false:普通可见

    }

    /**
     * Holds extras of one entry: cover and media url with duration, author identity, like, comment
     * and follow state, and payment fields. Stock names arrive as a list of plain strings.
     */
    public class Extra {
        public String cover;
        public String url;
        public FriendBean.CountInfo countInfo;
        public String user;
        public String nickname;
        public String imgUrl;
        public int duration;

        public String id;

        public String love;
        public String loveAddTime;
        public String loveStatus;
        public int comment;
        public Map<String, Integer> liked;
        public String name;
        public String logo;
        public String charge;
        public String paytype;
        public String commentAddTime;
        public boolean following;
        public int type; //1---图文
        public int vid;

        public List<String> stock_name;

        public String listImageUrl;
    }
}

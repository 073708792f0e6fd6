package com.android.dazhihui.ui.huixinhome.model;

import java.util.List;

/**
 * 慧友圈互动消息(点赞、评论、回复)列表 (Gson 解析)
 */
public class InteractiveMsgVo {

    public int ErrCode;
    public ResData Data;

    public static class ResData {
        public int Code;
        public List<Result> Result;

        /**
         * 一条互动消息：subtype 0 对帖子、1 对评论；type 1 点赞、2 评论/回复
         */
        public static class Result {
            public String from;
            public String to;
            public int type;
            public int subtype;
            public String content;
            public String time;
            public PostData data;
            /**
             * 分页游标：请求下一页时带上最后一条的 counter
             */
            public int counter;
        }

        /**
         * 被互动的帖子：pictype 0 文字、1 图片、2 视频
         */
        public static class PostData {
            public String id;
            public String owner;
            public String title;
            public String summary;
            public String icon;
            public String pic;
            public int pictype;
        }
    }
}

/*
 * Describes, as Gson-mapped classes, a paged list of comments: FriendCommentResp wraps a code,
 * message and time around Dynmaics, whose listData holds one ListData per comment. The nested
 * types are declared here and not shared with FriendBean, though they use the same paging keys. A
 * comment carries the post it belongs to, its author, the user it replies to and a likes map.
 */
package com.tencent.im.activity.personalhome;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class FriendCommentBean {

    public static class FriendCommentResp {

        @SerializedName("resCode")
        public String resCode;
        @SerializedName("resData")
        public Dynmaics resData;
        @SerializedName("resMsg")
        public String resMsg;
        @SerializedName("resTime")
        public String resTime;
    }

    public static class Dynmaics {

        @SerializedName("totalCount")
        public int totalCount;
        @SerializedName("pageCount")
        public int pageCount;
        @SerializedName("pageSize")
        public int pageSize;
        @SerializedName("offset")
        public int offset;
        @SerializedName("pageNumber")
        public int pageNumber;
        @SerializedName("listData")
        public List<ListData> listData;
    }

    public static class ListData {

        /**
         * id names the comment itself; postId names the post it belongs to.
         */
        @SerializedName("id")
        public String id;
        @SerializedName("postId")
        public String postId;
        /**
         * owner and reply use the same UserInfo type; reply is null when the JSON has no reply.
         */
        @SerializedName("owner")
        public UserInfo owner;
        @SerializedName("reply")
        public UserInfo reply;
        @SerializedName("content")
        public String content;
        @SerializedName("commentTime")
        public String commentTime;
        /**
         * String keys mapped to integer counts.
         */
        @SerializedName("liked")
        public Map<String, Integer> liked;
    }

    public static class UserInfo {

        @SerializedName("user")
        public String user;
        @SerializedName("name")
        public String name;
        @SerializedName("logo")
        public String logo;
        /**
         * The nested grade object; its level, grade and star default to 0 when absent.
         */
        @SerializedName("grade")
        public GradeInfo grade;
    }

    public static class GradeInfo {

        @SerializedName("account")
        public String account;
        @SerializedName("level")
        public int level;
        @SerializedName("grade")
        public int grade;
        /**
         * The JSON key grade_name is used unchanged as the field name.
         */
        @SerializedName("grade_name")
        public String grade_name;
        @SerializedName("star")
        public int star;
    }
}

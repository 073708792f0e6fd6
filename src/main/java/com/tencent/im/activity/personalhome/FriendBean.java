/*
 * Describes, as Gson-mapped classes, a paged list of posts: FriendResp wraps a code, message and
 * time around Dynmaics, whose listData holds one ListData per post. Each post links to its owner,
 * its counts, an optional video, an "extra" block and a stocks map. Where a field name differs
 * from its JSON key, the @SerializedName value decides the mapping, so renaming fields is safe but
 * changing the annotation strings is not.
 */
package com.tencent.im.activity.personalhome;

import com.android.dazhihui.ui.huixinhome.model.HuixinForwordVo;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FriendBean {

    public static class FriendResp {

        /**
         * resCode and resTime are kept as strings, not numbers.
         */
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

        /**
         * Paging fields default to 0 when missing from the JSON.
         */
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
         * The JSON "id" fills postId.
         */
        @SerializedName("id")
        public String postId;
        @SerializedName("owner")
        public DynmaicsOwner owner;
        @SerializedName("title")
        public String title;
        @SerializedName("content")
        public String content;
        @SerializedName("publishTime")
        public String publishTime;
        /**
         * The JSON "type" fills postType.
         */
        @SerializedName("type")
        public int postType;
        @SerializedName("status")
        public int status;
        @SerializedName("topStatus")
        public int topStatus;
        @SerializedName("attachmentType")
        public int attachmentType;
        @SerializedName("paytype")
        public String paytype;
        /**
         * The JSON "countInfo" fills postCountInfo.
         */
        @SerializedName("countInfo")
        public CountInfo postCountInfo;
        @SerializedName("coverUrl")
        public String coverUrl;
        @SerializedName("url")
        public String url;
        @SerializedName("icon")
        public String icon;
        @SerializedName("charge")
        public String charge;
        /**
         * Maps string keys to integer counts exactly as the JSON gives them.
         */
        @SerializedName("liked")
        public Map<String, Integer> liked;
        @SerializedName("share")
        public int share;
        @SerializedName("attachmentList")
        public ArrayList<String> attachmentList;
        @SerializedName("ispay")
        public String ispay;

        @SerializedName("video")
        public Video video;


        /**
         * The JSON "extra" fills huixinForwordVo.
         */
        @SerializedName("extra")
        public HuixinForwordVo huixinForwordVo;
        /**
         * Declared as LinkedHashMap, so the stocks keep the order in which they appear in the
         * JSON.
         */
        @SerializedName("stocks")
        public LinkedHashMap<String, String> stocks;

    }
    
    /**
     * Not static, unlike most types here, so creating one in code needs a FriendBean instance.
     */
    public class Video{
    	@SerializedName("vid")
    	public String vid;
    	
    	@SerializedName("duration")
    	public String duration;
	}

    /**
     * Also not static; relation is a string while follows and fans are ints.
     */
    public class RelationOwner {
        @SerializedName("relation")
        public String relation;
        @SerializedName("follows")
        public int follows;
        @SerializedName("fans")
        public int fans;
    }

    /**
     * Used as ListData's owner; all four fields are strings.
     */
    public static class DynmaicsOwner {

        @SerializedName("id")
        public String id;
        @SerializedName("user")
        public String user;
        @SerializedName("name")
        public String name;
        @SerializedName("logo")
        public String logo;
    }

    public static class CountInfo {
        /**
         * browse : 0
         * follow : 0
         * share : 0
         * comment : 0
         */

        @SerializedName("browse")
        public int browse;
        @SerializedName("follow")
        public int follow;
        /**
         * share here is the count inside countInfo, apart from ListData's own share field.
         */
        @SerializedName("share")
        public int share;
        @SerializedName("comment")
        public int comment;

    }


    /**
     * A type and URL pair, both strings.
     */
    public static class AttachInfo {
        @SerializedName("type")
        public String type;
        @SerializedName("url")
        public String url;
    }


}

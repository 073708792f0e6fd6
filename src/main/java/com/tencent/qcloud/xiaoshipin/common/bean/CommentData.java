/*
 * Supplies fixed sample comment and video data. An embedded JSON string is parsed with org.json to
 * pull out its list array, and Gson then maps that array to TCVideoCommentBean2 objects. initData
 * copies each of those into a TCVideoCommentBean and wraps it, with its optional single child
 * reply, in a RecyclerViewData. The other static builders return hard-coded comment, reply and
 * video objects without touching the JSON. The JSON string is the only shared state, and it is
 * only read.
 */
package com.tencent.qcloud.xiaoshipin.common.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentData {
    private static String loadingData = "{\"total\":33,\"list\":[{\"id\":434,\"uid\":\"user1001\",\"nickName\":\"示例用户一\"," +
            "\"love\":1,\"content\":\"在于我们之间有多少\",\"child\":null,\"isLove\":true,\"total\":0,\"addTime\":1556334998}," +
            "{\"id\":433,\"uid\":\"user1001\",\"nickName\":\"示例用户一\",\"love\":1,\"content\":\"\\uD83D\\uDE46\"," +
            "\"child\":null,\"isLove\":true,\"total\":0,\"addTime\":1556334988}," +
            "{\"id\":432,\"uid\":\"user1001\",\"nickName\":\"示例用户一\",\"love\":1,\"content\":\"一直觉得这一切是\"," +
            "\"child\":null,\"isLove\":true,\"total\":0,\"addTime\":1556334694}," +
            "{\"id\":431,\"uid\":\"user1001\",\"nickName\":\"示例用户一\",\"love\":1,\"content\":\"大鱼\\uD83D\\uDC20\"," +
            "\"child\":null,\"isLove\":true,\"total\":0,\"addTime\":1556334677}," +
            "{\"id\":430,\"uid\":\"user1001\",\"nickName\":\"示例用户一\",\"love\":1,\"content\":\"鱼\\uD83D\\uDC1F\"," +
            "\"child\":null,\"isLove\":true,\"total\":0,\"addTime\":1556334667}," +
            "{\"id\":427,\"uid\":\"user1001\",\"nickName\":\"示例用户一\",\"love\":1,\"content\":\"不错哦\"," +
            "\"child\":null,\"isLove\":true,\"total\":0,\"addTime\":1556334610}," +
            "{\"id\":426,\"uid\":\"user1001\",\"nickName\":\"示例用户一\",\"love\":1,\"content\":\"在一起的时候\"," +
            "\"child\":null,\"isLove\":true,\"total\":0,\"addTime\":1556334598}," +
            "{\"id\":422,\"uid\":\"user1001\",\"nickName\":\"示例用户一\",\"love\":1," +
            "\"content\":\"[hxugcatstart]&uid=user1002&nick=示例用户二&sub=0[hxugcatend]\"," +

            "\"child\":null,\"isLove\":true,\"total\":0,\"addTime\":1556333635}," +
            "{\"id\":419,\"uid\":\"user1001\",\"nickName\":\"示例用户一\",\"love\":2," +
            "\"content\":\"[hxugcatstart]&uid=user1003&nick=示例用户三&sub=0[hxugcatend]\"," +
            "\"child\":{\"id\":452,\"uid\":\"user1004\",\"nickName\":\"示例用户四\",\"love\":1,\"content\":\"哈哈哈哈哈哈哈哈HH\"," +
            "\"child\":null,\"isLove\":true,\"total\":3,\"addTime\":1556415227},\"isLove\":true,\"total\":0,\"addTime\":1556332879}," +
            "{\"id\":409,\"uid\":\"user1005\",\"nickName\":\"示例用户五\",\"love\":2,\"content\":\"海昌？\"," +
            "\"child\":{\"id\":537,\"uid\":\"user1001\",\"nickName\":\"示例用户一\",\"love\":1," +
            "\"content\":\"[hxugcatstart]&uid=user1004&nick=示例用户四&sub=1[hxugcatend]哈哈哈哈哈\",\"child\":null," +
            "\"isLove\":true,\"total\":21,\"addTime\":1556433241},\"isLove\":true,\"total\":0,\"addTime\":1556283441}]}";

    /**
     * Builds one list row per parsed comment by copying the fields one by one from the parsed
     * TCVideoCommentBean2 into a TCVideoCommentBean. With the sample data this yields 10 rows: two
     * carry a one-element reply list, and the other eight carry an empty list.
     */
    public static List<RecyclerViewData> initData() {
        List<RecyclerViewData> mRecyclerViewDataList = new ArrayList<>();
        for(TCVideoCommentBean2 comment2 : initLoadingData()){
            TCVideoCommentBean comment  = new TCVideoCommentBean();
            comment.setId(comment2.getId());
            comment.setUid(comment2.getUid());
            comment.setNickName(comment2.getNickName());
            comment.setAddTime(comment2.getAddTime());
            // Love is set from two sources, the count from getLove and the liked flag from isLove,
            // matching the separate love and isLove keys in the JSON.
            comment.setLove(comment2.getLove());
            comment.setLove(comment2.isLove());
            comment.setTotal(comment2.getTotal());
            comment.setContent(comment2.getContent());
            // A fresh list is made for each row, so rows never share a reply list; it stays empty
            // when the comment has no child.
            List<TCVideoReplyBean> replyCollectionList = new ArrayList<>();
            if(comment2.getChild() !=null){
                replyCollectionList.add(comment2.getChild());
            }
            mRecyclerViewDataList.add(new RecyclerViewData(comment,replyCollectionList,true));
        }
        return mRecyclerViewDataList;
    }

    /**
     * Returns one hard-coded row with an empty reply list, independent of the JSON sample.
     */
    public static RecyclerViewData addACommentData(){
        TCVideoCommentBean comment = new TCVideoCommentBean();
        comment.setId(1);
        comment.setAddTime(1555378161L);
        comment.setNickName("jack");
        comment.setLove(true);
        comment.setLove(25);
        comment.setUid("8834749");
        comment.setContent("按客户方卡是否看哈萨克电话费");
        comment.setTotal(15);
        List<TCVideoReplyBean> commentList = new ArrayList<>();
        return new RecyclerViewData(comment,commentList,true);
    }

    public void loadCommentData() {
    }

    /**
     * Builds a fixed video record. Counts and statuses are passed as strings, and the title packs
     * several [hxugcatstart]...[hxugcatend] segments, each carrying a uid and a nick parameter.
     */
    public static TCVideoInfo initVideoInfo() {
        TCVideoInfo info = new TCVideoInfo();
        info.setId(263);
        info.setUid("8834749");
        info.setNickname("性能测试-"+"8834749");
        info.setUrl("http://vod.example/video/sample.mp4");
        info.setCoverUrl("http://vod.example/video/sample.jpg");
        info.setTitle("[hxugcatstart]&uid=user1006&nick=示例用户六[hxugcatend][hxugcatstart]&uid=user1007&nick=示例用户七[hxugcatend][hxugcatstart]&uid=user1008&nick=示例用户八[hxugcatend][hxugcatstart]&uid=user1009&nick=user1009[hxugcatend][hxugcatstart]&uid=示例123&nick=示例用户十的比较长的昵称abcdef[hxugcatend]");
        info.setLikeCount("0");
        info.setLoveStatus("0");
        info.setCommentCount("100");
        info.setDuration(5);
        return info;
    }


    /**
     * Parses the sample string and returns its list array. If parsing throws, the exception is
     * only printed and null is returned, so callers need a null check before using the result.
     */
    private static JSONArray getCommentArray(){
        JSONArray jsonarray = null;
        try {
            JSONObject jsonObj = new JSONObject(loadingData);
            jsonarray = jsonObj.getJSONArray("list");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonarray;
    }

    private static List<TCVideoCommentBean2> initLoadingData() {
        JSONArray jsonarray = getCommentArray();
        // The anonymous TypeToken subclass keeps the generic ArrayList<TCVideoCommentBean2> type
        // past erasure, so Gson knows the element class. The array is turned back into text
        // because Gson reads JSON strings, not org.json objects.
        Type type = new TypeToken<ArrayList<TCVideoCommentBean2>>() {
        }.getType();
        return new Gson().fromJson(jsonarray.toString(), type);
    }

    /**
     * Repeats the initData field mapping but attaches the child reply through setChild instead of
     * building a row. It runs only when the array is present and non-empty, and it returns
     * nothing.
     */
    public void addCommentData() {
        JSONArray jsonarray = getCommentArray();
        if (jsonarray != null && jsonarray.length() > 0) {
            Type type = new TypeToken<ArrayList<TCVideoCommentBean2>>() {
            }.getType();
            List<TCVideoCommentBean2> tempList = new Gson().fromJson(jsonarray.toString(), type);
            for(TCVideoCommentBean2 comment2 : tempList){
                TCVideoCommentBean comment  = new TCVideoCommentBean();
                comment.setId(comment2.getId());
                comment.setUid(comment2.getUid());
                comment.setNickName(comment2.getNickName());
                comment.setAddTime(comment2.getAddTime());
                comment.setLove(comment2.getLove());
                comment.setLove(comment2.isLove());
                comment.setTotal(comment2.getTotal());
                comment.setContent(comment2.getContent());
                if(comment2.getChild() !=null){
                    List<TCVideoReplyBean> replyCollectionList  = new ArrayList<>();
                    replyCollectionList.add(comment2.getChild());
                    comment.setChild(replyCollectionList);
                }
            }
        }
    }

    public void addComment1(){
        for (int i = 0; i < 4;i++) {
            TCVideoCommentBean comment  = new TCVideoCommentBean();
            comment.setId(1);
            comment.setAddTime(1555378161L);
            comment.setNickName("jack"+i);
            comment.setLove(true);
            comment.setLove(25);
            comment.setUid("8834749");
            comment.setContent("按客户方卡是否看哈萨克电话费");
            comment.setTotal(15);
        }
    }

    public void addComment2(){
        for (int i = 0; i < 3;i++) {
            TCVideoCommentBean comment  = new TCVideoCommentBean();
            comment.setId(1);
            comment.setAddTime(1555378161L);
            comment.setNickName("kaven"+i);
            comment.setLove(true);
            comment.setLove(25);
            comment.setUid("2562");
            comment.setContent("按客户方卡是否看哈萨克电话费");
            comment.setTotal(15);
        }
    }

    /**
     * Returns four replies that all share id 1 and differ only in the index appended to the
     * nickname.
     */
    public static List<TCVideoReplyBean> addReply() {
        int replyCount = 4;
        List<TCVideoReplyBean> result = new ArrayList<>();
        for (int i = 0; i < replyCount;i++) {
            TCVideoReplyBean comment  = new TCVideoReplyBean();
            comment.setId(1);
            comment.setAddTime(1555378161L);
            comment.setNickName("andy"+i);
            comment.setLove(true);
            comment.setLove(25);
            comment.setUid("2562");
            comment.setContent("按客户方卡是否看哈萨克电话费");
            comment.setTotal(15);
            result.add(comment);
        }
        return  result;
    }

}

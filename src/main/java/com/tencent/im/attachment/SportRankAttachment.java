/*
 * Carries a step-count ranking message with six values: the champion, the champion's name, a rank,
 * a step count, a date and a link. parseData reads these keys, and packData writes them back after
 * turning empty or null strings into "".
 */
package com.tencent.im.attachment;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

public class SportRankAttachment extends CustomAttachment {
    private String champion;
    private int rank;
    private String championName;
    private int walkNumber;
    private long date;
    private String url;

    @Override
    protected void parseData(JSONObject data) {
        // The reads run in order inside one try. If rank, walkNumber or date is missing, unboxing
        // the null throws and the stack trace is printed. That field and every later one then keep
        // their old values.
        try {
            champion = data.getString("champion");
            championName = data.getString("championName");
            rank = data.getInteger("rank");
            walkNumber = data.getInteger("walkNumber");
            date = data.getLong("date");
            url = data.getString("url");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected JSONObject packData() {
        JSONObject jsb = new JSONObject();
        // These checks overwrite the fields themselves, so after packing the getters return ""
        // instead of null.
        if (TextUtils.isEmpty(champion)){
            champion ="";
        }
        if (TextUtils.isEmpty(championName)){
            championName ="";
        }
        if (TextUtils.isEmpty(url)){
            url ="";
        }
        jsb.put("champion",champion);
        jsb.put("championName",championName);
        // rank and walkNumber are ints and date is a long, so they are written as numbers, and as
        // 0 if never set.
        jsb.put("rank",rank);
        jsb.put("walkNumber",walkNumber);
        jsb.put("date",date);
        jsb.put("url",url);
        return jsb;
    }

    public String getChampion() {
        return champion;
    }

    public void setChampion(String champion) {
        this.champion = champion;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getChampionName() {
        return championName;
    }

    public void setChampionName(String championName) {
        this.championName = championName;
    }

    public int getWalkNumber() {
        return walkNumber;
    }

    public void setWalkNumber(int walkNumber) {
        this.walkNumber = walkNumber;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

/*
 * Turns a JSON abnormal-change reply into public fields through decodeJson. The reply's "dict"
 * array becomes dictItem entries and its "data" array becomes dataItem entries. Each dataItem
 * carries its own stksItem list taken from that element's "stks" array. Callers create the object,
 * call decodeJson once, and then read the fields directly.
 */
package com.android.dazhihui.ui.model.stock;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//获取异动提醒数据
public class AbnormalChangeVo {

    public int res;
    public String des;
    /**
     * decodeJson fills this from the "dict" array, one entry per element, in array order.
     */
    public ArrayList<dictItem> dict = new ArrayList<dictItem>();
    public int date;
    public ArrayList<dataItem> data = new ArrayList<dataItem>();

    public  class dictItem{
        public int type;
        public String show;
    }

    public class dataItem{
        public int type;
        public String code = "";
        public String name = "";
        public String time;
        /**
         * Gson needs this annotation because "new" is a Java keyword. decodeJson reads the "new"
         * key by hand and does not use the annotation.
         */
        @SerializedName("new")
        public int newPrice;
        public int digit;
        public String chg = "";
        public String spd = "";
        public ArrayList<stksItem> stks = new ArrayList<stksItem>();
    }

    public class stksItem{
        public String sc = "";
        public String snm = "";
        public String schg = "";
    }

    /**
     * Parses the whole reply and appends to the existing dict and data lists without clearing
     * them, so a second call adds duplicate entries. Missing keys fall back to org.json defaults:
     * 0 for optInt and "" for optString. When the string is not a JSON object, the constructor
     * throws before any field is set.
     */
    public void decodeJson(String json) {

        try {
            JSONObject jsonObject = new JSONObject(json);
            res = jsonObject.optInt("res");
            des = jsonObject.optString("des");

            JSONArray dictArray = jsonObject.optJSONArray("dict");
            if(dictArray != null && dictArray.length() > 0){
                for(int i = 0; i < dictArray.length(); i++){
                    JSONObject json_dict = dictArray.optJSONObject(i);
                    dictItem itemDict = new dictItem();
                    itemDict.type = json_dict.optInt("type");
                    itemDict.show = json_dict.optString("show");
                    dict.add(itemDict);
                }
            }

            // The date arrives as a plain int and is stored without any conversion.
            date = jsonObject.optInt("date");

            JSONArray dataArray = jsonObject.optJSONArray("data");
            if(dataArray != null && dataArray.length() > 0){
                for(int i = 0; i < dataArray.length(); i++){
                    dataItem itemData = new dataItem();
                    JSONObject json_data = dataArray.optJSONObject(i);
                    itemData.type = json_data.optInt("type");
                    itemData.code = json_data.optString("code");
                    itemData.name = json_data.optString("name");
                    itemData.time = json_data.optString("time");
                    itemData.newPrice = json_data.optInt("new");
                    itemData.digit = json_data.optInt("digit");
                    itemData.chg = json_data.optString("chg");
                    itemData.spd = json_data.optString("spd");

                    // Like the other opt calls, optJSONArray gives null when "stks" is missing,
                    // leaving this item's stks list empty.
                    JSONArray stksArray = json_data.optJSONArray("stks");
                    if(stksArray != null && stksArray.length() > 0){
                        for(int j = 0; j < stksArray.length(); j++){
                            JSONObject json_stks = stksArray.optJSONObject(j);
                            // Elements of "stks" that are not JSON objects are skipped, so stks
                            // can end up shorter than the array.
                            if(json_stks != null){
                                stksItem itemStks = new stksItem();
                                itemStks.sc = json_stks.optString("sc");
                                itemStks.snm = json_stks.optString("snm");
                                itemStks.schg = json_stks.optString("schg");
                                itemData.stks.add(itemStks);
                            }
                        }
                    }
                    data.add(itemData);
                }
            }


        } catch (JSONException e) {
            // The parse error is only printed, and any fields already filled stay as they were.
            e.printStackTrace();
        }

    }
}

/*
 * Holds a pushed message-change notice read from JSON by Gson: an action string and command
 * number, Keys with keywords and a message id and type, and Opers with a title and a Param
 * carrying a Url.
 */
package com.android.dazhihui.ui.model.stock;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class PushMsgchangeVo {
    public String action;
    public int cmd;
    public Keys keys;
    public Opers opers;

    /**
     * Builds a fresh Gson on each call; fields absent from the JSON keep their Java defaults.
     */
    public static PushMsgchangeVo decode(String json) {
        return new Gson().fromJson(json, PushMsgchangeVo.class);
    }

    public class Keys {
        public String keywords;
        public int msgid;
        public int msgtype;

        public Keys() {
        }
    }

    public class Param {
        public String Url;

        public Param() {
        }
    }

    public class Opers {
        /**
         * Maps the JSON key "Param" onto this lowercase field; Gson matches field names
         * case-sensitively, so without it the value would not be filled.
         */
        @SerializedName("Param")
        public Param param;
        public String title;

        public Opers() {
        }
    }
}

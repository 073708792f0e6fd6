package com.welnonia.bean;

import java.util.List;

/**
 * Pushed messages, each with sender, receiver and message body.
 */
public class WhitePointMsgResult {

    public List<PushMsgitem> items;

    public static class PushMsgitem {
        public FromUser fromuser;
        public MessageContent msgdata;
        public ToUser touser;
        public boolean issub;
    }

    public static class ToUser {
        /**
         * tousergrade : [用户等级]
         * touser : [用户帐号]
         * touserpic : [用户头像]
         * tousernm : [用户昵称]
         * tousericcid : [荐师认证id]
         */

        public String tousergrade;
        public String touser;
        public String touserpic;
        public String tousernm;
        public String tousericcid;

    }
    public static class FromUser {
        /**
         * fromusergrade : [用户等级]
         * fromuser : [用户帐号]
         * fromuserpic : [用户头像]
         * fromusernm : [用户昵称]
         * fromusericcid : [荐师认证id]
         */

        public int fromusergrade;
        public String fromuser;
        public String fromuserpic;
        public String fromusernm;
        public String fromusericcid;

    }
}

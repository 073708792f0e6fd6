/*
 * One page of the conversation list: page number, page size and Items entries, each holding peer
 * profile data, the last message content and read counters.
 */
package com.welnonia.bean;

import java.util.List;

@SuppressWarnings("all")
public class BirdResult1006 {

    public int currpage;
    public List<Items> items;
    public int pagesize;

    /**
     * Items and Msg are non-static inner classes, so each instance is bound to its enclosing
     * object.
     */
    public class Items {

        public boolean issub;
        public int chatttl;
        public String msgtype;

        public Msg msg;
        public String usernm;
        public String userpic;
        public int userlevel;
        public int usercoin;
        public String msgt;
        public String touser;
        /**
         * 用户头像Id
         */
        public String usericcid;

        public String fromuser;
        public String dottype;
        public int readstate;
        public int unread;

        public class Msg {
            public String content;
        }

        /**
         * Read only when readstate is exactly 1; 0 or any other value counts as unread.
         */
        public boolean isReaded(){
            return readstate == 1;
        }
    }
}

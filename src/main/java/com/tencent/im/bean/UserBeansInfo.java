/*
 * Maps a response shaped like the sample below: Err, then Data holding Code and a Result with the
 * user's beans, rank and score values.
 */
package com.tencent.im.bean;

public class UserBeansInfo {

    /**
     * Err : 1
     * Data : {"Code":1,"Result":{"beans":"5404284","beanUrl":"","dailyScore":"","rank":20,"takeFlag":0,"rankUrl":"","score":"123","scoreUrl":"","vrank":"","vscore":""}}
     */

    public int Err;
    public Data Data;

    /**
     * Data and UserBeanItem are inner, non-static classes, so creating one with new needs an
     * enclosing UserBeansInfo instance.
     */
    public class Data {
        /**
         * Code : 1
         * Result : {"beans":"5404284","beanUrl":"","dailyScore":"","rank":20,"takeFlag":0,"rankUrl":"","score":"123","scoreUrl":"","vrank":"","vscore":""}
         */

        public int Code;
        public UserBeanItem Result;
    }

    public class UserBeanItem {
        /**
         * beans : 5404284
         * beanUrl :
         * dailyScore :
         * rank : 20
         * takeFlag : 0
         * rankUrl :
         * score : 123
         * scoreUrl :
         * vrank :
         * vscore :
         */

        public String beans;
        public String beanUrl;
        public String dailyScore;
        /**
         * rank, takeFlag and score are numeric; the other Result values are kept as strings.
         */
        public int rank;
        public int takeFlag;
        public String rankUrl;
        public long score;
        public String scoreUrl;
        public String vrank;
        public String vscore;
    }
}

/*
 * Delete response: an error code plus Data holding the message, requested doc id, found count and
 * one Docs entry per document recording whether it was deleted.
 */
package com.welnonia.bean;

import java.util.List;

/**
 * 删除的返回结果
 */

public class DeleteResult {

    /**
     * ErrCode : 200
     * Data : {"ErrMessage":"","RequestDocId":"","Found":1,"Docs":[{"Category":"","Deleted":true,"Id":"xxx","Pubdate":"","Title":""}]}
     */

    public int ErrCode;
    /**
     * The field and the nested type are both named Data; in this class the simple name Data used
     * as a type means the nested class.
     */
    public Data Data;

    public static class Data {

        public String ErrMessage;
        public String RequestDocId;
        public int Found;
        public List<Docs> Docs;

        /**
         * Docs are printed with List.toString, and Docs has no toString, so each one appears as a
         * class name and hash.
         */
        @Override
        public String toString() {
            return "Data{" +
                    "ErrMessage='" + ErrMessage + '\'' +
                    ", RequestDocId='" + RequestDocId + '\'' +
                    ", Found=" + Found +
                    ", Docs=" + Docs +
                    '}';
        }
    }

    public static class Docs {

        public String Category;
        public boolean Deleted;
        public String Id;
        public String Pubdate;
        public String Title;
    }
}

/*
 * Result listing candidate experts; each SelectTeacherItem carries profile, reply-rate, rating and
 * free-period end time fields, plus a flag and an optional TaoLunHui entry.
 */
package com.welnonia.bean;

import java.util.List;

public class BirdResult1007 {


    public List<SelectTeacherItem> items;

    /**
     * Static nested class, so items can be created without a BirdResult1007 instance.
     */
    public static class SelectTeacherItem {

        public String expertzc;
        public String zjnm;
        public String faceimg;
        public String currt;
        public String expert;
        public String summary;
        // 空闲结束时间
        public long endtime;
        public String zjiccid ;
        public String zjpic  ;
        /** 回复率 */
        public String fwnum  ;
        /** 评价  */
        public String qtnum  ;

        public int gnpoint;
        // 切换类型
        public boolean isTaoLunHui;
        // 淘论会参数
        public BirdTaoLunHuiItem taoLunHuiItem;
    }


}

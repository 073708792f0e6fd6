/*
 * Holds a level configuration: a header with a version string, teacher and customer grade lists,
 * and the time it was stored. isSameDay and isHourDiff compare that time with the current clock to
 * decide whether the stored configuration is still fresh, and both log their result.
 */
package com.welnonia.bean;

import com.android.dazhihui.util.Functions;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * @description: 等级配置数据解析
 */
public class LevelConfigVo implements Serializable {

    private header header;
    private data data;
    /**
     * Epoch milliseconds set through setTime; both freshness checks measure against it, so an
     * unset 0 reads as long past: isSameDay gives false and isHourDiff gives true.
     */
    private long time;

    public LevelConfigVo.header getHeader() {
        return header;
    }

    public void setHeader(LevelConfigVo.header header) {
        this.header = header;
    }

    public class header {
        String vs;

        public String getVs() {
            return vs;
        }

        public void setVs(String vs) {
            this.vs = vs;
        }
    }

    public LevelConfigVo.data getData() {
        return data;
    }

    public void setData(data data) {
        this.data = data;
    }

    public class data {

        public List<LevelConfigVo.grade> grade_teacher;
        public List<LevelConfigVo.grade> grade_consumer;

        /**
         * @param type 0老师1客户
         */
        public List<LevelConfigVo.grade> getGrade(int type) {
            // Only 0 picks the teacher list; 1, 2 or a negative number all return the customer
            // list.
            if (type == 0) {
                return grade_teacher;
            }
            return grade_consumer;
        }

        /**
         *
         * @param grade
         * @param type 0老师1客户
         */
        public void setGrade(List<LevelConfigVo.grade> grade,int type) {
            // Same rule as getGrade: 0 replaces the teacher list, any other value the customer
            // list, and null clears the chosen one.
            if (type == 0) {
                grade_teacher = grade;
            } else {
                grade_consumer = grade;
            }
        }
    }

    public class grade {
        public String logo_s;
        public String logo_b;
        public String logo_vb;
        public int from;
        public int to;

    }

    /**
     * 用于是否在同一天
     * @return
     */
    public boolean isSameDay() {
        long current_time = System.currentTimeMillis();
        // Both times become calendar dates in the device's default time zone, so 23:59 and 00:01
        // on the next day compare unequal.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String sp_time = df.format(time);
        String current = df.format(current_time);
        if (!sp_time.equals(current)) {
            Functions.Log("ilvb","LevelConfigVo isSameDay=false sp_time="+sp_time+" current_time="+current);
            return false;
        }
        Functions.Log("ilvb","LevelConfigVo isSameDay=true sp_time="+sp_time+" current_time="+current);
        return true;
    }
    /**
     * 用于是否在1小时
     * @return
     */
    public boolean isHourDiff() {
        long current_time = System.currentTimeMillis();
        // Strictly more than 3,600,000 ms counts as stale, so exactly one hour still returns
        // false, as does a stored time in the future.
        if(current_time - time>3600000L){
            Functions.logV("ilvb", "reget json----->"+(current_time - time));
            return true;
        }
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        String sp_time = df.format(time);
        Functions.logV("ilvb", "old json----->"+sp_time + "-" + (current_time - time));
        return false;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

}

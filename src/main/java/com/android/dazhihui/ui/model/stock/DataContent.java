/*
 * Holds a table of results. It has an object name, a total count, a list of column attribute
 * descriptors and a list of data rows. Each row is keyed by its time stamp and carries a list of
 * float results. Rows count as equal when their time stamps match, so sets and maps treat a new
 * row for the same time as the old one. update then copies the new values into the existing row.
 */
package com.android.dazhihui.ui.model.stock;

import java.util.ArrayList;
import java.util.List;

public class DataContent {
    public String Obj;
    public int ZongGeShu;
    public List<ShuXingData> ShuXing;
    public List<ShuJuData> ShuJu;

    // 属性区
    public static class ShuXingData {
        public String MingCheng;
        public long YanSe;
        public int LeiXing;
        public long KuanDu;
        public long JingDu;
        public int ShuXing;
        public int KuoZhanShuXing;
        public int CengCi;
        public int DuiQi;
        public int YiDong;
        public int YouXiaoWeiZhi;
        public int BianLiangWeiZhi;
    }

    // 数据区
    public static class ShuJuData {// key:时间节点
        public long ShiJian;
        public List<Float> JieGuo;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            ShuJuData shuJuData = (ShuJuData) o;

            // Only the time stamp is compared, so two rows with the same time but different
            // results are equal.
            return ShiJian == shuJuData.ShiJian;
        }

        @Override
        public int hashCode() {
            // Like equals, the hash reads the time stamp only, so equal rows hash alike.
            int result = (int) (ShiJian ^ (ShiJian >>> 32));
            return result;
        }

        public void update(ShuJuData newData) {
            // Null, missing or empty new results leave this row unchanged; for example, [1, 2]
            // updated with [] stays [1, 2].
            if (newData == null || newData.JieGuo == null || newData.JieGuo.size() == 0) return;
            if (JieGuo == null) JieGuo = new ArrayList<>();
            else JieGuo.clear();
            JieGuo.addAll(newData.JieGuo);
        }
    }
}

/*
 * Maps the city list config from JSON: provinces, each with its cities. The public time field
 * holds the fetch time and is compared with System.currentTimeMillis, so it is in milliseconds.
 * isSameDay treats the data as fresh within six hours of that time, on either side. Each city also
 * carries a province name and a first letter that have setters and are filled in on the client.
 */
package com.android.dazhihui.ui.model.stock;

import java.util.List;

/**
 * The city list config (JSON): provinces and their cities; time is when it was fetched.
 */
public class CityConfigVo {

    /**
     * Milliseconds, on the same clock as System.currentTimeMillis.
     */
    public long time;
    private DataBean data;

    /** Fetched within the last six hours. */
    public boolean isSameDay() {
        // Six hours is 21,600,000 ms. A fetch 5 hours ago counts as fresh and one 7 hours ago does
        // not; because of abs, a time up to 6 hours ahead also counts.
        return Math.abs(time - System.currentTimeMillis()) <= 1000L * 60 * 60 * 6;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ProvincesBean> provinces;

        public List<ProvincesBean> getProvinces() {
            return provinces;
        }

        public static class ProvincesBean {
            private String provinceName;
            private List<CitysBean> citys;

            public String getProvinceName() {
                return provinceName;
            }

            public List<CitysBean> getCitys() {
                return citys;
            }

            public static class CitysBean {
                private String citysName;
                /** 1 热门城市 */
                private int tag;
                /** Set on the client: the province and the first letter used for sorting. */
                private String curProvinceName;
                /**
                 * Has a setter and is not read by any code in this class; it holds the letter the
                 * cities are sorted by.
                 */
                private String firstLetter;

                public String getCitysName() {
                    return citysName;
                }

                public void setCitysName(String citysName) {
                    this.citysName = citysName;
                }

                public int getTag() {
                    return tag;
                }

                public String getCurProvinceName() {
                    return curProvinceName;
                }

                public void setCurProvinceName(String curProvinceName) {
                    this.curProvinceName = curProvinceName;
                }

                public String getFirstLetter() {
                    return firstLetter;
                }

                public void setFirstLetter(String firstLetter) {
                    this.firstLetter = firstLetter;
                }
            }
        }
    }
}

/*
 * Holds the location reply: an error code and a data block naming the province, city and district.
 */
package com.android.dazhihui.ui.model.stock;

/**
 * The location service's reply (JSON): err 0 and the city the device is in.
 */
public class LocationCityVo {

    public int err;
    /**
     * Stays null when the reply has no data, so getData can return null.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String province;
        private String city;
        private String district;

        /**
         * Leaves all three fields null, for a reader that sets them afterwards.
         */
        public DataBean() {
        }

        /**
         * Takes the city before the province, the reverse of the field order, and leaves district
         * null.
         */
        public DataBean(String city, String province) {
            this.city = city;
            this.province = province;
        }

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getDistrict() {
            return district;
        }

        public void setDistrict(String district) {
            this.district = district;
        }
    }
}

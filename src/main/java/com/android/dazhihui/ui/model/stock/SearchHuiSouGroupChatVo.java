/*
 * Gson model for group-chat search: an untyped error and a list of hot-group result beans. The
 * nested Shop describes a group's shop or sponsored name, and Tag maps the JSON key "5049" onto a
 * Shop.
 */
package com.android.dazhihui.ui.model.stock;

import com.android.dazhihui.ui.huixinhome.model.HuiXinHotGroupVo;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SearchHuiSouGroupChatVo {

    private Object error;
    private List<HuiXinHotGroupVo.ResultBean> result;

    public Object getError() {
        return error;
    }

    public void setError(Object error) {
        this.error = error;
    }

    public List<HuiXinHotGroupVo.ResultBean> getResult() {
        return result;
    }

    public void setResult(List<HuiXinHotGroupVo.ResultBean> result) {
        this.result = result;
    }

    public class Shop implements Serializable {

        /**
         * "logo"与"name"为组冠名/店铺名称，"status"为该店铺的状态，值为1时表示已开通店铺，其他值为未开通；"time"为店铺冠名的到期时间，如果是0表示永久有效;
         */

        String name;
        int status;
        public String logo;
        int time = 0;

        /**
         * Status must be 1. A time of 0 means it never expires. Otherwise time is parsed as
         * yyyyMMdd, which gives midnight of that day, and the shop counts only while that moment
         * is still in the future; from midnight of the stored day it returns false. A parse
         * failure also returns false.
         */
        public boolean isGroupShop(){
            if (status == 1) {
                if (time == 0)  {
                    return true;
                }
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINESE);
                try {
                    Date date = simpleDateFormat.parse(String.valueOf(time));
                    return date.after(new Date());
                }catch (ParseException e){
                    e.printStackTrace();
                    return false;
                }
            }
            return false;
        }

        public String getShopName() {
            // Gives the name only when status is 1; otherwise it gives null.
            return status == 1 ? name : null;
        }

    }

    public class Tag {
            /**
             * Binds the JSON key "5049" to this field.
             */
            @SerializedName("5049")
            public Shop shop;
    }

}

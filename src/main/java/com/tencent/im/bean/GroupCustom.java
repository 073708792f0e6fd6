/*
 * Per-group custom settings: a stock list, certificate info, several int type flags that default
 * to 0, a bind name, a group id, and a text_type that defaults to "1".
 */
package com.tencent.im.bean;

import android.text.TextUtils;

import com.tencent.im.model.CertInfoVo;

import java.util.ArrayList;
import java.util.List;

public class GroupCustom {

        /**
         * Starts as an empty list, but setStocks stores any value given, including null.
         */
        public List<Stock> Stocks = new ArrayList<>();

        public CertInfoVo certInfo = null;

        public int frozen = 0;

        public int bind_type = 0;

        public int fund_type = 0;

        public int star_type = 0;

        public String text_type = "1";

        public List<Stock> getStocks() {
            return Stocks;
        }

        public void setStocks(List<Stock> stocks) {
            Stocks = stocks;
        }

        public String getText_type() {
            return text_type;
        }

        public void setText_type(String text_type) {
            // TextUtils.isEmpty is true for both null and "", so either falls back to "1";
            // assigning the public field directly skips this fallback.
            if(TextUtils.isEmpty(text_type)) {
                this.text_type = "1";
            } else {
                this.text_type = text_type;
            }
        }



        public String bindName = null;

        public static class Stock {
            public String code;
            public String name;
        }

        public String groupID = null;
    }

/*
 * Holds the answer of the personal page's advert query as three nested Serializable layers, with
 * only getters: an error code, an inner result code, and the advert's title, image and URL.
 */
package com.tencent.im.activity.personalhome;

import java.io.Serializable;

/**
 * The answer of the personal page's advert query: err 0 and data.code 0 carry the advert.
 */
public class PersonalADVo implements Serializable {
    /**
     * Error code of the whole answer; 0 is the successful case.
     */
    private int err;
    private ResponseData data;

    public int getErr() {
        return err;
    }

    public ResponseData getData() {
        return data;
    }

    /**
     * Static, so it serializes without an outer instance.
     */
    public static class ResponseData implements Serializable {
        /**
         * Result code of the query itself; 0 means result holds the advert.
         */
        private int code;
        private ADResult result;

        public int getCode() {
            return code;
        }

        public ADResult getResult() {
            return result;
        }

        /**
         * The advert: its title, image address and target URL, as strings.
         */
        public static class ADResult implements Serializable {
            private String title;
            private String image;
            private String url;

            public String getTitle() {
                return title;
            }

            public String getImage() {
                return image;
            }

            public String getUrl() {
                return url;
            }
        }
    }
}

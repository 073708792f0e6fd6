package com.android.dazhihui.ui.huixinhome.model;

import java.io.Serializable;
import java.util.List;

/**
 * 个人主页贡献榜查询结果：err 为 0 且 data.code 为 0 时带榜单
 */
public class PersonalRankListVo implements Serializable {
    private int err;
    private ResponseData data;

    public int getErr() {
        return err;
    }

    public ResponseData getData() {
        return data;
    }

    public static class ResponseData implements Serializable {
        private int code;
        private RankListResult result;

        public int getCode() {
            return code;
        }

        public RankListResult getResult() {
            return result;
        }

        public static class RankListResult implements Serializable {
            private List<String> accounts;
            private String url;

            public List<String> getAccounts() {
                return accounts;
            }

            public String getUrl() {
                return url;
            }
        }
    }
}

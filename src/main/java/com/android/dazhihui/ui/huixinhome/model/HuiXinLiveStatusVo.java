/*
 * Mirrors a nested status response: the top level holds an int Err, a DataBean and a string Qid;
 * DataBean holds an int Code and a list of ResultBean; each ResultBean has online, id, type and
 * roomid. All fields are private behind plain accessors. Only ResultBean defines value equality,
 * over all four of its fields, so entries can be deduplicated or looked up by content in lists and
 * hash-based collections.
 */
package com.android.dazhihui.ui.huixinhome.model;

import java.util.List;

/**
 * 微聊圈房间是否在直播返回
 */
public class HuiXinLiveStatusVo {

    /**
     * Err : 0
     * Data : {"Code":0,"Result":[{"online":1,"id":"566411586651185152","type":1,"roomid":"3219"}]}
     * Qid : 1544670257835569215
     */

    private int Err;
    private DataBean Data;
    private String Qid;

    public int getErr() {
        return Err;
    }

    public void setErr(int Err) {
        this.Err = Err;
    }

    public DataBean getData() {
        return Data;
    }

    public void setData(DataBean Data) {
        this.Data = Data;
    }

    public String getQid() {
        return Qid;
    }

    public void setQid(String Qid) {
        this.Qid = Qid;
    }

    /**
     * Static nested class, usable without an enclosing HuiXinLiveStatusVo.
     */
    public static class DataBean {
        /**
         * Code : 0
         * Result : [{"online":1,"id":"566411586651185152","type":1,"roomid":"3219"}]
         */

        private int Code;
        private List<ResultBean> Result;

        public int getCode() {
            return Code;
        }

        public void setCode(int Code) {
            this.Code = Code;
        }

        public List<ResultBean> getResult() {
            return Result;
        }

        public void setResult(List<ResultBean> Result) {
            this.Result = Result;
        }

        public static class ResultBean {
            /**
             * online : 1
             * id : 566411586651185152
             * type : 1
             * roomid : 3219
             */

            private int online;
            private String id;
            private int type;
            private String roomid;

            public int getOnline() {
                return online;
            }

            public void setOnline(int online) {
                this.online = online;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public String getRoomid() {
                return roomid;
            }

            public void setRoomid(String roomid) {
                this.roomid = roomid;
            }

            /**
             * Two beans are equal only when online, type, id and roomid all match.
             */
            @Override
            public boolean equals(Object o) {
                if (this == o) return true;
                if (o == null || getClass() != o.getClass()) return false;

                ResultBean that = (ResultBean) o;

                if (online != that.online) return false;
                if (type != that.type) return false;
                // Null-safe: two null ids count as equal, and a null id never equals a non-null
                // one; roomid on the next line follows the same rule.
                if (id != null ? !id.equals(that.id) : that.id != null) return false;
                return roomid != null ? roomid.equals(that.roomid) : that.roomid == null;
            }

            /**
             * Folds the same four fields as equals with multiplier 31, so equal beans hash alike.
             * Example: online 1, id null, type 1 and roomid null give 1, then 31, then 962, then
             * 29822.
             */
            @Override
            public int hashCode() {
                int result = online;
                result = 31 * result + (id != null ? id.hashCode() : 0);
                result = 31 * result + type;
                result = 31 * result + (roomid != null ? roomid.hashCode() : 0);
                return result;
            }
        }
    }
}

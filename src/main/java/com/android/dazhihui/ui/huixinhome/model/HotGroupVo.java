/*
 * Describes a list response: result groups two lists of HotGroupResultVo, Top and list, with the
 * int filtered, the string targeted, a TopRefresh flag, and the bot_url and bot_msg strings.
 * ListDataVo and SpecialStockVo are bare public-field holders, used for HotGroupResultVo.Data and
 * for ListDataVo.specialStockVos.
 */
package com.android.dazhihui.ui.huixinhome.model;

import com.tencent.im.util.GroupStockManager;

import java.util.List;

/**
 * 首页微聊圈集合
 */
public class HotGroupVo {

    private HotGroupVo.Result result;
    /**
     * Has no accessor in this class, unlike result, so only code inside HotGroupVo reads or writes
     * it.
     */
    private Object error;


    /**
     * Static, so a Result can be built and used without any HotGroupVo instance.
     */
    public static class Result {
        private List<HotGroupResultVo> Top;

        private String targeted;

        public String getTargeted() {
            return targeted;
        }

        public void setTargeted(String targeted) {
            this.targeted = targeted;
        }

        private int filtered;

        public int getFiltered() {
            return filtered;
        }

        public void setFiltered(int filtered) {
            this.filtered = filtered;
        }

        public List<HotGroupResultVo> getList() {
            return list;
        }

        public void setList(List<HotGroupResultVo> list) {
            this.list = list;
        }

        /**
         * Kept apart from Top; getList and getTop return two independent lists, and either one is
         * null until it is set.
         */
        private List<HotGroupResultVo> list;

        public List<HotGroupResultVo> getTop() {
            return Top;
        }

        public void setTop(List<HotGroupResultVo> top) {
            Top = top;
        }

        public boolean isTopRefresh() {
            return TopRefresh;
        }

        public void setTopRefresh(boolean topRefresh) {
            TopRefresh = topRefresh;
        }

        private boolean TopRefresh;

        private String bot_url;
        private String bot_msg;

        public String getBot_url() {
            return bot_url;
        }

        public void setBot_url(String bot_url) {
            this.bot_url = bot_url;
        }

        public String getBot_msg() {
            return bot_msg;
        }

        public void setBot_msg(String bot_msg) {
            this.bot_msg = bot_msg;
        }
    }

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    /**
     * Not static: each ListDataVo holds a reference to an enclosing HotGroupVo, and code outside
     * this class must create one with outerInstance.new ListDataVo().
     */
    public class ListDataVo {
        public String blockId;
        public String sesname;
        public String nickname;
        public String topicName;
        public String topicId;

        public String icon;
        public String description;
        public int duration;
        public String title;
        public String url;
        public String userid;
        public String uid;
        public float money;
        public int id;
        public int paytype;
        public String cover;
        public String coverUrl;
        public String dzhac;
        public String pubdate;
        public String imgUrl;
        public String label;
        public int isPrivated;
        public int fans;
        public String org_name;
        public String nick;
        public String logo;
        public String im_id;// == groupId: im社交ID

        public String owner;
        public String username;
        public String parent;
        public String name;
        public int users;
        public int attention_type;
        public String init_fans_number;
        public String SubId;

        public String commentCount;
        public String likeCount;
        public String loveStatus;
        public String status;
        public GroupStockManager.Location location;
        public String dsymbol;
        public  List<SpecialStockVo> specialStockVos;
    }


    /**
     * Also a non-static inner class, so its instances need an enclosing HotGroupVo in the same way
     * as ListDataVo.
     */
    public class SpecialStockVo {
        public String code;
        public String name;
        public int type;
        public int zshou;
        public int zx;
        public boolean isLoanable;
    }

}

/*
 * Describes a group-list response: result carries filtered, targeted and a list of ResultBean.
 * ResultBean is a flat, mutable group record that mixes private fields behind accessors with
 * public fields, and it has the same shop check as HotGroupResultVo. It keeps Object's identity
 * equality, so two beans with the same im_id stay distinct in collections, unlike
 * HotGroupResultVo.
 */
package com.android.dazhihui.ui.huixinhome.model;

import com.android.dazhihui.ui.model.stock.SearchHuiSouGroupChatVo;

import java.util.List;

public class HuiXinHotGroupVo {
    private Result result;
    /**
     * No accessor exists for error here, so only HuiXinHotGroupVo's own code touches it.
     */
    private Object error;

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    /**
     * Static nested class, usable without an enclosing HuiXinHotGroupVo.
     */
    public static class Result {
        private int filtered;
        private String targeted;
        private List<ResultBean> list;

        public int getFiltered() {
            return filtered;
        }

        public void setFiltered(int filtered) {
            this.filtered = filtered;
        }

        public String getTargeted() {
            return targeted;
        }

        public void setTargeted(String targeted) {
            this.targeted = targeted;
        }

        public List<ResultBean> getList() {
            return list;
        }

        public void setList(List<ResultBean> list) {
            this.list = list;
        }
    }

    /**
     * Static, and without equals or hashCode overrides, so list lookups such as contains or
     * indexOf match only the same instance.
     */
    public static class ResultBean {
        private String owner;
        private String parent;
        private String im_id;
        private int users; //群聊圈人数
        private String last_activity;
        /**
         * messages and messages_today are public ints with no accessors.
         */
        public int messages;
        public int messages_today;
        private int subtype;
        private String intro;
        private String name;
        private String icon;
        private String last_message;
        public String _group_type;
        /**
         * _type and type are two separate fields; getType and setType use type, declared near the
         * end, and nothing in this class reads _type.
         */
        public String _type;
        /**
         * A plain string, independent of isShop(), which reads tags.shop instead; filling this
         * field alone does not make isShop() true.
         */
        public  String shop;
        private double _score;
        private int allowSpeak;
        private int allowInvite;
        private String groupcode;
        public  String certInfo;
        public  int av;//红包tag
        public  int redenv;//请红包的项目ID
        public long  time;
        public  int poisition;
        public  int groupTotalNumber;
        public int imgSrcId;
        public SearchHuiSouGroupChatVo.Tag tags;
        /**
         * Private and reached through getStocks and setStocks; unlike HotGroupResultVo, this class
         * has no String companion field.
         */
        private List<String> stocks;

        private String lable;

        public String dzhAc; //管理员的账号，用于跳转主页，是否关注

        private int grouptype = 0;

        public int stock_group = 0;
        public int certtype = 0;

        public int getStock_group() {
            return stock_group;
        }

        public void setStock_group(int stock_group) {
            this.stock_group = stock_group;
        }

        public int getCerttype() {
            return certtype;
        }

        public void setCerttype(int certtype) {
            this.certtype = certtype;
        }

        public String getCertInfo() {
            return certInfo;
        }

        public void setCertInfo(String certInfo) {
            this.certInfo = certInfo;
        }

        public int getGrouptype() {
            return grouptype;
        }

        public void setGrouptype(int grouptype) {
            this.grouptype = grouptype;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String key;

        public int getGroupTotalNumber() {
            return groupTotalNumber;
        }

        public void setGroupTotalNumber(int groupTotalNumber) {
            this.groupTotalNumber = groupTotalNumber;
        }

        public int getPoisition() {
            return poisition;
        }

        public void setPoisition(int poisition) {
            this.poisition = poisition;
        }

        public String getOwner() {
            return owner;
        }

        public void setOwner(String owner) {
            this.owner = owner;
        }

        public String getParent() {
            return parent;
        }

        public void setParent(String parent) {
            this.parent = parent;
        }

        /**
         * Returns the public field type, not _type.
         */
        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getIm_id() {
            return im_id;
        }

        public void setIm_id(String im_id) {
            this.im_id = im_id;
        }

        public int getUsers() {
            return users;
        }

        public void setUsers(int users) {
            this.users = users;
        }

        public String getLast_activity() {
            return last_activity;
        }

        public void setLast_activity(String last_activity) {
            this.last_activity = last_activity;
        }

        public int getSubtype() {
            return subtype;
        }

        public void setSubtype(int subtype) {
            this.subtype = subtype;
        }

        public String getIntro() {
            return intro;
        }

        public void setIntro(String intro) {
            this.intro = intro;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getLast_message() {
            return last_message;
        }

        public void setLast_message(String last_message) {
            this.last_message = last_message;
        }

        public double get_score() {
            return _score;
        }

        public void set_score(double _score) {
            this._score = _score;
        }

        public List<String> getStocks() {
            return stocks;
        }

        public void setStocks(List<String> stocks) {
            this.stocks = stocks;
        }

        public String getLable() {
            return lable;
        }

        public void setLable(String lable) {
            this.lable = lable;
        }

        public int getAllowSpeak() {
            return allowSpeak;
        }

        public void setAllowSpeak(int allowSpeak) {
            this.allowSpeak = allowSpeak;
        }

        public int getAllowInvite() {
            return allowInvite;
        }

        public void setAllowInvite(int allowInvite) {
            this.allowInvite = allowInvite;
        }

        public String getDzhAc() {
            return dzhAc;
        }

        public void setDzhAc(String dzhAc) {
            this.dzhAc = dzhAc;
        }

        public String getGroupcode() {
            return groupcode;
        }

        public void setGroupcode(String groupcode) {
            this.groupcode = groupcode;
        }

        /**
         * Checks tags and tags.shop for null first, so a bean without tag data is reported as not
         * a shop rather than throwing.
         */
        public boolean isShop() {
            return tags != null && tags.shop != null && tags.shop.isGroupShop();
        }

        /**
         * Null whenever isShop() is false, whatever the shop object holds.
         */
        public String getShopName() {
            return isShop() ? tags.shop.getShopName() : null;
        }

        /**
         * unreadNum and hasClick start at 0 and false and have no accessors, so callers change
         * them by direct assignment.
         */
        public  int unreadNum = 0;
        public boolean hasClick = false;

        //增加是否是置顶
        public boolean spe = false;
        //增加是否是广告
        public boolean ad = false;
        /**
         * Backing field for getType and setType, kept apart from _type.
         */
        public String type;
        /**
         * A list of strings, where HotGroupResultVo holds a single _src string.
         */
        public List<String> _srcs;
    }
}

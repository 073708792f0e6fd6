/*
 * Holds one entry of a list result as a single mutable bean that merges several record shapes:
 * capitalised article-style fields such as Id and Title, chat-group fields such as im_id and
 * owner, advert fields, and plain view-state integers such as lastPosition and lastOffset. Many
 * fields are public and also have simple accessors, so reading or writing either way touches the
 * same storage. Identity is not field-wise: equals and hashCode reduce an entry to one key, im_id
 * for a "group" or "msg" _type and Id otherwise, so hash-based collections keep one entry per key.
 */
package com.android.dazhihui.ui.huixinhome.model;

import com.android.dazhihui.ui.model.stock.AdvertVo;
import com.android.dazhihui.ui.model.stock.SearchHuiSouGroupChatVo;
import com.welnonia.bean.QueryResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页结果热门微聊圈和最新微聊圈集合
 */
public class HotGroupResultVo {

    /**
     * Identity key for entries whose _type is neither "group" nor "msg"; a null Id gives hashCode
     * 0 and makes every Id comparison in equals come out false.
     */
    public String Id;
    public String Category;
    public String Title;
    public String Pubdate;
    public String Username;
    public String Author;
    public String Summary;
    public String Content;
    public String Url;
    /**
     * Text form of the stocks, written by setStocks(String) or by direct assignment; getStocks()
     * returns the separate list field stocks, so this value is read back only through the field
     * itself.
     */
    public String Stocks;
    public String Tags;
    public boolean IsPaid;
    public boolean IsRead;
    private HuixinForwordVo huixinForwordVo;
    public String DisplayCategory;
    public int Layout;
    public String Source;
    public String DataUrl;
    public String MoreURL;
    public List<String> Dislike;
    public ArrayList<String> Images;
    public ArrayList<String> RelatedStocks;
    public QueryResult.ExtraData Extra;
    /**
     * Elements are of HotGroupVo's inner class ListDataVo, which is not static, so each element is
     * created through an enclosing HotGroupVo instance.
     */
    public List<HotGroupVo.ListDataVo> Data;
    public boolean IsTop = false;
    public String nick;
    public String _group_type;

    public int stock_group = 0;
    public int certtype = 0;
    public String certInfo;

    public String uNum;//通告号

    public String getDzhAc() {
        return dzhAc;
    }

    public void setDzhAc(String dzhAc) {
        this.dzhAc = dzhAc;
    }

    public String dzhAc; //管理员的账号，用于跳转主页，是否关注

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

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

    public String get_src() {
        return _src;
    }

    public void set_src(String _src) {
        this._src = _src;
    }

    /**
     * Returns the List field stocks, not the String field Stocks; each setStocks overload fills
     * only one of them, so only the List overload makes a value visible here.
     */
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

    public String getGroupcode() {
        return groupcode;
    }

    public void setGroupcode(String groupcode) {
        this.groupcode = groupcode;
    }

    /**
     * The group fields from here on are private apart from stocks and key, so outside code reaches
     * most of them only through the accessors above.
     */
    private String owner;
    private String parent;
    /**
     * Independent of _type: equals and hashCode read _type and never this field, so setting type
     * alone does not change an entry's identity key.
     */
    private String type;
    /**
     * Identity key for entries whose _type is "group" or "msg"; a null value gives hashCode 0 and
     * never compares equal in that branch, not even to another null.
     */
    private String im_id;
    private int users;
    private String last_activity;
    private int subtype;
    private String intro;
    private String name;
    private String icon;
    private String last_message;
    private double _score;
    private String _src;
    public List<String> stocks;
    private String lable;
    public String key;
    private int allowSpeak;
    private int allowInvite;
    private String groupcode;
    /**
     * Of these public ints, only poisition and groupTotalNumber also have getters and setters; the
     * rest are read and written by direct field access.
     */
    public int redenv;
    public int av = 0;
    public int poisition;
    public int curPosition;
    public int messages_today;
    public int downX;
    public int downY;
    public int lastPosition;
    public int lastOffset;
    public int groupTotalNumber;
    public String roomid;


    public String get_type() {
        return _type;
    }

    public void set_type(String _type) {
        this._type = _type;
    }

    /**
     * Chooses the identity key: "group" or "msg" selects im_id, and any other value, including
     * null, selects Id. hashCode reads this field on the entry itself, so changing it or the
     * chosen key while the entry is in a HashSet or is a HashMap key leaves it filed under the old
     * hash.
     */
    public String _type;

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

    public String get_group_type() {
        return _group_type;
    }

    public void set_group_type(String _group_type) {
        this._group_type = _group_type;
    }

    //增加是否是广告
    private boolean isAdvert = false;

    /**
     * Reads the private advert flag, which starts false; advertCode and advertData are stored
     * separately and are not consulted here.
     */
    public boolean isAdvert() {
        return isAdvert;
    }

    public void setAdvert(boolean advert) {
        isAdvert = advert;
    }

    private boolean isClose;

    public boolean isClose() {
        return isClose;
    }

    public void setClose(boolean close) {
        isClose = close;
    }

    private int advertCode;

    public int getAdvertCode() {
        return advertCode;
    }

    public void setAdvertCode(int advertCode) {
        this.advertCode = advertCode;
    }

    private AdvertVo.AdvertData advertData;

    public AdvertVo.AdvertData getAdvertData() {
        return advertData;
    }

    public void setAdvertData(AdvertVo.AdvertData advertData) {
        this.advertData = advertData;
    }

    public int width;
    public int height;

    private int adapterPosition; //记录Item位置

    public int getAdapterPosition() {
        return adapterPosition;
    }

    public void setAdapterPosition(int adapterPosition) {
        this.adapterPosition = adapterPosition;
    }

    private int grouptype = 0;

    public int getGrouptype() {
        return grouptype;
    }

    public void setGrouptype(int grouptype) {
        this.grouptype = grouptype;
    }

    /**
     * The accessors from here to setLayout wrap the public capitalised fields above, so direct
     * field access and these methods see the same values.
     */
    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getCategory() {
        return Category;
    }

    public void setCategory(String category) {
        Category = category;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getPubdate() {
        return Pubdate;
    }

    public void setPubdate(String pubdate) {
        Pubdate = pubdate;
    }

    public String getUsername() {
        return Username;
    }

    public void setUsername(String username) {
        Username = username;
    }

    public String getAuthor() {
        return Author;
    }

    public void setAuthor(String author) {
        Author = author;
    }

    public String getSummary() {
        return Summary;
    }

    public void setSummary(String summary) {
        Summary = summary;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }

    /**
     * Writes the String field Stocks, unlike the List overload among the group accessors; no
     * getter in this class returns Stocks.
     */
    public void setStocks(String stocks) {
        this.Stocks = stocks;
    }

    public String getTags() {
        return Tags;
    }

    public void setTags(String tags) {
        Tags = tags;
    }

    public boolean isPaid() {
        return IsPaid;
    }

    public void setPaid(boolean paid) {
        IsPaid = paid;
    }

    public boolean isRead() {
        return IsRead;
    }

    public void setRead(boolean read) {
        IsRead = read;
    }

    public QueryResult.ExtraData getExtra() {
        return Extra;
    }

    public void setExtra(QueryResult.ExtraData extra) {
        Extra = extra;
    }

    public ArrayList<String> getImages() {
        return Images;
    }

    public void setImages(ArrayList<String> images) {
        Images = images;
    }

    public String getuNum() {
        return uNum;
    }

    public void setuNum(String uNum) {
        this.uNum = uNum;
    }

    public String getDisplayCategory() {
        return DisplayCategory;
    }

    public void setDisplayCategory(String displayCategory) {
        DisplayCategory = displayCategory;
    }

    public int getLayout() {
        return Layout;
    }

    public void setLayout(int layout) {
        Layout = layout;
    }

    /**
     * Null-checks tags and tags.shop before asking isGroupShop(), so an entry with no tag data
     * counts as not a shop instead of throwing.
     */
    public boolean isShop() {
        return tags != null && tags.shop != null && tags.shop.isGroupShop();
    }

    /**
     * Returns null whenever isShop() is false, so a shop object whose isGroupShop() is false
     * yields no name even if it holds one.
     */
    public String getShopName() {
        return isShop() ? tags.shop.getShopName() : null;
    }

    public SearchHuiSouGroupChatVo.Tag tags;

    //用来直播的
    private boolean isUserLiving;

    /**
     * Backed by isUserLiving, which starts false; the accessor names drop the word User.
     */
    public boolean isLiving() {
        return isUserLiving;
    }

    public void setLiving(boolean userLiving) {
        isUserLiving = userLiving;
    }

    //关注状态
    private int attentionType;

    public int getAttentionType() {
        return attentionType;
    }

    public void setAttentionType(int attentionType) {
        this.attentionType = attentionType;
    }


    private int userStar;

    public int getUserStar() {
        return userStar;
    }

    public void setUserStar(int userStar) {
        this.userStar = userStar;
    }

    public String gw_user;

    /**
     * Compares only one key, and the argument's _type picks it: im_id for "group" or "msg",
     * otherwise Id. Example: this has Id "a" and im_id "g1"; o has _type "group", Id "b" and im_id
     * "g1", so the result is true because only im_id is checked.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The exact-class check means an instance of a subclass never equals an instance of this
        // class.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        HotGroupResultVo that = (HotGroupResultVo) o;
        if ("group".equals(that._type) || "msg".equals(that._type)) {
            // A null im_id returns false here even when both sides are null; only the identity
            // check above lets such an entry equal itself.
            return im_id != null ? im_id.equals(that.im_id) : false;
        } else {
            return Id != null ? Id.equals(that.Id) : false;
        }
    }

    /**
     * Uses this entry's own _type to pick the same kind of key as equals, and a null key hashes to
     * 0. Example: _type "msg" with im_id "g1" gives "g1".hashCode(), while a null _type hashes Id.
     */
    @Override
    public int hashCode() {
        if ("group".equals(_type) || "msg".equals(_type)) {
            return im_id != null ? im_id.hashCode() : 0;
        }
        return Id != null ? Id.hashCode() : 0;
    }

    public HuixinForwordVo getHuixinForwordVo() {
        return huixinForwordVo;
    }

    public void setHuixinForwordVo(HuixinForwordVo huixinForwordVo) {
        this.huixinForwordVo = huixinForwordVo;
    }

    /**
     * Starts at 1 rather than 0, so an entry whose status was never set reads 1.
     */
    private int status = 1;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }


}

/*
 * Holds a list of feed entries as one flat bean type, ResultBean, inside Result, which sits inside
 * the outer object with its error code. Apart from isShop and getShopName, the members are plain
 * fields and pass-through accessors with no checks or copying. Which fields an entry fills varies,
 * so most fields on a given entry keep their defaults: null for references and zero or false for
 * primitives. isAdvert, stock_group, grouptype, certtype and IsTop also have explicit defaults.
 */
package com.android.dazhihui.ui.huixinhome.model;

import com.android.dazhihui.ui.model.stock.AdvertVo;
import com.android.dazhihui.ui.model.stock.SearchHuiSouGroupChatVo;
import com.welnonia.bean.QueryResult;

import java.util.ArrayList;
import java.util.List;

public class ArticleVo {

	private int ErrCode;
	/**
	 * Payload read and written through getResult and setResult, whose names differ from the field
	 * name Data.
	 */
	private Result Data;

	public Result getResult() {
		return Data;
	}

	public void setResult(Result data) {
		this.Data = data;
	}

	/**
	 * Wrapper around the entry list. A null Docs means no list was ever set, which callers must
	 * tell apart from an empty list.
	 */
	public static class Result {

		/**
		 * Entries in the order stored. getList returns this same list object, so changes made
		 * through it alter the bean.
		 */
		private List<ResultBean> Docs;

		public List<ResultBean> getList() {
			return Docs;
		}

		public void setList(List<ResultBean> list) {
			this.Docs = list;
		}
	}

	/**
	 * One feed row. Its fields fall into loose blocks: advert state, group details, search data
	 * and capitalized article fields. Nothing in this class checks that the block in use matches
	 * _type.
	 */
	public static class ResultBean {
		//广告
		private boolean isAdvert = false;
		private boolean isClose;
		private int advertCode;
		private AdvertVo.AdvertData advertData;
		/**
		 * 群主信息
		 */
		public String certInfo;
		//来自列表的位置
		private int adapterPosition;
		/**
		 * 股票：stock
		 * 新闻：news
		 * 群组：group
		 * 意见反馈：err_msg
		 * 搜索资讯：source，
		 */
		public String _type;
		/**
		 * 群组或者群成员群组返回
		 */
		public String _group_type;
		/**
		 * Kept as a double, so fractional values survive; it reads 0.0 when never set.
		 */
		private double _score;
		private String _src;
		/**
		 * Public with an explicit 0 default, and also wrapped by getStock_group and
		 * setStock_group, so the field and the accessors change the same value.
		 */
		public int stock_group = 0;
		/**
		 * Private with a default of 0, reachable only through getGrouptype and setGrouptype.
		 */
		private int grouptype = 0;
		public String key;
		public int groupTotalNumber;
		public int poisition;//群组在推荐群组列表的位置
		/**
		 * Nested tag object that isShop and getShopName read. A null value makes both treat the
		 * row as not a shop.
		 */
		public SearchHuiSouGroupChatVo.Tag tags;
		private String owner;
		private String parent;
		private String type;
		private String im_id;
		private int users;
		private String last_activity;
		private int subtype;
		private String intro;
		private String name;
		private String icon;
		/**
		 * Public with a default of 0 until a value is assigned directly or through setCerttype.
		 */
		public int certtype = 0;
		private String last_message;
		private String lable;
		private int allowSpeak;
		private int allowInvite;
		public String dzhAc;
		private String groupcode;
		public int width;
		public int height;
		public int downX;
		public int downY;


		/**
		 * The capitalized article fields are public and most also have getters and setters. Both
		 * routes read and write the same storage.
		 */
		public String Id;
		public String Category;
		public String Title;
		public String Pubdate;
		public String Username;
		public String Author;
		public String Source;
		// 摘要
		public String Summary;
		// 内容 json String
		public String Content;
		// 跳转路径
		public String Url;
		//相关股票代码 英文逗号分割
		public String Stocks;
		//标签
		public String Tags;
		public boolean IsPaid;
		public boolean IsRead;
		/**
		 * Starts false and has no accessor, so it changes only by direct assignment.
		 */
		public boolean IsTop = false;

		/**
		 * Extra data, returned and stored by reference through getExtra and setExtra.
		 */
		public QueryResult.ExtraData Extra;
		public String gw_user;
		/**
		 * Declared as ArrayList, so setImages accepts only an ArrayList and getImages hands back
		 * the stored list itself.
		 */
		public ArrayList<String> Images;
		public String uNum;
		public int redenv;
		/**
		 * 帖子涉及到的股票列表(唯一的股票代码)
		 */
		public ArrayList<String> RelatedStocks;
		/**
		 * List form of stock codes, separate from the Stocks string. getStocks returns this list
		 * and the List overload of setStocks fills it, while the String overload fills Stocks
		 * instead.
		 */
		public List<String> stocks;
		public String roomid;
		public int av;
		public String nick ;
		public int messages_today;
		/**
		 * 显示的栏目名称
		 */
		public String DisplayCategory;
		/**
		 * 显示样式（无图：0  1张小图：1  3张小图：3  大图：5）
		 */
		public int Layout;
		/**
		 * Public list with no accessor. It stays null unless assigned.
		 */
		public List<String> Dislike;
		//Feed url
		public String DataUrl;

		public QueryResult.ExtraData getExtra() {
			return Extra;
		}

		public void setExtra(QueryResult.ExtraData extra) {
			Extra = extra;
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

		public String getUrl() {
			return Url;
		}

		public void setUrl(String url) {
			this.Url = url;
		}

		public String getTags() {
			return Tags;
		}

		public void setTags(String tags) {
			this.Tags = tags;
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

		public boolean isAdvert() {
			return isAdvert;
		}

		public void setAdvert(boolean isAdvert) {
			this.isAdvert = isAdvert;
		}

		public boolean isClose() {
			return isClose;
		}

		public void setClose(boolean isClose) {
			this.isClose = isClose;
		}

		public int getAdvertCode() {
			return advertCode;
		}

		public void setAdvertCode(int advertCode) {
			this.advertCode = advertCode;
		}

		public AdvertVo.AdvertData getAdvertData() {
			return advertData;
		}

		public void setAdvertData(AdvertVo.AdvertData advertData) {
			this.advertData = advertData;
		}

		public int getAdapterPosition() {
			return adapterPosition;
		}

		public void setAdapterPosition(int adapterPosition) {
			this.adapterPosition = adapterPosition;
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
		 * Returns the list field only; the Stocks string is not consulted or split here.
		 */
		public List<String> getStocks() {
			return stocks;
		}

		public void setStocks(List<String> stocks) {
			this.stocks = stocks;
		}

		/**
		 * Java picks this overload for a String argument, so the call writes Stocks and leaves the
		 * stocks list as it was.
		 */
		public void setStocks(String stocks) {
			this.Stocks = stocks;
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

		public String get_type() {
			return _type;
		}

		public void set_type(String _type) {
			this._type = _type;
		}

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
		 * True only when tags, tags.shop and tags.shop.isGroupShop() all hold, checked left to
		 * right. A null tags or shop short-circuits to false instead of throwing; for example,
		 * tags set but shop null gives false.
		 */
		public boolean isShop() {
			return tags != null && tags.shop != null && tags.shop.isGroupShop();
		}

		/**
		 * Checks isShop first, so it returns null for any non-shop row; otherwise it returns
		 * whatever tags.shop.getShopName gives, which may itself be null.
		 */
		public String getShopName() {
			return isShop() ? tags.shop.getShopName() : null;
		}
	}
}

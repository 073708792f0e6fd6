/*
 * Adapts a list of HotGroupResultVo feed items to a ListView-style widget that shows one of 22
 * kinds of row. For each position, getItemViewType turns the item's type string and layout code
 * into a view type. getView then either reuses the holder stored in a recycled row's tag or
 * inflates that type's layout and creates its holder, and finally binds the item. Holders are
 * handed the adapter's shared state: the stock manager, callbacks, placeholder bitmap, fragment
 * and video helper at creation, and live ids, grades and follows at each bind. The setters for
 * state passed at creation should run before the first rows are built, because holders keep the
 * references they were given.
 */
package com.android.dazhihui.ui.huixinhome.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.huixinhome.adapter.viewholder.AskAnswerHolder;
import com.android.dazhihui.ui.huixinhome.adapter.viewholder.BaoliaoHolder;
import com.android.dazhihui.ui.huixinhome.adapter.viewholder.ExpertViewportHolder;
import com.android.dazhihui.ui.huixinhome.adapter.viewholder.FMHolder;
import com.android.dazhihui.ui.huixinhome.adapter.viewholder.FeeNewsHolder;
import com.android.dazhihui.ui.huixinhome.adapter.viewholder.FriendForwordHolder;
import com.android.dazhihui.ui.huixinhome.adapter.viewholder.FriendHolder;
import com.android.dazhihui.ui.huixinhome.adapter.viewholder.FriendShareHolder;
import com.android.dazhihui.ui.huixinhome.adapter.viewholder.FriendVideoHolder;
import com.android.dazhihui.ui.huixinhome.adapter.viewholder.GangGTHolder;
import com.android.dazhihui.ui.huixinhome.adapter.viewholder.HuigouHolder;
import com.android.dazhihui.ui.huixinhome.adapter.viewholder.LonghuHolder;
import com.android.dazhihui.ui.huixinhome.adapter.viewholder.NewsHolder;
import com.android.dazhihui.ui.huixinhome.adapter.viewholder.ShortVideoHolder;
import com.android.dazhihui.ui.huixinhome.adapter.viewholder.SpecialTopicHolder;
import com.android.dazhihui.ui.huixinhome.adapter.viewholder.ThreePictureHolder;
import com.android.dazhihui.ui.huixinhome.adapter.viewholder.ViewHolderSingleStock;
import com.android.dazhihui.ui.huixinhome.adapter.viewholder.XianshouHolder;
import com.android.dazhihui.ui.huixinhome.adapter.viewholder.ZhangtingHolder;
import com.android.dazhihui.ui.huixinhome.adapter.viewholder.ZhiyaHolder;
import com.android.dazhihui.ui.huixinhome.adapter.viewholder.ZhongcangHolder;
import com.android.dazhihui.ui.huixinhome.inter.FriendCircleInter;
import com.android.dazhihui.ui.huixinhome.inter.HotGroupItemInter;
import com.android.dazhihui.ui.huixinhome.model.HotGroupResultVo;
import com.android.dazhihui.ui.huixinhome.model.HuiXinLiveStatusVo;
import com.android.dazhihui.ui.model.stock.NewsStockManger;
import com.welnonia.bean.QueryResult;
import com.tencent.im.bean.GroupMemberLevelBean;
import com.tencent.qcloud.xiaoshipin.common.bean.TCVideoInfo;
import com.tencent.qcloud.xiaoshipin.common.holder.VideoNewsViewHolder;
import com.tencent.qcloud.xiaoshipin.common.utils.VideoPlayHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 惠信首页-关注列表数据适配器
 */
public class AttentionListAdapter extends BaseAdapter {
	public static final String TAG = "AttentionListAdapter";
	private Context context;
	/**
	 * Holds the row being built or reused by the current getView call, and is overwritten on every
	 * call; it is what getView returns.
	 */
	private View view;
	private List<HotGroupResultVo> userList;
	/**
	 * Passed by reference into the constructors of the stock-related and news holders. A holder
	 * built before setStockManger is called keeps the value it received, which is null until the
	 * setter runs.
	 */
	NewsStockManger newsStockManger;

	/**
	 * 文字新闻 无图
	 */
	public static final int LAYOUT_NEWS_NO_PIC = 0;
	/**
	 * 文字新闻 有图
	 */
	public static final int LAYOUT_NEWS_WITH_PIC = 1;
	/**
	 * 个股
	 */
	public static final int LAYOUT_SINGLE_STOCK = 2;
	/**
	 * 三图
	 */
	public static final int LAYOUT_THREE_PICTURES = 4;
	/**
	 * 问答
	 */
	public static final int LAYOUT_ASK_ANSWER = 3;
	/**
	 * 专家观点
	 */
	public static final int LAYOUT_EXPORT_VIEWPOINT = 5;
	/**
	 * 动密爆料
	 */
	public static final int LAYOUT_DONGMI = 6;
	/**
	 * 龙虎榜
	 */
	public static final int LAYOUT_LONGHU = 7;
	/**
	 * 涨停打板
	 */
	public static final int LAYOUT_ZHANGTING = 8;
	/**
	 * 灰狗
	 */
	public static final int LAYOUT_HUIGOU = 12;
	/**
	 * 限售股
	 */
	public static final int LAYOUT_XIANSHOU = 10;
	/**
	 * 质押股
	 */
	public static final int LAYOUT_ZHIYA = 11;
	/**
	 * 重仓
	 */
	public static final int LAYOUT_ZHANGCANG = 13;
	/**
	 * FM
	 */
	public static final int LAYOUT_FM = 14;
	/**
	 * 港股通
	 */
	public static final int LAYOUT_GGT = 9;
	/**
	 * 好友分享
	 */
	public static final int LAYOUT_FRIEND_16 = 16;
	/**
	 * Layout codes 17 and 18 have no label of their own. getView renders them with FriendHolder
	 * (hot_friend_one) and FriendVideoHolder (hot_friend_video). Any layout code not listed here,
	 * including LAYOUT_NEWS_WITH_PIC, which has no case in getItemViewType, falls back to the
	 * plain news row.
	 */
	public static final int LAYOUT_FRIEND_17 = 17;
	public static final int LAYOUT_FRIEND_18 = 18;
	/**
	 * 费收新闻
	 */
	public static final int LAYOUT_FEE_NEWS = 20;
	/**
	 * 短视频
	 */
	public static final int LAYOUT_SHORT_VIDEO = 19;
	/**
	 * 专题
	 */
	public static final int LAYOUT_SPECIAL_TOPIC = 21;
	// 视频新闻
	public static final int LAYOUT_VDEIO_NEWS = 27;
	/**
	 * 好友转发
	 */
	public static final int LAYOUT_FORWORD_MESSAGE = 28;
	/**
	 * Given to most holders at construction. The forward-message holder is created with null in
	 * this slot instead.
	 */
	private HotGroupItemInter hotGroupItemInter;
	
	/**
	 * Given only to the three friend holders and the forward-message holder, at construction.
	 */
	private FriendCircleInter friendCircleInter;

	/**
	 * 文字新闻
	 */
	public static final int TYPE_NEWS = 2;
	/**
	 * 个股
	 */
	public static final int TYPE_SINGLE_STOCK = 1;
	/**
	 * 三图
	 */
	public static final int TYPE_THREE_PICTURES = 3;
	/**
	 * 问答
	 */
	public static final int TYPE_ASK_ANSWER = 0;
	/**
	 * 专家观点
	 */
	public static final int TYPE_EXPERT_VIEWPOINT = 4;
	/**
	 * FM
	 */
	public static final int TYPE_FM = 12;
	/**
	 * 动密爆料
	 */
	public static final int TYPE_DONGMI_BAOLIAO = 5;
	/**
	 * 龙虎榜
	 */
	public static final int TYPE_LONGHU_BANG = 6;
	/**
	 * 涨停打板
	 */
	public static final int TYPE_UPDOWN_STOP = 7;
	/**
	 * 重仓
	 */
	public static final int TYPE_ZHONGCANG_STOCK = 11;
	/**
	 * 港股通
	 */
	public static final int TYPE_GGT = 13;

	/**
	 * 灰狗
	 */
	public static final int TYPE_HUIGOU_STOCK = 8;
	/**
	 * 限售股
	 */
	public static final int TYPE_XIANSHOU_STOCK = 9;
	/**
	 * 质押股
	 */
	public static final int TYPE_ZHIYA_STOCK = 10;

	/**
	 * 好友分享
	 */
	public static final int TYPE_FRIEND_16 = 14;
	/**
	 * View type ids must be the distinct values 0 to 21 because getViewTypeCount returns 22. A
	 * layout code and its view type differ in number. For example, layout 17 maps to type 15 and
	 * layout 18 maps to type 16.
	 */
	public static final int TYPE_FRIEND_17 = 15;

	public static final int TYPE_FRIEND_18 = 16;
	/**
	 * 短视频
	 */
	public static final int TYPE_SHORT_VIDEO = 17;
	/**
	 * 费收新闻
	 */
	public static final int TYPE_FEE_NEWS = 18;
	/**
	 * 专题
	 */
	public static final int TYPE_SPECIAL_TOPIC = 19;
	/**
	 * 视频新闻
	 */
	public static final int TYPE_VDEIO_NEWS = 20;
	/**
	 * 好友转发
	 */
	public static final int TYPE_FORWORD_MESSAGE = 21;

	/**
	 * One bitmap, created once in the constructor and shared by the news, three-picture, FM,
	 * friend and friend-video holders rather than allocated per row. At 640 x 220 pixels and 2
	 * bytes per pixel in RGB_565, it occupies 281,600 bytes.
	 */
	private final Bitmap pureColorBitmap;

	/**
	 * Existing holders are unaffected; only holders created after this call receive the new
	 * manager.
	 */
	public void setStockManger(NewsStockManger stockManger) {
		this.newsStockManger = stockManger;
	}

	/**
	 * The adapter's own list; its contents are replaced in place, so the list object handed to
	 * holders during bind stays the same.
	 */
	private List<HuiXinLiveStatusVo.DataBean.ResultBean> liveIds = new ArrayList<>();

	/**
	 * The entries are copied, so later changes to the caller's list are not seen here. A null
	 * argument throws NullPointerException after the old contents have already been cleared.
	 */
	public void setLiveIds(List<HuiXinLiveStatusVo.DataBean.ResultBean> ids) {
		liveIds.clear();
		liveIds.addAll(ids);
	}

	/**
	 * Kept by reference and null until setGrades is called. It is passed unchanged to the friend
	 * and forward-message holders on every bind.
	 */
	private Map<String,GroupMemberLevelBean> gradesMap;
	public void setGrades(Map<String,GroupMemberLevelBean> gradesMap){
		this.gradesMap = gradesMap;
	}

	/**
	 * The item list is stored by reference, not copied, so removals made here also change the
	 * caller's list. With this constructor the fragment and video helper stay null, and those are
	 * what the friend holders and VideoNewsViewHolder then receive.
	 */
	public AttentionListAdapter(Context context, List<HotGroupResultVo> userList) {
		this.context = context;
		this.userList = userList;
		pureColorBitmap = Bitmap.createBitmap(640, 220, Bitmap.Config.RGB_565);
		// Fills the placeholder with a single light colour once, so every holder sharing it shows
		// the same blank.
		pureColorBitmap.eraseColor(Color.parseColor("#f3f2f7"));
	}

	/**
	 * Needed when video-news rows may appear, since their holder is given videoPlayHelper. The
	 * friend rows also receive the fragment.
	 */
	public AttentionListAdapter(Context context, List<HotGroupResultVo> userList, Fragment fragment,VideoPlayHelper videoPlayHelper) {
		this(context, userList);
		this.fragment = fragment;
		this.videoPlayHelper = videoPlayHelper;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so the widget never calls getItem on it.
		if (userList != null)
			return userList.size();
		return 0;
	}

	@Override
	public HotGroupResultVo getItem(int position) {
		// Returns the live list element; positions outside 0..size-1 throw
		// IndexOutOfBoundsException.
		return userList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so the id of every later item shifts by one whenever an
		// item is removed.
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Must stay equal to the number of TYPE_ constants (0 to 21). Adding a new row kind means
		// adding a TYPE_ value of 22, raising this count, and handling it in all three switches of
		// getView.
		return 22;
	}

	@Override
	public int getItemViewType(int position) {
		// 未知类型与未知布局都按文字新闻显示
		int flag = TYPE_NEWS;
		HotGroupResultVo groupVo = getItem(position);
		// Only items whose type string is "news" look at the layout code; every other type string
		// gets the plain news row. A null type string throws NullPointerException here. Example:
		// type "news" with layout 4 yields TYPE_THREE_PICTURES (3), and layout 1 matches no case
		// and yields TYPE_NEWS (2).
		if (groupVo.get_type().equals("news")) {
			switch (groupVo.getLayout()) {
			case LAYOUT_ASK_ANSWER:
				flag = TYPE_ASK_ANSWER;// 问答
				break;
			case LAYOUT_SINGLE_STOCK:
				flag = TYPE_SINGLE_STOCK;// 个股
				break;
			case LAYOUT_NEWS_NO_PIC:
				flag = TYPE_NEWS;// 文字新闻
				break;
			case LAYOUT_SHORT_VIDEO:
				flag = TYPE_SHORT_VIDEO;// 短视频
				break;
			case LAYOUT_THREE_PICTURES:
				flag = TYPE_THREE_PICTURES;// 三图新闻
				break;
			case LAYOUT_FM:
				flag = TYPE_FM;// FM
				break;
			case LAYOUT_EXPORT_VIEWPOINT:
				flag = TYPE_EXPERT_VIEWPOINT;// 专家观点
				break;
			case LAYOUT_DONGMI:
				flag = TYPE_DONGMI_BAOLIAO;// 动密爆料
				break;
			case LAYOUT_LONGHU:
				flag = TYPE_LONGHU_BANG;// 龙虎榜
				break;
			case LAYOUT_ZHANGTING:
				flag = TYPE_UPDOWN_STOP;// 涨停打板
				break;
			case LAYOUT_XIANSHOU:
				flag = TYPE_XIANSHOU_STOCK;// 限售股
				break;
			case LAYOUT_ZHIYA:
				flag = TYPE_ZHIYA_STOCK;// 质押股
				break;
			case LAYOUT_HUIGOU:
				flag = TYPE_HUIGOU_STOCK;// 灰狗股
				break;
			case LAYOUT_ZHANGCANG:
				flag = TYPE_ZHONGCANG_STOCK;// 重仓变动
				break;
			case LAYOUT_GGT:
				flag = TYPE_GGT;// 港股通
				break;
			case LAYOUT_FRIEND_16:
				flag = TYPE_FRIEND_16;// 好友分享
				break;
			case LAYOUT_FRIEND_17:
				flag = TYPE_FRIEND_17;
				break;
			case LAYOUT_FRIEND_18:
				flag = TYPE_FRIEND_18;
				break;
			case LAYOUT_FEE_NEWS:
				flag = TYPE_FEE_NEWS;// 费收新闻
				break;
			case LAYOUT_SPECIAL_TOPIC:
				flag = TYPE_SPECIAL_TOPIC;// 专题
				break;
			case LAYOUT_VDEIO_NEWS:
				flag = TYPE_VDEIO_NEWS;// 视频新闻
				break;
			case LAYOUT_FORWORD_MESSAGE:
				flag = TYPE_FORWORD_MESSAGE;// 好友转发消息
				break;
			}

		}
		return flag;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The recycler only hands back a convertView created for the same view type, which is why
		// the tag cast in the reuse branch below matches the holder class chosen by type.
		int type = getItemViewType(position);
		view = convertView;
		// Exactly one of these locals is assigned on each call, the one for this row's type; the
		// bind switch at the end uses that same one.
		ViewHolderSingleStock viewHolderSingleStock = null;// 个股
		NewsHolder newsHolder = null;
		ThreePictureHolder threePictureHolder = null;
		AskAnswerHolder askAnswerHolder = null;
		ExpertViewportHolder expertViewportHolder = null;
		FMHolder fmHolder = null;
		BaoliaoHolder baolialoHolder = null;
		LonghuHolder longhuHolder = null;
		ZhangtingHolder zhangtingHolder = null;
		XianshouHolder xianshouHolder = null;
		ZhiyaHolder zhiyaHolder = null;
		ZhongcangHolder zhongcangHolder = null;
		GangGTHolder gangGTHolder = null;
		HuigouHolder huigouHolder = null;
		FriendShareHolder friendShareHolder = null;
		FriendHolder friendHolder = null;
		FriendVideoHolder videoHolder = null;
		ShortVideoHolder shortVideoHolder = null;
		FeeNewsHolder feeNewsHolder = null;
		SpecialTopicHolder specialTopicHolder = null;
		VideoNewsViewHolder videoNewsHolder=null;
		FriendForwordHolder friendForwordHolder = null;

		// A recycled row already carries its holder in its tag, set when the row was inflated, so
		// no inflation or lookup is repeated.
		if (convertView != null) {
			switch (type) {
			case TYPE_ASK_ANSWER:
				askAnswerHolder = (AskAnswerHolder) view.getTag();
				break;
			case TYPE_SINGLE_STOCK:
				viewHolderSingleStock = (ViewHolderSingleStock) view.getTag();
				break;
			case TYPE_NEWS:
				newsHolder = (NewsHolder) view.getTag();
				break;
			case TYPE_THREE_PICTURES:
				threePictureHolder = (ThreePictureHolder) view.getTag();
				break;
			case TYPE_EXPERT_VIEWPOINT:
				expertViewportHolder = (ExpertViewportHolder) view.getTag();
				break;
			case TYPE_DONGMI_BAOLIAO:
				baolialoHolder = (BaoliaoHolder) view.getTag();
				break;
			case TYPE_LONGHU_BANG:
				longhuHolder = (LonghuHolder) view.getTag();
				break;
			case TYPE_UPDOWN_STOP:
				zhangtingHolder = (ZhangtingHolder) view.getTag();
				break;
			case TYPE_XIANSHOU_STOCK:
				xianshouHolder = (XianshouHolder) view.getTag();
				break;
			case TYPE_ZHIYA_STOCK:
				zhiyaHolder = (ZhiyaHolder) view.getTag();
				break;
			case TYPE_ZHONGCANG_STOCK:
				zhongcangHolder = (ZhongcangHolder) view.getTag();
				break;
			case TYPE_FM:
				fmHolder = (FMHolder) view.getTag();
				break;
			case TYPE_GGT:
				gangGTHolder = (GangGTHolder) view.getTag();
				break;
			case TYPE_HUIGOU_STOCK:
				huigouHolder = (HuigouHolder) view.getTag();
				break;
			case TYPE_FRIEND_16:
				friendShareHolder = (FriendShareHolder) view.getTag();
				break;
			case TYPE_FRIEND_17:
				friendHolder = (FriendHolder) view.getTag();
				break;
			case TYPE_FRIEND_18:
				videoHolder = (FriendVideoHolder) view.getTag();
				break;
			case TYPE_SHORT_VIDEO:
				shortVideoHolder = (ShortVideoHolder) view.getTag();
				break;
			case TYPE_FEE_NEWS:
				feeNewsHolder = (FeeNewsHolder) view.getTag();
				break;
			case TYPE_SPECIAL_TOPIC:
				specialTopicHolder = (SpecialTopicHolder) view.getTag();
				break;
				case TYPE_VDEIO_NEWS:
					videoNewsHolder = (VideoNewsViewHolder) view.getTag();
					break;
				case TYPE_FORWORD_MESSAGE:
					friendForwordHolder = (FriendForwordHolder) view.getTag();
					break;
			}
		} else {
			switch (type) {
			case TYPE_ASK_ANSWER:
				// The first five kinds inflate with a null root, so the root's layout_ attributes
				// in their XML are not turned into LayoutParams. The later kinds pass parent with
				// attachToRoot false, which applies them without attaching the row.
				view = LayoutInflater.from(context).inflate(
						R.layout.item_ask_answer, null);
				askAnswerHolder = new AskAnswerHolder(context, this, view,
						hotGroupItemInter);
				view.setTag(askAnswerHolder);
				break;
			case TYPE_SINGLE_STOCK:
				view = LayoutInflater.from(context).inflate(
						R.layout.item_single_stock, null);
				viewHolderSingleStock = new ViewHolderSingleStock(context, this,
						view, hotGroupItemInter, newsStockManger);
				view.setTag(viewHolderSingleStock);
				break;
			case TYPE_NEWS:
				view = LayoutInflater.from(context).inflate(
						R.layout.item_news_hot, null);
				newsHolder = new NewsHolder(context, this, view,
						hotGroupItemInter, pureColorBitmap, newsStockManger);
				view.setTag(newsHolder);
				break;
			case TYPE_THREE_PICTURES:
				view = LayoutInflater.from(context).inflate(
						R.layout.item_three_pictures, null);
				threePictureHolder = new ThreePictureHolder(context, this,
						view, hotGroupItemInter, pureColorBitmap,
						newsStockManger);
				view.setTag(threePictureHolder);
				break;
			case TYPE_EXPERT_VIEWPOINT:
				view = LayoutInflater.from(context).inflate(
						R.layout.item_video_item, null);
				expertViewportHolder = new ExpertViewportHolder(context, this,
						view, hotGroupItemInter);
				view.setTag(expertViewportHolder);
				break;
			case TYPE_DONGMI_BAOLIAO:
				view = LayoutInflater.from(context).inflate(R.layout.hot_baoliao_item, parent, false);
				baolialoHolder = new BaoliaoHolder(context, this, view, hotGroupItemInter, newsStockManger);
				view.setTag(baolialoHolder);
				break;
			case TYPE_LONGHU_BANG:
				view = LayoutInflater.from(context).inflate(R.layout.hot_longhu_item, parent, false);
				longhuHolder = new LonghuHolder(context, this, view, hotGroupItemInter, newsStockManger);
				view.setTag(longhuHolder);
				break;
			case TYPE_UPDOWN_STOP:
				view = LayoutInflater.from(context).inflate(R.layout.hot_zhangting_item, parent, false);
				zhangtingHolder = new ZhangtingHolder(context, this, view, hotGroupItemInter, newsStockManger);
				view.setTag(zhangtingHolder);
				break;
			case TYPE_HUIGOU_STOCK:
				view = LayoutInflater.from(context).inflate(R.layout.hot_huigou_item, parent, false);
				huigouHolder = new HuigouHolder(context, this, view, hotGroupItemInter, newsStockManger);
				view.setTag(huigouHolder);
				break;
			case TYPE_XIANSHOU_STOCK:
				view = LayoutInflater.from(context).inflate(R.layout.hot_xianshou_item, parent, false);
				xianshouHolder = new XianshouHolder(context, this, view, hotGroupItemInter, newsStockManger);
				view.setTag(xianshouHolder);
				break;
			case TYPE_ZHIYA_STOCK:
				view = LayoutInflater.from(context).inflate(R.layout.hot_zhiya_item, parent, false);
				zhiyaHolder = new ZhiyaHolder(context, this, view, hotGroupItemInter, newsStockManger);
				view.setTag(zhiyaHolder);
				break;
			case TYPE_ZHONGCANG_STOCK:
				view = LayoutInflater.from(context).inflate(R.layout.hot_zhongcang_item, parent, false);
				zhongcangHolder = new ZhongcangHolder(context, this, view, hotGroupItemInter);
				view.setTag(zhongcangHolder);
				break;
			case TYPE_FM:
				view = LayoutInflater.from(context).inflate(R.layout.hot_fm_item, parent, false);
				fmHolder = new FMHolder(context, this, view, hotGroupItemInter, pureColorBitmap);
				view.setTag(fmHolder);
				break;
			case TYPE_GGT:
				view = LayoutInflater.from(context).inflate(R.layout.hot_ggt_item, parent, false);
				gangGTHolder = new GangGTHolder(context, this, view, hotGroupItemInter, newsStockManger);
				view.setTag(gangGTHolder);
				break;
			case TYPE_FRIEND_16:
				view = LayoutInflater.from(context).inflate(R.layout.hot_friend_share, parent, false);
				friendShareHolder = new FriendShareHolder(context, this, view,
						hotGroupItemInter, friendCircleInter, fragment);
				view.setTag(friendShareHolder);
				break;
			case TYPE_FRIEND_17:
				view = LayoutInflater.from(context).inflate(R.layout.hot_friend_one, parent, false);
				friendHolder = new FriendHolder(context, this, view,
						hotGroupItemInter, friendCircleInter, pureColorBitmap, fragment);
				view.setTag(friendHolder);
				break;
			case TYPE_FRIEND_18:
				view = LayoutInflater.from(context).inflate(R.layout.hot_friend_video, parent, false);
				videoHolder = new FriendVideoHolder(context, this, view,
						hotGroupItemInter, friendCircleInter, pureColorBitmap,fragment);
				view.setTag(videoHolder);
				break;
			case TYPE_SHORT_VIDEO:
				view = LayoutInflater.from(context).inflate(R.layout.hot_short_video_item, parent, false);
				shortVideoHolder = new ShortVideoHolder(context, this, view, hotGroupItemInter);
				view.setTag(shortVideoHolder);
				break;
			case TYPE_FEE_NEWS:
				view = LayoutInflater.from(context).inflate(R.layout.hot_fee_news_item, parent, false);
				feeNewsHolder = new FeeNewsHolder(context, this, view, hotGroupItemInter);
				view.setTag(feeNewsHolder);
				break;
			case TYPE_SPECIAL_TOPIC:
				view = LayoutInflater.from(context).inflate(R.layout.hot_special_topic_item, parent, false);
				specialTopicHolder = new SpecialTopicHolder(context, this, view, hotGroupItemInter);
				view.setTag(specialTopicHolder);
				break;
				case TYPE_VDEIO_NEWS:
					view = LayoutInflater.from(context).inflate(R.layout.item_video_news, parent, false);
					// Requires the adapter's context to be an Activity; any other Context throws
					// ClassCastException here. videoPlayHelper is null if the two-argument
					// constructor was used.
					videoNewsHolder = new VideoNewsViewHolder((Activity) context, view, videoPlayHelper, this,null);
					view.setTag(videoNewsHolder);
					break;
				case TYPE_FORWORD_MESSAGE:
					view = LayoutInflater.from(context).inflate(R.layout.friend_forword_item_layout, parent, false);
					// Unlike the other friend rows, this holder is given null in place of
					// hotGroupItemInter.
					friendForwordHolder = new FriendForwordHolder(context, this,
							view, null, friendCircleInter, fragment);
					view.setTag(friendForwordHolder);
					break;
			}
		}
		// Binding runs for both fresh and recycled rows, so every row shows the data of its
		// current position.
		HotGroupResultVo item = getItem(position);
		switch (type) {
		case TYPE_ASK_ANSWER:
			askAnswerHolder.bind(item);
			break;
		case TYPE_SINGLE_STOCK:
			viewHolderSingleStock.bind(item);
			break;
		case TYPE_NEWS:
			newsHolder.bind(item);
			break;
		case TYPE_THREE_PICTURES:
			threePictureHolder.bind(item);
			break;
		case TYPE_EXPERT_VIEWPOINT:
			expertViewportHolder.bind(item);
			break;
		case TYPE_DONGMI_BAOLIAO:
			baolialoHolder.bind(item);
			break;
		case TYPE_LONGHU_BANG:
			longhuHolder.bind(item);
			break;
		case TYPE_UPDOWN_STOP:
			zhangtingHolder.bind(item);
			break;
		case TYPE_XIANSHOU_STOCK:
			xianshouHolder.bind(item);
			break;
		case TYPE_ZHIYA_STOCK:
			zhiyaHolder.bind(item);
			break;
		case TYPE_ZHONGCANG_STOCK:
			zhongcangHolder.bind(item);
			break;
		case TYPE_HUIGOU_STOCK:
			huigouHolder.bind(item);
			break;
		case TYPE_FM:
			fmHolder.bind(item);
			break;
		case TYPE_GGT:
			gangGTHolder.bind(item);
			break;
		case TYPE_FRIEND_16:
			// Friend rows also get the shared live-id list and grades map. The follow state is
			// then refreshed from the follows list, which is null until setFollows is called.
			friendShareHolder.bind(item ,liveIds,gradesMap);
			friendShareHolder.updateFollowsStatus(follows,item);
			break;
		case TYPE_FRIEND_17:
			friendHolder.bind(item,liveIds,gradesMap);
			friendHolder.updateFollowsStatus(follows,item);
			break;
		case TYPE_FRIEND_18:
			videoHolder.bind(item,liveIds,gradesMap);
			videoHolder.updateFollowsStatus(follows,item);
			break;
		case TYPE_SHORT_VIDEO:
			shortVideoHolder.bind(item);
			break;
		case TYPE_FEE_NEWS:
			feeNewsHolder.bind(item);
			break;
		case TYPE_SPECIAL_TOPIC:
			specialTopicHolder.bind(item);
			break;
			case TYPE_VDEIO_NEWS:
				// A new TCVideoInfo is built from the item on every bind; nothing is cached
				// between binds.
				videoNewsHolder.setData(position,generateTCVideoInfo(item),1,liveIds);
				// A new listener is attached on each bind. Its position parameter shadows the
				// outer one, so the index removed is whatever the holder reports. Removing shifts
				// later items down, and notifyDataSetChanged redraws the list.
				videoNewsHolder.setRemoveListener(new VideoNewsViewHolder.OnRemoveItemListener() {
					@Override
					public void removeItem(int position) {
						userList.remove(position);
						notifyDataSetChanged();
					}
				});
				videoNewsHolder.updateFollowsStatus(follows,item);
				break;
			case TYPE_FORWORD_MESSAGE:
				friendForwordHolder.bind(item, liveIds, gradesMap);
				friendForwordHolder.updateFollowsStatus(follows,item);
				break;
		}
		return view;
	}


	/**
	 * Set only by the four-argument constructor and otherwise null. They are passed to holders at
	 * creation.
	 */
	private VideoPlayHelper videoPlayHelper;
	private Fragment fragment;
	/**
	 * Copies video fields from the item's extra data and the post's title, author, publish date
	 * and id into a fresh TCVideoInfo. If getExtra() returns null, the first field read throws
	 * NullPointerException.
	 */
	public static TCVideoInfo generateTCVideoInfo(HotGroupResultVo item) {
		TCVideoInfo tcVideoInfo =new TCVideoInfo();

		QueryResult.ExtraData extraData= item.getExtra();
		tcVideoInfo.setId(extraData.vid);
		tcVideoInfo.setDuration(extraData.duration);
		tcVideoInfo.setCoverUrl(extraData.imgUrl);
		tcVideoInfo.setUrl(extraData.url);
		// The comment count is converted to its string form by concatenation, for example 12
		// becomes "12", because the setter takes text.
		tcVideoInfo.setCommentCount(extraData.comment+"");
		tcVideoInfo.setLikeCount(extraData.love);
		tcVideoInfo.setLoveStatus(extraData.loveStatus);
		tcVideoInfo.setType(extraData.type);
		tcVideoInfo.setNickname(extraData.nickname);
		tcVideoInfo.setStocksName(extraData.stock_name);
		tcVideoInfo.setTitle(item.Title);
		tcVideoInfo.setUid(item.Author);
		tcVideoInfo.setPubdate(item.Pubdate);
		tcVideoInfo.setLogo(extraData.logo);
		tcVideoInfo.setPostId(item.Id);
		tcVideoInfo.setViews(extraData.views);
		tcVideoInfo.setCheckStatus(extraData.postStatus);
		tcVideoInfo.setDynamicTop(extraData.DynamicTop);
		return tcVideoInfo;
	}

	/**
	 * Removes the first element that equals vo. The list is redrawn only when something was
	 * actually removed, so a missing item causes no refresh.
	 */
	public void removeItem(HotGroupResultVo vo) {
		if (userList.remove(vo)) {
			notifyDataSetChanged();
		}
	}

	/**
	 * Sets the callback used by most holders. Rows already built keep the reference they were
	 * created with, so call this before the list is first shown.
	 */
	public void setItemDelInter(HotGroupItemInter hotGroupItemInter) {
		this.hotGroupItemInter = hotGroupItemInter;
	}
	
	/**
	 * As with setItemDelInter, only holders created afterwards receive the new value.
	 */
	public void setFriendCircleInter(FriendCircleInter friendCircleInter){
		this.friendCircleInter = friendCircleInter;
	}

	/**
	 * Shared with callers by reference. getFollows returns the same object, so changes made
	 * through it show up at the next bind of a friend, video-news or forward row.
	 */
	private List<String> follows;

	/**
	 * Does not refresh the rows itself; the new follow state appears as rows are bound again.
	 */
	public void setFollows(List<String> follows) {
		this.follows = follows;
	}

	public List<String> getFollows() {
		return follows;
	}

}

/*
 * Renders a mixed feed of articles, data-center cards, friend-circle posts and SSP adverts in one
 * list view. getItemViewType maps each item's advert flag, _type and layout code to one of the
 * TYPE_ constants. getView then inflates or reuses the matching layout, keeps a holder in the view
 * tag, and either fills the row inline or calls that holder's bind. Row taps go to jumpLink, which
 * records the item as read through BirdManager, may detour through login, and then opens a detail,
 * video or comment screen through goWebContent. The read state, the placeholder bitmap and the
 * adapter's view field are shared by all rows, and holder bind methods rely on getView having just
 * set that field to the row being bound.
 */
package com.android.dazhihui.ui.huixinhome.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.AppPreferences;
import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.ui.controller.AdvertisementController;
import com.android.dazhihui.ui.huixinhome.model.ArticleVo;
import com.android.dazhihui.ui.huixinhome.model.ArticleVo.ResultBean;
import com.android.dazhihui.ui.huixinhome.model.HotGroupResultVo;
import com.android.dazhihui.ui.model.stock.AdvertVo;
import com.android.dazhihui.ui.model.stock.AdvertVo.AdvItem;
import com.android.dazhihui.ui.model.stock.KxNewsVo;
import com.android.dazhihui.ui.model.stock.NewsStockManger;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.stock.LoginMainScreen;
import com.android.dazhihui.ui.screen.stock.NewsDetailActivity;
import com.android.dazhihui.ui.widget.AHKChartView;
import com.android.dazhihui.ui.widget.AutofitImageView;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.CircleImageView;
import com.android.dazhihui.ui.widget.NewsStockView;
import com.android.dazhihui.ui.widget.PraiseButton;
import com.android.dazhihui.ui.widget.ProgressTextView;
import com.android.dazhihui.ui.widget.adv.ssp.control.SSPManager;
import com.android.dazhihui.ui.widget.adv.ssp.control.SspPostRequest;
import com.android.dazhihui.ui.widget.image.DzhLruCache;
import com.android.dazhihui.ui.widget.image.ImageLoaderManager;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.welnonia.BirdManager;
import com.welnonia.bean.QueryResult;
import com.welnonia.utils.TimeFormatUtil;
import com.tencent.Util.HtmlTextViewUtil;
import com.tencent.im.activity.PlayVideoActivity;
import com.tencent.im.activity.WatchMessagePictureActivity;
import com.tencent.qcloud.xiaoshipin.common.UgsvManager;
import com.tencent.qcloud.xiaoshipin.common.activity.HYQVideoCommentActivity;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The adapter keeps the caller's list by reference rather than copying it. Removals made here, as
 * in removeAdvert, change the caller's list directly, and changes the caller makes appear once
 * notifyDataSetChanged is called.
 */
public class ArticleListAdapter extends BaseAdapter {

    public static final String TAG = "HotGroupListAdapter";
    /**
     * Row view types returned by getItemViewType. They run from 1 to 18 and leave 0 unused;
     * getViewTypeCount returns 19, so every value stays below the count as the list view requires.
     */
    public static final int TYPE_ASK_ANSWER = 1;
    public static final int TYPE_SINGLE_STOCK = 2;
    public static final int TYPE_NEWS = 3;
    public static final int TYPE_THREE_PICTURES = 4;
    public static final int TYPE_EXPERT_VIEWPOINT = 5;
    public static final int TYPE_ADVERT_SSP = 6;
    public static final int TYPE_DONGMI_BAOLIAO = 7;
    public static final int TYPE_LONGHU_BANG = 8;
    public static final int TYPE_UPDOWN_STOP = 9;
    public static final int TYPE_HUIGOU_STOCK = 10;
    public static final int TYPE_XIANSHOU_STOCK = 11;
    public static final int TYPE_ZHIYA_STOCK = 12;
    public static final int TYPE_ZHONGCANG_STOCK = 13;
    public static final int TYPE_FM = 14;
    public static final int TYPE_GGT = 15;

    /**
     * The three friend-circle row types use the same numbers as the LAYOUT_FRIEND_ codes they are
     * mapped from.
     */
    public static final int TYPE_FRIEND_16 = 16;
    public static final int TYPE_FRIEND_17 = 17;
    public static final int TYPE_FRIEND_18 = 18;//视频


    //动米布局
    public static final int LAYOUT_NEWS_NO_PIC = 0;//纯文本
    /**
     * Layout codes, with LAYOUT_NEWS_NO_PIC above as code 0, are read from getLayout() only for
     * items whose _type is "news". getItemViewType turns each code into a row type, and
     * isGotoNewsDetail uses them to pick which items open the plain news detail screen.
     */
    public static final int LAYOUT_NEWS_WITH_PIC = 1;//左文右图新闻
    public static final int LAYOUT_SINGLE_STOCK = 2;//纯文本含股票
    public static final int LAYOUT_ASK_ANSWER = 3;//动米问答
    public static final int LAYOUT_THREE_PICTURES = 4;//动米三张图
    public static final int LAYOUT_EXPORT_VIEWPOINT = 5;//专家观点
    public static final int LAYOUT_DONGMI = 6;//动米宝
    /********数据中心***********/
    public static final int LAYOUT_LONGHU = 7;//龙虎榜
    public static final int LAYOUT_ZHANGTING = 8;//涨停板
    public static final int LAYOUT_GGT = 9;//港股通

    public static final int LAYOUT_XIANSHOU = 10;//限售
    public static final int LAYOUT_ZHIYA = 11;//质押
    public static final int LAYOUT_HUIGOU = 12;//回购
    public static final int LAYOUT_ZHANGCANG = 13;//重仓

    public static final int LAYOUT_FM = 14;//fm

    /**
     * Codes 16 to 18 select the friend-circle forward, single-image and video cards. Code 15 has
     * no case in getItemViewType and falls back to the news row.
     */
    public static final int LAYOUT_FRIEND_16 = 16;//慧友圈转发样式
    public static final int LAYOUT_FRIEND_17 = 17;//慧有圈单条图片
    public static final int LAYOUT_FRIEND_18 = 18;//慧有圈视频
    /**
     * Receives praise taps from the three friend-circle cards. When it is null the tap does
     * nothing, and the adapter never changes the like count or the button state itself.
     */
    public FriendCircleInter friendCircleInter;

    private HashMap<String, Integer> showAllKeyMap = new HashMap<>();

    Fragment fragment;
    private Context context;
    /**
     * Items to show, shared with the caller. getCount treats null as empty, but getItem has no
     * null or range check of its own.
     */
    private ArrayList<ArticleVo.ResultBean> userList;
    private int titleposition;
    /**
     * readColor and unReadColor are plain title text colours for items that BirdManager reports as
     * shown or not shown.
     */
    private int readColor = Color.parseColor("#888888");
    private int unReadColor = Color.parseColor("#222222");

    /**
     * These two strings are passed to the HTML title helper as the stock-link colour for the read
     * and unread states, alongside the plain text colours above.
     */
    private String readStockColor = "#888888";
    private String unReadStockColor = "#3e6ac5";

    /**
     * Delete callback. Each delete listener checks it for null at tap time rather than at bind
     * time, so it may be set after rows already exist.
     */
    public HotGroupItemDelInter itemDelInter;
    /**
     * Row view of the most recent getView call. Holder bind methods attach their row click
     * listener to this field, so they must run inside getView after it is assigned and before
     * another getView call replaces it.
     */
    private View view;
    private ViewHolder viewHolder;


    /**
     * Passed to each NewsStockView when its holder is built, so setStockManger must be called
     * before the first rows are created. Rows created earlier keep the value they received at that
     * time.
     */
    NewsStockManger newsStockManger;
    FaxianRecommendListAdapter.GroupMoreInterface moreGroup;

    /**
     * Placeholder shown while list images load, shared by all rows that load images through
     * DzhLruCache or setImage. At 640 by 220 pixels in RGB_565, two bytes per pixel, it takes 640
     * × 220 × 2 = 281,600 bytes and is made once per adapter.
     */
    private final Bitmap pureColorBitmap;

    /**
     * Constructor for use without a fragment. Detail and video screens are then started directly
     * from context, and the video comment screen needs context to be an Activity.
     */
    public ArticleListAdapter(Context context, ArrayList<ArticleVo.ResultBean> userList) {
        this.context = context;
        this.userList = userList;
        // placeholder background, color: #f3f2f7
        pureColorBitmap = Bitmap.createBitmap(640, 220, Bitmap.Config.RGB_565);
        pureColorBitmap.eraseColor(Color.parseColor("#f3f2f7"));
    }

    /**
     * Context comes from fragment.getActivity(), so the fragment must be attached when the adapter
     * is built. With a fragment set, the detail and video comment screens opened from
     * goWebContent, setImage and the video card are started for a result through that fragment.
     */
    public ArticleListAdapter(Fragment fragment, ArrayList<ArticleVo.ResultBean> userList, FaxianRecommendListAdapter.GroupMoreInterface moreGroup) {
        this.fragment = fragment;
        this.context = fragment.getActivity();
        this.userList = userList;
        this.moreGroup = moreGroup;
        // placeholder background, color: #f3f2f7
        pureColorBitmap = Bitmap.createBitmap(640, 220, Bitmap.Config.RGB_565);
        pureColorBitmap.eraseColor(Color.parseColor("#f3f2f7"));
    }

    /**
     * Affects only holders created after the call, since the manager is copied into each
     * NewsStockView when its holder is constructed.
     */
    public void setStockManger(NewsStockManger newsStockManger) {
        this.newsStockManger = newsStockManger;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view asks for no rows.
        if (userList != null) {
            return userList.size();
        }
        return 0;
    }

    /**
     * Throws for a position outside the list, as ArrayList.get does; the list view only asks for
     * positions below getCount.
     */
    @Override
    public ArticleVo.ResultBean getItem(int position) {
        return userList.get(position);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * Must exceed the largest type getItemViewType returns, which is TYPE_FRIEND_18 = 18. The list
     * view keeps one recycled-view pool per type index, so a count below 19 would leave the
     * friend-video rows without a valid pool.
     */
    @Override
    public int getViewTypeCount() {
        return 19;
    }

    /**
     * Adverts are checked first and win over any _type. Items that are not "news" always get the
     * plain news row. For news items the layout code picks the type: layout 4 gives
     * TYPE_THREE_PICTURES, while layout 0 and any code without a case, such as 15, stay at
     * TYPE_NEWS.
     */
    @Override
    public int getItemViewType(int position) {
        int type = TYPE_NEWS;
        ArticleVo.ResultBean item = getItem(position);
        if (item.isAdvert()) {
            return TYPE_ADVERT_SSP;
        }
        if (!TextUtils.isEmpty(item.get_type()) && item.get_type().equals("news")) {
            switch (item.getLayout()) {
                // Layout 0 keeps the default, so text-only news and picture news share one row
                // type. The image is hidden for layout 0 when the row is filled.
                case LAYOUT_NEWS_NO_PIC:
                    break;
                case LAYOUT_NEWS_WITH_PIC:
                    type = TYPE_NEWS;
                    break;
                case LAYOUT_SINGLE_STOCK:
                    type = TYPE_SINGLE_STOCK;
                    break;
                case LAYOUT_ASK_ANSWER:
                    type = TYPE_ASK_ANSWER;
                    break;
                case LAYOUT_THREE_PICTURES:
                    type = TYPE_THREE_PICTURES;
                    break;
                case LAYOUT_EXPORT_VIEWPOINT:
                    type = TYPE_EXPERT_VIEWPOINT;
                    break;
                case LAYOUT_DONGMI:
                    type = TYPE_DONGMI_BAOLIAO;
                    break;
                case LAYOUT_LONGHU:
                    type = TYPE_LONGHU_BANG;
                    break;
                case LAYOUT_ZHANGTING:
                    type = TYPE_UPDOWN_STOP;
                    break;
                case LAYOUT_XIANSHOU:
                    type = TYPE_XIANSHOU_STOCK;
                    break;
                case LAYOUT_ZHIYA:
                    type = TYPE_ZHIYA_STOCK;
                    break;
                case LAYOUT_HUIGOU:
                    type = TYPE_HUIGOU_STOCK;
                    break;
                case LAYOUT_ZHANGCANG:
                    type = TYPE_ZHONGCANG_STOCK;
                    break;
                case LAYOUT_FM:
                    type = TYPE_FM;
                    break;
                case LAYOUT_GGT:
                    type = TYPE_GGT;
                    break;
                case LAYOUT_FRIEND_16:
                    type = TYPE_FRIEND_16;
                    break;
                case LAYOUT_FRIEND_17:
                    type = TYPE_FRIEND_17;
                    break;
                case LAYOUT_FRIEND_18:
                    type = TYPE_FRIEND_18;
                    break;
                default:
                    break;
            }
            return type;
        } else {
            return TYPE_NEWS;
        }

    }

    /**
     * Builds or reuses the row for one position. The type decides both which holder class the
     * recycled tag is cast to and which filling branch runs. The list view only passes back a
     * convertView made for the same type, which keeps those casts valid.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.d(TAG, "getView()");
        int type = getItemViewType(position);
        view = convertView;
        // Only the holder variable that matches this row's type is assigned; the others stay null
        // and are not read during this call.
        AskAnswerHolder holder = null;
        ViewHolderSingleStock holder1 = null;
        NewsHolder holder2 = null;
        ThreePictureHolder holder3 = null;
        ExpertViewportHolder holder4 = null;
        SSPAdvetHolder holder5 = null;
        BaoliaoHolder holder6 = null;
        LonghuHolder holder7 = null;
        ZhangtingHolder holder8 = null;
        HuigouHolder holder9 = null;
        XianshouHolder holder10 = null;
        ZhiyaHolder holder11 = null;
        ZhongcangHolder holder12 = null;
        FMHolder holder13 = null;
        GangGTHolder holder14 = null;

        FriendShareHolder holder15 = null;
        FriendHolder holder16 = null;
        FriendVideoHolder holder17 = null;

        // On reuse, the holder created when the view was first inflated is taken back from the
        // tag, so no findViewById lookups are repeated.
        if (view != null) {

            switch (type) {
                case TYPE_ASK_ANSWER:
                    holder = (AskAnswerHolder) view.getTag();
                    break;
                case TYPE_ZHONGCANG_STOCK:
                    holder12 = (ZhongcangHolder) view.getTag();
                    break;
                case TYPE_SINGLE_STOCK:
                    holder1 = (ViewHolderSingleStock) view.getTag();
                    break;
                case TYPE_NEWS:
                    holder2 = (NewsHolder) view.getTag();
                    break;
                case TYPE_THREE_PICTURES:
                    holder3 = (ThreePictureHolder) view.getTag();
                    break;
                case TYPE_EXPERT_VIEWPOINT:
                    holder4 = (ExpertViewportHolder) view.getTag();
                    break;
                case TYPE_ADVERT_SSP:
                    holder5 = (SSPAdvetHolder) view.getTag();
                    break;
                case TYPE_DONGMI_BAOLIAO:
                    holder6 = (BaoliaoHolder) view.getTag();
                    break;
                case TYPE_LONGHU_BANG:
                    holder7 = (LonghuHolder) view.getTag();
                    break;
                case TYPE_UPDOWN_STOP:
                    holder8 = (ZhangtingHolder) view.getTag();
                    break;
                case TYPE_HUIGOU_STOCK:
                    holder9 = (HuigouHolder) view.getTag();
                    break;
                case TYPE_XIANSHOU_STOCK:
                    holder10 = (XianshouHolder) view.getTag();
                    break;
                case TYPE_ZHIYA_STOCK:
                    holder11 = (ZhiyaHolder) view.getTag();
                    break;
                case TYPE_FM:
                    holder13 = (FMHolder) view.getTag();
                    break;
                case TYPE_GGT:
                    holder14 = (GangGTHolder) view.getTag();
                    break;
                case TYPE_FRIEND_16:
                    holder15 = (FriendShareHolder) view.getTag();
                    break;
                case TYPE_FRIEND_17:
                    holder16 = (FriendHolder) view.getTag();
                    break;
                case TYPE_FRIEND_18:
                    holder17 = (FriendVideoHolder) view.getTag();
                    break;
            }
        } else {

            // Layouts inflated with a null parent lose the layout_ parameters of their XML root.
            // Those inflated with parent and false keep those parameters without being attached,
            // and the list view attaches the returned view itself.
            switch (type) {
                case TYPE_ASK_ANSWER://动米问答
                    view = LayoutInflater.from(this.context).inflate(R.layout.item_ask_answer, null);
                    holder = new AskAnswerHolder(view);
                    view.setTag(holder);
                    break;
                case TYPE_SINGLE_STOCK://纯文字股票
                    view = LayoutInflater.from(this.context).inflate(R.layout.item_single_stock, null);
                    // This row type has no holder constructor, so its views are looked up here,
                    // and the stock view receives the stock manager at this point.
                    holder1 = new ViewHolderSingleStock();
                    holder1.title = (TextView) view.findViewById(R.id.title);
                    holder1.tag = (TextView) view.findViewById(R.id.tag);
                    holder1.time = (TextView) view.findViewById(R.id.time);
                    holder1.srock = (NewsStockView) view.findViewById(R.id.srock);
                    holder1.top_news = (TextView) view.findViewById(R.id.top_news);
                    holder1.img_delete = view.findViewById(R.id.img_delete);
                    holder1.srock.setNewsStockManager(newsStockManger);
                    view.setTag(holder1);
                    break;
                case TYPE_NEWS://新闻
                    view = LayoutInflater.from(this.context).inflate(R.layout.item_news_hot, null);
                    holder2 = new NewsHolder(view);
                    view.setTag(holder2);
                    break;
                case TYPE_THREE_PICTURES:
                    view = LayoutInflater.from(this.context).inflate(R.layout.item_three_pictures, null);
                    holder3 = new ThreePictureHolder(view);
                    view.setTag(holder3);
                    break;
                case TYPE_EXPERT_VIEWPOINT:
                    view = LayoutInflater.from(this.context).inflate(R.layout.item_video_item, null);
                    holder4 = new ExpertViewportHolder(view);
                    view.setTag(holder4);
                    break;
                case TYPE_ADVERT_SSP:
                    // Advert rows reuse the SSP news-item layout, and their holder installs its
                    // own touch and click listeners in its constructor.
                    view = LayoutInflater.from(context).inflate(R.layout.bird_news_item_layout_ssp, parent, false);
                    holder5 = new SSPAdvetHolder(view);
                    view.setTag(holder5);
                    break;
                case TYPE_DONGMI_BAOLIAO:
                    view = LayoutInflater.from(context).inflate(R.layout.hot_baoliao_item, parent, false);
                    holder6 = new BaoliaoHolder(view);
                    view.setTag(holder6);
                    break;
                case TYPE_LONGHU_BANG:
                    view = LayoutInflater.from(context).inflate(R.layout.hot_longhu_item, parent, false);
                    holder7 = new LonghuHolder(view);
                    view.setTag(holder7);
                    break;
                case TYPE_UPDOWN_STOP:
                    view = LayoutInflater.from(context).inflate(R.layout.hot_zhangting_item, parent, false);
                    holder8 = new ZhangtingHolder(view);
                    view.setTag(holder8);
                    break;
                case TYPE_HUIGOU_STOCK://回购
                    view = LayoutInflater.from(context).inflate(R.layout.hot_huigou_item, parent, false);
                    holder9 = new HuigouHolder(view);
                    view.setTag(holder9);
                    break;
                case TYPE_XIANSHOU_STOCK://限售
                    view = LayoutInflater.from(context).inflate(R.layout.hot_xianshou_item, parent, false);
                    holder10 = new XianshouHolder(view);
                    view.setTag(holder10);
                    break;
                case TYPE_ZHIYA_STOCK://质押
                    view = LayoutInflater.from(context).inflate(R.layout.hot_zhiya_item, parent, false);
                    holder11 = new ZhiyaHolder(view);
                    view.setTag(holder11);
                    break;
                case TYPE_ZHONGCANG_STOCK://重仓股
                    view = LayoutInflater.from(context).inflate(R.layout.hot_zhongcang_item, parent, false);
                    holder12 = new ZhongcangHolder(view, context);
                    view.setTag(holder12);
                    break;
                case TYPE_FM:
                    view = LayoutInflater.from(context).inflate(R.layout.hot_fm_item, parent, false);
                    holder13 = new FMHolder(view);
                    view.setTag(holder13);
                    break;
                case TYPE_GGT:
                    view = LayoutInflater.from(context).inflate(R.layout.hot_ggt_item, parent, false);
                    holder14 = new GangGTHolder(view);
                    view.setTag(holder14);
                    break;

                case TYPE_FRIEND_16:
                    view = LayoutInflater.from(context).inflate(R.layout.hot_friend_share, parent, false);
                    holder15 = new FriendShareHolder(view);
                    view.setTag(holder15);
                    break;
                case TYPE_FRIEND_17:
                    view = LayoutInflater.from(context).inflate(R.layout.hot_friend_one, parent, false);
                    holder16 = new FriendHolder(view);
                    view.setTag(holder16);
                    break;
                case TYPE_FRIEND_18:
                    view = LayoutInflater.from(context).inflate(R.layout.hot_friend_video, parent, false);
                    holder17 = new FriendVideoHolder(view);
                    view.setTag(holder17);
                    break;
            }
        }


        // From here each case fills its holder from the item. The inline cases set the same delete
        // and row listeners that the holder bind methods set for the other types.
        ArticleVo.ResultBean data = getItem(position);
        switch (type) {
            case TYPE_ASK_ANSWER:
                // The raw title set here is replaced below, either by the same text when it is
                // empty or by its HTML-rendered form.
                holder.ask.setText(data.Title);
                holder.time.setText(TimeFormatUtil.formatTimeString(data.Pubdate));
                holder.tag.setText(data.DisplayCategory);
                // The top badge is set both ways on every bind, so a recycled row does not keep
                // the previous item's badge.
                if (data.IsTop) {
                    holder.top_news.setVisibility(View.VISIBLE);
                } else {
                    holder.top_news.setVisibility(View.GONE);
                }
                // Without an Extra or a head image URL, the default avatar is set directly. This
                // also clears an avatar left over from a recycled row.
                if (data.Extra != null && !TextUtils.isEmpty(data.Extra.headimg)) {
                    ImageLoaderManager.getInstance().displayImage(data.Extra.headimg, holder.image, R.drawable.userimage);
                } else {
                    holder.image.setImageResource(R.drawable.userimage);
                }
                holder.name.setText(data.Extra != null ? data.Extra.tname : null);
                // An item counts as read when BirdManager has recorded its Id as shown, which
                // jumpLink does on tap. An item with an empty Id is always treated as unread.
                boolean readAsk = false;
                if (!TextUtils.isEmpty(data.Id)) {
                    readAsk = BirdManager.getInstance().hasShown(data.Id);
                }
                if (TextUtils.isEmpty(data.Title)) {
                    holder.ask.setText(data.Title);
                } else {
                    // A non-empty title goes through the HTML helper with the stock-link colour
                    // for its read state. The plain text colour is then set separately from
                    // readColor or unReadColor.
                    holder.ask.setText(HtmlTextViewUtil.mansgeHtml(context, data.Title, null, false, readAsk ? readStockColor : unReadStockColor));
                    holder.ask.setTextColor(readAsk?readColor:unReadColor);
                }

                if (TextUtils.isEmpty(data.Summary)) {
                    holder.answer.setText(data.Summary);
                } else {
                    holder.answer.setText(HtmlTextViewUtil.mansgeHtml(context, data.Summary, null, false, readAsk ? readStockColor : unReadStockColor));
                }
                // A positive audio duration swaps the answer text for the audio bar, labelled with
                // the seconds followed by two apostrophes, so 45 shows as 45''. Otherwise the text
                // is shown and the audio bar is hidden.
                if (data.Extra != null && data.Extra.duration > 0) {
                    holder.answer.setVisibility(View.GONE);
                    holder.audioContent.setVisibility(View.VISIBLE);
                    holder.tvAudioLength.setText(data.Extra.duration + "''");
                } else {
                    holder.answer.setVisibility(View.VISIBLE);
                    holder.audioContent.setVisibility(View.GONE);

                    if (TextUtils.isEmpty(data.Summary)) {
                        holder.answer.setText(data.Summary);
                    } else {
                        holder.answer.setText(HtmlTextViewUtil.mansgeHtml(context, data.Summary, null, false, readAsk ? readStockColor : unReadStockColor));
                    }
                }

                // The delete view is hidden here, yet a listener is still attached so that a tap
                // on it passes this row's item to itemDelInter.
                holder.img_delete.setVisibility(View.GONE);

                // Copied to a final local so the anonymous listener captures this row's delete
                // view and passes it to the callback.
                final View askDelete = holder.img_delete;
                askDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemDelInter != null) itemDelInter.onDelOper(askDelete, data);
                    }
                });
                // Each bind replaces the row click listener, so a recycled view always opens the
                // item it currently shows.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        jumpLink(data);
                    }
                });
                break;


            case TYPE_SINGLE_STOCK:
                holder1.title.setText(data.Title);
                // Functions.getStock picks a single stock out of the item's Stocks text for this
                // row's stock view.
                holder1.srock.setNewsStock(Functions.getStock(data.Stocks));

                holder1.time.setText(TimeFormatUtil.formatTimeString(data.Pubdate));
                holder1.tag.setText(data.DisplayCategory);
                if (data.IsTop) {
                    holder1.top_news.setVisibility(View.VISIBLE);
                } else {
                    holder1.top_news.setVisibility(View.GONE);
                }
                // The read state is looked up per bind, so a row turns grey on the refresh that
                // follows jumpLink.
                boolean readSingleStock = false;
                if (!TextUtils.isEmpty(data.Id)) {
                    readSingleStock = BirdManager.getInstance().hasShown(data.Id);
                }

                if (TextUtils.isEmpty(data.Title)) {
                    holder1.title.setText(data.Title);
                } else {
                    holder1.title.setText(HtmlTextViewUtil.mansgeHtml(context, data.Title, null, false,readSingleStock ? readStockColor : unReadStockColor));
                    holder1.title.setTextColor(readSingleStock?readColor:unReadColor);
                }


                holder1.img_delete.setVisibility(View.GONE);

                final View singleStockDelete = holder1.img_delete;
                singleStockDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemDelInter != null) itemDelInter.onDelOper(singleStockDelete, data);
                    }
                });
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        jumpLink(data);
                    }
                });
                break;


            case TYPE_NEWS:
                holder2.time.setText(TimeFormatUtil.formatTimeString(data.Pubdate));
                holder2.tag.setText(data.DisplayCategory);
                if (data.IsTop) {
                    holder2.top_news.setVisibility(View.VISIBLE);
                } else {
                    holder2.top_news.setVisibility(View.GONE);
                }

                // The image appears only for layout 1 with a list image URL, so layout-0 items
                // sharing this row type hide it. DzhLruCache shows the shared placeholder until
                // the bitmap arrives.
                if (data.Extra != null && !TextUtils.isEmpty(data.Extra.listImageUrl) && data.Layout == 1) {
                    holder2.image.setVisibility(View.VISIBLE);
                    DzhLruCache.getInstance(context).displayBitmap(data.Extra.listImageUrl, holder2.image, pureColorBitmap, null, 0, 0);
                } else {
                    holder2.image.setVisibility(View.GONE);
                }

                // The read counter is hidden on every news row.
                holder2.read.setVisibility(View.GONE);

                boolean readNews = false;
                if (!TextUtils.isEmpty(data.Id)) {
                    readNews = BirdManager.getInstance().hasShown(data.Id);
                }

                // An empty or null title is set as it is, without the HTML helper, which is only
                // given non-empty text.
                if (TextUtils.isEmpty(data.Title)) {
                    holder2.title.setText(data.Title);
                } else {
                    holder2.title.setText(HtmlTextViewUtil.mansgeHtml(context, data.Title, null, false,readNews ? readStockColor : unReadStockColor));
                    holder2.title.setTextColor(readNews?readColor:unReadColor);
                }

                // Up to three stock chips come from the parsed list. Five stocks show the first
                // three. Two stocks show two and make the third INVISIBLE, which keeps its space,
                // and clear it with null. One stock shows only the first. A null or empty list
                // hides the whole strip.
                List<KxNewsVo.NewsStock> stocks = Functions.getStockList(data.Stocks);
                if (stocks != null && stocks.size() != 0) {
                    holder2.llStock.setVisibility(View.VISIBLE);
                    if (stocks.size() >= 3) {
                        holder2.stock1.setVisibility(View.VISIBLE);
                        holder2.stock2.setVisibility(View.VISIBLE);
                        holder2.stock3.setVisibility(View.VISIBLE);
                        holder2.stock1.setNewsStock(stocks.get(0));
                        holder2.stock2.setNewsStock(stocks.get(1));
                        holder2.stock3.setNewsStock(stocks.get(2));
                    } else if (stocks.size() == 2) {
                        holder2.stock1.setVisibility(View.VISIBLE);
                        holder2.stock2.setVisibility(View.VISIBLE);
                        holder2.stock3.setVisibility(View.INVISIBLE);
                        holder2.stock1.setNewsStock(stocks.get(0));
                        holder2.stock2.setNewsStock(stocks.get(1));
                        holder2.stock3.setNewsStock(null);
                    } else {
                        holder2.stock1.setVisibility(View.VISIBLE);
                        holder2.stock2.setVisibility(View.INVISIBLE);
                        holder2.stock3.setVisibility(View.INVISIBLE);
                        holder2.stock1.setNewsStock(stocks.get(0));
                        holder2.stock2.setNewsStock(null);
                        holder2.stock3.setNewsStock(null);
                    }
                } else {
                    holder2.llStock.setVisibility(View.GONE);
                }

                holder2.img_delete.setVisibility(View.GONE);

                final View newsDelete = holder2.img_delete;
                newsDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemDelInter != null) itemDelInter.onDelOper(newsDelete, data);
                    }
                });
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        jumpLink(data);
                    }
                });
                break;

            case TYPE_THREE_PICTURES:
                holder3.time.setText(TimeFormatUtil.formatTimeString(data.Pubdate));
                if (data.IsTop) {
                    holder3.top_news.setVisibility(View.VISIBLE);
                } else {
                    holder3.top_news.setVisibility(View.GONE);
                }
                // The three-image strip appears only when the item has exactly three images; two
                // or four images hide it entirely. All three slots show the shared placeholder
                // while loading.
                if (data.Images != null && data.Images.size() == 3) {
                    holder3.center.setVisibility(View.VISIBLE);
                    DzhLruCache.getInstance(context).displayBitmap(data.Images.get(0), holder3.image1, pureColorBitmap, null, 0, 0);
                    DzhLruCache.getInstance(context).displayBitmap(data.Images.get(1), holder3.image2, pureColorBitmap, null, 0, 0);
                    DzhLruCache.getInstance(context).displayBitmap(data.Images.get(2), holder3.image3, pureColorBitmap, null, 0, 0);
                } else {
                    holder3.center.setVisibility(View.GONE);
                }
                // As on the news row, the read counter stays hidden.
                holder3.read.setVisibility(View.GONE);

                boolean readThree = false;
                if (!TextUtils.isEmpty(data.Id)) {
                    readThree = BirdManager.getInstance().hasShown(data.Id);
                }

                if (TextUtils.isEmpty(data.Title)) {
                    holder3.title.setText(data.Title);
                } else {
                    holder3.title.setText(HtmlTextViewUtil.mansgeHtml(context, data.Title, null, false, readThree ? readStockColor : unReadStockColor));
                    holder3.title.setTextColor(readThree?readColor:unReadColor);
                }

                // Only one stock is shown on this card, and the stock view is hidden when none is
                // found.
                KxNewsVo.NewsStock stock1 = Functions.getStock(data.Stocks);
                if (stock1 == null) {
                    holder3.stock.setVisibility(View.GONE);
                } else {
                    holder3.stock.setVisibility(View.VISIBLE);
                    holder3.stock.setNewsStock(stock1);
                }

                holder3.img_delete.setVisibility(View.GONE);

                final View threePicturesDelete = holder3.img_delete;
                threePicturesDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemDelInter != null) itemDelInter.onDelOper(threePicturesDelete, data);
                    }
                });
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        jumpLink(data);
                    }
                });
                break;

            case TYPE_EXPERT_VIEWPOINT:
                holder4.time.setText(TimeFormatUtil.formatTimeString(data.Pubdate));
                holder4.tag.setText(data.DisplayCategory);
                if (data.IsTop) {
                    holder4.top_news.setVisibility(View.VISIBLE);
                } else {
                    holder4.top_news.setVisibility(View.GONE);
                }
                // Extra supplies the expert's position, avatar and name. With no Extra the texts
                // are cleared and the default avatar is set.
                holder4.position.setText(data.Extra != null ? data.Extra.position : null);
                // 头像
                if (data.Extra != null && !TextUtils.isEmpty(data.Extra.headimg)) {
                    ImageLoaderManager.getInstance().displayImage(data.Extra.headimg, holder4.icon, R.drawable.userimage);
                } else {
                    holder4.icon.setImageResource(R.drawable.userimage);
                }
                holder4.name.setText(data.Extra != null ? data.Extra.tname : null);

                // Title and summary both use this read state for their stock-link colour.
                boolean readGuandian = false;
                if (!TextUtils.isEmpty(data.Id)) {
                    readGuandian = BirdManager.getInstance().hasShown(data.Id);
                }

                if (TextUtils.isEmpty(data.Title)) {
                    holder4.title.setText(data.Title);
                } else {
                    holder4.title.setText(HtmlTextViewUtil.mansgeHtml(context, data.Title, null, false,readGuandian ? readStockColor : unReadStockColor));
                    holder4.title.setTextColor(readGuandian?readColor:unReadColor);
                }

                // The summary is rendered with the same stock-link colour as the title, but its
                // plain text colour is left as the layout sets it.
                if (TextUtils.isEmpty(data.Summary)) {
                    holder4.content.setText(data.Summary);
                } else {
                    holder4.content.setText(HtmlTextViewUtil.mansgeHtml(context, data.Summary, null, false,readGuandian ? readStockColor : unReadStockColor));
                }

                holder4.img_delete.setVisibility(View.GONE);

                final View expertDelete = holder4.img_delete;
                expertDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemDelInter != null) itemDelInter.onDelOper(expertDelete, data);
                    }
                });
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        jumpLink(data);
                    }
                });
                break;

            case TYPE_ADVERT_SSP:
                // The advert holder also receives the position, which its bind writes onto the
                // bean.
                holder5.bind(position, data);
                break;

            case TYPE_DONGMI_BAOLIAO:
                // The remaining types delegate to their holder's bind, which depends on the view
                // field assigned earlier in this call.
                holder6.bind(data);
                break;

            case TYPE_LONGHU_BANG:
                holder7.bind(data);
                break;

            case TYPE_UPDOWN_STOP:
                holder8.bind(data);
                break;

            case TYPE_HUIGOU_STOCK:
                holder9.bind(data);
                break;

            case TYPE_XIANSHOU_STOCK:
                holder10.bind(data);
                break;

            case TYPE_ZHIYA_STOCK:
                holder11.bind(data);
                break;

            case TYPE_ZHONGCANG_STOCK:
                holder12.bind(data);
                break;

            case TYPE_FM:
                holder13.bind(data);
                break;

            case TYPE_GGT:
                holder14.bind(data);
                break;
            case TYPE_FRIEND_16:
                holder15.bind(data);
                break;

            case TYPE_FRIEND_17:
                holder16.bind(data);
                break;

            case TYPE_FRIEND_18:
                holder17.bind(data);
                break;
        }

        return view;
    }

    /**
     * Chooses the screen for a tapped item. News items with layouts 0 to 7 or 14 open the plain
     * news detail through gotoNewsDetail. Other items open the video comment screen when Extra.vid
     * is non-zero, and otherwise the detail screen with the converted post.
     */
    private void goWebContent(ArticleVo.ResultBean resultBean) {
        if (isGotoNewsDetail(resultBean)) {
            gotoNewsDetail(resultBean);
        } else {
            // With a fragment, both screens start for a result through it. Without one, the video
            // comment screen casts context to Activity, while the detail screen takes the context
            // as it is.
            if (resultBean.getExtra().vid != 0) {
                if (fragment != null) {
                    HYQVideoCommentActivity.startActivityForResult(fragment, convertHotGroupResultVo(resultBean), false);
                } else
                    HYQVideoCommentActivity.startActivity((Activity) context, convertHotGroupResultVo(resultBean), false);
            } else {
                if (fragment != null) {
                    NewsDetailActivity.startForResult(fragment, convertHotGroupResultVo(resultBean), true);
                } else
                    NewsDetailActivity.start(context, convertHotGroupResultVo(resultBean), true);
            }
        }
    }

    /**
     * 点击跳转到新闻详情页面
     */
    private void gotoNewsDetail(ArticleVo.ResultBean resultBean) {
        // An empty DisplayCategory falls back to Category. This screen is always started from
        // context, even when a fragment is set, so no result comes back.
        String category = resultBean.DisplayCategory;
        if (TextUtils.isEmpty(category)) {
            category = resultBean.Category;
        }
        // The detail screen receives the item's own Url and fields directly, unlike the converted
        // posts, whose URL is built by convertHotGroupResultVo.
        NewsDetailActivity.start(context, resultBean.Url, resultBean.Id, category, resultBean.Title,
                resultBean.Source, resultBean.Summary, resultBean.RelatedStocks, resultBean.uNum, resultBean.Pubdate, resultBean.Images);
    }

    /**
     * True only for "news" items whose layout is one of codes 0 to 7 or 14. Zhangting (8), GGT
     * (9), the stock data cards (10 to 13) and the friend-circle codes (16 to 18) take the other
     * branch of goWebContent. A null _type gives false, because the constant is the receiver of
     * equals.
     */
    public boolean isGotoNewsDetail(ArticleVo.ResultBean resultBean) {
        return "news".equals(resultBean.get_type()) && (resultBean.getLayout() == LAYOUT_NEWS_NO_PIC || resultBean.getLayout() == LAYOUT_NEWS_WITH_PIC ||
                resultBean.getLayout() == LAYOUT_SINGLE_STOCK || resultBean.getLayout() == LAYOUT_ASK_ANSWER ||
                resultBean.getLayout() == LAYOUT_THREE_PICTURES || resultBean.getLayout() == LAYOUT_EXPORT_VIEWPOINT ||
                resultBean.getLayout() == LAYOUT_DONGMI || resultBean.getLayout() == LAYOUT_LONGHU || resultBean.getLayout() == LAYOUT_FM);
    }

    /**
     * Called with the tapped delete view and the row's item. The adapter does not remove the item
     * itself, so the list changes only if the implementer edits it and refreshes.
     */
    public interface HotGroupItemDelInter {
        void onDelOper(View view, ArticleVo.ResultBean userGroup);
    }

    /**
     * Shown when the GGT card's first label is tapped: a confirm-only dialog under the warn title.
     * It explains that the northbound line is foreign-held shares divided by the company's
     * circulating shares. Context must be an Activity for the cast in show, and the dialog cannot
     * be dismissed by touching outside it.
     */
    private void showUserGradeDialog() {
        BaseDialog builder = new BaseDialog();
        builder.setTitle(context.getResources().getString(R.string.warn));
        builder.setContent("北向资金线即外资持股比 = 外资持股数除以该公司流通股数。北向资金线一定程度表明外资对股市的态度");
        builder.setContentClickable(true);
        builder.setConfirm("知道了", null);
        builder.setCanceledOnTouchOutside(false);
        builder.show((Activity) context);
    }


    /**
     * failImage picks the loader. True goes through ImageLoaderManager with the hint bitmap
     * wrapped as a drawable, and false goes through DzhLruCache. The friend video card passes its
     * paid flag here, so paid covers take the first path.
     */
    public void setImage(String url, ImageView iv, Bitmap hintBitmap, boolean failImage) {
        if (failImage) {
            ImageLoaderManager.getInstance().displayImage(url, iv, new BitmapDrawable(hintBitmap));
        } else {
            DzhLruCache.getInstance(context).displayBitmap(url, iv, hintBitmap, null, 0, 0);
        }
    }

    /**
     * Loads image postion of data.Images into iv and makes it tappable. postion must be below the
     * image count; FriendHolder caps the count at three and only passes indices below it. A null
     * Images list makes addAll throw.
     */
    public void setImage(final ArticleVo.ResultBean data, final int postion, ImageView iv, Bitmap hintBitmap, final boolean failImage) {
        final ArrayList<String> imgs = new ArrayList<String>();
        imgs.addAll(data.Images);
        // The images are copied into a new list that the listener keeps. The picture viewer
        // therefore gets the list as it was when the row was bound.
        ImageLoaderManager.getInstance().displayImage(imgs.get(postion), iv, new BitmapDrawable(hintBitmap));
        // When failImage is true, as for paid posts, a tap opens the post's detail screen instead
        // of the picture viewer. The viewer otherwise starts at the tapped index.
        iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (failImage) {
                    if (fragment != null) {
                        NewsDetailActivity.startForResult(fragment, convertHotGroupResultVo(data), true);
                    } else
                        NewsDetailActivity.start(context, convertHotGroupResultVo(data), true);
                } else {
                    WatchMessagePictureActivity.start3(context, imgs, postion);
                }
            }
        });
    }

    /**
     * Parses a ratio, multiplies it by 100 and rounds half-up to two places, printed the way
     * Double.toString prints. "0.1234" gives "12.34", while "0.5" gives "50.0" rather than
     * "50.00". A null or non-numeric string throws inside the try and yields "--". Float rounding
     * error comes along before the scale is applied.
     */
    public String getNumberPercent(String string) {
        try {
            float f = Float.parseFloat(string) * 100;
            BigDecimal b = new BigDecimal(f);
            return b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + "";
        } catch (Exception e) {
            return "--";
        }
    }

    /**
     * Rounds half-up to two decimals and prints with Double.toString, so 0.25 × 100 prints as
     * "25.0" and a negative input keeps its minus sign. NaN or infinity make the BigDecimal
     * constructor throw NumberFormatException.
     */
    public String getNumber(double d) {
        return new BigDecimal(d).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + "";
    }

    /**
     * Builds a dzh_browser_url command and hands it to LinkageJumpUtil. Only url is URL-encoded,
     * as UTF-8. Title and text are inserted as they are, and cmd fills the icon parameter, which
     * the friend-circle cards supply with the author's logo.
     */
    public void shareUrl(String title, String text, String url, String cmd) {
        String paraUrl = "";
        try {
            paraUrl = "dzh_browser_url&goto=%d&screen=%d&title=%s&text=%s&url=%s&icon=%s&kind=%d&showBottom=1";
            // URLEncoder turns spaces into plus signs and escapes ampersands, so a url containing
            // & cannot split the command's own parameters.
            paraUrl = String.format(paraUrl, 0, 143, title, text, URLEncoder.encode(url, "UTF-8"), cmd, 55);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            paraUrl = "dzh_browser_url&goto=%d&screen=%d&title=%s&text=%s&url=%s&icon=%s&kind=%d&showBottom=1";
            paraUrl = String.format(paraUrl, 0, 143, title, text, url, cmd, 55);
        }
        // If encoding throws, the same format is filled with the raw url before the jump.
        LinkageJumpUtil.gotoPageAdv(paraUrl, context, "", null);
    }

    /**
     * Holds one advert row. bind looks up the advert data for the bean's code and stores it on the
     * bean, and onTouch records the touch geometry on the bean. onClick reads both to report the
     * click, open the target and possibly hide the advert.
     */
    public class SSPAdvetHolder implements View.OnTouchListener, View.OnClickListener {
        /**
         * Declared here; no code in this adapter reads it.
         */
        public static final int AHEAD_POSITION = 1;
        private RelativeLayout content;
        private LinearLayout top;
        private TextView title;
        private TextView ad;
        private LinearLayout center;
        private LinearLayout right;
        private AutofitImageView image;
        private ImageView rightImg;
        private ImageView ad_logo;
        private ImageView close;
        private LinearLayout sspDownload;
        private ProgressTextView progressTextView;
        private TextView downloadTitle;
        /**
         * Item last bound. The logo callback compares against it so that a result for an item the
         * recycled row no longer shows is ignored.
         */
        private ResultBean bean;
        private View itemView;

        public ResultBean getBean() {
            return bean;
        }

        /**
         * The holder listens to the whole row for touch and click, and to the close button for
         * click; all three outlive rebinding because they read the bean field.
         */
        public SSPAdvetHolder(View itemView) {
            this.itemView = itemView;
            content = (RelativeLayout) itemView.findViewById(R.id.content);
            right = (LinearLayout) itemView.findViewById(R.id.right);
            rightImg = (ImageView) itemView.findViewById(R.id.rightImg);
            top = (LinearLayout) itemView.findViewById(R.id.top);
            title = (TextView) itemView.findViewById(R.id.title);
            ad = (TextView) itemView.findViewById(R.id.ad);
            center = (LinearLayout) itemView.findViewById(R.id.center);
            image = (AutofitImageView) itemView.findViewById(R.id.image);
            close = (ImageView) itemView.findViewById(R.id.close);
            ad_logo = (ImageView) itemView.findViewById(R.id.ad_logo);
            sspDownload = (LinearLayout) itemView.findViewById(R.id.ssp_download);
            downloadTitle = (TextView) itemView.findViewById(R.id.download_title);
            progressTextView = (ProgressTextView) itemView.findViewById(R.id.tv_download_progress);
            // Touch is registered before click so the touch-down data is on the bean by the time
            // the click fires.
            itemView.setOnTouchListener(this);

            itemView.setOnClickListener(this);
            close.setOnClickListener(this);
        }

        /**
         * Fills the row from the first AdvItem registered under the item's advert code. SSP native
         * material decides the layout. With neither a title nor an image URL, the whole content
         * area is hidden.
         */
        public void bind(int position, ResultBean data) {
            this.bean = data;
            Functions.Log("SSP_AD", "hotGroupListAdapter position:" + position);

            // The position is written onto the bean so code holding only the bean can tell where
            // the advert sits in the list.
            data.setAdapterPosition(position);
            String titleStr = null;
            String contentImageUrl = null;
            // 0: no image, 1: large image in the center, 2: small image on the right
            int materieType = 0;
            String adLogoUrl = null;
            boolean isShowDownload = false;
            // Advert content comes from SSPManager, keyed by the item's code; the item itself
            // carries no advert text.
            AdvertVo.AdvertData adverts_sid = SSPManager.getInstance().getAdvertData(data.getAdvertCode());
            // Stored on the bean so onClick can read closetype, the codes and the item list
            // without another lookup. A null result is stored too.
            data.setAdvertData(adverts_sid);
            AdvItem item = null;
            // Only the first entry of advList is used.
            if (adverts_sid != null &&  adverts_sid.advList != null && adverts_sid.advList.size() > 0) {
                item = adverts_sid.advList.get(0);
            }
            // Only SSP items with native material fill the title and image; any other item leaves
            // both null, so the content is hidden.
            if (item != null && item.ssp && item.sspAdvertData != null && item.sspAdvertData.native_material != null) {
                titleStr = item.sspAdvertData.native_material.title;
                // Interaction types 3 and 4 ask for the download bar, which is used only together
                // with a centre image; in every other case the title bar is shown.
                isShowDownload = item.sspAdvertData.native_material.interaction_type == 3 ||
                        item.sspAdvertData.native_material.interaction_type == 4;
                // Material type 1 is a large centre image. Type 2 is a small right image from
                // logo_url when image_url is empty, and otherwise also a centre image. Any other
                // type leaves no image.
                if (item.sspAdvertData.native_material.material_type == 1) {
                    contentImageUrl = item.sspAdvertData.native_material.image_url;
                    materieType = 1;
                } else if (item.sspAdvertData.native_material.material_type == 2) {
                    if (TextUtils.isEmpty(item.sspAdvertData.native_material.image_url)) {
                        contentImageUrl = item.sspAdvertData.native_material.logo_url;
                        materieType = 2;
                    } else {
                        contentImageUrl = item.sspAdvertData.native_material.image_url;
                        materieType = 1;
                    }
                }
                adLogoUrl = item.sspAdvertData.native_material.ad_logo;
            }

            // The content area is hidden only when both title and image are missing; either one
            // alone is enough to show it.
            if (TextUtils.isEmpty(titleStr) && TextUtils.isEmpty(contentImageUrl)) {
                content.setVisibility(View.GONE);
            } else {
                // Line limits are reset on every bind, because the right-image layout fixes the
                // title to two lines and a recycled row could keep that limit.
                title.setMinLines(0);
                title.setMaxLines(Integer.MAX_VALUE);
                content.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(contentImageUrl)) {
                    if (1 == materieType) {
                        right.setVisibility(View.GONE);
                        center.setVisibility(View.VISIBLE);
                        DzhLruCache.getInstance(context).displayBitmap(contentImageUrl, image, pureColorBitmap, null, 0, 0);
                    } else if (2 == materieType) {
                        // Two fixed title lines keep the text beside the small right image at a
                        // steady height.
                        title.setLines(2);
                        center.setVisibility(View.GONE);
                        right.setVisibility(View.VISIBLE);
                        // The right image is resized before loading, so the bitmap is placed into
                        // the current screen-based size.
                        resetRightImage();
                        DzhLruCache.getInstance(context).displayBitmap(contentImageUrl, rightImg, pureColorBitmap, null, 0, 0);
                    }
                } else {
                    right.setVisibility(View.GONE);
                    center.setVisibility(View.GONE);
                }

                // Without a title, the title bar and the download bar are hidden together, even if
                // the material asked for a download.
                if (TextUtils.isEmpty(titleStr)) {
                    top.setVisibility(View.GONE);
                    title.setVisibility(View.GONE);
                    sspDownload.setVisibility(View.GONE);
                } else if (isShowDownload && 1 == materieType) {
                    top.setVisibility(View.GONE);
                    title.setVisibility(View.GONE);
                    sspDownload.setVisibility(View.VISIBLE);
                    progressTextView.initAds(item.sspAdvertData);
                    downloadTitle.setText(titleStr);
                } else {
                    sspDownload.setVisibility(View.GONE);
                    top.setVisibility(View.VISIBLE);
                    title.setVisibility(View.VISIBLE);
                    title.setText(titleStr);
                }
                // This branch is reached only with a title or image, and those are set only when
                // the advert data and its first item exist, so adverts_sid is non-null here.
                // closetype "1", "2" or "3" shows the close button; any other value, or none,
                // hides it.
                String closetype = adverts_sid.closetype;
                if (!TextUtils.isEmpty(closetype) && (closetype.equals("1") || closetype.equals("2") || closetype.equals("3"))) {
                    close.setVisibility(View.VISIBLE);
                } else {
                    close.setVisibility(View.GONE);
                }

                // The text badge stays visible until the logo image has loaded; a missing logo URL
                // or a failed download keeps the text.
                ad_logo.setVisibility(View.GONE);
                ad.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(adLogoUrl)) {
                    final ResultBean boundBean = data;
                    // The logo loads through a callback rather than straight into the view, so it
                    // can be checked against the current bean first.
                    DzhLruCache.getInstance(context).displayBitmap(adLogoUrl, ad_logo, null,
                            new DzhLruCache.LoadCallback() {

                                @Override
                                public void loadOver(String url, byte[] resultObject) {
                                    Bitmap bitmap = null;
                                    if (resultObject != null) {
                                        bitmap = BitmapFactory.decodeByteArray(resultObject, 0, resultObject.length);
                                    }
                                    // The bean identity check stops a slow download from replacing
                                    // the logo of a row that has since been rebound to another
                                    // advert. A null or undecodable byte array leaves the text
                                    // badge.
                                    if (bitmap != null && SSPAdvetHolder.this.bean == boundBean) {
                                        ad.setVisibility(View.GONE);
                                        ad_logo.setVisibility(View.VISIBLE);
                                        ad_logo.setImageBitmap(bitmap);
                                    }
                                }
                            }, 0, 0);
                }
            }
        }

        /**
         * Sizes the right image to a third of the screen width less 34dp, at a 228:150 aspect.
         * With 1080 pixels of width and dip2px(34) returning 102, the width is (1080 - 102) / 3 =
         * 326 and the height is 326 × 150 / 228 = 214 after integer division.
         */
        private void resetRightImage() {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rightImg.getLayoutParams();
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            int imageWidth = (dm.widthPixels - Functions.dip2px(context, 34)) / 3;
            int imageHeight = imageWidth * 150 / 228;
            // New parameters are made only when none exist. Existing ones are rewritten only when
            // the size differs, since setLayoutParams requests a new layout each time.
            if (params == null) {
                params = new LinearLayout.LayoutParams(imageWidth, imageHeight);
                rightImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                rightImg.setLayoutParams(params);
            } else if (params.height != imageHeight || params.width != imageWidth) {
                params.height = imageHeight;
                params.width = imageWidth;
                rightImg.setLayoutParams(params);
            }
        }

        /**
         * Records the row size and the touch-down point on the bound bean for
         * SSPManager.onAdClick. Only ACTION_DOWN is recorded, so the click reports where the
         * finger went down.
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                ResultBean bean = getBean();
                bean.width = itemView.getWidth();
                bean.height = itemView.getHeight();
                bean.downX = (int) event.getX();
                bean.downY = (int) event.getY();
                Log.i("SSP_AD", "onTouch x:" + bean.downX + ", y:" + bean.downY);
            }
            // Returning false leaves the event unconsumed, so the click listener still fires.
            return false;
        }

        /**
         * The close button and the row body both end up here; the view id tells them apart.
         */
        @Override
        public void onClick(View view) {
            // The close key is vs followed by pcode. Close types 2 and 5 go into the
            // AdvertisementController closedAdverts map; any other parsed type is passed to
            // AppPreferences.markAdvertClosed.
            if (view.getId() == R.id.close) {
                try {
                    AdvertVo.AdvertData ad = bean.getAdvertData();
                    int type = Integer.parseInt(ad.closetype);
                    String key = ad.vs + ad.pcode;
                    if (type == 2 || type == 5) {
                        AdvertisementController.getInstance().closedAdverts.put(key, true);
                    } else {
                        AppPreferences.getInstance().markAdvertClosed(key);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The advert is removed from the list even when closetype fails to parse; that
                // exception is printed first.
                removeAdvert(bean, content);
            } else {
                // A body tap with no bound bean, no advert data or an empty item list does
                // nothing, not even statistics.
                AdvertVo.AdvertData ad = bean != null ? bean.getAdvertData() : null;
                if (ad == null || ad.advList == null || ad.advList.size() == 0) {
                    return;
                }
                AdvItem adver = ad.advList.get(0);
                if (adver == null) {
                    return;
                }

                // The click is counted before the target opens, so it is counted even if opening
                // fails.
                Functions.statisticsAdClickAction(ad, adver);

                // SSP items report the click with the touch data recorded by onTouch. Other items
                // open their callurl through LinkageJumpUtil with their count id.
                if (adver.ssp) {
                    if (null != adver.sspAdvertData) {
                        SSPManager.getInstance().onAdClick(adver.sspAdvertData, adver.countid, context, bean.width, bean.height, bean.downX, bean.downY);
                    }
                } else {
                    LinkageJumpUtil.gotoPageAdv(adver.callurl, context, adver.countid, null);
                }

                // After a click, close type 5 hides the advert through the in-memory map, and
                // types 4 and 6 hide it through markAdvertClosed. Every other type leaves it in
                // the list. A non-numeric closetype is printed and the advert stays.
                try {
                    int type = Integer.parseInt(ad.closetype);
                    String key = ad.vs + ad.pcode;
                    if (type == 5) {
                        AdvertisementController.getInstance().closedAdverts.put(key, true);
                        removeAdvert(bean, content);
                    } else {
                        // 点击后关闭
                        if (type == 4 || type == 6) {
                            AppPreferences.getInstance().markAdvertClosed(key);
                            removeAdvert(bean, content);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Builds the value that the detail and comment screens take, with a message-server URL
     * carrying the author as un and a post id. Id must be non-null, since contains is called on
     * it.
     */
    private HotGroupResultVo convertHotGroupResultVo(ResultBean resultBean) {
        HotGroupResultVo vo = new HotGroupResultVo();
        String webUrl = NetworkConfig.messageServerUrl + "/message/simpledetail?DZHSPECIAL=264";
        webUrl += "&un=" + resultBean.Author;
        // An Id with a hyphen uses the part after the first hyphen, so "12-345" gives postId 345
        // and "a-b-c" gives b. An Id without one is used whole. Author and post id are appended as
        // they are.
        if (resultBean.Id.contains("-")) {
            String postId = resultBean.Id.split("-")[1];
            webUrl += "&postId=" + postId;
        } else {
            webUrl += "&postId=" + resultBean.Id;
        }

        vo.Url = webUrl;
        vo.Id = resultBean.Id;
        vo.Author = resultBean.Author;//用户名
        vo.setTitle(resultBean.Title);
        vo.Summary = resultBean.Summary;
        vo.setContent(resultBean.getContent());
        // The category label is fixed for every converted post, whatever the bean's own
        // DisplayCategory.
        vo.DisplayCategory = "慧友圈";

        QueryResult.ExtraData extraData = new QueryResult.ExtraData();
        extraData.logo = resultBean.getExtra().logo;
        // Extra is shared with the bean rather than copied, so a change made through either object
        // shows in both.
        vo.Extra = resultBean.Extra;
        return vo;
    }

    /**
     * Flags the bean closed, removes it from the shared list by equals, and refreshes, so the row
     * disappears on the next layout pass.
     */
    private void removeAdvert(@NonNull ArticleVo.ResultBean vo, @NonNull View clickedView) {
        vo.setClose(true);
        userList.remove(vo);
        notifyDataSetChanged();
    }

    /**
     * Does nothing for an item without a Url. Otherwise it records statistics, marks the Id as
     * shown so the next render uses the read colours, and reads the needs-login flag from index 2
     * of LinkageJumpUtil.manageUrl. Boolean.parseBoolean is true only for "true", ignoring case,
     * so null or any other text means no login.
     */
    public void jumpLink(final ArticleVo.ResultBean userGroup) {

        if (!TextUtils.isEmpty(userGroup.Url)) {
            Functions.statisticsUserAction(userGroup.Id, 20441);

            // Marking happens before the login check, so the item reads as seen even if the user
            // abandons the login.
            BirdManager.getInstance().markShown(userGroup.Id);

            String[] ss = LinkageJumpUtil.manageUrl(userGroup.Url, "");
            boolean needlogin = Boolean.parseBoolean(ss[2]);
            // When login is needed and the user is logged out, the jump is stored in the static
            // LoginMainScreen.afterLoginRun and the login screen starts. The early return skips
            // the refresh and the second statistics call for this tap, and a later pending jump
            // replaces this one in that field.
            if (needlogin && !UserManager.getInstance().isLogin()) {
                LoginMainScreen.afterLoginRun = new Runnable() {
                    @Override
                    public void run() {
                        goWebContent(userGroup);
                    }
                };
                // The extra tells the login screen where the user came from; context must be able
                // to start activities.
                Intent intent = new Intent(context, LoginMainScreen.class);
                intent.putExtra("REGISTER_FROM_TYPE", "FROM_STOCK");
                context.startActivity(intent);
                return;
            }

            goWebContent(userGroup);
            // The refresh re-renders the tapped row in its read colour.
            notifyDataSetChanged();
            // jumpLink passes an empty group id; sendStatis puts only non-null values into the
            // message.
            sendStatis(userGroup.Id, "", userGroup.DisplayCategory);
        }
    }

    /**
     * Views of the question-and-answer row. ask is bound to the ask view and answer to the title
     * view of item_ask_answer.
     */
    public class AskAnswerHolder {
        View view;
        TextView tag, ask, answer, time;//类型，题目，答案，时间
        CircleImageView image;
        TextView name;

        /**
         * audioContent replaces the answer text when the item has a positive audio duration.
         */
        View audioContent;
        TextView tvAudioLength;

        TextView top_news;
        View img_delete;

        public AskAnswerHolder(View view) {
            ask = (TextView) view.findViewById(R.id.ask);
            answer = (TextView) view.findViewById(R.id.title);
            tag = (TextView) view.findViewById(R.id.tag);
            time = (TextView) view.findViewById(R.id.time);
            image = (CircleImageView) view.findViewById(R.id.image);
            name = (TextView) view.findViewById(R.id.name);
            audioContent = view.findViewById(R.id.audio_content);
            tvAudioLength = (TextView) view.findViewById(R.id.tv_audio_length);
            top_news = (TextView) view.findViewById(R.id.top_news);
            img_delete = view.findViewById(R.id.img_delete);
        }
    }

    /**
     * Has no constructor; getView fills these fields from item_single_stock when it creates the
     * row.
     */
    public class ViewHolderSingleStock {
        TextView title;//标题
        TextView tag;//标签
        TextView time;//时间
        NewsStockView srock;//股票
        TextView top_news;//置顶标记

        View img_delete;
    }

    /**
     * Used for each non-advert item that has no type of its own, including news layout 0 and every
     * item whose _type is not "news".
     */
    public class NewsHolder {

        TextView tag, read, time, title;
        ImageView image;
        LinearLayout llStock;
        NewsStockView stock1, stock2, stock3;
        TextView top_news;

        View img_delete;

        public NewsHolder(View view) {
            title = (TextView) view.findViewById(R.id.title);
            tag = (TextView) view.findViewById(R.id.tag);
            time = (TextView) view.findViewById(R.id.time);
            read = (TextView) view.findViewById(R.id.read);
            image = (ImageView) view.findViewById(R.id.image);
            llStock = (LinearLayout) view.findViewById(R.id.ll_stock);
            stock1 = (NewsStockView) view.findViewById(R.id.stock1);
            stock2 = (NewsStockView) view.findViewById(R.id.stock2);
            stock3 = (NewsStockView) view.findViewById(R.id.stock3);
            top_news = (TextView) view.findViewById(R.id.top_news);
            // All three chips get the manager now, since the adapter never sets it on them later.
            stock1.setNewsStockManager(newsStockManger);
            stock2.setNewsStockManager(newsStockManger);
            stock3.setNewsStockManager(newsStockManger);

            img_delete = view.findViewById(R.id.img_delete);
        }
    }

    /**
     * center wraps the three images and is hidden unless the item has exactly three.
     */
    public class ThreePictureHolder {
        private TextView title, time, read, top_news;
        private AutofitImageView image1, image2, image3;
        private LinearLayout center;
        private NewsStockView stock;

        private View img_delete;

        public ThreePictureHolder(View view) {
            title = (TextView) view.findViewById(R.id.title);
            center = (LinearLayout) view.findViewById(R.id.center);
            image1 = (AutofitImageView) view.findViewById(R.id.image1);
            image2 = (AutofitImageView) view.findViewById(R.id.image2);
            image3 = (AutofitImageView) view.findViewById(R.id.image3);
            stock = (NewsStockView) view.findViewById(R.id.stock);
            time = (TextView) view.findViewById(R.id.time);
            read = (TextView) view.findViewById(R.id.read);
            top_news = (TextView) view.findViewById(R.id.top_news);
            stock.setNewsStockManager(newsStockManger);

            img_delete = view.findViewById(R.id.img_delete);
        }
    }

    /**
     * Inflated from item_video_item; getView fills the title, summary, avatar, name and position
     * from the item and its Extra.
     */
    public class ExpertViewportHolder {
        private RelativeLayout rlContent;
        private LinearLayout bottom;
        private CircleImageView icon;
        private TextView position, title, content, name, time, tag, top_news;

        private View img_delete;

        public ExpertViewportHolder(View view) {
            rlContent = (RelativeLayout) view.findViewById(R.id.rl_content);
            icon = (CircleImageView) view.findViewById(R.id.icon);
            name = (TextView) view.findViewById(R.id.name);
            position = (TextView) view.findViewById(R.id.position);
            title = (TextView) view.findViewById(R.id.title);
            content = (TextView) view.findViewById(R.id.content);
            bottom = (LinearLayout) view.findViewById(R.id.bottom);
            tag = (TextView) view.findViewById(R.id.tag);
            time = (TextView) view.findViewById(R.id.time);
            top_news = (TextView) view.findViewById(R.id.top_news);

            img_delete = view.findViewById(R.id.img_delete);
        }
    }

    /**
     * Card for layout 6 items: the title shows DisplayCategory, and the question and answer come
     * from Extra through the HTML helper.
     */
    public class BaoliaoHolder {

        TextView tag, answer, time, title, question;
        View itemView;
        NewsStockView stock;
        TextView top_news;

        View img_delete;

        public BaoliaoHolder(View view) {
            title = (TextView) view.findViewById(R.id.title);
            answer = (TextView) view.findViewById(R.id.answer);
            tag = (TextView) view.findViewById(R.id.tag);
            time = (TextView) view.findViewById(R.id.time);
            question = (TextView) view.findViewById(R.id.question);
            top_news = (TextView) view.findViewById(R.id.top_news);
            stock = (NewsStockView) view.findViewById(R.id.stock);

            img_delete = view.findViewById(R.id.img_delete);

            stock.setNewsStockManager(newsStockManger);
        }

        /**
         * Any exception while binding is swallowed and leaves the row partly filled.
         */
        public void bind(final ArticleVo.ResultBean data) {
            try {

                title.setText(data.DisplayCategory);

                stock.setNewsStock(Functions.getStock(data.Stocks));
                // Each data-center card calls setType(1) on its stock view after setting the
                // stock.
                stock.setType(1);

                time.setText(TimeFormatUtil.formatTimeString(data.Pubdate));
                // The publish time is filled but hidden on data-center cards, and the tag is fixed
                // to the data-center label in grey.
                time.setVisibility(View.GONE);

                tag.setText("数据中心");
                tag.setTextColor(Color.rgb(152, 152, 152));

                if (data.IsTop) {
                    top_news.setVisibility(View.VISIBLE);
                } else {
                    top_news.setVisibility(View.GONE);
                }

                boolean readQues = false;
                if (!TextUtils.isEmpty(data.Id)) {
                    readQues = BirdManager.getInstance().hasShown(data.Id);
                }


                // Question and answer always use the unread stock-link colour; the read state
                // computed above does not change them. Without Extra both are cleared.
                if (data.Extra != null) {
                    question.setText(HtmlTextViewUtil.mansgeHtml(context, data.Extra.question, null, false, unReadStockColor));
                    answer.setText(HtmlTextViewUtil.mansgeHtml(context, data.Extra.answer, null, false, unReadStockColor));
                } else {
                    question.setText("");
                    answer.setText("");
                }

                img_delete.setVisibility(View.GONE);

                img_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemDelInter != null) itemDelInter.onDelOper(img_delete, data);
                    }
                });
                // view is the adapter field that getView set for this row; a call to bind from
                // anywhere else would attach the listener to whichever row was built last.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        jumpLink(data);
                    }
                });
            } catch (Exception e) {

            }
        }
    }

    /**
     * Card for layout 7: the net, buy and sell amounts from Extra, each followed by the
     * ten-thousand unit suffix.
     */
    public class LonghuHolder {

        TextView tag, time, jingmai, cashin, cashout, title;
        View itemView;
        NewsStockView stock;
        TextView top_news;

        View img_delete;

        public LonghuHolder(View view) {
            this.itemView = view;
            title = (TextView) view.findViewById(R.id.title);
            jingmai = (TextView) view.findViewById(R.id.jingmai);
            tag = (TextView) view.findViewById(R.id.tag);
            time = (TextView) view.findViewById(R.id.time);
            cashin = (TextView) view.findViewById(R.id.cashin);
            cashout = (TextView) view.findViewById(R.id.cashout);
            top_news = (TextView) view.findViewById(R.id.top_news);
            stock = (NewsStockView) view.findViewById(R.id.stock);

            img_delete = view.findViewById(R.id.img_delete);
            stock.setNewsStockManager(newsStockManger);
        }

        public void bind(final ArticleVo.ResultBean data) {
            try {

                title.setText(data.DisplayCategory);

                stock.setNewsStock(Functions.getStock(data.Stocks));
                stock.setType(1);

                time.setText(TimeFormatUtil.formatTimeString(data.Pubdate));
                time.setVisibility(View.GONE);

                tag.setText("数据中心");
                tag.setTextColor(Color.rgb(152, 152, 152));

                if (data.IsTop) {
                    top_news.setVisibility(View.VISIBLE);
                } else {
                    top_news.setVisibility(View.GONE);
                }
                boolean readLonghu = false;
                if (!TextUtils.isEmpty(data.Id)) {
                    readLonghu = BirdManager.getInstance().hasShown(data.Id);
                }

                // With Extra, each amount prints as its value followed by 万. Without it they are
                // cleared, so a recycled row shows no figures from the previous item.
                if (data.Extra != null) {
                    jingmai.setText(data.Extra.jmre + "万");
                    cashin.setText(data.Extra.mrje + "万");
                    cashout.setText(data.Extra.mcje + "万");
                } else {
                    jingmai.setText("");
                    cashin.setText("");
                    cashout.setText("");
                }

                // Buy and sell amounts always use the gray66 colour resource, while the net amount
                // keeps its layout colour.
                cashin.setTextColor(context.getResources().getColor(R.color.gray66));
                cashout.setTextColor(context.getResources().getColor(R.color.gray66));


                img_delete.setVisibility(View.GONE);

                img_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemDelInter != null) itemDelInter.onDelOper(img_delete, data);
                    }
                });
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        jumpLink(data);
                    }
                });
            } catch (Exception e) {

            }
        }
    }

    /**
     * Card for layout 8 items: limit-up streak or time, the reason, and the stock.
     */
    public class ZhangtingHolder {

        TextView tag, time, zhangting_title, zhangting_content, reason, title;
        View itemView;
        NewsStockView stock;
        TextView top_news;

        View img_delete;

        public ZhangtingHolder(View view) {
            this.itemView = view;
            title = (TextView) view.findViewById(R.id.title);
            zhangting_title = (TextView) view.findViewById(R.id.zhangting_title);
            zhangting_content = (TextView) view.findViewById(R.id.zhangting);
            tag = (TextView) view.findViewById(R.id.tag);
            time = (TextView) view.findViewById(R.id.time);
            reason = (TextView) view.findViewById(R.id.reason);
            top_news = (TextView) view.findViewById(R.id.top_news);
            stock = (NewsStockView) view.findViewById(R.id.stock);

            img_delete = view.findViewById(R.id.img_delete);
            stock.setNewsStockManager(newsStockManger);
        }

        public void bind(final ArticleVo.ResultBean data) {

            try {
                // Unlike most cards here, the streak lines come first and the stock after them, so
                // a failure in the streak lines also skips the stock.
                title.setText(data.DisplayCategory);

                // More than three consecutive limit-up days shows the day count; otherwise the
                // limit-up time is shown. A null Extra clears both.
                if (data.Extra == null) {
                    zhangting_title.setText("");
                    zhangting_content.setText("");
                } else if (data.Extra.lb > 3) {
                    zhangting_title.setText("连板天数:");
                    zhangting_content.setText(data.Extra.lb + "天");
                } else {
                    zhangting_title.setText("涨停时间:");
                    SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
                    // ztsj is taken as seconds; multiplying by the long 1000L gives the
                    // milliseconds Date expects, computed in long arithmetic. The format shows
                    // month-day and hour:minute in the default time zone.
                    String time = format.format(new Date(data.Extra.ztsj * 1000L));
                    zhangting_content.setText(time);
                }


                // The reason line is cleared when absent, so a recycled row does not keep the
                // previous reason.
                if (data.Extra != null && data.Extra.ztyy != null) {
                    reason.setText("涨停原因：" + data.Extra.ztyy);
                } else {
                    reason.setText("");
                }

                // The stock is filled even when no reason or streak is present.
                stock.setNewsStock(Functions.getStock(data.Stocks));
                stock.setType(1);

                boolean readZhangting = false;
                if (!TextUtils.isEmpty(data.Id)) {
                    readZhangting = BirdManager.getInstance().hasShown(data.Id);
                }

                time.setText(TimeFormatUtil.formatTimeString(data.Pubdate));
                time.setVisibility(View.GONE);

                tag.setText("数据中心");
                tag.setTextColor(Color.rgb(152, 152, 152));

                if (data.IsTop) {
                    top_news.setVisibility(View.VISIBLE);
                } else {
                    top_news.setVisibility(View.GONE);
                }

            } catch (Exception e) {

            }

            // The listeners are attached after the try, so they are set even when filling the card
            // throws.
            img_delete.setVisibility(View.GONE);

            img_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemDelInter != null) itemDelInter.onDelOper(img_delete, data);
                }
            });
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jumpLink(data);
                }
            });

        }
    }

    /**
     * Card for layout 12: four figures from Extra, the second followed by the yuan suffix, with
     * the stock and title above them.
     */
    public class HuigouHolder {

        TextView tag, time, huigou_number, max_price, time_dongshi, time_gudong, title;
        View itemView;
        NewsStockView stock;
        TextView top_news;

        View img_delete;

        public HuigouHolder(View view) {
            this.itemView = view;
            title = (TextView) view.findViewById(R.id.title);
            huigou_number = (TextView) view.findViewById(R.id.huigou_number);
            max_price = (TextView) view.findViewById(R.id.max_price);
            time_dongshi = (TextView) view.findViewById(R.id.time_dongshi);
            time_gudong = (TextView) view.findViewById(R.id.time_gudong);
            tag = (TextView) view.findViewById(R.id.tag);
            time = (TextView) view.findViewById(R.id.time);
            top_news = (TextView) view.findViewById(R.id.top_news);
            stock = (NewsStockView) view.findViewById(R.id.stock);

            img_delete = view.findViewById(R.id.img_delete);
            stock.setNewsStockManager(newsStockManger);
        }


        public void bind(final ArticleVo.ResultBean data) {
            // These lines run outside any try, so a failure here reaches getView.
            title.setText(data.DisplayCategory);

            stock.setNewsStock(Functions.getStock(data.Stocks));
            stock.setType(1);
            boolean readHuigou = false;
            if (!TextUtils.isEmpty(data.Id)) {
                readHuigou = BirdManager.getInstance().hasShown(data.Id);
            }

            time.setText(TimeFormatUtil.formatTimeString(data.Pubdate));
            time.setVisibility(View.GONE);

            tag.setText("数据中心");
            tag.setTextColor(Color.rgb(152, 152, 152));

            if (data.IsTop) {
                top_news.setVisibility(View.VISIBLE);
            } else {
                top_news.setVisibility(View.GONE);
            }
            // The figures are set inside their own try so a missing Extra still leaves the delete
            // and click handlers attached; the catch clears them so a recycled row does not keep
            // the previous item's figures.
            try {
                huigou_number.setText(data.Extra.hggsyg);
                max_price.setText(data.Extra.hgjgsx + "元");
                time_dongshi.setText(data.Extra.dshpzrq);
                time_gudong.setText(data.Extra.gddhpzrq);
            } catch (Exception e) {
                huigou_number.setText("");
                max_price.setText("");
                time_dongshi.setText("");
                time_gudong.setText("");
            }


            img_delete.setVisibility(View.GONE);

            img_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemDelInter != null) itemDelInter.onDelOper(img_delete, data);
                }
            });
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jumpLink(data);
                }
            });
        }
    }

    /**
     * Card for layout 11: pledge details from Extra, a warning status derived from yujing_tag, and
     * a holding ratio shown as a percentage.
     */
    public class ZhiyaHolder {

        TextView tag, time, riqi, title, mingcheng, zhiyafang, status, zhiyagushu, chigubi;
        View itemView;
        NewsStockView stock;
        TextView top_news;
        LinearLayout statusll;

        View img_delete;

        public ZhiyaHolder(View view) {
            this.itemView = view;
            title = (TextView) view.findViewById(R.id.title);
            riqi = (TextView) view.findViewById(R.id.riqi);
            mingcheng = (TextView) view.findViewById(R.id.mingcheng);
            zhiyafang = (TextView) view.findViewById(R.id.zhiyafang);
            status = (TextView) view.findViewById(R.id.status);
            zhiyagushu = (TextView) view.findViewById(R.id.zhiyagushu);
            chigubi = (TextView) view.findViewById(R.id.chigubi);
            tag = (TextView) view.findViewById(R.id.tag);
            time = (TextView) view.findViewById(R.id.time);
            top_news = (TextView) view.findViewById(R.id.top_news);
            statusll = (LinearLayout) view.findViewById(R.id.statusll);
            stock = (NewsStockView) view.findViewById(R.id.stock);

            img_delete = view.findViewById(R.id.img_delete);

            stock.setNewsStockManager(newsStockManger);
        }

        public void bind(final ArticleVo.ResultBean data) {
            title.setText(data.DisplayCategory);

            stock.setNewsStock(Functions.getStock(data.Stocks));
            stock.setType(1);

            boolean readZhiya = false;
            if (!TextUtils.isEmpty(data.Id)) {
                readZhiya = BirdManager.getInstance().hasShown(data.Id);
            }

            time.setText(TimeFormatUtil.formatTimeString(data.Pubdate));
            time.setVisibility(View.GONE);

            tag.setText("数据中心");
            tag.setTextColor(Color.rgb(152, 152, 152));

            if (data.IsTop) {
                top_news.setVisibility(View.VISIBLE);
            } else {
                top_news.setVisibility(View.GONE);
            }
            try {
                mingcheng.setText(data.Extra.gdmc);
                zhiyafang.setText(data.Extra.zyfmc);

                // The status row is made visible first, because the miss_warning case and the
                // catch both hide it and a recycled row may arrive hidden.
                statusll.setVisibility(View.VISIBLE);

                String status_text = "";
                int color = 0;
                // A null tag is switched as empty text, since switching on a null String throws
                // NullPointerException. Empty and unknown tags fall to default and read as not
                // reaching the warning line, like miss_warning, but keep the status row visible.
                switch (data.Extra.yujing_tag == null ? "" : data.Extra.yujing_tag) {
                    case "miss_warning":
                        status_text = "未达预警线";
                        color = Color.parseColor("#222222");
                        // Only this tag hides the status row; every other tag, including the
                        // default, leaves it shown.
                        statusll.setVisibility(View.GONE);
                        break;

                    case "reach_warning":
                        status_text = "已达预警线";
                        color = Color.parseColor("#EF3939");
                        break;

                    case "reach_offset":
                        status_text = "已达平仓线";
                        color = Color.parseColor("#FF8800");
                        break;

                    case "jieya":
                        status_text = "已解押";
                        color = Color.parseColor("#222222");
                        break;

                    default:
                        status_text = "未达预警线";
                        color = Color.parseColor("#222222");
                        break;
                }

                status.setText(status_text);
                status.setTextColor(color);


                zhiyagushu.setText(data.Extra.zygs);
                // zcgb is a ratio string: "0.1234" shows as "12.34%", and a missing or unparsable
                // value as "--%".
                chigubi.setText(getNumberPercent(data.Extra.zcgb) + "%");
                riqi.setText(data.Extra.zxgb_date);

            } catch (Exception e) {
                // A null Extra ends the block early; the fields are cleared so a recycled row
                // does not keep the text it last held.
                mingcheng.setText("");
                zhiyafang.setText("");
                status.setText("");
                zhiyagushu.setText("");
                chigubi.setText("");
                riqi.setText("");
                statusll.setVisibility(View.GONE);
            }

            img_delete.setVisibility(View.GONE);

            img_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemDelInter != null) itemDelInter.onDelOper(img_delete, data);
                }
            });
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jumpLink(data);
                }
            });
        }
    }

    /**
     * Card for layout 10: the stock, a date from Pubdate and three share counts from Extra.
     */
    public class XianshouHolder {

        TextView tag, time, riqi, title, gushu, zongguben, liutong;
        View itemView;
        NewsStockView stock;
        TextView top_news;

        View img_delete;

        public XianshouHolder(View view) {
            this.itemView = view;
            title = (TextView) view.findViewById(R.id.title);
            riqi = (TextView) view.findViewById(R.id.riqi);
            gushu = (TextView) view.findViewById(R.id.gushu);
            zongguben = (TextView) view.findViewById(R.id.zongguben);
            liutong = (TextView) view.findViewById(R.id.liutong);
            tag = (TextView) view.findViewById(R.id.tag);
            time = (TextView) view.findViewById(R.id.time);
            top_news = (TextView) view.findViewById(R.id.top_news);
            stock = (NewsStockView) view.findViewById(R.id.stock);

            img_delete = view.findViewById(R.id.img_delete);
            stock.setNewsStockManager(newsStockManger);
        }

        public void bind(final ArticleVo.ResultBean data) {
            try {
                title.setText(data.DisplayCategory);
                stock.setNewsStock(Functions.getStock(data.Stocks));
                stock.setType(1);

                try {
                    // When Stocks is empty, the stock view falls back to Extra.scode. A failure
                    // here is swallowed on its own, so the rest of the card still fills.
                    if (TextUtils.isEmpty(data.Stocks)) {
                        if (data.Extra != null && !TextUtils.isEmpty(data.Extra.scode)) {
                            stock.setNewsStock(Functions.getStock(data.Extra.scode));
                        }
                    }
                } catch (Exception e) {

                }

                boolean readXianshou = false;
                if (!TextUtils.isEmpty(data.Id)) {
                    readXianshou = BirdManager.getInstance().hasShown(data.Id);
                }

                time.setText(TimeFormatUtil.formatTimeString(data.Pubdate));
                time.setVisibility(View.GONE);

                tag.setText("数据中心");
                tag.setTextColor(Color.rgb(152, 152, 152));

                if (data.IsTop) {
                    top_news.setVisibility(View.VISIBLE);
                } else {
                    top_news.setVisibility(View.GONE);
                }

                // Only the first whitespace-separated token of Pubdate is shown, so a value with a
                // date part and a time part shows only the date part. An empty or null Pubdate is
                // set as it is.
                if (!TextUtils.isEmpty(data.Pubdate)) {
                    riqi.setText(data.Pubdate.split("\\s+")[0]);
                } else {
                    riqi.setText(data.Pubdate);
                }
                // A null Extra leaves the three figures empty.
                if (data.Extra != null) {
                    gushu.setText(data.Extra.jjCount);
                    zongguben.setText(data.Extra.zgb);
                    liutong.setText(data.Extra.ltgs);
                } else {
                    gushu.setText("");
                    zongguben.setText("");
                    liutong.setText("");
                }


            } catch (Exception e) {

            }
            img_delete.setVisibility(View.GONE);
            img_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemDelInter != null) itemDelInter.onDelOper(img_delete, data);
                }
            });
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jumpLink(data);
                }
            });
        }
    }

    /**
     * Card for layout 13: headings from Extra.tag and one inflated row for each entry in
     * Extra.data.
     */
    public class ZhongcangHolder {

        TextView tag, time, title, zdtitle, date;
        View itemView;
        TextView top_news;
        LinearLayout stock_container;
        /**
         * Set from the context getView passes in; inside the holder it shadows the adapter's
         * context.
         */
        Context context;
        View img_delete;

        public ZhongcangHolder(View view, Context context) {
            this.itemView = view;
            this.context = context;
            title = (TextView) view.findViewById(R.id.title);
            zdtitle = (TextView) view.findViewById(R.id.zdtitle);
            tag = (TextView) view.findViewById(R.id.tag);
            time = (TextView) view.findViewById(R.id.time);
            top_news = (TextView) view.findViewById(R.id.top_news);
            stock_container = (LinearLayout) view.findViewById(R.id.stock_container);

            img_delete = view.findViewById(R.id.img_delete);
            date = (TextView) view.findViewById(R.id.date);
        }

        /**
         * Stock rows are rebuilt on each bind. The container is emptied before the new rows are
         * added, so an empty list leaves no earlier rows in place.
         */
        public void bind(final ArticleVo.ResultBean data) {
            // The inflater is made outside the try, so building the stock rows does not depend on
            // the other fields filling first.
            LayoutInflater inflater = LayoutInflater.from(context);

            try {
                title.setText(data.DisplayCategory);

                boolean readZhongcang = false;
                if (!TextUtils.isEmpty(data.Id)) {
                    readZhongcang = BirdManager.getInstance().hasShown(data.Id);
                }

                time.setText(TimeFormatUtil.formatTimeString(data.Pubdate));

                time.setVisibility(View.GONE);
                tag.setText("数据中心");
                tag.setTextColor(Color.rgb(152, 152, 152));

                if (data.IsTop) {
                    top_news.setVisibility(View.VISIBLE);
                } else {
                    top_news.setVisibility(View.GONE);
                }

                try {
                    // Both headings come from the first two tags. With fewer tags the title keeps
                    // DisplayCategory, and zdtitle keeps its previous text.
                    title.setText(data.Extra.tag.get(0) + "重仓");
                    zdtitle.setText(data.Extra.tag.get(1) + "涨跌幅");
                } catch (Exception e) {

                }


                // Clearing first means each bind shows only the current item's rows, never rows
                // appended to those of a recycled card.
                stock_container.removeAllViews();
                // A null Extra or Extra.data throws here after the container is cleared. Only
                // NullPointerException is caught, so the card then shows no rows and the listeners
                // are still attached.
                int size = data.Extra.data.size();
                if (size > 0) {
                    for (int i = 0; i < size; i++) {
                        // Each stock gets a freshly inflated row; the rows are not reused across
                        // binds.
                        View view = inflater.inflate(R.layout.hot_zhongcang_stock, null);
                        TextView zcstock = (TextView) view.findViewById(R.id.zcstock);
                        TextView zcstockcode = (TextView) view.findViewById(R.id.zcstockcode);
                        TextView zctotal = (TextView) view.findViewById(R.id.zctotal);
                        TextView zcliutong = (TextView) view.findViewById(R.id.zcliutong);
                        TextView zczd = (TextView) view.findViewById(R.id.zczd);
                        QueryResult.ZcStocks zcStocks = data.Extra.data.get(i);
                        zcstock.setText(zcStocks.gpmc);
                        zcstockcode.setText(Functions.getRealCode(zcStocks.gpdm));
                        double zdf = zcStocks.zdf;
                        // Ratios are scaled by 100 and rounded by getNumber, so 0.25 shows as
                        // "25.0%". The change colour follows the sign of zdf: green below zero,
                        // grey at exactly zero, red above.
                        zctotal.setText(getNumber(zcStocks.zzgb * 100.0) + "%");
                        zcliutong.setText(getNumber(zcStocks.zltgb * 100.0) + "%");
                        zczd.setText(getNumber(zcStocks.zdf * 100.0) + "%");
                        if (zdf < 0) {
                            zczd.setTextColor(Color.parseColor("#4ca92a"));
                        } else if (zdf == 0) {
                            zczd.setTextColor(Color.GRAY);
                        } else {
                            zczd.setTextColor(Color.parseColor("#e30000"));
                        }

                        stock_container.addView(view);
                    }
                }


            } catch (NullPointerException e) {
                e.printStackTrace();
            }

            img_delete.setVisibility(View.GONE);

            img_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemDelInter != null) itemDelInter.onDelOper(img_delete, data);
                }
            });
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jumpLink(data);

                }
            });
        }
    }

    /**
     * Card for layout 9: the latest northbound holding change and a chart of the Extra.ggt series.
     */
    public class GangGTHolder {
        TextView tag, time, type_1, type_2, reason;
        AHKChartView chart;
        TextView hold_stock_tv;
        TextView hold_stock;
        View itemView;
        NewsStockView stock;
        TextView top_news;

        View img_delete;

        public GangGTHolder(View itemView) {
            this.itemView = itemView;
            hold_stock_tv = (TextView) itemView.findViewById(R.id.hold_stock_tv);
            hold_stock = (TextView) itemView.findViewById(R.id.hold_stock);
            type_1 = (TextView) itemView.findViewById(R.id.type_1);
            type_2 = (TextView) itemView.findViewById(R.id.type_2);
            tag = (TextView) itemView.findViewById(R.id.tag);
            time = (TextView) itemView.findViewById(R.id.time);
            reason = (TextView) itemView.findViewById(R.id.reason);
            top_news = (TextView) itemView.findViewById(R.id.top_news);
            stock = (NewsStockView) itemView.findViewById(R.id.stock);
            chart = (AHKChartView) itemView.findViewById(R.id.chart_ggt);

            img_delete = itemView.findViewById(R.id.img_delete);
            stock.setNewsStockManager(newsStockManger);
        }

        public void bind(final ArticleVo.ResultBean data) {
            try {
                stock.setNewsStock(Functions.getStock(data.Stocks));
                stock.setType(1);
                this.time.setText(TimeFormatUtil.formatTimeString(data.Pubdate));
                this.time.setVisibility(View.GONE);
                tag.setText("数据中心");
                tag.setTextColor(Color.rgb(152, 152, 152));

                if (data.IsTop) {
                    top_news.setVisibility(View.VISIBLE);
                } else {
                    top_news.setVisibility(View.GONE);
                }

                // Only the first ggt entry's change is shown, as a magnitude; the label and colour
                // carry its direction. A change of -12.5 shows "12.5万股" under the decrease label
                // in green. 12.5 shows under the increase label in red. Zero or no data shows
                // "0.0万股" in grey under the increase label.
                boolean hasGgt = data.Extra.ggt != null && !data.Extra.ggt.isEmpty();
                float hold = hasGgt ? data.Extra.ggt.get(0).ChiGuShuLiangBianHua : 0;
                String hold_s = String.valueOf(hold);
                hold_s = hold_s.contains("-") ? hold_s.replace("-", "") : hold_s;
                hold_stock.setText(hold_s + "万股");

                if (hold > 0) {
                    hold_stock_tv.setText("近一日北向资金增持:");
                    hold_stock.setTextColor(Color.parseColor("#e30000"));
                } else if (hold == 0) {
                    hold_stock_tv.setText("近一日北向资金增持:");
                    hold_stock.setTextColor(Color.GRAY);
                } else {
                    hold_stock_tv.setText("近一日北向资金减持:");
                    hold_stock.setTextColor(Color.parseColor("#4ca92a"));
                }
                // Tapping the first label explains the ratio in a dialog, and tapping the chart
                // opens the item like the rest of the row.
                type_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showUserGradeDialog();
                    }
                });
                // The chart is hidden without data and given the full series otherwise.
                chart.setVisibility(hasGgt ? View.VISIBLE : View.GONE);
                if (hasGgt) {
                    chart.setDatas(data.Extra.ggt);
                }
                chart.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        jumpLink(data);
                    }
                });

            } catch (Exception e) {

            }
            img_delete.setVisibility(View.GONE);

            img_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemDelInter != null) itemDelInter.onDelOper(img_delete, data);
                }
            });
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jumpLink(data);
                }
            });
        }
    }

    /**
     * Card for layout 14 audio items: a title with read colouring, a cover and author from Images
     * and Extra, and the duration.
     */
    public class FMHolder {

        TextView tag, read, time, title, time2, name;
        ImageView image;
        TextView top_news;

        View img_delete;

        public FMHolder(View view) {
            title = (TextView) view.findViewById(R.id.title);
            tag = (TextView) view.findViewById(R.id.tag);
            time = (TextView) view.findViewById(R.id.time);
            time2 = (TextView) view.findViewById(R.id.time2);
            read = (TextView) view.findViewById(R.id.read);
            image = (ImageView) view.findViewById(R.id.image);
            top_news = (TextView) view.findViewById(R.id.top_news);
            name = (TextView) view.findViewById(R.id.name);

            img_delete = view.findViewById(R.id.img_delete);
        }

        public void bind(final ArticleVo.ResultBean data) {
            // The tag is fixed to the audio label in grey instead of the item's DisplayCategory.
            tag.setText("音频");
            tag.setTextColor(Color.rgb(152, 152, 152));

            if (data.IsTop) {
                top_news.setVisibility(View.VISIBLE);
            } else {
                top_news.setVisibility(View.GONE);
            }

            boolean readSingleStock = false;
            if (!TextUtils.isEmpty(data.Id)) {
                readSingleStock = BirdManager.getInstance().hasShown(data.Id);
            }

            if (TextUtils.isEmpty(data.Title)) {
                title.setText(data.Title);
            } else {
                title.setText(HtmlTextViewUtil.mansgeHtml(context, data.Title, null, false, readSingleStock ? readStockColor : unReadStockColor));
                title.setTextColor(readSingleStock ? readColor : unReadColor);
            }
            try {
                // Without images the author name is hidden too; it is shown again when a recycled
                // row later gets images.
                if (data.Images != null && data.Images.size() != 0) {
                    image.setVisibility(View.VISIBLE);
                    name.setVisibility(View.VISIBLE);
                    DzhLruCache.getInstance(context).displayBitmap(data.Images.get(0), image, pureColorBitmap, null, 0, 0);
                    // An item with images but no Extra shows an empty name.
                    name.setText(data.Extra != null ? data.Extra.author : null);
                } else {
                    image.setVisibility(View.GONE);
                    name.setVisibility(View.GONE);
                }
                // The duration label defaults to 00:00 and is replaced only for a positive
                // Extra.duration in seconds: 125 becomes 2分5秒 and 59 becomes 0分59秒.
                time2.setText(TimeFormatUtil.formatTimeString(data.Pubdate));
                time.setText("00:00");
                if (data.Extra != null && data.Extra.duration > 0) {
                    int mduration = data.Extra.duration;
                    int min = mduration / 60;
                    int sec = mduration % 60;
                    time.setText(min + "分" + sec + "秒");
                }
            } catch (Exception e) {
                image.setVisibility(View.GONE);
                name.setVisibility(View.GONE);
            }

            img_delete.setVisibility(View.GONE);

            img_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemDelInter != null) itemDelInter.onDelOper(img_delete, data);
                }
            });
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jumpLink(data);
                }
            });
        }
    }

    public void setItemDelInter(HotGroupItemDelInter itemDelInter) {
        this.itemDelInter = itemDelInter;
    }

    /**
     * Card for layout 16, a forwarded web page: the summary as text, a share box that opens
     * DataUrl, the author, a pay badge, a review badge, and the comment, like and forward bar.
     */
    public class FriendShareHolder {

        TextView tag, name, date, title;
        ImageView icon_share;
        View itemView;
        View sharell;
        ImageView share_icon;
        TextView share_title;
        CircleImageView icon;

        RelativeLayout ll_transfer;
        LinearLayout ll_comment;
        RelativeLayout ll_zan;
        TextView tv_transfer, tv_comment, tv_zan;
        PraiseButton praise_btn;

        View payll;
        TextView pay;
        ImageView ivPay, iv_shenhezhong;

        RelativeLayout img_delete;

        public FriendShareHolder(View view) {
            itemView = view;

            icon = (CircleImageView) view.findViewById(R.id.icon);
            name = (TextView) view.findViewById(R.id.name);
            date = (TextView) view.findViewById(R.id.publishtime);
            title = (TextView) view.findViewById(R.id.title);
            tag = (TextView) view.findViewById(R.id.tag);

            payll = view.findViewById(R.id.payll);
            ivPay = (ImageView) view.findViewById(R.id.iv_pay);

            sharell = view.findViewById(R.id.sharell);
            pay = (TextView) view.findViewById(R.id.pay);
            share_title = (TextView) view.findViewById(R.id.share_title);
            share_icon = (ImageView) view.findViewById(R.id.share_icon);


            ll_transfer = (RelativeLayout) view.findViewById(R.id.ll_transfer);
            ll_comment = (LinearLayout) view.findViewById(R.id.ll_comment);
            ll_zan = (RelativeLayout) view.findViewById(R.id.ll_zan);

            tv_transfer = (TextView) view.findViewById(R.id.tv_transfer);
            tv_comment = (TextView) view.findViewById(R.id.tv_comment);
            tv_zan = (TextView) view.findViewById(R.id.tv_zan);

            praise_btn = (PraiseButton) view.findViewById(R.id.praise_btn);

            img_delete = (RelativeLayout) view.findViewById(R.id.img_delete);
            iv_shenhezhong = (ImageView) view.findViewById(R.id.iv_shenhezhong);

        }

        public void bind(final ResultBean data) {
            try {
                boolean readZhongcang = false;
                if (!TextUtils.isEmpty(data.Id)) {
                    readZhongcang = BirdManager.getInstance().hasShown(data.Id);
                }

                // The summary is the card's text; without one the text view is hidden and cleared.
                if (TextUtils.isEmpty(data.Summary)) {
                    title.setVisibility(View.GONE);
                    title.setText("");
                } else {
                    title.setVisibility(View.VISIBLE);
                    title.setText(data.Summary);
                    title.setTextColor(Color.parseColor(readZhongcang ? readStockColor : "#222222"));
                }

                tag.setText(data.DisplayCategory);
                tag.setTextColor(Color.rgb(152, 152, 152));

                // postStatus 0 shows the pending-review badge. Extra is used without a null check,
                // so a null Extra makes this line throw, and the catch below swallows it.
                if (data.Extra.postStatus == 0) {
                    iv_shenhezhong.setVisibility(View.VISIBLE);
                } else {
                    iv_shenhezhong.setVisibility(View.GONE);
                }

                date.setText(TimeFormatUtil.formatTimeString(data.Pubdate));
                // Avatar and share icon load in their own try, so a failure there does not stop
                // the title, name and counters.
                try {
                    icon.doLoadImage(data.Extra.logo, R.drawable.nim_avatar_default);
                    ImageLoaderManager.getInstance().displayImage(data.Extra.icon, share_icon, R.drawable.theme_black_tab_icon_dzh_normal);
                } catch (Exception e) {

                }

                // Without a title, the share box shows a fixed label.
                if (TextUtils.isEmpty(data.Title)) {
                    share_title.setText("我分享了一个网页");
                } else {
                    share_title.setText(data.Title);
                }

                // The share box opens DataUrl, a different field from the Url that a tap on the
                // row opens.
                sharell.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        LinkageJumpUtil.gotoPageAdv(data.DataUrl, context, null, null);
                    }
                });
                name.setText(data.Extra.name);


                // Paid posts show a price: paytype "1" shows the coin icon with the bare charge,
                // and any other type shows the red-packet icon with ¥ before the charge.
                if (data.isPaid()) {
                    payll.setVisibility(View.VISIBLE);
                    if ("1".equals(data.Extra.paytype)) {//金币

                        ivPay.setImageResource(R.drawable.jinbi);
                        pay.setText(data.Extra.charge);

                    } else {
                        ivPay.setImageResource(R.drawable.hot_hongbao_flag);
                        pay.setText("¥" + data.Extra.charge);

                    }
                } else {
                    payll.setVisibility(View.GONE);
                }

                // Counters show the number when non-zero and a label otherwise, so a post with 0
                // comments shows the comment label rather than 0.
                if (data.Extra.countInfo != null && data.Extra.countInfo.comment != 0) {
                    tv_comment.setText(data.Extra.countInfo.comment + "");
                } else {
                    tv_comment.setText("评论");
                }
                if (data.Extra.countInfo != null && data.Extra.countInfo.follow != 0) {
                    tv_zan.setText(data.Extra.countInfo.follow + "");
                } else {
                    tv_zan.setText("点赞");
                }
                // The like button is checked when the liked map has the current user's name as a
                // key; the map's values are not read.
                Map<String, Integer> likeMap = data.Extra.liked;

                if (likeMap != null && likeMap.size() > 0 && likeMap.containsKey(UserManager.getInstance().getUserName())) {
                    praise_btn.setChecked(true);
                    tv_zan.setTextColor(Color.parseColor("#FF6508"));
                } else {
                    praise_btn.setChecked(false);
                    tv_zan.setTextColor(Color.parseColor("#999999"));
                }

                if (data.Dislike != null && data.Dislike.size() > 0 && itemDelInter != null) {
                    img_delete.setVisibility(View.VISIBLE);
                } else {
                    img_delete.setVisibility(View.GONE);
                }
            } catch (Exception e) {

            }
            img_delete.setVisibility(View.GONE);

            img_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemDelInter != null) itemDelInter.onDelOper(img_delete, data);
                }
            });
            ll_transfer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Forwarding shares the post's Url with its summary as text, or the title when
                    // the summary is empty, and the author's logo as the icon.
                    shareUrl(data.Title, TextUtils.isEmpty(data.Summary) ? data.Title : data.Summary, data.Url, data.Extra.logo);
                }
            });

            ll_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The comment button opens the news detail for the converted post, started
                    // from context with no result coming back.
                    NewsDetailActivity.start(context, convertHotGroupResultVo(data), true);
                }
            });

            ll_zan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Praise is left to friendCircleInter, which receives the button and the item.
                    if (friendCircleInter != null)
                        friendCircleInter.onPraise(praise_btn, data);
                }
            });

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jumpLink(data);
                }
            });
        }


    }

    /**
     * Card for layout 17: title, summary, up to three images with lock overlays for paid posts, a
     * pay badge and the action bar.
     */
    public class FriendHolder {

        TextView tag, name, date, title, content;
        View itemView;
        AutofitImageView img1, img2, img3;
        View imagell, payll, imgs1, imgs2, imgs3;
        CircleImageView icon;

        ImageView lock1, lock2, lock3;

        RelativeLayout ll_transfer;
        LinearLayout ll_comment;
        RelativeLayout ll_zan;
        TextView tv_transfer, tv_comment, tv_zan;
        PraiseButton praise_btn;
        RelativeLayout img_delete;

        TextView pay;
        ImageView ivPay, iv_shenhezhong;

        public FriendHolder(View view) {
            itemView = view;

            icon = (CircleImageView) view.findViewById(R.id.icon);
            name = (TextView) view.findViewById(R.id.name);
            date = (TextView) view.findViewById(R.id.publishtime);
            title = (TextView) view.findViewById(R.id.title);
            content = (TextView) view.findViewById(R.id.content);

            imagell = view.findViewById(R.id.images);

            img1 = (AutofitImageView) view.findViewById(R.id.image1);
            img2 = (AutofitImageView) view.findViewById(R.id.image2);
            img3 = (AutofitImageView) view.findViewById(R.id.image3);
            tag = (TextView) view.findViewById(R.id.tag);

            payll = view.findViewById(R.id.payll);
            ivPay = (ImageView) view.findViewById(R.id.iv_pay);
            pay = (TextView) view.findViewById(R.id.pay);

            imgs1 = view.findViewById(R.id.images1);
            imgs2 = view.findViewById(R.id.images2);
            imgs3 = view.findViewById(R.id.images3);

            lock1 = (ImageView) view.findViewById(R.id.lock1);
            lock2 = (ImageView) view.findViewById(R.id.lock2);
            lock3 = (ImageView) view.findViewById(R.id.lock3);

            ll_transfer = (RelativeLayout) view.findViewById(R.id.ll_transfer);
            ll_comment = (LinearLayout) view.findViewById(R.id.ll_comment);
            ll_zan = (RelativeLayout) view.findViewById(R.id.ll_zan);

            tv_transfer = (TextView) view.findViewById(R.id.tv_transfer);
            tv_comment = (TextView) view.findViewById(R.id.tv_comment);
            tv_zan = (TextView) view.findViewById(R.id.tv_zan);

            praise_btn = (PraiseButton) view.findViewById(R.id.praise_btn);

            img_delete = (RelativeLayout) view.findViewById(R.id.img_delete);
            iv_shenhezhong = (ImageView) view.findViewById(R.id.iv_shenhezhong);

        }

        public void bind(final ResultBean data) {
            try {
                boolean readZhongcang = false;
                if (!TextUtils.isEmpty(data.Id)) {
                    readZhongcang = BirdManager.getInstance().hasShown(data.Id);
                }


                title.setText(data.Title);
                title.setTextColor(Color.parseColor(readZhongcang ? readStockColor : "#222222"));
                tag.setText(data.DisplayCategory);
                tag.setTextColor(Color.rgb(152, 152, 152));

                if (data.Extra.postStatus == 0) {
                    iv_shenhezhong.setVisibility(View.VISIBLE);
                } else {
                    iv_shenhezhong.setVisibility(View.GONE);
                }

                date.setText(TimeFormatUtil.formatTimeString(data.Pubdate));
                icon.doLoadImage(data.Extra.logo, R.drawable.nim_avatar_default);
                if (!TextUtils.isEmpty(data.Summary)) {
                    content.setVisibility(View.VISIBLE);
                    content.setText(data.Summary);
                    content.setTextColor(Color.parseColor(readZhongcang ? readStockColor : "#222222"));
                } else {
                    content.setVisibility(View.GONE);
                }
                name.setText(data.Extra.name);
                boolean lock = data.isPaid();
                // Images beyond the third are ignored, so five images fill three slots. Unused
                // slots become INVISIBLE, which keeps the filled ones at their widths.
                int size = data.Images != null ? data.Images.size() : 0;
                if (data.Images == null || size == 0) {
                    imagell.setVisibility(View.GONE);
                } else {
                    imagell.setVisibility(View.VISIBLE);
                    if (size > 3) size = 3;
                    // Lock overlays are switched together for all three slots, and the paid flag
                    // is passed to setImage so that paid images open the post instead of the
                    // picture viewer.
                    if (lock) {
                        lock1.setVisibility(View.VISIBLE);
                        lock2.setVisibility(View.VISIBLE);
                        lock3.setVisibility(View.VISIBLE);
                    } else {
                        lock1.setVisibility(View.INVISIBLE);
                        lock2.setVisibility(View.INVISIBLE);
                        lock3.setVisibility(View.INVISIBLE);
                    }
                    switch (size) {
                        case 1:
                            imgs1.setVisibility(View.VISIBLE);
                            imgs2.setVisibility(View.INVISIBLE);
                            imgs3.setVisibility(View.INVISIBLE);

                            setImage(data, 0,
                                    img1, pureColorBitmap, lock);
                            break;
                        case 2:
                            imgs1.setVisibility(View.VISIBLE);
                            imgs2.setVisibility(View.VISIBLE);
                            imgs3.setVisibility(View.INVISIBLE);

                            setImage(data, 0,
                                    img1, pureColorBitmap, lock);
                            setImage(data, 1,
                                    img2, pureColorBitmap, lock);
                            break;
                        case 3:
                            imgs1.setVisibility(View.VISIBLE);
                            imgs2.setVisibility(View.VISIBLE);
                            imgs3.setVisibility(View.VISIBLE);

                            setImage(data, 0,
                                    img1, pureColorBitmap, lock);
                            setImage(data, 1,
                                    img2, pureColorBitmap, lock);
                            setImage(data, 2,
                                    img3, pureColorBitmap, lock);
                            break;

                        default:
                            break;
                    }
                }

                if (lock) {
                    payll.setVisibility(View.VISIBLE);
                    // For paid posts, paytype "1" shows the coin icon, a coin colour and the
                    // charge followed by the per-person coin suffix. Other types show the
                    // red-packet icon, a red colour and ¥ before the charge.
                    if ("1".equals(data.Extra.paytype)) {//金币

                        ivPay.setImageResource(R.drawable.jinbi);
                        pay.setTextColor(Color.parseColor("#FBB11B"));
                        pay.setText(data.Extra.charge + "金币/人");

                    } else {
                        ivPay.setImageResource(R.drawable.hot_hongbao_flag);
                        pay.setTextColor(Color.parseColor("#ef5b45"));
                        pay.setText("¥" + data.Extra.charge);
                    }
                } else {
                    payll.setVisibility(View.GONE);
                }


                if (data.Extra.countInfo != null && data.Extra.countInfo.comment != 0) {
                    tv_comment.setText(data.Extra.countInfo.comment + "");
                } else {
                    tv_comment.setText("评论");
                }
                if (data.Extra.countInfo != null && data.Extra.countInfo.follow != 0) {
                    tv_zan.setText(data.Extra.countInfo.follow + "");
                } else {
                    tv_zan.setText("点赞");
                }

                Map<String, Integer> likeMap = data.Extra.liked;

                if (likeMap != null && likeMap.size() > 0 && likeMap.containsKey(UserManager.getInstance().getUserName())) {
                    praise_btn.setChecked(true);
                    tv_zan.setTextColor(Color.parseColor("#FF6508"));
                } else {
                    praise_btn.setChecked(false);
                    tv_zan.setTextColor(Color.parseColor("#999999"));
                }

                if (data.Dislike != null && data.Dislike.size() > 0 && itemDelInter != null) {
                    img_delete.setVisibility(View.VISIBLE);
                } else {
                    img_delete.setVisibility(View.GONE);
                }
            } catch (Exception e) {

            }
            img_delete.setVisibility(View.GONE);

            ll_transfer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareUrl(data.Title, TextUtils.isEmpty(data.Summary) ? data.Title : data.Summary, data.Url, data.Extra.logo);
                }
            });

            ll_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NewsDetailActivity.start(context, convertHotGroupResultVo(data), true);
                }
            });

            ll_zan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (friendCircleInter != null)
                        friendCircleInter.onPraise(praise_btn, data);
                }
            });

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jumpLink(data);
                }
            });
        }


    }

    /**
     * Card for layout 18: a video cover that plays on tap, a pay badge with a lock over the cover,
     * and the action bar.
     */
    public class FriendVideoHolder {

        TextView tag, name, date, title, content;
        View itemView;
        ImageView img_video;
        View videoll, payll;

        CircleImageView icon;

        RelativeLayout ll_transfer;
        LinearLayout ll_comment;
        RelativeLayout ll_zan;
        TextView tv_transfer, tv_comment, tv_zan;
        PraiseButton praise_btn;
        RelativeLayout img_delete;

        TextView pay;
        ImageView ivPay, iv_shenhezhong;
        ImageView lock;

        public FriendVideoHolder(View view) {
            itemView = view;

            icon = (CircleImageView) view.findViewById(R.id.icon);
            name = (TextView) view.findViewById(R.id.name);
            date = (TextView) view.findViewById(R.id.publishtime);
            title = (TextView) view.findViewById(R.id.title);
            content = (TextView) view.findViewById(R.id.content);

            videoll = view.findViewById(R.id.videoll);

            img_video = (ImageView) view.findViewById(R.id.video_img);
            tag = (TextView) view.findViewById(R.id.tag);

            payll = view.findViewById(R.id.payll);
            ivPay = (ImageView) view.findViewById(R.id.iv_pay);
            pay = (TextView) view.findViewById(R.id.pay);

            lock = (ImageView) view.findViewById(R.id.lock);

            ll_transfer = (RelativeLayout) view.findViewById(R.id.ll_transfer);
            ll_comment = (LinearLayout) view.findViewById(R.id.ll_comment);
            ll_zan = (RelativeLayout) view.findViewById(R.id.ll_zan);

            tv_transfer = (TextView) view.findViewById(R.id.tv_transfer);
            tv_comment = (TextView) view.findViewById(R.id.tv_comment);
            tv_zan = (TextView) view.findViewById(R.id.tv_zan);

            praise_btn = (PraiseButton) view.findViewById(R.id.praise_btn);

            img_delete = (RelativeLayout) view.findViewById(R.id.img_delete);
            iv_shenhezhong = (ImageView) view.findViewById(R.id.iv_shenhezhong);

        }

        public void bind(final ResultBean data) {
            try {
                boolean readZhongcang = false;
                if (!TextUtils.isEmpty(data.Id)) {
                    readZhongcang = BirdManager.getInstance().hasShown(data.Id);
                }

                title.setText(data.Title);
                title.setTextColor(Color.parseColor(readZhongcang ? readStockColor : "#222222"));
                tag.setText(data.DisplayCategory);
                tag.setTextColor(Color.rgb(152, 152, 152));

                if (data.Extra.postStatus == 0) {
                    iv_shenhezhong.setVisibility(View.VISIBLE);
                } else {
                    iv_shenhezhong.setVisibility(View.GONE);
                }

                date.setText(TimeFormatUtil.formatTimeString(data.Pubdate));
                icon.doLoadImage(data.Extra.logo, R.drawable.nim_avatar_default);
                if (!TextUtils.isEmpty(data.Summary)) {
                    content.setVisibility(View.VISIBLE);
                    content.setText(data.Summary);
                    content.setTextColor(Color.parseColor(readZhongcang ? readStockColor : "#222222"));
                } else {
                    content.setVisibility(View.GONE);
                }
                name.setText(data.Extra.name);
                boolean lock = data.isPaid();

                // The video area is made visible on every bind, whether or not a cover URL exists.
                videoll.setVisibility(View.VISIBLE);

                // The paid flag also chooses the loader in setImage, so paid covers go through
                // ImageLoaderManager and free ones through DzhLruCache.
                setImage(data.Extra.cover, img_video, pureColorBitmap, lock);

                // Paid posts show both the price row and the lock over the cover; free posts hide
                // both.
                if (lock) {
                    payll.setVisibility(View.VISIBLE);
                    if ("1".equals(data.Extra.paytype)) {//金币

                        ivPay.setImageResource(R.drawable.jinbi);
                        pay.setText(data.Extra.charge);

                    } else {
                        ivPay.setImageResource(R.drawable.hot_hongbao_flag);
                        pay.setText("¥" + data.Extra.charge);

                    }

                    this.lock.setVisibility(View.VISIBLE);
                } else {
                    payll.setVisibility(View.GONE);
                    this.lock.setVisibility(View.GONE);
                }


                if (data.Extra.countInfo != null && data.Extra.countInfo.comment != 0) {
                    tv_comment.setText(data.Extra.countInfo.comment + "");
                } else {
                    tv_comment.setText("评论");
                }
                if (data.Extra.countInfo != null && data.Extra.countInfo.follow != 0) {
                    tv_zan.setText(data.Extra.countInfo.follow + "");
                } else {
                    tv_zan.setText("点赞");
                }

                Map<String, Integer> likeMap = data.Extra.liked;

                if (likeMap != null && likeMap.size() > 0 && likeMap.containsKey(UserManager.getInstance().getUserName())) {
                    praise_btn.setChecked(true);
                    tv_zan.setTextColor(Color.parseColor("#FF6508"));
                } else {
                    praise_btn.setChecked(false);
                    tv_zan.setTextColor(Color.parseColor("#999999"));
                }

                if (data.Dislike != null && data.Dislike.size() > 0 && itemDelInter != null) {
                    img_delete.setVisibility(View.VISIBLE);
                } else {
                    img_delete.setVisibility(View.GONE);
                }
            } catch (Exception e) {

            }
            img_delete.setVisibility(View.GONE);

            // The play URL is read from Extra.listImageUrl once at bind and captured for the tap;
            // a null Extra gives a null URL.
            final String url = data.Extra != null ? data.Extra.listImageUrl : null;
            videoll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A non-zero vid opens the short-video player, which needs context to be a
                    // BaseActivity; otherwise PlayVideoActivity receives the captured URL as
                    // VIDEO_URL. Any failure, such as a failed cast, is printed and the tap is
                    // ignored.
                    try {
                        if (data.getExtra().vid != 0) {
                            UgsvManager.getInstance((BaseActivity) context).enterShortVideo((BaseActivity) context, data.getExtra().vid + "", -1);
                        } else {
                            Intent intent = new Intent(context, PlayVideoActivity.class);
                            intent.putExtra("VIDEO_URL", url);
                            context.startActivity(intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            ll_transfer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareUrl(data.Title, TextUtils.isEmpty(data.Summary) ? data.Title : data.Summary, data.Url, data.Extra.logo);
                }
            });

            ll_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Comments follow the same vid split as the play button: video posts open the
                    // video comment screen, for a result when a fragment is set, and other posts
                    // open the news detail.
                    if (data.getExtra().vid != 0) {
                        if (fragment != null) {
                            HYQVideoCommentActivity.startActivityForResult(fragment, convertHotGroupResultVo(data), false);
                        } else
                            HYQVideoCommentActivity.startActivity((Activity) context, convertHotGroupResultVo(data), false);
                    } else {
                        NewsDetailActivity.start(context, convertHotGroupResultVo(data), true);
                    }
                }
            });

            ll_zan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (friendCircleInter != null)
                        friendCircleInter.onPraise(praise_btn, data);
                }
            });

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jumpLink(data);
                }
            });
        }


    }

    public class ViewHolder {
        public TextView lastMessage, unread, time, tvName;
        public ImageView zhiboLabe;
        public CircleImageView avatar;
        public ImageView hongbao;
        public ImageView vip_tag;
        public View img_delete;
    }

    /**
     * Extends the SSP advert callback with two keyed group operations and getScrollDirection; the
     * constants name 0, 1 and 2 as unknown, up and down.
     */
    public static interface GroupMoreInterface extends SspPostRequest.AdvertCallback {
        public static final int DIRECTION_UNKNOWN = 0;
        public static final int DIRECTION_UP = 1;
        public static final int DIRECTION_DOWN = 2;

        void getAllGroupDataByKey(String key);

        void removeJiesan(String parentKey, String childKey);

        int getScrollDirection();
    }


    /**
     * Builds a JSON object holding each non-null argument under its own key and reports its text.
     * A tap from jumpLink on an item with Id n1 and a null category sends newsid n1 and an empty
     * groupid, with no category key.
     */
    public void sendStatis(String newsid, String groupid, String category) {
        JSONObject msg = new JSONObject();
        try {
            if (newsid != null) {
                msg.put("newsid", newsid);
            }
            if (groupid != null) {
                msg.put("groupid", groupid);
            }
            if (category != null) {
                msg.put("category", category);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Functions.statisticsUserAction(msg.toString(), 20961);
    }

    /**
     * Single callback for the like button on the friend-circle cards; it gets the tapped button
     * and the row's item.
     */
    public static interface FriendCircleInter {

        void onPraise(View view, ArticleVo.ResultBean data);
    }

    public void setFriendCircleInter(FriendCircleInter friendCircleInter) {
        this.friendCircleInter = friendCircleInter;
    }

}

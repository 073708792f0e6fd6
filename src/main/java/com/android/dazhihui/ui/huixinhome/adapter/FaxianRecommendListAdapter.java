/*
 * Turns a list of HotGroupResultVo items into rows of 29 kinds for a list view, mixing chat
 * groups, news layouts, friend posts, videos and SSP adverts. getItemViewType picks a TYPE_ id for
 * each item, and getView works in three steps: it reads the holder back from a recycled view's
 * tag, or inflates the matching layout and builds a holder, then binds the item. Chat-group rows
 * are bound and wired for clicks inline; adverts go through the inner SSPAdvetHolder; every other
 * kind is bound by its own holder class. After each row is bound, requestAdvertAhead may prefetch
 * the next advert in the scroll direction. The managers, callbacks and shared placeholder bitmap
 * are handed to holders only when the holders are built, so the setters should be called before
 * the list first renders.
 */
package com.android.dazhihui.ui.huixinhome.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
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

import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.AppPreferences;
import com.android.dazhihui.ui.controller.AdvertisementController;
import com.android.dazhihui.ui.huixinhome.adapter.viewholder.AskAnswerHolder;
import com.android.dazhihui.ui.huixinhome.adapter.viewholder.BaoliaoHolder;
import com.android.dazhihui.ui.huixinhome.adapter.viewholder.ExpertViewportHolder;
import com.android.dazhihui.ui.huixinhome.adapter.viewholder.FMHolder;
import com.android.dazhihui.ui.huixinhome.adapter.viewholder.FeeNewsHolder;
import com.android.dazhihui.ui.huixinhome.adapter.viewholder.FriendHolder;
import com.android.dazhihui.ui.huixinhome.adapter.viewholder.FriendShareHolder;
import com.android.dazhihui.ui.huixinhome.adapter.viewholder.FriendVideoHolder;
import com.android.dazhihui.ui.huixinhome.adapter.viewholder.GangGTHolder;
import com.android.dazhihui.ui.huixinhome.adapter.viewholder.HuigouHolder;
import com.android.dazhihui.ui.huixinhome.adapter.viewholder.LiveHolder;
import com.android.dazhihui.ui.huixinhome.adapter.viewholder.LonghuHolder;
import com.android.dazhihui.ui.huixinhome.adapter.viewholder.MsgViewHolder;
import com.android.dazhihui.ui.huixinhome.adapter.viewholder.NewsHolder;
import com.android.dazhihui.ui.huixinhome.adapter.viewholder.ServiceNum1Holder;
import com.android.dazhihui.ui.huixinhome.adapter.viewholder.ServiceNum2Holder;
import com.android.dazhihui.ui.huixinhome.adapter.viewholder.ShortVideoHolder;
import com.android.dazhihui.ui.huixinhome.adapter.viewholder.SpecialTopicHolder;
import com.android.dazhihui.ui.huixinhome.adapter.viewholder.ThreePictureHolder;
import com.android.dazhihui.ui.huixinhome.adapter.viewholder.VedioHolder;
import com.android.dazhihui.ui.huixinhome.adapter.viewholder.ViewHolderSingleStock;
import com.android.dazhihui.ui.huixinhome.adapter.viewholder.XianshouHolder;
import com.android.dazhihui.ui.huixinhome.adapter.viewholder.ZhangtingHolder;
import com.android.dazhihui.ui.huixinhome.adapter.viewholder.ZhiboViewHolder;
import com.android.dazhihui.ui.huixinhome.adapter.viewholder.ZhiyaHolder;
import com.android.dazhihui.ui.huixinhome.adapter.viewholder.ZhongcangHolder;
import com.android.dazhihui.ui.huixinhome.inter.FriendCircleInter;
import com.android.dazhihui.ui.huixinhome.inter.HotGroupItemInter;
import com.android.dazhihui.ui.huixinhome.model.HotGroupResultVo;
import com.android.dazhihui.ui.huixinhome.model.HuiXinLiveStatusVo;
import com.android.dazhihui.ui.model.stock.AdvertVo;
import com.android.dazhihui.ui.model.stock.HotGroupStockManager;
import com.android.dazhihui.ui.model.stock.NewsStockManger;
import com.android.dazhihui.ui.model.stock.SelfStock;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.stock.LoginMainScreen;
import com.android.dazhihui.ui.widget.AutofitImageView;
import com.android.dazhihui.ui.widget.CircleImageView;
import com.android.dazhihui.ui.widget.HotGroupStockView;
import com.android.dazhihui.ui.widget.ProgressTextView;
import com.android.dazhihui.ui.widget.adv.ssp.control.SSPManager;
import com.android.dazhihui.ui.widget.adv.ssp.control.SspPostRequest;
import com.android.dazhihui.ui.widget.image.DzhLruCache;
import com.android.dazhihui.util.CommonUtils;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.GroupSetManager;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.android.dazhihui.util.SAFunctions;
import com.welnonia.bean.QueryResult;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.Util.HtmlTextViewUtil;
import com.tencent.im.activity.IMTeamMessageActivity;
import com.tencent.im.bean.GroupMemberLevelBean;
import com.tencent.im.fragment.IMMessageFragment;
import com.tencent.im.fragment.RecommendFragment;
import com.tencent.im.helper.SessionHelper;
import com.tencent.qcloud.timchat.model.GroupInfo;
import com.tencent.qcloud.timchat.model.GroupProfile;
import com.tencent.qcloud.xiaoshipin.common.bean.TCVideoInfo;
import com.tencent.qcloud.xiaoshipin.common.holder.VideoNewsViewHolder;
import com.tencent.qcloud.xiaoshipin.common.utils.VideoPlayHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FaxianRecommendListAdapter extends BaseAdapter {

    /**
     * Log tag used by getView for its per-call debug line.
     */
    public static final String TAG = "HotGroupListAdapter";

    private Context context;
    /**
     * View-type ids returned by getItemViewType, running from 0 to 28 without gaps. A list view
     * needs every id to be at least 0 and below getViewTypeCount, so any new type must raise that
     * count too.
     */
    public static final int TYPE_GROUP = 0;
    public static final int TYPE_ASK_ANSWER = 1;
    public static final int TYPE_SINGLE_STOCK = 2;
    public static final int TYPE_NEWS = 3;
    public static final int TYPE_THREE_PICTURES = 4;
    public static final int TYPE_EXPERT_VIEWPOINT = 5;
    public static final int TYPE_MSG = 6;
    public static final int TYPE_ZHIBO = 7;
    public static final int TYPE_ADVERT_SSP = 8;
    public static final int TYPE_DONGMI_BAOLIAO = 9;
    public static final int TYPE_LONGHU_BANG = 10;
    public static final int TYPE_UPDOWN_STOP = 11;
    public static final int TYPE_HUIGOU_STOCK = 12;
    public static final int TYPE_XIANSHOU_STOCK = 13;
    public static final int TYPE_ZHIYA_STOCK = 14;
    public static final int TYPE_ZHONGCANG_STOCK = 15;
    public static final int TYPE_FM = 16;
    public static final int TYPE_GGT = 17;
    public static final int TYPE_FRIEND_16 = 18;
    public static final int TYPE_FRIEND_17 = 19;
    public static final int TYPE_FRIEND_18 = 20;
    public static final int TYPE_SHORT_VIDEO = 21;
    public static final int TYPE_FEE_NEWS = 22;
    public static final int TYPE_SPECIAL_TOPIC = 23;
    public static final int TYPE_SERVICE_NUM1 = 24;
    public static final int TYPE_SERVICE_NUM2 = 25;
    public static final int TYPE_LIVE = 26;
    public static final int TYPE_VDEIO = 27;
    public static final int TYPE_VDEIO_NEWS = 28;

    /**
     * Values of HotGroupResultVo.getLayout() for items whose _type is "news". They are not the
     * TYPE_ ids: layout 9 (GGT) maps to type 17, for example. No constant has the value 15, so a
     * layout of 15 falls through to the default and is shown as TYPE_NEWS.
     */
    public static final int LAYOUT_NEWS_NO_PIC = 0;
    public static final int LAYOUT_NEWS_WITH_PIC = 1;
    public static final int LAYOUT_SINGLE_STOCK = 2;
    public static final int LAYOUT_ASK_ANSWER = 3;
    public static final int LAYOUT_THREE_PICTURES = 4;
    public static final int LAYOUT_EXPORT_VIEWPOINT = 5;
    public static final int LAYOUT_DONGMI = 6;
    public static final int LAYOUT_LONGHU = 7;
    public static final int LAYOUT_ZHANGTING = 8;
    public static final int LAYOUT_GGT = 9;
    public static final int LAYOUT_XIANSHOU = 10;
    public static final int LAYOUT_ZHIYA = 11;
    public static final int LAYOUT_HUIGOU = 12;
    public static final int LAYOUT_ZHANGCANG = 13;
    public static final int LAYOUT_FM = 14;
    public static final int LAYOUT_FRIEND_16 = 16;
    public static final int LAYOUT_FRIEND_17 = 17;
    public static final int LAYOUT_FRIEND_18 = 18;
    public static final int LAYOUT_SHORT_VIDEO = 19;
    public static final int LAYOUT_FEE_NEWS = 20;
    public static final int LAYOUT_SPECIAL_TOPIC = 21;
    public static final int LAYOUT_SERVICE_NUM1 = 22;
    public static final int LAYOUT_SERVICE_NUM2 = 23;
    public static final int LAYOUT_LIVE = 24;
    public static final int LAYOUT_VDEIO = 25;
    public static final int LAYOUT_VDEIO_NEWS = 26;

    /**
     * The caller's list, held by reference because the constructors assign it directly. removeItem
     * and removeAdvert change this same list, so the caller sees those removals.
     */
    private ArrayList<HotGroupResultVo> userList;
    /**
     * Handed only to ServiceNum1Holder when that holder is built; changing it later does not reach
     * holders that already exist.
     */
    public AttentionInter attentionInter;
    /**
     * Given only to VideoNewsViewHolder; it stays null when the adapter comes from the
     * two-argument constructor.
     */
    private VideoPlayHelper videoPlayHelper;

    /**
     * Set to convertView at the start of every getView call and replaced with a new inflated row
     * when that is null, so it always holds the row handled most recently. The group-row click
     * listener is attached through it.
     */
    private View view;
    /**
     * Passed to most holders when they are built, and read at click time by the delete button of
     * group rows.
     */
    private HotGroupItemInter itemDelInter;
    /**
     * Holder of the group row handled most recently; it is refreshed from the view tag or rebuilt
     * on every TYPE_GROUP call to getView.
     */
    private ViewHolder viewHolder;
    /**
     * Stock data source given to the news and stock-related holders when they are created.
     */
    NewsStockManger newsStockManger;
    /**
     * Gives the current scroll direction to requestAdvertAhead, serves as the callback for advert
     * requests, and is passed to GroupSetManager when a user joins a group.
     */
    GroupMoreInterface moreGroup;
    private Fragment fragment;

    private HashMap<String, Integer> showAllKeyMap = new HashMap<>();
    /**
     * One placeholder image per adapter, shared with the image-bearing holders and with the advert
     * image loads. At 640 × 220 pixels and 2 bytes per pixel in RGB_565, it takes 281,600 bytes.
     */
    private final Bitmap pureColorBitmap;
    /**
     * Read when friend and video-news rows are bound, not when they are built, so a new value
     * shows on the next getView after a refresh.
     */
    private List<HuiXinLiveStatusVo.DataBean.ResultBean> liveIds;
    /**
     * Member grade lookup passed to the three friend holders on every bind.
     */
    private Map<String, GroupMemberLevelBean> gradesMap;
    /**
     * The adapter's own copy of the live tags. setTagMap replaces its contents, so later changes
     * to the caller's map do not reach it.
     */
    Map<String, String> tagMap = new HashMap<>();
    /**
     * Stock source for group rows. It is passed to the msg and live-room holders when they are
     * built and queried directly when group rows are bound.
     */
    private HotGroupStockManager hotGroupStockManager;

    /**
     * This constructor leaves moreGroup, videoPlayHelper and fragment null. Adverts are then never
     * prefetched, and the video-news and friend holders receive null for those arguments.
     */
    public FaxianRecommendListAdapter(Context c, ArrayList<HotGroupResultVo> user) {
        super();
        context = c;
        userList = user;
        // Both the size and the colour are fixed, so every adapter gets an identical placeholder.
        // The holders and DzhLruCache.displayBitmap show it while a remote image is loading.
        pureColorBitmap = Bitmap.createBitmap(640, 220, Bitmap.Config.RGB_565);
        pureColorBitmap.eraseColor(Color.parseColor("#f3f2f7"));

    }

    /**
     * Supplies the advert and group callback and the video helper, but not a fragment, so the
     * friend holders receive a null fragment.
     */
    public FaxianRecommendListAdapter(Context c, ArrayList<HotGroupResultVo> user, GroupMoreInterface id, VideoPlayHelper videoPlayHelper) {
        super();
        context = c;
        userList = user;
        this.videoPlayHelper = videoPlayHelper;
        moreGroup = id;
        pureColorBitmap = Bitmap.createBitmap(640, 220, Bitmap.Config.RGB_565);
        pureColorBitmap.eraseColor(Color.parseColor("#f3f2f7"));
    }

    /**
     * The full constructor; it is the only one that also sets the fragment given to the three
     * friend holders.
     */
    public FaxianRecommendListAdapter(Context c, ArrayList<HotGroupResultVo> user, GroupMoreInterface id, VideoPlayHelper videoPlayHelper, Fragment fragment) {
        super();
        context = c;
        userList = user;
        this.videoPlayHelper = videoPlayHelper;
        this.fragment = fragment;
        moreGroup = id;
        pureColorBitmap = Bitmap.createBitmap(640, 220, Bitmap.Config.RGB_565);
        pureColorBitmap.eraseColor(Color.parseColor("#f3f2f7"));
    }

    /**
     * The reference is copied into a holder only when that holder is built. Rows inflated before
     * this call keep the earlier value, which is null if nothing was set before.
     */
    public void setStockManger(NewsStockManger newsStockManger) {
        this.newsStockManger = newsStockManger;
    }

    /**
     * This must be set before a group item with subtype 2 or 3 and at least one stock is bound,
     * because that bind calls getStockInfo on this field directly.
     */
    public void setGroupsStockManger(HotGroupStockManager stockManger) {
        hotGroupStockManager = stockManger;
    }

    /**
     * The list is kept by reference, not copied. New ids take effect on rows bound after this
     * call, for example after notifyDataSetChanged.
     */
    public void setLiveIds(List<HuiXinLiveStatusVo.DataBean.ResultBean> liveIds) {
        this.liveIds = liveIds;
    }

    /**
     * Kept by reference and read on each friend-row bind, just like the live ids.
     */
    public void setGrades(Map<String, GroupMemberLevelBean> grades) {
        gradesMap = grades;
    }

    /**
     * Clears the old tags and copies the new entries, so the adapter keeps its own map. A null
     * argument makes putAll throw.
     */
    public void setTagMap(Map<String, String> map) {
        tagMap.clear();
        tagMap.putAll(map);
    }

    /**
     * A null list counts as empty, so the list view asks for no rows.
     */
    @Override
    public int getCount() {
        return userList == null ? 0 : userList.size();
    }

    @Override
    public HotGroupResultVo getItem(int pos) {
        // There is no bounds check; a position outside the list throws from ArrayList.get.
        return userList.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        // Every row reports the same id, 0, so item ids cannot tell rows apart.
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // Equals the 29 TYPE_ ids, 0 through 28; the list view keeps a separate recycling pool for
        // each one.
        return 29;
    }

    @Override
    public int getItemViewType(int position) {
        HotGroupResultVo groupResultVo = getItem(position);
        if (groupResultVo.isAdvert()) {
            return TYPE_ADVERT_SSP;
        }
        // Items with no _type at all are treated as chat groups.
        if (TextUtils.isEmpty(groupResultVo.get_type())) {
            return TYPE_GROUP;
        }
        // Group items must carry a non-null getType(), since it is compared with equals.
        // "AVChatRoom" gives the live-room type 7; "Public" and any other value give the plain
        // group type 0.
        if (groupResultVo.get_type().equals("group")) {
            if (groupResultVo.getType().equals("Public")) {
                return TYPE_GROUP;
            } else if (groupResultVo.getType().equals("AVChatRoom")) {
                return TYPE_ZHIBO;
            } else {
                return TYPE_GROUP;
            }
        } else if (groupResultVo.get_type().equals("msg")) {
            return TYPE_MSG;
        } else if (groupResultVo.get_type().equals("news")) {
            // Both news layouts, with and without a picture, share TYPE_NEWS and one holder, which
            // handles the difference itself.
            int layoutType = groupResultVo.getLayout();
            switch (layoutType) {
                case LAYOUT_NEWS_NO_PIC:
                    return TYPE_NEWS;
                case LAYOUT_NEWS_WITH_PIC:
                    return TYPE_NEWS;
                case LAYOUT_SINGLE_STOCK:
                    return TYPE_SINGLE_STOCK;
                case LAYOUT_THREE_PICTURES:
                    return TYPE_THREE_PICTURES;
                case LAYOUT_ASK_ANSWER:
                    return TYPE_ASK_ANSWER;
                case LAYOUT_EXPORT_VIEWPOINT:
                    return TYPE_EXPERT_VIEWPOINT;
                case LAYOUT_DONGMI:
                    return TYPE_DONGMI_BAOLIAO;
                case LAYOUT_LONGHU:
                    return TYPE_LONGHU_BANG;
                case LAYOUT_ZHANGTING:
                    return TYPE_UPDOWN_STOP;
                case LAYOUT_GGT:
                    return TYPE_GGT;
                case LAYOUT_XIANSHOU:
                    return TYPE_XIANSHOU_STOCK;
                case LAYOUT_ZHIYA:
                    return TYPE_ZHIYA_STOCK;
                case LAYOUT_HUIGOU:
                    return TYPE_HUIGOU_STOCK;
                case LAYOUT_ZHANGCANG:
                    return TYPE_ZHONGCANG_STOCK;
                case LAYOUT_FM:
                    return TYPE_FM;
                case LAYOUT_FRIEND_16:
                    return TYPE_FRIEND_16;
                case LAYOUT_FRIEND_17:
                    return TYPE_FRIEND_17;
                case LAYOUT_FRIEND_18:
                    return TYPE_FRIEND_18;
                case LAYOUT_SHORT_VIDEO:
                    return TYPE_SHORT_VIDEO;
                case LAYOUT_FEE_NEWS:
                    return TYPE_FEE_NEWS;
                case LAYOUT_SPECIAL_TOPIC:
                    return TYPE_SPECIAL_TOPIC;
                case LAYOUT_SERVICE_NUM1:
                    return TYPE_SERVICE_NUM1;
                case LAYOUT_SERVICE_NUM2:
                    return TYPE_SERVICE_NUM2;
                case LAYOUT_LIVE:
                    return TYPE_LIVE;
                case LAYOUT_VDEIO:
                    return TYPE_VDEIO;
                case LAYOUT_VDEIO_NEWS:
                    return TYPE_VDEIO_NEWS;
                // Any layout number not listed here, such as 15 or one above 26, is shown as a
                // plain news row.
                default:
                    return TYPE_NEWS;
            }
        }
        // A _type other than "group", "msg" or "news" also gets the group row.
        return TYPE_GROUP;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup group) {
        Log.d(TAG, "getView()");
        int type = getItemViewType(position);
        // Later steps and the group click listener use this field rather than the parameter.
        // Inflating a new row replaces it.
        this.view = convertView;
        ViewHolderSingleStock singleStockHolder = null;
        ExpertViewportHolder expertViewportHolder = null;
        NewsHolder newsHolder = null;
        ThreePictureHolder threePictureHolder = null;
        AskAnswerHolder askAnswerHolder = null;
        MsgViewHolder msgViewHolder = null;
        ZhiboViewHolder zhiboViewHolder = null;
        SSPAdvetHolder sspAdvetHolder = null;
        BaoliaoHolder baoliaoHolder = null;
        LonghuHolder longhuHolder = null;
        ZhangtingHolder zhantingHolder = null;
        HuigouHolder huigouHolder = null;
        XianshouHolder xianshouHolder = null;
        ZhiyaHolder zhiyaHolder = null;
        ZhongcangHolder zhongcangHolder = null;
        FMHolder fmHolder = null;
        GangGTHolder gangGTHolder = null;
        FriendShareHolder friendShareHolder = null;
        FriendHolder friendHolder = null;
        FriendVideoHolder friendVideoHolder = null;
        ShortVideoHolder shortVideoHolder = null;
        FeeNewsHolder feeNewsHolder = null;
        SpecialTopicHolder specialTopicHolder = null;
        ServiceNum1Holder serviceNum1Holder = null;
        ServiceNum2Holder serviceNum2Holder = null;
        LiveHolder liveHolder = null;
        VedioHolder vedioHolder = null;
        VideoNewsViewHolder videoNewsHolder = null;
        // When there is no view to reuse, every local holder stays null and the next switch fills
        // in the one this type needs.
        if (this.view != null) {
            // 取出复用view上的viewholder
            switch (type) {
                case TYPE_GROUP:
                    viewHolder = (ViewHolder) view.getTag();
                    break;
                case TYPE_SINGLE_STOCK:
                    singleStockHolder = (ViewHolderSingleStock) view.getTag();
                    break;
                case TYPE_EXPERT_VIEWPOINT:
                    expertViewportHolder = (ExpertViewportHolder) view.getTag();
                    break;
                case TYPE_NEWS:
                    newsHolder = (NewsHolder) view.getTag();
                    break;
                case TYPE_THREE_PICTURES:
                    threePictureHolder = (ThreePictureHolder) view.getTag();
                    break;
                case TYPE_ASK_ANSWER:
                    askAnswerHolder = (AskAnswerHolder) view.getTag();
                    break;
                case TYPE_MSG:
                    msgViewHolder = (MsgViewHolder) view.getTag();
                    break;
                case TYPE_ZHIBO:
                    zhiboViewHolder = (ZhiboViewHolder) view.getTag();
                    break;
                case TYPE_ADVERT_SSP:
                    sspAdvetHolder = (SSPAdvetHolder) view.getTag();
                    break;
                case TYPE_DONGMI_BAOLIAO:
                    baoliaoHolder = (BaoliaoHolder) view.getTag();
                    break;
                case TYPE_LONGHU_BANG:
                    longhuHolder = (LonghuHolder) view.getTag();
                    break;
                case TYPE_UPDOWN_STOP:
                    zhantingHolder = (ZhangtingHolder) view.getTag();
                    break;
                case TYPE_HUIGOU_STOCK:
                    huigouHolder = (HuigouHolder) view.getTag();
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
                case TYPE_FRIEND_16:
                    friendShareHolder = (FriendShareHolder) view.getTag();
                    break;
                case TYPE_FRIEND_17:
                    friendHolder = (FriendHolder) view.getTag();
                    break;
                case TYPE_FRIEND_18:
                    friendVideoHolder = (FriendVideoHolder) view.getTag();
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
                case TYPE_SERVICE_NUM1:
                    serviceNum1Holder = (ServiceNum1Holder) view.getTag();
                    break;
                case TYPE_SERVICE_NUM2:
                    serviceNum2Holder = (ServiceNum2Holder) view.getTag();
                    break;
                case TYPE_LIVE:
                    liveHolder = (LiveHolder) view.getTag();
                    break;
                case TYPE_VDEIO:
                    vedioHolder = (VedioHolder) view.getTag();
                    break;
                case TYPE_VDEIO_NEWS:
                    videoNewsHolder = (VideoNewsViewHolder) view.getTag();
                    break;
            }
        }

        // A new layout is inflated only when there is no view to reuse. The holder is stored as
        // its tag, so the reuse step can find it the next time this view comes back.
        switch (type) {
            case TYPE_GROUP:
                if (view == null) {
                    // Rows inflated with a null parent do not get the layout_ attributes of their
                    // root element applied. The later cases pass the list and false, so those
                    // attributes take effect without the row being attached.
                    view = LayoutInflater.from(context).inflate(R.layout.hot_group_item, null);
                    viewHolder = new ViewHolder();
                    viewHolder.tvName = (TextView) view.findViewById(R.id.name);
                    viewHolder.zhiboLabe = (ImageView) view.findViewById(R.id.zhibo_img);
                    viewHolder.avatar = (CircleImageView) view.findViewById(R.id.avatar);
                    viewHolder.lastMessage = (TextView) view.findViewById(R.id.last_message);
                    viewHolder.unread = (TextView) view.findViewById(R.id.unread_num);
                    viewHolder.hongbao = (ImageView) view.findViewById(R.id.hongbao);
                    viewHolder.vip_tag = (ImageView) view.findViewById(R.id.vip_tag);
                    viewHolder.stock_info = (HotGroupStockView) view.findViewById(R.id.stock_info);
                    viewHolder.img_delete = (RelativeLayout) view.findViewById(R.id.img_delete);
                    view.setTag(viewHolder);
                }

                break;
            // The msg and live-room types use the same layout as plain groups, but each has its
            // own holder class. Because their view types differ, the list view never hands one of
            // their rows to another type.
            case TYPE_MSG:
                if (view == null) {
                    view = LayoutInflater.from(context).inflate(R.layout.hot_group_item, null);
                    msgViewHolder = new MsgViewHolder(context, this, view, itemDelInter, hotGroupStockManager);
                    view.setTag(msgViewHolder);
                }
                break;
            case TYPE_ZHIBO:
                if (view == null) {
                    view = LayoutInflater.from(context).inflate(R.layout.hot_group_item, null);
                    zhiboViewHolder = new ZhiboViewHolder(context, this, view, itemDelInter, hotGroupStockManager);
                    view.setTag(zhiboViewHolder);
                }
                break;
            case TYPE_ASK_ANSWER:
                if (view == null) {
                    view = LayoutInflater.from(context).inflate(R.layout.item_ask_answer, null);
                    askAnswerHolder = new AskAnswerHolder(context, this, view, itemDelInter);
                    view.setTag(askAnswerHolder);
                }
                break;
            case TYPE_SINGLE_STOCK:
                if (view == null) {
                    view = LayoutInflater.from(context).inflate(R.layout.item_single_stock, null);
                    singleStockHolder = new ViewHolderSingleStock(context, this, view, itemDelInter, newsStockManger);
                    view.setTag(singleStockHolder);
                }
                break;
            case TYPE_NEWS:
                if (view == null) {
                    view = LayoutInflater.from(context).inflate(R.layout.item_news_hot, null);
                    newsHolder = new NewsHolder(context, this, view, itemDelInter, pureColorBitmap, newsStockManger);
                    view.setTag(newsHolder);
                }
                break;
            case TYPE_THREE_PICTURES:
                if (view == null) {
                    view = LayoutInflater.from(context).inflate(R.layout.item_three_pictures, null);
                    threePictureHolder = new ThreePictureHolder(context, this, view, itemDelInter, pureColorBitmap, newsStockManger);
                    view.setTag(threePictureHolder);
                }
                break;
            case TYPE_EXPERT_VIEWPOINT:
                if (view == null) {
                    view = LayoutInflater.from(context).inflate(R.layout.item_video_item, null);
                    expertViewportHolder = new ExpertViewportHolder(context, this, view, itemDelInter);
                    view.setTag(expertViewportHolder);
                }
                break;
            case TYPE_ADVERT_SSP:
                if (view == null) {
                    // Only the advert holder is built from the view alone; it reaches context and
                    // the placeholder bitmap through the enclosing adapter.
                    view = LayoutInflater.from(context).inflate(R.layout.bird_news_item_layout_ssp, group, false);
                    sspAdvetHolder = new SSPAdvetHolder(view);
                    view.setTag(sspAdvetHolder);
                }
                break;
            case TYPE_DONGMI_BAOLIAO:
                if (view == null) {
                    view = LayoutInflater.from(context).inflate(R.layout.hot_baoliao_item, group, false);
                    baoliaoHolder = new BaoliaoHolder(context, this, view, itemDelInter, newsStockManger);
                    view.setTag(baoliaoHolder);
                }
                break;
            case TYPE_LONGHU_BANG:
                if (view == null) {
                    view = LayoutInflater.from(context).inflate(R.layout.hot_longhu_item, group, false);
                    longhuHolder = new LonghuHolder(context, this, view, itemDelInter, newsStockManger);
                    view.setTag(longhuHolder);
                }
                break;
            case TYPE_UPDOWN_STOP:
                if (view == null) {
                    view = LayoutInflater.from(context).inflate(R.layout.hot_zhangting_item, group, false);
                    zhantingHolder = new ZhangtingHolder(context, this, view, itemDelInter, newsStockManger);
                    view.setTag(zhantingHolder);
                }
                break;
            case TYPE_HUIGOU_STOCK:
                if (view == null) {
                    view = LayoutInflater.from(context).inflate(R.layout.hot_huigou_item, group, false);
                    huigouHolder = new HuigouHolder(context, this, view, itemDelInter, newsStockManger);
                    view.setTag(huigouHolder);
                }
                break;
            case TYPE_XIANSHOU_STOCK:
                if (view == null) {
                    view = LayoutInflater.from(context).inflate(R.layout.hot_xianshou_item, group, false);
                    xianshouHolder = new XianshouHolder(context, this, view, itemDelInter, newsStockManger);
                    view.setTag(xianshouHolder);
                }
                break;
            case TYPE_ZHIYA_STOCK:
                if (view == null) {
                    view = LayoutInflater.from(context).inflate(R.layout.hot_zhiya_item, group, false);
                    zhiyaHolder = new ZhiyaHolder(context, this, view, itemDelInter, newsStockManger);
                    view.setTag(zhiyaHolder);
                }
                break;
            case TYPE_ZHONGCANG_STOCK:
                if (view == null) {
                    view = LayoutInflater.from(context).inflate(R.layout.hot_zhongcang_item, group, false);
                    zhongcangHolder = new ZhongcangHolder(context, this, view, itemDelInter);
                    view.setTag(zhongcangHolder);
                }
                break;
            case TYPE_FM:
                if (view == null) {
                    view = LayoutInflater.from(context).inflate(R.layout.hot_fm_item, group, false);
                    fmHolder = new FMHolder(context, this, view, itemDelInter, pureColorBitmap);
                    view.setTag(fmHolder);
                }
                break;
            case TYPE_GGT:
                if (view == null) {
                    view = LayoutInflater.from(context).inflate(R.layout.hot_ggt_item, group, false);
                    gangGTHolder = new GangGTHolder(context, this, view, itemDelInter, newsStockManger);
                    view.setTag(gangGTHolder);
                }
                break;
            case TYPE_FRIEND_16:
                if (view == null) {
                    view = LayoutInflater.from(context).inflate(R.layout.hot_friend_share, group, false);
                    // The friend holders get friendCircleInter and fragment when they are built,
                    // so both must be set before the first friend row appears.
                    friendShareHolder = new FriendShareHolder(context, this, view, itemDelInter, friendCircleInter, fragment);
                    view.setTag(friendShareHolder);
                }
                break;
            case TYPE_FRIEND_17:
                if (view == null) {
                    view = LayoutInflater.from(context).inflate(R.layout.hot_friend_one, group, false);
                    friendHolder = new FriendHolder(context, this, view, itemDelInter, friendCircleInter, pureColorBitmap, fragment);
                    view.setTag(friendHolder);
                }
                break;
            case TYPE_FRIEND_18:
                if (view == null) {
                    view = LayoutInflater.from(context).inflate(R.layout.hot_friend_video, group, false);
                    friendVideoHolder = new FriendVideoHolder(context, this, view, itemDelInter, friendCircleInter, pureColorBitmap, fragment);
                    view.setTag(friendVideoHolder);
                }
                break;
            case TYPE_SHORT_VIDEO:
                if (view == null) {
                    view = LayoutInflater.from(context).inflate(R.layout.hot_short_video_item, group, false);
                    shortVideoHolder = new ShortVideoHolder(context, this, view, itemDelInter);
                    view.setTag(shortVideoHolder);
                }
                break;
            case TYPE_FEE_NEWS:
                if (view == null) {
                    view = LayoutInflater.from(context).inflate(R.layout.hot_fee_news_item, group, false);
                    feeNewsHolder = new FeeNewsHolder(context, this, view, itemDelInter);
                    view.setTag(feeNewsHolder);
                }
                break;
            case TYPE_SPECIAL_TOPIC:
                if (view == null) {
                    view = LayoutInflater.from(context).inflate(R.layout.hot_special_topic_item, group, false);
                    specialTopicHolder = new SpecialTopicHolder(context, this, view, itemDelInter);
                    view.setTag(specialTopicHolder);
                }
                break;
            case TYPE_SERVICE_NUM1:
                if (view == null) {
                    view = LayoutInflater.from(context).inflate(R.layout.hot_service_num1_item, group, false);
                    serviceNum1Holder = new ServiceNum1Holder(context, this, view, itemDelInter, attentionInter);
                    view.setTag(serviceNum1Holder);
                }
                break;
            case TYPE_SERVICE_NUM2:
                if (view == null) {
                    view = LayoutInflater.from(context).inflate(R.layout.hot_service_num2_item, group, false);
                    serviceNum2Holder = new ServiceNum2Holder(context, this, view, itemDelInter);
                    view.setTag(serviceNum2Holder);
                }
                break;
            case TYPE_LIVE:
                if (view == null) {
                    view = LayoutInflater.from(context).inflate(R.layout.hot_live_item, group, false);
                    // The live and video holders receive neither the delete callback nor a stock
                    // manager.
                    liveHolder = new LiveHolder(context, this, view);
                    view.setTag(liveHolder);
                }
                break;
            case TYPE_VDEIO:
                if (view == null) {
                    view = LayoutInflater.from(context).inflate(R.layout.hot_vedio_item, group, false);
                    vedioHolder = new VedioHolder(context, this, view);
                    view.setTag(vedioHolder);
                }
                break;
            case TYPE_VDEIO_NEWS:
                if (view == null) {
                    view = LayoutInflater.from(context).inflate(R.layout.item_video_news, group, false);
                    // This holder comes from the short-video library and is bound with setData
                    // instead of bind.
                    videoNewsHolder = new VideoNewsViewHolder(context, view, videoPlayHelper);
                    view.setTag(videoNewsHolder);
                }
                break;
        }

        // The same item is read again for binding. Group rows read it once more at click time, by
        // position.
        final HotGroupResultVo data = getItem(position);
        switch (type) {
            case TYPE_GROUP:
                // For subtypes 2 and 3 with at least one stock, the first stock code drives a
                // stock header. If the manager already has a SelfStock for that code, the header
                // replaces the name; otherwise the plain name shows and the stock view is hidden.
                if (data.getSubtype() == 2 || data.getSubtype() == 3) {
                    if (data.getStocks() != null && data.getStocks().size() > 0) {
                        String stockCode = (String) data.getStocks().get(0);
                        viewHolder.stock_info.setManger(hotGroupStockManager);
                        viewHolder.stock_info.setStockCode(stockCode);
                        viewHolder.stock_info.setGroupNameTv(viewHolder.tvName);
                        viewHolder.stock_info.setGroupName(data.getName());
                        SelfStock selfStock = hotGroupStockManager.getStockInfo(stockCode);
                        if (selfStock == null) {
                            viewHolder.tvName.setVisibility(View.VISIBLE);
                            viewHolder.tvName.setText(data.getName());
                            viewHolder.stock_info.setVisibility(View.GONE);
                        } else {
                            viewHolder.tvName.setVisibility(View.GONE);
                            viewHolder.stock_info.setVisibility(View.VISIBLE);
                            viewHolder.stock_info.setStockInfo(selfStock);
                        }
                    } else {
                        viewHolder.stock_info.setVisibility(View.GONE);
                        viewHolder.tvName.setVisibility(View.VISIBLE);
                        viewHolder.tvName.setText(data.getName());
                    }
                } else {
                    // For every other subtype, removePreviou is called on the stock view before it
                    // is hidden, so a recycled row shows only the group name.
                    viewHolder.stock_info.removePreviou();
                    viewHolder.stock_info.setVisibility(View.GONE);
                    viewHolder.tvName.setVisibility(View.VISIBLE);
                    viewHolder.tvName.setText(data.getName());
                }

                // The name text is always set here, even when the stock header is visible and the
                // name view is hidden.
                viewHolder.tvName.setText(data.getName());
                // An empty last message clears the text, so a recycled row does not keep the
                // message of the group it showed before.
                if (!TextUtils.isEmpty(data.getLast_message())) {
                    viewHolder.lastMessage.setText(HtmlTextViewUtil.mansgeHtml2(context, data.getLast_message(), null));
                } else {
                    viewHolder.lastMessage.setText("");
                }
                // A flag of 1 shows the live marker or the red-envelope icon; any other value
                // hides it.
                if (data.av == 1) {
                    viewHolder.zhiboLabe.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.zhiboLabe.setVisibility(View.GONE);
                }
                if (data.redenv == 1) {
                    viewHolder.hongbao.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.hongbao.setVisibility(View.GONE);
                }
                // Groups already opened are shown in the "looked" colours with no badge. For the
                // others the badge shows messages_today, capped at "99+": a count of 150 shows
                // "99+", a count of 7 shows "7", and a count of 0 or less hides the badge again.
                if (RecommendFragment.isHaveLooked(data.getIm_id())) {
                    viewHolder.tvName.setTextColor(context.getResources().getColor(R.color.zixun_title_haslook));
                    viewHolder.lastMessage.setTextColor(context.getResources().getColor(R.color.zixun_title_haslook));
                    viewHolder.unread.setVisibility(View.GONE);
                } else {
                    viewHolder.tvName.setTextColor(context.getResources().getColor(R.color.zixun_title));
                    viewHolder.lastMessage.setTextColor(context.getResources().getColor(R.color.zixun_summary));
                    viewHolder.unread.setBackground(context.getResources().getDrawable(R.drawable.huixin_miandarao_red_bg));
                    viewHolder.unread.setVisibility(View.VISIBLE);
                    if (data.messages_today > 0) {
                        viewHolder.unread.setVisibility(View.VISIBLE);
                        if (data.messages_today > 99) {
                            viewHolder.unread.setText("99+");
                        } else {
                            viewHolder.unread.setText(data.messages_today + "");
                        }
                    } else {
                        viewHolder.unread.setVisibility(View.GONE);
                    }
                }

                // setShape(1) is called on every bind, so a recycled avatar is always set to the
                // same shape.
                viewHolder.avatar.doLoadImage(data.getIcon(), R.drawable.hot_group_default);
                viewHolder.avatar.setShape(1);
                // The delete button is always hidden here, but its listener is still replaced on
                // each bind so that it refers to this row's item.
                final View deleteBtn = viewHolder.img_delete;
                deleteBtn.setVisibility(View.GONE);
                deleteBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View view) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        if (itemDelInter != null) {
                            itemDelInter.onDelOper(deleteBtn, data);
                        }
                    }
                });

                // A user who is not logged in is sent to the login screen and nothing else
                // happens. The item is read by position when the click happens, not from the bound
                // data.
                this.view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        if (!UserManager.getInstance().isLogin()) {
                            Intent intent = new Intent(context, LoginMainScreen.class);
                            context.startActivity(intent);
                            return;
                        }
                        HotGroupResultVo group = getItem(position);
                        String imId = group.getIm_id();
                        String key = group.getKey();
                        // Reports the tap with an empty article id and the category "群" before the
                        // row decides between opening the chat and joining.
                        sendStatis("", imId, "群");
                        GroupProfile profile = GroupInfo.getInstance().getGroupProfile("Public", imId);
                        // A known group profile with a non-zero role counts as joined, and the
                        // chat opens; otherwise the join flow runs. Both paths set the static
                        // IMMessageFragment.groupsource to 20880 and report the group with source
                        // 20880, under event 20917 for opening and 20908 for joining.
                        if (profile != null && profile.getRole() != 0) {
                            // 已加入群，打开聊天窗口
                            IMTeamMessageActivity.start(context, imId,
                                    SessionHelper.getTeamCustomization(imId), null);
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("groupid", imId);
                                jsonObject.put("cardid", "");
                                jsonObject.put("source", 20880);
                                IMMessageFragment.groupsource = 20880;
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            Functions.statisticsUserAction(jsonObject.toString(), 20917);

                        } else {
                            // 加群
                            if (CommonUtils.isFastClick()) {
                                return;
                            }
                            // The context is cast to BaseActivity, so this adapter must be created
                            // with such an activity for the join path to work.
                            new GroupSetManager((BaseActivity) context, imId).checkMoneyAndPublic(key, moreGroup);
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("groupid", imId);
                                jsonObject.put("cardid", "");
                                jsonObject.put("source", 20880);
                                IMMessageFragment.groupsource = 20880;
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            Functions.statisticsUserAction(jsonObject.toString(), 20908);
                        }
                        // Marking the group as looked and then refreshing the list redraws this
                        // row in the grey "looked" style with no badge.
                        RecommendFragment.putHaveLooked(imId);
                        notifyDataSetChanged();
                    }
                });

                break;
            case TYPE_MSG:
                msgViewHolder.bind(data);
                break;
            case TYPE_ZHIBO:
                zhiboViewHolder.bind(data);
                break;
            case TYPE_ADVERT_SSP:
                // Adverts also receive the position, which the holder stores on the item.
                sspAdvetHolder.bind(position, data);
                break;
            case TYPE_ASK_ANSWER:
                askAnswerHolder.bind(data);
                break;
            case TYPE_SINGLE_STOCK:
                singleStockHolder.bind(data);
                break;
            case TYPE_NEWS:
                newsHolder.bind(data);
                break;
            case TYPE_THREE_PICTURES:
                threePictureHolder.bind(data);
                break;
            case TYPE_EXPERT_VIEWPOINT:
                expertViewportHolder.bind(data);
                break;
            case TYPE_DONGMI_BAOLIAO:
                baoliaoHolder.bind(data);
                break;
            case TYPE_LONGHU_BANG:
                longhuHolder.bind(data);
                break;
            case TYPE_UPDOWN_STOP:
                zhantingHolder.bind(data);
                break;
            case TYPE_HUIGOU_STOCK:
                huigouHolder.bind(data);
                break;
            case TYPE_XIANSHOU_STOCK:
                xianshouHolder.bind(data);
                break;
            case TYPE_ZHIYA_STOCK:
                zhiyaHolder.bind(data);
                break;
            case TYPE_ZHONGCANG_STOCK:
                zhongcangHolder.bind(data);
                break;
            case TYPE_FM:
                fmHolder.bind(data);
                break;
            case TYPE_GGT:
                gangGTHolder.bind(data);
                break;
            case TYPE_FRIEND_16:
                // Friend rows are given the live ids and grades at the moment of binding, so they
                // reflect the latest values from the setters.
                friendShareHolder.bind(data, liveIds, gradesMap);
                break;
            case TYPE_FRIEND_17:
                friendHolder.bind(data, liveIds, gradesMap);
                break;
            case TYPE_FRIEND_18:
                friendVideoHolder.bind(data, liveIds, gradesMap);
                break;
            case TYPE_SHORT_VIDEO:
                shortVideoHolder.bind(data);
                break;
            case TYPE_FEE_NEWS:
                feeNewsHolder.bind(data);
                break;
            case TYPE_SPECIAL_TOPIC:
                specialTopicHolder.bind(data);
                break;
            case TYPE_SERVICE_NUM1:
                serviceNum1Holder.bind(data);
                break;
            case TYPE_SERVICE_NUM2:
                serviceNum2Holder.bind(data);
                break;
            case TYPE_LIVE:
                liveHolder.bind(data, tagMap);
                break;
            case TYPE_VDEIO:
                vedioHolder.bind(data);
                break;
            case TYPE_VDEIO_NEWS:
                // The item is converted into a new TCVideoInfo on every bind and passed along with
                // the position, the mode value 2 and the live ids.
                videoNewsHolder.setData(position, generateTCVideoInfo(data), 2, liveIds);
                break;
        }

        // Runs after every row is bound, so scrolling keeps the neighbouring advert slots filled
        // ahead of display.
        requestAdvertAhead(position);
        return view;
    }

    /**
     * Copies the author, title and extra fields into a video model with type 3. The item's
     * getExtra() must not be null, and the comment count is passed on as a string, so a count of
     * 12 becomes "12".
     */
    private TCVideoInfo generateTCVideoInfo(HotGroupResultVo bean) {
        TCVideoInfo tcVideoInfo = new TCVideoInfo();
        QueryResult.ExtraData extraData = bean.getExtra();
        tcVideoInfo.setUid(bean.Author);
        tcVideoInfo.setId(extraData.vid);
        tcVideoInfo.setCoverUrl(extraData.imgUrl);
        tcVideoInfo.setUrl(extraData.url);
        tcVideoInfo.setCommentCount(extraData.comment + "");
        tcVideoInfo.setLikeCount(extraData.love);
        tcVideoInfo.setLoveStatus(extraData.loveStatus);
        tcVideoInfo.setType(3);
        tcVideoInfo.setNickname(extraData.nickname);
        tcVideoInfo.setFollowing(extraData.following);
        tcVideoInfo.setStocksName(extraData.stock_name);
        tcVideoInfo.setDuration(extraData.duration);
        tcVideoInfo.setTitle(bean.Title);
        tcVideoInfo.setLogo(extraData.logo);
        tcVideoInfo.setViews(extraData.views);
        return tcVideoInfo;
    }

    /**
     * 预请求广告
     */
    private void requestAdvertAhead(int position) {
        // An adapter built with the two-argument constructor has no moreGroup, so no advert is
        // prefetched.
        if (moreGroup == null) {
            return;
        }
        // Direction DOWN looks at the item just before this position and UP at the item just after
        // it; DIRECTION_UNKNOWN does nothing. With DOWN at position 5, item 4 is checked; position
        // 0 has no item before it and is skipped. A request is sent only when that item is an
        // advert and getCachedAdvert returns null for its code.
        int direction = moreGroup.getScrollDirection();
        if (direction == GroupMoreInterface.DIRECTION_DOWN) {
            int forwardPosition = position - 1;
            if (forwardPosition > -1) {
                HotGroupResultVo bean = getItem(forwardPosition);
                if (bean.isAdvert() && SSPManager.getInstance().getCachedAdvert(bean.getAdvertCode()) == null) {
                    //请求广告
                    SSPManager.getInstance().requestAdvert(bean.getAdvertCode(), moreGroup);
                }
            }
        } else if (direction == GroupMoreInterface.DIRECTION_UP) {
            int backPosition = position + 1;
            if (backPosition < getCount()) {
                HotGroupResultVo bean = getItem(backPosition);
                if (bean.isAdvert() && SSPManager.getInstance().getCachedAdvert(bean.getAdvertCode()) == null) {
                    //请求广告
                    SSPManager.getInstance().requestAdvert(bean.getAdvertCode(), moreGroup);
                }
            }
        }
    }

    /**
     * Holds one advert row. It listens to touches on the whole row and to clicks on both the row
     * and its close button, and uses the adapter's context, placeholder bitmap and removeAdvert.
     * The item it was bound to last is what the touch, click and logo callbacks act on.
     */
    public class SSPAdvetHolder implements View.OnClickListener, View.OnTouchListener {
        public static final int AHEAD_POSITION = 1;//提前1个位置
        private View itemView;
        private RelativeLayout content;
        private View divideLine;
        private LinearLayout right;
        private ImageView rightImg;
        private LinearLayout top;
        private TextView title;
        private TextView ad;
        private LinearLayout center;
        private AutofitImageView image;
        private RelativeLayout close;
        /**
         * Replaced on every bind. The logo callback compares against it by identity to tell
         * whether the holder has since been reused for another advert.
         */
        private HotGroupResultVo bean;
        private ImageView ad_logo;
        private LinearLayout sspDownload;
        private TextView downloadTitle;
        private ProgressTextView progressTextView;

        public HotGroupResultVo getBean() {
            return bean;
        }

        /**
         * A single onClick serves both the row and the close button and tells them apart by view
         * id. The touch listener only records coordinates, so clicks still go through.
         */
        public SSPAdvetHolder(View ssp) {
            this.itemView = ssp;
            content = (RelativeLayout) ssp.findViewById(R.id.content);
            divideLine = ssp.findViewById(R.id.divide_line);
            right = (LinearLayout) ssp.findViewById(R.id.right);
            rightImg = (ImageView) ssp.findViewById(R.id.rightImg);
            top = (LinearLayout) ssp.findViewById(R.id.top);
            title = (TextView) ssp.findViewById(R.id.title);
            ad = (TextView) ssp.findViewById(R.id.ad);
            center = (LinearLayout) ssp.findViewById(R.id.center);
            image = (AutofitImageView) ssp.findViewById(R.id.image);
            close = (RelativeLayout) ssp.findViewById(R.id.img_delete);
            ad_logo = (ImageView) ssp.findViewById(R.id.ad_logo);
            sspDownload = (LinearLayout) ssp.findViewById(R.id.ssp_download);
            downloadTitle = (TextView) ssp.findViewById(R.id.download_title);
            progressTextView = (ProgressTextView) ssp.findViewById(R.id.tv_download_progress);
            ssp.setOnTouchListener(this);
            ssp.setOnClickListener(this);
            close.setOnClickListener(this);
        }

        /**
         * Stores the position on the item, attaches the cached advert data to it (null if none is
         * cached yet), and uses only the first entry of the advert list.
         */
        public void bind(int currentRequestPosition, HotGroupResultVo advert) {
            this.bean = advert;
            Functions.Log("SSP_AD", "hotGroupListAdapter position:" + currentRequestPosition);
            advert.setAdapterPosition(currentRequestPosition);
            AdvertVo.AdvertData advData = SSPManager.getInstance().getCachedAdvert(advert.getAdvertCode());
            advert.setAdvertData(advData);
            AdvertVo.AdvItem item = null;
            if (advData != null && advData.advList != null && advData.advList.size() > 0) {
                item = advData.advList.get(0);
            }
            // The style comes from the material: material_type 1 gives style 1 with image_url.
            // Type 2 gives style 2 with logo_url when image_url is empty, and style 1 with
            // image_url otherwise. Any other type leaves style 0 and url null. Example: type 2,
            // empty image_url and a logo_url set gives a right-hand thumbnail.
            int style = 0;//0:无图;1:中间大图;2:右边缩略图
            int downloadStyle = 0;
            String title = null;
            String url = null;
            String ad_logo = null;
            if (item != null) {
                // Entries that are not SSP, or that lack native material, leave both title and url
                // null, so the row's content is hidden below.
                if (item.ssp && item.sspAdvertData != null && item.sspAdvertData.native_material != null) {
                    title = item.sspAdvertData.native_material.title;
                    //下载类广告
                    downloadStyle = (item.sspAdvertData.native_material.interaction_type == 3
                            || item.sspAdvertData.native_material.interaction_type == 4) ? 1 : 0;
                    if (item.sspAdvertData.native_material.material_type == 1) {
                        style = 1;
                        url = item.sspAdvertData.native_material.image_url;
                    } else if (item.sspAdvertData.native_material.material_type == 2) {
                        if (TextUtils.isEmpty(item.sspAdvertData.native_material.image_url)) {
                            style = 2;
                            url = item.sspAdvertData.native_material.logo_url;
                        } else {
                            style = 1;
                            url = item.sspAdvertData.native_material.image_url;
                        }
                    }
                    ad_logo = item.sspAdvertData.native_material.ad_logo;
                }
            }

            // With neither text nor image, the content and divider are hidden but the row stays in
            // the list, which is the state before the advert data is cached.
            if (TextUtils.isEmpty(title) && TextUtils.isEmpty(url)) {
                content.setVisibility(View.GONE);
                divideLine.setVisibility(View.GONE);
            } else {
                // The line limits are reset first because style 2 forces two lines, and a recycled
                // holder would otherwise keep that limit.
                this.title.setMinLines(0);
                this.title.setMaxLines(Integer.MAX_VALUE);
                content.setVisibility(View.VISIBLE);
                divideLine.setVisibility(View.VISIBLE);
                // Without an image url both image areas are hidden and only the title can show.
                if (TextUtils.isEmpty(url)) {
                    right.setVisibility(View.GONE);
                    center.setVisibility(View.GONE);
                } else {
                    if (style == 1) {
                        right.setVisibility(View.GONE);
                        center.setVisibility(View.VISIBLE);
                        DzhLruCache.getInstance(context).displayBitmap(url,
                                image, pureColorBitmap, null, 0, 0);
                    } else if (style == 2) {
                        // The right-hand thumbnail sits beside a title fixed at two lines. Its
                        // size is recomputed before the load, so it follows the current screen
                        // width.
                        this.title.setLines(2);
                        center.setVisibility(View.GONE);
                        right.setVisibility(View.VISIBLE);
                        resetRightImage();
                        DzhLruCache.getInstance(context).displayBitmap(url,
                                rightImg, pureColorBitmap, null, 0, 0);
                    }
                }
                if (TextUtils.isEmpty(title)) {
                    top.setVisibility(View.GONE);
                    this.title.setVisibility(View.GONE);
                    sspDownload.setVisibility(View.GONE);
                } else {
                    // The download bar replaces the title only for big-image download adverts. A
                    // download advert with a thumbnail keeps the normal title.
                    if (downloadStyle != 0 && style == 1) {
                        //带下载按钮的类型
                        top.setVisibility(View.GONE);
                        this.title.setVisibility(View.GONE);
                        sspDownload.setVisibility(View.VISIBLE);
                        // item is never null here: a non-empty title can only come from a non-null
                        // item.
                        progressTextView.initAds(item.sspAdvertData);
                        downloadTitle.setText(title);
                    } else {
                        sspDownload.setVisibility(View.GONE);
                        top.setVisibility(View.VISIBLE);
                        this.title.setVisibility(View.VISIBLE);
                        this.title.setText(title);
                    }
                }
                // advData is non-null here, because reaching this branch needs a title or url, and
                // those come only from an item in advData. Close types "1", "2" and "3" show the
                // close button; any other value, including "4" to "6", hides it.
                String closetype = advData.closetype;
                if (!TextUtils.isEmpty(closetype) && (closetype.equals("1") || closetype.equals("2") || closetype.equals("3"))) {
                    close.setVisibility(View.VISIBLE);
                } else {
                    close.setVisibility(View.GONE);
                }
                // Starts with the text label and switches to the logo image only after it loads,
                // so a missing or failed logo leaves the label showing.
                this.ad_logo.setVisibility(View.GONE);
                ad.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(ad_logo)) {
                    // The callback can arrive after the holder has been rebound to another advert,
                    // so the logo is applied only while the bound item is still the same object.
                    final HotGroupResultVo boundBean = advert;
                    DzhLruCache.getInstance(context).displayBitmap(ad_logo,
                            this.ad_logo, null, new DzhLruCache.LoadCallback() {
                                @Override
                                public void loadOver(String s, byte[] data) {
                                    Bitmap bitmap = null;
                                    if (data != null) {
                                        bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                                    }
                                    if (bitmap != null && SSPAdvetHolder.this.bean == boundBean) {
                                        ad.setVisibility(View.GONE);
                                        SSPAdvetHolder.this.ad_logo.setVisibility(View.VISIBLE);
                                        SSPAdvetHolder.this.ad_logo.setImageBitmap(bitmap);
                                    }
                                }
                            }, 0, 0);
                }

            }
        }


        /**
         * Width is a third of the screen width minus 34 dp, and height keeps a 228:150 ratio. On a
         * 1080-pixel screen where dip2px(34) gives 102, w = (1080 − 102) / 3 = 326 and h = 326 ×
         * 150 / 228 = 214 after integer division. The params are reset only when the size changes,
         * and the scale type is set only when there were no params before.
         */
        private void resetRightImage() {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rightImg.getLayoutParams();
            int w = (context.getResources().getDisplayMetrics().widthPixels - Functions.dip2px(context, 34)) / 3;
            int h = w * 150 / 228;
            if (params == null) {
                params = new LinearLayout.LayoutParams(w, h);
                rightImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                rightImg.setLayoutParams(params);
            } else if (params.height != h || params.width != w) {
                params.height = h;
                params.width = w;
                rightImg.setLayoutParams(params);
            }
        }

        /**
         * On touch-down, stores the row's size and the touch point on the bound item; onClick
         * later passes them to SSPManager.onAdClick. Returning false lets the row's click listener
         * still fire.
         */
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                HotGroupResultVo vo = getBean();
                vo.width = itemView.getWidth();
                vo.height = itemView.getHeight();
                vo.downX = (int) motionEvent.getX();
                vo.downY = (int) motionEvent.getY();
                Log.i("SSP_AD", "onTouch x:" + vo.downX + ", y:" + vo.downY);
            }
            return false;
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            // Close types 2 and 5 mark the advert closed in the in-memory map of
            // AdvertisementController; every other number marks it in AppPreferences. The key
            // joins vs and pcode. If closetype does not parse, the exception is printed and the
            // row is still removed.
            if (v.getId() == R.id.img_delete) {
                try {
                    AdvertVo.AdvertData advertData = bean.getAdvertData();
                    int type = Integer.parseInt(advertData.closetype);
                    String cacheKey = advertData.vs + advertData.pcode;
                    if (type == 2 || type == 5) {
                        AdvertisementController.getInstance().closedAdvertMap.put(cacheKey, true);
                    } else {
                        AppPreferences.getInstance().markAdvertClosed(cacheKey);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                removeAdvert(bean, content);
                return;
            }

            // Taps with no bound item, no advert data, an empty list or a null first entry do
            // nothing. This includes taps before the data was cached.
            AdvertVo.AdvertData advData = bean != null ? bean.getAdvertData() : null;
            if (advData == null) return;
            if (advData.advList == null || advData.advList.size() == 0) return;
            AdvertVo.AdvItem item = advData.advList.get(0);
            if (item == null) return;
            String adClickJPCountId = item.countid;
            // Both statistics calls run before the click is handed on: SSP entries with data go to
            // SSPManager along with the recorded touch, and others jump to callurl.
            SAFunctions.getInstance().statisticsContentClick("广告", advData.pcode, "发现页");
            Functions.statisticsAdClickAction(advData, item);
            if (item.ssp) {
                if (item.sspAdvertData != null) {
                    SSPManager.getInstance().onAdClick(item.sspAdvertData, adClickJPCountId, context,
                            bean.width, bean.height, bean.downX, bean.downY);
                }
            } else {
                LinkageJumpUtil.gotoPageAdv(item.callurl, context, adClickJPCountId, null);
            }
            // After the click, close type 5 hides the advert in memory, and 4 or 6 hides it
            // through AppPreferences; both remove the row. Other types leave the advert in place,
            // and an unparsable type is only printed.
            try {
                int type = Integer.parseInt(advData.closetype);
                String cacheKey = advData.vs + advData.pcode;
                if (type == 5) {
                    //标记为退出即关闭
                    AdvertisementController.getInstance().closedAdvertMap.put(cacheKey, true);
                    removeAdvert(bean, content);
                } else if (type == 4 || type == 6) {
                    //标记为永久关闭
                    AppPreferences.getInstance().markAdvertClosed(cacheKey);
                    removeAdvert(bean, content);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * ArrayList.remove(Object) matches with equals and removes only the first match. The list is
     * refreshed only if something was actually removed.
     */
    public void removeItem(HotGroupResultVo bean) {
        if (userList.remove(bean)) {
            notifyDataSetChanged();
        }
    }

    /**
     * Flags the item as closed before removing it and refreshes the list even when the item was
     * not in it.
     */
    private void removeAdvert(@NonNull HotGroupResultVo advert, @NonNull View adView) {
        advert.setClose(true);
        userList.remove(advert);
        notifyDataSetChanged();
    }

    /**
     * Null arguments are left out of the JSON, while empty strings are kept. The group tap sends
     * {"newsid":"","groupid":<id>,"category":"群"} under event 20961.
     */
    public void sendStatis(String articleId, String groupId, String category) {
        JSONObject jsonObject = new JSONObject();
        try {
            if (articleId != null) {
                jsonObject.put("newsid", articleId);
            }
            if (groupId != null) {
                jsonObject.put("groupid", groupId);
            }
            if (category != null) {
                jsonObject.put("category", category);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Functions.statisticsUserAction(jsonObject.toString(), 20961);
    }

    /**
     * View references for a plain group row, found once on inflation and stored as the row's tag.
     */
    public class ViewHolder {
        public TextView tvName;
        public ImageView zhiboLabe;
        public CircleImageView avatar;
        public TextView lastMessage;
        public TextView unread;
        public ImageView hongbao;
        public ImageView vip_tag;
        public HotGroupStockView stock_info;
        public RelativeLayout img_delete;
    }

    /**
     * Callback given to ServiceNum1Holder when it is built.
     */
    public interface AttentionInter {
        void attention(View v, HotGroupResultVo data, String postion);
    }

    /**
     * It extends AdvertCallback so that the same object can be passed to SSPManager.requestAdvert.
     * getScrollDirection must return one of the three constants below; any other value makes
     * requestAdvertAhead do nothing.
     */
    public interface GroupMoreInterface extends SspPostRequest.AdvertCallback {
        void removeJiesan(String imId, String preKey);

        void getAllGroupDataByKey(String key);

        int DIRECTION_UNKNOWN = 0;
        int DIRECTION_UP = 1;
        int DIRECTION_DOWN = 2;

        int getScrollDirection();
    }

    /**
     * Must be set before the first service-number row of type 1 is inflated, since that holder
     * copies the reference.
     */
    public void setAttentionInter(AttentionInter attention) {
        attentionInter = attention;
    }

    /**
     * Holders copy this reference when they are built, while group-row delete clicks read it at
     * click time.
     */
    public void setItemDelInter(HotGroupItemInter item) {
        itemDelInter = item;
    }

    /**
     * Given to the three friend holders when they are built.
     */
    private FriendCircleInter friendCircleInter;

    /**
     * Must be called before the first friend row is inflated for those holders to receive it.
     */
    public void setFriendCircleInter(FriendCircleInter inter) {
        friendCircleInter = inter;
    }

}

/*
 * Feeds a ListView that shows one of two streams, picked by ContentType2: discussion comments held
 * as JsonPLItem (TaoLun) or feed posts held as HotGroupResultVo (HuiYouShuo). getCount,
 * getItemViewType and getView branch on the current stream, and getView then binds one of a
 * placeholder row, a recommended or threaded comment row, an ESP or SSP advert row, or a feed
 * holder. Comment rows hand taps to a SubfloorClickListener and remember the touched row in
 * mFloorView, which updateZan later reads to raise that row's like count. Author taps may send a
 * lookup packet whose reply arrives in handleResponse and opens a profile or a browser page. The
 * hot and like counts set from outside decide which rows are recommended, where section headings
 * appear and where inSertData puts a new comment.
 */
package com.android.dazhihui.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketWriter;
import com.android.dazhihui.network.packet.ProtocolPacket;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponseListener2;
import com.android.dazhihui.network.packet.ResponsePacket;
import com.android.dazhihui.storage.database.MarketDataBase;
import com.android.dazhihui.ui.huixinhome.HuiYouShuoDataManager;
import com.android.dazhihui.ui.huixinhome.adapter.AttentionListAdapter;
import com.android.dazhihui.ui.huixinhome.adapter.viewholder.BaseHuiYouShuoHolder;
import com.android.dazhihui.ui.huixinhome.adapter.viewholder.FriendHolder;
import com.android.dazhihui.ui.huixinhome.adapter.viewholder.FriendShareHolder;
import com.android.dazhihui.ui.huixinhome.adapter.viewholder.FriendVideoHolder;
import com.android.dazhihui.ui.huixinhome.inter.FriendCircleInter;
import com.android.dazhihui.ui.huixinhome.model.HotGroupResultVo;
import com.android.dazhihui.ui.model.stock.JsonMyTalkItem;
import com.android.dazhihui.ui.model.stock.JsonPLItem;
import com.android.dazhihui.ui.screen.AdvertBaseActivity;
import com.android.dazhihui.ui.screen.BrowserActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.stock.BBSMyStatementActivity;
import com.android.dazhihui.ui.screen.stock.CommentRequests;
import com.android.dazhihui.ui.screen.stock.FragmentBBS;
import com.android.dazhihui.ui.screen.stock.LoginMainScreen;
import com.android.dazhihui.ui.widget.adv.AdvertView;
import com.android.dazhihui.ui.widget.adv.ESPBaseAdvert;
import com.android.dazhihui.ui.widget.adv.ESPGubaListAdvert;
import com.android.dazhihui.ui.widget.adv.RedPointManager;
import com.android.dazhihui.ui.widget.adv.SSPBaseAdvert;
import com.android.dazhihui.ui.widget.adv.SSPGubaListAdvert;
import com.android.dazhihui.ui.widget.adv.ssp.control.SSPManager;
import com.android.dazhihui.ui.widget.image.ImageLoaderManager;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.GroupGradeManager;
import com.android.dazhihui.util.GroupSetManager;
import com.android.dazhihui.util.ImageUtil;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.android.dazhihui.util.zip.CryptUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.activity.HuixinPersonalHomePageActivity;
import com.tencent.im.activity.IMTeamMessageActivity;
import com.tencent.im.fragment.IMMessageFragment;
import com.tencent.im.helper.SessionHelper;
import com.tencent.qcloud.timchat.model.GroupInfo;
import com.tencent.qcloud.timchat.model.GroupProfile;
import com.tencent.qcloud.xiaoshipin.common.holder.VideoNewsViewHolder;
import com.tencent.qcloud.xiaoshipin.common.utils.VideoPlayHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The adapter registers itself as the listener of its own profile lookup packet, so handleResponse
 * below receives that reply; as an AdvertView.AdvertFilter it lets every advert code through.
 */
public class CommentListAdapter extends BaseAdapter implements ResponseListener2, AdvertView.AdvertFilter {
    public static final int HIDE_FLOOR_START = 2;
    /**
     * When true, feed rows are styled with the white scheme regardless of the app setting, and the
     * flag is handed to each feed holder when that holder is created.
     */
    private boolean alwaysWhiteLookFace;
    /**
     * The stream currently shown; getCount, isEmpty, getItemViewType and getView all branch on it,
     * and a null value makes getCount return 0 and getItemViewType return 0 after logging an
     * error.
     */
    private ContentType2 content;
    /**
     * The feed list is the caller's own list object, assigned in the constructor, so removals made
     * here by removeItem or by a video row's remove callback change the caller's data as well.
     */
    private final List<HotGroupResultVo> huiYouShuoDataList;
    /**
     * Discussion rows in order: the first mHotNumbers entries are recommended rows bound with the
     * compact layout, the next mLikeNumbers form the section under the hot heading, and the rest
     * form the latest section.
     */
    private final List<JsonPLItem> mCommentDataList;
    /**
     * Collects the advert views created for ESP rows, one per inflated advert layout, so
     * removeAdvert can unregister them from the hosting activity.
     */
    private List<ESPGubaListAdvert> espAdHolders;
    private FragmentBBS mFragment;
    private Activity mContext;
    private LayoutInflater mInflater;
    /**
     * Handed to each feed holder in its constructor, so it must be set before feed rows are first
     * inflated for those holders to receive it.
     */
    private com.android.dazhihui.ui.huixinhome.inter.FriendCircleInter friendCircleInter;
    /**
     * Number of leading recommended rows; isBZTJType treats positions below it as view type 0, and
     * the row at this index receives a section heading.
     */
    private int mHotNumbers;
    /**
     * Number of rows after the recommended ones that form the hot section; added to mHotNumbers it
     * gives the index where new comments are inserted and where the latest heading goes.
     */
    private int mLikeNumbers;
    /**
     * Colour scheme applied by both comment binders; changeLookFace replaces it and rebinds every
     * row.
     */
    private ColorScheme mLookFace;
    /**
     * Height in pixels of the reply/like popup, read once from the dip55 dimension; it also sets
     * how far above the tapped view the popup is drawn.
     */
    private int mDip55;
    /**
     * Today's date as yyyy-MM-dd, fixed when the adapter is built; comment times starting with it
     * are shown with a today prefix and only the hour and minute.
     */
    private String mCurrentTime;
    /**
     * Created on the first openPopWindow call and reused afterwards; its two menu listeners read
     * the click fields below, so they act on the comment tapped last.
     */
    private PopupWindow mShowWindow;
    private TextView mMenuZan;
    private TextView mMenuReply;
    private SubfloorClickListener mSubfloorClickListener;
    /**
     * Set at the start of each openPopWindow call, even when no popup ends up shown, and read by
     * the popup's reply and like handlers.
     */
    private String mClickFloorId;
    private JsonPLItem mClickFloorItem;
    /**
     * Row view of the comment last tapped for an action or a like; updateZan reads its tags or
     * child views to raise the like count and then clears it, so each like updates at most one
     * row.
     */
    private View mFloorView;
    private Toast mToast;
    /**
     * Latest profile lookup request; handleResponse identifies the reply by protocol id 2972
     * rather than by comparing it with this field.
     */
    private ProtocolPacket tencentIdRequest;
    /**
     * Avatar policy read from the database at construction; with value 1 avatars load only when
     * NetworkManager reports login type 1, and with any other value they load on every bind.
     */
    private int showAvatarType;
    /**
     * Author link of the last tapped name or avatar; it is the page opened whenever no profile id
     * can be resolved, both after login and in handleResponse.
     */
    private String clickHomeUrl;
    private List<SSPGubaListAdvert> sspAdHolders;
    /**
     * Per advert code, whether that advert last reported a shown state; rebinding a recycled
     * advert row restores its visibility from here, and codes never stored read as false.
     */
    private SparseBooleanArray array;
    private TranslateAnimation showAnim;
    private TranslateAnimation hideAnim;
    /**
     * Per advert code, whether the slide-in animation has already run, so each code animates at
     * most once for the life of the adapter.
     */
    private SparseBooleanArray animationEnd;
    /**
     * Stream selected at construction; content starts equal to it.
     */
    private ContentType2 defaultContent;
    private VideoPlayHelper videoPlayHelper;
    private MarketDataBase mdb;
    /**
     * One drawable of a fixed light colour shared by every FriendHolder and FriendVideoHolder this
     * adapter creates.
     */
    private final Drawable pureColorDrawable;

    /**
     * Kept as the tag of ESP advert rows; getView checks a recycled row's tag for this class
     * before reusing it, and the binder writes the advert code into position.
     */
    public static class EspAdHolder {
        ESPGubaListAdvert advert;
        public int position;
    }

    /**
     * Tag of SSP advert rows, checked the same way as EspAdHolder when feed rows are recycled.
     */
    public class SspAdHolder {
        SSPGubaListAdvert advert;
        public int position;
    }

    /**
     * Finds the child with {@code id} when it is of {@code type}; otherwise a detached view of that
     * type stands in, so binding a row whose layout lacks the part does not fail.
     */
    private static <T extends View> T findOr(View root, int id, Class<T> type) {
        View v = root.findViewById(id);
        // isInstance is false for null, so both a missing id and a view of another class fall
        // through to standIn.
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        return standIn(root, type);
    }

    /**
     * Only the exact classes TextView, ImageView and LinearLayout get instances of their own kind;
     * any other type gets a plain View, so the final cast succeeds only when type is View or one
     * of those three. The new view has no parent and is never added to root.
     */
    private static <T extends View> T standIn(View root, Class<T> type) {
        android.content.Context c = root.getContext();
        View v;
        if (type == TextView.class) {
            v = new TextView(c);
        } else if (type == ImageView.class) {
            v = new ImageView(c);
        } else if (type == LinearLayout.class) {
            v = new LinearLayout(c);
        } else {
            v = new View(c);
        }
        return type.cast(v);
    }

    /** The parts of a recommended-section row (view type 0); kept under tag floor_viewgroup. */
    static class FloorViewHolder {
        /**
         * Row root; the recommended binder sets its background per colour scheme.
         */
        final View viewGroup;
        final View bz;
        final TextView cap;
        final View clickArea;
        final View clickComment;
        final View clickView;
        final View clickZan;
        final TextView commentMenu;
        final TextView content;
        final TextView dateBztj;
        final View divider;
        final View divider1;
        final View divider2;
        final View hg;
        final View lvl;
        final ImageView moreBbsImage;
        final TextView moreBbsText;
        final View moreBztj;
        final TextView name;
        final View threeMenu;
        final TextView title;
        final ImageView userIcon;
        final View userIconV;
        final ImageView userStar;
        final TextView viewMenu;
        final ImageView zanImage;
        final TextView zanMenu;

        FloorViewHolder(View view) {
            viewGroup = view;
            bz = findOr(view, R.id.floor_bz, View.class);
            cap = findOr(view, R.id.floor_cap, TextView.class);
            clickArea = findOr(view, R.id.floor_click_area, View.class);
            clickComment = findOr(view, R.id.comment_menu_rl, View.class);
            clickView = findOr(view, R.id.layout_click, View.class);
            clickZan = findOr(view, R.id.ll_zan, View.class);
            commentMenu = findOr(view, R.id.tv_comment_zan, TextView.class);
            content = findOr(view, R.id.floor_content, TextView.class);
            dateBztj = findOr(view, R.id.floor_date_bztj, TextView.class);
            divider = findOr(view, R.id.divider, View.class);
            divider1 = findOr(view, R.id.divider1, View.class);
            divider2 = findOr(view, R.id.divider2, View.class);
            hg = findOr(view, R.id.floor_hg, View.class);
            lvl = findOr(view, R.id.floor_lvl, View.class);
            moreBbsImage = standIn(view, ImageView.class);
            moreBbsText = standIn(view, TextView.class);
            moreBztj = standIn(view, View.class);
            name = findOr(view, R.id.floor_name, TextView.class);
            threeMenu = standIn(view, View.class);
            title = standIn(view, TextView.class);
            userIcon = findOr(view, R.id.floor_user_icon, ImageView.class);
            userIconV = findOr(view, R.id.floor_user_icon_v, View.class);
            userStar = findOr(view, R.id.user_star, ImageView.class);
            viewMenu = standIn(view, TextView.class);
            zanImage = findOr(view, R.id.menu_image_zan, ImageView.class);
            zanMenu = findOr(view, R.id.menu_zan, TextView.class);
            // Storing the holder on the row lets setCommentListItemViewData reuse it when the
            // ListView recycles this row, so the lookups above run once per inflated view.
            view.setTag(R.id.floor_viewgroup, this);
        }
    }

    /** The parts of a comment row with replies under it; kept under tag floor_viewgroup. */
    static class FloorCommentViewHolder {
        final View bz;
        final TextView cap;
        final TextView chartFromInfo;
        final View commentTop;
        final TextView content;
        final TextView date;
        final View fromChartDivider;
        final ImageView fromChartIconOne;
        final ImageView fromChartIconTwo;
        final View fromChartLayout;
        final TextView fromChartTextOne;
        final View hg;
        final TextView hotCommentTag;
        final View hotCommentTagLayout;
        final ImageView hotTagImage;
        final View listDivider;
        final View lvl;
        final TextView myBbsKc;
        final TextView name;
        final View threeMenu;
        final ImageView userIcon;
        final View userIconV;
        final ImageView userStar;
        final TextView zan;
        final ImageView zanIcon;

        FloorCommentViewHolder(View view) {
            bz = findOr(view, R.id.floor_bz, View.class);
            cap = findOr(view, R.id.floor_cap, TextView.class);
            chartFromInfo = findOr(view, R.id.from_tv, TextView.class);
            commentTop = findOr(view, R.id.comment_top, View.class);
            content = findOr(view, R.id.floor_content, TextView.class);
            date = findOr(view, R.id.floor_date, TextView.class);
            fromChartDivider = standIn(view, View.class);
            fromChartIconOne = standIn(view, ImageView.class);
            fromChartIconTwo = standIn(view, ImageView.class);
            fromChartLayout = findOr(view, R.id.from_ll, View.class);
            fromChartTextOne = standIn(view, TextView.class);
            hg = findOr(view, R.id.floor_hg, View.class);
            hotCommentTag = standIn(view, TextView.class);
            hotCommentTagLayout = standIn(view, View.class);
            hotTagImage = standIn(view, ImageView.class);
            listDivider = findOr(view, R.id.divider, View.class);
            lvl = findOr(view, R.id.floor_lvl, View.class);
            myBbsKc = standIn(view, TextView.class);
            name = findOr(view, R.id.floor_name, TextView.class);
            threeMenu = standIn(view, View.class);
            userIcon = findOr(view, R.id.floor_user_icon, ImageView.class);
            userIconV = findOr(view, R.id.floor_user_icon_v, View.class);
            userStar = findOr(view, R.id.user_star, ImageView.class);
            zan = findOr(view, R.id.floor_zan, TextView.class);
            zanIcon = findOr(view, R.id.floor_zan_iv, ImageView.class);
            // Same tag key as FloorViewHolder; the two never meet on one view because their rows
            // have distinct view types, 0 and 1, and ListView recycles views only within a type.
            view.setTag(R.id.floor_viewgroup, this);
        }
    }

    /**
     * Callbacks for comment rows. This adapter calls onFloorActionClick with true from the comment
     * button and false from the row body, onFloorReplyClick from the popup's reply item,
     * onMoreClick from the recommended section's more control, and onSubFloorReply with liked true
     * to like a comment; the same listener is also passed on to each reply list.
     */
    public interface SubfloorClickListener {
        void onFloorActionClick(JsonPLItem jsonPLItem, Boolean showKeyboard);

        void onFloorLikeClick(String opid, JsonPLItem jsonPLItem);

        void onFloorReplyClick(JsonPLItem jsonPLItem);

        void onMoreClick();

        void onSubFloorReply(String opid, boolean liked, JsonPLItem jsonPLItem, JsonPLItem.UtilsItem utilsItem);

        void onSubReplyClick(JsonPLItem.UtilsItem utilsItem, List<JsonPLItem.UtilsItem> list);
    }

    public interface MyTalkClickListener {
        void onMyTalkClick(JsonMyTalkItem jsonMyTalkItem);

        void onMyTalkReply(String opid, boolean liked, JsonMyTalkItem jsonMyTalkItem, JsonMyTalkItem.ReplyItem replyItem);
    }

    /**
     * State shown by the single placeholder row when a stream has no data; each stream keeps its
     * own state.
     */
    public enum LoadState {
        Empty,
        Loading,
        Error
    }

    public enum ContentType2 {
        HuiYouShuo,
        TaoLun
    }

    /**
     * Accepts every advert, whatever its code.
     */
    @Override
    public boolean filter(int pcode, AdvertView advertView) {
        return true;
    }

    /**
     * The fragment must be attached when the adapter is built, since its activity supplies the
     * context, inflater and resources used right away below.
     */
    public CommentListAdapter(FragmentBBS fragment, List<HotGroupResultVo> dataList, VideoPlayHelper videoPlayHelper) {
        this.mCommentDataList = new ArrayList<>();
        this.mHotNumbers = 0;
        this.mLikeNumbers = 0;
        this.mLookFace = ColorScheme.BLACK;
        this.mdb = MarketDataBase.getInstance();
        this.showAvatarType = 0;
        this.clickHomeUrl = null;
        this.array = new SparseBooleanArray();
        this.animationEnd = new SparseBooleanArray();
        this.defaultContent = ContentType2.TaoLun;
        this.content = this.defaultContent;
        this.huiYouShuoState = LoadState.Loading;
        this.taoLunState = LoadState.Loading;
        this.sspAdHolders = new ArrayList<>();
        this.espAdHolders = new ArrayList<>();
        this.mContext = fragment.getActivity();
        this.huiYouShuoDataList = dataList;
        this.mFragment = fragment;
        this.videoPlayHelper = videoPlayHelper;
        this.mInflater = LayoutInflater.from(fragment.getActivity());
        // Matches the leading part of otime so a startsWith test can tell today's comments apart;
        // the binders then slice otime at fixed character positions.
        this.mCurrentTime = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        this.mDip55 = this.mContext.getResources().getDimensionPixelOffset(R.dimen.dip55);
        // Stored as an int under show_user_avatar_by_wifi; a missing entry reads as 0, which loads
        // avatars on every bind.
        this.showAvatarType = this.mdb.getIntOrDefault("show_user_avatar_by_wifi", 0);
        // Type 1 is Animation.RELATIVE_TO_SELF, so the row starts one full height of itself above
        // its place (y = -1.0) and slides down to 0 over 500 ms when an advert first reports
        // shown.
        this.showAnim = new TranslateAnimation(1, 0.0f, 1, 0.0f, 1, -1.0f, 1, 0.0f);
        this.showAnim.setDuration(500);
        this.hideAnim = new TranslateAnimation(1, 0.0f, 1, 0.0f, 1, 1.0f, 1, 0.0f);
        this.hideAnim.setDuration(1500);
        this.pureColorDrawable = new ColorDrawable(Color.parseColor("#f3f2f7"));
    }

    /**
     * Switching streams rebinds everything, because count, view types and the placeholder state
     * all depend on content.
     */
    public void setContent(ContentType2 type) {
        this.content = type;
        notifyDataSetChanged();
    }

    public ContentType2 getContent() {
        return this.content;
    }

    private LoadState huiYouShuoState;
    private LoadState taoLunState;

    /**
     * Each stream keeps its own state; the list refreshes only when the changed stream is the one
     * on screen, since only that stream's placeholder row is visible.
     */
    public void setHuiYouShuoState(LoadState loadState) {
        this.huiYouShuoState = loadState;
        if (getContent() == ContentType2.HuiYouShuo) {
            notifyDataSetChanged();
        }
    }

    public void setTaoLunState(LoadState loadState) {
        this.taoLunState = loadState;
        if (getContent() == ContentType2.TaoLun) {
            notifyDataSetChanged();
        }
    }

    /**
     * Removes by equals; no refresh happens when the item was not present.
     */
    public void removeItem(HotGroupResultVo item) {
        if (this.huiYouShuoDataList.remove(item)) {
            notifyDataSetChanged();
        }
    }

    public void setAlwaysWhiteLookFace(boolean alwaysWhiteLookFace) {
        this.alwaysWhiteLookFace = alwaysWhiteLookFace;
    }

    /**
     * Copies each new item into hotItem's replies, starting at index 2 and keeping their order:
     * three items land at indices 2, 3 and 4 and push the former index 2 onward. The replies list
     * must already hold at least two entries, or List.add throws IndexOutOfBoundsException.
     */
    public void setHideData(ArrayList<JsonPLItem> data, JsonPLItem hotItem) {
        List<JsonPLItem.UtilsItem> remarks = hotItem.getRemarks();
        for (int index = 0; index < data.size(); index++) {
            JsonPLItem item = (JsonPLItem) data.get(index);
            remarks.add(index + 2, new JsonPLItem.UtilsItem(item.getId(), item.getIp(), item.getContent(), item.getOtime(), item.getGood(), item.getMac(), item.getFloor()));
        }
        // indexOf uses equals; when hotItem is not in the discussion list its replies still change
        // but no rebind is requested.
        int pos = this.mCommentDataList.indexOf(hotItem);
        if (pos >= 0) {
            notifyDataSetChanged();
        }
    }

    /**
     * Appends after existing rows without removing duplicates; a fresh list starts with clearData.
     */
    public void setCommentData(ArrayList<JsonPLItem> data) {
        this.mCommentDataList.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Puts a new comment at the head of the latest section. With 3 recommended and 2 hot rows it
     * goes to index 5; when the list holds fewer than 5 rows it is not added and nothing
     * refreshes.
     */
    public void inSertData(JsonPLItem data) {
        if (this.mCommentDataList.size() >= this.mHotNumbers + this.mLikeNumbers) {
            this.mCommentDataList.add(this.mHotNumbers + this.mLikeNumbers, data);
            notifyDataSetChanged();
        }
    }

    public void setSubFloorClickListener(SubfloorClickListener listener) {
        this.mSubfloorClickListener = listener;
    }

    /**
     * No refresh here; the new count takes effect at the next rebind, and it also shifts where
     * inSertData inserts and where headings appear.
     */
    public void setHotDataNumbers(int dataNumbers) {
        this.mHotNumbers = dataNumbers;
    }

    /**
     * As with setHotDataNumbers, layout changes only from the next rebind.
     */
    public void setLikeDataNumbers(int dataNumbers) {
        this.mLikeNumbers = dataNumbers;
    }

    /**
     * Empties only the discussion list; the hot and like counts keep their values until set again.
     */
    public void clearData() {
        this.mCommentDataList.clear();
        notifyDataSetChanged();
    }

    /**
     * Shows the reply/like popup above the tapped part of a threaded row. The view's default tag
     * must be the row's JsonPLItem, which setCommentListItemViewDataWithSubFloor puts on both
     * commentTop and content.
     */
    private void openPopWindow(View view) {
        this.mClickFloorItem = (JsonPLItem) view.getTag();
        this.mClickFloorId = this.mClickFloorItem.getId();
        // When the comment's mac matches this device's mac, no popup appears, though the click
        // fields above have already been updated.
        if (!AppSettings2.getScreenInfo().getMacAddress().equals(this.mClickFloorItem.getMac())) {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            this.mFloorView = view;
            if (this.mShowWindow == null) {
                View contentView = LayoutInflater.from(this.mContext).inflate(R.layout.comment_dialog, null);
                this.mMenuReply = (TextView) contentView.findViewById(R.id.reply_comment);
                this.mMenuZan = (TextView) contentView.findViewById(R.id.zan_comment);
                // Built once: width is half the screen and height mDip55, and the listeners read
                // the adapter's fields rather than this call's view, so later taps reuse them.
                this.mShowWindow = new PopupWindow(contentView);
                this.mShowWindow.setWidth(AppSettings2.getScreenInfo().getWidth() / 2);
                this.mShowWindow.setHeight(this.mDip55);
                this.mShowWindow.setFocusable(true);
                this.mShowWindow.setTouchable(true);
                this.mShowWindow.setOutsideTouchable(true);
                // A non-null background, even an empty BitmapDrawable, is what lets outside taps
                // dismiss a PopupWindow on older Android releases.
                this.mShowWindow.setBackgroundDrawable(new BitmapDrawable());
                this.mMenuReply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        // The popup is dismissed before the listener reacts, so it is gone when
                        // the reply input opens.
                        CommentListAdapter.this.mShowWindow.dismiss();
                        if (CommentListAdapter.this.mSubfloorClickListener != null) {
                            CommentListAdapter.this.mSubfloorClickListener.onFloorReplyClick(CommentListAdapter.this.mClickFloorItem);
                        }
                    }
                });
                this.mMenuZan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        CommentListAdapter.this.mShowWindow.dismiss();
                        if (CommentListAdapter.this.mFloorView != null) {
                            // Reads the count TextView that the threaded binder stored under
                            // tag_first on commentTop and content; a selected count means this
                            // comment is already liked, so only a toast appears, and without that
                            // tag the like request is sent anyway.
                            TextView numTextView = (TextView) CommentListAdapter.this.mFloorView.getTag(R.id.tag_first);
                            if (numTextView == null || !numTextView.isSelected()) {
                                CommentListAdapter.this.mSubfloorClickListener.onSubFloorReply(CommentListAdapter.this.mClickFloorId, true, CommentListAdapter.this.mClickFloorItem, null);
                                return;
                            } else {
                                CommentListAdapter.this.showToast("已赞");
                                return;
                            }
                        }
                    }
                });
            }
            // Centres the popup horizontally over the view and puts its bottom at the view's top:
            // for a view at x 100 and width 200 with a 540-pixel popup, x is 100 + 100 - 270 =
            // -70, and y is the view's top minus mDip55.
            this.mShowWindow.showAtLocation(view, Gravity.NO_GRAVITY, (location[0] + (view.getWidth() / 2)) - (this.mShowWindow.getWidth() / 2), location[1] - this.mShowWindow.getHeight());
        }
    }

    /**
     * Raises the like count on the row stored in mFloorView and clears that field, so repeated
     * calls do nothing until another row is tapped. Threaded rows are recognised by their count
     * TextView under tag_first; recommended rows lack that tag and are updated through their child
     * views.
     */
    public void updateZan() {
        if (this.mFloorView != null) {
            TextView numTextView = (TextView) this.mFloorView.getTag(R.id.tag_first);
            ImageView zanIcon = (ImageView) this.mFloorView.getTag(R.id.tag_second);
            if (numTextView != null) {
                // Parses the shown text and adds one, so a count showing 12 becomes 13, and marks
                // count and icon selected so the popup then reports the comment as liked.
                numTextView.setText("" + (Integer.valueOf(numTextView.getText().toString()).intValue() + 1));
                numTextView.setSelected(true);
                if (zanIcon != null) {
                    zanIcon.setSelected(true);
                }
                this.mFloorView = null;
                return;
            }
            // Recommended rows: floor_click_area must be a LinearLayout, since this cast is
            // checked at run time.
            LinearLayout clickZan = (LinearLayout) this.mFloorView.findViewById(R.id.floor_click_area);
            TextView zan = (TextView) this.mFloorView.findViewById(R.id.menu_zan);
            ImageView zanImage = (ImageView) this.mFloorView.findViewById(R.id.menu_image_zan);
            if (clickZan == null || zan == null || zanImage == null) {
                this.mFloorView = null;
                return;
            }
            JsonPLItem tag = (JsonPLItem) clickZan.getTag();
            if (tag == null) {
                this.mFloorView = null;
            } else if (tag.getId() == null) {
                this.mFloorView = null;
            } else if (CommentRequests.likedMap.get(tag.getId()) == null || !CommentRequests.likedMap.get(tag.getId()).booleanValue()) {
                this.mFloorView = null;
            } else {
                zanImage.setSelected(true);
                try {
                    // Updates the model as well as the text, so a later rebind keeps the new
                    // count: good 7 becomes 8. A non-numeric good throws NumberFormatException,
                    // which is caught, leaving model and text unchanged.
                    tag.setGood(Integer.toString(Integer.parseInt(tag.getGood()) + 1));
                    if (zan != null) {
                        zan.setText(tag.getGood());
                        zan.setTextColor(Color.parseColor("#ff8208"));
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                this.mFloorView = null;
            }
        }
    }

    /**
     * Binds a recommended row (view type 0) and returns the same view. The item is stored as the
     * tag of each clickable part, so listeners read the current item on each tap even after the
     * row is recycled for another comment.
     */
    private View setCommentListItemViewData(ViewGroup viewGroup, JsonPLItem data, int position) {
        FloorViewHolder mCommentListViewHolder;
        View view = viewGroup;
        Object holderObject = view.getTag(R.id.floor_viewgroup);
        if (holderObject != null) {
            mCommentListViewHolder = (FloorViewHolder) holderObject;
        } else {
            mCommentListViewHolder = new FloorViewHolder(view);
        }
        JsonPLItem dataLike = data;
        mCommentListViewHolder.content.setTag(dataLike);
        mCommentListViewHolder.name.setTag(dataLike);
        mCommentListViewHolder.title.setTag(dataLike);
        mCommentListViewHolder.clickArea.setTag(dataLike);
        // The default tag holds the comment id while the holder lives under the floor_viewgroup
        // key, so the two do not overwrite each other.
        view.setTag(data.getId());
        Resources resources = this.mContext.getResources();
        // The same set of views is coloured in both branches, so a recycled row does not keep the
        // previous scheme's colours.
        if (this.mLookFace == ColorScheme.WHITE) {
            mCommentListViewHolder.title.setTextColor(resources.getColor(R.color.theme_white_bbs_title_text));
            mCommentListViewHolder.content.setTextColor(resources.getColor(R.color.theme_white_bbs_content_text));
            mCommentListViewHolder.moreBbsText.setTextColor(resources.getColor(R.color.theme_white_market_list_label_name));
            mCommentListViewHolder.moreBztj.setBackgroundResource(R.drawable.theme_white_more_bztj_bg);
            mCommentListViewHolder.moreBbsImage.setImageDrawable(ImageUtil.getFilterDrawable(this.mContext, R.drawable.more_bztj_im_normal, resources.getColor(R.color.theme_white_market_list_label_name)));
            mCommentListViewHolder.viewGroup.setBackgroundResource(R.drawable.theme_white_more_bztj_bg);
            mCommentListViewHolder.divider.setBackgroundColor(resources.getColor(R.color.theme_white_bbs_divider_line));
            mCommentListViewHolder.name.setTextColor(resources.getColor(R.color.theme_white_bbs_user_name));
            mCommentListViewHolder.divider1.setBackgroundColor(resources.getColor(R.color.theme_white_bbs_divider_line));
            mCommentListViewHolder.divider2.setBackgroundColor(resources.getColor(R.color.theme_white_bbs_divider_line));
            mCommentListViewHolder.cap.setBackgroundResource(R.drawable.theme_white_guh_cap_bg);
            mCommentListViewHolder.cap.setTextColor(resources.getColor(R.color.theme_white_bbs_user_name));
        } else {
            mCommentListViewHolder.title.setTextColor(resources.getColor(R.color.theme_black_bbs_title_text));
            mCommentListViewHolder.content.setTextColor(resources.getColor(R.color.theme_black_bbs_content_text));
            mCommentListViewHolder.moreBbsText.setTextColor(resources.getColor(R.color.theme_black_market_list_label_name));
            mCommentListViewHolder.moreBztj.setBackgroundResource(R.drawable.theme_black_more_bztj_bg);
            mCommentListViewHolder.moreBbsImage.setImageResource(R.drawable.more_bztj_im);
            mCommentListViewHolder.viewGroup.setBackgroundResource(R.drawable.theme_black_more_bztj_bg);
            mCommentListViewHolder.divider.setBackgroundColor(resources.getColor(R.color.theme_black_bbs_divider_line));
            mCommentListViewHolder.name.setTextColor(resources.getColor(R.color.theme_black_bbs_user_name));
            mCommentListViewHolder.divider1.setBackgroundColor(resources.getColor(R.color.theme_black_bbs_divider_line));
            mCommentListViewHolder.divider2.setBackgroundColor(resources.getColor(R.color.theme_black_bbs_divider_line));
            mCommentListViewHolder.cap.setBackgroundResource(R.drawable.theme_black_guh_cap_bg);
            mCommentListViewHolder.cap.setTextColor(resources.getColor(R.color.theme_black_bbs_content_text));
        }
        mCommentListViewHolder.userIcon.setVisibility(View.VISIBLE);
        mCommentListViewHolder.userIcon.setTag(R.id.tag_first, dataLike);
        // Avatars load unless showAvatarType is 1; with 1 they load only for login type 1.
        if (this.showAvatarType != 1 || NetworkManager.getInstance().getLoginType() == 1) {
            ImageLoaderManager.getInstance().displayImage(data.getAvatar(), mCommentListViewHolder.userIcon, R.drawable.nim_avatar_default);
        }
        // Author type 1 opens the author link through goNextUrl and type 2 through gotoPageAdv;
        // other types get no avatar listener here.
        if ("1".equals(data.getAuthortype()) || "2".equals(data.getAuthortype())) {
            mCommentListViewHolder.userIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    JsonPLItem tag = (JsonPLItem) v.getTag(R.id.tag_first);
                    if (tag.getAuthortype() != null && !tag.getAuthortype().isEmpty() && !"0".equals(tag.getAuthortype())) {
                        if ("1".equals(tag.getAuthortype())) {
                            LinkageJumpUtil.goNextUrl(CommentListAdapter.this.mContext, null, tag.getAuthorlink(), null);
                        } else if ("2".equals(tag.getAuthortype())) {
                            LinkageJumpUtil.gotoPageAdv(tag.getAuthorlink(), CommentListAdapter.this.mContext, null, null);
                        }
                    }
                }
            });
        }
        // The more control sits only under the last recommended row: with mHotNumbers 3 that is
        // position 2, and with no recommended rows it stays hidden.
        if (this.mHotNumbers == 0 || position != this.mHotNumbers - 1) {
            mCommentListViewHolder.moreBztj.setVisibility(View.GONE);
        } else {
            mCommentListViewHolder.moreBztj.setVisibility(View.VISIBLE);
            mCommentListViewHolder.moreBztj.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    if (CommentListAdapter.this.mSubfloorClickListener != null) {
                        CommentListAdapter.this.mSubfloorClickListener.onMoreClick();
                    }
                }
            });
        }
        mCommentListViewHolder.name.setText(data.getIp());
        if (data.getCap() == null || data.getCap().isEmpty()) {
            mCommentListViewHolder.cap.setVisibility(View.GONE);
        } else {
            mCommentListViewHolder.cap.setText(data.getCap());
            mCommentListViewHolder.cap.setVisibility(View.VISIBLE);
        }
        JsonPLItem jsonPLItem = data;
        String date = jsonPLItem.getOtime();
        // otime is read at fixed offsets and must be empty or at least 16 characters: for today,
        // characters 11 to 16 give hh:mm after the today prefix; otherwise characters 5 to 16 give
        // MM-dd hh:mm. An empty otime leaves the text the row already had.
        if (date.startsWith(this.mCurrentTime)) {
            mCommentListViewHolder.dateBztj.setText("今日 " + date.subSequence(11, 16));
        } else if (!"".equals(date)) {
            mCommentListViewHolder.dateBztj.setText(date.subSequence(5, 16));
        }
        if (data.getTitle() == null || data.getTitle().isEmpty()) {
            mCommentListViewHolder.title.setVisibility(View.GONE);
        } else {
            mCommentListViewHolder.title.setText(data.getTitle());
            mCommentListViewHolder.title.setVisibility(View.VISIBLE);
        }
        if (data.getContent() == null || data.getContent().isEmpty()) {
            mCommentListViewHolder.content.setVisibility(View.GONE);
        } else {
            mCommentListViewHolder.content.setText(data.getContent());
            mCommentListViewHolder.content.setVisibility(View.VISIBLE);
        }
        // Calltype null, empty or 0 marks an ordinary comment that shows reply, like and read
        // counters; calltype 1 or 2 hides them, and its taps open callurl instead. Reply, good and
        // view must be non-null here, as equals is called on them.
        if (data.getCalltype() == null || data.getCalltype().isEmpty() || "0".equals(data.getCalltype())) {
            mCommentListViewHolder.threeMenu.setVisibility(View.VISIBLE);
            mCommentListViewHolder.commentMenu.setText(data.getReply());
            if (!data.getReply().equals("0")) {
                mCommentListViewHolder.commentMenu.setTextColor(Color.parseColor("#ff8208"));
            } else {
                mCommentListViewHolder.commentMenu.setTextColor(Color.parseColor("#757575"));
            }
            mCommentListViewHolder.zanMenu.setText(data.getGood());
            if (!data.getGood().equals("0")) {
                mCommentListViewHolder.zanMenu.setTextColor(Color.parseColor("#ff8208"));
            } else {
                mCommentListViewHolder.zanMenu.setTextColor(Color.parseColor("#757575"));
            }
            // A nonzero read count is wrapped in bold orange HTML that Html.fromHtml renders; zero
            // stays plain.
            String viewString = "阅读  " + data.getView();
            if (!data.getView().equals("0")) {
                viewString = "阅读  <font color='#ff8208'><b>" + data.getView() + "</b></font>";
            }
            mCommentListViewHolder.viewMenu.setText(Html.fromHtml(viewString));
            mCommentListViewHolder.clickComment.setTag(data);
            mCommentListViewHolder.clickZan.setTag(data);
            mCommentListViewHolder.clickView.setTag(data);
            // Reset first, then set from likedMap, so the heart reflects this comment rather than
            // the row's previous one; clickZan relies on this selected state to refuse a second
            // like.
            mCommentListViewHolder.zanImage.setSelected(false);
            if (!(CommentRequests.likedMap.get(data.getId()) == null || !CommentRequests.likedMap.get(data.getId()).booleanValue())) {
                mCommentListViewHolder.zanImage.setSelected(true);
            }
            // Comment button: an ordinary comment opens its action view with the keyboard (true)
            // and records this row in mFloorView; link comments jump to callurl through goNextUrl
            // for type 1 or gotoPageAdv for type 2.
            mCommentListViewHolder.clickComment.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    Functions.statisticsUserAction("", 20072);
                    JsonPLItem tag = (JsonPLItem) v.getTag();
                    if (tag.getCalltype() == null || tag.getCalltype().isEmpty() || "0".equals(tag.getCalltype())) {
                        if (CommentListAdapter.this.mSubfloorClickListener != null) {
                            CommentListAdapter.this.mFloorView = viewGroup;
                            CommentListAdapter.this.mSubfloorClickListener.onFloorActionClick(tag, Boolean.valueOf(true));
                        }
                    } else if ("1".equals(tag.getCalltype())) {
                        LinkageJumpUtil.goNextUrl(CommentListAdapter.this.mContext, null, tag.getCallurl(), null);
                    } else if ("2".equals(tag.getCalltype())) {
                        LinkageJumpUtil.gotoPageAdv(tag.getCallurl(), CommentListAdapter.this.mContext, null, null);
                    }
                }
            });
            // Final copies let the like listener reach this row's holder and root after the method
            // returns.
            final FloorViewHolder floorViewHolder = mCommentListViewHolder;
            final ViewGroup viewGroup2 = viewGroup;
            mCommentListViewHolder.clickZan.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    Functions.statisticsUserAction("", 20073);
                    // A selected heart means the comment is liked, so only a toast appears;
                    // otherwise the row is recorded for updateZan and the listener is asked to
                    // like the comment id.
                    if (floorViewHolder.zanImage.isSelected()) {
                        CommentListAdapter.this.showToast("已赞");
                    } else if (CommentListAdapter.this.mSubfloorClickListener != null) {
                        JsonPLItem tag = (JsonPLItem) v.getTag();
                        CommentListAdapter.this.mFloorView = viewGroup2;
                        CommentListAdapter.this.mSubfloorClickListener.onSubFloorReply(tag.getId(), true, tag, null);
                    }
                }
            });
            // Tapping the read area behaves like the comment button but passes false, opening the
            // action without the keyboard.
            mCommentListViewHolder.clickView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    Functions.statisticsUserAction("", 20071);
                    JsonPLItem tag = (JsonPLItem) v.getTag();
                    if (tag.getCalltype() == null || tag.getCalltype().isEmpty() || "0".equals(tag.getCalltype())) {
                        if (CommentListAdapter.this.mSubfloorClickListener != null) {
                            CommentListAdapter.this.mFloorView = viewGroup;
                            CommentListAdapter.this.mSubfloorClickListener.onFloorActionClick(tag, Boolean.valueOf(false));
                        }
                    } else if ("1".equals(tag.getCalltype())) {
                        LinkageJumpUtil.goNextUrl(CommentListAdapter.this.mContext, null, tag.getCallurl(), null);
                    } else if ("2".equals(tag.getCalltype())) {
                        LinkageJumpUtil.gotoPageAdv(tag.getCallurl(), CommentListAdapter.this.mContext, null, null);
                    }
                }
            });
        } else {
            mCommentListViewHolder.threeMenu.setVisibility(View.GONE);
        }
        // The underline is cleared first so a recycled row loses the previous author's underline;
        // it is added again below only for linked authors.
        mCommentListViewHolder.name.setPaintFlags(mCommentListViewHolder.name.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
        if ("1".equals(data.getAuthortype()) || "2".equals(data.getAuthortype())) {
            // setFlags replaces all paint flags with the underline flag, which is why
            // anti-aliasing is switched back on in the next step.
            mCommentListViewHolder.name.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            mCommentListViewHolder.name.getPaint().setAntiAlias(true);
            mCommentListViewHolder.name.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    JsonPLItem tag = (JsonPLItem) v.getTag();
                    if (tag.getAuthortype() != null && !tag.getAuthortype().isEmpty() && !"0".equals(tag.getAuthortype())) {
                        if ("1".equals(tag.getAuthortype())) {
                            LinkageJumpUtil.goNextUrl(CommentListAdapter.this.mContext, null, tag.getAuthorlink(), null);
                        } else if ("2".equals(tag.getAuthortype())) {
                            LinkageJumpUtil.gotoPageAdv(tag.getAuthorlink(), CommentListAdapter.this.mContext, null, null);
                        }
                    }
                }
            });
        }
        // Body taps follow the same rules as the read area and send the same statistics code.
        mCommentListViewHolder.clickArea.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                Functions.statisticsUserAction("", 20071);
                JsonPLItem tag = (JsonPLItem) v.getTag();
                if (tag.getCalltype() == null || tag.getCalltype().isEmpty() || "0".equals(tag.getCalltype())) {
                    if (CommentListAdapter.this.mSubfloorClickListener != null) {
                        CommentListAdapter.this.mFloorView = viewGroup;
                        CommentListAdapter.this.mSubfloorClickListener.onFloorActionClick(tag, Boolean.valueOf(false));
                    }
                } else if ("1".equals(tag.getCalltype())) {
                    LinkageJumpUtil.goNextUrl(CommentListAdapter.this.mContext, null, tag.getCallurl(), null);
                } else if ("2".equals(tag.getCalltype())) {
                    LinkageJumpUtil.gotoPageAdv(tag.getCallurl(), CommentListAdapter.this.mContext, null, null);
                }
            }
        });
        // Badges come from attr: a star resource of 0 hides the star; BZ equal to 1 shows bz and
        // hides hg, BZ equal to 2 shows hg and hides bz, and any other BZ hides both. lvl is
        // hidden only when attr is absent.
        if (data.attr != null) {
            mCommentListViewHolder.userIconV.setVisibility(View.GONE);
            int star = GroupGradeManager.getStartResource(data.attr.star);
            if (star == 0) {
                mCommentListViewHolder.userStar.setVisibility(View.GONE);
            } else {
                mCommentListViewHolder.userStar.setVisibility(View.VISIBLE);
                mCommentListViewHolder.userStar.setImageResource(star);
            }
            if (TextUtils.isEmpty(data.attr.BZ) || !data.attr.BZ.equals("1")) {
                if (TextUtils.isEmpty(data.attr.BZ) || !data.attr.BZ.equals("2")) {
                    mCommentListViewHolder.hg.setVisibility(View.GONE);
                    mCommentListViewHolder.bz.setVisibility(View.GONE);
                } else {
                    mCommentListViewHolder.bz.setVisibility(View.GONE);
                    mCommentListViewHolder.hg.setVisibility(View.VISIBLE);
                }
            } else {
                mCommentListViewHolder.bz.setVisibility(View.VISIBLE);
                mCommentListViewHolder.hg.setVisibility(View.GONE);
            }
        } else {
            mCommentListViewHolder.userStar.setVisibility(View.GONE);
            mCommentListViewHolder.userIconV.setVisibility(View.GONE);
            mCommentListViewHolder.lvl.setVisibility(View.GONE);
            mCommentListViewHolder.hg.setVisibility(View.GONE);
            mCommentListViewHolder.bz.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Binds a normal comment row with its nested replies.
     */
    private View setCommentListItemViewDataWithSubFloor(ViewGroup viewGroup, JsonPLItem data, int position) {
        // The default tag holds the comment id, while the holder is stored under floor_viewgroup.
        viewGroup.setTag(data.getId());
        FloorCommentViewHolder mCommentListViewHolder;
        Object holderObject = viewGroup.getTag(R.id.floor_viewgroup);
        if (holderObject != null) {
            mCommentListViewHolder = (FloorCommentViewHolder) holderObject;
        } else {
            mCommentListViewHolder = new FloorCommentViewHolder(viewGroup);
        }
        if (data.getCap() == null || data.getCap().isEmpty()) {
            mCommentListViewHolder.cap.setVisibility(View.GONE);
        } else {
            mCommentListViewHolder.cap.setText(data.getCap());
            mCommentListViewHolder.cap.setVisibility(View.VISIBLE);
        }
        mCommentListViewHolder.userIcon.setVisibility(View.VISIBLE);
        mCommentListViewHolder.userIcon.setTag(R.id.tag_first, data);
        if (this.showAvatarType != 1 || NetworkManager.getInstance().getLoginType() == 1) {
            ImageLoaderManager.getInstance().displayImage(data.getAvatar(), mCommentListViewHolder.userIcon, R.drawable.nim_avatar_default);
        }
        // Opens the author's profile. A taid longer than eight characters is split: the first
        // eight characters and the rest go to CryptUtil.decryptAes, whose result is the id to look
        // up; a taid of eight characters or fewer leaves the id empty. When logged in, an empty id
        // opens the author link in the browser and any other id starts requestTencentId.
        mCommentListViewHolder.userIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                JsonPLItem tag = (JsonPLItem) v.getTag(R.id.tag_first);
                String taid = tag.getTaid();
                CommentListAdapter.this.clickHomeUrl = tag.getAuthorlink();
                String tencentId = "";
                if (!TextUtils.isEmpty(taid) && taid.length() > 8) {
                    tencentId = CryptUtil.decryptAes(taid.substring(0, 8), taid.substring(8));
                }
                if (UserManager.getInstance().isLogin()) {
                    if (TextUtils.isEmpty(tencentId)) {
                        CommentListAdapter.this.gotoOldHomePage(CommentListAdapter.this.clickHomeUrl);
                    } else {
                        CommentListAdapter.this.requestTencentId(tencentId);
                    }
                } else {
                    // Not logged in: the choice is deferred through the static
                    // LoginMainScreen.afterLoginRun, which makes the same decision after login,
                    // and the login screen opens. Only the latest deferred action is kept, since
                    // each tap overwrites the field.
                    final String finalTencentId = tencentId;
                    LoginMainScreen.afterLoginRun = new Runnable() {
                        @Override
                        public void run() {
                            if (UserManager.getInstance().isLogin() && !TextUtils.isEmpty(finalTencentId)) {
                                CommentListAdapter.this.requestTencentId(finalTencentId);
                            } else {
                                CommentListAdapter.this.gotoOldHomePage(CommentListAdapter.this.clickHomeUrl);
                            }
                        }
                    };
                    Intent intent = new Intent();
                    intent.setClass(CommentListAdapter.this.mContext, LoginMainScreen.class);
                    CommentListAdapter.this.mContext.startActivity(intent);
                }
            }
        });
        // Number of replies; zero or absent replies hide the reply list further down.
        int subTotal = 0;
        List<JsonPLItem.UtilsItem> utils = data.getRemarks();
        if (utils != null) {
            subTotal = utils.size();
        }
        // Both are hidden on every bind, while the listener set next is still attached to myBbsKc.
        mCommentListViewHolder.myBbsKc.setVisibility(View.GONE);
        mCommentListViewHolder.threeMenu.setVisibility(View.GONE);
        mCommentListViewHolder.myBbsKc.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                // When new_reply_my_bbs is 1, red point 16 is cleared and the flag reset; the
                // database resources are then released before choosing between the statements
                // screen and login.
                MarketDataBase marketDB = MarketDataBase.getInstance();
                if (marketDB.getIntOrDefault("new_reply_my_bbs", 0) == 1) {
                    RedPointManager.getInstance().clearRedPoints(16);
                    marketDB.putInt("new_reply_my_bbs", 0);
                }
                marketDB.closeResources();
                Intent intent;
                if (UserManager.getInstance().isLogin()) {
                    intent = new Intent(CommentListAdapter.this.mFragment.getActivity(), BBSMyStatementActivity.class);
                    CommentListAdapter.this.mFragment.startActivity(intent);
                    return;
                }
                // Without login, the login screen opens with extras naming the source screen and
                // allowing the sync settings dialog.
                intent = new Intent(CommentListAdapter.this.mFragment.getActivity(), LoginMainScreen.class);
                intent.putExtra("REGISTER_FROM_TYPE", "FROM_STOCK");
                intent.putExtra("CAN_showSyncSettingDialog", true);
                CommentListAdapter.this.mFragment.startActivity(intent);
            }
        });
        // Section headings by position. With 3 recommended and 2 hot rows, position 3 gets the hot
        // heading and position 5 the latest heading. With no hot rows the first branch is skipped,
        // so position 3 equals 3 + 0 and gets the latest heading instead.
        if (this.mLikeNumbers != 0 && position == this.mHotNumbers) {
            mCommentListViewHolder.hotCommentTagLayout.setVisibility(View.VISIBLE);
            mCommentListViewHolder.hotCommentTag.setText("股友热评");
            if (this.mLookFace == ColorScheme.WHITE) {
                mCommentListViewHolder.hotTagImage.setImageResource(R.drawable.icon_guba_hot_comment_white);
            } else {
                mCommentListViewHolder.hotTagImage.setImageResource(R.drawable.icon_guba_hot_comment_black);
            }
        } else if (position == this.mHotNumbers + this.mLikeNumbers) {
            mCommentListViewHolder.hotCommentTagLayout.setVisibility(View.VISIBLE);
            mCommentListViewHolder.hotCommentTag.setText("最新评论");
            if (this.mLookFace == ColorScheme.WHITE) {
                mCommentListViewHolder.hotTagImage.setImageResource(R.drawable.icon_guba_comment_white);
                mCommentListViewHolder.myBbsKc.setBackgroundResource(R.drawable.theme_white_guh_button_topic_bg);
                mCommentListViewHolder.myBbsKc.setTextColor(this.mFragment.getResources().getColorStateList(R.color.theme_white_guh_button_text_color));
            } else {
                mCommentListViewHolder.hotTagImage.setImageResource(R.drawable.icon_guba_comment_black);
                mCommentListViewHolder.myBbsKc.setBackgroundResource(R.drawable.theme_black_guh_button_topic_bg);
                mCommentListViewHolder.myBbsKc.setTextColor(this.mFragment.getResources().getColorStateList(R.color.theme_black_guh_button_text_color));
            }
        } else {
            mCommentListViewHolder.hotCommentTagLayout.setVisibility(View.GONE);
        }
        mCommentListViewHolder.name.setText(data.getIp());
        mCommentListViewHolder.name.setTag(data);
        // Name taps follow the same profile path as the avatar, reading the item from the name's
        // default tag.
        mCommentListViewHolder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                final JsonPLItem data = (JsonPLItem) v.getTag();
                String taid = data.getTaid();
                String tencentId = "";
                if (!TextUtils.isEmpty(taid) && taid.length() > 8) {
                    tencentId = CryptUtil.decryptAes(taid.substring(0, 8), taid.substring(8));
                }
                CommentListAdapter.this.clickHomeUrl = data.getAuthorlink();
                if (UserManager.getInstance().isLogin()) {
                    if (TextUtils.isEmpty(tencentId)) {
                        CommentListAdapter.this.gotoOldHomePage(CommentListAdapter.this.clickHomeUrl);
                    } else {
                        CommentListAdapter.this.requestTencentId(tencentId);
                    }
                } else {
                    final String finalTencentId = tencentId;
                    LoginMainScreen.afterLoginRun = new Runnable() {
                        @Override
                        public void run() {
                            if (UserManager.getInstance().isLogin() && !TextUtils.isEmpty(finalTencentId)) {
                                CommentListAdapter.this.requestTencentId(finalTencentId);
                            } else {
                                CommentListAdapter.this.gotoOldHomePage(CommentListAdapter.this.clickHomeUrl);
                            }
                        }
                    };
                    Intent intent = new Intent();
                    intent.setClass(CommentListAdapter.this.mContext, LoginMainScreen.class);
                    CommentListAdapter.this.mContext.startActivity(intent);
                }
            }
        });
        JsonPLItem jsonPLItem = data;
        String date = jsonPLItem.getOtime();
        if (date.startsWith(this.mCurrentTime)) {
            mCommentListViewHolder.date.setText("今日 " + date.subSequence(11, 16));
        } else if (!"".equals(date)) {
            mCommentListViewHolder.date.setText(date.subSequence(5, 16));
        }
        // Like state comes from likedMap and is reset when absent, so each bind shows this
        // comment's state.
        if (!(CommentRequests.likedMap == null || CommentRequests.likedMap.get(data.getId()) == null || !CommentRequests.likedMap.get(data.getId()).booleanValue())) {
            mCommentListViewHolder.zan.setSelected(true);
            mCommentListViewHolder.zanIcon.setSelected(true);
        } else {
            mCommentListViewHolder.zan.setSelected(false);
            mCommentListViewHolder.zanIcon.setSelected(false);
        }
        mCommentListViewHolder.zan.setText(data.getGood());
        mCommentListViewHolder.zan.setTag(data);
        mCommentListViewHolder.commentTop.setTag(data);
        // commentTop and content both open the popup; they carry the item as their default tag
        // and, under tag_first and tag_second, the count TextView and heart icon that the popup's
        // like handler and updateZan read back.
        mCommentListViewHolder.commentTop.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                CommentListAdapter.this.openPopWindow(v);
            }
        });
        Resources resources = this.mContext.getResources();
        if (this.mLookFace == ColorScheme.WHITE) {
            mCommentListViewHolder.content.setTextColor(resources.getColor(R.color.theme_white_bbs_title_text));
        } else {
            mCommentListViewHolder.content.setTextColor(resources.getColor(R.color.theme_black_bbs_content_text));
        }
        mCommentListViewHolder.content.setTag(data);
        mCommentListViewHolder.content.setText(data.getContent());
        mCommentListViewHolder.content.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                CommentListAdapter.this.openPopWindow(v);
            }
        });
        mCommentListViewHolder.commentTop.setTag(R.id.tag_first, mCommentListViewHolder.zan);
        mCommentListViewHolder.content.setTag(R.id.tag_first, mCommentListViewHolder.zan);
        mCommentListViewHolder.commentTop.setTag(R.id.tag_second, mCommentListViewHolder.zanIcon);
        mCommentListViewHolder.content.setTag(R.id.tag_second, mCommentListViewHolder.zanIcon);
        // The layout must contain a CommentListViewSubFloor with id sub_floors; this lookup does
        // not go through findOr, so any other class fails the cast.
        CommentListViewSubFloor subFloor = (CommentListViewSubFloor) viewGroup.findViewById(R.id.sub_floors);
        subFloor.changeLookFace(this.mLookFace);
        // floor is parsed as an integer and read as 0 when empty; a non-numeric value throws here.
        // The hide view shows when floor exceeds the reply count plus one: floor 10 with 3 replies
        // shows it (10 > 4), floor 4 with 3 replies does not.
        int subEnd = !TextUtils.isEmpty(data.getFloor()) ? Integer.valueOf(data.getFloor()).intValue() : 0;
        if (data.getRemarks() == null || subTotal <= 0) {
            subFloor.setVisibility(View.GONE);
        } else {
            if (subEnd <= data.getRemarks().size() + 1) {
                subFloor.setHideViewVisible(false);
            } else {
                subFloor.setHideViewVisible(true);
            }
            // The reply list receives the item, its id, the click listener and the replies before
            // drawChildView renders them.
            subFloor.setTag(data);
            subFloor.setCommentId(data.getId());
            subFloor.setSubFloorClickListener(this.mSubfloorClickListener);
            subFloor.setSubComments(data.getRemarks());
            subFloor.drawChildView();
            subFloor.setVisibility(View.VISIBLE);
        }
        if (this.mLookFace == ColorScheme.WHITE) {
            mCommentListViewHolder.hotCommentTagLayout.setBackgroundColor(resources.getColor(R.color.theme_white_bbs_label_bg));
            subFloor.setBackgroundColor(resources.getColor(R.color.theme_white_bbs_sub_floor_bg));
            mCommentListViewHolder.hotCommentTag.setTextColor(-12686651);
            mCommentListViewHolder.listDivider.setBackgroundColor(resources.getColor(R.color.theme_white_bbs_divider_line));
            mCommentListViewHolder.name.setTextColor(resources.getColor(R.color.theme_white_bbs_user_name));
        } else {
            mCommentListViewHolder.hotCommentTagLayout.setBackgroundColor(resources.getColor(R.color.theme_black_bbs_label_bg));
            subFloor.setBackgroundColor(resources.getColor(R.color.theme_black_bbs_sub_floor_bg));
            mCommentListViewHolder.hotCommentTag.setTextColor(-4210494);
            mCommentListViewHolder.listDivider.setBackgroundColor(resources.getColor(R.color.theme_black_bbs_divider_line));
            mCommentListViewHolder.name.setTextColor(resources.getColor(R.color.theme_black_bbs_user_name));
        }
        if (data.attr != null) {
            mCommentListViewHolder.userIconV.setVisibility(View.GONE);
            int star = GroupGradeManager.getStartResource(data.attr.star);
            if (star == 0) {
                mCommentListViewHolder.userStar.setVisibility(View.GONE);
            } else {
                mCommentListViewHolder.userStar.setVisibility(View.VISIBLE);
                mCommentListViewHolder.userStar.setImageResource(star);
            }
            if (TextUtils.isEmpty(data.attr.BZ) || !data.attr.BZ.equals("1")) {
                if (TextUtils.isEmpty(data.attr.BZ) || !data.attr.BZ.equals("2")) {
                    mCommentListViewHolder.hg.setVisibility(View.GONE);
                    mCommentListViewHolder.bz.setVisibility(View.GONE);
                } else {
                    mCommentListViewHolder.bz.setVisibility(View.GONE);
                    mCommentListViewHolder.hg.setVisibility(View.VISIBLE);
                }
            } else {
                mCommentListViewHolder.bz.setVisibility(View.VISIBLE);
                mCommentListViewHolder.hg.setVisibility(View.GONE);
            }
        } else {
            mCommentListViewHolder.userStar.setVisibility(View.GONE);
            mCommentListViewHolder.userIconV.setVisibility(View.GONE);
            mCommentListViewHolder.lvl.setVisibility(View.GONE);
            mCommentListViewHolder.hg.setVisibility(View.GONE);
            mCommentListViewHolder.bz.setVisibility(View.GONE);
        }
        if (this.mLookFace == ColorScheme.WHITE) {
            mCommentListViewHolder.fromChartLayout.setBackgroundResource(R.drawable.bbs_from_chart_white_bg);
            mCommentListViewHolder.fromChartIconOne.setImageResource(R.drawable.chart_bbs);
            mCommentListViewHolder.fromChartTextOne.setTextColor(-11509099);
            mCommentListViewHolder.fromChartDivider.setBackgroundColor(-11509099);
            mCommentListViewHolder.chartFromInfo.setTextColor(-11509099);
            mCommentListViewHolder.fromChartIconTwo.setImageResource(R.drawable.chart_right_bbs);
        } else {
            mCommentListViewHolder.fromChartLayout.setBackgroundResource(R.drawable.bbs_from_chart_black_bg);
            mCommentListViewHolder.fromChartIconOne.setImageResource(R.drawable.chart_bbs_black);
            mCommentListViewHolder.fromChartTextOne.setTextColor(-13467971);
            mCommentListViewHolder.fromChartDivider.setBackgroundColor(-13467971);
            mCommentListViewHolder.chartFromInfo.setTextColor(-13467971);
            mCommentListViewHolder.fromChartIconTwo.setImageResource(R.drawable.chart_right_bbs_black);
        }
        // The group strip shows only for sources of type hx_group; the group id goes under
        // tag_first and a tap passes it to gotogroup.
        if (data.source == null || data.source.type == null || !data.source.type.equals("hx_group")) {
            mCommentListViewHolder.fromChartLayout.setVisibility(View.GONE);
        } else {
            mCommentListViewHolder.chartFromInfo.setText(data.source.name);
            mCommentListViewHolder.fromChartLayout.setVisibility(View.VISIBLE);
            mCommentListViewHolder.fromChartLayout.setTag(R.id.tag_first, data.source.id);
            mCommentListViewHolder.fromChartLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    String groupId = (String) v.getTag(R.id.tag_first);
                    CommentListAdapter.this.gotogroup(groupId);
                }
            });
        }
        return viewGroup;
    }

    private void updateMsgRedNum(TextView textView) {
        String userId = "";
        if (UserManager.getInstance().isLogin()) {
            userId = UserManager.getInstance().getUserName();
        }
        FragmentActivity activity = this.mFragment.getActivity();
        this.mFragment.getActivity();
        int msg_count = activity.getSharedPreferences("DzhPush", Context.MODE_PRIVATE).getInt("MY_BBS" + userId, 0);
        if (msg_count > 99) {
            textView.setText("99+");
        } else {
            textView.setText("" + msg_count);
        }
        textView.setVisibility(View.VISIBLE);
        if (msg_count == 0) {
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * Opens a group for a logged-in user. If the public group profile is unknown or its role is 0,
     * GroupSetManager.checkMoneyAndPublic runs; otherwise the team chat opens. Both paths set
     * IMMessageFragment.groupsource and log a JSON event with the group id under different action
     * codes. Without login only the login screen opens, with no follow-up after login.
     */
    private void gotogroup(String groupId) {
        Intent intent;
        if (UserManager.getInstance().isLogin()) {
            GroupProfile groupProfile = GroupInfo.getInstance().getGroupProfile("Public", groupId);
            if (groupProfile == null || groupProfile.getRole() == 0) {
                new GroupSetManager(this.mContext, groupId).checkMoneyAndPublic(null, null);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("groupid", groupId);
                    jsonObject.put("cardid", "");
                    jsonObject.put("source", 20916);
                    IMMessageFragment.groupsource = 20916;
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }
                Functions.statisticsUserAction(jsonObject.toString(), 20908);
            } else {
                IMTeamMessageActivity.start(this.mContext, groupId, SessionHelper.getTeamCustomization(groupId), null);
                JSONObject jsonObject1 = new JSONObject();
                try {
                    jsonObject1.put("groupid", groupId);
                    jsonObject1.put("cardid", "");
                    jsonObject1.put("source", 20916);
                    IMMessageFragment.groupsource = 20916;
                } catch (JSONException e22) {
                    e22.printStackTrace();
                }
                Functions.statisticsUserAction(jsonObject1.toString(), 20917);
            }
        } else {
            intent = new Intent();
            intent.setClass(this.mContext, LoginMainScreen.class);
            this.mContext.startActivity(intent);
        }
    }

    /**
     * A null or empty url does nothing; otherwise BrowserActivity opens with the url under the
     * nexturl extra.
     */
    private void gotoOldHomePage(String url) {
        if (url != null && !url.equals("")) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("nexturl", url);
            intent.putExtras(bundle);
            intent.setClass(this.mContext, BrowserActivity.class);
            this.mContext.startActivity(intent);
        }
    }

    /**
     * Asks the server to resolve one user id. The outer packet of type 2972 writes a byte 3 and
     * wraps an inner packet of type 181 whose body is JSON with the user name, the Base64 form of
     * the stored RSA password bytes and a users array holding the id. The reply reaches
     * handleResponse because this adapter is set as the listener.
     */
    private void requestTencentId(String tencentId) {
        PacketWriter pw_head = new PacketWriter(2972);
        pw_head.setTag("慧信 PROTOCOL_2972_181");
        pw_head.writeByte(3);
        PacketWriter pw_body = new PacketWriter(181);
        pw_body.setTag("慧信 PROTOCOL_2972_181");
        String uname = UserManager.getInstance().getUserName();
        // Flag 0 is Base64.DEFAULT, which also inserts line breaks into long output.
        String password = Base64.encodeToString(UserManager.getInstance().getUserRsaPwd(), 0);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uname", uname);
            jsonObject.put("password", password);
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(tencentId);
            jsonObject.put("users", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        pw_body.addString(jsonObject.toString());
        pw_head.addPacket(pw_body);
        this.tencentIdRequest = new ProtocolPacket(pw_head, ProtocolPacket.ScreenState.BEFRORE_LOGIN);
        this.tencentIdRequest.setLabel("慧信 PROTOCOL_2972_181");
        this.tencentIdRequest.setListener(this);
        NetworkManager.getInstance().sendRequest(this.tencentIdRequest);
    }

    /**
     * SparseBooleanArray returns the given default, false, for codes never stored.
     */
    private boolean isAdvertShow(int pCode) {
        return this.array.get(pCode, false);
    }

    private void setAdvertShow(int pCode, boolean advShow) {
        this.array.put(pCode, advShow);
    }

    /**
     * Handles only ResponsePacket replies with protocol id 2972. After the header it reads a
     * subtype and skips two ints; subtype 181 carries JSON whose result defaults to 3 when
     * missing. Only result 0 yields an id, taken as the first entry of user_results. With an id
     * the personal home page opens at tab 104; otherwise, or when parsing throws, the author link
     * opens in the browser.
     */
    @Override
    public void handleResponse(Request2 request, Response2 response) {
        if (request != null && response != null && (response instanceof ResponsePacket)) {
            try {
                ResponsePacket.ResponseData responseData = ((ResponsePacket) response).getResponseData();
                if (responseData != null) {
                    if (responseData.protocolId == 2972) {
                        PacketReader r = new PacketReader(responseData.data);
                        r.readHeader();
                        int type = r.readInt();
                        r.readInt();
                        r.readInt();
                        String tencentId = null;
                        switch (type) {
                            case 181:
                                String resp = r.readString();
                                JSONObject jsonObject = new JSONObject(resp);
                                int result = jsonObject.optInt("result", 3);
                                String msg = jsonObject.optString("msg", "");
                                // For example, a result of 0 with user_results holding one id
                                // opens that id's profile, while a result of 1 leaves tencentId
                                // null and falls back to the browser.
                                if (result == 0) {
                                    // getJSONArray throws when user_results is missing, which the
                                    // catch below turns into the browser fallback.
                                    JSONArray jsonArray = jsonObject.getJSONArray("user_results");
                                    if (jsonArray != null && jsonArray.length() > 0) {
                                        tencentId = jsonArray.optString(0);
                                    }
                                }
                                Functions.Log("response", "PROTOCOL_2972_181 msg=" + msg);
                                break;
                            default:
                                break;
                        }
                        r.close();
                        if (TextUtils.isEmpty(tencentId)) {
                            gotoOldHomePage(this.clickHomeUrl);
                        } else {
                            HuixinPersonalHomePageActivity.startActivityWithDestTab(this.mContext, tencentId, 104);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                gotoOldHomePage(this.clickHomeUrl);
            }
        }
    }

    /**
     * Binds an SSP advert row. Visibility is restored from the shown map so a recycled row is
     * visible at once only for adverts already shown; the state listener is replaced on every
     * bind, and the advert code is reset only when it differs, so a rebind with the same code does
     * not set it again.
     */
    private void setCommentListItemViewDataWithSubFloorAdv(final SspAdHolder adHolder, final int pcode, final int position) {
        if (adHolder != null) {
            adHolder.position = pcode;
            if (isAdvertShow(pcode)) {
                adHolder.advert.setVisibility(View.VISIBLE);
            } else {
                adHolder.advert.setVisibility(View.GONE);
            }
            adHolder.advert.setOnAdvertStateChangeListener(new SSPBaseAdvert.AdvertStateListener() {
                @Override
                public void onStateChanged(int arg0) {
                    // States 1 and 3 count as shown: the code is marked shown and, the first time
                    // only, the slide-in runs. Any other state marks it hidden and, when the item
                    // at this row's position is an advert, passes its code to
                    // SSPManager.updateAdData with false.
                    if (1 == arg0 || 3 == arg0) {
                        CommentListAdapter.this.setAdvertShow(pcode, true);
                        if (!CommentListAdapter.this.animationEnd.get(pcode)) {
                            CommentListAdapter.this.animationEnd.put(pcode, true);
                            adHolder.advert.clearAnimation();
                            adHolder.advert.startAnimation(CommentListAdapter.this.showAnim);
                        }
                    } else {
                        if (CommentListAdapter.this.isAdvertShow(pcode)) {
                            CommentListAdapter.this.setAdvertShow(pcode, false);
                        }
                        // Which list is checked depends on the stream on screen when the state
                        // changes, not when the row was bound.
                        if (CommentListAdapter.this.content == ContentType2.TaoLun) {
                            if (CommentListAdapter.this.mCommentDataList.size() > position) {
                                JsonPLItem data = (JsonPLItem) CommentListAdapter.this.mCommentDataList.get(position);
                                if (data.getIsAdv()) {
                                    SSPManager.getInstance().updateAdData(false, new int[]{data.getPcode()});
                                }
                            }
                        } else if (CommentListAdapter.this.huiYouShuoDataList.size() > position) {
                            HotGroupResultVo data2 = (HotGroupResultVo) CommentListAdapter.this.huiYouShuoDataList.get(position);
                            if (data2.isAdvert()) {
                                SSPManager.getInstance().updateAdData(false, new int[]{data2.getAdvertCode()});
                            }
                        }
                    }
                }
            });
            if (adHolder.advert.getPcode() != pcode) {
                adHolder.advert.setAdvCodeImmediately(pcode);
            }
        }
    }

    /**
     * ESP counterpart of the SSP binder: same visibility restore, animation and code handling, but
     * a state other than 1 or 3 removes the advert from the discussion list instead of notifying
     * SSPManager.
     */
    private void setCommentListItemViewDataWithSubFloorAdv(final EspAdHolder adHolder, final int pcode, final int position) {
        if (adHolder != null) {
            adHolder.position = pcode;
            if (isAdvertShow(pcode)) {
                adHolder.advert.setVisibility(View.VISIBLE);
            } else {
                adHolder.advert.setVisibility(View.GONE);
            }
            adHolder.advert.setOnAdvertStateChangeListener(new ESPBaseAdvert.AdvertStateListener() {
                @Override
                public void onStateChanged(int arg0) {
                    if (1 == arg0 || 3 == arg0) {
                        CommentListAdapter.this.setAdvertShow(pcode, true);
                        CommentListAdapter.this.setAdvertShow(pcode, true);
                        if (!CommentListAdapter.this.animationEnd.get(pcode)) {
                            CommentListAdapter.this.animationEnd.put(pcode, true);
                            adHolder.advert.clearAnimation();
                            adHolder.advert.startAnimation(CommentListAdapter.this.showAnim);
                            return;
                        }
                        return;
                    }
                    boolean isAdvertShow = CommentListAdapter.this.isAdvertShow(pcode);
                    int i2 = 0;
                    if (isAdvertShow) {
                        CommentListAdapter.this.setAdvertShow(pcode, false);
                    }
                    // The ESP variant removes the failed advert from the discussion list itself.
                    // The index advances only when nothing was removed, so the item that shifted
                    // into that slot is also checked.
                    if (CommentListAdapter.this.content == ContentType2.TaoLun) {
                        // With rows a, X, X, b and pcode X: index 1 is removed, the second X
                        // shifts to 1 and is removed too, then b at 1 is kept and the loop ends
                        // with a, b. Each removal triggers its own refresh.
                        while (i2 < CommentListAdapter.this.mCommentDataList.size()) {
                            JsonPLItem mlistData = (JsonPLItem) CommentListAdapter.this.mCommentDataList.get(i2);
                            if (mlistData.getIsAdv() && mlistData.getPcode() == pcode) {
                                CommentListAdapter.this.mCommentDataList.remove(i2);
                                CommentListAdapter.this.notifyDataSetChanged();
                            } else {
                                i2++;
                            }
                        }
                    }
                }
            });
            if (adHolder.advert.getPcode() != pcode) {
                adHolder.advert.setAdvCodeImmediately(pcode);
            }
        }
    }

    /**
     * Unregisters every advert view created so far from the hosting activity when it is an
     * AdvertBaseActivity; the lists keep their entries, so a later call unregisters them again.
     */
    public void removeAdvert() {
        if (this.mFragment.getActivity() != null && (this.mFragment.getActivity() instanceof AdvertBaseActivity)) {
            int i;
            for (i = 0; i < this.espAdHolders.size(); i++) {
                ((AdvertBaseActivity) this.mFragment.getActivity()).removeAdvert((ESPGubaListAdvert) this.espAdHolders.get(i));
            }
            for (i = 0; i < this.sspAdHolders.size(); i++) {
                ((AdvertBaseActivity) this.mFragment.getActivity()).removeAdvert((SSPGubaListAdvert) this.sspAdHolders.get(i));
            }
        }
    }

    public int getHotNumbers() {
        return this.mHotNumbers;
    }

    /**
     * An empty stream still counts one row, the placeholder bound by EmptyHolder; a null content
     * logs and counts none.
     */
    @Override
    public int getCount() {
        if (this.content != null) {
            switch (this.content) {
                case TaoLun:
                    if (this.mCommentDataList.isEmpty()) {
                        return 1;
                    }
                    return this.mCommentDataList.size();
                case HuiYouShuo:
                    if (this.huiYouShuoDataList == null || this.huiYouShuoDataList.isEmpty()) {
                        return 1;
                    }
                    return this.huiYouShuoDataList.size();
                default:
                    break;
            }
        }
        Functions.Log("CommentListAdapter", "CommentListAdapter getCount error");
        return 0;
    }

    /**
     * Reports whether the visible stream has data, so it is true while getCount returns the single
     * placeholder row.
     */
    @Override
    public boolean isEmpty() {
        if (this.content != null) {
            switch (this.content) {
                case TaoLun:
                    return this.mCommentDataList.isEmpty();
                case HuiYouShuo:
                    if (this.huiYouShuoDataList == null || this.huiYouShuoDataList.isEmpty()) {
                        return true;
                    }
                    return false;
                default:
                    break;
            }
        }
        return false;
    }

    /**
     * Indexes the discussion list whatever the stream; feed rows are read from huiYouShuoDataList
     * inside getView.
     */
    @Override
    public JsonPLItem getItem(int position) {
        return (JsonPLItem) this.mCommentDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * ListView needs each returned type to be below this count; getItemViewType returns values
     * from 0 to 8.
     */
    @Override
    public int getViewTypeCount() {
        return 10;
    }

    /**
     * Discussion: 4 is the placeholder, 0 a recommended row, 2 an ESP advert for codes 138 and 175
     * whether or not the item is flagged as advert, 3 a flagged advert that SSPManager allows, and
     * 1 everything else. Feed: 4 placeholder, 5 for a null item, 2 for advert codes 261 and 262, 3
     * for allowed adverts, then layouts 16, 17, 18 and 27 map to 5, 6, 7 and 8, and other layouts
     * to 5.
     */
    @Override
    public int getItemViewType(int position) {
        if (this.content != null) {
            switch (this.content) {
                case TaoLun:
                    if (this.mCommentDataList.isEmpty()) {
                        return 4;
                    }
                    if (isBZTJType(position)) {
                        return 0;
                    }
                    JsonPLItem mlistData = (JsonPLItem) this.mCommentDataList.get(position);
                    int pcode = mlistData.getPcode();
                    boolean isAd = mlistData.getIsAdv();
                    boolean canShow = SSPManager.getInstance().shouldShowAd(pcode);
                    if (pcode == 138 || pcode == 175) {
                        return 2;
                    }
                    if (mlistData == null || !isAd) {
                        return 1;
                    }
                    if (canShow) {
                        return 3;
                    }
                    return 1;
                case HuiYouShuo:
                    if (this.huiYouShuoDataList == null || this.huiYouShuoDataList.isEmpty()) {
                        return 4;
                    }
                    HotGroupResultVo data = (HotGroupResultVo) this.huiYouShuoDataList.get(position);
                    if (data == null) {
                        return 5;
                    }
                    // An advert that is neither code 261 or 262 nor allowed by SSPManager falls
                    // through to the layout mapping and is drawn as a feed post.
                    if (data.isAdvert()) {
                        HotGroupResultVo mlistData2 = (HotGroupResultVo) this.huiYouShuoDataList.get(position);
                        pcode = mlistData2.getAdvertCode();
                        isAd = mlistData2.isAdvert();
                        canShow = SSPManager.getInstance().shouldShowAd(pcode);
                        if (pcode == 261 || pcode == 262) {
                            return 2;
                        }
                        if (mlistData2 != null && isAd && canShow) {
                            return 3;
                        }
                    }
                    switch (data.getLayout()) {
                        case 16:
                            return 5;
                        case 17:
                            return 6;
                        case 18:
                            return 7;
                        case 27:
                            return 8;
                        default:
                            break;
                    }
                    return 5;
                default:
                    break;
            }
        }
        Functions.Log("CommentListAdapter", "CommentListAdapter getItemViewType error");
        return 0;
    }

    /**
     * Called only when a new SSP row is inflated: records the advert view and registers it with
     * the hosting AdvertBaseActivity so removeAdvert can unregister it later.
     */
    private SspAdHolder findSSPAdView(View convertView) {
        SspAdHolder adHolder = new SspAdHolder();
        adHolder.advert = (SSPGubaListAdvert) convertView.findViewById(R.id.ssp_advert);
        this.sspAdHolders.add(adHolder.advert);
        if (this.mFragment.getActivity() != null && (this.mFragment.getActivity() instanceof AdvertBaseActivity)) {
            ((AdvertBaseActivity) this.mFragment.getActivity()).addAdvert(adHolder.advert);
        }
        return adHolder;
    }

    private EspAdHolder findAdView(View convertView) {
        EspAdHolder adHolder = new EspAdHolder();
        adHolder.advert = (ESPGubaListAdvert) convertView.findViewById(R.id.esp_advert);
        this.espAdHolders.add(adHolder.advert);
        if (this.mFragment.getActivity() != null && (this.mFragment.getActivity() instanceof AdvertBaseActivity)) {
            ((AdvertBaseActivity) this.mFragment.getActivity()).addAdvert(adHolder.advert);
        }
        return adHolder;
    }

    /**
     * Placeholder rows are handled first for both streams. Discussion rows take the recycled view
     * as matching the view type, since ListView recycles per type; feed rows check the recycled
     * view's tag class before reuse.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        if (viewType == 4) {
            EmptyHolder emptyHolder;
            if (convertView == null) {
                convertView = this.mInflater.inflate(R.layout.layout_empty, parent, false);
                emptyHolder = new EmptyHolder(convertView, this.mFragment);
                convertView.setTag(emptyHolder);
            } else {
                emptyHolder = (EmptyHolder) convertView.getTag();
            }
            // The placeholder shows the state of whichever stream is on screen.
            emptyHolder.bind(getContent(), this.content == ContentType2.HuiYouShuo ? this.huiYouShuoState : this.taoLunState);
            return convertView;
        }
        if (this.content == ContentType2.TaoLun) {
            // Fresh rows are inflated and bound in one step; recycled ones are only rebound,
            // reusing the holder kept on the view.
            JsonPLItem mlistData = (JsonPLItem) this.mCommentDataList.get(position);
            if (convertView == null) {
                if (viewType == 0) {
                    convertView = this.mInflater.inflate(R.layout.comment_floor_listview_child_bztj, parent, false);
                    setCommentListItemViewData((ViewGroup) convertView, mlistData, position);
                } else if (viewType == 2) {
                    int pcode = mlistData.getPcode();
                    View convertView2 = this.mInflater.inflate(R.layout.comment_floor_listview_child_hot_adv, parent, false);
                    EspAdHolder adHolder = findAdView(convertView2);
                    convertView2.setTag(adHolder);
                    setCommentListItemViewDataWithSubFloorAdv(adHolder, pcode, position);
                    convertView = convertView2;
                } else if (viewType == 3) {
                    int pcode = mlistData.getPcode();
                    View convertView2 = this.mInflater.inflate(R.layout.comment_floor_listview_ssp_adv, parent, false);
                    SspAdHolder sspAdHolder = findSSPAdView(convertView2);
                    convertView2.setTag(sspAdHolder);
                    setCommentListItemViewDataWithSubFloorAdv(sspAdHolder, pcode, position);
                    convertView = convertView2;
                } else {
                    convertView = this.mInflater.inflate(R.layout.comment_floor_listview_child_hot, parent, false);
                    setCommentListItemViewDataWithSubFloor((ViewGroup) convertView, mlistData, position);
                }
            } else if (viewType == 0) {
                setCommentListItemViewData((ViewGroup) convertView, mlistData, position);
            } else if (viewType == 2) {
                int pcode = mlistData.getPcode();
                setCommentListItemViewDataWithSubFloorAdv((EspAdHolder) convertView.getTag(), pcode, position);
            } else if (viewType == 3) {
                int pcode = mlistData.getPcode();
                setCommentListItemViewDataWithSubFloorAdv((SspAdHolder) convertView.getTag(), pcode, position);
            } else {
                setCommentListItemViewDataWithSubFloor((ViewGroup) convertView, mlistData, position);
            }
            return convertView;
        }
        if (this.content == ContentType2.HuiYouShuo) {
            HotGroupResultVo data = (HotGroupResultVo) this.huiYouShuoDataList.get(position);
            if (viewType == 8) {
                VideoNewsViewHolder vnsHolder;
                // Video rows reuse a recycled view only when it holds a VideoNewsViewHolder; the
                // holder gets the feed data manager, a video model built from the item and the
                // grade map.
                if (convertView == null || !(convertView.getTag() instanceof VideoNewsViewHolder)) {
                    convertView = LayoutInflater.from(this.mContext).inflate(R.layout.item_video_news, parent, false);
                    vnsHolder = new VideoNewsViewHolder(this.mContext, convertView, this.videoPlayHelper);
                    convertView.setTag(vnsHolder);
                } else {
                    vnsHolder = (VideoNewsViewHolder) convertView.getTag();
                }
                HuiYouShuoDataManager dataManager = this.mFragment.getHuiYouShuoDataManager();
                vnsHolder.setHuiYouShuoPresenter(dataManager);
                vnsHolder.setData(position, AttentionListAdapter.generateTCVideoInfo(data), 1, null, dataManager.getGradesMap());
                // Removing by position changes the caller's feed list and refreshes the whole
                // list.
                vnsHolder.setRemoveListener(new VideoNewsViewHolder.OnRemoveItemListener() {
                    @Override
                    public void removeItem(int position) {
                        CommentListAdapter.this.huiYouShuoDataList.remove(position);
                        CommentListAdapter.this.notifyDataSetChanged();
                    }
                });
                // White scheme when alwaysWhiteLookFace is set, otherwise the app's current
                // scheme.
                vnsHolder.updateLookFace(this.alwaysWhiteLookFace ? ColorScheme.WHITE : AppSettings2.getScreenInfo().getLookFace(), data, this.mContext);
                return convertView;
            }
            // HuiYouShuo advert rows reuse a recycled row that already holds an advert holder;
            // otherwise a new advert is inflated and registered with the activity.
            if (viewType == 2) {
                int pcode = data.getAdvertCode();
                if (convertView != null && convertView.getTag() instanceof EspAdHolder) {
                    setCommentListItemViewDataWithSubFloorAdv((EspAdHolder) convertView.getTag(), pcode, position);
                    return convertView;
                }
                View itemView2 = this.mInflater.inflate(R.layout.comment_floor_listview_child_hot_adv, parent, false);
                EspAdHolder adholder = findAdView(itemView2);
                itemView2.setTag(adholder);
                setCommentListItemViewDataWithSubFloorAdv(adholder, pcode, position);
                return itemView2;
            }
            if (viewType == 3) {
                int pcode = data.getAdvertCode();
                if (convertView != null && convertView.getTag() instanceof SspAdHolder) {
                    setCommentListItemViewDataWithSubFloorAdv((SspAdHolder) convertView.getTag(), pcode, position);
                    return convertView;
                }
                View itemView2 = this.mInflater.inflate(R.layout.comment_floor_listview_ssp_adv, parent, false);
                SspAdHolder sspAdHolder2 = findSSPAdView(itemView2);
                itemView2.setTag(sspAdHolder2);
                setCommentListItemViewDataWithSubFloorAdv(sspAdHolder2, pcode, position);
                return itemView2;
            }
            BaseHuiYouShuoHolder baseHuiYouShuoHolder;
            // Feed posts: a recycled view holding any BaseHuiYouShuoHolder is reused as it is; new
            // rows inflate the share, single or video layout for types 5, 6 and 7. Scheme setup
            // runs once when a holder is created, while bindWithLookFace runs on every bind.
            if (convertView != null && (convertView.getTag() instanceof BaseHuiYouShuoHolder)) {
                baseHuiYouShuoHolder = (BaseHuiYouShuoHolder) convertView.getTag();
            } else {
                View itemView;
                if (viewType == 5) {
                    itemView = this.mInflater.inflate(R.layout.hot_friend_share, parent, false);
                    baseHuiYouShuoHolder = new FriendShareHolder(this.mContext, this, itemView, null, this.friendCircleInter, this.mFragment);
                } else if (viewType == 6) {
                    itemView = this.mInflater.inflate(R.layout.hot_friend_one, parent, false);
                    baseHuiYouShuoHolder = new FriendHolder(this.mContext, this, itemView, null, this.friendCircleInter, this.pureColorDrawable, this.mFragment);
                } else if (viewType == 7) {
                    itemView = this.mInflater.inflate(R.layout.hot_friend_video, parent, false);
                    baseHuiYouShuoHolder = new FriendVideoHolder(this.mContext, this, itemView, null, this.friendCircleInter, this.pureColorDrawable, this.mFragment);
                } else {
                    Functions.Log("CommentListAdapter", "unimplement case");
                    itemView = convertView;
                    baseHuiYouShuoHolder = null;
                }
                if (itemView != null) {
                    baseHuiYouShuoHolder.setDifferentLookFace(true, this.mFragment.getHuiYouShuoDataManager(), this.mFragment.getActivity(), this.alwaysWhiteLookFace);
                    itemView.setTag(baseHuiYouShuoHolder);
                }
                convertView = itemView;
            }
            if (baseHuiYouShuoHolder != null) {
                baseHuiYouShuoHolder.bindWithLookFace(data);
            }
        }
        return convertView;
    }

    public void setFriendCircleInter(com.android.dazhihui.ui.huixinhome.inter.FriendCircleInter friendCircleInter) {
        this.friendCircleInter = friendCircleInter;
    }

    /**
     * With 3 recommended rows, positions 0, 1 and 2 are recommended; a count of 0 or less marks
     * none.
     */
    private boolean isBZTJType(int position) {
        if (this.mHotNumbers <= 0 || position >= this.mHotNumbers) {
            return false;
        }
        return true;
    }

    /**
     * Reuses one Toast so a quick second message replaces the text of the one on screen rather
     * than queueing another.
     */
    public void showToast(String msg) {
        if (this.mToast != null) {
            this.mToast.setText(msg);
        } else {
            this.mToast = Toast.makeText(this.mContext, msg, Toast.LENGTH_SHORT);
        }
        this.mToast.show();
    }

    /**
     * Null is ignored; otherwise all rows rebind in the new scheme.
     */
    public void changeLookFace(ColorScheme lookFace) {
        if (lookFace != null) {
            this.mLookFace = lookFace;
            notifyDataSetChanged();
        }
    }

    public int getLikeNumbers() {
        return this.mLikeNumbers;
    }

    /**
     * Timeouts and network errors are ignored, so a failed profile lookup opens neither the
     * profile nor the browser page.
     */
    @Override
    public void handleTimeout(Request2 request) {
    }

    @Override
    public void netException(Request2 request, Exception e) {
    }
}

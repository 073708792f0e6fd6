/*
 * Feeds a ListView of posts on a personal home page from a list of HotGroupResultVo items, mapping
 * each item's type and layout number to one of six row types and binding a matching holder for
 * every row. Image, video, shared-link and forwarded posts use Holder subclasses defined here;
 * short-video news rows use the external VideoNewsViewHolder with the shared VideoPlayHelper. When
 * the page shows the viewer's own posts (isMySelf), each row gets an action button that opens one
 * shared bottom popup. The popup's ClickListener sends delete or pin requests and, on success,
 * edits the list through removeItem, topItem or refreshList. The host view is told to scroll or
 * reload through a weakly held FriendView.
 */
package com.tencent.im.activity.personalhome;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.ui.huixinhome.adapter.AttentionListAdapter;
import com.android.dazhihui.ui.huixinhome.model.HotGroupResultVo;
import com.android.dazhihui.ui.huixinhome.view.ForWordView;
import com.android.dazhihui.ui.model.stock.LeftMenuConfigManager;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.BrowserActivity;
import com.android.dazhihui.ui.screen.stock.NewsDetailActivity;
import com.android.dazhihui.ui.widget.AutofitImageView;
import com.android.dazhihui.ui.widget.CircleImageView;
import com.android.dazhihui.ui.widget.PraiseButton;
import com.android.dazhihui.ui.widget.image.DzhLruCache;
import com.android.dazhihui.ui.widget.image.ImageLoaderManager;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.welnonia.BirdManager;
import com.welnonia.utils.TimeFormatUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.activity.PlayVideoActivity;
import com.tencent.im.activity.WatchMessagePictureActivity;
import com.tencent.im.emoji.MoonUtil;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.qcloud.timchat.model.FriendProfile;
import com.tencent.qcloud.timchat.model.FriendshipInfo;
import com.tencent.qcloud.timchat.model.UserInfo;
import com.tencent.qcloud.xiaoshipin.common.UgsvManager;
import com.tencent.qcloud.xiaoshipin.common.activity.HYQVideoCommentActivity;
import com.tencent.qcloud.xiaoshipin.common.adapter.VideoCommentActivity;
import com.tencent.qcloud.xiaoshipin.common.holder.VideoNewsViewHolder;
import com.tencent.qcloud.xiaoshipin.common.utils.VideoPlayHelper;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The class also acts as the list's item click listener, but implementing the interface does not
 * attach it: the host must pass this adapter to setOnItemClickListener for onItemClick to run.
 */
public class FriendAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {


    /**
     * Callback into the list host, held weakly in viewRefrence. topItem calls scrollToTop after
     * pinning a post, and refreshList calls refreshListView after an unpin or a video row's top
     * event.
     */
    public interface FriendView {
        void scrollToTop();

        void refreshListView();
    }

    /**
     * Receives like taps from every bound row's ll_zan area, together with that row's praise
     * button and post. While it is null, like taps do nothing. Set through setFriendCircleInter.
     */
    public FriendCircleInter friendCircleInter;

    public interface FriendCircleInter {
        void onPraise(View view, HotGroupResultVo data);
    }

    //布局的判斷類目
    public static final int LAYOUT_FRIEND_16 = 16;//動態文章列表頁-無圖-分享型文章
    /**
     * Layout 17 maps to the IMAGE row and 18 to the VIDEO row in getItemViewType. Any layout
     * number not declared here falls through to EMPTY.
     */
    public static final int LAYOUT_FRIEND_17 = 17;
    public static final int LAYOUT_FRIEND_18 = 18;
    /**
     * Layout 27 rows are bound by VideoNewsViewHolder instead of a Holder subclass. onItemClick
     * also tests this number directly and opens VideoCommentActivity for these rows after a login
     * check.
     */
    public static final int LAYOUT_VDEIO_NEWS = 27;
    public static final int LAYOUT_FORWORD = 28;

    /**
     * The fields from here to ll_gray belong to the delete/pin popup. showDelAndTopDialog builds
     * them the first time it runs and reuses them for every later row, so the adapter only ever
     * has one popup.
     */
    LinearLayout.LayoutParams layoutParams;
    private TextView cancel;
    private TextView tv1;
    private TextView tv2;
    private TextView tv3;
    private TextView tv4;
    private View view1;
    private View view2;
    private View view3;
    /**
     * Rebuilt on each showDelAndTopDialog call and started on popupView when the popup is shown.
     */
    private TranslateAnimation animation;
    private View popupView;
    private PopupWindow popupWindow;
    /**
     * Taken from fragment.getActivity() in the constructor, so the fragment must already be
     * attached when the adapter is built. Inflation, navigation, image loading and the popup all
     * use this activity.
     */
    private Activity context;
    /**
     * Result target for the detail and video-comment screens that onItemClick starts for a result.
     */
    private Fragment fragment;
    private LinearLayout ll_gray;

    /**
     * Row type ids returned by getItemViewType. ListView requires them to lie in 0 to
     * getViewTypeCount()-1, which is 0..5 for these six values; adding a type means raising
     * getViewTypeCount too.
     */
    private interface ViewType {
        int SHARE = 0;
        int IMAGE = 1;
        int VIDEO = 2;
        int EMPTY = 3;
        int VIDEO_NEWS = 4;
        int FORWORD = 5;
    }

    /**
     * Backing list, held by reference to the list passed to setData and changed in place by
     * addData, removeItem, topItem and the video remove listener. It is null until setData runs,
     * and getCount treats null as empty.
     */
    private List<HotGroupResultVo> data;
    /**
     * A 640x220 RGB_565 bitmap filled with one light colour. It is created once in the constructor
     * and passed as the placeholder to every setImage call.
     */
    private final Bitmap pureColorBitmap;
    private VideoPlayHelper videoPlayHelper;
    /**
     * True when the list shows the viewer's own posts. It makes each holder show its action
     * button, which opens the delete/pin popup.
     */
    private boolean isMySelf;
    /**
     * Account id handed to each ClickListener and from there to FriendRequestUtil for delete and
     * pin requests.
     */
    private String accid;
    /**
     * Weak reference to the host. topItem and refreshList read it each time and skip the host call
     * once it has been cleared.
     */
    private WeakReference<FriendAdapter.FriendView> viewRefrence;

    /**
     * The fragment must be attached, because getActivity() is read here and its result is used
     * everywhere later. The host is stored weakly, and the placeholder bitmap is allocated once
     * and kept for the adapter's lifetime.
     */
    public FriendAdapter(Fragment context, boolean isMySelf, String accid, FriendAdapter.FriendView view, VideoPlayHelper videoPlayHelper) {
        this.fragment = context;
        this.context = context.getActivity();
        this.isMySelf = isMySelf;
        this.accid = accid;
        this.videoPlayHelper = videoPlayHelper;
        viewRefrence = new WeakReference<>(view);
        pureColorBitmap = Bitmap.createBitmap(640, 220, Bitmap.Config.RGB_565);
        pureColorBitmap.eraseColor(Color.parseColor("#f3f2f7"));
    }

    public List<HotGroupResultVo> getData() {
        return data;
    }

    /**
     * Strips null entries from the given list in place, then stores each item's detail link in its
     * Url field before the list is adopted and the view refreshed. Passing null empties the
     * adapter, because getCount then returns 0. For example, [a, null, b] becomes [a, b], and each
     * of a and b gets Url = base + "&un=" + Author + "&postId=" + Id.
     */
    public void setData(List<HotGroupResultVo> data) {
        if(data != null){
            // removeAll with a one-element null list deletes every null entry, so the caller's
            // list must be modifiable.
            data.removeAll(Collections.singletonList(null));
            for (HotGroupResultVo groupVo : data) {
                groupVo.Url = getDetailUrl(groupVo);
            }
        }
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Appends only the incoming items whose Id is not already present, after setting their Url.
     * The incoming list must not be null, and setData must already have set this.data. The refresh
     * is decided by the incoming size, so a batch made up only of duplicates still calls
     * notifyDataSetChanged while adding nothing.
     */
    public void addData(List<HotGroupResultVo> data) {
        List<HotGroupResultVo> tempData = fitList(data);

        for (HotGroupResultVo groupVo : tempData) {
            groupVo.Url = getDetailUrl(groupVo);
        }
        if (data.size() > 0) {
            this.data.addAll(tempData);
            notifyDataSetChanged();
        }
    }

    /**
     * Called from ClickListener after a successful delete request. List.remove(Object) removes the
     * first element equal to the argument, and the refresh runs only when something was removed,
     * so a post that is already gone is a no-op.
     */
    private void removeItem(HotGroupResultVo groupResultVo) {
        if (data.remove(groupResultVo)) {
            notifyDataSetChanged();
        }
    }

    /**
     * Moves a post to index 0 and marks it pinned; if the post is not in the list, nothing
     * happens. The item that is at the head after the removal is unpinned first, so only one
     * pinned flag is set at the head. Example: [A(top), B, C] with topItem(C) removes C, unpins A,
     * and inserts C at 0, giving [C(top), A, B].
     */
    private void topItem(HotGroupResultVo groupResultVo) {
        if (data.remove(groupResultVo)) {
            if (data.size() > 0) {
                HotGroupResultVo topVo = data.get(0);
                if (topVo != null) {
                    topVo.Extra.DynamicTop = false;
                }
            }
            groupResultVo.Extra.DynamicTop = true;
            data.add(0, groupResultVo);
            notifyDataSetChanged();
            // The host is asked to scroll only after the list has been refreshed, so the pinned
            // row is the one it scrolls to.
            FriendAdapter.FriendView friendView = viewRefrence.get();
            if (friendView != null) {
                friendView.scrollToTop();
            }
        }
    }

    /**
     * Asks the host to reload its list; the adapter does not reorder items itself for this case.
     * It is used after an unpin and by the video row's top listener when isTopFresh is false.
     */
    private void refreshList() {
        FriendAdapter.FriendView friendView = viewRefrence.get();
        if (friendView != null) {
            friendView.refreshListView();
        }
    }

    /**
     * Returns the items of the given list whose Id matches none of the current items, in their
     * incoming order. Nulls are first removed from the argument in place. An item with a null Id
     * is always kept, because the match needs a non-null Id. Duplicates within the incoming list
     * are not filtered against each other. Example: current ids {1, 2} and incoming {2, 3,
     * null-id} give {3, null-id}.
     */
    private List<HotGroupResultVo> fitList(List<HotGroupResultVo> data) {
        if(data != null){
            data.removeAll(Collections.singletonList(null));
        }
        List<HotGroupResultVo> tempData = new ArrayList<>();
        if (data != null && data.size() > 0) {
            boolean isValue;
            for (HotGroupResultVo groupVo : data) {
                isValue = false;
                // A linear scan of the current list for each incoming item, so the cost grows with
                // incoming size times current size. this.data must be non-null here.
                for (HotGroupResultVo vo : this.data) {
                    if (groupVo.Id != null && groupVo.Id.equals(vo.Id)) {
                        isValue = true;
                        break;
                    }
                }
                if (!isValue) {
                    tempData.add(groupVo);
                }
            }
        }
        return tempData;
    }


    @Override
    public int getCount() {
        // Null-safe, so the ListView can be attached before setData runs.
        return data != null ? data.size() : 0;
    }

    @Override
    public HotGroupResultVo getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever items are removed or pinned.
        return position;
    }

    /**
     * Routes a row tap by layout. A layout 27 row opens the video comment screen when the user is
     * logged in, and otherwise does nothing. Any other post opens the short-video comment screen
     * when Extra.vid is non-zero, or else the news detail screen, and both report their result to
     * the fragment.
     */
    @SensorsDataInstrumented
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
        // getItem does no range check, so position must index the backing list.
        if (getItem(position).getLayout() == LAYOUT_VDEIO_NEWS) {
            if (!UgsvManager.isLogin(context)) {
                return;
            }
            VideoCommentActivity.startActivity(context, AttentionListAdapter.generateTCVideoInfo(getItem(position)), 0.0F);
            // The in-list player is reset once the comment screen has been started.
            videoPlayHelper.resetItem();
        } else {
            HotGroupResultVo groupVo = data.get(position);
            if (groupVo.getExtra().vid != 0) {
                HYQVideoCommentActivity.startActivityForResult(fragment, groupVo, false);
            } else {
                NewsDetailActivity.startForResult(fragment, getItem(position), true);
            }
        }
    }

    /**
     * Hands the URL to BrowserActivity under the "nexturl" extra.
     */
    private void goWebContent(String url) {
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.putExtra("nexturl", url);
        context.startActivity(intent);
    }

    /**
     * Position-based form of the detail URL builder. getItem throws for an out-of-range position.
     */
    private String getDetailUrl(int position) {
        HotGroupResultVo item = getItem(position);
        return getDetailUrl(item);
    }

    /**
     * Builds the detail link from the configured base plus &un=<Author> and &postId=<Id>, appended
     * without URL encoding. An empty or null Author gives an empty un value, and a null Id is
     * written as the text "null". Example: Author "ann" and Id "42" give base +
     * "&un=ann&postId=42".
     */
    private String getDetailUrl(HotGroupResultVo vo) {
        return LeftMenuConfigManager.getInstace().getDetailUrl() + "&un=" +(!TextUtils.isEmpty(vo.Author)?vo.Author:"") + "&postId=" + vo.Id;
    }


    @Override
    public int getViewTypeCount() {
        // Six, one for each ViewType constant, so each row type gets its own recycle pool.
        return 6;
    }


    @Override
    public int getItemViewType(int position) {
        // Every check falls back to EMPTY: a position past the end, a type other than "news", or a
        // news item with an unknown layout. Example: a "news" item with layout 17 gives IMAGE (1),
        // while a non-news item with layout 17 gives EMPTY (3).
        int size = getCount();

        if (position < size) {
            HotGroupResultVo groupVo = getItem(position);
            // get_type() is called without a null check, so every item must carry a type.
            if (groupVo.get_type().equals("news")) {
                int layout = groupVo.getLayout();
                switch (layout) {
                    case LAYOUT_FRIEND_16:
                        return ViewType.SHARE;
                    case LAYOUT_FRIEND_17:
                        return ViewType.IMAGE;
                    case LAYOUT_FRIEND_18:
                        return ViewType.VIDEO;
                    case LAYOUT_VDEIO_NEWS:
                        return ViewType.VIDEO_NEWS;
                    case LAYOUT_FORWORD:
                        return ViewType.FORWORD;
                }
                return ViewType.EMPTY;
            } else {
                return ViewType.EMPTY;
            }
        }
        return ViewType.EMPTY;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflates the layout for the row's type on first use and stores the holder as the view's
        // tag, then binds the row for this position on every call. Because getItemViewType drives
        // both inflation and reuse, a recycled convertView always carries a holder of the same
        // class the reuse branch casts to.
        final int type = getItemViewType(position);
        LayoutInflater inflater = LayoutInflater.from(context);
        Holder holder = null;
        VideoNewsViewHolder videoHolder = null;
        if (convertView == null) {
            switch (type) {
                case ViewType.SHARE:
                    convertView = inflater.inflate(R.layout.hot_friend_share_huixin, parent, false);
                    holder = new FriendShareHolder(convertView);
                    break;
                case ViewType.FORWORD:
                    convertView = inflater.inflate(R.layout.friend_forword_item_layout, parent, false);
                    holder = new FriendForwordHolder(convertView);
                    break;
                case ViewType.IMAGE:
                    convertView = inflater.inflate(R.layout.hot_friend_one_huixin, parent, false);
                    holder = new ImageHolder(convertView);
                    break;
                case ViewType.VIDEO:
                    convertView = inflater.inflate(R.layout.hot_friend_video_huixin, parent, false);
                    holder = new VideoHolder(convertView);
                    break;
                // Video news rows use the shared VideoNewsViewHolder with the adapter's player
                // helper. Its top listener pins the reported item, or asks the host to reload when
                // isTopFresh is false.
                case ViewType.VIDEO_NEWS: {
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_video_news, parent, false);
                    videoHolder = new VideoNewsViewHolder(context, convertView, videoPlayHelper, this, null);
                    // At creation the video holder gets its data and both listeners. The data and
                    // the remove listener are set again below on every call, but the top listener
                    // is only set here.
                    videoHolder.setData(position, AttentionListAdapter.generateTCVideoInfo(data.get(position)), 1);
                    videoHolder.setRemoveListener(new VideoNewsViewHolder.OnRemoveItemListener() {
                        @Override
                        public void removeItem(int position) {
                            // Removes by index, so the position the holder reports must still
                            // match the current list.
                            data.remove(position);
                            notifyDataSetChanged();
                        }
                    });
                    videoHolder.setOnTopItemListener(new VideoNewsViewHolder.OnTopItemListener() {
                        @Override
                        public void onTopItem(int position, boolean isTopFresh) {
                            if (isTopFresh) {
                                topItem(data.get(position));
                            } else {
                                refreshList();
                            }
                        }
                    });
                }
                break;
                default:
                    // Any other type gets an empty spacer row whose bind does nothing.
                    convertView = inflater.inflate(R.layout.layout_empty_space, parent, false);
                    holder = new EmptyHolder(convertView);
                    break;
            }
            // The tag must be the class the reuse branch casts to: the VideoNewsViewHolder for
            // video news rows, and the Holder for all others.
            if (type == ViewType.VIDEO_NEWS) {
                convertView.setTag(videoHolder);
            } else {
                convertView.setTag(holder);
                holder.bind(position);
            }
        } else {
            // The cast relies on ListView passing back a convertView only for the same view type.
            if (type == ViewType.VIDEO_NEWS) {
                videoHolder = (VideoNewsViewHolder) convertView.getTag();
            } else {
                holder = (Holder) convertView.getTag();
            }
        }
        // On every call, including reuse, the video row gets this position's data and a fresh
        // remove listener bound to the current list.
        if (type == ViewType.VIDEO_NEWS) {
            videoHolder.setData(position, AttentionListAdapter.generateTCVideoInfo(data.get(position)), 1);
            videoHolder.setRemoveListener(new VideoNewsViewHolder.OnRemoveItemListener() {
                @Override
                public void removeItem(int position) {
                    data.remove(position);
                    notifyDataSetChanged();
                }
            });
        } else {
            // Holders rewrite all their visible fields and listeners on each bind, because the
            // recycled view may have shown another post.
            holder.bind(position);
        }
        return convertView;
    }

    /**
     * Builds a link from the simple-detail base with the owner's user name and the post id. A
     * missing owner gives an empty un value.
     */
    private String getSimpleDetailUrl(FriendBean.ListData data) {
        return LeftMenuConfigManager.getInstace().getSimpleDetailUrl() + "&un=" + (data.owner != null ? data.owner.user : "") + "&postId=" + data.postId;
    }


    /**
     * Defaults to a clickable image that opens the picture viewer.
     */
    public void setImage(String url, ImageView view, Bitmap bitmap, boolean isCharged) {
        setImage(url, view, bitmap, isCharged, true);
    }

    /**
     * Paid images go through ImageLoaderManager with the bitmap wrapped as the placeholder
     * drawable; other images go through the LRU cache helper with the bitmap as the default. When
     * isClickable is true, a tap opens the picture viewer on this single URL.
     */
    public void setImage(String url, ImageView view, Bitmap bitmap, boolean isCharged, boolean isClickable) {
        if (isCharged) {
            ImageLoaderManager.getInstance().displayImage(url, view, new BitmapDrawable(bitmap));
        } else {
            DzhLruCache.getInstance(context).displayBitmap(url, view, bitmap, null, 0, 0);
        }
        if (isClickable) {
            view.setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    // url is captured from the enclosing call, so a tap opens the picture that was
                    // bound at that time.
                    watchPicture(url);
                }
            });
        }
    }

    /**
     * Loads the image at postion through Glide, using a list in which each URL gets the "@!thumb"
     * suffix unless it already contains it. If that load fails, the unmodified URL at the same
     * index is loaded into the view instead, with the bitmap as the failure drawable in both
     * requests. A tap opens the picture viewer on the full imgs list, starting at postion.
     * Example: ["a.jpg"] with 0 loads "a.jpg@!thumb" first, then "a.jpg" on failure.
     */
    public void setImage(final ArrayList<String> imgs, final int postion, ImageView view, Bitmap bitmap, boolean isCharged) {
        List<String> list = new ArrayList<>();
        if (imgs != null && imgs.size() > 0) {
            for (int i = 0; i < imgs.size(); i++) {
                // contains checks the whole URL, so the suffix found anywhere in it counts as
                // already present.
                if (!imgs.get(i).contains("@!thumb")) {
                    list.add(imgs.get(i) + "@!thumb");
                } else {
                    list.add(imgs.get(i));
                }
            }
        }
        final Drawable drawable = new BitmapDrawable(bitmap);
        // list is empty when imgs is null or empty, so postion must index a non-empty imgs or
        // list.get throws.
        Glide.with(context).load(list.get(postion)).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                Glide.with(context).load(imgs.get(postion)).into(view).onLoadFailed(drawable);
                // Returning false leaves Glide's own failure handling in place for the first
                // request.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                return false;
            }
        }).into(view).onLoadFailed(drawable);
        // The click opens the full list at this index, not only the thumbnail that was shown.
        view.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                WatchMessagePictureActivity.start3(context, imgs, postion);
            }
        });
    }

    /**
     * Wraps one URL in a list, the form that start2 of the picture viewer takes.
     */
    private void watchPicture(String url) {
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add(url);
        WatchMessagePictureActivity.start2(context, arrayList);
    }

    /**
     * Picks the name to show for an author. If the identifier is a friend with a cached friend
     * profile, that profile's name is used. Otherwise the display name from the user profile cache
     * is used, and failing that the fallback yibaoName. An empty identifier skips both lookups.
     * Example: a friend with no friend profile falls through to the user profile cache; a
     * non-friend with no cached profile shows yibaoName.
     */
    private static String getDisplayName(String identifier, String yibaoName) {
        String name = yibaoName;
        if (!TextUtils.isEmpty(identifier)) {
            if (FriendshipInfo.getInstance().isFriend(identifier)) {
                FriendProfile profile = FriendshipInfo.getInstance().getProfile(identifier);
                if (profile != null) {
                    return profile.getName();
                }
            }
            TIMUserProfile profile = UserInfo.getInstance().getProfile(identifier);
            if (profile != null) {
                name = UserInfo.getInstance().getDisPlayName(profile);
            }
        }
        return name;
    }

    /**
     * Replaces each ".mp4" or ".mov" in the URL with ".jpg@!thumb". String.replace acts on every
     * occurrence, a URL with neither extension comes back unchanged, and null stays null. Example:
     * "v/a.mp4" gives "v/a.jpg@!thumb".
     */
    private static String getVideoThumb(@Nullable String videoUrl) {
        if (videoUrl != null) {
            return videoUrl.replace(".mp4", ".jpg@!thumb").replace(".mov", ".jpg@!thumb");
        }
        return videoUrl;
    }


    /**
     * Base class for the four layout-specific row holders. Subclass fields call findViewById in
     * their initialisers, which Java runs after this constructor has set itemView. bind(position)
     * must rewrite every view state that a previously shown post could have left behind.
     */
    private abstract class Holder {
        protected View itemView;

        public Holder(View itemView) {
            this.itemView = itemView;
        }

        abstract void bind(int position);

    }

    /**
     * Binds layout 17 posts: the title and summary rendered with emoji, the author, the time, up
     * to three images with lock overlays on paid posts, the price, the counts, and the like state.
     */
    private class ImageHolder extends Holder {

        /**
         * The icon, title and content ids come from other R classes (exocr.R and the lottie R).
         * They must resolve to views in this layout; otherwise the field is null and bind ends in
         * its catch.
         */
        CircleImageView icon = itemView.findViewById(exocr.R.id.icon);
        TextView name = itemView.findViewById(R.id.name);
        TextView date = itemView.findViewById(R.id.publishtime);
        TextView title = itemView.findViewById(exocr.R.id.title);
        TextView content = itemView.findViewById(com.airbnb.lottie.R.id.content);
        View imagell = itemView.findViewById(R.id.images);
        AutofitImageView img1 = itemView.findViewById(R.id.image1);
        AutofitImageView img2 = itemView.findViewById(R.id.image2);
        AutofitImageView img3 = itemView.findViewById(R.id.image3);
        TextView tag = itemView.findViewById(R.id.tag);
        View payll = itemView.findViewById(R.id.payll);
        ImageView ivPay = itemView.findViewById(R.id.iv_pay);
        TextView pay = itemView.findViewById(R.id.pay);
        View imgs1 = itemView.findViewById(R.id.images1);
        View imgs2 = itemView.findViewById(R.id.images2);
        View imgs3 = itemView.findViewById(R.id.images3);
        ImageView lock1 = itemView.findViewById(R.id.lock1);
        ImageView lock2 = itemView.findViewById(R.id.lock2);
        ImageView lock3 = itemView.findViewById(R.id.lock3);

        RelativeLayout ll_transfer = itemView.findViewById(R.id.ll_transfer);
        LinearLayout ll_comment = itemView.findViewById(R.id.ll_comment);
        RelativeLayout ll_zan = itemView.findViewById(R.id.ll_zan);
        TextView tv_transfer = itemView.findViewById(R.id.tv_transfer);
        TextView tv_comment = itemView.findViewById(R.id.tv_comment);
        TextView tv_zan = itemView.findViewById(R.id.tv_zan);
        PraiseButton praise_btn = itemView.findViewById(R.id.praise_btn);
        private TextView mTopStatus = itemView.findViewById(R.id.top_status);
        private ImageView mIvAction = itemView.findViewById(R.id.iv_action);
        private View empty_right = itemView.findViewById(R.id.empty_right);

        public ImageHolder(View itemView) {
            super(itemView);
        }

        @Override
        void bind(int position) {
            // The whole bind is wrapped in a catch. If a field is missing, the catch hides the
            // row's details and drops its listeners so nothing from the recycled row remains.
            final HotGroupResultVo data = FriendAdapter.this.data.get(position);
            // hasShown greys the title and summary when BirdManager reports this Id as shown. An
            // empty Id counts as not shown.
            boolean hasShown = false;
            try {
                if (!TextUtils.isEmpty(data.Id)) {
                    hasShown = BirdManager.getInstance().hasShown(data.Id);
                }
                if (!TextUtils.isEmpty(data.Title)) {
                    title.setVisibility(View.VISIBLE);
                    title.setTextColor(Color.parseColor(hasShown ? "#888888" : "#222222"));
                    // The title text passes through convertText before MoonUtil renders it into
                    // the view with emoji.
                    String s = AppSettings2.getInstance().convertText(data.Title);
                    MoonUtil.identifyFaceExpression(context, title, s,
                            0);
                } else {
                    title.setVisibility(View.GONE);
                }
                // The pinned badge follows Extra.DynamicTop, which topItem sets on the moved post
                // and clears on the previous head.
                if (data.Extra.DynamicTop) {
                    mTopStatus.setVisibility(View.VISIBLE);
                } else {
                    mTopStatus.setVisibility(View.GONE);
                }
                if (isMySelf) {
                    mIvAction.setVisibility(View.VISIBLE);
                } else {
                    mIvAction.setVisibility(View.GONE);
                }
                // The avatar falls back to the default drawable when the logo cannot be used.
                date.setText(TimeFormatUtil.formatTimeString(data.Pubdate));
                icon.doLoadImage(data.Extra.logo, com.android.dazhihui.R.drawable.nim_avatar_default);
                if (!TextUtils.isEmpty(data.Summary)) {
                    content.setVisibility(View.VISIBLE);
                    content.setText(data.Summary);
                    content.setTextColor(Color.parseColor(hasShown ? "#888888" : "#222222"));
                    String s = AppSettings2.getInstance().convertText(data.Summary);

                    MoonUtil.identifyFaceExpression(context, content, s,
                            0);
                } else {
                    content.setVisibility(View.GONE);
                }
                // Author is the lookup identifier and Extra.name is the fallback. When neither
                // yields a name, the name view is hidden.
                String displayName = getDisplayName(data.Author, data.Extra.name);
                if (TextUtils.isEmpty(displayName)) {
                    name.setVisibility(View.GONE);
                } else {
                    name.setVisibility(View.VISIBLE);
                    name.setText(displayName);
                }
                boolean isCharged = data.isPaid();
                // A null Images list counts as empty. At most three thumbnails are shown. Unused slots
                // are INVISIBLE rather than GONE, so the row keeps its three-column width.
                int size = data.Images != null ? data.Images.size() : 0;
                if (size == 0) {
                    imagell.setVisibility(View.GONE);
                } else {
                    imagell.setVisibility(View.VISIBLE);
                    if (size > 3) {
                        size = 3;
                    }
                    // The lock overlays follow the paid flag on all three slots, including slots
                    // that are invisible.
                    if (isCharged) {
                        lock1.setVisibility(View.VISIBLE);
                        lock2.setVisibility(View.VISIBLE);
                        lock3.setVisibility(View.VISIBLE);
                    } else {
                        lock1.setVisibility(View.INVISIBLE);
                        lock2.setVisibility(View.INVISIBLE);
                        lock3.setVisibility(View.INVISIBLE);
                    }
                    // Each case shows exactly the first size slots. For example, 5 images are
                    // clamped to 3 and fill all three slots, while 2 images leave the third slot
                    // invisible.
                    switch (size) {
                        case 1:
                            imgs1.setVisibility(View.VISIBLE);
                            imgs2.setVisibility(View.INVISIBLE);
                            imgs3.setVisibility(View.INVISIBLE);
                            setImage(data.Images.get(0), img1, pureColorBitmap, isCharged);
                            break;
                        case 2:
                            imgs1.setVisibility(View.VISIBLE);
                            imgs2.setVisibility(View.VISIBLE);
                            imgs3.setVisibility(View.INVISIBLE);
                            setImage(data.Images.get(0), img1, pureColorBitmap, isCharged);
                            setImage(data.Images.get(1), img2, pureColorBitmap, isCharged);
                            break;
                        case 3:
                            imgs1.setVisibility(View.VISIBLE);
                            imgs2.setVisibility(View.VISIBLE);
                            imgs3.setVisibility(View.VISIBLE);
                            setImage(data.Images.get(0), img1, pureColorBitmap, isCharged);
                            setImage(data.Images.get(1), img2, pureColorBitmap, isCharged);
                            setImage(data.Images.get(2), img3, pureColorBitmap, isCharged);
                            break;
                    }
                }
                // Paid posts show a price. paytype "1" uses the jinbi icon with a "金币/人" suffix
                // after the charge, and any other paytype uses the hot_hongbao_flag icon with a
                // "¥" prefix. Example: paytype "2" with charge 10 shows "¥10".
                tag.setVisibility(View.GONE);
                if (isCharged) {
                    payll.setVisibility(View.VISIBLE);
                    ivPay.setVisibility(View.VISIBLE);
                    pay.setVisibility(View.VISIBLE);
                    if ("1".equals(data.Extra.paytype)) {
                        ivPay.setImageResource(R.drawable.jinbi);
                        pay.setTextColor(Color.parseColor("#FBB11B"));
                        pay.setText(data.Extra.charge+"金币/人");
                    } else {
                        ivPay.setImageResource(R.drawable.hot_hongbao_flag);
                        pay.setTextColor(Color.parseColor("#ef5b45"));
                        pay.setText("¥" + data.Extra.charge);
                    }
                } else {
                    payll.setVisibility(View.GONE);
                    ivPay.setVisibility(View.GONE);
                    pay.setVisibility(View.GONE);
                }

                // A missing or zero count shows the fixed label instead of a number. Example:
                // comment 0 shows "评论", and comment 12 shows "12".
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


                // The post counts as liked when the liked map has the current user name as a key;
                // the map's values are not read.
                Map<String, Integer> mLiked = data.Extra.liked;
                if (mLiked != null && mLiked.size() > 0 && mLiked.containsKey(UserManager.getInstance().getUserName())) {
                    praise_btn.setChecked(true);
                    tv_zan.setTextColor(Color.parseColor("#FF6508"));
                } else {
                    praise_btn.setChecked(false);
                    tv_zan.setTextColor(Color.parseColor("#999999"));
                }

                // The action button appears only on the viewer's own posts, and empty_right is
                // hidden in both cases.
                if (isMySelf) {
                    mIvAction.setVisibility(View.VISIBLE);
                    empty_right.setVisibility(View.GONE);
                } else {
                    mIvAction.setVisibility(View.GONE);
                    empty_right.setVisibility(View.GONE);
                }
                // Listeners are set on every bind and capture this bind's data, so a recycled row
                // acts on the post it shows now.
                mIvAction.setOnClickListener(new View.OnClickListener() {
                    @SensorsDataInstrumented
                    @Override
                    public void onClick(View v) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);

                        showDelAndTopDialog(context, data);
                    }
                });

                ll_transfer.setOnClickListener(new View.OnClickListener() {
                    @SensorsDataInstrumented
                    @Override
                    public void onClick(View v) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);

                        // An empty title or summary falls back to a default share string from
                        // resources. The shared link is the post's detail URL, and the icon is the
                        // author logo.
                        shareUrl(TextUtils.isEmpty(data.Title)?context.getResources().getString(R.string.hyq_share_title_default):data.Title, TextUtils.isEmpty(data.Summary)?context.getResources().getString(R.string.hyq_share_summary_default):data.Summary, getDetailUrl(data), data.Extra.logo);
                    }
                });
                ll_comment.setOnClickListener(new View.OnClickListener() {
                    @SensorsDataInstrumented
                    @Override
                    public void onClick(View v) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);

                        // Comment taps start the news detail screen directly, not for a result as
                        // onItemClick does.
                        NewsDetailActivity.start(context, data, true);
                    }
                });
                ll_zan.setOnClickListener(new View.OnClickListener() {
                    @SensorsDataInstrumented
                    @Override
                    public void onClick(View v) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);

                        // Passes the praise button and the post to the callback; this listener
                        // changes no like state itself.
                        if (friendCircleInter != null) {
                            friendCircleInter.onPraise(praise_btn, data);
                        }
                    }
                });
            } catch (Exception ex) {
                mTopStatus.setVisibility(View.GONE);
                date.setText("");
                content.setVisibility(View.GONE);
                name.setVisibility(View.GONE);
                imagell.setVisibility(View.GONE);
                payll.setVisibility(View.GONE);
                mIvAction.setVisibility(View.GONE);
                mIvAction.setOnClickListener(null);
                ll_transfer.setOnClickListener(null);
                ll_comment.setOnClickListener(null);
                ll_zan.setOnClickListener(null);
            }
        }
    }

    /**
     * Binds layout 18 posts: a cover image that opens the short-video player or a video URL
     * screen, an iv_shenhezhong badge for Extra.postStatus 0, and the same meta, price and action
     * rows as the image holder. Exceptions in bind are caught and ignored.
     */
    private class VideoHolder extends Holder {

        CircleImageView icon = itemView.findViewById(exocr.R.id.icon);
        TextView name = itemView.findViewById(R.id.name);
        TextView date = itemView.findViewById(R.id.publishtime);
        TextView title = itemView.findViewById(exocr.R.id.title);
        TextView content = itemView.findViewById(com.airbnb.lottie.R.id.content);
        View videoll = itemView.findViewById(R.id.videoll);
        ImageView img_video = itemView.findViewById(R.id.video_img);
        TextView tag = itemView.findViewById(R.id.tag);
        ImageView ivPay = itemView.findViewById(R.id.iv_pay);
        View payll = itemView.findViewById(R.id.payll);
        TextView pay = itemView.findViewById(R.id.pay);
        ImageView lock = itemView.findViewById(R.id.lock);
        RelativeLayout ll_transfer = itemView.findViewById(R.id.ll_transfer);
        LinearLayout ll_comment = itemView.findViewById(R.id.ll_comment);
        RelativeLayout ll_zan = itemView.findViewById(R.id.ll_zan);
        TextView tv_transfer = itemView.findViewById(R.id.tv_transfer);
        TextView tv_comment = itemView.findViewById(R.id.tv_comment);
        TextView tv_zan = itemView.findViewById(R.id.tv_zan);
        PraiseButton praise_btn = itemView.findViewById(R.id.praise_btn);
        private TextView mTopStatus = itemView.findViewById(R.id.top_status);
        private ImageView mIvAction = itemView.findViewById(R.id.iv_action);
        private View empty_right = itemView.findViewById(R.id.empty_right);
        ImageView iv_shenhezhong = itemView.findViewById(R.id.iv_shenhezhong);

        public VideoHolder(View itemView) {
            super(itemView);
        }

        @Override
        void bind(int position) {
            final HotGroupResultVo data = FriendAdapter.this.data.get(position);
            try {
                boolean hasShown = false;
                if (!TextUtils.isEmpty(data.Id)) {
                    hasShown = BirdManager.getInstance().hasShown(data.Id);
                }
                // Unlike the image holder, the title view's visibility is not changed here, even
                // when the title is empty.
                title.setTextColor(Color.parseColor(hasShown ? "#888888" : "#222222"));
                String s = AppSettings2.getInstance().convertText(data.Title);

                MoonUtil.identifyFaceExpression(context, title, s,
                        0);
                tag.setTextColor(Color.rgb(152, 152, 152));
                // postStatus 0 shows the iv_shenhezhong badge, and any other value hides it.
                if (data.Extra.postStatus == 0) {
                    iv_shenhezhong.setVisibility(View.VISIBLE);
                } else {
                    iv_shenhezhong.setVisibility(View.GONE);
                }
                if (data.Extra.DynamicTop) {
                    mTopStatus.setVisibility(View.VISIBLE);
                } else {
                    mTopStatus.setVisibility(View.GONE);
                }

                date.setText(TimeFormatUtil.formatTimeString(data.Pubdate));
                icon.doLoadImage(data.Extra.logo, com.android.dazhihui.R.drawable.nim_avatar_default);
                if (!TextUtils.isEmpty(data.Summary)) {
                    content.setVisibility(View.VISIBLE);
                    content.setText(data.Summary);
                    content.setTextColor(Color.parseColor(hasShown ? "#888888" : "#222222"));
                    String s1 = AppSettings2.getInstance().convertText(data.Summary);

                    MoonUtil.identifyFaceExpression(context, content, s1,
                            0);
                } else {
                    content.setVisibility(View.GONE);
                }
                String displayName = getDisplayName(data.Author, data.Extra.name);
                if (TextUtils.isEmpty(displayName)) {
                    name.setVisibility(View.GONE);
                } else {
                    name.setVisibility(View.VISIBLE);
                    name.setText(displayName);
                }
                boolean isCharged = data.isPaid();
                // The cover URL is what gets drawn, but listImageUrl decides whether the video
                // block shows at all, and it is also the URL played for videos that are not short
                // videos.
                String image1 = data.Extra.cover;
                String url = data.Extra.listImageUrl;
                if (TextUtils.isEmpty(url)) {
                    videoll.setVisibility(View.GONE);
                } else {
                    videoll.setVisibility(View.VISIBLE);
                    // Passed as not clickable, so no picture viewer is attached; the whole video
                    // block takes the tap instead.
                    setImage(image1, img_video, pureColorBitmap, isCharged, false);
                    videoll.setOnClickListener(new View.OnClickListener() {
                        @SensorsDataInstrumented
                        @Override
                        public void onClick(View v) {
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            if (data.getExtra().vid != 0) { //vid != 0 短视频
                                // The cast requires the hosting activity to be a BaseActivity;
                                // otherwise the tap throws ClassCastException.
                                UgsvManager.getInstance(context).enterShortVideo((BaseActivity) context, data.getExtra().vid + "", -1);
                            } else {
                                // Other videos play listImageUrl in PlayVideoActivity under the
                                // "VIDEO_URL" extra.
                                Intent intent = new Intent(context, PlayVideoActivity.class);
                                intent.putExtra("VIDEO_URL", url);
                                context.startActivity(intent);
                            }

                        }
                    });
                }

                if (isCharged) {
                    payll.setVisibility(View.VISIBLE);
                    ivPay.setVisibility(View.VISIBLE);
                    pay.setVisibility(View.VISIBLE);
                    if ("1".equals(data.Extra.paytype)) {
                        ivPay.setImageResource(R.drawable.jinbi);
                        pay.setTextColor(Color.parseColor("#FBB11B"));
                        pay.setText(data.Extra.charge+"金币/人");
                    } else {
                        ivPay.setImageResource(R.drawable.hot_hongbao_flag);
                        pay.setTextColor(Color.parseColor("#ef5b45"));
                        pay.setText("¥" + data.Extra.charge);
                    }
                    // The single lock overlay on the cover follows the paid flag.
                    lock.setVisibility(View.VISIBLE);
                } else {
                    payll.setVisibility(View.GONE);
                    lock.setVisibility(View.GONE);
                    ivPay.setVisibility(View.GONE);
                    pay.setVisibility(View.GONE);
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


                Map<String, Integer> mLiked = data.Extra.liked;
                if (mLiked != null && mLiked.size() > 0 && mLiked.containsKey(UserManager.getInstance().getUserName())) {
                    praise_btn.setChecked(true);
                    tv_zan.setTextColor(Color.parseColor("#FF6508"));
                } else {
                    praise_btn.setChecked(false);
                    tv_zan.setTextColor(Color.parseColor("#999999"));
                }


                tag.setVisibility(View.GONE);
                if (isMySelf) {
                    mIvAction.setVisibility(View.VISIBLE);
                    empty_right.setVisibility(View.GONE);
                } else {
                    mIvAction.setVisibility(View.GONE);
                    empty_right.setVisibility(View.GONE);
                }
                mIvAction.setOnClickListener(new View.OnClickListener() {
                    @SensorsDataInstrumented
                    @Override
                    public void onClick(View v) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);

                        showDelAndTopDialog(context, data);
                    }
                });
                ll_transfer.setOnClickListener(new View.OnClickListener() {
                    @SensorsDataInstrumented
                    @Override
                    public void onClick(View v) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);

                        shareUrl(TextUtils.isEmpty(data.Title)?context.getResources().getString(R.string.hyq_share_title_default):data.Title, TextUtils.isEmpty(data.Summary)?context.getResources().getString(R.string.hyq_share_summary_default):data.Summary,getDetailUrl(data),data.Extra.logo);
                    }
                });
                ll_comment.setOnClickListener(new View.OnClickListener() {
                    @SensorsDataInstrumented
                    @Override
                    public void onClick(View v) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);

                        if (data.getExtra().vid != 0) { //vid != 0 短视频
                            // With a fragment, the comment screen reports its result back to it;
                            // without one, the screen is started plainly from the activity.
                            if (fragment != null) {
                                HYQVideoCommentActivity.startActivityForResult(fragment, data, false);
                            } else {
                                HYQVideoCommentActivity.startActivity(context, data, false);
                            }

                        } else {
                            NewsDetailActivity.start(context, data, true);
                        }

                    }
                });
                ll_zan.setOnClickListener(new View.OnClickListener() {
                    @SensorsDataInstrumented
                    @Override
                    public void onClick(View v) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);

                        if (friendCircleInter != null) {
                            friendCircleInter.onPraise(praise_btn, data);
                        }
                    }
                });
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Binds layout 16 shared-link posts. The summary goes in the title view and the post title in
     * the share card, and a tap on the card follows DataUrl through LinkageJumpUtil. Exceptions in
     * bind are caught and ignored.
     */
    private class FriendShareHolder extends Holder {
        CircleImageView icon = itemView.findViewById(exocr.R.id.icon);
        TextView name = itemView.findViewById(R.id.name);
        TextView date = itemView.findViewById(R.id.publishtime);
        TextView title = itemView.findViewById(exocr.R.id.title);
        TextView tag = itemView.findViewById(R.id.tag);
        View sharell = itemView.findViewById(R.id.sharell);
        View payll = itemView.findViewById(R.id.payll);
        ImageView ivPay = itemView.findViewById(R.id.iv_pay);
        TextView pay = itemView.findViewById(R.id.pay);
        TextView share_title = itemView.findViewById(R.id.share_title);
        ImageView share_icon = itemView.findViewById(R.id.share_icon);
        RelativeLayout ll_transfer = itemView.findViewById(R.id.ll_transfer);
        LinearLayout ll_comment = itemView.findViewById(R.id.ll_comment);
        RelativeLayout ll_zan = itemView.findViewById(R.id.ll_zan);
        TextView tv_transfer = itemView.findViewById(R.id.tv_transfer);
        TextView tv_comment = itemView.findViewById(R.id.tv_comment);
        TextView tv_zan = itemView.findViewById(R.id.tv_zan);
        PraiseButton praise_btn = itemView.findViewById(R.id.praise_btn);
        private TextView mTopStatus = itemView.findViewById(R.id.top_status);
        private ImageView mIvAction = itemView.findViewById(R.id.iv_action);
        private View empty_right = itemView.findViewById(R.id.empty_right);

        FriendShareHolder(View view) {
            super(view);
        }

        @Override
        void bind(int position) {
            final HotGroupResultVo data = FriendAdapter.this.data.get(position);
            try {
                boolean hasShown = false;
                if (!TextUtils.isEmpty(data.Id)) {
                    hasShown = BirdManager.getInstance().hasShown(data.Id);
                }
                // This layout shows the summary as its main text, and an empty summary hides the
                // title view.
                if (TextUtils.isEmpty(data.getSummary())) {
                    title.setVisibility(View.GONE);
                } else {
                    title.setVisibility(View.VISIBLE);
                    title.setTextColor(Color.parseColor(hasShown ? "#888888" : "#222222"));
                    String s = AppSettings2.getInstance().convertText(data.getSummary());

                    MoonUtil.identifyFaceExpression(context, title, s,
                            0);
                }

                tag.setTextColor(Color.rgb(152, 152, 152));
                if (data.Extra.DynamicTop) {
                    mTopStatus.setVisibility(View.VISIBLE);
                } else {
                    mTopStatus.setVisibility(View.GONE);
                }
                date.setText(TimeFormatUtil.formatTimeString(data.Pubdate));
                icon.doLoadImage(data.Extra.logo, com.android.dazhihui.R.drawable.nim_avatar_default);
                // The share icon load has its own catch, so a failure there does not skip the rest
                // of the bind.
                try {
                    ImageLoaderManager.getInstance().displayImage(data.Extra.icon, share_icon, com.android.dazhihui.R.drawable.theme_black_tab_icon_dzh_normal);
                } catch (Exception e) {
                }
                // An empty Title falls back to the fixed label "我分享了一个网页" on the share card.
                if (TextUtils.isEmpty(data.Title)) {
                    share_title.setText("我分享了一个网页");
                } else {
                    share_title.setText(data.Title);
                }


                sharell.setOnClickListener(new View.OnClickListener() {
                    @SensorsDataInstrumented
                    @Override
                    public void onClick(View v) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);

                        // The card opens DataUrl through LinkageJumpUtil with null for both extra
                        // arguments.
                        LinkageJumpUtil.gotoPageAdv(data.DataUrl, context, null, null);
                    }
                });

                String displayName = getDisplayName(data.Author, data.Extra.name);
                if (TextUtils.isEmpty(displayName)) {
                    name.setVisibility(View.GONE);
                } else {
                    name.setVisibility(View.VISIBLE);
                    name.setText(displayName);
                }
                boolean isCharged = data.isPaid();
                if (isCharged) {
                    payll.setVisibility(View.VISIBLE);
                    pay.setVisibility(View.VISIBLE);
                    ivPay.setVisibility(View.VISIBLE);
                    if ("1".equals(data.Extra.paytype)) {
                        ivPay.setImageResource(R.drawable.jinbi);
                        pay.setTextColor(Color.parseColor("#FBB11B"));
                        pay.setText(data.Extra.charge+"金币/人");
                    } else {
                        ivPay.setImageResource(R.drawable.hot_hongbao_flag);
                        pay.setTextColor(Color.parseColor("#ef5b45"));
                        pay.setText("¥" + data.Extra.charge);
                    }
                } else {
                    payll.setVisibility(View.GONE);
                    ivPay.setVisibility(View.GONE);
                    pay.setVisibility(View.GONE);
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
                tag.setVisibility(View.GONE);

                Map<String, Integer> mLiked = data.Extra.liked;
                if (mLiked != null && mLiked.size() > 0 && mLiked.containsKey(UserManager.getInstance().getUserName())) {
                    praise_btn.setChecked(true);
                    tv_zan.setTextColor(Color.parseColor("#FF6508"));
                } else {
                    praise_btn.setChecked(false);
                    tv_zan.setTextColor(Color.parseColor("#999999"));
                }

                if (isMySelf) {
                    mIvAction.setVisibility(View.VISIBLE);
                    empty_right.setVisibility(View.GONE);
                } else {
                    mIvAction.setVisibility(View.GONE);
                    empty_right.setVisibility(View.GONE);
                }
                mIvAction.setOnClickListener(new View.OnClickListener() {
                    @SensorsDataInstrumented
                    @Override
                    public void onClick(View v) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);

                        showDelAndTopDialog(context, data);
                    }
                });
                ll_transfer.setOnClickListener(new View.OnClickListener() {
                    @SensorsDataInstrumented
                    @Override
                    public void onClick(View v) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);

                        shareUrl(TextUtils.isEmpty(data.Title)?context.getResources().getString(R.string.hyq_share_title_default):data.Title, TextUtils.isEmpty(data.Summary)?context.getResources().getString(R.string.hyq_share_summary_default):data.Summary,getDetailUrl(data),data.Extra.logo);
                    }
                });
                ll_comment.setOnClickListener(new View.OnClickListener() {
                    @SensorsDataInstrumented
                    @Override
                    public void onClick(View v) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);

                        NewsDetailActivity.start(context, data, true);
                    }
                });
                ll_zan.setOnClickListener(new View.OnClickListener() {
                    @SensorsDataInstrumented
                    @Override
                    public void onClick(View v) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);

                        if (friendCircleInter != null) {
                            friendCircleInter.onPraise(praise_btn, data);
                        }
                    }
                });
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Binds layout 28 forwarded posts: the title, a ForWordView filled from Extra.postExtra, the
     * meta and action rows, and a whole-row tap that opens the news detail. Exceptions print a
     * stack trace and leave the row bound as far as it got.
     */
    private class FriendForwordHolder extends Holder {

        CircleImageView icon = itemView.findViewById(exocr.R.id.icon);
        TextView name = itemView.findViewById(R.id.name);
        TextView date = itemView.findViewById(R.id.publishtime);
        TextView title = itemView.findViewById(exocr.R.id.title);
        TextView tag = itemView.findViewById(R.id.tag);
        ForWordView forwordview = itemView.findViewById(R.id.forwordview);

        View payll = itemView.findViewById(R.id.payll);
        ImageView ivPay = itemView.findViewById(R.id.iv_pay);
        TextView pay = itemView.findViewById(R.id.pay);
        RelativeLayout ll_transfer = itemView.findViewById(R.id.ll_transfer);
        LinearLayout ll_comment = itemView.findViewById(R.id.ll_comment);
        RelativeLayout ll_zan = itemView.findViewById(R.id.ll_zan);
        TextView tv_transfer = itemView.findViewById(R.id.tv_transfer);
        TextView tv_comment = itemView.findViewById(R.id.tv_comment);
        TextView tv_zan = itemView.findViewById(R.id.tv_zan);
        PraiseButton praise_btn = itemView.findViewById(R.id.praise_btn);

        private ImageView mIvAction = itemView.findViewById(R.id.iv_action);

        public FriendForwordHolder(View itemView) {
            super(itemView);
        }


        @Override
        void bind(int position) {
            final HotGroupResultVo data = FriendAdapter.this.data.get(position);
            try {
                boolean hasShown = false;
                if (!TextUtils.isEmpty(data.Id)) {
                    hasShown = BirdManager.getInstance().hasShown(data.Id);
                }
                // An empty title both hides the view and clears its text.
                if (TextUtils.isEmpty(data.getTitle())) {
                    title.setVisibility(View.GONE);
                    title.setText("");
                } else {
                    title.setVisibility(View.VISIBLE);
                    title.setTextColor(Color.parseColor(hasShown ? "#888888" : "#222222"));
                    String s = AppSettings2.getInstance().convertText(data.getTitle());

                    MoonUtil.identifyFaceExpression(context, title, s,
                            0);
                }

                tag.setTextColor(Color.rgb(152, 152, 152));

                // For msgtype 1 or 2 with at least one image, the first image URL is written into
                // postExtra before the forward view is drawn. This changes the model itself, so
                // later binds of the same post see the new URL. Example: msgtype 2 with Images [x,
                // y] sets the url to x.
                if (data != null && data.getExtra().postExtra != null && (data.getExtra().postExtra.getMsgtype() == 1 || data.getExtra().postExtra.getMsgtype() == 2) && data.Images != null && data.Images.size() > 0) {
                    data.getExtra().postExtra.setUrl(data.Images.get(0));
                }

                forwordview.updateView(data.getExtra().postExtra);
                date.setText(TimeFormatUtil.formatTimeString(data.Pubdate));
                icon.doLoadImage(data.Extra.logo, com.android.dazhihui.R.drawable.nim_avatar_default);
                String displayName = getDisplayName(data.Author, data.Extra.name);
                if (TextUtils.isEmpty(displayName)) {
                    name.setVisibility(View.GONE);
                } else {
                    name.setVisibility(View.VISIBLE);
                    name.setText(displayName);
                }

                // Unlike the other holders, the price keeps the layout's text colour, and paytype
                // "1" shows the bare charge with no unit text.
                if (data.isPaid()) {
                    payll.setVisibility(View.VISIBLE);
                    pay.setVisibility(View.VISIBLE);
                    ivPay.setVisibility(View.VISIBLE);
                    if ("1".equals(data.Extra.paytype)) {
                        ivPay.setImageResource(R.drawable.jinbi);
                        pay.setText(data.Extra.charge);
                    } else {
                        ivPay.setImageResource(R.drawable.hot_hongbao_flag);
                        pay.setText("¥" + data.Extra.charge);
                    }
                } else {
                    payll.setVisibility(View.GONE);
                    ivPay.setVisibility(View.GONE);
                    pay.setVisibility(View.GONE);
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
                Map<String, Integer> mLiked = data.Extra.liked;
                if (mLiked != null && mLiked.size() > 0 && mLiked.containsKey(UserManager.getInstance().getUserName())) {
                    praise_btn.setChecked(true);
                    tv_zan.setTextColor(Color.parseColor("#FF6508"));
                } else {
                    praise_btn.setChecked(false);
                    tv_zan.setTextColor(Color.parseColor("#999999"));
                }


                tag.setVisibility(View.GONE);
                // This layout has no empty_right view, so only the action button is toggled.
                if (isMySelf) {
                    mIvAction.setVisibility(View.VISIBLE);

                } else {
                    mIvAction.setVisibility(View.GONE);

                }
                mIvAction.setOnClickListener(new View.OnClickListener() {
                    @SensorsDataInstrumented
                    @Override
                    public void onClick(View v) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);

                        showDelAndTopDialog(context, data);
                    }
                });
                ll_transfer.setOnClickListener(new View.OnClickListener() {
                    @SensorsDataInstrumented
                    @Override
                    public void onClick(View v) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);


                        shareUrl(TextUtils.isEmpty(data.Title)?context.getResources().getString(R.string.hyq_share_title_default):data.Title, TextUtils.isEmpty(data.Summary)?context.getResources().getString(R.string.hyq_share_summary_default):data.Summary,getDetailUrl(data),data.Extra.logo);
                    }
                });
                ll_comment.setOnClickListener(new View.OnClickListener() {
                    @SensorsDataInstrumented
                    @Override
                    public void onClick(View v) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);


                        NewsDetailActivity.start(context, data, true);
                    }
                });
                ll_zan.setOnClickListener(new View.OnClickListener() {
                    @SensorsDataInstrumented
                    @Override
                    public void onClick(View v) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);

                        if (friendCircleInter != null) {
                            friendCircleInter.onPraise(praise_btn, data);
                        }
                    }
                });
                // The whole row starts the news detail screen directly, not for a result.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @SensorsDataInstrumented
                    @Override
                    public void onClick(View v) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);


                        NewsDetailActivity.start(context, data, true);
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }

    /**
     * Holder for spacer rows created for unknown types or layouts; there is nothing to bind.
     */
    private class EmptyHolder extends Holder {

        public EmptyHolder(View itemView) {
            super(itemView);
        }

        @Override
        void bind(int position) {

        }
    }


    /**
     * 分享
     */
    public void shareUrl(String title, String text, String urlDes, String logo) {
        // The title, text and detail URL are URL-encoded, spaces in title and text as %20 since
        // the share dialog keeps a '+' as a plus sign. The logo is put in raw. kind is always
        // 55. UTF-8 is always supported, so the
        // fallback without encoding is not expected to run.
        String url;
        // Only title and text get the "+" to "%20" replace, so spaces in the detail URL stay as
        // "+". Example: title "A B" becomes "A%20B", while a detail URL containing "a b" is
        // encoded as "a+b".
        try {
            url = String.format("dzh_browser_url&goto=0&screen=143&title=%s&text=%s&url=%s&icon=%s&kind=%d&showBottom=1", URLEncoder.encode(title, "UTF-8").replace("+", "%20"), URLEncoder.encode(text, "UTF-8").replace("+", "%20"), URLEncoder.encode(urlDes, "UTF-8"), logo, 55);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            url = String.format("dzh_browser_url&goto=0&screen=143&title=%s&text=%s&url=%s&icon=%s&kind=%d&showBottom=1", title, text, urlDes, logo, 55);
        }
        // The string starts with dzh_browser_url rather than a URL scheme and is routed by
        // LinkageJumpUtil.gotoPageAdv.
        LinkageJumpUtil.gotoPageAdv(url, context, "", null);
    }

    /**
     * Rows that are already bound read this field at tap time, so they pick up the new callback
     * without a rebind.
     */
    public void setFriendCircleInter(FriendCircleInter friendCircleInter) {
        this.friendCircleInter = friendCircleInter;
    }

    /**
     * Handles taps on the popup's three buttons and tells them apart by their shown label. The
     * adapter is held weakly, so a request that completes after the adapter is gone changes
     * nothing. FriendRequestUtil reports through StateCallback, and only a true result changes the
     * list.
     */
    static class ClickListener implements View.OnClickListener {

        private PopupWindow popupWindow;
        private WeakReference<FriendAdapter> refrence;
        private HotGroupResultVo data;
        private FriendRequestUtil requestUtil;
        private String accid;

        ClickListener(HotGroupResultVo data, PopupWindow popupWindow, FriendAdapter adapter, String accid) {
            this.data = data;
            this.popupWindow = popupWindow;
            this.refrence = new WeakReference<>(adapter);
            this.accid = accid;
            this.requestUtil = new FriendRequestUtil();
        }

        @SensorsDataInstrumented
        @Override
        public void onClick(View v) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);

            // The label is the only dispatch key, so it must match the texts set in
            // showDelAndTopDialog exactly. The cancel button's text matches none of them, so it
            // only dismisses. All three registered views are TextViews, which the cast needs.
            String tip = ((TextView) v).getText().toString();
            // Dismissing first also removes the grey overlay through the dismiss listener.
            popupWindow.dismiss();
            // The post is removed locally only after the delete request reports success.
            if (tip.equals("删除")) {
                Functions.statisticsUserAction("", 21025);
                requestUtil.delete(accid, data.Id, new FriendRequestUtil.StateCallback() {
                    @Override
                    public void onCallback(boolean isValue) {
                        FriendAdapter adapter = refrence.get();
                        if (isValue && adapter != null) {
                            adapter.removeItem(data);
                        }
                    }
                });
            } else {
                if (tip.equals("置顶")) {
                    Functions.statisticsUserAction("", 21023);
                    // On success, the pin request moves the post to the top with topItem.
                    requestUtil.changeTopStatus(accid, data.Id, true, new FriendRequestUtil.StateCallback() {
                        @Override
                        public void onCallback(boolean isValue) {
                            FriendAdapter adapter = refrence.get();
                            if (isValue && adapter != null) {
                                adapter.topItem(data);
                            }
                        }
                    });
                } else {
                    if (tip.equals("取消置顶")) {
                        Functions.statisticsUserAction("", 21024);
                        // On success, the unpin request only asks the host to reload; the local
                        // item's DynamicTop flag is left as it is.
                        requestUtil.changeTopStatus(accid, data.Id, false, new FriendRequestUtil.StateCallback() {
                            @Override
                            public void onCallback(boolean isValue) {
                                FriendAdapter adapter = refrence.get();
                                if (isValue && adapter != null) {
                                    adapter.refreshList();
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Shows a bottom popup offering pin or unpin, and delete, for one post. The views are inflated
     * once and kept in fields. Each call adds the half-transparent ll_gray overlay to the
     * activity's content view, points the buttons at a new ClickListener for this post, and sets
     * tv1's label from the current pinned flag. It then shows the popup with a slide-up animation,
     * and the overlay is removed when the popup dismisses.
     */
    private void showDelAndTopDialog(final Activity context, final HotGroupResultVo data) {
        Resources resources = context.getResources();
        if (popupWindow == null) {
            popupView = View.inflate(context, com.android.dazhihui.R.layout.pop_view, null);
            tv1 = (TextView) popupView.findViewById(com.android.dazhihui.R.id.tv1);
            tv2 = (TextView) popupView.findViewById(com.android.dazhihui.R.id.tv2);
            tv3 = (TextView) popupView.findViewById(com.android.dazhihui.R.id.tv3);
            tv4 = (TextView) popupView.findViewById(com.android.dazhihui.R.id.tv4);
            cancel = (TextView) popupView.findViewById(com.android.dazhihui.R.id.cancel_tv);

            view1 = popupView.findViewById(com.android.dazhihui.R.id.view1);
            view2 = popupView.findViewById(com.android.dazhihui.R.id.view2);
            view3 = popupView.findViewById(com.android.dazhihui.R.id.view3);

            // Full width and content height, created once and reused for all rows and calls.
            popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ll_gray = new LinearLayout(context);
            ll_gray.setBackgroundColor(resources.getColor(com.android.dazhihui.R.color.transparent_half));
            // Match-parent params, so the overlay greys the whole content view behind the popup.
            layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        }
        ((ViewGroup) context.getWindow().getDecorView().findViewById(android.R.id.content)).addView(ll_gray, layoutParams);

        popupWindow.setFocusable(true);
        // The dismiss listener is replaced on each call and captures this call's activity when it
        // removes the overlay.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ((ViewGroup) context.getWindow().getDecorView().findViewById(android.R.id.content)).removeView(ll_gray);
            }
        });
        popupWindow.setOutsideTouchable(false);
        // Slides from one parent height below to zero offset (fromY 1.0, toY 0.0, relative to the
        // parent) over 200 ms with an accelerating curve.
        animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setDuration(200);
        // A new listener on each call ties the buttons to this post, while the popup itself stays
        // shared.
        ClickListener listener = new ClickListener(data, popupWindow, this, accid);
        tv1.setOnClickListener(listener);
        tv2.setOnClickListener(listener);
        cancel.setOnClickListener(listener);

        tv1.setVisibility(View.VISIBLE);
        tv2.setVisibility(View.VISIBLE);
        view1.setVisibility(View.VISIBLE);

        tv1.setTextColor(resources.getColor(com.android.dazhihui.R.color.theme_white_black_1));
        tv2.setTextColor(resources.getColor(com.android.dazhihui.R.color.theme_white_black_1));


        // tv1 follows the post's current pinned flag: a pinned post offers "取消置顶" and any other
        // post "置顶". These are labels that ClickListener matches.
        boolean isTop = data.Extra.DynamicTop;
        tv1.setText(isTop ? "取消置顶" : "置顶");
        tv2.setText("删除");


        // A call while the popup is showing dismisses it rather than showing it again.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            // Anchored to the decor view at bottom centre and spanning the full width.
            popupWindow.showAtLocation(context.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            popupView.startAnimation(animation);
        }
    }
}

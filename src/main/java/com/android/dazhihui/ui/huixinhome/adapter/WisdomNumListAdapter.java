/*
 * Shows a list of HotGroupResultVo posts as four kinds of row, chosen by each item's layout code:
 * share, image, video and video news. getItemViewType maps the layout codes 16, 17, 18 and 27 to
 * types 0 to 3. Unknown codes and missing items fall back to the share type. getView inflates the
 * matching layout and holder only when no recycled row is given and keeps the holder in the view's
 * tag. It then binds the item together with the live-status list and the grades map supplied
 * through setLiveIds and setGrades. Video-news rows are converted to TCVideoInfo and played
 * through the VideoPlayHelper given to the four-argument constructor.
 */
package com.android.dazhihui.ui.huixinhome.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.huixinhome.adapter.viewholder.FriendHolder;
import com.android.dazhihui.ui.huixinhome.adapter.viewholder.FriendShareHolder;
import com.android.dazhihui.ui.huixinhome.adapter.viewholder.FriendVideoHolder;
import com.android.dazhihui.ui.huixinhome.inter.FriendCircleInter;
import com.android.dazhihui.ui.huixinhome.model.HotGroupResultVo;
import com.android.dazhihui.ui.huixinhome.model.HuiXinLiveStatusVo;
import com.welnonia.bean.QueryResult;
import com.tencent.im.bean.GroupMemberLevelBean;
import com.tencent.qcloud.xiaoshipin.common.bean.TCVideoInfo;
import com.tencent.qcloud.xiaoshipin.common.holder.VideoNewsViewHolder;
import com.tencent.qcloud.xiaoshipin.common.utils.VideoPlayHelper;

import java.util.List;
import java.util.Map;

/**
 * 惠新列表adapter
 */
public class WisdomNumListAdapter extends BaseAdapter {
    public static final String TAG = "WisdomNumListAdapter";
    private Context context;
    private List<HotGroupResultVo> userList;
    private Map<String, GroupMemberLevelBean> gradesMap;
    private List<HuiXinLiveStatusVo.DataBean.ResultBean> liveIds;
    /**
     * Shared between calls and overwritten by each getView, so it only ever refers to the row most
     * recently built or bound.
     */
    private View view;
    private FriendCircleInter friendCircleInter;
    public static final int TYPE_SHARE = 0;
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VEDIO = 2;
    public static final int TYPE_VDEIO_NEWS = 3;
    public static final int LAYOUT_SHARE = 16;
    public static final int LAYOUT_IMAGE = 17;
    public static final int LAYOUT_VEDIO = 18;
    public static final int LAYOUT_VDEIO_NEWS = 27;
    /**
     * One 640x220 RGB_565 bitmap, filled once with a single color, handed to every FriendHolder
     * and FriendVideoHolder this adapter creates.
     */
    private final Bitmap pureColorBitmap;
    private VideoPlayHelper videoPlayHelper;
    private Fragment fragment;

    /**
     * With this constructor videoPlayHelper and fragment stay null, and holders built later
     * receive those nulls.
     */
    public WisdomNumListAdapter(Context context, List<HotGroupResultVo> userList) {
        this.context = context;
        this.userList = userList;
        pureColorBitmap = Bitmap.createBitmap(640, 220, Bitmap.Config.RGB_565);
        pureColorBitmap.eraseColor(Color.parseColor("#f3f2f7"));
    }

    /**
     * Delegates to the two-argument constructor first, so the list and the shared bitmap are set
     * up before the extra fields are stored.
     */
    public WisdomNumListAdapter(Context context, List<HotGroupResultVo> userList, Fragment fragment, VideoPlayHelper videoPlayHelper) {
        this(context, userList);
        this.videoPlayHelper = videoPlayHelper;
        this.fragment = fragment;
    }

    /**
     * Only stores the list and does not call notifyDataSetChanged, so rows already on screen keep
     * their old values until they are bound again.
     */
    public void setLiveIds(List<HuiXinLiveStatusVo.DataBean.ResultBean> live) {
        this.liveIds = live;
    }

    /**
     * Same as setLiveIds: only rows bound after this call receive the new map.
     */
    public void setGrades(Map<String, GroupMemberLevelBean> map) {
        this.gradesMap = map;
    }

    /**
     * List.remove(Object) matches by equals; the list is redrawn only when an element was actually
     * removed.
     */
    public void removeItem(HotGroupResultVo groupResultVo) {
        if (userList.remove(groupResultVo)) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        if (userList != null) {
            return userList.size();
        } else {
            return 0;
        }

    }

    @Override
    public HotGroupResultVo getItem(int position) {
        // Returns null for any position at or past the end, which getItemViewType and getView both
        // check.
        if (userList != null && position < userList.size()) {
            return userList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids shift when items are removed and are not stable.
        return position;
    }

    /**
     * For example, an item with layout 18 yields TYPE_VEDIO (2), while a layout of 5 or a null
     * item yields TYPE_SHARE (0).
     */
    @Override
    public int getItemViewType(int position) {
        HotGroupResultVo result = getItem(position);
        if (result != null) {
            switch (result.getLayout()) {
                case LAYOUT_SHARE:
                    return TYPE_SHARE;
                case LAYOUT_IMAGE:
                    return TYPE_IMAGE;
                case LAYOUT_VEDIO:
                    return TYPE_VEDIO;
                case LAYOUT_VDEIO_NEWS:
                    return TYPE_VDEIO_NEWS;
            }
        }
        return TYPE_SHARE;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of TYPE constants, because every type returned above has to be
        // below this count.
        return 4;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        FriendShareHolder shareHolder = null;
        FriendHolder holder = null;
        FriendVideoHolder videoHolder = null;
        VideoNewsViewHolder videoNewsViewHolder = null;
        view = convertView;
        // A recycled row comes from a row of the same view type, so its tag holds the holder class
        // matching that type.
        if (view != null) {
            switch (type) {
                case TYPE_SHARE:
                    shareHolder = (FriendShareHolder) view.getTag();
                    break;
                case TYPE_IMAGE:
                    holder = (FriendHolder) view.getTag();
                    break;
                case TYPE_VEDIO:
                    videoHolder = (FriendVideoHolder) view.getTag();
                    break;
                case TYPE_VDEIO_NEWS:
                    videoNewsViewHolder = (VideoNewsViewHolder) view.getTag();
                    break;
            }
        } else {
            // New row: the layout and holder are picked by type, and the holder is stored in the
            // tag for later reuse.
            switch (type) {
                case TYPE_SHARE:
                    view = LayoutInflater.from(context).inflate(R.layout.hot_friend_share, parent, false);
                    // Each holder gets the friendCircleInter value current at this moment, so
                    // setFriendCircleInter needs to be called before rows are first created.
                    shareHolder = new FriendShareHolder(context, this, view, null, friendCircleInter, fragment);
                    view.setTag(shareHolder);
                    break;
                case TYPE_IMAGE:
                    view = LayoutInflater.from(context).inflate(R.layout.hot_friend_one, parent, false);
                    holder = new FriendHolder(context, this, view, null, friendCircleInter, pureColorBitmap, fragment);
                    view.setTag(holder);
                    break;
                case TYPE_VEDIO:
                    view = LayoutInflater.from(context).inflate(R.layout.hot_friend_video, parent, false);
                    videoHolder = new FriendVideoHolder(context, this, view, null, friendCircleInter, pureColorBitmap, fragment);
                    view.setTag(videoHolder);
                    break;
                case TYPE_VDEIO_NEWS:
                    view = LayoutInflater.from(context).inflate(R.layout.item_video_news, parent, false);
                    videoNewsViewHolder = new VideoNewsViewHolder(context, view, videoPlayHelper);
                    view.setTag(videoNewsViewHolder);
                    break;
            }
        }

        HotGroupResultVo vo = getItem(position);
        if (vo == null) {
            return null;
        }
        switch (type) {
            case TYPE_SHARE:
                shareHolder.bind(vo, liveIds, gradesMap);
                break;
            case TYPE_IMAGE:
                holder.bind(vo, liveIds, gradesMap);
                break;
            case TYPE_VEDIO:
                videoHolder.bind(vo, liveIds, gradesMap);
                break;
            case TYPE_VDEIO_NEWS:
                // Video-news rows do not bind the raw item; it is first copied into a TCVideoInfo
                // by generaetTCVideoInfo.
                videoNewsViewHolder.setData(position, generaetTCVideoInfo(vo), 1, liveIds, gradesMap);
                // A fresh listener is attached on every bind, replacing the one left by the row's
                // previous item.
                videoNewsViewHolder.setRemoveListener(new VideoNewsViewHolder.OnRemoveItemListener() {
                    @Override
                    public void removeItem(int tcVideoInfo) {
                        // Because the argument is an int, this calls List.remove(int), which drops
                        // the element at that index rather than a matching object; the list is
                        // then redrawn.
                        userList.remove(tcVideoInfo);
                        notifyDataSetChanged();
                    }
                });
                break;
        }
        return view;
    }

    /**
     * Builds a TCVideoInfo from the item's extra data plus its title, author, publish date and id,
     * so the item must carry extra data.
     */
    private TCVideoInfo generaetTCVideoInfo(HotGroupResultVo hotGroupResultVo) {
        TCVideoInfo info = new TCVideoInfo();
        QueryResult.ExtraData data = hotGroupResultVo.getExtra();
        info.setId(data.vid);
        info.setDuration(data.duration);
        info.setCoverUrl(data.imgUrl);
        info.setUrl(data.url);
        // The comment count is turned into a string by concatenation, for example 12 becomes "12".
        info.setCommentCount(data.comment + "");
        info.setLikeCount(data.love);
        info.setLoveStatus(data.loveStatus);
        info.setType(data.type);
        info.setNickname(data.nickname);
        info.setStocksName(data.stock_name);
        info.setTitle(hotGroupResultVo.Title);
        info.setUid(hotGroupResultVo.Author);
        info.setPubdate(hotGroupResultVo.Pubdate);
        info.setLogo(data.logo);
        info.setPostId(hotGroupResultVo.Id);
        info.setViews(data.views);
        return info;
    }

    /**
     * Only affects holders created after this call, since existing holders received the earlier
     * value in their constructors.
     */
    public void setFriendCircleInter(FriendCircleInter friendCircleInter) {
        this.friendCircleInter = friendCircleInter;
    }

}

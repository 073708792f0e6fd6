/*
 * Feeds a list view with friend-circle posts, picking one of five row layouts per post from the
 * post's type string and handing each row to a matching holder for binding. getItemViewType turns
 * the string into an int. getView then reuses or inflates the matching layout, keeping its holder
 * as the view tag, and binds the post together with the shared live-status list and grade map.
 * Live ids are copied into a list owned here, while grades and the callback are kept by reference.
 * setFriendCircleInter has to run before rows are inflated, since holders receive the callback
 * only when they are constructed.
 */
package com.android.dazhihui.ui.huixinhome.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.huixinhome.adapter.viewholder.FriendForwordHolder;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 朋友圈列表adapter
 */
public class FriendCircleListAdapter extends BaseAdapter {
    public static final String TAG = "FriendCircleListAdapter";

    // 0 无配图  1 1张配图   2 1个视频   3 视频咨讯   4 转发
    public static final String LAYOUT_SHARE = "0";
    public static final String LAYOUT_IMAGE = "1";
    public static final String LAYOUT_VEDIO = "2";
    public static final String LAYOUT_VIDEO_NEWS = "3";
    public static final String LAYOUT_FORWORD = "4";

    //0 无配图 1 1张配图 2 1个视频 3 视频咨讯 4 转发
    public static final int TYPE_SHARE = 0;
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VEDIO = 2;
    public static final int TYPE_VIDEO_NEWS = 3;
    public static final int TYPE_FORWORD = 4;

    private Context context;
    private List<HotGroupResultVo> userList;
    /**
     * Holds the last view reused or inflated by getView; it is overwritten on every call, so it
     * only has meaning within one getView run.
     */
    private View view;
    private Fragment fragment;
    /**
     * Owned list refreshed by setLiveIds; the same list instance is passed to every holder on
     * bind, so holders see whatever it contains at that moment.
     */
    private List<HuiXinLiveStatusVo.DataBean.ResultBean> liveIds = new ArrayList<>();
    private VideoPlayHelper videoPlayHelper;
    private FriendCircleInter friendCircleInter;
    private Map<String, GroupMemberLevelBean> gradesMap;

    /**
     * Placeholder bitmap of 640x220 pixels in RGB_565, at 2 bytes each or 281,600 bytes in all,
     * filled once with a light colour and shared by every image and video holder created here.
     */
    private final Bitmap pureColorBitmap;

    public FriendCircleListAdapter(Context context, List<HotGroupResultVo> userList, Fragment fragment, VideoPlayHelper videoPlayHelper) {
        this.context = context;
        this.userList = userList;
        this.videoPlayHelper = videoPlayHelper;
        this.fragment = fragment;
        pureColorBitmap = Bitmap.createBitmap(640, 220, Bitmap.Config.RGB_565);
        pureColorBitmap.eraseColor(Color.parseColor("#f3f2f7"));
    }

    /**
     * Clears and refills the owned list rather than keeping the caller's list, so later changes to
     * the argument do not reach the rows; the argument must not be null, because addAll rejects
     * null.
     */
    public void setLiveIds(List<HuiXinLiveStatusVo.DataBean.ResultBean> liveIds) {
        this.liveIds.clear();
        this.liveIds.addAll(liveIds);
    }

    public void setGrades(Map<String, GroupMemberLevelBean> gradesMap) {
        this.gradesMap = gradesMap;
    }

    /**
     * Removes by equals through List.remove(Object) and refreshes only when something was actually
     * removed, so an absent post causes no redraw.
     */
    public void removeItem(HotGroupResultVo info) {
        if (userList.remove(info)) {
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
    public long getItemId(int position) {
        return position;
    }

    @Override
    public HotGroupResultVo getItem(int position) {
        // Positions at or past the end give null instead of an exception, which lets
        // getItemViewType fall back to the share layout.
        if (userList != null && position < userList.size()) {
            return userList.get(position);
        }
        return null;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every value getItemViewType can return; the TYPE constants run from 0 to 4,
        // so the count is 5.
        return 5;
    }

    @Override
    public int getItemViewType(int position) {
        // Maps the post's type string to a row type. For example, "3" gives TYPE_VIDEO_NEWS (3),
        // while a missing post, an empty type or any unknown string such as "7" falls back to the
        // share layout.
        HotGroupResultVo item = getItem(position);
        if (item == null || TextUtils.isEmpty(item.getType())) {
            return TYPE_SHARE;
        }
        String itemType = item.getType();
        switch (itemType) {
            case LAYOUT_IMAGE:
                return TYPE_IMAGE;
            case LAYOUT_VEDIO:
                return TYPE_VEDIO;
            case LAYOUT_SHARE:
                return TYPE_SHARE;
            case LAYOUT_VIDEO_NEWS:
                return TYPE_VIDEO_NEWS;
            case LAYOUT_FORWORD:
                return TYPE_FORWORD;
            default:
                return TYPE_SHARE;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        FriendShareHolder shareHolder = null;
        FriendHolder holder = null;
        FriendVideoHolder videoHolder = null;
        VideoNewsViewHolder videoNewsViewHolder = null;
        FriendForwordHolder forwordHolder = null;
        this.view = convertView;

        // The list hands back only a recycled view of the same view type, so each tag cast here
        // matches the holder created for that type below.
        if (convertView != null) {
            switch (type) {
                case TYPE_IMAGE:
                    holder = (FriendHolder) view.getTag();
                    break;
                case TYPE_SHARE:
                    shareHolder = (FriendShareHolder) view.getTag();
                    break;
                case TYPE_VEDIO:
                    videoHolder = (FriendVideoHolder) view.getTag();
                    break;
                case TYPE_VIDEO_NEWS:
                    videoNewsViewHolder = (VideoNewsViewHolder) view.getTag();
                    break;
                case TYPE_FORWORD:
                    forwordHolder = (FriendForwordHolder) view.getTag();
                    break;
            }
        } else {
            // Each new row stores its holder as the view tag so the branch above can find it on
            // reuse. Image and video holders also get the shared placeholder bitmap, and the
            // video-news holder gets the play helper instead of the callback.
            switch (type) {
                case TYPE_IMAGE:
                    view = LayoutInflater.from(context).inflate(R.layout.hot_friend_one, parent, false);
                    holder = new FriendHolder(context, this, view, null, friendCircleInter, pureColorBitmap, fragment);
                    view.setTag(holder);
                    break;
                case TYPE_SHARE:
                    view = LayoutInflater.from(context).inflate(R.layout.hot_friend_share, parent, false);
                    shareHolder = new FriendShareHolder(context, this, view, null, friendCircleInter, fragment);
                    view.setTag(shareHolder);
                    break;
                case TYPE_VEDIO:
                    view = LayoutInflater.from(context).inflate(R.layout.hot_friend_video, parent, false);
                    videoHolder = new FriendVideoHolder(context, this, view, null, friendCircleInter, pureColorBitmap, fragment);
                    view.setTag(videoHolder);
                    break;
                case TYPE_VIDEO_NEWS:
                    view = LayoutInflater.from(context).inflate(R.layout.item_video_news, parent, false);
                    videoNewsViewHolder = new VideoNewsViewHolder(context, view, videoPlayHelper);
                    view.setTag(videoNewsViewHolder);
                    break;
                case TYPE_FORWORD:
                    view = LayoutInflater.from(context).inflate(R.layout.friend_forword_item_layout, parent, false);
                    forwordHolder = new FriendForwordHolder(context, this, view, null, friendCircleInter, fragment);
                    view.setTag(forwordHolder);
                    break;
            }
        }


        // When no post exists for the position, nothing is bound and getView returns null.
        HotGroupResultVo hotGroupResultVo = getItem(position);
        if (hotGroupResultVo == null) {
            return null;
        }

        switch (type) {
            case TYPE_SHARE:
                shareHolder.bind(hotGroupResultVo, liveIds, gradesMap);
                break;
            case TYPE_IMAGE:
                holder.bind(hotGroupResultVo, liveIds, gradesMap);
                break;
            case TYPE_VEDIO:
                videoHolder.bind(hotGroupResultVo, liveIds, gradesMap);
                break;
            case TYPE_VIDEO_NEWS:
                // Video-news posts are converted to a TCVideoInfo before binding, and the remove
                // listener is set again on each bind so it acts on this adapter's list.
                videoNewsViewHolder.setData(position, generateTCVideoInfo(hotGroupResultVo), 1, liveIds, gradesMap);
                videoNewsViewHolder.setRemoveListener(new VideoNewsViewHolder.OnRemoveItemListener() {
                    @Override
                    public void removeItem(int pos) {
                        // Removes by the index the holder reports rather than by object, then
                        // redraws the list.
                        userList.remove(pos);
                        FriendCircleListAdapter.this.notifyDataSetChanged();
                    }
                });
                break;
            case TYPE_FORWORD:
                forwordHolder.bind(hotGroupResultVo, liveIds, gradesMap);
                break;
        }

        return view;
    }

    /**
     * Copies the post's extra data and its top-level fields into a new TCVideoInfo. The comment
     * count becomes a string by concatenation, for example 12 becomes "12". getExtra() must return
     * non-null here, because its fields are read without a check.
     */
    public TCVideoInfo generateTCVideoInfo(HotGroupResultVo groupResultVo) {
        TCVideoInfo tcVideoInfo = new TCVideoInfo();
        QueryResult.ExtraData extra = groupResultVo.getExtra();
        tcVideoInfo.setId(extra.vid);
        tcVideoInfo.setCoverUrl(extra.cover);
        tcVideoInfo.setUrl(extra.listImageUrl);
        tcVideoInfo.setCommentCount(extra.comment + "");
        tcVideoInfo.setLikeCount(extra.love);
        tcVideoInfo.setLoveStatus(extra.loveStatus);
        tcVideoInfo.setType(extra.type);
        tcVideoInfo.setNickname(extra.nickname);
        tcVideoInfo.setLogo(extra.logo);
        tcVideoInfo.setFollowing(extra.following);
        tcVideoInfo.setStocksName(extra.stock_name);
        tcVideoInfo.setDuration(extra.duration);
        tcVideoInfo.setTitle(groupResultVo.Title);
        tcVideoInfo.setUid(groupResultVo.Author);
        tcVideoInfo.setPubdate(groupResultVo.Pubdate);
        tcVideoInfo.setCreateTime(groupResultVo.Pubdate);
        tcVideoInfo.setLogo(extra.logo);
        tcVideoInfo.setPostId(groupResultVo.Id);
        // Called after the setType that used extra.type, so 3 is the last type passed to the info.
        tcVideoInfo.setType(3);
        tcVideoInfo.setStocks(extra.stock_code);
        tcVideoInfo.setStocksName(extra.stock_name);
        tcVideoInfo.setViews(extra.views);
        return tcVideoInfo;
    }


    /**
     * Only holders created after this call receive the new callback; rows already inflated keep
     * the one they were built with.
     */
    public void setFriendCircleInter(FriendCircleInter friendCircleInter) {
        this.friendCircleInter = friendCircleInter;
    }
}

/*
 * Binds a two-level list of video comments, with each top-level comment as a group row and its
 * replies as child rows, all read from the list passed to the constructor. getGroupView and
 * getChildView reuse row views through holder objects stored as view tags. They fill in the
 * avatar, name, relation badge, content, time and like count, and attach click listeners. A like
 * tap updates the bean and the row at once and then sends the new state to the server. The last
 * loaded reply row carries an expand/collapse label that either trims the replies back to the
 * first one or fetches the next page and appends it; the add methods change the same list and then
 * call notifyDataSetChanged.
 */
package com.tencent.qcloud.xiaoshipin.common.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.HuiXinLoginManager;
import com.android.dazhihui.util.CommonUtils;
import com.android.dazhihui.util.GlideCacheUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.im.activity.HuixinPersonalHomePageActivity;
import com.tencent.qcloud.timchat.model.FriendshipInfo;
import com.tencent.qcloud.xiaoshipin.common.UgsvManager;
import com.tencent.qcloud.xiaoshipin.common.bean.TCVideoCommentBean;
import com.tencent.qcloud.xiaoshipin.common.bean.TCVideoInfo;
import com.tencent.qcloud.xiaoshipin.common.bean.TCVideoReplyBean;
import com.tencent.qcloud.xiaoshipin.common.utils.ConversionUtils;
import com.tencent.qcloud.xiaoshipin.common.utils.TextSplitUtils;
import com.tencent.qcloud.xiaoshipin.common.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 小视频评论适配器
 */
public class TCCommentExpandAdapter extends BaseExpandableListAdapter {

    private static final String TAG = "CommentExpandAdapter";

    /**
     * Activity used to inflate rows, read colors and strings, show toasts, load animations and
     * open the profile screen.
     */
    private Activity mActivity;

    /**
     * Stored as the caller passed it, not copied, so every in-place change made here (prepending,
     * appending replies, collapsing) also shows in the caller's list.
     */
    private List<TCVideoCommentBean> commentBeanList; //评论数据

    /**
     * Video whose comments are listed; its uid decides the author badge, and its id is sent with
     * every like request.
     */
    private final TCVideoInfo tcLiveInfo;   //当前视频信息
    /**
     * Used only to show and hide the loading indicator while a page of replies is fetched.
     */
    TCLiveListPagerAdapter adapter;

    /**
     * Caches the views of one top-level comment row so a recycled row does not repeat findViewById
     * lookups.
     */
    private class GroupHolder {
        private RelativeLayout rlLike;
        private ImageView ivAvatar;
        private ImageView ivLike;
        private TextView tvName;
        private TextView tvRelation;
        private TextView tvContent;
        private TextView tvTime;
        private TextView tvLike;

        public GroupHolder(View view) {
            rlLike = (RelativeLayout) view.findViewById(R.id.rl_comment_love);
            ivAvatar = (ImageView) view.findViewById(R.id.iv_avatar);
            ivLike = (ImageView) view.findViewById(R.id.iv_comment_love);
            tvName = (TextView) view.findViewById(R.id.tv_comment_name);
            tvRelation = (TextView) view.findViewById(R.id.tv_comment_relation);
            tvContent = (TextView) view.findViewById(R.id.tv_comment_content);
            tvTime = (TextView) view.findViewById(R.id.tv_comment_time);
            tvLike = (TextView) view.findViewById(R.id.tv_comment_love);
        }
    }

    /**
     * Same views as GroupHolder for a reply row, plus the expand/collapse label, which is shown
     * only on a group's last loaded reply.
     */
    private class ChildHolder {
        private RelativeLayout rlLike;
        private ImageView ivAvatar;
        private ImageView ivLike;
        private TextView tvName;
        private TextView tvRelation;
        private TextView tvContent;
        private TextView tvTime;
        private TextView tvLike;
        private TextView tvUnfoldNum;

        public ChildHolder(View view) {
            rlLike = (RelativeLayout) view.findViewById(R.id.rl_reply_love);
            ivAvatar = (ImageView) view.findViewById(R.id.iv_reply_avatar);
            ivLike = (ImageView) view.findViewById(R.id.iv_reply_love);
            tvName = (TextView) view.findViewById(R.id.tv_reply_name);
            tvRelation = (TextView) view.findViewById(R.id.tv_reply_relation);
            tvContent = (TextView) view.findViewById(R.id.tv_reply_content);
            tvTime = (TextView) view.findViewById(R.id.tv_reply_time);
            tvLike = (TextView) view.findViewById(R.id.tv_reply_love);
            tvUnfoldNum = (TextView) view.findViewById(R.id.tv_reply_num);
        }
    }

    public TCCommentExpandAdapter(Activity mActivity, TCLiveListPagerAdapter adapter, List<TCVideoCommentBean> commentBeanList, TCVideoInfo tcLiveInfo) {
        this.mActivity = mActivity;
        this.adapter = adapter;
        this.commentBeanList = commentBeanList;
        this.tcLiveInfo = tcLiveInfo;
    }

    @Override
    public int getGroupCount() {
        return commentBeanList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Returns 0 when the list is null or empty or the comment has no reply list, so a comment
        // whose replies were never loaded shows no child rows. For example, a comment with 3
        // loaded replies reports 3.
        if (commentBeanList == null || commentBeanList.size() == 0 || commentBeanList.get(groupPosition).getChild() == null) {
            return 0;
        } else if (commentBeanList.get(groupPosition).getChild().size() > 0) {
            return commentBeanList.get(groupPosition).getChild().size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        return commentBeanList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Expects a non-null reply list; the list only asks for children within the count that
        // getChildrenCount returned.
        return commentBeanList.get(groupPosition).getChild().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Packs the group and child positions into one long, so child ids follow positions and not
        // reply ids.
        return getCombinedChildId(groupPosition, childPosition);
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every reply row is selectable, so the list's child click handling can receive taps on
        // replies.
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder holder;
        // Inflates a new row only when nothing is recycled; otherwise it reuses the holder stored
        // in the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.ugsv_item_video_comment, parent, false);
            holder = new GroupHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }
        // With no data, the recycled or empty row is returned unbound.
        if (commentBeanList == null || commentBeanList.size() == 0) {
            return convertView;
        }
        final TCVideoCommentBean comment = commentBeanList.get(groupPosition);

        GlideCacheUtil.getInstance().loadCircularImage(mActivity, CommonUtils.getAvatar(comment.getUid()), holder.ivAvatar, R.drawable.ugsv_comment_avatar, 3);
        holder.tvName.setText(comment.getNickName());
        // The badge is chosen in order: the video author first, then a friend, otherwise no badge.
        // A commenter who is both author and friend is therefore labelled as author.
        if (isVideoSelf(comment.getUid())) {
            //是作者
            holder.tvRelation.setVisibility(View.VISIBLE);
            holder.tvRelation.setText("作者");
            holder.tvRelation.setTextColor(mActivity.getResources().getColor(com.solvator.app.sdk.R.color.white));
            holder.tvRelation.setBackgroundColor(mActivity.getResources().getColor(R.color.ugsv_comment_light_red));
        } else if (FriendshipInfo.getInstance().isFriend(comment.getUid())) {
            //是好友
            holder.tvRelation.setVisibility(View.VISIBLE);
            holder.tvRelation.setText("好友");
            holder.tvRelation.setTextColor(mActivity.getResources().getColor(R.color.ugsv_comment_light_blue));
            holder.tvRelation.setBackgroundColor(mActivity.getResources().getColor(R.color.ugsv_comment_dark_blue));
        } else {
            //陌生人
            holder.tvRelation.setVisibility(View.GONE);
            holder.tvRelation.setText("");
            holder.tvRelation.setBackgroundColor(mActivity.getResources().getColor(R.color.ugsv_comment_light_red));
        }
        TextSplitUtils.getInstance().disposeTextAuto(mActivity, holder.tvContent, comment.getContent());
        holder.tvTime.setText(TimeUtils.getChatTimeStr(comment.getAddTime()));
        holder.tvLike.setText(ConversionUtils.conversionNumber(comment.getLove()));
        // The icon and color are set in both branches on every bind, because a recycled row may
        // still show the previous comment's like state.
        if (comment.isLove()) {
            holder.ivLike.setImageResource(R.drawable.ugsv_comment_praise);
            holder.tvLike.setTextColor(mActivity.getResources().getColor(R.color.ugsv_comment_red));
        } else {
            holder.ivLike.setImageResource(R.drawable.ugsv_comment_unpraise);
            holder.tvLike.setTextColor(mActivity.getResources().getColor(R.color.ugsv_comment_grey));
        }

        // 查看个人主页
        holder.ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToPersonal(comment.getUid());
            }
        });
        // 查看个人主页
        holder.tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToPersonal(comment.getUid());
            }
        });
        // 评论点赞
        final GroupHolder groupHolder = holder;
        holder.rlLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A user cannot like their own comment; a toast is shown and no state changes.
                if (isCommentSelf(comment.getUid())) {
                    CommonUtils.showToastAtCenter(mActivity, mActivity.getResources().getString(R.string.ugsv_comment_like_self));
                } else {
                    // A missing count is filled from the liked flag (liked becomes 1, not liked
                    // becomes 0), so the unboxing on the next line gets a value.
                    if (comment.getLove() == null && comment.isLove()) {
                        comment.setLove(1);
                    } else if (comment.getLove() == null && !comment.isLove()) {
                        comment.setLove(0);
                    }
                    int loveNum = comment.getLove();
                    // Toggles the like. For example, a count of 5 that is not yet liked becomes
                    // liked, shows 6 and stores 6 in the bean. The enlarge animation is cleared
                    // before it starts so a repeated tap restarts it.
                    if (!comment.isLove()) {
                        comment.setLove(true);
                        groupHolder.ivLike.setImageResource(R.drawable.ugsv_comment_praise);
                        groupHolder.tvLike.setText(ConversionUtils.conversionNumber(loveNum + 1));
                        comment.setLove(++loveNum);
                        groupHolder.tvLike.setTextColor(mActivity.getResources().getColor(R.color.ugsv_comment_red));
                        Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.ugsv_largen_slow);
                        groupHolder.ivLike.clearAnimation();
                        groupHolder.ivLike.startAnimation(animation);
                    } else {
                        comment.setLove(false);
                        groupHolder.ivLike.setImageResource(R.drawable.ugsv_comment_unpraise);
                        // Unliking decrements only from 1 or more, so a count of 0 stays 0 and is
                        // not shown as -1.
                        if (loveNum >= 1) {
                            groupHolder.tvLike.setText(ConversionUtils.conversionNumber(loveNum - 1));
                            comment.setLove(--loveNum);
                        }
                        groupHolder.tvLike.setTextColor(mActivity.getResources().getColor(R.color.ugsv_comment_grey));
                    }
                    Log.i(TAG, "点击点赞时间");
                    // The request goes out after the local update and carries the new state: 1 for
                    // liked, 0 for unliked. It is skipped when the comment has no id or there is
                    // no video. The callback only logs, so the row keeps the state it already
                    // shows.
                    if (comment.getId() != null && tcLiveInfo != null) {
                        UgsvManager.getInstance(mActivity).requestCommentLove(comment.getId(), tcLiveInfo.getId(), !comment.isLove() ? 0 : 1,
                                new UgsvManager.CommentLoveCallBack() {
                                    @Override
                                    public void onCommentLove(String response) {
                                        Log.i(TAG, "点赞成功时间");
                                        Log.i(TAG, "点赞动画结束时间");
                                    }
                                });
                    }
                }
            }
        });
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder holder;
        // Reply rows use their own layout and holder type, so a group row's view is never handed
        // in as a recycled child view.
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.ugsv_item_video_reply, parent, false);
            holder = new ChildHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }
        if (commentBeanList == null || commentBeanList.size() == 0) {
            return convertView;
        }
        final TCVideoCommentBean comment = commentBeanList.get(groupPosition);
        // A comment without loaded replies leaves the row unbound.
        if (comment.getChild() == null || comment.getChild().size() == 0) {
            return convertView;
        }

        final TCVideoReplyBean reply = commentBeanList.get(groupPosition).getChild().get(childPosition);
        // Copies the total from the first reply onto the parent comment; the expand/collapse label
        // below is driven by that value.
        comment.setTotal(commentBeanList.get(groupPosition).getChild().get(0).getTotal());
        GlideCacheUtil.getInstance().loadCircularImage(mActivity, CommonUtils.getAvatar(reply.getUid()), holder.ivAvatar, R.drawable.ugsv_comment_avatar, 3);
        holder.tvName.setText(reply.getNickName());
        // Same badge order as comment rows: author, then friend, otherwise hidden.
        if (isVideoSelf(reply.getUid())) {
            //是作者
            holder.tvRelation.setVisibility(View.VISIBLE);
            holder.tvRelation.setText("作者");
            holder.tvRelation.setTextColor(mActivity.getResources().getColor(com.solvator.app.sdk.R.color.white));
            holder.tvRelation.setBackgroundColor(mActivity.getResources().getColor(R.color.ugsv_comment_light_red));
        } else if (FriendshipInfo.getInstance().isFriend(reply.getUid())) {
            //是好友
            holder.tvRelation.setVisibility(View.VISIBLE);
            holder.tvRelation.setText("好友");
            holder.tvRelation.setTextColor(mActivity.getResources().getColor(R.color.ugsv_comment_light_blue));
            holder.tvRelation.setBackgroundColor(mActivity.getResources().getColor(R.color.ugsv_comment_dark_blue));
        } else {
            //陌生人
            holder.tvRelation.setVisibility(View.GONE);
            holder.tvRelation.setText("");
            holder.tvRelation.setBackgroundColor(mActivity.getResources().getColor(R.color.ugsv_comment_light_red));
        }
        TextSplitUtils.getInstance().disposeTextAuto(mActivity, holder.tvContent, reply.getContent());
        holder.tvTime.setText(TimeUtils.getChatTimeStr(reply.getAddTime()));
        holder.tvLike.setText(ConversionUtils.conversionNumber(reply.getLove()));
        // The like state is set in both branches because the row may be recycled from a different
        // reply.
        if (reply.isLove()) {
            holder.ivLike.setImageResource(R.drawable.ugsv_comment_praise);
            holder.tvLike.setTextColor(mActivity.getResources().getColor(R.color.ugsv_comment_red));
        } else {
            holder.ivLike.setImageResource(R.drawable.ugsv_comment_unpraise);
            holder.tvLike.setTextColor(mActivity.getResources().getColor(R.color.ugsv_comment_grey));
        }

        // Only the last loaded reply of a group can carry the expand/collapse label; every other
        // reply row hides it.
        if (comment != null && comment.getChild().size() > 0 && comment.getChild().size() - 1 == childPosition) {
            // The label appears only when the total is above 1, meaning there is more than the one
            // reply shown first.
            if (comment.getTotal() != null && !comment.getTotal().equals("null") && comment.getTotal() > 1) {
                holder.tvUnfoldNum.setVisibility(View.VISIBLE);
                int total = comment.getTotal();
                // All replies are loaded when the last index equals total - 1 plus the replies
                // added locally. For example, with a total of 4 and no local additions, index 3
                // shows "收起"; after one locally added reply (addOrDeleteNum 1), index 4 does.
                if (total - 1 + comment.getAddOrDeleteNum() == childPosition) {
                    holder.tvUnfoldNum.setText("收起");
                    Drawable drawHint = mActivity.getResources().getDrawable(R.drawable.ugsv_comment_arrow_up);
                    // setCompoundDrawables draws a drawable using its own bounds, so the bounds
                    // are set to its natural size first.
                    drawHint.setBounds(0, 0, drawHint.getMinimumWidth(), drawHint.getMinimumHeight());
                    holder.tvUnfoldNum.setCompoundDrawables(null, null, drawHint, null);
                } else if (childPosition == 0) {
                    holder.tvUnfoldNum.setText("展开回复("+(total - 1)+")条");
                    Drawable drawHint = mActivity.getResources().getDrawable(R.drawable.ugsv_comment_arrow_down);
                    drawHint.setBounds(0, 0, drawHint.getMinimumWidth(), drawHint.getMinimumHeight());
                    holder.tvUnfoldNum.setCompoundDrawables(null, null, drawHint, null);
                } else {
                    holder.tvUnfoldNum.setText("展开更多回复");
                    Drawable drawHint = mActivity.getResources().getDrawable(R.drawable.ugsv_comment_arrow_down);
                    drawHint.setBounds(0, 0, drawHint.getMinimumWidth(), drawHint.getMinimumHeight());
                    holder.tvUnfoldNum.setCompoundDrawables(null, null, drawHint, null);
                }
            } else {
                holder.tvUnfoldNum.setVisibility(View.GONE);
            }
        } else {
            holder.tvUnfoldNum.setVisibility(View.GONE);
        }

        // 查看个人主页
        holder.ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToPersonal(reply.getUid());
            }
        });
        // 查看个人主页
        holder.tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToPersonal(reply.getUid());
            }
        });
        // A final copy so the like and expand listeners can change this row's views.
        final ChildHolder childHolder = holder;
        // 回复点赞
        holder.rlLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Self-like is blocked the same way as for top-level comments.
                if (isCommentSelf(reply.getUid())) {
                    CommonUtils.showToastAtCenter(mActivity, mActivity.getResources().getString(R.string.ugsv_comment_like_self));
                } else {
                    // A null count is filled from the flag before unboxing, as on comment rows.
                    if (reply.getLove() == null && reply.isLove()) {
                        reply.setLove(1);
                    } else if (reply.getLove() == null && !reply.isLove()) {
                        reply.setLove(0);
                    }
                    int loveNum = reply.getLove();
                    // For example, a count of 2 that is not liked becomes liked and shows and
                    // stores 3. When unliking, the count only drops from 1 or more.
                    if (!reply.isLove()) {
                        reply.setLove(true);
                        childHolder.ivLike.setImageResource(R.drawable.ugsv_comment_praise);
                        childHolder.tvLike.setText(ConversionUtils.conversionNumber(loveNum + 1));
                        reply.setLove(++loveNum);
                        childHolder.tvLike.setTextColor(mActivity.getResources().getColor(R.color.ugsv_comment_red));
                        Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.ugsv_largen_slow);
                        childHolder.ivLike.clearAnimation();
                        childHolder.ivLike.startAnimation(animation);
                    } else {
                        reply.setLove(false);
                        childHolder.ivLike.setImageResource(R.drawable.ugsv_comment_unpraise);
                        if (loveNum >= 1) {
                            childHolder.tvLike.setText(ConversionUtils.conversionNumber(loveNum - 1));
                            reply.setLove(--loveNum);
                        }
                        childHolder.tvLike.setTextColor(mActivity.getResources().getColor(R.color.ugsv_comment_grey));
                    }
                    Log.i(TAG, "点击点赞时间");
                    // Sends the reply's id and the video id with the new state (1 liked, 0
                    // unliked) once the row is already updated.
                    if (reply.getId() != null && tcLiveInfo != null) {
                        UgsvManager.getInstance(mActivity).requestCommentLove(reply.getId(), tcLiveInfo.getId(), !reply.isLove() ? 0 : 1,
                                new UgsvManager.CommentLoveCallBack() {
                                    @Override
                                    public void onCommentLove(String response) {
                                        Log.i(TAG, "点赞成功时间");
                                        Log.i(TAG, "点赞动画结束时间");
                                    }
                                });
                    }
                }
            }
        });
        // 回复展开收起
        holder.tvUnfoldNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tap does nothing unless this reply carries a total.
                if (reply.getTotal() != null && !reply.getTotal().equals("null")) {
                    int total = reply.getTotal();
                    // The action is chosen from the label text that getChildView set, so the two
                    // methods must keep using the same "收起" string.
                    if (childHolder.tvUnfoldNum.getText().equals("收起")) {
                        // Collapsing keeps only the first reply and resets paging to page 1, so
                        // the next expand starts again from the first page.
                        TCVideoReplyBean tcBean = comment.getChild().get(0);
                        comment.getChild().clear();
                        comment.getChild().add(tcBean);
                        comment.setChildPage(1);
                        notifyDataSetChanged();
                    } else {
                        // Sets the page to 1 when it is 0 or negative, so the request never asks
                        // for a page below 1.
                        if (comment.getChildPage() <= 1) {
                            comment.setChildPage(1);
                        }
                        // The loading indicator is hidden again on both the success and the
                        // failure path.
                        adapter.showCommentLoadingProgress();
                        UgsvManager.getInstance(mActivity).requestCommentChild(comment.getId(), comment.getChildPage(), new UgsvManager.CommentChildCallBack() {
                            @Override
                            public void onGetCommentChild(JSONArray response) {
                                // Parses the JSON array with Gson into a list of reply beans.
                                List<TCVideoReplyBean> result = new Gson().fromJson(response.toString(), new TypeToken<ArrayList<TCVideoReplyBean>>() {
                                }.getType());
                                if (result != null && result.size() > 0) {
                                    // On page 1 the first returned item is dropped before
                                    // appending, because the comment's list already starts with
                                    // one reply.
                                    if (comment.getChildPage() == 1) {
                                        result.remove(0);
                                    }
                                    // The page advances only when replies came back, so an empty
                                    // response leaves the page unchanged and the next tap asks for
                                    // the same page.
                                    comment.setChildPage(comment.getChildPage() + 1);
                                }
                                // Appends the page in server order after the replies already
                                // loaded, then redraws so the label moves to the new last row.
                                for (TCVideoReplyBean tc : result) {
                                    comment.getChild().add(tc);
                                }
                                notifyDataSetChanged();
                                adapter.hideCommentLoadingProgress();
                            }

                            @Override
                            public void onGetCommentChildFail(String errorCode, String errorInfo) {
                                // On failure nothing is appended; the loading indicator is hidden
                                // and the server's error text is shown.
                                adapter.hideCommentLoadingProgress();
                                CommonUtils.showToastAtCenter(mActivity, errorInfo);
                            }
                        });
                    }
                }
            }
        });
        return convertView;
    }

    /**
     * True when the uid matches the video owner's uid; it drives the author badge on both row
     * types.
     */
    public boolean isVideoSelf(String uid) {
        return tcLiveInfo.getUid().equals(uid);
    }

    /**
     * Compares the uid with the logged-in IM account.
     */
    public boolean isCommentSelf(String uid) {
        // Used to block liking one's own comment or reply.
        return HuiXinLoginManager.getInstance().getHuiXinAccount().equals(uid);
    }

    /**
     * 增加的评论数据
     *
     * @param commentBean
     */
    public void addTheCommentData(TCVideoCommentBean commentBean) {
        // A null comment is rejected so the list never holds a null group.
        if (commentBean == null) {
            throw new IllegalArgumentException("评论数据为空!");
        }
        // Builds the new order in a temporary list and then refills the same list object, so the
        // caller's reference stays valid. For example, [A, B] plus C becomes [C, A, B].
        List<TCVideoCommentBean> list = new ArrayList<>();
        list.add(commentBean);
        for (TCVideoCommentBean bean : commentBeanList) {
            list.add(bean);
        }
        commentBeanList.clear();
        for (TCVideoCommentBean bean : list) {
            commentBeanList.add(bean);
        }
        notifyDataSetChanged();
    }

    /**
     * 增加回复数据
     *
     * @param reply
     * @param index                   回复增加的位置
     */
    public void addReplyData(TCVideoReplyBean reply, int index) {
        // A null reply is rejected before any list is touched; index must be a valid group
        // position.
        if (reply == null) {
            throw new IllegalArgumentException("回复数据为空!");
        }
        // Appends the reply to the existing list and counts it in addOrDeleteNum, which
        // getChildView uses to tell when all replies are loaded.
        if (commentBeanList.get(index).getChild() != null) {
            commentBeanList.get(index).getChild().add(reply);
            commentBeanList.get(index).setAddOrDeleteNum(commentBeanList.get(index).getAddOrDeleteNum() + 1);
            notifyDataSetChanged();
        } else {
            // Creates the reply list when the comment has none, with the new reply as its only
            // entry, and counts it the same way.
            List<TCVideoReplyBean> list = new ArrayList<>();
            list.add(reply);
            commentBeanList.get(index).setChild(list);
            commentBeanList.get(index).setAddOrDeleteNum(commentBeanList.get(index).getAddOrDeleteNum() + 1);
            notifyDataSetChanged();
        }
    }

    public void goToPersonal(String peerId) {
        // Opens the profile screen for the given id, passing the fixed tab value 103.
        HuixinPersonalHomePageActivity.startActivityWithDestTab(mActivity, peerId, 103);
    }
}

/*
 * Binds a two-level comment list for one short video: top-level comments are group rows, their
 * replies are child rows, and a footer row closes the list. Group and child binders fill in the
 * avatar, name, author or friend tag, content, time and like count. They also attach click
 * handlers: avatar and name open a personal page, and the like area toggles state locally before
 * reporting it through UgsvManager. The last child row of a group carries an unfold or collapse
 * control that pages replies from UgsvManager into the group's child list, or trims that list back
 * to its first reply. The `datas` list is mutated in place, each change is followed by
 * notifyRecyclerViewData, and the optional pager adapter receives scroll and loading-progress
 * calls.
 */
package com.tencent.qcloud.xiaoshipin.common.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.util.CommonUtils;
import com.android.dazhihui.util.GlideCacheUtil;
import com.android.dazhihui.HuiXinLoginManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.activity.HuixinPersonalHomePageActivity;
import com.tencent.im.utils.TimeUtil;
import com.tencent.qcloud.timchat.model.FriendshipInfo;
import com.tencent.qcloud.xiaoshipin.common.UgsvManager;
import com.tencent.qcloud.xiaoshipin.common.bean.RecyclerViewData;
import com.tencent.qcloud.xiaoshipin.common.bean.TCVideoCommentBean;
import com.tencent.qcloud.xiaoshipin.common.bean.TCVideoInfo;
import com.tencent.qcloud.xiaoshipin.common.bean.TCVideoReplyBean;
import com.tencent.qcloud.xiaoshipin.common.holder.CommentViewHolder;
import com.tencent.qcloud.xiaoshipin.common.utils.ConversionUtils;
import com.tencent.qcloud.xiaoshipin.common.utils.TextSplitUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * One holder class, CommentViewHolder, serves group, child and footer rows. Its type is chosen
 * from the view type passed to createRealViewHolder.
 */
public class TCCommentRecyclerAdapter extends BaseRecyclerViewAdapter<TCVideoCommentBean, TCVideoReplyBean, CommentViewHolder> {

    // 定义使用手机日志打印的tag
    private final String TAG = this.getClass().getSimpleName();
    protected Activity ctx;
    protected LayoutInflater mInflater;
    /**
     * Defaults to 0 when the four-argument constructor is used. When it is 1, group rows use the
     * _news like drawables and the color_praise/gray99 text colors. Child rows ignore it, and it
     * is also forwarded to every CommentViewHolder.
     */
    private int from;
    /**
     * 定义在一级展示栏中需要显示的总数据类
     */
    protected List<RecyclerViewData> datas;
    /**
     * May be null, and every use checks for that first. It is used only to scroll after a collapse
     * and to show or hide the loading progress around reply paging.
     */
    TCLiveListPagerAdapter adapter;

    // 当前视频的信息
    private final TCVideoInfo tcLiveInfo;

    /**
     * The same `datas` list object is passed to the base constructor and kept here. Later in-place
     * edits through `datas` therefore act on the list given to the base class.
     */
    public TCCommentRecyclerAdapter(Activity ctx, TCLiveListPagerAdapter adapter, List<RecyclerViewData> datas, TCVideoInfo tcLiveInfo) {
        super(ctx, datas);
        mInflater = LayoutInflater.from(ctx);
        this.ctx = ctx;
        this.adapter = adapter;
        this.datas = datas;
        this.tcLiveInfo = tcLiveInfo;
    }

    /**
     * Delegates to the four-argument constructor first, then records `from`, which later selects
     * drawables and is passed to each holder.
     */
    public TCCommentRecyclerAdapter(Activity ctx, TCLiveListPagerAdapter adapter, List<RecyclerViewData> datas, TCVideoInfo tcLiveInfo, int from) {
        this(ctx, adapter, datas, tcLiveInfo);
        this.from = from;
    }

    @Override
    public void onBindGroupHolder(CommentViewHolder holder, int groupPosition, int position, TCVideoCommentBean groupData) {

        final TCVideoCommentBean comment = groupData;
        GlideCacheUtil.getInstance().loadCircularImage(ctx, CommonUtils.getAvatar(comment.getUid()), holder.gIvAvatar, R.drawable.ugsv_comment_avatar, 3);
        holder.gTvName.setText(comment.getNickName());
        // Tag precedence is author of the video first, then a friend who is not the logged-in
        // user. Every branch rewrites the text and background because recycled holders would
        // otherwise keep a previous row's tag.
        if (isVideoSelf(comment.getUid())) {
            holder.gTvRelation.setVisibility(View.VISIBLE);
            holder.gTvRelation.setText("作者");
            holder.gTvRelation.setTextColor(ctx.getResources().getColor(com.solvator.app.sdk.R.color.white));
            holder.gTvRelation.setBackgroundColor(ctx.getResources().getColor(R.color.ugsv_comment_light_red));
        } else if (!UserManager.getInstance().getUserName().equals(comment.getUid()) && FriendshipInfo.getInstance().isFriend(comment.getUid())) {
            holder.gTvRelation.setVisibility(View.VISIBLE);
            holder.gTvRelation.setText("好友");
            holder.gTvRelation.setTextColor(ctx.getResources().getColor(R.color.ugsv_comment_light_blue));
            holder.gTvRelation.setBackgroundColor(ctx.getResources().getColor(R.color.ugsv_comment_dark_blue));
        } else {
            // INVISIBLE rather than GONE keeps the tag's space, so names line up whether or not a
            // tag is shown.
            holder.gTvRelation.setVisibility(View.INVISIBLE);
            holder.gTvRelation.setText("");
            holder.gTvRelation.setBackgroundColor(ctx.getResources().getColor(R.color.ugsv_comment_light_red));

        }

        TextSplitUtils.getInstance().disposeTextAuto(ctx, holder.gTvContent, comment.getContent());
        holder.gTvTime.setText(TimeUtil.getChatTimeStr(comment.getAddTime()));
        holder.gTvLike.setText(ConversionUtils.conversionNumber(comment.getLove()));

        holder.gIvAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                // 跳转到他人的个人页面
                goToPersonal(comment.getUid());
            }
        });

        holder.gTvName.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                // 跳转到他人的个人页面
                goToPersonal(comment.getUid());
            }
        });

        // The initial icon and color follow the bean's isLove flag, and the click handler below
        // flips them without rebinding.
        if (comment.isLove()) {
            holder.gIvLike.setImageResource(from == 1 ? R.drawable.ugsv_comment_praise_news : R.drawable.ugsv_comment_praise);
            holder.gTvLike.setTextColor(from == 1 ? ctx.getResources().getColor(R.color.color_praise) : ctx.getResources().getColor(R.color.ugsv_comment_red));
        } else {
            holder.gIvLike.setImageResource(from == 1 ? R.drawable.ugsv_comment_unpraise_news : R.drawable.ugsv_comment_unpraise);
            holder.gTvLike.setTextColor(from == 1 ? ctx.getResources().getColor(R.color.gray99) : ctx.getResources().getColor(R.color.ugsv_comment_grey));
        }

        holder.gRlLike.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                if (isCommentSelf(comment.getUid())) {
                    CommonUtils.showToastAtCenter(ctx, ctx.getResources().getString(R.string.ugsv_comment_like_self));
                    return;
                }
                // 点击初始赋值null, 先生成默认值
                if (comment.getLove() == null && comment.isLove()) {
                    comment.setLove(1);
                } else if (comment.getLove() == null && !comment.isLove()) {
                    comment.setLove(0);
                }
                // After the defaulting above, getLove is non-null, so unboxing here cannot throw.
                int num = comment.getLove();
                // Example: num 5 and not liked shows 6, stores 6 and sets liked. num 5 and already
                // liked shows 4. If num is 0 while liked, only the icon and color change and the
                // count stays at 0.
                if (!comment.isLove()) {
                    comment.setLove(true);
                    holder.gIvLike.setImageResource(from == 1 ? R.drawable.ugsv_comment_praise_news : R.drawable.ugsv_comment_praise);
                    holder.gTvLike.setText(ConversionUtils.conversionNumber(num + 1));
                    comment.setLove(num + 1);
                    holder.gTvLike.setTextColor(from == 1 ? ctx.getResources().getColor(R.color.color_praise) : ctx.getResources().getColor(R.color.ugsv_comment_red));
                    // 点赞动画
                    Animation test = AnimationUtils.loadAnimation(ctx, R.anim.ugsv_largen_slow);
                    // Clearing first restarts the scale animation on rapid repeat taps instead of
                    // letting an earlier run continue.
                    holder.gIvLike.clearAnimation();
                    holder.gIvLike.startAnimation(test);
                } else {
                    comment.setLove(false);
                    holder.gIvLike.setImageResource(from == 1 ? R.drawable.ugsv_comment_unpraise_news : R.drawable.ugsv_comment_unpraise);
                    if (num >= 1) {
                        holder.gTvLike.setText(ConversionUtils.conversionNumber(num - 1));
                        comment.setLove(num - 1);
                    }
                    holder.gTvLike.setTextColor(from == 1 ? ctx.getResources().getColor(R.color.gray99) : ctx.getResources().getColor(R.color.ugsv_comment_grey));
                }
                // Sends the new state (1 liked, 0 not) after the local update. The callback body
                // is empty, so the screen shows only the locally toggled state whatever the server
                // returns.
                if (comment.getId() != null && tcLiveInfo != null) {
                    UgsvManager.getInstance(ctx).requestCommentLove(comment.getId(), tcLiveInfo.getId(), comment.isLove() ? 1 : 0, new UgsvManager.CommentLoveCallBack() {
                        @Override
                        public void onCommentLove(String result) {

                        }
                    });
                }
            }
        });
    }

    @Override
    public void onBindFootHolder(CommentViewHolder holder, int groupPosition, int position, TCVideoCommentBean footData) {

        // The footer row always shows the same fixed text, whatever the footer bean holds.
        holder.fTvNomore.setText("没有更多数据了");
    }


    @Override
    public void onBindChildpHolder(final CommentViewHolder holder, final int groupPosition, final int childPosition, final int position, TCVideoReplyBean childData) {

        // The group's total is overwritten with the total carried by its first reply. The unfold
        // label logic below reads that total through `comment`, which is the same bean object.
        TCVideoCommentBean commentBean = (TCVideoCommentBean) datas.get(groupPosition).getGroupData();
        List<TCVideoReplyBean> allChild = datas.get(groupPosition).getAllChild();
        if (allChild.size() > 0) {
            ((TCVideoCommentBean) datas.get(groupPosition).getGroupData()).setTotal(allChild.get(0).getTotal());
        }
        // `replys` is the very list held by the group, not a copy, so later clear and add calls on
        // getAllChild also change `replys`.
        final List<TCVideoReplyBean> replys = allChild;
        final TCVideoCommentBean comment = commentBean;
        final TCVideoReplyBean reply = childData;
        // 加载头像、昵称和身份标签
        GlideCacheUtil.getInstance().loadCircularImage(ctx, CommonUtils.getAvatar(reply.getUid()), holder.cIvAvatar, R.drawable.ugsv_comment_avatar, 3);
        holder.cTvName.setText(reply.getNickName());
        // The same tag rules as group rows apply, keyed on the reply author's uid.
        if (isVideoSelf(reply.getUid())) {
            holder.cTvRelation.setVisibility(View.VISIBLE);
            holder.cTvRelation.setText("作者");
            holder.cTvRelation.setTextColor(ctx.getResources().getColor(com.solvator.app.sdk.R.color.white));
            holder.cTvRelation.setBackgroundColor(ctx.getResources().getColor(R.color.ugsv_comment_light_red));
        } else if (!UserManager.getInstance().getUserName().equals(reply.getUid()) && FriendshipInfo.getInstance().isFriend(reply.getUid())) {
            holder.cTvRelation.setVisibility(View.VISIBLE);
            holder.cTvRelation.setText("好友");
            holder.cTvRelation.setTextColor(ctx.getResources().getColor(R.color.ugsv_comment_light_blue));
            holder.cTvRelation.setBackgroundColor(ctx.getResources().getColor(R.color.ugsv_comment_dark_blue));
        } else {
            holder.cTvRelation.setVisibility(View.INVISIBLE);
            holder.cTvRelation.setText("");
            holder.cTvRelation.setBackgroundColor(ctx.getResources().getColor(R.color.ugsv_comment_light_red));

        }
        TextSplitUtils.getInstance().disposeTextAuto(ctx, holder.cTvContent, reply.getContent());
        holder.cTvTime.setText(TimeUtil.getChatTimeStr(reply.getAddTime()));
        holder.cTvLike.setText(ConversionUtils.conversionNumber(reply.getLove()));

        holder.cIvAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                // 跳转到他人的个人页面
                goToPersonal(reply.getUid());
            }
        });

        holder.cTvName.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                // 跳转到他人的个人页面
                goToPersonal(reply.getUid());
            }
        });

        // 设置点赞图片
        if (reply.isLove()) {
            holder.cIvLike.setImageResource(R.drawable.ugsv_comment_praise);
            holder.cTvLike.setTextColor(ctx.getResources().getColor(R.color.ugsv_comment_red));
        } else {
            holder.cIvLike.setImageResource(R.drawable.ugsv_comment_unpraise);
            holder.cTvLike.setTextColor(ctx.getResources().getColor(R.color.ugsv_comment_grey));
        }
        // 点赞的点击事件单独处理,因为要涉及到数据变化
        holder.cRlLike.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                if (isCommentSelf(reply.getUid())) {
                    CommonUtils.showToastAtCenter(ctx, ctx.getResources().getString(R.string.ugsv_comment_like_self));
                    return;
                }
                // The same null-count defaulting as the group like handler, so unboxing at the
                // next step is safe.
                if (reply.getLove() == null && reply.isLove()) {
                    reply.setLove(1);
                } else if (reply.getLove() == null && !reply.isLove()) {
                    reply.setLove(0);
                }
                int num = reply.getLove();
                // The toggle arithmetic matches the group row: +1 on like, and -1 on unlike only
                // when the count is at least 1.
                if (!reply.isLove()) {
                    reply.setLove(true);
                    holder.cIvLike.setImageResource(R.drawable.ugsv_comment_praise);
                    holder.cTvLike.setText(ConversionUtils.conversionNumber(num + 1));
                    reply.setLove(num + 1);
                    holder.cTvLike.setTextColor(ctx.getResources().getColor(R.color.ugsv_comment_red));
                    // 点赞动画
                    Animation test = AnimationUtils.loadAnimation(ctx, R.anim.ugsv_largen_slow);
                    holder.cIvLike.clearAnimation();
                    holder.cIvLike.startAnimation(test);
                } else {
                    reply.setLove(false);
                    holder.cIvLike.setImageResource(R.drawable.ugsv_comment_unpraise);
                    if (num >= 1) {
                        holder.cTvLike.setText(ConversionUtils.conversionNumber(num - 1));
                        reply.setLove(num - 1);
                    }
                    holder.cTvLike.setTextColor(ctx.getResources().getColor(R.color.ugsv_comment_grey));
                }
                // Reports the reply's like state with the video id, skipping the request when
                // either id or video info is missing.
                if (reply.getId() != null && tcLiveInfo != null) {
                    UgsvManager.getInstance(ctx).requestCommentLove(reply.getId(), tcLiveInfo.getId(), reply.isLove() ? 1 : 0, new UgsvManager.CommentLoveCallBack() {
                        @Override
                        public void onCommentLove(String result) {

                        }
                    });
                }
            }
        });


        // The unfold control appears only on the last child row of the group, and only when the
        // total is greater than 1. Every other child row hides it.
        if (comment != null && replys.size() > 0 && replys.size() - 1 == childPosition) {
            // 判断当前数据有没有
            if (comment.getTotal() != null && !comment.getTotal().equals("null") && comment.getTotal() > 1) {
                holder.cTvUnfoldNum.setVisibility(View.VISIBLE);
                // quantity counts the replies beyond the first one. addOrDeleteNum shifts the
                // expected index of the last row by replies added locally. Example: total 4,
                // addOrDeleteNum 0 gives quantity 3. A last row at index 3 shows collapse, index 0
                // shows unfold with (3), and index 1 or 2 shows unfold more.
                int quantity = comment.getTotal() - 1;
                if (comment.getAddOrDeleteNum() + quantity == childPosition) {
                    holder.cTvUnfoldNum.setText("收起");
                    Drawable drawable = ctx.getResources().getDrawable(R.drawable.ugsv_comment_arrow_up);
                    // setCompoundDrawables uses the drawable's bounds as given, so they must be
                    // set first or the arrow would not be drawn at its size.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    holder.cTvUnfoldNum.setCompoundDrawables(null, null, drawable, null);
                } else {
                    if (childPosition == 0) {
                        holder.cTvUnfoldNum.setText("展开回复(" + quantity + ")条");
                        Drawable drawable = ctx.getResources().getDrawable(R.drawable.ugsv_comment_arrow_down);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        holder.cTvUnfoldNum.setCompoundDrawables(null, null, drawable, null);
                    } else {
                        holder.cTvUnfoldNum.setText("展开更多回复");
                        Drawable drawable = ctx.getResources().getDrawable(R.drawable.ugsv_comment_arrow_down);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        holder.cTvUnfoldNum.setCompoundDrawables(null, null, drawable, null);
                    }
                }
            } else {
                holder.cTvUnfoldNum.setVisibility(View.GONE);
            }
        } else {
            holder.cTvUnfoldNum.setVisibility(View.GONE);
        }
        // 展开更多回复
        holder.cTvUnfoldNum.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                // 如果没有更多数据,本次点击什么都不做
                if (comment.getTotal() != null && !comment.getTotal().equals("null")) {

                    int totalNum = comment.getTotal();
                    // The action is picked from the label set during binding, so the collapse
                    // branch runs exactly when the label reads collapse.
                    if (holder.cTvUnfoldNum.getText().equals("收起")) {
                        // 点击显示收起,收起更多回复
                        TCVideoReplyBean videoReplyBean = replys.get(0);
                        datas.get(groupPosition).getAllChild().clear();
                        datas.get(groupPosition).getAllChild().add(0, videoReplyBean);
                        // 重置子回复页码
                        ((TCVideoCommentBean) datas.get(groupPosition).getGroupData()).setChildPage(1);
                        notifyRecyclerViewData();
                        // 收起后需要滚动到的位置
                        int allCount = position - childPosition - 1;
                        Log.i(TAG, "position=" + position + "  groupPos=" + groupPosition + "   childPos=" + childPosition);
                        Log.i(TAG, "moveToPosition=" + allCount);
                        if (adapter != null) {
                            adapter.move(allCount);
                        }
                    } else {
                        // 2.显示更多回复
                        if (((TCVideoCommentBean) datas.get(groupPosition).getGroupData()).getChildPage() <= 1) {
                            ((TCVideoCommentBean) datas.get(groupPosition).getGroupData()).setChildPage(1);
                        }
                        if (adapter != null) {
                            // The progress indicator shown here is hidden in both the success and
                            // the failure callback.
                            adapter.showCommentLoadingProgress();
                        }
                        // `comment` is the same bean as the group data, so the page read here
                        // reflects the clamp above, and setChildPage in the callback advances it
                        // for the next click.
                        UgsvManager.getInstance(ctx).requestCommentChild(comment.getId(), comment.getChildPage(), new UgsvManager.CommentChildCallBack() {
                            @Override
                            public void onGetCommentChild(JSONArray jsonArray) {
                                // 1.在指定的评论里面添加回复
                                Gson gson = new Gson();
                                List<TCVideoReplyBean> replyList = gson.fromJson(jsonArray.toString(), new TypeToken<ArrayList<TCVideoReplyBean>>() {
                                }.getType());
                                // Example: page 1 returns r0, r1 and r2. r0 is already displayed
                                // as the first child, so r1 and r2 are appended and the page
                                // becomes 2. Later pages are appended whole.
                                if (replyList != null && replyList.size() > 0) {
                                    // 除去第一页显示的,其他页数都从第一个数据显示,展开更多的时候要去掉重复的数据,
                                    if (comment.getChildPage() == 1) {
                                        replyList.remove(0);
                                    }
                                    // The page advances only when something came back, so an empty
                                    // page is requested again on the next click.
                                    comment.setChildPage(comment.getChildPage() + 1);
                                }
                                for (TCVideoReplyBean replyBean : replyList) {
                                    datas.get(groupPosition).getAllChild().add(replyBean);
                                }
                                // 更新数据重新显示
                                notifyRecyclerViewData();
                                if (adapter != null) {
                                    adapter.hideCommentLoadingProgress();
                                }
                            }

                            @Override
                            public void onGetCommentChildFail(String code, String message) {
                                // On failure the page number and child list are left unchanged,
                                // and the server's message is shown as a toast.
                                if (adapter != null) {
                                    adapter.hideCommentLoadingProgress();
                                }
                                CommonUtils.showToastAtCenter(ctx, message);
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    public View getGroupView(ViewGroup viewGroup) {
        // attachToRoot is false because the RecyclerView attaches the row itself. The parent is
        // passed only for layout params.
        return mInflater.inflate(R.layout.ugsv_item_video_comment, viewGroup, false);
    }

    @Override
    public View getChildView(ViewGroup viewGroup) {
        return mInflater.inflate(R.layout.ugsv_item_video_reply, viewGroup, false);
    }

    @Override
    public View getFootView(ViewGroup viewGroup) {
        return mInflater.inflate(R.layout.ugsv_item_video_foot, viewGroup, false);
    }

    @Override
    public CommentViewHolder createRealViewHolder(Context context, View view, int viewType) {
        // Forwards `from` so the holder can apply the same variant choice as the group binder.
        return new CommentViewHolder(context, view, viewType, from);
    }

    @Override
    public boolean canExpandAll() {
        return true;
    }

    /**
     * 跳转到他人的个人页面
     */
    public void goToPersonal(String hxId) {
        HuixinPersonalHomePageActivity.startActivityWithDestTab(ctx, hxId, 103);
    }

    /**
     * True when uid equals the uploader's uid of the current video, which drives the author tag on
     * both row kinds.
     */
    public boolean isVideoSelf(String uid) {
        if (tcLiveInfo.getUid().equals(uid)) {
            return true;
        }
        return false;
    }

    /**
     * Compares against the HuiXin login account, while the friend tag check uses UserManager's
     * user name. Both like handlers use this to refuse liking one's own entry with a toast.
     */
    public boolean isCommentSelf(String uid) {
        if (HuiXinLoginManager.getInstance().getHuiXinAccount().equals(uid)) {
            return true;
        }
        return false;
    }

    /**
     * A null bean throws. Otherwise the new comment is inserted at the top with an empty reply
     * list and the list is refreshed.
     */
    public void addTheCommentData(TCVideoCommentBean bean) {
        if (bean == null) {
            throw new IllegalArgumentException("评论数据为空!");
        }
        List<TCVideoReplyBean> replyBeans = new ArrayList<>();
        datas.add(0, new RecyclerViewData(bean, replyBeans, true));
        notifyRecyclerViewData();
    }

    /**
     * 添加回复数据
     */
    public void addReplyData(TCVideoReplyBean reply, int groupPosition) {
        // A null reply throws. A groupPosition outside the base class's childDatas list returns
        // silently without changing anything.
        if (reply == null) {
            throw new IllegalArgumentException("回复数据为空!");
        }
        if (childDatas == null || groupPosition >= childDatas.size()) {
            return;
        }
        // 添加评论回复
        if (childDatas.get(groupPosition) != null) {
            // Appends to the group's existing reply list held in the base class's childDatas.
            childDatas.get(groupPosition).add(reply);
        } else {
            // If the slot is null, a new list is given to the group at groupPosition.
            List<TCVideoReplyBean> replyList = new ArrayList<>();
            replyList.add(reply);
            datas.get(groupPosition).getGroupItem().setChildDatas(replyList);
        }
        TCVideoCommentBean comment = (TCVideoCommentBean) datas.get(groupPosition).getGroupData();
        ((TCVideoCommentBean) datas.get(groupPosition).getGroupItem().getGroupData()).setAddOrDeleteNum(comment.getAddOrDeleteNum() + 1);
        notifyRecyclerViewData();
    }
}

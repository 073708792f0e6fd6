/*
 * View holder for three kinds of comment-list row, chosen by isGroupOrChild: 1 is a top-level
 * comment, 2 is a reply, 3 is the footer. Only the field set for that kind is looked up, and the
 * other fields stay null. The groupView, childView and footView containers come from
 * BaseViewHolder. The three overrides at the end return the container ids R.id.group, R.id.child
 * and R.id.foot. The screenType argument only changes the content text colour.
 */
package com.tencent.qcloud.xiaoshipin.common.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;

/**
 * 评论的holder
 */
public class CommentViewHolder extends BaseViewHolder{
    //父布局
    public RelativeLayout  gRlLike;
    public ImageView  gIvAvatar;
    public ImageView  gIvLike;
    public TextView  gTvName;
    public TextView  gTvRelation;
    public TextView  gTvContent;
    public TextView  gTvLike;
    public TextView  gTvTime;
    //子布局
    public RelativeLayout cRlLike;
    public ImageView  cIvAvatar;
    public ImageView  cIvLike;
    public TextView  cTvName;
    public TextView  cTvRelation;
    public TextView  cTvContent;
    public TextView  cTvLike;
    public TextView  cTvTime;
    //子布局
    public TextView cTvUnfoldNum;

    public TextView  fTvNomore;

    public CommentViewHolder(Context context, View view, int isGroupOrChild, int screenType) {
        super(context, view, isGroupOrChild);
        // Any value other than 1, 2 or 3 looks up no views at all.
        if(isGroupOrChild == 1){//父布局
            gRlLike = groupView.findViewById(R.id.rl_comment_love);
            gIvAvatar = groupView.findViewById(R.id.iv_avatar);
            gIvLike = groupView.findViewById(R.id.iv_comment_love);
            gTvName = groupView.findViewById(R.id.tv_comment_name);
            gTvRelation = groupView.findViewById(R.id.tv_comment_relation);
            gTvContent = groupView.findViewById(R.id.tv_comment_content);
            // When screenType is 1, the comment text is set to the SDK's black colour; any other
            // screenType keeps the colour from the layout.
            if(screenType == 1){
                gTvContent.setTextColor(context.getResources().getColor(com.solvator.app.sdk.R.color.black));
            }
            gTvLike = groupView.findViewById(R.id.tv_comment_love);
            gTvTime = groupView.findViewById(R.id.tv_comment_time);

        }else if(isGroupOrChild == 2){
            cRlLike = childView.findViewById(R.id.rl_reply_love);
            cIvAvatar = childView.findViewById(R.id.iv_reply_avatar);
            cIvLike = childView.findViewById(R.id.iv_reply_love);
            cTvName = childView.findViewById(R.id.tv_reply_name);
            cTvRelation = childView.findViewById(R.id.tv_reply_relation);
            cTvContent = childView.findViewById(R.id.tv_reply_content);
            // Same colour rule as the group row, here for the reply text.
            if(screenType == 1){
                cTvContent.setTextColor(context.getResources().getColor(com.solvator.app.sdk.R.color.black));
            }
            cTvLike = childView.findViewById(R.id.tv_reply_love);
            cTvTime = childView.findViewById(R.id.tv_reply_time);
            // Only reply rows carry the unfold-count label.
            cTvUnfoldNum = childView.findViewById(R.id.tv_reply_num);
        }else if(isGroupOrChild == 3){
            // The footer row holds only the no-more text.
            fTvNomore = footView.findViewById(R.id.tv_no_more);

        }

    }

    @Override
    public int getGroupViewResId() {
        return R.id.group;
    }

    @Override
    public int getChildViewResId() {
        return R.id.child;
    }

    @Override
    public int getFootViewResId() {
        return R.id.foot;
    }
}

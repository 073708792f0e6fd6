/*
 * Shows a row of circular avatars, one per image URL, followed by a text giving how many users
 * rewarded. The constructor inflates the layout and keeps its three views, and setUserData
 * rebuilds the avatar row each time it is called. Avatars after the first get a -4dp start margin,
 * so they overlap. An empty list leaves no avatars and shows a count of 0.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.tencent.im.util.ScreenUtil;

import java.util.List;

/**
 * 打赏用户列表视图
 */
public class RewardUsersView extends LinearLayout {
    private LinearLayout llAvatar;
    private TextView tvRewardNum;
    private LinearLayout llRewardUsers;
    private final Context context;

    public RewardUsersView(Context context) {
        this(context,null);
    }

    public RewardUsersView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public RewardUsersView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // With a null root, the inflated layout's own root layout params are not applied; addView
        // gives it this LinearLayout's default params.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_reward_user_list,null);
        llAvatar = view.findViewById(R.id.ll_avatar);
        tvRewardNum = view.findViewById(R.id.tv_reward_num);
        llRewardUsers = view.findViewById(R.id.ll_reward_users);
        addView(view);
    }

    public void setUserData(List<String> imageUrls) {
        // Clearing first means repeated calls replace the avatars instead of appending to them.
        llAvatar.removeAllViews();
        for (int i = 0; i < imageUrls.size(); i++) {
            CircleImageView circleImageView = new CircleImageView(context);
            circleImageView.setBorderWidth(1);
            circleImageView.setBorderColor(getResources().getColor(R.color.white));
            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(ScreenUtil.dip2px(24), ScreenUtil.dip2px(24));
            if (i == 0){
                params.setMargins(0,0,0,0);
            } else {
                params.setMargins(ScreenUtil.dip2px(-4),0,0,0);
            }
            circleImageView.loadBuddyAvatar(imageUrls.get(i));
            circleImageView.setLayoutParams(params);
            llAvatar.addView(circleImageView);
        }
        // The reward row is forced to full width and 24dp height, matching the avatar size.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) llRewardUsers.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ScreenUtil.dip2px(24);
        llRewardUsers.setLayoutParams(params);
        tvRewardNum.setText(imageUrls.size() + "人打赏过");

    }

    /**
     * Takes no arguments, so it is a separate overload from View.setBackground(Drawable); it
     * styles only the reward row with a rounded light-gray rectangle.
     */
    public void setBackground(){
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(12f);
        gradientDrawable.setColor(Color.parseColor("#F5F6F9"));
        llRewardUsers.setBackground(gradientDrawable);
    }
}

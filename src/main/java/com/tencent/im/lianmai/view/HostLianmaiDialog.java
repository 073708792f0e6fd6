/*
 * Builds one of two action sheets about a user, chosen by the type given at construction: a
 * four-tile host menu (连麦, 禁言, 拉黑, 进入主页) or a three-tile follow and add-friend menu. setData fills
 * in the name, avatar and star grade and sets each tile's icon and label. In the second layout it
 * also asks for the follow relation, which answers later. Each tile click passes the tile's
 * current label text as the key, with mUserId, to OnClickButtonListener, so the listener must
 * match these exact strings. The follow tile keeps the dialog open so the owner can flip its label
 * through updateAttentionStatus.
 */
package com.tencent.im.lianmai.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.widget.CircleImageView;
import com.android.dazhihui.util.CommonUtils;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.GlideCacheUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.activity.ImageshowerActivity;
import com.tencent.im.activity.personalhome.FriendBean;
import com.tencent.im.activity.personalhome.FriendRequestUtil;
import com.tencent.im.live.helper.LiveGroupGradeManager;
import com.tencent.qcloud.timchat.model.FriendshipInfo;
import com.tencent.qcloud.timchat.model.UserInfo;
import com.ralviro.sdk.core.camera2.utils.toast.ToastUtils;

public class HostLianmaiDialog extends Dialog implements View.OnClickListener {
    /**
     * 弹窗类型  主播邀请连麦
     */
    public static final int TYPE_HOST_INVITE_LIANMAI_DIALOG = 1;
    /**
     * 弹窗类型  用户关注并请求加好友
     */
    public static final int TYPE_USER_ATTENTION_ADD_FRIEND_DIALOG = 2;
    private RelativeLayout mRlAttentionBg;
    private TextView mTvName;
    private ImageView mIvClose;
    private LinearLayout mLlContainer1;
    private LinearLayout mLlContainer2;
    private LinearLayout mLlContainer3;
    private LinearLayout mLlContainer4;
    private ImageView mIv1;
    private ImageView mIv2;
    private ImageView mIv3;
    private ImageView mIv4;
    private TextView mTv1;
    private TextView mTv2;
    private TextView mTv3;
    private TextView mTv4;
    private CircleImageView mCivAvatar;
    private ImageView mIvStar;
    private Context mContext;

    /**
     * One of the TYPE_ constants; fixed at construction and read both by setData and by the second
     * tile's click handling.
     */
    private int mType;


    private OnClickButtonListener mListener;

    /**
     * With a null listener, no tile action is reported and those tiles leave the dialog open. Back
     * press and outside touches are disabled.
     */
    public HostLianmaiDialog(@NonNull Context context, OnClickButtonListener listener, int type) {
        super(context, R.style.DialogStyleSelect);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        this.mContext = context;
        this.mListener = listener;
        this.mType = type;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_host_lianmai);
        mRlAttentionBg = findViewById(R.id.rl_attention_bg);
        mTvName = findViewById(R.id.tv_name);
        mIvClose = findViewById(R.id.iv_close);
        mLlContainer1 = findViewById(R.id.ll_container1);
        mLlContainer2 = findViewById(R.id.ll_container2);
        mLlContainer3 = findViewById(R.id.ll_container3);
        mLlContainer4 = findViewById(R.id.ll_container4);
        mIv1 = findViewById(R.id.iv_1);
        mIv2 = findViewById(R.id.iv_2);
        mIv3 = findViewById(R.id.iv_3);
        mIv4 = findViewById(R.id.iv_4);
        mTv1 = findViewById(R.id.tv_1);
        mTv2 = findViewById(R.id.tv_2);
        mTv3 = findViewById(R.id.tv_3);
        mTv4 = findViewById(R.id.tv_4);
        mCivAvatar = findViewById(R.id.civ_avatar);
        mIvStar = findViewById(R.id.iv_star);
        init();
    }

    private String mUserId;

    /**
     * Call this after the first show, since onCreate assigns the view and tile fields; mContext
     * must be an Activity for the star lookup cast. Any exception while filling is caught and
     * printed, so the dialog may end up partly filled. A type matching neither constant leaves the
     * tiles as the layout defines them.
     */
    public void setData(String userId) {
        this.mUserId = userId;
        // An empty id still replaces mUserId, so later clicks report the empty id, but no view is
        // changed.
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        try {
            if (mTvName != null) {
                mTvName.setText(UserInfo.getInstance().getName(userId));
            }

            if (mCivAvatar != null) {
                GlideCacheUtil.getInstance().loadImage(mContext, CommonUtils.getAvatar(userId), mCivAvatar);
            }
            if (mIvStar != null) {
                mIvStar.setImageResource(LiveGroupGradeManager.getStarResource(LiveGroupGradeManager.getInstanse((Activity) mContext).getStarInt(userId)));
            }

            if (mType == TYPE_HOST_INVITE_LIANMAI_DIALOG) {
                mLlContainer1.setVisibility(View.VISIBLE);
                mLlContainer2.setVisibility(View.VISIBLE);
                mLlContainer3.setVisibility(View.VISIBLE);
                mLlContainer4.setVisibility(View.VISIBLE);

                mIv1.setImageResource(R.drawable.live_lianmai_img);
                mIv2.setImageResource(R.drawable.live_forbidden_words_img);
                mIv3.setImageResource(R.drawable.live_blacklist_img);
                mIv4.setImageResource(R.drawable.live_enter_homepage_img);

                mTv1.setText("连麦");
                mTv2.setText("禁言");
                mTv3.setText("拉黑");
                mTv4.setText("进入主页");
            } else if (mType == TYPE_USER_ATTENTION_ADD_FRIEND_DIALOG) {
                mLlContainer1.setVisibility(View.VISIBLE);
                mLlContainer2.setVisibility(View.VISIBLE);
                mLlContainer3.setVisibility(View.VISIBLE);
                // This layout has three actions, so the fourth tile is hidden and cannot be
                // clicked.
                mLlContainer4.setVisibility(View.GONE);

                mTv1.setText("关注");
                mTv2.setText("加好友");
                mTv3.setText("进入主页");

                // Shows the follow prompt until the relation query answers; if the query fails or
                // returns no object, it stays that way.
                mIv1.setImageResource(R.drawable.live_go_to_attention_img);

                // Created once and reused by later setData calls on this dialog.
                if (friendRequestUtil == null) {
                    friendRequestUtil = new FriendRequestUtil();
                }

                friendRequestUtil.queryRelation(userId, new FriendRequestUtil.RelationCallback() {
                    @Override
                    public void onCallback(boolean isSuccess, FriendBean.RelationOwner object) {
                        if (isSuccess && object != null) {
                            // An empty relation or "fans" shows the follow prompt; any other value
                            // counts as already following.
                            if (TextUtils.isEmpty(object.relation) || "fans".equals(object.relation)) {
                                mIv1.setImageResource(R.drawable.live_go_to_attention_img);
                                mTv1.setText("关注");
                            } else {
                                mIv1.setImageResource(R.drawable.live_already_attention_img);
                                mTv1.setText("已关注");
                            }
                        }
                    }
                });

                // Friend state is read once at fill time; the second tile's click checks
                // FriendshipInfo again instead of trusting this label.
                mIv2.setImageResource(FriendshipInfo.getInstance().isFriend(userId) ?
                        R.drawable.live_friend_img : R.drawable.live_not_friend_img);
                mTv2.setText(FriendshipInfo.getInstance().isFriend(userId) ? "已加好友" : "加好友");

                mIv3.setImageResource(R.drawable.live_enter_homepage_img);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private FriendRequestUtil friendRequestUtil;
    /**
     * Lets the owner update the follow tile after handling the 关注 key, since that click leaves the
     * dialog open. It uses the same icons and labels as the relation callback and needs onCreate
     * to have run.
     */
    public void updateAttentionStatus(boolean isAttention){
        if (isAttention) {
            mIv1.setImageResource(R.drawable.live_already_attention_img);
            mTv1.setText("已关注");
        } else {
            mIv1.setImageResource(R.drawable.live_go_to_attention_img);
            mTv1.setText("关注");
        }
    }

    private void init() {
        mLlContainer1.setOnClickListener(this);
        mLlContainer2.setOnClickListener(this);
        mLlContainer3.setOnClickListener(this);
        mLlContainer4.setOnClickListener(this);
        mIvClose.setOnClickListener(this);
        mCivAvatar.setOnClickListener(this);
    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        switch (v.getId()) {
            case R.id.ll_container1:
                if (mListener != null) {
                    // The label text is the key: the host menu reports 连麦, the follow menu 关注 or
                    // 已关注.
                    mListener.onClick(mTv1.getText().toString(), mUserId);
                    // Follow and unfollow keep the dialog open; 连麦 and any other label close it
                    // after the callback.
                    if (!"关注".equals(mTv1.getText()) && !"已关注".equals(mTv1.getText())){
                        dismiss();
                    }
                }
                break;

            case R.id.ll_container2:
                // In the add-friend layout, users who are already friends get a toast instead of
                // a callback; the host-invite "禁言" action always reaches the listener.
                if (mType == TYPE_USER_ATTENTION_ADD_FRIEND_DIALOG
                        && FriendshipInfo.getInstance().isFriend(mUserId)) {
                    ToastUtils.showToast(mContext, "已互为好友");
                } else {
                    if (mListener != null) {
                        mListener.onClick(mTv2.getText().toString(), mUserId);
                        dismiss();
                    }
                }
                break;
            // Reports 拉黑 in the host menu or 进入主页 in the follow menu.
            case R.id.ll_container3:
                if (mListener != null) {
                    mListener.onClick(mTv3.getText().toString(), mUserId);
                    dismiss();
                }
                break;
            // Reached only in the host menu, where this tile reports 进入主页; the follow menu hides
            // it.
            case R.id.ll_container4:
                if (mListener != null) {
                    mListener.onClick(mTv4.getText().toString(), mUserId);
                    dismiss();
                }
                break;
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.civ_avatar:
                // Records a statistics event, then opens the avatar image of mUserId and closes
                // the dialog; mContext must be an Activity for the cast.
                Functions.statisticsUserAction("", 21731);
                ImageshowerActivity.startActivityForResult((Activity) mContext, CommonUtils.getAvatar(mUserId));
                dismiss();
                break;
        }
    }

    public interface OnClickButtonListener {
        void onClick(String key, String userId);
    }
}

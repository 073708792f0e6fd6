/*
 * Binds a personal home page header layout to the IPersonalInfoView contract, so callers push
 * profile data in through setters and this class only changes views. The constructor looks up
 * every child view from the root, wires the expand/collapse toggle of the introduction, and keeps
 * backgroundView's height equal to the on-screen bottom of mTopLayout, re-synced on each layout
 * pass and on each scroll. setActivity supplies activity, backgroundView, settingView and
 * editInfoView, which setStar, setLevel, setAttentionType and updateSettingView dereference, so it
 * has to run before them. The introduce field is shared between setIntroduce and the toggle click
 * handler, which re-applies the stored text after changing the line limit.
 */
package com.tencent.im.activity.personalhome;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.ui.huixinhome.model.PersonalRankListVo;
import com.android.dazhihui.ui.screen.stock.PersonalCenterFragment;
import com.android.dazhihui.ui.widget.CircleImageView;
import com.android.dazhihui.ui.widget.EllipsizeTextView;
import com.android.dazhihui.ui.widget.HuixinPageLayout;
import com.android.dazhihui.ui.widget.PersonalSpecialStockView;
import com.android.dazhihui.ui.widget.image.ImageLoaderManager;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.GlideCacheUtil;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

/**
 * 个人主页
 */

public class PersonalInfoView implements HuixinPageLayout.OnScrollListener, IPersonalInfoView {
    /**
     * Root view given to the constructor; every child is found under it, its context drives
     * inflation and image loading, and its parent is scrolled back when the introduction
     * collapses.
     */
    private View view;
    /**
     * Built from the root view's context and used only to inflate contributor rows in
     * updateContributeList.
     */
    private LayoutInflater mInflater;
    private Activity activity;
    /**
     * These come from setActivity, not the constructor, and stay null until it is called;
     * backgroundView gets its height synced to mTopLayout and its level background, while
     * settingView and editInfoView are shown one at a time.
     */
    private View backgroundView, settingView, editInfoView;
    private ImageView mIvLevelBg;  // 等级背景图

    private View mTopLayout; // 颜色背景动态改变
    private CircleImageView mIvHeader;  // 头像
    private RelativeLayout mRlInfo;     // 用户信息
    private LinearLayout mTvNameLl;
    private TextView mTvName;           // 姓名
    private LinearLayout mGradeLl;           // 右侧等级星星
    private ImageView mStarIv;          // 右侧星星
    private ImageView mGradeMore;       // 右侧更多
    private TextView mTvAccount;        // 账号
    private ImageView mSex;             // 性别
    private LinearLayout mNickLayout;   // 名称
    private TextView mTvRemark;         // 昵称
    private EllipsizeTextView mTvDescribe;           // 描述信息
    private View mLayoutOpen;           // 描述信息收起展开
    private ImageView mIvDescribeOpen;  // 描述信息收起展开箭头
    private TextView mTvDescribeOpen;   // 展开 收起
    private TextView mTvAttention;      // 关注数
    private TextView mTvFans;           // 粉丝数
    private TextView mTvAttentionType;  // 关注类型
    private View mTvAttentionBg;        // 关注类型背景图
    private View mRlLiveStatus;         // 直播数据
    private ImageView mIvLiving;        // 左侧正在直播图标
    private TextView mTvLiveName;       // 直播标题
    private ImageView mIvLivingRightArrow;     // 右侧箭头

    private LinearLayout mLlAttention;  // 关注状态
    private LinearLayout mLlChat;       // 对话
    private TextView mTvChat;           // 对话内容

    private FrameLayout mLlTag;         // 页签
    private LinearLayout mLlLabel1;     // 页签一个
    private ImageView mLable1Iv;
    private TextView mLable1Tv;
    private LinearLayout mLlLabel2;     // 页签两个
    private ImageView mLable2Iv1;
    private TextView mLable2Tv1;
    private ImageView mLable2Iv2;
    private TextView mLable2Tv2;

    private LinearLayout mLlLabel3;     // 页签三个
    private ImageView mLable3Iv1;
    private TextView mLable3Tv1;
    private ImageView mLable3Iv2;
    private TextView mLable3Tv2;
    private ImageView mLable3Iv3;
    private TextView mLable3Tv3;

    /* 专题名股 */
    private LinearLayout mSpecialTopicView;
    private PersonalSpecialStockView mStockView;

    /* 金牌贡献榜 */
    private LinearLayout mContributeListLayout;
    private LinearLayout mContributeBtn;
    private LinearLayout mContributeList;

    private TextView mTvAd; // 广告
    private RelativeLayout mRlAd; // 广告
    private ImageView mImgAd;

    /**
     * Last text passed to setIntroduce, possibly null or empty, kept so the toggle handler can set
     * it again after changing the line limit.
     */
    private String introduce;

    /**
     * The layout must contain every id looked up below; the describe view, toggle and top layout
     * get listeners right away, so those three must exist or construction fails.
     */
    public PersonalInfoView(View view) {
        this.view = view;
        mInflater = LayoutInflater.from(view.getContext());
        mIvLevelBg = view.findViewById(R.id.iv_level_bg);
        mTopLayout = view.findViewById(R.id.top_layout);
        mIvHeader = view.findViewById(R.id.iv_header);
        mRlInfo = view.findViewById(R.id.rl_info);
        mTvNameLl = view.findViewById(R.id.tv_name_ll);
        mTvName = view.findViewById(com.torvora.app.sjkh.R.id.tv_name);
        mGradeLl = view.findViewById(R.id.grade_ll);
        mStarIv = view.findViewById(R.id.star_iv);
        mGradeMore = view.findViewById(R.id.grade_more);
        mTvAccount = view.findViewById(R.id.tv_account);
        mSex = view.findViewById(R.id.sex);
        mNickLayout = view.findViewById(R.id.nick_layout);
        mTvRemark = view.findViewById(R.id.tv_remark);
        mTvDescribe = view.findViewById(R.id.tv_describe);
        mLayoutOpen = view.findViewById(R.id.layout_open);
        mIvDescribeOpen = view.findViewById(R.id.iv_describe_open);
        mTvDescribeOpen = view.findViewById(R.id.tv_describe_open);
        mTvAttention = view.findViewById(R.id.tv_attention);
        mTvFans = view.findViewById(R.id.tv_fans);
        mTvAttentionType = view.findViewById(R.id.tv_attention_type);
        mTvAttentionBg = view.findViewById(R.id.tv_attention_bg);
        mRlLiveStatus = view.findViewById(R.id.rl_live_status);
        mIvLiving = view.findViewById(R.id.iv_living);
        mTvLiveName = view.findViewById(R.id.tv_live_name);
        mIvLivingRightArrow = view.findViewById(R.id.iv_living_right_arrow);
        mLlAttention = view.findViewById(R.id.ll_attention);
        mLlChat = view.findViewById(R.id.ll_chat);
        mTvChat = view.findViewById(R.id.tv_chat);
        mLlTag = view.findViewById(R.id.ll_tag);
        mLlLabel1 = view.findViewById(R.id.ll_label1);
        mLable1Iv = view.findViewById(R.id.lable1_iv);
        mLable1Tv = view.findViewById(R.id.lable1_tv);

        mLlLabel2 = view.findViewById(R.id.ll_label2);
        mLable2Iv1 = view.findViewById(R.id.lable2_iv1);
        mLable2Tv1 = view.findViewById(R.id.lable2_tv1);
        mLable2Iv2 = view.findViewById(R.id.lable2_iv2);
        mLable2Tv2 = view.findViewById(R.id.lable2_tv2);

        mLlLabel3 = view.findViewById(R.id.ll_label3);
        mLable3Iv1 = view.findViewById(R.id.lable3_iv1);
        mLable3Tv1 = view.findViewById(R.id.lable3_tv1);
        mLable3Iv2 = view.findViewById(R.id.lable3_iv2);
        mLable3Tv2 = view.findViewById(R.id.lable3_tv2);
        mLable3Iv3 = view.findViewById(R.id.lable3_iv3);
        mLable3Tv3 = view.findViewById(R.id.lable3_tv3);

        /* 专题名股 */
        mSpecialTopicView = view.findViewById(R.id.ll_special);
        mStockView = view.findViewById(R.id.special_topic_stock_view);

        /* 金牌贡献榜 */
        mContributeListLayout = view.findViewById(R.id.contribute_list_layout);
        mContributeBtn = view.findViewById(R.id.contribute_layout_btn);
        mContributeList = view.findViewById(R.id.contribute_list);

        mTvAd = view.findViewById(R.id.ad_tv);
        mRlAd = view.findViewById(R.id.rl_ad);
        mImgAd = view.findViewById(R.id.ad_img);

        // The callback lets the describe view ask whether to ellipsize, how much width to keep
        // free, and reports line counts back so the toggle is shown or hidden.
        mTvDescribe.setEllipsize(new EllipsizeTextView.EllipsizeCallback() {
            // Ellipsizing applies only in the collapsed state, meaning the toggle is visible and
            // its label currently reads "展开".
            public boolean shouldEllipsize() {
                return mLayoutOpen.getVisibility() == View.VISIBLE && "展开".equals(mTvDescribeOpen.getText().toString());
            }

            @Override
            public int getWidth() {
                // Reports 1.5 times the toggle label's visible on-screen width; for example a
                // label 40 px wide gives 60.
                Rect rect = new Rect();
                mTvDescribeOpen.getGlobalVisibleRect(rect);
                return (int) (rect.width() * 1.5);
            }

            @Override
            public void onTextLayoutChange(int lineCount, boolean ellipsize) {
                // When the text was ellipsized, exactly DESCRIBE_MAX_LINES lines means collapsed,
                // so the label offers "展开", and any other count offers "收起"; the toggle is shown
                // either way.
                if (ellipsize) {
                    if (lineCount == DESCRIBE_MAX_LINES) {
                        mTvDescribeOpen.setText("展开");
                    } else {
                        mTvDescribeOpen.setText("收起");
                    }
                    mLayoutOpen.setVisibility(View.VISIBLE);
                } else {
                    // Without ellipsis the toggle appears only when the text runs past the limit,
                    // so 4 lines show it and 3 lines hide it.
                    if (lineCount > DESCRIBE_MAX_LINES) {
                        mLayoutOpen.setVisibility(View.VISIBLE);
                    } else {
                        mLayoutOpen.setVisibility(View.GONE);
                    }
                }
            }
        });
        // Flips between unlimited lines and DESCRIBE_MAX_LINES, deciding the direction from the
        // current label text, so the label and the line limit must always be changed together.
        mLayoutOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                boolean showOpen;
                if ("展开".equals(mTvDescribeOpen.getText().toString())) {
                    mTvDescribe.setMaxLines(Integer.MAX_VALUE);
                    mTvDescribeOpen.setText("收起");
                    showOpen = false;
                } else {
                    mTvDescribe.setMaxLines(DESCRIBE_MAX_LINES);
                    mTvDescribeOpen.setText("展开");
                    showOpen = true;
                }
                // Sets the stored introduction again so the describe view takes the text under its
                // new line limit.
                setIntroduce(introduce);
                // 收起后若内容高度不小于父布局则滚回顶部
                if (showOpen) {
                    // The root's parent is cast to ViewGroup, so the root must sit directly inside
                    // a ViewGroup when the toggle is clicked.
                    ViewParent parent = view.getParent();
                    ViewGroup group = (ViewGroup) parent;
                    if (view.getHeight() >= group.getHeight()) {
                        group.scrollTo(0, 0);
                    }
                }
            }
        });

        // Each layout pass of the top layout reschedules the height sync; removing before posting
        // keeps at most one pending run, and nothing happens until setActivity has supplied
        // backgroundView.
        mTopLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (backgroundView != null) {
                    backgroundView.removeCallbacks(setHeightRunnable);
                    backgroundView.post(setHeightRunnable);
                }
            }
        });
    }

    /**
     * Sets backgroundView's height to mTopLayout's bottom edge in window coordinates, for example
     * 480 px when the top layout ends 480 px down. A non-positive bottom is ignored, and once the
     * heights match the equality check stops setLayoutParams from requesting yet another layout
     * and sync.
     */
    private Runnable setHeightRunnable = new Runnable() {
        @Override
        public void run() {
            Rect rect = new Rect();
            mTopLayout.getGlobalVisibleRect(rect);
            ViewGroup.LayoutParams layoutParams = backgroundView.getLayoutParams();
            if (layoutParams.height != rect.bottom && rect.bottom > 0) {
                layoutParams.height = rect.bottom;
                backgroundView.setLayoutParams(layoutParams);
            }
        }
    };

    /**
     * Called by the scrolling page layout; it uses the same remove-then-post step as the layout
     * listener, so rapid scrolling collapses into a single pending height update.
     */
    @Override
    public void onScroll() {
        if (backgroundView != null) {
            backgroundView.removeCallbacks(setHeightRunnable);
            backgroundView.post(setHeightRunnable);
        }
    }

    @Override
    public void setActivity(Activity activity, View backgroundView, View settingView, View editInfoView) {
        this.activity = activity;
        this.backgroundView = backgroundView;
        this.settingView = settingView;
        this.editInfoView = editInfoView;
    }

    @Override
    public void loadAvatar(String avatar) {
        // Loads the avatar address into the round header image, with the default avatar drawable
        // passed as the fallback image.
        ImageLoaderManager.getInstance().displayImage(avatar, mIvHeader, R.drawable.nim_avatar_default);
    }

    @Override
    public void setName(String name) {
        mTvName.setText(name);
    }

    @Override
    public void setSex(String sex) {
        // Only "M" and "F" change the icon; any other value, null included, leaves whatever icon
        // the view already shows.
        if ("M".equals(sex)) {
            mSex.setImageResource(R.drawable.men);
        } else if ("F".equals(sex)) {
            mSex.setImageResource(R.drawable.women);
        }
    }

    @Override
    public void setStar(int level) {
        // The star icon comes straight from the raw level, while the background tier is first
        // bucketed by getLevel and then applied through setLevel.
        int residID = PersonalCenterFragment.getDrawableIDByMyLevel(level);
        mStarIv.setImageResource(residID);
        int boxId = getLevel(level);
        setLevel(boxId);
    }

    @Override
    public void setLevel(@LevelValue int level) {
        switch (level) {
            case 0:
                backgroundView.setBackgroundResource(R.drawable.bg_huixin_level_default);
                mIvLevelBg.setImageResource(R.drawable.icon_huixin_personal_default);
                break;
            case 1:
                backgroundView.setBackgroundResource(R.drawable.bg_huixin_level_star);
                mIvLevelBg.setImageResource(R.drawable.icon_huixin_personal_star);
                break;
            case 2:
                backgroundView.setBackgroundResource(R.drawable.bg_huixin_level_moon);
                mIvLevelBg.setImageResource(R.drawable.icon_huixin_personal_moon);
                break;
            case 3:
                backgroundView.setBackgroundResource(R.drawable.bg_huixin_level_sun);
                mIvLevelBg.setImageResource(R.drawable.icon_huixin_personal_sun);
                break;
            case 4:
                backgroundView.setBackgroundResource(R.drawable.bg_huixin_level_crown);
                mIvLevelBg.setImageResource(R.drawable.icon_huixin_personal_crown);
                break;
        }
    }

    @Override
    public void setRemark(String remark) {
        // A null or empty remark returns without touching the view, so an earlier remark stays
        // visible; updateRemark is the call that hides it.
        if (!TextUtils.isEmpty(remark)) {
            mTvRemark.setVisibility(View.VISIBLE);
            mTvRemark.setText("昵称：" + remark);
        }
    }

    @Override
    public void updateRemark(boolean hasRemark) {
        mTvRemark.setVisibility(hasRemark ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setAccount(String account) {
        // A null or empty account leaves the previous account text in place rather than clearing
        // it.
        if (!TextUtils.isEmpty(account)) {
            mTvAccount.setText("大智慧账号：" + account);
        }
    }

    @Override
    public void showLabels(String[] label, int[] iconId) {
        if (label == null || label.length == 0) {
            mLlTag.setVisibility(View.GONE);
        } else {
            mLlTag.setVisibility(View.VISIBLE);
            if (label.length == 1) {
                mLlLabel1.setVisibility(View.VISIBLE);
                mLlLabel2.setVisibility(View.GONE);
                mLlLabel3.setVisibility(View.GONE);
                mLable1Iv.setImageResource(iconId[0]);
                mLable1Tv.setText(label[0]);
            } else if (label.length == 2) {
                mLlLabel1.setVisibility(View.GONE);
                mLlLabel2.setVisibility(View.VISIBLE);
                mLlLabel3.setVisibility(View.GONE);
                mLable2Iv1.setImageResource(iconId[0]);
                mLable2Iv2.setImageResource(iconId[1]);
                mLable2Tv1.setText(label[0]);
                mLable2Tv2.setText(label[1]);
            } else {
                mLlLabel1.setVisibility(View.GONE);
                mLlLabel2.setVisibility(View.GONE);
                mLlLabel3.setVisibility(View.VISIBLE);
                mLable3Iv1.setImageResource(iconId[0]);
                mLable3Iv2.setImageResource(iconId[1]);
                mLable3Iv3.setImageResource(iconId[2]);
                mLable3Tv1.setText(label[0]);
                mLable3Tv2.setText(label[1]);
                mLable3Tv3.setText(label[2]);
            }
        }
    }

    @Override
    public void setFans(int count) {
        // The count is shown as a plain decimal with no abbreviation, so 12000 appears as "12000".
        mTvFans.setText(String.valueOf(count));
    }

    @Override
    public void setAttention(int count) {
        mTvAttention.setText(String.valueOf(count));
    }

    @Override
    public void setAttentionType(@AttentionTypeValue int type) {
        Resources resources = activity.getResources();
        Drawable drawableLeft;
        switch (type) {
            case 0:// 还没关注
            case 5:
                mTvAttentionType.setText("关注");
                drawableLeft = resources.getDrawable(R.drawable.icon_huixin_attent);
                drawableLeft.setBounds(0, 0, drawableLeft.getIntrinsicWidth(), drawableLeft.getIntrinsicHeight());
                mTvAttentionType.setCompoundDrawables(drawableLeft, null, null, null);
                mTvAttentionType.setTextColor(0xFFFFFFFF);
                mTvAttentionType.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
                mTvAttentionBg.setBackgroundResource(R.drawable.bg_huixin_personal_attent);
                break;
            case 1:// 已经关注
                mTvAttentionType.setText("已关注");
                mTvAttentionType.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
                drawableLeft = resources.getDrawable(R.drawable.icon_huixin_have_attention);
                drawableLeft.setBounds(0, 0, drawableLeft.getIntrinsicWidth(), drawableLeft.getIntrinsicHeight());
                mTvAttentionType.setCompoundDrawables(drawableLeft, null, null, null);
                mTvAttentionType.setTextColor(0xFF999999);
                mTvAttentionBg.setBackgroundResource(R.drawable.bg_huixin_personal_attented);
                break;
            case 2:
                mTvAttentionType.setText("关注");
                mTvAttentionType.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
                drawableLeft = resources.getDrawable(R.drawable.icon_huixin_attent_another);
                drawableLeft.setBounds(0, 0, drawableLeft.getIntrinsicWidth(), drawableLeft.getIntrinsicHeight());
                mTvAttentionType.setCompoundDrawables(drawableLeft, null, null, null);
                mTvAttentionType.setTextColor(0xFFFFFFFF);
                mTvAttentionBg.setBackgroundResource(R.drawable.bg_huixin_personal_attent);
                break;
            case 3:// 互相关注
            case 4:
                mTvAttentionType.setText("互相关注");
                mTvAttentionType.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f);
                drawableLeft = resources.getDrawable(R.drawable.icon_huixin_inter_attent);
                drawableLeft.setBounds(0, 0, drawableLeft.getIntrinsicWidth(), drawableLeft.getIntrinsicHeight());
                mTvAttentionType.setCompoundDrawables(drawableLeft, null, null, null);
                mTvAttentionType.setTextColor(0xFF999999);
                mTvAttentionBg.setBackgroundResource(R.drawable.bg_huixin_personal_attented);
                break;
        }
    }

    @Override
    public void showAttentionTypeAndChat(boolean show) {
        if (show) {
            mLlAttention.setVisibility(View.VISIBLE);
            mLlChat.setVisibility(View.VISIBLE);
        } else {
            mLlAttention.setVisibility(View.GONE);
            mLlChat.setVisibility(View.GONE);
        }
    }

    @Override
    public void setIntroduce(String introduce) {
        this.introduce = introduce;
        if (TextUtils.isEmpty(introduce)) {
            mTvDescribe.setText("简介: 暂无简介");
        } else {
            mTvDescribe.setText("简介: " + introduce);
        }
    }

    @Override
    public void showLive(boolean show, String title) {
        if (show) {
            mRlLiveStatus.setVisibility(View.VISIBLE);
            // 播放帧动画
            Drawable drawable = mIvLiving.getDrawable();
            if (drawable instanceof AnimationDrawable) {
                ((AnimationDrawable) drawable).start();
            }
        } else {
            mRlLiveStatus.setVisibility(View.GONE);
            // 停止帧动画
            Drawable drawable = mIvLiving.getDrawable();
            if (drawable instanceof AnimationDrawable) {
                ((AnimationDrawable) drawable).stop();
            }
        }
    }

    @Override
    public void updateSettingView(boolean show) {
        settingView.setVisibility(show ? View.VISIBLE : View.GONE);
        editInfoView.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    @Override
    public void showSpecailTopicView(boolean isShow) {
        mSpecialTopicView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void updateSpecailTopicStockView(String blockId) {
        // Passes the block id straight to the special stock view, which does its own loading.
        mStockView.setBlockId(blockId);
    }

    @Override
    public void updateContributeList(boolean hasUserId, PersonalRankListVo.ResponseData.RankListResult rankListData) {
        if (hasUserId) {
            mContributeListLayout.setVisibility(View.VISIBLE);
        } else {
            mContributeListLayout.setVisibility(View.GONE);
        }
        if (rankListData != null) {
            List<String> accounts = rankListData.getAccounts();
            if (accounts != null && accounts.size() > 0) {
                // Caps the row at five avatars; for example eight accounts show only the first
                // five.
                if (accounts.size() > 5) accounts = accounts.subList(0, 5);
                mContributeList.removeAllViews();
                for (int i = 0; i < accounts.size(); i++) {
                    // Inflating with the parent but without attaching applies the container's
                    // layout params, and the row is then added explicitly.
                    View mPoolView = mInflater.inflate(R.layout.item_contribute_list, mContributeList, false);
                    CircleImageView mIcon = (CircleImageView) mPoolView.findViewById(exocr.R.id.icon);
                    // Each avatar address is built by putting the account's header id into
                    // NetworkConfig.HEADER_IMAGE_URL_FORMAT.
                    String mHeaderImg = UserManager.getInstance().getHeaderId(accounts.get(i));
                    String imgurl = String.format(NetworkConfig.HEADER_IMAGE_URL_FORMAT, mHeaderImg);
                    GlideCacheUtil.getInstance().loadImage(view.getContext(), imgurl, mIcon);
                    mContributeList.addView(mPoolView);
                }
                String rankUrl = rankListData.getUrl();
                // With no rank address this call attaches no click listener to the contribute
                // button.
                if (TextUtils.isEmpty(rankUrl))
                    return;
                mContributeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        // Records a user-action statistic with an empty account before opening the
                        // rank page.
                        Functions.statisticsUserAction("", 21289);
                        LinkageJumpUtil.gotoPageAdv(rankUrl, view.getContext(), null, null);
                    }
                });
            } else {
                mContributeListLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Last ad passed to showAdView; the click listeners read it when clicked, not when created, so
     * they always follow the most recent ad.
     */
    PersonalADVo.ResponseData.ADResult adResult;

    @Override
    public void showAdView(PersonalADVo.ResponseData.ADResult ad, String accId) {
        this.adResult = ad;
        if (ad != null && !TextUtils.isEmpty(ad.getImage())) {
            // 显示图片
            mTvAd.setVisibility(View.GONE);
            mRlAd.setVisibility(View.VISIBLE);
            GlideCacheUtil.getInstance().loadImage(view.getContext(), ad.getImage(), mImgAd);
            mImgAd.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    // Records the ad click statistic under the viewed account id, then opens the
                    // ad's link.
                    Functions.statisticsUserAction(accId, 21217);
                    LinkageJumpUtil.gotoPageAdv(adResult.getUrl(), view.getContext(), "", null);
                }
            });
        } else if (ad != null && !TextUtils.isEmpty(ad.getTitle())) {
            // 显示文字
            mTvAd.setVisibility(View.VISIBLE);
            mRlAd.setVisibility(View.GONE);
            mTvAd.setText(ad.getTitle());
            mTvAd.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    // Same tracking and jump as the image ad, attached to the text row instead.
                    Functions.statisticsUserAction(accId, 21217);
                    LinkageJumpUtil.gotoPageAdv(adResult.getUrl(), view.getContext(), "", null);
                }
            });
        } else {
            mTvAd.setVisibility(View.GONE);
            mRlAd.setVisibility(View.GONE);
        }
    }

    /**
     * Buckets a raw level into a background tier: 0 gives 0, 10 to 19 give 2, 20 to 29 give 3, 30
     * to 999 give 4, and every other value, including 1 to 9, negatives and 1000 or more, gives 1.
     * For example 15 gives 2, 5 gives 1 and 1200 gives 1.
     */
    private static int getLevel(int point) {
        int level;
        if (point == 0) {
            level = 0;
        } else if (point >= 10 && point < 20) {
            level = 2;
        } else if (point >= 20 && point < 30) {
            level = 3;
        } else if (point >= 30 && point < 1000) {
            level = 4;
        } else {
            level = 1;
        }
        return level;
    }

    /**
     * Line count of the collapsed introduction, used both by the ellipsis callback and by the
     * toggle handler.
     */
    public static final int DESCRIBE_MAX_LINES = 3;  // 如果超过三行则需要展示展开

    /**
     * Exposes the top layout, the view whose bottom edge sets backgroundView's height.
     */
    public View getTopColorView() {
        return mTopLayout;
    }

    static int testLevel = 0;
}

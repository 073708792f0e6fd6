/*
 * Fills one list row for a feed post that has a video cover, and wires the row's taps to playback,
 * detail, comment, share, like, profile and delete actions. The constructors cache the child views
 * once; bind is then called for each post and sets text, colours, pay badges, live and level
 * markers, and new click listeners that capture that post. Login-gated actions send the user to
 * the login screen first. updateLookFace recolours the same views for the theme, so whichever of
 * bind and updateLookFace runs last decides the title and content colours. The owner's action
 * button opens a bottom popup that is built on first use and reused.
 */
package com.android.dazhihui.ui.huixinhome.adapter.viewholder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.ui.huixinhome.adapter.FaxianRecommendListAdapter;
import com.android.dazhihui.ui.huixinhome.inter.FriendCircleInter;
import com.android.dazhihui.ui.huixinhome.inter.HotGroupItemInter;
import com.android.dazhihui.ui.huixinhome.model.HotGroupResultVo;
import com.android.dazhihui.ui.huixinhome.model.HuiXinLiveStatusVo;
import com.android.dazhihui.ui.model.stock.LeftMenuConfigManager;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.stock.LoginMainScreen;
import com.android.dazhihui.ui.screen.stock.NewsDetailActivity;
import com.android.dazhihui.ui.widget.CircleImageView;
import com.android.dazhihui.ui.widget.PraiseButton;
import com.android.dazhihui.ui.widget.image.ImageLoaderManager;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.GroupGradeManager;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.android.dazhihui.util.SAFunctions;
import com.welnonia.BirdManager;
import com.welnonia.utils.TimeFormatUtil;
import com.tencent.im.activity.PlayVideoActivity;
import com.tencent.im.bean.GroupMemberLevelBean;
import com.tencent.im.emoji.MoonUtil;
import com.tencent.qcloud.xiaoshipin.common.UgsvManager;
import com.tencent.qcloud.xiaoshipin.common.activity.HYQVideoCommentActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

/**
 * 视频Holder
 */

public class FriendVideoHolder extends BaseHuiYouShuoHolder {

    /**
     * Root view of the row; it also receives the whole-row click set at the end of bind.
     */
    View itemView;
    CircleImageView icon;

    TextView name;
    TextView date;
    TextView title;
    TextView content;
    View videoll;
    ImageView img_video;
    TextView tag;
    ImageView ivPay;
    View payll;
    TextView pay;
    ImageView lock;
    RelativeLayout ll_transfer;
    LinearLayout ll_comment;
    RelativeLayout ll_zan;
    TextView tv_transfer;
    TextView tv_comment;
    TextView tv_zan;
    PraiseButton praise_btn;
    RelativeLayout img_delete;
    /**
     * Built the first time showDelAndTopDialog runs and kept for later calls, together with
     * popupView and the cached popup children.
     */
    private PopupWindow popupWindow;
    private ImageView mIvAction;
    private View popupView;
    ImageView iv_shenhezhong;
    private ImageView userStar;
    /**
     * Full-size params for adding the dim overlay to the activity content view; created once with
     * the popup.
     */
    LinearLayout.LayoutParams layoutParams;
    private TextView cancel, tv1, tv2, tv3, tv4;
    private View view1, view2, view3;
    /**
     * Slide-in animation for the popup content, rebuilt on every showDelAndTopDialog call.
     */
    private TranslateAnimation animation;
    /**
     * Half-transparent overlay added under the popup while it shows; the dismiss listener removes
     * it.
     */
    private LinearLayout ll_gray;
    /**
     * Placeholder shown while a cover loads, used only when pureColorDrawable is null.
     */
    private Bitmap pureColorBitmap;
    private Drawable pureColorDrawable;

    /**
     * Loads the cover into imageView with a placeholder. A non-null pureColorDrawable field takes
     * priority; otherwise the given bitmap is wrapped in a BitmapDrawable. The paid flag does not
     * change the result.
     */
    public void setImage(String url, ImageView imageView, Bitmap pureColorBitmap, boolean isrpaid) {

        Drawable drawable =  pureColorDrawable == null ? new BitmapDrawable(pureColorBitmap) : pureColorDrawable;
        ImageLoaderManager.getInstance().displayImage(url, imageView, drawable);
    }

    private HotGroupItemInter itemDelInter;
    private FriendCircleInter friendCircleInter;
    /**
     * Host fragment for results and for the owner's popup; null when the holder is built without
     * one, in which case the action button does nothing and screens are started from context.
     */
    private Fragment fragment;

    /**
     * Bitmap-placeholder variant without a fragment; it passes a null drawable, so setImage falls
     * back to the bitmap.
     */
    public FriendVideoHolder(Context context, BaseAdapter adapter, View itemView, HotGroupItemInter itemDelInter,
                             FriendCircleInter friendCircleInter, Bitmap pureColorBitmap) {
        this(null, context, adapter, itemView, itemDelInter, friendCircleInter, pureColorBitmap);
    }

    /**
     * Same as the bitmap variant, then records the fragment so detail and comment screens can
     * return results to it.
     */
    public FriendVideoHolder(Context context, BaseAdapter adapter, View itemView, HotGroupItemInter itemDelInter,
                             FriendCircleInter friendCircleInter, Bitmap pureColorBitmap, Fragment fragment) {

        this(context, adapter, itemView, itemDelInter, friendCircleInter, pureColorBitmap);
        this.fragment = fragment;
    }

    /**
     * Drawable-placeholder variant; the bitmap is passed as null, so pureColorDrawable must be
     * non-null for setImage to have a placeholder.
     */
    public FriendVideoHolder(Context context, BaseAdapter adapter, View itemView, HotGroupItemInter itemDelInter,
                             FriendCircleInter friendCircleInter, Drawable pureColorDrawable, Fragment fragment) {

        this(pureColorDrawable, context, adapter, itemView, itemDelInter, friendCircleInter, null);
        this.fragment = fragment;
    }

    /**
     * Main constructor, which the other three reach. It stores the callbacks and placeholders and
     * looks up every child view once so that bind does no view lookups. divider1, divider3, the
     * follow views and name_zhibo are fields of the base holder filled here.
     */
    public FriendVideoHolder(Drawable pureColorDrawable, Context context, BaseAdapter adapter, View itemView, HotGroupItemInter itemDelInter, FriendCircleInter friendCircleInter, Bitmap pureColorBitmap) {
        super(context, adapter, itemView);
        this.itemView = itemView;
        this.itemDelInter = itemDelInter;
        this.friendCircleInter = friendCircleInter;
        this.pureColorBitmap = pureColorBitmap;
        this.pureColorDrawable = pureColorDrawable;
        icon = (CircleImageView) itemView.findViewById(R.id.icon);
        name = (TextView) itemView.findViewById(R.id.name);
        date = (TextView) itemView.findViewById(R.id.publishtime);
        title = (TextView) itemView.findViewById(R.id.title);
        content = (TextView) itemView.findViewById(R.id.content);
        videoll = itemView.findViewById(R.id.videoll);
        img_video = (ImageView) itemView.findViewById(R.id.video_img);
        tag = (TextView) itemView.findViewById(R.id.tag);
        ivPay = (ImageView) itemView.findViewById(R.id.iv_pay);
        payll = itemView.findViewById(R.id.payll);
        pay = (TextView) itemView.findViewById(R.id.pay);
        lock = (ImageView) itemView.findViewById(R.id.lock);
        ll_transfer = (RelativeLayout) itemView.findViewById(R.id.ll_transfer);
        ll_comment = (LinearLayout) itemView.findViewById(R.id.ll_comment);
        ll_zan = (RelativeLayout) itemView.findViewById(R.id.ll_zan);
        tv_transfer = (TextView) itemView.findViewById(R.id.tv_transfer);
        tv_comment = (TextView) itemView.findViewById(R.id.tv_comment);
        tv_zan = (TextView) itemView.findViewById(R.id.tv_zan);
        praise_btn = (PraiseButton) itemView.findViewById(R.id.praise_btn);
        img_delete = (RelativeLayout) itemView.findViewById(R.id.img_delete);
        mIvAction = (ImageView) itemView.findViewById(R.id.iv_action);
        divider1 = itemView.findViewById(R.id.divider1);
        divider3 = itemView.findViewById(R.id.divider3);
        llGuanZhu = itemView.findViewById(R.id.ll_guan_zhu);
        tvGuanZhu = (TextView) itemView.findViewById(R.id.tv_guan_zhu);
        ivGuanZhu = (ImageView) itemView.findViewById(R.id.iv_guan_zhu);
        userStar = (ImageView) itemView.findViewById(R.id.user_star);
        iv_shenhezhong = (ImageView) itemView.findViewById(R.id.iv_shenhezhong);
        name_zhibo = (ImageView) itemView.findViewById(R.id.name_zhibo);
    }

    /**
     * Binds without live-status or level data, so the live marker and the star badge stay hidden.
     */
    @Override
    public void bind(final HotGroupResultVo data) {
        bind(data, null, null);
    }

    public void bind(final HotGroupResultVo data, final List<HuiXinLiveStatusVo.DataBean.ResultBean> liveIds) {
        bind(data, liveIds, null);
    }

    /**
     * Display steps run inside one try; if any throws, the rest of the display steps are skipped
     * silently, but the listener wiring after the catch still runs. Every listener captures data,
     * liveIds and the fragment field at tap time.
     */
    public void bind(final HotGroupResultVo data, final List<HuiXinLiveStatusVo.DataBean.ResultBean> liveIds, Map<String, GroupMemberLevelBean> levelBeans) {
        try {
            // A post with an empty Id counts as unread, so its text stays dark (#222222) instead
            // of grey (#888888).
            boolean isReaded = false;
            if (!TextUtils.isEmpty(data.Id)) {
                isReaded = BirdManager.getInstance().hasShown(data.Id);
            }

            // postStatus 0 shows the pending badge; any other value hides it.
            if (0 == data.Extra.postStatus) {
                iv_shenhezhong.setVisibility(View.VISIBLE);
            } else {
                iv_shenhezhong.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(data.Title)) {
                title.setVisibility(View.VISIBLE);
                title.setTextColor(Color.parseColor(isReaded ? "#888888" : "#222222"));
                String s = AppSettings2.getInstance().formatDisplayText(
                        data.Title);
                // The formatted title, not the raw one, is passed on with the view to
                // identifyFaceExpression.
                MoonUtil.identifyFaceExpression(context, title, s, 0);
            } else {
                title.setVisibility(View.GONE);
            }


            tag.setText(data.DisplayCategory);
            tag.setTextColor(Color.rgb(0x98, 0x98, 0x98));
            date.setText(TimeFormatUtil.formatTimeString(data.Pubdate));
            icon.doLoadImage(data.Extra.logo, R.drawable.nim_avatar_default);

            // Summary is set raw first and then the formatted string is handed to
            // identifyFaceExpression, same as the title.
            if (!TextUtils.isEmpty(data.Summary)) {
                content.setVisibility(View.VISIBLE);
                content.setText(data.Summary);
                content.setTextColor(Color.parseColor(isReaded ? "#888888" : "#222222"));
                String s = AppSettings2.getInstance().formatDisplayText(
                        data.Summary);
                MoonUtil.identifyFaceExpression(context, content, s, 0);
            } else {
                content.setVisibility(View.GONE);
            }
            // If the resolved name is empty, the name view is hidden rather than left blank.
            String nickName = getDisplayName(data.Author, data.Extra.name);
            if (TextUtils.isEmpty(nickName)) {
                name.setVisibility(View.GONE);
            } else {
                name.setVisibility(View.VISIBLE);
                name.setText(nickName);
            }

            // Paid posts show the price row and the lock. paytype "1" shows coins, so a charge of
            // 5 reads "5金币/人"; any other paytype shows the red-packet icon and "¥5".
            boolean isRPaid = data.isPaid();
            setImage(data.Extra.cover, img_video, pureColorBitmap, isRPaid);
            if (isRPaid) {
                payll.setVisibility(View.VISIBLE);
                ivPay.setVisibility(View.VISIBLE);
                pay.setVisibility(View.VISIBLE);
                if ("1".equals(data.Extra.paytype)) {
                    ivPay.setImageResource(R.drawable.jinbi);
                    pay.setTextColor(Color.parseColor("#FBB11B"));
                    pay.setText(data.Extra.charge + "金币/人");
                } else {

                    ivPay.setImageResource(R.drawable.hot_hongbao_flag);
                    pay.setTextColor(Color.parseColor("#ef5b45"));
                    pay.setText("¥" + data.Extra.charge);
                }

                lock.setVisibility(View.VISIBLE);
            } else {
                payll.setVisibility(View.GONE);
                ivPay.setVisibility(View.GONE);
                pay.setVisibility(View.GONE);
                lock.setVisibility(View.GONE);
            }


            // The action button is shown only when the logged-in user name equals the post author.
            if (UserManager.getInstance().getUserName().equals(data.Author)) {
                mIvAction.setVisibility(View.VISIBLE);
            } else {
                mIvAction.setVisibility(View.GONE);
            }
            // The listener is set even when the button is hidden. Without a fragment, or with a
            // finishing activity, the tap is ignored.
            mIvAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (fragment == null) return;
                    Activity activity = fragment.getActivity();
                    if (activity == null || activity.isFinishing()) return;
                    showDelAndTopDialog(fragment.getActivity(), data);
                }
            });

            // A missing countInfo or a zero count shows the label instead; 12 comments show "12".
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
//        多选按钮根据是否点赞过设置是否选中
            Map<String, Integer> liked = data.Extra.liked;
            // Liked means the map has the current user name as a key; that checks the praise
            // button and turns the count orange, otherwise grey.
            if (liked != null && liked.size() > 0 && liked.containsKey(UserManager.getInstance().getUserName())) {
                praise_btn.setChecked(true);
                tv_zan.setTextColor(Color.parseColor("#FF6508"));
            } else {
                praise_btn.setChecked(false);
                tv_zan.setTextColor(Color.parseColor("#999999"));
            }

            // The delete button is always hidden here, although its listener is still attached
            // below.
            img_delete.setVisibility(View.GONE);
            icon.setBorderColor(Color.TRANSPARENT);
            // A 3dp transparent border keeps the avatar size the same whether or not the live
            // animation draws.
            icon.setBorderWidth(Functions.dip2px(context, 3));
            // The author is live when any entry of liveIds has an id equal to the author name;
            // then the avatar animates and the wave and live badge show.
            if (liveIds != null && isContains(liveIds, data.Author)) {
                icon.setAnimate(true);
                wave.setVisibility(View.VISIBLE);
                name_zhibo.setVisibility(View.VISIBLE);
            } else {
                icon.setAnimate(false);
                wave.setVisibility(View.GONE);
                name_zhibo.setVisibility(View.GONE);
            }


            // Star level comes from levelBeans keyed by author. A non-zero star is used as is; a
            // star of "0" falls back to chageGrade of the grade. No entry gives grade 0. A
            // non-numeric star or grade throws here and ends the display steps.
            if (levelBeans != null) {
                GroupMemberLevelBean levelBean = levelBeans.get(data.Author);
                int userGrade = 0;
                if (levelBean != null) {
                    userGrade = Integer.parseInt(levelBean.star);
                    if (userGrade == 0) {
                        userGrade = GroupMemberLevelBean.chageGrade(Integer.parseInt(levelBean.grade));
                    }
                }

                // A zero resource means no badge for that grade, so the view is hidden.
                int res = GroupGradeManager.getStartResource(userGrade);
                if (res == 0) {
                    userStar.setVisibility(View.GONE);
                } else {
                    userStar.setVisibility(View.VISIBLE);
                    userStar.setImageResource(res);
                }
                // Logged-out users never see the badge, even when a grade resolves.
                if (!UserManager.getInstance().isLogin()) {
                    userStar.setVisibility(View.GONE);
                }
            } else {
                userStar.setVisibility(View.GONE);
            }



        } catch (Exception e) {

        }

        // The video area is shown only when listImageUrl is non-empty, and only then gets a click
        // listener.
        String imageUrl = data.Extra.listImageUrl;
        if (TextUtils.isEmpty(imageUrl)) {
            videoll.setVisibility(View.GONE);
        } else {
            videoll.setVisibility(View.VISIBLE);
            videoll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (adapter instanceof FaxianRecommendListAdapter) {
                            SAFunctions.getInstance().statisticsContentClick("朋友圈", data.getId(), "发现页");
                        }
                        // Paid posts open the detail screen instead of playing. A fragment, when
                        // present, starts it for a result; the last flag tells the detail screen
                        // whether a presenter is attached.
                        if (data.IsPaid) {
                            if (fragment != null) {
                                NewsDetailActivity.startForResult(fragment, data, true, huiYouShuoPresenter != null);
                            } else {
                                NewsDetailActivity.start(context, data, true, huiYouShuoPresenter != null);
                            }
                        } else {
                            // Free posts with a non-zero vid enter the short-video flow with that
                            // vid as a string and -1. This casts context to an activity; a failed
                            // cast is caught and printed.
                            if (data.getExtra().vid != 0) {
                                UgsvManager.getInstance((Activity) context).enterShortVideo((BaseActivity) context, data.getExtra().vid + "", -1);
                            } else {
                                // With vid 0, listImageUrl itself is handed to the player as the
                                // video address.
                                playVideo(imageUrl);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }

        // Avatar tap: the first live entry whose id equals the author opens that live room; no
        // match, or no live list, opens the author's personal page.
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HuiXinLiveStatusVo.DataBean.ResultBean bean = null;
                if (liveIds != null) {
                    for (HuiXinLiveStatusVo.DataBean.ResultBean resultBean : liveIds) {
                        if (resultBean.getId().equals(data.getAuthor())) {
                            bean = resultBean;
                            break;
                        }
                    }
                    // bean is non-null only when a match was found inside the loop above.
                    if (bean != null && liveIds != null) {
                        getLivingRoom(bean);
                    } else {
                        getPersonalCenter(data);
                    }
                } else {
                    getPersonalCenter(data);

                }

            }
        });

        // Delete is delegated to the list owner along with the button, so the owner can anchor its
        // own confirmation.
        img_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemDelInter != null) {
                    itemDelInter.onDelOper(img_delete, data);
                }
            }
        });

        ll_transfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing needs login; logged-out users go to the login screen and the share is
                // dropped, not resumed.
                if (!UserManager.getInstance().isLogin()) {
                    Intent intent = new Intent(context, LoginMainScreen.class);
                    context.startActivity(intent);
                    return;
                }
                // An Id such as "12-345" is cut to its second part, "345". data is changed in
                // place, so later taps and callbacks see the cut Id. Only the part after the first
                // dash is kept.
                if (data.Id.contains("-")) {
                    String[] strings = data.Id.split("-");
                    data.Id = strings[1];
                }
                // Empty title or summary fall back to default share strings; the share link is the
                // full detail URL, and the author logo is the icon.
                shareUrl(TextUtils.isEmpty(data.Title) ? context.getResources().getString(R.string.hyq_share_title_default) : data.Title,
                        TextUtils.isEmpty(data.Summary) ? context.getResources().getString(R.string.hyq_share_summary_default) : data.Summary, getDetailUrl(data), data.Extra.logo);
            }
        });
        //设置简化版的url
        data.Url = getSimpleDetailUrl(data);
        // data.Url has been set just above during bind, before any tap cuts a dashed Id, so it
        // carries the Id as it was at bind time.
        ll_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Id is cut before the login check, so it is already changed even if the user
                // then abandons login.
                if (data.Id.contains("-")) {
                    String[] strings = data.Id.split("-");
                    data.Id = strings[1];
                }
                if (!UserManager.getInstance().isLogin()) {
                    // The comment action is stored to run after login. It checks the login state
                    // again, and if login did not happen it does nothing. Its branches repeat the
                    // logged-in branch below.
                    LoginMainScreen.afterLoginRun = new Runnable() {
                        @Override
                        public void run() {

                            if (UserManager.getInstance().isLogin()) {
                                if (adapter instanceof FaxianRecommendListAdapter) {
                                    SAFunctions.getInstance().statisticsContentClick("朋友圈", data.getId(), "发现页");
                                }
                                // A non-zero vid opens the video comment screen; otherwise the
                                // news detail screen opens with comments.
                                if (data.getExtra().vid != 0) {
                                    if (fragment != null) {
                                        HYQVideoCommentActivity.startActivityForResult(fragment, data, huiYouShuoPresenter != null);
                                    } else {
                                        HYQVideoCommentActivity.startActivity((Activity) context, data, huiYouShuoPresenter != null);
                                    }

                                } else {
                                    if (fragment != null) {
                                        NewsDetailActivity.startForResult(fragment, data, true, huiYouShuoPresenter != null);
                                    } else {
                                        NewsDetailActivity.start(context, data, true, huiYouShuoPresenter != null);
                                    }
                                }
                            }
                        }
                    };
                    Intent intent = new Intent(context, LoginMainScreen.class);
                    context.startActivity(intent);
                    return;
                }

                // Logged-in path: counted only when the row belongs to the discovery
                // recommendation list.
                if (adapter instanceof FaxianRecommendListAdapter) {
                    SAFunctions.getInstance().statisticsContentClick("朋友圈", data.getId(), "发现页");
                }
                if (data.getExtra().vid != 0) {
                    if (fragment != null) {
                        HYQVideoCommentActivity.startActivityForResult(fragment, data, huiYouShuoPresenter != null);
                    } else {
                        HYQVideoCommentActivity.startActivity((Activity) context, data, huiYouShuoPresenter != null);
                    }
                } else {
                    if (fragment != null) {
                        NewsDetailActivity.startForResult(fragment, data, true, huiYouShuoPresenter != null);
                    } else {
                        NewsDetailActivity.start(context, data, true, huiYouShuoPresenter != null);
                    }
                }
            }
        });

        // Liking needs login. The button and post go to friendCircleInter, which owns the toggle
        // and the count update; with no callback the tap does nothing.
        ll_zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!UserManager.getInstance().isLogin()) {
                    Intent intent = new Intent(context, LoginMainScreen.class);
                    context.startActivity(intent);
                    return;
                }
                if (friendCircleInter != null) {
                    friendCircleInter.onPraise(praise_btn, data);
                }
            }
        });

        // A row tap is counted for the discovery list and then passed to jumpLink with the
        // fragment, which may be null.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter instanceof FaxianRecommendListAdapter) {
                    SAFunctions.getInstance().statisticsContentClick("朋友圈", data.getId(), "发现页");
                }
                jumpLink(fragment, data);
            }
        });


    }

    /**
     * Starts the player screen with the address under the "VIDEO_URL" extra, using the holder's
     * context.
     */
    private void playVideo(String url) {

        Intent intent = new Intent(context, PlayVideoActivity.class);
        intent.putExtra("VIDEO_URL", url);
        context.startActivity(intent);
    }

    /**
     * 判断是播放的的直播人员是否存在于直播人员名单中
     */
    private boolean isContains(List<HuiXinLiveStatusVo.DataBean.ResultBean> list, String id) {
        // Linear scan that stops at the first id equal to the given one. An empty list gives
        // false; a null id gives false because equals(null) is false.
        boolean isContains = false;
        for (HuiXinLiveStatusVo.DataBean.ResultBean resultBean : list) {
            if (resultBean.getId().equals(id)) {
                isContains = true;
                break;
            }
        }
        return isContains;
    }


    @Override
    public void updateLookFace(ColorScheme colorScheme) {
        Resources res = itemView.getResources();
        if (colorScheme == ColorScheme.BLACK) {
            itemView.setBackgroundColor(res.getColor(R.color.theme_black_market_list_bg));
            name.setTextColor(Color.WHITE);
            title.setTextColor(0xffe1e1e1);
            content.setTextColor(0xffe1e1e1);
            divider1.setBackgroundColor(0xff262d40);
            divider3.setBackgroundColor(Color.BLACK);
        } else {
            itemView.setBackgroundColor(res.getColor(R.color.theme_white_market_list_bg));
            name.setTextColor(res.getColor(R.color.text_color));
            title.setTextColor(res.getColor(R.color.color_black_333333));
            content.setTextColor(Color.DKGRAY);
            divider1.setBackgroundColor(res.getColor(R.color.theme_white_gray_2));
            divider3.setBackgroundColor(0xfff3f3f3);
        }
    }

    /**
     * Appends "&un=" and "&postId=" to the configured simple base, so author "abc" and Id "345"
     * give base + "&un=abc&postId=345". The values are not URL-encoded, and a null author becomes
     * empty.
     */
    private String getSimpleDetailUrl(HotGroupResultVo resultVo) {
        StringBuilder stringBuffer = new StringBuilder();
        stringBuffer.append(LeftMenuConfigManager.getInstace().getSimpleDetailUrl());
        stringBuffer.append("&un=");
        stringBuffer.append(TextUtils.isEmpty(resultVo.Author) ? "" : resultVo.Author);
        stringBuffer.append("&postId=");
        stringBuffer.append(resultVo.Id);
        return stringBuffer.toString();
    }

    /**
     * Same layout as getSimpleDetailUrl but on the full detail base; share uses this one.
     */
    private String getDetailUrl(HotGroupResultVo resultVo) {
        StringBuilder stringBuffer = new StringBuilder();
        stringBuffer.append(LeftMenuConfigManager.getInstace().getDetailUrl());
        stringBuffer.append("&un=");
        stringBuffer.append(TextUtils.isEmpty(resultVo.Author) ? "" : resultVo.Author);
        stringBuffer.append("&postId=");
        stringBuffer.append(resultVo.Id);
        return stringBuffer.toString();
    }


    /**
     * Packs the share fields into a browser jump string and hands it to
     * LinkageJumpUtil.gotoPageAdv, which opens the share page.
     */
    public void shareUrl(String title, String text, String url, String icon) {
        String str = null;
        try {
            // Title, text and detail URL are encoded, because each is nested as a parameter; spaces
            // go as %20, since the share dialog keeps a '+' as a plus sign. The icon goes in raw,
            // as the share dialog reads it undecoded. The kind value is 55. UTF-8 is always
            // supported, so the fallback branch does not normally run.
            str = String.format("dzh_browser_url&goto=0&screen=143&title=%s&text=%s&url=%s&icon=%s&kind=%d&showBottom=1", URLEncoder.encode(title, "UTF-8").replace("+", "%20"), URLEncoder.encode(text, "UTF-8").replace("+", "%20"), URLEncoder.encode(url, "UTF-8"), icon, 1 + 54);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // On this path all four values go in unencoded.
            str = String.format("dzh_browser_url&goto=0&screen=143&title=%s&text=%s&url=%s&icon=%s&kind=%d&showBottom=1", title, text, url, icon, 1 + 54);
        }

        // Passes an empty string and a null as the remaining arguments; the jump string alone
        // carries the share data.
        LinkageJumpUtil.gotoPageAdv(str, context, "", null);

    }


    /**
     * 显示删除dialog
     *
     * @param activity
     */
    private void showDelAndTopDialog(final Activity activity, final HotGroupResultVo data) {
// The popup, its children, the overlay and its params are created on the first call only; later
// calls reuse them and just rewire them for the current post.
final Resources resources = activity.getResources();
            if (popupWindow == null) {
                popupView = View.inflate(activity, R.layout.pop_view, null);
                tv1 = (TextView) popupView.findViewById(R.id.tv1);
                tv2 = (TextView) popupView.findViewById(R.id.tv2);
                tv3 = (TextView) popupView.findViewById(R.id.tv3);
                tv4 = (TextView) popupView.findViewById(R.id.tv4);
                cancel = (TextView) popupView.findViewById(R.id.cancel_tv);
                view1 = popupView.findViewById(R.id.view1);
                view2 = popupView.findViewById(R.id.view2);
                view3 = popupView.findViewById(R.id.view3);

                popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

                ll_gray = new LinearLayout(activity);
                ll_gray.setBackgroundColor(resources.getColor(R.color.transparent_half));
                layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            }
            // The dim overlay is added to the activity content view before the popup shows; the
            // dismiss listener below removes it again.
            ViewGroup vg = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
            vg.addView(ll_gray, layoutParams);

            // Focusable with outside touches off, so the popup takes key events such as back while
            // it is open.
            popupWindow.setFocusable(true);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    ViewGroup vg = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
                    vg.removeView(ll_gray);
                }
            });
            popupWindow.setOutsideTouchable(false);

            // Starts one full parent height below and moves to rest, so the content slides up from
            // the bottom over 200 ms.
            animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                    Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f);

            animation.setInterpolator(new AccelerateInterpolator());
            animation.setDuration(200);

            // A new listener per call binds the current post, popup, adapter and user name. Only
            // tv1 and cancel get it; tv2 to tv4 keep whatever state they had.
            ClickListener clickListener = new ClickListener(data, popupWindow, adapter, UserManager.getInstance().getUserName());
            tv1.setOnClickListener(clickListener);
            cancel.setOnClickListener(clickListener);
        tv1.setVisibility(View.VISIBLE);
        tv1.setTextColor(resources.getColor(R.color.theme_white_black_1));
        tv1.setText("删除");

            // A second call while the popup is showing dismisses it instead of showing it again.
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            } else {
                popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                popupView.startAnimation(animation);
            }
    }
}

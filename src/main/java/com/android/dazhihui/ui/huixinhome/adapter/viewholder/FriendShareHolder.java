/*
 * Fills one feed row for a post that shares a web link, and wires up the row's taps. The bind
 * overloads copy the post into the views: read state, the under-review badge, the pay label,
 * counts, liked state, and the live and star markers. They then attach click listeners that start
 * activities, hand off to the two interfaces given to the constructor, or build share and detail
 * URLs. Login-gated actions send the user to the login screen first, and the comment action also
 * queues work to resume after login. updateLookFace recolors the row for the dark or the light
 * skin.
 */
package com.android.dazhihui.ui.huixinhome.adapter.viewholder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.ui.huixinhome.adapter.FaxianRecommendListAdapter;
import com.android.dazhihui.ui.huixinhome.inter.FriendCircleInter;
import com.android.dazhihui.ui.huixinhome.inter.HotGroupItemInter;
import com.android.dazhihui.ui.huixinhome.model.HotGroupResultVo;
import com.android.dazhihui.ui.huixinhome.model.HuiXinLiveStatusVo;
import com.android.dazhihui.ui.model.stock.LeftMenuConfigManager;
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
import com.tencent.im.bean.GroupMemberLevelBean;
import com.tencent.im.emoji.MoonUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

public class FriendShareHolder extends BaseHuiYouShuoHolder {

    View itemView;
    private ImageView userStar;
    CircleImageView icon;
    TextView name;
    TextView date;
    TextView title;
    TextView tag;
    View sharell;
    View payll;
    ImageView ivPay;
    TextView pay;
    TextView share_title;
    ImageView share_icon;
    RelativeLayout ll_transfer;
    LinearLayout ll_comment;
    RelativeLayout ll_zan;
    TextView tv_transfer;
    TextView tv_comment;
    TextView tv_zan;
    PraiseButton praise_btn;
    RelativeLayout img_delete;
    private ImageView mIvAction;
    /**
     * Receives delete requests from img_delete; may be null, in which case that tap does nothing.
     */
    private HotGroupItemInter itemDelInter;
    /**
     * Receives praise taps from ll_zan; may be null, in which case that tap does nothing.
     */
    private FriendCircleInter friendCircleInter;
    ImageView iv_shenhezhong;
    private View popupView;

    private TextView cancel;
    /**
     * Built lazily on the first showDelAndTopDialog call and reused for every later call on this
     * holder, together with popupView, the text views, ll_gray and layoutParams.
     */
    private PopupWindow popupWindow;
    private TextView tv1;
    private TextView tv2;
    private TextView tv3;
    private TextView tv4;
    private View view1;
    private View view2;
    private View view3;

    LinearLayout.LayoutParams layoutParams;
    private TranslateAnimation animation;
    /**
     * Half-transparent overlay added over the activity content while the popup shows and removed
     * again when it is dismissed.
     */
    private LinearLayout ll_gray;
    /**
     * Set only by the second constructor. When null, the action icon's tap does nothing, and the
     * comment action opens details with start instead of startForResult.
     */
    private Fragment fragment;

    public FriendShareHolder(Context context, BaseAdapter adapter, View itemView, HotGroupItemInter itemDelInter, FriendCircleInter friendCircleInter) {
        super(context, adapter, itemView);
        this.itemView = itemView;
        this.itemDelInter = itemDelInter;
        this.friendCircleInter = friendCircleInter;
        icon = (CircleImageView) itemView.findViewById(R.id.icon);
        name = (TextView) itemView.findViewById(R.id.name);
        date = (TextView) itemView.findViewById(R.id.publishtime);
        title = (TextView) itemView.findViewById(R.id.title);
        tag = (TextView) itemView.findViewById(R.id.tag);
        sharell = itemView.findViewById(R.id.sharell);
        payll = itemView.findViewById(R.id.payll);
        ivPay = (ImageView) itemView.findViewById(R.id.iv_pay);
        pay = (TextView) itemView.findViewById(R.id.pay);
        share_title = (TextView) itemView.findViewById(R.id.share_title);
        share_icon = (ImageView) itemView.findViewById(R.id.share_icon);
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
        ivGuanZhu = (ImageView) itemView.findViewById(R.id.iv_guan_zhu);
        tvGuanZhu = (TextView) itemView.findViewById(R.id.tv_guan_zhu);
        userStar = (ImageView) itemView.findViewById(R.id.user_star);
        iv_shenhezhong = (ImageView) itemView.findViewById(R.id.iv_shenhezhong);
        name_zhibo = (ImageView) itemView.findViewById(R.id.name_zhibo);
    }

    /**
     * Same as the first constructor, and also keeps a fragment. That fragment supplies the host
     * activity for the popup and receives detail results.
     */
    public FriendShareHolder(Context context, BaseAdapter adapter, View itemView, HotGroupItemInter itemDelInter, FriendCircleInter friendCircleInter, Fragment fragment) {
        this(context,adapter,itemView,itemDelInter,friendCircleInter);
        this.fragment = fragment;
    }


    @Override
    public void bind(final HotGroupResultVo data) {
        // With no live list and no level map, the live markers and the star are hidden.
        bind(data, null, null);
    }

    public void bind(final HotGroupResultVo data, final List<HuiXinLiveStatusVo.DataBean.ResultBean> liveIds) {
        bind(data, liveIds, null);
    }

    /**
     * Fills every view first, then attaches listeners that capture data, liveIds and fragment. The
     * listeners are re-created on each bind, so a recycled row always acts on the last bound post.
     */
    public void bind(final HotGroupResultVo data, final List<HuiXinLiveStatusVo.DataBean.ResultBean> liveIds, Map<String, GroupMemberLevelBean> GroupMemberLevelMap) {
        // Any exception while filling views is swallowed here. It skips the remaining fill steps,
        // but the listeners below are still attached.
        try {
            boolean isRead = false;
            if (!TextUtils.isEmpty(data.Id)) {
                // Read state comes from BirdManager's hasShown for the post id. It only tints the
                // summary: #888888 when read, #222222 when not.
                isRead = BirdManager.getInstance().hasShown(data.Id);
            }

            // A postStatus of 0 shows the under-review badge; any other value hides it.
            if (data.Extra.postStatus == 0) {
                iv_shenhezhong.setVisibility(View.VISIBLE);
            } else {
                iv_shenhezhong.setVisibility(View.GONE);
            }

            if (TextUtils.isEmpty(data.getSummary())) {
                title.setVisibility(View.GONE);
            } else {
                title.setVisibility(View.VISIBLE);
                title.setTextColor(Color.parseColor(isRead ? "#888888" : "#222222"));
                String str = data.getSummary();
                str = AppSettings2.getInstance().formatContent(str);
                // The summary passes through formatContent, and then MoonUtil renders any emoji
                // codes into the title view.
                MoonUtil.identifyFaceExpression(this.context, this.title, str, 0);
            }
            tag.setText(data.DisplayCategory);
            tag.setTextColor(Color.rgb(152, 152, 152));

            date.setText(TimeFormatUtil.formatTimeString(data.Pubdate));

            // Image failures are caught locally, so a bad logo or icon URL does not skip the steps
            // after it.
            try {
                icon.doLoadImage(data.Extra.logo, R.drawable.nim_avatar_default);
                ImageLoaderManager.getInstance().displayImage(data.Extra.icon, share_icon, R.drawable.theme_black_tab_icon_dzh_normal);
            } catch (Exception e) {
            }
            if (TextUtils.isEmpty(data.Title)) {
                // An empty Title falls back to a fixed caption, so the link card never shows an
                // empty heading.
                share_title.setText("我分享了一个网页");
            } else {
                share_title.setText(data.Title);
            }

            // The name comes from the base class's getDisplayName using Author and Extra.name. An
            // empty result hides the name view entirely.
            String userName = getDisplayName(data.Author, data.Extra.name);
            if (TextUtils.isEmpty(userName)) {
                name.setVisibility(View.GONE);
            } else {
                name.setVisibility(View.VISIBLE);
                name.setText(userName);
            }

            if (data.isPaid()) {
                payll.setVisibility(View.VISIBLE);
                pay.setVisibility(View.VISIBLE);
                ivPay.setVisibility(View.VISIBLE);
                // Only paytype "1" is priced in coins, with a coin icon and an orange "<charge>
                // coins per person" label. Every other value, including null, shows the red-packet
                // icon and "¥" before the charge. For example, a charge of 5 shows as "¥5".
                if ("1".equals(data.Extra.paytype)) {
                    ivPay.setImageResource(R.drawable.jinbi);
                    pay.setTextColor(Color.parseColor("#FBB11B"));
                    pay.setText(data.Extra.charge + "金币/人");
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
            // The action icon is shown only when the logged-in user name equals the post's Author,
            // so only the author reaches the delete popup.
            if (UserManager.getInstance().getUserName().equals(data.Author)) {
                mIvAction.setVisibility(View.VISIBLE);
            } else {
                mIvAction.setVisibility(View.GONE);
            }
            // A missing countInfo or a zero count shows a label instead of a number. For example,
            // comment = 12 shows "12".
            if (data.Extra.countInfo != null && data.Extra.countInfo.comment != 0) {
                tv_comment.setText("" + data.Extra.countInfo.comment);
            } else {
                tv_comment.setText("评论");
            }
            if (data.Extra.countInfo != null && data.Extra.countInfo.follow != 0) {
                tv_zan.setText("" + data.Extra.countInfo.follow);
            } else {
                tv_zan.setText("点赞");
            }
            Map<String, Integer> liked = data.Extra.liked;
            // liked is keyed by user name. The button shows as checked, with an orange count, only
            // when the current user's name is a key.
            if (liked != null && liked.size() > 0 && liked.containsKey(UserManager.getInstance().getUserName())) {
                praise_btn.setChecked(true);
                tv_zan.setTextColor(Color.parseColor("#FF6508"));
            } else {
                praise_btn.setChecked(false);
                tv_zan.setTextColor(Color.parseColor("#999999"));
            }
            // The delete button is hidden on every bind.
            img_delete.setVisibility(View.GONE);
            // Every row gets a transparent 3dp border; the live branch below only toggles the
            // avatar animation, the wave and the live badge.
            icon.setBorderWidth(Functions.dip2px(this.context, 3.0f));
            icon.setBorderColor(Color.TRANSPARENT);
            // The author counts as live when any entry in liveIds has an id equal to Author. A
            // null list always means not live.
            if (liveIds != null&&isContains(liveIds,data.Author)) {
                icon.setAnimate(true);
                wave.setVisibility(View.VISIBLE);
                name_zhibo.setVisibility(View.VISIBLE);
            } else {
                icon.setAnimate(false);
                wave.setVisibility(View.GONE);
                name_zhibo.setVisibility(View.GONE);
            }

            if (GroupMemberLevelMap != null) {
                int level = 0;
                GroupMemberLevelBean bean = GroupMemberLevelMap.get(data.Author);
                if (bean != null) {
                    // the star level wins; fall back to the level derived from the grade
                    level = Integer.parseInt(bean.star);
                    if (level == 0) {
                        level = GroupMemberLevelBean.chageGrade(Integer.parseInt(bean.grade));
                    }
                }

                // A resource id of 0 from getStartResource means no star icon for that level, so
                // the view is hidden.
                int resId = GroupGradeManager.getStartResource(level);
                if (resId == 0) {
                    userStar.setVisibility(View.GONE);
                } else {
                    userStar.setVisibility(View.VISIBLE);
                    userStar.setImageResource(resId);
                }

                // Logged-out users never see the star, whatever the level.
                if (!UserManager.getInstance().isLogin()) {
                    userStar.setVisibility(View.GONE);
                }
            } else {
                userStar.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }

        sharell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter instanceof FaxianRecommendListAdapter) {
                    SAFunctions.getInstance().statisticsContentClick("朋友圈", data.getId(), "发现页");
                }
                // Opens the shared link's DataUrl. For rows in FaxianRecommendListAdapter, a
                // content click is recorded first.
                LinkageJumpUtil.gotoPageAdv(data.DataUrl, context, null, null);
            }
        });
        mIvAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs a fragment with a live, non-finishing activity, because the popup attaches
                // its overlay to that activity's window.
                if (fragment != null) {
                    Activity activity = fragment.getActivity();
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }
                    showDelAndTopDialog(fragment.getActivity(), data);                    }
            }
        });
        img_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemDelInter != null) {
                    itemDelInter.onDelOper(img_delete, data);
                }
            }
        });
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the author's live room when liveIds has an entry whose id matches the
                // author, and the personal center otherwise. A null list always goes to the
                // personal center.
                if (liveIds != null) {
                    HuiXinLiveStatusVo.DataBean.ResultBean resultBean = null;
                    for (HuiXinLiveStatusVo.DataBean.ResultBean rb : liveIds) {
                        if (rb.getId().equals(data.getAuthor())) {
                            resultBean = rb;
                            break;
                        }
                    }
                    if (resultBean != null && liveIds != null) {
                        getLivingRoom(resultBean);
                    } else {
                        getPersonalCenter(data);
                    }
                } else {
                    getPersonalCenter(data);
                }
            }
        });
        ll_transfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing needs a login. A logged-out tap only opens the login screen and does not
                // resume the share afterwards.
                if (!UserManager.getInstance().isLogin()) {
                    Intent intent = new Intent(context, LoginMainScreen.class);
                    context.startActivity(intent);
                    return;
                }
                String title = data.Title;
                if (TextUtils.isEmpty(title)) {
                    // An empty Title or Summary falls back to string resources. The shared link
                    // comes from getDetailUrl and the icon is the author's logo.
                    title = context.getResources().getString(R.string.hyq_share_title_default);
                }
                String summary = data.Summary;
                if (TextUtils.isEmpty(summary)) {
                    summary = context.getResources().getString(R.string.hyq_share_summary_default);
                }
                shareUrl(title, summary, getDetailUrl(data), data.Extra.logo);
            }
        });
        ll_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The post id is rewritten in place on the bound object, keeping the second '-'
                // segment. For example, "abc-123" becomes "123", so later clicks on this post see
                // the short id.
                if (data.Id.contains("-")) {
                    String[] split = data.Id.split("-");
                    data.Id = split[1];
                }
                // Id and Url are updated before the login check, so the deferred Runnable below
                // opens details with the same values.
                data.Url = getSimpleDetailUrl(data);
                if (!UserManager.getInstance().isLogin()) {
                    // Stored on LoginMainScreen so the detail page can open after login. It opens
                    // nothing if the user is still logged out when it runs.
                    LoginMainScreen.afterLoginRun = new Runnable() {
                        @Override
                        public void run() {
                            if (UserManager.getInstance().isLogin()) {
                                if (adapter instanceof FaxianRecommendListAdapter) {
                                    SAFunctions.getInstance().statisticsContentClick("朋友圈", data.getId(), "发现页");
                                }
                                if (fragment != null) {
                                    NewsDetailActivity.startForResult(fragment, data, true, huiYouShuoPresenter != null ? true : false);
                                } else {
                                    NewsDetailActivity.start(context, data, true, huiYouShuoPresenter != null ? true : false);
                                }

                            }
                        }
                    };
                    Intent intent = new Intent(context, LoginMainScreen.class);
                    context.startActivity(intent);
                    return;
                }
                if (adapter instanceof FaxianRecommendListAdapter) {
                    SAFunctions.getInstance().statisticsContentClick("朋友圈", data.getId(), "发现页");
                }
                if (fragment != null) {
                    // With a fragment, details open for a result delivered to that fragment. The
                    // last argument is true only when the base class holds a huiYouShuoPresenter.
                    NewsDetailActivity.startForResult(fragment, data, true, huiYouShuoPresenter != null ? true : false);
                } else {
                    NewsDetailActivity.start(context, data, true, huiYouShuoPresenter != null ? true : false);
                }
            }
        });
        ll_zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!UserManager.getInstance().isLogin()) {
                    Intent intent = new Intent(context, LoginMainScreen.class);
                    context.startActivity(intent);
                    return;
                }
                if (friendCircleInter != null) {
                    // The holder does not change the count or the button state itself; onPraise
                    // gets the button and the post and handles both.
                    friendCircleInter.onPraise(praise_btn, data);
                }
            }
        });

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter instanceof FaxianRecommendListAdapter) {
                    SAFunctions.getInstance().statisticsContentClick("朋友圈", data.getId(), "发现页");
                }
                // A tap anywhere else on the row goes to the base class's jumpLink. The link card,
                // avatar and action bar have their own listeners.
                jumpLink(fragment,data);
            }
        });
    }
    private boolean isContains(List<HuiXinLiveStatusVo.DataBean.ResultBean> liveIds, String id) {
        for (HuiXinLiveStatusVo.DataBean.ResultBean rb : liveIds) {
            // Compares each live entry's id with the given author id and stops at the first match.
            if (rb.getId().equals(id)) {
                return true;
            }
        }
        return false;
    }
    /**
     * Appends the author (empty when missing) and the post id to the configured simple-detail
     * base. For example, base "B", author "u1" and id "99" give "B&un=u1&postId=99". The values
     * are not URL-encoded.
     */
    private String getSimpleDetailUrl(final HotGroupResultVo hotGroupResultVo) {
        StringBuffer sb = new StringBuffer();
        sb.append(LeftMenuConfigManager.getInstace().getSimpleDetailUrl());
        sb.append("&un=").append(TextUtils.isEmpty(hotGroupResultVo.Author) ? "" : hotGroupResultVo.Author);
        sb.append("&postId=").append(hotGroupResultVo.Id);
        return sb.toString();
    }
    /**
     * Same layout as getSimpleDetailUrl, but starts from the configured full detail base. Its
     * result is what the share action sends out as the link.
     */
    private String getDetailUrl(final HotGroupResultVo hotGroupResultVo) {
        StringBuffer sbUrl = new StringBuffer();
        sbUrl.append(LeftMenuConfigManager.getInstace().getDetailUrl());
        sbUrl.append("&un=").append(TextUtils.isEmpty(hotGroupResultVo.Author) ? "" : hotGroupResultVo.Author);
        sbUrl.append("&postId=").append(hotGroupResultVo.Id);
        return sbUrl.toString();
    }

    /**
     * Builds an in-app browser link for sharing. Title, text and url are URL-encoded before they go
     * into the query string, spaces as %20 since the share dialog keeps a '+' as a plus sign. The
     * icon goes in as given, and kind is always 55. If UTF-8 encoding throws, the raw values are
     * used instead.
     */
    public void shareUrl(String title, String text, String url, String icon) {
        String dzh_url = "dzh_browser_url&goto=0&screen=143&title=%s&text=%s&url=%s&icon=%s&kind=%d&showBottom=1";
        try {
            // The url argument keeps URLEncoder's '+' for spaces, unlike title and text. For
            // example, title "a b" becomes "a%20b", but a url containing "a b" becomes "a+b".
            dzh_url = String.format(dzh_url, URLEncoder.encode(title, "UTF-8").replace("+", "%20"), URLEncoder.encode(text, "UTF-8").replace("+", "%20"), URLEncoder.encode(url, "UTF-8"), icon, 55);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            dzh_url = String.format(dzh_url, title, text, url, icon, 55);
        }
        LinkageJumpUtil.gotoPageAdv(dzh_url, context, "", null);
    }

    private void showDelAndTopDialog(final Activity activity, HotGroupResultVo hotGroupResultVo) {
        final Resources res = activity.getResources();
        // The popup and its views are inflated once per holder. Later calls reuse them and only
        // rebind the click listener and the text.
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
            popupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            ll_gray = new LinearLayout(activity);
            ll_gray.setBackgroundColor(res.getColor(R.color.transparent_half));
            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        }
        //darken the background
        ViewGroup contentView = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        // The overlay is added before the popup shows and removed in onDismiss, so every shown
        // popup must be dismissed to clear the dimming.
        contentView.addView(ll_gray, layoutParams);//just add a gray view to father layout.

        popupWindow.setFocusable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //cancel the darken the background
                ViewGroup contentView = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
                contentView.removeView(ll_gray);//remove the gray view.
            }
        });
        popupWindow.setOutsideTouchable(false);
        // Slides the popup up from one full parent height below its place to its final position,
        // accelerating over 200 ms.
        animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 0,
                TranslateAnimation.RELATIVE_TO_PARENT, 1, TranslateAnimation.RELATIVE_TO_PARENT, 0);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setDuration(200);
        // One shared listener serves both the delete entry and cancel. It gets the post, the
        // popup, the adapter and the current user name.
        BaseHuiYouShuoHolder.ClickListener clickListener = new BaseHuiYouShuoHolder.ClickListener(hotGroupResultVo, popupWindow, adapter, UserManager.getInstance().getUserName());
        tv1.setOnClickListener(clickListener);
        cancel.setOnClickListener(clickListener);
        tv1.setVisibility(View.VISIBLE);
        tv1.setTextColor(res.getColor(R.color.theme_white_black_1));
        tv1.setText("删除");
        // A second call while the popup is open dismisses it instead of showing it again.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            popupView.startAnimation(animation);
        }
    }

    @Override
    public void updateLookFace(ColorScheme skin) {
        final Resources res = itemView.getResources();
        if (skin == ColorScheme.BLACK) {
            itemView.setBackgroundColor(res.getColor(R.color.theme_black_market_list_bg));
            name.setTextColor(Color.WHITE);
            title.setTextColor(0xffe1e1e1);
            divider1.setBackgroundColor(0xff262d40);
            divider3.setBackgroundColor(0xff000000);
            sharell.setBackgroundColor(0xff191e2b);
            share_title.setTextColor(0xffe1e1e1);
        } else {
            itemView.setBackgroundColor(res.getColor(R.color.theme_white_market_list_bg));
            name.setTextColor(res.getColor(R.color.text_color));
            title.setTextColor(res.getColor(R.color.color_black_333333));
            divider1.setBackgroundColor(res.getColor(R.color.theme_white_gray_2));
            divider3.setBackgroundColor(0xfff3f3f3);
            sharell.setBackgroundColor(0xfff3f3f4);
            share_title.setTextColor(0xff333333);
        }
    }
}

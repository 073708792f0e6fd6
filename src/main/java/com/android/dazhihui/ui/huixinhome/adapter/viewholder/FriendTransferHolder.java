/*
 * A list-row holder that fills one feed post from a HotGroupResultVo and wires every tap on that
 * row. The constructors look up all child views once, and the three bind overloads all end in the
 * one that takes a live-author list and a level map. That bind sets author, category, time, paid
 * badge, emoji summary, counts, praise state, live animation and star, then attaches the click
 * listeners. A non-null fragment lets the detail screen open for a result and enables the owner's
 * popup menu, which is built on first use and then reused.
 */
package com.android.dazhihui.ui.huixinhome.adapter.viewholder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.style.ImageSpan;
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

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.ui.huixinhome.inter.FriendCircleInter;
import com.android.dazhihui.ui.huixinhome.model.HotGroupResultVo;
import com.android.dazhihui.ui.huixinhome.model.HuiXinLiveStatusVo;
import com.android.dazhihui.ui.model.stock.LeftMenuConfigManager;
import com.android.dazhihui.ui.screen.stock.LoginMainScreen;
import com.android.dazhihui.ui.screen.stock.NewsDetailActivity;
import com.android.dazhihui.ui.widget.CircleImageView;
import com.android.dazhihui.ui.widget.PraiseButton;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.GroupGradeManager;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.welnonia.BirdManager;
import com.welnonia.utils.TimeFormatUtil;
import com.tencent.im.bean.GroupMemberLevelBean;
import com.tencent.im.emoji.MoonUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

public class FriendTransferHolder extends BaseHuiYouShuoHolder {
    View itemView;
    CircleImageView icon;
    TextView name;
    TextView tag;
    TextView date;
    View payll;
    ImageView ivPay;
    TextView pay;
    TextView title;
    RelativeLayout ll_transfer;
    LinearLayout ll_comment;
    RelativeLayout ll_zan;
    TextView tv_transfer;
    TextView tv_comment;
    TextView tv_zan;
    PraiseButton praise_btn;
    private FriendCircleInter friendCircleInter;
    private ImageView img_live_play;
    private ImageView userStar;

    /**
     * Stays null when the four-argument constructor is used; then the owner action icon does
     * nothing and the detail screen opens with a plain start instead of startForResult.
     */
    private Fragment fragment;

    /**
     * Delegates all view lookup to the other constructor, then keeps the fragment used for the
     * owner menu and for startForResult.
     */
    public FriendTransferHolder(Context context, BaseAdapter baseAdapter, View view,
                                FriendCircleInter friendCircleInter, Fragment fragment) {
        this(context, baseAdapter, view, friendCircleInter);
        this.fragment = fragment;
    }

    /**
     * Created together with the popup on its first show; makes the dimming overlay fill the
     * activity's content view.
     */
    LinearLayout.LayoutParams layoutParams;

    /**
     * Looks up the row's views once, so bind only sets values; mIvAction and tvLayout are fields
     * declared further down.
     */
    public FriendTransferHolder(Context context, BaseAdapter baseAdapter, View view,
                                FriendCircleInter friendCircleInter) {
        super(context, baseAdapter, view);
        itemView = view;
        this.friendCircleInter = friendCircleInter;
        icon = (CircleImageView) view.findViewById(R.id.icon);
        name = (TextView) view.findViewById(R.id.name);
        tag = (TextView) view.findViewById(R.id.tag);
        date = (TextView) view.findViewById(R.id.publishtime);
        payll = view.findViewById(R.id.payll);
        ivPay = (ImageView) view.findViewById(R.id.iv_pay);
        pay = (TextView) view.findViewById(R.id.pay);
        title = (TextView) view.findViewById(R.id.title);
        ll_transfer = (RelativeLayout) view.findViewById(R.id.ll_transfer);
        ll_comment = (LinearLayout) view.findViewById(R.id.ll_comment);
        ll_zan = (RelativeLayout) view.findViewById(R.id.ll_zan);
        tv_transfer = (TextView) view.findViewById(R.id.tv_transfer);
        tv_comment = (TextView) view.findViewById(R.id.tv_comment);
        tv_zan = (TextView) view.findViewById(R.id.tv_zan);
        praise_btn = (PraiseButton) view.findViewById(R.id.praise_btn);
        mIvAction = (ImageView) view.findViewById(R.id.iv_action);
        tvLayout = (LinearLayout) view.findViewById(R.id.tv_layout);
        img_live_play = (ImageView) view.findViewById(R.id.img_live_play);
        userStar = (ImageView) view.findViewById(R.id.user_star);
    }

    /**
     * With no live list and no level map, the avatar animation is switched off and the star is
     * hidden.
     */
    @Override
    public void bind(final HotGroupResultVo data) {
        bind(data, null, null);
    }

    /**
     * Same as the full bind but without levels, so the star icon is always hidden.
     */
    public void bind(final HotGroupResultVo data, List<HuiXinLiveStatusVo.DataBean.ResultBean> liveIds) {
        bind(data, liveIds, null);
    }

    public void bind(final HotGroupResultVo data, final List<HuiXinLiveStatusVo.DataBean.ResultBean> liveIds, Map<String, GroupMemberLevelBean> levelBeanMap) {
        try {
            boolean isReaded = false;
            // An empty Id leaves isReaded false, so the summary is drawn in the darker unread
            // colour.
            if (!TextUtils.isEmpty(data.Id))
                isReaded = BirdManager.getInstance().hasShown(data.Id);
            tag.setText(data.DisplayCategory);
            tag.setTextColor(Color.rgb(152, 152, 152));
            date.setText(TimeFormatUtil.formatTimeString(data.Pubdate));
            // data.Extra is read here and below; if it is null the exception lands in the catch,
            // the remaining views keep their old values, and the listeners are still attached.
            String str = getDisplayName(data.Author, data.Extra.name);

            if (TextUtils.isEmpty(str)) {
                this.name.setVisibility(View.GONE);
            } else {
                this.name.setVisibility(View.VISIBLE);
                this.name.setText(str);
            }
            // A paytype of "1" shows the coin icon and, for a charge of 10, the text "10金币/人"; any
            // other paytype shows the red-packet icon and "¥10".
            if (data.isPaid()) {
                payll.setVisibility(View.VISIBLE);
                pay.setVisibility(View.VISIBLE);
                ivPay.setVisibility(View.VISIBLE);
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
            // The summary is passed through processContent and then MoonUtil turns emoji codes
            // into image spans aligned to the text bottom.
            if (TextUtils.isEmpty(data.getSummary())) {
                this.title.setVisibility(View.GONE);
            } else {
                this.title.setVisibility(View.VISIBLE);
                this.title.setTextColor(Color.parseColor(isReaded ? "#888888" : "#222222"));
                String title = AppSettings2.getInstance().processContent(data.getSummary());
                MoonUtil.identifyFaceExpression(context, this.title, title, ImageSpan.ALIGN_BOTTOM);
            }
            // The action icon is shown only when the logged-in user name equals the post's author.
            if (UserManager.getInstance().getUserName().equals(data.Author)) {
                mIvAction.setVisibility(View.VISIBLE);
            } else {
                mIvAction.setVisibility(View.GONE);
            }
            // The listener is attached even when the icon is hidden; it opens the menu only if a
            // fragment was given and its activity exists and is not finishing.
            mIvAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (fragment != null) {
                        Activity activity = fragment.getActivity();
                        if (activity == null || activity.isFinishing())
                            return;
                        showDelAndTopDialog(fragment.getActivity(), data);
                    }
                }
            });
            // A missing or zero count shows the word label instead of "0"; the praise count below
            // follows the same rule.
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
            // The praised state depends only on the current user name being a key of the liked
            // map; the Integer values are not read.
            Map<String, Integer> liked = data.Extra.liked;
            if (liked != null && liked.size() > 0 && liked.containsKey(UserManager.getInstance().getUserName())) {
                praise_btn.setChecked(true);
                tv_zan.setTextColor(Color.parseColor("#FF6508"));
            } else {
                praise_btn.setChecked(false);
                tv_zan.setTextColor(Color.parseColor("#999999"));
            }
            // The live indicator's drawable must be an AnimationDrawable; any other drawable makes
            // this cast throw into the catch.
            animationDrawable = (AnimationDrawable) img_live_play.getDrawable();
            // Border width and colour are reset on every bind, so a recycled row does not keep
            // another row's live styling.
            icon.setBorderWidth(Functions.dip2px(context, 3));
            icon.setBorderColor(Color.TRANSPARENT);
            // The isRunning checks keep an already running frame animation from restarting when a
            // live row is rebound, and stop it only when it runs.
            if (liveIds != null && isContains(liveIds, data.Author)) {
                tvLayout.setVisibility(View.VISIBLE);
                if (!animationDrawable.isRunning())
                    animationDrawable.start();
                icon.setAnimate(true);
                wave.setVisibility(View.VISIBLE);
            } else {
                if (animationDrawable.isRunning())
                    animationDrawable.stop();
                tvLayout.setVisibility(View.GONE);
                icon.setAnimate(false);
                wave.setVisibility(View.GONE);
            }
            // The star comes from the star field; a star of 0 falls back to the grade mapped
            // through chageGrade, and an author missing from the map gets 0. A non-numeric value
            // throws into the catch.
            if (levelBeanMap != null) {
                GroupMemberLevelBean groupMemberLevelBean = levelBeanMap.get(data.Author);
                int star = 0;
                if (groupMemberLevelBean != null) {
                    star = Integer.parseInt(groupMemberLevelBean.star);
                    if (star==0){
                        star=GroupMemberLevelBean.chageGrade(Integer.parseInt(groupMemberLevelBean.grade));
                    }
                }
                // A resource id of 0 means no star icon, so the view is hidden.
                final int startResource = GroupGradeManager.getStartResource(star);
                if (startResource == 0) {
                    userStar.setVisibility(View.GONE);
                } else {
                    userStar.setVisibility(View.VISIBLE);
                    userStar.setImageResource(startResource);
                }
                // Logged-out users never see a star, whatever the level map holds.
                if (!UserManager.getInstance().isLogin()) {
                    userStar.setVisibility(View.GONE);
                }
            } else {
                userStar.setVisibility(View.GONE);
            }

        } catch (Exception e) {

        }
        // Listeners are set outside the try so the row stays clickable even if filling its views
        // failed.
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The avatar opens the live room only when the author's id is in liveIds;
                // otherwise, or with no list, it opens the author's personal center.
                if (liveIds != null) {
                    HuiXinLiveStatusVo.DataBean.ResultBean resultBean = null;
                    for (HuiXinLiveStatusVo.DataBean.ResultBean liveId :
                            liveIds) {
                        if (liveId.getId().equals(data.getAuthor())) {
                            resultBean = liveId;
                            break;
                        }
                    }
                    if (resultBean != null && liveIds != null)
                        getLivingRoom(resultBean);
                    else
                        getPersonalCenter(data);
                } else {
                    getPersonalCenter(data);
                }
            }
        });
        ll_transfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing needs a login; an empty Title or Summary is replaced by the default
                // share strings.
                if (!UserManager.getInstance().isLogin()) {
                    Intent intent = new Intent(context, LoginMainScreen.class);
                    context.startActivity(intent);
                } else {
                    shareUrl(TextUtils.isEmpty(data.Title) ? context.getResources().getString(R.string.hyq_share_title_default) : data.Title,
                            TextUtils.isEmpty(data.Summary) ? context.getResources().getString(R.string.hyq_share_summary_default) : data.Summary,
                            getDetailUrl(data), data.Extra.logo);
                }
            }
        });
        ll_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A dashed id keeps only its second part, e.g. "12-345" becomes "345"; this
                // changes data itself, so later taps use the shortened id.
                if (data.Id.contains("-")) {
                    String[] split = data.Id.split("-");
                    data.Id = split[1];
                }
                // data.Url is replaced with the simple detail URL before data goes to the detail
                // screen.
                data.Url = getSimpleDetailUrl(data);
                if (!UserManager.getInstance().isLogin()) {
                    // The stored Runnable checks the login again before it opens the detail
                    // screen, so a cancelled login opens nothing.
                    LoginMainScreen.afterLoginRun = new Runnable() {
                        public void run() {
                            if (UserManager.getInstance().isLogin()) {
                                if (fragment != null) {
                                    NewsDetailActivity.startForResult(fragment, data, true, huiYouShuoPresenter != null);
                                } else {
                                    NewsDetailActivity.start(context, data, true, huiYouShuoPresenter != null);
                                }
                            }
                        }
                    };
                    Intent intent = new Intent(context, LoginMainScreen.class);
                    context.startActivity(intent);
                } else {
                    if (fragment != null) {
                        NewsDetailActivity.startForResult(fragment, data, true, huiYouShuoPresenter != null);
                    } else {
                        NewsDetailActivity.start(context, data, true, huiYouShuoPresenter != null);
                    }

                }
            }
        });
        ll_zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Praising needs a login and is handed to friendCircleInter together with
                // praise_btn; with no interface set, the tap does nothing.
                if (!UserManager.getInstance().isLogin()) {
                    Intent intent = new Intent(context, LoginMainScreen.class);
                    context.startActivity(intent);
                } else {
                    if (friendCircleInter != null) {
                        friendCircleInter.onPraise(praise_btn, data);
                    }
                }
            }
        });

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row tap passes fragment, which may be null, to jumpLink.
                jumpLink(fragment, data);
            }
        });
    }

    /**
     * Linear scan that stops at the first id equal to the given one; an empty list gives false.
     */
    private boolean isContains(List<HuiXinLiveStatusVo.DataBean.ResultBean> result, String id) {
        boolean isContains = false;
        for (HuiXinLiveStatusVo.DataBean.ResultBean resultBean :
                result) {
            if (resultBean.getId().equals(id)) {
                isContains = true;
                break;
            }
        }
        return isContains;
    }

    /**
     * 获取 详情页的url
     */
    private String getSimpleDetailUrl(HotGroupResultVo data) {

        // The result is the configured simple-detail base plus "&un=<author>&postId=<id>", e.g.
        // author "abc" and Id "42" append "&un=abc&postId=42"; an empty author leaves "un=" blank,
        // and nothing is encoded.
        String url;
        String user = "";

        if (!TextUtils.isEmpty(data.Author)) {
            user = data.Author;
        }
        url = LeftMenuConfigManager.getInstace().getSimpleDetailUrl() + "&un=" + user + "&postId=" + data.Id;

        return url;

    }

    /**
     * 获取 详情页的url
     */
    private String getDetailUrl(HotGroupResultVo data) {

        // Built like getSimpleDetailUrl but on the getDetailUrl base; this one is used for
        // sharing, while the simple one goes to the detail screen.
        String url;
        String user = "";

        if (!TextUtils.isEmpty(data.Author)) {
            user = data.Author;
        }
        url = LeftMenuConfigManager.getInstace().getDetailUrl() + "&un=" + user + "&postId=" + data.Id;

        return url;
    }


    /**
     * The title, text and detail URL are percent-encoded, because they may carry "&", "=" or "%"
     * characters that would otherwise split the outer link; spaces go as %20, since the share
     * dialog keeps a '+' as a plus sign. The icon is inserted as it is. If UTF-8 encoding throws,
     * the raw values are used instead.
     */
    public void shareUrl(String title, String text, String detailUrl, String icon) {
        String serverUrl = "";
        try {
            // Only title and text have spaces swapped to %20; the detail URL keeps URLEncoder's
            // form, and the icon is put in as given.
            serverUrl = String.format("dzh_browser_url&goto=0&screen=143&title=%s&text=%s&url=%s&icon=%s&kind=%d&showBottom=1", URLEncoder.encode(title, "UTF-8").replace("+", "%20"), URLEncoder.encode(text, "UTF-8").replace("+", "%20"), URLEncoder.encode(detailUrl, "UTF-8"), icon, 55);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            serverUrl = String.format("dzh_browser_url&goto=0&screen=143&title=%s&text=%s&url=%s&icon=%s&kind=%d&showBottom=1", title, text, detailUrl, icon, 55);
        }
        // The finished link is handed to LinkageJumpUtil.gotoPageAdv with this holder's context.
        LinkageJumpUtil.gotoPageAdv(serverUrl, context, "", null);
    }

    /**
     * Popup views and the overlay are created on the first showDelAndTopDialog call and reused on
     * later calls.
     */
    private PopupWindow popupWindow;
    private View popupView;
    private TextView tv1;
    private TextView tv2;
    private TextView tv3;
    private TextView tv4;
    private TextView cancel;
    private LinearLayout ll_gray;
    private TranslateAnimation animation;
    private View view1;
    private View view2;
    private View view3;
    private ImageView mIvAction;
    private AnimationDrawable animationDrawable;
    private LinearLayout tvLayout;

    /**
     * Shows the owner's bottom menu with one "删除" entry over a half-transparent overlay; calling
     * it while the menu is showing dismisses it.
     */
    private void showDelAndTopDialog(final Activity activity, final HotGroupResultVo data) {
        final Resources resources = activity.getResources();
        // The first call inflates pop_view and keeps the views found in it; later calls only
        // rebind listeners and text.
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
            popupWindow = new PopupWindow(popupView,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            ll_gray = new LinearLayout(activity);
            ll_gray.setBackgroundColor(resources.getColor(R.color.transparent_half));
            layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // The gray layer is added to the activity's content view on each call and removed by the
        // dismiss listener.
        ViewGroup content = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        content.addView(ll_gray, layoutParams);
        // Focusable lets the popup take key and back events; outside touches do not close it.
        popupWindow.setFocusable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ViewGroup content = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
                content.removeView(ll_gray);
            }
        });
        popupWindow.setOutsideTouchable(false);

        // Starts one parent height below its final place and slides up to it in 200 ms, speeding
        // up as it goes.
        animation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_PARENT, 0,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 1,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setDuration(200);
        // A new listener is made on each show so it carries the current post and adapter; only tv1
        // and cancel receive it.
        ClickListener popListener = new ClickListener(data, popupWindow, adapter, UserManager.getInstance().getUserName());
        tv1.setOnClickListener(popListener);
        cancel.setOnClickListener(popListener);
        tv1.setVisibility(View.VISIBLE);
        tv1.setTextColor(resources.getColor(R.color.theme_white_black_1));
        tv1.setText("删除");

        // Acts as a toggle: dismissing runs the dismiss listener, and showing anchors the popup to
        // the bottom centre of the decor view.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            popupView.startAnimation(animation);
        }
    }
}

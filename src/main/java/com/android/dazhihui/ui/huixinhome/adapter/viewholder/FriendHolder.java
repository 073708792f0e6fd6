/*
 * Fills one friend-circle post row in a list. bind copies a HotGroupResultVo into the title,
 * summary, author, up to three images, paid badge, comment and like counts, live state and star
 * level. It then attaches click listeners that share, open comments, praise, open the author's
 * live room or profile, or follow the post's link. Text is greyed when BirdManager reports the
 * post Id as already shown, and setImage loads each image through Glide, using thumbnail URLs for
 * free posts and the raw URL when that load fails. Authors get an action button that opens a
 * reusable bottom popup over a half-transparent overlay, and updateLookFace recolours the row for
 * the black or light scheme.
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
import android.support.annotation.Nullable;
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
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.stock.LoginMainScreen;
import com.android.dazhihui.ui.screen.stock.NewsDetailActivity;
import com.android.dazhihui.ui.widget.AutofitImageView;
import com.android.dazhihui.ui.widget.CircleImageView;
import com.android.dazhihui.ui.widget.PraiseButton;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.GroupGradeManager;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.android.dazhihui.util.SAFunctions;
import com.welnonia.BirdManager;
import com.welnonia.utils.TimeFormatUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.tencent.im.activity.WatchMessagePictureActivity;
import com.tencent.im.bean.GroupMemberLevelBean;
import com.tencent.im.emoji.MoonUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Holds the row's views, looked up once in the constructor, and is rebound for each post. Fields
 * such as context, adapter, wave, name_zhibo, divider1, divider3 and huiYouShuoPresenter are used
 * here without being declared in this class, so they come from BaseHuiYouShuoHolder.
 */
public class FriendHolder extends BaseHuiYouShuoHolder {
    /**
     * popupView, popupWindow, the tv and view fields, cancel, ll_gray and layoutParams are created
     * the first time showDelAndTopDialog runs and are reused by every later call on this holder.
     */
    private View popupView;
    private PopupWindow popupWindow;
    /**
     * Receives delete requests from img_delete; when null, that click does nothing.
     */
    private HotGroupItemInter itemDelInter;
    private TextView tv1;
    private TextView tv2;
    private TextView tv3;
    private TextView tv4;
    private TextView cancel;
    private View view1;
    private View view2;
    private View view3;
    /**
     * Rebuilt on every showDelAndTopDialog call and played on popupView as the popup opens.
     */
    private TranslateAnimation animation;
    private LinearLayout ll_gray;
    LinearLayout.LayoutParams layoutParams;   // 灰色区域布局参数
    /**
     * Loading and failure drawable for images; when it is null, setImage wraps the bitmap it is
     * given in a BitmapDrawable instead.
     */
    private Drawable pureColorDrawable;
    private Bitmap pureColorBitmap;
    /**
     * Handles praise clicks from ll_zan; when null, a logged-in praise click does nothing.
     */
    private FriendCircleInter friendCircleInter;
    CircleImageView icon;
    TextView name;
    TextView date;
    TextView title;
    View itemView;
    TextView content;
    View imagell;
    AutofitImageView img1;
    AutofitImageView img2;
    AutofitImageView img3;
    TextView tag;

    View payll;
    ImageView ivPay;
    TextView pay;

    View imgs1;
    View imgs2;
    View imgs3;
    ImageView lock1;
    ImageView lock2;
    ImageView lock3;
    RelativeLayout ll_transfer;
    LinearLayout ll_comment;
    RelativeLayout ll_zan;
    TextView tv_transfer;
    TextView tv_comment;
    TextView tv_zan;
    PraiseButton praise_btn;
    RelativeLayout img_delete;
    /**
     * Made visible only when the current user wrote the post; a click opens the delete popup.
     */
    private ImageView mIvAction;

    private ImageView userStar;
    /**
     * Only set by the two constructors that take a Fragment. When null, the action popup never
     * opens and detail pages open with NewsDetailActivity.start rather than startForResult.
     */
    private Fragment fragment;
    ImageView iv_shenhezhong;

    /**
     * Every other constructor chains to this one. It stores the callbacks and image placeholders
     * and looks each row view up once, so bind only has to update them. llGuanZhu, tvGuanZhu,
     * ivGuanZhu and name_zhibo are assigned here although this class does not declare them.
     */
    public FriendHolder(Drawable drawable, Context context, BaseAdapter adapter, View itemView, HotGroupItemInter
            itemDelInter, FriendCircleInter friendCircleInter, Bitmap pureColorBitmap) {
        super(context, adapter, itemView);
        this.itemView = itemView;
        this.itemDelInter = itemDelInter;
        this.pureColorBitmap = pureColorBitmap;
        this.pureColorDrawable = drawable;
        this.friendCircleInter = friendCircleInter;

        icon = (CircleImageView) itemView.findViewById(R.id.icon);
        name = (TextView) itemView.findViewById(R.id.name);
        date = (TextView) itemView.findViewById(R.id.publishtime);
        title = (TextView) itemView.findViewById(R.id.title);
        content = (TextView) itemView.findViewById(R.id.content);
        imagell = itemView.findViewById(R.id.images);
        img1 = (AutofitImageView) itemView.findViewById(R.id.image1);
        img2 = (AutofitImageView) itemView.findViewById(R.id.image2);
        img3 = (AutofitImageView) itemView.findViewById(R.id.image3);
        tag = (TextView) itemView.findViewById(R.id.tag);

        payll = itemView.findViewById(R.id.payll);
        ivPay = (ImageView) itemView.findViewById(R.id.iv_pay);
        pay = (TextView) itemView.findViewById(R.id.pay);

        imgs1 = itemView.findViewById(R.id.images1);
        imgs2 = itemView.findViewById(R.id.images2);
        imgs3 = itemView.findViewById(R.id.images3);
        lock1 = (ImageView) itemView.findViewById(R.id.lock1);
        lock2 = (ImageView) itemView.findViewById(R.id.lock2);
        lock3 = (ImageView) itemView.findViewById(R.id.lock3);
        ll_transfer = (RelativeLayout) itemView.findViewById(R.id.ll_transfer);
        ll_comment = (LinearLayout) itemView.findViewById(R.id.ll_comment);
        ll_zan = (RelativeLayout) itemView.findViewById(R.id.ll_zan);
        tv_transfer = (TextView) itemView.findViewById(R.id.tv_transfer);
        tv_comment = (TextView) itemView.findViewById(R.id.tv_comment);
        tv_zan = (TextView) itemView.findViewById(R.id.tv_zan);
        praise_btn = (PraiseButton) itemView.findViewById(R.id.praise_btn);
        img_delete = (RelativeLayout) itemView.findViewById(R.id.img_delete);
        mIvAction = itemView.findViewById(R.id.iv_action);
        llGuanZhu = itemView.findViewById(R.id.ll_guan_zhu);

        tvGuanZhu = itemView.findViewById(R.id.tv_guan_zhu);
        ivGuanZhu = itemView.findViewById(R.id.iv_guan_zhu);
        userStar = (ImageView) itemView.findViewById(R.id.user_star);
        iv_shenhezhong = (ImageView) itemView.findViewById(R.id.iv_shenhezhong);
        name_zhibo = (ImageView) itemView.findViewById(R.id.name_zhibo);
    }

    /**
     * Bitmap variant: the drawable is null, so setImage builds its placeholder from
     * pureColorBitmap, and fragment stays null.
     */
    public FriendHolder(Context context, BaseAdapter adapter, View itemView, HotGroupItemInter itemDelInter, FriendCircleInter friendCircleInter, Bitmap pureColorBitmap) {
        this(null, context, adapter, itemView, itemDelInter, friendCircleInter, pureColorBitmap);
    }

    public FriendHolder(Context context, BaseAdapter adapter, View itemView, HotGroupItemInter itemDelInter, FriendCircleInter friendCircleInter, Bitmap pureColorBitmap,
            Fragment fragment) {
        this(context, adapter, itemView, itemDelInter, friendCircleInter, pureColorBitmap);
        this.fragment = fragment;
    }

    /**
     * Drawable variant: the bitmap is null, so placeholders come from the drawable passed here.
     */
    public FriendHolder(Context context, BaseAdapter adapter, View itemView, HotGroupItemInter itemDelInter, FriendCircleInter friendCircleInter, Drawable drawable,
            Fragment fragment) {
        this(drawable, context, adapter, itemView, itemDelInter, friendCircleInter, null);
        this.fragment = fragment;
    }


    /**
     * Binds with no live data and no star data, so the wave, the live badge and userStar are all
     * hidden.
     */
    @Override
    public void bind(final HotGroupResultVo data) {
        bind(data, null, null);
    }

    public void bind(final HotGroupResultVo data, final List<HuiXinLiveStatusVo.DataBean.ResultBean> list) {
        bind(data, list, null);
    }

    /**
     * liveIds marks which authors are live and also decides where the avatar click goes; starsMap,
     * keyed by author, gives the star level. Either may be null. Display setup runs in one try
     * block whose exceptions are swallowed, so a failure partway leaves the remaining views as the
     * previous bind left them, while the listeners after the block are still attached with the new
     * data.
     */
    public void bind(final HotGroupResultVo data, final List<HuiXinLiveStatusVo.DataBean.ResultBean> liveIds, Map<String, GroupMemberLevelBean>
            starsMap) {
        try {
            boolean hasView = false;
            // A post without an Id counts as unseen, so its title and summary stay dark.
            if (!TextUtils.isEmpty(data.Id)) {
                hasView = BirdManager.getInstance().hasShown(data.Id);
            }
            // A postStatus of 0 shows the iv_shenhezhong marker; any other value hides it.
            if (data.Extra.postStatus == 0) {
                iv_shenhezhong.setVisibility(View.VISIBLE);
            } else {
                iv_shenhezhong.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(data.Title)) {
                title.setVisibility(View.VISIBLE);
                title.setTextColor(Color.parseColor(hasView ? "#888888" : "#222222"));
                // The title goes through the app filter and then MoonUtil, which puts the text
                // into the TextView, so the raw title is never set directly.
                String txt_filtered = AppSettings2.getInstance().filter(data.Title);
                MoonUtil.identifyFaceExpression(context, title, txt_filtered, 0);
            } else {
                title.setVisibility(View.GONE);
            }
            tag.setText(data.DisplayCategory);
            tag.setTextColor(Color.rgb(152, 152, 152));
            date.setText(TimeFormatUtil.formatTimeString(data.Pubdate));
            icon.doLoadImage(data.Extra.logo, R.drawable.nim_avatar_default);
            if (!TextUtils.isEmpty(data.Summary)) {
                content.setVisibility(View.VISIBLE);
                content.setTextColor(Color.parseColor(hasView ? "#888888" : "#222222"));
                String txt_filtered = AppSettings2.getInstance().filter(data.Summary);
                MoonUtil.identifyFaceExpression(context, content, txt_filtered, 0);
            } else {
                content.setVisibility(View.GONE);
            }

            // getDisplayName chooses between the post's Author and Extra.name; an empty result
            // hides the name view rather than showing a blank.
            final String displayName = getDisplayName(data.Author, data.Extra.name);
            if (TextUtils.isEmpty(displayName)) {
                name.setVisibility(View.GONE);
            } else {
                name.setVisibility(View.VISIBLE);
                name.setText(displayName);
            }
            final boolean paid = data.isPaid();

            // There are only three image slots. With 5 images jsize is 3 and the first three URLs
            // load; with 2 images the third slot becomes INVISIBLE, which keeps its space in the
            // layout. Size 0 never reaches the switch, because it hides the whole image row.
            final int size = data.Images == null ? 0 : data.Images.size();
            if (data.Images == null || size == 0) {
                imagell.setVisibility(View.GONE);
            } else {
                imagell.setVisibility(View.VISIBLE);
                int jsize = (size > 3) ? 3 : size;
                // Lock icons follow the paid flag in all three slots, including those whose parent
                // is hidden.
                if (paid) {
                    lock1.setVisibility(View.VISIBLE);
                    lock2.setVisibility(View.VISIBLE);
                    lock3.setVisibility(View.VISIBLE);
                } else {
                    lock1.setVisibility(View.INVISIBLE);
                    lock2.setVisibility(View.INVISIBLE);
                    lock3.setVisibility(View.INVISIBLE);
                }
                switch (jsize) {
                    case 1:
                        imgs1.setVisibility(View.VISIBLE);
                        imgs2.setVisibility(View.INVISIBLE);
                        imgs3.setVisibility(View.INVISIBLE);
                        setImage(data, 0, img1, pureColorBitmap, false, paid);
                        break;
                    case 2:
                        imgs1.setVisibility(View.VISIBLE);
                        imgs2.setVisibility(View.VISIBLE);
                        imgs3.setVisibility(View.INVISIBLE);
                        setImage(data, 0, img1, pureColorBitmap, false, paid);
                        setImage(data, 1, img2, pureColorBitmap, false, paid);
                        break;
                    case 3:
                        imgs1.setVisibility(View.VISIBLE);
                        imgs2.setVisibility(View.VISIBLE);
                        imgs3.setVisibility(View.VISIBLE);
                        setImage(data, 0, img1, pureColorBitmap, false, paid);
                        setImage(data, 1, img2, pureColorBitmap, false, paid);
                        setImage(data, 2, img3, pureColorBitmap, false, paid);
                        break;
                }
            }

            /*统一展示付费标示*/
            if (paid) {
                payll.setVisibility(View.VISIBLE);
                ivPay.setVisibility(View.VISIBLE);
                pay.setVisibility(View.VISIBLE);
                // A paytype of "1" shows a coin price, so a charge of 10 reads 10金币/人. Any other
                // paytype, including null, shows a yuan price such as ¥10.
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
            // Compares the logged-in user name with the post's Author, and only the author sees
            // the action button. Its listener is still attached on every row.
            String userName = UserManager.getInstance().getUserName();
            if (userName.equals(data.Author)) {
                mIvAction.setVisibility(View.VISIBLE);
            } else {
                mIvAction.setVisibility(View.GONE);
            }
            mIvAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup needs a live activity from the fragment, so the click is ignored
                    // when there is no fragment or its activity is gone or finishing.
                    if (fragment != null) {
                        Activity activity = fragment.getActivity();
                        if (activity != null && !activity.isFinishing()) {
                            showDelAndTopDialog(fragment.getActivity(), data);
                        }
                    }
                }
            });

            // A null countInfo or a count of 0 shows the placeholder word instead of a number: 0
            // comments shows 评论, and 7 shows 7.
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
            // 点赞
            Map<String, Integer> liked = data.Extra.liked;
            // liked is keyed by user name. The button is checked and the count turns orange only
            // when the current user's name is a key, whatever its value.
            if (liked == null || liked.size() <= 0 || !liked.containsKey(UserManager.getInstance().getUserName())) {
                praise_btn.setChecked(false);
                tv_zan.setTextColor(Color.parseColor("#999999"));
            } else {
                praise_btn.setChecked(true);
                tv_zan.setTextColor(Color.parseColor("#FF6508"));
            }


            // img_delete is hidden on every bind; its click listener is still attached after the
            // try block.
            img_delete.setVisibility(View.GONE);
            // Border width and colour are reset on every bind, and colour 0 is fully transparent,
            // so no border colour shows.
            icon.setBorderWidth(Functions.dip2px(context, 3));
            icon.setBorderColor(0);
            // An author who is live gets the avatar animation, the wave and the live badge; the
            // animation is turned off again in the not-live branch.
            if (liveIds != null && isContains(liveIds, data.Author)) {
                icon.setAnimate(true);
                wave.setVisibility(View.VISIBLE);
                name_zhibo.setVisibility(View.VISIBLE);
            } else {
                icon.setAnimate(false);
                wave.setVisibility(View.GONE);
                name_zhibo.setVisibility(View.GONE);
            }
            // Stars show only when a starsMap is given. An author missing from the map, or with no
            // usable star or grade, gets 0 stars, and a resource of 0 from GroupGradeManager hides
            // the icon.
            if (starsMap != null) {
                GroupMemberLevelBean levelBean = starsMap.get(data.Author);
                int stars = 0;
                if (levelBean != null) {
                    // A star value of 0 falls back to the grade converted to stars. A non-numeric
                    // star or grade falls back to no stars.
                    try {
                        stars = Integer.parseInt(levelBean.star);
                        if (stars == 0) {
                            stars = GroupMemberLevelBean.chageGrade(Integer.parseInt(levelBean.grade));
                        }
                    } catch (NumberFormatException nfe) {
                        stars = 0;
                    }
                }

                int startResource = GroupGradeManager.getStartResource(stars);
                if (startResource == 0) {
                    userStar.setVisibility(View.GONE);
                } else {
                    userStar.setVisibility(View.VISIBLE);
                    userStar.setImageResource(startResource);
                }
                // Logged-out users never see stars, whatever the map holds.
                if (!UserManager.getInstance().isLogin()) {
                    userStar.setVisibility(View.GONE);
                }
            } else {
                userStar.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }

        // Delete is handed to itemDelInter with the button as the anchor view and this post.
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

                // With live data, the author's entry is found by matching its id to the post's
                // author. A match opens the live room; no match, or no live data at all, opens the
                // author's profile.
                if (liveIds != null) {
                    HuiXinLiveStatusVo.DataBean.ResultBean bean = null;
                    for (HuiXinLiveStatusVo.DataBean.ResultBean resultBean : liveIds) {
                        if (resultBean.getId().equals(data.getAuthor())) {
                            bean = resultBean;
                            break;
                        }
                    }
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
        ll_transfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!UserManager.getInstance().isLogin()) {
                    Intent intent = new Intent(context, LoginMainScreen.class);
                    context.startActivity(intent);
                } else {
                    // An empty title or summary is replaced by the default share strings, and the
                    // full detail URL and the author logo go along as the link and the icon.
                    String title1 = TextUtils.isEmpty(data.Title) ? context.getResources().getString(R.string.hyq_share_title_default) : data.Title;
                    String summary1 = TextUtils.isEmpty(data.Summary) ? context.getResources().getString(R
                            .string.hyq_share_summary_default) : data.Summary;
                    shareUrl(title1, summary1, getDetailUrl(data), data.Extra.logo);
                }
            }
        });
        ll_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An Id containing '-' is cut to the part after the first dash and written back
                // into data, so later clicks and URLs use the short form: "12-345" becomes "345",
                // and "a-b-c" becomes "b".
                if (data.Id.contains("-")) {
                    String[] split = data.Id.split("-");
                    data.Id = split[1];
                }
                // data.Url is overwritten with the simple detail URL before NewsDetailActivity
                // receives the post.
                data.Url = getSimpleDetailUrl(data);
                if (!UserManager.getInstance().isLogin()) {
                    // When the user is logged out, opening the detail is stored in the static
                    // LoginMainScreen.afterLoginRun and the login screen starts. The runnable
                    // checks login again, so it opens the detail only if the user is logged in
                    // when it runs.
                    LoginMainScreen.afterLoginRun = new Runnable() {
                        @Override
                        public void run() {
                            if (UserManager.getInstance().isLogin()) {
                                if (adapter instanceof FaxianRecommendListAdapter) {
                                    SAFunctions.getInstance().statisticsContentClick("朋友圈", data.getId(), "发现页");
                                }
                                // Starting through the fragment uses startForResult, so the
                                // fragment gets the result back. The last flag is true exactly
                                // when huiYouShuoPresenter is set.
                                if (FriendHolder.this.fragment != null)
                                    NewsDetailActivity.startForResult(FriendHolder.this.fragment, data, true, huiYouShuoPresenter != null ? true : false);
                                else NewsDetailActivity.start(context, data, true, huiYouShuoPresenter != null ? true : false);
                            }
                        }
                    };
                    Intent intent = new Intent(context, LoginMainScreen.class);
                    context.startActivity(intent);
                } else {
                    // Click statistics are recorded only when this row belongs to a
                    // FaxianRecommendListAdapter.
                    if (adapter instanceof FaxianRecommendListAdapter) {
                        SAFunctions.getInstance().statisticsContentClick("朋友圈", data.getId(), "发现页");
                    }
                    if (FriendHolder.this.fragment != null)
                        NewsDetailActivity.startForResult(FriendHolder.this.fragment, data, true, huiYouShuoPresenter != null ? true : false);
                    else NewsDetailActivity.start(context, data, true, huiYouShuoPresenter != null ? true : false);
                }
            }
        });

        ll_zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Praising requires login. A logged-in click passes praise_btn and the post to
                // friendCircleInter, and this holder does not change the button itself.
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

        // A click anywhere else on the row follows the post's link through jumpLink with the
        // current fragment, which may be null.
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
     * Linear search of the live list for an entry whose id equals the given author. An empty list
     * gives false, and each entry's getId() must be non-null for the equals call.
     */
    private boolean isContains(List<HuiXinLiveStatusVo.DataBean.ResultBean> resultList, String id) {
        for (HuiXinLiveStatusVo.DataBean.ResultBean resultBean : resultList) {
            if (resultBean.getId().equals(id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Loads image postion of the post into view and sets its click. The URL list is rebuilt on
     * every call. For unpaid posts each URL gets "@!thumb" appended unless it already contains it,
     * so "a.jpg" becomes "a.jpg@!thumb"; paid posts use the URLs as given. postion must be below
     * the image count, which bind keeps by passing only indexes below both three and the size.
     */
    public void setImage(final HotGroupResultVo data, final int postion, final ImageView view, Bitmap bitmap, boolean isLoadOrignalImage, final
    boolean paid) {

        // pureColorDrawable wins when set; otherwise the bitmap argument is wrapped. bind always
        // passes pureColorBitmap.
        final Drawable finalLoadingDrawable = pureColorDrawable == null ? new BitmapDrawable(bitmap) : pureColorDrawable;

        List<String> strings = new ArrayList<String>();

        if (data != null && data.Images.size() > 0) {
            for (int i = 0; i < data.Images.size(); i++) {
                if (!paid) {
                    if (!data.Images.get(i).contains("@!thumb")) {
                        strings.add(data.Images.get(i) + "@!thumb");
                    } else {
                        strings.add(data.Images.get(i));
                    }
                } else {
                    strings.add(data.Images.get(i));
                }
            }
        }
        //加载失败时改为加载原图地址
        Glide.with(context).load(strings.get(postion)).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean b) {
                // The retry loads the raw URL from data.Images, so a failed thumbnail falls back
                // to the full image. Returning false leaves Glide's own failure handling in place
                // for the first request.
                Glide.with(context).load(data.Images.get(postion)).into(view).onLoadFailed(finalLoadingDrawable);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, com.bumptech.glide.load.DataSource
                    dataSource, boolean isFirstResource) {
                return false;
            }
        }).into(view).onLoadFailed(finalLoadingDrawable);
        // Unpaid images open the picture viewer on the raw URL list at this image's index. Paid
        // images open the post detail instead, the same way the comment button does for a
        // logged-in user.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (paid) {
                    if (adapter instanceof FaxianRecommendListAdapter) {
                        SAFunctions.getInstance().statisticsContentClick("朋友圈", data.getId(), "发现页");
                    }
                    if (FriendHolder.this.fragment != null) {
                        NewsDetailActivity.startForResult(FriendHolder.this.fragment, data, true, huiYouShuoPresenter != null ? true : false);
                    } else {
                        NewsDetailActivity.start(context, data, true, huiYouShuoPresenter != null ? true : false);
                    }
                } else {
                    WatchMessagePictureActivity.start3(context, data.Images, postion);
                }
            }
        });
    }

    /**
     * Builds the link from the configured simple-detail base: author "abc" and Id "42" give the
     * base plus "&un=abc&postId=42". A missing author gives an empty un value, and both values are
     * inserted as they are.
     */
    private String getSimpleDetailUrl(HotGroupResultVo data) {
        String un = !TextUtils.isEmpty(data.Author) ? data.Author : "";
        return LeftMenuConfigManager.getInstace().getSimpleDetailUrl() + "&un=" + un + "&postId=" + data.Id;
    }

    /**
     * Same shape as getSimpleDetailUrl but uses the full detail base; this is the link that gets
     * shared.
     */
    private String getDetailUrl(HotGroupResultVo data) {
        String un = !TextUtils.isEmpty(data.Author) ? data.Author : "";
        return LeftMenuConfigManager.getInstace().getDetailUrl() + "&un=" + un + "&postId=" + data.Id;
    }

    /**
     * Builds a dzh_browser_url command carrying the share title, text, link and icon, and hands it
     * to LinkageJumpUtil to route inside the app.
     */
    public void shareUrl(String title, String summary, String url, String icon) {
        // This first string holds the URL unencoded. It is used only if UTF-8 encoding throws,
        // which a standard JVM never does. The icon is never encoded, so an '&' in it would split
        // the parameters. Spaces go as %20, since the share dialog keeps a '+' as a plus sign.
        String encode_url = String.format("dzh_browser_url&goto=0&screen=143&title=%s&text=%s&url" +
                        "=%s&icon=%s&kind=%d&showBottom=1",
                title, summary, url, icon, 0x37);
        try {
            encode_url = String.format("dzh_browser_url&goto=0&screen=143&title=%s&text=%s&url=" +
                            "%s&icon=%s&kind=%d&showBottom=1",
                    URLEncoder.encode(title, "UTF-8").replace("+", "%20"), URLEncoder.encode(summary, "UTF-8").replace("+", "%20"),
                    URLEncoder.encode(url, "UTF-8"), icon,
                    0x37);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        LinkageJumpUtil.gotoPageAdv(encode_url, context, "", null);
    }

    /**
     * Shows a bottom popup whose only wired entries are 删除 and cancel, both handled by a
     * ClickListener built for this post and the current user. Calling it while the popup is
     * showing dismisses it instead.
     */
    private void showDelAndTopDialog(final Activity activity, final HotGroupResultVo data) {
        final Resources resources = activity.getResources();
        // The popup, its views and the grey overlay are built once per holder, from the activity
        // that first opens them, and are reused afterwards.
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
            popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            ll_gray = new LinearLayout(activity);
            ll_gray.setBackgroundColor(resources.getColor(R.color.transparent_half));
            layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        ((ViewGroup)
                (activity.getWindow().getDecorView().findViewById(android.R.id.content))).addView(ll_gray, layoutParams);
        // The half-transparent overlay has just been added over the activity content. Focus lets
        // the popup take touches and the back key, and the dismiss listener below removes the
        // overlay again.
        popupWindow.setFocusable(true);
        // The listener is replaced on each call, so it removes the overlay from the activity that
        // showed the popup this time.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ((ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content)).
                        removeView(ll_gray);
            }
        });
        popupWindow.setOutsideTouchable(false);

        // Slides the popup from one full parent height below its place up to its resting position
        // in 200 ms, speeding up as it goes.
        animation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0,                 //X轴的开始位置
                Animation.RELATIVE_TO_PARENT, 0,                 //X轴的结束位置
                Animation.RELATIVE_TO_PARENT, 1,                 //Y轴开始位置
                Animation.RELATIVE_TO_PARENT, 0);                //Y轴结束位置
        animation.setInterpolator(new AccelerateInterpolator());//设置插入器
        animation.setDuration(200);                            //动画时长
        // A new ClickListener is made on each call so it carries this post. Only tv1 and cancel
        // receive it, and tv2 to tv4 keep whatever state the layout gave them.
        ClickListener clickListener = new ClickListener(data, popupWindow, adapter, UserManager.getInstance().getUserName());
        tv1.setOnClickListener(clickListener);
        cancel.setOnClickListener(clickListener);
        tv1.setVisibility(View.VISIBLE);
        tv1.setTextColor(resources.getColor(R.color.theme_white_black_1));
        tv1.setText("删除");
        // Works as a toggle: if the popup is already showing it is dismissed, and its listener
        // removes the overlay.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            popupWindow.showAtLocation(activity.getWindow().getDecorView(),
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            popupView.startAnimation(animation);
        }
    }

    /**
     * Only the BLACK scheme gets the dark palette; every other scheme uses the light one. The
     * title and content colours set here are replaced on the next bind, which colours them by read
     * state.
     */
    @Override
    public void updateLookFace(ColorScheme currentColorScheme) {
        Resources resources = itemView.getResources();
        if (currentColorScheme == ColorScheme.BLACK) {
            itemView.setBackgroundColor(resources.getColor(R.color.theme_black_market_list_bg));
            name.setTextColor(Color.WHITE);
            title.setTextColor(0xffe1e1e1);
            content.setTextColor(0xffe1e1e1);
            divider1.setBackgroundColor(0xff262d40);
            divider3.setBackgroundColor(0xff000000);
        } else {
            itemView.setBackgroundColor(resources.getColor(R.color.theme_white_market_list_bg));
            name.setTextColor(resources.getColor(R.color.text_color));
            title.setTextColor(resources.getColor(R.color.color_black_333333));
            content.setTextColor(0xff444444);
            divider1.setBackgroundColor(resources.getColor(R.color.theme_white_gray_2));
            divider3.setBackgroundColor(0xfff3f3f3);
        }
    }
}

/*
 * Binds the author header of a social feed row and handles its follow, share and delete actions.
 * The constructor finds only the wave view. setDifferentLookFace must run before bindWithLookFace
 * or any update method, because it finds the other views and stores the presenter, and those
 * methods use them directly. bindWithLookFace stores the row in itemData, then refreshes live
 * status, star badge and relation from itemData.Author. updateRelation caches attentionType, which
 * the follow click reads later through processGuanZhu. The share and follow listeners read
 * itemData when clicked, so they act on the last row bound.
 */
package com.android.dazhihui.ui.huixinhome.adapter.viewholder;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.dazhihui.AppPreferences;
import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.GiftDownloadManager;
import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.ui.huixinhome.adapter.AttentionListAdapter;
import com.android.dazhihui.ui.huixinhome.adapter.FaxianRecommendListAdapter;
import com.android.dazhihui.ui.huixinhome.adapter.FriendCircleListAdapter;
import com.android.dazhihui.ui.huixinhome.inter.IHuiYouShuoPresenter;
import com.android.dazhihui.ui.huixinhome.inter.IZanPresenter;
import com.android.dazhihui.ui.huixinhome.model.HotGroupResultVo;
import com.android.dazhihui.ui.model.stock.LeftMenuConfigManager;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.AutoWidthTextView;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.CircleImageView;
import com.android.dazhihui.ui.widget.CircleWaveView;
import com.android.dazhihui.ui.widget.CommentListAdapter;
import com.android.dazhihui.util.CommonUtils;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.activity.personalhome.FriendRequestUtil;
import com.tencent.im.activity.personalhome.IPersonalInfoView;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.List;

public class BaseHuiYouShuoHolder extends HotGroupBaseHolder {
    private View itemView;
    protected CircleWaveView wave;
    /**
     * When true, bindWithLookFace also shows divider3, hides the tag, calls updateLookFace with a
     * resolved scheme and picks the pay background.
     */
    private boolean differentLookFace = false;
    protected View divider1;
    protected TextView tvGuanZhu;
    protected ImageView ivGuanZhu;
    protected View llGuanZhu;

    private CircleImageView icon;
    private View llTransfer;
    /**
     * Last row passed to bindWithLookFace. It is null until the first bind, and the share and
     * follow listeners dereference it on click.
     */
    private HotGroupResultVo itemData;
    private View payLayout;
    private ImageView userStar;
    private AutoWidthTextView name;
    private TextView tag;
    /**
     * Forces the WHITE scheme instead of the app setting. It is read only when differentLookFace
     * is true.
     */
    private boolean alwaysWhiteLookFace;
    protected ImageView name_zhibo;

    /**
     * Relation code cached by updateRelation. It is 0 before the first update or when there is no
     * presenter, and processGuanZhu chooses its action from it.
     */
    private int attentionType;
    protected View divider3;

    /**
     * Only wave is looked up here. Every other view field stays null until setDifferentLookFace
     * runs.
     */
    BaseHuiYouShuoHolder(Context context, BaseAdapter adapter, View itemView) {
        super(context, adapter);
        this.itemView = itemView;

        wave = (CircleWaveView) itemView.findViewById(R.id.wave);
    }

    /**
     * Stores the flags and presenter, looks up the header views and wires the follow and share
     * clicks. The captured activity is later passed to the presenter's dialogs.
     */
    public void setDifferentLookFace(boolean different, IHuiYouShuoPresenter presenter, Activity
            activity, boolean alwaysWhiteLookFace) {
        this.differentLookFace = different;
        this.huiYouShuoPresenter = presenter;
        this.alwaysWhiteLookFace = alwaysWhiteLookFace;

        divider1 = itemView.findViewById(R.id.divider1);
        divider3 = itemView.findViewById(R.id.divider3);

        tvGuanZhu = (TextView) itemView.findViewById(R.id.tv_guan_zhu);
        ivGuanZhu = (ImageView) itemView.findViewById(R.id.iv_guan_zhu);

        llGuanZhu = itemView.findViewById(R.id.ll_guan_zhu);

        icon = (CircleImageView) itemView.findViewById(R.id.icon);
        payLayout = itemView.findViewById(R.id.payll);
        userStar = (ImageView) itemView.findViewById(R.id.user_star);
        name = (AutoWidthTextView) itemView.findViewById(R.id.name);
        tag = (TextView) itemView.findViewById(R.id.tag);
        name_zhibo=(ImageView)itemView.findViewById(R.id.name_zhibo);
        if (llGuanZhu != null) {
            llGuanZhu.setOnClickListener(v -> {
                //埋点打通，获取当前View
                SensorsDataAutoTrackHelper.trackViewOnClick(v);

                clickGuanZhu(activity);
            });
        }

        if (name != null) {
            // The width callback returns the name's parent's measured width minus the follow
            // container's parent width and the pay layout width, each subtracted only while
            // visible. For example, a parent of 300 with a visible follow parent of 60 and a gone
            // pay layout leaves 240. The callback reads llGuanZhu and payLayout without null
            // checks.
            name.setEllipsize(() -> {
                ViewGroup dp = (ViewGroup) name.getParent();
                ViewGroup gz = (ViewGroup) llGuanZhu.getParent();

                int gzw = 0;
                int payw = 0;
                if (gz.getVisibility() == View.VISIBLE) {
                    gzw = gz.getMeasuredWidth();
                }
                if (payLayout.getVisibility() == View.VISIBLE) {
                    payw = payLayout.getMeasuredWidth();
                }
                return dp.getMeasuredWidth() - gzw - payw;
            });
        }

        llTransfer = itemView.findViewById(R.id.ll_transfer);
        if (llTransfer != null) {
            llTransfer.setOnClickListener(v -> {
                //埋点打通，获取当前View
                SensorsDataAutoTrackHelper.trackViewOnClick(v);

                // An empty title or summary falls back to the default share strings. The link
                // comes from getDetailUrl and the icon from Extra.logo.
                shareUrl(TextUtils.isEmpty(itemData
                        .Title) ? context.getResources().getString(R.string.hyq_share_title_default) : itemData
                        .Title, TextUtils.isEmpty
                        (itemData.Summary) ? context.getResources().getString(R.string
                        .hyq_share_summary_default) : itemData.Summary, getDetailUrl(itemData), itemData.Extra.logo);
            });
        }
    }

    /**
     * Builds the in-app browser jump string. Title, summary and URL are percent-encoded, so they
     * cannot break the outer "&"-separated parameters; spaces go as %20, since the share dialog
     * keeps a '+' as a plus sign. The icon is inserted raw.
     */
    private void shareUrl(String title, String summary, String url, String iconpath) {
        String retVale = "";
        try {
            retVale = String.format("dzh_browser_url&goto=0&screen=143&title=%s&text=%s&url=%s&icon=%s&kind=%d&showBottom=1", URLEncoder.encode(title, "UTF-8").replace("+", "%20"),
                    URLEncoder.encode(summary, "UTF-8").replace("+", "%20"), URLEncoder.encode(url, "UTF-8"), iconpath, 55);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // If encoding throws, the same jump string is built with the values inserted
            // unencoded.
            retVale = String.format("dzh_browser_url&goto=0&screen=143&title=%s&text=%s&url=%s&icon=%s&kind=%d&showBottom=1", title, summary, url,
                    iconpath, 55);
        }
        LinkageJumpUtil.gotoPageAdv(retVale, context, "", null);
    }

    /**
     * Appends "&un=" with the author (empty when missing) and "&postId=" with the id mapped by
     * IZanPresenter.getPostId to the configured detail URL. For example, a null Author yields
     * "...&un=&postId=...". The author is not encoded here; shareUrl encodes the whole URL
     * afterwards.
     */
    private String getDetailUrl(HotGroupResultVo data) {
        StringBuilder detaileBuilder = new StringBuilder().append(LeftMenuConfigManager.getInstace().getDetailUrl());
        detaileBuilder
                .append("&un=")
                .append(TextUtils.isEmpty(data.Author) ? "" : data.Author)
                .append("&postId=")
                .append(IZanPresenter.getPostId(data.Id));
        return detaileBuilder.toString();
    }

    /**
     * The statistic is recorded before the presenter check, so it counts clicks even when nothing
     * follows. The first click ever shows the guide only when both gift zip paths are non-empty.
     * If either path is empty, the click does nothing and the preference flag stays true, so the
     * next click tries the guide again. Once the guide is shown, the flag is cleared at once and
     * the follow runs from the guide's callback. All later clicks go straight to processGuanZhu.
     */
    private void clickGuanZhu(Activity activity) {
        Functions.statisticsUserAction("", 21012);
        if (huiYouShuoPresenter == null) {
            return;
        }
        boolean isFirst = AppPreferences.getInstance().getBoolean("DzhStockChartTips",
                "first_click_guan_zhu_hys", true);
        if (isFirst) {
            String path = GiftDownloadManager.getGiftZipPath(800001);
            String pathDialog = GiftDownloadManager.getGiftZipPath(800002);
            if(TextUtils.isEmpty(path) || TextUtils.isEmpty(pathDialog)){
                return;
            }
            huiYouShuoPresenter.showGuanZhuGuide(dialog -> processGuanZhu(activity));
            AppPreferences.getInstance().putBoolean("DzhStockChartTips", "first_click_guan_zhu_hys", false);
        } else {
            processGuanZhu(activity);
        }
    }

    private void processGuanZhu(Activity activity) {
        // Types 0, 2 and 5 send a follow request. Type 4 opens the remove-friend dialog, and every
        // other type opens the cancel-follow dialog.
        boolean attent = attentionType == 0 || attentionType == 2 || attentionType == 5;
        if (attent) {
            huiYouShuoPresenter.changeAttent(itemData.Author, attentionType, true);
        } else {
            if (attentionType == 4) {
                huiYouShuoPresenter.showRemoveFriendDialog(activity);
            } else {
                huiYouShuoPresenter.showCancelAttentDialog(itemData.Author, attentionType,
                        activity);
            }
        }
    }

    /**
     * Types -1, 0, 2 and 5 show the background with the "关注" label at 11dip, a tinted icon and a
     * background matching the scheme. The black scheme uses the darker blue, 0xFF3255B9 instead of
     * 0xFF4A75E9. Any other type hides the background and logs the type. Callers may override this
     * visibility afterwards, as updateRelation does.
     */
    public static void setAttentionType(@NonNull TextView label, @NonNull ImageView icon,
                                        @NonNull View background, @IPersonalInfoView.AttentionTypeValue int attentionType) {
        Resources res = label.getResources();
        boolean black = AppSettings2.getInstance().getColorScheme() == ColorScheme.BLACK;
        int color = black ? 0xFF3255B9 : 0xFF4A75E9;
        switch (attentionType) {
            case -1:
            case 0:
            case 2:
            case 5: {
                background.setVisibility(View.VISIBLE);

                label.setText("关注");
                label.setTextColor(color);
                label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);

                Drawable iconDrawable = res.getDrawable(R.drawable.icon_huixin_attent).mutate();
                // The drawable is mutated so the tint does not carry over to other users of the
                // resource.
                DrawableCompat.setTint(iconDrawable, color);
                icon.setImageDrawable(iconDrawable);

                background.setBackgroundResource(black ? R.drawable
                        .bg_guba_attent_black : R.drawable.bg_guba_attent_white);

                break;
            }
            default:
                background.setVisibility(View.GONE);
                Functions.LogE("BaseHuiYouShuoHolder", "setAttentionType type=" +
                        attentionType);
                break;
        }
    }

    /**
     * The 3dp transparent border is applied first. The not-living branch resets it to 0, turns
     * animation off and hides the wave and live badge. The living branch keeps the border, shows
     * both views and leaves the animate flag as it was.
     */
    private void updateLivingImage(boolean isLiving) {
        //直播
        icon.setBorderWidth(Functions.dip2px(context, 3));
        icon.setBorderColor(0x0);
        if (isLiving) {
            wave.setVisibility(View.VISIBLE);
            name_zhibo.setVisibility(View.VISIBLE);
        } else {
            icon.setBorderWidth(0);
            icon.setAnimate(false);
            wave.setVisibility(View.GONE);
            name_zhibo.setVisibility(View.GONE);
        }
    }

    /**
     * Hook called by bindWithLookFace with the resolved scheme. This version only logs the runtime
     * class name.
     */
    public void updateLookFace(ColorScheme scheme) {
        Functions.LogE("ViewHolder","updateLookFace in "+getClass().getSimpleName());
    }

    /**
     * Runs bind(data) first, then stores itemData, then performs the updates that read
     * itemData.Author. When differentLookFace is false, divider3, the tag and the pay background
     * are left as an earlier bind set them.
     */
    public void bindWithLookFace(HotGroupResultVo data) {
        bind(data);

        this.itemData = data;

        ColorScheme scheme;
        updateLivieStatus();

        updateUserStar();

        updateRelation();

        if (differentLookFace) {
            if (divider3 != null) {
                divider3.setVisibility(View.VISIBLE);
            }
            if (tag != null) {
                tag.setVisibility(View.GONE);
            }
            // The scheme is WHITE when alwaysWhiteLookFace is set, otherwise the app's current
            // scheme. Only WHITE gets the white pay background; every other scheme gets the black
            // one.
            scheme = alwaysWhiteLookFace ? ColorScheme.WHITE : AppSettings2.getInstance().getColorScheme();
            updateLookFace(scheme);
            if (scheme == ColorScheme.WHITE) {
                payLayout.setBackgroundResource(R.drawable.bg_guba_pay_white);
            } else {
                payLayout.setBackgroundResource(R.drawable.bg_guba_pay_black);
            }
        }
    }

    /**
     * A resource of 0 means no badge, and that is also the result without a presenter. A
     * logged-out user never sees the badge, whatever the presenter returned.
     */
    public void updateUserStar() {
        // 此处有蓝v 白银v之类的切换
        int starRes = 0;
        if (huiYouShuoPresenter != null) {
            starRes = huiYouShuoPresenter.getStarRes(itemData.Author);
        }
        if (starRes == 0) {
            userStar.setVisibility(View.GONE);
        } else {
            userStar.setVisibility(View.VISIBLE);
            userStar.setImageResource(starRes);
        }

        if(!UserManager.getInstance().isLogin()){
            userStar.setVisibility(View.GONE);
        }
    }

    /**
     * This is false without a presenter. Otherwise the presenter judges the author's live status.
     */
    protected boolean isLiving() {
        return huiYouShuoPresenter != null && huiYouShuoPresenter.isLiving
                (huiYouShuoPresenter.getLiveStatus(itemData.Author));
    }

    public void updateLivieStatus() {
        //直播
        updateLivingImage(isLiving());
    }

    /**
     * setAttentionType styles the button first, then its visibility is replaced here. The button
     * is hidden for type -1, when logged out, when the user name is empty or when the author is
     * the current user; otherwise it is shown. It is shown even for types that setAttentionType
     * hid, keeping whatever label and icon it last had.
     */
    public void updateRelation() {
        attentionType = huiYouShuoPresenter != null ? huiYouShuoPresenter.getRelation(itemData
                .Author) : 0;
        setAttentionType(tvGuanZhu, ivGuanZhu, llGuanZhu, attentionType);

        String userName = UserManager.getInstance().getUserName();
        if (attentionType == -1 || !UserManager.getInstance()
                .isLogin() || TextUtils.isEmpty(userName) || userName.equals(itemData.Author)) {
            llGuanZhu.setVisibility(View.GONE);
        }else {
            llGuanZhu.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Decides the follow button from a list of followed names instead of the presenter relation.
     * It shows the button only when logged in, the list is non-null, the author is absent from it
     * and the author is not the current user. It replaces the click listener set in
     * setDifferentLookFace with a direct follow request. On success it shows a toast, adds the
     * author to the list and refreshes the adapter, so a rebind with the same list hides the
     * button. The toast casts context to Activity.
     */
    public void updateFollowsStatus(List<String> follows,HotGroupResultVo data){
        if(UserManager.getInstance().isLogin() &&
                follows!=null && !follows.contains(data.Author) &&
                !UserManager.getInstance().getUserName().equals(data.Author)){
            if(llGuanZhu!=null){
                llGuanZhu.setVisibility(View.VISIBLE);
                llGuanZhu.setOnClickListener(new View.OnClickListener() {
                    @SensorsDataInstrumented
                    @Override
                    public void onClick(View view) {
                        //埋点打通，获取当前View
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        FriendRequestUtil requestUtil = new FriendRequestUtil();
                        requestUtil.attent(data.Author, true, new FriendRequestUtil
                                .StateCallback() {
                            @Override
                            public void onCallback(boolean result) {
                                if (result) {
                                    CommonUtils.showShortToast((Activity) context,"关注成功");
                                    follows.add(data.Author);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        });
                    }
                });
                // The icon is tinted with the light-scheme blue whatever the scheme, after mutate
                // so other users of the resource keep their look.
                Drawable iconDrawable = context.getResources().getDrawable(R.drawable.icon_huixin_attent).mutate();
                DrawableCompat.setTint(iconDrawable, 0xFF4A75E9);
                ivGuanZhu.setImageDrawable(iconDrawable);
            }
        } else {
            if(llGuanZhu!=null){
                llGuanZhu.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Handles popup menu item clicks. Every click dismisses the popup, and only the item whose
     * text is "删除" leads to deletion, after a confirmation. The adapter is held weakly, so if it
     * has been collected by the time the request answers, nothing is removed.
     */
    protected class ClickListener implements View.OnClickListener {
        private HotGroupResultVo data;
        private WeakReference<BaseAdapter> refrence;
        private FriendRequestUtil requestUtil;
        private PopupWindow popupWindow;
        private String accid;

        ClickListener(HotGroupResultVo data, PopupWindow popupWindow, BaseAdapter adapter, String accid) {
            this.data = data;
            this.popupWindow = popupWindow;
            this.refrence = new WeakReference<>(adapter);
            this.accid = accid;
            requestUtil = new FriendRequestUtil();
        }

        @SensorsDataInstrumented
        @Override
        public void onClick(View view) {
            //埋点打通，获取当前View
            SensorsDataAutoTrackHelper.trackViewOnClick(view);

            // The action is chosen by the clicked view's displayed text, so the view must be a
            // TextView.
            String delete = ((TextView) view).getText().toString();
            popupWindow.dismiss();
            if (delete.equals("删除")) {
                showConfirmDialog();
            }
        }

        /**
         * Confirm dismisses the dialog and then deletes; cancel only dismisses it. The dialog is
         * shown on context cast to Activity.
         */
        private void showConfirmDialog() {
            BaseDialog dialog = new BaseDialog();
            dialog.setContent("确认删除此条动态");
            dialog.setConfirm("删除", new BaseDialog.ActionListener() {
                @Override
                public void onListener() {
                    dialog.dismiss();
                    delete();
                }
            });
            dialog.setCancel("取消", new BaseDialog.ActionListener() {
                @Override
                public void onListener() {
                    dialog.dismiss();
                }
            });
            dialog.show((Activity) context);
        }

        /**
         * The post id defaults to data.Id and is replaced by the presenter's mapping when a
         * presenter exists. On success, the row is removed from whichever of the four known
         * adapter types holds it. Any other adapter type gets no removal.
         */
        private void delete() {
            String postId = data.Id;
            if (huiYouShuoPresenter != null) {
                postId = huiYouShuoPresenter.getPostId(data);
            }

            requestUtil.delete(accid, postId, new FriendRequestUtil.StateCallback() {
                @Override
                public void onCallback(boolean state) {
                    BaseAdapter adapter = refrence.get();
                    if (state && adapter != null) {
                        if (adapter instanceof FriendCircleListAdapter) {
                            ((FriendCircleListAdapter) adapter).removeItem(data);
                        } else if (adapter instanceof AttentionListAdapter) {
                            ((AttentionListAdapter) adapter).removeItem(data);
                        } else if (adapter instanceof FaxianRecommendListAdapter) {
                            ((FaxianRecommendListAdapter) adapter).removeItem(data);
                        } else if (adapter instanceof CommentListAdapter) {
                            ((CommentListAdapter) adapter).removeItem(data);
                        }
                    }
                }
            });
        }
    }

}

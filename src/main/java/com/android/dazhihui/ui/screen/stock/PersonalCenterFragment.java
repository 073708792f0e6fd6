/*
 * Builds the personal-centre screen: a header with the logged-in user's avatar, name, account, VIP
 * mark, star level, certification tags and score figures, followed by two lists of
 * server-configured menus, or a login prompt when nobody is logged in. onCreateView inflates the
 * layout, initView binds the widgets, and initData wires click handling, the scroll-driven fading
 * header and the listeners on the login, SDK-login, menu-config and red-dot managers, which
 * onDestroy removes again. Login completion, onResume and show re-run updataUserView and start
 * asynchronous level, score and profile requests; their callbacks fill fields such as userBeans
 * and userCustomInfo and then refresh the matching views. The two outer menu adapters share the
 * middleMenu and configListMenu lists with the fragment, and each outer row nests a grid adapter
 * for that row's sub-items.
 */
package com.android.dazhihui.ui.screen.stock;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.LoginListener;
import com.android.dazhihui.R;
import com.android.dazhihui.TokenManager;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.HuiXinLoginManager;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponsePacket;
import com.android.dazhihui.push.PushManager;
import com.android.dazhihui.richscan.Utils.PermissionRequester;
import com.android.dazhihui.ui.huixinhome.ContactRedManager;
import com.android.dazhihui.ui.huixinhome.FriendsRedManager;
import com.android.dazhihui.ui.model.stock.LeftMenuConfigManager;
import com.android.dazhihui.ui.model.stock.market.LeftMenuConfigVo;
import com.android.dazhihui.ui.screen.AdvertBaseFragment;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.CircleImageView;
import com.android.dazhihui.ui.widget.CustomScrollView;
import com.android.dazhihui.ui.widget.NoScrollGridView;
import com.android.dazhihui.ui.widget.NoScrollListView;
import com.android.dazhihui.ui.widget.PopupMenu;
import com.android.dazhihui.ui.widget.image.DzhLruCache;
import com.android.dazhihui.ui.widget.image.ImageLoaderManager;
import com.android.dazhihui.util.CommonUtils;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.GroupSetManager;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.android.dazhihui.util.UserHeaderManage;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.activity.HuixinPersonalHomePageActivity;
import com.tencent.im.activity.IMContactListActivity;
import com.tencent.im.bean.GroupMemberLevelBean;
import com.tencent.im.bean.UserBeansInfo;
import com.tencent.im.model.UserProfileCustomCertVo;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.qcloud.timchat.model.UserInfo;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PersonalCenterFragment extends AdvertBaseFragment implements View.OnClickListener, ContactRedManager.OnContactRedChangeListener, FriendsRedManager.OnFriendsRedChangeListener, LeftMenuConfigManager.leftDataHaveListener {
    /**
     * Dialog id that the logout row passes to showDialog; showDialog builds a dialog only for this
     * id and ignores any other value.
     */
    private static final int RE_LOGIN_DIALOG = 1001;
    static final String TAG = "PersonalCenterFragment";
    /**
     * Static, so it is shared by every instance of the fragment; updataUserView derives the
     * third-party avatar URL from it by replacing the part after the last slash.
     */
    public static String avatar_url = "";
    public static int coins = 0;
    /**
     * Static switch read by onResume before it attempts an automatic login; the switch-account
     * click sets it to false.
     */
    public static boolean needAutoLogin = true;
    /**
     * Static nickname that updataUserView copies into UserManager on a first third-party login,
     * but only when UserManager has no nickname of its own yet.
     */
    public static String nickName = "";
    private ImageView back;
    private ConfigMenuAdapter configMenuAdapter;
    private ConfigServiceAdapter configServiceAdapter;
    private NoScrollListView config_menu_list_view;
    private TextView daily_score;
    private View daily_score_layout;
    private TextView daily_score_tv;
    /**
     * Same value as the 200 written as a literal in getScrollRange and
     * updateHeaderByScollYDistance, which set the scroll distance for the header fade.
     */
    private final int DISTANCE = 200;
    private TextView go_to_certification_tv;
    private View grade_ll;
    GroupSetManager groupSetManager;
    private ImageView hide_back;
    private View hide_header;
    private TextView hide_title;
    private ImageView img_lookface;
    private ImageView isVipImage;
    private View job_status;
    private View job_status_ll;
    private TextView job_status_tv;
    private View ll_scroll_child;
    private View loginOutView;
    private View login_out_ll;
    /**
     * Created in initData but registered with UserManager only in onResume; onDestroy unregisters
     * it.
     */
    private LoginListener mILoginListener;
    private LayoutInflater mInflater;
    private RelativeLayout mLoginInLayout;
    private View mMyHome;
    private CircleImageView mOldImgView;
    private TextView mOldUserNameTextView;
    private View mOldView;
    private TextView mOlduserId;
    private PopupMenu mPopMenu;
    private View mRootView;
    /**
     * Registered with HuiXinLoginManager in initData and removed in onDestroy; keep those two
     * calls paired if either moves.
     */
    HuiXinLoginManager.SdkLoginListener mSDKLoginListener;
    private PopupWindow mTipsPopupWindow;
    private View menu_top_id;
    private TextView my_home_tv;
    private CustomScrollView scrollView;
    private ImageView star_iv;
    private View switch_account_ll;
    private TextView switch_account_tv;
    private TextView title;
    private TextView top_blue;
    private NoScrollListView top_menu_list_view;
    private TopMenuAdapter topMenuAdapter;
    private TopServiceAdapter topServiceAdapter;
    private TextView top_red;
    private TextView total_score;
    private View total_score_layout;
    private TextView total_score_tv;
    public UserHeaderManage uploadImgManage;
    /**
     * Last score and bean record from getUserBeans. It stays null until the first successful
     * reply, and the score, rank and bean click cases do nothing while it is null. A later failed
     * refresh keeps the object and zeroes its fields.
     */
    private UserBeansInfo.UserBeanItem userBeans;
    /**
     * Certification data parsed from the "UserCert" entry of the IM profile; requsetPersonBaseInfo
     * sets it to null when the profile has no such entry, and updateTagView reads it.
     */
    UserProfileCustomCertVo userCustomInfo;
    private View user_info_nick_account;
    public String username;
    private View zmt_status;
    private View zmt_status_ll;
    private TextView zmt_status_tv;
    public boolean isVuser = false;
    /**
     * Passed by reference to TopMenuAdapter, so initMiddleMenu must refill it in place with clear
     * and addAll; assigning a new list here would leave the adapter showing the old one.
     */
    List<LeftMenuConfigVo.LeftMenuMultiItem> middleMenu = new ArrayList<>();
    /**
     * Passed by reference to ConfigMenuAdapter and refilled in place by initConfigMenu, for the
     * same reason as middleMenu.
     */
    List<LeftMenuConfigVo.LeftMenuMultiItem> configListMenu = new ArrayList<>();
    /**
     * Set by the switch-account click together with the two fields below; onResume clears it and
     * can put the remembered account back if the user returned without logging in.
     */
    private boolean isSwitchLogin = false;
    private String tmp_userAccount = null;
    private String tmp_userPassword = null;
    /**
     * Set by the login listener after it has already requested beans, so the next onResume skips
     * one duplicate getUserBeans call and resets the flag.
     */
    private boolean isLoaded = false;
    private ImageView more_info_arrow;
    private TextView my_address_red;
    private View identify_status;
    private View identify_status_ll;
    private TextView identify_status_tv;
    private LinearLayout layout_identity;
    private TextView login_tv;
    private View my_address;
    private View my_friends;
    private TextView huidou;
    private View huidou_layout;
    private TextView huidou_tv;
    private View identity_tags;
    private View hydr_status;
    private View hydr_status_ll;
    private TextView hydr_status_tv;
    private ImageView my_friends_iv;
    private View my_friends_rl;
    private View school_status;
    private View school_status_ll;
    private TextView school_status_tv;
    private View status_tag_ll;

    public PersonalCenterFragment() {
        // Tags the fragment with its screen id from AppSettings2.ScreenId for the base fragment
        // class.
        this.screenBase = AppSettings2.ScreenId.SCREEN_MY;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run before initData, because initData attaches listeners and adapters to
        // the views that initView looks up; swapping them would dereference null fields.
        this.mInflater = inflater;
        this.mRootView = this.mInflater.inflate(R.layout.personal_center_layout, container, false);
        initView();
        initData();
        Functions.Log(TAG, "onCreateView");
        return this.mRootView;
    }

    /**
     * Chooses one of three layouts. A login that is logged in with isFirstThirdLogin 1 or 2 takes
     * the third-party branch, which builds the avatar URL from avatar_url, resets the flag to 0
     * and returns early, so the VIP mark and the switch and logout rows are not touched on that
     * call. Any other logged-in state shows the nickname or account and the server header image.
     * The logged-out state hides the user block and shows the login prompt.
     */
    public void updataUserView() {
        Functions.Log(TAG, "updataUserView");
        if (UserManager.getInstance().isLogin()) {
            this.username = UserManager.getInstance().getUserName();
            this.isVuser = UserManager.getInstance().isBirdVip();
            this.mOldView.setVisibility(View.VISIBLE);
            this.loginOutView.setVisibility(View.GONE);
            this.mOlduserId.setText("大智慧账号: " + this.username);
            int isFirstThirdLogin = UserManager.getInstance().getisFirstThirdLogin();
            // The flag value selects the size segment appended below: 1 gives "/96" and 2 gives
            // "/100".
            if (isFirstThirdLogin == 1 || isFirstThirdLogin == 2) {
                if (TextUtils.isEmpty(UserManager.getInstance().getNickName())) {
                    UserManager.getInstance().setNickName(nickName);
                }
                this.mOldUserNameTextView.setText(UserManager.getInstance().initNickName());
                String tencentChatHeaderImgUrl = "";
                // Example: avatar_url "a/b/c" has its last slash at index 3, so flag 1 gives
                // "a/b/96" and flag 2 gives "a/b/100". With no slash, last is -1 and the empty URL
                // is stored and handed to the image loader.
                int last = avatar_url.lastIndexOf("/");
                if (last > -1) {
                    if (isFirstThirdLogin == 1) {
                        tencentChatHeaderImgUrl = avatar_url.substring(0, last) + "/96";
                    } else {
                        tencentChatHeaderImgUrl = avatar_url.substring(0, last) + "/100";
                    }
                }
                UserManager.getInstance().setUserImgUrl(tencentChatHeaderImgUrl);
                ImageLoaderManager.getInstance().displayImage(tencentChatHeaderImgUrl, this.mOldImgView, R.drawable.menu_user_icon);
                // Resetting the flag sends later calls through the regular logged-in path instead
                // of recomputing the third-party avatar.
                UserManager.getInstance().isFirstThirdLogin = 0;
                return;
            }
            // Falls back to the account name when no nickname is stored.
            if (TextUtils.isEmpty(UserManager.getInstance().getNickName())) {
                this.mOldUserNameTextView.setText(this.username);
            } else {
                this.mOldUserNameTextView.setText(UserManager.getInstance().getNickName());
            }
            // Creates the disk cache directory before the header image is requested; the result of
            // mkdirs is not checked.
            File file = DzhLruCache.getDiskCacheDir(getActivity(), "UnceasingUpdateImageCache");
            if (!file.exists()) {
                file.mkdirs();
            }
            // The header URL comes from the NetworkConfig.HEADER_IMG_URL template filled with the
            // header id of the current account name. The photo and gallery upload callbacks
            // rebuild the same URL, so the display, the stored URL and the upload all refer to one
            // address.
            String headerImgUrl = String.format(NetworkConfig.HEADER_IMG_URL, UserManager.getInstance().getHeaderId(this.username));
            ImageLoaderManager.getInstance().displayImage(headerImgUrl, this.mOldImgView, R.drawable.menu_user_icon);
            UserManager.getInstance().setUserImgUrl(headerImgUrl);
            if (this.isVuser) {
                this.isVipImage.setVisibility(View.VISIBLE);
            } else {
                this.isVipImage.setVisibility(View.GONE);
            }
            // The switch-account and logout rows are made visible only in this branch; the
            // logged-out branch below hides them.
            this.switch_account_ll.setVisibility(View.VISIBLE);
            this.login_out_ll.setVisibility(View.VISIBLE);
            return;
        }
        // Logged-out state. The click listener on the login prompt is attached here rather than in
        // initData, and onClick's login_off_layout case opens the login screen.
        this.isVipImage.setVisibility(View.GONE);
        this.mOldView.setVisibility(View.GONE);
        this.loginOutView.setVisibility(View.VISIBLE);
        this.loginOutView.setOnClickListener(this);
        this.switch_account_ll.setVisibility(View.GONE);
        this.login_out_ll.setVisibility(View.GONE);
    }

    /**
     * Returns the longest prefix of s whose encoding in charset fits in n bytes, without splitting
     * one character's bytes. Example in UTF-8 with n = 2: "aéb" copies 'a' (1 byte, num = 1), then
     * 'é' needs 2 bytes but only 1 is left, so the loop stops and the result is "a". An empty or
     * null s throws NullPointerException, n <= 0 throws ArrayIndexOutOfBoundsException, and an
     * unknown charset throws UnsupportedEncodingException.
     */
    public String truncate(String s, int n, String charset) throws UnsupportedEncodingException {
        if (s == null || s.isEmpty()) {
            throw new NullPointerException("StringUtils: truncate(String s, int n), 参数s不能为空！");
        } else if (n <= 0) {
            throw new ArrayIndexOutOfBoundsException("StringUtils: truncate(String s, int n), 参数n不能为负数!");
        } else {
            // Clamps n to the full encoded length so the buffer is never larger than the whole
            // string; for "ab" with n = 10, n becomes 2 and the whole string is returned.
            if (n > s.getBytes(charset).length) {
                n = s.getBytes(charset).length;
            }
            byte[] bs = new byte[n];
            int num = 0;
            for (int i = 0; i < s.length(); i++) {
                int nextLen = s.substring(i, i + 1).getBytes(charset).length;
                // Stops at the first character that does not fit instead of skipping it, so the
                // result is always a prefix of s.
                if (nextLen > n - num) {
                    break;
                }
                byte[] b = s.substring(i, i + 1).getBytes(charset);
                for (byte value : b) {
                    bs[num] = value;
                    num++;
                }
            }
            return new String(bs, 0, num, charset);
        }
    }

    /**
     * Only looks up views, apart from the two theme lines at the end. Those colour the collapsed
     * header title and back arrow for the current scheme, so the header matches the theme before
     * changeLookFace first runs: WHITE gives a black title with back_arrow, and any other scheme
     * gives a white title with back_arrow_black.
     */
    private void initView() {
        this.back = (ImageView) this.mRootView.findViewById(R.id.back);
        this.title = (TextView) this.mRootView.findViewById(R.id.title);
        this.img_lookface = (ImageView) this.mRootView.findViewById(R.id.img_lookface);
        this.hide_back = (ImageView) this.mRootView.findViewById(R.id.hide_back);
        this.hide_header = this.mRootView.findViewById(R.id.hide_header);
        this.scrollView = (CustomScrollView) this.mRootView.findViewById(R.id.scrollView);
        this.ll_scroll_child = this.mRootView.findViewById(R.id.ll_scroll_child);
        this.menu_top_id = this.mRootView.findViewById(R.id.menu_top_id);
        this.loginOutView = this.mRootView.findViewById(R.id.login_off_layout);
        this.mOldView = this.mRootView.findViewById(R.id.user_info_layout);
        this.mOldImgView = (CircleImageView) this.mRootView.findViewById(R.id.user_img_iv_old);
        this.mOldUserNameTextView = (TextView) this.mRootView.findViewById(R.id.user_name_id_old);
        this.mOlduserId = (TextView) this.mRootView.findViewById(R.id.user_id);
        this.isVipImage = (ImageView) this.mRootView.findViewById(R.id.user_vip);
        this.mMyHome = this.mRootView.findViewById(R.id.rl_my_home);
        this.my_home_tv = (TextView) this.mRootView.findViewById(R.id.my_home);
        this.mLoginInLayout = (RelativeLayout) this.mRootView.findViewById(R.id.login_in_layout);
        this.mPopMenu = (PopupMenu) this.mRootView.findViewById(R.id.left_menupop_id);
        this.my_friends = this.mRootView.findViewById(R.id.my_friends);
        this.my_friends_rl = this.mRootView.findViewById(R.id.my_friends_rl);
        this.my_friends_iv = (ImageView) this.mRootView.findViewById(R.id.my_friends_iv);
        this.my_address = this.mRootView.findViewById(R.id.my_address);
        this.my_address_red = (TextView) this.mRootView.findViewById(R.id.my_address_red);
        this.grade_ll = this.mRootView.findViewById(R.id.grade_ll);
        this.star_iv = (ImageView) this.mRootView.findViewById(R.id.star_iv);
        this.status_tag_ll = this.mRootView.findViewById(R.id.status_tag_ll);
        this.daily_score_layout = this.mRootView.findViewById(R.id.daily_score_layout);
        this.total_score_layout = this.mRootView.findViewById(R.id.total_score_layout);
        this.huidou_layout = this.mRootView.findViewById(R.id.huidou_layout);
        this.daily_score = (TextView) this.mRootView.findViewById(R.id.daily_score);
        this.total_score = (TextView) this.mRootView.findViewById(R.id.total_score);
        this.huidou = (TextView) this.mRootView.findViewById(R.id.huidou);
        this.daily_score_tv = (TextView) this.mRootView.findViewById(R.id.daily_score_tv);
        this.total_score_tv = (TextView) this.mRootView.findViewById(R.id.total_score_tv);
        this.huidou_tv = (TextView) this.mRootView.findViewById(R.id.huidou_tv);
        this.top_blue = (TextView) this.mRootView.findViewById(R.id.top_blue);
        this.top_red = (TextView) this.mRootView.findViewById(R.id.top_red);
        this.go_to_certification_tv = (TextView) this.mRootView.findViewById(R.id.go_to_certification_tv);
        this.job_status_ll = this.mRootView.findViewById(R.id.job_status_ll);
        this.zmt_status_ll = this.mRootView.findViewById(R.id.zmt_status_ll);
        this.identify_status_ll = this.mRootView.findViewById(R.id.identify_status_ll);
        this.hydr_status_ll = this.mRootView.findViewById(R.id.hydr_status_ll);
        this.school_status_ll = this.mRootView.findViewById(R.id.school_status_ll);
        this.identity_tags = this.mRootView.findViewById(R.id.ll_identity_tags);
        this.layout_identity = (LinearLayout) this.mRootView.findViewById(R.id.layout_identity);
        this.identify_status = this.mRootView.findViewById(R.id.identify_status);
        this.job_status = this.mRootView.findViewById(R.id.job_status);
        this.school_status = this.mRootView.findViewById(R.id.school_status);
        this.hydr_status = this.mRootView.findViewById(R.id.hydr_status);
        this.zmt_status = this.mRootView.findViewById(R.id.zmt_status);
        this.identify_status_tv = (TextView) this.mRootView.findViewById(R.id.identify_status_tv);
        this.job_status_tv = (TextView) this.mRootView.findViewById(R.id.job_status_tv);
        this.school_status_tv = (TextView) this.mRootView.findViewById(R.id.school_status_tv);
        this.hydr_status_tv = (TextView) this.mRootView.findViewById(R.id.hydr_status_tv);
        this.zmt_status_tv = (TextView) this.mRootView.findViewById(R.id.zmt_status_tv);
        this.user_info_nick_account = this.mRootView.findViewById(R.id.user_info_nick_account);
        this.switch_account_ll = this.mRootView.findViewById(R.id.switch_account_ll);
        this.login_out_ll = this.mRootView.findViewById(R.id.login_out_ll);
        this.hide_title = (TextView) this.mRootView.findViewById(R.id.hide_title);
        this.hide_title.setTextColor(getResources().getColor(AppSettings2.getInstance().getLookFace() == ColorScheme.WHITE ? R.color.black : R.color.white));
        this.hide_back.setImageResource(AppSettings2.getInstance().getLookFace() == ColorScheme.WHITE ? R.drawable.back_arrow : R.drawable.back_arrow_black);
        this.switch_account_tv = (TextView) this.mRootView.findViewById(R.id.switch_account_tv);
        this.login_tv = (TextView) this.mRootView.findViewById(R.id.login_tv);
        this.top_menu_list_view = (NoScrollListView) this.mRootView.findViewById(R.id.top_menu_list_view);
        this.config_menu_list_view = (NoScrollListView) this.mRootView.findViewById(R.id.config_menu_list_view);
    }

    /**
     * Every clickable view here routes to this fragment's onClick, which dispatches on the view
     * id. The photo, gallery and cancel buttons are found inside the popup menu rather than the
     * root view. The two outer adapters are created over the shared lists before initMiddleMenu
     * and initConfigMenu run, so the adapter null checks in those methods pass and the lists are
     * refreshed on screen.
     */
    public void initData() {
        this.back.setOnClickListener(this);
        this.img_lookface.setOnClickListener(this);
        this.hide_back.setOnClickListener(this);
        this.mOldView.setOnClickListener(this);
        this.isVipImage.setVisibility(View.GONE);
        // onActivityResult forwards request codes 13, 14 and 15 to this object, which also handles
        // the photo and gallery uploads started from onClick.
        this.uploadImgManage = new UserHeaderManage(getActivity(), this);
        View takePhoto = this.mPopMenu.findViewById(R.id.takePhoto);
        View gallery = this.mPopMenu.findViewById(R.id.gallery);
        View cancelPhoto = this.mPopMenu.findViewById(R.id.cancelPhoto);
        takePhoto.setOnClickListener(this);
        gallery.setOnClickListener(this);
        cancelPhoto.setOnClickListener(this);
        this.mOldImgView.setOnClickListener(this);
        this.grade_ll.setOnClickListener(this);
        this.my_friends.setOnClickListener(this);
        this.my_address.setOnClickListener(this);
        this.mMyHome.setOnClickListener(this);
        this.mLoginInLayout.setOnClickListener(this);
        this.user_info_nick_account.setOnClickListener(this);
        this.identity_tags.setOnClickListener(this);
        this.status_tag_ll.setOnClickListener(this);
        this.switch_account_ll.setOnClickListener(this);
        this.login_out_ll.setOnClickListener(this);
        // Acts only on END_LOGIN. When a user is logged in, it first shows the star level cached
        // in the "userNewGrade" preferences under the account name (default 0, the base star icon)
        // and then starts the network refreshes that overwrite it. It sets isLoaded so onResume
        // skips its own bean request once, and copies the settings-enabled flag into setting state
        // 1 or 0. updataUserView runs on END_LOGIN whether or not the login succeeded.
        this.mILoginListener = new LoginListener() {
            @Override
            public void loginStatusChange(LoginListener.LoginStatus status) {
                if (status == LoginListener.LoginStatus.END_LOGIN) {
                    if (UserManager.getInstance().isLogin()) {
                        int newGradeLevel = PersonalCenterFragment.this.getActivity().getSharedPreferences("userNewGrade", Context.MODE_PRIVATE).getInt(UserManager.getInstance().getUserName(), 0);
                        PersonalCenterFragment.this.updateLevelView(newGradeLevel);
                        PersonalCenterFragment.this.getUserLevel();
                        PersonalCenterFragment.this.requsetPersonBaseInfo();
                        PersonalCenterFragment.this.isLoaded = true;
                        PersonalCenterFragment.this.getUserBeans();
                        if (AppSettings2.getInstance().isSettingEnabled()) {
                            AppSettings2.getInstance().setSettingState(1);
                        } else {
                            AppSettings2.getInstance().setSettingState(0);
                        }
                    }
                    PersonalCenterFragment.this.updataUserView();
                }
            }
        };
        this.daily_score_layout.setOnClickListener(this);
        this.total_score_layout.setOnClickListener(this);
        this.huidou_layout.setOnClickListener(this);
        this.top_blue.setOnClickListener(this);
        this.topMenuAdapter = new TopMenuAdapter(this.middleMenu);
        this.top_menu_list_view.setAdapter(this.topMenuAdapter);
        this.configMenuAdapter = new ConfigMenuAdapter(this.configListMenu);
        this.config_menu_list_view.setAdapter(this.configMenuAdapter);
        initMiddleMenu();
        initConfigMenu();
        // Passes the vertical scroll offset t to the header fade, so the collapsed header follows
        // the scroll position continuously.
        this.scrollView.setScrollChangedListener(new CustomScrollView.ScrollChangedListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                PersonalCenterFragment.this.updateHeaderByScollYDistance(t);
            }
        });
        // On a successful SDK login, re-requests the level and the profile, which both use the IM
        // account; requsetPersonBaseInfo does nothing while that account is empty.
        this.mSDKLoginListener = new HuiXinLoginManager.SdkLoginListener() {
            @Override
            public void onSDKLogin(boolean b, int i, String s) {
                if (b) {
                    PersonalCenterFragment.this.getUserLevel();
                    PersonalCenterFragment.this.requsetPersonBaseInfo();
                }
            }
        };
        // Each of these four registrations has a matching removal in onDestroy; adding a
        // registration here without its removal there keeps the fragment attached to the manager.
        HuiXinLoginManager.getInstance().addSdkLoginListener(this.mSDKLoginListener);
        LeftMenuConfigManager.getInstace().addLeftDataHaveListener(this);
        FriendsRedManager.getInstance().addOnFriendsRedChangeListener(this);
        ContactRedManager.getInstance().addOnContactRedChangeListener(this);
    }

    /**
     * Copies the top menu from LeftMenuConfigManager into middleMenu in place and hides the list
     * when the source is null or empty. Called from initData, leftDataHave and show, so the list
     * is rebuilt from whatever the manager currently holds.
     */
    private void initMiddleMenu() {
        this.middleMenu.clear();
        if (LeftMenuConfigManager.getInstace().getTopMenu() != null) {
            this.middleMenu.addAll(LeftMenuConfigManager.getInstace().getTopMenu());
            if (this.middleMenu.size() > 0) {
                this.top_menu_list_view.setVisibility(View.VISIBLE);
            } else {
                this.top_menu_list_view.setVisibility(View.GONE);
            }
        } else {
            this.top_menu_list_view.setVisibility(View.GONE);
        }
        if (this.topMenuAdapter != null) {
            this.topMenuAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Same refill-in-place routine as initMiddleMenu, but for the owner-user menu feeding
     * configListMenu and ConfigMenuAdapter.
     */
    private void initConfigMenu() {
        this.configListMenu.clear();
        if (LeftMenuConfigManager.getInstace().getOwnerUserMenu() != null) {
            this.configListMenu.addAll(LeftMenuConfigManager.getInstace().getOwnerUserMenu());
            if (this.configListMenu.size() > 0) {
                this.config_menu_list_view.setVisibility(View.VISIBLE);
            } else {
                this.config_menu_list_view.setVisibility(View.GONE);
            }
        } else {
            this.config_menu_list_view.setVisibility(View.GONE);
        }
        if (this.configMenuAdapter != null) {
            this.configMenuAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Distance the content can scroll: child height minus the scroll view's height without its top
     * and bottom padding, floored at 0. Example: a 1500 px child in an 800 px view with 20 px top
     * and 30 px bottom padding gives 1500 - 750 = 750. Without a scroll view or child, 200 is
     * returned.
     */
    private int getScrollRange() {
        int scrollRange = 200;
        if (this.scrollView != null && this.scrollView.getChildCount() > 0) {
            scrollRange = Math.max(0, this.scrollView.getChildAt(0).getHeight() - ((this.scrollView.getHeight() - this.scrollView.getPaddingBottom()) - this.scrollView.getPaddingTop()));
        }
        return scrollRange;
    }

    /**
     * Fades the collapsed header in over at most 200 px of scroll. The range is capped at 200, and
     * a range of 0 (content fits) also becomes 200. Alpha = scrollY / range: scrollY 0 hides the
     * header, scrollY 50 gives 0.25, and scrollY 300 gives 1.5, which clamps to full opacity. The
     * last branch sets only alpha and leaves visibility as an earlier call set it.
     */
    public void updateHeaderByScollYDistance(int scrollY) {
        int heightRange = getScrollRange();
        if (heightRange > 0) {
            heightRange = Math.min(heightRange, 200);
        } else {
            heightRange = 200;
        }
        float decScale = (float) scrollY;
        decScale = (decScale * 1.0f) / ((float) heightRange);
        if (decScale <= 0.0f) {
            this.hide_header.setVisibility(View.GONE);
        } else if (decScale > 0.0f && decScale <= 1.0f) {
            this.hide_header.setVisibility(View.VISIBLE);
            this.hide_header.setAlpha(decScale);
        } else if (decScale > 1.0f) {
            this.hide_header.setAlpha(1.0f);
        }
    }

    public void updataView() {
        if (isDetached() || getActivity() == null) {
        }
    }

    @Override
    public void onDestroy() {
        HuiXinLoginManager.getInstance().removeSdkLoginListener(this.mSDKLoginListener);
        UserManager.getInstance().removeLoginListener(this.mILoginListener);
        LeftMenuConfigManager.getInstace().removeLeftDataHaveListener(this);
        FriendsRedManager.getInstance().removeOnFriendsRedChangeListener(this);
        ContactRedManager.getInstance().removeOnContactRedChangeListener(this);
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
        PushManager.getInstance().setPaused(true);
    }

    @Override
    public void onResume() {
        // The isLoaded check avoids a second bean request right after the login listener made one:
        // the flag is consumed once and getUserBeans runs on every other resume. The
        // switch-account restore comes before the auto-login check, so a user who backed out of
        // the login screen has the remembered account and MD5 password put back. That check still
        // requires needAutoLogin, which the switch-account click set to false.
        super.onResume();
        UserManager.getInstance().addLoginListener(this.mILoginListener);
        if (this.isLoaded) {
            this.isLoaded = false;
        } else {
            getUserBeans();
        }
        updataUserView();
        PushManager.getInstance().setPaused(false);
        PushManager.getInstance().checkPushState();
        if (this.isSwitchLogin) {
            this.isSwitchLogin = false;
            if (!(UserManager.getInstance().isLogin() || TextUtils.isEmpty(this.tmp_userAccount))) {
                UserManager.getInstance().setUserName(this.tmp_userAccount);
                UserManager.getInstance().setUserMD5Pwd(this.tmp_userPassword);
            }
        }
        // Auto-login needs a connection, a finished login state without a logged-in user (see
        // isJumpLogin), the needAutoLogin switch, and a non-empty stored account and password.
        if (isJumpLogin() && needAutoLogin && !TextUtils.isEmpty(UserManager.getInstance().getUserName()) && !TextUtils.isEmpty(UserManager.getInstance().getUserMD5Pwd())) {
            UserManager.getInstance().login(true);
        }
        if (this.mRootView != null) {
            // The tips popup is posted 500 ms after resume through the root view, so it runs on
            // the UI thread once the layout has been set up.
            this.mRootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    PersonalCenterFragment.this.showTheTipsPop();
                }
            }, 500);
        }
    }

    public boolean isJumpLogin() {
        // True only when the network is connected, no user is logged in and the login status is
        // END_LOGIN; onResume uses it to decide whether to start a login.
        return NetworkManager.getInstance().isConnected() && !UserManager.getInstance().isLogin() && UserManager.getInstance().getLoginStatus() == LoginListener.LoginStatus.END_LOGIN;
    }

    public void requetUserInfo() {
        // The profile request runs only for a logged-in user.
        if (UserManager.getInstance().isLogin()) {
            requsetPersonBaseInfo();
        }
    }

    @Override
    public void onPause() {
        // Closes the avatar popup menu and the tips popup before the base pause, so neither stays
        // open when the screen returns.
        leftMenuClose();
        hideTheTipsPop(false);
        super.onPause();
    }

    public void leftMenuClose() {
        if (this.mPopMenu != null && this.mPopMenu.isShow()) {
            this.mPopMenu.close();
        }
    }

    /**
     * Requests the grade for one account pair (account name plus IM account) and skips the request
     * when the account name is empty. Each call creates a new GroupSetManager, which also replaces
     * the instance getUserBeans reuses. The callback reads only the first result, stores the level
     * in the "userNewGrade" preferences under the account name for the login listener's next quick
     * display, and updates the star icon.
     */
    private void getUserLevel() {
        if (!TextUtils.isEmpty(UserManager.getInstance().getUserName())) {
            Functions.Log(TAG, "getUserLevel() ");
            List<GroupSetManager.GroupAccount> vistorpids = new ArrayList<>();
            GroupSetManager.GroupAccount gm = new GroupSetManager.GroupAccount();
            gm.dzhID = UserManager.getInstance().getUserName();
            gm.tencentID = HuiXinLoginManager.getInstance().getHuiXinAccount();
            vistorpids.add(gm);
            this.groupSetManager = new GroupSetManager(getActivity());
            this.groupSetManager.requestMembersGradeNew(vistorpids, new GroupSetManager.MembersGradeCallBackListener() {
                @Override
                public void handleResult(List<GroupMemberLevelBean> list) {
                    if (list != null && list.size() > 0) {
                        GroupMemberLevelBean bean = list.get(0);
                        int i = 0;
                        // Parse failures keep i at 0. If star itself is not a number, the outer
                        // catch skips the grade fallback, so 0 is stored and the base star icon is
                        // shown. Example: star "3" gives 3 and my_star_3.
                        try {
                            i = Integer.parseInt(bean.star);
                            // Without a star level, fall back to the level derived from the grade
                            if (i == 0) {
                                try {
                                    i = GroupMemberLevelBean.chageGrade(Integer.parseInt(bean.grade));
                                } catch (Exception e) {
                                }
                            }
                        } catch (Exception e) {
                        }
                        // Storing and redrawing are skipped when the fragment has no activity by
                        // the time the reply arrives.
                        if (PersonalCenterFragment.this.getActivity() != null) {
                            PersonalCenterFragment.this.getActivity().getSharedPreferences("userNewGrade", Context.MODE_PRIVATE).edit().putInt(UserManager.getInstance().getUserName(), i).commit();
                            PersonalCenterFragment.this.updateLevelView(i);
                        }
                    }
                }
            });
        }
    }

    private void getUserBeans() {
        // Runs only when logged in and creates the shared GroupSetManager on demand. A reply with
        // an item replaces userBeans. A null reply with earlier data zeroes the figures and
        // empties the three link URLs before redrawing. A null reply with no earlier data changes
        // nothing on screen.
        if (UserManager.getInstance().isLogin()) {
            if (this.groupSetManager == null) {
                this.groupSetManager = new GroupSetManager(getActivity());
            }
            this.groupSetManager.getUserBeans(new GroupSetManager.UserBeansCallBackListener() {
                @Override
                public void handleResult(String result, UserBeansInfo.UserBeanItem item) {
                    if (item != null) {
                        PersonalCenterFragment.this.userBeans = item;
                        PersonalCenterFragment.this.updateUserBeans();
                    } else if (PersonalCenterFragment.this.userBeans != null) {
                        PersonalCenterFragment.this.userBeans.dailyScore = "0";
                        PersonalCenterFragment.this.userBeans.vscore = "0";
                        PersonalCenterFragment.this.userBeans.vrank = "0";
                        PersonalCenterFragment.this.userBeans.beans = "0";
                        PersonalCenterFragment.this.userBeans.takeFlag = 0;
                        PersonalCenterFragment.this.userBeans.scoreUrl = "";
                        PersonalCenterFragment.this.userBeans.rankUrl = "";
                        PersonalCenterFragment.this.userBeans.beanUrl = "";
                        PersonalCenterFragment.this.updateUserBeans();
                    }
                }
            });
        }
    }

    private void updateUserBeans() {
        // The bitwise & of two 0/1 values is non-zero only when both userBeans and daily_score are
        // set, which keeps a reply that arrives before the views exist from writing to them.
        if (((this.userBeans != null ? 1 : 0) & (this.daily_score != null ? 1 : 0)) != 0) {
            this.daily_score.setText(this.userBeans.dailyScore + "");
            this.total_score.setText(this.userBeans.vscore + "");
            this.top_blue.setText("排名: " + this.userBeans.vrank);
            this.huidou.setText(this.userBeans.beans + "");
            // takeFlag 1 shows the red marker next to the rank; any other value hides it.
            if (this.userBeans.takeFlag == 1) {
                this.top_red.setVisibility(View.VISIBLE);
            } else {
                this.top_red.setVisibility(View.GONE);
            }
        }
    }

    private void updateLevelView(int newLevel) {
        // The level goes through getDrawableIDByMyLevel, so unknown values show the base star
        // icon.
        this.star_iv.setImageResource(getDrawableIDByMyLevel(newLevel));
    }

    /**
     * Requires an IM account and does nothing without one. The one-element array lets the
     * anonymous callback hold the profile it receives. The "UserCert" custom field is read as
     * bytes, turned into a String with the platform default charset and parsed by Gson into
     * userCustomInfo. If the profile has no custom-info map, neither the field nor the tag view
     * changes. Errors are ignored, so the previous tags stay on screen.
     */
    private void requsetPersonBaseInfo() {
        if (!TextUtils.isEmpty(HuiXinLoginManager.getInstance().getHuiXinAccount())) {
            final TIMUserProfile[] profiles = new TIMUserProfile[1];
            UserInfo.getInstance().getUserProfile(HuiXinLoginManager.getInstance().getHuiXinAccount(), new UserInfo.UserInfoCallBack() {
                @Override
                public void onError() {
                }

                @Override
                public void onSuccess(List<TIMUserProfile> timUserProfile) {
                    if (timUserProfile.size() > 0) {
                        profiles[0] = timUserProfile.get(0);
                        Map mapCustomInfo = profiles[0].getCustomInfo();
                        if (mapCustomInfo != null) {
                            byte[] certInfoByte = (byte[]) mapCustomInfo.get("UserCert");
                            if (certInfoByte != null) {
                                PersonalCenterFragment.this.userCustomInfo = new Gson().fromJson(new String(certInfoByte), UserProfileCustomCertVo.class);
                            } else {
                                PersonalCenterFragment.this.userCustomInfo = null;
                            }
                            PersonalCenterFragment.this.updateTagView();
                        }
                    }
                }
            });
        }
    }

    /**
     * With no certification data, or a certification count of 0 or less, the "go certify" entry is
     * shown and the tag row hidden; otherwise the reverse. Each of the five tags is then shown
     * with its text when its flag is set and hidden otherwise. When userCustomInfo is null the
     * individual tags are not touched, but their row is hidden.
     */
    private void updateTagView() {
        if (this.userCustomInfo == null || this.userCustomInfo.getCertificationNumber() <= 0) {
            this.status_tag_ll.setVisibility(View.VISIBLE);
            this.identity_tags.setVisibility(View.GONE);
        } else {
            this.status_tag_ll.setVisibility(View.GONE);
            this.identity_tags.setVisibility(View.VISIBLE);
        }
        if (this.userCustomInfo != null) {
            if (this.userCustomInfo.isGsjg()) {
                this.job_status.setVisibility(View.VISIBLE);
                this.job_status_tv.setText(this.userCustomInfo.getGsjg());
            } else {
                this.job_status.setVisibility(View.GONE);
            }
            if (this.userCustomInfo.isZmt()) {
                this.zmt_status.setVisibility(View.VISIBLE);
                this.zmt_status_tv.setText(this.userCustomInfo.getZmt());
            } else {
                this.zmt_status.setVisibility(View.GONE);
            }
            if (this.userCustomInfo.isGrsf()) {
                this.identify_status.setVisibility(View.VISIBLE);
                this.identify_status_tv.setText(this.userCustomInfo.getGrsf());
            } else {
                this.identify_status.setVisibility(View.GONE);
            }
            if (this.userCustomInfo.isHydr()) {
                this.hydr_status.setVisibility(View.VISIBLE);
                this.hydr_status_tv.setText(this.userCustomInfo.getHydr());
            } else {
                this.hydr_status.setVisibility(View.GONE);
            }
            if (this.userCustomInfo.isEdu()) {
                this.school_status.setVisibility(View.VISIBLE);
                this.school_status_tv.setText(this.userCustomInfo.getEdu());
                // This return skips only the last line, which hides the education tag.
                return;
            }
            this.school_status.setVisibility(View.GONE);
        }
    }

    public void clearTuiJianGroups() {
        // Empties the "tgroups" value in the "tuijianGroup" preferences; the switch-account click
        // calls this after the logout and the login-screen start.
        if (getActivity() != null) {
            getActivity().getSharedPreferences("tuijianGroup", Context.MODE_PRIVATE).edit().putString("tgroups", "").commit();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Reports every click to the Sensors Data auto-tracker first, then dispatches on the view
        // id. The views reach here through the listeners set in initData and updataUserView.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
        switch (view.getId()) {
            case R.id.back:
            case R.id.hide_back:
                getActivity().finish();
                return;
            case R.id.user_img_iv_old:
                // Tapping the avatar toggles the photo popup menu open or closed.
                Functions.statisticsUserAction("", 20533);
                if (this.mPopMenu.isShow()) {
                    this.mPopMenu.close();
                    return;
                } else {
                    this.mPopMenu.open();
                    return;
                }
            case R.id.switch_account_ll:
                // Order matters: auto-login is disabled and the account and MD5 password are read
                // before SystemSetingScreen.logout() runs, so onResume can restore them if the
                // user leaves the login screen without logging in.
                needAutoLogin = false;
                Functions.statisticsUserAction("", 21698);
                this.isSwitchLogin = true;
                this.tmp_userAccount = UserManager.getInstance().getUserName();
                this.tmp_userPassword = UserManager.getInstance().getUserMD5Pwd();
                SystemSetingScreen.logout();
                LoginMainScreen.startActivity(getActivity(), true);
                clearTuiJianGroups();
                return;
            case R.id.login_out_ll:
                // Logout goes through a confirmation dialog instead of acting directly; see
                // showDialog.
                showDialog(RE_LOGIN_DIALOG);
                return;
            case R.id.takePhoto:
                // Asks for camera and storage permission. On grant, the photo is uploaded to the
                // current header URL, and the end callback redisplays that URL and broadcasts the
                // change whether or not the upload succeeded. The popup is closed before the
                // permission request starts, and a denial opens the requester's explanation
                // dialog.
                this.permissionUtil = new PermissionRequester(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionRequester.PermissionCallback() {
                    @Override
                    public void onGranted(boolean granted, int requestCode) {
                        Functions.statisticsUserAction("", 1341);
                        final String headerImgUrl = String.format(NetworkConfig.HEADER_IMG_URL, UserManager.getInstance().getHeaderId(PersonalCenterFragment.this.username));
                        PersonalCenterFragment.this.uploadImgManage.takePhoto(headerImgUrl, new UserHeaderManage.UploadListener() {
                            @Override
                            public void uploadEnd(boolean isSuccess) {
                                ImageLoaderManager.getInstance().displayImage(headerImgUrl, PersonalCenterFragment.this.mOldImgView, R.drawable.menu_user_icon, true, null);
                                PersonalCenterFragment.this.sendHeaderImgChangedBroadCast();
                            }
                        });
                    }

                    @Override
                    public void onDenied(List<String> deniedList) {
                        PersonalCenterFragment.this.permissionUtil.buildPermissionDialog(deniedList, true);
                    }

                    @Override
                    public void onRequestCancled() {
                    }
                });
                this.mPopMenu.close();
                this.permissionUtil.requestPermissions();
                return;
            case R.id.gallery:
                // The gallery path needs only storage permission and goes through
                // CommonUtils.checkPermission, which takes the host as a BaseActivity. The popup
                // closes right away, while the upload runs only after the grant.
                CommonUtils.checkPermission((BaseActivity) getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new CommonUtils.OnGrantedListener() {
                    @Override
                    public void onGranted() {
                        Functions.statisticsUserAction("", 1342);
                        final String headerImgUrl = String.format(NetworkConfig.HEADER_IMG_URL, UserManager.getInstance().getHeaderId(PersonalCenterFragment.this.username));
                        PersonalCenterFragment.this.uploadImgManage.takeGallery(headerImgUrl, new UserHeaderManage.UploadListener() {
                            @Override
                            public void uploadEnd(boolean isSuccess) {
                                ImageLoaderManager.getInstance().displayImage(headerImgUrl, PersonalCenterFragment.this.mOldImgView, R.drawable.menu_user_icon, true, null);
                                PersonalCenterFragment.this.sendHeaderImgChangedBroadCast();
                            }
                        });
                    }
                });
                this.mPopMenu.close();
                return;
            case R.id.cancelPhoto:
                this.mPopMenu.close();
                return;
            // The score, rank and bean rows open the URLs from the last bean record. Before the
            // first record arrives nothing happens, and after a failed refresh the URLs are empty
            // strings.
            case R.id.daily_score_layout:
                Functions.statisticsUserAction("", 21744);
                if (this.userBeans != null) {
                    LinkageJumpUtil.gotoPageAdv(this.userBeans.scoreUrl, getActivity(), "", null);
                    return;
                }
                return;
            case R.id.total_score_layout:
                Functions.statisticsUserAction("", 21745);
                if (this.userBeans != null) {
                    LinkageJumpUtil.gotoPageAdv(this.userBeans.rankUrl, getActivity(), "", null);
                    return;
                }
                return;
            case R.id.huidou_layout:
                Functions.statisticsUserAction("", 21746);
                if (this.userBeans != null) {
                    LinkageJumpUtil.gotoPageAdv(this.userBeans.beanUrl, getActivity(), "", null);
                    return;
                }
                return;
            case R.id.top_blue:
                // The rank label opens the same rankUrl as the total-score row.
                if (this.userBeans != null) {
                    LinkageJumpUtil.gotoPageAdv(this.userBeans.rankUrl, getActivity(), "", null);
                    return;
                }
                return;
            case R.id.grade_ll:
                LinkageJumpUtil.gotoPageAdv(NetworkConfig.GRADE_URL, getActivity(), "", null);
                return;
            case R.id.img_lookface:
                if (getActivity() != null) {
                    LinkageJumpUtil.gotoPageAdv("dzh_browser_url&goto=0&screen=196&kind=0", getActivity(), null, null);
                    return;
                }
                return;
            case R.id.ll_identity_tags:
            case R.id.status_tag_ll:
                Functions.statisticsUserAction("", 20967);
                // The certification page URL is CERTIFICATION_URL with the current login token
                // appended directly.
                LinkageJumpUtil.gotoPageAdv(NetworkConfig.CERTIFICATION_URL + UserManager.getInstance().getToken(), getActivity(), "", null);
                return;
            case R.id.my_friends:
                Functions.statisticsUserAction("", 20709);
                // The friend red dot is cleared before navigating, so the badge is gone when the
                // user comes back.
                FriendsRedManager.getInstance().clearCurrentUserFriendRed();
                LinkageJumpUtil.gotoPageAdv(NetworkConfig.MY_FRIENDS_URL, getActivity(), "", null);
                return;
            case R.id.login_off_layout:
                Functions.statisticsUserAction("", 21231);
                LoginMainScreen.startActivity(getActivity(), true);
                return;
            case R.id.my_address:
                getActivity().startActivity(new Intent(getActivity(), IMContactListActivity.class));
                return;
            case R.id.login_in_layout:
            case R.id.rl_my_home:
            case R.id.user_info_nick_account:
                // These three views open the user's own home page, and only when logged in;
                // otherwise the click does nothing.
                if (UserManager.getInstance().isLogin()) {
                    Functions.statisticsUserAction("", 20535);
                    HuixinPersonalHomePageActivity.startActivity(getActivity(), UserManager.getInstance().getUserName());
                    return;
                }
                return;
            default:
                return;
        }
    }

    public void sendHeaderImgChangedBroadCast() {
        // Sends the header-image-changed broadcast after an avatar upload ends; nothing is sent
        // once the fragment has lost its activity.
        if (getActivity() != null) {
            Intent localIntent = new Intent();
            localIntent.setAction("com.android.dazhihui.action.HEADER_IMG_CHANGED");
            getActivity().sendBroadcast(localIntent);
        }
    }

    @Override
    public void changeLookFace(ColorScheme scheme) {
        if (this.mRootView != null) {
            ColorScheme currentTheme = AppSettings2.getInstance().getLookFace();
            if (currentTheme == ColorScheme.WHITE) {
                this.hide_header.setBackgroundResource(R.drawable.bg_blue_gradient);
                this.hide_title.setTextColor(getResources().getColor(R.color.black));
                this.hide_back.setImageResource(R.drawable.back_arrow);
                this.img_lookface.setImageResource(R.drawable.icon_lookface_white);
                this.ll_scroll_child.setBackgroundColor(Color.parseColor("#F7F9FD"));
                this.menu_top_id.setBackgroundResource(R.drawable.left_menu_header_bg_white);
                this.back.setImageResource(R.drawable.icon_back_white);
                this.title.setTextColor(getResources().getColor(R.color.gray33));
                this.mOldUserNameTextView.setTextColor(getResources().getColor(R.color.gray33));
                this.mOlduserId.setTextColor(getResources().getColor(R.color.gray99));
                this.go_to_certification_tv.setTextColor(getResources().getColor(R.color.white));
                this.status_tag_ll.setBackgroundResource(R.drawable.personal_certification_bg_white);
                this.job_status_ll.setBackgroundResource(R.drawable.personal_certification_bg_white);
                this.zmt_status_ll.setBackgroundResource(R.drawable.personal_certification_bg_white);
                this.identify_status_ll.setBackgroundResource(R.drawable.personal_certification_bg_white);
                this.hydr_status_ll.setBackgroundResource(R.drawable.personal_certification_bg_white);
                this.school_status_ll.setBackgroundResource(R.drawable.personal_certification_bg_white);
                this.mMyHome.setBackgroundResource(R.drawable.my_home_btn_bg_white);
                this.my_home_tv.setTextColor(getResources().getColor(R.color.gray33));
                this.daily_score.setTextColor(getResources().getColor(R.color.color_video_list_tab));
                this.daily_score_tv.setTextColor(getResources().getColor(R.color.gray99));
                this.total_score.setTextColor(getResources().getColor(R.color.color_video_list_tab));
                this.total_score_tv.setTextColor(getResources().getColor(R.color.gray99));
                this.huidou.setTextColor(getResources().getColor(R.color.color_video_list_tab));
                this.huidou_tv.setTextColor(getResources().getColor(R.color.gray99));
                this.switch_account_ll.setBackgroundColor(getResources().getColor(R.color.white));
                this.switch_account_tv.setTextColor(getResources().getColor(R.color.gray33));
                this.login_out_ll.setBackgroundColor(getResources().getColor(R.color.white));
                this.login_tv.setTextColor(getResources().getColor(R.color.gray33));
            } else if (currentTheme == ColorScheme.BLACK) {
                this.hide_header.setBackgroundResource(R.color.theme_black_header_bg);
                this.hide_title.setTextColor(getResources().getColor(R.color.white));
                this.hide_back.setImageResource(R.drawable.back_arrow_black);
                this.img_lookface.setImageResource(R.drawable.icon_lookface_black);
                this.ll_scroll_child.setBackgroundColor(getResources().getColor(R.color.black_style_black3));
                this.menu_top_id.setBackgroundResource(R.drawable.left_menu_header_bg_black);
                this.back.setImageResource(R.drawable.icon_back_black);
                this.mOldUserNameTextView.setTextColor(getResources().getColor(R.color.personal_center_text_color_black));
                this.mOlduserId.setTextColor(Color.parseColor("#697689"));
                this.title.setTextColor(getResources().getColor(R.color.personal_center_text_color_black));
                this.go_to_certification_tv.setTextColor(getResources().getColor(R.color.personal_center_text_color_black));
                this.status_tag_ll.setBackgroundResource(R.drawable.personal_certification_bg_black);
                this.job_status_ll.setBackgroundResource(R.drawable.personal_certification_bg_black);
                this.zmt_status_ll.setBackgroundResource(R.drawable.personal_certification_bg_black);
                this.identify_status_ll.setBackgroundResource(R.drawable.personal_certification_bg_black);
                this.hydr_status_ll.setBackgroundResource(R.drawable.personal_certification_bg_black);
                this.school_status_ll.setBackgroundResource(R.drawable.personal_certification_bg_black);
                this.mMyHome.setBackgroundResource(R.drawable.my_home_btn_bg_black);
                this.my_home_tv.setTextColor(getResources().getColor(R.color.personal_center_text_color_black));
                this.daily_score.setTextColor(getResources().getColor(R.color.black_style_blue));
                this.daily_score_tv.setTextColor(Color.parseColor("#697689"));
                this.total_score.setTextColor(getResources().getColor(R.color.black_style_blue));
                this.total_score_tv.setTextColor(Color.parseColor("#697689"));
                this.huidou.setTextColor(getResources().getColor(R.color.black_style_blue));
                this.huidou_tv.setTextColor(Color.parseColor("#697689"));
                this.switch_account_ll.setBackgroundColor(getResources().getColor(R.color.personal_center_bg_color_black));
                this.switch_account_tv.setTextColor(getResources().getColor(R.color.black_style_text_gray1));
                this.login_out_ll.setBackgroundColor(getResources().getColor(R.color.personal_center_bg_color_black));
                this.login_tv.setTextColor(getResources().getColor(R.color.personal_center_text_color_black));
            }
            this.topMenuAdapter.changeLookFace(currentTheme);
            this.configMenuAdapter.changeLookFace(currentTheme);
        }
    }

    @Override
    public void handleResponse(Request2 requst, Response2 rsp) {
        if (rsp instanceof ResponsePacket) {
        }
    }

    @Override
    public void show() {
        super.show();
        if (this.mRootView == null) {
            return;
        }
        updataUserView();
        if (this.middleMenu.size() <= 0 || this.configListMenu.size() <= 0) {
            initMiddleMenu();
            initConfigMenu();
            if (this.configListMenu.size() <= 0) {
                LeftMenuConfigManager.getInstace().loadLeftMenuConfig(true);
            }
        }
    }

    @Override
    public void beforeHidden() {
        super.beforeHidden();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request codes 13, 14 and 15 are forwarded to the avatar manager, and only after it
        // exists; the base class still sees every result.
        if ((requestCode == 13 || requestCode == 14 || requestCode == 15) && this.uploadImgManage != null) {
            this.uploadImgManage.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Opens the user centre once, when the token request hands over a valid token.
     */
    public static void startUserCenter(final Context context) {
        TokenManager.getInstance().requestToken(new TokenManager.TokenListener() {
            @Override
            public void tokenChanged(String token) {
                LinkageJumpUtil.gotoPageAdv(NetworkConfig.USER_CENTER_URL, context, "", null);
            }
        });
    }

    @Override
    public void leftDataHave() {
        Functions.Log(TAG, "leftDataHave()");
        initMiddleMenu();
        initConfigMenu();
    }

    @Override
    public void onContactRedChange() {
        if (this.configMenuAdapter != null) {
            this.configMenuAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows the unread count with a cap: 5 shows "5", 150 shows "99+", and 0 or a negative value
     * hides the badge.
     */
    public void setContactRedNum(long unreadNum) {
        if (unreadNum > 0) {
            if (unreadNum > 99) {
                this.my_address_red.setText("99+");
            } else {
                this.my_address_red.setText("" + unreadNum);
            }
            this.my_address_red.setVisibility(View.VISIBLE);
            return;
        }
        this.my_address_red.setVisibility(View.GONE);
    }

    @Override
    public void onFriendsRedChange() {
        String imgUrl = FriendsRedManager.getInstance().getCurrentUserFriendRedUrl();
        if (TextUtils.isEmpty(imgUrl)) {
            this.my_friends_rl.setVisibility(View.GONE);
            return;
        }
        this.my_friends_rl.setVisibility(View.VISIBLE);
        ImageLoaderManager.getInstance().displayImage(imgUrl, this.my_friends_iv, 0, true, null);
    }

    /**
     * Returns the attached child when pos is on screen, otherwise a new, unattached view from the
     * adapter. Example: with first visible position 3 and 4 children, positions 3 to 6 are live
     * and pos 5 maps to child index 2, while pos 8 is built fresh.
     */
    private View getViewByPosition(int pos, ListView listView) {
        int firstListItemPosition = listView.getFirstVisiblePosition();
        int lastListItemPosition = (listView.getChildCount() + firstListItemPosition) - 1;
        if (pos < firstListItemPosition || pos > lastListItemPosition) {
            return listView.getAdapter().getView(pos, null, listView);
        }
        return listView.getChildAt(pos - firstListItemPosition);
    }

    public void hideTheTipsPop(boolean animated) {
    }

    public void showTheTipsPop() {
    }

    /**
     * Creates the tips popup with a fully transparent background (colour int 0), not focusable,
     * and not dismissed by touches outside it.
     */
    private void initPopupWindow() {
        this.mTipsPopupWindow = new PopupWindow();
        this.mTipsPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        this.mTipsPopupWindow.setFocusable(false);
        this.mTipsPopupWindow.setOutsideTouchable(false);
    }

    /**
     * Builds a dialog only for RE_LOGIN_DIALOG: the positive button records the action and logs
     * out, and the negative button's listener does nothing.
     */
    public void showDialog(int id) {
        if (id == RE_LOGIN_DIALOG) {
            String msg = getString(R.string.exitConfirm);
            BaseDialog.newBuilder().setTitle(getString(R.string.tips)).setContent(msg).setPositiveButton(getString(R.string.confirm), new BaseDialog.ActionListener() {
                @Override
                public void onListener() {
                    Functions.statisticsUserAction("", 20596);
                    SystemSetingScreen.logout();
                }
            }).setNegativeButton(getString(R.string.cancel), new BaseDialog.ActionListener() {
                @Override
                public void onListener() {
                }
            }).create().show(getActivity());
        }
    }

    /**
     * Maps a level to a star drawable: 1001 to 1005 give my_star_0_1 to my_star_0_5, 1 to 4 give
     * their own icons, 5 to 9 give my_star_5, 10 to 19 my_star_10, 20 to 29 my_star_20, and 30 to
     * 999 my_star_30. Everything else, including 0, negative values, 1000 and 1006 or more, falls
     * back to my_star_0_0. Example: 25 gives my_star_20.
     */
    public static int getDrawableIDByMyLevel(int level) {
        int drawableID = R.drawable.my_star_0_0;
        if (level != 0) {
            if (level == 1001) {
                drawableID = R.drawable.my_star_0_1;
            } else if (level == 1002) {
                drawableID = R.drawable.my_star_0_2;
            } else if (level == 1003) {
                drawableID = R.drawable.my_star_0_3;
            } else if (level == 1004) {
                drawableID = R.drawable.my_star_0_4;
            } else if (level == 1005) {
                drawableID = R.drawable.my_star_0_5;
            } else if (level == 1) {
                drawableID = R.drawable.my_star_1;
            } else if (level == 2) {
                drawableID = R.drawable.my_star_2;
            } else if (level == 3) {
                drawableID = R.drawable.my_star_3;
            } else if (level == 4) {
                drawableID = R.drawable.my_star_4;
            } else if (level >= 5 && level < 10) {
                drawableID = R.drawable.my_star_5;
            } else if (level >= 10 && level < 20) {
                drawableID = R.drawable.my_star_10;
            } else if (level >= 20 && level < 30) {
                drawableID = R.drawable.my_star_20;
            } else if (level >= 30 && level < 1000) {
                drawableID = R.drawable.my_star_30;
            }
        }
        return drawableID;
    }

    /**
     * Grid adapter for the sub-items of one owner-menu group. ConfigMenuAdapter creates a new one
     * each time it binds a row and stores the latest in the fragment's configServiceAdapter field.
     * It holds the list it is given, without a copy, and getItem and getItemId return fixed
     * placeholders.
     */
    class ConfigServiceAdapter extends BaseAdapter {
        private List<LeftMenuConfigVo.LeftMenuItem> menuList;

        public ConfigServiceAdapter(List<LeftMenuConfigVo.LeftMenuItem> arrlist) {
            this.menuList = arrlist;
        }

        @Override
        public int getCount() {
            return this.menuList != null ? this.menuList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view;
            ConfigServiceHolder holder;
            // Standard view-holder reuse: a new row inflates its layout and stores the holder as
            // the tag, and a recycled row gets its holder back from the tag.
            if (convertView == null) {
                holder = new ConfigServiceHolder();
                view = LayoutInflater.from(PersonalCenterFragment.this.getActivity()).inflate(R.layout.personal_center_config_service_item, null);
                holder.imageView = (ImageView) view.findViewById(R.id.image);
                holder.nameView = (TextView) view.findViewById(R.id.name);
                holder.badgeView = (TextView) view.findViewById(R.id.contact_red);
                view.setTag(holder);
            } else {
                holder = (ConfigServiceHolder) convertView.getTag();
                view = convertView;
            }
            // The WHITE theme uses imagepath. Other themes prefer imagepathBlack and fall back to
            // imagepath when it is empty. Both use the default menu icon as the placeholder.
            if (AppSettings2.getInstance().getLookFace() == ColorScheme.WHITE) {
                holder.nameView.setTextColor(PersonalCenterFragment.this.getResources().getColor(R.color.gray55));
                DzhLruCache.getInstance(PersonalCenterFragment.this.getActivity()).displayResourceImage(this.menuList.get(position).imagepath, holder.imageView, R.drawable.personal_center_menu_icon_default);
            } else {
                holder.nameView.setTextColor(PersonalCenterFragment.this.getResources().getColor(R.color.black_style_text_gray1));
                if (!TextUtils.isEmpty(this.menuList.get(position).imagepathBlack)) {
                    DzhLruCache.getInstance(PersonalCenterFragment.this.getActivity()).displayResourceImage(this.menuList.get(position).imagepathBlack, holder.imageView, R.drawable.personal_center_menu_icon_default);
                } else {
                    DzhLruCache.getInstance(PersonalCenterFragment.this.getActivity()).displayResourceImage(this.menuList.get(position).imagepath, holder.imageView, R.drawable.personal_center_menu_icon_default);
                }
            }
            holder.nameView.setText(this.menuList.get(position).menuname);
            // Only the item whose callurl equals this exact string shows the unread contact count,
            // capped at "99+". Other items hide the badge with INVISIBLE, which keeps its space so
            // the grid cells stay aligned. callurl must not be null for equals to be called on it.
            if (this.menuList.get(position).callurl.equals("dzh_browser_url&goto=0&screen=280")) {
                long unreadNum = ContactRedManager.getInstance().getAllUnreadNum();
                if (unreadNum > 0) {
                    if (unreadNum > 99) {
                        holder.badgeView.setText("99+");
                    } else {
                        holder.badgeView.setText("" + unreadNum);
                    }
                    holder.badgeView.setVisibility(View.VISIBLE);
                } else {
                    holder.badgeView.setVisibility(View.INVISIBLE);
                }
            } else {
                holder.badgeView.setVisibility(View.INVISIBLE);
            }
            // The listener is set again on every bind, so a recycled cell opens the URL of the
            // item it now shows; countid is passed to the jump helper as a string.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    LinkageJumpUtil.gotoPageAdv(ConfigServiceAdapter.this.menuList.get(position).callurl, PersonalCenterFragment.this.getActivity(), String.valueOf(ConfigServiceAdapter.this.menuList.get(position).countid), null);
                }
            });
            return view;
        }

        public void changeLookFace(ColorScheme scheme) {
            // No per-theme state is kept; rebinding makes getView read the current theme again.
            notifyDataSetChanged();
        }

        class ConfigServiceHolder {
            private TextView badgeView;
            private ImageView imageView;
            private TextView nameView;

            ConfigServiceHolder() {
            }
        }
    }

    /**
     * Outer list adapter for the owner menu: one row per group, with the group name as a label
     * above a grid of the group's sub-items. It holds the same list object as configListMenu, so
     * the fragment's in-place refills show up after a notify.
     */
    class ConfigMenuAdapter extends BaseAdapter {
        List<LeftMenuConfigVo.LeftMenuMultiItem> configMenuList;

        public ConfigMenuAdapter(List<LeftMenuConfigVo.LeftMenuMultiItem> configMenuList) {
            this.configMenuList = configMenuList;
        }

        @Override
        public int getCount() {
            return this.configMenuList != null ? this.configMenuList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view;
            ConfigMenuHolder holder;
            if (convertView == null) {
                holder = new ConfigMenuHolder();
                view = LayoutInflater.from(PersonalCenterFragment.this.getActivity()).inflate(R.layout.personal_center_config_menu_list_item, null);
                holder.label = (TextView) view.findViewById(R.id.menu_label);
                holder.gridView = (NoScrollGridView) view.findViewById(R.id.menu_grid_view);
                view.setTag(holder);
            } else {
                holder = (ConfigMenuHolder) convertView.getTag();
                view = convertView;
            }
            // Row background and label colour are chosen per bind from the current theme, which is
            // what lets changeLookFace restyle rows by notifying alone.
            if (AppSettings2.getInstance().getLookFace() == ColorScheme.WHITE) {
                view.setBackgroundColor(PersonalCenterFragment.this.getResources().getColor(R.color.white));
                holder.label.setTextColor(PersonalCenterFragment.this.getResources().getColor(R.color.gray33));
            } else {
                view.setBackgroundColor(PersonalCenterFragment.this.getResources().getColor(R.color.personal_center_bg_color_black));
                holder.label.setTextColor(PersonalCenterFragment.this.getResources().getColor(R.color.personal_center_text_color_black));
            }
            LeftMenuConfigVo.LeftMenuMultiItem item = this.configMenuList.get(position);
            holder.label.setText(item.fname);
            // A new grid adapter is built for each bind, so the sub-item cells are recreated from
            // item.subnames every time the row is rebound.
            PersonalCenterFragment.this.configServiceAdapter = new ConfigServiceAdapter(item.subnames);
            holder.gridView.setAdapter(PersonalCenterFragment.this.configServiceAdapter);
            return view;
        }

        public void changeLookFace(ColorScheme scheme) {
            notifyDataSetChanged();
        }

        class ConfigMenuHolder {
            private NoScrollGridView gridView;
            private TextView label;

            ConfigMenuHolder() {
            }
        }
    }

    /**
     * Same row layout and binding as ConfigMenuAdapter, but over middleMenu, and the nested grid
     * uses TopServiceAdapter.
     */
    class TopMenuAdapter extends BaseAdapter {
        List<LeftMenuConfigVo.LeftMenuMultiItem> configMenuList;

        public TopMenuAdapter(List<LeftMenuConfigVo.LeftMenuMultiItem> configMenuList) {
            this.configMenuList = configMenuList;
        }

        @Override
        public int getCount() {
            return this.configMenuList != null ? this.configMenuList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view;
            TopMenuHolder holder;
            if (convertView == null) {
                holder = new TopMenuHolder();
                view = LayoutInflater.from(PersonalCenterFragment.this.getActivity()).inflate(R.layout.personal_center_config_menu_list_item, null);
                holder.label = (TextView) view.findViewById(R.id.menu_label);
                holder.gridView = (NoScrollGridView) view.findViewById(R.id.menu_grid_view);
                view.setTag(holder);
            } else {
                holder = (TopMenuHolder) convertView.getTag();
                view = convertView;
            }
            if (AppSettings2.getInstance().getLookFace() == ColorScheme.WHITE) {
                view.setBackgroundColor(PersonalCenterFragment.this.getResources().getColor(R.color.white));
                holder.label.setTextColor(PersonalCenterFragment.this.getResources().getColor(R.color.gray33));
            } else {
                view.setBackgroundColor(PersonalCenterFragment.this.getResources().getColor(R.color.personal_center_bg_color_black));
                holder.label.setTextColor(PersonalCenterFragment.this.getResources().getColor(R.color.personal_center_text_color_black));
            }
            LeftMenuConfigVo.LeftMenuMultiItem item = this.configMenuList.get(position);
            holder.label.setText(item.fname);
            // Each bind replaces the fragment's topServiceAdapter field with a new grid adapter
            // for this row's sub-items.
            PersonalCenterFragment.this.topServiceAdapter = new TopServiceAdapter(item.subnames);
            holder.gridView.setAdapter(PersonalCenterFragment.this.topServiceAdapter);
            return view;
        }

        public void changeLookFace(ColorScheme scheme) {
            notifyDataSetChanged();
        }

        class TopMenuHolder {
            private NoScrollGridView gridView;
            private TextView label;

            TopMenuHolder() {
            }
        }
    }

    /**
     * Same binding rules as ConfigServiceAdapter (theme icons, contact badge, click jump), but its
     * cells inflate the personal_center_special_service_item layout.
     */
    class TopServiceAdapter extends BaseAdapter {
        private List<LeftMenuConfigVo.LeftMenuItem> menuList;

        public TopServiceAdapter(List<LeftMenuConfigVo.LeftMenuItem> arrlist) {
            this.menuList = arrlist;
        }

        @Override
        public int getCount() {
            return this.menuList != null ? this.menuList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view;
            TopServiceHolder holder;
            if (convertView == null) {
                holder = new TopServiceHolder();
                view = LayoutInflater.from(PersonalCenterFragment.this.getActivity()).inflate(R.layout.personal_center_special_service_item, null);
                holder.imageView = (ImageView) view.findViewById(R.id.image);
                holder.nameView = (TextView) view.findViewById(R.id.name);
                holder.badgeView = (TextView) view.findViewById(R.id.contact_red);
                view.setTag(holder);
            } else {
                holder = (TopServiceHolder) convertView.getTag();
                view = convertView;
            }
            if (AppSettings2.getInstance().getLookFace() == ColorScheme.WHITE) {
                holder.nameView.setTextColor(PersonalCenterFragment.this.getResources().getColor(R.color.gray55));
                DzhLruCache.getInstance(PersonalCenterFragment.this.getActivity()).displayResourceImage(this.menuList.get(position).imagepath, holder.imageView, R.drawable.personal_center_menu_icon_default);
            } else {
                holder.nameView.setTextColor(PersonalCenterFragment.this.getResources().getColor(R.color.black_style_text_gray1));
                if (!TextUtils.isEmpty(this.menuList.get(position).imagepathBlack)) {
                    DzhLruCache.getInstance(PersonalCenterFragment.this.getActivity()).displayResourceImage(this.menuList.get(position).imagepathBlack, holder.imageView, R.drawable.personal_center_menu_icon_default);
                } else {
                    DzhLruCache.getInstance(PersonalCenterFragment.this.getActivity()).displayResourceImage(this.menuList.get(position).imagepath, holder.imageView, R.drawable.personal_center_menu_icon_default);
                }
            }
            holder.nameView.setText(this.menuList.get(position).menuname);
            // The badge rule matches ConfigServiceAdapter: only this exact callurl shows the
            // unread count, capped at "99+", and every other cell hides the badge as INVISIBLE.
            if (this.menuList.get(position).callurl.equals("dzh_browser_url&goto=0&screen=280")) {
                long unreadNum = ContactRedManager.getInstance().getAllUnreadNum();
                if (unreadNum > 0) {
                    if (unreadNum > 99) {
                        holder.badgeView.setText("99+");
                    } else {
                        holder.badgeView.setText("" + unreadNum);
                    }
                    holder.badgeView.setVisibility(View.VISIBLE);
                } else {
                    holder.badgeView.setVisibility(View.INVISIBLE);
                }
            } else {
                holder.badgeView.setVisibility(View.INVISIBLE);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    // Reads the item by the position captured at bind time; since the listener is
                    // replaced on each bind, a recycled cell uses its current item.
                    LinkageJumpUtil.gotoPageAdv(TopServiceAdapter.this.menuList.get(position).callurl, PersonalCenterFragment.this.getActivity(), String.valueOf(TopServiceAdapter.this.menuList.get(position).countid), null);
                }
            });
            return view;
        }

        public void changeLookFace(ColorScheme scheme) {
            notifyDataSetChanged();
        }

        class TopServiceHolder {
            private TextView badgeView;
            private ImageView imageView;
            private TextView nameView;

            TopServiceHolder() {
            }
        }
    }
}

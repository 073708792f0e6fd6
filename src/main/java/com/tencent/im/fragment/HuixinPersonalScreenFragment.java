/*
 * Shows a user's personal page: a pull-to-refresh header of profile data loaded through
 * PersonalInfoPresenter, a row of tabs whose fragments this class builds on demand as the
 * HuixinPageLayout.TabBuilder, and action buttons whose visibility depends on whether the page
 * belongs to the logged-in user. Creation arguments are read into the PersonalInfo object `info`,
 * and updateMenuList derives the tab list `info.list` from it. Every TabBuilder callback indexes
 * into that list, so the list must be rebuilt before scrollLayout.myNotifyDataSetChanged is
 * called. onCreateView must run parseArgs, then initView, then updateUI, because view setup reads
 * the parsed account and creates the presenter that updateUI uses. Tab configuration arrives later
 * through channelsDataHave, and public-account pages (menutype 107) also get a popup menu for
 * pinning, sharing, reporting and settings.
 */
package com.tencent.im.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.HttpRequest2;
import com.android.dazhihui.network.packet.RawResponse;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.ui.huixinhome.screen.HomeEditMenuActivity;
import com.android.dazhihui.ui.huixinhome.view.drag.EditMenuManager;
import com.android.dazhihui.ui.model.stock.HomePageChannelsConfigManager;
import com.android.dazhihui.ui.model.stock.LeftMenuConfigManager;
import com.android.dazhihui.ui.model.stock.market.HomePageChannelsConfigVo;
import com.android.dazhihui.ui.model.stock.market.LeftMenuConfigVo;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.BrowserActivity;
import com.android.dazhihui.ui.screen.BrowserFragment;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.EmptyFragment;
import com.android.dazhihui.ui.screen.stock.BBSMyTalkFragment;
import com.android.dazhihui.ui.screen.stock.PersonalCenterFragment;
import com.android.dazhihui.ui.screen.stock.market.MarketListScreenFragment;
import com.android.dazhihui.ui.widget.BBSRealNameDialog;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.DrawerController;
import com.android.dazhihui.ui.widget.HuixinPageLayout;
import com.android.dazhihui.ui.widget.PopupMenu;
import com.android.dazhihui.ui.widget.PublishUnitePopWindow;
import com.android.dazhihui.ui.widget.RefreshHuixinPageLayout;
import com.android.dazhihui.util.CommonUtils;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.GroupSetManager;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.android.dazhihui.util.StringUtils;
import com.android.dazhihui.HuiXinLoginManager;
import com.torvora.app.ocr.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.Util.ModifyGroupSet;
import com.tencent.im.activity.FriendSetActivity;
import com.tencent.im.activity.IMP2PMessageActivity;
import com.tencent.im.activity.IMShareSelectFriendActivity;
import com.tencent.im.activity.ImageshowerActivity;
import com.tencent.im.activity.PublicAccountSettingScreen;
import com.tencent.im.activity.personalhome.CheckUserAccountUtil;
import com.tencent.im.activity.personalhome.FriendRequestUtil;
import com.tencent.im.activity.personalhome.GroupFragment;
import com.tencent.im.activity.personalhome.HuixinPersonalScreen;
import com.tencent.im.activity.personalhome.IPersonalInfoView;
import com.tencent.im.activity.personalhome.MockTradingFragment;
import com.tencent.im.activity.personalhome.PersonalInfoPresenter;
import com.tencent.im.attachment.LivePresentPushAttachment;
import com.tencent.im.bean.PublicAccountConfigMenuBean;
import com.tencent.im.helper.SessionHelper;
import com.tencent.im.live.LiveEnterManager;
import com.tencent.im.live.LiveManager;
import com.tencent.im.live.widget.GiftPlayView;
import com.tencent.im.live.widget.PopupWindowGiftView;
import com.tencent.im.util.ScreenUtil;
import com.tencent.qcloud.timchat.model.UserInfo;
import com.tencent.qcloud.xiaoshipin.mainui.list.TCUserVideoListFragment;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @functional Fragment to show a user's personal page with the user info and tabs such as news and articles.
 */

public class HuixinPersonalScreenFragment extends BaseFragment implements HomePageChannelsConfigManager.ChannelsDataHaveListener, HuixinPageLayout.TabBuilder {
    /**
     * Pull-to-refresh wrapper; scrollLayout below is its refreshable view, which holds the profile
     * header and the tab pages.
     */
    RefreshHuixinPageLayout refreshScrollLayout;
    HuixinPageLayout scrollLayout;
    private TextView divide;
    /**
     * Holds the page state parsed from the arguments and the tab list. The same object is given to
     * PersonalInfoPresenter, and the click handlers read fields such as attentionType, imgUrl,
     * roomid, nickname and dzhAccount from it.
     */
    private HuixinPersonalScreen.PersonalInfo info = new HuixinPersonalScreen.PersonalInfo();
    private DrawerController drawerLayout;
    /**
     * Used only by changeAttent to send follow and unfollow requests.
     */
    private FriendRequestUtil friendRequestUtil = new FriendRequestUtil();
    private PersonalInfoPresenter personalInfoPresenter;
    private PopupMenu mPopupMenu;
    private ListView mMenuListView;
    private MyMenuAdapter myMenuAdapter;
    private View cancel_tv;
    private ImageView mIvSetting;
    private ImageView mIvBack;
    private TextView mTvEditInfo;
    private TextView mTvPerson;
    /**
     * Created in parseArgs only when menutype is 107; the pin action in MyMenuAdapter relies on
     * it. That action is reachable only through the settings button, which opens this menu only
     * for menutype 107.
     */
    private GroupSetManager groupSetManager;

    private View header;
    /**
     * Last header opacity fraction computed while scrolling; it can exceed 1. changeLookFace
     * reapplies it after resetting the header background.
     */
    private float alpha;
    View backgroundView;

    private View mRootView;
    private View giftView;
    private GiftPlayView giftPlayView;
    /**
     * Order matters: openPublicAccountSetting renames list item 0, so the pin label must stay
     * first. onClickDistribution matches these labels by their text.
     */
    private String[] SET_MORE_STRING = {"置顶智慧号",  "推荐给好友", "投诉", "设置"};

    /**
     * A reason's position in this array becomes the report type passed to handleReport as position
     * plus one, e.g. the third entry gives type 3.
     */
    private String[] SET_REPORT = {"涉黄", "政治敏感话题", "广告或恶意骚扰", "其他"};
    /**
     * Null until the live configuration returns a "reportUrl"; after that it is cached and reused
     * for every report.
     */
    private String report_url = null;

    /**
     * Stores every value under the key parseArgs reads. menutype is kept as a String and only
     * parsed into an int in parseArgs.
     */
    public static HuixinPersonalScreenFragment newInstance(@NonNull String accid, int source, @Nullable String sourceGroupId, @Nullable String menutype,
                                                           boolean isMyRobot, @CheckUserAccountUtil.AccountTypeValue int accountType, @HuixinPersonalScreen.TabIdValue int destTabId,
                                                           String nickname, String sex, @CheckUserAccountUtil.NewsTypeValue int newsType) {
        HuixinPersonalScreenFragment fragment = new HuixinPersonalScreenFragment();

        Bundle extra = new Bundle();
        extra.putString("accid", accid);
        extra.putInt("source", source);
        extra.putString("source_groupId", sourceGroupId);
        extra.putString("menutype", menutype);
        extra.putBoolean("isMyRobot", isMyRobot);
        extra.putInt("accountType", accountType);
        extra.putInt("destTabId", destTabId);
        extra.putString("nickname", nickname);
        extra.putString("sex", sex);
        extra.putInt("newstype", newsType);
        fragment.setArguments(extra);

        return fragment;
    }


    /**
     * @param accid     当前页面虾米号
     * @param destTabId 　　跳转页面id
     * @return
     */
    public static HuixinPersonalScreenFragment newInstance(@NonNull String accid, int destTabId) {
        HuixinPersonalScreenFragment fragment = new HuixinPersonalScreenFragment();

        Bundle extra = new Bundle();
        extra.putString("accid", accid);
        extra.putInt("destTabId", destTabId);
        fragment.setArguments(extra);

        return fragment;
    }

    public HuixinPersonalScreenFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters: parseArgs fills info, initView reads info.accid and info.menutype and
        // creates personalInfoPresenter, and updateUI then calls that presenter.
        mRootView = inflater.inflate(com.android.dazhihui.R.layout.screen_huixin_person, container, false);
        parseArgs();
        initView();
        updateUI();
        return mRootView;
    }

    @Override
    public void onDestroyView() {
        // Clears the shared listener only if it still points at this fragment, so a fragment that
        // registered later keeps its registration.
        if (HomePageChannelsConfigManager.getInstace().getmChannelsDataHaveListener() == HuixinPersonalScreenFragment.this) {
            HomePageChannelsConfigManager.getInstace().setmChannelsDataHaveListener(null);
        }
        // Drops the edit-menu callback installed by channelsDataHave so EditMenuManager no longer
        // calls into a fragment without a view.
        if (editMenuChangeListener != null) {
            EditMenuManager.getInstance().setOnEditMenuChangeListener(null);
            editMenuChangeListener = null;
        }
        super.onDestroyView();
    }

    /**
     * Missing keys fall back to the getInt and getBoolean defaults: source 0, accountType 0,
     * newsType 0 and destTabId -1. When there are no arguments at all, none of the fields are
     * touched.
     */
    private void parseArgs() {
        if (getArguments() != null) {
            info.accid = getArguments().getString("accid");
            info.source = getArguments().getInt("source", 0);
            info.srcGroupId = getArguments().getString("source_groupId");
            String menutype_string = getArguments().getString("menutype");
            info.accountType = getArguments().getInt("accountType", 0);
            info.destTabId = getArguments().getInt("destTabId", -1);

            info.nickname = getArguments().getString("nickname");
            info.newsType = getArguments().getInt("newstype", 0);
            info.sex=getArguments().getString("sex");

            // A menutype that does not parse as an integer is only logged, leaving info.menutype
            // at the value it already had.
            if (!TextUtils.isEmpty(menutype_string)) {
                try {
                    info.menutype = Integer.parseInt(menutype_string);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            // Normalises a null accid to "" so that the many info.accid.equals calls later never
            // dereference null.
            if (TextUtils.isEmpty(info.accid)) {
                info.accid = "";
            }
            info.isMyRobot = getArguments().getBoolean("isMyRobot", false);
        }

        // Runs whether or not arguments exist, so info.list is always a fresh list before initView
        // wires the tabs.
        updateMenuList();

        // A public-account page gets its own GroupSetManager for the pin action, and the account
        // is recorded with "1" in UserInfo.USofficialMap.
        if (info.menutype == 107) {
            groupSetManager = new GroupSetManager(this.getActivity(), info.accid);
            UserInfo.USofficialMap.put(info.accid, "1");
        }
    }

    /**
     * Reloads the page for another account. The view must already exist, because
     * personalInfoPresenter and scrollLayout come from initView. The tab list is rebuilt only when
     * the account changes, but the profile and channel configuration are requested again every
     * time. Any exception is only logged.
     */
    public void updateAccid(@NonNull String accid) {
        try {
            if (!accid.equals(info.accid)) {
                info.accid = accid;
                updateMenuList();
            }
            personalInfoPresenter.init();
            personalInfoPresenter.resume();
            scrollLayout.myNotifyDataSetChanged();

            HomePageChannelsConfigManager.getInstace().setmChannelsDataHaveListener(HuixinPersonalScreenFragment.this);
            HomePageChannelsConfigManager.getInstace().getChannels(info.accid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Snapshot taken from HomePageChannelsConfigManager on each updateMenuList call.
     * isShowEditMenu reads it, so both see the same configuration.
     */
    @Nullable
    private HomePageChannelsConfigVo homePageChannelsConfigVo;

    /**
     * Replaces info.list with a new list instead of editing the old one. Tab callbacks therefore
     * see the new tabs only after scrollLayout.myNotifyDataSetChanged.
     */
    private void updateMenuList() {
        info.list = new ArrayList<>();
        homePageChannelsConfigVo = HomePageChannelsConfigManager.getInstace().getmHomePageChannelsConfigVo();
        // The server channel configuration is used only when it is effective and was loaded for
        // this same account. In that branch, none of the accountType, newsType or 107 adjustments
        // below are applied.
        if (homePageChannelsConfigVo != null && homePageChannelsConfigVo.isEffective() && info.accid.equals(homePageChannelsConfigVo.getResData().getAccount())) {
            info.list.addAll(HomePageChannelsConfigManager.getInstace().getTransformShowChannels());
        } else {
            // Fallback path: use the left-menu personal tabs, or the seven built-in tabs if that
            // list is null or empty.
            List<LeftMenuConfigVo.PersonalItem> personalMenu = LeftMenuConfigManager.getInstace().getPersonalMenuList();
            if (personalMenu != null && personalMenu.size() > 0) {
                info.list.addAll(personalMenu);
            }

            // Type "5" means build routes the tab to buildFragment by its id; the ids here are the
            // ones buildFragment handles.
            if (info.list.size() == 0) {
                info.list.add(new LeftMenuConfigVo.PersonalItem(100, "5", "群组"));
                info.list.add(new LeftMenuConfigVo.PersonalItem(101, "5", "动态"));
                info.list.add(new LeftMenuConfigVo.PersonalItem(102, "5", "文章"));
                info.list.add(new LeftMenuConfigVo.PersonalItem(103, "5", "短视频"));
                info.list.add(new LeftMenuConfigVo.PersonalItem(105, "5", "直播回放"));
                info.list.add(new LeftMenuConfigVo.PersonalItem(106, "5", "模拟组合"));
                info.list.add(new LeftMenuConfigVo.PersonalItem(104, "5", "个股点评"));
            }

            // For account type 2 the group tab (id 100) is dropped. If newsType is 1, the list is
            // then replaced by the two news tabs.
            if (info.accountType == 2) {
                int funcTabIndex = findIndexById(100);
                if (funcTabIndex >= 0) {
                    info.list.remove(funcTabIndex);
                }

                // Trace: both inserts go to index 0, so the final order is [1000, 1001]. Setting
                // menutype to 0 makes getDefaultSelectIndex use destTabId 1000, which selects
                // index 0, and it also keeps the 107 branch below from running.
                if (info.newsType == 1) {
                    info.list.clear();
                    info.list.add(0, new LeftMenuConfigVo.PersonalItem(1001, "5", "个股新闻", 21228));
                    info.list.add(0, new LeftMenuConfigVo.PersonalItem(1000, "5", "板块新闻", 21227));
                    info.menutype = 0;
                    info.destTabId = 1000;
                }
            }
            // Removes the first existing 107 tab, if there is one, and puts a 107 tab at index 0,
            // so the public-account tab always leads on these pages.
            if (info.menutype == 107) {
                int PublicAccountIndex = findIndexById(107);
                if (PublicAccountIndex >= 0) {
                    info.list.remove(PublicAccountIndex);
                }
                info.list.add(0, new LeftMenuConfigVo.PersonalItem(107, "5", "群发消息", 21368));
            }
        }
    }

    /**
     * The edit-menu entry is offered only on the logged-in user's own page, only when the channel
     * configuration is effective, and only when the page is not embedded in a group.
     */
    private boolean isShowEditMenu() {
        if (homePageChannelsConfigVo != null && homePageChannelsConfigVo.isEffective() && info.accid.equals(UserManager.getInstance().getUserName()) && !inGroup) {
            return true;
        }
        return false;
    }

    /**
     * Returns the position of the first tab with the given id, or -1 when no tab has it; callers
     * test for >= 0 before removing.
     */
    private int findIndexById(int id) {
        int index = -1;
        int size = info.list.size();
        for (int i = 0; i < size; i++) {
            if (id == info.list.get(i).id) {
                index = i;
                break;
            }
        }

        return index;
    }

    /**
     * Needs personalInfoPresenter, which initView creates, so it must not run before initView.
     */
    private void updateUI() {
        personalInfoPresenter.init();
    }

    private ImageView publishBtn;
    private TextView tvCombo;

    private void initView() {
        publishBtn = (ImageView) mRootView.findViewById(com.android.dazhihui.R.id.publishBtn);
        // Publish opens the unified publish popup; the button is shown only on the owner's page.
        publishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                Functions.statisticsUserAction("", 21389);
                PublishUnitePopWindow menuWindow = new PublishUnitePopWindow(getActivity(), 1);
                menuWindow.show();
            }
        });
        mIvBack = (ImageView) mRootView.findViewById(R.id.iv_back);
        mIvSetting = (ImageView) mRootView.findViewById(com.android.dazhihui.R.id.iv_setting);
        mTvEditInfo = (TextView) mRootView.findViewById(com.android.dazhihui.R.id.tv_edit_info);
        mTvPerson = (TextView) mRootView.findViewById(com.android.dazhihui.R.id.tv_person);
        refreshScrollLayout = (RefreshHuixinPageLayout) mRootView.findViewById(com.android.dazhihui.R.id.refresh_scroll_layout);
        llAward = (ImageView) mRootView.findViewById(com.android.dazhihui.R.id.iv_award);

        // Award button opens the gift popup; it is shown only on another user's page while that
        // user is live.
        llAward.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                Functions.statisticsUserAction("", 21214);
                showGiftView();

            }
        });

        tvCombo = (TextView) mRootView.findViewById(com.android.dazhihui.R.id.tv_combo);
        // Creating a combo first needs a phone number on the account; without one the real-name
        // dialog is shown instead of the server check.
        tvCombo.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                Functions.statisticsUserAction("", 21259);

                if (TextUtils.isEmpty(UserManager.getInstance().getPhoneNumber())) {
                    showRealNameDialog();
                } else {
                    queryCreateCheck();
                }
            }
        });


        // On the owner's page, menutype 106 (the simulated-portfolio tab) swaps the publish button
        // for the combo button. Any other menutype shows publish, except inside a group.
        if (info.accid.equals(UserManager.getInstance().getUserName())) {
            if (info.menutype == 106) {
                publishBtn.setVisibility(View.GONE);
                llAward.setVisibility(View.GONE);
                tvCombo.setVisibility(View.VISIBLE);
            } else {
                publishBtn.setVisibility(View.VISIBLE);
                llAward.setVisibility(View.GONE);
                tvCombo.setVisibility(View.GONE);
                if (inGroup) {
                    publishBtn.setVisibility(View.GONE);
                }
            }

        } else {
            publishBtn.setVisibility(View.GONE);
            tvCombo.setVisibility(View.GONE);

            // On someone else's page, the award button appears only when the live query returns a
            // Result object whose status is 1. A failed query hides it.
            LiveManager.getInstance(getActivity()).queryLiveStatus(info.accid, new LiveManager.OnLiveQueryListener() {
                @Override
                public void onLiveQuerySuccess(JSONObject object) {
                    JSONObject result = object.optJSONObject("Result");
                    if (result != null && result.optInt("status") == 1) {
                        llAward.setVisibility(View.VISIBLE);
                    } else {
                        llAward.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onLiveQueryFailed() {
                    llAward.setVisibility(View.GONE);
                }
            });
        }


        backgroundView = mRootView.findViewById(com.android.dazhihui.R.id.background_view);
        header = mRootView.findViewById(com.ralviro.sdk.R.id.header);
        // Pull-to-refresh is disabled inside a group. inGroup has to be set before onCreateView
        // for this branch to see it.
        if (inGroup) {
            refreshScrollLayout.setMode(PullToRefreshBase.Mode.DISABLED);
        } else {
            refreshScrollLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }

        // The tab builder is attached before the presenter is created, because the presenter's
        // view comes from this same layout.
        scrollLayout = refreshScrollLayout.getRefreshableView();
        scrollLayout.setTabBuilder(this);

        IPersonalInfoView personalInfoView = scrollLayout.getPersonalInfoView();
        // Gives the header view the background, settings icon and edit label that it updates when
        // profile data arrives.
        personalInfoView.setActivity(getActivity(), backgroundView,mIvSetting,mTvEditInfo);

        personalInfoPresenter = new PersonalInfoPresenter(personalInfoView, info, getActivity());

        scrollLayout.setTopScrollListener(updateTopAlphaListener);
        //隐藏头部
        hideHeader();

        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                getActivity().finish();
            }
        });
        mIvSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                // For a public account the settings icon opens the popup menu; for everyone else
                // it opens the friend settings screen for info.accid.
                if (info.menutype == 107) {
                    //公众号过来的
                    openPublicAccountSetting();
                } else {
                    //好友过来的
                    Functions.statisticsUserAction("", 20564);

                    Bundle extras = new Bundle();
                    extras.putString("friendUser", info.accid);
                    Intent intent = new Intent(getActivity(), FriendSetActivity.class);
                    intent.putExtras(extras);
                    startActivity(intent);
                }
            }
        });
        mTvEditInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                Functions.statisticsUserAction("", 20753);
                PersonalCenterFragment.startUserCenter(getActivity());
            }
        });

        //等级 图标
        scrollLayout.findViewById(com.android.dazhihui.R.id.grade_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                Functions.statisticsUserAction("", 21008);
                // The grade page URL is built by formatting NetworkConfig.USER_GRADE_URL with
                // info.dzhAccount.
                LinkageJumpUtil.gotoPageAdv(String.format(NetworkConfig.USER_GRADE_URL, info.dzhAccount), getActivity(), "", null);
            }
        });

        //直播的点击事件
        scrollLayout.findViewById(com.android.dazhihui.R.id.rl_live_status).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                Functions.statisticsUserAction("", 21021);
                // Enters the live room of info.roomid for this account; 7 is passed as the entry
                // source.
                LiveEnterManager.getInstance().enterLiveRoom(getActivity(), info.roomid, info.accid, 7);
            }
        });
        //身份 的跳转
        scrollLayout.findViewById(com.android.dazhihui.R.id.ll_tag).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                // Android keeps only the last click listener set on a view, so the ll_tag listener
                // set further down is the one that actually runs.
                LinkageJumpUtil.gotoPageAdv(NetworkConfig.USER_TAG_URL + UserManager.getInstance().getToken(), getActivity(), "", null);
            }
        });

        // A refresh reloads the profile and the current tab page.
        refreshScrollLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<HuixinPageLayout>() {
            @Override
            public void onRefresh(PullToRefreshBase<HuixinPageLayout> refreshView) {
                personalInfoPresenter.init();
                personalInfoPresenter.resume();
                BaseFragment baseFragment = scrollLayout.getCurrentFragment();
                if (baseFragment != null) {
                    baseFragment.refresh();
                }
                // The spinner is stopped after a fixed 2000 ms, whether or not the reloads have
                // finished.
                refreshScrollLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshScrollLayout.onRefreshComplete();
                    }
                }, 2000);
            }
        });


        refreshScrollLayout.findViewById(com.android.dazhihui.R.id.tv_attention_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                Functions.statisticsUserAction("", 21012);
                // attentionType 0, 2 or 5 means not following, so a tap follows. Type 4 (friends)
                // must delete the friend first. Any other type asks for confirmation before
                // unfollowing.
                boolean isAttent = (info.attentionType == 0)
                        || info.attentionType == 2
                        || info.attentionType == 5;
                if (isAttent) {
                    changeAttent(true);
                } else if (info.attentionType == 4) {
                    showRemoveFriendDialog();
                } else {
                    showCancelAttentDialog();
                }
            }
        });

        scrollLayout.findViewById(com.android.dazhihui.R.id.ll_chat).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                Functions.statisticsUserAction("", 20736);
                // Opens a one-to-one chat, passing on the source and source group that the page
                // was opened with.
                IMP2PMessageActivity.start(getActivity(), info.accid, info.source, info.srcGroupId, SessionHelper.getP2pCustomization());
            }
        });
        scrollLayout.findViewById(com.android.dazhihui.R.id.ll_follow).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                Functions.statisticsUserAction("", 21011);
                Intent intent = new Intent(getActivity(), BrowserActivity.class);
                String accidAtten = info.accid;
                // If encoding fails, the raw accid is used in the URL.
                try {
                    accidAtten = URLEncoder.encode(accidAtten, "UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                intent.putExtra("nexturl", String.format(NetworkConfig.FOLLOW_LIST_URL, accidAtten));
                startActivity(intent);
            }
        });
        scrollLayout.findViewById(com.android.dazhihui.R.id.ll_fans).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                Functions.statisticsUserAction("", 21010);
                Intent intent = new Intent(getActivity(), BrowserActivity.class);
                String accidFans = info.accid;
                try {
                    accidFans = URLEncoder.encode(accidFans, "UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                intent.putExtra("nexturl", String.format(NetworkConfig.FANS_LIST_URL, accidFans));
                startActivity(intent);

            }
        });
        // Replaces the ll_tag listener set above; this one also records statistic 21022 before
        // opening the tag page with the user's token.
        scrollLayout.findViewById(com.android.dazhihui.R.id.ll_tag).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                Functions.statisticsUserAction("", 21022);
                LinkageJumpUtil.gotoPageAdv(NetworkConfig.USER_TAG_URL + UserManager.getInstance().getToken(), getActivity(), "", null);
            }
        });
        scrollLayout.findViewById(com.android.dazhihui.R.id.iv_header).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                // Tapping the avatar opens the full image only when an image URL is known and the
                // fragment is still attached.
                if (!TextUtils.isEmpty(info.imgUrl)) {
                    Functions.statisticsUserAction("", 21009);
                    if (getActivity() != null) {
                        ImageshowerActivity.startActivity(getActivity(), info.imgUrl);
                    }
                }
            }
        });

        scrollLayout.findViewById(com.android.dazhihui.R.id.rl_info).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                // Opens the drawer only if the host has called setDrawerLayout; otherwise the tap
                // does nothing.
                if (drawerLayout != null) {
                    drawerLayout.openDrawer();
                }
            }
        });

        // Only the owner's page reacts to a tab change; on other pages the award visibility set by
        // the live query stays as it is.
        scrollLayout.setOnTabChangeListener(new HuixinPageLayout.OnTabChangeListener() {
            @Override
            public void onTabChange(int index) {
                // HuixinPageLayout passes the selected tab's id (not its index), which is compared
                // with tab id 106. It mirrors the visibility rules used at setup.
                if (info.accid.equals(UserManager.getInstance().getUserName())) {
                    if (106 == index) {
                        publishBtn.setVisibility(View.GONE);
                        llAward.setVisibility(View.GONE);
                        tvCombo.setVisibility(View.VISIBLE);
                    } else {
                        publishBtn.setVisibility(View.VISIBLE);
                        llAward.setVisibility(View.GONE);
                        tvCombo.setVisibility(View.GONE);
                        if (inGroup) {
                            publishBtn.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });


        mPopupMenu = (PopupMenu) mRootView.findViewById(com.android.dazhihui.R.id.popup_menu);
        cancel_tv = mRootView.findViewById(com.android.dazhihui.R.id.cancel_tv);
        mMenuListView = (ListView) mRootView.findViewById(com.android.dazhihui.R.id.set_lv);
        // Closing the menu records statistic 21321 against this account.
        cancel_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                Functions.statisticsUserAction(info.accid, 21321);
                mPopupMenu.close();
            }
        });
        myMenuAdapter = new MyMenuAdapter(getActivity());
        mMenuListView.setAdapter(myMenuAdapter);

        //添加频道，初始化配置信息获取监听
        HomePageChannelsConfigManager.getInstace().setmChannelsDataHaveListener(HuixinPersonalScreenFragment.this);
        // The reply arrives through channelsDataHave, which rebuilds the tabs with the server
        // configuration.
        HomePageChannelsConfigManager.getInstace().getChannels(info.accid);
    }

    /**
     * Created on first use in showGiftView and then reused for every later show.
     */
    private PopupWindowGiftView mPopupWindowGiftView;
    private ImageView llAward;

    /**
     * @functional 显示送礼物 页面
     */
    public void showGiftView() {
        if (mPopupWindowGiftView == null) {
            mPopupWindowGiftView = new PopupWindowGiftView(getActivity(), 47, "个人主页", "", false);
            mPopupWindowGiftView.setAnimationStyle(com.android.dazhihui.R.style.AnimPopwindow);
            // Restores full window brightness when the popup closes, undoing the 0.5 dimming
            // applied on each show.
            mPopupWindowGiftView.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    mPopupWindowGiftView.setBackgroudAlpha(1f);
                    mPopupWindowGiftView.dismiss();
                }
            });
            mPopupWindowGiftView.setFocusable(true);
            String account = info.accid;
            // The gift target is this page's account, with its nickname and avatar looked up
            // through CommonUtils.
            mPopupWindowGiftView.setTarget(account, CommonUtils.getNickname(account), CommonUtils.getAvatar(account));
            mPopupWindowGiftView.setOnGiftPlayListener(new PopupWindowGiftView.OnGiftPlayListener() {
                @Override
                public void onGiftPlay(int giftId, int linkcount) {
                    // Builds a local gift animation message from the logged-in user; giftId is
                    // turned into a string and linkcount is the combo count.
                    LivePresentPushAttachment presentPushAttachment = new LivePresentPushAttachment();
                    presentPushAttachment.presentid = giftId + "";
                    presentPushAttachment.fromaccount = UserManager.getInstance().getUserName();
                    presentPushAttachment.fromname = CommonUtils.getNickname(UserManager.getInstance().getUserName());
                    presentPushAttachment.fromicon = CommonUtils.getAvatar(UserManager.getInstance().getUserName());
                    presentPushAttachment.linkcount = linkcount;
                    if (giftView == null) {
                        // A ViewStub leaves the view hierarchy once it is inflated, so giftView is
                        // cached and the stub is only looked up for the first gift.
                        giftView = ((ViewStub) mRootView.findViewById(com.android.dazhihui.R.id.vs_gift)).inflate();
                        if (giftView != null) {
                            giftPlayView = (GiftPlayView) giftView.findViewById(com.android.dazhihui.R.id.giftPlayView);
                        }
                    }
                    if (giftPlayView != null) {
                        giftPlayView.show(presentPushAttachment);
                    }
                }
            });
        }
        // Dims the window each time and anchors the popup to the bottom of the header view.
        mPopupWindowGiftView.setBackgroudAlpha(0.5f);
        mPopupWindowGiftView.showAtLocation(header,
                Gravity.BOTTOM, 0, 0);
    }

    /**
     * Acts only while the gift popup is on screen; otherwise the call does nothing.
     */
    public void hideRechargeWebView() {
        if (mPopupWindowGiftView != null && mPopupWindowGiftView.isShowing()) {
            mPopupWindowGiftView.hideRechargeWebView();
        }
    }

    public void showChargeSuccessWebView() {
        if (mPopupWindowGiftView != null && mPopupWindowGiftView.isShowing()) {
            mPopupWindowGiftView.showChargeSuccessWebView();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result for request code 17 is handled, and only while the gift popup
        // is visible.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 17:
                    if (mPopupWindowGiftView != null && mPopupWindowGiftView.isShowing()) {
                        mPopupWindowGiftView.showChargeSuccessWebView();
                    }
                    break;
            }
        }
    }

    /**
     * Confirming dismisses this dialog before starting real-name verification; cancel simply
     * closes it.
     */
    private void showRealNameDialog() {
        final BaseDialog dialog = new BaseDialog();
        dialog.setContent(getActivity().getResources().getString(com.android.dazhihui.R.string.mock_trading_real_name_dialog_info));
        dialog.setConfirm("去认证", new BaseDialog.ActionListener() {
            @Override
            public void onListener() {
                dialog.dismiss();
                BBSRealNameDialog.startBBSRealName(getActivity());
            }
        });
        dialog.setCancel("取消", null);
        dialog.show(getActivity());
    }

    /**
     * Kept so handleResponse can recognise this request by identity; each new check replaces it,
     * so only the latest reply is acted on.
     */
    private HttpRequest2 createCheckRequest;

    /**
     * @functional 查询当前用户能否创建投资组合
     */
    private void queryCreateCheck() {
        // The URL is the combo base URL plus "combo/createcheck", with "?token=..." appended only
        // for a logged-in user.
        StringBuilder sb = new StringBuilder();
        sb.append(NetworkConfig.COMBO_BASE_URL);
        sb.append("combo/createcheck");
        if (UserManager.getInstance().isLogin()) {
            sb.append("?token=").append(UserManager.getInstance().getToken());
        }

        createCheckRequest = new HttpRequest2();
        createCheckRequest.setHost(sb.toString());
        // The reply is delivered to this fragment's handleResponse.
        createCheckRequest.setListener(this);
        NetworkManager.getInstance().send(createCheckRequest);
    }

    /**
     * 显示创建组合失败提示
     */
    private void showCreateComboDenyDialog() {
        // Shown when the check reply has any err other than "0".
        final BaseDialog dialog = new BaseDialog();
        dialog.setContent("每个人最多可以创建3个投资组合哦");
        dialog.setConfirm("我知道了", new BaseDialog.ActionListener() {
            @Override
            public void onListener() {
                dialog.dismiss();
            }
        });
        dialog.show(getActivity());
    }

    /**
     * Shown for attentionType 4, where unfollowing is refused until the friend is deleted.
     */
    private void showRemoveFriendDialog() {
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle("对方是你的好友,如果要取消关注,请先删除好友!");
        dialog.setCanceledOnTouchOutside(true);
        dialog.setConfirm("知道了", null);
        dialog.show(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The manager's default index is a one-shot value: it is applied once and then reset to -1
        // so later resumes keep the user's tab.
        int pos = HomePageChannelsConfigManager.getInstace().getDefSelectIndex();
        if (pos >= 0) {
            scrollLayout.updateSelectIndex(pos);
            HomePageChannelsConfigManager.getInstace().setDefSelectIndex(-1);
        }
    }

    /**
     * Only the confirm button unfollows; cancel and outside taps leave the state unchanged.
     */
    private void showCancelAttentDialog() {
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle("确定不再关注此人?");
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancel("取消", null);
        dialog.setConfirm("确定", new BaseDialog.ActionListener() {
            @Override
            public void onListener() {
                changeAttent(false);
            }
        });
        dialog.show(getActivity());
    }

    /**
     * The follower count in the header is updated only when the request succeeds.
     */
    private void changeAttent(final boolean attent) {
        friendRequestUtil.attent(info.accid, attent, new FriendRequestUtil.StateCallback() {
            @Override
            public void onCallback(boolean success) {
                if (success) {
                    personalInfoPresenter.changeFans(attent);
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads presenter data each time the fragment becomes visible, including the first start
        // after onCreateView.
        personalInfoPresenter.resume();
    }


    public BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

    @Override
    public FragmentManager getCurFragmentManager() {
        // Tab fragments are held by the child manager, so they follow this fragment's lifecycle.
        return this.getChildFragmentManager();
    }

    /**
     * Builds the page for tab position index. Type "5" goes to buildFragment by id, type "4"
     * becomes a browser page for callurl with its title bar hidden, and anything else falls back
     * to the market list.
     */
    @Override
    public BaseFragment build(int index) {
        LeftMenuConfigVo.PersonalItem item = info.list.get(index);
        BaseFragment fragment;
        // A null type is replaced by "" because a switch on a null String throws
        // NullPointerException; "" then takes the default branch.
        if (null == item.type) {
            item.type = "";
        }
        switch (info.list.get(index).type) {
            case "5":
                fragment = buildFragment(item.id);
                break;
            case "4":
                Bundle args = new Bundle();
                args.putString("nexturl", item.callurl);
                args.putBoolean("ISSHOWTITLE", false);
                fragment = BrowserFragment.newInstance(args);
                break;
            default:
                fragment = MarketListScreenFragment.newInstance(null);
                break;
        }
        return fragment;
    }

    /**
     * 根据id创建相应的fragment
     *
     * @param id
     * @return
     */
    private BaseFragment buildFragment(@HuixinPersonalScreen.TabIdValue int id) {
        BaseFragment fragment;
        switch (id) {
            case 100:
                boolean isMyGroup = info.accid.equals(HuiXinLoginManager.getInstance().getHuiXinAccount());
                fragment = GroupFragment.newInstance(info.accid, isMyGroup);
                break;
            case 101:
                boolean isMyFriend = info.accid.equals(HuiXinLoginManager.getInstance().getHuiXinAccount());
                fragment = com.tencent.im.activity.personalhome.FriendFragment.newInstance(info.accid, isMyFriend);
                break;
            case 102:
                boolean accid = info.accid.equals(HuiXinLoginManager.getInstance().getHuiXinAccount());
                fragment = ArticleFragment.newInstance(info.accid, accid, 0,"");
                break;
            case 103:
                fragment = TCUserVideoListFragment.newInstance(info.accid, true, false, false, true);
                break;
            case 106:
                fragment = MockTradingFragment.newInstance(info.accid, info.accid.equals(HuiXinLoginManager.getInstance().getHuiXinAccount()));
                break;
            case 104:
                // On the owner's page null is passed instead of the account; other pages pass
                // info.accid.
                fragment = BBSMyTalkFragment.newInstance(info.accid.equals(HuiXinLoginManager.getInstance().getHuiXinAccount()) ? null : info.accid, 1);
                break;
            case 105:
                fragment = TCUserVideoListFragment.newInstance(info.accid, true, true, false, true);
                break;
            case 107:
                fragment = PublicAccountHomeFragment.newInstance(info.accid);
                break;

            // Both news tabs pass info.accid without its first four characters, so here accid must
            // be at least four characters long or substring throws.
            case 1000:
                fragment = ArticleFragment.newInstance(info.accid,
                        info.accid.equals(HuiXinLoginManager.getInstance().getHuiXinAccount()),
                        1,
                        info.accid.substring("1219".length()));
                break;
            case 1001:
                fragment = ArticleFragment.newInstance(info.accid,
                        info.accid.equals(HuiXinLoginManager.getInstance().getHuiXinAccount()),
                        2,
                        info.accid.substring("1219".length()));
                break;
            default:
                // An unknown id gets an empty page instead of failing.
                fragment = EmptyFragment.newInstance();
        }
        return fragment;
    }

    @Override
    public String getLabel(int index) {
        String content = "";
        List<LeftMenuConfigVo.PersonalItem> list = info.list;
        if (null != list && list.size() != 0 && index < list.size() && index >= 0) {
            LeftMenuConfigVo.PersonalItem item = list.get(index);
            content = item.menuname;
        }
        return content;
    }

    @Override
    public int getDefaultSelectIndex() {
        int targetId = info.menutype;
        if (targetId == 0) {
            targetId = info.destTabId;//根据info.destTabId来设置默认选择
        }
        if (targetId == 100 || ( targetId == 101 && inGroup)) {
            targetId = -1;
        }

        int index = 0;
        int size = info.list.size();
        for (int i = 0; i < size; i++) {
            if (targetId == info.list.get(i).id) {
                index = i;
                break;

            }
        }
        return index;
    }

    /**
     * Same search as findIndexById, but returns 0 instead of -1 when no tab matches.
     */
    private int getIndex(@HuixinPersonalScreen.TabIdValue int menuType) {
        int index = 0;
        int size = info.list.size();
        for (int i = 0; i < size; i++) {
            if (menuType == info.list.get(i).id) {
                index = i;
                break;
            }
        }
        return index;
    }

    @Override
    public int getTabCount() {
        // Reports 0 tabs while info.list is null.
        return info.list != null ? info.list.size() : 0;
    }

    @Override
    public int getTabId(int index) {

        int type = 0;
        List<LeftMenuConfigVo.PersonalItem> list = info.list;
        if (null != list && list.size() != 0 && index < list.size() && index >= 0) {
            LeftMenuConfigVo.PersonalItem item = list.get(index);
            type = item.id;
        }
        return type;
    }

    /**
     * get item counter id to draw help counter
     *
     * @param index
     * @return 0 when there is no item at the index
     */
    @Override
    public int getCountId(int index) {
        int countid = 0;
        List<LeftMenuConfigVo.PersonalItem> list = info.list;
        if (null != list && list.size() != 0 && index < list.size() && index >= 0) {
            LeftMenuConfigVo.PersonalItem item = list.get(index);
            countid = item.countid;
        }
        return countid;
    }

    @Override
    public String getAccid() {
        // Never returns null, even if accid was cleared.
        return TextUtils.isEmpty(info.accid) ? "" : info.accid;
    }

    @Override
    public void changeLookFace(ColorScheme scheme) {
        super.changeLookFace(scheme);
        if (null != header) {
            if (this.inGroup) {
                this.header.setBackgroundResource(com.android.dazhihui.R.drawable.bg_blue_gradient);
            } else {
                this.header.setBackgroundResource(com.android.dazhihui.R.drawable.bg_blue_gradient);
            }
        }
        ColorScheme day = ColorScheme.WHITE;
        if (null != header) {
            this.header.getBackground().setAlpha((int) (alpha * 255));
        }
    }

    @Override
    public void handleResponse(Request2 request, Response2 response) {
        if (request==createCheckRequest && response instanceof RawResponse) {
            byte[] data = ((RawResponse) response).getData();
            String html = "";
            if (data != null) {
                // The bytes are decoded with the platform default charset; a null body becomes "",
                // which then fails JSON parsing.
                html = new String(data);
            }

            try {
                JSONObject jsonObject = new JSONObject(html);
                String err = jsonObject.optString("err");
                String msg = jsonObject.optString("msg");
                // err "0" permits creation. Any other value, including a missing err that
                // optString turns into "", shows the deny dialog.
                if ("0".equals(err)) {
                    JSONObject data_json = jsonObject.optJSONObject("data");
                    if (data_json != null) {
                        String url = data_json.optString("url");
                        // Uses the server's url when it is present, otherwise the default create
                        // page under the combo base URL.
                        LinkageJumpUtil.gotoPageAdv(TextUtils.isEmpty(url) ? NetworkConfig.COMBO_BASE_URL + "combo/create?DZHSPECIAL=257" : url, getActivity(), "", null);
                    }
                } else {
                    showCreateComboDenyDialog();
                }
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void handleTimeout(Request2 request) {
        super.handleTimeout(request);
    }

    @Override
    public void netException(Request2 request, Exception ex) {
        super.netException(request, ex);
    }

    /**
     * @functional 显示公众号右上方的功能菜单
     */
    public void openPublicAccountSetting() {
        Functions.statisticsUserAction(info.accid, 21317);
        List<PublicAccountConfigMenuBean.SubButtonBean> list = new ArrayList<>();
        for (String set_menu : SET_MORE_STRING) {
            // When the user does not follow, the pin and settings entries are left out, leaving
            // only share and report.
            if (isGuanzhuStatu()) {
                list.add(new PublicAccountConfigMenuBean.SubButtonBean(set_menu, null, 1));
            } else {
                if (!"置顶智慧号".equals(set_menu) && !"设置".equals(set_menu)) {//未关注时不显示置顶和设置
                    list.add(new PublicAccountConfigMenuBean.SubButtonBean(set_menu, null, 1));
                }
            }
        }
        // When following, all four entries were added in array order, so item 0 is the pin entry;
        // it is relabelled to match the stored pin flag.
        if (isGuanzhuStatu()) {
            boolean chatSetTopFlag = ModifyGroupSet.getChatSetTopFlag(info.accid);
            if (chatSetTopFlag) {
                list.get(0).setName("取消置顶");
            } else {
                list.get(0).setName("置顶智慧号");
            }
        }

        // The adapter is given the fresh entries before the menu opens, which also replaces any
        // report reasons left from the last time.
        myMenuAdapter.setData(list);
        mPopupMenu.open();
    }
    /**
     * 判断当前状态是否是 关注 或者 互相关注
     */
    private boolean isGuanzhuStatu() {
        boolean notAttent = (info.attentionType == 0)
                || info.attentionType == 2
                || info.attentionType == 5;
        return !notAttent;
    }

    //对listView适配器 填充数据 只处理点击事件
    public class MyMenuAdapter extends BaseAdapter {
        Context mContext;
        LayoutInflater mInflater;
        /**
         * Starts empty so getCount is 0 before setData is first called.
         */
        List<PublicAccountConfigMenuBean.SubButtonBean> data = new ArrayList<>();

        class Holder {
            private TextView text;
        }

        public MyMenuAdapter(Context mContext) {
            this.mContext = mContext;
            mInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Keeps the passed list itself rather than a copy and redraws the list right away.
         */
        public void setData(List<PublicAccountConfigMenuBean.SubButtonBean> data) {
            this.data = data;
            notifyDataSetChanged();
        }

        public List<PublicAccountConfigMenuBean.SubButtonBean> getData() {
            return data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            View view = convertView;
            // Recycles row views through the Holder tag, so the text view is looked up only when a
            // row is first inflated.
            if (view == null) {
                holder = new Holder();
                view = mInflater.inflate(com.android.dazhihui.R.layout.public_account_menu_item, null);
                holder.text = (TextView) view.findViewById(exocr.R.id.text);
                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }
            // Position 0 gets the top-item drawable and every other row plain white; both are set
            // on every bind because rows are recycled.
            if (position == 0) {
                view.setBackground(getResources().getDrawable(com.android.dazhihui.R.drawable.public_account_pop_menu_top_item_bg));
            } else {
                view.setBackgroundColor(getResources().getColor(com.solvator.app.sdk.R.color.white));
            }

            holder.text.setText(data.get(position).getName());
            // The position is stored on the view so the shared click code reads the row that was
            // tapped, not a captured value.
            holder.text.setTag(com.android.dazhihui.R.id.tag_first, position);
            holder.text.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    int index = (int) v.getTag(com.android.dazhihui.R.id.tag_first);
                    onClickDistribution(index);
                }
            });
            return view;
        }

        private void onClickDistribution(int index) {
            // Matches both pin labels, because openPublicAccountSetting may have renamed the first
            // entry.
            if (data.get(index).getMenuType() == 1) {//不是子菜单
                String name = data.get(index).getName();
                if ("置顶智慧号".equals(name) || "取消置顶".equals(name)) {
                    Functions.statisticsUserAction(info.accid, 21318);//置顶智慧号
                    // Flips the stored pin flag for this account.
                    if (ModifyGroupSet.getChatSetTopFlag(info.accid)) {
                        ModifyGroupSet.saveChatSetTop(info.accid, false);
                    } else {
                        ModifyGroupSet.saveChatSetTop(info.accid, true);
                    }
                    // Broadcasts "ChatSetTop" with the account as groupId so screens that list
                    // chats can re-sort.
                    Intent intent = new Intent("ChatSetTop");
                    intent.putExtra("groupId", info.accid);
                    getActivity().sendBroadcast(intent);

                    // Sends the full set of pinned chats to the server; the reply is not acted on
                    // here.
                    String topGroup = ModifyGroupSet.getChatTopGroupAll();
                    groupSetManager.groupTopSetRequest(topGroup, new GroupSetManager.HandleCallBack() {
                        @Override
                        public void handleResult(String code, String msg) {

                        }
                    });
                    mPopupMenu.close();

                } else if ("推荐给好友".equals(name)) {
                    Functions.statisticsUserAction(info.accid, 21319);//推荐给好友
                    String title = info.nickname;
                    String imageUrl = info.imgUrl;
                    String actionUrl = "person://" + info.accid;

                    IMShareSelectFriendActivity.startActivity(getActivity(),
                            9, title, title, actionUrl, imageUrl);

                    mPopupMenu.close();
                } else if ("投诉".equals(name)) {
                    // The report URL is fetched lazily. The reason list opens at once, and a reason
                    // picked before the fetch returns fetches the URL again before opening.
                    if (TextUtils.isEmpty(report_url)) {
                        requestReportUrl();
                    }
                    // Swaps the menu contents for the four report reasons of type 2, and the menu
                    // stays open so the user can pick one.
                    List<PublicAccountConfigMenuBean.SubButtonBean> subButtonBeans = new ArrayList<>();
                    for (String report : SET_REPORT) {
                        subButtonBeans.add(new PublicAccountConfigMenuBean.SubButtonBean(report, null, 2));
                    }
                    myMenuAdapter.setData(subButtonBeans);
                } else if ("设置".equals(name)) {
                    Functions.statisticsUserAction(info.accid, 21320);
                    PublicAccountSettingScreen.startActivity(getActivity(), info.accid);
                    mPopupMenu.close();
                }

            } else if (data.get(index).getMenuType() == 2) {//子菜单
                // Index 0 to 3 maps to report type 1 to 4, following the order of SET_REPORT.
                if (index == 0) {//涉黄
                    handleReport(1, info.accid);
                } else if (index == 1) {//政治敏感
                    handleReport(2, info.accid);
                } else if (index == 2) {//广告或恶意骚扰
                    handleReport(3, info.accid);
                } else if (index == 3) {//其他
                    handleReport(4, info.accid);
                }
                mPopupMenu.close();
            } else {
                // Entries of any other type open their configured URL and record statistic 21312.
                Functions.statisticsUserAction(info.accid, 21312);
                LinkageJumpUtil.gotoPageAdv(data.get(index).getUrl(), getActivity(), "", null);
                mPopupMenu.close();
            }
        }
    }

    /**
     * Fetches the report URL ahead of time; the callback only stores it, possibly as "" if the key
     * is missing.
     */
    private void requestReportUrl() {
        LiveManager.getInstance(getActivity()).getLiveConfig(new LiveManager.OnGetLiveConfigListener() {
            @Override
            public void onGetLiveData(JSONObject jsonObject) {
                report_url = jsonObject.optString("reportUrl");
            }
        });
    }

    /**
     * Opens the report page for reporttimid. When the URL is not known yet, the method fetches it
     * and returns at once.
     */
    private void handleReport(final int type, final String reporttimid) {
        if (TextUtils.isEmpty(report_url)) {
            LiveManager.getInstance(getActivity()).getLiveConfig(new LiveManager.OnGetLiveConfigListener() {
                @Override
                public void onGetLiveData(JSONObject jsonObject) {
                    report_url = jsonObject.optString("reportUrl");
                    // Retries only when the fragment is still attached and a non-empty URL came
                    // back, so an empty reply ends the attempt without looping.
                    if (isAdded() && !TextUtils.isEmpty(report_url)) {
                        handleReport(type, reporttimid);
                    }
                }
            });
            return;
        }
        try {
            JSONObject obj = new JSONObject();
            obj.put("source", 5);  //来自个人主页
            obj.put("report_tim_id", reporttimid);
            // The page URL is report_url + "/index?type=" + type, with an encoded JSON "info"
            // holding source 5 and the reported account, followed by a fixed flag parameter.
            LinkageJumpUtil.gotoPageAdv(report_url + "/index?type=" + type + "&info=" + StringUtils.encodeUrlParameter(obj.toString()) + "&DZHSPECIAL=257", getActivity(), null, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Optional: without it, tapping the profile info area does nothing.
     */
    public void setDrawerLayout(DrawerController drawerLayout) {
        this.drawerLayout = drawerLayout;
    }

    private HuixinPageLayout.OnTopScrollListener updateTopAlphaListener = new HuixinPageLayout.OnTopScrollListener() {
        @Override
        public void onScroll(int yDelta) {
            // Fades the header in while scrolling. Example: a top view 200 px high and yDelta 100
            // give alpha 0.6 and header opacity 153 of 255. From about 167 px of scroll alpha
            // passes 1, and the header turns opaque with the dark icons and the title shown.
            int ccHeight = scrollLayout.getTopColorView().getHeight();
            alpha = (yDelta * 1.2f) / ccHeight;
            try {
                // A zero-height top view with yDelta 0 gives NaN, which fails this test and takes
                // the opaque branch; any exception in either branch is only logged.
                if (alpha <= 1) {
                    header.getBackground().setAlpha((int) (alpha * 255));
                    mIvBack.setImageDrawable(getResources().getDrawable(R.drawable.back));
                    mIvSetting.setImageDrawable(getResources().getDrawable(com.android.dazhihui.R.drawable.huixin_personal_setting_icon_white));
                    mTvEditInfo.setTextColor((getResources().getColor(com.solvator.app.sdk.R.color.white)));
                    mTvPerson.setVisibility(View.GONE);
                } else {
                    header.getBackground().setAlpha(255);
                    mIvBack.setImageDrawable(getResources().getDrawable(com.android.dazhihui.R.drawable.back_down_black));
                    mIvSetting.setImageDrawable(getResources().getDrawable(com.android.dazhihui.R.drawable.huixin_personal_setting_icon));
                    mTvEditInfo.setTextColor((getResources().getColor(com.solvator.app.sdk.R.color.black)));
                    mTvPerson.setVisibility(View.VISIBLE);
                }

            } catch (Exception e) {
                e.printStackTrace();

            }

        }
    };

    //顶部区域的高度
    public int getTopHeight() {
        // Uses 95 dp converted to pixels, falling back to 100 dp only if that conversion gives
        // zero or less.
        int height = ScreenUtil.dip2px(95);
        if (height > 0) {
            return height;
        }
        return ScreenUtil.dip2px(100);


    }

    /**
     * Set only through setInGroup and never cleared; initView, hideHeader, isShowEditMenu and
     * getDefaultSelectIndex all read it.
     */
    boolean inGroup = false;

    /**
     * Can be called before or after the view exists: before, hideHeader skips because header is
     * null and initView later applies inGroup; after, the header and buttons are hidden at once.
     */
    public void setInGroup() {
        inGroup = true;
        hideHeader();
        if (publishBtn != null) {
            publishBtn.setVisibility(View.GONE);
        }

    }

    /**
     * Does nothing until initView has found header, and nothing unless inGroup is set; after that
     * it hides the header and all three action buttons.
     */
    public void hideHeader() {
        if(header!=null){
            if (inGroup) {
                header.setVisibility(View.GONE);
                publishBtn.setVisibility(View.GONE);
                llAward.setVisibility(View.GONE);
                tvCombo.setVisibility(View.GONE);


            }
        }
    }

    public HuixinPageLayout getHuixinPageLayout() {
        return scrollLayout;

    }

    private EditMenuManager.OnEditMenuChangeListener editMenuChangeListener;

    /**
     * Called when the channel configuration arrives. It rebuilds the tabs, and on an eligible own
     * page it turns on the edit menu and registers for edits. Each call installs a new edit
     * listener in place of the earlier one.
     */
    @Override
    public void channelsDataHave() {
        updateMenuList();
        scrollLayout.myNotifyDataSetChanged();
        if (isShowEditMenu()) {
            scrollLayout.setShowEditMenu(true);
            scrollLayout.setOnViewClickListener(onViewClickListener);
            EditMenuManager.getInstance().updateChannelList(HomePageChannelsConfigManager.getInstace().getShowChannels(),
                    HomePageChannelsConfigManager.getInstace().getHideChannels(),
                    false);
            editMenuChangeListener = new EditMenuManager.OnEditMenuChangeListener() {
                @Override
                public void onEditMenuChange() {
                    // Applies an edit only while attached and only when the edited list is
                    // non-empty, so the tab row never ends up with no tabs.
                    if (isAdded() && EditMenuManager.getInstance().getTransformUserChannelList().size() > 0) {
                        info.list.clear();
                        info.list.addAll(EditMenuManager.getInstance().getTransformUserChannelList());
                        scrollLayout.myNotifyDataSetChanged();
                    }
                }
            };
            EditMenuManager.getInstance().setOnEditMenuChangeListener(editMenuChangeListener);
        }
        // Reselects the default tab, since the rebuilt list may put it at a different position.
        scrollLayout.updateDefSelectIndex();
    }

    private HuixinPageLayout.OnViewClickListener onViewClickListener = new HuixinPageLayout.OnViewClickListener() {
        @Override
        public void OnViewClick(View v) {
            // Only the edit-menu view is handled; the editor opens with the currently selected tab
            // position.
            if (v.getId() == com.android.dazhihui.R.id.edit_menu) {
                Functions.statisticsUserAction("", 21493);
                HomeEditMenuActivity.startActivity(getActivity(), scrollLayout.getSelectIndex());
            }
        }
    };
}

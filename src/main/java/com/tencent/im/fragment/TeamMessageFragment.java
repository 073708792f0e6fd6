/*
 * Runs a group chat screen with a bottom drawer above the message list. The drawer pages between a
 * stock chart and personal pages of group members. Stock and member changes arrive through
 * onStockChange and the two onPageChange callbacks. These rebuild the page list and hand it to
 * mPageAdapter, which initGroupFragment creates on first use. The drawer calls back through the
 * DrawerLayout callbacks for heights, scroll views and whether it may show. needShowDrawer
 * combines showDrawer with inputShow, so the drawer stays hidden while the input panel is
 * expanded. The notice view follows this fragment's resume, pause and destroy, and closing a live
 * room sends two custom messages to the group.
 */
package com.tencent.im.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.android.dazhihui.HuiXinLoginManager;
import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.stock.StockChartFragment;
import com.android.dazhihui.ui.widget.DrawerLayout;
import com.android.dazhihui.ui.widget.HuixinPageLayout;
import com.android.dazhihui.ui.widget.stockchart.StockChartContainer;
import com.android.dazhihui.util.Functions;
import com.tencent.im.activity.IMTeamMessageActivity;
import com.tencent.im.attachment.CloseLiveRoomAttachment;
import com.tencent.im.attachment.UpdateLiveListAttachment;
import com.tencent.im.listener.StockChangeListener;
import com.tencent.im.ui.IMMessageListPanelEx;
import com.tencent.im.view.InputPanel;
import com.tencent.im.view.notice.CloseLiveView;
import com.tencent.qcloud.timchat.model.CustomMessage;
import com.tencent.qcloud.timchat.model.GroupInfo;
import com.tencent.qcloud.timchat.model.GroupProfile;
import com.tencent.qcloud.timchat.model.Message;
import com.tencent.qcloud.timchat.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

public class TeamMessageFragment extends IMMessageFragment implements DrawerLayout.DrawerCallBack, DrawerLayout.MainCallBack, StockChangeListener, InputPanel.OnInputModeListener, CloseLiveView {

    /**
     * Chart page. It is created only by the first non-null stock in onStockChange, and later stock
     * changes reuse it by refilling its stock vector.
     */
    private StockChartFragment stockChartFragment;
    /**
     * Person page used by single-accid updates, getDrawerHeight and resetPosition. The first build
     * in the list version of onPageChange sets it to the first page.
     */
    private HuixinPersonalScreenFragment personFragment;
    /**
     * Set to true once any drawer page is created; onInputModeChange overwrites it with the
     * inverse of the input state.
     */
    private boolean showDrawer;
    /**
     * Last stock given to onStockChange, stored even when the activity is gone. onInputModeChange
     * and onOpenDrawer read it to tell whether a chart exists.
     */
    private StockVo current;
    /**
     * Accid of the person page last shown. While it is non-null, onOpenDrawer reports person-page
     * statistics instead of stock statistics.
     */
    private String currentPageAccid;
    public String currentPersonal;
    /**
     * Stays true until the notice runnable first runs, so only the first onResume delays it.
     */
    private boolean first = true;
    /**
     * Tracks whether the input panel is expanded. While true, needShowDrawer returns false and the
     * list version of onPageChange leaves frameLayout hidden.
     */
    private boolean inputShow = false;
    /**
     * Resumes the notice view for the current group, identified by team when a profile is set and
     * by sessionId otherwise. The no-argument onResume is called in every case, even when no id is
     * found.
     */
    private Runnable resumeNoticeViewRunnable = new Runnable() {
        @Override
        public void run() {
            first = false;
            String sessionId;
            if (team != null) {
                sessionId = team.getIdentify();
            } else {
                // The local sessionId shadows the field, so the outer instance is named
                // explicitly.
                sessionId = TeamMessageFragment.this.sessionId;
            }
            if (sessionId != null) {
                noticeView.onResume(sessionId);
            }
            noticeView.onResume();
        }
    };

    /**
     * 判断是否允许发送消息
     *
     * @return true允许发送，false禁止
     */
    @Override
    public boolean isAllowSendMessage(Message message) {
        // If the IM login check fails, a network error toast is shown, login is started and the
        // message is refused.
        if (!HuiXinLoginManager.getInstance().checkImLoginUser()) {
            Toast.makeText(getActivity(), R.string.netError, Toast.LENGTH_SHORT).show();
            UserManager.getInstance().login(true);
            return false;
        }
        // The profile is looked up among the "Public" group profiles by sessionId and cached in
        // the field for later calls. The method returns true whether or not one is found.
        if (team == null) {
            //team为空时再去sessionId再次获取
            team = GroupInfo.getInstance().getGroupProfile("Public", sessionId);
        }
        if (team == null) {
            return true;
        }
        return true;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Makes this fragment the notice view's CloseLiveView, so its live-room events reach
        // ownerCloseLiveRoom, memberCloseLive and clearLiveList below.
        super.onViewCreated(view, savedInstanceState);
        noticeView.setCloseButton(noticeCloseButton);
        noticeView.setCloseLiveView(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registers this fragment for stock changes from the message list and input mode changes
        // from the input panel.
        getMessageListPanel().setStockChangeListener(this);
        inputPanel.setInputModeListener(this);
        // When the drawer layout's bottom edge moves down and the soft keyboard is no longer
        // showing, input mode is switched back to collapsed after 100 ms. For example, bottom 1200
        // with old bottom 900 and the keyboard hidden leads to onInputModeChange(false).
        bottomDrawerLayout.addOnLayoutChangeListener((v, left, top, right, bottom, oleft, otop, oright, obottom) -> {
                    Functions.Log("BottomDrawer",
                            String.format(Locale.CHINESE, "onLayoutChange view:%s,new %d,%d,%d,%d old:%d,%d,%d,%d", v.getClass().getSimpleName(), left, top, right, bottom, oleft, otop, oright, obottom));
                    if (bottom > obottom && (bottom - top) > (obottom - top)) {
                        if (!Functions.isSoftKeyBoardShowing(getActivity())) {
                            //软键盘不显示了，需要延时更改状态
                            bottomDrawerLayout.postDelayed(() -> onInputModeChange(false), 100);
                        }
                    }
                    // Any layout change while the drawer frame is visible notifies the drawer's
                    // observer, so the drawer can use the new heights.
                    if (frameLayout.getVisibility() == View.VISIBLE) {
                        //变化布局，通知高度变化，刷新布局
                        bottomDrawerLayout.getObserver().onChanged();
                    }
                }
        );
        // Keeps the last scroll delta and the previous scroll state. When a fling ends, the drawer
        // can then decide from the final dy whether to close.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // -1 means no state seen yet, so the first transition can never count as a settle.
            int state = -1;
            private int dy;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only a change from settling to idle counts. A drag released without a fling goes
                // from dragging to idle and does not reach scrollToCloseIfNeed.
                if (state == RecyclerView.SCROLL_STATE_SETTLING && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    bottomDrawerLayout.scrollToCloseIfNeed(dy);
                }
                state = newState;
                Functions.Log("BottomDrawer", "onScrollStateChanged:" + newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Keeps only the latest delta, not a sum. For example, deltas 30, 12 and 4 leave
                // dy at 4 when the fling stops.
                this.dy = dy;
                Functions.Log("BottomDrawer", "onScrolled: dx=" + dx + ",dy=" + dy);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        //第一次显示时延时显示通知
        if (first) {
            // first stays true until the runnable actually executes, so another onResume within
            // that second posts it again.
            mHandler.postDelayed(resumeNoticeViewRunnable, 1000);
        } else {
            resumeNoticeViewRunnable.run();
        }
        // updateTempUser is inherited and runs on every resume, delayed or not.
        updateTempUser();
    }

    @Override
    public void onPause() {
        super.onPause();
        noticeView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        noticeView.onDestroy();
    }

    /**
     * Sets the group profile used for notice ids and send checks. When it is null, those paths
     * fall back to sessionId or a lookup.
     */
    public void setTeam(GroupProfile team) {
        this.team = team;
    }

    @Override
    public void setTitleCallBack(TypingCallBack titleCallBack) {
        super.setTitleCallBack(titleCallBack);
    }

    /**
     * Passed to the notice view when it exists; a call made before noticeView is set has no
     * effect.
     */
    public void setShowTextNotice(boolean isHost) {
        if (noticeView != null) {
            noticeView.setShowTextNotice(isHost);
        }
    }

    /**
     * 主播关闭直播间事件处理
     *
     * @param roomId     直播间ID
     * @param ownerAccid 主播会新通行证
     */
    @Override
    public void ownerCloseLiveRoom(String roomId, String ownerAccid) {
        // An empty room id or owner accid ends the call before any message is sent.
        if (TextUtils.isEmpty(roomId) || TextUtils.isEmpty(ownerAccid)) {
            return;
        }
        //是否本人
        if (ownerAccid.equals(HuiXinLoginManager.getInstance().getHuiXinAccount())) {
            if (hostLveActivty != null) {
                hostLveActivty.ownerCloseLiveRoom(roomId, ownerAccid);
            }
        }

        //发送关闭直播间消息
        CloseLiveRoomAttachment attachment = new CloseLiveRoomAttachment(ownerAccid, roomId);
        CustomMessage message = new CustomMessage(CustomMessage.Type.CloseLiveRoom, attachment);
        sendOnlineMessage(message);

        //发送更新列表消息
        UpdateLiveListAttachment updateLiveListAttachment = new UpdateLiveListAttachment(ownerAccid);
        message = new CustomMessage(CustomMessage.Type.UpdateLiveList, updateLiveListAttachment);
        sendOnlineMessage(message);
    }

    /**
     * 观众关闭直播间
     */
    @Override
    public void memberCloseLive(String roomId) {
        // Removes the room from the notice view's live list only; nothing is sent to the group.
        if (noticeView != null) {
            noticeView.removeLiveRoom(roomId);
        }
    }

    /**
     * 清楚直播间列表
     */
    @Override
    public void clearLiveList() {
        // Unlike the other close handlers, this one does not null-check noticeView.
        noticeView.clearLiveList();
    }

    /**
     * Static, so every instance of this fragment shares one CloseLiveView, which outlives any
     * single instance until setCloseLiveView replaces it.
     */
    private static CloseLiveView hostLveActivty;

    public static void setCloseLiveView(CloseLiveView closeLiveView) {
        hostLveActivty = closeLiveView;
    }

    /**
     * 获取聊天室获取身份
     */
    public int getRoleType() {
        // The role comes from the message list panel; 0 is returned while the panel is null.
        if (messageListPanel != null) {
            return messageListPanel.getRoleType();
        }
        return 0;
    }

    @Override
    public void onStockChange(StockVo old, StockVo newStock) {
        // Stored before the activity check, so current holds the newest stock even when the rest
        // is skipped.
        this.current = newStock;
        //Activity不可用时不处理
        FragmentActivity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // There are three cases. Null hides the drawer frame. A change from an existing stock
        // swaps the chart's stock. A first stock creates the chart page. For example, null to A
        // creates the chart, A to B replaces A with B, and B to null hides frameLayout.
        if (newStock == null) {
            frameLayout.setVisibility(View.GONE);
        } else if (old != null) {
            // Reuses the chart built by an earlier first-stock call. Its stock vector is cleared
            // and refilled with the new stock alone, then page 0 is selected so it shows that
            // stock.
            Vector<StockVo> stockVos = stockChartFragment.getStockVos();
            stockVos.clear();
            stockVos.add(newStock);
            stockChartFragment.onPageSelected(0);
        } else {
            frameLayout.setVisibility(View.VISIBLE);
            //Fragment未附加时不创建子页面
            if (isAdded() && !isDetached()) {
                getChildFragmentManager();
                // The chart gets the group creator for sessionId and shares the bottom drawer with
                // the message list.
                stockChartFragment = StockChartFragment.getInstance(newStock, UserInfo.getInstance().getGroupCreator(sessionId), sessionId);
                stockChartFragment.setDrawerLayout(bottomDrawerLayout);
                bottomDrawerLayout.setCallBack(this, this);
                noMessageView.setVisibility(View.INVISIBLE);
                IMMessageListPanelEx messageListPanel = getMessageListPanel();
                // Registering the drawer's observer with the message list lets list changes reach
                // the drawer.
                messageListPanel.registerObserver(bottomDrawerLayout.getObserver());
                // The activity receives stock updates only when it is an IMTeamMessageActivity.
                if (activity instanceof IMTeamMessageActivity) {
                    stockChartFragment.setStockUpdateListener((IMTeamMessageActivity) activity);
                }
                showDrawer = true;
                // The page list is rebuilt with the chart first, then the person pages in accid
                // order.
                fragmentlist = new ArrayList<>();
                fragmentlist.add(stockChartFragment);
                fragmentlist.addAll(userPageFragmentList);
                // mPageAdapter is created on demand by initGroupFragment, before the first
                // setFragments call.
                if (mPageAdapter == null) {
                    initGroupFragment();
                }
                mPageAdapter.setFragments(fragmentlist);
                // scrollToBottom only acts while frameLayout is visible, which the branch above
                // ensures.
                scrollToBottom();
            }
        }
    }

    @Override
    public void onPageChange(List<String> accids) {
        //Activity不可用时不处理
        FragmentActivity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // A null or empty list leaves pageIds and every page untouched.
        if (accids == null || accids.size() == 0) {
            return;
        } else {
            pageIds.clear();
            pageIds.addAll(accids);
        }
        if (isAdded() && !isDetached()) {
            // The frame stays hidden while input is expanded; onInputModeChange shows it again
            // when input collapses.
            if (!inputShow) {
                frameLayout.setVisibility(View.VISIBLE);
            }
            showDrawer = true;

            int previousSize = userPageFragmentList.size();

            // No existing pages means a first build. Otherwise existing pages are reused by
            // position through updateAccid.
            if (previousSize == 0) {
                //第一次初始化个人页
                for (String accid : accids) {
                    // Attachment is rechecked for each accid, so pages are created only while the
                    // fragment stays attached.
                    if (isAdded() && !isDetached()) {
                        getChildFragmentManager();
                        HuixinPersonalScreenFragment newPersonFragment = HuixinPersonalScreenFragment.newInstance(accid, 101);
                        newPersonFragment.setDrawerLayout(bottomDrawerLayout);
                        newPersonFragment.setInGroup();
                        userPageFragmentList.add(newPersonFragment);
                    }
                }
                // The first created page becomes personFragment, and the first accid becomes
                // currentPageAccid.
                if (userPageFragmentList.size() > 0) {
                    personFragment = userPageFragmentList.get(0);
                    currentPageAccid = accids.get(0);
                }

                bottomDrawerLayout.setCallBack(this, this);
                noMessageView.setVisibility(View.INVISIBLE);
                IMMessageListPanelEx messageListPanel = getMessageListPanel();
                messageListPanel.registerObserver(bottomDrawerLayout.getObserver());
                fragmentlist = new ArrayList<>();
                if (stockChartFragment != null) {
                    fragmentlist.add(stockChartFragment);
                }
                fragmentlist.addAll(userPageFragmentList);
                if (mPageAdapter == null) {
                    initGroupFragment();
                }
                mPageAdapter.setFragments(fragmentlist);

                scrollToBottom();
            } else {
                int newCount = accids.size();

                // With equal counts, page i takes accids[i] and the adapter list is not rebuilt.
                if (previousSize == newCount) {
                    for (int i = 0; i < previousSize; i++) {
                        userPageFragmentList.get(i).updateAccid(accids.get(i));
                    }
                } else if (previousSize > newCount) {
                    ArrayList<HuixinPersonalScreenFragment> removeFiles = new ArrayList<>();
                    for (int i = 0; i < previousSize; i++) {
                        if (i < newCount) {
                            userPageFragmentList.get(i).updateAccid(accids.get(i));
                        } else {
                            removeFiles.add(userPageFragmentList.get(i));
                        }
                    }
                    userPageFragmentList.removeAll(removeFiles);
                    fragmentlist = new ArrayList<>();
                    if (stockChartFragment != null) {
                        fragmentlist.add(stockChartFragment);
                    }
                    fragmentlist.addAll(userPageFragmentList);
                    if (mPageAdapter == null) {
                        initGroupFragment();
                    }
                    mPageAdapter.setFragments(fragmentlist);
                    mViewPager.setCurrentItem(0, true);
                } else if (previousSize < newCount) {
                    for (int i = 0; i < newCount; i++) {
                        if (i < previousSize) {
                            userPageFragmentList.get(i).updateAccid(accids.get(i));
                        } else {
                            getChildFragmentManager();
                            HuixinPersonalScreenFragment newPersonFragment = HuixinPersonalScreenFragment.newInstance(accids.get(i), 101);
                            newPersonFragment.setDrawerLayout(bottomDrawerLayout);
                            newPersonFragment.setInGroup();
                            userPageFragmentList.add(newPersonFragment);
                        }
                    }
                    fragmentlist = new ArrayList<>();
                    if (stockChartFragment != null) {
                        fragmentlist.add(stockChartFragment);
                    }
                    fragmentlist.addAll(userPageFragmentList);
                    if (mPageAdapter == null) {
                        initGroupFragment();
                    }
                    mPageAdapter.setFragments(fragmentlist);
                    // Item 0 is the chart when one exists, otherwise the first person page.
                    mViewPager.setCurrentItem(0, true);
                }
            }
        }
    }

    @Override
    public void onPageChange(String old, String newStock) {
        // Stored before the activity check, like current in onStockChange.
        currentPageAccid = newStock;
        //Activity不可用时不处理
        FragmentActivity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Mirrors onStockChange for a single accid. Null hides the frame, a change updates
        // personFragment in place, and a first accid creates a page.
        if (newStock == null) {
            frameLayout.setVisibility(View.GONE);
        } else if (old != null) {
            if (personFragment != null) {
                personFragment.updateAccid(newStock);
            }
        } else {
            frameLayout.setVisibility(View.VISIBLE);
            if (isAdded() && !isDetached()) {
                getChildFragmentManager();
                personFragment = HuixinPersonalScreenFragment.newInstance(newStock, 101);
                personFragment.setDrawerLayout(bottomDrawerLayout);
                personFragment.setInGroup();
                // The page is appended to userPageFragmentList, but the adapter list below gets
                // only the chart and this page.
                userPageFragmentList.add(personFragment);
                bottomDrawerLayout.setCallBack(this, this);
                noMessageView.setVisibility(View.INVISIBLE);
                IMMessageListPanelEx messageListPanel = getMessageListPanel();
                messageListPanel.registerObserver(bottomDrawerLayout.getObserver());
                showDrawer = true;
                fragmentlist = new ArrayList<>();
                if (stockChartFragment != null) {
                    fragmentlist.add(stockChartFragment);
                }
                fragmentlist.add(personFragment);
                if (mPageAdapter == null) {
                    initGroupFragment();
                }
                mPageAdapter.setFragments(fragmentlist);
                scrollToBottom();
            }
        }
    }

    HashMap<String, HuixinPersonalScreenFragment> userPageFragmentMap = new HashMap<>();
    /**
     * Person pages in accid order, shared by both page paths and resetPosition; fragmentlist is
     * rebuilt from this list.
     */
    ArrayList<HuixinPersonalScreenFragment> userPageFragmentList = new ArrayList<>();


    @Override
    public View getMainScrollView() {
        return recyclerView;
    }

    @Override
    public int getEmptyLayoutHeight() {
        // displayNoMessageLayout measures the view when showing it, so this reports its natural
        // height.
        return noMessageView.getMeasuredHeight();
    }

    @Override
    public int getLastMessageLayoutHeight() {
        int height = 0;
        // Returns the height of the last child attached to the RecyclerView, which is the last
        // laid-out row and not necessarily the last message. Returns 0 when there are no children.
        if (recyclerView.getChildCount() > 0) {
            View child = recyclerView.getChildAt(recyclerView.getChildCount() - 1);
            if (child != null) {
                height = child.getMeasuredHeight();
            }
        }
        return height;
    }

    @Override
    public void displayNoMessageLayout(boolean display) {
        // The empty-message view is shown only while the drawer frame is visible. In any other
        // case it is set INVISIBLE, which keeps its layout space.
        if (display && frameLayout != null && frameLayout.getVisibility() == View.VISIBLE) {
            if (noMessageView.getVisibility() != View.VISIBLE) {
                noMessageView.setVisibility(View.VISIBLE);
                // measure(0, 0) passes UNSPECIFIED specs, so getEmptyLayoutHeight reports the
                // view's natural height.
                noMessageView.measure(0, 0);
            }
        } else {
            if (noMessageView.getVisibility() == View.VISIBLE) {
                noMessageView.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public int getDrawerHeight() {

        // The chart comes first: its current container's top header height is used when available.
        // Otherwise the person page's top height is used, and 0 when neither is attached.
        if (stockChartFragment != null && stockChartFragment.isAdded()) {
            StockChartContainer horizontalStockChartPage = stockChartFragment.getCurrentContainer();
            if (horizontalStockChartPage != null) {
                return horizontalStockChartPage.getTopHeaderHeight();
            }
        }
        if (personFragment != null && personFragment.isAdded()) {
            return personFragment.getTopHeight();
        }
        return 0;
    }

    @Override
    public boolean needShowDrawer() {
        // For example, showDrawer true with inputShow true gives false.
        return showDrawer && !inputShow;
    }

    /**
     * Returns null unless the chart is attached.
     */
    public View getTradeView() {
        if (stockChartFragment != null && stockChartFragment.isAdded()) {
            return stockChartFragment.getTradeView();
        }
        return null;
    }

    @Override
    public void resetPosition() {
        // Scrolls the chart container's stock layout and its scroll view back to the top.
        if (stockChartFragment != null && stockChartFragment.isAdded()) {
            StockChartContainer current = stockChartFragment.getCurrentContainer();
            if (current != null) {
                current.mStockLayout.setScrollY(0);
                View scrollView = current.getScroolView();
                if (scrollView != null) {
                    scrollView.setScrollY(0);
                }
            }
        }

        // personFragment is reset first, then every page in userPageFragmentList. The loop runs
        // only while personFragment is attached, and any exception in it is printed and ignored.
        if (personFragment != null && personFragment.isAdded()) {
            HuixinPageLayout pageLayout = personFragment.getHuixinPageLayout();
            if (pageLayout != null) {
                pageLayout.setScrollY(0);
                pageLayout.getTopLayout().setScrollY(0);
                View scrollView = pageLayout.getScrollView();
                if (scrollView != null) {
                    scrollView.setScrollY(0);
                }
            }
            try {
                if (userPageFragmentList != null && userPageFragmentList.size() > 0) {
                    for (int i = 0; i < userPageFragmentList.size(); i++) {
                        HuixinPersonalScreenFragment userFragment = userPageFragmentList.get(i);
                        HuixinPageLayout userPageLayout = userFragment.getHuixinPageLayout();
                        if (userPageLayout != null) {
                            userPageLayout.setScrollY(0);
                            userPageLayout.getTopLayout().setScrollY(0);
                            View userScrollView = userPageLayout.getScrollView();
                            if (userScrollView != null) {
                                userScrollView.setScrollY(0);
                            }
                        }
                    }
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onInputModeChange(boolean expand) {
        // Both flags change before the activity check, so needShowDrawer reflects the new mode
        // even while the activity is finishing.
        inputShow = expand;
        showDrawer = !inputShow;
        //Activity不可用时不处理
        FragmentActivity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (showDrawer) {
            // The frame reopens only if there is content: a current stock or at least one person
            // page.
            if ((current != null || userPageFragmentList.size() > 0)) {
                if (frameLayout.getVisibility() != View.VISIBLE) {
                    frameLayout.setVisibility(View.VISIBLE);
                    // Scrolls only when the drawer asks for it and the list is idle, so an ongoing
                    // scroll is not interrupted.
                    if (bottomDrawerLayout.needScrollToBottom() && recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                        //收起键盘时，滚动底部
                        scrollToBottom();
                    }
                }
            }
        } else {
            if (frameLayout.getVisibility() != View.GONE) {
                // saveCurrentState receives whether the last message is visible, read while the
                // frame is still shown.
                bottomDrawerLayout.saveCurrentState(getMessageListPanel().isLastMessageVisible());
                frameLayout.setVisibility(View.GONE);
            }
        }
    }

    public void scrollToBottom() {
        // Does nothing while the drawer frame is hidden.
        if (frameLayout.getVisibility() == View.VISIBLE) {
            IMMessageListPanelEx messageListPanel = getMessageListPanel();
            if (messageListPanel != null) {
                messageListPanel.scrollBottom();
            }
        }
    }

    @Override
    public void onInputPanelExpand() {
        // The input state is updated before the base class handles the expansion.
        onInputModeChange(true);
        super.onInputPanelExpand();
    }

    @Override
    public void onOpenDrawer(boolean open) {
        // When a person page accid is known, statistics use it with 21371 for open and 21370 for
        // close. Otherwise they use the stock code, or null without a stock, with 21294 and 21295.
        scrollToBottom();
        if (open) {
            if (currentPageAccid != null){
                Functions.statisticsUserAction(Functions.buildStatisString(sessionId, currentPageAccid), 21371);
            }else{
                Functions.statisticsUserAction(Functions.buildStatisString(sessionId, current!= null ? current.getCode() : null), 21294);
            }
        } else {
            if (currentPageAccid != null){
                Functions.statisticsUserAction(Functions.buildStatisString(sessionId, currentPageAccid), 21370);
            }else{
                Functions.statisticsUserAction(Functions.buildStatisString(sessionId, current!= null ? current.getCode() : null), 21295);
            }
        }
    }

    @Override
    public void onStateChange(DrawerLayout.DrawerState state) {
        if (inputPanel != null) {
            // Positions the input panel's wave view by whether the drawer is closed.
            inputPanel.setWaveViewTop(state.isClosed());
        }
        if (stockChartFragment != null) {
            stockChartFragment.onStateChange(state);
        }

        // A fling also dismisses the chart's popup windows, after the chart has already seen the
        // new state.
        if (stockChartFragment != null && state == DrawerLayout.DrawerState.FLING) {
            stockChartFragment.dismissPopuWindows();
        }

        IMMessageListPanelEx messageListPanel = getMessageListPanel();
        if (messageListPanel != null) {
            // An open drawer hides the message list's top view; any other state restores it.
            if (state.isOpen()) {
                messageListPanel.hideTopView();
            } else {
                messageListPanel.recoveryTopView();
            }
        }
    }

    @Override
    public void prepareBeforeDrawerScroll() {
        // Chart popups are dismissed before the drawer scrolls, and only while the chart is
        // attached.
        if (stockChartFragment != null && stockChartFragment.isAdded()) {
            stockChartFragment.dismissPopuWindows();
        }
    }
}

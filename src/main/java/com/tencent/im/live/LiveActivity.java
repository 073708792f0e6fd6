/*
 * Builds the live screen in code: a drawer layout holds a vertical pager of LiveFragment pages
 * and, sliding in from the end side, a list of shows. A host gets one fixed page built from the
 * intent's broadcast settings, with swiping and the drawer locked. A viewer gets a long run of
 * pages that starts in the middle. mRoomId and mHostId feed each new page, and the last swipe
 * direction steers the request for the next show. Screen events and calls such as exitRoom or
 * muteLive go to the page the pager last made primary.
 */
package com.tencent.im.live;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.stock.LiveListFragment;
import com.android.dazhihui.util.GroupSetManager;
import com.android.dazhihui.util.ShareUtil;
import com.tencent.im.lianmai.TCVideoViewMgr;
import com.tencent.im.live.model.DzhLiveInfo;
import com.tencent.im.live.widget.CustomDrawerLayout;
import com.tencent.im.live.widget.VerticalViewPager;

import java.util.HashSet;
import java.util.Set;

/**
 * The live screen. A host broadcasts on a single page. A viewer swipes up and down through the
 * shows, one LiveFragment per page: the first page shows the room given in the intent
 * ("liveRoomId" and "liveHostId", or "dzhLiveInfo"), each later page asks the server for the
 * next or previous show. The recommended shows open in a drawer from the right.
 */
public class LiveActivity extends BaseActivity implements ShareUtil.OnShareListener {
    /**
     * Viewer pages are numbered 0 to 999; there is no wrap-around at either end.
     */
    private static final int PAGE_COUNT = 1000;
    /**
     * Starting at 500 leaves 500 pages to swipe back through (down to 0) and 499 forward (up to
     * 999).
     */
    private static final int START_PAGE = PAGE_COUNT / 2;

    /** The live screen was left to the background while a show was on. */
    public static boolean returnLiveActivity;

    /**
     * Read by each new viewer page when the pager creates it, so these must be set before moving
     * to that page.
     */
    public String mRoomId;
    public String mHostId;
    public int mSource;
    /** The next page to show takes mRoomId and mHostId instead of asking for the next show. */
    public boolean useRoomAndHost;
    public boolean isDestroyed;

    private boolean isHost;
    private String originGroupId;
    /**
     * Room ids entered but not yet reported left; being a set, entering the same room twice counts
     * once and one removal clears it.
     */
    private final Set<String> livingRooms = new HashSet<>();
    private CustomDrawerLayout drawerLayout;
    private VerticalViewPager viewPager;
    private LiveFragment currentFragment;
    /**
     * The pager position last reported by onPageSelected; enterLiveRoom moves one past it.
     */
    private int currentPage = START_PAGE;
    /**
     * 1 after moving to an equal or higher page, -1 after a lower one; it starts at 1.
     */
    private int direction = 1;
    private GroupSetManager groupSetManager;

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        Intent intent = getIntent();
        isHost = intent.getBooleanExtra("isHost", false);
        originGroupId = intent.getStringExtra("originGroupId");
        mSource = intent.getIntExtra("liveSource", 0);
        mRoomId = intent.getStringExtra("liveRoomId");
        // A host's id comes from "hostId", a viewer's from "liveHostId"; a DzhLiveInfo extra below
        // replaces both room and host in either case.
        mHostId = isHost ? intent.getStringExtra("hostId") : intent.getStringExtra("liveHostId");
        DzhLiveInfo liveInfo = (DzhLiveInfo) intent.getSerializableExtra("dzhLiveInfo");
        if (liveInfo != null) {
            mRoomId = liveInfo.getRoomId();
            mHostId = liveInfo.getHostId();
        }
        // With no room id (null or empty) the first page has nothing to open and must ask for a
        // show like any later page.
        useRoomAndHost = !TextUtils.isEmpty(mRoomId);
        groupSetManager = new GroupSetManager(this);

        drawerLayout = new CustomDrawerLayout(this);
        viewPager = new VerticalViewPager(this);
        // FragmentStatePagerAdapter and the drawer's fragment transaction both find their
        // container by view id, so each container gets a generated id before use.
        viewPager.setId(View.generateViewId());
        drawerLayout.addView(viewPager, new DrawerLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        FrameLayout drawer = new FrameLayout(this);
        drawer.setId(View.generateViewId());
        // Integer math, multiplying first: a 1080 px wide screen gives an 810 px drawer.
        DrawerLayout.LayoutParams drawerParams = new DrawerLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 3 / 4,
                ViewGroup.LayoutParams.MATCH_PARENT);
        drawerParams.gravity = GravityCompat.END;
        drawerLayout.addView(drawer, drawerParams);
        setContentView(drawerLayout);
        getSupportFragmentManager().beginTransaction().replace(drawer.getId(), LiveListFragment.newInstance(1)).commit();

        // The host's single page must stay put, so swiping and the drawer are locked before the
        // adapter is attached.
        if (isHost) {
            viewPager.setDisable();
            setDrawerLock(true);
        }
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // A viewer page takes mRoomId and mHostId as they stand when it is created, so
                // different pages can hold different rooms.
                return isHost ? hostFragment() : LiveFragment.newMemberInstance(mRoomId, mHostId, originGroupId);
            }

            @Override
            public int getCount() {
                // One page for a host; for a viewer PAGE_COUNT pages, all built from the same
                // fields.
                return isHost ? 1 : PAGE_COUNT;
            }

            @Override
            public void setPrimaryItem(ViewGroup container, int position, Object object) {
                super.setPrimaryItem(container, position, object);
                // getItem only ever returns a LiveFragment, so the cast holds; currentFragment
                // stays null until the pager first calls this.
                currentFragment = (LiveFragment) object;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Moving from 500 to 501 gives 1, and from 500 to 499 gives -1; the same position
                // also counts as forward.
                direction = position >= currentPage ? 1 : -1;
                currentPage = position;
            }
        });
        if (!isHost) {
            // Without animation, so the viewer lands straight on the middle page; a host stays on
            // page 0.
            viewPager.setCurrentItem(START_PAGE, false);
        }
    }

    private LiveFragment hostFragment() {
        Intent intent = getIntent();
        return LiveFragment.newHostInstance(intent.getIntExtra("beautyRate", 0), intent.getIntExtra("whiteRate", 0),
                intent.getStringExtra("money"), intent.getIntExtra("paytype", 0), intent.getIntExtra("broadcast", 0),
                intent.getStringExtra("hostId"), intent.getStringExtra("hostName"), intent.getStringExtra("hostAvatar"),
                intent.getIntExtra("liveType", 0), intent.getIntExtra("isPrivate", 0), originGroupId,
                intent.getStringExtra("liveTitle"), intent.getStringExtra("liveLabel"), intent.getStringExtra("liveLabelString"),
                intent.getBooleanExtra("liveCameraFront", true), intent.getIntExtra("liveInterval", 0),
                intent.getStringExtra("liveRoomId"), intent.getIntExtra("liveHd", 0));
    }

    public boolean isHost() {
        return isHost;
    }

    /** The show after (swiped up) or before (swiped down) the current one. */
    public void sendLiveListRequest(GroupSetManager.HandleLiveNextCallBack callBack) {
        groupSetManager.getLiveNextRequest(mRoomId, direction, callBack);
    }

    /** Goes to another show on the next page. */
    public void enterLiveRoom(String roomId, String hostId, int source) {
        mRoomId = roomId;
        mHostId = hostId;
        mSource = source;
        // Makes the next page that is created open this room rather than ask the server.
        useRoomAndHost = true;
        if (isHost) {
            return;
        }
        // An animated move to the following page; it passes through onPageSelected, which sets
        // direction to 1.
        viewPager.setCurrentItem(currentPage + 1, true);
    }

    /** A room was entered (living) or left. */
    public void setLivingData(String roomId, boolean living) {
        if (living) {
            livingRooms.add(roomId);
        } else {
            livingRooms.remove(roomId);
        }
    }

    /** No room is still being left, so the next can be entered. */
    public boolean isLiveExitSuccess() {
        // True once every entered room has been reported left, and also before any room was
        // entered.
        return livingRooms.isEmpty();
    }

    public void setVpCanScroll(boolean canScroll) {
        // The host's pager was disabled in init, so this must not unlock it.
        if (!isHost) {
            viewPager.setCanScroll(canScroll);
        }
    }

    public void setDrawerLock(boolean lock) {
        drawerLayout.setDrawerLockMode(lock ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED : DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    public void onRecommendClick() {
        drawerLayout.openDrawer(GravityCompat.END);
    }

    public void hideDrawerLayout() {
        drawerLayout.closeDrawers();
    }

    public void exitRoom() {
        // With no page yet, leaving the room means closing the screen.
        if (currentFragment != null) {
            currentFragment.exitRoom();
        } else {
            finish();
        }
    }

    public void muteLive(boolean mute) {
        if (currentFragment != null) {
            currentFragment.muteAudio(mute);
        }
    }

    /** The show was shared: the room hears of it. */
    @Override
    public void onShared() {
        if (currentFragment != null) {
            currentFragment.sendShareMsg();
        }
    }

    public TCVideoViewMgr getTcVideoViewMgr() {
        // Null until a page has become primary.
        return currentFragment != null ? currentFragment.mVideoViewMgr : null;
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer, then goes to the page, and falls back to the default
        // behaviour only when there is no page.
        if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
            hideDrawerLayout();
        } else if (currentFragment != null) {
            currentFragment.onBackPress();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (currentFragment != null) {
            currentFragment.onNewIntent();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (currentFragment != null) {
            currentFragment.onRestart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared whenever the screen comes back to the front.
        returnLiveActivity = false;
        if (currentFragment != null) {
            currentFragment.onActivityResume();
        }
    }

    @Override
    protected void onDestroy() {
        // Set before super.onDestroy() so fragments destroyed inside that call already see it.
        isDestroyed = true;
        super.onDestroy();
    }
}

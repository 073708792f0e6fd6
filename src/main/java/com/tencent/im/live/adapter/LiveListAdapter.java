/*
 * Builds the pages of a live-room pager: each page is a fresh LiveFragment created from parameters
 * stored earlier by setData or setHostData. In host mode there is one page; in viewer mode there
 * are 500 swipeable pages, all built from the same room, host and group. getItem reads the stored
 * fields only when the pager asks for a page, so those setters must run before pages are created.
 * setPrimaryItem records the page being shown, and getCurrentFragment returns it.
 */
package com.tencent.im.live.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;
import android.view.ViewGroup;

import com.tencent.im.live.LiveFragment;

public class LiveListAdapter extends FragmentPagerAdapter {
    private static final String TAG = "LiveTAG";

    /**
     * Page count offered to viewers, large enough that swiping rarely reaches the end.
     */
    public final int MAX_COUNT = 500;

    /**
     * Defaults to host mode, and only setData changes it, so calling setHostData alone leaves the
     * adapter at one page.
     */
    private boolean isHost = true;

    private String roomId;
    private String hostId;
    private String originGroupId;

    private int beautyRate;
    private int whiteRate;
    private String money;
    private int paytype;
    private int broadcast;
    private String hostName;
    private String hostAvatar;
    private int liveType;
    private int isPrivate;
    private String title;
    private String label;
    private String labelString;
    private boolean cameraFront;
    private int interval;
    private int definition;

    private LiveFragment currentFragment;


    public LiveListAdapter(FragmentManager fm) {
        super(fm);
    }

    //给Member使用
    public void setData(boolean isHost, String roomId, String hostId, String groupID) {
        // Only these four fields feed a viewer page; the other fields are ignored in viewer mode.
        this.isHost = isHost;
        this.roomId = roomId;
        this.hostId = hostId;
        this.originGroupId = groupID;
    }

    //给Host使用
    public void setHostData(int beautyRate, int whiteRate, String money, int paytype, int broadcast, String hostId, String hostName, String hostAvatar, int liveType, int isPrivate, String groupID, String title, String label, String labelString, boolean cameraFront, int interval, String roomId, int definition) {
        // Overwrites hostId, roomId and originGroupId, which setData also sets, but leaves isHost
        // unchanged.
        this.beautyRate = beautyRate;
        this.whiteRate = whiteRate;
        this.money = money;
        this.paytype = paytype;
        this.broadcast = broadcast;
        this.hostId = hostId;
        this.hostName = hostName;
        this.hostAvatar = hostAvatar;
        this.liveType = liveType;
        this.isPrivate = isPrivate;
        this.originGroupId = groupID;
        this.title = title;
        this.label = label;
        this.labelString = labelString;
        this.cameraFront = cameraFront;
        this.interval = interval;
        this.roomId = roomId;
        this.definition = definition;


    }


    @Override
    public int getCount() {
        // Example: after setData(false, ...) the pager gets positions 0 to 499; in host mode it
        // gets only position 0.
        return isHost ? 1 : MAX_COUNT; // 如果是观众，就开启多页滑动

    }

    @Override
    public Fragment getItem(int position) {

        Log.d(TAG, "LiveListAdapter getItem:" + position);
        // Every viewer position returns a new member fragment for the same room; the position
        // appears only in the log.
        if (!isHost) {
            Log.d(TAG, "LiveListAdapter hostId:" + hostId + ",roomId:" + roomId);
            return LiveFragment.newMemberInstance(roomId, hostId, originGroupId);
        }
        return LiveFragment.newHostInstance(beautyRate, whiteRate, money, paytype, broadcast, hostId, hostName, hostAvatar, liveType, isPrivate, originGroupId, title, label, labelString, cameraFront, interval, roomId, definition);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The cast holds because getItem returns only LiveFragment instances. Storing before the
        // super call keeps getCurrentFragment matched to the page the pager marks primary.
        currentFragment = (LiveFragment) object;
        super.setPrimaryItem(container, position, object);
    }

    /**
     * Returns null until the pager first calls setPrimaryItem.
     */
    public LiveFragment getCurrentFragment() {
        return currentFragment;
    }
}

package com.android.dazhihui.ui.huixinhome;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class ContactRedManager {
    private static final String TAG = "ContactRedManager";
    private static ContactRedManager s_Instance = null;

    private ContactRedManager() {
    }

    public static ContactRedManager getInstance() {
        if (s_Instance == null) {
            synchronized (ContactRedManager.class) {
                if (s_Instance == null) {
                    s_Instance = new ContactRedManager();
                }
            }
        }
        return s_Instance;
    }

    private long mFriendUnreadNum = 0;
    private long mGroupUnreadNum = 0;

    /**
     * Every setter notifies all listeners, even when the value did not change.
     */
    public void setFriendUnreadNum(long num) {
        mFriendUnreadNum = num;
        distributionContactRed();
    }

    public void setGroupUnreadNum(long num) {
        mGroupUnreadNum = num;
        distributionContactRed();
    }

    public long getGroupUnreadNum() {
        return mGroupUnreadNum;
    }

    public void cleanAllUnreadNum() {
        mFriendUnreadNum = 0;
        mGroupUnreadNum = 0;
        distributionContactRed();
    }

    /**
     * This is the sum of friend and group counts; there is no separate getter for the friend
     * count.
     */
    public long getAllUnreadNum() {
        return mFriendUnreadNum + mGroupUnreadNum;
    }

    public void distributionContactRed() {
        Log.d(TAG, "ContactRedManager distributionContactRed");
        callListeners();
    }

    private void callListeners() {
        if(mOnContactRedChangeListeners != null) {
            int size = mOnContactRedChangeListeners.size();
            OnContactRedChangeListener listener = null;
            // Uses the size taken before the loop, so a listener that adds another listener during
            // a callback will not see the new one called in this pass.
            for(int i = 0;i < size;i++) {
                listener = mOnContactRedChangeListeners.get(i);
                if(listener != null) {
                    listener.onContactRedChange();
                }
            }
        }
    }

    private List<OnContactRedChangeListener> mOnContactRedChangeListeners;
    /**
     * Null and duplicate listeners are accepted; null entries are skipped when notifying, and a
     * duplicate is called once per registration. The new listener is called once right away so it
     * picks up the current counts.
     */
    public void addOnContactRedChangeListener(OnContactRedChangeListener listener) {
        if(mOnContactRedChangeListeners == null) {
            mOnContactRedChangeListeners = new ArrayList<>();
        }
        mOnContactRedChangeListeners.add(listener);
        if(listener != null) {
            listener.onContactRedChange();
        }
    }

    public void removeOnContactRedChangeListener(OnContactRedChangeListener listener) {
        if(mOnContactRedChangeListeners != null) {
            mOnContactRedChangeListeners.remove(listener);
        }
    }

    public interface OnContactRedChangeListener{
        void onContactRedChange();
    }
}

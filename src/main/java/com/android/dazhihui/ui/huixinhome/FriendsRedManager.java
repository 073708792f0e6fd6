package com.android.dazhihui.ui.huixinhome;

import android.text.TextUtils;
import android.util.Log;

import com.android.dazhihui.AppPreferences;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkConfig;

import java.util.ArrayList;
import java.util.List;

public class FriendsRedManager {
    private static final String TAG = "FriendsRedManager";
    private static FriendsRedManager s_Instance = null;

    private FriendsRedManager() {
    }

    public static FriendsRedManager getInstance() {
        if (s_Instance == null) {
            synchronized (FriendsRedManager.class) {
                if (s_Instance == null) {
                    s_Instance = new FriendsRedManager();
                }
            }
        }
        return s_Instance;
    }
    /**
     * The red dot is recorded only for a logged-in user and only for a non-empty username other
     * than the current user's own; otherwise nothing is stored and no listener is called.
     */
    public void distributionFriendsRed(String username, int redDotType) {
        Log.d(TAG, "FriendsRedManager distributionFriendsRed username = " + username);
        if(!UserManager.getInstance().isLogin()){
            return;
        }
        if(TextUtils.isEmpty(username)) {
            return;
        }
        if(username.equals(UserManager.getInstance().getUserName())) {
            return;
        }
        // Both values are stored under the current user's name, so each account on the device
        // keeps its own red-dot state.
        AppPreferences.getInstance().putString2("key_friends_red_username", "key_friends_red_username" + UserManager.getInstance().getUserName(), username);
        AppPreferences.getInstance().putInt2("key_friends_red_username", "key_hyq_red_dot_type_username" + UserManager.getInstance().getUserName(), redDotType);
        callListeners();
    }

    /**
     * Returns null when logged out or when no friend is stored; otherwise the stored friend's
     * header id is formatted into the header image URL.
     */
    public String getCurrentUserFriendRedUrl() {
        if(!UserManager.getInstance().isLogin()){
            return null;
        }
        String username = AppPreferences.getInstance().getString("key_friends_red_username", "key_friends_red_username" + UserManager.getInstance().getUserName());
        if(!TextUtils.isEmpty(username)) {
            String headerId = UserManager.getInstance().getHeaderId(username);
            String imagePath =  String.format(NetworkConfig.HEADER_IMAGE_URL_FORMAT, headerId);
            Log.d(TAG, "FriendsRedManager distributionFriendsRed imagePath = " + imagePath);
            return imagePath;
        }
        return null;
    }

    /**
     * Returns 0 when logged out or when nothing has been stored.
     */
    public int getCurrentRedDotType() {
        if(!UserManager.getInstance().isLogin()){
            return 0;
        }
        return AppPreferences.getInstance().getIntOrZero("key_friends_red_username", "key_hyq_red_dot_type_username" + UserManager.getInstance().getUserName());
    }

    /**
     * Clears only the username and leaves the stored dot type as it is; with the name empty,
     * getCurrentUserFriendRedUrl returns null.
     */
    public void clearCurrentUserFriendRed() {
        if(!UserManager.getInstance().isLogin()){
            return;
        }
        AppPreferences.getInstance().putString2("key_friends_red_username", "key_friends_red_username" + UserManager.getInstance().getUserName(), "");
        callListeners();
    }

    private void callListeners() {
        if(mOnFriendsRedChangeListeners != null) {
            int size = mOnFriendsRedChangeListeners.size();
            OnFriendsRedChangeListener listener = null;
            for(int i = 0;i < size;i++) {
                listener = mOnFriendsRedChangeListeners.get(i);
                if(listener != null) {
                    listener.onFriendsRedChange();
                }
            }
        }
    }

    private List<OnFriendsRedChangeListener> mOnFriendsRedChangeListeners;
    /**
     * The new listener is called once right away, as in ContactRedManager; null can be added but
     * is skipped when notifying.
     */
    public void addOnFriendsRedChangeListener(OnFriendsRedChangeListener listener) {
        if(mOnFriendsRedChangeListeners == null) {
            mOnFriendsRedChangeListeners = new ArrayList<>();
        }
        mOnFriendsRedChangeListeners.add(listener);
        if(listener != null) {
            listener.onFriendsRedChange();
        }
    }

    public void removeOnFriendsRedChangeListener(OnFriendsRedChangeListener listener) {
        if(mOnFriendsRedChangeListeners != null) {
            mOnFriendsRedChangeListeners.remove(listener);
        }
    }

    public interface OnFriendsRedChangeListener{
        void onFriendsRedChange();
    }
}

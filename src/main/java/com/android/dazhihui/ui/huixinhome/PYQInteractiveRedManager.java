/*
 * Keeps, for each logged-in user, the name of another user whose friend red dot should be shown.
 * The name is stored in AppPreferences under a key ending with the current user's name.
 * distributionPYQInteractiveRed writes it, clearCurrentUserFriendRed blanks it, and
 * getCurrentUserFriendRedUrl turns it into a request URL. Both writers then call each registered
 * listener so it can read the new state.
 */
package com.android.dazhihui.ui.huixinhome;

import android.text.TextUtils;

import com.android.dazhihui.AppPreferences;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkConfig;

import java.util.ArrayList;
import java.util.List;

public class PYQInteractiveRedManager {

    private final static String TAG = PYQInteractiveRedManager.class.getSimpleName();

    private static PYQInteractiveRedManager s_Instance;

    private PYQInteractiveRedManager() {}

    public static PYQInteractiveRedManager getInstance() {
        if (s_Instance == null) {
            synchronized (PYQInteractiveRedManager.class){
                if (s_Instance == null) {
                    s_Instance = new PYQInteractiveRedManager();
                }
            }
        }
        return s_Instance;
    }

    /**
     * Created on the first add; until then callListeners does nothing.
     */
    private List<OnPYQInteractiveRedChangeListener> mOnPYQInteractiveRedChangeListeners;

    /**
     * 发放
     * @param userName
     */
    public void distributionPYQInteractiveRed(String userName) {
        // Nothing is stored while logged out, for an empty userName, or for the current user's own
        // name. The key is per user: with current user "u1" the value goes under
        // "key_pyq_interactive_username" + "u1".
        if (UserManager.getInstance().isLogin()) {
            if (!TextUtils.isEmpty(userName) && !userName.equals(UserManager.getInstance().getUserName())) {
                AppPreferences.getInstance().putString2("key_pyq_interactive_username", "key_pyq_interactive_username" + UserManager.getInstance().getUserName(), userName);
                callListeners();
            }
        }
    }

    /**
     * 获取当前登录用户的好友红点数据的URL
     * @return
     */
    public String getCurrentUserFriendRedUrl() {
        if (UserManager.getInstance().isLogin()) {
            // Reads back the value stored for the current user; the empty string written by
            // clearCurrentUserFriendRed yields null.
            String userName = AppPreferences.getInstance().getString("key_pyq_interactive_username", "key_pyq_interactive_username" + UserManager.getInstance().getUserName());
            if (!TextUtils.isEmpty(userName)) {

                String userId = UserManager.getInstance().getHeaderId(userName);   // 要查人的好友，那就用要查人的userName去获取他的userId

                // The looked-up id, not the stored name, fills the format's placeholder.
                String URL = String.format(NetworkConfig.FRIEND_RED_URL_FORMAT, userId);

                return URL;
            }
        }

        return null;
    }

    /**
     * 清除当前登录用户的发放信息
     */
    public void clearCurrentUserFriendRed() {
        // Blanks the stored name rather than deleting it; listeners are called even if nothing had
        // been stored.
        if (UserManager.getInstance().isLogin()) {
            AppPreferences.getInstance().putString2("key_pyq_interactive_username", "key_pyq_interactive_username" + UserManager.getInstance().getUserName(), "");
            callListeners();
        }
    }

    private void callListeners() {
        if (mOnPYQInteractiveRedChangeListeners != null) {
            // Walks the list by index and skips null entries.
            int size = mOnPYQInteractiveRedChangeListeners.size();

            for (int i = 0; i < size; i++) {
                OnPYQInteractiveRedChangeListener listener = mOnPYQInteractiveRedChangeListeners.get(i);

                if (listener != null) {
                    listener.onPYQInteractiveRedChange();
                }
            }
        }
    }

    public void addPYQInteractiveRedChangeListener(OnPYQInteractiveRedChangeListener listener) {
        // There is no null or duplicate check, so a listener added twice is called twice per
        // change. The new listener is called once straight away to pick up the current state.
        if (mOnPYQInteractiveRedChangeListeners == null) {
            mOnPYQInteractiveRedChangeListeners = new ArrayList<>();
        }

        mOnPYQInteractiveRedChangeListeners.add(listener);

        if (listener != null) {
            listener.onPYQInteractiveRedChange();
        }
    }

    public void removePYQInteractiveRedChangeListener(OnPYQInteractiveRedChangeListener listener) {
        if (mOnPYQInteractiveRedChangeListeners != null) {
            // Removes one occurrence per call.
            mOnPYQInteractiveRedChangeListeners.remove(listener);
        }
    }

    public interface OnPYQInteractiveRedChangeListener {
        /**
         * 红点变化时回调
         */
        void onPYQInteractiveRedChange();
    }

}

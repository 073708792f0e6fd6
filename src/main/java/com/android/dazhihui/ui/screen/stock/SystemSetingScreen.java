package com.android.dazhihui.ui.screen.stock;

import com.android.dazhihui.LoginListener;
import com.android.dazhihui.UserManager;

/**
 * The account actions of the system settings: signing out, and forgetting the stored account.
 */
public class SystemSetingScreen {

    /**
     * Forgets the stored password (and the user name, unless keepUserName), marks the user as
     * signed out and tells the login listeners.
     */
    public static void clearAccountInfo(boolean keepUserName) {
        UserManager manager = UserManager.getInstance();
        manager.setUserName(keepUserName ? manager.getUserName() : "");
        manager.setUserPwd("");
        manager.setLogin(UserManager.LOGIN_FAIL);
        manager.changeLoginStatus(LoginListener.LoginStatus.END_LOGIN);
    }

    /**
     * Signs the user out: the server forgets the device, the chat session ends, and the logout
     * listeners hear of it.
     */
    public static void logout() {
        UserManager.getInstance().logout();
    }
}

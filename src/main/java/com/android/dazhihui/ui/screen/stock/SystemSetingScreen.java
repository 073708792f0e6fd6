package com.android.dazhihui.ui.screen.stock;

import com.android.dazhihui.UserManager;

/**
 * The account actions of the system settings: signing out, and forgetting the stored account.
 */
public class SystemSetingScreen {

    /**
     * Forgets the stored password (and the user name, unless keepUserName) and marks the user as
     * signed out.
     */
    public static void clearAccountInfo(boolean keepUserName) {
        UserManager manager = UserManager.getInstance();
        manager.setLogin(keepUserName ? manager.getUserName() : "", "");
        manager.setLogin(UserManager.LOGIN_FAIL);
    }

    /**
     * Signs the user out: the server forgets the device, the chat session ends, and the logout
     * listeners hear of it.
     */
    public static void logout() {
        UserManager.getInstance().logout();
    }
}

/*
 * Static helpers that log a user into the IM service and log them out. Both pass the caller's
 * callback straight to the shared TIMManager instance, so success and failure are reported there.
 */
package com.tencent.im.business;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMUser;

public class LoginBusiness {

    private static final String TAG = "LoginBusiness";

    private LoginBusiness() {
    }

    /**
     * 用户登录im
     */
    public static void loginIm(String id, String userSig, final TIMCallBack callBack) {
        // Null id or userSig returns at once and reports an error through the callback.
        if (id == null || userSig == null) {
            // A null callback means the null-argument error is silently dropped.
            if (callBack != null) {
                callBack.onError(-1, "id or userSig is null");
            }
            return;
        }
        TIMUser user = new TIMUser();
        user.setAppIdAt3rd("YOUR_SDK_APP_ID");

//添加用户数据
        user.setIdentifier(id);
        TIMManager.getInstance().login(id, userSig, callBack);
    }

    /**
     * 退出
     */
    public static void logout(final TIMCallBack callBack) {
        TIMManager.getInstance().logout(callBack);
    }
}

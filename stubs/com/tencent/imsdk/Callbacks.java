// Part of the stand-in for the Tencent IM SDK: callbacks are answered on the main thread, after
// the call returns, as the SDK does; and the error codes the callers know.
package com.tencent.imsdk;

import android.os.Handler;
import android.os.Looper;

public final class Callbacks {

    public static final int ERR_INVALID_CONVERSATION = 6004;
    public static final int ERR_NOT_LOGGED_IN = 6014;
    public static final int ERR_INVALID_IDENTIFIER = 6017;
    public static final int ERR_NOT_GROUP_MEMBER = 10007;
    public static final int ERR_GROUP_NOT_FOUND = 10010;
    public static final int ERR_ALREADY_GROUP_MEMBER = 10013;
    public static final int ERR_JOIN_FORBIDDEN = 10014;
    public static final int ERR_REVOKE_TIME_LIMIT = 10031;
    public static final int ERR_NOT_OWN_MESSAGE = 6006;
    public static final int ERR_IN_PEER_BLACKLIST = 20007;

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private Callbacks() {
    }

    public static void post(Runnable task) {
        HANDLER.post(task);
    }

    public static String describe(int code) {
        switch (code) {
            case ERR_INVALID_CONVERSATION:
                return "invalid conversation";
            case ERR_NOT_LOGGED_IN:
                return "not logged in";
            case ERR_INVALID_IDENTIFIER:
                return "invalid identifier";
            case ERR_NOT_GROUP_MEMBER:
                return "not a member of the group";
            case ERR_GROUP_NOT_FOUND:
                return "group does not exist";
            case ERR_ALREADY_GROUP_MEMBER:
                return "already a member of the group";
            case ERR_JOIN_FORBIDDEN:
                return "the group takes no join requests";
            case ERR_REVOKE_TIME_LIMIT:
                return "the message was sent too long ago to revoke";
            case ERR_NOT_OWN_MESSAGE:
                return "only one's own messages here can be revoked";
            case ERR_IN_PEER_BLACKLIST:
                return "the receiver has blocked the sender";
            default:
                return "error " + code;
        }
    }

    public static void fail(final TIMCallBack callback, final int code) {
        if (callback != null) {
            post(() -> callback.onError(code, describe(code)));
        }
    }

    public static <T> void fail(final TIMValueCallBack<T> callback, final int code) {
        if (callback != null) {
            post(() -> callback.onError(code, describe(code)));
        }
    }

    /** Answers success, or the error when code is not 0. */
    public static void answer(TIMCallBack callback, int code) {
        if (code == 0) {
            succeed(callback);
        } else {
            fail(callback, code);
        }
    }

    public static void succeed(final TIMCallBack callback) {
        if (callback != null) {
            post(callback::onSuccess);
        }
    }

    public static <T> void succeed(final TIMValueCallBack<T> callback, final T value) {
        if (callback != null) {
            post(() -> callback.onSuccess(value));
        }
    }
}

// Stands in for the QQ open SDK (sign-in with QQ), a sign-in service that is not rebuilt: no QQ
// sign-in page is started here, so no result belongs to it, and a handed-back result is
// answered as cancelled: the user is not signed in with QQ.
package com.tencent.tauth;

import android.content.Intent;

public class Tencent {

    /** Takes a result only when it answers a QQ request; none is ever started, so none is taken. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public static void handleResultData(Intent data, IUiListener listener) {
        if (listener != null) {
            listener.onCancel();
        }
    }
}

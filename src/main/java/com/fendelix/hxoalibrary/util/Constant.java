/*
 * Holds the server addresses and fixed strings the library uses: two endpoint URLs built on a
 * shared root, URL fragments, bridge-scheme addresses and JavaScript expressions kept as text.
 */
package com.fendelix.hxoalibrary.util;

import com.android.dazhihui.network.NetworkConfig;
import com.fendelix.hxoalibrary.BuildConfig;

public class Constant {

    /**
     * Both branches of the debug check give the same value, so HOST is the server root plus /hxoa/
     * in either build. HOST is not final, but URL_HOME and URL_UPLOAD_IDCARD copy its value once
     * at class initialisation, so changing HOST later leaves them unchanged.
     */
    public static String HOST = BuildConfig.isDebug ? NetworkConfig.SERVER_ROOT + "/hxoa/" : NetworkConfig.SERVER_ROOT + "/hxoa/";

    public static final String URL_HOME = HOST + "mobileValidate";

    public static final String URL_UPLOAD_IDCARD = HOST + "openAccount/UploadCard";

    public static final String URL_OPEN_VIDEO = "anyChatStreamIpOut";

    public static final String URL_OPEN_SCAN_IDCARD = "openScanIDCard=true";

    public static final String URL_EXIT_PAGE = "cefcbridge://exit";

    public static final String URL_CLOSE_PAGE = "cefcbridge://close";
    public static final String URL_OPEN_NEW_PAGE = "cefcbridge://open";

    public static final String JS_VIDEO_CHAT_SUCESS = "window.securVideoCall.successCallback()";
    public static final String JS_VIDEO_CHAT_CANCLE = "window.securVideoCall.failCallback()";
    public static final String JS_IDCARD_SUCESS = "window.bank.successCallback";
    public static final String JS_NATIVE_BACK = "bank.nativeBack";

}

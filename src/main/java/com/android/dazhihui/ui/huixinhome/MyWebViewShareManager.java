/*
 * Singleton that stores a share URL and builds a share command string from a title, text, target
 * URL and icon.
 */
package com.android.dazhihui.ui.huixinhome;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class MyWebViewShareManager {

    private final static String TAG = MyWebViewShareManager.class.getSimpleName();

    private static MyWebViewShareManager s_Instance;

    private MyWebViewShareManager() {}

    public static MyWebViewShareManager getInstance() {
        if (s_Instance == null) {
            synchronized (MyWebViewShareManager.class){
                if (s_Instance == null) {
                    s_Instance = new MyWebViewShareManager();
                }
            }
        }
        return s_Instance;
    }

    private String share_url = null;
    public String getShare_url() {
        return share_url;
    }
    public void setShare_url(String url) {
        share_url = url;
    }

    /**
     * Only sShareUrl is URL-encoded as UTF-8, so "a b&c" becomes "a+b%26c". Title, text and icon
     * are inserted as given, kind is always 55, and the result begins
     * "dzh_browser_url&goto=0&screen=143&title=".
     */
    public String shareUrlFactory(String sShareTitle,String sShareText,String sShareUrl,String sShareIcon) {

        String sShareUrlHeader = "dzh_browser_url&goto=0&screen=143";
        String sShareTitleHeader = "&title=";
        String sShareTextHeader = "&text=";
        String sShareUrlHeaderMidel = "&url=";
        String sShareIconHeader = "&icon=";
        String sShareKind = "&kind=";

        String sShareFormat = sShareUrlHeader + sShareTitleHeader + "%s" + sShareTextHeader
                + "%s" + sShareUrlHeaderMidel + "%s" + sShareIconHeader + "%s" + sShareKind + "%d";

        String result = null;
        try {
            String Urlencoder = URLEncoder.encode(sShareUrl, "UTF-8");

            result = String.format(sShareFormat, sShareTitle, sShareText, Urlencoder, sShareIcon, 55);
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();

            // If UTF-8 is reported unsupported, the raw URL is inserted instead.
            result = String.format(sShareFormat, sShareTitle, sShareText, sShareUrl, sShareIcon, 55);
        }
        return result;
    }

}

package com.android.dazhihui.ui.screen.stock;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.android.dazhihui.util.LinkageJumpUtil;

/**
 * Opened by a link from outside the program: keeps the link, brings the main screen to the front
 * and closes. The main screen then follows the link (jumpDestScreeen) once it has the focus; a link
 * carries its page after "myurl=".
 */
public class DeepLinkScreen extends Activity {

    private static Uri sDeepLinkUri;

    public static Uri getDeepLinkUri() {
        return sDeepLinkUri;
    }

    /**
     * Opens the page of the kept link from the screen, once, and forgets the link.
     */
    public static void jumpDestScreeen(Activity activity) {
        Uri uri = sDeepLinkUri;
        sDeepLinkUri = null;
        if (uri == null) {
            return;
        }
        String link = uri.toString();
        int at = link.indexOf("myurl=");
        if (at >= 0) {
            LinkageJumpUtil.gotoPageAdv(link.substring(at + "myurl=".length()), activity, null, null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sDeepLinkUri = getIntent().getData();
        Intent intent = new Intent(this, MainScreen.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }
}

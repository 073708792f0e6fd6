/*
 * Receives a link Intent, copies named query parameters from its data string into extras on an
 * Intent for MainActivity, starts that activity and finishes at once.
 */
package com.torvora.app.sjkh;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class SchemeActivity extends Activity {

    private String uri;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = new Intent(this, MainActivity.class);
        uri = getIntent().getDataString();

        // Stays -1 when type is absent or not an integer, because getParameter then returns null
        // or parseInt throws.
        int type = -1;
        try {
            type = Integer.parseInt(getParameter("type"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        String mobileNo = getParameter("mobileNo");
        String channel = getParameter("channel");
        String username = getParameter("username");
        String password = getParameter("password");
        String prodCode = getParameter("prodCode");

        intent.putExtra("type", type);
        intent.putExtra("mobileNo", mobileNo);
        intent.putExtra("channel", channel);
        intent.putExtra("username", username);
        intent.putExtra("password", password);
        intent.putExtra("prodCode", prodCode);

        startActivity(intent);
        finish();
    }

    /**
     * Returns the raw text after "name=" up to the next '&', or null when there is no URI, no
     * query or no such name; values are not URL-decoded.
     */
    private String getParameter(String str) {
        if (uri == null) return null;
        int index = uri.indexOf('?');
        if (index == -1) return null;
        // The leading '&' lets the first parameter match and stops "subtype=" matching "type=".
        // For example, "?type=1&mobileNo=x" becomes "&type=1&mobileNo=x", the value starts at
        // 0+4+2=6 and ends at the next '&', which gives "1".
        String query = "&" + uri.substring(index + 1);
        index = query.indexOf("&" + str + "=");
        if (index == -1) return null;
        String newStr = query.substring(index + str.length() + 2, query.length());
        index = newStr.indexOf("&");
        String value = newStr.substring(0, index == -1 ? newStr.length() : index);
        return value;
    }

}

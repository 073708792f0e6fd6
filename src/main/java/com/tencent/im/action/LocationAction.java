/*
 * Lets the user pick a location and sends it as a location message. A click that comes too soon is
 * ignored. Otherwise it logs a statistics event by conversation type and opens the location
 * selector with a request code made from REQUEST_LOCATION. When the selector returns RESULT_OK
 * with an intent, that intent is turned into a LocationMessage.
 */
package com.tencent.im.action;

import android.app.Activity;
import android.content.Intent;

import com.android.dazhihui.R;
import com.android.dazhihui.util.CommonUtils;
import com.android.dazhihui.util.Functions;
import com.tencent.im.activity.LocationSelectActivity;
import com.tencent.im.model.Container;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.qcloud.timchat.model.LocationMessage;

public class LocationAction extends BaseAction {
    private static final String TAG = "LocationAction";
    private static final int REQUEST_LOCATION = 88;

    public LocationAction() {
        super(R.drawable.nim_message_plus_location_selector, R.string.input_panel_location);
    }

    @Override
    public void onClick() {
        if (CommonUtils.isFastClick())
            return;
        if(getContainer().sessionType == TIMConversationType.C2C){
            Functions.statisticsUserAction("",20640);
        }else{
            Functions.statisticsUserAction("",20625);
        }
        // The selector is started from the container's activity rather than from getActivity.
        LocationSelectActivity.start(getContainer().activity, makeRequestCode(REQUEST_LOCATION));
    }

    @Override
    public void setContainer(Container container) {
        // Only delegates to the base class.
        super.setContainer(container);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case Activity.RESULT_OK:
                if (data != null)
                    sendLocationMsg(data);
                break;
        }
    }

    private void sendLocationMsg(Intent data) {
        // Missing title, subTitle or url extras arrive as null.
        final String title = data.getStringExtra("title");
        final String subTitle = data.getStringExtra("subTitle");
        final String url = data.getStringExtra("url");
        // Missing coordinates default to 0.0, so a result without lat and lng sends the point 0,
        // 0.
        final double lat = data.getDoubleExtra("lat", 0.0);
        final double lng = data.getDoubleExtra("lng", 0.0);
        LocationMessage locationMessage = new LocationMessage(url,lat,lng,title,subTitle);
        sendMessage(locationMessage);
    }
}

/*
 * Dialog button listener that asks again for the given denied permissions. It picks the overlay
 * settings screen, the write-settings screen, or a runtime request through whichever host the
 * requester holds: platform fragment, then support fragment, then activity. It does not dismiss
 * the dialog itself.
 */
package com.android.dazhihui.richscan.Utils;

import android.content.DialogInterface;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class PermissionRequester$4 implements DialogInterface.OnClickListener {

    final String[] deniedPermissions;
    final PermissionRequester requester;

    PermissionRequester$4(PermissionRequester requester, String[] deniedPermissions) {
        this.requester = requester;
        this.deniedPermissions = deniedPermissions;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(DialogInterface dialog, int which) {
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
        // A lone denied permission with needOverlay set goes to the overlay screen; needOverlay is
        // tested before needWriteSettings, so the overlay screen wins when both flags are set.
        if(deniedPermissions.length == 1 && requester.needOverlay) {
            requester.requestOverlayPermission();
        }else if(deniedPermissions.length == 1 && requester.needWriteSettings){
            requester.requestWriteSettings();
        } else if (requester.fragment!=null){
            // Platform Fragment.requestPermissions exists only from API 23, so the request is sent
            // only when both the device and the app's target SDK are at least M; otherwise nothing
            // is requested.
            if (requester.activity.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                requester.fragment.requestPermissions(deniedPermissions, requester.permissionRequestCode);
        }else if (requester.supportFragment != null) {
            requester.supportFragment.requestPermissions(deniedPermissions, requester.permissionRequestCode);
        }else {
            // The answer arrives in the activity's onRequestPermissionsResult under
            // permissionRequestCode and has to be forwarded to the requester.
            ActivityCompat.requestPermissions(requester.activity ,deniedPermissions, requester.permissionRequestCode);
        }
    }
}

/*
 * Supplies PermissionBiz with a context and an activity taken either from an IBoxCore or from a
 * plain Activity. The system's permission answer is routed through YTWPermissions with this object
 * as the receiver.
 */
package com.ralviro.sdk.core.permission.biz;

import android.app.Activity;
import android.content.Context;

import com.ralviro.sdk.core.interf.IBoxCore;
import com.ralviro.sdk.core.permission.YTWPermissions;

/**
 * PermissionBiz for a box (its activity) or for a plain activity.
 */
public class GlobalPermission extends PermissionBiz {

    private IBoxCore box;
    private Activity activity;

    public GlobalPermission(IBoxCore box) {
        this.box = box;
    }

    public GlobalPermission(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected Context getContext() {
        // Each constructor sets only one of the two fields; a set box takes precedence.
        return box != null ? box.getContext() : activity;
    }

    @Override
    protected Activity getActivity() {
        return box != null ? box.getActivity() : activity;
    }

    @Override
    public void transPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        YTWPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}

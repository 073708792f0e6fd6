/*
 * Wraps the device-identifier SDK in a lazily created singleton. getDeviceIds initialises the
 * library, then starts the SDK with this object as its listener and records any of five listed
 * result codes as unsupported. The SDK reports back through OnSupport, which stores the support
 * flag and OAID and notifies the registered AppIdsUpdater. A listener passed to set is only
 * notified if it is registered before OnSupport runs.
 */
package com.android.dazhihui.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bun.miitmdid.core.JLibrary;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

public class MiitHelper implements IIdentifierListener {
    /**
     * Static, so these keep the last reported values for every caller.
     */
    private static int errorCode = 0;
    private static boolean isSupport = false;
    private static MiitHelper s_Instance = null;
    private AppIdsUpdater _listener;
    /**
     * Stays empty until OnSupport receives a non-null supplier.
     */
    private String oaid = "";

    public interface AppIdsUpdater {
        void OnIdsAvalid();
    }

    public static MiitHelper getInstance() {
        if (s_Instance == null) {
            s_Instance = new MiitHelper();
        }
        return s_Instance;
    }

    public void set(AppIdsUpdater lis) {
        this._listener = lis;
    }

    public void getDeviceIds(Context activity) {
        try {
            // Initialisation failures are printed and ignored, so the SDK call below still runs.
            JLibrary.InitEntry(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        long t1 = System.currentTimeMillis();
        int result = CallFromReflect(activity);
        Log.d(getClass().getSimpleName(), "offset = " + (System.currentTimeMillis() - t1));
        // Only these five codes change state. Any other result leaves isSupport and errorCode as
        // they were, and the support flag is then set through OnSupport.
        if (result == 1008612) {
            isSupport = false;
            errorCode = 1008612;
        } else if (result == 1008613) {
            isSupport = false;
            errorCode = 1008613;
        } else if (result == 1008611) {
            isSupport = false;
            errorCode = 1008611;
        } else if (result == 1008614) {
            isSupport = false;
            errorCode = 1008614;
        } else if (result == 1008615) {
            isSupport = false;
            errorCode = 1008615;
        }
        Log.d(getClass().getSimpleName(), "return value: " + String.valueOf(result));
    }

    private int DirectCall(Context cxt) {
        return 0;
    }

    private int CallFromReflect(Context cxt) {
        return MdidSdkHelper.InitSdk(cxt, true, this);
    }

    @Override
    public void OnSupport(boolean isSupport2, IdSupplier _supplier) {
        isSupport = isSupport2;
        // With a null supplier only the support flag is updated; the OAID and listener are left
        // untouched.
        if (_supplier != null) {
            this.oaid = _supplier.getOAID();
            if (this._listener != null) {
                this._listener.OnIdsAvalid();
            }
            Log.d(getClass().getSimpleName(), "oaid = " + this.oaid);
        }
    }

    public boolean isSupport() {
        return isSupport;
    }

    public static int getErrorCode() {
        return errorCode;
    }

    public String getOAID() {
        // Turns a null OAID from the supplier into an empty string.
        if (TextUtils.isEmpty(this.oaid)) {
            return "";
        }
        return this.oaid;
    }
}

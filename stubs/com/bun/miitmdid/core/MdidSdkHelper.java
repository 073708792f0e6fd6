// Plain stand-in for the device-identifier SDK (com.bun), which no registry serves: no advertising
// id is read here, so every device is reported as not supported.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.supplier.IIdentifierListener;

public class MdidSdkHelper {

	/** The SDK's result code for a device that it does not support. */
	private static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

	public static int InitSdk(Context context, boolean isGetOAID, IIdentifierListener listener) {
		listener.OnSupport(false, null);
		return INIT_ERROR_DEVICE_NOSUPPORT;
	}
}

/*
 * Asynchronous permission contract: requestPermission takes the permissions, a reason text and a
 * callback; onPermissionDenied carries no detail on which permission was refused.
 */
package cn.com.solrinix.kaihu.c;

/**
 * 申请一组权限，全部获得后回调 onPermissionGranted，被拒绝时回调 onPermissionDenied
 */
public interface PermissionRequester {

	interface PermissionCallback {
		void onPermissionGranted(String[] permissions);

		void onPermissionDenied();
	}

	void requestPermission(String[] reqPermission, String requestPermissionReason, PermissionCallback callback);
}

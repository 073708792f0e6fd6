/*
 * Static forwarders to com.easypermissions.EasyPermissions that accept permissions as varargs; the
 * empty PermissionCallbacks interface only re-exports the library's callback type under this
 * package.
 */
package cn.com.solrinix.kaihu.easypro;

import android.app.Activity;
import android.content.Context;

import java.util.Arrays;

/**
 * 权限申请：交给 com.easypermissions，权限以数组传入
 */
public class EasyPermissions {

	public interface PermissionCallbacks extends com.easypermissions.EasyPermissions.PermissionCallbacks {
	}

	public static boolean hasPermissions(Context context, String... perms) {
		// The library's check takes a list, so the array is wrapped with Arrays.asList, which
		// gives a view without copying.
		return com.easypermissions.EasyPermissions.hasPermissions(context, Arrays.asList(perms));
	}

	public static void requestPermissions(Activity host, String rationale, int requestCode, String... perms) {
		com.easypermissions.EasyPermissions.requestPermissions(host, rationale, requestCode, perms);
	}

	public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
			Object... receivers) {
		com.easypermissions.EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, receivers);
	}
}

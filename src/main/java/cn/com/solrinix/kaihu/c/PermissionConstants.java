/*
 * The video array holds the photo array's two permissions plus RECORD_AUDIO between them, so video
 * needs three grants and photos two.
 */
package cn.com.solrinix.kaihu.c;

import android.Manifest;

/**
 * 拍照、录像所需的权限
 */
public class PermissionConstants {

	public static final String[] ec_camera = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

	public static final String[] ec_video = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
			Manifest.permission.WRITE_EXTERNAL_STORAGE};
}

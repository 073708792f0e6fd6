/*
 * Sends text, links and images to other programs through the system share chooser, optionally
 * pinning the intent to one package when that package is installed. Images are first written as
 * PNG files into a "share" storage directory and passed as FileProvider URIs. Two methods instead
 * open the in-app ShareHuiXinPengYouQuanActivity with its fields in a Bundle. A static listener
 * list is shared by every instance, and each registered listener is called once after the next
 * share intent is started, then dropped.
 */
package com.android.dazhihui.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.android.dazhihui.storage.file.StorageDirs;
import com.android.dazhihui.ui.screen.ShareHuiXinPengYouQuanActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 分享：文字、链接与截图经系统分享面板（ACTION_SEND）交给已安装的程序；可指定目标程序包名。
 */
public class ShareUtil {

	/**
	 * Target package names; each is applied only when checkApp finds it installed, otherwise the
	 * chooser lists every matching program.
	 */
	public static final String PACKAGE_WECHAT = "com.tencent.mm";
	public static final String PACKAGE_QQ = "com.tencent.mobileqq";
	public static final String PACKAGE_WEIBO = "com.sina.weibo";

	/** 分享交给目标程序后的监听 */
	public interface OnShareListener {
		void onShared();
	}

	/** 等待下一次分享的监听，通知一次后即移除 */
	private static final List<OnShareListener> sListeners = new CopyOnWriteArrayList<>();

	/**
	 * Context used for the share directory, FileProvider URIs and starting activities; it is set
	 * once per instance.
	 */
	private final Context context;

	private ShareUtil(Context context) {
		this.context = context;
	}

	/**
	 * A fresh instance on every call; only the listener list is shared between instances.
	 */
	public static ShareUtil getInstance(Context context) {
		return new ShareUtil(context);
	}

	/** 监听下一次分享 */
	public void addListener(OnShareListener listener) {
		// Duplicates and null are ignored, so a listener is called at most once per share.
		if (listener != null && !sListeners.contains(listener)) {
			sListeners.add(listener);
		}
	}

	private static void notifyShared() {
		// CopyOnWriteArrayList iterates over a snapshot, so removing during the loop is allowed;
		// removing before the call means a listener that re-registers inside onShared waits for
		// the following share.
		for (OnShareListener listener : sListeners) {
			sListeners.remove(listener);
			listener.onShared();
		}
	}

	/** 程序是否已安装 */
	public static boolean checkApp(Context context, String packageName) {
		if (context == null || TextUtils.isEmpty(packageName)) {
			return false;
		}
		try {
			// getPackageInfo throws NameNotFoundException for a package that is not installed,
			// which is turned into false.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** 视图截图；withBackground为true时先铺白底 */
	public static Bitmap shot2(View view, boolean withBackground) {
		// A view that has not been laid out has zero size and gives null, since createBitmap
		// cannot take zero dimensions.
		if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		if (withBackground) {
			// Opaque white first, so transparent parts of the view come out white instead of
			// transparent.
			canvas.drawColor(0xffffffff);
		}
		view.draw(canvas);
		return bitmap;
	}

	/** 整个界面的截图 */
	public static Bitmap shot2(Activity activity, boolean withBackground) {
		// The decor view covers the whole window, status area included where the window draws it.
		return activity == null ? null : shot2(activity.getWindow().getDecorView(), withBackground);
	}

	private static void sendText(Context context, String text, String targetPackage) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text == null ? "" : text);
		// An installed target package narrows the chooser to that program; null or an absent
		// package leaves all text handlers.
		if (targetPackage != null && checkApp(context, targetPackage)) {
			intent.setPackage(targetPackage);
		}
		Functions.startActivity(context, Intent.createChooser(intent, null));
		// Listeners are told as soon as the chooser is started, whatever the user then picks.
		notifyShared();
	}

	public static void shareQQ(Context context, String text) {
		sendText(context, text, PACKAGE_QQ);
	}

	public static void shareWechat(Context context, String text) {
		sendText(context, text, PACKAGE_WECHAT);
	}

	/** 用短信发送文字 */
	public static void shareSms(Context context, String text) {
		// "smsto:" with no number opens a message composer; this path does not notify listeners.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
		intent.putExtra("sms_body", text == null ? "" : text);
		Functions.startActivity(context, intent);
	}

	/**
	 * Joins the non-empty parts with newlines: join("T", null, "", "u") gives "T\nu".
	 */
	private static String join(String... parts) {
		StringBuilder sb = new StringBuilder();
		for (String p : parts) {
			if (!TextUtils.isEmpty(p)) {
				if (sb.length() > 0) {
					sb.append('\n');
				}
				sb.append(p);
			}
		}
		return sb.toString();
	}

	private void sendImage(Bitmap bitmap, String text, String targetPackage) {
		// With no image, the text is shared on its own through the same target package.
		if (bitmap == null) {
			sendText(context, text, targetPackage);
			return;
		}
		try {
			// The millisecond timestamp gives each shared image its own file name in the share
			// directory.
			File file = new File(StorageDirs.getSubDir(context, "share"), "share_" + System.currentTimeMillis() + ".png");
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("image/png");
			intent.putExtra(Intent.EXTRA_STREAM, FileProviderUtil.getUriForFile(context, file));
			if (!TextUtils.isEmpty(text)) {
				intent.putExtra(Intent.EXTRA_TEXT, text);
			}
			// The receiving program needs this read grant to open the FileProvider URI.
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			if (targetPackage != null && checkApp(context, targetPackage)) {
				intent.setPackage(targetPackage);
			}
			Functions.startActivity(context, Intent.createChooser(intent, null));
			notifyShared();
		} catch (Exception e) {
			// A failure while writing the file or building the intent is only logged; nothing is
			// started and listeners are not told.
			Functions.LogE("ShareUtil", e);
		}
	}

	/** 分享网页链接到微信（timeline为true时为朋友圈） */
	public void sendWebPage(String title, String imageUrl, String text, String url, boolean timeline) {
		// Title, text and link go out as one text block; the image address and timeline flag are
		// not used here.
		sendText(context, join(title, text, url), PACKAGE_WECHAT);
	}

	/** 带统计标记的网页分享 */
	public void sendWebPage(String title, String imageUrl, String text, String url, boolean timeline, String stat) {
		sendWebPage(title, imageUrl, text, url, timeline);
	}

	public void sendWebPage(String title, Bitmap thumb, String text, String url, boolean timeline, String stat) {
		// The thumbnail, when present, is sent as the image with the joined text beside it.
		sendImage(thumb, join(title, text, url), PACKAGE_WECHAT);
	}

	/** 分享图片到微信 */
	public void sendReq(String text, Bitmap bitmap, boolean timeline) {
		sendImage(bitmap, text, PACKAGE_WECHAT);
	}

	/** 分享截图 */
	public void shareScreenShot(String title, String text, Bitmap bitmap) {
		sendImage(bitmap, join(title, text), null);
	}

	/** 分享文字与图片到微博 */
	public void shareMessage(String text, Drawable drawable) {
		// Only a BitmapDrawable yields a bitmap; any other drawable, or null, sends the text
		// alone.
		Bitmap bitmap = drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
		sendImage(bitmap, text, PACKAGE_WEIBO);
	}

	/** 分享个股（小程序卡片形式不可用时分享文字与图片） */
	public void sendStockMiniProgram(String code, String title, String description, Bitmap thumb) {
		// The stock code is appended as the last line after title and description.
		sendImage(thumb, join(title, description, code), PACKAGE_WECHAT);
	}

	public void shareNewsToHuixin(String title, String imageUrl, String text, String url) {
		sendText(context, join(title, text, url), null);
	}

	/** 分享到慧友圈：打开分享编辑界面，标题、图片与链接随之带入 */
	public void shareNewsToHuixinPengyouquan(String title, String imageUrl, String text, String url) {
		Bundle bundle = new Bundle();
		// The edit screen gets title, image address and link under the keys text, thumbData and
		// webpageUrl.
		bundle.putString("text", title);
		bundle.putString("thumbData", imageUrl);
		bundle.putString("webpageUrl", url);
		Functions.startActivity(context, new Intent(context, ShareHuiXinPengYouQuanActivity.class).putExtras(bundle));
		notifyShared();
	}

	public void shareUgsvToWeiXin(Context from, String title, String coverUrl, String subhead, String url, boolean timeline) {
		sendText(context, join(title, subhead, url), PACKAGE_WECHAT);
	}

	public void shareUgsvToWeibo(String title, String url, String subhead, String coverUrl) {
		sendText(context, join(title, subhead, url), PACKAGE_WEIBO);
	}

	public void shareUgsvToHuixin(Activity from, String title, String subhead, Object video) {
		sendText(context, join(title, subhead), null);
	}

	/** 短视频分享到慧友圈：text为分享编辑框中预填的视频描述，没有链接时界面按videoId取视频信息 */
	public void shareUgsvToHuixinPengyouquan(Activity from, String title, String image, String text, String url,
			int videoId, Object type) {
		Bundle bundle = new Bundle();
		bundle.putString("text", title);
		bundle.putString("thumbData", image);
		bundle.putString("des", text);
		bundle.putString("webpageUrl", url);
		// ugsv and vid tell the edit screen it is a short video, with vid as its id.
		bundle.putBoolean("ugsv", true);
		bundle.putInt("vid", videoId);
		// The given activity starts the screen when present, else the stored context.
		Functions.startActivity(from != null ? from : context, new Intent(context, ShareHuiXinPengYouQuanActivity.class).putExtras(bundle));
		notifyShared();
	}

	public void shareLiveToHuixin(Activity from, String title, String hostName, String hostAvatar, Object roomId,
			Object groupId, Object hostId) {
		// Only title and host name are shared; the room, group and host ids are not used.
		sendText(context, join(title, hostName), null);
	}
}

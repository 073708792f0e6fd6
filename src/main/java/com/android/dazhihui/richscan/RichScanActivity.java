/*
 * Base screen for scanning codes. onCreate builds the whole layout in code: a header above a
 * centered column with a hint, an album button, and a hidden image for the user's own code. The
 * album button starts an image picker with REQUEST_ALBUM. Handling the picked image and calling
 * handleResult is left to subclasses, which can show their own code through setMyImageBitmap.
 */
package com.android.dazhihui.richscan;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.graphics.Bitmap;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.widget.DzhHeader;

/**
 * 扫一扫界面的基类：识别出的文字交给handleResult；从相册选图（请求码13）由子类在onActivityResult中识别；
 * 可显示用户自己的二维码。
 * 相机实时取景识别需要设备相机，这里只提供相册入口。
 */
public abstract class RichScanActivity extends BaseActivity {

	/** 相册选图的请求码 */
	public static final int REQUEST_ALBUM = 13;

	private ImageView myCodeView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.CENTER);
		TextView hint = new TextView(this);
		hint.setText("将二维码放入框内，或从相册选择二维码图片");
		hint.setGravity(Gravity.CENTER);
		Button album = new Button(this);
		album.setText("相册");
		album.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openPhotoAlbum();
			}
		});
		myCodeView = new ImageView(this);
		// Stays hidden until setMyImageBitmap receives a non-null bitmap.
		myCodeView.setVisibility(View.GONE);
		root.addView(hint);
		root.addView(album);
		root.addView(myCodeView);
		LinearLayout screen = new LinearLayout(this);
		screen.setOrientation(LinearLayout.VERTICAL);
		screen.addView(DzhHeader.backTitle(this, "\u626b\u4e00\u626b", mLookFace));
		// Zero height with weight 1 makes the content column fill whatever space the header
		// leaves.
		screen.addView(root, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
		setContentView(screen);
	}

	/** 显示用户自己的二维码 */
	protected void setMyImageBitmap(Bitmap bitmap) {
		if (myCodeView != null) {
			myCodeView.setImageBitmap(bitmap);
			// Passing null hides the view again.
			myCodeView.setVisibility(bitmap == null ? View.GONE : View.VISIBLE);
		}
	}

	/** 处理识别出的文字 */
	protected abstract void handleResult(String result);

	/** 打开相册选一张图片 */
	protected void openPhotoAlbum() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		// Any image type is offered, and the pick comes back to onActivityResult with request code
		// REQUEST_ALBUM.
		intent.setType("image/*");
		startActivityForResult(intent, REQUEST_ALBUM);
	}
}

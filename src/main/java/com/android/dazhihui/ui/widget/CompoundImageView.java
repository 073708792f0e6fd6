/*
 * Loads an avatar image from a URL and draws it into a round composite bitmap of one to four
 * tiles, each either a picture or a text label on a coloured block. loadCompoundImage tags the
 * target view with the URL and shows any bytes already held in the static memory map at once. It
 * then always starts an AsyncTask that calls httpGetUseModified, which does a conditional GET
 * backed by a disk file. The result goes through getAvatarList, which pads it to three entries,
 * and then getAvatar, which dispatches each entry to drawBitmap or drawText. mWidth and mHeight
 * are static, so every instance and every tile size derives from the same square.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.widget.image.DzhLruCache;
import com.tencent.im.util.BitmapDecoder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * 加上圆圈作为头像
 */
public class CompoundImageView extends CircleImageView {

	private Handler handler;
	private Bitmap mBitmap;
	/**
	 * Read once when the class loads, from the avatar_max_size dimension; mHeight copies it, so
	 * the canvas is always square.
	 */
	private static int mWidth = (int) DzhApplication.getAppInstance()
			.getResources().getDimension(R.dimen.avatar_max_size);
	private static int mHeight = mWidth;
	// 参数常量
	private static final int WHOLE = 0;
	/**
	 * Location codes 0 to 6, all distinct, passed to drawBitmap and drawText to choose a whole,
	 * half or quarter tile.
	 */
	private static final int LEFT = 1;
	private static final int RIGHT = LEFT + 1;
	private static final int LEFT_TOP = RIGHT + 1;
	private static final int LEFT_BOTTOM = LEFT_TOP + 1;
	private static final int RIGHT_TOP = LEFT_BOTTOM + 1;
	private static final int RIGHT_BOTTOM = RIGHT_TOP + 1;
	// 默认头像ID
	private static final int DEFAULT_AVATAR_RES_ID = R.drawable.nim_avatar_default;
	// 根据头像数组生成头像bitmap
	private List<Object> defaultList = new ArrayList<Object>(3);
	private static final int marginWhiteWidth = 2;
	/**
	 * Used throughout as a divisor of 2 to halve the width or height, for example to find the
	 * circle centre or a half tile.
	 */
	private static final int COLORDRAWABLE_DIMENSION = 2;

	// 默认头像资源集合
	private static final int headIconResources[] = new int[] {
			DEFAULT_AVATAR_RES_ID, DEFAULT_AVATAR_RES_ID };

	public CompoundImageView(Context context) {
		super(context);
	}

	public CompoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CompoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Maps a full URL to the encoded image bytes. It is synchronized because httpGetUseModified
	 * writes it from the AsyncTask worker thread while loadCompoundImage reads it on the caller's
	 * thread.
	 */
	private static Map<String, byte[]> cacheImageMap = Collections.synchronizedMap(new HashMap<String, byte[]>());

	public void loadCompoundImage(final Context context,
			@SuppressWarnings("hiding") final String urlString,
			@SuppressWarnings("hiding") ImageView imageView, final int defId) {
		final 	WeakReference<ImageView> imageViewReference = new WeakReference<ImageView>(
				imageView);
		if (imageView != null) {
			// The tag records the latest URL asked for this view, so onPostExecute can drop a
			// result that arrives after the view was given another URL.
			imageView.setTag(R.id.tag_first, urlString);
		}
		try {
			byte[] cacheByte = cacheImageMap.get(urlString);
			// A memory hit is drawn at once, but the background request below still runs to
			// revalidate the image against the server.
			if (cacheByte != null && imageView != null) {
				mBitmap = BitmapFactory.decodeByteArray(cacheByte, 0,
						cacheByte.length);
				imageView.setImageBitmap(getAvatar(getAvatarList(mBitmap,defId)));
			}
			// The task is started even on a memory hit, so the view can be redrawn twice, first
			// from memory and then from the network or disk result.
			new AsyncTask<Context, Void, Bitmap>() {
				@Override
				protected Bitmap doInBackground(Context... params) {
					byte[] img = null;
					try {
						// With an empty URL no request is made, img stays null, and the default
						// avatar is drawn.
						if (!TextUtils.isEmpty(urlString)) {
							img = httpGetUseModified(params[0], urlString);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					Bitmap bitmap = null;
					if (img != null) {
						bitmap = BitmapFactory.decodeByteArray(img, 0,
								img.length);
						// Bytes that arrived but cannot be decoded have their disk file deleted,
						// so the next request has no cached modification time to send and does a
						// full download instead of receiving a 304 for the same data.
						if (bitmap == null) {
							File cacheDir = DzhLruCache.getDiskCacheDir(params[0],
									"bitmap_cache");
							if (!cacheDir.exists()) {
								cacheDir.mkdirs();
							}
							// 删除错误图片
							String key = DzhLruCache.CacheStore.hashKey(urlString);
							File cacheFile = new File(cacheDir, key);
							if (cacheFile.exists()) {
								cacheFile.delete();
							}
						}
					}
					return bitmap;
				}

				@Override
				protected void onPostExecute(Bitmap result) {
					// The view is held weakly, so it may have been collected by now. It is only
					// updated if its tag still equals this task's URL.
					if (imageViewReference.get() != null) {
						String tag = (String) imageViewReference.get().getTag(
								R.id.tag_first);
						if (TextUtils.equals(urlString, tag)) {
							// A null result still produces an image, because getAvatarList
							// substitutes the default drawable for it.
							imageViewReference.get().setImageBitmap(
									getAvatar(getAvatarList(result, defId)));
						}
					}
				}
			}.execute(context);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
	}

	/**
	 * The disk file is named by hashKey(url) inside bitmap_cache, and its modification time stores
	 * the server's Last-Modified value. A 304 reads that file, a 200 streams the body to the file
	 * and to memory at once, and any other status returns null. Any exception deletes the file and
	 * returns null.
	 */
	public static byte[] httpGetUseModified(Context context, String url) {
		File cacheDir = DzhLruCache.getDiskCacheDir(context, "bitmap_cache");
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
		String key = DzhLruCache.CacheStore.hashKey(url);
		File cacheFile = new File(cacheDir, key);
		// With no cached file this stays 0, so the header sent is the epoch, "Thu, 01 Jan 1970
		// 00:00:00 GMT".
		long lastModified = 0;
		if (cacheFile.exists()) {
			lastModified = cacheFile.lastModified();
		}
		HttpURLConnection urlConnection = null;
		InputStream in = null;
		FileOutputStream out = null;
		ByteArrayOutputStream outString = null;
		byte[] data = null;
		try {
			URL urlObject = new URL(url);
			urlConnection = (HttpURLConnection) urlObject.openConnection();
			urlConnection.setRequestMethod("GET");
			urlConnection.setUseCaches(true);
			urlConnection.setReadTimeout(20000);
			urlConnection.setConnectTimeout(10000);
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(lastModified);
			// This is the HTTP-date layout. Locale.US keeps the day and month names in English,
			// and the GMT zone matches the literal suffix.
			SimpleDateFormat formatter = new SimpleDateFormat(
					"EEE, dd MMM yyyy HH:mm:ss 'GMT'", java.util.Locale.US);
			formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
			urlConnection.setRequestProperty("If-Modified-Since",
					formatter.format(cal.getTime()));
			int status = urlConnection.getResponseCode();
			// If the server answers 304 but the file is gone, FileInputStream throws, and the
			// catch returns null.
			if (status == HttpURLConnection.HTTP_NOT_MODIFIED) {
				// 未修改，读取本地缓存文件
				in = new FileInputStream(cacheFile);
				data = DzhLruCache.readStream(in);
			} else if (status == HttpURLConnection.HTTP_OK) {
				// 缓存结果
				lastModified = urlConnection.getLastModified();
				in = urlConnection.getInputStream();
				if (cacheFile.exists()) {
					cacheFile.delete();
				}
				out = new FileOutputStream(cacheFile);
				outString = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int b = -1;
				// Each chunk is written both to the disk file and to the in-memory buffer, so the
				// body is read only once.
				while (true) {
					b = in.read(buffer);
					if ((-1 == b)) {
						break;
					}
					out.write(buffer, 0, b);
					outString.write(buffer, 0, b);
				}
				out.flush();
				out.close();
				// This is set after the stream is closed, because writing to the file would
				// otherwise change its modification time again.
				cacheFile.setLastModified(lastModified);
				data = outString.toByteArray();
				outString.close();
			}
			// Both a 304 and a 200 refresh the memory map; other statuses leave it unchanged.
			if (data != null) {
				cacheImageMap.put(url, data);
			}
		} catch (Exception e) {
			// 出错时删除可能不完整的缓存文件
			cacheFile.delete();
			return null;
		} finally {
			// The finally block closes every stream again after the normal path already closed
			// some of them. A second close is harmless, and close failures are ignored so the
			// connection is always disconnected.
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
			if (outString != null) {
				try {
					outString.close();
				} catch (IOException e) {
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
		return data;
	}

	/**
	 * 根据是否有头像url组装不同的请求数组
	 * 
	 * @param bitmap
	 *            已加载的头像，为空时使用默认头像
	 * @param defId 默认头像ID
	 */
	private List getAvatarList(Bitmap bitmap, int defId) {
		// The default drawable is decoded on every call, sampled to mWidth by mHeight, and it
		// overwrites mBitmap. The result is always three entries: [bitmap or default, default,
		// default]. The returned list is the shared defaultList, which the next call clears, so it
		// must be used before getAvatarList is called again.
		mBitmap = BitmapDecoder.decodeSampled(getResources(), defId, mWidth,
				mHeight);
		defaultList.clear();
		if (bitmap != null) {
			defaultList.add(bitmap);
		} else {
			defaultList.add(mBitmap);
		}
		defaultList.add(mBitmap);
		defaultList.add(mBitmap);
		return defaultList;
	}

	/**
	 * 获取用户组合头像
	 * 
	 * @param obtainList
	 *            头像位图或文字集合
	 */
	public Bitmap getAvatar(List<Object> obtainList) {
		// Draws a circle with a default Paint, which is opaque black, and then draws each entry
		// with SRC_IN so it appears only where pixels are already opaque. The list size picks the
		// layout: 1 fills the whole square, 2 gives halves, 3 gives a left half plus right
		// quarters, and 4 gives quadrants. A size of 0 or more than 4 leaves only the circle, and
		// entries that are neither a Bitmap nor a String are skipped.
		int width = mWidth;
		int height = mHeight;
		// 用户组合头像bitmap
		Bitmap mergeBitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		// 用于最终生成bitmap的画板
		Canvas canvas = new Canvas(mergeBitmap);
		// 增加背景圆
		Path path = new Path();
		// The centre is (w/2, h/2) and the radius is w/2. For w = 100 that is a circle at (50, 50)
		// with radius 50, touching all four edges.
		path.addCircle(width / COLORDRAWABLE_DIMENSION, height
				/ COLORDRAWABLE_DIMENSION, width / COLORDRAWABLE_DIMENSION,
				Path.Direction.CCW);
		Paint tempP = new Paint();
		tempP.setAntiAlias(true);
		canvas.drawPath(path, tempP);
		switch (obtainList.size()) {
		case 0:
			break;
		case 1:
			if (obtainList.get(0) instanceof Bitmap) {
				drawBitmap(canvas, (Bitmap) obtainList.get(0), WHOLE);
			} else if (obtainList.get(0) instanceof String) {
				// 组合头像
				drawText(canvas, (String) obtainList.get(0), "#ff0000", WHOLE);
			}
			break;
		case 2:
			// The LEFT entry is drawn first, because drawBitmap's LEFT branch fills the whole
			// canvas with white and would cover any tile drawn before it.
			if (obtainList.get(0) instanceof Bitmap) {
				drawBitmap(canvas, (Bitmap) obtainList.get(0), LEFT);
			} else if (obtainList.get(0) instanceof String) {
				// 组合头像
				drawText(canvas, (String) obtainList.get(0), "#ff0000", LEFT);
			}
			if (obtainList.get(1) instanceof Bitmap) {
				drawBitmap(canvas, (Bitmap) obtainList.get(1), RIGHT);
			} else if (obtainList.get(1) instanceof String) {
				// 组合头像
				drawText(canvas, (String) obtainList.get(1), "#00ff00", RIGHT);
			}
			break;
		// loadCompoundImage always reaches this case, because getAvatarList returns three entries.
		case 3:
			if (obtainList.get(0) instanceof Bitmap) {
				drawBitmap(canvas, (Bitmap) obtainList.get(0), LEFT);
			} else if (obtainList.get(0) instanceof String) {
				// 组合头像
				drawText(canvas, (String) obtainList.get(0), "#ff0000", LEFT);
			}
			if (obtainList.get(1) instanceof Bitmap) {
				drawBitmap(canvas, (Bitmap) obtainList.get(1), RIGHT_TOP);
			} else if (obtainList.get(1) instanceof String) {
				// 组合头像
				drawText(canvas, (String) obtainList.get(1), "#00ff00",
						RIGHT_TOP);
			}
			if (obtainList.get(2) instanceof Bitmap) {
				drawBitmap(canvas, (Bitmap) obtainList.get(2), RIGHT_BOTTOM);
			} else if (obtainList.get(2) instanceof String) {
				drawText(canvas, (String) obtainList.get(2), "#0000ff",
						RIGHT_BOTTOM);
			}
			break;
		case 4:
			if (obtainList.get(0) instanceof Bitmap) {
				drawBitmap(canvas, (Bitmap) obtainList.get(0), LEFT_TOP);
			} else if (obtainList.get(0) instanceof String) {
				drawText(canvas, (String) obtainList.get(0), "#ff0000", LEFT_TOP);
			}
			if (obtainList.get(1) instanceof Bitmap) {
				drawBitmap(canvas, (Bitmap) obtainList.get(1), LEFT_BOTTOM);
			} else if (obtainList.get(1) instanceof String) {
				drawText(canvas, (String) obtainList.get(1), "#00ff00",
						LEFT_BOTTOM);
			}
			if (obtainList.get(2) instanceof Bitmap) {
				drawBitmap(canvas, (Bitmap) obtainList.get(2), RIGHT_TOP);
			} else if (obtainList.get(2) instanceof String) {
				drawText(canvas, (String) obtainList.get(2), "#0000ff",
						RIGHT_TOP);
			}
			if (obtainList.get(3) instanceof Bitmap) {
				drawBitmap(canvas, (Bitmap) obtainList.get(3), RIGHT_BOTTOM);
			} else if (obtainList.get(3) instanceof String) {
				drawText(canvas, (String) obtainList.get(3), "#009999",
						RIGHT_BOTTOM);
			}
			break;
		}
		return mergeBitmap;
	}

	/**
	 * 绘制图片
	 * 
	 * @param canvas
	 *            用户绘制bitmap的画板
	 * @param iconBitmap
	 *            图片资源
	 * @param location
	 *            绘制位置
	 */
	private static void drawBitmap(Canvas canvas, Bitmap iconBitmap,
			int location) {
		// SRC_IN模式，使图片只绘制在背景圆内
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// WHOLE only scales the image to the full square and draws it at the origin.
		if (location == WHOLE) {
			iconBitmap = Bitmap.createScaledBitmap(iconBitmap, mWidth, mHeight,
					false);
			canvas.drawBitmap(iconBitmap, 0, 0, paint);
		} else if (location == LEFT) {
			iconBitmap = Bitmap.createScaledBitmap(iconBitmap, mWidth, mHeight,
					false);
			// Scales the image to the full square, then keeps its middle strip from x = w/4+1,
			// with width w/2-1. For w = 100 that takes columns 26 to 74 and draws them at columns
			// 0 to 48.
			iconBitmap = Bitmap.createBitmap(iconBitmap, mWidth / 4 + 1, 0,
					mWidth / COLORDRAWABLE_DIMENSION - 1, mHeight);
			// 背景为白色
			canvas.drawColor(Color.WHITE);
			canvas.drawBitmap(iconBitmap, 0, 0, paint);
		} else if (location == RIGHT) {
			iconBitmap = Bitmap.createScaledBitmap(iconBitmap, mWidth, mHeight,
					false);
			iconBitmap = Bitmap.createBitmap(iconBitmap, mWidth / 4 + 1, 0,
					mWidth / COLORDRAWABLE_DIMENSION - 1, mHeight);
			// The same middle strip is placed at x = w/2+1, which is column 51 for w = 100,
			// covering columns 51 to 99.
			canvas.drawBitmap(iconBitmap, mWidth / COLORDRAWABLE_DIMENSION
					+ 1, 0, paint);
		} else if (location == LEFT_TOP) {
			// Quarter tiles are scaled to (w/2-1) by (h/2-1) and offset by 0 or w/2+1 on each
			// axis. For w = 100 each tile is 49 by 49, placed at 0 or 51, which leaves a two-pixel
			// cross between tiles.
			iconBitmap = Bitmap.createScaledBitmap(iconBitmap, mWidth
					/ COLORDRAWABLE_DIMENSION - 1, mHeight
					/ COLORDRAWABLE_DIMENSION - 1, false);
			canvas.drawBitmap(iconBitmap, 0, 0, paint);
		} else if (location == LEFT_BOTTOM) {
			iconBitmap = Bitmap.createScaledBitmap(iconBitmap, mWidth
					/ COLORDRAWABLE_DIMENSION - 1, mHeight
					/ COLORDRAWABLE_DIMENSION - 1, false);
			canvas.drawBitmap(iconBitmap, 0, mHeight / COLORDRAWABLE_DIMENSION
					+ 1, paint);
		} else if (location == RIGHT_TOP) {
			iconBitmap = Bitmap.createScaledBitmap(iconBitmap, mWidth
					/ COLORDRAWABLE_DIMENSION - 1, mHeight
					/ COLORDRAWABLE_DIMENSION - 1, false);
			canvas.drawBitmap(iconBitmap, mWidth / COLORDRAWABLE_DIMENSION
					+ 1, 0, paint);
		} else if (location == RIGHT_BOTTOM) {
			iconBitmap = Bitmap.createScaledBitmap(iconBitmap, mWidth
					/ COLORDRAWABLE_DIMENSION - 1, mHeight
					/ COLORDRAWABLE_DIMENSION - 1, false);
			canvas.drawBitmap(iconBitmap, mWidth / COLORDRAWABLE_DIMENSION
					+ 1, mHeight / COLORDRAWABLE_DIMENSION
					+ 1, paint);
		}
	}

	/**
	 * 绘制文本
	 * 
	 * @param canvas
	 *            用户绘制bitmap的画板
	 * @param text
	 *            文本
	 * @param color
	 *            背景颜色
	 * @param location
	 *            绘制位置
	 */
	private static void drawText(Canvas canvas, String text, String color,
			int location) {
		// 画矩形所用画笔
		Paint rectGoundPaint = new Paint();
		// The colour string must be in a format Color.parseColor accepts, or it throws
		// IllegalArgumentException. SRC_IN limits the block to pixels that are already opaque.
		rectGoundPaint.setColor(Color.parseColor(color));
		rectGoundPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// 绘制矩形坐标
		float left = 0;
		float top = 0;
		float right_ = 0;
		float bottom = 0;
		// 文字大小
		float textSize = 50;
		if (location == WHOLE) {
			left = 0;
			top = 0;
			right_ = mWidth;
			bottom = mHeight;
			textSize = mWidth / COLORDRAWABLE_DIMENSION;
		} else if (location == LEFT) {
			left = 0;
			top = 0;
			// The rectangle bounds repeat drawBitmap's geometry, so a text tile covers exactly the
			// same area as a picture tile in that slot.
			right_ = mWidth / COLORDRAWABLE_DIMENSION - 1;
			bottom = mHeight;
			textSize = mWidth / 4;
		} else if (location == RIGHT) {
			left = mWidth / COLORDRAWABLE_DIMENSION + 1;
			top = 0;
			right_ = mWidth;
			bottom = mHeight;
			textSize = mWidth / 4;
		} else if (location == LEFT_TOP) {
			left = 0;
			top = 0;
			right_ = mWidth / COLORDRAWABLE_DIMENSION - 1;
			bottom = mHeight / COLORDRAWABLE_DIMENSION - 1;
			textSize = mWidth / 4;
		} else if (location == LEFT_BOTTOM) {
			left = 0;
			top = mHeight / COLORDRAWABLE_DIMENSION + 1;
			right_ = mWidth / COLORDRAWABLE_DIMENSION - 1;
			bottom = mHeight;
			textSize = mWidth / 4;
		} else if (location == RIGHT_TOP) {
			left = mWidth / COLORDRAWABLE_DIMENSION + 1;
			top = 0;
			right_ = mWidth;
			bottom = mHeight / COLORDRAWABLE_DIMENSION - 1;
			textSize = mWidth / 4;
		} else if (location == RIGHT_BOTTOM) {
			left = mWidth / COLORDRAWABLE_DIMENSION + 1;
			top = mHeight / COLORDRAWABLE_DIMENSION + 1;
			right_ = mWidth;
			bottom = mHeight;
			textSize = mWidth / 4;
		}
		// 先画一个矩形
		canvas.drawRect(left, top, right_, bottom, rectGoundPaint);
		// 画矩形顶部文本
		Paint textPaint = new Paint();
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(textSize);
		textPaint.setStyle(Paint.Style.FILL);
		// 设置文本水平对齐
		textPaint.setTextAlign(Paint.Align.CENTER);
		// 设置文本位置
		float textY = 0;
		float textX = 0;
		Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
		// draw text with center in (textX, textY)
		float top_ = fontMetrics.top;
		float bottom_ = fontMetrics.bottom;
		// With centred alignment, textX is the tile's centre. textY is a baseline: fontMetrics.top
		// is negative and bottom is positive, so subtracting their half-sum centres the font box
		// on the tile centre. For centre 50 with top -26 and bottom 7, the baseline is 50 + 13 -
		// 3.5 = 59.5.
		if (location == WHOLE) {
			textX = mWidth / COLORDRAWABLE_DIMENSION;
			textY = mHeight / COLORDRAWABLE_DIMENSION - (top_) / 2 - (bottom_)
					/ 2;
		} else if (location == LEFT) {
			// w/4-1 and w/4*3+1 are the centres of the left and right tiles. For w = 100 these are
			// 24 and 76, because 100/4*3 = 75 in integer arithmetic.
			textX = mWidth / 4 - 1;
			textY = mHeight / COLORDRAWABLE_DIMENSION - (top_) / 2 - (bottom_)
					/ 2;
		} else if (location == RIGHT) {
			textX = mWidth / 4 * 3 + 1;
			textY = mHeight / COLORDRAWABLE_DIMENSION - (top_) / 2 - (bottom_)
					/ 2;
		} else if (location == LEFT_TOP) {
			textX = mWidth / 4 - 1;
			textY = mHeight / 4 - (top_) / 2 - (bottom_) / 2;
		} else if (location == LEFT_BOTTOM) {
			textX = mWidth / 4 - 1;
			textY = mHeight / 4 * 3 - (top_) / 2 - (bottom_) / 2;
		} else if (location == RIGHT_TOP) {
			textX = mWidth / 4 * 3 + 1;
			textY = mHeight / 4 - (top_) / 2 - (bottom_) / 2;
		} else if (location == RIGHT_BOTTOM) {
			textX = mWidth / 4 * 3 + 1;
			textY = mHeight / 4 * 3 - (top_) / 2 - (bottom_) / 2;
		}
		canvas.drawText(text, textX, textY, textPaint);
	}
}

/*
 * Loads image bytes by URL through a two-level cache (an LRU map of byte arrays in memory plus a
 * disk cache) and shows them in ImageViews or hands them to callbacks. displayBitmap checks memory
 * first and otherwise starts an ImageLoadTask, which waits while loading is paused, tries disk,
 * then the network, and writes the bytes back into both cache levels. The view holds an
 * AsyncDrawable that points back to its task, so a recycled view only gets the image of the load
 * it started last. A separate static path, downloadWithCache, keeps one file per URL and
 * revalidates it with If-Modified-Since requests. The shared lock and the paused and closed flags
 * are how setPaused and close2 stop or release workers that are already running.
 */
package com.android.dazhihui.ui.widget.image;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * An memory cache based on LruCache
 *
 */
public class DzhLruCache {

	/**
	 * 异步加载图片回调接口
	 */
	public interface LoadCallback {
		/**
		 * data is null whenever no bytes were produced: an empty url, a failed load, a cancelled
		 * task, or a load skipped because the same url is already in progress for the view.
		 */
		void loadOver(String url, byte[] data);
	}
	
	public interface CompleteCallback {
		/**
		 * hasFailed is true if at least one url ended with null data; the map is keyed by url, and
		 * those failed urls map to null.
		 */
		void complete(boolean hasFailed, HashMap<String, Bitmap> map);
	}
	
	public static String TAG = "DzhLruCache";
	/**
	 * Holds the time of the last successful downloadWithCache for each url in this process;
	 * GET_FILE_MODIFY_ONCE only checks whether a url has an entry.
	 */
	private static Map<String, Long> lastModifiedTimes = new HashMap<String, Long>();
	private static Map<String, byte[]> downloadedBytes = new HashMap<String, byte[]>();
	/**
	 * Lazily created by getInstance and cleared by close2, so the next getInstance builds a fresh
	 * cache.
	 */
	private static DzhLruCache instance;
	// 内存与磁盘缓存
	private CacheStore diskStore;
	// 暂停/恢复加载所用的锁
	private final Object lock = new Object();
	protected Resources resources;
	private boolean closed = false;
	protected boolean paused = false;
	private boolean fadeInEnabled = true;
	/**
	 * After this, GET_FILE_MODIFY_ONCE no longer sees earlier downloads, so it sends conditional
	 * requests again.
	 */
	public static void clearCaches() {
		lastModifiedTimes.clear();
		downloadedBytes.clear();
	}
	
	/**
	 * Only the first call's context is used, for the cache directory and resources; later contexts
	 * are ignored until close2 resets instance.
	 */
	public static DzhLruCache getInstance(Context context) {
		if(instance == null) {
			instance = new DzhLruCache(context);
		}
		return instance;
	}
	
	/**
	 * 创建一个内存缓存
	 */
	private DzhLruCache(Context context) {
		// Initialize disk space
		diskStore = new CacheStore(context, "DzhCacheData");
		// When the context is null, resources stays null and the placeholder and fade-in drawables
		// are built without Resources.
		if(context != null && context.getApplicationContext() != null) {
			resources = context.getApplicationContext().getResources();
		}
	}
	
	/**
	 * Clearing paused wakes tasks blocked in the pause loop so they see closed and skip disk and
	 * network work; closing the store makes later cache lookups return null.
	 */
	public void close2() {
		setClosed(true);
		setPaused(false);
		if (diskStore != null) {
			diskStore.closeDiskCache();
			diskStore = null;
		}
		instance = null;
	}

	public void setClosed(boolean closed) {
		this.closed = closed;
	}

	/**
	 * Waiters are woken only on resume; pausing just makes tasks that have not yet passed the wait
	 * loop block there.
	 */
	public void setPaused(boolean pausedValue) {
		synchronized (lock) {
			paused = pausedValue;
			if (!paused)
				lock.notifyAll();
		}
	}
	
	/**
	 * Get the cache bytes from memory, then from disk.
	 * @param uri
	 * @return
	 */
	public byte[] getCachedBytes(String uri) {
		// The disk step takes the store's lock and may wait for disk init, so this can block; a
		// disk hit is not copied into memory here.
		byte[] cachedBytes = null;
		if (diskStore != null && uri != null) {
			cachedBytes = diskStore.getFromMemory(uri);
			if (cachedBytes == null) {
				cachedBytes = diskStore.getFromDisk(uri);
			}
		}
		return cachedBytes;
	}

	/**
	 * 异步加载图片集合
	 * @param callback 
	 * @param urls 图片url地址集合
	 */
	/** The name some callers use for {@link #loadImages(CompleteCallback, String...)}. */
	public void loadBitmaps(CompleteCallback callback, String... urls) {
		loadImages(callback, urls);
	}

	/**
	 * Each url gets its own loadImage; results come back through one shared map and are reported
	 * once, after every url has answered.
	 */
	public void loadImages(final CompleteCallback callback, final String... urls){
		final HashMap<String, Bitmap> bitmaps = new HashMap<String, Bitmap>();
		final List<Boolean> failures = new ArrayList<Boolean>();
		// A one-element array so the anonymous callback can bump a counter captured from this
		// method.
		final int[] finished = new int[1];
		for (int i = 0; i < urls.length; i++) {
			loadImage(urls[i], new LoadCallback() {
				@Override
				public void loadOver(String url, byte[] data) {
					if(data!=null){
						Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
						bitmaps.put(url, bitmap);
					}else{
						// A failed url is stored with a null value so the map still lists it.
						failures.add(true);
						bitmaps.put(url, null);
					}
					// Completion fires when the count reaches urls.length, e.g. 3 urls with one
					// failure give complete(true, map of 3 entries, one null). With no urls it
					// never fires, and a repeated url is counted twice but kept once in the map.
					if(++finished[0] == urls.length && callback != null){
						callback.complete(failures.size()>0, bitmaps);
					}
				}
			});
		}
	}
	
	/**
	 * 异步加载图片
	 */
	public void loadImage(String url, LoadCallback listener) {
		// With no view, the task only reports bytes to the listener, and there is no placeholder.
		displayBitmap(url, null, null, listener, 0, 0);
	}
	
	/**
	 * 显示图片
	 * @param url
	 * @param imageView
	 */
	public void displayImage(String url, ImageView imageView) {
		displayBitmap(url, imageView, null, null, 0, 0);
	}
	
	public void displayResourceImage(String url, ImageView imageView, int resId) {
		// The decoded resource is the placeholder shown until the load finishes.
		Bitmap bitmap = BitmapFactory.decodeResource(resources, resId);
		displayBitmap(url, imageView, bitmap, null, 0, 0);
	}
	
	public void displayResourceImageSized(String url, ImageView imageView, int resId, int width, int height) {
		Bitmap bitmap = BitmapFactory.decodeResource(resources, resId);
		displayBitmap(url, imageView, bitmap, null, width, height);
	}
	
	private Bitmap decodeBytes(byte[] data) {
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}
	
	/**
	 * PNG is lossless, so the quality argument 100 does not change the output.
	 */
	public byte[] compressToBytes(Bitmap bitmap) {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
	    bitmap.compress(CompressFormat.PNG, 100, o);
	    return o.toByteArray();
	}
	
	/**
	 * State 0 means the bytes came from the network, so the image fades in from transparent over
	 * 200 ms; disk hits (state 1) are set at once, and memory hits never reach here.
	 */
	private void applyResult(ImageView imageView, CacheEntry data) {
		// state 0: loaded from the network, fade in
		if (fadeInEnabled && data.getState() == 0) {
			final TransitionDrawable td = new TransitionDrawable(
					new Drawable[] {
							new ColorDrawable(Color.TRANSPARENT),
							new BitmapDrawable(resources,  decodeBytes(data.getData()))});
			// Set background to loading bitmap
			imageView.setImageDrawable(td);
			td.startTransition(200);
		} else {
			imageView.setImageBitmap(decodeBytes(data.getData()));
		}
	}
	
	/**
	 * 显示图片
	 * @param url
	 * @param imageView
	 * @param defaultBitmap
	 * @param callback
	 */
	public void displayBitmap(String url, ImageView imageView, Bitmap defaultBitmap, LoadCallback callback, int width, int height) {
		// An empty url is reported to the callback at once as a failure, and no task starts.
		if (TextUtils.isEmpty(url)) {
			if(callback != null){
				callback.loadOver(url, null);
			}
			return;
		}
		try {
			byte[] imageBytes = null;
			if (diskStore != null) {
				// Memory holds encoded bytes, not Bitmaps, so even a memory hit is decoded on this
				// thread.
				imageBytes = diskStore.getFromMemory(url);
			}
			Bitmap value = null;
			if(imageBytes != null){
				value = decodeBytes(imageBytes);
			}
			if (value != null) {
				// Bitmap found in memory cache
				if (imageView != null) {
					imageView.setImageBitmap(value);
				}
				if (callback != null) {
					callback.loadOver(url, imageBytes);
				}
			} else if (cancelPotentialLoad(url, imageView)) {
				// Reached on a memory miss when the view has no running load for this url (any
				// other url's load has just been cancelled).
				ImageLoadTask task = new ImageLoadTask(imageView, callback);
				AsyncDrawable asyncDrawable = new AsyncDrawable(resources, defaultBitmap, task);
				if (imageView != null) {
					// The placeholder drawable carries a weak link to the task;
					// cancelPotentialLoad and getAttachedImageView read the link back from the
					// view.
					imageView.setImageDrawable(asyncDrawable);
				}
				task.executeOnExecutor(AsyncTask.DUAL_THREAD_EXECUTOR, url);
			} else if (callback != null) {
				// The same url is already loading into this view, so this call reports null
				// instead of starting a second task.
				callback.loadOver(url, null);
			}
		} catch (OutOfMemoryError e) {
			// Decoding large bytes can run out of memory; the error is turned into a null result
			// for the callback.
			e.printStackTrace();
			if (callback != null) {
				callback.loadOver(url, null);
			}
		}
	}
	
	/**
	 * Returns false only when the view's current task is for the same url; a task for another url,
	 * or one with no url set yet, is cancelled and true is returned. With a null view, true is
	 * always returned.
	 */
	private static boolean cancelPotentialLoad(String url, ImageView imageView) {
		ImageLoadTask loadTask = getBitmapTask(imageView);
		if (loadTask != null) {
			String dataUrl = loadTask.url;
			if ((dataUrl == null) || (!dataUrl.equals(url))) {
				loadTask.cancel(true);
			} else {
				// The same URL is already being loaded.
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Returns null for a null view, for a drawable that is not an AsyncDrawable, or when the
	 * weakly held task has already been collected.
	 */
	private static ImageLoadTask getBitmapTask(ImageView imageView) {
		if (imageView != null) {
			Drawable drawable = imageView.getDrawable();
			if (drawable instanceof AsyncDrawable) {
				AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
				return asyncDrawable.getDataAsyncTask();
			}
		}
		return null;
	}
	
	private static VideoLoadTask getVideoTask(ImageView imageView) {
		if (imageView != null) {
			Drawable drawable = imageView.getDrawable();
			if (drawable instanceof VideoAsyncDrawable) {
				VideoAsyncDrawable asyncDrawable = (VideoAsyncDrawable) drawable;
				return asyncDrawable.getDataAsyncTask();
			}
		}
		return null;
	}
	
	/**
	 * The task is held weakly so the drawable does not keep a finished task alive.
	 */
	private class AsyncDrawable extends BitmapDrawable {
		private final WeakReference<ImageLoadTask> bitmapWorkerTaskReference;

		public AsyncDrawable(Resources res, Bitmap bitmap, ImageLoadTask bitmapWorkerTask) {
			super(res, bitmap);
			bitmapWorkerTaskReference = new WeakReference<ImageLoadTask>(bitmapWorkerTask);
		}

		public ImageLoadTask getDataAsyncTask() {
			return bitmapWorkerTaskReference.get();
		}
	}
	
	private class VideoAsyncDrawable extends BitmapDrawable {
		private final WeakReference<VideoLoadTask> bitmapWorkerTaskReference;

		public VideoAsyncDrawable(Resources res, Bitmap bitmap, VideoLoadTask bitmapWorkerTask) {
			super(res, bitmap);
			bitmapWorkerTaskReference = new WeakReference<VideoLoadTask>(bitmapWorkerTask);
		}

		public VideoLoadTask getDataAsyncTask() {
			return bitmapWorkerTaskReference.get();
		}
	}
	
	/**
	 * Background load for one url: pause gate, then disk, then network, then write back; results
	 * are delivered on onPostExecute or onCancelled.
	 */
	private class ImageLoadTask extends AsyncTask<String, Void, CacheEntry> {
		private final WeakReference<ImageView> imageViewReference;
		private String url;
		private LoadCallback listener;

		public ImageLoadTask(ImageView imageView, LoadCallback listener) {
			imageViewReference = new WeakReference<ImageView>(imageView);
			this.listener = listener;
		}

		@Override
		protected CacheEntry doInBackground(String... params) {
			// Stored in the field so showResult and handleCancelled can report the url to the
			// listener.
			url = params[0];
			String key = String.valueOf(url);
			// 下载图片后，把byte[]保存到内存缓存中，Bitmap多次解码缓存数据，非常耗性能！
			CacheEntry imageData = new CacheEntry();
			byte[] imageBytes = null;
			// Blocks while paused; an interrupt is swallowed and the loop re-checks, so only a
			// resume or a cancel lets the task go on.
			synchronized (lock) {
				while (paused && !isCancelled())
					try {
						lock.wait();
					} catch (InterruptedException e) {
					}
			}
			// Reading diskStore once keeps one store for the whole task even if close2 sets the
			// field to null meanwhile.
			CacheStore store = diskStore;
			if (store != null && !isCancelled() && !closed) {
				imageBytes = store.getFromDisk(key);
				// Set before knowing whether the disk had the bytes; a miss is followed by the
				// download branch, which changes it to 0.
				imageData.setState(1);
			}
			if (imageBytes == null && !isCancelled() && !closed) {
				// Runs on a disk miss or when there is no store; it is skipped if the task was
				// cancelled or the cache closed, and the data then stays null.
				imageBytes = downloadBytes(key);
				imageData.setState(0);
			}
			if (imageBytes != null && store != null) {
				// This also copies disk hits into memory; putBytes skips the disk write because an
				// entry already exists.
				store.putBytes(key, imageBytes);
			}
			imageData.setData(imageBytes);
			return imageData;
		}
		
		@Override
		protected void onCancelled(CacheEntry result) {
			handleCancelled(result);
		}
		
		@Override
		protected void onPostExecute(CacheEntry result) {
			showResult(result);
		}
		
		protected void showResult(CacheEntry result) {
			// A cancelled task or a closed cache turns the result into null, so the view is
			// untouched and the listener gets null.
			if (isCancelled() || closed) {
				result = null;
			}
			// Null when the view is gone or now shows another task's drawable, so a recycled view
			// never gets this task's bitmap.
			ImageView imageView = getAttachedImageView();
			if (result != null && imageView != null && result.getData() != null) {
				applyResult(imageView, result);
			}
			if (listener != null) {
				// The listener is told even when there is no attached view to update.
				listener.loadOver(url, result!=null?result.getData():null);
			}
		}
		
		protected void handleCancelled(CacheEntry result) {
			// Wakes threads waiting on the shared lock so they re-check their pause loops, then
			// reports failure to the listener.
			super.onCancelled(result);
			synchronized (lock) {
				lock.notifyAll();
			}
			if (listener != null) {
				listener.loadOver(url, null);
			}
		}

		/**
		 * Matching by identity against the view's current task is the rule that ties a result to
		 * the view that asked for it.
		 */
		private ImageView getAttachedImageView() {
			ImageView imageView = imageViewReference.get();
			ImageLoadTask bitmapWorkerTask = getBitmapTask(imageView);
			if (this == bitmapWorkerTask) {
				return imageView;
			}
			return null;
		}
	}
	
	private class VideoLoadTask extends AsyncTask<String, Void, CacheEntry> {
		DzhLruCache cache;
		private String url;
		private WeakReference<ImageView> imageViewReference;
		private LoadCallback listener;
		private int width;
		private int height;

		@Override
		protected CacheEntry doInBackground(String... params) {
			url = params[0];
			String key = String.valueOf(url);
			// 下载图片后，把byte[]保存到内存缓存中，Bitmap多次解码缓存数据，非常耗性能！
			CacheEntry imageData = new CacheEntry();
			byte[] imageBytes = null;
			synchronized (cache.lock) {
				while (cache.paused && !isCancelled())
					try {
						cache.lock.wait();
					} catch (InterruptedException e) {
					}
			}
			if (cache.diskStore != null && !isCancelled() && !cache.closed) {
				imageBytes = cache.diskStore.getFromDisk(key);
				imageData.setState(1);
			}
			if (imageBytes == null && !isCancelled() && !cache.closed) {
				// Video urls are different with normal images.
				Bitmap bitmap = null;
				MediaMetadataRetriever dataRetriever = new MediaMetadataRetriever();
				try {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
						dataRetriever.setDataSource(key,
								new HashMap<String, String>());
					} else {
						dataRetriever.setDataSource(key);
					}
					bitmap = dataRetriever.getFrameAtTime(1000 * 2000);
				} catch (RuntimeException ex) {
					// Assume this is a corrupt video file
				} finally {
					try {
						dataRetriever.release();
					} catch (Exception ex) {
						// Ignore failures while cleaning up.
					}
				}
				if (bitmap != null) {
					bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT); 
				}
				imageBytes = cache.compressToBytes(bitmap);
				imageData.setState(0);
			}
			if (imageBytes != null && cache.diskStore != null) {
				cache.diskStore.putBytes(key, imageBytes);
			}
			imageData.setData(imageBytes);
			return imageData;
		}
		
		@Override
		protected void onCancelled(CacheEntry result) {
			handleCancelled(result);
		}
		
		@Override
		protected void onPostExecute(CacheEntry result) {
			showResult(result);
		}
		
		protected void showResult(CacheEntry result) {
			if (isCancelled() || cache.closed) {
				result = null;
			}
			ImageView imageView = getAttachedImageView();
			if (result != null && imageView != null && result.getData() != null) {
				cache.applyResult(imageView, result);
			}
			if (listener != null) {
				listener.loadOver(url, result!=null?result.getData():null);
			}
		}
		
		protected void handleCancelled(CacheEntry result) {
			super.onCancelled(result);
			synchronized (cache.lock) {
				cache.lock.notifyAll();
			}
			if (listener != null) {
				listener.loadOver(url, null);
			}
		}

		private ImageView getAttachedImageView() {
			ImageView imageView = imageViewReference.get();
			VideoLoadTask bitmapWorkerTask = getVideoTask(imageView);
			if (this == bitmapWorkerTask) {
				return imageView;
			}
			return null;
		}
	}
	
	/**
	 * Plain GET with a 10 s connect and 20 s read timeout; any exception is printed and gives
	 * null.
	 */
	public static byte[] downloadBytes(String url) {
		HttpURLConnection connection = null;
		InputStream inputStream = null;
		try {
			URL serverUrl = new URL(url);
			connection = (HttpURLConnection) serverUrl.openConnection();
			connection.setReadTimeout(20000);
			connection.setRequestMethod("GET"); 
			connection.setConnectTimeout(10000);
			inputStream = connection.getInputStream();
			// readStream closes inputStream itself; the finally block closes it again and
			// disconnects.
			return readStream(inputStream);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(inputStream != null) {
				try {
					inputStream.close();
				} catch (Exception e) {
				}
			}
			if(connection != null) {
				connection.disconnect();
			}
		}
		return null;
	}
	
	public static enum FileFetchMode {
		// 以本地文件的修改时间向服务器请求，服务器未更新时使用本地文件
		GET_FILE_LATEST,
		// 只从服务器获取，先删除原本地File文件
		GET_FILE_NEW,
		// 本次运行中已下载过时直接读取本地文件，否则同GET_FILE_LATEST
		GET_FILE_MODIFY_ONCE
	};
	
	/**
	 * One file per url in the UnceasingUpdateImageCache directory, named by the url's hash; the
	 * directory is created if missing.
	 */
	public static File getCacheFile(Context context, String urlString) {
		// 获取byte的缓存文件
		File cacheDir = getDiskCacheDir(context, "UnceasingUpdateImageCache");
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
		String key = CacheStore.hashKey(urlString);
		return new File(cacheDir, key);
	}
	
	/**
	 * Returns the url's bytes using the per-url cache file and the fetch mode, and sends the
	 * file's mtime as If-Modified-Since. It returns null on failure or on any response other than
	 * 200, 304 or a redirect with a Location header.
	 */
	public static byte[] downloadWithCache(Context context, String urlString, FileFetchMode modifyMode) {
		Log.e("DzhLruCache", "httpGetUseModified  urlString=" + urlString
				+ ";modifyMode=" + modifyMode);
		File cacheFile = getCacheFile(context, urlString);
		long lastModified = 0;
		if (cacheFile.exists()) {
			// The file is deleted and lastModified stays 0, so the server is asked for a full
			// copy.
			if (FileFetchMode.GET_FILE_NEW == modifyMode) {
				// 先删除原缓存文件数据，再返回服务器最新的文件内容
				cacheFile.delete();
			} else {
				if (modifyMode == FileFetchMode.GET_FILE_LATEST) {
					lastModified = cacheFile.lastModified();
				} else {
					// 本次运行已下载过时，直接读取本地缓存文件
					if (modifyMode == FileFetchMode.GET_FILE_MODIFY_ONCE && lastModifiedTimes.get(urlString) != null) {
						// A url already fetched in this process is served straight from the file,
						// with no request.
						InputStream fileIn = null;
						try {
							fileIn = new FileInputStream(cacheFile);
							return readStream(fileIn);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} finally {
							if (fileIn != null) {
								try {
									fileIn.close();
								} catch (Exception e2) {
								}
							}
						}
					}
					// Also reached when GET_FILE_MODIFY_ONCE has no record yet or the file could
					// not be opened; the mode then acts like GET_FILE_LATEST.
					lastModified = cacheFile.lastModified();
				}
			}
		}
		HttpURLConnection connection = null;
		ByteArrayOutputStream byteArrayOut = null;
		InputStream resourceIn = null;
		FileOutputStream fos = null;
		try {
			URL serverUrl = new URL(urlString);
			connection = (HttpURLConnection) serverUrl.openConnection();
			connection.setRequestMethod("GET");
			connection.setUseCaches(true);
			connection.setReadTimeout(20000);
			connection.setConnectTimeout(10000);
			// When lastModified is 0 (no file, or GET_FILE_NEW), the header carries the epoch
			// instant, in HTTP date form in GMT.
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(lastModified);
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
					"EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
			simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
			connection.setRequestProperty("If-Modified-Since", simpleDateFormat
					.format(calendar.getTime()));
			int responseCode = connection.getResponseCode();
			byte[] bytes = null;
			// A 304 reads the existing file; if there is none, the FileInputStream throws and the
			// catch below returns null.
			if (responseCode == HttpURLConnection.HTTP_NOT_MODIFIED) {
				// 服务器未更新，读取本地缓存文件
				resourceIn = new FileInputStream(cacheFile);
				bytes = readStream(resourceIn);
			} else if (responseCode == HttpURLConnection.HTTP_OK) {
				// A 200 replaces the file: the body is streamed at once to the file and to a
				// memory buffer that becomes the return value.
				long lastModifiedRes = connection.getLastModified();
				connection.getExpiration();
				resourceIn = connection.getInputStream();
				if (cacheFile.exists()) {
					cacheFile.delete();
				}
				fos = new FileOutputStream(cacheFile);
				byteArrayOut = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int count = 0;
				while (-1 != (count = resourceIn.read(buffer))) {
					fos.write(buffer, 0, count);
					byteArrayOut.write(buffer, 0, count);
				}
				fos.flush();
				fos.close();
				// Copying the server's Last-Modified onto the file means the next request sends
				// that same value back as If-Modified-Since.
				cacheFile.setLastModified(lastModifiedRes);
				bytes = byteArrayOut.toByteArray();
				byteArrayOut.close();
			} else if (responseCode == HttpURLConnection.HTTP_MOVED_PERM
					|| responseCode == HttpURLConnection.HTTP_MOVED_TEMP) {
				// Only 301 and 302 are followed, by calling this method again with the Location
				// url and the same mode.
				String redirectUrl = connection.getHeaderField("Location");
				if (!TextUtils.isEmpty(redirectUrl)) {
					return downloadWithCache(context, redirectUrl, modifyMode);
				}
			}
			if(bytes != null) {
				// The time is recorded under the requested url, not the redirect target, which is
				// what GET_FILE_MODIFY_ONCE looks up next time.
				lastModifiedTimes.put(urlString, System.currentTimeMillis());
				downloadedBytes.put(urlString, bytes);
			}
			return bytes;
		} catch (Exception e) {
			// 下载失败时删除可能不完整的缓存文件
			cacheFile.delete();
		} finally {
			if(resourceIn != null) {
				try {
					resourceIn.close();
				} catch (Exception e) {
				}
			}
			if(byteArrayOut != null) {
				try {
					byteArrayOut.close();
				} catch (IOException e) {
				}
			}
			if(fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
			if(connection != null) {
				connection.disconnect();
			}
		}
		return null;
	}
    
    /**
     * Reads in 4096-byte chunks until end of stream and always closes in, so the caller gives up
     * the stream. It returns null for a null stream or any read error.
     */
    public static byte[] readStream(InputStream in) {
		if (in == null)
			return null;
		ByteArrayOutputStream byteArrayIn = null;
		try {
			byteArrayIn = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count = 0;
			while (-1 != (count = in.read(buffer))) {
				byteArrayIn.write(buffer, 0, count);
			}
			return byteArrayIn.toByteArray();
		} catch (Exception e) {
		} finally {
			if (byteArrayIn != null) {
				try {
					byteArrayIn.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}
    
    /**
	 * Get a usable cache directory (external if available, internal otherwise).
	 * 
	 * @param context The context to use
	 * @param uniqueName A unique directory name to append to the cache dir
	 * @return The cache dir
	 */
	public static File getDiskCacheDir(Context context, String uniqueName) {
		// Use the internal cache dir if removable external storage is not
		// mounted or there is no external cache dir, otherwise use the
		// external cache dir
		if (context == null)
			return Environment.getExternalStoragePublicDirectory(uniqueName);
		// This parses as ((not mounted and removable) or no external cache dir) ? internal :
		// external, so a mounted or non-removable external volume is used whenever it has a cache
		// dir.
		final String cachePath = !Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())
				&& isExternalStorageRemovableSafe()
				|| getExternalCacheDir(context) == null ? context.getCacheDir()
				.getPath() : getExternalCacheDir(context).getPath();

		return new File(cachePath + File.separator + uniqueName);
	}
	
	/**
	 * Before API 9 it cannot be asked, so the storage is assumed to be removable.
	 */
	public static boolean isExternalStorageRemovableSafe() {
		if (hasSdk9())
			return Environment.isExternalStorageRemovable();
		return true;
	}
	
	/**
	 * Before API 8 the usual path under external storage is built from the package name.
	 */
	public static File getExternalCacheDir(Context context) {
		if (hasExternalCacheDirApi())
			return context.getExternalCacheDir();

		// Before Froyo we need to construct the external cache dir ourselves
		final String cacheDir = "/Android/data/" + context.getPackageName()
				+ "/cache/";
		return new File(Environment.getExternalStorageDirectory().getPath()
				+ cacheDir);
	}
	
	private static boolean hasExternalCacheDirApi() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
	}
	
	private static boolean hasSdk9() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
	}
	
	/**
	 * Class holding cached image configuration.
	 * 
	 */
	public static class CacheConfig {
		private static final CompressFormat DEFAULT_COMPRESS_FORMAT = CompressFormat.PNG;
		public File cacheDir;
		/**
		 * Measured in bytes, because CacheStore's sizeOf returns the array length; for example,
		 * about 25 entries of 200 KB fit before older ones are evicted.
		 */
		public int maxMemorySize = 1024 * 1024 * 5; // 内存缓存5MB
		/**
		 * The disk cache opens only if the volume has more free space than this.
		 */
		public int maxDiskSize = 1024 * 1024 * 30; // 磁盘缓存30MB
		public CompressFormat compressFormat = DEFAULT_COMPRESS_FORMAT;
		public int quality = 70;
		public boolean memoryCacheEnabled = true;
		public boolean diskCacheEnabled = true;
		public boolean clearOnStart = false;
		public boolean initOnCreate = true;

		public CacheConfig(Context context, String uniqueName) {
			cacheDir = getDiskCacheDir(context, uniqueName);
		}
	}
	
	/**
	 * A memory and disk cache based on LruCache
	 *
	 */
	public static class CacheStore {

		/**
		 * 内存缓存
		 */
		private LruCache<String, byte[]> memoryCache;
		/**
		 * 磁盘缓存
		 */
		private DiskLruCache diskCache;
		
		// 存储配置
		private CacheConfig config;

		/*
		 * 磁盘缓存读写互斥用的锁
		 */
		private final Object lock = new Object();
		
		/**
		 * Indicates if disk cache is initializing
		 */
		private boolean initializing = true;
		
		/**
		 * With the default config this opens the disk cache on the constructing thread.
		 */
		public CacheStore(Context context, String uniqueName) {
			setConfig(new CacheConfig(context, uniqueName));
		}
		
		private void setConfig(CacheConfig config) {
			this.config = config;
			if (config.memoryCacheEnabled) {
				// Sizing entries by byte length makes maxMemorySize a byte budget, not an entry
				// count.
				memoryCache = new LruCache<String, byte[]>(config.maxMemorySize) {
					@Override
				    protected int sizeOf(String key, byte[] bytes) {
				        // The cache size will be measured in bytes
						if (bytes != null) {
							return bytes.length;
						} else {
							return 0;
						}
				    }
				};
			}
	        if (config.initOnCreate) {
	            initDiskCache();
	        }
		}
		
		/**
		 * Initializes the disk cache. Note that this includes disk access so
		 * this should not be executed on the main/UI thread.
		 */
		public void initDiskCache() {
			// Set up disk cache
			synchronized (lock) {
				// Reopens only when there is no open cache. initializing is cleared and waiters
				// woken on every path, so getFromDisk never waits on a failed or skipped open.
				if (diskCache == null || diskCache.isClosed()) {
					File diskCacheDir = config.cacheDir;
					if (config.diskCacheEnabled && diskCacheDir != null) {
						if (!diskCacheDir.exists()) {
							diskCacheDir.mkdirs();
						}
						// With too little free space, diskCache stays null and the store works
						// from memory only.
						if (getAvailableSpace(diskCacheDir) > config.maxDiskSize) {
							try {
								diskCache = DiskLruCache.open(diskCacheDir,
										1, 1, config.maxDiskSize);
							} catch (IOException e) {
								// A failed open drops the directory from the config, so this
								// config gets no further open attempts.
								config.cacheDir = null;
								Log.e("ImageCache", "initDiskCache - " + e);
							}
						}
					}
				}
				initializing = false;
				lock.notifyAll();
			}
		}
		
		/**
		 * Puts the bytes to the memory cache and, if not present yet, to the
		 * disk cache.
		 * 
		 * @param key
		 * @param bytes
		 */
		public void putBytes(String key, byte[] bytes) {
			// Null keys or bytes are ignored, and an existing memory entry is left in place rather
			// than overwritten.
			if (key == null || bytes == null)
				return;
			// Add to memory cache
			if (memoryCache != null) {
				if (memoryCache.get(key) == null) {
					memoryCache.put(key, bytes);
				}
			}
			// 单一写锁，即读写需互斥
			synchronized (lock) {
				// Add to disk cache
				if (diskCache != null) {
					final String diskKey = hashKey(key);
					DiskLruCache.DiskEditor editor = null;
					OutputStream out = null;
					try {
						// An existing disk entry is kept, and only its stream is closed; new bytes
						// are written under the hashed key only when no entry exists.
						DiskLruCache.DiskSnapshot snapshot = diskCache.get(diskKey);
						if (snapshot != null) {
							snapshot.getInputStream(0).close();
						} else {
							editor = diskCache.edit(diskKey);
							if (editor != null) {
								out = editor.newOutputStream(0);
								out.write(bytes);
								editor.commit();
								out.close();
							}
						}
						
					} catch (final IOException e) {
						Log.e("ImageCache", "addBitmapToCache - " + e);
					} catch (Exception e) {
						Log.e("ImageCache", "addBitmapToCache - " + e);
					} finally {
						try {
							if (out != null) {
								out.close();
							}
						} catch (IOException e) {
						}
					}
				}
			}
		}
		
		/**
		 * A hit also marks the entry as most recently used in the LRU order.
		 */
		public byte[] getFromMemory(String key) {
			// Try to get from memory cache
			if (memoryCache != null) {
				final byte[] bytes = memoryCache.get(key);
				if (bytes != null) {
					return bytes;
				}
			}
			return null;
		}
		
		/**
		 * Get from disk cache.
		 * @param key
		 */
		public byte[] getFromDisk(String key) {
			final String diskKey = hashKey(key);
			// Waits under the lock until initDiskCache has run at least once; if it is never
			// called, this blocks indefinitely.
			synchronized (lock) {
				// Wait for disk cache to initialize
				while (initializing) {
					try {
						lock.wait();
					} catch (InterruptedException e) {
					}
				}
				// Try to get from disk cache
				if (diskCache != null) {
					InputStream inputStream = null;
					DiskLruCache.DiskSnapshot snapshot;
					try {
						// A read error is treated as a miss.
						snapshot = diskCache.get(diskKey);// can return null
					} catch (IOException e) {
						snapshot = null;
						e.printStackTrace();
					}
					if (snapshot != null) {
						inputStream = snapshot.getInputStream(0);
						if (inputStream != null) {
							// readStream closes the snapshot's stream; a read error gives null.
							return readStream(inputStream);
						}
					}
				}
				return null;
			}
		}
		
		/**
		 * diskCache is reset only after a successful close, so a later initDiskCache can reopen
		 * it.
		 */
		public void closeDiskCache() {
			synchronized (lock) {
				if (diskCache != null) {
					try {
						if (!diskCache.isClosed()) {
							diskCache.close();
							diskCache = null;
						}
					} catch (IOException e) {
						Log.e("ImageCache", "close - " + e);
					}
				}
			}
		}
		
		/**
		 * A hashing method that changes a string (like a URL) into a hash
		 * suitable for using as a disk filename.
		 * 
		 * @param key The key used to store the file
		 * @return A unique hash code for the given key
		 */
		public static String hashKey(String key) {
			// An empty key maps to an empty name; otherwise the name is the MD5 of the key's
			// default-charset bytes as 32 hex characters.
			if (TextUtils.isEmpty(key)) {
				return "";
			} else {
				String cacheKey;
				try {
					final MessageDigest mDigest = MessageDigest.getInstance("MD5");
					mDigest.update(key.getBytes());
					cacheKey = toHexString(mDigest.digest());
				} catch (NoSuchAlgorithmException e) {
					// Without MD5, the decimal String.hashCode is used, which can repeat for
					// different keys.
					cacheKey = String.valueOf(key.hashCode());
				}
				return cacheKey;
			}
		}
		
		/**
		 * Converts bytes to a lowercase hex string.
		 * 
		 * @param bytes
		 * @return
		 */
		private static String toHexString(byte[] bytes) {
			final StringBuilder builder = new StringBuilder();
			for (int i = 0; i < bytes.length; i++) {
				// Masking drops sign extension: byte -1 gives "ff", and byte 10 gives "a", which
				// is padded to "0a" so each byte takes two characters.
				final String hex = Integer.toHexString(0xFF & bytes[i]);
				if (hex.length() == 1) {
					builder.append('0');
				}
				builder.append(hex);
			}
			return builder.toString();
		}
		
		public static long getAvailableSpace(File path) {
			if (hasSdk9()) {
				return path.getUsableSpace();
			}
			final StatFs stats = new StatFs(path.getPath());
			// Both operands are widened to long before multiplying; for example, 4096 × 1,000,000
			// blocks would overflow an int.
			return (long) stats.getBlockSize() * (long) stats.getAvailableBlocks();
		}
	}
		
	/**
	 * The result of one load: the bytes plus where they came from (0 network, 1 disk), which
	 * decides whether applyResult fades in.
	 */
	public static class CacheEntry {
		private byte[] data = null;
		// 0: from the network, 1: from the disk cache
		private int state = 0;
		/**
		 * @return the data
		 */
		public byte[] getData() {
			return data;
		}
		/**
		 * @param data the data to set
		 */
		public void setData(byte[] data) {
			this.data = data;
		}
		/**
		 * @return the state
		 */
		public int getState() {
			return state;
		}
		/**
		 * @param state the state to set
		 */
		public void setState(int state) {
			this.state = state;
		}
	}
}

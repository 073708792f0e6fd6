/*
 * Builds and runs a multipart POST that uploads a file path, byte array or bitmap, using tokens
 * from a TokenCallback or from AuthPolicy's defaults. onPreExecute() prepares the payload. For
 * file type "1" the image is scaled to fit 960x960, rotated by its recorded degree and compressed
 * to a temp file, or to bytes when that fails; any other type sends the file at mUploadFilePath
 * unchanged. initMultipartEntity then sets the URL, the Content-Type header and the auth, action
 * and file parts. onPreExecute(HttpURLConnection) and writeParam both use mMultipartEntity, so
 * they depend on onPreExecute() having built it first. onDoingExecute turns the JSON reply into an
 * HttpUploadResponse, and onPostExecute drops the bytes and deletes the temp file unless a save
 * folder keeps it.
 */
package com.pingan.core.happy.http.upload;

import android.content.Context;
import android.graphics.Bitmap;

import com.pingan.core.happy.http.HttpRequest;
import com.pingan.core.happy.http.HttpResponse;
import com.pingan.core.happy.http.listener.HttpWriteParamCallback;
import com.pingan.core.happy.http.listener.TokenCallback;
import com.pingan.core.happy.http.util.BitmapUtils;
import com.pingan.core.happy.http.util.DownloadFileSaveUtil;
import com.pingan.core.happy.http.util.FileUtil;
import com.pingan.core.happy.http.util.InputStreamAt;
import com.pingan.core.happy.http.util.MultipartEntity;
import com.pingan.core.happy.http.util.Tools;
import com.pingan.core.happy.log.PALog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 文件上传请求
 */
public class HttpUploadRequest extends HttpRequest implements HttpWriteParamCallback {
	/**
	 * Stays null for the bitmap and byte constructors, while the path constructors turn a null
	 * path into "". Image preparation, extension choice, isComplete and equals all branch on it.
	 */
	private String mUploadFilePath;
	private byte[] mUploadBytes;
	private final String mFileType;
	private final String mBizType;
	private Bitmap mUploadBitmap;
	private String mHostUrl;
	private TokenCallback mTokenCallback;
	private MultipartEntity mMultipartEntity = null;
	private Context mContext;

	/**
	 * Set to the compressed image file by onPreExecuteBitmap, or null when compression fell back
	 * to bytes.
	 */
	private String mTempFilePath;
	/**
	 * Bounds passed to BitmapUtils when scaling an image before upload.
	 */
	private int mMaxMeasureHeight = 960;
	private int mMaxMeasureWidth = 960;
	/**
	 * When non-null, this folder is tried first for the compressed image, and that file is kept
	 * and reported as the local path. When null, the file is deleted after the request.
	 */
	private String mSmallBitmapSaveFolderPath;

	public HttpUploadRequest(Context context, String smallBitmapSaveFolderPath,
			Bitmap bitmap, String fileType, String bizType,
			TokenCallback tokenCallback) {
		// No URL yet; initMultipartEntity sets it once the tokens are known.
		super(null, "POST");
		mSmallBitmapSaveFolderPath = smallBitmapSaveFolderPath;
		mUploadBitmap = bitmap;
		mFileType = fileType == null ? "" : fileType;
		mBizType = bizType == null ? "" : bizType;
		mTokenCallback = tokenCallback;
		mContext = context;
	}

	public HttpUploadRequest(Context context, String smallBitmapSaveFolderPath,
			byte[] bytes, String fileType, String bizType,
			TokenCallback tokenCallback) {
		super(null, "POST");
		mSmallBitmapSaveFolderPath = smallBitmapSaveFolderPath;
		mUploadBytes = bytes;
		mFileType = fileType == null ? "" : fileType;
		mBizType = bizType == null ? "" : bizType;
		mTokenCallback = tokenCallback;
		mContext = context;
	}

	public HttpUploadRequest(Context context, String smallBitmapSaveFolderPath,
			String filePath, String fileType, String bizType,
			TokenCallback tokenCallback) {
		super(null, "POST");
		mUploadFilePath = filePath == null ? "" : filePath;
		mSmallBitmapSaveFolderPath = smallBitmapSaveFolderPath;
		mFileType = fileType == null ? "" : fileType;
		mBizType = bizType == null ? "" : bizType;
		mTokenCallback = tokenCallback;
		mContext = context;
	}

	public HttpUploadRequest(Context context, String filePath, String fileType, String bizType,
			TokenCallback tokenCallback) {
		super(null, "POST");
		mUploadFilePath = filePath == null ? "" : filePath;
		mFileType = fileType == null ? "" : fileType;
		mBizType = bizType == null ? "" : bizType;
		mTokenCallback = tokenCallback;
		mContext = context;
	}

	@Override
	public int getRequestType() {
		return 3;
	}

	@Override
	public int getFirstLevel() {
		return mFirstLevel;
	}

	@Override
	public void onPreExecute(HttpURLConnection httpUrlConnection)
			throws Exception {
		// Hands the connection to the entity built in onPreExecute(); without that earlier call,
		// mMultipartEntity is still null here.
		mMultipartEntity.setHttpUrlConnection(httpUrlConnection);
	}

	@Override
	public Object getParamData() throws Exception {
		// Returns this request, which implements HttpWriteParamCallback and so supplies the body
		// through writeParam.
		return this;
	}

	@Override
	public HttpResponse onPreExecute() throws Exception {
		if ("1".equals(mFileType)) {
			// 如果是图片类型 重新设置上传图片大小
			onPreExecuteBitmap();
		} else {
			// Non-image uploads send the file at the path as it is, named with the path's own
			// extension.
			String extensionName = FileUtil.getExtensionName(mUploadFilePath);
			initMultipartEntity(mUploadFilePath, extensionName);
		}
		return null;
	}

	private void onPreExecuteBitmap() throws Exception {

		Bitmap bitmap = null;
		// 测量显示大小
		if (mUploadBytes != null) {
			bitmap = BitmapUtils.getBitmap(mUploadBytes, mMaxMeasureWidth,
					mMaxMeasureHeight);
		}

		if (mUploadBitmap != null) {
			bitmap = BitmapUtils.changeBitmapSize(mMaxMeasureWidth,
					mMaxMeasureHeight, mUploadBitmap);
		}

		if (mUploadFilePath != null) {
			bitmap = BitmapUtils.getBitmap(mUploadFilePath, mMaxMeasureWidth,
					mMaxMeasureHeight, null);

			// 按照图片的旋转角度旋转图片
			int degree = BitmapUtils.readPictureDegree(mUploadFilePath);
			// Rotates only for a positive degree; 0 leaves the decoded bitmap as it is.
			if (degree > 0) {
				bitmap = BitmapUtils.rotaingImageView(degree, bitmap);
			}

		}

		/**
		 * 压缩图片, 优先保存为临时文件, 无法保存时压缩为字节数组.
		 */
		String extensionName = getExtensionName(bitmap);
		// Returns null when neither folder has enough free space or saving throws IOException.
		mTempFilePath = getCompressImagePath(bitmap, extensionName);

		if (mTempFilePath == null) {
			// The compressed bytes replace mUploadBytes and are released again in onPostExecute.
			mUploadBytes = FileUtil.compressImageByte(bitmap, extensionName);
			initMultipartEntity(mUploadBytes, extensionName);
			
		} else {
			initMultipartEntity(mTempFilePath, extensionName);
		}
		
	}

	private String getExtensionName(Bitmap bitmap) {

		// Defaults to png. A file path supplies its own extension, and an RGB_565 bitmap with no
		// path becomes jpg, so an ARGB_8888 bitmap with no path stays "png".
		String extensionName = "png";

		if (mUploadFilePath != null) {
			extensionName = FileUtil.getExtensionName(mUploadFilePath);
		} else if (bitmap.getConfig() == Bitmap.Config.RGB_565) {
			extensionName = "jpg";
		}

		return extensionName;
	}

	private String getCompressImagePath(Bitmap bitmap, String extensionName) {
		String compressImageSaveFolder = null;
		try {
			// Free space must be strictly greater than this length before a folder is chosen.
			long length = FileUtil.getBitmapLength(bitmap);

			if (mSmallBitmapSaveFolderPath != null && FileUtil.getSDFreeSize(mSmallBitmapSaveFolderPath) > length) {
				compressImageSaveFolder = mSmallBitmapSaveFolderPath;
			} else if (FileUtil.getSDFreeSize(FileUtil.ROOT_PATH) > length) {
				compressImageSaveFolder = FileUtil.ROOT_PATH;
			}

			if (compressImageSaveFolder != null) {
				return FileUtil.compressImagePath(bitmap, compressImageSaveFolder, extensionName);
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	private void initMultipartEntity(String uploadFilePath, String extensionName) throws Exception{
		String fileName = initMultipartEntity(extensionName);
        mMultipartEntity.addFile("file", "application/octet-stream", 
        		fileName, InputStreamAt.fromFile(new File(uploadFilePath), false));
	}
	
	private void initMultipartEntity(byte[] uploadBytes, String extensionName) throws Exception{
		String fileName = initMultipartEntity(extensionName);
        mMultipartEntity.addFile("file", "application/octet-stream", 
        		fileName, InputStreamAt.fromString(uploadBytes));
	}
	
	/**
	 * Fetches tokens, names the file, sets the URL, creates the entity, sets the header and adds
	 * the auth and action fields, in that order. Both overloads then add the file part to the
	 * entity it leaves in mMultipartEntity.
	 */
	private String initMultipartEntity(String extensionName) throws Exception {
		String fileName;
		
        HashMap<String, String> tokens = getToken();
        // The name is "txt_", the token's jid, a timestamp-based name and the extension; a missing
        // jid key becomes the text "null".
        fileName = "txt_" + tokens.get("jid") + FileUtil.getTimeMillisFileName() + "." + extensionName;
        String bucketName = AuthPolicy.getBucketName(tokens.get("Etc"));
        // For any bizType other than "0", the Etc token becomes the host of the download URL. For
        // "0", mHostUrl stays null and the URL is just the returned key.
        if (!mBizType.equals("0")) {
        	mHostUrl = tokens.get("Etc");
        }
        
        setUrl(HttpUploadUtil.UP_HOST_URL);

        // The entity must exist before initHeader, because its content type goes into the request
        // header.
        mMultipartEntity = new MultipartEntity(this, mContext);
        
        initHeader(mMultipartEntity.getContentType());

        mMultipartEntity.addField("auth", tokens.get("Token"));
        // Forms the action "/rs-put/<base64 of bucket:fileName>/mimeType/<base64 of the MIME
        // type>", both encoded URL-safe with padding.
        String baseString = HttpUploadUtil.urlsafeEncodeString((bucketName + ":" + fileName).getBytes());
        String tString = HttpUploadUtil.urlsafeEncodeString("application/octet-stream".getBytes());
        String url =  "/rs-put/" + baseString + "/mimeType/" + tString;
        mMultipartEntity.addField("action", url);
        
        return fileName;
	}

	private void initHeader(String contentType) {
		java.util.HashMap<String, Object> headerMap = new java.util.HashMap<String, Object>();
		if (contentType != null) {
			headerMap.put("Content-Type", contentType);
		}
		// Replaces the whole header map, so Content-Type is the only header this request sets.
		this.setHeaderMap(headerMap);
	}

	@Override
	public HttpResponse onDoingExecute(HttpURLConnection httpUrlConnection)
			throws Exception {
		InputStream inputStream = httpUrlConnection.getInputStream();
		
		String receiveValue = Tools.inputStream2String(inputStream);
		JSONObject jsonObject = new JSONObject(receiveValue);
		
		// getString throws when the key is absent, so the failure branch is reached only for an
		// empty hash.
		String hash = jsonObject.getString("hash");
		
		HttpUploadResponse responseData;
		if (hash != null && hash.length() > 0) {
			// 成功 保存文件
			if ("1".equals(mFileType)) {
				// 如果是图片
				String imageLocalPath = null;
				// The local path is reported only when the save folder is set; otherwise
				// onPostExecute deletes that file.
				if (mSmallBitmapSaveFolderPath != null) {
					imageLocalPath = mTempFilePath;
				}
				responseData = new HttpUploadResponse(0, this, imageLocalPath, jsonObject, mHostUrl);
			} else {
				// 其他类型 文件需要提取到另外的路径下
				responseData = new HttpUploadResponse(0, this, jsonObject, mHostUrl);
				// Registers the original source file with DownloadFileSaveUtil under the
				// response's download URL.
				DownloadFileSaveUtil.DownloadFileSave save = new DownloadFileSaveUtil.DownloadFileSave(mUploadFilePath);
				DownloadFileSaveUtil.saveFile(mContext, responseData.getDownloadUrl(), save);
			}
		} else {
			//失败
			responseData = new HttpUploadResponse(1, this);	
		}
		return responseData;
	}

	@Override
	public void onPostExecute(boolean isSuccess) {
		mUploadBytes = null;
		if (mSmallBitmapSaveFolderPath == null) {
			FileUtil.deleteFile(mTempFilePath, true);
		}
	}

	@Override
	public HttpResponse createErrorResponse(int stateCode, HttpRequest httpRequest) {
		// Error responses carry only the state code; their name, hash and URL stay empty strings.
		return new HttpUploadResponse(stateCode, httpRequest);
	}

	@Override
	public boolean isComplete() {
		// Checks the path first, then the bytes, then the bitmap. A non-empty path that is not a
		// regular file fails even if bytes were given.
		if (!Tools.isEmpty(mUploadFilePath)) {
			File file = new File(mUploadFilePath);
			if (file.isFile()) {
				return true;
			} else {
				PALog.e("HttpUploadRequest", "httpFrame isComplete 上传的文件不存在");
				return false;
			}
		} else if (mUploadBytes != null) {
			if (mUploadBytes.length > 0) {
				return true;
			} else {
				PALog.e("HttpUploadRequest", "httpFrame isComplete 上传的字节数组不能为空");
				return false;
			}
		} else if (mUploadBitmap != null) {
			if (!mUploadBitmap.isRecycled()) {
				return true;
			} else {
				PALog.e("HttpUploadRequest", "httpFrame isComplete 上传的图片已经被释放 无法上传");
				return false;
			}
		} else {
			PALog.e("HttpUploadRequest", "httpFrame isComplete 没有可上传的东西");
			return false;
		}
	}

	/**
	 * With no callback the default tokens are used. A callback returning null throws, which stops
	 * the upload before any entity is built.
	 */
	private HashMap<String, String> getToken() throws Exception {
		HashMap<String, String> tokens;
		if (mTokenCallback == null) {
			tokens = AuthPolicy.getDefaultToken(); 
		} else {
			tokens = mTokenCallback.getToken(this);
			if (tokens == null) {
				PALog.e("HttpUploadRequest", "httpFrame  threadName:" + Thread.currentThread().getName() + " getToken  token 获取失败");
				throw new Exception("httpFrame getToken  token 获取失败");
			}
		}
		return tokens;
	}

	/**
	 * Returns the "Token" entry of the same map that getToken supplies.
	 */
	private String getTokenStr() throws Exception {
		HashMap<String, String> tokens = getToken();

		if (tokens != null) {
			return tokens.get("Token");
		}

		PALog.e("HttpUploadRequest", "httpFrame  threadName:" + Thread.currentThread().getName() + " getTokenStr  token 获取失败");
		return null;
	}

	@Override
	public void writeParam(HttpURLConnection httpUrlConnection) throws Exception {
        // Fixed-length streaming needs the entity's exact byte count before writeTo sends the
        // body.
        httpUrlConnection.setFixedLengthStreamingMode((int) mMultipartEntity.getContentLength());
        httpUrlConnection.setUseCaches(false);
        httpUrlConnection.setAllowUserInteraction(false);
        
        //不使用keep-alive
        httpUrlConnection.setRequestProperty("Connection", "close");
        // This is a JVM-wide system property, so it affects every later connection in the process,
        // not just this one.
        System.setProperty("http.keepAlive", "false");
        
        /*
         * Write request
         */
        mMultipartEntity.writeTo(httpUrlConnection.getOutputStream());
	}

	public String getFileType() {
		return mFileType;
	}

	public String getBizType() {
		return mBizType;
	}
	
	public String getFilePath() {
		return mUploadFilePath;
	}
	
	@Override
	public boolean equals(Object o) {
		// Equal when both requests have the same source (whichever of path, bytes or bitmap is
		// non-null on this side) and the same file type and biz type.
		if (o instanceof HttpUploadRequest) {
			HttpUploadRequest request = (HttpUploadRequest)o;
			if (((mUploadFilePath != null && Tools.equals(mUploadFilePath, request.getFilePath()))
					|| (mUploadBytes != null && Tools.equals(mUploadBytes, request.mUploadBytes))
					|| (mUploadBitmap != null && Tools.equals(mUploadBitmap, request.mUploadBitmap)))
					&& Tools.equals(mFileType, request.getFileType())
					&& Tools.equals(mBizType, request.getBizType())) {
				return true;
			}
		}
		
		return false;
	}
}

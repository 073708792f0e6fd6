/*
 * Holds the outcome of an upload: the file key, the hash, the download URL and, for images, the
 * local path of the compressed copy. The JSON constructors build the URL as host + "/" + key, or
 * the key alone when the host is null, so host "H" and key "k" give "H/k". JSON errors are
 * printed, and the fields not yet assigned keep their earlier values.
 */
package com.pingan.core.happy.http.upload;

import com.pingan.core.happy.http.HttpRequest;
import com.pingan.core.happy.http.HttpResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件上传响应
 */
public class HttpUploadResponse extends HttpResponse {
	/**
	 * Fields default to "" so failure responses return empty strings rather than null.
	 */
	private String mFileName = "";
	private String mHash = "";
	private String mDownloadUrl = "";

	private String mImageLocalPath = "";

	protected HttpUploadResponse(int stateCode, HttpRequest httpRequest) {
		super(stateCode, httpRequest);
	}

	/**
	 * Used only by createSameResponse to copy a result for another request; the local image path
	 * is not copied and stays "".
	 */
	private HttpUploadResponse(int stateCode, HttpRequest httpRequest, String fileName, String hash,
			String downloadUrl) {
		super(stateCode, httpRequest);

		mFileName = fileName;
		mHash = hash;
		mDownloadUrl = downloadUrl;
	}

	protected HttpUploadResponse(int stateCode, HttpRequest httpRequest, String imagePath,
			JSONObject jsonObject, String hostUrl) {
		super(stateCode, httpRequest);

		// A missing "key" leaves every field empty. A missing "hash" happens after the name and
		// URL are already set.
		try {
			mFileName = jsonObject.getString("key");
			if (hostUrl != null) {
				mDownloadUrl =  hostUrl + "/" + mFileName;
			} else {
				mDownloadUrl =  mFileName;
			}
			// May be null when no save folder was given, which replaces the "" default.
			mImageLocalPath = imagePath;
			mHash = jsonObject.getString("hash");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	protected HttpUploadResponse(int stateCode, HttpRequest httpRequest, JSONObject jsonObject,
			String hostUrl) {
		super(stateCode, httpRequest);

		try {
			mFileName = jsonObject.getString("key");
			if (hostUrl != null) {
				mDownloadUrl =  hostUrl + "/" + mFileName;
			} else {
				mDownloadUrl =  mFileName;
			}
			mHash = jsonObject.getString("hash");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String toString() {
		// State code 0 is treated as success, matching the code HttpUploadRequest uses for a
		// non-empty hash.
		return getStateCode() == 0 ? "文件上传成功 " + "    文件名称:" + mFileName
				+ "  mHash:" + mHash + "  文件地址:" + mDownloadUrl + "  mImageLocalPath:" + mImageLocalPath
				: "文件上传失败";
	}

	public String getFileName() {
		return mFileName;
	}

	public String getHash() {
		return mHash;
	}

	public String getDownloadUrl() {
		return mDownloadUrl;
	}

	@Override
	public HttpResponse createSameResponse(HttpRequest httpRequest) {
		return new HttpUploadResponse(getStateCode(), httpRequest, getFileName(),
				mHash, mDownloadUrl);
	}

	public String getImageLocalPath() {
		return mImageLocalPath;
	}

}

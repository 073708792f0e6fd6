/*
 * Chooses camera preview and picture sizes whose shape fits the screen. Each method copies the
 * supported sizes, sorts them by pixel count with the largest first, drops those whose
 * long-to-short side ratio differs from the screen width/height ratio by more than 0.15, and takes
 * the first survivor. Preview selection also drops sizes under 480x320 pixels and returns early on
 * a size equal to the screen. When nothing qualifies, the camera's current size is returned.
 */
package com.jalvirex.android.widget;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class CameraSizeMatcher {
	private static final String TAG = "CameraSizeMatcher";

	/**
	 * Largest allowed absolute difference between a candidate's long/short ratio and the screen's
	 * width/height ratio.
	 */
	private static final double MAX_ASPECT_DISTORTION = 0.15;
	/**
	 * 480 * 320 = 153600 pixels; smaller preview sizes are never chosen.
	 */
	private static final int MIN_PREVIEW_PIXELS = 480 * 320;

	private Context mContext;

	public CameraSizeMatcher(Context context){
		this.mContext = context;

	}
	public Camera.Size findBestPreviewResolution(Camera camera) {
		Camera.Parameters parameters = camera.getParameters();
		Camera.Size defaultSize = parameters.getPreviewSize();

		List<Camera.Size> rawSupportedSizes = parameters.getSupportedPreviewSizes();

		// A null list means the camera reports no sizes, so the current preview size is kept.
		if (rawSupportedSizes == null) {
			return defaultSize;
		}

		// Sort by size, descending
		List<Camera.Size> supportedPreviewSizes = new ArrayList<>(rawSupportedSizes);
		// Returns -1 when a has more pixels, so the list ends up in descending order and index 0
		// is the largest size still present.
		Collections.sort(supportedPreviewSizes, new Comparator<Camera.Size>() {
			@Override
			public int compare(Camera.Size a, Camera.Size b) {
				int aPixels = a.height * a.width;
				int bPixels = b.height * b.width;
				if (bPixels < aPixels) {
					return -1;
				}
				if (bPixels > aPixels) {
					return 1;
				}
				return 0;
			}
		});


		StringBuilder previewSizesString = new StringBuilder();
		for (Camera.Size s : supportedPreviewSizes) {
			previewSizesString.append(s.width).append('x').append(s.height).append(' ');
		}
		Log.v(TAG, "Supported preview resolutions: " + previewSizesString);
		String w = ""+App.getApp(mContext).getScreenWidth();
		String h = ""+ App.getApp(mContext).getScreenHeight();
		Log.e("asos", "findBestPreviewResolution screen:width = " + w + "height = " + h);
		// Find a suitable size, with max resolution
		double screenAspectRatio = (double)App.getApp(mContext).getScreenWidth()
				/ (double) App.getApp(mContext).getScreenHeight();
		Iterator<Camera.Size> it = supportedPreviewSizes.iterator();

		while (it.hasNext()) {
			Camera.Size supportedPreviewSize = it.next();
			int realWidth = supportedPreviewSize.width;
			int realHeight = supportedPreviewSize.height;
			// Removing through the iterator keeps the list valid during the scan; everything left
			// after the loop has passed both filters.
			if (realWidth * realHeight < MIN_PREVIEW_PIXELS) {
				it.remove();
				continue;
			}

			// Longer side first, shorter side second
			boolean isCandidatePortrait = realWidth < realHeight;
			// Example with a 1920x1080 screen (ratio 1.778): a 1080x1920 size flips to 1920x1080,
			// distortion 0, and is kept; 1280x960 gives 1.333, distortion 0.444 > 0.15, and is
			// removed.
			int maybeFlippedWidth = isCandidatePortrait ? realHeight : realWidth;
			int maybeFlippedHeight = isCandidatePortrait ? realWidth : realHeight;
			double aspectRatio = (double) maybeFlippedWidth / (double) maybeFlippedHeight;
			double distortion = Math.abs(aspectRatio - screenAspectRatio);
			if (distortion > MAX_ASPECT_DISTORTION) {
				it.remove();
				continue;
			}

			// Only a size whose long side equals the screen width and whose short side equals the
			// screen height returns early; the remaining sizes are then not examined.
			if (maybeFlippedWidth == App.getApp(mContext).getScreenWidth()
					&& maybeFlippedHeight == App.getApp(mContext).getScreenHeight()) {
				return supportedPreviewSize;

			}
		}

		// If no exact match, use largest preview size.
		if (!supportedPreviewSizes.isEmpty()) {
			// With no exact match, the largest size that survived both filters wins.
			Camera.Size largestPreview = supportedPreviewSizes.get(0);

			return largestPreview;

		}

		// If there is nothing at all suitable, return current preview size
		return defaultSize;
	}

	public Camera.Size findBestPictureResolution(Camera camera){
		Camera.Parameters cameraParameters = camera.getParameters();

		// No minimum pixel count applies to pictures and no exact screen match is looked for;
		// after the aspect filter the largest remaining size is returned.
		List<Camera.Size> rawSupportedSizes = cameraParameters.getSupportedPictureSizes();
		StringBuilder pictureSizesString = new StringBuilder();
		for (Camera.Size s : rawSupportedSizes) {
			pictureSizesString.append(s.width).append('x').append(s.height).append(" ");
		}

		Log.d(TAG, "Supported picture resolutions: " + pictureSizesString);
		Camera.Size defaultSize = cameraParameters.getPictureSize();
		Log.d(TAG, "default picture resolution " + defaultSize.width + "x" + defaultSize.height);

		// Sort by size, descending
		List<Camera.Size> supportedPreviewSizes = new ArrayList<>(rawSupportedSizes);
		Collections.sort(supportedPreviewSizes, new Comparator<Camera.Size>() {
			@Override
			public int compare(Camera.Size a, Camera.Size b) {
				int aPixels = a.height * a.width;
				int bPixels = b.height * b.width;
				if (bPixels < aPixels) {
					return -1;
				}
				if (bPixels > aPixels) {
					return 1;
				}
				return 0;
			}
		});

		String w = ""+App.getApp(mContext).getScreenWidth();
		String h = ""+ App.getApp(mContext).getScreenHeight();
		Log.e("asos", "findBestPictureResolution screen:width = " + w + "height = " + h);

		double screenAspectRatio = (double)App.getApp(mContext).getScreenWidth()
				/ (double) App.getApp(mContext).getScreenHeight();
		Iterator<Camera.Size> it = supportedPreviewSizes.iterator();

		while (it.hasNext()) {
			Camera.Size supportedPreviewSize = it.next();
			int realWidth = supportedPreviewSize.width;
			int realHeight = supportedPreviewSize.height;

			// Longer side first, shorter side second
			boolean isCandidatePortrait = realWidth < realHeight;
			int maybeFlippedWidth = isCandidatePortrait ? realHeight : realWidth;
			int maybeFlippedHeight = isCandidatePortrait ? realWidth : realHeight;
			double aspectRatio = (double) maybeFlippedWidth / (double) maybeFlippedHeight;
			double distortion = Math.abs(aspectRatio - screenAspectRatio);
			if (distortion > MAX_ASPECT_DISTORTION) {
				it.remove();
				continue;
			}
		}

		// Use the largest remaining size.
		if (!supportedPreviewSizes.isEmpty()) {
			Camera.Size largestPreview = supportedPreviewSizes.get(0);

			return largestPreview;

		}

		// If there is nothing at all suitable, return current picture size
		return defaultSize;
	}
}

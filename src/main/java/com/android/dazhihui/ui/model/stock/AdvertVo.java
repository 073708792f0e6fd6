/*
 * Holds an advertising reply: a header, a list of ad groups (AdvertData), and inside each group a
 * list of ad items (AdvItem). getAdvert picks a group by its numeric product code. Each AdvItem's
 * getMatch methods choose one image variant to fit the screen size reported by AppSettings2.
 * AdvertBitmap bundles image bytes with the group and item they belong to.
 */
package com.android.dazhihui.ui.model.stock;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.ui.widget.adv.ssp.bean.Ads;

import java.util.ArrayList;
import java.util.Arrays;

public class AdvertVo {

	public String jsonUrl;
	public AdvHeader header;
	public ArrayList<AdvertData> data;
	public String updataTime;

	public static class AdvHeader {
		public String vs;
		public String error;
		public String dsp="0"; // 1 表示只显示广告图片， 0 表示都显示
		public String toString() {
			return "AdvHeader{error='" + error + "', vs='" + vs + "', dsp='" + dsp + "'}";
		}
	}

	// 广告组
	public static class AdvertData {
		public String vs;   //广告组版本
		public String pcode; // 产品编码
		public String closetype="0"; // 1快显示按钮 0慢显示按钮
		public String viewtype="1";  // 2隐藏广告视图  1显示
		public String[] stocks; // 绑定股票
		public String[] stocksGoto; // 股票在跳转页面的位置
		public int showStockIndex; // 记录股票上次浏览的下标
		public String playstyle;  //广告展播方式  1=顺序, 0=随机
		public String intervals; // 自动播放间隔
		public String preview;  //预览标识 1 为正式广告
		public String previewtype; // 预览的广告
		public String countid;   //广告内容编号
		public ArrayList<AdvItem> advList; // 广告内容
		public long manageVs;// 保存广告vs原值
		public DisplayType displayType = DisplayType.DZH;
		public int cacheTime;//缓存时间
		public boolean ssp = false;

		public String toString() {
			return "AdvertData{" +
					"vs='" + vs + '\'' +
					", pcode='" + pcode + '\'' +
					", closetype='" + closetype + '\'' +
					", viewtype='" + viewtype + '\'' +
					", stocks=" + Arrays.toString(stocks) +
					", stocksGoto=" + Arrays.toString(stocksGoto) +
					", showStockIndex=" + showStockIndex +
					", playstyle='" + playstyle + '\'' +
					", intervals='" + intervals + '\'' +
					", preview='" + preview + '\'' +
					", previewtype='" + previewtype + '\'' +
					", countid='" + countid + '\'' +
					", advList=" + advList +
					", manageVs=" + manageVs +
					", displayType=" + displayType +
					'}';
		}
	}

	public static class AdvItem {
		public String countid;  // 广告位置标识
		public String calltype;  //跳转标识
		public String text;     //文章标识
		public String apppackage; //跳转app 包名
		public String callurl;  //跳转URL
		public String colour;   //欢迎语
		/**
		 * img, imgpx and img_ext are read as index-aligned lists. The getMatch methods pick an
		 * index from imgpx, where each entry is expected as "width*height", and then take the URL
		 * and the extension at that same index.
		 */
		public ArrayList<String> img; //显示图片URL
		public ArrayList<String> img_ext; //广告扩展字段
		public ArrayList<String> imgpx; //图片的分辨率
		public boolean ssp = false;

		public Ads sspAdvertData;

		@Override
		public String toString() {
			return "AdvItem{" +
					"countid='" + countid + '\'' +
					", calltype='" + calltype + '\'' +
					", text='" + text + '\'' +
					", apppackage='" + apppackage + '\'' +
					", callurl='" + callurl + '\'' +
					", colour='" + colour + '\'' +
					", img=" + img +
					", img_ext=" + img_ext +
					", imgpx=" + imgpx +
					", ssp=" + ssp +
					", sspAdvertData=" + sspAdvertData +
					'}';
		}

		/**
		 * Picks the variant whose width is closest to the screen width; with a strict "<", the
		 * earliest index wins a tie. For example, a 1080 screen with "720*1280", "1080*1920" and
		 * "1440*2560" gives differences 360, 0 and 360, so index 1 is chosen. The result is {url,
		 * width, height, extension or null}, or null when imgpx is null or empty.
		 */
		public String[] getMatchImg() {
			AppSettings2 s = AppSettings2.getInstance();
			int screenW = s.getScreenWidth();
			if (imgpx != null && imgpx.size() > 0) {
				int imgpxSize = imgpx.size();
				int[] minS = new int[imgpxSize];
				String[] imgpxs;
				int imgpx00;
				for (int i = 0; i < imgpx.size(); i++) {
					String px = imgpx.get(i);
					if (px != null && px.contains("*")) {
						imgpxs = px.split("\\*");
						imgpx00 = Integer.parseInt(imgpxs[0]);
						minS[i] = Math.abs(screenW - imgpx00);
					}
				}
				int minValue = Integer.MAX_VALUE;
				int minIndex = 0;
				for (int i = 0; i < minS.length; i++) {
					if (minS[i] < minValue) {
						minValue = minS[i];
						minIndex = i;
					}
				}
				String[] mArr = new String[4];
				mArr[0] = img.get(minIndex);
				// 获取指定分辨率
				String[] a = imgpx.get(minIndex).split("\\*");
				mArr[1] = a[0]; // 图片原始宽度
				mArr[2] = a[1]; // 图片原始高度
				if (img_ext != null && img_ext.size() > minIndex) {
					mArr[3] = img_ext.get(minIndex);//广告信息
				} else {
					mArr[3] = null;//广告信息
				}
				return mArr;
			} else {
				return null;
			}
		}

		/**
		 * 根据手机分辨率获取不同的广告图片640 960 1080 1152 1184 1280 1920 2048 2160 2560
		 * 根据分辨率的基本大小定义到720 1080 1440
		 */
		public String[] getMatchImg1() {
			// The choice goes by fixed width bands, not by the listed sizes. A width up to 720
			// takes index 0. A width of 721–1080 takes index 1 when there are 2 or 3 variants. A
			// wider screen takes the last of up to 3 variants, so 1440 with 2 variants takes index
			// 1. The result has only three entries, without the extension.
			AppSettings2 s = AppSettings2.getInstance();
			int screenW = s.getScreenWidth();
			int index = 0;
			if (imgpx != null && imgpx.size() > 0) {
				if (screenW <= 720) {
					index = 0;
				} else if (screenW > 720 && screenW <= 1080) {
					if (imgpx.size() == 3 || imgpx.size() == 2) {
						index = 1;
					} else {
						index = 0;
					}
				} else {
					if (imgpx.size() == 3) {
						index = 2;
					} else if (imgpx.size() == 2) {
						index = 1;
					} else {
						index = 0;
					}
				}
				String[] mArr = new String[3];
				mArr[0] = img.get(index);
				// 获取指定分辨率
				String[] a = imgpx.get(index).split("\\*");
				mArr[1] = a[0]; // 图片原始宽度
				mArr[2] = a[1]; // 图片原始高度
				return mArr;
			} else {
				return null;
			}
		}

		/**
		 * Tall screens (height/width of 2 or more) choose by the closest aspect ratio, and all
		 * other screens, or cases with no valid entry, fall back to the closest width. For
		 * example, 1080x2160 gives ratio 2.0; "1080*1920" differs by 0.22 and "1080*2340" by 0.17,
		 * so the second is chosen. Returns {url, width, height, extension or null}, or null when
		 * imgpx is null or empty.
		 */
		public String[] getMatch109Img() {
			String[] imgpxs;
			int size = imgpx != null ? imgpx.size() : 0;
			if (imgpx != null && size > 0) {
				AppSettings2 s = AppSettings2.getInstance();
				int screenW = s.getScreenWidth();
				int screenH = s.getScreenHeight();
				int mnav = AppSettings2.getInstance().getNavigationBarHeight();
				// Adding the navigation bar height makes the ratio compare against the full
				// display height.
				if (mnav > 0) screenH += mnav;
				int[][] minS = new int[size][2];
				float[] minRatio = new float[size];
				float screenRatio = 0f;
				float screenRatioMin = Float.MAX_VALUE;
				int[] minImg = new int[size];
				int mininmgwolpx = Integer.MAX_VALUE;
				if (screenW == 0) {
					screenRatio = 0f;
				} else {
					screenRatio = (float) screenH / screenW;
				}
				for (int i = 0; i < size; i++) {
					String px = imgpx.get(i);
					if (px != null && px.contains("*")) {
						imgpxs = px.split("\\*");
						try {
							// A failed parse is only printed and leaves 0, which the zero-width
							// check below then handles.
							minS[i][0] = Integer.parseInt(imgpxs[0]);
						} catch (Exception e) {
							e.printStackTrace();
						}

						try {
							minS[i][1] = Integer.parseInt(imgpxs[1]);
						} catch (Exception e) {
							e.printStackTrace();
						}
						float ratio2 = 0;
						if (minS[i][0] == 0) {
							// A zero width gives the largest possible ratio difference, so that
							// entry never wins the ratio pass.
							ratio2 = Float.MAX_VALUE;
						} else {
							ratio2 = (float) minS[i][1] / minS[i][0];
						}
						minRatio[i] = Math.abs(ratio2 - screenRatio);
						minImg[i] = Math.abs(screenW - minS[i][0]);
					}
				}
				int ratioLimit = 2;
				int index = -1;
				// The screenW > 0 test keeps the division below from running with a zero width.
				if (screenW > 0 && (float) screenH / screenW >= ratioLimit) {
					for (int i = 0; i < minRatio.length; i++) {
						// Only entries with a "*" size are compared, so a perfect ratio match
						// (difference 0) is kept.
						if (imgpx.get(i) != null && imgpx.get(i).contains("*") && minRatio[i] < screenRatioMin) {
							screenRatioMin = minRatio[i];
							index = i;
						}
					}
				}
				// A ratio pick sets index, so this width pass runs only when the ratio pass did
				// not apply or found no entry.
				if (index == -1) {
					for (int i = 0; i < minImg.length; i++) {
						if (minImg[i] < mininmgwolpx) {
							mininmgwolpx = minImg[i];
							index = i;
						}
					}
				}
				String[] mArr = new String[4];
				mArr[0] = img.get(index);
				// 获取指定分辨率
				String[] a = imgpx.get(index).split("\\*");
				mArr[1] = a[0]; // 图片原始宽度
				mArr[2] = a[1]; // 图片原始高度
				if (img_ext != null && img_ext.size() > index) {
					mArr[3] = img_ext.get(index);//广告信息
				} else {
					mArr[3] = null;//广告信息
				}
				return mArr;
			} else {
				return null;
			}
		}

	}

	/**
	 * Returns the first group whose pcode equals bannerNumber, or null when data is null or
	 * nothing matches. A pcode that does not parse as an int counts as 0, so that group can match
	 * bannerNumber 0.
	 */
	public AdvertData getAdvert(int bannerNumber) {
		if (data == null) {
			return null;
		}
		for (AdvertData advertData : data) {

			int pcode = 0;
			try {
				pcode = Integer.parseInt(advertData.pcode);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (pcode == bannerNumber) {
				return advertData;
			}

		}
		return null;
	}

	/**
	 * Groups image bytes with the ad group and item they came from; the no-argument constructor
	 * leaves all three fields null.
	 */
	public static class AdvertBitmap {
		public byte[] bytes;
		public AdvertData advData;
		public AdvItem advItem;

		public AdvertBitmap() {

		}

		public AdvertBitmap(byte[] bytes, AdvertData advData, AdvItem advItem) {
			this.bytes = bytes;
			this.advData = advData;
			this.advItem = advItem;
		}
	}

	/**
	 * The type of ad source; each AdvertData starts as DZH.
	 */
	public enum DisplayType {
		DZH,
		HY_DSY,
		TENCENT,
		SSP
	}


}

/*
 * Binds news, flash-news ("kx") and stock-news data to Android list and carousel rows through
 * several independent BaseAdapter subclasses nested in one outer class. Each adapter inflates a
 * row layout once, keeps its child views in a holder stored as the view tag, and on reuse rebinds
 * text, colors, visibility and images for the requested position. KxNewsAdapter mixes news rows
 * with advert rows through two view types, asks the hosting fragment to preload SSP adverts near
 * the bound position, and on item click either runs advert click and close bookkeeping or opens a
 * special-report, detail or browser screen. The two carousel adapters interleave header items with
 * advert items and start or stop auto-rotation on a ViewFlow. Read-state coloring depends on
 * NewsListFragment's static looked-state lookups.
 */
package com.android.dazhihui.ui.model.stock.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.AppPreferences;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.controller.AdvertisementController;
import com.android.dazhihui.ui.model.stock.AdvertVo.AdvItem;
import com.android.dazhihui.ui.model.stock.AdvertVo.AdvertData;
import com.android.dazhihui.ui.model.stock.JpNewsVo;
import com.android.dazhihui.ui.model.stock.JsonNewsItem;
import com.android.dazhihui.ui.model.stock.KxNewsVo;
import com.android.dazhihui.ui.model.stock.KxNewsVo.KxItem;
import com.android.dazhihui.ui.model.stock.NewsStockManger;
import com.android.dazhihui.ui.model.stock.NewsVo;
import com.android.dazhihui.ui.model.stock.NewsXgfxVo;
import com.android.dazhihui.ui.model.stock.StockNewItem;
import com.android.dazhihui.ui.model.stock.StockNewsVo;
import com.android.dazhihui.ui.screen.BrowserActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.stock.NewsDetailInfo;
import com.android.dazhihui.ui.screen.stock.NewsListFragment;
import com.android.dazhihui.ui.screen.stock.NewsSpecialReportScreen;
import com.android.dazhihui.ui.widget.AutoLineTextView;
import com.android.dazhihui.ui.widget.NewsStockView;
import com.android.dazhihui.ui.widget.ProgressTextView;
import com.android.dazhihui.ui.widget.adv.ssp.control.SSPManager;
import com.android.dazhihui.ui.widget.flip.ViewFlow;
import com.android.dazhihui.ui.widget.image.DzhLruCache;
import com.android.dazhihui.ui.widget.image.DzhLruCache.LoadCallback;
import com.android.dazhihui.ui.widget.image.ImageLoaderManager;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新闻相关列表的各个数据适配器及其ViewHolder内部类
 */
public class NewsAdapter {

	/**
	 * 新闻列表的数据适配器
	 */
	public static class MyStockInfoAdapter extends BaseAdapter {

		/**
		 * Held by reference from the caller; getCount and getView read its list directly, so the
		 * list must be non-null and content changes show only after notifyDataSetChanged.
		 */
		JpNewsVo mDataVo;
		Context context;

		public JpNewsVo getmDataVo() {
			return mDataVo;
		}

		public MyStockInfoAdapter(Context context, JpNewsVo mDataVo) {
			this.mDataVo = mDataVo;
			this.context = context;
		}

		@Override
		public int getCount() {
			// The row count is the size of the data list itself; there is no null guard here,
			// unlike the other adapters.
			return mDataVo.getDataList().size();
		}

		@Override
		public Object getItem(int arg0) {
			// Returns null for every position, so a click listener cannot fetch the NewsVo through
			// getItem and has to go through getmDataVo instead.
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// View-holder reuse: child views are looked up once at inflation and recovered from
			// the tag afterwards, so findViewById runs only for new rows.
			Holder holder = null;
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(context).inflate(R.layout.ui_news_item, parent, false);
				holder.newsLeftImg = (ImageView) convertView.findViewById(R.id.newsLeftImg);// 新闻缩略图
				holder.newsTitle = (TextView) convertView.findViewById(R.id.news_title);// 新闻标题
				holder.news_summary = (TextView) convertView.findViewById(R.id.news_summary);// 新闻摘要
				holder.newsBottom = (AutoLineTextView) convertView.findViewById(R.id.tv_title);// 底部(来源、类型、时间)
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			NewsVo vo = mDataVo.getDataList().get(position);
			String des = vo.getContent();
			holder.newsTitle.setVisibility(View.VISIBLE);
			holder.newsTitle.setText(vo.getTitle());
			// Both branches set a color, so a recycled row never keeps the previous row's read or
			// unread color.
			if (NewsListFragment.isHaveLooked(vo.getId())) {
				holder.newsTitle.setTextColor(context.getResources().getColor(
						R.color.zixun_title_haslook));
			} else {
				holder.newsTitle.setTextColor(context.getResources().getColor(
						R.color.zixun_title));
			}
			// A null or empty content hides the summary; every branch below sets visibility
			// explicitly because recycled rows carry the previous state.
			if (des != null && !des.isEmpty()) {
				holder.news_summary.setVisibility(View.VISIBLE);
				holder.news_summary.setText(des);
			} else {
				holder.news_summary.setVisibility(View.GONE);
			}
			String img = vo.getImgUrl();
			if (img != null && !img.isEmpty()) {
				holder.newsLeftImg.setVisibility(View.VISIBLE);
				// The default drawable is passed as the placeholder shown until the thumbnail
				// loads.
				ImageLoaderManager.getInstance().displayImage(img,
						holder.newsLeftImg, R.drawable.news_default_img);
			} else {
				// The bitmap is cleared before hiding, so a recycled row does not keep the
				// previous row's thumbnail.
				holder.newsLeftImg.setImageBitmap(null);
				holder.newsLeftImg.setVisibility(View.GONE);
			}
			String time = Functions.handleTimeFormat(vo.getTime());
			// With no resource type the bottom view uses two lines and shows origin and time as
			// end text after an empty main text; with a type it uses one line, shows the time as
			// end text and the type as main text. For example, an origin "A" and a time "10:30"
			// give the end text "A     10:30".
			if ((vo.getResType() == null) || (vo.getResType().isEmpty())) {
				holder.newsBottom.lines = 2;
				holder.newsBottom.showResType(false);
				String tt = vo.getOrigins() + "     " + time;
				holder.newsBottom.setText("");
				holder.newsBottom.setEndText(
						tt,
						context.getResources().getDimensionPixelSize(
								R.dimen.font12),
						context.getResources().getColor(R.color.zixun_time));
			} else {
				holder.newsBottom.lines = 1;
				holder.newsBottom.setEndText(
						time,
						context.getResources().getDimensionPixelSize(
								R.dimen.font12),
						context.getResources().getColor(R.color.zixun_time));
				holder.newsBottom.showResType(true);
				holder.newsBottom
						.setText(
								vo.getResType(),
								context.getResources().getDimensionPixelSize(
										R.dimen.font12),
								context.getResources().getColor(
										R.color.zixun_resType));
			}
			return convertView;
		}

		/**
		 * 新闻列表数据适配器的ViewHolder
		 */
		class Holder {
			ImageView newsLeftImg;// 新闻缩略图
			TextView newsTitle;// 新闻标题
			TextView news_summary;// 新闻摘要
			AutoLineTextView newsBottom;// 新闻来源，类型，时间
		}
	}

	/**
	 * “快讯”栏目的数据适配器
	 */
	public static class KxNewsAdapter extends BaseAdapter implements
			OnItemClickListener {

		private Context context;
		/**
		 * Passed to each stock view when a news row is inflated; it is not pushed into rows that
		 * were built before setManger is called.
		 */
		private NewsStockManger manger;
		/**
		 * Source of scroll direction and of advert loaders; every use first checks it for null, so
		 * the adapter still binds rows without a fragment, just with no preloading and no loader
		 * callbacks.
		 */
		private NewsListFragment fragment;
		private KxNewsVo kxNewsVo;// 快讯数据
		private String titleName;
		private Bitmap loadiingBitmap, pureColorBitmap;
		private int type;

		public KxNewsVo getKxNewsVo() {
			return kxNewsVo;
		}

		public void setManger(NewsStockManger manger) {
			this.manger = manger;
		}

		public void setFragment(NewsListFragment fragment) {
			this.fragment = fragment;
		}

		public KxNewsAdapter(Context context, String titleName,
				KxNewsVo kxNewsVo, int type) {
			this.context = context;
			this.kxNewsVo = kxNewsVo;
			this.titleName = titleName;
			this.type = type;
			loadiingBitmap = BitmapFactory.decodeResource(
					context.getResources(), R.drawable.news_def_ico);
			// A 640 by 220 RGB_565 bitmap filled with one fixed color, created once and shared as
			// the placeholder for every full-width advert image while it loads.
			pureColorBitmap = Bitmap.createBitmap(640, 220,
					Bitmap.Config.RGB_565);
			pureColorBitmap.eraseColor(Color.parseColor("#f3f2f7"));
		}

		@Override
		public int getCount() {
			// A null data list is treated as an empty list.
			if (kxNewsVo.data != null) {
				return kxNewsVo.data.size();
			}
			return 0;
		}

		@Override
		public KxItem getItem(int arg0) {
			// Null only for a null list or a negative position; onItemClick relies on this null to
			// ignore the click.
			if (kxNewsVo.data == null || arg0 < 0) {
				return null;
			}
			return kxNewsVo.data.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public int getItemViewType(int position) {
			// Advert rows are type 1 and news rows type 0, matching the two types reported below,
			// so ListView recycles each kind only into rows of the same kind and getView can cast
			// the tag to AdHolder or Holder without mixing them.
			KxNewsVo.KxItem kxItem = kxNewsVo.data.get(position);
			return kxItem.isAdvert ? 1 : 0;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public View getView(int pos, View view, ViewGroup group) {
			// isAd reads the same isAdvert flag as getItemViewType, so a recycled view passed in
			// here was built by the matching find method.
			if (isAd(pos)) {
				if (view == null) {
					view = findAdComponent(group);
				}
				setAdItem(pos, view);
			} else {
				if (view == null) {
					view = findZiXunComponent(group);
				}
				setZixunItem(pos, view);
			}
			return view;
		}

		/**
		 * Loader used for close and exit callbacks; null when no fragment is attached, and callers
		 * check for that.
		 */
		private NewsListFragment.AdvertLoader getAdvert(int pcode) {
			if (fragment != null) {
				return fragment.getAdvert(pcode);
			}
			return null;
		}
		
		/**
		 * Loader used to request SSP adverts ahead of scrolling; null without a fragment.
		 */
		private NewsListFragment.AdvertLoader getSSPAdvert(int pcode){
			if (fragment != null) {
				return fragment.getSSPAdvert(pcode);
			}
			return null;
		}
		private void setAdItem(int position, View view) {
			// The holder is always an AdHolder here because getView routes advert rows only to
			// views from findAdComponent.
			KxItem kxItem = kxNewsVo.data.get(position);
			AdHolder holder = (AdHolder) view.getTag();
			holder.position = position;
			Functions.Log("NewsAdapter",
					"position=" + position + ",pcode="
							+ (kxItem == null ? "null" : kxItem.pcode));
			// An advert row with no advert list is hidden as GONE. It still
			// takes its slot in the list.
			if (kxItem.advertData == null || kxItem.advertData.advList == null || kxItem.advertData.advList
					.size() == 0) {
				holder.divider.setVisibility(View.GONE);
				holder.ll_ad_contianer.setVisibility(View.GONE);
				view.setVisibility(View.GONE);
				Functions.Log("NewsAdapter", "position=" + position + " hide");
			} else {
				Functions.Log("NewsAdapter", "position=" + position + " show");
				view.setVisibility(View.VISIBLE);
				holder.divider.setVisibility(View.VISIBLE);
				holder.ll_ad_contianer.setVisibility(View.VISIBLE);
				// pcode arrives as a string inside advertData; a non-numeric value throws
				// NumberFormatException out of getView.
				int pcode = Integer.parseInt(kxItem.advertData.pcode);
				// Only the first advert of the list is shown; the list is known non-empty from the
				// check above.
				AdvItem advItem = kxItem.advertData.advList.get(0);
				boolean showTitle = true;
				// The colour field is hex digits without the leading '#'; anything that fails to
				// parse falls back to a fixed dark gray.
				try {
					int colour = Color.parseColor("#"+advItem.colour);
					holder.news_title.setTextColor(colour);
				} catch (Exception e) {
					holder.news_title.setTextColor(Color.parseColor("#333333"));
				}
				
				// Looked state decides the final title color, using the item id shared with the
				// news rows.
				if (NewsListFragment.isHaveLooked(kxItem.id)) {
					holder.news_title.setTextColor(context.getResources()
							.getColor(R.color.zixun_title_haslook));
				} else {
					holder.news_title.setTextColor(context.getResources()
							.getColor(R.color.zixun_title));
				}
				// 左图右字
				if (kxItem.imageType == 2 || pcode == 160 || pcode == 163
						|| pcode == 173 || pcode == 182 || pcode == 185
						|| pcode == 188 || pcode == 192 || pcode == 195
						|| pcode == 198 || pcode == 215 || pcode == 218
						|| pcode == 221) {
					// Left-image layout: chosen when imageType is 2 or pcode is in the first
					// listed set. It hides the three-image strip and the big image, and shows the
					// small image only when kxItem.img is non-empty.
					holder.ll_ads.setVisibility(View.GONE);
					holder.iv_big.setVisibility(View.GONE);
					if (TextUtils.isEmpty(kxItem.img)) {
						holder.rightImage.setVisibility(View.GONE);
						holder.ll_iv.setVisibility(View.GONE);
					} else {
						holder.rightImage.setVisibility(View.VISIBLE);
						holder.ll_iv.setVisibility(View.VISIBLE);
						// The thumbnail is sized to one third of the usable width before loading,
						// so the row lays out at its final height.
						restAdRightImage(holder);
						ImageLoaderManager.getInstance().displayImage(
								kxItem.img, holder.rightImage,
								R.drawable.news_def_ico);
					}
					// showTitle turns false in every branch except the full-width one with an
					// image, so the SSP download bar can only replace the title in that case.
					showTitle = false;
				}
				// 通栏大图模式
				else if (kxItem.imageType == 1 || pcode == 161 || pcode == 164
						|| pcode == 174 || pcode == 183 || pcode == 186
						|| pcode == 189 || pcode == 193 || pcode == 196
						|| pcode == 199 || pcode == 216 || pcode == 219
						|| pcode == 222) {
					// Full-width layout: chosen when imageType is 1 or pcode is in the second
					// listed set; the small image and the strip are hidden.
					holder.rightImage.setVisibility(View.GONE);
					holder.ll_iv.setVisibility(View.GONE);
					holder.ll_ads.setVisibility(View.GONE);
					if (!TextUtils.isEmpty(kxItem.img)) {
						holder.iv_big.setVisibility(View.VISIBLE);
						// Default aspect ratio for the big image when the advert gives no usable
						// size.
						int bigWidth = 640;
						int bigHeight = 220;
						LoadCallback callback = null;
						// SSP adverts with a native image size use that size; when width or height
						// is zero, a callback sizes the view from the decoded bitmap once it
						// arrives.
						if (kxItem.advertData.ssp && advItem.sspAdvertData != null
								&& advItem.sspAdvertData.native_material != null
								&& advItem.sspAdvertData.native_material.image_size != null) {
							bigWidth = advItem.sspAdvertData.native_material.image_size.width;
							bigHeight = advItem.sspAdvertData.native_material.image_size.height;
							if (bigWidth * bigHeight == 0) {
								// 未给出尺寸时，按加载到的图片重设大小
								callback = new LoadCallback() {
									@Override
									public void loadOver(String url, byte[] data) {
										// No bytes means nothing to measure, so the size set
										// before the load stays.
										if (data == null) {
											return;
										}
										Bitmap imageBitmap = BitmapFactory
												.decodeByteArray(data, 0,
														data.length);
										if (imageBitmap != null) {
											int width = imageBitmap.getWidth();
											int height = imageBitmap
													.getHeight();
											resetAdBigImage(holder, width,
													height);
										}
									}
								};
							}
						}
						// Sized before loading with the known or default ratio; with a zero ratio
						// resetAdBigImage returns without change and the callback above applies
						// the real ratio later.
						resetAdBigImage(holder, bigWidth, bigHeight);
						// pureColorBitmap fills the slot until the image arrives; the two zeros
						// are passed through to displayBitmap unchanged.
						DzhLruCache.getInstance(context).displayBitmap(
								kxItem.img, holder.iv_big, pureColorBitmap,
								callback, 0, 0);
					} else {
						holder.iv_big.setVisibility(View.GONE);
						// No image URL leaves nothing to show in this layout, so the download-bar
						// variant is also ruled out.
						showTitle = false;
					}
				}
				// 左右拼的宽屏模式
				else if (pcode == 159 || pcode == 162 || pcode == 172
						|| pcode == 181 || pcode == 184 || pcode == 187
						|| pcode == 191 || pcode == 194 || pcode == 197
						|| pcode == 214 || pcode == 217 || pcode == 220) {
					// Strip layout: chosen by the third listed pcode set and shows up to three
					// side-by-side images.
					holder.rightImage.setVisibility(View.GONE);
					holder.ll_iv.setVisibility(View.GONE);
					holder.ll_ads.setVisibility(View.VISIBLE);
					holder.iv_big.setVisibility(View.GONE);
					// Each slot falls back to the default icon when its URL is missing, so a
					// recycled row never shows a previous advert's pictures.
					if (kxItem.imgs != null && kxItem.imgs.length > 0) {
						ImageLoaderManager.getInstance().displayImage(
								kxItem.imgs[0], holder.iv_ad1,
								R.drawable.news_def_ico);
					} else {
						holder.iv_ad1.setImageResource(R.drawable.news_def_ico);
					}
					if (kxItem.imgs != null && kxItem.imgs.length > 1) {
						ImageLoaderManager.getInstance().displayImage(
								kxItem.imgs[1], holder.iv_ad2,
								R.drawable.news_def_ico);
					} else {
						holder.iv_ad2.setImageResource(R.drawable.news_def_ico);
					}
					if (kxItem.imgs != null && kxItem.imgs.length > 2) {
						ImageLoaderManager.getInstance().displayImage(
								kxItem.imgs[2], holder.iv_ad3,
								R.drawable.news_def_ico);
					} else {
						holder.iv_ad3.setImageResource(R.drawable.news_def_ico);
					}
					showTitle = false;
				} else {
					// Any other pcode with imageType neither 1 nor 2 shows no image area, only the
					// title.
					showTitle = false;
				}
				// Interaction type of the first advert's SSP native material, or -1 when the
				// advert is not SSP or any link in that chain is null.
				int type = ((kxItem.advertData.ssp) && (kxItem.advertData.advList != null) && (kxItem.advertData.advList
						.size() > 0)) ? ((kxItem.advertData.advList.get(0).sspAdvertData != null) && (kxItem.advertData.advList
						.get(0).sspAdvertData.native_material != null)) ? kxItem.advertData.advList
						.get(0).sspAdvertData.native_material.interaction_type
						: -1
						: -1;
				// For interaction types 3 and 4, and only when showTitle survived, the title is
				// replaced by the download bar whose ProgressTextView is set up from the SSP data;
				// otherwise the bar is hidden and the title shows only when non-empty.
				if ((type == 3 || type == 4) && showTitle) {
					holder.news_title.setVisibility(View.GONE);
					holder.sspDownload.setVisibility(View.VISIBLE);
					holder.progressTextView.initAds(advItem.sspAdvertData);
					if (TextUtils.isEmpty(kxItem.title)) {
						holder.downloadTitle.setVisibility(View.GONE);
					} else {
						holder.downloadTitle.setVisibility(View.VISIBLE);
						holder.downloadTitle.setText(kxItem.title);
					}
				} else {
					holder.sspDownload.setVisibility(View.GONE);
					if (TextUtils.isEmpty(kxItem.title)) {
						holder.news_title.setVisibility(View.GONE);
					} else {
						holder.news_title.setVisibility(View.VISIBLE);
						holder.news_title.setText(kxItem.title);
					}
				}

				// The text tag is shown and the logo hidden by default; the callback swaps them
				// only when the logo bytes decode to a bitmap, so a failed or empty load leaves
				// the text tag.
				holder.ad_logo.setVisibility(View.GONE);
				holder.news_biaozhi.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(kxItem.adlogo)) {
					DzhLruCache.getInstance(context).displayBitmap(
							kxItem.adlogo, holder.ad_logo, null,
							new LoadCallback() {
								@Override
								public void loadOver(String url, byte[] data) {
									Bitmap imageBitmap = null;
									if (data != null) {
										imageBitmap = BitmapFactory
												.decodeByteArray(data, 0,
														data.length);
									}
									if (imageBitmap != null) {
										holder.news_biaozhi
												.setVisibility(View.GONE);
										holder.ad_logo
												.setVisibility(View.VISIBLE);
										holder.ad_logo
												.setImageBitmap(imageBitmap);
									}
								}
							}, 0, 0);
				}
				String closetype = kxItem.advertData.closetype;
				// The close button appears only for closetype "1", "2" or "3"; a new listener
				// bound to this row's item is attached on every bind, so a recycled row never
				// closes the previous advert.
				if (!TextUtils.isEmpty(closetype)
						&& (closetype.equals("1") || closetype.equals("2") || closetype
								.equals("3"))) {
					holder.close_ad.setVisibility(View.VISIBLE);
					holder.close_ad.setOnClickListener(new AdCloseClickListener(kxItem));
				} else {
					holder.close_ad.setVisibility(View.GONE);
				}
				// Impressions are reported to SSPManager with a delay for SSP adverts except pcode
				// 176, and the row view is passed along with the data.
				if (advItem.ssp && pcode != 176) {
					SSPManager.getInstance().sendShowDelayed(
							advItem.sspAdvertData, pcode, view);
				}
				// Every visible advert row also reports a show event to the app's own statistics.
				Functions.statisticsAdShowAction(kxItem.advertData);
				
				if(advItem.ssp){
					// Only SSP rows get the touch listener; it records where the finger went down
					// so onItemClick can pass those coordinates to the SSP click report.
					view.setOnTouchListener(listener);
				}
			}
		}
		/**
		 * One listener shared by all advert rows; it finds the row's AdHolder through the tag and
		 * returns false so the touch still reaches the list's item-click handling.
		 */
		private OnTouchListener listener = new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent motionEvent) {
				if(motionEvent.getAction() == MotionEvent.ACTION_DOWN){
					Object tag = v.getTag();
					if (tag != null && tag instanceof AdHolder) {
						AdHolder adHolder = (AdHolder) tag;
						adHolder.downX = (int) motionEvent.getX();
						adHolder.downY = (int) motionEvent.getY();
					}
				}
				return false;
			}
		};

		/**
		 * 按给定宽高比重设大图的显示尺寸
		 * 
		 * @param holder
		 * @param defWidth
		 * @param defHeight
		 */
		private void resetAdBigImage(AdHolder holder, int defWidth,
				int defHeight) {
			// Width is the screen width minus 30dp of margin; height keeps the defHeight/defWidth
			// ratio. With a 1080px screen, dip2px giving 90 and the 640x220 default: width 990,
			// height 220*990/640 = 340 after integer division.
			int screenWidthPx = context.getResources().getDisplayMetrics().widthPixels;
			int px = 30;
			int marginW = Functions.dip2px(context, px);
			int width = screenWidthPx - marginW;
			int height = defHeight * width;
			// A zero width or height returns before the division, so a missing size never divides
			// by zero and leaves the current layout alone.
			if (defWidth * defHeight == 0) {
				return;
			}
			height = height / defWidth;
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.iv_big.getLayoutParams();
			// Fresh params also set FIT_XY scaling and a 10dp bottom margin; existing params only
			// get new width and height, so scale type and margin then come from the layout.
			if (params == null) {
				params = new LinearLayout.LayoutParams(width, height);
				int bottomMargin = Functions.dip2px(context, 10);
				params.bottomMargin = bottomMargin;
				holder.iv_big.setScaleType(ScaleType.FIT_XY);
				holder.iv_big.setLayoutParams(params);
			} else {
				// setLayoutParams is skipped when the size is unchanged, avoiding a needless
				// relayout on each rebind.
				if (params.height != height || params.width != width) {
					params.height = height;
					params.width = width;
					holder.iv_big.setLayoutParams(params);
				}
			}
		}

		private void restAdRightImage(AdHolder holder) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.rightImage.getLayoutParams();
			int screenWidthPx = context.getResources().getDisplayMetrics().widthPixels;
			int px = 34;
			int width = Functions.dip2px(context, px);
			// One third of the screen width after 34dp of margin, with height in a 150:228 ratio.
			// With a 1080px screen and dip2px giving 102: width 978/3 = 326, height 326*150/228 =
			// 214.
			width = (screenWidthPx - width) / 3;
			int height = width * 150 / 228;
			if (params == null) {
				params = new LinearLayout.LayoutParams(width, height);
				holder.rightImage.setScaleType(ScaleType.CENTER_CROP);
				holder.rightImage.setLayoutParams(params);
			} else {
				if (params.height != height || params.width != width) {
					params.height = height;
					params.width = width;
					holder.rightImage.setLayoutParams(params);
				}
			}
		}

		/**
		 * Builds an advert row from its own layout and stores the AdHolder as the tag that
		 * setAdItem and the touch listener later read.
		 */
		private View findAdComponent(ViewGroup parent) {
			AdHolder holder = new AdHolder();
			View convertView = LayoutInflater.from(context).inflate(
					R.layout.ui_news_kx_ad_item, parent, false);
			holder.rightImage = (ImageView) convertView
					.findViewById(R.id.rightImg);// 新闻缩略图
			holder.news_title = (TextView) convertView.findViewById(R.id.news_title);// 新闻标题
			holder.ll_ads = convertView.findViewById(R.id.ll_ads);
			holder.iv_ad1 = (ImageView) convertView.findViewById(R.id.iv_ad1);
			holder.iv_ad2 = (ImageView) convertView.findViewById(R.id.iv_ad2);
			holder.iv_ad3 = (ImageView) convertView.findViewById(R.id.iv_ad3);
			holder.iv_big = (ImageView) convertView.findViewById(R.id.iv_big);
			holder.close_ad = (RelativeLayout) convertView
					.findViewById(R.id.close_ad);
			holder.ll_iv = convertView.findViewById(R.id.ll_iv);
			holder.ll_ad_contianer = convertView
					.findViewById(R.id.ll_ad_contianer);
			holder.rl = convertView.findViewById(R.id.rl);
			holder.divider = convertView.findViewById(R.id.divider);

			holder.sspDownload = (LinearLayout) convertView
					.findViewById(R.id.ssp_download);
			holder.downloadTitle = (TextView) convertView
					.findViewById(R.id.download_title);
			holder.progressTextView = (ProgressTextView) convertView
					.findViewById(R.id.tv_download_progress);

			holder.news_title_layout = convertView
					.findViewById(R.id.news_title_layout);
			holder.ad_logo = (ImageView) convertView.findViewById(R.id.ad_logo);
			holder.news_biaozhi = (TextView) convertView
					.findViewById(R.id.news_biaozhi);
			convertView.setTag(holder);
			return convertView;
		}


		/**
		 * “快讯”栏目的ViewHolder
		 */
		public static class Holder {
			public ImageView image;// 新闻缩略图
			public ImageView iv_zx0, iv_zx1, iv_zx2;
			public TextView news_title;// 新闻标题
			public TextView news_time;// 新闻时间
			public TextView news_yuedu;// 阅读数
			public TextView news_biaozhi;// 标签
			public TextView news_summary;// 新闻概述
			public TextView news_comment;// 评论
			public View ll_stock;// 关联股票的Layout
			public View divider;
			/**
			 * Shown only when the row has neither a visible image nor stocks; see setStockView.
			 */
			public View blank;// 占位的view,有图片显示或有关联股票时隐藏
			public View ll_iv;
			public View ll_center_iv;
			public NewsStockView stock1, stock2, stock3;// 3支股票
		}

		private View findZiXunComponent(ViewGroup parent) {
			Holder holder = new Holder();
			View convertView = LayoutInflater.from(context).inflate(
					R.layout.ui_news_kx_item, parent, false);
			holder.image = (ImageView) convertView.findViewById(R.id.newsLeftImg);// 新闻缩略图
			holder.news_title = (TextView) convertView
					.findViewById(R.id.news_title);// 新闻标题
			holder.news_time = (TextView) convertView.findViewById(R.id.news_time);// 新闻时间
			holder.news_yuedu = (TextView) convertView
					.findViewById(R.id.news_yuedu);// 新闻阅读数
			holder.news_biaozhi = (TextView) convertView
					.findViewById(R.id.news_biaozhi);// 新闻标签
			holder.news_summary = (TextView) convertView
					.findViewById(R.id.news_summary);// 新闻概述
			holder.news_comment = (TextView) convertView
					.findViewById(R.id.news_comment);// 评论
			holder.ll_stock = convertView.findViewById(R.id.ll_stock);
			holder.divider = convertView.findViewById(R.id.divider);
			holder.stock1 = (NewsStockView) convertView.findViewById(R.id.stock1);
			holder.stock2 = (NewsStockView) convertView.findViewById(R.id.stock2);
			holder.stock3 = (NewsStockView) convertView.findViewById(R.id.stock3);
			holder.blank = convertView.findViewById(R.id.blank);
			holder.ll_iv = convertView.findViewById(R.id.ll_iv);
			holder.ll_center_iv = convertView.findViewById(R.id.ll_center_iv);
			holder.iv_zx0 = (ImageView) convertView.findViewById(R.id.iv_zx0);
			holder.iv_zx1 = (ImageView) convertView.findViewById(R.id.iv_zx1);
			holder.iv_zx2 = (ImageView) convertView.findViewById(R.id.iv_zx2);
			convertView.setTag(holder);
			// Stock views get the manager only at inflation time, so whatever manger holds now is
			// what these three views keep.
			holder.stock1.setNewsStockManager(manger);
			holder.stock2.setNewsStockManager(manger);
			holder.stock3.setNewsStockManager(manger);
			return convertView;
		}

		/**
		 * Per-id cache of looked state so rebinding does not query NewsListFragment each time;
		 * onItemClick writes true directly and clearLooked forces the next binds to read again.
		 */
		private HashMap<String, Boolean> haveLookedMap = new HashMap<String, Boolean>();

		public void clearLooked() {
			haveLookedMap.clear();
		}

		private void setZixunItem(int position, View view) {
			// The holder is a Holder here because non-advert rows are always built by
			// findZiXunComponent.
			Holder holder = (Holder) view.getTag();
			KxItem item = kxNewsVo.data.get(position);
			// 设置标题
			holder.news_summary.setVisibility(View.GONE);
			// Title defaults to two lines on each bind; the no-image branch below cuts it to one
			// when a summary is shown.
			holder.news_title.setMaxLines(2);
			if (fragment != null) {
				int scrollDirection = fragment.getScrollDirection();
				// Preloads SSP adverts around the bound position using the fragment's scroll
				// direction. With direction 2 and position not 1 it looks one row back; with
				// direction 1 or at position 1 it looks four rows ahead, e.g. binding position 5
				// checks item 9. Any other direction does nothing.
				if (scrollDirection != 1 && position != 1) {
					if (scrollDirection == 2) {
						int t = (position - 1);
						// Guards position 0, which has no earlier row.
						if (t > -1) {
							KxItem q_item = kxNewsVo.data.get(t);
							if (q_item.isAdvert) {
								NewsListFragment.AdvertLoader advert = getSSPAdvert(
										q_item.pcode);
								if (advert != null) {
									advert.requestAdvert();
									Functions.Log("NewsAdapter", "position="
											+ position + " request ssp advert,pcode="
											+ q_item.pcode);
								}
							}
						}
					}
				} else {
					int t = (position + 1)+3;
					// Bounds check so looking ahead near the end of the list never reads past it.
					if (t < getCount()) {
						KxItem q_item = kxNewsVo.data.get(t);
						if (q_item.isAdvert) {
							NewsListFragment.AdvertLoader advert = getSSPAdvert(
									q_item.pcode);
							if (advert != null) {
								advert.requestAdvert();
								Functions.Log("NewsAdapter", "position="
										+ position + " request ssp advert,pcode="
										+ q_item.pcode);
							}
						}
					}
				}
			}

			// 设置图片
			boolean is3Image = false;
			// The three-image strip needs a non-empty item.img plus exactly two image-list entries
			// with non-empty URLs; it then shows img first and the two list URLs after it.
			if (item.imgList != null && item.imgList.size() == 2) {
				if (!TextUtils.isEmpty(item.img)) {
					KxNewsVo.ImageUrl imageUrl0 = item.imgList.get(0);
					if (imageUrl0 != null
							&& !TextUtils.isEmpty(imageUrl0.imgurl)) {
						KxNewsVo.ImageUrl imageUrl1 = item.imgList.get(1);
						if (imageUrl1 != null
								&& !TextUtils.isEmpty(imageUrl1.imgurl)) {
							is3Image = true;
						}
					}
				}
			}
			if (is3Image) {
				holder.ll_center_iv.setVisibility(View.VISIBLE);
				holder.ll_iv.setVisibility(View.GONE);
				ImageLoaderManager.getInstance().displayImage(item.img,
						holder.iv_zx0, R.drawable.news_def_ico);
				ImageLoaderManager.getInstance().displayImage(
						item.imgList.get(0).imgurl, holder.iv_zx1,
						R.drawable.news_def_ico);
				ImageLoaderManager.getInstance().displayImage(
						item.imgList.get(1).imgurl, holder.iv_zx2,
						R.drawable.news_def_ico);
			} else {
				holder.ll_center_iv.setVisibility(View.GONE);
				// Without any image the summary takes the space, when present, and the title drops
				// to one line; with a single image the summary stays hidden.
				if (TextUtils.isEmpty(item.img)) {
					holder.image.setImageBitmap(null);
					holder.image.setVisibility(View.GONE);
					holder.ll_iv.setVisibility(View.GONE);
					if (!TextUtils.isEmpty(item.summary)) {
						holder.news_summary.setVisibility(View.VISIBLE);
						holder.news_summary.setText(item.summary);
						holder.news_title.setMaxLines(1);
					} else {
						holder.news_summary.setVisibility(View.GONE);
					}
				} else {
					holder.image.setVisibility(View.VISIBLE);
					holder.ll_iv.setVisibility(View.VISIBLE);
					resetZixunImageParams(holder);
					ImageLoaderManager.getInstance().displayImage(item.img,
							holder.image, R.drawable.news_def_ico);
				}
			}
			holder.news_title.setText(item.title);
			// First lookup for an id reads NewsListFragment and stores the answer; later binds use
			// the cached value.
			Boolean looked = haveLookedMap.get(item.id);
			if (looked == null) {
				looked = NewsListFragment.isHaveLooked(item.id);
				haveLookedMap.put(item.id, looked);
			}
			if (looked) {
				holder.news_title.setTextColor(context.getResources().getColor(
						R.color.zixun_title_haslook));
				holder.news_summary.setTextColor(context.getResources()
						.getColor(R.color.zixun_title_haslook));
			} else {
				// Unread rows use fixed colors rather than the resource colors used for read rows.
				holder.news_title.setTextColor(Color.parseColor("#333333"));
				holder.news_summary.setTextColor(Color.parseColor("#777777"));
			}

			String time = Functions.handleTimeFormat(item.otime);
			holder.news_time.setText(time);
			if (TextUtils.isEmpty(item.resType)) {
				holder.news_biaozhi.setVisibility(View.GONE);
			} else {
				holder.news_biaozhi.setVisibility(View.VISIBLE);
				holder.news_biaozhi.setText(item.resType);
				// A resType equal to the special-topic label gets the red text and background;
				// every other type gets blue.
				if (item.resType.equals("专题")) {
					holder.news_biaozhi.setTextColor(context.getResources().getColor(R.color.red));
					holder.news_biaozhi.setBackgroundResource(R.drawable.news_kx_sign_red_bg);
				} else {
					holder.news_biaozhi.setTextColor(0xff3f83cf);
					holder.news_biaozhi.setBackgroundResource(R.drawable.news_kx_sign_blue_bg);
				}
			}
			// A missing or "0" view count hides both the read count and its divider.
			if (TextUtils.isEmpty(item.views) || item.views.equals("0")) {
				holder.news_yuedu.setVisibility(View.GONE);
				holder.divider.setVisibility(View.GONE);
			} else {
				holder.news_yuedu.setVisibility(View.VISIBLE);
				holder.divider.setVisibility(View.VISIBLE);
				holder.news_yuedu.setText(item.views + "阅读");
			}

			// Runs after the image is bound because setStockView reads the image's visibility to
			// decide the blank spacer.
			setStockView(holder, item);
		}

		private void setStockView(Holder holder, KxItem item) {
			// A null stock list counts as zero stocks; beyond three, extra stocks are ignored and
			// unused slots are cleared with null.
			int stockSize = item.stock == null ? 0 : item.stock.size();
			holder.ll_stock.setVisibility(View.VISIBLE);
			if (stockSize == 0) {
				holder.ll_stock.setVisibility(View.GONE);
				holder.stock1.setNewsStock(null);
				holder.stock2.setNewsStock(null);
				holder.stock3.setNewsStock(null);
			} else if (stockSize == 1) {
				holder.stock1.setNewsStock(item.stock.get(0));
				holder.stock2.setNewsStock(null);
				holder.stock3.setNewsStock(null);
			} else if (stockSize == 2) {
				holder.stock1.setNewsStock(item.stock.get(0));
				holder.stock2.setNewsStock(item.stock.get(1));
				holder.stock3.setNewsStock(null);
			} else if (stockSize >= 3) {
				holder.stock1.setNewsStock(item.stock.get(0));
				holder.stock2.setNewsStock(item.stock.get(1));
				holder.stock3.setNewsStock(item.stock.get(2));
			}
			// The spacer is hidden when an image shows; otherwise it is shown only when there are
			// no stocks, so a text-only row keeps its height.
			if (holder.image.getVisibility() == View.VISIBLE) {
				holder.blank.setVisibility(View.GONE);
			} else {
				if (stockSize == 0) {
					holder.blank.setVisibility(View.VISIBLE);
				} else {
					holder.blank.setVisibility(View.GONE);
				}
			}
		}

		/**
		 * Same one-third width and 150:228 ratio as restAdRightImage, applied to the news
		 * thumbnail.
		 */
		private void resetZixunImageParams(Holder holder) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.image.getLayoutParams();
			int screenWidthPx = context.getResources().getDisplayMetrics().widthPixels;
			int px = 34;
			int width = Functions.dip2px(context, px);
			width = (screenWidthPx - width) / 3;
			int height = width * 150 / 228;
			if (params == null) {
				params = new LinearLayout.LayoutParams(width, height);
				holder.image.setScaleType(ScaleType.CENTER_CROP);
				holder.image.setLayoutParams(params);
			} else {
				if (params.height != height || params.width != width) {
					params.height = height;
					params.width = width;
					holder.image.setLayoutParams(params);
				}
			}
		}

		/**
		 * “快讯”栏目广告数据ViewHolder
		 */
		public static class AdHolder {
			/* item点击事件的坐标*/
			int downX;
			/**
			 * Touch-down point inside the row, written by the shared touch listener and read by
			 * onItemClick for SSP click reports.
			 */
			int downY;
			public ImageView rightImage;
			public ImageView iv_ad1, iv_ad2, iv_ad3, iv_big;
			public ImageView ad_logo;
			public TextView news_title;
			public TextView news_biaozhi;
			public ProgressTextView progressTextView;
			public TextView downloadTitle;
			public View news_title_layout;
			public View ll_ads;
			public LinearLayout sspDownload;
			/**
			 * Set to the bound position on every setAdItem call.
			 */
			public int position;
			public RelativeLayout close_ad;
			public View ll_iv;
			public View ll_ad_contianer;
			public View rl;
			public View divider;
		}

		private boolean isAd(int position) {
			KxItem item = kxNewsVo.data.get(position);
			return item.isAdvert;
		}

		/**
		 * Close handler for one advert row; holds the item it was bound with so the close applies
		 * to that advert.
		 */
		private class AdCloseClickListener implements OnClickListener {

			private final KxItem kxItem;

			public AdCloseClickListener(KxItem kxItem) {
				this.kxItem = kxItem;
			}

			@Override
			@SensorsDataInstrumented
			public void onClick(View arg0) {
				SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
				try {
						AdvertData advertData = kxItem.advertData;
						// Key is vs followed by pcode, e.g. vs "3" and pcode "160" give "3160".
						// Since the button shows only for closetypes 1 to 3, type 2 goes to the
						// controller's closedAdvertMap and types 1 and 3 to markAdvertClosed. A
						// non-numeric closetype is caught and printed.
						int closetype = Integer.parseInt(advertData.closetype);
						String vs = advertData.vs;
						String vs_pcode = vs + advertData.pcode;
						if (closetype != 2 && closetype != 5) {
							AppPreferences.getInstance().markAdvertClosed(
									vs_pcode);
						} else {
							AdvertisementController.getInstance().closedAdvertMap
									.put(vs_pcode, true);
						}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Runs even when the marking above threw, so the fragment's loader for this pcode
				// always gets the exit call when one exists.
				NewsListFragment.AdvertLoader advert = getAdvert(kxItem.pcode);
				if (advert != null) {
					advert.onExitAdvert();
				}
			}
		}

		/**
		 * Blocks repeat clicks: set on the first accepted click and never cleared inside this
		 * adapter; it is public so the owner can reset it.
		 */
		public boolean click = false;
		/**
		 * Set on each accepted click; the owner reads and clears it through the accessors below.
		 */
		private boolean clickItemPause = false;

		@Override
		@SensorsDataInstrumented
		public void onItemClick(AdapterView<?> parent, View view, int itemPosition,
								long itemId) {
			SensorsDataAutoTrackHelper.trackListView(parent,view, itemPosition);
			if (click) {
				return;
			}
			click = true;
			clickItemPause = true;
			// Goes through the list's own adapter, so positions that include header views resolve
			// correctly; a null result ends the click.
			KxItem data = (KxItem) parent.getAdapter().getItem(itemPosition);
			if (data == null) {
				return;
			}
			if (data.isAdvert) {// 广告处理
				// An advert row with no adverts has nothing to report or open.
				if (data.advertData == null || data.advertData.advList == null
						|| data.advertData.advList.size() == 0) {
					return;
				}
				AdvItem advItem = data.advertData.advList.get(0);
				if (advItem == null) {
					return;
				}
				// The click is reported to the app statistics before either the SSP or the plain
				// jump path runs.
				Functions.statisticsAdClickAction(data.advertData, advItem);
				if (advItem.ssp) {
					if(advItem.sspAdvertData!=null){
					// pcode 176 and 177 also send their own user-action codes.
					if (data.pcode == 176) {
						Functions.statisticsUserAction("",21706);
					} else if (data.pcode == 177) {
						Functions.statisticsUserAction("",21707);
					}
					// When the clicked view is an advert row, its size and recorded touch-down
					// point go to the SSP click; otherwise all four values are -1.
					Object tag = view == null ? null : view.getTag();
					if (tag != null && tag instanceof AdHolder){
						AdHolder adHolder = (AdHolder)tag;
					SSPManager.getInstance().onAdClick(
							advItem.sspAdvertData, advItem.countid, context,
							view.getWidth(), view.getHeight(),adHolder.downX,adHolder.downY);
					}else{
						SSPManager.getInstance().onAdClick(
								advItem.sspAdvertData, advItem.countid, context,
								-1, -1,-1,-1);
					}
					}
				}else{
					// Non-SSP adverts open their callurl through the app's linkage jump.
					LinkageJumpUtil.gotoPageAdv(advItem.callurl, context,
							advItem.countid, null);
				}
				try {
					// After a click, closetype 5 goes to the controller's closedAdvertMap and 4 or
					// 6 to markAdvertClosed, each followed by the loader's exit; other types keep
					// the advert. Parse failures are caught and printed.
					int closetype = Integer.parseInt(data.advertData.closetype);
					String vs = data.advertData.vs;
					String vs_pcode = vs + data.advertData.pcode;
					if (closetype == 5) {
						AdvertisementController.getInstance().closedAdvertMap
								.put(vs_pcode, true);
						NewsListFragment.AdvertLoader advert = getAdvert(data.pcode);
						if (advert != null) {
							advert.onExitAdvert();
						}
					} else if (closetype == 4 || closetype == 6) {
						AppPreferences.getInstance().markAdvertClosed(vs_pcode);
						NewsListFragment.AdvertLoader advert = getAdvert(data.pcode);
						if (advert != null) {
							advert.onExitAdvert();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return;
			}
			// First click on an unread item marks it in both the fragment and the local cache and
			// refreshes, so the title turns to the read color.
			if (!NewsListFragment.isHaveLooked(data.id)) {
				NewsListFragment.putHaveLooked(data.id);
				this.haveLookedMap.put(data.id, true);
				notifyDataSetChanged();
			}
			String countidStr = String.valueOf(data.countid);
			String kx_detailStr = data.id;
			if ((countidStr != null && !countidStr.isEmpty())
					|| (kx_detailStr != null && !kx_detailStr.isEmpty())) {
				
				int countid = 0;
				if (countidStr != null && !countidStr.isEmpty()) {
					countid = Integer.parseInt(countidStr);
				} 
				// Sends the item id together with the numeric countid to the user-action
				// statistics.
				Functions.statisticsUserAction(kx_detailStr,countid);
			}
			// Type "2" opens the special-report screen with the url; other items open the detail
			// screen when the url ends in ".json", or the browser with the url and titleName
			// otherwise.
			if ("2".equals(data.type)) {// 2是专题
				Intent zhuanTi = new Intent(context, NewsSpecialReportScreen.class);
				Bundle param = new Bundle();
				param.putString("url", data.url);
				zhuanTi.putExtras(param);
				context.startActivity(zhuanTi);
			} else {
				if (data.url.endsWith(".json")) {
					NewsDetailInfo.start(context, data.url, kx_detailStr, data.title, titleName,data.source,data.summary,"",data.advTypeShare,data.uNum);
				} else {
					Intent intent = new Intent(context, BrowserActivity.class);
					Bundle param = new Bundle();
					param.putString("nexturl", data.url);
					param.putString("names", titleName);
					intent.putExtras(param);
					context.startActivity(intent);
				}

			}
		}

		public boolean isClickItemPause() {
			return clickItemPause;
		}

		public void setClickItemPause(boolean clickItemPause) {
			this.clickItemPause = clickItemPause;
		}

	}
	
	/**快讯头部轮播广告图*/
	public static class KxAdsAdapter extends BaseAdapter {
		/**
		 * Weak references to decoded header bitmaps keyed by URL, static so all instances share
		 * them; a bitmap is reused while something else still holds it and decoded again once it
		 * has been collected.
		 */
		private static final Map<String, WeakReference<Bitmap>> map = new HashMap<String, WeakReference<Bitmap>>();
		private List<KxItem> adsList = new ArrayList<KxItem>();
		private Context context;
		private ViewFlow mViewFlow;
		private KxNewsVo mDataVo;
		/**
		 * Advert items supplied by the caller and interleaved with the header items in refresh.
		 */
		List<KxItem> avdList113;

		public KxNewsVo getmDataVo() {
			return mDataVo;
		}

		public KxAdsAdapter(Context context, ViewFlow mViewFlow,
				KxNewsVo mDataVo, List<KxItem> avdList113) {
			this.context = context;
			this.mViewFlow = mViewFlow;
			this.mDataVo = mDataVo;
			this.avdList113 = avdList113;
		}

		@Override
		public int getCount() {
			return adsList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return adsList.get(arg0);
		}

		/**
		 * playstyle "1" starts auto-rotation with intervals taken as seconds, e.g. "5" gives 5000
		 * ms; a non-numeric intervals value throws NumberFormatException.
		 */
		public void carouselAdvert(AdvertData vo) {
			if (vo == null) {
				return;
			}
			if ("1".equals(vo.playstyle)) {
				int off = Integer.parseInt(vo.intervals) * 1000;
				mViewFlow.startAutoCarousel(off);
			}
		}

		public void stopCarousel() {
			mViewFlow.stopAutoCarousel();
		}

		/**
		 * Rebuilds the list by alternating header and advert items while either has entries left:
		 * headers [H0,H1,H2] and adverts [A0] give H0, A0, H1, H2. Selection returns to the first
		 * page when there are items, then the carousel starts only if an advert config is passed.
		 */
		public void refresh(AdvertData vo) {
			this.adsList.clear();
			// Read as a raw List, hence the raw cast when adding its items to the typed list.
			List headList = mDataVo.header.bigImgNews;
			int maxSize = headList.size() > avdList113.size() ? headList.size()
					: avdList113.size();
			for (int i = 0; i < maxSize; i++) {
				if (headList.size() > i) {
					((List) this.adsList).add(headList.get(i));
				}
				if (avdList113.size() > i) {
					this.adsList.add(avdList113.get(i));
				}
			}
			if (adsList.size() > 0) {
				mViewFlow.setSelection(0);
			}
			notifyDataSetChanged();
			if (vo != null) {
				carouselAdvert(vo);
			}
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		public class HeaderNews {
			public ImageView imageView;
			public TextView textView;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HeaderNews headerNews = null;
			if (convertView == null) {
				headerNews = new HeaderNews();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.news_kuaixun_head_image_item, parent, false);
				headerNews.imageView = (ImageView) convertView.findViewById(R.id.headImage);
				headerNews.textView = (TextView) convertView.findViewById(R.id.headText);
				convertView.setTag(headerNews);
			} else {
				headerNews = (HeaderNews) convertView.getTag();
			}
			// A negative position returns the view unbound.
			if (position < 0) {
				return convertView;
			}
			KxItem vo = adsList.get(position);
			// When no item carries imgpx, each image is loaded and the view height follows the
			// loaded bitmap's ratio; otherwise the imgpx size sets one common height first and the
			// bitmap is fetched through the byte cache.
			if (allEmpty()) {
				ImageLoaderManager.getInstance().displayImage(vo.img,
						headerNews.imageView, new AdImageListener(
								headerNews.imageView));
			}else{
				resetViewParams(headerNews.imageView, vo.imgpx);
				final ImageView iv = headerNews.imageView;
				DzhLruCache.getInstance(context).loadImage(vo.img, new LoadCallback() {
					@Override
					public void loadOver(String url, byte[] data) {
						Bitmap imageBitmap = null;
						// An empty url decodes the bytes without caching; otherwise a live cached
						// bitmap is reused, and a miss decodes and caches. If nothing decodes,
						// setImageBitmap(null) clears the image.
						if (TextUtils.isEmpty(url)) {
							if (data != null) {
								imageBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
							}
						} else {
							WeakReference<Bitmap> reference = map.get(url);
							if (reference != null) {
								imageBitmap = reference.get();
							}
							if (imageBitmap == null) {
								if (data != null) {
									imageBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
									if (imageBitmap != null) {
										map.put(url, new WeakReference<Bitmap>(imageBitmap));
									}
								}
							}
						}
						iv.setImageBitmap(imageBitmap);
					}
				});
			}
			headerNews.textView.setText(vo.title);
			return convertView;
		}
		
		/**
		 * True when no item in the carousel list has imgpx, including when the list is empty.
		 */
		private boolean allEmpty(){
			boolean flag = true;
			for (KxItem item : adsList) {
				if (item.imgpx != null) {
					flag = false;
					break;
				}
			}
			return flag;
		}

		// 记录所有头图ImageView，统一调整高度
		private ArrayList<ImageView> list = new ArrayList<ImageView>();
		private void resetViewParams(ImageView imageView, String[] size){
			// Every header image view is registered once, so a later size can be applied to all of
			// them.
			if (!list.contains(imageView)) {
				list.add(imageView);
			}
			if (size == null) {
				return;
			}
			int width = 0;
			int height = 0;
			try {
				// imgpx holds width then height as strings; a parse failure leaves zeros and the
				// method returns below.
				width = Integer.parseInt(size[0]);
				height = Integer.parseInt(size[1]);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			int measuredWidth = imageView.getWidth();
			// A zero size or a view not yet measured leaves the heights unchanged.
			if (width == 0 || height == 0 || measuredWidth == 0) {
				return;
			}
			// Height follows the given ratio on the measured width, e.g. width 1080 with imgpx
			// ["750","300"] gives 432, and that one height is applied to every registered view.
			int measuredHeight = measuredWidth * height / width;
			for (int i = 0; i < list.size(); i++) {
				ImageView iv = list.get(i);
				ViewGroup.LayoutParams params = iv.getLayoutParams();
				if (params == null) {
					params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, measuredHeight);
					iv.setLayoutParams(params);
				}else{
					if (params.height != measuredHeight) {
						params.height = measuredHeight;
						iv.setLayoutParams(params);
					}
				}
			}
			
		}
		
		private class AdImageLoadListener implements LoadCallback {
			private ImageView imageView;

			public AdImageLoadListener(ImageView iv) {
				imageView = iv;
			}

			@Override
			public void loadOver(String url, byte[] data) {
				if (imageView == null || data == null) {
					return;
				}
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeByteArray(data, 0, data.length, options);
				if (options.outHeight * options.outWidth == 0) {
					return;
				}
				int width = imageView.getWidth();
				int height = width * options.outHeight / options.outWidth;
				ViewGroup.LayoutParams params = imageView.getLayoutParams();
				if (params == null) {
					params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
					imageView.setLayoutParams(params);
				} else {
					if (params.height != height) {
						params.height = height;
						imageView.setLayoutParams(params);
					}
				}
			}
		}
		
		private class AdImageListener implements ImageLoadingListener {

			private ImageView imageView;

			public AdImageListener(ImageView iv) {
				imageView = iv;
			}

			@Override
			public void onLoadingStarted(String imageUri, View view) {

			}

			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {

			}

			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				// A missing bitmap or a zero width leaves the layout as it is.
				if (imageView == null || loadedImage == null) {
					return;
				}
				int width = loadedImage.getWidth();
				if (width == 0) {
					return;
				}
				int height = loadedImage.getHeight();
				ViewGroup.LayoutParams params = imageView.getLayoutParams();
				// Height is the view's width scaled by the bitmap's ratio, e.g. a 1080px view and
				// a 640x320 bitmap give 540.
				height = imageView.getWidth() * height / width;
				if (params == null) {
					params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
					imageView.setLayoutParams(params);
				} else {
					if (params.height != height) {
						params.height = height;
						imageView.setLayoutParams(params);
					}
				}
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}

		}

	}
	
	/**
	 * 新闻头部轮播图的数据适配器
	 */
	public static class AdsAdapter extends BaseAdapter {

		private List<NewsVo> adsList = new ArrayList<NewsVo>();
		private Context context;
		private ViewFlow mViewFlow;
		private JpNewsVo mDataVo;
		List<NewsVo> avdList113;

		public JpNewsVo getmDataVo() {
			return mDataVo;
		}

		public AdsAdapter(Context context, ViewFlow mViewFlow, JpNewsVo mDataVo,
				List<NewsVo> avdList113) {
			this.context = context;
			this.mViewFlow = mViewFlow;
			this.mDataVo = mDataVo;
			this.avdList113 = avdList113;
		}

		@Override
		public int getCount() {
			return adsList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return adsList.get(arg0);
		}

		public void carouselAdvert(AdvertData vo) {
			if (vo == null) {
				return;
			}
			if ("1".equals(vo.playstyle)) {
				int off = Integer.parseInt(vo.intervals) * 1000;
				mViewFlow.startAutoCarousel(off);
			}
		}

		public void stopCarousel() {
			mViewFlow.stopAutoCarousel();
		}

		/**
		 * Same alternating merge as the flash-news carousel, using the news data's head list with
		 * the advert list.
		 */
		public void refresh(AdvertData vo) {
			this.adsList.clear();
			List headList = mDataVo.getHeadList();
			int maxSize = headList.size() > avdList113.size() ? headList.size()
					: avdList113.size();
			for (int i = 0; i < maxSize; i++) {
				if (headList.size() > i) {
					((List) this.adsList).add(headList.get(i));
				}
				if (avdList113.size() > i) {
					this.adsList.add(avdList113.get(i));
				}
			}
			if (adsList.size() > 0) {
				mViewFlow.setSelection(0);
			}
			notifyDataSetChanged();
			if (vo != null) {
				carouselAdvert(vo);
			}
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		public class HeaderNews {
			public ImageView imageView;
			public TextView textView;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HeaderNews headerNews = null;

			if (convertView == null) {
				headerNews = new HeaderNews();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.news_head_image_item, parent, false);
				headerNews.imageView = (ImageView) convertView
						.findViewById(R.id.headImage);
				headerNews.textView = (TextView) convertView
						.findViewById(R.id.headText);
				convertView.setTag(headerNews);
			} else {
				headerNews = (HeaderNews) convertView.getTag();
			}
			NewsVo vo = adsList.get(position);
			// Zero is passed as the placeholder resource, unlike the thumbnail lists which pass a
			// default drawable.
			ImageLoaderManager.getInstance().displayImage(vo.getImgUrl(), headerNews.imageView, 0);
			headerNews.textView.setText(vo.getTitle());
			return convertView;
		}

	}

	public static class NewStockAdapter extends BaseAdapter {

		Context context;

		private List<NewsXgfxVo> xgfaList;

		public List<NewsXgfxVo> getXgfaList() {
			return xgfaList;
		}

		public NewStockAdapter(Context context, List<NewsXgfxVo> xgfaList) {
			this.context = context;
			this.xgfaList = xgfaList;
		}

		@Override
		public int getCount() {
			if (xgfaList == null) {
				return 0;
			}
			return xgfaList.size();
		}

		@Override
		public Object getItem(int arg0) {
			// Neither getItem nor getItemId carries data here: every position yields null and id
			// 0.
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.new_stock_item, parent, false);
				holder.stockName = (TextView) convertView
						.findViewById(R.id.stockName);
				holder.sgr = (TextView) convertView.findViewById(R.id.sgr);
				holder.ssr = (TextView) convertView.findViewById(R.id.ssr);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			NewsXgfxVo vo = xgfaList.get(position);
			// Binds getGpmc, getOipsdate and getLdate to the stockName, sgr and ssr text views in
			// that order.
			holder.stockName.setText(vo.getGpmc());
			holder.sgr.setText(vo.getOipsdate());
			holder.ssr.setText(vo.getLdate());
			return convertView;
		}

		class Holder {
			private TextView sgr;
			private TextView ssr;
			private TextView stockName;
		}
	}

	/**
	 * “自选”栏目的数据适配器
	 */
	public static class SelfStockAdapter extends BaseAdapter {

		Context context;
		private ArrayList<JsonNewsItem> mineStockNewsList;

		public ArrayList<JsonNewsItem> getMineStockNewsList() {
			return mineStockNewsList;
		}

		public SelfStockAdapter(Context context,
				ArrayList<JsonNewsItem> mineStockNewsList) {
			this.mineStockNewsList = mineStockNewsList;
			this.context = context;
		}

		@Override
		public int getCount() {
			if (mineStockNewsList != null) {
				return mineStockNewsList.size();
			}

			return 0;
		}

		@Override
		public Object getItem(int position) {
			// Returns null for a null list or a position past the end rather than throwing.
			if (mineStockNewsList != null && mineStockNewsList.size() > position) {
				return mineStockNewsList.get(position);
			} else {
				return null;
			}
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.ui_news_item, parent, false);
				holder.news_title = (TextView) convertView
						.findViewById(R.id.news_title);
				holder.mTitle = (AutoLineTextView) convertView.findViewById(R.id.tv_title);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			// A position past the list end returns the view without rebinding it.
			if (mineStockNewsList.size() <= position) {
				return convertView;
			}
			JsonNewsItem item = mineStockNewsList.get(position);
			String stockname = item.getStockname();

			holder.news_title.setVisibility(View.VISIBLE);
			// Multi-line mode and the two-line limit are set on every bind, so a reused row never
			// keeps a single-line setting.
			holder.news_title.setSingleLine(false);
			holder.news_title.setMaxLines(2);
			holder.news_title.setText(item.getTitle());
			if (NewsListFragment.isHaveLooked(item.getId())) {
				holder.news_title.setTextColor(context.getResources().getColor(
						R.color.zixun_title_haslook));
			} else {
				holder.news_title.setTextColor(context.getResources().getColor(
						R.color.zixun_title));
			}

			holder.mTitle.lines = 2;
			// The type string is parsed to an int and mapped by getTypeName; unknown codes give an
			// empty label, e.g. code 2 gives its name in brackets between stock name and time,
			// separated by three spaces. A non-numeric type throws NumberFormatException.
			String typeName = getTypeName(Integer.parseInt(item.getType()));
			if (typeName != null) {
				typeName = "[" + typeName + "]";
			} else {
				typeName = "";
			}
			String formatt = stockname + "   " + typeName + "   "
					+ Functions.handleTimeFormat(item.getOtime());
			holder.mTitle
					.setEndText(
							formatt,
							context.getResources().getDimensionPixelSize(
									R.dimen.font12),
							context.getResources()
									.getColor(R.color.zixun_time)); // 底部(股票名称、类型、时间)
			return convertView;
		}

		/**
		 * “自选”栏目数据适配器的ViewHolder
		 */
		class Holder {
			TextView news_title;// 新闻标题
			AutoLineTextView mTitle;
		}
	}

	/**
	 * 个股新闻列表的数据适配器
	 */
	public static class StockNewsAdapter extends BaseAdapter {

		private Context context;
		private StockNewsVo mStockNewsVo;// 数据对象
		/**
		 * Starts as BLACK until changeLookFace switches it; getView picks backgrounds and colors
		 * from it on every bind.
		 */
		private ColorScheme mLookFace = ColorScheme.BLACK;

		public StockNewsAdapter(Context context, StockNewsVo mStockNewsVo) {
			this.context = context;
			this.mStockNewsVo = mStockNewsVo;
		}

		public StockNewsVo getmStockNewsVo() {
			return mStockNewsVo;
		}

		@Override
		public int getCount() {
			if (mStockNewsVo == null) {
				return 0;
			}
			// A null data object gives zero rows; the news list itself must be non-null.
			return mStockNewsVo.getNews().size();
		}

		@Override
		public Object getItem(int arg0) {
			return mStockNewsVo.getNews().get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.ui_news_item, parent, false);
				convertView
						.setBackgroundResource(R.drawable.theme_black_item_stock_news_bg);
				holder.newsLeftImg = (ImageView) convertView
						.findViewById(R.id.newsLeftImg);// 新闻缩略图
				holder.newsTitle = (TextView) convertView
						.findViewById(R.id.news_title);// 新闻标题
				holder.news_summary = (TextView) convertView
						.findViewById(R.id.news_summary);// 新闻摘要
				holder.newsBottom = (AutoLineTextView) convertView
						.findViewById(R.id.tv_title);// 底部(来源、类型、时间)
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			// Background is chosen on every bind rather than only at inflation, so a theme change
			// reaches recycled rows after notifyDataSetChanged.
			if (mLookFace == ColorScheme.WHITE) {
				convertView
						.setBackgroundResource(R.drawable.theme_white_item_stock_news_bg);
			} else {
				convertView
						.setBackgroundResource(R.drawable.theme_black_item_stock_news_bg);
			}

			// Items in the news list are expected to be StockNewItem; any other type fails this
			// cast.
			StockNewItem vo = (StockNewItem) mStockNewsVo.getNews().get(
					position);
			String summary = vo.getSummary();
			holder.newsTitle.setVisibility(View.VISIBLE);
			holder.newsTitle.setText(vo.getTitle());
			// The white theme uses resource colors; the other theme uses fixed ARGB values for
			// read and unread text.
			if (mLookFace == ColorScheme.WHITE) {
				if (NewsListFragment.isHaveLooked(vo.getId())) {
					holder.newsTitle.setTextColor(context.getResources()
							.getColor(R.color.zixun_title_haslook));
					holder.news_summary.setTextColor(context.getResources()
							.getColor(R.color.zixun_title_haslook));
				} else {
					holder.newsTitle.setTextColor(context.getResources()
							.getColor(R.color.zixun_title));
					holder.news_summary.setTextColor(context.getResources()
							.getColor(R.color.zixun_summary));
				}
			} else {
				if (NewsListFragment.isHaveLooked(vo.getId())) {
					holder.newsTitle.setTextColor(0xffb4bdce);
					holder.news_summary.setTextColor(0xffb4bdce);
				} else {
					holder.newsTitle.setTextColor(0xffffffff);
					holder.news_summary.setTextColor(0xff808080);
				}
			}

			if (summary != null && !summary.isEmpty()) {
				holder.news_summary.setVisibility(View.VISIBLE);
				holder.news_summary.setText(summary);
			} else {
				holder.news_summary.setVisibility(View.GONE);
			}
			String img = vo.getImg();
			if (img != null && !img.isEmpty()) {
				holder.newsLeftImg.setVisibility(View.VISIBLE);
				ImageLoaderManager.getInstance().displayImage(img,
						holder.newsLeftImg, R.drawable.news_default_img);
			} else {
				holder.newsLeftImg.setImageBitmap(null);
				holder.newsLeftImg.setVisibility(View.GONE);
			}

			String time = vo.getOtime();
			holder.newsBottom.lines = 2;
			holder.newsBottom.showResType(false);
			// The type name is looked up by the item's type and loses its first and last
			// characters, e.g. a bracketed name loses its brackets; a missing name becomes empty.
			String name = mStockNewsVo.getTypes().get(vo.getType());
			if (name != null) {
				name = name.substring(1, name.length() - 1);
			} else {
				name = "";
			}
			String tt = "";
			// Type 2 puts the source before the name; every type formats the time with
			// handleTimeFormat4.
			if (vo.getType() == 2) {
				time = Functions.handleTimeFormat4(time);
				tt = vo.getSource() + "      " + name + "     " + time;
			} else {
				time = Functions.handleTimeFormat4(time);
				tt = name + "     " + time;
			}
			holder.newsBottom.setEndText(
					tt,
					context.getResources()
							.getDimensionPixelSize(R.dimen.font12),
					context.getResources().getColor(R.color.zixun_time));
			return convertView;
		}

		/**
		 * 切换亮黑颜色
		 * 
		 * @param mLookFace
		 */
		public void changeLookFace(ColorScheme mLookFace) {
			// A null scheme is ignored; otherwise the whole list is rebound to apply the new
			// colors.
			if (mLookFace != null) {
				this.mLookFace = mLookFace;
				notifyDataSetChanged();
			}
		}

		class Holder {
			ImageView newsLeftImg;// 新闻缩略图
			TextView newsTitle;// 新闻标题
			TextView news_summary;// 新闻摘要
			AutoLineTextView newsBottom;// 底部(来源、类型、时间);
		}
	}

	/**
	 * Maps type codes 0 to 6 to fixed Chinese labels; any other code returns null, which
	 * SelfStockAdapter turns into an empty label.
	 */
	private static String getTypeName(int type) {
		String typeName = null;
		switch (type) {
		case 0:
			typeName = "个股资讯";
			break;
		case 1:
			typeName = "信息地雷";
			break;
		case 2:
			typeName = "研究报告";
			break;
		case 3:
			typeName = "公司新闻";
			break;
		case 4:
			typeName = "公司公告";
			break;
		case 5:
			typeName = "舆情";
			break;
		case 6:
			typeName = "通信社新闻";
			break;
		default:
			break;
		}
		return typeName;
	}



}

/*
 * Feeds advert items to a ViewFlow banner, where each page shows an image and text, and a tap
 * opens the advert link and reports an ad statistic. refresh swaps in new AdvertData, jumps to
 * page 0, redraws and starts auto-carousel when playstyle is "1". Image height follows banner
 * width. If no item has imgpx, ImageSizeCallback uses each image's own aspect ratio. Otherwise
 * resetViewParams scales every image view seen so far from the matchImg size strings, and bitmaps
 * are decoded through a static weak cache keyed by URL.
 */
package com.welnonia.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.AdvertVo;
import com.android.dazhihui.ui.model.stock.AdvertVo.AdvItem;
import com.android.dazhihui.ui.model.stock.AdvertVo.AdvertData;
import com.android.dazhihui.ui.widget.adv.AdAction;
import com.android.dazhihui.ui.widget.flip.ViewFlow;
import com.android.dazhihui.ui.widget.image.DzhLruCache;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BirdTopAdvertAdapter extends BaseAdapter implements AdapterView.OnItemClickListener{
	private AdvertData advertData;
	private ViewFlow mViewFlow;
	private Context context;
	/**
	 * Collects every image view passed to resetViewParams, so that all banner pages get the same
	 * computed height.
	 */
	private ArrayList<ImageView> list = new ArrayList<ImageView>();
	/**
	 * Static and shared by all instances; it maps a URL to a weak reference to its decoded bitmap.
	 * A bitmap is reused while something still holds it strongly and is decoded again once it has
	 * been collected.
	 */
	private static final Map<String, WeakReference<Bitmap>> map = new HashMap<String, WeakReference<Bitmap>>();
	public BirdTopAdvertAdapter(Context context,ViewFlow mViewFlow) {
		this.context = context;
		this.mViewFlow = mViewFlow;
	}

	@Override
	public int getCount() {
		return advertData != null && advertData.advList != null ? advertData.advList.size() : 0;
	}

	@Override
	public AdvertVo.AdvItem getItem(int position) {
		// Assumes refresh has already supplied data with a list.
		return advertData.advList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * intervals is a whole number of seconds held as a string, so "5" becomes 5000 ms. A
	 * non-numeric value makes parseInt throw NumberFormatException.
	 */
	public void carouselAdvert(AdvertData dt) {
		if (dt == null) {
			return;
		}
		
		if ("1".equals(dt.playstyle)) {
			int intervals = Integer.parseInt(dt.intervals) * 1000;
			mViewFlow.startAutoCarousel(intervals);
		}
	}
	
	public void stopCarousel(){
		mViewFlow.stopAutoCarousel();
	}
	
	/**
	 * The steps run in order: store the data, reset to page 0 only when the list is non-empty,
	 * redraw, then start the carousel. Passing null empties the banner, since getCount becomes 0.
	 */
	public void refresh(AdvertData dt) {
		this.advertData = dt;
		if (this.advertData != null && this.advertData.advList.size() > 0) {
			mViewFlow.setSelection(0);
		}
		notifyDataSetChanged();
		if (advertData != null) {
			carouselAdvert(advertData);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HeadViewHolder holder = null;
		View view;
		if (convertView == null) {
			holder = new HeadViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.news_kuaixun_head_image_item, parent, false);
			holder.image = (ImageView) view.findViewById(R.id.headImage);
			holder.text = (TextView) view.findViewById(R.id.headText);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (HeadViewHolder) view.getTag();
		}

		// A negative position returns the row without binding any advert to it.
		if (position < 0) {
			return view;
		}

		AdvItem advItem = advertData.advList.get(position);

		String[] size = null;
		String url = null;
		// matchImg needs at least three entries: a URL, then width and height strings. A shorter
		// or null array leaves both url and size null.
		String[] matchImg = advItem.getMatchImg();
		if (matchImg != null && matchImg.length >= 3) {
			url = matchImg[0];
			size = new String[] { matchImg[1], matchImg[2] };
		}
		
		// allEmpty decides how height is computed: from decoded image bounds when no item has
		// imgpx, otherwise from the declared size.
		if (allEmpty()) {
			DzhLruCache.getInstance(context).displayBitmap(url, holder.image, null, 
					new ImageSizeCallback(holder.image), 0, 0);
		} else {
			resetViewParams(holder.image, size);
			final ImageView tmpV = holder.image;
			// With a non-empty URL, a bitmap still held in the cache is reused; otherwise the data
			// is decoded and stored. With an empty URL the data is decoded and not cached. A null
			// bitmap clears the image.
			DzhLruCache.getInstance(context).loadImage(url, new DzhLruCache.LoadCallback() {
                @Override
                public void loadOver(String imgUrl, byte[] data) {
                    Bitmap bitmap = null;
                    if (!TextUtils.isEmpty(imgUrl)) {
                        WeakReference<Bitmap> weakReference = map.get(imgUrl);
                        if (weakReference != null) {
                            bitmap = weakReference.get();
                        }
                        if (bitmap == null) {
                            if (data != null) {
                                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                                if (bitmap != null) {
                                    map.put(imgUrl, new WeakReference<Bitmap>(bitmap));
                                }
                            }
                        }
                    } else {
                        if (data != null) {
                            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                        }
                    }
                    tmpV.setImageBitmap(bitmap);
                }
            });
		}
		
		holder.text.setText(advItem.text);
		return view;
	}
	
	/**
	 * Returns false as soon as one item has a non-empty imgpx. It returns true for an empty list
	 * or when every item lacks imgpx.
	 */
	private boolean allEmpty() {
		boolean allE = true;
		for (AdvItem item : advertData.advList) {
			if (item.imgpx != null && item.imgpx.size() > 0) {
				allE = false;
				break;
			}
		}
		return allE;
	}

	/**
	 * Opens the advert's callurl, then reports an AdAction built with 205, the item's countid and
	 * action 1.
	 */
	@Override
	@SensorsDataInstrumented
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
		SensorsDataAutoTrackHelper.trackListView(adapterView, view, position);
		AdvItem item = getItem(position);
		LinkageJumpUtil.gotoPageAdv(item.callurl, context, item.countid, null);
		AdAction action =new AdAction(205, item.countid, (byte)1);
        action.url = item.callurl;
		action.name = item.countid;
		action.action = 1;
		Functions.statisticsAdAction(action);
	}
	
	/**
	 * Registers the view, then scales the height of every registered view. For example, size
	 * {"640","200"} with a view width of 1080 gives 1080*200/640 = 337 after integer division.
	 * Nothing changes when the view width is 0 or a size string fails to parse and stays 0.
	 */
	private void resetViewParams(ImageView img, String[] size){
		if(!list.contains(img)){
			list.add(img);
		}
		if (size != null) {
			int x = 0;
			int y = 0;
			try {
				x = Integer.parseInt(size[0]);
				y = Integer.parseInt(size[1]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			int w = img.getWidth();
			if(x!=0&&y!=0&&w!=0){
				y = w * y / x;
				for(int i =0 ; i < list.size() ; i++){
					ImageView view = list.get(i);
					LayoutParams lp = view.getLayoutParams();
					if (lp == null) {
						// Views without layout params get new RelativeLayout params that fill the
						// parent's width at the computed height.
						view.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, y));
					} else {
						if(lp.height != y){
							lp.height = y;
							view.setLayoutParams(lp);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Decodes only the image bounds, not the pixels, and sets the view height to
	 * width*outHeight/outWidth. For example, a 750x300 image in a 1080-wide view gets a height of
	 * 432.
	 */
	private class ImageSizeCallback implements DzhLruCache.LoadCallback {
		private ImageView imageView;

		public ImageSizeCallback(ImageView imageView) {
			super();
			this.imageView = imageView;
		}

		@Override
		public void loadOver(String imgUrl, byte[] data) {
			if (imageView == null || data == null) {
				return;
			}

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, options);
			int y = options.outHeight * options.outWidth;
			// A zero product means one dimension is zero, so the method returns before dividing by
			// outWidth.
			if (y == 0) {
				return;
			}
			y = (imageView.getWidth() * options.outHeight / options.outWidth);
			LayoutParams lp = imageView.getLayoutParams();
			if (lp == null) {
				imageView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, y));
			} else if (lp.height != y){
				lp.height = y;
				imageView.setLayoutParams(lp);
			}
		}
	}
	
	public class HeadViewHolder {
		public TextView text;
		public ImageView image;
	}

}

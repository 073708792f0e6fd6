/*
 * Shows one bottom tab item made of a label, an icon, a number badge and a dot, and lets an advert
 * take over the label, icon and click when one exists for the item's advert code (pcode). The
 * pcode comes from setStockCode, setStockType or the delayed setAdvertCode, and each then calls
 * checkAdvert, which compares the controller's current advert with the one held here. setAdvert
 * applies the user's close rules, then shows the advert or restores the item's own text and image.
 * showAdvert, advert and the saved text, image and config values are the shared state that decides
 * what is drawn and what a click does.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.AppPreferences;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.controller.AdvertisementController;
import com.android.dazhihui.ui.model.stock.AdvertVo;
import com.android.dazhihui.ui.widget.adv.AdvertCallback;
import com.android.dazhihui.ui.widget.image.ImageLoaderManager;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class IndexStockChartBottomItem extends RelativeLayout implements AdvertCallback {
	private String stockCode;
	// 广告业务标识
	private int pcode;
	private ImageView mImageView;
	private TextView mTextView;
	private boolean showAdvert = false;

	// 文案
	private String text;

	// 图片Id
	private int imageId;
	private TextView red_num;
	private View red_point;

	// 广告文案
	private String adText;
	// 广告图片地址
	private String imageUrl;
	// 广告点击监控
	private String countId;
	// 广告跳转地址
	private String callUrl;
	// 广告资源
	private AdvertVo.AdvertData advert;
	/**
	 * True after setImage(String) and false after setImage(int); when the advert goes, it decides
	 * whether the config text and URL or the plain text and resource id come back.
	 */
	boolean isConfig = false;
	private String configTmageUrl;
	private String configText;

	public IndexStockChartBottomItem(Context context) {
		super(context);
		init(context);
	}

	public IndexStockChartBottomItem(Context context,
			AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public IndexStockChartBottomItem(Context context,
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.stockchart_ui_bottom_item, this);
		mTextView = (TextView) findViewById(R.id.tab_text);
		mImageView = (ImageView) findViewById(R.id.tab_image);
		red_num = (TextView) findViewById(R.id.red_num);
		red_point = (View) findViewById(R.id.red_point);
	}

	public void setText(String text) {
		// Kept as the item's own text, which comes back when an advert goes; while an advert is
		// shown, the advert text wins.
		if (text != adText && text != configText) {
			this.text = text;
		}
		mTextView.setText(showAdvert?adText:text);
	}

	public void setConfigText(String text){
		configText = text;
		setText(configText);
	}
	
	/**
	 * Returns the text currently on screen, which may be the advert text, or null if reading it
	 * throws.
	 */
	public String getText() {
		String str = null;
		try {
			str = mTextView.getText().toString();
		} catch(Exception e){}
		return str;
	}

	/**
	 * 设置股票代码
	 */
	public void setStockCode(String code) {
		// An unchanged code, including null to null, returns here so the advert is not cleared
		// again.
		if($(code,stockCode))return;
		stockCode = code;
		// -1 stands for no advert slot, so any shown advert is dropped and the item's own content
		// comes back.
		pcode = -1;
		advert = null;
		setAdvert(null);
	}
	/**
	 * 设置股票代码，按代码确定广告业务标识
	 */
	public void setStockCode(String code,int sourceType) {
		if($(code,stockCode))return;
		stockCode = code;
		// The local pcode shadows the field until the compare below; for example "SZ399001" and
		// "399001" both give 202, and any sourceType other than 0, 1 or 2 gives -1.
		int pcode = -1;
		if (sourceType == 0 || sourceType == 1 || sourceType == 2) {
			if(stockCode != null)
			switch (stockCode) {
				case "SH000001":
					pcode = 201;
					break;
				case "SZ399001":
					pcode = 202;
					break;
				case "SZ399006":
					pcode = 203;
					break;
				case "399001":
					pcode = 202;
					break;
			}
		}
		if(this.pcode == pcode)return;
		this.pcode = pcode;
		if (pcode == -1) {
            advert = null;
            setAdvert(null);
        } else {
            checkAdvert();
        }
	}
	/**
	 * 设置市场类型
	 */
	public void setStockType(int type,int pcode) {
		// Returns early when the advert state already fits the type, for example type 1 while an
		// advert is shown; otherwise it either starts a check or removes the advert.
		boolean tag = type == 0 || type == 1 || type == 2;
		if (tag && showAdvert || !tag && !showAdvert) {
			return;
		}
		if (tag) {
			this.pcode = pcode;
			checkAdvert();
		} else {
			advert = null;
			setAdvert(null);
		}
	}

	public void setText(int textId) {
		text = getResources().getString(textId);
		mTextView.setText(showAdvert?adText:text);
	}

	public void setTextColor(int color) {
		mTextView.setTextColor(color);
	}

	public void setTextColor(ColorStateList color) {
		mTextView.setTextColor(color);
	}

	public void setImage(int id) {
		isConfig = false;
		// Clearing the config URL makes a later restore use this resource id.
		configTmageUrl = "";
		imageId = id;
		// While an advert is shown, the id is only stored for the restore and the advert image
		// stays.
		if (showAdvert) {
			setImage();
		} else {
			mImageView.setImageResource(id);
		}
	}
	
	public void setImage(String url){
		isConfig = true;
		configTmageUrl = url;
		if (showAdvert) {
			setImage();
		} else {
			// Using the current drawable as placeholder keeps the old icon visible while Glide
			// loads the URL.
			RequestOptions options = new RequestOptions().placeholder(mImageView.getDrawable()).dontAnimate()
					.diskCacheStrategy(DiskCacheStrategy.ALL);
			Glide.with(getContext())
					.load(url)
					.apply(options)
					.into(mImageView);
		}
	}

	private void setImage() {
		if (showAdvert) {
			// The fund tab icon is passed to the loader along with the advert URL.
			ImageLoaderManager.getInstance().displayImage(imageUrl, mImageView, R.drawable.theme_black_tab_icon_fund);
		}
	}

	private CheckRunnable checkRunnable;

	/**
	 * 延迟检查指定广告位的广告
	 * @param pcode 广告业务标识
	 */
	public void setAdvertCode(int pcode) {
		// Each call cancels the pending check, so when codes come within 50 ms only the last one
		// is checked.
		if (checkRunnable != null) this.removeCallbacks(checkRunnable);
		checkRunnable = new CheckRunnable(pcode);
		this.postDelayed(checkRunnable, 50);
	}

	private class CheckRunnable implements Runnable {

		private int advertCode;

		public CheckRunnable(int pcode) {
			advertCode = pcode;
		}

		@Override
		public void run() {
			pcode = advertCode;
			checkAdvert();
			// Cleared so a later setAdvertCode has nothing stale to remove.
			checkRunnable = null;
		}
	}

	@Override
	public void checkAdvert() {
		Functions.Log("StockChartAdvert", "checkAdvert pcode=" + pcode + "\t" + hashCode());
		AdvertVo advertVo = AdvertisementController.getInstance().getAdvertVo();
		// With no advert data loaded nothing changes; otherwise it handles three moves: advert
		// gone, new advert, or advert whose vs value changed.
		if (advertVo != null) {
			AdvertVo.AdvertData advert = advertVo.getAdvert(pcode);
			if (advert == null) {
				if (this.advert != null) {
					onExitAdvert();
					this.advert = null;
				}
			} else {
				if (this.advert == null) {
					// View types "1" and "2" are taken only with a non-empty advList; other view
					// types pass even when the list is empty.
					if (!advert.viewtype.equals("1") && !advert.viewtype.equals("2")
							|| advert.advList != null && advert.advList.size() != 0) {
						this.advert = advert;
						onShowAdvert(this.advert);
					}
				} else if (!this.advert.vs.equals(advert.vs)) {
					if (!advert.viewtype.equals("1") && !advert.viewtype.equals("2")
							|| advert.advList != null && advert.advList.size() != 0) {
						this.advert = advert;
						onUpdateAdvert(this.advert);
					} else {
						onExitAdvert();
						this.advert = null;
					}
				}
			}
		}
	}

	@Override
	public void onShowAdvert(AdvertVo.AdvertData advert) {
		setAdvert(advert);
	}

	@Override
	public void onUpdateAdvert(AdvertVo.AdvertData advert) {
		setAdvert(advert);
	}

	/**
	 * 点击关闭广告
	 */
	public void onClickCloseAdvert() {
		// 关闭广告
		if (advert != null) {
			// Close types 2 and 5 are kept only in the controller's map; other types are written
			// to AppPreferences with the close time. The key is vs followed by pcode.
			int closeType = Integer.parseInt(advert.closetype);
			String key = advert.vs + advert.pcode;
			if (closeType == 2 || closeType == 5) {
				AdvertisementController.getInstance().closedAdverts.put(key, true);
			} else {
				AppPreferences.getInstance().markAdvertClosed(key);
			}
		}
		onExitAdvert();
	}

	@Override
	public void onExitAdvert() {
		setAdvert(null);
	}

	@Override
	public void onPauseAdvert() {
	}

	@Override
	public void onResumeAdvert() {
		setAdvert(advert);
	}

	@Override
	public void onDestroyAdvert() {
	}

	private void setAdvert(AdvertVo.AdvertData advert) {
		// Reset first, so every early return below goes through setAdvert(null) and restores the
		// item's own content.
		showAdvert = false;
		if (advert != null && advert.advList != null && advert.advList.size() != 0) {
			// 检查关闭条件
			String key = advert.vs + advert.pcode;
			if (AdvertisementController.getInstance().closedAdverts.containsKey(key)) { setAdvert(null); return; }
			AppPreferences prefs = AppPreferences.getInstance();
			if (prefs.isAdvertClosed(key)) {
				// 用户关闭过
				int closeType = Integer.parseInt(advert.closetype);
				// 永不出现
				if (closeType == 1 || closeType == 4) { setAdvert(null); return; }

				// For close types 3 and 6 the advert stays hidden on the day it was closed,
				// compared as yyyy-MM-dd dates, and can show again from the next day.
				long stamp = prefs.getAdvertClosedTime(key);
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
				String closeDate = dateFormat.format(new Date(stamp));
				String currentDate = dateFormat.format(new Date());
				if ((closeType == 3 || closeType == 6) && closeDate.equals(currentDate)) { setAdvert(null); return; }
			}

			// 通过条件，设置广告
			AdvertVo.AdvItem item = advert.advList.get(0);
			if (item != null) {
				showAdvert = true;
				adText = item.text;
				// 只考虑一张图
				String[] imgs = item.getMatchImg();
				if (imgs != null) {
					// With no matching images, imageUrl keeps its earlier value.
					imageUrl = imgs[0];
				}
				callUrl = item.callurl;
				countId = item.countid;
				// Because adText is the same object as the argument, setText does not overwrite
				// the item's own text.
				setText(adText);
				setImage();
			}
		} else {
			// Clearing the advert fields before the restore means a click falls back to the
			// caller's listener.
			adText = null;
			imageUrl = null;
			callUrl = null;
			countId = null;
			if (isConfig) {
				setText(configText);
				setImage(configTmageUrl);
			} else {
				setText(text);
				setImage(imageId);
			}
		}
	}

	@Override
	public void setOnClickListener(@Nullable final OnClickListener l) {
		// While an advert is shown, a click opens the advert link instead of calling the listener,
		// and close types 4, 5 and 6 also close the advert after the click.
		super.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (showAdvert) {
					LinkageJumpUtil.gotoPageAdv(callUrl, getContext(), countId, null);
					if (advert.closetype.equals("4") || advert.closetype.equals("5") || advert.closetype.equals("6")) {
						onClickCloseAdvert();
					}
				} else if (l != null) l.onClick(v);
			}
		});
	}

	private boolean $(String str1, String str2) {
		// True when both strings are null or both are equal.
		return str1 == null && str2 == null
				|| str1 != null && str1.equals(str2);
	}

	public void setRedNum(long num){
		if (num > 0) {
			red_num.setVisibility(VISIBLE);
			// For example 150 shows "99+", 42 shows "42", and 0 or any negative count hides the
			// badge.
			if (num > 99) {
				red_num.setText("99+");
			} else red_num.setText(num + "");
		} else {
			red_num.setVisibility(GONE);
		}
	}

	public void setRedPointShow(boolean show){
		if(show){
			// GONE rather than INVISIBLE, so the hidden dot takes no space in the layout.
			red_point.setVisibility(VISIBLE);
		}else{
			red_point.setVisibility(GONE);
		}
	}
}

/*
 * Keeps one process-wide region checksum and decides whether the branch list must be fetched again
 * or can be parsed from the tag saved in SharedPreferences. needsRegionUpdate compares the
 * in-memory checksum, set through setRegionCrc, with the stored one. On a match it keeps the
 * stored tag for getCachedRegionTag, so that check must run before the getter is read.
 */
package com.android.dazhihui.ui.delegate.screen.newTrade;

import android.content.Context;
import android.text.TextUtils;

import com.android.dazhihui.util.SharedPreferencesUtil;

/** 只有地址表刷新的时候才去查询分站列表 */
public class RegionCache {
	private String regionCrc;
	private String cachedRegionTag;
	private String pendingRegionTag;

	public static RegionCache getInstance() {
		return InstanceHolder.INSTANCE;
	}

	private static class InstanceHolder {
		private static final RegionCache INSTANCE = new RegionCache();
	}

	private RegionCache() {
	}

	/**
	 * Returns true when no checksum is held, no tag is stored, or the stored checksum differs; for
	 * example, in-memory "A" against stored "B" gives true. Only the false path fills
	 * cachedRegionTag.
	 */
	public boolean needsRegionUpdate(Context context) {
		if (TextUtils.isEmpty(regionCrc)) {
			return true;
		}
		String oldCrc = SharedPreferencesUtil.getInstance(context).getString("smTrade_region_crc_tag");
		String oldRegionTag = SharedPreferencesUtil.getInstance(context).getString("smTrade_region_tag");
		if (TextUtils.isEmpty(oldRegionTag) || !(regionCrc.equals(oldCrc))) {
			return true;
		} else {
			cachedRegionTag = oldRegionTag;
			return false;
		}
	}

	public void setPendingRegionTag(String regionTag) {
		this.pendingRegionTag = regionTag;
	}



	public String getRegionCrc() {
		return regionCrc;
	}

	public void setRegionCrc(String regionCrc) {
		this.regionCrc = regionCrc;
	}

	public String getCachedRegionTag() {
		return cachedRegionTag;
	}

}

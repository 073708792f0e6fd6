/*
 * Keeps two JSON configuration files, each in a ConfigHolder that pairs a copy saved in the inner
 * cache with a copy bundled in the app's assets. Construction loads both copies for every holder.
 * The public queries first call refreshIfExpired. When the cached copy is missing or from another
 * day and no request is pending, it sends a binary packet carrying the cached crc and the file
 * name. handleResponse matches the reply to its holder through the packet tag and pendingRequest,
 * and cacheResponseData decodes, validates, stamps and saves the result for later queries.
 */
package com.android.dazhihui;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.ProtocolPacket;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketWriter;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponseListener2;
import com.android.dazhihui.network.packet.ResponsePacket;
import com.android.dazhihui.ui.model.stock.FileInfo;
import com.android.dazhihui.ui.model.stock.FutureStatisticsConfig;
import com.android.dazhihui.ui.model.stock.IndexComponentConfig;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.zip.ZipUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MarketConfigManager implements ResponseListener2 {
	private static MarketConfigManager instance;
	private ConfigHolder<FutureStatisticsConfig> futureConfig =
			new ConfigHolder<>("qhdbtj.json", FutureStatisticsConfig.class);
	private ConfigHolder<IndexComponentConfig> indexConfig =
			new ConfigHolder<>("zscfg.json", IndexComponentConfig.class);

	public static MarketConfigManager getInstance() {
		if (instance == null) {
			synchronized (MarketConfigManager.class) {
				if (instance == null) {
					instance = new MarketConfigManager();
				}
			}
		}
		return instance;
	}

	private MarketConfigManager() {
		List<ConfigHolder<? extends FileInfo>> configs = new ArrayList<>();
		configs.add(futureConfig);
		configs.add(indexConfig);
		for (ConfigHolder<? extends FileInfo> holder : configs) {
			loadCache(holder);
		}
	}

	private <T extends FileInfo> void loadCache(ConfigHolder<T> holder) {
		T cache = null;
		try {
			// A cache that throws while loading or fails isValid resets version to 0; otherwise
			// its stored crc becomes the version sent with the next request.
			cache = DzhApplication.getAppInstance().getInnerCacheMgr().load(holder.fileName, TypeToken.get(holder.dataClass));
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (cache != null && cache.isValid()) {
			holder.cachedData = cache;
			holder.version = cache.crc;
		} else {
			holder.cachedData = null;
			holder.version = 0;
		}
		loadAssetFile(holder);
	}

	private <T extends FileInfo> void loadAssetFile(ConfigHolder<T> holder) {
		InputStream in = null;
		String data = null;
		try {
			in = DzhApplication.getAppInstance().getAssets().open(holder.fileName);
			// The array is sized from available() and filled by a single read; when available()
			// reports 0 or opening fails, data stays null and assetData becomes null.
			int l = in.available();
			if (l > 0) {
				byte[] b = new byte[l];
				in.read(b);
				data = new String(b);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		T assetData = null;
		if (data != null) {
			try {
				assetData = new Gson().fromJson(data, holder.dataClass);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		holder.assetData = assetData;
	}

	/**
	 * cachedData is the server copy, also restored from the inner cache, and assetData is the
	 * bundled copy. version is the crc sent upstream. loading blocks a second request, and
	 * pendingRequest marks the only packet whose reply or failure is acted on.
	 */
	private class ConfigHolder<T extends FileInfo> {
		String fileName;
		Class<T> dataClass;
		T cachedData;
		T assetData;
		boolean loading;
		ProtocolPacket pendingRequest;
		int version;

		private ConfigHolder(@NonNull String fileName, @NonNull Class<T> clazz) {
			this.fileName = fileName;
			dataClass = clazz;
		}


	}


	private void sendRequest(ConfigHolder<? extends FileInfo> holder) {
		Functions.Log("MarketConfigManager", "sendRequest\t" + holder.fileName);
		holder.loading = true;
		ProtocolPacket packet = new ProtocolPacket();
		PacketWriter writer = new PacketWriter(3200);
		// The body is the version as an int followed by the file name; the reply is read back as
		// crc, length, then bytes.
		writer.writeInt(holder.version);
		writer.addString(holder.fileName);
		packet.addMessage(writer);
		packet.setListener(this);
		packet.setTag(holder);
		// The holder is both the tag and the owner of pendingRequest, so callbacks can find it and
		// ignore replies to older packets.
		holder.pendingRequest = packet;
		NetworkManager.getInstance().sendRequest(packet);
	}

	@Override
	public void handleResponse(Request2 request, Response2 response) {
		if (response instanceof ResponsePacket) {
			Object tag = request.getTag();
			ConfigHolder<? extends FileInfo> holder = null;
			if (tag instanceof ConfigHolder) {
				holder = (ConfigHolder<?>) tag;
			}
			if (holder != null && holder.pendingRequest == request) {
				ResponsePacket responsePacket = (ResponsePacket) response;
				// isFlagSet selects zlib decompression. loading is cleared whether or not the data
				// was accepted, so after a rejected reply the next query can retry.
				cacheResponseData(responsePacket.getResponseData(), responsePacket.isFlagSet(), holder);
				holder.loading = false;
			}
		}
	}

	@Override
	public void netException(Request2 request, Exception e) {
		resetLoading(request);
	}

	@Override
	public void handleTimeout(Request2 request) {
		resetLoading(request);
	}

	/**
	 * On failure only loading is cleared; cachedData and version keep their earlier values, so
	 * queries go on using the old copy.
	 */
	private void resetLoading(Request2 request) {
		Object tag = request.getTag();
		ConfigHolder<? extends FileInfo> holder = null;
		if (tag instanceof ConfigHolder) {
			holder = (ConfigHolder<?>) tag;
		}
		if (holder != null && holder.pendingRequest == request) {
			holder.loading = false;
		}
	}

	private <T extends FileInfo> void cacheResponseData(ResponsePacket.ResponseData response, boolean zip, ConfigHolder<T> holder) {
		// An empty reply leaves the holder unchanged.
		if (response == null || response.data == null || response.data.length <= 0) {
			return;
		}
		PacketReader reader = new PacketReader(response.data);
		int crc = 0;
		byte[] data = null;
		try {
			crc = reader.readInt();
			int length = reader.readInt();
			// Bytes are read only when the declared length is positive; read or decompression
			// errors are only logged, and whatever data holds at that point is still parsed.
			if (length > 0) {
				data = reader.readBytes();
				if (zip) {
					data = ZipUtil.decompressZlib(data);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		reader.close();

		T object = null;
		if (data != null) {
			String json = new String(data);
			try {
				object = new Gson().fromJson(json, holder.dataClass);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Only a parsed object passing isValid replaces cachedData. It is stamped with the current
		// time, which refreshIfExpired checks by day. The reply's crc is kept on the object and as
		// version, so loadCache restores it on the next construction.
		if (object != null && object.isValid()) {
			object.time = System.currentTimeMillis();
			holder.cachedData = object;
			object.crc = crc;
			holder.version = crc;
			DzhApplication.getAppInstance().getInnerCacheMgr().save(holder.fileName, object);
		}
	}

	private <T extends FileInfo> void refreshIfExpired(ConfigHolder<T> holder) {
		if (!holder.loading && (holder.cachedData == null || isDifferentDay(holder.cachedData.time))) {
			sendRequest(holder);
		}
	}

	/**
	 * Compares yyyy-MM-dd strings in the default time zone: a copy saved at 23:59 is expired at
	 * 00:01 the next day, while one saved at 00:01 stays current until midnight.
	 */
	private boolean isDifferentDay(long date) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		String curDate = format.format(new Date());
		String nextDate = format.format(new Date(date));
		return !curDate.equals(nextDate);
	}

	public boolean isFutureStatisticsStock(@NonNull StockVo stock) {
		Functions.Log("MarketConfigManager", "isOneWayStatistics");
		if (!Functions.isFutureStock(stock.getType()) && stock.getType() != 5) {
			return false;
		}
		// The refresh only starts a request; this call answers from the cachedData present at the
		// check, so with no cached copy yet the answer is false.
		refreshFutureConfig();

		String flag = null;
		// The first two characters of a code longer than two characters are looked up in market;
		// shorter codes never match.
		if (stock.getCode().length() > 2) {
			flag = stock.getCode().substring(0, 2);
		}
		return flag != null && futureConfig.cachedData != null && futureConfig.cachedData.market != null
				&& futureConfig.cachedData.market.contains(flag);
	}

	public void refreshFutureConfig() {
		refreshIfExpired(futureConfig);
	}

	public IndexComponentConfig.ConfigItem findIndexItem(@NonNull StockVo stock) {
		Functions.Log("MarketConfigManager", "getIndexConfig");
		if (stock.getType() != 0) {
			return null;
		}
		refreshIndexConfig();
		IndexComponentConfig.ConfigItem item = null;
		String code = stock.getCode();
		if (code != null) {
			// The cached server copy wins, and the asset copy is consulted only when the cached
			// one lacks the code.
			item = findConfigItem(indexConfig.cachedData, code);
			if (item == null) {
				item = findConfigItem(indexConfig.assetData, code);
			}
		}
		return item;
	}

	private IndexComponentConfig.ConfigItem findConfigItem(@Nullable IndexComponentConfig config,
														   @NonNull String code) {
		if (config != null && config.items != null) {
			for (IndexComponentConfig.ConfigItem item : config.items) {
				if (item != null && code.equals(item.code)) {
					return item;
				}
			}
		}
		return null;
	}

	public void refreshIndexConfig() {
		refreshIfExpired(indexConfig);
	}

}

/*
 * Builds the JSON body of an ad slot request as one app-wide singleton. Media, device and client
 * sections are built once in the constructor and reused on every call, while network, location,
 * user name and the ad slot itself are rebuilt per call inside buildRequestJson. The slot id comes
 * from a fixed type-to-constant table, except type 109, which rotates through a persisted list of
 * names and saves the choice back to AppPreferences. Serialization goes through a single Gson
 * instance created at construction.
 */
package com.android.dazhihui.ui.widget.adv.ssp.control;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.v4.content.PermissionChecker;
import android.telephony.CellIdentityCdma;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.webkit.WebView;

import com.android.dazhihui.AppPreferences;
import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.ui.widget.adv.ssp.bean.Adslot;
import com.android.dazhihui.ui.widget.adv.ssp.bean.App;
import com.android.dazhihui.ui.widget.adv.ssp.bean.Client;
import com.android.dazhihui.ui.widget.adv.ssp.bean.Device;
import com.android.dazhihui.ui.widget.adv.ssp.bean.Device_Id;
import com.android.dazhihui.ui.widget.adv.ssp.bean.Location;
import com.android.dazhihui.ui.widget.adv.ssp.bean.Media;
import com.android.dazhihui.ui.widget.adv.ssp.bean.Network;
import com.android.dazhihui.ui.widget.adv.ssp.bean.RequestJSON;
import com.android.dazhihui.ui.widget.adv.ssp.bean.Size;
import com.android.dazhihui.ui.widget.adv.ssp.bean.Tag;
import com.android.dazhihui.ui.widget.adv.ssp.bean.Version;
import com.android.dazhihui.ui.widget.adv.ssp.config.AppConstants;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.MiitHelper;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds request sections that do not change while the process runs, so each request only re-reads
 * the parts that can change.
 */
public class AdRequestBuilder {

	private Context context;
	/**
	 * Lazily filled caches: screenSize and osVersion are read once by their getters, and
	 * appVersion is kept once its major number is nonzero.
	 */
	private Size screenSize;
	private Version appVersion;
	private Version osVersion;
	private Media media;
	private Device device;
	private Client client;

	private String userAgent;

	private Gson gson;

	/**
	 * volatile so the double-checked locking in getInstance never hands out a partly constructed
	 * instance.
	 */
	private static volatile AdRequestBuilder sInstance;

	/**
	 * Uses the application context, so the singleton does not hold on to any Activity.
	 */
	private AdRequestBuilder() {
		context = DzhApplication.getAppInstance();
		initDefaults();
	}

	/**
	 * The null checks only matter if initDefaults runs again; from the constructor all three
	 * fields are still null.
	 */
	private void initDefaults() {
		gson = new GsonBuilder().create();
		if (media == null) {
			media = buildMedia();
		}
		if (device == null) {
			device = buildDevice();
		}
		if (client == null) {
			client = new Client();
		}
	}

	public static AdRequestBuilder getInstance() {
		if (sInstance == null) {
			synchronized (AdRequestBuilder.class) {
				if (sInstance == null) {
					sInstance = new AdRequestBuilder();
				}
			}
		}
		return sInstance;
	}

	/**
	 * Returns the serialized request for one ad slot; type selects both the slot id and the slot
	 * size, and scode is copied into the slot unchanged.
	 */
	public String buildRequestJson(int type, String scode) {
		RequestJSON requestJSON = new RequestJSON();

		requestJSON.media = media;
		requestJSON.device = device;
		// The device object is the shared cached instance, so this write is kept between calls and
		// is overwritten with the current user name each time.
		requestJSON.device.dzh_user = UserManager.getInstance().getUserName();
		requestJSON.network = buildNetwork();
		requestJSON.client = client;
		requestJSON.location = buildLocation();

		requestJSON.adslot = buildAdslot(type, scode);

		return gson.toJson(requestJSON);
	}

	private Adslot buildAdslot(int type, String scode) {
		Adslot adslot = new Adslot();
		adslot.id = getAdslotId(type);
		adslot.adslot_size = buildSize(type);
		adslot.scode = scode;
		adslot.tags = buildTags();
		// The slot is marked shield whenever personalized push is turned off in preferences.
		adslot.shield = !AppPreferences.isPersonalPushEnabled();
		return adslot;
	}

	/**
	 * Always yields exactly one tag, "isnew", whose value is 1 for a new user and 0 otherwise.
	 */
	private List<Tag> buildTags() {
		List<Tag> tags = new ArrayList<>();
		Tag tag = new Tag();
		tag.key = "isnew";
		if (AppSettings2.getInstance().isNewUser()) {
			tag.val = 1;
		} else {
			tag.val = 0;
		}
		tags.add(tag);
		return tags;
	}

	/**
	 * Maps a request type to its configured slot id; an unknown type yields null, which Gson
	 * leaves out of the JSON by default.
	 */
	private String getAdslotId(int type) {
		switch (type) {
			case 152:
				return AppConstants.slotIdT;
			case 153:
				return AppConstants.slotIdV;
			case 176:
				return AppConstants.slotIdC;
			case 177:
				return AppConstants.slotIdD;
			case 178:
				return AppConstants.slotIdE;
			case 179:
				return AppConstants.slotIdF;
			case 180:
				return AppConstants.slotIdG;
			case 225:
				return AppConstants.slotIdH;
			case 226:
				return AppConstants.slotIdI;
			case 227:
				return AppConstants.slotIdJ;
			case 228:
				return AppConstants.slotIdK;
			case 230:
				return AppConstants.slotIdQ;
			case 231:
				return AppConstants.slotIdR;
			case 234:
				return AppConstants.slotIdW;
			case 235:
				return AppConstants.slotIdX;
			case 236:
				return AppConstants.slotIdY;
			case 237:
				return AppConstants.slotIdZ;
			case 238:
				return AppConstants.slotIdCapA;
			case 239:
				return AppConstants.slotIdCapB;
			case 240:
				return AppConstants.slotIdCapC;
			case 241:
				return AppConstants.slotIdCapD;
			case 242:
				return AppConstants.slotIdCapE;
			case 258:
				return AppConstants.slotIdCapG;
			case 259:
				return AppConstants.slotIdCapH;
			case 266:
				return AppConstants.slotIdCapI;
			case 267:
				return AppConstants.slotIdCapJ;
			case 268:
				return AppConstants.slotIdCapK;
			case 269:
				return AppConstants.slotIdCapL;
			case 270:
				return AppConstants.slotIdCapM;
			case 271:
				return AppConstants.slotIdCapN;
			case 272:
				return AppConstants.slotIdCapO;
			case 1300:
				return AppConstants.slotIdCapP;
			case 1301:
				return AppConstants.slotIdCapQ;
			case 1302:
				return AppConstants.slotIdCapR;
			case 1303:
				return AppConstants.slotIdCapS;
			case 1304:
				return AppConstants.slotIdCapT;
			case 1305:
				return AppConstants.slotIdCapU;
			case 1306:
				return AppConstants.slotIdCapV;
			case 1307:
				return AppConstants.slotIdCapW;
			case 1308:
				return AppConstants.slotIdCapX;
			case 1309:
				return AppConstants.slotIdCapY;
			case 1310:
				return AppConstants.slotIdCapZ;
			case 1311:
				return AppConstants.slotIdAa;
			case 1312:
				return AppConstants.slotIdAb;
			case 1313:
				return AppConstants.slotIdAc;
			case 1314:
				return AppConstants.slotIdAd;
			case 1315:
				return AppConstants.slotIdAe;
			case 1316:
				return AppConstants.slotIdAf;
			case 1317:
				return AppConstants.slotIdAg;
			case 1318:
				return AppConstants.slotIdAh;
			case 1319:
				return AppConstants.slotIdAi;
			case 1320:
				return AppConstants.slotIdAj;
			case 1321:
				return AppConstants.slotIdAk;
			case 1322:
				return AppConstants.slotIdAl;
			case 1323:
				return AppConstants.slotIdAm;
			case 1324:
				return AppConstants.slotIdAn;
			case 1325:
				return AppConstants.slotIdAo;
			case 1326:
				return AppConstants.slotIdAp;
			case 1327:
				return AppConstants.slotIdAq;
			case 1328:
				return AppConstants.slotIdAr;
			case 1329:
				return AppConstants.slotIdAs;
			case 1330:
				return AppConstants.slotIdAt;
			case 1331:
				return AppConstants.slotIdAu;
			case 1332:
				return AppConstants.slotIdAv;
			// Type 109 does not use a fixed id; it is chosen by the rotation in pickRotatingAdId.
			case 109: {
				return pickRotatingAdId();
			}
			case 249:
				return AppConstants.slotIdS;
			case 255:
				return AppConstants.slotIdCapF;
			case 264:
				return AppConstants.slotIdU;
			default:
				return null;
		}

	}

	/**
	 * Returns the item after currentItemIndex, wrapping to the start. With items [a, b, c]: index
	 * -1 gives a, index 0 gives b, index 2 (the last) wraps to a. Any index below -1 makes
	 * items.get throw.
	 */
	@NonNull
	private String pickListItem(@IntRange(from = -1) int currentItemIndex, @NonNull List<String> items) {
		if (currentItemIndex == -1 || currentItemIndex == items.size() - 1) {
			return items.get(0);
		} else {
			return items.get(currentItemIndex + 1);
		}
	}

	/**
	 * Rotation state read from AppPreferences: the current id, an optional tag id, the ids picked
	 * before (history) and the ids on offer (names).
	 */
	public static final class AdIdConfig {
		public String current;
		public String tag;
		public List<String> history;
		public List<String> names;
	}

	/**
	 * Chooses the slot id for type 109. With no names it falls back to getTypeName on the stored
	 * index. Otherwise the next name is picked after, in priority order, the tag, the current id,
	 * or the nearest history entry still on offer.
	 */
	private String pickRotatingAdId() {
		String id = null;
		AdIdConfig sspAdSlotState = AppPreferences.getInstance().getSspAdSlotState();
		int namesSize = sspAdSlotState.names != null ? sspAdSlotState.names.size() : 0;
		// A null names list counts as empty, so the fallback also covers missing state.
		if (namesSize == 0) {
			int showGifIndex = AppPreferences.getInstance().getSspShowGifIndex(5);
			id = getTypeName(showGifIndex);
		} else {
			String current = sspAdSlotState.current;
			List<String> history = sspAdSlotState.history;
			List<String> names = sspAdSlotState.names;

			// No history yet, so rotation starts at the first name.
			if (history == null || history.size() == 0) {
				id = pickListItem(-1, names);
			} else {
				int currentIndex = names.indexOf(current);
				int tagIndex = names.indexOf(sspAdSlotState.tag);
				// A tag found in names overrides current: with names [a, b, c] and tag b, the
				// result is c.
				if (tagIndex >= 0) {
					id = pickListItem(tagIndex, names);
				} else {
					if (currentIndex < 0) {
						// current is no longer offered: look for the nearest earlier, then later, history entry
						int iback = history.indexOf(current);
						for (int i = iback - 1; i >= 0; i--) {
							tagIndex = names.indexOf(history.get(i));
							if (tagIndex >= 0) {
								break;
							}
						}
						// Second pass scans history from its newest entry down to just after
						// current's position; if current is absent from history (iback is -1) the
						// first loop does not run and this pass covers the whole history.
						for (int i = history.size() - 1; tagIndex < 0 && i > iback; i--) {
							tagIndex = names.indexOf(history.get(i));
							if (tagIndex >= 0) {
								break;
							}
						}
						// If neither pass finds an offered name, tagIndex stays negative and is
						// normally -1 from indexOf, so rotation restarts at the first name.
						id = pickListItem(tagIndex, names);
					} else {
						id = pickListItem(currentIndex, names);
					}
				}

			}
			// Only a non-empty choice is persisted, together with the names list it was picked
			// from.
			if (!TextUtils.isEmpty(id)) {
				AppPreferences.getInstance().saveCurrentAdSlots(id, names);
			}
		}
		// Empty strings are turned into null so callers see one "no id" value.
		return TextUtils.isEmpty(id) ? null : id;
	}

	/**
	 * Maps indexes 0 to 4 to fixed slot ids; any other index gives null.
	 */
	public String getTypeName(int showGifIndex) {
		switch (showGifIndex) {
			case 0:
				return AppConstants.slotIdL;
			case 1:
				return AppConstants.slotIdM;
			case 2:
				return AppConstants.slotIdN;
			case 3:
				return AppConstants.slotIdO;
			case 4:
				return AppConstants.slotIdP;
			default:
				return null;
		}
	}

	/**
	 * Type 109 asks for a full-screen slot using the stored screen width and height; every other
	 * type uses the shared large image size.
	 */
	private Size buildSize(int type) {
		Size size;
		switch (type) {
			default:
				size = AppConstants.largeImageSize;
				break;
			case 109:
				size = new Size(AppSettings2.getInstance().getScreenWidth(), AppSettings2.getInstance().getScreenHeight());
				break;
		}
		return size;
	}

	/**
	 * Built once from the constructor; media type is fixed at 1.
	 */
	private Media buildMedia() {
		Media m = new Media();
		m.type = 1;
		m.app = buildApp();
		return m;
	}

	private App buildApp() {
		App app = new App();
		app.app_version = buildAppVersion();
		app.channel_id = String.valueOf(AppSettings2.getInstance().getChannelId());
		return app;
	}

	/**
	 * Splits the version name on dots into major, minor and micro. Example: "8.2" gives 8, 2 and
	 * the internal version as micro; "8.2.1" gives 8, 2, 1.
	 */
	private Version buildAppVersion() {
		// A cached version is reused only when its major part is nonzero, so a name that failed to
		// parse is parsed again on the next call.
		if (appVersion != null && appVersion.major != 0) {
			return appVersion;
		}

		appVersion = new Version();
		String version = AppSettings2.getInstance().getVersionName();
		if (!TextUtils.isEmpty(version)) {
			String[] vs = version.split("\\.");
			if (vs != null) {
				try {
					if (vs.length > 0) {
						appVersion.major = Integer.parseInt(vs[0]);
					}
					if (vs.length > 1) {
						appVersion.minor = Integer.parseInt(vs[1]);
					}
					if (vs.length > 2) {
						appVersion.micro = Integer.parseInt(vs[2]);
					} else {
						appVersion.micro = AppSettings2.getInstance().getInternalVersion();
					}
				} catch (NumberFormatException e) {
					Functions.LogE("SSP_AD", e);
				}
			}
		}
		return appVersion;
	}

	/**
	 * Built once from the constructor, so brand, model, screen and ids are read a single time per
	 * process.
	 */
	private Device buildDevice() {
		Device device = new Device();
		device.type = 1;
		device.os_version = getOsVersion();
		device.brand = Build.BRAND;
		device.model = Build.MODEL;
		device.screen_size = getScreenSize();
		device.screen_density = getScreenDensity();
		device.ids = buildDeviceIds();
		return device;
	}

	private double getScreenDensity() {
		return context.getResources().getDisplayMetrics().density;
	}

	/**
	 * Always returns four entries in a fixed order; an entry whose lookup failed keeps a null id
	 * but its type code is still sent.
	 */
	private List<Device_Id> buildDeviceIds() {
		List<Device_Id> ids = new ArrayList<>();
		ids.add(buildImeiId());
		ids.add(buildDzhDeviceId());
		ids.add(buildAndroidId());
		ids.add(buildOaId());
		return ids;
	}

	/**
	 * IMEI
	 */
	private Device_Id buildImeiId() {
		// Type 1 marks the IMEI entry; a failing or refused getDeviceId call is logged and leaves
		// the id null.
		Device_Id device_id = new Device_Id();
		device_id.type = 1;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				device_id.id = tm.getDeviceId();
			}
		} catch (Exception e) {
			Functions.LogE("SSP_AD", e);
		}
		return device_id;
	}

	private Device_Id buildDzhDeviceId() {
		Device_Id device_id = new Device_Id();
		device_id.type = 2;
		device_id.id = AppSettings2.getInstance().getDeviceId();
		return device_id;
	}

	/**
	 * AndroidId
	 */
	private Device_Id buildAndroidId() {
		// Type 4 marks the Android id entry; any exception is logged and the id is left null.
		Device_Id device_id = new Device_Id();
		device_id.type = 4;
		try {
			device_id.id = Settings.System.getString(context.getContentResolver(), android.provider.Settings
					.Secure.ANDROID_ID);
		} catch (Exception e) {
			Functions.LogE("SSP_AD", e);
		}
		return device_id;
	}

	/**
	 * OAID
	 */
	private Device_Id buildOaId() {
		// Type 8 marks the OAID entry, read from MiitHelper; exceptions are logged and leave the
		// id null.
		Device_Id device_id = new Device_Id();
		device_id.type = 8;
		try {
			device_id.id = MiitHelper.getInstance().getOAID();
		} catch (Exception e) {
			Functions.LogE("SSP_AD", e);
		}
		return device_id;
	}

	/**
	 * Reads the display size in pixels once and caches it for later calls.
	 */
	private Size getScreenSize() {
		if (screenSize == null) {
			screenSize = new Size();
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			screenSize.height = dm.heightPixels;
			screenSize.width = dm.widthPixels;
		}
		return screenSize;
	}

	/**
	 * Parses Build.VERSION.RELEASE the same way as the app version, but each part is parsed on its
	 * own, so one bad part does not stop the others.
	 */
	private Version getOsVersion() {
		if (osVersion == null) {
			osVersion = new Version();
			String version = Build.VERSION.RELEASE;
			String[] vs = version.split("\\.");
			if (vs.length > 0) {
				if (vs.length > 0) {
					try {
						osVersion.major = Integer.parseInt(vs[0]);
					} catch (NumberFormatException e) {
						Functions.LogE("SSP_AD", e);
					}
				}
				if (vs.length > 1) {
					try {
						osVersion.minor = Integer.parseInt(vs[1]);
					} catch (NumberFormatException e) {
						Functions.LogE("SSP_AD", e);
					}
				}
				if (vs.length > 2) {
					try {
						osVersion.micro = Integer.parseInt(vs[2]);
					} catch (NumberFormatException e) {
						Functions.LogE("SSP_AD", e);
					}
				}
			}
		}
		return osVersion;
	}

	/**
	 * Rebuilt on every request because connection type, operator and serving cell can change.
	 */
	private Network buildNetwork() {
		Network network = new Network();
		network.type = NetworkManager.getInstance().getNetworkStatus().getType();
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context
				.TELEPHONY_SERVICE);
		try {
			// The SIM operator code is parsed as an integer; an empty or non-numeric value, or a
			// null TelephonyManager, throws and leaves the field unset.
			network.cellular_operator = Integer.parseInt(tm.getSimOperator());
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// From API 17 on, all visible cells are scanned, and only with coarse location
			// permission granted.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				if (PermissionChecker.checkSelfPermission(DzhApplication.getAppInstance(),
						"android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
					List<CellInfo> allCellInfo = tm.getAllCellInfo();
					if (allCellInfo != null) {
						// Each matching cell overwrites cellular_id, so the last LTE, CDMA, GSM or
						// WCDMA cell in the list wins.
						for (int i = 0; i < allCellInfo.size(); i++) {
							CellInfo cellInfo = allCellInfo.get(i);
							if (cellInfo instanceof CellInfoLte) {
								CellIdentityLte cell = ((CellInfoLte) cellInfo).getCellIdentity();
								if (cell != null) {
									network.cellular_id = String.valueOf(cell.getCi());
								}
							} else if (cellInfo instanceof CellInfoCdma) {
								CellIdentityCdma cell = ((CellInfoCdma) cellInfo).getCellIdentity();
								if (cell != null) {
									network.cellular_id = String.valueOf(cell.getBasestationId());
								}
							} else if (cellInfo instanceof CellInfoGsm) {
								CellIdentityGsm cell = ((CellInfoGsm) cellInfo).getCellIdentity();
								if (cell != null) {
									network.cellular_id = String.valueOf(cell.getCid());
								}
							}
							// WCDMA cell identity needs API 18, so it is checked separately behind
							// its own level guard.
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
								if (cellInfo instanceof CellInfoWcdma) {
									CellIdentityWcdma cell = ((CellInfoWcdma) cellInfo).getCellIdentity();
									if (cell != null) {
										network.cellular_id = String.valueOf(cell.getCid());
									}
								}
							}

						}
					}
				}
			} else if (PermissionChecker.checkSelfPermission(DzhApplication.getAppInstance(),
					"android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED
					|| PermissionChecker.checkSelfPermission(DzhApplication.getAppInstance(),
					"android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
				// Below API 17, the older single-cell location is used when either coarse or fine
				// location permission is granted.
				CellLocation cellLocation = tm.getCellLocation();
				if (cellLocation != null) {
					if (cellLocation instanceof GsmCellLocation) {
						GsmCellLocation gsmCellLocation = (GsmCellLocation) cellLocation;
						network.cellular_id = String.valueOf(gsmCellLocation.getCid());
					} else if (cellLocation instanceof CdmaCellLocation) {
						CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) cellLocation;
						network.cellular_id = String.valueOf(cdmaCellLocation.getBaseStationId());
					}
				}
			}
		} catch (Exception e) {
			Functions.LogE("SSP_AD", e);
		}

		return network;
	}

	/**
	 * Coordinates come from the last location stored in AppSettings2, not from a fresh fix.
	 */
	private Location buildLocation() {
		Location localtion = new Location();
		localtion.longitude = AppSettings2.getInstance().getLongitude();
		localtion.latitude = AppSettings2.getInstance().getLatitude();
		try {
			String timeStr = AppSettings2.getInstance().getLocationTime();
			if (timeStr != null) {
				// The stored time is in milliseconds and is sent in seconds as an int: "5000"
				// becomes 5. A non-numeric value is logged and leaves the timestamp unset.
				localtion.timestamp = (int) (Long.parseLong(timeStr) / 1000);
			}
		} catch (Exception e) {
			Functions.LogE("SSP_AD", e);
		}

		return localtion;
	}

	/**
	 * Looks up the user agent in three steps: the in-memory field, then preferences, then a
	 * temporary WebView that is destroyed right after reading it.
	 */
	public String getUserAgent() {
		if (TextUtils.isEmpty(userAgent)) {
			userAgent = AppPreferences.getUserAgent();
		}
		// Reached only when both earlier sources are empty; if the WebView step also fails, the
		// empty or null value is returned.
		if (TextUtils.isEmpty(userAgent)) {
			try {
				WebView webview = new WebView(DzhApplication.getAppInstance());
				userAgent = webview.getSettings().getUserAgentString();
				webview.destroy();
			} catch (Exception e) {
				Functions.LogE("SSP_AD", e);
			}
		}
		return userAgent;
	}
}

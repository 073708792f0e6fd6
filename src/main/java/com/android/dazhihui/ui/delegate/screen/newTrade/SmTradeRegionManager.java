/*
 * Supplies the branch list as a RequestTask of Regions. When RegionCache reports that an update is
 * needed, it sends a query and, on success, stores the current checksum and the returned tag in
 * SharedPreferences before parsing. Otherwise it wraps a parse of the cached tag in a task that
 * answers at once. requestRegionTag shows a loading dialog, sends a one-packet query, dismisses
 * the dialog on each outcome and passes success, failure or timeout on to the caller's callback.
 */
package com.android.dazhihui.ui.delegate.screen.newTrade;

import android.app.Activity;
import android.app.Dialog;

import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponseListener2;
import com.android.dazhihui.network.packet.ResponsePacket2;
import com.android.dazhihui.ui.delegate.config.DialogUtil;
import com.android.dazhihui.ui.delegate.model.DelegatePacket;
import com.android.dazhihui.ui.delegate.model.QueryResult2;
import com.android.dazhihui.ui.delegate.model.task.RequestTask;
import com.android.dazhihui.ui.delegate.model.task.ResponseCallback;
import com.android.dazhihui.ui.delegate.screen.newTrade.regionParser.RegionParser;
import com.android.dazhihui.ui.delegate.screen.newTrade.regionParser.Regions;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.SharedPreferencesUtil;

public class SmTradeRegionManager {
	public RequestTask<Regions> loadRegions(final Activity activity) {
		// needsRegionUpdate must run here first, because on the false path it fills the cached tag
		// that the else branch parses.
		if (RegionCache.getInstance().needsRegionUpdate(activity)) {
			return requestRegionTag(activity).transform(new RequestTask.ResponseTransformer<String, Regions>() {
				@Override
				public Regions transform(String regionTag) {
					// Saving the in-memory checksum together with the tag lets the next
					// needsRegionUpdate see a match and reuse this tag.
					SharedPreferencesUtil.getInstance(activity).saveString("smTrade_region_crc_tag", RegionCache.getInstance().getRegionCrc());
					SharedPreferencesUtil.getInstance(activity).saveString("smTrade_region_tag", regionTag);
					return RegionParser.parse(regionTag);
				}
			});
		} else {
			return RequestTask.create(new RequestTask.RequestAction() {
				@Override
				public void execute(ResponseCallback responseCallback) {
					// The callback is invoked synchronously inside execute, with no dialog and no
					// network.
					responseCallback.handleResponse(RegionParser.parse(RegionCache.getInstance().getCachedRegionTag()));
				}
			});
		}
	}

	public RequestTask<String> requestRegionTag(final Activity activity) {
		return RequestTask.create(new RequestTask.RequestAction() {
			@Override
			public void execute(final ResponseCallback responseCallback) {

				// 显示对话框
				Dialog dialog = DialogUtil.showLoadingDialog(activity);

				// 构造营业部列表请求
				QueryResult2 queryResult = new QueryResult2("10004").put("1205", "13").put("1208", "0").put("1750", "2");
				// The query travels as a single delegate packet wrapped in one RequestPacket.
				DelegatePacket[] packets = new DelegatePacket[1];
				packets[0] = new DelegatePacket(queryResult.build());
				RequestPacket request2 = new RequestPacket(packets);
				request2.setListener(new ResponseListener2() {

					@Override
					public void handleResponse(Request2 request, Response2 response) {
						// The dialog is dismissed first on every outcome: response, exception and
						// timeout.
						dialog.dismiss();
						DelegatePacket packet = ((ResponsePacket2) response).getDelegatePacket();
						// A failed connection check is reported to the callback as a timeout.
						boolean noTimeout = DelegatePacket.checkConnected(packet, activity);

						if (noTimeout) {
							QueryResult2 queryResult = QueryResult2.parse(packet.getBody());
							// 处理结果
							if(!queryResult.isSuccess()){
								// On server failure a toast is shown and the callback receives
								// an exception.
								DialogUtil.showToast("读取营业部列表失败！", activity);
								responseCallback.netException(request, new Exception("读取营业部列表失败！"));
							}else {
								// The tag is field 1208 of result row 0, passed through
								// Functions.nonNull before it reaches the callback.
								responseCallback.handleResponse(Functions.nonNull(queryResult.getString(0, "1208")));
							}
						} else {
							responseCallback.handleTimeout(request);
						}
					}

					@Override
					public void netException(Request2 request, Exception e) {
						dialog.dismiss();
						responseCallback.netException(request, e);

					}

					@Override
					public void handleTimeout(Request2 request) {
						dialog.dismiss();
						responseCallback.handleTimeout(request);

					}
				});
				// Sending returns immediately; the result comes back through the listener set
				// above.
				NetworkManager.getInstance().send(request2);
			}
		});
	}
}

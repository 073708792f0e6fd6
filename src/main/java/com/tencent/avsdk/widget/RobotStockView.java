/*
 * Shows one stock's name and zf on a tile coloured by the sign of getZd. setCodeInfo stores the
 * code, resets the text to placeholders and sends a protocol 2955 request. Replies reach
 * handleResponse through mRequestAdapter, which routes them back to this view's callbacks.
 * handleResponse decodes one SelfStock and shows it only if its code still matches. A network
 * error or timeout resends once per setCodeInfo, tracked by repeat. The request lifecycle methods
 * delegate to the adapter.
 */
package com.tencent.avsdk.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.ResponseListener2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ProtocolPacket;
import com.android.dazhihui.network.packet.ResponsePacket;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketWriter;
import com.android.dazhihui.ui.model.IRequestAdapterListener;
import com.android.dazhihui.ui.model.RequestAdapter;
import com.android.dazhihui.ui.model.stock.SelfStock;

import java.util.Vector;

public class RobotStockView extends RelativeLayout implements ResponseListener2,IRequestAdapterListener {

	private static final String TAG = "RobotStockView";
	private TextView name,zf;

	/**
	 * Rebuilt on every send; only the latest request object is kept.
	 */
	private ProtocolPacket m2955Req;
	/**
	 * The code currently shown; replies for any other code are dropped.
	 */
	private String code;
	private Context context;
	View ll_three;

	public RobotStockView(Context context) {
		super(context);
		this.context = context;
		initView(context);
	}

	public RobotStockView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView(context);
	}

	public RobotStockView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		initView(context);
	}

	/**
	 * Limits retries to one per setCodeInfo call, which resets it.
	 */
	private boolean repeat = false;

	/**
	 * Placeholders are set before the request goes out, so the previous stock's values are not
	 * shown while the reply is pending.
	 */
	public void setCodeInfo(String code) {
		this.code = code;
		repeat = false;
		updateView();
		reetData();
		request2955Protocol(code);
		Log.d(TAG, "setCodeInfo() type = ;code = " + code);
	}
	public void reetData(){
		name.setText("----");
		zf.setText("-----");
	}

	private void initView(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent and added afterwards, so the root's layout parameters from the
		// XML are not applied.
		View view = inflater.inflate(R.layout.robot_stock_layout_item, null);
		ll_three = view.findViewById(R.id.ll_three);
		name = (TextView) view.findViewById(R.id.name);
		zf = (TextView) view.findViewById(R.id.zf);
		addView(view);
	}

	private void updateData(SelfStock selfStock) {
		Log.d(TAG, "updateData() selfStock = " + selfStock.code + "");
		name.setText(selfStock.name);
		zf.setText(selfStock.getZf());
		// The "--" test must come before the "-" test, since "--" also starts with "-". "--" or
		// "0.00" gives a red background with neutral text, "-1.25" gives green, and "0.50" gives
		// red with red text.
		if (selfStock.getZd().startsWith("--")||selfStock.getZd().equals("0.00")) {
			ll_three.setBackground(context.getResources().getDrawable(R.drawable.robot_stock_bg_red));
			name.setTextColor(context.getResources().getColor(R.color.theme_white_13_color));
			zf.setTextColor(context.getResources().getColor(R.color.theme_white_13_color));
		} else {
			if (selfStock.getZd().startsWith("-")){
				ll_three.setBackground(context.getResources().getDrawable(R.drawable.robot_stock_bg_green));
				name.setTextColor(context.getResources().getColor(R.color.theme_white_green_2));
				zf.setTextColor(context.getResources().getColor(R.color.theme_white_green_2));
			}else {
				ll_three.setBackground(context.getResources().getDrawable(R.drawable.robot_stock_bg_red));
				name.setTextColor(context.getResources().getColor(R.color.theme_white_stock_red));
				zf.setTextColor(context.getResources().getColor(R.color.theme_white_stock_red));
			}
		}

	}

	@Override
	public void handleResponse(Request2 request, Response2 response) {
		// Null responses are ignored and trigger no retry.
		if (response == null) {
			return;
		}
		if (response instanceof ResponsePacket) {
			ResponsePacket packet = (ResponsePacket) response;
			ResponsePacket.ResponseData data = packet.getResponseData();
			if (data != null) {
				try {
					byte[] bytes = data.data;
					if (bytes == null) {
						return;
					}
					PacketReader reader = new PacketReader(bytes);

					switch (data.protocolId) {
						case 2955:
							if (bytes != null) {
								// The header holds four ints in this order; only the two lengths
								// are passed to decode, and the totals are read just to advance
								// the reader, so only the first block is decoded.
								int bizProferenceLength = reader.readInt();
								int singleBlockLength = reader.readInt();
								int bizTotalNum = reader.readInt();
								int singleBlockTotalNum = reader.readInt();
								SelfStock selfStock = new SelfStock();
								boolean decodeStockWithLS2 = selfStock.decode(reader, bizProferenceLength, singleBlockLength);
								// Drops a late reply for a code that setCodeInfo has since
								// replaced.
								if (decodeStockWithLS2&&selfStock.code.equals(code)){
									updateData(selfStock);
								}
							}
							break;
						default:
							break;
					}
					// Skipped if decoding throws; the exception is only printed, and the tile
					// keeps its placeholders.
					reader.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void netException(Request2 request, Exception e) {
		// The first failure resends for the current code, and repeat is set either way, so a
		// failed retry ends the attempts until the next setCodeInfo.
		if (!repeat) {
			request2955Protocol(code);
		}
		repeat = true;
	}

	public void updateView() {

	}

	@Override
	public void handleTimeout(Request2 request) {
		if (!repeat) {
			request2955Protocol(code);
		}
		repeat = true;
	}

	/**
	 * A null or empty code sends nothing; otherwise the request carries the shorts 107 and 0 and a
	 * one-code string vector.
	 */
	private void request2955Protocol(String code) {
		Vector<String> stockArr = new Vector<String>();
		if (!TextUtils.isEmpty(code)) {
			stockArr.add(code);
		}
		if (stockArr.size() > 0) {
			PacketWriter packetWriter = new PacketWriter(2955);
			packetWriter.writeShort(107);
			packetWriter.writeShort(0);
			packetWriter.addStringVector(stockArr);
			packetWriter.setTag("2955-107-自选-慧信聊天页面stock消息" + " code=" + code);
			m2955Req = new ProtocolPacket();
			m2955Req.setLabel("2955-107-自选-慧信聊天页面stock消息");
			m2955Req.setScreenState(ProtocolPacket.ScreenState.BEFRORE_LOGIN);
			// Registration must precede sending so the reply is routed through mRequestAdapter to
			// this view.
			registRequestListener(m2955Req);
			m2955Req.replaceMessage(packetWriter);
			NetworkManager.getInstance().sendRequest(m2955Req);
		}
	}

	/**
	 * 适配--2-----------------------------------------------------------------------------
	 */

	protected RequestAdapter mRequestAdapter = new RequestAdapter() {
		// Forwards each adapter callback to the matching method of this view.
		@Override
		public void handleResponseEx(Request2 request, Response2 response) {
			RobotStockView.this.handleResponse(request, response);
		};

		@Override
		public void netExceptionEx(Request2 request, Exception ex) {
			RobotStockView.this.netException(request, ex);
		};

		@Override
		public void handleTimeoutEx(Request2 request) {
			RobotStockView.this.handleTimeout(request);
		};
	};

	@Override
	public void registRequestListener(Request2 request) {
		mRequestAdapter.registRequestListener(request);
	}

	@Override
	public void sendRequest(Request2 request) {
		mRequestAdapter.sendRequest(request);
	}

	@Override
	public void removeRequest(Request2 request) {
		mRequestAdapter.removeRequest(request);
	}

	@Override
	public void setAutoRequest(Request2 request) {
		mRequestAdapter.setAutoRequest(request);
	}

	@Override
	public void setAutoRequestPeriod(long period) {
		mRequestAdapter.setAutoRequestPeriod(period);
	}

	/**
	 * Stopping and destroying only delegate to the adapter; resume does nothing.
	 */
	public void stop() {
		mRequestAdapter.stop();
	}

	public void resume() {
	}

	public void destory() {
		mRequestAdapter.destory();
	}

}

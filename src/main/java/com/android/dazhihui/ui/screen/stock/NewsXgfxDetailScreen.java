/*
 * Shows the fields of one new-share issue as a list of label and value rows. init reads the
 * DETAIL_JSON extra, builds the list and header, then initData sends an HTTP request with that
 * text as host, only when it is non-empty. handleResponse decodes the body as UTF-8, parses a JSON
 * object and appends each key and its string value to dataList, which the adapter reads; FieldName
 * turns each key into a display label.
 */
package com.android.dazhihui.ui.screen.stock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.HttpRequest2;
import com.android.dazhihui.network.packet.RawResponse;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.util.Functions;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsXgfxDetailScreen extends BaseActivity {
	public static final String DETAIL_JSON = "DETAIL_JSON";
	private String json = "";
	private HttpRequest2 XGFXRequest;
	/**
	 * Each entry is {key, value}; the adapter reads index 0 as the key and index 1 as the value.
	 */
	private List<String[]> dataList = new ArrayList<String[]>();
	private BaseAdapter detailAdapter = new BaseAdapter() {
		@Override
		public int getCount() {
			if (dataList == null) {
				return 0;
			} else {
				return dataList.size();
			}

		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh = null;
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.xgfx_detail_item, parent, false);
				vh.nameView = (TextView) convertView.findViewById(R.id.keyName);
				vh.valueView = (TextView) convertView.findViewById(R.id.value);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			String[] d = dataList.get(position);
			if (d == null || d.length < 2) {
				return null;
			}
			// A key missing from FieldName shows an empty label while its value is still shown.
			vh.nameView.setText(FieldName.labelOf(d[0]));
			vh.valueView.setText(d[1]);
			return convertView;
		}

		class ViewHolder {
			private TextView nameView;
			private TextView valueView;
		}
	};

	@Override
	public void init(Bundle savedInstanceState) {
		setContentView(R.layout.xgfx_detail_screen);
		Intent i = getIntent();
		if (i != null) {
			// A missing extra gives null, which TextUtils.isEmpty in initData also treats as
			// empty, so no request is sent.
			json = i.getStringExtra(DETAIL_JSON);
		}
		initResourse();
		initData();
	}

	protected void initResourse() {
		ListView mListView = (ListView) findViewById(R.id.mList);
		mListView.setAdapter(detailAdapter);
		DzhHeader header = (DzhHeader) findViewById(R.id.customHeader);
		header.create(this, new DzhHeader.HeaderCallback() {

			@Override
			public void getTitle(DzhHeader dzhHeader) {
			}

			@Override
			public void createTitleObj(Context context, DzhHeader.TitleConfig titleConfig) {
				titleConfig.type = 40;
				titleConfig.title = "新股发行";
				titleConfig.childClickListener = new DzhHeader.OnChildClickListener() {

					@Override
					public boolean OnChildClick(View v) {
						// A child tagged 0 closes the screen; every click is reported as handled.
						if ((int) v.getTag() == 0) {
							finish();
						}
						return true;
					}
				};
			}
		});
	}

	protected void initData() {
		if (!TextUtils.isEmpty(json)) {

			XGFXRequest = new HttpRequest2();
			XGFXRequest.setHost(json);
			registRequestListener(XGFXRequest);
			sendRequest(XGFXRequest);
		}
	}

	@Override
	public void handleResponse(Request2 request2, Response2 response2) {
		// Responses to any other request are ignored.
		if (XGFXRequest == request2) {
			RawResponse r = (RawResponse) response2;
			byte[] bytes = r.getData();
			try {
				String content = new String(bytes, "UTF-8");
				Functions.Log("content: " + content);
				try {
					JSONObject object = new JSONObject(content);
					// Rows follow the order keys() returns, and getString turns number values into
					// text. Rows are appended without clearing, so each handled response adds to
					// the existing list.
					Iterator<String> it = object.keys();
					for (; it.hasNext(); ) {
						String key = it.next();
						String result = object.getString(key);
						String[] datas = new String[2];
						datas[0] = key;
						datas[1] = result;
						dataList.add(datas);
						Functions.Log("result: " + result);
					}
					if (detailAdapter != null) {
						detailAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Functions.Log("===d: Error Response.");
				}

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Timeouts and network errors do nothing, so the list stays as it was.
	 */
	@Override
	public void handleTimeout(Request2 request2) {

	}

	@Override
	public void netException(Request2 request2, Exception e) {
	}

	/**
	 * Pairs each known response key with its display label; in every entry the key equals the
	 * constant's name.
	 */
	public enum FieldName {
		aipe("aipe", "发行前市盈率"),
		bipe("bipe", "发行后市盈率"),
		djzjhj("djzjhj", "合计冻结资金(亿元)"),
		exchang2("exchang2", "市场信息"),
		fxfy("fxfy", "发行费用"),
		gpdm("gpdm", "股票代码"),
		gpdmqc("gpdmqc", "股票代码全称"),
		gpmc("gpmc", "股票名称"),
		id("id", "新股编号"),
		ipocost("ipocost", "发行费用"),
		ipofund("ipofund", "募资(亿元)"),
		ldate("ldate", "上市日"),
		offtfund("offtfund", "网下冻结资金(亿元)"),
		ofnum("ofnum", "网下发行量(万股)"),
		ofpnummax("ofpnummax", "网下拟配售数量上限"),
		ofpnummin("ofpnummin", "网下拟配售数量下限"),
		oipsdate("oipsdate", "网上申购日"),
		olaccpmax("olaccpmax", "上限"),
		olftfund("olftfund", "网上冻结资金(亿元)"),
		oliratio("oliratio", "中签率(%)"),
		olnum("olnum", "网上发行量(万股)"),
		olpimax("olpimax", "网上拟发行数量上限"),
		olpimin("olpimin", "网上拟发行数量下限"),
		olranndate("olranndate", "中签号公布日"),
		olratioanndate("olratioanndate", "中签率公布日"),
		olthawdate("olthawdate", "网上申购款解冻日"),
		pcode("pcode", "申购代码"),
		pnummax("pnummax", "拟发行数量上限"),
		pnummin("pnummin", "拟发行数量下限"),
		refundofpdate("refundofpdate", "网下配售申购资金退款日"),

		snum("snum", "发行量总额(万股)"),
		sprice("sprice", "发行价"),
		srzd("srzd", "首日涨跌"),
		sxje("sxje", "所需金额"),
		sxzh("sxzh", "所需账户"),
		sxzj("sxzj", "上限资金");


		private String key;
		private String label;

		FieldName(String key, String label) {
			this.key = key;
			this.label = label;
		}

		/**
		 * Linear search over all constants; an unmatched or null key returns "".
		 */
		public static String labelOf(String s) {
			String result = "";
			for (FieldName f : FieldName.values()) {
				if (f.getKey().equals(s)) {
					result = f.getLabel();
					break;
				}
			}
			return result;

		}

		public String getKey() {
			return key;
		}

		public String getLabel() {
			return label;
		}


	}
}

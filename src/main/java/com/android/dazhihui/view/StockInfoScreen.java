/*
 * Shows a scrollable, pageable list of text entries for Globe.stockCode, fetched with request
 * 2602. init takes the screen id from the "stockinfo" extra, maps it to a type, wires the adapter
 * as both list adapter and scroll listener, then sends the first request. httpCompleted reads the
 * total count, a start index and the strings, updates index and number, and passes the strings in
 * reverse order to the adapter; null tells it no data came.
 */
package com.android.dazhihui.view;

import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.Globe;
import com.android.dazhihui.R;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.http.Request;
import com.android.dazhihui.http.Response;
import com.android.dazhihui.http.StructRequest;
import com.android.dazhihui.http.StructResponse;
import com.android.dazhihui.util.AbstractPageableAdapter;
import com.android.dazhihui.util.Functions;

import java.util.ArrayList;

public class StockInfoScreen extends WindowsManager {
	private ListView mListView;
	private PageableAdapter adapter;
	private int type = 0;
	private int index = -1;
	private int number = -10;

	@Override
	public void clean() {

	}

	@Override
	public void destroy() {

	}

	/**
	 * Field order is code, type, index, number; the output is closed after the request is sent.
	 */
	public void send() {
		StructRequest output = new StructRequest(2602);
		output.writeString(Globe.stockCode);
		output.writeShort(type);
		output.writeShort(index);
		output.writeShort(number);

		Request request = new Request(output, screenId);
		sendRequest(request, false);
		output.cloese();
	}

	@Override
	public void httpException(Exception e) {
		this.httpException();
	}

	@Override
	public void httpCompleted(Response resp) {
		byte[] tmp = resp.getData(2602);
		if (tmp != null) {
			StructResponse in = new StructResponse(tmp);
			int totalNum = in.readShort();
			if (totalNum != 0) {
				adapter.setMaxItems(totalNum);
				// The reply index is turned into a zero-based index. If stepping back number items
				// would pass 0, the window is clamped: a read value of 5 gives index 4, 4 + (-10)
				// < 0, so number becomes 5 and index 0.
				index = in.readShort() - 1;
				if (index + number < 0) {
					number = index + 1;
					index = 0;
				}
				ArrayList<String> values = new ArrayList<String>();
				String[] sTmp = in.readStrings();
				// Iterating from the end reverses the order in which the strings arrived.
				for (int i = sTmp.length - 1; i >= 0; i--) {
					sTmp[i] = Functions.formatSpecString(sTmp[i]);
					Functions.Log(sTmp[i]);
					values.add(sTmp[i]);
				}

				adapter.dataLoaded(values);
			} else {
				// A total of zero is reported to the adapter the same way as a missing reply.
				adapter.dataLoaded(null);
			}
		} else {
			adapter.dataLoaded(null);
		}
	}

	@Override
	public void init() {
		Intent intent = getIntent();
		screenId = intent.getExtras().getInt("stockinfo");
		setContentView(R.layout.stockinfo_layout);
		mListView = (ListView) findViewById(R.id.stockinfo_list);
		adapter = new PageableAdapter(mListView, this);
		mListView.setAdapter(adapter);
		mListView.setOnScrollListener(adapter);
		// Any other screen id leaves type at 0.
		switch (screenId) {
		case 2200:
			type = 0;
			break;
		case 2300:
			type = 1;
			break;
		case 2400:
			type = 2;
			break;
		case 2500:
			type = 3;
			break;

		default:
			break;
		}
		send();
	}

	@Override
	public void onCreateOptionMenu(Menu menu) {

	}

	@Override
	public void onOptionMenuSelect(int id) {

	}

	private class PageableAdapter extends
			AbstractPageableAdapter<String> {
		public PageableAdapter(ListView listView, Context context) {
			super(listView, context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = StockInfoScreen.this.getLayoutInflater().inflate(
						android.R.layout.simple_list_item_1, parent, false);
			}
			((TextView) convertView).setText(this.getItem(position).toString());
			((TextView) convertView).setTextSize(30.0F);
			return convertView;
		}
	}

	@Override
	public void update() {

	}
}

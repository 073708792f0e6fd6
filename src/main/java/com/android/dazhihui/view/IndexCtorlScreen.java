/*
 * Requests an index list for the market given by the first two characters of Globe.stockCode and
 * shows it in a four-column TableLayout. init lays the table out and sends request 2929.
 * httpCompleted decodes a row count and then, for each row, a code, a name, a price and a signed
 * change, fills the text and colour arrays, and hands them to the table. new_beginID and
 * old_beginID decide whether the table gets fresh data or an update.
 */
package com.android.dazhihui.view;

import android.view.Menu;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.dazhihui.Globe;
import com.android.dazhihui.R;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.http.Request;
import com.android.dazhihui.http.Response;
import com.android.dazhihui.http.StructRequest;
import com.android.dazhihui.http.StructResponse;
import com.android.dazhihui.util.Drawer;
import com.android.dazhihui.widget.TableLayout;

public class IndexCtorlScreen extends WindowsManager {
	private TableLayout mTableLayout;
	private int new_beginID = 0;
	private int old_beginID = 0;

	@Override
	public void clean() {

	}

	@Override
	public void destroy() {

	}

	@Override
	public void httpCompleted(Response resp) {
		// Only the block for command 2929 is read, and a response without it is ignored.
		byte[] tmp = resp.getData(2929);
		if (tmp == null) {
			return;
		}
		StructResponse in = new StructResponse(tmp);
		int num = in.readShort();
		System.out.println("===num: " + num);
		// Guards against a corrupt count. For example, a 60-byte block allows at most 10 rows.
		if (num < 0 || num > tmp.length / 6) {//每行至少含int与short共6字节
			return;
		}
		// Columns: 0 name, 1 change rate, 2 price, 3 code. The code is read first but stored last.
		String[][] datas = new String[num][4];//每行4列
		int[][] colorTmp = new int[num][4];//每行4列
		mTableLayout.setMoreInfo(false);
		mTableLayout.setAllLength(num);//表格总行数
		for (int i = 0; i < num; i++) {

			String code = in.readString();
			datas[i][0] = in.readString();
			datas[i][2] = Drawer.formatPrice(in.readInt(), 2);//显示zx点数
			// The signed change is shifted onto a 10000 base, so a raw 150 becomes 10150. The rate
			// text and its colour are both derived from this value.
			int zd = in.readShortWithSign() + 10000;//涨跌幅,以10000为基准
			datas[i][1] = Drawer.formatRate(zd, 10000);//百分比显示 upPer 而不是upDown
			datas[i][3] = code;	
			colorTmp[i][0] = -25600;
			colorTmp[i][1] = Drawer.getColor(zd, 10000);//获取不同的颜色级别
			colorTmp[i][2] = -1;
			colorTmp[i][3] = -256;
		}
		mTableLayout.setSendId(new_beginID);
		// Pass 0 when the begin ID is unchanged and the table already has rows, and otherwise pass
		// 1. old_beginID is updated afterwards so the next response is compared against this one.
		int isInsert = new_beginID == old_beginID && mTableLayout
				.getDataLen() > 0 ? 0 : 1;//起始ID未变且已有数据时为0,否则为1
		mTableLayout.setData(isInsert, datas, colorTmp);
		mTableLayout.forceSend(false);
		old_beginID = new_beginID;
	}

	@Override
	public void httpException(Exception e) {
		httpException();
	}

	@Override
	public void init() {
		setContentView(R.layout.indexctorl);
		mTableLayout = (TableLayout) super.findViewById(R.id.index_table);
		mTableLayout.setVisibility(View.VISIBLE);
		new_beginID = 0;
		old_beginID = 0;

		sendIndexPayData();//请求指数数据

		mTableLayout.setCanClick(null);
		// Size and position are taken from Globe.recMinuteTable.
		RelativeLayout.LayoutParams m_LayoutParams = new RelativeLayout.LayoutParams(Globe.recMinuteTable.getWidth(), Globe.recMinuteTable.getHeight());
		m_LayoutParams.setMargins(Globe.recMinuteTable.getX(), Globe.recMinuteTable.getY(), 0, 0);
		mTableLayout.setLayoutParams(m_LayoutParams);
		mTableLayout.setItemNum(4);
		mTableLayout.setStockName(getString(R.string.zsgx));
		mTableLayout.setFocusable(true);

		mTableLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				mTableLayout.setFocus(hasFocus);
				mTableLayout.postInvalidate();
			}
		});
	}

	/**
	 * Payload: two market-prefix bytes from Globe.stockCode, which must have at least two
	 * characters, then byte 1, short 0 and short 20. The request is closed after it has been sent.
	 */
	public void sendIndexPayData() {
		StructRequest output = new StructRequest(2929);
		byte[] tmp = Globe.stockCode.substring(0, 2).getBytes();
		output.writeByte(tmp[0]);
		output.writeByte(tmp[1]);
		output.writeByte(1);
		output.writeShort(0);
		output.writeShort(20);
		Request request = new Request(output, screenId);
		sendRequest(request, false);
		output.cloese();
	}

	@Override
	public void onCreateOptionMenu(Menu menu) {

	}

	@Override
	public void onOptionMenuSelect(int id) {

	}

	@Override
	public void update() {

	}
}

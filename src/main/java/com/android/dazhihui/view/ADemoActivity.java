/*
 * Shows an intraday minute chart for the stock at index 0 of Globe.vecFreeStock. init builds a
 * DrawMinuteBitmap and sends one Request carrying three StructRequests for that code.
 * httpCompleted decodes whichever sections the response holds, by id, into the same
 * DrawMinuteBitmap, then shows its cached bitmap. minutePosition links the two: it is saved when
 * sending and reused when applying the minute data.
 */
package com.android.dazhihui.view;

import android.view.Menu;
import android.widget.ImageView;

import com.android.dazhihui.Globe;
import com.android.dazhihui.R;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.http.Request;
import com.android.dazhihui.http.Response;
import com.android.dazhihui.http.StructRequest;
import com.android.dazhihui.http.StructResponse;
import com.android.dazhihui.util.DrawMinuteBitmap;

public class ADemoActivity extends WindowsManager {
	private ImageView mImageView;
	/** 发送请求的时间 **/
	private long oldTime;
	
	private DrawMinuteBitmap mCreateBitmap; // 画分时图类
	
	private int minutePosition; // 序号

	@Override
	public void init() {
		this.setContentView(R.layout.demo);
		mImageView = (ImageView) this.findViewById(R.id.minitBit);
		mCreateBitmap = new DrawMinuteBitmap();
		// Assumes the list holds a code at index 0; the chart's starting position comes from the
		// drawer's getPosition for that code.
		String code = Globe.vecFreeStock.get(0);
		sendMinuteData(code, mCreateBitmap.getPosition(code));
	}

	@Override
	public void update() {

	}

	@Override
	public void clean() {

	}

	@Override
	public void destroy() {

	}

	@Override
	public void onCreateOptionMenu(Menu menu) {

	}

	@Override
	public void onOptionMenuSelect(int id) {

	}

	/**
     * 发送分时数据请求
     * @param code
     * @param _position 请求位置
     */
    public void sendMinuteData(String code,int _position) {
        oldTime = System.currentTimeMillis();
        // Saved so that httpCompleted can pass the same position to setData_New as the one sent in
        // the request.
        minutePosition = _position;
        StructRequest[] sr = new StructRequest[3];
        sr[0] = new StructRequest(2939);// 请求股票基本信息
        sr[0].writeString(code);
        sr[1] = new StructRequest(2940);// 请求最高最低价
        sr[1].writeString(code);
        sr[2] = new StructRequest(2942);//请法分时数据
        sr[2].writeString(code);
        // Only the minute-data sub-request carries the position; the other two send just the code.
        sr[2].writeShort(_position);
        Request request = new Request(sr, screenId);
        sendRequest(request, false);
    }
	@Override
	public void httpCompleted(Response resp) {
		StructResponse in;
		byte[] tmp;
		tmp = resp.getData(2939);
        if (tmp != null) {
            in = new StructResponse(tmp);
            stockCode = in.readString();
            stockName = in.readString();
            // Reads must follow the byte layout exactly; skipping or reordering one read shifts
            // every later field. Used indexes: 0 type, 1 decimals, 3 yesterday's close, 7
            // yesterday's settlement.
            int[] futureStaticData = new int[] {
                    in.readByte(),//0 表示A股，1表示B股，3表示指数，7表示期货，8表示期权，17港股
                    in.readByte(),// 小数位
                    in.readShort(),//手
                    in.readInt(),// 昨收
                    in.readInt(),// 今开
                    in.readInt(),// 涨停价
                    in.readInt(),// 跌停价
                    in.readInt()//昨结
            };
            mCreateBitmap.setStockType(futureStaticData[0]);
            mCreateBitmap.setName(stockCode, stockName);
            mCreateBitmap.setDecLen((byte) futureStaticData[1]);
            mCreateBitmap.setCp(futureStaticData[3]);
            //期货，期权，港股的七，八档为昨结
            if(futureStaticData[0] == 7 || futureStaticData[0] == 8 || futureStaticData[0]== 17){
                if(futureStaticData[7] == 0){
                    mCreateBitmap.setClosePrice(futureStaticData[3]);
                }else{
                    mCreateBitmap.setClosePrice(futureStaticData[7]);
                }
            } else {
                mCreateBitmap.setClosePrice(futureStaticData[3]);
            }
	}
		tmp = resp.getData(2940);
		if(tmp != null){
			in = new StructResponse(tmp);
			// The leading byte and the int after lp are read only to advance the stream to the
			// next fields.
			in.readByte();
			
			int lp = in.readInt();
			in.readInt();
			int up = in.readInt();
			int dp = in.readInt();
			
			mCreateBitmap.setMaxMin(up, dp);
			mCreateBitmap.setLp(lp);
		}
		
		tmp = resp.getData(2942);
		if(tmp != null){
			mCreateBitmap.setData_New(minutePosition, tmp);
		}
		
		// A 2310 section overwrites the name and decimals and forces stock type 2. Its minute data
		// is read from 2311 only when 2310 is present.
		tmp = resp.getData(2310);
        if (tmp != null) {
            in = new StructResponse(tmp);
            stockCode = in.readString();
            stockName = in.readString();
            in.readByte();//0 表示A股，1表示B股，3表示指数，7表示期货，8表示期权，17港股
            int _decLen = in.readByte();//小数位数
            mCreateBitmap.setName(stockCode, stockName);
            mCreateBitmap.setStockType(2);
            mCreateBitmap.setDecLen((byte) _decLen);

            tmp = resp.getData(2311);
            if (tmp != null) {
                mCreateBitmap.setData_New(minutePosition, tmp);
            }
        }

		// Runs even when no known section arrived, showing whatever the drawer already holds.
		mImageView.setImageBitmap(mCreateBitmap.getCacheBitmap());
	}

	@Override
	public void httpException(Exception e) {

	}

}

/*
 * Shows an intraday chart image for a market index and alternates between two index codes. init
 * requests SH000001 and starts a thread that posts a message to sendHandler every 2500 ms. The
 * handler acts only when more than 6000 ms have passed since the last request; it then switches
 * code, makes a fresh DrawMinuteBitmap and sends again. httpCompleted feeds the 2939, 2940 and
 * 2942 reply blocks into the drawer and sets the resulting bitmap on img. destroy interrupts the
 * ticker.
 */
package com.android.dazhihui.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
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
import com.android.dazhihui.util.Drawer;

public class WidgetView extends WindowsManager {

    private int minutePosition = 0;
    /**
     * Filled in reply order from the 2939 block: index 1 is the decimal length, and index 3 is the
     * reference value for formatting and colour.
     */
    private int[] futureStaticData = new int[8];
    private Thread thread;

    private ImageView img;// 曲线
    private DrawMinuteBitmap mDrawMinuteBitmap;// 画曲线

    private String stockName;
    private String stockCode;
    private long oldTime, newTime;
    private sendHandler sendHandler;
    /**
     * Kept across replies, so the last value stays in use when a reply lacks the 2940 block.
     */
    private int lp;//最新价
    int type;
    String title;
    @Override
    public void init() {
		screenId = 101;
        setContentView(R.layout.widgetview);

        img = (ImageView) super.findViewById(R.id.init_img);

        mDrawMinuteBitmap = new DrawMinuteBitmap();

        sendInit("SH000001", true);

        sendHandler = new sendHandler();

        // Interrupting a sleeping thread throws inside run, and the catch outside the loop ends
        // it, so repeated init leaves one ticker.
        if (thread != null) {
			thread.interrupt();
		}
        thread = null;
        if (thread == null) {
			thread = new myThread();
			thread.start();
		}
    }


    /**
     * Starts after sendHandler is assigned; the null check inside covers any tick that sees the
     * handler cleared.
     */
    class myThread extends Thread {

		@Override
		public void run() {
			try {
			    Looper.prepare();

			    while (true) {
					if (sendHandler != null) {
						sendHandler.removeMessages(0);
						Message msg = sendHandler.obtainMessage(
								1, 1, 1, "Message order");
						sendHandler.sendMessage(msg);
					}
					sleep(2500);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

    @Override
    protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
    }


    public void gotoMainMenu() {
		changeTo(StartMain.class);
    }

    class sendHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			// Example: ticks at 2500, 5000 and 7500 ms after a request; only the third passes the
			// 6000 ms test, and that resend stamps oldTime again.
			newTime = System.currentTimeMillis();
			System.out.println("==newTime: "+(newTime-oldTime)+"  "+stockCode);
			String code = null;
			if (newTime-oldTime >6000) {
				// Starts at SH000001 when no reply has set stockCode yet, then swaps SH000001 and
				// SZ399001 in turn.
				if (stockCode == null) {
					code = "SH000001";
				} else if (stockCode.equals("SH000001")) {
					code = "SZ399001";
				} else if (stockCode.equals("SZ399001")) {
					code = "SH000001";
				}
				mDrawMinuteBitmap = new DrawMinuteBitmap();
				sendInit(code, false);

			}
		}
	}

    /**
     * 查询大盘
     */
    public void sendInit(String code, boolean b) {
		// Stamps oldTime for the handler's 6000 ms test, and raises Globe.GprsChoice from 0 to 1.
		oldTime = System.currentTimeMillis();
		if (Globe.GprsChoice == 0) {
		    Globe.GprsChoice = 1;
		}

	    // Three sub-requests for the same code go in one Request tagged 100; b is true for the
	    // first call from init and false for rotations.
	    StructRequest output[] = new StructRequest[3];

		output[0] = new StructRequest(2939);
		output[0].writeString(code);

		output[1] = new StructRequest(2940);
		output[1].writeString(code);

		output[2] = new StructRequest(2942);
		output[2].writeString(code);
		output[2].writeShort(0);
	
		Request request = new Request(output, 100);
		sendRequest(request, b);
    }

    public void httpException(Exception e) {
	// 异常回调
	httpException();
    }

    public void httpCompleted(Response data) {
	// 正常回调
		byte[] tmp = data.getData(1000);
		tmp = data.getData(2939);
		StructResponse in;
		if (tmp != null) {
		    in = new StructResponse(tmp);
		    // Code and name come first, then two bytes, a short and five ints in that order.
		    stockCode = in.readString();
		    stockName = in.readString();
		    futureStaticData[0] = in.readByte();
		    futureStaticData[1] = in.readByte();
		    futureStaticData[2] = in.readShort();
		    futureStaticData[3] = in.readInt();
		    futureStaticData[4] = in.readInt();
		    futureStaticData[5] = in.readInt();
		    futureStaticData[6] = in.readInt();
		    futureStaticData[7] = in.readInt();
	
		    mDrawMinuteBitmap.setStockType(futureStaticData[0]);
		    mDrawMinuteBitmap.setName(stockCode, stockName);
		    mDrawMinuteBitmap.setDecLen((byte) futureStaticData[1]);
		    mDrawMinuteBitmap.setCp(futureStaticData[3]);
		    // For stock types 7, 8 and 17, index 7 is the close price unless it is 0, in which
		    // case index 3 is used; all other types use index 3.
		    if (futureStaticData[0] == 7 || futureStaticData[0] == 8 || futureStaticData[0] == 17) {
				if (futureStaticData[7] == 0) {
		
				    mDrawMinuteBitmap.setClosePrice(futureStaticData[3]); // closePrice
				} else {
				    mDrawMinuteBitmap.setClosePrice(futureStaticData[7]); // closePrice
				}
		    } else {
		
	
		    mDrawMinuteBitmap.setClosePrice(futureStaticData[3]);
		    }
		}
	
		tmp = data.getData(2940);
		if (tmp != null) {
		    in = new StructResponse(tmp);
	
		    // Skips one byte, reads lp, skips one int, then the next two ints set the chart's max
		    // and min.
		    in.readByte();
	
		    lp = in.readInt();
	
		    in.readInt();
		    int up = in.readInt();
		    int dp = in.readInt();
		    mDrawMinuteBitmap.setMaxMin(up, dp);
		    mDrawMinuteBitmap.setLp(lp);
		}
	
		tmp = data.getData(2942);
		if (tmp != null) {
		    // The whole 2942 block goes to the drawer, starting at minutePosition.
		    mDrawMinuteBitmap.setData_New(minutePosition, tmp);
		}
	
		String[] ss = new String[3];
		int[] color = new int[3];
	
		ss[0] = Drawer.formatPrice(lp, futureStaticData[1]);
		color[0] = Drawer.getColor(lp, futureStaticData[3]);
	
		ss[1] = Drawer.formatDelta(lp, futureStaticData[3], futureStaticData[1]);
		color[1] = Drawer.getColor(lp, futureStaticData[3]);
		
		ss[2] = Drawer.formatRate(lp, futureStaticData[3]);
		color[2] = Drawer.getColor(lp, futureStaticData[3]);
		
		// The image is refreshed even when no block arrived, showing the drawer's current cache.
		img.setImageBitmap(mDrawMinuteBitmap.getCacheBitmap());
    }


	@Override
	public void update() {

	}

	@Override
	public void clean() {

	}

	@Override
	public void destroy() {
		// Ends the ticker thread through the InterruptedException from sleep.
		if (thread != null) {
			thread.interrupt();
			thread = null;
		}
		if (sendHandler != null) {
			// Drops pending tick messages, which the thread posts with what set to 1.
			sendHandler.removeMessages(1);
		}
	}

	@Override
	public void onOptionMenuSelect(int id) {

	}

	@Override
	public void onCreateOptionMenu(Menu menu) {

	}
	
	@Override
	public void onAttachedToWindow() {
		getWindow().setType(2004);

		super.onAttachedToWindow();
	}
	
}

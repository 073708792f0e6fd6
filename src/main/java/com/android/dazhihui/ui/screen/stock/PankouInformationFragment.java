/*
 * Shows a live quote panel and a paged list of recent trades for one stock, taking its name, code,
 * type and position from the fragment bundle. Every load builds one composite packet of several
 * sub-requests and sends it through NetworkManager with this fragment as listener. A load happens
 * on creation, on each 5-second handler tick while resumed, on a page button press, or when the
 * fragment is shown again. Replies come back through handleResponse into httpCompleted, which
 * switches on the protocol id. The reply handled by the 2939 branch stores the reference prices
 * and decimal count that the quote and trade-list branches then use for formatting. The paging
 * cursor beginId and the signed page size number live in fields, so timer refreshes repeat
 * whatever page the buttons last selected.
 */
package com.android.dazhihui.ui.screen.stock;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketWriter;
import com.android.dazhihui.network.packet.ProtocolPacket;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponseListener2;
import com.android.dazhihui.network.packet.ResponsePacket;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.widget.PankouInformationView;
import com.android.dazhihui.util.Drawer;
import com.android.dazhihui.util.Functions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.ref.WeakReference;
import java.lang.reflect.Array;

public class PankouInformationFragment extends BaseFragment implements ResponseListener2 {
    /**
     * Last composite packet built by getRequest; sendDetailData reads it right after the build, so
     * the two must run in that order.
     */
    private ProtocolPacket mAutoRequest;
    private BaseActivity mContext;
    /**
     * Bundle position, written as a short into the one sub-request that carries it; read again
     * each time the fragment is shown again.
     */
    private int mCurrentPosion;
    private Button mNextBtn;
    private PankouInformationView mPankouView;
    private Button mPreviousBtn;
    private ScrollView mScrollView;
    private String mStockCode;
    private String mStockName;
    private int mStockType;
    /**
     * Position from the first trade-list reply after a reset (beginId at or below 0); the previous
     * button falls back to the newest page once the cursor reaches it.
     */
    private int oldPosition;
    /**
     * Position from the most recent trade-list reply; the next button starts its page there.
     */
    private int position;
    /**
     * Created in onActivityCreated, so onResume and onPause depend on that having run first.
     */
    RefreshHandler refreshHandler;
    /**
     * Set to 2 by the previous button and 3 by the next button just before clickSpecItem reads it.
     */
    private int state;
    /**
     * Cursor written as an int into the trade-list sub-request; -1 asks for the newest page, and
     * any value at or below 0 makes the next reply reset it to that reply's position.
     */
    private int beginId = -1;
    /**
     * Signed page size written as a short: -20 for the next button and after a reset, 20 for the
     * previous button.
     */
    private int number = -20;
    /**
     * The fields from here to decLen are filled by the 2939 branch; until that reply is handled,
     * formatting uses these initial values, e.g. two decimals and a previous close of 0.
     */
    private long totalShares = 0;
    private int limitUpPrice = 0;
    private int limitDownPrice = 0;
    private int prevClosePrice = 0;
    private long totalVol = 0;
    private int decLen = 2;
    /**
     * Type byte read from the 2939 reply; it is separate from mStockType, which comes from the
     * bundle and picks the request layout.
     */
    private int stockType;

    /**
     * Drives the periodic refresh by re-posting message 0 to itself; it holds the fragment only
     * weakly, so a collected fragment ends the loop instead of being kept alive.
     */
    private static class RefreshHandler extends Handler {
        private boolean isCancel = false;
        private long delayMillis;
        private WeakReference<PankouInformationFragment> ref;
        
        public RefreshHandler(PankouInformationFragment fragment, int delayMillis){
            ref = new WeakReference<PankouInformationFragment>(fragment);
            this.delayMillis = delayMillis;
        }

        @Override
        public void handleMessage(Message msg) {
            // After stop(), isCancel stays set, so a message already in the queue neither
            // refreshes nor reschedules.
            if(!this.isCancel && run()) {
                sleep();
            }
        }
        
        private void sleep() {
            // Removing pending messages first keeps only one tick queued, so repeated start calls
            // cannot stack several refresh loops.
            this.removeMessages(0);
            this.sendMessageDelayed(this.obtainMessage(0), delayMillis);
        }
        
        private boolean run() {
            // Returns false once the fragment has been garbage-collected, which stops
            // rescheduling.
            if(ref.get() != null) {
                ref.get().refresh();
                return true;
            }
            return false;
        }

        public void stop(){
            this.isCancel = true;
            this.removeMessages(0);
        }
        
        /**
         * Fires one refresh at once; handleMessage then re-posts every delayMillis, 5000 ms here.
         */
        public void start() {
            this.isCancel = false;
            this.removeMessages(0);
            this.sendMessage(this.obtainMessage(0));
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity is not a BaseActivity.
        this.mContext = (BaseActivity) activity;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle b = getBundle();
        this.mStockName = b.getString("name");
        this.mStockCode = b.getString("code");
        this.mStockType = b.getInt("type");
        this.mCurrentPosion = b.getInt("position");
        // The first request goes out here, before the handler exists; onResume then sends another
        // at once through start().
        sendDetailData();
        refreshHandler = new RefreshHandler(this, 5000);

    }

    @Override
    public void onResume() {
        super.onResume();
        refreshHandler.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        refreshHandler.stop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pankou_information_fragment,
                container, false);
        this.mPankouView = (PankouInformationView) view
                .findViewById(R.id.pankou_information_view);
        this.mScrollView = (ScrollView) view.findViewById(R.id.pankou_scrollview);
        this.mPankouView.setOwnScrollView(this.mScrollView);
        this.mPreviousBtn = (Button) view.findViewById(R.id.previous_page_btn);
        this.mNextBtn = (Button) view.findViewById(R.id.next_page_btn);
        this.mPreviousBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                // State 2 selects the previous-page branch of clickSpecItem.
                state = 2;
                PankouInformationFragment.this.clickSpecItem();
            }
        });
        this.mNextBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                // State 3 selects the next-page branch.
                state = 3;
                PankouInformationFragment.this.clickSpecItem();
            }
        });
        return view;
    }

    /**
     * Moves the trade-list cursor and resends all sub-requests; always returns false. Next starts
     * from the last replied position and asks for -20. Previous advances the cursor by the
     * absolute page size and asks for 20, falling back to the newest page once it reaches
     * oldPosition. Example: with oldPosition 500 and beginId 480, previous computes 480 + 20 =
     * 500, which reaches oldPosition, so beginId becomes -1 and number -20.
     */
    public boolean clickSpecItem() {
        if (state == 3) {
            this.beginId = position;
            this.number = -20;
            sendDetailData();
        } else {
            this.beginId += Math.abs(this.number);
            this.number = 20;
            if (this.beginId >= this.oldPosition) {
                this.beginId = -1;
                this.number = -20;
            }
            sendDetailData();
        }
        return false;
    }

    @Override
    public void refresh() {
        sendDetailData();
    }

    /**
     * Builds a fresh composite packet on every call and stores it in mAutoRequest. Each
     * sub-request starts with the stock code. Type 1 sends four sub-requests; any other type sends
     * five, with 2206 second. The trade-list sub-request always goes last and carries beginId as
     * an int and number as a short.
     */
    public ProtocolPacket getRequest() {
        PacketWriter[] packets;
        if (this.mStockType == 1) {
            packets = new PacketWriter[4];
            packets[0] = new PacketWriter(2939);
            packets[0].addString(this.mStockCode);
            packets[1] = new PacketWriter(2940);
            packets[1].addString(this.mStockCode);
            packets[2] = new PacketWriter(2942);
            packets[2].addString(this.mStockCode);
            packets[2].writeShort(this.mCurrentPosion);
            packets[3] = new PacketWriter(2941);
            packets[3].addString(this.mStockCode);
            packets[3].writeInt(this.beginId);// beginid integer(position)
            packets[3].writeShort(this.number);// -20/20
        } else {
            packets = new PacketWriter[5];
            packets[0] = new PacketWriter(2939);
            packets[0].addString(this.mStockCode);
            packets[1] = new PacketWriter(2206);
            packets[1].addString(this.mStockCode);
            packets[2] = new PacketWriter(2940);
            packets[2].addString(this.mStockCode);
            packets[3] = new PacketWriter(2942);
            packets[3].addString(this.mStockCode);
            packets[3].writeShort(this.mCurrentPosion);
            packets[4] = new PacketWriter(2941);
            packets[4].addString(this.mStockCode);
            packets[4].writeInt(this.beginId);// beginid integer(position)
            packets[4].writeShort(this.number);// -20/20
        }
        this.mAutoRequest = new ProtocolPacket(packets);
        return this.mAutoRequest;
    }

    /**
     * With this fragment as listener, each reply arrives in handleResponse; the stock code is also
     * passed to Functions.statisticsUserAction.
     */
    public void sendDetailData() {
        getRequest();
        this.mAutoRequest.setListener(this);
        NetworkManager.getInstance().send(this.mAutoRequest);
        Functions.statisticsUserAction(this.mStockCode, 1143);
    }

    /**
     * Handles one sub-reply, chosen by its protocol id; an unknown id or a null body does nothing.
     * The text arrays start filled with empty strings, so cells not set below show blank, such as
     * 14 and 15 for stocks not of type 1. Only the fields the branches assign carry over between
     * calls.
     */
    public void httpCompleted(ResponsePacket.ResponseData data) {
        PacketReader reader;
        int i;
        String[] texts = new String[20];
        int[] colors = new int[20];
        String[] texts2 = new String[14];
        int[] colors2 = new int[14];
        for (i = 0; i < texts.length; i++) {
            texts[i] = "";
        }
        for (i = 0; i < texts2.length; i++) {
            texts2[i] = "";
        }
        int mTempCommand = data.protocolId;
        byte[] body = data.data;
        int low;
        if (mTempCommand == 2939) {
            if (body != null) {
                reader = new PacketReader(body);
                // Two leading fields are passed over; the reads after them must keep this order
                // and width to stay aligned with the body.
                reader.skipField();
                reader.skipField();
                this.stockType = reader.readByte();
                this.decLen = reader.readByte();
                reader.readShort();
                this.prevClosePrice = reader.readInt();
                this.limitUpPrice = reader.readInt();
                this.limitDownPrice = reader.readInt();
                this.totalVol = Drawer.parseLong(reader.readInt());
                this.totalShares = Drawer.parseLong(reader.readInt());
                reader.close();
            }
        } else if (mTempCommand == 2940) {
            if (body != null) {
                reader = new PacketReader(body);
                // Type 1 bodies hold three extra ints after avg, read and dropped below so the
                // later offsets stay right.
                int type = reader.readByte();
                int latestPrice = reader.readInt();
                int open = reader.readInt();
                int high = reader.readInt();
                int lowPrice = reader.readInt();
                long volume = Drawer.parseLong(reader.readInt());
                long amount = Drawer.parseLong(reader.readInt());
                int outer = reader.readInt();
                int inner = reader.readInt();
                int avg = reader.readInt();
                if (type == 1) {
                    reader.readInt();
                    reader.readInt();
                    reader.readInt();
                }
                // len is later shown in cell 11 with a fixed two decimals rather than decLen.
                int len = reader.readShort();
                // Each of the offerPriceSize entries is two ints, read and dropped.
                int offerPriceSize = reader.readShort();
                for (int ii = 0; ii < offerPriceSize; ii++) {
                    reader.readInt();
                    reader.readInt();
                }
                reader.close();
                // Price cells take their color from Drawer.getColor against prevClosePrice; the
                // other cells get fixed color values.
                texts[0] = Drawer.formatPrice(latestPrice, this.decLen);
                colors[0] = Drawer.getColor(latestPrice, this.prevClosePrice);
                texts[1] = Drawer.formatPrice(avg, this.decLen);
                colors[1] = -1;
                texts[2] = Drawer.formatDelta(latestPrice, this.prevClosePrice,
                        this.decLen);
                colors[2] = Drawer.getColor(latestPrice, this.prevClosePrice);
                texts[3] = Drawer.formatRate(latestPrice, this.prevClosePrice);
                colors[3] = Drawer.getColor(latestPrice, this.prevClosePrice);
                texts[4] = Drawer.formatPrice(open, this.decLen);
                colors[4] = Drawer.getColor(open, this.prevClosePrice);
                texts[5] = Drawer.formatPrice(this.prevClosePrice, this.decLen);
                colors[5] = -1;
                texts[6] = Drawer.formatVolumn(volume);
                colors[6] = -11403265;
                texts[7] = Drawer.formatVolumn(inner);
                colors[7] = -11403265;
                // Rate of volume + totalVol against totalVol; a leading "+" from formatRate is
                // stripped for this cell.
                texts[8] = Drawer.formatRate(volume + this.totalVol, this.totalVol);
                if (texts[8].startsWith("+")) {
                    texts[8] = texts[8].substring(1);
                }
                colors[8] = -256;
                texts[9] = Drawer.format(high - lowPrice, this.prevClosePrice);
                colors[9] = -1;
                texts[10] = Drawer.formatSpecialNumber(amount);
                colors[10] = -256;
                texts[11] = Drawer.formatPrice(len, 2);
                colors[11] = -1;
                texts[12] = Drawer.formatVolumn(outer);
                colors[12] = -16711936;
                // Cell 13 is total volume minus the outer volume.
                texts[13] = Drawer.formatVolumn(volume - outer);
                colors[13] = -65536;
                // Scales the raw integer price down by 10^decLen. Example: decLen 2 and
                // latestPrice 1234 give pow10 100 and curPrice 12.34; with totalShares 1,000,000,
                // value is 1,000,000 / 100 * 12.34 = 123,400. A negative decLen makes pow10
                // truncate to 0, and 1 is used instead so the division stays valid.
                int pow10 = (int) Math.pow(10.0d, (double) this.decLen);
                float curPrice = ((((float) latestPrice) * 1.0f) / ((float) (pow10 > 0 ? pow10 : 1)));
                long value = (long) ((((float) this.totalShares) * 1.0f) / 100.0f * curPrice);
                // Cells 14 and 15 are filled only for bundle type 1; otherwise they stay empty
                // strings.
                if (this.mStockType == 1) {
                    texts[14] = Drawer.formatSpecialNumber(value);
                    colors[14] = -256;
                    texts[15] = Drawer.formatSpecialNumber((long) (curPrice * ((((float) this.totalVol) * 1.0f) / 100.0f)));
                    colors[15] = -256;
                }
                texts[16] = Drawer.formatPrice(high, this.decLen);
                colors[16] = Drawer.getColor(high, this.prevClosePrice);
                texts[17] = Drawer.formatPrice(lowPrice, this.decLen);
                colors[17] = Drawer.getColor(lowPrice, this.prevClosePrice);
                texts[18] = Drawer.formatPrice(this.limitUpPrice, this.decLen);
                colors[18] = Drawer.getColor(this.limitUpPrice, this.prevClosePrice);
                texts[19] = Drawer.formatPrice(this.limitDownPrice, this.decLen);
                colors[19] = Drawer.getColor(this.limitDownPrice, this.prevClosePrice);
                this.mPankouView.setPankouData(texts, colors);
            }
        } else if (mTempCommand == 2206) {
            if (body != null) {
                reader = new PacketReader(body);
                texts2[9] = "" + reader.readShort();
                texts2[11] = "" + reader.readShort();
                texts2[13] = "" + reader.readShort();
                colors2[9] = -65536;
                colors2[11] = -11337729;
                colors2[13] = -16711936;
                reader.readInt();
                reader.readInt();
                texts[15] = Drawer.formatVolumn4Index(reader.readInt());
                texts[14] = Drawer.formatVolumn4Index(reader.readInt());
                reader.close();
            }
        } else if (mTempCommand == 2942) {
            if (body != null) {
                reader = new PacketReader(body);
                reader.readByte();
                reader.readByte();
                reader.readByte();
                reader.readShort();
                // Makes a rectangular array with one row of four ints per entry, the count read as
                // a short; the third int read goes to column 3 and the fourth to column 2.
                int[][] track = (int[][]) Array.newInstance(Integer.TYPE, new int[]{reader.readShort(), 4});
                for (i = 0; i < track.length; i++) {
                    track[i][0] = reader.readInt();
                    track[i][1] = reader.readInt();
                    track[i][3] = reader.readInt();
                    track[i][2] = reader.readInt();
                }
                reader.close();
            }
        } else if (mTempCommand == 2941) {
            if (body != null) {
                reader = new PacketReader(body);
                // Type 1 bodies carry a fourth int per entry, skipped in the loop.
                int type = reader.readByte();
                this.position = reader.readInt();
                // At or below 0 means a first load or a reset, so this reply's position becomes
                // both the cursor and the oldPosition limit used by clickSpecItem.
                if (this.beginId <= 0) {
                    this.oldPosition = this.position;
                    this.beginId = this.position;
                }
                int itemSize = reader.readShort();
                int[] prices = new int[itemSize];
                String[] times = new String[itemSize];
                // Entry 0 only serves as the base for entry 1's price change, so itemSize entries
                // give lastIndex = itemSize - 1 rows; itemSize 0 or 1 gives zero rows.
                int lastIndex = itemSize - 1;
                if (lastIndex <= 0) {
                    lastIndex = 0;
                }
                String[][] mData = (String[][]) Array.newInstance(String.class, new int[]{lastIndex, 3});
                int[][] color = (int[][]) Array.newInstance(Integer.TYPE, new int[]{lastIndex, 3});
                for (int index = 0; index < itemSize; index++) {
                    String str;
                    int time = reader.readInt();
                    int rawPrice = reader.readInt();
                    // Arithmetic shift of the sign bit gives 0 for a non-negative raw price and -1
                    // for a negative one; it picks the volume color below, while process2941Price
                    // yields the price that is shown.
                    low = rawPrice >> 31;
                    prices[index] = Functions.process2941Price(rawPrice);
                    int volume2 = reader.readInt();
                    if (type == 1) {
                        reader.readInt();
                    }
                    if (index > 0) {
                        // newest entries go to the top rows
                        int row = Math.abs(index - lastIndex);
                        // Example: itemSize 21 gives lastIndex 20, so entry 20 lands in row 0 and
                        // entry 1 in row 19.
                        times[index] = Drawer.formatTime(time);
                        mData[row][0] = times[index];
                        color[row][0] = -1;
                        str = Drawer.format(prices[index], this.decLen);
                        color[row][1] = Drawer.getColor(prices[index], this.prevClosePrice);
                        // Appends an up or down arrow against the previous entry's price; an
                        // unchanged price gets no arrow.
                        int delta = prices[index] - prices[index - 1];
                        if (delta > 0) {
                            str = new StringBuilder(String.valueOf(str)).append("↑").toString();
                        } else if (delta < 0) {
                            str = new StringBuilder(String.valueOf(str)).append("↓").toString();
                        }
                        mData[row][1] = str;
                        mData[row][2] = String.valueOf(volume2);
                        if (low == 0) {
                            color[row][2] = -16711936;
                        } else {
                            color[row][2] = -65536;
                        }
                    }
                }
                reader.close();
                this.mPankouView.setStepTradeData(mData, color);
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // On being shown again, a different stock code resets paging to the newest page before the
        // bundle is re-read and a request is sent; the same code keeps the current page.
        if (!hidden) {
            Bundle b = getBundle();
            if (!TextUtils.equals(this.mStockCode, b.getString("code"))) {
                this.beginId = -1;
                this.number = -20;
            }
            this.mStockName = b.getString("name");
            this.mStockCode = b.getString("code");
            this.mStockType = b.getInt("type");
            this.mCurrentPosion = b.getInt("position");
            sendDetailData();
        }
    }

    @Override
    public void handleResponse(Request2 request, Response2 response) {
        // Only ResponsePacket replies are parsed; other response types are ignored.
        if (response instanceof ResponsePacket) {
            httpCompleted(((ResponsePacket) response).getResponseData());
        }
    }

    @Override
    public void handleTimeout(Request2 request) {
    }

    @Override
    public void netException(Request2 request, Exception exception) {
    }
}

/*
 * Lists the account's holdings for diagnosis. onCreateView inflates the layout, starts a polling
 * thread and sends one holdings query. handleResponse filters the returned rows into
 * mHoldingStockList and refreshes the adapter, whose rows each carry a button that opens a
 * diagnosis page for that stock through LinkageJumpUtil. HeartbeatThread shares three values with
 * the fragment: isDestroyHqTask ends its loop, isStopHqTask pauses it, and idleTicks counts 500 ms
 * ticks until the query is resent without a progress indicator. Polling starts only through
 * startAutoRequest, when the fragment is shown again via onHiddenChanged and holdings exist.
 */
package com.android.dazhihui.ui.delegate.newtrade.accountdiagnosis.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.ResponsePacket2;
import com.android.dazhihui.ui.delegate.model.DelegatePacket;
import com.android.dazhihui.ui.delegate.model.QueryResult2;
import com.android.dazhihui.ui.delegate.model.TradeHelper;
import com.android.dazhihui.ui.delegate.newtrade.accountdiagnosis.data.DiagnosisAdvice;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseFragment;
import com.android.dazhihui.ui.widget.NoScrollListView;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

/**
 * 持股诊断
 */
public class StockDiagosisFragment extends DelegateBaseFragment {

    private View mRootView;
    private LayoutInflater mInflater;
    private NoScrollListView mListView;
    private ArrayList<DiagnosisAdvice> mHoldingStockList;
    private MyAdapter mMyAdapter;
    private int mColorRed;
    private int mColorBlue;
    private int mColorGray;
    private ImageView mImgNorecord;
    /**
     * The most recently sent query. handleResponse ignores any response whose request is not this
     * exact object, so a reply to an older query that was replaced by a later send is dropped.
     */
    private RequestPacket queryRequest;
    private HeartbeatThread mHqheartThread;
    /**
     * Starts true and is set to false once initData starts the thread; onDestroy sets it back to
     * true, which makes the heartbeat loop exit after its current sleep.
     */
    private boolean isDestroyHqTask = true;
    /**
     * Starts true, so the heartbeat neither counts nor resends until startAutoRequest clears it;
     * hiding the fragment sets it back to true.
     */
    private boolean isStopHqTask = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mRootView = inflater.inflate(R.layout.stock_diagosis_fragment, container, false);
        findViews();
        // initData must run before the first send because it creates the list and adapter that
        // handleResponse fills.
        initData();
        sendHoldingStocks(true);
        return mRootView;
    }

    private void findViews() {
        mListView = (NoScrollListView) mRootView.findViewById(R.id.listview);
        mImgNorecord = (ImageView) mRootView.findViewById(R.id.img_norecord);
    }

    private void initData() {
        mColorRed = getResources().getColor(R.color.single_stock_diagosis_red);
        mColorBlue = getResources().getColor(R.color.single_stock_diagosis_blue);
        mColorGray = getResources().getColor(R.color.captial_stock_gray);
        mInflater = LayoutInflater.from(getActivity());
        mHoldingStockList = new ArrayList<>();
        mListView.setDivider(null);
        mMyAdapter = new MyAdapter();
        mListView.setAdapter(mMyAdapter);
        mHqheartThread = new HeartbeatThread();
        // The thread is started only when the flag marks no heartbeat as running.
        if (isDestroyHqTask) {
            mHqheartThread.start();
            isDestroyHqTask = false;
        }
    }

    private void sendHoldingStocks(boolean showProgress) {
        // Accounts of type TYPE_HK query with function 12130 and all others with 11146; the number
        // is sent as a string.
        int functionId = (TradeHelper.accountType == TradeHelper.TYPE_HK) ? 12130 : 11146;

        // Each of these fields is sent with an empty value; the reply rows are read back under
        // other field keys in handleResponse.
        QueryResult2 queryResult2 = TradeHelper.createRequest(String.valueOf(functionId))
                .put("1019", "")
                .put("1036", "")
                .put("1206", "")
                .put("1277", "");

        DelegatePacket input = new DelegatePacket(queryResult2.build());
        queryRequest = new RequestPacket(new DelegatePacket[]{input});
        registRequestListener(queryRequest);
        sendRequest(queryRequest, showProgress);
    }

    @Override
    public void handleResponse(Request2 request, Response2 baseResult) {
        // Returns before any UI work when the fragment is detached or its activity is finishing,
        // because the toast, views and adapter below need a live activity.
        if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
            return;
        }
        super.handleResponse(request, baseResult);
        // Responses to other requests still pass through the base class but are not parsed here.
        if (request != queryRequest) {
            return;
        }
        DelegatePacket pack = ((ResponsePacket2) baseResult).getDelegatePacket();
        if (DelegatePacket.checkConnected(pack, getActivity())) {
            QueryResult2 q2Obj = QueryResult2.parse(pack.getData());
            // On a failed reply the server message is shown centered and the previously shown list
            // is left unchanged.
            if (!q2Obj.isSuccess()) {
                Toast toast = Toast.makeText(getActivity(), q2Obj.getMessage(), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }

            // The list is rebuilt from scratch on each successful reply, so holdings no longer
            // returned disappear from the view.
            mHoldingStockList.clear();
            int stockCount = q2Obj.getRowCount();
            if (stockCount != 0) {
                for (int i = 0; i < stockCount; i++) {
                    // Functions.nonNull keeps a missing code from reaching the checks below. For
                    // example "600000" is kept, while "00700" (five characters) and "900901"
                    // (wrong first digit) are skipped.
                    String code = Functions.nonNull(q2Obj.getString(i, "1036"));
                    // 只保留六位且以0、3、6开头的代码
                    if (code.length() == 6 && (code.startsWith("0") || code.startsWith("3") || code.startsWith("6"))) {
                        String market = Functions.nonNull(q2Obj.getString(i, "1037"));
                        String name = Functions.nonNull(q2Obj.getString(i, "1021"));
                        String quantity = Functions.nonNull(q2Obj.getString(i, "1060"));
                        String cost = Functions.nonNull(q2Obj.getString(i, "1064"));
                        String profit = Functions.nonNull(q2Obj.getString(i, "1181"));
                        String price = Functions.nonNull(q2Obj.getString(i, "1062"));
                        // The adapter and click listener read these values back only through
                        // DiagnosisAdvice getters, so the argument order here decides what each
                        // row shows.
                        DiagnosisAdvice advice = new DiagnosisAdvice(market, code, name, quantity, cost, profit, price);
                        mHoldingStockList.add(advice);
                    }
                }
            }

            // A reply with zero rows, or with no rows passing the code filter, shows the no-record
            // image instead of the list.
            if (mHoldingStockList.size() == 0) {
                mListView.setVisibility(View.GONE);
                mImgNorecord.setVisibility(View.VISIBLE);
            } else {
                mListView.setVisibility(View.VISIBLE);
                mImgNorecord.setVisibility(View.GONE);
            }

            mMyAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding only pauses counting; the thread keeps running and sleeping.
        if (hidden) {
            isStopHqTask = true;
        } else {
            //清掉以前的定时,恢复定时
            startAutoRequest();
        }
    }

    private void startAutoRequest() {
        // Polling resumes only when there are holdings to refresh. Resetting idleTicks means the
        // first resend comes a full 30 ticks after the fragment reappears.
        if (mHoldingStockList != null && mHoldingStockList.size() > 0) {
            isStopHqTask = false;
            mHqheartThread.idleTicks = 0;
        }
    }

    /**
     * Picks a row color from the sign of profit after Functions.sub converts the string to a
     * number. For example "12.5" gives red, "0.00" gives gray and "-3.2" keeps the default blue.
     */
    private int getColor(String profit) {
        int color = mColorBlue;
        float gain = Functions.sub(profit, "0").floatValue();
        if (gain > 0) {
            color = mColorRed;
        } else if (gain == 0) {
            color = this.mColorGray;
        }

        return color;
    }

    @Override
    public void onDestroy() {
        // Setting the flag ends the heartbeat loop within one 500 ms sleep, and clearing the field
        // drops this fragment's reference to the thread.
        super.onDestroy();
        isDestroyHqTask = true;
        mHqheartThread = null;
    }

    /**
     * Reads mHoldingStockList directly; handleResponse calls notifyDataSetChanged after each
     * rebuild so the row count matches the list.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mHoldingStockList.size();
        }

        @Override
        public Object getItem(int position) {
            return mHoldingStockList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HoldingViewHolder holder = null;
            MyClickListener myClickListener = null;
            // A new row gets a holder and its own click listener, and both are stored as tags so a
            // recycled row reuses them without looking up its views again.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.stock_holding_item_layout, null);
                holder = new HoldingViewHolder();
                holder.nameText = (TextView) convertView.findViewById(R.id.tv_stock_name);
                holder.codeText = (TextView) convertView.findViewById(R.id.tv_stock_code);
                holder.quantityText = (TextView) convertView.findViewById(R.id.tv_cc);
                holder.profitText = (TextView) convertView.findViewById(R.id.tv_yk);
                holder.costText = (TextView) convertView.findViewById(R.id.tv_cb);
                holder.priceText = (TextView) convertView.findViewById(R.id.tv_xj);
                holder.gotoButton = (Button) convertView.findViewById(R.id.btn_ggzd);
                myClickListener = new MyClickListener();
                holder.gotoButton.setOnClickListener(myClickListener);
                convertView.setTag(holder);
                // The button's id is used as the tag key, which View.setTag(int, Object) requires
                // to be a resource id.
                convertView.setTag(holder.gotoButton.getId(), myClickListener);
            } else {
                holder = (HoldingViewHolder) convertView.getTag();
                myClickListener = (MyClickListener) convertView.getTag(holder.gotoButton.getId());
            }

            // A recycled row may now show a different stock, so the listener's position is updated
            // on every bind.
            myClickListener.setPosition(position);
            holder.nameText.setText(mHoldingStockList.get(position).getTitle());
            holder.codeText.setText(mHoldingStockList.get(position).getSummary());

            String profit = mHoldingStockList.get(position).getDesc();
            // One color, taken from the profit value, is applied to all four numeric fields of the
            // row.
            int color = getColor(profit);
            holder.profitText.setTextColor(color);
            holder.profitText.setText(profit);

            holder.costText.setTextColor(color);
            holder.costText.setText(mHoldingStockList.get(position).getExtra());
            holder.priceText.setTextColor(color);
            holder.priceText.setText(mHoldingStockList.get(position).getRemark());
            holder.quantityText.setTextColor(color);
            holder.quantityText.setText(mHoldingStockList.get(position).getCode());

            return convertView;
        }

    }

    class MyClickListener implements View.OnClickListener {

        private int position;

        private void setPosition(int position) {
            this.position = position;
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            // The list can shrink on a refresh after this position was bound, so an out-of-range
            // position does nothing.
            if (position >= mHoldingStockList.size()) {
                return;
            }
            String code = (mHoldingStockList.get(position).getSummary());
            String market = (mHoldingStockList.get(position).getTag());
            // Functions.getCodeWithMarketCode combines code and market into the stock parameter of
            // the page address.
            String dzhCode = Functions.getCodeWithMarketCode(code, market);
            LinkageJumpUtil.gotoPageAdv("http://diagnosis.example/index.php?c=robot&DZHSPECIAL=36&a=index&stock=" + dzhCode,
                    getActivity(), null, null);
        }

    }

    /**
     * Polls every 500 ms. After startAutoRequest, idleTicks rises from 0 to 30 over 30 sleeps, and
     * the 31st pass sends, resets to 0 and increments to 1. Later resends are therefore 29 sleeps
     * apart. Nothing is sent while the list is empty.
     */
    class HeartbeatThread extends Thread {
        public int idleTicks = 0;

        public HeartbeatThread() {
        }

        public void run() {
            Thread.currentThread().setName("PriceheartThread");
            while (isDestroyHqTask == false) {
                if (isStopHqTask == false) {
                    // 每30个周期(约15秒)刷新一次持仓
                    if ((idleTicks >= 30) && (mHoldingStockList != null) && (mHoldingStockList.size() > 0)) {
                        sendHoldingStocks(false);
                        this.idleTicks = 0;
                    }
                    this.idleTicks += 1;
                }
                // An interrupt only cuts the current sleep short; the loop continues until
                // isDestroyHqTask is true.
                try {
                    Thread.sleep(500L);
                } catch (InterruptedException e) {
                }
            }
        }
    }

    private class HoldingViewHolder {
        TextView nameText;
        TextView codeText;
        TextView quantityText;
        TextView profitText;
        TextView costText;
        TextView priceText;
        Button gotoButton;
    }

}

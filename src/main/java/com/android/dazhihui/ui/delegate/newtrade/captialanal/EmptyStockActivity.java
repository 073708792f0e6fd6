/*
 * Shows a list of closed-out stock positions fetched from the trade server, and opens a detail
 * screen for the tapped row. init sets up the views and adapter, then sends one trade query.
 * handleResponse matches the reply to that query, turns each row into an EmptyAccountData, sorts
 * the rows with VECTOR_COMPARATOR and hands them to the adapter. The header's refresh button
 * resends the same query, and its back button closes the screen.
 */
package com.android.dazhihui.ui.delegate.newtrade.captialanal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.TradeRequest;
import com.android.dazhihui.network.packet.TradeResponse;
import com.android.dazhihui.ui.delegate.domain.EmptyAccountData;
import com.android.dazhihui.ui.delegate.model.DataBuffer;
import com.android.dazhihui.ui.delegate.model.QueryResult2;
import com.android.dazhihui.ui.delegate.newtrade.crypto.TradePacketCodec;
import com.android.dazhihui.ui.delegate.newtrade.crypto.TradeRequestBuilder;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.util.Functions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class EmptyStockActivity extends DelegateBaseActivity implements DzhHeader.OnHeaderButtonClickListener, DzhHeader.HeaderTitleProvider {
    private MyAdapter mAdapter;
    private ListView mListView;
    /**
     * Shown only when a successful reply has zero rows, and hidden again once a later reply has
     * rows.
     */
    private ImageView mNoreRecord;
    /**
     * Holds the most recently sent query, so handleResponse can ignore replies to any other
     * request, including one made before a refresh replaced this field.
     */
    private TradeRequest request_18840 = null;
    // Orders entries by clearing date, newest first; entries without a date come first.
    public static final Comparator<EmptyAccountData> VECTOR_COMPARATOR = new Comparator<EmptyAccountData>() {
        public int compare(EmptyAccountData arg0, EmptyAccountData arg1) {
            return compareByEmptyDate(arg0, arg1);
        }

        public int compareByEmptyDate(EmptyAccountData arg0, EmptyAccountData arg1) {
            // A missing or empty date on the first argument is checked first, so that case wins
            // even when the second argument has no date either.
            if (arg0 == null || TextUtils.isEmpty(arg0.getEmptyPosDate())) {
                return -1;
            }
            if (arg1 == null || TextUtils.isEmpty(arg1.getEmptyPosDate())) {
                return 1;
            }
            // The difference is taken second minus first, so larger values sort earlier. For
            // example, "5" against "8" gives 3, which is positive, so the "8" entry is placed
            // first. Both strings must parse as numbers. The double result is truncated to int, so
            // a gap smaller than 1 counts as equal.
            return (int) (Double.valueOf(arg1.getEmptyPosDate()).doubleValue() - Double.valueOf(arg0.getEmptyPosDate()).doubleValue());
        }
    };

    /**
     * Caches the row's text views in the row's tag, so a recycled row skips the findViewById
     * lookups.
     */
    private class ViewHolder {
        TextView dateView;
        TextView daysView;
        TextView nameView;
        TextView profitScaleView;
        TextView profitView;

        private ViewHolder() {
        }
    }

    class MyAdapter extends BaseAdapter {
        /**
         * setData replaces this reference with the caller's list rather than copying it, so later
         * changes to that list show up after the next notify.
         */
        List<EmptyAccountData> mListData = new ArrayList();

        MyAdapter() {
        }

        public int getCount() {
            return this.mListData.size();
        }

        public Object getItem(int position) {
            return this.mListData.get(position);
        }

        public long getItemId(int position) {
            return (long) position;
        }

        public void setData(List<EmptyAccountData> mData) {
            this.mListData = mData;
            notifyDataSetChanged();
        }

        /**
         * New rows are inflated and given a holder; recycled rows reuse the holder stored in their
         * tag. The row is then filled from the entry at this position.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView textView;
            int temp;
            ViewHolder holder;
            View view = convertView;
            LayoutInflater mInflater = EmptyStockActivity.this.getLayoutInflater();
            if (view == null) {
                view = mInflater.inflate(R.layout.empty_stock_item, null);
                holder = new ViewHolder();
                holder.nameView = (TextView) view.findViewById(R.id.tv_name);
                holder.dateView = (TextView) view.findViewById(R.id.tv_emptyDate);
                holder.daysView = (TextView) view.findViewById(R.id.tv_holdPosDays);
                holder.profitView = (TextView) view.findViewById(R.id.tv_profitAndLoss);
                holder.profitScaleView = (TextView) view.findViewById(R.id.tv_profitAndLossScale);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // A position past the end of the data returns the row unfilled, so it may still show
            // an older entry's text.
            if (mListData == null || mListData.size() <= position) {
                return view;
            }
            EmptyAccountData data = (EmptyAccountData) mListData.get(position);
            holder.nameView.setText(data.getStockName());
            holder.dateView.setText(EmptyStockActivity.this.dateFormat(data.getEmptyPosDate()));
            holder.daysView.setText(data.getHoldPosDays());
            // The colour is chosen from the parsed profit value, while both text fields show the
            // raw strings, so the colour and the displayed text can come from different forms of
            // the value.
            float temp2 = Functions.parseFloat(data.getProfitAndLoss());
            // Profit, loss and break-even each get their own text colour.
            if (temp2 > 0.0f) {
                holder.profitView.setTextColor(-645080);
                textView = holder.profitScaleView;
                temp = -645080;
            } else if (temp2 < 0.0f) {
                holder.profitView.setTextColor(-16274918);
                textView = holder.profitScaleView;
                temp = -16274918;
            } else {
                holder.profitView.setTextColor(-13421773);
                textView = holder.profitScaleView;
                temp = -13421773;
            }
            // The scale view gets the same colour as the profit view, chosen in the branch above.
            textView.setTextColor(temp);
            holder.profitView.setText(data.getProfitAndLoss());
            holder.profitScaleView.setText(data.getProfitAndLossScale());
            return view;
        }
    }

    /**
     * Order matters here. The views must be found before the listener and adapter are attached to
     * mListView, and the adapter must exist before the request is sent, because handleResponse
     * calls mAdapter.setData.
     */
    protected void init(Bundle bundle) {
        super.init(bundle);
        setContentView(R.layout.empty_stock_activity);
        findViews();
        registerListener();
        initData();
        sendEmptyRequest();
    }

    private void findViews() {
        this.mListView = (ListView) findViewById(R.id.listView);
        this.mNoreRecord = (ImageView) findViewById(R.id.norecord);
        this.mTitleView = (DzhHeader) findViewById(R.id.header);
        this.mTitleView.create(this, this);
    }

    private void registerListener() {
        this.mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                // The tapped EmptyAccountData is passed whole as a Parcelable under the
                // "emptydata" key for EmptyStockMsgActivity to read.
                EmptyAccountData item = (EmptyAccountData) parent.getItemAtPosition(position);
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putParcelable("emptydata", item);
                intent.putExtras(bundle);
                intent.setClass(EmptyStockActivity.this, EmptyStockMsgActivity.class);
                EmptyStockActivity.this.startActivity(intent);
            }
        });
    }

    private void initData() {
        this.mAdapter = new MyAdapter();
        this.mListView.setAdapter(this.mAdapter);
    }

    /**
     * Builds one packet holding four fields, all with empty values. The request is stored before
     * it is registered and sent, so the reply can be matched by identity in handleResponse.
     */
    private void sendEmptyRequest() {
        QueryResult2 requestFund = TradeRequestBuilder.create("");
        requestFund.put("1022", "").put("1023", "").put("1277", "").put("1206", "");
        TradePacketCodec[] packets = {new TradePacketCodec(requestFund.build())};
        this.request_18840 = new TradeRequest(packets);
        registRequestListener(this.request_18840);
        sendRequest(this.request_18840, true);
    }

    /**
     * Inserts dashes after the fourth and sixth characters of the first eight, and drops anything
     * beyond eight. For example, "12345678" becomes "1234-56-78". Null, empty or shorter strings
     * are returned unchanged.
     */
    private String dateFormat(String strDate) {
        if (!TextUtils.isEmpty(strDate) && strDate.length() >= 8) {
            return strDate.substring(0, 4) + "-" + strDate.substring(4, 6) + "-" + strDate.substring(6, 8);
        }
        return strDate;
    }

    public void handleResponse(Request2 request2, Response2 response2) {
        super.handleResponse(request2, response2);
        if (response2 instanceof TradeResponse) {
            TradePacketCodec response = ((TradeResponse) response2).getTradePacket();
            // Nothing else runs unless toastIfNull returns true for this packet.
            if (TradePacketCodec.toastIfNull(response, this)) {
                DataBuffer.decodeGbk(response.getPayload());
                QueryResult2 rowData = QueryResult2.parse(response.getPayload());
                // Only the reply to the current query is handled; any other matching response
                // falls through with no effect.
                if (request2 == this.request_18840) {
                    if (rowData.isSuccess()) {
                        int count = rowData.getRowCount();
                        // With zero rows the method returns before touching the adapter, so rows
                        // from an earlier load stay in the list behind the no-record image.
                        if (count == 0) {
                            this.mNoreRecord.setVisibility(View.VISIBLE);
                            return;
                        }
                        this.mNoreRecord.setVisibility(View.GONE);
                        List<EmptyAccountData> data = new ArrayList<>();
                        // Each server row becomes one EmptyAccountData, with every field read by
                        // column key from row i.
                        for (int i = 0; i < count; i++) {
                            EmptyAccountData edata = new EmptyAccountData();
                            edata.setStockCode(Functions.nonNull(rowData.getString(i, "1036")));
                            edata.setStockName(Functions.nonNull(rowData.getString(i, "1037")));
                            edata.setBeginBuyDate(Functions.nonNull(rowData.getString(i, "9030")));
                            edata.setEmptyPosDate(Functions.nonNull(rowData.getString(i, "9031")));
                            edata.setHoldPosDays(Functions.nonNull(rowData.getString(i, "9032")));
                            edata.setProfitAndLoss(Functions.nonNull(rowData.getString(i, "3104")));
                            edata.setProfitAndLossScale(Functions.nonNull(rowData.getString(i, "1320")));
                            edata.setTradeCost(Functions.nonNull(rowData.getString(i, "1894")));
                            edata.setCumInput(Functions.nonNull(rowData.getString(i, "9033")));
                            edata.setCumIncome(Functions.nonNull(rowData.getString(i, "9034")));
                            data.add(edata);
                        }
                        // Sorting happens before the list is handed over, so the adapter shows
                        // rows in comparator order.
                        Collections.sort(data, VECTOR_COMPARATOR);
                        this.mAdapter.setData(data);
                        return;
                    }
                    // Reached only when the reply reports failure; the server's message is shown
                    // and the list is left as it was.
                    showShortToast(rowData.getMessage());
                }
            }
        }
    }

    public void handleTimeout(Request2 request2) {
        super.handleTimeout(request2);
    }

    /**
     * The header passes the button's tag: 0 closes the screen and 3 resends the query. Any other
     * tag does nothing, but the click is still reported as handled by returning true.
     */
    public boolean OnChildClick(View v) {
        int tag = ((Integer) v.getTag()).intValue();
        if (tag == 0) {
            finish();
        } else if (tag == 3) {
            sendEmptyRequest();
        }
        return true;
    }

    public void createTitleObj(Context context, DzhHeader.TitleObj obj) {
        obj.flags = 8232;
        obj.listener = this;
        obj.title = "";
        // The refresh icon variant is chosen to match the current colour scheme, with the
        // white-scheme icon used only when the scheme is WHITE.
        obj.rightDrawable = getResources().getDrawable(AppSettings2.getInstance().getColorScheme() == ColorScheme.WHITE ? R.drawable.icon_refresh_white : R.drawable.icon_refresh_black);
    }

    public void getTitle(DzhHeader header) {
        // Keeps the header supplied through this callback, replacing the one assigned in
        // findViews.
        this.mTitleView = header;
    }
}

/*
 * Shows a paged list of NewStockQueryModel rows for a chosen date range, requested from the trade
 * server and filled into a pull-to-refresh list. onCreateView wires the views, listeners and
 * column headers, then sends the first request. sendXgzq builds the query from the shared sDate,
 * eDate, new_beginID and number fields, and handleResponse appends the parsed rows to
 * mSingleInfos, which MyAdapter displays. Pulling from the end of the list asks for the next 10
 * rows until beginIndex reaches the server's totalCount, while doRefresh, show and the query
 * button reset paging to offset 0 with 20 rows. The two date pickers rewrite the yyyyMMdd strings
 * that the next request sends.
 */
package com.android.dazhihui.ui.delegate.screen.newstock;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.ResponsePacket2;
import com.android.dazhihui.ui.delegate.config.TradeFieldBuilder;
import com.android.dazhihui.ui.delegate.domain.NewStockQueryModel;
import com.android.dazhihui.ui.delegate.model.DelegatePacket;
import com.android.dazhihui.ui.delegate.model.QueryResult2;
import com.android.dazhihui.ui.delegate.model.TradeHelper;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseFragment;
import com.android.dazhihui.ui.delegate.screen.newstocktwo.NewStockZqcx;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.dzhrefresh.DzhRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

    /**
     * The fragment keeps all list, paging and date state in its own fields, and every callback
     * reads and writes them, so a request carries whatever those fields hold at the moment
     * sendXgzq is called.
     */
    public class NewStockZqcxNew extends DelegateBaseFragment {
        /**
         * Column titles and the matching response field keys from TradeFieldBuilder; indexes 0 to
         * 4 are used, so both arrays need at least five entries.
         */
        String[] HEADERS_SHOW;
        String[] FIELDS_SHOW;

        /**
         * Only startDayOffset and endDayOffset are read, in findViews, to build the default date
         * strings.
         */
        private NewStockZqcx.QueryParams mNormalQueryObj = null;

        public NewStockZqcxNew() {
        }

        private LinearLayout mLlDateStart;
        private LinearLayout mLlDateEnd;
        private Button mBtnQuery;
        private DzhHeader mHeader;

        private TextView mTvDateStart;
        private TextView mTvDateEnd;
        private TextView mZqDate;
        private TextView mStockNameAndCode;
        private TextView mDealPriceAndNum;
        private ImageView mNorecordImage;
        private View mBottomLinear;
        private View mRootView;
        /**
         * Dates sent to the server as yyyyMMdd strings; findViews parses the first eight
         * characters back into year, month and day.
         */
        private String sDate = "";
        private String eDate = "";
        /**
         * All rows loaded so far across pages; after the first successful response the adapter
         * holds this same list object, so clearing it also empties what the adapter shows.
         */
        private List<NewStockQueryModel> mSingleInfos = new ArrayList<>();
        /**
         * Paging state: number is the row count sent, new_beginID the offset sent, beginIndex the
         * offset the next page would start at, totalCount the total reported by the server. The
         * first page uses offset 0 and 20 rows, with the next page starting at 20.
         */
        public int number = 20;
        private int new_beginID = 0;
        protected int totalCount = 0;
        int beginIndex =20;
        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            mRootView = inflater.inflate(R.layout.trade_stock_xgzq, null);
            // Order matters: findViews fills the fields that registerListener and initData use,
            // and initData sets FIELDS_SHOW and the adapter before any reply from sendXgzq is
            // parsed.
            findViews();
            registerListener();
            initData();
            sendXgzq();
            return mRootView;
        }

      @Override
      public void show() {
          // Every show triggers a full reload; doRefresh does nothing until onCreateView has set
          // mRootView.
          super.show();
          doRefresh();
      }

        private void findViews() {
            mHeader = (DzhHeader) mRootView.findViewById(R.id.header);
            if(mHeader!=null){
                mHeader.setVisibility(View.GONE);
            }
            refreshListView = (DzhRefreshListView)mRootView.findViewById(R.id.listView);
            refreshListView.setScrollingWhileRefreshingEnabled(true);
            refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                @Override
                public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                    // With totalCount 45, the first pull sends offset 20 for 10 rows and moves
                    // beginIndex to 30, the next pulls send 30 and then 40 (beginIndex 50), and
                    // after that 50 < 45 fails so the pull only stops the spinner.
                    if(beginIndex<totalCount){
                        number = 10;
                        new_beginID = beginIndex;
                        beginIndex = beginIndex + number;
                        sendXgzq();
                    }else{
                        // No request is sent on this path, so no response would end the refresh;
                        // the spinner is stopped from a handler post 100 ms later instead.
                        Handler mHandler=new Handler();
                        mHandler.postDelayed(new Runnable(){
                            public void run() {
                                refreshListView.onRefreshComplete();
                            }
                        },100);

                    }
                }
            });
            mListView = refreshListView.getRefreshableView();
            mTips = (TextView)mRootView.findViewById(R.id.phTip);
            mNormalQueryObj = new NewStockZqcx.QueryParams();
            // Relative offsets handed to TradeHelper.getDate for the default start and end
            // strings.
            mNormalQueryObj.startDayOffset = -7;
            mNormalQueryObj.endDayOffset = 0;
            mLlDateStart = (LinearLayout) mRootView.findViewById(R.id.ll_start_date);
            mLlDateEnd = (LinearLayout) mRootView.findViewById(R.id.ll_end_date);
            mBtnQuery = (Button) mRootView.findViewById(R.id.btn_query);
            mTvDateStart = (TextView) mRootView.findViewById(R.id.tv_start_date);
            mTvDateEnd = (TextView) mRootView.findViewById(R.id.tv_end_date);
            mNorecordImage = (ImageView) mRootView.findViewById(R.id.norecord);

            sDate = TradeHelper.getDate(mNormalQueryObj.startDayOffset);
            // getDate's result is read as yyyyMMdd, and the label shows the parts unpadded, so
            // month 3 day 5 appears as "-3-5".
            mStartYear = Integer.parseInt(sDate.substring(0, 4));
            mStartMonth = Integer.parseInt(sDate.substring(4, 6));
            mStartDay = Integer.parseInt(sDate.substring(6, 8));
            mTvDateStart.setText(mStartYear + "-" + mStartMonth + "-" + mStartDay);
            eDate = TradeHelper.getDate(mNormalQueryObj.endDayOffset);
            mEndYear = Integer.parseInt(eDate.substring(0, 4));
            mEndMonth = Integer.parseInt(eDate.substring(4, 6));
            mEndDay = Integer.parseInt(eDate.substring(6, 8));
            mTvDateEnd.setText(mEndYear + "-" + mEndMonth + "-" + mEndDay);
           mZqDate = (TextView)mRootView.findViewById(R.id.zqDate);
            mStockNameAndCode = (TextView)mRootView.findViewById(R.id.stockNameAndCode);
            mDealPriceAndNum = (TextView)mRootView.findViewById(R.id.dealPriceAndNum);

            mNorecordImage = (ImageView) mRootView.findViewById(R.id.norecord);
            mBottomLinear = mRootView.findViewById(R.id.bottomLinear);
        }

        /**
         * 绑定事件触发器
         */
        private void registerListener() {
            // One listener serves the query button and both date rows, switching on the view id.
            mBtnQuery.setOnClickListener(oncLickListener);
            mLlDateStart.setOnClickListener(oncLickListener);
            mLlDateEnd.setOnClickListener(oncLickListener);

        }

        private void initData() {

            String[][] findHeadersAndFields;
            if (TradeHelper.accountType == TradeHelper.TYPE_MARGIN) {
                findHeadersAndFields = TradeFieldBuilder.fetchHeaders("");
            } else {
                findHeadersAndFields = TradeFieldBuilder.fetchHeaders("");
            }
            // Row 0 of the fetched table holds titles and row 1 the field keys; titles 1 and 2
            // share one header label, as do 3 and 4.
            HEADERS_SHOW = findHeadersAndFields[0];
            FIELDS_SHOW = findHeadersAndFields[1];
            mZqDate.setText(HEADERS_SHOW[0]);
            mStockNameAndCode.setText(HEADERS_SHOW[1] + "/" + HEADERS_SHOW[2]);
            mDealPriceAndNum.setText(HEADERS_SHOW[3] + "/" + HEADERS_SHOW[4]);

            // The adapter starts with its own empty list until handleResponse passes mSingleInfos
            // through setData.
            adapter = new MyAdapter();
            mListView.setAdapter(adapter);

            String tips = "温馨提示：\n对于中签新股,如果12个月累计出现3次中签后未足缴款,\n" + "6个月内将不允许参与新股申购。";
            SpannableStringBuilder styledString = new SpannableStringBuilder(tips);
            // Finds the last sentence so that only it is coloured opaque red; the notice says
            // three unpaid winnings within 12 months block new stock subscription for 6 months.
            int start = tips.indexOf("6个月内将不允许参与新股申购。");
            styledString.setSpan(new ForegroundColorSpan(0xffff0000), start, start + "6个月内将不允许参与新股申购。".length(),
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            mTips.setText(styledString);

            mBottomLinear.setVisibility(View.GONE);
        }

        @Override
        public void doRefresh() {
            // Resets to the first page: clears the loaded rows, redraws at once so stale rows
            // disappear before the reply arrives, then requests offset 0 with 20 rows.
            if (mRootView != null) {
                // clear view;
                mSingleInfos.clear();
                adapter.notifyDataSetChanged();
                new_beginID = 0;
                number = 20;
                beginIndex = 20;
                sendXgzq();
            }
        }

        private void sendXgzq() {// 请求消息刷新
            // When not logged in, no packet is sent and handleResponse never runs for this call.
            if (!TradeHelper.isLoggedIn()) {
                return;
            }
            String accountType = "";
            // The request code depends only on whether the account type is margin.
            if (TradeHelper.accountType == TradeHelper.TYPE_MARGIN) {
                accountType = "12522";
            } else {
                accountType = "12024";
            }
            accountType = String.valueOf(accountType);
            QueryResult2 queryParam = TradeHelper.createRequest(accountType);
            //请求中签配号 刷新列表
            queryParam.put("1022", sDate)
                    .put("1023", eDate)
                    .put("1206", new_beginID)
                    .put("1277", number)
                    .put("1026", "2");
            DelegatePacket[] LINE_DATA = {new DelegatePacket(queryParam.build())};
            // request_list keeps only the newest packet; handleResponse compares by identity, so a
            // reply to an earlier packet is not parsed.
            request_list = new RequestPacket(LINE_DATA);
            registRequestListener(request_list);
            sendRequest(request_list, true);

        }

        @Override
        public void handleResponse(Request2 request, Response2 response) {
            super.handleResponse(request, response);
            // Stops the pull-to-refresh spinner for any reply, including null and unmatched ones.
            refreshListView.onRefreshComplete();
            if (response == null) {
                return;
            }
            if (request == request_list) {// 请求条目更新
                ResponsePacket2 responsePacket = (ResponsePacket2) response;
                DelegatePacket packet = responsePacket.getDelegatePacket();
                if (DelegatePacket.checkConnected(packet, getActivity())) {
                    QueryResult2 queryResult = QueryResult2.parse(packet.getData());
                    if (queryResult.isSuccess()) {
                        // totalCount is updated on every page, so the pull handler compares
                        // against the latest total.
                        totalCount = queryResult.getInt("1289");
                        int count = queryResult.getRowCount();
                        // An empty page shows the no-record image and leaves mSingleInfos
                        // unchanged.
                        if (count == 0) {
                            mNorecordImage.setVisibility(View.VISIBLE);
                            adapter.notifyDataSetChanged();//返回空列表
                            return;
                        } else {
                            mNorecordImage.setVisibility(View.GONE);
                        }
                        // Rows are appended rather than replaced, so each later page extends the
                        // list; FIELDS_SHOW supplies the column key for each model property by
                        // index.
                        for (int i = 0; i < count; i++) {
                            NewStockQueryModel model = new NewStockQueryModel();
                            model.setZqDate(queryResult.getString(i, FIELDS_SHOW[0]));
                            model.setStockName(queryResult.getString(i, FIELDS_SHOW[1]));
                            model.setStockCode(queryResult.getString(i, FIELDS_SHOW[2]));
                            model.setZqNum(queryResult.getString(i, FIELDS_SHOW[3]));
                            model.setZqPrice(queryResult.getString(i, FIELDS_SHOW[4]));
                            mSingleInfos.add(model);
                        }
                        // From here on the adapter and this fragment share one list object.
                        adapter.setData(mSingleInfos);
                    } else {
                        // A failed query keeps the rows already loaded, shows the no-record image
                        // and toasts the server's message.
                        mNorecordImage.setVisibility(View.VISIBLE);
                        adapter.notifyDataSetChanged();
                        showShortToast(queryResult.getMessage());
                    }

                }

            }

        }

        @Override
        public void handleTimeout(Request2 request) {
            super.handleTimeout(request);
            // Without this, a timed-out page request would leave the spinner running.
            refreshListView.onRefreshComplete();
        }

        private View.OnClickListener oncLickListener = new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                switch (v.getId()) {
                    case R.id.btn_query:
                        // Both strings have the same eight-digit yyyyMMdd shape, so string order
                        // equals date order; a start later than the end only prompts and sends
                        // nothing.
                        if (sDate.compareTo(eDate) > 0) {
                            promptTrade("　　起始日期不能比结束日期晚。");
                        } else {// 从请求网络刷新table
                            // Same reset as doRefresh, so a new range starts again at offset 0
                            // with 20 rows.
                            mSingleInfos.clear();
                            adapter.notifyDataSetChanged();
                            new_beginID = 0;
                            number = 20;
                            beginIndex = 20;
                            sendXgzq();
                        }
                        break;
                    case R.id.ll_start_date:
                        // DatePickerDialog months are zero-based, hence minus one here and plus
                        // one in the date listeners.
                        new DatePickerDialog(getActivity(), AlertDialog.THEME_HOLO_LIGHT, mStartDateSetListener, mStartYear, mStartMonth - 1,
                                mStartDay).show();
                        break;
                    case R.id.ll_end_date:
                        new DatePickerDialog(getActivity(), AlertDialog.THEME_HOLO_LIGHT, mEndDateSetListener, mEndYear, mEndMonth - 1, mEndDay)
                                .show();
                        break;
                    default:
                        break;
                }
            }
        };
        private int mStartYear;
        private int mStartMonth;
        private int mStartDay;
        private int mEndYear;
        private int mEndMonth;
        private int mEndDay;
        private ListView mListView;
        private MyAdapter adapter;
        private DzhRefreshListView refreshListView;
        private TextView mTips;
        private RequestPacket request_list = null;

        private DatePickerDialog.OnDateSetListener mStartDateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                mStartYear = year;
                mStartMonth = monthOfYear + 1;
                mStartDay = dayOfMonth;
                mTvDateStart.setText("" + mStartYear + "-" + mStartMonth + "-" + mStartDay);

                // year*10000 + month*100 + day packs the date into yyyyMMdd digits; month 3 day 5
                // adds 305, which reads as 0305 after the year. The new value goes out with the
                // next request of any kind, but loaded rows are cleared only by the query button
                // or doRefresh.
                sDate = "" + (mStartYear * 10000 + mStartMonth * 100 + mStartDay);
            }
        };
        private DatePickerDialog.OnDateSetListener mEndDateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                mEndYear = year;
                mEndMonth = monthOfYear + 1;
                mEndDay = dayOfMonth;
                mTvDateEnd.setText("" + mEndYear + "-" + mEndMonth + "-" + mEndDay);

                // Packed the same way as the start date, so the two strings stay comparable in the
                // query button's check.
                eDate = "" + (mEndYear * 10000 + mEndMonth * 100 + mEndDay);
            }
        };



        /**
         * Renders mListData as one row per item; the list is swapped in through setData.
         */
        class MyAdapter extends BaseAdapter {
            private List<NewStockQueryModel> mListData = new ArrayList<>();

            @Override
            public int getCount() {
                return mListData.size();
            }

            @Override
            public Object getItem(int position) {
                return mListData.get(position);
            }

            /**
             * Keeps the given list itself rather than copying it, then redraws.
             */
            public void setData(List<NewStockQueryModel> listData) {
                this.mListData = listData;
                notifyDataSetChanged();
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Rows are inflated once and reused; the ViewHolder stored as the tag avoids
                // repeated findViewById calls.
                ViewHolder viewHolder = null;
                LayoutInflater inflater = getActivity().getLayoutInflater();
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.stock_xgph_item, null);
                    viewHolder = new ViewHolder();
                    viewHolder.dateView = (TextView) convertView.findViewById(R.id.finishDate);
                    viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
                    viewHolder.codeView = (TextView) convertView.findViewById(R.id.tv_code);
                    viewHolder.beginPhView = (TextView) convertView.findViewById(R.id.beginPh);
                    viewHolder.numView = (TextView) convertView.findViewById(R.id.num);

                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }
                // For a position past the end of the list, the row is returned without being
                // filled.
                if (mListData == null || mListData.size() <= position) {
                    return convertView;
                }
                NewStockQueryModel model = mListData.get(position);
                viewHolder.dateView.setText(model.getZqDate());
                viewHolder.nameView.setText(model.getStockName());
                viewHolder.codeView.setText(model.getStockCode());
                // beginPhView shows the value read with FIELDS_SHOW[3], and numView the one read
                // with FIELDS_SHOW[4].
                viewHolder.beginPhView.setText(model.getZqNum());
                viewHolder.numView.setText(model.getZqPrice());
                return convertView;
            }
        }

        /**
         * Caches the five text views of one list row.
         */
        private class ViewHolder {
            TextView dateView;
            TextView nameView;
            TextView codeView;
            TextView beginPhView;
            TextView numView;
        }
     }

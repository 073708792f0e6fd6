/*
 * Queries the trade server for rows between a start date and an end date and shows each row in a
 * list with five columns: a date, the stock name and code, and two further values. onCreateView
 * looks up the views, wires the clicks, sets the column titles and adapter, and then sends the
 * first query for the default range. sendXgph builds each request from the shared fields sDate,
 * eDate, new_beginID and number. handleResponse appends the returned rows to mSingleInfos, which
 * the adapter then displays. Pulling up at the end of the list advances the paging fields and
 * sends the next page; the query button resets them and starts again from row 0.
 */
package com.android.dazhihui.ui.delegate.screen.newstock;

import android.app.DatePickerDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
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
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.ResponsePacket2;
import com.android.dazhihui.ui.delegate.domain.NewStockQueryModel;
import com.android.dazhihui.ui.delegate.model.DelegatePacket;
import com.android.dazhihui.ui.delegate.model.QueryResult2;
import com.android.dazhihui.ui.delegate.model.TradeHelper;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseFragment;
import com.android.dazhihui.ui.delegate.config.TradeFieldBuilder;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.dzhrefresh.DzhRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class NewStockPhcxNew extends DelegateBaseFragment {

    private DzhHeader mHeader;
    private View mRootView;
    private Button mBtnQuery;
    private LinearLayout mLlDateStart, mLlDateEnd;
    private TextView mTvDateStart, mTvDateEnd;
    private int mStartYear, mStartMonth, mStartDay;
    private int mEndYear, mEndMonth, mEndDay;
    /**
     * Day offsets handed to TradeHelper.getDate to compute the default start and end dates.
     */
    public static class QueryParams {
        public int startOffset = 0;
        public int endOffset = 0;
    }

    private DzhRefreshListView refreshListView;
    private QueryParams mNormalQueryObj = null;
    private String sDate = "";
    private String eDate = "";
    private TextView mDealDate, mStockNameAndCode, mStartAndNum;
    private View mBottomLinear;
    String[] HEADERS_SHOW, FIELDS_SHOW;
    private ListView mListView;
    private MyAdapter adapter;
    private ImageView mNorecordImage;
    private List<NewStockQueryModel> mSingleInfos = new ArrayList<>();
    private TextView mTips;

    /**
     * Row count sent with the next request: 20 for the first page and 10 for each later page.
     */
    public int number = 20; //每次查询个数
    /**
     * Index of the first row sent with the next request.
     */
    private int new_beginID = 0;
    protected int totalCount = 0;    //总共的条数
    /**
     * Index of the row the next pull-to-load should start from, kept one page ahead of
     * new_beginID.
     */
    int beginIndex = 20;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // findViews must run first: initData needs the header and list views, and sendXgph needs
        // sDate and eDate, which findViews sets.
        mRootView = inflater.inflate(R.layout.trade_stock_xgph, null);
        findViews();
        registerListener();
        initData();
        sendXgph();
        return mRootView;
    }

    private void findViews() {
        mHeader = (DzhHeader) mRootView.findViewById(R.id.header);
        if(mHeader != null){
            mHeader.setVisibility(View.GONE);
        }
        refreshListView = (DzhRefreshListView) mRootView.findViewById(R.id.listView);
        // Only PULL_FROM_END is enabled, so a pull can only load more rows below the current ones;
        // it never reloads from the top.
        refreshListView.setScrollingWhileRefreshingEnabled(true);
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Paging example with totalCount 35: the first page fetches rows 0 to 19 with
                // beginIndex at 20. The first pull sends start 20, count 10 and moves beginIndex
                // to 30. The next pull sends start 30 and moves it to 40. After that, 40 is not
                // below 35, so no request is sent.
                if (beginIndex < totalCount) {
                    number = 10;
                    new_beginID = beginIndex;
                    beginIndex += number;
                    sendXgph();
                } else {
                    // With nothing left to fetch, the refresh indicator is closed on a later
                    // message after 100 ms rather than inside this callback.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshListView.onRefreshComplete();
                        }
                    }, 100);
                }

            }
        });
        mListView = refreshListView.getRefreshableView();
        mTips = (TextView) mRootView.findViewById(R.id.phTip);

        // The default range runs from offset -7 to offset 0, as given to TradeHelper.getDate.
        mNormalQueryObj = new QueryParams();
        mNormalQueryObj.startOffset = -7;
        mNormalQueryObj.endOffset = 0;
        mLlDateStart = (LinearLayout) mRootView.findViewById(R.id.ll_start_date);
        mLlDateEnd = (LinearLayout) mRootView.findViewById(R.id.ll_end_date);
        mBtnQuery = (Button) mRootView.findViewById(R.id.btn_query);
        mTvDateStart = (TextView) mRootView.findViewById(R.id.tv_start_date);
        mTvDateEnd = (TextView) mRootView.findViewById(R.id.tv_end_date);
        mNorecordImage = (ImageView) mRootView.findViewById(R.id.norecord);
        sDate = TradeHelper.getDate(mNormalQueryObj.startOffset);
        // The getDate result is cut at fixed positions as four year digits, two month digits and
        // two day digits, so it must be at least eight characters. The label shows the values
        // without zero padding.
        mStartYear = Integer.parseInt(sDate.substring(0, 4));
        mStartMonth = Integer.parseInt(sDate.substring(4, 6));
        mStartDay = Integer.parseInt(sDate.substring(6, 8));
        mTvDateStart.setText(mStartYear + "-" + mStartMonth + "-" + mStartDay);
        eDate = TradeHelper.getDate(mNormalQueryObj.endOffset);
        mEndYear = Integer.parseInt(eDate.substring(0, 4));
        mEndMonth = Integer.parseInt(eDate.substring(4, 6));
        mEndDay = Integer.parseInt(eDate.substring(6, 8));
        mTvDateEnd.setText(mEndYear + "-" + mEndMonth + "-" + mEndDay);

        mDealDate = (TextView) mRootView.findViewById(R.id.dealDate);
        mStockNameAndCode = (TextView) mRootView.findViewById(R.id.stockNameAndCode);
        mStartAndNum = (TextView) mRootView.findViewById(R.id.startAndNum);
        mNorecordImage = (ImageView) mRootView.findViewById(R.id.norecord);
        mBottomLinear = mRootView.findViewById(R.id.bottomLinear);
    }

    private void registerListener() {
        mBtnQuery.setOnClickListener(oncLickListener);
        mLlDateStart.setOnClickListener(oncLickListener);
        mLlDateEnd.setOnClickListener(oncLickListener);
    }

    private void initData() {
        String[][] headers;
        // Both account types fetch headers the same way. Row 0 holds the column titles and row 1
        // holds the field keys, and both are read by index 0 to 4 later on.
        if (TradeHelper.accountType == TradeHelper.TYPE_MARGIN) {
            headers = TradeFieldBuilder.fetchHeaders("");
        } else {
            headers = TradeFieldBuilder.fetchHeaders("");
        }
        HEADERS_SHOW = headers[0];
        FIELDS_SHOW = headers[1];
        mDealDate.setText(HEADERS_SHOW[0]);
        // The list header packs five titles into three labels: the date, then name/code, then the
        // last two joined by a slash.
        mStockNameAndCode.setText(HEADERS_SHOW[1] + "/" + HEADERS_SHOW[2]);
        mStartAndNum.setText(HEADERS_SHOW[3] + "/" + HEADERS_SHOW[4]);
        adapter = new MyAdapter();
        mListView.setAdapter(adapter);

        String msg = "温馨提示：\n对于中签新股,如果12个月累计出现3次中签后未足缴款,\n6个月内将不允许参与新股申购。";
        SpannableStringBuilder style = new SpannableStringBuilder(msg);
        // Only the final sentence of the tip, from its index to its end, is drawn in red.
        int index = msg.indexOf("6个月内将不允许参与新股申购。");
        style.setSpan(new ForegroundColorSpan(Color.RED), index, index + "6个月内将不允许参与新股申购。".length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        mTips.setText(style);

        // The bottom bar stays hidden for this screen.
        mBottomLinear.setVisibility(View.GONE);
    }

    private View.OnClickListener oncLickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            switch (v.getId()) {
                case R.id.btn_query:
                    // Both dates are eight-digit yyyyMMdd strings, so string order matches date
                    // order. A start later than the end shows a prompt and sends no query.
                    if (sDate.compareTo(eDate) > 0) {
                        promptTrade("　　起始日期不能比结束日期晚。");
                        break;
                    } else {
                        // After the first response, the adapter holds this same list object, so
                        // clearing it empties the visible list. Paging is then reset to a first
                        // page of 20 rows.
                        mSingleInfos.clear();
                        adapter.notifyDataSetChanged();
                        new_beginID = 0;
                        number = 20;
                        beginIndex = 20;
                        sendXgph();
                    }
                    break;
                case R.id.ll_start_date:
                    // DatePickerDialog months run from 0 to 11, so the stored 1-based month is
                    // lowered by one.
                    new DatePickerDialog(getActivity(), DatePickerDialog.THEME_HOLO_LIGHT, mStartDateSetListener,
                            mStartYear, mStartMonth - 1, mStartDay).show();
                    break;
                case R.id.ll_end_date:
                    new DatePickerDialog(getActivity(), DatePickerDialog.THEME_HOLO_LIGHT, mEndDateSetListener,
                            mEndYear, mEndMonth - 1, mEndDay).show();
                    break;
            }

        }
    };

    private DatePickerDialog.OnDateSetListener mStartDateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            mStartYear = year;
            mStartMonth = 1 + monthOfYear;
            mStartDay = dayOfMonth;
            mTvDateStart.setText(new StringBuilder().append(mStartYear).append("-")
                    .append(mStartMonth).append("-").append(mStartDay)); // monthOfYear는 0~11의 값이 되므로 +1로 실제 월로 표시.
            // Year times 10000 plus month times 100 plus day gives yyyyMMdd; month 3 and day 5 add
            // 305. Changing the date only updates sDate; no query is sent until the button is
            // pressed.
            sDate = "" + (mStartYear * 10000 + mStartMonth * 100 + mStartDay);
        }
    };

    private DatePickerDialog.OnDateSetListener mEndDateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            mEndYear = year;
            mEndMonth = 1 + monthOfYear;
            mEndDay = dayOfMonth;
            mTvDateEnd.setText(new StringBuilder().append(mEndYear).append("-")
                    .append(mEndMonth).append("-").append(mEndDay)); // monthOfYear는 0~11의 값이 되므로 +1로 실제 월로 표시.
            eDate = "" + (mEndYear * 10000 + mEndMonth * 100 + mEndDay);
        }
    };

    /**
     * The most recently sent request. handleResponse compares against it by identity, so a reply
     * to an earlier, replaced request is ignored.
     */
    private RequestPacket request_list = null;

    private void sendXgph() {
        // When not logged in, nothing is sent.
        if (!TradeHelper.isLoggedIn()) {
            return;
        }
        // The request code depends on whether the account is the margin type.
        String mobile = "" + (TradeHelper.accountType == TradeHelper.TYPE_MARGIN ? "12510" : "11148");

        QueryResult2 queryResult2 = TradeHelper.createRequest(mobile);
        // Each request carries the date range, the start row and the row count from the shared
        // fields.
        queryResult2.put("1022", sDate);
        queryResult2.put("1023", eDate);
        queryResult2.put("1206", new_beginID);
        queryResult2.put("1277", number);
        DelegatePacket[] pos = new DelegatePacket[1];
        pos[0] = new DelegatePacket(queryResult2.build());
        request_list = new RequestPacket(pos);
        // The packet is registered with the base fragment before sending, and the flag passed to
        // sendRequest is true.
        registRequestListener(request_list);
        sendRequest(request_list, true);
    }

    @Override
    public void handleResponse(Request2 request, Response2 response) {
        super.handleResponse(request, response);
        // The pull indicator is closed before any other check, so it also ends when the response
        // is null or belongs to another request.
        refreshListView.onRefreshComplete();
        if (response == null) {
            return;
        }
        if (request == request_list) {
            DelegatePacket delPac = ((ResponsePacket2) response).getDelegatePacket();
            if (DelegatePacket.checkConnected(delPac, getActivity())) {
                QueryResult2 queryrs = QueryResult2.parse(delPac.getBody());
                // On a failed query, the rows already loaded stay in the list. The empty-record
                // image is shown, and the server message appears in a toast centered on the
                // screen.
                if (!queryrs.isSuccess()) {
                    mNorecordImage.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                    Toast tempToast = Toast.makeText(getActivity(), queryrs.getMessage(), Toast.LENGTH_SHORT);
                    tempToast.setGravity(Gravity.CENTER, 0, 0);
                    tempToast.show();
                    return;
                }
                int count = queryrs.getRowCount();
                // The total row count is taken from each reply and limits how far pulling can
                // page.
                totalCount = queryrs.getInt("1289");
                // An empty page shows the empty-record image but leaves any earlier rows in place.
                if (count == 0) {
                    mNorecordImage.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                } else {
                    mNorecordImage.setVisibility(View.GONE);
                    // Each row's five fields are read with the keys from FIELDS_SHOW, in the same
                    // order as the column titles, and appended after the rows already loaded.
                    for (int i = 0; i < count; i++) {
                        NewStockQueryModel model = new NewStockQueryModel();
                        model.setFinishDate(queryrs.getString(i, FIELDS_SHOW[0]));
                        model.setStockName(queryrs.getString(i, FIELDS_SHOW[1]));
                        model.setStockCode(queryrs.getString(i, FIELDS_SHOW[2]));
                        model.setBeginPh(queryrs.getString(i, FIELDS_SHOW[3]));
                        model.setPhNum(queryrs.getString(i, FIELDS_SHOW[4]));
                        mSingleInfos.add(model);
                    }
                    // The adapter now refers to mSingleInfos itself rather than a copy, so later
                    // appends and clears act on the shown data.
                    adapter.setData(mSingleInfos);
                }
            }
        }
    }

    @Override
    public void handleTimeout(Request2 request) {
        super.handleTimeout(request);
        // A timed-out request closes the pull indicator and leaves the list unchanged.
        refreshListView.onRefreshComplete();
    }

    /**
     * Caches the five text views of one row in the row view's tag, so a recycled view skips the
     * findViewById lookups.
     */
    private class ItemHolder {
        TextView finishDateView;
        TextView nameView;
        TextView codeView;
        TextView beginPhView;
        TextView numView;
    }

    /**
     * Serves the rows by position; the item id is simply the position.
     */
    class MyAdapter extends BaseAdapter {
        private List<NewStockQueryModel> mListData = new ArrayList<NewStockQueryModel>();

        @Override
        public int getCount() {
            return mListData.size();
        }

        @Override
        public Object getItem(int position) {
            return mListData.get(position);
        }

        /**
         * Replaces the held list reference and redraws the list.
         */
        public void setData(List<NewStockQueryModel> listData) {
            mListData = listData;
            this.notifyDataSetChanged();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemHolder holder = null;
            LayoutInflater mInflater = getActivity().getLayoutInflater();
            // A new row is inflated only when no recycled view is supplied; otherwise the holder
            // is read back from the tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.stock_xgph_item, null);
                holder = new ItemHolder();
                holder.finishDateView = (TextView) convertView.findViewById(R.id.finishDate);
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
                holder.codeView = (TextView) convertView.findViewById(R.id.tv_code);
                holder.beginPhView = (TextView) convertView.findViewById(R.id.beginPh);
                holder.numView = (TextView) convertView.findViewById(R.id.num);
                convertView.setTag(holder);
            } else {
                holder = (ItemHolder) convertView.getTag();
            }


            // The bounds check leaves a recycled row's old text in place if the position is beyond
            // the current data.
            if (mListData != null && mListData.size() > position) {
                NewStockQueryModel model = mListData.get(position);
                holder.finishDateView.setText(model.getFinishDate());
                holder.nameView.setText(model.getStockName());
                holder.codeView.setText(model.getStockCode());
                holder.beginPhView.setText(model.getBeginPh());
                holder.numView.setText(model.getPhNum());
            }
            return convertView;
        }
    }
}

/*
 * Shows the records from the screen titled 中签查询 for a chosen start and end date, in a list that
 * loads more rows when pulled up from the bottom. init builds the views, sets the default dates
 * and the tip text, then sends the first request. sendXgzq sends the two dates, a row offset and a
 * page size. handleResponse turns the returned rows into NewStockQueryModel objects, appends them
 * to mSingleInfos and hands that list to the adapter. The query button and header tag 3 clear the
 * list and reset the paging fields. Each pull from the end asks for the next 10 rows until
 * totalCount is reached.
 */
package com.android.dazhihui.ui.delegate.screen.newstocktwo;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponsePacket2;
import com.android.dazhihui.ui.delegate.domain.NewStockQueryModel;
import com.android.dazhihui.ui.delegate.model.DelegatePacket;
import com.android.dazhihui.ui.delegate.model.QueryResult2;
import com.android.dazhihui.ui.delegate.model.TradeHelper;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.dzhrefresh.DzhRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class NewStockZqcx extends DelegateBaseActivity implements DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback {
    /**
     * After the first setData call, the adapter holds the same list object as mSingleInfos, so
     * clearing mSingleInfos and notifying also empties what the list shows.
     */
    private MyAdapter adapter;
    private Button mBtnQuery;
    /**
     * Start and end year, month and day fields keep months 1-based, as the date labels show them;
     * they are converted to 0-based only when opening a DatePickerDialog.
     */
    private int mEndDay;
    private int mEndMonth;
    private int mEndYear;
    private ListView mListView;
    private LinearLayout mLlDateEnd;
    private LinearLayout mLlDateStart;
    /**
     * Holds only the day offsets used to compute the default dates in findViews.
     */
    private QueryParams mNormalQueryObj = null;
    private ImageView mNorecordImage;
    private int mStartDay;
    private int mStartMonth;
    private int mStartYear;
    private TextView mTips;
    private TextView mTvDateEnd;
    private TextView mTvDateStart;
    private DzhRefreshListView refreshListView;
    /**
     * sDate and eDate are yyyyMMdd strings sent as fields 1022 and 1023; a picked date becomes
     * year*10000 + month*100 + day, so month 3 and day 5 add 305 after the four-digit year.
     */
    private String sDate = "";
    private String eDate = "";
    /**
     * Rows from every page loaded since the last reset; pages are appended, never replaced.
     */
    private List<NewStockQueryModel> mSingleInfos = new ArrayList();
    /**
     * Page size sent as field 1277: 20 for the first page, 10 for each page loaded by pulling.
     */
    public int number = 20;
    /**
     * Row offset sent as field 1206; 0 means the first page.
     */
    private int new_beginID = 0;
    /**
     * Total row count reported by the server in field 1289 of the latest successful response; it
     * tells onRefresh whether more pages exist.
     */
    protected int totalCount = 0;
    /**
     * Offset of the next page to ask for; after the first page it is 20, and each pull moves it on
     * by 10.
     */
    int beginIndex = this.number;
    private View.OnClickListener oncLickListener = new View.OnClickListener() {

        @Override // android.view.View.OnClickListener
        @SensorsDataInstrumented
        public void onClick(View view) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            int id = view.getId();
            if (id == R.id.btn_query) {
                // Dates are yyyyMMdd strings, so string order matches date order
                if (NewStockZqcx.this.sDate.compareTo(NewStockZqcx.this.eDate) > 0) {
                    NewStockZqcx.this.promptTrade("\u3000\u3000起始日期不能比结束日期晚。");
                    return;
                }
                // A new query replaces the list. Paging is reset here, so new_beginID and
                // number start again from the first page.
                NewStockZqcx.this.new_beginID = 0;
                NewStockZqcx.this.number = 20;
                NewStockZqcx.this.beginIndex = NewStockZqcx.this.number;
                NewStockZqcx.this.mSingleInfos.clear();
                NewStockZqcx.this.adapter.notifyDataSetChanged();
                NewStockZqcx.this.sendXgzq();
            } else if (id == R.id.ll_start_date) {
                // DatePickerDialog takes a 0-based month, hence the minus one.
                new DatePickerDialog(NewStockZqcx.this, AlertDialog.THEME_HOLO_LIGHT, NewStockZqcx.this.mStartDateSetListener,
                        NewStockZqcx.this.mStartYear, NewStockZqcx.this.mStartMonth - 1, NewStockZqcx.this.mStartDay).show();
            } else if (id == R.id.ll_end_date) {
                new DatePickerDialog(NewStockZqcx.this, AlertDialog.THEME_HOLO_LIGHT, NewStockZqcx.this.mEndDateSetListener,
                        NewStockZqcx.this.mEndYear, NewStockZqcx.this.mEndMonth - 1, NewStockZqcx.this.mEndDay).show();
            }
        }
    };
    /**
     * Only updates the stored fields, label and sDate; no request is sent until the query button
     * is pressed.
     */
    private DatePickerDialog.OnDateSetListener mStartDateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override // android.app.DatePickerDialog.OnDateSetListener
        public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
            NewStockZqcx.this.mStartYear = year;
            NewStockZqcx.this.mStartMonth = monthOfYear + 1;
            NewStockZqcx.this.mStartDay = dayOfMonth;
            NewStockZqcx.this.mTvDateStart.setText(String.valueOf(NewStockZqcx.this.mStartYear) + "-" + NewStockZqcx.this.mStartMonth + "-" + NewStockZqcx.this.mStartDay);
            NewStockZqcx.this.sDate = String.valueOf((NewStockZqcx.this.mStartYear * 10000) + (NewStockZqcx.this.mStartMonth * 100) + NewStockZqcx.this.mStartDay);
        }
    };
    /**
     * Same as the start listener, but for the end date and eDate.
     */
    private DatePickerDialog.OnDateSetListener mEndDateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override // android.app.DatePickerDialog.OnDateSetListener
        public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
            NewStockZqcx.this.mEndYear = year;
            NewStockZqcx.this.mEndMonth = monthOfYear + 1;
            NewStockZqcx.this.mEndDay = dayOfMonth;
            NewStockZqcx.this.mTvDateEnd.setText(String.valueOf(NewStockZqcx.this.mEndYear) + "-" + NewStockZqcx.this.mEndMonth + "-" + NewStockZqcx.this.mEndDay);
            NewStockZqcx.this.eDate = String.valueOf((NewStockZqcx.this.mEndYear * 10000) + (NewStockZqcx.this.mEndMonth * 100) + NewStockZqcx.this.mEndDay);
        }
    };
    /**
     * Last request sent; handleResponse only processes a response whose request is this same
     * object.
     */
    private RequestPacket request_list = null;

    @Override
    public void init(Bundle bundle) {
        setContentView(R.layout.trade_stock_xgzq);
        // findViews must run first: registerListener and initData use the views it looks up, and
        // the adapter must exist before the first response arrives.
        findViews();
        registerListener();
        initData();
        sendXgzq();
    }

    private void findViews() {
        this.mTitleView = (DzhHeader) findViewById(R.id.header);
        this.mTitleView.create(this, this);
        this.refreshListView = (DzhRefreshListView) findViewById(R.id.listView);
        this.refreshListView.setScrollingWhileRefreshingEnabled(true);
        // Only pulling at the bottom of the list triggers onRefresh, which is used here to load
        // the next page.
        this.refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        this.refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override // com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Worked case with totalCount 35: the first pull asks for 10 rows from offset 20
                // and sets beginIndex to 30; the next asks from 30 and sets 40; a further pull
                // finds 40 not below 35 and sends nothing.
                if (NewStockZqcx.this.beginIndex < NewStockZqcx.this.totalCount) {
                    NewStockZqcx.this.number = 10;
                    NewStockZqcx.this.new_beginID = NewStockZqcx.this.beginIndex;
                    NewStockZqcx.this.beginIndex += NewStockZqcx.this.number;
                    NewStockZqcx.this.sendXgzq();
                    return;
                }
                // With nothing left to load, the refresh indicator is closed 100 ms later on a new
                // Handler.
                new Handler().postDelayed(new Runnable() {

                    public void run() {
                        NewStockZqcx.this.refreshListView.onRefreshComplete();
                    }
                }, 100);
            }
        });
        this.mListView = this.refreshListView.getRefreshableView();
        this.mTips = (TextView) findViewById(R.id.phTip);
        this.mNormalQueryObj = new QueryParams();
        // Defaults cover from seven days before today (offset -7) up to today (offset 0).
        this.mNormalQueryObj.startDayOffset = -7;
        QueryParams queryParams = this.mNormalQueryObj;
        queryParams.endDayOffset = 0;
        this.mLlDateStart = (LinearLayout) findViewById(R.id.ll_start_date);
        this.mLlDateEnd = (LinearLayout) findViewById(R.id.ll_end_date);
        this.mBtnQuery = (Button) findViewById(R.id.btn_query);
        this.mTvDateStart = (TextView) findViewById(R.id.tv_start_date);
        this.mTvDateEnd = (TextView) findViewById(R.id.tv_end_date);
        this.sDate = TradeHelper.getDate(this.mNormalQueryObj.startDayOffset);
        // The substring calls need a string of at least eight digit characters in yyyyMMdd form;
        // anything else throws when parsed.
        this.mStartYear = Integer.parseInt(this.sDate.substring(0, 4));
        this.mStartMonth = Integer.parseInt(this.sDate.substring(4, 6));
        this.mStartDay = Integer.parseInt(this.sDate.substring(6, 8));
        this.mTvDateStart.setText(String.valueOf(this.mStartYear) + "-" + this.mStartMonth + "-" + this.mStartDay);
        this.eDate = TradeHelper.getDate(this.mNormalQueryObj.endDayOffset);
        this.mEndYear = Integer.parseInt(this.eDate.substring(0, 4));
        this.mEndMonth = Integer.parseInt(this.eDate.substring(4, 6));
        this.mEndDay = Integer.parseInt(this.eDate.substring(6, 8));
        this.mTvDateEnd.setText(String.valueOf(this.mEndYear) + "-" + this.mEndMonth + "-" + this.mEndDay);
        this.mNorecordImage = (ImageView) findViewById(R.id.norecord);
    }

    private void registerListener() {
        this.mBtnQuery.setOnClickListener(this.oncLickListener);
        this.mLlDateStart.setOnClickListener(this.oncLickListener);
        this.mLlDateEnd.setOnClickListener(this.oncLickListener);
    }

    private void initData() {
        this.adapter = new MyAdapter();
        this.mListView.setAdapter(this.adapter);
        StringBuilder sb = new StringBuilder();
        sb.append("温馨提示：\n");
        sb.append("对于中签新股,如果12个月累计出现3次中签后未足缴款,\n");
        sb.append("6个月内将不允许参与新股申购。");
        String tips = sb.toString();
        SpannableStringBuilder ss = new SpannableStringBuilder(tips);
        String keyword = "6个月内将不允许参与新股申购。";
        // The keyword is part of tips, so keywordStart is never -1 here.
        int keywordStart = tips.indexOf(keyword);
        // Highlight the restriction sentence in red
        ss.setSpan(new ForegroundColorSpan(Color.RED), keywordStart, keyword.length() + keywordStart, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        this.mTips.setText(ss);
    }

    private void sendXgzq() {
        // Nothing is sent unless the user is logged in.
        if (TradeHelper.isLoggedIn()) {
            // The request function id depends on the account type: 12522 for margin accounts,
            // 12024 for all others.
            QueryResult2 query = TradeHelper.createRequest("" + (TradeHelper.accountType == TradeHelper.TYPE_MARGIN ? "12522" : "12024"));
            // Field 1022 gets the start date, 1023 the end date, 1206 the row offset and 1277 the
            // number of rows.
            query.put("1022", this.sDate).put("1023", this.eDate).put("1206", this.new_beginID).put("1277", this.number);
            this.request_list = new RequestPacket(new DelegatePacket[]{new DelegatePacket(query.build())});
            // Registering the packet routes its reply to handleResponse or handleTimeout.
            registRequestListener(this.request_list);
            sendRequest(this.request_list, true);
        }
    }

    @Override // com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity
    public void handleResponse(Request2 response, Response2 baseResponse) {
        super.handleResponse(response, baseResponse);
        // The pull indicator is closed before any check, so it ends even when the response is
        // ignored.
        this.refreshListView.onRefreshComplete();
        if (baseResponse != null) {
            if (response == this.request_list) {
                DelegatePacket dpk = ((ResponsePacket2) baseResponse).getDelegatePacket();
                if (DelegatePacket.checkConnected(dpk, this)) {
                    QueryResult2 result = QueryResult2.parse(dpk.getBody());
                    // On failure the rows already loaded stay in the list; the no-record image is
                    // shown and the server message appears in a centred toast.
                    if (!result.isSuccess()) {
                        this.mNorecordImage.setVisibility(View.VISIBLE);
                        this.adapter.notifyDataSetChanged();
                        Toast toast = Toast.makeText(this, result.getMessage(), Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        return;
                    }
                    // Updated from every successful page, so onRefresh always compares against the
                    // latest total.
                    this.totalCount = result.getInt("1289");
                    int size = result.getRowCount();
                    // An empty page shows the no-record image and leaves the list unchanged.
                    if (size == 0) {
                        this.mNorecordImage.setVisibility(View.VISIBLE);
                        this.adapter.notifyDataSetChanged();
                        return;
                    }
                    this.mNorecordImage.setVisibility(View.GONE);
                    for (int i = 0; i < size; i++) {
                        NewStockQueryModel model = new NewStockQueryModel();
                        model.setZqDate(result.getString(i, "1279"));
                        model.setStockName(result.getString(i, "1037"));
                        model.setStockCode(result.getString(i, "1036"));
                        model.setZqNum(result.getString(i, "1047"));
                        model.setZqPrice(result.getString(i, "1048"));
                        this.mSingleInfos.add(model);
                    }
                    // Passes the shared list itself, not a copy; see the adapter field above.
                    this.adapter.setData(this.mSingleInfos);
                }
            }
        }
    }

    @Override // com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity
    public void handleTimeout(Request2 response) {
        super.handleTimeout(response);
        // A timeout only closes the pull indicator; the paging fields keep the values set before
        // the request.
        this.refreshListView.onRefreshComplete();
    }

    @Override // com.android.dazhihui.ui.widget.DzhHeader.OnChildClickListener
    public boolean OnChildClick(View v) {
        // Tag 0 closes the screen. Tag 3 resets paging and reruns the query like the query button,
        // but without checking the date order. Any other tag is ignored, and true is always
        // returned.
        int tag = ((Integer) v.getTag()).intValue();
        if (tag != 0) {
            if (tag == 3) {
                this.new_beginID = 0;
                this.number = 20;
                this.beginIndex = this.number;
                this.mSingleInfos.clear();
                this.adapter.notifyDataSetChanged();
                sendXgzq();
            }
        } else {
            finish();
        }
        return true;
    }

    @Override // com.android.dazhihui.ui.widget.DzhHeader.HeaderCallback
    public void getTitle(DzhHeader header) {
        this.mTitleView = header;
    }

    @Override // com.android.dazhihui.ui.widget.DzhHeader.HeaderCallback
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        config.style = 8232;
        config.listener = this;
        config.title = "中签查询";
        // Picks the white or black refresh icon to match the current look face.
        config.rightIcon = getResources().getDrawable(AppSettings2.getInstance().getLookFace() == ColorScheme.WHITE ? R.drawable.icon_refresh_white : R.drawable.icon_refresh_black);
    }

    /**
     * Day offsets relative to today, read only when the default dates are set up.
     */
    public static class QueryParams {
        public int endDayOffset = 0;
        public int startDayOffset = 0;
    }

    /**
     * Shows one row per NewStockQueryModel.
     */
    class MyAdapter extends BaseAdapter {
        private List<NewStockQueryModel> mListData = new ArrayList();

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

        /**
         * Stores the given list by reference, so later changes to it show up on the next notify.
         */
        public void setData(List<NewStockQueryModel> list) {
            this.mListData = list;
            notifyDataSetChanged();
        }

        /**
         * Reuses convertView when given one and keeps its TextViews in a ViewHolder tag, so
         * findViewById runs only for newly inflated rows.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            LayoutInflater mInflater = NewStockZqcx.this.getLayoutInflater();
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.stock_xgph_item, null);
                holder = new ViewHolder();
                holder.dateView = (TextView) convertView.findViewById(R.id.finishDate);
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
                holder.codeView = (TextView) convertView.findViewById(R.id.tv_code);
                holder.priceView = (TextView) convertView.findViewById(R.id.beginPh);
                holder.numView = (TextView) convertView.findViewById(R.id.num);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // When the index is out of range, the row is returned with whatever text it already
            // had.
            if (this.mListData != null && this.mListData.size() > position) {
                NewStockQueryModel model = this.mListData.get(position);
                holder.nameView.setText(model.getStockName());
                holder.codeView.setText(model.getStockCode());
                holder.dateView.setText(model.getZqDate());
                holder.priceView.setText(model.getZqPrice());
                holder.numView.setText(model.getZqNum());
            }
            return convertView;
        }
    }

    /**
     * Caches the five TextViews of one row layout.
     */
    private class ViewHolder {
        TextView codeView;
        TextView dateView;
        TextView nameView;
        TextView numView;
        TextView priceView;

        private ViewHolder() {
        }
    }
}

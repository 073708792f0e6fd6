/*
 * Shows a paged list of records (finish date, stock name and code, a starting number and a count)
 * queried for a start and end date the user picks. init lays out the views, wires the listeners,
 * sets the tip text and sends the first query. sendXgph builds a request from sDate, eDate,
 * new_beginID and number, and handleResponse appends the returned rows to mSingleInfos, which the
 * adapter then shares. Pulling from the list end asks for more pages while beginIndex is below the
 * server-reported totalCount. The query button or the header refresh icon resets the paging fields
 * and clears the list before querying again.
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

public class NewStockPhcx extends DelegateBaseActivity implements DzhHeader.OnHeaderButtonClickListener, DzhHeader.HeaderTitleProvider {
    private NewStockPhcx.MyAdapter adapter;
    private Button mBtnQuery;
    /**
     * The six year, month and day fields keep the selected start and end dates with months counted
     * from 1; they seed the pickers when reopened and build sDate and eDate.
     */
    private int mEndDay;
    private int mEndMonth;
    private int mEndYear;
    private ListView mListView;
    private LinearLayout mLlDateEnd;
    private LinearLayout mLlDateStart;
    private NewStockPhcx.DateRange mNormalQueryObj;
    private ImageView mNorecordImage;
    private int mStartDay;
    private int mStartMonth;
    private int mStartYear;
    private TextView mTips;
    private TextView mTvDateEnd;
    private TextView mTvDateStart;
    private DzhRefreshListView refreshListView;
    /**
     * sDate and eDate are eight-digit yyyyMMdd strings, so String.compareTo orders them like
     * calendar dates, which the query button's date check relies on.
     */
    private String sDate;
    private String eDate;
    private List<NewStockQueryModel> mSingleInfos;
    /**
     * Paging state: number is the row count requested, new_beginID the offset sent with the
     * request, and beginIndex the offset the next page will start at. After the first query they
     * are 20, 0 and 20, and totalCount is refreshed by each successful response.
     */
    public int number;
    private int new_beginID;
    protected int totalCount;
    int beginIndex;
    private View.OnClickListener oncLickListener;
    private DatePickerDialog.OnDateSetListener mStartDateSetListener;
    private DatePickerDialog.OnDateSetListener mEndDateSetListener;
    private RequestPacket request_list;

    public NewStockPhcx() {
        mNormalQueryObj = null;
        sDate = "";
        eDate = "";
        mSingleInfos = new ArrayList();
        number = 20;
        new_beginID = 0;
        totalCount = 0;
        beginIndex = 20;
        oncLickListener = new View.OnClickListener() {
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                switch(v.getId()) {
                    case R.id.btn_query:
                        // Equal dates pass; only a start date after the end date is refused.
                        if(sDate.compareTo(eDate) > 0) {
                            promptTrade("　　起始日期不能比结束日期晚。");
                            return;
                        }

                        // A new query replaces the list instead of appending to it. The paging
                        // offsets go back to the first page.
                        new_beginID = 0;
                        number = 20;
                        beginIndex = 20;
                        mSingleInfos.clear();
                        adapter.notifyDataSetChanged();
                        sendXgph();
                        break;
                    case R.id.ll_end_date:
                        (new DatePickerDialog(NewStockPhcx.this, AlertDialog.THEME_HOLO_LIGHT, mEndDateSetListener, mEndYear, mEndMonth - 1, mEndDay)).show();
                        break;
                    case R.id.ll_start_date:
                        (new DatePickerDialog(NewStockPhcx.this, AlertDialog.THEME_HOLO_LIGHT, mStartDateSetListener, mStartYear, mStartMonth - 1, mStartDay)).show();
                }

            }
        };
        mStartDateSetListener = new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                mStartYear = year;
                // The picker reports months from 0, so 1 is added; the label is not zero-padded,
                // so month 3 day 5 shows as -3-5.
                mStartMonth = monthOfYear + 1;
                mStartDay = dayOfMonth;
                mTvDateStart.setText((new StringBuilder()).append(mStartYear).append("-").append(mStartMonth).append("-").append(mStartDay));
                // year*10000 + month*100 + day packs the date as yyyyMMdd: month 3 day 5 adds 305,
                // giving eight digits for any four-digit year.
                sDate = "" + (mStartYear * 10000 + mStartMonth * 100 + mStartDay);
            }
        };
        mEndDateSetListener = new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                mEndYear = year;
                mEndMonth = monthOfYear + 1;
                mEndDay = dayOfMonth;
                mTvDateEnd.setText((new StringBuilder()).append(mEndYear).append("-").append(mEndMonth).append("-").append(mEndDay));
                eDate = "" + (mEndYear * 10000 + mEndMonth * 100 + mEndDay);
            }
        };
        request_list = null;
    }

    public void init(Bundle savedInstanceState) {
        setContentView(R.layout.trade_stock_xgph);
        findViews();
        registerListener();
        initData();
        sendXgph();
    }

    private void findViews() {
        mTitleView = (DzhHeader)findViewById(R.id.header);
        mTitleView.create(this, this);
        refreshListView = (DzhRefreshListView)findViewById(R.id.listView);
        refreshListView.setScrollingWhileRefreshingEnabled(true);
        // Only pulling from the end is enabled, and that pull is what loads further pages.
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Load the next page while records remain, otherwise just end the refresh
                if(beginIndex < totalCount) {
                    // Later pages ask for 10 rows. With totalCount 25, the first pull sends offset
                    // 20 and count 10 and moves beginIndex to 30, so the next pull sends nothing.
                    number = 10;
                    new_beginID = beginIndex;
                    beginIndex += number;
                    sendXgph();
                } else {
                    // No request is sent on this branch, so handleResponse will not end the
                    // refresh; it is ended here after a 100 ms post instead.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            refreshListView.onRefreshComplete();
                        }
                    }, 100L);
                }

            }
        });
        mListView = (ListView)refreshListView.getRefreshableView();
        mTips = (TextView)findViewById(R.id.phTip);
        mNormalQueryObj = new NewStockPhcx.DateRange();
        // Offsets -7 and 0 are passed to TradeHelper.getDate for the default start and end; its
        // result is parsed below as an eight-character year, month and day string, and the parsing
        // needs at least eight characters.
        mNormalQueryObj.startOffset = -7;
        mNormalQueryObj.endOffset = 0;
        mLlDateStart = (LinearLayout)findViewById(R.id.ll_start_date);
        mLlDateEnd = (LinearLayout)findViewById(R.id.ll_end_date);
        mBtnQuery = (Button)findViewById(R.id.btn_query);
        mTvDateStart = (TextView)findViewById(R.id.tv_start_date);
        mTvDateEnd = (TextView)findViewById(R.id.tv_end_date);
        sDate = TradeHelper.getDate(mNormalQueryObj.startOffset);
        mStartYear = Integer.parseInt(sDate.substring(0, 4));
        mStartMonth = Integer.parseInt(sDate.substring(4, 6));
        mStartDay = Integer.parseInt(sDate.substring(6, 8));
        mTvDateStart.setText(mStartYear + "-" + mStartMonth + "-" + mStartDay);
        eDate = TradeHelper.getDate(mNormalQueryObj.endOffset);
        mEndYear = Integer.parseInt(eDate.substring(0, 4));
        mEndMonth = Integer.parseInt(eDate.substring(4, 6));
        mEndDay = Integer.parseInt(eDate.substring(6, 8));
        mTvDateEnd.setText(mEndYear + "-" + mEndMonth + "-" + mEndDay);
        mNorecordImage = (ImageView)findViewById(R.id.norecord);
    }

    private void registerListener() {
        mBtnQuery.setOnClickListener(oncLickListener);
        mLlDateStart.setOnClickListener(oncLickListener);
        mLlDateEnd.setOnClickListener(oncLickListener);
    }

    private void initData() {
        adapter = new NewStockPhcx.MyAdapter();
        mListView.setAdapter(adapter);
        // The last sentence of the tip is colored red; indexOf finds where that sentence starts
        // inside the full text.
        String text = "温馨提示：\n对于中签新股,如果12个月累计出现3次中签后未足缴款,\n" + "6个月内将不允许参与新股申购。";
        SpannableStringBuilder style = new SpannableStringBuilder(text);
        int start = text.indexOf("6个月内将不允许参与新股申购。");
        style.setSpan(new ForegroundColorSpan(Color.RED), start, start + "6个月内将不允许参与新股申购。".length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        mTips.setText(style);
    }

    private void sendXgph() {
        // Without a login nothing is sent, and the list keeps whatever it already shows.
        if(!TradeHelper.isLoggedIn()) {
            return;
        }

        // The function number depends on whether the account type is margin.
        String funcno = (TradeHelper.accountType == TradeHelper.TYPE_MARGIN ? "12510" : "11148");
        QueryResult2 resultPacket = TradeHelper.createRequest(funcno + "");
        // Dates, start offset and row count go into the request; the offset and count come from
        // the paging fields set by the caller before this call.
        resultPacket.put("1022", sDate).put("1023", eDate).put("1206", new_beginID).put("1277", number);
        DelegatePacket[] dPackets = new DelegatePacket[]{new DelegatePacket(resultPacket.build())};
        // request_list is kept so handleResponse can match its reply by identity.
        request_list = new RequestPacket(dPackets);
        registRequestListener(request_list);
        sendRequest(request_list, true);
    }

    public void handleResponse(Request2 request, Response2 response) {
        super.handleResponse(request, response);
        // The pull indicator is ended before the null check, so it stops even when the response is
        // null.
        refreshListView.onRefreshComplete();
        if(response == null) {
            return;
        }

        if(request == request_list) {
            QueryResult2 newOrderResultPacket;
            DelegatePacket dPacket;
            dPacket = ((ResponsePacket2)response).getDelegatePacket();
            if(DelegatePacket.checkConnected(dPacket, this)) {
                newOrderResultPacket = QueryResult2.parse(dPacket.getBody());
                if(!newOrderResultPacket.isSuccess()) {
                    // On failure the rows already shown stay, the empty-record image appears and
                    // the server message is shown centered.
                    mNorecordImage.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                    Toast toast = Toast.makeText(this, newOrderResultPacket.getMessage(), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;
                }

                int recordCount = newOrderResultPacket.getRowCount();
                // onRefresh compares beginIndex against this totalCount to decide whether more
                // pages exist.
                totalCount = newOrderResultPacket.getInt("1289");
                // An empty page shows the empty-record image but does not remove rows from earlier
                // pages.
                if(recordCount == 0) {
                    mNorecordImage.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                } else {
                    mNorecordImage.setVisibility(View.GONE);

                    // Rows are appended, so successive pages accumulate in mSingleInfos.
                    for(int i = 0; i < recordCount; ++i) {
                        NewStockQueryModel zqryModel = new NewStockQueryModel();
                        zqryModel.setFinishDate(newOrderResultPacket.getString(i, "1045"));
                        zqryModel.setStockName(newOrderResultPacket.getString(i, "1037"));
                        zqryModel.setStockCode(newOrderResultPacket.getString(i, "1036"));
                        zqryModel.setBeginPh(newOrderResultPacket.getString(i, "1057"));
                        zqryModel.setPhNum(newOrderResultPacket.getString(i, "1058"));
                        mSingleInfos.add(zqryModel);
                    }

                    // From here on the adapter holds the same list object, so later clears of
                    // mSingleInfos also empty the adapter.
                    adapter.setData(mSingleInfos);
                }
            }
        }

    }

    public void handleTimeout(Request2 request) {
        super.handleTimeout(request);
        refreshListView.onRefreshComplete();
    }

    public boolean OnChildClick(View v) {
        // Header buttons carry their index as tag: 0 closes the screen, and 3 resets paging and
        // queries again like the query button, but without the date-order check.
        switch(((Integer)v.getTag()).intValue()) {
            case 0:
                this.finish();
                break;
            case 3:
                new_beginID = 0;
                number = 20;
                beginIndex = 20;
                mSingleInfos.clear();
                adapter.notifyDataSetChanged();
                sendXgph();
                break;
            default:
        }

        return true;
    }

    public void createTitleObj(Context context, DzhHeader.TitleObj titleObj) {
        titleObj.id = 8232;
        titleObj.callback = this;
        titleObj.title = "配号查询";
        // The refresh icon variant follows the current color scheme.
        titleObj.icon = getResources().getDrawable(AppSettings2.getInstance().getColorScheme() == ColorScheme.WHITE ? R.drawable.icon_refresh_white : R.drawable.icon_refresh_black);
    }

    public void getTitle(DzhHeader mTitleView) {
        this.mTitleView = mTitleView;
    }

    /**
     * Until setData is first called, the adapter shows its own empty list.
     */
    class MyAdapter extends BaseAdapter {
        private List<NewStockQueryModel> mListData;

        MyAdapter() {
            mListData = new ArrayList();
        }

        public int getCount() {
            return mListData.size();
        }

        public Object getItem(int position) {
            return mListData.get(position);
        }

        public long getItemId(int position) {
            return (long)position;
        }

        public void setData(List<NewStockQueryModel> listData) {
            mListData = listData;
            notifyDataSetChanged();
        }

        public View getView(int position, View v, ViewGroup parent) {
            View view = v;
            NewStockPhcx.ViewHolder holder = null;
            LayoutInflater inflater = getLayoutInflater();
            // Row views are inflated once and their text views cached in a ViewHolder tag, which
            // recycled views reuse.
            if(v == null) {
                view = inflater.inflate(R.layout.stock_xgph_item, null);
                holder = new NewStockPhcx.ViewHolder();
                holder.finishDate = (TextView)view.findViewById(R.id.finishDate);
                holder.stockName = (TextView)view.findViewById(R.id.tv_name);
                holder.stockCode = (TextView)view.findViewById(R.id.tv_code);
                holder.beginPh = (TextView)view.findViewById(R.id.beginPh);
                holder.phNum = (TextView)view.findViewById(R.id.num);
                view.setTag(holder);
            } else {
                holder = (NewStockPhcx.ViewHolder)view.getTag();
            }

            // The size check leaves a recycled row's old text in place if position is past the end
            // of the list.
            if(mListData != null && mListData.size() > position) {
                NewStockQueryModel model = mListData.get(position);
                holder.stockName.setText(model.getStockName());
                holder.stockCode.setText(model.getStockCode());
                holder.finishDate.setText(model.getFinishDate());
                holder.beginPh.setText(model.getBeginPh());
                holder.phNum.setText(model.getPhNum());
            }

            return view;
        }
    }

    private class ViewHolder {
        TextView beginPh;
        TextView finishDate;
        TextView phNum;
        TextView stockCode;
        TextView stockName;

        private ViewHolder() {
        }
    }

    /**
     * Offsets passed to TradeHelper.getDate to build the default query range.
     */
    public static class DateRange {
        public int startOffset = 0;
        public int endOffset = 0;

        public DateRange() {
        }
    }
}

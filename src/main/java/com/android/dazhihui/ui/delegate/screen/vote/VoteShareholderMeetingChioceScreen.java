/*
 * Lists the logged-in user's shareholder meetings and opens voting for the one the user taps. A
 * 12880 query fills mShareholderMeetingInfo, and ShareholderMeetingAdapter shows it in the list.
 * Typed text filters that list by stock code, and the filter replaces the same field with the rows
 * that match, so every later read sees the filtered rows. A tap sends a 12882 query with the row's
 * proposalNo. The reply opens VoteMainScreen when every returned row has the same value under
 * field 1036, and VoteCodeChoiceNew otherwise.
 */
package com.android.dazhihui.ui.delegate.screen.vote;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.ResponsePacket2;
import com.android.dazhihui.push.PushManager;
import com.android.dazhihui.ui.delegate.model.DelegatePacket;
import com.android.dazhihui.ui.delegate.model.QueryResult2;
import com.android.dazhihui.ui.delegate.model.TradeHelper;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.Vector;

//股东大会投票
public class VoteShareholderMeetingChioceScreen extends DelegateBaseActivity implements DzhHeader.OnChildClickListener,DzhHeader.HeaderCallback{
    private ListView mListView;
    private EditText mEtSearch ;
    private ImageView mImgSearchClear ;
    private LayoutInflater mLayoutInflater;
    private RequestPacket request_12880;//查询股东大会代码(股东大会代码)
    private RequestPacket request_12882;//查询股东大会投票提案
    private Vector<ShareholderMeetingInfo> mShareholderMeetingInfo; //股东大会列表的内容

    /**
     * Created on the first 12880 reply that has rows; until then the text watcher skips filtering
     * because this is null.
     */
    private ShareholderMeetingAdapter mAdapter;
    /**
     * Given the no-record background when the meeting query returns zero rows.
     */
    private LinearLayout mLinearLayout;
    private RelativeLayout mRlSearch;
    private String num;
    @Override
    public void init(Bundle savedInstanceState)
    {
        // Views must be found before registerListener attaches listeners to them; the meeting
        // query is sent last, once the list and search bar exist.
        super.init(savedInstanceState);
        setContentView(R.layout.vote_shareholdermeeting_layout);
        findViews();
        registerListener();
        sendShareholderMeetingInfo();
    }

    private void findViews(){
        mLayoutInflater = LayoutInflater.from(this);
        mTitleView = (DzhHeader) findViewById(R.id.mainmenu_upbar);
        // Passes this activity as both header callbacks, so createTitleObj fills the title config
        // and getTitle receives the header.
        mTitleView.create(this, this);
        mListView = (ListView) findViewById(R.id.listview);
        mLinearLayout = (LinearLayout) findViewById(R.id.ll);
        mRlSearch = (RelativeLayout) findViewById(R.id.rl_search);
        mEtSearch = (EditText) findViewById(R.id.et_search);
        mImgSearchClear = (ImageView) findViewById(R.id.img_clear);
    }

    private void registerListener(){
        // Hides the soft keyboard as soon as the user drags or flings the list. It needs the
        // focused view's window token, so nothing happens when no view has focus; the idle state
        // is ignored.
        mListView.setOnScrollListener(new ListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                InputMethodManager imm;
                switch (scrollState) {
                    case SCROLL_STATE_FLING:
                        imm = (InputMethodManager) getSystemService(VoteShareholderMeetingChioceScreen.this.INPUT_METHOD_SERVICE);
                        if (getCurrentFocus() != null) {
                            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                        break;
                    case SCROLL_STATE_TOUCH_SCROLL:
                        imm = (InputMethodManager) getSystemService(VoteShareholderMeetingChioceScreen.this.INPUT_METHOD_SERVICE);
                        if (getCurrentFocus() != null) {
                            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on every keystroke once the adapter exists; before the first list
                // arrives, typing only toggles the clear icon.
                if (mAdapter != null) {
                    mAdapter.getFilter().filter(s);
                }
                if (s.length() > 0) {
                    mImgSearchClear.setVisibility(View.VISIBLE);
                } else
                    mImgSearchClear.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mImgSearchClear.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                // Clearing the text fires onTextChanged with an empty string, which restores the
                // full list and hides this icon.
                mEtSearch.setText("");
            }
        });
    }

    //查询股东大会代码
    private void sendShareholderMeetingInfo() {
        // When not logged in, no request is sent and the screen stays empty.
        if (TradeHelper.isLoggedIn()) {
            QueryResult2 query = TradeHelper.createRequest("12880").put("1026", "1").put("6083", "1").put("2315", "0");
            DelegatePacket[] pks = {new DelegatePacket(query.build())};
            request_12880 = new RequestPacket(pks);
            registRequestListener(request_12880);
            sendRequest(request_12880, true);
        }
    }

    //查询股东大会投票提案
    private void sendVoteInfo(String num) {
        // The tapped meeting's proposalNo is sent back under 6075, the same key it was read from
        // in the 12880 rows.
        QueryResult2 pre = TradeHelper.createRequest("12882").put("6075", num).put("6077", 0).put("1026", "1").put("2315", "0");
        DelegatePacket[] pks = {new DelegatePacket(pre.build())};
        request_12882 = new RequestPacket(pks);
        registRequestListener(request_12882);
        // The 12882 branch of handleResponse forwards request.getTag() as the num extra to the
        // next screen.
        request_12882.setNum(num);
        sendRequest(request_12882, true);
    }

    @Override
    public void handleResponse(Request2 request, Response2 response) {
        super.handleResponse(request,response);
        QueryResult2 query = null ;
        // Replies are matched by reference to the most recently sent packet of each kind. If a
        // second tap replaces request_12882 before the first reply arrives, that earlier reply
        // matches neither branch and is ignored.
        if (request == request_12880){
            DelegatePacket response_12880 = ((ResponsePacket2)response).getDelegatePacket();
            // A bad meeting reply shows a centred toast, while a bad proposal reply further down
            // returns silently.
            if (!DelegatePacket.isValid(response_12880, this)) {
                final Toast toast = Toast.makeText(this, "　　连接失败，请重试!", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER,0,0);
                toast.show();
                return;
            }
            query = QueryResult2.parse(response_12880.getData());

            if (!query.isSuccess()) {
                promptTrade(query.getMessage());
                return;
            }

            int count = query.getRowCount();
            // With zero rows the search bar stays hidden and no adapter is created, so a tap or a
            // filter can't happen.
            if(count == 0){
                mLinearLayout.setBackgroundResource(R.drawable.norecord);
                return;
            }
            mRlSearch.setVisibility(View.VISIBLE);
            // Each successful reply builds a new vector, replacing any filtered list left from
            // earlier searches.
            mShareholderMeetingInfo = new Vector<ShareholderMeetingInfo>();

            for (int j = 0 ;j<count ;j++){
                    ShareholderMeetingInfo info = new ShareholderMeetingInfo();
                    // Null fields become empty strings, so setText and the filter's toLowerCase on
                    // stockCode never see null.
                    info.stockName = query.getString(j,"2532")==null?"":query.getString(j,"2532");
                    info.meetingName = query.getString(j,"2527")==null?"":query.getString(j,"2527");
                    info.convenerName = query.getString(j,"1022")==null?"":query.getString(j,"1022");
                    info.agentName = query.getString(j,"1023")==null?"":query.getString(j,"1023");
                    info.proposalNo = query.getString(j,"6075")==null?"":query.getString(j,"6075");
                    info.stockCode = query.getString(j,"6003")==null?"":query.getString(j,"6003");

                    mShareholderMeetingInfo.add(info);
            }
            // The first reply creates and attaches the adapter; later replies reuse it and only
            // request a redraw.
            if (mAdapter == null) {
                mAdapter = new ShareholderMeetingAdapter();
                mListView.setAdapter(mAdapter);
            } else {
                mListView.postInvalidate();
            }
        }else if (request == request_12882){
            DelegatePacket response_12882 = ((ResponsePacket2)response).getDelegatePacket();
            if (!DelegatePacket.isValid(response_12882, this)) {
                return;
            }
            query = QueryResult2.parse(response_12882.getData());

            if (!query.isSuccess()) {
                promptTrade(query.getMessage());
                return;
            }
            int count = query.getRowCount();
            if (count == 0){
                promptTrade("无可投票议案");
                return;
            }
            // Row 0's 1036 value, or "" when absent, is the reference value that every other row
            // must equal.
            String page = query.getStringOrDefault(0,"1036","");
            // 议案的投票代码不一致时先进入代码选择页
            for (int i =1;i<count;i++){
                if (!page.equals(query.getStringOrDefault(i,"1036",""))){
                    Bundle bundle = new Bundle();
                    bundle.putString("num",(String) request.getTag());
                    startActivity(VoteCodeChoiceNew.class,bundle);
                    return;
                }
            }
            Bundle bundle = new Bundle();
            bundle.putString("votecode",page);
            bundle.putString("num",(String) request.getTag());
            startActivity(VoteMainScreen.class,bundle);
        }
    }

    @Override
    public void netException(Request2 request, Exception exception) {
        super.netException(request, exception);
        // The toast appears only while this screen is the one PushManager reports as current, so
        // failures after leaving it stay silent.
        if (this == PushManager.getInstance().getCurrentScreen()) {
            showToast(9);
        }
    }

    @Override
    public void handleTimeout(Request2 request) {
        super.handleTimeout(request);
        if (this == PushManager.getInstance().getCurrentScreen()) {
            showToast(1);
        }
    }

    @Override
    public boolean OnChildClick(View v) {
        // Tag 0 closes the screen; any other header tag is ignored but still reported as handled.
        int tag = (int) v.getTag();
        switch (tag) {
            case 0:
                finish();
                break;
        }
        return true;
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig titleConfig) {
        titleConfig.id = 4392;
        titleConfig.title = getResources().getString(R.string.TradeMenu_VoteShareholderMeeting);
        titleConfig.callback = this;
    }

    @Override
    public void getTitle(DzhHeader titleView) {
        // Keeps the header instance so changeLookFace can restyle it.
        mTitleView = titleView;
    }

    @Override
    protected void changeLookFace(ColorScheme colorScheme) {
        super.changeLookFace(colorScheme);
        // The header is restyled together with the activity when the colour scheme changes.
        mTitleView.changeLookFace(colorScheme);
    }

    /**
     * One row of the 12880 reply; proposalNo is the value a tap sends as 6075 in the 12882 query.
     */
    public class ShareholderMeetingInfo {
        String meetingName;
        String convenerName;
        String agentName;
        String proposalNo;
        String stockCode;
        String stockName;
    }

    /**
     * Reads the activity's mShareholderMeetingInfo directly rather than holding its own list, so
     * once the filter swaps that field, getCount, getView and the click listener all work on the
     * filtered rows.
     */
    class ShareholderMeetingAdapter extends BaseAdapter implements Filterable {
        @Override
        public int getCount() {
            return mShareholderMeetingInfo.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the meeting name string, not the info object.
            return mShareholderMeetingInfo.get(position).meetingName;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            onClickListener listener = null ;
            // Each recycled row keeps its holder as the default tag and its click listener under
            // the item layout's id, a resource id as View.setTag(int, Object) requires. Reuse
            // fetches both and only moves the listener's position, so one listener per row view
            // always points at the row currently shown.
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.vote_shareholdmeeting_choice_item_layout, null);
                holder = new ViewHolder();
                holder.stockNameView = (TextView) convertView.findViewById(R.id.tv_stock_name);
                holder.meetingNameView = (TextView) convertView.findViewById(R.id.tv_meeting_name);
                holder.convenerNameView = (TextView) convertView.findViewById(R.id.tv_gddhzkr);
                holder.agentNameView = (TextView) convertView.findViewById(R.id.tv_zhjyr);
                holder.stockCodeView = (TextView) convertView.findViewById(R.id.tv_stock_code);
                holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.ll_meeting_item);
                listener = new onClickListener();

                holder.itemLayout.setOnClickListener(listener);
                convertView.setTag(holder);
                convertView.setTag(holder.itemLayout.getId(),listener);
            } else {
                holder = (ViewHolder) convertView.getTag();
                listener = (onClickListener) convertView.getTag(holder.itemLayout.getId());
            }
            // The position is checked against the current list size; when it is out of range, the
            // row keeps its old text and its listener keeps its old position.
            if (mShareholderMeetingInfo !=null && mShareholderMeetingInfo.size() > position) {
                holder.stockNameView.setText(mShareholderMeetingInfo.get(position).stockName);
                holder.meetingNameView.setText(mShareholderMeetingInfo.get(position).meetingName);
                holder.convenerNameView.setText(mShareholderMeetingInfo.get(position).convenerName);
                holder.agentNameView.setText(mShareholderMeetingInfo.get(position).agentName);
                holder.stockCodeView.setText(mShareholderMeetingInfo.get(position).stockCode);
                listener.setPosition(position);
            }
            return convertView;
        }

        private class ViewHolder {
            TextView stockNameView;
            TextView meetingNameView;
            TextView convenerNameView;
            TextView agentNameView;
            TextView stockCodeView;
            RelativeLayout itemLayout;
        }
        /**
         * Guards the copies of mOriginalValues, because performFiltering runs on the Filter's
         * worker thread while publishResults runs on the UI thread.
         */
        private final Object mLock = new Object();
        @Override
        public Filter getFilter() {
            if (mFilter == null) {
                mFilter = new ArrayFilter();
            }
            return mFilter;
        }

        private ArrayFilter mFilter;
        /**
         * Full unfiltered list, captured on the first filtering call; every later search copies
         * from this snapshot, never from the list it has narrowed.
         */
        private Vector<ShareholderMeetingInfo> mOriginalValues;

        private class ArrayFilter extends Filter{

            @Override
            protected FilterResults performFiltering(CharSequence prefix) {
                FilterResults results = new FilterResults();

                // Taken lazily on the first call, while mShareholderMeetingInfo still holds every
                // row.
                if (mOriginalValues == null) {
                    synchronized (mLock) {
                        mOriginalValues = new Vector<ShareholderMeetingInfo>(mShareholderMeetingInfo);

                    }
                }

                // An empty or null query returns a copy of the whole snapshot, which is how
                // clearing the box restores all rows.
                if (prefix == null || prefix.length() == 0) {
                    Vector<ShareholderMeetingInfo> list;
                    synchronized (mLock) {
                        list = new Vector<ShareholderMeetingInfo>(mOriginalValues);
                    }
                    results.values = list;
                    results.count = list.size();
                } else {
                    // Only the stock code is matched, not the stock or meeting name, and both
                    // sides are lower-cased for a case-insensitive comparison.
                    String prefixString = prefix.toString().toLowerCase();

                    Vector<ShareholderMeetingInfo> values;
                    synchronized (mLock) {
                        values = new Vector<ShareholderMeetingInfo>(mOriginalValues);
                    }

                    final int count = values.size();
                    Vector<ShareholderMeetingInfo> newValues = new Vector<ShareholderMeetingInfo>();

                    for (int i = 0; i < count; i++) {
                        final ShareholderMeetingInfo value = values.get(i);
                        // stockCode is never null here because handleResponse replaced missing
                        // codes with "".
                        final String valueCode = value.stockCode.toString().toLowerCase();

                        // A row matches when the query occurs anywhere in the code. For example,
                        // code 600519 and query 05 give indexOf 2, so the row is kept; the else
                        // branch tests whether any space-separated piece of the code starts with
                        // the query.
                        if (valueCode.startsWith(prefixString) || valueCode.indexOf(prefixString) != -1) {
                            newValues.add(value);
                        } else {
                            final String[] words = valueCode.split(" ");
                            final int wordCount = words.length;

                            for (int k = 0; k < wordCount; k++) {
                                if (words[k].startsWith(prefixString)) {
                                    newValues.add(value);
                                    break;
                                }
                            }
                        }
                    }
                    results.values = newValues;
                    results.count = newValues.size();
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                //noinspection unchecked
                mShareholderMeetingInfo = (Vector<ShareholderMeetingInfo>) results.values;
                // Runs on the UI thread and replaces the list the adapter and clicks read. No
                // matches calls notifyDataSetInvalidated, which leaves the list empty until the
                // text changes.
                if (results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        }
    }

    class onClickListener implements View.OnClickListener {
        /**
         * Set by getView each time the row is bound, and read when the row is tapped.
         */
        int position ;
        public void setPosition(int position) {
            this.position = position ;
        }
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            // Indexes the current, possibly filtered, list, so the sent proposalNo belongs to the
            // row the user actually sees at that position.
            sendVoteInfo(mShareholderMeetingInfo.get(position).proposalNo);
        }
    }
}

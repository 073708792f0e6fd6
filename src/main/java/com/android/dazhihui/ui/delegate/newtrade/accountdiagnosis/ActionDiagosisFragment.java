/*
 * Shows an account-diagnosis result screen: it sends one trade query and draws the first returned
 * row as five integer scores on a radar view and a rating bar, plus texts split on the 0x02
 * character. The query goes out when the view is created, on each show() while the fragment is
 * attached, and after a reconnect. handleResponse matches replies by reference against
 * request_18832, so only the latest request's reply updates the views.
 */
package com.android.dazhihui.ui.delegate.newtrade.accountdiagnosis;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.TradeRequest;
import com.android.dazhihui.network.packet.TradeResponse;
import com.android.dazhihui.ui.delegate.model.QueryResult2;
import com.android.dazhihui.ui.delegate.newtrade.crypto.TradePacketCodec;
import com.android.dazhihui.ui.delegate.newtrade.crypto.TradeRequestBuilder;
import com.android.dazhihui.ui.delegate.newtrade.accountdiagnosis.widget.RadoView;
import com.android.dazhihui.ui.delegate.newtrade.screen.NewTradeBaseFragment;
import com.android.dazhihui.util.Functions;

import java.util.LinkedHashMap;

public class ActionDiagosisFragment extends NewTradeBaseFragment {
    private RatingBar mRatingBar;
    private RadoView mRadoView;
    private TextView mTvMonthTc;
    private TextView mTv3MonthTc;
    /**
     * Five slots filled from the 0x02-separated second string; a slot with no value is hidden.
     */
    private TextView[] mTvTd = new TextView[5];
    private View mRootView = null;
    /**
     * Replaced on every send; because handleResponse compares by reference, a reply to an earlier
     * request object is ignored.
     */
    private TradeRequest request_18832 = null;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Must run before findViews, which reads every widget from mRootView.
        mRootView = inflater.inflate(R.layout.action_diagosis_fragment, container, false);
        findViews();
        registerListener();
        initData();
        sendRequest18832();
        return mRootView;
    }

    @Override
    public void show() {
        super.show();
        // show() can arrive while the fragment is detached, when getActivity() and the views are
        // not usable, so no request is sent then.
        if (!isAdded()) return;
        sendRequest18832();
    }

    private void findViews() {
        mRadoView = (RadoView) mRootView.findViewById(R.id.radio);
        mRatingBar = (RatingBar) mRootView.findViewById(R.id.rating);
        mTvMonthTc = (TextView) mRootView.findViewById(R.id.tv_month_tc);
        mTv3MonthTc = (TextView) mRootView.findViewById(R.id.tv_3month_tc);
        mTvTd[0] = (TextView) mRootView.findViewById(R.id.tv_td1);
        mTvTd[1] = (TextView) mRootView.findViewById(R.id.tv_td2);
        mTvTd[2] = (TextView) mRootView.findViewById(R.id.tv_td3);
        mTvTd[3] = (TextView) mRootView.findViewById(R.id.tv_td4);
        mTvTd[4] = (TextView) mRootView.findViewById(R.id.tv_td5);
    }


    private void initData() {

    }

    private void registerListener() {

    }

    private void sendRequest18832() {
        QueryResult2 queryResult2 = TradeRequestBuilder.create("");
        queryResult2.put("", "");
        TradePacketCodec[] query = new TradePacketCodec[]{new TradePacketCodec(queryResult2.build())};
        request_18832 = new TradeRequest(query);
        // The listener is registered before sending so the reply is routed back to this fragment's
        // handleResponse.
        registRequestListener(request_18832);
        sendRequest(request_18832, true);
    }
    @Override
    public void handleResponse(Request2 request2, Response2 response2) {
        super.handleResponse(request2, response2);
        TradePacketCodec packetCodec = ((TradeResponse) response2).getTradePacket();
        // When the packet is missing, toastIfNull reports it and returns false, and nothing is
        // updated.
        if (!TradePacketCodec.toastIfNull(packetCodec, getActivity())) {
            return;
        }
        QueryResult2 queryResult2 = QueryResult2.parse(packetCodec.getPayload());
        if (request2 == request_18832) {
            if (queryResult2 != null && queryResult2.isSuccess()) {
                // A reply with no rows leaves the previous scores and texts on screen.
                if(queryResult2.getRowCount()==0){
                    return;
                }
                int anInt_zhzl = queryResult2.getInt(0, "");
                int anInt_zccc = queryResult2.getInt(0, "");
                int anInt_hmd = queryResult2.getInt(0, "");
                int anInt_dtcc = queryResult2.getInt(0, "");
                int anInt_ghbx = queryResult2.getInt(0, "");
                String str_top = Functions.nonNull(queryResult2.getString(0, ""));
                String str_td = Functions.nonNull(queryResult2.getString(0, ""));

                // This order feeds only the average; the radar gets a different order below.
                int[] intscore = {anInt_zhzl, anInt_zccc, anInt_hmd, anInt_dtcc, anInt_ghbx};

                // LinkedHashMap keeps insertion order, so the radar receives the scores in the
                // order they are put here, not the order of intscore.
                LinkedHashMap<String, Integer> linkedHashMap = new LinkedHashMap<>();
                linkedHashMap.put("", anInt_zhzl);
                linkedHashMap.put("", anInt_zccc);
                linkedHashMap.put("", anInt_ghbx);
                linkedHashMap.put("", anInt_dtcc);
                linkedHashMap.put("", anInt_hmd);
                mRadoView.setMap(linkedHashMap);
                // Uses integer division, so the result is truncated: scores 80, 75, 90, 60 and 71
                // sum to 376, and 376 / 5 gives 75.
                int score = getAverageScore(intscore);
                mRadoView.setScore(score);

                mRatingBar.setRating(Functions.divide("" + score, "", 1).floatValue());

                // values are separated by the 0x02 control character
                char char2 = (char) 0x02;
                String[] split = str_top.split(char2 + "");
                if (split != null && split.length > 0) {
                    mTvMonthTc.setText(split[0]);
                }
                if (split != null && split.length > 1) {
                    mTv3MonthTc.setText(split[1]);
                }
                String[] str_tds = str_td.split(char2 + "");
                for (int i = 0; i < 5; i++) {
                    if(str_tds==null||str_tds.length<=i||str_tds[i].equals("")){
                        mTvTd[i].setVisibility(View.GONE);
                    }else{
                        mTvTd[i].setText(str_tds[i]);
                        mTvTd[i].setVisibility(View.VISIBLE);
                    }
                }

            } else {
                showShortToast(queryResult2.getMessage());
            }
        }
    }
    @Override
    public void netException(Request2 request, Exception exception) {
        super.netException(request, exception);
    }

    @Override
    public void handleTimeout(Request2 request) {
        super.handleTimeout(request);
        showToast(1);
    }

    @Override
    public void connect0SucessedListener() {
        // Re-queries once the connection is back, so the screen refreshes after a reconnect.
        sendRequest18832();
    }

    /**
     * Expects at least five elements; any extra elements are ignored.
     */
    private int getAverageScore(int[] scores) {
        return (scores[0] + scores[1] + scores[2] + scores[3] + scores[4]) / 5;
    }


}

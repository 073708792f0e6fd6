/*
 * Shows a position diagnosis screen. A trade query returns the account's safe and actual position
 * plus one row per holding, and these fill the position gauge and the holding summary text. The
 * query then drives two rounds of quote requests that group the holdings into plates for the plate
 * map. Holdings are sorted by ratio, and one 2969 request is sent per holding. Holdings that come
 * back without a plate are asked again with 2200, whose category byte becomes the plate. Both
 * rounds pair each reply with a holding by a running counter, so they rely on replies arriving in
 * request order.
 */
package com.android.dazhihui.ui.delegate.newtrade.accountdiagnosis.fragment;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.TradeRequest;
import com.android.dazhihui.network.packet.TradeResponse;
import com.android.dazhihui.network.packet.ProtocolPacket;
import com.android.dazhihui.network.packet.ResponsePacket;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketWriter;
import com.android.dazhihui.ui.delegate.model.DataBuffer;
import com.android.dazhihui.ui.delegate.model.QueryResult2;
import com.android.dazhihui.ui.delegate.newtrade.crypto.TradePacketCodec;
import com.android.dazhihui.ui.delegate.newtrade.crypto.TradeRequestBuilder;
import com.android.dazhihui.ui.delegate.newtrade.accountdiagnosis.InvestmentStyleTest;
import com.android.dazhihui.ui.delegate.newtrade.accountdiagnosis.data.DiagnosisText;
import com.android.dazhihui.ui.delegate.newtrade.accountdiagnosis.data.HoldingPlate;
import com.android.dazhihui.ui.delegate.newtrade.accountdiagnosis.data.HoldingStock;
import com.android.dazhihui.ui.delegate.newtrade.accountdiagnosis.widget.PlateMapView;
import com.android.dazhihui.ui.delegate.newtrade.accountdiagnosis.widget.PositionView;
import com.android.dazhihui.ui.delegate.newtrade.screen.NewTradeBaseFragment;
import com.android.dazhihui.util.Functions;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class PositionDiagosisFragment extends NewTradeBaseFragment {
    private PositionView mPositionView;
    private TextView mTvTzzlx, mTvAqcw, mTvSjcw, mTvHoldingStockCount, mTvHoldingStockInfo;
    private PlateMapView mPlateMapView;
    /**
     * Kept so that handleResponse can recognise the 2969 and 2200 batches by identity.
     */
    private ProtocolPacket mPlateInfoReq, mStockInfoReq;
    /**
     * Non-zero holdings from the last query, sorted by ratio with the largest first. The plate
     * counters and the retry list refer to indexes into this list.
     */
    private ArrayList<HoldingStock> mHoldingStocks;
    private ArrayList<HoldingPlate> mHoldingPlates;
    /**
     * Indexes into mHoldingStocks whose 2969 reply carried a zero signal, in reply order. These
     * stocks are the ones sent again with 2200.
     */
    private ArrayList<Integer> mUnGetPlateStockIndexList;
    /**
     * Percent formatter limited to one fraction digit, so a ratio of 0.1234 prints as 12.3%.
     */
    private NumberFormat nf;
    private View mRootView;
    private ValueAnimator mAnimator;
    /**
     * Position in mHoldingStocks of the next expected 2969 reply; sendPlateInfo resets it to 0.
     */
    private int mRequestPlateIndex = 0;
    /**
     * Position in mUnGetPlateStockIndexList of the next expected 2200 reply; sendStockInfo resets
     * it to 0.
     */
    private int mRequestStockIndex = 0;

    /**
     * The last capital and stock query sent. A reply is matched to it by identity, so each new
     * send replaces the request that a late reply must match.
     */
    private TradeRequest request_captial_stock = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views must be found and lists created before the first query goes out, because its reply
        // writes to both.
        super.onCreateView(inflater, container, savedInstanceState);
        mRootView = inflater.inflate(R.layout.position_diagosis_fragment, container, false);
        findViews();
        initData();
        registerListener();
        sendCaptialStock(false);
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skips the query when the fragment is not attached, since the reply handler writes to its
        // views and starts an activity from it.
        if (!isAdded()) {
            return;
        }
        sendCaptialStock(false);
    }

    @Override
    public void show() {
        super.show();
        if (!isAdded()) {
            return;
        }
        sendCaptialStock(false);
    }

    private void findViews() {
        mPositionView = (PositionView) mRootView.findViewById(R.id.positionView);
        mTvTzzlx = (TextView) mRootView.findViewById(R.id.tv_tzzlx);
        mTvAqcw = (TextView) mRootView.findViewById(R.id.tv_aqcw);
        mTvSjcw = (TextView) mRootView.findViewById(R.id.tv_sjcw);
        mTvHoldingStockCount = (TextView) mRootView.findViewById(R.id.tv_holding_stock_count);
        mTvHoldingStockInfo = (TextView) mRootView.findViewById(R.id.tv_holding_stock_info);
        mPlateMapView = (PlateMapView) mRootView.findViewById(R.id.platemapview);
    }

    private void initData() {
        nf = NumberFormat.getPercentInstance();
        nf.setMaximumFractionDigits(1);
        mHoldingStocks = new ArrayList<HoldingStock>();
        mHoldingPlates = new ArrayList<HoldingPlate>();
        mUnGetPlateStockIndexList = new ArrayList<Integer>();
    }

    private void registerListener(){
        mTvTzzlx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the investor type text opens the investment style test.
                startActivity(InvestmentStyleTest.class);
            }
        });
    }

    /** 发送资金股份查询请求 */
    public void sendCaptialStock(boolean repeat) {
        // Builds the query and wraps it in a single codec packet. The listener is registered
        // before sending so that the reply reaches handleResponse.
        QueryResult2 result = TradeRequestBuilder.create("");
        TradePacketCodec codec = new TradePacketCodec(result.build());
        request_captial_stock = new TradeRequest(new TradePacketCodec[]{codec});
        registRequestListener(request_captial_stock);
        sendRequest(request_captial_stock, repeat);
    }

    // 2969
    public void sendPlateInfo(){
        // With no holdings there is nothing to look up, and the plate map keeps what it last
        // showed.
        if(mHoldingStocks.size() == 0)
            return;
        // Counters and accumulated plates are reset so that a resent query rebuilds the map from
        // scratch instead of adding ratios twice.
        mRequestPlateIndex = 0;
        mHoldingPlates.clear();
        mUnGetPlateStockIndexList.clear();
        PacketWriter[] spz = new PacketWriter[mHoldingStocks.size()];
        // One 2969 packet per holding, in sorted order, so the n-th reply belongs to
        // mHoldingStocks.get(n).
        for(int i = 0; i < mHoldingStocks.size(); i++){
            spz[i] = new PacketWriter(2969);
            String str = Functions.getCodeWithMarketCode(mHoldingStocks.get(i).getCode(), null);
            spz[i].addString(str);
        }
        mPlateInfoReq = new ProtocolPacket(spz);
        registRequestListener(mPlateInfoReq);
        sendRequest(mPlateInfoReq, false);
    }
    // 2200
    public void sendStockInfo(){
        // Runs only when at least one holding came back without a plate.
        if(mUnGetPlateStockIndexList.size() == 0)
            return;
        mRequestStockIndex = 0;
        PacketWriter[] spz = new PacketWriter[mUnGetPlateStockIndexList.size()];
        // The i-th 2200 packet is for the holding at mUnGetPlateStockIndexList.get(i), in the
        // order the misses were recorded.
        for(int i = 0; i < mUnGetPlateStockIndexList.size(); i++){
            spz[i] = new PacketWriter(2200);
            String str = Functions.getCodeWithMarketCode(mHoldingStocks.get(mUnGetPlateStockIndexList.get(i)).getCode(), null);
            spz[i].addString(str);
        }
        mStockInfoReq = new ProtocolPacket(spz);
        registRequestListener(mStockInfoReq);
        sendRequest(mStockInfoReq, false);
    }

    @Override
    public void handleResponse(Request2 request, Response2 response) {
        super.handleResponse(request, response);
        // 获取指定股票行业信息
        if ((request instanceof ProtocolPacket) && (request == mPlateInfoReq || request == mStockInfoReq)) {
            ResponsePacket.ResponseData data = ((ResponsePacket) response).getResponseData();
            // A reply without a body returns before any counter moves, so the next reply is paired
            // with the same holding.
            if (data == null || data.data == null)
                return;
            byte[] body = data.data;
            if (body == null || body.length == 0) {
                return;
            }
            if(data.protocolId == 2969){
                // Replies past the last holding are ignored.
                if(mRequestPlateIndex >= mHoldingStocks.size()){
                    return;
                }
                PacketReader pr = new PacketReader(body);
                short signal = pr.readShort();
                // A zero signal means this holding has no plate data. Its index is queued for the
                // 2200 retry, and if it is the last holding the retry batch starts at once.
                if(signal == 0){
                    mUnGetPlateStockIndexList.add(mRequestPlateIndex);
                    if(mRequestPlateIndex == mHoldingStocks.size() - 1){
                        sendStockInfo();
                    }
                    mRequestPlateIndex ++;
                    pr.close();
                    return;
                }
                // Only the plate code and name are kept. The remaining fields are read in sequence
                // to consume the record.
                String code = pr.readString();
                String type = pr.readString();
                pr.readInt();
                pr.readUnsignedShort();
                pr.readUnsignedShort();
                pr.readShort();
                pr.close();
                boolean isExist = false;
                // Holdings in the same plate add their ratios, capped at 1. For example, 0.7 and
                // 0.5 sum to 1.2 and are stored as 1.
                for(HoldingPlate plate : mHoldingPlates){
                    if(plate.getCode().equals(code)){
                        plate.setRatio(Functions.add(plate.getRatio(), mHoldingStocks.get(mRequestPlateIndex).getRatio()).toString());
                        if (new BigDecimal(plate.getRatio()).floatValue() > 1) {
                            plate.setRatio("1");
                        }
                        isExist = true;
                        break;
                    }
                }
                if(isExist == false){
                    mHoldingPlates.add(new HoldingPlate(code, type, mHoldingStocks.get(mRequestPlateIndex).getRatio()));
                }
                // After the last holding, the code either retries the misses or, when there are
                // none, draws the map. Before that it only advances to the next holding.
                if(mRequestPlateIndex == mHoldingStocks.size() - 1){
                    if(mUnGetPlateStockIndexList.size() > 0)
                        sendStockInfo();
                    else
                        updatePlateRingView();
                }else {
                    mRequestPlateIndex ++;
                }
                return;
            }
            if(data.protocolId == 2200){
                PacketReader pr = new PacketReader(body);
                // The two strings are skipped. The category byte becomes the plate code as a
                // decimal string, and DiagnosisText supplies its text.
                pr.readString();
                pr.readString();
                int cateCode = pr.readByte();
                String desc = DiagnosisText.getDiagnosisText(cateCode);
                pr.close();

                boolean isExist = false;
                // Merges into any existing plate whose code equals that decimal string, including
                // one built from a 2969 reply. This path adds ratios without the cap at 1.
                for(HoldingPlate plate : mHoldingPlates){
                    if(plate.getCode().equals(cateCode + "")){
                        plate.setRatio(Functions.add(plate.getRatio(), mHoldingStocks.get(mUnGetPlateStockIndexList.get(mRequestStockIndex)).getRatio()).toString());
                        isExist = true;
                        break;
                    }
                }
                if(isExist == false && mUnGetPlateStockIndexList.size() > 0){
                    mHoldingPlates.add(new HoldingPlate(cateCode + "", desc, mHoldingStocks.get(mUnGetPlateStockIndexList.get(mRequestStockIndex)).getRatio()));
                }
                // The map is drawn once the last queued retry has been answered.
                if(mRequestStockIndex == mUnGetPlateStockIndexList.size() - 1){
                    updatePlateRingView();
                }else {
                    mRequestStockIndex ++;
                }
                return;
            }
            return;
        }

        // Non-trade replies end here, and so do trade replies whose packet toastIfNull rejects.
        if (!(response instanceof TradeResponse)) {
            return;
        }
        TradeResponse tradeResponse = (TradeResponse) response;
        TradePacketCodec codec = tradeResponse.getTradePacket();
        if (!TradePacketCodec.toastIfNull(codec, getActivity())) {
            return;
        }
        DataBuffer.decodeGbk(codec.getPayload());
        QueryResult2 result = QueryResult2.parse(codec.getPayload());
        // Row 0 carries the account summary; the holdings follow in rows 1 to row-1.
        if (request == request_captial_stock) {
            if (!result.isSuccess()) {
                return;
            }
            int row = result.getRowCount();
            if (row > 0) {
                String mPosition = Functions.nonNull(result.getString(0, "9031"));
                String mPosiotnVlue = Functions.nonNull(result.getString(0, "9030"));
                String sjcw = Functions.nonNull(result.getString(0, "1867"));
                // The investor type code goes to updateTzzlx, which only reacts to 1, 2 and 3.
                int tzzlx = result.getInt(0, "3009");
                updateTzzlx(tzzlx);
                mTvSjcw.setText(sjcw);
                setMyPosiotnView(mPosiotnVlue);
                // The safe position line is set only when the value is present; a value of 0.6
                // shows as 60%.
                if (!mPosition.equals("")) {
                    mTvAqcw.setText("综合市场和您的风险能力，你的安全仓位为" + nf.format(new BigDecimal(mPosition).floatValue()));
                }
                // The list is rebuilt on every reply. Holdings with an empty or zero ratio are
                // left out, so they count neither in the summary nor in the plate lookups.
                mHoldingStocks.clear();
                for (int i = 1; i <= row - 1; i++) {
                    String stockCode = Functions.nonNull(result.getString(i, "1036"));
                    String stockName = Functions.nonNull(result.getString(i, "1037"));
                    String totalAmount = Functions.nonNull(result.getString(i, "1061"));
                    String actualRatio = Functions.nonNull(result.getString(i, "9032"));
                    if (!actualRatio.equals("") && new BigDecimal(actualRatio).floatValue() != 0) {
                        mHoldingStocks.add(new HoldingStock(stockCode, stockName, totalAmount, actualRatio));
                    }
                }
                // Sorting first puts the largest holdings in the summary slots and fixes the order
                // in which the 2969 replies are paired.
                Collections.sort(mHoldingStocks, VECTOR_COMPARATOR);
                updateHoldingStockView();
                if(mHoldingStocks.size() > 0){
                    sendPlateInfo();
                }
            }
        }
    }

    private void setMyPosiotnView(String postion){
        // Animates the gauge from 0 to the parsed position over one second; a null or empty value
        // leaves the gauge untouched. Each frame passes the animated float to PositionView.
        if (postion!=null && !postion.equals("")) {
            mAnimator = ValueAnimator.ofFloat(0,new BigDecimal(postion).floatValue());
            mAnimator.setDuration(1000);
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    mPositionView.setMyPostion(new BigDecimal(mAnimator.getAnimatedValue().toString()).floatValue());
                }
            });
            mAnimator.start();
        }
    }

    private void updateTzzlx(int tzzlx){
        // Only types 1 to 3 change the label; other values leave its current text.
        switch (tzzlx){
            case 1:
                mTvTzzlx.setText("");
                break;
            case 2:
                mTvTzzlx.setText("");
                break;
            case 3:
                mTvTzzlx.setText("");
                break;
        }
    }

    private void updateHoldingStockView() {
        mTvHoldingStockCount.setText("" + mHoldingStocks.size() + "");
        // At most five parts are shown. The first four holdings always appear by name. The fifth
        // appears as itself when there are exactly five holdings, or as a total of holding five
        // onward when there are more.
        int maxSize = mHoldingStocks.size() > 5 ? 5 : mHoldingStocks.size();
        // actualRatio starts at 1 and loses each shown ratio, leaving the cash share. For example,
        // holdings of 0.5, 0.2 and 0.1 leave 0.2, which prints as 20%.
        String result = "", actualRatio = "1";
        for (int i = 0; i < maxSize; i++) {
            if (i == 0) {
                result = "";
            }
            if(i < 4 || (i == 4 && mHoldingStocks.size() == 5)) {
                result += ""+mHoldingStocks.get(i).getName()+"("+mHoldingStocks.get(i).getCode()+")占比<font color='#333333'>"+nf.format(new BigDecimal(mHoldingStocks.get(i).getRatio()))+"</font>";
                actualRatio = Functions.sub(actualRatio, mHoldingStocks.get(i).getRatio()).toString();
            }
            if(i == 4 && mHoldingStocks.size() > 5){
                String otherHoldingratio = "0";
                for (int m = 4; m < mHoldingStocks.size(); m++) {
                    otherHoldingratio = Functions.add(otherHoldingratio, mHoldingStocks.get(m).getRatio()).toString();
                }
                result += "其他股票占比<font color='#333333'>"+nf.format(new BigDecimal(otherHoldingratio))+"</font>";
                actualRatio = Functions.sub(actualRatio, otherHoldingratio).toString();
            }
            // After the final part, the cash share is appended only if it is positive; between
            // parts, a comma is added.
            if (mHoldingStocks.size() - 1 == i || i >= 4) {
                if(new BigDecimal(actualRatio).floatValue() <= 0)
                    result += "";
                else
                    result += "，现金占比<font color='#333333'>"+nf.format(new BigDecimal(actualRatio))+"</font>。";
            } else {
                result += ",";
            }
        }
        // Rendered through Html.fromHtml so that the font tags colour the percentages.
        mTvHoldingStockInfo.setText(Html.fromHtml(result));
    }

    private void updatePlateRingView(){
        if(mHoldingPlates.size() == 0)
            return;
        // Plates are sorted with the largest first so the top four survive. When there are more
        // than five, those from index 4 onward merge into one entry with an empty code and name.
        // For example, 0.3, 0.2, 0.15, 0.1, 0.05 and 0.05 become the first four plus 0.1.
        sortPlate();
        if(mHoldingPlates.size() > 5){
            String otherBkPecent = "0";
            for (int i = 4; i < mHoldingPlates.size(); i++) {
                otherBkPecent = Functions.add(otherBkPecent, mHoldingPlates.get(i).getRatio()).toString();
            }
            while (mHoldingPlates.size() > 4){
                mHoldingPlates.remove(mHoldingPlates.size() - 1);
            }
            mHoldingPlates.add(new HoldingPlate("", "", otherBkPecent));
        }
        // Whatever is left of 1 after all plates is added as another entry with an empty name.
        // Plates summing to 0.8 add 0.2, while a total of 1 or more adds nothing.
        String noPlatePecent = "1";
        for(HoldingPlate item : mHoldingPlates){
            noPlatePecent = Functions.sub(noPlatePecent, item.getRatio()).toString();
        }
        if(new BigDecimal(noPlatePecent).floatValue() > 0){
            mHoldingPlates.add(new HoldingPlate("", "", noPlatePecent));
        }
        mPlateMapView.setData(mHoldingPlates);
    }

    private void sortPlate(){
        // Exchange sort by ratio, largest first. For each position i, any later entry with a
        // bigger ratio is swapped in, so after pass i that slot holds the largest ratio from i
        // onward.
        if(mHoldingPlates.size() == 0)
            return;
        for(int i = 0; i < mHoldingPlates.size(); i++) {
            for(int j = i; j < mHoldingPlates.size(); j++){
                if(Functions.sub(mHoldingPlates.get(i).getRatio(), mHoldingPlates.get(j).getRatio()).floatValue() < 0){
                    HoldingPlate temp = mHoldingPlates.get(i);
                    mHoldingPlates.set(i, mHoldingPlates.get(j));
                    mHoldingPlates.set(j, temp);
                }
            }
        }
    }

    /**
     * Orders holdings by ratio, largest first. A null holding or null ratio in the first argument
     * puts that argument first.
     */
    public final Comparator<HoldingStock> VECTOR_COMPARATOR = new Comparator<HoldingStock>() {
        @Override
        public int compare(HoldingStock s1, HoldingStock s2) {
            if (s1 == null || s1.getRatio() == null) {
                return -1;
            }
            if (s2 == null || s2.getRatio() == null) {
                return 1;
            }
            if (new BigDecimal(s1.getRatio()).doubleValue() - new BigDecimal(s2.getRatio()).doubleValue() > 0) {
                return -1;
            } else {
                return 1;
            }
        }
    };
    /**
     * The same ratio ordering, applied to plates.
     */
    public final Comparator<HoldingPlate> VECTOR_COMPARATOR2 = new Comparator<HoldingPlate>() {
        @Override
        public int compare(HoldingPlate p1, HoldingPlate p2) {
            if (p1 == null || p1.getRatio() == null) {
                return -1;
            }
            if (p2 == null || p2.getRatio() == null) {
                return 1;
            }
            if (new BigDecimal(p1.getRatio()).doubleValue() - new BigDecimal(p2.getRatio()).doubleValue() > 0) {
                return -1;
            } else {
                return 1;
            }
        }
    };

    @Override
    public void netException(Request2 request, Exception e) {
        super.netException(request, e);
    }

    @Override
    public void handleTimeout(Request2 request) {
        super.handleTimeout(request);
    }

    @Override
    public void connect0SucessedListener() {
        // After a connection succeeds, the query is sent again so the screen refreshes.
        sendCaptialStock(false);
    }
}
